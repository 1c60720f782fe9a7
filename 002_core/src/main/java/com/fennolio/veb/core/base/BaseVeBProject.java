/*
 * Models one project described by a .VeB file: its files, components, groups, build settings,
 * platform (board flavor) selection and file overrides. load() is the entry point. It fixes the
 * path's case, hands this object to VeBFileParser to fill it, resolves component links, checks for
 * cyclic references and sorts groups. Files and components sit in vectors and also in lookup maps
 * keyed by trimmed, lowercased paths and reference names, so the add and remove methods keep both
 * in step. The overrides map links each original file to its override files ordered by rank.
 * writeLfoRegistry groups those overrides per SDL file, while validateOverriddenFiles,
 * restoreOverriddenFilesList and copyOverriddenFiles turn them into copy plans and run them. Two
 * flags, dirty and vebdirty, are kept apart and merged by getDirty().
 */
package com.fennolio.veb.core.base;

import com.fennolio.veb.core.CoreUtils;
import com.fennolio.veb.core.FileOverrideParser;
import com.fennolio.veb.core.ParserException;
import com.fennolio.veb.core.SDLModel;
import com.fennolio.veb.core.VeBComponent;
import com.fennolio.veb.core.VeBCorePluginActivator;
import com.fennolio.veb.core.VeBFileParser;
import com.fennolio.veb.core.VeBProject;
import com.fennolio.veb.core.XMLParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <code>BaseVeBProject</code> is a representation of a top level VeBNG project
 * identified by a .VeB file.
 */
public class BaseVeBProject {
	/**
	 * Every file in the project; addFile and removeFile keep it in step with vebFileMap, so
	 * changing it directly leaves path lookups stale.
	 */
	private Vector<BaseVeBFile> files;
	/**
	 * Missing files per owning component, kept in insertion order; removeMissingFiles drops a key
	 * once its list becomes empty.
	 */
	protected LinkedHashMap<Object, Vector<Object>> missingFiles;
	protected Vector<BaseVeBComponent> components;
	protected Vector<BaseVeBGroup> groups;
	protected Vector<VeBComponent> missingComponents;
	protected Vector<SDLModel> inActivePlatforms;


	protected String path;
	protected String projectType;
	protected String name;
	protected boolean dirty = false;
	protected String version ;
	protected String libPath ;	
	protected String build ;	
	protected String buildAll ;	
	protected String execCmdLine ;	
	protected String buildLog ;	
	protected String buildDir ;
	protected String moduleBuildDir ;
	protected String cleanCmd;
	protected String sourceControlURL;
	protected String boardFlavor;
	protected ArrayList<String> platformComponentList;

	/**
	 * Only stored and returned here; other code decides whether missing-file checks run.
	 */
	protected boolean checkMissingFiles;
	/**
	 * Set whenever an SDL-typed file or any component is added or removed, so callers can tell the
	 * SDL-related output must be written again.
	 */
	protected boolean isSaveLDL;

	protected String vebProjectPath;

	protected String fileName;

	/**
	 * Sorts FileOverrideInfo entries by ascending index; writeLfoRegistry sets that index to the
	 * owning component's position in components, so output follows component order.
	 */
	static class RankComparator implements Comparator<FileOverrideInfo> {

		public int compare(FileOverrideInfo one, FileOverrideInfo another) {
			long rank1 = one.getIndex();
			long rank2 = another.getIndex();
			if(rank1==rank2)return 0;
			else if(rank1>rank2)return 1;
			else return -1;
		}		
	}

	private String ssDBPath;
	private String ssProjPath;
	private String ssLabel;
	public static final String ORIGINAL_FOLDER = "Original";
	/**
	 * Set by most setters and add/remove methods, separately from dirty (set only through
	 * setDirty); getDirty reports true if either is set.
	 */
	protected boolean vebdirty = false;
	protected boolean aptioEDK2Project = false;
	private BaseDSCProject dscProject = null;
	protected Object eclipseProject;
	/**
	 * Maps an original file path to its override paths; addFileOverrides keeps each list ordered
	 * by the rank of the override file's first owner, lowest first.
	 */
	public HashMap<String,ArrayList<String>> overrides;
	private String projFileLocation;
	
	/**
	 * Each component is stored under its trimmed, lowercased full path and, when present, its
	 * trimmed, lowercased reference name, so findComponent accepts either.
	 */
	private HashMap<String, BaseVeBComponent> vebCompMap;
	/**
	 * Keyed by trimmed, lowercased full path, the same form findFileByPath builds for its lookup.
	 */
	private HashMap<String, BaseVeBFile>      vebFileMap;
	private ArrayList<BaseVeBComponent> componentErrorList;
	/**
	 * Stored and returned only; no method here reads it for its own logic.
	 */
	private boolean errMsgFlag = false; 
		
	/**
	 * Default constructor
	 */
	public BaseVeBProject() {
		this.path = "";
		this.fileName= "";
		this.projectType = "";
		this.name = "";
		this.version = "";
		this.libPath = "";
		this.build = "";	
		this.buildAll = "";	
		this.execCmdLine = "";	
		this.buildLog = "";	
		this.buildDir = "";
		this.moduleBuildDir = "";
		this.cleanCmd = "";
		this.sourceControlURL = "";
		this.boardFlavor = "";
		this.platformComponentList = new ArrayList<String>();
		this.dirty=false;
		this.components = new Vector<BaseVeBComponent>();
		this.groups = new Vector<BaseVeBGroup>();
		this.files = new Vector<BaseVeBFile>();		
		this.missingFiles = new LinkedHashMap<Object, Vector<Object>>();
		this.overrides = new HashMap<String, ArrayList<String>>();
		this.isSaveLDL = false;
		this.projFileLocation = "";
		this.vebCompMap = new HashMap<String, BaseVeBComponent>();
		this.vebFileMap = new HashMap<String, BaseVeBFile>();
        this.missingComponents = new Vector<VeBComponent>();
        this.inActivePlatforms = new Vector<SDLModel>();
	}

	/**
	 * Loads the Embedded project from the path specified.
	 * 
	 * @param prjPath - path location of VeB components
	 * @param prjFileName - name of the project (.VeB)
	 * @param isIgnoreLoadErrors - flag indicates whether during project load, the load errors are
	 *                             to be ignored.
	 */
	public boolean load(String prjPath, String prjFileName, boolean isIgnoreLoadErrors) throws Exception {
		// isLoadSuccess reports a missing component file or an unresolved sub-component reference,
		// unless the caller chose to ignore load errors.
		boolean isLoadSuccess = true;
		boolean isNoCIFMissed = true;
		boolean isNoUnresolvedRef = true;

		try {
			prjPath = CoreUtils.formatSlashInPath(prjPath);
			// Keeps the formatted path without the trailing separator as the fallback if case
			// resolution fails.
			String actualPrjPath = prjPath;
			if(!prjPath.endsWith(File.separator))
				prjPath += File.separator;

			// A file that does not exist at the exact path may differ only in letter case, so
			// CoreUtils.resolveCaseSensitivity is asked for the real full path.
			File file = new File(prjPath+ prjFileName);
			//restore actual file name if project path in case sensitive system is not same.
			if(file != null 
					&& !file.exists()){
				prjPath = CoreUtils.resolveCaseSensitivity(prjPath+prjFileName);
				//If file not resolved, do not change anything
				if(prjPath==null)
					prjPath = actualPrjPath;
				else{
					// Splits the resolved full path at its last separator. For example,
					// "/work/proj/Board.VeB" gives file name "Board.VeB" and path "/work/proj/",
					// keeping the trailing separator.
					prjFileName = prjPath.substring(prjPath.lastIndexOf(File.separator)+1);
					prjPath = prjPath.substring(0,prjPath.lastIndexOf(File.separator)+1);
				}
			}

			// Path and file name must be set before parsing because the parser reads them from
			// this object; setFileName needs a '.' in the name, or substring throws.
			setPath(prjPath);
			setProjLocation(prjPath);
			setFileName(prjFileName);

			// The parser fills this project's components, files and groups; its result is false
			// when a component file was missing.
			VeBFileParser vebFileParser = new VeBFileParser(this);
			isNoCIFMissed = vebFileParser.parseVebFile();
			// Resolves sub-component links and runs cycle detection; a cycle escapes as
			// ParserException even when isIgnoreLoadErrors is true.
			isNoUnresolvedRef = initComponents(false);
		    isLoadSuccess = (isNoCIFMissed && isNoUnresolvedRef) || isIgnoreLoadErrors;			
			sortGroups();
			// The setters called while loading set vebdirty, so both flags are cleared to show a
			// freshly loaded project as unchanged.
			dirty=false;
			vebdirty = false;
			return isLoadSuccess;
		} catch(Exception e){
			// Only the VeBProject subclass logs through the plugin activator; the exception is
			// rethrown in every case.
			if(this instanceof VeBProject)
				VeBCorePluginActivator.getDefault().logPluginError(e);
			throw e;
		}
	}

	/**
	 * Defined in the Base project for DSC file parsing. 
	 * 
	 * @param vebcomp - <code>BaseVeBComponent</code>
	 * @param filename 
	 * @return
	 */
	public Object getFileFromComponent(BaseVeBComponent vebcomp,
			String fileName) {
		// Checks in this order, with case-insensitive file names, and returns the first match: the
		// component itself, its own files, then each DSC component, its binary files and its
		// source files. Returns null if nothing matches.
		if(vebcomp.getFileName().equalsIgnoreCase(fileName))
			return vebcomp;
		for (BaseVeBFile vebFile : vebcomp.getBaseFiles()) {
			if(vebFile.getFileName().equalsIgnoreCase(fileName))
				return vebFile;
		}
		for (BaseDSCComponent dscComp : (Vector<BaseDSCComponent>) (Vector) vebcomp.getDSCComponents()) {
			if(dscComp.getFileName().equalsIgnoreCase(fileName))
				return dscComp;
			for (BaseDSCFile binaryFile : dscComp.getBinaryFile())	{
				if(binaryFile.getFileName().equalsIgnoreCase(fileName))
					return binaryFile;
			}
			// Iterates over a clone of the source-file vector rather than the live vector.
			for (BaseDSCFile sourceFile : ((Vector<BaseDSCFile>) dscComp.getSourceFiles().clone()))	{
				if(sourceFile.getFileName().equalsIgnoreCase(fileName))
					return sourceFile;
			}
		}
		return null;
	}

	/**
	 * Adds missing files to its list while parsing a ViB file.
	 * 
	 * @param component 
	 * @param file 
	 */
	public void addToMissingFiles(Object component, Object file) {
		// Creates the list for a new component lazily; a file already listed is not added twice,
		// and the map is written only when a file is actually added.
		Vector<Object> missingvebFiles = missingFiles.get(component);
		if(missingvebFiles==null)
			missingvebFiles = new Vector<Object> ();
		if(!missingvebFiles.contains(file)) {
			missingvebFiles.add(file);
			missingFiles.put(component, missingvebFiles);
		}
	}
	
	/**
	 * Removes a file from missing file list.
	 * 
	 * @param component
	 * @param file
	 */
	public void removeMissingFiles(Object component, Object file) {
		Vector<Object> missingvebFiles = missingFiles.get(component);
		if(missingvebFiles!=null) {
			missingvebFiles.remove(file);
			if(missingvebFiles.isEmpty())
				missingFiles.remove(component);
		}
	}

	/**
	 * Returns list of missing files.
	 * 
	 * @return LinkedHashMap<Object, Vector<Object>> 
	 */
	public LinkedHashMap<Object, Vector<Object>> getMissingFiles() {
		return missingFiles;
	}

	/**
	 * Add a file to the group.
	 * 
	 * @param groupName
	 * @param vebFile
	 */
	public void addFileToGroup(String groupName, BaseVeBFile vebFile) {
		// Creates, names and registers the group on first use, so callers need not create groups
		// beforehand.
		BaseVeBGroup vebGroup = null;
		vebGroup = findGroup(groupName);
		if(vebGroup==null){
			vebGroup = new BaseVeBGroup();
			vebGroup.setName(groupName);
			vebGroup.setVeBProject(this);
			addGroup(vebGroup);
		}
		vebGroup.addFile(vebFile);
		vebdirty=true;
	}

	/**
	 * Empties missing files list.
	 */
	public void emptyMissingFiles() {
		missingFiles.clear();
	}

	/**
	 * Returns project location 
	 * 
	 * @return String 
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Sets project location
	 * 
	 * @param path
	 */
	public void setPath(String path) {
		// Path is passed through CoreUtils.formatSlashInPath before it is stored; the same is done
		// for libPath, buildDir and the project location.
		path = CoreUtils.formatSlashInPath(path);
		this.path = path;
		vebdirty=true;
	}

	/**
	 * Finds whether a file exists with the <code>path</code> specified
	 * 
	 * @param path
	 * @return
	 */
	public BaseVeBFile findFileByPath(String path) {
		// Builds the key the same way addFile stores it (trimmed, lowercased), so the lookup
		// ignores case; a file added without a full path cannot be found here.
		path = CoreUtils.formatSlashInPath(path);
		return vebFileMap.get(path.trim().toLowerCase());
	}

	/**
	 * Adds specified file to the project.
	 * Always use this method to add the file. 
	 * 
	 * @param vebFile <code>BaseVeBFile</code> type object
	 */
	public void addFile(BaseVeBFile vebFile) {
		// A duplicate is ignored for both the list and the map, yet vebdirty is still set;
		// SDL-typed files also flag isSaveLDL.
		if(!files.contains(vebFile))	{
			files.add(vebFile);
			if(vebFile.getFullPath() != null)
				vebFileMap.put(vebFile.getFullPath().trim().toLowerCase(), vebFile);
		}
		vebdirty=true;
		if (vebFile.getFileType() != null 
				&& vebFile.getFileType().equalsIgnoreCase("sdl"))
			this.isSaveLDL=true;
	}

	/**
	 * Removes specified file from existing project.
	 * 
	 * @param vebFile 
	 */
	public void removeFile(BaseVeBFile vebFile) {
		// Removes the map entry under the same trimmed, lowercased key used by addFile.
		files.remove(vebFile);
		if(vebFile!=null && vebFile.getFullPath()!=null)
			vebFileMap.remove(vebFile.getFullPath().trim().toLowerCase());
		vebdirty=true;
		if (vebFile.getFileType() != null 
				&& vebFile.getFileType().equalsIgnoreCase("sdl")) {
			this.isSaveLDL=true;		}
	}

	/**
	 * Returns project location
	 * 
	 * @return String
	 */
	public String getProjLocation() {
		return vebProjectPath;
	}

	/**
	 * Sets project location
	 * 
	 * @param vebProjectPath 
	 */
	public void setProjLocation(String vebProjectPath) {
		vebProjectPath = CoreUtils.formatSlashInPath(vebProjectPath);
		this.vebProjectPath = vebProjectPath;
	}

	/**
	 * Return project file name.
	 * 
	 * @return String
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Set project file name.
	 * 
	 * @param fileName 
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
		// The name is the part before the last '.', lowercased by setName; for example "Board.VeB"
		// gives "board". A name with no '.' makes substring throw.
		setName(fileName.substring(0, fileName.lastIndexOf('.')));
		vebdirty=true;
	}

	/**
	 * Return project name.
	 * 
	 * @return String
	 */
	public String getName() {
		// The name is stored lowercased and lowercased again on read, so callers always get
		// lowercase.
		return this.name.toLowerCase();
	}

	/**
	 * Set project name.
	 * 
	 * @param name 
	 */
	public void setName(String name) {
		this.name = name.toLowerCase();
		vebdirty=true;
	}

	/**
	 * Initialize project components 
	 * @Param isSortEnabled  
	 * @return true, no unresolved reference in the components.
	 * @throws Exception 
	 */
	public boolean initComponents(boolean isSortEnabled) throws Exception {
		// For each component, marks it as platform if its reference name matches any
		// platform-component entry (ignoring case), clears its dirty flag and resolves its
		// sub-components. Then it checks for cycles and optionally sorts the components.
		boolean isNoUnresolvedRef = true;
		for (BaseVeBComponent vebComp : components) {
			for (String platformComp : getPlatformComponents()) {
				if (vebComp.getRefName().equalsIgnoreCase(
						platformComp.trim())) {
					vebComp.setPlatform(true);
				}
			}
			vebComp.setIsDirty(false);
			// If there is any unresolved reference in resolving
			// sub component names, then set isNoUnresolvedRef variable as
			// false.
			if (isNoUnresolvedRef) {
				isNoUnresolvedRef = vebComp.resolveSubComponents();
			} else {
				vebComp.resolveSubComponents();
			}
		}
		detectCyclicReferece();
		if (isSortEnabled)
			Collections.sort(components);
		return isNoUnresolvedRef;
	}

	/**
	 * Returns the component registered under the given reference name or path.
	 * 
	 * @param refName
	 */
	public BaseVeBComponent findComponent(String refName) {
		// Accepts either a full path or a reference name because addComponent registers both; a
		// null argument throws on trim().
		return vebCompMap.get(refName.trim().toLowerCase());
	}

	/**
	 * For every component and each sub-component name it lists, walks up the owner chain looking
	 * for that name.
	 */
	public void detectCyclicReferece() throws ParserException {
		for (BaseVeBComponent vebComp : components) {
			Vector<String> refNames = vebComp.getSubComponentNames();
			for (String refName : refNames) {
				detectCyclicReferece(refName, vebComp);
			}
		}
	}

	/**
	 * Recursively walks every owner upward from vebComponent; if an ancestor's reference name
	 * equals refName, the component would include its own parent. For example, A owns B and B
	 * lists A as a sub-component: checking B's name "A" finds owner A and throws.
	 */
	public void detectCyclicReferece(String refName,
			BaseVeBComponent vebComponent) throws ParserException {

		for (BaseVeBComponent owner : vebComponent.getOwners()) {
			if (owner.getRefName().equalsIgnoreCase(refName)) {
				ParserException parserException = new ParserException();
				parserException.setFileName(vebComponent.getFullPath());
				// Line and column are zero because the cycle is found from the component model,
				// not at a position in a file.
				parserException.setLineNumber(0);
				parserException.setColumnNumber(0);
				parserException
						.setErrorMessage("CyclicDepnedency Detected!!\n"
								+ vebComponent.getFullPath()
								+ " Referes its parent" + owner.getRefName());
				throw parserException;
			} else {
				detectCyclicReferece(refName, owner);
			}
		}
	}

	/**
	 * Sort groups alphabetically
	 */
	public void sortGroups() {
		// Groups are sorted by their own natural ordering.
		if(groups!=null)
			Collections.sort(groups);
	}

	/**
	 * Returns project version
	 */
	public String getVersion() {
		return version;
	}
	/**
	 * Sets version for the project
	 * 
	 * @param version
	 */
	public void setVersion(String version) {
		this.version = version;
		vebdirty=true;
	}

	/**
	 * Returns library path.
	 * 
	 * @return String
	 */
	public String getLibPath() {
		return libPath;
	}

	/**
	 * Sets library path.
	 * 
	 * @param libPath
	 */
	public void setLibPath(String libPath) {
		libPath = CoreUtils.formatSlashInPath(libPath);
		this.libPath = libPath;
		vebdirty=true;
	}

	/**
	 * Return build command
	 * 
	 * @return String
	 */
	public String getBuild() {
		return build;
	}

	/**
	 * Sets one time build command.
	 * 
	 * @param build 
	 */
	public void setBuild(String build) {
		this.build = build;
		vebdirty=true;
	}

	/**
	 * Return all build command
	 * 
	 * @return String
	 */
	public String getBuildAll() {
		return buildAll;
	}

	/**
	 * Set all build command
	 * 
	 * @param buildAll
	 */
	public void setBuildAll(String buildAll) {
		this.buildAll = buildAll;
		vebdirty=true;
	}

	/**
	 * Return exec command
	 * 
	 * @return String
	 */
	public String getExecCmdLine() {
		return execCmdLine;
	}

	/**
	 * Set exec command
	 * 
	 * @param execCmdLine 
	 */
	public void setExecCmdLine(String execCmdLine) {
		this.execCmdLine = execCmdLine;
		vebdirty=true;
	}

	/**
	 * Get Build Log.
	 * 
	 * @return String
	 */
	public String getBuildLog() {
		return buildLog;
	}

	/**
	 * Set Build Log.
	 * 
	 * @param buildLog 
	 */
	public void setBuildLog(String buildLog) {
		this.buildLog = buildLog;
		vebdirty=true;
	}

	/**
	 * Returns build directory
	 * 
	 * @return String
	 */
	public String getBuildDir() {
		return buildDir;
	}

	/**
	 * Returns module build directory
	 * 
	 * @return String
	 */
	public String getModuleBuildDir() {
		return moduleBuildDir;
	}

	/**
	 * Sets module build directory
	 * 
	 * @param moduleBuildDir
	 */
	public void setModuleBuildDir(String moduleBuildDir) {
		this.moduleBuildDir = moduleBuildDir;
	}

	/**
	 * Sets build directory.
	 * Always use this methods to set build directory.
	 * 
	 * @param buildDir 
	 */
	public void setBuildDir(String buildDir) {
		buildDir = CoreUtils.formatSlashInPath(buildDir);
		this.buildDir = buildDir;
		vebdirty=true;
	}

	/**
	 * Returns clean command
	 * 
	 * @return String
	 */
	public String getCleanCmd() {
		return cleanCmd;
	}

	/**
	 * Set clean command
	 * 
	 * @param cleanCmd 
	 */
	public void setCleanCmd(String cleanCmd) {
		this.cleanCmd = cleanCmd;
		vebdirty=true;
	}

	public String getSourceControl() {
		return sourceControlURL;
	}

	public void setSourceControl(String sourceControl) {
		this.sourceControlURL = sourceControl;
		vebdirty=true;
	}

	public String getBoardFlavor() {
		return boardFlavor;
	}

	public ArrayList<String> getPlatformComponents() {
		return this.platformComponentList;
	}

	/**
	 * The flavor is also registered, trimmed, in the platform-component list, so initComponents
	 * will mark the matching component as platform.
	 */
	public void setBoardFlavor(String boardFlavor) {
		this.boardFlavor = boardFlavor;
		addPlatformComponent(boardFlavor.trim());
		vebdirty=true;
	}

	public void addPlatformComponent(String platformFlavor) {
		// Blank values are ignored; the contains test uses the argument as given, while the stored
		// entry is trimmed.
		if (!platformFlavor.trim().isEmpty()
				&& !platformComponentList.contains(platformFlavor)) {
			this.platformComponentList.add(platformFlavor.trim());
			vebdirty = true;
		}
	}

	/**
	 * Unlike addPlatformComponent, this does not set vebdirty.
	 */
	public void removePlatformComponent(String platformFlavor) {
		if (this.platformComponentList.contains(platformFlavor))
			this.platformComponentList.remove(platformFlavor);
	}
	
	public void addAllPlatformComponents(List<String> platformFlavor) {
		// Fills the list only while it is empty; if any entry already exists, the argument is
		// ignored.
		if (this.platformComponentList != null && this.platformComponentList.isEmpty())
			this.platformComponentList.addAll(platformFlavor);
	}
	
	public String getProjectType() {
		return projectType;
	}

	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}

	public void addComponent(BaseVeBComponent vebComponent) {
		// A component already present is skipped; otherwise it is indexed under its full path and,
		// if not blank, its reference name.
		if (!components.contains(vebComponent)) {
			components.add(vebComponent);
			vebdirty = true;
			isSaveLDL = true;
			if (vebComponent.getFullPath() != null)
				vebCompMap.put(vebComponent.getFullPath().trim().toLowerCase(),vebComponent);
			if (vebComponent.getRefName() != null
					&& !vebComponent.getRefName().trim().isEmpty())
				vebCompMap.put(vebComponent.getRefName().trim().toLowerCase(),vebComponent);
		}
	}

	/**
	 * Enables checking of missing files.
	 * 
	 * @param checkMissingFiles 
	 */
	public void setCheckMissingFiles(boolean checkMissingFiles) {
		this.checkMissingFiles = checkMissingFiles;
	}

	/**
	 * Returns true if checking of missing files is enabled. 
	 * 
	 * @return boolean
	 */
	public boolean getCheckMissingFiles() {
		return this.checkMissingFiles;
	}

	/**
	 * Returns the group if exists, otherwise null.
	 * 
	 * @param name
	 * @return BaseVeBGroup
	 */
	public BaseVeBGroup findGroup(String name) {
		for (BaseVeBGroup vebgroup : groups) {
			if(vebgroup.getName().equalsIgnoreCase(name))
				return vebgroup;
		}
		return null;
	}

	/**
	 * Add the group to the Vector <groups>
	 * 
	 * @param vebGroup
	 */
	public void addGroup(BaseVeBGroup vebGroup) {
		groups.add(vebGroup);
		vebdirty=true;
	}

	/**
	 * Creates a group declared in the VeB file for the project.
	 * 
	 * @param groupValue
	 * @param groupName 
	 * @return BaseVeBGroup
	 */
	public BaseVeBGroup createVeBGroup(String groupValue, int groupName) {
		// The group is created and linked to this project but not added to groups; callers must
		// pass it to addGroup. The int parameter becomes the group id number.
		BaseVeBGroup group = new BaseVeBGroup();
		group.setName(groupValue.trim());
		group.setDeclaredInVeB(true);
		group.setGroupIdNumber(groupName);
		group.setVeBProject(this);
		return group;
	}

	/**
	 * Removes a component from the Vector <components>
	 * 
	 * @param vebComponent
	 */
	public void removeComponent(BaseVeBComponent vebComponent) {
		components.remove(vebComponent);
		vebdirty=true;
		isSaveLDL = true;
		// Both map keys are removed so the component cannot be found through either form.
		if(vebComponent!=null){
			if(vebComponent.getFullPath()!=null)
				vebCompMap.remove(vebComponent.getFullPath().trim().toLowerCase());
			if(vebComponent.getRefName()!=null)
				vebCompMap.remove(vebComponent.getRefName().trim().toLowerCase());
		}
	}

	/**
	 * Returns true if AptioEDK2Project is enabled.
	 * 
	 * @return boolean aptioEDK2Project
	 */
	public boolean isAptioEDK2Project() {
		return this.aptioEDK2Project;
	}

	/**
	 * Enables AptioEDK2Project.
	 * 
	 * @param aptioEDK2PrjEnable
	 */
	public void setAptioEDK2Project(boolean aptioEDK2PrjEnable) {
		this.aptioEDK2Project = aptioEDK2PrjEnable;

		// The DSC project is created only the first time the flag is enabled; disabling keeps the
		// existing one.
		if(this.dscProject==null && aptioEDK2PrjEnable)
			createDSCProject();
	}

	/**
	 * Creates DSC project for the VeB
	 */
	public void createDSCProject() {
		// Copies the current project location and Eclipse project, so those should be set before
		// the DSC project is created.
		dscProject = new BaseDSCProject();
		dscProject.setProjLocation(this.vebProjectPath);
		dscProject.setEclipseProject(this.getEclipseProject());
		setDSCProject(dscProject);
	}

	/**
	 * Returns DSC project of the respective VeB file.
	 * 
	 * @return BaseDSCProject
	 */
	public BaseDSCProject getDSCProject() {
		return this.dscProject;
	}

	/**
	 * Returns file if exists for the <code>fileName</code>
	 * 
	 * @param fileName
	 * @return
	 */
	public BaseVeBFile findFile(String fileName) {
		// Linear, case-insensitive match on file name only; when several files share a name in
		// different folders, the first added wins.
		for (BaseVeBFile vebFile : files) {
			if(vebFile.getFileName().equalsIgnoreCase(fileName))
				return vebFile;
		}
		return null;
	}

	/**
	 * Updates with DSC project
	 * 
	 * @param dscProject
	 */
	public void setDSCProject(BaseDSCProject dscProject) {
		this.dscProject = dscProject;
	}

	/**
	 * Gets eclipse project instance if running in eclipse environment.
	 * @return IProject
	 */
	public Object getEclipseProject() {
		return this.eclipseProject;
	}

	/**
	 * Sets eclipse porject instance if running in eclipse environment.
	 * @param eclipseProject IProject
	 */
	public void setEclipseProject(Object eclipseProject) {
		this.eclipseProject= eclipseProject;
	}

	public BaseVeBComponent createVeBComponent() {
		BaseVeBComponent vebComponent = new BaseVeBComponent();
		return vebComponent;
	}

	public Vector<VeBComponent> getMissingComponents() {
		return this.missingComponents;
	}

	public void setMissingComponents(Vector<VeBComponent> missingComponents) {
		this.missingComponents = missingComponents;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public boolean getDirty() {
		if (dirty || vebdirty) {
			return true;
		} else {
			return false;
		}
	}

	public Vector<BaseVeBComponent> getBaseComponents() {
		return this.components;
	}
	
	public Vector<SDLModel> getSDLModel() {
		// Components that are not platform-related always contribute their SDL files. Platform
		// components, or components whose first-owner chain leads to one, contribute only when a
		// board flavor is set and that platform is the active flavor.
		Vector<SDLModel> sdls = new Vector<SDLModel>();
		for (BaseVeBComponent vebComponent : components) {
			if (isPlatFormComponent(vebComponent, true, true)) {
				// platform components contribute only when they are the active board flavor
				if (!boardFlavor.isEmpty()
						&& isPlatFormComponent(vebComponent, false, true)) {
					getSDLFiles(vebComponent, sdls);
				}
			} else
				getSDLFiles(vebComponent, sdls);
		}
		return sdls;
	}

	public Vector<SDLModel> getSDLModelForInActivePlatforms() {
		// Reuses the same vector on each call and clears it first, so a result from an earlier
		// call changes when this method runs again.
		this.inActivePlatforms.removeAllElements();
        for (BaseVeBComponent vebComp : components) {
            if (isPlatFormComponent(vebComp, false, false))
                    getSDLFiles(vebComp, this.inActivePlatforms);
	}
        return this.inActivePlatforms;
	}

	public boolean isPlatFormComponent(BaseVeBComponent vebComponent,
			boolean isonlyPlatform, boolean isActive) {
		// A component that is not itself platform inherits the answer from its first owner only:
		// the return inside the loop ends it after one owner, and a component with no owners gives
		// false.
		boolean status = false;
		status = vebComponent.isPlatform();
		if (!status) {
			for (BaseVeBComponent owner : vebComponent.getOwners()) {
				return isPlatFormComponent(owner, isonlyPlatform,isActive);
			}
		}
		// With isonlyPlatform false, a platform component is further filtered by flavor. isActive
		// true keeps it only when its reference name equals boardFlavor (ignoring case), and false
		// keeps only the other platforms. For example, with flavor "BoardA", platform "BoardB"
		// passes only when isActive is false.
		if (!isonlyPlatform && status)
			status = isActive ? vebComponent.getRefName().equalsIgnoreCase(
					boardFlavor) : !vebComponent.getRefName().equalsIgnoreCase(
					boardFlavor);
		return status;
	}

	void getSDLFiles(BaseVeBComponent vebComponent, Vector<SDLModel> sdls) {
		// Every SDL model from this component carries the nearest ancestor's SDL path as its
		// parent, or "" when no ancestor has one.
		String parentSDLFile = "";
		parentSDLFile = findParentSDL(vebComponent);
		for (BaseVeBFile vebFile : vebComponent.getBaseFiles()) {
			if (vebFile.getFileType() != null
					&& vebFile.getFileType().equalsIgnoreCase("sdl")) {
				String filePath = vebFile.getFullPath();
				filePath = CoreUtils.formatSlashInPath(filePath);
				// Paths under the project path become relative. For example, project path "/p/"
				// and file "/p/a/b.sdl" gives "a/b.sdl".
				if (filePath.startsWith(this.getPath().trim()))
					filePath = filePath.substring(this.getPath().length());
				SDLModel sdlInfo = new SDLModel(parentSDLFile, filePath);
				// Avoids duplicate entries through SDLModel's equality, so a component reached
				// more than once adds each SDL only once.
				if (!sdls.contains(sdlInfo))
					sdls.add(sdlInfo);
			}
		}
	}

	/**
	 * Depth-first search through owners. The first owner that has an SDL-typed file returns that
	 * file's relative path; otherwise that owner's own owners are searched before the next owner.
	 * Returns "" when none is found.
	 */
	String findParentSDL(BaseVeBComponent vb) {
		String parentSDL = "";
		for (BaseVeBComponent vbp : vb.getOwners()) {
			for (BaseVeBFile vebFile : vbp.getBaseFiles()) {
				if (vebFile.getFileType() != null
						&& vebFile.getFileType().equalsIgnoreCase("sdl")) {
					String filePath = vebFile.getFullPath();
					filePath = CoreUtils.formatSlashInPath(filePath);
					if (filePath.startsWith(this.getPath().trim()))
						filePath = filePath.substring(this.getPath().length());
					return filePath;
				}
			}
			parentSDL = findParentSDL(vbp);
			if (!parentSDL.isEmpty())
				return parentSDL;
		}
		return parentSDL;
	}

	/**
	 * Returns the component's own first SDL-typed file as a project-relative path, or null if it
	 * has none.
	 */
	String findSDL(BaseVeBComponent baseVeB) {
		for (BaseVeBFile vebFile : baseVeB.getBaseFiles()) {
			if (vebFile.getFileType() != null
					&& vebFile.getFileType().equalsIgnoreCase("sdl")) {
				String filePath = vebFile.getFullPath();
				filePath = CoreUtils.formatSlashInPath(filePath);
				if (filePath.startsWith(this.getPath().trim()))
					filePath = filePath.substring(this.getPath().length());
				return filePath;
			}
		}
		return null;
	}
	/**
	 * Returns the component of the board flavor.
	 * @return
	 */
	public BaseVeBComponent getMainCIF() {
		return findComponentByName(this.boardFlavor);
	}

	/**
	 * Returns component represented by name specified.
	 * @param name
	 * @return
	 */
	public BaseVeBComponent findComponentByName(String name) {
		// Matches on reference name, ignoring case; null entries and components with a null name
		// are skipped.
		for (BaseVeBComponent vebComponent : this.components) {
			if(vebComponent!=null && vebComponent.getName()!=null && vebComponent.getRefName().equalsIgnoreCase(name))
				return vebComponent;
		}
		return null;
	}

	public BaseVeBComponent findComponentByPath(String fileName) {

		fileName = CoreUtils.formatSlashInPath(fileName);
		BaseVeBComponent vebComp = null;
		for (BaseVeBComponent vebComponent : getBaseComponents()) {
			// Linear scan comparing full paths while ignoring case, unlike the map-based
			// findComponent.
			if (vebComponent.getFullPath().equalsIgnoreCase(fileName)) {
				vebComp = vebComponent;
				break;
			}
		}
		return vebComp;
	}
	public HashMap<String, ArrayList<String>> getOverrides() {
		return overrides;
	}
	public void setFileOverrides(HashMap<String, ArrayList<String>> fileOverrides) {
		overrides = fileOverrides;
	}

	/**
	 * Inserts override into the list for filePath so the list stays ordered by the rank of each
	 * override file's first owning component. A file not found, or one without owners, counts as
	 * rank 0.
	 */
	public void addFileOverrides(String filePath, String override) {
		if(!overrides.containsKey(filePath)) {
			overrides.put(filePath, new ArrayList<String>());
		}
		long rank = 0,prevRank = 0;
		String path = this.vebProjectPath + override;
		BaseVeBFile vebFile = findFileByPath(path);
		if(vebFile != null) {
			if(vebFile.getOwners() != null && vebFile.getOwners().size() > 0)	{
				rank = vebFile.getOwners().get(0).getRank();
			}
		}
		int index = 0;
		 
		// Stops before the first existing entry with a higher rank, so equal ranks keep their
		// arrival order. For example, existing ranks [1, 3] and new rank 2 give index 1 and the
		// list [1, 2, 3]. When an entry's file is not found, prevRank keeps the previous entry's
		// rank.
		for(String overridePath:overrides.get(filePath)) {
			String tmppath = this.vebProjectPath + overridePath;
			BaseVeBFile tmpVebFile = findFileByPath(tmppath);
			if(tmpVebFile != null) {
				if(tmpVebFile.getOwners() != null && tmpVebFile.getOwners().size() > 0) {
					prevRank = tmpVebFile.getOwners().get(0).getRank();
				}
			}

			if(rank < prevRank){
				break;
			}
			index++;
		}
		overrides.get(filePath).add(index,override);

	}
	/**
	 * Parses SourceControl Attribute(SSURL)
	 * @param ssURL
	 * @param object can be Project, Component or FileInst
	 */

	public static void parseSSAttr(String ssURL ,Object object) {

		String ssBase = "";
		String ssPath = "";
		String ssLabel = "";

		// The URL has up to three ';'-separated parts: base, path and label. Backslashes become
		// '/' and repeated slashes are collapsed before splitting.
		if(ssURL != null && ssURL.trim().length()>0) {

			ssURL = ssURL.trim().replace("\\", "/");
			ssURL = BaseVeBProject.truncateRecursiveSlash(ssURL);
			StringTokenizer ssTokens = new StringTokenizer(ssURL,";");

			if(ssTokens.countTokens()>0) {
				ssBase = ssTokens.nextToken();
				// A base like "file:/db" has its prefix removed, giving "/db"; when the prefix is
				// "file", the base also becomes the default path. For example,
				// "file:/db;proj/x;v1" gives base "/db", path "proj/x" and label "v1".
				if(ssBase!=null && ssBase.length()>0 && ssBase.indexOf(':')!=-1) {
					String f = ssBase.substring(0,ssBase.indexOf(':'));
					ssBase = ssBase.substring(ssBase.indexOf(':')+1).trim();
					if(f.equalsIgnoreCase("file")) {
						ssPath = ssBase;
					}
				}
			}
			if(ssTokens.countTokens()>0)
				ssPath = ssTokens.nextToken();
			if(ssTokens.countTokens()>0)
				ssLabel = ssTokens.nextToken();

			// Only projects and components take the parsed values; any other object type is left
			// untouched.
			if(object instanceof BaseVeBProject)	{
				BaseVeBProject vebProject = (BaseVeBProject) object;
				vebProject.setSsDBPath(ssBase);
				vebProject.setSsProjPath(ssPath);
				vebProject.setSsLabel(ssLabel);
				vebProject.setSourceControl(ssURL);
			} else if(object instanceof BaseVeBComponent) {
				BaseVeBComponent vebComponent = (BaseVeBComponent) object;
				vebComponent.setSSPath(ssPath);
				vebComponent.setSSBase(ssBase);
				vebComponent.setSSLabel(ssLabel);
				vebComponent.setSSFullPath(ssURL);
			}
		}

	}

	/**
	 * Replace recurring slashes with single slash
	 * @param path 
	 * @return path
	 */
	public static String truncateRecursiveSlash(String path) {
		String formattedPath;
		// Each pass halves runs of doubled slashes, and recursion continues until a pass changes
		// nothing. For example, "a///b" becomes "a//b" and then "a/b".
		formattedPath = path.replace("//", "/");
		formattedPath = formattedPath.replace("\\\\", "\\");
		if(formattedPath.compareTo(path) !=0) {
			formattedPath = truncateRecursiveSlash(formattedPath);
		}
		return formattedPath;

	}
	public String getSsLabel() {
		return ssLabel;
	}

	public void setSsLabel(String ssLabel) {
		this.ssLabel = ssLabel;
	}

	public String getSsDBPath() {
		// Returns a trimmed value and never null.
		return this.ssDBPath!=null ? this.ssDBPath.trim() : "";
	}

	public void setSsDBPath(String ssDBPath) {
		this.ssDBPath = ssDBPath;
	}

	public String getSsProjPath() {
		return ssProjPath;
	}

	public void setSsProjPath(String ssProjPath) {
		this.ssProjPath = ssProjPath;
	}

	public byte[] prepareLfoRegistry(Hashtable<String,String> sdlFileOverrides, String fileName, boolean isSkipOutput) throws IOException,XMLParseException, ParserException{
		return writeLfoRegistry(sdlFileOverrides,fileName,isSkipOutput);
	}

	/**
	 * For each original name and each of its overrides, chained overrides are rejected first, and
	 * an entry is used only when tracing the name back through the map ends at the name itself.
	 * With sdlFileOverrides given, pairs are just collected there; otherwise they are grouped per
	 * owner SDL file into FileOverrideInfo entries.
	 */
	public byte[] writeLfoRegistry(Hashtable<String,String> sdlFileOverrides, String fileName, boolean isSkipOutput) throws IOException,XMLParseException, ParserException
	{
		FileOverrideInfo fileOverride = null;
		Vector<FileOverrideInfo> fileOverrideList = new Vector<FileOverrideInfo>();
		Iterator<String> iter = overrides.keySet().iterator();
		while(iter.hasNext()) {
			String name = iter.next();
			int listSize = overrides.get(name).size();
			for (int i = 0; i < listSize; i++) {
				String override = overrides.get(name).get(i);
				// Throws ParserException when this override is itself a key in the map, before any
				// output is produced.
				resolveDaisyChaining(override);
				String s = this.vebProjectPath + override;
				BaseVeBFile vebFile = findFileByPath(s);
				String str = checkIsSubsituted(name,overrides);
				if ((str.compareToIgnoreCase(name) == 0)&& (name != null && !name.isEmpty()) 
						&& (override != null && !override.isEmpty())){
					if (sdlFileOverrides != null) {
						// Collecting mode: a later override for the same name replaces the earlier
						// one in the table, and no FileOverrideInfo is built.
						sdlFileOverrides.put(name, override);
					}else {
						// The found flag is set once per override file and not reset for each
						// owner, so after one owner joins an existing SDL entry, later owners
						// never start new ones.
						boolean value = false;
						if(vebFile != null) {
							Vector<BaseVeBComponent> owners = vebFile.getOwners();
							for (int j = 0; j < owners.size(); j++) {
								BaseVeBComponent vebComp =  owners.elementAt(j);
								String sdlFile = findSDL(vebComp);
								if(sdlFile != null) {
									for(FileOverrideInfo file:fileOverrideList) {
										if(file.getSdlPath().equals(sdlFile)) {
											file.addFileInfo(name, override);
											value = true;
											break;
										}
									}
									// A new entry is started only for a non-platform owner or the
									// owner that is the active board flavor, so inactive platforms
									// add no new SDL entries.
									if(!value && (!vebComp.isPlatform() || vebComp.getRefName().equalsIgnoreCase(boardFlavor))){
										fileOverride = new FileOverrideInfo();
										fileOverride.setSdlPath(sdlFile);
										fileOverride.addFileInfo(name, override);
										fileOverride.setDisable(false);
										fileOverride.setIndex(components.indexOf(vebComp));
										fileOverrideList.add(fileOverride);
									}
								}else {
									System.out.println("Sdl file doesn't exists for the component - "+vebComp.getName());
								}
							}
						}
					}
				}
			}
		}
		// Orders entries by the owning component's position in components before writing or
		// encoding.
		Collections.sort(fileOverrideList, new RankComparator());
		if(isSkipOutput){
			// With isSkipOutput the encoded bytes are returned and nothing is written; in every
			// other path the method returns null.
			return FileOverrideParser.getByteArray(fileOverrideList);
		}
		else {
			if(!fileOverrideList.isEmpty()) {
				FileOverrideParser.saveFileOverride(fileName,fileOverrideList);
			}else {
				// With no overrides, any existing file is deleted and rewritten with the encoding
				// of the empty list, so entries from an earlier run do not remain.
				File file = new File(fileName);
				if(file.exists())
					file.delete();
				file.createNewFile();
				try (FileOutputStream fos = new FileOutputStream(file)) {
					fos.write(FileOverrideParser.getByteArray(fileOverrideList));
				}
			}
		}
		return null;
	}

	/**
	 * Rejects an override that is itself overridden. For example, with a.c overridden by b.c and
	 * b.c overridden by c.c, processing the override b.c throws.
	 */
	public void resolveDaisyChaining(String sName) throws ParserException {
		ArrayList<String> overrideInfos = new ArrayList<String>();
		overrideInfos = overrides.get(sName);
		if (overrideInfos != null){
			ParserException parserException = new ParserException();
			parserException.setFileName(this.vebProjectPath+sName);
			parserException.setLineNumber(0);
			parserException.setColumnNumber(0);
			parserException.setErrorMessage("Invalid File Override Operation!! " + overrideInfos +"Kindly remove it" );
			throw parserException;
		}
	}
	/**
	 * Collects components whose category is "Flavor", then returns true if a private flavor
	 * component holds a file at the given relative path. When checkOverrides is set, the file's
	 * overrides are tried first, then the path itself. It returns false for a null path or when
	 * there are no flavor components.
	 */
	public boolean checkFileInFlavor(String filePath, boolean checkOverrides){
		Vector<BaseVeBComponent> flavorComps = new  Vector<BaseVeBComponent>();
		if(filePath != null){
			for(BaseVeBComponent vebComponent:this.components){
				if(vebComponent.getCategory().equalsIgnoreCase("Flavor")) {
					flavorComps.add(vebComponent);
				}
			}
			if (flavorComps.size() > 0) {
				if (checkOverrides) {
					ArrayList<String> overrideInfos = new ArrayList<String>();
					String sOriginal = filePath;
					sOriginal = sOriginal.toLowerCase();

					// The lookup key is lowercased, so only override entries stored under
					// lowercase keys are found here.
					overrideInfos = overrides.get(sOriginal);
					if (overrideInfos != null) {
						for (String override : overrideInfos) {
							if (override != null && !override.isEmpty()) {
								for (BaseVeBComponent vebComponent : flavorComps) {
									if (vebComponent != null && vebComponent.getIsPrivate()) {
										if (vebComponent.findFileByRelPath(override)!= null)
											return true;
									}
								}
							}
						}
					}
				}
				for (BaseVeBComponent vebComponent : flavorComps) {
					if(vebComponent!=null && vebComponent.getIsPrivate()) {
						if(vebComponent.findFileByRelPath(filePath)!= null)
							return true;
					}
				}
			}else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Walks backward from name to a key whose override list contains it, again and again, until a
	 * name is no override of anything, and returns that root. For example, with {a:[b], b:[c]},
	 * starting at "c" goes to "b", then "a", and returns "a". The visited list stops a cycle by
	 * returning the first key seen twice.
	 */
	public String checkIsSubsituted(String name, HashMap<String,ArrayList<String>> fileOverrides) {
		Vector<String>chkCircularDepend = new Vector<String>();
		do {
			ArrayList<String> values = new ArrayList<String>();
			String orgFile = "";
			chkCircularDepend.add(name);
			Iterator<String> iter = fileOverrides.keySet().iterator();
			while(iter.hasNext()){
				String key = iter.next();
				values = fileOverrides.get(key);
				// When several keys list the same name, HashMap iteration order decides which key
				// is followed.
				if(values.contains(name)){
					orgFile = key;
					break;
				}
			}
			if(orgFile == null || orgFile.isEmpty()) {
				return name;
			}else if(chkCircularDepend.contains(orgFile)) {
				return orgFile;
			}else {
				name = orgFile;
			}
		}while(true);
	}
	public boolean isSaveLDL() {
		return this.isSaveLDL;
	}

	public void setSaveLDL(boolean isSaveLDL) {
		this.isSaveLDL = isSaveLDL;
	}

	public void setProjectFileLocation(String projFileLocation) {
		this.projFileLocation = projFileLocation;
	}

	public String getProjectFileLocation() {
		return this.projFileLocation;
	}

	/**
	 * The component is marked invalid and also added to the normal component list and maps, so
	 * lookups still find it.
	 */
	public void addMissingComponent(VeBComponent vebComponent) {
		if (!missingComponents.contains(vebComponent))
			missingComponents.add(vebComponent);
		vebComponent.setValid(false);
		addComponent(vebComponent);
	}
	public void destroy(){
		// Tears down the file list, maps, DSC project and cached lists and sets them to null.
		// Methods that use them throw NullPointerException afterwards, so the object cannot be
		// used again. Components and groups are left as they are.
		if(files!=null) {
			for (BaseVeBFile veBFile : files) 
				veBFile.destroy();
			files.clear();
		}
		files = null;
		ssDBPath = null;  
		ssProjPath = null;
		ssLabel = null;
		if(dscProject!=null)
			this.dscProject.destroy();
		dscProject = null;
		projFileLocation = null;
		if(this.vebCompMap!=null)
			this.vebCompMap.clear();
		this.vebCompMap = null;
		if(this.vebFileMap!=null)
			this.vebFileMap.clear();
		this.vebFileMap = null;
		if(this.componentErrorList!=null)
			this.componentErrorList.clear();		
		this.componentErrorList = null;
		if(inActivePlatforms!=null)
			inActivePlatforms.clear();
		inActivePlatforms=null;
	}

	/**
	 *  -	Original file shall be picked only if the file is disabled and there is no variant
	 *  -	Returns map contains variant Path with their respective Original Path   
	 * 
	 * @param  fileOverridelist
	 * @return overriddenMap (Variant Path, Original Path)
	 */
	public LinkedHashMap<String,String> validateOverriddenFiles(Vector<FileOverrideInfo> fileOverridelist){
		// Two passes over the list. Enabled entries go in first, and a later enabled entry with
		// the same variant key replaces an earlier one. Disabled entries then map their key to
		// "Original\key" only where no enabled variant claimed it. For example, disabled x.c with
		// no variant gives x.c mapped to "Original\x.c".
		LinkedHashMap<String,String> overriddenMap = new LinkedHashMap<String,String>();

		//collecting only variant
		for(FileOverrideInfo eachcomp:fileOverridelist){
			//Checking component is enabled or not.
			if(!eachcomp.isDisable()){
				Iterator<Map.Entry<String, String>> entries =
						eachcomp.getFileOverrideList().entrySet().iterator();
				while (entries.hasNext()) {
					Map.Entry<String, String> entry = entries.next();
					overriddenMap.put(entry.getKey(), entry.getValue());
				}
			}
		}

		//collecting only Original
		for(FileOverrideInfo eachcomp:fileOverridelist) {
			//Checking component is enabled or not.
			if(eachcomp.isDisable()){
				Iterator<Map.Entry<String, String>> entries =
						eachcomp.getFileOverrideList().entrySet().iterator();
				while (entries.hasNext()) {
					Map.Entry<String, String> entry = entries.next();
					// The backslash is used literally; copyOverriddenFiles later passes the
					// combined path through formatSlashInPath.
					String source = new StringBuilder(ORIGINAL_FOLDER).append("\\").
							append(entry.getKey()).toString();
					if(!overriddenMap.containsKey(entry.getKey()))
						overriddenMap.put(entry.getKey(), source);
				}
			}
		}

		return overriddenMap;
	}

	/**
	 *  -	Copies each source file of the map onto its destination under the project location
	 * 
	 * @param  overriddenMap (destination path, source path), both relative to the project location
	 * @param  projectLocation
	 */
	public void copyOverriddenFiles(Map<String,String> overriddenMap, String projectLocation){

		// Each key is a destination and each value a source, both relative to projectLocation and
		// simply appended to it, so projectLocation needs its trailing separator.
		System.out.println("Copying Override Files");
		String srcFilePath = "";
		String dstFilePath = "";

		File srcFile = null;
		File dstFile = null;
		//Now iterating overriddenMap. 
		for (Map.Entry<String, String> entry : overriddenMap.entrySet()) {
			dstFilePath = CoreUtils.formatSlashInPath(new StringBuilder(String.valueOf(projectLocation)).
					append(entry.getKey()).toString());
			srcFilePath = CoreUtils.formatSlashInPath(new StringBuilder(String.valueOf(projectLocation)).
					append(entry.getValue()).toString());

			srcFile = new File(srcFilePath);
			dstFile = new File(dstFilePath);

			// Failures are only printed; the loop carries on with the remaining entries and
			// nothing is thrown.
			boolean result = copyFileWithNameSpecified(srcFilePath,dstFilePath);
			if(result){
				// Copying the source timestamp makes the destination look unchanged compared with
				// its source.
				dstFile.setLastModified(srcFile.lastModified());
				System.out.println(" From: "+srcFilePath + " to : "+dstFilePath+"   :OK");
			}else {
				System.out.println(" From: "+srcFilePath + " to : "+dstFilePath+"   :Failed");
			}
		}
	}

	/**
	 * Returns false when the source does not exist, and true without copying when both paths are
	 * equal, ignoring case. Otherwise it creates the destination folder, makes the destination
	 * writable, copies through file channels and then sets the destination's writable flag to
	 * match the source.
	 */
	public static boolean copyFileWithNameSpecified(String srcFilePath, String dstFilePath) { 
		boolean isCopySuccessfull = true;
		File srcFile = null;
		File dstFile = null;
		// dstFilePath must contain File.separator, or substring(0, -1) throws.
		String dstFolder = dstFilePath.substring(0, dstFilePath.lastIndexOf(File.separator)); 
		FileChannel srcChannel = null;
		FileChannel dstChannel = null;
		srcFile = new File(srcFilePath);

		if(!srcFile.exists()) {
			return false;
		}

		if(!dstFolder.endsWith(File.separator) && !dstFolder.endsWith("/")) {
			dstFolder += File.separator;
		}

		// Returns true without copying when the source and the destination are the same file.
		if (srcFilePath.equalsIgnoreCase(dstFilePath) )	{
			return true;
		}

		dstFile = new File(dstFolder);
		if(!dstFile.exists()){
			dstFile.mkdirs();
		}
		dstFile = new File(dstFilePath);
		// Makes the destination writable so a read-only file left by an earlier copy can be
		// overwritten.
		dstFile.setWritable(true);
		try {
			srcChannel = new FileInputStream(srcFile).getChannel();
			dstChannel = new FileOutputStream(dstFile).getChannel(); 
			srcChannel.transferTo(0, srcChannel.size(), dstChannel);
		} catch (FileNotFoundException e) {
			isCopySuccessfull = false;
			System.out.println(" The system cannot find the file specified to copy");
		} catch (IOException e) {
			isCopySuccessfull = false;
			System.out.println(" IOException occurred while copying file");
		} finally {
			if(srcChannel != null && srcChannel.isOpen()) {
				try {
					srcChannel.close();
				} catch (IOException e) {
					System.out.println(" IOException occurred while closing the source file");
				} 
			}

			if(dstChannel != null && dstChannel.isOpen()) {
				try {
					dstChannel.close();
				} catch (IOException e) {
					System.out.println(" IOException occurred while closing the destination file");
				}
			} 
		}
		dstFile.setWritable(srcFile.canWrite());
		return isCopySuccessfull;
	}

	/**
	 * Maps every entry's key to "Original\key", whether the entry is enabled or not; the first
	 * occurrence of a key wins. Used to restore originals over overridden files.
	 */
	public LinkedHashMap<String,String> restoreOverriddenFilesList(Vector<FileOverrideInfo> fileOverridelist){

		LinkedHashMap<String,String> cleanMap = new LinkedHashMap<String,String>();
		//This map will be used for copy operation.
		//collecting only Original
		for(FileOverrideInfo eachcomp:fileOverridelist) {
			Iterator<Map.Entry<String, String>> entries =
					eachcomp.getFileOverrideList().entrySet().iterator();
			while (entries.hasNext()) {
				Map.Entry<String, String> entry = entries.next();
				String source = new StringBuilder(ORIGINAL_FOLDER).append("\\").
						append(entry.getKey()).toString();
				if(!cleanMap.containsKey(entry.getKey()))
					cleanMap.put(entry.getKey(), source);
			}
		}

		return cleanMap;
	}

	public void addErrorCifList(BaseVeBComponent vebComponent) {
		// Created lazily, so getErrorCifList returns null until the first error component is
		// added.
		if(componentErrorList == null)
			componentErrorList = new ArrayList<BaseVeBComponent>();
		componentErrorList.add(vebComponent);	
	}

	public ArrayList<BaseVeBComponent> getErrorCifList() {
		return componentErrorList;
	}
	
	public void setErrFlag(boolean flag) {
		this.errMsgFlag = flag;
	}
	
	public boolean getErrFlag() {
		return this.errMsgFlag;
	}
}
