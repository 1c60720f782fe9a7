/*
 * Holds one PCI interrupt pin's routing, with a numeric value, a link name and a fixed marker for
 * both PIC and APIC, and exposes them through unchecked getters and setters.
 */
package com.fennolio.aptio.tools.amisdl.objects;

public class PCIIntPin {

	boolean picFixed;
	long pic;
	long apic;
	String picLnk;
	String apicLink;
	public boolean apicFixed;

	/**
	 * picLnk and apicLink stay null, and apic stays 0, until they are set.
	 */
	public PCIIntPin(){
		picFixed = false;
		pic = 0;
		apicFixed = false;
	}

	public long getApic() {
		return apic;
	}

	public void setApic(long apic) {
		this.apic = apic;
	}

	public boolean isApicFixed() {
		return apicFixed;
	}

	public void setApicFixed(boolean apicFixed) {
		this.apicFixed = apicFixed;
	}

	public String getApicLink() {
		return apicLink;
	}

	public void setApicLink(String apicLink) {
		this.apicLink = apicLink;
	}

	public long getPic() {
		return pic;
	}

	public void setPic(long pic) {
		this.pic = pic;
	}

	public boolean isPicFixed() {
		return picFixed;
	}

	public void setPicFixed(boolean picFixed) {
		this.picFixed = picFixed;
	}

	public String getPicLnk() {
		return picLnk;
	}

	public void setPicLnk(String picLnk) {
		this.picLnk = picLnk;
	}

}
