/*
 * Delegator operation for updating features: processing a request returns a null status without
 * touching the request, response or monitor, and the task name is the localized "updatefeatures"
 * message.
 */
package com.ibm.ccl.help.webapp.war.updater.operation;

import com.ibm.war.updater.utils.Messages;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public class InstallUpdates implements IDelegatorOperation {

	@Override
	public IStatus process(HttpServletRequest request, HttpServletResponse response,
			IProgressMonitor monitor) throws IOException {
	
		return null;
	}

	@Override
	public String getTaskName(Locale locale) {
		return Messages.getString("updatefeatures", locale); //$NON-NLS-1$
	}

}
