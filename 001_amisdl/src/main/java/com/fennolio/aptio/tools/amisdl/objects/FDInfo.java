/*
 * Holds the four string attributes of an FD_INFO record read from SDL text, and compares two such
 * records. Parsing feeds each name/value pair to initObjValues. That method lets the inherited
 * BaseToken handling try first and stores only the names it leaves unclaimed, and getObjValues
 * reads them back in the same order. equals and isDifferent both run the inherited checks first,
 * then compare each field ignoring case with null matching only null, and finally the flag word.
 * The command table is static, so all instances share its found markers, and resetSDLGroupObjects
 * clears them for every instance at once.
 */
package com.fennolio.aptio.tools.amisdl.objects;

import com.fennolio.aptio.tools.amisdl.core.AttributeDifference;
import com.fennolio.aptio.tools.amisdl.core.SDLObjCommands;
import com.fennolio.aptio.tools.amisdl.util.SDLUtil;

import java.util.List;

public class FDInfo extends BaseToken
{
	String size;
	String address;
	String blockSize;
	
	String erasePolarity;
	
	public static final String FD_INFO="FD_INFO";
	public static String FD_SIZE="Size";
	public static String ADDRESS="Address";
	public static String BLOCKSIZE="Blk_Size";
	public static String ERASE_POLARITY="ErasePolarity";
	
	/**
	 * One entry per attribute name this record accepts, each built with its own boolean; being
	 * static and mutable, its found markers are shared by every FDInfo.
	 */
	private static SDLObjCommands[]FDINFO_OBJECTS={	
		new SDLObjCommands("Name",true),
		new SDLObjCommands(FD_SIZE,true),
		new SDLObjCommands(ADDRESS,true),
		new SDLObjCommands(BLOCKSIZE,true),
		new SDLObjCommands(ERASE_POLARITY,false),
		new SDLObjCommands("Token",false),
		new SDLObjCommands("Help",false),
		new SDLObjCommands("Disable",false),
		new SDLObjCommands("Lock",false)
	};
	
	@Override
	public boolean initObjValues(String sdlObject, String objectType)
	{
		// Inherited attributes take priority: if the base class claims the name, none of the
		// fields below is touched.
		if(super.initObjValues(sdlObject, objectType))
			return true;

		// Names match case-insensitively and values pass through SDLUtil.stripQuotes before
		// storing; an unrecognised name returns false so the caller can treat it as unknown.
		if(sdlObject.equalsIgnoreCase(FD_SIZE)){
			setSize(SDLUtil.stripQuotes(objectType));
		} else if(sdlObject.equalsIgnoreCase(ADDRESS)){
			setAddress(SDLUtil.stripQuotes(objectType));
		} else if(sdlObject.equalsIgnoreCase(BLOCKSIZE)){
			setBlockSize(SDLUtil.stripQuotes(objectType));
		} else if(sdlObject.equalsIgnoreCase(ERASE_POLARITY)){
			setErasePolarity(SDLUtil.stripQuotes(objectType));
		} else
			return false;

		return true;
	}
	
	@Override
	public String getObjValues(String attribute)
	{
		String value = super.getObjValues(attribute);
		// A non-empty value from the base class wins; only an empty one falls through to this
		// class's fields.
		if(!value.isEmpty()) return value;
		
		// A field that was never set yields null here, not the empty string returned for unknown
		// names.
		if(attribute.equalsIgnoreCase(FD_SIZE)){
			value=getSize();
		}else if(attribute.equalsIgnoreCase(ADDRESS)){
			value=getAddress();
		}else if(attribute.equalsIgnoreCase(BLOCKSIZE)){
			value=getBlockSize();
		}else if(attribute.equalsIgnoreCase(ERASE_POLARITY)){
			value=getErasePolarity();
		}else
			return "";

		return value;
	}
    
    @Override
    public SDLObjCommands[] getSDLGroupObjects(){
    	return FDINFO_OBJECTS;
    }

	@Override
	public void resetSDLGroupObjects()
	{
		// Clears found on every shared entry, which affects all FDInfo instances, not only this
		// one.
		for(int i=0;i<FDINFO_OBJECTS.length;i++){
			FDINFO_OBJECTS[i].found=false;
		}
	}

	public String getSize()
	{
		return size;
	}

	public void setSize(String size)
	{
		this.size = size;
	}

	public String getAddress()
	{
		return address;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public String getBlockSize()
	{
		return blockSize;
	}

	public void setBlockSize(String blockSize)
	{
		this.blockSize = blockSize;
	}

	public String getErasePolarity()
	{
		return erasePolarity;
	}

	public void setErasePolarity(String erasePolarity)
	{
		this.erasePolarity = erasePolarity;
	}
	@Override
	public boolean equals(Object obj)
	{
		if(this==obj)
		{
			return true;
		}
		if(obj instanceof FDInfo)
		{	
			FDInfo fdInfo = (FDInfo)obj;

			if(!super.equals(fdInfo)){
				return false;
			}

			// Each field follows the same rule: two nulls match, one null does not, and two
			// strings match ignoring case, so 0x1000 equals 0X1000.
			if(fdInfo.size!=null && this.size!=null){
				if(!fdInfo.size.equalsIgnoreCase(this.size)){
					return false;
				}
			}else if((fdInfo.size!=null && this.size==null) || (fdInfo.size==null && this.size!=null)){
				return false;
			}

			if(fdInfo.address!=null && this.address!=null){
				if(!fdInfo.address.equalsIgnoreCase(this.address)){
					return false;
				}
			}else if((fdInfo.address!=null && this.address==null) || (fdInfo.address==null && this.address!=null)){
				return false;
			}

			if(fdInfo.blockSize!=null && this.blockSize!=null){
				if(!fdInfo.blockSize.equalsIgnoreCase(this.blockSize)){
					return false;
				}
			}else if((fdInfo.blockSize!=null && this.blockSize==null) || (fdInfo.blockSize==null && this.blockSize!=null)){
				return false;
			}

			if(fdInfo.erasePolarity!=null && this.erasePolarity!=null){
				if(!fdInfo.erasePolarity.equalsIgnoreCase(this.erasePolarity)){
					return false;
				}
			}else if((fdInfo.erasePolarity!=null && this.erasePolarity==null) || (fdInfo.erasePolarity==null && this.erasePolarity!=null)){
				return false;
			}

			// The flag word is compared as a whole integer, so any single differing bit makes the
			// records unequal.
			if(fdInfo.flag != this.flag)
			{
				return false;
			}

			return true;
		}
		return false;
	}
	
	@Override
	public List<AttributeDifference> isDifferent(BaseToken newObject, BaseToken clone)
	{
		// newObject must be an FDInfo; clone may be null or an FDInfo.
		FDInfo fdInfo = (FDInfo)newObject;
		FDInfo cloneFdInfo = (FDInfo)clone;
		// With no clone, a fresh FDInfo is used, so each clone value in the entries below is null.
		if(cloneFdInfo==null){
			cloneFdInfo = new FDInfo();//In case clone attributes are null
		}

		// Differences found by the base class come first in the returned list; this method only
		// appends to it.
		List<AttributeDifference> list = super.isDifferent(fdInfo, cloneFdInfo);

		// Each entry records the attribute name, this object's value, the new value and the
		// clone's value; e.g. this.size null and new size 0x1000 adds one Size entry with old
		// value null, while 0x1000 against 0X1000 adds nothing.
		if(fdInfo.size!=null && this.size!=null){
			if(!fdInfo.size.equalsIgnoreCase(this.size)){
				list.add(new AttributeDifference(FD_SIZE,this.size,fdInfo.size,cloneFdInfo.size));
			}
		}else if((fdInfo.size!=null && this.size==null) || (fdInfo.size==null && this.size!=null)){
			list.add(new AttributeDifference(FD_SIZE,this.size,fdInfo.size,cloneFdInfo.size));
		}

		if(fdInfo.address!=null && this.address!=null){
			if(!fdInfo.address.equalsIgnoreCase(this.address)){
				list.add(new AttributeDifference(ADDRESS,this.address,fdInfo.address,cloneFdInfo.address));
			}
		}else if((fdInfo.address!=null && this.address==null) || (fdInfo.address==null && this.address!=null)){
			list.add(new AttributeDifference(ADDRESS,this.address,fdInfo.address,cloneFdInfo.address));
		}

		if(fdInfo.blockSize!=null && this.blockSize!=null){
			if(!fdInfo.blockSize.equalsIgnoreCase(this.blockSize)){
				list.add(new AttributeDifference(BLOCKSIZE,this.blockSize,fdInfo.blockSize,cloneFdInfo.blockSize));
			}
		}else if((fdInfo.blockSize!=null && this.blockSize==null) || (fdInfo.blockSize==null && this.blockSize!=null)){
			list.add(new AttributeDifference(BLOCKSIZE,this.blockSize,fdInfo.blockSize,cloneFdInfo.blockSize));
		}

		if(fdInfo.erasePolarity!=null && this.erasePolarity!=null){
			if(!fdInfo.erasePolarity.equalsIgnoreCase(this.erasePolarity)){
				list.add(new AttributeDifference(ERASE_POLARITY,this.erasePolarity,fdInfo.erasePolarity,cloneFdInfo.erasePolarity));
			}
		}else if((fdInfo.erasePolarity!=null && this.erasePolarity==null) || (fdInfo.erasePolarity==null && this.erasePolarity!=null)){
			list.add(new AttributeDifference(ERASE_POLARITY,this.erasePolarity,fdInfo.erasePolarity,cloneFdInfo.erasePolarity));
		}

		//Patterns
		if(fdInfo.flag != this.flag)
		{
			// Flag bits are examined only when the whole words differ; checkFlagPattern appends
			// its per-bit entries to the same list.
			checkFlagPattern(fdInfo.flag,cloneFdInfo.flag,list);
		}

		return list;
	}


}
