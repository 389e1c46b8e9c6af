package com.ibm.ram.internal.client.util;

import com.ibm.ram.client.RAMSession;
import com.ibm.ram.common.data.AssetAttribute;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.data.RelationshipType;
import com.ibm.ram.common.data.RepositoryIdentification;
import com.ibm.ram.internal.client.RAMMappings;
import com.ibm.ram.internal.common.data.AssetTypeSO;

import java.util.HashSet;
import java.util.Set;

/**
 * What the session manager keeps for the sessions of one repository and user: the data read from
 * the server once for all of them, and the mappings used to copy assets into the repository.
 */
public class SessionStore {

	final Set<RAMSession> sessions = new HashSet<RAMSession>();
	AssetTypeSO[] assetTypes;
	CommunityInformation[] communities;
	RelationshipType[] relationshipTypes;
	AssetAttribute[] attributes;
	String[] categorySchemaURIs;
	RepositoryIdentification identification;
	private final RAMMappings mappings = new RAMMappings();

	public RAMMappings getMappings() {
		return mappings;
	}
}
