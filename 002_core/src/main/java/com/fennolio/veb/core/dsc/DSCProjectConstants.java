/*
 * Holds the shared names and codes used when reading and classifying DSC and INF files: section
 * names, property keys, module, binary, architecture and component type names, separators and
 * relative paths to build configuration files. Every member is a public static final field and
 * there are no methods or instance state, so callers only read these values. Module types and
 * component types each appear twice, once as the string spelled in the files and once as an
 * integer code with a matching name. A few strings are assembled from other constants, and the
 * path constants also depend on the platform's path separator.
 */
package com.fennolio.veb.core.dsc;

import java.io.File;

/**
 * This class is used to hold the constants that are required and 
 * common across the classes
 * 
 *
 */
public class DSCProjectConstants {
	public static final int DSC_PROJECT_TYPE = 1;
	public static final String EDKII_TYPE = "edk2";
	public static final String MACRO_DEFINITION = "$";	
	/**
	 * The extensions include the leading dot, so they can be appended directly to a base name,
	 * e.g. "Platform" + DSC_EXTN gives "Platform.dsc".
	 */
	public static final String DSC_EXTN = ".dsc";
	public static final String INF_EXTN = ".inf";
	
	
	/**
	 * Section Names for DSC File
	 * 
	 */
    public static final String DSC_SECTION_SKUIDS = "SkuIds";
    /**
     * Section names are held without their enclosing square brackets, e.g. "Components" rather
     * than "[Components]", and in the mixed case shown, so any lookup by these values matches only
     * this spelling unless the caller compares ignoring case.
     */
    public static final String DSC_SECTION_LIBRARY_CLASSES = "LibraryClasses";
    public static final String DSC_SECTION_LIBRARIES = "Libraries";
    public static final String DSC_SECTION_COMPONENTS = "Components";
	public static final String DSC_SECTION_PCDSFIXEDATBUILD = "PcdsFixedAtBuild";
	public static final String DSC_SECTION_PCDSFEATUREFLAG = "PcdsFeatureFlag";
	public static final String DSC_SECTION_PCDSPATCHABLEINMODULE = "PcdsPatchableInModule";
	public static final String DSC_SECTION_PCDSDYNAMICHII = "PcdsDynamicHii";
	public static final String DSC_SECTION_BUILDOPTIONS = "BuildOptions";
	public static final String DSC_SECTION_DEFINES = "Defines";
	/**
	 * Although listed with the section names, this value is an upper-case key in the same style as
	 * the property names further down, not a section heading.
	 */
	public static final String DSC_SOURCE_OVERRIDE_PATH = "SOURCE_OVERRIDE_PATH";
	
	/**
	 * Section Names for INF Files
	 * 
	 */
	public static final String INF_SECTION_PACKAGES = "Packages";
	/**
	 * Unlike INF_SECTION_PACKAGES, these INF section names are all lower case; an exact
	 * String.equals against file text written as "[Sources]" would not match "sources".
	 */
	public static final String INF_SECTION_SOURCES = "sources";
	public static final String INF_SECTION_BINARIES = "binaries";
	public static final String INF_SECTION_INCLUDES = "includes";
	public static final String INF_SECTION_PPIS = "ppis";
	public static final String INF_SECTION_PROTOCOLS = "protocols";
	public static final String INF_SECTION_GUIDS = "guids";
	public static final String EOF_STRING = "<EOF>";
	/**
	 * The Java literal holds a backslash before the opening bracket, so when the value is used as
	 * a java.util.regex pattern the bracket is matched literally instead of starting a character
	 * class; the closing bracket needs no escape outside a class.
	 */
	public static final String INF_SECTION_UNI_EXTRA_FILES = "\\[UserExtensions.TianoCore.\"ExtraFiles\"]";
	
	/**
	 * property Names for INF Files
	 */
	
	public static final String INF_PROP_BASE_NAME = "BASE_NAME";
	public static final String INF_PROP_MODULE_TYPE = "MODULE_TYPE";
	public static final String INF_PROP_EFI_SPEC_VER = "EFI_SPECIFICATION_VERSION";
	public static final String INF_PROP_EDK_RELEASE_VER = "EDK_RELEASE_VERSION";
	public static final String INF_PROP_PI_SPEC_VER = "PI_SPECIFICATION_VERSION";
	public static final String INF_PROP_UEFI_SPEC_VER = "UEFI_SPECIFICATION_VERSION";
	public static final String INF_PROP_FILE_GUID = "FILE_GUID";
	public static final String INF_PROP_LIBRARY_CLASS = "LIBRARY_CLASS";
	public static final String INF_PROP_PCD_DRIVER = "PCD_DRIVER";
	public static final String INF_PROP_ENTRY_POINT = "ENTRY_POINT";
	public static final String INF_PROP_MAKEFILE_NAME = "MAKEFILE_NAME";
	public static final String INF_PROP_CUSTOM_MAKEFILE = "CUSTOM_MAKEFILE";
	public static final String INF_PROP_VERSION = "INF_VERSION";
	public static final String INF_PROP_VERSION_STRING = "VERSION_STRING";
	public static final String INF_PROP_UNLOAD_IMAGE = "UNLOAD_IMAGE";
	public static final String INF_PROP_CONSTRUCTOR = "CONSTRUCTOR";
	public static final String INF_PROP_DESTRUCTOR = "DESTRUCTOR";
	public static final String INF_PROP_SHADOW = "SHADOW";
	public static final String INF_PROP_PCI_DEVICE_ID = "PCI_DEVICE_ID";
	public static final String INF_PROP_PCI_VENDOR_ID = "PCI_VENDOR_ID";
	public static final String INF_PROP_PCI_CLASS_CODE = "PCI_CLASS_CODE";
	public static final String INF_PROP_DEFINE = "DEFINE";
	public static final String INF_PROP_COMPONENT_TYPE = "COMPONENT_TYPE";
	public static final String INF_PROP_MODULE_UNI_FILE = "MODULE_UNI_FILE";
	
	/** 
	 * Module Types
	 */
	public static final String INF_MOD_TYPE_BASE					= "BASE";
	public static final String INF_MOD_TYPE_SEC 					= "SEC";
	public static final String INF_MOD_TYPE_PEI_CORE			= "PEI_CORE";
	public static final String INF_MOD_TYPE_PEIM	 				= "PEIM";
	public static final String INF_MOD_TYPE_DXE_CORE			= "DXE_CORE";
	public static final String INF_MOD_TYPE_DXE_DRIVER		= "DXE_DRIVER";
	public static final String INF_MOD_TYPE_DXE_RUNTIME_DRIVER		= "DXE_RUNTIME_DRIVER";
	public static final String INF_MOD_TYPE_DXE_SAL_DRIVER	= "DXE_SAL_DRIVER";
	public static final String INF_MOD_TYPE_DXE_SMM_DRIVER		= "DXE_SMM_DRIVER";
	public static final String INF_MOD_TYPE_UEFI_DRIVER		= "UEFI_DRIVER";
	public static final String INF_MOD_TYPE_UEFI_APPLICATION	= "UEFI_APPLICATION";
	public static final String INF_MOD_TYPE_USER_DEFINED 		= "USER_DEFINED";
	public static final String INF_MOD_TYPE_SMM_CORE				= "SMM_CORE";
	/**
	 * Built by joining eleven module type names with OR_SEPARATOR, giving
	 * "BASE|DXE_CORE|DXE_DRIVER|DXE_RUNTIME_DRIVER|DXE_SAL_DRIVER|DXE_SMM_DRIVER|PEI_CORE|PEIM|SEC|UEFI_APPLICATION|UEFI_DRIVER".
	 * OR_SEPARATOR is declared further down, but the reference is qualified with the class name
	 * and the field is a compile-time constant, so the compiler inlines "|" and the joined value
	 * is complete; USER_DEFINED and SMM_CORE are not part of it.
	 */
	public static final String INF_APTIOV_MOD_TYPE_LIBRARY 		= 
										INF_MOD_TYPE_BASE+DSCProjectConstants.OR_SEPARATOR+
										INF_MOD_TYPE_DXE_CORE+DSCProjectConstants.OR_SEPARATOR+
										INF_MOD_TYPE_DXE_DRIVER+DSCProjectConstants.OR_SEPARATOR+
										INF_MOD_TYPE_DXE_RUNTIME_DRIVER+DSCProjectConstants.OR_SEPARATOR+
										INF_MOD_TYPE_DXE_SAL_DRIVER+DSCProjectConstants.OR_SEPARATOR+
										INF_MOD_TYPE_DXE_SMM_DRIVER+DSCProjectConstants.OR_SEPARATOR+
										INF_MOD_TYPE_PEI_CORE+DSCProjectConstants.OR_SEPARATOR+
										INF_MOD_TYPE_PEIM+DSCProjectConstants.OR_SEPARATOR+
										INF_MOD_TYPE_SEC+DSCProjectConstants.OR_SEPARATOR+
										INF_MOD_TYPE_UEFI_APPLICATION+DSCProjectConstants.OR_SEPARATOR+
										INF_MOD_TYPE_UEFI_DRIVER;
	
	/**
	 * Joins two module type names into "DXE_DRIVER|DXE_SMM_DRIVER", using the same "|" separator
	 * as INF_APTIOV_MOD_TYPE_LIBRARY.
	 */
	public static final String INF_APTIOV_MOD_TYPE_DXESMM_DRIVER 	= 
										INF_MOD_TYPE_DXE_DRIVER + DSCProjectConstants.OR_SEPARATOR+
										INF_MOD_TYPE_DXE_SMM_DRIVER;
	
	/**
	 * Joins two module type names into "DXE_DRIVER|PEIM"; it shares DXE_DRIVER with
	 * INF_APTIOV_MOD_TYPE_DXESMM_DRIVER, so a single type name can be found in more than one of
	 * these combined strings.
	 */
	public static final String INF_APTIOV_MOD_TYPE_COMBINED 	= 
										INF_MOD_TYPE_DXE_DRIVER + DSCProjectConstants.OR_SEPARATOR+
										INF_MOD_TYPE_PEIM;
	
	
	
	/**
	 * Binary Types
	 */
	public static final String INF_BINARY_FILE_TYPE_GUID				= "GUID";
	public static final String INF_BINARY_FILE_TYPE_SEC_GUID			= "SEC_GUID";
	public static final String INF_BINARY_FILE_TYPE_ACPI				= "ACPI";
	public static final String INF_BINARY_FILE_TYPE_ASL				= "ASL";
	public static final String INF_BINARY_FILE_TYPE_UEFI_APP			= "UEFI_APP";
	public static final String INF_BINARY_FILE_TYPE_LIB				= "LIB";
	public static final String INF_BINARY_FILE_TYPE_PE32				= "PE32";
	public static final String INF_BINARY_FILE_TYPE_SEC_PE32			= "SEC_PE32";
	public static final String INF_BINARY_FILE_TYPE_PIC				= "PIC";
	public static final String INF_BINARY_FILE_TYPE_SEC_PIC			= "SEC_PIC";
	public static final String INF_BINARY_FILE_TYPE_PEI_DEPEX			= "PEI_DEPEX";
	public static final String INF_BINARY_FILE_TYPE_SEC_PEI_DEPEX	= "SEC_PEI_DEPEX";
	public static final String INF_BINARY_FILE_TYPE_DXE_DEPEX			= "DXE_DEPEX";
	public static final String INF_BINARY_FILE_TYPE_SMM_DEPEX			= "SMM_DEPEX";
	public static final String INF_BINARY_FILE_TYPE_SEC_DXE_DEPEX		= "SEC_DXE_DEPEX";
	public static final String INF_BINARY_FILE_TYPE_TE				= "TE";
	public static final String INF_BINARY_FILE_TYPE_SEC_TE			= "SEC_TE";
	public static final String INF_BINARY_FILE_TYPE_UNI_VER			= "UNI_VER";
	public static final String INF_BINARY_FILE_TYPE_VER				= "VER";
	public static final String INF_BINARY_FILE_TYPE_SEC_VER			= "SEC_VER";
	public static final String INF_BINARY_FILE_TYPE_UNI_UI			= "UNI_UI";
	public static final String INF_BINARY_FILE_TYPE_UI				= "UI";
	public static final String INF_BINARY_FILE_TYPE_SEC_UI			= "SEC_UI";
	public static final String INF_BINARY_FILE_TYPE_BIN	 			= "BIN";
	public static final String INF_BINARY_FILE_TYPE_SEC_BIN			= "SEC_BIN";
	public static final String INF_BINARY_FILE_TYPE_RAW				= "RAW";
	public static final String INF_BINARY_FILE_TYPE_COMPAT16			= "COMPAT16";
	public static final String INF_BINARY_FILE_TYPE_SEC_COMPAT16		= "SEC_COMPAT16";
	public static final String INF_BINARY_FILE_TYPE_FV				= "FV";
	
	/**
	 * Architecture Types
	 */
	public static final String ARCH_TYPE_COMMON = "common";
	public static final String ARCH_TYPE_IA32 = "IA32";
	public static final String ARCH_TYPE_X64 = "X64";
	public static final String ARCH_TYPE_IPF = "IPF";
	public static final String ARCH_TYPE_ARM = "ARM";
	public static final String ARCH_TYPE_AARCH64 = "AARCH64";
	public static final String ARCH_TYPE_EBC = "EBC";
	public static final String ARCH_TYPE_OTHERS = "Others";
	
	/**
	 * Component Types
	 */
	public static final String INF_COMP_TYPE_LIBRARY = "LIBRARY";
	public static final String INF_COMP_TYPE_PE32_PEIM = "PE32_PEIM";
	public static final String INF_COMP_TYPE_BS_DRIVER = "BS_DRIVER";
	public static final String INF_COMP_TYPE_RT_DRIVER = "RT_DRIVER";
	public static final String INF_COMP_TYPE_AcpiTable = "AcpiTable";
	public static final String INF_COMP_TYPE_Microcode = "Microcode";
	
	/**
	 * Integer module type codes rise in steps of ten from 10 to 130, in the same order as the
	 * INF_MOD_TYPE_ strings above, so BASE is 10 and SMM_CORE is 130.
	 */
	public static final int MOD_TYPE_BASE					= 10;
	public static final int MOD_TYPE_SEC 					= 20;
	public static final int MOD_TYPE_PEI_CORE			= 30;
	public static final int MOD_TYPE_PEIM	 				= 40;
	public static final int MOD_TYPE_DXE_CORE			= 50;
	public static final int MOD_TYPE_DXE_DRIVER			= 60;
	public static final int MOD_TYPE_DXE_RUNTIME_DRIVER			= 70;
	public static final int MOD_TYPE_DXE_SAL_DRIVER		= 80;
	public static final int MOD_TYPE_DXE_SMM_DRIVER		= 90;
	public static final int MOD_TYPE_UEFI_DRIVER					= 100;
	public static final int MOD_TYPE_UEFI_APPLICATION			= 110;
	public static final int MOD_TYPE_USER_DEFINED				= 120;
	public static final int MOD_TYPE_SMM_CORE					= 130;
	/**
	 * The combined module type codes sit apart in 310 to 340 so they cannot collide with the plain
	 * module codes of 10 to 130 or the component codes of 210 to 270; APTIOV_MOD_TYPE_OTHERS has
	 * no string form in this class.
	 */
	public static final int APTIOV_MOD_TYPE_LIBRARY 			= 310;
	public static final int APTIOV_MOD_TYPE_DXESMM_DRIVER = 320;
	public static final int APTIOV_MOD_TYPE_COMBINED 			= 330;
	public static final int APTIOV_MOD_TYPE_OTHERS				= 340;
	
	/**
	 * Component type codes run from 210 to 270 in the order of the INF_COMP_TYPE_ strings, with
	 * COMP_TYPE_OTHERS as an extra code that has no matching string.
	 */
	public static final int COMP_TYPE_LIBRARY = 210;
	public static final int COMP_TYPE_PE32_PEIM = 220;
	public static final int COMP_TYPE_BS_DRIVER = 230;
	public static final int COMP_TYPE_RT_DRIVER = 240;
	public static final int COMP_TYPE_AcpiTable = 250;
	public static final int COMP_TYPE_Microcode = 260;
	public static final int COMP_TYPE_OTHERS = 270;
	
	
	/**
	 * Properties in DSC defines section
	 * 
	 */
	public static final String DSC_PROP_DSC_SPECIFICATION = "DSC_SPECIFICATION";
	public static final String DSC_PROP_PLATFORM_GUID = "PLATFORM_GUID";
	public static final String DSC_PROP_PLATFORM_VERSION = "PLATFORM_VERSION";
	public static final String DSC_PROP_PLATFORM_NAME = "PLATFORM_NAME";
	public static final String DSC_PROP_SKUID_IDENTIFIER = "SKUID_IDENTIFIER";
	public static final String DSC_PROP_SUPPORTED_ARCHITECTURES = "SUPPORTED_ARCHITECTURES";
	public static final String DSC_PROP_BUILD_TARGETS = "BUILD_TARGETS";
	public static final String DSC_PROP_OUTPUT_DIRECTORY = "OUTPUT_DIRECTORY";
	public static final String DSC_PROP_FLASH_DEFINITION = "FLASH_DEFINITION";
	public static final String DSC_PROP_BUILD_NUMBER = "BUILD_NUMBER";
	/**
	 * Two of the defines keys, BsBaseAddress and RtBaseAddress, are spelled in mixed case, unlike
	 * the upper-case keys around them, so case-sensitive lookups must use exactly this spelling.
	 */
	public static final String DSC_PROP_BSBASEADDRESS = "BsBaseAddress";
	public static final String DSC_PROP_RTBASEADDRESS = 	"RtBaseAddress";
	public static final String DSC_PROP_BUILD_TYPE = "BUILD_TYPE";
	public static final String DSC_PROP_TIME_STAMP_FILE = "TIME_STAMP_FILE";
	public static final String DSC_PROP_DEFINE = "DEFINE";
	public static final String DSC_PROP_EDK_GLOBAL = "EDK_GLOBAL";
	public static final String TEMP_BUILD_FILE_NAME = "DSCBuildTemp";
	
	public static final String DSC_PROP_FIX_TOP_MEM_ADDRESS = "FIX_LOAD_TOP_MEMORY_ADDRESS";

	/**
	 * Separators
	 */
	public static final String OR_SEPARATOR = "|";
	/**
	 * Both "|" and "." are regular expression metacharacters, so passing either straight to
	 * String.split would not split on the literal character; it has to be quoted first, e.g. with
	 * Pattern.quote.
	 */
	public static final String DOT_SEPARATOR = ".";
	/* Tag start */
	public static final String TAG_START = "<";
	/* Tag end */
	public static final String TAG_END = ">";
	/**
	 * File.separator is not a compile-time constant, so these paths are fixed when the class is
	 * initialized and follow the running platform, e.g. "Conf/build_rule.txt" on Linux and
	 * "Conf\build_rule.txt" on Windows.
	 */
	public static final String BUILD_RULE_LOCATION = "Conf"+File.separator+"build_rule.txt";
	/**
	 * Each template path mirrors one Conf location with a BaseTools prefix and a .template
	 * extension, e.g. build_rule.txt pairs with BaseTools/Conf/build_rule.template; target.txt and
	 * tools_def.txt follow the same pattern.
	 */
	public static final String BUILD_RULE_TEMPLATE = "BaseTools"+File.separator+"Conf"+File.separator+"build_rule.template";
	public static final String TARGET_TXT_LOCATION = "Conf"+File.separator+"target.txt";
	public static final String TARGET_TXT_TEMPLATE = "BaseTools"+File.separator+"Conf"+File.separator+"target.template";
	public static final String TOOLSDEF_TXT_LOCATION = "Conf"+File.separator+"tools_def.txt";
	public static final String TOOLSDEF_TXT_TEMPLATE = "BaseTools"+File.separator+"Conf"+File.separator+"tools_def.template";
	
	/**
	 * The brace strings are single characters, one opening and one closing.
	 */
	public static final String OPEN_CURLY_BRACE = "{";
	public static final String CLOSE_CURLY_BRACE = "}";
	
	
}
