/*
 * Holds one I/O device entry built from SDL key/value pairs: ASL and ASM file paths, an ASL device
 * name, sleep and GPE numbers, and two extra bits in the inherited flag word. initObjValues and
 * getObjValues each let BaseToken handle a key first and fall back to the fields here. equals and
 * isDifferent compare two devices field by field; isDifferent produces AttributeDifference entries
 * and passes a changed flag word to checkFlagPattern. The static command table carries found flags
 * shared by every IODevice object, and resetSDLGroupObjects clears them.
 */
package com.fennolio.aptio.tools.amisdl.objects;

import com.fennolio.aptio.tools.amisdl.core.AttributeDifference;
import com.fennolio.aptio.tools.amisdl.core.SDLObjCommands;
import com.fennolio.aptio.tools.amisdl.util.SDLUtil;
import com.fennolio.veb.core.CoreUtils;

import java.util.List;


public class IODevice extends BaseToken {

	 /**
	  * The string fields stay null until set, so the getters and getObjValues can return null for
	  * them.
	  */
	 String aslFile;
	 String asmFile;
	 String aslDevName;
	 /**
	  * Numeric fields start at Long.MAX_VALUE and keep it unless SleepNum or GPEbit is parsed.
	  */
	 long nSleep = Long.MAX_VALUE;
	 long nGpe = Long.MAX_VALUE;

	public static final String IODEV_ASLFILE = "ASLfile";
	public static final String IODEV_ASMFILE = "ASMfile";
	public static final String IODEV_ASLDEVICE_NAME = "ASLdeviceName";
	public static final String IODEV_SLEEP = "SleepNum";
	public static final String IODEV_GPE = "GPEbit";

	public static final String WAKEENABLED_FLAG = "WakeEnabled";
	/**
	 * Bit 4 (0x10) of the inherited flag word, changed through the WakeEnabled key.
	 */
	public static final int wakeEnabled = (1 << 4);

	public static final String ASLWORK_FLAG = "PWRBwake";
	/**
	 * Bit 11 (0x800) of the inherited flag word, changed through the PWRBwake key.
	 */
	public static final int aslWRKAround = (1 << 11);

	/**
	 * Keys accepted for a device; the last two keys map to the flag bits above rather than to
	 * fields.
	 */
	private static SDLObjCommands[] IODEVICE_OBJECTS = new SDLObjCommands[] {
		new SDLObjCommands("Name", true),
		new SDLObjCommands(IODEV_ASLFILE, false),
		new SDLObjCommands(IODEV_ASMFILE, false),
		new SDLObjCommands(IODEV_ASLDEVICE_NAME, false),
		new SDLObjCommands(IODEV_SLEEP, false),
		new SDLObjCommands(IODEV_GPE, false),
		new SDLObjCommands("Flag", false),
		new SDLObjCommands("Token", false),
		new SDLObjCommands("Help", false),
		new SDLObjCommands("Disable", false),
		new SDLObjCommands("Lock", false),
		new SDLObjCommands(WAKEENABLED_FLAG, false),
		new SDLObjCommands(ASLWORK_FLAG, false)
	};

	@Override
	public SDLObjCommands[] getSDLGroupObjects() {
		return IODEVICE_OBJECTS;
	}

	public String getAslDevName() {
		return aslDevName;
	}

	public void setAslDevName(String aslDevName) {
		this.aslDevName = aslDevName;
	}

	public String getAslFile() {
		return aslFile;
	}

	public void setAslFile(String aslFile) {
		// The path passes through CoreUtils.formatForwardSlashInPath before it is stored, so
		// equals and isDifferent compare the formatted form; the ASM setter does the same.
		this.aslFile = CoreUtils.formatForwardSlashInPath(aslFile);
	}

	public String getAsmFile() {
		return asmFile;
	}

	public void setAsmFile(String asmFile) {
		this.asmFile = CoreUtils.formatForwardSlashInPath(asmFile);
	}

	public long getGpe() {
		return nGpe;
	}

	public void setGpe(long gpe) {
		this.nGpe = gpe;
	}

	public long getSleep() {
		return nSleep;
	}

	public void setSleep(long sleep) {
		this.nSleep = sleep;
	}

	@Override
	public String toString() {

		StringBuffer disp = new StringBuffer(super.toString());
		disp.append("ASL File - " + getAslFile() + "\n");
		disp.append("ASL DeviceName - " + getAslDevName() + "\n");
		disp.append("ASM file  - " + getAsmFile() + "\n");
		// GPE and sleep print in hex, so a GPEbit of 26 shows as 1a, and unset values show
		// 7fffffffffffffff.
		disp.append("Gpe - " + Long.toHexString(getGpe()) + "\n");
		disp.append("Sleep - " + Long.toHexString(getSleep()) + "\n");
		return disp.toString();
	}

	@Override
	public boolean initObjValues(String sdlObject, String objectType) {

		// BaseToken handles its own keys first. File and name values have their quotes stripped
		// before storing, and sleep and GPE are parsed as long.
		if (super.initObjValues(sdlObject, objectType))
			return true;

		if (sdlObject.equalsIgnoreCase(IODEV_ASLFILE)) {
			setAslFile(SDLUtil.stripQuotes(objectType));
		} else if (sdlObject.equalsIgnoreCase(IODEV_ASMFILE)) {
			setAsmFile(SDLUtil.stripQuotes(objectType));
		} else if (sdlObject.equalsIgnoreCase(IODEV_ASLDEVICE_NAME)) {
			setAslDevName(SDLUtil.stripQuotes(objectType));
		} else if (sdlObject.equalsIgnoreCase(IODEV_SLEEP)) {
			setSleep(SDLUtil.getNumLFromString(objectType));
		} else if (sdlObject.equalsIgnoreCase(IODEV_GPE)) {
			setGpe(SDLUtil.getNumLFromString(objectType));
		} else if (sdlObject.equalsIgnoreCase(WAKEENABLED_FLAG)) {
			// Flag keys change only bits of the inherited flag word through setFlagOption; no
			// field records them.
			setFlagOption(objectType, wakeEnabled);
		} else if (sdlObject.equalsIgnoreCase(ASLWORK_FLAG)) {
			setFlagOption(objectType, aslWRKAround);
		} else {
			return false;
		}

		return true;
	}

	@Override
	public String getObjValues(String attribute) {
		// A non-empty answer from BaseToken wins, and unknown attributes return an empty string,
		// but an unset path or name returns null.
		String val = super.getObjValues(attribute);

		if (!val.isEmpty())
			return val;

		if (attribute.equalsIgnoreCase(IODEV_ASLFILE)) {
			val = getAslFile();
		} else if (attribute.equalsIgnoreCase(IODEV_ASMFILE)) {
			val = getAsmFile();
		} else if (attribute.equalsIgnoreCase(IODEV_ASLDEVICE_NAME)) {
			val = getAslDevName();
		} else if (attribute.equalsIgnoreCase(IODEV_SLEEP)) {
			val = String.valueOf(getSleep());
		} else if (attribute.equalsIgnoreCase(IODEV_GPE)) {
			val = String.valueOf(getGpe());
		} else if (attribute.equalsIgnoreCase(WAKEENABLED_FLAG)) {
			// Each flag attribute masks the flag word to its own bit, so getEnable sees either 0
			// or that bit's value, for example 0x10 for WakeEnabled.
			val = getEnable(getFlag() & wakeEnabled);
		} else if (attribute.equalsIgnoreCase(ASLWORK_FLAG)) {
			val = getEnable(getFlag() & aslWRKAround);
		} else
			return "";

		return val;
	}

	@Override
	public void resetSDLGroupObjects() {
		// Clears the found flags shared by every IODevice, so keys from a previously parsed device
		// are not reported as found.
		for (int i = 0; i < IODEVICE_OBJECTS.length; i++) {
			IODEVICE_OBJECTS[i].found = false;
		}
	}

	@Override
	public boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}

		if (obj instanceof IODevice) {
			IODevice newIODev = (IODevice) obj;

			if (!super.equals(newIODev))
				return false;

			// Paths and the device name compare ignoring case; null on exactly one side is
			// unequal, and null on both sides is equal.
			if (newIODev.asmFile != null && asmFile != null) {
				if (!newIODev.asmFile.equalsIgnoreCase(asmFile))
					return false;
			} else if ((newIODev.asmFile != null && asmFile == null)|| (newIODev.asmFile == null && asmFile != null)) {
				return false;
			}

			if (newIODev.aslFile != null && aslFile != null) {
				if (!newIODev.aslFile.equalsIgnoreCase(aslFile))
					return false;
			} else if ((newIODev.aslFile != null && aslFile == null)|| (newIODev.aslFile == null && aslFile != null)) {
				return false;
			}

			if (newIODev.aslDevName != null && aslDevName != null) {
				if (!newIODev.aslDevName.equalsIgnoreCase(aslDevName))
					return false;
			} else if ((newIODev.aslDevName != null && aslDevName == null) || (newIODev.aslDevName == null && aslDevName != null)) {
				return false;
			}

			// Numbers and the whole flag word must match exactly, after BaseToken's own comparison
			// has passed.
			if (newIODev.nGpe != nGpe)
				return false;
			if (newIODev.nSleep != nSleep)
				return false;
			if (newIODev.flag != flag)
				return false;

		}
		else
			return false;

		return true;
	}

	@Override
	public List<AttributeDifference> isDifferent (BaseToken newObject, BaseToken clone) {

		// The cast throws ClassCastException for a non-IODevice. A null clone becomes a new
		// IODevice, whose null strings and MAX_VALUE numbers fill the clone column.
		IODevice newIODev = (IODevice) newObject;

		IODevice cloneIODev = (IODevice) clone;
		if (cloneIODev == null) {
			cloneIODev = new IODevice();
		}

		List<AttributeDifference> list = super.isDifferent(newIODev, cloneIODev);

		// Uses the same null and case rules as equals, so a difference is listed exactly when
		// equals would fail on that field.
		if ((newIODev.asmFile != null) && (this.asmFile != null)) {
			if (!newIODev.asmFile.equalsIgnoreCase(this.asmFile))
				list.add(new AttributeDifference(IODEV_ASMFILE, this.asmFile, newIODev.asmFile, cloneIODev.asmFile));
		} 
		else if ((newIODev.asmFile != null && this.asmFile == null) || (newIODev.asmFile == null && this.asmFile != null)) {
			list.add(new AttributeDifference(IODEV_ASMFILE, this.asmFile, newIODev.asmFile, cloneIODev.asmFile));
		}

		if ((newIODev.aslFile != null) && (this.aslFile != null)) {
			if (!newIODev.aslFile.equalsIgnoreCase(this.aslFile))
				list.add(new AttributeDifference(IODEV_ASLFILE, this.aslFile, newIODev.aslFile, cloneIODev.aslFile));
		} 
		else if ((newIODev.aslFile != null && this.aslFile == null) || (newIODev.aslFile == null && this.aslFile != null)) {
			list.add(new AttributeDifference(IODEV_ASLFILE, this.aslFile, newIODev.aslFile, cloneIODev.aslFile));
		}

		if ((newIODev.aslDevName != null) && (this.aslDevName != null)) {
			if (!newIODev.aslDevName.equalsIgnoreCase(this.aslDevName))
				list.add(new AttributeDifference(IODEV_ASLDEVICE_NAME, this.aslDevName, newIODev.aslDevName, cloneIODev.aslDevName));
		} else if ((newIODev.aslDevName != null && this.aslDevName == null)	|| (newIODev.aslDevName == null && this.aslDevName != null)) {
			list.add(new AttributeDifference(IODEV_ASLDEVICE_NAME, this.aslDevName, newIODev.aslDevName, cloneIODev.aslDevName));
		}

		if(newIODev.nGpe != this.nGpe) addDiffHex(IODEV_GPE, this.nGpe, newIODev.nGpe, cloneIODev.nGpe, list);
		if(newIODev.nSleep != this.nSleep) addDiffHex(IODEV_SLEEP, this.nSleep, newIODev.nSleep, cloneIODev.nSleep, list);
		// Flag changes are reported per bit through checkFlagPattern, not as the raw word.
		if(newIODev.flag != this.flag) checkFlagPattern(newIODev.flag, cloneIODev.flag, list);

		return list;
	}

	@Override
	public void checkFlagPattern(int tokenFlag, int cloneFlag, List<AttributeDifference> list) {

		super.checkFlagPattern(tokenFlag, cloneFlag, list);

		// After BaseToken's bits, checks bits 0x10 and 0x800. For example, flag 0x10 against
		// tokenFlag 0x800 adds both a WakeEnabled entry and a PWRBwake entry.
		if ((flag & wakeEnabled) != (tokenFlag & wakeEnabled))
			list.add(new AttributeDifference(WAKEENABLED_FLAG, getEnable(flag & wakeEnabled), getEnable(tokenFlag & wakeEnabled), getEnable(cloneFlag & wakeEnabled)));

		if ((flag & aslWRKAround) != (tokenFlag & aslWRKAround))
			list.add(new AttributeDifference(ASLWORK_FLAG, getEnable(flag & aslWRKAround),	getEnable(tokenFlag & aslWRKAround), getEnable(cloneFlag & aslWRKAround)));
	}
}
