/*
 * Exposes a message console for build output and a way to clear it.
 */
package com.fennolio.veb.core;

import org.eclipse.ui.console.MessageConsole;

public interface IBuildView {

	public MessageConsole getMessageConsole();

	public void clearConsole();

}
