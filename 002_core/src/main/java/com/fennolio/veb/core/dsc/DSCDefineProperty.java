/*
 * Name and value pair carrying a list of DependencyExpression conditions. Both constructors start
 * with an empty condition list, so either add method works at once. setDependentConditions swaps
 * in the caller's vector itself, so later adds also change that vector. A null argument there
 * makes the add methods throw.
 */
package com.fennolio.veb.core.dsc;

import java.util.Vector;

public class DSCDefineProperty {
	private String varName;
	private String value;
	private Vector<DependencyExpression> dependentConditions;
	
	public DSCDefineProperty(){
		dependentConditions = new Vector<DependencyExpression>();
	}
	
	public DSCDefineProperty(String varName, String value){
		this.varName = varName;
		this.value = value;
		dependentConditions = new Vector<DependencyExpression>();
	}
	
	public String getVarName() {
		return varName;
	}
	
	public void setVarName(String varName) {
		this.varName = varName;
	}
	
	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}

	public Vector<DependencyExpression> getDependentConditions() {
		return dependentConditions;
	}
	
	public void addDependentCondition(DependencyExpression depCondition) {
		dependentConditions.add(depCondition);
	}
	
	public void addDependentCondition(String varName, String value){
		dependentConditions.add(new DependencyExpression(varName, value));
	}
	
	public void setDependentConditions(Vector<DependencyExpression> depConditions) {
		dependentConditions = depConditions;
	}
}
