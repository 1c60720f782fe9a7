/*
 * Models an SDL output-register block. Parsed attribute/value pairs pass through initObjValues
 * into the file, path, template, arch and flag-bit state, and getObjValues reads them back by
 * attribute name; both let BaseToken handle an attribute first. setName marks the target as
 * built-in or custom by looking the name up in the first column of sdlOutputFormat. equals and
 * isDifferent compare the same fields, strings without regard to case, and isDifferent records
 * each mismatch as an AttributeDifference that also carries the clone's value.
 * OUTPUTREGISTER_OBJECTS is static, so its found marks are shared by every instance until
 * resetSDLGroupObjects clears them.
 */
package com.fennolio.aptio.tools.amisdl.objects;

import com.fennolio.aptio.tools.amisdl.core.AttributeDifference;
import com.fennolio.aptio.tools.amisdl.core.SDLObjCommands;
import com.fennolio.aptio.tools.amisdl.util.SDLUtil;
import com.fennolio.veb.core.CoreUtils;

import java.util.List;

public class OutRegister extends BaseToken{
String file;
/**
 * Stored with forward slashes, because setPath normalizes it; file and templateFile are stored
 * exactly as given.
 */
String path;
String templateFile;
/**
 * Written only by setName: false when the name is a known tag in sdlOutputFormat, true otherwise.
 */
boolean isCustomTarget;

public static final String OUTREG_FILE = "File";
public static final String OUTREG_PATH = "Path";
public static final String TEMPLATE_FILE = "Template";

//Elink information from OutputRegister
	public static final String sModuleMakMnemonic = "MODULE_MAK";
	public static final String sAptioVPciMnemonic = "APTIO_V_PCI";
	public static final String sAptioVSioMnemonic = "APTIO_V_SIO";
	public static final String sAptioVIrqRoutingMnemonic = "APTIO_V_IRQ_ROUTING";
	public static final String sAptioVPciTreeMnemonic = "APTIO_V_PCI_TREE_ASL";
	public static final String sAptioVDsdtMnemonic = "APTIO_V_DSDT";
	public static final String sAptioVSioInit = "APTIO_V_SIOINIT";
	public static final String sAptioVPciInit = "APTIO_V_PCIINIT";
	public static final String sAptioVIoApic = "APTIO_V_IOAPIC";
	public static final String sAptioVSioVarStore = "APTIO_V_SIO_SETUP_VAR";
	public static final String sAptioVPciVarStore = "APTIO_V_PCI_SETUP_VAR";
	public static final String Suppress_GPE_FLAG ="Suppress_GPE";
	public static final String GCC_COMPATIBLE_FLAG ="GCC_Compatible";
	/**
	 * Bit masks in the inherited flag word: Suppress_GPE is bit 0 and GCC_COMPATIBLE is bit 1, so
	 * a flag of 0x03 has both set.
	 */
	public static final int Suppress_GPE  = 0x01;
	public static final int GCC_COMPATIBLE  = 0x02;
	public static final String sAptioVIODevMnemonic = "APTIO_V_IODEV_ASL";
	public static final String sAptioVROMLayout = "APTIOV_ROM_LAYOUT";
	public static final String sMultiplePlatformMnemonic = "MULTIPLE_PLATFORM_H";
	public static final String sMultiplePlatformINIMnemonic = "MULTIPLE_PLATFORM_INI";

	/**
	 * Each row pairs an output tag with a file name. Only column 0 is read here, by isExistingTag.
	 * File names may repeat: several tags map to Platform.dsc, and TOKEN_EQU and TOKEN_EQU_PUBLIC
	 * both map to token.equ.
	 */
	public static final String[][] sdlOutputFormat = {
			{"IRQ_ASM","oempir.inc"},
			{"IRQ_ASL","oemprt.asl"},
			{"PCI_TREE_FULL_ASL","oemPCIfull.asl"},
			{"PCI_TREE_ASL", "oemPCItree.asl"},
			{"TOKEN_EQU", "token.equ"},
			{"TOKEN_EQU_PUBLIC", "token.equ"},
			{"TOKEN_MAK", "token.mak"},
			{"TOKEN_H","token.h"},
			{"TOKEN_ASL","token.asl"},
			{"TOKEN_ASLH","tokenasl.h"},
			{"MODULE_MAK","module.mak"},
			{"IO_INC","io.inc"},
			{"IODEV_ASL","iodev.asl"},
			{"IRQ_ASM_APIC","oemmpir.inc"},
			{"EKERNEL_ASM","pEKernel.asm"},
			{"EKERNEL_BOOT","eBoot.asm"},
			{"EKERNEL_POST","ePost.asm"},
			{"EKERNEL_C","Elink.h"},
			{"EKERNEL_ALT","eAlternative.asm"},
			{"BUSNUM_XLAT","BusXlTbl.inc"},
			{"ELINK_IDINFO","eLinkInfo.asm"},
			{"FIXUP_ASM","Fixup.Asm"},
			{"NOFIXUP_ASM","nFixup.Asm"},
			{"PLATFORM_DSC","Platform.dsc"},
			{"PLATFORM_FDF","Platform.fdf"},
			{"INFCOMPONENT","Component.inf"},
			{"IA32_PLATFORM_DSC","Platform.dsc"},
			{"IPF_PLATFORM_DSC","Platform.dsc"},
			{"ARM_PLATFORM_DSC","Platform.dsc"},
			{"AARCH64_PLATFORM_DSC","Platform.dsc"},
			{"EBC_PLATFORM_DSC","Platform.dsc"},
			{"X64_PLATFORM_DSC","Platform.dsc"},
			{"APTIO_V_SIO","SIOBRDSDL.c"},
			{"APTIO_V_PCI","PCIBRDSDL.c"},
			{"APTIO_V_IRQ_ROUTING","IRQRouting.asl"},
			{"APTIO_V_PCIINIT","PciInitLocalProtocol.h"},
			{"APTIO_V_SIOINIT","SioInitLocalProtocol.h"},
			{"APTIO_V_PCI_TREE_ASL","oemPciTree.asl"},
			{"APTIO_V_DSDT","dsdt.asl"},
			{"APTIO_V_IOAPIC","ioApicSdl.c"},
			{"APTIO_V_SIO_SETUP_VAR","SIOVarStore.h"},
			{"APTIO_V_PCI_SETUP_VAR","PCIVarStore.h"},
			{"APTIO_V_IODEV_ASL","oemIODev.asl"},
			{"APTIOV_ROM_LAYOUT","AptioVROMLayout.h"},
			{"MULTIPLE_PLATFORM_H","MultiplePlatform.h"},
			{"MULTIPLE_PLATFORM_INI","MultiplePlatform.ini"},

	};
	/**
	 * Each entry pairs an attribute keyword with a boolean (true only for Name and File here) and
	 * a found mark; the array is shared by all instances.
	 */
	private static SDLObjCommands[] OUTPUTREGISTER_OBJECTS = {
			new SDLObjCommands("Name", true),
			new SDLObjCommands(OUTREG_FILE, true),
			new SDLObjCommands(OUTREG_PATH, false),
			new SDLObjCommands("Flag", false),
			new SDLObjCommands("Token", false),
			new SDLObjCommands("Disable", false),
			new SDLObjCommands("Lock", false),
			new SDLObjCommands("Help", false),
			new SDLObjCommands(TEMPLATE_FILE, false),
			new SDLObjCommands(Suppress_GPE_FLAG, false),
			new SDLObjCommands(GCC_COMPATIBLE_FLAG, false),
			new SDLObjCommands("Arch", false),
	};

	@Override
	public String toString(){
		// Appends file and path to the base text; an unset field prints as "null".
		StringBuffer disp= new StringBuffer(super.toString());
		disp.append("File - " + getFile() + "\n");
		disp.append("Path - " + getPath() + "\n" );

		return disp.toString();
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		// Slashes are normalized here, so equals and isDifferent compare paths in one slash form.
		this.path = CoreUtils.formatForwardSlashInPath(path);
	}

	public String getTemplateFile() {
		return templateFile;
	}

	/**
	 * @param templateFile the templateFile to set
	 */
	public void setTemplateFile(String templateFile) {
		this.templateFile = templateFile;
	}

	/**
	 * Sets the name and marks the output target as custom when the name is not a known SDL tag
	 * @param name
	 *
	 */
	@Override
	public void setName(String name) {
		// The name is stored in both branches; only the custom marker differs. For example,
		// "token_h" matches "TOKEN_H" and gives false, while "MY_OUT" matches no row and gives
		// true.
		boolean match = isExistingTag(name);
		if(match){
			super.setName(name);
			setCustomTarget(false);
		}else{
			super.setName(name);
			setCustomTarget(true);
		}
	}

	  /**
	   * Validates whether SDL Tag exists or not
	   * @return true if tag name is present in SDL Tag
	   */
	  public static boolean isExistingTag(String tag) {
		  boolean status = false;
		  // Null or empty input returns false, so setName(null) marks the target custom.
		  if(tag == null || tag.isEmpty()) {
			  return status;
		  }
		  // Trimming affects only this comparison; setName stores the untrimmed name.
		  tag = tag.trim();
		  for (int nParam = 0; nParam < sdlOutputFormat.length; nParam++)
		   {
			  // Linear scan of column 0, ignoring case; it returns on the first hit.
			  if(tag.equalsIgnoreCase(sdlOutputFormat[nParam][0])){
				  status = true;
				  return status;
			  }
		   }
		   return status;
	  }
	/**
	 * Sets Custom Target true/false
	 * @param isCustomTarget
	 */
	private void setCustomTarget(boolean isCustomTarget) {
		this.isCustomTarget = isCustomTarget;

	}

	/**
	 * Custom Target
	 * @return true/false
	 */
	public boolean isCustomTarget() {
		return isCustomTarget;
	}

	public SDLObjCommands[]getSDLGroupObjects(){
		return OUTPUTREGISTER_OBJECTS;
	}

	/**
	 * Returns true when the attribute was consumed. BaseToken gets the first chance, and every
	 * value here has its quotes stripped before it is stored.
	 */
	public boolean initObjValues(String sdlObject, String objectType){
		if(super.initObjValues(sdlObject, objectType))
			return true;
		if(sdlObject.equalsIgnoreCase(OUTREG_FILE))
			this.setFile(SDLUtil.stripQuotes(objectType));
		else if(sdlObject.equalsIgnoreCase(OUTREG_PATH))
			this.setPath(SDLUtil.stripQuotes(objectType));
		else if(sdlObject.equalsIgnoreCase(TEMPLATE_FILE))
			this.setTemplateFile(SDLUtil.stripQuotes(objectType));
		else if(sdlObject.equalsIgnoreCase(Suppress_GPE_FLAG))
			this.setFlagOption(SDLUtil.stripQuotes(objectType),Suppress_GPE);
		else if(sdlObject.equalsIgnoreCase(GCC_COMPATIBLE_FLAG))
			this.setFlagOption(SDLUtil.stripQuotes(objectType),GCC_COMPATIBLE);
		else if(sdlObject.equalsIgnoreCase("Arch"))
			this.setSupported_Arcs(SDLUtil.stripQuotes(objectType));
		else {
			// An unknown attribute returns false so the caller can report or handle it.
			return false;
		}

		return true;
	}

	public String getObjValues(String attribute){
		// isEmpty is called on the base result, so BaseToken must return a non-null value for
		// unknown attributes; a non-empty base value takes precedence over the fields below.
		String value=super.getObjValues(attribute);
		if(!value.isEmpty())
			return value;

		if(attribute.equalsIgnoreCase(OUTREG_FILE))
			value=this.getFile();
		else if(attribute.equalsIgnoreCase(OUTREG_PATH))
			value=this.getPath();
		else if(attribute.equalsIgnoreCase(TEMPLATE_FILE))
			value=this.getTemplateFile();
		else if(attribute.equalsIgnoreCase(Suppress_GPE_FLAG))
			value=this.getEnable(this.getFlag() & Suppress_GPE);
		else if(attribute.endsWith(GCC_COMPATIBLE_FLAG))
			value=this.getEnable(this.getFlag() & GCC_COMPATIBLE);
		else if(attribute.endsWith("Arch"))
			value=this.getSupported_Arcs();

		return value;
	}

	public void resetSDLGroupObjects() {
		// Clears the found marks in the static table, which affects every OutRegister.
		for (int i=0; i< OUTPUTREGISTER_OBJECTS.length; i++){
			OUTPUTREGISTER_OBJECTS[i].found = false;
		}
	}

	/**
	 * Equal when BaseToken agrees, each string field matches ignoring case (two nulls count as
	 * equal), and the whole flag word is identical.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj instanceof OutRegister) {
			OutRegister newOutReg = (OutRegister) obj;

			if (!super.equals(newOutReg))
				return false;
			// "A/b" and "a/B" are equal; null against "x" is unequal.
			if(newOutReg.path!=null&&path!=null){
				if(!newOutReg.path.equalsIgnoreCase(this.path) )
				return false;
			}
			else
				if((newOutReg.path!=null&&path==null)
					||(newOutReg.path==null&&path!=null))
					return false;
			if(newOutReg.file!=null&&file!=null){
				if(!newOutReg.file.equalsIgnoreCase(this.file) )
				return false;
			}
			else
				if((newOutReg.file!=null&&file==null)
					||(newOutReg.file==null&&file!=null))
					return false;
			if(newOutReg.templateFile!=null&&templateFile!=null){
				if(!newOutReg.templateFile.equalsIgnoreCase(this.templateFile) )
				return false;
			}
			else
				if((newOutReg.templateFile!=null&&templateFile==null)
					||(newOutReg.templateFile==null&&templateFile!=null))
					return false;
			if(newOutReg.Supported_Arcs!=null&&Supported_Arcs!=null){
				if(!newOutReg.Supported_Arcs.equalsIgnoreCase(this.Supported_Arcs) )
				return false;
			}
			else
				if((newOutReg.Supported_Arcs!=null&&Supported_Arcs==null)
					||(newOutReg.Supported_Arcs==null&&Supported_Arcs!=null))
					return false;
			// The full word is compared, so a difference in any bit, base bits included, makes the
			// objects unequal.
			if (newOutReg.flag != flag)
				return false;
			return true;
		}
		return false;
	}

	/**
	 * Compares this object (old values) with newObject (new values); clone only supplies the third
	 * value of each difference. newObject must be an OutRegister, or the cast throws.
	 */
	public List<AttributeDifference> isDifferent(BaseToken newObject, BaseToken clone) {
		OutRegister newOutReg = (OutRegister) newObject;
		OutRegister cloneOutReg = (OutRegister) clone;
		// A null clone is replaced by a new OutRegister, so the clone values reported are the
		// defaults: null strings and flag 0.
		if(cloneOutReg== null)
			cloneOutReg = new OutRegister();
		// Differences found by BaseToken come first, and this method appends to the same list.
		List<AttributeDifference> list = super.isDifferent(newOutReg, cloneOutReg);
		if(newOutReg.path!=null&&path!=null){
			if(!newOutReg.path.equalsIgnoreCase(this.path) )
			list.add(new AttributeDifference(OUTREG_PATH, this.path, newOutReg.path, cloneOutReg.path));
		}
		else
			if((newOutReg.path!=null&&path==null)
				||(newOutReg.path==null&&path!=null))
				list.add(new AttributeDifference(OUTREG_PATH, this.path, newOutReg.path, cloneOutReg.path));
		if(newOutReg.file!=null&&file!=null){
			if(!newOutReg.file.equalsIgnoreCase(this.file) )
			list.add(new AttributeDifference(OUTREG_FILE, this.file, newOutReg.file, cloneOutReg.file));
		}
		else
			if((newOutReg.file!=null&&file==null)
				||(newOutReg.file==null&&file!=null))
				list.add(new AttributeDifference(OUTREG_FILE, this.file, newOutReg.file, cloneOutReg.file));
		if(newOutReg.templateFile!=null&&templateFile!=null){
			if(!newOutReg.templateFile.equalsIgnoreCase(this.templateFile) )
			list.add(new AttributeDifference(TEMPLATE_FILE, this.templateFile, newOutReg.templateFile, cloneOutReg.templateFile));
		}
		else
			if((newOutReg.templateFile!=null&&templateFile==null)
				||(newOutReg.templateFile==null&&templateFile!=null))
				list.add(new AttributeDifference(TEMPLATE_FILE, this.templateFile, newOutReg.templateFile, cloneOutReg.templateFile));
		if(newOutReg.Supported_Arcs!=null&&Supported_Arcs!=null){
			if(!newOutReg.Supported_Arcs.equalsIgnoreCase(this.Supported_Arcs) )
			list.add(new AttributeDifference("Arch", this.Supported_Arcs, newOutReg.Supported_Arcs, cloneOutReg.Supported_Arcs));
		}
		else
			if((newOutReg.Supported_Arcs!=null&&Supported_Arcs==null)
				||(newOutReg.Supported_Arcs==null&&Supported_Arcs!=null))
				list.add(new AttributeDifference("Arch", this.Supported_Arcs, newOutReg.Supported_Arcs, cloneOutReg.Supported_Arcs));

		// Flag bits are examined one by one only when the words differ.
		if (newOutReg.flag != flag) {
			checkFlagPattern(newOutReg.flag, cloneOutReg.flag, list);
		}
		return list;
	}

	/**
	 * BaseToken adds differences for its own bits first. Then each of the two bits here is
	 * compared between this.flag and tokenFlag; with flag 0x01 and tokenFlag 0x02 both bits differ
	 * and two entries are added.
	 */
	public void checkFlagPattern(int tokenFlag, int cloneFlag, List<AttributeDifference> list){
		super.checkFlagPattern(tokenFlag, cloneFlag, list);
		if ((flag & Suppress_GPE) != (tokenFlag & Suppress_GPE)){
			list.add(new AttributeDifference(Suppress_GPE_FLAG, getEnable(flag & Suppress_GPE), getEnable(tokenFlag & Suppress_GPE), getEnable(cloneFlag & Suppress_GPE)));
		}
		if ((flag & GCC_COMPATIBLE) != (tokenFlag & GCC_COMPATIBLE)){
			list.add(new AttributeDifference(GCC_COMPATIBLE_FLAG, getEnable(flag & GCC_COMPATIBLE), getEnable(tokenFlag & GCC_COMPATIBLE), getEnable(cloneFlag & GCC_COMPATIBLE)));
		}
	}
}
