/*
 * Holds one PCI device token read from an SDL file and converts it between SDL key/value text and
 * typed fields. Key/value pairs reach initObjValues, which first offers each one to BaseToken and
 * then routes it to a numeric or text setter, a bit in the inherited flag word, the separate
 * pciAttributeFlag word, or one of four PCIIntPin objects; getObjValues turns the same keys back
 * into text. Numeric fields start at Long.MAX_VALUE and most text fields at null, meaning the
 * value was never given. The static PCIDEV_OBJECTS array carries per-key found marks shared by all
 * instances: resetSDLGroupObjects clears them and doMandatoryCheck reads them, so the reset has to
 * come between devices. equals and isDifferent compare two devices field by field, and isDifferent
 * records each mismatch as an AttributeDifference with old, new and clone values.
 */
package com.fennolio.aptio.tools.amisdl.objects;

import com.fennolio.aptio.tools.amisdl.core.AptioRepository;
import com.fennolio.aptio.tools.amisdl.core.AttributeDifference;
import com.fennolio.aptio.tools.amisdl.core.GlobalRegistry;
import com.fennolio.aptio.tools.amisdl.core.SDLLogger;
import com.fennolio.aptio.tools.amisdl.core.SDLObjCommands;
import com.fennolio.aptio.tools.amisdl.core.SDLParseException;
import com.fennolio.aptio.tools.amisdl.util.SDLUtil;
import com.fennolio.veb.core.CoreUtils;
import com.fennolio.veb.core.VeBCorePluginActivator;
import com.fennolio.veb.core.VeBProject;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Inherits the int flag word, the name and the helpers setFlagOption, checkFlagOption, getEnable
 * and addDiffHex from BaseToken; the bit constants below index into that flag word. Cloneable is
 * declared for the clone() call in getClone.
 */
public class PCIDevice extends  BaseToken implements Cloneable
{
	/**
	 * Every numeric field starts at Long.MAX_VALUE to mark a value the SDL text never gave; equals
	 * and isDifferent compare it like any other number, so an unset field matches only another
	 * unset field.
	 */
	long busNum = Long.MAX_VALUE;
	long devNum = Long.MAX_VALUE;
	long funNum = Long.MAX_VALUE;
	long slot = Long.MAX_VALUE;
	long bridgeBusNum = Long.MAX_VALUE;
	/**
	 * Text fields start at null for an absent key; equals and isDifferent treat null as equal only
	 * to null and compare non-null text ignoring case.
	 */
	String aslDeviceName = null;
	String aslFile = null;
	long nGPE = Long.MAX_VALUE;
	long nSleep = Long.MAX_VALUE;
	long deviceID = Long.MAX_VALUE;
	long vendorID = Long.MAX_VALUE;
	long linkDevID = Long.MAX_VALUE;
	long linkVenID = Long.MAX_VALUE;
	String ROMFile = null;
	/**
	 * Set from the UID key with quotes stripped and kept as text, never parsed as a number.
	 */
	private String uID;
	String ROMRegion = null;
	/**
	 * One PCIIntPin per interrupt line, created here so that setIntPin can fill it in place; a
	 * setter such as setIntA replaces the whole object instead.
	 */
	PCIIntPin intA = new PCIIntPin();
	PCIIntPin intB = new PCIIntPin();
	PCIIntPin intC = new PCIIntPin();
	PCIIntPin intD = new PCIIntPin();
	/**
	 * Only stored and returned through getParentRom and setParentRom; equals and isDifferent leave
	 * it out.
	 */
	PCIDevice ParentRom;
	private String sParentName = null;
	private String sAttributes = null;
	private long nSegment = Long.MAX_VALUE;
	private String dev_Type=null;
	/**
	 * Starts as an empty string rather than null, so a device with no Package key still takes the
	 * non-null branch in equals; getsPkgName may rewrite it from sPICPkg and sAPICPkg.
	 */
	private String sPkgName ="";
	/**
	 * Filled by setsPICPkg, or as a cache by getsPICPkg; once it or sAPICPkg is non-null,
	 * getsPkgName builds its result from this pair instead of returning the stored package text.
	 */
	private String sPICPkg = null;
	private String sAPICPkg = null;
	private String sFixedResource = null;
	private String sBUSResourcePadding =null;
	private String sIO16ResourcePadding = null;
	private String sIO32ResourcePadding = null;
	private String sMMIO32ResourcePadding = null;
	private String sMMIO32PfResourcePadding = null;
	private String sMMIO64ResourcePadding = null;
	private String sMMIO64PfResourcePadding = null;
	private String sSubSystemVendorId = null;
	private String sInitRoutine = null;
	private String sFFSFileName = null;
	private String sSectionGuid = null;
	private String sSMBIOSInfo = null;
	private String sLinkDevName = null;
	/**
	 * Holds EFI attribute bits named in the strPciAttributes, strPciDevice and strHostBridge
	 * tables; setPciAttribute ORs into it and getPciAttributeFlag returns it, but equals and
	 * isDifferent do not read it.
	 */
	int pciAttrFlag;
	/**
	 * A second word, separate from pciAttrFlag, read through getPciAttrFlag and written by
	 * setPciAttrFlag and setPciAttrFlagOption; it carries nUsedInEmulation and is the word equals
	 * and checkPciAttributePattern compare. A fresh device starts with 8 here, which has the
	 * nUsedInEmulation bit clear, so UsedInEmulation reads as off until the key is set.
	 */
	int pciAttributeFlag = 8;
	
	//aptioih5 fields
	private String sAslWak = null;
	/**
	 * sAslWak and sAslPts are stored exactly as given; only sAslPme is path-formatted by its
	 * setter.
	 */
	private String sAslPts = null;
	private String sAslPme = null;	

	//Flag bits
	public static final int nOnBoard = 1; //0000000000000000000000000000001
	public static final int nBussize = 2; //0000000000000000000000000000010
	public static final int nHotPlug = 4; //0000000000000000000000000000100
	public static final int nWakeEnabled = 16; //0000000000000000000000000010000
	public static final int nPCIBridge = 32; //0000000000000000000000000100000
	public static final int nLPCBridge = 64; //0000000000000000000000001000000
	public static final int nOptionROM = 512; //0000000000000000000001000000000
	public static final int nCompressROM = 1024; //0000000000000000000010000000000
	public static final int nPWRBNotify = 2048; //0000000000000000000100000000000
	public static final int nOPROMMain = 4096; //0000000000000000001000000000000
	public static final int nOPROMExt = 8192; //0000000000000000010000000000000
	public static final int nOPROMOpReg = 16384; //0000000000000000100000000000000
	public static final int nLinkDevice = 32768; //0000000000000001000000000000000
	public static final int nIsFixed = 65536; //0000000000000010000000000000000
	public static final int nNoAslHpCode = 131072; //0000000000000100000000000000000
	public static final int nHasSetUp = 262144; //0000000000001000000000000000000
	public static final int nReserved = 524288; //0000000000010000000000000000000
	public static final int nVirtual = 1048576;//0000000000100000000000000000000
	public static final int nSlotPCIx = 2097152;//0000000001000000000000000000000
	public static final int nSlotPCIExpress = 4194304;//0000000010000000000000000000000
	public static final int nARI = 8388608;//0000000100000000000000000000000
	public static final int nUniCode = 16777216;//0000001000000000000000000000000
	public static final int nSMBiosStr = 33554432;//0000010000000000000000000000000
	public static final int nUefiRom = 67108864;//0000100000000000000000000000000
	public static final int nLegacyRom = 134217728;//0001000000000000000000000000000
	public static final int nFixedRes = 268435456;//0010000000000000000000000000000
	public static final int nResPadding = 536870912;//0100000000000000000000000000000
	public static final int nEnforce = 1073741824;//1000000000000000000000000000000
	/**
	 * Bit 31 is the sign bit, so this constant equals Integer.MIN_VALUE; masking with it yields
	 * either 0 or this negative value, never a positive one.
	 */
	public static final int nSuppressDeviceScope = -2147483648;

	/**
	 * Lives in pciAttributeFlag, not in the flag word, so it can reuse the value 0x01 without
	 * clashing with nOnBoard.
	 */
	public static final int nUsedInEmulation = 0x01;

	/**
	 * SDL keywords; initObjValues and getObjValues match them ignoring case. DeviceType and
	 * PCIBusSize go through setDeviceType and setBusSize, the other yes/no keys through
	 * setFlagOption on one bit each.
	 */
	public static final String PCIDEV_DEVICETYPE_FLAG = "DeviceType";
	public static final String PCIDEV_PCIBUSSIZE_FLAG = "PCIBusSize";
	public static final String PCIDEV_HOTPLUG_FLAG = "HotPlug";
	public static final String PCIDEV_WAKEENABLED_FLAG = "WakeEnabled";
	public static final String PCIDEV_PCIBRIDGE_FLAG = "PCIBridge";
	public static final String PCIDEV_LPCBRIDGE_FLAG = "LPCBridge";
	public static final String PCIDEV_OPTIONROM_FLAG = "OptionROM";
	public static final String PCIDEV_COMPRESSEDROM_FLAG = "CompressedROM";
	public static final String PCIDEV_PWRBNOTIFY_FLAG = "PWRBnotify";
	public static final String PCIDEV_ROMMAIN_FLAG = "ROMMain";
	public static final String PCIDEV_ROMEXT_FLAG = "ROMEbb";
	public static final String PCIDEV_ROMOPREG_FLAG = "ROMOpReg";
	public static final String PCIDEV_LINKDEVICE_FLAG = "LinkDevice";
	/**
	 * The FixedBus keyword drives the nIsFixed bit.
	 */
	public static final String PCIDEV_FIXEDBUS_FLAG = "FixedBus";
	public static final String PCIDEV_NOASLHPCODE_FLAG = "NoAslHpCode";
	public static final String PCIDEV_HASSETUP_FLAG = "HasSetUp";
	public static final String PCIDEV_RESERVED_FLAG = "Reserved";
	public static final String PCIDEV_VIRTUAL_FLAG = "Virtual";
	/**
	 * Shares the nSlotPCIx bit with PCIBusSize = PCIX, so setting either key turns the other's
	 * value on as well.
	 */
	public static final String PCIDEV_PCIX_FLAG = "PCIX";
	public static final String PCIDEV_PCIEXPRESS_FLAG = "PCIExpress";
	public static final String PCIDEV_ARI_FLAG = "ARI";
	/**
	 * The SuppressDeviceGeneration keyword drives nSuppressDeviceScope, the sign bit.
	 */
	public static final String PCIDEV_SUPPRESS_DEVICE_SCOPE = "SuppressDeviceGeneration";
	public static final String PCIDEV_ISUNICODE_FLAG = "IsUnicode";
	public static final String PCIDEV_SMBIOSSTR_FLAG = "SmbiosStr";
	public static final String PCIDEV_UEFIROM_FLAG = "UefiRom";
	public static final String PCIDEV_LEGACYROM_FLAG = "LegacyRom";
	public static final String PCIDEV_FIXEDRES_FLAG = "FixedRes";
	public static final String PCIDEV_RESPADDING_FLAG = "ResPadding";
	
	/**
	 * Dev_type is free text checked against PCI_DEVICE_TYPE_LIST in doMandatoryCheck, while
	 * DeviceType above is the OnBoard/slot bit; the two keys are handled independently.
	 */
	public static final String PCI_DEV_TYPE = "Dev_type";
	public static final String PCIDEV_LINKDEVICE_NAME = "LinkDeviceName";
	
	public static final String PCIDEV_ENFORCE_FLAG = "Enforce";

	/**
	 * Routed to pciAttributeFlag by setPciAttrFlagOption instead of to the flag word.
	 */
	public static final String PCIDEV_USED_EMULATION = "UsedInEmulation";
	//Strings of PCIDevice
	public static final String PCIDEV_PARENT = "Parent";
	/**
	 * The Attribute value is stored as raw text in sAttributes; initObjValues does not turn it
	 * into bits.
	 */
	public static final String PCIDEV_ATTRIBUTES = "Attribute";
	public static final String PCIDEV_BUS = "Bus";
	public static final String PCIDEV_DEV = "Dev";
	public static final String PCIDEV_FUN = "Fun";
	public static final String PCIDEV_SEGMENT_NUMBER = "Segment";
	public static final String PCIDEV_SLOT = "Slot";
	public static final String PCIDEV_BRIDGEBUS_NUM= "BridgeBusNum";
	public static final String PCIDEV_GPE = "GPEbit";
	public static final String PCIDEV_SLEEP = "SleepNum";
	public static final String PCIDEV_ASLDEVICE_NAME = "ASLdeviceName";
	public static final String PCIDEV_ASL_FILE = "ASLfile";
	public static final String PCIDEV_ROM_FILE = "ROMFile";
	public static final String PCIDEV_ROM_REGION = "ROMRegion";
	public static final String PCIDEV_DEVICE_ID = "DeviceID";
	public static final String PCIDEV_VENDOR_ID = "VendorID";
	public static final String PCIDEV_LINKDEV_ID = "LinkDevID";
	public static final String UID = "UID";
	public static final String PCIDEV_LINKVEN_ID = "LinkVenID";
	/**
	 * An IntX value is a PIC part, optionally followed by a semicolon and an APIC part, each
	 * either a number or a link name; setIntPin splits it.
	 */
	public static final String PCIDEV_INTA = "IntA";
	public static final String PCIDEV_INTB = "IntB";
	public static final String PCIDEV_INTC = "IntC";
	public static final String PCIDEV_INTD = "IntD";

	//More strings of PCIDevice
	public static final String PCIDEV_PACKAGE = "Package";
	/**
	 * From FixedResources down to SMBIOSString, each value is stored as quote-stripped text with
	 * no parsing or format check.
	 */
	public static final String PCIDEV_FIXED_RESOURCE = "FixedResources";
	public static final String PCIDEV_BUS_RESOURCE_PADDING = "BusResPad";//BusResourcePadding
	public static final String PCIDEV_IO16_RESOURCE_PADDING = "Io16ResPad";//Io16ResourcePadding
	public static final String PCIDEV_IO32_RESOURCE_PADDING = "Io32ResPad";
	public static final String PCIDEV_MMIO32_RESOURCE_PADDING ="Mmio32ResPad";
	public static final String PCIDEV_MMIO32PF_RESOURCE_PADDING ="Mmio32PfResPad";
	public static final String PCIDEV_MMIO64_RESOURCE_PADDING = "Mmio64ResPad";
	public static final String PCIDEV_MMIO64Pf_RESOURCE_PADDING = "Mmio64PfResPad";
	public static final String PCIDEV_SUBSYSTEM_VENDOR_ID = "SubSysVenId";
	public static final String PCIDEV_INIT_ROUTINE = "InitRoutine";
	public static final String PCIDEV_FFS_FILENAME = "FFSFileName";
	public static final String PCIDEV_SECTION_GUID = "ROMSectionGuid";
	public static final String PCIDEV_SMBIOS_INFO = "SMBIOSString";

	//APTIOIH5 Strings of PciDevice
	public static final String PCIDEV_ASL_WAK = "ASL_WAK";
	public static final String PCIDEV_ASL_PTS = "ASL_PTS";
	public static final String PCIDEV_ASL_PME = "ASL_PME";

	//Strings for PCI Attributes
	public static final String PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_ISA_MOTHERBOARD_IO = "EFI_PCI_IO_ATTRIBUTE_ISA_MOTHERBOARD_IO";//0x0001
	/**
	 * The trailing hex comments repeat the values in strPciAttributes, which is what the code
	 * actually reads.
	 */
	public static final String PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_ISA_IO = "EFI_PCI_IO_ATTRIBUTE_ISA_IO";//0x0002
	public static final String PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_VGA_PALETTE_IO ="EFI_PCI_IO_ATTRIBUTE_VGA_PALETTE_IO";//0x0004
	public static final String PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_VGA_MEMORY = "EFI_PCI_IO_ATTRIBUTE_VGA_MEMORY";//0x0008
	public static final String PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_VGA_IO ="EFI_PCI_IO_ATTRIBUTE_VGA_IO";//0x0010
	public static final String PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_IDE_PRIMARY_IO = "EFI_PCI_IO_ATTRIBUTE_IDE_PRIMARY_IO";//0x0020
	public static final String PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_IDE_SECONDARY_IO= "EFI_PCI_IO_ATTRIBUTE_IDE_SECONDARY_IO";//0x0040
	public static final String PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_MEMORY_WRITE_COMBINE= "EFI_PCI_IO_ATTRIBUTE_MEMORY_WRITE_COMBINE";//0x0080
	public static final String PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_IO="EFI_PCI_IO_ATTRIBUTE_IO";//0x0100
	public static final String PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_MEMORY="EFI_PCI_IO_ATTRIBUTE_MEMORY";//0x0200
	public static final String PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_BUS_MASTER= "EFI_PCI_IO_ATTRIBUTE_BUS_MASTER";//0x0400
	public static final String PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_MEMORY_CACHED = "EFI_PCI_IO_ATTRIBUTE_MEMORY_CACHED";//0x0800
	public static final String PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_MEMORY_DISABLE= "EFI_PCI_IO_ATTRIBUTE_MEMORY_DISABLE";//0x1000
	public static final String PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_EMBEDDED_DEVICE= "EFI_PCI_IO_ATTRIBUTE_EMBEDDED_DEVICE";//0x2000
	public static final String PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_EMBEDDED_ROM= "EFI_PCI_IO_ATTRIBUTE_EMBEDDED_ROM";//0x4000
	public static final String PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_DUAL_ADDRESS_CYCLE = "EFI_PCI_IO_ATTRIBUTE_DUAL_ADDRESS_CYCLE";//0x8000
	public static final String PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_ISA_IO_16= "EFI_PCI_IO_ATTRIBUTE_ISA_IO_16";//0x10000
	public static final String PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_VGA_PALETTE_IO_16 = "EFI_PCI_IO_ATTRIBUTE_VGA_PALETTE_IO_16";//0x20000
	public static final String PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_VGA_IO_16= "EFI_PCI_IO_ATTRIBUTE_VGA_IO_16";//0x40000
	/**
	 * The two host bridge names reuse the values 0x0001 and 0x0002, so which name a bit stands for
	 * depends on the table chosen through typeofattribute.
	 */
	public static final String PCI_ATTR_EFI_PCI_HOST_BRIDGE_COMBINE_MEM_PMEM= "EFI_PCI_HOST_BRIDGE_COMBINE_MEM_PMEM";//0x0001
	public static final String PCI_ATTR_EFI_PCI_HOST_BRIDGE_MEM64_DECODE = "EFI_PCI_HOST_BRIDGE_MEM64_DECODE";//0x0002

	//Types of Pci_Device
	public static final String PCI_HOSTBRIDGE_TYPE = "HostBridge";
	/**
	 * Values accepted for Dev_type; doMandatoryCheck lets only HostBridge omit Parent and only
	 * RootBridge carry Segment.
	 */
	public static final String PCI_ROOTBRIDGE_TYPE = "RootBridge";
	public static final String PCI_PCI2PCIBRIDGE_TYPE = "Pci2PciBridge";
	public static final String PCI_PCI2CRDBRIDGE_TYPE = "Pci2CrdBridge";
	public static final String PCI_LPCBRIDGE_TYPE= "LpcBridge";
	public static final String PCI_ISABRIDGE_TYPE= "IsaBridge";
	public static final String PCI_PCIDEVICE_TYPE= "PciDevice";
	public static final String PCI_CONTAINER_TYPE = "Container";

	/**
	 * Selectors for the attribute tables: 0 and 3 use strPciAttributes, 1 uses strPciDevice, 2
	 * uses strHostBridge; any other value matches no table.
	 */
	public static final int  ATTRIBUTE_LIST_PCI_ROOTBRIDGE_TYPE = 1;
	public static final int  ATTRIBUTE_LIST_PCI_HOSTBRIDGE_TYPE  = 2;
	public static final int  ATTRIBUTE_LIST_PCI_CONTAINER_TYPE   = 3;
	public static final int  ATTRIBUTE_LIST_PCI_OTHERS_TYPE      = 0;

	public static final String PCI_ASL_BEFORE_PCITREE ="Before Pci Tree";
	public static final String PCI_ASL_AFTER_PCITREE = "After Pci Tree";

	/**
	 * doMandatoryCheck looks dev_Type up here ignoring case, so pcidevice is as valid as
	 * PciDevice.
	 */
	public static final String[] PCI_DEVICE_TYPE_LIST = { PCI_HOSTBRIDGE_TYPE, PCI_ROOTBRIDGE_TYPE,
		PCI_PCI2PCIBRIDGE_TYPE, PCI_PCI2CRDBRIDGE_TYPE,
		PCI_LPCBRIDGE_TYPE, PCI_ISABRIDGE_TYPE, PCI_PCIDEVICE_TYPE,
		PCI_CONTAINER_TYPE,};

	public static final int NO_OF_GUID_FIELD_VALUE = 5;
	public static final int NO_OF_INITROUTINE_FIELD_VALUE = 2;

	/**
	 * Each row is a name and its bit as hex text; SDLUtil.getNumFromString parses the text on
	 * every lookup, and rows are scanned in order.
	 */
	public static final String[][] strPciAttributes = {

		{PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_ISA_MOTHERBOARD_IO , "0x0001"},
		{PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_ISA_IO , "0x0002"},
		{PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_VGA_PALETTE_IO ,"0x0004"},
		{PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_VGA_MEMORY , "0x0008"},
		{PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_VGA_IO ,"0x0010"},
		{PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_IDE_PRIMARY_IO , "0x0020"},
		{PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_IDE_SECONDARY_IO, "0x0040"},
		{PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_MEMORY_WRITE_COMBINE, "0x0080"},
		{PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_IO, "0x0100"},
		{PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_MEMORY, "0x0200"},
		{PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_BUS_MASTER, "0x0400"},
		{PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_MEMORY_CACHED, "0x0800"},
		{PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_MEMORY_DISABLE, "0x1000"},
		{PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_EMBEDDED_DEVICE, "0x2000"},
		{PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_EMBEDDED_ROM,"0x4000"},
		{PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_DUAL_ADDRESS_CYCLE , "0x8000"},
		{PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_ISA_IO_16 ,"0x10000"},
		{PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_VGA_PALETTE_IO_16 ,"0x20000"},
		{PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_VGA_IO_16 , "0x40000"}};

	/**
	 * Static and not final: getPciAttributesString stores its type argument here and
	 * getPciAttributeType reads it, so a name lookup uses whichever table the last
	 * getPciAttributesString call on any PCIDevice chose. Before any such call it is 0, the
	 * strPciAttributes table.
	 */
	public static int typeofattribute;


	/**
	 * Table used for type 2, the host bridge.
	 */
	public static final String[][] strHostBridge = {
		{PCI_ATTR_EFI_PCI_HOST_BRIDGE_COMBINE_MEM_PMEM,"0x0001"},
		{PCI_ATTR_EFI_PCI_HOST_BRIDGE_MEM64_DECODE,"0x0002"}
	};

	/**
	 * Used for type 1, the root bridge; it is strPciAttributes without the 0x0100, 0x0200, 0x0400,
	 * 0x2000 and 0x4000 rows, so those names return -1 from getPciAttributeType under that type.
	 */
	public static final String[][] strPciDevice = {
		{PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_ISA_MOTHERBOARD_IO , "0x0001"},
		{PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_ISA_IO , "0x0002"},
		{PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_VGA_PALETTE_IO ,"0x0004"},
		{PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_VGA_MEMORY , "0x0008"},
		{PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_VGA_IO ,"0x0010"},
		{PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_IDE_PRIMARY_IO , "0x0020"},
		{PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_IDE_SECONDARY_IO, "0x0040"},
		{PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_MEMORY_WRITE_COMBINE, "0x0080"},
		{PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_MEMORY_CACHED, "0x0800"},
		{PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_MEMORY_DISABLE, "0x1000"},
		{PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_DUAL_ADDRESS_CYCLE , "0x8000"},
		{PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_ISA_IO_16 ,"0x10000"},
		{PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_VGA_PALETTE_IO_16 ,"0x20000"},
		{PCI_ATTR_EFI_PCI_IO_ATTRIBUTE_VGA_IO_16 , "0x40000"}};

	/**
	 * Order matters: getResourceType returns the 1-based position, so inserting an entry shifts
	 * the number of every later one.
	 */
	public static String[] fixedResourceType = { "IO16", "IO32", "MMIO32", "MMIO32PF", "MMIO64", "MMIO64PF"};

	public static String[] pciDevicetypeOffset = {"10h","14h","18h","1Ch","20h","24h","30h"};

	public static String[] pci2PcitypeOffset = {"10h","14h","1Ch","20h","24h","38h"};

	public static String[] pci2CrdtypeOffset = {"1Ch","24h","2Ch","34h"};

	/**
	 * A new device, including the default one isDifferent builds when no clone is given, gets
	 * NoAslHpCode through the same call the parser makes for the text Yes.
	 */
	public PCIDevice() {
		setFlagOption("Yes", nNoAslHpCode);
	}

	/**
	 * Every key this token accepts. The array is static, so the found marks on its entries are
	 * shared by all PCIDevice objects; resetSDLGroupObjects clears them and doMandatoryCheck reads
	 * them. Only the title and Dev entries pass true as the second argument.
	 */
	private static SDLObjCommands[] PCIDEV_OBJECTS =
		{	
				new SDLObjCommands(OBJECT_TITLE, true),
				new SDLObjCommands(PCIDEV_PARENT, false),
				new SDLObjCommands(PCIDEV_ATTRIBUTES, false),
				new SDLObjCommands(PCI_DEV_TYPE, false),//Dev_type
				new SDLObjCommands(DISABLE_FLAG, false),
				new SDLObjCommands(LOCK_FLAG, false),
				new SDLObjCommands(PCIDEV_BUS, false),
				new SDLObjCommands(PCIDEV_DEV, true),
				new SDLObjCommands(PCIDEV_FUN, false),
				new SDLObjCommands(UID, false),
				new SDLObjCommands(PCIDEV_SEGMENT_NUMBER, false),
				new SDLObjCommands(PCIDEV_SLOT, false),
				new SDLObjCommands(PCIDEV_BRIDGEBUS_NUM, false),
				new SDLObjCommands(PCIDEV_GPE,false),
				new SDLObjCommands(PCIDEV_SLEEP,false),
				new SDLObjCommands(PCIDEV_ASLDEVICE_NAME,false),
				new SDLObjCommands(PCIDEV_ASL_FILE,false),
				new SDLObjCommands(PCIDEV_ROM_FILE,false),
				new SDLObjCommands(PCIDEV_ROM_REGION,false),
				new SDLObjCommands(PCIDEV_PACKAGE,false),
				new SDLObjCommands(PCIDEV_DEVICE_ID,false),
				new SDLObjCommands(PCIDEV_VENDOR_ID,false),
				new SDLObjCommands(PCIDEV_INTA, false),
				new SDLObjCommands(PCIDEV_INTB, false),
				new SDLObjCommands(PCIDEV_INTC, false),
				new SDLObjCommands(PCIDEV_INTD, false),
				new SDLObjCommands(PCIDEV_DEVICETYPE_FLAG, false),
				new SDLObjCommands(PCIDEV_PCIBUSSIZE_FLAG, false),
				new SDLObjCommands(PCIDEV_HOTPLUG_FLAG, false),
				new SDLObjCommands(PCIDEV_PCIBRIDGE_FLAG, false),
				new SDLObjCommands(PCIDEV_WAKEENABLED_FLAG, false),
				new SDLObjCommands(PCIDEV_LPCBRIDGE_FLAG, false),
				new SDLObjCommands(PCIDEV_OPTIONROM_FLAG, false),
				new SDLObjCommands(PCIDEV_COMPRESSEDROM_FLAG, false),
				new SDLObjCommands(PCIDEV_PWRBNOTIFY_FLAG, false),
				new SDLObjCommands(PCIDEV_ROMMAIN_FLAG, false),
				new SDLObjCommands(PCIDEV_ROMEXT_FLAG, false),
				new SDLObjCommands(PCIDEV_ROMOPREG_FLAG, false),
				new SDLObjCommands(PCIDEV_LINKDEVICE_FLAG, false),
				new SDLObjCommands(PCIDEV_HASSETUP_FLAG,false),
				new SDLObjCommands(PCIDEV_NOASLHPCODE_FLAG,false),
				new SDLObjCommands(PCIDEV_RESERVED_FLAG,false),
				new SDLObjCommands(PCIDEV_FIXEDBUS_FLAG,false),
				new SDLObjCommands(PCIDEV_VIRTUAL_FLAG,false),
				new SDLObjCommands(PCIDEV_PCIX_FLAG,false),
				new SDLObjCommands(PCIDEV_PCIEXPRESS_FLAG,false),
				new SDLObjCommands(PCIDEV_SUPPRESS_DEVICE_SCOPE,false),
				new SDLObjCommands(PCIDEV_ARI_FLAG,false),
				new SDLObjCommands(PCIDEV_ISUNICODE_FLAG,false),
				new SDLObjCommands(PCIDEV_SMBIOSSTR_FLAG,false),
				new SDLObjCommands(PCIDEV_UEFIROM_FLAG,false),
				new SDLObjCommands(PCIDEV_LEGACYROM_FLAG,false),
				new SDLObjCommands(PCIDEV_FIXEDRES_FLAG,false),
				new SDLObjCommands(PCIDEV_RESPADDING_FLAG,false),
				new SDLObjCommands(PCIDEV_ENFORCE_FLAG,false),
				new SDLObjCommands(OBJECT_HELP, false),
				new SDLObjCommands(PCIDEV_LINKDEV_ID, false),
				new SDLObjCommands(PCIDEV_LINKVEN_ID, false),
				new SDLObjCommands(PCIDEV_FIXED_RESOURCE, false),
				new SDLObjCommands(PCIDEV_BUS_RESOURCE_PADDING, false),
				new SDLObjCommands(PCIDEV_IO16_RESOURCE_PADDING, false),
				new SDLObjCommands(PCIDEV_IO32_RESOURCE_PADDING, false),
				new SDLObjCommands(PCIDEV_MMIO32_RESOURCE_PADDING, false),
				new SDLObjCommands(PCIDEV_MMIO32PF_RESOURCE_PADDING, false),
				new SDLObjCommands(PCIDEV_MMIO64_RESOURCE_PADDING, false),
				new SDLObjCommands(PCIDEV_MMIO64Pf_RESOURCE_PADDING, false),
				new SDLObjCommands(PCIDEV_SUBSYSTEM_VENDOR_ID, false),
				new SDLObjCommands(PCIDEV_INIT_ROUTINE, false),
				new SDLObjCommands(PCIDEV_FFS_FILENAME, false),
				new SDLObjCommands(PCIDEV_SECTION_GUID, false),
				new SDLObjCommands(PCIDEV_SMBIOS_INFO, false),
				new SDLObjCommands(OBJECT_TOKEN, false),
				new SDLObjCommands(PCIDEV_ASL_WAK, false),
				new SDLObjCommands(PCIDEV_ASL_PTS, false),
				new SDLObjCommands(PCIDEV_ASL_PME, false),
				new SDLObjCommands(PCIDEV_LINKDEVICE_NAME, false),
				new SDLObjCommands(PCIDEV_USED_EMULATION, false)
		};

	/**
	 * Debug dump; bus, device, function, slot, sleep and GPE print in hex, while bridge bus
	 * number, device ID and vendor ID print in decimal.
	 */
	public String toString()
	{
		String sup = super.toString();
		StringBuffer disp = new StringBuffer();
		disp.append( sup + "\n");
		// Long.toHexString prints unsigned hex without a 0x prefix, so an unset field shows as
		// 7fffffffffffffff.
		disp.append("Bus " + Long.toHexString(getBusNum()) + "\n");
		disp.append("Dev " + Long.toHexString(getDevNum()) + "\n");
		disp.append("fun " + Long.toHexString(getFunNum()) + "\n");
		disp.append("Slot " + Long.toHexString(getSlot()) + "\n");

		disp.append("Bridgebusnum " + getBridgeBusNum() + "\n");
		disp.append("ASL " + getAslFile() + "\n");
		disp.append("ASL device name " + getAslDeviceName() + "\n");
		disp.append("ROM FILE " + getROMFile() + "\n");
		disp.append("ROM REGION " + getROMRegion() + "\n");
		disp.append("SLEEP " + Long.toHexString(getSleep()) + "\n");
		disp.append("GPE " + Long.toHexString(getGPE()) + "\n");
		disp.append("DEVICE ID " + getDeviceID() + "\n");
		disp.append("VENDOR ID " + getVendorID() + "\n");

		// A pin is printed only when PIC and APIC are both not fixed and both link names are null
		// or empty, that is, when it has no routing given either as a link or as a fixed number; a
		// pin with routing is left out of the text. The same test repeats for IntB, IntC and IntD.
		if(!(getIntA().isPicFixed()))
		{
			if(getIntA().getPicLnk()==null || getIntA().getPicLnk().isEmpty())
			{
				if(!(getIntA().isApicFixed()))
				{
					if( getIntA().getApicLink()==null ||getIntA().getApicLink().isEmpty())
					{
						disp.append("IntA PIC - " + getIntA().getPic() + " " + getIntA().getPicLnk() +"\n");
						disp.append("IntA APIC - " + getIntA().getApic()+ " " + getIntA().getApicLink() +"\n");
						disp.append("IntA  - " + getIntA().isPicFixed()+ "APIC Fixed"+getIntA().isApicFixed() +"\n");
					}
				}
			}
		}

		if(!(getIntB().isPicFixed()))
		{
			if(getIntB().getPicLnk()==null || getIntB().getPicLnk().isEmpty())
			{
				if(!(getIntB().isApicFixed()))
				{
					if( getIntB().getApicLink()==null ||getIntB().getApicLink().isEmpty())
					{
						disp.append("Intb PIC - " + getIntB().getPic() + " " + getIntB().getPicLnk() +"\n");
						disp.append("Intb APIC - " + getIntB().getApic()+ " " + getIntB().getApicLink() +"\n");
						disp.append("Intb  - " + getIntB().isPicFixed()+ "APIC Fixed"+getIntB().isApicFixed() +"\n");
					}
				}
			}
		}

		if(!(getIntC().isPicFixed()))
		{
			if(getIntC().getPicLnk()==null || getIntC().getPicLnk().isEmpty())
			{
				if(!(getIntC().isApicFixed()))
				{
					if( getIntC().getApicLink()==null ||getIntC().getApicLink().isEmpty())
					{
						disp.append("IntC PIC - " + getIntC().getPic() + " " + getIntC().getPicLnk() +"\n");
						disp.append("IntC APIC - " + getIntC().getApic()+ " " + getIntC().getApicLink() +"\n");
						disp.append("IntC  - " + getIntC().isPicFixed()+ "APIC Fixed"+getIntC().isApicFixed() +"\n");
					}
				}
			}
		}

		if(!(getIntD().isPicFixed()))
		{
			if(getIntD().getPicLnk()==null || getIntD().getPicLnk().isEmpty())
			{
				if(!(getIntD().isApicFixed()))
				{
					if( getIntD().getApicLink()==null ||getIntD().getApicLink().isEmpty())
					{
						disp.append("IntD PIC - " + getIntD().getPic() + " " + getIntD().getPicLnk() +"\n");
						disp.append("IntD APIC - " + getIntD().getApic()+ " " + getIntD().getApicLink() +"\n");
						disp.append("IntD  - " + getIntD().isPicFixed()+ "APIC Fixed"+getIntD().isApicFixed() +"\n");
					}
				}
			}
		}

		return disp.toString();
	}

	/**
	 * Returns the shared static array itself, so marks written through it are seen by every
	 * PCIDevice.
	 */
	public SDLObjCommands[] getSDLGroupObjects()
	{
		return PCIDEV_OBJECTS;
	}

	public String getAslDeviceName() {
		return aslDeviceName;
	}

	public void setAslDeviceName(String aslDeviceName) {
		this.aslDeviceName = aslDeviceName;
	}

	public String getAslFile() {
		return aslFile;
	}

	/**
	 * The path passes through CoreUtils.formatForwardSlashInPath before storing, so equals and
	 * isDifferent compare the formatted form.
	 */
	public void setAslFile(String aslFile) {
		this.aslFile = CoreUtils.formatForwardSlashInPath(aslFile);
	}

	public long getBridgeBusNum() {
		return bridgeBusNum;
	}

	public void setBridgeBusNum(long bridgeBusNum) {
		this.bridgeBusNum = bridgeBusNum;
	}

	public long getBusNum() {
		return busNum;
	}

	public void setBusNum(long busNum) {
		this.busNum = busNum;
	}

	public long getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(long deviceID) {
		this.deviceID = deviceID;
	}

	public long getDevNum() {
		return devNum;
	}

	public void setDevNum(long devNum) {
		this.devNum = devNum;
	}

	public long getGPE() {
		return nGPE;
	}

	public void setGPE(long ngpe) {
		this.nGPE = ngpe;
	}

	public long getSleep() {
		return nSleep;
	}

	public void setSleep(long sleep) {
		this.nSleep = sleep;
	}

	public String getROMFile() {
		return ROMFile;
	}

	/**
	 * Same path formatting as setAslFile.
	 */
	public void setROMFile(String file) {
		this.ROMFile = CoreUtils.formatForwardSlashInPath(file);
	}

	public String getROMRegion() {
		return ROMRegion;
	}

	public void setROMRegion(String region) {
		this.ROMRegion = region;
	}

	public long getSlot() {
		return slot;
	}

	public void setSlot(long slot) {
		this.slot = slot;
	}

	public long getVendorID() {
		return vendorID;
	}

	public void setVendorID(long vectorID) {
		this.vendorID = vectorID;
	}

	public long getFunNum() {
		return funNum;
	}

	public void setFunNum(long funNum) {
		this.funNum = funNum;
	}

	public String getLinkDeviceName() {
		return sLinkDevName;
	}

	public void setLinkDeviceName(String sLinkDevName) {
		this.sLinkDevName = sLinkDevName;
	}

	public long getLinkDevID() {
		return linkDevID;
	}

	public void setLinkDevID(long linkDevID) {
		this.linkDevID = linkDevID;
	}

	public long getLinkVenID() {
		return linkVenID;
	}

	public void setLinkVenID(long linkVenID) {
		this.linkVenID = linkVenID;
	}

	/**
	 * Matching ignores case. OnBoard ORs in nOnBoard and slot ORs in 0; getDeviceType reads a
	 * clear bit as slot. Any other text throws SDLParseException.
	 */
	public void setDeviceType(String deviceType)
	{
		if(deviceType.equalsIgnoreCase("OnBoard"))
		{
			flag |= nOnBoard;		
		}
		else if(deviceType.equalsIgnoreCase("slot"))
		{
			flag |= 0;
		}
		else
			throw new SDLParseException("Unknow PCI Device Type" + deviceType);
	}

	/**
	 * Private and takes the flag word as a parameter so checkFlagPattern can describe the new and
	 * clone flags too, not just this object's.
	 */
	private String getDeviceType(int flag)
	{
		String devicetype = "";

		if((flag & nOnBoard) == nOnBoard)
		{
			devicetype = "OnBoard";
		}
		else
			devicetype ="slot";

		return devicetype;
	}


	/**
	 * PCIX sets nSlotPCIx, 64bit sets nBussize and 32bit sets nothing, matching ignores case, and
	 * other text throws SDLParseException. Like setDeviceType it only ORs bits in.
	 */
	public void setBusSize(String busSize)
	{
		if(busSize.equalsIgnoreCase("PCIX"))
		{
			flag |= nSlotPCIx;
		}
		else if (busSize.equalsIgnoreCase("32bit"))
		{
			flag |= 0;
		}
		else if (busSize.equalsIgnoreCase("64bit"))
		{
			flag |= nBussize;
		}
		else
			throw new SDLParseException("Unknow PCI Bus Size" + busSize);
	}

	private String getBusName(int flag)
	{
		String busName = "";
		// PCIX wins over 64bit: a flag with both nSlotPCIx and nBussize set reads as PCIX, and one
		// with neither reads as 32bit.
		if((flag & nSlotPCIx) == nSlotPCIx)
		{
			busName = "PCIX";
		}
		else if ((flag & nBussize) == nBussize)
		{
			busName = "64bit";
		}
		else
			busName = "32bit";
		return busName;
	}


	public PCIIntPin getIntA() {
		return intA;
	}

	public void setIntA(PCIIntPin intA) {
		this.intA = intA;
	}

	/**
	 * pintype 0 writes the PIC half and 1 the APIC half. A value SDLUtil.isNumber accepts becomes
	 * a fixed number; any other text becomes a link name with the fixed mark cleared. An empty
	 * value changes nothing, and any other pintype throws SDLParseException.
	 */
	public void setPinValue(PCIIntPin intpin, int pintype, String value)
	{


		switch(pintype)
		{
		case 0:
			// Empty means that half was left blank, as in text like ;16, so an earlier PIC setting
			// survives.
			if(value.length()!=0)
			{
				if(SDLUtil.isNumber(value))
				{
					intpin.setPic(SDLUtil.getNumLFromString(value));
					intpin.setPicFixed(true);
				}
				else
				{
					// Only the link and the fixed mark are written, so a number stored by an
					// earlier numeric value stays in the pin.
					intpin.setPicLnk(value);
					intpin.setPicFixed(false);
				}
			}
			break;
		case 1:
			if(value.length()!=0)
			{
				if(SDLUtil.isNumber(value))
				{
					intpin.setApic(SDLUtil.getNumLFromString(value));
					intpin.setApicFixed(true);
				}
				else
				{
					intpin.setApicLink(value);
					intpin.setApicFixed(false);
				}
			}
			break;
		default:
			throw new SDLParseException("invalid pin type in INTPIN - should be either pic or apic");
		}
	}


	/**
	 * Example: "LNKA"; 16 splits at the semicolon into LNKA for PIC, stored as a link, and 16 for
	 * APIC, stored as a fixed number. Each part is trimmed before its quotes are stripped, so
	 * spaces around the semicolon do no harm.
	 */
	public void setIntPin(PCIIntPin intpin, String intX)
	{
		// Only the first semicolon splits; everything after it, including further semicolons, goes
		// to the APIC part.
		int indexOfCol = intX.indexOf(";");
		if(indexOfCol== -1)
		{
			//only a PIC value is given
			String pic = SDLUtil.stripQuotes(intX.trim());
			// With no semicolon the APIC half of the pin is left untouched.
			setPinValue(intpin,0, pic);
		}
		else
		{
			String pic = intX.substring(0, indexOfCol);
			String apic = intX.substring(indexOfCol+1, (intX.length()) );
			pic = SDLUtil.stripQuotes(pic.trim());
			apic = SDLUtil.stripQuotes(apic.trim());

			setPinValue(intpin,0, pic);
			setPinValue(intpin,1,apic);
		}
	}

	public PCIIntPin getIntB() {
		return intB;
	}

	public void setIntB(PCIIntPin intB) {
		this.intB = intB;
	}

	public PCIIntPin getIntC() {
		return intC;
	}

	public void setIntC(PCIIntPin intC) {
		this.intC = intC;
	}

	public PCIIntPin getIntD() {
		return intD;
	}

	public void setIntD(PCIIntPin intD) {
		this.intD = intD;
	}

	/**
	 * This method initializes a PCIDevice Object with the values in the file
	 * @param sdlObject The name of the attribute in PCIDevice token as given in the SDL File
	 * @param objectType The value given in the SDL file
	 * @return true if the attribute belongs for this PCIDevice token
	 */
	public boolean initObjValues(String sdlObject, String objectType)
	{
		// BaseToken gets the first chance at every key, so a key it handles never reaches the
		// branches below even if one of them would match it; the OBJECT_TITLE branch here runs
		// only when the base class did not take the title.
		if(super.initObjValues(sdlObject,objectType))
		{
			return true;
		}
		else
		{
			if(sdlObject.equalsIgnoreCase(OBJECT_TITLE))
			{
				setName(SDLUtil.stripQuotes(objectType));
			}

			else if (sdlObject.equalsIgnoreCase(PCI_DEV_TYPE))
			{
				setDev_Type(SDLUtil.stripQuotes(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_BUS))
			{
				// Numeric keys go through SDLUtil.getNumLFromString without quote stripping,
				// unlike the text keys.
				setBusNum(SDLUtil.getNumLFromString(objectType));
			}
			else if(sdlObject.equalsIgnoreCase(UID))
			{
				setUID(SDLUtil.stripQuotes(objectType));
			}
			else if(sdlObject.equalsIgnoreCase(PCIDEV_DEV))
			{
				setDevNum(SDLUtil.getNumLFromString(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_FUN))
			{
				setFunNum(SDLUtil.getNumLFromString(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_SLOT))
			{
				setSlot(SDLUtil.getNumLFromString(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_BRIDGEBUS_NUM))
			{
				setBridgeBusNum(SDLUtil.getNumLFromString(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_GPE))
			{
				setGPE(SDLUtil.getNumLFromString(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_SLEEP))
			{
				setSleep(SDLUtil.getNumLFromString(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_ASLDEVICE_NAME))
			{
				setAslDeviceName(SDLUtil.stripQuotes(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_ASL_FILE))
			{
				setAslFile(SDLUtil.stripQuotes(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_ROM_FILE))
			{
				setROMFile(SDLUtil.stripQuotes(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_ROM_REGION))
			{
				setROMRegion(SDLUtil.stripQuotes(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_DEVICE_ID))
			{
				setDeviceID(SDLUtil.getNumLFromString(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_VENDOR_ID))
			{
				setVendorID(SDLUtil.getNumLFromString(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_DEVICETYPE_FLAG))
			{
				// DeviceType and PCIBusSize throw SDLParseException on unknown text, so a bad
				// value stops the parse instead of making this method return false.
				setDeviceType(SDLUtil.stripQuotes(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_PCIBUSSIZE_FLAG))
			{
				setBusSize(SDLUtil.stripQuotes(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_HOTPLUG_FLAG))
			{
				// Yes/no keys: setFlagOption turns the value text into setting or clearing one bit
				// of the flag word.
				setFlagOption(SDLUtil.stripQuotes(objectType), nHotPlug );
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_WAKEENABLED_FLAG))
			{
				setFlagOption(SDLUtil.stripQuotes(objectType), nWakeEnabled );
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_LPCBRIDGE_FLAG))
			{
				setFlagOption(SDLUtil.stripQuotes(objectType), nLPCBridge );
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_PCIBRIDGE_FLAG))
			{
				setFlagOption(SDLUtil.stripQuotes(objectType), nPCIBridge );
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_OPTIONROM_FLAG))
			{
				setFlagOption(SDLUtil.stripQuotes(objectType), nOptionROM );
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_COMPRESSEDROM_FLAG))
			{
				setFlagOption(SDLUtil.stripQuotes(objectType), nCompressROM );
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_PWRBNOTIFY_FLAG))
			{
				setFlagOption(SDLUtil.stripQuotes(objectType), nPWRBNotify );
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_ROMMAIN_FLAG))
			{
				setFlagOption(SDLUtil.stripQuotes(objectType), nOPROMMain );
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_ROMEXT_FLAG))
			{
				setFlagOption(SDLUtil.stripQuotes(objectType), nOPROMExt );
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_ROMOPREG_FLAG))
			{
				setFlagOption(SDLUtil.stripQuotes(objectType), nOPROMOpReg );
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_LINKDEVICE_FLAG))
			{
				setFlagOption(SDLUtil.stripQuotes(objectType), nLinkDevice );
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_LINKDEV_ID))
			{
				setLinkDevID(SDLUtil.getNumLFromString(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_LINKVEN_ID))
			{
				setLinkVenID(SDLUtil.getNumLFromString(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_INTA))
			{
				// The raw value goes in unstripped because setIntPin strips quotes from each half
				// after splitting.
				setIntPin(this.intA,objectType);
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_INTB))
			{
				setIntPin(this.intB,objectType);
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_INTC))
			{
				setIntPin(this.intC,objectType);
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_INTD))
			{
				setIntPin(this.intD,objectType);
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_PARENT))
			{
				setParentName(SDLUtil.stripQuotes(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_PACKAGE))
			{
				// setsPkgName throws SDLParseException when a non-empty value is not in
				// <PIC>;<APIC> form.
				setsPkgName(SDLUtil.stripQuotes(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_ATTRIBUTES))
			{
				setAttributes(SDLUtil.stripQuotes(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_SEGMENT_NUMBER))
			{
				setSegment(SDLUtil.getNumLFromString(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_FIXED_RESOURCE))
			{
				setFixedResource(SDLUtil.stripQuotes(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_BUS_RESOURCE_PADDING))
			{
				setBUSResourcePadding(SDLUtil.stripQuotes(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_IO16_RESOURCE_PADDING))
			{
				setIO16ResourcePadding(SDLUtil.stripQuotes(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_IO32_RESOURCE_PADDING))
			{
				setIO32ResourcePadding(SDLUtil.stripQuotes(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_MMIO32_RESOURCE_PADDING))
			{
				setMMIO32ResourcePadding(SDLUtil.stripQuotes(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_MMIO32PF_RESOURCE_PADDING))
			{
				setMMIO32PfResourcePadding(SDLUtil.stripQuotes(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_MMIO64_RESOURCE_PADDING))
			{
				setMMIO64ResourcePadding(SDLUtil.stripQuotes(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_MMIO64Pf_RESOURCE_PADDING))
			{
				setMMIO64PfResourcePadding(SDLUtil.stripQuotes(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_SUBSYSTEM_VENDOR_ID))
			{
				setSubSystemVendorId(SDLUtil.stripQuotes(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_INIT_ROUTINE))
			{
				setInitRoutine(SDLUtil.stripQuotes(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_FFS_FILENAME))
			{
				setFFSFileName(SDLUtil.stripQuotes(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_SECTION_GUID))
			{
				setSectionGuid(SDLUtil.stripQuotes(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_FIXEDBUS_FLAG))
			{
				setFlagOption(SDLUtil.stripQuotes(objectType), nIsFixed );
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_NOASLHPCODE_FLAG))
			{
				setFlagOption(SDLUtil.stripQuotes(objectType),nNoAslHpCode);
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_HASSETUP_FLAG))
			{
				setFlagOption(SDLUtil.stripQuotes(objectType),nHasSetUp);
			} 
			else if (sdlObject.equalsIgnoreCase(PCIDEV_RESERVED_FLAG))
			{
				setFlagOption(SDLUtil.stripQuotes(objectType), nReserved );
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_VIRTUAL_FLAG))
			{
				setFlagOption(SDLUtil.stripQuotes(objectType),nVirtual );
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_PCIX_FLAG))
			{
				setFlagOption(SDLUtil.stripQuotes(objectType),nSlotPCIx);
			}
			else if(sdlObject.equalsIgnoreCase(PCIDEV_SUPPRESS_DEVICE_SCOPE))
			{
				setFlagOption(SDLUtil.stripQuotes(objectType), nSuppressDeviceScope);
			}
			else if(sdlObject.equalsIgnoreCase(PCIDEV_PCIEXPRESS_FLAG))
			{
				setFlagOption(SDLUtil.stripQuotes(objectType),nSlotPCIExpress);
			}
			else if(sdlObject.equalsIgnoreCase(PCIDEV_ENFORCE_FLAG))
			{
				setFlagOption(SDLUtil.stripQuotes(objectType), nEnforce);
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_ARI_FLAG))
			{
				setFlagOption(SDLUtil.stripQuotes(objectType),nARI);
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_ISUNICODE_FLAG))
			{
				setFlagOption(SDLUtil.stripQuotes(objectType),nUniCode);
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_SMBIOSSTR_FLAG))
			{
				setFlagOption(SDLUtil.stripQuotes(objectType),nSMBiosStr);
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_UEFIROM_FLAG))
			{
				setFlagOption(SDLUtil.stripQuotes(objectType),nUefiRom);
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_LEGACYROM_FLAG))
			{
				setFlagOption(SDLUtil.stripQuotes(objectType),nLegacyRom);
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_FIXEDRES_FLAG))
			{
				setFlagOption(SDLUtil.stripQuotes(objectType),nFixedRes);
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_RESPADDING_FLAG))
			{
				setFlagOption(SDLUtil.stripQuotes(objectType),nResPadding);
			}
			else if(sdlObject.equalsIgnoreCase(PCIDEV_SMBIOS_INFO))
			{
				setSMBIOSInfo(SDLUtil.stripQuotes(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_ASL_WAK))
			{
				setAslWak(SDLUtil.stripQuotes(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_ASL_PTS))
			{
				setAslPts(SDLUtil.stripQuotes(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_ASL_PME))
			{
				setAslPme(SDLUtil.stripQuotes(objectType));
			}
			else if (sdlObject.equalsIgnoreCase(PCIDEV_LINKDEVICE_NAME)) 
			{
				setLinkDeviceName(SDLUtil.stripQuotes(objectType));
			} 
			else if (sdlObject.equalsIgnoreCase(PCIDEV_USED_EMULATION)) 
			{
				// setPciAttrFlagOption sets or clears nUsedInEmulation in pciAttributeFlag and
				// keeps the other bits of that word.
				setPciAttrFlagOption(SDLUtil.stripQuotes(objectType), nUsedInEmulation);
			} 
			else
			{
				// Unknown keys report false so the caller can treat them as not belonging to this
				// token.
				return false;
			}
		}
		// Reached by every branch of the chain that handled the key.
		return true;
	}


	/**
	 * This method returns the value of a particular attribute/field in an PCIDevice object
	 * @param attribute the name of the attribute
	 * @return the value of the attribute, or an empty string if the attribute is unknown
	 */
	public String getObjValues(String attribute)
	{
		// A non-empty answer from BaseToken wins; an empty one lets the chain below look for the
		// key.
		String value=super.getObjValues(attribute);
		if(!value.isEmpty())
			return value;
		if(attribute.equalsIgnoreCase(OBJECT_TITLE))
		{
			value = getName();
		}
		else if(attribute.equalsIgnoreCase(PCI_DEV_TYPE))
		{
			value = getDev_Type();
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_BUS))
		{
			// Numbers come back in decimal through String.valueOf, so an unset field reads
			// 9223372036854775807, while toString prints the same fields in hex.
			value = String.valueOf(getBusNum());
		}
		else if(attribute.equalsIgnoreCase(PCIDEV_DEV))
		{
			value = String.valueOf(getDevNum());
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_FUN))
		{
			value = String.valueOf(getFunNum());
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_SLOT))
		{
			value = String.valueOf(getSlot());
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_BRIDGEBUS_NUM))
		{
			value = String.valueOf(getBridgeBusNum());
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_GPE))
		{
			value = String.valueOf(getGPE());
		}
		else if (attribute.equalsIgnoreCase(UID))
		{
			value = getUID();
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_SLEEP))
		{
			value = String.valueOf(getSleep());
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_ASLDEVICE_NAME))
		{
			value = getAslDeviceName();
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_ASL_FILE))
		{
			value = getAslFile();
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_ROM_FILE))
		{
			value = getROMFile();
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_ROM_REGION))
		{
			value = getROMRegion();
		}		
		else if (attribute.equalsIgnoreCase(PCIDEV_DEVICE_ID))
		{
			value = String.valueOf(getDeviceID());
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_VENDOR_ID))
		{
			value = String.valueOf(getVendorID());
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_DEVICETYPE_FLAG))
		{
			// DeviceType and PCIBusSize are decoded from the flag word into their names rather
			// than into the yes/no form.
			value = getDeviceType(getFlag());
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_PCIBUSSIZE_FLAG))
		{
			value = getBusName(getFlag());
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_HOTPLUG_FLAG))
		{
			// The masked value is 0 when the bit is clear and the bit itself when set; getEnable
			// turns it into the text form.
			value = getEnable(getFlag() & nHotPlug);
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_WAKEENABLED_FLAG))
		{		
			value = getEnable(getFlag() & nWakeEnabled);
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_LPCBRIDGE_FLAG))
		{
			value = getEnable(getFlag() & nLPCBridge);
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_PCIBRIDGE_FLAG))
		{
			value = getEnable(getFlag() & nPCIBridge);
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_OPTIONROM_FLAG))
		{
			value = getEnable(getFlag() & nOptionROM);
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_COMPRESSEDROM_FLAG))
		{
			value = getEnable(getFlag() & nCompressROM);
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_PWRBNOTIFY_FLAG))
		{
			value = getEnable(getFlag() & nPWRBNotify);
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_ROMMAIN_FLAG))
		{
			value = getEnable(getFlag() & nOPROMMain);
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_ROMEXT_FLAG))
		{
			value = getEnable(getFlag() & nOPROMExt);
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_ROMOPREG_FLAG))
		{
			value = getEnable(getFlag() & nOPROMOpReg);
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_LINKDEVICE_FLAG))
		{
			value = getEnable(getFlag() & nLinkDevice);
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_LINKDEV_ID))
		{
			value = String.valueOf(getLinkDevID());
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_LINKVEN_ID))
		{
			value = String.valueOf(getLinkVenID());
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_INTA))
		{
			// Concatenates the PIC link name and the APIC number with no separator, so link LNKA
			// and APIC 16 give LNKA16; a null link prints as null, and a numeric PIC value is not
			// part of the text.
			value = intA.getPicLnk() + intA.getApic();
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_INTB))
		{
			value = intB.getPicLnk() + intB.getApic();
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_INTC))
		{
			value = intC.getPicLnk() + intC.getApic();
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_INTD))
		{
			value = intD.getPicLnk() + intD.getApic();
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_PARENT))
		{
			value =getParentName();
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_PACKAGE))
		{
			// Goes through getsPkgName, which may rebuild sPkgName from sPICPkg and sAPICPkg as a
			// side effect.
			value =getsPkgName();
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_ATTRIBUTES))
		{
			value =getAttributes();
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_SEGMENT_NUMBER))
		{
			value =String.valueOf(getSegment());
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_FIXED_RESOURCE))
		{
			value =getFixedResource();
		}
		else if(attribute.equalsIgnoreCase(PCIDEV_BUS_RESOURCE_PADDING))
		{
			value=getBUSResourcePadding();
		}
		else if(attribute.equalsIgnoreCase(PCIDEV_IO16_RESOURCE_PADDING))
		{
			value=getIO16ResourcePadding();
		}
		else if(attribute.equalsIgnoreCase(PCIDEV_IO32_RESOURCE_PADDING))
		{
			value =getIO32ResourcePadding();
		}
		else if(attribute.equalsIgnoreCase(PCIDEV_MMIO32_RESOURCE_PADDING))
		{
			value = getMMIO32ResourcePadding();
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_MMIO32PF_RESOURCE_PADDING))
		{
			value = getMMIO32PfResourcePadding();
		}
		else if(attribute.equalsIgnoreCase(PCIDEV_MMIO64_RESOURCE_PADDING))
		{
			value =getMMIO64ResourcePadding();
		}
		else if(attribute.equalsIgnoreCase(PCIDEV_MMIO64Pf_RESOURCE_PADDING))
		{
			value =getMMIO64PfResourcePadding();
		}
		else if(attribute.equalsIgnoreCase(PCIDEV_SUBSYSTEM_VENDOR_ID))
		{
			value =getSubSystemVendorId();
		}
		else if(attribute.equalsIgnoreCase(PCIDEV_INIT_ROUTINE))
		{
			value =getInitRoutine();
		}
		else if(attribute.equalsIgnoreCase(PCIDEV_FFS_FILENAME))
		{
			value =getFFSFileName();
		}
		else if(attribute.equalsIgnoreCase(PCIDEV_SECTION_GUID))
		{
			value =getSectionGuid();
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_FIXEDBUS_FLAG))
		{
			value = getEnable(getFlag() & nIsFixed);
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_NOASLHPCODE_FLAG))
		{
			value = getEnable(getFlag() & nNoAslHpCode);
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_HASSETUP_FLAG))
		{
			value = getEnable(getFlag() & nHasSetUp);
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_RESERVED_FLAG))
		{
			value =  getEnable(getFlag() & nReserved);
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_VIRTUAL_FLAG))
		{
			value = getEnable(getFlag() & nVirtual);
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_PCIX_FLAG))
		{
			value = getEnable(getFlag() & nSlotPCIx);
		}
		else if(attribute.equalsIgnoreCase(PCIDEV_SUPPRESS_DEVICE_SCOPE))
		{
			// Masking with the sign bit hands getEnable either 0 or a negative number.
			value = getEnable(getFlag() & nSuppressDeviceScope);
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_PCIEXPRESS_FLAG))
		{
			value = getEnable(getFlag() & nSlotPCIExpress);
		}
		else if(attribute.equalsIgnoreCase(PCIDEV_ENFORCE_FLAG))
		{
			value = getEnable(getFlag() & nEnforce);
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_ARI_FLAG))
		{
			value = getEnable(getFlag() & nARI);
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_ISUNICODE_FLAG))
		{
			value = getEnable(getFlag() & nUniCode);
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_SMBIOSSTR_FLAG))
		{
			value = getEnable(getFlag() & nSMBiosStr);
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_UEFIROM_FLAG))
		{
			value = getEnable(getFlag() & nUefiRom);
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_LEGACYROM_FLAG))
		{
			value = getEnable(getFlag() & nLegacyRom);
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_FIXEDRES_FLAG))
		{
			value = getEnable(getFlag() & nFixedRes);
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_RESPADDING_FLAG))
		{
			value = getEnable(getFlag() & nResPadding);
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_SMBIOS_INFO))
		{
			value = getSMBIOSInfo();
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_ASL_WAK))
		{
			value = getAslWak();
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_ASL_PTS))
		{
			value = getAslPts();
		}
		else if (attribute.equalsIgnoreCase(PCIDEV_ASL_PME))
		{
			value = getAslPme();
		}
		else if(attribute.equalsIgnoreCase(PCIDEV_LINKDEVICE_NAME))
		{
			value = getLinkDeviceName();
		} 
		else if(attribute.equalsIgnoreCase(PCIDEV_USED_EMULATION))
		{
			// Reads the pciAttributeFlag word, not the flag word.
			value = getEnable(getPciAttrFlag() & nUsedInEmulation);
		} 
		else
		{
			// Unknown keys give the empty string; a known key may still give null when its text
			// field is unset.
			return "";
		}
		return value;
	}

	public PCIDevice getParentRom() {
		return ParentRom;
	}

	public void setParentRom(PCIDevice parentRom) {
		ParentRom = parentRom;
	}

	/**
	 * Clears the found mark on every entry of the static array; since the marks are shared, this
	 * has to run before a new device's keys are recorded, or doMandatoryCheck would also count
	 * keys seen on an earlier device.
	 */
	public void resetSDLGroupObjects() {
		for(int i=0;i<PCIDEV_OBJECTS.length;i++)
		{
			PCIDEV_OBJECTS[i].found=false;
		}	
	}

	public String getParentName() {
		return sParentName;
	}
	public void setParentName(String sParentName) {
		this.sParentName = sParentName;
	}


	public String getAttributes() {
		return sAttributes;
	}
	public void setAttributes(String sAttributes) {
		this.sAttributes = sAttributes;
	}
	public long getSegment() {
		return nSegment;
	}
	public void setSegment(long nSegment) {
		this.nSegment = nSegment;
	}
	public String getFixedResource() {
		return sFixedResource;
	}
	public void setFixedResource(String sFixedResource) {
		this.sFixedResource = sFixedResource;
	}
	public String getBUSResourcePadding() {
		return sBUSResourcePadding;
	}
	public void setBUSResourcePadding(String sBUSResourcePadding) {
		this.sBUSResourcePadding = sBUSResourcePadding;
	}
	public String getIO16ResourcePadding() {
		return sIO16ResourcePadding;
	}
	public void setIO16ResourcePadding(String sIO16ResourcePadding) {
		this.sIO16ResourcePadding = sIO16ResourcePadding;
	}
	public String getIO32ResourcePadding() {
		return sIO32ResourcePadding;
	}
	public void setIO32ResourcePadding(String sIO32ResourcePadding) {
		this.sIO32ResourcePadding = sIO32ResourcePadding;
	}
	public String getMMIO32ResourcePadding() {
		return sMMIO32ResourcePadding;
	}
	public void setMMIO32ResourcePadding(String sMMIO32ResourcePadding) 
	{
		this.sMMIO32ResourcePadding = sMMIO32ResourcePadding;
	}
	public String getMMIO32PfResourcePadding() {
		return sMMIO32PfResourcePadding;
	}
	public void setMMIO32PfResourcePadding(String sMMIO32PfResourcePadding) {
		this.sMMIO32PfResourcePadding = sMMIO32PfResourcePadding;
	}
	public String getMMIO64ResourcePadding() {
		return sMMIO64ResourcePadding;
	}
	public void setMMIO64ResourcePadding(String sMMIO64ResourcePadding) {
		this.sMMIO64ResourcePadding = sMMIO64ResourcePadding;
	}

	public String getMMIO64PfResourcePadding() {
		return sMMIO64PfResourcePadding;
	}
	public void setMMIO64PfResourcePadding(String sMMIO64PfResourcePadding) {
		this.sMMIO64PfResourcePadding = sMMIO64PfResourcePadding;
	}
	public String getSubSystemVendorId() {
		return sSubSystemVendorId;
	}
	public void setSubSystemVendorId(String sSubSystemVendorId) {
		this.sSubSystemVendorId = sSubSystemVendorId;
	}
	public String getInitRoutine() {
		return sInitRoutine;
	}
	public void setInitRoutine(String sInitRoutine) {
		this.sInitRoutine = sInitRoutine;
	}
	public String getFFSFileName() {
		return sFFSFileName;
	}
	public void setFFSFileName(String sFFSFileName) {
		this.sFFSFileName = sFFSFileName;
	}
	public String getSectionGuid() {
		return sSectionGuid;
	}
	public void setSectionGuid(String sSectionGuid) {
		this.sSectionGuid = sSectionGuid;
	}
	public String getSMBIOSInfo() {
		return sSMBIOSInfo;
	}
	public void setSMBIOSInfo(String sSMBIOSInfo) {
		this.sSMBIOSInfo = sSMBIOSInfo;
	}
	public String getDev_Type() {
		return dev_Type;
	}
	public void setDev_Type(String dev_Type) {
		this.dev_Type = dev_Type;
	}
	/**
	 * The checks run in order: device type first, then Parent (not required for HostBridge),
	 * Attribute, Dev_type, and last Segment, which only RootBridge may carry. The device type is
	 * validated only when dev_Type is set; a missing one is reported as a missing Dev_type. The
	 * found marks come from the shared PCIDEV_OBJECTS.
	 */
	public void doMandatoryCheck(boolean isAptioVProject)
	{
		boolean bParent = false;
		boolean bAttribute = false;
		boolean bDev_type = false;
		boolean bValidDeviceType = false;
		boolean bSegment = false;
		for(int i=0; i<PCIDEV_OBJECTS.length; i++)
		{
			if(PCIDEV_OBJECTS[i].token.equalsIgnoreCase(PCIDEV_PARENT) && PCIDEV_OBJECTS[i].found)
				bParent = true;
			if(PCIDEV_OBJECTS[i].token.equalsIgnoreCase(PCIDEV_ATTRIBUTES) && PCIDEV_OBJECTS[i].found)
				bAttribute = true;
			if(PCIDEV_OBJECTS[i].token.equalsIgnoreCase(PCI_DEV_TYPE) && PCIDEV_OBJECTS[i].found)
				bDev_type = true;
			// A found Segment counts as an error unless dev_Type equals RootBridge ignoring case,
			// so dev_Type must already hold the parsed Dev_type value when this runs.
			if(PCIDEV_OBJECTS[i].token.equalsIgnoreCase(PCIDEV_SEGMENT_NUMBER) && PCIDEV_OBJECTS[i].found)
				if(!PCI_ROOTBRIDGE_TYPE.equalsIgnoreCase(dev_Type))
					bSegment = true;
		}

		// Example: dev_Type lpcbridge matches LpcBridge here, while Bridge matches nothing and
		// leads to the invalid device type error below.
		for(int i=0; i< PCI_DEVICE_TYPE_LIST.length; i++)
		{
			if(PCI_DEVICE_TYPE_LIST[i].equalsIgnoreCase(dev_Type))
				bValidDeviceType = true;
		}

		if(dev_Type != null && !bValidDeviceType)
			throw new SDLParseException(name +"-"+ dev_Type + " is not a valid device type");

		// A HostBridge may omit Parent; with dev_Type null the comparison is false, so Parent is
		// then required.
		if(!bParent && !PCI_HOSTBRIDGE_TYPE.equalsIgnoreCase(dev_Type))
			throw new SDLParseException("Mandatory object are missing for PCIDevice- "+ PCIDEV_PARENT);

		if(!bAttribute)
			throw new SDLParseException("Mandatory object are missing for PCIDevice-  Attributes");

		if(!bDev_type)
			throw new SDLParseException("Mandatory object are missing for PCIDevice-  Dev_Type");

		if(bSegment)
			throw new SDLParseException(name+"- Segment field is only applicable for "+ PCI_ROOTBRIDGE_TYPE);

	}


	/**
	 * Returns a shallow copy of this PCIDevice, or null if cloning fails
	 */
	public PCIDevice getClone()
	{
		PCIDevice clone = null;
		try
		{
			clone = (PCIDevice)clone();
		}
		catch (CloneNotSupportedException e) 
		{
			// The failure message goes to the SDLLogger of the repository looked up from the
			// active project's path, and clone stays null.
			VeBProject vebProject = (VeBProject) VeBCorePluginActivator.getDefault().getActiveProject();
			AptioRepository aptioRepository = GlobalRegistry.getInstance().createAptioRepository(vebProject.getPath());
			SDLLogger logger = SDLLogger.getInstance(aptioRepository);
			logger.log(e.getMessage());
		}
		return clone;
	}

	/**
	 * Returns pciAttrFlag, the EFI attribute word; getPciAttrFlag, with a similar name, returns
	 * the other word, pciAttributeFlag.
	 */
	public int getPciAttributeFlag() {
		return pciAttrFlag;
	}

	public void setPciAttributeFlag(int pciAttrFlag) {
		this.pciAttrFlag = pciAttrFlag;
	}

	/**
	 * Turns a bit mask into the names from the chosen table, each followed by one space, so a
	 * non-empty result ends with a space. Example with type 0 and attributeVal 0x0300: the 0x0100
	 * and 0x0200 rows match, giving EFI_PCI_IO_ATTRIBUTE_IO EFI_PCI_IO_ATTRIBUTE_MEMORY and a
	 * trailing space.
	 */
	public String getPciAttributesString(int attributeVal, int typeofattribute)
	{
		// Stores the type in the static field as a side effect; later getPciAttributeType calls on
		// any PCIDevice use it.
		PCIDevice.typeofattribute = typeofattribute;
		String attributes = "";
		int intVal;
		int index;
		if(typeofattribute == ATTRIBUTE_LIST_PCI_OTHERS_TYPE || typeofattribute == ATTRIBUTE_LIST_PCI_CONTAINER_TYPE)
		{
			for(index = 0; index < strPciAttributes.length; index++)
			{
				intVal = SDLUtil.getNumFromString(strPciAttributes[index][1]);
				// A row matches only when all its bits are present in attributeVal; every row here
				// holds one bit, so this acts as a plain bit test.
				if((attributeVal & intVal) == intVal)
				{
					attributes = attributes + strPciAttributes[index][0] + " ";
				}
			}
		}

		// Type 1 reads the reduced strPciDevice table, so bits without a row there are dropped
		// from the text.
		if(typeofattribute == ATTRIBUTE_LIST_PCI_ROOTBRIDGE_TYPE)
		{
			for(index = 0; index < strPciDevice.length; index++)
			{
				intVal = SDLUtil.getNumFromString(strPciDevice[index][1]);
				if((attributeVal & intVal) == intVal)
				{
					attributes = attributes + strPciDevice[index][0] + " ";
				}
			}	
		}

		// Example with type 2 and attributeVal 3: both host bridge rows match, giving
		// EFI_PCI_HOST_BRIDGE_COMBINE_MEM_PMEM EFI_PCI_HOST_BRIDGE_MEM64_DECODE and a trailing
		// space.
		if(typeofattribute == ATTRIBUTE_LIST_PCI_HOSTBRIDGE_TYPE)
		{
			for(index = 0; index < strHostBridge.length; index++)
			{
				intVal = SDLUtil.getNumFromString(strHostBridge[index][1]);
				if((attributeVal & intVal) == intVal)
				{
					attributes = attributes + strHostBridge[index][0] + " ";
				}
			}	
		}
		// A type outside 0 to 3, or a value with no bit from the chosen table, returns the empty
		// string.
		return attributes;
	}

	/**
	 * Reverse of getPciAttributesString: returns the bit for a name, matched ignoring case, from
	 * the table picked by the static typeofattribute, or -1 for a null, empty or unmatched name.
	 * Example: under type 0, efi_pci_io_attribute_vga_io gives 0x10, that is 16.
	 */
	public int getPciAttributeType(String attributeName)
	{
		int index;
		// -1 is the not-found marker that setPciAttribute tests for; no table row has that value.
		int attributeType = -1;

		if(attributeName != null)
		{
			if(!attributeName.isEmpty())
			{
				// The branches are separate ifs, but typeofattribute holds a single value, so at
				// most one table is searched.
				if(typeofattribute == ATTRIBUTE_LIST_PCI_OTHERS_TYPE || typeofattribute == ATTRIBUTE_LIST_PCI_CONTAINER_TYPE)
				{
					for(index = 0; index < strPciAttributes.length; index++)
					{
						if(strPciAttributes[index][0].equalsIgnoreCase(attributeName))
						{
							attributeType =   SDLUtil.getNumFromString(strPciAttributes[index][1]);
							break;
						}
					}
				}
				if(typeofattribute == ATTRIBUTE_LIST_PCI_ROOTBRIDGE_TYPE)
				{

					for(index = 0; index < strPciDevice.length; index++)
					{
						if(strPciDevice[index][0].equalsIgnoreCase(attributeName))
						{
							attributeType = SDLUtil.getNumFromString(strPciDevice[index][1]);
							break;
						}
					}
				}
				if(typeofattribute == ATTRIBUTE_LIST_PCI_HOSTBRIDGE_TYPE)
				{
					for(index = 0; index < strHostBridge.length; index++)
					{
						if(strHostBridge[index][0].equalsIgnoreCase(attributeName))
						{
							attributeType = SDLUtil.getNumFromString(strHostBridge[index][1]);
							break;
						}
					}
				}
			}
		}
		return attributeType;
	}

	/**
	 * Adds one named bit to pciAttrFlag; a name unknown under the current typeofattribute is
	 * ignored without error, and bits already set stay set.
	 */
	public void setPciAttribute(String attribute)
	{
		int attributeType = getPciAttributeType(attribute);
		if(attributeType != -1)
		{
			// OR makes a repeated call with the same name harmless.
			pciAttrFlag = pciAttrFlag | attributeType;
		}
	}

	public String getUID() {
		return uID;
	}
	public void setUID(String uID) {
		this.uID = uID;
	}
	public String getAslWak() {
		return sAslWak;
	}
	public void setAslWak(String sAslWak) {
		this.sAslWak = sAslWak;
	}
	public String getAslPts() {
		return sAslPts;
	}
	public void setAslPts(String sAslPts) {
		this.sAslPts = sAslPts;
	}

	/**
	 * Maps a resource type name, ignoring case, to its 1-based position in fixedResourceType, so
	 * MMIO32 gives 3 and mmio64pf gives 6; unknown names and null give -1.
	 */
	public static long getResourceType(String resourceType)
	{
		long index = -1;
		for(int i = 0; i < fixedResourceType.length; i++)
		{
			if(fixedResourceType[i].equalsIgnoreCase(resourceType))
			{
				index = i + 1 ;
				return index;
			}
		}
		return index;
	}


	/**
	 * Computes the Package text and writes it back into sPkgName. When neither sPICPkg nor
	 * sAPICPkg is set and sPkgName holds text, that text is returned unchanged. Otherwise it is
	 * rebuilt as <PIC>;<APIC> with a missing half written as <>: sPICPkg PA and no APIC part give
	 * <PA>;<>, and with both parts missing the result becomes the empty string.
	 */
	public String getsPkgName() {	
		if(sPICPkg == null && sAPICPkg == null && (sPkgName != null && !sPkgName.isEmpty()))
		{
			return sPkgName;
		}
		
		if(sPICPkg!=null)
			sPkgName = "<"+sPICPkg+">"+";";
		else
			sPkgName="<>;";
		
		if(sAPICPkg!=null)
			sPkgName += "<"+sAPICPkg+">";
		else
			sPkgName +="<>";
		
		// Two empty <> halves mean no package, so the stored text becomes the empty string; this
		// also covers two empty-string parts.
		if((sPICPkg == null && sAPICPkg == null) || (sPkgName.equals("<>;<>")))
			sPkgName = "";

		return sPkgName;
	}

	/**
	 * Null and the empty string are stored without the format check; any other text must pass
	 * isProperFormat or SDLParseException is thrown naming this device.
	 */
	public void setsPkgName(String sPkgName) {
		if(sPkgName != null && !sPkgName.isEmpty() && !isProperFormat(sPkgName))
			throw new SDLParseException("\""+getName()+"\" : Package name should be in the format <PIC Package Name>;<APIC Package Name> (\"" + sPkgName + "\")");
		this.sPkgName = sPkgName;
	}

	/**
	 * Method to check the Package is in the format <PIC Package Name>;<APIC Package Name>
	 * @param pkgName to check
	 * @return true / false
	 */
	public boolean isProperFormat(String pkgName) {
		// The pattern is compiled on each call. It needs <name>;<name> at the very start of the
		// text; names may hold letters, digits and whitespace, and the A-z range also admits the
		// ASCII characters between Z and a, such as underscore. Because find is used instead of
		// matches, text after the second > is allowed, so <P>;<A>xyz passes while a leading space
		// fails.
		Pattern compiledPattern = Pattern.compile(
				"(\\<[A-z0-9\\s]*\\>\\;\\<[A-z0-9\\s]*\\>)");
		Matcher matcher = compiledPattern.matcher(pkgName);
		if(matcher.find() && matcher.start()==0)
		{
			return true;
		}
		else 
		{
			return false;
		}

	}


	/**
	 * Derives the PIC name from sPkgName and caches it in sPICPkg. Example: <PKGA>;<PKGB> splits
	 * at the semicolon into <PKGA> and <PKGB>, and taking from index 1 up to the last > gives
	 * PKGA. An empty <> gives the empty string, and with no package text the cached value is
	 * returned as it is.
	 */
	public String getsPICPkg() {
		String[] pciPkgName  = null;
		if(sPkgName != null && !sPkgName.isEmpty())
		{
			pciPkgName = sPkgName.split(";");
			if(pciPkgName[0]!=null && !pciPkgName[0].isEmpty())
				sPICPkg = pciPkgName[0].substring(1, pciPkgName[0].lastIndexOf(">"));
		}
		return sPICPkg;
	}

	public void setsPICPkg(String sPICPkg) {
		this.sPICPkg = sPICPkg;
	}
	public void setsAPICPkg(String sAPICPkg) {
		this.sAPICPkg = sAPICPkg;
	}
	/**
	 * Same as getsPICPkg for the part after the semicolon, caching into sAPICPkg, so <PKGA>;<PKGB>
	 * gives PKGB.
	 */
	public String getsAPICPkg() {
		String[] pciPkgName  = null;
		if(sPkgName != null && !sPkgName.isEmpty())
		{
			pciPkgName = sPkgName.split(";");
			// Index 1 exists for text in the checked format, whose second part is a non-empty
			// <...> group that split keeps.
			if(pciPkgName[1]!=null && !pciPkgName[1].isEmpty())
				sAPICPkg = pciPkgName[1].substring(1, pciPkgName[1].lastIndexOf(">"));
		}
		return sAPICPkg;

	}

	public String getAslPme() {
		return sAslPme;
	}

	/**
	 * The path of a "File;" value uses formatSlashInPath, a different helper from the file
	 * setters; "Method;" text stays as written. ASL_WAK and ASL_PTS are stored as given.
	 */
	public void setAslPme(String sAslPme) {
		// The prefix test lower-cases first, so FILE; and File; both lead to path formatting; null
		// is stored as null.
		this.sAslPme = sAslPme != null && sAslPme.toLowerCase().startsWith("file;") ? CoreUtils.formatSlashInPath(sAslPme) : sAslPme;
	}


	/**
	 * Pin equality used by equals and isDifferent: link names must match exactly, case included,
	 * with null equal only to null, and the APIC numbers must be equal. The PIC number and both
	 * fixed marks are not compared, so pins that differ only in a numeric PIC value count as
	 * equal.
	 */
	boolean checkEquals(PCIIntPin intA, PCIIntPin newintA)
	{
		boolean flag = true;
		if(newintA.picLnk != null && intA.picLnk != null)
		{
			if(!newintA.picLnk.equals(intA.picLnk))
				flag = false;
		}
		else if((newintA.picLnk != null && intA.picLnk == null) || (newintA.picLnk == null && intA.picLnk != null))
		{
			flag = false;
		}

		if(intA.apic != newintA.apic)
			flag =false;
		return flag;
	}

	/**
	 * Adds one pin difference, rendering each pin as link; apic, for example LNKA; 16. A pin with
	 * a null or empty link renders as the empty string even when its APIC number is set.
	 */
	public void addDiffStringLong(String Tokentype, PCIIntPin oldVal, PCIIntPin newVal, PCIIntPin cloneVal, List<AttributeDifference> list)
	{
		String oldvalue = (oldVal.picLnk!=null && !oldVal.picLnk.equals("")) ? oldVal.picLnk +"; "+ oldVal.apic : "" ;
		String newValue = (newVal.picLnk != null && !newVal.picLnk.equals("")) ? newVal.picLnk +"; "+ newVal.apic : "";
		String cloneValue = (cloneVal.picLnk != null && !cloneVal.picLnk.equals("")) ? cloneVal.picLnk +"; "+ cloneVal.apic : "";

		list.add(new AttributeDifference(Tokentype, oldvalue, newValue, cloneValue));
	}


	/**
	 * Devices are equal when BaseToken's comparison passes, text fields match ignoring case with
	 * null equal only to null, and the numeric fields, the flag word, pciAttributeFlag and the
	 * four pins through checkEquals all match. ParentRom, pciAttrFlag, sPICPkg and sAPICPkg are
	 * not compared.
	 */
	public boolean equals(Object object) {
		if (this == object)
			return true;

		if (object instanceof PCIDevice) {
			PCIDevice pciDevice = (PCIDevice)object;

			if(!super.equals(pciDevice))
				return false;
			
			if(pciDevice.sParentName!=null && sParentName !=null)
			{
				if(!pciDevice.sParentName.equalsIgnoreCase(sParentName))
					return false;
			}
			else if((pciDevice.sParentName!=null && sParentName==null)||(pciDevice.sParentName==null && sParentName!=null))
				return false;

			
			if(pciDevice.sAttributes!=null && sAttributes !=null)
			{
				if(!pciDevice.sAttributes.equalsIgnoreCase(sAttributes))
					return false;
			}
			else if((pciDevice.sAttributes!=null && sAttributes==null)||(pciDevice.sAttributes==null && sAttributes!=null))
				return false;
			
			if(pciDevice.dev_Type!=null && dev_Type !=null)
			{
				if(!pciDevice.dev_Type.equalsIgnoreCase(dev_Type))
					return false;
			}
			else if((pciDevice.dev_Type!=null && dev_Type==null)||(pciDevice.dev_Type==null && dev_Type!=null))
				return false;
			
			
			if(pciDevice.nSegment != nSegment)
				return false;

			if(pciDevice.busNum != busNum)
				return false;

			if(pciDevice.devNum != devNum)
				return false;

			if(pciDevice.funNum != funNum)
				return false;

			if(pciDevice.slot != slot)
				return false;
			
			if(pciDevice.bridgeBusNum != bridgeBusNum)
				return false;

			if(pciDevice.nGPE != nGPE)
				return false;
			
			if(pciDevice.nSleep != nSleep)
				return false;
			
			if(pciDevice.aslFile != null && aslFile != null)
			{
				if(!pciDevice.aslFile.equalsIgnoreCase(aslFile))
					return false;
			}
			else if((pciDevice.aslFile != null && aslFile == null) || (pciDevice.aslFile == null && aslFile != null))
				return false;

			if(pciDevice.aslDeviceName != null && aslDeviceName != null)
			{
				if(!pciDevice.aslDeviceName.equalsIgnoreCase(aslDeviceName))
					return false;
			}
			else if((pciDevice.aslDeviceName != null && aslDeviceName == null) || (pciDevice.aslDeviceName == null && aslDeviceName != null))
				return false;
			
			if(pciDevice.sLinkDevName!=null && sLinkDevName != null)
			{
				if(!pciDevice.sLinkDevName.equalsIgnoreCase(sLinkDevName))
					return false;
			}
			else if((pciDevice.sLinkDevName!=null && sLinkDevName == null) || (pciDevice.sLinkDevName == null && sLinkDevName != null))
				return false;

			if(pciDevice.ROMFile != null && ROMFile != null)
			{
				if(!pciDevice.ROMFile.equalsIgnoreCase(ROMFile))
					return false;
			}
			else if((pciDevice.ROMFile != null && ROMFile == null) || (pciDevice.ROMFile == null && ROMFile != null))
				return false;

			if(pciDevice.ROMRegion != null && ROMRegion != null)
			{
				if(!pciDevice.ROMRegion.equalsIgnoreCase(ROMRegion))
					return false;
			}
			else if((pciDevice.ROMRegion != null && ROMRegion == null) || (pciDevice.ROMRegion == null && ROMRegion != null))
				return false;

			if(pciDevice.uID!=null && uID!= null)
			{
				if(!pciDevice.uID.equalsIgnoreCase(uID))
					return false;
			}
			else if((pciDevice.uID!=null && uID == null) || (pciDevice.uID == null && uID != null))
				return false;
			
			// Compares the stored sPkgName directly, not getsPkgName, so a package held only in
			// sPICPkg and sAPICPkg plays no part here.
			if(pciDevice.sPkgName != null && sPkgName != null)
			{
				if(!pciDevice.sPkgName.equalsIgnoreCase(sPkgName))
					return false;
			}
			else if((pciDevice.sPkgName != null && sPkgName == null) || (pciDevice.sPkgName == null && sPkgName != null))
				return false;
			
			if(pciDevice.deviceID!= deviceID)
				return false;
			if(pciDevice.vendorID!= vendorID)
				return false;

			// A pin is skipped when either side is null; the constructor creates all four, so null
			// arises only through a setter such as setIntA.
			if((pciDevice.intA != null && intA !=null) && !checkEquals(intA,pciDevice.intA))
				return false;
			if ((pciDevice.intB != null && intB !=null) && !checkEquals(intB,pciDevice.intB))
				return false;
			if ((pciDevice.intC != null && intC !=null) && !checkEquals(intC,pciDevice.intC))
				return false;
			if ((pciDevice.intD != null && intD !=null) && !checkEquals(intD,pciDevice.intD))
				return false;
			// The flag word is compared whole, so one differing option bit is enough to make the
			// devices unequal.
			if(pciDevice.flag != flag)
				return false;
			if(pciDevice.pciAttributeFlag != pciAttributeFlag)
				return false;

			if(pciDevice.sFixedResource!=null && sFixedResource !=null)
			{
				if(!pciDevice.sFixedResource.equalsIgnoreCase(sFixedResource))
					return false;
			}
			else if((pciDevice.sFixedResource!=null && sFixedResource==null)||(pciDevice.sFixedResource==null && sFixedResource!=null))
				return false;
			
			if(pciDevice.sBUSResourcePadding!=null && sBUSResourcePadding !=null)
			{
				if(!pciDevice.sBUSResourcePadding.equalsIgnoreCase(sBUSResourcePadding))
					return false;
			}
			else if((pciDevice.sBUSResourcePadding!=null && sBUSResourcePadding==null)||(pciDevice.sBUSResourcePadding==null && sBUSResourcePadding!=null))
				return false;
			
			if(pciDevice.sIO16ResourcePadding!=null && sIO16ResourcePadding !=null)
			{
				if(!pciDevice.sIO16ResourcePadding.equalsIgnoreCase(sIO16ResourcePadding))
					return false;
			}
			else if((pciDevice.sIO16ResourcePadding!=null && sIO16ResourcePadding==null)||(pciDevice.sIO16ResourcePadding==null && sIO16ResourcePadding!=null))
				return false;
			
			if(pciDevice.sIO32ResourcePadding!=null && sIO32ResourcePadding !=null)
			{
				if(!pciDevice.sIO32ResourcePadding.equalsIgnoreCase(sIO32ResourcePadding))
					return false;
			}
			else if((pciDevice.sIO32ResourcePadding!=null && sIO32ResourcePadding==null)||(pciDevice.sIO32ResourcePadding==null && sIO32ResourcePadding!=null))
				return false;
			
			if(pciDevice.sMMIO32ResourcePadding!=null && sMMIO32ResourcePadding !=null)
			{
				if(!pciDevice.sMMIO32ResourcePadding.equalsIgnoreCase(sMMIO32ResourcePadding))
					return false;
			}
			else if((pciDevice.sMMIO32ResourcePadding!=null && sMMIO32ResourcePadding==null)||(pciDevice.sMMIO32ResourcePadding==null && sMMIO32ResourcePadding!=null))
				return false;
			
			if(pciDevice.sMMIO32PfResourcePadding!=null && sMMIO32PfResourcePadding !=null)
			{
				if(!pciDevice.sMMIO32PfResourcePadding.equalsIgnoreCase(sMMIO32PfResourcePadding))
					return false;
			}
			else if((pciDevice.sMMIO32PfResourcePadding!=null && sMMIO32PfResourcePadding==null)||(pciDevice.sMMIO32PfResourcePadding==null && sMMIO32PfResourcePadding!=null))
				return false;
			
			if(pciDevice.sMMIO64ResourcePadding!=null && sMMIO64ResourcePadding !=null)
			{
				if(!pciDevice.sMMIO64ResourcePadding.equalsIgnoreCase(sMMIO64ResourcePadding))
					return false;
			}
			else if((pciDevice.sMMIO64ResourcePadding!=null && sMMIO64ResourcePadding==null)||(pciDevice.sMMIO64ResourcePadding==null && sMMIO64ResourcePadding!=null))
				return false;
			
			if(pciDevice.sMMIO64PfResourcePadding!=null && sMMIO64PfResourcePadding !=null)
			{
				if(!pciDevice.sMMIO64PfResourcePadding.equalsIgnoreCase(sMMIO64PfResourcePadding))
					return false;
			}
			else if((pciDevice.sMMIO64PfResourcePadding!=null && sMMIO64PfResourcePadding==null)||(pciDevice.sMMIO64PfResourcePadding==null && sMMIO64PfResourcePadding!=null))
				return false;
			
			if(pciDevice.sSubSystemVendorId!=null && sSubSystemVendorId !=null)
			{
				if(!pciDevice.sSubSystemVendorId.equalsIgnoreCase(sSubSystemVendorId))
					return false;
			}
			else if((pciDevice.sSubSystemVendorId!=null && sSubSystemVendorId==null)||(pciDevice.sSubSystemVendorId==null && sSubSystemVendorId!=null))
				return false;
			
			if(pciDevice.sInitRoutine!=null && sInitRoutine !=null)
			{
				if(!pciDevice.sInitRoutine.equalsIgnoreCase(sInitRoutine))
					return false;
			}
			else if((pciDevice.sInitRoutine!=null && sInitRoutine==null)||(pciDevice.sInitRoutine==null && sInitRoutine!=null))
				return false;
			
			if(pciDevice.sFFSFileName!=null && sFFSFileName !=null)
			{
				if(!pciDevice.sFFSFileName.equalsIgnoreCase(sFFSFileName))
					return false;
			}
			else if((pciDevice.sFFSFileName!=null && sFFSFileName==null)||(pciDevice.sFFSFileName==null && sFFSFileName!=null))
				return false;
			
			if(pciDevice.sSectionGuid!=null && sSectionGuid !=null)
			{
				if(!pciDevice.sSectionGuid.equalsIgnoreCase(sSectionGuid))
					return false;
			}
			else if((pciDevice.sSectionGuid!=null && sSectionGuid==null)||(pciDevice.sSectionGuid==null && sSectionGuid!=null))
				return false;
			
			if(pciDevice.sSMBIOSInfo!=null && sSMBIOSInfo !=null)
			{
				if(!pciDevice.sSMBIOSInfo.equalsIgnoreCase(sSMBIOSInfo))
					return false;
			}
			else if((pciDevice.sSMBIOSInfo!=null && sSMBIOSInfo==null)||(pciDevice.sSMBIOSInfo==null && sSMBIOSInfo!=null))
				return false;
			
			if(pciDevice.linkDevID!= linkDevID)
				return false;
			if(pciDevice.linkVenID!= linkVenID)
				return false;
			
			if(pciDevice.sAslPts!=null && sAslPts !=null)
			{
				if(!pciDevice.sAslPts.equalsIgnoreCase(sAslPts))
					return false;
			}
			else if((pciDevice.sAslPts!=null && sAslPts==null)||(pciDevice.sAslPts==null && sAslPts!=null))
				return false;
			
			if(pciDevice.sAslWak!=null && sAslWak !=null)
			{
				if(!pciDevice.sAslWak.equalsIgnoreCase(sAslWak))
					return false;
			}
			else if((pciDevice.sAslWak!=null && sAslWak==null)||(pciDevice.sAslWak==null && sAslWak!=null))
				return false;
			
			if(pciDevice.sAslPme!=null && sAslPme !=null)
			{
				if(!pciDevice.sAslPme.equalsIgnoreCase(sAslPme))
					return false;
			}
			else if((pciDevice.sAslPme!=null && sAslPme==null)||(pciDevice.sAslPme==null && sAslPme!=null))
				return false;
		}
		else
			return false;

		return true;
	}

	/**
	 * Compares this device, the old state, with newObject and lists each differing attribute as an
	 * AttributeDifference holding this value, the new value and the clone's value. Both arguments
	 * are cast to PCIDevice, so another token type raises ClassCastException.
	 */
	public List<AttributeDifference> isDifferent(BaseToken newObject, BaseToken clone)
	{
		PCIDevice pciDevice = (PCIDevice) newObject;
		PCIDevice clonePciDevice = (PCIDevice) clone;
		//Without a clone, compare against a default device
		if (clonePciDevice == null)
		{
			// The default device has every numeric field at Long.MAX_VALUE, its own text fields
			// null except the empty package name, and NoAslHpCode applied, which is what the clone
			// column then shows.
			clonePciDevice = new PCIDevice();
		}

		// BaseToken contributes its own differences first; the entries below are appended to the
		// same list in a fixed order.
		List<AttributeDifference> list = super.isDifferent(pciDevice, clonePciDevice);
		// A text difference is recorded when both values are non-null and differ ignoring case, or
		// when exactly one is null; both null means no entry.
		if(pciDevice.sParentName!=null && sParentName !=null)
		{
			if(!pciDevice.sParentName.equalsIgnoreCase(sParentName))
				list.add(new AttributeDifference(PCIDEV_PARENT, sParentName, pciDevice.sParentName, clonePciDevice.sParentName));
		}
		else if((pciDevice.sParentName!=null && sParentName==null)||(pciDevice.sParentName==null && sParentName!=null))
			list.add(new AttributeDifference(PCIDEV_PARENT, sParentName, pciDevice.sParentName, clonePciDevice.sParentName));
		
		if(pciDevice.sAttributes!=null && sAttributes !=null)
		{
			if(!pciDevice.sAttributes.equalsIgnoreCase(sAttributes))
				list.add(new AttributeDifference(PCIDEV_ATTRIBUTES, sAttributes, pciDevice.sAttributes, clonePciDevice.sAttributes));
		}
		else if((pciDevice.sAttributes!=null && sAttributes==null)||(pciDevice.sAttributes==null && sAttributes!=null))
			list.add(new AttributeDifference(PCIDEV_ATTRIBUTES, sAttributes, pciDevice.sAttributes, clonePciDevice.sAttributes));
		
		if(pciDevice.dev_Type!=null && dev_Type!=null)
		{
			if(!pciDevice.dev_Type.equalsIgnoreCase(dev_Type))
				list.add(new AttributeDifference(PCI_DEV_TYPE, dev_Type, pciDevice.dev_Type, clonePciDevice.dev_Type));
		}
		else if((pciDevice.dev_Type!=null && dev_Type==null)||(pciDevice.dev_Type==null && dev_Type!=null))
			list.add(new AttributeDifference(PCI_DEV_TYPE, dev_Type, pciDevice.dev_Type, clonePciDevice.dev_Type));
		
		
		// Numeric differences go through addDiffHex from BaseToken with the old, new and clone
		// values.
		if(pciDevice.nSegment !=  nSegment)
			addDiffHex(PCIDEV_SEGMENT_NUMBER, nSegment, pciDevice.nSegment, clonePciDevice.nSegment, list);

		if(pciDevice.busNum !=  busNum)
			addDiffHex(PCIDEV_BUS, busNum, pciDevice.busNum, clonePciDevice.busNum, list);

		if(pciDevice.devNum != devNum )
			addDiffHex(PCIDEV_DEV, devNum, pciDevice.devNum, clonePciDevice.devNum, list);

		if(pciDevice.funNum != funNum  )
			addDiffHex(PCIDEV_FUN, funNum, pciDevice.funNum, clonePciDevice.funNum, list);

		if(pciDevice.slot != slot )
			addDiffHex(PCIDEV_SLOT, slot, pciDevice.slot, clonePciDevice.slot, list);

		if(pciDevice.bridgeBusNum != bridgeBusNum  )
			addDiffHex(PCIDEV_BRIDGEBUS_NUM, bridgeBusNum, pciDevice.bridgeBusNum, clonePciDevice.bridgeBusNum, list);

		if(pciDevice.nGPE != nGPE  )
			addDiffHex(PCIDEV_GPE, nGPE, pciDevice.nGPE, clonePciDevice.nGPE, list);

		if(pciDevice.nSleep != nSleep  )
			addDiffHex(PCIDEV_SLEEP, nSleep, pciDevice.nSleep, clonePciDevice.nSleep, list);

		if(pciDevice.aslFile != null && aslFile != null )
		{
			if(!pciDevice.aslFile.equalsIgnoreCase(aslFile))
				list.add(new AttributeDifference(PCIDEV_ASL_FILE, aslFile, pciDevice.aslFile, clonePciDevice.aslFile));
		}
		else if((pciDevice.aslFile != null && aslFile == null) || (pciDevice.aslFile == null && aslFile != null))
			list.add(new AttributeDifference(PCIDEV_ASL_FILE, aslFile, pciDevice.aslFile, clonePciDevice.aslFile));

		if(pciDevice.aslDeviceName != null && aslDeviceName != null )
		{
			if(!pciDevice.aslDeviceName.equalsIgnoreCase(aslDeviceName))
				list.add(new AttributeDifference(PCIDEV_ASLDEVICE_NAME, aslDeviceName, pciDevice.aslDeviceName, clonePciDevice.aslDeviceName));
		}
		else if((pciDevice.aslDeviceName != null && aslDeviceName == null) || (pciDevice.aslDeviceName == null && aslDeviceName != null))
			list.add(new AttributeDifference(PCIDEV_ASLDEVICE_NAME, aslDeviceName, pciDevice.aslDeviceName, clonePciDevice.aslDeviceName));

		if(pciDevice.sLinkDevName != null && sLinkDevName != null )
		{
			if(!pciDevice.sLinkDevName.equalsIgnoreCase(sLinkDevName))
				list.add(new AttributeDifference(PCIDEV_LINKDEVICE_NAME, sLinkDevName, pciDevice.sLinkDevName, clonePciDevice.sLinkDevName));
		}
		else if((pciDevice.sLinkDevName != null && sLinkDevName == null) || (pciDevice.sLinkDevName == null && sLinkDevName != null))
			list.add(new AttributeDifference(PCIDEV_LINKDEVICE_NAME, sLinkDevName, pciDevice.sLinkDevName, clonePciDevice.sLinkDevName));

		
		
		if(pciDevice.ROMFile != null && ROMFile != null)
		{
			if(!pciDevice.ROMFile.equalsIgnoreCase(ROMFile))
				list.add(new AttributeDifference(PCIDEV_ROM_FILE, ROMFile, pciDevice.ROMFile, clonePciDevice.ROMFile));
		}
		else if((pciDevice.ROMFile != null && ROMFile == null) || (pciDevice.ROMFile == null && ROMFile != null))
			list.add(new AttributeDifference(PCIDEV_ROM_FILE, ROMFile, pciDevice.ROMFile, clonePciDevice.ROMFile));


		if(pciDevice.ROMRegion != null && ROMRegion != null)
		{
			if(!pciDevice.ROMRegion.equalsIgnoreCase(ROMRegion))
				list.add(new AttributeDifference(PCIDEV_ROM_REGION, ROMRegion, pciDevice.ROMRegion, clonePciDevice.ROMRegion));
		}
		else if((pciDevice.ROMRegion != null && ROMRegion == null) || (pciDevice.ROMRegion == null && ROMRegion != null))
			list.add(new AttributeDifference(PCIDEV_ROM_REGION, ROMRegion, pciDevice.ROMRegion, clonePciDevice.ROMRegion));
		
		if(pciDevice.sPkgName != null && sPkgName != null)
		{
			if(!pciDevice.sPkgName.equalsIgnoreCase(sPkgName))
				list.add(new AttributeDifference(PCIDEV_PACKAGE, sPkgName, pciDevice.sPkgName, clonePciDevice.sPkgName));
		}
		else if((pciDevice.sPkgName != null && sPkgName == null) || (pciDevice.sPkgName == null && sPkgName != null))
			list.add(new AttributeDifference(PCIDEV_PACKAGE, sPkgName, pciDevice.sPkgName, clonePciDevice.sPkgName));
		
		if(pciDevice.deviceID!= deviceID )	
			addDiffHex(PCIDEV_DEVICE_ID, deviceID, pciDevice.deviceID, clonePciDevice.deviceID, list);
		if(pciDevice.vendorID!= vendorID )
			addDiffHex(PCIDEV_VENDOR_ID, vendorID, pciDevice.vendorID, clonePciDevice.vendorID, list);

		// Pins compare through checkEquals, so a change only in a numeric PIC value produces no
		// entry.
		if((pciDevice.intA != null && intA !=null) && !checkEquals(intA,pciDevice.intA))
			addDiffStringLong(PCIDEV_INTA, intA, pciDevice.intA, clonePciDevice.intA, list);
		
		// UID is checked here, between IntA and IntB, which is where its entry lands in the list.
		if(pciDevice.uID!= null && uID!= null)
		{
			if(!pciDevice.uID.equalsIgnoreCase(uID))
				list.add(new AttributeDifference(UID, uID, pciDevice.uID, clonePciDevice.uID));
		}
		else if((pciDevice.uID != null && uID == null) || (pciDevice.uID == null && uID != null))
			list.add(new AttributeDifference(UID, uID, pciDevice.uID, clonePciDevice.uID));
		
		if ((pciDevice.intB != null && intB !=null) && !checkEquals(intB,pciDevice.intB))
			addDiffStringLong(PCIDEV_INTB, intB, pciDevice.intB, clonePciDevice.intB, list);

		if ((pciDevice.intC != null && intC !=null) && !checkEquals(intC,pciDevice.intC))
			addDiffStringLong(PCIDEV_INTC, intC, pciDevice.intC, clonePciDevice.intC, list);

		if ((pciDevice.intD != null && intD !=null) && !checkEquals(intD,pciDevice.intD))
			addDiffStringLong(PCIDEV_INTD, intD, pciDevice.intD, clonePciDevice.intD, list);

		// A new or clone device whose name is empty contributes 0 instead of its flag word, so
		// every bit reads as clear for it in the flag differences; getName must not return null
		// here.
		if(pciDevice.flag != flag)
			checkFlagPattern(pciDevice.getName().isEmpty() ? 0 : pciDevice.flag, 
					clonePciDevice.getName().isEmpty() ? 0 : clonePciDevice.flag, 
							list);

		// Only nUsedInEmulation is reported from pciAttributeFlag; other differing bits of that
		// word give no entry.
		if(pciDevice.pciAttributeFlag != pciAttributeFlag)
			checkPciAttributePattern(pciDevice.pciAttributeFlag, clonePciDevice.pciAttributeFlag, list);
		
		if(pciDevice.sFixedResource!=null && sFixedResource !=null)
		{
			if(!pciDevice.sFixedResource.equalsIgnoreCase(sFixedResource))
				list.add(new AttributeDifference(PCIDEV_FIXED_RESOURCE, sFixedResource, pciDevice.sFixedResource, clonePciDevice.sFixedResource));
		}
		else if((pciDevice.sFixedResource!=null && sFixedResource==null)||(pciDevice.sFixedResource==null && sFixedResource!=null))
			list.add(new AttributeDifference(PCIDEV_FIXED_RESOURCE, sFixedResource, pciDevice.sFixedResource, clonePciDevice.sFixedResource));
		
		
		if(pciDevice.sBUSResourcePadding!=null && sBUSResourcePadding !=null)
		{
			if(!pciDevice.sBUSResourcePadding.equalsIgnoreCase(sBUSResourcePadding))
				list.add(new AttributeDifference(PCIDEV_BUS_RESOURCE_PADDING, sBUSResourcePadding, pciDevice.sBUSResourcePadding, clonePciDevice.sBUSResourcePadding));
		}
		else if((pciDevice.sBUSResourcePadding!=null && sBUSResourcePadding==null)||(pciDevice.sBUSResourcePadding==null && sBUSResourcePadding!=null))
			list.add(new AttributeDifference(PCIDEV_BUS_RESOURCE_PADDING, sBUSResourcePadding, pciDevice.sBUSResourcePadding, clonePciDevice.sBUSResourcePadding));
		
		
		if(pciDevice.sIO16ResourcePadding!=null && sIO16ResourcePadding !=null)
		{
			if(!pciDevice.sIO16ResourcePadding.equalsIgnoreCase(sIO16ResourcePadding))
				list.add(new AttributeDifference(PCIDEV_IO16_RESOURCE_PADDING, sIO16ResourcePadding, pciDevice.sIO16ResourcePadding, clonePciDevice.sIO16ResourcePadding));
		}
		else if((pciDevice.sIO16ResourcePadding!=null && sIO16ResourcePadding==null)||(pciDevice.sIO16ResourcePadding==null && sIO16ResourcePadding!=null))
			list.add(new AttributeDifference(PCIDEV_IO16_RESOURCE_PADDING, sIO16ResourcePadding, pciDevice.sIO16ResourcePadding, clonePciDevice.sIO16ResourcePadding));
		
		
		if(pciDevice.sIO32ResourcePadding!=null && sIO32ResourcePadding !=null)
		{
			if(!pciDevice.sIO32ResourcePadding.equalsIgnoreCase(sIO32ResourcePadding))
				list.add(new AttributeDifference(PCIDEV_IO32_RESOURCE_PADDING, sIO32ResourcePadding, pciDevice.sIO32ResourcePadding, clonePciDevice.sIO32ResourcePadding));
		}
		else if((pciDevice.sIO32ResourcePadding!=null && sIO32ResourcePadding==null)||(pciDevice.sIO32ResourcePadding==null && sIO32ResourcePadding!=null))
			list.add(new AttributeDifference(PCIDEV_IO32_RESOURCE_PADDING, sIO32ResourcePadding, pciDevice.sIO32ResourcePadding, clonePciDevice.sIO32ResourcePadding));
		
		
		if(pciDevice.sMMIO32ResourcePadding!=null && sMMIO32ResourcePadding !=null)
		{
			if(!pciDevice.sMMIO32ResourcePadding.equalsIgnoreCase(sMMIO32ResourcePadding))
				list.add(new AttributeDifference(PCIDEV_MMIO32_RESOURCE_PADDING, sMMIO32ResourcePadding, pciDevice.sMMIO32ResourcePadding, clonePciDevice.sMMIO32ResourcePadding));
		}
		else if((pciDevice.sMMIO32ResourcePadding!=null && sMMIO32ResourcePadding==null)||(pciDevice.sMMIO32ResourcePadding==null && sMMIO32ResourcePadding!=null))
			list.add(new AttributeDifference(PCIDEV_MMIO32_RESOURCE_PADDING, sMMIO32ResourcePadding, pciDevice.sMMIO32ResourcePadding, clonePciDevice.sMMIO32ResourcePadding));
		
		
		if(pciDevice.sMMIO32PfResourcePadding!=null && sMMIO32PfResourcePadding !=null)
		{
			if(!pciDevice.sMMIO32PfResourcePadding.equalsIgnoreCase(sMMIO32PfResourcePadding))
				list.add(new AttributeDifference(PCIDEV_MMIO32PF_RESOURCE_PADDING, sMMIO32PfResourcePadding, pciDevice.sMMIO32PfResourcePadding, clonePciDevice.sMMIO32PfResourcePadding));
		}
		else if((pciDevice.sMMIO32PfResourcePadding!=null && sMMIO32PfResourcePadding==null)||(pciDevice.sMMIO32PfResourcePadding==null && sMMIO32PfResourcePadding!=null))
			list.add(new AttributeDifference(PCIDEV_MMIO32PF_RESOURCE_PADDING, sMMIO32PfResourcePadding, pciDevice.sMMIO32PfResourcePadding, clonePciDevice.sMMIO32PfResourcePadding));
		
		
		if(pciDevice.sMMIO64ResourcePadding!=null && sMMIO64ResourcePadding !=null)
		{
			if(!pciDevice.sMMIO64ResourcePadding.equalsIgnoreCase(sMMIO64ResourcePadding))
				list.add(new AttributeDifference(PCIDEV_MMIO64_RESOURCE_PADDING, sMMIO64ResourcePadding, pciDevice.sMMIO64ResourcePadding, clonePciDevice.sMMIO64ResourcePadding));
		}
		else if((pciDevice.sMMIO64ResourcePadding!=null && sMMIO64ResourcePadding==null)||(pciDevice.sMMIO64ResourcePadding==null && sMMIO64ResourcePadding!=null))
			list.add(new AttributeDifference(PCIDEV_MMIO64_RESOURCE_PADDING, sMMIO64ResourcePadding, pciDevice.sMMIO64ResourcePadding, clonePciDevice.sMMIO64ResourcePadding));
		
		
		if(pciDevice.sMMIO64PfResourcePadding!=null && sMMIO64PfResourcePadding !=null)
		{
			if(!pciDevice.sMMIO64PfResourcePadding.equalsIgnoreCase(sMMIO64PfResourcePadding))
				list.add(new AttributeDifference(PCIDEV_MMIO64Pf_RESOURCE_PADDING, sMMIO64PfResourcePadding, pciDevice.sMMIO64PfResourcePadding, clonePciDevice.sMMIO64PfResourcePadding));
		}
		else if((pciDevice.sMMIO64PfResourcePadding!=null && sMMIO64PfResourcePadding==null)||(pciDevice.sMMIO64PfResourcePadding==null && sMMIO64PfResourcePadding!=null))
			list.add(new AttributeDifference(PCIDEV_MMIO64Pf_RESOURCE_PADDING, sMMIO64PfResourcePadding, pciDevice.sMMIO64PfResourcePadding, clonePciDevice.sMMIO64PfResourcePadding));
		
		
		if(pciDevice.sSubSystemVendorId!=null && sSubSystemVendorId !=null)
		{
			if(!pciDevice.sSubSystemVendorId.equalsIgnoreCase(sSubSystemVendorId))
				list.add(new AttributeDifference(PCIDEV_SUBSYSTEM_VENDOR_ID, sSubSystemVendorId, pciDevice.sSubSystemVendorId, clonePciDevice.sSubSystemVendorId));
		}
		else if((pciDevice.sSubSystemVendorId!=null && sSubSystemVendorId==null)||(pciDevice.sSubSystemVendorId==null && sSubSystemVendorId!=null))
			list.add(new AttributeDifference(PCIDEV_SUBSYSTEM_VENDOR_ID, sSubSystemVendorId, pciDevice.sSubSystemVendorId, clonePciDevice.sSubSystemVendorId));
		
		
		if(pciDevice.sInitRoutine!=null && sInitRoutine !=null)
		{
			if(!pciDevice.sInitRoutine.equalsIgnoreCase(sInitRoutine))
				list.add(new AttributeDifference(PCIDEV_INIT_ROUTINE, sInitRoutine, pciDevice.sInitRoutine, clonePciDevice.sInitRoutine));
		}
		else if((pciDevice.sInitRoutine!=null && sInitRoutine==null)||(pciDevice.sInitRoutine==null && sInitRoutine!=null))
			list.add(new AttributeDifference(PCIDEV_INIT_ROUTINE, sInitRoutine, pciDevice.sInitRoutine, clonePciDevice.sInitRoutine));
		
		if(pciDevice.sFFSFileName!=null && sFFSFileName !=null)
		{
			if(!pciDevice.sFFSFileName.equalsIgnoreCase(sFFSFileName))
				list.add(new AttributeDifference(PCIDEV_FFS_FILENAME, sFFSFileName, pciDevice.sFFSFileName, clonePciDevice.sFFSFileName));
		}
		else if((pciDevice.sFFSFileName!=null && sFFSFileName==null)||(pciDevice.sFFSFileName==null && sFFSFileName!=null))
			list.add(new AttributeDifference(PCIDEV_FFS_FILENAME, sFFSFileName, pciDevice.sFFSFileName, clonePciDevice.sFFSFileName));
		
		
		if(pciDevice.sSectionGuid!=null && sSectionGuid !=null)
		{
			if(!pciDevice.sSectionGuid.equalsIgnoreCase(sSectionGuid))
				list.add(new AttributeDifference(PCIDEV_SECTION_GUID, sSectionGuid, pciDevice.sSectionGuid, clonePciDevice.sSectionGuid));
		}
		else if((pciDevice.sSectionGuid!=null && sSectionGuid==null)||(pciDevice.sSectionGuid==null && sSectionGuid!=null))
			list.add(new AttributeDifference(PCIDEV_SECTION_GUID, sSectionGuid, pciDevice.sSectionGuid, clonePciDevice.sSectionGuid));
		
		if(pciDevice.sSMBIOSInfo!=null && sSMBIOSInfo !=null)
		{
			if(!pciDevice.sSMBIOSInfo.equalsIgnoreCase(sSMBIOSInfo))
				list.add(new AttributeDifference(PCIDEV_SMBIOS_INFO, sSMBIOSInfo, pciDevice.sSMBIOSInfo, clonePciDevice.sSMBIOSInfo));
		}
		else if((pciDevice.sSMBIOSInfo!=null && sSMBIOSInfo==null)||(pciDevice.sSMBIOSInfo==null && sSMBIOSInfo!=null))
			list.add(new AttributeDifference(PCIDEV_SMBIOS_INFO, sSMBIOSInfo, pciDevice.sSMBIOSInfo, clonePciDevice.sSMBIOSInfo));
			
		if(pciDevice.linkDevID!= linkDevID )	
			addDiffHex(PCIDEV_LINKDEV_ID, linkDevID, pciDevice.linkDevID, clonePciDevice.linkDevID, list);
	
		if(pciDevice.linkVenID!= linkVenID )
			addDiffHex(PCIDEV_LINKVEN_ID, linkVenID, pciDevice.linkVenID, clonePciDevice.linkVenID, list);
		
		if(pciDevice.sAslPts!=null && sAslPts !=null)
		{
			if(!pciDevice.sAslPts.equalsIgnoreCase(sAslPts))
				list.add(new AttributeDifference(PCIDEV_ASL_PTS, sAslPts, pciDevice.sAslPts, clonePciDevice.sAslPts));
		}
		else if((pciDevice.sAslPts!=null && sAslPts==null)||(pciDevice.sAslPts==null && sAslPts!=null))
			list.add(new AttributeDifference(PCIDEV_ASL_PTS, sAslPts, pciDevice.sAslPts, clonePciDevice.sAslPts));
		
		
		if(pciDevice.sAslWak!=null && sAslWak !=null)
		{
			if(!pciDevice.sAslWak.equalsIgnoreCase(sAslWak))
				list.add(new AttributeDifference(PCIDEV_ASL_WAK, sAslWak, pciDevice.sAslWak, clonePciDevice.sAslWak));
		}
		else if((pciDevice.sAslWak!=null && sAslWak==null)||(pciDevice.sAslWak==null && sAslWak!=null))
			list.add(new AttributeDifference(PCIDEV_ASL_WAK, sAslWak, pciDevice.sAslWak, clonePciDevice.sAslWak));
		
		
		if(pciDevice.sAslPme!=null && sAslPme !=null)
		{
			if(!pciDevice.sAslPme.equalsIgnoreCase(sAslPme))
				list.add(new AttributeDifference(PCIDEV_ASL_PME, sAslPme, pciDevice.sAslPme, clonePciDevice.sAslPme));
		}
		else if((pciDevice.sAslPme!=null && sAslPme==null)||(pciDevice.sAslPme==null && sAslPme!=null))
			list.add(new AttributeDifference(PCIDEV_ASL_PME, sAslPme, pciDevice.sAslPme, clonePciDevice.sAslPme));
		return list;
	}	


	/**
	 * Called with this device's flag as the old value: each option bit that differs between flag
	 * and tokenFlag adds an entry whose three values are getEnable of flag, tokenFlag and
	 * cloneFlag masked to that bit. cloneFlag is only shown, never compared.
	 */
	public void checkFlagPattern(int tokenFlag, int cloneFlag, List<AttributeDifference> list) 
	{
		// BaseToken reports the bits it handles before the PCI bits are checked.
		super.checkFlagPattern(tokenFlag, cloneFlag, list);

		if((flag & nHotPlug) != (tokenFlag & nHotPlug))
			list.add(new AttributeDifference(PCIDEV_HOTPLUG_FLAG,
					getEnable(flag & nHotPlug) ,
					getEnable(tokenFlag & nHotPlug),
					getEnable(cloneFlag & nHotPlug)));

		if((flag & nWakeEnabled) != (tokenFlag & nWakeEnabled))
			list.add(new AttributeDifference(PCIDEV_WAKEENABLED_FLAG,
					getEnable(flag & nWakeEnabled) ,
					getEnable(tokenFlag & nWakeEnabled),
					getEnable(cloneFlag & nWakeEnabled)));

		if((flag & nPCIBridge) != (tokenFlag & nPCIBridge))
			list.add(new AttributeDifference(PCIDEV_PCIBRIDGE_FLAG,
					getEnable(flag & nPCIBridge) ,
					getEnable(tokenFlag & nPCIBridge),
					getEnable(cloneFlag & nPCIBridge)));

		if((flag & nLPCBridge) != (tokenFlag & nLPCBridge))
			list.add(new AttributeDifference(PCIDEV_LPCBRIDGE_FLAG,
					getEnable(flag & nLPCBridge) ,
					getEnable(tokenFlag & nLPCBridge),
					getEnable(cloneFlag & nLPCBridge)));

		if((flag & nOptionROM) != (tokenFlag & nOptionROM))
			list.add(new AttributeDifference(PCIDEV_OPTIONROM_FLAG,
					getEnable(flag & nOptionROM) ,
					getEnable(tokenFlag & nOptionROM),
					getEnable(cloneFlag & nOptionROM)));

		if((flag & nCompressROM) != (tokenFlag & nCompressROM))
			list.add(new AttributeDifference(PCIDEV_COMPRESSEDROM_FLAG,
					getEnable(flag & nCompressROM) ,
					getEnable(tokenFlag & nCompressROM),
					getEnable(cloneFlag & nCompressROM)));

		if((flag & nPWRBNotify) != (tokenFlag & nPWRBNotify))
			list.add(new AttributeDifference(PCIDEV_PWRBNOTIFY_FLAG,
					getEnable(flag & nPWRBNotify) ,
					getEnable(tokenFlag & nPWRBNotify),
					getEnable(cloneFlag & nPWRBNotify)));

		if((flag & nOPROMMain) != (tokenFlag & nOPROMMain))
			list.add(new AttributeDifference(PCIDEV_ROMMAIN_FLAG,
					getEnable(flag & nOPROMMain) ,
					getEnable(tokenFlag & nOPROMMain),
					getEnable(cloneFlag & nOPROMMain)));

		if((flag & nOPROMExt) != (tokenFlag & nOPROMExt))
			list.add(new AttributeDifference(PCIDEV_ROMEXT_FLAG,
					getEnable(flag & nOPROMExt) ,
					getEnable(tokenFlag & nOPROMExt),
					getEnable(cloneFlag & nOPROMExt)));

		if((flag & nOPROMOpReg) != (tokenFlag & nOPROMOpReg))
			list.add(new AttributeDifference(PCIDEV_ROMOPREG_FLAG,
					getEnable(flag & nOPROMOpReg) ,
					getEnable(tokenFlag & nOPROMOpReg),
					getEnable(cloneFlag & nOPROMOpReg)));

		if((flag & nLinkDevice) != (tokenFlag & nLinkDevice))
			list.add(new AttributeDifference(PCIDEV_LINKDEVICE_FLAG,
					getEnable(flag & nLinkDevice) ,
					getEnable(tokenFlag & nLinkDevice),
					getEnable(cloneFlag & nLinkDevice)));



		if((flag & nHasSetUp) != (tokenFlag & nHasSetUp))
			list.add(new AttributeDifference(PCIDEV_HASSETUP_FLAG,
					getEnable(flag & nHasSetUp) ,
					getEnable(tokenFlag & nHasSetUp),
					getEnable(cloneFlag & nHasSetUp)));

		if((flag & nNoAslHpCode) != (tokenFlag & nNoAslHpCode))
			list.add(new AttributeDifference(PCIDEV_NOASLHPCODE_FLAG,
					getEnable(flag & nNoAslHpCode) ,
					getEnable(tokenFlag & nNoAslHpCode),
					getEnable(cloneFlag & nNoAslHpCode)));

		if((flag & nReserved) != (tokenFlag & nReserved))
			list.add((new AttributeDifference(PCIDEV_RESERVED_FLAG,
					getEnable(flag & nReserved) ,
					getEnable(tokenFlag & nReserved),
					getEnable(cloneFlag & nReserved))));
		
		if((flag & nIsFixed) != (tokenFlag & nIsFixed))
			list.add((new AttributeDifference(PCIDEV_FIXEDBUS_FLAG,
					getEnable(flag & nIsFixed) ,
					getEnable(tokenFlag & nIsFixed),
					getEnable(cloneFlag & nIsFixed))));

		if((flag & nVirtual) != (tokenFlag & nVirtual))
			list.add(new AttributeDifference(PCIDEV_VIRTUAL_FLAG,
					getEnable(flag & nVirtual) ,
					getEnable(tokenFlag & nVirtual),
					getEnable(cloneFlag & nVirtual)));

		if((flag & nSlotPCIx) != (tokenFlag & nSlotPCIx))
		{
			list.add(new AttributeDifference(PCIDEV_PCIX_FLAG,
					getEnable(flag & nSlotPCIx) ,
					getEnable(tokenFlag & nSlotPCIx),
					getEnable(cloneFlag & nSlotPCIx)));
		}
		
		if((flag & nSlotPCIExpress) != (tokenFlag & nSlotPCIExpress))
		{
			list.add(new AttributeDifference(PCIDEV_PCIEXPRESS_FLAG,
					getEnable(flag & nSlotPCIExpress) ,
					getEnable(tokenFlag & nSlotPCIExpress),
					getEnable(cloneFlag & nSlotPCIExpress)));
		}

		if((flag & nARI) != (tokenFlag & nARI))
		{
			list.add(new AttributeDifference(PCIDEV_ARI_FLAG,
					getEnable(flag & nARI) ,
					getEnable(tokenFlag & nARI),
					getEnable(cloneFlag & nARI)));
		}
		
		if((flag & nUniCode) != (tokenFlag & nUniCode))
		{
			list.add(new AttributeDifference(PCIDEV_ISUNICODE_FLAG,
					getEnable(flag & nUniCode) ,
					getEnable(tokenFlag & nUniCode),
					getEnable(cloneFlag & nUniCode)));
		}
		
		if((flag & nSMBiosStr) != (tokenFlag & nSMBiosStr))
		{
			list.add(new AttributeDifference(PCIDEV_SMBIOSSTR_FLAG,
					getEnable(flag & nSMBiosStr) ,
					getEnable(tokenFlag & nSMBiosStr),
					getEnable(cloneFlag & nSMBiosStr)));
		}
		
		if((flag & nUefiRom) != (tokenFlag & nUefiRom))
		{
			list.add(new AttributeDifference(PCIDEV_UEFIROM_FLAG,
					getEnable(flag & nUefiRom) ,
					getEnable(tokenFlag & nUefiRom),
					getEnable(cloneFlag & nUefiRom)));
		}
		
		if((flag & nLegacyRom) != (tokenFlag & nLegacyRom))
		{
			list.add(new AttributeDifference(PCIDEV_LEGACYROM_FLAG,
					getEnable(flag & nLegacyRom) ,
					getEnable(tokenFlag & nLegacyRom),
					getEnable(cloneFlag & nLegacyRom)));
		}
		
		if((flag & nFixedRes) != (tokenFlag & nFixedRes))
		{
			list.add(new AttributeDifference(PCIDEV_FIXEDRES_FLAG,
					getEnable(flag & nFixedRes) ,
					getEnable(tokenFlag & nFixedRes),
					getEnable(cloneFlag & nFixedRes)));
		}
		
		if((flag & nResPadding) != (tokenFlag & nResPadding))
		{
			list.add(new AttributeDifference(PCIDEV_RESPADDING_FLAG,
					getEnable(flag & nResPadding) ,
					getEnable(tokenFlag & nResPadding),
					getEnable(cloneFlag & nResPadding)));
		}
		
		if((flag & nEnforce) != (tokenFlag & nEnforce))
		{
			list.add(new AttributeDifference(PCIDEV_ENFORCE_FLAG,
					getEnable(flag & nEnforce) ,
					getEnable(tokenFlag & nEnforce),
					getEnable(cloneFlag & nEnforce)));
		}
		
		// Works for the sign bit too: each mask is either 0 or Integer.MIN_VALUE, so != still
		// detects a change.
		if((flag & nSuppressDeviceScope) != (tokenFlag & nSuppressDeviceScope)) 
		{
			list.add(new AttributeDifference(PCIDEV_SUPPRESS_DEVICE_SCOPE,
					getEnable(flag & nSuppressDeviceScope) ,
					getEnable(tokenFlag & nSuppressDeviceScope),
					getEnable(cloneFlag & nSuppressDeviceScope)));
		}
		
		// DeviceType is shown by name; a tokenFlag or cloneFlag of exactly 0, as isDifferent
		// passes for an unnamed device, shows as the empty string instead of slot.
		if((flag & nOnBoard) != (tokenFlag & nOnBoard) )
		{
			
			list.add(new AttributeDifference(PCIDEV_DEVICETYPE_FLAG,
					getDeviceType(flag),
					tokenFlag == 0 ? "" :getDeviceType(tokenFlag),
					cloneFlag == 0 ? "" : getDeviceType(cloneFlag)));
		}
		
		// Keyed on the nSlotPCIx bit, so a PCIX change adds both this PCIBusSize entry and the
		// PCIX entry above; the shown values come from getBusName, which also reads nBussize.
		if((flag & nSlotPCIx) != (tokenFlag & nSlotPCIx))
		{
			list.add(new AttributeDifference(PCIDEV_PCIBUSSIZE_FLAG,
					getBusName(flag),
					getBusName(tokenFlag),
					getBusName(cloneFlag)));
		}
	}
	
	/**
	 * Compares pciAttributeFlag with tokenFlag on the nUsedInEmulation bit only; cloneFlag is
	 * displayed, not compared.
	 */
	public void checkPciAttributePattern(int tokenFlag, int cloneFlag, List<AttributeDifference> list) 
	{
		if((pciAttributeFlag & nUsedInEmulation) != (tokenFlag & nUsedInEmulation))
		{
			list.add(new AttributeDifference(PCIDEV_USED_EMULATION, getEnable(pciAttributeFlag & nUsedInEmulation),
					getEnable(tokenFlag & nUsedInEmulation), getEnable(cloneFlag & nUsedInEmulation)));
		}
	}
	
	/**
	 * checkFlagOption decides between setting and clearing; the other bits of pciAttributeFlag are
	 * left as they are.
	 */
	public void setPciAttrFlagOption(String tokenOption, int Mnemonic) 
	{
		if(checkFlagOption(tokenOption))
			pciAttributeFlag |= (Mnemonic);
		else
			pciAttributeFlag &= ~(Mnemonic);	
	} 
	
	/**
	 * Replaces the whole pciAttributeFlag word, the one holding nUsedInEmulation, and leaves
	 * pciAttrFlag alone.
	 */
	public void setPciAttrFlag(int pciAttrFlag) 
	{
		this.pciAttributeFlag = pciAttrFlag;
	}
	public int getPciAttrFlag() 
	{
		return this.pciAttributeFlag;
	}
	/**
	 * True only when every bit of Mnemonic is set in pciAttributeFlag; a Mnemonic of 0 gives true.
	 */
	public boolean getPciAttrFlagOption(int Mnemonic)
{
	if((pciAttributeFlag & Mnemonic) == Mnemonic)
		return true;
	else
		return false;
}
}
