/*
 * Reads a project file line by line through a CIFTokenizer and fills the BaseVeBProject given to
 * the constructor. parseVebFile opens the file at the project's path plus file name and calls
 * parseProjectDeclaration. That method reads the project properties first, then any number of
 * group and file sections until token 0. Tokens are matched by number, and after each section the
 * next token must be 40 or 0. The tokenizer, the project, prevLine and mpBuildProperties are
 * shared across these calls, so one parser instance handles one parse.
 */
package com.fennolio.veb.core;

import com.fennolio.veb.core.base.BaseVeBComponent;
import com.fennolio.veb.core.base.BaseVeBProject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * <code>VeBFileParser</code> class loads the VEB (CIF) file into VeBProject.
 *
 */
public class VeBFileParser{

	public static final String ENABLE_MULTI_PLATFORM_SUPPORT = "ToolsOptionsWorkspaceEnableMultiPlatformSupport";
	BaseVeBProject vebProject;
	CIFTokenizer cifTokenizer;
	private boolean isDownload = false;
	/**
	 * Maps a line number to a label for each property that needs multi-platform support while that
	 * support is off; a non-empty map ends the project properties with a thrown ParserException.
	 */
	LinkedHashMap<Integer,String> mpBuildProperties = new LinkedHashMap<Integer,String>();
	// token ids (as used by CIFTokenizer) that start the next section
	int nextTokenIndexs[] = {40, 0};
	/**
	 * Line of the last "UnKnown Grammar" message, so that several unknown tokens on one line log
	 * only one message.
	 */
	int prevLine = 0;

	public VeBFileParser(BaseVeBProject vProject) {
		vebProject = vProject;
		cifTokenizer = new CIFTokenizer();
	}

	/**
	 * Returns false when any file entry failed to load. An IOException is logged rather than
	 * thrown, so the result keeps its initial true. A ParserException with a blank file name gets
	 * this project's file path before it is rethrown.
	 */
	public boolean parseVebFile() throws Exception{
		boolean isLoadSuccess = true;
		try {

			BufferedReader bufferedReader = null;
			String filePath = vebProject.getPath()+vebProject.getFileName();
			bufferedReader = new BufferedReader(new FileReader(filePath));
			cifTokenizer.setBufferedReader(bufferedReader);
			try {
				isLoadSuccess = parseProjectDeclaration();
			} finally {
				// Closes the reader even when parsing throws.
				bufferedReader.close();
			}
				
		} catch (IOException e) {
			VeBCorePluginActivator.getDefault().logPluginError(e);
		} catch (Exception ex){
			if(ex instanceof ParserException){
				ParserException pe = (ParserException)ex;
				if(pe.getFileName().trim().length() == 0){
					pe.setFileName(vebProject.getPath()+vebProject.getFileName() );
				}
				throw pe;
			}else{
				throw ex;
			}
		}
		return isLoadSuccess;
	}

	/**
	 * The file must start with token 1, followed by the project properties. Then group sections
	 * (token 9) and file sections (token 18) may repeat in any order until token 0.
	 */
	public boolean parseProjectDeclaration() throws Exception{
		boolean loop=true;

		boolean isLoadSuccess = true;

		int tokenIndexs[] = {9, 18, 0};
		cifTokenizer.getToken(1);
		parseProjectPropertiesDeclaration();
		while(loop){
			switch(cifTokenizer.checkTokensMatch(tokenIndexs))
			{
			case 9:
				cifTokenizer.getToken(9);
				parseGroupPropertiesDeclaration();
				break;
			case 18:
				cifTokenizer.getToken(18);
				// The parse call comes before the && so each file section is still read after an
				// earlier one failed; the flag only gathers the failures.
				isLoadSuccess = parseFilesPropertiesDeclaration() && isLoadSuccess;
				break;
			case 0:
				loop = false;
				break;
			default:
				cifTokenizer.throwError(tokenIndexs);
			}
		}
		return isLoadSuccess;
	}

	/**
	 * Each known key is consumed with token 31 after it and then its value, and is stored through
	 * the matching project setter. An unrecognised token is skipped and logged until token 40 or 0
	 * ends the block. Outside the IDE, multi-platform support counts as enabled.
	 */
	public void parseProjectPropertiesDeclaration() throws Exception {
		boolean loop = true;
		int tokenIndexs[] = {2, 3, 42, 43, 5, 4, 6, 7, 10, 41, 51, 60, 61};

		
		boolean isMPEnabled = true;

		if(VeBLogger.getInstance().getIsIDE()){
			isMPEnabled = VeBCorePluginActivator.getDefault().getUIPreferenceStore().getBoolean(ENABLE_MULTI_PLATFORM_SUPPORT);
		}


		String value;
		value="";
		while(loop){
			switch(cifTokenizer.checkTokensMatch(tokenIndexs))
			{
			case 2:
				cifTokenizer.getToken(2);
				// Only token 33 is accepted as the version value; anything else raises "Expecting
				// numeric".
				cifTokenizer.getToken(31);
				if(cifTokenizer.isTokenFound(33)){
					value = cifTokenizer.getToken(33);
				}else{
					cifTokenizer.throwError("Expecting numeric");
				}
				vebProject.setVersion(value);
				break;
			case 3:
				cifTokenizer.getToken(3);
				cifTokenizer.getToken(31);
				value = readValue(cifTokenizer, false);
				vebProject.setLibPath(value);
				break;
			case 4:
				cifTokenizer.getToken(4);
				cifTokenizer.getToken(31);
				value = readValue(cifTokenizer, false);
				vebProject.setBuild(value);
				break;
			case 5:
				cifTokenizer.getToken(5);
				cifTokenizer.getToken(31);
				value = readValue(cifTokenizer, false);
				vebProject.setBuildAll(value);
				break;
			case 6:
				cifTokenizer.getToken(6);
				cifTokenizer.getToken(31);
				// Strict read: this value must be a token 36 or 48, and it is then parsed again
				// for attributes.
				value = readValue(cifTokenizer, true);
				vebProject.setSourceControl(value);
				BaseVeBProject.parseSSAttr(value, vebProject);
				break;
			case 7:
				cifTokenizer.getToken(7);
				cifTokenizer.getToken(31);
				value = readValue(cifTokenizer, false);
				
				//Include the boardflavor token only when the multi-platform support is enabled.
				if(value.contains(",") && isMPEnabled){
					// For example, "A, B" with support on gives ["A", "B"]: both names are added
					// as platform components and "A" becomes the board flavor. With support off,
					// only the line is recorded, the flavor stays unset and the alert fires after
					// the loop.
					String[] path = trimPlatformNames(value);
					List<String> platformList = new LinkedList<String>( Arrays.asList(path) );
					vebProject.addAllPlatformComponents(platformList);
					vebProject.setBoardFlavor(platformList.get(0));
				}else if(value.contains(",") && !isMPEnabled){
					mpBuildProperties.put(cifTokenizer.lineNumber, "Multiple Board Flavors");
				}else{
					vebProject.setBoardFlavor(value);
				}
				break;
			case 10:
				cifTokenizer.getToken(10);
				cifTokenizer.getToken(31);
				value = readValue(cifTokenizer, false);
				vebProject.setCleanCmd(value);
				break;
			case 51:
				cifTokenizer.getToken(51);
				cifTokenizer.getToken(31);
				value = readValue(cifTokenizer, false);
				vebProject.setProjectType(value);
				break;
			case 41:
				cifTokenizer.getToken(41);
				cifTokenizer.getToken(31);
				value = readValue(cifTokenizer, false);
				vebProject.setExecCmdLine(value);
				break;
			case 42:
				cifTokenizer.getToken(42);
				cifTokenizer.getToken(31);
				value = readValue(cifTokenizer, false);
				vebProject.setBuildLog(value);
				break;
			case 43:
				cifTokenizer.getToken(43);
				cifTokenizer.getToken(31);
				value = readValue(cifTokenizer, false);
				vebProject.setBuildDir(value);
				break;
			default:
				if(cifTokenizer.checkTokensMatch(nextTokenIndexs)!=-1){
					loop=false;
				}else{
					// A token that is not in the list and does not start the next section is
					// logged, at most once per line, and then skipped.
					if(prevLine==0 ||(prevLine!=cifTokenizer.lineNumber)){
						VeBLogger.getInstance().log("\n");
						String message = vebProject.getPath()+vebProject.getFileName()+"("+cifTokenizer.lineNumber+") : "+"UnKnown Grammar Identified"+"\n";
						VeBLogger.getInstance().log(message);
					}
					prevLine = cifTokenizer.lineNumber;
					cifTokenizer.getNextToken();
				}
			}
		}
		// Throws if any multi-platform property was seen while support was off.
		if(!mpBuildProperties.isEmpty()){
			showMPDisableAlert(mpBuildProperties);
		}
	}

	/**
	 * Reads one entry per token 36 or 48: a file name, then optionally token 31 and a value given
	 * as token 8 or 36. The value stays "" when nothing follows token 31. A leading separator is
	 * removed, so the name is relative to the project. In download mode each entry becomes a
	 * component without loading. Otherwise, load decides whether it is added, and a failure clears
	 * the result but does not stop the loop.
	 */
	public boolean parseFilesPropertiesDeclaration() throws Exception{
		boolean isLoadSuccess = true;
		String cifFileName = "";
		String value = "";
		while(cifTokenizer.isTokenFound(36) || cifTokenizer.isTokenFound(48)){
			value = "";
			if(cifTokenizer.isTokenFound(36)){
				cifFileName = cifTokenizer.getToken(36);
			}else if(cifTokenizer.isTokenFound(48)){
				cifFileName= cifTokenizer.getToken(48);
			}
			if(cifTokenizer.isTokenFound(31)){
				cifTokenizer.getToken(31);
				if(!cifTokenizer.isEndOfLineReached()){//Sometimes there is no attribute value, just nothing appears after the equal
					if (cifTokenizer.isTokenFound(8)){
						value = cifTokenizer.getToken(8);
					} else if (cifTokenizer.isTokenFound(36)){
						value = cifTokenizer.getToken(36);
					} 
				}
			}
			cifFileName = CoreUtils.formatSlashInPath(cifFileName);
			BaseVeBComponent vebComponent = this.vebProject.createVeBComponent();
			if(cifFileName.startsWith(File.separator)){
				cifFileName = cifFileName.substring(1);
			}

			if(isDownload == true)
			{
				String prjPath = "";
				String dirPath;
				// Download mode casts the project to VeBProject and the component to VeBComponent.
				// For example, "src/a.c" with no source-control path and project path "/p/" gives
				// name "a.c", dir "/p/src" and full path "/p/src/a.c", on a system whose separator
				// is "/".
				int index = cifFileName.lastIndexOf(File.separator);
				if(index != -1)
				{
					dirPath = cifFileName.substring(0, index);
					vebComponent.setFileName(cifFileName.substring(index+1));
					if(vebProject.getSsProjPath() != null)
					{
						// A source-control path is joined with "/" and no full path is set; a
						// local project path is joined with the platform separator.
						prjPath = ((VeBProject)vebProject).getSsProjPath();
						if(!prjPath.endsWith("/"))
							prjPath += "/";
					}
					else
					{
						prjPath = ((VeBProject)vebProject).getPath();
						if(!prjPath.endsWith(File.separator))
							prjPath += File.separator;
						vebComponent.setFullPath(vebProject.getPath()+cifFileName);
					}
					vebComponent.setDir(prjPath + dirPath);
				}
				else
				{
					vebComponent.setFileName(cifFileName);
					if(vebProject.getSsProjPath() != null){
						vebComponent.setDir( ((VeBProject)vebProject).getSsProjPath());
					}else{
						vebComponent.setDir(vebProject.getPath());
						vebComponent.setFullPath(vebProject.getPath()+cifFileName);
					}
				}
				((VeBComponent)vebComponent).setLocalPath(cifFileName);

				// "Private", in any case, marks the component private. A value that starts with
				// "SS:", in any case, is parsed as source-control attributes.
				if(value.equalsIgnoreCase("Private")){
					vebComponent.setIsPrivate(true);
				}else if(value!=null && value.toUpperCase().startsWith("SS:")){
					BaseVeBProject.parseSSAttr(value, vebComponent);
				}

				vebProject.addComponent(vebComponent);
			}
			else
			{
				if(vebComponent.load(vebProject.getPath() + cifFileName,value, vebProject,isDownload )){
					vebProject.addComponent(vebComponent);
				}else{
					isLoadSuccess = false;
				}
			}
		}
		// The section must be followed by token 40 or 0, which catches a quoted name that was not
		// closed.
		if(cifTokenizer.checkTokensMatch(nextTokenIndexs)==-1)
			cifTokenizer.throwError("Expecting Proper quotes");
		return isLoadSuccess;
	}

	/**
	 * Each token 38 holds a numeric group id, and its value is the group name. For example, id "3"
	 * with value "Sources" creates group "Sources" with id 3 unless a group with that trimmed name
	 * already exists. A non-numeric id is logged and reported as "Number Format Error".
	 */
	public void parseGroupPropertiesDeclaration() throws Exception {
		String groupName = "";
		String groupValue = "";

		// A quoted token may not open a group section.
		if(cifTokenizer.isTokenFound(36) || cifTokenizer.isTokenFound(48)){
			cifTokenizer.throwError("Unexpected Token \" or '");
		}

		while(cifTokenizer.isTokenFound(38)){
			groupName = cifTokenizer.getToken(38);
			if(cifTokenizer.isTokenFound(31)){
				cifTokenizer.getToken(31);
				if(!cifTokenizer.isEndOfLineReached()){
					groupValue = readValue(cifTokenizer, false);
				}
				if(groupName.trim().length()>0){
					try{
						if(vebProject.findGroup(groupValue.trim()) == null){
							vebProject.addGroup(vebProject.createVeBGroup(groupValue.trim(), Integer.parseInt(groupName.trim())));
						}
					}catch(NumberFormatException nfe){
						VeBCorePluginActivator.getDefault().logPluginError(nfe);
						cifTokenizer.throwError("Number Format Error");
					}
				}
			}
		}
		if(cifTokenizer.checkTokensMatch(nextTokenIndexs)==-1){
			cifTokenizer.throwError("Expecting =");
		}
	}

	public CIFTokenizer getCifTokenizer() {
		return cifTokenizer;
	}

	public void setCifTokenizer(CIFTokenizer cifTokenizer) {
		this.cifTokenizer = cifTokenizer;
	}

	/**
	 * Get the next token in the file and make sure its a valid string.
	 * 
	 * @param cifTokenizer Tokenizer Object
	 * @param isStrict true if the string must be enclosed or false if can 
	 * 					be without quotes
	 * @throws Exception throws this exception if the token doesn't 
	 * 						match to the required string 
	 * 
	 */
	public String readValue(CIFTokenizer cifTokenizer,boolean isStrict) throws Exception {
		String value = "";
		if(cifTokenizer.isTokenFound(36)){
			value = cifTokenizer.getToken(36);
		}else if(cifTokenizer.isTokenFound(48)){
			value = cifTokenizer.getToken(48);
		} else if(!isStrict){
			if(cifTokenizer.isTokenFound(47)){
				cifTokenizer.getToken(47);
				value = cifTokenizer.getCurrentLine();
			}else if(cifTokenizer.isTokenFound(49)){
				cifTokenizer.getToken(49);
				value = cifTokenizer.getCurrentLine();
			}else{
				value = cifTokenizer.getNextToken();
				if((value.endsWith("\"")) || value.endsWith("'")){
					cifTokenizer.throwError("Token must start with \" or '");
				}
			}
		}else{
			cifTokenizer.throwError("Token must be enclosed within \" or '");
		}
		return value;
	}

	public void setDownload(boolean download)
	{
		isDownload = download;
	}

	public boolean isDownload() {
		return isDownload;
	}

	/**
	 * Splits on commas and trims each piece. " A , B" gives ["A", "B"], inner empty pieces stay
	 * ("A,,B" gives three), and trailing empty ones are dropped by split.
	 */
	private String[] trimPlatformNames(String platformNames){

		String[] platformList = platformNames.split(",");
		for(int i =0 ; i<platformList.length; i++){
			platformList[i] =  platformList[i].trim();
		}
		return platformList;
	}

	/**
	 * Always throws. The error line is the last key added to the map, because a LinkedHashMap
	 * iterates in insertion order. The message lists all recorded labels.
	 */
	private void showMPDisableAlert(LinkedHashMap<Integer,String> mpBuildProperties) throws ParserException{

		ParserException pe = new ParserException();
		pe.setFileName(vebProject.getPath()+vebProject.getFileName() );

		Iterator<Map.Entry<Integer, String>> it = mpBuildProperties.entrySet().iterator();
		Integer lineNum = 0;
		while (it.hasNext()) {

			@SuppressWarnings("rawtypes")
			Map.Entry pair = (Map.Entry)it.next();
			lineNum = (Integer) pair.getKey();
		}

		pe.setLineNumber(lineNum);
		pe.setErrorMessage("\n\nWARNING: This project contains Multi-Platform Properties: "+ mpBuildProperties.values() + ". \n" +
				"Currently, the Multi-platform support is disabled. Please enable the support from Tools -> Options -> WorkspaceTab and try again.");

		throw pe;
	}

}
