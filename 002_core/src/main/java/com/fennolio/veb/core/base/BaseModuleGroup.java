package com.fennolio.veb.core.base;

import java.util.Vector;

/**
 * Holds module information, such as components or libraries
 */
public class BaseModuleGroup {

	/**
	 * Section number as passed by addNewComponent: 0 components, 1 libraries, 2 library classes.
	 */
	private int type;
	private String name;
	private Vector<BaseDSCComponent> modules;
	
	/**
	 * Constructor for BaseModuleGroup class
	 */
	public BaseModuleGroup() {
		modules=new Vector<BaseDSCComponent>();
	}
	
	/**
	 * Gets the module type
	 * @return - module type
	 */
	public int getType() {
		return type;
	}
	
	/**
	 * Sets the module type
	 * @param type - module type
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * Gets the vector of modules
	 * @return - vector of modules
	 */
	public Vector getModules(){
		return modules;
	}
	
	/**
	 * Adds a new module into the vector of modules
	 * @param module - BaseDSCComponent object
	 */
	public void addModule(BaseDSCComponent module){
		// No duplicate check; the same component can appear more than once.
		modules.add(module);
	}
	
	/**
	 * Gets the name of the BaseModuleGroup, if any
	 * @return - name of the BaseModuleGroup
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Sets the name of the BaseModuleGroup
	 * @param name - BaseModuleGroup name
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Used for the freeing the memory.
	 */
	public void destroy(){
		name = null;
		if(modules != null)
			modules.clear();
		// After this, getModules returns null and addModule throws, so the group cannot be reused.
		modules = null;
	}
}
