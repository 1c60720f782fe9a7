package com.fennolio.aptio.tools.amisdl.core;

/**
 * TokenExpParser class
 * 
 */
public class TokenExpParser {

	private String inputString;
	private int currPos = 0;

	/**
	 * Constructor
	 */
	public TokenExpParser() {
		inputString = "";
		currPos = 0;
	}

	/**
	 * Set the input for parse
	 * 
	 * @param inputString
	 *            inputString
	 */
	public void setBuffer(String inputString) {
		// currPos is not reset here, so an instance parses only one buffer.
		this.inputString = inputString.trim();
	}

	/**
	 * Get next token
	 * 
	 * @return next token string
	 */
	public String getNextToken() {
		String nextToken = "";
		if (inputString.length() > 0) {
			// Characters are collected, spaces included, up to the next operator or bracket, and
			// "" is returned when already on one. From "12 +3" this yields "12 ".
			while (currPos < inputString.length()) {
				if (isOperator() || isOpenBracket() || isCloseBracket())
					break;
				nextToken = nextToken
						+ String.format("%c", inputString.charAt(currPos));
				currPos++;
			}
			return nextToken;
		}
		return nextToken;
	}
	
	/**
	 * Get current token and increment the pointer.
	 * 
	 * @return current character as string
	 */
	public String getToken() {
		// Exactly one character is consumed, so "<<" is read as two '<' tokens. Requires
		// isTokenAvailable(), since past the end charAt throws.
		String token = String.format("%c", inputString.charAt(currPos));
		currPos++;
		return token;
	}

	/**
	 * Check current pos is operator or not
	 * 
	 * @return true if current pos is operator
	 */
	public boolean isOperator() {
		boolean isOperator = false;
		// Like the bracket checks, this requires currPos to be within the buffer.
		char operator = inputString.charAt(currPos);
		if (operator == '+' || operator == '-' || operator == '*'
				|| operator == '/' || operator == '>' || operator == '<'
				|| operator == '&' || operator == '|') {
			isOperator = true;
		}
		return isOperator;
	}

	/**
	 * Check token is available or not
	 * 
	 * @return true if unread input remains
	 */
	public boolean isTokenAvailable() {
		if (inputString.length() > 0
				&& currPos < inputString.length()) 
			return true;
		
		return false;
	}
	/**
	 * Check current pos is open bracket or not
	 * 
	 * @return true if current pos is open bracket
	 */
	public boolean isOpenBracket() {

		char bracket = inputString.charAt(currPos);
		boolean isBracket = false;
		if (bracket == '(') {
			isBracket = true;
		}
		return isBracket;
	}

	/**
	 * Check current pos is close bracket or not
	 * 
	 * @return true if current pos is close bracket
	 */
	public boolean isCloseBracket() {

		char bracket = inputString.charAt(currPos);
		boolean isBracket = false;
		if (bracket == ')') {
			isBracket = true;
		}
		return isBracket;
	}

}
