/*
 * Represents one package referenced by modules, created and shared through a BaseDSCProject. It
 * records its path, name, macro form and each module that refers to it.
 */
package com.fennolio.veb.core.base;

import java.io.File;
import java.util.Vector;

public class BaseDSCPackage
{
	private String fullPath;
	private String fileName;
	private BaseDSCProject dscProject;
	private Vector<BaseDSCComponent> referringModules;

	private String macroFilePath;
	
	public BaseDSCPackage(BaseDSCProject dscProject)
	{
		super();
		this.dscProject = dscProject;
		referringModules = new Vector<BaseDSCComponent>();
	}

	/**
	 * The full path is stored exactly as given, while the name comes from a trimmed copy with
	 * forward slashes turned into the platform separator. Example: "Pkg/My.dec " gives the name
	 * "My.dec".
	 */
	public void setFullPath(String filePath)
	{
		this.fullPath = filePath;
		filePath = filePath.trim();
		filePath = filePath.replace("/", File.separator);
		if (filePath.lastIndexOf(File.separator) != -1)
		{
			this.fileName = filePath.substring(filePath.lastIndexOf(File.separator)+1);
		}
		else
		{
			fileName = filePath;
		}
	}
	
	public String getFileName()
	{
		return fileName;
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

	/**
	 * There is no duplicate check, so a module that adds the same package twice appears twice.
	 */
	public void addReferringModule(BaseDSCComponent dscComponent)
	{
		referringModules.add(dscComponent);
	}
	
	public BaseDSCProject getDSCProject()
	{
		return dscProject;
	}

	public void destroy()
	{
		fullPath = null;
		fileName = null;
		dscProject = null;
		if (referringModules != null)
		{
			referringModules.clear();
		}
		referringModules = null;
		
		macroFilePath = null;
	}
}
