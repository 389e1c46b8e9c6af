package com.ibm.ram.common.data;

import com.ibm.ram.internal.common.util.RelationshipRangeUtility;

import java.io.Serializable;

/**
 * A relationship to a range of versions of an asset instead of to one version. The relationship
 * goes either to the highest version within the range or to all versions within it.
 */
public class RelationshipRange implements Serializable {

	private static final long serialVersionUID = 1L;

	private final RelationshipRangeUtility.RangeInfo rangeInfo;
	private final boolean highestVersion;

	/**
	 * @param rangeInfo the range of versions
	 * @param highestVersion true to relate to the highest version in the range, false for all of them
	 */
	public RelationshipRange(RelationshipRangeUtility.RangeInfo rangeInfo, boolean highestVersion) {
		this.rangeInfo = rangeInfo;
		this.highestVersion = highestVersion;
	}

	public RelationshipRangeUtility.RangeInfo getRangeInfo() {
		return rangeInfo;
	}

	public boolean isHighestVersionRangeRelationship() {
		return highestVersion;
	}

	public boolean isAllVersionsRangeRelationship() {
		return !highestVersion;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof RelationshipRange))
			return false;
		RelationshipRange other = (RelationshipRange) obj;
		return highestVersion == other.highestVersion
				&& (rangeInfo == null ? other.rangeInfo == null : rangeInfo.equals(other.rangeInfo));
	}

	@Override
	public int hashCode() {
		int hash = rangeInfo == null ? 0 : rangeInfo.hashCode();
		return highestVersion ? hash + 1 : hash;
	}

	@Override
	public String toString() {
		return String.valueOf(rangeInfo) + (highestVersion ? " highest" : " all"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
