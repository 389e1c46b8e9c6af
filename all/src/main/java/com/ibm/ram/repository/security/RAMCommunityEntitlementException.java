package com.ibm.ram.repository.security;

import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.ResourceGroup;

/**
 * Thrown when a user may not see the home page of a community.
 */
public class RAMCommunityEntitlementException extends RAMEntitlementException {
	private static final long serialVersionUID = 1L;

	private final transient ResourceGroup community;

	/**
	 * @param user the user
	 * @param communityPage the home page asset of the community
	 */
	public RAMCommunityEntitlementException(IUser user, IAsset communityPage) {
		super(user, communityPage.getGroup(), Entitlement.SEARCH_ASSET_LITERAL);
		this.community = communityPage.getGroup();
	}

	/**
	 * @return the community whose home page may not be seen
	 */
	public ResourceGroup getCommunity() {
		return community;
	}
}
