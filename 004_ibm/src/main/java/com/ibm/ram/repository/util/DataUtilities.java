package com.ibm.ram.repository.util;

import com.ibm.fsearch.search.FacetSelection;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.internal.common.data.FacetSelectionSO;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUserInformation;

/**
 * Copies the server's objects (data objects of the database, users, search selections) into the
 * plain data objects given to clients and to the common code, and back. A <code>null</code> object
 * or array is copied to <code>null</code>.
 */
public class DataUtilities {

	private DataUtilities() {
	}

	/**
	 * @return the community with the id, name and description of the resource group
	 */
	public static CommunityInformation copy(ResourceGroup group) {
		if (group == null) {
			return null;
		}
		CommunityInformation community = new CommunityInformation(group.getId());
		community.setName(group.getName());
		community.setDescription(group.getDescription());
		return community;
	}

	public static CommunityInformation[] copy(ResourceGroup[] groups) {
		if (groups == null) {
			return null;
		}
		CommunityInformation[] communities = new CommunityInformation[groups.length];
		for (int i = 0; i < groups.length; i++) {
			communities[i] = copy(groups[i]);
		}
		return communities;
	}

	/**
	 * @return the user id, name, mail address, phone and kind of the user
	 */
	public static UserInformation copy(IUserInformation user) {
		if (user == null) {
			return null;
		}
		UserInformation info = new UserInformation();
		info.setUid(user.getUid());
		info.setName(user.getName());
		info.setEmail(user.getEmail());
		info.setPhone(user.getPhone());
		info.setRegistered(user.isRegistered());
		info.setAnonymous(user.isAnonymous());
		info.setRepositoryUser(user.isRepositoryUser());
		return info;
	}

	public static UserInformation[] copy(IUserInformation[] users) {
		if (users == null) {
			return null;
		}
		UserInformation[] infos = new UserInformation[users.length];
		for (int i = 0; i < users.length; i++) {
			infos[i] = copy(users[i]);
		}
		return infos;
	}

	/**
	 * @return the users of the repository with the user ids of the given users; a user the
	 *         repository does not know is <code>null</code>
	 */
	public static IUserInformation[] copy(UserInformation[] users) {
		if (users == null) {
			return null;
		}
		com.ibm.ram.repository.security.SecurityManager manager = com.ibm.ram.repository.security.SecurityManager.getManager();
		IUserInformation[] infos = new IUserInformation[users.length];
		for (int i = 0; i < users.length; i++) {
			infos[i] = users[i] != null ? manager.getUserInfo(users[i].getUid()) : null;
		}
		return infos;
	}

	public static FacetSelectionSO copy(FacetSelection selection) {
		if (selection == null) {
			return null;
		}
		return new FacetSelectionSO(selection.getFacetName(), selection.getItem());
	}

	/**
	 * @return the selections of the search index for the selections of a client
	 */
	public static FacetSelection[] copy(FacetSelectionSO[] selections) {
		if (selections == null) {
			return null;
		}
		FacetSelection[] copies = new FacetSelection[selections.length];
		for (int i = 0; i < selections.length; i++) {
			copies[i] = selections[i] != null ? new FacetSelection(selections[i].getFacetName(), selections[i].getItem()) : null;
		}
		return copies;
	}

	/**
	 * @return the text of a rich text (HTML) value without its markup
	 */
	public static String removeRichText(String richText) {
		return Utilities.stripHTML(richText);
	}
}
