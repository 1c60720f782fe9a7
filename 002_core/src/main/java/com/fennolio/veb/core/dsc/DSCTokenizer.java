/*
 * Splits DSC file text into tokens by matching regular expressions against the remainder of the
 * current line, held in currentLine. compilePatterns builds compiledPatterns in the constructor at
 * the same indices as patterns, and the int constants name those indices. Every token method first
 * calls getNextLine, which skips blank and comment lines, saves comment text in commentsBuffer and
 * cuts off a trailing # comment. isTokenFound peeks at the line without consuming it, while
 * getToken and getNextToken take matched text off the front, and getStringInLine takes the whole
 * rest of the line.
 */
package com.fennolio.veb.core.dsc;

import com.fennolio.veb.core.FileTokenizer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * <p>
 * Title: DSCTokenizer
 * </p>
 * 
 * <p>
 * Description: The tokenizer used to parse a DSC file. This class objects
 * tokenise the lines into its various parts.
 * </p>
 */
public class DSCTokenizer extends FileTokenizer {
	/**
	 * An entry's position in this array is its token id, so the constants below must keep the same
	 * index as their regex. Matching ignores case, so "[ defines ]" matches entry 1 just as
	 * "[Defines]" does.
	 */
	String[] patterns = new String[] {
			"<EOF>", // 0
			"\\[(\\s)*Defines(\\s)*\\]", // 1
			"=", // 2
			"(\\d)+",// 3
			"(\\d)+([(\\.(\\d)+])*",// 4
			"\"([^\"]|\\.)*\"", // 5
			"(\\w)+", // 6
			",", // 7
			"\\[", // 8
			";", // 9
			"\\[(\\w)+([(\\.(\\w)+])*\\]", // 10
			"\\]", // 11
			"\"", // 12
			"'([^']|\\.)*'", // 13
			"'", // 14
			"\\|", // 15
			"([^\"]|\\.)*", // 16
			"\\[(\\s)*Binaries(\\s)*\\]", // 17
			"\\[(\\s)*guids(\\s)*\\]", // 18
			"\\[(\\s)*includes(\\s)*\\]", // 19
			"\\[(\\s)*packages(\\s)*\\]", // 20
			"\\[(\\s)*ppis(\\s)*\\]", // 21
			"\\[(\\s)*protocols(\\s)*\\]", // 22
			"\\[(\\s)*sources(\\s)*\\]", // 23
			"([^\"]|\\.)*\\|", // 24
			"BASE_NAME", // 25
			"MODULE_TYPE", // 26
			"EFI_SPECIFICATION_VERSION", // 27
			"EDK_RELEASE_VERSION", // 28
			"PI_SPECIFICATION_VERSION", // 29
			"UEFI_SPECIFICATION_VERSION", // 30
			"FILE_GUID", // 31
			"LIBRARY_CLASS", // 32
			"PCD_DRIVER", // 33
			"ENTRY_POINT", // 34
			"MAKEFILE_NAME", // 35
			"CUSTOM_MAKEFILE", // 36
			"INF_VERSION", // 37
			"VERSION_STRING", // 38
			"UNLOAD_IMAGE", // 39
			"CONSTRUCTOR", // 40
			"DESTRUCTOR", // 41
			"SHADOW", // 42
			"PCI_DEVICE_ID", // 43
			"PCI_VENDOR_ID", // 44
			"PCI_CLASS_CODE", // 45
			"DEFINE", // 46
			"COMPONENT_TYPE", // 47
			"BsBaseAddress", // 48
			"BUILD_NUMBER", // 49
			"BUILD_TARGETS", // 50
			"BUILD_TYPE", // 51
			"DEFINE", // 52
			"DSC_SPECIFICATION", // 53
			"FLASH_DEFINITION", // 54
			"OUTPUT_DIRECTORY", // 55
			"PLATFORM_GUID", // 56
			"PLATFORM_NAME", // 57
			"PLATFORM_VERSION", // 58
			"RtBaseAddress", // 59
			"SKUID_IDENTIFIER", // 60
			"SUPPORTED_ARCHITECTURES", // 61
			"TIME_STAMP_FILE", // 62
			"\\[(\\s)*SkuIds(\\s)*\\]", // 63
			"\\[((\\s)*LibraryClasses+(\\s)*+((\\.)+(\\w)*)*+(\\,)*)*\\]", // 64
			"\\[((\\s)*Components+(\\s)*+((\\.)+(\\w)*)*+(\\,)*)*\\]", // 65
			"\\[((\\s)*Libraries+(\\s)*+((\\.)+(\\w)*)*+(\\,)*)*\\]", // 66
			"\\[((\\s)*BuildOptions+(\\s)*+((\\.)+(\\w)*)*+(\\,)*)*\\]", // 67
			"\\<(\\s)*LibraryClasses(\\s)*\\>", // 68
			"\\<(\\s)*BuildOptions(\\s)*\\>", // 69
			"\\<(\\s)*Pcds+(\\w)+(\\s)*\\>", // 70
			"\\[((\\s)*Pcds+(\\w)+(\\s)*+((\\.)+(\\w)*)*+(\\,)*)*\\]", // 71
			"\\}", // 72
			"EDK_GLOBAL", // 73
			"\\!if",// 74
			"\\!elseif", // 75
			"\\!(\\s)*else",// 76
			"\\!(\\s)*endif",// 77
			"[=<>!]", // 78
			"FIX_LOAD_TOP_MEMORY_ADDRESS", // 79
			"\\<(\\s)*SOURCE_OVERRIDE_PATH(\\s)*\\>",// 80
			"\\[Depex]",// 81
			"\\[UserExtensions.TianoCore.\"ExtraFiles\"]",// 82
			"MODULE_UNI_FILE"// 83
	};

	/**
	 * Each value indexes both patterns and compiledPatterns, and getTokenName(value) returns the
	 * regex stored at that index.
	 */
	static final int EOF = 0;
	static final int DEFINES = 1;
	static final int ASSIGN = 2;
	static final int INTEGER = 3;
	static final int VERSION_NUMBER_LITERAL = 4;
	static final int DOUBLE_QUOTED_STRING_LITERAL = 5;
	static final int IDENTIFIER = 6;
	static final int COMMA = 7;
	static final int OPEN_SQUARE_BRACKET = 8;

	static final int SEMICOLON = 9;
	static final int SECTION_NAME = 10;
	static final int CLOSE_SQUARE_BRACKET = 11;
	static final int DOUBLE_QUOTE = 12;
	static final int SINGLE_QUOTED_STRING_LITERAL = 13;
	static final int SINGLE_QUOTE = 14;
	static final int OR_SEPARATOR = 15;
	static final int STRING_LITERAL = 16;

	static final int BINARIES = 17;
	public static final int GUIDS = 18;
	public static final int INCLUDES = 19;
	public static final int PACKAGES = 20;
	public static final int PPIS = 21;
	public static final int PROTOCOLS = 22;
	static final int SOURCES = 23;
	static final int DSC_LIB_CLASS = 24;

	static final int INF_BASE_NAME = 25;
	public static final int INF_MODULE_TYPE = 26;
	static final int INF_EFI_SPEC_VER = 27;
	static final int INF_EDK_RELEASE_VER = 28;
	static final int INF_PI_SPEC_VER = 29;
	static final int INF_UEFI_SPEC_VER = 30;
	static final int INF_FILE_GUID = 31;

	static final int INF_LIBRARY_CLASS = 32;
	static final int INF_PCD_DRIVER = 33;
	static final int INF_ENTRY_POINT = 34;
	static final int INF_MAKEFILE_NAME = 35;
	static final int INF_CUSTOM_MAKEFILE = 36;
	static final int INF_VERSION = 37;
	static final int INF_VERSION_STRING = 38;
	static final int INF_UNLOAD_IMAGE = 39;
	static final int INF_CONSTRUCTOR = 40;
	static final int INF_DESTRUCTOR = 41;
	static final int INF_SHADOW = 42;
	static final int INF_PCI_DEVICE_ID = 43;
	static final int INF_PCI_VENDOR_ID = 44;
	static final int INF_PCI_CLASS_CODE = 45;
	static final int INF_DEFINE = 46;
	public static final int INF_COMPONENT_TYPE = 47;

	static final int DSC_BSBASEADDRESS = 48;
	static final int DSC_BUILD_NUMBER = 49;
	static final int DSC_BUILD_TARGETS = 50;
	static final int DSC_BUILD_TYPE = 51;
	static final int DSC_DEFINE = 52;
	static final int DSC_DSC_SPEC = 53;
	static final int DSC_FLASH_DEF = 54;
	static final int DSC_OUTPUT_DIR = 55;
	static final int DSC_PLATFORM_GUID = 56;
	static final int DSC_PLATFORM_NAME = 57;
	static final int DSC_PLATFORM_VER = 58;
	static final int DSC_RTBASEADDRESS = 59;
	static final int DSC_SKU_ID = 60;
	static final int DSC_SUPP_ARCH = 61;
	static final int DSC_TIME_STAMP_FILE = 62;
	static final int SKUIDS = 63;

	static final int LIBRARY_CLASSES = 64;
	static final int COMPONENTS = 65;
	public static final int LIBRARIES = 66;

	static final int BUILD_OPTIONS = 67;
	static final int COMP_LIBRARY_CLASSES = 68;
	static final int COMP_BUILD_OPTIONS = 69;
	static final int COMP_PCDS = 70;
	static final int PCDS = 71;
	static final int COMP_CLOSE_CURLY_BRACE = 72;
	static final int DSC_EDK_GLOBAL = 73;
	static final int DSC_IF_CONSTRUCT = 74;
	static final int DSC_ELSE_IF_CONSTRUCT = 75;
	static final int DSC_ELSE_CONSTRUCT = 76;
	static final int DSC_ENDIF_CONSTRUCT = 77;
	static final int DSC_OPERATOR = 78;
	static final int DSC_FIX_TOP_MEM = 79;

	static final int COMP_SRC_OVERRIDE_PATH = 80;
	static final int DEPEX = 81;
	static final int INF_EXTRA_FILES = 82;
	static final int INF_MODULE_UNI_FILE = 83;

	/**
	 * These section ids are numbered on their own from 0 and are not pattern indices, so
	 * SEC_COMPONENTS has the same value as EOF.
	 */
	public static final int SEC_COMPONENTS = 0;
	public static final int SEC_LIBRARIES = 1;
	public static final int SEC_LIBRARYCLASSES = 2;
	public static final int SEC_SOURCES = 3;
	public static final int SEC_BINARIES = 4;
	public static final int SEC_PACKAGES = 5;
	public static final int SEC_PCDSFIXEDATBUILD = 6;
	public static final int SEC_PCDSFEATUREFLAG = 7;
	public static final int SEC_PCDSPATCHABLEINMODULE = 8;
	public static final int SEC_PCDSDYNAMICHII = 9;
	public static final int INF_SECTION_UNI_EXTRA_FILES = 10;

	/**
	 * This array runs parallel to patterns and is filled by compilePatterns, so patterns must be
	 * set before that call.
	 */
	protected Pattern[] compiledPatterns;
	/**
	 * getNextLine only appends here, adding both whole skipped comment lines and trailing # parts.
	 */
	private StringBuffer commentsBuffer;
	String fileName = "";

	public DSCTokenizer() {
		super();
		// Starting lineNumber at 0 makes the first getNextLine call read a line on entry.
		// Compiling the patterns here makes every pattern index usable straight after
		// construction.
		this.lineColumn = 0;
		this.lineNumber = 0;
		this.currentTokenPos = 0;
		this.currentLine = "";
		this.compilePatterns();
		commentsBuffer = new StringBuffer();
	}

	public void compilePatterns() {
		compiledPatterns = new Pattern[patterns.length];
		for (int i = 0; i < patterns.length; i++) {
			// With CASE_INSENSITIVE and UNICODE_CASE, "base_name" matches the BASE_NAME pattern.
			compiledPatterns[i] = Pattern.compile(patterns[i],
					Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
		}
	}

	@Override
	public boolean isTokenFound(int tokenIndex) {
		boolean IsTokenFound = false;
		// Any exception from reading is swallowed, so the match runs on whatever currentLine
		// already holds.
		try {
			this.getNextLine();
		} catch (Exception e) {
		}
		Matcher tokenMatcher = compiledPatterns[tokenIndex]
				.matcher(this.currentLine);
		// The match must start at column 0 of the remaining text, so "= 5" matches ASSIGN but "x =
		// 5" does not. No text is consumed.
		if (tokenMatcher.find() && tokenMatcher.start() == 0) {
			IsTokenFound = true;
		}
		return IsTokenFound;
	}

	@Override
	public String getNextToken() throws Exception {
		String token = null;
		boolean isTokenFound = false;
		this.getNextLine();
		// A double-quoted literal is tried first so that a quoted value with spaces stays one
		// token, so "\"a b\" c" yields "\"a b\"". Otherwise the token is the leading run of
		// non-space characters. On an empty line the method returns null and changes nothing.
		Matcher tokenMatcher = compiledPatterns[5].matcher(this.currentLine);
		if (tokenMatcher.find() && tokenMatcher.start() == 0)
			isTokenFound = true;
		else {
			tokenMatcher = Pattern.compile("(\\S)+").matcher(this.currentLine);
			if (tokenMatcher.find() && tokenMatcher.start() == 0)
				isTokenFound = true;
		}
		if (isTokenFound) {
			token = tokenMatcher.group();
			// lineColumn grows by the token length plus 1 if any non-space text remains, not by
			// the width of the skipped spaces. For "abc  def" it grows by 3 + 1 = 4, and
			// currentLine becomes "def".
			this.lineColumn += tokenMatcher.end() - tokenMatcher.start();
			this.currentLine = this.currentLine
					.substring(tokenMatcher.end());
			tokenMatcher = Pattern.compile("\\S").matcher(this.currentLine);
			if (tokenMatcher.find()) {
				this.lineColumn += tokenMatcher.end() - tokenMatcher.start();
			}
			this.currentLine.trim();
			this.currentLine = this.currentLine.trim();
		}
		return token;
	}

	/**
	 * Emptying currentLine makes the next getNextLine call treat it as blank, so its loop reads a
	 * fresh line. The text is returned as it is after comment stripping, with no further trimming.
	 */
	public String getStringInLine() {
		String token = null;
		try {
			this.getNextLine();
		} catch (Exception e) {

		}
		token = this.currentLine;
		this.lineColumn += this.currentLine.length();
		this.currentLine = "";
		return token;
	}

	/**
	 * Unlike isTokenFound, find() here may match later in the line. Any text before the match is
	 * dropped and is not counted in lineColumn. With ASSIGN, "x = 5" yields "=" and leaves "5".
	 * Once the whole line is consumed, the next call moves on through the blank-line loop.
	 */
	public String getToken(int tokenIndex) throws Exception {
		String token = null;
		boolean isTokenFound = false;
		this.getNextLine();
		Matcher tokenMatcher = compiledPatterns[tokenIndex]
				.matcher(this.currentLine);
		if (tokenMatcher.find()) {
			isTokenFound = true;
		}
		if (isTokenFound) {
			token = tokenMatcher.group();
			this.lineColumn += tokenMatcher.end() - tokenMatcher.start();
			this.currentLine = this.currentLine
					.substring(tokenMatcher.end());
			tokenMatcher = Pattern.compile("\\S").matcher(this.currentLine);
			if (tokenMatcher.find()) {
				this.lineColumn += tokenMatcher.end() - tokenMatcher.start();
			}
			this.currentLine = this.currentLine.trim();
		} else {
			// If nothing matches, throwError receives the index. If it returns, the result is null
			// and currentLine is unchanged.
			throwError(tokenIndex);
		}
		return token;
	}

	@Override
	public String getTokenName(int tokenIndex) {
		// The result is the regex source, not a readable label: getTokenName(ASSIGN) gives "=" and
		// getTokenName(INTEGER) gives "(\\d)+".
		String tokenName = "";
		tokenName = patterns[tokenIndex];
		return tokenName;
	}

	/**
	 * Callers get the same buffer that getNextLine keeps appending to, so its contents grow as
	 * parsing goes on.
	 */
	public StringBuffer getCommentsBuffer() {
		return commentsBuffer;
	}

	@Override
	public void getNextLine() throws Exception {
		// While lineNumber is 0, a line is read on entry. Otherwise the unconsumed remainder is
		// reused, and a new line is read only by the loop below once the remainder is blank or a
		// comment.
		if (this.lineNumber == 0) {
			currentLine = this.readNextLine();
		}
		// The prefix checks use the trimmed line, so indented comment lines and lines holding only
		// spaces are skipped here too. Non-blank skipped lines are kept in commentsBuffer with
		// CRLF endings.
		while (this.currentLine.trim().startsWith("#") || this.currentLine.trim().length() == 0 
				|| this.currentLine.startsWith("//") || this.currentLine.trim().equalsIgnoreCase("--*/")) {
			if(this.currentLine.trim().length() > 0)
				commentsBuffer.append(this.currentLine+"\r\n");
			if(this.currentLine.startsWith("//") || this.currentLine.trim().equalsIgnoreCase("--*/") || this.currentLine.trim().startsWith("/*++"))
				throwError(this.fileName, "\n\" " + this.currentLine + "\" - This line is ignored as a comment\n.Comments should always start with \"#\" according to the specification. Please fix the same.\n");
			this.currentLine = this.readNextLine();
		}
		
		// Everything from the first # to the end goes into commentsBuffer without a line ending,
		// including a # inside a quoted value. "BASE_NAME = Foo # x" leaves "BASE_NAME = Foo " and
		// appends "# x".
		if (this.currentLine.indexOf("#") != (-1)) {
			commentsBuffer.append(this.currentLine.substring(this.currentLine
					.indexOf("#")));
			this.currentLine = this.currentLine.substring(0,
					this.currentLine.indexOf("#"));
		}
	}

	/**
	 * Set this before tokenizing so that comment-style error messages name the file.
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
