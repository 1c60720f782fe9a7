/*
 * Holds a module type and architecture pair used as a key whose equality ignores letter case in
 * both fields.
 */
package com.fennolio.aptio.tools.amisdl.output;

class ModuleTypeAndArchInfo {
	String moduleType;
	String archInfo;

	public String getArchInfo() {
		return archInfo;
	}

	public void setArchInfo(String archInfo) {
		this.archInfo = archInfo;
	}

	public String getModuleType() {
		return moduleType;
	}

	public void setModuleType(String moduleType) {
		this.moduleType = moduleType;
	}

	@Override
	public boolean equals(Object objToCompare) {
		if (objToCompare instanceof ModuleTypeAndArchInfo) {
			ModuleTypeAndArchInfo moduleToCompare = (ModuleTypeAndArchInfo) objToCompare;
			// Both fields must be non-null on the argument and on this object, or this throws
			// NullPointerException.
			if (moduleToCompare.getModuleType().equalsIgnoreCase(this.getModuleType())
					&& moduleToCompare.getArchInfo().equalsIgnoreCase(this.getArchInfo())) 
				return true;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Uppercasing before hashing makes values such as "pei" and "PEI" hash alike, matching the
		// case-insensitive equals.
		return moduleType.toUpperCase().hashCode() + archInfo.toUpperCase().hashCode();
	}
	
}
