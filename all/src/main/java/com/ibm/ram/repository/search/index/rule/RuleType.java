package com.ibm.ram.repository.search.index.rule;

/**
 * The kinds of search index rules. The id matches the value of the indexing rule type of the
 * asset type configuration (0 for XML artifact rules).
 */
public class RuleType {

	/** Rules that index elements and attributes of XML artifacts. */
	public static final RuleType XML_ARTIFACT = new RuleType(0, "RuleType.XMLArtifact"); //$NON-NLS-1$

	private static final RuleType[] TYPES = { XML_ARTIFACT };

	private final int id;
	private final String nlsKey;

	private RuleType(int id, String nlsKey) {
		this.id = id;
		this.nlsKey = nlsKey;
	}

	/**
	 * @param id the id of a rule type
	 * @return the rule type with that id, or <code>null</code> if there is none
	 */
	public static RuleType getRuleType(int id) {
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i].id == id) {
				return TYPES[i];
			}
		}
		return null;
	}

	public int getId() {
		return id;
	}

	/**
	 * @return the key of the display name of this type in the web message bundle
	 */
	public String getNlsKey() {
		return nlsKey;
	}
}
