/*
 * Stand-in for the help library's preference store: a value per plug-in and key, kept in the
 * instance preferences of the Eclipse runtime.
 */
package com.ibm.ut.common.prefs;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

public class Preferences {

	/**
	 * The stored value, or an empty string when there is none.
	 */
	public static String get(String plugin, String key) {
		return InstanceScope.INSTANCE.getNode(plugin).get(key, ""); //$NON-NLS-1$
	}

	public static void set(String plugin, String key, String value) {
		IEclipsePreferences node = InstanceScope.INSTANCE.getNode(plugin);
		node.put(key, value);
		try {
			node.flush();
		} catch (BackingStoreException e) {
			// the value stays set for this run
		}
	}
}
