/*
 * Holds one wake entry: a path, a custom string, two numbers lxx and slp, a notify marker and an
 * optional ASL PME value.
 */
package com.fennolio.aptio.tools.amisdl.objects;

import com.fennolio.veb.core.CoreUtils;

public class PCIWakeList {
	String path;
	String customString;
	long lxx;
	long slp;
	boolean pWRBnotify;
	private String aslPme;

	public PCIWakeList() {

	}

	public PCIWakeList(String path, String customString, long lxx, long slp, boolean pWRBnotify) {
		// Both constructors store path unchanged, while setPath normalizes slashes, so the stored
		// form depends on how the path was set.
		this.path = path;
		this.customString = customString;
		this.lxx = lxx;
		this.slp = slp;
		this.pWRBnotify = pWRBnotify;

	}

	/*
	 * Also takes the ASL PME path, stored with normalized slashes
	 */
	public PCIWakeList(String path, String customString, long lxx, long slp, boolean pWRBnotify, String aslPme) {
		this.path = path;
		this.customString = customString;
		this.lxx = lxx;
		this.slp = slp;
		this.pWRBnotify = pWRBnotify;
		// Goes through setAslPme so the same normalization rule applies as for later updates.
		setAslPme(aslPme);

	}

	public String getCustomString() {
		return customString;
	}

	public void setCustomString(String customString) {
		this.customString = customString;
	}

	public long getLxx() {
		return lxx;
	}

	public void setLxx(long lxx) {
		this.lxx = lxx;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = CoreUtils.formatSlashInPath(path);
	}

	public boolean isPWRBnotify() {
		return pWRBnotify;
	}

	public void setPWRBnotify(boolean bnotify) {
		pWRBnotify = bnotify;
	}

	public long getSlp() {
		return slp;
	}

	public void setSlp(long slp) {
		this.slp = slp;
	}

	public String getAslPme() {
		return aslPme;
	}

	public void setAslPme(String aslPme) {
		// Slashes are normalized only for values starting with "file;" in any case, e.g.
		// "FILE;..."; null and any other value are stored unchanged.
		this.aslPme = aslPme != null && aslPme.toLowerCase().startsWith("file;") ? CoreUtils.formatSlashInPath(aslPme) : aslPme;
	}
}
