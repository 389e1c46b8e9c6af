package com.ibm.ram.common.util;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * A relation as the repository stores it, seen from its source asset: the related asset is named
 * by its relationship type, external id and version (or version range), and the relation has the
 * target entries of the asset versions it currently reaches. The public source fields are filled
 * when the relation is read together with its source asset.
 */
public class RelationSource {

	private int dbid;
	private int sourceAssetDbid;
	private String targetTypeId;
	private String targetExternalId;
	private String targetVersion;
	private Boolean rangeHighest;
	private int createdByDbid;
	private Timestamp created;
	private Timestamp modified;
	private int stateDbid;
	private int cc;
	private final List<RelationTarget> relationsTargets = new ArrayList<RelationTarget>();

	public String sourceVersion;
	public String sourceName;
	public String sourceExternalId;
	public int sourceStateId;
	public int sourceCommunityId;

	public int getDbid() {
		return dbid;
	}

	public void setDbid(int dbid) {
		this.dbid = dbid;
	}

	public int getSourceAssetDbid() {
		return sourceAssetDbid;
	}

	public void setSourceAssetDbid(int sourceAssetDbid) {
		this.sourceAssetDbid = sourceAssetDbid;
	}

	public String getTargetTypeId() {
		return targetTypeId;
	}

	public void setTargetTypeId(String targetTypeId) {
		this.targetTypeId = targetTypeId;
	}

	public String getTargetExternalId() {
		return targetExternalId;
	}

	public void setTargetExternalId(String targetExternalId) {
		this.targetExternalId = targetExternalId;
	}

	/**
	 * @return the version of the related asset, or the version range of a range relation
	 */
	public String getTargetVersion() {
		return targetVersion;
	}

	public void setTargetVersion(String targetVersion) {
		this.targetVersion = targetVersion;
	}

	/**
	 * @return null if the relation is to one version; for a relation to a version range, true if
	 *         it reaches the highest version within the range, false if it reaches all of them
	 */
	public Boolean getRangeHighest() {
		return rangeHighest;
	}

	public void setRangeHighest(Boolean rangeHighest) {
		this.rangeHighest = rangeHighest;
	}

	public int getCreatedByDbid() {
		return createdByDbid;
	}

	public void setCreatedByDbid(int createdByDbid) {
		this.createdByDbid = createdByDbid;
	}

	public Timestamp getCreated() {
		return created;
	}

	public void setCreated(Timestamp created) {
		this.created = created;
	}

	public Timestamp getModified() {
		return modified;
	}

	public void setModified(Timestamp modified) {
		this.modified = modified;
	}

	public int getStateDbid() {
		return stateDbid;
	}

	public void setStateDbid(int stateDbid) {
		this.stateDbid = stateDbid;
	}

	/**
	 * @return the change count of the relation's row
	 */
	public int getCc() {
		return cc;
	}

	public void setCc(int cc) {
		this.cc = cc;
	}

	/**
	 * @return the target entries of the relation; add to it to add one
	 */
	public List<RelationTarget> getRelationsTargets() {
		return relationsTargets;
	}
}
