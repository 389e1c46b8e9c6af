package com.ibm.ram.internal.common.data;

import com.ibm.ram.common.data.AssetInformation;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.data.UserInformation;

/**
 * A community as the web service returns it, with the asset that holds its home page and, when
 * asked for, its administrators, roles and user groups.
 */
public class CommunitySO extends CommunityInformation {

	private static final long serialVersionUID = 1L;

	/** The asset of the home page of the community, or null. */
	private AssetInformation homepageAsset;

	/** The administrators, or null when not asked for. */
	private UserInformation[] administrators;

	/** The roles, or null when not asked for. */
	private RoleSO[] roles;

	/** The user groups, or null when not asked for. */
	private UserGroupSO[] userGroups;

	public AssetInformation getHomepageAsset() {
		return homepageAsset;
	}

	public void setHomepageAsset(AssetInformation homepageAsset) {
		this.homepageAsset = homepageAsset;
	}

	public UserInformation[] getAdministrators() {
		return administrators;
	}

	public void setAdministrators(UserInformation[] administrators) {
		this.administrators = administrators;
	}

	public RoleSO[] getRoles() {
		return roles;
	}

	public void setRoles(RoleSO[] roles) {
		this.roles = roles;
	}

	public UserGroupSO[] getUserGroups() {
		return userGroups;
	}

	public void setUserGroups(UserGroupSO[] userGroups) {
		this.userGroups = userGroups;
	}
}
