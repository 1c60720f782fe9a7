/*
 * Holds one RSVCHIPSET record: four string attributes set from parsed keyword/value pairs, a
 * numeric reserve flag, and whatever the BaseToken parent stores. initObjValues and getObjValues
 * each try the parent first and fall back to the four local keywords only when the parent does not
 * handle the keyword, so parent keywords win on any clash. equals and isDifferent share one rule:
 * strings are compared null-aware and ignoring case, and the two numeric flags are compared
 * exactly. isDifferent turns each mismatch into an AttributeDifference. The keyword table is
 * static, so its found markers are shared by every instance.
 */
package com.fennolio.aptio.tools.amisdl.objects;

import com.fennolio.aptio.tools.amisdl.core.AttributeDifference;
import com.fennolio.aptio.tools.amisdl.core.SDLObjCommands;
import com.fennolio.aptio.tools.amisdl.util.SDLUtil;

import java.util.List;

public class RSVChipset extends BaseToken {
	String baseAddr;
	String length;
	String type;
	String attributes;
	/**
	 * Compared by equals and isDifferent; initObjValues and getObjValues do not touch it, so in
	 * this class it changes only through setRsvFlag.
	 */
	private long rsvFlag = 0;

	public final static String RSVCHIPSET = "RSVCHIPSET";
	public final static String BASEADDR = "BASEADDR";
	public final static String LENGTH = "LENGTH";
	public final static String TYPE = "TYPE";
	public final static String ATTRIBUTES = "ATTRIBUTES";
	public final static String RSVFLAG = "FLAG";
	
	/**
	 * Keyword table returned by getSDLGroupObjects; because it is static, its entries' found
	 * markers are shared by every RSVChipset, and resetSDLGroupObjects clears them for all
	 * instances at once.
	 */
	private static SDLObjCommands[] RSVCHIPSET_OBJECTS = {
			
				new SDLObjCommands("Name", true),
				new SDLObjCommands(BASEADDR, true),
				new SDLObjCommands(LENGTH, true),
				new SDLObjCommands(TYPE, true),
				new SDLObjCommands(ATTRIBUTES, true),
				new SDLObjCommands(RSVFLAG, false),
				new SDLObjCommands("Flag", false),
				new SDLObjCommands("Help", false),
				new SDLObjCommands("Token", false),
				new SDLObjCommands("Lock", false),
				new SDLObjCommands("Disable", false),
	};
	
	public SDLObjCommands[] getSDLGroupObjects() {
		return RSVCHIPSET_OBJECTS;
	}
	
	public void resetSDLGroupObjects() {
		for (int i = 0; i < RSVCHIPSET_OBJECTS.length; i++ )
			RSVCHIPSET_OBJECTS[i].found = false;
	}
	
	public boolean initObjValues(String sdlObject, String objectType) {
		boolean result = true;
		
		// When the parent accepts the keyword, the call ends as handled and leaves the local
		// fields untouched.
		if (super.initObjValues(sdlObject, objectType))
			return result;
		
		if (sdlObject.equalsIgnoreCase(BASEADDR)) {
			// Matching ignores case, so "baseaddr" lands here too; surrounding quotes are stripped
			// before the value is stored.
			setBaseAddr(SDLUtil.stripQuotes(objectType));
		} else if (sdlObject.equalsIgnoreCase(LENGTH)) {
			setLength(SDLUtil.stripQuotes(objectType));
		} else if (sdlObject.equalsIgnoreCase(TYPE)) {
			setType(SDLUtil.stripQuotes(objectType));
		} else if (sdlObject.equalsIgnoreCase(ATTRIBUTES)) {
			setAttributes(SDLUtil.stripQuotes(objectType));
		} else
			result = false;

		return result;
	}
	
	public String getObjValues(String attribute) {
		String value = super.getObjValues(attribute);
		
		// A non-empty parent value wins; an empty one falls through to the local fields.
		if (!value.isEmpty())
			return value;
		
		if (attribute.equalsIgnoreCase(BASEADDR)) {
			value = getBaseAddr();
		} else if (attribute.equalsIgnoreCase(LENGTH)) {
			value = getLength();
		} else if (attribute.equalsIgnoreCase(TYPE)) {
			value = getType();
		} else if (attribute.equalsIgnoreCase(ATTRIBUTES)) {
			value = getAttributes();
		} else 
			value = "";
		
		return value;
		
	}
	
	public String toString() {
		StringBuffer disp = new StringBuffer(super.toString());
		
		disp.append("BaseAddr - " + getBaseAddr() + "\n");
		disp.append("Length - " + getLength() + "\n");
		disp.append("Type - " + getType() + "\n");
		disp.append("Attributes - " + getAttributes() + "\n");
		
		return disp.toString();
	}
	
	public void setBaseAddr(String baseAddr) {
		this.baseAddr = baseAddr;
	}

	public String getBaseAddr() {
		return baseAddr;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getLength() {
		return length;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setAttributes(String attributes) {
		this.attributes = attributes;
	}

	public String getAttributes() {
		return attributes;
	}
	
	public long getRsvFlag() {
        return rsvFlag;
  }

	public void setRsvFlag(long rsvFlag) {
        this.rsvFlag = rsvFlag;
  }
	
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		
		if (obj instanceof RSVChipset) {
			RSVChipset rsvChipset = (RSVChipset)obj;
			if (!super.equals(rsvChipset))
				return false;
    	
			// Two nulls match and a single null fails; two strings match ignoring case, so "0xA0"
			// equals "0xa0".
			if ((rsvChipset.baseAddr != null) && (baseAddr != null)) {
				if (!rsvChipset.baseAddr.equalsIgnoreCase(baseAddr))
					return false;
			} else if ((rsvChipset.baseAddr != null && baseAddr == null) || 
					   (rsvChipset.baseAddr == null && baseAddr != null)) {
				return false;
			}

			if ((rsvChipset.length != null) && (length != null)) {
				if (!rsvChipset.length.equalsIgnoreCase(length))
					return false;
			} else if ((rsvChipset.length != null && length == null) || 
					   (rsvChipset.length == null && length != null)) {
				return false;
			}

			if ((rsvChipset.type != null) && (type != null)) {
				if (!rsvChipset.type.equalsIgnoreCase(type))
					return false;
			} else if ((rsvChipset.type != null && type == null) || 
					   (rsvChipset.type == null && type != null)) {
				return false;
			}

			if ((rsvChipset.attributes != null) && (attributes != null)) {
				if (!rsvChipset.attributes.equalsIgnoreCase(attributes))
					return false;
			} else if ((rsvChipset.attributes != null && attributes == null) || 
					   (rsvChipset.attributes == null && attributes != null)) {
				return false;
			}
					
			// Both numeric flags must match exactly, and they are checked only after the parent
			// and string checks pass.
			if (rsvChipset.rsvFlag != rsvFlag)
				return false;
						
			if (rsvChipset.flag != flag)
				return false;
						
			return true;
		}

		return false;
	}
	
	public List<AttributeDifference> isDifferent(BaseToken newObject, BaseToken clone) {
		RSVChipset rsvChipset = (RSVChipset)newObject;
		RSVChipset clonersvChipset = (RSVChipset)clone; 
		// With no clone given, a fresh record supplies the clone column: null strings and a zero
		// reserve flag.
		if (clonersvChipset == null) clonersvChipset = new RSVChipset();
		
		// Parent differences start the list, and local ones are appended in field order.
		List<AttributeDifference> list = super.isDifferent(rsvChipset, clonersvChipset);
		
		// Uses the same test as equals; each entry holds the key, this value, the new value and
		// the clone value, in that order.
		if ((rsvChipset.baseAddr != null) && (baseAddr != null)) {
			if (!rsvChipset.baseAddr.equalsIgnoreCase(baseAddr))
				list.add(new AttributeDifference(BASEADDR, baseAddr, rsvChipset.baseAddr, clonersvChipset.baseAddr));
		} else if ((rsvChipset.baseAddr != null && baseAddr == null) || 
				   (rsvChipset.baseAddr == null && baseAddr != null)) {
			list.add(new AttributeDifference(BASEADDR, baseAddr, rsvChipset.baseAddr, clonersvChipset.baseAddr));
		}
				
		if ((rsvChipset.length != null) && (length != null)) {
			if (!rsvChipset.length.equalsIgnoreCase(length))
				list.add(new AttributeDifference(LENGTH, length, rsvChipset.length, clonersvChipset.length));
		} else if ((rsvChipset.length != null && length == null) || 
				   (rsvChipset.length == null && length != null)) {
			list.add(new AttributeDifference(LENGTH, length, rsvChipset.length, clonersvChipset.length));
		}
				
		if ((rsvChipset.type != null) && (type != null)) {
			if (!rsvChipset.type.equalsIgnoreCase(type))
				list.add(new AttributeDifference(TYPE, type, rsvChipset.type, clonersvChipset.type));
		} else if ((rsvChipset.type != null && type == null) || 
				   (rsvChipset.type == null && type != null)) {
			list.add(new AttributeDifference(TYPE, type, rsvChipset.type, clonersvChipset.type));
		}
		
		if ((rsvChipset.attributes != null) && (attributes != null)) {
			if (!rsvChipset.attributes.equalsIgnoreCase(attributes))
				list.add(new AttributeDifference(ATTRIBUTES, attributes, rsvChipset.attributes, clonersvChipset.attributes));
		} else if ((rsvChipset.attributes != null && attributes == null) || 
				   (rsvChipset.attributes == null && attributes != null)) {
			list.add(new AttributeDifference(ATTRIBUTES, attributes, rsvChipset.attributes, clonersvChipset.attributes));
		}
				
		if (rsvChipset.rsvFlag != rsvFlag) {
                // Passes this, new and clone values under the key FLAG, and addDiffHex adds to the
                // list itself.
                addDiffHex(RSVFLAG, rsvFlag, rsvChipset.rsvFlag, clonersvChipset.rsvFlag, list);
        }

		
        // Only the new and clone values are passed; checkFlagPattern decides what, if anything, is
        // added to the list.
        if (rsvChipset.flag != flag)
			checkFlagPattern(rsvChipset.flag, clonersvChipset.flag, list);
				
		return list;
	}

}
