/*
 * Names a repository community by its element text and resolves it through the session, caching a
 * found community. A reference to another community element hands both the name and the lookup to
 * that element. The name and description children hold the values for a community to create.
 */
package com.ibm.ram.internal.client.ant.types;

import com.ibm.ram.client.RAMCommunity;
import com.ibm.ram.internal.client.ant.LoggingUtil;

import java.util.List;

/**
 * A community, named by the element text. The name and description children give the values of a
 * community to create.
 */
public class Community extends RAMDataType {

	private String name;
	private Name newName;
	private Description newDescription;
	private RAMCommunity community;

	public void addText(String text) {
		// Trimmed, so whitespace around the element text never reaches the name used for the
		// lookup.
		name = getProject().replaceProperties(text).trim();
	}

	public void add(Name name) {
		if (newName != null)
			LoggingUtil.warnOnlyOneChildAllowed(this, name);
		else
			newName = name;
	}

	public void add(Description description) {
		if (newDescription != null)
			LoggingUtil.warnOnlyOneChildAllowed(this, description);
		else
			newDescription = description;
	}

	public String getName() {
		return isReference() ? getRef().getName() : name;
	}

	/**
	 * @return the name child, else the element text
	 */
	public String getNewName() {
		// With no name child, the community to create keeps the text name, or the referenced
		// element's name.
		return newName != null ? newName.getValue() : getName();
	}

	public String getNewDescription() {
		return newDescription != null ? newDescription.getValue() : null;
	}

	public RAMCommunity getCommunity() {
		if (isReference()) {
			return getRef().getCommunity();
		}
		// Without a name, no lookup happens; a null result leaves the cache empty, so the next
		// call asks the session again.
		if (community == null && name != null) {
			community = getSession().getCommunity(name);
		}
		return community;
	}

	public void setCommunity(RAMCommunity community) {
		this.community = community;
	}

	protected Community getRef() {
		return (Community) getCheckedRef(Community.class, Community.class.getName());
	}

	public Object getModel() {
		return getCommunity();
	}

	public List getChildren() {
		return null;
	}
}
