/*
 * Holds one I/O APIC entry built from SDL key/value pairs: its APIC ID, vector base and range,
 * address base and range, a PCI-bus bit in the inherited flag word, and a PCI device reference.
 * initObjValues fills the fields after letting BaseToken try each key first, and getObjValues
 * turns them back into strings in the same order. doMandatoryCheck validates which keys were seen,
 * using the found flags in the static command table. equals and isDifferent compare two entries
 * field by field, and isDifferent hands a changed flag word to checkFlagPattern. Because the table
 * is static, its found flags are shared by every IOAPIC object until resetSDLGroupObjects clears
 * them.
 */
package com.fennolio.aptio.tools.amisdl.objects;

import com.fennolio.aptio.tools.amisdl.core.AttributeDifference;
import com.fennolio.aptio.tools.amisdl.core.SDLObjCommands;
import com.fennolio.aptio.tools.amisdl.core.SDLParseException;
import com.fennolio.aptio.tools.amisdl.util.SDLUtil;

import java.util.List;

public class IOAPIC extends BaseToken {
	/**
	 * Numeric fields start at their type's MAX_VALUE and keep it until initObjValues sets them, so
	 * toString would print 7fffffff for an id that was never parsed.
	 */
	int	id = Integer.MAX_VALUE;
	int	vectorBase = Integer.MAX_VALUE;
	int	vectorRange = Integer.MAX_VALUE;
	long addressRange = Long.MAX_VALUE;
	long addressBase = Long.MAX_VALUE;
	/**
	 * Starts empty rather than null, so the null branches in equals and isDifferent are reached
	 * only after setPciDevRef(null).
	 */
	private String pciDevRef = "";

	/**
	 * Bit in the inherited flag word that the PciBus key sets or clears; isPciBus, getObjValues
	 * and checkFlagPattern all read bit 0x1.
	 */
	public static final int IOAPICTYPE_PCIBUS	= 0x1;

	public static final String  IOAPIC_ID = "APICID";
	public static final String  IOAPIC_VECTOR_BASE = "VectorBase";
	public static final String  IOAPIC_VECTOR_RANGE = "VectorRange";
	public static final String  IOAPIC_ADDRESS_RANGE = "AddressRange";
	public static final String  IOAPIC_ADDRESS_BASE = "AddressBase";
	public static final String  IOAPIC_PCIBUS = "PciBus";
	public static final String  IOAPIC_PCIDEV_REF = "PciDevRef";

	/**
	 * Keys this token accepts; the found flags on these entries are static, so they describe
	 * whatever was last parsed until resetSDLGroupObjects clears them.
	 */
	private static SDLObjCommands[] IOAPIC_OBJECTS = new SDLObjCommands[]{
		new SDLObjCommands("Title", true),
		new SDLObjCommands(IOAPIC_ID, false),
		new SDLObjCommands(IOAPIC_VECTOR_BASE, false),
		new SDLObjCommands(IOAPIC_PCIBUS, false),
		new SDLObjCommands(IOAPIC_PCIDEV_REF, false),
		new SDLObjCommands(IOAPIC_VECTOR_RANGE, false),
		new SDLObjCommands(IOAPIC_ADDRESS_RANGE, false),
		new SDLObjCommands(IOAPIC_ADDRESS_BASE, false),
		new SDLObjCommands("Flag", false),
		new SDLObjCommands("Token", false),
		new SDLObjCommands("Disable", false),
		new SDLObjCommands("Lock", false)
	};

	/**
	 * Requires PciDevRef whenever a PciBus key was found, and otherwise requires both APICID and
	 * VectorBase; it checks only that PciBus appeared, not whether its value enabled the bit.
	 */
	public void doMandatoryCheck() {
		boolean bPciBus = false;
		boolean bPciDevRef = false;
		boolean bIoApicID = false;
		boolean bIoApicBase = false;

		for (int i = 0; i < IOAPIC_OBJECTS.length; i++) {

			// Keys match ignoring case, and the found flags read here come from the shared static
			// table.
			if (IOAPIC_OBJECTS[i].token.equalsIgnoreCase(IOAPIC_PCIBUS) && IOAPIC_OBJECTS[i].found) {
				bPciBus = true;
			}

			if (IOAPIC_OBJECTS[i].token.equalsIgnoreCase(IOAPIC_PCIDEV_REF) && IOAPIC_OBJECTS[i].found) {
				bPciDevRef = true;
			}

			if (IOAPIC_OBJECTS[i].token.equalsIgnoreCase(IOAPIC_ID) && IOAPIC_OBJECTS[i].found) {
				bIoApicID = true;
			}

			if (IOAPIC_OBJECTS[i].token.equalsIgnoreCase(IOAPIC_VECTOR_BASE) && IOAPIC_OBJECTS[i].found) {
				bIoApicBase = true;
			}

		}

		if (bPciBus) {
			if (!bPciDevRef) {
				throw new SDLParseException("Mandatory object missing - " + IOAPIC_PCIDEV_REF);
			}
		}else if (!bIoApicID || !bIoApicBase) {
			throw new SDLParseException("Mandatory object missing - "
                    + ((!bIoApicID)? IOAPIC_ID :IOAPIC_VECTOR_BASE));
		}
		
	}

	@Override
	public String toString() {
		StringBuffer disp = new StringBuffer(super.toString());
		// getId returns an int that Long.toHexString widens with sign extension, so an id of -1
		// prints as ffffffffffffffff rather than ffffffff.
		disp.append("IOAPICID - " + Long.toHexString(getId()) + "\n");
		disp.append("Vector baseaddress - " + Long.toHexString(getVectorBase()) + "\n");
		disp.append("Vector Range  - " + Long.toHexString(getVectorRange()) + "\n");
		disp.append("Address Base - " + Long.toHexString(getAddressBase()) + "\n");
		disp.append("Address Range - " + Long.toHexString(getAddressRange()) + "\n");
		return disp.toString();
	}

	/**
	 * The title is kept as BaseToken's name, so getTitle and getName return the same value.
	 */
	public String getTitle() {
		return getName(); 
	}  

	public void setTitle(String title) { 
		this.setName(title); 
	}
	
	public long getAddressRange() {
		return addressRange;
	}
	
	public void setAddressRange(long addressRange) {
		this.addressRange = addressRange;
	}
	
	public int getId() { 
		return id; 
	}

	public void setId(int id) { 
		this.id = id; 
	}
    
	public int getVectorBase() { 
		return vectorBase; 
	}

	public void setVectorBase(int vectorBase) { 
		this.vectorBase = vectorBase; 
	}
	
	public int getVectorRange() { 
		return vectorRange; 
	}

	public void setVectorRange(int vectorRange) { 
		this.vectorRange = vectorRange; 
	}

	@Override
	public SDLObjCommands[] getSDLGroupObjects(){
		return IOAPIC_OBJECTS;
	}
	
	@Override
	public boolean initObjValues(String sdlObject, String objectType) {

		// BaseToken gets the first try at each key, so a key it handles never reaches the branches
		// below; returning false tells the caller that neither level recognised the key.
		if (super.initObjValues(sdlObject, objectType))
			return true;

		if (sdlObject.equalsIgnoreCase("Title")) {
			setTitle(SDLUtil.stripQuotes(objectType));
		}else if (sdlObject.equalsIgnoreCase(IOAPIC_ID)) {
			// APICID, VectorBase and VectorRange are parsed as int, while AddressBase and
			// AddressRange use the long parser, matching the field widths.
			setId(SDLUtil.getNumFromString(objectType));
		}else if (sdlObject.equalsIgnoreCase(IOAPIC_VECTOR_BASE)) {
			setVectorBase(SDLUtil.getNumFromString(objectType));
		}else if (sdlObject.equalsIgnoreCase(IOAPIC_ADDRESS_BASE)) {
			setAddressBase(SDLUtil.getNumLFromString(objectType));
		}else if (sdlObject.equalsIgnoreCase(IOAPIC_VECTOR_RANGE)) {
			setVectorRange(SDLUtil.getNumFromString(objectType));
		}else if (sdlObject.equalsIgnoreCase(IOAPIC_ADDRESS_RANGE)) {
			setAddressRange(SDLUtil.getNumLFromString(objectType));
		}else if (sdlObject.equalsIgnoreCase(IOAPIC_PCIBUS)) {
			// PciBus has no field of its own; setFlagOption updates bit IOAPICTYPE_PCIBUS of the
			// inherited flag from the value text.
			setFlagOption(objectType, IOAPIC.IOAPICTYPE_PCIBUS);
		}else if (sdlObject.equalsIgnoreCase(IOAPIC_PCIDEV_REF)) {
			setPciDevRef(SDLUtil.stripQuotes(objectType));
		}else
			return false;

		return true;
	}
	
	@Override
	public String getObjValues(String attribute) {
		// A non-empty answer from BaseToken wins, and an unknown attribute yields an empty string.
		// Numbers come back in decimal here, unlike the hex output of toString.
		String value = super.getObjValues(attribute);

		if (!value.isEmpty())
			return value;

		if (attribute.equalsIgnoreCase(IOAPIC_ID)) {
			value = String.valueOf(getId());
		}else if (attribute.equalsIgnoreCase(IOAPIC_VECTOR_BASE)) {
			value =  String.valueOf(getVectorBase());
		}else if (attribute.equalsIgnoreCase(IOAPIC_ADDRESS_BASE)) {
			value =  String.valueOf(getAddressBase());
		}else if (attribute.equalsIgnoreCase(IOAPIC_VECTOR_RANGE)) {
			value = String.valueOf(getVectorRange());
		}else if (attribute.equalsIgnoreCase(IOAPIC_ADDRESS_RANGE)) {
			value = String.valueOf(getAddressRange());
		}else if (attribute.equalsIgnoreCase(IOAPIC_PCIBUS)) {
			// The flag word is masked to the PciBus bit before getEnable, so the result reflects
			// only bit 0x1.
			value = getEnable(flag & IOAPIC.IOAPICTYPE_PCIBUS);
		}else if (attribute.equalsIgnoreCase(IOAPIC_PCIDEV_REF)) {
			value =  getPciDevRef();
		}else
			return "";

		return value;
	}

	public void setPciDevRef(String pciDevRef) {
		this.pciDevRef = pciDevRef;
	}

	public String getPciDevRef() {
		return pciDevRef;
	}

	public long getAddressBase() {
		return addressBase;
	}

	public void setAddressBase(long addressBase) {
		this.addressBase = addressBase;
	}

	@Override
	public void resetSDLGroupObjects(){
		// Clears the shared found flags so that doMandatoryCheck on the next object does not see
		// keys found in an earlier one.
		for (int i = 0; i < IOAPIC_OBJECTS.length; i++) {
			IOAPIC_OBJECTS[i].found = false;
		}
	}

	public boolean isPciBus() {
		return getFlagOption(IOAPIC.IOAPICTYPE_PCIBUS);
	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}
		if (obj instanceof IOAPIC) {
			IOAPIC ioapic = (IOAPIC) obj;
			// BaseToken's own fields must match first; then each numeric field, the device
			// reference ignoring case, and the whole flag word.
			if (!super.equals(ioapic))
				return false;
			
			if (ioapic.id != this.id) return false;
			if (ioapic.vectorBase != this.vectorBase) return false;
			if (ioapic.vectorRange != this.vectorRange) return false;
			if (ioapic.addressRange != this.addressRange) return false;
			if (ioapic.addressBase != this.addressBase) return false;
			
			// Null on one side only counts as unequal; null on both sides falls through as equal.
			if ((ioapic.pciDevRef != null) && (this.pciDevRef != null)) {
				if (!ioapic.pciDevRef.equalsIgnoreCase(this.pciDevRef))
					return false;
			} else if (((ioapic.pciDevRef != null) && (this.pciDevRef == null)) || ((ioapic.pciDevRef == null) && (this.pciDevRef != null))) {
				return false;
			}
			
			if (ioapic.flag != this.flag) return false;
		}
		else 
			return false;
		
		return true;
	}
	
	@Override
	public List<AttributeDifference> isDifferent(BaseToken newObject, BaseToken clone) {

		// newObject must be an IOAPIC or the cast throws ClassCastException. A null clone is
		// replaced by a new IOAPIC, so the clone column shows field defaults such as MAX_VALUE.
		IOAPIC ioapic = (IOAPIC) newObject;
		
		IOAPIC cloneIoApic = (IOAPIC) clone;
		if (cloneIoApic == null) {
			cloneIoApic = new IOAPIC();
		}
		
		List<AttributeDifference> list = super.isDifferent(ioapic, cloneIoApic);

		// Only fields that differ between this object and newObject are listed; the clone value is
		// carried along for context and is never compared.
		if(ioapic.id != this.id) addDiffHex(IOAPIC_ID, this.id, ioapic.id, cloneIoApic.id, list);
		if(ioapic.vectorBase != this.vectorBase) addDiffHex(IOAPIC_VECTOR_BASE, this.vectorBase, ioapic.vectorBase, cloneIoApic.vectorBase, list);
		if(ioapic.vectorRange != this.vectorRange) addDiffHex(IOAPIC_VECTOR_RANGE, this.vectorRange, ioapic.vectorRange, cloneIoApic.vectorRange, list);
		if(ioapic.addressRange != this.addressRange) addDiffHex(IOAPIC_ADDRESS_RANGE, this.addressRange, ioapic.addressRange, cloneIoApic.addressRange, list);
		if(ioapic.addressBase != this.addressBase) addDiffHex(IOAPIC_ADDRESS_BASE, this.addressBase, ioapic.addressBase, cloneIoApic.addressBase, list);
	
		if ((ioapic.pciDevRef != null) && (this.pciDevRef != null)) {
			if (!ioapic.pciDevRef.equalsIgnoreCase(this.pciDevRef))
				list.add(new AttributeDifference(IOAPIC_PCIDEV_REF, this.pciDevRef, ioapic.pciDevRef, cloneIoApic.pciDevRef));
		} else if (((ioapic.pciDevRef != null) && (this.pciDevRef == null)) || ((ioapic.pciDevRef == null) && (this.pciDevRef != null))) {
			list.add(new AttributeDifference(IOAPIC_PCIDEV_REF, this.pciDevRef, ioapic.pciDevRef, cloneIoApic.pciDevRef));
		}
		// A changed flag word is split into per-bit entries by checkFlagPattern rather than
		// reported as one number.
		if(ioapic.flag != this.flag) checkFlagPattern(ioapic.flag, cloneIoApic.flag, list);
	
		return list;
	}
	
	@Override
	public void checkFlagPattern(int tokenFlag, int cloneFlag, List<AttributeDifference> list) {

		super.checkFlagPattern(tokenFlag, cloneFlag, list);

		// Compares only bit 0x1 of this object's flag with tokenFlag. For example, flags 0x1 and
		// 0x0 add one PciBus entry, while 0x3 and 0x1 add none here.
		if ((flag & IOAPICTYPE_PCIBUS) != (tokenFlag & IOAPICTYPE_PCIBUS)) list.add(new AttributeDifference(IOAPIC_PCIBUS, getEnable(flag & IOAPICTYPE_PCIBUS), getEnable(tokenFlag & IOAPICTYPE_PCIBUS), getEnable(cloneFlag & IOAPICTYPE_PCIBUS)));
	}
}
