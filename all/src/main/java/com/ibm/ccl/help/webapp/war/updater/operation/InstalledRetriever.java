/*
 * Serves the list of installed features and versions as plain text. It derives the location of
 * site/site.xml from the request URL, decodes it, parses it as a URI and hands it to
 * SiteInfo.getFeaturesAndVersions, writing the result to the response. URI syntax errors and
 * CoreExceptions come back as error statuses rather than being thrown; only I/O failures
 * propagate.
 */
package com.ibm.ccl.help.webapp.war.updater.operation;

import com.ibm.ccl.help.p2connector.util.URIUtil;
import com.ibm.war.updater.activator.Activator;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * An operation to get a list of installed content.
 * 
 */

public class InstalledRetriever implements IDelegatorOperation {

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ccl.help.webapp.war.updater.operation.IDelegatorOperation#
	 * process(javax.servlet.http.HttpServletRequest,
	 * javax.servlet.http.HttpServletResponse,
	 * org.eclipse.core.runtime.IProgressMonitor)
	 */
	public IStatus process(HttpServletRequest servletRequest,
			HttpServletResponse servletResponse, IProgressMonitor monitor)
			throws IOException {
		

		String request = servletRequest.getRequestURL().substring(0,
				servletRequest.getRequestURL().lastIndexOf("updater")); //$NON-NLS-1$ //$NON-NLS-2$
		String siteXMLLocation = request + "site/site.xml"; //$NON-NLS-1$
		URI uri;

		siteXMLLocation =  URIUtil.getDecodedPath(siteXMLLocation);

		try {
			uri = new URI(siteXMLLocation);
		} catch (URISyntaxException e) {
			return new Status(IStatus.ERROR,
					"com.ibm.ccl.help.webapp.war.updater", e.getMessage(), e); //$NON-NLS-1$
		}

		try {
			String list = SiteInfo.getFeaturesAndVersions(uri);

			servletResponse.setContentType("text/plain"); //$NON-NLS-1$
			servletResponse.getWriter().append(list);
			servletResponse.getWriter().flush();

		} catch (CoreException e) {
			// The exception's own status goes back to the caller, and nothing is written to the
			// response.
			return e.getStatus();
		}
		return Activator.OK_STATUS;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.ibm.ccl.help.webapp.war.updater.operation.IDelegatorOperation#getTaskName
	 * ()
	 */
	public String getTaskName(Locale locale) {
		return ""; //$NON-NLS-1$
	}

}
