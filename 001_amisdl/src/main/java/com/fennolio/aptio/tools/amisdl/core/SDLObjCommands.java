/*
 * Holds one command word, whether it is mandatory, and whether it has been found, which starts
 * false.
 */
package com.fennolio.aptio.tools.amisdl.core;

public class SDLObjCommands {


	public SDLObjCommands(String _token, boolean isMandatory) {
		token = _token;
		mandatory = isMandatory;
		found = false;
	}

	public String token;
	public boolean mandatory;
	public boolean found;
}
