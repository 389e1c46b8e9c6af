/*
 * Stand-in for the service-management host's API (psdi.*): translates the internal values of a
 * synonym domain into the values shown to users. The host's synonym tables are not here, so each
 * internal value is its own default external value.
 */
package psdi.mbo;

import psdi.util.MXException;

public class Translator {

	public String toExternalDefaultValue(String domain, String internalValue, MboRemote mbo) throws MXException {
		return internalValue;
	}
}
