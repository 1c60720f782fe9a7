/*
 * Holds a routine name, an index and a reference-objects string. Equality depends on the name
 * alone, compared ignoring case, so index and refObjects play no part in sets or maps.
 */
package com.fennolio.aptio.tools.amisdl.core;

import com.fennolio.veb.core.CoreUtils;

public class InitRoutineInfo {

	
	private String fnName ; 
	private int index;
	private String refObjects;

	
	public InitRoutineInfo(String fnName, int index, String refObjects){
		this.fnName = fnName;
		this.index  = index;
		this.refObjects = refObjects;
		
	}
	
	/**
	 * Leaves index at 0 and refObjects null.
	 */
	public InitRoutineInfo(String fnName){
		this.fnName = fnName;
	}
	
	
	public String getFnName() {
		return fnName;
	}

	public void setFnName(String fnName) {
		this.fnName = fnName;
	}

	public String getRefObjects() {
		return refObjects;
	}

	public void setRefObjects(String refObjects) {
		this.refObjects = refObjects;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	} 

	@Override
	public boolean equals(Object obj){
	    if (obj instanceof InitRoutineInfo){
		InitRoutineInfo initRoutineInfo = (InitRoutineInfo) obj;
		// A null name on either side makes the two objects unequal, even when both names are null.
		if(this.fnName!=null && initRoutineInfo.getFnName()!=null && 
		        initRoutineInfo.getFnName().equalsIgnoreCase(this.fnName.trim()))
		  return true;
	    }
	  return false;
	}

	@Override
	public int hashCode(){
	    // Hashes the same trimmed name that equals compares.
	    return CoreUtils.caseInsensitiveHash(fnName == null ? null : fnName.trim());
	}

}
