package com.fennolio.veb.core;

/**
 * This class contains constants of VeB component.
 */
public class VeBComponentConstants {
	
	
	/**
	 * CATEGORY_CORE
	 */
	public static final String CATEGORY_CORE = "eCore";
	
	/**
	 * CATEGORY_SIO
	 */
	public static final String CATEGORY_SIO = "IO";
	
	/**
	 * CATEGORY_FLASH
	 */
	public static final String CATEGORY_FLASH = "FLASH";
	
	/**
	 * CATEGORY_CPU
	 */
	public static final String CATEGORY_CPU = "CPU";
	
	/**
	 * CATEGORY_CSP
	 */
	public static final String CATEGORY_CSP = "eChipset";
	
	/**
	 * CATEGORY_eM
	 */
	public static final String CATEGORY_eM = "eModule";
	
	/**
	 * CATEGORY_eMP
	 */
	public static final String CATEGORY_eMP = "ModulePart";
	
	/**
	 * CATEGORY_BSP
	 */
	public static final String CATEGORY_BSP = "eBoard";
	
	
	/**
	 * CATEGORY_DFLT_CUSTOM
	 */
	public static final String CATEGORY_DFLT_CUSTOM = "Flavor";
	
	
	/**
	 * CATEGORY_UNDEFINED
	 */
	public static final String CATEGORY_UNDEFINED = "_undefined";
	
	
	/**
	 * LEVEL_CORE
	 */
	public static final int LEVEL_CORE			= 10;
	
	/**
	 * LEVEL_SIO
	 */
	public static final int LEVEL_SIO			= 20;
	
	/**
	 * LEVEL_FLASH
	 */
	public static final int LEVEL_FLASH			= 24;
	
	/**
	 * LEVEL_CPU
	 */
	public static final int LEVEL_CPU			= 26;
	
	/**
	 * LEVEL_CSP
	 */
	public static final int LEVEL_CSP			= 28;
	
	/**
	 * LEVEL_eMODULE
	 */
	public static final int LEVEL_eMODULE		= 30;
	
	/**
	 * LEVEL_MODULEPART
	 */
	public static final int LEVEL_MODULEPART	= 40;
	
	/**
	 * LEVEL_BSP
	 */
	public static final int LEVEL_BSP			= 50;
	
	
	/**
	 * LEVEL_FLAVOR
	 */
	public static final int LEVEL_FLAVOR		= 60;
	
	
	/**
	 * LEVEL_BOARDFLAVOR
	 */
	public static final int LEVEL_BOARDFLAVOR	= 0x7fffff;
	
	
	/**
	 * LEVEL_UNDEFINED
	 */
	public static final int LEVEL_UNDEFINED		= 1000;
	
	
	/**
	 * COMPONENT_START
	 */
	public static final String COMPONENT_START = "<component>";
	
	/**
	 * COMPONENT_END
	 */
	public static final String COMPONENT_END = "<endComponent>";
	
	/**
	 * COMPONENT_FILES_SECTION
	 */
	public static final String COMPONENT_FILES_SECTION = "[files]";
	
	/**
	 * COMPONENT_PARTS_SECTION
	 */
	public static final String COMPONENT_PARTS_SECTION = "[parts]";
	
	/**
	 * COMPONENT_PROPERTY_SECTION
	 */
	public static final String COMPONENT_PROPERTY_SECTION = "[properties]";
	
	/**
	 * COMPONENT_DEPENDS_SECTION
	 */
	public static final String COMPONENT_DEPENDS_SECTION = "[dependson]";
	
	/**
	 * COMPONENT_INF_SECTION
	 */
	public static final String COMPONENT_INF_SECTION = "[INF]";
	
	/**
	 * COMPONENT_DEPENDENCY
	 */
	public static final String COMPONENT_DEPENDENCY = "[dependency]";
	
	/**
	 * COMPONENT_DEPENDENCY_OPTIONAL
	 */
	public static final String COMPONENT_DEPENDENCY_OPTIONAL = "[dependency.optional]";
	
	/**
	 * COMPONENT_DEPENDENCY_INCOMPATIBLE
	 */
	public static final String COMPONENT_DEPENDENCY_INCOMPATIBLE = "[dependency.incompatible]";
	
	/**
	 * COMPONENT_BUILD_EXTN_SECTION
	 */
	public static final String COMPONENT_BUILD_EXTN_SECTION = "[BUILD_EXTENSIONS]";
	
	/**
	 * COMPONENT_LIBCLASS_SECTION
	 */
	public static final String COMPONENT_LIBCLASS_SECTION = "<LibraryClasses>";
	
	/**
	 * COMPONENT_BUILD_OPN_SECTION
	 */
	public static final String COMPONENT_BUILD_OPN_SECTION = "<BuildOptions>";
	
	
	/**
	 * CATEGORY_PROPERTY
	 */
	public static final String CATEGORY_PROPERTY = "category";
	
	/**
	 * NAME_PROPERTY
	 */
	public static final String NAME_PROPERTY = "name";
	
	/**
	 * LOCALROOT_PROPERTY
	 */
	public static final String LOCALROOT_PROPERTY = "LocalRoot";
	
	/**
	 * RANK_PROPERTY
	 */
	public static final String RANK_PROPERTY = "Rank";
	
	/**
	 * REFNAME_PROPERTY
	 */
	public static final String REFNAME_PROPERTY = "RefName";
	/**
	 * To identify a component is private
	 */
	public static final String PRIVATE = "private";
	/**
	 * ORPHAN
	 */
	public static final String ORPHAN = "Orphan";	
}
