/*
 * Stand-in for the help common library's error status: an error with its number, the help topics
 * that explain it and an action, written for the browser as JSON.
 */
package com.ibm.ut.help.common.error;

import com.ibm.ut.help.parser.json.JSONElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

public class ErrorStatus extends Status {

	private final String code;
	private final List<String> topics = new ArrayList<>();
	private IErrorAction action;

	public ErrorStatus(String code, String message, String plugin) {
		this(code, message, plugin, null);
	}

	public ErrorStatus(String code, String message, String plugin, Throwable exception) {
		super(IStatus.ERROR, plugin, message, exception);
		this.code = code;
	}

	/**
	 * Offers the given help topics, as links under the help base URL, with the error.
	 */
	public void searchForTopic(String[] hrefs, Locale locale, String baseURL) {
		for (String href : hrefs)
			topics.add(baseURL + "/topic" + href + "?lang=" + locale); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void setAction(IErrorAction action) {
		this.action = action;
	}

	/**
	 * Logs to the log of the status' plug-in, or of the framework when that plug-in is not running.
	 */
	public void logError() {
		Bundle bundle = Platform.getBundle(getPlugin());
		ILog.of(bundle != null ? bundle : Platform.getBundle("system.bundle")).log(this); //$NON-NLS-1$
	}

	public JSONElement toJSON() {
		Properties props = new Properties();
		props.setProperty("code", code); //$NON-NLS-1$
		props.setProperty("message", String.valueOf(getMessage())); //$NON-NLS-1$
		props.setProperty("plugin", getPlugin()); //$NON-NLS-1$
		JSONElement json = new JSONElement(props);
		json.put("topics", topics); //$NON-NLS-1$
		if (action != null) {
			json.setProperty("actionLabel", action.getLabel()); //$NON-NLS-1$
			json.setProperty("actionFunction", action.getJSFunctionName()); //$NON-NLS-1$
			json.setProperty("actionScript", action.getJSFunctionBody()); //$NON-NLS-1$
		}
		return json;
	}
}
