package pagecode.admin.group;

import com.ibm.ram.repository.review.ramdefault.AbstractReviewGroup;
import com.ibm.ram.repository.review.ramdefault.UserAndUserGroupConfiguration;
import com.ibm.ram.repository.review.ramdefault.UserGroupReviewGroup;
import com.ibm.ram.repository.review.ramdefault.UsersReviewGroup;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.security.IUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The reviewers of a review process as the pages edit them: groups of users and user groups, each
 * with the number of its members whose votes are needed (the threshold).
 */
public class UserAndUserGroupReviewProcessInfo {

	private UserAndUserGroupConfiguration configuration;

	private ResourceGroup group;

	private boolean changed;

	private UserGroup selectedReviewUserGroup;

	public UserAndUserGroupReviewProcessInfo(UserAndUserGroupConfiguration configuration) {
		this.configuration = configuration;
	}

	public UserAndUserGroupConfiguration getConfiguration() {
		return configuration;
	}

	protected void setConfiguration(UserAndUserGroupConfiguration configuration) {
		this.configuration = configuration;
	}

	public ResourceGroup getGroup() {
		return group;
	}

	public void setGroup(ResourceGroup group) {
		this.group = group;
	}

	/**
	 * @return whether the reviewers were changed since they were last saved
	 */
	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	/**
	 * @return the user group chosen to be added as reviewers
	 */
	public UserGroup getSelectedReviewUserGroup() {
		return selectedReviewUserGroup;
	}

	public void setSelectedReviewUserGroup(UserGroup selectedReviewUserGroup) {
		this.selectedReviewUserGroup = selectedReviewUserGroup;
	}

	private List<AbstractReviewGroup> groups() {
		return new ArrayList<AbstractReviewGroup>(Arrays.asList(configuration.getReviewerGroups()));
	}

	private void setGroups(List<AbstractReviewGroup> groups) {
		configuration.setReviewerGroups(groups.toArray(new AbstractReviewGroup[groups.size()]));
		changed = true;
	}

	/**
	 * @return the reviewer groups, each as an entry the page shows
	 */
	public AbstractReviewerGroupEntry[] getReviewerGroups() {
		AbstractReviewGroup[] groups = configuration.getReviewerGroups();
		AbstractReviewerGroupEntry[] entries = new AbstractReviewerGroupEntry[groups.length];
		for (int i = 0; i < groups.length; i++) {
			if (groups[i] instanceof UserGroupReviewGroup) {
				entries[i] = new UserGroupReviewGroupEntry((UserGroupReviewGroup) groups[i]);
			} else {
				entries[i] = new UsersReviewGroupEntry((UsersReviewGroup) groups[i]);
			}
		}
		return entries;
	}

	/**
	 * @return the reviewer groups given by user groups
	 */
	public UserGroupReviewGroupEntry[] getUserGroupReviewGroups() {
		UserGroupReviewGroup[] groups = configuration.getUserGroupReviewerGroups();
		UserGroupReviewGroupEntry[] entries = new UserGroupReviewGroupEntry[groups.length];
		for (int i = 0; i < groups.length; i++) {
			entries[i] = new UserGroupReviewGroupEntry(groups[i]);
		}
		return entries;
	}

	/**
	 * @return whether the user group already is a reviewer group
	 */
	public boolean existingUserGroup(UserGroup userGroup) {
		for (UserGroupReviewGroup group : configuration.getUserGroupReviewerGroups()) {
			if (group.getUserGroupID() == userGroup.getId()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adds the user group as a reviewer group whose every member must vote; a null or existing group
	 * is not added.
	 */
	public void addReviewerUserGroup(UserGroup userGroup) {
		if (userGroup == null || existingUserGroup(userGroup)) {
			return;
		}
		List<AbstractReviewGroup> groups = groups();
		groups.add(new UserGroupReviewGroup(userGroup.getId(), -1));
		setGroups(groups);
		selectedReviewUserGroup = null;
	}

	/**
	 * Adds the user to the group of single reviewers, creating that group if there is none.
	 */
	public void addReviewer(IUser user) {
		List<AbstractReviewGroup> groups = groups();
		for (AbstractReviewGroup group : groups) {
			if (group instanceof UsersReviewGroup) {
				UsersReviewGroup users = (UsersReviewGroup) group;
				List<String> uids = new ArrayList<String>(Arrays.asList(users.getUids()));
				if (!uids.contains(user.getUid())) {
					uids.add(user.getUid());
					users.setUids(uids.toArray(new String[uids.size()]));
					setGroups(groups);
				}
				return;
			}
		}
		groups.add(new UsersReviewGroup(new String[] { user.getUid() }, 1));
		setGroups(groups);
	}

	/**
	 * Removes the user from the single reviewers; a group left empty is removed.
	 */
	public void removeReviewer(String uid) {
		List<AbstractReviewGroup> groups = groups();
		for (AbstractReviewGroup group : new ArrayList<AbstractReviewGroup>(groups)) {
			if (group instanceof UsersReviewGroup) {
				UsersReviewGroup users = (UsersReviewGroup) group;
				List<String> uids = new ArrayList<String>(Arrays.asList(users.getUids()));
				if (uids.remove(uid)) {
					if (uids.isEmpty()) {
						groups.remove(group);
					} else {
						users.setUids(uids.toArray(new String[uids.size()]));
						if (users.getMandatoryCount() > uids.size()) {
							users.setMandatoryCount(uids.size());
						}
					}
				}
			}
		}
		setGroups(groups);
	}

	/**
	 * Removes the reviewer group of the user group with this id.
	 */
	public void removeReviewerGroup(String userGroupId) {
		List<AbstractReviewGroup> groups = groups();
		for (AbstractReviewGroup group : new ArrayList<AbstractReviewGroup>(groups)) {
			if (group instanceof UserGroupReviewGroup && String.valueOf(((UserGroupReviewGroup) group).getUserGroupID()).equals(userGroupId)) {
				groups.remove(group);
			}
		}
		setGroups(groups);
	}

	/**
	 * A reviewer group as a page shows it, with its threshold.
	 */
	public abstract class AbstractReviewerGroupEntry {

		private final AbstractReviewGroup reviewGroup;

		AbstractReviewerGroupEntry(AbstractReviewGroup reviewGroup) {
			this.reviewGroup = reviewGroup;
		}

		/**
		 * @return the id the page names the group by
		 */
		public abstract String getDisplayID();

		public Integer getSelectedThreshold() {
			return Integer.valueOf(reviewGroup.getMandatoryCount());
		}

		public void setSelectedThreshold(Integer threshold) {
			if (threshold != null && threshold.intValue() != reviewGroup.getMandatoryCount()) {
				reviewGroup.setMandatoryCount(threshold.intValue());
				changed = true;
			}
		}
	}

	public class UserGroupReviewGroupEntry extends AbstractReviewerGroupEntry {

		private final UserGroupReviewGroup reviewGroup;

		UserGroupReviewGroupEntry(UserGroupReviewGroup reviewGroup) {
			super(reviewGroup);
			this.reviewGroup = reviewGroup;
		}

		public int getUserGroupID() {
			return reviewGroup.getUserGroupID();
		}

		@Override
		public String getDisplayID() {
			return String.valueOf(reviewGroup.getUserGroupID());
		}
	}

	public class UsersReviewGroupEntry extends AbstractReviewerGroupEntry {

		private final UsersReviewGroup reviewGroup;

		UsersReviewGroupEntry(UsersReviewGroup reviewGroup) {
			super(reviewGroup);
			this.reviewGroup = reviewGroup;
		}

		/**
		 * @return the uids of the reviewers, joined by ", "
		 */
		public String getUids() {
			return String.join(", ", reviewGroup.getUids()); //$NON-NLS-1$
		}

		@Override
		public String getDisplayID() {
			return "users"; //$NON-NLS-1$
		}
	}
}
