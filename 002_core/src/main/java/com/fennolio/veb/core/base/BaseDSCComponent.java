/*
 * Holds what is parsed from one module description file: name, version, GUID, entry point, type
 * codes, the files, packages, libraries, PPIs, protocols, GUIDs and include paths it lists, plus
 * free-text sections. load() resolves the path, computes localRoot relative to the project and its
 * owning VeB component, then hands a reader to an INFFileParser built around this object. Each add
 * method stores an item in a flat list when no group name is given, or routes it into a FileGroup
 * keyed by name and section type. Files and packages are looked up and shared through the
 * BaseDSCProject, so it must be set before addFile or addPackage; destroy() drops the collections
 * and references.
 */
package com.fennolio.veb.core.base;

import com.fennolio.veb.core.CoreUtils;
import com.fennolio.veb.core.ParserException;
import com.fennolio.veb.core.dsc.FileGroup;
import com.fennolio.veb.core.dsc.INFFileParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class BaseDSCComponent
{
	/**
	 * Set only through setFullPath, so it holds the slash-normalised, trimmed path, and fileName
	 * is derived from it at the same time.
	 */
	String fullPath;
    /**
     * String - name of the component
     */
    String name;
    /**
     * String - value of the version
     */
    String version;
    /**
     * String - version string.
     */
    String versionString;
    /**
     * String - file name of the component.
     */
    String fileName;
    /**
     * String - fileGUID. 
     */
    String fileGUID;
    /**
     * String - entryPoint.
     */
    String entryPoint;
    /**
     * int - moduleType.
     */
    int moduleType;
    /**
     * int - componentType.
     */
    int componentType;
    /**
     * boolean - whether EDKI module.
     */
    boolean isEDKIModuleType;
	
    private StringBuffer otherSectionsBuffer;
	private StringBuffer commentsBuffer;
	/**
	 * The plain lists of PPIs, protocols and GUIDs receive only ungrouped entries; entries given
	 * with a group name go into fileGroups instead.
	 */
	private Vector<String> ppis;
	private Vector<String> protocols;
	private Vector<String> guids;
	private HashMap<String, String> defineAttributes;
	private Vector<BaseDSCFile> sourceFiles;
	private Vector<BaseDSCFile> binaryFiles;
	/**
	 * Holds at most one group per name and section type pair, because addToGroup and addLibraries
	 * look up an existing group before creating one.
	 */
	private Vector<FileGroup> fileGroups;
	private Vector<BaseDSCPackage> packages;
	private Vector<String> libraryNames;
	private Vector<String> libraryClassNames;
	private BaseVeBComponent vebComponent;
	private BaseDSCProject dscProject;
	/**
	 * The module's directory relative to the project location, further stripped of the owning VeB
	 * component's part; it stays empty when load() is skipped or no project location is known.
	 */
	protected String localRoot;
	private Vector<String> includePaths;
	private Vector<String> libClassProperty;
	
	private boolean isDepex = false;
	private StringBuffer depexBuffer;
	
	private BaseDSCFile moduleUniFile;
	
	/**
	 * Collects files added with section type 10; a file already here is not added again as a
	 * source file under section type 3.
	 */
	protected Vector<BaseDSCFile> extraUniFiles;

	
    /**
     * Every collection starts empty, so the add methods need no null checks until destroy() runs.
     * name, version and versionString stay null, and moduleType and componentType start at 0,
     * which getType() treats as unset.
     */
    public BaseDSCComponent()
	{
		super();
		fullPath = "";
		fileName = "";
		localRoot = "";
		isEDKIModuleType = false;
		sourceFiles = new Vector<BaseDSCFile>();
		binaryFiles = new Vector<BaseDSCFile>();
		defineAttributes = new HashMap<String,String>();
		otherSectionsBuffer = new StringBuffer();
		commentsBuffer = new StringBuffer();
		libClassProperty = new Vector<String>();
		includePaths = new Vector<String>();
		libraryNames= new Vector<String>();
		libraryClassNames = new Vector<String>();
		fileGroups = new Vector<FileGroup>();
		ppis = new Vector<String>();
		protocols = new Vector<String>();
		guids = new Vector<String>();
		packages = new Vector<BaseDSCPackage>();
		vebComponent = null;
		fileGUID = "";
		entryPoint = "";
		depexBuffer = new StringBuffer();
		extraUniFiles = new Vector<BaseDSCFile>();
	}

	public void setVeBComponent(BaseVeBComponent vebComponent)
	{
		this.vebComponent = vebComponent;
	}

	public BaseVeBComponent getVeBComponent()
	{
		return vebComponent;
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
	 * Records the project and path, then parses the file unless skipLoad is set. Returns false for
	 * a missing file. A ParserException propagates; any other exception is reported and leaves
	 * the result false.
	 */
	public boolean load(BaseDSCProject dscProject, String fullPath, boolean skipLoad) throws Exception
    {
		boolean status = false;
		// The project is recorded even when parsing is skipped, because addFile and addPackage
		// need it for path checks, macro expansion and shared lookups.
		setDSCProject(dscProject);
		
		fullPath = CoreUtils.formatSlashInPath(fullPath);
		
		// Resolve case changes, if any.
		String actualFullPath = fullPath;
		
		File file = new File(fullPath);
		
		// Case resolution is tried only when the path does not exist as given; a null result keeps
		// the original path, so the FileReader below fails and load() returns false.
		if (file != null && (file.exists() == false))
		{
			fullPath = CoreUtils.resolveCaseSensitivity(fullPath);
			if (fullPath == null)
			{
				fullPath = actualFullPath;
			}
		}
		
		setFullPath(fullPath);
		if (skipLoad == false)
		{
			// Example: a project location of "C:\proj\" and a path of "C:\proj\Board\Mod\Mod.inf"
			// give "Board\Mod\Mod.inf", cut after the last separator to "Board\Mod\".
			if (dscProject.getProjLocation() != null)
			{
				localRoot = fullPath.replace(dscProject.getProjLocation(), "");
				if (localRoot.contains(File.separator))
				{
					localRoot = localRoot.substring(0,localRoot.lastIndexOf(File.separator) + 1);
				}
				
				if (vebComponent != null)
				{
					// If the component's local root is "Board\", the example "Board\Mod\" becomes
					// "Mod\". Otherwise the component directory is made relative to its own
					// project location, one leading separator is dropped, and that text is removed
					// instead.
					if (localRoot.contains(vebComponent.getLocalRoot()))
					{
						localRoot = localRoot.replace(vebComponent.getLocalRoot(), "");
					}
					else
					{
						String vebCompLocalPath = vebComponent.getDir().replace(vebComponent.getVebProject().getProjLocation(), "");
						if (vebCompLocalPath.startsWith(File.separator) && vebCompLocalPath.length() > 1)
						{
							vebCompLocalPath = vebCompLocalPath.substring(1);
						}
						localRoot = localRoot.replace(vebCompLocalPath, "");
					}
				}
			}

			try
			{
				BufferedReader bufferedReader =   new BufferedReader(new FileReader(fullPath));
				INFFileParser objParser = new INFFileParser(this);
				status = objParser.parseINFFile(bufferedReader);
			}
			// Referenced INF file does not exist
			catch(FileNotFoundException e)
			{
			    // The message is printed only when a VeB component is set and its project's error
			    // flag is false, but false is returned in every case.
			    if (vebComponent != null && (vebComponent.getVebProject().getErrFlag()==false) )
			    {
			        StringBuffer message = new StringBuffer();
			        message.append(	"\nReference to unexisting module file:" + fullPath);
			        message.append(	"\n\tskipped\n");
			        System.out.println(message.toString());
			    }
			    return false;
			}
			catch(ParserException e)
			{
				// Parser errors are rethrown so the caller can stop or report them; any other
				// exception is printed and leaves status false.
				throw e;
			}
			catch (Exception e)
			{
				System.err.println("\nError while reading module file:" + fullPath);
				e.printStackTrace();
			}
		}
		else
		{
			// With skipLoad set, only the project and path are recorded; nothing is parsed and
			// success is reported.
			status = true;
		}
		return status;

    }

	public String getFileName()
	{
		return fileName;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public String getFullPath()
	{
		return fullPath;
	}


	/**
	 * Example: "Board/Mod/Mod.inf " gives fullPath "Board\Mod\Mod.inf" when the separator is a
	 * backslash, and fileName "Mod.inf". A last segment without a dot clears fileName. A path
	 * without any separator leaves fileName unchanged.
	 */
	public void setFullPath(String filePath)
	{
		int lastIndex = -1;
		
		filePath = CoreUtils.formatSlashInPath(filePath);
		filePath = filePath.trim();
		
		fullPath = filePath;
		lastIndex = filePath.lastIndexOf(File.separator);
		
		if (lastIndex != -1 )
		{
			this.fileName = filePath.substring(lastIndex+1);
			if (this.fileName.indexOf(".") == -1)
			{
				fileName = "";
			}
		}
		
	}
	
	public StringBuffer getCommentsBuffer()
	{
		return commentsBuffer;
	}
	
	public void setCommentsBuffer(StringBuffer commentsBuffer)
	{
		this.commentsBuffer = commentsBuffer;
	}
	
	public Vector<BaseDSCFile> getSourceFiles()
	{
		return sourceFiles;
	}
	
	public Vector<BaseDSCFile> getBinaryFile()
	{
		return binaryFiles;
	}
	
	public Vector<FileGroup> getFileGroups()
	{
		return fileGroups;
	}
	
	/**
	 * A null group name adds to the plain protocol list, while any non-null name, even an empty
	 * one, files the value under section type 22.
	 */
	public void addProtocol(String groupName, String protocol)
	{
		if (groupName == null)
		{
			protocols.add(protocol);
		}
		else
		{
			addToGroup(22, groupName, protocol);
		}
	}
	
	/**
	 * GUIDs follow the same rule as protocols, grouped under section type 18.
	 */
	public void addGuids(String groupName, String guid)
	{
		if (groupName == null)
		{
			guids.add(guid);
		}
		else
		{
			addToGroup(18, groupName, guid);
		}
	}
	
	/**
	 * The value is appended to the group with this name and section type, creating and registering
	 * that group first if needed. The same name under two section types makes two separate groups.
	 */
	public void addToGroup(int sectionType, String groupName, Object value)
	{
		FileGroup group = null;
		
		group = getGroupByName(groupName, sectionType);
		if (group == null)
		{
			group = new FileGroup(this);
			group.setType(sectionType);
			group.setName(groupName);
			fileGroups.add(group);
		}
		
		group.addObject(value);
	}

	/**
	 * This is a linear, case-sensitive scan that returns the first group whose name equals the
	 * given name and whose type matches, or null.
	 */
	public FileGroup getGroupByName(String name, int sectionType)
	{
		for (Iterator<FileGroup> iterator = fileGroups.iterator(); iterator.hasNext();) {
			FileGroup group = iterator.next();
			if (group.getName().equals(name) && group.getType() == sectionType)
			{
				return group;
			}
		}

		return null;
	}
	
	public StringBuffer getOtherSectionsBuffer()
	{
		return otherSectionsBuffer;
	}
	
	public HashMap<String, String> getDefineAttributes()
	{
		return defineAttributes;
	}
	
	public void setDefineAttributes(HashMap<String, String> otherModuleProperties)
	{
		this.defineAttributes = otherModuleProperties;
	}

    /**
     * Gets property - component name.
	 * @return This method returns name of the component.
     */
    public String getName()
	{
		return name;
	}

	/**
	 * Sets property - component name.
	 * @param name This method sets name for the component
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Gets property - componentVersion.
	 * @return This method returns version of the component 
	 */
	public String getVersion()
	{
		return version;
	}
	/**
	 * Sets property - componentVersion.
	 * @param version 
	 */

	public void setVersion(String version)
	{
		this.version = version;
	}
	
	public void setVersionString(String versionString){
		this.versionString = versionString;
	}
	/**
	 * The first chain compares the whole string without regard to case, so a pipe-joined list
	 * matches only that exact text. The single names after it are independent ifs, but all the
	 * strings differ, so at most one code is set. Example: "peim" with type 26 sets moduleType to
	 * 40. An unknown string changes nothing.
	 */
	public void setType(String compType, int type)
	{
		
		if(compType.equalsIgnoreCase("BASE"))
		{
			setType(10, type);
		}
		else if(compType.equalsIgnoreCase("BASE|DXE_CORE|DXE_DRIVER|DXE_RUNTIME_DRIVER|DXE_SAL_DRIVER|DXE_SMM_DRIVER|PEI_CORE|PEIM|SEC|UEFI_APPLICATION|UEFI_DRIVER"))
		{
			setType(310, type);
		}
		else if(compType.equalsIgnoreCase("DXE_DRIVER|DXE_SMM_DRIVER"))
		{
			setType(320, type);
		}
		else if(compType.equalsIgnoreCase("DXE_DRIVER|PEIM"))
		{
			setType(330, type);
		}
		else if(compType.equalsIgnoreCase("DXE_CORE"))
		{
			setType(50, type);
		}

		if(compType.equalsIgnoreCase("DXE_DRIVER"))
		{
			setType(60, type);
		}
		if(compType.equalsIgnoreCase("DXE_RUNTIME_DRIVER"))
		{
			setType(70, type);
		}
		if(compType.equalsIgnoreCase("DXE_SAL_DRIVER"))
		{
			setType(80, type);
		}
		if(compType.equalsIgnoreCase("DXE_SMM_DRIVER"))
		{
			setType(90, type);
		}
		if(compType.equalsIgnoreCase("PEI_CORE"))
		{
			setType(30, type);
		}
		if(compType.equalsIgnoreCase("PEIM"))
		{
			setType(40, type);
		}
		if(compType.equalsIgnoreCase("SEC"))
		{
			setType(20, type);
		}
		if(compType.equalsIgnoreCase("UEFI_APPLICATION"))
		{
			setType(110, type);
		}
		if(compType.equalsIgnoreCase("UEFI_DRIVER"))
		{
			setType(100, type);
		}
		if(compType.equalsIgnoreCase("USER_DEFINED"))
		{
			setType(120, type);
		}
		if(compType.equalsIgnoreCase("SMM_CORE"))
		{
			setType(130, type);
		}
		if(compType.equalsIgnoreCase("LIBRARY"))
		{
			setType(210, type);
		}
		if(compType.equalsIgnoreCase("PE32_PEIM"))
		{
			setType(220, type);
		}
		if(compType.equalsIgnoreCase("BS_DRIVER"))
		{
			setType(230, type);
		}
		if(compType.equalsIgnoreCase("RT_DRIVER"))
		{
			setType(240, type);
		}
		if(compType.equalsIgnoreCase("AcpiTable"))
		{
			setType(250, type);
		}
		if(compType.equalsIgnoreCase("Microcode"))
		{
			setType(260, type);
		}
	}
	
	/**
	 * Any type value other than 26 or 47 is ignored.
	 */
	public void setType(int compType, int type){
		// type 26 selects the module type, 47 the component type
		if (type == 26)
		{
			setModuleType(compType);
		}
		else if (type == 47)
		{
			setComponentType(compType);
		}
	}
	
	/**
	 * The module type wins when set. Example: moduleType 0 with componentType 230 returns 230,
	 * while moduleType 40 returns 40 whatever componentType holds.
	 */
	public int getType()
	{
		int type = 0;
		
		if (moduleType != 0)
		{
			type = moduleType;
		}
		else
		{
			type = componentType;
		}
		
		return type;
	}

	public void setModuleType(int moduleType)
	{
		this.moduleType = moduleType;
	}

	public void setComponentType(int compType)
	{
		this.componentType = compType;
	}

	public Vector<String> getLibClassProperty()
	{
		return libClassProperty;
	}

	public void setLibClassProperty(Vector<String> libClassProperty)
	{
		this.libClassProperty = libClassProperty;
	}
	
	/**
	 * Gets property - FileGuid.
	 * @return This method returns fileGUID.
	 */
	public String getFileGUID()
	{
		return fileGUID;
	}

	/**
	 * Sets property - FileGuid
	 * @param fileGUID This method sets FileGuid 
	 */
	public void setFileGUID(String fileGUID)
	{
		this.fileGUID = fileGUID;
	}

	/**
	 * Gets property - EntryPoint 
	 * @return This method returns entryPoint of the component
	 */
	public String getEntryPoint()
	{
		return entryPoint;
	}

	/**
	 * Sets property - EntryPoint
	 * @param entryPoint This method sets entryPoint for the component
	 */
	public void setEntryPoint(String entryPoint)
	{
		this.entryPoint = entryPoint;
	}

	/**
	 * Example: with fullPath "C:\proj\Pkg\Mod\Mod.inf" and filePath "Src/Main.c", relPath is
	 * "C:\proj\Pkg\Mod\Src\Main.c". A path containing "$" is expanded with this module's define
	 * attributes, and its original text is kept as the macro path. The project lookup makes
	 * modules listing the same path share one BaseDSCFile, so type, target and macro path are
	 * overwritten by the most recent caller.
	 */
	public BaseDSCFile addFile(String groupName, String filePath, String fileType, String target, int sectionType)
	{
		String relPath = "";
		String macroFilePath = "";
		BaseDSCFile dscFile = null;
		
		filePath = CoreUtils.formatSlashInPath(filePath);
		
		if (filePath.contains("$"))
		{
			macroFilePath = filePath;
			filePath = dscProject.ExpandMacro(filePath, this.defineAttributes);
		}

		// If fullPath has no separator, relPath starts with a separator followed by the file path.
		if (fullPath.lastIndexOf(File.separator) != -1)
		{
			relPath = fullPath.substring(0,fullPath.lastIndexOf(File.separator));
		}
		relPath = relPath + File.separator + filePath;
		
		dscFile = dscProject.getFile(relPath);
		if (dscFile == null)
		{
			dscFile = dscProject.addFile(relPath);
		}

		dscFile.setFileType(fileType);
		dscFile.setTarget(target);
		dscFile.setMacroFilePath(macroFilePath);
		
		addFile(groupName, sectionType, dscFile);
		
		return dscFile;
	}
	
	/**
	 * This module becomes an owner at most once. A group name that is blank after trimming counts
	 * as no group. Ungrouped files go by section type: 3 goes to sourceFiles, 10 goes to
	 * extraUniFiles, and every other value goes to binaryFiles. Repeated calls can list the same
	 * file twice.
	 */
	public void addFile(String groupName, int sectionType, BaseDSCFile dscFile)
	{
		
		if (!dscFile.getOwners().contains(this))
		{
			dscFile.addOwner(this);
		}

		if (groupName != null && groupName.trim().length() > 0)
		{
			addToGroup(sectionType, groupName, dscFile);
		}
		else
		{
			if (sectionType == 3)
			{
				// A file already recorded as an extra UNI file is not listed as a source file as
				// well.
				if (!extraUniFiles.contains(dscFile))
					sourceFiles.add(dscFile);
			}
			else if (sectionType == 10)
			{
				addModuleUniExtraFiles(dscFile);
			}
			else 
			{
				binaryFiles.add(dscFile);
			}
		}
	}
	
	/**
	 * The path is checked by the project and expanded when it contains "$". A package created here
	 * gets the current macro path and a full path made by joining the project location and the
	 * path directly. A package found in the project keeps its earlier values.
	 */
	public BaseDSCPackage addPackage(String groupName, String filePath)
	{
		BaseDSCPackage dscPackage = null;
		String macroFilePath = "";
		filePath = dscProject.checkFilePath(filePath);
		
		if (filePath.contains("$"))
		{
			macroFilePath = filePath;
			filePath = dscProject.ExpandMacro(filePath, this.defineAttributes);
		}
		
		dscPackage = dscProject.getDSCPackage(filePath);
		if (dscPackage == null)
		{
			dscPackage = dscProject.addPackage(filePath);
			dscPackage.setMacroFilePath(macroFilePath);
			dscPackage.setFullPath(dscProject.getProjLocation() + filePath);
		}

		// The module is added as a referring module on every call, so repeated calls add it more
		// than once.
		dscPackage.addReferringModule(this);
		
		if (groupName != null)
		{
			addToGroup(20, groupName, dscPackage);
		}

		// Unlike the other add methods, a grouped package is also kept in the plain packages list.
		packages.add(dscPackage);
		
		return dscPackage;
	}

	/**
	 * Include paths follow the same rule as protocols, grouped under section type 19.
	 */
	public void addIncludePath(String groupName, String filePath)
	{
		if (groupName == null)
		{
			includePaths.add(filePath);
		}
		else
		{
			addToGroup(19, groupName, filePath);
		}
	}
	
	/**
	 * PPIs follow the same rule as protocols, grouped under section type 21.
	 */
	public void addPpi(String groupName, String ppi)
	{
		if (groupName == null)
		{
			ppis.add(ppi);
		}
		else
		{
			addToGroup(21, groupName, ppi);
		}
		
	}
	
	/**
	 * Names that are blank after trimming are ignored. Ungrouped names go to libraryNames for
	 * section type 66 and to libraryClassNames for any other type. Grouped names are handled as
	 * addToGroup handles them, using the given section type.
	 */
	public void addLibraries(int sectionType, String groupName, String libName)
	{
		FileGroup group = null;
		
		if (libName.trim().length() > 0)
		{
			if (groupName == null)
			{
				if (sectionType == 66)
				{
					libraryNames.add(libName);
				}
				else
				{
					libraryClassNames.add(libName);
				}
			}
			else
			{
				group = getGroupByName(groupName, sectionType);
				if (group == null)
				{
					group = new FileGroup(this);
					group.setType(sectionType);
					group.setName(groupName);
					fileGroups.add(group);
				}
				group.addObject(libName);
			}
		}
	}
	
	public void addModuleUniExtraFiles(BaseDSCFile extraUniFile)
	{
		extraUniFiles.add(extraUniFile);
	}
	
	public Vector<BaseDSCFile> getExtraUniFiles()
	{
		return this.extraUniFiles;
	}
	
	/**
	 * Returns boolean - is component EDKI module
	 * @return This method returns isEDKIModuleType.
	 */
	public boolean isEDKIModule() {
		return isEDKIModuleType;
	}
    
	/**
	 * Sets EDKI type
	 * @param isEDKIModuleType
	 */
    public void setEDKIModuleType(boolean isEDKIModuleType) {
		this.isEDKIModuleType = isEDKIModuleType;
	}
    
    public void setDepex(boolean depex)
    {
        this.isDepex = depex;
    }
    
    public void setDepexSection(String value)
    {
    	depexBuffer.append(value);
    }
    
    public boolean getDepex()
    {
        return isDepex;
    }
    
    public BaseDSCFile getModuleUniFile()
    {
        return this.moduleUniFile;
    }
    
    public void setModuleUniFile(BaseDSCFile moduleUniFile)
    {
        this.moduleUniFile = moduleUniFile;
    }
    
    /**
     * Privacy comes from the owning VeB component; without one the module counts as not private.
     */
    public boolean getIsPrivate()
    {
        boolean isPrivate = false;
        if (vebComponent != null)
        {
            isPrivate = vebComponent.getIsPrivate();
        }
        return isPrivate;
    }
    
	/**
	 * After this call the collections are null, so the getters return null and the add methods
	 * throw NullPointerException; call it only once the module is no longer used. Lists are
	 * cleared before being dropped, which also empties them for anyone still holding a reference.
	 */
	public void destroy()
	{
		otherSectionsBuffer = null;
		commentsBuffer = null;
		if (ppis != null)
		{
			ppis.clear();
		}
		ppis = null;
		
		if (protocols != null)
		{
			protocols.clear();
		}
		protocols = null;
		
		if (guids != null)
		{
			guids.clear();
		}
		guids = null;
		
		if (defineAttributes != null)
		{
			defineAttributes.clear();
		}
		defineAttributes = null;
		
		if (sourceFiles != null)
		{
			sourceFiles.clear();
		}
		sourceFiles = null;
		
		if (binaryFiles != null)
		{
			binaryFiles.clear();
		}
		binaryFiles = null;
		
		if (fileGroups != null)
		{
			fileGroups.clear();
		}
		
		fileGroups = null;
		
		if (packages != null)
		{
			packages.clear();
		}
		packages = null;

		if (libraryNames != null)
		{
			libraryNames.clear();
		}
		libraryNames = null;

		if (libraryClassNames != null)
		{
			libraryClassNames.clear();
		}
		libraryClassNames = null;
		
		vebComponent = null;
		dscProject = null;
		localRoot = null;
		
		if (includePaths != null)
		{
			includePaths.clear();
		}
		includePaths = null;
		
		if (libClassProperty != null)
		{
			libClassProperty.clear();
		}
		
		if (extraUniFiles != null)
		{
			extraUniFiles.clear();
		}
		extraUniFiles = null;
		moduleUniFile = null;
		
		libClassProperty = null;
		depexBuffer = null;
	}
}
