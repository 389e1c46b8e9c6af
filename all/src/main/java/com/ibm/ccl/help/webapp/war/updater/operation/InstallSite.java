/*
 * Installs an update site named by the "uri" request parameter through P2Agent. If the install
 * neither fails nor is cancelled, it records the site as registered, adds the site's category
 * dependencies and marks it a favorite. A web address is used as given, and anything else is taken
 * as a local path. InstallCategories.completeInstall runs after the install whatever the outcome,
 * given the clear-cache URL and the help server's table-of-contents URL.
 */
package com.ibm.ccl.help.webapp.war.updater.operation;

import com.ibm.ccl.help.p2connector.P2Agent;
import com.ibm.ccl.help.webapp.war.updater.servlets.DelegatorServlet;
import com.ibm.ccl.help.webapp.war.updater.utils.SiteUtility;
import com.ibm.war.updater.utils.Messages;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class InstallSite implements IDelegatorOperation {

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ccl.help.webapp.war.updater.operation.IDelegatorOperation#
	 * process(javax.servlet.http.HttpServletRequest,
	 * javax.servlet.http.HttpServletResponse,
	 * org.eclipse.core.runtime.IProgressMonitor)
	 */
	public IStatus process(HttpServletRequest servletRequest,
			HttpServletResponse servletResponse, final IProgressMonitor monitor)
			throws IOException {

		String param = DelegatorServlet.consumeParam(servletRequest,
				servletResponse, "uri", false);
		if (param == null) {
			return DelegatorServlet.missingParamStatus("uri", servletRequest.getLocale()); //$NON-NLS-1$
		}
		URI uri;
		String originalUri;
		try {

			if ((SiteUtility.isHTTP(param))) {
				uri = new URI(param);
				originalUri = param;
			} else {
				// A local path becomes a file URI for the install, while the registered-sites list
				// gets the path URL-encoded in UTF-8, so "C:\sites\a" is stored as
				// "C%3A%5Csites%5Ca".
				uri = new File(param).toURI();
				originalUri = URLEncoder.encode(param, "UTF-8");
			}
		} catch (URISyntaxException e) {
			return new Status(
					Status.ERROR,
					"com.ibm.ccl.help.webapp.war.updater", MessageFormat.format(Messages.getString("invalidURI", servletRequest.getLocale()), param), //$NON-NLS-1$ //$NON-NLS-2$
					e);
		}

		boolean nationalLanguages = false;
		String nlParam = servletRequest.getParameter("nl");

		// Any value but "false", including an empty one, turns on national languages.
		if (nlParam != null && !(nlParam.equals("false"))) { //$NON-NLS-1$
			nationalLanguages = true;
		}
		String clearCacheURL = servletRequest.getParameter("clearCacheURL"); //$NON-NLS-1$
		String request = servletRequest.getRequestURL().toString();
		int i = request.lastIndexOf("/updater"); //$NON-NLS-1$
		String tocURL = request.substring(0, i) + "/toc?lang=en_US"; //$NON-NLS-1$
		IStatus result = P2Agent.installSite(uri, nationalLanguages, monitor);
		// OK and warning results both count as success here. Dependencies and favorites take the
		// raw parameter, not the encoded form.
		if (!result.matches(IStatus.ERROR | IStatus.CANCEL)) {
			SiteUtility.addToRegisteredSitesList(originalUri);
			SiteUtility.addCategoryDependenciesList(param);
			Favorites.addFavorite(param);
		}
		InstallCategories.completeInstall(clearCacheURL, tocURL, servletRequest.getLocale());
		return result;

	}

	public String getTaskName(Locale locale) {
		return Messages.getString("installfeatures", locale); //$NON-NLS-1$
	}

}
