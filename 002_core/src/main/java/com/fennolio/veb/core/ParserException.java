package com.fennolio.veb.core;

/**
 * This is a custom exception class where we used to
 * catch the Errors Encountered in the localSDL, DSC files and so on.
 * 
 * 1.we used to catch all the details like fileName,LineNumber,ColumnNumber.
 * Expected Tokens, Unknown Tokens.
 * 
 * 2.It contains a toString() method to print the entire details of the
 * Error in a file.
 *  
 */
public class ParserException extends Exception {

	private static final long serialVersionUID = 1L;
	
	/**
	 * End of the Line.
	 */
	public static String newline = System.getProperty("line.separator");

	/**
	 * fileName
	 */
	private String fileName = "";

	/**
	 * Line at which error occurs
	 */
	private int lineNumber;

	/**
	 * Column at which error occured
	 */
	private int columnNumber;
	
	/**
	 * Unknown Token which caused the Exception.
	 */
	private String unKnownToken = "";
	
	/**
	 * ExpectedToken.
	 */
	private String expectedToken = "";
	
	/**
	 * Error Message.
	 */
	private String errorMessage = "";

	/**
	 * ParserException Default Constructor.
	 */
	public ParserException() {

	}
		
	/**
	 * Constructor.
	 * @param errorMessage -- Error Message.
	 * @param expectedToken -- Expected Token.
	 * @param unknownToken -- Unknown Token.
	 * @param lineNo -- Line Number.
	 */
	public ParserException(String errorMessage, String expectedToken, String unknownToken, int lineNo) {
		// Leaves fileName "" and columnNumber 0, so toString prints no column.
		this.errorMessage = errorMessage;
		this.unKnownToken = unknownToken;
		this.expectedToken = expectedToken;
		this.lineNumber = lineNo;
	}

	
	/**
	 * @return Returns ColumnNumber.
	 */
	public int getColumnNumber() {
		return columnNumber;
	}

	/**
	 * @param columnNumber -- Column Number.
	 */
	public void setColumnNumber(int columnNumber) {
		this.columnNumber = columnNumber;
	}

	
	/**
	 * @return Returns The Expected Token.
	 */
	public String getExpectedToken() {
		return expectedToken;
	}

	
	/**
	 * @param expectedToken -- expected Token.
	 */
	public void setExpectedToken(String expectedToken) {
		this.expectedToken = expectedToken;
	}

	
	/**
	 * @return Returns fileName.
	 */
	public String getFileName() {
		return fileName;
	}

	
	/**
	 * @param fileName -- fileName.
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	
	/**
	 * @return Returns Line Number.
	 */
	public int getLineNumber() {
		return lineNumber;
	}

	
	/**
	 * @param lineNumber	-- Line Number.
	 */
	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	
	/**
	 * @return Returns Unknown Token.
	 */
	public String getUnKnownToken() {
		return unKnownToken;
	}

	
	/**
	 * @param unKnownToken	-- Unknown Token.
	 */
	public void setUnKnownToken(String unKnownToken) {
		this.unKnownToken = unKnownToken;
	}

	
	/**
	 * Builds a multi-line report. The file name label is always printed; every other field is left
	 * out when 0 or blank.
	 */
	@Override
	public String toString() {

		StringBuffer error = new StringBuffer(newline);

		error.append("Error while parsing the File:");
		error.append(this.fileName);

		
		
		// 0 means no line. Lines counted by FileTokenizer start at 1 after the first read.
		if (this.lineNumber != 0) {
			error.append(newline);
			error.append("Line:");
			error.append(this.lineNumber);
		}

		
		// Column 0 is also left out. That includes the zero-based column readNextLine sets for an
		// unindented line.
		if (this.columnNumber != 0) {
			error.append(newline);
			error.append("Column :");
			error.append(this.columnNumber);
		}

		// Fields set through the setters must not be null, since trim() is called on them here.
		if (this.unKnownToken.trim().length() > 0) {
			error.append(newline);
			error.append("Unknown Token:");
			error.append(this.unKnownToken);
		}

		if (this.expectedToken.trim().length() > 0) {
			error.append(newline);
			error.append("Expected Token:");
			error.append(this.expectedToken);
		}
		
		// Printed with no label. throwError(String) puts the same text into expectedToken, so it
		// shows twice.
		if(this.errorMessage.trim().length()>0) {
			error.append(newline);
			error.append(this.errorMessage);
		}
							
		error.append(newline);

		return error.toString();
		

	}

	
	/**
	 * @return Error Message
	 */
	public String getErrorMessage() {
		return errorMessage;
	}

	
	/**
	 * @param errorMessage -- Error Message.
	 */
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

}
