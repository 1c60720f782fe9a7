/*
 * Writes two multi-platform outputs from the repository's platforms: a C fragment holding a packed
 * gAmiMpInfoData byte array, and an INI file that gives each platform's GUID and ROM path. Both
 * generators take their platforms from getPlatformList. That method merges the current
 * repository's active platforms with the inactive platforms of a second repository, then sorts
 * them. The second repository is parsed once from the SDL file named by the static inputFileName
 * and registered under "MultiPlatform". Before building the byte array, PLATFORM_NAME is checked
 * to resolve to at most 16 characters. Each generator reports failure by setting error code -1,
 * logging and returning false rather than throwing.
 */
package com.fennolio.aptio.tools.amisdl.output;

import com.fennolio.aptio.tools.amisdl.core.AptioRepository;
import com.fennolio.aptio.tools.amisdl.core.ErrorHandler;
import com.fennolio.aptio.tools.amisdl.core.GlobalRegistry;
import com.fennolio.aptio.tools.amisdl.core.SDLParser;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessException;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessor;
import com.fennolio.aptio.tools.amisdl.objects.Platform;
import com.fennolio.aptio.tools.amisdl.objects.Token;
import com.fennolio.aptio.tools.amisdl.util.MutableInteger;
import com.fennolio.veb.core.CoreUtils;
import com.fennolio.veb.core.base.BaseVeBProject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 * This class generates Platform information input files
 */ 
public class PlatformOutputGenerator extends OutputGenerator
{
   /**
    * Shared by every instance. The first time it holds a relative name, getPlatformList rewrites
    * it to an absolute path under the project, so later calls see the resolved value.
    */
   public static String inputFileName = null; 
   public static final String multiPlatform = "MultiPlatform";

   /**
    * Holds the most recently constructed generator; getInstance returns it, or null before any
    * construction.
    */
   private static PlatformOutputGenerator  platformOutputGenerator= null;
   
   public  PlatformOutputGenerator(AptioRepository aptioRepository)
   {               
      super(aptioRepository);
      this.aptioRepository = aptioRepository;
      platformOutputGenerator = this;
   }
		  
   public static  PlatformOutputGenerator getInstance()
   {
	   return platformOutputGenerator;
   }
  
   public void validatePlatformToken()
   {
	   Token TokenObj  =null;
	   // A missing PLATFORM_NAME token passes without error; otherwise its value is resolved
	   // through SDLProcessor against the project path before its length is checked.
	   TokenObj = (Token) SDLProcessor.findInList(aptioRepository.getTokens(), "PLATFORM_NAME");
	   if(TokenObj != null)
	   {
		   String sTokenValue = "";
		   MutableInteger mutableInt   = new MutableInteger(200);
		   SDLProcessor sdlProcessor = new SDLProcessor(aptioRepository.getVebProject().getPath());
		   sTokenValue = sdlProcessor.getTokenValue(TokenObj.getValue(), TokenObj.getFlag(), mutableInt);
		   // The limit equals the 16-byte PlatformName field written for each platform by
		   // produceMultiplePlatform.
		   if(sTokenValue.length() > 16)
		   {
			   throw new SDLProcessException( "PLATFORM_NAME should be up to 16 characters length.", TokenObj.getSDLModel().getChild());
		   }
	   }
   }

   /**
    * This method produces a Multiple.Platform input file for modules to access and customized platform information  
    * @param filePath file path to generate the output
    * @return should return true of false denoting the success status of the operation
    */
   
   public boolean produceMultiplePlatform(String filePath)
   {
	   boolean  status=true;  
	   PrintWriter     fWriter    = null;
       try
       {
    	   Iterator<Platform>  platformIterator = null;
    	   Platform  platform = null;  
         
       
          // Runs before the writer is opened, so a PLATFORM_NAME that is too long fails through
          // the SDLProcessException handler without creating the output file.
          validatePlatformToken();
          
          List<Platform>  platformList  = getPlatformList();
                          
          fWriter    = new PrintWriter(new FileWriter(new File(filePath)));          
          
          
          outputFileHeader(fWriter, "//");         
          
          String content = null;
          String comment = null;
                              
          // With an empty list only the header blocks are written, with no struct comment and no
          // array.
          if(platformList!=null  && platformList.size()>0){
        	  
        	  platformIterator = platformList.iterator();
        	  
        	  writeStructDefn(fWriter);
        	  
        	  fWriter.printf(lce,"\n#pragma pack(push, 1)");
        	  
        	  // Layout, with sizes set by the second argument of stringToByteArray: a 16-byte
        	  // header (8-byte signature, 4-byte count, 4-byte reserved), then a 48-byte record
        	  // per platform (8 signature, 4 SKU ID, 4 flavor, 16 GUID, 16 name). Two platforms
        	  // give 16 + 2*48 = 112 bytes.
        	  fWriter.printf(lce,"\n\nunsigned char gAmiMpInfoData[]= {");
        	  
        	  content = "$AMIMPIF";
        	  comment = "AMI_MULTI_PLATFORM_INFO_SIG, \t //UINT64 Signature;";
        	  writeByteArray(fWriter, stringToByteArray(content,8), comment);
        	              	     	  
        	  // The count is passed as decimal text, for example "3" for three platforms, and
        	  // fills the 4-byte UINT32 field.
        	  content = platformList.size()+"";
        	  comment = "UIN32  PlatformsSuported;";        	  
        	  writeByteArray(fWriter, stringToByteArray(content,4), comment);
        	    
        	  content = "0"; //Reserved
        	  comment = "UIN32  Reserved;";        	  
        	  writeByteArray(fWriter, stringToByteArray(content,4), comment);
        	              	  
        	  while(platformIterator.hasNext()){        		   
        		  platform = platformIterator.next();        		      		  
        		  content = "$AMIPLAT";
        		  comment= " AMI_PLATFORM_INFO_SIG, \t //UINT64 Signature;";        		  
        		  writeByteArray(fWriter, stringToByteArray(content,8), comment);
        		  
        		  // Without a SKU ID the field is 0, so the later fields keep their offsets.
        		  if(platform.getSkuId()!=null  && !platform.getSkuId().isEmpty()){
        			  content = platform.getSkuId();
        			  comment = "UINT32 PlatformSkuId;";        			  
        			  writeByteArray(fWriter, stringToByteArray(content,4), comment);
        		  }
        		  else{
        			  writeByteArray(fWriter, stringToByteArray("0",4), "UINT32 PlatformSkuId;");
        		  }
        		  
        		  // Flavor is always written as 0.
        		  content = "0"; 
        		  comment = "UINT32 PlatformFlavor;";        		  
        		  writeByteArray(fWriter, stringToByteArray(content,4), comment);
        	 
        		  if(platform.getGuid()!=null  && !platform.getGuid().isEmpty()){
        			  // The GUID text is also written as a C comment line just above its bytes.
        			  fWriter.printf(lce,"\n\t\t // { " + platform.getGuid() + " }");
        			  content = "";
        			  String str[] = platform.getGuid().split("-");
        			  // For a GUID such as 12345678-9abc-def0-1122-334455667788, groups 0 to 2 are
        			  // byte-reversed, the first becoming 0x78,0x56,0x34,0x12. Group 3 (forced by
        			  // i==3) and the 12-character group 4 keep their text order, which gives the
        			  // EFI_GUID byte layout.
        			  for(int i=0;i<str.length;i++){
        				  boolean  doReverseOrdering = false;
        				  if(i==3)
        					  doReverseOrdering=true;
        				  	content+=makeGuidHexa(str[i], doReverseOrdering);
        			  }
        			  content+= "//EFI_GUID \t PlatformGuid;";                                
        			  fWriter.printf(lce,"\n\t\t" + content);
        		  }
        		  else{
        			  content = "";
        			  // A missing GUID still takes 16 zero bytes, so the name field after it keeps
        			  // its offset.
        			  for(int i=0;i<16;i++)
        				  content+="0x00,";
        			  content+= "//EFI_GUID \t PlatformGuid;";
        			  fWriter.printf(lce,"\n\t\t" + content);
        		  }
        		  
        		  // The name is echoed as a comment, then stored in the 16-byte PlatformName
        		  // field.
        		  fWriter.printf(lce,"\n" + " //" + platform.getName());
        		  content = platform.getName();
        		  comment = "UINT8 PlatformName[0x10]";        		  
        		  writeByteArray(fWriter, stringToByteArray(content,16), comment);
        		  
        	  }        	  
        	  fWriter.printf(lce,"\n};");
        	  
        	  fWriter.printf(lce,"\n\n#pragma pack(pop)\n\n");
        	      	  
          }
                                                               
          // The header block is emitted both before and after the generated content.
          outputFileHeader(fWriter, "//");
          fWriter.write(newLine);
          fWriter.flush();
          fWriter.close();
                
       }
       catch(SDLProcessException e)
       {          
    	  // Only SDLProcessException supplies the offending SDL file name for the log; any other
    	  // exception is logged without detail.
    	  ErrorHandler.getInstance().setLastErrorCode(-1);     	  
    	  sdlLogger.log(Level.SEVERE,"MULTIPLE_PLATFORM_H file auto-generation failed!"+"\n"+e.getFileName()+": "+e.getMessage());
    	  status=false;
       }
       catch(Exception e)
       {
          ErrorHandler.getInstance().setLastErrorCode(-1);    	  
    	  sdlLogger.log(Level.SEVERE, "MULTIPLE_PLATFORM_H file auto-generation failed");    	  
    	  status=false;
       }   
       finally
       {
          // Closes the writer on every path, including after an exception mid-write; after a
          // normal run this second close has no effect.
          if(fWriter != null)
             fWriter.close();
       }
       return status;
   }
   
   
   /**
    * Turns one hyphen-separated GUID group into C hex byte literals, each followed by a comma.
    * With doReverseOrdering false and a length other than 12, pairs are read from the end, so
    * "9abc" gives 0xbc,0x9a. Otherwise pairs are read in order, so true keeps the text order.
    */
   private String makeGuidHexa(String guidToken, boolean doReverseOrdering){
	   
	   String hexa = "";
	   
	   if(!doReverseOrdering && guidToken.length()!=12){
		   for(int i=guidToken.length();i>0;i=i-2)
			   hexa += "0x" + guidToken.substring(i-2,i)+",";		   
	   }
	   else{
		   for(int i=0;i<guidToken.length();i=i+2)
			   hexa += "0x" + guidToken.substring(i,i+2)+",";
	   }
	   
	   return hexa;
   }
   
   /**
    * Writes the AMI_PLATFORM_INFO layout only as C comment lines, documenting the per-platform
    * record without declaring a type.
    */
   private void writeStructDefn(PrintWriter fWriter) throws IOException {
		
	   String  content ="\n\n"+"//typedef struct _AMI_PLATFORM_INFO \n"+
					 "//    UINT64                      Signature; //$AMIMPLT \n"+
					 "//    UINT32                      PlatformSkuId; //Platform SKU ID \n"+
					 "//    UINT32                      PlatformFlavor; //Platform Flavor TBD \n"+
					 "//    EFI_GUID                    PlatformGuid; //Platform GUID \n"+
					 "//    UINT8                       PlatformName[0x10]; //Platform Name \n"+
					 "//} AMI_PLATFORM_INFO;\n";  
		
		fWriter.write(content);
	}

   
   /**
    * This method produces a Multiple.Platform.ini file which is used to combine the binaries of 
    * an AptioV project to a single ROM image 
    * @param filePath file path to generate the output <br>this file path will be referred as reference to get the MultiPlatform directory 
    * @return true on success, otherwise false
    */
   public boolean produceMultiplePlatformINI(String filePath)
   {
	   // Unlike produceMultiplePlatform, this path does not check the PLATFORM_NAME length. Every
	   // platform must have a name and a GUID, or the whole call returns false.
	   boolean  status=true;  
	   PrintWriter     fWriter    = null;
       try
       {     	     
    	   List<Platform>  platformList   = getPlatformList();
           
          fWriter    = new PrintWriter(new FileWriter(new File(filePath)));
               
          outputFileHeader(fWriter, "//");

          // ROM paths point into a MultiPlatform folder beside the INI file. With a / separator,
          // Build/Platforms.ini gives Build/MultiPlatform/, and platform Foo gets
          // Build/MultiPlatform/Foo.fd. A path with no separator makes substring throw, and the
          // generic handler then returns false.
          int  idx = filePath.lastIndexOf(File.separator);          
          //replacing the file name with the MultiPlatform directory
          filePath = filePath.substring(0, idx)+File.separator+ 
          multiPlatform+File.separator;
                   
          for(Platform p: platformList)
          {
             // Entries use \r\n line endings whatever the host platform is.
             fWriter.printf(lce,"\r\n[Platform]");
        	  
             if(p.getName()==null||p.getName().isEmpty()){
            	 sdlLogger.log(Level.SEVERE, "Platform mandatory object missing - Name");
            	 // This bare Exception reaches the generic handler below, which sets error code -1
            	 // and returns false.
            	 throw new Exception();
             }
             else if(p.getGuid()==null||p.getGuid().isEmpty()){
            	 sdlLogger.log(Level.SEVERE, "Platform "+p.getName()+" Mandatory object missing - GUID");
            	 throw new Exception();
             }
             
             fWriter.printf(lce,"\r\nGUID = "+p.getGuid());
             
             fWriter.printf(lce, "\r\nROM_Path  = " + filePath+p.getName()+".fd");
             
             fWriter.printf(lce,"\r\n");
          }
          
          outputFileHeader(fWriter, "//");
          fWriter.flush();
          fWriter.close();
       }
       catch(SDLProcessException e)
       {
    	  ErrorHandler.getInstance().setLastErrorCode(-1);    	  
       	  sdlLogger.log(Level.SEVERE,"MULTIPLE_PLATFORM_INI file auto-generation failed!"+"\n"+e.getFileName()+": "+e.getMessage());
       	  status=false;
       }
       catch(Exception e)
       {          
          ErrorHandler.getInstance().setLastErrorCode(-1);    	  
    	  sdlLogger.log(Level.SEVERE,"MULTIPLE_PLATFORM_INI file auto-generation failed");
    	  status=false;    	  
       }            
       finally
       {
          if(fWriter != null)
             fWriter.close();
       }
       return status;
   }
   
   private synchronized List<Platform> getPlatformList() {

	   // A fresh list on each call, so the appending and sorting here never reorder the
	   // repositories' own lists.
	   List<Platform>  tempPlatformList = new ArrayList<Platform>();
	   //Adding current active platforms
	   tempPlatformList.addAll( aptioRepository.getActivePlatforms());
	   
	   //Resolving a relative input file name against the project path
	   if( inputFileName!=null && !inputFileName.startsWith(aptioRepository.
			   getVebProject().getPath()) ){
		   // For example, project path P and inputFileName Multi.sdl give P + separator +
		   // Multi.sdl, normalised by CoreUtils.formatSlashInPath. A name already starting with P
		   // is left as it is.
		   inputFileName = aptioRepository.getVebProject().getPath()+File.separator+inputFileName;
		   inputFileName = CoreUtils.formatSlashInPath(inputFileName);
	   }
	   
	   // A null or nonexistent input file leaves only the active platforms.
	   if( inputFileName  != null && new File(inputFileName).exists()){
	   
	   BaseVeBProject vebProject = new BaseVeBProject();	   	   
       AptioRepository tempAptioRepository = GlobalRegistry.getInstance().getAptioRepository(multiPlatform);
       
       //The input file is parsed only once into its own repository
       if(tempAptioRepository == null){
    	   // The lookup uses the fixed key MultiPlatform, so once parsed this repository is reused
    	   // by every later call, even if inputFileName has changed since.
    	   tempAptioRepository = GlobalRegistry.getInstance().createAptioRepository(multiPlatform);
    	   
    	   tempAptioRepository.setVebProject(vebProject);
    	   
    	   String dirName  = null;          
    	   
    	   // dirName keeps the trailing separator, for example P/Sub/ for P/Sub/Multi.sdl.
    	   dirName =   inputFileName.substring(0,inputFileName.lastIndexOf(File.separator)+1);
           
           SDLParser sdlParser = new SDLParser( inputFileName);
           sdlParser.setAptioRepository(tempAptioRepository);
           // The parsed repository shares the main project's root but gets an empty
           // BaseVeBProject.
           tempAptioRepository.setProjectRoot(aptioRepository.getProjectRoot());          
           sdlParser.setVebProject(vebProject);  
           sdlParser.setSDLLogger(sdlLogger);
           sdlParser.setDirName( dirName);          
        
           sdlParser.initializeAptioRepository();
           sdlParser.parseSdls();
           
           // Validation must follow parsing. It runs on the new repository, marked auxiliary, and
           // checks its master token list and its overrides.
           SDLProcessor sdlProcessor = new SDLProcessor(null);
           sdlProcessor.setAptioRepository(tempAptioRepository);           
           sdlProcessor.setIsAuxiliaryLDL(true);
           sdlProcessor.validateMasterTokenList();           
           sdlProcessor.validateOverride(tempAptioRepository.getPlatform());           
       }           
       // Only the parsed file's inactive platforms are taken; they are appended after the active
       // ones and then sorted together.
       tempPlatformList.addAll( tempAptioRepository.getInActivePlatforms() );
       }
       
       //Sorting Platform List
       Collections.sort(tempPlatformList, new Platform());
            
      // The merged list has been sorted with a Platform instance as its Comparator.
      return tempPlatformList;
   }

     
   public static void setInputFileName(String inputFileName){
	   // Applies to all instances; a relative name is resolved on the next getPlatformList call.
	   PlatformOutputGenerator.inputFileName = inputFileName;
   }
   
   public static String getInputFileName(){
	   return inputFileName;
   }   
   
   public void setAptioRepository(AptioRepository aptioRepository){	   
	   // Changes the repository used for active platforms and tokens; the MultiPlatform repository
	   // kept in GlobalRegistry is not affected.
	   this.aptioRepository = aptioRepository;
   }
}
