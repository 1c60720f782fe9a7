/*
 * Parses SDL build-description files into typed objects and stores them in an AptioRepository.
 * init works out the project directory, either from an .ldl list file or by loading a VeB project,
 * then creates the repository and wires the helpers and logger. parseSdls must run after init and
 * passes each SDL of the list, in order, to parseSDLInfo. In each file a keyword picks the object
 * class, keyword = value attribute pairs follow until End, and addBaseToken validates the object
 * and files it in the matching repository list. Comment lines are gathered along the way and
 * attached as header, per-object or end comments, and every syntax or rule error is raised as
 * SDLParseException.
 */
package com.fennolio.aptio.tools.amisdl.core;

import com.fennolio.aptio.tools.amisdl.objects.BaseToken;
import com.fennolio.aptio.tools.amisdl.objects.DMALink;
import com.fennolio.aptio.tools.amisdl.objects.Elink;
import com.fennolio.aptio.tools.amisdl.objects.ElinkHelper;
import com.fennolio.aptio.tools.amisdl.objects.FDInfo;
import com.fennolio.aptio.tools.amisdl.objects.FFSFile;
import com.fennolio.aptio.tools.amisdl.objects.FVBlock;
import com.fennolio.aptio.tools.amisdl.objects.INFComponent;
import com.fennolio.aptio.tools.amisdl.objects.IOAPIC;
import com.fennolio.aptio.tools.amisdl.objects.IODevice;
import com.fennolio.aptio.tools.amisdl.objects.IRQlink;
import com.fennolio.aptio.tools.amisdl.objects.LDevice;
import com.fennolio.aptio.tools.amisdl.objects.LibraryMapping;
import com.fennolio.aptio.tools.amisdl.objects.MasterTokenInfo;
import com.fennolio.aptio.tools.amisdl.objects.Module;
import com.fennolio.aptio.tools.amisdl.objects.OutRegister;
import com.fennolio.aptio.tools.amisdl.objects.PCIDevice;
import com.fennolio.aptio.tools.amisdl.objects.PCIDeviceHelper;
import com.fennolio.aptio.tools.amisdl.objects.Path;
import com.fennolio.aptio.tools.amisdl.objects.Pcd;
import com.fennolio.aptio.tools.amisdl.objects.Platform;
import com.fennolio.aptio.tools.amisdl.objects.RSVChipset;
import com.fennolio.aptio.tools.amisdl.objects.SDLComment;
import com.fennolio.aptio.tools.amisdl.objects.SIODevice;
import com.fennolio.aptio.tools.amisdl.objects.Segment;
import com.fennolio.aptio.tools.amisdl.objects.Token;
import com.fennolio.veb.core.SDLModel;
import com.fennolio.veb.core.base.BaseVeBProject;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.ListIterator;
import java.util.Stack;
import java.util.Vector;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds per-file parse state (currentLine, currentToken, currentLineNo, reader), so one instance
 * parses one file at a time, and parseSDLInfo resets that state for each file.
 */
public class SDLParser {

	public static final char COMMENT_TOKEN     	= '#';

	public static final String OUTPUT_REGISTER 	= "OUTPUTREGISTER";
	public static final String PATH            	= "PATH";
	public static final String MODULE          	= "MODULE";
	public static final String TOKEN           	= "TOKEN";
	public static final String BINARY_INPUT    	= "BINARY_INPUT";
	public static final String IRQLINK         	= "IRQLINK";
	public static final String ELINK           	= "ELINK";
	public static final String FFS_OUTPUT      	= "FFS_OUTPUT";
	public static final String PCIDEVICE       	= "PCIDEVICE";
	public static final String SEGMENT         	= "SEGMENT";
	public static final String IODEVICE        	= "IODEVICE";
	public static final String SIODEVICE        	= "SIODEVICE";
	public static final String IOAPIC          	= "IOAPIC";
	public static final String BIOS_OUTPUT     	= "BIOS_OUTPUT";
	public static final String FV_OUTPUT      	= "FV_OUTPUT";
	public static final String FV_ATTRIB      	= "FV_ATTRIB";
	public static final String LIBRARY			= "LIBRARY";
	public static final String RVSCHIPSET	   = "RVSCIPSET";

	/**
	 * Sentinel strings returned by getNextLine and getToken in place of real text; neither can
	 * match keyWordPtrn, so they are never mistaken for a keyword.
	 */
	public static final String EOF             = "&*";
	public static final String EOL             = "&^";
	private static final String LDEVICE = "LDEVICE";
	
	public static final String DMALINK = "DMALINK";
	
	/**
	 * Either an .ldl list of SDL paths or a VeB project file; the extension decides which branch
	 * init and parseSdls take.
	 */
	public String inputFileName;
	/**
	 * Set on list-read and parse errors as "path(line):message", so callers can read the last
	 * failure without catching the exception.
	 */
	public static String lastErrorMsg;

	File          file          = null;
	BufferedReader reader       = null;
	/**
	 * Used with find() and then a start()==0 check, so a keyword counts only when it begins the
	 * remaining line.
	 */
	Pattern keyWordPtrn     	= Pattern.compile("([a-zA-Z_0-9])+");			//! Pattern for KeyWord
	Pattern doubleQtStrPtrn 	= Pattern.compile("(\")(.)*?(\")");				//! Pattern for Double Quote String
	Pattern singleQtStrPtrn 	= Pattern.compile("(')(.)*?(')");				//! Pattern for Single Quote String
	/**
	 * Matches a run of characters up to the next whitespace, '=' or quote, so a value such as
	 * abc=def splits before the '='.
	 */
	Pattern tokenPtrn       	= Pattern.compile("[\\S&&[^=]&&[^\"]&&[^']]*");	//! Pattern for a plain token (no whitespace, '=' or quotes)
	Pattern whtSpcPtrn      	= Pattern.compile("\\s*");						//! Pattern for WhiteSpace
	Pattern equPtrn         	= Pattern.compile("=");							//! Pattern for "="

	/**
	 * Remaining unconsumed text of the line being parsed; every scanning method trims what it
	 * consumes off its front.
	 */
	String currentLine           = null;	//! Current line
	BaseToken currentToken            = null;	//! Current Base Token

	/**
	 * Holds one keyword pushed back by getValue or by handleSDLBaseToken; handleSDLBaseToken pops
	 * it before reading a new keyword.
	 */
	Stack<String> intrns = new Stack<String>();			//! Stack for Tokens

	int           currentLineNo   = 0;			/*!
													 * Used to
													 * 1) Report error message.
													 * 2) Set the line number of the current token
													 */	
	String dirName;
	/**
	 * If set through setVebProject before init, init neither creates nor loads a project and only
	 * takes its path.
	 */
	BaseVeBProject vebProject = null;

	/**
	 * Helper for elink handling
	 */
	private ElinkHelper elinkHelper = new ElinkHelper();

	/**
	 * Helper for pci device handling
	 */
	private PCIDeviceHelper pciDeviceHelper = new PCIDeviceHelper();
	
	/**
	 * commentsList will store the comments found in between sdl tokens.
	 */
	private String commentsList = new String();
	
	/**
	 * Both are created in init, or injected through the setters; parseSdls and parseSDLInfo need
	 * both set.
	 */
	SDLLogger   sdlLogger = null;
	AptioRepository aptioRepository = null;

	/**
	 * Stores only the input name; init, or the setters plus initializeAptioRepository, must run
	 * before parsing.
	 */
	public SDLParser(String sdlFile) {
		inputFileName   = sdlFile;
	}

	/**
	 * Returns the project root, which ends with a separator because SDL paths are appended to it
	 * directly.
	 */
	public String init(){
		if( inputFileName != null && inputFileName.toLowerCase().endsWith(".ldl") ){

			if(vebProject == null )
			{
				vebProject = new BaseVeBProject();
				// A bare file name is taken relative to the working directory: getAbsolutePath of
				// "." gives e.g. "/work/.", and dropping the last character leaves "/work/".
				if( inputFileName.indexOf(File.separator) == -1 ) {
					dirName = new File(".").getAbsolutePath();
					dirName = dirName.substring(0,dirName.length()-1);
				}
				else{
					// Keeps the trailing separator, so "a/b/list.ldl" yields "a/b/".
					dirName = inputFileName.substring(0, inputFileName.lastIndexOf(File.separator)+1);
				}
				vebProject.setPath(dirName);
			}
		}
		else
		{
			// For a project file the VeB project is loaded, which populates the SDL lists that
			// parseSdls later reads.
			if(vebProject == null )
			{
				vebProject = new BaseVeBProject();
				if( inputFileName.indexOf(File.separator) == -1 ) {
					dirName = new File(".").getAbsolutePath();
					dirName = dirName.substring(0,dirName.length()-1);
					try
					{
						// Load VeB Project and populate SDL list
						vebProject.load(dirName,inputFileName,false);
					}catch (Exception e){
						throw new RuntimeException(e);
					}
				}
				else{
					try
					{
						// Load VeB Project and populate SDL list
						File fileDir = new File(inputFileName);
						String fileName = null;

						// getParent drops the separator, so one is appended to keep the dirName +
						// sdlName concatenation valid.
						dirName = fileDir.getParent() + File.separator;
						fileName = fileDir.getName();
						vebProject.load(dirName,fileName,false);
					}catch (Exception e){
						throw new RuntimeException(e);
					}
				}
				assert GlobalRegistry.getInstance().createAptioRepository(vebProject.getPath())
				== null;
			}
		}
		// The repository is keyed by the project path, and dirName is re-read from the project so
		// both branches end with the same root.
		this.aptioRepository = GlobalRegistry.getInstance().createAptioRepository(vebProject.getPath());
		this.dirName = vebProject.getPath();
		this.aptioRepository.setProjectRoot(dirName);
		this.aptioRepository.setVebProject(vebProject);
		
		// The helpers must share this repository, because addBaseToken hands them elinks and PCI
		// devices to store and check.
		elinkHelper.initialize(this.aptioRepository);
		pciDeviceHelper.initialize(this.aptioRepository);
		this.sdlLogger = SDLLogger.getInstance(this.aptioRepository);
		return vebProject.getPath();
	}

	/**
	 * Must be called before init to take effect, since init only builds a project when this field
	 * is null.
	 */
	public void setVebProject(BaseVeBProject vebProject){

		this.vebProject = vebProject; 
	}	
	
	/**
	 * Requires init (or the setters); parses every listed SDL into the shared repository and logs
	 * instead of throwing when the .ldl list cannot be read.
	 */
	public void parseSdls(){
	
		LinkedHashMap<String, MasterTokenInfo> updatemasterMap = this.aptioRepository.getUpdateMasterList();
	
		// Each SDL gets the next level in list order, so the first is 0, the second 1, and so on.
		int level = 0;
		Vector<SDLModel> sdlList = null;

		if( inputFileName != null && inputFileName.toLowerCase().endsWith(".ldl") ){
			sdlList = parseLdlFile();
			// A missing or unreadable list leaves an empty SDL list, sets error code -1 and
			// continues with no files.
			if(sdlList == null){
				lastErrorMsg = "Unable to read SDL list file " + inputFileName;
				ErrorHandler.getInstance().setLastErrorCode(-1);
				sdlLogger.log(Level.SEVERE, lastErrorMsg);
				sdlList = new Vector<SDLModel>();
			}
		}
		else
		{
			sdlList = vebProject.getSDLModel();				//! get sdlList in Active Modules in the current BIOS Profile 		 
			// The SDLs of inactive platforms are appended after the active ones, so they receive
			// higher levels and are parsed later.
			sdlList.addAll(vebProject.getSDLModelForInActivePlatforms()); //! get sdlList in Active Module in the Inactive Platforms

		}
		this.aptioRepository.setSdlModel(sdlList);

			ListIterator<SDLModel> iterator = sdlList.listIterator();

			sdlLogger.log(Level.INFO, "Parsing SDL files in progress...");
			while(iterator.hasNext())
			{
				SDLModel sdlInfo = iterator.next();
				int addLevel = level;
				sdlInfo.setLevel(addLevel);
				level += 1;
				// Registers an update-master entry for this SDL before it is parsed; addBaseToken
				// looks this entry up by the same child path when it meets a master token.
				updatemasterMap.put(sdlInfo.getChild(), new MasterTokenInfo(null, true, true));
				parseSDLInfo(sdlInfo);				
			}
			sdlLogger.log(Level.INFO, "Parsing SDL files finished");
	}

	/**
	 * Parse Ldl File and create sdlInfo object
	 * @return list of SDL models, or null if the file does not exist or cannot be read
	 */
	public Vector<SDLModel> parseLdlFile(){
		String sdlEntry = null;
		Vector<SDLModel> sdlList = null;
		File ldlFile = null;
		FileInputStream fis = null;
		DataInputStream dis = null;
		BufferedReader br = null;
		
		try {			
			ldlFile = new File(inputFileName);

			// A missing file leaves sdlList null, the same result as a read error.
			if(ldlFile.exists()){
				fis = new FileInputStream(ldlFile);
				dis = new DataInputStream(fis);
				br = new BufferedReader(new InputStreamReader(dis));

				sdlList = new Vector<SDLModel>();
				while ((sdlEntry = br.readLine())!=null){    
					String childSDL = "";
					String parentSDL = "";

					// Each line is "child [parent]"; the split point is the first space, unless
					// that space lies inside the child path, i.e. before ".sdl".
					int separatorIndex = sdlEntry.trim().indexOf(" ");
					int sdlIndex = sdlEntry.trim().toLowerCase().indexOf(".sdl");
									
					// Example: "My Dir/A.sdl P.sdl" has its first space at 2 and ".sdl" at 8, so
					// the split moves to the space after ".sdl", at 12, giving the child "My
					// Dir/A.sdl".
					if(sdlIndex > separatorIndex){
						separatorIndex =  sdlEntry.indexOf(" ",sdlIndex);
					}
					
					if(separatorIndex != -1){
						childSDL = sdlEntry.trim().substring(0,separatorIndex);
						// The parent keeps its leading space, because the substring starts at the
						// separator.
						parentSDL = sdlEntry.trim().substring(separatorIndex);
					}
					else
					{
						// With no parent, a trailing separator is removed from the child path.
						if(sdlEntry.trim().endsWith(File.separator))
							childSDL = sdlEntry.trim().substring(0,sdlEntry.trim().length()-1);
						else
							childSDL = sdlEntry.trim();
					}
					SDLModel sdlInfo = new SDLModel(parentSDL, childSDL);
					// Duplicate entries are dropped as judged by SDLModel.equals, and the first
					// occurrence keeps its position.
					if( ! sdlList.contains(sdlInfo) ) {
						sdlList.add(sdlInfo);
					}
				}  
			}

		} catch (IOException e) {
			// Any read error discards the partial list, so callers see null.
			sdlList = null;
		}finally{
			try {
				if(br != null){
				br.close();
				br = null;}
				if(dis != null){
				dis.close();
				dis = null;}
				if(fis != null){
				fis.close();
				fis = null;}
			} catch (IOException e) {
			}
		}
		return sdlList;
	}

	/**
	 * Extracting sdls with respect to the module source 
	 *
	 */
	public void parseSDLInfo(SDLModel sdlInfo)  {
		   String sdlName          = sdlInfo.getChild();

		FileInputStream fins = null;
		ByteArrayInputStream bStream = null;

		try
		{
			// The SDL path is relative to dirName, which must end with a separator.
			file = new File(dirName + sdlName);
			fins = new FileInputStream(file);
			// The whole file is read into memory at once; a short read counts as an error instead
			// of being retried.
			int length = (int) file.length();
			byte buffer[] = new byte[length];
			int readLength = fins.read(buffer);
			if(readLength < length){
				throw new SDLParseException("File read error !");
			}
			bStream = new ByteArrayInputStream(buffer);
			reader = new BufferedReader(new InputStreamReader(bStream));
			// Line numbers restart per file and are reported in error messages and stored on each
			// object.
			currentLineNo   = 0;
			String token = null;
			while(true){
				// End of file closes the loop, and comments collected since the last object are
				// saved as the file's end comments.
				if (getNextLine().equalsIgnoreCase(EOF)) {
					if (commentsList.trim().length() > 0) {
						aptioRepository.getEndCommentsList().add(new SDLComment(
								commentsList, sdlInfo.getChild(), "end"));
						commentsList = "";
					}
					break;
				}

				// Only before the first token of the file
				else if(token == null)
				{
					skipWhiteSpace();
					if(currentLine.length()==0 || currentLine.charAt(0)==COMMENT_TOKEN){
						getNextLine();
					}
					
					// Comments read before the first keyword become the file's header comments, so
					// they are not attached to the first object.
					if (commentsList.trim().length() > 0) {
						aptioRepository.getHeaderCommentsList().add(new SDLComment(
									commentsList, sdlInfo.getChild(), "header"));
						commentsList = "";
					}
				}
				// Each iteration parses one object: a group keyword, its attributes up to End,
				// then validation and storage.
				token = getKeyToken();
				currentToken = getBaseToken(token);
				currentToken.addSDLModel(sdlInfo);
				
				// Comments collected while the object was read, including those just before its
				// keyword, are attached after its attributes are parsed and before addBaseToken
				// validates it.
				handleSDLBaseToken();
				
				// After processing the token add the collected comments to it
				if(commentsList.trim().length() > 0){
					currentToken.addComments(commentsList);
					commentsList = "";
				}
				addBaseToken(token, currentToken);
			}
		}
		catch(java.io.IOException ioe)
		{
			// I/O failures are logged and swallowed with error code -1, while parse errors below
			// are rethrown.
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "IOException while parsing SDL file !", ioe);
		}
		catch(SDLParseException T)
		{
			// The attribute marks are shared by all objects of a kind; clear them so that a later
			// parse (reloadSDL) does not report "Object repeated".
			if(currentToken != null)
				currentToken.resetSDLGroupObjects();
			ErrorHandler.getInstance().setLastErrorCode(-1);
			// currentLineNo still holds the failing line here, because the finally block that
			// clears it runs afterwards.
			sdlLogger.log(Level.SEVERE, file.getPath() + "("+ currentLineNo +"):" + T.getMessage());
			lastErrorMsg = file.getPath() + "("+ currentLineNo +"):" + T.getMessage();
			throw T;
		}
		finally
		{
			// Cleared after every file, so getCurrentLineNumber returns 0 once parsing has ended.
			currentLineNo = 0;	
			try{

				if(reader!= null){
					reader.close();
					reader = null;
				}
				if(bStream != null){
					bStream.close();
					bStream = null;
				}
				if(fins != null){
					fins.close();
					fins = null;
				}
			}
			catch(IOException e)
			{
				sdlLogger.log(Level.SEVERE, "IOException while closing sdl file stream !", e);
			}
		}
	}

	//! Add Base Token 
	private void addBaseToken(String token, BaseToken currentToken) {
		// Validates the finished object by kind, adds it to its repository list, and always clears
		// the shared attribute found-flags at the end; a kind with no branch is only reset.
		if (token.equalsIgnoreCase(TOKEN)) {
			
			// Tokens with flag option 4 are stored as master tokens, and these are rejected when
			// either of the two low flag bits is set.
			if (currentToken.getFlagOption(4) && (currentToken.getFlag() & 3) != 0) {
				throw new SDLParseException("Master Token \"" + currentToken.getName() + "\" must be of a BOOLEAN type ");
			}
			else if (currentToken.getFlagOption(1024)) {
				if (currentToken.getName().length() > 4)
					sdlLogger.log("\"" + currentToken.getName()
							+ "\": ASL Name can be up to 4 characters long.", dirName
							+ currentToken.getSDLModel().getChild(), currentLineNo);

			}
			
			// For these field types a missing or empty value defaults to 0.
			if((((Token)currentToken).getFlag() & 0x203) == 0 || (((Token)currentToken).getFlag() & 0x203) == 1 || (((Token)currentToken).getFlag() & 0x203) == 512)
			{
				// A null value and an empty value are both replaced by "0".
				if(((Token)currentToken).getValue() == null) 
					((Token)currentToken).setValue("0");
				else if(((Token)currentToken).getValue().isEmpty()) 
					((Token)currentToken).setValue("0");
			}
			
			if (currentToken.getFlagOption(4))
			{
				aptioRepository.getMasterToken().add((Token)currentToken);
				// Relies on parseSdls having registered this SDL's child path in the update-master
				// map; the master token is recorded against that entry.
				aptioRepository.getUpdateMasterList().get(currentToken.getSDLModel().getChild()).setToken((Token)currentToken);
		
			}

			aptioRepository.getTokens().add((Token)currentToken);
		}


		else if (token.equalsIgnoreCase(IRQLINK))
		{
			IRQlink irqLink = (IRQlink)currentToken;
			// An over-long name is only logged, while the APIC check below aborts parsing.
			if (irqLink.getName().length() > 4)
				sdlLogger.log("Warning: IRQLink \"" + irqLink.getName()
						+ "\" : ASL Name can be up to 4 characters long.", dirName
						+ irqLink.getSDLModel().getChild(), currentLineNo);
			
			// Long.MAX_VALUE is read here as "not given", so having both APIC ID and APIC input
			// set is an error.
			if (irqLink.getApicID()  != Long.MAX_VALUE && irqLink.getApicInp() != Long.MAX_VALUE) {
				throw new SDLParseException("Only one item APIC ID or APIC Input can be provided for IRQLink." + irqLink.getName());
			}
			aptioRepository.getIrqLinks().add(irqLink);
		}
		else if (token.equalsIgnoreCase(ELINK))
		{
			Elink elink = (Elink)currentToken;

			
			// An elink may not name itself as parent, and the helper's recursionCheck rejects
			// longer cycles; unnamed elinks skip both checks.
			if (elink.getName().length() != 0
					&& (elink.getName().equalsIgnoreCase(elink.getParent()) ||
					!this.elinkHelper.recursionCheck(elink)))
			{
				throw new SDLParseException("Recursive invocation of \""+ elink.getName() +"\" is not allowed.");
			}
			// After the table/function check the elink is marked found and stored by the helper
			// rather than in a repository list.
			this.elinkHelper.validateTblFnct(currentLineNo, elink);
			elink.setFound(true);
			this.elinkHelper.addElink(elink);
		}
		else if (token.equalsIgnoreCase(PCIDEVICE))
		{
			PCIDevice currentDevice = (PCIDevice)currentToken;
			
			// Add Information about project type to pciDeviceHelper
			pciDeviceHelper.bAptioVProjectType = (vebProject.getProjectType() != null ? vebProject.getProjectType().trim().equalsIgnoreCase("AptioV") : false);
			this.pciDeviceHelper.validatePCIDevice(currentLineNo, currentDevice, false);
			this.pciDeviceHelper.addPciDevice(currentDevice);
		}
		else if (token.equalsIgnoreCase(SEGMENT))
		{
			Segment segment = (Segment)currentToken;
			// The helper returns the existing segment record to merge into; null means the name
			// cannot be used and parsing stops.
			Segment tempSeg = this.elinkHelper.findSegment(segment.getName(), true);

			if (tempSeg == null)
			{
				throw new SDLParseException("Name redefinition. Segment \""+ segment.getName()+ "\" already exists.");
			}

			tempSeg.setFormat(segment.getFormat());
			// Bit 8 survives only if both records have it, while the other bits are ORed. Example:
			// existing 0x9 and new 0x2 give 8&9&2=0 and ~8&(0x2|0x9)=0x3, so the result is 0x3.
			int tempFlagDisable = 8 & tempSeg.getFlag() & segment.getFlag();
			int tempFlagRest = (~8)&(segment.getFlag() | tempSeg.getFlag()) ;

			tempSeg.setFlag(tempFlagDisable | tempFlagRest);
			tempSeg.setFound(true);
			tempSeg.setSDLModel(segment.getSDLModel());
			tempSeg.setDependencyExpr(segment.getDependencyExpr());
		}
		else if (token.equalsIgnoreCase(IODEVICE))
		{
			IODevice ioDevice = (IODevice)currentToken;
			// Flag option 16 requires an ASL device name of 1 to 4 characters, and anything else
			// aborts.
			if (ioDevice.getFlagOption(16) )
			{
				if (ioDevice.getAslDevName() == null || ioDevice.getAslDevName().length() == 0)
				{
					throw new SDLParseException("IOdevice \""+ ioDevice.getName() + "\" ASL Device name is empty.");
				}
				else if (ioDevice.getAslDevName().length() > 4)
				{
					throw new SDLParseException("IOdevice \""+ ioDevice.getName() + "\" ASL IO Device name length exceeds 4 characters (\""+ ioDevice.getAslDevName()+"\").");
				}
			}
			aptioRepository.getIoDevices().add(ioDevice);
		}
		else if(token.equalsIgnoreCase(OUTPUT_REGISTER))
		{
			// The repository checks the register for a custom target before it is stored.
			aptioRepository.checkIsCustomTarget((OutRegister)currentToken);
			aptioRepository.getOutRegisters().add((OutRegister)currentToken);
		}
		else if(token.equalsIgnoreCase(PATH))
		{
			aptioRepository.getPaths().add((Path)currentToken);
		}
		else if(token.equalsIgnoreCase(MODULE))
		{
			aptioRepository.getModules().add((Module)currentToken);
		}
		else if(token.equalsIgnoreCase(IOAPIC))
		{
			aptioRepository.getIoApics().add((IOAPIC)currentToken);
		}
		else if(token.equalsIgnoreCase("LibraryMapping"))
		{
			aptioRepository.getLibraryMappings().add((LibraryMapping)currentToken);
		}
		else if(token.equalsIgnoreCase("INFComponent"))
		{
			aptioRepository.getInfComponent().add((INFComponent)currentToken);
		}
		else if(token.equalsIgnoreCase("PcdMapping"))
		{
			aptioRepository.getPcd().add((Pcd)currentToken);
		}
		else if(token.equalsIgnoreCase("FD_INFO"))
		{
			aptioRepository.getFDInfo().add((FDInfo)currentToken);
		}
		else if(token.equalsIgnoreCase("FD_AREA"))
		{
			aptioRepository.getFvBlocks().add((FVBlock)currentToken);
		}
		else if(token.equalsIgnoreCase("FFS_FILE"))
		{
			aptioRepository.getFfsFiles().add((FFSFile)currentToken);
		}
		else if(token.equalsIgnoreCase(SIODEVICE))
		{
			aptioRepository.getSIODevices().add((SIODevice)currentToken);
		}
		else if(token.equalsIgnoreCase(LDEVICE))
		{
			aptioRepository.getLDevices().add((LDevice)currentToken);
		}
		else if(token.equalsIgnoreCase("RSVCHIPSET"))
		{
			aptioRepository.getRsvChipSet().add((RSVChipset)currentToken);
		}
		else if(token.equalsIgnoreCase(DMALINK))
		{
			aptioRepository.getDmaLink().add((DMALink)currentToken);
		}
		else if(token.equalsIgnoreCase("Platform"))
		{
			aptioRepository.getPlatform().add((Platform)currentToken);
		}
		// Reset the sdl group objects of the token
		currentToken.resetSDLGroupObjects();
	}

	//! Handle SDL Base Tokens
	private void handleSDLBaseToken()
	{
		// Reads keyword = value pairs for currentToken until a word that is not one of its
		// attribute keywords, which must be End.
		String token = null;
		SDLObjCommands sdlObjCommand = null;

		// Reads the first attribute keyword and pushes it onto intrns so the main loop treats it
		// like any later one.
		while (true) {
			token = getKeyToken();
			if (token.equals(EOL)) {
				String line = getNextLine();
				if (line.equals(EOF)) {
					return;
				}
			} else
				break;

		}
		intrns.push(token);

		while (true)
		{
			// A keyword pushed back by getValue or by the step above is used before a new one is
			// read.
			if(intrns.empty())
				token = getKeyToken();
			else
				token = (String)intrns.pop();
			// A word that is not an attribute of this object, such as End, ends the attribute
			// list.
			sdlObjCommand = matchSdlObject(token);

			if(sdlObjCommand == null)
				break;

			// The "Token" attribute may appear many times per object, while every other attribute
			// may appear only once.
			if(!sdlObjCommand.token.equalsIgnoreCase("Token"))
			{
				if (sdlObjCommand.found)
				{
					throw new SDLParseException("Object repeated");
				}
			}

			sdlObjCommand.found = true;
			// Every attribute must be followed by '=' on the same line.
			handleEqu();

			StringBuffer buffer = new StringBuffer();

			try
			{
				// The value may span several words and quoted strings, and it is trimmed before
				// the object stores it.
				String val = getValue(buffer);
				
               		if (!currentToken.initObjValues(token, val.trim()))
			       {
					throw new SDLParseException("Unable to set value for "+token+
							"!"+currentToken.getClass().getName());
				}
			}
			catch(SDLParseException sdlParseEx){
				// On failure the attribute found-flags are cleared before rethrowing, so they do
				// not carry over to a later parse.
				cleanSdlObject(token);
				throw sdlParseEx;
			}

		}
		
		// Matched case-insensitively, so "End" and "END" both close the object.
		if( token.equalsIgnoreCase("end") )
		{
			// The generic check runs first, then a kind-specific check for the four object kinds
			// that define one.
			doMandatoryCheck();
			// Do additional checks specific to base token class
			if( currentToken instanceof FFSFile){
				FFSFile ffsFile = (FFSFile) currentToken;
				ffsFile.doMandatoryCheck();
			}
			else if(currentToken instanceof PCIDevice){
				PCIDevice pciDevice = (PCIDevice) currentToken;
					pciDevice.doMandatoryCheck(vebProject.getProjectType() != null ? vebProject.getProjectType().trim().equalsIgnoreCase("AptioV") : false);
			}
			else if( currentToken instanceof FVBlock){
				FVBlock fvBlock = (FVBlock) currentToken;
				fvBlock.doMandatoryCheck();
			}
			else if(currentToken instanceof IOAPIC){
				IOAPIC ioApic = (IOAPIC) currentToken;
				ioApic.doMandatoryCheck();
			}
		}
		else
		{
			throw new SDLParseException("Unexpected token ..."+token);
		}
	}


	/**
	 * Get Next Line for Parsing
	 * @return EOF or the next non-comment line
	 */
	private String getNextLine()
	{
		// Returns the next line with leading whitespace removed, skipping blank lines and adding
		// "#" lines to commentsList, or EOF at end of input.
		try{
			while(true){
				// The counter advances for every physical line, skipped ones included, so error
				// line numbers match the file.
				currentLine = reader.readLine();
				currentLineNo   += 1;	//! Next Line ++
				if( currentLine == null )
				{
					return EOF;
				}
				skipWhiteSpace();
				if( currentLine.length()==0 ){
					continue;
				}
				else if( currentLine.charAt(0)==COMMENT_TOKEN)
				{
					commentsList += currentLine + "\n";	//Append comments
					continue;
				}
				break;
			}
		}
		catch(Exception e)
		{
			throw new SDLParseException("IOException on the" + file.getName());
		}

		return currentLine;
	}

	/**
	 * Finds a Key Token(Key Word)
	 * @return Token
	 */
	private String getKeyToken()
	{   

		// When the current line is used up, this moves to the next line; hitting the end inside an
		// object is an error.
		skipWhiteSpace();
		if( currentLine.length()==0 || currentLine.charAt(0)== COMMENT_TOKEN)
		{
			if( getNextLine().equals(EOF) )
			{
				throw new SDLParseException("Unexpected end of file");
			}
		}

		Matcher match  = keyWordPtrn.matcher(currentLine);
		boolean  flag  = match.find();

		// The keyword must start the remaining text. Example: "PCIDEVICE" yields the keyword,
		// while "=x" fails.
		if(  flag && match.start() == 0 )
		{
			String token = match.group();
			// Only the keyword is consumed, so any text after it stays for handleEqu or getValue.
			currentLine = currentLine.substring(match.end());
			return token.trim();
		}
		else
		{
			throw new SDLParseException("Expecting keyword");
		}
	}

	/**
	 * Skip WhiteSpace
	 */
	private void skipWhiteSpace()
	{
		// The pattern also matches an empty prefix, so a line with no leading whitespace is left
		// unchanged.
		Matcher match  = whtSpcPtrn.matcher(currentLine);
		boolean flag  = match.find();

		if( flag && match.start() ==0 ) {
			currentLine = currentLine.substring(match.end());
		}
	}

	/**
	 * Get Base Token Name
	 */
	private BaseToken  getBaseToken(String keywordToken)
	{
		// Maps the object keyword case-insensitively to a new object; any unknown keyword aborts
		// the parse.
		BaseToken baseToken = null;

		if (keywordToken.equalsIgnoreCase(OUTPUT_REGISTER)) baseToken = new OutRegister();
		else if (keywordToken.equalsIgnoreCase(PATH))            baseToken = new Path();
		else if (keywordToken.equalsIgnoreCase(MODULE))          baseToken = new Module();
		else if (keywordToken.equalsIgnoreCase(TOKEN))           baseToken = new Token();
		else if (keywordToken.equalsIgnoreCase(IRQLINK))         baseToken = new IRQlink();
		else if (keywordToken.equalsIgnoreCase(ELINK))           baseToken = new Elink();
		else if (keywordToken.equalsIgnoreCase(PCIDEVICE))       baseToken = new PCIDevice();
		else if (keywordToken.equalsIgnoreCase(SEGMENT))         baseToken = new Segment();
		else if (keywordToken.equalsIgnoreCase(IOAPIC))          baseToken = new IOAPIC();
		else if (keywordToken.equalsIgnoreCase(IODEVICE))        baseToken = new IODevice();
		else if (keywordToken.equalsIgnoreCase("INFComponent"))        baseToken = new INFComponent();
		else if (keywordToken.equalsIgnoreCase("LibraryMapping"))        baseToken = new LibraryMapping();
		else if (keywordToken.equalsIgnoreCase("PcdMapping"))        baseToken = new Pcd();
		else if (keywordToken.equalsIgnoreCase("FD_INFO"))        baseToken = new FDInfo();
		else if (keywordToken.equalsIgnoreCase("FD_AREA"))        baseToken = new FVBlock();
		else if(keywordToken.equalsIgnoreCase("FFS_FILE")) baseToken = new FFSFile();
		else if (keywordToken.equalsIgnoreCase(SIODEVICE)) baseToken = new SIODevice();
		else if (keywordToken.equalsIgnoreCase(LDEVICE)) baseToken = new LDevice();
		else if (keywordToken.equalsIgnoreCase("RSVCHIPSET"))	baseToken = new RSVChipset();
		else if (keywordToken.equalsIgnoreCase(DMALINK))	baseToken = new DMALink();
		else if (keywordToken.equalsIgnoreCase("Platform"))	baseToken = new Platform();
		
		else
			throw new SDLParseException("Unknown Object group - "+keywordToken);
			
		// The object records the line of its opening keyword.
		baseToken.setLineNumber(this.currentLineNo);
		return baseToken;
	}

	/**
	 * Match Object with SDL Group objects
	 * @param token
	 * @return matchingSdlObject
	 */
	private SDLObjCommands matchSdlObject( String token )
	{
		//If a value is present skip to SDLObject matching.
		Matcher match  = keyWordPtrn.matcher(token);
		// Words with no letter, digit or underscore cannot be attributes and give null straight
		// away.
		boolean  flag  = match.find();
		if(!flag)
		{
			return null;
		}
		else
		{
			// A case-insensitive linear search over this object's attribute table, returning the
			// table's own entry so that setting found marks it.
			for(int i=0; i < currentToken.getSDLGroupObjects().length; i++)
			{
				if(token.equalsIgnoreCase(currentToken.getSDLGroupObjects()[i].token))
				{
					return currentToken.getSDLGroupObjects()[i];
				};
			}
		}
		return null;
	}

	/**
	 * Get All Tokens except whiteSpace
	 * @return token, EOL if end of line is encountered
	 */
	private String getToken()
	{
		// An empty or null remainder means end of line; this method never moves to the next line.
		if ((currentLine == null) || (currentLine.length() == 0) ) { return EOL; }

		skipWhiteSpace();
		currentLine.trim();

		// Empty matches happen at '=', quotes or whitespace, and are skipped to reach the first
		// real match.
		Matcher match  = tokenPtrn.matcher(currentLine);
		boolean  flag  = match.find();

		//! skip empty matches
		while( flag && match.start()==match.end() ){
			flag  = match.find();
		}

		if( !flag ){
			return EOL;
		}

		// Should start with Proper Token
		if( match.start() == 0 ){
			String token = match.group();
			currentLine  = currentLine.substring(match.end());
			currentLine  = currentLine.trim();
			
			// A word starting with '#' ends the line, and the text after it goes to commentsList.
			if(token.charAt(0) == COMMENT_TOKEN){
				// Comment encountered. So treat it as EOL
				commentsList += currentLine + "\n";
				currentLine = "";
				return EOL;
			}
			else if(currentLine.length() > 0 && currentLine.charAt(0) == COMMENT_TOKEN){
				commentsList += currentLine + "\n";
				currentLine = "";
			}
			return token.trim();
		}

		sdlLogger.log(Level.FINER, match.group()+ " "+match.start()+ " "+currentLine);
		throw new SDLParseException("Unknown Syntax !");
	}

	/**
	 * Get Token Value
	 * @return token Value
	 */
	private String getValue(StringBuffer buffer)
	{
		// Collects words recursively into buffer until end of line or an attribute keyword of this
		// object. Example: "X Y Value = 1" gives "X Y " and pushes back "Value".
		String dqValue = getDQValue();
		int bufLen = 0;

		// Quoted strings are kept with their quotes and never checked as keywords, so "End" in
		// quotes stays part of the value.
		if(dqValue != null)
		{
			buffer.append(dqValue + " ");
			return getValue(buffer);
		}

		String sqValue = getSQValue();
		if(sqValue != null)
		{
			buffer.append(sqValue + " ");
			return getValue(buffer);
		}

		String token = getToken();

		bufLen = buffer.length();

		// End of line with nothing collected means the attribute had no value.
		if(token.equalsIgnoreCase(EOL)) {
			if( bufLen==0 ){
				throw new SDLParseException("Value required !");
			}
		}
		else if( bufLen == 0 ){
			buffer.append(token + " ");
			return getValue(buffer);
		}
		else{
			// A later word that names an attribute starts the next pair, so it is pushed back
			// instead of appended.
			SDLObjCommands sdlObjCmd = (SDLObjCommands)matchSdlObject(token);

			if( sdlObjCmd == null )
			{
				buffer.append(token + " ");
				return getValue(buffer);
			}

			intrns.push(token);
		}

		return buffer.toString();
	}

	/**
	 * Get Double Quoted String
	 * @return DoubleQuotedValue
	 */
	private String getDQValue()
	{
		skipWhiteSpace();
		// The lazy pattern takes the shortest quoted string at the start: "a" "b" gives "a" first.
		Matcher match  = doubleQtStrPtrn.matcher(currentLine);
		boolean flag = match.find();

		// A comment after the closing quote is saved to commentsList and the line cleared.
		if(flag && match.start()==0) {
			String token   = match.group();
			currentLine = currentLine.substring(match.end());
			currentLine = currentLine.trim();

			if(currentLine.length() > 0 && currentLine.charAt(0) == COMMENT_TOKEN){
				commentsList += currentLine + "\n";
				currentLine = "";
			}
			return token;
		}
		else if( currentLine.length() > 0 && currentLine.charAt(0) =='"' )
		{
			String token   = currentLine;
			currentLine  = "";
			return token;
		}
		return null;
	}

	/**
	 * SingleQuote String
	 * @return SingleQuoteString
	 */
	private String getSQValue() {
		skipWhiteSpace();

		// Same rules as getDQValue but for single quotes, including the unclosed case.
		Matcher match  = singleQtStrPtrn.matcher(currentLine);
		boolean flag = match.find();

		if(flag && match.start()==0) {
			String token   = match.group();
			currentLine = currentLine.substring(match.end()).trim();
			if(currentLine.length() > 0 && currentLine.charAt(0) == COMMENT_TOKEN){
				commentsList += currentLine + "\n";
				currentLine = "";
			}
			return token;
		}
		else if( currentLine.length() > 0 && currentLine.charAt(0) =='\'')
		{
			String token   = currentLine;
			currentLine  = "";
			return token;
		}
		return null;
	}

	/**
	 * Skips "="
	 */
	private void handleEqu() {
		// Only whitespace may come before '='; it must be the next character.
		skipWhiteSpace();
		Matcher match  = equPtrn.matcher(currentLine);
		boolean flag = match.find();

		if(flag && match.start()==0) {
			currentLine = currentLine.substring(match.end());
			return;
		}

		throw new SDLParseException("Expected =");
	}

	/**
	 * Throws on the first mandatory attribute of currentToken that was not set, in table order.
	 */
	private void doMandatoryCheck() {
		boolean mandatory = false;
		for(int i=0; i<currentToken.getSDLGroupObjects().length; i++) {
			mandatory = currentToken.getSDLGroupObjects()[i].mandatory;
			if(mandatory && !currentToken.getSDLGroupObjects()[i].found) {
				throw new SDLParseException("Mandatory object missing - "+currentToken.getSDLGroupObjects()[i].token);
			}
		}
	}

	/**
	 * Only runs init, which resolves the project and repository; it does not parse.
	 */
	public static void main(String[] args) throws Exception {
		if( args.length  <= 0 )
		{
			System.err.println("Usage: java AMISDL <project.veb> [/S] [Build Module]");
			return;
		}
		SDLParser sdlParser = new SDLParser(args[0]);
		sdlParser.init();
	}

	/**
	 * Cleanup SDL Objects
	 */	
	public void cleanSdlObject( String token ){
		
		//If a value is present skip to SDLObject matching.
		Matcher match  = keyWordPtrn.matcher(token);
		// Words with no keyword character cannot name an attribute and leave the flags untouched.
		boolean  flag  = match.find();

		// Any matching attribute resets the whole attribute table, not only that entry.
		if(flag){
			for(int i=0; i<currentToken.getSDLGroupObjects().length; i++) {
				if( token.equalsIgnoreCase(currentToken.getSDLGroupObjects()[i].token) ){
					currentToken.resetSDLGroupObjects();
				};
			}        	
		}
	}

	/**
	 * Valid only while a file is being parsed, since parseSDLInfo sets it to 0 when it finishes.
	 */
	public int getCurrentLineNumber() {
		return currentLineNo;
	}
	
	/**
	 * 
	 * This method used to set the aptio repository 
	 * 
	 * @param aptioRepository
	 */
	public void setAptioRepository(AptioRepository aptioRepository)
	{
		// Used instead of init by callers that supply their own repository;
		// initializeAptioRepository must follow so the helpers share it.
		this.aptioRepository = aptioRepository;
	}
	
	/**
	 * This method sets the sdl logger object 
	 */
	public void setSDLLogger(SDLLogger sdlLogger)
	{
		// Needed when init is skipped, because parse errors and warnings go through this logger.
		this.sdlLogger = sdlLogger;
	}
	
	/**
	 * Must end with a separator, because SDL paths are appended to it directly.
	 */
	public void setDirName(String dirName)
	{
		this.dirName = dirName;
	}
	
	/**
	 * Call after setAptioRepository so the elink and PCI helpers use the same repository as the
	 * parser.
	 */
	public void initializeAptioRepository(){
		this.elinkHelper.initialize(aptioRepository);
		this.pciDeviceHelper.initialize(aptioRepository);
	}
}
