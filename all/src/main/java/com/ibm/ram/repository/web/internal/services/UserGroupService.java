/*
 * Returns user groups as UserGroupInformation arrays for internal web requests. A non-empty
 * "groupId" parameter takes precedence and yields at most that one group. Otherwise "communityId"
 * selects a community, and "q" either searches its groups or, when empty, lists all of them with
 * locale-translated names sorted by a locale Collator. The private copy overloads turn search
 * entries, repository UserGroup objects and security UserGroupInstance objects into
 * UserGroupInformation, passing null input through as null. Bad ids and missing groups or
 * communities are logged at info level and give an empty array rather than an error.
 */
package com.ibm.ram.repository.web.internal.services;

import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.data.UserGroupInformation;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.sdo.util.SDOUtility;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.UserGroupInstance;
import com.ibm.ram.repository.security.UserGroupResultEntry;
import com.ibm.ram.repository.security.UserSearchUtilities;
import com.ibm.ram.repository.util.DataUtilities;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

@InternalService
public class UserGroupService {

	private static Logger logger = Logger.getLogger(UserGroupService.class);
	
	@InternalServiceGet
	public UserGroupInformation[] getUserGroups(IUser user, Map parameters) {
		String groupId = (String)parameters.get("groupId");
		if (!UtilitiesCommon.isEmptyString(groupId)) {
			try {
				// The group is looked up by numeric id and wrapped in a one-element array; a
				// non-numeric id or unknown group falls through to the empty array below.
				return new UserGroupInformation[] { copy(com.ibm.ram.repository.security.SecurityManager.getManager().getUserGroup(Integer.parseInt(groupId))) };
			} catch (NumberFormatException e) {
				logger.info(groupId+" is not a valid user group ID");
			} catch (IRepositoryAccess.UserGroupNotFoundException e) {
				logger.info("User group "+groupId+" was not found");
			}
			
			//return an empty array if the specified group ID is invalid
			return new UserGroupInformation[0];
		}
		
		String communityId = (String)parameters.get("communityId");
		
		String q = (String)parameters.get("q");
		
		try {
			// A missing communityId reaches parseInt as null, which throws NumberFormatException
			// and is handled like any non-numeric id, giving an empty array.
			int id = Integer.parseInt(communityId);

			// -1 parses as a valid int, so it is rejected explicitly before any repository lookup.
			if (id == -1) {
				logger.info("-1 is not a valid community ID");
				return new UserGroupInformation[0];
			}
			
			// The community used for listing and searching is the first resource group returned
			// for that id.
			ResourceGroup community = IRepositoryAccess.FACTORY.getInstance().getResourceGroup(id).getResourceGroups().get(0);
			
			UserGroupInformation[] userGroups;
			if (!UtilitiesCommon.isEmptyString(q)) {
				// Search results keep the order returned by searchUserGroups and are not
				// re-sorted; their names come from the search entries, not from translation.
				userGroups = copy(UserSearchUtilities.searchUserGroups(q, community, RepositorySessionHandler.getSessionHandler().getLocale()),DataUtilities.copy(community));
			} else {
				userGroups = copy(
						IRepositoryAccess.FACTORY.getInstance().getUserGroups(community).getUsergroups(),
						DataUtilities.copy(community),
						RepositorySessionHandler.getSessionHandler().getLocale());
				
				// !!! We need to be careful here. The translated group name is translated when we build the copy.
				// So in order to sort here we must do so using a collator. 
				
				final Collator c = Collator.getInstance(RepositorySessionHandler.getSessionHandler().getLocale());
				// Sorting must come after the copy because the translated names only exist on the
				// copies, and a Collator gives locale-aware ordering that plain String.compareTo
				// would not.
				Arrays.sort( userGroups, new Comparator<UserGroupInformation>() {
			            public int compare( final UserGroupInformation o1, final UserGroupInformation o2 ) {
			                return c.compare( o1.getName(), o2.getName() );
			            }
				   });
			} 

			return userGroups;
		} catch (NumberFormatException e) {
			logger.info(communityId+" is not a valid community ID");
		} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
			logger.info("Community "+communityId+" was not found");
		}
		
		//return an empty array if the specified community ID is invalid
		return new UserGroupInformation[0];
	}
	
	/**
	 * Returns null for a null input array; a null element yields a null slot, since the
	 * single-entry copy passes null through.
	 */
	private UserGroupInformation[] copy(UserGroupResultEntry[] searchUserGroups, CommunityInformation ci) {
		UserGroupInformation[] copy = null;
		if (searchUserGroups != null) {
			copy = new UserGroupInformation[searchUserGroups.length];
			for (int i = 0; i<searchUserGroups.length;i++) {
				copy[i] = copy(searchUserGroups[i], ci);
			}
		}
		return copy;
	}

	/**
	 * Each copy gets the shared CommunityInformation, so all results of one call reference the
	 * same community object.
	 */
	private UserGroupInformation copy(UserGroupResultEntry userGroup, CommunityInformation ci) {
		UserGroupInformation copy = null;
		if (userGroup != null) {
			copy = new UserGroupInformation();
			copy.setId(userGroup.getUserGroupId());
			copy.setDescription(userGroup.getDescription());
			copy.setName(userGroup.getName());
			copy.setCommunity(ci);
		}
		return copy;
	}

	/**
	 * Sizes the array from the list, keeping list order, and returns null when the list is null.
	 */
	private static UserGroupInformation[] copy(List<UserGroup> groups, CommunityInformation ci, Locale locale) {
		UserGroupInformation[] copy = null;
		if (groups != null) {
			copy = new UserGroupInformation[groups.size()];
			for (int i = 0; i<groups.size();i++) {
				copy[i] = copy(groups.get(i), ci,locale);
			}
		}
		return copy;
	}

	/**
	 * Unlike the search-entry copy, the name here is translated for the given locale, which is why
	 * the caller sorts afterwards.
	 */
	private static UserGroupInformation copy(UserGroup userGroup, CommunityInformation ci, Locale locale) {
		UserGroupInformation copy = null;
		if (userGroup != null) {
			copy = new UserGroupInformation();
			copy.setId(userGroup.getId());
			copy.setDescription(userGroup.getDescription());
			// cannot use the regular userGroup.getName because we need the translated name
			copy.setName(SDOUtility.getTranslatedUserGroupName(userGroup,locale));
			copy.setCommunity(ci);
			List usersList = userGroup.getUsergroupUsers();
			if (usersList.isEmpty()){}
		}
		return copy;
	}

	/**
	 * Used only for the single-group lookup; no community is set on this copy.
	 */
	private static UserGroupInformation copy(UserGroupInstance userGroup) {
		UserGroupInformation copy = null;
		if (userGroup != null) {
			copy = new UserGroupInformation();
			copy.setId(userGroup.getId());
			copy.setDescription(userGroup.getDescription());
			copy.setName(userGroup.getName());
		}
		return copy;
	}
}
