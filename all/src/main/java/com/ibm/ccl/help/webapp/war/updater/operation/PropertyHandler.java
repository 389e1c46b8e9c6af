/*
 * Keeps string settings in two static layers shared by every caller: an in-memory Properties table
 * and an Eclipse instance-scope preference node. Reads check memory first and fall back to the
 * node. Writes always go to memory, and go to the node only when the persist flag is set.
 * Appending is a read followed by a write. The request-processing entry point returns a null
 * status.
 */
package com.ibm.ccl.help.webapp.war.updater.operation;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

public class PropertyHandler implements IDelegatorOperation {

	/**
	 * In-memory layer; a key set here shadows the preference node's value for as long as the class
	 * is loaded.
	 */
	private static Properties properties = new Properties();
	private static IEclipsePreferences preferences = new InstanceScope().getNode("com.ibm.ccl.help.webapp.war.updater"); //$NON-NLS-1$

	@Override
	public String getTaskName(Locale locale) {
		return ""; //$NON-NLS-1$
	}

	@Override
	public IStatus process(HttpServletRequest request, HttpServletResponse response,
			IProgressMonitor monitor) throws IOException {
		return null;
	}
	
	/**
	 * For example, with "a" stored, appending "b" stores and returns "ab"; with nothing stored, it
	 * stores and returns "b".
	 */
	public static String appendProperty(String property, String value, boolean isBO) {
		String val = getProperty(property);
		if (val == null) {
			val = ""; //$NON-NLS-1$
		}
		val+=value;
		setProperty(property, val, isBO);
		return val;
	}
		
	public static String getProperty(String property) {
		String val = properties.getProperty(property);
		if (val == null) {
			val = preferences.get(property, null);
		}
		// Never returns null: a key absent from both layers yields an empty string.
		return ( val != null ? val : "" );//$NON-NLS-1$
	}
	
	public static void setProperty(String property, String value, boolean isBO) {
		properties.setProperty(property, value);
		if ( isBO )
			writeProperty(property,value);
	}
	
	public static void writeProperty(String property,String value) {
		preferences.put(property, value);
		try {
			// A failed flush is reported to the caller; memory and the node still hold the value.
			preferences.flush();
		} catch (BackingStoreException e) {
			throw new IllegalStateException("Could not save preference " + property, e); //$NON-NLS-1$
		}
	}
	
}
