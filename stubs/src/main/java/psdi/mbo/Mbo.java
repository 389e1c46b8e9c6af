/*
 * Stand-in for the service-management host's API (psdi.*): a business object kept in memory. Its
 * values are held by attribute name; a relationship gives a set of related records, empty until
 * records are added to it.
 */
package psdi.mbo;

import java.util.HashMap;
import java.util.Map;

public class Mbo implements MboRemote {

	private final Map<String, Object> values = new HashMap<String, Object>();
	private final Map<String, MboSet> related = new HashMap<String, MboSet>();
	MboSet owner;

	/**
	 * @return the value as text; empty when the attribute has no value
	 */
	public String getString(String attribute) {
		Object value = values.get(attribute.toUpperCase());
		return value == null ? "" : value.toString(); //$NON-NLS-1$
	}

	public boolean getBoolean(String attribute) {
		return Boolean.TRUE.equals(values.get(attribute.toUpperCase()));
	}

	public void setValue(String attribute, String value) {
		values.put(attribute.toUpperCase(), value);
	}

	public void setValue(String attribute, boolean value) {
		values.put(attribute.toUpperCase(), Boolean.valueOf(value));
	}

	public synchronized MboSetRemote getMboSet(String relationship) {
		MboSet set = related.get(relationship.toUpperCase());
		if (set == null) {
			set = new MboSet(Mbo.class);
			related.put(relationship.toUpperCase(), set);
		}
		return set;
	}

	public MboSetRemote getThisMboSet() {
		return owner;
	}
}
