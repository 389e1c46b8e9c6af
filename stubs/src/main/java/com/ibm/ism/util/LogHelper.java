/*
 * Stand-in for the service-management host's integration module API (com.ibm.ism.*), which no
 * registry serves: writes notes of a class and method to a named logger of the host.
 */
package com.ibm.ism.util;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import psdi.util.logging.MXLoggerFactory;

public class LogHelper {

	private static Logger logger(String loggerName) {
		return MXLoggerFactory.getLogger(loggerName).getLogger();
	}

	private static String note(Class className, String methodName, String msg) {
		return className.getName() + '.' + methodName + ": " + msg; //$NON-NLS-1$
	}

	public static void debugEntry(String loggerName, Class className, String methodName, String msg) {
		logger(loggerName).debug(note(className, methodName, "entry " + msg)); //$NON-NLS-1$
	}

	public static void debugExit(String loggerName, Class className, String methodName, String msg) {
		logger(loggerName).debug(note(className, methodName, "exit " + msg)); //$NON-NLS-1$
	}

	public static void debugNote(String loggerName, Class className, String methodName, String msg) {
		logger(loggerName).debug(note(className, methodName, msg));
	}

	public static void infoNote(String loggerName, Class className, String methodName, String msg) {
		logger(loggerName).info(note(className, methodName, msg));
	}

	public static void warnNote(String loggerName, Class className, String methodName, String msg) {
		logger(loggerName).warn(note(className, methodName, msg));
	}

	public static void errorNote(String loggerName, Class className, String methodName, String msg) {
		logger(loggerName).error(note(className, methodName, msg));
	}

	public static void fatalNote(String loggerName, Class className, String methodName, String msg) {
		logger(loggerName).fatal(note(className, methodName, msg));
	}

	public static void logException(String loggerName, Class className, String methodName, Throwable thrown) {
		logger(loggerName).error(note(className, methodName, String.valueOf(thrown)), thrown);
	}

	public static boolean isFatalEnabled(String loggerName) {
		return logger(loggerName).isEnabledFor(Level.FATAL);
	}

	public static boolean isErrorEnabled(String loggerName) {
		return logger(loggerName).isEnabledFor(Level.ERROR);
	}

	public static boolean isWarnEnabled(String loggerName) {
		return logger(loggerName).isEnabledFor(Level.WARN);
	}

	public static boolean isInfoEnabled(String loggerName) {
		return logger(loggerName).isInfoEnabled();
	}

	public static boolean isDebugEnabled(String loggerName) {
		return logger(loggerName).isDebugEnabled();
	}

	/**
	 * @param level a log4j level number (e.g. 10000 for debug)
	 */
	public static boolean isEnabled(int level, String loggerName) {
		return logger(loggerName).isEnabledFor(Level.toLevel(level));
	}
}
