/*
 * Copies one INF file from its SDL component location into the platform output directory,
 * rewriting it line by line so it still resolves from there. processInfFile picks the component
 * and preProcessInfComponent fills the shared fields outputDir, infFilePath, relPath and bWriter.
 * processINFSections then streams the lines: comments and section headers pass through unchanged,
 * and every other line goes to processMacros. processMacros expands $(...) token, path and elink
 * macros and, inside Sources and Binaries sections, rebases file paths before writing. The path
 * helpers read those per-run fields, so they depend on preProcessInfComponent having set them
 * first, and processInfFile is synchronized to keep runs from sharing them.
 */
package com.fennolio.aptio.tools.amisdl.output;

import com.fennolio.aptio.tools.amisdl.core.AptioRepository;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessException;
import com.fennolio.aptio.tools.amisdl.objects.BaseToken;
import com.fennolio.aptio.tools.amisdl.objects.Elink;
import com.fennolio.aptio.tools.amisdl.objects.ElinkHelper;
import com.fennolio.aptio.tools.amisdl.objects.INFComponent;
import com.fennolio.aptio.tools.amisdl.objects.OutRegister;
import com.fennolio.aptio.tools.amisdl.util.MutableInteger;
import com.fennolio.veb.core.CoreUtils;
import com.fennolio.veb.core.base.BaseVeBComponent;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class INFOutputGenerator extends OutputGenerator {
	
	/**
	 * Writer for the output INF; opened and closed by preProcessInfComponent and used by every
	 * write during that call.
	 */
	private BufferedWriter bWriter = null;
	/**
	 * Prefix from the output directory back to the source INF's folder, ending in a separator,
	 * e.g. "../../Pkg/Foo/"; prepended to plain source lines.
	 */
	String relPath = "";
	/**
	 * Matches lines whose first non-blank character is '#'.
	 */
	static final String COMMENT_PATTERN = "(^(\\s)*#)";
	static final String BINARIES_SECTION_PATTERN = "(\\[Binaries(\\.\\w+)*\\])";
	/**
	 * Matches "$(" followed by word characters or '*' and ")", e.g. "$(FOO_PATH)".
	 */
	static final String MACRO_PATTERN = "(\\$\\((\\*|\\w)+\\))";
	private final static String MACRO_START = "$(";
	
	String outputDir= "";
	String infFilePath = "";
	/**
	 * True while lines of a [Binaries...] section are being read; makes lines containing '|' go
	 * through processBinarySections.
	 */
	boolean isBinarySection = false;	

	
	public INFOutputGenerator(AptioRepository aptioRepository) {
		super(aptioRepository);
	}
	
	/**
	 * Processes only the first non-excluded component whose name matches case-insensitively. It
	 * returns true even when nothing matches; failures surface as SDLProcessException instead.
	 */
	public synchronized boolean processInfFile(String infComponentName) {
		for(INFComponent infComponent : aptioRepository.getInfComponent()) {
			if(infComponent.getFlagOption(128) || 
					infComponent.getName().compareToIgnoreCase(infComponentName) !=0) {
				continue;
			}
			try{
				preProcessInfComponent(infComponent);
			}
			catch(Exception e){
				String sError =  new StringBuilder().
									append("Error occurred PreProcessing InfFile ").
									append(infComponent.getName()).
									append("\n").
									append(e.getMessage()).
									toString();	
				// Any read, write or expansion error is rethrown with the component name, pointing
				// at its SDL child file.
				throw new SDLProcessException(sError,aptioRepository.getProjectRoot()+infComponent.getSDLModel().getChild()); 
				}
			// Stops after the first match so a duplicate name is not processed twice.
			break;
		}
		return true;
	}
	void preProcessInfComponent(INFComponent infComponent) throws FileNotFoundException, IOException {
		String fileName = formatWithCorrectSeperator(infComponent.getFile_Name());
		// The first active, non-excluded out-register whose name ends in PLATFORM_DSC supplies
		// outputDir. When none matches, the value from an earlier run stays in the field.
		for(OutRegister outRegister : aptioRepository.getOutRegisters()) {
			if(outRegister.isActive() == true && !outRegister.getFlagOption(128) &&
					outRegister.getName().endsWith("PLATFORM_DSC")) {
				outputDir = outRegister.getPath();
				break;
			}
		}
		// Only the bare file name is kept, so the copy lands directly in outputDir.
		if(fileName.contains(File.separator)) {
			fileName= fileName.substring(fileName.lastIndexOf(File.separator) +1, fileName.length());
		}
		String outFile=aptioRepository.getVebProject().getPath() + outputDir + File.separator + fileName;
			File file = new File(outFile);
			// A previous copy is removed before the new one is written.
			if(file.exists()){
				file.delete();
			}
		infFilePath = formatFilePath(infComponent.getSDLModel().getChildPath(),formatWithCorrectSeperator(infComponent.getFile_Name()),
				aptioRepository.getProjectRoot());
		infFilePath = CoreUtils.formatSlashInPath(infFilePath);
		String infFile = aptioRepository.getVebProject().getPath() + infFilePath;
		// relPath starts as the INF's folder relative to the project root, or empty for an INF at
		// the root.
		if(infFilePath.contains(File.separator)) {
			relPath = infFilePath.substring(0,infFilePath.lastIndexOf(File.separator));
		}
		else {
			relPath = "";
		}
		// With the INF at "Pkg/Foo/A.inf" and outputDir "Build/Plat", relPath becomes
		// "../../Pkg/Foo/".
		relPath = getRelativePath(relPath, outputDir);
		BufferedReader bReader = new BufferedReader(new FileReader(infFile));
		try {
			bWriter = new BufferedWriter(new FileWriter(outFile));
			processINFSections(bReader,outputDir,false);
		}
		finally {
			bReader.close();
			if(bWriter != null) {
				bWriter.close();
			}
		}
		
	}

	/**
	 * Returns the rewritten line and writes it to bWriter. When replacements leave further macros,
	 * the recursive call does the writing instead.
	 */
	private String processMacros(String sData, boolean bProcessSrcPath) throws IOException {
			boolean bFoundMacro = false;
		 String sLine = sData;
		 String sValue = "";
		 Pattern pattern = Pattern.compile(MACRO_PATTERN, Pattern.COMMENTS);
		 Matcher matcher = pattern.matcher(sData);
		 while(matcher.find()){
			 bFoundMacro = true;
			 String sTokenMatch = matcher.group();
			 // Keeps only the macro name, dropping "$(" and ")".
			 sTokenMatch = sTokenMatch.substring(MACRO_START.length(),sTokenMatch.length()-1);
			 // Resolution order is token, then path, then elink. A name found as a token is never
			 // looked up as a path or elink.
			 sValue = processTokenMacro(matcher.group());
			 if(sValue.isEmpty()){
				 sValue = processPathMacro(matcher.group());
			 }
			 if(sValue.isEmpty()) {
				 	sValue = processElinkMacro(sTokenMatch);
					if(sValue != null && sValue.isEmpty()) {
						sLine = sValue;
					}	
			 }
			if(sValue != null && !sValue.isEmpty()) {
					String sOriMatch = matcher.group();
					sOriMatch = sOriMatch.substring(MACRO_START.length(),sOriMatch.length()-1);
					// '*' is escaped because the name is handed on as a regular-expression
					// fragment.
					if(sOriMatch.contains("*")) {
						sOriMatch=sOriMatch.replace("*","\\*");
					}
					 sLine = replaceMacroTokenWithValue(sLine,sOriMatch, sValue);
				}
			 
		 }
		
		 pattern = Pattern.compile(MACRO_PATTERN, Pattern.COMMENTS);
		 matcher = pattern.matcher(sLine);
		 // Values may contain macros themselves, so the line is scanned again. A null from
		 // processElinkMacro, meaning no elink has the name, ends the expansion and the line is
		 // written as it stands.
		 if(matcher.find() && sValue !=null){
			 sLine=processMacros(sLine, bProcessSrcPath);
		 }
		 else if(sLine!=null){	
			 // A source line without macros is a path relative to the INF, so relPath is
			 // prepended. Example: " Foo.c" becomes " ../../Pkg/Foo/Foo.c".
			 if(!bFoundMacro && bProcessSrcPath && (!sLine.trim().isEmpty() && 
					 !sLine.trim().matches("(^(\\s)*\\[Sources(\\.\\w+)*\\])") && !sLine.trim().matches(BINARIES_SECTION_PATTERN))){
				 if(isBinarySection && sLine.contains("|")) {
					 sLine = processBinarySections(sLine);
				 }
				 else {
					 sLine = " " + relPath + sLine.trim();
				 }
			 }
			 else if(bFoundMacro && bProcessSrcPath) {
				 if(isBinarySection && sLine.contains("|")) {
					 sLine = processBinarySections(sLine);
				 }
				 else {
					 // Expanded values are paths from the project root, so they are re-expressed
					 // relative to the INF and output directory.
					 sLine = getPathRelativeToINF(sLine);
				 }
			 }
			 // Backslashes are normalized to '/' in the written line.
			 if(sLine.contains("\\")) {
				 sLine = sLine.replace("\\","/");
			 }
			 writeToFile(bWriter,sLine);
		 }
		return sLine;
	}

	/**
	 * For a binary line such as "PE32|Bin/A.efi|*", the second '|' field is the file. It is tried
	 * first relative to the project root and then relative to the INF's folder. When neither
	 * exists, the line is returned unchanged.
	 */
	String processBinarySections(String sLine) throws IOException {
		String[] list = sLine.split("\\|");
		String reBasedPath = "";
		String infRelativeToRoot = infFilePath.substring(0,infFilePath.lastIndexOf(File.separator)+1);
		String filePath = list[1];
		if(isFileExists(aptioRepository.getVebProject().getPath() + filePath.trim())) {
			reBasedPath =getPathRelativeToINF(filePath).trim();	
		}
		else {
			if(isFileExists(aptioRepository.getVebProject().getPath() + infRelativeToRoot + filePath.trim())) {
				reBasedPath =getPathRelativeToINF(infRelativeToRoot + filePath.trim()).trim();
			}
			else {
				return sLine;
			}
		}
		// Every occurrence of the original file text in the line is replaced.
		sLine= sLine.replace(filePath, reBasedPath);
		return sLine;
	}

	boolean isFileExists(String path) {
		File file = new File(path);
		return file.exists();
	}

	/**
	 * Only lines starting with "../" or "..\" are handled; anything else yields an empty string.
	 * The getRelPath prefix is stripped and the rest is resolved under the project path. If that
	 * file exists, it is canonicalized to collapse ".." segments and prefixed again. If it does
	 * not exist, the stripped, un-prefixed text is returned.
	 */
	String computeCanonicalPath(String sLine) throws IOException {
		sLine = sLine.trim();
		String rPath = getRelPath();
		if(sLine.startsWith("..\\") || sLine.startsWith("../")) {
			// Example: outputDir "Build/Plat" gives rPath "../../", so six characters are removed.
			sLine = sLine.substring(rPath.length());
			File file = new File(aptioRepository.getVebProject().getPath() +sLine);
			if(file.exists()) {
				sLine = file.getCanonicalPath();
				sLine = sLine.substring(aptioRepository.getVebProject().getPath().length());
				sLine = rPath + sLine;
			}
		}
		else {
			return "";
		}
		return sLine;
	}

	 /**
	  * Returns one "../" per segment of outputDir, or "" when it is empty.
	  */
	 String getRelPath() {
			String rPath = "";
			if(!outputDir.isEmpty()) {
				String[] sPath = outputDir.split("\\"+File.separator);
				for(String sDir : sPath){
					rPath=rPath+".."+File.separator;
				}
				return rPath;
			}
			return rPath;
	}

	/**
	 * Input may be several newline-separated values, as elink expansion produces, and blank
	 * entries are skipped. Each file that exists under the project root is made relative to the
	 * INF's folder, prefixed with relPath and canonicalized. Other entries are kept as written.
	 * Each entry gets a leading space, plus a newline unless the input had exactly one line.
	 */
	String getPathRelativeToINF(String sLine) throws IOException {
		String[] listValues =  sLine.split("\n");
		int len = listValues.length;
		String tempValue;
		sLine = "";
		for(String string : listValues) {
			if(string.trim().isEmpty()) {
				continue;
			}
			boolean isRelativeToBuild = false;
			tempValue = string;
			String infRelativeToRoot = infFilePath.substring(0,infFilePath.lastIndexOf(File.separator)+1);
			String absolutePath = aptioRepository.getVebProject().getPath()+tempValue.trim();
			if(isFileExists(absolutePath)) {
			tempValue = BaseVeBComponent.getRelativePath(aptioRepository.getVebProject().getPath()+ infRelativeToRoot, absolutePath);
		}
		else {	
			isRelativeToBuild = true;
		 				
		}
			if(isRelativeToBuild == false) {
			tempValue = " " + relPath + tempValue.trim();
			sLine = sLine +" "+ computeCanonicalPath(tempValue) + ((len == 1) ? "" : "\n");
			} else {
				sLine = sLine +" "+string + ((len == 1) ? "" : "\n");
	
			}
		}
		return sLine;
	}

	
	/**
	 * Collects the elink's children, one per line. Names containing '$' are expanded through
	 * getTokenValue. Returns null when no elink has this name, and "" when it has no children.
	 */
	private String processElinkMacro(String sTokenMatch) {
		ElinkHelper elinkHelper = new ElinkHelper();
		List<Elink> list = new ArrayList<Elink>();
		elinkHelper.initialize(aptioRepository);
		Elink parent = null;
		String sValue = "";
		if((parent = elinkHelper.getElinkByName(sTokenMatch,false)) != null){
			 list =elinkHelper.getChidrenElinkList(parent, list);
		}
		for(Elink elink : list) {
			String elinkName = elink.getName();
		if(elinkName.contains("$")) {
			try {
				sValue = sValue + sdlProcessor.getTokenValue(elinkName, 2, new MutableInteger(200), true)+ "\n" ; 
				continue;
			}
			catch(SDLProcessException exp) {
				elinkName = elink.getName();
				String sError =  new StringBuilder().
									append("Error occurred while expanding the Elink SDL object ").
									append(elinkName).
									append("\n").
									append(exp.getMessage()).
									toString();	
				throw new SDLProcessException(sError,aptioRepository.getProjectRoot()+elinkName);
			}
		}
			// Children without '$' are used literally.
			sValue =  sValue+elinkName + "\n";
		}
		if(parent == null){
			return null;
		}
		return sValue;
	}

	/**
	 * Expands a Path object and guarantees a trailing separator, so "$(X_DIR)File.c" joins
	 * correctly. Returns "" when no Path has the name.
	 */
	private String processPathMacro(String sTokenMatch) {
		String sValue = "";
		String sPath = "";
		BaseToken bPath = null;
		sPath = sTokenMatch.substring(MACRO_START.length(),sTokenMatch.length()-1);
		if((bPath = sdlProcessor.findBaseToken(aptioRepository.getPaths(), sPath)) != null) {
			try{
			sValue = sdlProcessor.getTokenValue(sTokenMatch, bPath.getFlag(), new MutableInteger(200),true);
			}
			catch(SDLProcessException e) {
				String pathName = bPath.getName();
				String sError =  new StringBuilder().
									append("Error occurred while expanding the Path SDL Object ").
									append(pathName).
									append("\n").
									append(e.getMessage()).
									toString();	
				throw new SDLProcessException(sError,aptioRepository.getProjectRoot()+pathName);
			}
		} 
		if(sValue != null && !sValue.isEmpty() && !sValue.endsWith(File.separator)){
				sValue = sValue + File.separator;
		}
	return sValue;
	}

	/**
	 * Expands a Token object by name; returns "" when none exists.
	 */
	private String processTokenMacro(String sTokenMatch) {
		BaseToken bToken = null;
		String sValue = "";
		String sToken = "";
		sToken = sTokenMatch.substring(MACRO_START.length(),sTokenMatch.length()-1);
		if((bToken = sdlProcessor.findBaseToken(aptioRepository.getTokens(), sToken)) != null) {
			try {
				sValue = sdlProcessor.getTokenValue(sTokenMatch, bToken.getFlag(), new MutableInteger(200), true);
			}
			catch(SDLProcessException e) {
				String tokenName = bToken.getName();
				String sError =  new StringBuilder().
									append("Error occurred while expanding the Token SDL Object ").
									append(tokenName).
									append("\n").
									append(e.getMessage()).
									toString();	
				throw new SDLProcessException(sError,aptioRepository.getProjectRoot()+tokenName);
			}
		}
			return sValue;
	}
	
	/**
	 * Comment lines are copied unchanged and reported as handled, so no macro expansion happens
	 * inside them.
	 */
	private boolean processComments(String sData) throws IOException {
		boolean bRetStatus = false;
		Pattern pattern = Pattern.compile(COMMENT_PATTERN);
		Matcher matcher = pattern.matcher(sData);
		if(matcher.find()){
			writeToFile(bWriter,sData);
			bRetStatus = true;
		}
		return bRetStatus;
	}

	/**
	 * Recurses once per [Sources...] or [Binaries...] header, with path rewriting enabled. The
	 * nested call keeps reading the same reader until end of file, so every level returns only at
	 * EOF.
	 */
	private void processINFSections(BufferedReader bReader,String outputDir,boolean bProcessSrcPath) throws IOException {
		String sLine = "";
		do{
			sLine = bReader.readLine();
			if(sLine == null){
				return;
			}
			if(processComments(sLine)){
				continue;
			}
			// Any "[Name]" or "[Name.Arch...]" header is written unchanged.
			if (sLine.trim().matches("(^(\\s)*\\[\\w+(\\.\\w+)*\\])")){
				writeToFile(bWriter,sLine);
				if(sLine.trim().matches("(^(\\s)*\\[Sources(\\.\\w+)*\\])") || sLine.trim().matches(BINARIES_SECTION_PATTERN) ) { 
					if(sLine.trim().matches(BINARIES_SECTION_PATTERN)){
						isBinarySection= true;
					}
					else {
						isBinarySection = false;
					}
					processINFSections(bReader,outputDir,true);
				}
				else {
					// Other section types turn path rewriting off for the lines that follow.
					bProcessSrcPath = false;
					isBinarySection = false;
				}
			}
			else {
				processMacros(sLine,bProcessSrcPath);
			}

		}while(sLine !=null);
	}
	/**
	 * Returns Path unchanged.
	 */
	String checkFileOverride(String relPath, String fileName, String Path) {

		String overridePath = Path; 
		return overridePath;
	}
	
	/**
	 * Collects every "$(word)" occurrence. Unlike MACRO_PATTERN, this pattern does not accept '*'.
	 */
	Object [] getNextToken(String line){
		ArrayList<String> sToken = new ArrayList<>();
		 Pattern pattern = Pattern.compile("(\\$\\(\\w+\\))");
		 Matcher matcher = pattern.matcher(line);
		 while(matcher.find()) {
			 String sMatch = matcher.group();
			 sToken.add(sMatch);
		 }
		 return sToken.toArray();
	}
	
	/**
	 * Builds one "../" per segment of newPath, or "./" when it is empty, then appends originalPath
	 * and a trailing separator. Example: ("Pkg/Foo", "Build/Plat") gives "../../Pkg/Foo/".
	 */
	String  getRelativePath(String originalPath, String newPath){
		originalPath = originalPath.trim();
		String rPath = "";
		if(!newPath.isEmpty()) {
			String[] sPath = newPath.split("\\"+File.separator);
			for(String sDir : sPath){
				rPath=rPath+".."+File.separator;
			}
		}
		else {
			rPath=rPath+"."+File.separator;
		}
		rPath=rPath.concat(originalPath);
		if(!rPath.endsWith(File.separator)) {
			rPath = rPath+ File.separator;
		}
		return rPath;
	}
}
