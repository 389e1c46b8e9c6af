/*
 * Lists the members of the user groups that belong to the selected group, optionally filtered by a
 * search term, for display in a table. getGroupUsers builds this list once per bean from the
 * entries that getUserGroups gets from GroupsHelper. It walks each group's members, drops two
 * special uids, filters by a case-insensitive pattern on uid, name or email, removes duplicates by
 * uid, and stops at a shared cap. isMaxDisplayUsersExceeded relies on that build, so it triggers
 * it first if needed. doSearchUserGroups redirects with the term in the query string, and the
 * searchTerm field reads it back on the next request.
 */
package pagecode.admin.group;

import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.BindingType;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.security.UserGroupInstance;
import com.ibm.ram.repository.web.RAMImageRegistry;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.faces.application.FacesMessage;

public class UserGroupSearch extends AdminGroupBase 
{
	/**
	 * The cap is counted across all groups together, not per group, and only distinct users that
	 * pass the filter count toward it.
	 */
	public static final int MAX_GROUP_USERS_TO_DISPLAY = 200;
	private boolean maxDisplayUsersExceeded = false;
	
	/**
	 * A non-static inner class, because getGroups reads the outer bean's selected group.
	 */
	public class UserTableEntry
	{
		private IUserInformation info;
		private List<GroupTableEntry> userGroups;
		
		private UserTableEntry(IUserInformation info)
		{
			this.info = info;
		}
		
		public IUserInformation getInfo()
		{
			return info;
		}
		
		/**
		 * Built on first call and cached after that. It keeps only the user's groups whose
		 * resource group id equals the selected group's id, so groups the user has in other groups
		 * are hidden.
		 */
		public List getGroups()
		{
			if (userGroups == null)
			{
				userGroups = new ArrayList<GroupTableEntry>();
				UserGroup[] groups = SecurityManager.getManager().getUser(info.getUid()).getUserGroups();
				for (int i = 0; i < groups.length; i++)
				{
					if (groups[i].getResourceGroupId() == getSelectedGroup().getId()) //check that the usergroup belongs to the group in the url
						userGroups.add(new GroupTableEntry(groups[i]));
				}
			}
			return userGroups;
		}
	}
	
	/**
	 * The binding type chooses the icon and hover text: a local binding gets one registry image,
	 * and every other binding type gets the other.
	 */
	public static class GroupTableEntry
	{
		private UserGroup group;
		private String image;
		private String hoverText;
		
		public GroupTableEntry(UserGroup group)
		{
			this.group = group;
			if (group.getBindingType() == BindingType.LOCAL_LITERAL)
			{
				image = RAMImageRegistry.getImagePath(30);
				hoverText = RAMImageRegistry.getImageHoverText(30);
			}
			else
			{
				image = RAMImageRegistry.getImagePath(31);
				hoverText = RAMImageRegistry.getImageHoverText(31);
			}
		}
		
		public UserGroup getGroup()
		{
			return group;
		}
		
		public String getImage()
		{
			return image;
		}
		
		public String getHoverText()
		{
			return hoverText;
		}
	}

	/**
	 * Set when the bean is constructed, from the "search" context value that doSearchUserGroups
	 * writes into the redirect URL.
	 */
	private String searchTerm = getRAMContext("search");
	private List userGroups;
	private List<UserTableEntry> groupUsers;
	private GroupsHelper grpHelper;
	
	/**
	 * Does nothing, so the cached lists stay for the life of the bean.
	 */
	protected void clearContext() {}
	
	public String getSearchTerm()
	{
		return searchTerm;
	}

	public void setSearchTerm(String searchTerm)
	{
		this.searchTerm = searchTerm;
	}
	
	public List getGroupUsers()
	{
		if (groupUsers == null)
		{
		    Set<String> collectedUserIds = new HashSet<String>();
			groupUsers = new ArrayList<UserTableEntry>();
			
			Pattern matchPattern = null;
			// Example: "Joe User" is escaped, then its whitespace becomes ".*", giving
			// ".*Joe.*User.*". Because matches() must match the whole string, this still finds
			// "joe q. user" in any case. A null or empty term leaves the pattern null, and then
			// every member is listed.
			if (searchTerm != null && searchTerm.length() > 0)
			{
				StringBuffer sb = new StringBuffer(".*");
				//must escape special characters and convert whitespace to allow searching by "Joe User"
				String term = Utilities.escapeRegexChars(searchTerm);
				term = term.replaceAll("\\s", ".*");
				sb.append(term);
				sb.append(".*");
				matchPattern = Pattern.compile(sb.toString(), Pattern.CASE_INSENSITIVE);
			}
			int userCount = 0;
			// getUserGroups is cached, so calling it on each pass does not rebuild the list.
			for (int i = 0; i < getUserGroups().size(); i++)
			{
				try 
				{
					UserGroupInstance group = SecurityManager.getManager().getUserGroup(((GroupsHelperTableEntry)getUserGroups().get(i)).getGroupId());
					ClosableIterator<IUserInformation> memberItrs = group.getAllUsers(-1);
					try
					{
						// The cap check makes iteration stop early, and the finally block closes
						// the iterator whether the loop ends or throws.
						while (memberItrs.hasNext() && userCount < MAX_GROUP_USERS_TO_DISPLAY)
						{
							IUserInformation u = memberItrs.next();
							//ignore special users
							if (u.getUid().equals("ram.anyuser") || u.getUid().equals("ram.registereduser"))
								continue;
							UserTableEntry entry = new UserTableEntry(u);
							boolean addUser = true;
							if (matchPattern != null && (entry != null) && (entry.getInfo() != null))
							{
								// A null or empty uid, name or email counts as no match. The user
								// is kept if any one of the three matches.
								boolean uidMatch = (entry.getInfo().getUid() != null && entry.getInfo().getUid().length() > 0) ? matchPattern.matcher(entry.getInfo().getUid()).matches() : false;
								boolean nameMatch = (entry.getInfo().getName() != null && entry.getInfo().getName().length() > 0) ? matchPattern.matcher(entry.getInfo().getName()).matches() : false;
								boolean emailMatch = (entry.getInfo().getEmail() != null && entry.getInfo().getEmail().length() > 0) ? matchPattern.matcher(entry.getInfo().getEmail()).matches() : false;
								addUser = uidMatch || nameMatch || emailMatch;
							}
							if (addUser)
							{
								// A user who belongs to several groups is added only once, the
								// first time they are seen, and only that first addition counts
								// toward the cap.
								if (!collectedUserIds.contains(u.getUid()))
								{
									collectedUserIds.add(u.getUid());
									groupUsers.add(entry);
									userCount++;
								}
							}
							
						}
					}
					finally
					{
						memberItrs.close();
					}
					// The list is re-sorted after each group, so the final order is the same as
					// sorting once. Entries are ordered by name with a collator for the page
					// locale, and ties are broken by email only when both emails are non-null.
					Collections.sort(groupUsers, new Comparator<UserTableEntry>()
					{
						private Collator collator;
						{
							collator = Collator.getInstance(getLocale());
						}
						
						public int compare(UserTableEntry e1, UserTableEntry e2)
						{
							int retVal = collator.compare(e1.getInfo().getName(), e2.getInfo().getName());
							if (retVal == 0)
							{
								if (e1.getInfo().getEmail() != null && e2.getInfo().getEmail() != null)
									retVal = collator.compare(e1.getInfo().getEmail(), e2.getInfo().getEmail());
							}
							return retVal;
						}
					});
				} catch (IRepositoryAccess.UserGroupNotFoundException e) {
					// A group that is not found is printed and skipped, and the remaining groups
					// are still read.
					e.printStackTrace();
				}
			}
			// Also true when exactly the cap number of users matched, even if no more were left.
			maxDisplayUsersExceeded = (userCount == MAX_GROUP_USERS_TO_DISPLAY);
		}
		return groupUsers;
	}
	
	public List getUserGroups()
	{
		if (userGroups == null)
			userGroups = java.util.Arrays.asList(getGrpHelper().createGroupEntries());
		return userGroups;
	}

	private GroupsHelper getGrpHelper()
	{
		if (grpHelper == null)
			grpHelper = new GroupsHelper(getSelectedGroup());
		return grpHelper;
	}

	public void doSearchUserGroups()
	{
		StringBuffer sb = new StringBuffer("/admin/group/userGroupSearch.faces?gid="); 
		sb.append(getSelectedGroup().getId());
		sb.append("&");
		// The term is URL-encoded so that spaces and symbols survive the round trip back into
		// searchTerm.
		sb.append("search").append("=").append(RAMURLEncoder.encode(getSearchTerm()));
		redirectToPage(sb.toString());
	}
	
	/**
	 * Builds the user list first if needed, because the flag is only set as a side effect of
	 * getGroupUsers.
	 */
	public boolean isMaxDisplayUsersExceeded()
	{
		if (groupUsers == null)
			getGroupUsers();
		return maxDisplayUsersExceeded;
	}
	
	public List getMaxDisplayUsersExceededMessage()
	{
		// A new list with one warning message is built on each call.
		List l = new ArrayList();
		String message = com.ibm.ram.repository.web.bundles.WebMessages.getString("message_user_search_too_many_results");
		l.add(new FacesMessage(FacesMessage.SEVERITY_WARN, message, message));
		return l;
	}
}
