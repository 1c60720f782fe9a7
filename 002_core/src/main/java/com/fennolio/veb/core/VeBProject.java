package com.fennolio.veb.core;

import com.fennolio.veb.core.base.BaseDSCComponent;
import com.fennolio.veb.core.base.BaseVeBComponent;
import com.fennolio.veb.core.base.BaseVeBFile;
import com.fennolio.veb.core.base.BaseVeBGroup;
import com.fennolio.veb.core.base.BaseVeBProject;
import com.fennolio.veb.core.dsc.DSCComponent;
import com.fennolio.veb.core.dsc.DSCFile;
import com.fennolio.veb.core.dsc.DSCProject;
import com.fennolio.veb.core.dsc.DSCProjectConstants;
import com.fennolio.veb.core.dsc.FileGroup;
import com.fennolio.veb.core.dsc.TargetConfigManager;
import com.fennolio.veb.core.dsc.ToolChainDefinitionManager;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.core.internal.resources.ResourceException;
import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;

/**
 * The VeBProject class is a container class which holds information about the
 * project. It contains references to VeBComponent, VeBFile and VeBGroup
 * objects.
 * 
 */
@SuppressWarnings("unchecked")
public class VeBProject extends BaseVeBProject implements IVeBEclipseProject {

	/** The components. */
	private Vector<VeBComponent> components;

	/** The files. */
	private Vector<VeBFile> files;

	/** The groups. */
	public Vector<VeBGroup> groups;

	private DSCProject dscProject = null;

	private TargetConfigManager targetConfigManager;

	private ToolChainDefinitionManager toolChainManager;

	private boolean isRemote;

	private String ssDBPath;

	private String ssProjPath;

	private String ssLabel;

	/**
	 * The writer shared by the save section methods. It is assigned in saveVeBProject.
	 */
	BufferedWriter bufWriter;
	
    ICProject cProject;

	private int ssStatus;

	private VeBComponent workComponent;

	/**
	 * The cache used by hasFlavorComponents, built on its first call.
	 */
	private Vector<VeBComponent> flavorComps;

	private SORGNL_PATH orignalPathObj;

	/**
	 * The lowercase names of SDL files accepted in the current getSDLModel pass.
	 */
	private Vector<String> sdlList;

	private boolean sdlError;

	/**
	 * Keys are the trimmed, lowercase full path and ref name of each valid component.
	 */
	private HashMap<String, VeBComponent> vebCompMap;

	/**
	 * Keys are the trimmed, lowercase full paths of the project files.
	 */
	private HashMap<String, VeBFile> vebFileMap;

	public Vector<VeBComponent> lstUpdateFile;

	public Vector<VeBComponent> lstAddFile;

	public Vector<VeBComponent> lstRemoveFile;

	public Vector<VeBFile> originalFileList;

	private Map<String, String> alldifferFileList;

	public Hashtable<String, Vector<ComponentDependency>> dependencyError;

	private Hashtable<String, Vector<ComponentDependency>> validationDependencyTable;

	private boolean isSetActiveConfiguration = true;

	/**
	 * Empty constructor - Constructor initializes component, file and group
	 * containers.
	 */
	public VeBProject() {
		// Strings start empty so the save and trim calls need no null checks. The build directory
		// defaults to "Build".
		super();
		name = "";
		fileName = "";
		path = "";
		version = "";
		libPath = "";
		build = "";
		buildAll = "";
		boardFlavor = "";
		cleanCmd = "";
		sourceControlURL = "";
		execCmdLine = "";
		buildLog = "";
		buildDir = "Build";
		projectType = "";
		components = new Vector<VeBComponent>();
		files = new Vector<VeBFile>();
		groups = new Vector<VeBGroup>();
		dirty = false;
		vebdirty = false;
		checkMissingFiles = false;
		ssLabel = "";
		// variable to hold work  component
		workComponent = null;
		// variable to hold flavor components
		flavorComps = null;

		sdlList = new Vector<String>();

		vebCompMap = new HashMap<String, VeBComponent>();
		vebFileMap = new HashMap<String, VeBFile>();

		originalFileList = new Vector<VeBFile>();

		ssStatus = 1;
		setAlldifferFileList(new HashMap<String, String>());
	}


	/**
	 * Add a file to the project.
	 * 
	 * @param vebFile
	 *            The vebFile to add
	 */
	public void addFile(BaseVeBFile vebFile) {
		// Duplicates are judged by VeBFile.equals. The path map keeps one file per lowercase
		// trimmed path.
		if (!files.contains((VeBFile) vebFile)) {
			files.add((VeBFile) vebFile);

			if (vebFile.getFullPath() != null)
				vebFileMap.put(vebFile.getFullPath().trim().toLowerCase(),
						(VeBFile) vebFile);
		}
		vebdirty = true;
		//if it is SDL file then need to regenerate LDL file
		if (vebFile.getFileType() != null
				&& vebFile.getFileType().equalsIgnoreCase("sdl")) {
			isSaveLDL = true;
		}
	}
	
	/**
	 * Remove file from the project.
	 * 
	 * @param vebFile
	 *            The vebFile to remove
	 */
	public void removeFile(BaseVeBFile vebFile) {
		files.remove((VeBFile) vebFile);

		if (vebFile.getFullPath() != null)
			vebFileMap.remove(vebFile.getFullPath().trim().toLowerCase());

		vebdirty = true;
		if (vebFile.getFileType() != null
				&& vebFile.getFileType().equalsIgnoreCase("sdl")) {
			isSaveLDL = true;
		}
	}

	public void removeGroup(VeBGroup vebGroup) {
		groups.remove(vebGroup);
		vebdirty = true;
	}

	/**
	 * Add the given file to project with group name.
	 * 
	 * @param groupName
	 *            The name of the group
	 * @param vebFile
	 *            The File to be added
	 */
	public void addFileToGroup(String groupName, BaseVeBFile vebFile) {
		VeBGroup vebGroup = null;

		// The group is created on first use. The name lookup ignores case.
		vebGroup = findGroup(groupName);
		if (vebGroup == null) {
			vebGroup = new VeBGroup();
			vebGroup.setName(groupName);
			vebGroup.setVeBProject(this);
			addGroup(vebGroup);
		}

		vebGroup.addFile((VeBFile) vebFile);
		vebdirty = true;
	}

	/**
	 * Add a group to the list. Overrides the base class's addGroup, so the groups that the .veb
	 * parser adds land here; this project's groups are VeBGroups (see createVeBGroup).
	 * 
	 * @param vebGroup
	 *            The group to add
	 */
	public void addGroup(BaseVeBGroup vebGroup) {
		groups.add((VeBGroup) vebGroup);
		vebdirty = true;
	}

	/**
	 * Sort group list alphabetically.
	 */
	public void sortGroups() {
		if (groups != null) {
			Collections.sort(groups);
		}
	}

	/**
	 * Find a group in the project.
	 * 
	 * @param name
	 *            The name of the group to find 
	 * @return The group found
	 */
	public VeBGroup findGroup(String name) {

		VeBGroup vebgroup = null;

		for (Iterator<VeBGroup> iterator = groups.iterator(); iterator
				.hasNext();) {
			vebgroup = (VeBGroup) iterator.next();
			if (vebgroup.getName().equalsIgnoreCase(name)) {

				return vebgroup;
			}
		}

		return null;
	}

	/**
	 * Load the project from the given file. The file extension is likely .veb .
	 * 
	 * @param fullPath
	 *            The filename and path of the file to load
	 */
	public void load(String fullPath) {
		String projectLocation = "";

		// The project file is split at File.separator below, so the path is normalized first.
		fullPath = CoreUtils.formatSlashInPath(fullPath);

		String vebProjectName = "";

		try {

			IProgressMonitor vebProgressMonitor = new NullProgressMonitor();
			IWorkspace vebWorkSapce;
			vebWorkSapce = ResourcesPlugin.getWorkspace();

			IProjectDescription vebProjectDescription = null;
			IWorkspaceRoot vebRoot = ResourcesPlugin.getWorkspace().getRoot();
			IProject vebProject = null;

			int separatorLocation = fullPath.lastIndexOf(File.separator);

			if (separatorLocation != -1) {
				projectLocation = fullPath.substring(0, separatorLocation + 1);

				setProjLocation(projectLocation);

				String projectFileName = fullPath
						.substring(separatorLocation + 1);
				// A file name without a '.' makes substring throw. The outer catch reports this as
				// a failed load. Example: ".../Board.veb" gives location ".../" and project name
				// "Board".
				int dotLocation = projectFileName.lastIndexOf('.');
				vebProjectName = projectFileName.substring(0, dotLocation);

				vebProject = vebRoot.getProject(vebProjectName);

				// An existing workspace project of the same name is removed so create() can
				// succeed. Its contents on disk are kept, because deleteContent is false.
				if (vebProject.exists()) {
					vebProject.delete(false, true, vebProgressMonitor);
				}

				vebProjectDescription = vebWorkSapce
						.newProjectDescription(vebProjectName);

				vebProject.create(vebProjectDescription, vebProgressMonitor);

				setEclipseProject(vebProject);

				// The project must be open before folders or links can be created in it.
				vebProject.open(IResource.BACKGROUND_REFRESH, vebProgressMonitor);

				// create folder in eclipse project and create a link to actual
				// folder
				IFolder projectFolder = vebProject.getFolder(vebProjectName);

				if (!projectFolder.exists()) {
					projectFolder
							.create(true, false, vebProgressMonitor);
				}
				// The folder inside the workspace project is linked to the real project directory.
				// REPLACE lets a reload repoint an existing link.
				projectFolder.createLink(new Path(projectLocation),
						IResource.REPLACE, vebProgressMonitor);
				setProjLocation(projectLocation);

				load(projectLocation, projectFileName, false);
			} else {
				VeBLogger.getInstance().log("\nProject loading failed");
			}
		} catch (IOException e) {
			VeBLogger.getInstance().log("\nProject loading failed");
			VeBCorePluginActivator.getDefault().logPluginError(e);
		} catch (Exception e) {
			VeBLogger.getInstance().log("\nProject loading failed");
			VeBCorePluginActivator.getDefault().logPluginError(e);
		}
	}

	/**
	 * Init components.
	 * 
	 * This will resolve all sub projects.
	 * 
	 * @param isSortEnabled
	 *            If true, sort the list of components.
	 */
	public boolean initComponents(boolean isSortEnabled) throws Exception {
		VeBComponent vebComp;

		boolean isNoUnresolvedRef = true;

		for (Iterator<VeBComponent> iterator = components.iterator(); iterator
				.hasNext();) {

			vebComp = (VeBComponent) iterator.next();
			// Platform membership is matched by ref name, ignoring case and surrounding spaces.
			for (Iterator<String> iterator2 = getPlatformComponents().iterator(); iterator2.hasNext();) {
				String platformComp = (String) iterator2.next();
				if (vebComp.getRefName().equalsIgnoreCase(platformComp.trim())) {
					vebComp.setPlatform(true);
				}
			}			
			vebComp.setIsDirty(false);
			// resolveSubComponents runs for every component even after a failure, so all
			// references get resolved. The result stays false once any component fails.
			if (isNoUnresolvedRef) {
				isNoUnresolvedRef = vebComp.resolveSubComponents();
			} else {
				vebComp.resolveSubComponents();
			}
		}

		// A cycle throws before sorting and orphan linking happen.
		detectCyclicReferece();

		if (isSortEnabled) {
			Collections.sort(components);
		}

		resolveOrphanList();
		return isNoUnresolvedRef;
	}

	public void resolveOrphanList() {
		for (Iterator<VeBComponent> iterator = components.iterator(); iterator
				.hasNext();) {
			VeBComponent vebComp = (VeBComponent) iterator.next();
			// Orphans are attached to their module parent by ref name. An orphan whose parent is
			// not found is left unattached.
			if (vebComp.getIsOrphan()) {
				VeBComponent moduleParent = findComponent(vebComp
						.getModuleParent());
				if (moduleParent != null) {
					moduleParent.addToOrphanComponentList(vebComp);
				}
			}
		}
	}

	/**
	 * Update OrphanComponent's module parent.
	 */
	public void updateModuleParent(String prevModuleParent, String currModuleParent,
			VeBComponent orphanComponent) {
		// Does nothing when both names are equal ignoring case. Missing parents are skipped.
		if (!prevModuleParent.equalsIgnoreCase(currModuleParent)) {
			VeBComponent prevParentComponent = findComponent(prevModuleParent);
			VeBComponent currParentComponent = findComponent(currModuleParent);
			if (prevParentComponent != null)
				prevParentComponent
						.removeFromOrphanComponentList(orphanComponent);
			if (currParentComponent != null)
				currParentComponent.addToOrphanComponentList(orphanComponent);
		}
	}

	/**
	 * The parse Source Safe Attributes.
	 * 
	 * @param ssURL
	 *            The SourceSafe URL
	 * @param object
	 *            The veb project or veb component
	 */
	public static void parseSSAttr(String ssURL, Object object) {
		// Splits a source-control string of the form "<scheme>: base;path;label". Backslashes
		// become "/" and runs of slashes are collapsed first, so a leading "//" is reduced as
		// well. Example: "SS: db;$/Chip;L2" gives base "db", path "$/Chip" and label "L2". "file:
		// C:/x" gives base and path "C:/x". StringTokenizer skips empty fields, so "SS: db;;L2"
		// puts "L2" in the path slot.
		StringTokenizer ssTokens;

		String ssBase = "";
		String ssPath = "";
		String ssLabel = "";

		String f = "";

		if (ssURL != null && ssURL.trim().length() > 0) {
			ssURL = ssURL.trim().replace("\\", "/");
			ssURL = truncateRecursiveSlash(ssURL);
			ssTokens = new StringTokenizer(ssURL, ";");

			if (ssTokens.countTokens() > 0) {
				ssBase = ssTokens.nextToken();

				if (ssBase != null && ssBase.length() > 0
						&& ssBase.indexOf(':') != -1) {
					// The text before the first ':' is the scheme and is dropped from the base. A
					// first field with no colon is kept whole as the base.
					f = ssBase.substring(0, ssBase.indexOf(':'));
					ssBase = ssBase.substring(ssBase.indexOf(':') + 1).trim();
					if (f.equalsIgnoreCase("file")) {
						ssPath = ssBase;
					}
				}
			}
			if (ssTokens.countTokens() > 0) {
				ssPath = ssTokens.nextToken();
			}
			if (ssTokens.countTokens() > 0) {
				ssLabel = ssTokens.nextToken();
			}
			// Any other object type is ignored, as are null and blank input.
			if (object instanceof VeBProject) {
				VeBProject vebProject = (VeBProject) object;
				vebProject.setSsDBPath(ssBase);
				vebProject.setSsProjPath(ssPath);
				vebProject.setSsLabel(ssLabel);
				vebProject.setSourceControl(ssURL);
			} else if (object instanceof VeBComponent) {
				VeBComponent vebComponent = (VeBComponent) object;
				vebComponent.setSSPath(ssPath);
				vebComponent.setSSBase(ssBase);
				vebComponent.setSSLabel(ssLabel);
				vebComponent.setSSFullPath(ssURL);
			}
		}
	}

	/**
	 * Checks for more than 1 consecutive slash/backslash in path and truncates
	 * them into a single consecutive slash/backslash.
	 * 
	 * @param path
	 *            The path to be validated and truncated
	 * @return String The modified path
	 */
	public static String truncateRecursiveSlash(String path) {
		// Repeats until nothing changes. For example, "a////b" becomes "a//b" and then "a/b".
		String formattedPath = path.replace("//", "/");
		formattedPath = formattedPath.replace("\\\\", "\\");
		if (formattedPath.compareTo(path) != 0) {
			formattedPath = truncateRecursiveSlash(formattedPath);
		}
		return formattedPath;
	}

	/**
	 * Save the project.
	 * 
	 * @return true, if successfully
	 */
	public boolean save() {

		boolean isSuccess = true;
		// Forcing vebdirty means every call rewrites the project file and visits the components.
		// Only components that are themselves dirty are written.
		vebdirty = true;

		try {
			if (dirty || vebdirty) {
				if (!saveVeBProject()) {
					isSuccess = false;
				}
				if (!saveComponents()) {
					isSuccess = false;
				}
			}
			// The flags are cleared even when a step returned false. They stay set only when an
			// exception escapes.
			dirty = false;
			vebdirty = false;

		} catch (Exception e) {
			isSuccess = false;
			VeBCorePluginActivator.getDefault().logPluginError(e);
		}
		return isSuccess;
	}

	boolean saveVeBProject() {
		boolean status = true;
		if (vebdirty || dirty) {
			IFile file = null;
			try {
				// The whole file is built in memory first and then written in one step. The
				// section writers all write to the shared bufWriter, so it must be assigned before
				// they run.
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				bufWriter = new BufferedWriter(new OutputStreamWriter(
						byteArrayOutputStream));
				if (bufWriter == null) {
					VeBLogger.getInstance().log("\nBuffer Writer Error");
				}

				saveProjectSection();

				// The groups section is only considered when groups exist. The files section is
				// written only when there are components.
				if (groups.size() > 0) {
					saveGroupsSection();
				}

				if (components.size() > 0) {
					saveFilesSection();
				}

				bufWriter.flush();

				// Without an Eclipse project the file is written directly to disk at the project
				// location. Missing parent folders are created and an existing read-only file is
				// made writable.
				if (this.getEclipseProject() == null) {
					File vebFile = new File(this.getProjLocation()
							+ File.separator + getFileName());

					if (!vebFile.exists()) {
						File parentFolder = vebFile.getParentFile();

						if ((parentFolder != null)
								&& (parentFolder.getName().trim().length() > 0)) {

							if (!parentFolder.exists()) {
								parentFolder.mkdirs();
							}
						}
					} else {
						vebFile.setWritable(true);
					}
					FileOutputStream fos = new FileOutputStream(vebFile);
					try {
						fos.write(byteArrayOutputStream.toByteArray());
					} finally {
						fos.close();
					}
				} else {
					// Inside the workspace the file lives under the folder that load linked to the
					// project directory, named after the file without its extension.
					file = ((IProject) this.getEclipseProject()).getFile(getFileName()
							.substring(0, getFileName().lastIndexOf('.'))
							+ "/"
							+ getFileName());
					if (!file.exists()) {
						prepareFolder((IFolder) file.getParent());
						file.create(new ByteArrayInputStream(
								byteArrayOutputStream.toByteArray()),
								IResource.FORCE, null);
					} else {
						ResourceAttributes attributes = file
								.getResourceAttributes();
						// A failure to clear read-only is only logged, and the write below is
						// still attempted. FORCE lets the write go ahead even when the resource is
						// out of sync with the disk.
						attributes.setReadOnly(false);

						try {
							file.setResourceAttributes(attributes);
						} catch (CoreException ce) {
							VeBLogger
									.getInstance()
									.log("\nUnable to clear the read only attribute of  "
											+ file.getName());
							VeBCorePluginActivator.getDefault().logPluginError(
									ce);
						}

						file.setContents(new ByteArrayInputStream(
								byteArrayOutputStream.toByteArray()),
								IResource.FORCE, null);
					}
				}

				bufWriter.close();
				status = true;

				// LDL output is regenerated only after SDL files or components changed. It is
				// generated twice, the second time as the auxiliary form.
				if (isSaveLDL) {
					LDLOutputManager outputManager = new LDLOutputManager(this);
					outputManager.generateLDL();
					outputManager.setIsAuxiliaryLDL(true);
					outputManager.generateLDL();
				}
			} catch (Exception e) {

				if (file != null) {
					// A ResourceException is reported as a permission problem. All other failures
					// are logged generically and make the method return false.
					if (e instanceof ResourceException) {
						VeBLogger.getInstance().log(
								"\nFile error updating " + file.getLocation()
										+ " Permission denied");
					} else {
						VeBLogger.getInstance().log(
								"\nFile error updating " + file.getLocation());
					}
				} else {
					VeBLogger.getInstance().log("\nFailed to save project");
				}
				VeBCorePluginActivator.getDefault().logPluginError(e);
				status = false;
			}
		}
		return status;
	}

	public static void prepareFolder(IFolder folder) {
		// Parents are created first, because a folder cannot be created under a missing parent.
		// The recursion stops at the project, which is not an IFolder. Errors are only logged.
		IContainer parent = folder.getParent();

		if (parent instanceof IFolder) {

			prepareFolder((IFolder) parent);
		}

		if (!folder.exists()) {
			try {
				folder.create(true, true, null);
			} catch (CoreException ex) {

				VeBLogger.getInstance().log(
						"Unable to create directory " + ex.getMessage());
			}
		}
	}

	/**
	 * Save the project section.
	 */
	private void saveProjectSection() {
		try {
			if (bufWriter != null) {

				// Keys are written only when their value is non-blank. Values are quoted except
				// version. An IOException is logged and the save continues.
				bufWriter.write("[project]");
				bufWriter.newLine();

				if ((getVersion()) != null
						&& (getVersion().trim().length() != 0)) {
					bufWriter.write("\tversion = " + getVersion());
					bufWriter.newLine();
				}

				if ((getLibPath()) != null
						&& (getLibPath().trim().length() != 0)) {
					bufWriter.write("\tLibPath = " + "\"" + getLibPath() + "\"");
					bufWriter.newLine();
				}

				if ((getBuild()) != null && (getBuild().trim().length() != 0)) {
					bufWriter.write("\tBuild = " + "\"" + getBuild() + "\"");
					bufWriter.newLine();
				}

				if ((getBuildAll()) != null
						&& (getBuildAll().trim().length() != 0)) {
					bufWriter
							.write("\tBuildAll = " + "\"" + getBuildAll() + "\"");
					bufWriter.newLine();
				}

				if ((getExecCmdLine()) != null
						&& (getExecCmdLine().trim().length() != 0)) {
					bufWriter.write("\tExecute = " + "\"" + getExecCmdLine()
							+ "\"");
					bufWriter.newLine();
				}

				if ((getBuildLog()) != null
						&& (getBuildLog().trim().length() != 0)) {
					bufWriter.write("\tBuildLog = " + "\"" + getBuildLog()
							+ "\"");
					bufWriter.newLine();
				}

				if ((getBuildDir()) != null
						&& (getBuildDir().trim().length() != 0)) {
					bufWriter
							.write("\tBuildDir = " + "\"" + getBuildDir() + "\"");
					bufWriter.newLine();
				}

				if ((sourceControlURL != null)
						&& (sourceControlURL.trim().length() != 0)) {
					bufWriter.write("\tSourceControl = " + "\""
							+ sourceControlURL + "\"");
					bufWriter.newLine();

				}
				// BoardFlavor stores the whole platform list, not boardFlavor itself, and is
				// written only when both are non-empty. Example: "A, B".
				if ((getPlatformComponentNameList() != null && !getPlatformComponentNameList()
						.isEmpty())
						&& ((getBoardFlavor() != null && !getBoardFlavor()
								.trim().isEmpty()))) {
					bufWriter.write("\tBoardFlavor = " + "\""
							+ getPlatformComponentNameList() + "\"");
					bufWriter.newLine();

				}

				if ((getProjectType() != null)
						&& (getProjectType().trim().length() != 0)) {
					bufWriter.write("\tProjectType = " + "\""
							+ getProjectType().trim() + "\"");
					bufWriter.newLine();
				}

				if ((getCleanCmd()) != null
						&& (getCleanCmd().trim().length() != 0)) {
					bufWriter
							.write("\tCleanCmd = " + "\"" + getCleanCmd() + "\"");
					bufWriter.newLine();
				}

				bufWriter.flush();
			}
		} catch (IOException e) {
			VeBCorePluginActivator.getDefault().logPluginError(e);
		}
	}

	/**
	 * Save the groups section.
	 * 
	 * @throws Exception
	 *             The exception
	 */
	void saveGroupsSection() throws Exception {
		boolean isGroupBegin = false;

		for (VeBGroup group : groups) {
			if (group.isDeclaredInVeB()) {
				// The header is written once, before the first group declared in the veb. Other
				// groups are omitted. Each line looks like 3= "Source".
				if (!isGroupBegin) {
					bufWriter.write("[groups]");
					bufWriter.newLine();
					isGroupBegin = true;
				}

				bufWriter.write(""
						+ Integer.toString(group.getGroupIdNumber()) + "= "
						+ "\"" + group.getName() + "\"");
				bufWriter.newLine();
			}
		}
	}

	/**
	 * get Groups Count Declared in VeB.
	 * 
	 * @return number of groups declared in Veb
	 */
	public int getGroupsCountDeclaredInVeB() {
		int counter = 0;

		for (VeBGroup group : groups) {
			if (group.isDeclaredInVeB()) {
				counter++;
			}
		}
		return counter;
	}

	/**
	 * Write the files section to the project file.
	 * 
	 * @throws Exception
	 *             The exception if failed to write file section
	 */
	void saveFilesSection() throws Exception {
		// A blank line separates this section from the previous one.
		bufWriter.newLine();
		bufWriter.write("[files]");
		bufWriter.newLine();
		VeBComponent vebComp = null;

		for (Iterator<VeBComponent> iterator = components.iterator(); iterator
				.hasNext();) {
			vebComp = (VeBComponent) iterator.next();
			writeCIFFiles(vebComp);
		}
	}

	boolean saveComponents() throws Exception {
		boolean status = true;
		VeBComponent vebComp = null;
		for (Iterator<VeBComponent> iterator = components.iterator(); iterator
				.hasNext();) {
			vebComp = (VeBComponent) iterator.next();
			if (vebComp.isValid()) {
				// The dirty flag is cleared even when save fails. A failed component is not
				// retried unless it is marked dirty again.
				if (vebComp.getIsDirty()) {
					if (!vebComp.save()) {
						status = false;
					}
					vebComp.setIsDirty(false);
				}
			}
		}
		return status;
	}

	void writeCIFFiles(VeBComponent vebComponent) throws Exception {
		String fileName = vebComponent.getFullPath();
		String localRoot = getComponentLocalRoot(vebComponent);
		String path = null;
		// The value side is Private, unquoted, for private components, a missing path or a literal
		// "private". Otherwise it is the quoted source-control path, with separators turned into
		// "/" when it starts with "SS".
		if (vebComponent.getIsPrivate()) {
			path = "Private";
		} else {
			path = vebComponent.getSSFullPath();
		}
		if (path == null || path.equalsIgnoreCase("private")) {
			path = "Private";
		} else {
			if (path.startsWith("SS")) {
				path = path.replace(File.separator, "/");
			}
			path = "\"" + path + "\"";
		}

		// A component under the project location is written relative to it. Example: location
		// "/w/p/" and "/w/p/Core/Core.cif" give "Core/Core.cif". The prefix test is
		// case-sensitive.
		if (fileName.startsWith(getProjLocation())) {
			fileName = fileName.substring(getProjLocation().length());
			if (fileName.startsWith(File.separator)) {
				fileName = fileName.substring(1);
			}
			bufWriter.write("\"" + fileName + "\"= " + path);
		} else {
			// Outside the project only the bare file name is kept, prefixed by the local root.
			// Example: "/ext/Chip.cif" with local root "Chip" gives "Chip/Chip.cif" on a "/"
			// platform.
			fileName = fileName.replace("\\",
					File.separator);
			fileName = fileName.substring(fileName.lastIndexOf(File.separator) + 1);
			if (fileName.startsWith(File.separator)) {
				fileName = fileName.substring(1);
			}
			bufWriter.write("\"" + localRoot + fileName + "\"= " + path);
		}
		bufWriter.newLine();
	}

	/**
	 * Return the project components.
	 * 
	 * @return components The project components
	 */
	public Vector<VeBComponent> getComponents() {
		return components;
	}

	/**
	 * Return the files in the project root directory.
	 * 
	 * @return the project files
	 */
	public Vector<VeBFile> getFiles() {
		return files;
	}

	/**
	 * Return the groups for the files such as C source, C headers etc.
	 * 
	 * @return the project groups
	 */
	public Vector<VeBGroup> getGroups() {
		return groups;
	}

	/**
	 * Find a specific component by name in the project.
	 * 
	 * @param refName
	 *            The reference name for the component to find
	 * @return the VeBComponent found, or null if none was found
	 */
	public VeBComponent findComponent(String refName) {
		// Paths and ref names share one map, so a lookup also matches a component whose full path
		// equals the given text.
		return vebCompMap.get(refName.trim().toLowerCase());
	}

	/**
	 * Detect cyclic reference.
	 * 
	 * @param refName
	 *            the ref name
	 * @param vebComponent
	 *            the veb component
	 * @throws ParserException
	 *             the parser exception
	 */
	public void detectCyclicReferece(String refName, VeBComponent vebComponent)
			throws ParserException {
		ParserException parserException;

		// Walks the owner chain upward. The check fails if any ancestor has the given ref name,
		// meaning a component lists an ancestor as a sub-component. No source position is known,
		// so the line and column are 0.
		for (VeBComponent owner : (Vector<VeBComponent>) vebComponent.getOwners()) {

			if (owner.getRefName().equalsIgnoreCase(refName)) {
				parserException = new ParserException();
				parserException.setFileName(vebComponent.getFullPath());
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
	 * Find a valid component in the project by its name.
	 * 
	 * @param name
	 *            The name for the component to find
	 * @return the VeBComponent found
	 */
	public VeBComponent findComponentByName(String name) {
		VeBComponent vebComponent;

		for (Iterator<VeBComponent> iterator = components.iterator(); iterator
				.hasNext();) {
			vebComponent = (VeBComponent) iterator.next();

			if (vebComponent.isValid() && (vebComponent.getName() != null)
					&& (vebComponent.getName().equalsIgnoreCase(name))) {
				return vebComponent;
			}
		}
		return null;
	}

	/**
	 * Check the project components for the dependencies of given cif file.
	 * 
	 * @param ssPath
	 *            The source safe path of the cif component which is to be found
	 * @return the VeBComponent found
	 */
	public VeBComponent findComponentBySSPath(String ssPath) {
		VeBComponent vebComponent;
		String compSSPath = "";

		for (Iterator<VeBComponent> iterator = components.iterator(); iterator
				.hasNext();) {
			vebComponent = (VeBComponent) iterator.next();

			if (vebComponent.isValid()) {
				// Private and public components build the lookup key differently, so ssPath must
				// use the same shape. For a private component the key is the source control URL
				// plus the path relative to the project, plus ";".
				if (vebComponent.getIsPrivate()) { // If Private creating the
													// SSPath Using its Full
													// Path
					compSSPath = this.getSourceControl()
							+ VeBComponent.getRelativePath(this.getPath(),
									vebComponent.getFullPath())
							+ ";";

					if (compSSPath
							.equalsIgnoreCase(ssPath)) {
						return vebComponent;
					}
				} else {
					// If Component is Public then using the SSFullPath
					compSSPath = vebComponent.getSSFullPath().replace(
							File.separator, "/");
					if (compSSPath.contains(";")) {
						compSSPath = compSSPath.substring(0, compSSPath
								.lastIndexOf(";"));
					}
					compSSPath = compSSPath + "/"
							+ vebComponent.getFileName()
							+ ";";

					if (compSSPath
							.equalsIgnoreCase(ssPath)) {
						return vebComponent;
					}

				}
			}
		}
		return null;
	}

	/**
	 * Add a component to components list.
	 * 
	 * @param vebComponent
	 *            The component to add to the list
	 */
	public void addComponent(BaseVeBComponent vebComponent) {
		// Already-listed components are not added again, but their map entries are refreshed. Only
		// new components mark the project and LDL output for saving.
		VeBComponent comp = (VeBComponent) vebComponent;

		if (!components.contains(comp)) {
			components.add(comp);
			vebdirty = true;
			isSaveLDL = true;
		}

		// Only valid components are put in the lookup map. Invalid ones stay in the list but
		// cannot be found by ref name or path.
		if (comp.isValid()) {
			if (vebComponent.getFullPath() != null) {
				vebCompMap.put(vebComponent.getFullPath().trim().toLowerCase(),
						(VeBComponent) vebComponent);
			}

			if (vebComponent.getRefName() != null
					&& !vebComponent.getRefName().trim().isEmpty()) {
				vebCompMap.put(vebComponent.getRefName().trim().toLowerCase(),
						(VeBComponent) vebComponent);
			}
		}
	}

	/**
	 * Find a specific component by path in the project.
	 * 
	 * @param path
	 *            The full path for the component to find
	 * @return the VeBComponent found
	 */
	public VeBComponent findComponentByPath(String path) {
		return vebCompMap.get((path.trim().toLowerCase()));
	}

	public void addtoMapbyRef(BaseVeBComponent vebComponent) {

		if (vebComponent.getRefName() != null
				&& !vebComponent.getRefName().trim().isEmpty()) {
			vebCompMap.put(vebComponent.getRefName().trim().toLowerCase(),
					(VeBComponent) vebComponent);
		}
	}

	public void addtoMapbyPath(BaseVeBComponent vebComponent) {

		if (vebComponent.getFullPath() != null) {
			vebCompMap.put(vebComponent.getFullPath().trim().toLowerCase(),
					(VeBComponent) vebComponent);
		}
	}

	public void removeFromMapbyPath(BaseVeBComponent vebComponent) {

		if (vebComponent.getFullPath() != null) {
			vebCompMap.remove(vebComponent.getFullPath().trim().toLowerCase());
		}
	}

	public void addVebFiletoMapbyPath(BaseVeBFile vebFile) {

		if (vebFile.getFullPath() != null) {
			vebFileMap.put(vebFile.getFullPath().trim().toLowerCase(),
					(VeBFile) vebFile);
		}
	}

	public void removeVebFileFromMapbyPath(BaseVeBFile vebFile) {

		if (vebFile.getFullPath() != null) {
			vebFileMap.remove(vebFile.getFullPath().trim().toLowerCase());
		}
	}

	/**
	 * Find a specific component by Location in the project.
	 * 
	 * @param folderLocation
	 *            The full path for the component to find
	 * @return the Vector of VeBComponent found
	 */
	public Vector<VeBComponent> findComponentByLocation(String folderLocation) {
		VeBComponent vebComponent;
		String currCompLocation;

		Vector<VeBComponent> componentsFound = new Vector<VeBComponent>();

		// Both sides are brought to File.separator, one level of doubled separators is collapsed,
		// and the trailing separator is removed before comparing. Example: folder "C:/p/Core/"
		// matches "C:\p\Core\Core.cif" on Windows. Only components directly in that folder match.
		if (File.separator.equalsIgnoreCase("\\")) {
			folderLocation = folderLocation.replace("/",
					File.separator);
		} else {
			folderLocation = folderLocation.replace("\\",
					File.separator);
		}

		folderLocation = folderLocation.replace(File.separator + File.separator, File.separator);

		if (folderLocation.endsWith(File.separator)) {
			folderLocation = folderLocation.substring(0, folderLocation
					.length() - 1);
		}
		for (Iterator<VeBComponent> iterator = components.iterator(); iterator
				.hasNext();) {
			vebComponent = (VeBComponent) iterator.next();
			if (!vebComponent.isValid()) {
				continue;
			}
			currCompLocation = vebComponent.getFullPath();

			if (File.separator.equalsIgnoreCase("\\")) {
				currCompLocation = currCompLocation.replace("/",
						File.separator);
			} else {
				currCompLocation = currCompLocation.replace(
						"\\", File.separator);
			}
			
		
			currCompLocation = currCompLocation.replace(File.separator + File.separator, File.separator);

			// A component path without a separator has no folder and is skipped.
			if (currCompLocation.lastIndexOf(File.separator) != -1) {
				currCompLocation = currCompLocation.substring(0, currCompLocation.lastIndexOf(File.separator));
			} else {
				continue;
			}
			if (currCompLocation.endsWith(File.separator) || currCompLocation.endsWith("\\") || currCompLocation.endsWith("/")) {
				currCompLocation = currCompLocation.substring(0, currCompLocation
						.length() - 1);
			}
			if (folderLocation.equalsIgnoreCase(currCompLocation)) {
				componentsFound.add(vebComponent);
			}
		}
		return componentsFound;
	}

	/**
	 * Remove a VeBComponent from the project.
	 * 
	 * @param vebComponent
	 *            the veb component to remove from the project
	 */
	public void removeComponent(VeBComponent vebComponent) {
		// The missing-file entry removed is the one in the active project, which need not be this
		// project.
		components.remove(vebComponent);

		if (vebComponent != null) {
			if (vebComponent.getFullPath() != null) {
				vebCompMap.remove(vebComponent.getFullPath().trim()
						.toLowerCase());
			}
			if (vebComponent.getRefName() != null)
				vebCompMap
						.remove(vebComponent.getRefName().trim().toLowerCase());
		}

		if ((VeBCorePluginActivator.getDefault().getActiveProject()) instanceof VeBProject) {
			((VeBProject) (VeBCorePluginActivator.getDefault()
					.getActiveProject()))
					.removeComponentFromMissingList(vebComponent);
		}

		vebdirty = true;
		isSaveLDL = true;
	}

	/**
	 * Get the sdl file list for the project.
	 * 
	 * @return the vector containing sdl list for the project
	 */
	public Vector<SDLModel> getSDLModel() {
		VeBComponent vebComponent;
		Vector<SDLModel> sdls = new Vector<SDLModel>();

		// The accepted-name list is shared by all components in one pass and rebuilt on each call.
		// Files already taken by an earlier component are skipped.
		sdlList.removeAllElements();

		for (Iterator<VeBComponent> iterator = components.iterator(); iterator
				.hasNext();) {
			vebComponent = (VeBComponent) iterator.next();
			if (!vebComponent.isValid()) {
				continue;
			}

			// A component that passes the first platform test is only included when a board flavor
			// is set and it also passes the second test.
			if (isPlatFormComponent(vebComponent, true, true)
					&& (boardFlavor.isEmpty()
					|| !isPlatFormComponent(vebComponent, false, true))) {
				continue;
			}

			getSDLFiles(vebComponent, sdls, false);

		}

		return sdls;

	}

	/**
	 * get SDL Files for the Components.
	 * 
	 * @param vebComponent
	 *            the VeBComponent
	 * @param sdls
	 *            SDLModel information
	 * @param isForLFORegistry if true, sdl files are added without checking the sdl list
	 */
	public void getSDLFiles(VeBComponent vebComponent, Vector<SDLModel> sdls, boolean isForLFORegistry) {
		String parentSDLFile = "";
		VeBFile vebFile;
		String filePath;
		SDLFileAttr sdlFileAttr;
		SDLModel sdlInfo;
		parentSDLFile = findParentSDL(vebComponent);

		for (Iterator<VeBFile> iterator2 = vebComponent.getFiles().iterator(); iterator2
				.hasNext();) {
			vebFile = (VeBFile) iterator2.next();
			if ((vebFile.getFileType() != null)
					&& (vebFile.getFileType().equalsIgnoreCase("sdl"))) {
				filePath = vebFile.getFullPath();

				filePath = CoreUtils.formatSlashInPath(filePath);

				// Paths under the project root become relative to it. Example: root "/w/p/" and
				// "/w/p/Core/Core.sdl" give "Core/Core.sdl".
				if (filePath.startsWith(this.getPath().trim())) {
					filePath = filePath.substring(this.getPath().length());
				}
				sdlFileAttr = new SDLFileAttr(filePath, parentSDLFile);

				// The LFO registry path bypasses duplicate and override filtering and takes every
				// SDL file of the component.
				if (isForLFORegistry || checkCanAddToSDLList(sdlFileAttr, sdlList)) {

					sdlInfo = new SDLModel(sdlFileAttr.getParentSDLFile(),
							sdlFileAttr.getFilePath());

					sdlInfo.setPrivate(vebComponent.getIsPrivate() || vebComponent.isBoardFlavor());
					sdls.add(sdlInfo);
				}
			}
		}
	}

	/**
	 * Checks whether the sdl file can be added to the sdl list, resolving its
	 * overrides and recording the resolved names in the list.
	 * 
	 * @return true if the file was added
	 */
	public boolean checkCanAddToSDLList(SDLFileAttr sdlFileAttr,
			Vector<String> sdlList) {
		// Decides whether an SDL file joins the current list and, as a side effect, rewrites
		// sdlFileAttr to the file's final override and records lowercase names in sdlList. Example
		// with overrides {a.sdl:[b.sdl], b.sdl:[c.sdl]}, no flavor files and an empty list: a.sdl
		// follows a to b to c, "c.sdl" and "a.sdl" are added, the path becomes c.sdl and true is
		// returned. A later call for b.sdl then returns false, because b.sdl traces back to a.sdl,
		// which is already listed.
		String sName = "";
		String name = "";
		String str = "";
		boolean found = true;
		String sTmp;
		String orgName;
		boolean foundCycle = false;
		ArrayList<String> overrideInfos;
		Vector<String> chkCircularDepend = new Vector<String>();

		sName = sdlFileAttr.getFilePath();
		String parent = sdlFileAttr.getParentSDLFile();

		name = sName;
		name = name.toLowerCase();

		if (sdlList.contains(name)) {
			return false;
		}

		// The file is also rejected when the file it replaces is already listed. That original is
		// found by walking the override map backwards.
		str = checkIsSubsituted(sName, overrides);
		if (str.compareToIgnoreCase(sName) != 0) {
			str = str.toLowerCase();
			if (sdlList.contains(str)) {
				return false;
			}
		}

		while (found == true) {
			orgName = sName;

			overrideInfos = new ArrayList<String>();
			// A name present in a flavor component ends the chain here; that file is kept and not
			// followed to its overrides.
			if (checkFileInFlavor(sName, false)) {
				break;
			}

			chkCircularDepend.add(orgName.toLowerCase());

			// The lookup uses the exact-case path, while every sdlList check uses lowercase. The
			// override map's keys must match the case of the paths passed in.
			overrideInfos = overrides.get(orgName);

			if (overrideInfos == null) {
				sTmp = sName;
				sTmp = sTmp.toLowerCase();
				if (sdlList.contains(sTmp)) {
					found = false;
				}
				break;
			}

			// When a file has several overrides, the last non-empty entry becomes the next name.
			// An entry that is already listed rejects the whole file.
			for (String override : overrideInfos) {
				if (override == null || override.isEmpty()) {
					continue;
				}
				String temp = override;
				temp = temp.toLowerCase();
				if (sdlList.contains(temp)) {
					found = false;
					break;
				}

				sdlFileAttr.setFilePath(override);
				sName = override;

				override = override.toLowerCase();
				if (chkCircularDepend.contains(override)) {
					foundCycle = true;
					break;
				}

			} // End of for
			// The loop goes on down the chain only while nothing was rejected and no repeat was
			// seen. A repeat keeps the last name reached.
			if (found == true && foundCycle == false && !sName.equals(orgName)) {
				continue;
			} else {
				break;
			}
		}

		chkCircularDepend.removeAllElements();
		if (found == false) {
			return false;
		}

		sTmp = sName;
		sTmp = sTmp.toLowerCase();

		// Both the resolved name and the requested name are recorded. This stops either one from
		// being added again later in the same pass.
		sdlList.add(sTmp);

		if (sName.compareToIgnoreCase(name) != 0) {
			sdlList.add(name);
		}

		if (parent != null && !parent.isEmpty()) {
			// The parent is also moved to its final override, so the model points at the file that
			// is actually used.
			sdlFileAttr.setParentSDLFile(resolveFinalOverride(parent));
		}

		return true;
	}

	/**
	 * Check is subsituted.
	 * 
	 * @param name
	 *            the name of file
	 * @param fileOverrides the hash map of overriden file and override map
	 * @return the string
	 */
	public String checkIsSubsituted(String name,
			HashMap<String, ArrayList<String>> fileOverrides) {
		// Walks backwards from a file to the file it overrides, and repeats until no entry lists
		// the name or a name comes back. Example: {a:[b], b:[c]} with "c" gives "a". A name that
		// overrides nothing is returned unchanged. Matching is case-sensitive.
		ArrayList<String> values;
		String key, orgFile = "";
		Vector<String> chkCircularDepend = new Vector<String>();

		do {

			values = new ArrayList<String>();

			orgFile = "";

			chkCircularDepend.add(name);

			for (Iterator<String> iter = fileOverrides.keySet().iterator(); iter
					.hasNext();) {
				key = iter.next();

				values = fileOverrides.get(key);

				if (values.contains(name)) {
					orgFile = key;
					break;
				}
			}

			if (orgFile == null || orgFile.isEmpty()) {
				break;
			}

			name = orgFile;

		} while (!chkCircularDepend.contains(name));

		return name;
	}

	/**
	 * Resolve final override file path.
	 * 
	 * @param sName
	 *            the overriden file name
	 */
	public String resolveFinalOverride(String sName) {
		// Follows overrides forward to the file finally in effect. It stops at a file present in a
		// flavor component, at a file with no overrides, or when a lowercase name repeats. With
		// {a:[b], b:[c]}, "a" gives "c". When a file has several overrides, the last non-empty one
		// is followed.
		boolean bTry = true;
		ArrayList<String> overrideInfos;
		Vector<String> chkCicularDepend = new Vector<String>();

		overrideInfos = new ArrayList<String>();

		while (bTry) {
			String orgName = sName;
			// If the file from SdlOverrides is present in an active platform,
			// then take it as the final override.
			if (checkFileInFlavor(sName, false)) {
				return sName;
			}
			orgName = orgName.toLowerCase();
			chkCicularDepend.add(orgName);
			overrideInfos = overrides.get(sName);

			if (overrideInfos == null) {
				return sName;
			}

			for (String override : overrideInfos) {
				if (override == null || override.isEmpty()) {
					continue;
				}
				sName = override;

				override = override.toLowerCase();

				if (chkCicularDepend.contains(override)) {
					bTry = false;
					break;
				}
			}
			if (sName.equalsIgnoreCase(orgName)) {
				bTry = false;
			}
		}

		return sName;
	}

	/**
	 * Find parent sdl file path.
	 * 
	 * @param vb
	 *            the VeBComponent
	 */
	public String findParentSDL(VeBComponent vb) {
		// Depth-first search upward for an SDL file. The first owner that has one directly wins.
		// Otherwise the value from the last owner's ancestors is returned, even if it is empty. A
		// component with no owners gives "".
		String parentSDL = "";
		VeBComponent vbp;
		VeBFile vebFile;

		for (Iterator<VeBComponent> iterator = vb.getOwners().iterator(); iterator
				.hasNext();) {
			vbp = (VeBComponent) iterator.next();

			for (Iterator<VeBFile> iterator2 = vbp.getFiles().iterator(); iterator2
					.hasNext();) {
				vebFile = (VeBFile) iterator2.next();
				if ((vebFile.getFileType() != null)
						&& (vebFile.getFileType().equalsIgnoreCase("sdl"))) {
					String filePath = vebFile.getFullPath();

					if (File.separator.equalsIgnoreCase("\\")) {
						filePath = filePath.replace("/",
								File.separator);
					} else {
						filePath = filePath.replace("\\",
								File.separator);
					}

					if (filePath.startsWith(this.getPath().trim())) {
						filePath = filePath.substring(this.getPath().length());
					}

					return filePath;
				}
			}

			parentSDL = findParentSDL(vbp);
		}

		return parentSDL;
	}

	/**
	 * get local root for Component.
	 * 
	 * @param vebComponent
	 *            the VeBComponent
	 */
	String getComponentLocalRoot(VeBComponent vebComponent) {
		String localRoot = "";

		if (vebComponent != null) {
			localRoot = vebComponent.getLocalRoot();

			// A trailing separator is added so that the file name can be appended directly.
			// Example: "Chip" gives "Chip/". A missing root gives "".
			if ((localRoot == null) || (localRoot.isEmpty())) {
				localRoot = "";
			} else {
				localRoot = localRoot.trim();
				if (!localRoot.endsWith(File.separator)) {
					localRoot = localRoot + File.separator;
				}
			}
		}
		return localRoot;
	}

	/**
	 * Find a specific file in the project.
	 * 
	 * @param fileName
	 *            The file name
	 * @return the vebFile object if found or null if not found
	 */
	public VeBFile findFile(String fileName) {
		VeBFile vebFile;

		for (Iterator<VeBFile> iterator = files.iterator(); iterator.hasNext();) {
			vebFile = (VeBFile) iterator.next();
			// Only project-level files are searched, by bare file name, and the first match wins.
			if (vebFile.getFileName().equalsIgnoreCase(fileName)) {
				return vebFile;
			}
		}

		return null;
	}
	
	/**
	 * Find a specific file in the project by full path.
	 * 
	 * @param path
	 *            The full path of the file
	 * @return the vebFile object if found or null if not found
	 */
	public VeBFile findFileByPath(String path) {
		
		path = CoreUtils.formatSlashInPath(path);
		// Only files registered through addFile or addVebFiletoMapbyPath can be found here, using
		// a normalized lowercase path.
		return vebFileMap.get((path.trim().toLowerCase()));
	}

	/**
	 * findFilesByRelPath finds files by the relative path of the files.
	 * 
	 * @param relPath
	 *            The relative path of the file
	 * @return the Vector of files found, empty if none
	 */
	public Vector<VeBFile> findFilesByRelPath(String relPath) {
		
		Vector<VeBFile> filesList = new Vector<VeBFile>();
		for (VeBFile file : files) {
			// The project path is joined directly to relPath, so it must end with a separator.
			// Example: "/w/p/" plus "Core/x.c".
			String fullPath = path + relPath; 
			if (file.getFullPath() != null && file.getFullPath().equalsIgnoreCase(fullPath)) {
				filesList.add(file);
			}
		}
		return filesList;
	}
	
	/**
	 * Return the project name.
	 * 
	 * @return the project name
	 */
	public String getName() {
		return name.toLowerCase();
	}

	/**
	 * Set the project name.
	 * 
	 * @param name
	 *            the name of the project
	 */
	public void setName(String name) {
		// The name is always stored lowercase, so workspace lookups use the lowercase form.
		this.name = name.toLowerCase();
		vebdirty = true;
	}

	/**
	 * Return the boardFlavor.
	 * 
	 * @return the boardFlavor
	 */
	public String getBoardFlavor() {
		return boardFlavor;
	}

	/**
	 * Sets the boardFlavor.
	 * 
	 * @param boardFlavor
	 *            The boardFlavor to set
	 */
	public void setBoardFlavor(String boardFlavor) {
		this.boardFlavor = boardFlavor.trim();
		// A list with at most one entry is replaced by the new flavor. Longer lists keep their
		// entries and gain this one.
		if (getPlatformComponents().size() <= 1) {
			this.platformComponentList.clear();
		}
		addPlatformComponent(boardFlavor.trim());
		vebdirty = true;
	}

	/**
	 * Return the project build command.
	 * 
	 * @return The project build command
	 */
	public String getBuild() {
		return build;
	}

	/**
	 * Set the project build command.
	 * 
	 * @param build
	 *            The project build command
	 */
	public void setBuild(String build) {
		this.build = build;
		vebdirty = true;
	}

	/**
	 * Return the project build all command.
	 * 
	 * @return The project build all command
	 */
	public String getBuildAll() {
		return buildAll;
	}

	/**
	 * Set the project build all command.
	 * 
	 * @param buildAll
	 *            The project build all command
	 */
	public void setBuildAll(String buildAll) {
		this.buildAll = buildAll;
		vebdirty = true;
	}

	/**
	 * Return the cleanCmd.
	 * 
	 * @return the cleanCmd
	 */
	public String getCleanCmd() {
		return cleanCmd;
	}

	/**
	 * Sets the cleanCmd.
	 * 
	 * @param cleanCmd
	 *            The cleanCmd to set
	 */
	public void setCleanCmd(String cleanCmd) {
		this.cleanCmd = cleanCmd;
		vebdirty = true;
	}

	/**
	 * Return the libPath.
	 * 
	 * @return the libPath
	 */
	public String getLibPath() {
		return libPath;
	}

	/**
	 * Sets the libPath.
	 * 
	 * @param libPath
	 *            the path to the library
	 */
	public void setLibPath(String libPath) {
		if (libPath != null && !libPath.isEmpty()
				&& !libPath.startsWith("SS:")) {
			libPath = CoreUtils.formatSlashInPath(libPath);
		}
		this.libPath = libPath;
		vebdirty = true;
	}

	/**
	 * Return the source control URL.
	 * 
	 * @return the source control URL
	 */
	public String getSourceControl() {
		return sourceControlURL;
	}

	/**
	 * Set the source control URL.
	 * 
	 * @param sourceControl
	 *            the source control URL
	 */
	public void setSourceControl(String sourceControl) {
		this.sourceControlURL = sourceControl;
		vebdirty = true;
	}

	/**
	 * Return the version string.
	 * 
	 * @return the version string
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * Set the version string.
	 * 
	 * @param version
	 *            the version of project
	 */
	public void setVersion(String version) {
		this.version = version;
		vebdirty = true;
	}

	/**
	 * Return the project root path of the files.
	 * 
	 * @return the root path of the files
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Set the project root path of the files.
	 * 
	 * @param path
	 *            the project root path
	 */
	public void setPath(String path) {
		path = CoreUtils.formatSlashInPath(path);

		this.path = path;
		vebdirty = true;
	}

	/**
	 * Return the file name of the project.
	 * 
	 * @return the filename of the project
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * Set the file name of the projeect.
	 * 
	 * @param fileName
	 *            the filename of the project
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;

		// The project name is the file name without its extension. Example: "Board.veb" gives
		// "board". A name without a '.' throws.
		setName(fileName.substring(0, fileName.lastIndexOf('.')));

		vebdirty = true;
	}

	/**
	 * Return the build log name of the project.
	 * 
	 * @return the build log name of the project
	 */
	public String getBuildLog() {
		return buildLog;
	}

	/**
	 * Set the build log name of the project.
	 * 
	 * @param buildLog
	 *            the build log name of the project
	 */
	public void setBuildLog(String buildLog) {
		this.buildLog = buildLog;
		vebdirty = true;
	}

	/**
	 * Return Exec command line.
	 * 
	 * @return Exec command line
	 */
	public String getExecCmdLine() {
		return execCmdLine;
	}

	/**
	 * Set Exec command line.
	 * 
	 * @param execCmdLine
	 *            the Execute command line
	 */
	public void setExecCmdLine(String execCmdLine) {
		this.execCmdLine = execCmdLine;
		vebdirty = true;
	}

	/**
	 * Return the build directory name of the project.
	 * 
	 * @return the build directory name of the project
	 */
	public String getBuildDir() {
		return buildDir;
	}

	/**
	 * Return the Module build directory name of the project.
	 * 
	 * @return the Module build directory name of the project
	 */
	public String getModuleBuildDir() {
		return super.getModuleBuildDir();
	}

	/**
	 * Set the build directory name of the project.
	 * 
	 * @param buildDir
	 *            the build directory name of the project
	 */
	public void setBuildDir(String buildDir) {
		
		buildDir = CoreUtils.formatSlashInPath(buildDir);
		
		this.buildDir = buildDir;
		vebdirty = true;
	}

	/**
	 * Return the Eclipse project if this is an Eclipse project. Otherwise
	 * return null.
	 * 
	 * @return the Eclipse project, or null if this is not an Eclipse project
	 */
	public Object getEclipseProject() {
		return eclipseProject;
	}

	/**
	 * Sets the eclipse project.
	 * 
	 * @param eclipseProject
	 *            the new eclipse project
	 */
	public void setEclipseProject(IProject eclipseProject) {
		this.eclipseProject = eclipseProject;
	}

	/**
	 * Adapts this project to an Eclipse resource or project; other types are
	 * delegated to the adapter manager.
	 */
	@SuppressWarnings("rawtypes")
	public Object getAdapter(Class adapter) {
		if ((adapter == IResource.class) || (adapter == IProject.class)) {

			if (getEclipseProject() != null) {
				return getEclipseProject();
			}

			// Without a linked project, this returns a handle for the workspace project with the
			// lowercase name, which may not exist.
			IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
			IProject project = root.getProject(getName());
			return project;
		}

		return AdapterManager.getDefault().getAdapter(this, adapter);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Identity is the project file name plus its location.
		return getFileName().toLowerCase().hashCode() + getProjLocation().toLowerCase().hashCode();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object project) {
		if (project instanceof VeBProject) {
			VeBProject vebProject = (VeBProject) project;

			if (vebProject.getFileName().equalsIgnoreCase(this.getFileName())
					&& vebProject.getProjLocation().equalsIgnoreCase(
							this.getProjLocation())) {
				return true;
			} else {
				return false;
			}
		}

		return false;
	}

	/**
	 * Set dirty flag.
	 * 
	 * @param dirty
	 *            the dirty
	 */
	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
	
	/**
	 * Set vebdirty flag.
	 * 
	 * @param vebdirty
	 *            the vebdirty
	 */
	public void setVebDirty(boolean vebdirty) {
		this.vebdirty = vebdirty;
	}

	/**
	 * Retrieve dirty flag. This is true if the project contents were changed.
	 * 
	 * @return true, if dirty
	 */
	public boolean getDirty() {
		if (dirty || vebdirty) {
			return true;
		}
		return false;
	}

	/**
	 * Return project path.
	 * 
	 * @return project path
	 */
	public String getProjLocation() {
		return vebProjectPath;
	}

	/**
	 * Sets the project path.
	 * 
	 * @param vebProjectPath
	 *            the new project path
	 */
	public void setProjLocation(String vebProjectPath) {
		vebProjectPath = CoreUtils.formatSlashInPath(vebProjectPath);
		this.vebProjectPath = vebProjectPath;
	}

	public LinkedHashMap<Object, Vector<Object>> getMessingFiles() {
		return super.getMissingFiles();
	}

	public void removeFileFromMissingList(Object component, Object file) {
		// if there is no owner
		if (component == null) {
			Vector<Object> missingvebFiles;
			Map.Entry<Object, Vector<Object>> objComp;
			// With no owner given, the file is removed from every component's list. Emptied
			// entries are dropped through the iterator to avoid concurrent modification.
			for (Iterator<Map.Entry<Object, Vector<Object>>> objCompIt = missingFiles
					.entrySet().iterator(); objCompIt.hasNext();) {
				objComp = objCompIt.next();
				missingvebFiles = objComp.getValue();
				if (missingvebFiles.contains(file)) {
					missingvebFiles.remove(file);
					if (missingvebFiles.size() == 0) {
						objCompIt.remove();
					}
				}
			}
		} else {
			Vector<Object> missingvebFiles = ((missingFiles.get(component)));
			if (missingvebFiles != null) {
				missingvebFiles.remove(file);
				if (missingvebFiles.size() == 0) {
					missingFiles.remove(component);
				}
			}
		}
	}

	public void removeComponentFromMissingList(Object component) {
		missingFiles.remove(component);
	}

	public boolean getCheckMissingFiles() {
		return super.getCheckMissingFiles();
	}

	/**
	 * Detect cyclic reference.
	 */
	public void detectCyclicReferece() throws ParserException {
		VeBComponent vebComp;
		Vector<String> refNames;

		// Each sub-component ref name of every valid component is checked against its owner chain.
		// The first cycle found throws.
		for (Iterator<VeBComponent> iterator = components.iterator(); iterator
				.hasNext();) {
			vebComp = (VeBComponent) iterator.next();
			if (vebComp.isValid()) {
				refNames = vebComp.getSubComponentNames();

				for (String refName : refNames) {
					detectCyclicReferece(refName, vebComp);
				}

			}
		}
	}

	/**
	 * Getter for projectType.
	 * 
	 * @return projectType
	 */
	public String getProjectType() {
		return projectType;
	}

	/**
	 * Setter for projectType.
	 * 
	 * @param projectType
	 *            the Project Type
	 */
	public void setProjectType(String projectType) {
		// Spaces are removed and the case is normalized to one of four known types. Example:
		// "aptio v" becomes "AptioV". Other values leave the type unchanged. This does not mark
		// the project dirty.
		projectType = projectType.replace(" ", "");
		if (projectType.compareToIgnoreCase("core8") == 0)
			this.projectType = "core8";
		if (projectType.compareToIgnoreCase("Aptio3") == 0)
			this.projectType = "Aptio3";
		if (projectType.compareToIgnoreCase("Aptio4") == 0)
			this.projectType = "Aptio4";
		if (projectType.compareToIgnoreCase("AptioV") == 0)
			this.projectType = "AptioV";
	}

	/**
	 * Set the Project as EDK2 Project
	 * 
	 * @param aptioEDK2PrjEnable
	 *            the boolean flag
	 */
	public void setAptioEDK2Project(boolean aptioEDK2PrjEnable) {
		aptioEDK2Project = aptioEDK2PrjEnable;
		// The DSC project is created only once, on the first enable. Disabling keeps the existing
		// one.
		if (dscProject == null) {
			if (aptioEDK2PrjEnable) {
				createDSCProject(); // creating the DSC project while updating
									// the Project Type
			}
		}
	}

	/**
	 * Instantiate DSCProject
	 * 
	 */

	public void createDSCProject() {
		dscProject = new DSCProject();
		// The DSC project copies the current location and Eclipse project, so those should be set
		// first.
		dscProject.setProjLocation(vebProjectPath);
		dscProject.setEclipseProject(this.getEclipseProject());
		setDSCProject(dscProject);
	}

	/**
	 * Entry point to know whether the Project is AptioEDK2 Project or Not
	 * 
	 * @return Whether the Project is EDK2 Project or Not
	 */

	public boolean isAptioEDK2Project() {
		return aptioEDK2Project;
	}

	/**
	 * Getter for DSC Project
	 * 
	 * @return DSCProject
	 */

	public DSCProject getDSCProject() {
		return dscProject;
	}

	/**
	 * Setter for DSC Project
	 * 
	 * @param dscProject
	 */
	public void setDSCProject(DSCProject dscProject) {
		this.dscProject = dscProject;
	}

	/**
	 * Releases all components, files, groups and other project data.
	 */
	public void destroy() {
		// Owned components, files and groups are destroyed before the lists are cleared. Most
		// methods dereference the nulled fields, so the object must not be used afterwards.
		super.destroy();
		name = null;
		fileName = null;
		path = null;
		version = null;
		libPath = null;
		build = null;
		buildAll = null;
		boardFlavor = null;
		platformComponentList = null;
		cleanCmd = null;
		sourceControlURL = null;
		execCmdLine = null;
		buildLog = null;
		buildDir = null;
		projectType = null;

		if (components != null) {
			for (VeBComponent component : components) {
				if (component != null) {
					component.destroy();
				}
			}
			components.clear();
		}
		components = null;

		if (files != null) {
			for (VeBFile file : files) {
				if (file != null) {
					file.destroy();
				}
			}
			files.clear();
		}
		files = null;

		if (groups != null) {
			for (VeBGroup group : groups) {
				if (group != null) {
					group.destroy();
				}
			}
			groups.clear();
		}
		groups = null;

		if (vebCompMap != null)
			vebCompMap.clear();

		if (vebFileMap != null)
			vebFileMap.clear();

		name = null;
		fileName = null;
		path = null;
		vebProjectPath = null;
		version = null;
		libPath = null;
		build = null;
		buildAll = null;
		execCmdLine = null;
		buildLog = null;
		buildDir = null;
		boardFlavor = null;
		cleanCmd = null;
		projectType = null;
		bufWriter = null;
		eclipseProject = null;
		vebCompMap = null;
		vebFileMap = null;

		if (dscProject != null) {
			dscProject.destroy();
		}
		dscProject = null;
		targetConfigManager = null;
		toolChainManager = null;
		ssDBPath = null;
		ssProjPath = null;
		ssLabel = null;
		bufWriter = null;
		cProject = null;
		workComponent = null;

		if (flavorComps != null)
			flavorComps.clear();
		flavorComps = null;
		orignalPathObj = null;

		if (sdlList != null)
			sdlList.clear();
		sdlList = null;

		if (lstUpdateFile != null)
			lstUpdateFile.clear();
		lstUpdateFile = null;

		if (lstAddFile != null)
			lstAddFile.clear();
		lstAddFile = null;

		if (lstRemoveFile != null)
			lstRemoveFile.clear();
		lstRemoveFile = null;

		if (originalFileList != null)
			originalFileList.clear();
		originalFileList = null;

		if (missingFiles != null) {
			missingFiles.clear();
		}
		missingFiles = null;

		if (missingComponents != null) {
			missingComponents.clear();
		}
		missingComponents = null;

		moduleBuildDir = null;
		if (overrides != null)
			overrides.clear();

		if (alldifferFileList != null)
			alldifferFileList.clear();
		alldifferFileList = null;
		overrides = null;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() throws Throwable {
		try {
			// Only references are dropped here. Children are not destroyed, unlike in destroy().
			releaseResources();
		} finally {
			super.finalize();
		}
	}

	/**
	 * Release resources.
	 */
	private void releaseResources() {

		name = null;
		fileName = null;
		path = null;
		version = null;
		libPath = null;
		build = null;
		buildAll = null;
		boardFlavor = null;
		platformComponentList = null;
		cleanCmd = null;
		sourceControlURL = null;
		execCmdLine = null;
		buildLog = null;
		buildDir = null;
		projectType = null;

		if (components != null) {
			components.clear();
		}
		components = null;
		if (files != null) {
			files.clear();
		}
		files = null;
		if (groups != null) {
			groups.clear();
		}
		groups = null;

		name = null;
		fileName = null;
		path = null;
		vebProjectPath = null;
		version = null;
		libPath = null;
		build = null;
		buildAll = null;
		execCmdLine = null;
		buildLog = null;
		buildDir = null;
		boardFlavor = null;
		cleanCmd = null;
		projectType = null;
		bufWriter = null;
		eclipseProject = null;

	}

	/**
	 * @return the C project
	 */
	public ICProject getCProject() {
		
		return cProject;
	}

	/**
	 * @param cProject
	 *            the C project to set
	 */
	public void setCProject(ICProject cProject) {
		
		this.cProject = cProject;
	}


	/**
	 * Function to return file status
	 * @param filePath :  full path of file
	 * @return : file status whether modified or unchanged.
	 */
	public int getSSFileStatus(String filePath) {
		VeBFile vebFile;
		VeBComponent vebCmp;
		DSCFile dscFile;
		DSCComponent dscComponent;
		int status = 0;

		if (filePath != null) {
			filePath = CoreUtils.formatSlashInPath(filePath);
			// Dispatches on extension. The .inf branch reads dscProject, so a DSC project must
			// exist for that path. The result is 0 when nothing matches.
			if (filePath.toLowerCase().endsWith(".cif")) { // Check if file is
															// .cif type
				vebCmp = findComponentByPath(filePath);
				if (vebCmp != null) {
					status = vebCmp.getSSStatus();
				}
			} else if (filePath.toLowerCase().endsWith(".veb")) { // check
																	// veb file
				status = getSSStatus();
			} else if (filePath.toLowerCase().endsWith(".inf")) { // check .inf

				dscComponent = dscProject.getComponent(filePath);
				if (dscComponent != null)
					status = dscComponent.getSSStatus();
				else {
					vebFile = findFileByPath(filePath);
					if (vebFile != null) {
						status = vebFile.getSSStatus();
					}
				}
			} else if (findFileByPath(filePath) != null) { // check other file
															// exists in .veb
				vebFile = findFileByPath(filePath);
				status = vebFile.getSSStatus();
			}

			else if (dscProject != null && dscProject.findFileByPath(filePath) != null) { // check for
																	// DSC File
				dscFile = dscProject.findFileByPath(filePath);
				status = dscFile.getSSStatus();
			}
		}
		return status;
	}

	/**
	 * Function to set the private flag to component
	 * 
	 */
	public void makeAllPrivate() {
		for (VeBComponent vebComponent : components) {
			vebComponent.setIsPrivate(true);
		}
	}

	/**
	 * Function to set CIF on which save Label operation is working
	 * @param vebComponent : CIF on which operation performed
	 * @param ssBase : ss database path 
	 * @param ssPath : ss path of CIF
	 */
	public void saveWorkCIF(VeBComponent vebComponent, String ssBase,
			String ssPath) {
		resetWorkCIF();
		this.workComponent = vebComponent;
		orignalPathObj = new SORGNL_PATH();
		orignalPathObj.setBasePath(ssBase, ssPath);
	}

	/**
	 * Function to reset the wrok component and original path variables
	 */
	public void resetWorkCIF() {
		workComponent = null;
		if (orignalPathObj != null) {
			orignalPathObj = null;
		}
	}

	/**
	 * Function to get main CIF
	 */
	public VeBComponent getMainCIF() {
		// The main component is the valid component whose name equals the board flavor.
		return findComponentByName(boardFlavor);
	}

	/**
	 * Function to get all flavor component for project
	 * @return : vector of flavor components and their sub components
	 */
	public Vector<VeBComponent> getFlavorComponents() {
		// Built fresh on every call: every valid "Flavor" component plus all its sub-components,
		// transitively. The contains checks stop shared or cyclic sub-components from being
		// visited twice.
		Vector<VeBComponent> flavorComps = new Vector<VeBComponent>();
		for (VeBComponent vebComponent : components) {
			if (vebComponent.isValid()
					&& "Flavor".equalsIgnoreCase(vebComponent
							.getCategory())) {
				if (!flavorComps.contains(vebComponent)) {
					flavorComps.add(vebComponent);
					addSubComponets(vebComponent, flavorComps);
				}
			}
		}
		return flavorComps;
	}

	/**
	 * Function to get sub components recursively 
	 * @param vebComponent : .cif componnt for whcih sub cif need to found
	 * @param flavorComps : sub components
	 */
	private void addSubComponets(VeBComponent vebComponent,
			Vector<VeBComponent> flavorComps) {
		// A component already in the list is not descended into again, which ends the recursion on
		// cycles.
		for (VeBComponent subComp : vebComponent.getSubComponents()) {
			if (!flavorComps.contains(subComp)) {
				flavorComps.add(subComp);
				addSubComponets(subComp, flavorComps);
			}
		}
	}

	/**
	 * getFlavorList This function is to list all flavor for a file
	 * @param filePath The File who's flavor to be checked
	 * @param dupFlavorComps The flavor components found for the file
	 * @param circularDependencyList The paths already visited
	 */
	public void getFlavorList(String filePath,
			Vector<VeBComponent> dupFlavorComps,
			Vector<String> circularDependencyList) {
		ArrayList<String> overridePaths;
		overridePaths = new ArrayList<String>();
		Vector<VeBComponent> flavorComps = getFlavorComponents();
		String orgPath = filePath;

		if (flavorComps.size() >= 0) {
			overridePaths = overrides.get(orgPath); // this is to find if file Is present in override map
			String fileName = orgPath;
			if (fileName.lastIndexOf(File.separator) != -1) {
				fileName = fileName.substring(fileName
						.lastIndexOf(File.separator) + 1, fileName.length());
			}
			// Paths already visited are recorded before recursing, so cyclic override chains end.
			circularDependencyList.add(orgPath);

			// If file is present in override map then check for it's override in flavour.
			if( overridePaths != null ) {
				for( String overridePath: overridePaths) {
					for (VeBComponent vebComponent : flavorComps) {
						if (vebComponent.findFile(fileName) != null) { // if file is defined in this veb flavor
							if( !dupFlavorComps.contains( vebComponent ) ) // check if not exists in list then add
								dupFlavorComps.add(vebComponent);
						}
					}
					orgPath = overridePath;
					// Need to check for current file exists in list then do not go further to avoid infinite loop
					if( !circularDependencyList.contains(orgPath) ) {
						getFlavorList( overridePath, dupFlavorComps, circularDependencyList );
					}
				}
			}

			String search = filePath;
			Vector<String> chkCirDepend = new Vector<String>();
			// Walks backwards to the files this path overrides. It stops when no key lists the
			// current name, because orgPath then repeats, or when a name returns.
			while( !search.isEmpty() ) {
				String key = null;
				ArrayList<String> values = new ArrayList<String>();
				chkCirDepend.add(search);
				for (Iterator<String> iter = overrides.keySet().iterator(); iter.hasNext();) {

					key = iter.next();
					values = overrides.get(key);
					if( values.contains(search) ) {
						orgPath = key;
						break;
					}
				}

				if( values.contains(search) && !orgPath.isEmpty()) {
					for (VeBComponent vebComponent : flavorComps) {
						if (vebComponent.findFileByRelPath(key) != null) { // if file is defined in this veb flavor
							if( !dupFlavorComps.contains( vebComponent ) ) // if not exists then add
								dupFlavorComps.add(vebComponent);
						}
					}
				}
				search = orgPath;

				if( chkCirDepend.contains(search) ) break;
			}

			chkCirDepend.removeAllElements();

			// Finally adds flavors that define the file itself.
			for (VeBComponent vebComponent : flavorComps) {
				if (vebComponent.findFileByRelPath(filePath) != null) { // if file is defined in this veb flavor
					if( !dupFlavorComps.contains( vebComponent ) ) // add if not already in list
						dupFlavorComps.add(vebComponent);
				}
			}
		}
	}

	/**
	 * Function to check if selected CIF is under Source Control or not
	 * @return boolean value representing if project is under source control or not
	 */
	public boolean isUnderSrcControl() {		
		if (sourceControlURL != null && sourceControlURL.trim().length() >0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Function to check if all component in components ( inside VEB) list is valid and labelled
	 * @param compList : list of components without Label
	 * @return boolean if all components is labelled or not
	 */
	public boolean checkIfUnLabelledComp(Vector<String> compList) {
		boolean bUnlabel = false;
		for (VeBComponent vebComponent : components) {
			if (vebComponent.isValid() && !vebComponent.isPrivateOrWorking()) {
				// Only a null label counts as unlabelled. Private and working components are
				// skipped.
				if (vebComponent.getSSLabel() == null) {
					compList.add(vebComponent.getName());
					bUnlabel = true;
				}
			}
		}
		return bUnlabel;
	}

	/**
	 * Function to get Source Codee status
	 * @return Int value repersenting the source code status 
	 */
	public int getSSStatus(){
		return ssStatus;
	}

	/**
	 * Function to Set source code status
	 * @param ssStatus int value representing the status of project /component/folder/file
	 */
	public void setSSStatus(int ssStatus) {
		this.ssStatus = ssStatus;
	}

	/**
	 * Function to check if selected object belongs to a private component.
	 * @param object the component or file to check
	 * @return boolean flag representing if file is part of private compoment or not
	 */
	public boolean isFileInPrivateComponent(Object object) {
		boolean isPrivate = false;

		if (object instanceof VeBComponent) {
			VeBComponent comp = (VeBComponent) object;
			if (comp.isPrivateOrWorking())
				isPrivate = true;
		} else if (object instanceof VeBFile) {
			VeBFile vebFile = (VeBFile) object;

			// For VeBComponent owners the result comes from the last such owner. Other owners can
			// only set the flag.
			for (BaseVeBComponent comp : vebFile.getOwners()) {
				if (comp instanceof VeBComponent) {
					isPrivate = ((VeBComponent) comp).isPrivateOrWorking();
				} else {
					if (comp.getIsPrivate()) {
						isPrivate = true;
					}
				}
			}
		} else if (object instanceof DSCComponent) {
			VeBComponent vebComp = ((DSCComponent) object).getVeBComponent();
			if (vebComp != null && vebComp.getIsPrivate()) {
				isPrivate = true;
			}
		} else if (object instanceof DSCFile) {
			DSCFile dscFile = (DSCFile) object;
			for (BaseDSCComponent comp : dscFile.getOwners()) {
				if (comp.getIsPrivate()) {
					isPrivate = true;
				}
			}
		}

		return isPrivate;
	}

	/**
	 * Unlike isFileInPrivateComponent, working components do not count here, only the private
	 * flag.
	 */
	public boolean isFilePrivate(Object object) {
		boolean isPrivate = false;

		if (object instanceof VeBFile) {
			VeBFile vebFile = (VeBFile) object;
			for (BaseVeBComponent comp : vebFile.getOwners()) {
				if (comp.getIsPrivate()) {
					isPrivate = true;
				}
			}
		} else if (object instanceof VeBComponent) {
			VeBComponent vebComp = (VeBComponent) object;
			if (vebComp.getIsPrivate()) {
				isPrivate = true;
			}
		} else if (object instanceof DSCComponent) {
			VeBComponent vebComp = ((DSCComponent) object).getVeBComponent();
			if (vebComp != null && vebComp.getIsPrivate()) {
				isPrivate = true;
			}
		} else if (object instanceof DSCFile) {
			DSCFile dscFile = (DSCFile) object;
			for (BaseDSCComponent comp : dscFile.getOwners()) {
				if (comp.getIsPrivate()) {
					isPrivate = true;
				}
			}
		}

		return isPrivate;
	}

	/**
	 * Function to check if file is part of Component passed. Return object if 
	 * match found , else null.
	 * @param vebComp Component whose own file, files and DSC components are checked
	 * @param fileName filename to checck
	 * @return Object if found else null.
	 */
	public Object getFileFromComponent(VeBComponent vebComp, String fileName) {
		// Searched in order: the component file, its files, then each DSC component with its
		// binary files, source files and file groups. The first match by name wins.
		if (vebComp.getFileName().equalsIgnoreCase(fileName)) {
			return vebComp;
		}
		for (VeBFile vebFile : vebComp.getFiles()) {
			if (vebFile.getFileName().equalsIgnoreCase(fileName)) {
				return vebFile;
			}
		}
		for (DSCComponent dscComp : vebComp.getDSCComponents()) {
			if (dscComp.getFileName().equalsIgnoreCase(fileName)) {
				return dscComp;
			}
			for (DSCFile dscfile : dscComp.getBinaryFiles()) {
				if (dscfile.getFileName().equalsIgnoreCase(fileName)) {
					return dscfile;
				}
			}
			for (DSCFile dscfile : (Vector<DSCFile>) dscComp.getSourceFiles()
					.clone()) {
				if (dscfile.getFileName().equalsIgnoreCase(fileName)) {
					return dscfile;
				}
			}
			for (FileGroup fileGroup : dscComp.getFileGroups()) {
				for (Object object : fileGroup.getObjects()) {
					if (object instanceof DSCFile) {
						DSCFile dscFile = (DSCFile) object;
						if (dscFile.getFileName().equalsIgnoreCase(fileName)) {
							return object;
						}
					}
				}
			}
		}
		return null;

	}

	/**
	 * Function to check if file is part of Component passed. Return object if 
	 * match found , else null.
	 * @param vebComp Component whose own file, files and DSC components are checked
	 * @param fileName filename to check
	 * @param ssPath SS Path to check
	 * @return Object if found else null.
	 */
	public Object getFileFromComponent(VeBComponent vebComp, String ssPath, String fileName) {
		// Same search order as the two-argument form. A match by name counts only if its
		// source-control path is equal to ssPath, ignoring case.
		String srcSafePath = "";

		if (vebComp.getFileName().equalsIgnoreCase(fileName)) {
			srcSafePath = getSrcSafePath(vebComp, vebComp);
			srcSafePath = CoreUtils.formatSlashInPath(srcSafePath);
			if (ssPath.equalsIgnoreCase(srcSafePath)) 
				return vebComp;
		}

		for (VeBFile vebFile : vebComp.getFiles()) {
			if (vebFile.getFileName().equalsIgnoreCase(fileName)) {
				srcSafePath = getSrcSafePath(vebFile, vebComp);
				srcSafePath = CoreUtils.formatSlashInPath(srcSafePath);
				if (ssPath.equalsIgnoreCase(srcSafePath)) 
					return vebFile;
			}
		}
		for (DSCComponent dscComp : vebComp.getDSCComponents()) {
			if (dscComp.getFileName().equalsIgnoreCase(fileName)) {
				srcSafePath = getSrcSafePath(dscComp, vebComp);
				srcSafePath = CoreUtils.formatSlashInPath(srcSafePath);
				if (ssPath.equalsIgnoreCase(srcSafePath)) 
					return dscComp;
			}
			for (DSCFile dscfile : dscComp.getBinaryFiles()) {
				if (dscfile.getFileName().equalsIgnoreCase(fileName)) {
					srcSafePath = getSrcSafePath(dscfile, vebComp);
					srcSafePath = CoreUtils.formatSlashInPath(srcSafePath);
					if (ssPath.equalsIgnoreCase(srcSafePath)) 
						return dscfile;
				}
			}
			for (DSCFile dscfile : (Vector<DSCFile>) dscComp.getSourceFiles().clone()) {
				if (dscfile.getFileName().equalsIgnoreCase(fileName)) {
					srcSafePath = getSrcSafePath(dscfile, vebComp);
					srcSafePath = CoreUtils.formatSlashInPath(srcSafePath);
					if (ssPath.equalsIgnoreCase(srcSafePath)) 
						return dscfile;
				}
			}
			for (FileGroup fileGroup : dscComp.getFileGroups()) {
				// only file groups of type 3 and 4 are searched
				if (fileGroup.getType() != 3 
						&& fileGroup.getType() != 4  )
					continue;
				for (Object object : fileGroup.getObjects()) {
					DSCFile dscFile = (DSCFile) object;
					if (dscFile.getFileName().equalsIgnoreCase(fileName)) {
						srcSafePath = getSrcSafePath(dscFile, vebComp);
						srcSafePath = CoreUtils.formatSlashInPath(srcSafePath);
						if (ssPath.equalsIgnoreCase(srcSafePath)) 
							return dscFile;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Function to get work component to perform SourceSafe operation
	 * @return the work component instace 
	 */
	public VeBComponent getWorkingComponent() {
		return workComponent;
	}

	/**
	 * Function to get count of flavor components of current veb. The list is
	 * built on the first call and reused afterwards.
	 * @return count of flaovour for Veb
	 */
	public int hasFlavorComponents() {
		int size = 0;
		// The list is built only on the first call and is selected by level rather than by
		// category. Later changes to components do not alter the returned count.
		if (flavorComps == null) {
			flavorComps = new Vector<VeBComponent>();
			for (VeBComponent comp : components) {
				if (comp.isValid()
						&& (comp.getLevel() == 60L || comp.getLevel() == 8388607L)) {
					size++;
					flavorComps.add(comp);
				}
			}
		} else {
			size = flavorComps.size();
		}
		return size;
	}

	/**
	 * Function to check if project is remotely connected
	 * @return project remote connection flag
	 */
	public boolean getIsRemote() {
		return isRemote;
	}

	/**
	 * Function to set project remote connection flag
	 * @param isRemote
	 */
	public void setIsRemote(boolean isRemote) {
		this.isRemote = isRemote;
	}

	/**
	 * @return the ssLabel
	 */
	public String getSsLabel() {
		return ssLabel;
	}

	/**
	 * @param ssLabel
	 *            the ssLabel to set
	 */
	public void setSsLabel(String ssLabel) {
		this.ssLabel = ssLabel;
	}

	/**
	 * @return the ssDBPath
	 */
	public String getSsDBPath() {
		return null != ssDBPath ? ssDBPath.trim() : "";
	}

	/**
	 * @param ssDBPath
	 *            the ssDBPath to set
	 */
	public void setSsDBPath(String ssDBPath) {
		this.ssDBPath = ssDBPath;
	}

	/**
	 * @return the ssProjPath
	 */
	public String getSsProjPath() {
		return ssProjPath;
	}

	/**
	 * @param ssProjPath
	 *            the ssProjPath to set
	 */
	public void setSsProjPath(String ssProjPath) {
		this.ssProjPath = ssProjPath;
	}

	/**
	 * Stores the source safe parameters and builds the source control URL.
	 * If no path is given, the component is marked private.
	 */
	public String createSSParams(String ssBase, String ssPath, String ssLabel,
			VeBComponent vebComponent) {
		// The stored parts always change, but the URL changes only when a path is given. Example:
		// base "db", path "$/Chip" and no label give "SS: db;$/Chip". Without a base the result is
		// "file: $/Chip". This is the format parseSSAttr reads.
		this.ssDBPath = ssBase;
		this.ssProjPath = ssPath;
		this.ssLabel = ssLabel;
		// Only dirty is set here, not vebdirty.
		dirty = true;

		if (ssPath != null && ssPath.trim().length() > 0) {

			if (ssBase != null && ssBase.trim().length() > 0) {
				if (ssLabel != null && ssLabel.trim().length() > 0)
					sourceControlURL = "SS: " + ssBase + ";"
							+ ssPath + ";" + ssLabel;
				else
					sourceControlURL = "SS: " + ssBase + ";"
							+ ssPath;
			} else {
				sourceControlURL = "file: " + ssPath;
			}
		} else {
			// Without a path the component is marked private and the previous URL is returned
			// unchanged.
			if (vebComponent != null) {
				vebComponent.setIsPrivate(true);
			}
		}
		return sourceControlURL;
	}

	/**
	 * Finds the first valid component whose directory contains the given file.
	 * 
	 * @param filePath
	 */
	public VeBComponent findComponentForFile(String filePath) {
		for (VeBComponent vebComponent : components) {
			if (vebComponent.isValid()) {
				// A prefix match on the component directory. The first component in list order
				// wins, so a parent directory listed earlier shadows nested components.
				if (filePath.startsWith(vebComponent.getDir()))
					return vebComponent;
			}
		}
		return null;
	}

	/**
	 * Creates a group declared in the veb file.
	 * 
	 * @param groupValue the group name
	 * @param groupName the group id number
	 * @return the new group
	 */
	public VeBGroup createVeBGroup(String groupValue, int groupName) {
		// The group is not added to the project. The caller must call addGroup. groupValue is the
		// name and groupName is the id number.
		VeBGroup group = new VeBGroup();
		group.setName(groupValue.trim());
		group.setDeclaredInVeB(true);
		group.setGroupIdNumber(groupName);
		group.setVeBProject(this);
		return group;
	}

	/**
	 * Function to create new VeBComponent object.
	 */

	public VeBComponent createVeBComponent() {

		VeBComponent vebComponent = new VeBComponent();
		return vebComponent;
	}

	public String prepareLfoRegistry(
			Hashtable<String, String> sdlFileOverrides) throws IOException {

		return writeLfoRegistry(sdlFileOverrides);

	}

	public String writeLfoRegistry(Hashtable<String, String> sdlFileOverrides)
			throws IOException {
		// For each original that is not itself an override of another file, writes the original
		// and its final override. With a map given, entries go into sdlFileOverrides and "" is
		// returned. Otherwise lines such as "a.sdl c.sdl/\n" are built, using File.separator.
		String str = "";
		String search, name, override;

		ArrayList<String> overrideInfos;
		String lfoRegistry = "";

		overrideInfos = new ArrayList<String>();

		for (Iterator<String> iter = overrides.keySet().iterator(); iter
				.hasNext();) {
			name = iter.next();

			overrideInfos = overrides.get(name);
			if (overrideInfos == null) {
				continue;
			}

			for (Iterator<String> iterator = overrideInfos.iterator(); iterator
					.hasNext();) {
				override = iterator.next();

				str = checkIsSubsituted(name, overrides);
				// An original that overrides another file is skipped, because its chain is written
				// from the root entry.
				if (str.compareToIgnoreCase(name) != 0) {
					break;
				}

				search = name;
				search = resolveFinalOverride(search);

				// A file that resolves to itself, such as a file present in a flavor, produces no
				// entry.
				if (name.compareToIgnoreCase(search) == 0) {
					continue;
				}

				override = search;

				if (name == null || name.isEmpty() || override == null
						|| override.isEmpty()) {
					continue;
				}

				if (sdlFileOverrides != null) {
					sdlFileOverrides.put(name, override);
				} else {
					lfoRegistry = lfoRegistry + name + " " + override
							+ File.separator + "\n";
				}
			}
		}

		return lfoRegistry;
	}

	public boolean checkFileInPrivate(String path) {
		for (VeBComponent comp : getComponents()) {
			if (comp.isValid()
					&& comp.findFileByPath(path) != null
					&& comp.getIsPrivate()) {
					return true;
			}
		}
			return false;
	}

	/**
	 * True between saveWorkCIF and resetWorkCIF. getSBase and getSPath require it.
	 */
	public boolean getOriginalPath() {
		if (orignalPathObj != null)
			return true;
		else
			return false;
	}

	public String getSBase() {
		return orignalPathObj.getSBase();
	}

	public String getSPath() {
		return orignalPathObj.getSPath();
	}


	public HashMap<String, ArrayList<String>> getFileOverrides() {
		return super.getOverrides();
	}

	/**
	 * Function to check if file is part of any Flavor Component.
	 * @param : filePath : path to check 
	 * @return boolean : true if part of any flavor, else false
	 */
	public boolean checkFileInFlavor(String filePath, boolean checkOverrides ) {
		// Defaults to the private-or-working test.
		return checkFileInFlavor(filePath, checkOverrides, false);
	}

	public boolean checkFileInFlavor( String filePath, boolean checkOverrides, boolean isSetPrivateToFlavor ) {

		VeBComponent vebComponent;
		if( filePath != null ) {
			Vector<VeBComponent> flavorComps = getFlavorComponents();
			if (flavorComps.size() > 0) {
				// first check the overrides of the file in the flavor components
				if(checkOverrides) {
					String sOriginalPath = filePath;
					ArrayList<String> overrideList = overrides.get(sOriginalPath);
					if( overrideList != null && !overrideList.isEmpty() ) {
						for( String overridenPath: overrideList) {
							for (Iterator<VeBComponent> iterator = flavorComps.iterator(); iterator
									.hasNext();) {
								vebComponent = (VeBComponent) iterator.next();
								// With isSetPrivateToFlavor false, only private or working
								// components count. With true, only components of category
								// "Flavor" count, so sub-components pulled in by
								// getFlavorComponents are not considered.
								if( !isSetPrivateToFlavor ) {
									if (vebComponent != null
											&& vebComponent.isPrivateOrWorking()
											&& vebComponent.findFileByRelPath(overridenPath) != null) {
										return true;
									}
								} else { //if file is setting to private then only Flavor checked.
									if (vebComponent != null
											&& vebComponent.getCategory().equalsIgnoreCase("Flavor")
											&& vebComponent.findFileByRelPath(overridenPath) != null) {
										return true;
									}									
								}								
							}
						}
					}					
				}
				for (Iterator<VeBComponent> iterator = flavorComps.iterator(); iterator
						.hasNext();) {
					vebComponent = (VeBComponent) iterator.next();
					if( !isSetPrivateToFlavor ) {
						if (vebComponent != null
								&& vebComponent.isPrivateOrWorking()
								&& vebComponent.findFileByRelPath(filePath) != null) {
							return true;
						}
					} else { //if file is setting to private then only Flavor checked.
						if (vebComponent != null
								&& vebComponent.getCategory().equalsIgnoreCase("Flavor")
								&& vebComponent.findFileByRelPath(filePath) != null) {
							return true;
						}									
					}
				}
			}
		}
		return false;
	}

	/**
	 * @return the sdlList
	 */
	public Vector<String> getSdlList() {
		return sdlList;
	}

	/**
	 * @return the targetConfigManager
	 */
	public TargetConfigManager getTargetConfigManager() {
		return targetConfigManager;
	}

	/**
	 * @param targetConfigManager
	 *            the targetConfigManager to set
	 */
	public void setTargetConfigManager(
			TargetConfigManager targetConfigManager) {
		this.targetConfigManager = targetConfigManager;
	}

	/**
	 * Function to load Default Tools Definition Manager & Target Config Manager
	 */
	public void checkAndLoadDefaultConfFiles() {
		try {
			// Each file is loaded only when a valid path is found. An exception while loading the
			// tools definition skips the target file.
			String confFileName = CoreUtils.getValidPathForFile(getProjLocation(),
					DSCProjectConstants.TOOLSDEF_TXT_LOCATION);
			if (confFileName.length() != 0) {
				toolChainManager = new ToolChainDefinitionManager(this);
				toolChainManager.load(confFileName);
				setToolChainDefinitionManager(toolChainManager);
			}
			confFileName = CoreUtils.getValidPathForFile(getProjLocation(),
					DSCProjectConstants.TARGET_TXT_LOCATION);
			if (confFileName.length() != 0) {
				targetConfigManager = new TargetConfigManager(this);
				targetConfigManager.load(confFileName);
				setTargetConfigManager(targetConfigManager);
			}

		} catch (Exception e) {
			if (e instanceof FileNotFoundException) {
				VeBLogger
						.getInstance()
						.log("\nAll Aptio V projects requires tools configuration templates to configure from within VeB.\n");
			}
			VeBCorePluginActivator.getDefault().logPluginError(e);
		}
	}

	/**
	 * @return the toolChainManager
	 */
	public ToolChainDefinitionManager getToolChainDefintionManager() {
		return toolChainManager;
	}

	/**
	 * @param toolChainManager
	 *            the toolChainManager to set
	 */
	public void setToolChainDefinitionManager(
			ToolChainDefinitionManager toolChainManager) {
		this.toolChainManager = toolChainManager;
	}

	public void setSDLError(boolean sdlError) {
		this.sdlError = sdlError;
	}

	public boolean isSDLError() {
		return sdlError;
	}
	/**
	 * function to check weather the project contains AptioV as type or not.
	 */
	public boolean isAptioVProject() {
		boolean isAptioV = false;

		if (projectType != null
				&& projectType.equalsIgnoreCase("AptioV")) {
			isAptioV = true;
		}

		return isAptioV;
	}

	/**add a file to original file list
	 * 
	 */
	public void addFileToOriginal(VeBFile vebFile) {
		if (!originalFileList.contains(vebFile))
			originalFileList.add(vebFile);
	}


	/**remove a file from original file list
	 * 
	 */
	public void removeFileFromOriginal(VeBFile vebFile) {
		originalFileList.remove(vebFile);
	}

	/**
	 * Returns the original file list
	 * @return the original file list
	 */
	public Vector<VeBFile> getOriginalFileList() {
		return originalFileList;
	}




	/**
	 * Find a specific file in the project by full path from original file list.
	 * 
	 * @param fullPath
	 *            The full path of the file
	 * @return the vebFile object if found or null if not found
	 */
	public VeBFile findOriginalFileByPath(String fullPath) {
		VeBFile file = null;
		VeBFile vebFile;
		Vector<VeBFile> vebFileList = getOriginalFileList();
		for (Iterator<VeBFile> iterator = vebFileList
				.iterator(); iterator.hasNext();) {
			// All entries are scanned, so the last matching path is returned.
			vebFile = (VeBFile) iterator.next();
			if (vebFile.getFullPath().equalsIgnoreCase(fullPath)) {
				file = vebFile;
			}
		}

		return file;
	}

	/** Adds all files below the given folder to the original file list
	 * 
	 */
	public void setOriginalFileList(String originalPath) {
		File srcFolder = new File(originalPath);
		// listFiles returns null for a path that is not a readable directory, and then nothing is
		// added. Subfolders are added recursively.
		File[] fileList = srcFolder.listFiles();
		if(fileList != null) {
			for (File file : fileList) {
				if (!file.isDirectory()) {
					VeBFile originalFile = new VeBFile();
					originalFile.setFullPath(file.getAbsolutePath());
					originalFile.load(originalFile.getFullPath(), this);
					if (!originalFileList.contains(originalFile))
						originalFileList.add(originalFile);
				} else {
					setOriginalFileList(file.getAbsolutePath());
				}
			}
		}

	}

	/**
	 * Function to compare Two Veb and frame summary list
	 * @param vebProject : Current Veb to compare 
	 * @param newLabel 
	 * @return : Summary report StringBuffer
	 */

	public StringBuffer compare(VeBProject vebProject, String newLabel) {
		StringBuffer summary = new StringBuffer();
		String addComp, updateComp, removeComp;
		VeBComponent vebComp;
		// The three result lists are replaced on every call. This object is the current state and
		// vebProject is the one compared against.
		lstRemoveFile = new Vector<VeBComponent>();
		lstAddFile = new Vector<VeBComponent>();
		lstUpdateFile = new Vector<VeBComponent>();
		addComp = new String();
		updateComp = new String();
		removeComp = new String();
		Vector<VeBComponent> vebComponents = vebProject.getComponents();
		for (Iterator<VeBComponent> iterator = this.components.iterator(); iterator
				.hasNext();) {
			VeBComponent comp = (VeBComponent) iterator.next();
			if (comp.isValid()) {
				// Removals are found with equals against the other list, while additions are found
				// by path lookup in this project's map. The two tests use different criteria.
				if (!vebComponents.contains(comp)) {
					lstRemoveFile.add(comp);
					removeComp = removeComp + comp.getCategory() + "\t\t"
							+ comp.getRefName() + "\n";
				}
			}
		}

		for (Iterator<VeBComponent> iterator = vebComponents.iterator(); iterator
				.hasNext();) {
			VeBComponent comp = (VeBComponent) iterator.next();
			if (comp.isValid()) {
				vebComp = findComponentByPath(this.path
						+ comp.getLocalPath());

				if (vebComp == null) {
					lstAddFile.add(comp);
					addComp = addComp + comp.getLocalPath() + "\n";
				} else {
					// If either side is private, the component is reported as updated without
					// label details. If both labels are empty, nothing is reported.
					if (vebComp != null && !vebComp.getIsPrivate() && comp != null && !comp.getIsPrivate()) {
						String curLabel = vebComp.getSSLabel();
						String newCompLabel = comp.getSSLabel();
						if (curLabel != null && !curLabel.isEmpty()) {
							if (newCompLabel != null && !newCompLabel.isEmpty()) {
								if (!curLabel
										.equalsIgnoreCase(newCompLabel)) {
									lstUpdateFile.add(comp);
									updateComp = updateComp + "\n"
											+ vebComp.getCategory()
											+ "\t\t"
											+ vebComp.getRefName() + "\n";
									updateComp = updateComp
											+ "\t\tFrom Label:"
											+ curLabel
											+ "\tTo:"
											+ newCompLabel
											+ "\n";
								}
							} else {
								lstUpdateFile.add(comp);
								updateComp = updateComp + "\n"
										+ vebComp.getCategory() + "\t\t"
										+ vebComp.getRefName() + "\n";
								updateComp = updateComp + "\t\tFrom Label:"
										+ curLabel + "\tTo: Latest\n";
							}
						} else {
							if (newCompLabel != null && !newCompLabel.isEmpty()) {
								lstUpdateFile.add(comp);
								updateComp = updateComp + "\n"
										+ vebComp.getCategory() + "\t\t"
										+ vebComp.getRefName() + "\n";
								updateComp = updateComp
										+ "\t\tFrom latest label to: "
										+ newCompLabel + "\n";
							}
						}
					}else {
						lstUpdateFile.add(comp);
						updateComp = updateComp + "\n"
								+ vebComp.getCategory() + "\t\t"
								+ vebComp.getRefName() + "\n";
					}
				}
			}
		}

		if(!addComp.isEmpty()){
			summary.append("\nNew Components Added\n------------------------------\n");
			summary.append(addComp);
		}
		if(!updateComp.isEmpty()) {
			summary.append("\nExisting Components Updated\n-------------------------------\n");
			summary.append(updateComp);
		}
		if(!removeComp.isEmpty()){
			summary.append("\nExisting Components Removed\n---------------------------------\n");
			summary.append(removeComp);
		}

		return summary;
	}

	@Override
	public boolean load(String prjPath, String prjFileName)
			throws Exception {
		// This two-argument form loads nothing and always reports failure. Loading goes through
		// load(String).
		return false;
	}

	/**
	 * Check files Overriden to file which exists in Other Flavor
	 * @param flavorComps
	 * @param ownerList
	 * @param selectedFile
	 * @return
	 */
	public boolean checkInOtherFlavor(Vector<VeBComponent> flavorComps, Vector<BaseVeBComponent> ownerList, VeBFile selectedFile) {
		// Owners are removed from flavorComps itself, so a list passed in by the caller is
		// changed. Matching is by bare file name.
		if( flavorComps == null ) {
			flavorComps = getFlavorComponents();
		}
		if( ownerList == null ) {
			ownerList = selectedFile.getOwners();
		}
		for( BaseVeBComponent owner: ownerList ) {
			flavorComps.remove((VeBComponent) owner);
		}
		for (VeBComponent flavorComp : flavorComps ) {
			if (flavorComp.findFile(selectedFile.getFileName()) != null) 
				return true;
		}

		return false;
	}

	/**
	 * Function to get List of all flavor available to a file
	 * This also avoid Flavor to return where any file overriden to current
	 * file exist
	 * @param file
	 * @return
	 */
	public Vector<VeBComponent> getAvailableFlavorList(Object file) {
		Vector<VeBComponent> flavorComps = getFlavorComponents();
		String relativePath = "";
		Vector<Object> parentCmp = new Vector<Object>();
		Vector<VeBComponent> dupFlavorComps= new Vector<VeBComponent>();

		if (file instanceof VeBFile) {
			VeBFile selectedFile = (VeBFile) file;
			// Determines the path to compare and the owning components for each supported type.
			// For any other type relativePath stays "" and no owners are collected.
			relativePath = selectedFile.getOverridenFilePath();

			if (relativePath == null)
				relativePath = selectedFile.getRelativePath();
			parentCmp = (Vector<Object>) selectedFile.getOwners().clone();
		} else if (file instanceof DSCFile) {
			DSCFile selectedFile = (DSCFile) file;
			relativePath = selectedFile.getRelativePath();
			String path = selectedFile.getFullPath();
			VeBFile overriden_file = findFileByPath(path);
			if (overriden_file != null) {
				parentCmp = (Vector<Object>) overriden_file.getOwners().clone();
			}
		} else if (file instanceof DSCComponent) {
			DSCComponent selectedFile = (DSCComponent) file;
			if (selectedFile.getVeBComponent() != null) {
				relativePath = selectedFile.getFullPath().replace(
						selectedFile.getVeBComponent().getRootDir(),
						"");
				String path = selectedFile.getFullPath();
				VeBFile overriden_file = findFileByPath(path);
				if (overriden_file != null) {
					parentCmp = (Vector<Object>) overriden_file.getOwners()
							.clone();
				}
			}
		}

		// check if file is overriden or overrieds to other is there in the flavor list
		for (VeBComponent vebComponent : flavorComps) {
			for (VeBFile files: vebComponent.getFiles()) {
				// With an empty relativePath, endsWith("") matches every file that has an
				// overridden path. Any flavor holding such a file is then excluded.
				if ((files.getOverridenFilePath() != null && files.getOverridenFilePath().endsWith(relativePath))
						|| parentCmp.contains(vebComponent) ) { 
					if( !dupFlavorComps.contains( vebComponent ) ) {
						dupFlavorComps.add(vebComponent);
					}
					break;
				}
			}
		}
		//remove all flavor which has overrides or overriden files.
		for (VeBComponent flavorComp : dupFlavorComps ) {
			flavorComps.remove(flavorComp);
		}
		return flavorComps;
	}

	/**
	 * This function checked if project contains thisfile or not
	 */
	public boolean isFileAvailable(String fullPath){
		// Relies on the project location ending with a separator, as load(String) sets it.
		if (fullPath.equalsIgnoreCase(vebProjectPath + fileName))
			return true;
		if (findComponentByPath(fullPath) != null) {
			return true;
		}
		if ((findFileByPath(fullPath) != null)) {
			return true;
		}
		if (dscProject != null) {
			if (dscProject.findFileByPath(fullPath) != null) {
				return true;
			}
			if (dscProject.getComponent(fullPath) != null) {
				return true;
			}
		}
		return false;
	}

	public String seachFileInComponent(String localPath, String ssPath,String fileName, String refName)
	{
		VeBComponent vebcomponent = findComponent(refName);
		if(vebcomponent != null)
		{
			Object object = searchFileRecursive(vebcomponent,ssPath,fileName);
			if(object !=  null)
			{
				if (object instanceof VeBComponent) {					
					return ((VeBComponent) object).getFullPath();
				}
				else if (object instanceof VeBFile) {
					return ((VeBFile) object).getFullPath();
				}
				else if (object instanceof DSCComponent) {
					return ((DSCComponent) object).getFullPath();
				} else if (object instanceof DSCFile) {
					return ((DSCFile) object).getFullPath();
				}
			}
		}
		return null;
	}

	private Object searchFileRecursive(VeBComponent vebcomponent, String ssPath,
			String fileName) {
		Object object = getFileFromComponent(vebcomponent,ssPath,fileName);
		if(object != null)
			return object;
		for(VeBComponent subcomp : vebcomponent.getSubComponents())
		{
			object = searchFileRecursive(subcomp,ssPath,fileName);
			if(object != null)
				return object;
		}
		return object;
	}

	/**
	 * Function to generate source safe path for object 
	 * @param obj
	 * @param vebComponent
	 * @return
	 */
	private static String getSrcSafePath(Object obj, VeBComponent vebComponent) {
		// Builds the component's source-control path plus "/" plus the object's path relative to
		// the component directory. Example: "$/Chip" and "src/a.c" give "$/Chip/src/a.c". An
		// unsupported type gives "".
		String srcSafePath = "";
		if (obj instanceof VeBComponent) {
			VeBComponent veBComp = ((VeBComponent) obj);
			srcSafePath = VeBComponent.getRelativePath(vebComponent.getDir(), veBComp.getFullPath());
			srcSafePath = vebComponent.getSSPath() + "/" + srcSafePath;
		}  else if (obj instanceof DSCComponent) {
			DSCComponent dscComponent = ((DSCComponent) obj);
			srcSafePath = VeBComponent.getRelativePath(vebComponent.getDir(), dscComponent.getFullPath());
			srcSafePath = vebComponent.getSSPath() + "/" + srcSafePath;
		}else if (obj instanceof VeBFile) {
			VeBFile vebFile = ((VeBFile) obj);
			srcSafePath = VeBComponent.getRelativePath(vebComponent.getDir(), vebFile.getFullPath());
			srcSafePath = vebComponent.getSSPath() + "/" + srcSafePath;
		} else if (obj instanceof DSCFile) {
			DSCFile dscFile = ((DSCFile) obj);
			srcSafePath = VeBComponent.getRelativePath(vebComponent.getDir(), dscFile.getFullPath());
			srcSafePath = vebComponent.getSSPath() + "/" + srcSafePath;
		}

		return srcSafePath;
	}

	public Map<String, String> getAlldifferFileList() {
		return alldifferFileList;
	}

	public void setAlldifferFileList(Map<String, String> alldifferFileList) {
		this.alldifferFileList = alldifferFileList;
	}

	public void addAllEntrydifferFileList(Map<String, String> differFileList) {
		for(Map.Entry<String, String> entry : differFileList.entrySet()) {
			// Existing keys keep their first value.
			if(!alldifferFileList.containsKey(entry.getKey()))
			alldifferFileList.put(entry.getKey(), entry.getValue());
		}
	}

	public boolean addDependencyError(String currentComponentRefName,
			ComponentDependency compDep) {
		// The table is created on first use. False means the same dependency is already recorded
		// for this ref name.
		if (dependencyError == null) {
			dependencyError = new Hashtable<String, Vector<ComponentDependency>>();
		}
		Vector<ComponentDependency> compDepVector;
		if (dependencyError.containsKey(currentComponentRefName)) {
			compDepVector = dependencyError.get(currentComponentRefName);
			if (!compDepVector.contains(compDep)) {
				compDepVector.add(compDep);
				return true;
			}
			return false;
		}
		compDepVector = new Vector<ComponentDependency>();
		compDepVector.add(compDep);
		dependencyError.put(currentComponentRefName, compDepVector);
		return true;
	}

	public Hashtable<String, Vector<ComponentDependency>> getDependencyError() {
		return dependencyError;
	}

	public Hashtable<String, Vector<ComponentDependency>> getValidationDependencyTable() {
		return validationDependencyTable;
	}

	public void initializeDependencyMaps() {
		dependencyError = new Hashtable<String, Vector<ComponentDependency>>();
		validationDependencyTable = new Hashtable<String, Vector<ComponentDependency>>();
		
	}

	
	public void clearDependencyMaps() {
		// Both tables must have been created by initializeDependencyMaps first.
		dependencyError.clear();
		validationDependencyTable.clear();
		
	}
	private String getPlatformComponentNameList() {
		// The brackets of the list's text form are stripped. Example: [A, B] gives "A, B", and an
		// empty list gives "".
		String platformFlavorList = getPlatformComponents().toString();
		String afterReplaced = getPlatformComponents().isEmpty() ? ""
				: platformFlavorList.substring(1,
						platformFlavorList.length() - 1);
		return afterReplaced;
	}
	
	public boolean isSetActiveConfiguration() {
		return isSetActiveConfiguration;
	}

	public void setSetActiveConfiguration(boolean isSetActiveConfiguration) {
		this.isSetActiveConfiguration = isSetActiveConfiguration;
	}

	public Vector<SDLModel> getSDLModelForInActivePlatforms() {
		VeBComponent vebComponent;
		// The same inherited vector is cleared and returned on each call, so an earlier result
		// changes as well. Duplicate filtering is bypassed.
		inActivePlatforms.removeAllElements();

		for (Iterator<VeBComponent> iterator = components.iterator(); iterator
				.hasNext();) {
			vebComponent = (VeBComponent) iterator.next();
			if (isPlatFormComponent(vebComponent, false, false)) {
				getSDLFiles(vebComponent, inActivePlatforms, true);
			} 
		}
		
		return inActivePlatforms;
		
	}
}
