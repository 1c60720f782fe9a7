package com.fennolio.veb.core;

/**
 * XMLParse Exception class
 * This exception will be thrown when there is an error in XML file
 */

public class XMLParseException extends Exception
{
	/**
	 * Unique serial version id.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Stores error message to display
	 */
	String sErrorMsg;
	/**
	 * Stores the line number, in which the exception has occurred
	 */
	private int lineNumber;

	/**
	 * Constructor initialize the class members.
	 */
	public XMLParseException(){
	}

	
	/**
	 * Constructor initialize the class members
	 * @param sErrorMsg String - Error message
	 * @param lineNumber int - Line number in the XML file, in which the exception has occurred
	 */
	public XMLParseException(String sErrorMsg,int lineNumber)
	{
		// The message is kept in its own field and not passed to Exception, so getMessage()
		// returns null; read it through getErrorMessage().
		this.sErrorMsg = sErrorMsg;
		// With the no-argument constructor the message stays null and the line stays 0.
		this.setLineNumber(lineNumber);
		
	}

	/**
	 * Constructor initialize the class members
	 * @param sErrorMsg String - Error message
	 */
	public XMLParseException(String sErrorMsg)
	{
		this.sErrorMsg = sErrorMsg;
		// 0 stands for no known line.
		this.lineNumber = 0;
		
	}
	/**
	 * Get the Error message.
	 * @return gets the error message
	 */
	public String getErrorMessage(){
		return sErrorMsg;
	}

	/**
	 * Sets the Error message.
	 * @param errorMessage set the error message, to display it.
	 */
	public void setErrorMessage(String errorMessage)
	{
		this.sErrorMsg = errorMessage;
	}

	/**
	 * Returns the Line number.
	 * @return gets the line number, in which the exception has occurred
	 */
	public int getLineNumber() {
		return lineNumber;
	}

	/**
	 * Sets the line number, in which the exception has occurred.
	 * @param lineNumber set the line number of the exception.
	 */
	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

}
