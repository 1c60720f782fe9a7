package com.fennolio.veb.core.dsc;

import com.fennolio.veb.core.base.BaseModuleGroup;

import java.util.Locale;
import java.util.Vector;

/**
 * A named group of DSCComponent modules. Two groups are equal when their names match ignoring case
 * and they hold equal module lists.
 */
public class ModuleGroup extends BaseModuleGroup
{
	/**
	 * Name of the Module Group
	 */
	private String name = null;
	
	private int type;
	
	/**
	 * getModules returns this list itself, so callers' changes affect the group.
	 */
	private Vector<DSCComponent> modules=new Vector<DSCComponent>();
	
	private String libMapClass=null;
	
	@Override
	public int getType() {
		return type;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

	public ModuleGroup()
	{
		super();
	}


	
	@Override
	public Vector<DSCComponent> getModules(){
		return modules;
	}
	
	public void addModule(DSCComponent module){
		this.modules.add(module);
	}
	
	public void removeModule(DSCComponent module){
		this.modules.remove(module);
	}
	/**
	 * Returns the name of the Module Group
	 * 
	 * @return name : The name of the Module Group
	 */
	@Override
	public String getName()
	{
		return name;
	}

	/**
	 * Sets the name of the given Module Group
	 * 
	 * @param String
	 *            name : The name to be assigned to the Module Group
	 */
	@Override
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		// The name must be set before hashing.
		return getName().toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT).hashCode() + getModules().hashCode();
	}
	
	/**
	 * Checks to see if the given object is a ModuleGroup and if so check to see if the name of the
	 * Module Group and module list are the same
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean ok = false;
		if (obj instanceof ModuleGroup)
		{
			// Vector equality compares the modules element by element and in order, so the same
			// modules in a different order are not equal.
			if (((ModuleGroup) obj).getName().equalsIgnoreCase(getName()) && ((ModuleGroup) obj).getModules().equals(getModules()))
				ok = true;
		}
		return ok;
	}
	
	/**
	 * @param libMapClass the libMapClass to set
	 */
	public void setLibMapClass(String libMapClass) {
		this.libMapClass = libMapClass;
	}

	/**
	 * @return the libMapClass
	 */
	public String getLibMapClass() {
		return libMapClass;
	}
	
	
	/**
	 * After destroy, getModules returns null and hashCode fails, so the group must not be used
	 * again.
	 */
	@Override
	public void destroy()
	{
		super.destroy();
		this.name=null;
		this.libMapClass=null;
		if(this.modules!=null)
			this.modules.clear();
		this.modules=null;
	}

}
