package com.ibm.ram.syncrhonizer;

/**
 * A relationship of a remote object: its type and reverse type, and the related object by its id
 * on the other server, or by the id and version of an asset that already stands for it.
 */
public class RemoteRelationship {

	private String relationshipTypeName;
	private String reverseRelationshipTypeName;
	private String remoteId;
	private String ramGuid;
	private String ramVersion;

	public String getRelationshipTypeName() {
		return relationshipTypeName;
	}

	public void setRelationshipTypeName(String relationshipTypeName) {
		this.relationshipTypeName = relationshipTypeName;
	}

	public String getReverseRelationshipTypeName() {
		return reverseRelationshipTypeName;
	}

	public void setReverseRelationshipTypeName(String reverseRelationshipTypeName) {
		this.reverseRelationshipTypeName = reverseRelationshipTypeName;
	}

	public String getRemoteId() {
		return remoteId;
	}

	public void setRemoteId(String remoteId) {
		this.remoteId = remoteId;
	}

	public String getRamGuid() {
		return ramGuid;
	}

	public void setRamGuid(String ramGuid) {
		this.ramGuid = ramGuid;
	}

	public String getRamVersion() {
		return ramVersion;
	}

	public void setRamVersion(String ramVersion) {
		this.ramVersion = ramVersion;
	}
}
