package com.fennolio.veb.core.base;

import com.fennolio.veb.core.CoreUtils;
import com.fennolio.veb.core.dsc.DSCDefineProperty;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;

/**
 * Top level DSC class; holds all DSC information for an individual's DSC file 
 */
public class BaseDSCProject {

	//Components(modules), libraries, library classes, and module groups each have their own vector 
	private Vector<BaseDSCComponent> components;
	private Vector<BaseDSCComponent> libraries;
	private Vector<BaseDSCComponent> libraryClasses;
	private Vector<BaseModuleGroup> moduleGroupings;
	private Vector<BaseDSCFile> files;
	private Vector<BaseDSCPackage> packages;
	private String dscProjLocation;
	/**
	 * Set only when a component is added or by setDirty; adding files or packages leaves it
	 * unchanged.
	 */
	private boolean isDirty=false; //flag for BaseDSCFile information change
	private String projFileLocation; //location of DSC file
	Object eclipseProject; //eclipse project object 
	/**
	 * Keys are full paths, trimmed and lowercased by addFile(BaseDSCFile), so lookups through
	 * findFileByPath ignore case.
	 */
	private HashMap<String, BaseDSCFile> dscFileMap;//Path to dsc file mapping
	
	/**
	 * Constructor for BaseDSCProject class
	 */
	public BaseDSCProject() {
		components = new Vector<BaseDSCComponent>();
		libraries = new Vector<BaseDSCComponent>();
		libraryClasses = new Vector<BaseDSCComponent>();	
		moduleGroupings = new Vector<BaseModuleGroup>();
		files  = new Vector<BaseDSCFile>();
		packages = new Vector<BaseDSCPackage>();
		projFileLocation="";  
		dscFileMap = new HashMap<String,BaseDSCFile>();
	}


	/**
	 * Gets the Components in the File List
	 * @return - components in the File List
	 */
	public Vector<BaseDSCComponent> getBaseComponents() {
		// Returns the live vector, so changes made through it do not touch the dirty flag.
		return components;
	}

	
	/**
	 * This function finds a dsc file object which matches with supplied dsc file name.
	 * @param fileName - name of the dsc file
	 * @return matching dsc file object otherwise returns null;
	 */
	public BaseDSCFile findFile(final String fileName){
		// Case-insensitive match; the first matching file wins.
		for(BaseDSCFile baseFile:files)
			if(baseFile.getFileName().equalsIgnoreCase(fileName))
				return baseFile;
		return null;
	}
	
	
	
	/**
	 * Gets the DSCFile Project Location
	 * @return - DSCFile Project Location
	 */
	public  String getProjLocation() {
		return dscProjLocation;
	}

	/**
	 * Sets the DSCFile Project Location
	 * @param szLocation - DSCFile Project Location
	 */
	public  void setProjLocation(String szLocation) {
		// Normalizes to the platform separator and always ends with one, so a relative path can be
		// appended directly; on Windows "C:/ws" becomes "C:\ws\".
		szLocation = szLocation.replace("/", File.separator);
		if(!szLocation.endsWith(File.separator))
			szLocation = szLocation + File.separator;
		dscProjLocation = szLocation;
	}

	/**
	 * Gets the Eclipse Project
	 * @return Eclipse Project
	 */
	public Object getEclipseProject() {
		return eclipseProject;
	}

	/**
	 * Sets the Eclipse Project
	 * @param eclipseProject - Eclipse Project
	 */
	public void setEclipseProject(Object eclipseProject) {
		this.eclipseProject = eclipseProject;
	}
	
	
	/**
	 * adds a new BaseDSCComponent object to its corresponding vectors(libraries,componets or LibraryClassesToIntall)
	 * @param baseDSCComponent - BaseDSCComponent object
	 * @param sectionName - type of component
	 * @param groupName - name of the module group, or null if the component has no group
	 */
	public void addNewComponent(BaseDSCComponent baseDSCComponent, 
									int sectionName, String groupName){
		//Only applies to Components, Libraries and LibrariesClasses sections
		if(groupName==null) {
			//put no-group component in appropriate section
			switch(sectionName){
				// Section numbers are 0 components, 1 libraries, 2 library classes; any other
				// number with no group adds nothing and leaves the dirty flag alone. Duplicates,
				// judged by equals, are skipped.
				case 0: //components
					if(!components.contains(baseDSCComponent)){
						components.add(baseDSCComponent); 
						isDirty=true;
					}
					break;
				case 1: //libraries
					if(!libraries.contains(baseDSCComponent)){
						libraries.add(baseDSCComponent); 
						isDirty=true;
					}
					break;
				case 2: //library classes
					if(!libraryClasses.contains(baseDSCComponent)){
						libraryClasses.add(baseDSCComponent); 
						isDirty=true;
					}
					break;

			}
		} else { //put component in module group
			// Groups are matched by both name and section, so one name used in two sections makes
			// two groups. Grouped adds do not skip duplicates and always mark the project dirty.
			BaseModuleGroup mg = (BaseModuleGroup)getGroupByName(groupName, sectionName);
			if(mg==null){
				//create new mg
				mg = new BaseModuleGroup();
				mg.setType(sectionName);
				mg.setName(groupName);
				moduleGroupings.add(mg);
			}
			mg.addModule(baseDSCComponent);
			isDirty=true;
		}
	}
	
	/**
	 * To find out if the given baseDSCMG is present or not. And return that module group if present.
	 * @param name - name of the module group
	 * @param type - section type
	 * @return
	 */
	public Object getGroupByName(String name,int type){
		for(Object group : getModuleGroups()){
			BaseModuleGroup mg = (BaseModuleGroup)group;
			// Name comparison is case-sensitive, unlike the file lookups.
			if(mg.getName().equals(name) && mg.getType()==type)
				return mg;
		}
		return null;
	}

	
	/**
	 * Gets the BaseModuleGroupTypes in the system
	 * @return - BaseModuleGroupTypes in the system
	 */
	public Vector<?> getModuleGroups() {
		return moduleGroupings;
	}

	/**
	 * Sets the dirty statue of BaseDSCFile
	 * @param value - Set to true if the BaseDSCFile is dirty
	 */
	public void setDirty(boolean value)
	{
		isDirty=value;
	}
	
	/**
	 * Gets the dirty statue of BaseDSCFile
	 * @return - true if the BaseDSCFile is dirty
	 */
	public boolean getDirty()
	{
		return isDirty;
	}
	
	/**
	 * To replace all the macros in the path string with resolved string.
	 * @param path - file path
	 * @param components - map of macro names to their values
	 * @return
	 */
	public String ExpandMacro(String path,HashMap<String,?> components){
		String key="";
		int curIndex=0;
		// The path must contain at least one ")", since its position bounds the first substring.
		int lastIndex=path.indexOf(")");
		String returnVal =path;
		// Each pass reads the name between the first "(" and the first ")" and, if the map knows
		// it, replaces every "$(name)" with the value. With WS="C:\ws" and ARCH="X64",
		// "$(WS)/Pkg/$(ARCH)" takes two passes to become "C:\ws/Pkg/X64".
		do{
			key = returnVal.substring(returnVal.indexOf("(") + 1, lastIndex);
			String mapValue="";
			// Values may be DSCDefineProperty objects, whose getValue text is used, or plain
			// strings.
			if(components.get(key)!=null && components.get(key) instanceof DSCDefineProperty)
				mapValue = ((DSCDefineProperty)components.get(key)).getValue();
			else
				mapValue = (String) components.get(key);
			if(mapValue!=null)
			{
				key = "$(" + key + ")";
				returnVal = returnVal.replace(key, mapValue);
			}
			curIndex=lastIndex;
			lastIndex=returnVal.indexOf(")");
		}while(lastIndex!=-1&& curIndex!=lastIndex);
		return returnVal;
	}

	/**
	 * To find out if the BaseDSCFile for given filepath previously created or not. 
	 * @param filePath - file path for which BaseDSCFile need to find out.
	 * @return null if BaseDSCFile does not exists otherwise return BaseDSCFile.
	 */
	public BaseDSCFile getFile(String filePath){
		BaseDSCFile returnVal = null;
		String fullPath = "";
		filePath = filePath.replace("\\", File.separator);
		filePath = filePath.replace("/", File.separator);
		String projPath = getProjLocation();
		projPath= projPath.replace("\\", File.separator);
		projPath= projPath.replace("/", File.separator);
		// The project location is prefixed only when the path is not already under it. Both sides
		// use the same separators first, so mixed slash styles still compare, and the match
		// ignores case.
		if(!filePath.startsWith(projPath))
			fullPath = getProjLocation();	
		fullPath += filePath;
		for(BaseDSCFile currFile : files){
			if(currFile.getFullPath().equalsIgnoreCase(fullPath)){
				returnVal = currFile;
				break;
			}
		}
		return returnVal;
	}

	/**
	 * Method to add new BaseDSCFile
	 * @param filePath - file path for which BaseDSCFile need to create.
	 * @return newly added BaseDSCFile object
	 */
	public BaseDSCFile addFile(String filePath){
		String tempPath = "";
		
		// Requires setProjLocation to have run. The location is stripped so getFile can add it
		// back and return an entry already registered for this path instead of creating a second
		// one.
		if(filePath.contains(dscProjLocation)){
			tempPath = filePath.replace(dscProjLocation, "");
		}
	
		BaseDSCFile dscFile = getFile(tempPath);
		if(dscFile == null){
			dscFile = new BaseDSCFile(this);
			dscFile.setFullPath(filePath);
			addFile(dscFile);
		}
		return dscFile;
	}

	/**
	 * To add BaseDSCFile object to 
	 * @param dscFile - BaseDSCFile object to add
	 */
	public void addFile(BaseDSCFile dscFile){
		files.add(dscFile);
		// Files without a full path go into the list only and cannot be found through
		// findFileByPath; a path set later is not added to the map.
		if(dscFile.getFullPath() !=null){
			dscFileMap.put(dscFile.getFullPath().trim().toLowerCase(), dscFile);
		}
	}

	/**
	 * To correct the error in the filepath. 
	 * @param path
	 * @return
	 */
	public String checkFilePath(String path){
		path = path.replace("/", File.separator);
		return path;
	}

	/**
	 * To find BaseDSCPackage object information from the given filepath
	 * @param filePath - given filepath
	 * @return BaseDSCPackage for the given filepath
	 */
	public BaseDSCPackage getDSCPackage(String filePath){
		// Relies on the project location ending in a separator, as setProjLocation ensures.
		String fullPath = this.getProjLocation() + filePath;
		for(BaseDSCPackage myPackage : packages){
			if(myPackage.getFullPath().equalsIgnoreCase(fullPath)){
				return myPackage;
			}
		}
		return null;
	}

	/**
	 * Method to add new package 
	 * @param filePath - given filepath
	 * @return - new BaseDSCPackage
	 */
	public BaseDSCPackage addPackage(String filePath){
		BaseDSCPackage myPackage = new BaseDSCPackage(this);
		myPackage.setFullPath(getProjLocation() + filePath);
		// Always appends a new package; an existing entry for the same path is not reused.
		packages.add(myPackage);
		return myPackage;
	}

	/**
	 * Set the filepath for DSC file
	 * @param projFileLocation
	 */
	public void setProjectFileLocation(String projFileLocation){
		this.projFileLocation = projFileLocation;
	}

	/**
	 * To get the filepath of the DSC file
	 * @return
	 */
	public String getProjectFileLocation(){
		return projFileLocation;
	}

 
	/**
	 * This function finds a BaseDSCFile whose file path is match with
	 * the supplied file path.
	 * @param filePath - file path for which BaseDSCFile need to find out.
	 * @return null if BaseDSCFile does not exists otherwise return BaseDSCFile.
	 */
	public BaseDSCFile findFileByPath(String filePath){
	   filePath = CoreUtils.formatSlashInPath(filePath);
	   // Trimmed and lowercased to match the keys stored by addFile(BaseDSCFile).
	   return dscFileMap.get(filePath.trim().toLowerCase());
	}
	
	/**
	 * To free the memory.
	 */
	public void destroy(){
		
			
		if(components != null){
			for(BaseDSCComponent baseComponent : components)
				if(baseComponent != null)
					baseComponent.destroy();
			components.clear();
		}
		// Every collection ends up null, so the project cannot be used after destroy; the null
		// checks let it run again. Library vectors are only cleared, their components not
		// destroyed.
		components = null;
				
		if(files != null){
			for(BaseDSCFile dscFile : files){
				dscFile.destroy();	
			}
			files.clear();
		}
		files = null;
				
		if(libraries != null)
			libraries.clear();
		libraries = null;
		if(libraryClasses != null)
			libraryClasses.clear();
		libraryClasses = null;
		
		if(moduleGroupings != null){
			for(BaseModuleGroup moduleGroup : moduleGroupings)
				moduleGroup.destroy();
			moduleGroupings.clear();
		}
		moduleGroupings = null;
		
		if(packages != null){
			for(BaseDSCPackage dscPackage : packages)
				dscPackage.destroy();
			packages.clear();
		}
		packages = null;
		
		dscProjLocation = null;
		projFileLocation = null;
		
		if(dscFileMap != null)
			dscFileMap.clear();
		dscFileMap = null;
	}
}
