package com.ibm.ram.repository.logging;

import org.apache.log4j.Logger;

/**
 * A utility class to aid with the logging of performance measurements.
 *
 *
 */
public class PerformanceLoggingUtil {

    /**
     * The keyword prepended to the name of a Java logger when that logger is to be used to log
     * performance information
     */
	public static final String PERFORMANCE_LOGGER_NAME = "performance."; //$NON-NLS-1$
	
    /** 
     * Minimum duration in milliseconds for tasks to be reported
     * When this is 0 then all messages will be reported, if this is 1 then all tasks taking less
     * than 1 ms will not be reported. Change at your peril.
     * Note that to not log anything you should disable the logger not set this to a large number.
     */
	public static long THRESHOLD_MILLISECONDS = 20;

	/**
	 * Obtains the name of the Java logger that should be used to log performance information
	 * for the given class
	 * @param clazz the class whose performance information is to be logged
	 * @return the logger name to use
	 */
	public static String getLoggerName(Class clazz) {
		// For example, class a.b.Foo yields the logger name "performance.a.b.Foo".
		StringBuilder sb = new StringBuilder(PERFORMANCE_LOGGER_NAME);
		sb.append(clazz.getName());
		return sb.toString();
	}

	/**
	 * Logs the duration of a completed, timed operation
	 * @param logger the Java logger to use for logging the duration
	 * @param start the start time of the operation, as a numeric value of the time as returned
	 * by {@link System#currentTimeMillis()}
	 * @param optionalData an optional message string. If this is non-null then this will be
	 * appended to the log message
	 */
	public static void logPerformance(Logger logger, long start, String optionalData) {
		// Elapsed time is computed only when info is enabled, so a disabled logger costs just this
		// check.
		if (logger.isInfoEnabled()) {
			long time = System.currentTimeMillis() - start;
			// With a threshold of 20, a 19 ms task is dropped and a 20 ms task is logged.
			if (time < THRESHOLD_MILLISECONDS)
				return;
			
			// The index is fixed, so adding or removing a call level between the timed method and
			// here changes which frame is reported.
			StackTraceElement ste = Thread.currentThread().getStackTrace()[3]; // this is the method that called logPerformance(...)  
			String methodName = ste.getMethodName();
			String className = ste.getClassName();

			StringBuilder logMessage = new StringBuilder();
			logMessage.append(className);
			logMessage.append(':');
			logMessage.append(methodName);
			logMessage.append(':');
			logMessage.append(time);
			logMessage.append("ms"); //$NON-NLS-1$
			// An empty string is treated the same as null.
			if (optionalData != null && optionalData.length() > 0) {
				logMessage.append(" data: "); //$NON-NLS-1$
				logMessage.append(optionalData);
			}
			logger.info(logMessage.toString());
		}
	}	
}
