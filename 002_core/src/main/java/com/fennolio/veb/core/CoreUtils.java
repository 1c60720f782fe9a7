/*
 * Static helpers that resolve, normalise and copy workspace file paths and fingerprint a
 * component's files. The path lookups compare each name with directory listings using
 * equalsIgnoreCase, so a path given in the wrong case can still be found. getInputStreamForFiles
 * collects open streams for a component tree, and computeMD5Checksum reads that vector in order
 * and closes it, so the two are used in that sequence with the same vector.
 */
package com.fennolio.veb.core;

import com.fennolio.veb.core.base.BaseDSCComponent;
import com.fennolio.veb.core.base.BaseDSCFile;
import com.fennolio.veb.core.base.BaseVeBComponent;
import com.fennolio.veb.core.base.BaseVeBFile;
import com.fennolio.veb.core.base.BaseVeBProject;
import com.fennolio.veb.core.dsc.FileGroup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.security.MessageDigest;
import java.util.Vector;

public class CoreUtils {
	
	public static boolean roboVeb = false;
	/**
	 * This function gets the truth path of the given file in the mentioned 
	 * parent folder. This function will resolve the different of cases in 
	 * file path. If the actual path is not found, it will return empty string.
	 * 
	 * @param parentFolder parent folder where the file should be searched
	 * @param filePath Path provided for the file
	 * @return Truth value of the path provided if it is valid one, othewise it
	 * returns empty string.
	 */
	public static String getValidPathForFile(String parentFolder, String filePath) {
		
		int separatorIndex = -1;
		
		String searchPath = new String("");		
		String validPath = parentFolder;
		
		File[] files;
		boolean isFile = false;
		
		// Consumes filePath one separator-delimited name at a time. For example, parent "/ws" and
		// "Pkg/Foo.dec" first match a child "pkg", which moves validPath to "/ws/pkg". The last
		// name then matches only a non-directory such as "foo.DEC", whose path is returned.
		while (filePath.trim().length() > 0 ) {
			
			separatorIndex = filePath.indexOf(File.separator);
			
			if (separatorIndex != -1) {
				searchPath = filePath.substring(0, separatorIndex);
				filePath = filePath.substring(separatorIndex + 1);
			} else {
				searchPath = filePath;
				filePath = "";
				isFile = true;
			}
			
			File file = new File(validPath);
			boolean isFound = false;
			boolean isDirFound = false;
			if (file.isDirectory()) {
				files = file.listFiles();
				
				for (File childNode : files) {
					if (childNode.getName().equalsIgnoreCase(searchPath)) {
						 if (!isFile) {
							validPath = childNode.getPath();
							isDirFound = true;
							break;
						} else {
							if (!childNode.isDirectory()) {
								validPath = childNode.getPath();
								isFound = true;
								break;
							}
						}
					}
				}
			}
			
			// A name with no match at any level gives an empty string. A filePath that ends in a
			// separator leaves the loop with the matched directory instead.
			if (isFound) {
				return formatSlashInPath(validPath);
			} else if(!isDirFound) {
				validPath = "";
				break;
			}
			
		}
		
		return formatSlashInPath(validPath);
	}
	
	
	/**
	 * Copies srcFile to destFile character by character with the platform default charset,
	 * creating the destination folders first. destFile must contain File.separator, since the
	 * folder is cut at its last one. Failures are logged, not thrown, and each stream is closed in
	 * its own try, so a failed close still lets the other one close.
	 */
	public static void createToolsFile (String destFile, String srcFile) {
		
		String dstFolder = destFile.substring(0, destFile.lastIndexOf(File.separator));
		File dstFolderObj = new File(dstFolder);
		
		if (!dstFolderObj.exists()) {
			dstFolderObj.mkdirs();
		}
		
		File inputFile = new File(srcFile);
		File outputFile = new File(destFile);

		FileReader in = null;
		FileWriter out = null;
		try {
			in = new FileReader(inputFile);
			out = new FileWriter(outputFile);
			int c;

			while ((c = in.read()) != -1)
				out.write(c);

		} catch (IOException e) {
			VeBCorePluginActivator.getDefault().logPluginError(e);
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
				VeBCorePluginActivator.getDefault().logPluginError(e);
			}
			try {
				if (out != null) out.close();
			} catch (IOException e) {
				VeBCorePluginActivator.getDefault().logPluginError(e);
			}
		}
	}
	
	/**
	 * A hash code that agrees with equalsIgnoreCase: each character counts as its lower case of its
	 * upper case. A null string gives 0.
	 */
	public static int caseInsensitiveHash(String s) {
		int h = 0;
		if (s != null) {
			for (int i = 0; i < s.length(); i++) {
				// For example, "Ab" and "aB" both give 31*97 + 98 = 3105.
				h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
			}
		}
		return h;
	}

	public static String formatSlashInPath (String filePath) {
		
		boolean backwardflag = false;
		
		// A leading pair of backslashes is removed before conversion and put back afterwards, so
		// it survives even where the separator is '/'.
		if (filePath != null && filePath.startsWith("\\\\")) {
			filePath = filePath.substring(2);
			backwardflag = true;
		}
		
		// Null and blank input are returned as given.
		if (filePath != null && filePath.trim().length() > 0 ) {
			filePath = filePath.replace("\\", File.separator);
			filePath = filePath.replace("/", File.separator);
			filePath = BaseVeBProject.truncateRecursiveSlash(filePath);
		}
		
		if (backwardflag) {
			filePath = new StringBuilder("\\\\").append(filePath).toString();
		}
		
		return filePath;
	}
	
	/**
	 * An existing path comes back unchanged. Otherwise the method resolves the parent by recursion
	 * and takes the first listed name in it that equals the last segment, ignoring case. It
	 * returns null for blank input, for a missing path with no separator, or when a level has no
	 * match. For example, "/ws/PKG/a.dec" resolves "/ws", then "/ws/pkg", then "/ws/pkg/A.dec".
	 */
	public static String resolveCaseSensitivity(String filePath) {
		
		String fileName = "";
		boolean bFound = false;
		
		if (filePath != null && filePath.trim().length() > 0) {
			
			File file = new File(filePath);
			
			if (file != null) {
				
				if (!file.exists()) {
					
					if (filePath.lastIndexOf(File.separator) == -1) {
						return null;
					}
					fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
					filePath = filePath.substring(0, filePath.lastIndexOf(File.separator));
					
					if ((filePath = resolveCaseSensitivity(filePath)) != null) {
						
						file = new File(filePath);
						
						for (final String dirName: file.list()) {
							
							if (dirName.equalsIgnoreCase(fileName)) {
								filePath = new StringBuilder(filePath).append(File.separator).append(dirName).toString();
								bFound = true;
								break;
							}
						}
					}
					
				} else {
					bFound = true;
				}
			}
		}
		
		if (!bFound) {
			filePath = null;
		}
		
		return filePath;
	}
	
	/**
	 * Appends streams to one vector shared through the recursion, creating it when null. The order
	 * is: the component file, its base files, then each DSC component it owns with that
	 * component's file, sources, binaries and the objects of qualifying groups. Last come the
	 * subcomponents that the project finds by name. A missing file throws FileNotFoundException.
	 */
	public static synchronized Vector<FileInputStream> getInputStreamForFiles (BaseVeBComponent vebComponent, 
			Vector<FileInputStream> fileInputStreams, BaseVeBProject vebProject) throws FileNotFoundException {
	
		
		String fullPath = "";
		
		if (fileInputStreams == null) {
			fileInputStreams = new Vector<FileInputStream>();
		}
		
		if (vebComponent != null) {
			
			fullPath = vebComponent.getFullPath();
			fileInputStreams.add(new FileInputStream(fullPath));
			
			for (BaseVeBFile vebFile : vebComponent.getBaseFiles()) {
				fullPath = vebFile.getFullPath();
				fileInputStreams.add(new FileInputStream(fullPath));
			}
			
			Vector<BaseDSCComponent> dscComponents = (Vector<BaseDSCComponent>) (Vector) vebComponent.getDSCComponents();
			
			for(BaseDSCComponent dscComponent : dscComponents) {
				
				// Reference equality: DSC components listed here but owned by another component
				// are skipped.
				if (dscComponent.getVeBComponent() == vebComponent) {
					
					fullPath = dscComponent.getFullPath();
					fileInputStreams.add(new FileInputStream(fullPath));
					
					for (BaseDSCFile dscFile : dscComponent.getSourceFiles()) {
						fullPath = dscFile.getFullPath();
						fileInputStreams.add(new FileInputStream(fullPath));
					}
					
					for (BaseDSCFile dscFile : dscComponent.getBinaryFile()) {
						fullPath = dscFile.getFullPath();
						fileInputStreams.add(new FileInputStream(fullPath));
					}
					
					for (FileGroup group : dscComponent.getFileGroups()) {
						// Only file groups of type 3 and 4 are included
						if ((group.getType() == 3 
								|| group.getType() == 4) 
								&& group.getObjects().size() > 0) {
							
							// Iterates over a clone, so changes to the group's own vector during
							// the loop do not affect it.
							for (BaseDSCFile dscFile : ((Vector<BaseDSCFile>)group.getObjects().clone()) ) {
								fullPath = dscFile.getFullPath();
								fileInputStreams.add(new FileInputStream(fullPath));
							}
							
						}
					}
					
				}
			}
						
			for (String refName : vebComponent.getSubComponentNames()) {
				BaseVeBComponent subComp = vebProject.findComponent(refName);
				if (subComp != null) {
					getInputStreamForFiles(subComp, fileInputStreams, vebProject);
				}
			}
		}
		
		return fileInputStreams;
	}
	
	/**
	 * Reads the streams back to back in vector order, so the same files in another order give a
	 * different digest. An empty vector gives the digest of no bytes. Closing the
	 * SequenceInputStream also closes the underlying streams.
	 */
	public static synchronized String computeMD5Checksum (Vector<FileInputStream> fileStreams) throws Exception {
		
		byte[] buffer = new byte[1024];
		SequenceInputStream seqStream = new SequenceInputStream(fileStreams.elements());
		
		int numRead;
		String result = "";
		
		MessageDigest md = MessageDigest.getInstance("MD5");
		
		do {
			numRead = seqStream.read(buffer);
			if (numRead > 0) {
				md.update(buffer, 0, numRead);
			}
		} while (numRead != -1);

		seqStream.close();
	
		byte[] digest = md.digest();
		
		for (int i = 0; i < digest.length; i++) {
			// Adding 0x100 forces three hex digits, so substring(1) keeps the zero pad: byte 0x0a
			// gives 266, then "10a", then "0a".
			result += Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1);
		}
		
		return result;
	}
	
	/**
	 * Unlike formatSlashInPath, this always uses '/' and does not keep a leading double backslash
	 * apart.
	 */
	public static String formatForwardSlashInPath (String filePath) {
		
		if (filePath != null && filePath.trim().length() > 0 ) {
			filePath = filePath.replace("\\", "/");			
			filePath = BaseVeBProject.truncateRecursiveSlash(filePath);
		}

		return filePath;
	}
}
