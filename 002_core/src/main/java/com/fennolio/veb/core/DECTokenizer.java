/*
 * Splits a file of bracketed sections and KEY = value lines into tokens. Section headers, the =
 * sign and known define keys are requested by index through getToken, while getNextToken returns
 * the next run of non-blank text. Every read first calls getNextLine, which skips blank and
 * comment lines and moves all comment text, including a trailing '#' part of a content line, into
 * commentsBuffer. isTokenFound peeks at the current line without consuming it, so a caller can
 * check before committing to a getToken call.
 */
package com.fennolio.veb.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DECTokenizer extends FileTokenizer{
	
	public static final String PACKAGE_NAME = "PACKAGE_NAME";
	public static final String DEC_SPECIFICATION = "DEC_SPECIFICATION";
	public static final String PACKAGE_GUID = "PACKAGE_GUID";
	public static final String PACKAGE_UNI_FILE = "PACKAGE_UNI_FILE";
	public static final String PACKAGE_VERSION = "PACKAGE_VERSION";
	public static final String EOF_STRING = "<EOF>";
	public static final String EXTRA_UNI_FILES_SECTION = 
			"\\[UserExtensions.TianoCore.\"ExtraFiles\"]";
		
	protected Pattern              compiledPatterns[];
	
    /**
     * Regexes indexed by the constants below and compiled case-insensitively. The define keys are
     * plain words, so PACKAGE_NAME also matches package_name. In the last entry the dots are
     * unescaped and match any character.
     */
    String              patterns[]         =
        { EOF_STRING, // end of file marker
        "\\[(\\s)*Defines(\\s)*\\]", // Defines section
        "=", // Assignment operator
        "\\[(\\s)*Includes(\\s)*\\]", // Includes section
        "\\[(\\s)*LibraryClasses(\\s)*\\]", // Library Classes section
        "\\[(\\s)*Guids(\\s)*\\]", // Guids section
        "\\[(\\s)*Ppis(\\s)*\\]", // PPIs section
        "\\[(\\s)*Protocols(\\s)*\\]", // Protocols section
        PACKAGE_NAME,
        PACKAGE_GUID,
        DEC_SPECIFICATION,
        PACKAGE_VERSION,
        PACKAGE_UNI_FILE,
        EXTRA_UNI_FILES_SECTION
        };

	/**
	 * Each constant is the index of its regex in patterns and is used directly as the index into
	 * compiledPatterns.
	 */
	static final int       EOF = 0;            // must be equal to the array, token and pattern's entry index
	static final int       DEFINES = 1;
	static final int	   ASSIGN = 2;
	static final int	   INCLUDES = 3;
	static final int       LIBRARY_CLASSES = 4;
	static final int       GUIDS = 5;
	static final int       PPIS = 6;
	static final int       PROTOCOLS = 7;
	static final int       DEC_PACKAGE_NAME = 8;
	static final int       DEC_PACKAGE_GUID = 9;
	static final int       DEC_SPEC = 10;
	static final int       DEC_PACKAGE_VERSION = 11;
	static final int       DEC_PACKAGE_UNI_FILE = 12;
	static final int	   EXTRA_UNI_FILES = 13;	
	/**
	 * Gathers every full comment line with CRLF appended, and every trailing '#' comment with
	 * nothing appended, across all reads.
	 */
	private StringBuffer commentsBuffer;
	
	public DECTokenizer()
	{
		lineColumn = 0;
        lineNumber = 0;
        currentTokenPos = 0;
        currentLine = "";
        compilePatterns();
        commentsBuffer = new StringBuffer();
	}
	
	public void compilePatterns()
    {
        compiledPatterns = new Pattern[patterns.length];

        for (int i = 0; i < patterns.length; i++)
        {
            compiledPatterns[i] = Pattern.compile(patterns[i], Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        }
    }
	
	@Override
    public void getNextLine() throws Exception
	{
		// The first line is read only while lineNumber is still 0; later calls start from whatever
		// is left of the current line.
		if(lineNumber == 0)
		{
			currentLine = readNextLine();
		}
		
		// Figure out the comments and store 
		while(currentLine.startsWith("#") || currentLine.length() == 0 || 
				currentLine.startsWith("//") || currentLine.trim().equalsIgnoreCase("--*/") ||
				currentLine.trim().startsWith("/*++"))
		{		
			// Append all the comments
			if(currentLine.trim().length() > 0)
			{
				commentsBuffer.append(currentLine + "\r\n");	
			}			
			
			// Catch if there are comments not following the specification
			if(((currentLine.startsWith("//")) || (currentLine.trim().equalsIgnoreCase("--*/")) || (currentLine.trim().startsWith("/*++")) ))				
			{
				throwError("\n\" " + 
						currentLine + 
						"\" - This line is ignored as a comment\n" +
						".Comments should always start with \"#\" according to the specification. Please fix the same.\n");
			}			
			
			// Get the next line
			currentLine = readNextLine();
		}
		
		// Remove the beginning of any comments
		int pos = currentLine.indexOf("#");
		if(pos != -1)
		{
			commentsBuffer.append(currentLine.substring(pos));
			currentLine = currentLine.substring(0, pos);
		}		
	}
	
	/**
	 * Lookahead that returns true only when the pattern matches at column 0. The line is left
	 * unconsumed, and exceptions from getNextLine are swallowed.
	 */
	@Override
	public boolean isTokenFound(int pattern)
	{
		try 
		{
			getNextLine();		
		} 
		catch (Exception e) {
		}
		
	    Matcher matcher = compiledPatterns[pattern].matcher(currentLine);
	    return(matcher.find() && (matcher.start() == 0));
	}
	
	/**
	 * Unlike isTokenFound, the match may start anywhere, and any text before it is dropped: for
	 * "PACKAGE_NAME = Foo", ASSIGN returns "=" and leaves "Foo". lineColumn grows by the match
	 * length, plus one when non-blank text remains. With no match, throwError(pattern) is called,
	 * and if it returns, the result is null.
	 */
	public String getToken(int pattern) throws Exception
    {
        String foundToken = null;
		
		getNextLine();
        // Create a matcher with an input string
		Matcher matcher = compiledPatterns[pattern].matcher(currentLine);
		boolean isFound = matcher.find();

		if(isFound)
		{
			foundToken = matcher.group();
			lineColumn += (matcher.end() - matcher.start());
			currentLine = currentLine.substring(matcher.end());
			
			matcher = Pattern.compile("\\S").matcher(currentLine);
			if(matcher.find())
			{
				lineColumn += (matcher.end() - matcher.start());
			}
			
			currentLine = currentLine.trim();
		}
		else
		{			
			throwError(pattern);			
		}
        return foundToken;
    }
	
    /**
     * Returns the leading non-blank run, so "Foo Bar" yields "Foo" and leaves "Bar". It returns
     * null and consumes nothing when the line starts with whitespace.
     */
    @Override
    public String getNextToken() throws Exception 
    {
        String foundToken = null;
        boolean isFound = false;
		
		getNextLine();
        // Create a matcher with an input string
		String pattern = "(\\S)+";
		Matcher matcher = Pattern.compile(pattern).matcher(currentLine);
		if((matcher.find()) && (matcher.start() == 0))
        {
			isFound = true;
        }

		if(isFound)
		{
			foundToken = matcher.group();
			lineColumn += (matcher.end() - matcher.start());
			currentLine = currentLine.substring(matcher.end());
			
			matcher = Pattern.compile("\\S").matcher(currentLine);
			if(matcher.find())
			{
				lineColumn += (matcher.end() - matcher.start());
			}
			
			currentLine.trim();
			currentLine = currentLine.trim();
		}
		
        return foundToken;
	}

	/**
	 * @return the commentsBuffer
	 */
	public StringBuffer getCommentsBuffer() {
		return commentsBuffer;
	}

	/**
	 * @param commentsBuffer the commentsBuffer to set
	 */
	public void setCommentsBuffer(StringBuffer commentsBuffer) {
		this.commentsBuffer = commentsBuffer;
	}
	
	
}
