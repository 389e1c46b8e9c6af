package com.ibm.ram.repository.dla;

import org.apache.log4j.Logger;

/**
 * Traces the discovery library adapter: method entry and exit and debug messages at debug level,
 * exceptions at error level, each with the class and method it comes from.
 */
public class RAMDLALogger {

	private Logger logger;

	public RAMDLALogger(Class<?> clazz) {
		logger = Logger.getLogger(clazz);
	}

	public void entry(String className, String methodName, Object[] parameters) {
		if (logger.isDebugEnabled()) {
			StringBuilder message = new StringBuilder(className).append('.').append(methodName).append(" entry"); //$NON-NLS-1$
			if (parameters != null) {
				for (Object parameter : parameters) {
					message.append(' ').append(parameter);
				}
			}
			logger.debug(message.toString());
		}
	}

	public void exit(String className, String methodName, Object result) {
		if (logger.isDebugEnabled()) {
			logger.debug(className + '.' + methodName + " exit " + result); //$NON-NLS-1$
		}
	}

	public void debug(String className, String methodName, String message) {
		if (logger.isDebugEnabled()) {
			logger.debug(className + '.' + methodName + ' ' + message);
		}
	}

	public void exception(String className, String methodName, Exception e) {
		logger.error(className + '.' + methodName + ' ' + e.getMessage(), e);
	}
}
