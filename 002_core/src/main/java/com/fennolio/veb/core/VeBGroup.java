/*
 * Holds one named group of a project and the files assigned to it. Adding or removing a file also
 * updates the group names stored on that file. Groups are matched, hashed and sorted by name
 * without regard to case, so "Src" and "SRC" count as the same group.
 */
package com.fennolio.veb.core;

import com.fennolio.veb.core.base.BaseVeBFile;
import com.fennolio.veb.core.base.BaseVeBGroup;

import java.util.Locale;
import java.util.Vector;

/**
 * 
 * <code>VeBGroup</code> class is used to manage the groups in CIF file
 *
 */

public class VeBGroup extends BaseVeBGroup implements Comparable<BaseVeBGroup> {
	
	private Vector<VeBFile> vebFiles = new Vector<VeBFile>();
	private VeBProject vebProject;
	
	public void setName(String name){
		this.name = name;
	}
	
	public String getName() {
		return name;
	}

	public void setVeBProject(VeBProject vebProject) {
		this.vebProject = vebProject;
	}

	public VeBProject getVeBProject() {
		return vebProject;
	}

	public Vector<VeBFile> getVeBFiles() {
		return vebFiles;
	}

	/**
	 * The group name is recorded on the file even when the file is already listed, and the file is
	 * listed only once. Any non-null file must be a VeBFile for the cast. The method always
	 * returns true.
	 */
	public boolean addFile(BaseVeBFile vebFile) {
		if (vebFile != null) {
			vebFile.addGroupName(getName());
			if (!vebFiles.contains((VeBFile) vebFile)) {
				vebFiles.add((VeBFile) vebFile);
			}
		}
		return true;
	}

	/**
	 * The group name is removed from the file before the list is checked. The method returns true
	 * only when the file was in the list.
	 */
	public boolean removeFile(VeBFile vebFile) {
		if (vebFiles != null && vebFiles.size() > 0 && vebFile != null) {
			vebFile.removeGroupname(getName());
			if (vebFiles.contains(vebFile)) {
				vebFiles.remove(vebFile);
				return true;
			}
		}
		return false;
	}

	public void clear(){
		vebFiles.clear();
	}

	@Override
	public int hashCode() {
		// Upper-casing and then lower-casing gives names that differ only in case the same hash,
		// which keeps it in line with equalsIgnoreCase in equals.
		return getName().toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT).hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof VeBGroup) {
			// A plain String with the same name, in any case, also counts as equal.
			return ((VeBGroup)obj).getName().equalsIgnoreCase(getName());
		} else if (obj instanceof String) {
			return ((String)obj).equalsIgnoreCase(getName());
		}
		return false;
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

	@Override
	public int compareTo(BaseVeBGroup obj) {
		int result = 0;
		if (obj instanceof VeBGroup) {
			VeBGroup otherVebGroup = (VeBGroup)obj;

			if((otherVebGroup.getName()!=null)&&(getName()!=null)){
				result = getName().compareToIgnoreCase(otherVebGroup.getName());
			}

		}
		return result;
	}
	
	/**
	 * Drops the file list, name and project. Name-based methods then have no name to work with.
	 */
	public void destroy()
	{
		if(vebFiles != null)
		{
			vebFiles.clear();
		}
		
		vebFiles = null;
		name = null;
		vebProject = null;
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		try
		{
			destroy();
		}
		finally
		{
			super.finalize();
		}
	}
}
