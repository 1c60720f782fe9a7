/*
 * Decides which objects loaded from a project's SDL files stay active, evaluates token values
 * written with $(NAME) references and arithmetic, and checks SIO device, ROM layout, library
 * mapping and GUID fields. validateSDLObjects drives the pass: validateToken evaluates every
 * token, doCommonValidation runs validateMasterTokenList and then validateOverride on each object
 * list, and device checks follow on the settled flags. Rejected objects get bit 0x80 and
 * disable-type letters, and per-file master results are cached in the repository's update-master
 * map. One getTokenValue call owns the error, expression and integer flags and tokenArithmetic,
 * while the repository's dependency stack catches circular token lookups during validation.
 */
package com.fennolio.aptio.tools.amisdl.core;

import com.fennolio.aptio.tools.amisdl.objects.BaseToken;
import com.fennolio.aptio.tools.amisdl.objects.Elink;
import com.fennolio.aptio.tools.amisdl.objects.ElinkHelper;
import com.fennolio.aptio.tools.amisdl.objects.FFSFile;
import com.fennolio.aptio.tools.amisdl.objects.FVBlock;
import com.fennolio.aptio.tools.amisdl.objects.INFComponent;
import com.fennolio.aptio.tools.amisdl.objects.IOAPIC;
import com.fennolio.aptio.tools.amisdl.objects.IRQlink;
import com.fennolio.aptio.tools.amisdl.objects.LDevice;
import com.fennolio.aptio.tools.amisdl.objects.LibraryMapping;
import com.fennolio.aptio.tools.amisdl.objects.MasterTokenInfo;
import com.fennolio.aptio.tools.amisdl.objects.PCIDevice;
import com.fennolio.aptio.tools.amisdl.objects.PCIDeviceHelper;
import com.fennolio.aptio.tools.amisdl.objects.Path;
import com.fennolio.aptio.tools.amisdl.objects.Pcd;
import com.fennolio.aptio.tools.amisdl.objects.ROMLayoutHelper;
import com.fennolio.aptio.tools.amisdl.objects.RSVChipset;
import com.fennolio.aptio.tools.amisdl.objects.SIODevice;
import com.fennolio.aptio.tools.amisdl.objects.Token;
import com.fennolio.aptio.tools.amisdl.objects.TokenDependRule;
import com.fennolio.aptio.tools.amisdl.output.OutputGenerator;
import com.fennolio.aptio.tools.amisdl.output.OutputManager;
import com.fennolio.aptio.tools.amisdl.util.MutableInteger;
import com.fennolio.aptio.tools.amisdl.util.SDLUtil;
import com.fennolio.veb.core.FileOverrideParser;
import com.fennolio.veb.core.SDLModel;
import com.fennolio.veb.core.VeBComponent;
import com.fennolio.veb.core.XMLParseException;
import com.fennolio.veb.core.base.BaseVeBFile;
import com.fennolio.veb.core.base.BaseVeBProject;
import com.fennolio.veb.core.base.FileOverrideInfo;

import java.io.File;
import java.math.BigInteger;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Stack;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Evaluation state lives in instance fields that every four-argument getTokenValue call resets, so
 * two evaluations on one instance cannot overlap without clobbering each other's flags and
 * tokenArithmetic.
 */
public class SDLProcessor {

	/** The Constant MAX_TOKEN_DEPEND_COUNT. */
	public static final int MAX_TOKEN_DEPEND_COUNT = 100;

	/** The Constant MAX_NDEEP_COUNT. */
	public static final int MAX_NDEEP_COUNT = 200;
	
	/** The token value pattern. */
	Pattern tokValPtrn = Pattern.compile("\\W[^\\s*]");
	
	/** The non white spc Pattern. */
	Pattern nonWhtSpcPtrn = Pattern.compile("\\S*");

	/** The white spc Pattern. */
	Pattern whtSpcPtrn = Pattern.compile("\\s*");

	/** A helper class for E-LINK validation*/	
	private ElinkHelper elinkHelper = new ElinkHelper();
	
	/** A helper class for PCI Device Relatated Objects */
	private PCIDeviceHelper pciDeviceHelper = new PCIDeviceHelper();
	
	/**
	 * A Pcd instance used only as a validator: it is given the repository in the constructor and
	 * run through validatePcd outside legacy mode; the local variables named pcd in the override
	 * checks are other objects.
	 */
	private Pcd pcd = new Pcd();
	
	/** An instance of AptioRepository to use*/	
	AptioRepository aptioRepository = null;
	
	/** An instance of TokenArithmetic*/
	TokenArithmetic tokenArithmetic = null;
	
	/** Flag set in case of error in expression evaluation */
	private int errorFlag;
		
	/** Flag set for calling Token Arithmetic - for Expression */
	boolean expressionFlag = false;

	/** Flag set for calling Token Arithmetic - for Integer */
	boolean integerFlag = false;
	
	/** The SDL tool Error flag for the error occurred while processing. */
	public static final int SDL_OVERFLOW_ERR = 0x02;
	
	/** The SDL tool Error flag for the error occurred while processing. */
	public static final int SDL_TOKEN_ERR = 0x01;

	/**
	 * Static, so every instance and the static validateConfig share it; it stays null until
	 * validateSDLObjects assigns it, and each later call replaces it with one built on that call's
	 * repository.
	 */
	private static OutputGenerator outputGenerator = null;

	// False by default. When true, every SDL file is treated as inactive.
	private boolean isAuxiliaryLDL = false;
	
	/**
	 * Looks the repository up by project name and passes it to the E-LINK, PCI and Pcd helpers;
	 * setAptioRepository later changes only this class's field and does not re-initialize those
	 * helpers.
	 */
	public SDLProcessor(String vebProjectName) {
		aptioRepository = GlobalRegistry.getInstance().getAptioRepository(vebProjectName);
		this.elinkHelper.initialize(aptioRepository);
		this.pciDeviceHelper.initialize(aptioRepository);
		this.pcd.initialize(aptioRepository);
	}	
	
	public boolean validateSDLObjects()
	{
		// Runs the checks in order: token values, then activity and override resolution, then
		// per-object checks that rely on the flags that resolution set. The object checks run only
		// when doCommonValidation returns true; an SDLProcessException passes through unchanged,
		// any other exception is wrapped in one, and the result is doCommonValidation's status.
		boolean status = true;
		// Throws before any flags are changed when a master token depends on a token of its own
		// file or a token value expands too deeply.
		validateToken();
		status = doCommonValidation();
		if( status ) {
			try {
				pciDeviceHelper.validatePciDeviceObjects();
				pciDeviceHelper.validatePCIRelatedObjs();
				elinkHelper.validateElink();
				// Legacy mode (/L) does not validate the newer SDL objects.
				boolean legacy = aptioRepository.getSDLLegacy();
				if (!legacy) {
					pcd.validatePcd();
					validateLibraryMapping();
					validateROMLayoutObjects();
				}
				
				// Assigned before the SIO loop because validateSIODevice reaches the static
				// outputGenerator through validateConfig whenever a configuration uses Script
				// entries.
				outputGenerator = new OutputGenerator(aptioRepository);
				if (!legacy) {
					for (SIODevice sioDevice : aptioRepository.getSIODevices()) {
						outputGenerator.validateSdlObject(sioDevice);	
						validateSIODevice(sioDevice);
					}
					for (LDevice lDevice: aptioRepository.getLDevices()) {
						outputGenerator.validateSdlObject(lDevice);	
					}
					for (RSVChipset rsvChipset : aptioRepository.getRsvChipSet()) {
						outputGenerator.validateSdlObject(rsvChipset);	
					}
				}
				// IRQ links and IO APICs are checked in legacy mode as well, unlike the device
				// kinds above.
				for (IRQlink irqLink : aptioRepository.getIrqLinks()) {
					outputGenerator.validateSdlObject(irqLink);			
				}
				for (IOAPIC ioApic : aptioRepository.getIoApics()) {
					outputGenerator.validateSdlObject(ioApic);			
				}
				if (!legacy) {
					// Each FD area's offset, size and type are checked one block at a time; the
					// FFS files are then checked as one set.
					for (FVBlock fvBlock : aptioRepository.getFvBlocks()) {
						ROMLayoutHelper.validateFDAREAOffset(fvBlock,aptioRepository,this);
						ROMLayoutHelper.validateFDAREASize(fvBlock,this);
						ROMLayoutHelper.validateFdAreaType (fvBlock,aptioRepository );
					}
					
					ROMLayoutHelper.ValidateFFSFile(aptioRepository);
				}
				
			} catch (SDLProcessException e) {
				throw e;	
			} catch (Exception e) {
				throw new SDLProcessException(e);
			}
		}
		return status;
	}

	
	/**
	 * Static function to validate an SIODevice object 
	 *
	 * @param sioDevice the instance of SIODevice to validate
	 */
	public static void validateSIODevice(SIODevice sioDevice) {
		// Both register masks get the same checks: the text must be a number, a value without a 0x
		// prefix or h suffix is rejected when SDLUtil.hexaNumPtrn finds a match in it, and after
		// removing those markers the digit string may be at most 64 characters. Any exception
		// raised inside the try block is rethrown as an SDLProcessException carrying only its
		// message and the device's SDL file.
		try {
			String gblReg = sioDevice.getGblRegFlag();
			if( gblReg != null ) {
				if(!SDLUtil.isNumber(gblReg)) {
					throw new SDLParseException("\"" + sioDevice.getName() + "\" : Globalreg mask -  should be valid Number(\"" + sioDevice.getGblRegFlag() + "\")");
				}
				// validate number
				if(!gblReg.startsWith("0x") && !gblReg.endsWith("h")) {
					Matcher match = SDLUtil.hexaNumPtrn.matcher(gblReg);
					if (match.find()) {
						throw new SDLParseException("\"" + sioDevice.getName() + "\" : GlobalReg-"+ gblReg+"\n"
								+ "the hex values ,should be prefixed with 0x or suffixed with h ");
					}
				}
				// Markers are removed so only the digits are counted: "0x00FF" becomes "00FF", a
				// length of 4, well within the 64-character limit.
				if(gblReg.startsWith("0x")) {
					gblReg = gblReg.substring(2);
				}
				if(gblReg.endsWith("h")) {
					gblReg = gblReg.substring(0, gblReg.length()-1);
				}
				int length = gblReg.length();
				if(length > 64) {
					throw new SDLParseException("\"" + sioDevice.getName() + "\" : GlobalReg mask - Value out of range(\"" + sioDevice.getGblRegFlag() + "\")");
				}
			} 
			String localReg = sioDevice.getLocalRegFlag();
			if( localReg != null ) {
				if(!SDLUtil.isNumber(localReg)) {
					throw new SDLParseException("\"" + sioDevice.getName() + "\" : LocalReg mask -  should be valid Number(\"" + sioDevice.getLocalRegFlag() + "\")");
				}
				// validate number
				if(!localReg.startsWith("0x") && !localReg.endsWith("h")) {
					Matcher match = SDLUtil.hexaNumPtrn.matcher(localReg);
					if (match.find()) {
						throw new SDLParseException("\"" + sioDevice.getName() + "\" : LocalReg-"+ localReg+"\n"
								+ "the hex values ,should be prefixed with 0x or suffixed with h ");
					}
				}
				if(localReg.startsWith("0x")) {
					localReg = localReg.substring(2);				
				}
				if(localReg.endsWith("h")) {
					localReg = localReg.substring(0, localReg.length()-1);
				}
				int length = localReg.length();
				if(length > 64) {
					throw new SDLParseException("\"" + sioDevice.getName() +  "\" : LocalReg mask - Value out of range(\"" + sioDevice.getLocalRegFlag() + "\")");
				}
			}
			// Enter and exit configuration strings go through validateConfig, which throws
			// SDLParseException on its own; the catch below adds the file name.
			validateConfig(sioDevice.getEnterConfig(),"Enter Config",sioDevice.getName());
			validateConfig(sioDevice.getExitConfig(),"Exit Config",sioDevice.getName());
			// A null SMBIOS string is accepted; a string longer than 16 characters is rejected.
			if (sioDevice.getSmbiosStr() != null && sioDevice.getSmbiosStr().length() > 16) {
				throw new SDLParseException("\"" + sioDevice.getName() +  "\" : SMBios String " + " length exceeds 15 characters (\"" + sioDevice.getSmbiosStr() + "\")");	
			}
		}
		catch (Exception e) {
			throw new SDLProcessException(e.getMessage(),sioDevice.getSDLModel().getChild());
		}
	}

	/**
	 * Expects "Type,body": the text before the first comma selects Script or Routine (any case)
	 * and the rest is the body. A Script body holds up to four comma-separated quoted entries of
	 * the form Mode;Operation;Number, e.g. Script,'Index;Write;0x2E','Data;Read;0x55'. A Routine
	 * body only has to be enclosed in single quotes. Null or empty config is accepted; no comma,
	 * or a comma at index 0, is a format error.
	 */
	private static void validateConfig(String config,String field,String sioDeviceName) {
		if(config!=null && !config.isEmpty()) {
			int index = config.indexOf(",");
			if(index > 0) {
				String configtype = config.substring(0,index);
				config = config.substring(index+1);
				// Catches a type with nothing after its comma, such as "Script,".
				if(config == null || config.isEmpty()){
					throw new SDLParseException("\"" + sioDeviceName + "-" +field+" value format is wrong");
				}
				if (configtype.equalsIgnoreCase("Script")) {
					String[] scriptData = config.split(",");
					if (scriptData.length > 4) {
						throw new SDLParseException("\"" + sioDeviceName + "-" +field+" Script data entries should be lesser than or equal to 4.");	
					}
					for (String script : scriptData) {
						// charAt(0) assumes a non-empty entry; an empty entry between two commas
						// throws there, and validateSIODevice's catch turns that into an
						// SDLProcessException.
						if ((script.charAt(0) != '\'') || !(script.endsWith("'"))) {
							throw new SDLParseException("\"" + sioDeviceName + "-" +field+" should be enclosed with single quotes.");	
						}
						script = SDLUtil.stripQuotes(script);
						// Each entry must split into exactly three fields, so "Index;Write" or
						// "Index;Write;1;2" fails.
						String[] value = script.split(";");
						if(value.length != 3) {
							throw new SDLParseException("\"" + sioDeviceName + "-" +field+" format is wrong");
						}
						if(!(value[0].equalsIgnoreCase("Index") || value[0].equalsIgnoreCase("Data"))){
							throw new SDLParseException("\"" + sioDeviceName + "-" +field+" mode shoud be Data/Index.");
						}
						if(!(value[1].equalsIgnoreCase("Write") || value[1].equalsIgnoreCase("Read"))){
							throw new SDLParseException("\"" + sioDeviceName + "-" +field+" operation shoud be Read/Write.");
						}
						if(!SDLUtil.isNumber(value[2])) {
							throw new SDLParseException("\"" + sioDeviceName + "-" +field+" value should be integer");
						}
						// validate number
						outputGenerator.validateTokenValue(SDLUtil.getNumFromString(value[2]), SDLProcessor.SDL_TOKEN_ERR, sioDeviceName, field);
					}
				}
				else if (configtype.equalsIgnoreCase("Routine")) {
					if ((config.charAt(0) != '\'') || !(config.endsWith("'"))) {
						throw new SDLParseException("\"" + sioDeviceName + "-" +field+" should be enclosed with single quotes.");	
					}
				} else {
					throw new SDLParseException("\"" + sioDeviceName + "-" +field+" type should be 'Script' or 'Routine'");
				}
			} else {
				throw new SDLParseException("\"" + sioDeviceName + "-" +field+" value format is wrong");
			}
		}
	}
	
	public void validateLibraryMapping() {
		// Checks the instance name and the overriding component of every mapping without flag
		// option 128 through validateInfComponent: a result of 12 throws, 4 and 8 log warnings
		// with the file and line, and any other result is accepted. Null or empty names are not
		// checked.
		String instanceName = "";
		String override = "";
		for (LibraryMapping lib :aptioRepository.getLibraryMappings()) {
			if (lib.getFlagOption(128)) {
				continue;
			}
			instanceName = lib.getInstanceName();
			override = lib.getOverridingComponent();
			if(instanceName != null && !instanceName.isEmpty()) {
				int errflag = aptioRepository.validateInfComponent(instanceName);
				if(errflag == 12) {
					throw new SDLProcessException("Package name is not specified in the instance name "+ instanceName + " of LibraryMapping object "+lib.getName()+".\n",lib.getSDLModel().getChild());
				}
				else if(errflag == 4) {
					SDLLogger.getInstance(aptioRepository).log("Warning: Cannot find the InfComponent object that matches the " + instanceName + " specified for LibraryMapping object " 
							+ lib.getName() + "\n", aptioRepository.getProjectRoot() + lib.getSDLModel().getChild(), lib.getLineNumber());
				}else if(errflag == 8) {
					SDLLogger.getInstance(aptioRepository).log("Warning: Cannot find the Package name that mentioned in the instance name "+instanceName 
							+ " specified for LibraryMapping object " + lib.getName()+"\n", 
							aptioRepository.getProjectRoot()+lib.getSDLModel().getChild(), lib.getLineNumber());
				}	
			}
			if(override != null && !override.isEmpty()) {
				int errflag = aptioRepository.validateInfComponent(override);
				if(errflag == 12) {
					throw new SDLProcessException("Package name is not specified in the override value "+ override + " of LibraryMapping object "+lib.getName()+".\n",lib.getSDLModel().getChild());
				}
				else if(errflag == 4) {
					SDLLogger.getInstance(aptioRepository).log("Warning: Cannot find the InfComponent object that matches the " + override + " specified for LibraryMapping object " 
							 + lib.getName() + "\n", aptioRepository.getProjectRoot() + lib.getSDLModel().getChild(), lib.getLineNumber());
				}else if(errflag == 8) {
					SDLLogger.getInstance(aptioRepository).log("Warning: Cannot find the Package name that mentioned in the override value "+override 
							+" specified for LibraryMapping object " + lib.getName()+"\n", aptioRepository.getProjectRoot()+lib.getSDLModel().getChild(),lib.getLineNumber());
				}
			}
		}
		return;
	}
	
	private void validateROMLayoutObjects() {
		// For FD areas and FFS files with flag option 4 or 16, the Index field must name another
		// active object of the same kind, and following Index links from there must not lead back
		// to the start; FFS files also have their INF component and GUID checked.
		for (FVBlock fvBlock : aptioRepository.getFvBlocks()) {
			if(fvBlock.getFlagOption(128)) continue; 
			if ((fvBlock.getFlagOption(4)) || 
					(fvBlock.getFlagOption(16))) {
				if(fvBlock.getIndex() == null || fvBlock.getIndex().isEmpty()) {
					throw new SDLProcessException("Index Value Expected in \"" + fvBlock.getName() +"\" FDArea Object..."
							,fvBlock.getSDLModel().getChild());
				}
				// findInList returns the first active block with that name ignoring case, so an
				// Index naming a block with flag option 128 is reported as unknown.
				BaseToken baseTok = findInList(aptioRepository.getFvBlocks(),fvBlock.getIndex().trim());
				if(baseTok == null) {
					throw new SDLProcessException("Unknown FD_AREA object - \"" +fvBlock.getIndex()+
							"\" in Index Field of - \""+ fvBlock.getName() + "\"",
							fvBlock.getSDLModel().getChild());
				}
				FVBlock indexFv = (FVBlock)baseTok;
				// The visited list starts with this block's upper-cased name. Example: A indexes B
				// and B indexes A; checkForCircularDependency(B, [A]) adds B, sees that B's Index
				// A is already listed and returns true.
				Vector <String> fvBlkList = new Vector<String>();
				fvBlkList.add(fvBlock.getName().trim().toUpperCase());
				if(this.checkForCircularDependency(indexFv, fvBlkList)) {
					throw new SDLProcessException("Encountered Circular Dependency in Index Field of"
							+" FDArea - \"" + fvBlock.getName()+"\"",fvBlock.getSDLModel().getChild());
				}
			}
		}
		for (FFSFile ffsFile : aptioRepository.getFfsFiles()) {
			if (ffsFile.getFlagOption(128)) {
				continue;
			}
			if ((ffsFile.getFlagOption(4))
					|| (ffsFile.getFlagOption(16))) {
				if (ffsFile.getIndex() == null || ffsFile.getIndex().isEmpty()) {
					throw new SDLProcessException("Index Value Expected in \"" + ffsFile.getName()
							+ "\" FFS_FILE object", ffsFile.getSDLModel().getChild());
				}
				BaseToken baseTok = findInList(aptioRepository.getFfsFiles(), ffsFile.getIndex());
				if (baseTok == null) {
					throw new SDLProcessException("Unknown FFS_FILE object - " + ffsFile.getIndex()
							+ " in Index Field in \"" + ffsFile.getName()+"\"", ffsFile.getSDLModel().getChild());
				}
				FFSFile indexFFS = (FFSFile) baseTok;
				Vector<String> ffsFilesList = new Vector<String>();
				ffsFilesList.add(ffsFile.getName().trim().toUpperCase());
				if (checkForCircularDependency(indexFFS, ffsFilesList)) {
					throw new SDLProcessException("Encountered Circular Dependency in the Index Field of" + " FFSFile - \""
							+ ffsFile.getName() + "\"", ffsFile.getSDLModel().getChild());
				}
			}
			// A missing package prefix is fatal; an unknown package or component is only a warning.
			if((ffsFile.getInfComponent() != null && !ffsFile.getInfComponent().isEmpty())) {
				int flag = aptioRepository.validateInfComponent(ffsFile.getInfComponent());
				if(flag == SDLLogger.PKG_ERR) {
					throw new SDLProcessException("FFS_FILE "+ ffsFile.getName()+
							" INFComponent name should be prefixed with it's Package Name\n",
							ffsFile.getSDLModel().getChild());
				} else if(flag == SDLLogger.INF_NAME_ERR || flag == SDLLogger.INF_PKG_ERR) {
					SDLLogger.getInstance(aptioRepository).log("Warning: Cannot find the InfComponent object that matches the "
							+ffsFile.getInfComponent()+" specified for the INFComponent of FFS_FILE "+ffsFile.getName()+".\n"
									+ "\t Replace the "+ffsFile.getInfComponent()+" with the appropriate value.\n", 
									aptioRepository.getProjectRoot()+ffsFile.getSDLModel().getChild(), ffsFile.getLineNumber());
				}
			}
			if(ffsFile.getGuid() != null && !ffsFile.getGuid().isEmpty()) {
				// The GUID may be a $(TOKEN) reference: flag -1 makes getTokenValue evaluate with
				// the referenced token's flag before the group count is checked.
				validateGuidValue(getTokenValue(ffsFile.getGuid(), -1, false, 
						"FFS Guid in " + ffsFile.getName(), ffsFile.getSDLModel().getChild()),
					"FFS Guid in " + ffsFile.getName(),ffsFile.getSDLModel().getChild());
			}
		}
		return;
	}
	
	public static void validateGuidValue(String guidValue,String name,String sdlFileName) {
		// Only the number of dash-separated groups is checked here:
		// "12345678-1234-1234-1234-123456789ABC" has five groups and passes, and this method does
		// not look at digits or group lengths.
		List<String> list = SDLUtil.getListFromString(guidValue, "-");
		if(list.size() != 5) {
			throw new SDLProcessException("\""+ name +" -Guid value is Wrong",sdlFileName);
		}
	}
	
	public boolean doCommonValidation()
	{
		// isValidation is set for the duration of this method, which makes pushToken and popToken
		// track the dependency stack. validateMasterTokenList runs first because validateOverride
		// reads the per-file master status it caches, and tokens are resolved before the other
		// lists because later dependency checks find tokens through findBaseToken, which skips
		// tokens with flag option 128. processElinkRules runs last, on the settled flags.
		aptioRepository.isValidation = true;
		boolean  status = true;
		status = validateMasterTokenList();
		if( status ) {		
			// validateOverride only returns true or throws, so the other lists are processed
			// whenever the master pass succeeded.
			status = validateOverride( aptioRepository.getTokens() );
			if( status ) {
				validateOverride( aptioRepository.getDmaLink() );
				// E-LINK, INF component, library mapping and Pcd lists pass true as the last
				// argument, selecting the property-aware override comparison.
				validateOverride( aptioRepository.getELinks(), true , true );
				validateOverride( aptioRepository.getFDInfo() );
				validateOverride( aptioRepository.getFfsFiles() );
				validateOverride( aptioRepository.getFvBlocks() );			
				validateOverride( aptioRepository.getInfComponent(),false,true);
				validateOverride( aptioRepository.getIoApics() );
				validateOverride( aptioRepository.getIoDevices() );
				validateOverride( aptioRepository.getIrqLinks() );
				validateOverride( aptioRepository.getLDevices() );
				validateOverride( aptioRepository.getLibraryMappings(),false,true);
				validateOverride( aptioRepository.getModules() );
				validateOverride( aptioRepository.getOutRegisters() );
				validateOverride( aptioRepository.getPaths() );
				validateOverride( aptioRepository.getPcd(),false,true);
				validateOverride( aptioRepository.getPciDevices() );
				validateOverride( aptioRepository.getRsvChipSet() );
				validateOverride( aptioRepository.getSIODevices() );
				validateOverride( aptioRepository.getPlatform() );
				
				elinkHelper.processElinkRules();	
			}
		}
		aptioRepository.isValidation = false;
		return status;
	}

    
	/**
	* Function to enable/disable objects based on master flags
	* @return true if all/some objects are enabled. Otherwise false.
	*/
	public boolean validateMasterTokenList() 
	{
		// Walks SDL files from last to first and computes each file's master status, which also
		// creates the update-master entries the get calls below rely on. A master token whose own
		// rules fail gets bit 0x80, disable type "T " and a false status; in an inactive file it
		// also gets "I ". Returns false only when a file holds several master tokens (error code
		// 10); a NumberFormatException is logged and ends the walk with true.
		SDLModel sdlModel = null;
		boolean master = true;
		try {
			Vector<SDLModel> sdlList = aptioRepository.getSdlModel();
			Object[] sdlFiles = sdlList.toArray();
			for (int index = sdlFiles.length-1; index >= 0; index--) {
				sdlModel = (SDLModel)sdlFiles[index];
				master = checkMasterFlagRecursive(sdlModel);
				if (!master && ErrorHandler.getInstance().getLastErrorCode() == 10) 
					return false;
				String disableType = "";
				Token tempToken = ((MasterTokenInfo)aptioRepository.getUpdateMasterList().get(sdlModel.getChild())).getToken() ;
				if(tempToken != null  && !tempToken.getFlagOption(128)) {
					boolean isDependencyRule = checkDTokenList(tempToken.getDependencyExpr());
					if(!isDependencyRule) {
						disableType += "T ";
						tempToken.setFlag(tempToken.getFlag() | 0x80 );
						((MasterTokenInfo)aptioRepository.getUpdateMasterList().get(sdlModel.getChild())).setStatus(isDependencyRule);
					}
					// Written even when the rule passes, which resets an earlier disable type to
					// an empty string.
					tempToken.setDisableType(disableType);
				}
				if (( tempToken != null) && (isInactiveSdlModel(sdlModel)) ){
					disableType += "I ";
					tempToken.setDisableType(disableType);
					tempToken.setFlag(tempToken.getFlag() | 0x80 );
				}
			}
		} catch (NumberFormatException e1) {
			aptioRepository.getLogger().log(Level.INFO, e1.getMessage());	
		}catch (SDLParseException pex){
			// Only the circular-dependency case is logged here, naming the file's parent path and
			// setting error code 20; every SDLParseException is rethrown.
			if(pex.getMessage().contains("circular token dependency")) {
				String errMsg = "Error: Circular Token Dependency detected during parsing Master token of \"" + sdlModel.getParent() 
				+ "\". \n" +aptioRepository.getProjectRoot().trim()+sdlModel.getParent().trim()+"(1): error: Failed loading SDL objects " +
								"due to circular token dependency";
				SDLLogger.getInstance(aptioRepository).log(Level.SEVERE, errMsg);
				ErrorHandler.getInstance().setLastErrorCode(20);
			}
			throw pex;
		}
		return true;
	}
	
	
	/**
	 * Function to disable objects overridden in child sdl files or if its not satisfying
	 * dependency rules mentioned.
	 * @param baseTok list of objects of specified type (token, ondie etc)
	 * @return true if all/some objects are enabled. Otherwise false.
	 */
	public boolean validateOverride(List<?> baseTok) {
		// Plain comparison: neither E-LINK matching nor property-aware matching is used.
		return validateOverride(baseTok,false, false);
	}
	
	public void resetToken() {
		// Recomputes master statuses, then clears bit 0x80 on every token without flag option 4 so
		// a following validateOverride can decide token activity afresh; validateOverride itself
		// does not clear token flags.
		validateMasterTokenList();
		List<Token> list = aptioRepository.getTokens();
		for (Token tok : list) {
			if (tok.getFlagOption(4)) {
				continue;
			}
			tok.setFlag(tok.getFlag() & ~0x80);
		}
	}
	
	public boolean validateOverride(List<?> baseTok,boolean elinkFlag, boolean aptio5ObjsFlag) 
	{
		SDLModel sdlModel = null;
		boolean master = true;
		try {
			Object[] array = baseTok.toArray();
			Iterator<?> iterator = baseTok.iterator();
			// Non-token lists start from clean flags: bit 0x80 is cleared on each object without
			// flag option 4 so repeated runs recompute instead of accumulating; token lists are
			// cleared by resetToken instead.
			if(array.length != 0 && !(array[0] instanceof Token)){
				while (iterator.hasNext()) {
					BaseToken obj1 = (BaseToken)iterator.next();
					if(obj1.getFlagOption(4)) continue;
					obj1.setFlag(obj1.getFlag() & ~0x80);
				}
			}
			for (int j = array.length-1; j >= 0; j--) {
				BaseToken obj1 = (BaseToken)array[j];
				// Objects that already have flag option 128 cannot override anything, and tokens
				// with flag option 4 are left to the master-token handling.
				if((obj1.getFlagOption(128)) || 
						((obj1 instanceof Token) && (obj1.getFlagOption(4)))) {
					continue;
				}
				sdlModel = obj1.getSDLModel();
				String disableType = "";
				// The cast and lookup expect an update-master entry for the object's file, which
				// validateMasterTokenList creates for every SDL model.
				if(!((MasterTokenInfo)aptioRepository.getUpdateMasterList().get(sdlModel.getChild())).isStatus()) {
					disableType += "M ";
					master = false;
				} else if (!((MasterTokenInfo)aptioRepository.getUpdateMasterList().get(sdlModel.getChild())).isParentstatus()) {
					disableType += "MP ";
					master = false;
				} else {
					master = true;
				}
				if(!obj1.getFlagOption(8)) {
					disableType += "A ";
				}
				boolean isDependencyRule = checkDTokenList(obj1.getDependencyExpr());
				if(!isDependencyRule) {
					disableType += "T ";
				}
				if( isInactiveSdlModel(sdlModel) ) {
					disableType += "I ";
					obj1.setDisableType(disableType);
					obj1.setFlag(obj1.getFlag() | 0x80 );
				}else {
					obj1.setDisableType(disableType);				
					if(!master || !isDependencyRule) {	
						obj1.setFlag(obj1.getFlag() | 0x80 );
						continue;
					}
					if(!obj1.getFlagOption(8)) {
						obj1.setFlag(obj1.getFlag() | 0x80 );
					}
					// An earlier E-LINK with the same name is marked only when it has flag option
					// 8, the same parent (ignoring case, or both null) and the same two low flag
					// bits; with aptio5ObjsFlag an extra comparison of type, supported arcs and
					// supported types must pass too.
					if(elinkFlag) {
						for (int i = j-1; i >= 0 ; i--) {
							BaseToken obj2 = (BaseToken)array[i];
							if (obj1 == obj2) continue;
							if(obj1.getName().equalsIgnoreCase(obj2.getName())) {
								Elink elinkobj = (Elink)obj1;
								Elink elinkobj1 = (Elink)obj2;
								if(!obj2.getFlagOption(8))
									continue;
								if(!(((elinkobj1.getParent() == null) && (elinkobj.getParent() == null))
										|| ((elinkobj1.getParent() != null) && (elinkobj.getParent() != null)
										&& elinkobj1.getParent().equalsIgnoreCase(elinkobj.getParent()))))
									continue;
								if((elinkobj1.getFlag() & 3) != (elinkobj.getFlag() & 3))
									continue;
								if(aptio5ObjsFlag) {
									if(!(((elinkobj1.getType() == null) && (elinkobj.getType() == null))
											|| ((elinkobj1.getType() != null) && (elinkobj.getType() != null)
											&& elinkobj1.getType().equalsIgnoreCase(elinkobj.getType()))
											|| ((elinkobj1.getSupported_Arcs() == null) && (elinkobj.getSupported_Arcs() == null))
											|| ((elinkobj1.getSupported_Arcs() != null) && (elinkobj.getSupported_Arcs() != null)
											&& checkSupportedArcsAndModuleType(elinkobj1.getSupported_Arcs(),elinkobj.getSupported_Arcs()))
											|| ((elinkobj1.getSupported_Types() == null) && (elinkobj.getSupported_Types() == null))
											|| ((elinkobj1.getSupported_Types() != null) && (elinkobj.getSupported_Types() != null)
											&& checkSupportedArcsAndModuleType(elinkobj1.getSupported_Types(),elinkobj.getSupported_Types()))))  
										continue;
								}
								obj2.setFlag(obj2.getFlag() | 0x80 );							
							}
						}							
					} else if (aptio5ObjsFlag) {
						for (int i = j-1; i >= 0 ; i--) {
							BaseToken obj2 = (BaseToken)array[i];
							if(obj1 == obj2) continue;
							if((obj1.getName() == null) || (obj2.getName() == null))continue;
							if(obj1.getName().equalsIgnoreCase(obj2.getName())) {
								verifyAptioVObjectPropertiesForOverride(obj2, obj1);
							}
						}
					}
					else {
						// File level decides: if this object's level is at least the earlier
						// one's, the earlier one is marked; if lower, this object is marked unless
						// the earlier one's disable type is exactly "I". Levels 2 then 1 let the
						// later object win; 1 then 2 keep the earlier one. The earlier object's
						// disable type is the one left before this walk, since the backward walk
						// reaches it only afterwards.
						for (int i = j-1; i >= 0 ; i--) {
							BaseToken obj2 = (BaseToken)array[i];
							if(obj1 == obj2)continue;
							if((obj1.getName() == null) || (obj2.getName() == null))continue;
							if(obj1.getName().equalsIgnoreCase(obj2.getName())) {
								if(obj1.getSDLModel().getLevel() >= obj2.getSDLModel().getLevel()) {
									obj2.setFlag(obj2.getFlag() | 0x80 );
								} else if (obj1.getSDLModel().getLevel() < obj2.getSDLModel().getLevel() && !(obj2.getDisableType().trim().equalsIgnoreCase("I"))) {									
									obj1.setFlag(obj1.getFlag() | 0x80 );
								}
							}
						}					
					}
				}
			}
		} catch (NumberFormatException e1) {
			// A NumberFormatException is logged at INFO and ends the walk, leaving the rest of the
			// list unprocessed, and the method still returns true.
			aptioRepository.getLogger().log(Level.INFO, e1.getMessage());
		}catch (SDLParseException pex){
			if(pex.getMessage().contains("circular token dependency")) {
				String errMsg = "Error: Circular Token Dependency detected during parsing Master token of \"" + sdlModel.getChild() 
				+ "\". \n" +aptioRepository.getProjectRoot()+sdlModel.getChild()+"(1): error: Failed loading SDL objects " +
								"due to circular token dependency";
				SDLLogger.getInstance(aptioRepository).log(Level.SEVERE, errMsg);
				ErrorHandler.getInstance().setLastErrorCode(20);
			}
			throw pex;
		}
		return true;
	}
	
	/* Function to verify the Arc and Module Type of overridden objects
	 * 
	 * */
	private boolean checkSupportedArcsAndModuleType(String string1,String string2) {
			// Compares space-separated word lists ignoring order and case: two blank strings are
			// equal; otherwise the word counts must match and every word of the first must appear
			// in the second. "IA32 X64" and "x64 ia32" are equal, while "IA32" and "IA32 X64" are
			// not because the counts differ.
			boolean equal = false;
			if(string1.trim().length()==0 && string2.trim().length()==0)
				equal = true;
			else
			{
				StringTokenizer string1Tokens = new StringTokenizer(string1, " ");
				StringTokenizer string2Tokens = new StringTokenizer(string2, " ");
				if(string1Tokens.countTokens()==string2Tokens.countTokens()){
				
					while(string1Tokens.hasMoreTokens()) {
						String token1 = string1Tokens.nextToken();
						string2Tokens = new StringTokenizer(string2, " ");
						boolean found = false;
						while(string2Tokens.hasMoreTokens()) {
							String token2 = string2Tokens.nextToken();
							if(token1.equalsIgnoreCase(token2)) {
								found = true;
								break;
							}
						}
						if(found) equal = true;
						else {
							equal = false;
							break;
						}
					}
				}
			}
		return equal;	
	}
	/*
	 * Function to verify the properties of different Aptio-V objects like LibraryMapping,InfComponent etc.  when overridden
	 * */
	private void verifyAptioVObjectPropertiesForOverride(BaseToken obj2, BaseToken obj1) {
		// obj1 is the later object doing the overriding and obj2 the earlier candidate; obj2 is
		// marked only when it has flag option 8 and every compared property matches, where null
		// and empty count as equal to each other. Library mappings named NULL are never overridden
		// here.
		if(obj2 instanceof LibraryMapping){
			LibraryMapping libMapObj = (LibraryMapping)obj1;
			LibraryMapping libMapObj1 = (LibraryMapping)obj2;
			if(!obj2.getFlagOption(8))
				return;
			if(libMapObj.getName().compareToIgnoreCase("NULL") == 0 || libMapObj1.getName().compareToIgnoreCase("NULL") == 0)
				return;
			if(isEmpty(libMapObj1.getOverridingComponent()) && isEmpty(libMapObj.getOverridingComponent())
					|| ((libMapObj1.getOverridingComponent() != null) && (libMapObj.getOverridingComponent() != null)
					&& libMapObj1.getOverridingComponent().equalsIgnoreCase(libMapObj.getOverridingComponent()))) {							
								
				if(((isEmpty(libMapObj1.getSupported_Arcs()) && isEmpty(libMapObj.getSupported_Arcs()))
						|| ((libMapObj1.getSupported_Arcs() != null) && (libMapObj.getSupported_Arcs() != null)
						&& checkSupportedArcsAndModuleType(libMapObj1.getSupported_Arcs(), libMapObj.getSupported_Arcs())))) {
					if((isEmpty(libMapObj1.getSupported_Types()) && isEmpty(libMapObj.getSupported_Types())
							|| ((libMapObj1.getSupported_Types() != null) && (libMapObj.getSupported_Types() != null)
							&& checkSupportedArcsAndModuleType(libMapObj1.getSupported_Types(), libMapObj.getSupported_Types())))) {
								obj2.setFlag(obj2.getFlag() | 0x80 );
						} 
				}
			}
		}
		else if(obj2 instanceof INFComponent){
			INFComponent infComp= (INFComponent)obj1;
			INFComponent infComp1= (INFComponent)obj2;
			if(!obj2.getFlagOption(8))
				return;
			if(isEmpty(infComp1.getPackage()) && isEmpty(infComp.getPackage())
					|| ((infComp1.getPackage() != null) && (infComp.getPackage() != null)
					&& infComp1.getPackage().equalsIgnoreCase(infComp.getPackage()))){
				 if((isEmpty(infComp1.getSupported_Arcs()) && isEmpty(infComp.getSupported_Arcs()))
						|| ((infComp1.getSupported_Arcs() != null) && (infComp.getSupported_Arcs() != null)
						&& checkSupportedArcsAndModuleType(infComp1.getSupported_Arcs(), infComp.getSupported_Arcs()))){
					  if((isEmpty(infComp1.getSupported_Types()) && isEmpty(infComp.getSupported_Types()))
							|| ((infComp1.getSupported_Types() != null) && (infComp.getSupported_Types() != null)
							&& checkSupportedArcsAndModuleType(infComp1.getSupported_Types(), infComp.getSupported_Types()))){
						   obj2.setFlag(obj2.getFlag() | 0x80 );
					  }
				 }
			}
		}
		else if(obj2 instanceof Pcd){
			if(!obj2.getFlagOption(8))
				return;
			Pcd pcd = (Pcd)obj1;
			Pcd pcd1 = (Pcd)obj2;
			if(isEmpty(pcd1.getOverride()) && isEmpty(pcd.getOverride())
					|| ((pcd1.getOverride() != null) && (pcd.getOverride() != null)
					&& pcd1.getOverride().equalsIgnoreCase(pcd.getOverride()))){
				if((isEmpty(pcd1.getSupported_Arcs()) && isEmpty(pcd.getSupported_Arcs()))
						|| ((pcd1.getSupported_Arcs() != null) && (pcd.getSupported_Arcs() != null)
						&& checkSupportedArcsAndModuleType(pcd1.getSupported_Arcs(), pcd.getSupported_Arcs()))){
					 if((isEmpty(pcd1.getSupported_Types()) && isEmpty(pcd.getSupported_Types()))
							|| ((pcd1.getSupported_Types() != null) && (pcd.getSupported_Types() != null)
							&& checkSupportedArcsAndModuleType(pcd1.getSupported_Types(), pcd.getSupported_Types()))){
					  // Both GUIDs must be present and equal; two missing GUIDs do not count as a
					  // match.
					  if((pcd1.getGuid() != null) && (pcd.getGuid() != null)
								&& (pcd1.getGuid().equalsIgnoreCase(pcd.getGuid()))) {
							obj2.setFlag(obj2.getFlag() | 0x80 );
							}
				    }
			    }
			 }
		}		
	}
	
	/**
     * Checks if is empty.
     *
     * @param str the str
     * @return true, if is empty
     */
    private boolean isEmpty(String str){		
		if(str==null || str.isEmpty()){
			return true;
		}
		else{
			return false;
		}		
	}	
	/**
	 * Function to check the token dependency rule.
	 * @param tokenRule of type Vector<TokenRule>
	 * @return boolean
	 */
	public boolean checkDTokenList(List<?> tokenRule) {
		// Starts a fresh nesting counter at 0 for a top-level rule check.
		MutableInteger mutableInt = new MutableInteger(0);
		boolean res = checkDTokenList(tokenRule, mutableInt);
		mutableInt = null;
		return res;
	}
	
	/**
	 * Function to process a token dependency rule
	 *
	 * @param tokenRule of type Vector<TokenRule>
	 * @param nestDepCount the nest dep count
	 * @return true, if submitted rule are satisfying, otherwise false
	 */
	
	public boolean checkDTokenList(List<?> tokenRule, MutableInteger nestDepCount) {
		// Every rule must hold: evaluation stops at the first false one. Null entries are skipped
		// without changing the running result, so an empty or all-null list yields true.
		boolean bRes = true;
		
		for (Iterator<?> iterator = tokenRule.iterator();iterator.hasNext();) {	
			TokenDependRule tokenDepenRule = (TokenDependRule)iterator.next();
			if (tokenDepenRule != null) {
				bRes = checkDToken(tokenDepenRule, nestDepCount);
			}
			if (!bRes) break;
		}
		
		return bRes;
	}
	
	/**
	 * Function to process a token dependency rule
	 *
	 * @param tokenDepenRule of type Object
	 * @return true, if submitted rule are satisfying, otherwise false
	 */
	
	public boolean checkDToken(TokenDependRule tokenDepenRule) {
		MutableInteger mutableInt = new MutableInteger(0);
		boolean res = checkDToken(tokenDepenRule, mutableInt);
		mutableInt = null;
		return res;
	}
	
	/**
	 * Function to process a token dependency rule
	 *
	 * @param tokenDepenRule of type Object
	 * @param nestDepCount the nest dep count
	 * @return true, if submitted rule are satisfying, otherwise false
	 */
	public boolean checkDToken(TokenDependRule tokenDepenRule, MutableInteger nestDepCount) {

		// Compares the value of token TName with TRule, a literal or expression or a $(NAME)
		// reference, using TCondition. Values are compared as longs, with negative values first
		// masked to 32 bits. If a value cannot be parsed as a number, the evaluated strings are
		// compared and only = and != can succeed. A token that is found but has flag option 128
		// and lacks option 4 fails the rule outright.
		Token tokenObj = null;
		Token tokenObj2 = null;
		int flag = 1;
		boolean bRes = false;
		long val1 = 0;
		// If token is not mentioned in dependency rule, return true.
		if (tokenDepenRule.getTName().length() == 0) return true;
		// Each nested rule check adds one before resolving its token; at 100 the chain is treated
		// as circular and an SDLProcessException is thrown.
		if (nestDepCount.getValue() < MAX_TOKEN_DEPEND_COUNT ) {

			nestDepCount.increment(1); // Will be decremented when err back from the function
			// pushToken and popToken bracket the lookup so a name already being resolved is
			// reported as circular while validation runs.
			pushToken(tokenDepenRule.getTName());
			tokenObj = (Token)getTokenByNameDependency(tokenDepenRule.getTName(), nestDepCount);
			popToken();
			if (tokenObj == null) {
				// A name that no token defines is remembered in the repository's non-existing
				// list; a missing token then compares as value 0.
				if (!aptioRepository.getnonExistingTokens().contains(tokenDepenRule.getTName())) {
					Token overridenToken = null;
					String TokenName = tokenDepenRule.getTName();
					overridenToken = (Token) getTokenByName(TokenName); 
					if (overridenToken == null) {
						aptioRepository.getnonExistingTokens().add(TokenName);
					}
				}
			} else {
				flag = tokenObj.getFlag();
			}	
			
			if ((tokenObj == null) || tokenObj.getFlagOption(4) 
					|| !tokenObj.getFlagOption(128)) {
	
				// The increment covers only the lookup above; the token's own rules below are
				// checked with the counter back at its value on entry.
				nestDepCount.decrement(1);
				MutableInteger mutableInt = new MutableInteger(MAX_NDEEP_COUNT);
				MutableInteger mutableInt1 = new MutableInteger(MAX_NDEEP_COUNT);
				
				// depend token value should be an integer
				try {
					long val = 0;
					// val stays 0 when the token is missing or its own rules fail.
					if ((tokenObj != null) && checkDTokenList(tokenObj.getDependencyExpr(), nestDepCount)) {
						val = SDLUtil.getNumLFromString(getTokenValue(SDLUtil.stripSpace(tokenObj.getValue()), flag, mutableInt));
						if (val < 0) {
							// Masks to 32 bits so -1 compares as 4294967295.
							val = val & 0xffffffffL;
						}
					} 					
					// A rule without $ is evaluated with the dependent token's flag and parsed by
					// SDLUtil.getNumFromString.
					if (!SDLUtil.stripSpace(tokenDepenRule.getTRule()).contains("$")) {
						if (!((getTokenByName(tokenDepenRule.getTName()) != null) || 
								(aptioRepository.getnonExistingTokens().contains(tokenDepenRule.getTName())) || 
										(tokenObj != null))) {
							return false;						
						}						
						val1 = SDLUtil.getNumFromString(
								getTokenValue(SDLUtil.stripSpace(tokenDepenRule.getTRule()), flag, mutableInt1));						
					} else {
						// For a rule written like "$(FOO)", the name is the text from the third
						// character up to the first ')', here FOO; a missing FOO leaves val1 at 0.
						String TokenName = tokenDepenRule.getTRule().trim().substring(2, tokenDepenRule.getTRule().indexOf(")"));						
						pushToken(tokenDepenRule.getTName());
						tokenObj2 = (Token) getTokenByNameDependency(TokenName, nestDepCount);
						popToken();						
						if (tokenObj2 == null) {
							if (!aptioRepository.getnonExistingTokens().contains(TokenName)) {
								Token overridenToken = null;
								overridenToken = (Token) getTokenByName(TokenName); 
								if (overridenToken == null) {
									aptioRepository.getnonExistingTokens().add(TokenName);
								}
							}
						} else {
							val1 = SDLUtil.getNumLFromString(getTokenValue(SDLUtil.stripSpace(tokenObj2.getValue()), tokenObj2.getFlag(), mutableInt1));
							if (val1 < 0) {
								val1 = val1 & 0xffffffffL;
							}
						}
					}
					mutableInt = null;
					mutableInt1 = null;
					// Logic to make check operations
					if(tokenDepenRule.getTCondition().equalsIgnoreCase("=")) {
						if (val == val1) {
							bRes = true;
						}
					} else if(tokenDepenRule.getTCondition().equalsIgnoreCase("!=")) {
						if (val != val1) {
							bRes = true;
						}
					} else if(tokenDepenRule.getTCondition().equalsIgnoreCase("<")) {
						if (val < val1) {
							bRes = true;
						}
					} else if(tokenDepenRule.getTCondition().equalsIgnoreCase(">")) {
						if (val > val1) {
							bRes = true;
						}
					} else if(tokenDepenRule.getTCondition().equalsIgnoreCase("<=")) {
						if (val <= val1) {
							bRes = true;
						}
					} else if(tokenDepenRule.getTCondition().equalsIgnoreCase(">=")) {
						if (val >= val1) {
							bRes = true;
						}
					} else if(tokenDepenRule.getTCondition().equalsIgnoreCase("&")) {
						if ((val & val1) > 0) {
							bRes = true;
						}
					} else if(tokenDepenRule.getTCondition().equalsIgnoreCase("|")) {
						if ((val | val1) > 0) {
							bRes = true;
						}
					}
				} catch (SDLParseException numException) {
					// Only a NumberFormatException cause triggers the string comparison; any other
					// parse error leaves the rule false. Strings are compared ignoring case, so a
					// token value "abc" satisfies = against a rule "ABC".
					if ((numException.getCause() != null) && (numException.getCause() instanceof NumberFormatException)) {
						String token1Value = String.valueOf(0);
						if (tokenObj != null ) {
							token1Value = getTokenValue(SDLUtil.stripSpace(tokenObj.getValue()), flag, mutableInt);
						}
						String tokenRuleValue = String.valueOf(0);
						if (SDLUtil.stripSpace(tokenDepenRule.getTRule()).contains("$")) {
							String tokenName = tokenDepenRule.getTRule().trim().substring(2, tokenDepenRule.getTRule().indexOf(")"));
							pushToken(tokenDepenRule.getTName());
							tokenObj2 = (Token)getTokenByNameDependency(tokenName, nestDepCount);
							popToken();
							if (tokenObj2 == null) {
								if (!aptioRepository.getnonExistingTokens().contains(tokenName)) {
									Token overridenToken = null;
									overridenToken = (Token) getTokenByName(tokenName);
									if (overridenToken == null) {
										aptioRepository.getnonExistingTokens().add(tokenName);
									}
								}
							} else {
								tokenRuleValue = getTokenValue(SDLUtil.stripSpace(tokenObj2.getValue()), tokenObj2.getFlag(), mutableInt);
							}
						} else {
							tokenRuleValue = getTokenValue(SDLUtil.stripSpace(tokenDepenRule.getTRule()), flag, mutableInt1);
						} 
						if(tokenDepenRule.getTCondition().equalsIgnoreCase("=")) {
							if (token1Value.equalsIgnoreCase(tokenRuleValue)) {
								bRes = true;
							}
						} else if(tokenDepenRule.getTCondition().equalsIgnoreCase("!=")) {
							if (!token1Value.equalsIgnoreCase(tokenRuleValue)) {
								bRes = true;
							}
						}
					}
				}
			} else {
				bRes  = false;
			}
		} else {
			// Reaching 100 nested checks throws with an empty file name.
			throw new SDLProcessException("Encountered circular token dependency","");
		}
		return bRes;
	}
	
	/**
	* Function to enable/disable objects based on master flags
	*
	* @param model SDL model to process
	* @return true if all/some objects are enabled. Otherwise false.
	*/
	public boolean checkMasterFlagRecursive(SDLModel model) 
	{
		// Each top-level call starts a new dependency stack in the repository and a counter at 0;
		// the stack is the one pushToken and popToken use, so calling this during another
		// resolution discards that resolution's stack.
		boolean bRes = false;
		MutableInteger mutableInt = new MutableInteger(0);
		aptioRepository.dependencyStack = new Stack<String>();
		bRes = checkMasterFlagRecursive(model, mutableInt);
		mutableInt = null;
		return bRes;		
	}
	
	/**
	* Function to enable/disable objects based on master flags
	*
	* @param model SDL model to process
	* @param nestDepCount the nest dep count
	* @return true if all/some objects are enabled. Otherwise false.
	*/
	public boolean checkMasterFlagRecursive(SDLModel model, MutableInteger nestDepCount) 
	{
		// Results are cached per file in the update-master map: a file seen for the first time
		// gets a fresh entry (status and parent status true), and a validated entry returns its
		// stored result. A file is active when its own master check passes and, recursively, its
		// parent file is active; the parent's result becomes both status and parent status. A null
		// model counts as active.
		boolean bRes = false;
		// Beyond 100 levels the walk logs a circular dependency, sets error code 20 and throws.
		if (nestDepCount.getValue() > MAX_TOKEN_DEPEND_COUNT) {
			String errMsg = "Error: Circular Token Dependency detected in\"" + model.getChild() 
					+ "\". \n" +aptioRepository.getProjectRoot()+model.getChild()+"(1): error: Failed loading SDL objects " +
									"due to circular token dependency";
			SDLLogger.getInstance(aptioRepository).log(Level.SEVERE, errMsg);
			ErrorHandler.getInstance().setLastErrorCode(20);
			throw new SDLParseException("Encountered circular token dependency");
		}
		//checking sdlmodel and its parent status.
		if((model != null) && (aptioRepository.getUpdateMasterList().get(model.getChild()) == null)) {
			aptioRepository.getUpdateMasterList().put(model.getChild(),new MasterTokenInfo(null,true,true));
		}
		else if((model != null) && ((MasterTokenInfo)aptioRepository.getUpdateMasterList()
				.get(model.getChild())).isValidated()) {
			// A cached result still counts one level toward the limit.
			nestDepCount.increment(1);
			return ((MasterTokenInfo)aptioRepository.getUpdateMasterList()
					.get(model.getChild())).getTokenStatus();
		}
		
		bRes = checkMasterFlag(model, nestDepCount);

		if (bRes) {
			if (model != null) {
				SDLModel parentModel = getParentSDL(model.getParent().trim());
				if (parentModel != null) {
					// When the parent file is inactive, this file's entry is stored inactive and
					// its master token, if any, gets bit 0x80.
					bRes = checkMasterFlagRecursive(parentModel, nestDepCount);
					((MasterTokenInfo)aptioRepository.getUpdateMasterList()
							.get(model.getChild())).setTokenStatus(bRes, bRes, true);					
					BaseToken token = (BaseToken)((MasterTokenInfo)aptioRepository
							.getUpdateMasterList().get(model.getChild())).getToken();
					if(!bRes && token != null){
						token.setFlag(token.getFlag() | 0x80);
					}
				} else {
					((MasterTokenInfo)aptioRepository.getUpdateMasterList()
							.get(model.getChild())).setTokenStatus(bRes, true, true);
				}
			}
		} else {
			if (model != null) {
				((MasterTokenInfo)aptioRepository.getUpdateMasterList().get(model.getChild())).setTokenStatus(bRes, true, true);
			}
		}
		
		return bRes;
	}
	/**
	 * Function to check if master token of SDL model is enabled
	 *
	 * @param model of type SDLModel
	 * @return boolean
	 */
	public boolean checkMasterFlag(SDLModel model) {
		MutableInteger mutableInt = new MutableInteger(0);
		boolean res = checkMasterFlag(model, mutableInt);
		mutableInt = null;
		return res;		
	}
	
	/**
	 * Function to check if master token of SDL model is enabled
	 *
	 * @param model of type SDLModel
	 * @param nestDepCount the nest dep count
	 * @return boolean
	 */
	public boolean checkMasterFlag(SDLModel model, MutableInteger nestDepCount) {
		Token tokenObj = null;
		Token pclone = null;
	
		// A file with more than one master token fails with error code 10, which
		// validateMasterTokenList uses to stop. Otherwise the file's master token from the
		// update-master map decides, so the entry must already exist, as checkMasterFlagRecursive
		// ensures: a same-named token found by findClone supplies the value, or else the master's
		// own rules must hold and its own value is used. Value 0 means inactive; a file without a
		// master token is active.
		if ((model != null) && (getMasterTokenCount(model) > 1)) {
			String errMsg = "Error: More than one Master token is detected in \"" + model.getChild() + "\". "
							+ "This will result in unexpected behavior.\nTo correct the problem, clear the "
							+ "Master flag for all but one token in this file\nMaster Tokens: " + getMasterTokens(model) 
							+ "\n" + aptioRepository.getProjectRoot()+model.getChild() + "(1): error: Failed loading SDL objects "
							+ "due to mutiple Master tokens in the file";
			ErrorHandler.getInstance().setLastErrorCode(10);
			SDLLogger.getInstance(aptioRepository).log(Level.SEVERE, errMsg);
			return false;
		}
		
		if ((model != null) && ((tokenObj = (Token)((MasterTokenInfo)aptioRepository.getUpdateMasterList()
				.get(model.getChild())).getToken()) != null)) {
			pushToken(tokenObj.getName());
			pclone = findClone(tokenObj, nestDepCount);
			popToken();
			int val;
			nestDepCount.increment(1);
			if (pclone != null) {
				val = SDLUtil.getNumFromString(pclone.getValue());
			} else {
				if(!checkDTokenList(tokenObj.getDependencyExpr(), nestDepCount)) return false;
				val = SDLUtil.getNumFromString(tokenObj.getValue());
			}
			if (val == 0) return false;
		}
		
		return true;
	}
	
	/**
	 * Function to find a clone token
	 *
	 * @param tokenObj the token obj
	 * @param nestDepCount the nest dep count
	 * @return  Token
	 */
	public Token findClone(Token tokenObj, MutableInteger nestDepCount) {
		Token cloneToken = null;
		
		// Iterating from the end means the last-defined same-named token is considered first.
		for(ListIterator<Token> tokenIterator=aptioRepository.getTokens().listIterator(aptioRepository.getTokens().size());tokenIterator.hasPrevious();) {
			Token obj = tokenIterator.previous();
			if (obj.getName().equalsIgnoreCase(tokenObj.getName()) 
				&& !(obj.getSDLModel().getChild().equalsIgnoreCase(tokenObj.getSDLModel().getChild()))) 
			{
				// Make sure that clone token is available. Otherwise it will consider otherside of token
				if (!obj.getFlagOption(128)) {
					// The candidate is marked with 0x80 first if its rules fail or its file chain
					// is inactive; for a token with flag option 4 the parent file's chain is
					// checked instead of its own file's.
					if (!checkDTokenList(obj.getDependencyExpr(), nestDepCount)) {
						obj.setFlag(obj.getFlag() | 0x80);
					}
					if (obj.getFlagOption(4)) {
						SDLModel parentModel = getParentSDL(obj.getSDLModel().getParent().trim());
						if (!checkMasterFlagRecursive(parentModel, nestDepCount)) {
							obj.setFlag(obj.getFlag() | 0x80);
						}

					} else {
						if (!checkMasterFlagRecursive(obj.getSDLModel(), nestDepCount)) {
							obj.setFlag(obj.getFlag() | 0x80);
						} 
					}
					boolean findTokenOverride = false;
					// If the candidate survives and tokenObj fails the same checks, tokenObj is
					// marked and the candidate returned. Otherwise the level decides: a candidate
					// at an equal or higher level marks tokenObj and is returned, a lower one is
					// marked and the search continues.
					if (!obj.getFlagOption(128)) {
						if (!checkDTokenList(tokenObj.getDependencyExpr(), nestDepCount)) {
							tokenObj.setFlag(tokenObj.getFlag() | 0x80);
							cloneToken = obj;
							findTokenOverride = true;
						} else if (tokenObj.getFlagOption(4)) {
							SDLModel parentModel = getParentSDL(tokenObj.getSDLModel().getParent().trim());
							if (!checkMasterFlagRecursive(parentModel, nestDepCount)) {
								tokenObj.setFlag(tokenObj.getFlag() | 0x80);
								cloneToken = obj;
								findTokenOverride = true;
							}
						} else {
							if (!checkMasterFlagRecursive(tokenObj.getSDLModel(), nestDepCount)) {
								tokenObj.setFlag(tokenObj.getFlag() | 0x80);
								cloneToken = obj;
								findTokenOverride = true;
							}
						}
						if (!findTokenOverride) {
							if(obj.getSDLModel().getLevel() >= tokenObj.getSDLModel().getLevel()) {
								tokenObj.setFlag(tokenObj.getFlag() | 0x80);
								cloneToken = obj;
							} else if (obj.getSDLModel().getLevel() < tokenObj.getSDLModel().getLevel()) {
								obj.setFlag(obj.getFlag() | 0x80);
							}
						}
					}
				}
			}
			if (cloneToken != null) break;
		}
		return cloneToken;
	}
	
	
	/**
	 * Function to get parent SDL model
	 *
	 * @param parent path string to use for search for parent SDL model object
	 * @return parent SDL model
	 */
	private SDLModel getParentSDL(String parent) {
		// Matches the parent path against each file path ignoring case, after one trailing
		// File.separator is dropped; an empty path returns null, which callers treat as having no
		// parent file.
		if (parent.length() == 0) return null;

		Vector<SDLModel> sdlList = aptioRepository.getSdlModel();
		ListIterator<SDLModel> iterator = sdlList.listIterator();
		for ( ;iterator.hasNext();) {
			SDLModel sdlInfo = iterator.next();
			if(parent.endsWith(File.separator)) {
				parent = parent.substring(0, parent.length()-1);
			}
			if (parent.equalsIgnoreCase(sdlInfo.getChild())) {
 				return sdlInfo;
			}
		}
		
		return null;
	}
		
	/**
	* Function to validate tokens
	*/
   public void validateToken()
   {
	   // Evaluates every token's value with a budget of 200 only to detect runaway expansion: a
	   // too-deep SDLProcessException is rethrown naming the token's file, while other evaluation
	   // errors are ignored here. Each token also goes through checkMasterToken, and the first
	   // failure stops validation.
	   String sTokenValue = null;
	   for (Iterator <Token> iterator = aptioRepository.getTokens().iterator();  iterator.hasNext();) {
		  Token TokenObj;
		  TokenObj = iterator.next();
		  sTokenValue = TokenObj.getValue();
		  if (sTokenValue != null) {
			  try {
				  MutableInteger mutableInt = new MutableInteger(MAX_NDEEP_COUNT);
				  getTokenValue(sTokenValue, TokenObj.getFlag(), mutableInt);
				  mutableInt = null;
			  } catch (SDLProcessException se) {
				  if (se.isTooDeep()) {
					  throw new SDLProcessException(se.getMessage(), TokenObj.getSDLModel().getChild());
				  }
			  } catch (SDLParseException se) {
				  //Exception Handled for Expressions.
			  }
		  }
		  boolean bRes;
		  bRes = checkMasterToken(TokenObj);
		  if (!bRes) {
			  throw new SDLProcessException("Master token must not depend on same file's Token SDL object", TokenObj.getSDLModel().getChild());
		  }
	   }
	   return;
   }
   
   /**
    * This method returns the last ACTIVE element of given name else null;
    */
   public BaseToken findBaseToken( List<?> objects, String objectName ) {
		// Names are compared ignoring case, and objects with flag option 128 are skipped, so once
		// the last match gets that option the next search returns the previous one.
		BaseToken result = null;
		for (Iterator<?> iterator = objects.iterator() ; iterator.hasNext(); ) {
			 BaseToken baseToken = (BaseToken)iterator.next();
			 if( objectName.equalsIgnoreCase( baseToken.getName() ) && !baseToken.getFlagOption(128)) {
				 result = baseToken;
			 }
		}
		return result;
   }

	/**
	 * Returns the last active token of that name whose rules hold and whose file chain is active;
	 * a rejected candidate gets bit 0x80 and the search repeats. Returns null when no candidate is
	 * left.
	 */
	public BaseToken getTokenByName(String objectName, MutableInteger nestDepCount) {
		BaseToken result = null;
		while ((result = findBaseToken( aptioRepository.getTokens(), objectName ))!= null ) {
			if( checkDTokenList(result.getDependencyExpr(), nestDepCount) && checkMasterFlagRecursive(result.getSDLModel(),new MutableInteger(0))) {
				return result;
			} else {
				result.setFlag(result.getFlag() | 0x80);
			}
		}
		return result;
	}
	
	/**
	 * This method returns the last token of given name else null.
	 * @param objectName The token name.
	 * @return last token of given name else null.
	 */
	public BaseToken getTokenByName(String objectName) {
		// Ignores flags and returns the last token of the name even if it was rejected;
		// checkDToken uses this to tell a rejected token from a name that no file defines.
		BaseToken result = null;
		for (Iterator<?> iterator = aptioRepository.getTokens().iterator() ; iterator.hasNext(); ) {
			 BaseToken baseToken = (BaseToken)iterator.next();
			 if( objectName.equalsIgnoreCase( baseToken.getName() )) {
				 result = baseToken;
			 }
		}
		return result;
	}

   /**
    * Function to check for master token
    *
    * @param tokenObj Token object to process
	* @return boolean
	*/
   public boolean checkMasterToken(Token tokenObj)
   {
       // Only tokens with flag option 4 are checked: such a token fails when any of its dependency
       // rules names an active token from the same SDL file. Other tokens, and tokens without
       // rules, pass.
       Token newTokenObj  = null;
       Token resultObj    = null;
       TokenDependRule dependencyRule = null;
       if (tokenObj.getFlagOption(4)) {
		   Object[] array = tokenObj.getDependencyExpr().toArray();
		   for (int i = 0; i < array.length; i++) {
		       dependencyRule = (TokenDependRule) array[i];
		       if (dependencyRule != null) {				
					newTokenObj = (Token)findBaseToken(aptioRepository.getTokens(), dependencyRule.getTName());
					if (newTokenObj != null) {
						if (newTokenObj.getSDLModel().getChild().equalsIgnoreCase(tokenObj.getSDLModel().getChild())) {						
							resultObj = newTokenObj;
							break;
						}
					} 		   
		       }
		    }
       }
       if (resultObj != null) return false;
       else return true;
   }
   
   /**
     * Function to get next position
     *
     * @param value value to process
     * @param position position to process
     * @return position
     */
   public int getNextPosition(String value, int position) 
   {
	   	// Returns the index of the next non-whitespace character at or after position, e.g. ("a
	   	// b", 1) gives 3. A position at the end of the string is returned unchanged; if only
	   	// whitespace remains, a RuntimeException is thrown.
	   	value = value.substring(position);
	   	if (value.length() != 0 ) {
			int end = 0;
			Matcher match = nonWhtSpcPtrn.matcher(value);
		
			boolean flag = match.find();
			if (flag) {
			    //!Search for next non-white space occurrence       
			    for (;(match.start() == match.end()) && flag;flag = match.find()) {
			    	;
			    }
			    //!Return if found any.           
			    if (flag) {
					end = match.start();			
					position += end;
					return position;
			    }       
			}
	   	} else {
	   		return position;
	   	}
	 
		throw new RuntimeException("Critical error !");
	}

	/***************************************************************************
	* FUNCTION:	getTokenValue
	*
	* 	@param value 	   - 	value to be processed
	*	@param flag 	   - 	flag
	*	@param deep 	   - 	token decendencies count
	*
	* 	@return String
	*
	*	NOTE:	With every nested call to getTokenValue, the recursion counter will be 
	*		decremented and an exception raised if the counter reaches zero
	***************************************************************************/
	public String getTokenValue( String value, int flag, MutableInteger deep )
	{
		// Path search is off here, so an unknown name throws instead of being looked up as a PATH
		// object.
		return getTokenValue(value, flag, deep, false);
	}

	/** 
	* FUNCTION:	getTokenValue
	*
	* 	@param value 				 	-	value to be processed
	*	@param flag 					-	flag
	*	@param deep 					-	token decendencies count
	*   @param bEnablePathObjSearch 	-	Enables PATH object search. True - Do search
	*
	* 	@return String
	*
	*	NOTE:
	*		Evaluates the value of a token. The recursion is stopped when the depth
	*		counter runs out and an exception is raised in that case.
	***************************************************************************/
	public String getTokenValue(String value, int flag, MutableInteger deep, boolean bEnablePathObjSearch)
	{
		// Resets the error, expression and integer flags and creates the tokenArithmetic that
		// expandMacros uses, so expandMacros relies on running inside this call. Values containing
		// a $( ) reference are expanded; then, when flag & 0x203 is 1 or 512, the text goes
		// through performArithmetic. A null or empty result falls back to the original text, and
		// null or empty input is returned as is.
		clearErrorFlag();
		
		if((value == null) || (value.length() == 0)) {
			return value;
		}
		String result = value;
		tokenArithmetic = new TokenArithmetic(this);
		setExpressionFlag(false);
		setIntegerFlag(false);
		
		try
		{
			if (canExpandMacro(value))
			{
				result = expandMacros(value, flag, deep, bEnablePathObjSearch);
			}
		}
		catch (SDLProcessException e)
		{
			// A too-deep failure is rethrown with the original value in the message and still
			// marked too deep.
			if (e.isTooDeep())
			{
				throw new SDLProcessException("While evaluating token value - " + value + " circular token dependency occurred.", true);
			} else {
				throw e;
			}
		}
		
		// When the value's own type bits are 1 but a referenced token set the expression flag, any
		// operator left in the expanded text sets SDL_TOKEN_ERR and skips arithmetic; the fallback
		// below then returns the original text.
		if (getExpressionFlag() && ((flag & 0x203) == 1)) { 
			if (result.contains("+") || result.contains("-") || result.contains("*") || result.contains("/") || result.contains(">") || result.contains("<")) { 
				setErrorFlag(SDL_TOKEN_ERR);
				result = null;
			}
		}

		if ((result != null)  && ((flag & 0x203) == 1 
				|| (flag & 0x203) == 512 ) ) {
			result = tokenArithmetic.performArithmetic(result, flag & 0x203);
		}

		if((result == null) || (result.isEmpty()))
		{
			result = value;
		}

        //replace negative value to positive values; only Integer64 values are 64-bit
        if (value.matches("^[-]+[0-9]+$")) {
            Long val = Long.parseLong(value);
            if (val < 0 && (flag & 0x203) == 512) {
                value = "0x"+ Long.toHexString(val);
            }
            result = value;
        }
        // tokenArithmetic belongs to a single evaluation and is dropped here.
        tokenArithmetic = null;
		return result;
	}
	/** 
	 * FUNCTION:	getTokenValue
	 *
	 * 	@param tokenVal tokenVal
	 * 	@param flag flag
	 * 	@param logErrors logErrors
	 * 	@param varToEvaluate varToEvaluate
	 * 	@param sdlFileName sdlFileName
	 * 	@return String
	 */
	public String getTokenValue(String tokenVal, int flag, boolean logErrors,String varToEvaluate, String sdlFileName) 
	{
		// Evaluates fields that may hold a token reference. With flag -1 the first $(NAME) selects
		// the token whose flag drives evaluation, and a name with no active token throws; without
		// $( the value is returned unevaluated. Any other flag is used directly. Afterwards an
		// overflow or token-error bit throws, logged at SEVERE or WARNING when logErrors is set.
		Token tokenObj = null;
		String errMsg = "";
		// if token is mentioned in Value Attribute...
		if (flag == -1) {
			if ((tokenVal != null) && tokenVal.contains("$(")) {
				// Takes the text between "$(" and the first ')', so "$(FOO_GUID)" gives FOO_GUID.
				String  token  = tokenVal.substring(tokenVal.indexOf("$") + 2, tokenVal.indexOf(")"));
				BaseToken baseToken = findBaseToken(aptioRepository.getTokens(), token);
				if(baseToken == null) {
					errMsg = "Either the specified Token '" + token + "' is Unknown or Inactive";
					if (logErrors) {
						SDLLogger.getInstance(aptioRepository).log(Level.SEVERE, errMsg);
					}
					throw new SDLProcessException(errMsg,sdlFileName);
				}
				tokenObj = (Token)baseToken;
				try {
					// Uses a fresh budget of 200 and the referenced token's flag; failures are
					// rethrown naming that token's file instead of sdlFileName.
					tokenVal = getTokenValue(tokenVal, tokenObj.getFlag(), new MutableInteger(200));
				} catch(SDLProcessException sdlex) {
					throw new SDLProcessException(sdlex.getMessage(),tokenObj.getSDLModel().getChild());
				}
			}
		} else {
			tokenVal = getTokenValue(tokenVal, flag, new MutableInteger(200));
		}
		// Overflow is checked before the token error, so when both bits are set the overflow
		// message is the one reported.
		if ((getErrorFlag() & SDL_OVERFLOW_ERR) == SDL_OVERFLOW_ERR) {
			errMsg = "Overflow occurred while evaluating the expression ";
			if (logErrors) {
				SDLLogger.getInstance(aptioRepository).log(Level.SEVERE, errMsg+tokenVal + " in " + varToEvaluate);
			}
			throw new SDLProcessException(errMsg,sdlFileName);
		}
		if ((getErrorFlag() & SDL_TOKEN_ERR) == SDL_TOKEN_ERR) {
			errMsg = "Can not process Expression value. "+tokenVal;
			if (logErrors) {
				SDLLogger.getInstance(aptioRepository).log(Level.WARNING, errMsg+ " in " + varToEvaluate);
			}
			throw new SDLProcessException(errMsg,sdlFileName);
		}
		return tokenVal;
	}
	/**
	* FUNCTION:	expandMacros
	*
	* 	@param value  value to use for evaluation
	* 	@param flag flag
	* 	@param deep current recursive depth
	* 	@param bEnablePathObjSearch Boolean value to decide the PATH search.
	* 	@return String
	*/
	public String expandMacros(String value, int flag, MutableInteger deep, boolean bEnablePathObjSearch)
	{
		// Walks the text once, replacing each $(NAME) with that token's value (expanded
		// recursively and, for type bits 1 or 512, computed by tokenArithmetic) and copying other
		// text. At the first operator (+ - * / > < & |) it appends the operator and the expansion
		// of everything after it, then stops. Example: "$(A)+1" with A = "2" becomes "2+1". Each
		// call spends one unit of deep.
		String prevVal = "";
  		StringBuffer result = new StringBuffer();
		int pos = 0;
		String curVal = "";
		int multiParse = 0;
		Token tokenObj = null;
		Path pathObj = null;
		
		// Trims only non-blank input; blank input stays as is, and the operator branch below is
		// skipped for it.
		String duplicateValue = value.trim();
		if(!(duplicateValue.isEmpty())){
			value = value.trim();
		}
		
		curVal = value;
		deep.decrement(1);
		// Reaching 0 throws a too-deep SDLProcessException, so a budget of 200 allows 199
		// expansion calls.
		if (deep.getValue() != 0) {
			while (pos < value.length()) {	
				if (multiParse == -1) {
					multiParse = 0;
				}
				if (value.charAt(pos) == '$') {
					pos++;
					pos = getNextPosition(value, pos);
					pos = skipWhiteSpaces(value, pos);
					// A $ without a following '(' and a later ')' returns the whole input
					// unexpanded, discarding what was built so far.
					if ((value.charAt(pos) != '(') || (value.indexOf(")", pos) <= pos))	return value;
					pos++;
					pos = skipWhiteSpaces(value, pos);
					// A nested reference like $($(N)) counts each extra $( in multiParse and
					// restarts at the inner one; after the inner name, pos skips one ')' per extra
					// level. With N = "FOO" and FOO = "5", the loop below resolves N to FOO and
					// then FOO to 5.
					if (value.charAt(pos) == '$') {
						multiParse++;
						continue;
					} 
					String tokenName = value.substring(pos, value.indexOf(")", pos)).trim();
					//If Token value is expression like $(($(A)+$(B)))
					if (tokenName.charAt(0) == '(') {
						setErrorFlag(SDL_TOKEN_ERR);
						return null;
					}
					pos = value.indexOf(")", pos) + 1;
					pos = getNextPosition(value, pos);
					pos = pos + multiParse;
					for (; multiParse >= 0; multiParse--) {
						// A token whose own value equals the text being expanded is not used, so
						// "$(A)" where A's value is "$(A)" is treated as unknown rather than
						// expanded.
						if( ((tokenName.length() != 0) && ((tokenObj=(Token)
								findBaseToken(aptioRepository.getTokens(), tokenName)) != null))
								&& !value.equalsIgnoreCase(SDLUtil.stripSpace(tokenObj.getValue()))) {
							// For Nested Token Handling... Need to handle properly if nested token values differ..
							if( (tokenObj != null) && (multiParse == 0) && ((tokenObj.getFlag() & 0x203) == 1) ) {
								setIntegerFlag(true);
							}
							if ((!getIntegerFlag()) && ( multiParse == 0) && (tokenObj != null) && ((tokenObj.getFlag() & 0x203) == 2)) {
								setExpressionFlag(true);
							}
							prevVal = tokenObj.getValue();
							
							if (canExpandMacro(prevVal)) {
								prevVal = expandMacros(prevVal, tokenObj.getFlag(), deep, bEnablePathObjSearch);
							}
								
							if((prevVal!= null) && (multiParse == 0) && (tokenObj != null ) && ((tokenObj.getFlag() & 0x203) == 1 || 
									(tokenObj.getFlag() & 0x203) == 512)) {
								prevVal = tokenArithmetic.performArithmetic(prevVal, tokenObj.getFlag() & 0x203);									
									//Handle For Negative Hex Values - To consider 32bit system as well.
									if((prevVal != null)&&((prevVal.length() > 0) && (prevVal.charAt(0) == '-')))
									{
										if ((tokenObj.getFlag() & 0x203) == 1 ) {
											prevVal = (String.format("0x%x",SDLUtil.getNumLFromString(prevVal) & 0xffffffffL));
										} else {
											prevVal = (String.format("0x%x",SDLUtil.getNumBigIntegerFromString(prevVal).and(new BigInteger("FFFFFFFFFFFFFFFF",16))));
										}
									}						
							}
							
							if (prevVal == null) return null;
							
						} else {
							// With path search enabled, an unknown name may be a PATH object: its
							// resolved path, or "." when empty, is used and expanded further.
							// Without path search, or with no such PATH, the name throws.
							if(bEnablePathObjSearch) {
								pathObj = (Path)findBaseToken(aptioRepository.getPaths(), tokenName);
								if(pathObj == null){
									throw new SDLProcessException("Unknown SDL Object " + value, "");
								}
								String paths = getPath(pathObj);
								if(paths == null || paths.length() == 0) {
									paths = ".";
								}
								prevVal = paths;
								if (canExpandMacro(prevVal)) {
									prevVal = expandMacros(prevVal, flag, deep, bEnablePathObjSearch );
								}								
							} else {
								throw new SDLProcessException("Unknown Token " + value, "");
							}
						}
						// In a nested lookup each pass's value becomes the name looked up by the
						// next pass.
						if (multiParse != 0) {
							tokenName = prevVal;
						}
					}
					
					result.append(prevVal);
					curVal = value.substring(pos);
					// More references ahead clear the integer flag so a later type-2 reference can
					// set the expression flag.
					if (curVal.contains("$")) {
						setIntegerFlag(false);
					}
				}  else {
					int posOp = 0 ;
					char operator;
					// Everything after the first operator is expanded as one unit by a recursive
					// call with the caller's flag, so "$(A)+$(B)" becomes A's value, '+', then B's
					// value.
					if ((!(duplicateValue.isEmpty())) && (((operator = value.charAt(posOp = getNextPosition(value, pos))) == '+') || 
							(operator == '-') || (operator == '*') || (operator == '/') || 
							(operator == '>') || (operator == '<') || (operator == '&') || (operator == '|'))) {
						pos = posOp;
						result.append(operator);
						prevVal = value.substring(pos+1);
						if (canExpandMacro(prevVal)) {
							prevVal = expandMacros(prevVal, flag, deep, bEnablePathObjSearch);
						}
						result.append(prevVal);
						pos = pos + value.substring(pos+1).length();
						break;
					} else {
						// curVal holds the unread tail; nextToken cuts it at the next non-word
						// character, and the length difference is the piece appended before pos
						// moves on. Plain text such as "ABC" yields no cut, so the whole tail is
						// appended and pos moves to the end.
						prevVal = curVal;
						curVal = nextToken(value.substring(pos));
						int prevValLen = prevVal.length();
						int curValLen = curVal.length();
						prevValLen = prevValLen - curValLen;
						if(prevValLen != 0){
							if(prevValLen > 0){
								result.append(prevVal.substring(0, prevValLen));
								pos = pos+prevValLen;
							}
							// current value is not part of the previous value, so only an atomic value
							else if(prevValLen < 0){
								pos = value.indexOf(curVal.charAt(0), pos);
							}
						}else{
							result.append(prevVal);
							pos = pos+curValLen;
						}
					}
				}
			}
		} else {
			//! recursive value depth is greater than 200...
			throw new SDLProcessException("recursive value depth is greater than" + MAX_NDEEP_COUNT + "!", true);
		}
		
		// Input that produced nothing to append is returned trimmed.
		if (result.length() == 0){
			return value.trim();
		}

		return result.toString();
	}

	
	/**
	 * @param macro
	 */
	public boolean canExpandMacro(String macro)
	{
		// True when the text contains $, at most one whitespace character, '(', at least one
		// character and a later ')': "$(A)" and "$ (A)" qualify, "A+1" and "$()" do not.
		Matcher matcher = null;
		matcher = Pattern.compile("(\\$[\\s]?\\([\\w\\W]+\\))").matcher(macro);
		//every child expansion will be put in brackets..
		if((matcher != null) && (!matcher.find())){
			return false;
		}
		return true;
	}

	/**
	 * Skip white spaces.
	 *
	 * @param value the value
	 * @param position the position
	 * @return the int
	 */
	private int skipWhiteSpaces(String value, int position) 
	{	
		// Only ' ' characters are skipped, not tabs; a non-space must follow, since charAt past
		// the end throws.
		for (;value.charAt(position) == ' ';position++){;}
		return position;
	}
	
	/**
	 * Next token.
	 *
	 * @param value the value
	 * @return the string
	 */
	private String nextToken(String value) 
	{
		// Returns the tail starting at the first tokValPtrn match, e.g. "abc+1" gives "+1"; when
		// the match is at index 0 the leading character is dropped, so "+1" gives "1". With no
		// match the whole string is returned.
		int start = 0;
		Matcher match = tokValPtrn.matcher(value);
		boolean flag = match.find();
		if (flag) {
			if (match.start() == 0) {
				start = match.start()+1;
				return value.substring(start);
			} else {
				start = match.start();
				return value.substring(start);
			}
		}

		return value;
	}

	
	/**
	 * Function to get base token by name
	 *
	 * @param baseTokenList List of BaseToken objects
	 * @param objName object name
	 * @return BaseToken
	 */
	public static BaseToken findInList(List<?> baseTokenList,String objName) {
		// Returns the first active match in list order, unlike findBaseToken, which returns the
		// last.
		for(Iterator<?> iterator = baseTokenList.iterator(); iterator.hasNext();) {
			BaseToken baseToken = (BaseToken)iterator.next();
			if(baseToken.getName().equalsIgnoreCase(objName) && !baseToken.getFlagOption(128)) {
				return baseToken;
			}
		} 
		return null;
	}
	
	/**
	 * Function to get base token by name
	 *
	 * @param baseTokenList List of BaseToken objects
	 * @param objName object name
	 * @return BaseToken
	 */
	public static BaseToken findObjectByName(List<?> baseTokenList,String objName) {
		// Returns the first match ignoring flags, so objects with flag option 128 are found too.
		for(Iterator<?> iterator = baseTokenList.iterator(); iterator.hasNext();) {
			BaseToken baseToken = (BaseToken)iterator.next();
			if(baseToken.getName().equalsIgnoreCase(objName)) {
				return baseToken;
			}
		} 
		return null;
	}
	

	/**
	 * Save all SDL file. AptioRepository must be specified before calling.
	 * 
	 * @return true if successful otherwise false;
	 */
	public boolean save() {
		// Saves every SDL file and keeps going after a failure so each modified file is attempted;
		// one SEVERE summary is logged if any save failed.
		boolean res = true;
		final Vector<SDLModel> sdlList = aptioRepository.getSdlModel();
		for(final ListIterator<SDLModel> iterator = sdlList.listIterator(); iterator.hasNext();) {
			final SDLModel sdlFile = iterator.next();
			if( !save( sdlFile ) ) {
				res = false;
			}
		}
		if( !res ) {
			SDLLogger.getInstance(aptioRepository).log(Level.SEVERE, "Critical error(s) occurred while saving SDL content.");
		}
		return res;
	}

	/**
	  * 	Save SDL File
	  * 
	  * 	@param sdlFile - SDLFile
	*/
	public boolean save( SDLModel sdlFile ) {
		// Only modified files are written; the modified mark is cleared before saveSDL runs, and
		// saveSDL's result is returned. An unmodified file counts as success.
		boolean res = true;
		final SDLPersistentManager persistentManager = new SDLPersistentManager(aptioRepository);
		if (sdlFile.isModified())
		{	 
			String fullName = aptioRepository.getProjectRoot() + File.separator + sdlFile.getChild();
			SDLLogger.getInstance(aptioRepository).log(Level.INFO, "\nSaving " + fullName);
			sdlFile.setModified(false);
			res = persistentManager.saveSDL(sdlFile.getChild());					
		}		
		return res;
	}

	/**
	 * Validate whether baseToken is in Global enable else not.
	 * 
	 * @param baseToken The value of baseToken to be verified with Global enable.
	 * @return boolean
	 */
	public boolean checkGlobalEnable(BaseToken baseToken) {
		// True only when the object lacks flag option 128, its file chain is active, its rules
		// hold and flag option 8 is set; the master check also resets the repository's dependency
		// stack.
		if (! baseToken.getFlagOption(128)) {
			if (checkMasterFlagRecursive(baseToken.getSDLModel())) {
				if (checkDTokenList(baseToken.getDependencyExpr())) {
					if( baseToken.getFlagOption(8)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * @return the elinkHelper
	 */
	public ElinkHelper getElinkHelper() {
		return elinkHelper;
	}
	
	/**
	 * Set Error Flags
	 * 
	 * @param errFlag
	 */
	public void setErrorFlag(int errFlag) {
		// Bits accumulate by OR: SDL_TOKEN_ERR then SDL_OVERFLOW_ERR leaves 0x03 until
		// clearErrorFlag runs.
		errorFlag  |= errFlag;
	}
	
	/**
	 * Get Error Flags
	 * 
	 * @return 
	 */
	public int getErrorFlag() {
	    return errorFlag;
	}
	
	/**
	 * Clear all Error Flags
	 */
	public void clearErrorFlag() {
		errorFlag = 0;
	}
	
	/**
	 * Get Expression Flag .
	 * 
	 * @return 
	 */
	public boolean getExpressionFlag() {
		return expressionFlag;
	}
	
	/**
	 * Set Expression Flag .
	 */
	public void setExpressionFlag(boolean expressionFlag) {
		this.expressionFlag = expressionFlag;
	}
	
	/**
	 * Get getIntegerFlag Flag .
	 * 
	 * @return 
	 */
	public boolean getIntegerFlag() {
		return integerFlag;
	}
	
	/**
	 * Set Integer Flag .
	 */
	public void setIntegerFlag(boolean integerFlag) {
		this.integerFlag = integerFlag;
	}
	
	/**
	 * Function to get a count of Masters in the SDL file
	 *
	 * @param model model SDL model object
	 * @return count of Masters in the file
	 */
	public int getMasterTokenCount(SDLModel model) 
	{
		// Counts tokens of this file, matched by path ignoring case, that have flag option 4 and
		// zero in the two low flag bits; a null model gives 0.
		Token tokenObj = null;
		int masterCountInFile = 0;
		if(model != null){
			for (Iterator <Token> iterator = aptioRepository.getTokens().iterator();  iterator.hasNext();)  {
				tokenObj = iterator.next();
				if (tokenObj.getFlagOption(4)
					&& model.getChild().equalsIgnoreCase(tokenObj.getSDLModel().getChild())
					&& ((tokenObj.getFlag() & 3) == 0)) 
					{
					masterCountInFile++;
				}
			}
			return masterCountInFile;
		}
		return masterCountInFile;
	}	

	/**
	* Function to get SDL model object for a given file
	*
	* @param sdlFile file name
	* @return SDL model object
	*/
	public SDLModel getSDLModel (String sdlFile) 
	{
		// Returns the first model whose path equals sdlFile ignoring case, or null.
		Vector<SDLModel> sdlModelList = aptioRepository.getSdlModel();
		for (Iterator<SDLModel> iterator = sdlModelList.iterator();  iterator.hasNext();) {
			SDLModel sdlModel = (SDLModel)iterator.next();
			if (sdlModel.getChild().equalsIgnoreCase(sdlFile)) {
				return sdlModel;
			}
		}
		return null;
	}

	/**
	* Function to get a list of Masters in the SDL file
	*
	* @param model SDL model object
	* @return list of Masters in the file
	*/
	public String getMasterTokens(SDLModel model)
	{
		// Joins the names with commas, e.g. "A,B", using the same test as getMasterTokenCount; the
		// multiple-master error message lists them.
		Token tokenObj = null;
		String masterTokensList= "";

		for (Iterator <Token> iterator = aptioRepository.getTokens().iterator(); iterator.hasNext();) {
			 tokenObj = iterator.next();
			 if ((model.getChild().equalsIgnoreCase(tokenObj.getSDLModel().getChild()))
				&& (tokenObj.getFlagOption(4) 
				&& ((tokenObj.getFlag() & 3) == 0))) {
			    if (!masterTokensList.isEmpty()) {
			    	masterTokensList += ",";
			    }
			    masterTokensList += tokenObj.getName();
			}
		}
		return masterTokensList;
	}

	/**
	 * Function to check the circular dependency in the Index field of FD area and FFS file objects
	 *
	 * @param sdlObject object for which circular dependency will be checked
	 * @param objList names of the objects already visited
	 * @return boolean
	 */
	public boolean checkForCircularDependency(BaseToken sdlObject, Vector<String> objList) {
		// Follows Index links from sdlObject, adding each visited upper-cased name to objList (the
		// caller's list is changed), and returns true once an Index names an object already
		// listed. The walk stops with false at an object with flag bit 0x20, without bit 4 or
		// 0x10, with a null Index, or whose Index names no active object of the same kind.
		boolean status = false;
		if(sdlObject != null) {
			int indexFlag = 0;
			String indexVal = "";
			
			objList.add(sdlObject.getName().trim().toUpperCase());
			if(sdlObject instanceof FVBlock) {
				indexFlag = ((FVBlock)sdlObject).getFlag();
				indexVal  = ((FVBlock)sdlObject).getIndex();
			} else if(sdlObject instanceof FFSFile) {
				indexFlag = ((FFSFile)sdlObject).getFlag();
				indexVal  = ((FFSFile)sdlObject).getIndex();
			}
			if ((indexFlag & 0x20) == 32) {
				return status;
			}
			if ((indexFlag & 4) == 4 || (indexFlag & 0x10) == 16) {
				if(indexVal == null) {
					return status;
				}
				if(objList.contains(indexVal.trim().toUpperCase())) {
					return true;
				}
				
				BaseToken baseTok = null;
				if(sdlObject instanceof FVBlock){
					baseTok = findInList(aptioRepository.getFvBlocks(),indexVal.trim());
				} else if (sdlObject instanceof FFSFile) {
					baseTok = findInList(aptioRepository.getFfsFiles(),indexVal.trim());
				}
				if(baseTok != null) {
					status = checkForCircularDependency(baseTok, objList);
				}
			}
		}
		return status;
	}
	

	/**
	 * Function to get the parent device type for a give PCI device
	 *
	 * @param parentName parent name of the given PCI device
	 * @return Device Type for the parent device
	 */
	public String getParentDeviceType(String parentName) {
		// Looks up the first active PCI device with that name; a null or empty name, or no such
		// device, gives null.
		if (parentName != null && !parentName.isEmpty()) {
			PCIDevice pciDevice = (PCIDevice) findInList(aptioRepository.getPciDevices(),parentName);
			if (pciDevice != null) {
				return pciDevice.getDev_Type();
			}
			return null;
		}
		return null;
	}

	public PCIDeviceHelper getPCIDeviceHelper() {
		return pciDeviceHelper;
	}
	
	/**
	 * Get Path .
	 * 
	 * @return 
	 */
	public String getPath(Path pathObj) {
		// Resolves the PATH through OutputManager.getOutPath relative to its SDL file and the
		// project root, falls back to the raw path when that is empty, and strips one trailing
		// backslash, so Build\Out\ gives Build\Out. When both are empty the resolved value, null
		// or empty, is returned unchanged.
		String paths = pathObj.getPath();
		paths = OutputManager.getOutPath(pathObj.getSDLModel().getChild(), paths, aptioRepository.getProjectRoot());
		if ((paths != null && paths.length() != 0) || (pathObj.getPath() != null && pathObj.getPath().length() != 0)) {
			if(paths == null || paths.length() == 0) {
				paths = pathObj.getPath();
			}
			if(paths.charAt(paths.length()-1) == '\\') {
				paths = paths.substring(0, paths.length()-1);
			}
			return paths;
		} 
		return paths;
	}
	/**
	 * update LFO with status of file
	 * @param lfoFileName LFO filePath
	 * @throws XMLParseException
	 */
	public void  updateLFO(String lfoFileName) throws XMLParseException {
		// Marks each listed override as disabled when its SDL file's master chain is inactive,
		// then writes the list back to the same file. Entries already disabled stay disabled, and
		// entries whose file is not loaded are left alone; an empty or missing list is only logged
		// at INFO and nothing is written.
		Vector<FileOverrideInfo> fileOverrideList = FileOverrideParser.parseFileOverride(lfoFileName);
		if (fileOverrideList != null && !fileOverrideList.isEmpty()) {
			for (FileOverrideInfo fileInfo : fileOverrideList) {					
				String sdlPath = fileInfo.getSdlPath();
				SDLModel sdlModel = getSDLModel(sdlPath);
				if(sdlModel != null) {
					boolean isActive = checkMasterFlagRecursive(sdlModel);
					if(!isActive) {
						fileInfo.setDisable(true);
					}
				}
			}
			FileOverrideParser.saveFileOverride(lfoFileName, fileOverrideList);
		} else {
			aptioRepository.getLogger().log(Level.INFO,lfoFileName +" - There are no override files to process");
		}
		return;
	}
	
	/**
	 * Function to get token value
	 *
	 * @param objectName for which base token object to be find for
	 * @param nestDepCount Max no parse count to evaluate this token value
	 * @return BaseToken object
	 */
	public BaseToken getTokenByNameDependency(String objectName, MutableInteger nestDepCount) {
		// Like getTokenByName with a counter, but a token with flag option 4 is checked against
		// its parent file's chain instead of its own, and a token whose model is null passes on
		// its rules alone; other tokens also need isActive(). Rejected candidates get bit 0x80.
		// When none remains, the first same-named token with flag option 4 is returned if its
		// parent chain is active or absent, otherwise null.
		BaseToken result = null;
		SDLModel model = null;
		while ((result = findBaseToken( aptioRepository.getTokens(), objectName ))!= null ) {
			if(result.getFlagOption(4)) {
					model = getParentSDL(result.getSDLModel().getParent().trim());
			} else {
				model = result.getSDLModel();
			}			
			if( checkDTokenList(result.getDependencyExpr(), nestDepCount) && 
					(model == null || checkMasterFlagRecursive(model,new MutableInteger(0)) && result.isActive())) 
			{
				return result;
			} else {
				result.setFlag(result.getFlag() | 0x80);
			}
		}
		if(result == null) {
			Vector <BaseToken> res = getTokenListbyName(aptioRepository.getTokens(), objectName, nestDepCount);
			for(Iterator<BaseToken> iterator = res.iterator();iterator.hasNext();) {
				BaseToken resToken = (BaseToken)iterator.next();
				if(resToken.getFlagOption(4)) {
					model = getParentSDL(resToken.getSDLModel().getParent().trim());
					if(model != null && !checkMasterFlagRecursive(model,new MutableInteger(0))) {
						return null;
					}
					return resToken;
				}
			}
		}
		return result;
	}
	
	
	/**
	 * This method returns all elements of given name.
	 * @param objects The list of elements.
	 * @param objectName The element name.
	 * @return vector of all elements of given name, empty if none
	 */
	public Vector<BaseToken> getTokenListbyName(List<?> objects, String objectName, MutableInteger nestDepCount) {
		// Collects every object with that name ignoring case, in list order and regardless of
		// flags; no match gives an empty vector.
		Vector<BaseToken> result = new Vector<BaseToken>();
		for (Iterator<?> iterator = objects.iterator() ; iterator.hasNext(); ) {
			BaseToken baseToken = (BaseToken)iterator.next();
			if( objectName.equalsIgnoreCase( baseToken.getName() )) {
				result.addElement(baseToken);
			}
		}
		return result;
	}

	/**
	 * Returns the first entry without flag option 128 whose properties match sdlObject by the
	 * rules of verifyAptioVObjectPropertiesForOverride, except that flag option 8 is not required;
	 * library mappings named NULL never match. sdlObject is cast to each entry's type, so the list
	 * must hold objects of sdlObject's kind.
	 */
	public BaseToken findClonedObject(Vector <BaseToken> tokenList, BaseToken sdlObject) {
		for (Iterator<BaseToken> iterator = tokenList.iterator() ; iterator.hasNext(); ) {
			BaseToken baseToken = (BaseToken)iterator.next();
			if(baseToken instanceof INFComponent) {
				INFComponent token =(INFComponent)baseToken;
				INFComponent oldToken = (INFComponent)sdlObject;
				if(!token.getFlagOption(128)) {
					if((isEmpty(token.getPackage()) && isEmpty(oldToken.getPackage()))
							|| ((token.getPackage() != null) && (oldToken.getPackage() != null)
							&& (token.getPackage().equalsIgnoreCase(oldToken.getPackage())))) {
						if((isEmpty(token.getSupported_Arcs()) && isEmpty(oldToken.getSupported_Arcs()))
								|| ((token.getSupported_Arcs() != null) && (oldToken.getSupported_Arcs() != null)
								&& checkSupportedArcsAndModuleType(token.getSupported_Arcs(), oldToken.getSupported_Arcs()))) {
							if((isEmpty(token.getSupported_Types()) && isEmpty(oldToken.getSupported_Types()))
									|| ((token.getSupported_Types() != null) && (oldToken.getSupported_Types() != null)
									&& checkSupportedArcsAndModuleType(token.getSupported_Types(), oldToken.getSupported_Types()))) {
									return token;
							}
						}
					}
				}
			} else if(baseToken instanceof LibraryMapping) {
				LibraryMapping libMap =(LibraryMapping)baseToken;
				LibraryMapping oldToken = (LibraryMapping)sdlObject;
				if(!libMap.getFlagOption(128)) {
					if(oldToken.getName().compareToIgnoreCase("NULL") != 0 && libMap.getName().compareToIgnoreCase("NULL") != 0) {
						if ((isEmpty(libMap.getOverridingComponent()) && isEmpty(oldToken.getOverridingComponent()))
								|| ((libMap.getOverridingComponent() != null) && (oldToken.getOverridingComponent() != null)
								&& (libMap.getOverridingComponent().equalsIgnoreCase(oldToken.getOverridingComponent())))){
							if((isEmpty(libMap.getSupported_Arcs()) && isEmpty(oldToken.getSupported_Arcs()))
									|| ((libMap.getSupported_Arcs() != null) && (oldToken.getSupported_Arcs() != null)
									&& checkSupportedArcsAndModuleType(libMap.getSupported_Arcs(), oldToken.getSupported_Arcs()))){
								if((isEmpty(libMap.getSupported_Types()) && isEmpty(oldToken.getSupported_Types()))
										|| ((libMap.getSupported_Types() != null) && (oldToken.getSupported_Types() != null)
										&& checkSupportedArcsAndModuleType(libMap.getSupported_Types(), oldToken.getSupported_Types()))){
								return libMap;
				  				}
				             }
						}
					}
				 }
			}
			else if(baseToken instanceof Pcd) {
				Pcd pcd =(Pcd)baseToken;
				Pcd oldToken = (Pcd)sdlObject;
				if(!pcd.getFlagOption(128)) {
					if(isEmpty(pcd.getOverride()) && isEmpty(oldToken.getOverride())
							|| ((pcd.getOverride() != null) && (oldToken.getOverride() != null)
							&& (pcd.getOverride().equalsIgnoreCase(oldToken.getOverride())))){
						if((isEmpty(pcd.getSupported_Arcs()) && isEmpty(oldToken.getSupported_Arcs()))
								|| ((pcd.getSupported_Arcs() != null) && (oldToken.getSupported_Arcs() != null)
								&& checkSupportedArcsAndModuleType(pcd.getSupported_Arcs(), oldToken.getSupported_Arcs()))){
							if((isEmpty(pcd.getSupported_Types()) && isEmpty(oldToken.getSupported_Types()))
									|| ((pcd.getSupported_Types() != null) && (oldToken.getSupported_Types() != null)
									&& checkSupportedArcsAndModuleType(pcd.getSupported_Types(), oldToken.getSupported_Types()))){
								if((pcd.getGuid() != null) && (oldToken.getGuid() != null)
										&& (pcd.getGuid().equalsIgnoreCase(oldToken.getGuid()))) {
									return pcd;
								}
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Only this field changes; the helpers keep the repository they were initialized with in the
	 * constructor.
	 */
	public void setAptioRepository(AptioRepository aptioRepository) {
		this.aptioRepository = aptioRepository;
	}
	
	/**
	 * isInactiveSdlModel reads this during every master and override pass, so it has to be set
	 * before validateMasterTokenList runs.
	 */
	public void setIsAuxiliaryLDL(boolean isAuxiliaryLDL) {
		this.isAuxiliaryLDL = isAuxiliaryLDL;
	}
	
	private void pushToken(String tokenObj) {
		// Active only while isValidation is set; a name already on the stack (exact,
		// case-sensitive match) logs a circular dependency, sets error code 20 and throws
		// SDLParseException. Every push is paired with a popToken right after the lookup it
		// guards.
		if(aptioRepository.isValidation) {
			if((Collections.list(aptioRepository.dependencyStack.elements())).contains(tokenObj)) {
				String errMsg = "Error: Circular Token Dependency detected while evaluating token \"" + tokenObj 
				+ "\". \n";
				SDLLogger.getInstance(aptioRepository).log(Level.SEVERE, errMsg);
				ErrorHandler.getInstance().setLastErrorCode(20);
				throw new SDLParseException("Encountered circular token dependency");
			}
			aptioRepository.dependencyStack.push(tokenObj);
		}
	}
	
	private void popToken() {
		// Pops only when isValidation is set, matching pushToken, so pushes and pops stay paired.
		if(aptioRepository.isValidation) {
			aptioRepository.dependencyStack.pop();
		}
	}
		
	public Token getMasterTokenObject(final SDLModel sdlModel) {
		// Returns the first token of this file with flag option 4 and zero in the 0x203 bits
		// (getMasterTokenCount tests only the two low bits). If that token has flag option 128,
		// the same-named token found by findClone is returned instead, or the master itself when
		// there is none; findClone may mark tokens along the way.
		for (Iterator<Token> tokenIterator = aptioRepository.getTokens().iterator(); tokenIterator.hasNext();) {
			Token tokenObj = tokenIterator.next();
			Token cloneToken = null;
			boolean isMaster =  sdlModel.getChild().equalsIgnoreCase(tokenObj.getSDLModel().getChild())
					&& tokenObj.getFlagOption(4)
					&& (tokenObj.getFlag() & 0x203) == 0;
			if(isMaster && tokenObj.getFlagOption(128)) { 
				cloneToken = findClone(tokenObj, new MutableInteger(0));
				cloneToken = cloneToken != null ? cloneToken : tokenObj;
				return cloneToken;
			} else if(isMaster && !tokenObj.getFlagOption(128))
				return tokenObj;
		}
		return null;
	}
	
	/**
	 * Tells whether the sdlModel is inactive. All files are inactive when
	 * processed as an auxiliary LDL; when invoked from the IDE, files owned
	 * by a platform component are inactive.
	 * @param sdlModel SDL file object.
	 * @return true, if the sdlModel is inactive, otherwise false.
	 */
	private boolean isInactiveSdlModel ( final SDLModel sdlModel ) {
		// Outside auxiliary and IDE modes every file is active. In IDE mode the file is looked up
		// in the VeB project by the project path plus the relative path, and only its first owner
		// component is checked; a file the project does not know stays active.
		final String sdlFile = sdlModel.getChild();
		boolean isInactive = false;
		if (isAuxiliaryLDL ) {
			isInactive = true;
		} else if ( aptioRepository.isIdeInvoke() ) {
			BaseVeBProject vebProject = aptioRepository.getVebProject();
			if (vebProject != null) {
				final String sdlFilePath = vebProject.getPath()+sdlFile;
				final BaseVeBFile vebFile = vebProject.findFileByPath(sdlFilePath);
				if (vebFile != null) {
					VeBComponent vebComponent = (VeBComponent) vebFile.getOwners().get(0);
					if ( vebComponent != null ) {
						if (( vebProject.isPlatFormComponent(vebComponent, false, false)) ){
							isInactive = true;
						}
					}
				}
			}
		} 
		return isInactive;
	}
}
