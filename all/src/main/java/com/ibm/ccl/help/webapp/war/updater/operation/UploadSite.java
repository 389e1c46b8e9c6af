/*
 * Delegator operation whose processing returns a null status without reading the request or
 * writing the response, and whose task name is an empty string for every locale.
 */
package com.ibm.ccl.help.webapp.war.updater.operation;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public class UploadSite implements IDelegatorOperation {

	@Override
	public IStatus process(HttpServletRequest request, HttpServletResponse response,
			IProgressMonitor monitor) throws IOException {

		return null;
	}

	@Override
	public String getTaskName(Locale locale) {
		return ""; //$NON-NLS-1$
	}

}
