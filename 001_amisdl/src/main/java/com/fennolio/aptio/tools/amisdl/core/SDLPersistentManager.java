/*
 * Writes the repository's objects back into one SDL text file. saveSDL opens the file under the
 * project root and calls one writer method per object kind in a fixed order, with that file's
 * recorded header and trailer comments around them. Each kind's method loops over its repository
 * list and keeps only objects whose SDL model child equals the current file name. For each such
 * object it writes a keyword line, indented key = value lines, and an End line followed by a blank
 * line. Shared helpers encode the values: strings in quotes, numbers as hex with a trailing h, and
 * flag bits as Yes/No mnemonics or enumerated keywords. The writer and file name fields are set by
 * saveSDL and used by every helper, so the save methods write to the file only during a saveSDL
 * call.
 */
package com.fennolio.aptio.tools.amisdl.core;

import com.fennolio.aptio.tools.amisdl.objects.BaseToken;
import com.fennolio.aptio.tools.amisdl.objects.DMALink;
import com.fennolio.aptio.tools.amisdl.objects.Elink;
import com.fennolio.aptio.tools.amisdl.objects.FDInfo;
import com.fennolio.aptio.tools.amisdl.objects.FFSFile;
import com.fennolio.aptio.tools.amisdl.objects.FVBlock;
import com.fennolio.aptio.tools.amisdl.objects.INFComponent;
import com.fennolio.aptio.tools.amisdl.objects.IOAPIC;
import com.fennolio.aptio.tools.amisdl.objects.IODevice;
import com.fennolio.aptio.tools.amisdl.objects.IRQlink;
import com.fennolio.aptio.tools.amisdl.objects.LDevice;
import com.fennolio.aptio.tools.amisdl.objects.LibraryMapping;
import com.fennolio.aptio.tools.amisdl.objects.Module;
import com.fennolio.aptio.tools.amisdl.objects.OutRegister;
import com.fennolio.aptio.tools.amisdl.objects.PCIDevice;
import com.fennolio.aptio.tools.amisdl.objects.PCIIntPin;
import com.fennolio.aptio.tools.amisdl.objects.Path;
import com.fennolio.aptio.tools.amisdl.objects.Pcd;
import com.fennolio.aptio.tools.amisdl.objects.Platform;
import com.fennolio.aptio.tools.amisdl.objects.RSVChipset;
import com.fennolio.aptio.tools.amisdl.objects.SDLComment;
import com.fennolio.aptio.tools.amisdl.objects.SIODevice;
import com.fennolio.aptio.tools.amisdl.objects.Segment;
import com.fennolio.aptio.tools.amisdl.objects.Token;
import com.fennolio.aptio.tools.amisdl.objects.TokenDependRule;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 * Holds no object data of its own: it reads everything from the repository it is given and keeps
 * only per-save state in its fields.
 */
public class SDLPersistentManager {
	
	/**
	 * Opened anew by each saveSDL call and shared by every save helper; a helper used before any
	 * saveSDL call finds it null.
	 */
	private PrintWriter writer = null;
	AptioRepository	aptioRepository = null;
	/**
	 * Name of the file being written; it is appended to the project root to form the path and also
	 * compared with each object's SDL model child to decide what goes into the file.
	 */
	String sdlFileName;
	
	/**
	 * Platform line separator, so output lines end with CRLF on Windows and LF elsewhere; every
	 * line written, including the End terminator, uses it.
	 */
	public final String newLine = System.getProperty ("line.separator");
	
	/**
	 * Terminator written after each object block, always followed by one blank line.
	 */
	public final String END_CHAR = "End";
	public static final String COMMA_CHAR = ",";
	
	public SDLPersistentManager (AptioRepository aptioRepository) {
		this.aptioRepository = aptioRepository;
	}
	
	/**
	 * Rewrites fileName under the project root with every repository object whose SDL model child
	 * equals fileName. Returns true once the file is written and closed, and false if it could not
	 * be opened, written or closed.
	 */
	public boolean saveSDL (String fileName){
		// Stored before any writing, because every save helper filters objects against this field.
		sdlFileName = fileName;
	    try {
	    		String filePath = aptioRepository.getProjectRoot();
	    		// Adds a separator only when the root lacks a trailing one, e.g. /proj plus
	    		// Board.sdl and /proj/ plus Board.sdl both give /proj/Board.sdl. An empty root
	    		// throws StringIndexOutOfBoundsException here, which none of the catch clauses
	    		// below handles.
	    		if(filePath.charAt(filePath.length() - 1) != File.separatorChar) {
	    			filePath += File.separator;
	    		}
	    		filePath += sdlFileName;
	    		File file = new File(filePath);
	    		// Tries to clear a read-only attribute so FileWriter can open the file; the result
	    		// of setWritable is not checked, so a failure shows up as the exception from
	    		// FileWriter.
	    		if(file != null && !file.canWrite()) {
	    			file.setWritable(true);
	    		}
	    		// Truncates any existing file, so the file ends up holding only what the calls
	    		// below write from the repository.
	    		FileWriter fw=new FileWriter(file);  
	    		
	        writer = new PrintWriter(fw);
	        
	        //write the leading SDL comment first
	        saveBegComment ();
	        // The call order below fixes the order of blocks in the file: all IRQLINK blocks
	        // first, then PCIDEVICE and so on down to Platform; within one kind, blocks follow the
	        // repository list order.
	        saveIrqLink();
	        savePCIDevice();
	        saveIODevice();
	        saveIOApic();
	        saveToken();
	        savePath();
	        saveModule();
	        saveElink();
	        saveOutputRegister();
	        saveSegment();
	        saveINFComponent();
	        saveLibraryMapping();
	        savePcd();
	        saveFDInfo();
	        saveFFSFile();
	        saveFVBlock();
	        saveSIODevice();
	        saveLDevice();
	        saveDMALink();
	        saveRSVChipset();
	        savePlatform();
	        saveEndComment ();
	        // Closing the PrintWriter also closes the FileWriter beneath it, so the following
	        // fw.close has no further effect.
	        writer.close();
	        fw.close();
	        // PrintWriter records write errors instead of throwing them, so checkError is how
	        // failures during the save calls become visible; it still reports them after close.
	        if (writer.checkError()) {
	        	SDLLogger.getInstance (aptioRepository).log (Level.SEVERE, "failed to write SDL content to \"" + sdlFileName+"\" file");
	        	return false;
	        }
	        return true;
	    } catch (FileNotFoundException e) {
	    	// FileWriter throws FileNotFoundException when the path cannot be opened for writing,
	    	// e.g. a directory or a file that is still read-only; this clause is checked before
	    	// the general IOException one.
	    	SDLLogger.getInstance (aptioRepository).log (Level.WARNING, "failed to update SDL content to \"" + sdlFileName+"\" file");
	    } catch (IOException e) {
	    	// Other I/O failures, such as one from closing the FileWriter, end here and the method
	    	// returns false.
	    	SDLLogger.getInstance (aptioRepository).log (Level.SEVERE, "IOException while saving SDL File!", e);
	    } finally {
	    	// Closes the writer on every exit path, including after an exception; closing a
	    	// PrintWriter that is already closed has no effect.
	    	if (writer != null) {
	    		writer.close();
	    	}
	    }
	    // Reached only after one of the exceptions above was caught and logged.
	    return false;
	}
	
	/**
	 * Writes every header comment recorded for this file, in list order, each followed by a
	 * separator; comments recorded for other files are skipped by name.
	 */
	private void saveBegComment(){
		for (SDLComment sdlComment : aptioRepository.getHeaderCommentsList()) {
			if (sdlComment.getSdlFileName().equals(sdlFileName)) {
		 		writer.write(sdlComment.getBegComment() + newLine);		
			}
		}		
	}
	
	/**
	 * Counterpart of saveBegComment for trailing comments, which are written after the last object
	 * block.
	 */
	private void saveEndComment(){
		for (SDLComment sdlComment : aptioRepository.getEndCommentsList()) {
			if (sdlComment.getSdlFileName().equals(sdlFileName)) {
		 		writer.write(sdlComment.getEndComment() + newLine);		
			}
		}		
	}
	
	/**
	 * Writes an object's stored comment text just above its keyword line. Whitespace-only text is
	 * dropped. One trailing \n is removed because newLine is appended, so "# note\n" becomes "#
	 * note" plus a single separator rather than leaving a blank line.
	 */
	private void saveComment(String comments){
		String tempString = comments;
		if (tempString.trim().length() > 0) {
			// Only a single \n is stripped; text ending in \r\n keeps its \r before the appended
			// separator.
			if(tempString.endsWith("\n")){
				tempString = tempString.substring(0, tempString.length()-1);
			}
			writer.write(tempString + newLine);
		}
	}
	
	/**
	 * Writes IOAPIC blocks. The isPciBus switch selects either the PCI device reference or the
	 * four numeric APIC fields, never both.
	 */
	private void saveIOApic(){
		for (IOAPIC ioApic : aptioRepository.getIoApics()) {
			if (sdlFileName.equals(ioApic.getSDLModel().getChild())) {
				saveComment(ioApic.getComments());
		 		writer.write("IOAPIC" + newLine);
		 		saveString ("Title",ioApic.getName());
				
				if (ioApic.isPciBus()) { //if true, only save PciBus data
					saveString ("PciDevRef", ioApic.getPciDevRef());
					
					// PciBus = Yes is written only when bit value 1 of the flag is also set, so
					// isPciBus being true does not by itself produce that line.
					saveMnemonic ("PciBus", ioApic.getFlag(), 1 );
				}
				else {
					// Each numeric field is left out when its value is Long.MAX_VALUE, which
					// saveNumber treats as unset.
					saveNumber("APICID", ioApic.getId());
					saveNumber("VectorBase", ioApic.getVectorBase());
					saveNumber("VectorRange", ioApic.getVectorRange());
					saveNumber("AddressBase", ioApic.getAddressBase());
				}
				
				//write dToken here!
				saveDToken(ioApic);
				
				// Disable and Lock follow the dependency tokens; Lock uses bit value 256, as it
				// does for every kind in this class.
				saveActiveMnemonic("Disable", ioApic.getFlag());
				saveMnemonic("Lock", ioApic.getFlag(), 256 );
						
		 		writer.write(END_CHAR + newLine + newLine);	
			}
		}
	}
	
	/**
	 * Writes IODEVICE blocks. WakeEnabled and PWRBwake are flag bits 16 and 2048; a flag of 2064
	 * (16+2048) writes both lines.
	 */
	private void saveIODevice(){
		for (IODevice ioDevice : aptioRepository.getIoDevices()) {
			if (sdlFileName.equals(ioDevice.getSDLModel().getChild())) {
				saveComment(ioDevice.getComments());
		 		writer.write( "IODEVICE" + newLine);

		 		saveString ("Name", ioDevice.getName());
		 		saveString ("ASMfile", ioDevice.getAsmFile());
				saveString ("ASLfile", ioDevice.getAslFile());
				saveString ("ASLdeviceName", ioDevice.getAslDevName());
				saveNumber("GPEbit", ioDevice.getGpe());
				saveNumber("SleepNum", ioDevice.getSleep());
				saveString ("Help", ioDevice.getHelp());
				
				saveMnemonic ("WakeEnabled", ioDevice.getFlag(), 16);
				saveMnemonic ("PWRBwake", ioDevice.getFlag(), 2048);
				
				saveDToken(ioDevice);
				// write Enabled/Disbale tag
				saveActiveMnemonic("Disable", ioDevice.getFlag());
				saveMnemonic ("Lock", ioDevice.getFlag(), 256 );
				
		 		writer.write(END_CHAR + newLine + newLine);	
			}
		}
	}
	
	/**
	 * Writes IRQLINK blocks, with key names taken from IRQlink constants. The interrupt type line
	 * is always written; with a flag of 0 it reads LevelLow.
	 */
	private void saveIrqLink(){
		for (IRQlink irqlink : aptioRepository.getIrqLinks()) {
			if (sdlFileName.equals(irqlink.getSDLModel().getChild())) {
				saveComment(irqlink.getComments());
		 		writer.write("IRQLINK" + newLine);

		 		saveString ("Name", irqlink.getName());
		 		saveNumber(IRQlink.OBJECT_REG, irqlink.getReg());
		 		// IrqList is written unquoted, exactly as its text stands, and left out when
		 		// blank.
		 		saveList(IRQlink.OBJECT_IRQLIST, irqlink.getIrqList());
		 		saveNumber(IRQlink.OBJECT_APICID, irqlink.getApicID());
		 		saveNumber(IRQlink.OBJECT_APICINP, irqlink.getApicInp());
				
				//write dToken here!
				saveDToken(irqlink);
				
				// write interrupt flag value
				saveIrqType (IRQlink.INTERRUPTTYPE_FLAG, irqlink.getFlag());
				
				saveMnemonic ("Lock", irqlink.getFlag(), 256 );
				//write Enabled/Disbale tag
				saveActiveMnemonic("Disable", irqlink.getFlag());
						
		 		writer.write(END_CHAR + newLine + newLine);	
			}
		}
	}
	
	/**
	 * Only the two lowest flag bits decide the keyword, and higher bits such as Lock (256) are
	 * masked off first. Flag 262 (256+4+2) masks to 2 and gives LevelLowEXT; flag 3 gives
	 * LevelHighEXT.
	 */
	private void saveIrqType(String objectName, int objectValue){
		writer.write(String.format("\t%s = ", objectName));

		// bit 0: level high, bit 1: extended type
		objectValue &= 3;

		if((objectValue & 2) == 2) {
			if((objectValue & 1) == 1)
			{
				writer.write("LevelHighEXT" + newLine);
			}
			else{
				writer.write("LevelLowEXT" + newLine);
			}
		}
		else if((objectValue & 1) == 1)
		{
			writer.write("LevelHigh" + newLine);
		}
		else{
			writer.write("LevelLow" + newLine);
		}
			
	}
	
	/**
	 * Writes PCIDEVICE blocks, the kind with the most keys. Numeric fields go through saveNumber
	 * and are skipped when unset. The flag word is decoded into DeviceType, PCIBusSize and one
	 * mnemonic per bit, and a second word, pciAttrFlag, carries UsedInEmulation.
	 */
	private void savePCIDevice(){
		for (PCIDevice pciDevice : aptioRepository.getPciDevices()) {
			if (sdlFileName.equals(pciDevice.getSDLModel().getChild())) {
				saveComment(pciDevice.getComments());
		 		writer.write("PCIDEVICE" + newLine);

		 		saveString ("Title", pciDevice.getName());
		 		saveString ("Parent", pciDevice.getParentName());
		 		saveString ("Attribute", pciDevice.getAttributes());
		 		saveNumber("Segment", pciDevice.getSegment());
		 		saveString("Dev_type", pciDevice.getDev_Type());
		 		saveNumber("Bus", pciDevice.getBusNum());
		 		saveNumber("Dev", pciDevice.getDevNum());
		 		saveNumber("Slot", pciDevice.getSlot());
		 		saveNumber("Fun", pciDevice.getFunNum());
		 		saveNumber("BridgeBusNum", pciDevice.getBridgeBusNum());


		 		saveNumber("GPEbit", pciDevice.getGPE());
		 		saveNumber("SleepNum", pciDevice.getSleep());
		 		saveString ("ASLfile", pciDevice.getAslFile());
				saveString ("ASLdeviceName", pciDevice.getAslDeviceName());
		 		saveString ("LinkDeviceName", pciDevice.getLinkDeviceName());
		 		saveString ("ROMFile", pciDevice.getROMFile());
		 		saveString ("ROMRegion", pciDevice.getROMRegion());
		 		saveString("Package", pciDevice.getsPkgName());
		 		saveNumber("DeviceID", pciDevice.getDeviceID());
		 		saveNumber("VendorID", pciDevice.getVendorID());
		 		
		 		// Each pin line is written only when that pin has PIC or APIC routing; see
		 		// saveIntPin.
		 		saveIntPin ("IntA", pciDevice.getIntA());
		 		saveIntPin ("IntB", pciDevice.getIntB());
		 		saveIntPin ("IntC", pciDevice.getIntC());
		 		saveIntPin ("IntD", pciDevice.getIntD());
		 		
		 		saveString ("UID", pciDevice.getUID());
				
				//write dToken here!
				saveDToken(pciDevice);
				
				// write Enabled/Disbale tag
				saveActiveMnemonic("Disable", pciDevice.getFlag());
				saveMnemonic ("Lock", pciDevice.getFlag(), 256 );
				
				
				
				// Create device type
				savePCIDevType("DeviceType", pciDevice.getFlag());
				saveBusSize (pciDevice.getFlag());
				
				saveMnemonic ("HotPlug", pciDevice.getFlag(), 4);
				saveMnemonic ("PCIBridge", pciDevice.getFlag(), 32);
				saveMnemonic ("LPCBridge", pciDevice.getFlag(), 64);
				saveMnemonic ("WakeEnabled", pciDevice.getFlag(), 16);
				saveMnemonic ("PWRBnotify", pciDevice.getFlag(), 2048);
				saveMnemonic ("OptionROM", pciDevice.getFlag(), 512);
				saveMnemonic ("CompressedROM", pciDevice.getFlag(), 1024);
				
				// ROMMain works the opposite way from the other mnemonics: a set bit 4096 writes
				// nothing and a clear bit writes No, so a flag of 0 writes ROMMain = No.
				if((pciDevice.getFlag() & 0x1000) != 4096) {
				
					writer.write("\tROMMain = No" + newLine);					
				}

				saveMnemonic ("ROMEbb", pciDevice.getFlag(), 8192);
				saveMnemonic ("ROMOpReg", pciDevice.getFlag(), 16384);
				saveMnemonic ("LinkDevice", pciDevice.getFlag(), 32768);
				saveMnemonic ("FixedBus", pciDevice.getFlag(), 65536);
				//Bit 17
				saveMnemonicForASLHotPlug ("NoAslHpCode", pciDevice.getFlag(), 131072);
				saveMnemonic ("HasSetUp", pciDevice.getFlag(), 262144);
				saveMnemonic ("Reserved", pciDevice.getFlag(), 524288);
				saveMnemonic ("Virtual", pciDevice.getFlag(), 1048576);
				// Bit 2097152 also makes saveBusSize write PCIBusSize = PCIX, so a PCI-X device
				// gets both lines.
				saveMnemonic ("PCIX", pciDevice.getFlag(), 2097152);
				saveMnemonic ("PCIExpress", pciDevice.getFlag(), 4194304);
				
				saveMnemonic ("Enforce", pciDevice.getFlag(), 1073741824);
				saveMnemonic ("ARI", pciDevice.getFlag(), 8388608);
				// Integer.MIN_VALUE is bit 31, the sign bit, so SuppressDeviceGeneration = Yes
				// goes with a negative flag value.
				saveMnemonic ("SuppressDeviceGeneration", pciDevice.getFlag(), Integer.MIN_VALUE);
				saveMnemonic ("IsUnicode", pciDevice.getFlag(), 16777216);
				saveMnemonic ("SmbiosStr", pciDevice.getFlag(), 33554432);
				saveMnemonic ("UefiRom", pciDevice.getFlag(), 67108864);
				saveMnemonic ("LegacyRom", pciDevice.getFlag(), 134217728);
				
				saveMnemonic ("FixedRes", pciDevice.getFlag(), 268435456);
				saveMnemonic ("ResPadding", pciDevice.getFlag(), 536870912);
				
				// Read from the separate attribute flag, where bit value 1 is unrelated to the
				// DeviceType bit of getFlag.
				saveMnemonic ("UsedInEmulation", pciDevice.getPciAttrFlag(), 1);
				
				saveString ("FixedResources", pciDevice.getFixedResource());
				saveString ("BusResPad", pciDevice.getBUSResourcePadding());
				saveString ("Io16ResPad", pciDevice.getIO16ResourcePadding());
				saveString ("Io32ResPad", pciDevice.getIO32ResourcePadding());
				saveString ("Mmio32ResPad", pciDevice.getMMIO32ResourcePadding());
				saveString ("Mmio32PfResPad", pciDevice.getMMIO32PfResourcePadding());
				saveString ("Mmio64ResPad", pciDevice.getMMIO64ResourcePadding());
				saveString ("Mmio64PfResPad", pciDevice.getMMIO64PfResourcePadding());
				saveString ("SubSysVenId", pciDevice.getSubSystemVendorId());
				saveString ("InitRoutine", pciDevice.getInitRoutine());
				
				saveString ("FFSFileName", pciDevice.getFFSFileName());
				saveString ("ROMSectionGuid", pciDevice.getSectionGuid()); 
				saveString ("SMBIOSString", pciDevice.getSMBIOSInfo());
				saveNumber("LinkDevID", pciDevice.getLinkDevID());
				saveNumber("LinkVenID", pciDevice.getLinkVenID());
				saveString ("ASL_PTS", pciDevice.getAslPts());
				saveString ("ASL_WAK", pciDevice.getAslWak());
				saveString ("ASL_PME", pciDevice.getAslPme());
				saveString ("Help", pciDevice.getHelp());
				

				
		 		writer.write(END_CHAR + newLine + newLine);	
			}
		}
	}
	
	/**
	 * Writes SIODEVICE blocks. StdSioType goes through saveString, so it appears as a quoted "Yes"
	 * when true and not at all when false, unlike the unquoted Yes of the flag mnemonics.
	 */
	private void saveSIODevice(){
		for (SIODevice sioDevice : aptioRepository.getSIODevices()) {
			if (sdlFileName.equals(sioDevice.getSDLModel().getChild())) {
				saveComment(sioDevice.getComments());
		 		writer.write("SIODEVICE" + newLine);

		 		saveString ("Name", sioDevice.getName());
		 		
		 		saveString ("Parent", sioDevice.getSioParent());
		 		saveNumber("IndexPort", sioDevice.getIndexPort());
		 		saveNumber("DataPort", sioDevice.getDataPort());
		 		if(sioDevice.isStdSioType()) {
			 		saveString ("StdSioType", "Yes");
		 		}
		 		saveNumber("DevSelReg", sioDevice.getDevSelReg());
		 		saveNumber("ActivateReg", sioDevice.getActivateReg());
		 		saveNumber("ActivateVal", sioDevice.getActivateVal());
		 		saveNumber("DeActivateVal", sioDevice.getDeActivateVal());
		 		
		 		saveNumber("BaseHiReg1", sioDevice.getBaseHiReg1());
		 		saveNumber("BaseLoReg1", sioDevice.getBaseLoReg1());
		 		saveNumber("BaseHiReg2", sioDevice.getBaseHiReg2());
		 		saveNumber("BaseLoReg2", sioDevice.getBaseLoReg2());
		 		
		 		saveNumber("Irq1Reg", sioDevice.getIrq1Reg());
		 		saveNumber("Irq2Reg", sioDevice.getIrq2Reg());
		 		
		 		saveNumber("Dma1Reg", sioDevice.getDma1Reg());
		 		saveNumber("Dma2Reg", sioDevice.getDma2Reg());
		 		
		 		saveString ("GblRegFlag", sioDevice.getGblRegFlag());
		 		saveString ("LocalRegFlag", sioDevice.getLocalRegFlag());
		 		saveString ("EnterConfig", sioDevice.getEnterConfig());
		 		saveString ("ExitConfig", sioDevice.getExitConfig());
		 		
		 		saveString ("SMBIOSStr", sioDevice.getSmbiosStr());
		 		
		 		saveString ("UID", sioDevice.getUID ());
		 		
		 		saveNumber("GPEbit", sioDevice.getGPE());
		 		saveNumber("SleepNum", sioDevice.getSleep());
		 		saveString ("ASLfile", sioDevice.getAslFile());
				saveString ("ASLdeviceName", sioDevice.getAslDeviceName());	 
				saveString ("ASL_PTS", sioDevice.getAslPts());
				saveString ("ASL_WAK", sioDevice.getAslWak());
				saveString ("ASL_PME", sioDevice.getAslPme());
				
				// Bit values come from SIODevice constants, not literals as in the other kinds.
				saveMnemonic ("PWRBnotify", sioDevice.getFlag(), SIODevice.nPWRBNotify);
				saveMnemonic ("WakeEnabled", sioDevice.getFlag(), SIODevice.nWakeEnabled);
				
				
				
				
				saveDToken(sioDevice);
				
				// write Enabled/Disbale tag
				saveActiveMnemonic("Disable", sioDevice.getFlag());
				
				saveString ("Help", sioDevice.getHelp());
		 		writer.write(END_CHAR + newLine + newLine);	
			}
		}
	}
	
	/**
	 * Bit value 1 selects OnBoard and a clear bit selects Slot; flag 0x21 masks to 1 and writes
	 * DeviceType = OnBoard. The parameter is a copy, so masking leaves the caller's flag
	 * unchanged.
	 */
	private void savePCIDevType(String objectName, int flag){
		String tempString;
		flag &= 1;
		
		if(flag == 1)
		{
			tempString = String.format("\t%s = OnBoard",objectName);	
		}
		else{
			tempString = String.format("\t%s = Slot",objectName);
		}
		writer.write(tempString + newLine);
	}
	
	/**
	 * PCIX takes precedence over the width bit, so flag 0x200002 writes PCIX, not 64bit. Without
	 * the PCIX bit, bit value 2 picks 64bit over 32bit, so exactly one line is always written.
	 */
	private void saveBusSize(int flag){
		
		if((flag & 0x200000) == 2097152)
		{
			writer.write("\tPCIBusSize = PCIX" + newLine);
		}
		else
		{ 
			//Now Check for 32 or 64 bit
			if((flag & 2) == 0)
			{
				writer.write("\tPCIBusSize = 32bit" + newLine);	
			}
			else if((flag & 2) == 2)
			{
				writer.write("\tPCIBusSize = 64bit" + newLine);		
			}			
		}
	}
	
	/**
	 * A null pin writes nothing. Otherwise the line has a PIC part and an APIC part separated by
	 * "; ", each being either a fixed number in decimal or a link name, and a fixed number wins
	 * over a link. PIC fixed at 11 with APIC link LNKA gives IntA = , a tab, then 11; LNKA.
	 */
	private void saveIntPin(String objectName, PCIIntPin pin) {
		if (pin != null)  {
			if (!pin.isPicFixed()  && 
				(pin.getPicLnk() == null || 
				pin.getPicLnk().length() == 0) && 
				!pin.isApicFixed() && 
				(pin.getApicLink() == null || 
				pin.getApicLink().length() == 0)) {
				// Pins with neither fixed numbers nor link names are left out entirely instead of
				// being written with an empty value.
				return;
			}
			writer.write(String.format("\t%s = ",objectName));
			
			//write first part i.e pic data
			if (pin.isPicFixed()) {
				writer.write(String.format("\t%d", pin.getPic()));
			}
			else if (pin.getPicLnk() != null && pin.getPicLnk().length() !=0){
				// %4s right-aligns a link name in at least four characters, so LNK gains one
				// leading space; longer names are not cut.
				writer.write(String.format("\t%4s", pin.getPicLnk()));
			}
			
			//write second part i.e apic data
			if (pin.isApicFixed()) {
				// When only the APIC side is set, the value after the tab begins directly with the
				// semicolon.
				writer.write(String.format("; %d", pin.getApic()));
			}
			else if (pin.getApicLink() != null && pin.getApicLink().length() !=0){
				writer.write(String.format("; %4s", pin.getApicLink()));
			}
			
			writer.write(newLine);
		}
	}
	
	/**
	 * Writes OUTPUTREGISTER blocks. Flag bits 1 and 2 are decoded only for two register names,
	 * matched without regard to case, so bit 1 becomes Suppress_GPE on one register and writes
	 * nothing on any other.
	 */
	private void saveOutputRegister(){
		for (OutRegister outregister : aptioRepository.getOutRegisters()) {
			if (sdlFileName.equals(outregister.getSDLModel().getChild())) {
				saveComment(outregister.getComments());
		 		writer.write("OUTPUTREGISTER" + newLine);

		 		saveString ("Name", outregister.getName());
		 		saveString ("Help", outregister.getHelp());
		 		saveString ("Path", outregister.getPath());
		 		saveString ("File", outregister.getFile());
		 		saveString ("Template", outregister.getTemplateFile());

				//write dToken here!
				saveDToken(outregister);
				saveActiveMnemonic("Disable", outregister.getFlag());
				saveMnemonic ("Lock", outregister.getFlag(), 256 );
				if (outregister.getName().equalsIgnoreCase("APTIO_V_PCI_TREE_ASL")) {
					saveMnemonic ("Suppress_GPE", outregister.getFlag(), 1 );
				}
				if (outregister.getName().equalsIgnoreCase("MODULE_MAK")) {
					saveMnemonic ("GCC_Compatible", outregister.getFlag(), 2 );
				}
				
				saveString ("Arch", outregister.getSupported_Arcs());
				
		 		writer.write(END_CHAR + newLine + newLine);	
			}
		}
	}
	
	/**
	 * Writes PATH blocks; Help comes before the dependency tokens, and Disable and Lock follow
	 * them.
	 */
	private void savePath(){
		for (Path path : aptioRepository.getPaths()) {
			if (sdlFileName.equals(path.getSDLModel().getChild())) {
				saveComment(path.getComments());
		 		writer.write("PATH" + newLine);

		 		saveString ("Name", path.getName());
		 		saveString (Path.PATHOBJ_PATH, path.getPath());
		 		saveString ("Help", path.getHelp());
		 		
				//write dToken here!
				saveDToken(path);				
				saveActiveMnemonic("Disable", path.getFlag());
				saveMnemonic ("Lock", path.getFlag(), 256 );
				
		 		writer.write(END_CHAR + newLine + newLine);	
			}
		}
	}
	
	/**
	 * Writes MODULE blocks, which have no Name key; the path and file keys come from Module
	 * constants.
	 */
	private void saveModule(){
		for (Module module : aptioRepository.getModules()) {
			if (sdlFileName.equals(module.getSDLModel().getChild())) {
				saveComment(module.getComments());
		 		writer.write("MODULE" + newLine);

		 		saveString ("Help", module.getHelp());
		 		saveString (Module.MODULE_PATH, module.getPath());
		 		saveString (Module.MODULE_FILE, module.getFile());
		 		
				//write dToken here!
				saveDToken(module);				
				saveActiveMnemonic("Disable", module.getFlag());
				saveMnemonic ("Lock", module.getFlag(), 256 );
				
		 		writer.write(END_CHAR + newLine + newLine);	
			}
		}
	}
	
	/**
	 * Writes SEGMENT blocks. Only segments marked found that have an SDL model with a non-null
	 * child are considered; any other segment is skipped. Lock is written before Disable here.
	 */
	private void saveSegment(){
		for (Segment segment : aptioRepository.getSegments()) {
			if (segment.isFound() && segment.getSDLModel() != null && 
					segment.getSDLModel().getChild() != null && 
					sdlFileName.equals(segment.getSDLModel().getChild())) {
				
				saveComment(segment.getComments());
		 		writer.write("SEGMENT" + newLine);
		 		saveString ("Name", segment.getName());	 	 		
		 		saveString ("Format", segment.getFormat());
		 		saveString ("Help", segment.getHelp());				
				saveDToken(segment);	
				saveMnemonic ("Lock", segment.getFlag(), 256 );
				saveActiveMnemonic("Disable", segment.getFlag());				
				
		 		writer.write(END_CHAR + newLine + newLine);	
			}
		}
	}
	
	private void saveElink(){
		for (Elink elink : aptioRepository.getELinks()) {
			// In addition to matching the file name, an elink must be marked found to be written.
			if (elink.isFound() && sdlFileName.equals(elink.getSDLModel().getChild())) {
				saveComment(elink.getComments());
		 		writer.write("ELINK" + newLine);

		 		saveString ("Name", elink.getName());
		 		saveString ("Segment", elink.getSegmentName());
		 		saveString ("Parent", elink.getParent());
		 		saveNumber("ProcID", elink.getProcID());
		 		
		 		long priority = -1;
		 		
		 		// Long.MAX_VALUE marks an unset priority. A set priority is written in decimal,
		 		// unlike saveNumber's hex, so 5 gives Priority  = 5.
		 		if(elink.getPriority() != Long.MAX_VALUE) {
		 			
		 			priority = elink.getPriority();
		 			
		 			writer.write(String.format("\t%s  = %d", "Priority", priority)
		 					+ newLine);
		 		}
		 		
		 		saveString ("Help", elink.getHelp());
		 		saveString ("mSTART", elink.getMStart());
		 		saveString ("mBODY", elink.getMBody());
		 		saveString ("mEND", elink.getMEnd());
		 		saveString ("mEXTERN", elink.getMExtern());
		 		saveString ("SrcFile", elink.getSrcFile());
		 		saveString ("Type", elink.getType());
		 		
		 		saveString ("Arch", elink.getSupported_Arcs());
		 		saveString ("ModuleTypes", elink.getSupported_Types());
				
				//write dToken here!
				saveDToken(elink);	
				saveActiveMnemonic("Disable", elink.getFlag());
				saveMnemonic ("Lock", elink.getFlag(), 256 );
				
				// Save the invokation order for elinks
				saveElinkInvoke(elink.getFlag());
				// Output targets are separate bits: 16 BOOT, 32 POST, 64 ALT, 1024 C, 2048 FDF,
				// 4096 DSC, with DSC written before FDF.
				saveMnemonic ("OutBOOT", elink.getFlag(), 16 );
				saveMnemonic ("OutPOST", elink.getFlag(), 32 );
				saveMnemonic ("OutALT", elink.getFlag(), 64 );
				
				saveMnemonic ("OutC", elink.getFlag(), 1024 );
				saveMnemonic ("OutDSC", elink.getFlag(), 4096 );
				saveMnemonic ("OutFDF", elink.getFlag(), 2048 );
				
				// Save overriding component
				saveString ("Override", elink.getOverridingComponent());
				if((elink.getCustomTarget() != null) && (!elink.getCustomTarget().isEmpty())){
					saveString("Target", elink.getCustomTarget());					
				}
		 		writer.write(END_CHAR + newLine + newLine);	
			}
		}
	}
	
	/**
	 * Maps the two low flag bits to one of four keywords: 3 TableFunction, 1 BeforeParent, 2
	 * AfterParent, 0 ReplaceParent. Flag 0x111 (Lock 256 plus 16 plus 1) masks to 1 and writes
	 * BeforeParent.
	 */
	private void saveElinkInvoke(int flag){
		flag &= 3;
		if(flag == 3) {
			
			writer.write("\tInvokeOrder = TableFunction" + newLine);
		}
		else if(flag == 1)
		{
			writer.write("\tInvokeOrder = BeforeParent" + newLine);
		}
		else if(flag == 2)
		{
			writer.write("\tInvokeOrder = AfterParent" + newLine);
		}
		else
		{
			writer.write("\tInvokeOrder = ReplaceParent" + newLine);
		}
	}
	
	/**
	 * Writes TOKEN blocks, and unlike most kinds the dependency tokens come last, after Range and
	 * Section. Target bits are 16 EQU, 32 MAK, 64 H, 1024 ASL, 2048 DSC and 4096 FDF, and 4 marks
	 * Master, while saveTokenType reads bits 1, 2 and 512. The method is public, but it writes
	 * through the writer and file name that saveSDL sets.
	 */
	public void saveToken() {
		for (Token model : aptioRepository.getTokens()) {
			if (sdlFileName.equals(model.getSDLModel().getChild())) {
				saveComment(model.getComments());
		 		writer.write("TOKEN" + newLine);

		 		saveString ("Name", model.getName());
		 		
		 		int i= model.getFlag();
		 		
		 		String temp = "";
		 		// The assignment inside the condition reuses temp for each optional field; a null
		 		// or empty value writes no line.
		 		if((temp = model.getValue()) != null && temp.length() != 0){
		 			saveString ("Value", temp);
		 		}
		 		
		 		if((temp = model.getHelp()) != null && temp.length() != 0){
		 			saveString ("Help", temp);	
		 		}
		 		
		 		saveTokenType("TokenType", i);
		 		
		 		saveMnemonic ("TargetEQU", i, 16);
		 		saveMnemonic ("TargetMAK", i, 32);
				saveMnemonic ("TargetASL", i, 1024);
				saveMnemonic ("TargetDSC", i, 2048);
				saveMnemonic ("TargetFDF", i, 4096);
				saveMnemonic ("TargetH", i, 64);
				saveMnemonic("Lock", i, 256);
				saveMnemonic("Master", i, 4);
				saveActiveMnemonic("Disable", i);
				
				if((temp = model.getRange()) != null && temp.length() != 0){
					saveString("Range", temp);
				}
				if((temp = model.getSection()) != null && temp.length() != 0){
					saveString("Section", temp);
				}
			
				
		 		//write dToken here!
				saveDToken(model);				
		 		
		 		writer.write(END_CHAR + newLine + newLine);	
			}
		}
	}
	
	/**
	 * Writes INFComponent blocks. Flag bits 1 PreProcess, 2 EDK_Module and 4 Skip_Packaging are
	 * placed among the string keys in the fixed order below, and Lock comes before the dependency
	 * tokens.
	 */
	private void saveINFComponent(){
		for (INFComponent infComponent : aptioRepository.getInfComponent()) {
			if (sdlFileName.equals(infComponent.getSDLModel().getChild())) {
				saveComment(infComponent.getComments());
		 		writer.write("INFComponent" + newLine);

		 		saveString ("Name", infComponent.getName());
		 		saveString ("File", infComponent.getFile_Name());
		 		saveString ("Package", infComponent.getPackage());
		 		saveMnemonic ("PreProcess", infComponent.getFlag(), 1);
		 		saveString ("Arch", infComponent.getSupported_Arcs());
		 		saveString ("ModuleTypes", infComponent.getSupported_Types());
		 		saveMnemonic ("EDK_Module",infComponent.getFlag(),2);
		 		saveString ("Src_Override_Path", infComponent.getSrc_Override_Path());
		 		saveString ("Path", infComponent.getPath());
		 		saveString ("Help", infComponent.getHelp());
		 		saveMnemonic ("Lock", infComponent.getFlag(), 256 );
		 		
				//write dToken here!
				saveDToken(infComponent);		
				
				saveActiveMnemonic("Disable", infComponent.getFlag());
				saveMnemonic ("Skip_Packaging", infComponent.getFlag(), 4);
				
		 		writer.write(END_CHAR + newLine + newLine);	
			}
		}
	}
	
	private void saveLibraryMapping(){
		for (LibraryMapping libraryMapping : aptioRepository.getLibraryMappings()) {
			if (sdlFileName.equals(libraryMapping.getSDLModel().getChild())) {
				saveComment(libraryMapping.getComments());
		 		// The object's name is written under the Class key, and its instance name under
		 		// Instance.
		 		writer.write("LibraryMapping" + newLine);

		 		saveString ("Class", libraryMapping.getName());
		 		saveString ("Instance", libraryMapping.getInstanceName());
		 		saveString ("Arch", libraryMapping.getSupported_Arcs());
		 		saveString ("ModuleTypes", libraryMapping.getSupported_Types());
		 		saveString ("Override", libraryMapping.getOverridingComponent());
		 		saveString ("Help", libraryMapping.getHelp());
		 		saveMnemonic ("Lock", libraryMapping.getFlag(), 256);

				//write dToken here!
				saveDToken(libraryMapping);				
				saveActiveMnemonic("Disable", libraryMapping.getFlag());
				
		 		writer.write(END_CHAR + newLine + newLine);	
			}
		}
	}
	
	/**
	 * Writes FD_INFO blocks. Size, block size, address and erase polarity are strings, so they are
	 * quoted as given rather than reformatted as hex. This kind has no Lock line.
	 */
	private void saveFDInfo(){
		for (FDInfo fdInfo : aptioRepository.getFDInfo()) {
			if (sdlFileName.equals(fdInfo.getSDLModel().getChild())) {
				saveComment(fdInfo.getComments());
		 		writer.write("FD_INFO" + newLine);
		 		
		 		saveString ("Name", fdInfo.getName());
		 		saveString (FDInfo.FD_SIZE, fdInfo.getSize());
		 		saveString (FDInfo.BLOCKSIZE, fdInfo.getBlockSize());
		 		saveString (FDInfo.ADDRESS, fdInfo.getAddress());
		 		saveString (FDInfo.ERASE_POLARITY, fdInfo.getErasePolarity());
		 		
		 		//write dToken here!
				saveDToken(fdInfo);			
				
				saveString ("Help", fdInfo.getHelp());
				saveActiveMnemonic("Disable", fdInfo.getFlag());
				
		 		writer.write(END_CHAR + newLine + newLine);	
			}
		}
	}
	
	private void saveFFSFile(){
		for (FFSFile ffsFile : aptioRepository.getFfsFiles()) {
			if (sdlFileName.equals(ffsFile.getSDLModel().getChild())) {
				// Reset for each FFS file, so exclusion names never carry over from one block to
				// the next.
				String fdArea = "";
				saveComment(ffsFile.getComments());
		 		writer.write("FFS_FILE" + newLine);
		 		saveString ("Name", ffsFile.getName());
		 		saveString ("FD_AREA", ffsFile.getFvBlockName());
		 		saveString ("Module_Type", ffsFile.getModuleType());
		 		saveString ("INFComponent", ffsFile.getInfComponent());
                saveString ("Index", ffsFile.getIndexString());
                saveString ("Apriori_Index", ffsFile.getAprioriIndex());
                if((ffsFile.getExcludeFDAreaList() != null) && (!ffsFile.getExcludeFDAreaList().isEmpty()))
                {
                       // Joins the exclusion names with single spaces and trims the trailing one,
                       // so [AreaA, AreaB] becomes "AreaA AreaB".
                       for(String fdAreaList: ffsFile.getExcludeFDAreaList())
                       {
                              fdArea = fdArea + fdAreaList + " ";
                       }
                       saveString ("EXCLUDE", fdArea.trim());
                }
                saveString ("Address",ffsFile.getAddress());
                saveString ("Rule_Override",ffsFile.getRuleOverride());
                saveString ("Version",ffsFile.getVersion());

                // Bit value 1 marks a hole: Hole_Flag is then written in decimal as 1 and
                // Hole_Size in hex. Both lines are left out when the bit is clear.
                if((ffsFile.getFlag() & 1) == 1){
                       saveNumberFlag ("Hole_Flag", (ffsFile.getFlag() & 1));
                       saveNumber("Hole_Size", ffsFile.getHoleSize());
                }
                saveString ("UI_Text", ffsFile.getUiText());
                saveString ("RelocFlags", ffsFile.getRelocFlags());
                saveString ("FILE_Stmt", ffsFile.getFileStmt());
                saveString ("OpRom", ffsFile.getOpRom());
                saveString ("Guid", ffsFile.getGuid());
                //write dToken here!
				saveDToken(ffsFile);
				saveString ("Help", ffsFile.getHelp());
				saveActiveMnemonic("Disable", ffsFile.getFlag());
				
		 		writer.write(END_CHAR + newLine + newLine);	
			}
		}
	}
	
	/**
	 * Writes FD_AREA blocks. TYPE is always written, and since the bit checks run upward from 4096
	 * the lowest set type bit wins: flag 0x3000 writes FV, and a flag with none of 0x1000 to
	 * 0x8000 set writes RAW.
	 */
	private void saveFVBlock(){
		for (FVBlock fvBlock : aptioRepository.getFvBlocks()) {
			if (sdlFileName.equals(fvBlock.getSDLModel().getChild())) {
				saveComment(fvBlock.getComments());
		 		writer.write("FD_AREA" + newLine);
		 		saveString ("Name", fvBlock.getName());
		 		//Flag selects the type; with no type flag set, RAW is written
				if((fvBlock.getFlag() & 0x1000) == 4096){
					saveString ("TYPE", "FV");
				}
				else if((fvBlock.getFlag() & 0x2000) == 8192){
					saveString ("TYPE", "StandAlone");
				}
				else if((fvBlock.getFlag() & 0x4000) == 16384){
					saveString ("TYPE", "Data");
				}
				else if((fvBlock.getFlag() & 0x8000) == 32768){
					saveString ("TYPE", "File");
				}
				else{
					saveString ("TYPE", "RAW");
				} 
		 		
		 		saveString ("FD_INFO", fvBlock.getFdInfo());
		 		saveString ("Offset", fvBlock.getOffset());
		 		saveString ("Size", fvBlock.getSize());
		 		// Layout_Attribute is left out when zero, while Attributes is written whenever it
		 		// was specified, even as 0x0. Both use lowercase hex with a 0x prefix inside
		 		// quotes.
		 		if(fvBlock.getLayoutAttributeFlag() != 0){
		 			saveString ("Layout_Attribute", String.format("0x%x", fvBlock.getLayoutAttributeFlag()));
		 		}
		 		if(fvBlock.isAttrSpecified()){
		 			saveString ("Attributes", String.format("0x%x", fvBlock.getAttributesFlag()));
		 		}
		 		saveString ("Alignment", fvBlock.getAlignment());
		 		
		 		// REF_FD_AREA depends on the isRefFDArea switch, not only on the name being
		 		// non-empty.
		 		if(fvBlock.getIsRefFDArea()){
		 			saveString ("REF_FD_AREA", fvBlock.getReferredFDArea());
		 		}
		 		saveString ("Index", fvBlock.getIndexString());
		 		saveString ("Address", fvBlock.getAddress());
		 		saveString ("Guid", fvBlock.getGuid());
		 		saveString ("FFS_Guid", fvBlock.getFFSGuid());
		 		saveString ("Ext_Header_Info", fvBlock.getExtHeaderInfo());
		 		saveString ("File", fvBlock.getFile());

		 		//write dToken here!
				saveDToken(fvBlock);			
				saveString ("Help", fvBlock.getHelp());
				saveActiveMnemonic("Disable", fvBlock.getFlag());
				
		 		writer.write(END_CHAR + newLine + newLine);	
			}
		}
	}
	
	/**
	 * Writes PcdMapping blocks. PcdType and DataType are derived from the PCD's predicates, Offset
	 * and Length are numeric, and the other values are quoted strings. The supported-types value
	 * is written under SkuId.
	 */
	private void savePcd(){
		for (Pcd pcd : aptioRepository.getPcd()) {
			if (sdlFileName.equals(pcd.getSDLModel().getChild())) {
				saveComment(pcd.getComments());
		 		writer.write("PcdMapping" + newLine);

		 		saveString ("Name", pcd.getName());
		 		saveString ("GuidSpace", pcd.getGuid());	 	
		 		savePcdType(pcd);	
		 		savePcdDataType(pcd);
		 		saveString ("Value", pcd.getValue());
		 		
		 		saveString ("Arch", pcd.getSupported_Arcs());
		 		saveString ("SkuId", pcd.getSupported_Types());
		 		saveString ("Override", pcd.getOverride());
		 		
		 		saveString ("VarName", pcd.getVariableName());
		 		saveString ("VarGuid", pcd.getVariableGuid());
		 		saveNumber("Offset", pcd.getOffset());
		 		saveNumber("Length", pcd.getLength());
		 		saveString ("Default", pcd.getDefaultValue());
		 		saveString ("Section", pcd.getSection());

		 		saveString ("Help", pcd.getHelp());
		 		saveMnemonic ("Lock", pcd.getFlag(), 256 );

		 		saveMnemonic ("TargetDSC", pcd.getFlag(), 2048);
		 		saveMnemonic ("TargetFDF", pcd.getFlag(), 4096);
		 		
				//write dToken here!
				saveDToken(pcd);
				saveActiveMnemonic("Disable", pcd.getFlag());
						
		 		writer.write(END_CHAR + newLine + newLine);	
			}
		}
	}
	
	/**
	 * Tests the type predicates in a fixed order and writes only the first match; when none holds,
	 * no PcdType line is written. The dynamic names are built from two parts, so PcdsDynamicEx
	 * plus Hii gives PcdsDynamicExHii.
	 */
	private void savePcdType (Pcd pcd) {
		if (pcd.isPcdTypeFeature()) {
			saveString ("PcdType", "PcdsFeatureFlag");		
		}
		else if (pcd.isPcdTypeFixed()) {
			saveString ("PcdType", "PcdsFixedAtBuild");
		}
		else if (pcd.isPcdTypePatchable()) {
				saveString ("PcdType", "PcdsPatchableInModule");
		}
		else if (pcd.isPcdTypeDynamicDefault()) {
			saveString ("PcdType", String.format("%s%s", "PcdsDynamic", "Default"));
		}
		else if (pcd.isPcdTypeDynamicHii()) {
			saveString ("PcdType", String.format("%s%s", "PcdsDynamic", "Hii"));
		}
		else if (pcd.isPcdTypeDynamicVpd()) {
			saveString ("PcdType", String.format("%s%s", "PcdsDynamic", "Vpd"));
		}
		else if (pcd.isPcdTypeDynamicExDefault()) {
			saveString ("PcdType", String.format("%s%s", "PcdsDynamicEx", "Default"));
		}
		else if (pcd.isPcdTypeDynamicExHii()) {
			saveString ("PcdType", String.format("%s%s", "PcdsDynamicEx", "Hii"));
		}
		else if (pcd.isPcdTypeDynamicExVpd()) {
			saveString ("PcdType", String.format("%s%s", "PcdsDynamicEx", "Vpd"));
		}
	}
	
	/**
	 * Follows the same first-match rule as savePcdType, and writes no DataType line when no
	 * predicate holds.
	 */
	private void savePcdDataType (Pcd pcd) {
		if (pcd.isDataTypeBoolean()) {
			saveString ("DataType", "Boolean");		
		}
		else if (pcd.isDataTypeSize8()) {
			saveString ("DataType", "Uint8");		
		}
		else if (pcd.isDataTypeSize16()) {
			saveString ("DataType", "Uint16");	
		}
		else if (pcd.isDataTypeSize32()) {
			saveString ("DataType", "Uint32");	
		}
		else if (pcd.isDataTypeSize64()) {
			saveString ("DataType", "Uint64");	
		}
		else if (pcd.isDataTypePointer()) {
			saveString ("DataType", "Pointer");		
		}
	}
	
	/**
	 * Only bits 1, 2 and 512 (mask 0x203) select the type: 0 Boolean, 1 Integer, 2 Expression, 512
	 * Integer64, and any other combination File. Flag 0x111 masks to 1 and gives Integer; flag
	 * 0x303 masks to 0x203 and gives File. The key written is always TokenType.
	 */
	private void saveTokenType(String ObjectName, int flagValue){
		flagValue &= 0x203;
		
		
		if(flagValue == 1)
		{
			writer.write("\tTokenType = Integer" + newLine);
		}
		else if(flagValue == 512)
		{
			writer.write("\tTokenType = Integer64" + newLine);
		}
		else if (flagValue == 0) {
			writer.write("\tTokenType = Boolean" + newLine);
		}
		else if (flagValue == 2) {
			writer.write("\tTokenType = Expression" + newLine);
		}
		else{
			writer.write("\tTokenType = File" + newLine);
		}
	}
	
	/**
	 * Writes the value unquoted, as raw list text, and skips null or whitespace-only values.
	 * saveString, by contrast, skips only empty values and quotes what it writes.
	 */
	private void saveList(String objectName, String objectValue) {
	
		String tempString;
		if (objectValue != null && objectValue.trim().length() != 0) {
			tempString = String.format("\t%s  = %s", objectName, objectValue);	
			writer.write(tempString + newLine);
		}		
	}
	
	/**
	 * Writes the quoted value in every case, so an empty string gives Key  = "" and a null value
	 * is formatted as the text null.
	 */
	private void saveEmptyString (String objectName, String objectValue){
		
		String tempString;
		tempString = String.format("\t%s  = \"%s\"", objectName, objectValue);
		writer.write(tempString + newLine);	
		
	}
	
	/**
	 * Null and empty values write nothing, so absent keys are simply left out of the block. A
	 * value containing a double quote is wrapped in single quotes instead: the value say "hi" is
	 * written as 'say "hi"'. The value itself is not escaped.
	 */
	private void saveString (String objectName, String objectValue){
		
		String tempString;
		if(objectValue != null && objectValue.length() != 0)
		{
			if(objectValue.indexOf("\"") != -1)
			{
				tempString = String.format("\t%s  = '%s'", objectName, objectValue);		
			}
			else{
				tempString = String.format("\t%s  = \"%s\"", objectName, objectValue);
			}
				
			writer.write(tempString + newLine);
		}
	}
	
	/**
	 * Writes decimal in every case, unlike saveNumber, which writes hex and skips Long.MAX_VALUE.
	 */
	private void saveNumberFlag (String objectName, long objectValue){
		
		String tempString;
		tempString = String.format("\t%s  = %d", objectName, objectValue);
		writer.write(tempString + newLine);
		
	}
	
	/**
	 * Writes Key = Yes only when every bit of the mask is set in the flag, and writes nothing
	 * otherwise, never No. Flag 272 (256+16) with mask 16 writes Yes; with mask 32 it writes
	 * nothing.
	 */
	private void saveMnemonic (String objectName, int flagValue, int MnemonicValue){
		
		String tempString;
		if((flagValue & MnemonicValue) == MnemonicValue)
		{
			tempString = String.format("\t%s = Yes",objectName);	
			writer.write(tempString + newLine);
		}
	}
	
	/**
	 * Works the opposite way from saveMnemonic: writes Key = No when the bit is clear and nothing
	 * when it is set.
	 */
	private void saveMnemonicForASLHotPlug (String objectName, int flagValue, int MnemonicValue){
		
		String tempString;
		if((flagValue & MnemonicValue) != MnemonicValue)
		{
			tempString = String.format("\t%s = No",objectName);	
			writer.write(tempString + newLine);
		}
	}
	
	/**
	 * Long.MAX_VALUE means unset and writes nothing. Any other value is written as lowercase hex
	 * with a leading 0 and a trailing h, so 26 gives 01ah; a negative value prints as its 16-digit
	 * two's-complement form.
	 */
	private void saveNumber (String objectName, long objectValue){
		
		String tempString;
		if(objectValue != Long.MAX_VALUE){
			tempString = String.format("\t%s  = 0%xh", objectName, objectValue);
			writer.write(tempString + newLine);
		}
	}
	
	/**
	 * Writes one Token line per dependency rule, in list order, and skips rules with an empty
	 * name. With both condition and rule present the line is Token = "N" "C" "R"; otherwise it is
	 * Token = "N" = "R" and any condition is not written. Name X, empty condition and rule 1 give
	 * Token = "X" = "1".
	 */
	private void saveDToken (BaseToken token) {
		Iterator<TokenDependRule> iter = token.getDependencyExpr().iterator();
		String tName;
		String tCondition;
		String tRule;
		TokenDependRule tokenDependRule;
		while (iter.hasNext()) {
			tokenDependRule = iter.next();
			tName = tokenDependRule.getTName();
			tCondition = tokenDependRule.getTCondition();
			tRule	= tokenDependRule.getTRule();
			if (tName.length() == 0) {
				continue;
			}
			
			writer.write("\tToken = \"" + tName + "\"");
			if (tCondition.length() != 0 && tRule.length() != 0)
				writer.write(String.format(" \"%s\" \"%s\"", tCondition, tRule));
			else 
				writer.write(String.format(" = \"%s\"", tRule));
			writer.write(newLine);	
		}
	}
	
	/**
	 * Bit value 8 marks an object as active: when it is clear, Disable = Yes is written, and when
	 * it is set nothing is. The key is always the literal Disable whatever objectName is passed,
	 * so the Platform call with Flag also writes Disable.
	 */
	private void saveActiveMnemonic (String objectName, int flag) {
		if ((flag & 8) != 8) {
			String tempString = String.format("\t%s = Yes","Disable");	
			writer.write(tempString + newLine);
		}
	}
	
	/**
	 * Appends the delimiter after every item, the last one included, so [a, b] with a comma gives
	 * a,b, and an empty list gives the empty string. Items are converted by string concatenation.
	 */
	public String getList(List <?>textAreaList,String delimiter)
	{
				
		String tempList = "";
		
		if(textAreaList.size() == 0){
			return tempList;
		}
			
		for (int j=0; j < textAreaList.size(); j++)
		{
			  tempList +=  textAreaList.get(j);
			  tempList += delimiter;				
		}
		
		return tempList;
	}
	
	 /**
	  * Writes LDEVICE blocks. Flag bits here differ from the PCI and IO device kinds (1 HasSetup,
	  * 2 WakeEnabled, 4 PWRBnotify, 32 ASL_HID), so a given bit value does not mean the same key
	  * across kinds. Dependency tokens are written last, after Help.
	  */
	 public void saveLDevice()
			{
				for (LDevice ldevice : aptioRepository.getLDevices()) {
					if (sdlFileName.equals(ldevice.getSDLModel().getChild())) {
						saveComment(ldevice.getComments());
				 		writer.write("LDEVICE" + newLine);
				 		saveString ("Name", ldevice.getName());
				 		saveString ("SioDevice", ldevice.getSIODEVICE());
				 		saveString ("Dev_Type", ldevice.getDevType());
				 		saveString ("LDev_Num", ldevice.getLDevNum());
				 		saveString ("UID", ldevice.getUID());
				 		saveString ("PnPID", ldevice.getPnPID());
				 		saveString ("SIO_RES_Flag", ldevice.getSioResFlag());
				 		saveActiveMnemonic("Disable", ldevice.getFlag());
						saveMnemonic ("Lock", ldevice.getFlag(), 256 );
						saveMnemonic ("HasSetup", ldevice.getFlag(), 1);
				 		saveString ("Implemented", ldevice.getImplemented());
				 		saveString ("ResBaseAddr1", ldevice.getResBaseAddr1());
				 		saveString ("ResLength1", ldevice.getResLength1());
				 		saveString ("ResBaseAddr2", ldevice.getResBaseAddr2());
				 		saveString ("ResLength2", ldevice.getResLength2());
				 		saveString ("IrqLink1", ldevice.getIrqLink1());
				 		saveString ("IrqLink2", ldevice.getIrqLink2());
				 		saveString ("DmaLink1", ldevice.getDmaLink1());
				 		saveString ("DmaLink2", ldevice.getDmaLink2());
				 		saveString ("InitRoutine", ldevice.getInitRoutine());
				 		saveNumber("GPEbit", ldevice.getGPE());
				 		saveNumber("SleepNum", ldevice.getSleep());
				 		saveString ("ASLfile", ldevice.getAslFile());
				 		saveString ("ASLdeviceName", ldevice.getAslDeviceName());
				 		saveString ("ASL_PTS", ldevice.getAslPts());
				 		saveString ("ASL_WAK", ldevice.getAslWak());
				 		saveString ("ASL_PME", ldevice.getAslPme());
				 		saveMnemonic ("PWRBnotify", ldevice.getFlag(), 4);
						saveMnemonic ("WakeEnabled", ldevice.getFlag(), 2);
						saveMnemonic ("ASL_HID", ldevice.getFlag(), 32);
						saveString ("Help", ldevice.getHelp());
						saveDToken(ldevice);
				 		writer.write(END_CHAR + newLine + newLine);	
					}
				}
			}
	 
	 /**
	  * Writes DMALINK blocks. Reg and DmaList are quoted strings here, unlike IRQLINK's hex Reg
	  * and unquoted list, and the block has no Disable or Lock line.
	  */
	 public void saveDMALink()
			{
				for (DMALink dmaLink : aptioRepository.getDmaLink()) {
					if (sdlFileName.equals(dmaLink.getSDLModel().getChild())) {
						saveComment(dmaLink.getComments());
				 		writer.write("DMALINK" + newLine);
				 		saveString ("Name", dmaLink.getName());
				 		saveString ("Reg", dmaLink.getReg());
				 		saveString ("DmaList", dmaLink.getDmaList());
				 		saveString ("Help", dmaLink.getHelp());
				 		saveDToken(dmaLink);
				 		writer.write(END_CHAR + newLine + newLine);	
					}
				}
			}
	 
	    /**
	     * Writes RSVCHIPSET blocks; every value is a quoted string, and Disable follows the
	     * dependency tokens.
	     */
	    public void saveRSVChipset()
			{
				for (RSVChipset rsvChipset : aptioRepository.getRsvChipSet()) {
					if (sdlFileName.equals(rsvChipset.getSDLModel().getChild())) {
						saveComment(rsvChipset.getComments());
				 		writer.write("RSVCHIPSET" + newLine);
				 		saveString ("Name", rsvChipset.getName());
				 		saveString ("BASEADDR", rsvChipset.getBaseAddr());
				 		saveString ("LENGTH", rsvChipset.getLength());
				 		saveString ("TYPE", rsvChipset.getType());
				 		saveString ("ATTRIBUTES", rsvChipset.getAttributes());
				 		saveString ("Help", rsvChipset.getHelp());
				 		saveDToken(rsvChipset);
				 		saveActiveMnemonic ("Disable", rsvChipset.getFlag());
				 		writer.write(END_CHAR + newLine + newLine);	
					}
				}
			}
	    /**
	     * Writes Platform blocks, with the GUID and SKU key names taken from Platform constants.
	     * The call with Flag still writes a Disable = Yes line when bit 8 is clear.
	     */
	    public void savePlatform()
			{
				for (Platform platform : aptioRepository.getPlatform()) {
					if (sdlFileName.equals(platform.getSDLModel().getChild())) {
						saveComment(platform.getComments());
				 		writer.write("Platform" + newLine);
				 		saveString ("Name", platform.getName());
				 		saveString (Platform.GUID, platform.getGuid());
				 		saveString (Platform.PLATFORM_SKU_ID, platform.getSkuId());
				 		saveActiveMnemonic("Flag", platform.getFlag());
				 		saveString ("Help", platform.getHelp());
				 		saveDToken(platform);
				 		writer.write(END_CHAR + newLine + newLine);	
					}
				}
			}
}
