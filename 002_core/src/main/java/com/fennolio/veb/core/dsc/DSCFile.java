/*
 * Represents one file referenced by a DSC project and ties it to an Eclipse workspace IFile. load
 * normalizes and case-resolves the path, canonicalizes ".." paths and fills fullPath and fileName.
 * getFileAsResource, used by getAdapter, finds the matching IFile and caches it in file, linking
 * the disk file into the project root when no workspace file matches. Read-only state goes through
 * that cached IFile. The owner list decides canDelete, and destroy drops all references.
 */
package com.fennolio.veb.core.dsc;

import com.fennolio.veb.core.CoreUtils;
import com.fennolio.veb.core.VeBComponent;
import com.fennolio.veb.core.VeBCorePluginActivator;
import com.fennolio.veb.core.base.BaseDSCComponent;
import com.fennolio.veb.core.base.BaseDSCFile;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourceAttributes;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;

public class DSCFile extends BaseDSCFile implements Comparable{		

	String fullPath;
	String fileType;
	String target;
	String fileName;
	String macroFilePath;
	/**
	 * When true, getFileAsResource returns the IFile handle even if that resource does not exist.
	 */
	boolean missing_flag = false;
	private IFile file;
	private DSCProject dscProject;
	/**
	 * Components referencing this file, kept unique by addOwner; canDelete depends on its size.
	 */
	private Vector<BaseDSCComponent> owners;
	/**
	 * Starts at 1 in the constructor; only get and set touch it here.
	 */
	private int ssStatus;
	
	private boolean isPrivate = false;
	
	public DSCFile(DSCProject dscProject) {
		super(dscProject);
		this.dscProject = dscProject;
		this.owners = new Vector<BaseDSCComponent>();
		this.ssStatus = 1;
	}
	
	public boolean getMissing_flag(){
		return missing_flag;
	}
	public void setMissing_flag(boolean status){
		this.missing_flag = status;
	}
	
	public String getFullPath(){
		return fullPath;
	}
	
	public String getMacroFilePath(){
		return macroFilePath;
	}
	
	public void setMacroFilePath(String macroFilePath){
		macroFilePath = CoreUtils.formatSlashInPath(macroFilePath);
		 this.macroFilePath=macroFilePath;
	}
	
	/**
	 * fileName is derived from the last separator; with "/" as separator, "/w/p/a.dsc" gives
	 * "a.dsc", and a path with no separator becomes the name itself.
	 */
	public void setFullPath(String fullPath){
		fullPath = CoreUtils.formatSlashInPath(fullPath);
		this.fullPath = fullPath;
		if (fullPath.lastIndexOf(File.separator) != -1){
			this.fileName = fullPath.substring(fullPath.lastIndexOf(File.separator) + 1);
    	} else {
    		this.fileName = fullPath;
    	}
	}
	
	public String getFileType(){
		return fileType;
	}
	
	public void setFileType(String fileType){
		this.fileType = fileType;
	}
	
	public String getTarget(){
		return target;
	}
	
	public void setTarget(String target){
		this.target = target;
	}
	
	public String getFileName(){
		return fileName;
	}
	
	public void setFileName(String fileName){
		this.fileName = fileName;
	}
	
	public void setFile(IFile file){
		this.file = file;	
	}
	
	public IFile getFile(){
		return this.file;
	}
	
	/**
	 * IResource or IFile requests go to getFileAsResource when the project adapts to IProject, and
	 * the result may be null. Every other request, including a null project, goes to the platform
	 * AdapterManager.
	 */
	public Object getAdapter(Class adapter) {
		if ((adapter == IResource.class || adapter == IFile.class)) {
			if (dscProject==null) {
				
			} else {
				// first find if there is a project corresponding to it.
				IProject project = (IProject) dscProject.getAdapter(IProject.class);
				if(project != null){
					IFile file = (IFile)this.getFileAsResource(project);
					return file;
				}
			}
			
			
		}
		return AdapterManager.getDefault().getAdapter(this, adapter);
	}

	/**
	 * The cached file is reused only if it exists. Otherwise the project location is cut from
	 * fullPath and the Eclipse project name prefixed: location "/w/p", path "/w/p/x/a.dsc",
	 * project "P" gives "P/x/a.dsc". If that file is missing but exists on disk, the canonical
	 * path is tried, and finally a link named after the file is created in the given project's
	 * root.
	 */
	public IResource getFileAsResource(IProject project) {
		String relPath = null;
		IResource resource = null;
		if ( file == null || (file !=null && !file.exists())) {
			relPath = getFullPath();
			// The prefix is cut by length, so fullPath must begin with the project location or the
			// result is wrong or substring throws.
			relPath = relPath.substring(dscProject.getProjLocation().length());
			if (relPath.startsWith(File.separator)) relPath = relPath.substring(1);
			relPath = ((IProject)dscProject.getEclipseProject()).getName() +
					File.separator + relPath.trim();
			file = ((IProject)dscProject.eclipseProject).getFile(new Path(relPath));
			if (!file.exists()) {
				try {
					File f = new File (getFullPath());
					if (f.exists()) {
						relPath =  f.getCanonicalPath();
						relPath = relPath.substring(dscProject.getProjLocation().length());
						file = ((IProject)dscProject.eclipseProject).getFile(new Path(((IProject)dscProject.getEclipseProject()).getName() + File.separator + relPath ));
						
						if (!file.exists()) {
							relPath = f.getCanonicalPath();
							relPath = CoreUtils.formatSlashInPath(relPath);
							
							// link the file into the project root
							file =project.getFile(f.getName());
							// Any exception in this fallback, including a failed createLink, is
							// discarded, and file keeps the last handle assigned.
							file.createLink(new Path(relPath), 0, null);
						}
						
					}
					
				} catch (Exception e) {
				}
			}
		}
		if (file != null) {
			// With missing_flag set, the handle is returned without an existence check; otherwise
			// a non-existent file yields null.
			if (missing_flag) return file;
			if (file.exists()) return file;

		}
		return resource;
	}
	
	/**
	 * Equality ignores case in both name and full path; hashCode combines case-insensitive hashes
	 * of the same two values, so equal files hash alike.
	 */
	public boolean equals(Object obj){
		if (obj instanceof DSCFile){
			if (((DSCFile) obj).getFileName().equalsIgnoreCase(getFileName()) &&
					((DSCFile) obj).getFullPath().equalsIgnoreCase(getFullPath())){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	@Override
	public int hashCode() {
		return 31 * CoreUtils.caseInsensitiveHash(getFileName()) + CoreUtils.caseInsensitiveHash(getFullPath());
	}
	
	/**
	 * Orders by file name only, ignoring case, so same-named files in different folders compare as
	 * 0 though equals says they differ.
	 */
	@Override
	public int compareTo(Object o) {
		if (o instanceof DSCFile){
			DSCFile file = (DSCFile) o;
			if (this.getFileName() != null && file.getFileName() != null){
				return this.getFileName().compareToIgnoreCase(file.getFileName());
			}
		}
		return 0;
	}
	
	/**
	 * Returns false whether or not the component was removed.
	 */
	public boolean removeOwner(DSCComponent dscComponent) {
		if(owners!=null && owners.size()>0 && dscComponent!=null && owners.contains(dscComponent)) {
			owners.remove(dscComponent);
		}
		return false;
	}
	
	public void addOwner(DSCComponent dscComponent) {
		if(owners == null) owners = new Vector<BaseDSCComponent>();
		if(!owners.contains(dscComponent)) owners.add(dscComponent);
	}
	
	/**
	 * True for zero or one owner, and also when owners is null after destroy.
	 */
	public boolean canDelete(){
		if(owners!=null && owners.size()>1){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * Follows BaseVeBFile.load but logs IOException and leaves fileType untouched. fileName is
	 * recomputed from the local untrimmed path, overwriting the value setFullPath derived.
	 */
	public boolean load(String fullPath, DSCProject dscProject){
		fullPath = CoreUtils.formatSlashInPath(fullPath);
		String actualFullPath=fullPath;
		File file=new File(fullPath);
		if(file != null && !file.exists()){
			fullPath=CoreUtils.resolveCaseSensitivity(fullPath);
			if(fullPath==null){
				fullPath=actualFullPath;
			}
		}
		setFullPath(fullPath.trim());
		if (fullPath.contains("..")) {
			try {
				File f = new File (fullPath);
				if (f.exists()){
					this.fullPath =  f.getCanonicalPath();		
				}
				
			} catch (IOException e) {
				VeBCorePluginActivator.getDefault().logPluginError(e);
			}
		}
		
		setDSCProject(dscProject);
		this.fileName = fullPath.substring(fullPath.lastIndexOf(File.separator) + 1, fullPath.length());
		return true;
	}

	@Override
	public DSCProject getDSCProject() {
		return dscProject;
	}

	public void setDSCProject(DSCProject dscProject) {
		this.dscProject = dscProject;
	}

	@Override
	public Vector<BaseDSCComponent> getOwners() {
		return this.owners;
	}

	public int getSSStatus() {
		return ssStatus;
	}

	public void setSSStatus(int status) {
		this.ssStatus = status;
	}

	/* Method used to know whether the file is Read Only or not
	* @return  boolean value
	*/ 
	public boolean getIsReadOnly(){
		// True only when the cached IFile exists and the disk file at fullPath also exists;
		// otherwise false.
		boolean isReadOnly = false;
		File fileObj=new File(CoreUtils.formatSlashInPath(fullPath));
		if(file != null){
			if(file.exists()){	
				if(fileObj.exists()){
					ResourceAttributes attributes = file.getResourceAttributes();
					isReadOnly = attributes.isReadOnly();
				}	
			}
		}
		return isReadOnly;
	}
	
	/* Method used to get the relative path of the file
	* @return relative path of the file
	*/
	public String getRelativePath(){
		// Falls back to the project location when the project path is null or empty, then drops
		// one trailing separator.
		String projectPath = dscProject.getPath();
		if(projectPath==null || projectPath.isEmpty())
		projectPath = dscProject.getProjLocation();
		String relPath = VeBComponent.
				getRelativePath(projectPath, this.fullPath);
		if(relPath!=null && !relPath.isEmpty() && (relPath.endsWith(File.separator) || relPath.endsWith("/"))){
			relPath = relPath.substring(0, relPath.length() - 1);
		}
		return relPath;
    }

	/* Method used to set the file as Read only
	* @param isReadOnly to set whether the file is Read Only or not
	*/
	public void setIsReadOnly(boolean isReadOnly){
		// Does nothing unless an existing IFile has been cached; a CoreException is logged, not
		// thrown.
		try {
			if(file != null){
				if(file.exists()){	
					ResourceAttributes attributes = file.getResourceAttributes();
					attributes.setReadOnly(isReadOnly);
					file.setResourceAttributes(attributes);
				}	
			}
		} catch (CoreException e) {
			VeBCorePluginActivator.getDefault().logPluginError(e);
		}
	}

	/* Method used to set the file as Private
	* @param is Private to set whether the file is Private or not
	* @return none
	*/
	@Override
	public void setIsPrivate(boolean isPrivate) {
		this.isPrivate = isPrivate;
	}
	
	/* Method used to know whether the file is Private or not
	* @return boolean
	*/
	public boolean getIsPrivate(){
		return isPrivate;
	}

	/* Method used to clear the references held by this file
	* @param none
	* @return none
	*/ 
	public void destroy() {
		// After this, owners is null, so canDelete returns true and addOwner starts a new list.
		super.destroy();
		fullPath = null;
		fileType = null;
		target = null;
		fileName = null;
		macroFilePath = null;
		file = null;
		dscProject = null;
		if (owners != null) {
			owners.clear();
		}
		owners = null;
		
	}
}
