/*
 * Named, optionally numbered group of project files. addFile tags each added file with the group's
 * name and keeps the group's file list free of duplicates. compareTo sorts groups by name without
 * regard to case.
 */
package com.fennolio.veb.core.base;

import com.fennolio.veb.core.VeBGroup;

import java.util.Vector;

public class BaseVeBGroup implements Comparable<BaseVeBGroup>{

	private BaseVeBProject vebProject;
	
	protected String name;
	protected boolean isDeclaredInVeB;
	protected int groupIdNumber;

	private Vector<BaseVeBFile> vebFiles=new Vector<BaseVeBFile>();

	public void setVeBProject(BaseVeBProject vebProject) {
		this.vebProject = vebProject;
	}

	public BaseVeBProject getVeBProject() {
		return vebProject;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isDeclaredInVeB() {
		return isDeclaredInVeB;
	}

	public void setDeclaredInVeB(boolean isDeclaredInVeB) {
		this.isDeclaredInVeB = isDeclaredInVeB;
	}

	public int getGroupIdNumber() {
		return groupIdNumber;
	}

	public void setGroupIdNumber(int groupIdNumber) {
		this.groupIdNumber = groupIdNumber;
	}

	/**
	 * Only a VeBGroup argument with both names non-null is compared by name; every other case
	 * returns 0, so sorting treats it as equal.
	 */
	@Override
	public int compareTo(BaseVeBGroup o) {
		if (o instanceof VeBGroup) {
			VeBGroup group = (VeBGroup) o;
			if (group.getName()!=null && getName()!=null){
				return getName().compareToIgnoreCase(group.getName());
			}
		}
		return 0;
	}

	/**
	 * Always returns true and ignores null. The group name is pushed to the file even when the
	 * file is already listed; addGroupName discards the repeat.
	 */
	public boolean addFile(BaseVeBFile vebFile) {
		if (vebFile!=null) {
			vebFile.addGroupName(getName());
			if(!vebFiles.contains(vebFile)) vebFiles.add(vebFile);
		}
		return true;
	}

}
