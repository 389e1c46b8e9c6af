/*
 * Stand-in for the service-management host's API (psdi.*): the host's data dictionary, reduced to
 * its value translator.
 */
package psdi.server;

import psdi.mbo.Translator;

public class DataDictionary {

	private final Translator translator = new Translator();

	public Translator getTranslator() {
		return translator;
	}
}
