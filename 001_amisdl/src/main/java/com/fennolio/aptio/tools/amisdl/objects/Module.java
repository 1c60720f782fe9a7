/*
 * Represents a module entry from SDL. The File keyword is stored as the inherited name and the
 * Path keyword in path, both with quotes stripped. initObjValues and getObjValues map keywords to
 * these fields after giving the superclass first claim. equals and isDifferent compare path, name
 * and flag, treating strings without regard to case and two nulls as equal. The keyword table is
 * static and shared by all instances.
 */
package com.fennolio.aptio.tools.amisdl.objects;

import com.fennolio.aptio.tools.amisdl.core.AttributeDifference;
import com.fennolio.aptio.tools.amisdl.core.SDLObjCommands;
import com.fennolio.aptio.tools.amisdl.util.SDLUtil;
import com.fennolio.veb.core.CoreUtils;

import java.util.List;

public class Module extends BaseToken {
    /**
     * Starts as null and changes only through setPath.
     */
    String path;

    public static String MODULE_PATH = "Path";
    public static String MODULE_FILE = "File";

    /**
     * toString method for the object
     */
    public String toString() {
        StringBuffer disp = new StringBuffer(super.toString());
        disp.append("File - " + getFile() + "\n");
        disp.append("Path - " + getPath() + "\n");
        return disp.toString();
    }

    /**
     * Component path objectreference
     * @return
     */
    public String getPath() {
        return path;
    }

    /**
     * Component path objectreference
     * @param path
     */
    public void setPath(String path) {
        // The text is stored only after CoreUtils.formatForwardSlashInPath, which also covers
        // paths read by initObjValues, so equals and isDifferent see the formatted form.
        this.path = CoreUtils.formatForwardSlashInPath(path);
    }

    /**
     * Returned by getSDLGroupObjects. Only File and Path are handled in initObjValues here, and
     * the rest are taken only if the superclass accepts them.
     */
    private static  SDLObjCommands[] MODULE_OBJECTS = new SDLObjCommands[] {
        new SDLObjCommands(MODULE_FILE, true),
        new SDLObjCommands(MODULE_PATH, false),
        new SDLObjCommands("Flag", false), new SDLObjCommands("Token", false), new SDLObjCommands("Help", false), new SDLObjCommands("Disable", false),
        new SDLObjCommands("Lock", false) };

    /**
     * Get the object command for the object
     */
    public SDLObjCommands[] getSDLGroupObjects() {
        return MODULE_OBJECTS;
    }

    /**
     * Filereference
     * @return
     */
    public String getFile() {
        // File has no field of its own, so a change made through setName also changes the file.
        return getName();
    }

    /**
     * Filereference
     * @param file
     */
    public void setFile(String file) {
        setName(file);
    }

    /**
     * Initiate the object
     */
    public boolean initObjValues(String sdlObject, String objectType) {
        // The superclass gets the first claim on every keyword.
        if (super.initObjValues(sdlObject, objectType))
            return true;
        if (sdlObject.equalsIgnoreCase(MODULE_FILE)) {
            setFile(SDLUtil.stripQuotes(objectType));
        } else if (sdlObject.equalsIgnoreCase(MODULE_PATH)) {
            setPath(SDLUtil.stripQuotes(objectType));
        } else {
            // false for any keyword other than File or Path that the superclass declined.
            return false;
        }

        return true;
    }

    /**
     * matching the values for the objects
     */
    public String getObjValues(String attribute) {
        String val = super.getObjValues(attribute);
        // An unknown attribute ends with the superclass's empty string, while an unset path
        // returns null.
        if (!val.isEmpty())
            return val;
        if (attribute.equalsIgnoreCase(MODULE_FILE)) {
            val = getFile();
        } else if (attribute.equalsIgnoreCase(MODULE_PATH)) {
            val = getPath();
        }
        return val;
    }

    @Override
    public void resetSDLGroupObjects() {
        // The table is static, so this clears found for every Module.
        for (int i = 0; i < MODULE_OBJECTS.length; i++) {
            MODULE_OBJECTS[i].found = false;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj)
            return true;
        if((obj instanceof Module)){
            Module module = (Module) obj;
            if(!super.equals(module)){
                return false;
            }
            if(module.path == null || path == null){
                if((module.path != null && path == null) ||
                        (module.path == null && path != null))
                    return false;
            }
            else if(!module.path.equalsIgnoreCase(path))
                return false;
            // name is compared here ignoring case, on top of whatever super.equals checks.
            if(module.name == null || name == null){
                if((module.name != null && name == null) ||
                        (module.name == null && name != null))
                    return false;
            }
            else if(!module.name.equalsIgnoreCase(name))
                return false;
            if (module.flag !=flag){
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public List<AttributeDifference> isDifferent(BaseToken newObject, BaseToken clone) {
        // The casts are not checked. A null clone is replaced by a fresh Module whose path and
        // name are null.
        Module module = (Module) newObject;
        Module cloneModule = (Module) clone;
        if(cloneModule==null){
            cloneModule = new Module();
        }
        List<AttributeDifference> list = super.isDifferent(module,cloneModule);
        if(module.path == null || path == null){
            if((module.path != null && path == null) ||
                    (module.path == null && path != null))
                list.add( new AttributeDifference(MODULE_PATH,path,module.path,cloneModule.path));
        }
        else if(!module.path.equalsIgnoreCase(path))
            list.add( new AttributeDifference(MODULE_PATH,path,module.path,cloneModule.path));

        // A name difference is reported under the File keyword, with the old, new and clone names.
        if(module.name == null || name == null){
            if((module.name != null && name == null) ||
                    (module.name == null && name != null))
                list.add( new AttributeDifference(MODULE_FILE,name,module.name,cloneModule.name));
        }
        else if(!module.name.equalsIgnoreCase(name))
            list.add( new AttributeDifference(MODULE_FILE,name,module.name,cloneModule.name));
        // A changed flag only goes to checkFlagPattern.
        if (module.flag !=flag){
            checkFlagPattern (module.flag , cloneModule.flag , list);
        }
        return list;
    }

    /**
     * Delegates unchanged to the superclass.
     */
    public void checkFlagPattern(int tokenFlag, int cloneFlag, List<AttributeDifference> list) {
        super.checkFlagPattern(tokenFlag, cloneFlag, list);
    }
}
