/*
 * Writes a DSDT ASL source file: a DefinitionBlock header filled from OEM tokens, then one ASL
 * scope holding include statements, sleep-state packages and the global _PTS and _WAK methods.
 * produceDsdtASL is the entry point. It first resolves the DSDT output directory into
 * sDsdtOutputPath, which later steps use to make include paths relative, and then calls the
 * definition-block writer and the namespace writer in that order. The namespace writer runs the
 * host-bridge include pass twice, once before and once after the IRQ routing and PCI tree
 * includes, and writes the sleep states and _PTS/_WAK between them. The _PTS/_WAK bodies come from
 * a pre-order walk of the devices below each active host bridge.
 */
package com.fennolio.aptio.tools.amisdl.output;

import com.fennolio.aptio.tools.amisdl.core.AptioRepository;
import com.fennolio.aptio.tools.amisdl.core.ErrorHandler;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessor;
import com.fennolio.aptio.tools.amisdl.objects.BaseToken;
import com.fennolio.aptio.tools.amisdl.objects.LDevice;
import com.fennolio.aptio.tools.amisdl.objects.OutRegister;
import com.fennolio.aptio.tools.amisdl.objects.PCIDevice;
import com.fennolio.aptio.tools.amisdl.objects.PCIDeviceHelper;
import com.fennolio.aptio.tools.amisdl.objects.SIODevice;
import com.fennolio.aptio.tools.amisdl.objects.Token;
import com.fennolio.aptio.tools.amisdl.util.MutableInteger;
import com.fennolio.aptio.tools.amisdl.util.SDLUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class DSDTOutputGenerator extends OutputGenerator
{
	/**
	 * Base directory that _PTS/_WAK "File;" includes and host-bridge includes are made relative
	 * to. It stays "" unless produceDsdtASL finds the APTIO_V_DSDT output register, and it keeps
	 * its value across calls on the same instance.
	 */
	String sDsdtOutputPath = "";
	/**
	 * Used only to look up a device's parent by name when deciding which host-bridge containers to
	 * include.
	 */
	PCIDeviceHelper pciDeviceHelper = new PCIDeviceHelper();
	public DSDTOutputGenerator(AptioRepository aptioRepository) 
	{
		super(aptioRepository);
		// The helper is initialized with the same repository before any output method runs, so its
		// parent lookups see the same device set.
		pciDeviceHelper.initialize(aptioRepository);
	}
	
	/**
	 * Emits the opening of the ASL DefinitionBlock argument list: file name, signature and
	 * revision as fixed text, then OEM ID, OEM table ID and OEM revision, each taken from a token
	 * when one is found.
	 */
	private void produceDsdtDefinitionBlock(PrintWriter pWriter)
	{
		// Defaults used when no matching token exists or when token evaluation throws before
		// reaching it.
		String sOemID = "APTIOV";
		String sOemTableID = "A M I";
		String sOemVersion = "0x0000";					
		final String sDsdtBeginDefBlock = "DefinitionBlock (";
		final String sDsdtTableFileName = "\t\"DSDT.aml\",\t// DSDT Table File Name";
		final String sDsdtTableSig = "\t\"DSDT\",\t// DSDT Table Signature";
		final String sRevisionCommentA = "\t// A Revision field value greater than or equal to 2 signifies that integers";
		final String sRevisionCommentB = "\t// declared within the Definition Block are to be evaluated as 64-bit values";
		final String sRevisionNumber = "\t0x02,\t// DSDT revision.";
		final String sDsdtEndDefBlock = "\t)";
		
		pWriter.println(sDsdtBeginDefBlock);
		pWriter.println(sDsdtTableFileName);
		pWriter.println(sDsdtTableSig);
		pWriter.println(sRevisionCommentA);
		pWriter.println(sRevisionCommentB);
		pWriter.println(sRevisionNumber);
		
		try 
		{			
			for(Token token: aptioRepository.getTokens()) 
			{
				// Tokens with flag option 128 set are ignored, so they can never override the
				// defaults.
				if(token.getFlagOption(128)) continue;
	
				// The loop has no break, so if a name appears more than once the last non-skipped
				// token wins. Names are matched case-insensitively.
				if(token.getName().compareToIgnoreCase("T_ACPI_OEM_ID") == 0){
					sOemID = sdlProcessor.getTokenValue(token.getValue(),token.getFlag(), new MutableInteger(200));					
				}
	
				if(token.getName().compareToIgnoreCase("T_ACPI_OEM_TBL_ID") == 0){
					sOemTableID = sdlProcessor.getTokenValue(token.getValue(),token.getFlag(), new MutableInteger(200));										
				}
	
				if(token.getName().compareToIgnoreCase("ACPI_OEM_REV") == 0){
					sOemVersion = sdlProcessor.getTokenValue(token.getValue(),token.getFlag(), new MutableInteger(200));				
				}
			}
		}
		catch(Exception ex)
		{
			// Values already assigned before the exception are kept, and the rest stay at their
			// defaults. The block is still written in full, so the output remains well formed.
			sdlLogger.log(Level.WARNING, "Error Generating DSDT Definition Block", ex);
		}
		
		// The ID and table ID are written inside quotes. The token value is inserted verbatim,
		// with no length check against the 6- and 8-byte sizes named in the comment text.
		String sDsdtDefinition ="\t\"" + sOemID + "\",\t// OEM ID (6 byte string)";
		pWriter.println(sDsdtDefinition);
		
		sDsdtDefinition = "\t\"" + sOemTableID + "\",\t// OEM table ID  (8 byte string)";
		pWriter.println(sDsdtDefinition);
		
		// The revision is written without quotes or a trailing comma because it is the last
		// DefinitionBlock argument.
		sDsdtDefinition = "\t" + sOemVersion + "\t// OEM version of DSDT table (8 byte Integer filled by ASL compiler)";
		pWriter.println(sDsdtDefinition);
		
		// This only closes the argument list. The body's opening brace is written by
		// produceDsdtNameSpace, so the two must be called back to back.
		pWriter.println(sDsdtEndDefBlock);
	}

	/**
	 * Function to output Host Bridge devices asl files to DSDT.asl
	 * @param pWriter - to write output in DSDT.asl file
	 * @param bOrder - true for the files placed before the PCI tree, false for those placed after it
	 * @return true if no errors are found while generating, otherwise false.
	 */
	private boolean outputHostBridgeASLFiles(PrintWriter pWriter, boolean bOrder)
	{
		// Nothing in this method sets this to false, so callers always receive true.
		boolean bRetStatus = true;
		// Set only when a named container is wrapped in a Device or Scope, so that the closing
		// brace is written for that device alone.
		boolean bSpecialContainer = false;
		// Ensures the banner comment for this pass is printed once, just before the first included
		// device. A pass that includes nothing prints no banner.
		boolean bOutputComment = true;
		String sIncludeBeforePciTreeComments = "//==========================================================================\n" +
											   "//Following objects will be added in ROOT scope (\\.) of DSDT Name Space\n" +
											   "//BEFORE PCITREE.ASL which creates _SB_ scope\n" +
											   "//==========================================================================";
		String sIncludeAfterPciTreeComments = "//==========================================================================\n" +
											   "//Following objects will be added in ROOT scope (\\.) of DSDT Name Space\n" +
											   "//AFTER PCITREE.ASL which creates _SB_ scope\n" +
											   "//==========================================================================";
		// Indentation passed to the include writer. It is one level at the root and is raised by
		// one while inside a wrapped container.
		int nTabSpacingOffset = 1;
				
		for(PCIDevice pciDevice : aptioRepository.getActivePciDeviceList())
		{
			boolean toInclude = false;
			// This may be null when the device has no parent or the parent is not found. Both
			// container branches check for null before using it.
			PCIDevice parentObj = pciDeviceHelper.findPciDevice(pciDevice.getParentName());
			
			// Host bridges are always included, and their files are written at the current
			// indentation without a wrapper.
			if(pciDevice.getDev_Type().compareToIgnoreCase("HostBridge") == 0)
			{
				toInclude = true;
			}
			else if(pciDevice.getDev_Type().compareToIgnoreCase("Container") == 0 &&
					(pciDevice.getAslDeviceName() == null || pciDevice.getAslDeviceName().isEmpty())&&
					parentObj != null && parentObj.getDev_Type().compareToIgnoreCase("HostBridge") == 0)
			{				
				// A container without an ASL device name under a host bridge has its files written
				// directly, unwrapped.
				toInclude = true;
			}
			else if(pciDevice.getDev_Type().compareToIgnoreCase("Container") == 0 &&
					(pciDevice.getAslDeviceName() != null && !pciDevice.getAslDeviceName().isEmpty())&&
					parentObj != null && parentObj.getDev_Type().compareToIgnoreCase("HostBridge") == 0)
			{
				// A named container under a host bridge gets its files wrapped in an ASL block
				// named by its ASL device name, with the SDL name as a trailing comment.
				final String sDeviceASLCodeBegin = "	Device(%s) { // %s\n";
				final String sScopeASLCodeBegin = "	Scope(%s) { // %s\n";
				final String sDeviceWAKMethod = "	Method(_PRW, 0) { Return(GPRW(0x%02X, %d)) }	// can wakeup from S%d state\n";				
				
				// A container whose files all belong to the other pass is not wrapped in this one.
				String sThisPass = bOrder ? "Before Pci Tree" : "After Pci Tree";
				String sOtherPass = bOrder ? "After Pci Tree" : "Before Pci Tree";
				if(pciDevice.getAslFile().contains(sOtherPass) && !pciDevice.getAslFile().contains(sThisPass))
					continue;
				
				toInclude = true;
				bSpecialContainer = true;
				
				// When a container has files for both passes, the before pass has already declared
				// the Device. The after pass therefore reopens the same name with Scope instead of
				// declaring it a second time. In every other case a Device is opened.
				if(!bOrder && pciDevice.getAslFile().contains("Before Pci Tree") && pciDevice.getAslFile().contains("After Pci Tree"))
					pWriter.println(String.format(sScopeASLCodeBegin, pciDevice.getAslDeviceName(), pciDevice.getName()));
				else 
					pWriter.println(String.format(sDeviceASLCodeBegin, pciDevice.getAslDeviceName(), pciDevice.getName()));				
				
				// Flag option 16 adds a _PRW wake method. For example, GPE 0x1D with sleep 4 gives
				// "Return(GPRW(0x1D, 4)) // can wakeup from S4 state".
				if(pciDevice.getFlagOption(16))
				{
					outputTaBSpacing(pWriter, nTabSpacingOffset);
					// The GPE and sleep values are cut to their low 8 bits by the byte casts
					// before formatting.
					pWriter.printf(lce, sDeviceWAKMethod, (byte)(int)pciDevice.getGPE(),(byte)(int) pciDevice.getSleep(), (byte)(int) pciDevice.getSleep());	
				}
				
				// The indentation is raised only after the Device/Scope line and _PRW are written,
				// so the included files nest one level deeper than the wrapper.
				nTabSpacingOffset += 1;
			}			
			
			if(toInclude)
			{
				if(bOutputComment)					
				{									
					pWriter.println((bOrder)? sIncludeBeforePciTreeComments : sIncludeAfterPciTreeComments);
					bOutputComment = false;
				}
					
				// bOrder and the current indentation are forwarded to the shared include writer,
				// which receives the device's whole ASL file list.
				outputAPTIOVASLIncludeFiles(pWriter, pciDevice.getAslFile(), true, bOrder, sDsdtOutputPath, nTabSpacingOffset);
				
				// The wrapper closes and the indentation drops back before the next device, so
				// wrapped containers never nest inside each other.
				if(bSpecialContainer)
				{
					final String sDeviceASLCodeEnd = "	} // end \"%s\"\n\n";
					nTabSpacingOffset -= 1;
					pWriter.println(String.format(sDeviceASLCodeEnd, pciDevice.getName()));
					bSpecialContainer = false;
				}
			}
		}
		
		return bRetStatus;
	}
	
	/**
	 * Writes Name(\_Sx, Package(4){...}) for x from 0 to 5. A_Sx enables state x, and A_Sx_PKG
	 * supplies the package contents.
	 */
	private boolean outputAllSupportedSleepStates(PrintWriter pWriter)
	{
		boolean bRetStatus = true;
		final String sSleepStateComment = "//==========================================================================\n" +
										  "// Sleep states supported by Chipset/Board.\n" +
										  "//----------------------------------------------------------------------\n" +
										  "// SSx - BIOS setup controlled enabled _Sx Sleep state status\n" +
										  "// Values to be written to SLP_TYPE register are provided by SBACPI.SDL (South Bridge ACPI ModulePart)\n" +
										  "// This modules will be generated automaticaly based on $(A_Sx_PKG) presence and content\n" +
										  "//==========================================================================";
		// These S0 and S5 defaults apply only when the A_S0 or A_S5 token is entirely absent and
		// the matching _PKG token is missing too.
		final String sMandatorySleepState0 = "0x0,0x0,0,0";
		final String sMandatorySleepState5 = "0x7,0x0,0,0";
		// %1x formats the state number as one hex digit, so state 3 gives "\_S3", "A_S3" and
		// "A_S3_PKG".
		final String sSleepStateSyntaxBegin = "	Name(\\_S%1x, Package(4){";
		final String sSupportedSleepState = "A_S%1x";
		final String sSleepStateValue = "A_S%1x_PKG";
		final String sSleepStateSyntaxEnd = "})";
		final byte MAX_SLEEP_STATE_NUMBER = 5;				
				
		byte nSleepNumber = 0;
		pWriter.println(sSleepStateComment);
		
		for(; nSleepNumber <= MAX_SLEEP_STATE_NUMBER; nSleepNumber++)
		{
			String sSleepState = String.format(sSupportedSleepState, nSleepNumber);			
			Token token = (Token)SDLProcessor.findInList(aptioRepository.getTokens(), sSleepState);
			String sTokenVal = "";
			
			if(token != null)	
			{
				sTokenVal = sdlProcessor.getTokenValue(token.getValue(),token.getFlag(), new MutableInteger(200));
				
				// The evaluated A_Sx value must be decimal text that fits in a byte, because
				// Byte.parseByte throws for anything else and the exception is not caught here. A
				// value of 0 skips the state, and this includes S0 and S5.
				if( sTokenVal != null && !sTokenVal.isEmpty() && (Byte.parseByte(sTokenVal) != 0))
				{
					sSleepState = String.format(sSleepStateValue, nSleepNumber);
					token = (Token)SDLProcessor.findInList(aptioRepository.getTokens(), sSleepState);
					
					// An enabled state with no A_Sx_PKG token produces no output.
					if(token != null)
					{
						sTokenVal = sdlProcessor.getTokenValue(token.getValue(),token.getFlag(), new MutableInteger(200));
						
						pWriter.println(String.format(sSleepStateSyntaxBegin, nSleepNumber) + sTokenVal + sSleepStateSyntaxEnd);						
					}
				}
			}
			else
			{
				// When A_Sx is absent, only S0 and S5 are emitted, using A_Sx_PKG if present or
				// else the fixed default. S1 to S4 are silently skipped.
				if(nSleepNumber == 0)	
				{
					sSleepState = String.format(sSleepStateValue, nSleepNumber);
					token = (Token)SDLProcessor.findInList(aptioRepository.getTokens(), sSleepState);
					
					if(token != null)
					{
						sTokenVal = sdlProcessor.getTokenValue(token.getValue(),token.getFlag(), new MutableInteger(200));
					}
					else
					{
						sTokenVal = sMandatorySleepState0;
					}
				}
				
				if(nSleepNumber == 5)
				{
					sSleepState = String.format(sSleepStateValue, nSleepNumber);
					token = (Token)SDLProcessor.findInList(aptioRepository.getTokens(), sSleepState);
					
					if(token != null)
					{
						sTokenVal = sdlProcessor.getTokenValue(token.getValue(),token.getFlag(), new MutableInteger(200));
					}
					else
					{
						sTokenVal = sMandatorySleepState5;
					}
				}
				
				if(nSleepNumber == 0 || nSleepNumber == 5)
					pWriter.println(String.format(sSleepStateSyntaxBegin, nSleepNumber) + sTokenVal + sSleepStateSyntaxEnd);
			}
		}
		
		return bRetStatus;
	}
	
	
	/**
	 * Builds the body of _PTS inside If(Arg0), so the device code runs only for a nonzero sleep
	 * argument.
	 */
	private void outputPTSMethods(PrintWriter pWriter, List<BaseToken> hierarchyDeviceList)
	{
		final String sPTSComments = "//==========================================================================\n" +
									"// Global System Prepare To Sleep Method. (_PTS).\n" +
									"//----------------------------------------------------------------------";
		final String sPTSMethodBegin = "	Method(_PTS, 1) {";
		final String sPTSArgBegin = "		If(Arg0) {	// Entering any sleep state";
		final String sPTSArgEnd = "		}";
		final String sPTSMethodEnd = "	}";
		final String sPTSMethodMacro = "Method;";
		final String sPTSFileMacro = "File;";
		final String sIncludeKeywordBegin = "			Include(\"";
		final String sIncludeKeywordEnd = "\")";
		
		String sPTS = "";
		List<String> sFileList = new ArrayList<String>();
		List<String> sMethodList = new ArrayList<String>();
		pWriter.println(sPTSComments);
		pWriter.println(sPTSMethodBegin);
		pWriter.println(sPTSArgBegin);
		
		// The list is walked from the end. Because the collectors add each parent before its
		// children, the children's _PTS code comes before their parents' and the host bridges'
		// code.
		for(int index = hierarchyDeviceList.size() - 1; index >= 0; index--)
		{
			BaseToken baseToken = hierarchyDeviceList.get(index);
			
			if(baseToken instanceof PCIDevice)
				sPTS = ((PCIDevice)baseToken).getAslPts();
			else if(baseToken instanceof SIODevice)
				sPTS = ((SIODevice)baseToken).getAslPts();
			else if(baseToken instanceof LDevice)
				sPTS = ((LDevice)baseToken).getAslPts();
			
			// A "Method;" value is inlined as ASL text after the prefix. A "File;" value becomes
			// an Include. Both prefixes match in any letter case, and a value with neither prefix
			// is ignored.
			if(sPTS != null)
			{
				// "Method;" inlines the rest as ASL text, and "File;" turns the rest into an
				// Include relative to the DSDT output directory; both prefixes in any case. Values
				// with neither prefix are ignored.
				if(sPTS.regionMatches(true, 0, sPTSMethodMacro, 0, sPTSMethodMacro.length()))
				{
					sMethodList.add(String.format("			" + 
								"%s", sPTS.substring(sPTSMethodMacro.length())));
				}
				
				if(sPTS.regionMatches(true, 0, sPTSFileMacro, 0, sPTSFileMacro.length()))
				{							
					String sRelPath = "";
					String sIncludeFile = "";
					sPTS = sPTS.substring(sPTSFileMacro.length());		
					// A "File;" path must have a directory part, because getParentFile() returns
					// null otherwise. The relative path is joined to the file name with no
					// separator added, so it must already end with one or be empty.
					sRelPath = SDLUtil.getRelativePath(new File(sPTS).getParentFile().getPath(), sDsdtOutputPath);
					sIncludeFile = sIncludeKeywordBegin + sRelPath + new File(sPTS).getName() + sIncludeKeywordEnd;
					sFileList.add(sIncludeFile);
				}
			}
		}

		// All includes are written first, then a blank line, then all inlined code, whatever order
		// they had in the device list.
		for(String sPTSFile : sFileList)
			pWriter.println(sPTSFile);
		
		pWriter.println();
		
		for(String sPTSMethod : sMethodList)
			pWriter.println(sPTSMethod);
		
		pWriter.println(sPTSArgEnd);
		pWriter.println(sPTSMethodEnd);
	}
	
	/**
	 * Builds _WAK the same way as _PTS but without an If(Arg0) guard, and ends by returning WAKP.
	 */
	private void outputWAKMethods(PrintWriter pWriter, List<BaseToken> hierarchyDeviceList)
	{
		final String sWAKComments = "//==========================================================================\n" +
									"// Global System Wake from Sleep Method. (_WAK).\n" +
									"//----------------------------------------------------------------------";
		final String sWAKMethodBegin = "	Method(_WAK, 1) {";
		final String sWAKMethodEnd = "\n		Return(WAKP)\n" +
									 "	}";
		final String sWAKMethodMacro = "Method;";
		final String sWAKFileMacro = "File;";
		
		final String sIncludeKeywordBegin = "		Include(\"";
		final String sIncludeKeywordEnd = "\")";
		String sWAK = "";
		List<String> sFileList = new ArrayList<String>();
		List<String> sMethodList = new ArrayList<String>();
		
		pWriter.println(sWAKComments);
		pWriter.println(sWAKMethodBegin);
		
		// The list is walked forward, so each host bridge's and parent's _WAK code runs before its
		// children's, which is the reverse of the _PTS order.
		for(int index = 0; index < hierarchyDeviceList.size(); index++)
		{
			BaseToken baseToken = hierarchyDeviceList.get(index);
			
			if(baseToken instanceof PCIDevice)
				sWAK = ((PCIDevice)baseToken).getAslWak();
			else if(baseToken instanceof SIODevice)
				sWAK = ((SIODevice)baseToken).getAslWak();
			else if(baseToken instanceof LDevice)
				sWAK = ((LDevice)baseToken).getAslWak();
			
			if(sWAK != null)
			{
				if(sWAK.regionMatches(true, 0, sWAKMethodMacro, 0, sWAKMethodMacro.length()))
				{
					sMethodList.add(String.format("		" + "%s", sWAK.substring(sWAKMethodMacro.length())));
				}
				
				if(sWAK.regionMatches(true, 0, sWAKFileMacro, 0, sWAKFileMacro.length()))
				{							
					String sRelPath = "";
					String sIncludeFile = "";
					sWAK = sWAK.substring(sWAKFileMacro.length());		
					sRelPath = SDLUtil.getRelativePath(new File(sWAK).getParentFile().getPath(), sDsdtOutputPath);
					sIncludeFile = sIncludeKeywordBegin + sRelPath + new File(sWAK).getName() + sIncludeKeywordEnd;
					sFileList.add(sIncludeFile);
				}
			}
		}
		
		for(String sPTSFile : sFileList)
			pWriter.println(sPTSFile);
		
		pWriter.println();
		
		for(String sPTSMethod : sMethodList)
			pWriter.println(sPTSMethod);
		
		pWriter.println(sWAKMethodEnd);		
	}
	
	/**
	 * Collect all Child SioDevices of pciDeviceName and its hierarchy.
	 * @param sPciDeviceName
	 * @return List<BaseToken>
	 * @see BaseToken
	 */
	private List<BaseToken> collectSIODeviceListByHierarchy(String sPciDeviceName) 
	{
		// For each active SIO device under the named PCI device, adds the SIO device and then its
		// logical devices. A device is added only when it has a non-empty _PTS or _WAK value.
		List<BaseToken> hierarchyDeviceList = new ArrayList<BaseToken>();
		List<SIODevice> sioDeviceList = aptioRepository.getActiveSioDevices(sPciDeviceName);
		
		for(SIODevice sioDevice : sioDeviceList)
		{				
			if((sioDevice.getAslPts() != null && !sioDevice.getAslPts().isEmpty()) || 
				(sioDevice.getAslWak() != null && !sioDevice.getAslWak().isEmpty())) 
			{				
				hierarchyDeviceList.add(sioDevice);
			}
			
			// The logical devices are checked even when their SIO device was not added itself.
			List<LDevice> lDeviceList = aptioRepository.getLDevices(sioDevice.getName());
			
			for(LDevice lDevice : lDeviceList) 
			{
				if((lDevice.getAslPts() != null && !lDevice.getAslPts().isEmpty()) || 
						(lDevice.getAslWak() != null && !lDevice.getAslWak().isEmpty()))
				{										
					hierarchyDeviceList.add(lDevice);
				}	
			}
		}
		return hierarchyDeviceList;		
	}
	
	
	/**
	 * Collecting all the child devices recursively of parent pciDevice.
	 * @param sDeviceName
	 * @return A list of devices (PCIDevice, SIODevice, LDevice) containing ASL code for _PTS and _WAK.
	 * @see BaseToken
	 */
	private List<BaseToken> collectDeviceListByHeirarchy(String sDeviceName)
	{
		// Does a pre-order walk of the child PCI devices, adding each one that has non-empty _PTS
		// or _WAK code and then its descendants. The recursion ends only if the parent/child
		// relation has no cycle.
		List<BaseToken> hierarchyDeviceList = new ArrayList<BaseToken>();		
		List<PCIDevice> pciList = aptioRepository.getChildPciDevices(sDeviceName);
		
		for(PCIDevice pciDevice : pciList) {
			
			if((pciDevice.getAslPts() != null && !pciDevice.getAslPts().isEmpty()) || 
				(pciDevice.getAslWak() != null && !pciDevice.getAslWak().isEmpty()))
			{				
				hierarchyDeviceList.add(pciDevice);
			}
			
			// LPC and ISA bridges switch to the SIO and logical-device collection, and their PCI
			// children are not walked.
			if(pciDevice.getDev_Type().compareToIgnoreCase("LpcBridge") == 0 ||
					pciDevice.getDev_Type().compareToIgnoreCase("IsaBridge") == 0)
			{
				hierarchyDeviceList.addAll(collectSIODeviceListByHierarchy(pciDevice.getName()));				
			}
			else if(pciDevice.getDev_Type().compareToIgnoreCase("PciDevice") != 0)
			{
				// Every type other than LpcBridge, IsaBridge and "PciDevice" is treated as a
				// bridge and walked recursively, while "PciDevice" is a leaf.
				hierarchyDeviceList.addAll(collectDeviceListByHeirarchy(pciDevice.getName()));
			}
		}
		
		return hierarchyDeviceList;
	}
	
	/**
	 * Collects, for each active host bridge in list order, the bridge itself and then its subtree
	 * into one list that both global methods share.
	 */
	private void outputGlobalSystemMethods(PrintWriter pWriter)
	{
		List<BaseToken> deviceListByType = new ArrayList<BaseToken>();
		
		for(PCIDevice pciDevice : aptioRepository.getActivePciDeviceList())
		{
			if(pciDevice.getDev_Type().compareToIgnoreCase("HostBridge") == 0)
			{
				if((pciDevice.getAslPts() != null && !pciDevice.getAslPts().isEmpty()) ||
						(pciDevice.getAslWak() != null && !pciDevice.getAslWak().isEmpty()))
				{					
					deviceListByType.add(pciDevice);
				}
				// The subtree is walked even when the host bridge itself has no _PTS or _WAK code.
				deviceListByType.addAll(collectDeviceListByHeirarchy(pciDevice.getName()));
			}
		}

		// _PTS is written before _WAK, and both read the same list in opposite directions.
		outputPTSMethods(pWriter, deviceListByType);
		outputWAKMethods(pWriter, deviceListByType);
	}

	/**
	 * Function to generate DSDT NameSpace of DSDT.asl
	 * @param pWriter : Used to write ASL code to DSDT.asl
	 * @return true if asl code generated successfully otherwise false.
	 */
	private boolean produceDsdtNameSpace(PrintWriter pWriter)
	{
		// Each later call overwrites this, so on the success path the value returned is that of
		// the after pass.
		boolean bRetStatus = true;

		final String sBeginASLScope = "{	// BEGIN ASL SCOPE";
		final String sEndASLScope = "}	// END ASL SCOPE";
		// The default include name is used unless a TOKEN_ASL output register supplies a file.
		String sTokenASLInclude = "Token.asl";
		final String sDSDTASLInclude = "	include (\"%s\")";

		String sIrqRoutASLIncludeFile = "";
		String sPciTreeASLIncludeFile = "";
		
		pWriter.println(sBeginASLScope);
		
		// The first TOKEN_ASL register wins because of the break.
		for(OutRegister outRegister : aptioRepository.getOutRegisters()) {				
			if(outRegister.getName().compareToIgnoreCase("TOKEN_ASL") == 0) {					
				sTokenASLInclude = outRegister.getFile();
				break;
			}
		}
		
		pWriter.println(String.format(sDSDTASLInclude, sTokenASLInclude));
		
		// The before pass must come ahead of the PCI tree include so that its objects are placed
		// in the root scope before the _SB_ scope is created.
		bRetStatus = outputHostBridgeASLFiles(pWriter, true);
						
		// This loop has no break, so if either mnemonic repeats, the last matching register's file
		// is used.
		for(OutRegister outRegister : aptioRepository.getOutRegisters()) {				
			if(outRegister.getName().compareToIgnoreCase("APTIO_V_IRQ_ROUTING") == 0) {					
				sIrqRoutASLIncludeFile = outRegister.getFile();								
			}
			
			if(outRegister.getName().compareToIgnoreCase("APTIO_V_PCI_TREE_ASL") == 0) {
				sPciTreeASLIncludeFile = outRegister.getFile();				
			}
		}						
		
		// Both files are required. Without them, the sleep states, the global methods, the after
		// pass and the closing brace are all left out.
		if(!sIrqRoutASLIncludeFile.isEmpty() && !sPciTreeASLIncludeFile.isEmpty())
		{
			pWriter.println(String.format(sDSDTASLInclude, sIrqRoutASLIncludeFile));
			pWriter.println(String.format(sDSDTASLInclude, sPciTreeASLIncludeFile));		
			
			bRetStatus = outputAllSupportedSleepStates(pWriter);
			
			outputGlobalSystemMethods(pWriter);
			
			bRetStatus = outputHostBridgeASLFiles(pWriter, false);
			
			pWriter.println(sEndASLScope);
		}
		else
		{
			// The failure is recorded globally and logged, and false is passed back to
			// produceDsdtASL.
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, String.format("OutputRegister mnemonics %s and %s are required to generate DSDT.asl file\n", 
					"APTIO_V_IRQ_ROUTING", "APTIO_V_PCI_TREE_ASL"));			
			bRetStatus = false;
		}
		
		return bRetStatus;		
	}

	/**
	 * Writes the full DSDT.asl to Path and returns false if file I/O fails or the namespace writer
	 * reports a failure.
	 */
	public boolean produceDsdtASL(String Path)
	{
		boolean bRetStatus = true;
		PrintWriter pWriter = null;
		
		// The output directory is resolved before any writing, because the include paths written
		// later are computed relative to sDsdtOutputPath.
		OutRegister outRegister = (OutRegister)SDLProcessor.findInList(aptioRepository.getOutRegisters(), "APTIO_V_DSDT");
		if(outRegister != null)
			sDsdtOutputPath = OutputManager.getOutPath(outRegister.getSDLModel().getChild(), outRegister.getPath(), aptioRepository.getProjectRoot());

		try
		{
			// FileWriter replaces any existing file. The writer flushes automatically on println,
			// and PrintWriter reports no write errors through exceptions.
			pWriter = new PrintWriter(new FileWriter(new File(Path)), true);

			outputFileHeader(pWriter, "//");
			produceDsdtDefinitionBlock(pWriter);
			bRetStatus = produceDsdtNameSpace(pWriter);
			// The file header block is written at both the start and the end of the file.
			outputFileHeader(pWriter, "//");
			pWriter.close();
		}
		catch(IOException ioe)
		{
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "DSDT Output Generation Failed !", ioe);
			bRetStatus = false;
		}
		finally
		{
			// A second close after the one in the try block has no effect on an already closed
			// PrintWriter.
			if(pWriter != null)
				pWriter.close();
		}
		return bRetStatus;
	}
}
