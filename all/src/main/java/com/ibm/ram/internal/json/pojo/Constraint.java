package com.ibm.ram.internal.json.pojo;

import java.util.ArrayList;
import java.util.List;

import com.ibm.ram.common.emf.ConstraintMatch;
import com.ibm.ram.common.emf.RelationshipConstraint;

/**
 * A constraint of an asset type on a relationship: how many assets (of a type, or of any type
 * when the asset type is empty) the relationship must have. Constraints on assets of a type may
 * be nested in a constraint on assets of any type. A constraint made without an asset type
 * constraint holds the related assets no constraint applies to.
 */
public class Constraint {

	/** The start of the URI of an asset type. */
	static final String TYPES_PREFIX = "internal/types/"; //$NON-NLS-1$

	private String name;
	private String assetTypeUri;
	private int minCount;
	private int maxCount = Integer.MAX_VALUE;
	private boolean constraint;
	private List<Constraint> constraints = new ArrayList<Constraint>();
	private List<RelationshipEntry> relatedAssets = new ArrayList<RelationshipEntry>();

	/**
	 * The related assets no constraint applies to.
	 */
	public Constraint() {
	}

	/**
	 * @param assetTypeName
	 *            the name of the required asset type, empty for any type
	 */
	public Constraint(RelationshipConstraint relationshipConstraint, String assetTypeName) {
		this.constraint = true;
		this.name = assetTypeName;
		String type = relationshipConstraint.getRequiredAssetType();
		this.assetTypeUri = type == null || type.length() == 0 ? "" : TYPES_PREFIX + type; //$NON-NLS-1$
		int count = relationshipConstraint.getCount();
		ConstraintMatch match = relationshipConstraint.getCountType();
		if (match == ConstraintMatch.EXACTLY_LITERAL) {
			minCount = count;
			maxCount = count;
		} else if (match == ConstraintMatch.SAME_OR_MORE_LITERAL) {
			minCount = count;
		} else {
			maxCount = count;
		}
	}

	/**
	 * @return the name of the required asset type
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the URI of the required asset type, empty for any type
	 */
	public String getAssetTypeUri() {
		return assetTypeUri;
	}

	public int getMinCount() {
		return minCount;
	}

	public void setMinCount(int minCount) {
		this.minCount = minCount;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	/**
	 * @return whether this is a constraint of the asset type (not the related assets no
	 *         constraint applies to)
	 */
	public boolean isConstraint() {
		return constraint;
	}

	/**
	 * @return the constraints on assets of a type nested in this one
	 */
	public List<Constraint> getConstraints() {
		return constraints;
	}

	public void addConstraint(Constraint nested) {
		constraints.add(nested);
	}

	public List<RelationshipEntry> getRelatedAssets() {
		return relatedAssets;
	}

	public void addRelationshipEntry(RelationshipEntry entry) {
		relatedAssets.add(entry);
	}
}
