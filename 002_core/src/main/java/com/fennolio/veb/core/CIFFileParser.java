/*
 * Parses a component description read through a CIFTokenizer and writes its properties, files,
 * parts, dependencies and INF components into a BaseVeBComponent and that component's project.
 * parseCIFFile binds the reader, then parseComponentDeclaration reads the leading properties and
 * loops over sections; a token 40 opens each section, and the token after it picks the section
 * parser. Each section parser reads until the tokenizer reaches one of the nextTokenIndexs tokens
 * and must stop there. The instance holds the tokenizer, the skipLoad flag used for DSC and DEC
 * loading, and prevLine, which limits unknown-grammar log entries to one per source line.
 */
package com.fennolio.veb.core;

import com.fennolio.veb.core.base.BaseDSCComponent;
import com.fennolio.veb.core.base.BaseDSCFile;
import com.fennolio.veb.core.base.BaseDSCProject;
import com.fennolio.veb.core.base.BaseVeBComponent;
import com.fennolio.veb.core.base.BaseVeBFile;
import com.fennolio.veb.core.base.BaseVeBProject;
import com.fennolio.veb.core.dsc.DSCComponent;
import com.fennolio.veb.core.dsc.DSCProject;

import java.io.BufferedReader;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

public class CIFFileParser
{
	
	/**
	 * Target of every setter call made while parsing; its project is reached through
	 * getVebProject.
	 */
	BaseVeBComponent vebComponent;
	/**
	 * Shared by all parse methods; isTokenFound and checkTokensMatch are used to look ahead before
	 * the matching getToken call consumes the token.
	 */
	CIFTokenizer cifTokenizer;
	/**
	 * Passed to each INF component's load call and checked by parseDEC, which parses no DEC file
	 * when it is true.
	 */
	private boolean skipLoad = false;
	/**
	 * Static, so one setting applies to every parser; when true, parseDependenciesSection keeps
	 * looping over lines that match no dependency pattern.
	 */
	public static boolean noDepend = false;
	/**
	 * Line number of the last unknown-grammar report, so several skipped tokens on one line
	 * produce a single log entry.
	 */
	int prevLine = 0;
	/**
	 * Stop tokens: a section parser ends its body when checkTokensMatch against this array returns
	 * something other than -1.
	 */
	int[] nextTokenIndexs = { 40, 12, 0 };
	

	/**
	 * The tokenizer is created without a reader, so parseCIFFile must run before any other parse
	 * method is called.
	 */
	public CIFFileParser(BaseVeBComponent vebComponent,boolean skipload)
	{
		this.vebComponent = vebComponent;
		this.skipLoad = skipload;
		cifTokenizer = new CIFTokenizer();
	}

	/**
	 * A ParserException gets the component's full path before it is rethrown, so its message names
	 * the file; other exceptions pass through unchanged.
	 */
	public void parseCIFFile(BufferedReader bufferedReader) throws Exception 
	{
		
		try
		{
			// This must come before any token call, because every parse method reads from this
			// reader.
			cifTokenizer.setBufferedReader(bufferedReader); 
			parseComponentDeclaration();
		}
		catch(Exception ex)
		{
			if (ex instanceof ParserException) {
				ParserException pEx = (ParserException) ex;
				pEx.setFileName(vebComponent.getFullPath());
				throw pEx;
			} else {
				throw ex;
			}
		}
		
	}

	/**
 	<ComponentDefinition> ::= <ComponentPropertiesDeclaration>CRLF
							'<'SECTION_BOUNDARY_PREFIX><ANY_STRING>'>'CRLF
							<ANY_VALID_LINES>
							<CloseSection>CRLF
	 */
	private void parseComponentDeclaration() throws Exception 
	{
		boolean loop = true;
		int[] tokenIndexs = { 17, 18, 19, 50, 52, 54, 55, 56 };
		
		
		// The token-11 line is consumed before the property keywords are read.
		cifTokenizer.getToken(11); //valid line
		parseComponentPropertiesDeclaration();
		while (loop) 
		{
			// Another section follows only when token 40 is next; anything else ends the loop and
			// falls through to the closing token 12.
			if(cifTokenizer.isTokenFound(40))
			{
				// A known section token is consumed and its parser reads the body;
				// checkTokensMatch returns the matching index or -1, and -1 lands in default.
				switch (cifTokenizer.checkTokensMatch(tokenIndexs)) 
				{
					case 17: 
					{
						cifTokenizer.getToken(17);
						parseComponentPropertySectionDeclaration();
					}
					break;
					
					case 18: 
					{
						cifTokenizer.getToken(18);
						parseComponentFileSectionDeclaration();
					}
					break;
					
					case 19: 
					{
						cifTokenizer.getToken(19);
						parseCompoenetPartsSectionDeclaration();
					}
					break;

					case 50: 
					{
						cifTokenizer.getToken(50);
						parseCompoenetDependsSectionDeclaration();
					}
					break;
					case 52: 
					{
						cifTokenizer.getToken(52);
						// The project flag is set before the INF entries are read; the null check
						// covers a component without a project.
						if(vebComponent.getVebProject()!=null){
							vebComponent.getVebProject().setAptioEDK2Project(true);
						}
						
						parseComponentINFSection();
					}
					break;
					case 54: {
						cifTokenizer.getToken(54);
						// The section token is passed on so each dependency is stored in the
						// matching list and tagged with its type.
						parseDependenciesSection(54);
					}break;
					
					case 55: {
						cifTokenizer.getToken(55);
						parseDependenciesSection(55);
					}break;
					
					case 56: {
						cifTokenizer.getToken(56);
						parseDependenciesSection(56);
					}break;

					default: 
					{
						cifTokenizer.getToken(40);
						cifTokenizer.getToken(38);
						cifTokenizer.getToken(46);
										
						
						while( cifTokenizer.checkTokensMatch(nextTokenIndexs) == -1){
							if(prevLine == 0 || prevLine != cifTokenizer.lineNumber)
							{
								VeBLogger.getInstance().log("\n");
								String error = vebComponent.getFullPath() + "("+cifTokenizer.lineNumber+") : " + "UnKnown Grammar Identified" + "\n";
								VeBLogger.getInstance().log(error);
							}
								prevLine = cifTokenizer.lineNumber;
								cifTokenizer.getNextToken();
						}
					}//default break
				}
			}//Section-begin token ends.
			else
			{
				loop = false;
				break;
				//This is how a valid <*.cif> file ends 
			}
		} //while ends
	  	 // After the last section, token 12 must follow.
	  	 cifTokenizer.getToken(12);
	}
	
	/**
	 * Reads dependency lines in one of three forms (tokens 57, 58, 59) into the list picked by
	 * dependencyType: 54 gives mandatory, 55 optional and 56 incompatible. tokenIndexes lists
	 * every token that may legally end the section. If the section stops on any other token, an
	 * error describing the expected pattern is thrown.
	 */
	private void parseDependenciesSection(int dependencyType) throws Exception
	{
		int[] tokenIndexes= {57,58,59,17,
								  18,
								  19,
								  50,
								  52,
								  54,
								  55,
								  56,
								  12,
								  0
								};
	
		while (isDependencyExpressionValid() || noDepend) {
			ComponentDependency compdepen = null;
			if (cifTokenizer.isTokenFound(57)) {
				// The match groups are read before getToken consumes the token, since the groups
				// come from the token that is still current.
				compdepen = cifTokenizer.getMatchGroups(57);
				cifTokenizer.getToken(57);
			} 
			
			else if (cifTokenizer.isTokenFound(58)) {
				compdepen = cifTokenizer.getMatchGroups(58);
				cifTokenizer.getToken(58);
			}
			
			else if (cifTokenizer.isTokenFound(59)) {
				compdepen = cifTokenizer.getMatchGroups(59);
				cifTokenizer.getToken(59);
			}
			
			if (compdepen != null) {
				// Each dependency is stamped with this component's reference name so the owning
				// component can be identified later.
				compdepen.setComponent(vebComponent.getRefName());
				compdepen.setDependencyType(dependencyType);

				if (dependencyType == 54) {
					vebComponent.addMandatoryDependency(compdepen);
				}

				else if (dependencyType == 55) {
					vebComponent.addOptionalDependency(compdepen);
				}

				else if (dependencyType == 56) {
					vebComponent.addIncompatibleDependency(compdepen);
				}
			} else {
				// With no dependency recognised, a legal ending token leaves the loop. Otherwise,
				// when noDepend is set, the rest of the line is discarded and the loop tries the
				// next line.
				int j = cifTokenizer.checkTokensMatch(tokenIndexes);
				if (j != -1) {
					break;
				}
				if (noDepend && j == -1) {
					// skip the unrecognised dependency line
					cifTokenizer.getCurrentLine();
				}
			}
		}          		
		// This is reached when the loop stopped on a line that is neither a dependency nor a
		// section or file end.
		if (this.cifTokenizer.checkTokensMatch(tokenIndexes) == -1) {
			this.cifTokenizer.throwError("Valid dependency pattern required: '<comp_ref name> [<operator> <SourceSafe_Path;[Label]>]'\n <operator> --> {'=','>=','<='}");
		}
}
	
	
	private boolean isDependencyExpressionValid()
	{
		// True when the current position matches any of the three dependency forms.
		if (!(cifTokenizer.isTokenFound(57)||cifTokenizer.isTokenFound(58)|| cifTokenizer.isTokenFound(59))) {
			return false;
		} else {
			return true;
		}
	}


	/**
	 * Each INF entry becomes a DSCComponent, or a BaseDSCComponent for other DSC project types.
	 * The entry is registered in the DSC project at index 0, loaded from the component directory,
	 * recorded as missing if absent on disk, and added to the component when loading succeeds. A
	 * ParserException is rethrown. Any other exception is logged and ends this section without
	 * being thrown.
	 */
	private void parseComponentINFSection() throws Exception
	{
		
        
        String fileLocation ="";
		BaseDSCProject 	dscProject;	
		String fileName = "";
		Vector<BaseDSCComponent>  dscComponents = null;
        boolean status = false;
        BaseVeBProject vebProject = vebComponent.getVebProject();        
        
        try
        {
            dscProject = vebComponent.getVebProject().getDSCProject();
        
			fileLocation = vebComponent.getFullPath();
			dscComponents = (Vector<BaseDSCComponent>)vebComponent.getDSCComponents(); 
			
            if(fileLocation.lastIndexOf(File.separator) != -1)
                fileLocation = fileLocation.substring(0,fileLocation.lastIndexOf(File.separator)+1);
            
            // This stops at a section start, the closing token or the end of the file.
            while( (cifTokenizer.isTokenFound(36) ||
            		    cifTokenizer.isTokenFound(37) ) && 
            		    cifTokenizer.checkTokensMatch(nextTokenIndexs) < 0){
           
            	// A token-36 entry is consumed as such, while a token-37 entry is taken as the
            	// next raw token.
            	if( cifTokenizer.isTokenFound(36) ) 
            		fileName = cifTokenizer.getToken(36);
            	else if(cifTokenizer.isTokenFound(37)) 
            		fileName = cifTokenizer.getNextToken();
    			
    			
    			
    			// A leading separator or '/' is stripped so the name joins under the component
    			// directory; "/inc/A.inf" becomes "inc/A.inf".
    			if( fileName.startsWith(File.separator ) || 
    					( fileName.length() > 0 && fileName.charAt(0)== '/') ) {
            		fileName = fileName.substring(1);
            	}
            	// INF paths keep their slashes as written
            	
            	if( fileName.trim().length()<1 ){
					// The name token has already been consumed, so continue re-tests the loop on
					// the next token.
					continue;
				}
                
				BaseDSCComponent dscComponent = null;
				// DSCProject is tested first. A null project matches neither test, leaves
				// dscComponent null and skips the block below.
				if (dscProject instanceof DSCProject){
					dscComponent= new DSCComponent();
				}
				else if (dscProject instanceof BaseDSCProject){
					dscComponent = new BaseDSCComponent();
				}

				if (dscComponent != null)
					dscComponent.setVeBComponent(vebComponent);

                if(dscProject != null){
                    dscProject.addNewComponent(dscComponent,0,null);
                    dscComponent.setDSCProject(dscProject);
                    // A trailing separator is ensured, so on a '/' system dir "mod" and name
                    // "A.inf" join as "mod/A.inf".
                    String dir = vebComponent.getDir();
                    if( !dir.endsWith(File.separator) ) 
                    	dir += File.separator;
                    
                    // Loading is attempted whether or not the file exists; the existence check is
                    // separate, and only status decides whether the component keeps the entry.
                    status = dscComponent.load(dscProject,dir+fileName,skipLoad);
                    File file = new File(CoreUtils.formatSlashInPath(dir+fileName));
				
                    if (file != null){
                        if(!file.exists()){
                            vebProject.addToMissingFiles(this.vebComponent,dscComponent);
                        }	
                    }
                    
                    if(status && dscComponents != null)
                    	vebComponent.addDSCComponent(dscComponent);	                        
                                               
                }
                
            }
        }
        catch (Exception ex)
		{
			if (ex instanceof ParserException) {
				throw ex;
			} else {
				Exception e = ex;
				VeBCorePluginActivator.getDefault().logPluginError(e);
			}
		}
		
	}

	/**
	 <ComponentProperties> ::= <component_name>	<CRLF>
							<version> <STRING_VALUE>	<CRLF>
							[<ComponentCategory>]		<CRLF>
							[<local_root>]			<CRLF>
							[<rank>]		   
	*/
	public void parseComponentPropertiesDeclaration() throws Exception
	{
		// Loops over property keywords. Each case consumes the keyword and the token-31 separator
		// before reading the value. Unknown tokens are logged and skipped, and the loop stops at
		// the first stop token. Afterwards an empty category is defaulted, and a component with no
		// reference name is reported to the project.
		String value = "";
		boolean flag = true;
		int[] tokenIndexes  = { 2, 13, 15, 16, 20, 14 };
		boolean refNameFound=false;
		
		while (flag) {
		switch (cifTokenizer.checkTokensMatch(tokenIndexes)) {
			case 2: {
					cifTokenizer.getToken(2);
					cifTokenizer.getToken(31);
					value = cifTokenizer.getCurrentLine();
					vebComponent.setVersion(value);
				}break;
			// The category is only normalised in case, not validated, so an unknown name is stored
			// as written.
			case 13: {
					cifTokenizer.getToken(13);
					cifTokenizer.getToken(31);
					value = parseComponentCategoryPropertyDeclaration(false);
					vebComponent.setCategory(value);
				}break;
			case 16: {
					cifTokenizer.getToken(16);
					cifTokenizer.getToken(31);
					// A token-32 rank is taken as is; any other rank goes through readValue and
					// must be one of the nine known names.
					if(cifTokenizer.isTokenFound(32))
						value = cifTokenizer.getToken(32);
					else
						value = parseComponentCategoryPropertyDeclaration(true);				
					vebComponent.setRankValue(value);
				}break;
			case 15:
				{
					cifTokenizer.getToken(15);
					cifTokenizer.getToken(31);
					// A token-38 local root is taken directly; otherwise readValue with
					// isStrictAtBegin requires a quoted or prefixed form and throws on a bare
					// word.
					if( cifTokenizer.isTokenFound(38))
						value = cifTokenizer.getToken(38);
					else
						value = readValue(cifTokenizer, true, Boolean.FALSE);
					vebComponent.setLocalRoot(value);
				}break;
			case 20: {
					// This case is the only place that sets the flag checked after the loop.
					refNameFound=true;
					cifTokenizer.getToken(20);
					cifTokenizer.getToken(31);
					value = readValue(cifTokenizer, Boolean.FALSE, Boolean.FALSE);
					vebComponent.setRefName(value);
				}break;
			
			case 14: 
			{
				cifTokenizer.getToken(14);
				cifTokenizer.getToken(31);
				value = readValue(cifTokenizer, Boolean.FALSE, Boolean.FALSE);
				vebComponent.setName(value);
			}break;
			
			default: { //Recover from Bad Grammer in the first attempt.
						
						// Unlike the section-level recovery, this consumes no header tokens: it
						// skips one token per pass until a stop token ends the loop.
						if(cifTokenizer.checkTokensMatch(nextTokenIndexs) == -1){
							if(prevLine == 0 || prevLine != cifTokenizer.lineNumber)
							{
								VeBLogger.getInstance().log("\n");
								String error = vebComponent.getFullPath() + "("+cifTokenizer.lineNumber+") : " + "UnKnown Grammar Identified" + "\n";
								VeBLogger.getInstance().log(error);
							}
								prevLine = cifTokenizer.lineNumber;
								cifTokenizer.getNextToken();
						}
							else
								flag = false;
							
						}//default break
			
				}
			} // while ends
			
			// When the category is not given explicitly it defaults to eModule
			if(vebComponent.getCategory() == null || vebComponent.getCategory().trim().length() == 0)
				vebComponent.setCategory("eModule");
			
			// Components without a reference name go to the error cif list
			if(refNameFound == false){
				// The component is still parsed fully after being listed; only the project's error
				// list records the missing reference name.
				vebComponent.getVebProject().addErrorCifList(vebComponent);
			}
		}

	/**
	 * Reads a category or rank value and rewrites any case variant of the nine known names to its
	 * canonical spelling, so "ECORE" becomes "eCore". isRank also turns on the closing-quote check
	 * in readValue and rejects names outside the nine. For a category, any other value is returned
	 * unchanged.
	 */
	public String parseComponentCategoryPropertyDeclaration( boolean isRank ) throws Exception
    {
        String value="";
        if(isRank){
        	value = readValue(cifTokenizer, Boolean.FALSE,Boolean.TRUE);
        }else{
        	value = readValue(cifTokenizer, Boolean.FALSE,Boolean.FALSE);
        }
        // normalize the case of the known category names
        if(value.equalsIgnoreCase("eCore"))
			value = "eCore";
		if(value.equalsIgnoreCase("IO"))
			value= "IO";
		if(value.equalsIgnoreCase("FLASH"))
			value = "FLASH";
		if(value.equalsIgnoreCase("CPU"))
			value = "CPU" ;
		if(value.equalsIgnoreCase("eChipset"))
			value = "eChipset";
		if(value.equalsIgnoreCase("eModule"))
			value = "eModule";
		if(value.equalsIgnoreCase("ModulePart"))
			value = "ModulePart";
		if(value.equalsIgnoreCase("eBoard"))
			value ="eBoard";
		if(value.equalsIgnoreCase("Flavor"))
			value = "Flavor";
		
		
		if(isRank){
			// The error is thrown only when all nine comparisons fail; "Core", for example, passes
			// every check and throws "Invalid Rank value".
			if (value.equalsIgnoreCase("eCore")==false)
			if (value.equalsIgnoreCase("IO")==false)
			if (value.equalsIgnoreCase("FLASH")==false)
			if (value.equalsIgnoreCase("CPU")==false)
			if (value.equalsIgnoreCase("eChipset")==false)
			if (value.equalsIgnoreCase("eModule")==false)
			if (value.equalsIgnoreCase("ModulePart")==false)
			if (value.equalsIgnoreCase("eBoard")==false)
			if (value.equalsIgnoreCase("Flavor")==false)
			cifTokenizer.throwError("Invalid Rank value");
		}
		
		return value;
	}

	/**
	 * Reads property lines up to the first token other than 20, 53 or 38. That token must be a
	 * stop token, or an error is thrown. A token-20 line here overwrites any reference name set in
	 * the properties block.
	 */
	public void parseComponentPropertySectionDeclaration() throws Exception
    {

		boolean flag = true;
		String key = "";
		String value = "";
		int[] tokenIndexs = {20,53,38};
        while(flag){
        	switch (cifTokenizer.checkTokensMatch(tokenIndexs)) {
	        	case 20: {
	    			cifTokenizer.getToken(20);
	    			cifTokenizer.getToken(31);
	                value=cifTokenizer.getToken(36);
	    			vebComponent.setRefName(value);
	    		}break;
	        	case 38: {
	        		key = cifTokenizer.getToken(38);
					cifTokenizer.getToken(31);
					// The value is consumed even when the key is blank, so the line is not read
					// again.
					value = cifTokenizer.getNextToken();
					if(key != null && key.trim().length() > 0)
						vebComponent.addProperty(key, value);
	    				}break;
	        	case 53: {
				key = cifTokenizer.getToken(53);
				cifTokenizer.getToken(31);
				value = cifTokenizer.getNextToken();
				if(key != null && key.trim().length() > 0){
					// A token-53 line updates the property, also stores its value as the module
					// parent, and marks the component as orphaned.
					vebComponent.updateProperty(key, value);
					vebComponent.setModuleParent(value);
					vebComponent.setIsOrphan(true);
				}
	    				}break;
	    		default: flag = false;
			}
        }
        if(cifTokenizer.checkTokensMatch(nextTokenIndexs) == -1){
    		cifTokenizer.throwError("Token must start with a valid Literal");
    	}

	}
	
	/**
	 * Reads quoted file lines up to the first non-quoted token, which must be a stop token. Each
	 * path is resolved against the component's directory, and the file is loaded, or reused if the
	 * project already has it. The file is then added to the component and its groups. A token 44
	 * at the end of a line makes the next file line an override record for that file rather than a
	 * new file.
	 */
	public void parseComponentFileSectionDeclaration() throws Exception
    {
		String fileLocation = null;
		boolean bOverride = false;
		String orgPath = null;
		BaseVeBFile vebFile = null;

		BaseVeBProject vebProject = vebComponent.getVebProject();
		fileLocation = vebComponent.getFullPath();
		
		// The directory keeps its trailing separator: on a '/' system "/p/m/a.cif" gives "/p/m/",
		// ready for constructPath.
		if(fileLocation.lastIndexOf(File.separator) != -1)
			fileLocation = fileLocation.substring(0,fileLocation.lastIndexOf(File.separator)+1);
		
		while(cifTokenizer.isTokenFound(36)){ 
			
			String fileName = cifTokenizer.getToken(36); 
			orgPath = fileName;
			
			if( fileName != null ){
				if( fileName.startsWith(File.separator) || 
							( fileName.length() > 0 && fileName.charAt(0)== '/') ) {
					fileName = fileName.substring(1);
				}

				// leading ../ parts are resolved against the component location
				fileName = constructPath(fileName,fileLocation);
			}
										
			// For Flavor components, a path the project does not list as a file but the DSC
			// project does is marked private in the DSC project.
			if (vebComponent.getCategory().equalsIgnoreCase("Flavor")) {
				BaseVeBFile f = vebProject.findFileByPath(fileName);
				if (f == null) {
					BaseDSCProject dscProject = vebProject.getDSCProject();
					if (dscProject != null) {
						BaseDSCFile dscFile = dscProject.findFileByPath(fileName);
						if (dscFile != null) {
							dscFile.setIsPrivate(true);
						}
					}
				}
			}
			
			// A file line that follows a token-44 marker is not loaded as its own file. It records
			// that the previous file overrides the path written here (orgPath, before
			// constructPath is applied). The file keeps orgPath as written for the .cif; the
			// project's overrides are keyed by it with this OS's separators, as they are looked up.
			if (bOverride && vebFile != null) {
				vebFile.addToCompOrgPathMap(vebComponent, orgPath);
				vebFile.setOverridenFilePath(orgPath);
				String orgKey = CoreUtils.formatSlashInPath(orgPath);
				// The overriding file's path relative to the project root, with any trailing
				// separator removed, is the value stored under orgKey.
				String relPath = VeBComponent.getRelativePath(vebProject.getPath(), vebFile.getFullPath());
				if(relPath != null && (relPath.endsWith(File.separator) || relPath.endsWith("/"))){
					relPath = relPath.substring(0, relPath.length()-1);
				}
				
				ArrayList<String> paths = new ArrayList<String>();
				paths = (ArrayList<String>) vebProject.getOverrides().get(orgKey);
				// The first override seen for a key is always stored; a later one is stored only
				// when the overriding file has a single owner.
				if (paths == null) {
					vebProject.addFileOverrides(orgKey, relPath);
				} else {
					if (vebFile.getOwners().size() == 1) {
						vebProject.addFileOverrides(orgKey, relPath);
					}
				}
				// The flag is cleared and the group and token-44 checks are skipped for this line,
				// so an override line carries no groups.
				bOverride = false;
				continue;
			} else {
				
				// The new object's type follows the component's type, but it is discarded when the
				// project already holds that path, so all components listing one path share a
				// single file object.
				if(vebComponent instanceof VeBComponent)
					vebFile = new VeBFile();
				else
					vebFile = new BaseVeBFile();
	
				if(vebProject.findFileByPath(fileName) != null)
					vebFile = vebProject.findFileByPath(fileName);
				else{
					vebFile.load(fileName,vebProject);
					vebProject.addFile(vebFile);
				}
				
				// A missing file is still added to the project and the component, and is also
				// recorded in the project's missing-files list.
				File file = new File(CoreUtils.formatSlashInPath(fileName));
				if(file!=null){
					if(!file.exists()){
						vebProject.addToMissingFiles(this.vebComponent,vebFile);
					}	
				}
				// A failure to attach the file is logged and the rest of the section is still
				// parsed.
				try {
					vebComponent.addFile(vebFile);
				} catch( Exception ex )
				{
					VeBCorePluginActivator.getDefault().logPluginError( ex);
				}
				
				// DEC content is parsed only inside the IDE, with the preference enabled, for
				// files whose type is "dec".
				if (VeBLogger.getInstance().getIsIDE()) {
					if(VeBCorePluginActivator.getDefault().getUIPreferenceStore().getBoolean("ToolsOptionsWorkspaceEnableUniSupport")){
						if (vebFile !=null) {
							if (vebFile.getFileType() != null && vebFile.getFileType().equalsIgnoreCase("dec")) {
								parseDEC(vebComponent, vebFile);
							}
						}
					}
				}
			}
				
			// Group names follow token 31 and are separated by token 39; each name read adds the
			// file to that project group.
			if( cifTokenizer.isTokenFound(31)){ 
				boolean loop = true;
				String groupname = null;
				
				cifTokenizer.getToken(31); 
				while(loop) 
				{
					if(cifTokenizer.isEndOfLineReached()==false) 
					{											
						if( cifTokenizer.isTokenFound(38)){ 	
							groupname = cifTokenizer.getToken(38);
							
						}
						else if( cifTokenizer.isTokenFound(48) ){	
							groupname = cifTokenizer.getToken(48);
							
						}
						else {
							groupname = cifTokenizer.getToken(36);
							
						}
					}
					if ( groupname != null ) 
						vebProject.addFileToGroup(groupname, vebFile);	
				
					if ( cifTokenizer.isTokenFound(39)) {
						cifTokenizer.getToken(39);
					} else {
						loop=false;
					}
				}
			}
				
				// The next file line will be read as the path this file overrides.
				if( cifTokenizer.isTokenFound(44)){ 
					cifTokenizer.getToken(44); 
					bOverride = true;
				
			}
		}

		// Reaching here means a non-quoted token ended the loop; it must be a stop token.
		if( cifTokenizer.checkTokensMatch( nextTokenIndexs ) == -1) {
			cifTokenizer.throwError("Expecting filename within double quotes " );
		}
	
	}
	
	public void parseDEC( BaseVeBComponent vebComponent, BaseVeBFile vebFile ) {
		// With skipLoad set, DEC files are not parsed; parse errors are logged instead of thrown.
		if (! skipLoad ) {
			DECFileParser decParser = new DECFileParser(vebComponent, vebFile);
			try {
				decParser.parseDECFile();
			} catch( Exception ex ) {
				VeBCorePluginActivator.getDefault().logPluginError( ex);	
			}
		}
	}
	
	/**
	 * Joins filePath onto relPath, stepping up one directory in relPath per leading "../" or
	 * "..\\". On a '/' system, "../inc/a.h" with "/p/m/" gives "/p/inc/a.h", while "src/a.c" gives
	 * "/p/m/src/a.c". relPath needs a File.separator for each level removed; otherwise lastIndexOf
	 * returns -1 and substring throws.
	 */
	public static String constructPath(String filePath,String relPath){
		String str = "";
		if(filePath.startsWith("../") 
    			|| filePath.startsWith("..\\")){
			if(relPath.endsWith(File.separator) || (relPath.length() > 0 && relPath.charAt(relPath.length()-1)== '/')){
    			str = relPath.substring(0, relPath.length()-1);
    		}else
    			str = relPath;
			while(filePath.startsWith("../") 
	    			|| filePath.startsWith("..\\")){
				str = str.substring(0,str.lastIndexOf(File.separator));
				// Each prefix is three characters, so one pass removes one "../" and one directory
				// level.
				filePath = filePath.substring(3,filePath.length());
			}
			if(!str.endsWith("/") && !str.endsWith("\\"))
				str = str + File.separator;
			
			str = str + filePath; 
			
		}
		else {
			str = relPath + filePath;
		}
		return str;
	}

	/**
	 <ComponentParts> ::= <ComponentNamePropertyDeclaration>
	*/
	public void parseCompoenetPartsSectionDeclaration() throws Exception
	{
		// Each quoted or token-38 entry adds one sub-component name, duplicates included. The
		// first other token ends the list and must be a stop token.
		boolean loop = true;
		String part = "";
		int [] tokenIndexs = { 38 , 36 };
		while (loop) {
			switch (cifTokenizer.checkTokensMatch(tokenIndexs)) {
				case 36:{
					part = cifTokenizer.getToken(36);
				}break;
				
				case 38:{
					part = cifTokenizer.getToken(38);
				}
				break;
				default:
					loop = false;
					break;

			}
			if(loop)
				vebComponent.addSubComponentName(part);
		}
		if( cifTokenizer.checkTokensMatch( nextTokenIndexs ) == -1) {
			cifTokenizer.throwError("Expecting Double quote enclose the filename " );
		}
	}
	
	/**
	 Reads the component names listed in the depends section.
	*/
	public void parseCompoenetDependsSectionDeclaration() throws Exception
	{
		// Same scan as the parts section, but each name goes to the depends list; the end is
		// checked against the stop tokens.
		boolean loop = true;
		
		String depends = "";
		int [] tokenIndexs = { 38 , 36 };
		while (loop) {
			switch (cifTokenizer.checkTokensMatch(tokenIndexs)) {
				case 36:{
					depends = cifTokenizer.getToken(36);
				}break;
				
				case 38:{
					depends = cifTokenizer.getToken(38);
				}
				break;
				default:
					loop = false;
					break;

			}
			if(loop)
				vebComponent.addDependsComponentName(depends);
		}
		if(cifTokenizer.checkTokensMatch(nextTokenIndexs) == -1){
			cifTokenizer.throwError("Token must start with a valid Literal");
		}
	}
	public CIFTokenizer getCifTokenizer() {
		return cifTokenizer;
	}

	/**
	 * parseCIFFile binds its reader to whichever tokenizer is set when it runs, and all parse
	 * methods then use it.
	 */
	public void setCifTokenizer(CIFTokenizer cifTokenizerObj) {
		this.cifTokenizer = cifTokenizerObj;
	}

	/**
	 * Reads one value, trying in order: token 36, token 48, then a token 47 or 49 prefix followed
	 * by the rest of the line, then a bare token. isStrictAtBegin rejects the bare form.
	 * isStrictAtEnd applies only to the last two forms and rejects an opening quote with no
	 * closing quote, so a line value "abc throws.
	 */
	public String readValue(CIFTokenizer cifTokenizerObj, boolean isStrictAtBegin, boolean isStrictAtEnd) throws Exception
	{
		String value = "";
		if( cifTokenizerObj.isTokenFound( 36 )) { 
			value = cifTokenizerObj.getToken(36); 
		}
		else if (cifTokenizerObj.isTokenFound(48)){
			value = cifTokenizerObj.getToken(48); 
		}
		else {
			if (isStrictAtBegin
					&& !cifTokenizerObj
							.isTokenFound(47)
					&& !cifTokenizerObj
							.isTokenFound(49)) {
				cifTokenizerObj.throwError("Token must be enclosed within \" or ' ");
			}
					if (cifTokenizerObj
							.isTokenFound(47)) {
						cifTokenizerObj
								.getToken(47);
						value = cifTokenizerObj.getCurrentLine();
					} else if ( cifTokenizerObj
							.isTokenFound(49)) {
						cifTokenizerObj
								.getToken(49);
						value = cifTokenizerObj.getCurrentLine();
					} else {
						// A bare value ending in a quote is rejected, so abc" throws while abc is
						// accepted.
						value = cifTokenizerObj.getNextToken();
						// an unquoted value must not end with a quote
						if (value.endsWith("\"") || value.endsWith("'")) {
							cifTokenizerObj.throwError("Token must be starting by quotes");
						}

					}
			if(isStrictAtEnd){
				if ( value.length() > 0 && value.charAt(0) == '\"' && ! value.endsWith("\"") ){
					cifTokenizerObj.throwError("Token must start with double quotes");
				} else if ( value.length() > 0 && value.charAt(0) == '\'' && ! value.endsWith("'") ){
					cifTokenizerObj.throwError("Token must start with single quotes");
				}
			}
		}
		
		return value;
	}
}
