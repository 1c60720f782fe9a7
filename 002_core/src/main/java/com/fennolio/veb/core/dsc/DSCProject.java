/*
 * Models a DSC platform description in memory and writes it back out. load normalizes the path and
 * hands this object to DSCFileParser, which fills it through the add and set methods; load then
 * creates or loads the tools, target and build rule configuration files. Modules live either in
 * three top-level lists or in named ModuleGroups, both keyed by integer section codes (0
 * Components, 1 Libraries, 2 LibraryClasses, with 6 to 9 used for PCD groups). Lookups of modules,
 * groups and files compare paths and names case-insensitively. Several mutators raise isDirty, and
 * save then rebuilds the whole file text from the populate methods and saves dirty modules.
 */
package com.fennolio.veb.core.dsc;

import com.fennolio.veb.core.CoreUtils;
import com.fennolio.veb.core.IVeBEclipseProject;
import com.fennolio.veb.core.VeBCorePluginActivator;
import com.fennolio.veb.core.VeBLogger;
import com.fennolio.veb.core.VeBProject;
import com.fennolio.veb.core.base.BaseDSCComponent;
import com.fennolio.veb.core.base.BaseDSCProject;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;

/**
 * Representation of a DSC project.
 */
public class DSCProject extends BaseDSCProject implements IVeBEclipseProject {
	/**
	 * Top-level Components entries, section code 0; addComponent moves a module out of here when
	 * it later sees the same module in the Libraries section.
	 */
	private Vector<DSCComponent> components;
	/**
	 * Top-level Libraries entries, section code 1.
	 */
	private Vector<DSCComponent> libraries;
	/**
	 * Top-level LibraryClasses entries, section code 2; each is written as its library class name
	 * and relative path.
	 */
	private Vector<DSCComponent> libraryClasses;
	/**
	 * Named groups, each holding modules of one section type. A group is found by its name,
	 * compared case-insensitively, together with its type, and removeComponent drops it from this
	 * list once it is empty.
	 */
	private Vector<ModuleGroup> moduleGroupings;
	/**
	 * Files of the project, kept in step with dscFileMap by addFile and removeFile so lookups by
	 * path need not scan this list.
	 */
	private Vector<DSCFile> files;
	private Vector<DSCPackage> packages;

	/**
	 * Created by checkAndLoadDefaultConfFiles and null until then, so setTargetToolChain only has
	 * an effect after that method has run.
	 */
	private TargetConfigManager targetConfigManager;
	private ToolChainDefinitionManager toolChainManager;
	/**
	 * Looked up by populateSectionLibraries with the formatted "ClassName|path" text of a library
	 * class; the value is the condition line written above that entry.
	 */
	private Hashtable<String, String> conditionalComp;
	/**
	 * Component text mapped to custom component text; it is a Hashtable, so neither keys nor
	 * values may be null.
	 */
	private Hashtable<String, String> customComp;

	/**
	 * Holds the platform name lowercased, which getName returns and PLATFORM_NAME is written with;
	 * actualName keeps the case as given.
	 */
	private DSCDefineProperty name;
	/**
	 * Path of the DSC file relative to path; load sets it to the last folder of the project path
	 * plus the file name.
	 */
	private String fileName;
	/**
	 * Set by load to the directory above the folder named in the project path, ending with a
	 * separator, so that path plus fileName rebuilds the full path save writes to.
	 */
	private String path;
	private String fullPath; // #dscPath+dscFileName
	/**
	 * Project root that module, package and conf file paths are resolved against. setProjLocation
	 * guarantees a trailing separator, and the populate methods cut this prefix off full paths to
	 * write them relative.
	 */
	private String dscProjLocation;
	Object eclipseProject; // Eclipse project of this DSC project
	ICProject cProject; // CDT project of this DSC project

	private DSCDefineProperty bsBaseAddress;
	private DSCDefineProperty buildNumber;
	private DSCDefineProperty buildType;

	/**
	 * DEFINE statements in the order read; getMacroValue takes the first name match, and
	 * populateDefinesSection writes them back in this order.
	 */
	private Vector<DSCDefineProperty> macroDefines;
	/**
	 * Kept apart from macroDefines, so the macro expansion done by addComponent and
	 * addComponentToGroup does not see these values.
	 */
	private Vector<DSCDefineProperty> edkGlobalDefines;
	private DSCDefineProperty dscSpecification;
	private DSCDefineProperty flashDefFile;
	private DSCDefineProperty outputDir;
	private DSCDefineProperty platformGuid;
	private DSCDefineProperty platformVer;
	private DSCDefineProperty rtBaseAddress;
	private DSCDefineProperty skuId;
	private DSCDefineProperty suppArch;
	private DSCDefineProperty timeStampFile;
	private DSCDefineProperty buildTargets;
	private String projectType;
	/**
	 * Raised by addNewComponent, removeComponent and removeFile, or through setDirty;
	 * addComponent, addComponentToGroup and the PCD add methods leave it unchanged. save writes
	 * nothing while it is false.
	 */
	private boolean isDirty = false;
	private Vector<DSCDefineProperty> addressStatements;

	/**
	 * BuildOptions entries per group name; a null key is written as a plain [BuildOptions] header.
	 */
	private HashMap<String, Vector<DSCDefineProperty>> projBuildOptions;
	/**
	 * PCD section name mapped to its raw entry lines; only the values of the properties are
	 * written back.
	 */
	private HashMap<String, Vector<DSCDefineProperty>> projPcdsSection;
	/**
	 * SkuIds lines kept verbatim and written one per line without indentation.
	 */
	private Vector<String> skuIdsComponents;
	/**
	 * Text placed at the head of the regenerated file by save, before the [Defines] section.
	 */
	private StringBuffer commentsBuffer;
	private boolean isImportEDK;

	private Vector<DependencyExpression> listDependencyExpressions;
	/**
	 * Platform name in the case it was given, before setName lowercases it for name.
	 */
	private String actualName;

	/**
	 * Index of files by full path, trimmed and lowercased, so findFileByPath can find a file
	 * without scanning files and regardless of case.
	 */
	private HashMap<String, DSCFile> dscFileMap;

	/**
	 * Starts with empty lists and maps, an empty platform name and the project type edk2. The
	 * single-value defines stay null until their two-argument setters run, and dscProjLocation
	 * stays null until setProjLocation is called.
	 */
	public DSCProject() {
		name = new DSCDefineProperty();
		name.setValue("");
		fileName = "";
		path = "";
		projBuildOptions = new HashMap<String, Vector<DSCDefineProperty>>();
		projPcdsSection = new HashMap<String, Vector<DSCDefineProperty>>();
		skuIdsComponents = new Vector<String>();

		this.components = new Vector<DSCComponent>();
		this.libraries = new Vector<DSCComponent>();
		this.libraryClasses = new Vector<DSCComponent>();
		this.moduleGroupings = new Vector<ModuleGroup>();
		this.files = new Vector<DSCFile>();
		this.packages = new Vector<DSCPackage>();

		this.macroDefines = new Vector<DSCDefineProperty>();
		this.edkGlobalDefines = new Vector<DSCDefineProperty>();

		this.conditionalComp = new Hashtable<String, String>();
		this.customComp = new Hashtable<String, String>();
		this.commentsBuffer = new StringBuffer();
		addressStatements = new Vector<DSCDefineProperty>();
		projectType = "edk2";

		listDependencyExpressions = new Vector<DependencyExpression>();
		actualName = "";
		dscFileMap = new HashMap<String, DSCFile>();
	}

	/**
	 * Splits the project path so that path holds the parent directory and fileName holds the last
	 * folder plus the file name. Example: prjPath /ws/Plat and prjFileName Plat.dsc give fullPath
	 * /ws/Plat/Plat.dsc, path /ws/ and fileName Plat/Plat.dsc, which save joins back into the same
	 * file. Any failure is logged and rethrown, and the method never returns false. load does not
	 * call setProjLocation itself, so the project location must already be set for the conf file
	 * paths to resolve.
	 */
	public boolean load(String prjPath, String prjFileName) throws Exception
	{
		int lastSlashIndex = -1;
		try {
			prjPath = CoreUtils.formatSlashInPath(prjPath);
			if (prjPath.endsWith(File.separator))
				this.fullPath = prjPath + prjFileName;
			else
				this.fullPath = prjPath + File.separator + prjFileName;
			this.fullPath = CoreUtils.formatSlashInPath(this.fullPath);
			String actualFullPath = this.fullPath;
			File file = new File(fullPath);
			// When the joined path does not exist, CoreUtils.resolveCaseSensitivity may find the
			// file under a different letter case; a null answer leaves the joined path in place.
			if (file != null && !file.exists()) {
				String modifiedFullpath = CoreUtils.resolveCaseSensitivity(this.fullPath);
				if (modifiedFullpath != null)
					this.fullPath = modifiedFullpath;
				else
					this.fullPath = actualFullPath;
			}
			// The trailing separator is stripped first so that lastIndexOf finds the separator
			// before the last folder rather than the one at the very end.
			if (prjPath.endsWith(File.separator))
				prjPath = prjPath.substring(0, prjPath.length() - 1);
			lastSlashIndex = prjPath.lastIndexOf(File.separator);
			// A path without any separator is used as is, leaving fileName as the bare file name.
			if (lastSlashIndex != -1) {
				prjFileName = prjPath.substring(lastSlashIndex + 1) + File.separator + prjFileName;
				prjPath = prjPath.substring(0, lastSlashIndex + 1);
			}
			setPath(prjPath);
			setFileName(prjFileName);
			// path and fileName must be set before parsing, because the parser receives this
			// object and fills it in place.
			DSCFileParser dscFileParser = new DSCFileParser(this);
			dscFileParser.parseDSCFile();

			/* create default conf files */
			checkAndLoadDefaultConfFiles();
		} catch (Exception e) {
			VeBLogger.getInstance().log("Loading Project Failed");
			throw e;
		}
		return true;
	}

	/**
	 * Creates the tools definition, target and build rule files from their
	 * templates if missing, and loads the tool chain and target configuration.
	 */
	public void checkAndLoadDefaultConfFiles() {
		// The three files are handled the same way. A path found by CoreUtils.getValidPathForFile
		// under the project location is preferred; otherwise the plain location plus the relative
		// constant is used, and a missing file is copied from its template. One try covers the
		// whole method, so a failure is logged and the remaining files are skipped.
		try {
			/* create default conf files */
			String confFileName = "";

			confFileName = CoreUtils.getValidPathForFile(getProjLocation(),
					DSCProjectConstants.TOOLSDEF_TXT_LOCATION);
			if (confFileName.length() == 0)
				confFileName = getProjLocation() + DSCProjectConstants.TOOLSDEF_TXT_LOCATION;

			File toolFile = new File(confFileName);
			if (!toolFile.exists()) {
				// copy
				String confTemplateFileName = "";
				confTemplateFileName = CoreUtils.getValidPathForFile(getProjLocation(),
						DSCProjectConstants.TOOLSDEF_TXT_TEMPLATE);
				if (confTemplateFileName.length() == 0)
					confTemplateFileName = getProjLocation() + DSCProjectConstants.TOOLSDEF_TXT_TEMPLATE;

				CoreUtils.createToolsFile(confFileName, confTemplateFileName);
			}
			// The tools definition is loaded before the target file, and the manager is stored
			// both in the field and through its setter.
			toolChainManager = new ToolChainDefinitionManager(this);
			toolChainManager.load(confFileName);
			setToolChainDefinitionManager(toolChainManager);

			confFileName = CoreUtils.getValidPathForFile(getProjLocation(),
					DSCProjectConstants.TARGET_TXT_LOCATION);
			if (confFileName.length() == 0)
				confFileName = getProjLocation() + DSCProjectConstants.TARGET_TXT_LOCATION;

			toolFile = new File(confFileName);
			if (!toolFile.exists()) {
				// copy
				String confTemplateFileName = "";
				confTemplateFileName = CoreUtils.getValidPathForFile(getProjLocation(),
						DSCProjectConstants.TARGET_TXT_TEMPLATE);
				if (confTemplateFileName.length() == 0)
					confTemplateFileName = getProjLocation() + DSCProjectConstants.TARGET_TXT_TEMPLATE;

				CoreUtils.createToolsFile(confFileName, confTemplateFileName);
			}
			targetConfigManager = new TargetConfigManager(this);
			targetConfigManager.load(confFileName);
			setTargetConfigManager(targetConfigManager);

			// The build rule file is only created here; no manager loads it.
			confFileName = CoreUtils.getValidPathForFile(getProjLocation(),
					DSCProjectConstants.BUILD_RULE_LOCATION);
			if (confFileName.length() == 0)
				confFileName = getProjLocation() + DSCProjectConstants.BUILD_RULE_LOCATION;

			toolFile = new File(confFileName);
			if (!toolFile.exists()) {
				// copy
				String confTemplateFileName = "";
				confTemplateFileName = CoreUtils.getValidPathForFile(getProjLocation(),
						DSCProjectConstants.BUILD_RULE_TEMPLATE);
				if (confTemplateFileName.length() == 0)
					confTemplateFileName = getProjLocation() + DSCProjectConstants.BUILD_RULE_TEMPLATE;

				CoreUtils.createToolsFile(confFileName, confTemplateFileName);
			}
		} catch (Exception objException) {
			VeBLogger.getInstance().log(objException.getMessage());
		}
	}

	/**
	 * Ends with a separator whenever it was set through setProjLocation, and is null until then.
	 */
	public String getProjLocation() {
		return dscProjLocation;
	}

	/**
	 * A null argument is ignored and leaves the old location. The separator is appended so that
	 * location plus a relative path forms a valid path, and so that cutting this prefix off a full
	 * path in the populate methods leaves no leading separator, as /ws/ cut from /ws/Pkg/a.inf
	 * leaves Pkg/a.inf.
	 */
	public void setProjLocation(String dscProjLocation) {
		if (dscProjLocation != null) {
			dscProjLocation = CoreUtils.formatSlashInPath(dscProjLocation);
			if (!dscProjLocation.endsWith(File.separator))
				dscProjLocation = dscProjLocation + File.separator;
			this.dscProjLocation = dscProjLocation;
		}
	}

	public Object getEclipseProject() {
		return eclipseProject;
	}

	public void setEclipseProject(Object eclipseProject) {
		this.eclipseProject = eclipseProject;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Slashes are normalized here so that save can join path and fileName directly.
	 */
	public void setPath(String path) {
		path = CoreUtils.formatSlashInPath(path);
		this.path = path;
	}

	/**
	 * Returns the platform name lowercased, or the empty string on a new project; getAcutalName
	 * gives the case as it was given.
	 */
	public String getName() {
		if (name != null)
			return name.getValue().toLowerCase();
		else
			return null;
	}

	public String getAcutalName() {
		return actualName;
	}

	/**
	 * Replaces the name property, so dependency conditions attached to the previous one are
	 * dropped.
	 */
	public void setName(String name) {
		this.actualName = name;
		this.name = new DSCDefineProperty();
		this.name.setValue(name.toLowerCase());
	}

	/**
	 * The condition is attached to the new property created by setName, after the old one has been
	 * replaced.
	 */
	public void setName(String name, DependencyExpression dependencyExpr) {
		setName(name);
		if (dependencyExpr != null) {
			this.name.addDependentCondition(dependencyExpr);
		}
	}

	/**
	 * Releases what the project holds, as VeBProject.destroy does: components, files, module
	 * groups and packages are destroyed, the other lists and maps cleared. The project must not be
	 * used afterwards.
	 */
	public void destroy() {
		super.destroy();
		if (components != null) {
			for (DSCComponent component : components)
				if (component != null)
					component.destroy();
			components.clear();
		}
		components = null;
		if (files != null) {
			for (DSCFile file : files)
				file.destroy();
			files.clear();
		}
		files = null;
		if (moduleGroupings != null) {
			for (ModuleGroup moduleGroup : moduleGroupings)
				moduleGroup.destroy();
			moduleGroupings.clear();
		}
		moduleGroupings = null;
		if (packages != null) {
			for (DSCPackage dscPackage : packages)
				dscPackage.destroy();
			packages.clear();
		}
		packages = null;
		if (libraries != null)
			libraries.clear();
		libraries = null;
		if (libraryClasses != null)
			libraryClasses.clear();
		libraryClasses = null;
		if (dscFileMap != null)
			dscFileMap.clear();
		dscFileMap = null;
		if (projBuildOptions != null)
			projBuildOptions.clear();
		projBuildOptions = null;
		if (projPcdsSection != null)
			projPcdsSection.clear();
		projPcdsSection = null;
		conditionalComp = null;
		customComp = null;
		macroDefines = null;
		edkGlobalDefines = null;
		addressStatements = null;
		skuIdsComponents = null;
		listDependencyExpressions = null;
		commentsBuffer = null;
		targetConfigManager = null;
		toolChainManager = null;
		eclipseProject = null;
		cProject = null;
	}

	public boolean getDirty() {
		return isDirty;
	}

	/**
	 * Does nothing and returns true when isDirty is false, even if some modules are dirty.
	 * Otherwise the file text is rebuilt in full rather than patched, and each module with its own
	 * dirty flag saves itself. When building or writing throws, false is returned and isDirty
	 * stays true, so a later call tries again.
	 */
	public boolean save() {
		/*
		 * Writes the DSC file and then saves the dirty components, libraries,
		 * library classes and grouped modules.
		 */
		String dscContent = "";
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			if (isDirty)
			{

				// Sections are joined in a fixed order with a newline between them. A populate
				// method with nothing to write returns the empty string, so an absent section
				// leaves only its newline. Example: a project with only a name and one component
				// yields the comments, a newline, the [Defines] block, several blank lines and the
				// [Components] block.
				dscContent = getCommentsBuffer().toString() + "\n" + populateDefinesSection()
						+ "\n" + populateSkuIdsSection() + "\n" + populateLibraryClasses()
						+ "\n" + populateSectionLibraries() + "\n" + populatePcdsSection() + "\n"
						+ populateComponents() + "\n" + populateLibraries() + "\n"
						+ populateBuildOptions();
				StringBuffer dscFileData = new StringBuffer(dscContent);

				// Writes to path plus fileName, the same file load read; String.getBytes uses the
				// platform default charset.
				fos = new FileOutputStream(getPath().trim() + getFileName().trim());
				bos = new BufferedOutputStream(fos);
				byte[] byteData;
				byteData = new byte[dscFileData.length()];
				byteData = dscFileData.toString().getBytes();
				bos.write(byteData);

				// Modules are saved only after the DSC text has been handed to the stream. If one
				// of them throws, the DSC file is still completed when the streams close in the
				// finally block, and save returns false.
				for (DSCComponent dscComponent : components) {
					if (dscComponent.getIsDirty())
						dscComponent.save();
				}
				for (DSCComponent dscComponent : libraries) {
					if (dscComponent.getIsDirty())
						dscComponent.save();
				}
				for (DSCComponent dscComponent : libraryClasses) {
					if (dscComponent.getIsDirty())
						dscComponent.save();
				}
				for (ModuleGroup group : moduleGroupings) {
					if (group.getModules().size() > 0) {
						// A copy of each group's list is iterated so that changes made to that
						// list while saving do not disturb the loop.
						for (DSCComponent dscComponent : ((Vector<DSCComponent>) group.getModules()
								.clone())) {
							if (dscComponent.getIsDirty())
								dscComponent.save();
						}
					}
				}
				// Cleared only after the DSC file and every dirty module have been saved without
				// an exception.
				isDirty = false;
			}
		} catch (Exception e) {
			VeBCorePluginActivator.getDefault().logPluginError(e);
			return false;
		} finally {
			// Runs on success and failure alike; a close failure makes the whole call return false
			// even after a complete write.
			try {
				if (bos != null) {
					bos.flush();
					bos.close();
				}
				if (fos != null) {
					fos.flush();
					fos.close();
				}
			} catch (IOException ioe) {
				VeBCorePluginActivator.getDefault().logPluginError(ioe);
				return false;
			}

		}
		return true;
	}

	public void setDirty(boolean isDirty) {
		this.isDirty = isDirty;
	}

	public Vector<DSCComponent> getComponents() {
		return components;
	}

	public Vector<DSCComponent> getLibraries() {
		return libraries;
	}

	public Vector<DSCComponent> getLibraryClasses() {
		return libraryClasses;
	}

	public Vector<ModuleGroup> getModuleGroups() {
		return moduleGroupings;
	}

	public Vector<DSCFile> getFiles() {
		return files;
	}

	/**
	 * Adds a module read from a file listed in a top-level section, reusing an existing
	 * DSCComponent with the same full path so that a module listed in several sections is one
	 * object. A blank path, a failed load or an unknown section code returns null. Parent nodes
	 * are set only on a module that has none, so the first section it was found in is kept.
	 * Example: a module first read under Components and then under Libraries is taken out of
	 * components, put in libraries, and keeps parent node 0.
	 */
	public DSCComponent addComponent(String filePath, int sectionType) {
		DSCComponent objComponent;
		boolean loadStatus = true;
		String macroFilePath = "";
		if (filePath.trim().length() > 0) {
			filePath = CoreUtils.formatSlashInPath(filePath);
			// $( ) references are expanded against macroDefines; a newly loaded module keeps the
			// unexpanded text through setMacroFilePath.
			if (filePath.contains("$")) {
				macroFilePath = filePath;
				filePath = ExpandMacro(filePath, macroDefines);
			}
			objComponent = getComponent(getProjLocation() + filePath);
			if (objComponent == null) {
				objComponent = new DSCComponent();
				objComponent.setMacroFilePath(macroFilePath);
				loadStatus = objComponent.load(this, getProjLocation() + filePath);
			}
			if (loadStatus) {
				switch (sectionType) {
				case 0:
					// A module already listed as a library is not added back to components.
					if (libraries.contains(objComponent) == false
							&& components.contains(objComponent) == false) {
						components.add(objComponent);
					}
					if (objComponent.getParentNodes().size() == 0)
						objComponent.addParentNode(0);
					break;
				case 1:
					if (libraries.contains(objComponent) == false) {
						// a module listed as library is not kept as component
						if (components.contains(objComponent))
							components.remove(objComponent);
						libraries.add(objComponent);
					}
					if (objComponent.getParentNodes().size() == 0)
						objComponent.addParentNode(1);
					break;
				case 2:
					if (libraryClasses.contains(objComponent) == false) {
						libraryClasses.add(objComponent);
					}
					if (objComponent.getParentNodes().size() == 0)
						objComponent.addParentNode(2);
					break;
				// For an unknown code, a newly loaded module is not kept anywhere.
				default:
					objComponent = null;
					break;
				}
				return objComponent;
			}
		}
		return null;
	}

	/**
	 * Adds an already built module without loading it from disk, and raises isDirty when it is
	 * added. With no group name the module goes to the top-level list for the section code,
	 * skipping duplicates and ignoring unknown codes. With a group name the group is found or
	 * created, and the module is added to it.
	 */
	public void addNewComponent(BaseDSCComponent dscComponent, int sectionType, String groupName) {

		if (groupName == null) {
			switch (sectionType) {
			case 0:
				if (components.contains(dscComponent) == false) {
					components.add((DSCComponent) dscComponent);
					isDirty = true;
				}
				break;
			case 1:
				if (libraries.contains(dscComponent) == false) {
					libraries.add((DSCComponent) dscComponent);
					isDirty = true;
				}
				break;
			case 2:
				if (libraryClasses.contains(dscComponent) == false) {
					libraryClasses.add((DSCComponent) dscComponent);
					isDirty = true;
				}
				break;
			default:
				break;
			}
		} else {
			// A new group is created and registered on first use, so a later getGroupByName call
			// with the same name and type finds it.
			ModuleGroup group = (ModuleGroup) getGroupByName(groupName, sectionType);
			if (group == null) {
				group = new ModuleGroup();
				group.setType(sectionType);
				group.setName(groupName);
				moduleGroupings.add(group);
			}
			group.addModule((DSCComponent) dscComponent);
			isDirty = true;
		}
	}

	/**
	 * For IResource and IProject, the stored Eclipse project object is returned when it is set.
	 * Otherwise a workspace project handle named after the lowercased platform name is returned;
	 * Eclipse hands out such a handle whether or not the project exists. Other adapter types are
	 * passed to the platform AdapterManager.
	 */
	@SuppressWarnings("unchecked")
	public Object getAdapter(Class adapter) {
		if (adapter == IResource.class || adapter == IProject.class) {
			if (this.getEclipseProject() != null)
				return this.getEclipseProject();
			IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
			IProject project = root.getProject(getName());

			return project;
		}
		return AdapterManager.getDefault().getAdapter(this, adapter);
	}

	/**
	 * Loads a module into a named group, creating the group on first use. Unlike addComponent,
	 * this method does not pass the path through formatSlashInPath. A path containing .. is made
	 * canonical only for the lookup of an existing module, while a new module is loaded from the
	 * location plus the path as given. When getCanonicalPath throws, the error is logged and the
	 * lookup runs with an empty path.
	 */
	public DSCComponent addComponentToGroup(String filePath, String moduleName, int sectionType) {
		ModuleGroup group = null;
		DSCComponent objComponent;
		String macroFilePath = "";
		String fullpath = "";
		boolean loadStatus = true;
		if (filePath.trim().length() > 0) {
			if (filePath.contains("$")) {
				macroFilePath = filePath;
				filePath = ExpandMacro(filePath, macroDefines);
			}
			try {
				if (filePath.contains("..")) {
					File file = new File(getProjLocation() + filePath);
					fullpath = file.getCanonicalPath();
				} else {
					fullpath = getProjLocation() + filePath;
				}
			} catch (IOException e) {
				VeBCorePluginActivator.getDefault().logPluginError(e);
			}
			objComponent = getComponent(fullpath);

			if (objComponent == null) {
				objComponent = new DSCComponent();
				objComponent.setMacroFilePath(macroFilePath);
				loadStatus = objComponent.load(this, getProjLocation() + filePath);
			}

			if (loadStatus) {
				group = (ModuleGroup) getGroupByName(moduleName, sectionType);
				if (group == null) {
					group = new ModuleGroup();
					group.setType(sectionType);
					group.setName(moduleName);
					moduleGroupings.add(group);
				}
				// A module that already has parent nodes keeps them; a new one gets both the
				// section code and the group as parents.
				if (objComponent.getParentNodes().size() == 0) {
					objComponent.addParentNode(sectionType);
					objComponent.addParentNode(group);
				}
				// The module is added to the group even when it came from a top-level section
				// list, so one object can appear in several places.
				group.addModule(objComponent);
				return objComponent;
			}
		}
		return null;
	}

	// Procedure to check whether a module group with the specified name exists
	public Object getGroupByName(String name, int sectionType) {
		// Matches the name case-insensitively and the type exactly, and returns the first match.
		// The result is declared as Object, so callers cast it to ModuleGroup.
		for (ModuleGroup group : getModuleGroups()) {
			if (group.getName().equalsIgnoreCase(name) && group.getType() == sectionType) {
				return group;
			}
		}
		return null;
	}

	/**
	 * Returns the live list, not a copy, so changes made by the caller alter the project. A null
	 * group name selects a top-level list for codes 0 to 2 and gives null for any other code; a
	 * named group with no match also gives null.
	 */
	public Vector<DSCComponent> getModules(String groupName, int sectionType) {
		if (groupName == null) {
			switch (sectionType) {
			case 0:
				return getComponents();
			case 1:
				return getLibraries();
			case 2:
				return getLibraryClasses();
			}
		} else {
			for (ModuleGroup group : getModuleGroups()) {
				if (group.getName().equalsIgnoreCase(groupName) && group.getType() == sectionType) {
					return group.getModules();
				}
			}
		}
		return null;
	}

	/**
	 * Replaces each $(NAME) reference in the path, taking the name between the first ( and the
	 * first ). Example: with A defined as a and B as b, $(A)/$(B)/x.inf first becomes
	 * a/$(B)/x.inf; the first ) is then at a new index, so B is replaced next, and the loop ends
	 * when no ) is left. The loop also stops when the first ) is at the same index as in the
	 * previous pass.
	 */
	public String ExpandMacro(String filePath, Vector<DSCDefineProperty> properties) {

		String macroName = "";
		int index = filePath.indexOf(")");
		int prevIndex = 0;
		do {
			prevIndex = index;
			macroName = filePath.substring(filePath.indexOf("(") + 1, index);
			String macroValue = getMacroValue(macroName, properties);
			if (macroValue != null) {
				macroName = "$(" + macroName + ")";
				filePath = filePath.replace(macroName, macroValue);
			}
			index = filePath.indexOf(")");
		} while (index != -1 && prevIndex != index);

		return filePath;
	}

	private String getMacroValue(String macro, Vector<DSCDefineProperty> properties) {
		for (DSCDefineProperty property : properties) {
			if (property.getVarName() != null) {
				if (property.getVarName().equalsIgnoreCase(macro))
					return property.getValue();
			}
		}

		// An undefined macro yields its own name, so $(NAME) is replaced by NAME and the reference
		// disappears from the path.
		return macro;
	}

	/**
	 * Dispatches on the group name: null goes to the top-level sections, anything else to a named
	 * group.
	 */
	public DSCComponent addComponent(String filePath, String moduleName, int sectionType) {
		if (moduleName == null)
			return addComponent(filePath, sectionType);
		else
			return addComponentToGroup(filePath, moduleName, sectionType);
	}

	/**
	 * Turns forward slashes into the platform separator; backslashes are left as they are.
	 */
	public String checkFilePath(String filePath) {
		return filePath.replace("/", File.separator);
	}

	/**
	 * Searches components, libraries and library classes, then every group, and returns the first
	 * module whose full path equals the argument ignoring case.
	 */
	public DSCComponent getComponent(String filePath) {
		filePath = CoreUtils.formatSlashInPath(filePath);

		for (DSCComponent currComponent : components) {
			if (currComponent.getFullPath().equalsIgnoreCase(filePath)) {
				return currComponent;
			}
		}

		for (DSCComponent currComponent : libraries) {
			if (currComponent.getFullPath().equalsIgnoreCase(filePath)) {
				return currComponent;
			}
		}

		for (DSCComponent currComponent : libraryClasses) {
			if (currComponent.getFullPath().equalsIgnoreCase(filePath)) {
				return currComponent;
			}
		}

		// Check components under groups.
		for (ModuleGroup currGroup : moduleGroupings) {
			for (DSCComponent currComponent : ((Vector<DSCComponent>) currGroup.getModules()
					.clone())) {
				if (currComponent.getFullPath().equalsIgnoreCase(filePath)) {
					return currComponent;
				}
			}
		}
		return null;
	}

	/**
	 * Accepts either a full path or one relative to the project location. Example: with the
	 * location /ws/, both Pkg/a.fdf and /ws/Pkg/a.fdf look for /ws/Pkg/a.fdf. Both slash kinds are
	 * turned into the platform separator, and the files list is scanned in order, unlike
	 * findFileByPath, which uses the map.
	 */
	public DSCFile getFile(String filePath) {
		DSCFile dscFile = null;
		String fullPath = "";
		filePath = filePath.replace("\\", File.separator);
		filePath = filePath.replace("/", File.separator);
		if (getProjLocation() != null) {
			String projLocation = getProjLocation().replace("\\", File.separator);
			projLocation = projLocation.replace("/", File.separator);
			if (!filePath.startsWith(projLocation)) {
				fullPath = getProjLocation();
			}
		}
		fullPath = fullPath + filePath;
		for (DSCFile currFile : files) {
			if (currFile.getFullPath().equalsIgnoreCase(fullPath)) {
				dscFile = currFile;
				break;
			}
		}

		return dscFile;
	}

	/**
	 * Matches on the library class name and, after the top-level library classes, looks through
	 * groups of any section type.
	 */
	public DSCComponent getLibraryClass(String libraryClass) {
		for (DSCComponent libClass : libraryClasses) {
			if (libClass.getLibClassName().equalsIgnoreCase(libraryClass)) {
				return libClass;
			}
		}
		for (ModuleGroup currGroup : moduleGroupings) {
			for (DSCComponent currComponent : ((Vector<DSCComponent>) currGroup.getModules()
					.clone())) {
				if (currComponent.getLibClassName().equalsIgnoreCase(libraryClass))
					return currComponent;
			}
		}
		return null;
	}

	/**
	 * Takes a path relative to the project location and compares the full path ignoring case.
	 */
	public DSCPackage getDSCPackage(String filePath) {
		String fullPath = getProjLocation() + filePath;
		for (DSCPackage myPackage : packages) {
			if (myPackage.getFullPath().equalsIgnoreCase(fullPath)) {
				return myPackage;
			}
		}

		return null;
	}

	/**
	 * Matches on the module name, first among top-level libraries and then in groups of any
	 * section type.
	 */
	public DSCComponent getLibrary(String libraryName) {
		for (DSCComponent library : libraries) {
			if (library.getName().equalsIgnoreCase(libraryName)) {
				return library;
			}
		}
		for (ModuleGroup currGroup : moduleGroupings) {
			for (DSCComponent currComponent : ((Vector<DSCComponent>) currGroup.getModules()
					.clone())) {
				if (currComponent.getName().equalsIgnoreCase(libraryName))
					return currComponent;
			}
		}
		return null;
	}

	/**
	 * Creates a package on every call, with no check for one already at that path.
	 */
	public DSCPackage addPackage(String filePath) {
		DSCPackage myPackage = new DSCPackage(this);
		myPackage.setFullPath(getProjLocation() + filePath);
		packages.add(myPackage);
		return myPackage;
	}

	/**
	 * Takes a full path; the new file is registered in both files and dscFileMap.
	 */
	public DSCFile addFile(String filePath)// here file path is the full path
	{
		String relPath = "";
		DSCFile dscFile = new DSCFile(this);
		dscFile.setFullPath(filePath);
		addFile(dscFile);

		return dscFile;
	}

	/**
	 * A file whose full path is still null goes only into files and cannot be found by
	 * findFileByPath. If two files share a path ignoring case, both stay in the list but the map
	 * keeps the later one.
	 */
	public void addFile(DSCFile dscFile) {
		files.add(dscFile);

		if (dscFile.getFullPath() != null) {
			dscFileMap.put(dscFile.getFullPath().trim().toLowerCase(), dscFile);
		}
	}

	public Vector<DSCPackage> getPackages() {
		return packages;
	}

	/**
	 * The key is built the same way as in addFile, trimmed and lowercased, so lookups ignore case
	 * and surrounding spaces.
	 */
	public DSCFile findFileByPath(String fullPath) {
		fullPath = CoreUtils.formatSlashInPath(fullPath);
		return dscFileMap.get(fullPath.trim().toLowerCase());
	}

	/**
	 * Always the same relative name.
	 */
	public String getBuildLog() {
		return "build.log";
	}

	public void setFullPath(String fullPath) {
		fullPath = CoreUtils.formatSlashInPath(fullPath);
		this.fullPath = fullPath;
	}

	public String getFullPath() {
		return fullPath;
	}

	public String getBsBaseAddress() {
		if (bsBaseAddress != null)
			return bsBaseAddress.getValue();
		return null;
	}

	/**
	 * Each two-argument setter like this one replaces the property object, so the value and its
	 * dependency conditions are set together and any earlier conditions are dropped.
	 */
	public void setBsBaseAddress(String bsBaseAddress, Vector<DependencyExpression> depExprns) {
		this.bsBaseAddress = new DSCDefineProperty();
		this.bsBaseAddress.setValue(bsBaseAddress);
		this.bsBaseAddress.setDependentConditions(depExprns);
	}

	public String getBuildNumber() {
		if (buildNumber != null)
			return buildNumber.getValue();
		return null;
	}

	public void setBuildNumber(String buildNumber, Vector<DependencyExpression> depExprns) {
		this.buildNumber = new DSCDefineProperty();
		this.buildNumber.setValue(buildNumber);

		this.buildNumber.setDependentConditions(depExprns);
	}

	public String getBuildType() {
		if (buildType != null)
			return buildType.getValue();
		return null;
	}

	public void setBuildType(String buildType, Vector<DependencyExpression> depExprns) {
		this.buildType = new DSCDefineProperty();
		this.buildType.setValue(buildType);
		this.buildType.setDependentConditions(depExprns);
	}

	public String getFlashDefFile() {
		if (flashDefFile != null)
			return flashDefFile.getValue();
		return null;
	}

	public void setFlashDefFile(String flashDefFile, Vector<DependencyExpression> depExprns) {
		this.flashDefFile = new DSCDefineProperty();
		this.flashDefFile.setValue(flashDefFile);
		this.flashDefFile.setDependentConditions(depExprns);
	}

	public Vector<DSCDefineProperty> getMacroDefines() {
		return macroDefines;
	}

	/**
	 * Appends without checking for a macro of the same name; getMacroValue then keeps using the
	 * first one.
	 */
	public void addDefine(String macroName, String value, Vector<DependencyExpression> depExprns) {
		DSCDefineProperty defineProp = new DSCDefineProperty();
		defineProp.setVarName(macroName);
		defineProp.setValue(value);

		defineProp.setDependentConditions(depExprns);
		macroDefines.add(defineProp);
	}

	public Vector<DSCDefineProperty> getEDKGlobalDefines() {
		return edkGlobalDefines;
	}

	public void addEdkGlobalDefine(String varName, String value,
			Vector<DependencyExpression> depExprns) {

		DSCDefineProperty defineProp = new DSCDefineProperty();
		defineProp.setVarName(varName);
		defineProp.setValue(value);

		defineProp.setDependentConditions(depExprns);

		edkGlobalDefines.add(defineProp);
	}

	public String getOutputDir() {
		if (outputDir != null)
			return outputDir.getValue();
		return null;
	}

	public void setOutputDir(String outputDir, Vector<DependencyExpression> depExprns) {
		this.outputDir = new DSCDefineProperty();
		this.outputDir.setValue(outputDir);
		this.outputDir.setDependentConditions(depExprns);
	}

	public String getPlatformGuid() {
		if (platformGuid != null)
			return platformGuid.getValue();
		return null;
	}

	/**
	 * Changes only the value and keeps the existing property and its conditions, so the
	 * two-argument form must have created the property first. The same holds for the other
	 * one-argument setters below.
	 */
	public void setPlatformGuid(String platformGuid) {
		this.platformGuid.setValue(platformGuid);
	}

	public void setPlatformGuid(String platformGuid, Vector<DependencyExpression> depExprns) {
		this.platformGuid = new DSCDefineProperty();
		this.platformGuid.setValue(platformGuid);

		this.platformGuid.setDependentConditions(depExprns);
	}

	public String getPlatformVer() {
		if (platformVer != null)
			return platformVer.getValue();
		return null;
	}

	public void setPlatformVer(String platformVer) {
		this.platformVer.setValue(platformVer);
	}

	public void setPlatformVer(String platformVer, Vector<DependencyExpression> depExprns) {
		this.platformVer = new DSCDefineProperty();
		this.platformVer.setValue(platformVer);
		this.platformVer.setDependentConditions(depExprns);
	}

	public String getRtBaseAddress() {
		if (rtBaseAddress != null)
			return rtBaseAddress.getValue();
		return null;
	}

	public void setRtBaseAddress(String rtBaseAddress, Vector<DependencyExpression> depExprns) {
		this.rtBaseAddress = new DSCDefineProperty();
		this.rtBaseAddress.setValue(rtBaseAddress);
		this.rtBaseAddress.setDependentConditions(depExprns);
	}

	public String getSkuId() {
		if (skuId != null)
			return skuId.getValue();
		return null;
	}

	public void setSkuId(String skuId) {
		this.skuId.setValue(skuId);
	}

	public void setSkuId(String skuId, Vector<DependencyExpression> depExprns) {
		this.skuId = new DSCDefineProperty();
		this.skuId.setValue(skuId);
		this.skuId.setDependentConditions(depExprns);

	}

	public String getSuppArch() {
		if (suppArch != null)
			return suppArch.getValue();
		return null;
	}

	public void setSuppArch(String suppArch) {
		this.suppArch.setValue(suppArch);
	}

	public void setSuppArch(String suppArch, Vector<DependencyExpression> depExprns) {
		this.suppArch = new DSCDefineProperty();
		this.suppArch.setValue(suppArch);
		this.suppArch.setDependentConditions(depExprns);
	}

	public String getTimeStampFile() {
		if (timeStampFile != null)
			return timeStampFile.getValue();
		return null;
	}

	public void setTimeStampFile(String timeStampFile, Vector<DependencyExpression> depExprns) {
		this.timeStampFile = new DSCDefineProperty();
		this.timeStampFile.setValue(timeStampFile);
		this.timeStampFile.setDependentConditions(depExprns);
	}

	public String getDscSpecification() {
		if (dscSpecification != null)
			return dscSpecification.getValue();
		return null;
	}

	public void setDscSpecification(String dscSpecification) {
		this.dscSpecification.setValue(dscSpecification);
	}

	public void setDscSpecification(String dscSpecification, Vector<DependencyExpression> depExprns) {
		this.dscSpecification = new DSCDefineProperty();
		this.dscSpecification.setValue(dscSpecification);

		this.dscSpecification.setDependentConditions(depExprns);
	}

	public String getBuildTargets() {
		if (buildTargets != null)
			return buildTargets.getValue();
		return null;
	}

	public void setBuildTargets(String buildTargets) {
		this.buildTargets.setValue(buildTargets);
	}

	public void setBuildTargets(String buildTargets, Vector<DependencyExpression> depExprns) {
		this.buildTargets = new DSCDefineProperty();
		this.buildTargets.setValue(buildTargets);
		this.buildTargets.setDependentConditions(depExprns);
	}

	public TargetConfigManager getTargetConfigManager() {
		return targetConfigManager;
	}

	public void setTargetConfigManager(TargetConfigManager targetConfigManager) {
		this.targetConfigManager = targetConfigManager;
	}

	public ToolChainDefinitionManager getToolChainDefintionManager() {
		return toolChainManager;
	}

	public void setToolChainDefinitionManager(ToolChainDefinitionManager toolChainManager) {
		this.toolChainManager = toolChainManager;
	}

	/**
	 * Sets the tool chain tag and writes the target file at once. Any failure, including a target
	 * manager that has not been created yet, is caught and logged, and nothing else happens.
	 */
	public void setTargetToolChain(String toolChain) {

		try {
			targetConfigManager.setToolChainTag(toolChain);
			targetConfigManager.save();
		} catch (Exception objException) {
			VeBLogger.getInstance().log(objException.getMessage());
		}
	}

	/**
	 * For top-level sections the module is removed by equality, and isDirty is raised only when it
	 * was present. For a group, the first module with the same full path ignoring case is removed
	 * and an emptied group is dropped from moduleGroupings; isDirty is raised even when nothing
	 * matched.
	 */
	public void removeComponent(DSCComponent dscComponent, int sectionType, String groupName) {
		if (groupName == null) {
			switch (sectionType) {
			case 0:
				if (components.contains(dscComponent)) {
					components.remove(dscComponent);
					isDirty = true;
				}
				break;
			case 1:
				if (libraries.contains(dscComponent)) {
					libraries.remove(dscComponent);
					isDirty = true;
				}
				break;
			case 2:
				if (libraryClasses.contains(dscComponent)) {
					libraryClasses.remove(dscComponent);
					isDirty = true;
				}
				break;
			default:
				break;
			}
		} else {
			ModuleGroup group = (ModuleGroup) getGroupByName(groupName, sectionType);
			if (group != null) {
				DSCComponent component;
				// The loop stops right after the removal, so the list is not iterated further once
				// it has changed.
				for (Object object : group.getModules()) {
					if (object instanceof DSCComponent) {
						component = (DSCComponent) object;
						if (component.getFullPath().equalsIgnoreCase(dscComponent.getFullPath())) {
							group.removeModule(component);
							break;
						}
					}
				}
				if (group.getModules().size() == 0)
					moduleGroupings.remove(group);
			}
			isDirty = true;
		}
		// Whatever the section, the module is also taken off the missing list of the active
		// project when that project is a VeBProject.
		if (VeBCorePluginActivator.getDefault().getActiveProject() instanceof VeBProject) {
			((VeBProject) VeBCorePluginActivator.getDefault().getActiveProject())
					.removeComponentFromMissingList(dscComponent);
		}
	}

	public void removePackage(DSCPackage dscPackage) {
		packages.remove(dscPackage);
	}

	/**
	 * Inverse of getSectionName, ignoring case; a null or unknown name gives -1.
	 */
	public int getSectionType(String sectionName) {
		int sectionType = -1;
		if (sectionName != null && sectionName.equalsIgnoreCase("Components")) {
			sectionType = 0;
		} else if (sectionName != null && sectionName.equalsIgnoreCase("Libraries")) {
			sectionType = 1;
		} else if (sectionName != null && sectionName.equalsIgnoreCase("LibraryClasses")) {
			sectionType = 2;
		}
		return sectionType;
	}

	/**
	 * Codes 6 to 9, used for PCD groups, have no name here and give null like any other unknown
	 * code.
	 */
	public String getSectionName(int sectionType) {
		String sectionName = null;

		switch (sectionType) {
		case 0:
			sectionName = "Components";
			break;
		case 1:
			sectionName = "Libraries";
			break;
		case 2:
			sectionName = "LibraryClasses";
			break;
		default:
			break;
		}
		return sectionName;
	}

	/**
	 * Each property with a non-blank value adds one line made of its key, padding, an equals sign
	 * and the value, followed by one DEFINE line per macro. Example: with only the name Plat and
	 * the version 1.0 set, the result is [Defines], PLATFORM_NAME = plat and PLATFORM_VERSION =
	 * 1.0, each on its own line. When nothing at all is written, the header is dropped too and the
	 * empty string is returned.
	 */
	public String populateDefinesSection() {
		boolean definesFlag = false;
		String definesSection = "[Defines]\n";

		if (getName() != null && getName().trim().length() > 0) {
			definesSection += "  PLATFORM_NAME                  = " + getName() + "\n";
			definesFlag = true;
		}
		if (getPlatformGuid() != null && getPlatformGuid().trim().length() > 0) {
			definesSection += "  PLATFORM_GUID                  = " + getPlatformGuid() + "\n";
			definesFlag = true;
		}
		if (getPlatformVer() != null && getPlatformVer().trim().length() > 0) {
			definesSection += "  PLATFORM_VERSION               = " + getPlatformVer() + "\n";
			definesFlag = true;
		}
		if (getDscSpecification() != null && getDscSpecification().trim().length() > 0) {
			definesSection += "  DSC_SPECIFICATION              = " + getDscSpecification() + "\n";
			definesFlag = true;
		}
		if (getOutputDir() != null && getOutputDir().trim().length() > 0) {
			definesSection += "  OUTPUT_DIRECTORY               = " + getOutputDir() + "\n";
			definesFlag = true;
		}
		if (getSuppArch() != null && getSuppArch().trim().length() > 0) {
			definesSection += "  SUPPORTED_ARCHITECTURES        = " + getSuppArch() + "\n";
			definesFlag = true;
		}
		if (getBuildTargets() != null && getBuildTargets().trim().length() > 0) {
			definesSection += "  BUILD_TARGETS                  = " + getBuildTargets() + "\n";
			definesFlag = true;
		}
		if (getSkuId() != null && getSkuId().trim().length() > 0) {
			definesSection += "  SKUID_IDENTIFIER               = " + getSkuId() + "\n";
			definesFlag = true;
		}
		if (getFlashDefFile() != null && getFlashDefFile().trim().length() > 0) {
			definesSection += "  FLASH_DEFINITION               = " + getFlashDefFile() + "\n";
			definesFlag = true;
		}
		if (getBuildNumber() != null && getBuildNumber().trim().length() > 0) {
			definesSection += "  BUILD_NUMBER               = " + getBuildNumber() + "\n";
			definesFlag = true;
		}
		if (getBsBaseAddress() != null && getBsBaseAddress().trim().length() > 0) {
			definesSection += "  BsBaseAddress               = " + getBsBaseAddress() + "\n";
			definesFlag = true;
		}
		if (getRtBaseAddress() != null && getRtBaseAddress().trim().length() > 0) {
			definesSection += "  RtBaseAddress               = " + getRtBaseAddress() + "\n";
			definesFlag = true;
		}
		if (getBuildType() != null && getBuildType().trim().length() > 0) {
			definesSection += "  BUILD_TYPE               = " + getBuildType() + "\n";
			definesFlag = true;
		}
		if (getTimeStampFile() != null && getTimeStampFile().trim().length() > 0) {
			definesSection += "  TIME_STAMP_FILE               = " + getTimeStampFile() + "\n";
			definesFlag = true;
		}

		// A DEFINE line is written for every macro, even one with an empty value.
		if (getMacroDefines() != null && getMacroDefines().isEmpty() == false) {
			Iterator<DSCDefineProperty> macDefSetItr = getMacroDefines().iterator();
			DSCDefineProperty defineProp;

			while (macDefSetItr.hasNext()) {
				defineProp = macDefSetItr.next();
				definesSection += "  DEFINE " + defineProp.getVarName()
						+ "             = " + defineProp.getValue() + "\n";
			}
			definesFlag = true;
		}
		if (definesFlag == false) {
			definesSection = "";
		}
		return definesSection;
	}

	/**
	 * Writes one "  ClassName|relative path" line per top-level library class, with the project
	 * location cut off the front and backslashes turned into slashes. Example: class BaseLib at
	 * /ws/MdePkg/Library/BaseLib/BaseLib.inf with location /ws/ gives "
	 * BaseLib|MdePkg/Library/BaseLib/BaseLib.inf". A null entry adds nothing, and an empty list
	 * returns the empty string without a header.
	 */
	public String populateLibraryClasses() {
		boolean libClassesFlag = false;
		String libraryClassesSection = "[LibraryClasses]\n";
		DSCComponent dscComponent[] = null;
		Vector<DSCComponent> tempLibraryClasses = null;
		tempLibraryClasses = getLibraryClasses();
		if (tempLibraryClasses != null && tempLibraryClasses.isEmpty() == false) {
			libClassesFlag = true;
			Iterator<DSCComponent> libClassItr = tempLibraryClasses.iterator();
			dscComponent = new DSCComponent[tempLibraryClasses.size()];
			int i = 0;
			while (libClassItr.hasNext()) {
				dscComponent[i] = libClassItr.next();
				// A null class name gives an empty line; a null path gives the class name followed
				// by the bar alone.
				libraryClassesSection += (((dscComponent[i]) != null) ? ((dscComponent[i]
						.getLibClassName() != null ? ("  " + dscComponent[i].getLibClassName()
						.trim() + "|"
						+ ((dscComponent[i].getFullPath() != null) ? (dscComponent[i]
								.getFullPath().trim()
								.replace(getProjLocation(), "").replace('\\', '/')) : "")) : "")
						+ "\n") : "");
				i++;
			}
		}
		if (libClassesFlag == false) {
			libraryClassesSection = "";
		}
		return libraryClassesSection;
	}

	/**
	 * Writes one section per module group in list order, each header starting on a new line; an
	 * empty group list gives the empty string.
	 */
	public String populateSectionLibraries() {
		String sectionLibraries = "";
		String sectionType = "";
		String section = "";
		StringTokenizer sectionToken;
		DSCComponent dscComponent[] = null;
		Vector<DSCComponent> tempSectionLibraries = null;
		Vector<ModuleGroup> moduleGroups = getModuleGroups();
		if (moduleGroups != null && moduleGroups.isEmpty() == false) {
			Iterator<ModuleGroup> sectionLibsItr = moduleGroups.iterator();
			ModuleGroup mdlGroup[] = new ModuleGroup[moduleGroups.size()];
			int i = 0;
			while (sectionLibsItr.hasNext()) {
				mdlGroup[i] = sectionLibsItr.next();

				if (mdlGroup[i] != null) {

					// The header prefix comes from the group type; codes 6 to 9 are PCD groups.
					if (mdlGroup[i].getType() == 2) {
						sectionType = "LibraryClasses";
					} else if (mdlGroup[i].getType() == 0) {
						sectionType = "Components";
					}
					/* PCD sections in the DSC file grouping */
					else if (mdlGroup[i].getType() == 6) {
						sectionType = "PcdsFixedAtBuild";
					} else if (mdlGroup[i].getType() == 7) {
						sectionType = "PcdsFeatureFlag";
					} else if (mdlGroup[i].getType() == 8) {
						sectionType = "PcdsPatchableInModule";
					} else if (mdlGroup[i].getType() == 9) {
						sectionType = "PcdsDynamicHii";
					} else if (mdlGroup[i].getType() == 1) {
						sectionType = "Libraries";
					}

					section = "";
					// A group name holding several comma-separated parts gives one qualified name
					// per part. Example: a type 2 group named IA32,X64 gets the header
					// [LibraryClasses.IA32,LibraryClasses.X64].
					sectionToken = new StringTokenizer(mdlGroup[i].getName(), ",");
					while (sectionToken.hasMoreTokens()) {
						section += sectionType + "." + sectionToken.nextToken();
						if (sectionToken.hasMoreTokens()) {
							section += ",";
						}
					}
					sectionLibraries += "\n[" + section + "]\n";
					// Looks the modules up again through getModules, which returns the first group
					// with the same name, ignoring case, and the same type.
					tempSectionLibraries = getModules(mdlGroup[i].getName(), mdlGroup[i].getType());
					if (tempSectionLibraries != null && tempSectionLibraries.isEmpty() == false) {
						Iterator<DSCComponent> libClassItr = tempSectionLibraries.iterator();
						dscComponent = new DSCComponent[tempSectionLibraries.size()];
						int j = 0;
						while (libClassItr.hasNext()) {
							dscComponent[j] = libClassItr.next();
							String component = "";
							switch (mdlGroup[i].getType()) {
							case 0:
								// Component lines carry the relative path and, for a custom
								// component, its override tags inside braces, in the same form
								// populateComponents writes.
								component = (dscComponent[j]) != null ? (dscComponent[j].getFullPath() != null) ? dscComponent[j]
										.getFullPath().trim().replace(getProjLocation(), "")
										.replace('\\', '/')
										: ""
										: "";
								sectionLibraries += ((dscComponent[j].isCustomComponent()) ? ("  "
										+ component + " " + "{"
										+ dscComponent[j].getCustomTags() + "\n  " + "}")
										: ("  " + component)) + "\n";
								break;
							case 1:
								sectionLibraries += (dscComponent[j] != null ? (((dscComponent[j]
										.getFullPath() != null) ? ("  " + dscComponent[j]
										.getFullPath().trim()
										.replace(getProjLocation(), "").replace('\\', '/'))
										: ""))
										+ "\n" : "");
								break;
							case 2:
								// The "ClassName|path" text built here is also the key into
								// conditionalComp, so a condition is only found when it was stored
								// under exactly this text.
								component = (dscComponent[j]) != null ? (dscComponent[j]
										.getLibClassName() != null ? (dscComponent[j]
										.getLibClassName().trim() + "|" + ((dscComponent[j]
										.getFullPath() != null) ? (dscComponent[j].getFullPath()
										.trim().replace(getProjLocation(), "")
										.replace('\\', '/')) : "")) : "")
										: "";
								// A conditional entry writes its condition line unindented, above
								// the indented entry.
								sectionLibraries += (isConditionalComp(component) ? (getCondition(component)
										+ "\n" + "  " + component + "\n")
										: ("  " + component + "\n"));
								break;
							// PCD group entries are written as "  Type.Name|Value". A null value
							// leaves the text after the bar empty, and a null type gives an empty
							// line.
							case 6:
								sectionLibraries += ((dscComponent[j]) != null ? (dscComponent[j]
										.getPcdsType() != null ? ("  " + dscComponent[j]
										.getPcdsType().trim() + "."
										+ (dscComponent[j].getPcdsName() != null ? (dscComponent[j]
												.getPcdsName().trim() + "|" + (dscComponent[j]
												.getPcdsValue() != null ? dscComponent[j]
												.getPcdsValue().trim() : "")) : ""))
										: "") + "\n" : "");

								break;
							case 7:
								sectionLibraries += ((dscComponent[j]) != null ? (dscComponent[j]
										.getPcdsType() != null ? ("  " + dscComponent[j]
										.getPcdsType().trim() + "."
										+ (dscComponent[j].getPcdsName() != null ? (dscComponent[j]
												.getPcdsName().trim() + "|" + (dscComponent[j]
												.getPcdsValue() != null ? dscComponent[j]
												.getPcdsValue().trim() : "")) : ""))
										: "") + "\n" : "");
								break;
							case 8:
								sectionLibraries += ((dscComponent[j]) != null ? (dscComponent[j]
										.getPcdsType() != null ? ("  " + dscComponent[j]
										.getPcdsType().trim() + "."
										+ (dscComponent[j].getPcdsName() != null ? (dscComponent[j]
												.getPcdsName().trim() + "|" + (dscComponent[j]
												.getPcdsValue() != null ? dscComponent[j]
												.getPcdsValue().trim() : "")) : ""))
										: "") + "\n" : "");
								break;
							case 9:
								sectionLibraries += ((dscComponent[j]) != null ? (dscComponent[j]
										.getPcdsType() != null ? ("  " + dscComponent[j]
										.getPcdsType().trim() + "."
										+ (dscComponent[j].getPcdsName() != null ? (dscComponent[j]
												.getPcdsName().trim() + "|" + (dscComponent[j]
												.getPcdsValue() != null ? dscComponent[j]
												.getPcdsValue().trim() : "")) : ""))
										: "") + "\n" : "");
								break;
							}

							j++;
						}

					}
				}
				i++;
			}
		}
		return sectionLibraries;
	}

	/**
	 * Writes one section per map entry: a header line, then each property value indented on its
	 * own line. The map is a HashMap, so the sections can come out in a different order from the
	 * one they were added in. Only values are written, so each property value must hold the whole
	 * entry text.
	 */
	public String populatePcdsSection() {
		String pcdsSection = "";
		String pcdsName = "";
		if (this.projPcdsSection != null && this.projPcdsSection.size() > 0) {
			Iterator<Map.Entry<String, Vector<DSCDefineProperty>>> itrPcdsSec = projPcdsSection
					.entrySet().iterator();
			while (itrPcdsSec.hasNext()) {
				Map.Entry<String, Vector<DSCDefineProperty>> pcdsPair = itrPcdsSec.next();
				pcdsName = "\n[" + pcdsPair.getKey() + "]";
				Vector<DSCDefineProperty> pcdsValues = pcdsPair.getValue();
				String pcdsEntries = "";
				for (DSCDefineProperty pcdsvalue : pcdsValues) {
					pcdsEntries += "\n  " + pcdsvalue.getValue();
				}
				pcdsSection += pcdsName + pcdsEntries + "\n";
			}
			return pcdsSection;
		}
		return pcdsSection;
	}

	/**
	 * Writes each top-level component as its path relative to the project location, with forward
	 * slashes; an empty list gives the empty string without a header.
	 */
	public String populateComponents() {
		boolean componentsSectionFlag = false;
		String componentsSection = "[Components]\n";
		DSCComponent dscComponent[] = null;
		Vector<DSCComponent> tempComponents = getComponents();
		if (tempComponents != null && tempComponents.isEmpty() == false) {
			componentsSectionFlag = true;
			Iterator<DSCComponent> componentsItr = tempComponents.iterator();
			dscComponent = new DSCComponent[tempComponents.size()];
			int i = 0;
			while (componentsItr.hasNext()) {
				dscComponent[i] = componentsItr.next();

				String component = (dscComponent[i]) != null ? (dscComponent[i].getFullPath() != null) ? dscComponent[i]
						.getFullPath().trim().replace(getProjLocation(), "").replace('\\', '/')
						: ""
						: "";
				// A component read with a { ... } override block writes it back, as in the groups.
				componentsSection += ((dscComponent[i] != null && dscComponent[i].isCustomComponent()) ? 
						("  " + component + " " + "{" + dscComponent[i].getCustomTags() + "\n  " + "}")
						: ("  " + component)) + "\n";
				i++;
			}
		}
		if (componentsSectionFlag == false) {
			componentsSection = "";
		}
		return componentsSection;
	}

	/**
	 * Uses the same relative path form as populateComponents, without the custom override blocks;
	 * a null entry adds nothing.
	 */
	public String populateLibraries() {
		boolean librariesSectionFlag = false;
		String librariesSection = "[Libraries]\n";
		DSCComponent dscComponent[] = null;
		Vector<DSCComponent> tempLibraries = getLibraries();
		if (tempLibraries != null && tempLibraries.isEmpty() == false) {
			librariesSectionFlag = true;
			Iterator<DSCComponent> librariesItr = tempLibraries.iterator();
			dscComponent = new DSCComponent[tempLibraries.size()];
			int i = 0;
			while (librariesItr.hasNext()) {
				dscComponent[i] = librariesItr.next();
				librariesSection += ((dscComponent[i] != null) ? ((dscComponent[i].getFullPath() != null) ? (
						"  "
								+ dscComponent[i].getFullPath().trim()
										.replace(getProjLocation(), "").replace('\\', '/'))
						: "")
						+ "\n"
						: "");
				i++;
			}
		}
		if (librariesSectionFlag == false) {
			librariesSection = "";
		}
		return librariesSection;
	}

	/**
	 * Writes one [BuildOptions.group] section per map key, or a plain [BuildOptions] for the null
	 * key, and each entry as name, tab, equals sign, tab and value. Example: key GCC with CC_FLAGS
	 * set to -O2 gives [BuildOptions.GCC] followed by "  CC_FLAGS\t=\t-O2". As with PCDs, the
	 * HashMap decides the order of the sections.
	 */
	public String populateBuildOptions() {
		String buildOptionsSection = "";
		String section = "";
		String moduleGroupName = "";
		if (this.projBuildOptions != null && this.projBuildOptions.size() > 0) {
			section = "[BuildOptions";

			Iterator<Map.Entry<String, Vector<DSCDefineProperty>>> itrBuildOptSec = projBuildOptions
					.entrySet().iterator();
			while (itrBuildOptSec.hasNext()) {
				Map.Entry<String, Vector<DSCDefineProperty>> bldOptPair = itrBuildOptSec.next();
				moduleGroupName = bldOptPair.getKey();
				Vector<DSCDefineProperty> BuildValues = bldOptPair.getValue();
				Iterator<DSCDefineProperty> itrBuildValues = BuildValues.iterator();
				String bldValues = "";
				while (itrBuildValues.hasNext()) {
					DSCDefineProperty bldValPair = itrBuildValues.next();
					bldValues += "\n  " + bldValPair.getVarName() + "\t=" + "\t"
							+ bldValPair.getValue();
				}

				buildOptionsSection += "\n"
						+ section
						+ (moduleGroupName != null ? ("." + moduleGroupName.trim()) : "") + "]"
						+ bldValues + "\n";
			}

			return buildOptionsSection;
		}
		return buildOptionsSection;
	}

	/**
	 * Writes the SkuIds lines exactly as stored, without indentation; with no lines there is no
	 * section at all.
	 */
	public String populateSkuIdsSection() {
		boolean skuIdsFlag = false;
		String skuIdsSection = "[SkuIds]\n";
		for (String skuId : getSkuIdsComponents()) {
			skuIdsSection += skuId + "\n";
			skuIdsFlag = true;
		}

		if (skuIdsFlag == false) {
			skuIdsSection = "";
		}
		return skuIdsSection;
	}

	/**
	 * Only a named group is supported; with a null group name nothing is created and null is
	 * returned.
	 */
	public DSCComponent addPcdsComponent(String pcdsName, String pcdsValue, String moduleGroupName,
			int sectionType) {

		DSCComponent dscComponent = null;
		if (moduleGroupName != null) {
			dscComponent = addPcdsComponentToGroup(pcdsName, pcdsValue, moduleGroupName, sectionType);
		}

		return dscComponent;
	}

	/**
	 * Builds a new PCD module from a name and a value, both of which must be non-blank or null is
	 * returned. The module is added to the group of that name and type, and the group is created
	 * when it does not exist. Each call adds a new module, so repeating a call adds a second
	 * entry, and isDirty is not raised.
	 */
	public DSCComponent addPcdsComponentToGroup(String pcdsName, String pcdsValue,
			String moduleGroupName, int sectionType) {
		ModuleGroup group = null;
		DSCComponent objComponent;
		if (pcdsName.trim().length() > 0 && pcdsValue.trim().length() > 0) {
			objComponent = new DSCComponent();
			objComponent.setPcdsName(pcdsName);
			objComponent.setPcdsValue(pcdsValue);
			group = (ModuleGroup) getGroupByName(moduleGroupName, sectionType);
			if (group == null) {
				group = new ModuleGroup();
				group.setType(sectionType);
				group.setName(moduleGroupName);
				if (moduleGroupings.contains(group) == false)
					moduleGroupings.add(group);
			}
			group.addModule(objComponent);

			return objComponent;
		}
		return null;
	}

	/**
	 * Stored in a Hashtable, so neither the key nor the condition may be null; a second call for
	 * the same key replaces the condition.
	 */
	public void addConditionalComp(String compName, String condition) {
		this.conditionalComp.put(compName, condition);
	}

	/**
	 * Returns the empty string when no conditions are stored at all, but null when others are
	 * stored and this key is not among them. Callers therefore check isConditionalComp first, as
	 * populateSectionLibraries does.
	 */
	public String getCondition(String compName) {
		String condition = "";
		if (this.conditionalComp != null && this.conditionalComp.isEmpty() != true)
			condition = this.conditionalComp.get(compName);
		return condition;
	}

	public boolean isConditionalComp(String compName) {
		if (this.conditionalComp != null && this.conditionalComp.isEmpty() != true) {
			// if the Key is present
			// i.e..compName is a conditional component
			if (this.conditionalComp.containsKey(compName) == true)
				return true;
			else
				return false;
		}
		return false;
	}

	public void addCustomComp(String compName, String customComponents) {
		this.customComp.put(compName, customComponents);
	}

	/**
	 * Follows the same pattern as getCondition: the empty string for an empty map, null for a key
	 * missing from a non-empty one.
	 */
	public String getCustomComponents(String compName) {
		String customComponents = "";
		if (this.customComp != null && this.customComp.isEmpty() != true)
			customComponents = this.customComp.get(compName);
		return customComponents;
	}

	public boolean isCustomComp(String compName) {
		if (this.customComp != null && this.customComp.isEmpty() != true) {
			// if the Key is present
			// i.e..compName is a custom component
			if (this.customComp.containsKey(compName) == true)
				return true;
			else
				return false;
		}
		return false;
	}

	/**
	 * Stores the given vector itself, so later changes to it show up in the written file; a group
	 * already present is replaced.
	 */
	public void addBuildOptionGroup(String buildOptionsGroup, Vector<DSCDefineProperty> buildOptions) {
		projBuildOptions.put(buildOptionsGroup, buildOptions);
	}

	/**
	 * Returns the live vector, or null for an unknown group.
	 */
	public Vector<DSCDefineProperty> getBuildOptions(String buildOptionGroup) {
		return projBuildOptions.get(buildOptionGroup);
	}

	public HashMap<String, Vector<DSCDefineProperty>> getProjectBuildOptions() {
		return projBuildOptions;
	}

	/**
	 * Stores the vector itself and replaces any earlier vector for the same section.
	 */
	public void addPcdsSectionGroup(String pcdSectionGroup, Vector<DSCDefineProperty> pcdValues) {
		projPcdsSection.put(pcdSectionGroup, pcdValues);
	}

	public Vector<DSCDefineProperty> getPcds(String pcdSection) {
		return projPcdsSection.get(pcdSection);
	}

	public HashMap<String, Vector<DSCDefineProperty>> getPcdsSections() {
		return projPcdsSection;
	}

	/**
	 * Replaces the whole list with the given one, which populateSkuIdsSection then iterates
	 * directly.
	 */
	public void setSkuIdsComponents(Vector<String> SkuIds) {
		this.skuIdsComponents = SkuIds;
	}

	public Vector<String> getSkuIdsComponents() {
		return skuIdsComponents;
	}

	public StringBuffer getCommentsBuffer() {
		return commentsBuffer;
	}

	public void setCommentsBuffer(StringBuffer commentsBuffer) {
		this.commentsBuffer = commentsBuffer;
	}

	/**
	 * Writes the stored comments and a line break. The caller owns the writer and must flush and
	 * close it; an IOException is logged, not thrown.
	 */
	public void saveComments(BufferedWriter bufferedWriter) {
		try {
			bufferedWriter.write(this.commentsBuffer.toString());
			bufferedWriter.newLine();
		} catch (IOException e) {
			VeBCorePluginActivator.getDefault().logPluginError(e);
		}
	}

	/**
	 * Raises isDirty even when the file was not listed; the map entry is removed under the key
	 * built from the current path.
	 */
	public void removeFile(DSCFile dscFile) {
		this.files.remove(dscFile);
		isDirty = true;

		if (dscFile != null && dscFile.getFullPath() != null) {
			dscFileMap.remove(dscFile.getFullPath().trim().toLowerCase());
		}

	}

	public ICProject getCProject() {
		return cProject;
	}

	public void setCProject(ICProject project) {
		cProject = project;
	}

	public void addPackage(DSCPackage dscPackage) {
		packages.add(dscPackage);
	}

	/**
	 * Checks whether a component with the specified name is present in the DSC
	 * file, by looping through the Components, Libraries, LibraryClasses and
	 * all the comopnents in the module groupings.
	 * 
	 * @param name
	 *            The name of the component.
	 * @return boolean True if a component with the specified name exists.
	 *         False, if not.
	 */
	public boolean isComponentAvailable(String name) {
		for (DSCComponent currComponent : components) {
			if (currComponent.getName() != null && currComponent.getName().equalsIgnoreCase(name))
				return true;
		}
		for (DSCComponent currComponent : libraries) {
			if (currComponent.getName() != null && currComponent.getName().equalsIgnoreCase(name))
				return true;
		}
		for (DSCComponent currComponent : libraryClasses) {
			if (currComponent.getName() != null && currComponent.getName().equalsIgnoreCase(name))
				return true;
		}
		for (ModuleGroup currGroup : moduleGroupings) {
			for (DSCComponent currComponent : ((Vector<DSCComponent>) currGroup.getModules().clone())) {
				if (currComponent.getName() != null
						&& currComponent.getName().equalsIgnoreCase(name))
					return true;
			}
		}
		return false;
	}

	public String getProjectType() {
		return this.projectType;
	}

	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}

	/**
	 * Returns one entry for each place the module appears under the given section code. Each match
	 * in the top-level list for that code adds a new unnamed ModuleGroup that is not registered in
	 * moduleGroupings. Each named group of that type that holds the module is added once. Example:
	 * a component in Components and in a type 0 group named X64 gives an unnamed group and the X64
	 * group.
	 */
	public Vector<ModuleGroup> getModuleGroupsAssociated(DSCComponent dscComponent, int type) {
		Vector<ModuleGroup> groupingObjs = new Vector<ModuleGroup>();

		if (type == 0) {
			for (DSCComponent currComponent : components) {
				if (currComponent.equals(dscComponent)) {
					ModuleGroup group = new ModuleGroup();
					group.setType(0);
					group.setName(null);
					groupingObjs.add(group);
				}
			}
		}
		if (type == 1) {
			for (DSCComponent currComponent : libraries) {
				if (currComponent.equals(dscComponent)) {
					ModuleGroup group = new ModuleGroup();
					group.setType(1);
					group.setName(null);
					groupingObjs.add(group);
				}
			}
		}
		if (type == 2) {
			for (DSCComponent currComponent : libraryClasses) {
				if (currComponent.equals(dscComponent)) {
					ModuleGroup group = new ModuleGroup();
					group.setType(2);
					group.setName(null);
					groupingObjs.add(group);
				}
			}
		}

		// Check components under groups; each matching group is added once.
		for (ModuleGroup currGroup : moduleGroupings) {
			// Members are compared with equals here, unlike removeComponent, which matches group
			// members by full path.
			for (DSCComponent currComp : ((Vector<DSCComponent>) currGroup.getModules().clone())) {
				if (currComp.equals(dscComponent) && currGroup.getType() == type) {
					groupingObjs.add(currGroup);
					break;
				}
			}
		}

		return groupingObjs;
	}

	public boolean isImport() {
		return this.isImportEDK;
	}

	public void setIsImportEDK(boolean isImportEDK) {
		this.isImportEDK = isImportEDK;

	}

	public Vector<DSCDefineProperty> getAddressStatements() {
		return addressStatements;
	}

	/**
	 * Stored under the variable name FIX_LOAD_TOP_MEMORY_ADDRESS. Several statements may be kept,
	 * each with its own conditions.
	 */
	public void addAddressStatement(String addressValue, Vector<DependencyExpression> depExprns) {
		DSCDefineProperty defineProp = new DSCDefineProperty();
		defineProp.setVarName("FIX_LOAD_TOP_MEMORY_ADDRESS");
		defineProp.setValue(addressValue);
		defineProp.setDependentConditions(depExprns);
		addressStatements.add(defineProp);

	}

	public Vector<DependencyExpression> getDependencyExpressions() {
		return listDependencyExpressions;
	}

	/**
	 * Duplicates by equals are skipped, so each expression is kept once, in insertion order.
	 */
	public void addDependencyExpression(DependencyExpression depExp) {
		if (!listDependencyExpressions.contains(depExp)) {
			listDependencyExpressions.add(depExp);
		}
	}

	/**
	 * Maps a [Defines] key, ignoring case, to the property object holding its value and
	 * conditions. Unknown keys and properties that were never set give null, and PLATFORM_NAME
	 * gives the property with the lowercased name. Macros and EDK global defines are not reachable
	 * here, and propertyName must not be null.
	 */
	public DSCDefineProperty getDSCDefineProperty(String propertyName) {

		DSCDefineProperty definePpty = null;
		if (propertyName.equalsIgnoreCase("BsBaseAddress")) {
			definePpty = bsBaseAddress;
		} else if (propertyName.equalsIgnoreCase("BUILD_NUMBER")) {
			definePpty = buildNumber;
		} else if (propertyName.equalsIgnoreCase("BUILD_TYPE")) {
			definePpty = buildType;
		} else if (propertyName.equalsIgnoreCase("DSC_SPECIFICATION")) {
			definePpty = dscSpecification;
		} else if (propertyName.equalsIgnoreCase("FLASH_DEFINITION")) {
			definePpty = flashDefFile;
		} else if (propertyName.equalsIgnoreCase("OUTPUT_DIRECTORY")) {
			definePpty = outputDir;
		} else if (propertyName.equalsIgnoreCase("PLATFORM_GUID")) {
			definePpty = platformGuid;
		} else if (propertyName.equalsIgnoreCase("PLATFORM_VERSION")) {
			definePpty = platformVer;
		} else if (propertyName.equalsIgnoreCase("RtBaseAddress")) {
			definePpty = rtBaseAddress;
		} else if (propertyName.equalsIgnoreCase("SKUID_IDENTIFIER")) {
			definePpty = skuId;
		} else if (propertyName.equalsIgnoreCase("SUPPORTED_ARCHITECTURES")) {
			definePpty = suppArch;
		} else if (propertyName.equalsIgnoreCase("TIME_STAMP_FILE")) {
			definePpty = timeStampFile;
		} else if (propertyName.equalsIgnoreCase("BUILD_TARGETS")) {
			definePpty = buildTargets;
		} else if (propertyName.equalsIgnoreCase("PLATFORM_NAME")) {
			definePpty = this.name;
		}

		return definePpty;
	}

	/**
	 * Matches the file name, not the path, ignoring case; when two files in different folders
	 * share a name, the first in the list is returned.
	 */
	public DSCFile findFile(String fileName) {
		for (DSCFile dscFile : files) {
			if (dscFile.getFileName().equalsIgnoreCase(fileName)) {
				return dscFile;
			}
		}

		return null;
	}

	/**
	 * A component reports its own flag, and a file counts as private when any of its owners is
	 * private; any other object gives false.
	 */
	public boolean isFileInPrivateComponent(Object object) {
		boolean isPrivate = false;
		if (object instanceof DSCComponent) {
			DSCComponent comp = (DSCComponent) object;
			isPrivate = comp.getIsPrivate();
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
	 * Updates only the map, not files. The key is taken from the path at call time, so a file
	 * whose path changes should be removed from the map under the old path and added again under
	 * the new one.
	 */
	public void addDscFiletoMapbyPath(DSCFile dscFile) {
		if (dscFile.getFullPath() != null) {
			dscFileMap.put(dscFile.getFullPath().trim().toLowerCase(), dscFile);
		}
	}

	/**
	 * Removes the entry under the key built from the current path, so it must be called before the
	 * path changes to find the old entry.
	 */
	public void removeDscFileFromMapbyPath(DSCFile dscFile) {
		if (dscFile.getFullPath() != null) {
			dscFileMap.remove(dscFile.getFullPath().trim().toLowerCase());
		}
	}
}
