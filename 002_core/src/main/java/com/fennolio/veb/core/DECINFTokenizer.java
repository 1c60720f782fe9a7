/*
 * Recognizes bracketed section headers such as [Defines] or [Sources.X64] at the start of a line
 * and hands back the remaining lines one at a time as raw values, stopping at a fixed comment
 * banner. Header regexes live in pattern, and each int constant is the position of its regex, so a
 * caller passes a constant to getToken. getToken and getHeaderPart read the first line themselves
 * while lineNumber is 0, skipCommentLine passes over '#' and blank lines, and readValue advances
 * until isFileFooter recognizes a banner line. Every banner line found is kept in footer and sets
 * hasFooter.
 */
package com.fennolio.veb.core;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DECINFTokenizer extends FileTokenizer
{
    private boolean              hasFooter = false;
    /**
     * Banner lines in the order they were met, each wrapped with its text as the section name;
     * checking the same line twice adds it twice.
     */
    public LinkedList<DECINFSectionEntry> footer = new LinkedList<DECINFSectionEntry>();
    /**
     * Header regexes, indexed by the constants below. The arch-modifier forms accept
     * comma-separated names with dot suffixes: [Sources.IA32, Sources.X64] matches as Sources.IA32
     * plus a comma, then Sources.X64 before the closing bracket, and the plain [Sources] satisfies
     * them too. The Pcds entry needs word characters right after Pcds, as in
     * [PcdsFixedAtBuild.X64]. Matching is case-insensitive, so the PPIs/Ppis and binaries/Binaries
     * pairs accept the same text.
     */
    String[]                     pattern = {
    		"<EOF>",  // end of file marker
    		"\\[(\\s)*Defines(\\s)*\\]",  // Defines section
    		"\\[(\\s)*Includes(\\s)*\\]", // Includes section
    		"\\[((\\s)*Includes+(\\s)*+((\\.)+(\\w)*)*+(\\s)*(\\,)*)*\\]", // Includes section with arch modifier
    		"\\[(\\s)*Guids(\\s)*\\]", // Guids section
    		"\\[((\\s)*Guids+(\\s)*+((\\.)+(\\w)*)*+(\\s)*(\\,)*)*\\]", // Guids section with arch modifier
    		"\\[(\\s)*Protocols(\\s)*\\]", // Protocols section
    		"\\[((\\s)*Protocols+(\\s)*+((\\.)+(\\w)*)*+(\\s)*(\\,)*)*\\]", // Protocols section with arch modifier
    		"\\[(\\s)*PPIs(\\s)*\\]", // PPIs section
    		"\\[(\\s)*Ppis(\\s)*\\]", // PPIs section
    		"\\[((\\s)*PPIs+(\\s)*+((\\.)+(\\w)*)*+(\\s)*(\\,)*)*\\]", // PPIs section with arch modifier
    		"\\[((\\s)*Ppis+(\\s)*+((\\.)+(\\w)*)*+(\\s)*(\\,)*)*\\]", // PPIs section with arch modifier
    		"\\[(\\s)*LibraryClasses(\\s)*\\]", // Library Classes section
    		"\\[((\\s)*LibraryClasses+(\\s)*+((\\.)+(\\w)*)*+(\\s)*(\\,)*)*\\]", // Library Classes section with arch modifier
    		"\\[((\\s)*Pcds+(\\w)+(\\s)*+((\\.)+(\\w)*)*+(\\s)*(\\,)*)*\\]", // Pcds section with arch modifier
    		"\\[(\\s)*Source(\\s)*\\]", // Source section
    		"\\[(\\s)*Sources(\\s)*\\]", // Sources section
    		"\\[((\\s)*Sources+(\\s)*+((\\.)+(\\w)*)*+(\\s)*(\\,)*)*\\]", // Sources section with arch modifier
    		"\\[(\\s)*binaries(\\s)*\\]", // binaries section
    		"\\[(\\s)*Binaries(\\s)*\\]", // Binaries section
    		"\\[((\\s)*binaries+(\\s)*+((\\.)+(\\w)*)*+(\\s)*(\\,)*)*\\]", // binaries section with arch modifier
    		"\\[((\\s)*Binaries+(\\s)*+((\\.)+(\\w)*)*+(\\s)*(\\,)*)*\\]", // Binaries section with arch modifier
    		"\\[(\\s)*Packages(\\s)*\\]", // Packages section
    		"\\[((\\s)*Packages+(\\s)*+((\\.)+(\\w)*)*+(\\s)*(\\,)*)*\\]", // Packages section with arch modifier
    		"\\[(\\s)*Depex(\\s)*\\]", // Depex section 
    		"\\[((\\s)*Depex+(\\s)*+((\\.)+(\\w)*)*+(\\s)*(\\,)*)*\\]", // Depex section with arch modifier
    		"\\[(\\s)*BuildOptions(\\s)*\\]", // Build Options section
    		"\\[((\\s)*BuildOptions+(\\s)*+((\\.)+(\\w)*)*+(\\s)*(\\,)*)*\\]", // Build Options section with arch modifier
    		"\\[(\\s)*FixedPcd(\\s)*\\]", // Fixed PCD's Section
    		"\\[((\\s)*FixedPcd+(\\s)*+((\\.)+(\\w)*)*+(\\s)*(\\,)*)*\\]", // Fixed PCD's Section with arch modifier
    		"\\[(\\s)*PatchPcd(\\s)*\\]", // Patch PCD's section
    		"\\[((\\s)*PatchPcd+(\\s)*+((\\.)+(\\w)*)*+(\\s)*(\\,)*)*\\]", // Patch PCD's Section with arch modifier
    		"\\[(\\s)*FeaturePcd(\\s)*\\]", // Feature PCD's Section
    		"\\[((\\s)*FeaturePcd+(\\s)*+((\\.)+(\\w)*)*+(\\s)*(\\,)*)*\\]", // Feature PCD's Section with arch modifier
    		"\\[(\\s)*Pcd(\\s)*\\]", // PCD's section
    		"\\[((\\s)*Pcd+(\\s)*+((\\.)+(\\w)*)*+(\\s)*(\\,)*)*\\]", // PCD's Section with arch modifier
    		"\\[(\\s)*PcdEx(\\s)*\\]", // PCD's section
    		"\\[((\\s)*PcdEx+(\\s)*+((\\.)+(\\w)*)*+(\\s)*(\\,)*)*\\]" // PCD's Section with arch modifier 
	};
    /**
     * Each value must equal the index of its regex in pattern, because getToken uses the constant
     * directly as the index into compiledPatterns.
     */
    static final int       EOF = 0;            // must be equal to the array, tToken and pattern's entry index
    static final int       defines = 1;
    static final int       includes = 2;
    static final int       includesArchModifier = 3;
    static final int       guids = 4;
    static final int       guidsArchModifier = 5;
    static final int       protocols = 6;
    static final int       protocolsArchModifier = 7;
    static final int       PPIs = 8;
    static final int       ppis = 9;
    static final int       PPIsArchModifier = 10;
    static final int       ppisArchModifier = 11;
    static final int       libraryClasses = 12;
    static final int       libraryClassesArchModifier = 13;
    static final int       pcds = 14;
    static final int       source = 15;
    static final int       sources = 16;
    static final int       sourcesArchModifier = 17;
    static final int       binaries = 18;
    static final int       Binaries = 19;
    static final int       binariesArchModifier = 20;
    static final int       BinariesArchModifier = 21;
    static final int       packages = 22;
    static final int       packagesArchModifier = 23;
    static final int       depex = 24;
    static final int       depexArchModifer = 25;
    static final int       buildOptions = 26;
    static final int       buildOptionsArchModifier = 27;
    static final int       fixedPcd = 28;
    static final int       fixedPcdArchModifier = 29;
    static final int       patchPcd = 30;
    static final int       patchPcdArchModifier = 31;
    static final int       featurePcd = 32;
    static final int       featurePcdArchModifier = 33;
    static final int       pcd = 34;
    static final int       pcdArchModifier = 35;
    static final int       pcdEx = 36;
    static final int       pcdExArchModifier = 37;
    
    /**
     * Lists the constants in pattern order, so entry i equals i for every i from 0 to 37.
     */
    int sectionHeaderIndex[] = { 
    	0, 
    	DECINFTokenizer.defines, 
    	DECINFTokenizer.includes, 
    	DECINFTokenizer.includesArchModifier, 
    	DECINFTokenizer.guids, 
    	DECINFTokenizer.guidsArchModifier,
    	DECINFTokenizer.protocols,
    	DECINFTokenizer.protocolsArchModifier,
    	DECINFTokenizer.PPIs,
    	DECINFTokenizer.ppis,
    	DECINFTokenizer.PPIsArchModifier,
    	DECINFTokenizer.ppisArchModifier,
        DECINFTokenizer.libraryClasses,
        DECINFTokenizer.libraryClassesArchModifier, 
        DECINFTokenizer.pcds, 
        DECINFTokenizer.source, 
        DECINFTokenizer.sources,
        DECINFTokenizer.sourcesArchModifier,
        DECINFTokenizer.binaries, 
        DECINFTokenizer.Binaries,
        DECINFTokenizer.binariesArchModifier,
        DECINFTokenizer.BinariesArchModifier,
        DECINFTokenizer.packages, 
        DECINFTokenizer.packagesArchModifier,
        DECINFTokenizer.depex, 
        DECINFTokenizer.depexArchModifer,
        DECINFTokenizer.buildOptions,
        DECINFTokenizer.buildOptionsArchModifier,
        DECINFTokenizer.fixedPcd, 
        DECINFTokenizer.fixedPcdArchModifier, 
        DECINFTokenizer.patchPcd,
        DECINFTokenizer.patchPcdArchModifier, 
        DECINFTokenizer.featurePcd,
        DECINFTokenizer.featurePcdArchModifier, 
        DECINFTokenizer.pcd,
        DECINFTokenizer.pcdArchModifier,
        DECINFTokenizer.pcdEx,
        DECINFTokenizer.pcdExArchModifier
    };
            
    // Pre-compiled patterns - speeding up the pattern matching
    protected Pattern              compiledPatterns[];

    /**
     * Starting with lineNumber 0 and an empty current line makes the first getToken or
     * getHeaderPart call read the first line itself.
     */
    public DECINFTokenizer()
    {
        lineColumn = 0;
        lineNumber = 0;
        currentTokenPos = 0;
        currentLine = "";
        compilePatterns();
    }
    
    public boolean hasFooter()
    {
        return hasFooter;
    }
    
    /**
     * Compiles each regex into the slot of the same index with Unicode-aware case-insensitive
     * matching, keeping compiledPatterns aligned with pattern and the constants.
     */
    public void compilePatterns()
    {
        compiledPatterns = new Pattern[pattern.length];
        for (int i = 0; i < pattern.length; i++)
        {
            compiledPatterns[i] = Pattern.compile(pattern[i], Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        }
    }

    /**
     * Both overrides are inert here: lines come through skipCommentLine, getHeaderPart and
     * readValue, and tokens come through getToken.
     */
    @Override
    public void getNextLine() throws Exception
    {
    }

    @Override
    public String getNextToken() throws Exception
    {
        return null;
    }
    
    /**
     * Skips comment and blank lines, then accepts the header only if the first match begins at
     * column 0. With currentLine "[Guids] " and guids, it returns "[Guids]", adds 7 to lineColumn
     * and leaves an empty, trimmed rest of the line. If there is no match, or the match starts
     * later in the line, it returns null and consumes nothing.
     */
    public String getToken(int token) throws Exception
    {
        String foundToken = "";
        int start = 0;
        skipCommentLine();
        // Create a matcher with an input string
        Matcher matcher = compiledPatterns[token].matcher(currentLine);
        boolean isFound = matcher.find();
        
        if(isFound && matcher.start() == start)
        {
            foundToken = matcher.group(); // the matched token
            lineColumn += (matcher.end() - matcher.start());      // advance the column by the length of the match
            currentLine = currentLine.substring(matcher.end()).trim();      
            return foundToken;
        }
        else
            return null;
    }
        
    /**
     * Reads the first line while lineNumber is still 0, then keeps reading until the current line
     * is non-empty and does not begin with '#'. A '#' after leading spaces does not count as a
     * comment here.
     */
    public void skipCommentLine()
    {
    	if(lineNumber == 0)
    	{
    		currentLine = readNextLine();	
    	}

    	while((currentLine.length() > 0 && currentLine.charAt(0) == '#') || (currentLine.length() == 0) )
        {
            currentLine = readNextLine();
        }
    }
    
    /**
     * Collects the leading comment and blank lines into a single list keyed by fileExtn and stops
     * at the first line with content, which stays in currentLine. Lines already passed over by
     * skipCommentLine are not collected, so only a call made before any getToken sees the file's
     * opening comments.
     */
    public LinkedHashMap<String, LinkedList<String>> getHeaderPart(String fileExtn)
    {
        LinkedHashMap<String, LinkedList<String>> file_map=new LinkedHashMap<String, LinkedList<String>>();
        file_map.put(fileExtn,new LinkedList<String>());
        
        if(lineNumber == 0)
        {
            currentLine = readNextLine();   
        }

        while((currentLine.length() > 0 && currentLine.startsWith("#")) || (currentLine.length() == 0))
        {
            file_map.get(fileExtn).add(currentLine);
            currentLine = readNextLine();
        }
        return file_map;
    } 
    
//  parse and read value
    public String readValue()
    {
        // Returns the current line as it stands, untrimmed and with any comment text, then
        // advances one line. On a banner line it returns null without advancing, so a loop over
        // readValue ends at the footer.
        String rvalue = currentLine;
        if(isFileFooter(rvalue))
        {
            return null;
        }
        currentLine = readNextLine();
        return rvalue;   
    }    
    
    public boolean isFileFooter(String input)
    {
        String patterns[] =
            { "(\\s*\\#\\*{70})", "(\\s*\\#\\*{2}\\s+\\*{2})",
                    "(\\s*\\#\\*{2}\\s+\\(C\\)Copyright [0-9\\-,]+ Sample Systems Ltd.\\s+\\*{2})",
                    "(\\s*\\#\\*{2}\\s+All Rights Reserved.\\s+\\*{2})",
                    "(\\s*\\#\\*{2}\\s+100 Example Road, Suite 1, Springfield, ZZ 00000\\s+\\*{2})",
                    "(\\s*\\#\\*{2}\\s+Phone: \\(555\\)-010-0000\\s+\\*{2})"
            };

        for (String regexPattern : patterns)
        {
            Pattern compiledPatern = Pattern.compile(regexPattern);
            Matcher matcher = compiledPatern.matcher(input);

            boolean isfound = matcher.find();
            if (isfound == true)
            {
                DECINFSectionEntry entryData = new DECINFSectionEntry();
                entryData.setSectionName(input);
                footer.add(entryData);
                hasFooter = true;
                return true;
            }
        }
        return false;
    }    
}
