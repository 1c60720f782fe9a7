/*
 * Models one Elink entry of an SDL description: its text attributes, two numeric attributes and a
 * bit-packed flag inherited from BaseToken. Parsing hands member/value pairs to initObjValues,
 * which lets BaseToken claim shared members first and then stores the Elink-specific ones, turning
 * InvokeOrder and the Out* switches into bits of flag. getObjValues reverses that mapping back to
 * text, and equals compares two entries attribute by attribute. isDifferent and checkFlagPattern
 * build a list of AttributeDifference records for attributes that differ between this entry, a new
 * one and an optional clone. The static ELINK_OBJECTS table, returned by getSDLGroupObjects, is
 * shared by all instances.
 */
package com.fennolio.aptio.tools.amisdl.objects;

import com.fennolio.aptio.tools.amisdl.core.AttributeDifference;
import com.fennolio.aptio.tools.amisdl.core.SDLObjCommands;
import com.fennolio.aptio.tools.amisdl.core.SDLParseException;
import com.fennolio.aptio.tools.amisdl.util.SDLUtil;
import com.fennolio.veb.core.CoreUtils;

import java.util.LinkedList;
import java.util.List;

public class Elink extends BaseToken{

	/**
	 * Segment name stored with quotes stripped; null until set, and in equals and isDifferent a
	 * null matches only another null.
	 */
	String segmentName = null;
	String parent = null;
	/**
	 * Long.MAX_VALUE marks ProcID as not given. getObjValues renders it as an empty string, while
	 * equals and isDifferent compare the raw longs, so an unset value differs from any parsed one.
	 */
	long procID = Long.MAX_VALUE;
	/**
	 * Uses the same Long.MAX_VALUE sentinel as procID, with the same empty-string rendering in
	 * getObjValues.
	 */
	long priority = Long.MAX_VALUE;
	String mStart;
	String mEnd;
	String mBody;
	String mExtern;
	/**
	 * Holds the form produced by CoreUtils.formatForwardSlashInPath when assigned through
	 * setSrcFile; that is the form equals and isDifferent compare case-insensitively.
	 */
	String srcFile;
	String type;
	/**
	 * Compared in equals, so two otherwise identical entries are unequal if only one is marked
	 * found; isDifferent does not look at it.
	 */
	boolean found = false;
	/**
	 * Resolved Segment object, kept apart from segmentName; equals compares it only when both
	 * sides have one, and isDifferent ignores it.
	 */
	Segment segment = null;
	String customTarget;
	/**
	 * Starts as an empty LinkedList that setChildList can replace; neither equals nor isDifferent
	 * looks at it.
	 */
	List<Elink> childList = new LinkedList<Elink>();
	/**
	 * Filled from the Override member and exposed through getOverridingComponent.
	 */
	String overridingModule;

	public static final String ELINK_SEGNAME = "Segment";
	public static final String ELINK_PROCID = "ProcID";
	public static final String ELINK_PARENT = "Parent";
	public static final String ELINK_PRIORITY = "Priority";
	public static final String ELINK_MSTART = "mSTART";
	public static final String ELINK_MBODY = "mBODY";
	public static final String ELINK_MEND = "mEND";
	public static final String ELINK_MEXTERN = "mEXTERN";
	public static final String ELINK_INVKORDER = "InvokeOrder";
	public static final String ELINK_OUTBOOT = "OutBOOT";
	public static final String ELINK_OUTPOST = "OutPOST";
	public static final String ELINK_OUTALT = "OutALT";
	public static final String ELINK_SRCFILE = "SrcFile";
	public static final String ELINK_TYPE = "Type";
	public static final String ELINK_DSCFLAG = "OutDSC";
	public static final String ELINK_FDFFLAG = "OutFDF";
	public static final String ELINK_OUTC = "OutC";
	public static final String ELINK_CUSTOM_TARGET = "Target";

	/**
	 * Single-bit switches kept in the inherited flag. They sit above the two low invoke-order
	 * bits, so setting them never disturbs the InvokeOrder value.
	 */
	public static final int eOutBoot = 0x10;
	public static final int eOutPost = 0x20;
	public static final int eOutAlt =  0x40;

	/**
	 * More output switches in flag. These are also clear of the invoke-order bits and of the 128
	 * value that equals passes to getFlagOption.
	 */
	public static final int eOutDSC = 0x1000;
	public static final int eOutFDF = 0x0800;
	public static final int eOutC = 0x0400;

	/**
	 * Invoke-order codes stored in the two lowest bits of flag. TableFunction (3) doubles as the
	 * mask that extracts them: for example, flag 0x12 & 3 = 2, which reads back as AfterParent.
	 */
	public static final int ReplaceParent = 0;
	public static final int BeforeParent = 1;
	public static final int AfterParent = 2;
	public static final int TableFunction = 3;

	public static final String ELINK_TYPE_BUILD_OPTIONS = "BuildOptions";
	public static final String ELINK_TYPE_SKU_ID = "SKUId";
	public static final String  ELINK_TYPE_FV_INFO = "FVInfo";
	public static final String  ELINK_TYPE_INIT_LIST = "InitList";
	public static final String  ELINK_TYPE_FDF_RULE = "Rule";
	public static final String  ELINK_TYPE_GROUPING = "Grouping";

	/**
	 * Static, so every Elink instance shares these entries and their found markers. "Name" is the
	 * only entry built with true as its second argument.
	 */
	private static SDLObjCommands[] ELINK_OBJECTS = {
			new SDLObjCommands("Name", true),
			new SDLObjCommands(ELINK_SEGNAME, false),
			new SDLObjCommands(ELINK_PROCID, false),
			new SDLObjCommands(ELINK_PARENT, false),
			new SDLObjCommands(ELINK_PRIORITY, false),
			new SDLObjCommands(ELINK_SRCFILE, false),
			new SDLObjCommands("Flag", false),
			new SDLObjCommands("Token", false),
			new SDLObjCommands("Help", false),
			new SDLObjCommands(ELINK_MSTART, false),
			new SDLObjCommands(ELINK_MBODY, false),
			new SDLObjCommands(ELINK_MEND, false),
			new SDLObjCommands(ELINK_MEXTERN, false),
			new SDLObjCommands("Disable", false),
			new SDLObjCommands("Lock", false),
			new SDLObjCommands(ELINK_INVKORDER, false),
			new SDLObjCommands(ELINK_OUTBOOT, false),
			new SDLObjCommands(ELINK_OUTPOST, false),
			new SDLObjCommands(ELINK_OUTALT, false),
			new SDLObjCommands(ELINK_OUTC, false),
			new SDLObjCommands(ELINK_TYPE, false),
			new SDLObjCommands("Arch", false),
			new SDLObjCommands("ModuleTypes", false),
			new SDLObjCommands(Elink.ELINK_DSCFLAG, false),
			new SDLObjCommands(ELINK_FDFFLAG, false),
			new SDLObjCommands("Override", false),
			new SDLObjCommands(ELINK_CUSTOM_TARGET, false)
	};

	/**
	 * Adds one labelled line per Elink attribute to BaseToken's text. Unset numeric attributes
	 * print here as the raw Long.MAX_VALUE, unlike getObjValues, which prints them as empty.
	 */
	@Override
	public String toString(){
		StringBuffer disp = new StringBuffer(super.toString());
		disp.append("SegmentName - " + getSegmentName() + "\n");
		disp.append("ProcdID - " + getProcID() + "\n");
		disp.append("Parent - " + getParent() +"\n");
		disp.append("Priority - " + getPriority() +"\n");
		disp.append("SrcFile - " + getSrcFile() +"\n");
		disp.append("MStart - " + getMStart() +"\n");
		disp.append("MBody - " + getMBody() +"\n");
		disp.append("MEnd - " + getMEnd() +"\n");
		disp.append("MExtern - " + getMExtern() +"\n");
		disp.append("MEnd - " + getMEnd() +"\n");

		return disp.toString();
	}


	/**
	 * Returns the shared static array itself, so any change a caller makes to an entry is seen by
	 * every instance.
	 */
	@Override
	public SDLObjCommands[] getSDLGroupObjects() {
		return ELINK_OBJECTS;
	}

	public String getMBody() {
		return mBody;
	}

	public void setMBody(String body) {
		mBody = body;
	}

	public String getMEnd() {
		return mEnd;
	}

	public void setMEnd(String end) {
		mEnd = end;
	}

	public String getMExtern() {
		return mExtern;
	}

	public void setMExtern(String extern) {
		mExtern = extern;
	}

	public String getMStart() {
		return mStart;
	}

	public void setMStart(String start) {
		mStart = start;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public long getPriority() {
		return priority;
	}

	public void setPriority(long priority) {
		this.priority = priority;
	}

	public long getProcID() {
		return procID;
	}

	public void setProcID(long procID) {
		this.procID = procID;
	}

	public String getCustomTarget() {
		return customTarget;
	}

	public void setCustomTarget(String customTarget) {
		this.customTarget = customTarget;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSegmentName() {
		return segmentName;
	}

	public void setSegmentName(String segmentName) {
		this.segmentName = segmentName;
	}

	public String getSrcFile() {
		return srcFile;
	}

	/**
	 * Normalises the path through CoreUtils.formatForwardSlashInPath before storing it, so
	 * getSrcFile and the case-insensitive comparisons in equals and isDifferent see the normalised
	 * text.
	 */
	public void setSrcFile(String srcFile) {
		this.srcFile = CoreUtils.formatForwardSlashInPath(srcFile);
	}

	/**
	 * Matching is case-insensitive, and any other text throws SDLParseException. The value reaches
	 * here as given, without stripQuotes. Each recognised option replaces the two invoke-order
	 * bits of flag.
	 */
	public void setCallOrderOption(String callOrder){
		// Tests the four names in turn. For TableFunction, OR-ing 3 sets both invoke-order bits,
		// which gives the same result as clearing them first. For example, flag 0x11 with
		// AfterParent becomes (0x11 & ~3) | 2 = 0x12.
		if(callOrder.equalsIgnoreCase("ReplaceParent"))
			flag = (flag & ~TableFunction) | ReplaceParent;
		else if (callOrder.equalsIgnoreCase("BeforeParent"))
			flag = (flag & ~TableFunction) | BeforeParent;
		else if(callOrder.equalsIgnoreCase("AfterParent"))
			flag = (flag & ~TableFunction) | AfterParent;
		else if(callOrder.equalsIgnoreCase("TableFunction"))
			flag |= TableFunction;
		else
			throw new SDLParseException("Type of Call order Flag in Elink is not identified ");
	}
	/**
	 * This function will set the flag values to the object variables.
	 * Throws SDLParseException. If found any unusual values
	 */
	@Override
	public boolean initObjValues(String member, String value){

		// BaseToken gets first claim on the member, so a name it handles never reaches the Elink
		// cases below.
		if( super.initObjValues(member, value) )
			return true;

		// Member names match case-insensitively. Text attributes go through SDLUtil.stripQuotes,
		// Priority and ProcID through SDLUtil.getNumLFromString, and each Out* switch goes through
		// setFlagOption with its bit. InvokeOrder is passed on raw, so an unrecognised value
		// throws from setCallOrderOption.
		if(member.equalsIgnoreCase(ELINK_SEGNAME))
			setSegmentName(SDLUtil.stripQuotes(value));	
		else if(member.equalsIgnoreCase(ELINK_PARENT))
			setParent(SDLUtil.stripQuotes(value));
		else if(member.equalsIgnoreCase(ELINK_PRIORITY))
			setPriority(SDLUtil.getNumLFromString(value));
		else if(member.equalsIgnoreCase(ELINK_PROCID))
			setProcID(SDLUtil.getNumLFromString(value));
		else if(member.equalsIgnoreCase(ELINK_SRCFILE))
			setSrcFile(SDLUtil.stripQuotes(value));
		else if(member.equalsIgnoreCase(ELINK_MSTART))
			setMStart(SDLUtil.stripQuotes(value));
		else if(member.equalsIgnoreCase(ELINK_MBODY))
			setMBody(SDLUtil.stripQuotes(value));
		else if(member.equalsIgnoreCase(ELINK_MEND))
			setMEnd(SDLUtil.stripQuotes(value));
		else if(member.equalsIgnoreCase(ELINK_MEXTERN))
			setMExtern(SDLUtil.stripQuotes(value));		
		else if(member.equalsIgnoreCase(ELINK_INVKORDER))
			setCallOrderOption(value);
		else if(member.equalsIgnoreCase(ELINK_OUTBOOT))
			setFlagOption(value, eOutBoot);
		else if(member.equalsIgnoreCase(ELINK_OUTPOST))
			setFlagOption(value, eOutPost);
		else if(member.equalsIgnoreCase(ELINK_OUTALT))
			setFlagOption(value, eOutAlt);
		else if(member.equalsIgnoreCase(ELINK_OUTC))
			setFlagOption(value, eOutC);
		else if(member.equalsIgnoreCase(ELINK_TYPE))
			setType(SDLUtil.stripQuotes(value));
		else if(member.equalsIgnoreCase(Elink.ELINK_DSCFLAG))
			setFlagOption(value,eOutDSC);
		else if(member.equalsIgnoreCase(Elink.ELINK_FDFFLAG))
			setFlagOption(value,eOutFDF);
		else if(member.equalsIgnoreCase("Override"))
			setOverridingComponent(SDLUtil.stripQuotes(value));
		else if(member.equalsIgnoreCase(ELINK_CUSTOM_TARGET))
			setCustomTarget(SDLUtil.stripQuotes(value));
		else
			return false;

		// Reached only after a branch above has stored the value; an unknown member returns false
		// instead, leaving the caller to decide what to do.
		return true;
	}

	@Override
	public String getObjValues( String member) {

		// super.getObjValues must return a non-null string here, since isEmpty is called on it. A
		// non-empty answer from BaseToken wins, and the Elink lookup runs only on an empty one.
		String value = super.getObjValues(member);
		if(!value.isEmpty())
			return value;

		// Text attributes come back as stored and are null when never set. Priority and ProcID
		// print as decimal unless still at Long.MAX_VALUE, which yields an empty string.
		// InvokeOrder masks flag with 3, so it always maps to one of the four names; each Out*
		// switch passes its single masked bit to getEnable.
		if(member.equalsIgnoreCase(ELINK_SEGNAME))
			value = getSegmentName();	
		else if(member.equalsIgnoreCase(ELINK_PARENT))
			value = getParent();
		else if(member.equalsIgnoreCase(ELINK_PRIORITY))
			value = getPriority()==Long.MAX_VALUE?"":String.valueOf(getPriority());
		else if(member.equalsIgnoreCase(ELINK_PROCID))
			value = getProcID()==Long.MAX_VALUE?"":String.valueOf(getProcID());
		else if(member.equalsIgnoreCase(ELINK_SRCFILE))
			value = getSrcFile();
		else if(member.equalsIgnoreCase(ELINK_MSTART))
			value = getMStart();
		else if(member.equalsIgnoreCase(ELINK_MBODY))
			value = getMBody();
		else if(member.equalsIgnoreCase(ELINK_MEND))
			value = getMEnd();
		else if(member.equalsIgnoreCase(ELINK_MEXTERN))
			value = getMExtern();
		else if(member.equalsIgnoreCase(ELINK_INVKORDER))
			value = getInvokeOrderOption(flag & TableFunction);
		else if(member.equalsIgnoreCase(ELINK_OUTBOOT))
			value = getEnable(flag & eOutBoot);
		else if(member.equalsIgnoreCase(ELINK_OUTPOST))
			value = getEnable(flag & eOutPost);
		else if(member.equalsIgnoreCase(ELINK_OUTALT))
			value = getEnable(flag & eOutAlt);
		else if(member.equalsIgnoreCase(ELINK_OUTC))
			value = getEnable(flag & eOutC);
		else if(member.equalsIgnoreCase(Elink.ELINK_DSCFLAG))
			value = getEnable(flag & eOutDSC);
		else if(member.equalsIgnoreCase(Elink.ELINK_FDFFLAG))
			value = getEnable(flag & eOutFDF);
		else if(member.equalsIgnoreCase(ELINK_TYPE))
			value = getType();
		else if(member.equalsIgnoreCase("Override"))
			value = getOverridingComponent();
		else if(member.equalsIgnoreCase(ELINK_CUSTOM_TARGET))
			value = getCustomTarget();
		else 
			return "";

		// A matched member returns its stored value here, which may be null; an unknown member has
		// already returned an empty string.
		return value;
	}

	/**
	 * @return the found
	 */
	public boolean isFound() {
		return found;
	}


	/**
	 * @param found the found to set
	 */
	public void setFound(boolean found) {
		this.found = found;
	}


	/**
	 * @return the childList
	 */
	public List<Elink> getChildList() {
		return childList;
	}


	/**
	 * @param childList the childList to set
	 */
	public void setChildList(List<Elink> childList) {
		this.childList = childList;
	}

	public Segment getSegment() {
		return segment;
	}

	public void setSegment(Segment segment) {
		this.segment = segment;
	}

	/**
	 * Clears the found marker on every entry of the static table, which all Elink instances share.
	 */
	@Override
	public void resetSDLGroupObjects() {
		for(int i=0; i < ELINK_OBJECTS.length; i++ )
			ELINK_OBJECTS[i].found = false ;
	}

	/**
	 * Getter and setter for overridingModule, which initObjValues and getObjValues reach through
	 * the Override member name.
	 */
	public String getOverridingComponent() {
		return overridingModule;
	}

	public void setOverridingComponent(String overridingModule) {
		this.overridingModule = overridingModule;
	}
	@Override
	public boolean equals(Object obj) {
		// Identity is checked first, so an entry for which getFlagOption(128) holds still equals
		// itself.
		if(this == obj) return true;

		if(obj instanceof Elink)
		{
			Elink elink = (Elink)obj;
			
			// Only the argument is tested here. When getFlagOption(128) holds for it, the
			// comparison fails before any attribute is examined.
			if(elink.getFlagOption(128))
				return false;
			
			if (!super.equals(elink))
				return false;

			// Each text attribute follows the same pattern: if both are set they must match
			// case-insensitively, if exactly one is set the entries are unequal, and two nulls
			// count as equal.
			if(elink.segmentName != null && segmentName != null) {
				if(!elink.segmentName.equalsIgnoreCase(segmentName))
					return false;
			} else if((elink.segmentName != null && segmentName == null)
					|| (elink.segmentName == null && segmentName != null))
				return false;

			if(elink.parent != null && parent != null) {
				if(!elink.parent.equalsIgnoreCase(parent))
					return false;
			} else if((elink.parent != null && parent == null)
					|| (elink.parent == null && parent != null))
				return false;

			// Numeric attributes compare exactly, so the Long.MAX_VALUE sentinel equals only
			// another unset value.
			if(elink.procID != procID)
				return false;

			if(elink.priority != priority)
				return false;

			if(elink.mStart != null && mStart != null) {
				if(!elink.mStart.equalsIgnoreCase(mStart))
					return false;
			} else if((elink.mStart != null && mStart == null)
					|| (elink.mStart == null && mStart != null))
				return false;

			if(elink.mEnd != null && mEnd != null) {
				if(!elink.mEnd.equalsIgnoreCase(mEnd))
					return false;
			} else if((elink.mEnd != null && mEnd == null)
					|| (elink.mEnd == null && mEnd != null))
				return false;

			if(elink.mBody != null && mBody != null) {
				if(!elink.mBody.equalsIgnoreCase(mBody))
					return false;
			} else if((elink.mBody != null && mBody == null)
					|| (elink.mBody == null && mBody != null))
				return false;

			if(elink.mExtern != null && mExtern != null) {
				if(!elink.mExtern.equalsIgnoreCase(mExtern))
					return false;
			} else if((elink.mExtern != null && mExtern == null)
					|| (elink.mExtern == null && mExtern != null))
				return false;

			if(elink.srcFile != null && srcFile != null) {
				if(!elink.srcFile.equalsIgnoreCase(srcFile))
					return false;
			} else if((elink.srcFile != null && srcFile == null)
					|| (elink.srcFile == null && srcFile != null))
				return false;

			if(elink.type != null && type != null) {
				if(!elink.type.equalsIgnoreCase(type))
					return false;
			} else if((elink.type != null && type == null)
					|| (elink.type == null && type != null))
				return false;

			if(elink.customTarget != null && customTarget != null) {
				if(!elink.customTarget.equalsIgnoreCase(customTarget))
					return false;
			} else if((elink.customTarget != null && customTarget == null)
					|| (elink.customTarget == null && customTarget != null))
				return false;

			if(elink.overridingModule != null && overridingModule != null) {
				if(!elink.overridingModule.equalsIgnoreCase(overridingModule))
					return false;
			} else if((elink.overridingModule != null && overridingModule == null)
					|| (elink.overridingModule == null && overridingModule != null))
				return false;
			// Segment objects count only when both sides have one; if either is null the check is
			// skipped rather than failing.
			if(elink.segment != null && segment != null) {
				if(!elink.segment.equals(segment))
					return false;
			}		

			// found and the whole flag word, including the invoke order and every output switch,
			// must also match; childList plays no part.
			if(elink.found != found)
				return false;

			if(elink.flag != flag)
				return false;

			return true;
		} else
			return false;
	}
	/**
	 * Each record holds the attribute name, this entry's value, the new entry's value and the
	 * clone's value, in that order. Both arguments are cast to Elink.
	 */
	@Override
	public List<AttributeDifference> isDifferent(BaseToken newObject, BaseToken clone) {

		Elink elink = (Elink)newObject;
		Elink cloneElink = (Elink)clone;
		// A missing clone is replaced by a fresh Elink, so the clone column reads null for text
		// and Long.MAX_VALUE for the numbers.
		if(cloneElink == null)
			cloneElink = new Elink();

		// BaseToken's differences come first, and the Elink checks below append to the same list.
		List<AttributeDifference> list = super.isDifferent(elink, cloneElink);

		// Text attributes follow the equals rules: compared case-insensitively when both are set,
		// a difference when only one is set, and no difference when both are null.
		if(elink.segmentName != null && segmentName != null) {
			if(!elink.segmentName.equalsIgnoreCase(segmentName))
				list.add(new AttributeDifference(ELINK_SEGNAME,segmentName,elink.segmentName, cloneElink.segmentName));
		} else if((elink.segmentName != null && segmentName == null)
				|| (elink.segmentName == null && segmentName != null))
			list.add(new AttributeDifference(ELINK_SEGNAME,segmentName,elink.segmentName, cloneElink.segmentName));

		if(elink.parent != null && parent != null) {
			if(!elink.parent.equalsIgnoreCase(parent))
				list.add(new AttributeDifference(ELINK_PARENT,parent,elink.parent, cloneElink.parent));
		} else if((elink.parent != null && parent == null)
				|| (elink.parent == null && parent != null))
			list.add(new AttributeDifference(ELINK_PARENT,parent,elink.parent, cloneElink.parent));

		// ProcID and Priority differences go through addDiffHex, which receives the raw longs,
		// including any Long.MAX_VALUE sentinel.
		if(elink.procID != procID)
			addDiffHex(ELINK_PROCID, procID, elink.procID, cloneElink.procID, list);

		if(elink.priority != priority)
			addDiffHex(ELINK_PRIORITY, priority, elink.priority, cloneElink.priority, list);

		if(elink.mStart != null && mStart != null) {
			if(!elink.mStart.equalsIgnoreCase(mStart))
				list.add(new AttributeDifference(ELINK_MSTART,mStart,elink.mStart, cloneElink.mStart));
		} else if((elink.mStart != null && mStart == null)
				|| (elink.mStart == null && mStart != null))
			list.add(new AttributeDifference(ELINK_MSTART,mStart,elink.mStart, cloneElink.mStart));

		if(elink.mEnd != null && mEnd != null) {
			if(!elink.mEnd.equalsIgnoreCase(mEnd))
				list.add(new AttributeDifference(ELINK_MEND,mEnd,elink.mEnd, cloneElink.mEnd));
		} else if((elink.mEnd != null && mEnd == null)
				|| (elink.mEnd == null && mEnd != null))
			list.add(new AttributeDifference(ELINK_MEND,mEnd,elink.mEnd, cloneElink.mEnd));

		if(elink.mBody != null && mBody != null) {
			if(!elink.mBody.equalsIgnoreCase(mBody))
				list.add(new AttributeDifference(ELINK_MBODY,mBody,elink.mBody, cloneElink.mBody));
		} else if((elink.mBody != null && mBody == null)
				|| (elink.mBody == null && mBody != null))
			list.add(new AttributeDifference(ELINK_MBODY,mBody,elink.mBody, cloneElink.mBody));

		if(elink.mExtern != null && mExtern != null) {
			if(!elink.mExtern.equalsIgnoreCase(mExtern))
				list.add(new AttributeDifference(ELINK_MEXTERN,mExtern,elink.mExtern, cloneElink.mExtern));
		} else if((elink.mExtern != null && mExtern == null)
				|| (elink.mExtern == null && mExtern != null))
			list.add(new AttributeDifference(ELINK_MEXTERN,mExtern,elink.mExtern, cloneElink.mExtern));

		if(elink.srcFile != null && srcFile != null) {
			if(!elink.srcFile.equalsIgnoreCase(srcFile))
				list.add(new AttributeDifference(ELINK_SRCFILE,srcFile,elink.srcFile, cloneElink.srcFile));
		} else if((elink.srcFile != null && srcFile == null)
				|| (elink.srcFile == null && srcFile != null))
			list.add(new AttributeDifference(ELINK_SRCFILE,srcFile,elink.srcFile, cloneElink.srcFile));

		if(elink.type != null && type != null) {
			if(!elink.type.equalsIgnoreCase(type))
				list.add(new AttributeDifference(ELINK_TYPE,type,elink.type, cloneElink.type));
		} else if((elink.type != null && type == null)
				|| (elink.type == null && type != null))
			list.add(new AttributeDifference(ELINK_TYPE,type,elink.type, cloneElink.type));


		if(elink.customTarget != null && customTarget != null) {
			if(!elink.customTarget.equalsIgnoreCase(customTarget))
				list.add(new AttributeDifference(ELINK_CUSTOM_TARGET,customTarget,elink.customTarget, cloneElink.customTarget));
		} else if((elink.customTarget != null && customTarget == null)
				|| (elink.customTarget == null && customTarget != null))
			list.add(new AttributeDifference(ELINK_CUSTOM_TARGET,customTarget,elink.customTarget, cloneElink.customTarget));

		if(elink.overridingModule != null && overridingModule != null) {
			if(!elink.overridingModule.equalsIgnoreCase(overridingModule))
				list.add(new AttributeDifference("Override",overridingModule,elink.overridingModule, cloneElink.overridingModule));
		} else if((elink.overridingModule != null && overridingModule == null)
				|| (elink.overridingModule == null && overridingModule != null))
			list.add(new AttributeDifference("Override",overridingModule,elink.overridingModule, cloneElink.overridingModule));
		// Flag bits are compared unless the new entry's name is the empty string; a null name
		// still gets the comparison. The new and clone flags go to checkFlagPattern, which reads
		// this entry's flag as the reference.
		if(elink.getName()==null || !elink.getName().isEmpty()){
			if(elink.flag != flag){
				checkFlagPattern(elink.flag, cloneElink.flag,list);
			}
		}
		return list;
	}
	/**
	 * Runs BaseToken's flag checks first, then compares this entry's flag with flagSrc one bit
	 * group at a time, recording the this/src/dest renderings for each group that differs.
	 * flagDest only fills the third column and never triggers a record on its own. For example,
	 * flag 0x11 against flagSrc 0x02 adds OutBoot (0x10 versus 0) and InvokeOrder (BeforeParent
	 * versus AfterParent).
	 */
	@Override
	public void checkFlagPattern(int flagSrc, int flagDest,List<AttributeDifference> list){

		super.checkFlagPattern(flagSrc,flagDest, list);

		if((flag & eOutBoot) != (flagSrc & eOutBoot)){
			list.add(new AttributeDifference(Elink.ELINK_OUTBOOT, getEnable(flag & eOutBoot), getEnable(flagSrc & eOutBoot ), getEnable(flagDest & eOutBoot )));	
		}

		if((flag & eOutPost) != (flagSrc & eOutPost)){
			list.add(new AttributeDifference(Elink.ELINK_OUTPOST, getEnable(flag & eOutPost), getEnable(flagSrc & eOutPost ), getEnable(flagDest & eOutPost )));
		}

		if((flag & eOutAlt) != (flagSrc & eOutAlt)){
			list.add(new AttributeDifference(Elink.ELINK_OUTALT, getEnable(flag & eOutAlt), getEnable(flagSrc & eOutAlt ), getEnable(flagDest & eOutAlt )));
		}

		if((flag & eOutDSC) != (flagSrc & eOutDSC)){
			list.add(new AttributeDifference(Elink.ELINK_DSCFLAG, getEnable(flag & eOutDSC), getEnable(flagSrc & eOutDSC ), getEnable(flagDest & eOutDSC )));	
		}

		if((flag & eOutFDF) != (flagSrc & eOutFDF)){
			list.add(new AttributeDifference(Elink.ELINK_FDFFLAG, getEnable(flag & eOutFDF), getEnable(flagSrc & eOutFDF ), getEnable(flagDest & eOutFDF)));	
		}

		if((flag & eOutC) != (flagSrc & eOutC)){
			list.add(new AttributeDifference(Elink.ELINK_OUTC, getEnable(flag & eOutC), getEnable(flagSrc & eOutC ), getEnable(flagDest & eOutC )));	
		}

		// The invoke order is compared as one two-bit value, so a change from BeforeParent to
		// AfterParent yields a single record rather than one per bit.
		if((flag & TableFunction) != (flagSrc & TableFunction)){
			list.add(new AttributeDifference(Elink.ELINK_INVKORDER, getInvokeOrderOption((flag & TableFunction)), getInvokeOrderOption((flagSrc & TableFunction)),  getInvokeOrderOption((flagDest & TableFunction))));	
		}

	}

	/**
	 * Maps an already masked invoke-order value to its name. Any number outside 0 to 3 gives an
	 * empty string, which the callers here never pass because they mask with 3 first.
	 */
	public String getInvokeOrderOption(int option)
	{
		if(option == ReplaceParent)
			return "ReplaceParent";
		else if (option == BeforeParent)
			return "BeforeParent";
		else if(option == AfterParent)
			return "AfterParent";
		else if(option == TableFunction)
			return "TableFunction";
		else
			return "";		
	}

}
