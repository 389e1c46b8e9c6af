/*
 * A user search result holding uid, name, name translate and email, which fetches the full user
 * information by uid only when it was not supplied at construction.
 */
package com.ibm.ram.repository.security;

import com.ibm.ram.internal.common.bundles.AbstractMessages;

public class UserResultEntry extends SearchUserResultEntry {

	private String uid;
	private String userName;
	private AbstractMessages.Translate userNameTranslate;
	private String email;

	/**
	 * Marked transient, so it is left out of any serialized form and is looked up again by uid on
	 * demand.
	 */
	private transient IUserInformation userInformation;

	UserResultEntry(String uid, String userName, AbstractMessages.Translate userNameTranslate, String email) {
		this.uid = uid;
		this.userName = userName;
		this.email = email;
		this.userNameTranslate = userNameTranslate;
	}

	UserResultEntry(IUserInformation userInformation) {
		this(userInformation.getUid(), userInformation.getDefinedName(), userInformation.getNameTranslate(), userInformation.getEmail());
		this.userInformation = userInformation;
	}

	public IUserInformation getUserInformation() {
		if (userInformation == null)
			userInformation = SecurityManager.getManager().getUserInfo(getUid());
		return userInformation;
	}

	@Override
	public String getName() {
		return getUserName();
	}

	public String getUserName() {
		return userNameTranslate == null ? userName : userNameTranslate.getString();
	}

	@Override
	public String getDescription() {
		// Returns an empty string rather than null when no email is set.
		return getEmail() != null ? getEmail() : ""; //$NON-NLS-1$
	}

	public String getEmail() {
		return email;
	}

	public String getUid() {
		return uid;
	}

	@Override
	public boolean isUser() {
		return true;
	}

	@Override
	public boolean isUserGroup() {
		return false;
	}

}
