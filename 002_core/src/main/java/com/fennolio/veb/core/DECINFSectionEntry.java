package com.fennolio.veb.core;

import java.util.List;

/**
 * This class defines each entry in the each section of the DEC INF file.
 */
public class DECINFSectionEntry
{
	// section entry in the DEC INF for an architecture.
	private String entry = null;
	
	// section name in the DEC INF
	private String sectionName = null;
	
	// architecture type
	private String arch = null;
	
	// contains the list of comments for an architecture
	private List<String> commentList = null;
	
	/**
	 * set the section name for the dec section.
	 * 
	 * @param sectionName name of the DEC section
	 */
	public void setSectionName(String sectionName)
	{
		this.sectionName = sectionName;
	}
	
	/**
	 * set the comments for the dec section.
	 * 
	 * @param commentList list of comments in the given section
	 */
	public void setComments(List<String> commentList)
	{
		this.commentList = commentList;
	}
	
	/**
	 * Get the list of comments in the dec section 
	 * @return list of comments in the given section 
	 */
	public List<String> getComments()
	{
		return this.commentList;
	}
	
	/**
	 * Set the section entry corresponding to a section and an architecture.
	 * 
	 * @param entry the section entry
	 */
	public void setSectionEntry(String entry)
	{
		// An entry starting with '#' is cut at index 0 and stored as "". saveFileMapToFile skips
		// empty entries.
		if(entry == null)
		{
			this.entry = null;
		}
		else if(entry.startsWith("#"))
		{
			entry = entry.substring(0, entry.indexOf("#"));
			this.entry = entry.trim();
		}
		else
		{
			this.entry = entry;
		}
	}
	
	/**
	 * Get the title of the section
	 * 
	 * @return the title of the section
	 */
	public String getSectionName()
	{
		return this.sectionName;
	}
	
	/**
	 * Returns the corresponding section entry.
	 * 
	 * @return the section entry
	 */
	public String getSectionEntry()
	{
		return this.entry;
	}
	
	/**
	 * Set the arch involved in the corresponding section.
	 * 
	 * @param arch the architecture involved in the given section
	 */
	public void setArch(String arch)
	{
		this.arch = arch;
	}
	
	/**
	 * Get the Arch
	 * 
	 * @return the architecture
	 */
	public String getArch()
	{
		return this.arch;
	}
	
	/**
	 * Get the comments for a section type
	 * @return comments string
	 */
	public String getCommentAsString()
	{
		StringBuffer retValue = new StringBuffer();
		
		// Each comment loses its leading '#' characters and gets its own line. Example: ["## a",
		// "# b"] gives "a\nb\n". Returns null when there are no comments.
		if(getComments()!= null && getComments().size() > 0)
		{
			for (String comment: getComments())
			{	
				retValue.append(setCommentsFormat(comment.trim()) + "\n");
			}
			return retValue.toString();
		}
		return null;
	}
	
	/**
	 * set the comments for possible decomposition
	 * 
	 * @param comment the comment value
	 * 
	 * @return the decomposed comment string
	 */
	public String setCommentsFormat(String comment)
	{
		// Example: "# # x" becomes "x". A leading space before the first '#' stops the stripping.
		while(comment.startsWith("#"))
		{
			comment = comment.substring(1);
			comment = comment.trim();
		}
		
		return comment;
	}
	
	/**
	 * set the comment list from a multiline string
	 * 
	 * @param comment the comment value
	 * 
	 * @param commentList comment string value list
	 */
	public void setCommentList(String comment, List<String> commentList)
	{
		// Both arguments must be non-null. This appends to the list without clearing it. Example:
		// "a\nb" adds "#a" and "##b". The last part is always added with "##", even when empty.
		String commentString = "";
		int index;
		
		while(comment.contains("\n"))
		{
			index = comment.indexOf("\n");
			
			// set the first part
			commentString = comment.substring(0, index); 
			comment = comment.substring(index+1);
			
			if(!commentString.isEmpty())
			{
				commentList.add("#" + commentString);
			}
		}
		
		// add the final part
		commentString = comment;
		commentList.add("##" + commentString);
	}
}
