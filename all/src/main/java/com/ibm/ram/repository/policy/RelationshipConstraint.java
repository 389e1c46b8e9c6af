package com.ibm.ram.repository.policy;

/**
 * A cardinality rule on the related assets of an asset, checked by
 * {@link ValidationUtil#validateRelationship(java.util.List)}. The relationship name
 * "ANY_REL_TYPE" matches every relationship and the asset type URI "ANY_URI" every asset type;
 * when states are given only related assets in one of those states count.
 */
public class RelationshipConstraint {

	private int count;
	private String countType;
	private String relationship;
	private String requiredAssetType;
	private String[] states;

	/** Related assets that matched the relationship, asset type and states. */
	int totalCount = 0;

	/** Related assets that matched the relationship and asset type, whatever their state. */
	int totalRelatedAssetCount = 0;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * @return one of ValidationUtil.EXACTLY, ATLEAST or ATMOST
	 */
	public String getCountType() {
		return countType;
	}

	public void setCountType(String countType) {
		this.countType = countType;
	}

	public String getRelationship() {
		return relationship;
	}

	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	/**
	 * @return the URI of the asset type the related assets must have
	 */
	public String getRequiredAssetType() {
		return requiredAssetType;
	}

	public void setRequiredAssetType(String requiredAssetType) {
		this.requiredAssetType = requiredAssetType;
	}

	public String[] getStates() {
		return states;
	}

	public void setStates(String[] states) {
		this.states = states;
	}
}
