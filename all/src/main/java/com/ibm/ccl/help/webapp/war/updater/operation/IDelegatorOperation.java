package com.ibm.ccl.help.webapp.war.updater.operation;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public interface IDelegatorOperation {

	/**
	 * Process this operation.
	 * 
	 * @param servletRequest
	 *            The request servicing this operation.
	 * @param servletResponse
	 *            The servlet response object.
	 * @param monitor
	 *            The progress monitor of the operation.
	 * 
	 * @return The result status of this operation.
	 * @throws IOException
	 *             if any io exception occurs
	 */
	IStatus process(HttpServletRequest servletRequest,
			HttpServletResponse servletResponse, IProgressMonitor monitor)
			throws IOException;

	/**
	 * Get the task name of this task.
	 * 
	 * @param locale
	 *            The locale to localize with
	 * 
	 * @return the task name of this operation.
	 */
	String getTaskName(Locale locale);

}
