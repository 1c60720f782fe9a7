/*
 * Holds one LDEVICE object of an SDL description as string and long fields, plus bits in the flag
 * word inherited from BaseToken. Generic parser and comparer code reaches it by attribute name.
 * initObjValues takes a parsed attribute name and its raw text, offers it to BaseToken first, and
 * otherwise stores it through the matching setter or flag bit; getObjValues maps the same names
 * back to text. equals and isDifferent walk the same fields, comparing strings case-insensitively
 * with null matching only null, and isDifferent records each mismatch as an AttributeDifference
 * while passing flag-word changes to checkFlagPattern. LDEVICE_OBJECTS is static, so its found
 * marks are shared by every instance.
 */
package com.fennolio.aptio.tools.amisdl.objects;

import com.fennolio.aptio.tools.amisdl.core.AttributeDifference;
import com.fennolio.aptio.tools.amisdl.core.SDLObjCommands;
import com.fennolio.aptio.tools.amisdl.util.SDLUtil;
import com.fennolio.veb.core.CoreUtils;

import java.util.List;

/**
 * This class holds LDEVICE data.
 */
public class LDevice extends BaseToken implements Cloneable
{
	/**
	 * The string fields keep the text exactly as the setters stored it. The getters return it
	 * unchanged, except the four resource getters, which report "0" when the field is null or
	 * empty.
	 */
	String	sioDevice;		// LDevice Name
	String	devType;		// LDevice Device Type
	String	lDevNumber;		// LDevice Number
	String	uID;			// LDevice Unique ID
	String	pnPID;			// LDevice PnP ID
	String	sioResFlag;		// LDevice SIO Resource Flag
	String	implemented;	// LDevice Implemented setting
	String	resourceBaseAddr1;	// LDevice Resource Base Address
	String	resourceLength1;	// LDevice Resource Length
	String	resourceBaseAddr2;	// LDevice Resource Base Address
	String	resourceLength2;	// LDevice Resource Length
	String	irqLink1;		// LDevice IRQ Link
	String	irqLink2;		// LDevice IRQ Link
	String	dmaLink1;		// LDevice DMA Link
	String	dmaLink2;		// LDevice DMA Link
	String	initRout;		// LDevice Init Routine
	String  initRoutine;	// LDevice Init Routine
	
	/**
	 * Text of the ASL_WAK, ASL_PTS and ASL_PME attributes. Each stays null until initObjValues or
	 * a setter stores a value, and equals and isDifferent compare it case-insensitively.
	 */
	private String sAslWak = null;
	private String sAslPts = null;
	private String sAslPme = null;	
	
	/**
	 * Set from the ASLdeviceName and ASLfile attributes. aslFile holds the path as returned by
	 * CoreUtils.formatForwardSlashInPath, not the raw input.
	 */
	String aslDeviceName = null;
	String aslFile = null;
	
	/**
	 * Long.MAX_VALUE marks GPEbit and SleepNum as not set. getObjValues then returns
	 * 9223372036854775807, and a new LDevice used as the clone in isDifferent carries the same
	 * value.
	 */
	long nGPE = Long.MAX_VALUE;
	long nSleep = Long.MAX_VALUE;
	

	
	// SDL LDEVICE Object Strings and Flags
	public	static final String	LDEVICE			= "LDEVICE";
	/**
	 * Attribute names recognised for an LDEVICE. initObjValues and getObjValues match them with
	 * equalsIgnoreCase, so "siodevice" matches SIODEVICE.
	 */
	public	static final String SIODEVICE		= "SioDevice";
	public	static final String	Dev_Type		= "Dev_Type";
	public	static final String	LDev_Num		= "LDev_Num";
	public	static final String	UID				= "UID";
	public	static final String	PnPID			= "PnPID";
	public	static final String	SIO_RES_Flag	= "SIO_RES_Flag";
	public	static final String HasSetup_Flag   = "HasSetup";
	public	static final String Implemented_Flag= "Implemented";
	public	static final String	ResBaseAddr1	= "ResBaseAddr1";
	public	static final String	ResLength1		= "ResLength1";
	public	static final String	ResBaseAddr2	= "ResBaseAddr2";
	public	static final String	ResLength2		= "ResLength2";
	public	static final String IrqLink1		= "IrqLink1";
	public	static final String IrqLink2		= "IrqLink2";
	public	static final String DmaLink1		= "DmaLink1";
	public	static final String DmaLink2		= "DmaLink2";
	/**
	 * InitRouting holds the text InitRoutine, which is the name actually matched in the input.
	 */
	public	static final String	InitRouting		= "InitRoutine";
	
	/**
	 * ASL_HID is not kept as text; it maps to the ASL_HID_Output bit of the flag word.
	 */
	public static final String	ASL_HID			= "ASL_HID";
	
	/**
	 * Bits of the inherited flag word: HasSetup is 0x0001, WakeEnabled 0x0002, PWRBnotify 0x0004
	 * and ASL_HID 0x0020. For example, a device with HasSetup and ASL_HID set has 0x0021 among
	 * these bits.
	 */
	public	static final int		nHasSetup			= 0x0001;
	public static final int		nWakeEnabled		= 0x0002;
	public static final int		nPWRBNotify			= 0x0004;
	
	public static final int		ASL_HID_Output		= 0x0020;
	
	/**
	 * Attribute names an LDEVICE may carry, in this order. The second argument is true for the
	 * first six entries and false for the rest. The array is static, so the found field of each
	 * entry is shared by all LDevice objects.
	 */
	private static SDLObjCommands[] LDEVICE_OBJECTS =
	{
		new SDLObjCommands("Name", true),
		new SDLObjCommands(SIODEVICE, true),
		new SDLObjCommands(Dev_Type, true),
		new SDLObjCommands(LDev_Num, true),
		new SDLObjCommands(UID, true),
		new SDLObjCommands(PnPID, true),
		new SDLObjCommands(SIO_RES_Flag, false),
		new SDLObjCommands(HasSetup_Flag, false),
		new SDLObjCommands(Implemented_Flag, false),		
		new SDLObjCommands("Disable", false),
		new SDLObjCommands("Lock", false),
		new SDLObjCommands(ResBaseAddr1, false),
		new SDLObjCommands(ResLength1, false),
		new SDLObjCommands(ResBaseAddr2, false),
		new SDLObjCommands(ResLength2, false),
		new SDLObjCommands(IrqLink1, false),
		new SDLObjCommands(IrqLink2, false),
		new SDLObjCommands(DmaLink1, false),
		new SDLObjCommands(DmaLink2, false),
		new SDLObjCommands(InitRouting, false),
		new SDLObjCommands("Help", false),
		new SDLObjCommands("Token", false),
		new SDLObjCommands("GPEbit", false),
		new SDLObjCommands("SleepNum", false),
		new SDLObjCommands("ASLdeviceName", false),
		new SDLObjCommands("ASLfile", false),
		new SDLObjCommands("PWRBnotify", false),		
		new SDLObjCommands("WakeEnabled", false),
		new SDLObjCommands("ASL_WAK", false),
		new SDLObjCommands("ASL_PTS", false),
		new SDLObjCommands("ASL_PME", false),
		new SDLObjCommands(ASL_HID, false)
	};

	
	
	/*
	 * (non-Javadoc)
	 * @see com.fennolio.aptio.tools.amisdl.objects.BaseToken#getSDLGroupObjects()
	 */
	@Override
	public SDLObjCommands[] getSDLGroupObjects()
	{
		// Returns the shared static array itself, not a copy. A caller that marks entries found
		// therefore changes the state every LDevice sees.
		return LDEVICE_OBJECTS;
	}
	

	

	/*
	 * (non-Javadoc)
	 * @see com.fennolio.aptio.tools.amisdl.objects.BaseToken#resetSDLGroupObjects()
	 */
	@Override
	public void resetSDLGroupObjects()
	{
		// Clears found on every entry. Because the array is static, this also clears the marks
		// being tracked for any other LDevice at the same time.
		for(int i=0; i<LDEVICE_OBJECTS.length; i++)
		{
			LDEVICE_OBJECTS[i].found = false;
		}
	}

	
	
	/*
	 * (non-Javadoc)
	 * @see com.fennolio.aptio.tools.amisdl.objects.BaseToken#initObjValues(java.lang.String, java.lang.String)
	 */
	@Override
	public boolean initObjValues(String sdlObject, String objectType)
	{
		// BaseToken gets the first chance at each attribute. Only names it does not take reach the
		// chain below, so a name it handles is never stored by these branches.
		if(super.initObjValues(sdlObject, objectType))
			return true;

		// Names match case-insensitively, and each branch stores the text after
		// SDLUtil.stripQuotes. Names listed in LDEVICE_OBJECTS that no branch matches, such as
		// Name, Disable, Lock, Help or Token, return true only if super.initObjValues took them;
		// otherwise the method returns false.
		if(sdlObject.equalsIgnoreCase(SIODEVICE))
		{
			this.setSIODEVICE(SDLUtil.stripQuotes(objectType));
		} else
		if(sdlObject.equalsIgnoreCase(Dev_Type))
		{
			this.setDevType(SDLUtil.stripQuotes(objectType));
		} else
		if(sdlObject.equalsIgnoreCase(LDev_Num))
		{
			this.setLDevNum(SDLUtil.stripQuotes(objectType));
		} else
		if(sdlObject.equalsIgnoreCase(UID))
		{
			this.setUID(SDLUtil.stripQuotes(objectType));
		} else
		if(sdlObject.equalsIgnoreCase(PnPID))
		{
			this.setPnPID(SDLUtil.stripQuotes(objectType));
		} else
		if(sdlObject.equalsIgnoreCase(SIO_RES_Flag))
		{
			this.setSioResFlag(SDLUtil.stripQuotes(objectType));
		} else
		if(sdlObject.equalsIgnoreCase(HasSetup_Flag))
		{
			// HasSetup is not kept as a string. The text and the nHasSetup bit go to
			// setFlagOption, and getObjValues reads the value back by masking getFlag().
			this.setFlagOption(SDLUtil.stripQuotes(objectType), nHasSetup);
		} else
		if(sdlObject.equalsIgnoreCase(Implemented_Flag))
		{
			this.setImplemented(SDLUtil.stripQuotes(objectType));
		} else
		if(sdlObject.equalsIgnoreCase(ResBaseAddr1))
		{
			this.setResBaseAddr1(SDLUtil.stripQuotes(objectType));
		} else
		if(sdlObject.equalsIgnoreCase(ResLength1))
		{
			this.setResLength1(SDLUtil.stripQuotes(objectType));
		} else
		if(sdlObject.equalsIgnoreCase(ResBaseAddr2))
		{
			this.setResBaseAddr2(SDLUtil.stripQuotes(objectType));
		} else
		if(sdlObject.equalsIgnoreCase(ResLength2))
		{
			this.setResLength2(SDLUtil.stripQuotes(objectType));
		} else	
		if(sdlObject.equalsIgnoreCase(IrqLink1))
		{
			// The IRQ and DMA links are assigned to the fields directly. Their setters do the same
			// plain assignment, so the result is identical either way.
			irqLink1 = SDLUtil.stripQuotes(objectType);
		} else	
		if(sdlObject.equalsIgnoreCase(IrqLink2))
		{
			irqLink2 = SDLUtil.stripQuotes(objectType);
		} else	
		if(sdlObject.equalsIgnoreCase(DmaLink1))
		{
			dmaLink1 = SDLUtil.stripQuotes(objectType);
		} else	
		if(sdlObject.equalsIgnoreCase(DmaLink2))
		{
			dmaLink2 = SDLUtil.stripQuotes(objectType);
		} else	
		if(sdlObject.equalsIgnoreCase(InitRouting))
		{
			// Stores into initRoutine, the field that getInitRoutine, equals and isDifferent use.
			setInitRoutine(SDLUtil.stripQuotes(objectType));
		} else	
		if(sdlObject.equalsIgnoreCase("ASL_WAK"))
		{
			setAslWak(SDLUtil.stripQuotes(objectType));
		} else
		if(sdlObject.equalsIgnoreCase("ASL_PTS"))
		{
			setAslPts(SDLUtil.stripQuotes(objectType));
		} else
		if(sdlObject.equalsIgnoreCase("ASL_PME"))
		{
			setAslPme(SDLUtil.stripQuotes(objectType));
		}
		else	
		if(sdlObject.equalsIgnoreCase("GPEbit"))
		{
				// GPEbit and SleepNum are converted from the raw text to a long by
				// SDLUtil.getNumLFromString, without stripQuotes first.
				setGPE(SDLUtil.getNumLFromString(objectType));
		}
		else	
		if(sdlObject.equalsIgnoreCase("SleepNum"))
		{
			setSleep(SDLUtil.getNumLFromString(objectType));
		}
		else	
		if(sdlObject.equalsIgnoreCase("ASLdeviceName"))
		{
			setAslDeviceName(SDLUtil.stripQuotes(objectType));
		}		
		else	
		if(sdlObject.equalsIgnoreCase("ASLfile"))
		{
			// Goes through setAslFile, so the stored path is the output of
			// CoreUtils.formatForwardSlashInPath.
			setAslFile(SDLUtil.stripQuotes(objectType));
		}
		else	
		if(sdlObject.equalsIgnoreCase("PWRBnotify"))
		{
			// Like HasSetup, PWRBnotify, WakeEnabled and ASL_HID are kept as bits 0x0004, 0x0002
			// and 0x0020 of the flag word rather than as text.
			setFlagOption(SDLUtil.stripQuotes(objectType), nPWRBNotify);
		}
		else	
		if(sdlObject.equalsIgnoreCase("WakeEnabled"))
		{
			setFlagOption(SDLUtil.stripQuotes(objectType), nWakeEnabled);
		}
		else	
		if(sdlObject.equalsIgnoreCase(ASL_HID))
		{
			setFlagOption(SDLUtil.stripQuotes(objectType), ASL_HID_Output);
		}		
		else
			return false;
		
		// Reached only when one of the branches above stored the value.
		return true;
	}
	

	/*
	 * (non-Javadoc)
	 * @see com.fennolio.aptio.tools.amisdl.objects.BaseToken#getObjValues(java.lang.String)
	 */
	@Override
	public String getObjValues(String attribute)
	{
		// BaseToken's attributes are looked up first, and a non-empty result from it wins. An
		// empty result means BaseToken does not report this attribute, and the chain below may
		// replace it.
		String value = super.getObjValues(attribute);
		if(!value.isEmpty())
			return value;

		// A name matched by no branch returns super's empty value. A matched string field can
		// return null when no value was ever set.
		if(attribute.equalsIgnoreCase(SIODEVICE))
		{
			value = getSIODEVICE();
		} else
		if(attribute.equalsIgnoreCase(Dev_Type))
		{
			value = getDevType();
		} else
		if(attribute.equalsIgnoreCase(LDev_Num))
		{
			value = getLDevNum();
		} else
		if(attribute.equalsIgnoreCase(UID))
		{
			value = getUID();
		} else
		if(attribute.equalsIgnoreCase(PnPID))
		{
			value = getPnPID();
		} else
		if(attribute.equalsIgnoreCase(SIO_RES_Flag))
		{
			value = getSioResFlag();
		} else
		if(attribute.equalsIgnoreCase(HasSetup_Flag))
		{
			// Flag attributes pass the masked word, not 0 or 1, to getEnable. For flag 0x0021,
			// HasSetup passes 0x0001, WakeEnabled 0x0000, PWRBnotify 0x0000 and ASL_HID 0x0020.
			value = getEnable(getFlag() & nHasSetup);
		} else
		if(attribute.equalsIgnoreCase(Implemented_Flag))
		{
			value = getImplemented();
		} else
		if(attribute.equalsIgnoreCase(ResBaseAddr1))
		{
			// The resource attributes go through getters that substitute "0" for null or empty
			// text, so they never return null.
			value = getResBaseAddr1();
		} else
		if(attribute.equalsIgnoreCase(ResLength1))
		{
			value = getResLength1();
		} else
		if(attribute.equalsIgnoreCase(ResBaseAddr2))
		{
			value = getResBaseAddr2();
		} else
		if(attribute.equalsIgnoreCase(ResLength2))
		{
			value = getResLength2();
		} else	
		if(attribute.equalsIgnoreCase(IrqLink1))
		{
			value = getIrqLink1();
		} else	
		if(attribute.equalsIgnoreCase(IrqLink2))
		{
			value = getIrqLink2();
		} else	
		if(attribute.equalsIgnoreCase(DmaLink1))
		{
			value = getDmaLink1();
		} else	
		if(attribute.equalsIgnoreCase(DmaLink2))
		{
			value = getDmaLink2();
		} else	
		if(attribute.equalsIgnoreCase(InitRouting))
		{
			value = getInitRoutine();
		} else	
		if(attribute.equalsIgnoreCase("ASL_WAK"))
		{
			value = getAslWak();
		} else	
		if(attribute.equalsIgnoreCase("ASL_PTS"))
		{
			value = getAslPts();
		} else	
		if(attribute.equalsIgnoreCase("ASL_PME"))
		{
			value = getAslPme();
		} else
		if(attribute.equalsIgnoreCase("GPEbit"))
		{
			// The long becomes decimal text. An unset GPEbit or SleepNum gives
			// 9223372036854775807.
			value = String.valueOf(getGPE());
		} else	
		if(attribute.equalsIgnoreCase("SleepNum"))
		{
			value = String.valueOf(getSleep());
		} else	
		if(attribute.equalsIgnoreCase("ASLdeviceName"))
		{
			value = getAslDeviceName();
		} else	
		if(attribute.equalsIgnoreCase("ASLfile"))
		{
			value = getAslFile();
		}
		else	
		if(attribute.equalsIgnoreCase("PWRBnotify"))
		{
			value = getEnable(getFlag() & nPWRBNotify);
		}
		else	
		if(attribute.equalsIgnoreCase("WakeEnabled"))
		{
			value = getEnable(getFlag() & nWakeEnabled);
		}
		else	
		if(attribute.equalsIgnoreCase(ASL_HID))
		{
			value = getEnable(getFlag() & ASL_HID_Output);
		}
		
		return value;
	}
	
	


	/**
	 * Appends six identifying fields, one per line, to BaseToken's text. A null field prints as
	 * the word null through string concatenation.
	 */
	@Override
	public String toString()
	{
		StringBuffer disp = new StringBuffer(super.toString());
		
		disp.append("SIODevice - " + getSIODEVICE() + "\n");
		disp.append("Dev_Type - " + getDevType() + "\n");
		disp.append("LDev_Num - " + getLDevNum() + "\n");
		disp.append("UID - " + getUID() + "\n");
		disp.append("PnPID - " + getPnPID() + "\n");
		disp.append("AslName - " + getAslDeviceName() + "\n");
    	
		return disp.toString();		
	}
	
	
	/**
	 * The setters and getters below store and return values as given. The exceptions are the four
	 * resource getters, setAslFile and setAslPme.
	 */
	public void setSIODEVICE(String	_sioDevice) 
	{
		sioDevice = _sioDevice;
	}

    
    public String getSIODEVICE()
    { 
    	return sioDevice; 
    }
    
    
    public void setDevType(String _devType) 
    { 
    	devType = _devType;
    }
    
    
    public String getDevType()
    { 
    	return devType; 
    }
    
    
    public void setLDevNum(String _lDevNumber) 
    { 
    	lDevNumber = _lDevNumber;
    }
    
    
    public String getLDevNum()
    { 
    	return lDevNumber; 
    }
    
    
    public void setUID(String _uID) 
    { 
    	this.uID = _uID;
    }

    
    public String getUID()
    { 
    	return uID; 
    }
    
    
    public void setPnPID(String _pnPID)
    {
    	pnPID = _pnPID;
    }

    
    public String getPnPID()
    { 
    	return pnPID; 
    }
    
    
    public void setSioResFlag(String _sioResFlag) 
    { 
    	sioResFlag = _sioResFlag; 
    }
    
    
    public String getSioResFlag()
    { 
    	return sioResFlag; 
    }
    
    
    public void setResBaseAddr1(String _resourceBaseAddr)
    {
    	resourceBaseAddr1 = _resourceBaseAddr;
    }
    
    
    public String getResBaseAddr1()
    {
    	// Null and empty both read as "0", but the field itself keeps the null or empty text.
    	// equals and isDifferent compare the raw field, so there a null address and an explicit
    	// "0" still count as different.
    	if(resourceBaseAddr1 == null || resourceBaseAddr1.isEmpty())
    		return "0";
    		
    	return resourceBaseAddr1;
    }
    
    
    public void setResLength1(String _resourceLength)
    {
    	resourceLength1 = _resourceLength;
    }
    
    
    public String getResLength1()
    {
    	// Same "0" default as getResBaseAddr1.
    	if(resourceLength1 == null || resourceLength1.isEmpty())
    		return "0";
    		
    	return resourceLength1;
    }
    
    
    public void setResBaseAddr2(String _resourceBaseAddr)
    {
    	resourceBaseAddr2 = _resourceBaseAddr;
    }
    
    
    public String getResBaseAddr2()
    {
    	// Same "0" default as getResBaseAddr1.
    	if(resourceBaseAddr2 == null || resourceBaseAddr2.isEmpty())
    		return "0";
    		
    	return resourceBaseAddr2;
    }
    
    
    public void setResLength2(String _resourceLength)
    {
    	resourceLength2 = _resourceLength;
    }
    
    
    public String getResLength2()
    {
    	// Same "0" default as getResBaseAddr1.
    	if(resourceLength2 == null || resourceLength2.isEmpty())
    		return "0";
    		
    	return resourceLength2;
    }
    
    
  	/**
  	 * The IRQ and DMA setters do a plain assignment, the same as the direct field writes in
  	 * initObjValues.
  	 */
  	public void setIrqLink1(String _irqLink1)
  	{
  		this.irqLink1 = _irqLink1;
  	}
  	
  	
  	public String getIrqLink1()
  	{
  		return irqLink1;
  	}
  	
  	
  	public void setIrqLink2(String _irqLink2)
  	{
  		this.irqLink2 = _irqLink2;
  	}
  	
  	
  	public String getIrqLink2()
  	{
  		return irqLink2;
  	}

  	
  	public void setDmaLink1(String _dmaLink1)
  	{
  		this.dmaLink1 = _dmaLink1;
  	}
  	
  	
  	public String getDmaLink1()
  	{
  		return dmaLink1;
  	}

  	
  	public void setDmaLink2(String _dmaLink2)
  	{
  		this.dmaLink2 = _dmaLink2;
  	}
  	
  	
  	public String getDmaLink2()
  	{
  		return dmaLink2;
  	}

  	
  	public void setInitRoutine(String _initRout)
  	{
  		// Writes initRoutine, the field that equals and isDifferent compare.
  		this.initRoutine = _initRout;
  	}
  	
  	
  	public String getInitRoutine()
  	{
  		return initRoutine;
  	}
  	
  	
  	public int isHasSetup()
  	{
  		// Turns the nHasSetup bit, as reported by getFlagOption, into 1 or 0 for callers that need
  		// an int.
  		return getFlagOption(nHasSetup) ? 1 : 0;
  	}

  	
  	public void setImplemented(String _implemented)
  	{
  		this.implemented = _implemented;
  	}
  	
  	
  	public String getImplemented()
  	{
  		return implemented;
  	}

  	
  	/**
  	 * Returns the object produced by clone(). It returns null if that call throws
  	 * CloneNotSupportedException, which the empty catch absorbs, so callers need to handle a null
  	 * result.
  	 */
  	public LDevice getClone()
  	{
  		LDevice clone = null;
  		try
		{
  			clone = (LDevice)clone();
		} catch (CloneNotSupportedException e)
		{
		}
  		return clone;
  	}
  	
  	
  	/**
  	 * The ASL_WAK, ASL_PTS and ASL_PME getters return the stored text. Only setAslPme changes its
  	 * input before storing it.
  	 */
  	public String getAslWak() 
  	{
  		return sAslWak;
  	}
  	
  	
  	public void setAslWak(String sAslWak) 
  	{
  		this.sAslWak = sAslWak;
  	}
  	
  	
  	public String getAslPts() 
  	{
  		return sAslPts;
  	}
  	
  	
  	public void setAslPts(String sAslPts)
  	{
  		this.sAslPts = sAslPts;
  	}
  	
  	
  	public String getAslDeviceName()
  	{
  		return aslDeviceName;
  	}
  	
  	
  	public void setAslDeviceName(String aslName)
  	{
  		this.aslDeviceName = aslName;
  	}
  	
  	
  	public String getAslFile()
  	{
  		return aslFile;
  	}

  	
  	public void setAslFile(String fileName)
  	{
  		// Stores the result of CoreUtils.formatForwardSlashInPath rather than fileName itself.
  		// getAslFile, equals and isDifferent therefore all see the formatted path.
  		this.aslFile = CoreUtils.formatForwardSlashInPath(fileName);
  	}
  	
  	
  	/**
  	 * Returns Long.MAX_VALUE when GPEbit was never set.
  	 */
  	public long getGPE()
  	{
  		return nGPE;
  	}

  	
  	public void setGPE(long nGPE)
  	{
  		// Stores the value as given. Passing Long.MAX_VALUE returns the field to its not-set state
  		// from construction.
  		this.nGPE = nGPE;
  	}

  	
  	/**
  	 * Returns Long.MAX_VALUE when SleepNum was never set.
  	 */
  	public long getSleep()
  	{
  		return nSleep;
  	}
  	
  	
  	public void setSleep(long nSleep)
  	{
  		// Stores the value as given, with the same Long.MAX_VALUE not-set meaning as setGPE.
  		this.nSleep = nSleep;
  	}

  	
  	public String getAslPme()
  	{
  		return sAslPme;
  	}

  	
  	/**
  	 * The path of a "File;" ASL_PME is passed through formatSlashInPath, a different helper from
  	 * the one setAslFile uses; "Method;" text is ASL and stays as written. ASL_WAK and ASL_PTS are
  	 * stored unchanged.
  	 */
  	public void setAslPme(String sAslPme)
  	{
  		// The null check comes first so toLowerCase is never called on null. toLowerCase makes the
  		// prefix test case-insensitive, so "FILE;x" and "File;x" both go to formatSlashInPath.
  		// Null and any other text are stored unchanged.
  		this.sAslPme = sAslPme != null && sAslPme.toLowerCase().startsWith("file;") ? CoreUtils.formatSlashInPath(sAslPme) : sAslPme;
  	}
  	
  	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		// Identity shortcut. After it, any object that is not an LDevice is unequal, and that
		// includes null because instanceof is false for null.
		if( this == obj )
	        return true;

	    if( (obj instanceof LDevice) == false )
	        return false;
	    
	    LDevice newLDev = (LDevice)obj;
	    
	    // BaseToken's fields must match first; the LDevice fields are checked only after that.
	    if(super.equals(newLDev) == false)
	    	return false;
	    
		// Each string field follows the same three-way test. If both are set, equalsIgnoreCase
		// decides; if exactly one is null, the objects are unequal; if both are null, the check
		// passes. So "0x2E" and "0x2e" compare equal, while null and "" do not.
		if( (newLDev.sioDevice != null) && (sioDevice != null) ) 
		{
			if(!newLDev.sioDevice.equalsIgnoreCase((sioDevice)))
				return false;
		} else
		if( (newLDev.sioDevice != null) && (sioDevice == null) ) 
			return false;
		else
		if( (newLDev.sioDevice == null) && (sioDevice != null) ) 
			return false;
		
		if( (newLDev.devType != null) && (devType != null) ) 
		{
			if(!newLDev.devType.equalsIgnoreCase((devType)))
				return false;
		} else
		if( (newLDev.devType != null) && (devType == null) ) 
			return false;
		else
		if( (newLDev.devType == null) && (devType != null) ) 
			return false;

		if( (newLDev.lDevNumber != null) && (lDevNumber != null) ) 
		{
			if(!newLDev.lDevNumber.equalsIgnoreCase((lDevNumber)))
				return false;
		} else
		if( (newLDev.lDevNumber != null) && (lDevNumber == null) ) 
			return false;
		else
		if( (newLDev.lDevNumber == null) && (lDevNumber != null) ) 
			return false;
		
		if( (newLDev.uID != null) && (uID != null) ) 
		{
			if(!newLDev.uID.equalsIgnoreCase((uID)))
				return false;
		} else
		if( (newLDev.uID != null) && (uID == null) ) 
			return false;
		else
		if( (newLDev.uID == null) && (uID != null) ) 
			return false;
		
		if( (newLDev.pnPID != null) && (pnPID != null) ) 
		{
			if(!newLDev.pnPID.equalsIgnoreCase((pnPID)))
				return false;
		} else
		if( (newLDev.pnPID != null) && (pnPID == null) ) 
			return false;
		else
		if( (newLDev.pnPID == null) && (pnPID != null) ) 
			return false;

		if( (newLDev.sioResFlag != null) && (sioResFlag != null) ) 
		{
			if(!newLDev.sioResFlag.equalsIgnoreCase((sioResFlag)))
				return false;
		} else
		if( (newLDev.sioResFlag != null) && (sioResFlag == null) ) 
			return false;
		else
		if( (newLDev.sioResFlag == null) && (sioResFlag != null) ) 
			return false;
		
		// The whole flag word is compared exactly. Any differing bit makes the objects unequal,
		// whether it is one of the four LDevice bits or another bit.
		if( newLDev.flag != flag)
			return false;
		
		
		if( (newLDev.implemented != null) && (implemented != null) ) 
		{
			if(!newLDev.implemented.equalsIgnoreCase((implemented)))
				return false;
		} else
		if( (newLDev.implemented != null) && (implemented == null) ) 
			return false;
		else
		if( (newLDev.implemented == null) && (implemented != null) ) 
			return false;
		
		if( (newLDev.resourceBaseAddr1 != null) && (resourceBaseAddr1 != null) )
		{
			if(!newLDev.resourceBaseAddr1.equalsIgnoreCase((resourceBaseAddr1)))
				return false;
		} else
		if( (newLDev.resourceBaseAddr1 != null) && (resourceBaseAddr1 == null) ) 
			return false;
		else
		if( (newLDev.resourceBaseAddr1 == null) && (resourceBaseAddr1 != null) ) 
			return false;
		
		if( (newLDev.resourceLength1 != null) && (resourceLength1 != null) )
		{
			if(!newLDev.resourceLength1.equalsIgnoreCase((resourceLength1)))
				return false;
		} else
		if( (newLDev.resourceLength1 != null) && (resourceLength1 == null) ) 
			return false;
		else
		if( (newLDev.resourceLength1 == null) && (resourceLength1 != null) ) 
			return false;
		
		
		if( (newLDev.resourceBaseAddr2 != null) && (resourceBaseAddr2 != null) )
		{
			if(!newLDev.resourceBaseAddr2.equalsIgnoreCase((resourceBaseAddr2)))
				return false;
		} else
		if( (newLDev.resourceBaseAddr2 != null) && (resourceBaseAddr2 == null) ) 
			return false;
		else
		if( (newLDev.resourceBaseAddr2 == null) && (resourceBaseAddr2 != null) ) 
			return false;
		
		if( (newLDev.resourceLength2 != null) && (resourceLength2 != null) )
		{
			if(!newLDev.resourceLength2.equalsIgnoreCase((resourceLength2)))
				return false;
		} else
		if( (newLDev.resourceLength2 != null) && (resourceLength2 == null) ) 
			return false;
		else
		if( (newLDev.resourceLength2 == null) && (resourceLength2 != null) ) 
			return false;
		
		
		
		if( (newLDev.irqLink1 != null) && (irqLink1 != null) )
		{
			if(!newLDev.irqLink1.equalsIgnoreCase((irqLink1)))
				return false;
		} else
		if( (newLDev.irqLink1 != null) && (irqLink1 == null) ) 
			return false;
		else
		if( (newLDev.irqLink1 == null) && (irqLink1 != null) ) 
			return false;
		
		
		if( (newLDev.irqLink2 != null) && (irqLink2 != null) )
		{
			if(!newLDev.irqLink2.equalsIgnoreCase((irqLink2)))
				return false;
		} else
		if( (newLDev.irqLink2 != null) && (irqLink2 == null) ) 
			return false;
		else
		if( (newLDev.irqLink2 == null) && (irqLink2 != null) ) 
			return false;

		if( (newLDev.dmaLink1 != null) && (dmaLink1 != null) )
		{
			if(!newLDev.dmaLink1.equalsIgnoreCase((dmaLink1)))
				return false;
		} else
		if( (newLDev.dmaLink1 != null) && (dmaLink1 == null) ) 
			return false;
		else
		if( (newLDev.dmaLink1 == null) && (dmaLink1 != null) ) 
			return false;
		
		
		if( (newLDev.dmaLink2 != null) && (dmaLink2 != null) )
		{
			if(!newLDev.dmaLink2.equalsIgnoreCase((dmaLink2)))
				return false;
		} else
		if( (newLDev.dmaLink2 != null) && (dmaLink2 == null) ) 
			return false;
		else
		if( (newLDev.dmaLink2 == null) && (dmaLink2 != null) ) 
			return false;
		
		
		
		if( (newLDev.initRoutine != null) && (initRoutine != null) )
		{
			if(!newLDev.initRoutine.equalsIgnoreCase((initRoutine)))
				return false;
		} else
		if( (newLDev.initRoutine != null) && (initRoutine == null) ) 
			return false;
		else
		if( (newLDev.initRoutine == null) && (initRoutine != null) ) 
			return false;

		// GPEbit and SleepNum compare as longs. An unset value (Long.MAX_VALUE) equals only
		// another unset value.
		if(newLDev.nGPE != nGPE)
			return false;
		
		if(newLDev.nSleep != nSleep)
			return false;	
		
		// The ASL fields are compared as stored, which is after the path formatting done by
		// setAslFile and setAslPme.
		if( (newLDev.aslFile != null) && (aslFile != null) )
		{
			if(!newLDev.aslFile.equalsIgnoreCase((aslFile)))
				return false;
		} else
		if( (newLDev.aslFile != null) && (aslFile == null) ) 
			return false;
		else
		if( (newLDev.aslFile == null) && (aslFile != null) ) 
			return false;
		
		if( (newLDev.aslDeviceName != null) && (aslDeviceName != null) )
		{
			if(!newLDev.aslDeviceName.equalsIgnoreCase((aslDeviceName)))
				return false;
		} else
		if( (newLDev.aslDeviceName != null) && (aslDeviceName == null) ) 
			return false;
		else
		if( (newLDev.aslDeviceName == null) && (aslDeviceName != null) ) 
			return false;

		if( (newLDev.sAslPts != null) && (sAslPts != null) )
		{
			if(!newLDev.sAslPts.equalsIgnoreCase((sAslPts)))
				return false;
		} else
		if( (newLDev.sAslPts != null) && (sAslPts == null) ) 
			return false;
		else
		if( (newLDev.sAslPts == null) && (sAslPts != null) ) 
			return false;
			
		if( (newLDev.sAslWak != null) && (sAslWak != null) )
		{
			if(!newLDev.sAslWak.equalsIgnoreCase((sAslWak)))
				return false;
		} else
		if( (newLDev.sAslWak != null) && (sAslWak == null) ) 
			return false;
		else
		if( (newLDev.sAslWak == null) && (sAslWak != null) ) 
			return false;
		

		if( (newLDev.sAslPme != null) && (sAslPme != null) )
		{
			if(!newLDev.sAslPme.equalsIgnoreCase((sAslPme)))
				return false;
		} else
		if( (newLDev.sAslPme != null) && (sAslPme == null) ) 
			return false;
		else
		if( (newLDev.sAslPme == null) && (sAslPme != null) ) 
			return false;
		

		// Every field passed. The order of the checks affects only which mismatch ends the scan,
		// never the result.
		return true;
	}

	

	/*
	 * (non-Javadoc)
	 * @see com.fennolio.aptio.tools.amisdl.objects.BaseToken#isDifferent(com.fennolio.aptio.tools.amisdl.objects.BaseToken, com.fennolio.aptio.tools.amisdl.objects.BaseToken)
	 */
	@Override
	public List<AttributeDifference> isDifferent(BaseToken newObject, BaseToken clone) 
	{
		// Both arguments are cast to LDevice, so passing another BaseToken type throws
		// ClassCastException. A null newObject fails at the first field access below.
		LDevice newLDev = (LDevice)newObject;
		LDevice cloneLDev = (LDevice)clone;
		
		// With no clone, a new LDevice supplies the third value of each AttributeDifference. Those
		// values are null for strings, Long.MAX_VALUE for GPEbit and SleepNum, and the constructed
		// flag word.
		if(cloneLDev == null)
			cloneLDev = new LDevice();
		
		
		// The list from BaseToken already holds the differences for its own fields. This method
		// appends the LDevice differences to that same list and returns it.
		List<AttributeDifference> list = super.isDifferent(newLDev, cloneLDev);
		
		// Uses the same three-way null and case-insensitive test as equals. Each mismatch adds an
		// entry of attribute name, this object's value, the new value and the clone's value, in
		// that order. For example, "COM1" here and "COM2" in newObject add one SioDevice entry
		// whose third value is the clone's text.
		if( (newLDev.sioDevice != null) && (sioDevice != null) ) 
		{
			if(!newLDev.sioDevice.equalsIgnoreCase((sioDevice)))
				list.add(new AttributeDifference(SIODEVICE, sioDevice, newLDev.sioDevice, cloneLDev.sioDevice));
		} else
		if( (newLDev.sioDevice != null) && (sioDevice == null) ) 
			list.add(new AttributeDifference(SIODEVICE, sioDevice, newLDev.sioDevice, cloneLDev.sioDevice));
		else
		if( (newLDev.sioDevice == null) && (sioDevice != null) ) 
			list.add(new AttributeDifference(SIODEVICE, sioDevice, newLDev.sioDevice, cloneLDev.sioDevice));
		
		if( (newLDev.devType != null) && (devType != null) ) 
		{
			if(!newLDev.devType.equalsIgnoreCase((devType)))
				list.add(new AttributeDifference(Dev_Type, devType, newLDev.devType, cloneLDev.devType));
		} else
		if( (newLDev.devType != null) && (devType == null) ) 
			list.add(new AttributeDifference(Dev_Type, devType, newLDev.devType, cloneLDev.devType));
		else
		if( (newLDev.devType == null) && (devType != null) ) 
			list.add(new AttributeDifference(Dev_Type, devType, newLDev.devType, cloneLDev.devType));

		if( (newLDev.lDevNumber != null) && (lDevNumber != null) ) 
		{
			if(!newLDev.lDevNumber.equalsIgnoreCase((lDevNumber)))
				list.add(new AttributeDifference(LDev_Num, lDevNumber, newLDev.lDevNumber, cloneLDev.lDevNumber));
		} else
		if( (newLDev.lDevNumber != null) && (lDevNumber == null) ) 
			list.add(new AttributeDifference(LDev_Num, lDevNumber, newLDev.lDevNumber, cloneLDev.lDevNumber));
		else
		if( (newLDev.lDevNumber == null) && (lDevNumber != null) ) 
			list.add(new AttributeDifference(LDev_Num, lDevNumber, newLDev.lDevNumber, cloneLDev.lDevNumber));
		
		if( (newLDev.uID != null) && (uID != null) ) 
		{
			if(!newLDev.uID.equalsIgnoreCase((uID)))
				list.add(new AttributeDifference(UID, uID, newLDev.uID, cloneLDev.uID));
		} else
		if( (newLDev.uID != null) && (uID == null) ) 
			list.add(new AttributeDifference(UID, uID, newLDev.uID, cloneLDev.uID));
		else
		if( (newLDev.uID == null) && (uID != null) ) 
			list.add(new AttributeDifference(UID, uID, newLDev.uID, cloneLDev.uID));
		
		if( (newLDev.pnPID != null) && (pnPID != null) ) 
		{
			if(!newLDev.pnPID.equalsIgnoreCase((pnPID)))
				list.add(new AttributeDifference(PnPID, pnPID, newLDev.pnPID, cloneLDev.pnPID));
		} else
		if( (newLDev.pnPID != null) && (pnPID == null) ) 
			list.add(new AttributeDifference(PnPID, pnPID, newLDev.pnPID, cloneLDev.pnPID));
		else
		if( (newLDev.pnPID == null) && (pnPID != null) ) 
			list.add(new AttributeDifference(PnPID, pnPID, newLDev.pnPID, cloneLDev.pnPID));

		if( (newLDev.sioResFlag != null) && (sioResFlag != null) ) 
		{
			if(!newLDev.sioResFlag.equalsIgnoreCase((sioResFlag)))
				list.add(new AttributeDifference(SIO_RES_Flag, sioResFlag, newLDev.sioResFlag, cloneLDev.sioResFlag));
		} else
		if( (newLDev.sioResFlag != null) && (sioResFlag == null) ) 
			list.add(new AttributeDifference(SIO_RES_Flag, sioResFlag, newLDev.sioResFlag, cloneLDev.sioResFlag));
		else
		if( (newLDev.sioResFlag == null) && (sioResFlag != null) ) 
			list.add(new AttributeDifference(SIO_RES_Flag, sioResFlag, newLDev.sioResFlag, cloneLDev.sioResFlag));
		
		// checkFlagPattern runs only when the flag words differ. It adds one entry per differing
		// bit it checks, rather than one entry for the whole word.
		if( newLDev.flag != flag)
			checkFlagPattern(newLDev.flag, cloneLDev.flag, list);
		
		
		if( (newLDev.implemented != null) && (implemented != null) ) 
		{
			if(!newLDev.implemented.equalsIgnoreCase((implemented)))
				list.add(new AttributeDifference(Implemented_Flag, implemented, newLDev.implemented, cloneLDev.implemented));
		} else
		if( (newLDev.implemented != null) && (implemented == null) ) 
			list.add(new AttributeDifference(Implemented_Flag, implemented, newLDev.implemented, cloneLDev.implemented));
		else
		if( (newLDev.implemented == null) && (implemented != null) ) 
			list.add(new AttributeDifference(Implemented_Flag, implemented, newLDev.implemented, cloneLDev.implemented));
		
		if( (newLDev.resourceBaseAddr1 != null) && (resourceBaseAddr1 != null) )
		{
			if(!newLDev.resourceBaseAddr1.equalsIgnoreCase((resourceBaseAddr1)))
				list.add(new AttributeDifference(ResBaseAddr1, resourceBaseAddr1, newLDev.resourceBaseAddr1, cloneLDev.resourceBaseAddr1));
		} else
		if( (newLDev.resourceBaseAddr1 != null) && (resourceBaseAddr1 == null) ) 
			list.add(new AttributeDifference(ResBaseAddr1, resourceBaseAddr1, newLDev.resourceBaseAddr1, cloneLDev.resourceBaseAddr1));
		else
		if( (newLDev.resourceBaseAddr1 == null) && (resourceBaseAddr1 != null) ) 
			list.add(new AttributeDifference(ResBaseAddr1, resourceBaseAddr1, newLDev.resourceBaseAddr1, cloneLDev.resourceBaseAddr1));
		
		if( (newLDev.resourceLength1 != null) && (resourceLength1 != null) )
		{
			if(!newLDev.resourceLength1.equalsIgnoreCase((resourceLength1)))
				list.add(new AttributeDifference(ResLength1, resourceLength1, newLDev.resourceLength1, cloneLDev.resourceLength1));
		} else
		if( (newLDev.resourceLength1 != null) && (resourceLength1 == null) ) 
			list.add(new AttributeDifference(ResLength1, resourceLength1, newLDev.resourceLength1, cloneLDev.resourceLength1));
		else
		if( (newLDev.resourceLength1 == null) && (resourceLength1 != null) ) 
			list.add(new AttributeDifference(ResLength1, resourceLength1, newLDev.resourceLength1, cloneLDev.resourceLength1));
		
		
		if( (newLDev.resourceBaseAddr2 != null) && (resourceBaseAddr2 != null) )
		{
			if(!newLDev.resourceBaseAddr2.equalsIgnoreCase((resourceBaseAddr2)))
				list.add(new AttributeDifference(ResBaseAddr2, resourceBaseAddr2, newLDev.resourceBaseAddr2, cloneLDev.resourceBaseAddr2));
		} else
		if( (newLDev.resourceBaseAddr2 != null) && (resourceBaseAddr2 == null) ) 
			list.add(new AttributeDifference(ResBaseAddr2, resourceBaseAddr2, newLDev.resourceBaseAddr2, cloneLDev.resourceBaseAddr2));
		else
		if( (newLDev.resourceBaseAddr2 == null) && (resourceBaseAddr2 != null) ) 
			list.add(new AttributeDifference(ResBaseAddr2, resourceBaseAddr2, newLDev.resourceBaseAddr2, cloneLDev.resourceBaseAddr2));
		
		if( (newLDev.resourceLength2 != null) && (resourceLength2 != null) )
		{
			if(!newLDev.resourceLength2.equalsIgnoreCase((resourceLength2)))
				list.add(new AttributeDifference(ResLength2, resourceLength2, newLDev.resourceLength2, cloneLDev.resourceLength2));
		} else
		if( (newLDev.resourceLength2 != null) && (resourceLength2 == null) ) 
			list.add(new AttributeDifference(ResLength2, resourceLength2, newLDev.resourceLength2, cloneLDev.resourceLength2));
		else
		if( (newLDev.resourceLength2 == null) && (resourceLength2 != null) ) 
			list.add(new AttributeDifference(ResLength2, resourceLength2, newLDev.resourceLength2, cloneLDev.resourceLength2));
		
		
		
		if( (newLDev.irqLink1 != null) && (irqLink1 != null) )
		{
			if(!newLDev.irqLink1.equalsIgnoreCase((irqLink1)))
				list.add(new AttributeDifference(IrqLink1, irqLink1, newLDev.irqLink1, cloneLDev.irqLink1));
		} else
		if( (newLDev.irqLink1 != null) && (irqLink1 == null) ) 
			list.add(new AttributeDifference(IrqLink1, irqLink1, newLDev.irqLink1, cloneLDev.irqLink1));
		else
		if( (newLDev.irqLink1 == null) && (irqLink1 != null) ) 
			list.add(new AttributeDifference(IrqLink1, irqLink1, newLDev.irqLink1, cloneLDev.irqLink1));
		
		
		if( (newLDev.irqLink2 != null) && (irqLink2 != null) )
		{
			if(!newLDev.irqLink2.equalsIgnoreCase((irqLink2)))
				list.add(new AttributeDifference(IrqLink2, irqLink2, newLDev.irqLink2, cloneLDev.irqLink2));
		} else
		if( (newLDev.irqLink2 != null) && (irqLink2 == null) ) 
			list.add(new AttributeDifference(IrqLink2, irqLink2, newLDev.irqLink2, cloneLDev.irqLink2));
		else
		if( (newLDev.irqLink2 == null) && (irqLink2 != null) ) 
			list.add(new AttributeDifference(IrqLink2, irqLink2, newLDev.irqLink2, cloneLDev.irqLink2));

		if( (newLDev.dmaLink1 != null) && (dmaLink1 != null) )
		{
			if(!newLDev.dmaLink1.equalsIgnoreCase((dmaLink1)))
				list.add(new AttributeDifference(DmaLink1, dmaLink1, newLDev.dmaLink1, cloneLDev.dmaLink1));
		} else
		if( (newLDev.dmaLink1 != null) && (dmaLink1 == null) ) 
			list.add(new AttributeDifference(DmaLink1, dmaLink1, newLDev.dmaLink1, cloneLDev.dmaLink1));
		else
		if( (newLDev.dmaLink1 == null) && (dmaLink1 != null) ) 
			list.add(new AttributeDifference(DmaLink1, dmaLink1, newLDev.dmaLink1, cloneLDev.dmaLink1));
		
		
		if( (newLDev.dmaLink2 != null) && (dmaLink2 != null) )
		{
			if(!newLDev.dmaLink2.equalsIgnoreCase((dmaLink2)))
				list.add(new AttributeDifference(DmaLink2, dmaLink2, newLDev.dmaLink2, cloneLDev.dmaLink2));
		} else
		if( (newLDev.dmaLink2 != null) && (dmaLink2 == null) ) 
			list.add(new AttributeDifference(DmaLink2, dmaLink2, newLDev.dmaLink2, cloneLDev.dmaLink2));
		else
		if( (newLDev.dmaLink2 == null) && (dmaLink2 != null) ) 
			list.add(new AttributeDifference(DmaLink2, dmaLink2, newLDev.dmaLink2, cloneLDev.dmaLink2));
		
		
		
		if( (newLDev.initRoutine != null) && (initRoutine != null) )
		{
			if(!newLDev.initRoutine.equalsIgnoreCase((initRoutine)))
				list.add(new AttributeDifference(InitRouting, initRoutine, newLDev.initRoutine, cloneLDev.initRoutine));
		} else
		if( (newLDev.initRoutine != null) && (initRoutine == null) ) 
			list.add(new AttributeDifference(InitRouting, initRoutine, newLDev.initRoutine, cloneLDev.initRoutine));
		else
		if( (newLDev.initRoutine == null) && (initRoutine != null) ) 
			list.add(new AttributeDifference(InitRouting, initRoutine, newLDev.initRoutine, cloneLDev.initRoutine));

		// GPEbit and SleepNum differences go to addDiffHex with the three long values, instead of
		// an AttributeDifference built here.
		if(newLDev.nGPE != nGPE)
			addDiffHex("GPEbit", nGPE, newLDev.nGPE, cloneLDev.nGPE, list);
		
		if(newLDev.nSleep != nSleep)
			addDiffHex("SleepNum", nSleep, newLDev.nSleep, cloneLDev.nSleep, list);
			
		// The ASL entries use literal attribute names, the same ones listed in LDEVICE_OBJECTS and
		// matched in getObjValues.
		if( (newLDev.aslFile != null) && (aslFile != null) )
		{
			if(!newLDev.aslFile.equalsIgnoreCase((aslFile)))
				list.add(new AttributeDifference("ASLfile", aslFile, newLDev.aslFile, cloneLDev.aslFile));
		} else
		if( (newLDev.aslFile != null) && (aslFile == null) ) 
			list.add(new AttributeDifference("ASLfile", aslFile, newLDev.aslFile, cloneLDev.aslFile));
		else
		if( (newLDev.aslFile == null) && (aslFile != null) ) 
			list.add(new AttributeDifference("ASLfile", aslFile, newLDev.aslFile, cloneLDev.aslFile));
		
		if( (newLDev.aslDeviceName != null) && (aslDeviceName != null) )
		{
			if(!newLDev.aslDeviceName.equalsIgnoreCase((aslDeviceName)))
				list.add(new AttributeDifference("ASLdeviceName", aslDeviceName, newLDev.aslDeviceName, cloneLDev.aslDeviceName));
		} else
		if( (newLDev.aslDeviceName != null) && (aslDeviceName == null) ) 
			list.add(new AttributeDifference("ASLdeviceName", aslDeviceName, newLDev.aslDeviceName, cloneLDev.aslDeviceName));
		else
		if( (newLDev.aslDeviceName == null) && (aslDeviceName != null) ) 
			list.add(new AttributeDifference("ASLdeviceName", aslDeviceName, newLDev.aslDeviceName, cloneLDev.aslDeviceName));

		if( (newLDev.sAslPts != null) && (sAslPts != null) )
		{
			if(!newLDev.sAslPts.equalsIgnoreCase((sAslPts)))
				list.add(new AttributeDifference("ASL_PTS", sAslPts, newLDev.sAslPts, cloneLDev.sAslPts));
		} else
		if( (newLDev.sAslPts != null) && (sAslPts == null) ) 
			list.add(new AttributeDifference("ASL_PTS", sAslPts, newLDev.sAslPts, cloneLDev.sAslPts));
		else
		if( (newLDev.sAslPts == null) && (sAslPts != null) ) 
			list.add(new AttributeDifference("ASL_PTS", sAslPts, newLDev.sAslPts, cloneLDev.sAslPts));

		if( (newLDev.sAslWak != null) && (sAslWak != null) )
		{
			if(!newLDev.sAslWak.equalsIgnoreCase((sAslWak)))
				list.add(new AttributeDifference("ASL_WAK", sAslWak, newLDev.sAslWak, cloneLDev.sAslWak));
		} else
		if( (newLDev.sAslWak != null) && (sAslWak == null) ) 
			list.add(new AttributeDifference("ASL_WAK", sAslWak, newLDev.sAslWak, cloneLDev.sAslWak));
		else
		if( (newLDev.sAslWak == null) && (sAslWak != null) ) 
			list.add(new AttributeDifference("ASL_WAK", sAslWak, newLDev.sAslWak, cloneLDev.sAslWak));

		if( (newLDev.sAslPme != null) && (sAslPme != null) )
		{
			if(!newLDev.sAslPme.equalsIgnoreCase((sAslPme)))
				list.add(new AttributeDifference("ASL_PME", sAslPme, newLDev.sAslPme, cloneLDev.sAslPme));
		} else
		if( (newLDev.sAslPme != null) && (sAslPme == null) ) 
			list.add(new AttributeDifference("ASL_PME", sAslPme, newLDev.sAslPme, cloneLDev.sAslPme));
		else
		if( (newLDev.sAslPme == null) && (sAslPme != null) ) 
			list.add(new AttributeDifference("ASL_PME", sAslPme, newLDev.sAslPme, cloneLDev.sAslPme));
		
		// If no entries were appended, every LDevice field matched, though the list may still hold
		// BaseToken's entries.
		return list;
	}
	
	
	
	/*
	 * (non-Javadoc)
	 * @see com.fennolio.aptio.tools.amisdl.objects.BaseToken#checkFlagPattern(int, int, java.util.List)
	 */
	@Override
	public void checkFlagPattern(int tokenFlag, int cloneFlag, List<AttributeDifference> list)
	{
		// BaseToken checks its part of the flag word first. Then the four LDevice bits are
		// compared between this object's flag and tokenFlag.
		super.checkFlagPattern(tokenFlag, cloneFlag, list);
		
		// Each bit is masked on both sides before comparing, so changes in other bits do not add
		// an entry here. Example: flag 0x0003 and tokenFlag 0x0001 differ only in 0x0002, so only
		// the WakeEnabled check adds an entry, and getEnable is given 0x0002, 0x0000 and cloneFlag
		// & 0x0002.
		if((flag & nHasSetup) != (tokenFlag & nHasSetup))
		{
			list.add(new AttributeDifference(HasSetup_Flag, getEnable(flag & nHasSetup), getEnable(tokenFlag & nHasSetup), getEnable(cloneFlag & nHasSetup)));
		}
		
		// cloneFlag only supplies the third value of each entry. It never decides whether an entry
		// is added.
		if((flag & nPWRBNotify) != (tokenFlag & nPWRBNotify))
		{
			list.add(new AttributeDifference("PWRBnotify", getEnable(flag & nPWRBNotify), getEnable(tokenFlag & nPWRBNotify), getEnable(cloneFlag & nPWRBNotify)));
		}
		
		if((flag & nWakeEnabled) != (tokenFlag & nWakeEnabled))
		{
			list.add(new AttributeDifference("WakeEnabled", getEnable(flag & nWakeEnabled), getEnable(tokenFlag & nWakeEnabled), getEnable(cloneFlag & nWakeEnabled)));
		}
		
		if((flag & ASL_HID_Output) != (tokenFlag & ASL_HID_Output))
		{
			list.add(new AttributeDifference(ASL_HID, getEnable(flag & ASL_HID_Output), getEnable(tokenFlag & ASL_HID_Output), getEnable(cloneFlag & ASL_HID_Output)));
		}
	}
	
}
