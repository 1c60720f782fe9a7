package com.fennolio.veb.core;

import java.io.File;
import java.util.Iterator;

/**
 * This is used to store the Parent - Child information of the Component.
 * This stores a node in the SDL Tree. 
 * Child - represents the current Component Node.
 * Parent - Represents the the component in which it is included.
 *
 */
public class SDLModel{
	
	/**
	 * Parent SDL File. 
	 * If in the local SDL file parent not specified then Parent = Null.  
	 */
	String parent;
	
	/**
	 * Current Component
	 */
	String child;
	
	/**
	 * Current Component Name.
	 */
	String name;
	
	/**
	 * This specifies the level of the Tree. Once the Model is 
	 * Generated this will be updated accordingly.
	 */
	int level;

	/**
	 * Represents if the Component is Modified.
	 */
	boolean isDirty = false;
	
	private boolean isPrivate = false;
	
	
	/**
	 * @param parent
	 * @param child
	 */
	public SDLModel(String parent, String child) {
		// Parent may be "" or null; writeSDLRegistry treats both as no parent.
		setParent(parent);
		setChild(child);
		String name=null;
		// The name is the text between the last platform separator and the last "." of child. For
		// example, "Core\Cpu.sdl" gives "Cpu" on Windows. Child must contain a "." after its last
		// separator, or substring throws.
		if(child!=null && child.length()>0)
		name = child.substring(child.lastIndexOf(File.separator) + 1, child.lastIndexOf("."));
		setName(name);
	}


	/**
	 * @return Currentnodename
	 */
	public String getChild() {
		return child;
	}

	
	/**
	 * @param child
	 */
	public void setChild(String child) {
		this.child = child;
	}

	
	/**
	 * @return Parent Node
	 */
	public String getParent() {
		return parent;
	}

	
	/**
	 * @param parent
	 */
	public void setParent(String parent) {
		this.parent = parent;
	}

	
	/**
	 * @return level
	 */
	public int getLevel() {
		return level;
	}

	
	/**
	 * @param level
	 */
	public void setLevel(int level) {
		this.level = level;
	}	

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
        // Requires a non-null child. Matches equals: formatted path, case ignored.
        String sdl = CoreUtils.formatSlashInPath(getChild());
        if(null == sdl) sdl = getChild();
        return CoreUtils.caseInsensitiveHash(sdl);
	}
	
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		boolean retValue = true;

		if (obj instanceof SDLModel)
		{
			// If formatting returns null the raw child is compared instead; case is ignored.
			String sdl1= CoreUtils.formatSlashInPath(((SDLModel) obj).getChild());
			if(null == sdl1) sdl1 = ((SDLModel) obj).getChild();
			String sdl2= CoreUtils.formatSlashInPath(this.getChild());
			if(null == sdl2) sdl2 = this.getChild();
			
			retValue = sdl2.equalsIgnoreCase(sdl1);
		}
		else retValue = false;


		return retValue;
	}
	
	
	/**
	 * @return isDirty
	 */
	public boolean isModified() {
		
		return isDirty;
	}

	
	/**
	 * @param modified
	 */
	public void setModified(boolean modified) {
		this.isDirty = modified; 
	}


	/**
	 * @return Name
	 */
	public String getName() {
		return this.name;
	}

	
	/**
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}
	
    /**
     * 
     * @return the directory part of the child path
     */
	public String getChildPath() {

		int index = 0;
		String childPath =null;		
		
		if(this.child != null){
			// Normalizes the stored child path to the platform separator
			this.child = this.child.replace("/", File.separator);
			// This rewrites the stored child, so getChild returns the converted path afterwards.
			// For example, "Board/X/x.sdl" gives "Board\X" on Windows, a name with no separator
			// gives "", and a null child gives null.
			index = this.child.lastIndexOf(File.separator);
			
			if(index!=-1)
			childPath = this.child.substring(0, index);
			else
			childPath = "";
		}
		
		return childPath;
	}
	
	/**
	 * 
	 * @return
	 */
	public boolean isPrivate() {
		return isPrivate;
	}

	
	/**
	 * 
	 * @param isPrivate
	 */
	public void setPrivate(boolean isPrivate) {
		this.isPrivate = isPrivate;
	}
	
	/**
	 * 
	 * @param component
	 * @return the model for the first SDL file of the component, or null
	 */
	public static SDLModel getSDLModel(VeBComponent component)
	{
		SDLModel sdlModel = null;
		String relPath = ""; //$NON-NLS-1$
		// Only the first SDL file of the component is used; elements must be Strings.
		Iterator iterator = component.getSDLFiles().iterator();
		if (iterator.hasNext())
		{
			String sdlFile = (String) iterator.next();
			relPath = sdlFile;
		}
		// An empty list or an empty first entry gives null.
		if(!relPath.equalsIgnoreCase("")){
			sdlModel = new SDLModel("", relPath);
		}
		
		return sdlModel;
	}
}
