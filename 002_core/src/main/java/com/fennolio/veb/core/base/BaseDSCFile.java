/*
 * Represents one file listed by module descriptions and shared through a BaseDSCProject. It keeps
 * the resolved full path, the name taken from it, and the type, target and macro form of the path
 * set by the last module that added it. Every component listing the file is recorded once as an
 * owner.
 */
package com.fennolio.veb.core.base;

import com.fennolio.veb.core.CoreUtils;

import java.io.File;
import java.util.Vector;

public class BaseDSCFile
{
	String fullPath;
	String fileType;
	String target;
	String fileName;
	String macroFilePath;

	private boolean isPrivate = false;
	private BaseDSCProject dscProject;
	private Vector<BaseDSCComponent> owners;
	
	public BaseDSCFile(BaseDSCProject dscProject)
	{
		super();
		this.dscProject = dscProject;
		owners = new Vector<BaseDSCComponent>();
	}
	
	/**
	 * The slash-normalised path is tried as given, then case-resolved if it does not exist; the
	 * original text is kept when resolution returns null. Trimming comes after resolution. The
	 * file name is the text after the last separator, or the whole path when there is none, and
	 * unlike the component it is kept even without a dot.
	 */
	public void setFullPath(String fullPath)
	{
		fullPath = CoreUtils.formatSlashInPath(fullPath);
		
		// Resolve case changes, if any.
		String actualFullPath = fullPath;
		
		File file = new File(fullPath);
		
		if (file != null && (file.exists() == false))
		{
			fullPath = CoreUtils.resolveCaseSensitivity(fullPath);
			if (fullPath == null)
			{
				fullPath = actualFullPath;
			}
		}
		
		fullPath = fullPath.trim();
		
		this.fullPath = fullPath;
		if (fullPath.lastIndexOf(File.separator) != -1)
		{
			this.fileName = fullPath.substring(fullPath.lastIndexOf(File.separator)+1);
		}
		else
		{
			this.fileName = fullPath;
		}
	}

	public String getFullPath()
	{
		return fullPath;
	}

	public String getMacroFilePath()
	{
		return macroFilePath;
	}

	public void setMacroFilePath(String macroFilePath)
	{
		this.macroFilePath = macroFilePath;
	}

	public String getFileType()
	{
		return fileType;
	}

	public void setFileType(String fileType)
	{
		this.fileType = fileType;
	}

	public String getTarget()
	{
		return target;
	}

	public void setTarget(String target)
	{
		this.target = target;
	}

	public Vector<BaseDSCComponent> getOwners()
	{
		return owners;
	}
	
	public BaseDSCProject getDSCProject()
	{
		return dscProject;
	}

	public void setDSCProject(BaseDSCProject dscProject)
	{
		this.dscProject = dscProject;
	}

	/**
	 * The owner list is recreated if destroy() has cleared it, and equal owners are never stored
	 * twice.
	 */
	public void addOwner(BaseDSCComponent dscComponent)
	{
		if (owners == null)
		{
			owners = new Vector<BaseDSCComponent>();
		}
		
		if (!owners.contains(dscComponent))
		{
			owners.add(dscComponent);
		}
	}
	
	public void setIsPrivate(boolean isPrivate)
	{
		this.isPrivate = isPrivate;
	}
	
	public boolean isPrivate()
	{
		return this.isPrivate ;
	}

	/**
	 * Clearing the owners list also empties it for any caller still holding it from getOwners().
	 */
	public void destroy()
	{
		dscProject = null;
		if (owners != null)
		{
			owners.clear();
		}
		owners = null;
	}

	public String getFileName() {
		return this.fileName;
	}

}
