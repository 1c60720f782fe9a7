/*
 * Records one file of a project: its normalized full path, file name, extension, owning project,
 * the names of groups it was added to, the components that own it, and an original path per
 * component. load is the entry point. It normalizes the path, tries a case-corrected path when the
 * file is absent, and canonicalizes paths containing "..". It then sets the project and derives
 * the name and extension. getRelativePath relies on the project stored by load. destroy clears and
 * nulls the group and owner lists, and addOwner and addGroupName rebuild them on demand.
 */
package com.fennolio.veb.core.base;

import com.fennolio.veb.core.CoreUtils;
import com.fennolio.veb.core.VeBProject;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class BaseVeBFile {

	private String fileName;
	protected String fullPath;
	protected String fileType;
	/**
	 * Group names without duplicates; may be null after destroy until addGroupName recreates it.
	 */
	private Vector<String> groupNames=new Vector<String>();
	protected BaseVeBProject vebProject;
	/**
	 * Components owning this file, kept unique by addOwner; null after destroy, so getOwners can
	 * return null.
	 */
	private Vector<BaseVeBComponent> owners=new Vector<BaseVeBComponent>();
	protected String overridenFilePath;
	/**
	 * Maps each owning component to a file path given through addToCompOrgPathMap; as a Hashtable
	 * it rejects null keys and null paths.
	 */
	protected Hashtable<BaseVeBComponent, String> compOrgPathMap=new Hashtable<BaseVeBComponent, String>();
	
	public void addOwner(BaseVeBComponent vebComponent) {
		if(owners == null) owners = new Vector<BaseVeBComponent>();
		if(!owners.contains(vebComponent)) owners.add(vebComponent);
	}
	
	/**
	 * Always returns true. If resolveCaseSensitivity returns null, the normalized input path is
	 * kept. fileName and fileType are cut from the local variable, so they do not reflect the trim
	 * or canonicalization applied to the field.
	 */
	public boolean load(String fullPath, BaseVeBProject vebProject){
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
		// Only an existing file gets its ".." path replaced by the canonical one; an IOException
		// leaves the trimmed path in the field.
		if (fullPath.contains("..")) {
			try {
				File f = new File (fullPath);
				if (f.exists()){
					this.fullPath =  f.getCanonicalPath();		
				}
				
			} catch (IOException e) {
			}
		}
		
		setVebProject(vebProject);
		
		// Example: with "/" as separator, "/p/src/a.inf" gives fileName "a.inf" and fileType
		// "inf"; a path with no dot leaves fileType unchanged.
		fileName = fullPath.substring(fullPath.lastIndexOf(File.separator) + 1, fullPath.length());
		if (fullPath.lastIndexOf(".") != -1) {
			fileType = fullPath.substring(fullPath.lastIndexOf(".") + 1, fullPath.length());
		}
		
		return true;
	}
	
	public BaseVeBProject getVebProject() {
		return vebProject;
	}

	public void setVebProject(BaseVeBProject vebProject) {
		if (vebProject instanceof VeBProject) this.vebProject = (VeBProject) vebProject;
		else this.vebProject = vebProject;
	}

	/**
	 * Requires a project to have been set, normally by load. One trailing separator is dropped, so
	 * "src/" becomes "src".
	 */
	public String getRelativePath(){
		String relPath = BaseVeBComponent.
				getRelativePath(this.vebProject.getPath(), this.fullPath);
		if(relPath!=null && !relPath.isEmpty() && (relPath.endsWith(File.separator) || relPath.endsWith("/"))){
			relPath = relPath.substring(0, relPath.length() - 1);
		}
		return relPath;
    }
	
	public String getFullPath() {
		return fullPath;
	}

	public void setFullPath(String fullPath) {
		fullPath = CoreUtils.formatSlashInPath(fullPath);
		this.fullPath = fullPath;
	}

	public void addGroupName(String groupName) {
		if(groupNames == null) groupNames = new Vector<String>();
		if(!groupNames.contains(groupName)) groupNames.add(groupName);
	}
	
	public String getFileType() {
		return fileType;
	}

	public String getOverridenFilePath() {
		return overridenFilePath;
	}

	public void setOverridenFilePath(String overridenFilePath) {
		overridenFilePath = CoreUtils.formatSlashInPath(overridenFilePath);
		this.overridenFilePath = overridenFilePath;
	}
	
	public Hashtable<BaseVeBComponent, String> getCompOrgPathMap() {
		return compOrgPathMap;
	}
	
	public void setCompOrgPathMap(
			Hashtable<BaseVeBComponent, String> compOrgPathMap) {
		this.compOrgPathMap = compOrgPathMap;
	}
	
	public void addToCompOrgPathMap(BaseVeBComponent vebComponent, String filePath) {
		this.compOrgPathMap.put(vebComponent, filePath);
	}
	
	public Vector<BaseVeBComponent> getOwners() {
		return owners;
	}
	
	public void setOwners(Vector<BaseVeBComponent> owners) {
		this.owners = owners;
	}
	
	public void destroy() {
		if(groupNames != null) groupNames.clear();
		groupNames = null;
		
		if(owners != null) owners.clear();
		owners = null;
	}

	public String getFileName() {
		return fileName;
	}
}
