/*
 * Models one FD_AREA token of an SDL description: initObjValues fills the fields from parsed
 * key/value pairs, and getObjValues reads them back by the same case-insensitive keys. Layout and
 * FV attributes are kept as integer bit masks that map to names through the ROMLayoutConstants
 * tables, while the block type (FV, StandAlone, Data, File, or RAW when none is set) lives as bits
 * in the inherited flag. The static FVBLOCK_OBJECTS table is shared by every instance, so its
 * found marks must be reset before a token is parsed and are then read by doMandatoryCheck. equals
 * and isDifferent compare two blocks field by field, and the reference list links this block to
 * other FD_AREA blocks.
 */
package com.fennolio.aptio.tools.amisdl.objects;

import com.fennolio.aptio.tools.amisdl.core.AttributeDifference;
import com.fennolio.aptio.tools.amisdl.core.SDLObjCommands;
import com.fennolio.aptio.tools.amisdl.core.SDLParseException;
import com.fennolio.aptio.tools.amisdl.util.SDLUtil;
import com.fennolio.veb.core.CoreUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Represents the properties of the FD_AREA token in SDL.
 */
public class FVBlock extends BaseToken
{

	/**
	 * The string fields below hold values exactly as parsed, with surrounding quotes removed by
	 * initObjValues; null means the key was never given.
	 */
	String offset;
	String size;
	/**
	 * Bit mask tested against the numbers in ROMLayoutConstants.layoutAttributes; starts at 0, so
	 * no layout attribute is set.
	 */
	int layoutAttrFlag = 0;
	String index;
	String address;
	String guid;
	String ffsGuid;
	String extHeaderInfo;
	String file; 
	/**
	 * Bit mask tested against the numbers in ROMLayoutConstants.fvAttributes.
	 */
	int attributesFlag;
	String fdInfo; 
	String alignment;
	/**
	 * Set to true when an Attributes key is parsed, so a mask of 0 can be told apart from one that
	 * was never given.
	 */
	boolean isAttrSpecified;
	String referredFDArea;
	/**
	 * Set to true only when a REF_FD_AREA key is parsed; referredFDArea then holds the name given.
	 */
	boolean isRefFDArea;
	
	public static final String    FV_BLOCK       = "FD_AREA";
	public static final String    TYPE        = "TYPE";
	public static final String    OFFSET         = "Offset";
	public static final String    SIZE        = "Size";
	public static final String    LAYOUT_ATTRIBUTE         = "Layout_Attribute";
	public static final String    INDEX          = "Index";
	public static final String    ADDRESS        = "Address";
	public static final String    GUID           = "Guid";
	public static final String    FFS_GUID       = "FFS_Guid";
	public static final String    ATTRIBUTES     = "Attributes";
	public static final String    EXT_HEADER_INFO   = "Ext_Header_Info";
	public static final String    FILE  			= "File";
	public static final String    ALIGNMENT     = "Alignment";
	public static final String	  STANDALONE_TYPE = "StandAlone";
	public static final String    FV_TYPE = "FV";
	public static final String    RAW_TYPE = "RAW";
	public static final String    REF_FD_AREA = "REF_FD_AREA";
	public static final String    DATA_TYPE = "Data";
	public static final String    FILE_TYPE = "File"; 
	/**
	 * Created on first use by addReferenceFDArea or getReferenceFDAreaList, so it stays null until
	 * one of them runs.
	 */
	private Vector<FVBlock> referenceFVBlockList;


	/**FD Area group objects
	 * 
	 */
	private static SDLObjCommands FVBLOCK_OBJECTS[] =
		{
		new SDLObjCommands( "Name",       true ),
		new SDLObjCommands( TYPE,  		   true ),	
		new SDLObjCommands( "FD_INFO",       false ),
		new SDLObjCommands( OFFSET,       false ), 	
		new SDLObjCommands( SIZE,  		   true ),
		new SDLObjCommands( LAYOUT_ATTRIBUTE,  		   false ),
		new SDLObjCommands( INDEX,  		   false ),
		new SDLObjCommands( ADDRESS,  		   false ),
		new SDLObjCommands( GUID,  		   false ),
		new SDLObjCommands( FFS_GUID,  		   false ),
		new SDLObjCommands( ALIGNMENT,  		   false ),
		new SDLObjCommands( ATTRIBUTES,  		   false ),
		new SDLObjCommands( EXT_HEADER_INFO,  		   false ),
		new SDLObjCommands( FILE,  		   false ),
		new SDLObjCommands( "Token",        false ),
		new SDLObjCommands( "Help",         false ),
		new SDLObjCommands( "Disable",      false ),
		new SDLObjCommands( "Lock",         false ),
		new SDLObjCommands( REF_FD_AREA, false )
		};
	
		/**
		 * Returns the static table itself, not a copy, so found marks set through it are seen by
		 * every FVBlock and by doMandatoryCheck.
		 */
		@Override
		public SDLObjCommands[] getSDLGroupObjects()
		{
			return( FVBLOCK_OBJECTS );
		}
		
		@Override
		public void resetSDLGroupObjects()
		{
			// Clears the found mark on each entry of the shared table; without this, marks left
			// from the previous token would satisfy doMandatoryCheck for the next one.
			for( int i=0; i<FVBLOCK_OBJECTS.length; i++ )
				FVBLOCK_OBJECTS[i].found = false;
		}
		
		/**
		 * Initialise the sdl object values
		 * 
		 * @param sdlObject
		 * @param objectType
		 * @return
		 */
		@Override
		public boolean initObjValues( String sdlObject, String objectType )
		{
			// The base class gets the key first; if it handles it, the key is not matched again
			// here.
			if( super.initObjValues( sdlObject, objectType ) == true )
				return( true );
			
			// Keys match case-insensitively and each value has its quotes stripped before it is
			// stored; LAYOUT_ATTRIBUTE and ATTRIBUTES are also turned into integers by
			// SDLUtil.getNumFromString.
			if( sdlObject.equalsIgnoreCase( OFFSET ) )
				setOffset( SDLUtil.stripQuotes(objectType) );
			else if( sdlObject.equalsIgnoreCase( "FD_INFO" ) )
				setFdInfo( SDLUtil.stripQuotes(objectType) );
			else if( sdlObject.equalsIgnoreCase( TYPE ) )
				setFlagType(SDLUtil.stripQuotes(objectType));
			else if( sdlObject.equalsIgnoreCase( SIZE ) )
				setSize( SDLUtil.stripQuotes(objectType) );
			else if( sdlObject.equalsIgnoreCase( LAYOUT_ATTRIBUTE ) )
				setLayoutAttributeFlag(SDLUtil.getNumFromString(SDLUtil.stripQuotes(objectType)));
			else if( sdlObject.equalsIgnoreCase( INDEX ) )
			    FFSFile.setIndex(SDLUtil.stripQuotes(objectType),this);
			else if( sdlObject.equalsIgnoreCase( ADDRESS ) )
				setAddress( SDLUtil.stripQuotes(objectType) );
			else if(sdlObject.equalsIgnoreCase(GUID))
				setGuid( SDLUtil.stripQuotes(objectType) );
			else if( sdlObject.equalsIgnoreCase( FFS_GUID ) )
				setFFSGuid( SDLUtil.stripQuotes(objectType) );
			else if( sdlObject.equalsIgnoreCase( ALIGNMENT ) )
				setAlignment( SDLUtil.stripQuotes(objectType) );
			else if( sdlObject.equalsIgnoreCase( ATTRIBUTES ) )
			{
				// Marked before the mask is stored so that isAttrSpecified is true even when the
				// parsed mask is 0.
				isAttrSpecified = true;
				setAttributesFlag(SDLUtil.getNumFromString(SDLUtil.stripQuotes(objectType)));
			}
			else if(sdlObject.equalsIgnoreCase(EXT_HEADER_INFO))
				setExtHeaderInfo(SDLUtil.stripQuotes(objectType));
			else if(sdlObject.equalsIgnoreCase(FILE))
				    setFile(SDLUtil.stripQuotes(objectType));
			else if(sdlObject.equalsIgnoreCase(REF_FD_AREA))
			{
				 // Stores the referred block name and raises isRefFDArea; linking to the actual
				 // block goes through addReferenceFDArea.
				 setReferredFDArea(SDLUtil.stripQuotes(objectType));
				 setIsRefFDArea(true); //Indicates the presence of REF_FD_AREA token
			}else
				return( false );

			// Returns false only for keys that neither the base class nor this method knows.
			return( true );
		}

		/*
		 * Get Attribute values
		 * 
		 * @param attribute
		 * @return
		 */
		@Override
		public String getObjValues( String attribute )
		{
			String value = null;
			// A non-empty answer from the base class wins; an empty one means the attribute is
			// looked up in this class.
			String str = super.getObjValues( attribute );
			if( !str.isEmpty() )
				return( str );
			
			if( attribute.equalsIgnoreCase( OFFSET ) )
				value = getOffset();
			else if( attribute.equalsIgnoreCase( "FD_INFO" ) )
				value = getFdInfo();
			else if( attribute.equalsIgnoreCase( TYPE ) )
			{
				// TYPE is not stored as text; it is rebuilt from the inherited flag bits, so a
				// block parsed with an unknown TYPE reads back as RAW.
				value=getFvBlocktype(flag);
			}
			else if( attribute.equalsIgnoreCase( SIZE ) )
				value = getSize();
			else if( attribute.equalsIgnoreCase( LAYOUT_ATTRIBUTE ) )
				value = String.valueOf(getLayoutAttributeFlag());
			else if( attribute.equalsIgnoreCase( INDEX ) )
				value = getIndex();
			else if( attribute.equalsIgnoreCase( ADDRESS ) )
				value = getAddress();
			else if( attribute.equalsIgnoreCase( GUID) )
				value = getGuid();
			else if( attribute.equalsIgnoreCase( FFS_GUID) )
				value = getFFSGuid();
			else if( attribute.equalsIgnoreCase( ALIGNMENT ) )
				value = getAlignment();
			else if( attribute.equalsIgnoreCase( ATTRIBUTES ) )
				value = String.valueOf(getAttributesFlag());
			else if(attribute.equalsIgnoreCase(EXT_HEADER_INFO))
				value = getExtHeaderInfo();
			else if(attribute.equalsIgnoreCase(FILE))
				value = getFile();
			else if(attribute.equalsIgnoreCase(REF_FD_AREA))
				value = getReferredFDArea();
			else
				return( "" );

			// Unknown attributes return an empty string, but a known attribute that was never set
			// returns null.
			return( value );
		}
		
		
		/**
		 * Set the Alignment for FD AREA
		 * 
		 * @param alignment
		 */
		public void setAlignment( String alignment )
		{
			this.alignment = alignment;
		}
		
		/**
		 * Get the attribute flag
		 * @param attributeName
		 * @return
		 */
		public int getAttributeType( String attributeName )
		{
			// Looks the name up case-insensitively in fvAttributes, whose rows are pairs of name
			// and number, and returns the number of the first matching row; null, empty or unknown
			// names give -1.
			int attributeType = -1;

			if(attributeName==null || attributeName.isEmpty())
				return( attributeType );
			for( int i=0; i<ROMLayoutConstants.fvAttributes.length; i++ )
			{
				if(ROMLayoutConstants.fvAttributes[i][0].equalsIgnoreCase(attributeName))
				{
					attributeType = SDLUtil.getNumFromString(ROMLayoutConstants.fvAttributes[i][1]);
					break;
				}
			}

			return( attributeType );
		}

		/**
		 * Get status of the attribute
		 * @param attributeName
		 * @return
		 */
		public boolean checkAttribute( String attributeName )
		{
			// Names that exactly equal OPTIMIZE_LAYOUT or TOP_DOWN_ALLOCATION are checked in the
			// layout mask; every other name is checked in the attributes mask. The name must be
			// non-null, because equals is called on it.
			boolean status = false;
			int attributeVal = 0;
			if(!attributeName.equals("OPTIMIZE_LAYOUT") && !attributeName.equals("TOP_DOWN_ALLOCATION"))
			{
				attributeVal = getAttributeType(attributeName);
				if( attributeVal != -1 )
				{
					// Every bit of the attribute's value must be set: a value of 0x6 against a
					// mask of 0x4 gives false, against 0x6 or 0x7 gives true.
					if( ( attributesFlag & attributeVal ) == attributeVal )
							status = true;
				}
			}
			else
			{
				attributeVal = getLayoutAttributeType(attributeName);
				if( attributeVal != -1 )
				{
					if( ( layoutAttrFlag & attributeVal ) == attributeVal )
							status = true;
				}
			}
			

			return( status );
		}

		/**
		 * Set the given attribute in the attributes flag
		 * @param attribute
		 */
		public void setAttribute( String attribute )
		{
				// Unknown names give -1 and leave the mask unchanged; a known name sets all the
				// bits of its value.
				int attributeType = getAttributeType(attribute);
				if(attributeType != -1)
					attributesFlag |= attributeType;
		}

		/**
		 * Clear the given attribute from the attributes flag
		 * @param attribute
		 */
		public void clearAttribute( String attribute )
		{	
				// Clears every bit of the attribute's value, which can also drop other attributes
				// whose values share those bits.
				int attributeType = getAttributeType(attribute);
				if(attributeType != -1)
					attributesFlag &= ~attributeType;
		}

		
		public void setAttributesFlag(int attributeVal) {
			this.attributesFlag = attributeVal;
		}
		
	    /**
		 * Get the Attributes string from Attributes flag
		 * @param attributeVal
		 * @return
		 */
		public String getAttributesString(int attributeVal)
		{
			// Appends the name of each fvAttributes row whose bits are all present, each followed
			// by a space, in table order; with rows A=0x1, B=0x2, C=0x4 and a value of 0x5 the
			// result is "A C ". A row whose number is 0 always matches.
			String attributes = "";
			for( int i=0; i<ROMLayoutConstants.fvAttributes.length; i++ )
			{	
				int intVal = SDLUtil.getNumFromString(ROMLayoutConstants.fvAttributes[i][1]);
				if((attributeVal & intVal) == intVal)
					attributes += (ROMLayoutConstants.fvAttributes[i][0] + " ");
			}
			return attributes;
		}
		
		/**
		 * Gets the value of attribute flag.
		 * 
		 * @return the attributeFlag
		 */
		public int getAttributesFlag() 
		{
			return attributesFlag;
		}
		
		/**
		 * Gets the value of alignment.
		 * 
		 * @return the alignment
		 */
		public String getAlignment() 
		{
			return alignment;
		}

		/**
		 * Gets the value of fdInfo.
		 * 
		 * @return the fdInfo
		 */
		public String getFdInfo() 
		{
			return fdInfo;
		}

		/**
		 * Set the fdInfo field.
		 * @param fdInfo
		 */
		public void setFdInfo( String fdInfo  ) 
		{
			this.fdInfo = fdInfo;
		}

		/**
		 * Get Offset
		 * 
		 * @return
		 */
		public String getOffset()
		{
			return( offset );
		}

		public void setOffset( String offset  )
		{
			this.offset = offset;
		}

		/**
		 * Get Size
		 * 
		 * @return
		 */
		public String getSize()
		{
			return( size );
		}

		public void setSize( String size  )
		{
			this.size = size;
		}

		/**
		 * Return the Layout attribute flag
		 * @return
		 */
		public int getLayoutAttributeFlag()
		{
			return( layoutAttrFlag );
		}

		/**
		 * Set the layout attribute flag
		 * @param layoutAttrFlag
		 */
		public void setLayoutAttributeFlag(int layoutAttrFlag  )
		{
			this.layoutAttrFlag = layoutAttrFlag;
		}
		
	    /**
		 * Get the Layout Attributes string from Layout Attributes flag
		 * @param layoutAttrVal
		 * @return
		 */
		public String getLayoutAttributesString(int layoutAttrVal)
		{
			// Builds the string the same way as getAttributesString, but from the layoutAttributes
			// table; a value of 0 lists only rows whose number is 0.
			String layoutAttributes = "";
			for( int i=0; i<ROMLayoutConstants.layoutAttributes.length; i++ )
			{	
				int intVal = SDLUtil.getNumFromString(ROMLayoutConstants.layoutAttributes[i][1]);
				if((layoutAttrVal & intVal) == intVal)
					layoutAttributes += (ROMLayoutConstants.layoutAttributes[i][0] + " ");
			}
			return layoutAttributes;
		}
		
		/**
		 * Get the Layout attribute flag
		 * @param attributeName
		 * @return
		 */
		public int getLayoutAttributeType( String attributeName )
		{
			// Mirrors getAttributeType over the layoutAttributes table and returns -1 for null,
			// empty or unknown names.
			int attributeType = -1;

			if(attributeName==null || attributeName.isEmpty())
				return( attributeType );

			for( int i=0; i<ROMLayoutConstants.layoutAttributes.length; i++ )
			{
				if(ROMLayoutConstants.layoutAttributes[i][0].equalsIgnoreCase(attributeName))
				{
					attributeType = SDLUtil.getNumFromString(ROMLayoutConstants.layoutAttributes[i][1]);
					break;
				}
			}

			return( attributeType );
		}

		/**
		 * Set the given layout attribute in the layout attribute flag
		 * @param attribute
		 */
		public void setLayoutAttribute( String attribute )
		{
			// Unknown names leave layoutAttrFlag unchanged.
			int attributeType = getLayoutAttributeType(attribute);
			if(attributeType != -1)
				layoutAttrFlag |= attributeType;
		}

		/**
		 * Clear the given layout attribute from the layout attribute flag
		 * @param attribute
		 */
		public void clearLayoutAttribute( String attribute )
		{	
			// Clears every bit of the named layout attribute from layoutAttrFlag.
			int attributeType = getLayoutAttributeType(attribute);
			if(attributeType != -1)
				layoutAttrFlag &= ~attributeType;
		}
		
		/**
		 * Return Index string
		 * @return
		 */
		public String getIndexString()
		{
			// Chooses the form by inherited flag bits, first match wins: 0x20 gives the bare
			// index, then 0x10 gives the BEFORE form and 0x4 the AFTER form. With index X and flag
			// 0x14 the result is "BEFORE" "X", each part in quotes; if none of these bits is set,
			// the result is empty.
			String indexString = "";
			if((flag & 0x20) == 0x20)
				indexString = index;
			else if ((flag & 0x10) == 0x10)
				indexString = "\"BEFORE\" \"" + index + "\"";
			else if ((flag & 4) == 4)
				indexString = "\"AFTER\" \"" + index + "\"";
			return( indexString );
		}
		/**
		 * @return the index field.
		 */
		public String getIndex()
		{
			return( index );
		}

		/**
		* Set the index field.
		* @param index
		*/
		public void setIndex(String index)
		{
			this.index = index;
		}
		
		/**
		 * Clears the given bits from the inherited flag and leaves all other bits alone.
		 */
		public void clearFlag( int tokenFlag )
		{
	        flag &= (~tokenFlag);
	    }

		/**
		 * Get the address
		 * @return
		 */
		public String getAddress()
		{
			return(address);
		}

		/**
		* Set the address field.
		* @param address
		*/
		public void setAddress(String address)
		{
			this.address = address;
		}

		/**
		 * Gets the value of guid.
		 * 
		 * @return the guid.
		 */
		public String getGuid()
		{
			return( guid );
		}

		/**
		 * Set the guid field.
		 * @param guid
		 */
		public void setGuid( String guid  )
		{
			this.guid = guid;
		}
		/**
		 * Gets the value of ffsGuid.
		 * 
		 * @return the ffsGuid.
		 */
		public String getFFSGuid()
		{
			return( ffsGuid );
		}

		/**
		 * Set the ffsGuid field.
		 * @param ffsGuid
		 */
		public void setFFSGuid( String ffsGuid  )
		{
			this.ffsGuid = ffsGuid;
		}

		/**
		 * Gets the value of extHeader.
		 * 
		 * @return the extHeader.
		 */
		public String getExtHeaderInfo()
		{
			return( extHeaderInfo );
		}

		/**
		 * Set the extHeader field.
		 * @param extHeader
		 */
		public void setExtHeaderInfo( String extHeader  )
		{
			this.extHeaderInfo = extHeader;
		}
		
		/**
		 * Get the Binary file
		 * @return
		 */
		public String getFile()
		{
			return(file);
		}

		/**
		* Set the Binary file field.
		* @param file
		*/
		public void setFile(String file)
		{
			// Stores the path after it passes through CoreUtils.formatForwardSlashInPath, so
			// getFile, equals and isDifferent all see that form, not the raw text.
			this.file = CoreUtils.formatForwardSlashInPath(file);
		}

		
		public boolean isAttrSpecified() {
			return isAttrSpecified;
		}

		public void setAttrSpecified(boolean isAttrSpecified) {
			this.isAttrSpecified = isAttrSpecified;
		}
		
		/**
		 * Token specific mandatory object check
		 */
		public void doMandatoryCheck()
		{
			// Only FD_INFO and Offset are checked here; each counts as present if it was found
			// since the last reset or if STANDALONE_FLAG is set.
			boolean bFdInfo = false;
			boolean bFVAttributes = false;

			// Token specific mandatory object check
			for( int i=0; i<FVBLOCK_OBJECTS.length; i++ )
			{
				// The nested check reduces to found or standalone, so a StandAlone block never
				// fails on these two keys.
				if( FVBLOCK_OBJECTS[i].token.equalsIgnoreCase( "FD_INFO" ) &&
					( FVBLOCK_OBJECTS[i].found || ( !FVBLOCK_OBJECTS[i].found &&
					 getFlagOption( STANDALONE_FLAG )) ) )
					bFdInfo = true;
				if( FVBLOCK_OBJECTS[i].token.equalsIgnoreCase( OFFSET ) &&
					( FVBLOCK_OBJECTS[i].found || ( !FVBLOCK_OBJECTS[i].found &&
					 getFlagOption( STANDALONE_FLAG )) ) )
					bFVAttributes = true;				
			}
			
			// FD_INFO is checked first, so when both keys are missing the exception names FD_INFO.
			if( !bFdInfo )
				throw new SDLParseException( "Mandatory object missing - FD_INFO" );
			
			if( !bFVAttributes )
				throw new SDLParseException( "Mandatory object missing - " + OFFSET );
		}
		
		/**
		 * Set the flag type based on the option selected.
		 * @param type
		 */
		public void setFlagType(String type)
		{
			// Matching ignores case and surrounding spaces; FV, StandAlone, Data and File each set
			// their own type bit through setFlagOption.
			if(type.trim().equalsIgnoreCase(FV_TYPE))
			{
				setFlagOption("yes", FVTYPE_FLAG);
			}
			else if (type.trim().equalsIgnoreCase(STANDALONE_TYPE))
			{
				setFlagOption("Yes", STANDALONE_FLAG);
			}
			else if (type.trim().equalsIgnoreCase(DATA_TYPE))
			{
				setFlagOption("Yes", DATATYPE_FLAG);
			}
			else if (type.trim().equalsIgnoreCase(FILE_TYPE))
			{
				setFlagOption("Yes", FILETYPE_FLAG);
			}
			else
			{
				// Any other text, RAW included, passes No for the FV bit, so getFvBlocktype reads
				// the block as RAW unless another type bit is set.
				setFlagOption("No", FVTYPE_FLAG);
			}
		}
		
		/**
		 * Set refrenced FD AREA token
		 * @param referredFdArea - referred FDArea token name
		 */
		public void setReferredFDArea(String referredFdArea)
		{
			referredFDArea = referredFdArea;
		}
		
		/**
		 * Get refrenced FD AREA token
		 * @return
		 */
		public String getReferredFDArea()
		{
			return referredFDArea;
		}
		
		/**
		 * Set isRefFDArea flag
		 * @param isRefFDArea - make it true, if refrenced FD AREA token
		 */
		public void setIsRefFDArea(boolean isRefFDArea)
		{
			this.isRefFDArea = isRefFDArea;
		}
		
		/**
		 * Get isRefFDArea flag
		 * @return
		 */
		public boolean getIsRefFDArea()
		{
			return isRefFDArea;
		}
		
		/**
		 * Add the refrenced FD AREA token
		 * @param referenceFDArea
		 */
		public void addReferenceFDArea(FVBlock referenceFDArea)
		{
			// The list is created on the first add.
			if(referenceFVBlockList == null)
			{
				referenceFVBlockList = new Vector<FVBlock>();
			}
			
			// contains uses the overridden equals, so a block whose fields match one already in
			// the list is not added, even if it is a different object.
			if(!referenceFVBlockList.contains(referenceFDArea))
			{
				referenceFVBlockList.add(referenceFDArea);
			}
			
		}
		
		/**
		 * copy the properties from source to destination
		 * @param des
		 * @param src
		 */
		public static void copyFVBlock(FVBlock des,FVBlock src) {
			
			// Copies the parsed fields, flags and base properties; the referred FD_AREA name,
			// isRefFDArea and the reference list are not copied.
			des.setAddress(src.getAddress());
			des.setAlignment(src.getAlignment());
			des.setAttributesFlag(src.getAttributesFlag());
			des.setAttrSpecified(src.isAttrSpecified());
			des.setDisableType(src.getDisableType());
			des.setExtHeaderInfo(src.getExtHeaderInfo());
			des.setFdInfo(src.getFdInfo());
			des.setFFSGuid(src.getFFSGuid());
			// Goes through setFile, so the path formatting is applied again to the copied value.
			des.setFile(src.getFile());
			des.setFlag(src.getFlag());
			des.setGuid(src.getGuid());
			des.setIndex(src.getIndex());
			des.setLayoutAttributeFlag(src.getLayoutAttributeFlag());
			des.setLineNumber(src.getLineNumber());
			des.setName(src.getName());
			des.setOffset(src.getOffset());
			des.setSDLModel(src.getSDLModel());
			des.setSize(src.getSize());
			des.setSupported_Arcs(src.getSupported_Arcs());
			des.setSupported_Types(src.getSupported_Types());
			// The destination's rules are cleared first, then each source rule is copied into a
			// new TokenDependRule, so the two blocks do not share rule objects.
			des.getDependencyExpr().clear();
			Iterator<TokenDependRule> it= src.getDependencyExpr().iterator();
			while(it.hasNext())
			{
				TokenDependRule depend = it.next();
				des.getDependencyExpr().add(new TokenDependRule(depend.getTName(),depend.getTCondition(),
																depend.getTRule())); 
			}
		}

		/**
		 * Remove refrenced FD AREA token
		 * @param referenceFDArea
		 */
		public void removeRefrenceFDArea(FVBlock referenceFDArea)
		{
			if(referenceFVBlockList != null 
					&& referenceFVBlockList.contains(referenceFDArea))
			{
				// Removes the first element equal to the argument by the overridden equals, which
				// can be a different object with the same fields.
				referenceFVBlockList.remove(referenceFDArea);
			}
		}
		
		/**
		 * Returns the live list, creating it if needed, so callers that change it change this
		 * block's references directly.
		 */
		public Vector<FVBlock> getReferenceFDAreaList()
		{
			if(referenceFVBlockList == null)
			{
				referenceFVBlockList = new Vector<FVBlock>();
			}
			return referenceFVBlockList;
		}
		
		@Override
		 public String toString()
		 {
		  // Returns the inherited name alone, so blocks that differ only in other fields print the
		  // same.
		  return this.name;
		 }
		
		/**
		 * Compare with objects
		 * @param obj
		 * @return
		 */
		@Override
		public boolean equals(Object obj)
		{
			if(this == obj) 
				return true;
			
			if(obj instanceof FVBlock == false)
				return false;
			
			FVBlock fvblock = (FVBlock) obj;
			
			// After the base check, each string field is compared ignoring case, and two nulls
			// count as equal while null against non-null does not.
			if(!super.equals(fvblock))
				return false;
			
			if ((fvblock.size != null) && (size != null)) {
				if(!fvblock.size.equalsIgnoreCase(size))
					return false;
			} else if (((fvblock.size != null) && (size == null)) ||
					   ((fvblock.size == null) && (size != null))) {
				return false;
			}
			
			if ((fvblock.address != null) && (address != null)) {
				if(!fvblock.address.equalsIgnoreCase(address))
					return false;
			} else if (((fvblock.address != null) && (address == null)) ||
					   ((fvblock.address == null) && (address != null))) {
				return false;
			}
			
			if ((fvblock.offset != null) && (offset != null)) {
				if(!fvblock.offset.equalsIgnoreCase(offset))
					return false;
			} else if (((fvblock.offset != null) && (offset == null)) ||
					   ((fvblock.offset == null) && (offset != null))) {
				return false;
			}
			
			if ((fvblock.index != null) && (index != null)) {
				if(!fvblock.index.equalsIgnoreCase(index))
					return false;
			} else if (((fvblock.index != null) && (index == null)) ||
					   ((fvblock.index == null) && (index != null))) {
				return false;
			}
			
			if ((fvblock.guid != null) && (guid != null)) {
				if(!fvblock.guid.equalsIgnoreCase(guid))
					return false;
			} else if (((fvblock.guid != null) && (guid == null)) ||
					   ((fvblock.guid == null) && (guid != null))) {
				return false;
			}
			
			if ((fvblock.ffsGuid != null) && (ffsGuid != null)) {
				if(!fvblock.ffsGuid.equalsIgnoreCase(ffsGuid))
					return false;
			} else if (((fvblock.ffsGuid != null) && (ffsGuid == null)) ||
					   ((fvblock.ffsGuid == null) && (ffsGuid != null))) {
				return false;
			}
			
			if ((fvblock.extHeaderInfo != null) && (extHeaderInfo != null)) {
				if(!fvblock.extHeaderInfo.equalsIgnoreCase(extHeaderInfo))
					return false;
			} else if (((fvblock.extHeaderInfo != null) && (extHeaderInfo == null)) ||
					   ((fvblock.extHeaderInfo == null) && (extHeaderInfo != null))) {
				return false;
			}
			
			if ((fvblock.file != null) && (file != null)) {
				if(!fvblock.file.equalsIgnoreCase(file))
					return false;
			} else if (((fvblock.file != null) && (file == null)) ||
					   ((fvblock.file == null) && (file != null))) {
				return false;
			}
			
			if ((fvblock.fdInfo != null) && (fdInfo != null)) {
				if(!fvblock.fdInfo.equalsIgnoreCase(fdInfo))
					return false;
			} else if (((fvblock.fdInfo != null) && (fdInfo == null)) ||
					   ((fvblock.fdInfo == null) && (fdInfo != null))) {
				return false;
			}
			
			if ((fvblock.alignment != null) && (alignment != null)) {
				if(!fvblock.alignment.equalsIgnoreCase(alignment))
					return false;
			} else if (((fvblock.alignment != null) && (alignment == null)) ||
					   ((fvblock.alignment == null) && (alignment != null))) {
				return false;
			}
			
			// The flags and masks must match exactly; the referred name, isRefFDArea and the
			// reference list take no part in equality.
			if(fvblock.isAttrSpecified != isAttrSpecified)
				return false;
			
			if(fvblock.layoutAttrFlag != layoutAttrFlag)
				return false;
			
			if(fvblock.attributesFlag != attributesFlag)
				return false;
			
			if(fvblock.flag != this.flag)
				return false;
			
			return true;

		}
		
		/**
	    * Compares with two FD_AREA tokens and returns the difference in generic format
	    */
		@Override
	    public List<AttributeDifference> isDifferent(BaseToken newObject,BaseToken clone)
		{
			// This object holds the current values and newObject the new ones; clone supplies a
			// third value for each difference and is replaced by a fresh FVBlock when null, so its
			// fields read as null or 0.
			FVBlock fvblock = (FVBlock) newObject;
			FVBlock cloneFVBlock= (FVBlock)clone;
			if(cloneFVBlock==null)
				cloneFVBlock = new FVBlock();

			// Starts from the base class's list and appends one AttributeDifference for each field
			// that differs, using the same null-aware, case-insensitive test as equals.
			List<AttributeDifference> list = super.isDifferent(fvblock,cloneFVBlock);
			
			if ((fvblock.size != null) && (size != null)) {
				if(!fvblock.size.equalsIgnoreCase(size))
					list.add(new AttributeDifference(SIZE,size,fvblock.size,cloneFVBlock.size));
			} else if (((fvblock.size != null) && (size == null)) ||
					   ((fvblock.size == null) && (size != null))) {
				list.add(new AttributeDifference(SIZE,size,fvblock.size,cloneFVBlock.size));
			}
				
				if ((fvblock.address != null) && (address != null)) {
					if(!fvblock.address.equalsIgnoreCase(address))
						list.add(new AttributeDifference(ADDRESS,address,fvblock.address,cloneFVBlock.address));
				} else if (((fvblock.address != null) && (address == null)) ||
						   ((fvblock.address == null) && (address != null))) {
					list.add(new AttributeDifference(ADDRESS,address,fvblock.address,cloneFVBlock.address));
				}
				
				if ((fvblock.offset != null) && (offset != null)) {
					if(!fvblock.offset.equalsIgnoreCase(offset))
						list.add(new AttributeDifference(OFFSET,offset,fvblock.offset,cloneFVBlock.offset));
				} else if (((fvblock.offset != null) && (offset == null)) ||
						   ((fvblock.offset == null) && (offset != null))) {
					list.add(new AttributeDifference(OFFSET,offset,fvblock.offset,cloneFVBlock.offset));
				}
				
				if ((fvblock.index != null) && (index != null)) {
					if(!fvblock.index.equalsIgnoreCase(index))
						list.add(new AttributeDifference(INDEX,index,fvblock.index,cloneFVBlock.index));
				} else if (((fvblock.index != null) && (index == null)) ||
						   ((fvblock.index == null) && (index != null))) {
					list.add(new AttributeDifference(INDEX,index,fvblock.index,cloneFVBlock.index));
				}
				
				if ((fvblock.guid != null) && (guid != null)) {
					if(!fvblock.guid.equalsIgnoreCase(guid))
						list.add(new AttributeDifference(GUID,guid,fvblock.guid,cloneFVBlock.guid));
				} else if (((fvblock.guid != null) && (guid == null)) ||
						   ((fvblock.guid == null) && (guid != null))) {
					list.add(new AttributeDifference(GUID,guid,fvblock.guid,cloneFVBlock.guid));
				}
				
				if ((fvblock.ffsGuid != null) && (ffsGuid != null)) {
					if(!fvblock.ffsGuid.equalsIgnoreCase(ffsGuid))
						list.add(new AttributeDifference(FFS_GUID,ffsGuid,fvblock.ffsGuid,cloneFVBlock.ffsGuid));
				} else if (((fvblock.ffsGuid != null) && (ffsGuid == null)) ||
						   ((fvblock.ffsGuid == null) && (ffsGuid != null))) {
					list.add(new AttributeDifference(FFS_GUID,ffsGuid,fvblock.ffsGuid,cloneFVBlock.ffsGuid));
				}
				
				if ((fvblock.extHeaderInfo != null) && (extHeaderInfo != null)) {
					if(!fvblock.extHeaderInfo.equalsIgnoreCase(extHeaderInfo))
						list.add(new AttributeDifference(EXT_HEADER_INFO,extHeaderInfo,fvblock.extHeaderInfo,cloneFVBlock.extHeaderInfo));
				} else if (((fvblock.extHeaderInfo != null) && (extHeaderInfo == null)) ||
						   ((fvblock.extHeaderInfo == null) && (extHeaderInfo != null))) {
					list.add(new AttributeDifference(EXT_HEADER_INFO,extHeaderInfo,fvblock.extHeaderInfo,cloneFVBlock.extHeaderInfo));
				}
				
				if ((fvblock.file != null) && (file != null)) {
					if(!fvblock.file.equalsIgnoreCase(file))
						list.add(new AttributeDifference(FILE,file,fvblock.file,cloneFVBlock.file));
				} else if (((fvblock.file != null) && (file == null)) ||
						   ((fvblock.file == null) && (file != null))) {
					list.add(new AttributeDifference(FILE,file,fvblock.file,cloneFVBlock.file));
				}
				
				if ((fvblock.fdInfo != null) && (fdInfo != null)) {
					if(!fvblock.fdInfo.equalsIgnoreCase(fdInfo))
						list.add(new AttributeDifference("FD_INFO",fdInfo,fvblock.fdInfo,cloneFVBlock.fdInfo));
				} else if (((fvblock.fdInfo != null) && (fdInfo == null)) ||
						   ((fvblock.fdInfo == null) && (fdInfo != null))) {
					list.add(new AttributeDifference("FD_INFO",fdInfo,fvblock.fdInfo,cloneFVBlock.fdInfo));
				}
				
				
				if ((fvblock.alignment != null) && (alignment != null)) {
					if(!fvblock.alignment.equalsIgnoreCase(alignment))
						list.add(new AttributeDifference(ALIGNMENT,alignment,fvblock.alignment,cloneFVBlock.alignment));
				} else if (((fvblock.alignment != null) && (alignment == null)) ||
						   ((fvblock.alignment == null) && (alignment != null))) {
					list.add(new AttributeDifference(ALIGNMENT,alignment,fvblock.alignment,cloneFVBlock.alignment));
				}
				
				if(fvblock.layoutAttrFlag != layoutAttrFlag)
				{
					// Differences in the two masks are recorded through addDiffHex, not as plain
					// strings.
					addDiffHex(LAYOUT_ATTRIBUTE,layoutAttrFlag,fvblock.layoutAttrFlag,cloneFVBlock.layoutAttrFlag,list);
				}
				
				if(fvblock.attributesFlag != attributesFlag)
				{
					addDiffHex(ATTRIBUTES,attributesFlag,fvblock.attributesFlag,cloneFVBlock.attributesFlag,list);
				}
				
				if(fvblock.flag != flag)
				{
					// A clone with an empty name counts as having flag 0, which checkFlagPattern
					// turns into an empty clone value for TYPE.
					checkFlagPattern(fvblock.flag,cloneFVBlock.getName().isEmpty()?0:cloneFVBlock.flag,list);
				}
		
			return list;
		}
		@Override
		public void checkFlagPattern (int tokenFlag,int cloneFlag,List<AttributeDifference> diffList)
	    {
	    	// The base class reports its flag differences first; this override adds one TYPE entry
	    	// if any of the four type bits differ.
	    	super.checkFlagPattern(tokenFlag,cloneFlag,diffList);
   
	    	if(((flag & FVTYPE_FLAG) != (tokenFlag & FVTYPE_FLAG))
	    			||((flag & STANDALONE_FLAG) != (tokenFlag & STANDALONE_FLAG))
	    			||((flag & DATATYPE_FLAG) != (tokenFlag & DATATYPE_FLAG))
	    			||((flag & FILETYPE_FLAG) != (tokenFlag & FILETYPE_FLAG)))
	    	{
	    		
	    		// The entry gives the type text for this flag, the new flag and the clone flag,
	    		// with an empty string for a clone flag of 0. For example, 0x1000 against 0x2000
	    		// records FV against StandAlone.
	    		diffList.add(new AttributeDifference(TYPE,
	    				getFvBlocktype(flag),
	    				getFvBlocktype(tokenFlag),
	    				cloneFlag==0?"":getFvBlocktype(cloneFlag)));
	    		
	    	}
	    }
		public String getFvBlocktype(int flag)
		{
			// Tests the parameter, not the field of the same name. The first bit found wins in the
			// order FV, StandAlone, Data, File, so 0x3000 gives FV, and a value with none of these
			// bits gives RAW.
			String FVType="RAW";
    		if((flag & FVTYPE_FLAG)==FVTYPE_FLAG)
	    		FVType="FV";
	    	else if((flag & STANDALONE_FLAG)==STANDALONE_FLAG)
	    		FVType="StandAlone";
	    	else if((flag & DATATYPE_FLAG)==DATATYPE_FLAG)
	    		FVType="Data";
	    	else if((flag & FILETYPE_FLAG)==FILETYPE_FLAG)
	    		FVType="File";
	    	
	    	return FVType;
				
		}
		/**
		 * Block-type bits kept in the inherited flag, each a single bit; RAWTYPE_FLAG is not
		 * tested by getFvBlocktype, which returns RAW whenever the other four bits are clear.
		 */
		public static final int FVTYPE_FLAG = 0x1000;
		public static final int STANDALONE_FLAG = 0x2000;
		public static final int DATATYPE_FLAG = 0x4000;
		public static final int FILETYPE_FLAG = 0x8000;
		public static final int RAWTYPE_FLAG = 0x10000;
}
