/*
 * Holds an sdl path, a disable flag, an index and an ordered map from original file paths to their
 * override paths. The constructor installs a LinkedHashMap, so addFileInfo keeps insertion order.
 * Adding an original path again replaces its override but keeps its first position.
 */
package com.fennolio.veb.core.base;

import java.util.LinkedHashMap;
import java.util.Map;

public class FileOverrideInfo {
	private String sdlPath;
	private boolean isDisable;
	private long index;
	/**
	 * Replaceable via setFileOverrideList; passing null there makes addFileInfo throw.
	 */
	private Map<String, String> fileOverridePair;
	public FileOverrideInfo(){
		this.setFileOverrideList(new LinkedHashMap<String, String>());
	}
	public String getSdlPath() {
		return sdlPath;
	}

	public void setSdlPath(String sdlPath) {
		this.sdlPath = sdlPath;
	}

	public Map<String, String> getFileOverrideList() {
		return fileOverridePair;
	}

	public void setFileOverrideList(Map<String, String> fileOverrideList) {
		this.fileOverridePair = fileOverrideList;
	}
	public void addFileInfo(String oriPath,String overridePath){
		this.fileOverridePair.put(oriPath, overridePath);
	}
	public boolean isDisable() {
		return isDisable;
	}
	public void setDisable(boolean isDisable) {
		this.isDisable = isDisable;
	}
	public long getIndex() {
		return index;
	}
	public void setIndex(long index) {
		this.index = index;
	}	
}
