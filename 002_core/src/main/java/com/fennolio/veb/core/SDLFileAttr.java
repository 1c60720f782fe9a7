package com.fennolio.veb.core;

/**
 * This class represents the attributes of SDL file
 * 
 */
class SDLFileAttr {

	/** Path to SDL file */
	private String filePath;

	/** Path to Parent SDL file */
	private String parentSDLFile;

	/**
	 * Constructor that initializes the fields with the passed values
	 * 
	 * @param filePath
	 *            holds the path to SDL file
	 * @param parentSDLFile
	 *            holds the path to parent SDL file
	 */
	public SDLFileAttr(String filePath, String parentSDLFile) {
		// Stored as given, with no null check and no path normalization.
		this.filePath = filePath;
		this.parentSDLFile = parentSDLFile;
	}

	/**
	 * @return the filePath
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * @param filePath
	 *            the filePath to set
	 */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * @return the parentSDLFile
	 */
	public String getParentSDLFile() {
		return parentSDLFile;
	}

	/**
	 * @param parentSDLFile
	 *            the parentSDLFile to set
	 */
	public void setParentSDLFile(String parentSDLFile) {
		this.parentSDLFile = parentSDLFile;
	}
}
