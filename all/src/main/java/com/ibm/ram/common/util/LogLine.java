package com.ibm.ram.common.util;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A line to be logged later, with its level and an optional exception. Lines are gathered first
 * and then written together, to a logger or to a report.
 */
public class LogLine {

	private final String message;
	private final Throwable exception;
	private final Level level;

	public LogLine(String message, Level level) {
		this(message, null, level);
	}

	public LogLine(String message, Throwable exception, Level level) {
		this.message = message;
		this.exception = exception;
		this.level = level;
	}

	/**
	 * Logs the lines to the logger, each at its own level.
	 */
	public static void log(Collection<LogLine> lines, Logger logger) {
		for (LogLine line : lines) {
			logger.log(line.level, line.message, line.exception);
		}
	}

	/**
	 * Prints the lines, each after a prefix that tells its level. The prefix is the pattern with
	 * <code>%level</code> replaced by the name of the level, unless the map gives the prefix of
	 * the level (e.g. an empty one for INFO). The stack trace of an exception follows its line.
	 */
	public static void log(List<LogLine> lines, PrintWriter out, String prefixPattern, Map<Level, String> levelPrefixes) {
		for (LogLine line : lines) {
			String prefix = levelPrefixes != null ? levelPrefixes.get(line.level) : null;
			if (prefix == null)
				prefix = prefixPattern.replace("%level", line.level.toString()); //$NON-NLS-1$
			out.print(prefix);
			out.println(line.message);
			if (line.exception != null)
				line.exception.printStackTrace(out);
		}
	}
}
