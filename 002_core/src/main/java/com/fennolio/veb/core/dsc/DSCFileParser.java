/*
 * Reads a DSC platform description file into the DSCProject passed to the constructor, and is
 * driven by calling parseDSCFile, which opens the file and hands the reader to the DSCTokenizer.
 * parseProjectDeclaration requires the defines block first and fills it through
 * parseProjectProperties. It then dispatches each bracketed section header to a section parser,
 * and each parser returns when it meets the next section token. All parsers share
 * currDepExpressions, a stack of conditional expressions pushed and popped as conditional tokens
 * are met. Every stored property or component gets a snapshot of that stack, so it remembers which
 * conditions enclosed it.
 */
package com.fennolio.veb.core.dsc;

import com.fennolio.veb.core.CoreUtils;
import com.fennolio.veb.core.ParserException;
import com.fennolio.veb.core.VeBLogger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.StringTokenizer;
import java.util.Vector;

public class DSCFileParser {
	/**
	 * Destination for everything parsed; it also supplies the file location, macro defines and the
	 * import flag that changes how components are added.
	 */
	DSCProject									dscProject;
	DSCTokenizer								dscTokenizer;
	/**
	 * Tokens that end a section. It is the same set parseProjectDeclaration dispatches on, plus 10
	 * and 8, so section loops stop on them without consuming them.
	 */
	int											nextTokenIndexs[] = { 65, 66, 64, 10, 8, 71, 63, 67, 0 };
	/**
	 * Stack of enclosing conditions. The innermost condition is the last element, and nesting
	 * depth equals the size. populateCustomizeINF temporarily replaces it with a private stack.
	 */
	Vector<DependencyExpression>		currDepExpressions;
	
	public DSCFileParser(DSCProject project) {
		dscProject = project;
		dscTokenizer = new DSCTokenizer();
		currDepExpressions = new Vector<DependencyExpression>();
	}

	public DSCTokenizer getDSCTokenizer() {
		return dscTokenizer;
	}

	/**
	 * Returns true only when the whole file parsed; any failure is rethrown rather than reported
	 * through the return value.
	 */
	public boolean parseDSCFile() throws Exception {
		BufferedReader bufferedReader = null;
		try {
			// Project path and file name are simply concatenated, so getPath is expected to end
			// with a separator before formatSlashInPath normalises the slashes.
			String infFilePath = dscProject.getPath() + dscProject.getFileName();
			infFilePath = CoreUtils.formatSlashInPath(infFilePath);
			bufferedReader = new BufferedReader(new FileReader(infFilePath));
			dscTokenizer.setBufferedReader(bufferedReader);
			parseProjectDeclaration();
			// The tokenizer collects comments while reading, so the buffer is copied only after
			// parsing has finished.
			dscProject.setCommentsBuffer(dscTokenizer.getCommentsBuffer());
			bufferedReader.close();
		} catch (Exception e) {
			if (e instanceof ParserException) {
				ParserException pe = (ParserException) e;
				// A ParserException raised inside the tokenizer may carry a blank file name; it is
				// filled with the project path plus file name before being logged, so the log and
				// caller see which file failed.
				if (pe.getFileName().trim().length() == 0) {
					pe.setFileName(new StringBuilder(String.valueOf(dscProject.getPath())).append(dscProject.getFileName()).toString());
				}
				VeBLogger.getInstance().log(pe.toString());
			}
			throw e;
		} finally {
			if (bufferedReader != null) {
				bufferedReader.close();
			}
		}
		return true;
	}

	/**
	 * Consumes the defines block, one statement per pass, and ends once the tokenizer sits on a
	 * section token from nextTokenIndexs. Every value is stored together with a clone of the
	 * current condition stack.
	 */
	public void parseProjectProperties() throws Exception {
		boolean RunLoop = true; 
		
		int tokenIndexs[] = { 48, 49, 50, 51, 52, 73, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 74, 79, 76, 77 }; 
		String PropValue = "";
		Vector<DSCDefineProperty> defineAttributes = dscProject.getMacroDefines();
		while (RunLoop) {
			switch (dscTokenizer.checkTokensMatch(tokenIndexs)) {

			case 48 :
			    dscTokenizer.getToken(48);

			    dscTokenizer.getToken(2);
			    PropValue = dscTokenizer.getCurrentLine();
			    // Vector.clone is shallow, but it gives the project its own list, so later pushes
			    // and pops of currDepExpressions do not change the conditions recorded here.
			    dscProject.setBsBaseAddress(PropValue, (Vector<DependencyExpression>) currDepExpressions.clone());
			    break;

			case 49 :
			    dscTokenizer.getToken(49);

			    dscTokenizer.getToken(2);
			    PropValue = dscTokenizer.getCurrentLine();
			    dscProject.setBuildNumber(PropValue, (Vector<DependencyExpression>) currDepExpressions.clone());
			    break;

			case 50 :
			    dscTokenizer.getToken(50);

			    dscTokenizer.getToken(2);
			    PropValue = dscTokenizer.getCurrentLine();
			    dscProject.setBuildTargets(PropValue, (Vector<DependencyExpression>) currDepExpressions.clone());
			    break;

			case 51 :
			    dscTokenizer.getToken(51);

			    dscTokenizer.getToken(2);
			    PropValue = dscTokenizer.getCurrentLine();
			    dscProject.setBuildType(PropValue, (Vector<DependencyExpression>) currDepExpressions.clone());
			    break;

			// A macro definition carries its own name after the keyword, so the name is read
			// before the separator and the value comes from getStringInLine rather than
			// getCurrentLine.
			case 52 :
			    dscTokenizer.getToken(52);
			    String macroName = dscTokenizer.getNextToken();

			    dscTokenizer.getToken(2);
			    PropValue = dscTokenizer.getStringInLine();
			    dscProject.addDefine(macroName, PropValue, (Vector<DependencyExpression>) currDepExpressions.clone());
			    break;

			case 53 : 
			    dscTokenizer.getToken(53);
			    dscTokenizer.getToken(2);

			    // The specification value is read as a single token of kind 6, not as the rest of
			    // the line like the other properties.
			    PropValue = dscTokenizer.getToken(6);
			    dscProject.setDscSpecification(PropValue, (Vector<DependencyExpression>) currDepExpressions.clone());

			    break;
			case 54 : 
			    dscTokenizer.getToken(54);

			    dscTokenizer.getToken(2);
			    PropValue = dscTokenizer.getCurrentLine();
			    dscProject.setFlashDefFile(PropValue, (Vector<DependencyExpression>) currDepExpressions.clone());
			    break;

			case 55 : 
			    dscTokenizer.getToken(55);

			    dscTokenizer.getToken(2);

			    PropValue = dscTokenizer.getCurrentLine();
			    dscProject.setOutputDir(PropValue, (Vector<DependencyExpression>) currDepExpressions.clone());
			    break;

			case 56 : 
			    dscTokenizer.getToken(56);

			    dscTokenizer.getToken(2);
			    PropValue = dscTokenizer.getCurrentLine();
			    dscProject.setPlatformGuid(PropValue, (Vector<DependencyExpression>) currDepExpressions.clone());
			    break;

			case 57 : 
			    dscTokenizer.getToken(57);

			    dscTokenizer.getToken(2);

			    PropValue = dscTokenizer.getCurrentLine();
			    // The name is the only property stored without the enclosing conditions.
			    dscProject.setName(PropValue);
			    break;
			case 58 : 
			    dscTokenizer.getToken(58);

			    dscTokenizer.getToken(2);
			    PropValue = dscTokenizer.getCurrentLine();
			    dscProject.setPlatformVer(PropValue,  (Vector<DependencyExpression>) currDepExpressions.clone());
			    break;

			case 59 : 
			    dscTokenizer.getToken(59);

			    dscTokenizer.getToken(2);
			    PropValue = dscTokenizer.getCurrentLine();
			    dscProject.setRtBaseAddress(PropValue, (Vector<DependencyExpression>) currDepExpressions.clone());
			    break;
			case 60 : 
			    dscTokenizer.getToken(60);

			    dscTokenizer.getToken(2);

			    PropValue = dscTokenizer.getCurrentLine();

			    dscProject.setSkuId(PropValue, (Vector<DependencyExpression>) currDepExpressions.clone());
			    break;
			case 61 : 
			    dscTokenizer.getToken(61);

			    dscTokenizer.getToken(2);
			    PropValue = dscTokenizer.getCurrentLine();
			    dscProject.setSuppArch(PropValue, (Vector<DependencyExpression>) currDepExpressions.clone());
			    break;
			case 62 : 
			    dscTokenizer.getToken(62);

			    dscTokenizer.getToken(2);

			    PropValue = dscTokenizer.getCurrentLine();
			    dscProject.setTimeStampFile( PropValue, (Vector<DependencyExpression>) currDepExpressions.clone());
			    break;
			case 73 : 
			    dscTokenizer.getToken(73);
			    String varName = dscTokenizer.getNextToken();

			    dscTokenizer.getToken(2);
			    PropValue = dscTokenizer.getCurrentLine();
			    dscProject.addEdkGlobalDefine(varName, PropValue, (Vector<DependencyExpression>) currDepExpressions.clone());
			    break;
			
			case 74 : //IFDEF_TOKEN
				dscTokenizer.getToken(74);
				DependencyExpression depExprn = new DependencyExpression();
				// Strips a leading "$", then "(", then a trailing ")", so "$(FOO)" becomes the
				// bare name "FOO".
				PropValue = dscTokenizer.getNextToken();
				if(PropValue.startsWith("$")){
					PropValue = PropValue.substring(1);
				}
				if(PropValue.startsWith("(")){
					PropValue = PropValue.substring(1);
				}
				if(PropValue.endsWith(")")){
					PropValue = PropValue.substring(0,PropValue.length() - 1);
				}
				depExprn.setTokenName(PropValue);
				
				// With a comparison present, the next two tokens are the operator and the compared
				// value. Without one, the expression defaults to name == "1".
				if(dscTokenizer.isTokenFound(78)){
					depExprn.setTokenCondition(dscTokenizer.getNextToken());
					PropValue = dscTokenizer.getNextToken();
				} else {
					depExprn.setTokenCondition("==");
					PropValue = "1";
				}
				depExprn.setTokenValue(PropValue);
				currDepExpressions.add(depExprn);
				// The expression is registered with the project as well as pushed on the stack.
				dscProject.addDependencyExpression(depExprn);
				break;
				
			case 76 : //ELSE_TOKEN
				dscTokenizer.getToken(76);
				// ELSE swaps the innermost condition for a negated copy, so entries that follow
				// are stored under the opposite condition. On an empty stack it is ignored, as an
				// unmatched ENDIF is.
				if(currDepExpressions.size() > 0){
					DependencyExpression depExp = (DependencyExpression) currDepExpressions.remove(currDepExpressions.size() - 1);
					DependencyExpression negativeExpression = new DependencyExpression();
					negativeExpression.setTokenName(depExp.getTokenName());
					negativeExpression.setTokenCondition(depExp.getTokenCondition());
					negativeExpression.setTokenValue(depExp.getTokenValue());
					negativeExpression.negateCondition();
					currDepExpressions.add(negativeExpression);
				}
				break;
			case 77 : //ENDIF_TOKEN
				dscTokenizer.getToken(77);
				if(currDepExpressions.size() > 0){
					currDepExpressions.remove(currDepExpressions.size() - 1);
				}
				break;
			case 79 :
				dscTokenizer.getToken(79);
			    dscTokenizer.getToken(2);
			    PropValue = dscTokenizer.getCurrentLine();
			    dscProject.addAddressStatement(PropValue, (Vector<DependencyExpression>) currDepExpressions.clone());
				break;
			default:
				String Attribute = "";
				PropValue = "";
				// This check runs before the token-16 read below, and matches only positive
				// results. The token-16 read still happens on the pass that clears RunLoop.
				if (dscTokenizer.checkTokensMatch(nextTokenIndexs) > 0) {
					RunLoop = false;
				}
				String otherDefines = dscTokenizer.getToken(16);
				// The line is split at its first '='. For example, "FOO = bar" gives "FOO" and
				// "bar" after trimming, and "FOO=" keeps the value empty. A line without '='
				// leaves Attribute blank, so nothing is stored.
				if (otherDefines.indexOf('=') != -1) {
					Attribute = otherDefines.substring(0, otherDefines.indexOf('='));
					if (otherDefines.indexOf('=') + 1 < otherDefines.length()) {
						PropValue = otherDefines.substring(otherDefines.indexOf('=') + 1);
					}
				}
				if (Attribute.trim().length() > 0) {
					DSCDefineProperty defineProp = new DSCDefineProperty();

					defineProp.setVarName(Attribute.trim());
					defineProp.setValue(PropValue.trim());
					if (currDepExpressions != null) {
						defineProp.setDependentConditions((Vector<DependencyExpression>) currDepExpressions.clone());
					}
					defineAttributes.add(defineProp);
				}
			}
			if (dscTokenizer.checkTokensMatch(nextTokenIndexs) > 0) {
				RunLoop = false;
				break;
			}
		}
	}

	/**
	 * Requires token 1 before anything else, then loops over sections until checkTokensMatch
	 * returns 0. Each header is stripped of its brackets, for example "[Components.IA32]" becomes
	 * "Components.IA32", before the group name is derived.
	 */
	public void parseProjectDeclaration() throws Exception {
		boolean RunLoop = true;
		String moduleGroupname = null;
		Vector<String> groupNames = null;
		boolean isDefinesFound = false;
		int tokenIndexs[] = { 63, 64, 65, 66, 71, 67, 0 };

		if (dscTokenizer.isTokenFound(1)) {
			dscTokenizer.getToken(1);
			parseProjectProperties();
			isDefinesFound = true;
		} 
		
		if(!isDefinesFound){
			String errorMsg = new StringBuilder("\nParsing Error in file - \"").append(dscProject.getFullPath()).append("\"\n\t\t").append("Defines section has to be the first section in INF. It can be preceded only by comments(#)").toString();
			// The return is reached only if throwError does not itself throw.
			dscTokenizer.throwError("Defines", errorMsg);
			return;
		}
		while (RunLoop) {
			switch (dscTokenizer.checkTokensMatch(tokenIndexs)) {
			
			case 0:
			    RunLoop = false;
			    break;
			case 63 : 
				dscTokenizer.getToken(63);
				parseSkuIdsSection();
			    break;
			case 64 : 
			    String libClassesSection = dscTokenizer.getToken(64);
			    if(libClassesSection.startsWith("[") && libClassesSection.endsWith("]") && libClassesSection.length() > 2){
			    	libClassesSection = libClassesSection.substring(1, libClassesSection.length() - 1);
			    }
			    groupNames = new Vector<String>();
			    moduleGroupname = parseModuleGroupName(groupNames, libClassesSection);
			    parseLibraryClassesSection(moduleGroupname);
			    break;

			case 65 : 
			    String compSection = dscTokenizer.getToken(65);
			    if(compSection.startsWith("[") && compSection.endsWith("]") && compSection.length() > 2){
			    	compSection = compSection.substring(1, compSection.length() - 1);
			    }
			    //groupNames is an out parameter, filled by parseModuleGroupName
			    groupNames = new Vector<String>();
			    moduleGroupname = parseModuleGroupName(groupNames, compSection);
			    // The third argument is the section type passed on to addComponent: 0 here, 1 for
			    // the token-66 section and 2 from parseLibraryClassesSection.
			    parseComponentsSection(groupNames, moduleGroupname, 0);
			    break;

			case 66 : 
			    String libSection = dscTokenizer.getToken(66);
			    if(libSection.startsWith("[") && libSection.endsWith("]") && libSection.length() > 2){
			    	libSection = libSection.substring(1, libSection.length() - 1);
			    }
				groupNames = new Vector<String>();
			    moduleGroupname = parseModuleGroupName(groupNames, libSection);
			    parseComponentsSection(groupNames, moduleGroupname, 1);
			    break;

			case 67 : 
			    String buildOptSec = dscTokenizer.getToken(67);
			    if(buildOptSec.startsWith("[") && buildOptSec.endsWith("]") && buildOptSec.length() > 2){
			    	buildOptSec = buildOptSec.substring(1, buildOptSec.length() - 1);
			    }
			    groupNames = new Vector<String>();
			    moduleGroupname = parseModuleGroupName(groupNames, buildOptSec);
			    parseBuildOptionsSection(moduleGroupname);
			    break;

			case 71 : 
			    String pcdSectionName = dscTokenizer.getToken(71);
			    if(pcdSectionName.startsWith("[") && pcdSectionName.endsWith("]") && pcdSectionName.length() > 2){
			    	pcdSectionName = pcdSectionName.substring(1, pcdSectionName.length() - 1);
			    }
			    // A PCD section with no non-blank lines is dropped and never registered with the
			    // project.
			    Vector<DSCDefineProperty> pcds = parsePcdsSection();
			    if(pcds.size() > 0){
			    	dscProject.addPcdsSectionGroup(pcdSectionName,pcds);
			    }
			    break;
			default :
				// Unrecognised tokens are consumed one at a time so the loop always advances.
				dscTokenizer.getNextToken();
			}
		}
	}

	/**
	 * Reads one module reference per pass while token 16 is found. Conditionals are handled before
	 * each reference, so the stack already reflects any conditional lines above it.
	 */
	public void parseComponentsSection(Vector<String> groupNames, String moduleGroupName, int sectionType) throws Exception {
		String moduleReference = "";
		CustomizeINF customizeINF = null;
		DSCComponent dscComponent = null;

		while (dscTokenizer.isTokenFound(16)) {
			customizeINF = null;
			checkForConditionalStatements();
			if (dscTokenizer.checkTokensMatch(nextTokenIndexs) >= 0) {
				break;
			}
			moduleReference = dscTokenizer.getToken(16);
			moduleReference = moduleReference.trim();
			// The reference is already consumed, so entries without ".inf" are silently skipped.
			if(!moduleReference.contains(".inf")){
				continue;
			}
			if (moduleReference.compareToIgnoreCase("<EOF>") == 0) {
				break;
			}
			// A trailing "{" opens a per-component override block. The brace is removed and the
			// slashes normalised, and populateCustomizeINF reads the block up to its closing
			// token. Only paths in this form get formatSlashInPath.
			if (moduleReference.length() > 0 && moduleReference.endsWith("{")) {
				moduleReference = moduleReference.substring(0, moduleReference.length() - 1).trim();
				moduleReference = CoreUtils.formatSlashInPath(moduleReference);
				customizeINF = new CustomizeINF();
				populateCustomizeINF(customizeINF);
			}
			// For an import of a type-0 section, a header naming several groups, such as
			// "Components.IA32,Components.X64", adds the component once per group. Otherwise it is
			// added once under the comma-joined name.
			if(dscProject.isImport() && sectionType == 0){
				if(groupNames.size() > 0){
					for(String groupName: groupNames){
						//add the component separately to each section group
				    	dscComponent = dscProject.addComponent(moduleReference, groupName, sectionType);
				    	applyComponentSettings(dscComponent, customizeINF);
				    }
				} else {
					dscComponent = dscProject.addComponent(moduleReference, moduleGroupName, sectionType);
					applyComponentSettings(dscComponent, customizeINF);
				}
			} else {
				dscComponent = dscProject.addComponent(moduleReference, moduleGroupName, sectionType);
				applyComponentSettings(dscComponent, customizeINF);
			}
		}
	}

	/**
	 * Either argument may be null. A null component is ignored, and a null customisation leaves
	 * the component with only its conditions.
	 */
	private void applyComponentSettings(DSCComponent dscComponent, CustomizeINF customizeINF) throws Exception {
		if (currDepExpressions != null && dscComponent != null) {
			dscComponent.setDependencyExpressions((Vector<DependencyExpression>) currDepExpressions.clone());
		}
		if (dscComponent != null && customizeINF != null) {
			dscComponent.addComponentOverrides(customizeINF);
			// A non-blank source override path marks the component as an EDKI module.
			if (customizeINF.getSrcOverridePath() != null && customizeINF.getSrcOverridePath().getValue().trim().length() > 0) {
				dscComponent.setEDKIModuleType(true);
			}
		}
	}

	/**
	 * Returns true if any library-class, build-option or PCD sub-block produced entries. Stops
	 * only on token 72, skipping unknown tokens one by one.
	 */
	private boolean populateCustomizeINF(CustomizeINF customizeINF)	throws Exception {
		boolean RunLoop = true;
		boolean status = false;
		Vector<DependencyExpression> overrideDepExpressions = new Vector<DependencyExpression>();
		Vector<DependencyExpression> copyDepExpressions = currDepExpressions;
		int compInientOverrides[] = { 68, 69, 70, 80, 74, 76, 77, 72 };

		// Conditionals inside the override block go onto a fresh stack, so they enclose only
		// entries in the block and cannot pop the outer section's conditions. The outer stack is
		// put back before returning.
		currDepExpressions = overrideDepExpressions;
		while (RunLoop) {
			switch (dscTokenizer.checkTokensMatch(compInientOverrides)) {
			case 68 : // <LibraryClasses>
				dscTokenizer.getToken(68);
				Vector<DSCComponent> libClasses = parseComponentLibClassSection(dscProject);
				if (libClasses.size() > 0) {
					status = true;
					customizeINF.setLibraryClasses(libClasses);
				}
				break;
			case 69 : // <BuildOptions>
				dscTokenizer.getToken(69);
				Vector<DSCDefineProperty> buildOptions = parseComponentBuildOptionsSection();
				if (buildOptions.size() > 0) {
					status = true;
					customizeINF.setBuildOptions(buildOptions);
				}
				break;
			case 70 : // <Pcds...>
				String pcdName = dscTokenizer.getToken(70);
				// A sub-block header such as "<PcdsFixedAtBuild>" loses its angle brackets and is
				// kept as the PCD group name.
				if(pcdName.startsWith("<") && pcdName.endsWith(">") && pcdName.length() > 2){
					pcdName = pcdName.substring(1, pcdName.length() - 1);
				}
				Vector<DSCDefineProperty> pcds = parseComponentPcdsSection();
				if (pcds.size() > 0) {
					status = true;
					customizeINF.addPcd(pcdName, pcds);
				}
				break;
			case 72 : // end of the override block
			    dscTokenizer.getToken(72);
				RunLoop = false;
				break;
			case 74 :// IFDEF_TOKEN
			case 76 :// ELSE_TOKEN
			case 77 :// ENDIF_TOKEN
				checkForConditionalStatements();
				break;
			case 80 :// source override path
				dscTokenizer.getToken(80);
				String overridePath = dscTokenizer.getNextToken();
				customizeINF.setSrcOverridePath(overridePath, (Vector<DependencyExpression>) currDepExpressions.clone());
				break;
			default :
				dscTokenizer.getNextToken();
			}
		}
		currDepExpressions = copyDepExpressions;
		return status;
	}

	/**
	 * Collects name/value pairs until another override sub-block token, the block end, "<EOF>" or
	 * "}". Conditionals are processed before each entry.
	 */
	private Vector<DSCDefineProperty> parseComponentBuildOptionsSection() throws Exception {
		boolean RunLoop = true;
		int compInientOverrides[] = { 68, 69, 70, 72 };
		Vector<DSCDefineProperty> buildOptions = new Vector<DSCDefineProperty>();
		while (RunLoop) {
			String Attribute = "";
			String PropValue = "";
			checkForConditionalStatements();
			if (dscTokenizer.checkTokensMatch(compInientOverrides) >= 0) {
				break;
			}
			
			Attribute = dscTokenizer.getNextToken();
			if (Attribute.compareToIgnoreCase("<EOF>") == 0 || Attribute.compareToIgnoreCase("}") == 0) {
				break;
			}
			Attribute.trim();
			// When the name token does not already include '=', a separate token 2 is consumed if
			// present. The value is then whatever getCurrentLine returns.
			if(!Attribute.endsWith("=")){
				if (dscTokenizer.isTokenFound(2)) {
				    dscTokenizer.getToken(2);
				}
			}
			PropValue = dscTokenizer.getCurrentLine();
			if (Attribute.length() > 0) {
				DSCDefineProperty buildProperty = new DSCDefineProperty();
				buildProperty.setVarName(Attribute);
				buildProperty.setValue(PropValue);
				buildProperty.setDependentConditions((Vector<DependencyExpression>) currDepExpressions.clone());
				
				buildOptions.add(buildProperty);
			}
		}
		return buildOptions;
	}
	
	/**
	 * Each non-blank line is stored whole as the value, with no variable name.
	 */
	private Vector<DSCDefineProperty> parseComponentPcdsSection() throws Exception {
		boolean RunLoop = true;
		int compInientOverrides[] = { 68, 69, 70, 72 };
		Vector<DSCDefineProperty> strings = new Vector<DSCDefineProperty>();
		while (RunLoop) {
			String value = "";

			checkForConditionalStatements();
			if (dscTokenizer.checkTokensMatch(compInientOverrides) >= 0) {
				break;
			}
			
			value = dscTokenizer.getCurrentLine();
			if (value.compareToIgnoreCase("<EOF>") == 0) {
				break;
			}
			if (value.trim().length() > 0) {
				DSCDefineProperty pcdProp = new DSCDefineProperty();
				pcdProp.setValue(value);
				if (currDepExpressions != null) {
					pcdProp.setDependentConditions((Vector<DependencyExpression>) currDepExpressions.clone());
				}
				strings.add(pcdProp);
			}
			// The line is stored first and the tokenizer advanced afterwards; parsePcdsSection
			// does these two steps in the opposite order.
			dscTokenizer.getNextLine();
		}
		return strings;
	}
	/**
	 * Reads library-class overrides inside a component block and returns only those whose INF
	 * loaded. The dscProject parameter shadows the field.
	 */
	private Vector<DSCComponent> parseComponentLibClassSection(DSCProject dscProject) throws Exception {
		int compInientOverrides[] = { 68, 69, 70, 72 };
		boolean RunLoop = true;
		Vector<DSCComponent> libClasses = new Vector<DSCComponent>();
		boolean status = false;
		String conditionalComponent = "";
		while (RunLoop) {
			String name = "";
			String pathAttribute = "";
			String macroFilePath = "";

			checkForConditionalStatements();
			if (dscTokenizer.checkTokensMatch(compInientOverrides) >= 0) {
				break;
			}

			// Tokens that come before a token 24 are gathered, space separated, into
			// conditionalComponent and attached to the next entry.
			if(! dscTokenizer.isTokenFound(24)){
				conditionalComponent = new StringBuilder(conditionalComponent).append(dscTokenizer.getNextToken()).append(" ").toString(); 
				continue;
			}
			name = dscTokenizer.getToken(6);
			// A missing separator between the class name and the path is reported through
			// throwError.
			if(dscTokenizer.isTokenFound(15)){
				dscTokenizer.getToken(15);
			} else {
				String errorMsg = "LibraryClassName is not Specified, Check the Format of LibraryClasses Section...";
				dscTokenizer.throwError(errorMsg);
			}
			
			pathAttribute = dscTokenizer.getNextToken();
			pathAttribute.trim();
			if (pathAttribute.compareToIgnoreCase("<EOF>") == 0) {
				break;
			}
			DSCComponent dscComponent = new DSCComponent();
			if (dscProject != null) {
				// A path with "$" is expanded using the project's macro defines. The unexpanded
				// text is kept as the macro file path, which stays empty for literal paths.
				if(pathAttribute.contains("$")){
					macroFilePath = pathAttribute;
					String path = dscProject.ExpandMacro(pathAttribute, dscProject.getMacroDefines());
					pathAttribute = path;
				}
				dscComponent.setMacroFilePath(macroFilePath);
				// The INF is loaded relative to the project location, and the component is
				// returned only when load reports success. Conditions are set on it either way.
				status = dscComponent.load(dscProject, dscProject.getProjLocation() + pathAttribute, false);
				if (status) {
					dscComponent.setLibClassName(name);
					libClasses.add(dscComponent);
				}
				if (currDepExpressions != null && dscComponent != null) {
					dscComponent.setDependencyExpressions((Vector<DependencyExpression>) currDepExpressions.clone());
				}
			}
			if(conditionalComponent.trim().length() > 0){
				// The gathered text is recorded under the key "name|path" and then cleared, so it
				// applies to one entry only.
				dscProject.addConditionalComp(new StringBuilder(name).append("|").append(pathAttribute.trim()).toString(), conditionalComponent);
				conditionalComponent = "";
			}
		}
		return libClasses;
	}
	/**
	 * Top-level counterpart of parseComponentLibClassSection. Entries go straight into the project
	 * through addComponent with section type 2 and are not loaded here.
	 */
	public void parseLibraryClassesSection(String moduleGroupName) throws Exception {
		String Attribute = "";
		String pathAttribute = "";
		boolean RunLoop = true;
		String conditionalComponent = "";
		while (RunLoop) {
			checkForConditionalStatements();
			if (dscTokenizer.checkTokensMatch(nextTokenIndexs) >= 0) {
				break;
			}
			if(! dscTokenizer.isTokenFound(24)){
				conditionalComponent = new StringBuilder(conditionalComponent).append(dscTokenizer.getNextToken()).append(" ").toString(); 
				continue;
			}
			Attribute = dscTokenizer.getToken(6);
			// Unlike the component-level parser, the separator token 15 is read without first
			// checking it is present.
			dscTokenizer.getToken(15);
			pathAttribute = dscTokenizer.getNextToken();
			pathAttribute.trim();
			
			if (pathAttribute.compareToIgnoreCase("<EOF>") == 0) {
				break;
			}

			DSCComponent dscComponent = dscProject.addComponent(pathAttribute, moduleGroupName, 2);
			if (currDepExpressions != null && dscComponent != null) {
				dscComponent.setDependencyExpressions((Vector<DependencyExpression>) currDepExpressions.clone());
			}
			if(dscComponent != null){
				dscComponent.setLibClassName(Attribute);
			}
			
			if(conditionalComponent.trim().length() > 0){
				dscProject.addConditionalComp(new StringBuilder(Attribute).append("|").append(pathAttribute.trim()).toString(), conditionalComponent);
				conditionalComponent = "";
			}
		}
	}
	
	/**
	 * Consumes consecutive conditional lines and updates currDepExpressions, returning at the
	 * first other token. Exceptions are logged and swallowed, so the calling section parser
	 * carries on.
	 */
	private void checkForConditionalStatements(){
		int conditionalTokens[] = { 74, 75, 76, 77 };
		boolean RunLoop = true;
		try {
			while (RunLoop) {
				switch (dscTokenizer.checkTokensMatch(conditionalTokens)) {
				case 74 :// IFDEF_TOKEN
				case 75 :// IFNDEF_TOKEN
					// Token 74 matches "!ifdef" and "!ifndef" alike (75 is "!elseif"), so the
					// expression is built the same way and negated for "!ifndef".
					boolean isIfndef = dscTokenizer.getNextToken().equalsIgnoreCase("!ifndef"); //IF Token
					DependencyExpression depExprn = new DependencyExpression();
					String PropValue = dscTokenizer.getNextToken();
					if(PropValue.startsWith("$")){
						PropValue = PropValue.substring(1);
					}
					if(PropValue.startsWith("(")){
						PropValue = PropValue.substring(1);
					}
					if(PropValue.endsWith(")")){
						PropValue = PropValue.substring(0,PropValue.length() - 1);
					}
					depExprn.setTokenName(PropValue);
					
					if(dscTokenizer.isTokenFound(78)){
						depExprn.setTokenCondition(dscTokenizer.getNextToken());
						PropValue = dscTokenizer.getNextToken();
					} else {
						depExprn.setTokenCondition("==");
						PropValue = "1";
					}
					depExprn.setTokenValue(PropValue);
					// The consumed keyword decides the polarity: for "!ifndef" the stored
					// expression is negated before being pushed.
					if (isIfndef) {
						depExprn.negateCondition();
					}
					currDepExpressions.add(depExprn);
					dscProject.addDependencyExpression(depExprn);
					break;
				case 76 :// ELSE_TOKEN
					dscTokenizer.getToken(76);
					if(currDepExpressions.size() > 0){
						DependencyExpression depExp = (DependencyExpression) currDepExpressions.remove(currDepExpressions.size() - 1);
						DependencyExpression negativeExpression = new DependencyExpression();
						negativeExpression.setTokenName(depExp.getTokenName());
						negativeExpression.setTokenCondition(depExp.getTokenCondition());
						negativeExpression.setTokenValue(depExp.getTokenValue());
						negativeExpression.negateCondition();
						currDepExpressions.add(negativeExpression);
					}
					break;
				case 77 :// ENDIF_TOKEN
					dscTokenizer.getToken(77);
					if(currDepExpressions.size() > 0){
						currDepExpressions.remove(currDepExpressions.size() - 1);
					}
					break;
				default :
					RunLoop = false;
				}
			}
		} catch (Exception exception) {
			VeBLogger.getInstance().log(exception.toString());
		}
	}
	
	/**
	 * Builds the group name from a section header and also fills groupNames with each part's
	 * group. For example, "Components.IA32,Components.X64" returns "IA32,X64" and adds IA32 and
	 * X64.
	 */
	public String parseModuleGroupName(Vector<String> groupNames, String sectionName) {
		String moduleGroupName = "";
		String sectionName1 = "";
		StringTokenizer st1 = new StringTokenizer(sectionName, ",");

		//please note that there can be multiple sections defined in a line separated by comma.
		//like components.ipf,libraries.module.group1,libraries.module.group2 
		while (st1.hasMoreTokens()) {
		    sectionName1 = st1.nextToken();

		    //Skip the section type portion and discard separator also.
		    StringTokenizer st = new StringTokenizer(sectionName1, ".");
		    String moduleGroupName1 = "";
		    // Drops the section-type prefix. A comma-separated part that consists only of dots has
		    // no token here, so StringTokenizer throws NoSuchElementException.
		    st.nextToken();
		    
		    //separate the group names with a comma
		    if(moduleGroupName.length() > 0 && ! moduleGroupName.endsWith(",")){
		    	moduleGroupName = new StringBuilder(moduleGroupName).append(",").toString();
		    }
		    while (st.hasMoreTokens()) {
		    	//join the parts of the group name with a dot
		    	if(moduleGroupName1.length() > 0 && ! (moduleGroupName1.endsWith(".") || moduleGroupName1.endsWith(","))){
		    		moduleGroupName1 = new StringBuilder(moduleGroupName1).append(".").toString();
		    	}
		    	moduleGroupName1 = new StringBuilder(moduleGroupName1).append(st.nextToken()).toString();
		    }
		    moduleGroupName = new StringBuilder(moduleGroupName).append(moduleGroupName1).toString();
		    // A part with no group, such as a bare "Components", adds nothing, and when every part
		    // is bare the method returns null.
		    if (moduleGroupName1 != null && moduleGroupName1.trim().length() > 0) {
		    	groupNames.add(moduleGroupName1);
		    }
		}
		if (moduleGroupName.trim().length() > 0) {
		    return moduleGroupName;
		}
		return null;
	}

	/**
	 * Stores every non-blank line up to the next section token, each with the enclosing
	 * conditions. A blank line still gets a property built, but that property is discarded.
	 */
	public Vector<DSCDefineProperty> parsePcdsSection() throws Exception {
		boolean RunLoop = true;
		Vector<DSCDefineProperty> strings = new Vector<DSCDefineProperty>();
		while (RunLoop) {
			checkForConditionalStatements();
			String value = "";
			if (dscTokenizer.checkTokensMatch(nextTokenIndexs) >= 0) {
				break;
			}
			dscTokenizer.getNextLine();
			value = dscTokenizer.getCurrentLine();
			if (value.compareToIgnoreCase("<EOF>") == 0) {
				break;
			}
			
			DSCDefineProperty defineProp = new DSCDefineProperty();

			defineProp.setValue(value);
			if (currDepExpressions != null) {
				defineProp.setDependentConditions((Vector<DependencyExpression>) currDepExpressions.clone());
			}
			if (value.trim().length() > 0) {
				strings.add(defineProp);
			}

		}
		return strings;
	}
	
	/**
	 * Reads name/value pairs until a top-level section token or "<EOF>". Unlike the other
	 * top-level parsers, it does not stop on tokens 10 and 8.
	 */
	public void parseBuildOptionsSection(String moduleGroupName) throws Exception {
		boolean RunLoop = true;
		Vector<DSCDefineProperty> buildOptions = new Vector<DSCDefineProperty>();
		int compInientOverrides[] = { 63, 64, 65, 66, 71, 67, 0 };
		while (RunLoop) {
			String Attribute = "";
			String PropValue = "";
			checkForConditionalStatements();
			if (dscTokenizer.checkTokensMatch(compInientOverrides) >= 0) {
				break;
			}
			Attribute = dscTokenizer.getNextToken();
			if (Attribute.compareToIgnoreCase("<EOF>") == 0) {
				break;
			}
			Attribute.trim();
			// A "DEFINE" keyword is skipped, so the following token becomes the option name.
			if(Attribute.equalsIgnoreCase("DEFINE")){
				Attribute = dscTokenizer.getNextToken();
			}
			if(!Attribute.endsWith("=")){
				if (dscTokenizer.isTokenFound(2)) {
					 dscTokenizer.getNextToken();
				}
			}
			PropValue = dscTokenizer.getCurrentLine();
			DSCDefineProperty defineProp = new DSCDefineProperty();
			defineProp.setVarName(Attribute);
			defineProp.setValue(PropValue);
			if (currDepExpressions != null) {
				defineProp.setDependentConditions((Vector<DependencyExpression>) currDepExpressions.clone());
			}

			if (Attribute.length() > 0) {
				buildOptions.add(defineProp);
			}

		}
		// The list is registered under the group name even when it is empty, unlike PCD sections.
		dscProject.addBuildOptionGroup(moduleGroupName,buildOptions);
	}

	/**
	 * Adds every token up to the next section token or "<EOF>" to the project's SKU id list.
	 * Conditional lines are not interpreted here, so they are added as ordinary entries.
	 */
	public void parseSkuIdsSection() throws Exception {
		boolean RunLoop = true;
		String nextLine = "";
		while (RunLoop) {
			if (dscTokenizer.checkTokensMatch(nextTokenIndexs) >= 0) {
				break;
			}
			nextLine = dscTokenizer.getNextToken();
			nextLine.trim();
			if (nextLine.compareToIgnoreCase("<EOF>") == 0) {
				break;
			}
			dscProject.getSkuIdsComponents().add(nextLine);
		}
	}

}
