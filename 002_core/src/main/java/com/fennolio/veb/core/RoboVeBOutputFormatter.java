package com.fennolio.veb.core;

import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formats VeBLogger's messages outside the IDE (console and log file): one line per message.
 */
public class RoboVeBOutputFormatter extends Formatter {

	@Override
	public String format(LogRecord record) {
		return formatMessage(record) + System.lineSeparator();
	}
}
