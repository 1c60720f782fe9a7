/*
 * Splits build configuration text, read line by line through FileTokenizer's readNextLine, into
 * tokens using caller-supplied regular expressions compiled without regard to case. The int
 * constants are indices into the caller's pattern array, and two families reuse the same numbers:
 * ACTIVE_PLATFORM and IDENTIFIER_PROP_DEF are both 4. Every read method first calls getNextLine,
 * which skips blank and '#' lines and drops trailing comments. getToken and getNextToken consume
 * text from the front of currentLine and advance lineColumn, while isTokenFound only tests.
 */
package com.fennolio.veb.core.dsc;

import com.fennolio.veb.core.FileTokenizer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BuildConfigTokenizer extends FileTokenizer{
	protected Pattern[] compiledPatterns;
	/**
	 * Index constants into the pattern array; their meaning depends on which array the constructor
	 * received.
	 */
	static final int EOF = 0;
	static final int ASSIGN = 1;
	static final int DOUBLE_QUOTED_STRING_LITERAL = 2;
	static final int IDENTIFIER = 3;
	static final String ACTIVE_PLATFORM_PROP="ACTIVE_PLATFORM";
	static final String TARGET_PROP="TARGET";
	static final String TARGET_ARCH_PROP="TARGET_ARCH";
	static final String TOOL_CHAIN_CONF_PROP="TOOL_CHAIN_CONF";
	static final String TOOL_CHAIN_TAG_PROP="TOOL_CHAIN_TAG";
	static final String MAX_CONCURRENT_THREAD_NUMBER_PROP="MAX_CONCURRENT_THREAD_NUMBER";
	static final String MULTIPLE_THREAD_PROP="MULTIPLE_THREAD";
	static final String BUILD_RULE_CONF_PROP="BUILD_RULE_CONF";
	static final int ACTIVE_PLATFORM = 4;
	static final int TARGET = 5;
	static final int TARGET_ARCH = 6;
	static final int TOOL_CHAIN_CONF = 7;
	static final int TOOL_CHAIN_TAG = 8;
	static final int MAX_CONCURRENT_THREAD_NUMBER = 9;
	static final int MULTIPLE_THREAD = 10;
	static final int BUILD_RULE_CONF = 11;
	static final String IDENTIFIER_PROP="IDENTIFIER";
	static final String DEFINE_PROP="DEFINE";
	static final int IDENTIFIER_PROP_DEF = 4;
	static final int DEFINE = 5;
	static final int COMMA = 6;
	
	String[] patterns;
	/**
	 * The array is copied, so replacing entries in the caller's array later does not change this
	 * tokenizer; an invalid expression throws PatternSyntaxException here.
	 */
	public BuildConfigTokenizer(String[] patterns){
		lineColumn = 0;
		lineNumber = 0;
		currentTokenPos = 0;
		currentLine = "";
		this.patterns=new String[patterns.length];
		System.arraycopy(patterns, 0, this.patterns, 0, patterns.length);
		this.compilePatterns();
	}
	
	public void compilePatterns(){
		this.compiledPatterns = new Pattern[this.patterns.length];
		for (int i=0; i<this.patterns.length; i++){
			compiledPatterns[i] = Pattern.compile(this.patterns[i], 
					Pattern.CASE_INSENSITIVE|Pattern.UNICODE_CASE);
		}
	}
	
	/**
	 * Does not consume input, but the getNextLine call may read further lines. The match must
	 * start at column 0 of the current line.
	 */
	public boolean isTokenFound(int tokenIndex){
		this.getNextLine();
        Matcher matcher = this.compiledPatterns[tokenIndex].matcher(
                this.currentLine);
        if (matcher.find() && matcher.start() == 0){
        	return true;
        }
        else return false;
	}
	
	/**
	 * Tries the double-quoted literal pattern (index 2) first, then a run of non-whitespace, and
	 * either must start at column 0; returns null when neither does. Example: currentLine "TARGET
	 * = DEBUG" yields "TARGET", lineColumn grows by 6 plus 1 because non-space text remains, and
	 * the line becomes "= DEBUG".
	 */
	public String getNextToken() throws Exception{
		String token = null;
		boolean isTokenFound = false;
		if (true){
			this.getNextLine();
			Matcher matcher = this.compiledPatterns[DOUBLE_QUOTED_STRING_LITERAL].matcher(
					this.currentLine);
			if (matcher.find() && matcher.start() == 0){
				isTokenFound = true;
			} else {
				matcher = Pattern.compile("(\\S)+").matcher(
						this.currentLine);
				if (matcher.find() && matcher.start() == 0){
					isTokenFound = true;
				} 
			}
			if (isTokenFound){
				token = matcher.group();
				this.lineColumn += matcher.end() - matcher.start();
				this.currentLine = this.currentLine.substring(matcher.end());
				matcher = Pattern.compile("\\S").matcher(
						this.currentLine);
				if (matcher.find()) this.lineColumn += matcher.end() - matcher.start();
				this.currentLine.trim();
				this.currentLine = this.currentLine.trim();				
			}
		}
		return token;
		
	}
	/**
	 * Unlike getNextToken, the match may lie anywhere in the line, and any text before it is
	 * discarded along with it. On no match, throwError(tokenIndex) is called, and null is returned
	 * if that call comes back.
	 */
	public String getToken(int tokenIndex) throws Exception{
		String token = null;
		this.getNextLine();
		Matcher matcher = this.compiledPatterns[tokenIndex].matcher(
				this.currentLine);
		if (matcher.find()){
			token = matcher.group();
			this.lineColumn += matcher.end() - matcher.start();
			this.currentLine = this.currentLine.substring(matcher.end());
			matcher = Pattern.compile("\\S").matcher(
					this.currentLine);
			if (matcher.find()) this.lineColumn += matcher.end() - matcher.start();
			this.currentLine = this.currentLine.trim();
		}
		else{
			this.throwError(tokenIndex);
		}
		return token;
		
	}
	
	/**
	 * Returns the raw regular expression at that index, not a symbolic name.
	 */
	public String getTokenName(int tokenIndex){
		String tokenName = "";
		tokenName = this.patterns[tokenIndex];
		return tokenName;
	}
	
	/**
	 * A new line is read unconditionally only while lineNumber is 0. After that, reading continues
	 * only while the current line is empty or starts with '#'. Any '#' cuts the rest of the line,
	 * even inside a quoted string.
	 */
	public void getNextLine(){
		if (this.lineNumber == 0) this.currentLine = this.readNextLine();
		while (this.currentLine.startsWith("#") || this.currentLine.length() == 0){
			this.currentLine = this.readNextLine();
		}
		if(this.currentLine.indexOf('#') != -1){
			this.currentLine = this.currentLine.substring(0, this.currentLine.indexOf('#'));
		}
	}
}
