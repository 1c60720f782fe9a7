/*
 * Models an IRQ link object that is built from SDL keyword/value pairs. initObjValues sends each
 * keyword to a setter, getObjValues reads the values back as text, and equals and isDifferent
 * compare two instances field by field. The IRQ list is accepted only as comma-separated numbers
 * no greater than 15, and is then turned into a bit mask with one bit per IRQ. Interrupt type
 * names are packed into the two low bits of the inherited flag. The keyword table is static, so
 * its found markers belong to the class rather than to one object.
 */
package com.fennolio.aptio.tools.amisdl.objects;

import com.fennolio.aptio.tools.amisdl.core.AttributeDifference;
import com.fennolio.aptio.tools.amisdl.core.SDLObjCommands;
import com.fennolio.aptio.tools.amisdl.core.SDLParseException;
import com.fennolio.aptio.tools.amisdl.util.SDLUtil;

import java.util.List;
import java.util.StringTokenizer;

public class IRQlink extends BaseToken {
    /**
     * reg, apicID and apicInp start at Long.MAX_VALUE and keep it until a keyword or setter
     * replaces it, so an unset one prints as 7fffffffffffffff in toString and as
     * 9223372036854775807 from getObjValues.
     */
    long reg = Long.MAX_VALUE;
    long apicID = Long.MAX_VALUE;
    long apicInp = Long.MAX_VALUE;
    /**
     * setIrqList rebuilds this mask from the list, while setIrqMask replaces it directly without
     * looking at irqList.
     */
    long irqMask = 0;
    public String irqList;

    public static String OBJECT_REG = "Reg";
    public static String OBJECT_IRQLIST = "IrqList";
    public static String INTERRUPTTYPE_FLAG = "InterruptType";
    public static String OBJECT_APICID = "APICID";
    public static String OBJECT_APICINP = "APICINP";

    /**
     * Bit values inside the inherited flag; together they encode the InterruptType names, which
     * setInterruptOption writes and getInterruptOption reads.
     */
    public final static int IRQ_TYPE = 2;
    public final static int ACTIVE_LEVEL = 1;

    /**
     * APICID objectreference
     * @return
     */
    public long getApicID() {
        return apicID;
    }

    /**
     * APICID objectreference
     * @param apicID
     */
    public void setApicID(long apicID) {
        this.apicID = apicID;
    }

    /**
     * APICINP objectreference
     * @return
     */
    public long getApicInp() {
        return apicInp;
    }

    public void setApicInp(long apicInp) {
        this.apicInp = apicInp;
    }

    /**
     * IRQList object reference
     * @return
     */
    public String getIrqList() {
        return irqList;
    }


    /**
     * A bad list throws SDLParseException before any mask bit is set. Example: "3,4,11" sets bits
     * 3, 4 and 11, so the mask becomes 0x818.
     */
    public void setIrqList(String irqList) {
        // The field is assigned before validation, so when a list is rejected irqList holds the
        // rejected text while irqMask keeps its old bits.
        this.irqList = irqList;

        // With returnDelims set to true, each comma comes back as its own token, which
        // validateIRQList needs to catch doubled, leading and trailing commas.
        StringTokenizer irqToken = new StringTokenizer(irqList, ",", true);
        String prevChar = ",";
        String sErr= IRQlink.validateIRQList(irqToken,prevChar,15);
        if(!sErr.isEmpty()){
            throw new SDLParseException(sErr);
        }

        // validateIRQList used up the first tokenizer, so a new one is needed to walk the same
        // text again.
        irqToken = new StringTokenizer(irqList, ",", true);
        // Cleared first so that bits from a previous list do not survive and only numbers in the
        // new list end up set.
        irqMask = 0;
        while(irqToken.hasMoreTokens()) {
            String token = irqToken.nextToken().trim();
            if(token.equalsIgnoreCase(","))
                continue;
            int value = Integer.parseInt(token);
            irqMask |= (1<<value);
        }
    }

    /**
     * REG objectreference
     * @return
     */
    public long getReg() {
        return reg;
    }

    /**
     * REG objectreference
     * @param reg
     */
    public void setReg(long reg) {
        this.reg = reg;
    }

    /**
     * Keyword table for getSDLGroupObjects. Only Reg, IrqList, APICID, APICINP and InterruptType
     * are handled in initObjValues here, so the other keywords are taken only if the superclass
     * accepts them.
     */
    private static SDLObjCommands[] IRQLINK_OBJECTS = new SDLObjCommands[] {
            new SDLObjCommands("Name", true), new SDLObjCommands(OBJECT_REG, true), new SDLObjCommands(
                    OBJECT_IRQLIST, true), new SDLObjCommands("Flag", false), new SDLObjCommands("Token", false),
            new SDLObjCommands(OBJECT_APICID, false), new SDLObjCommands(OBJECT_APICINP, false), new SDLObjCommands(
                    "Disable", false), new SDLObjCommands("Lock", false),new SDLObjCommands(INTERRUPTTYPE_FLAG, false)};

    /**
     * SDLObject Commands for the object
     */
    public SDLObjCommands[] getSDLGroupObjects() {
        return IRQLINK_OBJECTS;
    }

    /**
     * InterruptType objectreference
     * @param objectType
     */
    private void setInterruptOption(String objectType) {
        // Both interrupt bits are cleared first so the old type cannot leak into the new one, and
        // the other bits of flag are kept. An unknown name still leaves both bits cleared when the
        // exception below is thrown.
        flag &= ~(IRQ_TYPE | ACTIVE_LEVEL);
        if (objectType.equalsIgnoreCase("LevelLowEXT") || objectType.equalsIgnoreCase("LevelHighEXT")
                || objectType.equalsIgnoreCase("EdgeLow") || objectType.equalsIgnoreCase("EdgeHigh")) {
            // EXT and Edge names set IRQ_TYPE, and the High names below add ACTIVE_LEVEL. For
            // example, "EdgeHigh" leaves the bits at 3 and "LevelLow" leaves them at 0.
            flag |= IRQ_TYPE;

        }
        if (objectType.equalsIgnoreCase("LevelHighEXT") || objectType.equalsIgnoreCase("LevelHigh")
                || objectType.equalsIgnoreCase("EdgeHigh")) {
            flag |= ACTIVE_LEVEL;
        } else if (objectType.equalsIgnoreCase("LevelLowEXT") || objectType.equalsIgnoreCase("LevelLow")
                        || objectType.equalsIgnoreCase("EdgeLow")) {
            // low-active types keep the level bit cleared
        }else{
            // Reached by any name outside the six listed above.
            throw new SDLParseException ("Invalid Interrupt Type" + objectType);
        }
    }

    /**
     * toString method for the object
     */
    public String toString() {
        // Numeric fields are printed in hex here, while getObjValues returns them in decimal.
        StringBuffer disp = new StringBuffer(super.toString());
        disp.append("Irqlist = " + getIrqList() + "\n");
        disp.append("reg - " + Long.toHexString(getReg()) + "\n");
        disp.append("apicId - " + Long.toHexString(getApicID()) + "\n");
        disp.append("apicInp - " + Long.toHexString(getApicInp()) + "\n");
        return disp.toString();
    }

    /**
     * Initiate the object with the GUI values
     */
    public boolean initObjValues(String sdlObject, String objectType) {
        // The superclass gets the first claim on every keyword, and the IRQ keywords are checked
        // only if it declines.
        if (super.initObjValues(sdlObject, objectType))
            return true;
        if (sdlObject.equalsIgnoreCase(OBJECT_REG)) {
            setReg(SDLUtil.getNumLFromString(objectType));
        } else if (sdlObject.equalsIgnoreCase(OBJECT_IRQLIST)) {
            setIrqList(objectType);
        } else if (sdlObject.equalsIgnoreCase(OBJECT_APICID)) {
            setApicID(SDLUtil.getNumLFromString(objectType));
        } else if (sdlObject.equalsIgnoreCase(OBJECT_APICINP)) {
            setApicInp(SDLUtil.getNumLFromString(objectType));
        } else if (sdlObject.equalsIgnoreCase(INTERRUPTTYPE_FLAG)) {
            setInterruptOption(objectType);
        } else {
            // false tells the caller that neither the superclass nor this class knows the keyword.
            return false;
        }
        return true;
    }

    /**
     * Match with the GUI values specified for the particular attribute
     */
    public String getObjValues(String attribute) {
        // A non-empty value from the superclass wins. An empty one falls through to the IRQ
        // attributes, and an unknown attribute ends as "".
        String value = super.getObjValues(attribute);
        if (!value.isEmpty())
            return value;
        if (attribute.equalsIgnoreCase(OBJECT_REG)) {
            // Decimal form: a reg of 0x20 gives "32", not the "20" shown by toString.
            value = String.valueOf(getReg());
        } else if (attribute.equalsIgnoreCase(OBJECT_IRQLIST)) {
            value = getIrqList();
        }else if(attribute.equalsIgnoreCase(OBJECT_APICID)){
            value = String.valueOf(getApicID());
        }
        else if(attribute.equalsIgnoreCase(OBJECT_APICINP)){
            value = String.valueOf(getApicInp());
        }
        else if (attribute.equalsIgnoreCase(INTERRUPTTYPE_FLAG))
            value = getInterruptOption(flag);
        else
            return "";
        return value;
    }

    /**
     * IRQMask for the irqlist[Each bit denotes 1 irq]
     * @return
     */
    public long getIrqMask(){
        return irqMask;
    }

    /**
     * IRQMask
     * @param mask
     */
    public void setIrqMask(long mask){
        irqMask = mask;
    }

    /**
     * Reset the items for the change on the object
     */
    public void resetSDLGroupObjects() {
        // Clears found on the shared static table, so the reset affects every IRQlink, not only
        // this one.
        for (int i = 0; i < IRQLINK_OBJECTS.length; i++) {
            IRQLINK_OBJECTS[i].found = false;
        }
    }

    /**
     * To vaildate the IRQList or not
     * @param irqToken
     * @param prevChar
     * @param maxValue
     * @return
     */
    public static String validateIRQList(StringTokenizer irqToken, String prevChar, int maxValue) {
        // Each error found overwrites sErr, so the last one wins. For "1,,2" the doubled comma
        // sets the format message, then parsing "," fails and replaces it with the numbers
        // message.
        String sErr = "";
        while (irqToken.hasMoreTokens()) {
            String token = irqToken.nextToken().trim();
            // A comma after a comma is an error, and so is a leading comma when callers pass ","
            // as prevChar. This branch does not continue, so that comma also reaches parseInt
            // below.
            if(prevChar.equals(",") && token.equals(",")){
                sErr = "The IRQ list not in correct format !";
            }else if (token.equals(",")) { //Skip if , is there then check the previous token
                // prevChar is the only state kept between tokens, and remembering the comma lets
                // the next token or the end check see a doubled or trailing comma.
                prevChar = token.trim();
                continue;
            }
            prevChar = token.trim();
            try {
                int value = Integer.parseInt(token);
                // Only the upper bound is checked here; setIrqList passes 15.
                if (value > maxValue)
                    sErr = "The IRQ list should not contain number greater than " + maxValue;
            } catch (NumberFormatException ne) {
                sErr = "The IRQ list should be numbers separated by ,";
            }
        }
        // prevChar is still a comma when the list ends with one or has no tokens at all, so both
        // "3," and "" are rejected.
        if(prevChar.equals(","))
            sErr = "The IRQ list not in correct format !";
        return sErr;
    }

    /**
     * Equals method
     */
    @Override
    public boolean equals(Object obj) {
        if(this == obj)
            return true;
        if((obj instanceof IRQlink)){
            IRQlink irqLink = (IRQlink) obj;
            if(!super.equals(irqLink)){
                return false;
            }
            // reg, apicID, apicInp and irqMask must match exactly, while irqList is compared below
            // ignoring case.
            if(irqLink.reg !=reg)
                return false;
            if(irqLink.apicID !=apicID)
                return false;
            if(irqLink.apicInp !=apicInp)
                return false;
            if(irqLink.irqMask !=irqMask)
                return false;
            // Two nulls count as equal, a single null is a mismatch, and otherwise the strings are
            // compared ignoring case.
            if(irqLink.irqList==null || irqList==null){
                if((irqLink.irqList!=null && irqList==null) ||
                        (irqLink.irqList==null && irqList!=null))
                return false;
            }
            else if(!irqLink.irqList.equalsIgnoreCase(irqList))
                return false;
            if(irqLink.flag !=flag)
                return false;
            return true;
        }
        return false;
    }

    /**
     * Difference between models
     */
    public List<AttributeDifference> isDifferent(BaseToken newObject, BaseToken clone) {
        // The casts are not checked, so newObject must be an IRQlink and clone must be an IRQlink
        // or null. A null clone is replaced by a fresh IRQlink that still holds the starting
        // values.
        IRQlink irqLink = (IRQlink) newObject;
        IRQlink cloneIrqLink = (IRQlink) clone;
        if(cloneIrqLink==null){
            cloneIrqLink = new IRQlink();
        }
        List<AttributeDifference> list = super.isDifferent(irqLink,cloneIrqLink);
        // Each entry carries this object's value, the new value and the clone's value, in that
        // order.
        if(irqLink.reg !=reg)
            addDiffHex(OBJECT_REG,reg,irqLink.reg,cloneIrqLink.reg,list);
        if(irqLink.apicID !=apicID)
            addDiffHex(OBJECT_APICID,apicID,irqLink.apicID,cloneIrqLink.apicID,list);
        if(irqLink.apicInp !=apicInp)
            addDiffHex(OBJECT_APICINP,apicInp,irqLink.apicInp,cloneIrqLink.apicInp,list);
        if(irqLink.irqList==null || irqList==null){
            if((irqLink.irqList!=null && irqList==null) ||
                    (irqLink.irqList==null && irqList!=null))
                list.add( new AttributeDifference(OBJECT_IRQLIST,irqList,irqLink.irqList,cloneIrqLink.irqList));
        }
        else if(!irqLink.irqList.equalsIgnoreCase(irqList))
            list.add( new AttributeDifference(OBJECT_IRQLIST,irqList,irqLink.irqList,cloneIrqLink.irqList));
        // A changed flag goes to checkFlagPattern and also gets an InterruptType entry holding the
        // names for old, new and clone. The clone's name is left blank when the clone's name is
        // empty.
        if(irqLink.flag !=flag){
            checkFlagPattern(irqLink.flag,cloneIrqLink.flag,list);
            list.add( new AttributeDifference(INTERRUPTTYPE_FLAG,getInterruptOption(flag),getInterruptOption(irqLink.flag),cloneIrqLink.getName().isEmpty()?"":getInterruptOption(cloneIrqLink.flag)));
        }
        return list;
    }

    /**
     * InterruptType Flag for the object
     */
    private String getInterruptOption(int flag) {
        String objectType="";
        // Only the two interrupt bits decide the name, so Edge types read back as their EXT twins:
        // EdgeLow (2) gives "LevelLowEXT" and EdgeHigh (3) gives "LevelHighEXT".
        flag&=(IRQ_TYPE|ACTIVE_LEVEL);
        if(flag==0){
            objectType="LevelLow";
        }else if(flag==1){
            objectType="LevelHigh";
        }else if(flag==2){
            objectType="LevelLowEXT";
        }else if(flag==3){
            objectType="LevelHighEXT";
        }
        return objectType;
    }

}
