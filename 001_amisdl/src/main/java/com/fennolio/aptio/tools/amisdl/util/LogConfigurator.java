package com.fennolio.aptio.tools.amisdl.util;

import com.fennolio.aptio.tools.amisdl.core.SDLOutputFormatter;

import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;

/**
 * Sets up AMISDL's loggers: one console handler with SDLOutputFormatter.
 */
public class LogConfigurator {

	/**
	 * Set by the /D switch: exceptions are logged with their stack trace, not only their message.
	 */
	public static boolean enableStackTrace = false;

	public static void configureLogger(Logger logger) {
		// The logger is shared by name, so the handler is added only once.
		if (logger.getHandlers().length == 0) {
			Handler handler = new ConsoleHandler();
			handler.setFormatter(new SDLOutputFormatter());
			logger.addHandler(handler);
			logger.setUseParentHandlers(false);
		}
	}
}
