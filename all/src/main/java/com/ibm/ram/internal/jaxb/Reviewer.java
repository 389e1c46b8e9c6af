/*
 * Extends an authorization with four flags: whether updating is allowed, whether voting is
 * allowed, and whether each of those two was inherited. It can also tell whether two reviewers
 * name the same user or the same group.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A user or user group taking part in a review, with what it may do.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "reviewer")
public class Reviewer extends Authorization {

	@XmlAttribute
	protected boolean updateAllowed;

	@XmlAttribute
	protected boolean updateAllowedInherited;

	@XmlAttribute
	protected boolean voteAllowed;

	@XmlAttribute
	protected boolean voteAllowedInherited;

	public boolean isUpdateAllowed() {
		return updateAllowed;
	}

	public void setUpdateAllowed(boolean value) {
		this.updateAllowed = value;
	}

	public boolean isUpdateAllowedInherited() {
		return updateAllowedInherited;
	}

	public void setUpdateAllowedInherited(boolean value) {
		this.updateAllowedInherited = value;
	}

	public boolean isVoteAllowed() {
		return voteAllowed;
	}

	public void setVoteAllowed(boolean value) {
		this.voteAllowed = value;
	}

	public boolean isVoteAllowedInherited() {
		return voteAllowedInherited;
	}

	public void setVoteAllowedInherited(boolean value) {
		this.voteAllowedInherited = value;
	}

	/**
	 * @return true if both reviewers name the same user, or the same user group
	 */
	public boolean sameUserOrGroup(Reviewer other) {
		if (other == null) {
			return false;
		}
		// Users are compared first: when both sides have a user, the result rests only on their
		// hrefs, and a null href on this side gives false even if the other href is null too.
		if (isSetUser() && other.isSetUser()) {
			return user.getHref() != null && user.getHref().equals(other.user.getHref());
		}
		// Reached only when the two do not both have a user, so a reviewer with a user and a group
		// matches one with only the same group, while a user compared against a group gives false.
		if (isSetUserGroup() && other.isSetUserGroup()) {
			return userGroup.getHref() != null && userGroup.getHref().equals(other.userGroup.getHref());
		}
		return false;
	}
}
