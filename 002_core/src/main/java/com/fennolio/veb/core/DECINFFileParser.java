package com.fennolio.veb.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * This parser class parses the DEC file.
 */
public class DECINFFileParser
{
	// tokenizer that contains the information about the parsed tokens
	private DECINFTokenizer tokenizer = new DECINFTokenizer();

	private LinkedHashMap<String, LinkedList<String>> map = new LinkedHashMap<String, LinkedList<String>>();

	// contains the index of a section for a DEC File
	private int[] sectionIndex;

	public LinkedHashMap<String, LinkedList<String>> getFileMap()
	{
		return map;
	}

	public void setFileMap(LinkedHashMap<String, LinkedList<String>> map)
	{
		this.map = map;
	}

	/**
	 * Parses the DEC INF file.
	 *
	 * @param fileName
	 *            - DEC File name
	 *
	 * @returns a LinkedHashMap object containing the logical data of a DEC File.
	 */
	public Object parseFile(String fileName)
	{
		// Errors are logged and never thrown. The map built before a failure is still converted
		// and returned.
		String subType = null;
		BufferedReader buffReader = null;
		try
		{
			// create a buffered reader for the DEC INF file
			buffReader = new BufferedReader(new FileReader(fileName));
			tokenizer.setBufferedReader(buffReader);

			// get the file map
			LinkedHashMap<String, LinkedList<String>> fileMap = getFileMap();
			// Clearing keeps a second parse with the same parser from mixing in sections from an
			// earlier file.
			fileMap.clear(); // cleanup the existing file map

			// The section index must be set before the loop, because checkEndOfSection reads it on
			// every call.
			tokenizer.compilePatterns(tokenizer.pattern); // compile the DEC patterns
			setSectionHeaderIndex(tokenizer.sectionHeaderIndex); // set section index value for the tokenizer

			fileMap.put("Header", new LinkedList<String>()); // add a "Header" section to the parse map
			// The map returned by the tokenizer replaces the one cleared above. setFileMap makes
			// it the map that parseSectionEntry and createFileMap read.
			fileMap = tokenizer.getHeaderPart("Header"); // obtain the header part of the file.
			setFileMap(fileMap); // set the file map
			
			// Parse the sections until the end of the file.
			while (!(tokenizer.currentLine.equalsIgnoreCase("<EOF>")))
			{
				// check if a valid section is present
				switch (tokenizer.checkTokensMatch(sectionIndex))
				{
					// Each case reads the section header token at the matched index. If no case
					// matches, subType keeps the name from the previous pass, so the lines go to
					// that section. Before any match it is null.
					case 1:
						subType = tokenizer.getToken(1);
						break;
					case 2:
						subType = tokenizer.getToken(2);
						break;
					case 3:
						subType = tokenizer.getToken(3);
						break;
					case 4:
						subType = tokenizer.getToken(4);
						break;
					case 5:
						subType = tokenizer.getToken(5);
						break;
					case 6:
						subType = tokenizer.getToken(6);
						break;
					case 7:
						subType = tokenizer.getToken(7);
						break;
					case 8:
						subType = tokenizer.getToken(8);
						break;
					case 9:
						subType = tokenizer.getToken(9);
						break;
					case 10:
						subType = tokenizer.getToken(10);
						break;
					case 11:
						subType = tokenizer.getToken(11);
						break;
					case 12:
						subType = tokenizer.getToken(12);
						break;
					case 13:
						subType = tokenizer.getToken(13);
						break;
					case 14:
						subType = tokenizer.getToken(14);
						break;
					case 15:
						subType = tokenizer.getToken(15);
						break;
					case 16:
						subType = tokenizer.getToken(16);
						break;
					case 17:
						subType = tokenizer.getToken(17);
						break;
					case 18:
						subType = tokenizer.getToken(18);
						break;
					case 19:
						subType = tokenizer.getToken(19);
						break;
					case 20:
						subType = tokenizer.getToken(20);
						break;
					case 21:
						subType = tokenizer.getToken(21);
						break;
					case 22:
						subType = tokenizer.getToken(22);
						break;
					case 23:
						subType = tokenizer.getToken(23);
						break;
					case 24:
						subType = tokenizer.getToken(24);
						break;
					case 25:
						subType = tokenizer.getToken(25);
						break;
					case 26:
						subType = tokenizer.getToken(26);
						break;
					case 27:
						subType = tokenizer.getToken(27);
						break;
					case 28:
						subType = tokenizer.getToken(28);
						break;
					case 29:
						subType = tokenizer.getToken(29);
						break;
					case 30:
						subType = tokenizer.getToken(30);
						break;
					case 31:
						subType = tokenizer.getToken(31);
						break;
					case 32:
						subType = tokenizer.getToken(32);
						break;
					case 33:
						subType = tokenizer.getToken(33);
						break;
					case 34:
						subType = tokenizer.getToken(34);
						break;
					case 35:
						subType = tokenizer.getToken(35);
						break;
					case 36:
						subType = tokenizer.getToken(36);
						break;
					case 37:
						subType = tokenizer.getToken(37);
						break;
				}
				
				// parse the entries of the section.
				parseSectionEntry(subType);
			}
		}
		catch (Exception ex)
		{
			// A ParserException with a blank file name gets this file's name before it is logged.
			if (ex instanceof ParserException)
			{
				ParserException pe = (ParserException) ex;
				if (pe.getFileName().trim().length() == 0)
				{
					pe.setFileName(fileName);
				}
				String fileError = "\n\t\tParsing Failed for File: " + fileName;
				VeBLogger.getInstance().log(fileError);
				VeBCorePluginActivator.getDefault().logPluginError(pe);
			}
			// log any errors
			VeBCorePluginActivator.getDefault().logPluginError(ex);
		}
		finally
		{
			if (buffReader != null)
			{
				try
				{
					buffReader.close();
				}
				catch (IOException ex)
				{
					VeBCorePluginActivator.getDefault().logPluginError(ex);
				}
			}
		}
		// This runs even after an exception, so callers receive the sections parsed up to the
		// failure.
		Object fileObj = (LinkedHashMap<String, LinkedList<DECINFSectionEntry>>) createFileMap();
		return fileObj;
	}

	/**
	 * Parse all the tokens under an DEC file section
	 *
	 * @param section
	 *            - node name of the DEC section.
	 *
	 */
	public void parseSectionEntry(String section)
	{
		// A header that appears twice adds to the same list, keeping the order of appearance.
		LinkedHashMap<String, LinkedList<String>> fileMap = getFileMap();

		if (!fileMap.containsKey(section))
		{
			fileMap.put(section, new LinkedList<String>()); // create a new entry if not present
		}

		// read values until the end of the section
		while (!checkEndOfSection(section))
		{
			// Null values are dropped. The loop ends only when checkEndOfSection reports a header
			// or EOF.
			String fileToken = tokenizer.readValue();
			if (fileToken != null)
			{
				fileMap.get(section).add(fileToken); // add the value to the section
			}
		}
	}

	/**
	 * Check for the end of the DEC section
	 *
	 * @param section
	 *            - node name of the DEC section.
	 *
	 */
	public boolean checkEndOfSection(String section)
	{
		// This consumes comment and blank lines and stores them in the section's list, except
		// footer lines. createSectionEntryList later attaches those comments to the entry that
		// follows them.
		boolean retValue = false;
		String currentLine = tokenizer.currentLine;

		while (currentLine.startsWith("#") || currentLine.length() == 0) // if a comment or empty space is parsed.
		{
			if (!tokenizer.isFileFooter(currentLine))
			{
				getFileMap().get(section).add(currentLine);
			}

			// read the next line and assign it to the current line variable
			tokenizer.currentLine = tokenizer.readNextLine();
			currentLine = tokenizer.currentLine;
		}

		try
		{
			// A section ends at a line equal, ignoring case, to any section header token, or at
			// EOF. The line stays in currentLine so the parseFile loop can match it next.
			for (int count = 0; count < sectionIndex.length; count++)
			{
				String sectionString = tokenizer.getToken(sectionIndex[count]);
				if (currentLine.equalsIgnoreCase(sectionString) || tokenizer.currentLine.equalsIgnoreCase("<EOF>"))
				{
					retValue = true; // return true for finding the end of the section
					tokenizer.currentLine = currentLine; // set the current line
					return retValue;
				}
			}
		}
		catch (Exception ex)
		{
			// A failed token lookup is logged and counts as "not the end", so reading continues.
			if (ex instanceof ParserException)
			{
				ParserException pe = (ParserException) ex;
				VeBCorePluginActivator.getDefault().logPluginError(pe);
			}
			else
			{
				VeBCorePluginActivator.getDefault().logPluginError(ex);
			}
		}
		return retValue;
	}

	/**
	 * Set the section index map for the token index table. The indexes are
	 * available in the tokenizer class.
	 *
	 * @param indexArray
	 *
	 */
	public void setSectionHeaderIndex(int[] indexArray)
	{
		this.sectionIndex = indexArray;
	}

	/**
	 * Get the section index map for the token index table.
	 *
	 * @return
	 */
	public int[] getSectionHeaderIndex()
	{
		return sectionIndex;
	}

	public DECINFTokenizer getTokenizer()
	{
		return tokenizer;
	}

	/**
	 * To save the contents of the file map back to the file. The file map is supposed to contain the valid data.
	 *
	 *	@param fileMap
	 *	@param fileName 
	 *
	 */
	public static boolean saveFileMapToFile(LinkedHashMap<String, LinkedList<DECINFSectionEntry>> fileMap, String fileName)
	{	
		// Returns false without writing when the file does not exist; it never creates the file.
		// Only IOException is caught.
		LinkedList<DECINFSectionEntry> data = new  LinkedList<DECINFSectionEntry>();
		
		File targetFile = new File(fileName);
		targetFile.setWritable(true);
		
		if(targetFile.exists())
		{
			FileWriter writer = null;
			try
			{
				writer = new FileWriter(targetFile);
	
				Set<String> sectionSet = fileMap.keySet();
				
				// Write order is header lines (stored in sectionName), then other sections in map
				// order, then footer lines.
				LinkedList<DECINFSectionEntry> headerList =  (LinkedList<DECINFSectionEntry>) fileMap.get("Header");
				LinkedList<DECINFSectionEntry> footerList =  (LinkedList<DECINFSectionEntry>) fileMap.get("Footer");
				
				// write the header part of the DEC, First write the header.
				if(headerList!=null && !headerList.isEmpty())
				{
					for(DECINFSectionEntry entry:headerList)
					{
						writer.write(entry.getSectionName() + "\n");
					}
				}
				
				for(String sectionName : sectionSet)
				{
					// Header and Footer are skipped here, ignoring case, because they are written
					// separately.
					if(!sectionName.equalsIgnoreCase("Header") && !sectionName.equalsIgnoreCase("Footer"))
					{
						// An empty section is omitted together with its header line, so a round
						// trip drops it.
						if(!fileMap.get(sectionName).isEmpty())
						{
							data = fileMap.get(sectionName);
							// The key is written as the header line, so keys must hold the full
							// header text.
							writer.write(sectionName + "\n");
							
							for(DECINFSectionEntry entryData : data)
							{
								// add the comments
								if(entryData.getComments() != null && !entryData.getComments().isEmpty())
								{
									// Comments go on their own lines above the entry. A comment
									// that was inline in the source also comes out on a separate
									// line above the entry.
									for(String comment :entryData.getComments())
									{
										writer.write(comment + "\n");
									}
								}
								
								// add the section entry
								if(entryData.getSectionEntry() != null && !entryData.getSectionEntry().isEmpty())
								{
									// Comment-only entries have a null or empty entry and write
									// nothing here.
									writer.write(entryData.getSectionEntry() + "\n");
								}
							}
						
							// add two new line spaces after each section.
							writer.write("\n" + "\n");
						}
					}
				}
				
				if(footerList!=null && !footerList.isEmpty())
				{
					for(DECINFSectionEntry entry: footerList)
					{
						writer.write(entry.getSectionName() + "\n");
					}
				}
				
				writer.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				if(writer != null)
				{
					try
					{
						writer.close();
					}
					catch (IOException closeEx)
					{
						closeEx.printStackTrace();
					}
				}
				return false;
			}	
		}
		else
			return false;
		
		return true;
	}
	
	/**
	 * Creates the file map from the parsed data.
	 *
	 */
	@SuppressWarnings("unchecked")
	public LinkedHashMap<String, LinkedList<DECINFSectionEntry>> createFileMap()
	{
		// This builds one entry list per section, in key order.
		LinkedHashMap<String, LinkedList<DECINFSectionEntry>> retMap = new LinkedHashMap<String, LinkedList<DECINFSectionEntry>>();
		String sectionName;
		LinkedList<String> tempList;
		LinkedList<DECINFSectionEntry> retList = new LinkedList<DECINFSectionEntry>();
		
		Set<String> sectionSet = getFileMap().keySet();
		for(Iterator<String> iterator= sectionSet.iterator(); iterator.hasNext();)
		{
			sectionName = iterator.next();
			tempList = (LinkedList<String>) getFileMap().get(sectionName);
			
			retList = createSectionEntryList(sectionName, tempList);
			retMap.put(sectionName, retList);
		}
	
		// add the footer part.
		if((tokenizer.hasFooter()))
		{
			// The footer is added last and only when non-empty, so on save it follows all
			// sections.
			LinkedList<DECINFSectionEntry> footerList = (LinkedList<DECINFSectionEntry>)tokenizer.footer; 
			if(footerList!=null && !footerList.isEmpty())
			{
				retMap.put("Footer", footerList);
			}
		}
		return retMap;
	}
	
	/**
	 * Creates the list of section entries from the parsed tokens of a section.
	 * 
	 * @param sectionName the section name of the entry list
	 * @param sectionList the tokens belonging to a section
	 *
	 * @return the linked list of the aggregate section entries for the given section
	 */
	public LinkedList<DECINFSectionEntry> createSectionEntryList(String sectionName, LinkedList<String> sectionList)
	{
		LinkedList<DECINFSectionEntry> retList = new LinkedList<DECINFSectionEntry>() ;
		DECINFSectionEntry entryObject;
		
		// Header lines are kept verbatim in sectionName with no entry; saveFileMapToFile writes
		// them back from there.
		if(sectionName.equalsIgnoreCase("Header"))
		{
			for(String entry : sectionList)
			{
				entryObject = new DECINFSectionEntry();
				entryObject.setSectionName(entry);
				entryObject.setSectionEntry(null);
				retList.add(entryObject);
			}
			return retList;
		}
		
		// Example: for ["# a", "X", "", "# b"], "# a" becomes a comment of X. "# b" has no entry
		// after it, so it becomes its own comment-only entry. The blank line is dropped.
		int position = -1;
		for(String section: sectionList)
		{	
			position++;
			if(!section.isEmpty() && section.startsWith("#"))
			{
				// checks for # comments with no section entry after them
				if(!hasValidSectionEntryAfter(sectionList, position))
				{
					entryObject = createSectionEntryObject(sectionName, sectionList, section);
					retList.add(entryObject);
				}
			}
			
			if(!section.isEmpty() && !section.startsWith("#"))
			{
				entryObject = createSectionEntryObject(sectionName, sectionList, section);
				retList.add(entryObject);
			}
		}
		return retList;
	}
	
	/**
	 * Creates an aggregate section entry for the section entries
	 *
	 * @param sectionName the section name of the entry in question
	 *
	 * @param sectionList the list of section entries 
	 * 
	 * @param section the section object
	 * 
	 * return the aggregate section entry 
	 */
	public DECINFSectionEntry createSectionEntryObject(String sectionName, LinkedList<String> sectionList, String section)
	{
		DECINFSectionEntry sectionObject = new DECINFSectionEntry();
		List<String> commentList ;
		
		sectionObject.setSectionName(sectionName);

		// A comment-only entry has a single comment, a null entry and a null arch.
		if(section.startsWith("#"))
		{
			// set the comment
			commentList = new ArrayList<String>();
			sectionObject.setSectionEntry(null);
			commentList.add(section);
			sectionObject.setComments(commentList);
			sectionObject.setArch(null);		
		}
		else
		{
			// set the comment
			sectionObject.setComments(findComment(sectionList, section));
			
			// set the entry
			if(section.contains("#"))
			{
				// The text is cut at the first '#' and not trimmed, so "A|B  # x" becomes "A|B  ".
				// A '#' inside the value also cuts it.
				section = section.substring(0, section.indexOf('#'));
			}
			sectionObject.setSectionEntry(section);
			
			// set the architecture
			sectionObject.setArch(findArch(sectionName));
		}
		return sectionObject;
	}	
	
	/**
	 * Find the comment associated with the particular section entry
	 * 
	 * @param sectionList the list of entries in the section
	 *
	 * @param section the section entry
	 * 
	 * @return the comment associated with a particular section entry
	 */
	public List<String> findComment(LinkedList<String> sectionList, String section)
	{
		List<String> commentList = new ArrayList<String>();
		boolean loop = true;
		
		if(section!=null && sectionList!= null && sectionList.contains(section))
		{
			// indexOf finds the first occurrence, so duplicate lines all get the comments of the
			// first one.
			int index = sectionList.indexOf(section)-1;
			
			// also add the comment in the exact line when a section entry is found
			if(!section.startsWith("#") && section.contains("#"))
			{
				int startIndex = section.indexOf("#");
				commentList.add(section.substring(startIndex));
			}
			
			// This walks backwards past blank lines, collecting '#' lines until the previous entry
			// or the list start. Example: for ["A", "# c1", "", "# c2", "B # t"], B gets ["# c1",
			// "# c2", "# t"].
			while(loop)
			{
				if(index >= 0 && sectionList.get(index).startsWith("#"))
				{
					int start = sectionList.get(index).indexOf("#");
					commentList.add(0, sectionList.get(index).substring(start));
				}
				else if(index < 0 || !sectionList.get(index).isEmpty()) //in case of a valid section entry.
				{
					loop = false;
				}
				index--;
			}
		}
		
		if(commentList.isEmpty())
		{
			// Null rather than an empty list when there are no comments; saveFileMapToFile checks
			// for null.
			return null;
		}
		else
		{
			return commentList;
		}
	}
	
	/**
	 * find the architecture for the section name.
	 *
	 * @param sectionName 
	 * @return the architecture based on the section name .
	 */
	public String findArch(String sectionName)
	{
		// This matches substrings of the upper-cased name and emits them in a fixed order. For
		// example, "x.X64, x.IA32" gives "IA32, X64". It returns an empty string, not null, when
		// nothing matches.
		String retVal = "";
		sectionName = sectionName.toUpperCase();
		List<String> archList = new ArrayList<String>();
		
		if(sectionName.contains("IA32"))
		{
			archList.add("IA32");
		}
		
		if(sectionName.contains("X64"))
		{
			archList.add("X64");
		}
		
		if(sectionName.contains("IPF"))
		{
			archList.add("IPF");
		}
		
		if(sectionName.contains("EBC"))
		{
			archList.add("EBC");
		}
		
		if(sectionName.contains("ARM"))
		{
			archList.add("ARM");
		}
		
		if(sectionName.contains("AARCH64"))
		{
			archList.add("AARCH64");
		}
		
		if(sectionName.contains("COMMON"))
		{
			archList.add("COMMON");
		}
		
		if(!archList.isEmpty())
		{
			for(String arch : archList)
			{
				if(retVal.isEmpty())
				{
					retVal = arch;
				}
				else
				{
					retVal = retVal + ", " + arch;
				}
			}
			return retVal;
		}
		else
			return retVal;
	}
	
	private boolean hasValidSectionEntryAfter(LinkedList<String> sectionList, int index)
	{
		for(int count = index+1; count < sectionList.size(); count++)
		{
			String currentString = sectionList.get(count);
			if(!currentString.isEmpty() && !currentString.startsWith("#"))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks if the section has a valid entry after the given comment. Invalid entry starts with "#".
	 * 
	 * @param section the section
	 * @param sectionList the section list
	 * 
	 * @return true if there is a valid section entry in the section 
	 */
	public boolean hasValidSectionEntry(LinkedList<String> sectionList, String section)
	{
		// The scan starts after the first occurrence of the line. A non-comment argument always
		// yields false.
		if((!section.isEmpty()) && (section.startsWith("#")))
			return hasValidSectionEntryAfter(sectionList, sectionList.indexOf(section));
		return false;
	}
}
