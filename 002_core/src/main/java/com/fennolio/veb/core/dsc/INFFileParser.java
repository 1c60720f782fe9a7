/*
 * Reads an INF module description through a DSCTokenizer and fills the given BaseDSCComponent with
 * its name, type, defines, files, packages, include paths, libraries, GUIDs, PPIs, protocols and
 * depex text. parseINFFile either opens the component's own path or takes a reader, hands it to
 * the tokenizer, and then parseINFDeclaration requires the Defines section first before looping
 * over section headers and passing each one to a section method. Each section method reads entries
 * until the tokenizer matches one of the tokens in nextTokenIndexs, or until it reads the literal
 * "<EOF>". The tokenizer's read position is the state these methods share, so each must stop with
 * the next header still unread. Qualified headers such as "Sources.IA32" go through parseSection,
 * which turns the qualifiers into a group name that is stored with each entry.
 */
package com.fennolio.veb.core.dsc;

import com.fennolio.veb.core.CoreUtils;
import com.fennolio.veb.core.ParserException;
import com.fennolio.veb.core.VeBCorePluginActivator;
import com.fennolio.veb.core.VeBLogger;
import com.fennolio.veb.core.base.BaseDSCComponent;
import com.fennolio.veb.core.base.BaseDSCFile;
import com.fennolio.veb.core.base.BaseVeBProject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Keeps no parse state of its own apart from the component it writes into and the tokenizer whose
 * position every section method advances, so two parses on one instance must not overlap.
 */
public class INFFileParser 
{	
	/**
	 * Supplies the INF path through getFullPath and receives every parsed value through its
	 * setters and add methods.
	 */
	BaseDSCComponent dscComponent=null;
	DSCTokenizer dscTokenizer=null;
	/**
	 * Preference key for UNI support; it is consulted only when getIsIDE() is true, because the &&
	 * short-circuits before the UI preference store is touched.
	 */
	public static final String ENABLE_UNI_SUPPORT = "ToolsOptionsWorkspaceEnableUniSupport";
	
	//Tokens that mark the start of the next section; shared by all section loops.
	int[] nextTokenIndexs={65,66,64,10,8,0};
	
	/**
	 * The tokenizer created here has no reader yet; it gets its file name and reader only when
	 * parseINFFile(BufferedReader) runs.
	 */
	public INFFileParser(BaseDSCComponent dscComponent)
	{
		this.dscComponent = dscComponent;
		this.dscTokenizer = new DSCTokenizer();
	}
	
	public boolean parseINFFile()throws Exception {
        boolean status=false;
    	
    	try
    	{
	    	BufferedReader bufferedReader=null;
	    	// If the file cannot be opened, FileReader throws before any parsing, and that
	    	// exception is not a ParserException, so it is rethrown unchanged.
	    	bufferedReader = new BufferedReader(new FileReader(dscComponent.getFullPath()));		
	    	status = parseINFFile(bufferedReader);
	    	return status;
    	}catch(Exception e){
    		if(e instanceof ParserException)
    		{
    			// Only this entry point logs the failure; the reader-based overload rethrows
    			// without logging.
    			VeBLogger.getInstance().log("\n\t\tParsing Failed for File: "+dscComponent.getFullPath());
    			ParserException pe = (ParserException)e;
    			// A ParserException raised with a blank file name gets the component path, so the
    			// error always names the INF that failed.
    			if(pe.getFileName().trim().length()==0)
    				pe.setFileName(dscComponent.getFullPath());
        		throw pe;
    		}
    	    throw e;
    	}
    	
    }

	/**
	 * Parses the INF declarations read from the given reader into the component.
	 * @param bufferedReader
	 * @throws Exception 
	 */
	public boolean parseINFFile( BufferedReader bufferedReader) throws Exception{
     	boolean status=false;
     	boolean isSourceFound=false;
		try{
			
				// The tokenizer needs the file name and reader before parseINFDeclaration reads
				// any token, so these two calls must stay first.
				dscTokenizer.setFileName(dscComponent.getFullPath());
	            dscTokenizer.setBufferedReader(bufferedReader);
	            status=parseINFDeclaration();
	            
	            // The tokenizer gathers comments while tokens are read, so the buffer is copied
	            // only after the whole declaration has been parsed.
	            dscComponent.setCommentsBuffer(dscTokenizer.getCommentsBuffer());
	            
	            // The final status is the parse result OR "some sources exist". For example, a
	            // false parse result still becomes true when a type-3 file group holds objects,
	            // but nothing here turns a true result into false.
	            if(dscComponent.getSourceFiles().isEmpty()){
	            	
	            	Vector<FileGroup> fileGrpsVector=dscComponent.getFileGroups();
		        	Iterator<FileGroup> itr = fileGrpsVector.iterator();
		        	while(itr.hasNext())
		        	{
		        		FileGroup fileGrp = itr.next();
		        		//source file group
		        		if(fileGrp.getType()==3)
		        		{
		        			if(fileGrp.getObjects().size()>0)
		        			{
		        				isSourceFound = true;
		        				break;
		        			}
		        		}	        		
		        	}
		        	if(isSourceFound)
		        		status=true;
	            }else{
	            	status=true;
	            }
				// The reader is closed on the success path here and on the failure path in the
				// catch block, so it is closed whichever way parsing ends.
				bufferedReader.close();
				
			} catch (Exception e) {
				// Errors from close are swallowed so that the original parse exception is the one
				// that propagates.
				try { bufferedReader.close(); } catch (Exception closeEx) { }
				if(e instanceof ParserException)
	    		{
	    			ParserException pe = (ParserException)e;
	    			if(pe.getFileName().trim().length()==0)
	    				pe.setFileName(dscComponent.getFullPath());
	        		throw pe;
	    		}
	    	    throw e;
			}
			return status;
    }
	
    /**
     * Classifies tokens into two types: 1 - Special Sections which takes comma \
     * separated values with "]" to be the last token in the definition 
     * Ex: Sources, binaries, guids, ppis, protocols 2 - Other sections like any
     * string with in "[ ]"
     * 
     * @throws Exception 
     */
    public boolean parseINFDeclaration() throws Exception{
     
        boolean loop=true,isDefinesFound=false;
        
        // The 0 in this list is what ends the loop through case 0; each ID listed has its own case
        // below.
        int[] tokenIndexs=new int[]{17,18,19,20,21,64,22,23,81,82,0};
        //Token to parse: SECTION_HEADER = "[Defines]"
        if(dscTokenizer.isTokenFound(1)){//token found
        	dscTokenizer.getToken(1);//Section header!
        	// A false result from the property parser ends the whole declaration before any other
        	// section is read.
        	if(!parseModuleProperties())
        		return false;
        	isDefinesFound=true;
        }
        
        if(isDefinesFound)
	        while(loop){
	        	switch(dscTokenizer.checkTokensMatch(tokenIndexs)){
	        		case 0:
	        		{
	        			loop=false;
	        			break;
	        		}
	        		case 17:
	        		{
	        			dscTokenizer.getToken(17);//[binaries]
	        			parseFilesSection(null, "binaries");
	        			break;
	        		}
	        		case 18:
	        		{
	        			dscTokenizer.getToken(18);//[Guids]
	        			// An unqualified [Guids] section is read line by line through
	        			// parseLineSection, while a qualified one such as "Guids.IA32" goes
	        			// through parseSection to the token-based parseStringSection.
	        			parseLineSection(18, null);
	        			break;
	        		}
	        		case 19:
	        		{
	        			dscTokenizer.getToken(19);//[Includes]
	        			parseIncludesSection(null);
	        			break;
	        		}
	        		case 20:
	        		{
	        			dscTokenizer.getToken(20);//[Packages]
	        			parsePackagesSection(null);
	        			break;
	        		}
	        		case 21:
	        		{
	        			dscTokenizer.getToken(21);//[Ppis]
	        			parseStringSection(21,null);
	        			break;
	        		}
	        		case 22:
	        		{
	        			dscTokenizer.getToken(22);//[Protocols]
	        			parseLineSection(22, null);
	        			break;
	        		}
	        		case 23:
	        		{
	        			dscTokenizer.getToken(23);//[Sources]
	        			// Only a failed Sources section aborts the declaration; every other
	        			// section method returns nothing or has its result ignored.
	        			if(!parseFilesSection(null, "sources"))
	        				return false;
	        			break;
	        		}
	        		case 64:
	        		{
	        			dscTokenizer.getToken(64);//[LibraryClasses]
	        			parseStringSection(64, null);
	        			break;
	        		}
	        		case 66:
	        		{
	        			dscTokenizer.getToken(66);//[Libraries]
	        			parseStringSection(66, null);
	        			break;
	        		}
	        		case 81:
	        		{
	        			dscTokenizer.getToken(81);//[Depex]
	        			// The depex flag is set before the entries are read, so it is set even
	        			// when the section is empty.
	        			dscComponent.setDepex(true);
	        			parseStringSection(81, null);
	        			break;
	        		}
	        		case 82:
	        		{
	        			//consume the section header
	        			dscTokenizer.getToken(82);
	        			//Don't add file group and files, if uni support is disable in preferences
	        			if (VeBLogger.getInstance().getIsIDE() && VeBCorePluginActivator.getDefault().getUIPreferenceStore().getBoolean(ENABLE_UNI_SUPPORT)) {
	        				parseExtraFilesSection(10);
	        			}
	        			break;
	        		}
		        	default: {
		                //Unknown section: consume its header before moving to the next token.
		        		if(dscTokenizer.isTokenFound(8)){
		        			
		        			// The header is rebuilt by joining tokens until one contains ']' or
		        			// "<EOF>" appears. The first and last characters are then cut, so
		        			// "[Sources.IA32]" becomes "Sources.IA32".
		        			String sectionName=dscTokenizer.getNextToken();
		        			while((!sectionName.equalsIgnoreCase("<EOF>"))&&(sectionName.indexOf(']')==-1)){
		        				sectionName+=dscTokenizer.getNextToken();
		        			}
		        			// The length guard avoids substring(1,0), which would throw on a
		        			// one-character header.
		        			if(sectionName.length()>1){
		        			sectionName=sectionName.substring(1,sectionName.length()-1);
		        			if(!parseSection(sectionName))
		        				return false;
		        			}
		        		}else{
		        			// When token 8 is not present, the next token is treated as the header
		        			// text, and parseOtherSections wraps it in brackets.
		        			String sectionHeader = dscTokenizer.getNextToken(); 
		        			parseOtherSections(sectionHeader);
		        		}
	        		}
	        	}//switch(dscTokenizer.checkTokensMatch(tokenIndexs))
	        }//loop
	    else{
	    	String errorMsg="\nParsing Error in file - \""+dscComponent.getFullPath()+
	                "\"\n\t\tDefines section has to be the first section in INF. It can be preceded only by comments(#)";
             // The false below is returned only if throwError returns normally.
             dscTokenizer.throwError("Defines", errorMsg);
	    	return false;
	    }
       	return true;
    }

    /**
     * Parses the Guids and Protocols sections line by line
     * @param tokenID
     * @param group 
     * @throws Exception 
     */
    public void parseLineSection(int tokenID,String group) throws Exception{
    	String val = "";
        // Each iteration takes a whole line as a single value, so an entry with spaces or
        // separators is stored as it stands.
        while(dscTokenizer.isTokenFound(6)){
	        if(dscTokenizer.checkTokensMatch(nextTokenIndexs)>0){
	            break;
	        }
	        val = dscTokenizer.getCurrentLine();
	        if(val.compareToIgnoreCase("<EOF>")==0){
	            break;
	        }
	        // Token IDs other than 22 and 18 read their line but store nothing.
	        switch(tokenID){
		        case 22:
		        {
		        	dscComponent.addProtocol(group, val);
		        	break;
		        }
		        case 18:
		        {
		        	dscComponent.addGuids(group, val);
		        	break;
		        }
	        }
	    }
	}
    
     
   	/**
     * Stores an unrecognized section in the component's other sections buffer
     * @param sectionHeader
     * @throws Exception 
     */
   	 public void parseOtherSections(String sectionHeader) throws Exception{       
       	// Unknown sections accumulate in the component's shared buffer, in the order they are
       	// found, as raw text.
       	StringBuffer otherSectionsBuffer = dscComponent.getOtherSectionsBuffer();
       	//Wrap the header in brackets if it isn't already
       	if(!sectionHeader.startsWith("["))
       		sectionHeader = "[" + sectionHeader + "]" + "\r\n";
       	otherSectionsBuffer.append(sectionHeader);
      
       	String otherSecLine = "";
       	while(dscTokenizer.isTokenFound(16)){
       		// Lines are collected only while the match result is negative; any other result,
       		// including 0, ends the section.
       		if(dscTokenizer.checkTokensMatch(nextTokenIndexs)<0){
	       		String tmpCurrLine = dscTokenizer.getCurrentLine();
	       		otherSecLine+=tmpCurrLine;
	       		otherSecLine.trim();
	       		otherSecLine+="\r\n";
       		}else{
       			break;
       		}      		   		        	
        }
       	// The collected lines are appended only after the loop, so the header is always written
       	// before its body.
       	otherSectionsBuffer.append(otherSecLine);
    }
    
    /**
     * Parses the section with defines
     * @throws Exception 
     */
    public boolean parseModuleProperties()throws Exception{
    	boolean loop=true;
    	// Listed IDs without a case of their own here fall through to the default branch and are
    	// stored as generic key/value defines.
    	int[] tokenIndexs=new int[]{37,25,45,40,26,47,36,46,31,41,35,28,38,28,34,32,33,45,43,44,29,27,42,83,0};
        int firstToken;
        String pcdValue="";
		String key=null;
		String defineName=null;
		HashMap<String,String> defineAttributes=dscComponent.getDefineAttributes();
        while(loop){
        	// Each pass handles one define line; the check at the end of the loop stops it when
        	// the next section header is reached.
        	firstToken=dscTokenizer.checkTokensMatch(tokenIndexs);
            switch(firstToken){
            	case 0:{
            		loop=false;
            		break;
            	}
	            case 25:{//module name
	            	dscTokenizer.getToken(25);
	            	// Each known key is consumed first, then token 2, and only then the value, so
	            	// the value read never includes the key.
	            	dscTokenizer.getToken(2);
	            	pcdValue=dscTokenizer.getNextToken();
	                dscComponent.setName(pcdValue);
	                break;
	            }
                case 26:{//component type
                	dscTokenizer.getToken(26);
                	dscTokenizer.getToken(2);
                	// The type takes the rest of the line with all spaces removed, so " DXE DRIVER
                	// " is stored as "DXEDRIVER".
                	pcdValue = dscTokenizer.getCurrentLine();
                	if(pcdValue != null){
                		pcdValue = pcdValue.trim();
                		pcdValue = pcdValue.replace(" ", "");
                	}
                	dscComponent.setType(pcdValue, 26);
                    break;
                }
                case 31:{//file GUID
                	dscTokenizer.getToken(31);
                	dscTokenizer.getToken(2);
                	pcdValue=dscTokenizer.getNextToken();
                	dscComponent.setFileGUID(pcdValue);
                	break;
                }
                case 32:{//library class, optionally followed by its supported module types
                	dscTokenizer.getToken(32);
                	dscTokenizer.getToken(2);
                	pcdValue = dscTokenizer.getToken(6);
                	// The library class goes into the component's own vector. When token 15
                	// follows, the text after it is added as a second element.
                	Vector<String> libClass = dscComponent.getLibClassProperty();
                	libClass.add(pcdValue.trim());
                	if(dscTokenizer.isTokenFound(15)){
               			dscTokenizer.getToken(15);
               			pcdValue = dscTokenizer.getToken(16);
               			libClass.add(pcdValue.trim());
               		}
                	break;
                }
                case 47: {//module type
                	dscTokenizer.getToken(47);
                	dscTokenizer.getToken(2);
                	pcdValue=dscTokenizer.getNextToken();
                	dscComponent.setType(pcdValue, 47);
                	dscComponent.setEDKIModuleType(true);
                	break;
                }
                case 37: {//version
                	dscTokenizer.getToken(37);
                	dscTokenizer.getToken(2);                    
                    // The version is the raw rest of the line and is stored untrimmed.
                    String version = dscTokenizer.getCurrentLine();
                    dscComponent.setVersion(version);
                    break;
                }                
                case 38:{//version string
                	dscTokenizer.getToken(38);
                	dscTokenizer.getToken(2);
                	pcdValue=dscTokenizer.getNextToken();
                	dscComponent.setVersionString(pcdValue);
                	break;
                }
                case 46:{//macro definition
                	// The macro name is read between the token 52 and token 2 reads. Name and
                	// value are trimmed, and a repeated name overwrites the earlier value in the
                	// shared define map.
                	dscTokenizer.getToken(52);
                	defineName=dscTokenizer.getNextToken();
                	dscTokenizer.getToken(2);
                	pcdValue=dscTokenizer.getStringInLine();
                	defineAttributes.put(defineName.trim(),pcdValue.trim());
                	break;
                }
                
                case 34:{//entry point
                	dscTokenizer.getToken(34);
                	dscTokenizer.getToken(2);
                	pcdValue=dscTokenizer.getNextToken();
                    dscComponent.setEntryPoint(pcdValue);
                    break;
                }
	            case 83: {//module UNI file
	            	dscTokenizer.getToken(83);
		            dscTokenizer.getToken(2);
		            // The key and token 2 are consumed whether or not UNI support is on; the file
		            // name is read and registered only in IDE mode with the preference enabled.
		            if (VeBLogger.getInstance().getIsIDE() && VeBCorePluginActivator.getDefault().getUIPreferenceStore().getBoolean(ENABLE_UNI_SUPPORT)) {
		            	pcdValue=dscTokenizer.getNextToken();
		            	DSCFile uniFile = getModuleUNIFile(pcdValue);
		            	dscComponent.setModuleUniFile(uniFile);
		            }
		            break;
	            }
                default:{
                    //Any other define is stored as a key/value pair
                    key="";
                    pcdValue="";
                    // The line is split at the first '=', so "KEY = a=b" stores "KEY"→"a=b". A
                    // line without '=' is stored under the key "" with the value "", and a
                    // trailing '=' gives the value "".
                    String otherDefines = dscTokenizer.getToken(16);
                    if(otherDefines.indexOf('=') != -1){
                    	key = otherDefines.substring(0, otherDefines.indexOf('='));
                    	if(otherDefines.indexOf('=')+1 < otherDefines.length()){
                    		pcdValue = otherDefines.substring(otherDefines.indexOf('=')+1);
                    	}
                    }
                    defineAttributes.put(key.trim(), pcdValue.trim());
                    break;
                }
            }//switch
            // After every define, a match on a next-section token ends the Defines loop with that
            // header still unread.
            if(dscTokenizer.checkTokensMatch(nextTokenIndexs)>0){
                loop=false;
            }
        }//while loop
        return true;
    }//End of function
    
    public DSCFile getModuleUNIFile(String filename) {
    	DSCFile moduleUniFile = null;
    	String target = "";
    	String fileType = "";
    	// The UNI file is added with no group, an empty type and target, and file code 10, which
    	// is the same code parseExtraFilesSection receives from the main loop.
    	moduleUniFile = (DSCFile)dscComponent.addFile(null, filename, fileType, target, 10);
    	return moduleUniFile;
    }

	/**
	 * Parses a section whose header carries a category and optional qualifiers
	 * (e.g. "Sources.IA32,Sources.X64") and dispatches to the matching section parser.
	 * @param definitionType
	 * @throws Exception 
	 */
    public boolean parseSection(String definitionType) throws Exception{
        String moduleGroupName = "";
        String sectionCategory = "";
        String currSection = "";
        // For "Sources.IA32,Sources.X64", the loop gives the category "Sources" and the group
        // "IA32,X64". Parts are joined with ',' between sections and '.' within a section, so
        // "Sources.IA32.Debug" gives "IA32.Debug".
        StringTokenizer stringTokenizer = new StringTokenizer(definitionType, ",");
        while(stringTokenizer.hasMoreTokens()){
            currSection = stringTokenizer.nextToken();
            StringTokenizer moduleGroupNameTokens = new StringTokenizer(currSection, ".");
            // The category comes from the last comma-separated part. A part made only of dots has
            // no token, and nextToken then throws NoSuchElementException.
            sectionCategory=moduleGroupNameTokens.nextToken();
            if(moduleGroupName.length()>0 && (!moduleGroupName.endsWith(","))){
            	moduleGroupName += ",";
            }
            while(moduleGroupNameTokens.hasMoreTokens()){
                if(moduleGroupName.length()>0 && (!moduleGroupName.endsWith(".")) && (!moduleGroupName.endsWith(","))){
                    moduleGroupName+=".";
                }
                moduleGroupName+=moduleGroupNameTokens.nextToken();//not a file name!
            }
        }//while loop
        
        // Category names are compared without regard to case. Qualified Guids, Ppis and Protocols
        // are read by token here, unlike the line-based unqualified Guids and Protocols.
        if(sectionCategory.compareToIgnoreCase("binaries")==0||sectionCategory.compareToIgnoreCase("sources")==0){
        	if(!parseFilesSection(moduleGroupName, sectionCategory))
        		return false;
        }else if(sectionCategory.compareToIgnoreCase("Libraries")==0){
        	parseStringSection(66, moduleGroupName);
        } else if(sectionCategory.compareToIgnoreCase("LibraryClasses")==0){
        	parseStringSection(64, moduleGroupName);
        } else if(sectionCategory.compareToIgnoreCase("guids")==0){
        	parseStringSection(18, moduleGroupName);
        } else if(sectionCategory.compareToIgnoreCase("includes")==0){
        	parseIncludesSection(moduleGroupName);
        } else if(sectionCategory.compareToIgnoreCase("Packages")==0){
        	parsePackagesSection(moduleGroupName);
        } else if(sectionCategory.compareToIgnoreCase("ppis")==0){
        	parseStringSection(21, moduleGroupName);
        } else if(sectionCategory.compareToIgnoreCase("protocols")==0){
        	parseStringSection(22, moduleGroupName);
        }
        else{
        	// Unknown categories keep the full header, qualifiers included, so "UserExtensions.X"
        	// is buffered as "[UserExtensions.X]\r\n".
        	parseOtherSections(definitionType);
        }
        return true;
    }//End of function    
   

    /**
     * This method will parse all files under a Sources or Binaries section.
     * @param defGroup
     * @param moduleGroupName
     * @throws Exception 
     */
    public boolean parseFilesSection(String defGroup, String moduleGroupName) throws Exception{
    	String pcdName="";
		String pcdValue="";
        
        //3 = source files, 4 = binary files
        int sectionType=3;
        // The second parameter is the section category, not a group name; any value other than
        // "binaries" is treated as sources.
        if(moduleGroupName.compareToIgnoreCase("binaries")==0){
        	sectionType=4;
        }
        
        while(dscTokenizer.isTokenFound(16)){
            pcdName = "";
            pcdValue = "";
            String target= "";
       	 if(dscTokenizer.checkTokensMatch(nextTokenIndexs)>0){
                break;
            }
       	 // A binaries entry begins with a file type, then token 15, then a path with an optional
       	 // "|target". For example, "dir/a.efi|X64" gives the name "dir/a.efi" and the target
       	 // "X64".
       	 if(sectionType==4){
       		 if(dscTokenizer.isTokenFound(6)){
       			 pcdValue = dscTokenizer.getToken(6);//file type
       			 dscTokenizer.getToken(15);
       			 if(dscTokenizer.isTokenFound(6)){
       				 String token = dscTokenizer.getNextToken();
       				 if(token.contains("|")) {
	      					 String []tempStr = token.split("\\|");
	      					 pcdName = tempStr[0];//file path
	      					
	      					 target  = tempStr.length > 1 ? tempStr[1] : "";
       				 } else {
       					 pcdName = token;
       				 }
	      					 
       				pcdName.trim();
       				
       			 }
       		}
       	}else{
       		
       		// A sources entry is a single token whose first '|' part is the path.
       		pcdName = dscTokenizer.getNextToken();//FilePath
       		pcdName.trim();
       		if(pcdName.contains("|")) {
				String []tempStr = pcdName.split("\\|");
				pcdName = tempStr[0];
				int i=0;
				// This loop visits indices 1 to length-1 and keeps the last non-blank part as the
				// target. For example, "a.c| |MSFT" splits into ["a.c", " ", "MSFT"], and the
				// target becomes "MSFT".
				while(i++<tempStr.length-1){
					if(tempStr[i].trim().length()>0){
						target=tempStr[i];
					}
						
				}
				
			}
       		
       		// A target given after token 15 replaces any target taken from the '|' parts.
       		if(dscTokenizer.isTokenFound(15)) {
   			 dscTokenizer.getToken(15);
   			 target = dscTokenizer.getNextToken();
       		}
       		
       	}
       	// A binaries line that did not start with token 6 has no name yet, so its next token is
       	// taken as the path.
       	if(pcdName.isEmpty()){
       		pcdName = dscTokenizer.getNextToken();
         }
         // Hitting end of file inside a section stops the loop without adding a file.
         if(pcdName.compareToIgnoreCase("<EOF>")==0){
             break;
         }      
            BaseDSCFile dscFile = null;
    		// When the component is a DSCComponent, the result is cast to DSCFile; either way the
    		// same addFile arguments are passed.
    		if(dscComponent instanceof DSCComponent)
    			dscFile = (DSCFile)dscComponent.addFile(defGroup,pcdName,pcdValue,target, sectionType);
    		else
    			dscFile = dscComponent.addFile(defGroup,pcdName,pcdValue,target, sectionType);
    		String fileName = dscFile.getFullPath();
    		File tempFile = new File(CoreUtils.formatSlashInPath(fileName)); //Normalize the slashes in the path.
    		// A file is reported missing only when its normalized path does not exist and it has
    		// no macro path, so paths that still depend on a macro are never reported.
    		if(tempFile != null && !tempFile.exists() && (dscFile.getMacroFilePath()==null || dscFile.getMacroFilePath().trim().length()==0) ){
    			// Missing-file tracking needs the owning VeB component and its project; standalone
    			// components skip it.
    			if (dscComponent.getVeBComponent() != null) {
    				BaseVeBProject vebProject = dscComponent.getVeBComponent().getVebProject();
    				vebProject.addToMissingFiles(dscComponent, dscFile);
    			}    				
    		}
        }
        return true;
    }
     

    /**
     * Parsing the Packages section in INF file
     * @param defGroup
     * @throws Exception 
     */
    public void parsePackagesSection(String defGroup) throws Exception{
    	String pcdValue="";

        
        // Each token is one package path stored under the group from the qualified header, or
        // under null for a plain [Packages] header.
        while(dscTokenizer.isTokenFound(16)){
            if(dscTokenizer.checkTokensMatch(nextTokenIndexs)>0){
                break;
            }      
            pcdValue = dscTokenizer.getNextToken();//FilePath
            pcdValue.trim();
            if(pcdValue.compareToIgnoreCase("<EOF>")==0){
                break;
            }
            dscComponent.addPackage( defGroup, pcdValue);
        }
    }


    /**
     * This method parses the Include section in INF
     * @param definitionGroup
     * @throws Exception 
     */
    public void parseIncludesSection(String definitionGroup) throws Exception{
    	String pcdValue="";

        
        while(dscTokenizer.isTokenFound(16)){
            if(dscTokenizer.checkTokensMatch(nextTokenIndexs)>0){
                break;
            }      
            // Each token is one include path, tagged with the optional group name in the same way
            // as packages.
            pcdValue = dscTokenizer.getNextToken();//FilePath
            pcdValue.trim();
            if(pcdValue.compareToIgnoreCase("<EOF>")==0){
                break;
            }
            dscComponent.addIncludePath(definitionGroup, pcdValue);
        }
    }

    /**
     * Parses sections made of single-token entries (Guids, Ppis, Protocols,
     * LibraryClasses, Libraries, Depex)
     * @param tokenID
     * @param dwGroup 
     * @throws Exception 
     */
    public void parseStringSection(int tokenID, String dwGroup) throws Exception{
    	String val="";	
        
        while(dscTokenizer.isTokenFound(6)){
            if(dscTokenizer.checkTokensMatch(nextTokenIndexs)>0){
                break;
            }
            val = dscTokenizer.getNextToken();
            if(val.compareToIgnoreCase("<EOF>")==0){
                break;
            }
            // Token IDs with no case below, such as 20, read their entries but store nothing.
            switch(tokenID){
            case 18:
            {
            	dscComponent.addGuids(dwGroup, val);
            	break;
            }
            case 21:
            {
            	dscComponent.addPpi(dwGroup, val);
	            break;
            }
            case 22:
            {
            	dscComponent.addProtocol(dwGroup, val);
            	break;
            }
            case 64:
            {
            	dscComponent.addLibraries(64, dwGroup, val);
            	break;
            }
            case 66:
            {
            	dscComponent.addLibraries(66, dwGroup, val);
            	break;
            }
            case 81:
            {
			
				// Each depex token is passed prefixed with "\r\n", so consecutive tokens appear on
				// separate lines.
				val =  "\r\n"+val;
	            dscComponent.setDepexSection(val);
	            break;
            }
            }
        }
    }
    
    public void parseExtraFilesSection( int sectionType) throws Exception {
    	String value = "";
    	String target = "";
    	String name = "";
    	
	    while(dscTokenizer.isTokenFound(16)){
	        if(dscTokenizer.checkTokensMatch(nextTokenIndexs)>0){
	            break;
	        }      
	        // Each token becomes one file with no group and an empty type and target, using the
	        // file code the caller passes.
	        value = dscTokenizer.getNextToken();//FilePath
	        value.trim();
	        if(value.compareToIgnoreCase("<EOF>")==0){
	            break;
	        }
	        dscComponent.addFile(null,value, name,target, sectionType);
	    }
        
    }
	/**
	 * @return the dscTokenizer
	 */
	public DSCTokenizer getDSCTokenizer() {
		// Exposes the tokenizer, whose comments buffer and position reflect the last parse.
		return dscTokenizer;
	}

	/**
	 * @param dscTokenizer the dscTokenizer to set
	 */
	public void setDSCTokenizer(DSCTokenizer dscTokenizer) {
		// A replacement tokenizer takes effect at the next parse, which sets its file name and
		// reader before reading.
		this.dscTokenizer = dscTokenizer;
	}
}
