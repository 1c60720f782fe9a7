/*
 * Holds the file, package, source-override and path strings of an INF component record read from
 * SDL, plus three option bits kept in the inherited flag word. initObjValues stores each named
 * value once the base class declines it. String values are unquoted, and the three path-like ones
 * go through setters that normalise slashes, while option names go to setFlagOption with their
 * bit. getObjValues, equals and isDifferent walk the same attributes and also cover the inherited
 * architecture and module-type strings. The checkFlagPattern override turns a changed flag word
 * into one entry per differing option bit. The static command table is shared, so resetting it
 * clears the found markers for every instance.
 */
package com.fennolio.aptio.tools.amisdl.objects;

import com.fennolio.aptio.tools.amisdl.core.AttributeDifference;
import com.fennolio.aptio.tools.amisdl.core.SDLObjCommands;
import com.fennolio.aptio.tools.amisdl.util.SDLUtil;
import com.fennolio.veb.core.CoreUtils;

import java.util.List;

public class INFComponent extends BaseToken
{
	String package_Name;
	String file_Name;
	String src_Override_Path;
	String path;
	
	public static final String INF_COMPONENT="INFComponent";
	/**
	 * Attribute names as written in SDL; they are matched ignoring case and reused as the labels
	 * of difference entries.
	 */
	public static final String FILE_NAME="File";
	public static final String PACKAGE="Package";
	public static final String PRE_PROCESS="PreProcess";
	public static final String OVERRIDE="Override";
	
	public static final String EDK_MODULE="EDK_Module";
	public static final String SOURCE_OVERRIDE_PATH="Src_Override_Path";
	public static final String INFCOMP_PATH="Path";
	public static final String SKIP_PACKAGING="Skip_Packaging";
	
	/**
	 * Each option is a distinct bit of the inherited flag word, so flag 0x5 makes isPre_Process
	 * and isSkipPackaging true and isEDK_Module false.
	 */
	public static final int Pre_Process=0x1;
	public static final int EDK_Module=0x2;
	public static final int Skip_Packaging_flag=0x4;
	
	/**
	 * Accepted attribute names, each built with its own boolean; Arch and ModuleTypes are the same
	 * labels isDifferent uses for the inherited architecture and type strings.
	 */
	private static SDLObjCommands[]INF_COMPONENT_OBJECTS={	
		new SDLObjCommands("Name",true),
		new SDLObjCommands(FILE_NAME,true),
		new SDLObjCommands("Arch",false),
		new SDLObjCommands("ModuleTypes",false),
		new SDLObjCommands(PACKAGE,true),
		new SDLObjCommands(EDK_MODULE,false),
		new SDLObjCommands(SOURCE_OVERRIDE_PATH,false),
		new SDLObjCommands(PRE_PROCESS,false),
		new SDLObjCommands("Flag",false),
		new SDLObjCommands("Token",false),
		new SDLObjCommands("Help",false),
		new SDLObjCommands(INFCOMP_PATH,false),
		new SDLObjCommands("Disable",false),
		new SDLObjCommands("Lock",false),
		new SDLObjCommands(SKIP_PACKAGING,false)
	};
	
	@Override
	public boolean initObjValues(String sdlObject, String objectType)
	{
		// Base-class attributes are tried first; a true result there ends the call before any
		// field here changes.
		if(super.initObjValues(sdlObject, objectType))
			return true;

		// File, Package, Src_Override_Path and Path values are unquoted before storing, whereas
		// the option names pass their raw text and bit to setFlagOption.
		if(sdlObject.equalsIgnoreCase(FILE_NAME)){
			setFile_Name(SDLUtil.stripQuotes(objectType));
		} else if(sdlObject.equalsIgnoreCase(PACKAGE)){
			setPackage(SDLUtil.stripQuotes(objectType));
		} else if(sdlObject.equalsIgnoreCase(SOURCE_OVERRIDE_PATH)){
			setSrc_Override_Path(SDLUtil.stripQuotes(objectType));
		} else if(sdlObject.equalsIgnoreCase(PRE_PROCESS)){
			setFlagOption(objectType, Pre_Process);			
		} else if(sdlObject.equalsIgnoreCase(EDK_MODULE)){
			setFlagOption(objectType, EDK_Module);			
		} else if(sdlObject.equalsIgnoreCase(INFCOMP_PATH)){
			setPath(SDLUtil.stripQuotes(objectType));
		} else if(sdlObject.equalsIgnoreCase(SKIP_PACKAGING)){
			setFlagOption(objectType, Skip_Packaging_flag);			
		} else
			return false;

		return true;
	}
	
	@Override
	public String getObjValues(String attribute)
	{
		String val = super.getObjValues(attribute);
		// Only an empty result from the base class falls through to this class's attributes.
		if(!val.isEmpty()) return val;
		
		if(attribute.equalsIgnoreCase(FILE_NAME)){
			val=getFile_Name();
		}else if(attribute.equalsIgnoreCase(PACKAGE)){
			val=getPackage();
		}else if(attribute.equalsIgnoreCase(SOURCE_OVERRIDE_PATH)){
			val=getSrc_Override_Path();
		}else if(attribute.equalsIgnoreCase(PRE_PROCESS)){
			// Option attributes are read by masking the flag word before getEnable: with flag 0x6,
			// PreProcess passes 0, EDK_Module passes 0x2 and Skip_Packaging passes 0x4.
			val=getEnable((getFlag() & Pre_Process));
		}else if(attribute.equalsIgnoreCase(EDK_MODULE)){
			val=getEnable((getFlag() & EDK_Module));
		} else if(attribute.equalsIgnoreCase(INFCOMP_PATH)){
			val=getPath();
		}  else if(attribute.equalsIgnoreCase(SKIP_PACKAGING)){
			val=getEnable((getFlag() & Skip_Packaging_flag));
		}

		// An unknown name returns the base class's empty result unchanged, while a string field
		// that was never set returns null.
		return val;
	}
    
    @Override
    public SDLObjCommands[] getSDLGroupObjects(){
    	return INF_COMPONENT_OBJECTS;
    }
    
    @Override
    public String toString(){
    	// Appends to the base class text; a null field prints as the word null.
    	StringBuffer disp=new StringBuffer(super.toString());
    	disp.append("Name - "+getName()+"\n");
    	disp.append("Package - "+getPackage()+"\n");
    	disp.append("Architecture - "+this.getSupported_Arcs()+"\n");
    	disp.append("Type - "+this.getSupported_Types()+"\n");
    	return disp.toString();
    }

	@Override
	public void resetSDLGroupObjects()
	{
		// Clears the found marker on each entry of the static table, which all INFComponent
		// instances share.
		for(int i=0;i<INF_COMPONENT_OBJECTS.length;i++){
			INF_COMPONENT_OBJECTS[i].found=false;
		}
	}

	public String getPackage()
	{
		return package_Name;
	}

	public void setPackage(String i_package)
	{
		this.package_Name = i_package;
	}

	public String getFile_Name()
	{
		return file_Name;
	}

	public void setFile_Name(String i_fileName)
	{
		// Because normalising happens in the setter, equals and isDifferent compare the normalised
		// forms of values set through it.
		this.file_Name = CoreUtils.formatForwardSlashInPath(i_fileName);//Changes File path to have only forward slash
	}

	public String getSrc_Override_Path()
	{
		return src_Override_Path;
	}

	public void setSrc_Override_Path(String i_overridePath)
	{
		this.src_Override_Path = CoreUtils.formatForwardSlashInPath(i_overridePath);
	}

	public boolean isPre_Process() {
		// True only when the PreProcess bit is set, whatever the other bits hold; e.g. flag 0x5
		// gives true and 0x6 gives false.
		return (flag & Pre_Process)==Pre_Process;
	}

	public boolean isEDK_Module(){
		return (flag & EDK_Module)==EDK_Module;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String i_path) {
		this.path = CoreUtils.formatForwardSlashInPath(i_path);
	}

	public boolean isSkipPackaging() {
		return (flag & Skip_Packaging_flag) == Skip_Packaging_flag;
	}

	@Override
	public boolean equals(Object object)
	{
		if(this==object)
		{
			return true;
		}
		if(object instanceof INFComponent)
		{	
			INFComponent newINFComp = (INFComponent)object;
			
			// Inherited checks run first; then each string, including the inherited Supported_Arcs
			// and Supported_Types, must be null on both sides or equal ignoring case.
			if(!super.equals(newINFComp)){
				return false;
			}
			// file_Name
			if(newINFComp.file_Name!=null && this.file_Name!=null){
				if(!newINFComp.file_Name.equalsIgnoreCase(this.file_Name)){
					return false;
				}
			}else if((newINFComp.file_Name!=null && this.file_Name==null) || (newINFComp.file_Name==null && this.file_Name!=null)){
				return false;
			}
			// package_Name
			if(newINFComp.package_Name!=null && this.package_Name!=null){
				if(!newINFComp.package_Name.equalsIgnoreCase(this.package_Name)){
					return false;
				}
			}else if((newINFComp.package_Name!=null && this.package_Name==null) || (newINFComp.package_Name==null && this.package_Name!=null)){
				return false;
			}
			//Supported_Arcs
			if(newINFComp.Supported_Arcs!=null && this.Supported_Arcs!=null){
				if(!newINFComp.Supported_Arcs.equalsIgnoreCase(this.Supported_Arcs)){
					return false;
				}
			}else if((newINFComp.Supported_Arcs!=null && this.Supported_Arcs==null) || (newINFComp.Supported_Arcs==null && this.Supported_Arcs!=null)){
				return false;
			}
			//Supported_Types
			if(newINFComp.Supported_Types!=null && this.Supported_Types!=null){
				if(!newINFComp.Supported_Types.equalsIgnoreCase(this.Supported_Types)){
					return false;
				}
			}else if((newINFComp.Supported_Types!=null && this.Supported_Types==null) || (newINFComp.Supported_Types==null && this.Supported_Types!=null)){
				return false;
			}
			//src_Override_Path
			if(newINFComp.src_Override_Path!=null && this.src_Override_Path!=null){
				if(!newINFComp.src_Override_Path.equalsIgnoreCase(this.src_Override_Path)){
					return false;
				}
			}else if((newINFComp.src_Override_Path!=null && this.src_Override_Path==null) || (newINFComp.src_Override_Path==null && this.src_Override_Path!=null)){
				return false;
			}
			//path
			if(newINFComp.path!=null && this.path!=null){
				if(!newINFComp.path.equalsIgnoreCase(this.path)){
					return false;
				}
			}else if((newINFComp.path!=null && this.path==null) || (newINFComp.path==null && this.path!=null)){
				return false;
			}
			
			//flag
			if(newINFComp.flag != this.flag){
				// The whole flag word must match, so two components that differ only in the
				// Skip_Packaging bit are unequal.
				return false;
			}

			return true;
		}
		return false;
	}

	@Override
	public List<AttributeDifference> isDifferent(BaseToken newObject, BaseToken clone)
	{
		// newObject must be an INFComponent; clone may be null or an INFComponent, and without one
		// a fresh instance is used, so each clone value reported is null.
		INFComponent newINFComp = (INFComponent)newObject;
		INFComponent cloneINFComp = (INFComponent)clone;
		if(cloneINFComp==null){
			cloneINFComp = new INFComponent();//In case clone attributes are null
		}
		// The returned list begins with the base class's differences; each check below appends one
		// entry naming the attribute with this, new and clone values.
		List<AttributeDifference> list = super.isDifferent(newINFComp, cloneINFComp);
		//file name
		if(newINFComp.file_Name!=null && this.file_Name!=null){
			if(!newINFComp.file_Name.equalsIgnoreCase(this.file_Name)){
				list.add(new AttributeDifference(FILE_NAME,this.file_Name,newINFComp.file_Name,cloneINFComp.file_Name));
			}
		}else if((newINFComp.file_Name!=null && this.file_Name==null) || (newINFComp.file_Name==null && this.file_Name!=null)){
			list.add(new AttributeDifference(FILE_NAME,this.file_Name,newINFComp.file_Name,cloneINFComp.file_Name));
		}
		//package
		if(newINFComp.package_Name!=null && this.package_Name!=null){
			if(!newINFComp.package_Name.equalsIgnoreCase(this.package_Name)){
				list.add(new AttributeDifference(PACKAGE,this.package_Name,newINFComp.package_Name,cloneINFComp.package_Name));
			}
		}else if((newINFComp.package_Name!=null && this.package_Name==null) || (newINFComp.package_Name==null && this.package_Name!=null)){
			list.add(new AttributeDifference(PACKAGE,this.package_Name,newINFComp.package_Name,cloneINFComp.package_Name));
		}
		//arch
		if(newINFComp.Supported_Arcs!=null && this.Supported_Arcs!=null){
			// Architecture and module-type differences are labelled with the literal names Arch
			// and ModuleTypes, matching the command table entries.
			if(!newINFComp.Supported_Arcs.equalsIgnoreCase(this.Supported_Arcs)){
				list.add(new AttributeDifference("Arch",this.Supported_Arcs,newINFComp.Supported_Arcs,cloneINFComp.Supported_Arcs));
			}
		}else if((newINFComp.Supported_Arcs!=null && this.Supported_Arcs==null) || (newINFComp.Supported_Arcs==null && this.Supported_Arcs!=null)){
			list.add(new AttributeDifference("Arch",this.Supported_Arcs,newINFComp.Supported_Arcs,cloneINFComp.Supported_Arcs));
		}
		//type
		if(newINFComp.Supported_Types!=null && this.Supported_Types!=null){
			if(!newINFComp.Supported_Types.equalsIgnoreCase(this.Supported_Types)){
				list.add(new AttributeDifference("ModuleTypes",this.Supported_Types,newINFComp.Supported_Types,cloneINFComp.Supported_Types));
			}
		}else if((newINFComp.Supported_Types!=null && this.Supported_Types==null) || (newINFComp.Supported_Types==null && this.Supported_Types!=null)){
			list.add(new AttributeDifference("ModuleTypes",this.Supported_Types,newINFComp.Supported_Types,cloneINFComp.Supported_Types));
		}
		//source Override
		if(newINFComp.src_Override_Path!=null && this.src_Override_Path!=null){
			if(!newINFComp.src_Override_Path.equalsIgnoreCase(this.src_Override_Path)){
				list.add(new AttributeDifference(SOURCE_OVERRIDE_PATH,this.src_Override_Path,newINFComp.src_Override_Path,cloneINFComp.src_Override_Path));
			}
		}else if((newINFComp.src_Override_Path!=null && this.src_Override_Path==null) || (newINFComp.src_Override_Path==null && this.src_Override_Path!=null)){
			list.add(new AttributeDifference(SOURCE_OVERRIDE_PATH,this.src_Override_Path,newINFComp.src_Override_Path,cloneINFComp.src_Override_Path));
		}
		//path
		if(newINFComp.path!=null && this.path!=null){
			if(!newINFComp.path.equalsIgnoreCase(this.path)){
				list.add(new AttributeDifference(INFCOMP_PATH,this.path,newINFComp.path,cloneINFComp.path));
			}
		}else if((newINFComp.path!=null && this.path==null) || (newINFComp.path==null && this.path!=null)){
			list.add(new AttributeDifference(INFCOMP_PATH,this.path,newINFComp.path,cloneINFComp.path));
		}
		//flag
		if(newINFComp.flag != this.flag){
			// Option bits are compared only when the flag words differ; the override below reports
			// each bit that changed.
			checkFlagPattern(newINFComp.flag,cloneINFComp.flag,list);
		}
		return list;
	}
	
	
	/**
	 * After the base class's own entries, compares the EDK_Module, Skip_Packaging and PreProcess
	 * bits of this flag with tokenFlag, in that order, adding one entry per differing bit that
	 * also carries the clone's bit.
	 */
	@Override
	public void checkFlagPattern(int tokenFlag, int cloneFlag,List<AttributeDifference> list){
		super.checkFlagPattern(tokenFlag, cloneFlag,list);

		// Example: this.flag 0x1 and tokenFlag 0x3 give 0 against 0x2 for EDK_Module, so one
		// EDK_Module entry is added, while the PreProcess bit matches and adds nothing.
		if((this.flag & EDK_Module) != (tokenFlag & EDK_Module)){
			list.add(new AttributeDifference(EDK_MODULE,getEnable(this.flag & EDK_Module),getEnable(tokenFlag & EDK_Module),getEnable(cloneFlag & EDK_Module)));
		}
		if((this.flag & Skip_Packaging_flag) != (tokenFlag & Skip_Packaging_flag)){
			list.add(new AttributeDifference(SKIP_PACKAGING,getEnable(this.flag & Skip_Packaging_flag),getEnable(tokenFlag & Skip_Packaging_flag),getEnable(cloneFlag & Skip_Packaging_flag)));
		}
		if((this.flag & Pre_Process) != (tokenFlag & Pre_Process)){
			list.add(new AttributeDifference(PRE_PROCESS,getEnable(this.flag & Pre_Process),getEnable(tokenFlag & Pre_Process),getEnable(cloneFlag & Pre_Process)));
		}
	}

	
}
