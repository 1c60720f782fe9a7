/*
 * Turns a hyphen-separated hex GUID string into bytes. The constructor splits the string at each
 * hyphen, and getGuid writes the bytes of every group except the last two in reverse pair order,
 * then the last two groups in their written order.
 */
package com.fennolio.aptio.tools.amisdl.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.tools.ant.BuildException;

public class ParseGUIDString {
	
	// GUID string in the SDL file to be parsed
	private String guid[] = null;
	
	// Logger object used for Logging
	private Logger logger = null;
	
	// Constructor
	public ParseGUIDString(String guidString) {
		logger = Logger.getLogger("com.fennolio.aptio.build.util");
		String HYPHEN = "-";
		guid = guidString.split(HYPHEN);
	}
	
	public byte[] getGuid() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			int index = 0,i;
			for(index = 0; index < guid.length - 2; index++) {
				i = guid[index].length();
				while(i > 0) {
					// The substring ends at i before the post-decrement, and the next line lowers
					// i again, so pairs are taken from the end: "12345678" yields 78 56 34 12.
					dos.writeByte(Integer.parseInt(guid[index].substring(i-2,i--), 16));
					i--;
				}
			}
			// index carries over from the previous loop, so only the last two groups are written,
			// left to right.
			for(index = index; index < guid.length; index++) {
				i = 0;
				while(i < guid[index].length()) {
					dos.writeByte(Integer.parseInt(guid[index].substring(i,i+2), 16));
					i++;
					i++;
				}
			}
			dos.close();
		}
		catch(NumberFormatException nfe) {
			logger.log(Level.SEVERE, "GUID string parse error, " +
					"but string not of the appropriate format.");
			throw new BuildException(nfe);
		}
		catch(IOException ioe) {
			logger.log(Level.SEVERE, "GUID string I/O exception.");
			throw new BuildException(ioe);
		}
		return(baos.toByteArray());
	}
}
