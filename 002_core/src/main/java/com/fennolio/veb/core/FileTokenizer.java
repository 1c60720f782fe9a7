package com.fennolio.veb.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Subclasses supply getNextLine and getNextToken. The matching methods here work on currentLine,
 * the line text not yet consumed.
 */
public abstract class FileTokenizer {

	/**
	 * Pattern Token 
	 */
	public String[] patterns;

	/**
	 * Current lineNumber --> Tokenizer
	 */
	protected int lineNumber;

	/**
	 * Column --> for Error
	 */
	protected int lineColumn;

	/**
	 * Position of the current token within the current line
	 */
	protected int currentTokenPos;

	/**
	 * Compiled forms of the token patterns
	 */
	protected Pattern[] compiledPatterns;

	/**
	 * Reader of the file being tokenized
	 */
	protected BufferedReader bufferedReader;

	/**
	 * Line currently being tokenized
	 */
	protected String currentLine;

	/**
	 * Platform line separator
	 */
	public static String Newline = System.getProperty("line.separator");

	/**
	 * Check any one of the Tokens matches the current line using "compiledPatterns"
	 * 
	 * @param tokenIndexs
	 *            --> provide range of tokens needs to be checked
	 * @return Tokenindex if match success else -1
	 * @throws Exception
	 */
	public int checkTokensMatch(int[] tokenIndexs) throws Exception {
		// Tokens are tried in the order given and the first match wins. When one pattern can match
		// a prefix of another, list the longer one first.
		for (int i = 0; i < tokenIndexs.length; i++) {
			if (isTokenFound(tokenIndexs[i])) {
				return tokenIndexs[i];
			}
		}
		return -1;
	}

	/**
	 * @param patterns
	 */
	public void compilePatterns(String[] patterns) {

		this.patterns = patterns;
		this.compiledPatterns = new Pattern[patterns.length];

		for (int i = 0; i < patterns.length; i++) {

			// Matching ignores case, including non-ASCII letters. The position in patterns is the
			// token index used throughout.
			compiledPatterns[i] = Pattern.compile(patterns[i], Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		}

	}

	/**
	 * @return token name 
	 */
	public String getTokenName(final int tokenIndex) {
		String tokenName = "";

		tokenName = this.patterns[tokenIndex];
		
		return tokenName;
	}

	/**
	 * Checks whether the pattern of the given token matches at the start of the current line.
	 * 
	 * @param tokenIndex
	 * @return true if the token is found at the start of the line
	 * @throws Exception 
	 */
	public boolean isTokenFound(int tokenIndex) throws Exception {
		boolean matchSuccess = false;

		// getNextLine runs before every single match, so the subclass decides when currentLine is
		// refilled.
		this.getNextLine();
		
		Matcher matcher = this.compiledPatterns[tokenIndex].matcher(this.currentLine);

		// find() returns the leftmost match, so this accepts only matches at position 0. For
		// example, pattern "b" on "ab" finds at 1 and gives false.
		if (matcher.find() && matcher.start() == 0) {
			matchSuccess = true;
		}

		return matchSuccess;
	}

	/**
	 * @param tokenIndex
	 * @throws Exception
	 */
	public void throwError(final int tokenIndex) throws Exception {
		String value = "";
		ParserException parserException = new ParserException();

		parserException.setLineNumber(this.lineNumber);
		parserException.setColumnNumber(this.lineColumn);

		// currentLine must be non-null and currentTokenPos no larger than its length, or substring
		// throws instead of ParserException.
		parserException.setUnKnownToken(this.currentLine.substring(this.currentTokenPos));
		value = getTokenName(tokenIndex);

		parserException.setExpectedToken(value);

		throw parserException;
	}

	/**
	 * @param tokenIndex
	 * @throws Exception
	 */
	public void throwError(final int[] tokenIndex) throws Exception {
		String value = "";
		StringBuffer error = new StringBuffer();

		ParserException parserException = new ParserException();

		parserException.setLineNumber(this.lineNumber);
		parserException.setColumnNumber(this.lineColumn);

		parserException.setUnKnownToken(this.currentLine.substring(this.currentTokenPos));

		for (int i = 0; i < tokenIndex.length; i++) {
			// Entries equal to 0 are skipped, so pattern 0 is never listed as expected.
			if (tokenIndex[i] != 0) {
				value = getTokenName(tokenIndex[i]);
				// Each expected name goes on its own line, with a separator before the first one
				// too.
				error.append(Newline + value);
			}
		}

		parserException.setExpectedToken(error.toString());
		throw parserException;
	}

	/**
	 * @param errorMessage
	 * @throws Exception
	 */
	public void throwError(String errorMessage) throws Exception {

		ParserException parserException = new ParserException();

		parserException.setLineNumber(this.lineNumber);
		parserException.setColumnNumber(this.lineColumn);

		parserException.setUnKnownToken(this.currentLine.substring(this.currentTokenPos));
		parserException.setExpectedToken(errorMessage);

		parserException.setErrorMessage(errorMessage);

		throw parserException;

	}

	public void throwError(String token, String errorMessage) throws Exception {

		ParserException parserException = new ParserException();

		parserException.setLineNumber(this.lineNumber);
		parserException.setColumnNumber(this.lineColumn);

		parserException.setUnKnownToken(this.currentLine.substring(this.currentTokenPos));
		parserException.setExpectedToken(token);

		parserException.setErrorMessage(errorMessage);

		throw parserException;

	}

	/**
	 * @return If a new line reached then return true, else false
	 */
	public boolean isEndOfLineReached() {
		// A whitespace-only line counts as end of line.
		if (this.currentLine.trim().length() == 0) {
			return true;
		}

		return false;

	}

	/**
	 * @return the current line, which is cleared afterwards
	 */
	public String getCurrentLine() {

		String value = this.currentLine;
		// The line is consumed: a second call returns "".
		this.currentLine = "";
		return value;

	}

	/**
	 * @return the next trimmed line of the reader, or "<EOF>" at end of input
	 */
	public String readNextLine() {

		Matcher m = null;
		Pattern p = null;

		// If readLine throws, line stays "<EOF>" and lineNumber is not advanced.
		String line = "<EOF>";
		try {

			line = this.bufferedReader.readLine();

			this.currentTokenPos = 0;
			this.lineColumn = 1;

			if (line == null) {
				// End of input becomes the text "<EOF>", so a pattern can match it as a token.
				line = "<EOF>";
			}
			this.lineNumber++;

			p = Pattern.compile("\\S");

			m = p.matcher(line);

			if (m.find()){
				// A blank line keeps column 1; otherwise the column is the zero-based index of the
				// first non-space character. For example, "  foo" gives 2.
				this.lineColumn = m.start();
			}
		} catch (IOException e) {
			/* Logging the Error if occurs */
			VeBCorePluginActivator.getDefault().logPluginError(e);

		}

		// Leading and trailing whitespace is removed; lineColumn keeps the width of the leading
		// part.
		return line.trim();
	}

	/**
	 * @param buffer
	 */
	public void setBufferedReader(BufferedReader buffer) {
		this.bufferedReader = buffer;
	}

	/**
	 * @return the next token
	 * @throws Exception
	 */
	public abstract String getNextToken() throws Exception;

	public abstract void getNextLine() throws Exception;
}
