/*
 * Holds a library mapping built from SDL keyword/value pairs. The Class keyword is stored as the
 * inherited name, and Instance and Override go into their own fields; all three have their quotes
 * stripped. initObjValues fills these after the superclass declines a keyword, and getObjValues
 * reads them back the same way. equals and isDifferent compare the instance name, the inherited
 * Supported_Arcs and Supported_Types, Override and flag, treating strings without regard to case.
 * The keyword table is static, so its found markers are shared by every instance and cleared
 * together.
 */
package com.fennolio.aptio.tools.amisdl.objects;

import com.fennolio.aptio.tools.amisdl.core.AttributeDifference;
import com.fennolio.aptio.tools.amisdl.core.SDLObjCommands;
import com.fennolio.aptio.tools.amisdl.util.SDLUtil;

import java.util.List;

public class LibraryMapping extends BaseToken{
    /**
     * Both fields start as null, and the comparisons below treat two nulls as equal and a single
     * null as a difference.
     */
    String instanceName;
    /**
     * Holds the Override keyword's value and is read and written only through
     * getOverridingComponent and setOverridingComponent.
     */
    String Override;

    public static final String LIBRARY_MAPPING = "LibraryMapping";
    public static final String CLASS_NAME = "Class";
    public static final String INSTANCE_NAME = "Instance";

    /**
     * Returned by getSDLGroupObjects. Arch, ModuleTypes, Flag, Token, Help, Disable and Lock are
     * not handled in initObjValues here, so they are taken only if the superclass accepts them.
     */
    private static SDLObjCommands[] LIBRARY_MAPPING_OBJECTS = new SDLObjCommands[] {
        new SDLObjCommands(CLASS_NAME, true),
        new SDLObjCommands(INSTANCE_NAME, true), new SDLObjCommands("Arch", false), new SDLObjCommands("ModuleTypes", false),
        new SDLObjCommands("Override", false), new SDLObjCommands("Flag", false), new SDLObjCommands("Token", false),
        new SDLObjCommands("Help", false), new SDLObjCommands("Disable", false), new SDLObjCommands("Lock", false) };

    @Override
    public boolean initObjValues(String sdlObject, String objectType) {
        // The superclass gets the first claim on every keyword.
        if (super.initObjValues(sdlObject, objectType))
            return true;
        if (sdlObject.equalsIgnoreCase(CLASS_NAME)) {
            // Class is stored through setName, so getName returns the class name, as toString and
            // getObjValues show.
            setName(SDLUtil.stripQuotes(objectType));
        } else if (sdlObject.equalsIgnoreCase(INSTANCE_NAME)) {
            setInstanceName(SDLUtil.stripQuotes(objectType));
        } else if (sdlObject.equalsIgnoreCase("Override")) {
            setOverridingComponent(SDLUtil.stripQuotes(objectType));
        }else {
            // false for any keyword other than Class, Instance or Override that the superclass
            // declined.
            return false;
        }

        return true;
    }

    @Override
    public String getObjValues(String attribute) {
        String val = super.getObjValues(attribute);
        if (!val.isEmpty())
            return val;
        // An unknown attribute returns the empty string the superclass gave, while a known field
        // that was never set returns null.
        if (attribute.equalsIgnoreCase(CLASS_NAME)) {
            val = getName();
        } else if (attribute.equalsIgnoreCase(INSTANCE_NAME)) {
            val = getInstanceName();
        } else if (attribute.equalsIgnoreCase("Override")) {
            val = getOverridingComponent();
        }
        return val;
    }


    @Override
    public SDLObjCommands[] getSDLGroupObjects() {
        return LIBRARY_MAPPING_OBJECTS;
    }

    @Override
    public String toString() {
        // Architecture and Type come from the inherited Supported_Arcs and Supported_Types.
        StringBuffer disp = new StringBuffer(super.toString());
        disp.append("Class - " + getName() + "\n");
        disp.append("Instance - " + getInstanceName() + "\n");
        disp.append("Architecture - " + getSupported_Arcs() + "\n");
        disp.append("Type - " + getSupported_Types() + "\n");
        disp.append("Component - " + getOverridingComponent() + "\n");
        return disp.toString();
    }

    @Override
    public void resetSDLGroupObjects() {
        // The table is static, so this clears found for every LibraryMapping, not only this one.
        for (int i = 0; i < LIBRARY_MAPPING_OBJECTS.length; i++) {
            LIBRARY_MAPPING_OBJECTS[i].found = false;
        }
    }

    public String getInstanceName() {
        return instanceName;
    }
    public void setInstanceName(String instanceName) {
        this.instanceName = instanceName;
    }
    public String getOverridingComponent() {
        return Override;
    }
    public void setOverridingComponent(String overridingModule) {
        Override = overridingModule;
    }

    @Override
    public boolean equals (Object object){
        if(this == object)
            return true;
        if(object instanceof LibraryMapping){
            LibraryMapping newLibMap = (LibraryMapping) object;
            // The fields below are checked only after the superclass comparison passes.
            if(!super.equals(newLibMap)){
                return false;
            }
            // Same rule for each string field here: both null matches, one null fails, and
            // otherwise the strings are compared ignoring case, so "Foo" matches "foo".
            if(newLibMap.instanceName == null || instanceName == null){
                if((newLibMap.instanceName != null && instanceName == null) ||
                        (newLibMap.instanceName == null && instanceName != null))
                    return false;
            }
            else if(!newLibMap.instanceName.equalsIgnoreCase(instanceName))
                return false;
            // Supported_Arcs and Supported_Types are inherited, and they are compared here on top
            // of whatever super.equals checks.
            if(newLibMap.Supported_Arcs == null || Supported_Arcs == null){
                if((newLibMap.Supported_Arcs!=null && Supported_Arcs==null) ||
                        (newLibMap.Supported_Arcs==null && Supported_Arcs!=null))
                    return false;
            }
            else if(!newLibMap.Supported_Arcs.equalsIgnoreCase(Supported_Arcs))
                return false;
            if(newLibMap.Supported_Types == null || Supported_Types == null){
                if((newLibMap.Supported_Types!=null && Supported_Types==null) ||
                        (newLibMap.Supported_Types==null && Supported_Types!=null))
                    return false;
            }
            else if(!newLibMap.Supported_Types.equalsIgnoreCase(Supported_Types))
                return false;
            if(newLibMap.Override == null || Override == null){
                if((newLibMap.Override!=null && Override==null) ||
                        (newLibMap.Override==null && Override!=null))
                    return false;
            }
            else if(!newLibMap.Override.equalsIgnoreCase(Override))
                return false;
            // flag must match exactly.
            if (newLibMap.flag !=flag){
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public List<AttributeDifference> isDifferent(BaseToken newObject, BaseToken clone) {
        // The casts are not checked. A null clone is replaced by a fresh LibraryMapping whose
        // string fields are null, so the clone column of each difference shows null.
        LibraryMapping newLibMap = (LibraryMapping) newObject;
        LibraryMapping cloneLibMap= (LibraryMapping) clone;
        if(cloneLibMap==null) {
            cloneLibMap = new LibraryMapping();
        }
        List <AttributeDifference> list = super.isDifferent(newLibMap,cloneLibMap);
        // Each string field that differs adds one AttributeDifference holding this value, the new
        // value and the clone's value.
        if(newLibMap.instanceName == null || instanceName == null){
            if((newLibMap.instanceName!=null && instanceName==null) ||
                    (newLibMap.instanceName==null && instanceName!=null))
                list.add( new AttributeDifference(INSTANCE_NAME,instanceName,newLibMap.instanceName,cloneLibMap.instanceName));
        }
        else if(!newLibMap.instanceName.equalsIgnoreCase(instanceName))
            list.add( new AttributeDifference(INSTANCE_NAME,instanceName,newLibMap.instanceName,cloneLibMap.instanceName));

        // Differences are keyed "Arch" and "ModuleTypes", the same keywords listed in the table,
        // not by the field names.
        if(newLibMap.Supported_Arcs == null || Supported_Arcs == null){
            if((newLibMap.Supported_Arcs!=null && Supported_Arcs==null) ||
                    (newLibMap.Supported_Arcs==null && Supported_Arcs!=null))
                list.add( new AttributeDifference("Arch",Supported_Arcs,newLibMap.Supported_Arcs,cloneLibMap.Supported_Arcs));
        }
        else if(!newLibMap.Supported_Arcs.equalsIgnoreCase(Supported_Arcs))
            list.add( new AttributeDifference("Arch",Supported_Arcs,newLibMap.Supported_Arcs,cloneLibMap.Supported_Arcs));

        if(newLibMap.Supported_Types == null || Supported_Types == null){
            if((newLibMap.Supported_Types!=null && Supported_Types==null) ||
                    (newLibMap.Supported_Types==null && Supported_Types!=null))
                list.add( new AttributeDifference("ModuleTypes",Supported_Types,newLibMap.Supported_Types,cloneLibMap.Supported_Types));
        }
        else if(!newLibMap.Supported_Types.equalsIgnoreCase(Supported_Types))
            list.add( new AttributeDifference("ModuleTypes",Supported_Types,newLibMap.Supported_Types,cloneLibMap.Supported_Types));

        if(newLibMap.Override == null || Override == null){
            if((newLibMap.Override!=null && Override==null) ||
                    (newLibMap.Override==null && Override!=null))
                list.add( new AttributeDifference("Override",Override,newLibMap.Override,cloneLibMap.Override));
        }
        else if(!newLibMap.Override.equalsIgnoreCase(Override))
            list.add( new AttributeDifference("Override",Override,newLibMap.Override,cloneLibMap.Override));
        // Unlike IRQlink there is no extra flag entry; a changed flag only goes to
        // checkFlagPattern.
        if (newLibMap.flag !=flag){
            checkFlagPattern(newLibMap.flag, cloneLibMap.flag, list);
        }
        return list;
    }

    /**
     * Delegates unchanged to the superclass.
     */
    public void checkFlagPattern(int tokenFlag, int cloneFlag, List <AttributeDifference> list) {
        super.checkFlagPattern(tokenFlag, cloneFlag, list);
    }
}
