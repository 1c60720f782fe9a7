package com.fennolio.aptio.tools.amisdl.core;

/**
 * Holds one attribute's old and new label values together with a clone value. The constructor
 * stores all four arguments as given, with no null or empty checks, so any of them may be null.
 */
public class AttributeDifference {
	String attributeName;
	String oldLabelValue;
	String newLabelValue;  
	String cloneValue;
	
	public AttributeDifference(String name, String old, String newVal, String clone){
		this.attributeName = name;
		this.oldLabelValue = old;
		this.newLabelValue = newVal;
		this.cloneValue = clone;
	}
	
	 
	/**
	 * @return the oldLabelValue
	 */
	public String getOldLabelValue() {
		return oldLabelValue;
	}
	/**
	 * @param oldLabelValue the oldLabelValue to set
	 */
	public void setOldLabelValue(String oldLabelValue) {
		this.oldLabelValue = oldLabelValue;
	}
	/**
	 * @return the newLabelValue
	 */
	public String getNewLabelValue() {
		return newLabelValue;
	}
	/**
	 * @param newLabelValue the newLabelValue to set
	 */
	public void setNewLabelValue(String newLabelValue) {
		this.newLabelValue = newLabelValue;
	}
	/**
	 * @return the attributeName
	 */
	public String getAttributeName() {
		return attributeName;
	}
	/**
	 * @param attributeName the attributeName to set
	 */
	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	public String getCloneValue() {
		return cloneValue;
	}

	public void setCloneValue(String cloneValue) {
		this.cloneValue = cloneValue;
	}
	 
	
	
	
}
