/*
 * Stand-in for the service-management host's API (psdi.*): the host's message table, kept in
 * memory. Upgrade scripts (com.ibm.ism.pmcom.script.XmlAutoUpgrade) add the messages; a message
 * nobody added reads as its group and key.
 */
package psdi.util;

import java.util.HashMap;
import java.util.Map;

public class Resolver {

	private static final Resolver RESOLVER = new Resolver();

	private final Map<String, String> messages = new HashMap<String, String>();

	public static Resolver getResolver() {
		return RESOLVER;
	}

	public synchronized void addMessage(String group, String key, String text) {
		messages.put(group + '#' + key, text);
	}

	public synchronized MaxMessage getTaggedMessage(String group, String key) {
		String text = messages.get(group + '#' + key);
		return new MaxMessage(text != null ? text : group + '#' + key);
	}
}
