/*
 * Holds the package fields read from a DEC file and its UNI file references. The strings start
 * empty and the list starts empty, and destroy nulls them all.
 */
package com.fennolio.veb.core;

import com.fennolio.veb.core.base.BaseVeBFile;

import java.util.Vector;

public class DECFile extends BaseVeBFile{

	private String packageName;
	private String decSpecification;
	private String packageGuid;
	private String packageVersion;
	private BaseVeBFile packageUniFile;
	/**
	 * Collects each UNI file that addUNIFile accepts, which DECFileParser feeds with the
	 * defines-section file and with extra ones. packageUniFile keeps only the last one set.
	 */
	private Vector<BaseVeBFile> packageUniFiles;
	
	public DECFile()
	{
		super();
		packageName = "";
		decSpecification = "";
		packageGuid = "";
		packageVersion = "";
		packageUniFile = null;
		packageUniFiles = new Vector<BaseVeBFile>();
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	public void setPackageName(String packagename) {
		this.packageName = packagename;
	}
	
	public String getDecSpecification() {
		return decSpecification;
	}
	
	public void setDecSpecification(String specification) {
		this.decSpecification = specification;
	}
	
	public String getPackageGuid() {
		return packageGuid;
	}
	
	public void setPackageGuid(String guid) {
		this.packageGuid = guid;
	}
	
	public String getPackageVersion() {
		return packageVersion;
	}
	
	public void setPackageVersion(String version) {
		this.packageVersion = version;
	}
	
	@Override
	public void destroy () {
		decSpecification = null;
		packageGuid = null;
		packageName = null;
		packageUniFile = null;
		packageVersion = null;
		
		if (packageUniFiles != null) {
			packageUniFiles.clear();
		}
		
		packageUniFiles = null;
	}
	
	public Vector<BaseVeBFile> getPackageUniFiles() {
		return packageUniFiles;
	}
	
	public void addUNIFile(BaseVeBFile file) {
		// A file whose type is not "uni", ignoring case, is dropped silently. A null file throws
		// NullPointerException.
		if (file.getFileType().equalsIgnoreCase("uni"))
			this.packageUniFiles.add(file);
	}

	public BaseVeBFile getPackageUniFile() {
		return packageUniFile;
	}

	public void setPackageUniFile(BaseVeBFile packageUniFile) {
		this.packageUniFile = packageUniFile;
	}
	
	
}
