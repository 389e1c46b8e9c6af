package pagecode.review;

import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.review.Utilities;
import com.ibm.ram.repository.review.ramdefault.UserGroupReviewGroup;
import com.ibm.ram.repository.review.ramdefault.UsersReviewGroup;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Wraps either an individuals review group or a user group review group; isUserGroupGroup records
 * which, and only the matching field is set.
 */
public class ReviewGroupWrapper {
	
	private int usersCount = 0;
	private UsersReviewGroup usersReviewGroup = null;
	private UserGroupReviewGroup userGroupReviewGroup = null;
	private UserGroup userGroup = null;
	private boolean isUserGroupGroup = false;
	private String displayID = null;
	private List reviews = new ArrayList();

	public ReviewGroupWrapper(UsersReviewGroup usersReviewGroup) {
		this.isUserGroupGroup = false;
		// All individuals groups share this display ID, so equals treats any two of them as equal.
		// User group groups compare by group ID.
		this.displayID = "usersGroup"; //$NON-NLS-1$
		setUsersReviewGroup(usersReviewGroup);
	}
	
	public ReviewGroupWrapper(UserGroupReviewGroup userGroupReviewGroup) {
		this.isUserGroupGroup = true;
		this.displayID = Integer.toString(userGroupReviewGroup.getUserGroupID());
		setUserGroupReviewGroup(userGroupReviewGroup);
	}
	
	/**
	 * If this is a UserGroupReviewGroup object it returns the name of the group,
	 * otherwise it is an individuals' group and the group name is replaced 
	 * with the individual reviewer label
	 * @return
	 */
	public String getName() {		
		if(isUserGroupGroup) {
			if (userGroup != null) {
				return Utilities.getReviewUserGroupDisplayName(userGroup);
			} else { // null userGroup object
				return MessageFormat.format(WebMessages.getString("errorMessage_unknown_user_group"), //$NON-NLS-1$
						String.valueOf(userGroupReviewGroup.getUserGroupID()));
			}
		} else {
			return WebMessages.getString("individual_reviewer");
		}
	}


	public String getNameAndUserCount() {
		return MessageFormat.format(WebMessages.getString("common_reviewGroup_numUsers"), //$NON-NLS-1$
				getName(),String.valueOf(getActualUsersCount()) );
	}
	
	/**
	 * Returns true if the review group is dynamically created using a user group. 
	 * Will return false if it is an individuals group.
	 * @return
	 */
	public boolean isUserGroupGroup() {
		return this.isUserGroupGroup;
	}
	
	/**
	 * Returns the number of users in a group. If this is not a user group, it will 
	 * return the number of listed reviewers in the group
	 * @return
	 */
	public int getActualUsersCount() {
		return this.usersCount;	
	}
	
	/**
	 * Returns the number of users who need to complete a review before the group review is deemed complete.
	 * @return
	 */
	public int getThresholdCount() {
		// Relies on the field set by whichever constructor was used; the other field is null.
		if(this.isUserGroupGroup) {
			return this.userGroupReviewGroup.getThreshold();
		} else {
			return this.usersReviewGroup.getThreshold();
		}
		
	}
	
	/**
	 * @return UserGroupReviewGroup object, or null if it is not a UserGroupReviewGroup
	 */
	public UserGroupReviewGroup getUserGroupReviewGroup() {
		return this.userGroupReviewGroup;
	}
	
	protected void setUserGroupReviewGroup(UserGroupReviewGroup userGroupReviewGroup) {
		try {
			IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
			// Uses the first user group in the result.
			RAMDataRoot rdr = repo.getUserGroup(userGroupReviewGroup.getUserGroupID());
			userGroup = rdr.getUsergroups().get(0);
			usersCount = repo.getUserCountForUserGroup(userGroupReviewGroup.getUserGroupID());
		} catch (IRepositoryAccess.UserGroupNotFoundException e) {
			userGroup = null;
		}
		// Set outside the try so the ID remains available even when the lookup fails.
		this.userGroupReviewGroup =  userGroupReviewGroup;
	}

	/**
	 * @return UsersReviewGroup object, or null if it is not a IndividualsReviewGroup
	 */	
	public UsersReviewGroup getUsersReviewGroup() {
		return usersReviewGroup;
	}
	/**
	 * @param usersReviewGroup the usersReviewGroup to set
	 */
	protected void setUsersReviewGroup(UsersReviewGroup usersReviewGroup) {
		this.usersReviewGroup = usersReviewGroup;
		this.usersCount = usersReviewGroup.getUids()!=null?usersReviewGroup.getUids().length:0;
	}

	/**
	 * @return the reviews
	 */
	public ReviewWrapper[] getReviews() {
		// Sorts a copy, so the stored list keeps insertion order.
		ReviewWrapper[] sortedReviews = (ReviewWrapper[])reviews.toArray(new ReviewWrapper[reviews.size()]);
		
		// sort the array by reviewer name
		Arrays.sort(sortedReviews, new Comparator() {
			public int compare(Object o1, Object o2) {
				// Null entries sort last, and reviews without a reviewer name sort after named
				// ones.
				if (o1 == null) {
					return 1;
				}
				if (o2 == null) {
					return -1;
				}
				ReviewWrapper rw1 = (ReviewWrapper) o1;
				ReviewWrapper rw2 = (ReviewWrapper) o2;
				
				if (rw1.getReviewer() != null && rw1.getReviewer().getName() != null) {
					if (rw2.getReviewer() != null && rw2.getReviewer().getName() != null) {
						return rw1.getReviewer().getName().compareTo(rw2.getReviewer().getName());	
					}
					return -1;
				}
				return 1;				
			}
		});
		
		return sortedReviews;
	}


	/**
	 * The number of reviews in this group. This may not be equal to the number of users. 
	 * @return
	 */
	public int getReviewsCount() {
		// Counts every added review, finished or not, so it can differ from the user count.
		if(reviews==null) {
			return 0;
		}
		return reviews.size();
				
	}
	
	public IUserInformation[] getReviewUsers() {
		IUserInformation[] uis = null;
		// User group groups return null, as do individuals groups with no uids. Otherwise entries
		// match the uids by index.
		if(this.isUserGroupGroup()) {
			uis = null;
		} else {
			String[] uids = this.getUsersReviewGroup().getUids();			
			if(uids!=null) {			
				com.ibm.ram.repository.security.SecurityManager sm = com.ibm.ram.repository.security.SecurityManager.getManager();
				uis = new IUserInformation[uids.length];
				for(int uic=0; uic<uids.length; uic++) {
					uis[uic] = sm.getUserInfo(uids[uic]);
				}
				return uis;
			}
		}
		return uis;
	}
	
	
	public int getFinishedReviewsCount() {
		int count = 0;
		if(reviews!=null) {
			Iterator reviewItr = reviews.iterator();
			while(reviewItr.hasNext()) {
				ReviewWrapper r = (ReviewWrapper)reviewItr.next();
				if(r.isFinished()) {
					count++;
				}
			}
			return count;
		}
		return count;		
	}

	public void addReview(ReviewWrapper review) {
		reviews.add(review);
	}
	
	protected UserGroup getUserGroup() {
		return this.userGroup;
	}
	
	public String getDisplayID() {
		return this.displayID;
	}
	
	public boolean equals(Object obj) {
		boolean equals = false;
		if(obj instanceof ReviewGroupWrapper) {
			ReviewGroupWrapper other = ((ReviewGroupWrapper) obj);
			if ( (this.isUserGroupGroup() == other.isUserGroupGroup()) && 
			     (other.getDisplayID().equals(this.getDisplayID())) ) {				
				equals = true;
			}
		}
		return equals;
	}
	
}
