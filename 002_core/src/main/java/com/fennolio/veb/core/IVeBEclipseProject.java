package com.fennolio.veb.core;

import com.fennolio.veb.core.dsc.TargetConfigManager;
import com.fennolio.veb.core.dsc.ToolChainDefinitionManager;

import org.eclipse.cdt.core.model.ICProject;

/**
 * This Interface have the VeB Project specific Properties
 * 
 */
public interface IVeBEclipseProject {

	/**
	 * @return Returns EclipseProject
	 */
	public Object getEclipseProject();

	/**
	 * Sets EclipseProject
	 */
	public void setEclipseProject(final Object eclipseProject);

	/**
	 * @param projLoc
	 * @param projectName
	 */
	public boolean load(String projLoc, String projectName) throws Exception;

	/**
	 * @return the file name
	 */
	public String getFileName();

	/**
	 * @param name
	 */
	public void setFileName(final String name);
	
	/**
	 * @return the path
	 */
	public String getPath();
	
	/**
	 * Sets the path
	 */
	public void setPath(final String path);

	/**
	 * @return the name
	 */
	public String getName();

	/**
	 * @param name
	 */
	public void setName(final String name);
	
	/**
	 * VeBCorePluginActivator.setActiveProject calls this when the active project is cleared with
	 * null. It must release the project's resources.
	 */
	public void destroy();

	/**
	 * @return the project location
	 */
	public String getProjLocation();
	
	/**
	 * Sets the project location
	 * @param path
	 */
	public void setProjLocation(final String path);

	public boolean save();

	public boolean getDirty();

	/**
	 * @param dirty
	 */
	public void setDirty(final boolean dirty);

	/**
	 * @return the buildLog
	 */
	public String getBuildLog();

	/**
	 * CDT model handle of this project, as set by setCProject.
	 */
	public ICProject getCProject();

	/**
	 * @param project
	 */
	public void setCProject(final ICProject project);

	/**
	 * Free text. The shown code puts no restriction on its values.
	 */
	public String getProjectType();

	/**
	 * @param type
	 */
	public void setProjectType(final String type);
	
	/**
	 * Each manager is stored and returned as set; no getter here creates one.
	 */
	public TargetConfigManager getTargetConfigManager();

	public void setTargetConfigManager(TargetConfigManager targetConfigManager);

	public ToolChainDefinitionManager getToolChainDefintionManager();

	public void setToolChainDefinitionManager(ToolChainDefinitionManager toolChainDefinitionManager);
	
	public String getProjectFileLocation();

	public void setProjectFileLocation(String projectFileLocation);	

	
}
