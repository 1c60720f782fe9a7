package com.fennolio.veb.core.dsc;

import com.fennolio.veb.core.CoreUtils;
import com.fennolio.veb.core.IVeBEclipseProject;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

/**
 * Holds tools_def contents: the identifier, macro definitions and tool chain entries, each list in
 * the order read.
 */
public class ToolChainDefinitionManager
{

	ToolChainDefParser			toolsDefParser	= new ToolChainDefParser();
	private IVeBEclipseProject	activeProject;

	Vector<ToolChainEntry>		toolChainEntries	= new Vector<ToolChainEntry>();
	Vector<MacroDefinition>		macroDefinitions	= new Vector<MacroDefinition>();
	private String				identifier, fullPath;
	public static final String	COMMON				= "Common";
	public static final String	SEPARATOR			= "_";
	public static final String	STAR				= "*";
	/**
	 * Display text stored instead of "*" in an entry's tag or arch field.
	 */
	public static final String	STAR_DEF			= "Common for All";

	public ToolChainDefinitionManager(IVeBEclipseProject activeProject)
	{

		this.activeProject = activeProject;
	}

	/**
	 * This method load the tools_def.txt definition file
	 * 
	 * @param fullPath
	 * @throws Exception
	 */
	public void load(String fullPath) throws Exception
	{

		try
		{

			fullPath = CoreUtils.formatSlashInPath(fullPath);
			this.fullPath = fullPath;

			toolsDefParser.ParseToolsDefFile(fullPath, this);

		}
		catch (Exception e)
		{
			throw e;
		}

	}

	/**
	 * Saves Tool Chain Definition Manager
	 * 
	 * @throws Exception
	 */
	public void save() throws Exception
	{

		BufferedWriter bufWriter = null;

		try
		{

			// With no loaded path, save falls back to the project's default tools_def location.
			if (fullPath == null || fullPath.isEmpty() == true)
			{
				fullPath = CoreUtils.formatSlashInPath(activeProject.getProjLocation()
				        + DSCProjectConstants.TOOLSDEF_TXT_LOCATION);
			}

			String strToBeWritten = "";

			// Take the path without file name and extension
			String filePathWithoutFileNameAndExtension = fullPath.substring(0,
			        fullPath.lastIndexOf(File.separator));

			// create a Directory if it did not exists before
			File fileObj = new File(filePathWithoutFileNameAndExtension);

			if (fileObj.exists() == false)
			{
				fileObj.mkdirs();
			}

			fileObj = new File(fullPath);

			// Fill the file with tools_def.txt entries
			bufWriter = new BufferedWriter(new FileWriter(fileObj));

			/*
			 * Get Identifier and write
			 */

			strToBeWritten = "IDENTIFIER" + "\t\t = " + getIdentifier()
			        + "\r\n";
			// Sections are written in a fixed order (identifier, macros, entries), so their
			// original order in the file is not kept.
			bufWriter.write(strToBeWritten);

			/*
			 * Write Macro Definitions
			 */
			bufWriter.write("\r\n\r\n\r\n#Macro Definitions\r\n");

			MacroDefinition macDefinition;
			String strVariable;

			for (int i = 0; i < macroDefinitions.size(); i++)
			{
				macDefinition = macroDefinitions.get(i);
				strVariable = macDefinition.getVariableName();

				// Format is "DEFINE name", two tabs, " = ", value, CRLF, with the name as stored,
				// including any '=' kept by the parser.
				strToBeWritten = "DEFINE" + " " + strVariable + "\t\t = "
				        + macDefinition.getValue() + "\r\n";

				bufWriter.write(strToBeWritten);
			}

			/*
			 * Write Tool chain paths
			 */
			bufWriter.write("\r\n\r\n\r\n#Tool chain paths\r\n");

			ToolChainEntry toolChainEntry;

			for (int i = 0; i < toolChainEntries.size(); i++)
			{
				toolChainEntry = toolChainEntries.get(i);
				strVariable = toolChainEntry.getVariableName();
				strToBeWritten = strVariable + "\t\t = " + toolChainEntry.getValue()
				        + "\r\n";

				bufWriter.write(strToBeWritten);
			}

			bufWriter.close();
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			if (bufWriter != null)
			{
				bufWriter.close();
			}
		}
	}

	/**
	 * Returns the live Vector; changes made through it show up in save.
	 */
	public Vector<ToolChainEntry> getToolChainEntries()
	{

		return toolChainEntries;
	}

	/**
	 * Stores the given Vector itself; later changes to it affect this manager.
	 */
	public void setToolChainEntries(Vector<ToolChainEntry> toolChainEntries)
	{

		this.toolChainEntries = toolChainEntries;
	}

	public void setMacroDefinitions(Vector<MacroDefinition> macroDefinitions)
	{
		this.macroDefinitions = macroDefinitions;
	}

	public Vector<MacroDefinition> getMacroDefinitions()
	{
		return macroDefinitions;
	}

	public void addToolChainEntry(String toolChainDef, String toolChainPath)
	{

		ToolChainEntry toolChainEntry = new ToolChainEntry();

		int pos1 = -1, pos2 = -1, pos3 = -1;
		String strVal = "";

		// Set Variable Name
		toolChainEntry.setVariableName(toolChainDef);
		// Set Value for that
		toolChainEntry.setValue(toolChainPath);

		// The name is split on "_". E.g. "DEBUG_TAG_ARCH_CMD": pos1 = 6, pos2 = 10 gives tag
		// "TAG", and pos3 = 14 gives arch "ARCH". A "*" field becomes STAR_DEF.
		pos1 = toolChainDef.indexOf(SEPARATOR) + 1;

		// Seperate ToolChain Tag Name
		if (pos1 != 0 && pos1 < toolChainDef.length())
		{
			pos2 = toolChainDef.indexOf(SEPARATOR, pos1) + 1;

			if (pos2 != 0 && pos2 < toolChainDef.length())
			{

				strVal = toolChainDef.substring(pos1, pos2 - 1);

				if (strVal.equalsIgnoreCase(STAR) == true)
				{
					strVal = STAR_DEF;
				}

				// Set Tool Chain Tag Name
				toolChainEntry.setToolChainTagName(strVal);

				pos3 = toolChainDef.indexOf(SEPARATOR, pos2);
			}

			if (pos3 != -1)
			{
				strVal = toolChainDef.substring(pos2, pos3);

				if (strVal.equalsIgnoreCase(STAR) == true)
				{
					strVal = STAR_DEF;
				}

				// Set Arch Type
				toolChainEntry.setToolChainArchType(strVal);
			}
		}

		// Add tool chain to tool chain entries list
		toolChainEntries.add(toolChainEntry);
	}

	/**
	 * Returns identifier
	 * 
	 * @return
	 */
	public String getIdentifier()
	{
		return identifier;
	}

	/**
	 * Sets identifier
	 * 
	 * @param identifier
	 */
	public void setIdentifier(String identifier)
	{
		this.identifier = identifier;
	}

	/**
	 * This method adds a definition
	 * 
	 * @param strVariable
	 * @param strValue
	 */
	public void addDefinition(String strVariable, String strValue)
	{

		MacroDefinition macroDefinition = new MacroDefinition();

		macroDefinition.setVariableName(strVariable);
		macroDefinition.setValue(strValue);

		macroDefinitions.add(macroDefinition);
	}

	/**
	 * Gets fullPath of tools_def
	 * 
	 * @return
	 */
	public String getFullPath()
	{
		return fullPath;
	}

	/**
	 * Sets fullPath of tools_def
	 * 
	 * @param fullPath
	 */
	public void setFullPath(String fullPath)
	{
		// Slashes are normalised as in load, so save can find the parent directory by
		// File.separator.
		fullPath = CoreUtils.formatSlashInPath(fullPath);
		this.fullPath = fullPath;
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
