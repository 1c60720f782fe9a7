package com.fennolio.veb.core.dsc;

import com.fennolio.veb.core.CoreUtils;
import com.fennolio.veb.core.IVeBEclipseProject;
import com.fennolio.veb.core.ParserException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

/**
 * Holds the values of a Target.txt file. load fills them through TargetConfigParser, and save
 * writes back only the keys whose value is not blank.
 */
public class TargetConfigManager
{

	TargetConfigParser		targetConfigParser		= new TargetConfigParser();
	BuildConfigTokenizer	targetConfigTokenizer;

	/**
	 * A null field means the key was never set. A set field holds the text after '=' as read by
	 * the parser.
	 */
	private String			activePlatform, target, targetArch;
	private String			toolChainConf, toolChainTag, maxThreadNumber,
	        multipleThread, buildRuleConf;
	private String			fullPath, fileName;
	private IVeBEclipseProject activeProject;

	public TargetConfigManager(IVeBEclipseProject activeProject)
	{

		this.activeProject = activeProject;

	}

	/**
	 * This method loads the Target.txt file given by the fullPath
	 * 
	 * @param fullPath
	 * @throws Exception
	 */
	public void load(String fullPath) throws Exception
	{

		// Format path
		fullPath = CoreUtils.formatSlashInPath(fullPath);
		this.fullPath = fullPath;

		try
		{
			// Failures to open the file and errors raised while reading tokens both arrive here.
			targetConfigParser.ParseTargetFile(fullPath, this);
		}
		catch (Exception e)
		{
			if (e instanceof ParserException)
			{
				ParserException parsingException = (ParserException) e;
				// The path is attached only when the exception has no file name yet, so a name set
				// deeper in the parser is kept.
				if (parsingException.getFileName().trim().length() == 0)
				{
					parsingException.setFileName(getFullPath());
				}
				throw parsingException;
			}
			throw e;
		}
	}

	/**
	 * This method saves the target.txt file given by fullPath If exception
	 * occurs, it's directly given to the caller
	 * 
	 * @throws Exception
	 */
	public void save() throws Exception
	{

		BufferedWriter bufWriter = null;

		try
		{
			// With no loaded path, save falls back to the project's default Target.txt location.
			if (fullPath == null || fullPath.isEmpty() == true)
			{
				fullPath = CoreUtils.formatSlashInPath(activeProject.getProjLocation()
				        + DSCProjectConstants.TARGET_TXT_LOCATION);
			}
			// The path must contain File.separator, because the parent directory is taken with
			// substring(0, lastIndexOf(separator)).
			String strToBeWritten = "";

			// Take the path without file name and extension
			String filePathWithoutFileNameAndExtension = fullPath.substring(0,
			        fullPath.lastIndexOf(File.separator));

			// create a Directory if it did not exists before
			File fileObj = new File(filePathWithoutFileNameAndExtension);

			// The parent directory is created first, since FileWriter cannot create a file in a
			// missing directory.
			if (fileObj.exists() == false)
			{
				fileObj.mkdirs();
			}

			// FileWriter replaces the existing file, so keys that are blank here disappear from
			// it.
			fileObj = new File(fullPath);

			// Fill the file with Target.txt key value pairs
			bufWriter = new BufferedWriter(new FileWriter(fileObj));

			// Write Active platform
			if (activePlatform != null && activePlatform.trim().length() > 0)
			{
				// Lines are written in this fixed order whatever order the file had, as KEY, tab,
				// '=', tab, value, CRLF, e.g. "TARGET\t=\tX\r\n".
				strToBeWritten = String.format("%s\t=\t%s\r\n",
				        "ACTIVE_PLATFORM", activePlatform);
				bufWriter.write(strToBeWritten);
			}

			// Write Target
			if (target != null && target.trim().length() > 0)
			{
				strToBeWritten = String.format("%s\t=\t%s\r\n", "TARGET",
				        target);
				bufWriter.write(strToBeWritten);
			}

			// Write Target Arch
			if (targetArch != null && targetArch.trim().length() > 0)
			{
				strToBeWritten = String.format("%s\t=\t%s\r\n",
				        "TARGET_ARCH", targetArch);
				bufWriter.write(strToBeWritten);
			}

			// Write ToolChainConf
			if (toolChainConf != null && toolChainConf.trim().length() > 0)
			{
				strToBeWritten = String.format("%s\t=\t%s\r\n",
				        "TOOL_CHAIN_CONF", toolChainConf);
				bufWriter.write(strToBeWritten);
			}

			// Write ToolChainTag
			if (toolChainTag != null && toolChainTag.trim().length() > 0)
			{
				strToBeWritten = String.format("%s\t=\t%s\r\n",
				        "TOOL_CHAIN_TAG", toolChainTag);
				bufWriter.write(strToBeWritten);
			}

			// Write MaxThreadNumber
			if (maxThreadNumber != null && maxThreadNumber.trim().length() > 0)
			{
				strToBeWritten = String.format("%s\t=\t%s\r\n",
				        "MAX_CONCURRENT_THREAD_NUMBER", maxThreadNumber);
				bufWriter.write(strToBeWritten);
			}

			// Write Multiple Thread
			if (multipleThread != null && multipleThread.trim().length() > 0)
			{
				strToBeWritten = String.format("%s\t=\t%s\r\n",
				        "MULTIPLE_THREAD", multipleThread);
				bufWriter.write(strToBeWritten);
			}

			// Write BuildRuleConf
			if (buildRuleConf != null && buildRuleConf.trim().length() > 0)
			{
				strToBeWritten = String.format("%s\t=\t%s\r\n",
				        "BUILD_RULE_CONF", buildRuleConf);
				bufWriter.write(strToBeWritten);
			}

			bufWriter.close();
		}
		catch (Exception e)
		{
			if (bufWriter != null)
			{
				try
				{
					bufWriter.close();
				}
				catch (Exception closeException)
				{
					// The original exception is the one reported to the caller.
				}
			}
			throw e;
		}
	}

	/**
	 * Getters and setters
	 * 
	 * @return returns the Active Platform
	 */
	public String getActivePlatform()
	{

		// Getters return "" instead of null so callers can trim or parse without a null check; the
		// thread check in TargetConfigParser relies on this.
		return activePlatform != null ? activePlatform : "";

	}

	/**
	 * Setting the Active Platform
	 * 
	 * @param activePlatform
	 */
	public void setActivePlatform(String activePlatform)
	{

		this.activePlatform = activePlatform;

	}

	/**
	 * Setting the Target
	 * 
	 * @param target
	 */
	public void setTarget(String target)
	{

		this.target = target;

	}

	/**
	 * Getters and setters
	 * 
	 * @return returns the Target
	 */
	public String getTarget()
	{

		return target != null ? target : "";

	}

	/**
	 * Getters and setters
	 * 
	 * @return returns the Target Arch
	 */
	public String getTargetArch()
	{

		return targetArch != null ? targetArch : "";

	}

	/**
	 * Setting the Target Arch
	 * 
	 * @param targetArch
	 */
	public void setTargetArch(String targetArch)
	{

		this.targetArch = targetArch;

	}

	/**
	 * Getters and setters
	 * 
	 * @return returns full path of the target file
	 */
	public String getFullPath()
	{

		return fullPath;

	}

	/**
	 * Sets full path and also extracts file name from it.
	 * 
	 * @param filePath
	 */
	public void setFullpath(String filePath)
	{

		// Slashes are normalised first so the File.separator lookup below finds the last path
		// part.
		filePath = CoreUtils.formatSlashInPath(filePath);

		this.fullPath = filePath;

		int pos = -1;

		pos = filePath.lastIndexOf(File.separator);

		if (pos != -1)
		{
			// fileName keeps the leading separator, e.g. "a/b/target.txt" with separator "/" gives
			// "/target.txt". With no separator, fileName is left unchanged.
			this.fileName = filePath.substring(pos);
		}
	}

	/**
	 * Getters and setters
	 * 
	 * @return returns the ToolChainConf
	 */
	public String getToolChainConf()
	{

		return toolChainConf != null ? toolChainConf : "";

	}

	/**
	 * Setting the ToolChainConf
	 * 
	 * @param toolChainConf
	 */
	public void setToolChainConf(String toolChainConf)
	{

		this.toolChainConf = toolChainConf;

	}

	/**
	 * Getters and setters
	 * 
	 * @return returns the ToolChainTag
	 */
	public String getToolChainTag()
	{

		return toolChainTag != null ? toolChainTag : "";

	}

	/**
	 * Setting the ToolChainTag
	 * 
	 * @param toolChainTag
	 */
	public void setToolChainTag(String toolChainTag)
	{

		this.toolChainTag = toolChainTag;

	}

	/**
	 * Getters and setters
	 * 
	 * @return returns the MaxThreadNumber
	 */
	public String getMaxThreadNumber()
	{

		return maxThreadNumber != null ? maxThreadNumber : "";

	}

	/**
	 * Setting the MaxThreadNumber
	 * 
	 * @param maxThreadNumber
	 */
	public void setMaxThreadNumber(String maxThreadNumber)
	{

		this.maxThreadNumber = maxThreadNumber;

	}

	/**
	 * Getters and setters
	 * 
	 * @return returns the MultipleThread
	 */
	public String getMultipleThread()
	{

		return multipleThread != null ? multipleThread : "";

	}

	/**
	 * Setting the MultipleThread
	 * 
	 * @param multipleThread
	 */
	public void setMultipleThread(String multipleThread)
	{

		this.multipleThread = multipleThread;

	}

	/**
	 * Getters and setters
	 * 
	 * @return returns the BuildRuleConf
	 */
	public String getBuildRuleConf()
	{

		return buildRuleConf != null ? buildRuleConf : "";

	}

	/**
	 * Setting the BuildRuleConf
	 * 
	 * @param buildRuleConf
	 */
	public void setBuildRuleConf(String buildRuleConf)
	{

		this.buildRuleConf = buildRuleConf;

	}

	/**
	 * Returns FileName
	 * 
	 * @return
	 */
	public String getFileName()
	{

		return fileName;

	}

	/**
	 * Sets FileName
	 * 
	 * @param fileName
	 */
	public void setFileName(String fileName)
	{

		this.fileName = fileName;

	}

	/**
	 * Gets Project
	 * 
	 * @return project
	 */
	public IVeBEclipseProject getProject()
	{

		return activeProject;

	}

}
