/*
 * Holds the attributes of one FFS_FILE entry parsed from SDL text, and checks, compares and
 * reports on them. Parsing passes each attribute name and raw value to initObjValues, which strips
 * quotes and hands the value to a setter. The Index value goes through the static setIndex parser,
 * which sets flag bits that getIndexString later turns back into text. A static table of accepted
 * attribute names, whose found flags every instance shares, is cleared by resetSDLGroupObjects and
 * read by doMandatoryCheck, so the check sees only what was marked since the last reset. equals
 * and isDifferent compare the same fields with case-insensitive, null-aware rules, and isDifferent
 * reports each mismatch as an AttributeDifference.
 */
package com.fennolio.aptio.tools.amisdl.objects;

import com.fennolio.aptio.tools.amisdl.core.AttributeDifference;
import com.fennolio.aptio.tools.amisdl.core.SDLObjCommands;
import com.fennolio.aptio.tools.amisdl.core.SDLParseException;
import com.fennolio.aptio.tools.amisdl.util.SDLUtil;
import com.fennolio.veb.core.CoreUtils;

import java.util.List;
import java.util.Vector;

/**
 * Contains the SDL attributes for FFS File SDL Token
 * 
 */
public class FFSFile extends BaseToken{

	/**
	 * Set from the FD_AREA attribute. The getter maps null to an empty string, but equals and
	 * isDifferent compare the raw field, so null and "" count as different.
	 */
	String fvBlockName;
	String moduleType;
	String infComponent;
	/**
	 * Holds either a numeric position or the name of the referenced object, depending on which
	 * flag bit setIndex set; getIndexString reads the two together.
	 */
	String index;
	String aprioriIndex;
	String address;
	String ruleOverride;
	String version;
	String uiText;
	String relocFlags;
	String fileStmt;
	String opRom;
	String guid;
	/**
	 * Both hole values default to 0 and are compared as exact ints, not strings.
	 */
	int HoleSize;
	int HoleFlag;
	/**
	 * Created lazily by its accessors; holds distinct FD area names in insertion order and takes
	 * no part in equals or isDifferent.
	 */
	private Vector<String> excludeFDAreaList;

	/**
	 * These strings are the attribute names matched case-insensitively by initObjValues and
	 * getObjValues, and the names used in difference reports.
	 */
	public static final String FFS_FILE = "FFS_FILE";
	public static final String MODULE_TYPE = "Module_Type";
	public static final String INDEX = "Index";
	public static final String APRIORI_INDEX = "Apriori_Index";
	public static final String EXCLUDE = "EXCLUDE";
	public static final String ADDRESS = "Address";
	public static final String RULE_OVERRIDE = "Rule_Override";
	public static final String VERSION = "Version";
	public static final String UI_TEXT = "UI_Text";
	public static final String RELOC_FLAGS = "RelocFlags";
	public static final String FILE_STMT = "FILE_Stmt";
	public static final String OP_ROM = "OpRom";
	public static final String GUID = "Guid";
	public static final String HOLE_SIZE = "Hole_Size";
	public static final String HOLE_SIZE_FLAG = "Hole_Flag";
	/**
	 * Only these two relocation values, in any letter case, are accepted by setRelocFlags.
	 */
	public static final String RELOCS_STRIPPED_FLAG = "RELOCS_STRIPPED";
	public static final String RELOCS_RETAINED_FLAG = "RELOCS_RETAINED";

	public static final int FFS_File_Hole = 0x0001;
	
	/**
	 * Attribute names recognized inside an FFS_FILE block; only Name is built with true. Because
	 * the array is static, its found flags are shared by all FFSFile instances rather than kept
	 * per token.
	 */
	private static SDLObjCommands[] FFSFILE_OBJECTS = 
		{ 
		new SDLObjCommands("Name", true), 
		new SDLObjCommands("FD_AREA", false), 
		new SDLObjCommands(MODULE_TYPE, false), 
		new SDLObjCommands("INFComponent", false), 
		new SDLObjCommands(INDEX, false), 
		new SDLObjCommands(APRIORI_INDEX, false), 
		new SDLObjCommands(EXCLUDE, false), 
		new SDLObjCommands(ADDRESS, false), 
		new SDLObjCommands(RULE_OVERRIDE, false),
		new SDLObjCommands(VERSION, false), 
		new SDLObjCommands(UI_TEXT, false), 
		new SDLObjCommands(RELOC_FLAGS, false),
		new SDLObjCommands(FILE_STMT, false), 
		new SDLObjCommands(OP_ROM, false), 
		new SDLObjCommands(GUID, false), 
		new SDLObjCommands("Token", false), 
		new SDLObjCommands("Help", false),
		new SDLObjCommands("Disable", false),
		new SDLObjCommands("Lock", false),
		new SDLObjCommands(HOLE_SIZE, false), 
		new SDLObjCommands(HOLE_SIZE_FLAG, false)
		};

	/* (non-Javadoc)
	 * @see com.fennolio.aptio.tools.amisdl.objects.BaseToken#getSDLGroupObjects()
	 */
	public SDLObjCommands[] getSDLGroupObjects() {
		// Returns the shared static table itself, so a caller that changes it changes it for every
		// instance.
		return FFSFILE_OBJECTS;
	}

	/* (non-Javadoc)
	 * @see com.fennolio.aptio.tools.amisdl.objects.BaseToken#resetSDLGroupObjects()
	 */
	public void resetSDLGroupObjects() {
		// Clears every found flag in the shared table. It must run between tokens; otherwise
		// doMandatoryCheck still sees attributes found for an earlier token.
		for(int i=0; i < FFSFILE_OBJECTS.length; i++)
			FFSFILE_OBJECTS[i].found = false;
	}

	/* (non-Javadoc)
	 * @see com.fennolio.aptio.tools.amisdl.objects.BaseToken#initObjValues(java.lang.String, java.lang.String)
	 */
	public boolean initObjValues(String sdlObject, String objectType){

		// The base class gets the first chance at each attribute; only names it does not handle
		// fall through to the FFS-specific branches below.
		if (super.initObjValues(sdlObject, objectType))
			return true;
		else if (sdlObject.equalsIgnoreCase(ADDRESS)) {
			setAddress(SDLUtil.stripQuotes(objectType));
		} 
		else if (sdlObject.equalsIgnoreCase("FD_AREA")) {
			setFvBlockName(SDLUtil.stripQuotes(objectType));
		} 
		else if (sdlObject.equalsIgnoreCase(MODULE_TYPE)) {
			setModuleType(SDLUtil.stripQuotes(objectType));
		} 
		else if (sdlObject.equalsIgnoreCase("INFComponent")) {
			setInfComponent(SDLUtil.stripQuotes(objectType));
		} 
		else if (sdlObject.equalsIgnoreCase(INDEX)) {
			// Index goes through the static parser with this object as the target, because its
			// value may carry a BEFORE or AFTER keyword and a second quoted name rather than a
			// single value.
			setIndex(SDLUtil.stripQuotes(objectType), this);
		} 
		else if (sdlObject.equalsIgnoreCase(APRIORI_INDEX)) {
			setAprioriIndex(SDLUtil.stripQuotes(objectType));
		} 
		else if (sdlObject.equalsIgnoreCase(EXCLUDE)) {
			// Adds to, rather than replaces, any FD areas already excluded.
			setExcludeFDAreaList(SDLUtil.stripQuotes(objectType));
		} 
		else if (sdlObject.equalsIgnoreCase(RULE_OVERRIDE)) {
			setRuleOverride(SDLUtil.stripQuotes(objectType));
		} 
		else if (sdlObject.equalsIgnoreCase(VERSION)) {
			setVersion(SDLUtil.stripQuotes(objectType));
		} 
		else if (sdlObject.equalsIgnoreCase(UI_TEXT)) {
			setUiText(SDLUtil.stripQuotes(objectType));
		} 
		else if (sdlObject.equalsIgnoreCase(RELOC_FLAGS)) {
			setRelocFlags(SDLUtil.stripQuotes(objectType));
		} 
		else if (sdlObject.equalsIgnoreCase(FILE_STMT)) {
			setFileStmt(SDLUtil.stripQuotes(objectType));
		} 
		else if (sdlObject.equalsIgnoreCase(OP_ROM)) {
			setOpRom(SDLUtil.stripQuotes(objectType));
		} 
		else if (sdlObject.equalsIgnoreCase(GUID)) {
			setGuid(SDLUtil.stripQuotes(objectType));
		} 
		else if (sdlObject.equalsIgnoreCase(HOLE_SIZE)) {
			// The two hole values are converted by SDLUtil.getNumFromString straight from the raw
			// text, without stripQuotes.
			setHoleSize(SDLUtil.getNumFromString(objectType));
		} 
		else if (sdlObject.equalsIgnoreCase(HOLE_SIZE_FLAG)) {
			setHoleFlag(SDLUtil.getNumFromString(objectType));
		} 
		else
			return false;
		// Reached only when one of the branches above matched; an unknown name returns false
		// instead, telling the caller that neither this class nor its base accepted it.
		return true;
	}

	/* (non-Javadoc)
	 * @see com.fennolio.aptio.tools.amisdl.objects.BaseToken#getObjValues(java.lang.String)
	 */
	public String getObjValues(String attribute) {

		// A non-empty answer from the base class wins; otherwise the name is matched
		// case-insensitively against the FFS attributes.
		String value = super.getObjValues(attribute);

		if(!value.isEmpty())
			return value;
		else if (attribute.equalsIgnoreCase(ADDRESS)) {
			// String getters other than getFvBlockName return null for unset fields, so the value
			// returned here may be null rather than empty.
			value = getAddress();
		} else if (attribute.equalsIgnoreCase("FD_AREA")) {
			value = getFvBlockName();
		} else if (attribute.equalsIgnoreCase(MODULE_TYPE)) {
			value = getModuleType();
		} else if (attribute.equalsIgnoreCase("INFComponent")) {
			value = getInfComponent();
		} else if (attribute.equalsIgnoreCase(INDEX)) {
			value = getIndex();
		} else if (attribute.equalsIgnoreCase(APRIORI_INDEX)) {
			value = getAprioriIndex();
		} else if (attribute.equalsIgnoreCase(GUID)) {
			value = getGuid();
		} else if (attribute.equalsIgnoreCase(EXCLUDE)) {
			// Renders the list through Vector's toString; for example, areas FV_A and FV_B give
			// "[FV_A, FV_B]".
			value = String.valueOf(getExcludeFDAreaList());
		} else if(attribute.equalsIgnoreCase(RULE_OVERRIDE)){
			value = getRuleOverride();
		} else if(attribute.equalsIgnoreCase(VERSION)){
			value = getVersion();
		}  else if(attribute.equalsIgnoreCase(UI_TEXT)){
			value = getUiText();
		}else if(attribute.equalsIgnoreCase(RELOC_FLAGS)){
			value = getRelocFlags();
		}else if(attribute.equalsIgnoreCase(FILE_STMT)){
			value = getFileStmt();
		}else if(attribute.equalsIgnoreCase(OP_ROM)){
			value = getOpRom();
		}else if(attribute.equalsIgnoreCase(GUID)){
			value = getGuid();
		}else if(attribute.equalsIgnoreCase(HOLE_SIZE)){
			// Hole values are rendered in decimal; for example, a hole size of 0x1000 comes back
			// as "4096".
			value = String.valueOf(getHoleSize());
		}else if(attribute.equalsIgnoreCase(HOLE_SIZE_FLAG)){
			value = String.valueOf(getHoleFlag());
		}else
			return "";
		return value;
	}
	/**
	 * @return the fvBlockName
	 */
	public String getFvBlockName() {
		// Maps an unset name to an empty string, so callers never see null from this getter.
		if(fvBlockName == null){
			return "";
		}
		return fvBlockName;
	}

	/**
	 * @param fvBlockName the fvBlockName to set
	 */
	public void setFvBlockName(String fvBlockName) {
		this.fvBlockName = fvBlockName;
	}


	/**
	 * Rebuilds Index text from the flag bits set by setIndex, testing 0x0020 (numeric) first, then
	 * 0x0010 (BEFORE), then 0x0004 (AFTER). For flag 0x0010 and index DxeCore the result is
	 * "BEFORE" "DxeCore", with each word in double quotes; for flag 0x0020 and index 3 it is just
	 * 3. With none of these bits set the result is empty. Because bits are OR'd in, the numeric
	 * bit hides any BEFORE or AFTER bit.
	 */
	public String getIndexString(){
		String indexString = "";
		if((flag & 0x0020) == 0x0020){
			indexString =  index;
		}else if((flag & 0x0010) == 0x0010){
			indexString =  "\"BEFORE\" " + "\"" + index + "\"";
		}else if((flag & 0x0004) == 0x0004){
			indexString = "\"AFTER\" " + "\"" + index + "\"";
		}
		
		return indexString;
	}

	/**
	 * @return the index
	 */
	public String getIndex() {
		return index;
	}

	/**
	 * @param index the index to set
	 */
	public void setIndex(String index) {
		// Plain setter that leaves the flag bits untouched; use the static overload to parse raw
		// Index text.
		this.index = index;
	}

	/**
	 * Parses raw Index text into the target's index and flag bits, for an FFSFile or an FVBlock
	 * target. It accepts three forms: a quoted number, a quoted BEFORE or AFTER followed by a
	 * quoted object name, or an unquoted number. Null or empty input does nothing, an unquoted
	 * non-number is ignored, and any other target type gets no field set. Flag bits are OR'd into
	 * the existing flag and are never cleared here.
	 */
	public static void setIndex(String index, Object sdlObject) {
		String objType = "";
		if (index != null && !index.isEmpty()) {

			int endindex = -1;
			String sdlObjectName = "";
			String type = "";
			// Each quoted word must close with the same quote character it opened with. If no
			// closing quote follows, indexOf returns -1 and substring throws
			// StringIndexOutOfBoundsException.
			char firstChar = index.charAt(0);
			if (firstChar == '"' || firstChar == '\'') {
				if (firstChar == '"' ) {
					type = index.substring(1,(index.indexOf("\"",1)));
					type = type.trim();
					// endindex points just past the closing quote. For "AFTER" "Foo" the first
					// quote pair sits at positions 0 and 6, so endindex is 7 and the trimmed
					// remainder is "Foo" in quotes.
					endindex = (index.indexOf("\"",1)+1);
				} 
				if (firstChar == '\'') {
					type = index.substring(1,(index.indexOf("'",1)));
					type = type.trim();
					endindex = (index.indexOf("'",1)+1);
				}
				
				// A quoted number such as "5" sets bit 0x0020 and stores 5 without its quotes.
				if (SDLUtil.isNumber(type)) { 
					if (sdlObject instanceof FFSFile) {
						((FFSFile)sdlObject).setFlag(((FFSFile)sdlObject).getFlag() | 0x0020);
						((FFSFile)sdlObject).setIndex(type);
					} else if (sdlObject instanceof FVBlock) {
						// Index of the FV_BLOCK
						((FVBlock)sdlObject).setFlag(((FVBlock)sdlObject).getFlag() | 0x0020);
						((FVBlock)sdlObject).setIndex(type);
					}
				} else { // BEFORE/AFTER followed by the name of the referenced object
					// Any non-numeric first word is treated as the position keyword. A word other
					// than BEFORE or AFTER sets no bit, yet the following name is still stored.
					setIndexType(type, sdlObject);
					
					index = index.substring(endindex).trim();
					// '\0' marks an empty remainder, so input with only a keyword and no object
					// name falls to the exception below.
					firstChar = index.isEmpty() ? '\0' : index.charAt(0);
					if (firstChar == '"' || firstChar == '\'') {
						if (firstChar == '"' ) {
							sdlObjectName = index.substring(1,(index.indexOf("\"",1)));
							endindex = (index.indexOf("\"",1)+1);
						}
						if (firstChar == '\'') {
							sdlObjectName = index.substring(1,(index.indexOf("'",1)));
							endindex = (index.indexOf("'",1)+1);
						}
						sdlObjectName = sdlObjectName.trim();
						if (sdlObject instanceof FFSFile) {
							((FFSFile)sdlObject).setIndex(sdlObjectName);
						} else if (sdlObject instanceof FVBlock) {						
							((FVBlock)sdlObject).setIndex(sdlObjectName);
						}

					} else {
						// Any target that is not an FFSFile is named FvBlock in the message.
						if (sdlObject instanceof FFSFile) {
							objType  = "FFSFile";
						} else {
							objType  = "FvBlock";
						}
						throw new SDLParseException(objType + " name is expected in the Index Field");
					}
				}
			} else if(SDLUtil.isNumber(index)) {
				
				// Unquoted numeric index
				if (sdlObject instanceof FFSFile) {
					((FFSFile)sdlObject).setFlag(((FFSFile)sdlObject).getFlag() | 0x0020);
					((FFSFile)sdlObject).setIndex(index);
				} else if (sdlObject instanceof FVBlock) {
					((FVBlock)sdlObject).setFlag(((FVBlock)sdlObject).getFlag() | 0x0020);
					((FVBlock)sdlObject).setIndex(index);
				} 
			}

		}
	}
	
	/**
	 * Maps BEFORE to bit 0x0010 and AFTER to bit 0x0004 on the target's flag, ignoring case; null,
	 * empty or other words leave the flag unchanged.
	 */
	private static void setIndexType(String type, Object sdlObject) {
		if (type != null && !type.isEmpty()) {
			if (sdlObject instanceof FFSFile) {
				if (type.equalsIgnoreCase("BEFORE")) {						
					((FFSFile)sdlObject).setFlag(((FFSFile)sdlObject).getFlag() | 0x0010);
				} else if (type.equalsIgnoreCase("AFTER")) {
					((FFSFile)sdlObject).setFlag(((FFSFile)sdlObject).getFlag() | 0x0004);
				}
			} else if (sdlObject instanceof FVBlock) {
				if (type.equalsIgnoreCase("BEFORE")) {						
					((FVBlock)sdlObject).setFlag(((FVBlock)sdlObject).getFlag() | 0x0010);
				} else if (type.equalsIgnoreCase("AFTER")) {
					((FVBlock)sdlObject).setFlag(((FVBlock)sdlObject).getFlag() | 0x0004);
				}
			}
		}
	}
	/**
	 * @return the aprioriIndex
	 */
	public String getAprioriIndex() {
		return aprioriIndex;
	}

	/**
	 * @param aprioriIndex the aprioriIndex to set
	 */
	public void setAprioriIndex(String aprioriIndex) {
		this.aprioriIndex = aprioriIndex;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @return the ruleOverride
	 */
	public String getRuleOverride() {
		return ruleOverride;
	}

	/**
	 * @param ruleOverride the ruleOverride to set
	 */
	public void setRuleOverride(String ruleOverride) {
		this.ruleOverride = ruleOverride;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return the holeSize
	 */
	public int getHoleSize() {
		return HoleSize;
	}

	/**
	 * @param HoleSize the holeSize to set
	 */
	public void setHoleSize(int HoleSize) {
		this.HoleSize = HoleSize;
	}

	/**
	 * @return the holeFlag
	 */
	public int getHoleFlag() {
		return HoleFlag;
	}

	/**
	 * @param HoleFlag the holeFlag to set
	 */
	public void setHoleFlag(int HoleFlag) {
		this.HoleFlag = HoleFlag;
	}

	/**
	 * @return the uiText
	 */
	public String getUiText() {
		return uiText;
	}

	/**
	 * @param uiText the uiText to set
	 */
	public void setUiText(String uiText) {
		this.uiText = uiText;
	}

	/**
	 * @return the moduleType
	 */
	public String getModuleType() {
		return moduleType;
	}

	/**
	 * @param moduleType the moduleType to set
	 */
	public void setModuleType(String moduleType) {		
		this.moduleType = moduleType;
	}

	/**
	 * @return the infComponent
	 */
	public String getInfComponent() {
		return infComponent;
	}

	/**
	 * @param infComponent the infComponent to set
	 */
	public void setInfComponent(String infComponent) {
		this.infComponent = infComponent;
	}

	/**
	 * @return the relocFlags
	 */
	public String getRelocFlags() {
		return relocFlags;
	}

	/**
	 * @param relocFlags the relocFlags to set
	 */
	public void setRelocFlags(String relocFlags) {
		// Null or empty input is stored as an empty string rather than null.
		if(relocFlags == null || relocFlags.isEmpty())
			this.relocFlags = "";
		else{
			// The value is kept in the casing it was written in, so getRelocFlags may return, for
			// example, relocs_stripped; any other value throws SDLParseException.
			if(relocFlags.equalsIgnoreCase(RELOCS_RETAINED_FLAG) || relocFlags.equalsIgnoreCase(RELOCS_STRIPPED_FLAG))
				this.relocFlags = relocFlags;
			else
				throw new SDLParseException("Invalid Relocation Flag ");

		}
	}

	/**
	 * @return the fileStmt
	 */
	public String getFileStmt() {
		return fileStmt;
	}

	/**
	 * @param fileStmt the fileStmt to set
	 */
	public void setFileStmt(String fileStmt) {
		// The stored text is the output of CoreUtils.formatForwardSlashInPath, not the raw value,
		// so getFileStmt and comparisons see that form.
		this.fileStmt = CoreUtils.formatForwardSlashInPath(fileStmt);
	}

	/**
	 * @return the opRom
	 */
	public String getOpRom() {
		return opRom;
	}

	/**
	 * @param opRom the opRom to set
	 */
	public void setOpRom(String opRom) {
		// Gets the same path formatting as the file statement before it is stored.
		this.opRom = CoreUtils.formatForwardSlashInPath(opRom);
	}

	/**
	 * @return the guid
	 */
	public String getGuid() {
		return guid;
	}

	/**
	 * @param guid the guid to set
	 */
	public void setGuid(String guid) {
		this.guid = guid;
		
	}

	/**
	 * Do mandatory check.
	 */
	public void doMandatoryCheck() {

		// Counts how many of the four mutually exclusive source attributes were found; exactly one
		// is required. A block with both Module_Type and OpRom gives objCount 2 and the
		// mutual-exclusion exception, while a block with none gives 0 and the missing-object
		// exception.
		int objCount = 0;
		boolean bOpRom = false;
		boolean bFfsGuid = false;
		// Reads the found flags of the shared static table, so it must run after the block's
		// attributes were recorded and before resetSDLGroupObjects.
		for(int i=0; i < FFSFILE_OBJECTS.length; i++){
			if(FFSFILE_OBJECTS[i].token.equalsIgnoreCase(MODULE_TYPE) && FFSFILE_OBJECTS[i].found)
				objCount++;
			if(FFSFILE_OBJECTS[i].token.equalsIgnoreCase("INFComponent") && FFSFILE_OBJECTS[i].found)
				objCount++;
			if(FFSFILE_OBJECTS[i].token.equalsIgnoreCase(FILE_STMT) && FFSFILE_OBJECTS[i].found)
				objCount++;
			if(FFSFILE_OBJECTS[i].token.equalsIgnoreCase(OP_ROM) && FFSFILE_OBJECTS[i].found){
				objCount++;
				bOpRom = true;
			}
			if(FFSFILE_OBJECTS[i].token.equalsIgnoreCase(GUID) && FFSFILE_OBJECTS[i].found){
				bFfsGuid = true;
			}
		}

		if(objCount == 0)
			throw new SDLParseException("Mandatory object missing - " + "INFComponent"+" or "+FILE_STMT+" or " + MODULE_TYPE + " or " + OP_ROM);
		else if(objCount != 1)
			throw new SDLParseException(MODULE_TYPE + ", " + "File Statement" + ", " +  OP_ROM + " " + "and" + " " + "INFComponent fields are mutually Exclusive");

		// guid Mandatory Check Only For OP_ROM FFS
		if(bOpRom && !bFfsGuid){
			throw new SDLParseException("Mandatory object missing - " + GUID);
		}
	}

	/**
	 * @param aExcludeFDAreaList the FD areas to add to the exclude list
	 */
	public void addExcludeFDArea(Vector<String> aExcludeFDAreaList) {
		// The list is created on first use, and entries already present are skipped, so names keep
		// the order of their first appearance. A null argument makes the for-each loop throw
		// NullPointerException.
		if(excludeFDAreaList == null)
			excludeFDAreaList = new Vector<String>();

		for(String fdArea : aExcludeFDAreaList){
			if(!excludeFDAreaList.contains(fdArea))
				excludeFDAreaList.add(fdArea);
		}
	}

	/**
	 * @param removeExcludeFDArea the FD area to remove from the exclude list
	 */
	public void removeExcludeFDArea(String removeExcludeFDArea) {
		// Removes at most the first matching entry, compared with equals and therefore
		// case-sensitive. It does nothing when the list was never created or lacks the name.
		if(excludeFDAreaList != null && excludeFDAreaList.contains(removeExcludeFDArea))
			excludeFDAreaList.remove(removeExcludeFDArea);
	}

	/**
	 * @return the excludeFDAreaList
	 */
	public Vector<String> getExcludeFDAreaList() {
		// Never returns null. The returned Vector is the live list, so changes the caller makes
		// change this object.
		if(excludeFDAreaList == null)
			excludeFDAreaList= new Vector<String>();
		return excludeFDAreaList;
	}

	/**
	 * @param aExcludeFDAreaList space separated FD areas to add to the exclude list
	 */
	public void setExcludeFDAreaList(String aExcludeFDAreaList) {

		// Appends to any existing exclusions instead of replacing them; null input throws
		// NullPointerException at the length() call.
		if(excludeFDAreaList == null)
			excludeFDAreaList = new Vector<String>();
		String sub = "";

		// Splits on spaces. Each pass cuts off the text up to and including the next space, or the
		// whole remainder, and adds the trimmed piece if it is new. For "FV_A FV_B" the first pass
		// takes "FV_A " and adds FV_A, and the second takes FV_B. Each piece is at least one
		// character long, so the loop always ends.
		while(aExcludeFDAreaList.length() > 0){
			if(aExcludeFDAreaList.contains(" ")){
				sub = aExcludeFDAreaList.substring(0, aExcludeFDAreaList.indexOf(" ")+1);
			}else
				sub = aExcludeFDAreaList.substring(0, aExcludeFDAreaList.length());

			aExcludeFDAreaList = aExcludeFDAreaList.substring(sub.length(), aExcludeFDAreaList.length());

			if(!excludeFDAreaList.contains(sub.trim()))
				excludeFDAreaList.add(sub.trim());
		}
	}

	/* (non-Javadoc)
	 * @see com.fennolio.aptio.tools.amisdl.objects.BaseToken#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {

		// The same reference is equal, and any object that is not an FFSFile, including null, is
		// not.
		if(this == obj)
			return true;

		if(!(obj instanceof FFSFile))
			return false;

		FFSFile ffsFile = (FFSFile)obj;

		// Base-class fields are checked first. Each FFS string field then follows one rule: both
		// null is a match, exactly one null is a mismatch, otherwise the texts must match ignoring
		// case.
		if(!super.equals(ffsFile))
			return false;

		if(ffsFile.fvBlockName != null && this.fvBlockName != null){
			if(!ffsFile.fvBlockName.equalsIgnoreCase(this.fvBlockName))
				return false;
		}else if((ffsFile.fvBlockName != null && this.fvBlockName == null) || (ffsFile.fvBlockName == null && this.fvBlockName != null)) 
			return false;

		if(ffsFile.address != null && this.address != null){
			if(!ffsFile.address.equalsIgnoreCase(this.address))
				return false;
		}else if((ffsFile.address != null && this.address == null) || (ffsFile.address == null && this.address != null)) 
			return false;

		if(ffsFile.moduleType != null && this.moduleType != null){
			if(!ffsFile.moduleType.equalsIgnoreCase(this.moduleType))
				return false;
		}else if((ffsFile.moduleType != null && this.moduleType == null) || (ffsFile.moduleType == null && this.moduleType != null)) 
			return false;

		if(ffsFile.infComponent != null && this.infComponent != null){
			if(!ffsFile.infComponent.equalsIgnoreCase(this.infComponent))
				return false;
		}else if((ffsFile.infComponent != null && this.infComponent == null) || (ffsFile.infComponent == null && this.infComponent != null)) 
			return false;

		if(ffsFile.index != null && this.index != null){
			if(!ffsFile.index.equalsIgnoreCase(this.index))
				return false;
		}else if((ffsFile.index != null && this.index == null) || (ffsFile.index == null && this.index != null)) 
			return false;

		if(ffsFile.aprioriIndex != null && this.aprioriIndex != null){
			if(!ffsFile.aprioriIndex.equalsIgnoreCase(this.aprioriIndex))
				return false;
		}else if((ffsFile.aprioriIndex != null && this.aprioriIndex == null) || (ffsFile.aprioriIndex == null && this.aprioriIndex != null)) 
			return false;

		if(ffsFile.ruleOverride != null && this.ruleOverride != null){
			if(!ffsFile.ruleOverride.equalsIgnoreCase(this.ruleOverride))
				return false;
		}else if((ffsFile.ruleOverride != null && this.ruleOverride == null) || (ffsFile.ruleOverride == null && this.ruleOverride != null)) 
			return false;

		if(ffsFile.version != null && this.version != null){
			if(!ffsFile.version.equalsIgnoreCase(this.version))
				return false;
		}else if((ffsFile.version != null && this.version == null) || (ffsFile.version == null && this.version != null)) 
			return false;

		if(ffsFile.uiText != null && this.uiText != null){
			if(!ffsFile.uiText.equalsIgnoreCase(this.uiText))
				return false;
		}else if((ffsFile.uiText != null && this.uiText == null) || (ffsFile.uiText == null && this.uiText != null)) 
			return false;

		if(ffsFile.relocFlags != null && this.relocFlags != null){
			if(!ffsFile.relocFlags.equalsIgnoreCase(this.relocFlags))
				return false;
		}else if((ffsFile.relocFlags != null && this.relocFlags == null) || (ffsFile.relocFlags == null && this.relocFlags != null)) 
			return false;

		if(ffsFile.fileStmt != null && this.fileStmt != null){
			if(!ffsFile.fileStmt.equalsIgnoreCase(this.fileStmt))
				return false;
		}else if((ffsFile.fileStmt != null && this.fileStmt == null) || (ffsFile.fileStmt == null && this.fileStmt != null)) 
			return false;

		if(ffsFile.opRom != null && this.opRom != null){
			if(!ffsFile.opRom.equalsIgnoreCase(this.opRom))
				return false;
		}else if((ffsFile.opRom != null && this.opRom == null) || (ffsFile.opRom == null && this.opRom != null)) 
			return false;

		if(ffsFile.guid != null && this.guid != null){
			if(!ffsFile.guid.equalsIgnoreCase(this.guid))
				return false;
		}else if((ffsFile.guid != null && this.guid == null) || (ffsFile.guid == null && this.guid != null)) 
			return false;

		// Hole values and the inherited flag bits must match exactly; the exclude list is not
		// compared.
		if(ffsFile.HoleSize != this.HoleSize)
			return false;

		if(ffsFile.HoleFlag != this.HoleFlag)
			return false;

		if(ffsFile.flag != this.flag)
			return false;

		return true;
	}

	/* (non-Javadoc)
	 * @see com.fennolio.aptio.tools.amisdl.objects.BaseToken#isDifferent(com.fennolio.aptio.tools.amisdl.objects.BaseToken, com.fennolio.aptio.tools.amisdl.objects.BaseToken)
	 */
	public List<AttributeDifference> isDifferent(BaseToken newObject, BaseToken clone) {

		// Compares this object, the old state, with newObject. Both arguments are cast, so a
		// non-FFSFile throws ClassCastException. Each AttributeDifference records the attribute
		// name, this object's value, the new value and the clone's value.
		FFSFile ffsFile = (FFSFile)newObject;
		FFSFile cloneffsFile = (FFSFile)clone;
		// Without a clone a fresh FFSFile is used, so the clone column reports null for string
		// fields and 0 for hole values.
		if (cloneffsFile == null)
			cloneffsFile = new FFSFile();

		List<AttributeDifference> list = super.isDifferent(ffsFile,cloneffsFile);

		// Uses the same null and case rules as equals, so a field counts as changed exactly when
		// equals would reject it.
		if(ffsFile.fvBlockName != null && this.fvBlockName != null){
			if(!ffsFile.fvBlockName.equalsIgnoreCase(this.fvBlockName))
				list.add(new AttributeDifference("FD_AREA", fvBlockName, ffsFile.fvBlockName, cloneffsFile.fvBlockName));
		}else if((ffsFile.fvBlockName != null && this.fvBlockName == null) || (ffsFile.fvBlockName == null && this.fvBlockName != null)) 
			list.add(new AttributeDifference("FD_AREA", fvBlockName, ffsFile.fvBlockName, cloneffsFile.fvBlockName));

		if(ffsFile.address != null && this.address != null){
			if(!ffsFile.address.equalsIgnoreCase(this.address))
				list.add(new AttributeDifference(ADDRESS, address, ffsFile.address, cloneffsFile.address));
		}else if((ffsFile.address != null && this.address == null) || (ffsFile.address == null && this.address != null)) 
			list.add(new AttributeDifference(ADDRESS, address, ffsFile.address, cloneffsFile.address));

		if(ffsFile.moduleType != null && this.moduleType != null){
			if(!ffsFile.moduleType.equalsIgnoreCase(this.moduleType))
				list.add(new AttributeDifference(MODULE_TYPE, moduleType, ffsFile.moduleType, cloneffsFile.moduleType));
		}else if((ffsFile.moduleType != null && this.moduleType == null) || (ffsFile.moduleType == null && this.moduleType != null)) 
			list.add(new AttributeDifference(MODULE_TYPE, moduleType, ffsFile.moduleType, cloneffsFile.moduleType));

		if(ffsFile.infComponent != null && this.infComponent != null){
			if(!ffsFile.infComponent.equalsIgnoreCase(this.infComponent))
				list.add(new AttributeDifference("INFComponent", infComponent, ffsFile.infComponent, cloneffsFile.infComponent));
		}else if((ffsFile.infComponent != null && this.infComponent == null) || (ffsFile.infComponent == null && this.infComponent != null)) 
			list.add(new AttributeDifference("INFComponent", infComponent, ffsFile.infComponent, cloneffsFile.infComponent));

		if(ffsFile.index != null && this.index != null){
			if(!ffsFile.index.equalsIgnoreCase(this.index))
				list.add(new AttributeDifference(INDEX, index, ffsFile.index, cloneffsFile.index));
		}else if((ffsFile.index != null && this.index == null) || (ffsFile.index == null && this.index != null)) 
			list.add(new AttributeDifference(INDEX, index, ffsFile.index, cloneffsFile.index));

		if(ffsFile.aprioriIndex != null && this.aprioriIndex != null){
			if(!ffsFile.aprioriIndex.equalsIgnoreCase(this.aprioriIndex))
				list.add(new AttributeDifference(APRIORI_INDEX, aprioriIndex, ffsFile.aprioriIndex, cloneffsFile.aprioriIndex));
		}else if((ffsFile.aprioriIndex != null && this.aprioriIndex == null) || (ffsFile.aprioriIndex == null && this.aprioriIndex != null)) 
			list.add(new AttributeDifference(APRIORI_INDEX, aprioriIndex, ffsFile.aprioriIndex, cloneffsFile.aprioriIndex));

		if(ffsFile.ruleOverride != null && this.ruleOverride != null){
			if(!ffsFile.ruleOverride.equalsIgnoreCase(this.ruleOverride))
				list.add(new AttributeDifference(RULE_OVERRIDE, ruleOverride, ffsFile.ruleOverride, cloneffsFile.ruleOverride));
		}else if((ffsFile.ruleOverride != null && this.ruleOverride == null) || (ffsFile.ruleOverride == null && this.ruleOverride != null)) 
			list.add(new AttributeDifference(RULE_OVERRIDE, ruleOverride, ffsFile.ruleOverride, cloneffsFile.ruleOverride));

		if(ffsFile.version != null && this.version != null){
			if(!ffsFile.version.equalsIgnoreCase(this.version))
				list.add(new AttributeDifference(VERSION, version, ffsFile.version, cloneffsFile.version));
		}else if((ffsFile.version != null && this.version == null) || (ffsFile.version == null && this.version != null)) 
			list.add(new AttributeDifference(VERSION, version, ffsFile.version, cloneffsFile.version));

		if(ffsFile.uiText != null && this.uiText != null){
			if(!ffsFile.uiText.equalsIgnoreCase(this.uiText))
				list.add(new AttributeDifference(UI_TEXT, uiText, ffsFile.uiText, cloneffsFile.uiText));
		}else if((ffsFile.uiText != null && this.uiText == null) || (ffsFile.uiText == null && this.uiText != null)) 
			list.add(new AttributeDifference(UI_TEXT, uiText, ffsFile.uiText, cloneffsFile.uiText));

		if(ffsFile.relocFlags != null && this.relocFlags != null){
			if(!ffsFile.relocFlags.equalsIgnoreCase(this.relocFlags))
				list.add(new AttributeDifference(RELOC_FLAGS, relocFlags, ffsFile.relocFlags, cloneffsFile.relocFlags));
		}else if((ffsFile.relocFlags != null && this.relocFlags == null) || (ffsFile.relocFlags == null && this.relocFlags != null)) 
			list.add(new AttributeDifference(RELOC_FLAGS, relocFlags, ffsFile.relocFlags, cloneffsFile.relocFlags));

		if(ffsFile.fileStmt != null && this.fileStmt != null){
			if(!ffsFile.fileStmt.equalsIgnoreCase(this.fileStmt))
				list.add(new AttributeDifference(FILE_STMT, fileStmt, ffsFile.fileStmt, cloneffsFile.fileStmt));
		}else if((ffsFile.fileStmt != null && this.fileStmt == null) || (ffsFile.fileStmt == null && this.fileStmt != null)) 
			list.add(new AttributeDifference(FILE_STMT, fileStmt, ffsFile.fileStmt, cloneffsFile.fileStmt));

		if(ffsFile.opRom != null && this.opRom != null){
			if(!ffsFile.opRom.equalsIgnoreCase(this.opRom))
				list.add(new AttributeDifference(OP_ROM, opRom, ffsFile.opRom, cloneffsFile.opRom));
		}else if((ffsFile.opRom != null && this.opRom == null) || (ffsFile.opRom == null && this.opRom != null)) 
			list.add(new AttributeDifference(OP_ROM, opRom, ffsFile.opRom, cloneffsFile.opRom));

		if(ffsFile.guid != null && this.guid != null){
			if(!ffsFile.guid.equalsIgnoreCase(this.guid))
				list.add(new AttributeDifference(GUID, guid, ffsFile.guid, cloneffsFile.guid));
		}else if((ffsFile.guid != null && this.guid == null) || (ffsFile.guid == null && this.guid != null)) 
			list.add(new AttributeDifference(GUID, guid, ffsFile.guid, cloneffsFile.guid));

		// Integer differences are reported through addDiffHex, and flag differences through
		// checkFlagPattern, both inherited from BaseToken.
		if(ffsFile.HoleSize != this.HoleSize)
			addDiffHex(HOLE_SIZE, this.HoleSize, ffsFile.HoleSize, cloneffsFile.HoleSize, list);

		if(ffsFile.HoleFlag != this.HoleFlag)
			addDiffHex(HOLE_SIZE_FLAG, this.HoleFlag, ffsFile.HoleFlag, cloneffsFile.HoleFlag, list);

		if(ffsFile.flag != this.flag)
			checkFlagPattern(ffsFile.flag, cloneffsFile.flag, list);

		// Exclusion lists are not compared, so changes to them produce no entry.
		return list;
	}
}
