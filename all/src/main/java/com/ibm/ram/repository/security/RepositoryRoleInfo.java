/*
 * Immutable value describing a repository role: its id, whether it is enabled, and three flags for
 * entitlement, asset and asset-relationship tests. Equality and hashing use all five fields, so
 * two instances match only when the id and every flag agree, which lets it serve as a map key or
 * set member.
 */
package com.ibm.ram.repository.security;

public class RepositoryRoleInfo {
	private final int id;
	private final boolean entitlementTest;
	private final boolean assetTest;
	private final boolean assetRelationshipTest;
	private final boolean enabled;

	public RepositoryRoleInfo(int id, boolean entitlementTest, boolean assetTest, boolean assetRelationshipTest, boolean enabled) {
		super();
		this.id = id;
		this.entitlementTest = entitlementTest;
		this.assetTest = assetTest;
		this.assetRelationshipTest = assetRelationshipTest;
		this.enabled = enabled;
	}

	public boolean isAssetRelationshipTest() {
		return assetRelationshipTest;
	}

	public boolean isAssetTest() {
		return assetTest;
	}

	public boolean isEntitlementTest() {
		return entitlementTest;
	}

	public int getId() {
		return id;
	}

	@Override
	public int hashCode()
	{
		final int PRIME = 31;
		int result = 1;
		// Each field is folded in with multiplier 31, starting from 1; Boolean.hashCode gives 1231
		// for true and 1237 for false.
		result = PRIME * result + Boolean.valueOf(assetRelationshipTest).hashCode();
		result = PRIME * result + Boolean.valueOf(assetTest).hashCode();
		result = PRIME * result + Boolean.valueOf(entitlementTest).hashCode();
		result = PRIME * result + Boolean.valueOf(enabled).hashCode();
		result = PRIME * result + id;
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes means a subclass instance never equals a base-class instance.
		if (getClass() != obj.getClass())
			return false;
		final RepositoryRoleInfo other = (RepositoryRoleInfo) obj;
		if (enabled != other.enabled)
			return false;
		if (assetRelationshipTest != other.assetRelationshipTest)
			return false;
		if (assetTest != other.assetTest)
			return false;
		if (entitlementTest != other.entitlementTest)
			return false;
		if (id != other.id)
			return false;
		return true;
	}

	@Override
	public String toString()
	{
		return "ID="+id+" entitlementTest="+entitlementTest+" asssetTest="+
				assetTest+" relationshipTest="+assetRelationshipTest+" enabled="+enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

}
