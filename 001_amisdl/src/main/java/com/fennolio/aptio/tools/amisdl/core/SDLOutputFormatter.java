package com.fennolio.aptio.tools.amisdl.core;

import com.fennolio.aptio.tools.amisdl.util.LogConfigurator;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Console format of AMISDL's messages: the message as it is (SDLLogger ends each with a
 * newline; one is added where it is missing), then a thrown exception's stack trace when
 * LogConfigurator.enableStackTrace is set (/D), otherwise only its message.
 */
public class SDLOutputFormatter extends Formatter {

	@Override
	public String format(LogRecord record) {
		StringBuilder text = new StringBuilder(formatMessage(record));
		if (text.length() == 0 || text.charAt(text.length() - 1) != '\n')
			text.append(System.lineSeparator());
		Throwable thrown = record.getThrown();
		if (thrown != null) {
			if (LogConfigurator.enableStackTrace) {
				StringWriter trace = new StringWriter();
				thrown.printStackTrace(new PrintWriter(trace));
				text.append(trace);
			} else {
				text.append(thrown.getMessage()).append(System.lineSeparator());
			}
		}
		return text.toString();
	}
}
