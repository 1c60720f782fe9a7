package com.fennolio.aptio.tools.amisdl.objects;

import com.fennolio.aptio.tools.amisdl.core.AttributeDifference;
import com.fennolio.aptio.tools.amisdl.core.SDLObjCommands;
import com.fennolio.aptio.tools.amisdl.core.SDLParseException;
import com.fennolio.aptio.tools.amisdl.util.SDLUtil;

import java.util.List;
import java.util.StringTokenizer;

/**********************************************************************
 * <p>SDL DMALink component.</p>
 *
 * <p>This class is designed to parse SDL DMALink Object.</p>
 **********************************************************************/

public class DMALink extends BaseToken {

	String reg;
	String dmaList;
	int dmaMask = 0;

	/* Literal representation of SDL keywords. */
	public static final String DMALINK = "DMALINK";
	public static final String REG = "Reg";
	public static final String DMALIST = "DmaList";

	/* Array to hold SDL keywords. */
	private static SDLObjCommands[] DMALINK_OBJECTS = 
		{
			new SDLObjCommands(BaseToken.OBJECT_NAME,true),
			new SDLObjCommands(REG,true),
			new SDLObjCommands(DMALIST,true),
			new SDLObjCommands(BaseToken.OBJECT_FLAG,false),
			new SDLObjCommands(BaseToken.OBJECT_TOKEN,false),
			new SDLObjCommands(BaseToken.OBJECT_HELP,false)
		};
	/**
	 * Returns the list of SDL objects for this class
	 */
	public SDLObjCommands[] getSDLGroupObjects() {
		// The array is static, so its found marks are shared by every DMALink, and
		// resetSDLGroupObjects clears them for all instances.
		return DMALINK_OBJECTS;
	}
	/**
	 * Set 'found' property of SDL objects to false.
	 */
	public void resetSDLGroupObjects() {
		for (int i=0; i<DMALINK_OBJECTS.length; i++){
			DMALINK_OBJECTS[i].found = false;
		}
	}
	
	/**
	 * Initialize different fields of the SDL Object.
	 */
	public boolean initObjValues(String sdlObject, String objectType) {
		// Base keywords are tried first. Reg and DmaList are handled only when the base returns
		// false.
		if(super.initObjValues(sdlObject, objectType)) {
			return true;
		} else if (sdlObject.equalsIgnoreCase(REG))
			setReg(SDLUtil.stripQuotes(objectType));
		else if (sdlObject.equalsIgnoreCase(DMALIST))
			setDmaList(SDLUtil.stripQuotes(objectType));
		else
			return false;
		
		return true;
	}
	
	/**
	 * This method is used to display the SDL Object values.
	 */
	public String toString()
	{
		StringBuffer disp = new StringBuffer(super.toString());

		disp.append("Reg - " + getReg()+ "\n");
		disp.append("DMAList - " + getDmaList() + "\n");

		return disp.toString();
	}

	public void setReg(String reg) {
		this.reg = reg;
	}

	public String getReg() {
		return reg;
	}

	public void setDmaList(String dmaList) {
		// dmaList is stored before validation, so it keeps the new text even when parsing throws.
		this.dmaList = dmaList;
		dmaMask = 0;
		// With returnDelims true, commas come back as tokens, which is how empty entries are
		// detected.
		StringTokenizer dmaToken = new StringTokenizer(dmaList, ",", true);
		// Starting with "," makes a leading comma fail as an empty entry. Together with the check
		// after the loop, an empty list or a trailing comma fails too.
		String prevChar = ",";
		while(dmaToken.hasMoreTokens()) {
			String token = dmaToken.nextToken().trim();
			// if it is of form 4,,6 - error
			if(prevChar.equals(",") && token.equals(",")) {
				throw new SDLParseException("The DMA list not in correct format !");
			}
			if(token.equals(",")) {
				prevChar = token.trim();
				continue;
			}
			prevChar = token.trim();
			try {
				// Each number sets its bit in the mask, which is cleared at the start of each
				// call; "0,3" gives 0x9. Java takes the shift count mod 32, so 33 sets the
				// same bit as 1 and -1 sets bit 31.
				int value = Integer.parseInt(token);
				// Set the channel bit in the mask.
				dmaMask |= (1<<value); 
			} catch(NumberFormatException ne) {
				throw new SDLParseException("The DMA list should be numbers separated by ,");
			}
		}
		if(prevChar.equals(","))
			throw new SDLParseException("The DMA list not in correct format !");
		
	}

	public String getDmaList() {
		return dmaList;
	}

	public int getDMAMask() {
		return dmaMask;
	}
	
	public void setDMAMask(int mask) {
		dmaMask = mask;
	}
	
	/**
	 * Compare two objects and outputs the equality result.
	 */
	@Override
	public boolean equals(Object obj) {		
		if(this == obj)
			return true;
		
		if(obj instanceof DMALink){
			DMALink dmaLink = (DMALink) obj;

			if(!super.equals(dmaLink)){
				return false;
			}

			if(dmaLink.reg!=null && reg!=null){
				if(!dmaLink.reg.equalsIgnoreCase(reg)){
					return false;
				}
			}else if((dmaLink.reg!=null && reg== null) || (dmaLink.reg==null && reg!= null)){
				return false;
			}

			if(dmaLink.dmaList!=null && dmaList!=null){
				if(!dmaLink.dmaList.equalsIgnoreCase(dmaList)){
					return false;
				}
			}else if((dmaLink.dmaList!=null && dmaList== null) || (dmaLink.dmaList==null && dmaList!= null)){
				return false;
			}

			// Unlike the base, the whole flag must match exactly. dmaMask is not compared.
			if(dmaLink.flag != flag)
				return false;

			return true;
		}
		return false;
	}

	/**
	 * Compares two SDL objects and outputs difference(where ever applicable).
	 */
	@Override
	public List<AttributeDifference> isDifferent(BaseToken newObject,BaseToken clone) {
		// newObject must be a DMALink, or the cast fails.
		DMALink dmaLink = (DMALink)newObject;
		DMALink clonedmaLink = (DMALink)clone;
		// A missing clone becomes a fresh DMALink, so the third column shows defaults: null Reg
		// and DmaList, flag 0x8.
		if(clonedmaLink==null){
			clonedmaLink = new DMALink();
		}
		List<AttributeDifference> list = super.isDifferent(dmaLink,clonedmaLink);

		if(dmaLink.reg!=null && reg!=null){
			if(!dmaLink.reg.equalsIgnoreCase(reg)){
				list.add(new AttributeDifference(REG,reg,dmaLink.reg,clonedmaLink.reg));
			}
		}else if((dmaLink.reg!=null && reg== null) || (dmaLink.reg==null && reg!= null)){
			list.add(new AttributeDifference(REG,reg,dmaLink.reg,clonedmaLink.reg));
		}

		if(dmaLink.dmaList!=null && dmaList!=null){
			if(!dmaLink.dmaList.equalsIgnoreCase(dmaList)){
				list.add(new AttributeDifference(DMALIST,dmaList,dmaLink.dmaList,clonedmaLink.dmaList));
			}
		}else if((dmaLink.dmaList!=null && dmaList== null) || (dmaLink.dmaList==null && dmaList!= null)){
			list.add(new AttributeDifference(DMALIST,dmaList,dmaLink.dmaList,clonedmaLink.dmaList));
		}
		// checkFlagPattern runs only when the flags differ.
		if(dmaLink.flag != flag)
			checkFlagPattern(dmaLink.flag,clonedmaLink.flag,list);

		return list;
	}
}
