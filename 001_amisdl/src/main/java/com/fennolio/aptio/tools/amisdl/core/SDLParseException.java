/*
 * Unchecked exception carrying a message or a wrapped exception, so methods can throw it without
 * declaring it.
 */
package com.fennolio.aptio.tools.amisdl.core;

public class SDLParseException extends RuntimeException {
	
	static final long serialVersionUID = -8516222111351194916L;

	public SDLParseException() {
		super();
	}
	
	public SDLParseException(String exString) {
		super(exString);
	}
	
	public SDLParseException(Exception exception) {
		super(exception);
	}
	
}
