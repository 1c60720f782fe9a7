/*
 * Accepts single text messages to be logged to a view.
 */
package com.fennolio.veb.core;

public interface ILogView {

	/**
	 * @param string
	 */
	public void log(final String string);

}
