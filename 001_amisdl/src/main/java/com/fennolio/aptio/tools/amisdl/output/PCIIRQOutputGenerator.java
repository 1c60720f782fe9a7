/*
 * Generates ACPI ASL source and assembler tables for PCI interrupt routing from the devices, IRQ
 * links and IO APICs held in an AptioRepository. The output covers PIC and APIC _PRT packages, IRQ
 * resource buffers, bridge and device scopes with wake methods, GPE handlers, a power button
 * device, processor objects, PIR and MP tables, and a bus number translation table. Each public
 * produce method opens its own file and, on a caught failure, logs it and returns false. The
 * per-bus routing pass fills bussesBridgeP and bussesBridgeA, which the later tree pass reads to
 * decide on _PRT methods. Tree passes queue wake sources in pciTreePath, and
 * printSystemEventHandler turns them into _Lxx methods.
 */
package com.fennolio.aptio.tools.amisdl.output;

import com.fennolio.aptio.tools.amisdl.core.AptioRepository;
import com.fennolio.aptio.tools.amisdl.core.ErrorHandler;
import com.fennolio.aptio.tools.amisdl.core.SDLParseException;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessException;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessor;
import com.fennolio.aptio.tools.amisdl.objects.IOAPIC;
import com.fennolio.aptio.tools.amisdl.objects.IODevice;
import com.fennolio.aptio.tools.amisdl.objects.IRQlink;
import com.fennolio.aptio.tools.amisdl.objects.LDevice;
import com.fennolio.aptio.tools.amisdl.objects.OutRegister;
import com.fennolio.aptio.tools.amisdl.objects.PCIDevice;
import com.fennolio.aptio.tools.amisdl.objects.PCIDeviceHelper;
import com.fennolio.aptio.tools.amisdl.objects.PCIIntPin;
import com.fennolio.aptio.tools.amisdl.objects.PCIWakeList;
import com.fennolio.aptio.tools.amisdl.objects.SIODevice;
import com.fennolio.aptio.tools.amisdl.objects.Token;
import com.fennolio.aptio.tools.amisdl.util.MutableInteger;
import com.fennolio.aptio.tools.amisdl.util.SDLUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;

public class PCIIRQOutputGenerator extends OutputGenerator{
	
	/**
	 * Reallocated at the start of each generation run and again before the tree pass.
	 * printSystemEventHandler also reallocates it and indexes it by GPE number instead of bus
	 * number, so its contents carry no meaning from one pass to the next.
	 */
	boolean[] bussesProcessed; // index of array is a bus number
								// true - a Bus Tree found and already produced in output
	boolean[] bussesBridgeP; // list of indexed busses, true stands for PIC-mode bussesBridge[busnum]=true
	/**
	 * Only printBusApic(long) sets this, after writing an ARxx package for the bus. The routing
	 * pass therefore has to run before any bridge scope is written, or the _PRT methods come out
	 * without their APIC branch.
	 */
	boolean[] bussesBridgeA; // list of indexed busses, true stands for APIC-mode bussesBridge[busnum]=true
	
	/**
	 * Wake sources collected while device scopes are written. Each entry holds an ASL path or a
	 * custom line, a GPE number, a sleep state and a power button flag. printSystemEventHandler
	 * emits them grouped by GPE. commonIRQPCIASL and produceAptioVIODeveASL clear the list after
	 * using it.
	 */
	List<PCIWakeList> pciTreePath = new ArrayList<PCIWakeList>(); 
	
	/**
	 * Looks up interrupt pins, IO APICs, parents, children and duplicate UIDs. It must be
	 * initialized with the repository (see the constructor) before any produce method runs.
	 */
	PCIDeviceHelper pciDeviceHelper = new PCIDeviceHelper();
	
	long lxxSIO = Long.MAX_VALUE;
	long slpSIO = Long.MAX_VALUE;
	boolean pWRB = true;
	
	public PCIIRQOutputGenerator(AptioRepository aptioRepository)
	{
		super(aptioRepository);
		// lce is passed to every printf below, so number and text formatting follows the
		// repository's locale.
		this.lce = aptioRepository.getLocale();
		// Initialized here so that every later pin and APIC lookup sees the same repository this
		// generator reads.
		pciDeviceHelper.initialize(aptioRepository);
	}
	
	/**
	 * Writes the bus number translation table to path. Returns the result of produceBusNumXlat, or
	 * false when an exception is caught; in that case the last error code is set to -1 and the
	 * failure is logged.
	 */
	public boolean produceBusXNumLat( String path){
		boolean retVal = false;
		FileWriter fouts;
		PrintWriter pw = null;
		try
		{
			fouts = new FileWriter(path);
			pw = new PrintWriter( fouts);
			
			retVal = produceBusNumXlat(pw);
			
			pw.close();
			fouts.close();			
		}
		catch( SDLProcessException e){
			ErrorHandler.getInstance().setLastErrorCode( -1);
			sdlLogger.log( Level.SEVERE, "BUSNUM_XLAT generation failed !\n"+e.getFileName() +": " +e.getMessage());
		}
		catch (Exception e){
			ErrorHandler.getInstance().setLastErrorCode( -1);
			sdlLogger.log( Level.SEVERE, "BUSNUM_XLAT generation failed !" , e);
		}
		finally {
			// The writer may already have been closed in the try block; closing a PrintWriter
			// again has no further effect.
			if (pw != null) {
				pw.close();
			}
		}
		
		return retVal;
	}
	
	/**
	 * Full variant: commonIRQPCIASL with both flags true writes processor objects, routing
	 * packages, the bridge tree and, because pciTreeFULL is set, the SIO handler entries, the GPE
	 * handlers and the power button device.
	 */
	public boolean producePCITreeFullASL( String file ) {
		boolean retVal =false;
		FileWriter fWriter;
		PrintWriter pw;
		
		try
		{
			fWriter = new FileWriter( file);
			// Auto-flush pushes each printf straight to the file, so text written before a failure
			// stays in it. commonIRQPCIASL catches Exception itself, so the handlers below mainly
			// see failures in opening or closing the file.
			pw = new PrintWriter( fWriter, true);
			retVal =commonIRQPCIASL( pw, true, true);
			pw.close();
			fWriter.close();
		}
		catch( SDLProcessException e){
			ErrorHandler.getInstance().setLastErrorCode( -1);
			sdlLogger.log( Level.SEVERE, "PCI_TREE_FULL_ASL generation failed !\n"+e.getFileName() +": " +e.getMessage());
		}
		catch (Exception e){
			ErrorHandler.getInstance().setLastErrorCode( -1);
			sdlLogger.log( Level.SEVERE, "PCI_TREE_FULL_ASL generation failed !" , e);
		}
		
		return retVal;
	}
	
	/**
	 * Routing-only variant: with both flags false, only the per-bus PRxx and ARxx packages and the
	 * IRQ link buffers are written inside \_SB, with no processor objects and no bridge tree.
	 */
	public boolean produceIRQASL( String file ) {
		boolean retVal  =false;
		FileWriter fWriter;
		PrintWriter pw;
		
		try
		{
			fWriter = new FileWriter( file);
			pw = new PrintWriter( fWriter, true);
			retVal = commonIRQPCIASL( pw, false, false);
			pw.close();
			fWriter.close();
		}
		catch( SDLProcessException e){
			ErrorHandler.getInstance().setLastErrorCode( -1);
			sdlLogger.log( Level.SEVERE, "IRQ_ASL generation failed !\n"+e.getFileName() +": " +e.getMessage());
		}
		catch (Exception e){
			ErrorHandler.getInstance().setLastErrorCode( -1);
			sdlLogger.log( Level.SEVERE, "IRQ_ASL generation failed !" , e);
		}
		
		return retVal;
	}	
	
	/**
	 * Returns the position of the first active device whose name matches ignoring case, or the
	 * list size when none matches. Example: for active list [HB, RB0, BR1] and BR1 the result is
	 * 2, which getPICDeviceName formats as PG02. The count is held in a byte, which is why the
	 * name helpers use it only for lists of at most 255 entries.
	 */
	byte getPCIDeviceUniqueID(PCIDevice pciDevice) {
		byte nBridgeBusNumber = 0;
		byte nOffset = 0;
		
		for (PCIDevice pci : aptioRepository.getActivePciDeviceList()) {
			if (pci.getName().compareToIgnoreCase(pciDevice.getName()) == 0) {
				break;
			}
			nOffset++;
		}
		nBridgeBusNumber = nOffset;
		 
		return nBridgeBusNumber;
	}
	
	/**
	 * Same name search as getPCIDeviceUniqueID, counted in a long. The name helpers call it once
	 * the active list has more than 255 entries.
	 */
	long getEnhancedPCIDeviceUniqueID(PCIDevice pciDevice) {
		long nBridgeBusNumber = 0;
		long nOffset = 0;
		
		for (PCIDevice pci : aptioRepository.getActivePciDeviceList()) {
			if (pci.getName().compareToIgnoreCase(pciDevice.getName()) == 0) {
				break;
			}
			nOffset++;
		}
		nBridgeBusNumber = nOffset;
		 
		return nBridgeBusNumber;
	}
	
	/**
	 * Despite the name, returns the first active device whose parent name equals pciDevice's name
	 * ignoring case, that is, its first child, or null when it has none. Callers treat a non-null
	 * result as "pciDevice is a parent".
	 */
	PCIDevice isPciDeviceAParentDevice(PCIDevice pciDevice) {
		PCIDevice pciDev = null;
		for (PCIDevice device : aptioRepository.getActivePciDeviceList()) {
			String sParentDeviceName = device.getParentName();
			String sPCIDeviceName = pciDevice.getName();
			
			if ((sParentDeviceName != null) && ((sParentDeviceName == null) ||  (sParentDeviceName.compareToIgnoreCase(sPCIDeviceName) == 0))) {
				pciDev = device;				
				break;
			}
		}
		
		return pciDev;
	}

	/**
	 * Aptio V per-device APIC package. It lists the _PRT entries of the direct children of
	 * pciDevice, found through parent names in the active list. The package is written whenever at
	 * least one child exists, because each child first adds a comment line even when none of its
	 * pins route.
	 */
	public void printBusApic(PCIDevice pciDevice, PrintWriter fWriter  ) {
		String formatstr = "";
		IRQlink link = null;
		// Marks device-number/pin pairs already emitted, so a second function of the same device
		// number adds no duplicate entry. Example: if functions 0 and 1 of device 0x1C both define
		// INTA, only the first in list order appears.
		boolean[][] pciDevPin = new boolean [256][4];
		
		for (PCIDevice pciDev : aptioRepository.getActivePciDeviceList()) {
			if(pciDev == null) {
				continue;
			}

		    if(pciDev != null && ((pciDev == null) || ((pciDev.getParentName() != null) && (pciDev.getParentName().compareToIgnoreCase(pciDevice.getName()) == 0)))) {
		    	if (pciDev != null) {
		    		formatstr += String.format("// %s\n", pciDev.getName());
		    		for (int i = 0; i < 4; i++) {
		    			if (pciDevPin[(int)pciDev.getDevNum()][i] == true){
		    				continue;
		    			}
		    			PCIIntPin pciIntpin = pciDeviceHelper.getPciIntpin(pciDev,i);
		    			if (pciIntpin == null) {
		    				continue;
		    			}

		    			if (pciIntpin.isApicFixed()) {
		    				// 0x%04XFFFF builds the _PRT address with the device number in the
		    				// high word and FFFF for any function, e.g. device 0x1C gives
		    				// 0x001CFFFF. A fixed APIC input goes in the source index column with
		    				// source 0.
		    				formatstr += String.format("\t\tPackage(){0x%04XFFFF, %d, 0, %d },\n", pciDev.getDevNum(), i, pciIntpin.getApic());
		    				pciDevPin[(int)pciDev.getDevNum()][i] = true;
		    			} else if ((pciIntpin.getApicLink() == null) ||  (pciIntpin.getApicLink().length() == 0)) {
		    				continue;
		    			} else {
		    				// When no IRQ link has that name, the pin is skipped and left
		    				// unmarked, so another function of the same device can still supply
		    				// it.
		    				link = (IRQlink)SDLProcessor.findInList(aptioRepository.getIrqLinks(), pciIntpin.getApicLink() );
		    				if (link != null) {
		    					// Long.MAX_VALUE is the not-set value for numeric fields
		    					// throughout this code. A link with a static APIC input gives a
		    					// static entry; otherwise the link name, padded by %4s, becomes
		    					// the entry's source.
		    					if ( link.getApicInp() != Long.MAX_VALUE) {
		    						formatstr += String.format("\t\tPackage(){0x%04XFFFF, %d, 0, %d },\n", pciDev.getDevNum(), i, link.getApicInp());
		    					} else {
		    						formatstr += String.format("\t\tPackage(){0x%04XFFFF, %d, %4s, 0 },\n", pciDev.getDevNum(), i, pciIntpin.getApicLink());	
		    					}
		    					pciDevPin[(int)pciDev.getDevNum()][i] = true;
		    				}		    				
		    			}
		    		}
		    	}
		    }
		}

		if (!formatstr.isEmpty()) {
			// An explicit package name on the device wins over the generated ARxx, AGxx, Gxxx or
			// Hxxx name.
			if (pciDevice.getsAPICPkg() == null || pciDevice.getsAPICPkg().isEmpty()) {
				fWriter.printf(lce, "	Name(%s, Package(){\n%s	})\n", getAPICDeviceName(pciDevice), formatstr );
			} else {
				fWriter.printf(lce, "	Name(%s , Package(){\n%s	})\n",pciDevice.getsAPICPkg(), formatstr);
			}			
		}
	}

	/**
	 * PIC counterpart of printBusApic(PCIDevice), using the fixed PIC value or the PIC link of
	 * each pin of every child of pciDevice. It is written under the device's explicit PIC package
	 * name or the one from getPICDeviceName.
	 */
	public void printBusPic(PCIDevice pciDevice, PrintWriter  fWriter) {
		String formatstr = "";		
		PCIIntPin pciIntpin = null;
		boolean[][] pciDevPin = new boolean [256][4];
		for (PCIDevice pciDev : aptioRepository.getActivePciDeviceList()) {
			if(pciDev == null) {
				continue;
			}

		    if(pciDev != null && ((pciDev == null) || ((pciDev.getParentName() != null) && (pciDev.getParentName().compareToIgnoreCase(pciDevice.getName()) == 0)))) {
		    	if (pciDev != null) {
		    		formatstr += String.format("// %s\n", pciDev.getName());
		    		for (int i = 0; i < 4; i++) {
		    			if (pciDevPin[(int)pciDev.getDevNum()][i] == true){
		    				continue;
		    			}
		    			pciIntpin = pciDeviceHelper.getPciIntpin(pciDev,i);
		    			if (pciIntpin == null) {
		    				continue;
		    			}

		    			if (pciIntpin.isPicFixed()) {
		    				formatstr += String.format("// Note. Win9x OSs do not support static PIC IRQ routing\n");	
		    				// Only the low four bits of the fixed PIC value are written, e.g. 0x1B
		    				// becomes 11. Unlike the APIC case, a PIC link name is used directly
		    				// without looking the link up.
		    				formatstr += String.format("\t\tPackage(){0x%04XFFFF, %d, 0, %d },\n", pciDev.getDevNum(), i, 0x0fL & pciIntpin.getPic());
		    				pciDevPin[(int)pciDev.getDevNum()][i] = true;
		    			} else if ((pciIntpin.getPicLnk() == null) ||  (pciIntpin.getPicLnk().length() == 0)) {
		    				continue;
		    			} else {
		    				formatstr += String.format("\t\tPackage(){0x%04XFFFF, %d, %4s, 0 },\n", pciDev.getDevNum(), i, pciIntpin.getPicLnk());
		    				pciDevPin[(int)pciDev.getDevNum()][i] = true;
		    			}
		    		}
		    	}
		    }
		}
		if (!formatstr.isEmpty()) {
			if (pciDevice.getsPICPkg() == null || pciDevice.getsPICPkg().isEmpty()) {
				fWriter.printf(lce, "	Name(%s, Package(){\n%s	})\n", getPICDeviceName(pciDevice), formatstr );
			} else {
				fWriter.printf(lce, "	Name(%s , Package(){\n%s	})\n",pciDevice.getsPICPkg(), formatstr);
			}
		}
	}

	/**
	 * A device with a bridge bus number is named from it, e.g. bus 3 gives PR03. Otherwise the
	 * name comes from its position in the active list: PGxx while the list has at most 255
	 * entries. Beyond that, positions up to 0xFFF give P000 to PFFF, and higher positions are
	 * counted from 0x1000, e.g. position 0x1005 gives 0x1005-0xFFF-1 = 5, hence Q005.
	 */
	private String getPICDeviceName(PCIDevice pciDevice) {
		String sAslName = "";
		
		if (pciDevice.getBridgeBusNum() == Long.MAX_VALUE) {
			if (aptioRepository.getActivePciDeviceList().size() <= 255) {
				sAslName = String.format("PG%02X", getPCIDeviceUniqueID(pciDevice));
			} else {
				long determineOffset = getEnhancedPCIDeviceUniqueID(pciDevice);
				
				if (determineOffset <= 0xFFF) {
					sAslName = String.format("P%03X", determineOffset);
				} else {					
					determineOffset = determineOffset - 0xFFF - 1;
					determineOffset = (determineOffset & 0x00000FFF);
					sAslName = String.format("Q%03X", determineOffset);
				}				
			}
		} else {
			sAslName = String.format("PR%02X", pciDevice.getBridgeBusNum());
		}		
		return sAslName;
	}
	
	/**
	 * Same scheme as getPICDeviceName with prefixes AR, AG, G and H. This lets the _PRT method
	 * from outputPicAndApicPRTMethod name the packages that printBusPic and printBusApic wrote
	 * without an explicit package name.
	 */
	private String getAPICDeviceName(PCIDevice pciDevice) {
		String sAslName = "";
		
		if (pciDevice.getBridgeBusNum() == Long.MAX_VALUE) {
			if (aptioRepository.getActivePciDeviceList().size() <= 255) {
				sAslName = String.format("AG%02X", getPCIDeviceUniqueID(pciDevice));
			} else {
				long determineOffset = getEnhancedPCIDeviceUniqueID(pciDevice);
				
				if (determineOffset <= 0xFFF) {
					sAslName = String.format("G%03X", determineOffset);
				} else {					
					determineOffset = determineOffset - 0xFFF - 1;
					determineOffset = (determineOffset & 0x00000FFF);
					sAslName = String.format("H%03X", determineOffset);
				}				
			}
		} else {
			sAslName = String.format("AR%02X", pciDevice.getBridgeBusNum());
		}		
		return sAslName;
	}
	
	/**
	 * Aptio V routing file. Inside \_SB it writes the IRQ link buffers, then a PIC and an APIC
	 * package for each active device that is a PciDevice or has children, skipping host, LPC and
	 * ISA bridges. Packages are named per device rather than per bus.
	 */
	public boolean produceAptioVIRQRoutingASL(String path) {
		PrintWriter pWriter = null;
		boolean retVal = false;
		
		try {
			pWriter = new PrintWriter( new FileWriter(path), true);
			
			// Fresh per call so no flag from an earlier run survives. The per-device printers used
			// here do not set bussesBridgeP or bussesBridgeA.
			bussesProcessed = new boolean[256];
			bussesBridgeP = new boolean[256];
			bussesBridgeA = new boolean[256];
			
			outputFileHeader( pWriter, "//");
			
			pWriter.printf(lce, "//%s// Begin System IRQ Routing Packages\n//%s", "---------------------------------------------------------------------------\n","---------------------------------------------------------------------------\n");
			pWriter.printf(lce, "%s", "Scope(\\_SB) {\n\n");
			
			produceLinks(pWriter);
			pWriter.printf(lce, "\n");
			
			for (PCIDevice pciDevice : aptioRepository.getActivePciDeviceList()) {
				if ( pciDevice.getDev_Type().compareToIgnoreCase("HostBridge") == 0 || pciDevice.getDev_Type().compareToIgnoreCase("LpcBridge") == 0 
						|| pciDevice.getDev_Type().compareToIgnoreCase("IsaBridge") == 0) {
					continue;					
				}
				
				// A PciDevice always gets the calls, but produces packages only if it has
				// children. Any other type gets them only when isPciDeviceAParentDevice finds a
				// child.
				if (pciDevice.getDev_Type().compareToIgnoreCase("PciDevice") == 0 || isPciDeviceAParentDevice(pciDevice) != null) {
						printBusPic(pciDevice, pWriter);
						printBusApic(pciDevice, pWriter);
				}
		    }
		    pWriter.printf(lce, "%s", "\n\n} // end _SB scope\n");
		    
		    // The header routine runs again at the end as the file trailer, as in the other
		    // produce methods here.
		    outputFileHeader( pWriter, "//");
		    
		    pWriter.close();		           
		    retVal = true;
		}
		catch (SDLProcessException e) {
			ErrorHandler.getInstance().setLastErrorCode( -1);
			sdlLogger.log( Level.SEVERE, "APTIO_V_IRQ Routing ASL generation failed !\n" +e.getFileName() +": " +e.getMessage());
		} 
		catch (Exception e) {
			ErrorHandler.getInstance().setLastErrorCode( -1);
			sdlLogger.log( Level.SEVERE, "APTIO_V_IRQ Routing ASL generation failed !" , e);
		}
		finally {
			if (pWriter != null) {
				pWriter.close();
			}
		}
		
		return retVal;
	}
	
	/**
	 * PRT tree variant: processor objects, routing packages and the bridge tree are written, but
	 * no GPE handlers or power button device, and no SIO handler entries are queued.
	 */
	public boolean producePCITreeASL( String file) {
		boolean retVal = false;
		FileWriter fWriter;
		PrintWriter pw;
		
		try
		{
			fWriter = new FileWriter( file);
			pw = new PrintWriter( fWriter, true);
			retVal =commonIRQPCIASL( pw, true, false);
			pw.close();
			fWriter.close();
		}
		catch( SDLProcessException e){
			ErrorHandler.getInstance().setLastErrorCode( -1);
			sdlLogger.log( Level.SEVERE, "PCI_TREE_ASL generation failed !\n"+e.getFileName() +": " +e.getMessage());
		}
		catch (Exception e){
			ErrorHandler.getInstance().setLastErrorCode( -1);
			sdlLogger.log( Level.SEVERE, "PCI_TREE_ASL generation failed !" , e);
		}
		
		return retVal;
	}

	/**
	 * Writes one Processor object per CPU into \_PR, numbered from 1. It runs only when the NCPU
	 * token resolves to at most 64 and at least one CPUn_PBLK token has a value. Example: NCPU=2
	 * and a CPU1_PBLK value that parses non-zero give P001 with that port and length 6, P002 with
	 * 0 and 0, and aliases CPU1 and CPU2.
	 */
	private void produceProcessorASLObjects(PrintWriter pWriter)
	{
		Token token = null;
		long cpuNum = Long.MAX_VALUE;
		
		long pblk;
		int len;
		String cpuAlias = "";
		String sCpuProcessorASL = "";
		boolean cpuPblkFound = false;

		if ((token = (Token)SDLProcessor.findInList(aptioRepository.getTokens(), "NCPU")) != null) {
			cpuNum = SDLUtil.getNumLFromString( sdlProcessor.getTokenValue( token.getValue(), token.getFlag(), new MutableInteger(200)));
		}
		
		// A count above 64 is handled like a missing token. NCPU=0 passes this check but writes
		// nothing, because no CPUn_PBLK is searched and the PBLK warning below is logged instead.
		if (cpuNum == Long.MAX_VALUE || cpuNum > 64) {
			sdlLogger.log(Level.WARNING, "No Processor Objects generated -> \"NCPU\" (Number of CPU) Token not found.");
			return;
		}

		int i = 0;

		// cpuNum counts down while i counts up from 1, so i equals the processor number inside the
		// body.
		while (cpuNum-- != 0)
		{
			i++; // processors are numbered from 1
			pblk=0;
			len = 0;
			
			// search for processor control block register token. i.e. token name is "CPU2_PBLK" 
			if ((token = (Token)SDLProcessor.findInList(aptioRepository.getTokens(), String.format("CPU%d_PBLK", i)) ) != null
				&& token.getValue() != null && token.getValue().length() != 0) 
			{
				// pblk = control register port address
				pblk = SDLUtil.getNumFromString(sdlProcessor.getTokenValue( token.getValue(), token.getFlag(), new MutableInteger(200)));
				// The length test parses the token's raw value, while the port above comes from
				// the resolved token value.
				if( SDLUtil.getNumLFromString( token.getValue()) != 0) { // pblk register length 6, else 0
					len = 6;
				}
				cpuPblkFound = true;
			}
			// Processor names use three hex digits, e.g. the twelfth CPU is P00C.
			sCpuProcessorASL+=String.format("\n	Processor( P%03X, %d, 0x%x, %d){}", i, i, pblk, len);
			
			// Below 10 the decimal alias target P%03d equals the hex processor name, e.g. P007;
			// from 10 on they would differ (P010 versus P00A), and no aliases are made.
			if (i < 10) {
				cpuAlias += String.format("\n	Alias(P%03d,CPU%d)", i, i);
			}
		}
		
		if (i > 0) {
			sCpuProcessorASL += "\n";
			sCpuProcessorASL += cpuAlias;
		}
		
		// When no CPUn_PBLK token was found, nothing is written even though the processor text was
		// built; only the warning is logged.
		if (cpuPblkFound == true) {
			pWriter.printf(lce, "//%s// Begin Processor Scope\n// Note. CPU1 object corresponds to BSP\n//%s", "---------------------------------------------------------------------------\n", "---------------------------------------------------------------------------\n");
			pWriter.printf(lce, "Scope(\\_PR) {\n%s\n} // end Processor scope\n", sCpuProcessorASL);
		} else {
			sdlLogger.log(Level.WARNING, "No Processor Objects generated -> \"CPUn_PBLK\" (Processor n Control Register Block) Token not found.");
		}
		
	}
	
	/**
	 * Writes the PWRB device inside \_SB when bPWRB is true or the PCI_TREE_ASL_FULL_OVR token
	 * resolves to 1. The parameters shadow the fields with the same names, so the field values
	 * play no part here.
	 */
	private void producePWRButtonASLCode(PrintWriter pWriter, boolean bPWRB, long lxxSIO, long slpSIO) {
		
		String sPWRBComment = "// Msft Windows OS workaround.\n// Issue: Screen is not restored on wake-up from: PS/2 Kbd & Mouse,UARTs, PCI_PME & USB events\n// Solution: Control Method Power Button Device is notified as the source of wakeup.\n";
		String sPWRBDevice = "	Scope(\\_SB) {\n		Device(PWRB){\n";
		String sPWRBHid = "			Name(_HID,EISAID(\"PNP0C0C\"))\n";
		String sPWRBUid = "			Name(_UID, 0xAA)	// UID is hardwired to 0xAA\n";
		String sPWRBSta0B = "			Name(_STA, 0x0B)	// device present/hidden in OS Device Manager\n";
		String sPWRBSta09 = "			Name(_STA, 0x09)	// device present/disabled/hidden in OS Device Manager\n";
		String sPWRBWAK = "			Method(_PRW, 0){ Return(GPRW(0x%02X, %d)) }\n";
		String sPWRBDeviceEnd = "		}\n	}\n";
		
		long pWRBovr = 0;
		Token token = null;

		if ((token = (Token)SDLProcessor.findInList(aptioRepository.getTokens(), "PCI_TREE_ASL_FULL_OVR")) != null) {
			pWRBovr = SDLUtil.getNumLFromString( sdlProcessor.getTokenValue( token.getValue(), token.getFlag(), new MutableInteger( 200)));
		}
		
		// Example: bPWRB false and override 1 gives the device with _STA 0x09 and no _PRW. bPWRB
		// true with no override gives _STA 0x0B plus _PRW, provided an SIO GPE was recorded.
		if( bPWRB || pWRBovr == 1) {
			pWriter.printf( lce, "\n%s", sPWRBComment);
			pWriter.printf( lce, sPWRBDevice);
			pWriter.printf( lce, sPWRBHid);
			pWriter.printf( lce, sPWRBUid);
			
			if( bPWRB) // if PWRB device found
			{ 
				pWriter.printf( lce, sPWRBSta0B);
				if (pWRBovr != 1)
				{
				   // Long.MAX_VALUE in lxxSIO means printSystemEventHandler saw no flagged SIO
				   // custom entry, so no _PRW is written.
				   if( lxxSIO != Long.MAX_VALUE) { // if SIO handler found
					   pWriter.printf( lce, sPWRBWAK, lxxSIO, slpSIO);
				   }
				}   
			} 
			else // if PWRB device NOT found
			{
				pWriter.printf( lce, sPWRBSta09);
			}
			
			pWriter.println( sPWRBDeviceEnd);
		} 
	}
	
	/**
	 * Shared body of the three legacy ASL generators. It always writes per-bus PRxx and ARxx
	 * packages and the IRQ link buffers inside \_SB. pciTreePRT or pciTreeFULL add processor
	 * objects first and, after the links, a scope for each bridge with recursion into the buses
	 * below. pciTreeFULL also adds the GPE handlers and power button device. It returns false
	 * after any exception, or when an include, a bridge or the recursion fails.
	 */
	public boolean commonIRQPCIASL( PrintWriter fWriter, boolean pciTreePRT, boolean pciTreeFULL){
		boolean error = false;
		
		try {
			String formatstr = "", outInfo;
	
			outputFileHeader( fWriter, "//");
	
			// allocate arrays
			bussesProcessed = new boolean[256];
			// Fresh arrays per call. The routing loop below must fill bussesBridgeP and
			// bussesBridgeA before printPCITreeInASL and pciDevASLRecursive read them.
			bussesBridgeP = new boolean[256];
			bussesBridgeA = new boolean[256];
	
			if(pciTreePRT || pciTreeFULL){
				produceProcessorASLObjects(fWriter); // generate processor ASL objects according to tokens
			}
	
			fWriter.printf(lce, "//%s// Begin System Bus Scope\n//%s", "---------------------------------------------------------------------------\n","---------------------------------------------------------------------------\n");
			fWriter.printf(lce, "%s", "Scope(\\_SB) {\n");
			
			// Each bus number is handled once however many devices share it, so a bus yields at
			// most one PRxx and one ARxx package.
			for(PCIDevice pciDev : aptioRepository.getPciDevices()){
				// Bus numbers index 256-entry arrays, so they must be at most 0xFF. The assert
				// checks this only when assertions are enabled.
				assert( pciDev.getBusNum() <= 0xFF);
				if(bussesProcessed[(int)pciDev.getBusNum()]) {
					continue; // if already processed - skip
				}
				printBusPic(pciDev.getBusNum(), fWriter);
				printBusApic(pciDev.getBusNum(), fWriter);
				bussesProcessed[ (int)pciDev.getBusNum()] = true;
			}
			produceLinks(fWriter);
	
			if(pciTreePRT || pciTreeFULL)
			{ // output PCI tree scope for PRT and PCI tree
				// Reset because the tree pass marks buses that a written bridge scope already
				// covers, which has nothing to do with the routing pass above.
				bussesProcessed = new boolean[256]; // array of processed busses flags for tree scope generation;
	
				fWriter.printf(lce, "//%s// Begin PCI tree object scope\n//%s", "---------------------------------------------------------------------------\n","---------------------------------------------------------------------------\n");
				for(PCIDevice pciDev : aptioRepository.getPciDevices()){
					// Entries typed PciDevice never open a top-level scope; they appear through
					// pciDevASLRecursive under the bus they sit on.
					if(pciDev.getDev_Type().compareToIgnoreCase("PciDevice")==0) { // type = PciDevice
						continue;
					}
					if(pciDev.getFlagOption( 128)) { // removed, ignore
						continue;
					}
	
					assert( pciDev.getBusNum() <= 0xFF);
					// An unset bus number (Long.MAX_VALUE) is mapped to slot 0xFF for this test.
					int temp = Long.MAX_VALUE == pciDev.getBusNum() ? 0xFF : (int)pciDev.getBusNum();
					// A bridge is skipped when its own bus is already covered, either by a scope
					// written earlier in this loop or by a nested bridge marked in
					// pciDevASLRecursive.
					if( !bussesProcessed[temp]) {
						boolean result = printPCITreeInASL(fWriter, pciDev, formatstr);
						// A bridge without a function number makes the whole method return false
						// at once, before the closing lines of the file are written.
						if(!result) return result;
	
						outInfo = "\\_SB.";//prefix
						// bridgeName holds the name printPCITreeInASL just wrote, e.g. \_SB.PCI0
						// for PCI0. It has to be read before the next call to printPCITreeInASL
						// overwrites it.
						outInfo += bridgeName;
						if(pciDev.getFlagOption( 16)){ // if needed to wake on this device
							fWriter.printf(lce, "		Method(_PRW, 0) { Return(GPRW(0x%02X, %d)) }	//can wakeup on PCI PME from S%d\n\n", pciDev.getGPE(), pciDev.getSleep(), pciDev.getSleep());
							// The bridge is queued with its path and no custom line, so
							// printSystemEventHandler will write either its PME text or a Notify
							// on this path in the handler for its GPE.
							pciTreePath.add( new PCIWakeList( outInfo, null, pciDev.getGPE(), pciDev.getSleep(), pciDev.getFlagOption( 2048))); // if option is set =>> notify system Power button device
						}
						outInfo += ".";
	
						if( pciDev.getAslFile() != null && pciDev.getAslFile().length() != 0) {
							// An include that fails stops the loop. The error flag then skips the
							// warnings and handlers below but still closes the \_SB scope.
							if( !includeASL( fWriter, pciDev.getAslFile())) {
								error = true;
								break;
							}
						}
	
						// Recursion starts two tabs deep on the bridge's secondary bus. outInfo
						// now ends with a dot, so child names append directly, e.g.
						// \_SB.PCI0.USB1.
						if( !pciDevASLRecursive( pciDev, pciDev.getBridgeBusNum(), 2, outInfo, fWriter, pciTreeFULL)) {
							error = true;
							break;
						}
	
						fWriter.printf(lce, "	} // end PCI%01X Bridge \"%s\"\n\n", pciDev.getBridgeBusNum(), pciDev.getName());
					}
					// Marks the bridge's primary bus, so later bridges on the same bus number do
					// not open another top-level scope.
					bussesProcessed[(int)pciDev.getBusNum()] = true;
				}
	
				if( !error){
					// A bus that got a PR or AR package but whose bridge scope was never written
					// has no _PRT method referring to it, which is reported as a warning.
					for( int n =0; n < 255; n++){
						if ( (bussesBridgeP[n]||bussesBridgeA[n]) && !bussesProcessed[n]){
							formatstr = String.format("No _PRT Irq Routing table generated for PCI Bus%d -> SDL PCI Bridge definition is missing.", n);
							sdlLogger.log(Level.WARNING, formatstr);
						}
					}
				} // ~if( !error
	
				// GPE handlers and the power button device come only with the full variant, and
				// only when the tree was written without error.
				if( !error && pciTreeFULL){
					printSystemEventHandler( fWriter, true);
				}
	
				// Cleared in both tree variants, so wake sources from this pass do not carry into
				// the next generation call.
				pciTreePath.clear();
	
			}// ~ if(pciTreePRT || pciTreeFULL)
			
			fWriter.printf(lce, "%s", "} // end _SB scope\n");
	
			outputFileHeader( fWriter, "//");
		}
		catch (Exception e){
			error = true;
			ErrorHandler.getInstance().setLastErrorCode( -1);
			// The log names the variant from the flags, with the full variant taking precedence
			// over PRT.
			sdlLogger.log( Level.SEVERE, (pciTreeFULL ? "PCI_TREE_FULL_ASL" : pciTreePRT ? "PCI_TREE_ASL" : "IRQ_ASL") + " File Generation Failed !", e);
		}

		return( !error);
	}
	
	/**
	 * Writes one _Lxx method in \_GPE for each distinct GPE in pciTreePath, in order of first
	 * appearance, then the power button device when isPWRButton is true. Within a method, each
	 * queued entry on that GPE adds its PME text, its custom line or a Notify(path, 0x02). If any
	 * of them carries the power button flag, a Notify on \_SB.PWRB follows and the device is
	 * written as present.
	 */
	private void printSystemEventHandler( PrintWriter fWriter, boolean isPWRButton) {		
		long lxxSIO 	= Long.MAX_VALUE; // SIO gpe
		long slpSIO 	= Long.MAX_VALUE; // SIO sleep dependent on gpe	
		boolean pWRB 	= false;

		final String sWAKMethodMacro 		= "method;";
		final String sWAKFileMacro			= "file;";

		final String sIncludeKeywordBegin	= "			Include(\"";
		final String sIncludeKeywordEnd		= "\")";

		// output System Event Handler block
		if( pciTreePath.size() > 0) { // if system device tree not empty
			// bussesProcessed is reused as a set of GPE numbers already written, which discards
			// its bus flags. Entries whose GPE is Long.MAX_VALUE get no method.
			bussesProcessed = new boolean[256];

			fWriter.printf(lce, "//%s// System Event handlers\n//%s", "---------------------------------------------------------------------------\n","---------------------------------------------------------------------------\n");
			fWriter.printf(lce, "%s", "	Scope(\\_GPE){\n"); // begin \_GPE scope

			for( int n =0; n < pciTreePath.size(); n++){
				PCIWakeList pWakList = (PCIWakeList)pciTreePath.get( n);
				long lxx = pWakList.getLxx();
				if( lxx != Long.MAX_VALUE && !bussesProcessed[(int)lxx]) { // if GPE already processed - skip
					fWriter.printf(lce, "		Method(_L%02X, 0) {\n", lxx);
					boolean pWRBnotify = false;

					// The inner scan can start at n, because any earlier entry with this GPE would
					// already have opened the method. Example: entries on GPEs 0x0B, 0x1D, 0x0B
					// give _L0B holding the first and third entries, then _L1D.
					for( int n2 =n; n2 < pciTreePath.size(); n2++) {
						PCIWakeList pWak2 = (PCIWakeList)pciTreePath.get( n2);
						if( pWak2.getLxx() == lxx) { // if lxx is EQ
							String pmepath=null;
							if((pmepath=pWak2.getAslPme()) != null) {
								// PME text starting with method; (case ignored) is written inline
								// without the prefix. Text with neither prefix writes nothing for
								// this entry, and no Notify either.
								if (pmepath.toLowerCase().startsWith(sWAKMethodMacro)) {
									fWriter.printf( String.format("			%s\n", pmepath.substring(sWAKMethodMacro.length())));
								}
								// For file; the text is a file path. It becomes an Include of the
								// file name, with the directory rewritten relative to
								// sDsdtOutputPath.
								if (pmepath.toLowerCase().startsWith(sWAKFileMacro)) {
									pmepath = pmepath.substring(sWAKFileMacro.length());
									String sPath = SDLUtil.getRelativePath(new File(pmepath).getParentFile().getPath(), sDsdtOutputPath);
									String sIncFile = sIncludeKeywordBegin + sPath + new File(pmepath).getName() + sIncludeKeywordEnd;
									fWriter.printf(sIncFile+"\n");
								}
							} else if (pWak2.getCustomString() != null && pWak2.getCustomString().length() != 0) {
								fWriter.printf( lce, "			%s\n", pWak2.getCustomString());
								if(pWak2.isPWRBnotify()) // if notify flag set
								{ // remember SIO handler
									lxxSIO = pWak2.getLxx();
									slpSIO = pWak2.getSlp();
								}
							} else {
								fWriter.printf( lce, "			Notify(%s, 0x02)\n", pWak2.getPath());
							}

							if(pWak2.isPWRBnotify()) // if notify flag set
							{ // set notify pWRB flag
								pWRBnotify = true;
							}
						} // ~if( pWak2.getLxx() == lxx)
					} // ~for( int n2 =n; n2 < pciTreePath.size(); n2++)
					// Only one power button notify is written per method, after all entries on
					// that GPE, however many of them set the flag.
					if(pWRBnotify) { // if notify pWRB flag set
						fWriter.printf(lce, "%s", "			Notify(\\_SB.PWRB, 0x02)\n");
						pWRB = true;
					}
					fWriter.printf(lce, "%s", "		}\n");
					bussesProcessed[(int)lxx] = true;
				}
			} // for( int n =0; n < pciTreePath.size(); n++)

			fWriter.printf(lce, "%s", "	}\n"); // end \_GPE scope
		} // ~if( pciTreePath.size() > 0)

		// producePWRButtonASLCode gets the local lxxSIO, slpSIO and pWRB values found above, not
		// the fields.
		if( isPWRButton) {
			producePWRButtonASLCode( fWriter, pWRB, lxxSIO, slpSIO);
		}
	}

	/**
	 * ASL name of the bridge that printPCITreeInASL wrote last; the wake paths start with it.
	 */
	private String bridgeName = "";

	/**
	 * Opens the Device scope of a top-level bridge and writes _HID, _ADR, the bus number methods,
	 * _UID and, when the routing pass wrote a package for its secondary bus, a _PRT method. The
	 * scope is left open for the caller to fill and close. Reassigning formatstr changes only the
	 * local copy; the chosen name reaches the caller through bridgeName. Returns false when the
	 * function number is unset.
	 */
	private boolean printPCITreeInASL( PrintWriter fWriter, PCIDevice pciDev, String formatstr) {

		if ((pciDev.getAslDeviceName() != null) && (pciDev.getAslDeviceName().length() != 0) )
	  	{ // explicitly set ASL name
			fWriter.printf(lce, "	Device(%s) { // PCI Bridge \"%s\"\n", pciDev.getAslDeviceName(), pciDev.getName());
			formatstr = String.format("%s", pciDev.getAslDeviceName());
	  	} else {
	  		// The name depends on the primary bus but shows the secondary bus. Example: a bridge
	  		// on bus 0 with secondary bus 2 gives PCI2, and one on bus 0x12 with secondary bus
	  		// 0x13 gives BR13.
	  		if( pciDev.getBusNum() < 0x10) {
	  			formatstr = String.format("PCI%01X", pciDev.getBridgeBusNum());
	  			fWriter.printf(lce, "	Device(%s) { // PCI Bridge \"%s\"\n", formatstr, pciDev.getName());	
	  		} else {
	  			formatstr = String.format("BR%02X", pciDev.getBridgeBusNum());
	  			fWriter.printf(lce, "	Device(%s) { // PCI Bridge \"%s\"\n", formatstr, pciDev.getName());
	  		}
	  	}

		bridgeName = formatstr;

		// When flag option 2097152 is set, the PNP0A08 hardware ID and a PNP0A03 compatible ID are
		// written; otherwise only PNP0A03.
		if(pciDev.getFlagOption( 2097152)) {
			fWriter.printf(lce, "%s", "		Name(_HID, EISAID(\"PNP0A08\"))	// Indicates PCI Express/PCI-X Mode2 host hierarchy\n");
			fWriter.printf(lce, "%s", "		Name(_CID, EISAID(\"PNP0A03\"))	// To support legacy OS that doesn't understand the new HID\n");
		} else {
			fWriter.printf(lce, "%s", "		Name(_HID, EISAID(\"PNP0A03\"))	// PnP ID for PCI Bus\n");
		}

		// The device number goes in the high word and the function in the low word. The 0xFFFF
		// mask lets an unset function print as FFFF before the check below rejects it.
		fWriter.printf(lce, "		Name(_ADR, 0x%04X%04X)\n", pciDev.getDevNum(), pciDev.getFunNum() & 0xFFFF);
		if(pciDev.getFunNum() == Long.MAX_VALUE) { //  no PCI Function number defined
			formatstr = String.format("No PCI Function number defined for PCI Bridge");
			sdlLogger.log(Level.WARNING, formatstr);
			return( false);
		}

		// The caret places BNxx in the parent scope, and _BBN returns it. Example: bridge bus 2
		// gives ^BN02 returning 0x0002.
		fWriter.printf(lce, "		Method(^BN%02X, 0){ return(0x%04X) }	// Returns default Bus number for Peer PCI busses. Name can be overriden with control method placed directly under Device scope\n"
				, pciDev.getBridgeBusNum(), pciDev.getBridgeBusNum());
		fWriter.printf(lce, "		Method(_BBN, 0){ return(BN%02X()) }	// Bus number, optional for the Root PCI Bus\n", pciDev.getBridgeBusNum());
		fWriter.printf(lce, "		Name(_UID, 0x%04X)	// Unique Bus ID, optional\n", pciDev.getBridgeBusNum());

		// Indexes by the secondary bus, so this relies on the routing pass having already run for
		// that bus.
		if ( bussesBridgeP[(int)pciDev.getBridgeBusNum()] || bussesBridgeA[(int)pciDev.getBridgeBusNum()] )
		{
			fWriter.printf(lce, "%s", "		Method(_PRT,0) {\n");
			if ( bussesBridgeA[(int)pciDev.getBridgeBusNum()]) {
				// The APIC package is returned under If(PICM). The PIC line follows
				// unconditionally, and each line appears only when the matching package exists.
				fWriter.printf(lce, "			If(PICM) {Return(AR%02X)} // APIC mode\n", pciDev.getBridgeBusNum());
			}
			if( bussesBridgeP[(int)pciDev.getBridgeBusNum()]) {
				fWriter.printf(lce, "			Return (PR%02X) // PIC Mode\n", pciDev.getBridgeBusNum());
			}
			fWriter.printf(lce, "%s", "		} // end _PRT\n\n");
		}

		return true;
	}

	/**
	 * Writes a Device scope for each device on busNum, indented count tabs, and recurses through
	 * bridges into their secondary buses, adding each name to the dotted outInfo path. The loop
	 * overwrites the pciDevice parameter, so only busNum selects what is written. Returns false on
	 * an include failure, a name over four characters, nesting deeper than the device count, or
	 * any exception.
	 */
	private boolean pciDevASLRecursive(PCIDevice pciDevice, long busNum, int count, String outInfo, PrintWriter fWriter, boolean pciTreeFULL) {		
		// Every device handled in one call sits on busNum, so the dummy HPxx package is written at
		// most once per call.
		long hPPbus = Long.MAX_VALUE; // bus num, previously used to generate HP package content. Helps to output the object only once.
		try {
			Iterator iterator = aptioRepository.getPciDevices().iterator();
			while(iterator.hasNext()) {
				pciDevice = (PCIDevice) iterator.next();
				// Entries whose secondary bus equals their own bus are skipped too, so no call
				// recurses into the bus it is already writing.
				if( busNum != pciDevice.getBusNum() || pciDevice.getBusNum() == pciDevice.getBridgeBusNum()) {
					continue; // if Bus mismatch -> continue
				}
				if(pciDevice.getFlagOption( 128)) {
					continue; // removed, skip
				}
	
				long sleep;
				// An unset sleep state defaults to 5 for the _PRW text.
				if (pciDevice.getSleep() == Long.MAX_VALUE) {
					sleep = 5;
				} else {
					sleep = pciDevice.getSleep();
				}
	
				String s = null;
	
				// SIO entries without an explicit ASL name are called SBRG.
				if(pciDevice.getFlagOption( 64)) {
					if(pciDevice.getAslDeviceName() == null || pciDevice.getAslDeviceName().length() == 0) {
						s = "SBRG";
					}
	
				} else if(pciDevice.getFlagOption( 32)) {
					if(pciDevice.getAslDeviceName() == null || pciDevice.getAslDeviceName().length() == 0) {
						// Example: a bridge from bus 0 to bus 3 becomes P0P3; if either bus is
						// 0x10 or above it becomes BRxx from the secondary bus.
						if( pciDevice.getBusNum() < 0x10 && pciDevice.getBridgeBusNum() < 0x10) {
							s = String.format("P%01XP%01X", pciDevice.getBusNum(), pciDevice.getBridgeBusNum());
						} else {
							s = String.format("BR%02X", pciDevice.getBridgeBusNum());
						}
					}
				}
				else if(pciDevice.getFlagOption( 4)) {
					// Hot plug entries get no Device scope of their own, only the include, the HP
					// package and the OEM slot objects. outputHotPlugASLOEMControlMethods returns
					// true whenever it completes, so the continue is taken.
					if (pciDevice.getAslFile() != null && pciDevice.getAslFile().length() != 0) {
						if(!includeASL(fWriter, pciDevice.getAslFile())) return false;
					}
	
					if(hPPbus != pciDevice.getBusNum()){ // if different Bus then output Hot Plug Parameters Package for Bus
						fWriter.printf(lce, "// Dummy Hot Plug Parameters Package for Bus%X\n"
								+ "//	1.CacheLineSize in DWORDS\n"
								+ "//	2.LatencyTimer in PCI clocks\n"
								+ "//	3.Enable SERR (Boolean)\n"
								+ "//	4.Enable PERR (Boolean)\n", 
								pciDevice.getBusNum());
						int i;
						// The caret declares ^HPxx one scope up, and _HPP returns it, e.g. bus 5
						// gives HP05.
						for( i = 0; i < count; i++){fWriter.printf(lce, "%s", "	");} fWriter.printf(lce, "Name(^HP%02X, Package(4){0x08, 0x40, 1, 0} )\n", pciDevice.getBusNum());
						for( i = 0; i < count; i++){fWriter.printf(lce, "%s", "	");} fWriter.printf(lce, "Method(_HPP, 0) { return(HP%02X) }\n", pciDevice.getBusNum());
						hPPbus = pciDevice.getBusNum();
					}
					if(outputHotPlugASLOEMControlMethods( pciDevice, count, outInfo, fWriter)) {
						continue;
					}
					return false;
	
				} else if(pciDevice.getAslDeviceName() == null || pciDevice.getAslDeviceName().length() == 0) {
					continue;
				}
	
				int i;
				for(i = 0; i < count; i++){fWriter.printf(lce, "%s", "	");}
	
				// For SIO or bridge entries that carry an explicit name, s is still null here, so
				// the explicit name is used.
				if(s == null || s.length() == 0) {
					s = pciDevice.getAslDeviceName();
				}
				fWriter.printf(lce, "Device(%s) { // %s\n", s, pciDevice.getName());
	
				for(i = 0; i < count; i++){fWriter.printf(lce, "%s", "	");}
	
				fWriter.printf(lce, "	Name(_ADR, 0x%04X%04X)\n", pciDevice.getDevNum(), pciDevice.getFunNum() & 0xFFFF);
	
				if (pciDevice.getAslFile() != null && pciDevice.getAslFile().length() != 0) {
					for(i = 0; i < count; i++){fWriter.printf(lce, "%s", "	");}
					if(!includeASL(fWriter, pciDevice.getAslFile())) return false;
				}
	
				if(pciDevice.getFlagOption( 16)) { // if needed to wake on this device
					for(i = 0; i < count; i++){fWriter.printf(lce, "%s", "	");}
					fWriter.printf(lce, "	Method(_PRW, 0) { Return(GPRW(0x%02X, %d)) }	// can wakeup from S%d state\n", pciDevice.getGPE(), sleep, sleep);
					// The wake path is outInfo plus the device name, e.g. \_SB.PCI0.USB1.
					pciTreePath.add( new PCIWakeList( outInfo+s, null, pciDevice.getGPE(), pciDevice.getSleep(), pciDevice.getFlagOption( 2048)));
				}
	
	            if(pciDevice.getFlagOption( 64)) { // if SIO
	            	int ioDevLen = 0;
	            	// The test together with the increment only checks that the IO device list is
	            	// not empty.
	            	if(aptioRepository.getIoDevices().size() > ioDevLen++) {
	            		int lxx = 0;

	            		// Local to this SIO scope. It makes sure each GPE queues at most one SIOH
	            		// call from this scope.
	            		boolean[] lxx_so_far = new boolean[256]; // GPEs which already have a SIO handler
	            		for(IODevice IOdev : aptioRepository.getIoDevices()) { // for each IODev output its PRW
	            			// Only IO devices with an ASL file are considered. Removed ones are
	            			// skipped before their include, and one without an ASL device name
	            			// gets the include but no _PRW.
	            			if(IOdev.getAslFile() != null && IOdev.getAslFile().length() != 0)
	            			{
	            				if( IOdev.getFlagOption( 128)) continue;
	            				if(!includeASL( fWriter, IOdev.getAslFile())) return false;

	            				if(IOdev.getAslDevName() == null || IOdev.getAslDevName().length() == 0) {
	            					continue;
	            				}

	            				if(IOdev.getFlagOption( 16)) {
	            					long sleep1;
	        						if (IOdev.getSleep() == Long.MAX_VALUE) {
	        							sleep1 = 5;
	        						} else {
	        							sleep1 = IOdev.getSleep();
	        						}

	            					for(i = 0; i < count; i++){fWriter.printf(lce, "%s", "	");}
	            					fWriter.printf(lce, "	Method(%s._PRW, 0) {Return(GPRW(0x%02X, %d))}	// can wakeup from \"S%d\" state\n", IOdev.getAslDevName(), IOdev.getGpe(), sleep1, sleep1);

		            				if(pciTreeFULL) // Output Full IRQ PCI Tree
		            				{
		            					// With the full tree, the first IO device on each GPE
		            					// queues a call of the SIO scope's SIOH method, e.g.
		            					// \_SB.PCI0.SBRG.SIOH(). The 0xFF mask keeps the index
		            					// inside the array.
		            					if( !lxx_so_far[0xFF&(int)IOdev.getGpe()]){ // if lxx already encountered -> skip
		            						lxx = 0xFF&(int)IOdev.getGpe();

		            						String sTmp = String.format("%s.SIOH()	// SIO event Handler", outInfo+s);
		            						// Prevent duplicate SIO Handler
		            						pciTreePath.add( new PCIWakeList( null, sTmp, lxx, IOdev.getSleep(), IOdev.getFlagOption( 2048)));
		            					}
		            				}
		            				// Marked in both tree variants, though only the full variant
		            				// queues handlers.
		            				lxx_so_far[0xFF&(int)IOdev.getGpe()] = true; // mark lxx as processed
	            				}
	            			}
	            		}
	            	}
	            } else if(pciDevice.getFlagOption( 32)){ // if bridge, interrupt the tree and call self
	            	// ASL names are limited to four characters. A longer explicit name stops
	            	// generation, with the name at the start of the logged message.
	            	if( s.length() > 4) {
						s +="ASL PCI Device name cannot exceed 4 characters. Change the bus number or use fixed ASL name.";
						sdlLogger.log(Level.SEVERE, s);
	        			return false;
	            	}

	            	// Marking the secondary bus makes the top-level loop in commonIRQPCIASL skip
	            	// bridges that sit on it, so nested bridges are not also written at top level.
	            	bussesProcessed[(int)pciDevice.getBridgeBusNum()] = true;
	            	if ( bussesBridgeP[(int)pciDevice.getBridgeBusNum()] || bussesBridgeA[(int)pciDevice.getBridgeBusNum()])
	            	{
	            		for(i = 0; i < count; i++){fWriter.printf(lce, "%s", "	");}
	            		fWriter.printf(lce, "%s", "	Method(_PRT,0) {\n");
	            		for(i = 0; i < count; i++){fWriter.printf(lce, "%s", "	");}
	            		if ( bussesBridgeA[(int)pciDevice.getBridgeBusNum()]) {
	            			fWriter.printf(lce, "		If(PICM) { Return(AR%02X) }// APIC mode\n", pciDevice.getBridgeBusNum());
	            		}
	            		for(i = 0; i < count; i++){fWriter.printf(lce, "%s", "	");}
	            		if( bussesBridgeP[(int)pciDevice.getBridgeBusNum()]) {
	            			fWriter.printf(lce, "		Return (PR%02X) // PIC Mode\n", pciDevice.getBridgeBusNum());
	            		}
	            		for(i = 0; i < count; i++){fWriter.printf(lce, "%s", "	");}
	            		fWriter.printf(lce, "%s", "	} // end _PRT\n\n");
	            	}

	            	// A chain of distinct bridges cannot nest deeper than the number of devices.
	            	// Deeper nesting can only come from bus links that lead back to a bus already
	            	// on the path.
	            	if(count > aptioRepository.getPciDevices().size())
	            	{
	            		sdlLogger.log(Level.SEVERE, "Device - Bus recursion failed.");
	            		return false;
	            	}


	            	// The child path extends the parent path with this bridge's name, e.g.
	            	// \_SB.PCI0. plus P0P3 gives \_SB.PCI0.P0P3.
	            	String sTmp = outInfo;
	    			sTmp+=s;
	    			sTmp+=".";

	            	// count is raised for the children's indentation and lowered afterwards, so
	            	// this device's closing brace lines up with its opening line.
	            	count++;

	            	if( !pciDevASLRecursive( pciDevice, pciDevice.getBridgeBusNum(), count, sTmp, fWriter, pciTreeFULL))
	            		return false;
	            	count--;
	            }

	            for(i = 0; i < count; i++){fWriter.printf(lce, "%s", "	");}

	            fWriter.printf(lce, "} // end \"%s\"\n\n", pciDevice.getName());
			}

			return true;
		} catch (Exception e){
			ErrorHandler.getInstance().setLastErrorCode( -1);
			sdlLogger.log( Level.SEVERE, "ASL File Generation Failed !");
		}
		
		return false;
	}

	/**
	 * Writes eight Device objects, one per function 0 to 7 of the slot's device number, each with
	 * _ADR, _SUN and an _EJ0 calling EJss. It also queues a HPEH call and eight Notify lines on
	 * the slot's GPE with sleep state 4. Example: device 0x1C, slot 3 and path \_SB.PCI0. give
	 * H1C0 to H1C7, EJ03 and Store(\_SB.PCI0.HPEH(3), Local0).
	 */
	private boolean outputHotPlugASLOEMControlMethods(PCIDevice pciDevice,int nTabOffset,final String outInfo, PrintWriter pWriter) {
		
		PCIDevice parentDevice;
		
		final String sHotPlugASLComment = "// Following OEM Control Methods must be defined in OEM ASL code inside the current device scope.\n// "
				+ "Ejection Method \"%sEJ%02X\" used to remove power from the slot\n// "
				+ "Hot Plug Event Handler \"%sHPEH\" must return notification code 0 or 3 (for ejection or insertion)\n" ;
		
		int lxx = (int) (0x000000FFL & pciDevice.getGPE());
		// A low byte of 0xFF is treated as no GPE, and the parent device's GPE is used instead.
		if (lxx == 0xFF) {
			parentDevice = pciDeviceHelper.findPciDevice(pciDevice.getParentName());
			lxx = (int) (0x000000FFL & parentDevice.getGPE());
		}
		// Queued before the Notify lines, so in the _Lxx method the handler's result is stored in
		// Local0 before the Notify calls pass Local0 on.
		pciTreePath.add( new PCIWakeList( null, 
					String.format("Store(%sHPEH(%d), Local0)	// Slot%d Hot Plug Event Handler, Local0 = OS Notification value (0 - device eject request, 1 - device insertion)"
					, outInfo, (int)pciDevice.getSlot(), (int)pciDevice.getSlot()), lxx, 4L, false));
		
		// The banner names the ejection and event methods with the slot path, e.g. \_SB.PCI0.EJ03
		// and \_SB.PCI0.HPEH.
		pWriter.printf(lce, "%s", String.format(sHotPlugASLComment, outInfo, (byte)pciDevice.getSlot(), outInfo));
		for(int fun = 0; fun < 8; ++fun) {
			int i;
			for(i = 0; i < nTabOffset; i++) pWriter.printf(lce, "%s", "	");
			pWriter.printf(lce, "	Device(H%02X%01X) {\n", pciDevice.getDevNum(), fun);
			
			for(i = 0; i < nTabOffset; i++) pWriter.printf(lce, "%s", "	");
        	pWriter.printf(lce, "		Name(_ADR, 0x%04X%04X)\n", pciDevice.getDevNum(), fun);
        	
        	for(i = 0; i < nTabOffset; i++) pWriter.printf(lce, "%s", "	");
        	pWriter.printf(lce, "		Name(_SUN, 0x%04X)	// Slot User Number\n", (short)pciDevice.getSlot());

        	for(i = 0; i < nTabOffset; i++) pWriter.printf(lce, "%s", "	");
        	pWriter.printf(lce, "		Method(_EJ0, 1) { EJ%02X(Arg0) }	// Remove all power from the slot\n", (byte)pciDevice.getSlot());
        	
        	for(i = 0; i < nTabOffset; i++) pWriter.printf(lce, "%s", "	");
        	pWriter.printf(lce, "%s", "	} \n");
        	
        	pciTreePath.add( new PCIWakeList( null, 
        			String.format("Notify(%sH%02X%01X, Local0)", outInfo, pciDevice.getDevNum(), fun), lxx, 4L, false));
		}
		
		return true;
	}

	/**
	 * Walks upward from pciDeviceArg. It finds non-removed bridges whose secondary bus equals
	 * pciDeviceArg's bus, prepends each one's dev/fun byte to path, appends its name to comm and
	 * continues from that bridge. Example: bridge X at bus 1, device 1, under bridge Y at device
	 * 0x1E on bus 0 gives path ", 0F0h" and comm " -> Y".
	 */
	void pciBridgeRecursive( PCIDevice pciDeviceArg, StringBuffer path, StringBuffer comm) {
		
		for(PCIDevice pciDevice : aptioRepository.getPciDevices()) {
			if( pciDevice != pciDeviceArg && pciDevice.getFlagOption( 32) && pciDevice.getBusNum() != Long.MAX_VALUE) {
				if( pciDevice.getBridgeBusNum() == pciDeviceArg.getBusNum() && !pciDevice.getFlagOption( 128)) {
					assert( pciDevice.getBusNum() < 255);

					String sPath, s;
					s = String.format( " -> %s", pciDevice.getName());
					comm.append( s);

					// The leading 0 stops literals such as F0h from starting with a letter in the
					// assembler output, e.g. device 0x1E, function 0 gives (0x1E<<3)|0 = 0F0h.
					sPath = String.format( ", 0%Xh", pciDevice.getDevNum()<<3|( pciDevice.getFunNum()&0x7));
					// Inserting at the front puts the outermost bridge first in the finished row.
					path.insert( 0, sPath);

					pciBridgeRecursive( pciDevice, path, comm);
				}
			}
		} 
	}

	/**
	 * Writes the PIR-style routing table: one pci_irq_entry per bus and device from printPIRAPIC,
	 * a separate hot plug table when the first pass found hot plug devices, and the equate for the
	 * dedicated IRQ mask. The rows are collected in a buffer, so when a lookup fails only the
	 * header reaches the file.
	 */
	public boolean produceIRQASM( String filepath) {
		PrintWriter fos = null;
		String pirapic;
		StringBuffer outputFileContent = new StringBuffer();
		try{
			fos = new PrintWriter(filepath);
			MutableInteger irqMask = new MutableInteger( 0);
			MutableInteger hotPlug = new MutableInteger( 0);

			outputFileHeader(fos, ";");// Header

			// write irq file header
			outputFileContent.append( String.format("	public	rth_pci_dedicated_irqs_equ\n"));
			outputFileContent.append( String.format(";-------------+-------------------+---------------------------+---------------------------+---------------------------+---------------------------+--------------------+\n"));
			outputFileContent.append( String.format(";             | Device Location   |        Int A Pin          |        Int B Pin          |        Int C Pin          |        Int D Pin          |                    |\n"));
			outputFileContent.append( String.format(";             +-------------------+---------------------------+---------------------------+---------------------------+---------------------------+--------------------+\n"));
			outputFileContent.append( String.format(";             | PCI Bus  Dev Num  | Chipset   Bitmap of IRQs  | Chipset   Bitmap of IRQs  | Chipset   Bitmap of IRQs  | Chipset   Bitmap of IRQs  | Physical  Reserved |\n"));
			outputFileContent.append( String.format(";             | Number   (Shl 3)  | Reg       Routable to Pin | Reg       Routable Pin    | Reg       Routable Pin    | Reg       Routable Pin    | Slot Num  Byte     |\n"));
			outputFileContent.append( String.format(";-------------+-------------------+---------------------------+---------------------------+---------------------------+---------------------------+--------------------+\n"));

			// The first pass skips hot plug devices and sets hotPlug to 1 if it meets any. The
			// second pass, called with hotPlug 1, lists only those devices.
			if ((pirapic=printPIRAPIC(irqMask, true, hotPlug)) == null) {
				return false;
			}
			outputFileContent.append(pirapic);//output part 1

			if(hotPlug.getValue()!=0) {	// Hot Plug Routing Table
				outputFileContent.append("\n	public	HotPlugIrqRoutingStart\n");
				outputFileContent.append("HotPlugIrqRoutingStart	label	byte\n");
				if ((pirapic=printPIRAPIC(irqMask, true, hotPlug)) == null) {
					return false;
				}
				outputFileContent.append(pirapic);//output part 2
				outputFileContent.append("	public	HotPlugIrqRoutingEnd\n");
				outputFileContent.append("HotPlugIrqRoutingEnd	label	byte\n");		
				outputFileContent.append("	public	HotPlugIrqRoutingTableEntries\n");
				outputFileContent.append( "HotPlugIrqRoutingTableEntries	equ	(offset	HotPlugIrqRoutingEnd - offset HotPlugIrqRoutingStart)/(size	PCI_IRQ_ENTRY)\n\n");//output part 3
			}

			// irqMask collects one bit per IRQ from fixed pins and link masks in both passes.
			// Example: fixed IRQ 9 (0x200) and a link mask 0x0C00 give 00E00h.
			outputFileContent.append( String.format( "\nrth_pci_dedicated_irqs_equ	equ	 %05Xh\n", irqMask.getValue()));	// pci dedicated irqs mask
			fos.printf(lce, "%s", 	outputFileContent.toString());
			
			outputFileHeader(fos, ";");// Tail
			fos.close();
		}catch (SDLProcessException e) {
			ErrorHandler.getInstance().setLastErrorCode( -1);
			sdlLogger.log( Level.SEVERE, e.getFileName() +": " +e.getMessage());
			return false;
		} catch (Exception e) {
			ErrorHandler.getInstance().setLastErrorCode( -1);
			sdlLogger.log( Level.SEVERE, "IRQ_ASM File Generation Failed !");
			return false;
		} finally {
			if (fos != null) {
				fos.close();
			}
		}
		
		return true;		
	}

	/**
	 * Writes the MP IRI table of APIC routing rows, an optional hot plug section, and then the IO
	 * APIC address table. res records a failure from either printPIRAPIC pass or from
	 * printAPICAddr while the rest of the file is still written.
	 */
	public boolean produceIRQAPICASM( String fileName) {
		PrintWriter fos = null;
		String irqapic;
		
		try {
			fos = new PrintWriter( fileName);
			MutableInteger irqMask = new MutableInteger( 0);
			MutableInteger hotPlug = new MutableInteger( 0);

			boolean res = true;

			outputFileHeader(fos, ";");

			String printF = "%s";
			// Header
			fos.printf(lce, printF, "	PUBLIC	MP_IRI_Table\n");
			fos.printf(lce, printF, "	PUBLIC	MP_IRI_Table_END\n");
			fos.printf(lce, printF, "MP_IRI_Table LABEL BYTE\n");
			fos.printf(lce, printF, ";-------------+-------------------+----------------+----------------+----------------+----------------+\n");
			fos.printf(lce, printF, "; Device Name | Device Location   | Int A Pin      | Int B Pin      | Int C Pin      | Int D Pin      |\n");
			fos.printf(lce, printF, ";             +-------------------+----------------+----------------+----------------+----------------+-----------+\n");
			fos.printf(lce, printF, ";             | PCI Bus  Device   | APIC    IO APIC| APIC    IO APIC| APIC    IO APIC| APIC    IO APIC| Reserved  |\n");
			fos.printf(lce, printF, ";             | Number   Number   | Input#  ID#    | Input#  ID#    | Input#  ID#    | Input#  ID#    | must be 0 |\n");
			fos.printf(lce, printF, ";-------------+-------------------+----------------+----------------+----------------+----------------+-----------+\n");

			if ((irqapic=printPIRAPIC(irqMask, false, hotPlug)) == null) {
				res = false;
			}
			fos.printf(lce, printF, irqapic); // output part 1

			// hotPlug was set by the first printPIRAPIC call, so the hot plug section appears only
			// when some non-removed device carries the hot plug option.
			if(hotPlug.getValue()!=0) {	// Hot Plug Slots Routing Table
				fos.printf(lce, printF, "	PUBLIC	APIC_HotPlug_Slots_start\n");
				fos.printf(lce, printF, "APIC_HotPlug_Slots_start	label	byte\n");
				if ((irqapic=printPIRAPIC(irqMask, false, hotPlug)) == null) {
					res= false;
				}
				fos.printf(lce, printF, irqapic);	// output part 2
				fos.printf(lce, printF, "	PUBLIC	APIC_HotPlug_Slots_end\n");
				fos.printf(lce, printF, "APIC_HotPlug_Slots_end		label	byte\n");
				fos.printf(lce, printF, "APIC_HotPlug_SlotsEntries	equ	(offset APIC_HotPlug_Slots_end - offset APIC_HotPlug_Slots_start)/(size MP_IRI)\n\n");	// output part 3
			}

			fos.printf(lce, printF, "\nMP_IRI_Table_END LABEL BYTE\n");
			res =printAPICAddr(fos) && res;// output IO APIC addresses and their IDs; an earlier failure stays

			outputFileHeader(fos, ";");
			fos.close();
			fos = null;
			return res;

		}catch (SDLProcessException e) {
			if(fos != null) {
				fos.close();
				fos = null;
			}
			ErrorHandler.getInstance().setLastErrorCode( -1);
			sdlLogger.log( Level.SEVERE, "Generation of IRQ_APIC_ASM\n"+ e.getFileName() +": " +e.getMessage());
			return false;
		} catch (Exception e) {
			if(fos != null) {
				fos.close();
				fos = null;
			}
			ErrorHandler.getInstance().setLastErrorCode( -1);
			sdlLogger.log( Level.SEVERE, "Generation of IRQ_APIC_ASM Failed !");
			return false;
		}
	}
	
	/**
	 * Writes the MP_IAI table: first the IO APIC that serves input 0, marked as serving legacy
	 * interrupts, then every non-removed IO APIC whose ID differs from it. Returns false with a
	 * warning and no rows when no IO APIC covers input 0.
	 */
	public boolean printAPICAddr( PrintWriter fWriter) throws IOException {
		int apicInt=0;
		int apicID=0;
		boolean res=true;

		fWriter.printf(lce, "%s", "\n	PUBLIC	MP_IAI_Table");
		fWriter.printf(lce, "%s", "\n	PUBLIC	MP_IAI_Table_END");
		fWriter.printf(lce, "%s", "\nMP_IAI_Table LABEL BYTE\n");
		fWriter.printf(lce, "%s", ";-------------+----------------------+----------+\n");
		fWriter.printf(lce, "%s", ";             | IO APIC     IO APIC  | IO APIC  |\n");
		fWriter.printf(lce, "%s", ";             | Address     ID(BUILD)| ID(POST) |\n");
		fWriter.printf(lce, "%s", ";-------------+----------------------+----------+\n");

		IOAPIC apic = pciDeviceHelper.getIOApic(apicInt);
		if (apic == null) {
			sdlLogger.log( Level.WARNING, "IO APIC to serve legacy Interrupts is missing.");
			return false;
		}

		apicInt -= apic.getVectorBase();
		apicID = apic.getId();

		// IOAPIC with input 0 must be present
		String formatstr = String.format("%09X,%02d", apic.getAddressBase(), apic.getId());
		fWriter.printf( lce,"MP_IAI        <%10sh,%9s, 0 > ; %03d : Int vector base. IO APIC to serve Legacy Interrupts\n"
				, formatstr.substring(0,formatstr.indexOf(",")), formatstr.substring(formatstr.indexOf(",")+1), apic.getVectorBase());
		
		for(IOAPIC ioApic : aptioRepository.getIoApics()) {
			// Skipping by ID also drops any other IO APIC that shares the legacy APIC's ID.
			if(ioApic.getFlagOption( 128) || (apicID == ioApic.getId())){
				continue;
			}

			formatstr = String.format("%09X,%02d", ioApic.getAddressBase(), ioApic.getId());
			fWriter.printf( lce,"MP_IAI        <%10sh,%9s, 0 > ; %03d : Int vector base\n"
					, formatstr.substring(0,formatstr.indexOf(",")), formatstr.substring(formatstr.indexOf(",")+1), ioApic.getVectorBase());
		}

		fWriter.printf(lce, "%s", "\nMP_IAI_Table_END LABEL BYTE\n");

		return res;
	}
	
	/**
	 * Writes one BYTE row per non-removed bridge: its secondary bus, 00 as the runtime bus
	 * placeholder, the dev/fun bytes of the bridges above it with the outermost first, its own
	 * dev/fun byte, and -1. Example: X at device 1 under Y gives BYTE 2, 00, 0F0h, 08h, -1 ; X ->
	 * Y.
	 */
	boolean produceBusNumXlat( PrintWriter fWriter) throws IOException {
		// Header
		outputFileHeader( fWriter, ";");

		fWriter.printf(lce, "%s", "PUBLIC	BusNumXlatTbl\n");
		fWriter.printf(lce, "%s", "PUBLIC	BusNumXlatTblEnd\n");
		fWriter.printf(lce, "%s", "BusNumXlatTbl LABEL BYTE\n");
		fWriter.printf(lce, "%s", ";	BYTE Bus#(Build), Bus#(RUN), BridgeDevFun#, BridgeDevFun#, ..., -1\n");
		fWriter.printf(lce, ";	%s", "---------------------------------------------------------------------------\n");

		for(PCIDevice pciDevice : aptioRepository.getPciDevices()) {
			if( pciDevice.getFlagOption( 32) && !pciDevice.getFlagOption( 128))
	    	{
				assert( pciDevice.getBusNum() < 255);

				StringBuffer path = new StringBuffer();
				StringBuffer comm = new StringBuffer();
				pciBridgeRecursive( pciDevice, path, comm);

				// & binds tighter than |, so the value is (device<<3)|(function&7).
				fWriter.printf(lce, "	BYTE	%d, 00%s, 0%Xh, -1	; %s%s\n", pciDevice.getBridgeBusNum(), path,
						pciDevice.getDevNum()<<3|pciDevice.getFunNum() & 0x7, pciDevice.getName(), comm);
	    	}
	    }

		fWriter.printf(lce, ";	%s", "---------------------------------------------------------------------------\n");
		fWriter.printf(lce, "%s", ";	NOTE: Bus#(RUN) is filled by DIM code after enumerating all PCI devices\n");
		fWriter.printf(lce, "%s", ";	and reassigning the bus numbers in IRQ routing table.\n");
		fWriter.printf(lce, "%s", "BusNumXlatTblEnd LABEL BYTE\n");
		// Tail
		outputFileHeader( fWriter, ";");
		return true;
	}
	
	/**
	 * Builds one row per bus/device pair for the PIR table (pirApic true) or the MP IRI table. For
	 * each pin A to D it takes the first function with that bus and device number that routes the
	 * pin. Rows without any routed pin are left out. Returns null when a link or IO APIC lookup
	 * fails.
	 */
	public String printPIRAPIC(MutableInteger irqMask, boolean pirApic, MutableInteger hotPlug)  {

		String pirapic="", outInfo="", deviceInfo="";
		// Read once before the loop, so setting hotPlug below affects only the caller's next call,
		// not this pass.
		long hotPlugL = hotPlug.getValue();
		boolean found=false;
		String result = new String();
		String formatstr = new String();

		// Marks bus/device pairs already written, so functions 0 and 1 of device 00:1F give a
		// single row.
		boolean[][] busesDevices = new boolean[256][256];
		
		for(PCIDevice pciDev : aptioRepository.getPciDevices()) {
			if(pciDev.getFlagOption( 128)) {
				continue;
			}
			if(hotPlugL == 0){// if not Hot PlugL case
				if(pciDev.getFlagOption( 4)){
					hotPlug.setValue( 1); // set HP flag
					continue; // Skip this device
				}
			} // ~if(hotPlug==0)
			else if(!pciDev.getFlagOption( 4)) { // if searching for HotPlugL table
				continue; // device is not HotPlug - skip
			} // ~else if(hotPlug)
			if(busesDevices[(int)pciDev.getBusNum()][(int)pciDev.getDevNum()]){
				continue;
			}
			
			int notFoundpins = 0;
			result = "";
			outInfo = "";
			deviceInfo = "";
			for(int i = 0; i < 4; i++) {
				found = false;
				for(PCIDevice pciDev1 : aptioRepository.getPciDevices()) {
					//find the pci device
					if(pciDev1.getBusNum() == pciDev.getBusNum() && pciDev1.getDevNum() == pciDev.getDevNum()) {
						if(pciDev1.getFlagOption( 128)) {
							continue;
						}
						PCIIntPin pciIntPin = pciDeviceHelper.getPciIntpin(pciDev1,i);
						if (pciIntPin == null) {
							continue;
						}

						if(pirApic == true) { // PIR table

							if(pciIntPin.isPicFixed()) { // Fixed IRQ. Takes higher priority than _PRT method
								// A fixed pin uses register 0x00F0 plus the IRQ, and a bitmap with
								// only that IRQ's bit. Example: IRQ 11 gives 00FBh and 00800h.
								long pinNum = 0x0F&pciIntPin.getPic();
								formatstr = String.format("%04X,%05X,", 0x00F0|pinNum, 1<<pinNum);
								// The two values are formatted once, then split at the commas and
								// padded to the table's column widths.
								outInfo =  String.format("%7sh,%17sh,", formatstr.subSequence(0, formatstr.indexOf(",")), formatstr.subSequence(formatstr.indexOf(",")+1, formatstr.lastIndexOf(",")));
								result += outInfo;
								// add mask of statically routed irq
								irqMask.setValue(irqMask.getValue() | 1<<pinNum);
								found=true;

							} else if (pciIntPin.getPicLnk() == null || pciIntPin.getPicLnk().length()==0) {
								continue;
							} else {
								IRQlink irqLink = (IRQlink) SDLProcessor.findInList(aptioRepository.getIrqLinks(), pciIntPin.getPicLnk());
								if(irqLink == null) {
									sdlLogger.log(Level.SEVERE, "No such Active Token is Found" + pciIntPin.getPicLnk());
									return null;
								}
								// A link row carries the link's chipset register and the mask of
								// IRQs it can route to.
								formatstr = String.format("%04X,%05X,", irqLink.getReg(), irqLink.getIrqMask());
								outInfo =  String.format("%7sh,%17sh,", formatstr.subSequence(0, formatstr.indexOf(",")), formatstr.subSequence(formatstr.indexOf(",")+1, formatstr.lastIndexOf(",")));
								result += outInfo;
								irqMask.setValue(irqMask.getValue() | (int)irqLink.getIrqMask());
								found=true;
							}

			            } else { // APIC table
			            	if(pciIntPin.isApicFixed()) { // Fixed IOAPIC inp
			            		long apicNum = pciIntPin.getApic();
			            		IOAPIC ioApic = pciDeviceHelper.getIOApic(apicNum);
			            		if (ioApic == null) {
			            			return null;
			            		}
			            		// Example: global input 26 on an IO APIC with vector base 24 is
			            		// written as input 02.
			            		apicNum -= ioApic.getVectorBase(); // if first input differs from 0 - map apic to range starting with 0.
			            		formatstr = String.format("%02d,%02d", apicNum, ioApic.getId());
			            		outInfo = String.format(",%8s,%7s", formatstr.substring(0, formatstr.lastIndexOf(",")),formatstr.substring(formatstr.lastIndexOf(",")+1 ));
			            		result += outInfo;
			            		found=true;

							} else if(pciIntPin.getApicLink() == null || pciIntPin.getApicLink().length() == 0) {
								continue;
							} else {
								IRQlink irqLink = (IRQlink) SDLProcessor.findInList(aptioRepository.getIrqLinks(), pciIntPin.getApicLink());
								if(irqLink == null) {
									sdlLogger.log(Level.SEVERE, "No such Active Token is Found" + pciIntPin.getApicLink());
									return null;
								}

								if(irqLink.getApicID() != Long.MAX_VALUE) { // dynamic routing
									// Dynamic routing writes 0xF000 OR the link register in
									// decimal, e.g. register 0x60 gives 61536, followed by the low
									// byte of the link's APIC ID.
									formatstr = String.format("%05d,%02d", 0xF000|irqLink.getReg(), 0x000000FFL&irqLink.getApicID());
									outInfo = String.format(",%8s,%6s", formatstr.substring(0, formatstr.lastIndexOf(",")),formatstr.substring(formatstr.lastIndexOf(",")+1 ));
									result += outInfo;
									found=true;
								} else if(irqLink.getApicInp() != Long.MAX_VALUE) { // static routing
									long apicNum = irqLink.getApicInp();
									IOAPIC ioApic = pciDeviceHelper.getIOApic(apicNum);
									if (ioApic == null) {
										return null;
									}
									apicNum -= ioApic.getVectorBase(); // if first input differs from 0 - map apic to range starting with 0.

									formatstr = String.format("%02d,%02d", apicNum, ioApic.getId());
									outInfo = String.format(",%8s,%7s", formatstr.substring(0, formatstr.lastIndexOf(",")),	formatstr.substring(formatstr.lastIndexOf(",")+1));
									result += outInfo;
									found=true;
								}
							}
						}
					}
					// The first function that routes the pin wins, and its name and function
					// number go into the row's comment.
					if(found) {outInfo = String.format(" :Pin%d: %s ( Fn# %02Xh)", i, pciDev1.getName(), pciDev1.getFunNum() & 0xFFL); deviceInfo += outInfo; break;}

				}
				// An unrouted pin still fills its columns with zeros, so every row keeps four pin
				// columns.
				if(!found) {
					if(pirApic == true) result += "    0000,             00000,";
					else result += ",      0,      0 ";
					notFoundpins++;
				}
			}

			if(notFoundpins != 4){ // one or more Int Pins were found
				if(pirApic == true) {
					if(pciDev.getFlagOption( 1)){ // on board
						result += String.format("        00, 0 >; Device #%02Xh ", pciDev.getDevNum());
						result += deviceInfo;
					} else {
						// A slot device without a slot number is logged and written as slot 255.
						long slotnum = pciDev.getSlot();
						if(slotnum == Long.MAX_VALUE)
						{
							sdlLogger.log(Level.WARNING, "PCI Slot number is missing for \"" + pciDev.getName() + "\"");
							slotnum = 0xFF;
						}
						formatstr = String.format("%02d", slotnum);
						result += String.format("%10s, 0 >; Slot (Device #%02Xh) ", formatstr, pciDev.getDevNum());
					}
				}else{
					result += String.format(",      0> ; Device #%02Xh", pciDev.getDevNum());
					if(!pciDev.getFlagOption( 1)) { // slot
						if(pciDev.getSlot() != Long.MAX_VALUE)
							result += String.format(", Slot %02d", pciDev.getSlot());
					} else {
						result += deviceInfo;
					}
				}
				// to make pir
				if(pirApic == true) {formatstr = String.format("%03X", pciDev.getDevNum()<<3); outInfo = String.format("pci_irq_entry < %03Xh,%11sh, %s\n", pciDev.getBusNum(), formatstr, result);}
				// to make apic
				else {outInfo = String.format("MP_IRI        < %02Xh,     %02Xh %s\n", pciDev.getBusNum(), pciDev.getDevNum(), result);}

				pirapic += outInfo;

				// Marked only when a row was written, so a later function of an unrouted device is
				// checked again with the same result.
				busesDevices[(int)pciDev.getBusNum()][(int)pciDev.getDevNum()] = true;
			} // ~if(notFoundpins != 4)
		}

		return pirapic;
	}
	
	/**
	 * Legacy per-bus APIC package ARxx, e.g. bus 2 gives AR02, listing every non-removed device on
	 * busNum. Unlike the PCIDevice overload, it writes nothing unless at least one pin entry was
	 * produced, and it records that in bussesBridgeA.
	 */
	public void printBusApic(long busNum, PrintWriter fWriter) {
		String formatstr = "";
		IRQlink link = null;
		boolean found = false;
		boolean[][] pciDevPin = new boolean [256][4];
		for (PCIDevice pciDev : aptioRepository.getPciDevices()) {

			if(pciDev.getFlagOption( 128)) {
				continue;
			}

			if(pciDev.getBusNum() == busNum) {
				formatstr += String.format("// %s\n", pciDev.getName());
				for (int i = 0; i < 4; i++) {
					if (pciDevPin[(int)pciDev.getDevNum()][i] == true) {
						continue;
					}
					PCIIntPin pciIntpin = pciDeviceHelper.getPciIntpin(pciDev,i);
					if (pciIntpin == null) {
						continue;
					}

					if (pciIntpin.isApicFixed()) {
						formatstr += String.format("		Package(){0x%04XFFFF, %d, 0, %d },\n", pciDev.getDevNum(), i, pciIntpin.getApic());
						found=true;
						pciDevPin[(int)pciDev.getDevNum()][i] = true;

					} else if (pciIntpin.getApicLink() == null || pciIntpin.getApicLink().length()==0) {
						continue;
					} else {
						link = (IRQlink)SDLProcessor.findInList( aptioRepository.getIrqLinks(), pciIntpin.getApicLink());
						if (link != null) {
							if ( link.getApicInp() != Long.MAX_VALUE) {
								formatstr += String.format("		Package(){0x%04XFFFF, %d, 0, %d },\n", pciDev.getDevNum(), i, link.getApicInp());
							} else {
								formatstr += String.format("		Package(){0x%04XFFFF, %d, %4s, 0 },\n", pciDev.getDevNum(), i, pciIntpin.getApicLink());
							}
							found=true;
							pciDevPin[(int)pciDev.getDevNum()][i] = true;
						}
					}
				}
			}
		}
		if (!found) return;
		// found is always true here, so this marks the bus for the _PRT methods written later in
		// the tree pass.
		this.bussesBridgeA[(int)busNum]=found;
		fWriter.printf(lce, "	Name(AR%02X, Package(){\n%s	})\n", busNum, formatstr);
	}
	
	/**
	 * Legacy per-bus PIC package PRxx for every non-removed device on busNum. It is written only
	 * when some pin has a fixed PIC value or a PIC link, and it then marks the bus in
	 * bussesBridgeP.
	 */
	public void printBusPic(long busNum, PrintWriter fWriter)  {
		
		boolean found = false;
		String formatstr = "";
		
		boolean[][] pciDevPin = new boolean [256][4];
		for (PCIDevice pciDev : aptioRepository.getPciDevices()) {
			
			if (pciDev.getBusNum() != busNum) {
				continue;
			}

			if(pciDev.getFlagOption( 128)) {
				continue;
			}

			formatstr += String.format("// %s\n", pciDev.getName());
			for (int i = 0; i < 4; i++) {
				if (pciDevPin[(int)pciDev.getDevNum()][i] == true) {
					continue;
				}
				PCIIntPin pciIntpin = pciDeviceHelper.getPciIntpin(pciDev,i);
				if (pciIntpin == null) {
					continue;
				}

				if (pciIntpin.isPicFixed()) {
					formatstr += String.format("// Note. Win9x OSs do not support static PIC IRQ routing\n");
					formatstr += String.format("		Package(){0x%04XFFFF, %d, 0, %d },\n", pciDev.getDevNum(), i, 0x0fL&pciIntpin.getPic());
					found=true;
					pciDevPin[(int)pciDev.getDevNum()][i] = true;

				} else if (pciIntpin.getPicLnk() == null || pciIntpin.getPicLnk().length()==0) {
					continue;
				} else {
					formatstr += String.format("		Package(){0x%04XFFFF, %d, %4s, 0 },\n", pciDev.getDevNum(), i, pciIntpin.getPicLnk());
					found=true;
					pciDevPin[(int)pciDev.getDevNum()][i] = true;
				}
			}
		}
		if (!found) return;
		this.bussesBridgeP[(int)busNum]=found;
		fWriter.printf(lce, "	Name(PR%02X, Package(){\n%s	})\n", busNum, formatstr);
	}
	
	/**
	*  output IRQ resource buffers
	*/
	void produceLinks( PrintWriter fWriter) throws IOException {
		// Takes the low two bits of the link flag: bit 1 selects an extended Interrupt descriptor
		// over the legacy IRQ one, and bit 0 selects active high over active low. Two links share
		// a buffer only when these bits and their IRQ lists match.
		int irqType = 0;

		fWriter.printf( lce, "//%s// List of IRQ resource buffers compatible with _PRS return format.\n//%s", "---------------------------------------------------------------------------\n","---------------------------------------------------------------------------\n");

		fWriter.printf( lce, "%s", "// Naming legend:\n");
		fWriter.printf( lce, "%s", "// RSxy, PRSy - name of the IRQ resource buffer to be returned by _PRS, \"xy\" - last two characters of IRQ Link name.\n");
		fWriter.printf( lce, "%s", "// Note. PRSy name is generated if IRQ Link name starts from \"LNK\".\n");
		fWriter.printf( lce, "// HLxy , LLxy - reference names, can be used to access bit mask of available IRQs. HL and LL stand for active High(Low) Level triggered Irq model.\n//%s","---------------------------------------------------------------------------\n");

		char c1;
		char c2;
		int pos=0, pos1=0;
		String s1, irqList;
		// pos is the 1-based position of the current link, counting removed links too, so it lines
		// up with pos1 in the inner scan.
		for(IRQlink irqLink : aptioRepository.getIrqLinks()){
			++pos;
			if(irqLink.getFlagOption( 128)) continue;
			s1  = irqLink.getName(); // IRQLink name
			// The buffer name uses the link name's last two characters; a one-character name uses
			// _ in place of the second-to-last one.
			c1 = irqLink.getName().charAt(irqLink.getName().length()-1); // last character of IRQLink name
			if(irqLink.getName().length() > 1) c2 = irqLink.getName().charAt(irqLink.getName().length()-2); // last second character of IRQLink name
			else c2 = '_';



			// The prefix test ignores case, so lnkA also gets the PRSy form.
			boolean lnkFlag = s1.regionMatches(true, 0, "LNK", 0, 3);

			irqList = irqLink.getIrqList();

			// IRQ model (Level High/Low and shared options)
			irqType = irqLink.getFlag()&3;
			assert( irqLink.getName().length() > 0);

			pos1=0;
			// Scans earlier non-removed links for one with the same IRQ list (case ignored) and
			// the same type. If none matches, the scan reaches the current link, which matches
			// itself, and pos1 ends equal to pos.
			for(Iterator<IRQlink> linkIterator = aptioRepository.getIrqLinks().iterator(); linkIterator.hasNext()&&(pos != pos1);) {
				irqLink = linkIterator.next();
				++pos1;
				if(irqLink.getFlagOption( 128)) continue;
				// search for an earlier non removed entry with the same IRQ list and type
				if((irqLink.irqList.equalsIgnoreCase(irqList)) && (irqLink.getFlag()&3) == irqType) break;
			}

			// In this branch irqLink is the current link again. Example: LNKA with {3,4,5}, level,
			// active low gives PRSA with IRQ(Level, ActiveLow, Shared, LLKA){3,4,5}.
			if(pos == pos1) // if not found
			{
				// ******** Put IRQ descriptor buffer. ********
				if(lnkFlag) fWriter.printf( lce, "	Name(PRS%c, ResourceTemplate(){", c1);
				else fWriter.printf( lce, "	Name(RS%c%c, ResourceTemplate(){", c2, c1);
				fWriter.printf( lce, "	// Link name: %s\n", s1);

				if( (irqLink.getFlag()&2) != 0) {
					if( (irqLink.getFlag()&1) != 0)
						fWriter.printf( lce, "		Interrupt(ResourceConsumer,Level, ActiveHigh, Shared,,,HL%c%c) {%s}\n", c2, c1, irqLink.getIrqList());
					else
						fWriter.printf( lce, "		Interrupt(ResourceConsumer,Level, ActiveLow, Shared,,,LL%c%c) {%s}\n", c2, c1, irqLink.getIrqList());
				} else {
					if( (irqLink.getFlag()&1) != 0)
						fWriter.printf( lce, "		IRQ(Level, ActiveHigh, Shared,HL%c%c) {%s}\n", c2, c1, irqLink.getIrqList());
					else
						fWriter.printf( lce, "		IRQ(Level, ActiveLow, Shared, LL%c%c) {%s}\n", c2, c1, irqLink.getIrqList());
				}
				fWriter.printf( lce, "%s", "	})\n");


			} else {
				// **************** Alias declaration ***************************
				if(irqLink.getName().regionMatches(true, 0, "LNK", 0, 3)) fWriter.printf( lce, "	Alias(PRS%c,", irqLink.getName().charAt(irqLink.getName().length()-1));
				else
				{
					if( irqLink.getName().length() > 1) fWriter.printf( lce, "	Alias(RS%c%c,", irqLink.getName().charAt(irqLink.getName().length()-2), irqLink.getName().charAt(irqLink.getName().length()-1));
					else fWriter.printf( lce, "	Alias(RS_%c,", irqLink.getName().charAt(irqLink.getName().length()-1));
				}

				if(lnkFlag) fWriter.printf( lce, "PRS%c)", c1);
				else fWriter.printf( lce, "RS%c%c)", c2, c1);
				fWriter.printf( lce, "	// Link name: %s\n", s1);
			}
		}// end for(;;)
	}
	
	/**
	 * Default sleep state for Aptio V device wake methods when a device does not set its own.
	 */
	byte SLEEP_STATE_5 = 0x05;
	/**
	 * Set before recursing into a plain bridge and cleared by outputHotPlugParameter after its
	 * first HPP output, so each setting yields at most one HPP package.
	 */
	private boolean bCreateHotPlugSlotASL;
	/**
	 * Directory of the DSDT output. It is resolved from an output register only while still empty,
	 * and include paths are made relative to it.
	 */
	String sDsdtOutputPath = "";	

	/**
	 * Writes the dummy HPxx package and _HPP only while bCreateHotPlugSlotASL is set. The number
	 * comes from the bridge bus on fixed-bus hierarchies and from the device's active-list
	 * position otherwise.
	 */
	private void outputHotPlugParameter(PrintWriter pWriter, PCIDevice pciDevice, int nTabSpacingOffset)
	{		
		final String sHPPComments = "// Dummy Hot Plug Parameters Package for Bus%X\n//	1.CacheLineSize in DWORDS\n//	2.LatencyTimer in PCI clocks\n//	3.Enable SERR (Boolean)\n//	4.Enable PERR (Boolean)\n";
		
		if(bCreateHotPlugSlotASL)
		{
			int nBusNum = 0;
			if (hostBridgeSupportsFixedBus(pciDevice)) {
				nBusNum = (int)pciDevice.getBridgeBusNum();
			} else {
				nBusNum = getPciDeveviceIndexInList(pciDevice.getName());
			}
			  		
			  pWriter.printf(lce, sHPPComments, (byte)nBusNum);
			  outputTaBSpacing(pWriter, nTabSpacingOffset);
			  pWriter.printf(lce, "	Name(^HP%02X, Package(4){0x08, 0x40, 1, 0} )\n", (byte)nBusNum);
			  outputTaBSpacing(pWriter, nTabSpacingOffset); 
			  pWriter.printf(lce, "	Method(_HPP, 0) { return(HP%02X) }\n", nBusNum);
			  bCreateHotPlugSlotASL = false;
		} 		
	}

	/**
	 * Opens a Device scope, left open for the caller, with _ADR and, when the wake option is set,
	 * a _PRW. The wake source is queued with the device's PME text under sASLPath plus sAslName.
	 */
	private void outputPCIDeviceASLCode(PrintWriter pWriter, PCIDevice pciDevice, String sASLPath, String sAslName, int nSleepState, int nTabSpacingOffset)
	{
		final String sDeviceASLCodeBegin = "Device(%s) { // %s\n";
		final String sDeviceASLAddress = "	Name(_ADR, 0x%04X%04X)\n";
		final String sDeviceWAKMethod		= "	Method(_PRW, 0) { Return(GPRW(0x%02X, %d)) }	// can wakeup from S%d state\n";
		
		outputTaBSpacing(pWriter, nTabSpacingOffset);
 		pWriter.printf(lce, sDeviceASLCodeBegin, sAslName, pciDevice.getName());
		
		outputTaBSpacing(pWriter, nTabSpacingOffset);
		pWriter.printf(lce, sDeviceASLAddress, pciDevice.getDevNum(), (pciDevice.getFunNum() & 0xffff));
		
		if (pciDevice.getFlagOption( 16)) {
			outputTaBSpacing(pWriter, nTabSpacingOffset);
			pWriter.printf(lce, sDeviceWAKMethod, (byte)pciDevice.getGPE(), (byte)nSleepState, (byte)nSleepState);
			pciTreePath.add( new PCIWakeList( sASLPath + sAslName,null, pciDevice.getGPE(), pciDevice.getSleep(), pciDevice.getFlagOption( 2048),pciDevice.getAslPme()));
		}
	}
	
	/**
	 * Returns true when any of the four pins of pciDevice has an APIC or PIC link. With bPicMode
	 * true, a fixed APIC or PIC value also counts. Both checks set the same result, so the two
	 * modes differ only in counting fixed values. A non-PciDevice without children returns false
	 * without looking at pins.
	 */
	boolean checkSupportForPICAndAPICRouting(PCIDevice pciDevice, boolean bPicMode)
	{
		boolean bRetStatus = false;
		int MAX_PCI_INT_PIN = 4;
		if( pciDevice.getDev_Type().compareToIgnoreCase("PciDevice")!=0) {
			PCIDevice pciDev = isPciDeviceAParentDevice(pciDevice);
		    if(pciDev == null) {
		    	return bRetStatus;
		    }
		}

		for (int index = 0; index < MAX_PCI_INT_PIN; index++) {
			PCIIntPin pciIntpin = pciDeviceHelper.getPciIntpin(pciDevice,index);
			if (pciIntpin == null) {
				continue; // pin not defined
			}

			// Check for APIC exists
			   if((pciIntpin != null && bPicMode == true && pciIntpin.isApicFixed())
					 || (pciIntpin.getApicLink() != null && pciIntpin.getApicLink().length()!=0))
			   {
				   bRetStatus = true;
			   }
			   // Check for PIC exists
			   if((pciIntpin != null && bPicMode == true && pciIntpin.isPicFixed())
					 || (pciIntpin.getPicLnk() != null && pciIntpin.getPicLnk().length()!=0))
			   {
				   bRetStatus = true;
			   }
		}		
		return bRetStatus;
	}

	private void outputPicAndApicPRTMethod(PrintWriter pWriter, PCIDevice pciDevice, int nTabSpacingOffset) 
	{
		  // Both checks run on the device itself first, and its children are consulted only when
		  // one of them fails.
		  boolean bOutputAPICMode = checkSupportForPICAndAPICRouting(pciDevice, true);
	      boolean bOutputPICMode = checkSupportForPICAndAPICRouting(pciDevice, false);
	      
	      // Output the PRT method data based on support for PIC & APIC mode
	      if(bOutputPICMode == false || bOutputAPICMode == false)
	      {
	    	  
	    	  // The children's results replace the device's own: the loop stops at the first child
	    	  // that supports either mode, or ends with the last child's results.
	    	  if(pciDevice.getDev_Type().compareToIgnoreCase("PciDevice")!=0) {
	    		  for (PCIDevice device : aptioRepository.getChildPciDevices(pciDevice.getName())) {
	    			  bOutputAPICMode = checkSupportForPICAndAPICRouting(device, true);
	  	  		 	  bOutputPICMode = checkSupportForPICAndAPICRouting(device, false);
	  	  		 	  if (bOutputAPICMode || bOutputPICMode) {
	  	  		 		  break;
	  	  		 	  }
	    		  }
	    	  }	    	    	  
	      }
	      
	      // The returned package names come from getAPICDeviceName and getPICDeviceName, matching
	      // what the Aptio V routing file declares for packages without an explicit name.
	      if(bOutputPICMode  ||  bOutputAPICMode)
	      {
	    	  outputTaBSpacing(pWriter, nTabSpacingOffset);
	    	  pWriter.printf("%s", "	Method(_PRT,0) {\n");
			  if ( bOutputAPICMode)
			  {
				  outputTaBSpacing(pWriter, nTabSpacingOffset);
				  pWriter.printf("		If(PICM) { Return(%s) }// APIC mode\n", getAPICDeviceName(pciDevice));
			  }
			
			  if(bOutputPICMode)
			  {
				  outputTaBSpacing(pWriter, nTabSpacingOffset);
				  pWriter.printf("		Return (%s) // PIC Mode\n", getPICDeviceName(pciDevice));
			  }
			  outputTaBSpacing(pWriter, nTabSpacingOffset);
			  pWriter.printf("%s", "	} // end _PRT\n\n");
	      }
	    }
	
	/**
	 * Position of the first active device whose name matches ignoring case, skipping null names,
	 * or the list size when none matches.
	 */
	private int getPciDeveviceIndexInList(String sDeviceName) {
		String sPCIDeviceName;
		
		int nIndex = 0;
		for (PCIDevice pciDevice : aptioRepository.getActivePciDeviceList()) {
			sPCIDeviceName = pciDevice.getName();
			if ((sPCIDeviceName != null) && (sPCIDeviceName.compareToIgnoreCase(sDeviceName) == 0)) {
				break;
			}
			nIndex++;
		}
		return nIndex;
	}

	/**
	 * Uses the device's own ASL name, then the first matching container's, and otherwise generates
	 * one from the type: ISAx, PCxx, BRxx, or for a PciDevice Dddf or Dxxx. Fixed-bus hierarchies
	 * use bus or device/function numbers, others the active-list position. Example: device 0x1F,
	 * function 3 on a fixed bus gives D1F3, and position 0x25 otherwise gives D025. An LpcBridge
	 * without a name stays nameless.
	 */
	private String getPCIDeviceASLName(PCIDevice pciDevice) {
		String sAslName = pciDevice.getAslDeviceName();
		boolean bEnforce;
		
		//Get the ASL name from Container device
		if ((sAslName == null) || (sAslName.isEmpty())) {
			List<PCIDevice> containerDevices = findAllMatchingContainerDevices(pciDevice, true);
			for (PCIDevice container : containerDevices) {
				if (container.getAslDeviceName() != null && !container.getAslDeviceName().isEmpty()) {
					sAslName = container.getAslDeviceName();
					break;
				}
			}
		}		
	 		
		//Check for ASL name
		if ( (sAslName == null) || (sAslName.isEmpty())) {
			
			bEnforce = hostBridgeSupportsFixedBus(pciDevice);
		 	
		    // Types are matched with contains, and the first matching branch decides.
		    if (pciDevice.getDev_Type().contains("LpcBridge")) {
		    	// no ASL name is generated for an LpcBridge
		    } else if (pciDevice.getDev_Type().contains("IsaBridge")) {
		    	if (bEnforce) {
		    		sAslName = String.format("ISA%01X",(byte)pciDevice.getBridgeBusNum() );
		    	} else {
		    		sAslName = String.format("ISA%01X",(byte)getPciDeveviceIndexInList(pciDevice.getName()));
		    	}
	    	 } else if (pciDevice.getDev_Type().contains("RootBridge")) {
	    		 sAslName = String.format("PC%02X", (byte)pciDevice.getBridgeBusNum());
	    	 } else if ((pciDevice.getDev_Type().contains("Pci2PciBridge")) || 
	 			(pciDevice.getDev_Type().contains("Pci2CrdBridge") )) {
	    		 if (bEnforce) {
	 	    		sAslName = String.format("BR%02X",(byte)pciDevice.getBridgeBusNum()); 
	 	    	} else {
	 	    		sAslName = String.format("BR%02X", (byte)getPciDeveviceIndexInList(pciDevice.getName()));
	 	    	}
	    	 } else if (pciDevice.getDev_Type().contains("PciDevice")) {
		    	 if (bEnforce) {
		    		 sAslName = String.format("D%02X%01X",(byte)pciDevice.getDevNum(), (byte)pciDevice.getFunNum());
		    	 } else {
	    			 sAslName = String.format("D%03X", (byte)getPciDeveviceIndexInList(pciDevice.getName()));
	    		 }
	    	 }
	    }
		
		return sAslName;
	}
	
	/**
	 * Starting at pciDevice itself, follows parent names while the current device's type contains
	 * HostBridge. It returns flag option 1073741824 of the device where it stops: pciDevice when
	 * it is not a host bridge, otherwise the first non-host-bridge ancestor, or a host bridge
	 * without a parent.
	 */
	private boolean hostBridgeSupportsFixedBus(PCIDevice pciDevice) {
		
		PCIDevice parentDevice = pciDevice;
		while (parentDevice.getDev_Type().contains("HostBridge")) {
			if (parentDevice.getParentName() != null && !parentDevice.getParentName().isEmpty()) {
				parentDevice = pciDeviceHelper.findPciDevice(parentDevice.getParentName());
			} else {
				break;
			}
		}
		return parentDevice.getFlagOption(1073741824);
	}
	
	/**
	 * For each non-removed logical device of the named SIO device that has a name or an ASL file,
	 * writes a Device scope with _HID, _UID and LDN, its includes one tab deeper, an optional _PRW
	 * and the closing line, and queues a wake source with its PME text. A duplicate UID throws
	 * SDLParseException after the scope has been opened.
	 */
	private void outptuLogicaldeviceASLCode(PrintWriter pWriter, String sSIODeviceName, String sASLPath, int nTabSpacingOffset) throws SDLParseException
	{
		final String sDeviceNameBegin 		= "Device(%s) {\n";
		final String sDeviceASLName 		= "LD%02X";
		final String sDeviceHID 			= "	Name(_HID, EISAID(\"PNP%04X\"))	// %s\n";
		final String sDeviceUID 			= "	Name(_UID, 0x%02X)	// Unique ID.\n";
		final String sDeviceLDN 			= "	Name(LDN, 0x%02X)	// Logical Device Number\n";
		final String sLDevicePRW			= "	Method(_PRW, 0) { Return(GPRW(0x%02X, %d)) }	//Can wakeup on Logical Device PME from Sleep %d\n";
		final String sDeviceNameEnd 		= "}	//End Scope for %s\n";		
		final String sIncludeComments 		= "\n//---------------------------------------------------------------------------\n" + 
				"//Include file(s) for the device %s\n" + 
				"//---------------------------------------------------------------------------\n";
		
		
 		String sAslName 							= "";
 		Set<String> devicesDuplicateUID 			= new HashSet<String>();
 		 
	    List<LDevice> lDeviceList = aptioRepository.getLDevices(sSIODeviceName);	
	    for(LDevice lDevice : lDeviceList) {
	   	  if (lDevice.getFlagOption( 128)) {
			  continue;
		  }
	   	  
	   	  sAslName = lDevice.getAslDeviceName();
	   	  if ((sAslName == null || (sAslName.isEmpty())) && (((lDevice.getAslFile() == null || lDevice.getAslFile().isEmpty())))) {
	   		  continue; 
	   	  }
	   	  
	   	  if ((sAslName!= null) && (!sAslName.isEmpty())) {
	   			outputTaBSpacing(pWriter, nTabSpacingOffset);
	   			pWriter.printf(sDeviceNameBegin, sAslName);
	   			   		  
	   			// When flag option 32 is set, no _HID line is written.
	   			if(lDevice.getFlagOption( 32) == false) {
	   				outputTaBSpacing(pWriter, nTabSpacingOffset);
	   				// The validated PnP value is written as four hex digits, e.g. 0x0501 gives
	   				// PNP0501.
	   				pWriter.printf(sDeviceHID, (short)validateToken(lDevice.getPnPID(), "Pnp ID"), lDevice.getName());
	   			}
	   			outputTaBSpacing(pWriter, nTabSpacingOffset);
	   			devicesDuplicateUID = pciDeviceHelper.checkForDuplicates(lDevice, null, false);
	   			if (devicesDuplicateUID.isEmpty() == false) {
	   				throw new SDLParseException("Duplicate UID Detected for the device(s) - " + devicesDuplicateUID);
	   			}
	   			pWriter.printf(sDeviceUID, (byte)validateToken(lDevice.getUID(), "UID"));
	   			
	   			outputTaBSpacing(pWriter, nTabSpacingOffset);
	   			pWriter.printf(sDeviceLDN, (byte)validateToken(lDevice.getLDevNum(), "Device number"));	   			      			

	   	  }			 		    
	   	  
	   	  if((lDevice.getAslFile() != null) && (lDevice.getAslFile().length() != 0)) {
	   		outputTaBSpacing(pWriter, nTabSpacingOffset);
	   		pWriter.printf(sIncludeComments, lDevice.getName());
	   		// The tab offset is raised only for the includes and restored straight after, so the
	   		// following lines keep the scope's indentation.
	   		outputAPTIOVASLIncludeFiles(pWriter, lDevice.getAslFile(), false, false, sDsdtOutputPath , ++nTabSpacingOffset);
	   		nTabSpacingOffset--;
	   	  }
	   	  // A logical device with an ASL file but no name gets only its includes, with no scope,
	   	  // _PRW or closing line.
	   	  if((sAslName != null) && (!sAslName.isEmpty())) {
	   		  if((lDevice.getFlagOption( 2)) == true) { // if this logical device can wake from sleep state
		 			  outputTaBSpacing(pWriter, nTabSpacingOffset);
		 			  pWriter.printf(sLDevicePRW, (byte)lDevice.getGPE(), (byte)lDevice.getSleep(), (byte)lDevice.getSleep());
		 		  }
		 		  outputTaBSpacing(pWriter, nTabSpacingOffset);
		 		  pWriter.printf(sDeviceNameEnd, lDevice.getName());
		 		  pWriter.println();
	   	  }

	   	  if ( (lDevice.getFlagOption(2) == true) && (lDevice.getAslPme() != null) && (!lDevice.getAslPme().trim().isEmpty())) {
	   		 pciTreePath.add( new PCIWakeList( sASLPath + sAslName,null, lDevice.getGPE(), lDevice.getSleep(), lDevice.getFlagOption( LDevice.nPWRBNotify), lDevice.getAslPme()));
		   }
		}		
	}

	/**
	 * Writes one Device scope per active SIO device under the named bridge, with a system board
	 * _HID, a _UID, its includes and an optional _PRW, and then that SIO device's logical devices.
	 * An unnamed SIO device is called SIO plus its offset in the whole active SIO list, e.g. SIO2
	 * for the third.
	 */
	private void outputAptioVSIODeviceASL(PrintWriter pWriter, String sPCIDeviceName, String sASLPath, int nTabSpacingOffset) throws SDLParseException
	{
		final String sSIOComments 		 = "//---------------------------------------------------------------------------\n" + 
				"// Begin SIO Device behind LPC brg object scope\n" + 
				"//---------------------------------------------------------------------------";
		final String sDeviceNameBegin 		= "Device(%s) {\n";
		final String sDeviceHID 			= "	Name(_HID, EISAID(\"PNP0C02\"))	// System board resources device node ID";
		final String sDeviceUID 			= "	Name(_UID,0x%X)	// Unique ID\n";
		final String sDevicePRW				= "	Method(_PRW, 0) { Return(GPRW(0x%02X, %d)) }	//Can wakeup on SIO Device PME from Sleep %d\n";
		final String sDeviceNameEnd 			= "}\n";		
		final String sIncludeComments 		= "\n//---------------------------------------------------------------------------\n" +
				"//Include file(s) for the device %s\n" + 
				"//---------------------------------------------------------------------------\n";
		
		Set<String> devicesDuplicateUID 			= new HashSet<String>();
		Set<String> deviceAutoGenUID 				= new HashSet<String>();


	    List<SIODevice> sioDeviceList = aptioRepository.getActiveSioDevices(sPCIDeviceName);
	    pWriter.println(sSIOComments);
	    for(SIODevice sioDevice : sioDeviceList) {
	    	Integer nOffset = getSIODeviceOffset(sioDevice);	    	
	    	String sAslName = sioDevice.getAslDeviceName();
	    	if (sAslName == null || sAslName.isEmpty()) {
	    		sAslName = "SIO"+ nOffset;
	    	}
	    	outputTaBSpacing(pWriter, nTabSpacingOffset);
		    pWriter.printf(sDeviceNameBegin, sAslName);
		    outputTaBSpacing(pWriter, nTabSpacingOffset);
		    pWriter.println(sDeviceHID);
		    outputTaBSpacing(pWriter, nTabSpacingOffset);
		    
		    devicesDuplicateUID = pciDeviceHelper.checkForDuplicates(sioDevice, null, false);
		    if (devicesDuplicateUID.isEmpty() == false) {
				 throw new SDLParseException("Duplicate UID Detected for the device(s) - " + devicesDuplicateUID);
			}
		    if (sioDevice.getUID() == null || sioDevice.getUID().isEmpty()) {
		    	// Without an entered UID the offset becomes the UID. It is checked against UIDs
		    	// already in use, and an overlap throws with all the clashing device names.
		    	deviceAutoGenUID = pciDeviceHelper.checkForDuplicates(sioDevice,SDLUtil.checkforUI(nOffset.toString(), 16),false);
		    	if (deviceAutoGenUID.isEmpty() == false) {
	    			  deviceAutoGenUID.add(sioDevice.getName());
	    			  throw new SDLParseException("Overlap of UID value(s) has been occured for the device(s) during OUTPUT GENERATION - " + deviceAutoGenUID + "\nThe reason could be, the manually entered UID might have been overlapped with the AUTO-GENERATED one");
	    		  }
		    }
		    
		    if (sioDevice.getUID() != null && (!sioDevice.getUID().isEmpty())) {
		    	pWriter.printf(sDeviceUID, (byte)validateToken(sioDevice.getUID(), "UID"));
		    } else {
		    	// Example: offset 10 is written as _UID 0xA.
		    	pWriter.printf(sDeviceUID, nOffset);
		    }
		    
		    if((sioDevice.getAslFile() != null) && (sioDevice.getAslFile().length() != 0)) {
		    	outputTaBSpacing(pWriter, nTabSpacingOffset);
		    	pWriter.printf(sIncludeComments, sioDevice.getName());
		    	outputAPTIOVASLIncludeFiles(pWriter, sioDevice.getAslFile(), false, false, sDsdtOutputPath, ++nTabSpacingOffset );
		    	nTabSpacingOffset--;
		    }
		    if(sioDevice.getFlagOption( SIODevice.nWakeEnabled)) {
		    	outputTaBSpacing(pWriter, nTabSpacingOffset);
		    	pWriter.printf(sDevicePRW, (byte)sioDevice.getGPE(), (byte)sioDevice.getSleep(), (byte)sioDevice.getSleep());
		    }		    
		    outputTaBSpacing(pWriter, nTabSpacingOffset);
	    	pWriter.println(sDeviceNameEnd);		    	
	    	
		    // logical devices of this SIO device
		    outptuLogicaldeviceASLCode(pWriter, sioDevice.getName(), sASLPath, nTabSpacingOffset);	
		    if(sioDevice.getFlagOption( SIODevice.nWakeEnabled) && sioDevice.getAslPme() != null && !sioDevice.getAslPme().isEmpty() ){
		    	pciTreePath.add( new PCIWakeList( sASLPath + sAslName,null, sioDevice.getGPE(), sioDevice.getSleep(), sioDevice.getFlagOption( SIODevice.nPWRBNotify), sioDevice.getAslPme()));
		    }
			
	    }		
	}
	
	/**
	 * Position of the first active SIO device whose name matches ignoring case, or the list size
	 * when none matches; used for generated names and UIDs.
	 */
	private int getSIODeviceOffset(SIODevice sioDevice) {
		int nOffset = 0;
		for (SIODevice sio : aptioRepository.getActiveSIODeviceList()) {
			if (sio.getName().compareToIgnoreCase(sioDevice.getName()) == 0) {
				break;
			}
			nOffset++;
		}
		return nOffset;
	}
	
	/**
	 * Writes every active non-container device whose parent is sParentName and descends into
	 * bridges under it. Hot plug bridges get _PRT, HPP and slot objects; LPC and ISA bridges get
	 * their SIO devices; other non-PciDevice types get _PRT and recursion with the path extended
	 * by their name. When flag option Integer.MIN_VALUE is set, a device's own scope is not
	 * written, but its includes are.
	 */
	private boolean outputAptioVPCIDeviceASLRecusive(PrintWriter pWriter, String sParentName, int nTabSpacingOffset, String sASLPath) 
	{
		  byte nSleepState      			= (byte)SLEEP_STATE_5;          // default sleep state = 5
		  String sAslName 		            = "";		  
		  
		  final String sDeviceASLCodeEnd = "} // end \"%s\"\n\n";
		  final String sIncludeComments = "\n//---------------------------------------------------------------------------\n" +
					"//Include file(s) for the device %s\n" + 
					"//---------------------------------------------------------------------------\n";
		  String sASLFileIncludes = ""; 
		  String sASLPathTemp = "";
		  
		  for (PCIDevice pciDevice : aptioRepository.getActivePciDeviceList()) {
			  sAslName = "";
		 
			  // Loop through all the PCI Device and find the entire child node of current root bridge 
			  if ((pciDevice.getDev_Type().contains("Container"))) {
				  continue;
			  }
			  
			  
			  if(( pciDevice.getParentName() != null) && (sParentName.compareToIgnoreCase(pciDevice.getParentName()) == 0)) 
			  {
				  if (!pciDevice.getFlagOption(Integer.MIN_VALUE)) {
					  if( pciDevice.getSleep() != Long.MAX_VALUE){ // set sleep state
						  nSleepState = (byte)pciDevice.getSleep();
					  }
					  
					  if(sAslName != null && sAslName.isEmpty() ) {
						  sAslName = getPCIDeviceASLName(pciDevice);
					  }
					  
					  // A device with neither a name nor an ASL file produces nothing and is not
					  // descended into.
					  if (( (sAslName == null) || (sAslName.isEmpty())) && ((pciDevice.getAslFile() == null || pciDevice.getAslFile().isEmpty()))) {
							  continue; 
					  }
					  
					  if ((sAslName != null) && (!sAslName.isEmpty())) {
						  outputPCIDeviceASLCode(pWriter, pciDevice, sASLPath, sAslName, nSleepState, nTabSpacingOffset);
					  }
				  }
				  
				  // Includes come after outputPCIDeviceASLCode opened the scope and before the
				  // closing line, so they land inside the device's scope.
				  sASLFileIncludes = outputAptioVContainerIncludeFiles(pciDevice);
				  if ((sASLFileIncludes != null) && (!sASLFileIncludes.isEmpty())) {
					  pWriter.printf(sIncludeComments, pciDevice.getName());
					  outputAPTIOVASLIncludeFiles(pWriter, sASLFileIncludes, false, false, sDsdtOutputPath , ++nTabSpacingOffset);
					  nTabSpacingOffset--;
				  }				  
				  
				  if (!pciDevice.getFlagOption(Integer.MIN_VALUE)) {
					  if ((pciDevice.getFlagOption(4) == true) && ((pciDevice.getDev_Type().contains("Pci2PciBridge")) || (pciDevice.getDev_Type().contains("Pci2CrdBridge")))) {
						  outputPicAndApicPRTMethod(pWriter, pciDevice, nTabSpacingOffset);
						  // Each direct child of the hot plug bridge without flag option 131072 is
						  // a slot and gets HPP, when still pending, plus its OEM slot objects
						  // under the bridge's path.
						  for (PCIDevice slotDevice : aptioRepository.getActivePciDeviceList()) {
							  if ((slotDevice.getParentName() != null) && (pciDevice.getName().compareToIgnoreCase(slotDevice.getParentName()) == 0)) {
								  if (slotDevice.getFlagOption(131072) == false) {
									  outputHotPlugParameter(pWriter, pciDevice, nTabSpacingOffset);
									  outputHotPlugASLOEMControlMethods(slotDevice, nTabSpacingOffset, sASLPath+sAslName + ".", pWriter);
								  }
							  }
						  }
					  } else if ((pciDevice.getDev_Type().compareToIgnoreCase("LpcBridge") == 0) || (pciDevice.getDev_Type().compareToIgnoreCase("IsaBridge") == 0)) {
						  outputAptioVSIODeviceASL(pWriter, pciDevice.getName(), sASLPath, ++nTabSpacingOffset);
						  nTabSpacingOffset--;
					  } else if ( (!(pciDevice.getDev_Type().compareToIgnoreCase("LpcBridge") == 0) && !(pciDevice.getDev_Type().compareToIgnoreCase("IsaBridge") == 0) &&
							  (pciDevice.getDev_Type().compareToIgnoreCase("PciDevice") != 0 )) ) {
						  // Arms outputHotPlugParameter, so the first hot plug bridge reached
						  // inside this bridge writes the HPP package.
						  bCreateHotPlugSlotASL = true;
						  outputPicAndApicPRTMethod(pWriter, pciDevice, nTabSpacingOffset);
						  sASLPathTemp = sASLPath+sAslName + ".";
						  // A false result from a nested level ends this level at once, without
						  // the closing line of the current device.
						  if (outputAptioVPCIDeviceASLRecusive(pWriter, pciDevice.getName(), ++nTabSpacingOffset, sASLPathTemp) == false) {
							  return false;
						  }
						  nTabSpacingOffset--;
					  } 
							  
					  if( (sAslName != null) && (!sAslName.isEmpty())) {
						  outputTaBSpacing(pWriter, nTabSpacingOffset);
						  pWriter.printf(lce, sDeviceASLCodeEnd, pciDevice.getName());
					  }
				  }
				  
				  
			  }
		  }  
		  
		  return true;
	}

	/**
	 * Writes a Device scope for each active RootBridge, with _HID, _ADR, BNxx/_BBN, _UID, _PRT and
	 * an optional _PRW, then its includes and child devices, and closes it. UID conflicts throw
	 * SDLParseException; other exceptions are logged and give false.
	 */
	private boolean outputAptioVPCIBridgeASL(PrintWriter pWriter) throws SDLParseException
	{
		final String sPCIDevicecomments 		 = "//%s// Begin PCI tree object scope\n//%s";
		final String sPCIBridgeDevice 			 = "	Device(%s) {	// %s\n";
		final String sPCIBridgePCIExpressHID 	 = "		Name(_HID, EISAID(\"PNP0A08\"))	// Indicates PCI Express/PCI-X Mode2 host hierarchy";
		final String sPCIBridgeHID 				 = "		Name(_HID, EISAID(\"PNP0A03\"))	// PnP ID for PCI Bus";
		final String sPCIBridgeCID 				 = "		Name(_CID, EISAID(\"PNP0A03\"))	// To support legacy OS that doesn't understand the new HID";
		final String sPCIBridgeADR 				 = "		Name(_ADR, 0x%04X%04X)\n";
		final String sPCIBridge_BN 	            = "		Method(^BN%02X, 0){ return(0x%04X) }	// Returns default Bus number for Peer PCI busses. Name can be overriden with control method placed directly under Device scope\n";
		final String sPCIBridgeBBN              = "		Method(_BBN, 0){ return(BN%02X()) }	// Bus number, optional for the Root PCI Bus\n";
		final String sPCIBridgeUID              = "		Name(_UID, 0x%04X)	// Unique Bus ID, optional\n";
		final String sPCIBridgePRW              = "		Method(_PRW, 0) { Return(GPRW(0x%02X, %d)) }	//can wakeup on PCI PME from Sleep %d\n";
		final String sPCIBridgeScopeEnd         = "	}	//%s device scope Ends\n";
		final String sBridgeScopeComments 		= "//---------------------------------------------------------------------------\n// Begin SB Device or LPC brg object scope\n" +
				"//---------------------------------------------------------------------------";
		final String sIncludeComments 			= "\n//---------------------------------------------------------------------------\n" +
				"//Include file(s) for the device %s\n" + 
				"//---------------------------------------------------------------------------\n";
		
		
		Set<String> devicesDuplicateUID 			= new HashSet<String>();
		Set<String> deviceAutoGenUID 				= new HashSet<String>();
		Set<String> deviceBridgeBusDuplicates 		= new HashSet<String>();
		
		String sAslName = "";
		int nTabSpacingOffset = 2;
		
		try {		
			pWriter.println(String.format(sPCIDevicecomments, "---------------------------------------------------------------------------\n","---------------------------------------------------------------------------\n"));
            for (PCIDevice pciDevice : aptioRepository.getActivePciDeviceList()) {
          	  
          	  String sVirtualStr = "\\_SB.";
          	  sAslName = "";
          	  
          	  // Only root bridges open scopes here; everything else is reached through
          	  // outputAptioVPCIDeviceASLRecusive from its root.
          	  if( pciDevice.getDev_Type().compareToIgnoreCase("RootBridge") != 0 ) { // consider only RootBridge
          		  continue;
          	  }
          	  sAslName = getPCIDeviceASLName(pciDevice);
          	  if (!pciDevice.getFlagOption(Integer.MIN_VALUE))
          	  {
                  pWriter.printf(sPCIBridgeDevice, sAslName, pciDevice.getName());
              	  // Flag option 4194304 selects the PNP0A08 hardware ID with a PNP0A03 compatible
              	  // ID.
              	  if(pciDevice.getFlagOption( 4194304)) {
              		  pWriter.println(sPCIBridgePCIExpressHID);
              		  pWriter.println(sPCIBridgeCID);
              	  } else {
              		  pWriter.println(sPCIBridgeHID);
              	  }
              	  pWriter.printf(sPCIBridgeADR, pciDevice.getDevNum(), pciDevice.getFunNum() & 0xffff);
              	  pWriter.printf(sPCIBridge_BN, (byte)pciDevice.getBridgeBusNum(), (byte)pciDevice.getBridgeBusNum());
              	  pWriter.printf(sPCIBridgeBBN, (byte)pciDevice.getBridgeBusNum());
              	  
              	  devicesDuplicateUID = pciDeviceHelper.checkForDuplicates(pciDevice, null, false);
              	  if (devicesDuplicateUID.isEmpty() == false) {
              		  throw new SDLParseException("Duplicate UID Detected for the device(s) - " + devicesDuplicateUID);
             	  } 
                  if (pciDevice.getUID() == null || pciDevice.getUID().isEmpty()) {
                	  // Without an entered UID, the bridge bus number becomes the UID. It must
                	  // clash neither with entered UIDs nor with the bridge bus numbers of peers.
                	  Long uID = pciDevice.getBridgeBusNum();
            		  deviceAutoGenUID = pciDeviceHelper.checkForDuplicates(pciDevice, SDLUtil.checkforUI(uID.toString(), 16) , false);
            		  if (deviceAutoGenUID.isEmpty() == false) {
            			  deviceAutoGenUID.add(pciDevice.getName());
            			  throw new SDLParseException("Overlap of UID value(s) has been occured for the device(s) during OUTPUT GENERATION - " + deviceAutoGenUID);
            		  }
                	  
                	  deviceBridgeBusDuplicates = checkBridgeBusDuplicates(pciDevice);
                	  if (deviceBridgeBusDuplicates.isEmpty() == false) {
                		  throw new SDLParseException("Overlap of Bridge Bus Numbers has been detected for the PEERS of the Device '" + pciDevice.getName() + "' which doesn't have the UID field set - " + deviceBridgeBusDuplicates);
                	  }
                  }
                  if (pciDevice.getUID() != null && (!pciDevice.getUID().isEmpty())) {
                	  pWriter.printf(sPCIBridgeUID, (byte)validateToken(pciDevice.getUID(), "UID"));
                  } else {
                	  pWriter.printf(sPCIBridgeUID, (byte)pciDevice.getBridgeBusNum());
                  }
                  
                  outputPicAndApicPRTMethod(pWriter, pciDevice, nTabSpacingOffset);
                  
                  if(pciDevice.getFlagOption( 16)) {
                	  pWriter.printf(sPCIBridgePRW, (byte)pciDevice.getGPE(), pciDevice.getSleep(), pciDevice.getSleep());                  
                  }
          	  }
          	  
              sVirtualStr += sAslName;
          	  // Every root bridge is queued, whatever its wake option. printSystemEventHandler
          	  // skips entries whose GPE is Long.MAX_VALUE.
          	  pciTreePath.add( new PCIWakeList( sVirtualStr, null, pciDevice.getGPE(), pciDevice.getSleep(), pciDevice.getFlagOption( 2048),pciDevice.getAslPme()));
          	  
          	  String sASLFileIncludes	= outputAptioVContainerIncludeFiles(pciDevice);
          	  if ((sASLFileIncludes != null) && (!sASLFileIncludes.isEmpty())) {
          	  	pWriter.printf(sIncludeComments, pciDevice.getName());
          	  	outputAPTIOVASLIncludeFiles(pWriter, sASLFileIncludes, false, false, sDsdtOutputPath , nTabSpacingOffset);
          	  }
          	  
          	  
          	  // The trailing dot lets child names append directly, e.g. \_SB.PC00. plus a name.
          	  sVirtualStr +=".";          	  
          	  pWriter.println(sBridgeScopeComments);          	  
          	  outputAptioVPCIDeviceASLRecusive(pWriter, pciDevice.getName(), nTabSpacingOffset, sVirtualStr);          	  
          	  pWriter.printf(sPCIBridgeScopeEnd, pciDevice.getName());
            }
            
            return true;
            
		} catch(SDLParseException e) {
			// Rethrown so produceAptioVPCITreeASL can log the parse message.
			throw e;
		}
		catch (Exception e) {
               sdlLogger.log( Level.SEVERE, e.getMessage());
        }
		
	     return false;
	}
	
	/**
	 * Aptio V tree file: the \_SB scope with every root bridge subtree, followed by the GPE
	 * handlers and power button device unless bit 0 of the APTIO_V_PCI_TREE_ASL register flag is
	 * set. Exceptions other than the three caught here reach the caller after the finally block
	 * closes the file.
	 */
	public boolean produceAptioVPCITreeASL(String path) {
		PrintWriter pWriter = null;
		final String sSBScopeComment 				= "//%s// Begin System Bus Scope\n//%s";
		final String sSBScopeBegin 					= "Scope(\\_SB) {";
		final String sSBScopeEnd 					= "}	//End_SBScope";		
		boolean bRetStatus = true;
		
		try 
		{
			// Resolved only once per generator, from the APTIO_V_DSDT register, so relative
			// include paths in later files use the same base.
			if ( sDsdtOutputPath.isEmpty()) {
				OutRegister outRegister = (OutRegister)SDLProcessor.findInList( aptioRepository.getOutRegisters(), "APTIO_V_DSDT");
				if (outRegister != null) {
					sDsdtOutputPath = OutputManager.getOutPath( outRegister.getSDLModel().getChild(), outRegister.getPath(), aptioRepository.getProjectRoot());		
				}
			}

			pWriter = new PrintWriter( new FileWriter(path), true);
			outputFileHeader( pWriter, "//");
			
			pWriter.println(String.format(sSBScopeComment, "---------------------------------------------------------------------------\n","---------------------------------------------------------------------------\n"));
			pWriter.println(sSBScopeBegin);		    
		    
			bRetStatus = outputAptioVPCIBridgeASL(pWriter);
			
			pWriter.println(sSBScopeEnd);
			
			OutRegister outReg = (OutRegister)SDLProcessor.findInList(aptioRepository.getOutRegisters(), "APTIO_V_PCI_TREE_ASL");
			if (outReg != null) {
				// When bit 0 is set, the queued wake sources stay in pciTreePath, and
				// produceAptioVIODeveASL writes the handlers for them if it runs afterwards on
				// this generator.
				if ((outReg.getFlag() & 0x1 ) == 0)
				printSystemEventHandler( pWriter, true);
			}

		    outputFileHeader( pWriter, "//");
		    pWriter.close();
		} catch ( SDLProcessException e){
			ErrorHandler.getInstance().setLastErrorCode( -1);
			sdlLogger.log( Level.SEVERE, "" + e.getFileName() +": " +e.getMessage());
			bRetStatus = false;
		}catch (SDLParseException sdlParse)
		{
			sdlLogger.log( Level.SEVERE, "" + sdlParse.getMessage());
			sdlLogger.log( Level.SEVERE, "APTIOV_PCI_TREE_ASL Generation Failed !");	
			bRetStatus = false;
		}
		catch(IOException ioe) {
			sdlLogger.log( Level.SEVERE, "APTIOV_PCI_TREE_ASL Generation Failed !");
			bRetStatus = false;
		}
		finally {
			if (pWriter != null) {
				pWriter.close();
			}
		}
		return bRetStatus;
	}
	
	/**
	 * Aptio V IO device file: an include for each non-removed IO device with an ASL file, and a
	 * _PRW for named devices with the wake option. When the tree register's bit 0 is clear, one
	 * SIOH call is queued per GPE. Then the GPE handlers for everything in pciTreePath are
	 * written, without a power button device.
	 */
	public boolean produceAptioVIODeveASL( String path ) {
		boolean bRetStatus = true;
		String sIncludeFile = "";
		PrintWriter pWriter = null;

		final String sIncludeKeywordBegin	= "include (\"";
		final String sIncludeKeywordEnd		= "\")";
		
		boolean[] lxx_so_far = new boolean[256]; // GPEs which already have a SIO handler

		try
		{
			if ( sDsdtOutputPath.isEmpty()) {
				OutRegister outRegister = (OutRegister)SDLProcessor.findInList( aptioRepository.getOutRegisters(), "APTIO_V_IODEV_ASL");
				if (outRegister != null) {
					sDsdtOutputPath = OutputManager.getOutPath( outRegister.getSDLModel().getChild(), outRegister.getPath(), aptioRepository.getProjectRoot());
				}
			}
			
			pWriter = new PrintWriter( new FileWriter(path), true);

			outputFileHeader( pWriter, "//");
			OutRegister outReg = (OutRegister)SDLProcessor.findInList(aptioRepository.getOutRegisters(), "APTIO_V_PCI_TREE_ASL");


			String aslPath="";
			// Finds the first named LpcBridge under a named root bridge and takes its dotted path,
			// which the SIOH call below starts with.
			for (PCIDevice pciDevice : aptioRepository.getActivePciDeviceList()) {				
				if (pciDevice.getAslDeviceName() != null && (pciDevice.getDev_Type()).equalsIgnoreCase("RootBridge" )){
					Vector<PCIDevice> childList = new Vector<PCIDevice>();
					for (PCIDevice sPciDevice : pciDeviceHelper.getPciDeviceChildList(pciDevice,childList)){
						if(sPciDevice.getAslDeviceName()!=null && (sPciDevice.getDev_Type()).equalsIgnoreCase("LpcBridge")){
							aslPath=getAsl(sPciDevice);
							if(!aslPath.trim().isEmpty()) break;
						}
					}
					if(!aslPath.trim().isEmpty()) break;
				}
			}

         	    // Example: with aslPath PCI0.LPCB. this becomes \_SB.PCI0.LPCB.SIOH().
         	    String sTmp = String.format("\\_SB.%sSIOH()	// SIO event Handler", aslPath);
         	   
		    for(IODevice IOdev : aptioRepository.getIoDevices()) { // for each IODev output its PRW
		    	if(IOdev.getAslFile() != null && IOdev.getAslFile().length() != 0) {
		    		if(IOdev.getFlagOption( 128)) continue;
		    		// The include path is the directory of the file found by fileSearchLDL made
		    		// relative to the output directory, plus the bare file name.
		    		String sFilePath = new File(fileSearchLDL(IOdev.getAslFile())).getParentFile().getPath();
					String sRelPath = SDLUtil.getRelativePath(sFilePath, sDsdtOutputPath+File.separator);
					sIncludeFile = sIncludeKeywordBegin +
									sRelPath +
									new File(IOdev.getAslFile()).getName() +
									sIncludeKeywordEnd;
					pWriter.println(sIncludeFile);
					if(IOdev.getAslDevName() != null && IOdev.getAslDevName().length() != 0) {
						if(IOdev.getFlagOption( 16)) {
		        					long tmpSleep;
		        					tmpSleep = IOdev.getSleep();
		        					// An unset sleep state is written as S5 in the _PRW text.
		        					if(tmpSleep == Long.MAX_VALUE) tmpSleep = 5; // assume that if not specified => we need to set S5 for wake state
		        				pWriter.printf(lce, "	Method(%s._PRW, 0) {Return(GPRW(0x%02X, %d))}	// can wakeup from \"S%d\" state\n", IOdev.getAslDevName(), IOdev.getGpe(), tmpSleep, tmpSleep);
			    			if(outReg != null)
							{
								if ((outReg.getFlag() & 0x1 ) == 0) 
								{
									// The first IO device on a GPE below 256 queues the shared
									// SIOH call, and the GPE is marked so later devices add none.
									if( (int)IOdev.getGpe() < 256 && !lxx_so_far[0xFF&(int)IOdev.getGpe()]){ // if lxx already encountered -> skip
										pciTreePath.add( new PCIWakeList( null, sTmp, IOdev.getGpe(), IOdev.getSleep(), IOdev.getFlagOption( 2048)));
										lxx_so_far[0xFF&(int)IOdev.getGpe()] = true;
									}
									else{
										// A later IO device on an already queued GPE adds no
										// second call, but it can turn on the power button
										// notification for every queued entry on that GPE.
										for(PCIWakeList pciWakeList : pciTreePath){
											if(pciWakeList.getLxx() == IOdev.getGpe()) {
												if(!pciWakeList.isPWRBnotify() && IOdev.getFlagOption( 2048)){
													pciWakeList.setPWRBnotify(true);
												}	
											}
										}		
									}
								}
							}
		        			}
		        		}
		        	}
		    } // for(IODevice IOdev : ioDevices) { // for each IODev output its PRW

			// Add System Event Handlers
			if( !pciTreePath.isEmpty()) {
				printSystemEventHandler( pWriter, false);
				// Cleared after the handlers are written, so nothing queued by earlier passes
				// reaches a later file.
				pciTreePath.clear();
			}

			outputFileHeader( pWriter, "//");
			pWriter.close();
		}
		catch( SDLProcessException e){
			ErrorHandler.getInstance().setLastErrorCode( -1);
			sdlLogger.log( Level.SEVERE, "APTIOV_IODEV_ASL generation failed !\n" + e.getFileName() +": " +e.getMessage());
			bRetStatus = false;
		}
		catch (Exception e){
			ErrorHandler.getInstance().setLastErrorCode( -1);
			sdlLogger.log( Level.SEVERE, "APTIOV_IODEV_ASL generation failed !" , e);
			bRetStatus = false;
		}
		finally {
			if (pWriter != null) {
				pWriter.close();
			}
		}
		return bRetStatus;
	}

	/**
	 * Builds the dotted ASL path of a device by climbing parents up to its RootBridge. Example:
	 * LPCB under PCI0 gives PCI0.LPCB. It returns empty for null, for a missing ASL name or for a
	 * HostBridge, and such an ancestor drops its part of the prefix.
	 */
	public String getAsl(PCIDevice childPcidevce){
		String aslPath="";
		if(childPcidevce != null && childPcidevce.getAslDeviceName() != null && !childPcidevce.getDev_Type().equalsIgnoreCase("HostBridge")){
			if(!childPcidevce.getDev_Type().equalsIgnoreCase("RootBridge")){
				aslPath=getAsl(pciDeviceHelper.findPciDevice(childPcidevce.getParentName()));
					aslPath+=childPcidevce.getAslDeviceName()+".";

			}
			else
				aslPath =  childPcidevce.getAslDeviceName()+".";
		}
		return aslPath;
	}
	
	/**
	 * Returns a comma-separated list of ASL files: the device's own file first, then each matching
	 * container's, e.g. dev.asl,box.asl. A container itself always returns empty.
	 */
	private String outputAptioVContainerIncludeFiles(PCIDevice pciDevice) {
		String sAptioVASLIncludes = "";
		
		// Container devices contribute only through the devices they match
		if ((pciDevice.getDev_Type().equalsIgnoreCase("Container"))) {
			return "";
		}

		// Current pcieDevice will have more priority than that of container device
		if( (pciDevice.getAslFile() != null) && (!pciDevice.getAslFile().isEmpty())) {
			sAptioVASLIncludes = pciDevice.getAslFile();	
		}		
		
		List<PCIDevice> containerDevices = findAllMatchingContainerDevices(pciDevice, true);
		
		for (PCIDevice container : containerDevices) {
			if( (container.getAslFile() != null) && (!container.getAslFile().isEmpty())) {
				if (!sAptioVASLIncludes.isEmpty()){
					sAptioVASLIncludes=sAptioVASLIncludes.concat(",");
				}
				sAptioVASLIncludes=sAptioVASLIncludes.concat(container.getAslFile());
			}
		}

		return sAptioVASLIncludes;
	}
	
	/**
	 * Collects containers with the same device, function and segment whose parent is unset or
	 * equal ignoring case. With bSkipHostBridge, containers whose parent is a HostBridge are left
	 * out. The device itself is excluded, and the rest are returned in active-list order.
	 */
	private List<PCIDevice> findAllMatchingContainerDevices(PCIDevice pciDevice, boolean bSkipHostBridge) {
		List<PCIDevice> containerDevices = new ArrayList<PCIDevice>(); 
		
		for (PCIDevice container : aptioRepository.getActivePciDeviceList()) {
			if( (container.getDev_Type().compareToIgnoreCase("Container") == 0) 
					&&  ((container.getParentName() == null) || (container.getParentName().compareToIgnoreCase(pciDevice.getParentName()) == 0)) 
					&&	(container.getDevNum() == pciDevice.getDevNum())
					&& 	(container.getFunNum() == pciDevice.getFunNum())
					&&	(container.getSegment() == pciDevice.getSegment())
					&&  (container.equals(pciDevice) == false)
					&&  ((!bSkipHostBridge) || (container.getParentName() == null) || (pciDeviceHelper.findPciDevice(container.getParentName()).getDev_Type().compareToIgnoreCase("HostBridge") != 0))
					) {
					containerDevices.add(container);					
			}
		}
		
		return containerDevices;
	}

	private Set<String> checkBridgeBusDuplicates(PCIDevice pciDevice){
		
		Set<String> duplicateDevices = new HashSet<String>();		
		// Returns the helper's result for true as the third argument, copied into a new set that
		// the caller only tests for emptiness and prints.
		duplicateDevices.addAll(pciDeviceHelper.checkForDuplicates(pciDevice, null, true));
		return duplicateDevices;
	}

}
