/*
 * Wraps a UserGroup data object as a user-group view that never reports itself as a user, passing
 * most getters straight through to the wrapped object. Display names go through a Translate looked
 * up once when the object is built; when there is none, the group's stored name is returned as is.
 */
package com.ibm.ram.repository.security;

import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.repository.sdo.BindingType;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.sdo.util.SDOUtility;

import java.util.Locale;

public class UserGroupInformation implements IUserGroupInformation, IInternalUserGroupInformation {

	private final UserGroup usergroup;

	private AbstractMessages.Translate nameTranslate;

	UserGroupInformation(UserGroup usergroup) {
		this.usergroup = usergroup;
		// The translate is looked up only here, so every later getName call reuses this same
		// object.
		this.nameTranslate = SDOUtility.getTranslateForUserGroupName(usergroup);
	}

	@Override
	public boolean isUser() {
		return false;
	}

	@Override
	public boolean isUserGroup() {
		return true;
	}

	@Override
	public String getDescription() {
		return usergroup.getDescription();
	}

	@Override
	public BindingType getBindingType() {
		return usergroup.getBindingType();
	}

	@Override
	public int getCommunityId() {
		return usergroup.getResourceGroupId();
	}

	@Override
	public String getCommunityStr() {
		return usergroup.getResourceGroup().getName();
	}

	@Override
	public String getDefinedName() {
		return usergroup.getName();
	}
	
	@Override
	public String getName() {
		return getName(null);
	}

	@Override
	public String getName(Locale locale) {
		// Falls back to the defined, untranslated name only when no Translate was found at
		// construction.
		return nameTranslate == null ? getDefinedName() : nameTranslate.getString(locale);
	}

	@Override
	public AbstractMessages.Translate getNameTranslate() {
		return nameTranslate;
	}

	@Override
	public UserGroup getDBUserGroup() {
		return usergroup;
	}

	@Override
	public int getUserGroupId() {
		return usergroup.getId();
	}

}
