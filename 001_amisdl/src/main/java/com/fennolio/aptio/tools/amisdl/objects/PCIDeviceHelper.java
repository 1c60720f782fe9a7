/*
 * Checks PCI device definitions and the IO APIC, IRQ link and super-I/O logical device records
 * kept in one shared AptioRepository, and looks up devices, interrupt pins and APICs in it.
 * initialize must run first, because every method reads aptioRepository and many write through the
 * sdlLogger it sets. Per-device checks in validatePCIDevice throw SDLParseException on bad
 * attribute values and only log a warning for a device at a clashing location. The
 * whole-repository passes validatePciDeviceObjects and validatePCIRelatedObjs walk every device,
 * skip those carrying flag 128, and throw on broken references or bad parents. checkForDuplicates
 * fills the deviceSiblingsUID field, which getSiblings and processLDevicesBasedOnDevTypeOrPnpId
 * read afterwards.
 */
package com.fennolio.aptio.tools.amisdl.objects;

import com.fennolio.aptio.tools.amisdl.core.AptioRepository;
import com.fennolio.aptio.tools.amisdl.core.SDLLogger;
import com.fennolio.aptio.tools.amisdl.core.SDLParseException;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessException;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessor;
import com.fennolio.aptio.tools.amisdl.output.OutputGenerator;
import com.fennolio.aptio.tools.amisdl.util.SDLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

public class PCIDeviceHelper {
	/**
	 * Set by initialize; stays null until then, so any logging call made before initialize fails.
	 */
	SDLLogger sdlLogger = null;
	AptioRepository aptioRepository=null;
	public boolean bAptioVProjectType=false; 
	/**
	 * Replaced with a new generator on every validatePCIDevice call, so it only holds the
	 * generator from the latest call.
	 */
	OutputGenerator outputGenerartor=null;
	/**
	 * Maps each sibling token found by the latest checkForDuplicates call to its UID, or to its
	 * bridge bus number as text in PCI-only mode. The map is rebuilt on each such call.
	 */
	HashMap<BaseToken, String> deviceSiblingsUID;
	
	/**
	 * Runs the per-device attribute checks in order and stops at the first one that throws. A
	 * clash in device name marks the other device with flag 128 instead of failing. A clash in
	 * location only logs a warning.
	 */
	public void validatePCIDevice(int lineNo,PCIDevice currentDevice ,boolean isValidateSdlObject){
		PCIDevice pciDevObj=findPCIDevice(currentDevice);
		if(pciDevObj!= null) {
				// The other device with the same name gets flag 128. Every later scan in this
				// class skips devices with that flag, so only the device passed in here is still
				// compared.
				pciDevObj.setFlagOption("yes", 128);
		} else {
				// Containers are skipped in the 'identical' check
				if (!currentDevice.getDev_Type().equalsIgnoreCase("Container")) {
					// Passing false limits the match to bus, device, function and parent; bridge
					// bus and segment are not compared here.
					pciDevObj = findPCIClone(currentDevice, false);
					if(pciDevObj!=null) {
						String strAsChildofString			= "";
						
						// The "as child of" suffix is added only when both devices name a parent,
						// so top-level clashes get a shorter message.
						if (currentDevice.getParentName() != null && pciDevObj.getParentName() != null)
							strAsChildofString	= " as child of " + currentDevice.getParentName();
						sdlLogger.log("Warning:  \"" + currentDevice.getName()+"\""+" : PCIdevice \""+ pciDevObj.getName()+ "\" with identical 'Dev#' and 'Function#' is already defined in " + pciDevObj.getSDLModel().getChild() + strAsChildofString,
								aptioRepository.getProjectRoot() + currentDevice.getSDLModel().getChild(),lineNo);
					}
				}
		}
		//validate for PCIDevice
		if (currentDevice.getFlagOption(16)) {
			// Long.MAX_VALUE means no sleep state was given, and that case passes. A value of 6
			// throws, while 3 passes.
			if (currentDevice.getSleep() != Long.MAX_VALUE && currentDevice.getSleep() > 5 ) {
					throw new SDLParseException(
						" PCIdevice \"" +  currentDevice.getName() +
						"\" : Invalid System Sleep state number "+ currentDevice.getSleep() + ". Expected 1 to 5");
			}
			// With flag 16 set, an empty or missing ASL device name throws unless flag 32, 64 or 4
			// is also set.
			if ((currentDevice.getAslDeviceName() == null ||currentDevice.getAslDeviceName().length() == 0) &&
				!currentDevice.getFlagOption(32) &&
				!currentDevice.getFlagOption(64) &&
				!currentDevice.getFlagOption(4))
				throw new SDLParseException("\"" + currentDevice.getName()+"\" : ASL Device name must be provided if Wake up capability is reported");
			
		}
		
		// A missing or empty name is allowed. Otherwise it must be exactly 4 characters: "PCI0"
		// passes, while "PCI" or "PCI00" throws.
		if (currentDevice.getAslDeviceName() != null && !currentDevice.getAslDeviceName().isEmpty() && currentDevice.getAslDeviceName().length() != 4) {
				throw new SDLParseException("\"" + currentDevice.getName() + "\" : ASL Device name length must be of 4 characters (\"" + currentDevice.getAslDeviceName() + "\")");
		} 
		
		// Unlike the ASL name, package names only have an upper bound, so "AB" passes and "ABCDE"
		// throws.
		if(currentDevice.getsPICPkg() != null && !currentDevice.getsPICPkg().isEmpty() && currentDevice.getsPICPkg().length() > 4) {
			throw new SDLParseException("\"" + currentDevice.getName() + "\" : PIC Package name length must not exceed 4 letters (\"" + currentDevice.getsPICPkg() + "\")");
		}
		
		if(currentDevice.getsAPICPkg() != null && !currentDevice.getsAPICPkg().isEmpty() && currentDevice.getsAPICPkg().length() > 4) {
			throw new SDLParseException("\"" + currentDevice.getName() + "\" : APIC Package name length must not exceed 4 letters (\"" + currentDevice.getsAPICPkg() + "\")");
		}
		
		if (currentDevice.getFixedResource() != null && !currentDevice.getFixedResource().isEmpty()) {
			validateFixedResValue(currentDevice.getFixedResource(), currentDevice.getName(),currentDevice.getDev_Type());
		}
		
		// The generator is bound to the current repository before the ASL method bodies are
		// checked.
		outputGenerartor = new OutputGenerator(aptioRepository);
		outputGenerartor.validateAsl(currentDevice.getName(), currentDevice.getAslPts(),"PTS");
		outputGenerartor.validateAsl(currentDevice.getName(), currentDevice.getAslWak(),"WAK");
		outputGenerartor.validateAsl(currentDevice.getName(), currentDevice.getAslPme(),"PME");
		
		// The full object check runs only when the caller asks for it. The PTS, WAK and PME checks
		// above always run.
		if (isValidateSdlObject) {
			outputGenerartor.validateSdlObject(currentDevice);
		}
	}
	
	/**
	 * Returns "" when the name is null or empty, or when no FFS file of that trimmed name exists.
	 * Otherwise it resolves the file's GUID token through an SDLProcessor rooted at the project
	 * path, using the file's model child as context.
	 */
	public  String getRomFileGuid(String ffsFileName) {
		String romFileGuid = "";
		if(ffsFileName != null && !ffsFileName.isEmpty()) {
			// find ffs
			BaseToken sdlObj = SDLProcessor.findInList(aptioRepository.getFfsFiles(), ffsFileName.trim());
			if (sdlObj != null) {
				FFSFile ffsFile = (FFSFile) sdlObj;					
				SDLProcessor sdlProcessor = new SDLProcessor(aptioRepository.getVebProject().getPath());
				romFileGuid = sdlProcessor.getTokenValue(ffsFile.getGuid(), -1, true, "", ffsFile.getSDLModel().getChild());
			}
		}
		return romFileGuid;
	}
	
	/**
	 * Each comma-separated entry must have exactly four ';' fields: offset, type, base and length.
	 * Checking stops at the first bad entry. An entry whose type contains "64" is remembered, and
	 * if the next entry's offset is exactly 4 above it, the entries overlap and the check throws.
	 */
	void validateFixedResValue(String fixedResValue, String name,String pciDev_Type) {
		if(fixedResValue == null || fixedResValue.isEmpty()) return;
		String[] list = fixedResValue.split(",");
		int prevOffset = 0;
		for (String fxdRes : list) {
			// Quotes are stripped from each entry before it is split, so a quoted entry is read as
			// its bare fields.
			fxdRes= SDLUtil.stripQuotes(fxdRes);
			String[] type = fxdRes.split(";");
			if(type.length != 4) {
				throw new SDLParseException("\"" + name + " - Value of Fixed Resource is Wrong. The value should be comma seperated '<Offset>;<type>;<Base>;<Length>'");
			} else {
				if(!SDLUtil.isNumber(type[0])) {
					throw new SDLParseException("\"" + name + " - Fixed Resource Bar Offset "+ type[0] +" should be a number.");
				}
				// The offset must also appear in the table for the device type; RootBridge,
				// Container and other types have no table and always fail this check.
				if(!checkOffset(type[0],pciDev_Type)) {
					throw new SDLParseException("\"" + name + " - Fixed Resource Bar Offset "+ type[0] +" is not valid.");
				}
				// getResourceType returns -1 for a type name it does not recognise.
				if(PCIDevice.getResourceType(type[1])==-1) {
					throw new SDLParseException("\"" + name + " - Fixed Resource contained unknown type "+ type[1] +".");
				}
				if(!SDLUtil.isNumber(type[2])) {
					throw new SDLParseException("\"" + name + " - Fixed Resource Base "+ type[2] +" should be a number.");
				}
				if(!SDLUtil.isNumber(type[3])) {
					throw new SDLParseException("\"" + name + " - Fixed Resource Length "+ type[3] +" should be a number.");
				}
				// A 64-bit BAR also occupies the next offset
				if ((prevOffset !=0)&&(((SDLUtil.getNumFromString(type[0]))-prevOffset)==4))
					throw new SDLParseException("\"" + name + " - Value of Fixed Resource is overlapped the offset "+ type[0] +".");
				else if (type[1].contains("64"))
				{
					// Any entry that is not 64-bit resets the tracking, so the check looks at
					// adjacent pairs only.
					prevOffset = SDLUtil.getNumFromString(type[0]);
				}
				else 
					prevOffset = 0;
				
			}
		}
	}
	
	/**
	 * Picks the offset table for the device type, case-insensitively. Any other type returns false
	 * at once.
	 */
	private boolean checkOffset(String offset, String pciDev_Type) {
		
		String[] offsetArray = null;
		if(pciDev_Type.equalsIgnoreCase("PciDevice")) 
		{
			offsetArray = PCIDevice.pciDevicetypeOffset;
		}
		else if(pciDev_Type.equalsIgnoreCase("Pci2PciBridge")) 
		{
			offsetArray = PCIDevice.pci2PcitypeOffset;
		}
		else if(pciDev_Type.equalsIgnoreCase("Pci2CrdBridge")) 
		{
			offsetArray = PCIDevice.pci2CrdtypeOffset;
		}
		else
		{
			return false;
		}
			
		// The match is on text, ignoring case, so the offset must be spelled as it is in the
		// table.
		for (String off : offsetArray) {
			if (off.equalsIgnoreCase(offset)) {
				return true;
			}
		}
		return false;		
	}
	
	/**
	 * Requires exactly two ';'-separated parts, with the second one numeric. A null list or any
	 * other count throws.
	 */
	void validateInitRoutineValue(String initRountine, String name) {
		List<String> list =  SDLUtil.getListFromString(initRountine, ";");
		if(list == null || list.size() != 2) {
			throw new SDLParseException("\"" + name + " -InitRountine value is Wrong");
		} else if(!SDLUtil.isNumber(list.get(1))) {
			throw new SDLParseException("\"" + name + " Index should be a valid number");
		}	
	}
	// Obsolete devices, devices of the same name and containers are not compared
	public PCIDevice findPCIClone(PCIDevice pciDevice, boolean isBridgeBusCheck) {
		PCIDevice result						= null;
		
		for(PCIDevice pciObj :aptioRepository.getPciDevices()) {
			// The device is skipped if it is the same object, carries flag 128, has the same name
			// ignoring case, or is a Container.
			if ((pciDevice == pciObj) || pciObj.getFlagOption(128) || pciObj.getName().equalsIgnoreCase(pciDevice.getName()) || pciObj.getDev_Type().equalsIgnoreCase("Container"))	{
				continue;
			}
			if ((pciObj.getBusNum()== pciDevice.getBusNum()) &&
					(pciObj.getDevNum() == pciDevice.getDevNum()) && 
					(pciObj.getFunNum() == pciDevice.getFunNum()) && 
					isEqualParent(pciObj.getParentName(), pciDevice.getParentName()))
			{
				result			= pciObj;
			}
			
			if (isBridgeBusCheck) {
				// Same bridge bus and segment under the same parent
				if (pciObj.getBridgeBusNum() != Long.MAX_VALUE && pciDevice.getBridgeBusNum() != Long.MAX_VALUE && pciDevice.getBridgeBusNum() == pciObj.getBridgeBusNum() && pciObj.getSegment() != Long.MAX_VALUE && pciDevice.getSegment() != Long.MAX_VALUE && pciDevice.getSegment()== pciObj.getSegment() && isEqualParent(pciObj.getParentName(), pciDevice.getParentName())) {
					result = pciObj;
					return result;
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns the first other device with the same name, ignoring case. Devices carrying flag 128
	 * are included, unlike in findPCIClone.
	 */
	public PCIDevice findPCIDevice(PCIDevice pciDevice) {		
		for(PCIDevice pciObj :aptioRepository.getPciDevices()) {
			if (pciDevice == pciObj)	{
				continue;
			}
			if (pciObj.getName().equalsIgnoreCase(pciDevice.getName()))
			{
				return pciObj;
			}
		}
		return null;
	}
	
	/**
	 * Two null parents count as equal, one null parent as unequal, and two names are compared
	 * ignoring case.
	 */
	private boolean isEqualParent(String strParent1, String strParent2) {
		boolean status= false;
		if (strParent1	== null || strParent2 == null) {
			if (strParent1 == null && strParent2 == null) 
				status = true;
		} else {
			if (strParent1.equalsIgnoreCase(strParent2)) 
				status= true;
		}
		return status;
	}
	
	/**
	 * findPCIClone may return a device that only matches by location, so the bridge bus and
	 * segment are compared again before throwing. Devices with flag 128 and Containers are never
	 * checked.
	 */
	public void validateBridgeBusNum(PCIDevice pciObj) {
		if(pciObj.getFlagOption(128) || pciObj.getDev_Type().equalsIgnoreCase("Container")) return;
		PCIDevice pciClone = findPCIClone(pciObj, true);
		if (pciClone != null && pciObj.getBridgeBusNum() != Long.MAX_VALUE && pciClone.getBridgeBusNum() == pciObj.getBridgeBusNum() && pciObj.getSegment() != Long.MAX_VALUE && pciClone.getSegment()== pciObj.getSegment()) {
			throw new SDLParseException("PCIDevice \"" + pciObj.getName() + "\" with identical 'BridgeBus#' and 'Segment#' already exists in \"" + pciClone.getName() + "\"");
		}
	}
	
	/**
	 * Applies only to a HostBridge that carries flag 1073741824. Every RootBridge or Pci2PciBridge
	 * among all of its descendants must have a bridge bus number set, or processing stops with an
	 * error.
	 */
	public void  validateEnforceDevice(PCIDevice pciDevice) {
	if(pciDevice.getDev_Type().compareToIgnoreCase("HostBridge") == 0){
		if(pciDevice.getFlagOption(1073741824)){
			Vector<PCIDevice> childList = new Vector<PCIDevice>();
			childList=getPciDeviceChildList(pciDevice,childList);
			for(PCIDevice pciObj : childList) {
				if((pciObj.getDev_Type().compareToIgnoreCase("RootBridge") == 0 ||pciObj.getDev_Type().compareToIgnoreCase("Pci2PciBridge") == 0)){
					if(pciObj.getBridgeBusNum() == Long.MAX_VALUE)
						throw new SDLProcessException(
						"PCIDevice \"" +  pciObj.getName() +
						"\" the fixed bus Number is not specified.\n Please specify the value to proceed.",
						pciObj.getSDLModel().getChild());
				}
 			}
		 }
		}	 
	}
	
	/**
	 * Walks the active device list depth first. Each child's own descendants are added before the
	 * child itself, and the contains check keeps each device in the list once. Parent names are
	 * compared after trimming, and the comparison is case-sensitive.
	 */
	public Vector<PCIDevice> getPciDeviceChildList(PCIDevice pciDevice,Vector<PCIDevice> childList){
		List<PCIDevice> pciDeviceList=aptioRepository.getActivePciDeviceList();
		for(PCIDevice pciObj : pciDeviceList) {
			if(pciObj.getParentName() != null && (pciDevice.getName().trim().equals(pciObj.getParentName().trim())) )
			{
				getPciDeviceChildList(pciObj,childList);
				if(!childList.contains(pciObj))
					childList.add(pciObj);
			}
		 }
		return childList;
	}
	/**
	 * Checks IO APICs first, then the interrupt pins and option ROM settings of every PCI device
	 * that does not carry flag 128. Any broken reference throws SDLProcessException naming the
	 * device's model child.
	 */
	public void validatePCIRelatedObjs() {
		for (IOAPIC	ioApic : aptioRepository.getIoApics() ) {
			if (!ioApic.getFlagOption(128)) {
				// Any APIC without flag 128 that shares the ID, the vector base or the address
				// base counts as a clash; one shared field is enough.
				IOAPIC ioApicObj = findAPICClone(ioApic);
				if(ioApicObj != null) {
					throw new SDLProcessException("Matching IO APIC properties (ID/BaseAddr/VectBase) found. Check " +
						"\"" + ioApic.getName() +"("+ ioApic.getSDLModel().getChild()+")" + "\" and \"" + ioApicObj.getName()
						+"("+ioApicObj.getSDLModel().getChild()+")"+ "\".", ioApicObj.getSDLModel().getChild());
				}
			}
		}

		Object[]		arPCI	= aptioRepository.getPciDevices().toArray();

		// Devices are validated in reverse order
		for (int i = arPCI.length - 1; i >= 0; i--) {
			PCIDevice	pciDevice	= (PCIDevice)arPCI[i];
			
			if (!pciDevice.getFlagOption(128)) {
				// Indexes 0 to 3 map to pins A to D through getPciIntpin.
				for (int j = 0; j < 4 ; j++) {
					PCIIntPin pciIntPin = getPciIntpin(pciDevice,j);
					// A PIC link that is not fixed must name an existing IRQ link. When that link
					// has an APIC input, a fixed APIC pin with a different input, or a missing
					// APIC link, is only logged at INFO level and does not throw.
					if(pciIntPin != null && !pciIntPin.isPicFixed() && pciIntPin.getPicLnk() != null && pciIntPin.getPicLnk().length() != 0) {
						IRQlink picLnk = (IRQlink)SDLProcessor.findInList(aptioRepository.getIrqLinks(), pciIntPin.getPicLnk());
						if(picLnk == null) 												
							throw new SDLProcessException("PCIdevice \"" +  pciDevice.getName()+ "\", IrqPin"+ j +": Referenced IRQLink \""+ pciIntPin.getPicLnk() +
									"\" is disabled or missing.", pciDevice.getSDLModel().getChild());
						else if (picLnk != null && picLnk.getApicInp() !=  Long.MAX_VALUE ){
							if(pciIntPin.isApicFixed()){
								if (pciIntPin.getApic() !=  picLnk.getApicInp())
								{
									sdlLogger.log(Level.INFO, "IO APIC vs. PIC Irq routing information mismatch.\n\"" +  pciDevice.getName()+ "\":  Int"+ j+" -> Inp"+pciIntPin.getApic()+ " vs. \"" + pciIntPin .getPicLnk() + "\" -> Inp"+ picLnk.getApicInp() + "\n");
								}							
							} else if(pciIntPin.getApicLink() == null || pciIntPin.getApicLink().length() == 0) {
								sdlLogger.log(Level.INFO, "Missing IO APIC Irq routing information. IO APIC Routing can be derived from IRQ Link structure assigned for same pin in PIC mode.\n\""+pciDevice.getName()+ "\":  Int"+ j+" : \"" + pciIntPin .getPicLnk() + "\" -> Inp"+ picLnk.getApicInp() + "\n");
							}
						}
					}
					
					// A non-fixed APIC link must also name an existing IRQ link. Its APIC input is
					// not compared here.
					if(pciIntPin != null &&!pciIntPin.isApicFixed() && pciIntPin.getApicLink() != null && pciIntPin.getApicLink().length() != 0) {
						if (SDLProcessor.findInList(aptioRepository.getIrqLinks(), pciIntPin.getApicLink()) == null) 												
							throw new SDLProcessException("PCIdevice \"" +  pciDevice.getName()+ "\", IrqPin"+ j +": Referenced IRQLink \""+ pciIntPin.getApicLink() +
									"\" is disabled or missing.", pciDevice.getSDLModel().getChild());
					}
				}

				//Check for Option  ROM file name
				RegisterOptROM(pciDevice);
				
					// This check runs after RegisterOptROM, which does nothing when the file name
					// is empty. With flag 512 set and flag 32768 clear, a missing ROM file name
					// throws.
					if (pciDevice.getFlagOption(512) &&
							!pciDevice.getFlagOption(32768) &&
							(pciDevice.getROMFile() == null || pciDevice.getROMFile().length() == 0))
									throw new SDLProcessException("PCIdevice \"" +  pciDevice.getName()+ "\", PCI Option ROM file name is not defined.", 
												pciDevice.getSDLModel().getChild());
					
			}
		}
	}
	
	/**
	 * Returns the first other APIC without flag 128 that matches on ID, vector base or address
	 * base. Returns null if none does.
	 */
	public IOAPIC findAPICClone(IOAPIC ioApic) {
		for(IOAPIC	ioApicObj : aptioRepository.getIoApics() ) {
			if((ioApic == ioApicObj)  || ioApicObj.getFlagOption(128))	{
				continue; 
			}
			if (ioApicObj.getId()==ioApic.getId()||ioApicObj.getVectorBase()==ioApic.getVectorBase()||(ioApicObj.getAddressBase() == ioApic.getAddressBase()))	{
				return ioApicObj;
			}
		}
		return null;
	}
	/**
	 * Gives the device as its parent ROM the first earlier device in list order that has flag 512,
	 * lacks flag 128 and has no parent ROM of its own. Example: with A, B and C in order and all
	 * flagged 512, B gets A, and C also gets A, because A still has no parent ROM.
	 */
	public void RegisterOptROM(PCIDevice pciDevice) {
		if(!pciDevice.getFlagOption(512) || pciDevice.getROMFile() == null || pciDevice.getROMFile().length() == 0)
			return; //PCI Option ROM flag or file name is not set
		for(PCIDevice pciDevObj : aptioRepository.getPciDevices() ) {
			if(pciDevObj == pciDevice) {
				break; //Searching just for the previous defined devices.
			}
			if (!pciDevObj.getFlagOption(128) && !(pciDevObj.getParentRom() != null) && pciDevObj.getFlagOption(512)){
				pciDevice.setParentRom(pciDevObj);
				break; //Found option ROM parent
			}	
		}
	}	
	/**
	 * Returns null for any index outside 0 to 3.
	 */
	public PCIIntPin getPciIntpin(PCIDevice pciDevice, int i) {
		PCIIntPin pciIntPin = null;
		switch (i){
		case 0:
			pciIntPin = pciDevice.intA;
			break;
		case 1:
			pciIntPin = pciDevice.intB;
			break;
		case 2:
			pciIntPin = pciDevice.intC;
			break;
		case 3:
			pciIntPin = pciDevice.intD;
			break;
		}
		return pciIntPin;
	}
	
	/**
	 * Picks the APIC without flag 128 that has the highest vector base not above the input, then
	 * requires the input to be below base plus range. Example: bases 0 and 24 with range 32 on the
	 * second. Input 30 selects base 24 and passes, since 30 < 56. Input 60 logs SEVERE and returns
	 * null.
	 */
	public IOAPIC getIOApic(long apicInput) {
		IOAPIC result = null;
		for (IOAPIC ioApic : aptioRepository.getIoApics()) {
			if(!ioApic.getFlagOption(128)) {
				if(apicInput >= ioApic.getVectorBase()) {
					if (result == null) result = ioApic;
					if (ioApic.getVectorBase() > result.getVectorBase()) {
						result = ioApic;
					}
				}
			}
		}
		// An input equal to or above base + range is logged and gives null.
		if(result == null || (result.getVectorBase() + result.getVectorRange()) <= apicInput) {
			sdlLogger.log(Level.SEVERE, String.format("Requested Int#%d is out of IO APIC Input pool range.", apicInput));
			result = null;
		}
		return result;
	}
	
	/**
	 * Returns true if any pin of a device without flag 128 names the link as a non-fixed PIC or
	 * APIC link. The name comparison is case-sensitive.
	 */
	public boolean checkLink(String name){
		for(PCIDevice pci : aptioRepository.getPciDevices()){
			if(pci.getFlagOption(128)) continue;
			for (int i = 0; i < 4; ++i){
				PCIIntPin pin = getPciIntpin(pci, i);
				if (pin != null && !pin.isPicFixed() && pin.getPicLnk() != null && pin.getPicLnk().compareTo(name) == 0)
					return true;
				if (pin != null && !pin.isApicFixed() && pin.getApicLink() != null && pin.getApicLink().compareTo(name) == 0)
					return true;
		    }
		}
		return false;
	}
	
	/**
	 * Matches the name ignoring case, but returns only a link that carries flag 128. Otherwise it
	 * returns null.
	 */
	public IRQlink findLinkClone(String name) {
		for(IRQlink link : aptioRepository.getIrqLinks()){
			if(link.getName().equalsIgnoreCase(name) && link.getFlagOption(128))
				return link;
		}
		return null;
	}
	
	/**
	 * Must run before any other method here, because they all read the repository and the logger.
	 */
	public void initialize(AptioRepository _aptioRepository) {
		aptioRepository = _aptioRepository;
		sdlLogger = SDLLogger.getInstance(aptioRepository);
	}
	
	/**
	 * Devices without a parent also go into the parent list. Every device is appended to the main
	 * list, and that order decides what findPCIClone and RegisterOptROM return.
	 */
	public void addPciDevice(PCIDevice pciDevice) {		
		if(pciDevice.getParentName() == null || pciDevice.getParentName().isEmpty()) {
			aptioRepository.getParentPciDevices().add(pciDevice);
		}
		aptioRepository.getPciDevices().add(pciDevice);
	}
	
	/**
	 * Collects PciDevice-type entries with the same parent name (ignoring case), device number and
	 * function number. The bus number is not compared, and devices with flag 128 are not skipped.
	 */
	public List<PCIDevice> findPciDeviceWithSamelocation(PCIDevice pciDevice) {
		List<PCIDevice> pciList = new ArrayList<PCIDevice>();
		for(PCIDevice pciDev : aptioRepository.getPciDevices()) {
			if(pciDev.getDev_Type().compareToIgnoreCase("PciDevice") == 0 && pciDev.getParentName().equalsIgnoreCase(pciDevice.getParentName()) && pciDev.getDevNum() == pciDevice.getDevNum() && pciDev.getFunNum() == pciDevice.getFunNum()) {
				pciList.add(pciDev);
			}
		}
		return pciList;
	}
	
	/**
	 * Searches only the active list and returns the first device whose name matches, ignoring
	 * case.
	 */
	public PCIDevice findPciDevice(String name) {
		for(PCIDevice pciDevice : aptioRepository.getActivePciDeviceList()) {
			if(pciDevice.getName().equalsIgnoreCase(name)) {
				return  pciDevice;
			}
		}
		return null;
	}
	
	 /**
	  * Applies these checks to each device without flag 128, stopping at the first failure:
	  * Container ASL naming, the flag 131072 rules, the enforce check, the bridge bus clash,
	  * parent existence and type, and the section GUID.
	  */
	 public void validatePciDeviceObjects() {
		for(PCIDevice pciDevice : aptioRepository.getPciDevices()) {
			if(pciDevice.getFlagOption(128)) {
				continue;
			}
			// Applies to a Container that has no ASL device name but names an ASL file, under a
			// RootBridge or Pci2PciBridge parent. If PciDevice entries share its location, at
			// least one of them must either have no ASL file or have an ASL device name. An empty
			// match list passes.
			if(pciDevice.getDev_Type().compareToIgnoreCase("Container") == 0 && 
					  (pciDevice.getAslDeviceName() == null || pciDevice.getAslDeviceName().trim().isEmpty())) {
					if(pciDevice.getAslFile() != null && !pciDevice.getAslFile().trim().isEmpty()) {
						PCIDevice parentObj = findPciDevice(pciDevice.getParentName());
						if(parentObj != null && (parentObj.getDev_Type().compareToIgnoreCase("RootBridge") == 0 || parentObj.getDev_Type().compareToIgnoreCase("Pci2PciBridge") == 0)) {
							List<PCIDevice> pciObj = findPciDeviceWithSamelocation(pciDevice);
							boolean aslFound = false;
							if(!pciObj.isEmpty()) {
								for(PCIDevice pciDev : pciObj) {
									if((pciDev.getAslFile() == null || pciDev.getAslFile().trim().isEmpty()) || ((pciDev.getAslDeviceName() != null && !pciDev.getAslDeviceName().isEmpty()))) {
										aslFound = true;
										break;
									}
								}
								if(!aslFound) {
									throw new SDLParseException("Mandatory attribute \"ASL Device Name\" is missing for PCIDevice - " + pciDevice.getName());
								}
							}
						}
					}
			}
			// When flag 131072 is clear, the device must be of type PciDevice and must not carry
			// flag 1. If it names a parent, that parent must be active and carry flag 4.
			if (!pciDevice.getFlagOption(131072)) {
				if(!pciDevice.getDev_Type().equalsIgnoreCase("PciDevice") || pciDevice.getFlagOption(1)) {
					throw new SDLParseException("\"" + pciDevice.getName() +" -\"PCI Device Has ASL For Hot plug\" flag can not be checked as it is not a SLOT PCIDEvice type object");
				}
				if(pciDevice.getParentName() != null && !pciDevice.getParentName().isEmpty()) {
					PCIDevice parentObj = findPciDevice(pciDevice.getParentName());
					if(!(parentObj != null && parentObj.getFlagOption(4))) {
						throw new SDLParseException("\"" + pciDevice.getName() +" -\"PCI Device Has ASL For Hot plug\" flag can not be checked as \"Hot Plug\" flag of it's parent device is not set");
					}
				}
			}
			
			// Enforce attribute check
			validateEnforceDevice(pciDevice);
				
			// The parent is looked up in the full device list, so a parent carrying flag 128 still
			// counts as found here.
			String deviceType = pciDevice.getDev_Type();
			String parentName = pciDevice.getParentName();
			PCIDevice parentPciDevice = null;
			String parentDeviceType = null;
			
			validateBridgeBusNum(pciDevice);
			if(parentName != null && !parentName.isEmpty()) {
				parentPciDevice = (PCIDevice) SDLProcessor.findInList(aptioRepository.getPciDevices(), parentName);
				if(parentPciDevice == null) {
					throw new SDLProcessException(pciDevice.getName()+ " - has Invalid Parent Name - "+ "\"" +parentName+ "\"", pciDevice.getSDLModel().getChild());
				} else {
					parentDeviceType = parentPciDevice.getDev_Type();
				}
			}
			// check parent if device is a RootBridge
			if((deviceType != null && deviceType.equalsIgnoreCase("RootBridge")) && (parentDeviceType != null && !parentDeviceType.equalsIgnoreCase("HostBridge"))) {
				// A RootBridge whose parent exists must have a HostBridge parent. A RootBridge
				// with no parent passes.
				throw new SDLProcessException("Parent device type for " + pciDevice.getName() + " must be of type Host Bridge.", pciDevice.getSDLModel().getChild());
			}
			//check parent for PCISlot
			if((parentDeviceType != null && parentDeviceType.equalsIgnoreCase("RootBridge")) && !pciDevice.getFlagOption(1)) {
				// Any child of a RootBridge must carry flag 1.
				throw new SDLProcessException(pciDevice.getName() +" - Slot device can not be a child of a Root Bridge", pciDevice.getSDLModel().getChild());
			}
			// validate for section GUID
			
			if (pciDevice.getSectionGuid() != null && !pciDevice.getSectionGuid().isEmpty()) {
				SDLProcessor sdlProcessor = new SDLProcessor(aptioRepository.getVebProject().getPath());
				SDLProcessor.validateGuidValue(
					sdlProcessor.getTokenValue(pciDevice.getSectionGuid(), -1, false, "Section Guid of " + pciDevice.getName(), pciDevice.getSDLModel().getChild()),"SectionGuid",pciDevice.getSDLModel().getChild()
				);
			}
		}
	}

	/**
	 * Gathers the siblings under the token's parent into deviceSiblingsUID, then returns the names
	 * that share a UID. If newUID is given, the names whose UID equals newUID are returned. If
	 * newUID is null, every UID held more than once is reported.
	 */
	public Set<String> checkForDuplicates(BaseToken baseToken, String newUID,
			boolean isProcessOnlyPCI) {

		Set<String> devicesDuplicateUID = new HashSet<String>();
		String parentName = "";
		HashSet<String> duplicateDetector = new HashSet<String>();
		deviceSiblingsUID = new HashMap<BaseToken, String>();

		if ((baseToken instanceof PCIDevice)) {
			// A token that is none of the three handled types keeps parentName "", so only
			// siblings whose trimmed parent is empty match.
			parentName = ((PCIDevice) baseToken).getParentName();
		} else if ((baseToken instanceof SIODevice)) {
			parentName = ((SIODevice) baseToken).getSioParent();
		} else if ((baseToken instanceof LDevice)) {
			parentName = ((LDevice) baseToken).getSIODEVICE();
		}
		parentName = parentName.trim();

		for (PCIDevice pciDevice : aptioRepository.getPciDevices()) {

			if (pciDevice.getFlagOption(128))
				continue;
			// Of the PCI entries, only RootBridge devices under the same parent count as siblings.
			if ((pciDevice.getDev_Type().compareToIgnoreCase("RootBridge") == 0)
					&& (pciDevice.getParentName() != null)
					&& (pciDevice.getParentName().trim()
							.equalsIgnoreCase(parentName))) {
				// In PCI-only mode, RootBridges with a UID are left out, and the rest are keyed by
				// their bridge bus number, so two of them sharing a bus number show up as
				// duplicates.
				if (isProcessOnlyPCI) {
					// assessing the pci2pci duplicates
					if (pciDevice.getUID() != null
							&& !pciDevice.getUID().isEmpty())
					// if the UID property value is defined then process the
					// UID
					// property value
					{
						continue;
					} else {
						Long bridgeBusNo = pciDevice.getBridgeBusNum();
						deviceSiblingsUID.put(pciDevice,
								bridgeBusNo.toString());
					}
				} else {
					// Not assessing pci2pci the duplicates is getting started.
					// storing the pci2pci devices for further iteration
					deviceSiblingsUID.put(pciDevice, pciDevice.getUID());

				}
			}

		}
		// Outside PCI-only mode, super-I/O devices under the same parent are added as siblings
		// too.
		if (!isProcessOnlyPCI) {
			// general duplicates assessment started
			for (SIODevice sioDevice : aptioRepository.getSIODevices()) {
				if (sioDevice.getFlagOption(128))
					continue;
				if (sioDevice.getSioParent() != null
						&& sioDevice.getSioParent().trim()
								.equalsIgnoreCase(parentName)) {
					deviceSiblingsUID.put(sioDevice, sioDevice.getUID());
				}
			}

			// Without a newUID, or for a token that is not a logical device, all sibling logical
			// devices are processed with one shared detector. Otherwise only the given logical
			// device is processed, with a null detector.
			if ((newUID == null) || !(baseToken instanceof LDevice)) {
				// assess the other existing non-pci2pci siblings
				for (LDevice lDevice : aptioRepository.getLDevices()) {
					if (lDevice.getFlagOption(128))
						continue;
					if (lDevice.getSIODEVICE() != null
							&& lDevice.getSIODEVICE().trim()
									.equalsIgnoreCase(parentName)) {
						processLDevicesBasedOnDevTypeOrPnpId(lDevice,devicesDuplicateUID,parentName,duplicateDetector,newUID);
				
					}
				}
			} else {
				// assising duplicates for a single device
				// e.g. validation of logical devices . during non Configure SDL
				// use case
				LDevice lDevice = (LDevice) baseToken;
				if (!lDevice.getFlagOption(128)) {
					if (lDevice.getSIODEVICE() != null
							&& lDevice.getSIODEVICE().trim()
									.equalsIgnoreCase(parentName)) {
						processLDevicesBasedOnDevTypeOrPnpId(lDevice,devicesDuplicateUID,parentName,null,newUID);
						
					}
				}
			}
		}

		// final processing of existing duplicates
		duplicateDetector = new HashSet<String>();
		// With newUID set, the first sibling whose UID matches it, ignoring case, adds every exact
		// holder of newUID, and the loop ends. With newUID null, the second sighting of a UID adds
		// all of its holders. Example: UIDs "0", "1", "0" report both "0" devices.
		for (String uID : deviceSiblingsUID.values()) {
			if ((newUID != null) && (uID != null) && (!newUID.isEmpty())
					&& (uID.equalsIgnoreCase(newUID))) {
				devicesDuplicateUID.addAll(getDevicesByUID(
						deviceSiblingsUID, newUID));
				break;
			}
			if ((newUID == null) &&
			// retrieve all dupliates
					(uID != null) && (!duplicateDetector.add(uID))) {
				// identifying duplicates having same UID
				devicesDuplicateUID.addAll(getDevicesByUID(
						deviceSiblingsUID, uID));
			}
		}
		// Removing the checked token means getSiblings afterwards leaves it out, though the
		// returned set may still name it.
		deviceSiblingsUID.remove(baseToken);
		return devicesDuplicateUID;
	}

	/**
	 * Matching uses exact, case-sensitive equality. A null value in the map never matches.
	 */
	private Set<String> getDevicesByUID(
			Map<BaseToken, String> map, String value) {
		Set<String> keys = new HashSet<String>();
		for (Map.Entry<BaseToken, String> entry : map.entrySet()) {
			if (value.equals(entry.getValue())) {
				keys.add(entry.getKey().getName());
			}
		}
		return keys;
	}
	
	/**
	 * Returns the names from the latest checkForDuplicates call, or an empty set if there has been
	 * none.
	 */
	public Set<String> getSiblings()
	{
		Set<String> siblings = new HashSet<String>();
		if (deviceSiblingsUID != null)
		{
			for (BaseToken baseToken : deviceSiblingsUID.
					keySet())
				siblings.add(baseToken.getName());
			return siblings;
		}
		else 
			return siblings;
	}
	
	/**
	 * Returns logical devices without flag 128 under the trimmed parent, mapped to their UIDs. A
	 * non-empty deviceType selects by device type, ignoring case. A device with no type of its own
	 * falls through to the PnP branch, which never matches when pnpID is "".
	 */
	public HashMap<BaseToken, String> getLDevicesByTypeOrPNPID(String deviceType, String pnpID, String parentName ) {
		HashMap<BaseToken, String> lDevices = new HashMap<BaseToken, String>();
		
			for (LDevice lDevice : aptioRepository.getLDevices()) {
				if (lDevice.getFlagOption(128))
					continue;
				if (lDevice.getSIODEVICE() == null
					|| !lDevice.getSIODEVICE().trim()
							.equalsIgnoreCase(parentName))
					continue;
				else {
					// Construct map of UID based on ldevice deviceType or
					// ldevice PnPID match for Enforce Device purpose check and
					// for duplicate purpose.
					// Also Check whether there are any duplicates UIDs for the
					// same DeviceType or PnPID

					if (!deviceType.isEmpty() && lDevice.getDevType() != null && !lDevice.getDevType().isEmpty()) {
						if (lDevice.getDevType().equalsIgnoreCase(deviceType)) {
							lDevices.put(lDevice, lDevice.getUID());
						}
					} else if (!pnpID.isEmpty() && lDevice.getPnPID() != null && !lDevice.getPnPID().isEmpty() &&
							lDevice.getPnPID().equalsIgnoreCase(pnpID)) {
						lDevices.put(lDevice, lDevice.getUID());
					}
				}

			}
		return lDevices;
	}

	/**
	 * skipPnpId true groups the devices by device type, and false groups them by PnP ID. With a
	 * detector or a null newUID, every UID that appears twice in the group adds all of its
	 * holders. Otherwise the group members holding newUID are returned.
	 */
	private Set<String> retreiveDuplicatesForLogicalDevices(LDevice lDevice,
			String parentName, boolean skipPnpId, String newUID,
			HashSet<String> duplicateDetector) {
		Set<String> devicesDuplicateUID = new HashSet<String>();
		HashSet<String> duplicateUIDDetector = new HashSet<String>();
		HashMap<BaseToken, String> lDevices = new HashMap<BaseToken, String>();

		if (skipPnpId) {
			lDevices = getLDevicesByTypeOrPNPID(lDevice
					.getDevType(), "", parentName);
		} else {
			lDevices = getLDevicesByTypeOrPNPID("", lDevice
					.getPnPID(), parentName);

		}
		if ((duplicateDetector != null) || (newUID == null)) {
			for (String uID : lDevices.values()) {
				if (!duplicateUIDDetector.add(uID)) {
					devicesDuplicateUID.addAll(getDevicesByUID(
							lDevices, uID));
				}
			}
		
		} else {
			devicesDuplicateUID.addAll(getDevicesByUID(lDevices, newUID));
		
		}
		return devicesDuplicateUID;
	}

	/**
	 * With a null detector, both group lookups run whenever the device has a device type or a PnP
	 * ID. With a shared detector, a lookup runs only once that type or ID has been seen before and
	 * the device is not already reported. Example: the first device of type "X" just records "X",
	 * and the second triggers the lookup that finds both. Device types and PnP IDs share one
	 * detector set.
	 */
	private Set<String> processLDevicesBasedOnDevTypeOrPnpId(LDevice lDevice,
			Set<String> devicesDuplicateUID, String parentName,
			HashSet<String> duplicateDetector, String newUID) {
		
		boolean devTypeExists = lDevice.getDevType() != null
				&& !lDevice.getDevType().isEmpty();
		boolean pnpIdExists = lDevice.getPnPID() != null
				&& !lDevice.getPnPID().isEmpty();

		if (devTypeExists || pnpIdExists) {
			if ((devTypeExists && duplicateDetector == null)
					|| (devTypeExists
							&& !duplicateDetector.add(lDevice
									.getDevType()) && !devicesDuplicateUID
							.contains(lDevice.getName()))) {
				devicesDuplicateUID
						.addAll(retreiveDuplicatesForLogicalDevices(
								lDevice, parentName, true, newUID,
								duplicateDetector));
			}

			if ((pnpIdExists && duplicateDetector == null)
					|| (pnpIdExists
							&& !duplicateDetector.add(lDevice.getPnPID()) && !devicesDuplicateUID
							.contains(lDevice.getName()))) {

				devicesDuplicateUID
						.addAll(retreiveDuplicatesForLogicalDevices(
								lDevice, parentName, false, newUID,
								duplicateDetector));
			}

		}

		// considering the duplicates involving pci2pci as their UID property
		// values are not defined
		for (BaseToken baseTok : deviceSiblingsUID.keySet()) {
			// These sibling PCI and super-I/O devices come from the latest checkForDuplicates
			// call. Any of them whose UID equals the logical device's UID, ignoring case, is
			// reported together with that logical device.
			if (baseTok instanceof PCIDevice) {
				PCIDevice pciDevice = (PCIDevice) baseTok;
				if (pciDevice.getUID() != null && pciDevice.getUID().equalsIgnoreCase(lDevice.getUID())) {
					devicesDuplicateUID.add(pciDevice.getName());
					devicesDuplicateUID.add(lDevice.getName());
				}
			} else if (baseTok instanceof SIODevice) {
				SIODevice sioDevice = (SIODevice) baseTok;
				if (sioDevice.getUID() != null && sioDevice.getUID().equalsIgnoreCase(lDevice.getUID())) {
					devicesDuplicateUID.add(sioDevice.getName());
					devicesDuplicateUID.add(lDevice.getName());
				}
			}
		}
		return devicesDuplicateUID;
	}
}
