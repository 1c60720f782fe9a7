package com.fennolio.aptio.tools.amisdl.core;

/**
 * SDLProcessException class
 * 
 */
public class SDLProcessException extends RuntimeException {

	static final long serialVersionUID = 4085730556068425281L;
	/**
	 * Only the (String, boolean) constructor sets this; every other constructor leaves it false.
	 */
	boolean tooDeep = false;
	
	/**
	 * Constructor
	 */
	public SDLProcessException() {
		super();
	}

	/**
	 * Constructor with given string
	 * 
	 * @param exString exception string
	 * @param fileName file name
	 */
	public SDLProcessException(String exString, String fileName) {
		super(exString);
		this.fileName = fileName;
	}
	
	/**
	 * Constructor with given exception
	 * 
	 * @param exception cause of this exception
	 */
	public SDLProcessException(Exception exception) {
		super(exception);
	}

	public SDLProcessException(String string, boolean tooDeep) {
		super(string);
		this.tooDeep = tooDeep;
	}

	public boolean isTooDeep() {
		return tooDeep;
	}

	/**
	 * Set only by the (String, String) constructor; it stays null for the others.
	 */
	String fileName;
	
	public String getFileName() {
		return fileName;
	}
	
}
