/*
 * Collects the fixed names, keywords and lookup tables used for ROM layout data: index modes,
 * firmware volume and layout attribute names, alignment sizes and the property keys for flash
 * devices and firmware volumes. Two tables pair each attribute name with a hex mask string, and
 * one array lists every alignment size in ascending order. The class has no methods or state of
 * its own; other code reads these values directly.
 */
package com.fennolio.aptio.tools.amisdl.objects;

public class ROMLayoutConstants {
	/**
	 * Each index type is a single distinct bit: 4, 16 and 32.
	 */
	public static final int INDEXTYPE_AFTER = 4;
	public static final int INDEXTYPE_BEFORE = 16;
	public static final int INDEXTYPE_INTEGER = 32;
	
	/**
	 * Keywords written in uppercase; they are not linked in code to the INDEXTYPE numbers above.
	 */
	public static final String INDEX_AFTER = "AFTER";
	public static final String INDEX_BEFORE = "BEFORE";
	
	/**
	 * Each of these sixteen names appears exactly once in fvAttributes, which gives its mask.
	 */
	public static final String FV_ATTR_READ_DISABLED_CAP = "READ_DISABLED_CAP";
	public static final String FV_ATTR_READ_ENABLED_CAP = "READ_ENABLED_CAP";
	public static final String FV_ATTR_READ_STATUS = "READ_STATUS";
	public static final String FV_ATTR_WRITE_STATUS = "WRITE_STATUS";
	public static final String FV_ATTR_WRITE_DISABLED_CAP = "WRITE_DISABLED_CAP";
	public static final String FV_ATTR_WRITE_ENABLED_CAP = "WRITE_ENABLED_CAP";
	public static final String FV_ATTR_LOCK_CAP = "LOCK_CAP";
	public static final String FV_ATTR_LOCK_STATUS = "LOCK_STATUS";
	public static final String FV_ATTR_STICKY_WRITE = "STICKY_WRITE";
	public static final String FV_ATTR_MEMORY_MAPPED = "MEMORY_MAPPED";
	public static final String FV_ATTR_ERASE_POLARITY = "ERASE_POLARITY";
	public static final String FV_ATTR_WRITE_LOCK_CAP = "WRITE_LOCK_CAP";
	public static final String FV_ATTR_WRITE_LOCK_STATUS = "WRITE_LOCK_STATUS";
	public static final String FV_ATTR_READ_LOCK_CAP = "READ_LOCK_CAP";
	public static final String FV_ATTR_READ_LOCK_STATUS = "READ_LOCK_STATUS";
	public static final String FV_ATTR_WRITE_POLICY_RELIABLE = "WRITE_POLICY_RELIABLE";
	
	/**
	 * Each of these fifteen names appears exactly once in layoutAttributes; the last two strings
	 * do not carry the ROM_AREA_ prefix that the constant names carry.
	 */
	public static final String LAYOUT_ATTR_ROM_AREA_FV_PEI = "ROM_AREA_FV_PEI";
	public static final String LAYOUT_ATTR_ROM_AREA_FV_PEI_MEM = "ROM_AREA_FV_PEI_MEM";
	public static final String LAYOUT_ATTR_ROM_AREA_FV_PEI_SHADOW = "ROM_AREA_FV_PEI_SHADOW";
	public static final String LAYOUT_ATTR_ROM_AREA_FV_DXE = "ROM_AREA_FV_DXE";
	public static final String LAYOUT_ATTR_ROM_AREA_FV_DXE2 = "ROM_AREA_FV_DXE2";
	public static final String LAYOUT_ATTR_ROM_AREA_FV_BDS = "ROM_AREA_FV_BDS";
	public static final String LAYOUT_ATTR_ROM_AREA_NON_CRITICAL = "ROM_AREA_NON_CRITICAL";
	public static final String LAYOUT_ATTR_ROM_AREA_VITAL = "ROM_AREA_VITAL";
	public static final String LAYOUT_ATTR_ROM_AREA_SIGNED = "ROM_AREA_SIGNED";
	public static final String LAYOUT_ATTR_ROM_AREA_READ_ONLY = "ROM_AREA_READ_ONLY";
	public static final String LAYOUT_ATTR_ROM_AREA_BOOT_TIME_UPDATABLE = "ROM_AREA_BOOT_TIME_UPDATABLE";
	public static final String LAYOUT_ATTR_ROM_AREA_RUN_TIME_UPDATABLE = "ROM_AREA_RUN_TIME_UPDATABLE";
	public static final String LAYOUT_ATTR_ROM_AREA_REQUEST_UPDATE = "ROM_AREA_REQUEST_UPDATE";
	public static final String LAYOUT_ATTR_ROM_AREA_TOP_DOWN_ALLOCATION = "TOP_DOWN_ALLOCATION";
	public static final String LAYOUT_ATTR_ROM_AREA_OPTIMIZE_LAYOUT = "OPTIMIZE_LAYOUT";
	
	/**
	 * Alignment sizes are kept as text, with a K, M or G suffix once a size reaches 1024 of the
	 * smaller unit, as in 512 followed by 1K.
	 */
	public static final String FV_ALIGN_1 = "1";
	public static final String FV_ALIGN_2 = "2";
	public static final String FV_ALIGN_4 = "4";
	public static final String FV_ALIGN_8 = "8";
	public static final String FV_ALIGN_16 = "16";
	public static final String FV_ALIGN_32 = "32";
	public static final String FV_ALIGN_64 = "64";
	public static final String FV_ALIGN_128 = "128";
	public static final String FV_ALIGN_256 = "256";
	public static final String FV_ALIGN_512 = "512";
	public static final String FV_ALIGN_1K = "1K";
	public static final String FV_ALIGN_2K = "2K";
	public static final String FV_ALIGN_4K = "4K";
	public static final String FV_ALIGN_8K = "8K";
	public static final String FV_ALIGN_16K = "16K";
	public static final String FV_ALIGN_32K = "32K";
	public static final String FV_ALIGN_64K = "64K";
	public static final String FV_ALIGN_128K = "128K";
	public static final String FV_ALIGN_256K = "256K";
	public static final String FV_ALIGN_512K = "512K";
	public static final String FV_ALIGN_1M = "1M";
	public static final String FV_ALIGN_2M = "2M";
	public static final String FV_ALIGN_4M = "4M";
	public static final String FV_ALIGN_8M = "8M";
	public static final String FV_ALIGN_16M = "16M";
	public static final String FV_ALIGN_32M = "32M";
	public static final String FV_ALIGN_64M = "64M";
	public static final String FV_ALIGN_128M = "128M";
	public static final String FV_ALIGN_256M = "256M";
	public static final String FV_ALIGN_512M = "512M";
	public static final String FV_ALIGN_1G = "1G";
	public static final String FV_ALIGN_2G = "2G";
	
	/**
	 * Property keys for a flash device; FD_SIZE is "Size", which differs from FV_HOLE_SIZE only in
	 * letter case.
	 */
	public static final String FD_BASE_ADDRESS = "BaseAddress";
	public static final String FD_SIZE = "Size";
	public static final String FD_ERASE_POLARITY = "ErasePolarity";
	
	/**
	 * These have the same text as FV_BLOCK_SIZE and FV_NUM_BLOCK, so the string alone does not
	 * show whether a key belongs to a device or a volume.
	 */
	public static final String FD_BLOCKSIZE = "BlockSize";
	public static final String FD_NUMBLOCKS = "NumBlocks";
	
	/**
	 * Property keys for a firmware volume, written in mixed case except LOCATION, HOLE and SIZE.
	 */
	public static final String FV_INF_UI = "UI";
	public static final String FV_INF_RULE_OVERRIDE = "RuleOverride";
	public static final String FV_ALIGNMENT = "FvAlignment";
	public static final String FV_BASE_ADDRESS = "FvBaseAddress";
	public static final String FV_FORCE_REBASE = "FvForceRebase";
	public static final String FV_BLOCK_SIZE = "BlockSize";
	public static final String FV_NUM_BLOCK = "NumBlocks";
	public static final String FV_LOCATION = "LOCATION";
	public static final String FV_HOLE = "HOLE";
	public static final String FV_HOLE_SIZE = "SIZE";
	
	public static final String FV_GUID = "FvNameGuid";
	
	/**
	 * These three start with @; unlike most constants here they are not final, so the fields can
	 * be reassigned.
	 */
	public static String NAMED_GUID = "@NAMED_GUID";
	public static String SECTION_GUID = "@SECTION_GUID";
	public static String OPROM_ROM_FILE_NAME = "@OPROM_ROM_FILE_NAME";
	public static String FDF_PROP_PCDSET = "SET";
	
	/**
	 * Thirty-two sizes, each twice the one before, so index i holds the text for 2 to the power i:
	 * index 0 is "1", index 10 is "1K" and index 31 is "2G".
	 */
	public static String[] fvAlignment =  {
			ROMLayoutConstants.FV_ALIGN_1,
			ROMLayoutConstants.FV_ALIGN_2,
			ROMLayoutConstants.FV_ALIGN_4,
			ROMLayoutConstants.FV_ALIGN_8,
			ROMLayoutConstants.FV_ALIGN_16,
			ROMLayoutConstants.FV_ALIGN_32,
			ROMLayoutConstants.FV_ALIGN_64,
			ROMLayoutConstants.FV_ALIGN_128,
			ROMLayoutConstants.FV_ALIGN_256,
			ROMLayoutConstants.FV_ALIGN_512,
			ROMLayoutConstants.FV_ALIGN_1K,
			ROMLayoutConstants.FV_ALIGN_2K,
			ROMLayoutConstants.FV_ALIGN_4K,
			ROMLayoutConstants.FV_ALIGN_8K,
			ROMLayoutConstants.FV_ALIGN_16K,
			ROMLayoutConstants.FV_ALIGN_32K,
			ROMLayoutConstants.FV_ALIGN_64K,
			ROMLayoutConstants.FV_ALIGN_128K,
			ROMLayoutConstants.FV_ALIGN_256K,
			ROMLayoutConstants.FV_ALIGN_512K,
			ROMLayoutConstants.FV_ALIGN_1M,
			ROMLayoutConstants.FV_ALIGN_2M,
			ROMLayoutConstants.FV_ALIGN_4M,
			ROMLayoutConstants.FV_ALIGN_8M,
			ROMLayoutConstants.FV_ALIGN_16M,
			ROMLayoutConstants.FV_ALIGN_32M,
			ROMLayoutConstants.FV_ALIGN_64M,
			ROMLayoutConstants.FV_ALIGN_128M,
			ROMLayoutConstants.FV_ALIGN_256M,
			ROMLayoutConstants.FV_ALIGN_512M,
			ROMLayoutConstants.FV_ALIGN_1G,
			ROMLayoutConstants.FV_ALIGN_2G
			};
	
	/**
	 * Each row pairs an attribute name with a hex string of eight digits, kept as text rather than
	 * an int; every mask has exactly one bit set, doubling down the table from 0x00000001 to
	 * 0x00008000, so no two attributes share a bit.
	 */
	public static final String fvAttributes[][] = {
		{ ROMLayoutConstants.FV_ATTR_MEMORY_MAPPED, 	"0x00000001" },
		{ ROMLayoutConstants.FV_ATTR_STICKY_WRITE, 		"0x00000002" },
		{ ROMLayoutConstants.FV_ATTR_ERASE_POLARITY, 	"0x00000004" },

		{ ROMLayoutConstants.FV_ATTR_LOCK_CAP, 			"0x00000008" },
		{ ROMLayoutConstants.FV_ATTR_LOCK_STATUS, 		"0x00000010" },

		{ ROMLayoutConstants.FV_ATTR_READ_ENABLED_CAP, 	"0x00000020" },
		{ ROMLayoutConstants.FV_ATTR_READ_DISABLED_CAP, "0x00000040" },
		{ ROMLayoutConstants.FV_ATTR_READ_STATUS, 		"0x00000080" },

		{ ROMLayoutConstants.FV_ATTR_WRITE_ENABLED_CAP,"0x00000100" },
		{ ROMLayoutConstants.FV_ATTR_WRITE_DISABLED_CAP,"0x00000200" },
		{ ROMLayoutConstants.FV_ATTR_WRITE_STATUS, 		"0x00000400" },

		{ ROMLayoutConstants.FV_ATTR_READ_LOCK_CAP, 	"0x00000800" },
		{ ROMLayoutConstants.FV_ATTR_READ_LOCK_STATUS,	"0x00001000" },
		{ ROMLayoutConstants.FV_ATTR_WRITE_LOCK_CAP, 	"0x00002000" },
		{ ROMLayoutConstants.FV_ATTR_WRITE_LOCK_STATUS, "0x00004000" },

		{ ROMLayoutConstants.FV_ATTR_WRITE_POLICY_RELIABLE,	"0x00008000" } ,
	};
	
	/**
	 * Same layout of rows as fvAttributes, with fifteen single-bit masks from 0x00000001 to
	 * 0x00004000, each used once.
	 */
	public static final String layoutAttributes[][] = {
		{ LAYOUT_ATTR_ROM_AREA_FV_PEI, 	"0x00000001" },
		{ LAYOUT_ATTR_ROM_AREA_FV_PEI_MEM, "0x00000002" },
		{ LAYOUT_ATTR_ROM_AREA_FV_PEI_SHADOW, "0x00000004" },

		{ LAYOUT_ATTR_ROM_AREA_FV_DXE, "0x00000008" },
		{ LAYOUT_ATTR_ROM_AREA_FV_DXE2, "0x00000010" },

		{ LAYOUT_ATTR_ROM_AREA_FV_BDS, "0x00000020" },
		{ LAYOUT_ATTR_ROM_AREA_NON_CRITICAL, "0x00000040" },
		{ LAYOUT_ATTR_ROM_AREA_VITAL, "0x00000080" },
		{ LAYOUT_ATTR_ROM_AREA_SIGNED, "0x00000100" },
		{ LAYOUT_ATTR_ROM_AREA_READ_ONLY,"0x00000200" },
		{ LAYOUT_ATTR_ROM_AREA_BOOT_TIME_UPDATABLE, "0x00000400" },

		{ LAYOUT_ATTR_ROM_AREA_RUN_TIME_UPDATABLE, "0x00000800" },
		{ LAYOUT_ATTR_ROM_AREA_REQUEST_UPDATE, "0x00001000" },
		{ LAYOUT_ATTR_ROM_AREA_TOP_DOWN_ALLOCATION, "0x00002000" },
		{ LAYOUT_ATTR_ROM_AREA_OPTIMIZE_LAYOUT, "0x00004000" }
	};
	
	/**
	 * Fixed text values for a volume's offset and address, including Auto and Top_FV, and a phrase
	 * for an address that is not memory mapped.
	 */
	public static final String FV_OFFSET_AUTO = "Auto";
	public static final String FV_OFFSET_TOP_FV="Top_FV";
	public static final String FV_ADDRESS_NOT_MEMORY_MAP="Not memory mapped";
	
}
