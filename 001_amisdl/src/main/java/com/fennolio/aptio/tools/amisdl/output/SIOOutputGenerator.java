/*
 * Builds two C-style text outputs from the repository's SIO and logical devices. One is an
 * unsigned char array that lays out a binary SIO data table byte by byte. The other is a varstore
 * header that declares a non-volatile and a volatile variable store for each logical device with
 * flag option 1. Both entry points open the target file, point the shared sioWriter at it, write
 * the content, and return false after logging if any exception occurs. The table writer,
 * getTableLength and getCheckSum each walk the same filtered device lists (active and without flag
 * option 128), so the written bytes, reported size and checksum agree only while those three stay
 * in step on fields and filters.
 */
package com.fennolio.aptio.tools.amisdl.output;

import com.fennolio.aptio.tools.amisdl.core.AptioRepository;
import com.fennolio.aptio.tools.amisdl.core.ErrorHandler;
import com.fennolio.aptio.tools.amisdl.core.SDLParseException;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessException;
import com.fennolio.aptio.tools.amisdl.objects.LDevice;
import com.fennolio.aptio.tools.amisdl.objects.PCIDevice;
import com.fennolio.aptio.tools.amisdl.objects.SIODevice;
import com.fennolio.aptio.tools.amisdl.util.SDLUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Relies on OutputGenerator for writeByteArray, longToByteArray, stringToByteArray,
 * getSumOfByteArray, lce, newLine and sdlLogger.
 */
public class SIOOutputGenerator extends OutputGenerator{
	/**
	 * Shared output target for every write method; produceProjectSIO or produceVarStoreHeader must
	 * assign it before any write method runs.
	 */
	PrintWriter 	sioWriter;
	/**
	 * Byte widths of the global flags field and of every count field in the table.
	 */
	private static final int	GLOBAL_SIO_FLAG_SIZE	= 8;
	private static final int	SIO_COUNT_SIZE			= 4;
	/**
	 * Size of one SIO entry as written in outputGlobalDataStruct: 24 bytes of bridge, port and
	 * register fields, two 32-byte register flag fields, two 16-byte config blocks and 16 bytes of
	 * SMBIOS info, so 24 + 64 + 32 + 16 = 136.
	 */
	private static final int	AMI_SIO_DEV_INFO 		= 136;
	/**
	 * Size of one entry from writeLogicalDevInfo: 4 + 1 + 1 + 2 + 1 + 1 + 1 + 5 + 2 + 2 + 1 + 1 +
	 * 2 + 2 + 1 + 1 + 4 = 32 bytes.
	 */
	private static final int	AMI_SIO_LOGICAL_DEV 	= 32;
	private static final String	HEADER_SIGNATURE 		= "$SIODATA";
	/**
	 * Formatted with the SIO index and the logical device index in hex, so SIO 1 with device 10
	 * gives NV_SIO1_LDA.
	 */
	private static final String	SIO_DEV_NV_VAR_NAME_FORMAT = "NV_SIO%X_LD%X";
	private static final String	SIO_DEV_VV_VAR_NAME_FORMAT = "VV_SIO%X_LD%X";

	/**
	 * The position in this array is the numeric device type, because getDevTypeValue returns the
	 * index of the matching name; dsUART therefore gives 6.
	 */
	public static String[]	SIODevType = { 
											"dsNone", 	//0
											"dsFDC", 	//1
											"dsPS2K", 	//2
											"dsPS2M", 	//3
											"dsPS2CK",	//4
											"dsPS2CM", 	//5
											"dsUART", 	//6
											"dsLPT",	//7
											"dsGAME", 	//8
											"dsSB16", 	//9
											"dsMPU401", //a
											"dsFmSynth", //b
											"dsCIR", 	//c
											"dsGPIO", 	//d
											"dsHwMon", 	//e
											"dsPME",	//f
											"dsACPI"};	//10
	/**
	 * Include guard template; both placeholders receive the same macro name, which is built from
	 * the output file name.
	 */
	final String sioVarOutputHeader =
        "#ifndef _%s_\n" 									+
        "#define _%s_\n\n";
	
	/**
	 * Keeps the repository on the inherited field that every lookup in this class uses.
	 */
	public SIOOutputGenerator(AptioRepository aptioRepository){
		super(aptioRepository);
		this.aptioRepository = aptioRepository;
	}

	/**
	 * Writes the SIO data table file and returns true on success. Any exception, including a
	 * malformed config or IRQ list raised partway through, sets the global error code to -1, is
	 * logged and yields false, so the file may then hold partial output. An SDLProcessException
	 * also adds its file name and message to the log.
	 */
	boolean produceProjectSIO(String filePath){
		boolean status = true;
		// try-with-resources closes the FileWriter even on failure; the PrintWriter wrapped around
		// it is flushed first so buffered text reaches the file.
		try(FileWriter fouts = new FileWriter(filePath)){
			sioWriter = new PrintWriter(fouts);
			produceSioBrdSdl();
			sioWriter.flush();
			sioWriter.close();
		}catch(SDLProcessException e){
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "APTIO_V_SIO file auto-generation failed!\n" + e.getFileName() + ": " + e.getMessage());
			status = false;
		}catch(Exception e){
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "APTIO_V_SIO file auto-generation failed");
			status = false;
		}
		return status;
	}

	/**
	 * The generated file header goes both before and after the table. The table is written only
	 * when the repository holds at least one SIO device, counted before the active filter, so
	 * devices that are all inactive still produce a table with SioCount 0.
	 */
	private void produceSioBrdSdl() throws IOException{
		outputFileHeader(sioWriter,"//");
		if(aptioRepository.getSIODevices().size() > 0)
			outputGlobalDataStruct();
		outputFileHeader(sioWriter,"//");
	}

	/**
	 * Emits the C layout of the table as comment lines only; it adds no bytes to the array.
	 */
	private void writeStructDefn() throws IOException {
		String structDefn = 
				"//typedef struct _AMI_SDL_SIO_DATA\n"+
				"//    AMI_SDL_TBL_HEADER          Header; //Signature =\"$SIODATA\"\n"+
				"//    UINT64                      GlobalSioFlags; //TBD \n"+
				"//    UINTN                       SioCount;    \n"+
				"//    AMI_SIO_DEV_INFO            SioDev[SioCount];\n"+
				"//} AMI_SDL_SIO_DATA;\n";
		sioWriter.write(structDefn);		
	}

	/**
	 * Writes the table body as a C byte array in a fixed field order. The fields and widths here
	 * must match getTableLength and getCheckSum: each active SIO takes 136 bytes, followed by a
	 * 4-byte logical device count and 32 bytes per logical device.
	 */
	public void outputGlobalDataStruct() throws IOException {
		writeStructDefn();
		sioWriter.write("unsigned char SioSdlData[] = {\n");
		// Passes this generator itself, together with the signature and the writer.
		writeSDLTableHeader(this,HEADER_SIGNATURE, "\\", sioWriter);
		writeGlobalSIOFlags();
		// Fetched once so that the written count and the loop cover exactly the same list.
		Vector<SIODevice> activeSIOs = getActiveSIODevices();
		writeCount(activeSIOs.size(), "SioCount");
		for(SIODevice sioDevice : activeSIOs) {
			sioWriter.write("\n//SIODevice - " + sioDevice.getName());
			// The bridge index is the parent's position in the active PCI device list, written as
			// 4 bytes.
			writeByteArray(sioWriter, longToByteArray(getLpcBridgeIndex(sioDevice.getSioParent()), 4), "LpcBridgeIndex");
			writeByteArray(sioWriter, longToByteArray(getStdSioType(sioDevice), 1), "StdSioType");
			writeByteArray(sioWriter, longToByteArray(sioDevice.getIsaLpcBridgeBusNum(), 1), "IsaLpcBridgeBusNumber");
			writeByteArray(sioWriter, longToByteArray(sioDevice.getIsaLpcBridgeDevNum(), 1), "IsaLpcBridgeDeviceNumber");
			writeByteArray(sioWriter, longToByteArray(sioDevice.getIsaLpcBridgeFunNum(), 1), "IsaLpcBridgeFunctionNumber");
			writeByteArray(sioWriter, longToByteArray(sioDevice.getIndexPort(), 2), "IndexPort");
			writeByteArray(sioWriter, longToByteArray(sioDevice.getDataPort(), 2), "DataPort");
			writeByteArray(sioWriter, longToByteArray(sioDevice.getDevSelReg(), 1), "DevSelReg");
			writeByteArray(sioWriter, longToByteArray(sioDevice.getActivateReg(), 1), "ActivateReg");
			writeByteArray(sioWriter, longToByteArray(sioDevice.getActivateVal(), 1), "ActivateVal");
			writeByteArray(sioWriter, longToByteArray(sioDevice.getDeActivateVal(), 1), "DeActivateVal");
			writeByteArray(sioWriter, longToByteArray(sioDevice.getBaseHiReg1(), 1), "BaseHiReg1");
			writeByteArray(sioWriter, longToByteArray(sioDevice.getBaseLoReg1(), 1), "BaseLoReg1");
			writeByteArray(sioWriter, longToByteArray(sioDevice.getBaseHiReg2(), 1), "BaseHiReg2");
			writeByteArray(sioWriter, longToByteArray(sioDevice.getBaseLoReg2(), 1), "BaseLoReg2");
			writeByteArray(sioWriter, longToByteArray(sioDevice.getIrq1Reg(), 1), "Irq1Reg");
			writeByteArray(sioWriter, longToByteArray(sioDevice.getIrq2Reg(), 1), "Irq2Reg");
			writeByteArray(sioWriter, longToByteArray(sioDevice.getDma1Reg(), 1), "Dma1Reg");
			writeByteArray(sioWriter, longToByteArray(sioDevice.getDma2Reg(), 1), "Dma2Reg");
			// Register flags are hex strings written little-endian into 32 bytes each; see
			// writeStringAsByteArray.
			writeStringAsByteArray(sioWriter,  sioDevice.getGblRegFlag(), 32,"GlobalRegFlag");
			writeStringAsByteArray(sioWriter, sioDevice.getLocalRegFlag(), 32,"LocalRegFlag");
			
			sioWriter.write(newLine);
			// Each config block is 16 bytes: an opcode, an instruction count, then script tuples
			// or a routine index, padded with zeros.
			writeConfig(sioDevice.getEnterConfig(), "EnterConfig", sioDevice);
			sioWriter.write(newLine);
			writeConfig(sioDevice.getExitConfig(), "ExitConfig", sioDevice);
			writeByteArray(sioWriter, stringToByteArray(sioDevice.getSmbiosStr(), 16), "SmbiosInfo");
			
			// Logical devices are matched to this SIO by name, so each SIO entry is followed by
			// its own count and entries.
			Vector<LDevice> lDevices = getLDevices(sioDevice.getName());
			writeCount(lDevices.size(), "LogicalDevCount");
			for (LDevice lDevice : lDevices) {
				writeLogicalDevInfo(sioDevice, lDevice);
			}
		}
		sioWriter.printf(lce, "\n};\n");
	}

	/**
	 * Adds to checkSum the same non-zero bytes that writeConfig emits for one config string.
	 * Padding, and the all-zero block written for an empty config, add nothing to a byte sum, so
	 * they are skipped. Because addition ignores order, the instruction count can be summed after
	 * the tuples. For example, a Script with two tuples contributes 1 + 2 plus the three bytes of
	 * each tuple.
	 */
	private int getConfigCheckSum(int checkSum, String config, SIODevice sioDevice) {
		String configType;
		if (config != null && !config.isEmpty()) {
			// The text before the first comma is the config type; a config with no comma makes
			// substring throw.
			int index = config.indexOf(",");
			configType = config.substring(0, index);
			config = config.substring(index + 1);
			if (configType.trim().equalsIgnoreCase("Script")) {
				byte[] byteArray = longToByteArray(1, 1);
				checkSum = getSumOfByteArray(checkSum, byteArray);
				String[] scriptData = config.split(",");
				for (String script : scriptData) {
					script = SDLUtil.stripQuotes(script);
					String[] value = script.split(";");
					// Each tuple is three bytes: 1 for Index else 0, 1 for Write else 0, then the
					// numeric third field truncated to one byte.
					byteArray = longToByteArray((value[0].equalsIgnoreCase("Index") ? 1 : 0), 1);
					checkSum = getSumOfByteArray(checkSum, byteArray);
					byteArray = longToByteArray((value[1].equalsIgnoreCase("Write") ? 1 : 0), 1);
					checkSum = getSumOfByteArray(checkSum, byteArray);
					byteArray = longToByteArray(SDLUtil.getNumFromString(value[2]), 1);
					checkSum = getSumOfByteArray(checkSum, byteArray);
				}
				byteArray = longToByteArray(scriptData.length, 1);
				checkSum = getSumOfByteArray(checkSum, byteArray);
			} else {
				// Routine form: OpType 2 and an instruction count of 1, then the 4-byte routine
				// index.
				byte[] byteArray = longToByteArray(2, 1);
				checkSum = getSumOfByteArray(checkSum, byteArray);
				byteArray = longToByteArray(1, 1);
				checkSum = getSumOfByteArray(checkSum, byteArray);
				config = SDLUtil.stripQuotes(config);
				byteArray = longToByteArray(aptioRepository.getInitRoutineIndex(sioDevice, config),4);
				checkSum = getSumOfByteArray(checkSum, byteArray);
			}
		}
		return checkSum;
	}

	/**
	 * Writes one 16-byte config block. In Script form it writes OpType 1, the instruction count,
	 * then a 3-byte tuple per instruction. In routine form it writes OpType 2, a count of 1 and a
	 * 4-byte routine index. A null or empty config writes 16 zero bytes labelled with the field
	 * name.
	 */
	private void writeConfig(String config, String field, SIODevice sioDevice) {
		byte nPadSize = 0;
		byte length = 0;
		if (config != null && !config.isEmpty()) {
			int index = config.indexOf(",");
			String configType = config.substring(0, index);
			config = config.substring(index + 1);
			sioWriter.printf("\n//%s\n", field);
			if (configType.trim().equalsIgnoreCase("Script")) {
				String[] scriptData = config.split(",");
				writeOpType(1);
				writeInstrCount(scriptData.length);
				// length is the tuple count cast to a byte.
				length = writeScriptData(scriptData);
				byte MAX_ALLOWED_CONFIG = 4; 
				// Padding fills the block to 16 bytes only for up to four tuples: two tuples give
				// 16 - (2 + 3 * 2) = 8 pad bytes, and four give 2. With more than four, nPadSize
				// stays 0 and no padding is written.
				if(length <= MAX_ALLOWED_CONFIG){
					byte MAX_CONFIG_LENGTH = 16;
					byte SIZE_OF_TUPLE = 3;
					byte TABLE_HEADER  = 2;
					nPadSize = (byte) (MAX_CONFIG_LENGTH - (TABLE_HEADER + (SIZE_OF_TUPLE*length)));
				}
			} else {
				writeOpType(2);
				writeInstrCount(1);
				config = SDLUtil.stripQuotes(config);
				byte[] byteArray = longToByteArray(aptioRepository.getInitRoutineIndex(sioDevice,config), 4);
				writeByteArray(sioWriter, byteArray, "RoutineIndex");
				// 1 OpType + 1 count + 4 index + 10 pad = 16 bytes.
				nPadSize = 10;
			}
			if(nPadSize  != 0){
				byte[] byteArray = longToByteArray(0, nPadSize);
				writeByteArray(sioWriter, byteArray, "Padding");
			}
		}else{
			writeByteArray(sioWriter, new byte[16], field);
		}
	}

	/**
	 * type is appended in decimal after 0x, which reads as the intended value only for single
	 * digits such as 1 and 2.
	 */
	private void writeOpType(int type){
		sioWriter.printf(lce, "\n\t0x" + type + ",\t//OpType");
	}

	private void writeInstrCount(int count){
		writeByteArray(sioWriter, longToByteArray(count, 1), "InstrCount");
	}

	/**
	 * Writes each script entry as three bytes after stripping quotes and splitting on semicolons;
	 * an entry with fewer than three fields throws ArrayIndexOutOfBoundsException. Returns the
	 * entry count cast to a byte.
	 */
	private byte writeScriptData(String[]	scriptData){
		for (String script : scriptData) {
			script = SDLUtil.stripQuotes(script);
			String[] value = script.split(";");
			sioWriter.printf(lce, "\n\t0x%x,\t", value[0].equalsIgnoreCase("Index") ? 1 : 0);
			sioWriter.printf(lce, "0x%x,\t", value[1].equalsIgnoreCase("Write") ? 1 : 0);
			byte[] byteArray = longToByteArray(SDLUtil.getNumFromString(value[2]), 1);
			writeByteArray(sioWriter, byteArray, "Instruction");
		}
		return (byte)scriptData.length;
	}
	
	/**
	 * Example: one active SIO with three logical devices gives 16 + 8 + 4 + 3 * 32 + 136 + 4 = 264
	 * bytes; each SIO entry is followed by its 4-byte LogicalDevCount.
	 */
	@Override
	public long getTableLength() {
		// 16 bytes of table header precede the global flags and the SIO count
		long totalSioDataTableSize = (long) (16 + GLOBAL_SIO_FLAG_SIZE + SIO_COUNT_SIZE
				+ (AMI_SIO_LOGICAL_DEV * getLogicalDevicesCount()) + ((AMI_SIO_DEV_INFO + SIO_COUNT_SIZE) * getActiveSIODevices().size()));
		return totalSioDataTableSize;
	}

	/**
	 * Counts logical devices under SIOs that pass the same active and flag 128 filter as
	 * getActiveSIODevices, so the result equals the number of entries outputGlobalDataStruct
	 * writes.
	 */
	private int getLogicalDevicesCount(){
		int lDevCount = 0;
		for(SIODevice sioDevice : aptioRepository.getSIODevices()){
			if(sioDevice.isActive() && !sioDevice.getFlagOption(128)){
				lDevCount += getLDevices(sioDevice.getName()).size();
			}
		}
		return lDevCount;
	}

	/**
	 * Sums the table bytes, then returns the two's complement of the low byte so that adding it to
	 * the sum gives 0 mod 256. For example, a sum of 0x1234 has low byte 0x34; 256 - 52 = 204,
	 * returned as 0xCC, and 0x34 + 0xCC = 0x100.
	 */
	@Override
	public byte getCheckSum() throws IOException {

		int checkSum = 0;
		// Reversing only reorders the signature bytes and leaves their sum unchanged.
		StringBuffer header = new StringBuffer(HEADER_SIGNATURE);
		byte[] byteArray = header.reverse().toString().getBytes();
		checkSum = getSumOfByteArray(checkSum, byteArray);
		// The table length is part of the summed data, so getTableLength must already reflect the
		// current device lists.
		byteArray = longToByteArray(getTableLength(),4);
		checkSum = getSumOfByteArray(checkSum, byteArray);
		byteArray = longToByteArray(getActiveSIODevices().size(), 4);
		checkSum = getSumOfByteArray(checkSum, byteArray);
		for(SIODevice sioDevice : getActiveSIODevices()){
			byteArray = longToByteArray(getLpcBridgeIndex(sioDevice.getSioParent()), 4);
			checkSum = getSumOfByteArray(checkSum, byteArray);
			byteArray = longToByteArray(getStdSioType(sioDevice), 1);
			checkSum = getSumOfByteArray(checkSum, byteArray);
			byteArray = longToByteArray(sioDevice.getIsaLpcBridgeBusNum(), 1);
			checkSum = getSumOfByteArray(checkSum, byteArray);
			byteArray = longToByteArray(sioDevice.getIsaLpcBridgeDevNum(), 1);
			checkSum = getSumOfByteArray(checkSum, byteArray);
			byteArray = longToByteArray(sioDevice.getIsaLpcBridgeFunNum(), 1);
			checkSum = getSumOfByteArray(checkSum, byteArray);
			byteArray = longToByteArray(sioDevice.getIndexPort(), 2);
			checkSum = getSumOfByteArray(checkSum, byteArray);
			byteArray = longToByteArray(sioDevice.getDataPort(), 2);
			checkSum = getSumOfByteArray(checkSum, byteArray);
			byteArray = longToByteArray(sioDevice.getDevSelReg(), 1);
			checkSum = getSumOfByteArray(checkSum, byteArray);
			byteArray = longToByteArray(sioDevice.getActivateReg(), 1);
			checkSum = getSumOfByteArray(checkSum, byteArray);
			byteArray = longToByteArray(sioDevice.getActivateVal(), 1);
			checkSum = getSumOfByteArray(checkSum, byteArray);
			byteArray = longToByteArray(sioDevice.getDeActivateVal(), 1);
			checkSum = getSumOfByteArray(checkSum, byteArray);
			byteArray = longToByteArray(sioDevice.getBaseHiReg1(), 1);
			checkSum = getSumOfByteArray(checkSum, byteArray);
			byteArray = longToByteArray(sioDevice.getBaseLoReg1(), 1);
			checkSum = getSumOfByteArray(checkSum, byteArray);
			byteArray = longToByteArray(sioDevice.getBaseHiReg2(), 1);
			checkSum = getSumOfByteArray(checkSum, byteArray);
			byteArray = longToByteArray(sioDevice.getBaseLoReg2(), 1);
			checkSum = getSumOfByteArray(checkSum, byteArray);
			byteArray = longToByteArray(sioDevice.getIrq1Reg(), 1);
			checkSum = getSumOfByteArray(checkSum, byteArray);
			byteArray = longToByteArray(sioDevice.getIrq2Reg(), 1);
			checkSum = getSumOfByteArray(checkSum, byteArray);
			byteArray = longToByteArray(sioDevice.getDma1Reg(), 1);
			checkSum = getSumOfByteArray(checkSum, byteArray);
			byteArray = longToByteArray(sioDevice.getDma2Reg(), 1);
			checkSum = getSumOfByteArray(checkSum, byteArray);
			byteArray = stringToByteArray(SDLUtil.stripQuotes(sioDevice.getGblRegFlag()),32);
			checkSum = getSumOfByteArray(checkSum, byteArray);
			byteArray = stringToByteArray(SDLUtil.stripQuotes(sioDevice.getLocalRegFlag()),32);
			checkSum = getSumOfByteArray(checkSum, byteArray);
			checkSum = getConfigCheckSum(checkSum, sioDevice.getEnterConfig(), sioDevice);
			checkSum = getConfigCheckSum(checkSum, sioDevice.getExitConfig(), sioDevice);
			byteArray = stringToByteArray(sioDevice.getSmbiosStr(), 16);
			checkSum = getSumOfByteArray(checkSum, byteArray);
			// Logical device fields are summed with the same widths and in the same order that
			// writeLogicalDevInfo writes them.
			Vector<LDevice> lDevices = getLDevices(sioDevice.getName());
			byteArray = longToByteArray(lDevices.size(), 4);
			checkSum = getSumOfByteArray(checkSum, byteArray);
			for (LDevice lDevice : lDevices) {
				byteArray = longToByteArray(getDevTypeValue(lDevice.getDevType()), 4);
				checkSum = getSumOfByteArray(checkSum, byteArray);
				byteArray = longToByteArray(validateToken(lDevice.getLDevNum(),"Logical device number"), 1);
				checkSum = getSumOfByteArray(checkSum, byteArray);
				byteArray = longToByteArray(validateToken(lDevice.getUID(),"UID"), 1);
				checkSum = getSumOfByteArray(checkSum, byteArray);
				byteArray = longToByteArray(validateToken(lDevice.getPnPID(),"Pnp ID"), 2);
				checkSum = getSumOfByteArray(checkSum, byteArray);
				byteArray = longToByteArray(isImplemented(lDevice.getImplemented()), 1);
				checkSum = getSumOfByteArray(checkSum, byteArray);
				byteArray = longToByteArray(lDevice.isHasSetup(), 1);
				checkSum = getSumOfByteArray(checkSum, byteArray);
				byteArray = longToByteArray(SDLUtil.getNumLFromString(lDevice.getSioResFlag()), 1);
				checkSum = getSumOfByteArray(checkSum, byteArray);
					if (lDevice.getAslDeviceName() != null && !lDevice.getAslDeviceName().isEmpty()) {
					byteArray = stringToByteArray(SDLUtil.stripQuotes(lDevice.getAslDeviceName()), 5);
					checkSum = getSumOfByteArray(checkSum, byteArray);
				} else {
					byteArray = longToByteArray(0, 5);
					checkSum = getSumOfByteArray(checkSum, byteArray);
				}
					byteArray = longToByteArray(validateToken(lDevice.getResBaseAddr1(), "Resource Base Address 1"), 2);
				checkSum = getSumOfByteArray(checkSum, byteArray);
					byteArray = longToByteArray(validateToken(lDevice.getResBaseAddr2(),"Resource Base Address 2"), 2);
				checkSum = getSumOfByteArray(checkSum, byteArray);
					byteArray = longToByteArray(validateToken(lDevice.getResLength1(), "Resource Base Length 1"), 1);
				checkSum = getSumOfByteArray(checkSum, byteArray);
					byteArray = longToByteArray(validateToken(lDevice.getResLength2(), "Resource Base Length 2"), 1);
				checkSum = getSumOfByteArray(checkSum, byteArray);
				byteArray = longToByteArray(getIrqListMask(lDevice.getIrqLink1()), 2);
				checkSum = getSumOfByteArray(checkSum, byteArray);
				byteArray = longToByteArray(getIrqListMask(lDevice.getIrqLink2()), 2);
				checkSum = getSumOfByteArray(checkSum, byteArray);
				byteArray = longToByteArray(getIrqListMask(lDevice.getDmaLink1()), 1);
				checkSum = getSumOfByteArray(checkSum, byteArray);
				byteArray = longToByteArray(getIrqListMask(lDevice.getDmaLink2()), 1);
				checkSum = getSumOfByteArray(checkSum, byteArray);
				if (lDevice.getInitRoutine() != null && !lDevice.getInitRoutine().isEmpty()) {
					byteArray = longToByteArray(aptioRepository.getInitRoutineIndex(sioDevice,lDevice.getInitRoutine()), 4);
					checkSum = getSumOfByteArray(checkSum, byteArray);
				}
			}
		}
		// (byte)checkSum keeps only the low 8 bits of the running int sum, which can grow well
		// past 255.
		return (byte)(256 - (byte)checkSum);		
	}

	/**
	 * 1 for a standard SIO type and 0 otherwise, written as one byte.
	 */
	private int getStdSioType(SIODevice sioDevice){
		return sioDevice.isStdSioType()? 1 : 0;
	}

	/**
	 * Collects logical devices that are active, lack flag option 128, and whose SIODEVICE equals
	 * the given SIO name after trimming, ignoring case. Repository order is kept, and that order
	 * fixes ldIndex in the varstore ids.
	 */
	private Vector<LDevice> getLDevices(String sioDeviceName){
		Vector<LDevice> lDevices = new Vector<>();
		for(LDevice lDevice : aptioRepository.getLDevices()){
			if(lDevice.isActive() && !lDevice.getFlagOption(128)
					&& (lDevice.getSIODEVICE().trim().equalsIgnoreCase(sioDeviceName.trim())))
				lDevices.add(lDevice);
		}
		return lDevices;
	}

	/**
	 * Returns the parent's index in the active PCI device list, comparing the trimmed PCI name to
	 * the parent name and ignoring case. If nothing matches it returns 0, the same value as a
	 * match in the first position.
	 */
	public int getLpcBridgeIndex(String sioDeviceParent) {
		int lpcBridgeIndex = 0;
		List<PCIDevice> activePciDevices = aptioRepository.getActivePciDeviceList();
		for(PCIDevice pciDevice : activePciDevices){
			if(pciDevice.getName().trim().equalsIgnoreCase(sioDeviceParent)){
				lpcBridgeIndex = activePciDevices.indexOf(pciDevice);
				break;
			}
		}
		return lpcBridgeIndex;
	}

	/**
	 * Every count is written as SIO_COUNT_SIZE, which is 4 bytes.
	 */
	private void writeCount(int size , String comment) throws IOException {
		writeByteArray(sioWriter, longToByteArray(size,SIO_COUNT_SIZE), comment);
	}

	/**
	 * Active SIO devices without flag option 128, in repository order; this order sets both the
	 * table layout and the SIO index in varstore ids.
	 */
	private Vector<SIODevice> getActiveSIODevices(){
		Vector<SIODevice> sioDevices = new Vector<>();
		for(SIODevice sioDevice : aptioRepository.getSIODevices()){
			if(sioDevice.isActive() && !sioDevice.getFlagOption(128))
				sioDevices.add(sioDevice);
		}
		return sioDevices;
	}

	/**
	 * Global flags are always written as 8 zero bytes, so they add nothing to the checksum.
	 */
	private void writeGlobalSIOFlags() throws IOException {
		long sioFlag = 0;
		writeByteArray(sioWriter, longToByteArray(sioFlag, GLOBAL_SIO_FLAG_SIZE), "GlobalSioFlags");
	}

	/**
	 * Writes one 32-byte logical device entry; each numeric token passes through validateToken
	 * with a label naming its field.
	 */
	public void writeLogicalDevInfo(SIODevice sioDevice, LDevice lDevice) throws IOException {
		sioWriter.printf(lce, "\n\n//AMI_SDL_LOGICAL_DEV_INFO - " + lDevice.getName() + "\n");
		writeByteArray(sioWriter, longToByteArray(getDevTypeValue(lDevice.getDevType()), 4), "SIO_DEV_TYPE");
		writeByteArray(sioWriter, longToByteArray(validateToken(lDevice.getLDevNum(),"Device number"), 1), "Logical Device Number");
		writeByteArray(sioWriter, longToByteArray(validateToken(lDevice.getUID(),"UID"), 1), "Unique ID ");
		writeByteArray(sioWriter, longToByteArray(validateToken(lDevice.getPnPID(),"Pnp ID"), 2), "Pnp ID");
		writeByteArray(sioWriter, longToByteArray(isImplemented(lDevice.getImplemented()), 1), "Implemented");
		writeByteArray(sioWriter, longToByteArray(lDevice.isHasSetup(),1), "Has Setup");
		writeByteArray(sioWriter, longToByteArray(SDLUtil.getNumLFromString(lDevice.getSioResFlag()), 1), "SIO_RES_Flag");
		// A missing ASL name is written as five zero bytes so the entry stays at 32 bytes.
		if (lDevice.getAslDeviceName() != null && !lDevice.getAslDeviceName().isEmpty()) 
			writeByteArray(sioWriter, stringToByteArray(SDLUtil.stripQuotes(lDevice.getAslDeviceName()), 5), "AslName");
		else
			writeByteArray(sioWriter, longToByteArray(0, 5), "AslName");
		writeByteArray(sioWriter, longToByteArray(validateToken(lDevice.getResBaseAddr1(),"Resource Base Address 1"), 2), "ResBaseAddr1");
		writeByteArray(sioWriter, longToByteArray(validateToken(lDevice.getResBaseAddr2(),"Resource Base Address 2"), 2), "ResBaseAddr2");
		writeByteArray(sioWriter, longToByteArray(validateToken(lDevice.getResLength1(), "Resource Base Length 1"), 1), "ResLength1");
		writeByteArray(sioWriter, longToByteArray(validateToken(lDevice.getResLength2(), "Resource Base Length 2"), 1), "ResLength2");
		// IRQ and DMA lists are turned into bit masks; see getIrqListMask.
		writeByteArray(sioWriter, longToByteArray(getIrqListMask(lDevice.getIrqLink1()), 2), "IRQLink1");
		writeByteArray(sioWriter, longToByteArray(getIrqListMask(lDevice.getIrqLink2()),2), "IRQLink2");
		writeByteArray(sioWriter, longToByteArray(getIrqListMask(lDevice.getDmaLink1()), 1), "DMALink1");
		writeByteArray(sioWriter, longToByteArray(getIrqListMask(lDevice.getDmaLink2()),1), "DMALink2");
		writeByteArray(sioWriter, longToByteArray(aptioRepository.getInitRoutineIndex(sioDevice, lDevice.getInitRoutine()),4), "InitRoutine");
	}

	/**
	 * Returns 1 when the value is null or empty. Yes and No map to 1 and 0, ignoring case.
	 * Anything else is resolved as a token through sdlProcessor and then parsed as a number.
	 */
	public long isImplemented(String implemented){
		long impl = 1;
		if (implemented != null && !implemented.isEmpty()) {
			if (implemented.equalsIgnoreCase("Yes")) {
				impl = 1;
			} else if (implemented.equalsIgnoreCase("No")) {
				impl = 0;
			} else {
				impl = SDLUtil.getNumFromString(sdlProcessor.getTokenValue(implemented, -1, true, "Implemented", ""));
			}
		}
		return impl;
	}

	/**
	 * Returns the index of a matching name in SIODevType, ignoring case. Failing that, a value
	 * that starts with 0x or ends in h is parsed as a number, so 0x20 is taken numerically. Any
	 * other value, and null or empty, gives -1.
	 */
	public static int getDevTypeValue(String devType) {
		int devTypeValue = -1;
		if (devType != null && !devType.isEmpty()) {
			for (int i = 0; i < SIODevType.length; i++) {
				if (devType.equalsIgnoreCase(SIODevType[i]))
					return i;
			}
			if(devType.startsWith("0x") || devType.endsWith("h")){
				devTypeValue = SDLUtil.getNumFromString(devType);
			}
		}
		return devTypeValue;
	}

	/**
	 * Turns a comma-separated list of decimal numbers into a mask with bit n set for each n, so
	 * 3,4 gives 0x18, and null or empty gives 0. Commas come back as tokens so that empty items
	 * are caught: a leading comma, two commas in a row or a trailing comma throws
	 * SDLParseException, as does any item that is not a decimal integer.
	 */
	public long getIrqListMask(String irqList) {
		long irqMask = 0;
		if (irqList != null && !irqList.isEmpty()) {
			StringTokenizer irqToken = new StringTokenizer(irqList, ",", true);
			String prevChar = ",";
			while (irqToken.hasMoreTokens()) {
				String token = irqToken.nextToken().trim();
				// prevChar starts as a comma, so a list that begins with a comma is rejected here.
				if (prevChar.equals(",") && token.equals(",")) {
					throw new SDLParseException("The IRQ list not in correct format !");
				}
				if (token.equals(",")) {
					prevChar = token.trim();
					continue;
				}
				prevChar = token.trim();
				try {
					int value = Integer.parseInt(token);
					irqMask |= (1 << value);
				}catch (NumberFormatException ne) {
					throw new SDLParseException("The IRQ list should be numbers separated by ,");
				}
			}
			// A trailing comma leaves prevChar holding a comma.
			if (prevChar.equals(",")) {
				throw new SDLParseException("The IRQ list not in correct format !");
			}
		}
		return irqMask;
	}

	/**
	 * Writes a hex string as size little-endian bytes. A 0x prefix or trailing h is removed, and
	 * an odd digit count gets a leading 0. The digits are then reversed, and each pair is emitted
	 * with its two characters swapped back. Example: 0x123 becomes 0123, reversed to 3210, written
	 * as 0x23, 0x01 followed by size - 2 zero bytes.
	 */
	private void writeStringAsByteArray(PrintWriter fwriter, String objectValue,int size, String comment) {
		fwriter.printf(lce, "\n\t");
		int index = 0;
		objectValue = objectValue.toLowerCase();
		if(objectValue != null && !objectValue.isEmpty() && (objectValue.charAt(1) == 'x' || objectValue.charAt(1) == 'X'))
			objectValue = objectValue.substring(2);
		else if(objectValue != null && !objectValue.isEmpty() && objectValue.charAt(objectValue.length() - 1) == 'h')
			objectValue = objectValue.substring(0, objectValue.length() - 1);

		if(objectValue.length()%2 != 0)
			objectValue = "0"+objectValue;

		objectValue = new StringBuilder(objectValue).reverse().toString();
		for (int i = 0; i < objectValue.length() / 2; i++) {
			fwriter.printf(lce, "0x" + objectValue.charAt(index + 1) + objectValue.charAt(index) + ", ");
			index += 2;
		}
		// Padding counts the bytes already written; a value longer than size bytes gets no
		// padding.
		for (int padIndex = 0; padIndex < (size - objectValue.length()/2); padIndex++) {
			fwriter.printf(lce, "0x00, ");
		}
		fwriter.printf(lce, "//" + comment);
	}
	
	/**
	 * Writes the varstore header file, with the same error handling and return value as
	 * produceProjectSIO but its own log message.
	 */
	public boolean produceVarStoreHeader(String filePath){
		boolean status = true;
		try(FileWriter fouts = new FileWriter(filePath)){
			sioWriter = new PrintWriter(fouts);
			createVarStoreHeaderContents(filePath);
			sioWriter.flush();
			sioWriter.close();
		}catch(SDLProcessException e){
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "APTIO_V_SIO_SETUP_VAR file auto-generation failed!\n" + e.getFileName() + ": " + e.getMessage());
			status = false;
		}catch(Exception e){
			ErrorHandler.getInstance().setLastErrorCode(-1);
			sdlLogger.log(Level.SEVERE, "APTIO_V_SIO_SETUP_VAR file auto-generation failed");
			status = false;
		}
		return status;
	}

	/**
	 * The guard macro comes from the file name after the last platform separator, with dots
	 * replaced by underscores and uppercased, so SioVar.h gives _SIOVAR_H_. Varstore content
	 * appears only when at least one active SIO exists, while the guard and #endif are always
	 * written. Always returns true; failures surface as exceptions.
	 */
	private boolean createVarStoreHeaderContents(String filePath) throws IOException {
		outputFileHeader(sioWriter, "//");
		String fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1).replace(".", "_").toUpperCase();
		sioWriter.printf(sioVarOutputHeader, fileName, fileName);
		if(getActiveSIODevices().size() > 0){
			printVarStoreIDGenerationComments();
			printVarStoreData();
		}
		sioWriter.write("\n#endif\n");
		outputFileHeader(sioWriter, "//");
		return true;
	}

	/**
	 * Documents the 16-bit varid layout that printVarStoreData builds: the low 8 bits hold the
	 * logical device index, the next 6 the SIO index, then a non-volatile bit and a top bit that
	 * is always 1.
	 */
	private void printVarStoreIDGenerationComments(){
		String varstoreIdDefn =
				"\n//Definition of the UINT16 varstore id \n" +
				"//typedef union { \n" +
				"//\t UINT16      VAR_ID \n" +
				"//\t struct      _IdField {\n" +
				"//\t\t UINT8               LdIndex                    :8;\n" +
				"//\t\t UINT8               SioIndex                   :6;\n" +
				"//\t\t UINT8               IsNoneVolatile             :1;\n" +
				"//\t\t UINT16              Always1                    :1;\n" +
				"//\t } _IdField;\n" +
				"//} SIO_VAR_ID\n";
		sioWriter.write(varstoreIdDefn);
	}
	
	/**
	 * Declares a non-volatile and a volatile varstore for each logical device with flag option 1.
	 * The indices are positions in the filtered lists, so they match the table layout, and devices
	 * skipped by the flag still use up an ldIndex.
	 */
	private void printVarStoreData(){
		List<SIODevice> activeSIODevices = getActiveSIODevices(); 
		for(int sioIndex = 0; sioIndex < activeSIODevices.size(); sioIndex++){
			SIODevice sioDevice = activeSIODevices.get(sioIndex);
			List<LDevice> activeLDevices = getLDevices(sioDevice.getName()); 
			for(int ldIndex = 0; ldIndex < activeLDevices.size(); ldIndex++){
				LDevice ldevice = activeLDevices.get(ldIndex);
				if(ldevice.getFlagOption(1)){
					sioWriter.write("\n//--------------------------------------------------------------------");
					sioWriter.write("\n//\tLDevice: " + ldevice.getName());
					sioWriter.write("\n\tvarstore SIO_DEV_NV_DATA,");
					// 0xC000 sets the always-1 bit and the non-volatile bit, so SIO 1 with device
					// 2 gives 0xC102.
					int varId = 0xc000 | (sioIndex << 8) | ldIndex; 					//Adding NV flag to varId
					sioWriter.write("\n\t\t varid = 0x" + Integer.toHexString(varId).toUpperCase() + ",");
					String varName = String.format(SIO_DEV_NV_VAR_NAME_FORMAT,sioIndex,ldIndex); 
					sioWriter.write("\n\t\t name = " + varName + ",");
					sioWriter.write("\n\t\t guid = SIO_VARSTORE_GUID;\n");
					
					sioWriter.write("\n\tvarstore SIO_DEV_V_DATA,");
					// 0x8000 sets only the always-1 bit, so the same device gives 0x8102; SIO
					// indices must stay below 64 to fit the 6-bit field.
					varId = 0x8000 | (sioIndex << 8) | ldIndex;						//Adding VOLATILE flag to varId
					sioWriter.write("\n\t\t varid = 0x" + Integer.toHexString(varId).toUpperCase() + ",");
					varName = String.format(SIO_DEV_VV_VAR_NAME_FORMAT,sioIndex,ldIndex);
					sioWriter.write("\n\t\t name = " + varName + ",");
					sioWriter.write("\n\t\t guid = SIO_VARSTORE_GUID;\n");
				}
				
			}
		}

	}
}
