/*
 * Turns the repository's PCI data into two C source outputs: a packed byte-array table and a
 * varstore header. For the table, producePciBrdSdl writes a fixed header, then one 345-byte entry
 * per device in the active list, then one 36-byte entry per chipset resource, each as commented
 * hex bytes. The header checksum comes from getTableCheckSum, which walks the same devices and
 * resources and validates them before any entry is written, so the summing and printing paths have
 * to change together. Device flag bits pass through the static flagValue array, which
 * setPCIDeviceFlag fills just before getPCDDeviceFlag reads it. produceVarStoreHeader separately
 * declares four varstores for each device with flag option 262144 set.
 */
package com.fennolio.aptio.tools.amisdl.output;

import com.fennolio.aptio.tools.amisdl.core.AptioRepository;
import com.fennolio.aptio.tools.amisdl.core.ErrorHandler;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessException;
import com.fennolio.aptio.tools.amisdl.objects.IOAPIC;
import com.fennolio.aptio.tools.amisdl.objects.IRQlink;
import com.fennolio.aptio.tools.amisdl.objects.PCIDevice;
import com.fennolio.aptio.tools.amisdl.objects.PCIDeviceHelper;
import com.fennolio.aptio.tools.amisdl.objects.PCIIntPin;
import com.fennolio.aptio.tools.amisdl.objects.RSVChipset;
import com.fennolio.aptio.tools.amisdl.util.SDLUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.util.List;
import java.util.logging.Level;

public class PCIOutputGenerator extends OutputGenerator  {
    
	/**
	 * Supplies devices, IRQ links, IOAPICs, chipset resources, init routines and the locale; kept
	 * for every later pass.
	 */
	AptioRepository aptioRepository;
    /**
     * Resolves interrupt pins, ROM file GUIDs and link devices; the constructor initializes it
     * with the repository before any output method can use it.
     */
    PCIDeviceHelper pciDeviceHelper = new PCIDeviceHelper();
	public static final int ASLNAME_SIZE = 5;
	
	/**
	 * Header bytes: 8 signature + 4 length + 1 checksum + 3 reserved = 16, the bytes
	 * printSdlTableHeader writes before the PCIe base field.
	 */
	public static final int  AMI_PCI_DATA_TABEL_HEADER_SIZE = 16;
    public static final int PCI_EXPRESS_BASE_SIZE = 8; 
    public static final int PCI_EXPRESS_BASE_LENGTH_SIZE = 8;
    public static final int PCI_GLOBAL_FLAG_SIZE = 8;
    public static final int PCI_DEVICE_COUNT_SIZE = 4;
    public static final int CHIPSET_RESOURCE_COUNT_SIZE = 4;
	
	/**
	 * Width of one device entry: printPciDeviceInfo writes
	 * 4+4+1+1+1+5+8+5+12+8+4+4+8+4+16+16+168+56+4+16 = 345, where 168 is seven 24-byte fixed
	 * resources and 56 is seven 8-byte padding fields. A field added there changes this value and
	 * the table length.
	 */
	public static final int AMI_SDL_PCI_DEV_INFO_SIZE = 345; 
	/**
	 * 8 base + 8 length + 4 type + 8 attributes + 8 flag = 36, as written by
	 * printChipsetResourceTable.
	 */
	public static final int AMI_SDL_CHIPSET_RESOURCE_SIZE = 36;
	
	/**
	 * One slot per bit of the 64-bit device flag, 1 meaning set. Being static, it is shared by all
	 * instances; it holds only the flags of the device most recently passed to setPCIDeviceFlag.
	 */
	public static final byte[ ] flagValue = new byte[64];
	/**
	 * These codes go into bits 12 to 14 of a varstore id in printVarStoreData, so each must stay
	 * below 8.
	 */
	private static final int PCI_VAR_STORE_DATA_TYPE_DEVICE = 0;
	private static final int PCI_VAR_STORE_DATA_TYPE_PCIE1 = 1;
	private static final int PCI_VAR_STORE_DATA_TYPE_PCIE2 = 2;
	private static final int PCI_VAR_STORE_DATA_TYPE_HOTPL = 3;

	/**
	 * %X takes the device's list index, so names carry upper-case hex: index 26 gives
	 * PCI_DEV_1A_PCI.
	 */
	private static final String PCI_DEV_DEV_VAR_NAME_FORMAT = "PCI_DEV_%X_PCI";
	private static final String PCI_DEV_PE1_VAR_NAME_FORMAT = "PCI_DEV_%X_PX1";
	private static final String PCI_DEV_PE2_VAR_NAME_FORMAT = "PCI_DEV_%X_PX2";
	private static final String PCI_DEV_HP_VAR_NAME_FORMAT = "PCI_DEV_%X_HTP";
	
	/**
	 * Include-guard template; both %s receive the same upper-cased file name in
	 * createVarStoreHeaderContents.
	 */
	final String pciVarOutputHeader = 
			"#ifndef _%s_\n" +
			"#define _%s_\n\n";
	
 /* Attributes Array Initialization */
 
    public static String[][] Attributes = {
  	  {"EFI_MEMORY_UC",          "0x0000000000000001"},
  	  {"EFI_MEMORY_WC",          "0x0000000000000002"},
  	  {"EFI_MEMORY_WT",          "0x0000000000000004"},
  	  {"EFI_MEMORY_WB",          "0x0000000000000008"},
  	  {"EFI_MEMORY_UCE",         "0x0000000000000010"},
  	  {"EFI_MEMORY_WP",          "0x0000000000001000"},
  	  {"EFI_MEMORY_RP",          "0x0000000000002000"},
  	  {"EFI_MEMORY_XP",          "0x0000000000004000"},
  	  {"EFI_MEMORY_RUNTIME",     "0x8000000000000000"},
  	  {"IO",                     "-1"}
    };

/*
 * Type Array Initialization
 */

public static String[][] Type = {
  		  {"EfiGcdMemoryTypeNonExistent",    "EfiGcdMemoryTypeReserved", "EfiGcdMemoryTypeSystemMemory",     "EfiGcdMemoryTypeMemoryMappedIo"},
  		  {"EfiGcdIoTypeNonExistent",        "EfiGcdIoTypeReserved",     "EfiGcdIoTypeIo"}
   
};
    /**
     * The order of this list defines device indices: parent indices, varstore ids and variable
     * names all use positions in it.
     */
    private  List<PCIDevice> pciDeviceList;
    /**
     * takes aptioRepository to get the active PCIDevice list
     * 
     * @param aptioRepository
     */
    public PCIOutputGenerator(AptioRepository aptioRepository ) {
    	super(aptioRepository);
    	this.aptioRepository = aptioRepository;
    	// Locale for every printf call below, taken from the repository.
    	lce = aptioRepository.getLocale();
        pciDeviceHelper.initialize(aptioRepository);
        // Read once here; every later table, checksum and varstore pass uses this reference unless
        // setPciDeviceList replaces it.
        pciDeviceList = aptioRepository.getActivePciDeviceList();
    }

    /**
     * produces the APTIO_V_PCI data table
     * 
     * @param path
     * @return true if table generation is successful
     */
    public boolean producePciBrdSdl(String path) {
		// Stays false when any exception escapes; both catch blocks also set the global last error
		// code to -1, so callers can detect failure either way.
		boolean retVal = false;
    	try {
    		FileWriter fouts = new FileWriter(path);
    		PrintWriter pw = new PrintWriter(fouts);
    		// All content goes through the PrintWriter overload; the writers are closed after it
    		// returns.
    		retVal = producePciBrdSdl(pw);
    		pw.close();
    		fouts.close();
    	} catch (SDLProcessException e) {
    		// SDLProcessException carries the SDL file name of the offending object, which is
    		// logged with its message; other exceptions are logged with their stack trace.
    		ErrorHandler.getInstance().setLastErrorCode(-1);
    		sdlLogger.log(Level.SEVERE, "APTIO_V_PCI generation failed !\n" + e.getFileName() + ": " + e.getMessage());
    	} catch (Exception e) {
    		ErrorHandler.getInstance().setLastErrorCode(-1);
    		sdlLogger.log(Level.SEVERE, "APTIO_V_PCI generation failed !", e);
    	}
    	return retVal;
	}
    
    /**
     * Writes the table's C struct layout as comment lines only; it adds no bytes to the array.
     */
    private void writeStructDefn(PrintWriter fWriter) throws IOException{
		String structDefn=
		"\n" +
		"\n//typedef struct _AMI_SDL_PCI_DATA " +
		"\n//    AMI_SDL_TBL_HEADER          Header; //Signature =\"$PCIDATA\"" +
		"\n//    UINT64                      PciExpressBase; \n" +
		"//    UINT64                      PciExpressLength;\n" +
		"//    UINT64                      PciGlobalFlags; //TBD \n" +
		"//    UINT32                      PciDevCount;    \n" +
		"//    UINT32                      CspResCount;    \n" +
		"//PCI Device Table\n" + 
		"//    AMI_SDL_PCI_DEV_INFO        PciDevices[PciDevCount];\n" +
		"//Chipset Specific resources table\n" +
		"//    AMI_SDL_CHIPSET_RESOURCE\t   CspResources[RbCspResCount];\n" +
		"//} AMI_SDL_PCI_DATA ;\n";
		fWriter.write(structDefn);
    }
    /**
     * Order matters: header, device entries and chipset entries land in one unsigned char array in
     * the struct's field order, so moving a call moves bytes. The file header comment is written
     * both before and after the array.
     */
    private boolean producePciBrdSdl(PrintWriter fWriter) throws IOException{
    	outputFileHeader( fWriter, "//");
    	writeStructDefn(fWriter);
    	fWriter.printf(lce, "\n#pragma pack(push, 1)");
    	fWriter.printf(lce, "\n\nunsigned char PciData[] = {");
    	// Printing the header also computes the checksum, which validates every device and chipset
    	// resource, so validation errors are raised before any entry bytes are written.
    	printSdlTableHeader(fWriter, "//");
 		printPciDeviceInfo(fWriter, "//");
 		// Chipset entries follow all device entries, matching the order of the two counts in the
 		// header.
 		printChipsetResourceTable(fWriter);
 		fWriter.printf(lce, "\n};\n");
       	fWriter.printf(lce, "\n\n#pragma pack(pop)\n\n");
    	outputFileHeader( fWriter, "//");
    	
    	return true; 
    }
    /**
     * Writes a comment legend of the 64-bit device flag layout, one line per bit group, each
     * starting with prefix; it emits no data bytes.
     */
    void printPciDeviceFlags(PrintWriter fWriter, String prefix) {
    
    	fWriter.printf(lce, "\n%sAMI_SDL_PCI_DEV_FLAGS", prefix);
    	fWriter.printf(lce, "\n%s\t+--+= 63..48 Reserved4(16) Byte 8,7;", prefix);
    	fWriter.printf(lce, "\n%s\t|  |++= 47..40 Reserved3(8) Byte 6;", prefix);
    	fWriter.printf(lce, "\n%s\t|  |||+= 39..36 reserved3(3); Has Setup(1);", prefix);
    	fWriter.printf(lce, "\n%s\t|  ||||+= 35..32 LegacyRom(1); UefiRom(1); Smbios(1); Unicode(1);", prefix);
    	fWriter.printf(lce, "\n%s\t|  |||||+= 31..28 Reserved2(4);", prefix);
    	fWriter.printf(lce, "\n%s\t|  ||||||+= 27..24 Reserved2(2); ResourcePadding(1); NoAslHpCode(1);", prefix);
    	fWriter.printf(lce, "\n%s\t|  |||||||+= 23..20 FixedResources(1); FixedBus(1); HotPlug(1); Ari(1);", prefix);
    	fWriter.printf(lce, "\n%s\t|  ||||||||+= 19..16 EmbededRom(1);PciX(1);PciExpress(1); OnBoard(1);", prefix);
    	fWriter.printf(lce, "\n%s\t|  |||||||||++= Reserved1(8);", prefix);
    	fWriter.printf(lce, "\n%s\t|  |||||||||||+= 07..04 Virtual(1); IsaBridge(1); LpcBridge(1); PciDevice(1);", prefix);
    	fWriter.printf(lce, "\n%s\t|  ||||||||||||+= 03..00 Pci2CrdBridge(1); Pci2PciBridge(1); RootBridge(1); HostBridge(1);", prefix);
    }
    void printSdlTableHeader (PrintWriter fWriter, String prefix){
    	// The prefix argument is replaced, so every field here starts on a new tab-indented line.
    	prefix = "\n\t";
    	// The signature is reversed before its bytes are written; getTableCheckSum reverses it the
    	// same way.
    	StringBuffer header= new StringBuffer("$PCIDATA");
    	fWriter.printf(lce, "\n\t//AMI_SDL_TBL_HEADER\tHdr\n");
    	writeByteArray(fWriter, header.reverse().toString().getBytes(), prefix, "Table signature");
		// Length comes from the counts, not from what is written: two devices and no chipset
		// resources give 48 + 2 × 345 = 738.
		long length=getPciDataTableSize();
		byte[] bytes= longToByteArray(length,4);
		writeByteArray(fWriter, bytes, prefix, "table length");
    	// %x on a negative byte prints its unsigned value, so a checksum of -55 appears as 0xc9,
    	// taking one byte.
    	fWriter.printf(lce, "\n\t0x%x,\t//checksum", getTableCheckSum());
		writeByteArray(fWriter, new byte[3], prefix, "Reserved");
		// PciExpressBase, PciExpressLength and PciGlobalFlags are always written as zeros.
		writeByteArray(fWriter, new byte[PCI_EXPRESS_BASE_SIZE], prefix, "PciExpressBase");
		writeByteArray(fWriter, new byte[PCI_EXPRESS_BASE_LENGTH_SIZE], prefix, "PciExpressLength");
		writeByteArray(fWriter, new byte[PCI_GLOBAL_FLAG_SIZE], prefix, "PciGlobalFlags");
		// Both counts skip entries with flag option 128 set.
		length= getPciDeviceCount();
		bytes= longToByteArray(length,4);
		writeByteArray(fWriter, bytes, prefix,"PCIDevice count");
		length= getChipsetResourceCount();
		bytes= longToByteArray(length,4);
		writeByteArray(fWriter, bytes, prefix, "Chipset count");
    }
	
    /**
     * Writes one 345-byte entry per device in list order, field by field in struct order. Numeric
     * fields holding Long.MAX_VALUE, the unset marker, are written as zero; prefix is only passed
     * on to printPicAndApicValues.
     */
    void printPciDeviceInfo(PrintWriter fWriter, String prefix) {
    	long nNumber = 0;
		for (int x = 0; x < getPciDeviceList().size(); x++) {
			
			byte bytes[] = null;
			PCIDevice pciDevice = getPciDeviceList().get(x);
			fWriter.printf(lce, "\n\n\t//PCIDevice[%d]: %s \n\t", x, pciDevice.getName());
					
			//ParentIndx
			int parentIndx =-1;
			// A device with no type keeps ParentIndex -1.
			if(pciDevice.getDev_Type()!=null){
				if(pciDevice.getDev_Type().equalsIgnoreCase("HostBridge")){
					
					// Host bridges point to index 0. The ENFORCE_FIXED_BUS define comes from flag
					// option 1073741824 (0x40000000) and is written inline inside the array
					// initializer.
					parentIndx=0;	
					if(pciDevice.getFlagOption(1073741824)){
						fWriter.printf(lce,"\n" + "#define ENFORCE_FIXED_BUS 1");
					}
					else{
						fWriter.printf(lce,"\n" + "#define ENFORCE_FIXED_BUS 0");
					}
				}
				else{
					// Other devices look up their parent by name in this list; a parent at
					// position 2 gives ParentIndex 2. An unknown parent name gives -1 from
					// indexOf, which is then stored as 0.
					PCIDevice parentObj = findPciDevice(pciDevice.getParentName());
					parentIndx = getPciDeviceList().indexOf(parentObj);
					if(parentIndx==-1){
						parentIndx=0;
					}
				}
			}
			
		
			bytes = longToByteArray(parentIndx, 4);
			writeByteArray(fWriter, bytes, "\n\t", "ParentIndex");
			
			
			
			//Segment	
			nNumber= pciDevice.getSegment() != Long.MAX_VALUE ? pciDevice.getSegment():0;
			// An unset segment becomes 0 and is written as 4 bytes.
			bytes = longToByteArray(nNumber,4);
			writeByteArray(fWriter, bytes, "\n\t", "PciSegment");
			
			//Bridge Bus
			nNumber= pciDevice.getBridgeBusNum() != Long.MAX_VALUE ? pciDevice.getBridgeBusNum() : 0;
			// Bus and device are each printed as one hex value, taking one byte of the array; the
			// function is first cut to one byte by longToByteArray.
			fWriter.printf(lce,"\n\t0x%x, //BridgeBus", nNumber);
			
			//Device
			nNumber=pciDevice.getDevNum() != Long.MAX_VALUE ? pciDevice.getDevNum():0;
			fWriter.printf(lce,"\n\t0x%x, //Device", nNumber);
			
			//Function
			nNumber= pciDevice.getFunNum() != Long.MAX_VALUE ? pciDevice.getFunNum() :0;
			bytes = longToByteArray(nNumber,1);
			fWriter.printf(lce,"\n\t0x%x, //Function", bytes[0]);
			
			//Reserved
			writeByteArray(fWriter, new byte[5] , "\n\t", "Reserved");
			
			//Attributes
			bytes =hexStringToByteArray(pciDevice.getAttributes());
			bytes = getExactByteArray(bytes, 8) ;
			writeByteArray(fWriter, bytes, "\n\t", "Attributes");
			
			//PCIDevice Name
			bytes =stringToByteArray(pciDevice.getAslDeviceName() , ASLNAME_SIZE);
			// The ASL name takes 5 bytes, stored reversed and zero-filled by the local
			// stringToByteArray; the comment shows the name only when one is set.
			String ASLcomment ="ASLName ";
			if(pciDevice.getAslDeviceName()!=null){
				ASLcomment =  ASLcomment+ pciDevice.getAslDeviceName();
			}
			writeByteArray(fWriter, bytes, "\n\t", ASLcomment);
			
			// Adds 20 bytes: four 3-byte PIC entries, then four 2-byte APIC entries, one of each
			// per interrupt pin.
			printPicAndApicValues(fWriter, prefix, pciDevice);
				
			//PCISlotNumber
			nNumber= pciDevice.getSlot() != Long.MAX_VALUE ? pciDevice.getSlot() : 0;
			bytes = longToByteArray(nNumber,4);
			writeByteArray(fWriter, bytes, "\n\t", "Slot");
			
			//Device Subsystem Vendor ID
			String ssvID=pciDevice.getSubSystemVendorId();
			// A missing or empty subsystem vendor id gives four zero bytes.
			if(ssvID!=null && !ssvID.isEmpty()){
				bytes =hexStringToByteArray(ssvID);
				bytes = getExactByteArray(bytes, 4) ;
			}else {
				bytes = new byte[4];
			}
         	writeByteArray(fWriter, bytes, "\n\t", "Device Subsystem Vendor ID");
         	// setPCIDeviceFlag must run first: it fills the shared flagValue array that
         	// getPCDDeviceFlag reads, and returns the names of the set flags for the comment.
         	String comment = setPCIDeviceFlag(pciDevice);
         	bytes = getExactByteArray(getPCDDeviceFlag(), 8) ;
         	writeByteArray(fWriter, bytes, "\n\t", "PCIDevice " + comment);
            // The name string index is always four zero bytes.
            writeByteArray(fWriter, new byte[4], "\n\t", "Name String Index");
					
			//Get Ffs Name, Section Guid to Get RomFileGuid and RomSectionGuid 
            String ffsFileName = pciDevice.getFFSFileName();
            String romSectionGuid = pciDevice.getSectionGuid();
            
        	// A non-blank link device name makes the entry take its ROM file and section GUIDs
        	// from the linked device. An unknown name throws SDLProcessException, which
        	// producePciBrdSdl logs before returning false.
        	if(pciDevice.getLinkDeviceName() != null && pciDevice.getLinkDeviceName().trim().length() > 0) {
        		PCIDevice linkPCIDevice = pciDeviceHelper.findPciDevice(pciDevice.getLinkDeviceName());
        		if(linkPCIDevice == null) {
    				throw new SDLProcessException("Link Device - \"" + pciDevice.getLinkDeviceName() +
    						"\" specified in PCIDevice - \"" + pciDevice.getName() +
    						"\" not found in the project", pciDevice.getSDLModel().getChild());
        		}
        		ffsFileName = linkPCIDevice.getFFSFileName();
        		romSectionGuid = linkPCIDevice.getSectionGuid();
        	}
            
			//Rom File Guid
			printGuid(fWriter,pciDeviceHelper.getRomFileGuid(ffsFileName) ,"RomFileGuid");
			
			//Rom Section Guid
			printGuid(fWriter,sdlProcessor.getTokenValue(romSectionGuid, -1, true, "Section Guid - " + pciDevice.getName() , pciDevice.getSDLModel().getChild()) ,"RomSectionGuid");
			
			//Print Fixed Resources
			printPciFixedResources(pciDevice, fWriter);
			
			//Print Resource Padding
			printPciResourcePadding(pciDevice, fWriter);
			
			//InitRoutine
			if(pciDevice.getInitRoutine() != null && !pciDevice.getInitRoutine().isEmpty()){	
				// The routine is written as its index in the repository's PCI init routine list,
				// fitted to 4 bytes; no routine gives four zero bytes.
				String initRoutine = Integer.toString(aptioRepository.getInitRoutineIndex(aptioRepository.getPciInitRoutines(),pciDevice.getInitRoutine()));
				bytes =hexStringToByteArray(initRoutine);
				bytes = getExactByteArray(bytes, 4) ;
			}else {
				bytes= new byte[4];
			}
			writeByteArray(fWriter, bytes, "\n\t", "Routine");
			
			//SMBios Information
			String smBiosInfo = pciDevice.getSMBIOSInfo();
			// SMBIOS info fills 16 bytes, stored reversed and zero-filled; null gives all zeros.
			bytes = stringToByteArray(smBiosInfo, 16) ;
			writeByteArray(fWriter, bytes, "\n\t", "SMBios");
				
		}
	}
    
    private void printGuid(PrintWriter fWriter, String guid, String comment){
		// Expects the 8-4-4-4-12 hex form; fewer than five '-' parts throws
		// ArrayIndexOutOfBoundsException. The first three parts go through writeByteArray and the
		// last two through writeByteArrayinBigEndian, with widths 4, 2, 2, 2 and 6, 16 bytes in
		// all.
		if(guid!=null && !guid.isEmpty()){
			String []guidSegments = guid.split("-");
			
			writeByteArray(fWriter, getExactByteArray(hexStringToByteArray("0x" + guidSegments[0]), 4), "\n\t", "");
			writeByteArray(fWriter, getExactByteArray(hexStringToByteArray("0x" + guidSegments[1]), 2), "", "");
			writeByteArray(fWriter, getExactByteArray(hexStringToByteArray("0x" + guidSegments[2]), 2), "", "");
			writeByteArrayinBigEndian(fWriter, getExactByteArray(hexStringToByteArray("0x" + guidSegments[3]), 2), "", "");
			writeByteArrayinBigEndian(fWriter, getExactByteArray(hexStringToByteArray("0x" + guidSegments[4]), 6), "", comment);

		}else{
			// A null or empty GUID gives 16 zero bytes, keeping the entry at its full length.
			writeByteArray(fWriter, new byte[16], comment);
		}
    }
	/**
	 * Example: two devices and one chipset resource give 16 + 8 + 8 + 8 + 4 + 4 + 2 × 345 + 36 = 774
	 * bytes.
	 */
	int getPciDataTableSize(){
		// The fixed part is 16+8+8+8+4+4 = 48 bytes; the rest scales with the two counts.
		int totalPciDataTableSize = AMI_PCI_DATA_TABEL_HEADER_SIZE + PCI_EXPRESS_BASE_SIZE
									+PCI_EXPRESS_BASE_LENGTH_SIZE + PCI_GLOBAL_FLAG_SIZE
									+PCI_DEVICE_COUNT_SIZE + CHIPSET_RESOURCE_COUNT_SIZE
									+ (AMI_SDL_PCI_DEV_INFO_SIZE * getPciDeviceCount())
									+(AMI_SDL_CHIPSET_RESOURCE_SIZE*getChipsetResourceCount());
		return totalPciDataTableSize;
	}
	
	/**
	 * Counts every repository device except those with flag option 128; printSdlTableHeader writes
	 * this value and getPciDataTableSize uses it.
	 */
	int getPciDeviceCount(){
		int count=0;
		for(PCIDevice pciDevice: aptioRepository.getPciDevices()){
			if(pciDevice.getFlagOption(128)){
				continue;
			}
			count++;
		}
		return count;
	}
	
	/**
	 * Uses the same flag option 128 skip as printChipsetResourceTable, so the count matches the
	 * chipset entries written.
	 */
	int getChipsetResourceCount(){
		int count=0;
		for(RSVChipset rsvChipSet:aptioRepository.getRsvChipSet()){
			if(rsvChipSet.getFlagOption(128)){
				continue;
			}
			count++;
		}
		return count;
	}
	
	/**
	 * Sums the bytes the table will hold: signature, length, the two counts, then each device's
	 * fields and each chipset resource. Fields written as zero add nothing, so unset fields are
	 * simply skipped here. Devices and resources are also validated in this pass. A field added to
	 * the written entries needs a matching sum here, or the checksum will be wrong.
	 */
	byte getTableCheckSum(){
		int checkSum = 0;
		StringBuffer header= new StringBuffer("$PCIDATA");
		// Reversed as in printSdlTableHeader; the byte sum is the same either way.
		byte [] byteArray = header.reverse().toString().getBytes();
		checkSum = getSumOfByteArray(checkSum, byteArray);
		byteArray = longToByteArray(getPciDataTableSize(), 4);
		checkSum = getSumOfByteArray(checkSum, byteArray);
		
		byteArray = longToByteArray(getPciDeviceCount(), 4);
		checkSum = getSumOfByteArray(checkSum, byteArray);
		
		byteArray = longToByteArray(getChipsetResourceCount(), 4);
		checkSum = getSumOfByteArray(checkSum, byteArray);
		
		for (int x = 0; x < getPciDeviceList().size(); x++) {
			PCIDevice pciDevice = getPciDeviceList().get(x);
			// Each device is validated before its fields are summed.
			validateSdlObject(pciDevice);
			
			//ParentIndex
			int parentIndx = -1;
			// Same parent rule as printPciDeviceInfo.
			if(pciDevice.getDev_Type()!=null){
				if(pciDevice.getDev_Type().equalsIgnoreCase("HostBridge")){
					parentIndx=0;
				}
				else{
					PCIDevice parentObj = findPciDevice(pciDevice.getParentName());
					parentIndx = getPciDeviceList().indexOf(parentObj);
					if(parentIndx==-1){
						parentIndx=0;
					}
				}
			}
			byteArray = longToByteArray(parentIndx, 4);
			checkSum = getSumOfByteArray(checkSum, byteArray);
			
			//Segment
			if(pciDevice.getSegment() != Long.MAX_VALUE){
				byteArray = longToByteArray(pciDevice.getSegment(), 4);
				checkSum = getSumOfByteArray(checkSum, byteArray);
			}
			
			//Bridge Bus
			if(pciDevice.getBridgeBusNum() != Long.MAX_VALUE){
				byteArray = longToByteArray(pciDevice.getBridgeBusNum(), 1);
				checkSum = getSumOfByteArray(checkSum,byteArray);
			}
			
			//Device
			if(pciDevice.getDevNum() != Long.MAX_VALUE){
				byteArray = longToByteArray(pciDevice.getDevNum(), 1);
				checkSum = getSumOfByteArray(checkSum,byteArray);
			}
			
			//Function
			if(pciDevice.getFunNum() != Long.MAX_VALUE){
				byteArray = longToByteArray(pciDevice.getFunNum(), 1);
				checkSum = getSumOfByteArray(checkSum,byteArray);			
			}
			
			//Attributes
			byteArray = hexStringToByteArray(pciDevice.getAttributes());
			checkSum = getSumOfByteArray(checkSum,byteArray);
			
			//ASLName
			byteArray = stringToByteArray(pciDevice.getAslDeviceName(), ASLNAME_SIZE);
			checkSum = getSumOfByteArray(checkSum,byteArray);
			
			//Pic Value
			for(int i=0; i<4;i++){				
				// As in printPicAndApicValues, only the first matching link not skipped by flag
				// option 128 counts for each of the four pins.
				PCIIntPin pciIntPin = pciDeviceHelper.getPciIntpin(pciDevice, i);
				
				for (IRQlink linkObj :aptioRepository.getIrqLinks()) {
					if (linkObj.getFlagOption(128)) {
						continue;
					}
					if(linkObj.getName().equalsIgnoreCase(pciIntPin.getPicLnk())){
						if (linkObj.getReg() != Long.MAX_VALUE) {
							byteArray = longToByteArray(linkObj.getReg(), 1);
							checkSum = getSumOfByteArray(checkSum, byteArray);
						}
						if (linkObj.getIrqMask() != Long.MAX_VALUE) {
							byteArray = longToByteArray(linkObj.getIrqMask(), 2);
							checkSum = getSumOfByteArray(checkSum,byteArray);
						}
						break;
					}
				}
			}
			
			//Apic Value
			for(int i=0;i<4;i++){
				PCIIntPin pciIntPin = pciDeviceHelper.getPciIntpin(pciDevice,i);
				
				for(IOAPIC ioApic: aptioRepository.getIoApics()){
					if (ioApic.getFlagOption(128)) {
						continue;
					}
					// Same vector range rule as printPicAndApicValues: the first IOAPIC whose
					// range holds the pin's vector is used.
					if((pciIntPin.getApic()>= ioApic.getVectorBase()) && (pciIntPin.getApic()<(ioApic.getVectorRange() + ioApic.getVectorBase()))){
						if (pciIntPin.getApic() != Long.MAX_VALUE) {
							byteArray = longToByteArray(pciIntPin.getApic(), 1);
							checkSum = getSumOfByteArray(checkSum, byteArray);
						}
						if (ioApic.getId() != Long.MAX_VALUE) {
							byteArray = longToByteArray(ioApic.getId(), 1);
							checkSum = getSumOfByteArray(checkSum,byteArray);
						}
						break;
					}
				}
			}
			
			//Slot
			if(pciDevice.getSlot() != Long.MAX_VALUE){
				byteArray = longToByteArray(pciDevice.getSlot(), 4);
				checkSum = getSumOfByteArray(checkSum,byteArray);
			}
			
			//Device Subsystem Vendor ID
			String ssvID=pciDevice.getSubSystemVendorId();
			if(ssvID!=null && !ssvID.isEmpty()){
				byteArray =hexStringToByteArray(ssvID);
				byteArray = getExactByteArray(byteArray, 4) ;
			}else {
				byteArray = new byte[4];
			}
			checkSum = getSumOfByteArray(checkSum,byteArray);
			
			// Refills the shared flagValue array for this device before it is read back.
			setPCIDeviceFlag(pciDevice);
			byteArray = getPCDDeviceFlag();
			// BigInteger.toByteArray can add a leading zero sign byte; a zero byte adds nothing to
			// the sum.
			checkSum = getSumOfByteArray(checkSum, byteArray);

			// As in printPciDeviceInfo, a link device supplies the ROM file and section GUIDs. An
			// unknown link name is reported there.
			PCIDevice romDevice = pciDevice;
			if(pciDevice.getLinkDeviceName() != null && pciDevice.getLinkDeviceName().trim().length() > 0) {
				PCIDevice linkPCIDevice = pciDeviceHelper.findPciDevice(pciDevice.getLinkDeviceName());
				if(linkPCIDevice != null)
					romDevice = linkPCIDevice;
			}

			//RomFileGuid
			checkSum = getGuidCheckSum(checkSum, pciDeviceHelper.getRomFileGuid(romDevice.getFFSFileName()));
			
			//RomSectionGuid
			checkSum = getGuidCheckSum(checkSum, sdlProcessor.getTokenValue(romDevice.getSectionGuid(), -1, true, "Section Guid " , pciDevice.getSDLModel().getChild()));
			
			//FixedResource
			// printPciFixedResources writes the entries whether or not the FixedRes flag is set.
			if(pciDevice.getFixedResource()!= null && !pciDevice.getFixedResource().isEmpty()){
				checkSum = getPciFixedResourceCheckSum(checkSum, pciDevice.getFixedResource(), pciDevice);
			}
			
			//ResourcePadding
			if(pciDevice.getFlagOption(536870912)){												
				//BUSResourcePadding
				byteArray = hexStringToByteArray(pciDevice.getBUSResourcePadding());
				checkSum = getSumOfByteArray(checkSum, byteArray);
				//IO16ResourcePadding
				byteArray = hexStringToByteArray(pciDevice.getIO16ResourcePadding());
				checkSum = getSumOfByteArray(checkSum, byteArray);
				//IO32ResourcePadding
				byteArray = hexStringToByteArray(pciDevice.getIO32ResourcePadding());
				checkSum = getSumOfByteArray(checkSum, byteArray);
				//MMIO32ResourcePadding
				byteArray = hexStringToByteArray(pciDevice.getMMIO32ResourcePadding());
				checkSum = getSumOfByteArray(checkSum, byteArray);
				//MMIO32PfResourcePadding
				byteArray = hexStringToByteArray(pciDevice.getMMIO32PfResourcePadding());
				checkSum = getSumOfByteArray(checkSum, byteArray);
				//MMIO64ResourcePadding
				byteArray = hexStringToByteArray(pciDevice.getMMIO64ResourcePadding());
				checkSum = getSumOfByteArray(checkSum, byteArray);
				//MMIO64PfResourcePadding
				byteArray = hexStringToByteArray(pciDevice.getMMIO64PfResourcePadding());
				checkSum = getSumOfByteArray(checkSum, byteArray);
			}
			
			//InitRoutine
			if(pciDevice.getInitRoutine() != null && !pciDevice.getInitRoutine().isEmpty()){	
				String initRoutine = Integer.toString(aptioRepository.getInitRoutineIndex(aptioRepository.getPciInitRoutines(),pciDevice.getInitRoutine()));
				byteArray =hexStringToByteArray(initRoutine);
				byteArray = getExactByteArray(byteArray, 4) ;
			}else {
				byteArray= new byte[4];
			}
			checkSum = getSumOfByteArray(checkSum, byteArray);

			//SMBios Information
			String smBiosInfo = pciDevice.getSMBIOSInfo();
			byteArray = stringToByteArray(smBiosInfo, 16) ;
			checkSum = getSumOfByteArray(checkSum,byteArray);
		}
		
		//Chipset Resource Table
		for(RSVChipset rsvChipset: aptioRepository.getRsvChipSet()){
			if(rsvChipset.getFlagOption(128)){
				continue;
			}
			// The type is checked against a 4-byte width and the attributes against an 8-byte
			// width here, before anything is summed.
			validateTokenValue(getTypeValue(rsvChipset.getType()), 4, rsvChipset.getName(), "Type");
			validateTokenValue(SDLUtil.getNumLFromString(rsvChipset.getAttributes()), 8, rsvChipset.getName(), "Attributes");
			
			checkSum = getSumOfByteArray(checkSum,longToByteArray(validateToken(rsvChipset.getBaseAddr(), "Base Address"),8));
			checkSum = getSumOfByteArray(checkSum,longToByteArray(validateToken(rsvChipset.getLength(), "Base Length"),8));
			checkSum = getSumOfByteArray(checkSum,longToByteArray(getTypeValue(rsvChipset.getType()) ,4));
			String sAttribute = rsvChipset.getAttributes();
			// The string -1 is replaced by sixteen f digits, so it converts to eight 0xFF bytes.
			if(rsvChipset.getAttributes().equalsIgnoreCase("-1")){
				sAttribute="0xffffffffffffffff";
			}
			byte bytes[] =hexStringToByteArray(sAttribute);
			bytes = getExactByteArray(bytes, 8) ;
			checkSum = getSumOfByteArray(checkSum,bytes);
			checkSum = getSumOfByteArray(checkSum, longToByteArray(rsvChipset.getRsvFlag(), 8));
			}
		
		// Returns the byte that brings the sum of all counted bytes to zero modulo 256. If the low
		// byte of checkSum is 0x37 (55), then 0x100 - 55 = 201, cast to the byte 0xC9, and 0x37 +
		// 0xC9 = 0x100.
		return (byte)(0x100 - (byte)checkSum);
	}
	
	/**
	 * Sums every '-'-separated part of a GUID string as hex bytes; null or empty adds nothing.
	 * Byte order inside a part does not change a sum, so the parts printGuid writes big-endian
	 * need no special case.
	 */
	int getGuidCheckSum(int checkSum, String efiGuidValue) {
		if((efiGuidValue == null) || (efiGuidValue.isEmpty())){
			return checkSum;
		}
		else {
			String[] efiGuidValuesArray = efiGuidValue.split("-");
			for(int i = 0; i < efiGuidValuesArray.length; i++) {
				byte [] byteArray = hexStringToByteArray("0x" + efiGuidValuesArray[i].trim());
				checkSum = getSumOfByteArray(checkSum, byteArray);
			}	
		}
		return checkSum;
	}
	
	/**
	 * Clears flagValue, sets one slot per matching property and returns their names for the output
	 * comment. Types are compared case-insensitively against one string, so at most one of bits 0
	 * to 6 and 8 is set. Flag options map to bits 7, 16 to 25 and 32 to 37, and
	 * getPciAttrFlagOption(1) to bit 26; bits 9 to 15, 27 to 31 and 38 to 63 are never set here.
	 */
	private String setPCIDeviceFlag(PCIDevice pcidDevice){
		String comment = "";
		initializeFlag();
		
		comment = comment + "Flags set:";
		if(pcidDevice.getDev_Type()!=null && pcidDevice.getDev_Type().equalsIgnoreCase("HostBridge")){
			flagValue[0] = 1;
			comment = comment + "HostBridgeType; ";
		}
		
		if(pcidDevice.getDev_Type()!=null && pcidDevice.getDev_Type().equalsIgnoreCase("RootBridge")){
			flagValue[1] = 1;
			comment = comment + "RootBridgeType; ";
		}
		
		if(pcidDevice.getDev_Type()!=null && pcidDevice.getDev_Type().equalsIgnoreCase("Pci2PciBridge")){
			flagValue[2] = 1;
			comment = comment + "Pci2PciBridgeType; ";
		}
		
		if(pcidDevice.getDev_Type()!=null && pcidDevice.getDev_Type().equalsIgnoreCase("Pci2CrdBridge")){
			flagValue[3] = 1;
			comment = comment + "Pci2CrdBridgeType; ";
		}
		if(pcidDevice.getDev_Type()!=null && pcidDevice.getDev_Type().equalsIgnoreCase("PciDevice")){
			flagValue[4] = 1;
			comment = comment + "PciDevice; ";
		}

		if(pcidDevice.getDev_Type()!=null && pcidDevice.getDev_Type().equalsIgnoreCase("LpcBridge")){
			flagValue[5] = 1;
			comment = comment + "LpcBridge; ";
		}
		if(pcidDevice.getDev_Type()!=null && pcidDevice.getDev_Type().equalsIgnoreCase("IsaBridge")){
			flagValue[6] = 1;
			comment = comment + "IsaBridge; ";
		}

		if(pcidDevice.getFlagOption(1048576)){
			flagValue[7] = 1;
			comment = comment + "Virtual; ";
		}

		if(pcidDevice.getDev_Type()!=null && pcidDevice.getDev_Type().equalsIgnoreCase("Container")){
			flagValue[8] = 1;
			comment = comment + "Container; ";
		}
		
		if(pcidDevice.getFlagOption(1)){
			flagValue[16] = 1;
			comment = comment + "OnBoard; ";
		}
		if(pcidDevice.getFlagOption(4194304)){
			flagValue[17] = 1;
			comment = comment + "PciExpress; ";
		}
		if(pcidDevice.getFlagOption(2097152)){
			flagValue[18] = 1;
			comment = comment + "PciX; ";
		}
		
		if(pcidDevice.getFlagOption(4)){
			flagValue[20] = 1;
			comment = comment + "HotPlug; ";
		}
		if(pcidDevice.getFlagOption(512)){
			flagValue[19] = 1;
			comment = comment + "OptionROM; ";
		}
		if(pcidDevice.getFlagOption(65536)){
			flagValue[21] = 1;
			comment = comment + "IsFixed; ";
		}
		
		if(pcidDevice.getFlagOption(8388608)){
			flagValue[22] = 1;
			comment = comment + "Ari; ";
		}
		
		if(pcidDevice.getFlagOption(268435456)){
			flagValue[23] = 1;
			comment = comment + "FixedResources; ";
		}
		
		if(pcidDevice.getFlagOption(131072)){
			flagValue[24] = 1;
			comment = comment + "NoAslHpCode; ";
		}
		
		if(pcidDevice.getFlagOption(536870912)){
			flagValue[25] = 1;
			comment = comment + "ResourcePadding; ";
		}
		
		if(pcidDevice.getPciAttrFlagOption(1)){
			flagValue[26] = 1;
			comment = comment + "UsedInEmulation; ";
		}
		
		if(pcidDevice.getFlagOption(16777216)){
			flagValue[32] = 1;
			comment = comment + "Unicode; ";
		}
		
		if(pcidDevice.getFlagOption(33554432)){
			flagValue[33] = 1;
			comment = comment + "SmbiosPresent; ";
		}
		
		if(pcidDevice.getFlagOption(67108864)){
			flagValue[34] = 1;
			comment = comment + "UefiRom; ";
		}
		if( pcidDevice.getFlagOption(134217728)){
			flagValue[35] = 1;
			comment = comment + "LegacyRom; ";
		}
		
		if(pcidDevice.getFlagOption(262144)){
			flagValue[36] = 1;
			comment = comment + "HasSetUp; ";
		}
		
		if(pcidDevice.getFlagOption(Integer.MIN_VALUE)){
			flagValue[37] = 1;
			comment = comment + "SuppressDeviceScope; ";
		}
		
		return comment;
	}
	
	/**
	 * Adds 2^i for each slot holding 1 and returns the BigInteger's minimal big-endian
	 * two's-complement bytes; Math.pow is exact for every bit set here, since all are below 38.
	 * HostBridge (bit 0) plus OnBoard (bit 16) gives 65537 = 0x10001, returned as 01 00 01, which
	 * printPciDeviceInfo fits to 8 bytes.
	 */
	private byte[] getPCDDeviceFlag(){
		String indexVal;
		BigInteger value = new BigInteger("0");
		for(int i=0; i< flagValue.length; i++){
			//detect set(1) bits in flagValue array to find which PCIDevice falgs are set.
		        if(flagValue[i] == 1){
		        	indexVal = String.valueOf((long)Math.pow(2,i));
		        	value = value.add(new BigInteger(indexVal));
		        }
		}
		
	return value.toByteArray();
	}

	
	/**
	 * Writes 12 bytes of PIC data, then 8 bytes of APIC data, for interrupt pins 0 to 3, each pin
	 * taken from the helper's getPciIntpin.
	 */
	void printPicAndApicValues(PrintWriter fWriter, String prefix, PCIDevice pciDevice){
		long number = 0;
		//Pic Value
		for(int i=0; i<4;i++){
			boolean bPic = false;
			
			PCIIntPin pciIntPin = pciDeviceHelper.getPciIntpin(pciDevice, i);
			
			// The first link not skipped by flag option 128 whose name matches the pin's PIC link,
			// ignoring case, supplies a 1-byte register and a 2-byte IRQ mask; unset values become
			// 0.
			for (IRQlink linkObj :aptioRepository.getIrqLinks()) {
				if (linkObj.getFlagOption(128)) {
					continue;
				}
				if(linkObj.getName().equalsIgnoreCase(pciIntPin.getPicLnk())){
					number=linkObj.getReg() != Long.MAX_VALUE ? linkObj.getReg() : 0;
					fWriter.printf(lce, "\n\t0x%x, ", number); 
					byte[] bytes = longToByteArray(linkObj.getIrqMask() != Long.MAX_VALUE ? linkObj.getIrqMask() : 0, 2);
					writeByteArray(fWriter, bytes, "", "");
					fWriter.printf(lce, "\t//Pic");
					bPic = true;
					break;
				}
			}
			// With no matching link, three zero bytes fill the slot.
			if(!bPic){
				writeByteArray(fWriter, new byte[3], "\n\t", "Pic");
			}
		}
		
		//Apic Value
		for(int i=0;i<4;i++){
			boolean bAPic = false;
			
			PCIIntPin pciIntPin = pciDeviceHelper.getPciIntpin(pciDevice,i);
			for(IOAPIC ioApic: aptioRepository.getIoApics()){
				if (ioApic.getFlagOption(128)) {
					continue;
				}
				// The range test covers base up to, but not including, base + range.
				if((pciIntPin.getApic()>= ioApic.getVectorBase()) && (pciIntPin.getApic()<(ioApic.getVectorRange() + ioApic.getVectorBase()))){
					// An IOAPIC with base 24 and range 24 covers vectors 24 to 47, so a pin with
					// vector 30 is written as 0x1e followed by that IOAPIC's id.
					fWriter.printf(lce, "\n\t0x%x, 0x%x, //Apic", pciIntPin.getApic(), ioApic.getId());
					bAPic = true;
					break;
				}
			}
			// With no matching IOAPIC, two zero bytes fill the slot.
			if(!bAPic){
		     	fWriter.printf(lce, "\n\t0x00, 0x00, //APic");	
			}
		}
	}
	
	public List<PCIDevice> getPciDeviceList() {
		return pciDeviceList;
	}

	/**
	 * Replaces the list used by every later table, checksum, lookup and varstore pass; device
	 * indices then follow the new order.
	 */
	public void setPciDeviceList(List<PCIDevice> pciDeviceList) {
		this.pciDeviceList = pciDeviceList;
	}
	

	/**
	 * The name "PCI0" with size 5 gives the bytes 0, '0', 'I', 'C', 'P'. Each char is cut to its
	 * low byte, null gives all zeros, and a name longer than size throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	public byte[ ] stringToByteArray( String name, int size){

		byte[ ] b = new byte[size];
		
		//store the characters in reverse order, starting at the last byte
		for(int i=0; name != null && i < name.length(); i++)
		{
			b[size-1] = (byte)name.charAt(i); 
			size--;
		}
		return b;
	}
	
	/**
	 * Fills a fixed area of seven 24-byte resources. Each comma-separated entry, with quotes
	 * stripped, is read as offset;type;base;length and written as type (4), offset (4), base (8)
	 * and length (8). An entry with fewer than four ';' parts throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void printPciFixedResources(PCIDevice pcidevice, PrintWriter fWriter){
		byte[ ] bytes = null;
		int length = 0;
		fWriter.printf(lce, "\n\t//FixedResource");
		
		String fixedResValue = pcidevice.getFixedResource();
		if(fixedResValue != null && !fixedResValue.isEmpty()){
		String list[] = fixedResValue.split(",");
		length = list.length;
			for(String fxdRes:list){
				fxdRes = SDLUtil.stripQuotes(fxdRes);
				String[] type = fxdRes.split(";");
				bytes = longToByteArray(PCIDevice.getResourceType(type[1]), 4);
				writeByteArray(fWriter, bytes, "\n\t", "Type Enum");
				bytes = hexStringToByteArray(type[0].trim());
				bytes = getExactByteArray(bytes, 4) ;
				writeByteArray(fWriter, bytes, "\n\t", "Offset");
				bytes = hexStringToByteArray(type[2].trim());
				bytes = getExactByteArray(bytes, 8) ;
				writeByteArray(fWriter, bytes, "\n\t", "Base");
				bytes = hexStringToByteArray(type[3].trim());
				bytes = getExactByteArray(bytes, 8) ;
				writeByteArray(fWriter, bytes, "\n\t", "Length");
			}
		}
		// length counts the entries written: two entries leave five 24-byte zero rows, keeping the
		// area at 168 bytes. With more than seven entries, every entry is written and no zero rows
		// are added.
		while(length++ <7){
			writeByteArray(fWriter, new byte[24], "\n\t", "");
		}
	}
	
	/**
	 * Parses entries as printPciFixedResources does, and also passes the offset with width 4 and
	 * the base and length with width 8 to validateTokenValue, naming the device, before summing
	 * them.
	 */
	public int getPciFixedResourceCheckSum(int checkSum, String fixedResValue, PCIDevice pciDevice){
		String list[] = fixedResValue.split(",");
		for(String fxdRes:list){
			fxdRes = SDLUtil.stripQuotes(fxdRes);
			String[] type = fxdRes.split(";");
			byte []bytes = longToByteArray(PCIDevice.getResourceType(type[1]), 4);
			checkSum = getSumOfByteArray(checkSum, bytes);
		
			validateTokenValue(SDLUtil.getNumLFromString(type[0].trim()), 4, pciDevice.getName(), "Fixedresource");
			bytes = hexStringToByteArray(type[0].trim());
			checkSum = getSumOfByteArray(checkSum, bytes);
		
			validateTokenValue(SDLUtil.getNumLFromString(type[2].trim()), 8, pciDevice.getName(), "Fixedresource");
			bytes = hexStringToByteArray(type[2].trim());
			checkSum = getSumOfByteArray(checkSum, bytes);
		
			validateTokenValue(SDLUtil.getNumLFromString(type[3].trim()), 8, pciDevice.getName(), "Fixedresource");
			bytes = hexStringToByteArray(type[3].trim());
			checkSum = getSumOfByteArray(checkSum, bytes);
		}
		return checkSum;
	}
	
	/**
	 * Writes seven 8-byte padding fields, 56 bytes: bus, IO16, IO32, MMIO32, MMIO32 prefetchable,
	 * MMIO64 and MMIO64 prefetchable. Bit 0x20000000 of the device flag selects the configured
	 * values.
	 */
	public void printPciResourcePadding(PCIDevice pcidevice, PrintWriter fWriter){
		byte[ ] bytes = null;
		if((pcidevice.getFlag() & 0x20000000)!=0){
		//BUSResourcePadding
		bytes = hexStringToByteArray(pcidevice.getBUSResourcePadding());
		bytes = getExactByteArray(bytes, 8) ;
		writeByteArray(fWriter, bytes, "\n\t", "BUSResourcePadding");
		//IO16ResourcePadding
		bytes = hexStringToByteArray(pcidevice.getIO16ResourcePadding());
		bytes = getExactByteArray(bytes, 8) ;
		writeByteArray(fWriter, bytes, "\n\t", "IO16ResourcePadding");
		//IO32ResourcePadding
		bytes = hexStringToByteArray(pcidevice.getIO32ResourcePadding());
		bytes = getExactByteArray(bytes, 8) ;
		writeByteArray(fWriter, bytes, "\n\t", "IO32ResourcePadding");
		//MMIO32ResourcePadding
		bytes = hexStringToByteArray(pcidevice.getMMIO32ResourcePadding());
		bytes = getExactByteArray(bytes, 8) ;
		writeByteArray(fWriter, bytes, "\n\t", "MMIO32ResourcePadding");
		//MMIO32PfResourcePadding
		bytes = hexStringToByteArray(pcidevice.getMMIO32PfResourcePadding());
		bytes = getExactByteArray(bytes, 8) ;
		writeByteArray(fWriter, bytes, "\n\t", "MMIO32PfResourcePadding");
		//MMIO64ResourcePadding
		bytes = hexStringToByteArray(pcidevice.getMMIO64ResourcePadding());
		bytes = getExactByteArray(bytes, 8) ;
		writeByteArray(fWriter, bytes, "\n\t", "MMIO64ResourcePadding");
		//MMIO64PfResourcePadding
		bytes = hexStringToByteArray(pcidevice.getMMIO64PfResourcePadding());
		bytes = getExactByteArray(bytes, 8) ;
		writeByteArray(fWriter, bytes, "\n\t", "MMIO64PfResourcePadding");
				}
		else{
			//BUSResourcePadding
			bytes = getExactByteArray(bytes, 8) ;
			writeByteArray(fWriter, bytes, "\n\t", "BUSResourcePadding");
			//IO16ResourcePadding
			bytes = getExactByteArray(bytes, 8) ;
			writeByteArray(fWriter, bytes, "\n\t", "IO16ResourcePadding");
			//IO32ResourcePadding
			bytes = getExactByteArray(bytes, 8) ;
			writeByteArray(fWriter, bytes, "\n\t", "IO32ResourcePadding");
			//MMIO32ResourcePadding
			bytes = getExactByteArray(bytes, 8) ;
			writeByteArray(fWriter, bytes, "\n\t", "MMIO32ResourcePadding");
			//MMIO32PfResourcePadding
			bytes = getExactByteArray(bytes, 8) ;
			writeByteArray(fWriter, bytes, "\n\t", "MMIO32PfResourcePadding");
			//MMIO64ResourcePadding
			bytes = getExactByteArray(bytes, 8) ;
			writeByteArray(fWriter, bytes, "\n\t", "MMIO64ResourcePadding");
			//MMIO64PfResourcePadding
			bytes = getExactByteArray(bytes, 8) ;
			writeByteArray(fWriter, bytes, "\n\t", "MMIO64PfResourcePadding");
		}
	}
	
	/**
	 * Prints the chipset specfic resources table to fWriter  
	 * 
	 * @param fWriter
	 */
	
	public boolean printChipsetResourceTable(PrintWriter fWriter) {
		
		// Each counted resource becomes base 8, length 8, type 4, attributes 8 and flag 8 bytes;
		// base and length pass through validateToken first.
		for(RSVChipset rsvChipset: aptioRepository.getRsvChipSet()){
			if(rsvChipset.getFlagOption(128)){
				continue;
			}
			fWriter.printf(lce, "\n\t//"+ rsvChipset.getName()+"\n");	
			writeByteArray(fWriter, longToByteArray(validateToken(rsvChipset.getBaseAddr(), "Base Address"),8), "\n\t", "Base Address");
			writeByteArray(fWriter, longToByteArray(validateToken(rsvChipset.getLength(), "Base Length"),8), "\n\t", "Base Length");
			writeByteArray(fWriter, longToByteArray(getTypeValue(rsvChipset.getType()) ,4), "\n\t", "Type");
			String sAttribute = rsvChipset.getAttributes();
			// Same -1 rule as in getTableCheckSum.
			if(rsvChipset.getAttributes().equalsIgnoreCase("-1")){
				sAttribute="0xffffffffffffffff";
			}
			byte bytes[] =hexStringToByteArray(sAttribute);
			bytes = getExactByteArray(bytes, 8) ;
			writeByteArray(fWriter, bytes, "\n\t", "Attributes");
			writeByteArray(fWriter, longToByteArray(rsvChipset.getRsvFlag(), 8),"\n\t", "Flag");
			
		}
		// Returns true whenever the loop finishes; failures surface only as exceptions.
		return true; 
	}
	
	/**
	 * Generates comment statement for chipset specfic resources table
	 * 
	 * @param fWriter
	 */
	public void printChipsetResourceComment(PrintWriter fWriter) {
		
		fWriter.printf(lce, "\n//typedef struct _AMI_SDL_CHIPSET_RESOURCE {\n");	
		fWriter.printf(lce, "//\tUINT64\t\t\tResBase;\t//Base Address\n");	
		fWriter.printf(lce, "//\tUINT64\t\t\tResLength;\t//Resource Length in bytes\n");	
		fWriter.printf(lce, "//\tEFI_GCD_MEMORY_TYPE\tResType;\t//Same as in PI 1.2 Spec Vol 2.\n");	
		fWriter.printf(lce, "//\tUINT64\t\t\tAttributes; //if this field == -1 IO; !=-1 MMIO;\n");	
		fWriter.printf(lce, "//\tUINT64\t\t\tSdlFlags;\t//TBD\n");
		fWriter.printf(lce, "//} AMI_SDL_CHIPSET_RESOURCE;\n\n");
		fWriter.printf(lce, "//------------------------------------------------\n");	
		fWriter.printf(lce, "//Chipset Specific resources table\n");	
		fWriter.printf(lce, "//AMI_SDL_CHIPSET_RESOURCE\tCspResources[]= \n");	
		fWriter.printf(lce, "//{\n");	
		fWriter.printf(lce, "//U64 ResBase\t|\tU64 ResLength\t|EFI_GCD_MEMORY_TYPE\t|\tU64 Attributes\t|\tU64 SdlFlags\n");
		
	}
	/**
     * 
     * returns value of Type String
     */
	public int getTypeValue(String type){
		// Returns the name's position in either row of the Type table, memory types first:
		// EfiGcdMemoryTypeSystemMemory gives 2, and EfiGcdIoTypeIo also gives 2. Null, empty or
		// unknown names give 0, the same as the first entry of each row.
		int typeValue = 0;
		if(type == null || type.isEmpty()){
			return typeValue;
		}
		
		for(int i=0; i<2; i++){
			for(int j=0; j<Type[i].length;j++){
				if(Type[i][j].equalsIgnoreCase(type.trim())){
					return j;
				}
			}
		}
		
		return typeValue;
	
	}

	public static long getAttributesValue(String attributes){
		// "-1" gives -1, and a '|' list ORs the values of the names it recognizes, ignoring the
		// others: "EFI_MEMORY_UC | EFI_MEMORY_WB" gives 0x1 | 0x8 = 0x9.
		long attributesValue = 0;
		if(attributes == null || attributes.isEmpty()){
			return attributesValue;
		}
		
		if(attributes.equals("-1")){
			attributesValue = -1;
		} else if(attributes.contains("|")) {
			String[] attributesList = attributes.split("\\|");
			for(int i=0; i< attributesList.length; i++){
				for(int j=0; j< Attributes.length; j++){
					if(Attributes[j][0].equalsIgnoreCase(attributesList[i].trim())){
						attributesValue = (attributesValue | SDLUtil.getNumLFromString(SDLUtil.stripQuotes(Attributes[j][1])));
						break;
					}
				}
			}
		}
		
		// A whole string equal to one name, ignoring case, replaces the result with that name's
		// value, so EFI_MEMORY_WB gives 8; a '|' list never equals a single name, so its OR result
		// is kept.
		for(int i=0; i< Attributes.length; i++){
			if(Attributes[i][0].equalsIgnoreCase(attributes)){
				attributesValue = SDLUtil.getNumLFromString(SDLUtil.stripQuotes(Attributes[i][1]));	
				return attributesValue;
				}
			}
		
		return attributesValue;
	}
	
	/**
	 * setPCIDeviceFlag calls this first, so flags from the previous device do not carry over.
	 */
	public void initializeFlag(){
		for(int i=0; i<flagValue.length; i++){
			flagValue[i] = 0;
		}
	}
	
	/**
	 * Returns the first device in the current list whose name equals name ignoring case, or null;
	 * indexOf then gives -1 for that null, which callers store as parent index 0.
	 */
	public PCIDevice findPciDevice(String name) {
		
		for(PCIDevice pciDevice:pciDeviceList){
			if(pciDevice.getName().equalsIgnoreCase(name)) {
					return pciDevice;
			}
		}
	
		return null;
	}
	
	public boolean produceVarStoreHeader(String filePath) {
		
		// Becomes false when any exception is caught; the last error code is then set to -1 and
		// the failure is logged.
		boolean status = true;
    	try {
    		FileWriter fouts = new FileWriter(filePath);
    		PrintWriter pciWriter = new PrintWriter(fouts);
    		createVarStoreHeaderContents(pciWriter, filePath);
    		pciWriter.flush();
    		pciWriter.close();
    	} catch (SDLProcessException e) {
    		ErrorHandler.getInstance().setLastErrorCode(-1);
    		sdlLogger.log(Level.SEVERE, "APTIO_V_PCI_SETUP_VAR file auto-generation failed!\n" + e.getFileName() + ": " + e.getMessage());
    		status = false;
    	} catch (Exception e) {
    		ErrorHandler.getInstance().setLastErrorCode(-1);
    		sdlLogger.log(Level.SEVERE, "APTIO_V_PCI_SETUP_VAR file auto-generation failed");
    		status = false;
    	}
    	
		return status;
	}

	private boolean createVarStoreHeaderContents(PrintWriter pciWriter, String filePath) throws IOException {
		
		outputFileHeader(pciWriter, "//");
		
		// The guard name is the file name part of the path, upper-cased, with dots turned into
		// underscores: PciVar.h gives PCIVAR_H, written as _PCIVAR_H_. A path without
		// File.separator uses the whole string.
		String fileName = filePath.substring(filePath.lastIndexOf(File.separator)+1).replace(".", "_").toUpperCase();
		pciWriter.printf(pciVarOutputHeader, fileName, fileName);
		
		// An empty device list yields a header holding only the guard and #endif.
		if(getPciDeviceList().size() > 0) {
			printVarStoreIDGenerationComments(pciWriter);
			printVarStoreData(pciWriter);
		}
		
		pciWriter.write("\n#endif\n");
		outputFileHeader(pciWriter, "//");
		
		return true;
	}
	
	/**
	 * Writes as comments the varstore id layout that printVarStoreData builds: a 12-bit device
	 * index, a 3-bit data type and a top bit that is always 1.
	 */
	private void printVarStoreIDGenerationComments(PrintWriter pciWriter) {
		String varstoreIdDefn = 
				  "\n//Definition of the UINT16 varstore id " +
				  "\n//typedef union { " +
				  "\n//\t UINT16       VAR_ID " + 
				  "\n//\t struct       _IdField {" +
				  "\n//\t\t UINT16            PciDeviceIndex           :12;" +
				  "\n//\t\t UINT16            DataType                 :3;" +
				  "\n//\t\t UINT16            Always1                  :1;" +
				  "\n//\t } _IdField;" +
				  "\n//} PCI_VAR_ID\n";
		
		pciWriter.write(varstoreIdDefn);
		
	}
	
	/**
	 * For each device with flag option 262144, the bit setPCIDeviceFlag reports as HasSetUp,
	 * declares four varstores: device settings, PCIe gen 1, PCIe gen 2 and hot plug. x is the
	 * device's position in the whole list, so ids and names match its table entry even when
	 * earlier devices are skipped.
	 */
	private void printVarStoreData(PrintWriter pciWriter) {

		for (int x = 0; x < getPciDeviceList().size(); x++) {
			PCIDevice pciDevice = getPciDeviceList().get(x);
			if(pciDevice.getFlagOption(262144)) {

				pciWriter.write("\n//********************************************************************");
				pciWriter.write("\n//PCIDevice[" + x + "]:" + pciDevice.getName() + "  (0x" + Integer.toHexString(x) + ")");
				
				//create first - pci settings variable data
				pciWriter.write("\n\t//PCI DEVICE Settings");
				pciWriter.write("\n\tvarstore PCI_DEVICE_SETUP_DATA,");

				// Id = data type << 12 | 0x8000 | index: index 5 gives 0x8005 here, then 0x9005,
				// 0xA005 and 0xB005 for the next three. An index of 4096 or more would overlap the
				// type bits.
				int varId = PCI_VAR_STORE_DATA_TYPE_DEVICE << 12 | 1 << 15 | x;
				pciWriter.write("\n\t\t varid = 0x" + Integer.toHexString(varId).toUpperCase() + ",");

				String varName = String.format(PCI_DEV_DEV_VAR_NAME_FORMAT, x);
				pciWriter.write("\n\t\t name = " + varName + ",");
				
				pciWriter.write("\n\t\t guid = PCI_VARSTORE_GUID;");
				
				//create second - pci express gen 1 settings variable data
				pciWriter.write("\n\t//PciExpress GEN 1  Settings");
				pciWriter.write("\n\tvarstore PCIE1_SETUP_DATA,");
				
				varId = PCI_VAR_STORE_DATA_TYPE_PCIE1 << 12 | 1 << 15 | x;
				pciWriter.write("\n\t\t varid = 0x" + Integer.toHexString(varId).toUpperCase() + ",");

				varName = String.format(PCI_DEV_PE1_VAR_NAME_FORMAT, x);
				pciWriter.write("\n\t\t name = " + varName + ",");
				
				pciWriter.write("\n\t\t guid = PCI_VARSTORE_GUID;");
				
				//create third - pci express gen 2 settings variable data
				pciWriter.write("\n\t//PciExpress GEN 2  Settings");
				pciWriter.write("\n\t varstore PCIE2_SETUP_DATA,");

				varId = PCI_VAR_STORE_DATA_TYPE_PCIE2 << 12 | 1 << 15 | x;
				pciWriter.write("\n\t\t varid = 0x" + Integer.toHexString(varId).toUpperCase() + ",");

				varName = String.format(PCI_DEV_PE2_VAR_NAME_FORMAT, x);
				pciWriter.write("\n\t\t name = " + varName + ",");
				
				pciWriter.write("\n\t\t guid = PCI_VARSTORE_GUID;");
				
				//create fourth - pci hot plug settings variable data
				pciWriter.write("\n\t//PCI Hot Plug Settings");
				pciWriter.write("\n\t varstore PCI_HP_SETUP_DATA,");

				varId = PCI_VAR_STORE_DATA_TYPE_HOTPL << 12 | 1 << 15 | x;
				pciWriter.write("\n\t\t varid = 0x" + Integer.toHexString(varId).toUpperCase() + ",");

				varName = String.format(PCI_DEV_HP_VAR_NAME_FORMAT, x);
				pciWriter.write("\n\t\t name = " + varName + ",");
				
				// Only the last guid line ends with a newline, which separates one device's block
				// from the next.
				pciWriter.write("\n\t\t guid = PCI_VARSTORE_GUID;\n");
			}
		}
	}
}
