/*
 * Splits a configuration file into tokens by matching one expected regular expression at a time
 * against the front of the current line. Each constant at the end of the class is an index into
 * the pattern array and its compiled copy, so the caller chooses which token it expects next and
 * asks getToken to consume it or isTokenFound to test for it. getNextLine runs before each match
 * and moves past blank lines and lines starting with '#'. Each consumed token is cut off the front
 * of currentLine while lineColumn advances by what was removed. getMatchGroups reads the capture
 * groups of the dependency patterns into a ComponentDependency.
 */
package com.fennolio.veb.core;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CIFTokenizer extends FileTokenizer
{
	/////////////////////  Token String Array  //////////////////////////

	String [] patterns = 
		{
				"<EOF>",					// EOF
				"\\[(\\s)*project(\\s)*\\]",			// PROJECT
				"version",				// VERSION
				"LibPath",					// LIBPATH
				"Build",					// BUILD
				"BuildAll",					// BUILDALL
				"SourceControl",			// SOURCECONTROL
				"BoardFlavor",				// BOARDFLAVOR
				"Private",					// PRIVATE
				"\\[(\\s)*groups(\\s)*\\]",				// GROUPS
				"CleanCmd",					// CLEANCMD
				"\\<(\\s)*Component(\\s)*\\>",				// COMPONENTBEGIN
				"\\<(\\s)*EndComponent(\\s)*\\>",			// COMPONENTEND
				"Category",				// CATEGORY
				"name",						// COMPNAME
				"LocalRoot",				// LOCALROOT
				"Rank",						// RANK
				"\\[(\\s)*Properties(\\s)*\\]",	// PROPERTIES
				"\\[(\\s)*files(\\s)*\\]",						// FILES
				"\\[(\\s)*Parts(\\s)*\\]",						// PARTS
				"RefName",					// REFNAME
				"eCore",									// ECORE
				"IO",										// IO
				"SystemIO",									// SYSTEMIO
				"FLASH",									// FLASH
				"CPU",										// CPU
				"eChipset",								// ECHIPSET
				"eModule",								// EMODULE
				"ModulePart",									// MODULEPART
				"eBoard",									// EBOARD
				"Flavor",									// FLAVOR
				"=",							// ASSIGN
				"(\\d)+",									// INTEGER
				"(\\d)+([(\\.(\\d)+])*",									// VERSION_NUMBER_LITERAL
				"\"(\\s)*SS:([^;]|\\.)*;([^;]|\\.)*;([^\"]|\\.)*\"",									// SC_PATH_STRING_LITERAL
				"\"(\\s)*file:([^\"]|\\.)*\"",									// FILE_PATH_STRING_LITERAL
				"\"([^\"]|\\.)*\"",			// DOUBLE_QUOTED_STRING_LITERAL
				"([^\"]|\\.)*",									// STRING_LITERAL
				"[(\\w)+|\\.]+",			// IDENTIFIER
				",",							// COMMA
				"\\[",						// OPEN_SQUARE_BRACKET
				"Execute",				// EXECCMDLINE
				"BuildLog",					// BUILDLOG
				"BuildDir",					// BUILDDIR
				";",							// SEMICOLON
				"\\[(\\s)*(\\w)+(\\s)*\\]",						// SECTION_NAME
				"\\]",						// CLOSE_SQUARE_BRACKET
				"\"",							// DOUBLE_QUOTE
				"'([^']|\\.)*'",			// SINGLE_QUOTED_STRING_LITERAL
				"'",							// SINGLE_QUOTE
				"\\[(\\s)*dependon(\\s)*\\]",						// DEPENDS_ON
				"ProjectType",		// PROJECTTYPE
				"\\[(\\s)*INF(\\s)*\\]",
				"Orphan",
				"\\[(\\s)*dependency(\\s)*\\]",
				"\\[(\\s)*dependency.optional(\\s)*\\]",
				"\\[(\\s)*dependency.incompatible(\\s)*\\]",
				"(\\s*[\\w|\\.]+\\s*) (=|>=|<=) (\"\\s*SS:.*\\S+.*;.*\\S+.*;)(.*\\S+.*\"$)",
				"(\\s*[\\w|\\.]+\\s*) (\"\\s*SS:\\s*.*;.*;\\s*\"$)",
				"(\\s*[\\w|\\.]+\\s*)$",
				"MpBuild",		// MP_BUILD
				"PostBuild"		// POST_BUILD
					};
						

	/**
	 * Parallel to patterns: entry i is patterns[i] compiled, so both arrays are indexed by the
	 * same constants.
	 */
	protected Pattern[] compiledPatterns;

	/**
	 * Matching reads only compiledPatterns, so any change to patterns takes effect only after this
	 * runs again.
	 */
	public void compilePatterns()
	{
		// Compile the regular expressions in the list above
		compiledPatterns = new Pattern[patterns.length];
		// Every pattern is compiled case-insensitively, so "[ Project ]" matches the PROJECT entry
		// and "VERSION" matches "version".
		for(int i=0;i<patterns.length;++i)
			compiledPatterns[i] = Pattern.compile(patterns[i],Pattern.CASE_INSENSITIVE|Pattern.UNICODE_CASE);
	}

	//Default Constructor
	public CIFTokenizer()
	{
		// lineNumber 0 is what makes getNextLine read a line before the first match.
		this.lineColumn = 0;
		this.lineNumber = 0;
		this.currentTokenPos = 0;
		this.currentLine = "";
		this.compilePatterns();
	}

	/* Return the text in the content corresponding to the specified token. */
	public String getToken(int index) throws Exception
	{
		String token = null;

		// Blank and '#' lines are passed over first, so the match never sees a comment line.
		this.getNextLine();
		Matcher matcher = compiledPatterns[index].matcher(this.currentLine);
		boolean isTokenFound = false;

		// find returns the leftmost match, so checking start()==0 accepts the token only when it
		// begins the line. Keywords have no word boundary, so BUILD also accepts the first five
		// letters of "BuildAll" and leaves "All" on the line.
		if (matcher.find())
		{
			if (matcher.start()==0)
			{
				isTokenFound = true;
			} 
		}


		if (isTokenFound)
		{
			token = matcher.group();
			// lineColumn first advances past the token, then below past the whitespace after it,
			// so it lands on the next token's first character.
			this.lineColumn = this.lineColumn + (matcher.end()-matcher.start());
			this.currentLine = this.currentLine.substring(matcher.end());
			// Example: taking `"abc"` from `"abc"   , x` leaves `   , x`, whose first non-space is
			// at 3, so lineColumn grows by 5 and then 3, and the line becomes ", x".
			matcher = Pattern.compile("\\S").matcher(this.currentLine);

			if (matcher.find())
			{
				this.lineColumn = this.lineColumn + matcher.start(); 
			}

			this.currentLine = this.currentLine.trim();
		}
		else
		{
			// On no match the expected token index goes to throwError, and token is still null
			// here.
			this.throwError(index);
		}

		// Quoted literal kinds lose their first and last characters, so `"file:a/b"` comes back as
		// `file:a/b`, with the SS: or file: prefix kept.
		if ((index==CIFTokenizer.DOUBLE_QUOTED_STRING_LITERAL)||(index==CIFTokenizer.SC_PATH_STRING_LITERAL)||(index==CIFTokenizer.FILE_PATH_STRING_LITERAL)||(index==CIFTokenizer.SINGLE_QUOTED_STRING_LITERAL)) 
		{
			token = token.substring(1,token.length()-1);
		}
		return token;
	}

	@Override
	public String getTokenName(int i)
	{
		// Readable names for error text; tokens without a case below fall back to their raw
		// regular expression, e.g. ASSIGN gives "=".
		String tokenName = "";
		switch(i)
		{
		case INTEGER :
			tokenName = "Integer";
			break;

		case IDENTIFIER :
			tokenName = "Identifier";
			break;

		case DOUBLE_QUOTED_STRING_LITERAL :
			tokenName = "String";
			break;
			
		case CLOSE_SQUARE_BRACKET :
			tokenName = "]";
			break;
			
		case PROJECT :
			tokenName = "[project]";
			break;
			
		case FILES :
			tokenName = "[files]";
			break;
			
		case PARTS :
			tokenName = "[parts]";
			break;
			
		case COMPONENTBEGIN :
			tokenName = "<component>";
			break;
			
		case COMPONENTEND :
			tokenName = "<endComponent>";
			break;

		case GROUPS:
			tokenName = "[groups]";
			break;
			
		case PROPERTIES:
			tokenName = "[properties]";
			break;

		case VERSION_NUMBER_LITERAL:
			tokenName = "Version Number";
			break;

		case SC_PATH_STRING_LITERAL:
			tokenName = "Source control Path Sring";
			break;

		case FILE_PATH_STRING_LITERAL:
			tokenName = "File Path String";
			break;
			
		case DEPENDENCY :
			tokenName = "[dependency]";
			break;
			
		case DEPENDENCY_OPTIONAL :
			tokenName = "[dependency.optional]";
			break;
			
		case DEPENDENCY_INCOMPATIBLE :
			tokenName = "[dependency.incompatible]";
			break;

		default :
			tokenName = patterns[i];
			break;
		}

		return tokenName;
	}


	/**
	 * Tests for the token at the line start without consuming it, though getNextLine may still
	 * move past blank and comment lines.
	 */
	@Override
	public boolean isTokenFound(int index)
	{
		this.getNextLine();
		Matcher matcher = compiledPatterns[index].matcher(this.currentLine);
		if (matcher.find())
		{
			if (matcher.start()==0)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads whatever comes next with no expected type: a double-quoted string if one starts the
	 * line, else the run of non-space characters. Unlike getToken, quotes are kept, and a line
	 * starting with neither gives null with no call to throwError.
	 */
	@Override
	public String getNextToken() throws Exception
	{
		String token = null;

		this.getNextLine();

		boolean isTokenFound = false;
		Matcher matcher = this.compiledPatterns[CIFTokenizer.DOUBLE_QUOTED_STRING_LITERAL].matcher(this.currentLine);
		if (matcher.find())
		{
			if (matcher.start()==0)
			{
				isTokenFound = true;
			}
		} 
		if (!isTokenFound)
		{
			// Example: for `Build = x` this takes "Build", while `"a b" c` was already taken whole
			// as `"a b"` above.
			matcher = Pattern.compile("(\\S)+").matcher(this.currentLine);
			if (matcher.find())
			{
				if (matcher.start()==0)
				{
					isTokenFound = true;
				}
			}
		}

		 if (isTokenFound)
		 {
			 token = matcher.group();
			 this.lineColumn = this.lineColumn + (matcher.end()-matcher.start());
			 this.currentLine = this.currentLine.substring(matcher.end());
			 matcher = Pattern.compile("\\S").matcher(this.currentLine);
			 if (matcher.find())
			 {
				 this.lineColumn = this.lineColumn + (matcher.end()-matcher.start());
			 }
			 this.currentLine.trim();
			 this.currentLine = this.currentLine.trim();
	      }

		return token;
	}
	
	
	@Override
	public void getNextLine()
	{
		// While lineNumber is 0, each call reads a fresh line. After that, reading happens only
		// while the current line is empty or starts with '#'. Because currentLine is trimmed after
		// every token, leftover text beginning with '#' is passed over as a comment too.
		if (this.lineNumber==0)
		{
			this.currentLine = this.readNextLine();
		}
		while (((this.currentLine.length()>0)&&(this.currentLine.charAt(0)=='#'))||(this.currentLine.length()==0))
		{
			this.currentLine = this.readNextLine();
		}

	}
	
	
	/**
	 * Matches the current line with find, so the match need not start at position 0, and the line
	 * is not consumed. The dependency patterns 57, 58 and 59 define 4, 2 and 1 groups
	 * respectively, and that count picks the case below. Returns null when nothing matches.
	 */
	public ComponentDependency getMatchGroups(int i) 
	{
		ComponentDependency compDepend = null;
		Matcher matcher = compiledPatterns[i].matcher(this.currentLine);
		
		if (matcher.find()) 
		{
			compDepend = new ComponentDependency();
			int count = matcher.groupCount();
			switch (count) 
			{
				// Example: `Lib >= "SS:a/b;c;Lib_2_0"` gives ref name Lib and operator >=. Group 3
				// `"SS:a/b;c;` loses its opening quote to become the source path `SS:a/b;c;`, and
				// group 4 `Lib_2_0"` loses its closing quote to become the label, which the
				// updated label copies.
				case 4: compDepend.setComponentRefName(matcher.group(1).trim());	// "<Ref Name> | <Operator> | <Source Path> | <Label>"
						compDepend.setOperator(matcher.group(2).trim());
						compDepend.setUpdatedSourcePath(matcher.group(3).substring(1).trim());
						compDepend.setLabelName(matcher.group(4).substring(0, matcher.group(4).length()-1).trim());
						compDepend.setUpdatedLabel(compDepend.getLabelName());
				break;
				// Example: `Lib "SS:a/b;c;"` gives ref name Lib and source path `SS:a/b;c;` with
				// both quotes stripped; the operator and labels are empty strings.
				case 2:	compDepend.setComponentRefName(matcher.group(1).trim());	// "<Ref Name> | <Source Path>"
						compDepend.setOperator("");
						compDepend.setUpdatedSourcePath(matcher.group(2).substring(1, matcher.group(2).length()-1));
						compDepend.setLabelName("");
						compDepend.setUpdatedLabel("");
				break;
				// Only a bare reference name is on the line. Group 0 is the whole match, which for
				// this pattern equals its single group, and the other fields become empty strings.
				case 1:	compDepend.setComponentRefName(matcher.group(0).trim());	// "<Ref Name>"
						compDepend.setOperator("");
						compDepend.setLabelName("");
						compDepend.setUpdatedLabel("");
						compDepend.setUpdatedSourcePath("");
			}
		}
	return compDepend;
}
	
	
	
	/**
	 * Each constant's value must equal the position of its regular expression in patterns, so
	 * inserting an entry there shifts every later index.
	 */
	final static int EOF 					= 0;
	final static int PROJECT 				= 1;
	final static int VERSION 				= 2;
	final static int LIBPATH 				= 3;
	final static int BUILD 					= 4;
	final static int BUILDALL 				= 5;
	final static int SOURCECONTROL 			= 6;
	final static int BOARDFLAVOR 			= 7;
	final static int PRIVATE 				= 8;
	final static int GROUPS 				= 9;
	final static int CLEANCMD 				= 10;
	final static int COMPONENTBEGIN 		= 11;
	final static int COMPONENTEND 			= 12;
	final static int CATEGORY 				= 13;
	final static int COMPNAME 				= 14;
	final static int LOCALROOT 				= 15;
	final static int RANK 					= 16;
	final static int PROPERTIES 			= 17;
	final static int FILES 					= 18;
	final static int PARTS 					= 19;
	final static int REFNAME 				= 20;
	final static int ECORE 					= 21;
	final static int IO 					= 22;
	final static int SYSTEMIO 				= 23;
	final static int FLASH 					= 24;
	final static int CPU 					= 25;
	final static int ECHIPSET 				= 26;
	final static int EMODULE 				= 27;
	final static int MODULEPART 			= 28;
	final static int EBOARD 				= 29;
	final static int FLAVOR 				= 30;
	final static int ASSIGN 				= 31;
	final static int INTEGER 				= 32;
	final static int VERSION_NUMBER_LITERAL = 33;
	final static int SC_PATH_STRING_LITERAL = 34;
	final static int FILE_PATH_STRING_LITERAL = 35;
	final static int DOUBLE_QUOTED_STRING_LITERAL = 36;
	final static int STRING_LITERAL 		= 37;
	final static int IDENTIFIER 			= 38;
	final static int COMMA 					= 39;
	final static int OPEN_SQUARE_BRACKET 	= 40;
	final static int EXECCMDLINE 			= 41;
	final static int BUILDLOG 				= 42;
	final static int BUILDDIR 				= 43;
	final static int SEMICOLON 				= 44;
	final static int SECTION_NAME 			= 45;
	final static int CLOSE_SQUARE_BRACKET 	= 46;
	final static int DOUBLE_QUOTE 			= 47;
	final static int SINGLE_QUOTED_STRING_LITERAL = 48;
	final static int SINGLE_QUOTE 			= 49;
	final static int DEPENDS_ON 			= 50;
	final static int PROJECTTYPE 			= 51;
	final static int INF 					= 52;
	final static int ORPHAN 				= 53;
	final static public int DEPENDENCY 		= 54;
	final static public int DEPENDENCY_OPTIONAL = 55;
	final static public int DEPENDENCY_INCOMPATIBLE = 56;
	/**
	 * Indexes 57 to 59 are whole-line dependency patterns read by getMatchGroups rather than
	 * single tokens. Each ends at $, so it must match through the end of the line.
	 */
	final static int DEPENDENCY_COMPARISON_REGEX = 57;
	final static int DEPENDENCY_NORMAL_SRCSAFE_REGEX = 58;
	final static int DEPENDENCY_NORMAL_REGEX = 59;
	final static int MP_BUILD = 60;
	final static int POST_BUILD = 61;
	
}// end of class
