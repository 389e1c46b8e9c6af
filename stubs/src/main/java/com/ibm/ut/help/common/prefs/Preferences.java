/*
 * Stand-in for the help common library's preferences of one plug-in; reads and writes through the
 * help library's preference store.
 */
package com.ibm.ut.help.common.prefs;

public class Preferences extends com.ibm.ut.common.prefs.Preferences {

	public Preferences(String plugin) {
	}
}
