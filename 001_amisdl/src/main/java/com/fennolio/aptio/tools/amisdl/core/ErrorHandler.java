/*
 * Keeps one lazily created shared holder for the last error code and message, plus a lookup that
 * turns a known code into fixed text. getInstance creates it on first use. destroy drops the
 * reference, so the next getInstance starts with code 0 and an empty message.
 */
package com.fennolio.aptio.tools.amisdl.core;

public class ErrorHandler 
{
	private int lastErrorCode;
	private String lastErrorMessage = "";
	
	private static ErrorHandler errHandler = null;
	
	private ErrorHandler()
	{
	}
	
	public static ErrorHandler getInstance()
	{
		if(errHandler==null)
		{
			errHandler = new ErrorHandler();
		}
		
		return errHandler;
	}
	/**
	 * Returns whatever setLastErrorMessage stored, not text derived from lastErrorCode.
	 */
	public String getErrorMessage()
	{
		return lastErrorMessage;
	}
	public static final int ERROR_MULTIPLE_FILE_MASTER = 10;
	public static final int ERROR_CIRCULAR_DEPENDENCY = 20;
	
	public String getErrorMessage(int errorCode) 
	{
		String errMessage = "Error: ";
		
		// Any other code matches no case and returns just "Error: ".
		switch(errorCode)
		{
		case ERROR_MULTIPLE_FILE_MASTER:
		{
			errMessage += "More than one Master token is detected in a SDL file. This will result in unexpected behavior.     \nTo correct the problem, clear the Master flag for all but one token in this file";
			break;
		}
		case ERROR_CIRCULAR_DEPENDENCY:
		{
			errMessage+="Encountered circular token dependency.";
			break;
		}
		}
		
		return errMessage;
	}

	public int getLastErrorCode() {
		return lastErrorCode;
	}

	public void setLastErrorCode(int lastErrorCode) {
		this.lastErrorCode = lastErrorCode;
	}
	public void setLastErrorMessage(String errMsg)
	{
		lastErrorMessage=errMsg;
	}
	public static void destroy()
	{
		errHandler=null;
	}
}
