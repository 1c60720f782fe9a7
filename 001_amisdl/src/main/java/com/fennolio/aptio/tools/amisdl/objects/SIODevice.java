/*
 * Holds the settings of one SIO device read from SDL text and converts them between text and typed
 * fields. initObjValues takes one attribute name and raw value, lets the base class try first,
 * then matches the name case-insensitively and stores the converted value; getObjValues turns a
 * name back into text the same way. equals and isDifferent walk the same fields in a fixed order,
 * comparing strings without case and numbers exactly. The PWRBnotify and WakeEnabled settings live
 * as bits in the inherited flag, not in fields of their own. SIODEVICE_OBJECTS is one static array
 * shared by every instance.
 */
package com.fennolio.aptio.tools.amisdl.objects;

import com.fennolio.aptio.tools.amisdl.core.AttributeDifference;
import com.fennolio.aptio.tools.amisdl.core.SDLObjCommands;
import com.fennolio.aptio.tools.amisdl.util.SDLUtil;
import com.fennolio.veb.core.CoreUtils;

import java.util.List;

/*
 * Holds the attributes of an SIODevice SDL object together with
 * their getter and setter methods.
 */
public class SIODevice extends BaseToken implements Cloneable {
    /**
     * Register and port settings filled by initObjValues: ports are longs read with
     * getNumLFromString, register numbers and values are ints read with getNumFromString, and all
     * start at 0 until a matching line is parsed.
     */
    long indexPort;
    long dataPort;
    int devSelReg;
    int activateReg;
    int activateVal;
    int deActivateVal;
    int baseHiReg1;
    int baseLoReg1;
    int baseHiReg2;
    int baseLoReg2;
    int irq1Reg;
    int irq2Reg;
    int dma1Reg;
    int dma2Reg;
    /**
     * Set only through SDLUtil.getBoolean in initObjValues; getObjValues reports it as the text
     * true or false.
     */
    boolean stdSioType;
    String sioParent;
    String gblRegFlag;
    String localRegFlag;
    String enterConfig;
    String exitConfig;
    /**
     * Private, yet equals and isDifferent read it directly on the other SIODevice, which Java
     * allows within the same class.
     */
    private String uID;
    String smbiosStr;
    /**
     * Explicitly 0, so an object with no bridge lines reports "0" for each of the three from
     * getObjValues and compares equal to another such object.
     */
    long IsaLpcBridgeBusNum = 0;
    long IsaLpcBridgeDevNum = 0;
    long IsaLpcBridgeFunNum = 0;

    /**
     * ASL texts stay null until a matching line is parsed; equals and isDifferent treat null as
     * different from any string, including an empty one.
     */
    private String sAslWak = null;
    private String sAslPts = null;
    private String sAslPme = null;
    String aslDeviceName = null;
    String aslFile = null;
    /**
     * Start at Long.MAX_VALUE rather than 0, so getObjValues returns 9223372036854775807 for
     * GPEbit or SleepNum when no such line was parsed, and a fresh clone in isDifferent carries
     * that same value.
     */
    long nGPE = Long.MAX_VALUE;
    long nSleep = Long.MAX_VALUE;

    /**
     * Gives the fallback number for six of the attribute names and -1 for null or any other name.
     * The match uses case-sensitive equals, unlike initObjValues, so "indexport" yields -1 here
     * even though initObjValues accepts it.
     */
    public long getDefaultValue(String attributeName) {
        long defValue = -1;
        // The empty null branch keeps the calls to attributeName.equals below from being made on
        // null, which would throw NullPointerException; the result stays -1.
        if (attributeName == null) {
            // Return default value as -1
        } else if (attributeName.equals(INDEX_PORT)) {
            // IndexPort falls back to 0x2e (46) and DataPort to 0x2f (47), one apart.
            defValue = 0x2e;
        } else if (attributeName.equals(DATA_PORT)) {
            defValue = 0x2f;
        } else if (attributeName.equals(DEV_SEL_REG)) {
            defValue = 0x07;
        } else if (attributeName.equals(ACTIVATE_REG)) {
            defValue = 0x30;
        } else if (attributeName.equals(ACTIVATE_VAL)) {
            defValue = 0x01;
        } else if (attributeName.equals(DEACTIVATE_VAL)) {
            defValue = 0x00;
        }

        return defValue;
    }

    /**
     * Attribute names as they appear in SDL text; initObjValues and getObjValues match them
     * ignoring case, so "indexport" and "IndexPort" reach the same field.
     */
    public static final String STD_SIO_TYPE = "StdSioType";
    public static final String SIO_PARENT = "Parent";
    public static final String INDEX_PORT = "IndexPort";
    public static final String DATA_PORT = "DataPort";
    public static final String DEV_SEL_REG = "DevSelReg";
    public static final String ACTIVATE_REG = "ActivateReg";
    public static final String ACTIVATE_VAL = "ActivateVal";
    public static final String DEACTIVATE_VAL = "DeActivateVal";
    public static final String BASE_HI_REG1 = "BaseHiReg1";
    public static final String BASE_LO_REG1 = "BaseLoReg1";
    public static final String BASE_HI_REG2 = "BaseHiReg2";
    public static final String BASE_LO_REG2 = "BaseLoReg2";
    public static final String IRQ1_REG = "Irq1Reg";
    public static final String IRQ2_REG = "Irq2Reg";
    public static final String DMA1_REG = "Dma1Reg";
    public static final String DMA2_REG = "Dma2Reg";
    public static final String GBL_REG_FLAG = "GblRegFlag";
    public static final String LOCAL_REG_FLAG = "LocalRegFlag";
    public static final String ENTER_CONFIG = "EnterConfig";
    public static final String EXIT_CONFIG = "ExitConfig";
    public static final String SMBIOS_STR = "SMBIOSStr";
    public static final String ISA_LPC_BRIDGE_BUS_NUM = "IsaLpcBridgeBusNo";
    public static final String ISA_LPC_BRIDGE_DEV_NUM = "IsaLpcBridgeDevNo";
    public static final String ISA_LPC_BRIDGE_FUN_NUM = "IsaLpcBridgeFunNo";
    public static final String CONFIG_SCRIPT_TYPE = "Script";
    public static final String CONFIG_ROUTINE_TYPE = "Routine";
    /**
     * getRoutineName splits a config value at the first occurrence of this comma.
     */
    public static final String CONFIG_SEPERATOR = ",";
    public static final String CONFIG_DELIMITER = ";";
    /**
     * Bit masks within the inherited flag: WakeEnabled is bit 0 and PWRBnotify bit 1, so a flag of
     * 0x03 has both set and 0x02 has only PWRBnotify.
     */
    public static int nWakeEnabled = 0x01;
    public static int nPWRBNotify = 0x02;

    /**
     * One static array for all SIODevice objects, pairing each attribute name with a boolean;
     * getSDLGroupObjects returns this same array and resetSDLGroupObjects clears its found
     * markers, so a marker set through one object is seen through every other. Names listed here
     * with no branch in initObjValues below, such as Name or Token, take effect only if the base
     * class accepts them.
     */
    public static SDLObjCommands[] SIODEVICE_OBJECTS = {
            new SDLObjCommands("Name", true),
            new SDLObjCommands(SIO_PARENT, true),
            new SDLObjCommands(INDEX_PORT, true),
            new SDLObjCommands(DATA_PORT, true),
            new SDLObjCommands("UID", false),
            new SDLObjCommands(DEV_SEL_REG, true),
            new SDLObjCommands(ACTIVATE_REG, true),
            new SDLObjCommands(ACTIVATE_VAL, true),
            new SDLObjCommands(DEACTIVATE_VAL, true),
            new SDLObjCommands(BASE_HI_REG1, true),
            new SDLObjCommands(BASE_LO_REG1, true),
            new SDLObjCommands(BASE_HI_REG2, true),
            new SDLObjCommands(BASE_LO_REG2, true),
            new SDLObjCommands(IRQ1_REG, true),
            new SDLObjCommands(IRQ2_REG, true),
            new SDLObjCommands(DMA1_REG, true),
            new SDLObjCommands(DMA2_REG, true),
            new SDLObjCommands(GBL_REG_FLAG, true),
            new SDLObjCommands(LOCAL_REG_FLAG, true),
            new SDLObjCommands(ENTER_CONFIG, false),
            new SDLObjCommands(EXIT_CONFIG, false),
            new SDLObjCommands(SMBIOS_STR, true),
            new SDLObjCommands("Token", false),
            new SDLObjCommands("Help", false),
            new SDLObjCommands("Disable", false),
            new SDLObjCommands("Lock", false),
            new SDLObjCommands(STD_SIO_TYPE, false),
            new SDLObjCommands(ISA_LPC_BRIDGE_BUS_NUM, false),
            new SDLObjCommands(ISA_LPC_BRIDGE_DEV_NUM, false),
            new SDLObjCommands(ISA_LPC_BRIDGE_FUN_NUM, false),
            new SDLObjCommands("GPEbit", false),
            new SDLObjCommands("SleepNum", false),
            new SDLObjCommands("ASLdeviceName", false),
            new SDLObjCommands("ASLfile", false),
            new SDLObjCommands("PWRBnotify", false),
            new SDLObjCommands("WakeEnabled", false),
            new SDLObjCommands("ASL_WAK", false),
            new SDLObjCommands("ASL_PTS", false),
            new SDLObjCommands("ASL_PME", false)
    };

    /**
     * Returns true when the attribute was recognised and stored, false when neither the base class
     * nor any branch here knows the name. Text values go through SDLUtil.stripQuotes, numbers
     * through getNumFromString or getNumLFromString, and StdSioType through getBoolean. Each call
     * sets exactly one attribute, so repeating a name keeps the last value given.
     */
    public boolean initObjValues(String sdlObject, String objectType) {
        // The base class is asked first, so a name it accepts never reaches the branches below
        // even if one of them would also match.
        if (super.initObjValues(sdlObject, objectType)) {
            return true;
        } else if (sdlObject.equalsIgnoreCase(SIO_PARENT)) {
            setSioParent(SDLUtil.stripQuotes(objectType));
        } else if (sdlObject.equalsIgnoreCase(INDEX_PORT)) {
            setIndexPort(SDLUtil.getNumLFromString(objectType));
        } else if (sdlObject.equalsIgnoreCase(DATA_PORT)) {
            setDataPort(SDLUtil.getNumLFromString(objectType));
        } else if (sdlObject.equalsIgnoreCase(DEV_SEL_REG)) {
            setDevSelReg(SDLUtil.getNumFromString(objectType));
        } else if (sdlObject.equalsIgnoreCase("UID")) {
            setUID(SDLUtil.stripQuotes(objectType));
        } else if (sdlObject.equalsIgnoreCase(ACTIVATE_REG)) {
            setActivateReg(SDLUtil.getNumFromString(objectType));
        } else if (sdlObject.equalsIgnoreCase(ACTIVATE_VAL)) {
            setActivateVal(SDLUtil.getNumFromString(objectType));
        } else if (sdlObject.equalsIgnoreCase(DEACTIVATE_VAL)) {
            setDeActivateVal(SDLUtil.getNumFromString(objectType));
        } else if (sdlObject.equalsIgnoreCase(BASE_HI_REG1)) {
            setBaseHiReg1(SDLUtil.getNumFromString(objectType));
        } else if (sdlObject.equalsIgnoreCase(BASE_LO_REG1)) {
            setBaseLoReg1(SDLUtil.getNumFromString(objectType));
        } else if (sdlObject.equalsIgnoreCase(BASE_HI_REG2)) {
            setBaseHiReg2(SDLUtil.getNumFromString(objectType));
        } else if (sdlObject.equalsIgnoreCase(BASE_LO_REG2)) {
            setBaseLoReg2(SDLUtil.getNumFromString(objectType));
        } else if (sdlObject.equalsIgnoreCase(IRQ1_REG)) {
            setIrq1Reg(SDLUtil.getNumFromString(objectType));
        } else if (sdlObject.equalsIgnoreCase(IRQ2_REG)) {
            setIrq2Reg(SDLUtil.getNumFromString(objectType));
        } else if (sdlObject.equalsIgnoreCase(DMA1_REG)) {
            setDma1Reg(SDLUtil.getNumFromString(objectType));
        } else if (sdlObject.equalsIgnoreCase(DMA2_REG)) {
            setDma2Reg(SDLUtil.getNumFromString(objectType));
        } else if (sdlObject.equalsIgnoreCase(GBL_REG_FLAG)) {
            setGblRegFlag(SDLUtil.stripQuotes(objectType));
        } else if (sdlObject.equalsIgnoreCase(LOCAL_REG_FLAG)) {
            setLocalRegFlag(SDLUtil.stripQuotes(objectType));
        } else if (sdlObject.equalsIgnoreCase(ENTER_CONFIG)) {
            // EnterConfig and ExitConfig use the two-argument stripQuotes with a double quote,
            // unlike the other texts; getRoutineName later takes the part after the first comma of
            // such a value.
            setEnterConfig(SDLUtil.stripQuotes(objectType, "\""));
        } else if (sdlObject.equalsIgnoreCase(EXIT_CONFIG)) {
            setExitConfig(SDLUtil.stripQuotes(objectType, "\""));
        } else if (sdlObject.equalsIgnoreCase(SMBIOS_STR)) {
            setSmbiosStr(SDLUtil.stripQuotes(objectType));
        } else if (sdlObject.equalsIgnoreCase(STD_SIO_TYPE)) {
            // StdSioType is parsed to a boolean, while getObjValues later renders it as true or
            // false.
            setStdSioType(SDLUtil.getBoolean(objectType));
        } else if (sdlObject.equalsIgnoreCase(ISA_LPC_BRIDGE_BUS_NUM)) {
            setIsaLpcBridgeBusNum(SDLUtil.getNumLFromString(objectType));
        } else if (sdlObject.equalsIgnoreCase(ISA_LPC_BRIDGE_DEV_NUM)) {
            setIsaLpcBridgeDevNum(SDLUtil.getNumLFromString(objectType));
        } else if (sdlObject.equalsIgnoreCase(ISA_LPC_BRIDGE_FUN_NUM)) {
            setIsaLpcBridgeFunNum(SDLUtil.getNumLFromString(objectType));
        } else if (sdlObject.equalsIgnoreCase("ASL_WAK")) {
            setAslWak(SDLUtil.stripQuotes(objectType));
        } else if (sdlObject.equalsIgnoreCase("ASL_PTS")) {
            setAslPts(SDLUtil.stripQuotes(objectType));
        } else if (sdlObject.equalsIgnoreCase("ASL_PME")) {
            setAslPme(SDLUtil.stripQuotes(objectType));
        } else if (sdlObject.equalsIgnoreCase("GPEbit")) {
            // GPEbit and SleepNum overwrite the Long.MAX_VALUE start value with the parsed long.
            setGPE(SDLUtil.getNumLFromString(objectType));
        } else if (sdlObject.equalsIgnoreCase("SleepNum")) {
            setSleep(SDLUtil.getNumLFromString(objectType));
        } else if (sdlObject.equalsIgnoreCase("ASLdeviceName")) {
            setAslDeviceName(SDLUtil.stripQuotes(objectType));
        } else if (sdlObject.equalsIgnoreCase("ASLfile")) {
            setAslFile(SDLUtil.stripQuotes(objectType));
        } else if (sdlObject.equalsIgnoreCase("PWRBnotify")) {
            // PWRBnotify and WakeEnabled have no fields of their own: setFlagOption gets the value
            // text and the bit mask for the inherited flag, and getObjValues reads them back by
            // masking getFlag().
            setFlagOption(SDLUtil.stripQuotes(objectType), nPWRBNotify);
        } else if (sdlObject.equalsIgnoreCase("WakeEnabled")) {
            setFlagOption(SDLUtil.stripQuotes(objectType), nWakeEnabled);
        } else {
            // Unknown names fall through to false, leaving every field unchanged.
            return false;
        }
        return true;
    }

    /**
     * Returns the base class result when it is non-empty, otherwise the value of the matching
     * field as text. Numbers come out in decimal through String.valueOf, so an IndexPort stored as
     * 0x2e reads back as "46". Text fields that were never set return null, and an unknown name
     * returns the base result unchanged.
     */
    public String getObjValues(String attribute) {
        String value = super.getObjValues(attribute);

        // isEmpty is called on the base result directly, so that result must not be null for this
        // method to reach the branches below.
        if (!value.isEmpty()) {
            return value;
        }

        if (attribute.equalsIgnoreCase(SIO_PARENT)) {
            // Returns the stored reference, which is null if no Parent line was parsed.
            value = getSioParent();
        } else if (attribute.equalsIgnoreCase(INDEX_PORT)) {
            value = String.valueOf(getIndexPort());
        } else if (attribute.equalsIgnoreCase(DATA_PORT)) {
            value = String.valueOf(getDataPort());
        } else if (attribute.equalsIgnoreCase(DEV_SEL_REG)) {
            value = String.valueOf(getDevSelReg());
        } else if (attribute.equalsIgnoreCase(ACTIVATE_REG)) {
            value = String.valueOf(getActivateReg());
        } else if (attribute.equalsIgnoreCase(ACTIVATE_VAL)) {
            value = String.valueOf(getActivateVal());
        } else if (attribute.equalsIgnoreCase(DEACTIVATE_VAL)) {
            value = String.valueOf(getDeActivateVal());
        } else if (attribute.equalsIgnoreCase(BASE_HI_REG1)) {
            value = String.valueOf(getBaseHiReg1());
        } else if (attribute.equalsIgnoreCase(BASE_LO_REG1)) {
            value = String.valueOf(getBaseLoReg1());
        } else if (attribute.equalsIgnoreCase(BASE_HI_REG2)) {
            value = String.valueOf(getBaseHiReg2());
        } else if (attribute.equalsIgnoreCase(BASE_LO_REG2)) {
            value = String.valueOf(getBaseLoReg2());
        } else if (attribute.equalsIgnoreCase(IRQ1_REG)) {
            value = String.valueOf(getIrq1Reg());
        } else if (attribute.equalsIgnoreCase("UID")) {
            // The UID branch sits between Irq1Reg and Irq2Reg; the names are distinct, so its
            // position does not change which branch matches.
            value = getUID();
        } else if (attribute.equalsIgnoreCase(IRQ2_REG)) {
            value = String.valueOf(getIrq2Reg());
        } else if (attribute.equalsIgnoreCase(DMA1_REG)) {
            value = String.valueOf(getDma1Reg());
        } else if (attribute.equalsIgnoreCase(DMA2_REG)) {
            value = String.valueOf(getDma2Reg());
        } else if (attribute.equalsIgnoreCase(GBL_REG_FLAG)) {
            value = getGblRegFlag();
        } else if (attribute.equalsIgnoreCase(LOCAL_REG_FLAG)) {
            value = getLocalRegFlag();
        } else if (attribute.equalsIgnoreCase(ENTER_CONFIG)) {
            value = getEnterConfig();
        } else if (attribute.equalsIgnoreCase(EXIT_CONFIG)) {
            value = getExitConfig();
        } else if (attribute.equalsIgnoreCase(SMBIOS_STR)) {
            value = getSmbiosStr();
        } else if (attribute.equalsIgnoreCase(STD_SIO_TYPE)) {
            // String.valueOf on a boolean gives the text true or false here, not the getEnable
            // form that isDifferent uses for the same attribute.
            value = String.valueOf(isStdSioType());
        } else if (attribute.equalsIgnoreCase(ISA_LPC_BRIDGE_BUS_NUM)) {
            value = String.valueOf(getIsaLpcBridgeBusNum());
        } else if (attribute.equalsIgnoreCase(ISA_LPC_BRIDGE_DEV_NUM)) {
            value = String.valueOf(getIsaLpcBridgeDevNum());
        } else if (attribute.equalsIgnoreCase(ISA_LPC_BRIDGE_FUN_NUM)) {
            value = String.valueOf(getIsaLpcBridgeFunNum());
        } else if (attribute.equalsIgnoreCase("ASL_WAK")) {
            value = getAslWak();
        } else if (attribute.equalsIgnoreCase("ASL_PTS")) {
            value = getAslPts();
        } else if (attribute.equalsIgnoreCase("ASL_PME")) {
            value = getAslPme();
        } else if (attribute.equalsIgnoreCase("GPEbit")) {
            // An unset GPEbit or SleepNum reads back as 9223372036854775807 because of the
            // Long.MAX_VALUE start value.
            value = String.valueOf(getGPE());
        } else if (attribute.equalsIgnoreCase("SleepNum")) {
            value = String.valueOf(getSleep());
        } else if (attribute.equalsIgnoreCase("ASLdeviceName")) {
            value = getAslDeviceName();
        } else if (attribute.equalsIgnoreCase("ASLfile")) {
            value = getAslFile();
        } else if (attribute.equalsIgnoreCase("PWRBnotify")) {
            // The masked value handed to getEnable is 0 or the bit itself, not 0 or 1: with a flag
            // of 0x03, PWRBnotify passes 2 and WakeEnabled passes 1.
            value = getEnable(getFlag() & nPWRBNotify);
        } else if (attribute.equalsIgnoreCase("WakeEnabled")) {
            value = getEnable(getFlag() & nWakeEnabled);
        } else if (attribute.equalsIgnoreCase(STD_SIO_TYPE)) {
            value = getEnable(isStdSioType() ? 1 : 0);
        }
        return value;
    }

    /**
     * Hands out the static array itself, so changes made through the result, such as found
     * markers, are shared by every SIODevice.
     */
    public SDLObjCommands[] getSDLGroupObjects() {
        return SIODEVICE_OBJECTS;
    }

    // Clears the found markers of the shared static command list.
    public void resetSDLGroupObjects() {
        // Loops over every entry, including those such as Name and Token that have no branch in
        // initObjValues here.
        for (int i = 0; i < SIODEVICE_OBJECTS.length; i++) {
            SIODEVICE_OBJECTS[i].found = false;
        }
    }

    public boolean isStdSioType() {
        return stdSioType;
    }

    public void setStdSioType(boolean stdSioType) {
        this.stdSioType = stdSioType;
    }

    public String getSioParent() {
        return sioParent;
    }

    public void setSioParent(String sioParent) {
        this.sioParent = sioParent;
    }

    public long getIndexPort() {
        return indexPort;
    }

    public void setIndexPort(long indexPort) {
        this.indexPort = indexPort;
    }

    public long getDataPort() {
        return dataPort;
    }

    public void setDataPort(long dataPort) {
        this.dataPort = dataPort;
    }

    /**
     * Returns the int field widened to long, while the other register getters return int.
     */
    public long getDevSelReg() {
        return devSelReg;
    }

    public void setDevSelReg(int devSelReg) {
        this.devSelReg = devSelReg;
    }

    public int getActivateReg() {
        return activateReg;
    }

    public void setActivateReg(int activateReg) {
        this.activateReg = activateReg;
    }

    public int getActivateVal() {
        return activateVal;
    }

    public void setActivateVal(int activateVal) {
        this.activateVal = activateVal;
    }

    public int getDeActivateVal() {
        return deActivateVal;
    }

    public void setDeActivateVal(int deActivateVal) {
        this.deActivateVal = deActivateVal;
    }

    public int getBaseHiReg1() {
        return baseHiReg1;
    }

    public void setBaseHiReg1(int baseHiReg1) {
        this.baseHiReg1 = baseHiReg1;
    }

    public int getBaseLoReg1() {
        return baseLoReg1;
    }

    public void setBaseLoReg1(int baseLoReg1) {
        this.baseLoReg1 = baseLoReg1;
    }

    public int getBaseHiReg2() {
        return baseHiReg2;
    }

    public void setBaseHiReg2(int baseHiReg2) {
        this.baseHiReg2 = baseHiReg2;
    }

    public int getBaseLoReg2() {
        return baseLoReg2;
    }

    public void setBaseLoReg2(int baseLoReg2) {
        this.baseLoReg2 = baseLoReg2;
    }

    public int getIrq1Reg() {
        return irq1Reg;
    }

    public void setIrq1Reg(int irq1Reg) {
        this.irq1Reg = irq1Reg;
    }

    public int getIrq2Reg() {
        return irq2Reg;
    }

    public void setIrq2Reg(int irq2Reg) {
        this.irq2Reg = irq2Reg;
    }

    public int getDma1Reg() {
        return dma1Reg;
    }

    public void setDma1Reg(int dma1Reg) {
        this.dma1Reg = dma1Reg;
    }

    public int getDma2Reg() {
        return dma2Reg;
    }

    public void setDma2Reg(int dma2Reg) {
        this.dma2Reg = dma2Reg;
    }

    public String getGblRegFlag() {
        return gblRegFlag;
    }

    public void setGblRegFlag(String gblRegFlag) {
        this.gblRegFlag = gblRegFlag;
    }

    public String getLocalRegFlag() {
        return localRegFlag;
    }

    public void setLocalRegFlag(String localRegFlag) {
        this.localRegFlag = localRegFlag;
    }

    public String getEnterConfig() {
        return enterConfig;
    }

    public void setEnterConfig(String enterConfig) {
        this.enterConfig = enterConfig;
    }

    public String getExitConfig() {
        return exitConfig;
    }

    public void setExitConfig(String exitConfig) {
        this.exitConfig = exitConfig;
    }

    public String getSmbiosStr() {
        return smbiosStr;
    }

    public void setSmbiosStr(String smbiosStr) {
        this.smbiosStr = smbiosStr;
    }

    /**
     * The three bridge numbers start at 0 and are set only from the IsaLpcBridge lines through
     * getNumLFromString.
     */
    public long getIsaLpcBridgeBusNum() {
        return IsaLpcBridgeBusNum;
    }

    public void setIsaLpcBridgeBusNum(long isaLpcBridgeBusNum) {
        IsaLpcBridgeBusNum = isaLpcBridgeBusNum;
    }

    public long getIsaLpcBridgeDevNum() {
        return IsaLpcBridgeDevNum;
    }

    public void setIsaLpcBridgeDevNum(long isaLpcBridgeDevNum) {
        IsaLpcBridgeDevNum = isaLpcBridgeDevNum;
    }

    public long getIsaLpcBridgeFunNum() {
        return IsaLpcBridgeFunNum;
    }

    public void setIsaLpcBridgeFunNum(long isaLpcBridgeFunNum) {
        IsaLpcBridgeFunNum = isaLpcBridgeFunNum;
    }

    /**
     * Copies the object through Object.clone, which this class allows by implementing Cloneable:
     * primitive fields and the flag are copied, and String fields are shared, which is harmless
     * because strings cannot change. If CloneNotSupportedException is thrown anyway, the method
     * returns null. The copy is what isDifferent expects as its third argument.
     */
    public SIODevice getClone() {
        SIODevice clone = null;
        try {
            clone = (SIODevice) this.clone();
        } catch (CloneNotSupportedException e) {

            // This should never happen
        }
        return clone;
    }

    // ASL_WAK
    public String getAslWak() {
        return sAslWak;
    }

    public void setAslWak(String sAslWak) {
        this.sAslWak = sAslWak;
    }

    // ASL_PTS
    public String getAslPts() {
        return sAslPts;
    }

    public void setAslPts(String sAslPts) {
        this.sAslPts = sAslPts;
    }

    // ASL device name
    public String getAslDeviceName() {
        return aslDeviceName;
    }

    public void setAslDeviceName(String aslDeviceName) {
        this.aslDeviceName = aslDeviceName;
    }

    // ASL File
    public String getAslFile() {
        return aslFile;
    }

    /**
     * The stored value is the result of CoreUtils.formatForwardSlashInPath, not the raw text, so
     * getAslFile, equals and isDifferent all see the formatted path.
     */
    public void setAslFile(String aslFile) {
        this.aslFile = CoreUtils.formatForwardSlashInPath(aslFile);
    }

    // GPE
    public long getGPE() {
        return nGPE;
    }

    /**
     * Overwrites the Long.MAX_VALUE start value; after this call equals compares the new value
     * exactly.
     */
    public void setGPE(long nGPE) {
        this.nGPE = nGPE;
    }

    // Get Sleep Number
    public long getSleep() {
        return nSleep;
    }

    public void setSleep(long nSleep) {
        this.nSleep = nSleep;
    }

    /**
     * Returns the text after the first comma of a config value, passed through stripQuotes, and
     * returns an empty string for null or empty input; no field is read. For "Routine,Foo" the
     * comma is at index 7, so substring(8) gives "Foo". With no comma, indexOf returns -1 and
     * substring(0) keeps the whole text.
     */
    public String getRoutineName(String config) {
        if (config != null && !config.isEmpty()) {
            int index = config.indexOf(CONFIG_SEPERATOR, 0);
            config = config.substring(index + 1);
            config = SDLUtil.stripQuotes(config);
        } else {
            config = "";
        }
        return config;
    }

    // ASL_PME
    public String getAslPme() {
        return sAslPme;
    }

    /**
     * The prefix test lowercases the value first, so "FILE;" and "File;" are both formatted; a
     * null value is stored as null without any call being made.
     */
    public void setAslPme(String sAslPme) {
        // The path of a "File;" value goes through CoreUtils.formatSlashInPath, a different helper
        // from the one in setAslFile; "Method;" text stays as written. equals and isDifferent
        // compare the stored value.
        this.sAslPme = sAslPme != null && sAslPme.toLowerCase().startsWith("file;") ? CoreUtils.formatSlashInPath(sAslPme) : sAslPme;
    }

    /**
     * Two devices are equal when the base class says so and every field here matches: numbers and
     * the flag exactly, strings ignoring case, with null matching only null. For example a Parent
     * of "SIO1" equals "sio1", but null does not equal "". Any other type, null included, gives
     * false, because instanceof is false for null.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof SIODevice) {
            SIODevice newSIODev = (SIODevice) obj;
            if (!super.equals(newSIODev)) {
                return false;
            }
            // Both non-null: compare ignoring case. Otherwise the else-if below returns false when
            // exactly one side is null, and both null counts as a match.
            if ((newSIODev.sioParent != null) && (sioParent != null)) {
                if (!newSIODev.sioParent.equalsIgnoreCase(sioParent))
                    return false;
            } else if ((newSIODev.sioParent != null)
                    && (sioParent == null)
                    || (newSIODev.sioParent == null)
                    && (sioParent != null))
                return false;

            // The register fields are compared in order, and the first mismatch ends the method
            // with false.
            if (newSIODev.indexPort != indexPort)
                return false;
            if (newSIODev.dataPort != dataPort)
                return false;
            if (newSIODev.devSelReg != devSelReg)
                return false;
            if (newSIODev.activateReg != activateReg)
                return false;
            if (newSIODev.activateVal != activateVal)
                return false;
            if (newSIODev.deActivateVal != deActivateVal)
                return false;
            if (newSIODev.baseHiReg1 != baseHiReg1)
                return false;
            if (newSIODev.baseLoReg1 != baseLoReg1)
                return false;
            if (newSIODev.baseHiReg2 != baseHiReg2)
                return false;
            if (newSIODev.baseLoReg2 != baseLoReg2)
                return false;
            if (newSIODev.irq1Reg != irq1Reg)
                return false;
            if (newSIODev.irq2Reg != irq2Reg)
                return false;
            if (newSIODev.dma1Reg != dma1Reg)
                return false;
            if (newSIODev.dma2Reg != dma2Reg)
                return false;

            if ((newSIODev.gblRegFlag != null) && (gblRegFlag != null)) {
                if (!newSIODev.gblRegFlag.equalsIgnoreCase(gblRegFlag))
                    return false;
            } else if ((newSIODev.gblRegFlag != null) && (gblRegFlag == null)
                    || (newSIODev.gblRegFlag == null) && (gblRegFlag != null))
                return false;

            if ((newSIODev.localRegFlag != null) && (localRegFlag != null)) {
                if (!newSIODev.localRegFlag.equalsIgnoreCase(localRegFlag))
                    return false;
            } else if ((newSIODev.localRegFlag != null)
                    && (localRegFlag == null)
                    || (newSIODev.localRegFlag == null)
                    && (localRegFlag != null))
                return false;

            // UID is compared here, after LocalRegFlag, whereas isDifferent checks it after
            // SleepNum; the outcome is the same but the field order differs.
            if ((newSIODev.uID != null) && (uID != null)) {
                if (!newSIODev.uID.equalsIgnoreCase(uID))
                    return false;
            } else if ((newSIODev.uID != null) && (uID == null)
                    || (newSIODev.uID == null) && (uID != null))
                return false;

            if ((newSIODev.enterConfig != null) && (enterConfig != null)) {
                if (!newSIODev.enterConfig.equalsIgnoreCase(enterConfig))
                    return false;
            } else if ((newSIODev.enterConfig != null)
                    && (enterConfig == null)
                    || (newSIODev.enterConfig == null)
                    && (enterConfig != null))
                return false;

            if ((newSIODev.exitConfig != null) && (exitConfig != null)) {
                if (!newSIODev.exitConfig.equalsIgnoreCase(exitConfig))
                    return false;
            } else if ((newSIODev.exitConfig != null)
                    && (exitConfig == null)
                    || (newSIODev.exitConfig == null)
                    && (exitConfig != null))
                return false;

            if ((newSIODev.smbiosStr != null) && (smbiosStr != null)) {
                if (!newSIODev.smbiosStr.equalsIgnoreCase(smbiosStr))
                    return false;
            } else if ((newSIODev.smbiosStr != null)
                    && (smbiosStr == null)
                    || (newSIODev.smbiosStr == null)
                    && (smbiosStr != null))
                return false;

            if (newSIODev.IsaLpcBridgeBusNum != IsaLpcBridgeBusNum)
                return false;
            if (newSIODev.IsaLpcBridgeDevNum != IsaLpcBridgeDevNum)
                return false;
            if (newSIODev.IsaLpcBridgeFunNum != IsaLpcBridgeFunNum)
                return false;
            // Two devices with no GPEbit or SleepNum line both hold Long.MAX_VALUE and match; once
            // one of them parses a value they differ.
            if (newSIODev.nGPE != nGPE)
                return false;
            if (newSIODev.nSleep != nSleep)
                return false;

            // aslFile holds the path after formatForwardSlashInPath, so the paths are compared
            // only after that formatting, and then without case.
            if ((newSIODev.aslFile != null) && (aslFile != null)) {
                if (!newSIODev.aslFile.equalsIgnoreCase(aslFile))
                    return false;
            } else if ((newSIODev.aslFile != null)
                    && (aslFile == null)
                    || (newSIODev.aslFile == null)
                    && (aslFile != null))
                return false;

            if ((newSIODev.aslDeviceName != null) && (aslDeviceName != null)) {
                if (!newSIODev.aslDeviceName.equalsIgnoreCase(aslDeviceName))
                    return false;
            } else if ((newSIODev.aslDeviceName != null)
                    && (aslDeviceName == null)
                    || (newSIODev.aslDeviceName == null)
                    && (aslDeviceName != null))
                return false;

            if ((newSIODev.sAslPts != null) && (sAslPts != null)) {
                if (!newSIODev.sAslPts.equalsIgnoreCase(sAslPts))
                    return false;
            } else if ((newSIODev.sAslPts != null) && (sAslPts == null)
                    || (newSIODev.sAslPts == null) && (sAslPts != null))
                return false;

            if ((newSIODev.sAslWak != null) && (sAslWak != null)) {
                if (!newSIODev.sAslWak.equalsIgnoreCase(sAslWak))
                    return false;
            } else if ((newSIODev.sAslWak != null) && (sAslWak == null)
                    || (newSIODev.sAslWak == null) && (sAslWak != null))
                return false;

            // sAslPme holds the text as setAslPme stored it, so a "File;" value is compared after
            // formatSlashInPath, then without case.
            if ((newSIODev.sAslPme != null) && (sAslPme != null)) {
                if (!newSIODev.sAslPme.equalsIgnoreCase(sAslPme))
                    return false;
            } else if ((newSIODev.sAslPme != null) && (sAslPme == null)
                    || (newSIODev.sAslPme == null) && (sAslPme != null))
                return false;

            if (newSIODev.stdSioType != stdSioType)
                return false;

            // The whole inherited flag is compared, so a change in the PWRBnotify or WakeEnabled
            // bit alone makes the devices unequal.
            if (newSIODev.flag != flag) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares this device with newObject field by field and appends one AttributeDifference per
     * changed field, giving the name, this value, the new value and the clone value, in that
     * order. Both arguments are cast to SIODevice, so any other BaseToken type throws
     * ClassCastException. newObject must be non-null, since its fields are read directly. Fields
     * that match add nothing.
     */
    public List<AttributeDifference> isDifferent(BaseToken newObject,
                                                 BaseToken clone) {
        SIODevice newSIODev = (SIODevice) newObject;
        SIODevice cloneSIODev = (SIODevice) clone;
        // Without a clone, a freshly constructed SIODevice stands in, so the clone side reports
        // start values: 0 for registers, null for texts and Long.MAX_VALUE for GPEbit and
        // SleepNum.
        if (cloneSIODev == null) {
            cloneSIODev = new SIODevice();
        }

        // The base class builds the list first, so its differences come before the SIO ones, and
        // the entries below are appended in the order the fields are checked.
        List<AttributeDifference> list = super.isDifferent(newSIODev,
                cloneSIODev);

        // Same null rules as equals: both set and unequal ignoring case, or exactly one null, adds
        // an entry; both null adds nothing.
        if ((newSIODev.sioParent != null) && (sioParent != null)) {
            if (!newSIODev.sioParent.equalsIgnoreCase(sioParent))
                list.add(new AttributeDifference(SIO_PARENT,
                        sioParent, newSIODev.sioParent, cloneSIODev.sioParent));
        } else if ((newSIODev.sioParent != null) && (sioParent == null)
                || (newSIODev.sioParent == null) && (sioParent != null))
            list.add(new AttributeDifference(SIO_PARENT, sioParent,
                    newSIODev.sioParent, cloneSIODev.sioParent));

        // Numeric fields go through addDiffHex with this, new and clone values; an IndexPort
        // change from 0x2e to 0x4e adds one entry for IndexPort.
        if (newSIODev.indexPort != indexPort)
            addDiffHex(INDEX_PORT, indexPort, newSIODev.indexPort,
                    cloneSIODev.indexPort, list);
        if (newSIODev.dataPort != dataPort)
            addDiffHex(DATA_PORT, dataPort, newSIODev.dataPort,
                    cloneSIODev.dataPort, list);
        if (newSIODev.devSelReg != devSelReg)
            addDiffHex(DEV_SEL_REG, devSelReg, newSIODev.devSelReg,
                    cloneSIODev.devSelReg, list);
        if (newSIODev.activateReg != activateReg)
            addDiffHex(ACTIVATE_REG, activateReg, newSIODev.activateReg,
                    cloneSIODev.activateReg, list);
        if (newSIODev.activateVal != activateVal)
            addDiffHex(ACTIVATE_VAL, activateVal, newSIODev.activateVal,
                    cloneSIODev.activateVal, list);
        if (newSIODev.deActivateVal != deActivateVal)
            addDiffHex(DEACTIVATE_VAL, deActivateVal,
                    newSIODev.deActivateVal, cloneSIODev.deActivateVal, list);
        if (newSIODev.baseHiReg1 != baseHiReg1)
            addDiffHex(BASE_HI_REG1, baseHiReg1, newSIODev.baseHiReg1,
                    cloneSIODev.baseHiReg1, list);
        if (newSIODev.baseLoReg1 != baseLoReg1)
            addDiffHex(BASE_LO_REG1, baseLoReg1, newSIODev.baseLoReg1,
                    cloneSIODev.baseLoReg1, list);
        if (newSIODev.baseHiReg2 != baseHiReg2)
            addDiffHex(BASE_HI_REG2, baseHiReg2, newSIODev.baseHiReg2,
                    cloneSIODev.baseHiReg2, list);
        if (newSIODev.baseLoReg2 != baseLoReg2)
            addDiffHex(BASE_LO_REG2, baseLoReg2, newSIODev.baseLoReg2,
                    cloneSIODev.baseLoReg2, list);
        if (newSIODev.irq1Reg != irq1Reg)
            addDiffHex(IRQ1_REG, irq1Reg, newSIODev.irq1Reg, cloneSIODev.irq1Reg, list);
        if (newSIODev.irq2Reg != irq2Reg)
            addDiffHex(IRQ2_REG, irq2Reg, newSIODev.irq2Reg, cloneSIODev.irq2Reg, list);
        if (newSIODev.dma1Reg != dma1Reg)
            addDiffHex(DMA1_REG, dma1Reg, newSIODev.dma1Reg, cloneSIODev.dma1Reg, list);
        if (newSIODev.dma2Reg != dma2Reg)
            addDiffHex(DMA2_REG, dma2Reg, newSIODev.dma2Reg, cloneSIODev.dma2Reg, list);

        if ((newSIODev.gblRegFlag != null) && (gblRegFlag != null)) {
            if (!newSIODev.gblRegFlag.equalsIgnoreCase(gblRegFlag))
                list.add(new AttributeDifference(GBL_REG_FLAG, gblRegFlag, newSIODev.gblRegFlag,
                        cloneSIODev.gblRegFlag));
        } else if ((newSIODev.gblRegFlag != null) && (gblRegFlag == null)
                || (newSIODev.gblRegFlag == null) && (gblRegFlag != null))
            list.add(new AttributeDifference(GBL_REG_FLAG, gblRegFlag, newSIODev.gblRegFlag,
                    cloneSIODev.gblRegFlag));

        if ((newSIODev.localRegFlag != null) && (localRegFlag != null)) {
            if (!newSIODev.localRegFlag.equalsIgnoreCase(localRegFlag))
                list.add(new AttributeDifference(LOCAL_REG_FLAG,
                        localRegFlag, newSIODev.localRegFlag,
                        cloneSIODev.localRegFlag));
        } else if ((newSIODev.localRegFlag != null) && (localRegFlag == null)
                || (newSIODev.localRegFlag == null) && (localRegFlag != null))
            list.add(new AttributeDifference(LOCAL_REG_FLAG,
                    localRegFlag, newSIODev.localRegFlag,
                    cloneSIODev.localRegFlag));

        if ((newSIODev.enterConfig != null) && (enterConfig != null)) {
            if (!newSIODev.enterConfig.equalsIgnoreCase(enterConfig))
                list.add(new AttributeDifference(ENTER_CONFIG,
                        enterConfig, newSIODev.enterConfig,
                        cloneSIODev.enterConfig));
        } else if ((newSIODev.enterConfig != null) && (enterConfig == null)
                || (newSIODev.enterConfig == null) && (enterConfig != null))
            list.add(new AttributeDifference(ENTER_CONFIG,
                    enterConfig, newSIODev.enterConfig, cloneSIODev.enterConfig));

        if ((newSIODev.exitConfig != null) && (exitConfig != null)) {
            if (!newSIODev.exitConfig.equalsIgnoreCase(exitConfig))
                list.add(new AttributeDifference(EXIT_CONFIG, exitConfig,
                        newSIODev.exitConfig, cloneSIODev.exitConfig));
        } else if ((newSIODev.exitConfig != null) && (exitConfig == null)
                || (newSIODev.exitConfig == null) && (exitConfig != null)) {
            list.add(new AttributeDifference(EXIT_CONFIG, exitConfig,
                    newSIODev.exitConfig, cloneSIODev.exitConfig));
        }

        if ((newSIODev.smbiosStr != null) && (smbiosStr != null)) {
            if (!newSIODev.smbiosStr.equalsIgnoreCase(smbiosStr))
                list.add(new AttributeDifference(SMBIOS_STR, smbiosStr,
                        newSIODev.smbiosStr, cloneSIODev.smbiosStr));
        } else if ((newSIODev.smbiosStr != null) && (smbiosStr == null)
                || (newSIODev.smbiosStr == null) && (smbiosStr != null))
            list.add(new AttributeDifference(SMBIOS_STR, smbiosStr,
                    newSIODev.smbiosStr, cloneSIODev.smbiosStr));

        if (newSIODev.IsaLpcBridgeBusNum != IsaLpcBridgeBusNum)
            addDiffHex(ISA_LPC_BRIDGE_BUS_NUM, IsaLpcBridgeBusNum, newSIODev.IsaLpcBridgeBusNum,
                    cloneSIODev.IsaLpcBridgeBusNum, list);
        if (newSIODev.IsaLpcBridgeDevNum != IsaLpcBridgeDevNum)
            addDiffHex(ISA_LPC_BRIDGE_DEV_NUM, IsaLpcBridgeDevNum, newSIODev.IsaLpcBridgeDevNum,
                    cloneSIODev.IsaLpcBridgeDevNum, list);
        if (newSIODev.IsaLpcBridgeFunNum != IsaLpcBridgeFunNum)
            addDiffHex(ISA_LPC_BRIDGE_FUN_NUM, IsaLpcBridgeFunNum, newSIODev.IsaLpcBridgeFunNum,
                    cloneSIODev.IsaLpcBridgeFunNum, list);

        // Long.MAX_VALUE on either side still counts as a value here, so setting GPEbit on only
        // the new device reports a change from 9223372036854775807.
        if (newSIODev.nGPE != nGPE)
            addDiffHex("GPEbit", nGPE, newSIODev.nGPE, cloneSIODev.nGPE, list);

        if (newSIODev.nSleep != nSleep)
            addDiffHex("SleepNum", nSleep, newSIODev.nSleep, cloneSIODev.nSleep, list);

        // UID is checked after the numeric fields, so its entry follows SleepNum in the returned
        // list.
        if ((newSIODev.uID != null) && (uID != null)) {
            if (!newSIODev.uID.equalsIgnoreCase(uID))
                list.add(new AttributeDifference("UID", uID, newSIODev.uID, cloneSIODev.uID));
        } else if ((newSIODev.uID != null) && (uID == null)
                || (newSIODev.uID == null) && (uID != null))
            list.add(new AttributeDifference("UID", uID, newSIODev.uID, cloneSIODev.uID));

        if ((newSIODev.aslFile != null) && (aslFile != null)) {
            if (!newSIODev.aslFile.equalsIgnoreCase(aslFile))
                list.add(new AttributeDifference("ASLfile", aslFile, newSIODev.aslFile,
                        cloneSIODev.aslFile));
        } else if ((newSIODev.aslFile != null) && (aslFile == null)
                || (newSIODev.aslFile == null) && (aslFile != null))
            list.add(new AttributeDifference("ASLfile", aslFile, newSIODev.aslFile,
                    cloneSIODev.aslFile));

        if ((newSIODev.aslDeviceName != null) && (aslDeviceName != null)) {
            if (!newSIODev.aslDeviceName.equalsIgnoreCase(aslDeviceName))
                list.add(new AttributeDifference("ASLdeviceName", aslDeviceName,
                        newSIODev.aslDeviceName, cloneSIODev.aslDeviceName));
        } else if ((newSIODev.aslDeviceName != null) && (aslDeviceName == null)
                || (newSIODev.aslDeviceName == null) && (aslDeviceName != null))
            list.add(new AttributeDifference("ASLdeviceName", aslDeviceName, newSIODev.aslDeviceName,
                    cloneSIODev.aslDeviceName));

        if ((newSIODev.sAslPts != null) && (sAslPts != null)) {
            if (!newSIODev.sAslPts.equalsIgnoreCase(sAslPts))
                list.add(new AttributeDifference("ASL_PTS", sAslPts, newSIODev.sAslPts,
                        cloneSIODev.sAslPts));
        } else if ((newSIODev.sAslPts != null) && (sAslPts == null)
                || (newSIODev.sAslPts == null) && (sAslPts != null))
            list.add(new AttributeDifference("ASL_PTS", sAslPts, newSIODev.sAslPts, cloneSIODev.sAslPts));

        if ((newSIODev.sAslWak != null) && (sAslWak != null)) {
            if (!newSIODev.sAslWak.equalsIgnoreCase(sAslWak))
                list.add(new AttributeDifference("ASL_WAK", sAslWak, newSIODev.sAslWak,
                        cloneSIODev.sAslWak));
        } else if ((newSIODev.sAslWak != null) && (sAslWak == null)
                || (newSIODev.sAslWak == null) && (sAslWak != null))
            list.add(new AttributeDifference("ASL_WAK", sAslWak, newSIODev.sAslWak, cloneSIODev.sAslWak));

        if ((newSIODev.sAslPme != null) && (sAslPme != null)) {
            if (!newSIODev.sAslPme.equalsIgnoreCase(sAslPme))
                list.add(new AttributeDifference("ASL_PME", sAslPme, newSIODev.sAslPme,
                        cloneSIODev.sAslPme));
        } else if ((newSIODev.sAslPme != null) && (sAslPme == null)
                || (newSIODev.sAslPme == null) && (sAslPme != null))
            list.add(new AttributeDifference("ASL_PME", sAslPme, newSIODev.sAslPme, cloneSIODev.sAslPme));

        // The boolean is passed through getEnable as 1 or 0 on all three sides, unlike
        // getObjValues, which prints true or false.
        if (newSIODev.stdSioType != stdSioType)
            list.add(new AttributeDifference(STD_SIO_TYPE,
                    getEnable(stdSioType ? 1 : 0), getEnable(newSIODev.stdSioType ? 1 : 0),
                    getEnable(cloneSIODev.stdSioType ? 1 : 0)));
        // Only when the flags differ does checkFlagPattern run, receiving the new and clone flags
        // while this object's own flag is read inside.
        if (newSIODev.flag != flag)
            checkFlagPattern(newSIODev.flag, cloneSIODev.flag, list);
        return list;
    }

    @Override
    public void checkFlagPattern(int tokenFlag, int cloneFlag, List<AttributeDifference> list) {
        super.checkFlagPattern(tokenFlag, cloneFlag, list);

        // Each bit is compared after masking, so changes in other bits of the flag do not produce
        // a PWRBnotify or WakeEnabled entry here.
        if ((flag & nPWRBNotify) != (tokenFlag & nPWRBNotify)) {
            list.add(new AttributeDifference("PWRBnotify", getEnable(flag
                    & nPWRBNotify), getEnable(tokenFlag & nPWRBNotify),
                    getEnable(cloneFlag & nPWRBNotify)));
        }

        if ((flag & nWakeEnabled) != (tokenFlag & nWakeEnabled)) {
            list.add(new AttributeDifference("WakeEnabled", getEnable(flag
                    & nWakeEnabled), getEnable(tokenFlag & nWakeEnabled),
                    getEnable(cloneFlag & nWakeEnabled)));
        }
    }

    public String getUID() {
        return uID;
    }

    /**
     * Stored as given from initObjValues after stripQuotes; equals and isDifferent compare it
     * ignoring case.
     */
    public void setUID(String uID) {
        this.uID = uID;
    }
}
