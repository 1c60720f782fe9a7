/*
 * Writes the active IO APICs as a C byte array named AmiIoApicSdlData. The array has the table
 * header from writeSDLTableHeader, a 4-byte count and a 24-byte record per APIC.
 * produceProjectIOApic opens the file and calls produceIOApicOutput, which in turn uses
 * getTableLength and getCheckSum through the header writer. Both of these must cover exactly the
 * bytes written per record, and the per-record helpers convert PCI-bus APICs and unset values to
 * zeros or indexes.
 */
package com.fennolio.aptio.tools.amisdl.output;

import com.fennolio.aptio.tools.amisdl.core.AptioRepository;
import com.fennolio.aptio.tools.amisdl.core.ErrorHandler;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessException;
import com.fennolio.aptio.tools.amisdl.objects.IOAPIC;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.logging.Level;

public class IOApicOutputGenerator extends OutputGenerator {
	PrintWriter ioApicWriter;
	private static final String HEADER_SIGNATURE = "$APIDATA";
	/**
	 * Bytes per APIC record: 8 for the address and 4 each for build ID, run ID, vector base and
	 * flags.
	 */
	private static final int AMI_SDL_IO_APIC_INFO_SIZE = 24;
	private static final int AMI_IO_APIC_LENGTH = 4;
	
	public IOApicOutputGenerator(AptioRepository aptioRepository) {
		super(aptioRepository);
		this.aptioRepository = aptioRepository;
	}

	/**
	 * Returns false on any failure and sets the global error code to -1. SDL errors also log the
	 * offending file.
	 */
	boolean produceProjectIOApic(String filePath) {
		boolean status = true;
		try (FileWriter fouts = new FileWriter(filePath)) {
			ioApicWriter = new PrintWriter(fouts);
			produceIOApicOutput();
			ioApicWriter.flush();
			ioApicWriter.close();
		} catch (SDLProcessException e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, e.getFileName() + ": " + e.getMessage());
			sdlLogger.log(Level.SEVERE, "APTIO_V_IOAPIC file auto-generation failed");
			status = false;
		} catch (Exception e) {
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "APTIO_V_IOAPIC file auto-generation failed");
			status = false;
		}

		return status;
	}

	/**
	 * Adds every byte of the reversed signature, the length, the count and each record, then
	 * returns the two's-complement byte. Adding it to that byte sum gives 0 modulo 256.
	 */
	@Override
	public byte getCheckSum() {
		int checkSum =0;
		StringBuffer header =  new StringBuffer(HEADER_SIGNATURE);
		byte[] byteArray = header.reverse().toString().getBytes();
		checkSum=getSumOfByteArray(checkSum,byteArray);
		byteArray=longToByteArray(getTableLength(), AMI_IO_APIC_LENGTH);
		checkSum=getSumOfByteArray(checkSum,byteArray);
		byteArray=longToByteArray(aptioRepository.getActiveIOApics().size(), AMI_IO_APIC_LENGTH);
		checkSum=getSumOfByteArray(checkSum,byteArray);
		for(IOAPIC ioApic :aptioRepository.getActiveIOApics() ){			
			byteArray=longToByteArray(getAddressBase(ioApic), 2*AMI_IO_APIC_LENGTH);
			checkSum=getSumOfByteArray(checkSum,byteArray);
			// The run-time APIC ID is always 0, matching the ApicIdRun field written in
			// produceIOApicOutput.
			byteArray=longToByteArray(0, AMI_IO_APIC_LENGTH);
			checkSum=getSumOfByteArray(checkSum,byteArray);			
			byteArray=longToByteArray(getApicID(ioApic), AMI_IO_APIC_LENGTH);
			checkSum=getSumOfByteArray(checkSum,byteArray);
			byteArray=longToByteArray(getVectorBase(ioApic), AMI_IO_APIC_LENGTH);
			checkSum=getSumOfByteArray(checkSum,byteArray);
			byteArray=longToByteArray(getFlags(ioApic), AMI_IO_APIC_LENGTH);
			checkSum=getSumOfByteArray(checkSum,byteArray);	
			
		}		
		return (byte) (256-(byte)checkSum);
	}

	/**
	 * Fixed 20 bytes plus 24 per APIC; two APICs give 68.
	 */
	@Override
	public long getTableLength(){
		long totalSioDataTableSize = 20 + 
				AMI_SDL_IO_APIC_INFO_SIZE * aptioRepository.getActiveIOApics().size();
		return totalSioDataTableSize;
	}

	private void produceIOApicOutput() throws IOException {
		outputFileHeader(ioApicWriter, "//");
		ioApicWriter.write("unsigned char AmiIoApicSdlData[] = {\n");
		writeSDLTableHeader(this, HEADER_SIGNATURE, "\\", ioApicWriter);
		List<IOAPIC> activeIOApics = aptioRepository.getActiveIOApics();
		writeCount(activeIOApics.size(), "ioApicCount");
		for (IOAPIC ioApic : activeIOApics) {
			ioApicWriter.write("\n//IOAPIC - " + ioApic.getName());
			writeByteArray(ioApicWriter, longToByteArray(getAddressBase(ioApic), 2 * AMI_IO_APIC_LENGTH), "Apic Address");
			writeByteArray(ioApicWriter, longToByteArray(getApicID(ioApic), AMI_IO_APIC_LENGTH), "Apic IDBuild");
			writeByteArray(ioApicWriter, longToByteArray(0, AMI_IO_APIC_LENGTH), "ApicIdRun");
			writeByteArray(ioApicWriter, longToByteArray(getVectorBase(ioApic), AMI_IO_APIC_LENGTH), "IntVectorBase");
			writeByteArray(ioApicWriter, longToByteArray(getFlags(ioApic), AMI_IO_APIC_LENGTH), "Flags");
		}
		ioApicWriter.write("\n};\n");
		outputFileHeader(ioApicWriter, "//");

	}

	/**
	 * PCI-bus APICs, and vector bases equal to Integer.MAX_VALUE, are written as 0.
	 */
	private long getVectorBase(IOAPIC ioApic) {
		long vectorBase = 0;
		if (!ioApic.isPciBus() && !(ioApic.getVectorBase() == Integer.MAX_VALUE))
			vectorBase = ioApic.getVectorBase();
		return vectorBase;
	}

	private long getApicID(IOAPIC ioApic) {
		long apicID = 0;
		if (!ioApic.isPciBus())
			apicID = ioApic.getId();
		return apicID;
	}

	private long getFlags(IOAPIC ioApic) {
		int flag = 0;
		if (ioApic.isPciBus())
			flag = 1;
		return flag;
	}

	/**
	 * For a PCI-bus APIC the field holds the repository's index of its PCI device, not an address.
	 * An address of Long.MAX_VALUE is written as 0.
	 */
	private long getAddressBase(IOAPIC ioApic) {
		long index = 0;
		if (ioApic.isPciBus())
			index = aptioRepository.getPciDeviceIndex(ioApic.getPciDevRef());
		else if (!(ioApic.getAddressBase() == Long.MAX_VALUE))
			index = ioApic.getAddressBase();
		return index;
	}

	private void writeCount(int size, String comment) throws IOException {
		writeByteArray(ioApicWriter, longToByteArray(size, 4), comment);
	}
}
