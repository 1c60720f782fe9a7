package com.fennolio.veb.core.dsc;

import com.fennolio.veb.core.base.BaseDSCComponent;

import java.util.Locale;
import java.util.Vector;

/**
 * <p>
 * Title: FileGroup
 * </p>
 * 
 * <p>
 * Description: File Group used in a DSC file. Each file group will have its
 * name as GUIDs, Includes, Packages, PPIs etc. Each file group has multiple
 * objects. These objects could be File objects, LibraryClasses object or any
 * object.
 * </p>
 * 
 */
public class FileGroup {
	private String name;
	private int type;
	/**
	 * Returned directly by getObjects, so callers' changes alter this group and its hashCode.
	 */
	private Vector<Object> objects = new Vector<Object>();
	private BaseDSCComponent baseDscComponent;

	/**
	 * The owning component is fixed at construction and takes no part in equals or hashCode.
	 */
	public FileGroup(BaseDSCComponent baseDscComponent) {
		this.baseDscComponent = baseDscComponent;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Vector<Object> getObjects() {
		return objects;
	}

	public void addObject(Object object) {
		objects.add(object);
	}

	/**
	 * remove the object from this file group
	 * 
	 * @param obj
	 *            the object to be removed
	 * @return true if removed otherwise false
	 */
	public boolean removeObject(Object obj) {
		if (objects == null || objects.isEmpty() || !objects.contains(obj))
			return false;
		objects.remove(obj);
		return true;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int hashCode() {
		// names compare case-insensitively in equals
		return getName().toLowerCase(Locale.ROOT).hashCode() + getObjects().hashCode();
	}


    @Override
	public boolean equals(Object obj)
    {
        // Object comparison uses Vector.equals, so the same elements in a different order are
        // unequal.
        if (obj instanceof FileGroup)
        {
            // compare name, type and objects
            if (((FileGroup) obj).getName().equalsIgnoreCase(getName())
                && ((FileGroup) obj).getType() == getType()
                && ((FileGroup) obj).getObjects().equals(getObjects())) {
                return true;
            }

            return false;
        }
        return false;
    }

	public BaseDSCComponent getBaseDSCComponent() {
		return baseDscComponent;
	}
}
