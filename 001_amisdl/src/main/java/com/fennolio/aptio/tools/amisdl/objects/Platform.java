/*
 * Models one platform entry read from SDL: it extends BaseToken with a GUID and a SKU id, filled
 * one attribute at a time through initObjValues and read back by name through getObjValues. Each
 * of these two methods lets BaseToken handle an attribute first and deals only with the two added
 * ones. equals and isDifferent compare both strings ignoring case and treat null as differing from
 * any value, and isDifferent records each mismatch as an AttributeDifference. compare orders
 * platforms by name, ignoring case.
 */
package com.fennolio.aptio.tools.amisdl.objects;

import com.fennolio.aptio.tools.amisdl.core.AttributeDifference;
import com.fennolio.aptio.tools.amisdl.core.SDLObjCommands;
import com.fennolio.aptio.tools.amisdl.util.SDLUtil;

import java.util.Comparator;
import java.util.List;

public class Platform extends BaseToken implements Comparator<Platform> {
    String guid;
    String SkuId;
    public static final String PLATFORM = "Platform";
    public static String GUID = "Guid";
    public static String PLATFORM_SKU_ID = "SkuId";
    /**
     * One static array serves every Platform instance, so the found flags on its SDLObjCommands
     * entries are shared across all platforms.
     */
    private static SDLObjCommands[] PLATFORM_OBJECTS = {
            new SDLObjCommands("Name", true),
            new SDLObjCommands(GUID, false),
            new SDLObjCommands(PLATFORM_SKU_ID, false),
            new SDLObjCommands("Flag", false),
            new SDLObjCommands("Help", false),
            new SDLObjCommands("Token", false),
            new SDLObjCommands("Disable", false),
            new SDLObjCommands("Lock", false),
    };

    @Override
    public String toString(){
        // Adds a guid line and a SkuId line after BaseToken's text; a field that was never set
        // prints as "null".
        StringBuffer disp = new StringBuffer(super.toString());
        disp.append(new StringBuilder("guid - ").append(getGuid()).append("\n").toString());
        disp.append(new StringBuilder("SkuId - ").append(getSkuId()).append("\n").toString());
        return disp.toString();
    }

    @Override
    public SDLObjCommands[] getSDLGroupObjects() {
        return PLATFORM_OBJECTS;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getSkuId() {
        return SkuId;
    }

    public void setSkuId(String skuId) {
        this.SkuId = skuId;
    }

    @Override
    public void resetSDLGroupObjects() {
        // Clears found on the shared entries, which affects every Platform at once.
        for (int i =0; i<PLATFORM_OBJECTS.length; i++)
            PLATFORM_OBJECTS[i].found =false;
    }

    @Override
    public boolean initObjValues( String sdlObject, String objectType) {
        // BaseToken gets first claim; only an attribute it rejects is matched against Guid or
        // SkuId, ignoring case, with its value passed through SDLUtil.stripQuotes; false means no
        // match.
        if ( super.initObjValues(sdlObject,objectType) ) {
            return true;
        } else if( sdlObject.equalsIgnoreCase( GUID ) ) {
            setGuid(SDLUtil.stripQuotes(objectType));
        } else if( sdlObject.equalsIgnoreCase( PLATFORM_SKU_ID ) ) {
            setSkuId(SDLUtil.stripQuotes(objectType));
        }else
            return false;
        return true;
    }

    @Override
    public String getObjValues(String attribute) {
        String value= super.getObjValues(attribute);
        // A non-empty result from BaseToken wins; otherwise the value is guid or SkuId, which may
        // be null, or BaseToken's empty string when the name matches neither.
        if(!value.isEmpty())
            return value;

        if( attribute.equalsIgnoreCase( GUID))
                 value =getGuid();
        else if (attribute.equalsIgnoreCase(PLATFORM_SKU_ID) )
             value =getSkuId();
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof Platform){
            Platform platform = (Platform) obj;
            if (!super.equals(platform))
                return false;
            // Both set means they must match ignoring case; exactly one set means unequal; both
            // null passes, so "a1" equals "A1".
            if ( (platform.SkuId != null)&&(SkuId != null) ) {
                if (platform.SkuId.equalsIgnoreCase(SkuId) == false) return false;
            }
            else if ((platform.SkuId != null) && (SkuId == null) || (platform.SkuId == null) && (SkuId != null) )
                return false;
            if ((platform.guid != null) && (guid != null)) {
                if (platform.guid.equalsIgnoreCase(guid) == false) return false;
            } else if ((platform.guid != null) && (guid == null) || (platform.guid == null) && (guid != null) )
                return false;

            if( platform.flag != flag)
                return false;
        } else
            return false; //not the same object

        return true;
    }

    @Override
    public int hashCode() {
        // guid and SkuId are left out, so platforms that differ only in those share a hash.
        return super.hashCode();
    }

    @Override
    public List<AttributeDifference> isDifferent (BaseToken newObject, BaseToken clone){
        Platform platform = (Platform) newObject;
        Platform clonePlatform = (Platform) clone;
        // With no clone given, a blank Platform supplies null for each clone value in the recorded
        // differences.
        if( clonePlatform == null )
            clonePlatform = new Platform();

        List<AttributeDifference> list = super.isDifferent(platform, clonePlatform);

        // Same null rules as equals; each entry holds this object's value, the new value and the
        // clone's value, so guid null against "x" is recorded but "abc" against "ABC" is not.
        if ((platform.guid != null) && (guid != null)) {
            if (platform.guid.equalsIgnoreCase(guid) == false)
                list.add(new AttributeDifference(GUID, guid, platform.guid, clonePlatform.guid ));
        } else if ((platform.guid != null) && (guid == null) || (platform.guid == null) && (guid != null) )
            list.add(new AttributeDifference(GUID, guid, platform.guid, clonePlatform.guid ));

        if ((platform.SkuId != null) && (SkuId != null)) {
            if (platform.SkuId.equalsIgnoreCase(SkuId) == false)
                list.add(new AttributeDifference(PLATFORM_SKU_ID, SkuId, platform.SkuId, clonePlatform.SkuId ));
        }
        else if ((platform.SkuId != null) && (SkuId == null) || (platform.SkuId == null) && (SkuId != null) ) {
            list.add(new AttributeDifference(PLATFORM_SKU_ID, SkuId, platform.SkuId, clonePlatform.SkuId ));
        }

        // A flag mismatch is passed to checkFlagPattern, which appends to the same list.
        if (platform.flag != flag)
            checkFlagPattern(platform.flag,clonePlatform.flag,list);
        return list;
    }

    @Override
    public int compare(Platform o1, Platform o2) {
        return o1.name.compareToIgnoreCase(o2.name);
    }
}
