package com.ibm.ram.common.data;

import java.io.Serializable;

/**
 * What the repository knows of one relationship of an asset: the id of the relationship and of its
 * state, the asset it goes to, the version range it covers, whether the asset is the source of the
 * relationship and whether it is the reverse end of a range relationship.
 */
public class RelationshipInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int id;
	private final int stateId;
	private final int toAssetId;
	private final RelationshipRange range;
	private final boolean source;
	private final boolean reverseRange;

	public RelationshipInfo(int id, int stateId, int toAssetId, RelationshipRange range, boolean source, boolean reverseRange) {
		this.id = id;
		this.stateId = stateId;
		this.toAssetId = toAssetId;
		this.range = range;
		this.source = source;
		this.reverseRange = reverseRange;
	}

	/**
	 * The information of a relationship the repository does not hold yet: no relationship and
	 * state ids.
	 */
	public RelationshipInfo(int toAssetId, RelationshipRange range, boolean source, boolean reverseRange) {
		this(0, 0, toAssetId, range, source, reverseRange);
	}

	/**
	 * @return a copy of the given information without the relationship and state ids, as for a
	 *         relationship the repository does not hold yet
	 */
	public static RelationshipInfo getInfoWithoutId(RelationshipInfo info) {
		return new RelationshipInfo(info.toAssetId, info.range, info.source, info.reverseRange);
	}

	public int getId() {
		return id;
	}

	public int getStateId() {
		return stateId;
	}

	public int getToAssetId() {
		return toAssetId;
	}

	public RelationshipRange getRange() {
		return range;
	}

	public boolean isSource() {
		return source;
	}

	public boolean isReverseRange() {
		return reverseRange;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof RelationshipInfo))
			return false;
		RelationshipInfo other = (RelationshipInfo) obj;
		return id == other.id && stateId == other.stateId && toAssetId == other.toAssetId && source == other.source
				&& reverseRange == other.reverseRange && (range == null ? other.range == null : range.equals(other.range));
	}

	@Override
	public int hashCode() {
		int hash = id;
		hash = 31 * hash + stateId;
		hash = 31 * hash + toAssetId;
		hash = 31 * hash + (range == null ? 0 : range.hashCode());
		hash = 31 * hash + (source ? 1 : 0);
		return 31 * hash + (reverseRange ? 1 : 0);
	}
}
