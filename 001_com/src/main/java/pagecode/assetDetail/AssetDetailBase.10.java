package pagecode.assetDetail;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.UserGroup;
import com.ibm.ram.internal.jaxb.Vote;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetUIWrapper;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.security.SearchUserResultEntry;
import com.ibm.ram.repository.security.UserGroupInstance;
import com.ibm.ram.repository.security.UserSearchUtilities;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import org.apache.log4j.Logger;

import pagecode.IBrowseAssetContentPage;
import pagecode.PageCodeBase;
import pagecode.includes.UserSearchDialog;

/**
 * Base page code for asset detail pages, holding the displayed asset and the wrappers those pages
 * bind to.
 */
public class AssetDetailBase extends PageCodeBase implements IBrowseAssetContentPage {
	private final static Logger logger = Logger.getLogger(AssetDetailBase.class);

	protected IAsset asset;
	private Boolean owner;

	public static class AssetVersionComparator implements Comparator<AssetUIWrapper> {

		private boolean descending;

		public AssetVersionComparator(boolean descending) {
			this.descending = descending;
		}

		@Override
		public int compare(AssetUIWrapper assetA, AssetUIWrapper assetB) {
			// Descending order swaps the arguments rather than negating the result.
			return descending ? com.ibm.ram.internal.common.util.Utilities.compareVersions(assetB.getVersion(), assetA.getVersion()) 
					: com.ibm.ram.internal.common.util.Utilities.compareVersions(assetA.getVersion(), assetB.getVersion());
		}
	}

	/**
	 * Changes the owners of the asset to the users chosen in the user search dialog,
	 * either replacing the current owners or adding to them.
	 */
	public class ChangeOwnerSearchResultHandler implements UserSearchDialog.UserSearchDialogHandler {

		@Override
		public String handleSearchResults(SearchUserResultEntry[] results, boolean replace) throws Exception {
			IUser[] users = UserSearchUtilities.getTargetUsers(results);
			if (users != null && users.length > 0) {
				IUserInformation[] owners = AssetDetailBase.this.asset.getOwners();
				IUserInformation[] newUsers;
				// The merge branch runs only when replace is false and the asset already has
				// owners; otherwise the chosen users become the whole owner list.
				if (!replace && owners.length > 0) {
					List<IUserInformation> newOwners = new ArrayList<IUserInformation>(owners.length);
					Collections.addAll(newOwners, owners);
					// A chosen user is added only if no owner in the growing list has the same
					// uid, so duplicates within the results are also dropped here. The replace
					// branch below keeps them.
					for (int i = 0; i < users.length; i++) {
						boolean exists = false;
						for (IUserInformation owner : newOwners) {
							if (owner.getUid().equals(users[i].getUid())) {
								exists = true;
								break;
							}
						}
						if (!exists) {
							// Only newly added users are registered; existing owners are kept as
							// they are.
							newOwners.add(UserSearchUtilities.registerUser(users[i]));
						}
					}
					newUsers = newOwners.toArray(new IUserInformation[newOwners.size()]);
				} else {
					List<IUser> registeredUsers = new ArrayList<IUser>(users.length);
					for (IUser user : users) {
						registeredUsers.add(UserSearchUtilities.registerUser(user));
					}
					newUsers = registeredUsers.toArray(new IUserInformation[registeredUsers.size()]);
				}
				IAsset after = AssetManager.getInstance().changeAssetOwner(AssetDetailBase.this.getUser(), AssetDetailBase.this.getAsset(), newUsers);
				try {
					// This check runs after the change, on the returned asset, so it catches a
					// change that leaves the current user unable to read the asset's details.
					AssetManager.getInstance().assertReadDetailsNoLicense(AssetDetailBase.this.getUser(), after);
				} catch (RAMEntitlementException e) {
					return pagecode.error.Error.doFacesNavigationToError(AssetDetailBase.this.getFacesContext(), e);
				}
			}
			// The empty outcome is returned both after a successful change and when the search
			// produced no users.
			return "";
		}
	}

	/**
	 * 
	 * GroupVoteWrapper contains vote data for a specific group
	 * 
	 *
	 */
	public static class GroupVoteWrapper {
		private String groupName;
		private int groupId;
		/**
		 * All vote flags start false until a setter changes them.
		 */
		private boolean approve = false;
		private boolean reject = false;
		private boolean withdraw = false;
		private boolean voted = false;

		public GroupVoteWrapper(String groupName, int groupId) {
			this.groupName = groupName;
			this.groupId = groupId;
		}

		/**
		 * @return the approve
		 */
		public boolean isApprove() {
			return approve;
		}

		/**
		 * @param approve
		 *            the vote to set
		 */
		public void setApprove(boolean approve) {
			this.approve = approve;
		}

		/**
		 * @return the group name
		 */
		public String getGroupName() {
			return groupName;
		}

		/**
		 * @return the group id
		 */
		public int getGroupId() {
			return groupId;
		}

		/**
		 * @param reject
		 *            the vote to set
		 */
		public void setReject(boolean reject) {
			this.reject = reject;
		}

		/**
		 * @return the reject
		 */
		public boolean isReject() {
			return reject;
		}

		/**
		 * @return the withdraw
		 */
		public boolean isWithdraw() {
			return withdraw;
		}

		/**
		 * @param withdraw
		 *            the vote to set
		 */
		public void setWithdraw(boolean withdraw) {
			this.withdraw = withdraw;
		}

		/**
		 * @return the voted
		 */
		public boolean isVoted() {
			return voted;
		}

		/**
		 * @param voted
		 *            the vote to set
		 */
		public void setVoted(boolean voted) {
			this.voted = voted;
		}
	}

	/**
	 * UserAndUserGroupWrapper holds the display data of a user or a user group
	 * 
	 * 
	 */
	public static class UserAndUserGroupWrapper {
		private String id;
		private String name;
		private String imageURL;
		private boolean isUserGroup;
		private String basePath;

		public UserAndUserGroupWrapper(User user) {
			this.id = user.getIdentifier();
			this.name = user.getName();
			this.imageURL = user.getImageURL();
		}

		public UserAndUserGroupWrapper(UserGroup userGroup, String basePath) {
			this.id = userGroup.getIdentifier();
			this.name = userGroup.getName();
			// Groups always get this fixed icon, and only groups get a base path, which the
			// infopop uses to build user image URLs.
			this.imageURL = "/theme/images/icons/obj16/usergroup_obj.gif";
			this.isUserGroup = true;
			this.basePath = basePath;
		}

		/**
		 * Leaves name, image and base path null; because equality uses only id, such a wrapper
		 * still matches a fully built one with the same id.
		 */
		public UserAndUserGroupWrapper(String id) {
			this.id = id;
		}

		public String getName() {
			return this.name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getBasePath() {
			return basePath;
		}

		public void setBasePath(String basePath) {
			this.basePath = basePath;
		}

		public String getImageURL() {
			return imageURL;
		}

		public void setImageURL(String imageURL) {
			this.imageURL = imageURL;
		}

		public boolean isUserGroup() {
			return isUserGroup;
		}

		public void setUserGroup(boolean isUserGroup) {
			this.isUserGroup = isUserGroup;

		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// Hash and equality depend only on id, so wrappers with the same id are equal even if
			// their name, image or group flag differ.
			result = prime * result + ((id == null) ? 0 : id.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			UserAndUserGroupWrapper other = (UserAndUserGroupWrapper) obj;
			if (id == null) {
				if (other.id != null)
					return false;
			} else if (!id.equals(other.id))
				return false;
			return true;
		}
		
		/**
		 * Return a list of up to 20 users of the group, sorted by name, or null if
		 * the group cannot be resolved.
		 * 
		 * @return
		 */
		private List<IUserInformation> getUsers() {
			//The id passed here is in fact a user group URI
			String userGroupIdStr = JAXBLinksUtil.getUserGroupIdentifier(id);
			ClosableIterator<IUserInformation> iterator = null;
			try {
				// A non-numeric identifier is caught below and logged, and the method returns
				// null.
				int userGroupId = Integer.parseInt(userGroupIdStr);
				UserGroupInstance userGroup = com.ibm.ram.repository.security.SecurityManager.getManager().getUserGroup(userGroupId);
				iterator = userGroup.getAllUsers(-1);
				List<IUserInformation> users = new ArrayList<IUserInformation>();
				// Only the first 20 users the iterator returns are read, so the sort below orders
				// those 20, not the whole group.
				for (int numUsers = 0; iterator.hasNext() && numUsers < 20; numUsers++) {
					users.add(iterator.next());
				}
				Collections.sort(users, new Comparator<IUserInformation>() {
					@Override
					public int compare(IUserInformation user, IUserInformation otherUser) {
						String name = user.getName();
						String otherName = otherUser.getName();
						return String.CASE_INSENSITIVE_ORDER.compare(name, otherName);
					}
				});
				return users;
			} catch (NumberFormatException e) {
				logger.error("User group ID is not a number: " + userGroupIdStr, e);
			} catch (IRepositoryAccess.UserGroupNotFoundException e) {
				// A missing group is logged only at info level and also yields null.
				if (logger.isInfoEnabled()) {
					logger.info("User group not found: " + userGroupIdStr, e);
				}
			} finally {
				// The iterator is closed on every path, including the caught exceptions; it stays
				// null if parsing the id or looking up the group failed.
				if (iterator != null) {
					iterator.close();
				}
			}
			return null;
		}

		public String getId() {
			// For groups, id holds a group URI, so the group identifier is extracted from it;
			// equals and hashCode still compare the raw id.
			if (isUserGroup) {
				return JAXBLinksUtil.getUserGroupIdentifier(id);
			} else {
				return id;
			}
		}

		public String getUserGroupInfopopHtml() {
			StringBuilder html = new StringBuilder();
			if (this.isUserGroup) {
				html.append("<table>");
				List<IUserInformation> groupUsers = getUsers();
				// A group that cannot be resolved gives an empty table rather than an error.
				Iterator<IUserInformation> users = groupUsers != null ? groupUsers.iterator() : Collections.<IUserInformation>emptyIterator();
				// At most 10 of the up to 20 fetched users are shown; the check after the loop
				// adds an ellipsis row when more remain.
				for (int numUsers = 0; users.hasNext() && numUsers < 10; numUsers++) {
					IUserInformation user = users.next();
					html.append("<tr>");
					// user image
					html.append("<td>");
					html.append("<img width=\"15\" height=\"15\" src=\"");
					html.append(JAXBLinksUtil.createURL(basePath, RestUtils.getUser(user, basePath).getImageURL(), true));
					html.append("\"/>");
					html.append("</td>");
					// user name, escaped for HTML
					html.append("<td>");
					String userName = user.getName();
					// Ampersands are escaped first so that the entities added by the later
					// replacements are not escaped a second time.
					html.append(userName == null ? null : userName.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"));
					html.append("</td>");
					html.append("</tr>");
				}
				if (users.hasNext()) {
					html.append("<tr><td>&nbsp;</td><td>...</td></tr>");
				}
				html.append("</table>");
			}
			return html.toString();
		}
	}

	/**
	 * VoteResult contains the approve/reject result and data related to it,
	 * exposed by getters and setters
	 * 
	 * 
	 */
	public static class VoteResult {
		/**
		 * -1 marks a count that has not been set.
		 */
		private int approvedCount = -1;
		private int rejectedCount = -1;
		private int countedVotes = -1;
		private int totalPossibleVotesCount = -1;
		private List<User> approvingUsers;
		private List<User> rejectingUsers;
		private List<UserAndUserGroupWrapper> awaitingUsers;
		private List<Vote> approvingVotes;
		private List<Vote> rejectingVotes;

		/**
		 * @return the approvedCount
		 */
		public int getApprovedCount() {
			return approvedCount;
		}

		/**
		 * @param approvedCount
		 *            the approvedCount to set
		 */
		public void setApprovedCount(int approvedCount) {
			this.approvedCount = approvedCount;
		}

		/**
		 * @return the rejectedCount
		 */
		public int getRejectedCount() {
			return rejectedCount;
		}

		/**
		 * @param rejectedCount
		 *            the rejectedCount to set
		 */
		public void setRejectedCount(int rejectedCount) {
			this.rejectedCount = rejectedCount;
		}

		/**
		 * @return the countedVotes
		 */
		public int getCountedVotes() {
			return countedVotes;
		}

		/**
		 * @param countedVotes
		 *            the countedVotes to set
		 */
		public void setCountedVotes(int countedVotes) {
			this.countedVotes = countedVotes;
		}

		/**
		 * @return the totalPossibleVotesCount
		 */
		public int getTotalPossibleVotesCount() {
			return totalPossibleVotesCount;
		}

		/**
		 * @param totalPossibleVotesCount
		 *            the totalPossibleVotesCount to set
		 */
		public void setTotalPossibleVotesCount(int totalPossibleVotesCount) {
			this.totalPossibleVotesCount = totalPossibleVotesCount;
		}

		/**
		 * @return the approvingUsers
		 */
		public List<User> getApprovingUsers() {
			return approvingUsers;
		}

		/**
		 * @param approvingUsers
		 *            the approvingUsers to set
		 */
		public void setApprovingUsers(List<User> approvingUsers) {
			this.approvingUsers = approvingUsers;
		}

		public List<User> getRejectingUsers() {
			return rejectingUsers;
		}

		public void setRejectingUsers(List<User> rejectingUsers) {
			this.rejectingUsers = rejectingUsers;
		}

		/**
		 * @return the awaitingUsers
		 */
		public List<UserAndUserGroupWrapper> getAwaitingUsers() {
			return awaitingUsers;
		}

		/**
		 * @param awaitingUsers
		 *            the awaitingUsers to set
		 */
		public void setAwaitingUsers(List<UserAndUserGroupWrapper> awaitingUsers) {
			this.awaitingUsers = awaitingUsers;
		}

		public void setApprovingVotes(List<Vote> approvingVotes) {
			this.approvingVotes = approvingVotes;
		}

		public List<Vote> getApprovingVotes() {
			return approvingVotes;
		}

		public void setRejectingVotes(List<Vote> rejectingVotes) {
			this.rejectingVotes = rejectingVotes;
		}

		public List<Vote> getRejectingVotes() {
			return rejectingVotes;
		}
	}

	public static class SubscriberWrapper {
		private String uid;
		private String name;
		private String email;
		private String imageURL;
		private String initials;

		/**
		 * Whether this is the last element of the list.
		 */
		private boolean lastElement;

		public SubscriberWrapper(User user) {
			this.uid = user.getIdentifier();
			this.name = user.getName();
			this.email = user.getEmail();
			this.imageURL = user.getImageURL();
			// Called while initials is still null, so the value is computed here from the name.
			this.initials = getInitials();
			// Callers set this to true on the last wrapper in a list.
			this.lastElement = false;
		}

		public String getUid() {
			return uid;
		}

		public String getName() {
			return name;
		}

		public String getEmail() {
			return email;
		}

		public String getImageURL() {
			return imageURL;
		}

		public String getInitials() {
			// Initials are computed once and cached; a null or blank name leaves them null. Names
			// are split on runs of spaces, so "Mary  Ann Lee" gives "MAL".
			if (this.initials == null && name != null && name.trim().length() > 0) {
				StringBuilder initials = new StringBuilder();
				String[] names = this.name.split(" +");
				for (String n : names) {
					initials.append(n.charAt(0));
				}
				this.initials = initials.toString();
			}
			return this.initials;
		}

		public boolean isLastElement() {
			return lastElement;
		}

		public void setLastElement(boolean lastElement) {
			this.lastElement = lastElement;
		}

	}

	private static enum UpdateActionType {
		modify, createNewVersion, duplicate
	}

}
