/*
 * Models one file of a VeB project. load normalizes the path, derives the name and extension, and
 * binds the project, while owning components and group names are tracked with a dirty flag that is
 * raised when either is removed. getFileAsResource maps the stored full path to an Eclipse IFile.
 * It tries the path relative to the project location, then the canonical path, and finally creates
 * a linked file in the given project, caching the result in file for getFileName and the read-only
 * accessors. Equality and hashing ignore case on name and full path, while sorting compares names
 * alone.
 */
package com.fennolio.veb.core;

import com.fennolio.veb.core.base.BaseVeBComponent;
import com.fennolio.veb.core.base.BaseVeBFile;
import com.fennolio.veb.core.base.BaseVeBProject;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;

public class VeBFile extends BaseVeBFile implements Comparable<VeBFile>{
	/**
	 * Group names kept free of duplicates by addGroupName; removal through removeGroupname marks
	 * the file dirty.
	 */
	private Vector<String> groupNames = new Vector<String>();
	private Vector<VeBComponent> owners = new Vector<VeBComponent>();
	private String fileName;
	/**
	 * Cached workspace resource, filled by setFile or by getFileAsResource; null until one of them
	 * runs.
	 */
	private IFile file = null;
	private IFile outputGroupFile;
	/**
	 * Raised when an owner or group name is removed; cleared only through setIsDirty.
	 */
	private boolean isDirty;	
	private int ssStatus = 1;
	private boolean ssAction;
	
	public boolean load(String fullPath,BaseVeBProject vebProject) {
		//convert any "/" to "\\" for windows 
		//		      and "\\" to "/" for Linux, Unix and Solaris
		
		fullPath=CoreUtils.formatSlashInPath(fullPath);
		// Kept so the formatted path can be restored when case resolution returns null.
		String actualFullPath = fullPath;
		File file = new File(fullPath);
		// A path that does not exist on disk may differ only in letter case, so a resolved
		// spelling is tried before the path is stored.
		if(file != null && !file.exists()){
			fullPath = CoreUtils.resolveCaseSensitivity(fullPath);
			if(fullPath == null){
				fullPath = actualFullPath;
			}
		}
		this.setFullPath(fullPath.trim());
		// Paths containing ".." are replaced by their canonical form, but only when the file
		// exists. This assignment bypasses setFullPath, so the canonical string is stored as the
		// file system returns it.
		if(fullPath.contains("..")) {
			try {
				File f = new File(fullPath);
				if (f.exists())
					this.fullPath = f.getCanonicalPath();
			} catch (IOException e) {
				VeBCorePluginActivator.getDefault().logPluginError(e);
			}
		}

		this.setVebProject(vebProject);
		// Taken from the local, untrimmed path, not the canonical one. For "C:\p\src\a.c" this
		// gives "a.c" and, below, type "c". Without a separator, lastIndexOf gives -1, so the
		// whole path becomes the name.
		this.fileName = fullPath.substring(fullPath.lastIndexOf(File.separator)+1,fullPath.length());
		// A name without a dot leaves fileType as it was.
		if(this.fileName.lastIndexOf(".") != -1)
			this.fileType = this.fileName.substring(this.fileName.lastIndexOf(".")+1,this.fileName.length());
		return true;
	}	
	public boolean removeOwner(VeBComponent vebComponent) {
		if(super.getOwners() == null || super.getOwners().size() <= 0 || vebComponent == null)
			return false;
		
		// Works on the list returned by getOwners, which comes from the base class; the dirty flag
		// is the only sign that an owner was removed.
		if(this.getOwners().contains(vebComponent)) {
			this.getOwners().remove(vebComponent);
			this.isDirty = true;
		}
		return false;
	}
	public void addGroupName(String groupName) {
		if(this.groupNames == null) {
			this.groupNames = new Vector<String>();
		}
		//should not insert one more duplicate instance
		if(!this.groupNames.contains(groupName)) {
			this.groupNames.add(groupName);
		}
	}
	public void removeGroupname(String groupName) {
		if(this.groupNames == null || this.groupNames.size() <= 0 || groupName == null)
			return ;
		
		if(this.groupNames.contains(groupName)) {
			this.groupNames.remove(groupName);
			this.isDirty = true;
		}
	}
	/**
	 * Empties this class's own lists without marking the file dirty.
	 */
	public void clear() {
		//clear groupnames
		this.groupNames.clear();
		
		//clear owners
		this.owners.clear();
	}		
	/**
	 * Deletable only when no component owns it; a null owner list counts as none.
	 */
	public boolean canDelete() {
		if(super.getOwners() != null && super.getOwners().size() > 0)
			return false;
		else 
			return true;
	}
	public String getFileName() {
		// A bound, non-linked workspace file reports its workspace name, while a linked file keeps
		// the name stored by load.
		if(file != null){
			IFile checkFileType = file;
			if(checkFileType != null && checkFileType.isLinked()){
				return this.fileName;
			} else {
				return checkFileType.getName();
			}
		} else {
			return this.fileName;
		}
	}
	public String getFileType() {
		return this.fileType;
	}
	public String getFullPath() {
		return this.fullPath;
	}
	public void setFullPath(String fullPath) {
		//convert any "/" to "\\" for windows 
		//      and "\\" to "/" for Linux, Unix and Solaris
		fullPath=CoreUtils.formatSlashInPath(fullPath);
		
		this.fullPath = fullPath;
	}
	public Vector<String> getGroupNames() {
		return this.groupNames;
	}
	public void setGroupNames(Vector<String> groupNames) {
		this.groupNames = groupNames;
	}
	public boolean getIsPrivate(){
		
		boolean isPrivate = false;
		
		// Only files shared by two or more owners are checked here, so a single owner yields
		// false; isParentPrivate covers that case. Iterating a clone keeps changes to the owner
		// list from disturbing the loop.
		if(super.getOwners() != null && super.getOwners().size() > 1){
				                           
			Iterator iterator = ((Vector<VeBComponent>)super.getOwners().clone()).iterator();
			while(iterator.hasNext()){
				VeBComponent comp = (VeBComponent)iterator.next();
				if(comp.getIsPrivate()){
					isPrivate = true;
					break;
				}
			}						
		}						
		
		return isPrivate;
	}
	public boolean isParentPrivate(){
		
		boolean isPrivate = false;
		
		if(super.getOwners() != null && super.getOwners().size() > 1){
			isPrivate = getIsPrivate();						                           							
		}
		else if(super.getOwners() != null && super.getOwners().size() == 1){
			VeBComponent comp = (VeBComponent)super.getOwners().get(0);
			if(comp.getIsPrivate()){
				isPrivate = true;
			}
		}
		
		return isPrivate;
	}
	public boolean getIsReadOnly(){
		
		boolean isReadOnly = false;
		
		File fileObj = new File(CoreUtils.formatSlashInPath(this.fullPath));
		// Both the workspace resource and a disk file at fullPath must exist, otherwise the file
		// is reported as writable.
		if(this.file != null && this.file.exists() && fileObj.exists()){
			ResourceAttributes attributes = this.file.getResourceAttributes();
			isReadOnly = attributes.isReadOnly();						                           							
		} 
				
		return isReadOnly;
	}
	public void setIsReadOnly(boolean isReadOnly){
		
		
		try {
			// Does nothing when no workspace file is bound or it is missing; a CoreException is
			// only logged.
			if(this.file != null && this.file.exists()){
				ResourceAttributes attributes = this.file.getResourceAttributes();
				attributes.setReadOnly(isReadOnly);
				this.file.setResourceAttributes(attributes);
			}
		} catch (CoreException e) {
			VeBCorePluginActivator.getDefault().logPluginError(e);
		}
	}

	
	public VeBProject getVebProject() {
		return (VeBProject) vebProject;
	}
	public void setVebProject(BaseVeBProject vebProject) {
		this.vebProject = (VeBProject)vebProject;
	}	
	public boolean getIsDirty() {
		return isDirty;
	}
	public void setIsDirty(boolean dirty) {
		this.isDirty = dirty;
	}
	@Override
	public int hashCode() {
		// Built from lowercased name and path, so objects that equals treats as equal, differing
		// only in case, get the same hash.
		return (this.getFileName().toLowerCase().hashCode() + this.getFullPath().toLowerCase().hashCode());		
	}
	@Override
	public boolean equals(Object obj) {
		// Any object passed must be an instance of VeBFile class.
		if (!(obj instanceof VeBFile)) {
			return false;
		}
		
		//the File name and FullPath should be checked with this file.
		if (((VeBFile)obj).getFileName() == null || ((VeBFile)obj).getFullPath() == null) {
			return false;
		}

		//check for file name and full path equality
		if (((VeBFile)obj).getFileName().equalsIgnoreCase(this.getFileName())
				&& ((VeBFile)obj).getFullPath().equalsIgnoreCase(this.getFullPath()))
			return true;

		return false;
	}	
	public Object getAdapter(Class adapter) {		
		// Resource requests resolve through the project's IProject adapter and may yield null when
		// no file can be found. Every other type goes to the platform adapter manager.
		if (adapter == IResource.class || adapter == IFile.class){
			if(vebProject != null){
				IProject project = (IProject)((VeBProject)vebProject).getAdapter(IProject.class);
				if(project != null){
					IFile file = (IFile) getFileAsResource(project);
					return file;
				}
			}
		}
		return AdapterManager.getDefault().getAdapter(this, adapter);
	}
	public IResource getFileAsResource(IProject project)
	{	
		String filePath = null;
		IResource resource = null;
		
		// Resolution runs again only when nothing is cached or the cached file has vanished from
		// the workspace.
		if(this.file == null || (this.file != null && !this.file.exists())){
			
			filePath = getFullPath();
			// When fullPath begins with the project location, e.g. "C:\p\src\a.c" under "C:\p"
			// gives "\src\a.c", then "src\a.c".
			if(filePath.startsWith(vebProject.getProjLocation())) {
				filePath = filePath.substring(vebProject.getProjLocation().length());
				
				if(filePath.startsWith(File.separator)){
					filePath = filePath.substring(1);
				}
				
				// The workspace path is built as the project name followed by the remainder, for
				// example "myproj\src\a.c".
				filePath = ((IProject)vebProject.getEclipseProject()).getName() + File.separator + filePath.trim();
				//Normalize the path separators for the current platform.
				filePath = CoreUtils.formatSlashInPath(filePath);			
				file = ((IProject)vebProject.getEclipseProject()).getFile(new Path(filePath));
			}
			
			// Fallback for paths outside the project location or not found there; the canonical
			// disk path is tried against the project location as well.
			if(file == null || !file.exists()) {
				try {
					File f = new File(this.fullPath);
					if (f.exists()) {
						filePath = f.getCanonicalPath();
						if(filePath.startsWith(vebProject.getProjLocation())) {
							filePath = filePath.substring(vebProject.getProjLocation().length());
							//retry with the canonical path; if still missing, link the original file into the project.
							file = ((IProject) vebProject.getEclipseProject()).getFile(new Path(((IProject)vebProject.getEclipseProject()).getName() + File.separator + filePath));
						}
						if(file == null || !file.exists()) {
							filePath = f.getCanonicalPath();
							// The link is created at the project root under the file's simple
							// name. Any exception leaves the result null.
							file = project.getFile(f.getName());
							file.createLink(new Path(filePath),0, null);
						}
					}
				} catch (Exception ex) {
				}
			}
		}
		
		// Null is returned when no existing workspace file could be obtained.
		if((file != null && file.exists())) {
			resource = file;
		}	
		
		return resource;
	}
	public void setFile(IFile file) {
		this.file = file;
	}
	public IFile getFile(){
		return this.file;
	}
	public void setFileName(String fileName){
		this.fileName = fileName;
	}
//for sorting
	public int compareTo(VeBFile o) {

		// Orders by file name only, ignoring case, so two files with the same name in different
		// folders compare as 0 although equals says they differ.
		VeBFile file;
		if (o instanceof VeBFile) {
			file = (VeBFile) o;

			if(this.getFileName() != null && file.getFileName() != null ) {
				return this.getFileName().compareToIgnoreCase(file.getFileName());
			}
		}
		return 0;

	}
	public IFile getOutputGroupFile() {
		return outputGroupFile;
	}
	public void setOutputGroupFile(IFile outputGroupFile) {
		this.outputGroupFile = outputGroupFile;
	}
	/**
	 * Clears the lists and nulls the references. Any getter that touches fullPath or fileName
	 * afterwards will fail.
	 */
	public void destroy() {
		super.destroy();
		if(groupNames != null)
			this.groupNames.clear();
		if(owners != null)
			this.owners.clear();
		
		this.groupNames = null;
		this.owners = null;
		this.file = null;
		this.fullPath = null;
		this.fileName = null;
		this.fileType = null;
		this.vebProject = null;	
		this.outputGroupFile = null;
	}

	/**
	 * Runs destroy even if it throws before delegating to the superclass.
	 */
	protected void finalize() throws Throwable {
		
		try {
			this.destroy();
		} finally {
			super.finalize();
		}
	}
	
	public int getSSStatus() {
		return ssStatus;
	}
	public void setSSStatus(int status) {
		this.ssStatus = status;
	}
	
	public boolean getSSAction() {
		return ssAction;
	}
	public void setSSAction(boolean action) {
		this.ssAction = action;
	}
	public String getOverridenFilePath() {
		return super.getOverridenFilePath();
	}		
	public void addToCompOrgPathMap(BaseVeBComponent vebComponent,String filePath) {
		super.addToCompOrgPathMap(vebComponent,filePath);
	}
	public Hashtable<BaseVeBComponent,String> getCompOrgPathMap() {
		return super.getCompOrgPathMap();
	}	
	public void setCompOrgPathMap(Hashtable<BaseVeBComponent,String> compOrgPathMap){
		super.setCompOrgPathMap(compOrgPathMap);
	}

	/**
	 * Slashes are normalized here so overridden paths match what setOrgPath stores.
	 */
	public void setOverridenFilePath(String overridenFilePath) {
		//convert any "/" to "\\" for windows 
		//		      and "\\" to "/" for Linux, Unix and Solaris

		overridenFilePath=CoreUtils.formatSlashInPath(overridenFilePath);
		super.setOverridenFilePath(overridenFilePath);
	}
		
	public void addOwner(BaseVeBComponent vebComponent) {
	
		super.addOwner(vebComponent);	
	}
	
	public Vector<BaseVeBComponent> getOwners() {
				
		return super.getOwners();		
	}	
	
	public void setOwners(Vector<BaseVeBComponent> owners) {
		super.setOwners(owners);	
	}
	public String getOrgPath(VeBComponent vebComponent) {
		return this.compOrgPathMap.get(vebComponent);
	}
	public void setOrgPath(String orgPrjRelPath,VeBComponent component) {
		
		orgPrjRelPath=CoreUtils.formatSlashInPath(orgPrjRelPath);
		
		if(component != null) {
			String value = this.compOrgPathMap.get(component);
			// When the component already maps to the same path, ignoring case, that path becomes
			// the overridden path; for "src\a.c" stored and "SRC\a.c" given, the override is set
			// to "SRC\a.c". The map entry is replaced either way.
			if(value != null && !value.isEmpty() && (value.compareToIgnoreCase(orgPrjRelPath) == 0)) 
			{
				this.overridenFilePath = orgPrjRelPath;
			}
			this.compOrgPathMap.put(component, orgPrjRelPath);

		} else {
			// Without a component, the given path is taken directly as the overridden path.
			this.overridenFilePath = orgPrjRelPath;
		}
	}	
	public String getRelativePath() {
		String relPath = "";
		// Inside the project the project path is cut out by text replacement, which keeps the
		// leading separator. Project "C:\p" with file "C:\p\src\a.c" gives "\src\a.c".
		if(this.fullPath.startsWith(this.vebProject.getPath().trim())) {
			relPath = this.fullPath.replace(this.vebProject.getPath(),"");
		} else {
			relPath = VeBComponent.getRelativePath(this.vebProject.getPath(),this.fullPath);
			// A relative path computed for a file outside the project loses one trailing
			// separator.
			if(relPath != null && !relPath.isEmpty() && ((relPath.endsWith(File.separator)||(relPath.endsWith("/"))))){
				relPath = relPath.substring(0,(relPath.length()-1));
			}
		}
		return relPath;
	}

}
