package com.fennolio.veb.core.dsc;

import com.fennolio.veb.core.CoreUtils;
import com.fennolio.veb.core.VeBLogger;
import com.fennolio.veb.core.base.BaseDSCPackage;

import java.io.File;
import java.util.UUID;
import java.util.Vector;

import org.eclipse.core.internal.runtime.AdapterManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Path;

/**
 * This class represents a package referred to by a DSCProject. It holds the
 * path of the package as well as the references to the DSCComponents
 * where the particular package is referred.
 * 
 */
public class DSCPackage extends BaseDSCPackage implements Comparable {

	/**
	 * This variable is used to hold the full path to the package file.
	 */
	private String fullPath;
	
	/**
	 * This variable is used to hold the File name of the package
	 */
	private String fileName;
	
	/**
	 * This variable is used to hold the reference to the dscProject that contains this file.
	 */
	private DSCProject dscProject;
	
	/**
	 * This variable holds the eclipse file representation of the package
	 */
	private IFile file;
	
	/**
	 * This variable is used to hold the reference to the DSCComponents
	 * that use the Package.
	 */
	private Vector<DSCComponent> referringModules;
	
	/**
	 * This variable is used to hold the path to macro value of package path.
	 */
	private String macroFilePath;
	
	/**
	 * This Constructor is used to construct the Package object for the
	 * given DSCProject.
	 * 
	 * @param dscProject to which the package belongs to
	 */
	public DSCPackage(DSCProject dscProject) {
		super(dscProject);
		this.dscProject = dscProject;
		this.referringModules = new Vector<DSCComponent>();
	}
	
	
	
	
	/**
	 * This method will return the macro package file path.
	 * @return String
	 */
	@Override
	public String getMacroFilePath() {
		return macroFilePath;
	}

	
	

	/**
	 * This method will set the macro package file path and format it for UI.
	 * @param macroFilePath
	 */
	@Override
	public void setMacroFilePath(String macroFilePath) {
		macroFilePath = CoreUtils.formatSlashInPath(macroFilePath);
		this.macroFilePath = macroFilePath;
	}




	@Override
	public String getFullPath() {
		return fullPath;
	}




	@Override
	public void setFullPath(String filePath) {
		filePath = CoreUtils.formatSlashInPath(filePath);
		this.fullPath = filePath;
		// With a backslash separator, C:\ws\Pkg\A.dec gives the file name A.dec. A path without
		// any separator is its own file name.
		if (filePath.lastIndexOf(File.separator) != -1) {
			this.fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
		} else {
			this.fileName = filePath;
		}
	}




	@Override
	public String getFileName() {
		return fileName;
	}

	/**
	 * This method will add the Reference of the DSCComponent that uses the
	 * package into the reference list
	 * @param component
	 *            which uses this package
	 */
	public void addReferringModule(DSCComponent component){
		this.referringModules.add(component);
	}
	public Vector<DSCComponent> getReferringModules() {
		// The live list is returned, so changes made by callers affect this package's references.
		return this.referringModules;
	}

	/**
	 * This method is used to store the eclipse resource reference of the package
	 * @param file of type IFile
	 */
	public void setFile(IFile file) {
		this.file = file;
	}
	/**
	 * This is an implementation of eclipse framework adapter method.
	 * This is used to get the underlying eclipse resource represented by this object.
	 */
	public Object getAdapter(Class adapter) {
		if (adapter == org.eclipse.core.resources.IResource.class
				|| adapter == IFile.class ) {
			// When the project or its Eclipse project is missing, the request falls through to the
			// adapter manager. When the file itself cannot be resolved, null is returned for
			// IResource and IFile.
			if (dscProject != null ) {
				IProject eProject = (IProject)dscProject.getAdapter(IProject.class) ;
				if (eProject != null ) {
					IFile f = (IFile)getFileAsResource(eProject);
					return f;
				}
			}
			
		}
		return AdapterManager.getDefault().getAdapter(this, adapter);
	}
	
	/**
	 * This method is used to get the file as a resource from the 
	 * incoming package represented by this object
	 * @param project is an IProject
	 * @return IResource
	 */
	public IResource getFileAsResource (IProject project) {
		String fName = null;
		IResource resource = null;
		// Resolution runs only while no file is cached. Once a file is set, even one that does not
		// exist, later calls reuse it and return null rather than trying again.
		if (this.file == null) {
			fName = getFullPath();
			// The full path must start with the project location, because that location's length
			// is cut off as a prefix. With a backslash separator, location C:\ws\proj and path
			// C:\ws\proj\Pkg\A.dec leave \Pkg\A.dec, then Pkg\A.dec, then proj\Pkg\A.dec once the
			// Eclipse project name is put in front.
			fName = fName.length() >= dscProject.getProjLocation().length()
					? fName.substring(dscProject.getProjLocation().length()) : "";
			if (fName.startsWith(File.separator)) {
				fName = fName.substring(1);
			}
			fName =(((IProject)(dscProject.getEclipseProject())).getName() 
					+ File.separator +	fName.trim()) ;
			file = ((IProject)dscProject.eclipseProject).getFile(new Path (fName));
			
			if (!file.exists()) {
				try {
					File fullFile= new File (getFullPath());
					if (fullFile.exists()) {
						// The second attempt uses the canonical path, so a full path written with
						// relative segments or another spelling can still map under the project
						// location.
						fName = fullFile.getCanonicalPath();
						fName = fName.length() >= dscProject.getProjLocation().length()
								? fName.substring(dscProject.getProjLocation().length()) : "";
						file = ((IProject)dscProject.eclipseProject).getFile(new Path (
								((IProject)(dscProject.getEclipseProject())).getName() 
								+ File.separator + fName)) ;
						if (!file.exists()) {
							// File lies outside the project: link it in under a unique name
							fName = fullFile.getCanonicalPath();
							// A random UUID name keeps the link from clashing with existing
							// members of the given project. The link is made at most once per
							// package object, since the file handle stays cached afterwards.
							file = project.getFile(UUID.randomUUID().toString());
							file.createLink(new Path (fName), IResource.NONE, null);
						}
					}
				} catch (Exception e) {
					// Failures are only logged. The file may then be a handle to nothing, and the
					// method returns null.
					VeBLogger.getInstance().log(e.getMessage());
				}
			}
		} 
		if (file != null && file.exists()) {
			resource = file;
		}
		return resource;
	}
	
	/**
	 * Returns the DSC project of this package.
	 * @return DSCProject that contains this package object.
	 */
	@Override
	public DSCProject getDSCProject() {
		return dscProject;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof DSCPackage) {
			// Both packages need a file name and a full path set, or this comparison throws.
			// Matching ignores case.
			if (((DSCPackage)obj).getFileName().equalsIgnoreCase(this.getFileName()) && ((DSCPackage)obj).getFullPath().equalsIgnoreCase(this.getFullPath())) {
				return true;
			} else 
			return false;
		}
		return false;
	}
	@Override
	public int compareTo(Object other) {
		if (other instanceof DSCPackage) {
			DSCPackage file = (DSCPackage) other;
			if (this.getFileName() != null && file.getFileName() != null) {
				return this.getFileName().compareToIgnoreCase(file.getFileName());
			}
		}
		// Objects that are not packages, and packages with a null name, compare as 0, so they sort
		// as equal.
		return 0;
	}

	/**
	 * This method is used to remove the module from reference list
	 * @param module which refers to this package
	 * 
	 */
	public void removeReferringModule(DSCComponent module) {
		this.referringModules.remove(module);
	}




	public void setDSCProject(DSCProject dscProject) {
		this.dscProject = dscProject;
	}
	
	@Override
	public void destroy() {
		super.destroy();
		this.fullPath = null;
		this.fileName = null;
		this.dscProject = null;
		this.file = null;
		if (this.referringModules != null) {
			referringModules.clear();
		}
		// After destroy the list is null, so adding or removing referring modules throws. The
		// object is not meant to be used again.
		this.referringModules = null;
	}

}
