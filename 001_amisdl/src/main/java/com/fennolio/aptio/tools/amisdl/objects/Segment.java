/*
 * Holds a code segment record that extends BaseToken with one Format keyword. Its name and format
 * start with fixed defaults. Parsing asks the parent first and falls back to Format. equals and
 * isDifferent compare the format null-aware and ignoring case; equals also compares the local
 * found marker, which isDifferent does not report.
 */
package com.fennolio.aptio.tools.amisdl.objects;

import com.fennolio.aptio.tools.amisdl.core.AttributeDifference;
import com.fennolio.aptio.tools.amisdl.core.SDLObjCommands;
import com.fennolio.aptio.tools.amisdl.util.SDLUtil;

import java.util.List;

public class Segment extends BaseToken {
	String format;
	/**
	 * Per-instance marker, separate from the found markers of the static keyword table; in this
	 * class it changes only through setFound.
	 */
	boolean found = false;
	
	public final static String SEG_FORMAT = "Format";
	
	public Segment() {
		// These defaults also fill the clone that isDifferent builds when none is given, so the
		// clone column then shows these values instead of null.
		setName("POST_CSEG");
		format = "SEGMENT PARA PUBLIC 'CODE'";
	}

	private static SDLObjCommands[] SEGMENT_OBJECTS =  {
			new SDLObjCommands("Name", true),
			new SDLObjCommands(SEG_FORMAT, true),
			new SDLObjCommands("Flag", false),
			new SDLObjCommands("Token", false),
			new SDLObjCommands("Disable", false),
			new SDLObjCommands("Lock", false)
	};
	
	public String toString() {
		StringBuffer disp = new StringBuffer(super.toString());
		
		disp.append("Format - " + getFormat() + "\n");
		
		return disp.toString();
	}
	
	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}
	
	public SDLObjCommands[] getSDLGroupObjects() {
		return SEGMENT_OBJECTS;
	}
	
	public boolean initObjValues(String sdlObject, String objectType) {
		if (super.initObjValues(sdlObject, objectType))
			return true;
		
		// Matched ignoring case and stored without quotes; any other non-parent keyword returns
		// false.
		if (sdlObject.equalsIgnoreCase(SEG_FORMAT)) {
			setFormat(SDLUtil.stripQuotes(objectType));
			return true;
		}

		return false;
	}
	
	public boolean isFound() {
		return found;
	}
	
	public void setFound(boolean found) {
		this.found = found;
	}
	
	public void resetSDLGroupObjects() {
		for (int i = 0; i < SEGMENT_OBJECTS.length; i++ )
			SEGMENT_OBJECTS[i].found = false;		
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		
		if (obj instanceof Segment) {
			Segment segment = (Segment)obj;
			
			if (!super.equals(segment))
				return false;
			
			if (segment.found != found)
				return false;
			
			// Two null formats match and a single null fails; otherwise case is ignored.
			if ((segment.format != null) && (format != null)) {
				if (!segment.format.equalsIgnoreCase(format))
					return false;
			} else if ((segment.format != null && format == null) || 
					   (segment.format == null && format != null)) {
				return false;
			}
			
			if (segment.flag != flag)
				return false;
									
			return true;
		}

		return false;
	}
	
	public List<AttributeDifference> isDifferent(BaseToken newObject, BaseToken clone) {
		Segment segment = (Segment)newObject;
		Segment cloneSegment = (Segment)clone; 
		// A missing clone is replaced by a default Segment, so the clone's format is the
		// constructor default.
		if (cloneSegment == null) cloneSegment = new Segment();
			
		List<AttributeDifference> list = super.isDifferent(segment, cloneSegment);
		if ((segment.format != null) && (format != null)) {
			if (!segment.format.equalsIgnoreCase(format))
				list.add(new AttributeDifference(SEG_FORMAT, format, segment.format, cloneSegment.format));
		} else if ((segment.format != null && format == null) || 
				   (segment.format == null && format != null)) {
			list.add(new AttributeDifference(SEG_FORMAT, format, segment.format, cloneSegment.format));
		}
			
		if (segment.flag != flag)
			checkFlagPattern(segment.flag, cloneSegment.flag, list);
				
		return list;
	}

}
