/*
 * Holds one user group found by a search and supplies its display name, description and community
 * name. The community name is looked up only when first asked for and stored in the map passed to
 * the constructor, so entries built with the same map reuse each other's lookups.
 */
package com.ibm.ram.repository.security;

import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.ResourceGroup;

import java.util.Map;

/**
 * A user group found by a search.
 */
public class UserGroupResultEntry extends SearchUserResultEntry {

	private static final long serialVersionUID = 1L;

	private String name;
	private AbstractMessages.Translate nameTranslate;
	private String description;
	private int userGroupId;
	private int communityId;
	/**
	 * Shared by the entries of one search, so each community's name is looked up once.
	 */
	private Map<Integer, String> commIdToCommMap;

	UserGroupResultEntry(String name, AbstractMessages.Translate nameTranslate, String description, int userGroupId,
			int communityId, Map<Integer, String> commIdToCommMap) {
		this.name = name;
		this.nameTranslate = nameTranslate;
		this.description = description;
		this.userGroupId = userGroupId;
		this.communityId = communityId;
		this.commIdToCommMap = commIdToCommMap;
	}

	@Override
	public String getName() {
		// A translate, when present, takes precedence over the stored raw name.
		return nameTranslate == null ? name : nameTranslate.getString();
	}

	@Override
	public String getDescription() {
		// A missing description is shown as an empty string, so pages need no null check.
		return description != null ? description : ""; //$NON-NLS-1$
	}

	public int getUserGroupId() {
		return userGroupId;
	}

	public int getCommunityId() {
		return communityId;
	}

	/**
	 * @return the name of the community of the user group
	 */
	public String getCommunityName() {
		String communityName = commIdToCommMap.get(communityId);
		// A stored empty string is not null, so a community that could not be found is not looked
		// up again.
		if (communityName == null) {
			try {
				// The name is taken from the first resource group of the looked-up object.
				communityName = IRepositoryAccess.FACTORY.getInstance().getResourceGroup(communityId)
						.getResourceGroups().get(0).getName();
			} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
				communityName = ""; //$NON-NLS-1$
			}
			commIdToCommMap.put(communityId, communityName);
		}
		return communityName;
	}

	@Override
	public boolean isUser() {
		return false;
	}

	@Override
	public boolean isUserGroup() {
		return true;
	}
}
