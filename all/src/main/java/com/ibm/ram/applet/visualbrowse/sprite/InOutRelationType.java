package com.ibm.ram.applet.visualbrowse.sprite;

/**
 * A relationship type seen from one asset: {@link #OUTGOING} when the asset has the relationship
 * to another asset, {@link #INCOMING} when another asset has it to this one. The same link read
 * from the asset at its other end has the opposite direction.
 */
public class InOutRelationType {

	public static final int OUTGOING = -1;
	public static final int INCOMING = 1;

	private final String relationship;

	private final String displayRelationName;

	private final int type;

	public InOutRelationType(String relationship, String displayRelationName, int type) {
		this.relationship = relationship;
		this.displayRelationName = displayRelationName;
		this.type = type;
	}

	public String getRelationship() {
		return relationship;
	}

	public String getDisplayRelationName() {
		return displayRelationName;
	}

	/**
	 * @return {@link #OUTGOING} or {@link #INCOMING}
	 */
	public int getType() {
		return type;
	}

	/**
	 * @return the same relationship seen from the asset at the other end
	 */
	public InOutRelationType flip() {
		return new InOutRelationType(relationship, displayRelationName, -type);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof InOutRelationType)) {
			return false;
		}
		InOutRelationType other = (InOutRelationType) obj;
		return type == other.type && (relationship == null ? other.relationship == null : relationship.equals(other.relationship));
	}

	@Override
	public int hashCode() {
		return (relationship == null ? 0 : relationship.hashCode()) * 31 + type;
	}

	@Override
	public String toString() {
		return (type == OUTGOING ? "\u2192 " : "\u2190 ") + displayRelationName; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
