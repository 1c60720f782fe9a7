/*
 * Holds one PcdMapping object read from an SDL file and converts its attributes between text and
 * stored fields. initObjValues sends each attribute name, matched without regard to case, to a
 * setter, and getObjValues reads the values back as strings. BaseToken is asked first in both
 * directions. The PCD type is split across two bit fields: pcdFlag holds the base kind, and the
 * inherited flag receives a Hii, Vpd or Default bit; getTypeAsString joins them back into one
 * name. validatePcd and checkInfOverride walk the repository's Pcd and InfComponent lists, so
 * initialize must be called before either one. equals and isDifferent compare the fields one by
 * one, mostly without regard to case.
 */
package com.fennolio.aptio.tools.amisdl.objects;

import com.fennolio.aptio.tools.amisdl.core.AptioRepository;
import com.fennolio.aptio.tools.amisdl.core.AttributeDifference;
import com.fennolio.aptio.tools.amisdl.core.SDLLogger;
import com.fennolio.aptio.tools.amisdl.core.SDLObjCommands;
import com.fennolio.aptio.tools.amisdl.core.SDLParseException;
import com.fennolio.aptio.tools.amisdl.core.SDLProcessException;
import com.fennolio.aptio.tools.amisdl.util.SDLUtil;

import java.util.List;

/**
 * Pcd is class which is representation of the PcdMapping object in the SDL file.
 */
public class Pcd extends BaseToken {
	
	/**
	 * Stays null until a GuidSpace attribute is parsed; equals and isDifferent treat null as
	 * different from any string, including "".
	 */
	String guidSpace;
	/**
	 * These string fields start as "" rather than null, so validatePcd can call
	 * getOverride().isEmpty() and getVariableName().isEmpty() without a null check.
	 */
	String value="";
	String defaultValue="";
	String override="";
	String section="";
	/**
	 * Holds exactly one pcd_* bit once setPcdFlag succeeds; 0 means no PcdType was parsed, and
	 * getTypeAsString then returns "".
	 */
	int pcdFlag=0;
	/**
	 * Holds one data_type_* bit once setDataType succeeds; 0 means no DataType was parsed, and
	 * getDataTypeAsString then returns "".
	 */
	int dataType=0;
	INFComponent infComponent;
	String variableName="";
	/**
	 * Has no initial value and stays null until VarGuid is parsed, which is why validatePcd checks
	 * it for null before calling isEmpty.
	 */
	String variableGuid;
	/**
	 * Offset and length are parsed by SDLUtil.getNumFromString; 0 is both the starting value and
	 * what validatePcd treats as not specified.
	 */
	int Offset=0;
	int length=0;

	/**
	 * Null until initialize is called; validatePcd, checkInfOverride and checkOverride all
	 * dereference it.
	 */
	private AptioRepository aptioRepository;
	
	public static final String PCD="PcdMapping";
	public static final String GUID="GuidSpace";
	
	public static final String PCD_TYPE="PcdType";
	public static final String DATA_TYPE="DataType";
	public static final String PCD_SKU_ID="SkuId";
	public static final String VALUE="Value";
	public static final String LENGTH="Length";
	public static final String VAR_NAME="VarName";
	public static final String VAR_GUID="VarGuid";
	public static final String OFFSET="Offset";
	public static final String DEFAULT="Default";
	public static final String SECTION="Section";	
	
	
	//PcdType Attribute of a PCD Mapping Object
	public static final String PCD_TYPE_FEAUTRE="PcdsFeatureFlag";
	/**
	 * The dynamic names are prefixes, completed by a suffix from the simple values below; for
	 * example PCD_TYPE_DYNAMIC plus PCD_TYPE_HII gives "PcdsDynamicHii".
	 */
	public static final String PCD_TYPE_FIXED="PcdsFixedAtBuild";
	public static final String PCD_TYPE_PATCHABLE="PcdsPatchableInModule";
	public static final String PCD_TYPE_DYNAMIC="PcdsDynamic";
	public static final String PCD_TYPE_DYNAMICEX="PcdsDynamicEx";
	
	/**
	 * Distinct single bits stored in pcdFlag; the isPcdType checks test them with a mask.
	 */
	private static final int pcd_Feature = 1;
	private static final int pcd_Fixed = 2;
	private static final int pcd_Patchable = 4;
	private static final int pcd_Dynamic = 8;
	private static final int pcd_DynamicEx = 16;
	
	//PCD Type - Simple values	
	public static final String PCD_TYPE_HII="Hii";
	public static final String PCD_TYPE_VPD="Vpd";
	public static final String PCD_TYPE_DEFAULT="Default";

	/**
	 * These bits are ORed into the inherited flag field, not pcdFlag, and sit beside the 0x800
	 * (TargetDSC), 0x1000 (TargetFDF) and 128 (disabled) bits used elsewhere in this class.
	 */
	private static final int pcd_Hii = 1;
	private static final int pcd_Vpd = 2;
	private static final int pcd_Default = 4;
	
	
	//DataType Attribute of a PCD Mapping Object
	public static final String DATA_TYPE_BOOLEAN="Boolean";
	public static final String DATA_TYPE_SIZE_8="Uint8";
	public static final String DATA_TYPE_SIZE_16="Uint16";
	public static final String DATA_TYPE_SIZE_32="Uint32";
	public static final String DATA_TYPE_SIZE_64="Uint64";
	public static final String DATA_TYPE_BUFFER="Pointer";
		
	public static final String VOID_POINTER = "VOID*";
	
	/**
	 * Distinct single bits stored in dataType, mirroring the DATA_TYPE_* strings in the same
	 * order.
	 */
	private static final int data_type_boolean = 1;
	private static final int data_type_Size_8 = 2;
	private static final int data_type_Size_16 = 4;
	private static final int data_type_Size_32 = 8;
	private static final int data_type_Size_64 = 16;
	private static final int data_type_pointer = 32;
	
	
	/**
	 * Static, so every Pcd instance shares these entries and their found state; the boolean
	 * argument is true only for Name, GuidSpace, PcdType and Value.
	 */
	private static SDLObjCommands[] PCD_OBJECTS = {		
		new SDLObjCommands("Name", true),
		new SDLObjCommands(GUID, true),
		new SDLObjCommands(PCD_TYPE, true),
		new SDLObjCommands(DATA_TYPE, false),
		new SDLObjCommands(VALUE, true),
		new SDLObjCommands("Arch", false),
		new SDLObjCommands(PCD_SKU_ID, false),
		new SDLObjCommands(VAR_NAME, false),
		new SDLObjCommands(VAR_GUID, false),
		new SDLObjCommands(OFFSET, false),
		new SDLObjCommands(LENGTH, false),
		new SDLObjCommands(DEFAULT, false),
		new SDLObjCommands(SECTION, false),
		new SDLObjCommands("Override", false),
		new SDLObjCommands("TargetDSC", false),
		new SDLObjCommands("TargetFDF", false),
		new SDLObjCommands("Flag", false),
		new SDLObjCommands("Token", false),
		new SDLObjCommands("Help", false),
		new SDLObjCommands("Disable", false),
		new SDLObjCommands("Lock", false)
	};
	
	/**
	 * Returns true when the attribute was consumed, either by BaseToken or by one of the branches
	 * here.
	 */
	@Override
	public boolean initObjValues(String sdlObject, String objectType) {
		
		// BaseToken gets the first chance, so an attribute it handles never reaches the branches
		// below.
		if(super.initObjValues(sdlObject, objectType))
			return true;

		if (sdlObject.equalsIgnoreCase("Name")) {
			this.setName(SDLUtil.stripQuotes(objectType));
		} else if (sdlObject.equalsIgnoreCase(GUID)) {
			this.setGuidSpace(SDLUtil.stripQuotes(objectType));
		} else if (sdlObject.equalsIgnoreCase(PCD_TYPE)) {
			// setPcdFlag throws SDLParseException for a name outside the nine known types, so one
			// bad PcdType stops parsing of this object.
			this.setPcdFlag(SDLUtil.stripQuotes(objectType));
		} else if (sdlObject.equalsIgnoreCase(DATA_TYPE)) {
			// setDataType likewise throws SDLParseException for an unknown data type name.
			this.setDataType(SDLUtil.stripQuotes(objectType));
		} else if (sdlObject.equalsIgnoreCase(VALUE)) {
			this.setValue(SDLUtil.stripQuotes(objectType));
		} else if (sdlObject.equalsIgnoreCase(VAR_NAME)) {
			this.setVariableName(SDLUtil.stripQuotes(objectType));
		} else if (sdlObject.equalsIgnoreCase(VAR_GUID)) {
			this.setVariableGuid(SDLUtil.stripQuotes(objectType));
		} else if (sdlObject.equalsIgnoreCase(OFFSET)) {
			this.setOffset(SDLUtil.stripQuotes(objectType));
		} else if (sdlObject.equalsIgnoreCase(LENGTH)) {
			this.setLength(SDLUtil.stripQuotes(objectType));
		} else if (sdlObject.equalsIgnoreCase(DEFAULT)) {
			this.setDefaultValue(SDLUtil.stripQuotes(objectType));
		} else if (sdlObject.equalsIgnoreCase(SECTION)) {
			this.setSection(SDLUtil.stripQuotes(objectType));
		} else if (sdlObject.equalsIgnoreCase("Override")) {
			this.setOverride(SDLUtil.stripQuotes(objectType));
		} else if (sdlObject.equalsIgnoreCase(PCD_SKU_ID)) {
			// SkuId is kept in the inherited Supported_Types field; isDifferent reports changes to
			// that field under the name "ModuleTypes".
			this.setSupported_Types(SDLUtil.stripQuotes(objectType));			
		} else if (sdlObject.equalsIgnoreCase("TargetDSC")) {
			// TargetDSC and TargetFDF are stored as the 0x800 and 0x1000 bits of the inherited
			// flag through setFlagOption, not as fields of their own.
			this.setFlagOption(SDLUtil.stripQuotes(objectType),0x800);
		} else if (sdlObject.equalsIgnoreCase("TargetFDF")) {
			this.setFlagOption(SDLUtil.stripQuotes(objectType),0x1000);
		} else {
			// An attribute that neither BaseToken nor this chain recognises returns false to the
			// caller.
			return false;
		}
		return true;		
	}
	
	@Override
	public String getObjValues(String attribute) {
		
		// Assumes BaseToken returns a non-null string; a non-empty result from it takes precedence
		// over the fields below.
		String value = super.getObjValues(attribute);
		if(!value.isEmpty())
			return value;

		// An attribute that nothing matches returns the empty string from super. GuidSpace and
		// VarGuid can come back null when they were never set.
		if (attribute.equalsIgnoreCase("Name"))
			value = this.getName();
		else if (attribute.equalsIgnoreCase(GUID))
			value = this.getGuid();
		else if (attribute.equalsIgnoreCase(PCD_TYPE))
			value = this.getTypeAsString();
		else if (attribute.equalsIgnoreCase(DATA_TYPE))
			value = this.getDataTypeAsString();
		else if (attribute.equalsIgnoreCase(VALUE))
			value = this.getValue();
		else if (attribute.equalsIgnoreCase(VAR_NAME))
			value = this.getVariableName();
		else if (attribute.equalsIgnoreCase(VAR_GUID))
			value = this.getVariableGuid();
		else if (attribute.equalsIgnoreCase(OFFSET))
			value = String.valueOf(this.getOffset());
		else if (attribute.equalsIgnoreCase(LENGTH))
			value = String.valueOf(this.getLength());
		else if (attribute.equalsIgnoreCase(DEFAULT))
			value = this.getDefaultValue();
		else if (attribute.equalsIgnoreCase(SECTION))
			value = this.getSection();
		else if (attribute.equalsIgnoreCase("Override"))
			value = this.getOverride();
		else if (attribute.equalsIgnoreCase(PCD_SKU_ID))
			value = this.getSupported_Types();
		else if (attribute.equalsIgnoreCase("TargetDSC"))
			value = this.getEnable(getFlag() & 0x800);
		else if (attribute.equalsIgnoreCase("TargetFDF"))
			value = this.getEnable(getFlag() & 0x1000);
		// TargetDSC and TargetFDF are rebuilt from the masked flag bits through getEnable, the
		// reverse of setFlagOption in initObjValues.
		return value;		
	}
	
	@Override
	public SDLObjCommands[] getSDLGroupObjects() {
		return PCD_OBJECTS;
	}

	/**
	 * Clears found on the shared static array, which affects every Pcd instance, not only this
	 * one.
	 */
	@Override
	public void resetSDLGroupObjects() {
		for(int i=0;i<PCD_OBJECTS.length;i++)
			PCD_OBJECTS[i].found = false;
	}
	
	/**
	 * Get the Guid space of this Pcd 
	 * @return Guid from a PcdMapping Object
	 */
	public String getGuid() {
		return guidSpace;
	}
	/**
	 * Set the Guid space of this Pcd 
	 * @param guidSpace 
	 */
	public void setGuidSpace(String guidSpace) {
		this.guidSpace = guidSpace;
	}
	
	/**
	 * Get the Length of from a PcdMapping Object
	 * @return the Length
	 */
	public int getLength() {
		return this.length ;
	}

	/**
	 * Set the Length of this PcdMapping Object
	 * @param length the length value.
	 */
	public void setLength(String length) {
		// Text that SDLUtil.getNumFromString converts to 0 reads the same as no Length, which
		// validatePcd rejects for Pointer and DynamicEx Hii PCDs.
		this.length = SDLUtil.getNumFromString(length);
	}

	/**
	 * Get the offset of this PcdMapping Object
	 * @return the position
	 */
	public int getOffset() {
		return this.Offset;
	}

	/**
	 * Set the offset for this PcdMapping Object
	 * @param offset the offset, it could be decimal or hex.
	 */
	public void setOffset(String offset) {
		this.Offset = SDLUtil.getNumFromString(offset);
	}
	
	/**
	 * Set Flag of PcdMapping Object
	 * @param pcdFlag
	 */
	public void setPcdFlag(String pcdFlag) {
		
		// Each comparison is equality without regard to case. The dynamic branches set pcdFlag and
		// OR a subtype bit into flag without clearing earlier subtype bits, so parsing
		// "PcdsDynamicHii" and then "PcdsDynamicVpd" leaves both Hii and Vpd set; clearPcdFlag is
		// how a subtype bit is removed.
		if(pcdFlag.compareToIgnoreCase(PCD_TYPE_FEAUTRE)==0)
			this.pcdFlag = pcd_Feature;
		else if(pcdFlag.compareToIgnoreCase(PCD_TYPE_FIXED)==0)
			this.pcdFlag = pcd_Fixed;
		else if(pcdFlag.compareToIgnoreCase(PCD_TYPE_PATCHABLE)==0)
			this.pcdFlag = pcd_Patchable;
		else if(pcdFlag.compareToIgnoreCase(String.format("%s%s",PCD_TYPE_DYNAMIC,PCD_TYPE_HII))==0) {
			this.pcdFlag = pcd_Dynamic;
			this.flag |= pcd_Hii;
		} else if(pcdFlag.compareToIgnoreCase(String.format("%s%s",PCD_TYPE_DYNAMIC,PCD_TYPE_VPD))==0) {
			this.pcdFlag = pcd_Dynamic;
			this.flag |= pcd_Vpd;
		} else if(pcdFlag.compareToIgnoreCase(String.format("%s%s",PCD_TYPE_DYNAMIC,PCD_TYPE_DEFAULT))==0) {
			this.pcdFlag = pcd_Dynamic;
			this.flag |= pcd_Default;
		} else if(pcdFlag.compareToIgnoreCase(String.format("%s%s",PCD_TYPE_DYNAMICEX,PCD_TYPE_HII))==0 ) {
			this.pcdFlag = pcd_DynamicEx;
			this.flag |= pcd_Hii;
		} else if(pcdFlag.compareToIgnoreCase(String.format("%s%s",PCD_TYPE_DYNAMICEX,PCD_TYPE_VPD))==0) {
			this.pcdFlag = pcd_DynamicEx;
			this.flag |= pcd_Vpd;
		} else if(pcdFlag.compareToIgnoreCase(String.format("%s%s",PCD_TYPE_DYNAMICEX,PCD_TYPE_DEFAULT))==0) {
			this.pcdFlag = pcd_DynamicEx;
			this.flag |= pcd_Default;
		} else 		
			throw new SDLParseException("Unknown PCD Type");
	}	
	/**
	 * Clears only the subtype bit in flag and leaves pcdFlag as it is. The Dynamic and DynamicEx
	 * forms of a subtype clear the same bit, and a string matching none of the six dynamic names,
	 * such as "PcdsFixedAtBuild", changes nothing.
	 */
	public void clearPcdFlag(String pcdFlag) {
		if(pcdFlag.compareToIgnoreCase(String.format("%s%s",PCD_TYPE_DYNAMIC,PCD_TYPE_HII))==0) {
			this.flag &= ~pcd_Hii;
		} else if(pcdFlag.compareToIgnoreCase(String.format("%s%s",PCD_TYPE_DYNAMIC,PCD_TYPE_VPD))==0) {
			this.flag &= ~pcd_Vpd;
		} else if(pcdFlag.compareToIgnoreCase(String.format("%s%s",PCD_TYPE_DYNAMIC,PCD_TYPE_DEFAULT))==0) {
			this.flag &= ~pcd_Default;
		} else if(pcdFlag.compareToIgnoreCase(String.format("%s%s",PCD_TYPE_DYNAMICEX,PCD_TYPE_HII))==0 ) {
			this.flag &= ~pcd_Hii;
		} else if(pcdFlag.compareToIgnoreCase(String.format("%s%s",PCD_TYPE_DYNAMICEX,PCD_TYPE_VPD))==0) {
			this.flag &= ~pcd_Vpd;
		} else if(pcdFlag.compareToIgnoreCase(String.format("%s%s",PCD_TYPE_DYNAMICEX,PCD_TYPE_DEFAULT))==0) {
			this.flag &= ~pcd_Default;
		}	
	}
	
	/**
	 * Get the Value of this Pcd 
	 * @return Value from a PcdMapping Object
	 */
	public String getValue() {
		return value;
	}
	
	/**
	 * Set the Value of this Pcd 
	 * @param value
	 */
	public void setValue(String value) {
		this.value = value;
	}
	
	/**
	 * Get the Guid of the variable of a Hii Pcd 
	 * @return getVariableGuid from a PcdMapping Object
	 */
	public String getVariableGuid() {
		return variableGuid;
	}
	
	/**
	 * Set the Guid of the variable of a Hii Pcd 
	 * @param variableGuid 
	 */
	public void setVariableGuid(String variableGuid) {
		this.variableGuid = variableGuid;
	}
	
	/**
	 * Get the Variable Name of this Pcd 
	 * @return variableName from a PcdMapping Object
	 */
	public String getVariableName() {
		return variableName;
	}
	
	/**
	 * Set the Variable Name 
	 * @param variableName 
	 */
	public void setVariableName(String variableName) {
		this.variableName =variableName;
	}
	
	/**
	 * Get the Override of this Pcd 
	 * @return override 
	 */
	public String getOverride() {
	
		return override;
	}
	
	/**
	 * Set the Override for this Pcd 
	 * @param override
	 */
	public void setOverride(String override) {
		this.override =override;
	}
	
	/**
	 * Check if the Pcd is FEATURE
	 * @return true if the Pcd is FEATURE
	 */
	public boolean isPcdTypeFeature() {
		// Because pcdFlag holds a single bit, at most one of the five base-type checks is true for
		// a parsed object.
		if((this.pcdFlag & pcd_Feature) == pcd_Feature)
			return true;
		
		return false;		
	}
	
	/**
	 * Check if the Pcd is FIXED-AT-BUILD
	 * @return FIXED Type
	 */
	public boolean isPcdTypeFixed() {
		if((this.pcdFlag & pcd_Fixed) == pcd_Fixed)
			return true;
		
		return false;
	}
	
	/**
	 * Check if the Pcd is PATCHABLE_IN_MODULE
	 * @return PATCHABLE_IN_MODULE
	 */
	public boolean isPcdTypePatchable() {
		if((this.pcdFlag & pcd_Patchable) == pcd_Patchable)
			return true;
		
		return false;
	}
	
	/**
	 * Check if the Pcd is DynamicPcd
	 * @return DynamicPcd
	 */
	public boolean isPcdTypeDynamic() {	
		if((this.pcdFlag & pcd_Dynamic) == pcd_Dynamic)			
			return true;
		
		return false;
	}
	
	/**
	 * Check if the Pcd is DynamicExPcd
	 * @return DynamicExPcd
	 */
	public boolean isPcdTypeDynamicEx() {		
		if((this.pcdFlag & pcd_DynamicEx)  ==  pcd_DynamicEx )			
			return true;		
		
		return false;
	}
	
	/**
	 * Check if the Pcd is DynamicHiiPcd
	 * @return DynamicPcdHii
	 */
	public boolean isPcdTypeDynamicHii() {		
		// The dynamic subtype checks need both the pcdFlag base bit and the subtype bit in flag,
		// so a Hii bit on a DynamicEx PCD does not count here.
		if( ((this.pcdFlag & pcd_Dynamic) == pcd_Dynamic) && ((this.flag & pcd_Hii) == pcd_Hii))			
			return true;		
		
		return false;
	}
	
	/**
	 * Check if the Pcd is DynamicDefaultPcd
	 * @return DynamicDefaultPcd
	 */
	public boolean isPcdTypeDynamicDefault() {		
		if( ((this.pcdFlag & pcd_Dynamic) == pcd_Dynamic) && ((this.flag & pcd_Default) == pcd_Default))			
			return true;		
		
		return false;
	}
	
	/**
	 * Check if the Pcd is DynamicVpdPcd
	 * @return DynamicVpdPcd
	 */
	public boolean isPcdTypeDynamicVpd() {		
		if( ((this.pcdFlag & pcd_Dynamic) == pcd_Dynamic) && ((this.flag & pcd_Vpd) == pcd_Vpd))			
			return true;		
		
		return false;
	}

	/**
	 * Check if the Pcd is DynamicEx-Hii PCD
	 * @return DynamicEXHii
	 */
	public boolean isPcdTypeDynamicExHii() {		
		if( ((this.pcdFlag & pcd_DynamicEx) == pcd_DynamicEx) && ((this.flag & pcd_Hii) == pcd_Hii))			
			return true;		
		
		return false;
	}
	
	/**
	 * Check if the Pcd is a DynamicEx-VPD Pcd
	 * @return DynamicExVPD
	 */
	public boolean isPcdTypeDynamicExVpd() {		
		if( ((this.pcdFlag & pcd_DynamicEx) == pcd_DynamicEx) && ((this.flag & pcd_Vpd) == pcd_Vpd))			
			return true;		
		
		return false;
	}
	
	/**
	 * Check if the Pcd is a DefaultDynamicEx Pcd
	 * @return DefaultDynamicEx
	 */
	
	public boolean isPcdTypeDynamicExDefault() {		
		if( ((this.pcdFlag & pcd_DynamicEx) == pcd_DynamicEx) && ((this.flag & pcd_Default) == pcd_Default))			
			return true;		
		
		return false;
	}
	
	/**
	 * Set the DataType of the Pcd 
	 * @param dataType from a PcdMapping Object
	 */
	public void setDataType(String dataType) {
		// Matching is equality without regard to case; an unknown name throws SDLParseException,
		// whose message also says "Unknown PCD Type".
		if(dataType.compareToIgnoreCase(DATA_TYPE_BOOLEAN)==0)
			this.dataType = data_type_boolean;
		else if(dataType.compareToIgnoreCase(DATA_TYPE_SIZE_8)==0)
			this.dataType = data_type_Size_8;
		else if(dataType.compareToIgnoreCase(DATA_TYPE_SIZE_16)==0)
			this.dataType = data_type_Size_16;
		else if(dataType.compareToIgnoreCase(DATA_TYPE_SIZE_32)==0)
			this.dataType = data_type_Size_32;
		else if(dataType.compareToIgnoreCase(DATA_TYPE_SIZE_64)==0)
			this.dataType = data_type_Size_64;
		else if(dataType.compareToIgnoreCase(DATA_TYPE_BUFFER)==0)
			this.dataType = data_type_pointer;	
		else 		
			throw new SDLParseException("Unknown PCD Type");		
	}
	
	/**
	 * Checks the bits in a fixed order and returns "" when dataType is 0; the Boolean branch uses
	 * a literal equal to DATA_TYPE_BOOLEAN.
	 */
	private String getDataTypeAsString() {
		
		String dataTypeValue="";
		if(isDataTypeBoolean()) 
			dataTypeValue="Boolean";
		else if(isDataTypeSize8()) 
			dataTypeValue=DATA_TYPE_SIZE_8;
		else if(isDataTypeSize16()) 
			dataTypeValue=DATA_TYPE_SIZE_16;
		else if(isDataTypeSize32()) 
			dataTypeValue=DATA_TYPE_SIZE_32;
		else if(isDataTypeSize64()) 
			dataTypeValue=DATA_TYPE_SIZE_64;
		else if(isDataTypePointer()) 
			dataTypeValue=DATA_TYPE_BUFFER;
		
		return dataTypeValue;		
	}
	
	/**
	 * Check if the DataType a boolean Pcd
	 * @return boolean value
	 */
	public boolean isDataTypeBoolean() {
		if( ((this.dataType & data_type_boolean) == data_type_boolean))			
			return true;			
		
		return false;
	}
	
	/**
	 * Check if the DataType an 8 bit Pcd
	 * @return boolean value
	 */
	public boolean isDataTypeSize8() {
		if(((this.dataType & data_type_Size_8) == data_type_Size_8))			
			return true;			
		
		return false;
	}
	
	/**
	 * Check if the DataType an 16 bit Pcd
	 * @return boolean value
	 */
	public boolean isDataTypeSize16() {
		if(((this.dataType & data_type_Size_16) == data_type_Size_16))			
			return true;			
		
		return false;
	}
	
	/**
	 * Check if the DataType an 32 bit Pcd
	 * @return boolean value
	 */
	public boolean isDataTypeSize32() {
		if(((this.dataType & data_type_Size_32 ) == data_type_Size_32))			
			return true;			
		
		return false;
	}
	
	/**
	 * Check if the DataType an 64 bit Pcd
	 * @return boolean value
	 */
	public boolean isDataTypeSize64() {
		if(((this.dataType & data_type_Size_64 ) == data_type_Size_64))			
			return true;			
		
		return false;
	}
	
	/**
	 * Check if the DataType a Pointer Pcd
	 * @return boolean value
	 */
	public boolean isDataTypePointer() {
		if(((this.dataType & data_type_pointer )== data_type_pointer ))			
			return true;			
		
		return false;
	}
	
	/**
	 * Verifies the object details of PcdMapping Object and validates. 
	 * @throws SDLProcessException
	 */
	public void validatePcd(){
		// Walks every Pcd in the repository, not only this one, and stops at the first exception.
		// For each object it checks, in order: the disabled skip, Pointer length, DynamicEx Hii
		// fields, then the override.
		for (Pcd pcd : aptioRepository.getPcd()) {	
			
			
			// Flag option 128 marks a disabled object, as the inline comment says; such objects
			// get none of the checks below.
			if(pcd.getFlagOption(128))
				continue; //skip the disabled objects			
			
			// A Pointer PCD whose Length parsed to 0 is rejected, whether Length was absent or
			// given as zero.
			if(pcd.isDataTypePointer()&&(pcd.getLength() == 0)) {
				throw new SDLProcessException("Length attribute is required to be specified for Pcd_Type Pointer" , pcd.getSDLModel().getChild());
			}
			
			// Only DynamicEx Hii PCDs get this check. All failures are collected into one message
			// before throwing; for example, a missing VarName together with Offset 0 gives two
			// lines, separated by the platform line separator.
			if(pcd.isPcdTypeDynamicExHii()) {
				String strError="";
				if(pcd.getVariableName().isEmpty()||pcd.getVariableGuid() == null||pcd.getVariableGuid().isEmpty())
					strError=strError.concat(new StringBuilder("Hii Variable Information is required.").append(System.getProperty("line.separator")).toString());
				if(pcd.getLength()==0)
					strError=strError.concat(new StringBuilder("Length attribute must be specified").append(System.getProperty("line.separator")).toString());
				// An Offset of 0 is reported as missing even when it was written explicitly,
				// because 0 is also the starting value.
				if(pcd.getOffset()==0) 
					strError=strError.concat("Hii Variable Offset Information is required.");
				if(!strError.isEmpty())
					throw new SDLProcessException(strError,pcd.getSDLModel().getChild()); 
			}
			
			String sOverride = pcd.getOverride();
			if(!sOverride.isEmpty()) {
				// The result code chooses the outcome: 12 throws, because the message says the
				// package name is missing; 4 and 8 only log warnings, with the project root joined
				// to the SDL child path and the object's line number; any other code goes straight
				// on to checkOverride.
				int errflag = aptioRepository.validateInfComponent(sOverride);
				
				if(errflag == 12) 
						throw new SDLProcessException(new StringBuilder("Package name is not specified in the override value ").append(sOverride).append(" of PCDMapping object ").append(pcd.getName()).append(".\n").toString(),pcd.getSDLModel().getChild());
				else if(errflag == 4)
					SDLLogger.getInstance(aptioRepository).log(new StringBuilder("Warning: Cannot find the InfComponent object that matches the ").append(sOverride).append(" specified for PCDMapping object ").append(pcd.getName()).append("\n").toString(), new StringBuilder(String.valueOf(aptioRepository.getProjectRoot())).append(pcd.getSDLModel().getChild()).toString(), pcd.getLineNumber());
				else if(errflag == 8)
					SDLLogger.getInstance(aptioRepository).log(new StringBuilder("Warning: Cannot find the Package name that mentioned in ").append(sOverride).append(" specified for PCDMapping object ").append(pcd.getName()).append("\n").toString(), new StringBuilder(String.valueOf(aptioRepository.getProjectRoot())).append(pcd.getSDLModel().getChild()).toString(), pcd.getLineNumber());
				
				//strip the "$(...)" wrapper before validating the component
				if(sOverride.matches("(\\$\\(\\w+\\))")) 
					sOverride = sOverride.substring(2, sOverride.length()-1);
					
				// checkOverride gets the unwrapped name, for example "$(Foo)" becomes "Foo", and
				// throws when no active component matches, so a warning logged just above can
				// still be followed by an exception.
				checkOverride(sOverride, pcd);
			}
		}
		   
	}
	
	/**
	 * Verifies the Inf component in the override of the first Pcd that has one
	 * @return true or false
	 */
	public boolean checkInfOverride() {
		// Only the first Pcd with a non-empty override is checked, and its override is passed
		// without the $(...) unwrapping done in validatePcd. The result is false when no Pcd has
		// an override; otherwise it is true, or checkOverride throws.
		boolean bFound = false;
		String sOverride="";
		for(Pcd pcd: aptioRepository.getPcd()) {
			sOverride = pcd.getOverride();  	
		  
			if(sOverride.isEmpty())
				continue;
		  	
			//validate the component
			return checkOverride(sOverride, pcd);
			
		}
		
		return bFound;
	}
	
	/**
	 * Returns true whenever it returns at all; every failure ends in an SDLProcessException
	 * instead of false.
	 */
	private boolean checkOverride(String sOverride, Pcd pcd) {
		boolean bFound=false;
		INFComponent component = null;
		String sPkgName = "";
		
		
		// Splits at the first dot into package and component name; "Pkg.Module" gives "Pkg" and
		// "Module", "A.B.C" gives "A" and "B.C", and text without a dot keeps the package "".
		if(sOverride.contains(".")) {
			sPkgName = sOverride.substring(0, sOverride.indexOf('.'));
			sOverride = sOverride.substring(sOverride.indexOf('.') + 1);
		}
  		
		/* check if the component occurs in the repository */
		for (INFComponent infComponent : aptioRepository.getInfComponent()) {
			// A component matches when its name equals the override without regard to case and
			// either both packages are empty or null, or its trimmed package equals sPkgName
			// without regard to case; a package of only spaces therefore also matches an empty
			// sPkgName.
			if (((infComponent.getPackage() == null || infComponent
							.getPackage().isEmpty())
							&& (sPkgName == null || sPkgName.isEmpty()) || (infComponent.getPackage() != null && infComponent
							.getPackage().trim().equalsIgnoreCase(sPkgName)))				
		  							&& (infComponent.getName().compareToIgnoreCase(
		  									sOverride) == 0)) {
		  						
		  		// Keeps the most recent name match even when it is inactive or disabled, and the
		  		// loop goes on looking for an active one, so the error below can tell the two
		  		// failure cases apart.
		  		component = infComponent;
		  		if (infComponent.isActive() && !infComponent.getFlagOption(128)) {
		  			bFound = true;
		  			break;
		  		}
		  	}
		}
		
		// A name match with no active, enabled entry reports "No Active Override Component"; no
		// name match at all reports "is not defined".
		if (!bFound)
		{
			if (component != null) {
				throw new SDLProcessException("No Active Override Component "
						+ sOverride + " of Pcd Mapping " + pcd.getName()+" found.",pcd.getSDLModel().getChild());
			} else {
				throw new SDLProcessException("Override Component "
						+ sOverride + " of Pcd Mapping " + pcd.getName()+" is not defined.",pcd.getSDLModel().getChild());
			}
		}
		
		return bFound;
	}
	/**
	 * Initialize AptioRepository in Pcd, this has to be called after parsing is completed or anytime ,we need to work with relations
	 * @param aptioRepository The current AptioRepository model  
	 */
	public void initialize(AptioRepository aptioRepository) {
		// Must run before validatePcd or checkInfOverride, which read the Pcd and InfComponent
		// lists through this reference.
		this.aptioRepository = aptioRepository;
	}
	public String getDefaultValue() {
		return defaultValue;
	}
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	public String getSection() {
		return section;
	}
	public void setSection(String section) {
		this.section = section;
	}

	/**
	 * Tests the base bits in the same order as the is checks. A Dynamic or DynamicEx PCD with no
	 * subtype bit gives "", and when several subtype bits are set, Hii wins over Vpd, which wins
	 * over Default.
	 */
	public String getTypeAsString() {
		String pcdType="";
		if(isPcdTypeFeature())
			pcdType=PCD_TYPE_FEAUTRE;
		else if(isPcdTypeFixed())
			pcdType=PCD_TYPE_FIXED;
		else if(isPcdTypePatchable())
			pcdType=PCD_TYPE_PATCHABLE;
		else if(isPcdTypeDynamic()) {
			if(isPcdTypeDynamicHii())
				pcdType="PcdsDynamicHii";
			else if(isPcdTypeDynamicVpd())
				pcdType="PcdsDynamicVpd";
			else if(isPcdTypeDynamicDefault())
				pcdType="PcdsDynamicDefault";			
		} else if(isPcdTypeDynamicEx()) {
			if(isPcdTypeDynamicExHii())
				pcdType="PcdsDynamicExHii";
			else if(isPcdTypeDynamicExVpd())
				pcdType="PcdsDynamicExVpd";
			else if (isPcdTypeDynamicExDefault())
				pcdType="PcdsDynamicExDefault";
		}
		return pcdType;
	}
	/**
	 * Equality requires BaseToken equality first. The string fields are compared without regard to
	 * case, with null equal only to null; Offset, length, pcdFlag, dataType and flag must match
	 * exactly.
	 */
	@Override
	public boolean equals(Object obj) {
		
		if (this == obj) {
			return true;
		}
		
		if(obj instanceof Pcd) {
			Pcd newPcd = (Pcd)obj;
			if (!super.equals(newPcd))
				return false;
			
			//check field guidSpace
			if ((newPcd.guidSpace != null) && (guidSpace != null)) {
				if  ( !(newPcd.guidSpace.equalsIgnoreCase(guidSpace)))
					return false;

			} else if ( ((newPcd.guidSpace != null) && (guidSpace==null)) || ((newPcd.guidSpace == null) && (guidSpace!=null)) ) {
				return false;
			}	
			
			//check field value
			if ((newPcd.value != null) && (value != null)) {
				if  ( !(newPcd.value.equalsIgnoreCase(value)))
					return false;

			} else if ( ((newPcd.value != null) && (value==null)) || ((newPcd.value == null) && (value!=null)) ) {
				return false;
			}

			//check field Arch (Architecture in Pcd at SDL Source level).
			if ((newPcd.Supported_Arcs != null) && (Supported_Arcs != null)) {
				if  ( !(newPcd.Supported_Arcs.equalsIgnoreCase(Supported_Arcs)))
					return false;

			} else if ( ((newPcd.Supported_Arcs != null) && (Supported_Arcs==null)) || ((newPcd.Supported_Arcs == null) && (Supported_Arcs!=null)) ) {
				return false;
			}
			
			//check field Supported_Types (ModuleTypes in Pcd at SDL Source level).
			if ((newPcd.Supported_Types != null) && (Supported_Types != null)) {
				if  ( !(newPcd.Supported_Types.equalsIgnoreCase(Supported_Types)))
					return false;

			} else if ( ((newPcd.Supported_Types != null) && (Supported_Types==null)) || ((newPcd.Supported_Types == null) && (Supported_Types!=null)) ) {
				return false;
			}
			
			//check field override
			if ((newPcd.override != null) && (override != null)) {
				if  ( !(newPcd.override.equalsIgnoreCase(override)))
					return false;

			} else if ( ((newPcd.override != null) && (override==null)) || ((newPcd.override == null) && (override!=null)) ) {
				return false;
			}
			
			//check field variableName
			if ((newPcd.variableName != null) && (variableName != null)) {
				if  ( !(newPcd.variableName.equalsIgnoreCase(variableName)))
					return false;

			} else if ( ((newPcd.variableName != null) && (variableName==null)) || ((newPcd.variableName == null) && (variableName!=null)) ) {
				return false;
			}
			
			//check field variableGuid 
			if ((newPcd.variableGuid != null) && (variableGuid != null)) {
				if  ( !(newPcd.variableGuid.equalsIgnoreCase(variableGuid)))
					return false;

			} else if ( ((newPcd.variableGuid != null) && (variableGuid==null)) || ((newPcd.variableGuid == null) && (variableGuid!=null)) ) {
				return false;
			}
			
			//check field Offset
			if (newPcd.Offset != Offset) 
				return false;

			//check field length
			if (newPcd.length != length) 
				return false;
						
			//check field defaultValue
			if ((newPcd.defaultValue != null) && (defaultValue != null)) {
				if  ( !(newPcd.defaultValue.equalsIgnoreCase(defaultValue)))
					return false;

			} else if ( ((newPcd.defaultValue != null) && (defaultValue==null)) || ((newPcd.defaultValue == null) && (defaultValue!=null)) ) {
				return false;
			}
			
			//check field section
			if ((newPcd.section != null) && (section != null)) {
				if  ( !(newPcd.section.equalsIgnoreCase(section)))
					return false;

			} else if ( ((newPcd.section != null) && (section==null)) || ((newPcd.section == null) && (section!=null)) ) {
				return false;
			}
			
			//check field pcdFlag
			if (newPcd.pcdFlag != pcdFlag) 
				return false;
			
			//check field dataType
			if (newPcd.dataType != dataType) 
				return false;
			
			//check field flag
			if (newPcd.flag != flag) 
				return false;
			
			return true;
		}else
			return false;
	}
	
	/**
	 * Each AttributeDifference carries the attribute name, this object's value, newObject's value
	 * and clone's value, in that order. newObject and clone are cast to Pcd, so another BaseToken
	 * type throws ClassCastException.
	 */
	@Override
	public List<AttributeDifference> isDifferent(BaseToken newObject,BaseToken clone) {		
		
		Pcd newPcd = (Pcd)newObject;		
		Pcd clonePcd = (Pcd)clone;
		
		// With no clone, a fresh Pcd supplies the third column, so those entries show starting
		// values such as "", 0 or null.
		if (clonePcd == null)
			clonePcd = new Pcd();
		
		List<AttributeDifference> list = super.isDifferent(newPcd,clonePcd);
		
		/* Pcd at SDL Source level -> PcdMapping */
		if ((newPcd.guidSpace != null) && (guidSpace != null)) {
			if  ( !(newPcd.guidSpace.equalsIgnoreCase(guidSpace)))
				list.add(new AttributeDifference("GuidSpace", guidSpace,newPcd.guidSpace, clonePcd.guidSpace));
				
		} else if ( ((newPcd.guidSpace != null) && (guidSpace==null)) || ((newPcd.guidSpace == null) && (guidSpace!=null)) ) {
			list.add(new AttributeDifference("GuidSpace", guidSpace,newPcd.guidSpace, clonePcd.guidSpace));
		}

		if ((newPcd.value != null) && (value != null)) {
			if  ( !(newPcd.value.equalsIgnoreCase(value)))
				list.add(new AttributeDifference("Value", value,newPcd.value, clonePcd.value));
				
		} else if ( ((newPcd.value != null) && (value==null)) || ((newPcd.value == null) && (value!=null)) ) {
			list.add(new AttributeDifference("Value", value,newPcd.value, clonePcd.value));
		}
		
		/* Arch in Pcd is connected to Architecture in SDL Source*/
		if ((newPcd.Supported_Arcs != null) && (Supported_Arcs != null)) {
			if  ( !(newPcd.Supported_Arcs.equalsIgnoreCase(Supported_Arcs)))
				list.add(new AttributeDifference("Arch", Supported_Arcs,newPcd.Supported_Arcs, clonePcd.Supported_Arcs));
				
		} else if ( ((newPcd.Supported_Arcs != null) && (Supported_Arcs==null)) || ((newPcd.Supported_Arcs == null) && (Supported_Arcs!=null)) ) {
			list.add(new AttributeDifference("Arch", Supported_Arcs,newPcd.Supported_Arcs, clonePcd.Supported_Arcs));
		}
		
		/* ModuleTypes in Pcd is connected to Supported_Types in SDL Source*/
		if ((newPcd.Supported_Types != null) && (Supported_Types != null)) {
			if  ( !(newPcd.Supported_Types.equalsIgnoreCase(Supported_Types)))
				list.add(new AttributeDifference("ModuleTypes", Supported_Types,newPcd.Supported_Types, clonePcd.Supported_Types));
				
		} else if ( ((newPcd.Supported_Types != null) && (Supported_Types==null)) || ((newPcd.Supported_Types == null) && (Supported_Types!=null)) ) {
			list.add(new AttributeDifference("ModuleTypes", Supported_Types,newPcd.Supported_Types, clonePcd.Supported_Types));
		}
		
		if ((newPcd.override != null) && (override != null)) {
			if  ( !(newPcd.override.equalsIgnoreCase(override)))
				list.add(new AttributeDifference("Override", override,newPcd.override, clonePcd.override));
				
		} else if ( ((newPcd.override != null) && (override==null)) || ((newPcd.override == null) && (override!=null)) ) {
			list.add(new AttributeDifference("Override", override,newPcd.override, clonePcd.override));
		}
		
		if ((newPcd.variableName != null) && (variableName != null)) {
			if  ( !(newPcd.variableName.equalsIgnoreCase(variableName)))
				list.add(new AttributeDifference("VarName", variableName,newPcd.variableName,clonePcd.variableName));
				
		} else if ( ((newPcd.variableName != null) && (variableName==null)) || ((newPcd.variableName == null) && (variableName!=null)) ) {
			list.add(new AttributeDifference("VarName", variableName,newPcd.variableName,clonePcd.variableName));
		}
		
		if ((newPcd.variableGuid != null) && (variableGuid != null)) {
			if  ( !(newPcd.variableGuid.equalsIgnoreCase(variableGuid)))
				list.add(new AttributeDifference("VarGuid", variableGuid,newPcd.variableGuid,clonePcd.variableGuid));
				
		} else if ( ((newPcd.variableGuid != null) && (variableGuid==null)) || ((newPcd.variableGuid == null) && (variableGuid!=null)) ) {
			list.add(new AttributeDifference("VarGuid", variableGuid,newPcd.variableGuid,clonePcd.variableGuid));
		}
				
		// Numeric fields go through addDiffHex from BaseToken rather than being added directly as
		// AttributeDifference entries.
		if (newPcd.Offset != Offset) 
			addDiffHex("Offset", Offset,newPcd.Offset, clonePcd.Offset, list);

		if (newPcd.length != length) 
			addDiffHex("Length", length,newPcd.length, clonePcd.length, list);		
		
		if ((newPcd.defaultValue != null) && (defaultValue != null)) {
			if  ( !(newPcd.defaultValue.equalsIgnoreCase(defaultValue)))
				list.add(new AttributeDifference("Default", defaultValue,newPcd.defaultValue,clonePcd.defaultValue));
				
		} else if ( ((newPcd.defaultValue != null) && (defaultValue==null)) || ((newPcd.defaultValue == null) && (defaultValue!=null)) ) {
			list.add(new AttributeDifference("Default", defaultValue,newPcd.defaultValue,clonePcd.defaultValue));
		}
		
		if ((newPcd.section != null) && (section != null)) {
			if  ( !(newPcd.section.equalsIgnoreCase(section)))
				list.add(new AttributeDifference("Section", section,newPcd.section,clonePcd.section));
				
		} else if ( ((newPcd.section != null) && (section==null)) || ((newPcd.section == null) && (section!=null)) ) {
			list.add(new AttributeDifference("Section", section,newPcd.section,clonePcd.section));
		}
		
		// A change in only the Hii, Vpd or Default subtype leaves pcdFlag equal, so it is seen
		// only by checkFlagPattern here and not by the PcdType comparison below.
		if (newPcd.flag != flag) 
			checkFlagPattern(newPcd.flag,clonePcd.flag,list);
		
		// The PcdType entry shows the joined names, for example "PcdsFixedAtBuild" against
		// "PcdsDynamicExHii", and not the raw bit values.
		if (newPcd.pcdFlag != pcdFlag) 
			list.add(new AttributeDifference("PcdType", getTypeAsString(),newPcd.getTypeAsString(), clonePcd.getTypeAsString()));
			
		if (newPcd.dataType != dataType) 
			list.add(new AttributeDifference("DataType", getDataTypeAsString(),newPcd.getDataTypeAsString(), clonePcd.getDataTypeAsString()));
					
		return list;
	}
	
	@Override
	public void checkFlagPattern(int tokenFlag, int cloneFlag, List<AttributeDifference> list) {
		super.checkFlagPattern(tokenFlag, cloneFlag, list);
		int fdsc = flag & 0x800;
		int fdf = flag & 0x1000;
		
		if (fdsc != (tokenFlag & 0x800))
			list.add(new AttributeDifference("TargetDSC", getEnable(fdsc) , getEnable(tokenFlag & 0x800), getEnable(cloneFlag & 0x800)));
		
		if (fdf != (tokenFlag & 0x1000))
			list.add(new AttributeDifference("TargetFDF", getEnable(fdf) , getEnable(tokenFlag & 0x1000), getEnable(cloneFlag & 0x1000)));
	}
}
