package com.fennolio.veb.core;

/**
 * Holds the SoureRoot origin path for a source file. This is a transient class whose members are
 * populated as required
 */
class SORGNL_PATH {
	private String sBase;
	private String sPath;
	
	/**
	 * Returns the source root base path
	 * @return the source root base path
	 */
	public String getSBase(){return sBase;}
	
	/**
	 * Returns the source root relative path for the source file
	 * @return the source root relative path
	 */
	public String getSPath(){return sPath;}
	
	/**
	 * This method sets the source root base path and source root relative path to the member variables
	 * @param sBase holds the source root base path
	 * @param sPath holds the source root relative path
	 */
	public void setBasePath(String sBase, String sPath)
	{
		// Both values are set together; the getters return null until this is called.
		this.sBase = sBase;
		this.sPath = sPath;
	}
}
