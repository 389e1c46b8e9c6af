/*
 * Binds one vote to XML: a link to the voter, an optional link to a user group, the choice, a link
 * to a comment, the vote time and a withdrawn flag. The withdrawn flag is a nullable Boolean, so
 * its helpers tell an absent flag from one set to false.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "vote")
public class Vote {

	@XmlElement
	protected Link<User> user;

	@XmlElement
	protected Link<UserGroup> userGroup;

	@XmlElement
	protected VoteChoice choice;

	@XmlElement
	protected Link<Comment> comment;

	@XmlElement
	protected XMLGregorianCalendar voteDate;

	/**
	 * Null when the element is absent; isWithdrawn treats that as false, and isSetWithdrawn
	 * reports it.
	 */
	@XmlElement
	protected Boolean withdrawn;

	public Link<User> getUser() {
		return user;
	}

	public void setUser(Link<User> value) {
		this.user = value;
	}

	public Link<UserGroup> getUserGroup() {
		return userGroup;
	}

	public void setUserGroup(Link<UserGroup> value) {
		this.userGroup = value;
	}

	public VoteChoice getChoice() {
		return choice;
	}

	public void setChoice(VoteChoice value) {
		this.choice = value;
	}

	public Link<Comment> getComment() {
		return comment;
	}

	public void setComment(Link<Comment> value) {
		this.comment = value;
	}

	public XMLGregorianCalendar getVoteDate() {
		return voteDate;
	}

	public void setVoteDate(XMLGregorianCalendar value) {
		this.voteDate = value;
	}

	public Boolean getWithdrawn() {
		return withdrawn;
	}

	public void setWithdrawn(Boolean value) {
		this.withdrawn = value;
	}

	/**
	 * Example: null gives false, Boolean.FALSE gives false, Boolean.TRUE gives true.
	 */
	public boolean isWithdrawn() {
		return withdrawn != null && withdrawn.booleanValue();
	}

	public boolean isSetWithdrawn() {
		return withdrawn != null;
	}

	public boolean isSetUserGroup() {
		return userGroup != null;
	}
}
