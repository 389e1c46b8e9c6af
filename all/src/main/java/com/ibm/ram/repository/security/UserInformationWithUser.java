/*
 * Extends UserInformation with the User data object it was built from, exposing that object and
 * its database id.
 */
package com.ibm.ram.repository.security;

import com.ibm.ram.repository.sdo.User;

public class UserInformationWithUser extends UserInformation implements IInternalUserInformation {

	private User user;

	public UserInformationWithUser(User userSDO) {
		super(userSDO);
		user = userSDO;
	}
	
	@Override
	public User getDBUser() {
		return user;
	}

	@Override
	public int getDBUserId() {
		return user.getId();
	}

}
