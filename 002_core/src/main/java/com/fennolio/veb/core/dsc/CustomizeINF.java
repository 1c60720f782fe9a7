/*
 * Collects customization data for a DSC component: library class components, PCD entries grouped
 * by section name, build options and an optional source override path. addPcd stores a section's
 * vector as given, replacing any earlier vector for the same name. setSrcOverridePath builds a new
 * DSCDefineProperty from a path and its dependency conditions, replacing the previous one.
 */
package com.fennolio.veb.core.dsc;

import java.util.HashMap;
import java.util.Vector;

public class CustomizeINF {
	private Vector<DSCComponent> libraryClasses=new Vector<DSCComponent>();
	private HashMap<String, Vector<DSCDefineProperty>> pcds=new HashMap<String, Vector<DSCDefineProperty>>();
	private Vector<DSCDefineProperty> buildOptions = new Vector<DSCDefineProperty>();
	/**
	 * Null until setSrcOverridePath is called; package-visible.
	 */
	DSCDefineProperty srcOverridePath;
	
	public Vector<DSCComponent> getLibraryClasses() {
		return libraryClasses;
	}
	
	public void setLibraryClasses(Vector<DSCComponent> libraryClasses) {
		this.libraryClasses = libraryClasses;
	}
	public Vector<DSCDefineProperty> getBuildOptions() {
		return buildOptions;
	}
	public void setBuildOptions(Vector<DSCDefineProperty> buildOptions) {
		this.buildOptions = buildOptions;
	}
	public HashMap<String, Vector<DSCDefineProperty>> getPcds() {
		return pcds;
	}
	public void setPcds(HashMap<String, Vector<DSCDefineProperty>> pcds) {
		this.pcds = pcds;
	}
	
	public void addPcd(String pcdSectionName,
			Vector<DSCDefineProperty> pcdStrings) {
		pcds.put(pcdSectionName, pcdStrings);
	}
	
	public DSCDefineProperty getSrcOverridePath() {
		return srcOverridePath;
	}

	public void setSrcOverridePath(String overridePath, Vector<DependencyExpression> depConditions) {
		srcOverridePath = new DSCDefineProperty();
        srcOverridePath.setValue(overridePath);
        srcOverridePath.setDependentConditions(depConditions);
	}
}
