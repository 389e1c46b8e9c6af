/*
 * Names a relationship type by its element text and resolves it through the session once, caching
 * a found type. A reference element hands both the name and the lookup to the referenced element.
 */
package com.ibm.ram.internal.client.ant.types;

import com.ibm.ram.client.RAMRelationshipType;
import com.ibm.ram.internal.client.ant.LoggingUtil;

import java.util.List;

/**
 * A relationship type, named by the element text. The name child and the reverseName attribute
 * give the names of a type to create.
 */
public class RelationshipType extends RAMDataType {

	private String name;
	private Name newName;
	private String reverseName;
	private RAMRelationshipType relationshipType;

	public void addText(String text) {
		name = getProject().replaceProperties(text).trim();
	}

	public void add(Name name) {
		if (newName != null)
			LoggingUtil.warnOnlyOneChildAllowed(this, name);
		else
			newName = name;
	}

	public void setReverseName(String reverseName) {
		this.reverseName = reverseName;
	}

	public String getName() {
		return isReference() ? getRef().getName() : name;
	}

	public String getNewName() {
		// With no name child, the type to create keeps the text name, or the referenced element's
		// name.
		return newName != null ? newName.getValue() : getName();
	}

	public String getNewReverseName() {
		// Only the attribute value: unlike the name, nothing falls back here, so null means no
		// reverse name was given.
		return reverseName;
	}

	public RAMRelationshipType getRelationshipType() {
		if (isReference()) {
			return getRef().getRelationshipType();
		}
		// Without a name, no lookup happens, and a null result is looked up again on the next
		// call.
		if (relationshipType == null && name != null) {
			relationshipType = getSession().getRelationshipType(name);
		}
		return relationshipType;
	}

	public void setRelationshipType(RAMRelationshipType relationshipType) {
		this.relationshipType = relationshipType;
	}

	protected RelationshipType getRef() {
		return (RelationshipType) getCheckedRef(RelationshipType.class, RelationshipType.class.getName());
	}

	public Object getModel() {
		return getRelationshipType();
	}

	public List getChildren() {
		return null;
	}
}
