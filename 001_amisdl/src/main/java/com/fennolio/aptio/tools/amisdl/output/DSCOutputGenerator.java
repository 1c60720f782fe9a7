/*
 * Generates a DSC platform description file from the repository's SDL objects. produceProjectDSC
 * opens the shared writer and calls populateObjectsToWrite, which sorts tokens, library mappings,
 * INF components, PCDs and eLinks into instance maps keyed by module type and architecture. It
 * then writes the sections in a fixed order: header, Defines, SkuIds, Libraries, LibraryClasses,
 * PCDs, Components, BuildOptions and a closing header. Mappings, PCDs and build options tied to
 * one component are held in componentOverrides and written inside that component's braces block by
 * writeOverridesSection. The output methods read only the filled maps, so population must come
 * first.
 */
package com.fennolio.aptio.tools.amisdl.output;

import com.fennolio.aptio.tools.amisdl.core.AptioRepository;
import com.fennolio.aptio.tools.amisdl.core.ErrorHandler;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessException;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessor;
import com.fennolio.aptio.tools.amisdl.objects.Elink;
import com.fennolio.aptio.tools.amisdl.objects.INFComponent;
import com.fennolio.aptio.tools.amisdl.objects.LibraryMapping;
import com.fennolio.aptio.tools.amisdl.objects.Pcd;
import com.fennolio.aptio.tools.amisdl.objects.Token;
import com.fennolio.aptio.tools.amisdl.util.MutableInteger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DSCOutputGenerator extends OutputGenerator{
	/**
	 * Section kind codes: outputComponents uses them to pick the header name, and
	 * findSpecificOverrides uses LIBRARY_CLASSES_TYPE, PCDS_TYPE and ELINKS_TYPE to pick which
	 * override objects to collect.
	 */
	public static final int LIBRARY_CLASSES_TYPE 	= 0;
	public static final int PCDS_TYPE 				= 1;
	public static final int ELINKS_TYPE 			= 2;
	public static final int COMPONENTS_TYPE 		= 3;
	public static final int LIBRARIES_TYPE			= 4;
	
	
	String										dscFilePath;
	AptioRepository								aptioRepository;
	/**
	 * Each key becomes one section header and its vector holds that section's lines. Lookups build
	 * a fresh key object, so entries are grouped only through the key's equals and hashCode.
	 */
	HashMap<ModuleTypeAndArchInfo, Vector<String>> componentsMap;
	HashMap<ModuleTypeAndArchInfo, Vector<String>> libraryClassesMap;
	HashMap<ModuleTypeAndArchInfo, Vector<String>> librariesMap;
	/**
	 * The outer key is the PCD type string, such as "PcdsFixedAtBuild", which becomes the section
	 * name. The inner map groups that type's lines by module type and architecture.
	 */
	HashMap<String, HashMap<ModuleTypeAndArchInfo, Vector<String>>> pcdsMap;
	HashMap<ModuleTypeAndArchInfo, Vector<Elink>> 	buildOptionsMap;
	/**
	 * Keyed by the exact section header text, such as "Defines" or "Components.X64". Entries are
	 * emitted as DEFINE lines only when a header with the identical string is written.
	 */
	HashMap<String, List<String>> 					sectionDefines;
	List<String> 									skuIds;
	/**
	 * Holds LibraryMapping, Pcd and Elink objects together. findSpecificOverrides separates them
	 * with instanceof checks.
	 */
	List<Object> 									componentOverrides;
	/**
	 * Holds "NAME\t=\tvalue" strings for tokens with no section. They are written in list order
	 * under [Defines].
	 */
	List<String>									tokenDefines;
	/**
	 * Opened in produceProjectDSC. Every output method writes through it, so they can only run
	 * after it is set.
	 */
	PrintWriter 									dscWriter;
	
	public static final String DSC_SPECIFICATION = "DSC_SPECIFICATION";
	public static final String PLATFORM_GUID = "PLATFORM_GUID";
	public static final String PLATFORM_VERSION = "PLATFORM_VERSION";
	public static final String PLATFORM_NAME = "PLATFORM_NAME";
	public static final String SKUID_IDENTIFIER = "SKUID_IDENTIFIER";
	public static final String SUPPORTED_ARCHITECTURES = "SUPPORTED_ARCHITECTURES";
	public static final String BUILD_TARGETS = "BUILD_TARGETS";
	public static final String DSC_SPEC_VALUE_DEFAULT = "0x00010005";
	public static final String DSC_SKU_ID_DEFAULT = "DEFAULT";
	/**
	 * Evaluates to "0|DEFAULT". It is used as the only SkuIds line when no SKUId eLinks exist.
	 */
	public static final String DSC_SKU_SECTION_DEFAULT = "0|" + DSC_SKU_ID_DEFAULT;	
	
	/**
	 * All collections start empty and are never cleared. Populating twice on the same instance
	 * therefore adds every entry a second time.
	 */
	public DSCOutputGenerator(AptioRepository aptioRepository){
		super(aptioRepository);
		this.aptioRepository 		= aptioRepository;
		componentsMap				= new HashMap<ModuleTypeAndArchInfo, Vector<String>>();
		libraryClassesMap			= new HashMap<ModuleTypeAndArchInfo, Vector<String>>();
		librariesMap				= new HashMap<ModuleTypeAndArchInfo, Vector<String>>();
		pcdsMap						= new HashMap<String, HashMap<ModuleTypeAndArchInfo, Vector<String>>>();
		sectionDefines				= new HashMap<String, List<String>>();
		buildOptionsMap				= new HashMap<ModuleTypeAndArchInfo, Vector<Elink>> ();
		skuIds						= new ArrayList<String>();
		componentOverrides			= new ArrayList<Object>();
		tokenDefines				= new ArrayList<String>();
	}
	/**
	 * Returns true on success. On SDLProcessException or IOException it sets error code -1, logs
	 * the problem and returns false. Population errors, such as an undefined library instance,
	 * surface here as SDLProcessException.
	 */
	boolean produceProjectDSC( String Path,String filetypeArch) {
		boolean status = true;
		dscFilePath = Path;
	
		try {
			dscWriter = new PrintWriter(new FileWriter(new File(Path)));
			// Must run before any section is written, because the output methods read only the
			// maps and lists filled here.
			populateObjectsToWrite(filetypeArch);
			outputFileHeader(dscWriter, "#");
			outputDSCDefinesSection();
			outputSkuIDSection();
			// Override blocks are attached only to Components and PCD lines. They are resolved
			// from componentOverrides, which population has already filled.
			outputComponents(librariesMap, DSCOutputGenerator.LIBRARIES_TYPE);
			outputComponents(libraryClassesMap, DSCOutputGenerator.LIBRARY_CLASSES_TYPE);
			outputPCDs();
			outputComponents(componentsMap, DSCOutputGenerator.COMPONENTS_TYPE);
			outputBuildOptionsSection();
			outputFileHeader(dscWriter, "#");
			dscWriter.flush();
			dscWriter.close();
		}
		catch (SDLProcessException e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, e.getFileName() + ": " + e.getMessage());
			status = false;
		}
		catch (IOException ioException) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "DSC File Generation Failed !");
			status = false;
		}
		finally {
			// Closing in finally also runs after a failure, so the file keeps whatever sections
			// were written before the exception.
			if (null != dscWriter) {
				dscWriter.close();
			}
		}
		return status;
	}
	
	public void populateObjectsToWrite(String filetypeArch) {
		populateLibraryClasses();
		populateComponents(filetypeArch);
		populatePCDs();
		populateBuildOptionsAndSkuIds();
		populateDSCDefines();
	}
	
	/**
	 * For each token with flag option 2048 that is not overridden, builds "NAME\t=\tvalue". The
	 * value is resolved through sdlProcessor.getTokenValue and falls back to the raw value if
	 * resolution throws. Tokens with a non-blank section go to sectionDefines under that section
	 * name; the rest go to tokenDefines. For example, a token with section "Components.X64" later
	 * appears as a DEFINE line right after the [Components.X64] header.
	 */
	private void populateDSCDefines() {
		String tokenFormatted = "";
		String tokenValue = "";
		List<Token> tokenList = aptioRepository.getTokens();
		for (Token objToken : tokenList) {
			// Reset for each token so a blank value yields "NAME\t=\t" instead of the previous
			// token's value.
			tokenValue = "";
			if (objToken.getFlagOption(2048) == true  && checkIsOverridden(objToken) == false) {
				try {
					// For Token with Section Attribute, the Defaults should be resolved. So we need the value from SDLProcessor
					if (null != objToken.getValue() && objToken.getValue().trim().length() > 0) {
						tokenValue = sdlProcessor.getTokenValue(objToken.getValue(), objToken.getFlag(), new MutableInteger(200));
					}
					tokenFormatted = objToken.getName() + "\t=\t" + tokenValue;
				}
				// If there are any SDL Process Errors with the value from SDLProcessor, use Token Value
				catch (SDLProcessException sdlException) {
					tokenFormatted = objToken.getName() + "\t=\t" + objToken.getValue();
				}
				// For Token Section Specific, map the Token defines to its Section
				if (null != objToken.getSection() && objToken.getSection().trim().length() != 0) {
					List<String> sectionDefineEntries = sectionDefines.get(objToken.getSection());
					if (null == sectionDefineEntries) {
						sectionDefineEntries = new ArrayList<String>();	
					}
					sectionDefineEntries.add(tokenFormatted);
					// The put is needed because the list may have just been created above and is
					// not yet in the map.
					sectionDefines.put(objToken.getSection(), sectionDefineEntries);
				}
				else {
					tokenDefines.add(tokenFormatted);
				}
			}
		}
	}
	
	/**
	 * Turns each mapping that is not overridden into a "ClassName|infPath" line keyed by the
	 * mapping's types and arcs. A mapping whose instance is not a known INF component throws
	 * SDLProcessException, which aborts the whole DSC generation.
	 */
	private void populateLibraryClasses(){
		String compFilePath = "";
		List<LibraryMapping> libraryMappings = aptioRepository.getLibraryMappings();
		for (LibraryMapping libMap : libraryMappings) {
			compFilePath = "";
			if (checkIsOverridden(libMap)) {
				continue;
			}
			// Mappings that override a component are written in that component's override block
			if (null != libMap.getOverridingComponent()) {
				componentOverrides.add(libMap);
				continue;
			}
			
			INFComponent infComp = aptioRepository.findINFComponent(libMap.getInstanceName(), null);
			if (null == infComp) {
				String sErrMsg = "INFComponent " + libMap.getInstanceName() + " referred by LibraryMapping class"
						+ " " + libMap.getName() + " is not defined.\n";
				sdlLogger.log(sErrMsg, aptioRepository.getProjectRoot() + libMap.getSDLModel().getChild(), libMap.getLineNumber());
				throw new SDLProcessException(sErrMsg, aptioRepository.getProjectRoot() + libMap.getSDLModel().getChild());
			}
			String infFileName = infComp.getFile_Name();
			// If the component is Pre-Process, INF location need not be retrieved from SDLData folder since INF is stored in the package
			if (infComp.isPre_Process() && (infFileName.contains("/") || infFileName.contains("\\"))) {
				infFileName = infFileName.replace("\\", "/");
				infFileName = infFileName.substring(infFileName.lastIndexOf("/")+1);
			}
			compFilePath = formatFilePath(aptioRepository.getPathOfINFComponent(infComp), infFileName,
					aptioRepository.getProjectRoot());
			compFilePath = libMap.getName() + "|" + compFilePath;
			addComponentToMap(compFilePath, libMap.getSupported_Types(), libMap.getSupported_Arcs(), libraryClassesMap);
		}

	}
	
	/**
	 * Places each component that is not overridden into librariesMap or componentsMap as a path
	 * line. filetypeArch decides which architecture, and therefore which Components section, it
	 * lands under. A filetypeArch matching none of the branches below adds nothing to
	 * componentsMap.
	 */
	private void populateComponents(String filetypeArch){
		String compFilePath = "";
		List<INFComponent> infComponents = aptioRepository.getInfComponent();
		
		for (INFComponent infComp : infComponents) {
			if (checkIsOverridden(infComp)) {
				continue;
			}
			// Non-EDK components with a LibraryMapping are already listed as LibraryClasses
			if (!infComp.isEDK_Module() && (null != aptioRepository.getAssociatedLibraryMapping(infComp))) {
				continue;
			}
			String sdlPath = aptioRepository.getPathOfINFComponent(infComp);
			// If the component is Pre-Process, INF location need not be retrieved from SDLData folder since INF is stored in the package
			if (infComp.isPre_Process()) {
				// Pre-process path: after formatWithCorrectSeperator, the text after the last
				// File.separator is joined to sdlPath directly rather than through formatFilePath.
				compFilePath = formatWithCorrectSeperator(infComp.getFile_Name()).trim();
				if (compFilePath.contains(File.separator)) {
					compFilePath = compFilePath.substring(compFilePath.lastIndexOf(File.separator) + 1);	
				}
				compFilePath = sdlPath + File.separator + compFilePath;
			}
			else {
				compFilePath = formatFilePath(sdlPath, infComp.getFile_Name(), aptioRepository.getProjectRoot());
			}
			// Both comparisons test the whole types string. Only exactly "LIBRARY" on an EDK
			// module, or exactly that full type list in that order, ignoring case, goes to
			// Libraries. A subset or a different order goes to the Components branch.
			if ((infComp.isEDK_Module() && infComp.getSupported_Types().equalsIgnoreCase("LIBRARY"))
					|| infComp.getSupported_Types().equalsIgnoreCase("BASE|DXE_CORE|DXE_DRIVER|DXE_RUNTIME_DRIVER|DXE_SAL_DRIVER|DXE_SMM_DRIVER|PEI_CORE|PEIM|SEC|UEFI_APPLICATION|UEFI_DRIVER")) {
				// EDK library modules and components supporting all module types are listed as Libraries
				addComponentToMap(compFilePath, infComp.getSupported_Types(), infComp.getSupported_Arcs(), librariesMap);
			}
			/*
			* Other components are listed as Components based on the file's architecture.
			*/
			else {
				/*
				* IA32_PLATFORM_DSC only list components with Arch=IA32
				*/
				if (filetypeArch.equalsIgnoreCase("IA32_PLATFORM_DSC")) {
					collectINFCompBasedOnArch(compFilePath,"IA32", infComp, filetypeArch);
				}
				/*
				* IPF_PLATFORM_DSC only list components with Arch=IPF
				*/
				else if (filetypeArch.equalsIgnoreCase("IPF_PLATFORM_DSC")) {
					collectINFCompBasedOnArch(compFilePath, "IPF", infComp,filetypeArch);
				}
				/*
				* EBC_PLATFORM_DSC only list components with Arch=EBC
				*/
				else if (filetypeArch.equalsIgnoreCase("EBC_PLATFORM_DSC")) {
					collectINFCompBasedOnArch(compFilePath, "EBC", infComp,filetypeArch);
				}
				/*
				* ARM_PLATFORM_DSC only list components with Arch=ARM
				*/
				else if (filetypeArch.equalsIgnoreCase("ARM_PLATFORM_DSC")) {
					collectINFCompBasedOnArch(compFilePath, "ARM", infComp,filetypeArch);
				}
				/*
				* AARCH64_PLATFORM_DSC only list components with Arch=AARCH64
				*/
				else if (filetypeArch.equalsIgnoreCase("AARCH64_PLATFORM_DSC")) {
					collectINFCompBasedOnArch(compFilePath, "AARCH64", infComp,filetypeArch);
				}
				/*
		    	* X64_PLATFORM_DSC list components with Arch=IA32 or X64
		    	*/
				else if (filetypeArch.equalsIgnoreCase("X64_PLATFORM_DSC")) {
					// PEIM, PEI_CORE and SEC components are filed under IA32. Any other non-empty
					// types string is filed under X64. Null or empty types are not collected in
					// this mode.
					if (null != infComp.getSupported_Types() && !infComp.getSupported_Types().isEmpty() && 
						(infComp.getSupported_Types().equalsIgnoreCase("PEIM") || 
								infComp.getSupported_Types().equalsIgnoreCase("PEI_CORE") || 
								infComp.getSupported_Types().equalsIgnoreCase("SEC")))
					collectINFCompBasedOnArch(compFilePath, "IA32", infComp,filetypeArch);
					else if (null != infComp.getSupported_Types() && !infComp.getSupported_Types().isEmpty() && 
							(!infComp.getSupported_Types().equalsIgnoreCase("PEIM") || 
									!infComp.getSupported_Types().equalsIgnoreCase("PEI_CORE") || 
									!infComp.getSupported_Types().equalsIgnoreCase("SEC")))
					collectINFCompBasedOnArch(compFilePath, "X64", infComp,filetypeArch);
				} else if (filetypeArch.equalsIgnoreCase("PLATFORM_DSC")) {
					// Plain PLATFORM_DSC applies no architecture filter and uses an empty module
					// type. The section header therefore depends only on the component's arcs.
					addComponentToMap(compFilePath, "", infComp.getSupported_Arcs(), componentsMap);
				}
			}
		}
	}
	
	/**
	 * Collects PCDs that have flag option 2048 and are not overridden. Those with an override
	 * target go to componentOverrides. The rest become PCD lines grouped first by type string,
	 * then by supported types and arcs.
	 */
	private void populatePCDs() {
		String pcdString = "";
		HashMap<ModuleTypeAndArchInfo, Vector<String>> pcdObjsMap;
		List<Pcd> pcds = aptioRepository.getPcd();
		for (Pcd pcdObj : pcds) {
			if ((pcdObj.getFlagOption(2048) == false) || checkIsOverridden(pcdObj)) {
				continue;
			}
			// PCDs that override a component are written in that component's override block
			if (null != pcdObj.getOverride() && !pcdObj.getOverride().isEmpty()) {
				componentOverrides.add(pcdObj);
				continue;
			}
			
			String pcdType = pcdObj.getTypeAsString();
			pcdObjsMap = pcdsMap.get(pcdType);
			if (null == pcdObjsMap) {
				pcdObjsMap = new HashMap<ModuleTypeAndArchInfo, Vector<String>>();
			}
			ModuleTypeAndArchInfo moduleInfo = new ModuleTypeAndArchInfo();
			moduleInfo.setModuleType(pcdObj.getSupported_Types());
			moduleInfo.setArchInfo(pcdObj.getSupported_Arcs());
			// Get PCD Strings for the Module Type
			Vector<String> pcdStrings = pcdObjsMap.get(moduleInfo);
			if (null == pcdStrings) {
				pcdStrings = new Vector<String>();
			}
			// May throw SDLProcessException for a pointer PCD whose length is 0, which ends
			// population.
			pcdString = getPCDString(pcdObj);
			pcdStrings.add(pcdString);
			pcdObjsMap.put(moduleInfo, pcdStrings);
			pcdsMap.put(pcdType, pcdObjsMap);
		}
	}
	
	/**
	 * Fills skuIds and buildOptionsMap from eLinks with flag option 4096 that are not overridden.
	 * The default SKU line is added only when no SKUId eLinks exist at all. If some exist but all
	 * are filtered out, [SkuIds] is written with no entries.
	 */
	private void populateBuildOptionsAndSkuIds() {
		List<Elink> eLinks = sdlProcessor.getElinkHelper().getElinksByType("SKUId");
		// If no SKUId is set, the Default SkuId will be added
		if (eLinks.size() == 0) {
			skuIds.add(DSC_SKU_SECTION_DEFAULT);
		}
		for (Elink elinkObj : eLinks) {
			if ((elinkObj.getFlagOption(4096) == false) || checkIsOverridden(elinkObj)) {
				continue;
			}
			// The eLink's name is written as a SkuIds line exactly as it stands.
			skuIds.add(elinkObj.getName());
		}
		
		eLinks = sdlProcessor.getElinkHelper().getElinksByType("BuildOptions");
		for (Elink elinkObj : eLinks) {
			if ((elinkObj.getFlagOption(4096) == false) || checkIsOverridden(elinkObj)) {
				continue;
			}
			// Build options that override a component are written in that component's override block
			if (null != elinkObj.getOverridingComponent()) {
				componentOverrides.add(elinkObj);
				continue;
			}
			// Build options are grouped by the eLink's own supported types and arcs. Each group
			// later becomes one [BuildOptions...] section.
			addElinkToMap(elinkObj, elinkObj.getSupported_Types(), elinkObj.getSupported_Arcs(), buildOptionsMap);
		}
	}
	
	/**
	 * Writes [Defines], then the tokenDefines lines, then default lines for DSC_SPECIFICATION and
	 * SKUID_IDENTIFIER when those tokens are absent. It throws SDLProcessException when any
	 * mandatory token is missing. Mandatory tokens reach the output only through tokenDefines, so
	 * they appear only when they carry flag option 2048.
	 */
	private void outputDSCDefinesSection() {
		Token tokenToWrite = null;
		String tokenFormatted = "";
		dscWriter.write("[" + "Defines" + "]");
		
		// PLATFORM_NAME is looked up first because its "NAME\t=\t" prefix is needed to recognise
		// its line in the loop below.
		tokenToWrite = (Token)SDLProcessor.findInList(aptioRepository.getTokens(), PLATFORM_NAME);
		if (null == tokenToWrite) {
			throw new SDLProcessException(PLATFORM_NAME + " Token is not defined in the project.\nThis attribute is mandatory for DSC generation", "");
		}
		tokenFormatted = tokenToWrite.getName() + "\t=\t";
		for (String nameValue : tokenDefines) {
			// When an input file is given, the Platform Name value gets special formatting
			if (null != PlatformOutputGenerator.getInputFileName() && nameValue.startsWith(tokenFormatted)) {
				String strValue = nameValue.substring(tokenFormatted.length());
				// If string value contains trailing spaces, remove them.
				strValue = strValue.trim();
				StringBuilder underScoreSb = new StringBuilder();
				// Pad the value with underscores up to 16 characters
				for (int toPrepend = strValue.length(); toPrepend < 16; toPrepend++) {
					underScoreSb.append('_');
				}
				nameValue = tokenFormatted + strValue + underScoreSb;
			}
			dscWriter.write("\n  " + nameValue);
		}
		tokenToWrite = (Token)SDLProcessor.findInList(aptioRepository.getTokens(), DSC_SPECIFICATION);
		if (null == tokenToWrite)
			dscWriter.write("\n  " + DSC_SPECIFICATION + "\t=\t" + DSC_SPEC_VALUE_DEFAULT);
		
		tokenToWrite = (Token)SDLProcessor.findInList(aptioRepository.getTokens(), PLATFORM_GUID);
		if (null == tokenToWrite)
			throw new SDLProcessException(PLATFORM_GUID + " Token is not defined in the project.\nThis attribute is mandatory for DSC generation", "");
		
		tokenToWrite = (Token)SDLProcessor.findInList(aptioRepository.getTokens(), PLATFORM_VERSION);
		if (null == tokenToWrite)
			throw new SDLProcessException(PLATFORM_VERSION + " Token is not defined in the project.\nThis attribute is mandatory for DSC generation", "");
		
		tokenToWrite = (Token)SDLProcessor.findInList(aptioRepository.getTokens(), PLATFORM_NAME);
		if (null == tokenToWrite)
			throw new SDLProcessException(PLATFORM_NAME + " Token is not defined in the project.\nThis attribute is mandatory for DSC generation", "");
		
		tokenToWrite = (Token)SDLProcessor.findInList(aptioRepository.getTokens(), SKUID_IDENTIFIER);
		if (null == tokenToWrite)
			dscWriter.write("\n  " + SKUID_IDENTIFIER + "\t=\t" + DSC_SKU_ID_DEFAULT);
		
		tokenToWrite = (Token)SDLProcessor.findInList(aptioRepository.getTokens(), SUPPORTED_ARCHITECTURES);
		if (null == tokenToWrite)
			throw new SDLProcessException(SUPPORTED_ARCHITECTURES + " Token is not defined in the project.\nThis attribute is mandatory for DSC generation", "");
		
		tokenToWrite = (Token)SDLProcessor.findInList(aptioRepository.getTokens(), BUILD_TARGETS);
		if (null == tokenToWrite)
			throw new SDLProcessException(BUILD_TARGETS + " Token is not defined in the project.\nThis attribute is mandatory for DSC generation", "");
		
		// Add Defines which are specific to Defines Section specified by the user
		outputSectionSpecificDefines("Defines");
	}
	
	/**
	 * Writes a blank line and then "  DEFINE NAME\t=\tvalue" lines for the section. Nothing is
	 * written unless the section string matches a sectionDefines key exactly.
	 */
	public void outputSectionSpecificDefines(String section) {
		List<String> sectionDefineEntries = sectionDefines.get(section);
		if (null != sectionDefineEntries) {
			dscWriter.write("\n");
			for (String nameValue : sectionDefineEntries) {
				dscWriter.write("\n  DEFINE " + nameValue);
			}
		}
	}
	
	/**
	 * Writes one header per key that has a non-empty list, followed by that section's defines and
	 * its entries. Keys are walked in HashMap order, not insertion order. Only LibraryClasses
	 * headers include the module type; Libraries and Components pass "", so architecture alone
	 * splits them.
	 */
	public void outputComponents(HashMap<ModuleTypeAndArchInfo, Vector<String>> mapToWrite, int sectionType){
		String sectionHeader;
		Iterator<ModuleTypeAndArchInfo> moduleTypeIterator = mapToWrite.keySet().iterator();
		ModuleTypeAndArchInfo moduleInfo;
		Vector<String> compList;
		
		while (moduleTypeIterator.hasNext()) {
			moduleInfo = moduleTypeIterator.next();
			compList = mapToWrite.get(moduleInfo);
			if (null != compList && 0 < compList.size()) {
				sectionHeader = "";
			
				if (sectionType == LIBRARY_CLASSES_TYPE) {
					sectionHeader = getSectionHeaderString("LibraryClasses", moduleInfo.getArchInfo(),
															moduleInfo.getModuleType());
				}
				else if (sectionType == LIBRARIES_TYPE) {
					sectionHeader = getSectionHeaderString("Libraries", moduleInfo.getArchInfo(),
														"");
				}
				else {
					sectionHeader = getSectionHeaderString("Components", moduleInfo.getArchInfo(),
														"");
				}
				dscWriter.write("\n\n[" + sectionHeader + "]");
				// Add Defines which are specific to a Section specified by the user
				outputSectionSpecificDefines(sectionHeader);
				for (String compPath : compList) {
					dscWriter.write("\n  " + compPath);
					// Only Components entries get an override block; Libraries and LibraryClasses
					// lines never do.
					if (sectionType == COMPONENTS_TYPE) {
						writeOverridesSection(compPath);
					}
				}
			}
		}
	}
	
	/**
	 * Writes one section per PCD type and module/arch key, using the type string as the section
	 * name, for example [PcdsFixedAtBuild.X64]. PCD lines are not indented. Each line is also
	 * passed to writeOverridesSection, which looks up the text after the first '|' as an INF path
	 * and adds nothing when no INF matches.
	 */
	public void outputPCDs() {
		String sectionHeader;
		Iterator<String> pcdTypeIterator = pcdsMap.keySet().iterator();
		Iterator<ModuleTypeAndArchInfo> moduleTypeIterator; 
		HashMap<ModuleTypeAndArchInfo, Vector<String>> pcdObjsMap;
		ModuleTypeAndArchInfo moduleInfo; 
		Vector<String> pcdList; 
		String pcdType; 
		
		while (pcdTypeIterator.hasNext()) {
			pcdType = pcdTypeIterator.next();
			//Get PCDs based Type 
			pcdObjsMap = pcdsMap.get(pcdType);
			moduleTypeIterator = pcdObjsMap.keySet().iterator();
			while (moduleTypeIterator.hasNext()) {
				moduleInfo = moduleTypeIterator.next();
				// Get PCDs based on moduleinfo
				pcdList = pcdObjsMap.get(moduleInfo);
				if (null != pcdList && 0 < pcdList.size()) {
					sectionHeader = getSectionHeaderString(pcdType, moduleInfo.getArchInfo(), moduleInfo.getModuleType());
					dscWriter.write("\n\n[" + sectionHeader + "]");
					// Add Defines which are specific to a Section specified by the user
					outputSectionSpecificDefines(sectionHeader);
					for (String pcdString : pcdList) {
						dscWriter.write("\n" + pcdString);
						writeOverridesSection(pcdString);
					}
				}
			}
		}
	}

	/**
	 * Always writes the [SkuIds] header, even when skuIds is empty.
	 */
	private void outputSkuIDSection() {
		dscWriter.write("\n\n[" + "SkuIds" + "]");
		for (String skuId : skuIds) {
			dscWriter.write("\n  " + skuId);
		}
		dscWriter.write("\n");
	}
	/**
	 * Each option is written as "name = " followed by getElinkOutputByType's text. As with the
	 * other sections, headers come in HashMap key order.
	 */
	public void outputBuildOptionsSection(){
		String sectionHeader;
		Iterator<ModuleTypeAndArchInfo> moduleTypeIterator = buildOptionsMap.keySet().iterator();
		ModuleTypeAndArchInfo moduleInfo;
		Vector<Elink> elinkList;
		
		while (moduleTypeIterator.hasNext()) {
			moduleInfo = moduleTypeIterator.next();
			elinkList = buildOptionsMap.get(moduleInfo);
			if (null != elinkList && 0 < elinkList.size()) {
				sectionHeader = "";
			
				sectionHeader = getSectionHeaderString("BuildOptions", moduleInfo.getArchInfo(),
														moduleInfo.getModuleType());
				dscWriter.write("\n\n[" + sectionHeader + "]");
				// Add Defines which are specific to a Section specified by the user
				outputSectionSpecificDefines(sectionHeader);
				for (Elink buildOption : elinkList) {
					dscWriter.write("\n  " + buildOption.getName() + " = " + getElinkOutputByType(buildOption));
				}
			}
		}
	}

	/**
	 * Adds the path to the key's list, creating the list when needed. The same path added twice
	 * appears twice, because no duplicates are removed.
	 */
	private void addComponentToMap(String compPath, String moduleType, String archInfo, HashMap<ModuleTypeAndArchInfo, Vector<String>> mapToAdd){
		ModuleTypeAndArchInfo moduleInfo;
		
		moduleInfo = new ModuleTypeAndArchInfo();
		moduleInfo.setModuleType(moduleType);
		moduleInfo.setArchInfo(archInfo);
		Vector<String> fileList = mapToAdd.get(moduleInfo);
		if (null == fileList) {
			fileList = new Vector<String>();
		}
		fileList.add(compPath);
		mapToAdd.put(moduleInfo, fileList);
	}
	
	/**
	 * Same get-or-create-then-put pattern as addComponentToMap, but it stores Elink objects so
	 * their output can be formatted later.
	 */
	private void addElinkToMap(Elink elinkObj, String moduleType, String archInfo, HashMap<ModuleTypeAndArchInfo, Vector<Elink>> mapToAdd) {
		ModuleTypeAndArchInfo moduleInfo;
		moduleInfo = new ModuleTypeAndArchInfo();
		moduleInfo.setModuleType(moduleType);
		moduleInfo.setArchInfo(archInfo);
		Vector<Elink> elinkObjList = mapToAdd.get(moduleInfo);
		if (null == elinkObjList) {
			elinkObjList = new Vector<Elink>();
		}
		elinkObjList.add(elinkObj);
		mapToAdd.put(moduleInfo, elinkObjList);		
	}
	
	/**
	* Override Section with its INF Property and Subobjects are written out matching its INF Path
	* 
	* @param infPath	INF path, optionally prefixed with "Name|"
	*/
	private void writeOverridesSection(String infPath) {
		// Use File.separator since the INF Path is same as what the SDL Generator generated
		String infName = infPath;
		// The "Name|" prefix is stripped only when text follows the bar. For example,
		// "Foo|Pkg/Foo.inf" becomes "Pkg" + File.separator + "Foo.inf", while "Foo|" stays
		// unchanged and is looked up as is.
		infName = infName.replace("/", File.separator);
		if ((infName.indexOf("|") != -1) && ((infName.indexOf("|") + 1) < infName.length())) {
			infName = infName.substring(infName.indexOf("|") + 1, infName.length());
		}
		// Return if no INFComponent matches the path
		INFComponent infComponent = aptioRepository.findINFComponentByPath(infName);
		if (null == infComponent) {
			return;
		}
		List<Object> libMapObjs = findSpecificOverrides(infComponent.getName(), infComponent.getPackage(),
				DSCOutputGenerator.LIBRARY_CLASSES_TYPE);
		List<Object> pcdObjs = findSpecificOverrides(infComponent.getName(), infComponent.getPackage(),
				DSCOutputGenerator.PCDS_TYPE);
		List<Object> elinkObjs = findSpecificOverrides(infComponent.getName(), infComponent.getPackage(),
				DSCOutputGenerator.ELINKS_TYPE);
		String srcOverrideProperty = infComponent.getSrc_Override_Path();
		
		// The " {" block is opened only when there is at least one override or a source override
		// path. Otherwise the entry line is left bare.
		if ((libMapObjs.size() > 0) ||
			(pcdObjs.size() > 0) ||
			(elinkObjs.size() > 0) ||
			(null != srcOverrideProperty && srcOverrideProperty.trim().length() > 0)) {
			dscWriter.write(" {\n");
			// Write Source Override Property if any
			if (null != srcOverrideProperty && srcOverrideProperty.trim().length() > 0) {
				dscWriter.write("    <SOURCE_OVERRIDE_PATH>\n");
				dscWriter.write("      " + srcOverrideProperty + "\n\n");
			}
			if (libMapObjs.size() > 0) {
				dscWriter.write("    <LibraryClasses>\n");
				for (Object obj : libMapObjs) {
					String compFilePath = "";
					LibraryMapping libMap = (LibraryMapping)obj;
					// If the instance cannot be found, the line is written as "ClassName|" with an
					// empty path; no error is raised here.
					INFComponent infComp = aptioRepository.findINFComponent(libMap.getInstanceName(), null);
					if (null != infComp) {
						String infFileName = infComp.getFile_Name();
						// If the component is Pre-Process, INF location need not be retrieved from SDLData folder since INF is stored in the package
						if (infComp.isPre_Process() && (infFileName.contains("/") || infFileName.contains("\\"))) {
							infFileName = infFileName.replace("\\", "/");
							infFileName = infFileName.substring(infFileName.lastIndexOf("/")+1);
						}
						compFilePath = formatFilePath(aptioRepository.getPathOfINFComponent(infComp), infFileName,
								aptioRepository.getProjectRoot());	
					}
					compFilePath = libMap.getName() + "|" + compFilePath;
					dscWriter.write("      " + compFilePath + "\n");
				}
			}
			
			// PCD overrides are grouped under these three types in this order. Override PCDs of
			// any other type are collected but not written in the block.
			writePCDOverrides(pcdObjs, "PcdsFixedAtBuild");
			writePCDOverrides(pcdObjs, "PcdsFeatureFlag");
			writePCDOverrides(pcdObjs, "PcdsPatchableInModule");
			
			if (elinkObjs.size() > 0) {
				// No newline after the header. Each option begins with its own "\n". The PCD lines
				// end without one, so the header then starts a new line.
				dscWriter.write((pcdObjs.isEmpty() ? "" : "\n") + "    <BuildOptions>");
				for (Object obj : elinkObjs) {
					Elink buildOption = (Elink)obj;
					dscWriter.write("\n      " + buildOption.getName() + " = ");
					List<Elink> childElinks = buildOption.getChildList();
					for (Elink childElink : childElinks) {
						// Children with flag option 128 are skipped. The rest are appended with a
						// leading space, giving "NAME =  A B" with two spaces before the first
						// child.
						if (childElink.getFlagOption(128) == true) {
							continue;
						}
						dscWriter.write(" " + childElink.getName());
					}
				}
			}
			dscWriter.write("\n  }");
		}
	}
	
	/**
	* This Method is used to write Section for PCD Overrides section
	* @param pcdObjs	PCD override objects
	* @param pcdType	PCD type whose entries are written
	*/
	private void writePCDOverrides(List<Object> pcdObjs, String pcdType) {
		if (pcdObjs.size() > 0) {
			boolean isHeaderWritten = false;
			for (Object obj : pcdObjs) {
				String pcdString = "";
				Pcd pcd = (Pcd)obj;
				if (pcd.getTypeAsString().equalsIgnoreCase(pcdType)) {
					if (!isHeaderWritten) {
						dscWriter.write("\n    <" + pcdType + ">"); 
						isHeaderWritten = true;	
					}
					pcdString = getPCDString(pcd);
					dscWriter.write("\n      " + pcdString);
				}
			}
		}		
	}
	
	/**
	 * To find Overrides specific to a INF given by its name and package and the type.
	 * 
	 * @param 	String		INF Name
	 * @param	String		Package name
	 * @param	int			Type [0 - Library, 1 - PCD, 2 - Elink]
	 * @return	List		List of objects specific to an Type
	 */
	private List<Object> findSpecificOverrides(String infName, String infPkgName, int type) {
		LibraryMapping libMap;
		Pcd pcdObj;
		Elink elinkObj;
		List<Object> objs = new ArrayList<Object>();
		switch (type) {
			case DSCOutputGenerator.LIBRARY_CLASSES_TYPE:
				for (Object obj : componentOverrides) {
					if (obj instanceof LibraryMapping) {
						libMap = (LibraryMapping)obj;
						String overridingComponent = libMap.getOverridingComponent();
						String sPkgName = "";
						if ((null != overridingComponent) && !overridingComponent.isEmpty() && overridingComponent.contains(".")) {
							sPkgName = overridingComponent.substring(0, overridingComponent.indexOf('.'));
							overridingComponent = overridingComponent.substring(overridingComponent.indexOf('.') + 1);
						}
						// If both the Definition and Declaration doesn't have package, treat them as same, else skip
						if (((null == infPkgName || infPkgName.isEmpty()) && (null == sPkgName || sPkgName.isEmpty())) ||
							(null != infPkgName && infPkgName.equalsIgnoreCase(sPkgName))) {
							if ((null != infName) && (infName.equalsIgnoreCase(overridingComponent))) {
								objs.add(libMap);
							}
						}
					}
				}
				break;
			case DSCOutputGenerator.PCDS_TYPE:
				for (Object obj : componentOverrides) {
					if (obj instanceof Pcd) {
						pcdObj = (Pcd)obj;
						String overridingComponent = pcdObj.getOverride();
						String pkgName = "";
						if ((null != overridingComponent) && !overridingComponent.isEmpty() && overridingComponent.contains(".")) {
							pkgName = overridingComponent.substring(0, overridingComponent.indexOf('.'));
							overridingComponent = overridingComponent.substring(overridingComponent.indexOf('.') + 1);
						}
						// If both the Definition and Declaration doesn't have package, treat them as same, else skip
						if (((null == infPkgName || infPkgName.isEmpty()) && (null == pkgName || pkgName.isEmpty())) ||
							(null != infPkgName && infPkgName.equalsIgnoreCase(pkgName))) {
							if ((null != infName) && (infName.equalsIgnoreCase(overridingComponent))) {
								objs.add(pcdObj);
							}
						}
					}
				}
				break;
			case DSCOutputGenerator.ELINKS_TYPE:
				for (Object obj : componentOverrides) {
					if (obj instanceof Elink) {
						elinkObj = (Elink)obj;
						if ((null != infName) && (infName.equalsIgnoreCase(elinkObj.getOverridingComponent()))) {
							objs.add(elinkObj);
						}
					}
				}
				break;
		}
		return objs;
	}
	
	/**
	 * This function returns the PCD String for the PCD Object given. 
	 * User definition of PCD Types are converted to edk accepted values while writing to DSC
	 * 
	 * @param 	Pcd		PCD Object
	 * @return	String	PCD String to be written to DSC
	 */
	private String getPCDString(Pcd pcdObj) {
		String pcdString = "";
		if(pcdObj.isPcdTypeDynamicHii() || pcdObj.isPcdTypeDynamicExHii()) {
			pcdString = pcdObj.getGuid() + "." + pcdObj.getName() + "|" + "L\"" + pcdObj.getVariableName() + "\""
				+ "|" + pcdObj.getVariableGuid() + "|"
				+ pcdObj.getOffset() + "|" + getPCDValue(pcdObj, false);
			if (null != pcdObj.getDefaultValue() && pcdObj.getDefaultValue().trim().length() > 0) 
				pcdString = pcdString + "|" + getPCDValue(pcdObj, true);
		}
		else if (pcdObj.isPcdTypeDynamicVpd() || pcdObj.isPcdTypeDynamicExVpd()) {
			pcdString = pcdObj.getGuid() + "." + pcdObj.getName() + "|" + pcdObj.getOffset();
			if (pcdObj.getLength() != -1) {
				pcdString = pcdString + "|" + pcdObj.getLength();
				if (null != pcdObj.getDefaultValue() && pcdObj.getDefaultValue().trim().length() > 0) {
					pcdString = pcdString + "|" + getPCDValue(pcdObj, true);
				}
			}
		}
		else if (pcdObj.isPcdTypeDynamicDefault() || pcdObj.isPcdTypeDynamicExDefault() 
				|| pcdObj.isPcdTypeFixed() || pcdObj.isPcdTypePatchable()) {
			pcdString = pcdObj.getGuid() + "." + pcdObj.getName() + "|" + getPCDValue(pcdObj, false);
			if (pcdObj.isDataTypePointer()) {
				pcdString = pcdString + "|VOID*";
				if (pcdObj.getLength() == 0) 
					throw new SDLProcessException("Length attribute is required to be specified for Pcd_Type Pointer", pcdObj.getSDLModel().getChild());
				if (pcdObj.getLength() != -1)
					pcdString = pcdString + "|0x" + Integer.toHexString(pcdObj.getLength());
			}
		}
		else {
			pcdString = pcdObj.getGuid() + "." + pcdObj.getName() + "|" + getPCDValue(pcdObj, false);
		}
		return pcdString;
	}
	
	/**
	 * To form Section header String for the Module Type and Arch
	 * 
	 * @param 	String			Section Name
	 * @param	String			Arch Name
	 * @param	String			Module Type
	 * @return	String			Section Header String
	 */
	private String getSectionHeaderString(String sectionName, String archInfo, String moduleType) {
		String headerString = "";
		// A module type with no arch is given arch "common", so "PEIM" with arch "" yields
		// "Section.common.PEIM".
		if (((null == archInfo) && (null != moduleType)) || (null != archInfo && null != moduleType)
				&& (archInfo.isEmpty() && !moduleType.isEmpty())) {
			archInfo = "common";
		}
		if (null != archInfo && archInfo.trim().length() > 0) {
			StringTokenizer archTokenizer = new StringTokenizer(archInfo, " ");
			while(archTokenizer.hasMoreTokens()) {
				String archAppend = sectionName + "." + archTokenizer.nextToken();
				headerString = headerString + archAppend;
				StringTokenizer typeTokenizer = new StringTokenizer(moduleType, " ");
				while (typeTokenizer.hasMoreTokens()) {
					headerString = headerString + "." + typeTokenizer.nextToken();
					if (typeTokenizer.hasMoreTokens()) {
						headerString = headerString + "," + archAppend;
					}
				}
				if (archTokenizer.hasMoreTokens()) {
					headerString = headerString + ",";
				}
			}
		}
		else {
			headerString = headerString + sectionName;
		}
		return headerString;
	}
	
	/**
	 * Returns the PCD's default value when bDefault is true, otherwise its value. If the string
	 * contains at least one $(WORD) reference, the whole string is resolved through
	 * sdlProcessor.getTokenValue; otherwise it is returned unchanged.
	 */
	String getPCDValue(Pcd pcdObj, boolean bDefault) {
		String sValue = "";
		if (bDefault) {
			sValue = pcdObj.getDefaultValue();
		}
		else {
			sValue = pcdObj.getValue();
		}
		// Resolve $(TOKEN) references in the value
		Pattern p = Pattern.compile("(\\$\\(\\w+\\))");
		Matcher m = p.matcher(sValue);
		if(m.find()) {
			sValue = sdlProcessor.getTokenValue(sValue, 0, new MutableInteger(200), false);
		}
		return sValue;
	}
	
	/**
	 * Adds the component when its arcs contain supportedArch, ignoring case, or are empty; null
	 * arcs are skipped. The key uses the requested arch, not the component's own arcs, so a
	 * component with empty arcs in an IA32 file is listed under [Components.IA32]. The Mod_IA32 or
	 * Mod_X64 module type is set only for X64_PLATFORM_DSC, and keeps IA32 and X64 entries under
	 * separate keys.
	 */
	private void collectINFCompBasedOnArch(String compFilePath,String supportedArch, INFComponent infComp, String fileArcType) {
		if(infComp.getSupported_Arcs() != null && (infComp.getSupported_Arcs().toUpperCase().contains(supportedArch.toUpperCase()) || 
					infComp.getSupported_Arcs().isEmpty())) {
			String mod_Type = "";
			if (fileArcType.equalsIgnoreCase("X64_PLATFORM_DSC")) {
				if(supportedArch.equalsIgnoreCase("IA32"))
				{
					mod_Type = "Mod_IA32";
				}
				else if(supportedArch.equalsIgnoreCase("X64"))
				{
					mod_Type = "Mod_X64";
				}
			}
			addComponentToMap(compFilePath, mod_Type,supportedArch,componentsMap);
		}
	}
}
