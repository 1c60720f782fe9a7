/*
 * Models an SDL Path block, which adds a single Path attribute to BaseToken. The flow is the same
 * as for other block types: initObjValues fills the field, getObjValues reads it back, and equals
 * and isDifferent compare it ignoring case together with the flag word. PATH_OBJECTS is static, so
 * its found marks are shared by every instance until resetSDLGroupObjects clears them.
 */
package com.fennolio.aptio.tools.amisdl.objects;

import com.fennolio.aptio.tools.amisdl.core.AttributeDifference;
import com.fennolio.aptio.tools.amisdl.core.SDLObjCommands;
import com.fennolio.aptio.tools.amisdl.util.SDLUtil;
import com.fennolio.veb.core.CoreUtils;

import java.util.List;

public class Path extends BaseToken{
	
	String path;

	/**
	 * Public and not final, so any code can reassign the keyword that initObjValues and
	 * getObjValues match against.
	 */
	public static String PATHOBJ_PATH = "Path";

	/**
	 * Only Name is passed true here; Path itself is passed false.
	 */
	private static SDLObjCommands[] PATH_OBJECTS = {
			new SDLObjCommands("Name", true),
			new SDLObjCommands(PATHOBJ_PATH, false),
			new SDLObjCommands("Flag", false),
			new SDLObjCommands("Token", false),
			new SDLObjCommands("Help", false),
			new SDLObjCommands("Disable", false),
			new SDLObjCommands("Lock", false)
	};
	
	@Override
	public String toString(){
		StringBuffer disp= new StringBuffer(super.toString());
		disp.append("Path - " + getPath() + "\n" );

		return disp.toString();
	}
	
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		// Uses formatSlashInPath, not the forward-slash variant that OutRegister uses.
		this.path = CoreUtils.formatSlashInPath(path);
	}
	
	public SDLObjCommands[]getSDLGroupObjects(){
		return PATH_OBJECTS;
	}
	
	/**
	 * Returns true when BaseToken or the Path attribute consumes the pair, and false for anything
	 * else.
	 */
	public boolean initObjValues(String sdlObject, String objectType){
		if(super.initObjValues(sdlObject, objectType))
			return true;
		if(sdlObject.equalsIgnoreCase(PATHOBJ_PATH)){
			this.setPath(SDLUtil.stripQuotes(objectType));
		}else {
			return false;
		}
		return true;
	}

	public String getObjValues(String attribute){
		// A non-empty base value takes precedence; an unset path returns null.
		String val=super.getObjValues(attribute);
		if(!val.isEmpty())
			return val;
		if(attribute.equalsIgnoreCase(PATHOBJ_PATH)){
			val= this.getPath();
		}
		return val;
	}

	public void resetSDLGroupObjects() {
		// Clears the found marks in the static table for every Path instance.
		for (int i=0; i< PATH_OBJECTS.length; i++){
			PATH_OBJECTS[i].found = false;
		}
	}

	/**
	 * Equal when BaseToken agrees, the paths match ignoring case (two nulls count as equal), and
	 * the flag words are identical.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj instanceof Path) {
			Path newPath = (Path) obj;
			if (!super.equals(newPath))
				return false;
			if(newPath.path!=null&&path!=null){
				if(!newPath.path.equalsIgnoreCase(this.path) )
				return false;
			}
			else
				if((newPath.path!=null&&path==null)
					||(newPath.path==null&&path!=null))
					return false;
			if (newPath.flag != flag)
				return false;
			return true;
		}
		return false;
	}

	/**
	 * newObject must be a Path, or the cast throws. A null clone becomes a new Path, so the clone
	 * values reported are a null path and flag 0.
	 */
	public List<AttributeDifference> isDifferent(BaseToken newObject, BaseToken clone) {
		Path newPath = (Path) newObject;
		Path clonePath = (Path) clone;
		if(clonePath== null)
			clonePath = new Path();
		List<AttributeDifference> list = super.isDifferent(newPath, clonePath);
		if(newPath.path!=null&&path!=null){
			if(!newPath.path.equalsIgnoreCase(this.path) )
			list.add(new AttributeDifference(PATHOBJ_PATH, this.path, newPath.path, clonePath.path));
		}
		else
			if((newPath.path!=null&&path==null)
				||(newPath.path==null&&path!=null))
				list.add(new AttributeDifference(PATHOBJ_PATH, this.path, newPath.path, clonePath.path));
		// BaseToken's bit check runs only when the flag words differ.
		if (newPath.flag != flag) {
			checkFlagPattern(newPath.flag, clonePath.flag, list);
		}
		return list;
	}
	
	/**
	 * Adds no bits of its own; only BaseToken's flag differences are recorded.
	 */
	public void checkFlagPattern(int tokenFlag, int cloneFlag, List<AttributeDifference> list){
		super.checkFlagPattern(tokenFlag, cloneFlag, list);
	}
}
