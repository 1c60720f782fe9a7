/*
 * Models one component description file and its place in a project. `load` reads the file through
 * a `CIFFileParser`, fills in the paths, source-control settings and rank, and registers the
 * component with its project. `save` writes the in-memory state back as a sectioned text file,
 * either straight to disk or through the Eclipse workspace. The component keeps two-way links:
 * parts list it as an owner, and its files list it as an owner. Files and DSC components are also
 * indexed by trimmed, lowercased full path. Most mutators go through `setIsDirty`, which also
 * marks the project dirty, and `save` writes only while the component is dirty.
 */
package com.fennolio.veb.core;

import com.fennolio.veb.core.base.BaseDSCComponent;
import com.fennolio.veb.core.base.BaseVeBComponent;
import com.fennolio.veb.core.base.BaseVeBFile;
import com.fennolio.veb.core.base.BaseVeBProject;
import com.fennolio.veb.core.dsc.DSCComponent;
import com.fennolio.veb.core.dsc.DSCFile;
import com.fennolio.veb.core.dsc.FileGroup;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.internal.resources.ResourceException;
import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;

public class VeBComponent extends BaseVeBComponent {
	/**
	 * The project this component belongs to, set by `load` or `setVebProject`; `setIsDirty`,
	 * `setRefName` and `removeComponent` dereference it, so it must be set before any of them run.
	 */
	private VeBProject vebProject;
	private boolean isActive = true;
	private boolean isSubComponent;
	/**
	 * Files listed under [files]. Each added file also records this component as an owner, and
	 * `vebFileMap` indexes the same files by normalized full path.
	 */
	private Vector<VeBFile> files;
	private Vector<VeBComponent> subComponents;
	/**
	 * Part ref names as written under [parts]. `resolveSubComponents` turns them into objects in
	 * `subComponents`, so a name can exist here with no resolved object.
	 */
	private Vector<String> subComponentNames;
	/**
	 * Names written under [dependson]. `resolveSubComponents` only checks that they exist in the
	 * project and never links them as objects.
	 */
	private Vector<String> dependsComponentNames;
	/**
	 * Components that list this one as a part. `getRankingWrapper` picks among them for ordering,
	 * and `removeComponent` detaches this component from each.
	 */
	private Vector<VeBComponent> owners;
	private Vector<CompProperties> properties;
	/**
	 * DSC components written under [INF]; `dscCompMap` indexes them by trimmed, lowercased full
	 * path.
	 */
	private Vector<DSCComponent> dscComponents;
    private boolean isWorking;
	private String ssBase;
	private boolean isChanged;
	private boolean ssAction;
	private int ssStatus;
	private String ssLabel;
	private String ssFullPath;
	/**
	 * Lazily computed source-control path for private components. Once `getSSPath` has filled it
	 * with non-blank text, it is not recomputed.
	 */
	private String calcSSPath;
	private String localPath;
    private boolean isOrphan;
	private String moduleParent;
	/**
	 * Keys are full paths trimmed and lowercased, so lookups through `findFileByPath` ignore case
	 * and surrounding spaces.
	 */
	private HashMap<String, VeBFile> vebFileMap;
	private HashMap<String, DSCComponent> dscCompMap;
	private boolean isValid = true;
	/**
	 * Shared by all instances: `load` adds one to it and appends a line to `warningMsg` for each
	 * component file it cannot open.
	 */
	public static int warningCount;
	public static String warningMsg;
	
	private Vector<VeBComponent> orphanComponentList;

	/**
	 * A rank of -1 means no explicit rank, so `getRank` falls back to the category level.
	 * Collections start empty so that the add methods and `save` can use them at once.
	 */
	public VeBComponent() {
		rank = -1;
		name = "";
		localRoot = "";
		refName = "";
		version = "";
		subComponentNames = new Vector<String>();
		dependsComponentNames = new Vector<String>();
		files = new Vector<VeBFile>();
		subComponents = new Vector<VeBComponent>();
		owners = new Vector<VeBComponent>();
		properties = new Vector<CompProperties>();
		dscComponents = new Vector<DSCComponent>();
		buildExtensionsAvailable = false;
		ssBase = "";
		ssPath = "";
		ssLabel = "";
		calcSSPath = "";
		localPath = "";
		vebFileMap = new HashMap<String, VeBFile>();
		dscCompMap = new HashMap<String, DSCComponent>();
		ssStatus = 1;
		isRankDefault = true;
		moduleParent = "";
		isOrphan = false;
		orphanComponentList = new Vector<VeBComponent>();
		packageUniFiles = new Vector<>();
	}
	
	
	/**
	 * A private component with a project reports the project's source-control database path
	 * instead of its own base.
	 */
	@Override
	public String getSSBase() {
		if (isPrivate && vebProject != null) {
			return vebProject.getSsDBPath();
		}
		return ssBase;
	}

	@Override
	public void setSSBase(String base) {
		ssBase = base;
	}
	
	@Override
	public String getSSFullPath() {
		return ssFullPath;
	}

	
	/**
	 * Slashes are normalized before storing, so later comparisons see one separator style.
	 */
	@Override
	public void setSSFullPath(String path) {
		path = CoreUtils.formatSlashInPath(path);
		ssFullPath = path;
	}
	
	/**
	 * Like `getSSBase`: a private component takes its label from the project.
	 */
	@Override
	public String getSSLabel() {
		if (isPrivate && vebProject != null) {
			return vebProject.getSsLabel();
		}
		return ssLabel;
	}

	@Override
	public void setSSLabel(String label) {
		ssLabel = label;
	}
	
	/**
	 * Maps a category case-insensitively to a numeric level, e.g. "io" gives 20. A null, empty or
	 * unknown category gives 30, the same as eModule. For Flavor the answer depends on this
	 * component's refName, not on the argument: 8388607 when it equals the project's board flavor,
	 * otherwise 60.
	 */
	@Override
	public int getCategoryLevel(String category) {
		if (category != null && category.length() > 0) {
			if (category.equalsIgnoreCase("eCore"))
				return 10;
			else if (category.equalsIgnoreCase("IO"))
				return 20;
			else if (category.equalsIgnoreCase("FLASH"))
				return 24;
			else if (category.equalsIgnoreCase("CPU"))
				return 26;
			else if (category.equalsIgnoreCase("eChipset"))
				return 28;
			else if (category.equalsIgnoreCase("eModule"))
				return 30;
			else if (category.equalsIgnoreCase("ModulePart"))
				return 40;
			else if (category.equalsIgnoreCase("eBoard"))
				return 50;
			else if (category.equalsIgnoreCase("Flavor")) {
			    if(vebProject.getBoardFlavor().equalsIgnoreCase(refName)){
					return 8388607;
				}else{
					return 60;
				}
			}
        }
		return 30;
	}

	/**
	 * Adds a file only if `files.contains` reports it absent; `contains` goes through the file's
	 * `equals`. On success it links the owner, marks dirty and indexes the path. For a duplicate
	 * it returns false and changes nothing.
	 */
	@Override
	public boolean addFile(BaseVeBFile bVebFile) {
		VeBFile vebFile = (VeBFile)bVebFile;
		
		// `files` can be null after `setFiles(null)` or `destroy`, so it is recreated here.
		if (files == null){
			files = new Vector<VeBFile>();
		}
			
		if (!files.contains(vebFile)) {
			vebFile.addOwner(this);
			files.add(vebFile);
			setIsDirty(true);
			// A file with no full path still joins the list, but `findFileByPath` cannot find it.
			if(vebFile.getFullPath() != null)
				vebFileMap.put(vebFile.getFullPath().trim().toLowerCase(), vebFile);
			return true;
		}
		return false;
	}

	/**
	 * Adds a fresh file with no path, so it goes into the list but not into the path map. It
	 * always returns true whatever `addFile` reports.
	 */
	public boolean addEmptyFile() {
		VeBFile vebFile = new VeBFile();
		addFile(vebFile);
		return true;
	}

	@Override
	public boolean addSubComponentName(String refName) {
		if (subComponentNames == null)
			subComponentNames = new Vector<String>();
		if (!subComponentNames.contains(refName)) {
			subComponentNames.add(refName);
		}
		return true;
	}

	@Override
	public boolean addDependsComponentName(String refName) {
		if (dependsComponentNames == null)
			dependsComponentNames = new Vector<String>();
		if (!dependsComponentNames.contains(refName)) {
			dependsComponentNames.add(refName);
		}
		return true;
	}

	/**
	 * Links both ways and records the part's ref name, so the part is written under [parts] on
	 * save. It returns true even when the part was already present.
	 */
	public boolean addSubComponent(VeBComponent vebComponent) {
		if (subComponents == null)
			subComponents = new Vector<VeBComponent>();
		if (!subComponents.contains(vebComponent)) {
			vebComponent.addOwner(this);
			subComponents.add(vebComponent);
			// The name is added only if missing, because the name may already have come from
			// parsing before the object was resolved.
			if (!subComponentNames.contains(vebComponent.getRefName()))
				subComponentNames.add(vebComponent.getRefName());
			setIsDirty(true);
		}
		return true;
	}

	public void addToOrphanComponentList(VeBComponent vebComponent) {
		if (!this.orphanComponentList.contains(vebComponent)) {
			this.orphanComponentList.add(vebComponent);
		}
	}

	public Vector<VeBComponent> getOrphanComponentList() {
		return this.orphanComponentList;
	}

	/**
	 * Replaces the list reference itself, so later changes through either reference affect the
	 * same list.
	 */
	public void setOrphanComponentsList(Vector<VeBComponent> orphanComponentList) {
		this.orphanComponentList = orphanComponentList;
	}

	public void removeFromOrphanComponentList(VeBComponent vebComponent) {
		if (this.orphanComponentList.contains(vebComponent)) {
			this.orphanComponentList.remove(vebComponent);
		}
	}

	public long getSubComponentsCount() {
		return subComponents.size();
	}

	/**
	 * Joins part names, each followed by ';'. For example ["A","B"] gives "A;B;", and no parts
	 * gives "".
	 */
	public String getParts(){
		String parts = new String();
		for(String subCompName : subComponentNames){
			parts = parts + subCompName +";";
		}
		return parts;
	}
	
	/**
	 * Works in two phases. First it detaches from every owner; `removeSubComponent` calls
	 * `removeOwner` on this object, so `owners` shrinks. Then, if no owners remain, it unlinks
	 * itself from its files and from the project. With owners [A, B] that both hold it as a part,
	 * both phases run. An owner that does not hold it as a resolved part keeps its link, and the
	 * second phase is skipped.
	 */
	public boolean removeComponent() {
		boolean status = false;
		if (owners != null && owners.size() > 0) {
			Vector<VeBComponent> compOwners = new Vector<VeBComponent>();
			// It iterates over a copy because `removeSubComponent` removes entries from `owners`
			// during the loop, which would break an iterator over the original Vector.
			compOwners = new Vector<VeBComponent>(Arrays.asList(owners.toArray(new VeBComponent[0])));
			for (Iterator<VeBComponent> compOwnerIterator = compOwners.iterator(); compOwnerIterator.hasNext();) {
				VeBComponent compOwner = compOwnerIterator.next();
				compOwner.removeSubComponent(this);
			}
			setIsDirty(true);
			status = true;
		}
		if (owners == null || owners.size() == 0) {
			if (files != null) {
				for (Iterator<VeBFile> fileIterator = files.iterator(); fileIterator.hasNext();) {
					VeBFile file = fileIterator.next();
					file.removeOwner(this);
				}
			}
			vebProject.removeComponent(this);
			setIsDirty(true);
			status = true;
		}
		return status;
	}

	
	/**
	 * The reverse of `addSubComponent`: it drops the owner link, the name and the object. It
	 * returns false when the component is not a resolved part, and in that case a matching name
	 * alone stays in place.
	 */
	public boolean removeSubComponent(VeBComponent vebComponent) {
		if (subComponents.contains(vebComponent)) {
			vebComponent.removeOwner(this);
			removeSubComponentName(vebComponent.getRefName());
			subComponents.remove(vebComponent);
			setIsDirty(true);
			return true;
		}
		return false;
	}

	
	public boolean removeSubComponentName(String refName) {
		if (subComponentNames != null && subComponentNames.size() > 0) {
			if (subComponentNames.contains(refName)) {
				subComponentNames.remove(refName);
				return true;
			}
		}
		return false;
	}

	/**
	 * Besides the list and the map, it also drops the file from the missing-file list of the
	 * plugin's active project, which can be a different project from `vebProject`.
	 */
	public boolean removeFile(VeBFile vebFile) {
		if (files != null && files.size() > 0) {
			if (files.contains(vebFile)) {
				vebFile.removeOwner(this);
				files.remove(vebFile);
				if(vebFile.getFullPath() != null)
					vebFileMap.remove(vebFile.getFullPath().trim().toLowerCase());
				setIsDirty(true);
				if(VeBCorePluginActivator.getDefault().getActiveProject() instanceof VeBProject)
					((VeBProject)VeBCorePluginActivator.getDefault().getActiveProject()).removeFileFromMissingList(this, vebFile);
				return true;
			}
		}
		return false;
	}

	
	/**
	 * Linear search by file name, ignoring case. Files with the same name in different directories
	 * are possible, and the first one in list order wins.
	 */
	public VeBFile findFile(String fileName){
		for(Iterator iterator = files.iterator(); iterator.hasNext();){
			VeBFile file = (VeBFile)iterator.next();
			if(file.getFileName().equalsIgnoreCase(fileName))
				return file;
		}
		return null;
	}
	
	
	/**
	 * Normalizes slashes, then trims and lowercases, giving the same key form that `addFile`
	 * stores.
	 */
	public VeBFile findFileByPath(String filePath){
		filePath = CoreUtils.formatSlashInPath(filePath);
		return vebFileMap.get(filePath.trim().toLowerCase());
	}

	@Override
	public VeBFile findFileByRelPath(String relPath){
		relPath = CoreUtils.formatSlashInPath(relPath);
		for(Iterator iterator = files.iterator(); iterator.hasNext();){
			VeBFile file = (VeBFile)iterator.next();
			if(file.getRelativePath().equalsIgnoreCase(relPath))
				return file;
		}
		return null;
	}

	
	/**
	 * True only when the category is Flavor and refName equals the project's board flavor, because
	 * only that case yields 8388607.
	 */
	public boolean isBoardFlavor() {
		if(getCategoryLevel(category) == 8388607)
			return true;
		return false;
	}

	/**
	 * Empties the file, part, part-name, orphan and owner lists. The lookup maps, properties,
	 * dependency names and the back-links held by files and parts are left as they are.
	 */
	public void clear() {
		this.files.clear();
		this.subComponents.clear();
		this.subComponentNames.clear();
		this.orphanComponentList.clear();
		this.owners.clear();
	}
	
	
	@Override
	public boolean load(String fullPath, String ssPath,
			BaseVeBProject vebProject, boolean isSkipLoad) throws Exception{
		BufferedReader bufferedReader = null;
		// The project is set before parsing because setters reached during parsing, such as
		// `setRefName` and `setIsDirty`, call into it.
		this.setVebProject(vebProject);
		try {
			fullPath = CoreUtils.formatSlashInPath(fullPath);
			File file = new File(fullPath);
			
			// When the path does not exist as written, a case-corrected path is tried; if none is
			// found, the original is kept so the open below reports the failure.
			if (file != null && !file.exists()) {
				String actualFullPath = fullPath;
				fullPath = CoreUtils.resolveCaseSensitivity(fullPath);
				if (fullPath == null) {
					fullPath = actualFullPath;
				}
			}
			
			setFullPath(fullPath);
			// `fileName` and `dirPath` are set only when the path has a separator, and `dirPath`
			// keeps the trailing separator. For example "/p/x.cif" gives "x.cif" and "/p/".
			if((fullPath).lastIndexOf(File.separator) != -1){
				fileName = fullPath.substring((fullPath).
						lastIndexOf(File.separator) + 1);
				dirPath = fullPath.substring(0, (fullPath).
						lastIndexOf(File.separator) + 1);
			}
			bufferedReader = new BufferedReader(new FileReader(fullPath));
			CIFFileParser cifFileParser = new CIFFileParser(this, isSkipLoad);
			cifFileParser.parseCIFFile(bufferedReader);
			// The rank is first marked as default; `parseRankValue` clears that mark only when
			// rank text was read.
			setIsRankDefault(true);
			// A non-empty source-control path other than "Private" is parsed into this component's
			// settings; otherwise the component becomes private.
			if(ssPath != null && ssPath.length() != 0
					&& !(ssPath.equalsIgnoreCase("Private"))) {
				VeBProject.parseSSAttr(ssPath, this);
			} else {
				this.setIsPrivate(true);
			}
		} 
		catch (FileNotFoundException e) {
			// On a missing file, a warning is counted and the source-control settings are still
			// applied. The component is recorded in the project's missing list and marked invalid.
			// It is not added to the project as a loaded component, and the method returns false.
			warningCount++;
			warningMsg = warningMsg + "Error : Can not open file " + fullPath + "\n";
			StringBuffer message = new StringBuffer();
			message.append("\nReference to unexisting component file:" + fullPath);
			message.append("\tskipped\n");
			if (ssPath != null && !ssPath.trim().equalsIgnoreCase("Private")) {
				VeBProject.parseSSAttr(ssPath, this);
			} else {
				this.setIsPrivate(true);
			}
			vebProject.addMissingComponent(this);
			setValid(false);
			VeBLogger.getInstance().log(message.toString());
			VeBCorePluginActivator.getDefault().logPluginError(e);
			return false;
		} 
		finally {
			if (bufferedReader != null) {
				bufferedReader.close();
			}
		}
		
		// The rank is parsed only after the file, because it reads `rankValue`, which parsing may
		// have set.
		parseRankValue();
		setRootDir(vebProject.getPath());
		setDir(getPath(fullPath));
		
		// Dirtiness is cleared last, because setters used while parsing mark the component dirty.
		// The project still ends up dirty, since `setIsDirty` always sets the project flag.
		setIsDirty(false);
		vebProject.addComponent(this);
		return true;
	}

	/**
	 * Writes only when dirty. The whole text is built in memory first, so the target is touched
	 * only after formatting is done. Empty sections are left out, and the order is fixed: header,
	 * properties, dependson, INF, BUILD_EXTENSIONS, files, parts, then the three dependency kinds.
	 * It returns true only when the file was written.
	 */
	public boolean save() {
		boolean status = false;
		IFile file = null;
		if (isDirty) {
			try {
				BufferedWriter bufWriter;
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				bufWriter = new BufferedWriter(new OutputStreamWriter(byteArrayOutputStream));
				beginSection(bufWriter, "<component>");
				saveComponentProperties(bufWriter);
				if (properties.size() > 0) {
					beginSection(bufWriter, "[properties]");
					saveComponentPropertiesSection(bufWriter);
				}
				if (dependsComponentNames.size() > 0) {
					beginSection(bufWriter, "[dependson]");
					saveComponentDependsSection(bufWriter);
				}
				// Writing [INF] also saves any dirty DSC component to its own file as a side
				// effect.
				if (dscComponents.size() > 0) {
					beginSection(bufWriter,"[INF]");
					saveComponentINF(bufWriter);
				}
				// Build extensions are written only when there are DSC components and the flag is
				// set.
				if(dscComponents.size() > 0 && isBuildExtnAvailable()) {
					beginSection(bufWriter, "[BUILD_EXTENSIONS]");
					saveComponentBuildExtensions(bufWriter);
				}
				if (files.size() > 0) {
					beginSection(bufWriter, "[files]");
					saveComponentFiles(bufWriter);
				}
				if (subComponentNames.size() > 0) {
					beginSection(bufWriter, "[parts]");
					saveComponentParts(bufWriter);
				}
				if(getMandatoryDependencies().size() > 0) {
					beginSection(bufWriter, "[dependency]");
					saveComponentDependenciesSection(bufWriter,getMandatoryDependencies());
				}
				if(getOptionalDependencies().size() > 0) {
					beginSection(bufWriter, "[dependency.optional]");
					saveComponentDependenciesSection(bufWriter, getOptionalDependencies());
				}
				if(getIncompatibleDependencies().size() > 0) {
					beginSection(bufWriter, "[dependency.incompatible]");
					saveComponentDependenciesSection(bufWriter, getIncompatibleDependencies());
				}
				beginSection(bufWriter, "<endComponent>");
				bufWriter.flush();
				File vebFile = new File(getFullPath());
				// Without an Eclipse project the bytes go straight to disk.
				if(vebProject.getEclipseProject() == null)
				{
					//If noDepend is specified, only then set file to be writable and then again set readonly
					if(CIFFileParser.noDepend)
					{
						// The file is made writable just for the write and then set back to
						// read-only.
						vebFile.setWritable(true);
						try (FileOutputStream fos = new FileOutputStream(vebFile)) {
							fos.write(byteArrayOutputStream.toByteArray());
						}
						vebFile.setReadOnly();
					}
					else
					{
						try (FileOutputStream fos = new FileOutputStream(vebFile)) {
							fos.write(byteArrayOutputStream.toByteArray());
						}
					}
				}
				else
				{
					// In the workspace case, the resource comes from the adapter. Failing that, it
					// is built from the project name and the relative path, with a trailing
					// separator trimmed.
					file = (IFile) getAdapter(IFile.class);
					if (file == null) {
						String path = "";
						if((path = (vebProject.getName() + File.separator + getRelativePath(vebProject.getPath(), getFullPath()))).
								endsWith(File.separator))
							path = path.substring(0, path.length() - 1);
						file = ((IProject)(vebProject.getEclipseProject())).getFile(path);
					}
					if(file != null) {
						// A new resource gets its parent folders prepared and the disk file
						// created before `create` runs with force set.
						if(!file.exists()) {
							VeBProject.prepareFolder((IFolder)file.getParent());
							if (!vebFile.exists()){
								vebFile.createNewFile();
							}										
							file.create(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()), true, null);
						}
						else {
							// For an existing resource the read-only attribute is cleared first.
							// If that fails, it is logged and the write is still attempted; the
							// flag 1 passed to `setContents` is `IResource.FORCE`.
							ResourceAttributes attributes = file.getResourceAttributes();
							try {
								if (attributes != null) {
									attributes.setReadOnly(false);
									file.setResourceAttributes(attributes);
								}
							} catch (CoreException e) {
								VeBLogger.getInstance().log("\nUnable to clear the read only attribute of  " + file.getName());
								VeBCorePluginActivator.getDefault().logPluginError(e);
							}
							file.setContents(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()), 1, null);
						}
					}
				}
				bufWriter.close();
				status = true;
				// `isDirty` is set directly rather than through `setIsDirty`, so the project's
				// dirty flag is left alone.
				isDirty = false;
			}
			catch (Exception e)
			{
				// Any failure is logged with the resource location when known, otherwise the file
				// path; a `ResourceException` is reported as permission denied.
				if (e instanceof ResourceException) {
					VeBLogger.getInstance().log("\nFile error updating " + (file != null ? file.getLocation() : getFullPath()) + " Permission denied");
				 }
				 else
				 {
					VeBLogger.getInstance().log("\nFile error updating " + (file != null ? file.getLocation() : getFullPath()));
				 }
				status = false;
				VeBCorePluginActivator.getDefault().logPluginError(e);
			}
		}
		return status;
	}

	/**
	 * Each DSC component writes its own customized content into the shared writer.
	 */
	private void saveComponentBuildExtensions(BufferedWriter bufWriter) {
			try {
				if (bufWriter != null) {
					for (DSCComponent dscComponent : dscComponents) {
						dscComponent.saveCustomizedComponents(bufWriter);
					}
				bufWriter.flush();
				}
				}
			 catch (IOException e) {
					VeBCorePluginActivator.getDefault().logPluginError(e);
			 }
		}
		


	/**
	 * Writes one marker line. I/O errors are logged and swallowed, so `save` goes on to the next
	 * section.
	 */
	private void beginSection(BufferedWriter bufWriter, String property) {
		try {
			if(bufWriter != null && property != null){
				bufWriter.write(property);
				bufWriter.newLine();
			}
		} catch (IOException e) {
			VeBCorePluginActivator.getDefault().logPluginError(e);
		}
	}

	
	/**
	 * Each key is written only when it has a value. Name, RefName and version are quoted, while
	 * category is not.
	 */
	private void saveComponentProperties(BufferedWriter bufWriter) {
		try {
			if(bufWriter != null){
				if (getName() != null && getName().length() != 0) {
					bufWriter.write("\tname = \"" + getName() + "\"");
					bufWriter.newLine();
				}
				if (getCategory() != null && getCategory().length() != 0) {
					bufWriter.write("\tcategory = " + getCategory());
					bufWriter.newLine();
				}
				// Rank is written only when it was set explicitly (not -1) and is not 1000, the
				// value given to "_undefined" and to unparsable text. The original rank text is
				// written, not the number.
				if (rank != -1 && getRank() != 1000L) {
					bufWriter.write("\tRank = " + getRankValue());
					bufWriter.newLine();
				}
				if (getLocalRoot() != null && getLocalRoot().length() != 0) {
					String localRoot = getLocalRoot();
					// LocalRoot always ends with a separator on disk; for example "src" is written
					// as "src\".
					if (!(localRoot.endsWith("\\")) && !(localRoot.endsWith(File.separator))) {
						localRoot += "\\";
					}
					bufWriter.write("\tLocalRoot = \"" + localRoot + "\"");
					bufWriter.newLine();
				}
				if (getRefName() != null && getRefName().length() != 0) {
					bufWriter.write("\tRefName = \"" + getRefName() + "\"");
					bufWriter.newLine();
				}
				if (getVersion() != null && getVersion().length() != 0) {
					bufWriter.write("\tversion = \"" + getVersion() + "\"");
					bufWriter.newLine();
				}
				bufWriter.flush();
			}
		} catch (IOException e) {
			VeBCorePluginActivator.getDefault().logPluginError(e);
		}
		
	}

	
	private void saveComponentFiles(BufferedWriter bufWriter) {
		try {
			if(bufWriter != null){
				for (VeBFile vebFile : files) {
					if(vebFile != null){
						// The original path is kept per component, keyed by this component in the
						// file's map.
						String orgPath = (String) vebFile.getCompOrgPathMap().get(this);
						String filePath = getRelativePath(vebFile);
						// A separator is inserted only when the directory part is non-empty and
						// does not already end with one; an empty directory yields just the file
						// name.
						if (filePath != null && !filePath.isEmpty() && !filePath.endsWith(File.separator) && !filePath.endsWith("/"))
							filePath += File.separator;
						filePath += vebFile.getFileName();
						if(orgPath != null && !orgPath.isEmpty()) {
							bufWriter.write("\"" + filePath + "\";"
									+ "\"" + orgPath + "\"\t");
						} else {
							bufWriter.write("\"" + filePath + "\"\t");
						}
						if(vebFile.getGroupNames().size() > 0) {
							bufWriter.write("= ");
							int count = 0;
							for(String groupName : vebFile.getGroupNames()) {
								count ++;
								bufWriter.write("\"" + groupName + "\"");
								if(count != vebFile.getGroupNames().size()) {
									bufWriter.write(", ");
								}
							}
						}
						bufWriter.newLine();
						bufWriter.flush();
					}
				
				}
			}
		} catch (IOException e) {
			VeBCorePluginActivator.getDefault().logPluginError(e);
		}
	}
	
	
	/**
	 * Writes each DSC component's path relative to this component's directory. A path under the
	 * directory has that prefix stripped; any other path goes through `getRelativePath`.
	 * Separators are then switched to the platform style and a single leading separator is
	 * dropped.
	 */
	private void saveComponentINF(BufferedWriter bufWriter) {
		try {
			if(bufWriter != null){
				for (DSCComponent dscComponent : dscComponents) {
					String filePath = dscComponent.getFullPath();
					if(filePath.startsWith(getDir())) {
						filePath = filePath.replace(getDir(), "");
					}
					else {
						filePath = BaseVeBComponent.getRelativePath(getDir(), filePath);
					}
					if(File.separator.equalsIgnoreCase("\\")){
						filePath = filePath.replace("/", File.separator);
					}
					else{
						filePath = filePath.replace("\\", File.separator);
					}
					if(filePath.startsWith(File.separator) && filePath.length() > 1)
						filePath = filePath.substring(1);
					
					// A dirty DSC component is saved to its own file before its line is written.
					// Before that, the component file is created if absent and the workspace
					// parent folder is prepared.
					if(dscComponent.getIsDirty()){
						File file = new File(fullPath);
						if (!file.exists()) {
							file.createNewFile();
						}
						IFile iFile = (IFile) getAdapter(IFile.class);
						if (iFile == null) {
							String path = "";
							if((path = 	(vebProject.getName() + File.separator + getRelativePath(vebProject.getPath(),
									getFullPath()))).endsWith(File.separator))
								path = path.substring(0, path.length() - 1);
							iFile = ((IProject)(vebProject.getEclipseProject())).getFile(path);
						}
						if(iFile != null && !iFile.exists()) {
							VeBProject.prepareFolder((IFolder)iFile.getParent());
						}
						dscComponent.save();
					}
					bufWriter.write("\"" + filePath + "\"");
					bufWriter.newLine();
				}
				bufWriter.flush();
			}
		} catch (IOException e) {
			VeBCorePluginActivator.getDefault().logPluginError(e);
		}
	}
	
	
	/**
	 * Properties are written tab-indented as name = value, without quotes.
	 */
	private void saveComponentPropertiesSection(BufferedWriter bufWriter) {
		try {
			if(bufWriter != null){
				for ( CompProperties props : properties) {
					bufWriter.write("\t" + props.getName() + " = "
							+ props.getValue());
					bufWriter.newLine();
					bufWriter.flush();
				}
			}
		} catch (IOException e) {
			VeBCorePluginActivator.getDefault().logPluginError(e);
		}
	}

	
	/**
	 * One quoted part name per line; null names are skipped.
	 */
	private void saveComponentParts(BufferedWriter bufWriter) {
		try {
			if(bufWriter != null){
				for (String subCompRefName : subComponentNames) {
					if(subCompRefName != null){
						bufWriter.write("\"" + subCompRefName + "\"");
						bufWriter.newLine();
						bufWriter.flush();
					}
				}
			}
		} catch (IOException e) {
			VeBCorePluginActivator.getDefault().logPluginError(e);
		}
	}

	
	private void saveComponentDependsSection(BufferedWriter bufWriter) {
		try {
			if(bufWriter != null){
				for (String dependCompName : dependsComponentNames) {
					if(dependCompName != null){
						bufWriter.write("\"" + dependCompName + "\"");
						bufWriter.newLine();
						bufWriter.flush();
					}
				}
			}
		} catch (IOException e) {
			VeBCorePluginActivator.getDefault().logPluginError(e);
		}
	}
	
	
	/**
	 * Each line is "ref operator ", followed by the quoted "path;label" when the updated source
	 * path is not blank. For example, source "x/y" with label "L1" gives "x/y;L1". A null entry
	 * still produces an empty line, because `newLine` is outside the null check.
	 */
	private void saveComponentDependenciesSection(BufferedWriter bufWriter,Vector<ComponentDependency> dependencyList) {
		try {
			if(bufWriter != null){
				for (ComponentDependency dependComp : dependencyList) {
					if(dependComp != null){						
						bufWriter.write(dependComp.getComponentRefName() + " ") ;						
						bufWriter.write(dependComp.getOperator() + " ");
						String path = "";
						if(!dependComp.getUpdatedSourcePath().trim().isEmpty()) {
							path = dependComp.getUpdatedSourcePath().trim();
							if(!path.endsWith(";"))
								path += ";";
							path += dependComp.getLabelName().trim();
					    }
						bufWriter.write(path.isEmpty() ? "" : "\""+path+"\"");
					}
					bufWriter.newLine();
				}
				bufWriter.flush();
			}
		} catch (IOException e) {
			VeBCorePluginActivator.getDefault().logPluginError(e);
		}
		
	}
	/**
	 * @return relative path of file from the dsc or component	  
	 */
	public String getRelativePath(VeBFile vebFile){
		// Both arguments are directories: the component's and the file's full paths, each with its
		// last segment removed.
		return getRelativePath(getPath(getFullPath()), getPath(vebFile.getFullPath()));
	}
	
	
	/**
	 * @param fullPath
	 * @return the directory path of a file
	 */
	public  static String getPath(String fullPath){
		// Returns everything before the last separator, with no trailing separator; "/a/b/c.cif"
		// gives "/a/b". A path with no separator comes back unchanged apart from slash formatting.
		fullPath = CoreUtils.formatSlashInPath(fullPath);
		if((fullPath).lastIndexOf(File.separator) != -1){
			fullPath = fullPath.substring(0, (fullPath).
					lastIndexOf(File.separator));
		}
		return fullPath;
	}

	
	/**
	 * There is no duplicate check here; callers check their own part or file lists before linking.
	 */
	public void addOwner(VeBComponent vebComponent) {
		if (owners == null) {
			owners = new Vector<VeBComponent>();
		}
		owners.add(vebComponent);
	}

	
	public boolean removeOwner(VeBComponent vebComponent) {
		if (owners != null && owners.size() > 0 && vebComponent != null) {
			if (owners.contains(vebComponent)) {
				owners.remove(vebComponent);
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Links each resolvable part name to its component, both ways, skipping parts already linked.
	 * It returns true only when every part name resolved. Unresolved [dependson] names are only
	 * logged and do not affect the result.
	 */
	@Override
	public boolean resolveSubComponents(){
		VeBComponent vebComponent;
		String logMessage;
		String path;
		boolean isUnresolvedRef = true;
		// The returned rank is not used.
		getRank();
		for (String subComponentName : subComponentNames) {
			vebComponent = vebProject.findComponent(subComponentName);
			if (vebComponent != null
					&& !subComponents.contains(vebComponent)) {
				vebComponent.addOwner(this);
				subComponents.add(vebComponent);
			}
			if (vebComponent == null) {
				// When the project has no local path, the log names the source-control path
				// instead of the file path.
				if (getVebProject().getPath() == null || getVebProject().getPath().isEmpty()) {
					path = getSSPath();
				} else {
					path = getFullPath();
				}
				logMessage = path
						+ ": Error:  Unresolved reference in "
						+ getName()
						+ "\n"
						+ "\t\t\t\t see reference "
						+ subComponentName
						+ "  in section [parts]" + "\n";
				VeBLogger.getInstance().log("\n" + logMessage);
				isUnresolvedRef =false;
			}

		}
		for (String dependComponentName : dependsComponentNames) {
			vebComponent = vebProject.findComponent(dependComponentName);
			if (vebComponent == null) {
				VeBLogger.getInstance().log("\n" + getFullPath() + ": Error:  Unresolved Dependency in "+ getName());
				VeBLogger.getInstance().log("\n\t\t\t\t see reference "+ dependComponentName  + "  in section [dependson]");
			}

		}
		return isUnresolvedRef;
		
	}
	/**
	 * Rank names map to one above the matching category level, e.g. "IO" gives 21 against level
	 * 20. "_undefined" and unparsable text give 1000, and numeric text is used as is. With null
	 * text, rank and the default flag stay unchanged.
	 */
	private void parseRankValue() {
		 if (rankValue != null) {
			 setIsRankDefault(false);
			 if (rankValue.equalsIgnoreCase("eCore"))
		            setRank(11L);
		        else if (rankValue.equalsIgnoreCase("IO"))
		            setRank(21L);
		        else if (rankValue.equalsIgnoreCase("FLASH"))
		            setRank(25L);
		        else if (rankValue.equalsIgnoreCase("CPU"))
		            setRank(27L);
		        else if (rankValue.equalsIgnoreCase("eChipset"))
		            setRank(29L);
		        else if (rankValue.equalsIgnoreCase("eModule"))
		            setRank(31L);
		        else if (rankValue.equalsIgnoreCase("ModulePart"))
		            setRank(41L);
		        else if (rankValue.equalsIgnoreCase("eBoard"))
		            setRank(51L);
		        else if (rankValue.equalsIgnoreCase("Flavor"))
		            setRank(61L);
		        else if (rankValue.equalsIgnoreCase("_undefined"))
		            setRank(1000L);
		        else {
		            try {
		                long rank_val = Long.parseLong(rankValue);
		                setRank(rank_val);
		            } catch (NumberFormatException ne) {
		            	setRank(1000L);
		            	VeBCorePluginActivator.getDefault().logPluginError(ne);
		            }
		        }
		    }		
	}
	
	
	@Override
	public String getCategory() {
		return category;
	}

	
	@Override
	public void setCategory(String category) {
		this.category = category;
	}


	public Vector<VeBFile> getFiles() {
		return files;
	}


	public void setFiles(Vector<VeBFile> files) {
		this.files = files;
	}

	
	@Override
	public String getFullPath() {
		return fullPath;
	}

	
	@Override
	public void setFullPath(String fullPath) {
		fullPath = CoreUtils.formatSlashInPath(fullPath);
		this.fullPath = fullPath;
	}

	
	@Override
	public boolean getIsDirty() {
		return isDirty;
	}

	
	/**
	 * The project is marked dirty whatever the argument is, so even clearing the flag dirties the
	 * project.
	 */
	@Override
	public void setIsDirty(boolean isDirty) {
		this.isDirty = isDirty;
		vebProject.setDirty(true);
	}

	
	public boolean getIsSubComponent() {
		return isSubComponent;
	}

	
	public void setIsSubComponent(boolean isSubComponent) {
		this.isSubComponent = isSubComponent;
	}
	

	
	@Override
	public String getLocalRoot() {
		return localRoot;
	}

	
	@Override
	public void setLocalRoot(String localRoot) {
		localRoot = CoreUtils.formatSlashInPath(localRoot);
		this.localRoot = localRoot;
	}

	
	@Override
	public String getName() {
		return name;
	}

	
	@Override
	public void setName(String name) {
		this.name = name;
	}

	
	/**
	 * -1 means no explicit rank, so the category level stands in; category "CPU" with no Rank
	 * gives 26.
	 */
	@Override
	public long getRank() {
		if(rank == -1)
			return getCategoryLevel(category);
		return rank;
	}

	
	@Override
	public void setRank(long rank) {
		this.rank = rank;
	}

	
	@Override
	public boolean getIsRankDefault() {
		return isRankDefault;
	}

	
	@Override
	public void setIsRankDefault(boolean rankType) {
		isRankDefault = rankType;
	}
	
	
	@Override
	public String getRankValue() {
		return rankValue;
	}

	
	@Override
	public void setRankValue(String rankValue) {
		this.rankValue = rankValue;
	}

	
	@Override
	public String getRefName() {
		return refName;
	}

	
	@Override
	public void setIsOrphan(boolean isOrphan) {
		this.isOrphan = isOrphan;
	}
	
	
	@Override
	public boolean getIsOrphan() {
		return isOrphan;
	}
	
	
	@Override
	public void setModuleParent(String moduleParent) {
		this.moduleParent = moduleParent;
	}
	
	
	@Override
	public String getModuleParent() {
		return moduleParent;
	}

	
	/**
	 * The project's ref-name map is updated at once, so the project must already be set.
	 */
	@Override
	public void setRefName(String refName) {
		this.refName = refName;
		vebProject.addtoMapbyRef(this);
	}

	
	@Override
	public String getRootDir() {
		return rootDir;
	}

	
	@Override
	public void setRootDir(String rootDir) {
		rootDir = CoreUtils.formatSlashInPath(rootDir);
		this.rootDir = rootDir;
	}
	
	
	/**
	 * A private component in a project with a non-blank source-control database path gets a path
	 * computed once from the project location, the project's source-control path and this
	 * component's directory. That result is cached in `calcSSPath`.
	 */
	@Override
	public String getSSPath() {
		if ((isPrivate) && (getVebProject().getSsDBPath().trim().length() > 0)) {
			if (calcSSPath.trim().length() == 0) {
				calcSSPath = remergePath(getVebProject().getProjLocation(), getVebProject().getSsProjPath(), getDir()); 
			}
			return calcSSPath;
		}
		return ssPath;
	}

	/**
	 * Removes as many leading characters from `localToMerge` as `baseLocal` has; only the length
	 * is used, not a prefix match. It then drops one leading slash and appends the rest to
	 * `baseSS` after a separator. For example, "/w", "$/P" and "/w/c/" give "$/P" + separator +
	 * "c/". A local path no longer than the base contributes nothing.
	 */
	private String remergePath(String baseLocal, String baseSS, String localToMerge) {
		String mergedPath = baseSS;
		int len1 = baseLocal.trim().length();
		if ((localToMerge != null) && (len1 < localToMerge.length())) {
			localToMerge = localToMerge.substring(len1);
		} else {
			localToMerge = "";
		}
		if ((localToMerge.length() > 0) && (localToMerge.charAt(0) == '\\') ||
			(localToMerge.length() > 0) && (localToMerge.charAt(0) == '/'))	{
			localToMerge = localToMerge.substring(1);
		}
		if ((mergedPath.length() > 0) && (!mergedPath.endsWith("\\")) && (!mergedPath.endsWith("/"))) {
			mergedPath = mergedPath + File.separator;
		}
		mergedPath = mergedPath + localToMerge;
		return mergedPath;
	}
	
	@Override
	public void setSSPath(String path) {
		ssPath = path;
	}
	
	@Override
	public VeBProject getVebProject() {
		return vebProject;
	}

	
	@Override
	public void setVebProject(BaseVeBProject vebProject) {
		this.vebProject = (VeBProject)vebProject;
	}

	
	@Override
	public Vector<String> getSubComponentNames() {
		return subComponentNames;
	}

	
	@Override
	public void setSubComponentNames(Vector<String> subComponentNames) {
		this.subComponentNames = subComponentNames;
	}
	
	
	public void setSubComponents(Vector<VeBComponent> subComponents) {
		this.subComponents = subComponents;
	}

	
	public Vector<VeBComponent> getSubComponents() {
		return subComponents;
	}


	@Override
	public Vector getOwners() {
		return owners;
	}


	@Override
	public void setOwners(Vector owners) {
		this.owners = owners;
	}
	
	
	@Override
	public void setIsPrivate(boolean isPrivate) {
		this.isPrivate = isPrivate;
	}

	
	@Override
	public boolean getIsPrivate() {
		return isPrivate;
	}
	
	/**
	 * While the project has a working component, the working flag is reported; otherwise the
	 * private flag is.
	 */
	public boolean isPrivateOrWorking() {
		if((vebProject != null) && (vebProject.getWorkingComponent() != null))
			return isWorking;
		else
			return isPrivate;
	} 
	
	public void setIsWorking(boolean isWorking) {
		this.isWorking = isWorking;
	}
	
	public boolean getIsWorking() {
		return isWorking;
	}

	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public void setVersion(String version) {
		this.version = version;
	}
	
	
	/**
	 * Appends without checking for an existing key and without marking the component dirty.
	 */
	@Override
	public void addProperty(String key, String value) {
		CompProperties prop = new CompProperties();
		prop.setName(key);
		prop.setValue(value);
		properties.add(prop);
	}

	
	/**
	 * Updates the first property whose name matches exactly, case included, or appends a new one
	 * when none matches.
	 */
	@Override
	public void updateProperty(String key, String value) {
		if (properties.size() > 0) {
			CompProperties prop;
			for ( Iterator<CompProperties> it = properties.iterator(); it.hasNext();) {
				prop = it.next();
				if (prop.getName().equals(key)) {
					prop.setValue(value);
					return;
				}
			}
			addProperty(key, value);
		} else {
			addProperty(key, value);
		}
	}
	
	
	/**
	 * Removes only the first exact match; an absent key leaves the list unchanged.
	 */
	@Override
	public void removeProperty(String key) {
		boolean bFound = false;
		if (properties.size() > 0) {
			CompProperties prop = null;
			for ( Iterator<CompProperties> it = properties.iterator(); it.hasNext();) {
				prop = it.next();
				if (prop.getName().equals(key)) {
					bFound = true;
					break;
				}
			}
			if (bFound) {
				properties.remove(prop);
			}
		}
	}

	
	/**
	 * A name/value pair written under [properties].
	 */
	class CompProperties {
		private String name;
		private String value;
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
	}

	@Override
	public int compareTo(BaseVeBComponent arg0) {
	 // The long ordering result is narrowed to int.
	 int result = new Long(less(this,(VeBComponent)arg0 )).intValue();
		return result;
	}

	
	/**
	 * Null sorts first and the same object compares equal. Otherwise the lower level sorts first,
	 * and equal levels fall through to the hierarchy comparison.
	 */
	long less( VeBComponent pLeft,  VeBComponent pRight)
	{
		if (pLeft == null)
	        return -1;

		if (pRight == null)
			return  1;

		if (pLeft == pRight)
			return 0;

	    long nLevel1 = pLeft.getLevel();
	    long nLevel2 = pRight.getLevel();
	    if (nLevel1 == nLevel2)
	        return compare(pLeft, pRight);
	    return nLevel1-nLevel2;
	}

	/**
	 * Returns the owner that sorts lowest by `less`, or null with no owners. On a tie, the earlier
	 * owner in the list is kept.
	 */
	@Override
	protected  VeBComponent getRankingWrapper()
	{
		VeBComponent pBest = null;
		VeBComponent vebCompoenent;
		for(Iterator iterator = owners.iterator(); iterator.hasNext();){
			vebCompoenent = (VeBComponent) iterator.next();
			if (pBest == null  || less(vebCompoenent,pBest) < 0)
		        pBest = vebCompoenent;
		}
		return pBest;
	}

	/**
	 * Orders two parts by their position in this component's part list: -1 when `pLeft` comes
	 * first, 1 when `pRight` does, 0 when neither is a part.
	 */
	int compareParts( VeBComponent pLeft,  VeBComponent pRight)
	{
		VeBComponent vebCompoenent;
		for(Iterator iterator = subComponents.iterator(); iterator.hasNext();){
			
				vebCompoenent = (VeBComponent) iterator.next();
			if (vebCompoenent == pLeft)
				return -1;
			if (vebCompoenent == pRight)
				return 1;
		}

		return 0;
	}

	/**
	 * Under a shared wrapper, the wrapper's part order decides. Without one, refName, then
	 * category, then name are compared as strings. A null on the left sorts first, checked before
	 * the right side.
	 */
	int compareSiblings( VeBComponent pLeft,  VeBComponent pRight, VeBComponent pWrapper)
	{
	    if (pWrapper != null)
	        return pWrapper.compareParts(pLeft, pRight);

	    String sRef1 = pLeft.getRefName();
	    String sRef2= pRight.getRefName();
	    if (sRef1 == null)   
	    	return -1;
	    if (sRef2 == null)  
	    	return 1;
	    
	    int nCom = sRef1.compareTo(sRef2);
	    if (nCom != 0)
	        return nCom;

	    sRef1 = pLeft.getCategory();
	    sRef2= pRight.getCategory();
	    if (sRef1 == null)   
	    	return -1;
	    if (sRef2 == null)  
	    	return 1;

	    nCom = sRef1.compareTo(sRef2);
	    if (nCom != 0)
	        return nCom;

	    sRef1 = pLeft.getName();
	    sRef2= pRight.getName();
	    if (sRef1 == null)   
	    	return -1;
	    if (sRef2 == null)  
	    	return 1;

	    nCom = sRef1.compareTo(sRef2);
	    return nCom;
	}

	 /**
	  * With the same wrapper, the two are siblings. Otherwise it climbs `pRight`'s wrapper chain
	  * looking for `pLeft`'s wrapper. For example, P owns A and B, and B owns C: compare(A, C)
	  * climbs C to B to P, finds P, and compares A with B by their order in P. When no path is
	  * found, `pLeft`'s wrapper is compared with `pRight` recursively.
	  */
	 int compare( VeBComponent pLeft,  VeBComponent pRight)
	{
		 VeBComponent pWrap1 = pLeft.getRankingWrapper();
	     VeBComponent pWrap2 = pRight.getRankingWrapper();
	    if (pWrap1 == pWrap2)
	    	return compareSiblings(pLeft, pRight, pWrap1);
	    
	    //go something one step up, and try again compare sibling;
	     VeBComponent pCommon;
		// At the break, `pWrap2` holds the ancestor of `pRight` one step below `pCommon`.
		for (pCommon = pWrap2;  pCommon != null;  pCommon = pWrap2.getRankingWrapper())
	    {
		    if (pCommon == pWrap1)
	          break;
	        pWrap2 = pCommon;
	    }

		// When `pLeft` has no owners, `pWrap1` is null and the climb also ends at null. This
		// branch then compares `pLeft` with the topmost ancestor of `pRight`.
		if (pCommon == pWrap1)	
		{
		    // we found a path from pRight to pLeft
	        if (pWrap2 == pLeft)    //wrapper hierarchy
	        	return -1;
	        else if (pWrap2 == pCommon)  //pLeft and pRight point to the same wrappers
	        	return 1;
	        return compareSiblings(pLeft, pWrap2, pCommon);
		}

		  // check if there is a path from pLeft to pRight
	    if (pWrap1 == pRight)
	    	return 1;
	    return compare(pWrap1, pRight);
	}
	
	/**
	 * Requests for a file or resource are answered with the component file in the project's
	 * workspace. Other requests go to the platform adapter manager.
	 */
	public Object getAdapter(Class<?> adapter){
		if ((adapter == IResource.class || adapter == IFile.class) && vebProject != null) {
			IProject project = (IProject) vebProject.getAdapter(IProject.class);
			if(project != null){
				IResource file = getComponentAsResource(project);
				return file;
			}
		}
		return AdapterManager.getDefault().getAdapter(this, adapter);
	}
	
	/**
	 * Cuts the project location off the full path by length and prefixes the project name. It
	 * returns that file when it exists. Otherwise, if the disk file exists, it retries with the
	 * canonical path, which can differ in case or links. It returns null when neither is found or
	 * an error is logged.
	 */
	public IResource getComponentAsResource(IProject project){
		IResource resource = null;
		String filePath = null;
		
		try {
			filePath = getFullPath();
			if(filePath != null) {
				filePath = filePath.substring(vebProject.getProjLocation().length());
				if(filePath.startsWith(File.separator)) {
					filePath = filePath.substring(1);
				}
				filePath = ((IProject)(vebProject.getEclipseProject())).getName() + "/" + filePath.
						trim();
				IFile file = ((IProject)(vebProject.getEclipseProject())).getFile(new Path(filePath));
				try {
					if(!file.exists()) {
						File f = new File(fullPath);
						if(f.exists()) {
							String fileName = f.getCanonicalPath();
							fileName = fileName.substring(vebProject.getProjLocation().length());
							file = ((IProject)(vebProject.getEclipseProject())).getFile(new Path(((IProject)(vebProject.getEclipseProject())).getName() +
									File.separator + fileName));
							resource = file;
						}
					}
					else {
						resource = file;
					}
				} catch (IOException e) {
					VeBCorePluginActivator.getDefault().logPluginError(e);
				}
			}
		} catch (Exception e) {
			VeBCorePluginActivator.getDefault().logPluginError(e);
		}
			return resource;
	}
	
	@Override
	public Vector<DSCComponent> getDSCComponents() {
		return dscComponents;
	}
	
	@Override
	public void setDSCComponents(Vector<?> dscComponents) {
		this.dscComponents = (Vector<DSCComponent>)dscComponents;
	}
	
	 /**
	  * Sets the back-link to this component and indexes the DSC component by trimmed, lowercased
	  * path; duplicates by `contains` are ignored.
	  */
	 @Override
	 public void addDSCComponent(BaseDSCComponent dscComponent) {
		if(!dscComponents.contains(dscComponent)) {
			dscComponent.setVeBComponent(this);
			dscComponents.add((DSCComponent) dscComponent);
			if(dscComponent.getFullPath() != null)
				dscCompMap.put(dscComponent.getFullPath().trim().toLowerCase(), (DSCComponent) dscComponent);
		}
	}
	
	/**
	 * Updates only the path map, not the list.
	 */
	public void addtoMapbyPath(BaseDSCComponent dscComponent){
		if(dscComponent.getFullPath() != null)
			dscCompMap.put(dscComponent.getFullPath().trim().toLowerCase(), (DSCComponent) dscComponent);
	}
	
	public void removeFromMapbyPath(BaseDSCComponent dscComponent){
		if(dscComponent.getFullPath() != null)
			dscCompMap.remove(dscComponent.getFullPath().trim().toLowerCase());
	}
	
	@Override
	public DSCComponent getDSCComponent(String fullPath) {
		// The key is trimmed and lowercased but not slash-formatted, so callers must pass slashes
		// in the stored form.
		return dscCompMap.get(fullPath.trim().toLowerCase());
	}
	
	@Override
	public void setBuildExtensionTag(boolean buildExtensionsAvailable) {
		this.buildExtensionsAvailable = buildExtensionsAvailable;
	}
	
	@Override
	public boolean isBuildExtnAvailable() {
		return buildExtensionsAvailable;
	}
	
	/**
	 * Equality is the full path compared without case. When the other component has no full path,
	 * the project path joined with its local path is used instead. Every `contains` and `remove`
	 * call on component Vectors in this class depends on this rule.
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof VeBComponent) {
			VeBComponent comp = (VeBComponent) obj;
			if(fullPath == null){
				return false;
			}
			if(comp.getFullPath() == null) {
				 return fullPath.equalsIgnoreCase(vebProject.getPath() + comp.getLocalPath()); 
				 
			}
			return fullPath.equalsIgnoreCase(comp.getFullPath());	
		}
		return false;
	}
	
	/**
	 * Clears and nulls the collections and strings, so most methods of the object fail afterwards.
	 */
	@Override
	public void destroy() {
		super.destroy();
		if (subComponentNames != null) {subComponentNames.clear();}
		if (dependsComponentNames != null) {dependsComponentNames.clear();}
		if (files != null) {files.clear();}
		if (subComponents != null) {subComponents.clear();}
		if (orphanComponentList != null) {orphanComponentList.clear();}
		if (owners != null) {owners.clear();}
		if (properties != null) {properties.clear();}
		if (vebFileMap != null) {vebFileMap.clear();}
		if (dscCompMap != null) {dscCompMap.clear();}
		name = null;
		localRoot = null;
		refName = null;
		version = null;
		subComponentNames = null;
		dependsComponentNames = null;
		files = null;
		subComponents = null;
		owners = null;
		properties = null;
		vebProject = null;
		fullPath = null;
		category = null;
		orphanComponentList = null;
		rootDir = null;
		ssPath = null;
		ssLabel = null;
		ssBase = null;
		rankValue = null;
	    vebFileMap = null;
	    dscCompMap = null;
	    moduleParent = null;
	}
	
	@Override
	protected void finalize() throws Throwable {
		try {
			destroy();
		}
		finally {
			super.finalize();
		}
	}
	
	/**
	 * Removes from both the list and the map; the DSC component's back-link is left in place.
	 */
	public void removeDSCComponent(DSCComponent dscComponent) {
		if(dscComponents != null && dscComponents.contains(dscComponent)) {
			dscComponents.remove(dscComponent);
			if(dscComponent.getFullPath() != null)
				dscCompMap.remove(dscComponent.getFullPath().trim().toLowerCase());
		}
	}
	
	/**
	 * Linear search by file name, ignoring case; the first match wins.
	 */
	public DSCComponent getDSCComponentByName(String fileName) {
		DSCComponent dscComponent;
		for(Iterator iterator = dscComponents.iterator(); iterator.hasNext();) {
			dscComponent = (DSCComponent)iterator.next();
			if(dscComponent.getFileName().equalsIgnoreCase(fileName))
				return dscComponent;
		}
		return null;
	}
	
	public void setChanged(boolean isChanged) {
		this.isChanged = isChanged;
	}
	
	/**
	 * Adds a trailing separator to the stored `dirPath` in place on first use.
	 */
	@Override
	public String getDir() {
		if(!dirPath.endsWith(File.separator)){
			dirPath += File.separator;
		}
		return dirPath;
	}
	
	@Override
	public void setDir(String dirPath) {
		dirPath = CoreUtils.formatSlashInPath(dirPath);
		this.dirPath = dirPath;
	}
	
	@Override
	public String getFileName() {
		return fileName;
	}
	
	@Override
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public boolean getSSAction() {
		return ssAction;
	}
	
	public void setSSAction(boolean ssAction) {
		this.ssAction = ssAction;
	}
	
	public int getSSStatus() {
		return ssStatus;
	}
	
	public void setSSStatus(int ssResult) {
		ssStatus = ssResult;
	}

    public boolean isWorkingComponent() {
        return isWorking;
    }

    public void setIsWorkingComponent(boolean isWorking) {
        this.isWorking = isWorking;
    }
	
	/**
	 * Collects files ending in ".sdl", ignoring case, as paths relative to the project root with
	 * any trailing separator removed.
	 */
	public Vector<String> getSDLFiles() {
		Vector<String> sdlFilesList = new Vector<String>();
		for(VeBFile vebFile : files) {
			if(vebFile.getFileName().toLowerCase().endsWith(".sdl")) {
				String relPath = getRelativePath(getVebProject().getPath(), vebFile.getFullPath());
				if(relPath.endsWith(File.separator)) {
					relPath = relPath.substring(0, relPath.length() - 1);
				}
				sdlFilesList.add(relPath);
			}
		}
		return sdlFilesList;
	}
	
	/**
	 * Builds "SS: base;path;" followed by the label; base "B", path "P" and label "L" give "SS:
	 * B;P;L". Without a base or a path, only the label remains. The result is stored through
	 * `setSSFullPath`, so slashes are normalized.
	 */
	public void createSSParams() {
		String ssParm = "";
		if (ssBase != null && ssBase.trim().length() > 0 && ssPath != null && ssPath.trim().length() > 0)
			ssParm = "SS: " + ssBase.trim() + ";" + ssPath.trim() + ";";
		if (ssLabel != null && ssLabel.trim().length() > 0)
			ssParm = ssParm + ssLabel.trim();
		setSSFullPath(ssParm);
	}
	
	public void setLocalPath(String localPath) {
		localPath = CoreUtils.formatSlashInPath(localPath);
		this.localPath = localPath;
	}
	
	public String getLocalPath() {
		return localPath;
	}
	
	/**
	 * Matches by file name only, across all DSC components.
	 */
	public boolean checkDSCFileInComponent(DSCFile dscFile) {
		boolean bFound = false;
		for (DSCComponent dscComponent : dscComponents) {
			if((dscComponent.findFile(dscFile.getFileName())) != null) {
				bFound = true;
				break;
			}
		}
		return bFound;
	}
	
	public void removeNonPrivateFiles(){
		// It iterates over a clone because matching files are removed from `files` inside the
		// loop. Removed files leave the project and the map, but no dirty flag is set and no owner
		// link is cleared.
		for(VeBFile vebFile : (Vector<VeBFile>)files.clone()){
			if(!vebFile.getIsPrivate()){
				vebProject.removeFile(vebFile);
				if(vebFile.getFullPath() != null)
					vebFileMap.remove(vebFile.getFullPath().trim().toLowerCase());
				files.remove(vebFile);
			}
		}
	}
	
	public void removeAllDSCComponents(){
		// Only the list is emptied; `dscCompMap` keeps its entries.
		dscComponents.removeAllElements();
	}
	
	public boolean getActiveStatus() {
		return isActive;
	}
	
	public void setActiveStatus(boolean isActive) {
		this.isActive = isActive;
	}
	
	public boolean isValid() {
		return isValid;
	}

	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}
	/**
	 * Checks each file, each DSC component, and the source files, binary files and grouped files
	 * of each DSC component. Each one present on disk is removed from the project's missing list,
	 * and each absent one is added to it.
	 */
	public void checkforMissingFiles(VeBProject vebProject) {
		for(VeBFile vebFile : files){
			checkFileExist(this, vebFile, vebProject);
		}
		for (DSCComponent dscComponent : dscComponents){
			checkFileExist(this, dscComponent, vebProject);
			// The source-file list is iterated as a clone, so changes to it during the check do
			// not affect the loop.
			for (DSCFile dscFile : (Vector<DSCFile>)dscComponent.getSourceFiles().clone()) {
				checkFileExist(dscComponent, dscFile, vebProject);
			}
			for(DSCFile dscFile : dscComponent.getBinaryFiles()) {
				checkFileExist(dscComponent, dscFile, vebProject);
			}
			for(FileGroup fileGroup : dscComponent.getFileGroups()) {
				// only source and binary file groups hold DSC files
				if(fileGroup.getType() == 3 || fileGroup.getType() == 4) {
					for(Object object : fileGroup.getObjects()) {
						DSCFile dscFile = (DSCFile)object;
						checkFileExist(dscComponent, dscFile, vebProject);
					}
				}
			}
		}
	}
	/**
	 * Resolves the path for the three supported object types, then records the object with its
	 * container as present or missing in the project.
	 */
	private void checkFileExist(Object component, Object obj, VeBProject vebProject){
		String fullPath = "";
		if(obj instanceof VeBFile)
			fullPath = ((VeBFile) obj).getFullPath();
		else if(obj instanceof DSCComponent)
			fullPath = ((DSCComponent) obj).getFullPath();
		else if(obj instanceof DSCFile)
			fullPath = ((DSCFile) obj).getFullPath();
		File file = new File(CoreUtils.formatSlashInPath(fullPath));
		if(file != null && file.exists())
		{
			vebProject.removeMissingFiles(component, obj);
		}
		else
		{
			vebProject.addToMissingFiles(component, obj);
		}
	}
	
	/**
	 * Applies when either the global noDepend flag or the argument is set. The component is marked
	 * dirty and saved immediately only when dependencies were actually removed.
	 */
	public void stripDependencies(boolean isSkipDepend) {
		if(CIFFileParser.noDepend || isSkipDepend) {
			 if(removeAllDependencies()) {
				 setIsDirty(true);
				 save();
			 }
		}
	}
}
