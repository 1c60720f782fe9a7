/*
 * Models one SDL token definition: value, range and section strings, with the token type and the
 * target and master switches packed into the inherited flag int. Parsing runs through
 * initObjValues, which first offers each attribute to BaseToken and then maps the remaining names
 * onto setters or flag bits; getObjValues reads them back as strings the same way. The type uses
 * the FORMASK bits and every target bit lies outside them, so setTokenType can replace the type
 * without touching targets. equals and isDifferent compare the same fields, and isDifferent passes
 * flag changes to checkFlagPattern for a per-bit report against a clone token.
 */
package com.fennolio.aptio.tools.amisdl.objects;

import com.fennolio.aptio.tools.amisdl.core.AttributeDifference;
import com.fennolio.aptio.tools.amisdl.core.SDLObjCommands;
import com.fennolio.aptio.tools.amisdl.core.SDLParseException;
import com.fennolio.aptio.tools.amisdl.util.SDLUtil;

import java.util.List;

public class Token extends BaseToken{
	/**
	 * value, range and section stay null until set and are stored with quotes stripped; equals and
	 * isDifferent compare them ignoring case, with null matching only null.
	 */
	String value, range, tokenType, tokenOption, section;
	
	/**
	 * Attribute names are matched ignoring case in initObjValues and getObjValues, and they also
	 * serve as the labels of AttributeDifference entries.
	 */
	public final static String TOKEN_RANGE 			   =  "Range";
    public final static String TOKEN_VALUE 			   =  "Value";	
    public final static String TOKEN_TYPEFLAG = "TokenType";
    public final static String TOKEN_SECTION ="Section";
    public final static String MASTER_FLAG ="Master";
    public final static String TARGETEQU_FLAG = "TargetEQU";
    public final static String TARGETMAK_FLAG = "TargetMAK";
    public final static String TARGETASL_FLAG = "TargetASL";
    public final static String TARGETH_FLAG ="TargetH";
    public final static String TARGETDSC_FLAG  = "TargetDSC";
    public final static String TARGETFDF_FLAG = "TargetFDF";
    
    /**
     * Single bits in the inherited flag (bits 2, 4, 5, 6, 10, 11, 12, 13), all outside FORMASK, so
     * they never collide with the type code.
     */
    public final static int TMASTER    =0x004;
    public final static int TARGETEQU  =0x010;
    public final static int TARGETMAK  =0x020;
    public final static int TARGETH	   =0x040;
    public final static int TARGETASL  =0x400;
    public final static int TARGETDSC  =0x800;
    public final static int TARGETFDF  =0x1000;    
    public final static int TARGETASLH =0x2000;
        
    /**
     * Boolean is code 0, so a flag whose type bits are all clear reads back as Boolean.
     */
    public final static int TOKENTYPE_BOOLEAN		  =0;
    public final static int TOKENTYPE_INTEGER		  =1;
    public final static int TOKENTYPE_EXPRESSION 	  =2;
    public final static int TOKENTYPE_FILE	  		  =3;
    public final static int TOKENTYPE_INTEGER64   	  =512;
    /**
     * FORMASK is 0x203: bits 0 and 1 hold codes 0..3, and bit 9 holds Integer64's 512.
     */
    public final static int FORMASK = 0b10_0000_0011;

	public Token()
	{
		super();
		// New tokens default to Integer, so a token with no TokenType attribute reports "Integer".
		flag |= TOKENTYPE_INTEGER;
	}

	/**
	 * The array is static and shared by every Token, so the found markers on its entries are state
	 * across all instances until resetSDLGroupObjects clears them.
	 */
	private static SDLObjCommands TOKEN_OBJECTS[] =
    {
        new SDLObjCommands("Name", true),
        new SDLObjCommands(TOKEN_VALUE, false),
        new SDLObjCommands(TOKEN_RANGE, false),
        new SDLObjCommands("Flag", false),
        new SDLObjCommands("Token", false),
        new SDLObjCommands("Help", false),
        new SDLObjCommands("Disable", false),
        new SDLObjCommands("Lock", false),
        new SDLObjCommands(TOKEN_TYPEFLAG, false),
        new SDLObjCommands(TOKEN_SECTION, false),
        new SDLObjCommands(MASTER_FLAG, false),
        new SDLObjCommands(TARGETEQU_FLAG, false),
        new SDLObjCommands(TARGETMAK_FLAG, false),
        new SDLObjCommands(TARGETASL_FLAG, false),
        new SDLObjCommands(TARGETH_FLAG, false),
        new SDLObjCommands(TARGETDSC_FLAG, false),
        new SDLObjCommands(TARGETFDF_FLAG, false),
    };
	
	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setTokenType(String TokenType)
	{
		// The old type bits are cleared first so they don't mix with the new code. For example,
		// flag 0x11 (TargetEQU plus Integer) set to "File" gives 0x11 & ~0x203 = 0x10, then 0x10 |
		// 3 = 0x13.
		flag &= ~FORMASK;
		
		// Names match ignoring case. An unknown name throws SDLParseException after the type bits
		// are already cleared, so the flag is left reading as Boolean.
		if(TokenType.equalsIgnoreCase("Boolean"))
			flag |= TOKENTYPE_BOOLEAN;
		else if(TokenType.equalsIgnoreCase("Integer"))
			flag |= TOKENTYPE_INTEGER;
		else if(TokenType.equalsIgnoreCase("Expression"))
			flag |= TOKENTYPE_EXPRESSION;
		else if(TokenType.equalsIgnoreCase("File"))
			flag |= TOKENTYPE_FILE;
		else if(TokenType.equalsIgnoreCase("Integer64"))
			flag |= TOKENTYPE_INTEGER64;
		else
			throw new SDLParseException("Tokentype - unidentified flag");
	}

	@Override
	public SDLObjCommands[] getSDLGroupObjects() {
		return TOKEN_OBJECTS;
	}
	
	public String toString()
	{
		// The Value and Range lines are appended after the BaseToken text, and StringBuffer writes
		// an unset field as "null".
		StringBuffer disp = new StringBuffer(super.toString());
		disp.append("Value - ").append(getValue()).append("\n");
		disp.append("Range - ").append(getRange()).append("\n");
		return disp.toString();
	}
	
	@Override
	public boolean initObjValues(String sdlObject, String objectType)
	{
		// BaseToken gets the first chance at each attribute, and anything it handles is not
		// examined here.
		if(super.initObjValues(sdlObject, objectType))
			return true;
		
		// Each value passes through SDLUtil.stripQuotes before it is stored. Names not matched
		// here return false, meaning not handled by this class.
		if(sdlObject.equalsIgnoreCase(TOKEN_VALUE))
		{
			setValue(SDLUtil.stripQuotes(objectType));
		}
		else if(sdlObject.equalsIgnoreCase(TOKEN_RANGE))
		{
			setRange(SDLUtil.stripQuotes(objectType));
		}
		else if(sdlObject.equalsIgnoreCase(Token.TOKEN_TYPEFLAG))
		{
			setTokenType(SDLUtil.stripQuotes(objectType));

		}
		else if(sdlObject.equalsIgnoreCase(TOKEN_SECTION))
		{
			setSection(SDLUtil.stripQuotes(objectType));			
		}
		else if(sdlObject.equalsIgnoreCase(MASTER_FLAG))
		{
			setFlagOption(SDLUtil.stripQuotes(objectType), TMASTER);
		}
		else if(sdlObject.equalsIgnoreCase(TARGETEQU_FLAG))
		{
			setFlagOption(SDLUtil.stripQuotes(objectType), TARGETEQU);
		}
		else if(sdlObject.equalsIgnoreCase(TARGETMAK_FLAG))
		{
			setFlagOption(SDLUtil.stripQuotes(objectType), TARGETMAK);
		}
		else if(sdlObject.equalsIgnoreCase(TARGETH_FLAG))
		{
			// TargetH sets both TARGETH and TARGETASLH in one call, while getObjValues and
			// checkFlagPattern read back only TARGETH.
			setFlagOption(SDLUtil.stripQuotes(objectType), TARGETH | TARGETASLH);
		}
		else if(sdlObject.equalsIgnoreCase(TARGETASL_FLAG))
		{
			setFlagOption(SDLUtil.stripQuotes(objectType), TARGETASL);
		}
		else if(sdlObject.equalsIgnoreCase(TARGETDSC_FLAG))
		{
			setFlagOption(SDLUtil.stripQuotes(objectType), TARGETDSC);
		}
		else if(sdlObject.equalsIgnoreCase(TARGETFDF_FLAG))
		{
			setFlagOption(SDLUtil.stripQuotes(objectType), TARGETFDF);
		}
		else
			return false;		
		return true;		
	}
	
	public String getObjValues(String attribute)
	{
		// A non-empty base result wins; an empty one falls through to the Token names below. The
		// value, range and section branches can return null when those fields were never set.
		String value = super.getObjValues(attribute);
		if (!value.isEmpty())
			return value;
		
		if(attribute.equalsIgnoreCase(TOKEN_VALUE))
		{
			value=getValue();
		}
		else if(attribute.equalsIgnoreCase(TOKEN_RANGE))
		{
			value=getRange();
		}
		else if(attribute.equalsIgnoreCase(Token.TOKEN_TYPEFLAG))
		{
			// Only the type bits (FORMASK) are read as the token type
			value=getTokentype(getFlag()&FORMASK);			
		}
		else if(attribute.equalsIgnoreCase(TOKEN_SECTION))
		{
			value=getSection();			
		}
		else if(attribute.equalsIgnoreCase(MASTER_FLAG))
		{
			// Each switch is read by masking its single bit, so getEnable receives either 0 or the
			// bit value itself.
			value=getEnable(getFlag() & Token.TMASTER);
		}
		else if(attribute.equalsIgnoreCase(TARGETEQU_FLAG))
		{
			value=getEnable(getFlag() & Token.TARGETEQU);
		}
		else if(attribute.equalsIgnoreCase(TARGETMAK_FLAG))
		{
			value=getEnable(getFlag() & Token.TARGETMAK);
		}
		else if(attribute.equalsIgnoreCase(TARGETH_FLAG))
		{
			value=getEnable(getFlag() & Token.TARGETH);
		}
		else if(attribute.equalsIgnoreCase(TARGETASL_FLAG))
		{
			value=getEnable(getFlag() & Token.TARGETASL);
		}
		else if(attribute.equalsIgnoreCase(TARGETDSC_FLAG))
		{
			value=getEnable(getFlag() & Token.TARGETDSC);
		}
		else if(attribute.equalsIgnoreCase(TARGETFDF_FLAG))
		{
			value=getEnable(getFlag() & Token.TARGETFDF );
		}
		else
			return "";
		
		return value;		
	}
	
	public void resetSDLGroupObjects()
	{
        // Clears found on the shared static array, which affects every Token at once.
        for (int i=0; i<TOKEN_OBJECTS.length; i++)
    		TOKEN_OBJECTS[i].found = false;
	}

	public String getSection() {
		return section;
	}

	public void setSection(String section) {
		this.section = section;
	}
	
	public boolean equals(Object object)
	{
		if (this == object)
			return true;
		if (object instanceof Token) 
		{
			Token token = (Token)object;

			// Base fields are checked first, then value, range and section ignoring case. The
			// whole flag must match exactly, so the type and every target bit count.
			if(!super.equals(token))
				return false;
			
			if((token.value != null) && (this.value != null))
			{
				if(!token.value.equalsIgnoreCase(this.value))
					return false;
			}
			else if(((token.value != null)&&(this.value == null))||((token.value == null)&&(this.value != null)))
			{
				return false;
			}
			
			if((token.range != null) && (this.range != null))
			{
				if(!token.range.equalsIgnoreCase(this.range))
					return false;
			}
			else if(((token.range != null)&&(this.range == null))||((token.range == null)&&(this.range != null)))
			{
				return false;
			}
			
			if((token.section != null) && (this.section != null))
			{
				if(!token.section.equalsIgnoreCase(this.section))
					return false;
			}
			else if(((token.section != null)&&(this.section == null))||((token.section == null)&&(this.section != null)))
			{
				return false;
			}
			
			if(token.flag != this.flag)
				return false;
		}
		else
			return false;
		
		return true;
	}
	

	@Override
	public List<AttributeDifference> isDifferent(BaseToken newObject, BaseToken cloneObject) 
	{
		
		// newObject is cast without a check and must be a Token. A null cloneObject is replaced by
		// a fresh Token with null strings and only the Integer type bit set.
		Token token = (Token)newObject;
		
		Token cloneToken = (Token)cloneObject;
		
		if(null == cloneToken)
		{
			cloneToken = new Token();
		}
		
		List<AttributeDifference> list = super.isDifferent(token, cloneToken);
		
		// The same null and case rules as equals apply. Each AttributeDifference carries the
		// attribute name, this value, the new value and the clone value, in that order.
		if((token.value != null) && (this.value != null))
		{
			if(!token.value.equalsIgnoreCase(this.value))
				list.add(new AttributeDifference(TOKEN_VALUE, this.value, token.value, cloneToken.value));
		}
		else if(((token.value != null)&&(this.value == null))||((token.value == null)&&(this.value != null)))
		{
			list.add(new AttributeDifference(TOKEN_VALUE, this.value, token.value, cloneToken.value));
		}
		
		//Range
		if((token.range != null) && (this.range != null))
		{
			if(!token.range.equalsIgnoreCase(this.range))
				list.add(new AttributeDifference(TOKEN_RANGE, this.range, token.range, cloneToken.range));
		}
		else if(((token.range != null)&&(this.range == null))||((token.range == null)&&(this.range != null)))
		{
			list.add(new AttributeDifference(TOKEN_RANGE, this.range, token.range, cloneToken.range));
		}
		
		//Section
		if((token.section != null) && (this.section != null))
		{
			if(!token.section.equalsIgnoreCase(this.section))
				list.add(new AttributeDifference(TOKEN_SECTION, this.section, token.section, cloneToken.section));
		}
		else if(((token.section != null)&&(this.section == null))||((token.section == null)&&(this.section != null)))
		{
			list.add(new AttributeDifference(TOKEN_SECTION, this.section, token.section, cloneToken.section));
		}

		// Token flag
		if (token.flag != this.flag)
		{
			int tFlag=0;
			// A new or clone token with an empty name contributes flag 0, so every bit set in
			// this.flag is reported as changed.
			if(!token.getName().isEmpty())
				tFlag = token.flag;
			
			int cFlag=0; //Flag all attributes as different.
			if(!cloneToken.getName().isEmpty())
				cFlag = cloneToken.flag;
			
			// Called only when the flags differ at all.
			checkFlagPattern(tFlag, cFlag, list);
		}

		return list;
	}

	@Override
	public void checkFlagPattern(int tokenFlag, int cloneFlag, List<AttributeDifference> list) 
	{
		// The base pattern is checked first, then each target and master bit on its own, then the
		// type bits as one code. Example: this.flag 0x11, a nameless new token (tokenFlag 0),
		// cloneFlag 1. TargetEQU differs (0x10 against 0), and the type differs, giving "Integer",
		// "" (because tokenFlag is 0) and "Integer".
		super.checkFlagPattern(tokenFlag, cloneFlag, list);
		// Check EQUFlag
		
		if((this.flag&Token.TARGETEQU) != (tokenFlag & Token.TARGETEQU))
			list.add(new AttributeDifference(TARGETEQU_FLAG, getEnable(this.flag & Token.TARGETEQU), getEnable(tokenFlag & Token.TARGETEQU), getEnable(cloneFlag & Token.TARGETEQU)));

		//Check MAKFlag
		if((this.flag&Token.TARGETMAK) != (tokenFlag & Token.TARGETMAK))
			list.add(new AttributeDifference(TARGETMAK_FLAG, getEnable(this.flag & Token.TARGETMAK), getEnable(tokenFlag & Token.TARGETMAK), getEnable(cloneFlag & Token.TARGETMAK)));
		//Check HFlag
		if((this.flag&Token.TARGETH) != (tokenFlag & Token.TARGETH))
			list.add(new AttributeDifference(TARGETH_FLAG, getEnable(this.flag & Token.TARGETH), getEnable(tokenFlag & Token.TARGETH), getEnable(cloneFlag & Token.TARGETH)));
		//Check ASLFlag
		if((this.flag&Token.TARGETASL) != (tokenFlag & Token.TARGETASL))
			list.add(new AttributeDifference(TARGETASL_FLAG, getEnable(this.flag & Token.TARGETASL), getEnable(tokenFlag&Token.TARGETASL), getEnable(cloneFlag & Token.TARGETASL)));
		//Check DSC Flag
		if((this.flag&Token.TARGETDSC) != (tokenFlag & Token.TARGETDSC))
			list.add(new AttributeDifference(TARGETDSC_FLAG, getEnable(this.flag & Token.TARGETDSC), getEnable(tokenFlag & Token.TARGETDSC), getEnable(cloneFlag & Token.TARGETDSC)));
		//Check FDF Flag
		if((this.flag&Token.TARGETFDF) != (tokenFlag & Token.TARGETFDF))
			list.add(new AttributeDifference(TARGETFDF_FLAG, getEnable(this.flag & Token.TARGETFDF), getEnable(tokenFlag & Token.TARGETFDF), getEnable(cloneFlag & Token.TARGETFDF)));		

		//Check Master flag
		if((this.flag&Token.TMASTER) != (tokenFlag & Token.TMASTER))
			list.add(new AttributeDifference(MASTER_FLAG, getEnable(this.flag & Token.TMASTER), getEnable(tokenFlag & Token.TMASTER), getEnable(cloneFlag&Token.TMASTER)));
		
		//Check Token type flag
		if((this.flag&FORMASK) != (tokenFlag & FORMASK))
			list.add(new AttributeDifference(TOKEN_TYPEFLAG, getTokentype(this.flag & FORMASK), tokenFlag==0?"":getTokentype(tokenFlag & FORMASK), cloneFlag==0?"":getTokentype(cloneFlag & FORMASK)));
	}

	/**
	 * Only codes 0..3 and Integer64's 512 have names; any other value returns "".
	 */
	public String getTokentype(int x)
	{
		// Callers pass flag & FORMASK, so target bits never reach these comparisons.
		if(x==Token.TOKENTYPE_BOOLEAN)
			return "Boolean";	
		else if(x==Token.TOKENTYPE_INTEGER)
			return "Integer";	
		else if(x==Token.TOKENTYPE_EXPRESSION)
			return "Expression";	
		else if(x==Token.TOKENTYPE_FILE)
			return "File";	
		else if(x==Token.TOKENTYPE_INTEGER64)
			return "Integer64";
		
		return "";
	}
	
		
}
