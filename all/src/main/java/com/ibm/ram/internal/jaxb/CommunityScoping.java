/*
 * Binds a restriction setting together with a list of community references as a nested
 * communityScoping type.
 */
package com.ibm.ram.internal.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.melmezo.asset.internal.ResourceRef;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "communityScoping")
public class CommunityScoping {

	/**
	 * Null leaves the restricted element out.
	 */
	@XmlElement
	protected RestrictionType restricted;

	@XmlElement
	protected List<ResourceRef> communities;

	public RestrictionType getRestricted() {
		return restricted;
	}

	public void setRestricted(RestrictionType value) {
		this.restricted = value;
	}

	/**
	 * Creates the list lazily and returns it live, so callers add ResourceRef entries directly. An
	 * empty list writes no communities elements.
	 */
	public List<ResourceRef> getCommunities() {
		if (communities == null) {
			communities = new ArrayList<ResourceRef>();
		}
		return this.communities;
	}
}
