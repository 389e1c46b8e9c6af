package com.ibm.ram.internal.json.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The relationships of an asset being submitted, as the submit page sends them (JSON).
 */
public class RelationshipList {

	private List<Relationship> relationships = new ArrayList<Relationship>();

	public List<Relationship> getRelationships() {
		return relationships;
	}
}
