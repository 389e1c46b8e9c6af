/*
 * Wraps a review configuration for display by copying its name, description and review board
 * users, and converting each reviewer group into a ReviewGroupWrapper. The two-argument
 * constructor also attaches an asset review instance, which setOutcome needs before it runs.
 * setOutcome stores one of three status strings, and getOutcomeImage turns that string into an
 * image key. getOutcome returns null until setOutcome has been called.
 */
package pagecode.review;

import com.ibm.ram.repository.assets.AssetReviews;
import com.ibm.ram.repository.review.ramdefault.AbstractReviewGroup;
import com.ibm.ram.repository.review.ramdefault.RAMDefaultReviewProcess;
import com.ibm.ram.repository.review.ramdefault.ReviewConfiguration;
import com.ibm.ram.repository.review.ramdefault.UserGroupReviewGroup;
import com.ibm.ram.repository.review.ramdefault.UsersReviewGroup;
import com.ibm.ram.repository.security.IUserInformation;

import java.net.URI;
import java.util.Iterator;
import java.util.List;

public class ReviewConfigurationWrapper {

	
	/**
	 * These package-private status strings are the only values setOutcome stores in outcome.
	 */
	String STATUS_APPROVED = "Approved";
	String STATUS_REJECTED = "Rejected";
	String STATUS_INPROGRESS = "In progress";
	
	private ReviewGroupWrapper[] reviewGroups = null;
	private String name = null;
	private String description = null;
	private IUserInformation[] reviewBoarders = null;
	private AssetReviews.AssetReviewInstance reviewInstance = null;
	private String outcome = null;
	
	public ReviewConfigurationWrapper(ReviewConfiguration rc) {
		setName(rc.getName());
		setDescription(rc.getDescription());
		// The group array is built before it is stored, so a null group list from the
		// configuration leaves reviewGroups null.
		setReviewGroups(retrieveReviewGroupWrappers(rc.getReviewerGroups()));
		setReviewBoarders(rc.getReviewBoardUsers());
	}
	
	public ReviewConfigurationWrapper(ReviewConfiguration rc, AssetReviews.AssetReviewInstance reviewInstance) {
		this(rc);
		this.reviewInstance = reviewInstance;
	}
	
	public String getName() {
		return name;
	}
	
	
	public String getDescription() {
		return description;
	}
	
	public ReviewGroupWrapper[] getReviewerGroups() {
		return this.reviewGroups;
	}
	
	

	/**
	 * Each element is wrapped at the same index. Anything that is not a UserGroupReviewGroup is
	 * cast to UsersReviewGroup. A null input returns null, and an empty input returns an empty
	 * array.
	 */
	private static ReviewGroupWrapper[] retrieveReviewGroupWrappers(
			AbstractReviewGroup[] args) {
		ReviewGroupWrapper[] reviewGroups = null;
		if(args!=null) {
			reviewGroups = new ReviewGroupWrapper[args.length];
			for (int argc = 0; argc < args.length; argc++) {
				
				if (args[argc] instanceof UserGroupReviewGroup) {
					UserGroupReviewGroup rrg = (UserGroupReviewGroup) args[argc];
					reviewGroups[argc] = new ReviewGroupWrapper(rrg);
				} else {
					reviewGroups[argc] = new ReviewGroupWrapper((UsersReviewGroup) args[argc]);
				}
				
			}
			return reviewGroups;
		}
		return reviewGroups;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the reviewGroups
	 */
	public ReviewGroupWrapper[] getReviewGroups() {
		return reviewGroups;
	}

	/**
	 * @param reviewGroups the reviewGroups to set
	 */
	public void setReviewGroups(ReviewGroupWrapper[] reviewGroups) {
		this.reviewGroups = reviewGroups;
	}


	/**
	 * An open instance gives "In progress". Otherwise the instance's accepted flag, then its
	 * rejected flag, decide the outcome. If neither is set and there are no board users, the
	 * outcome is approved unless some review reports Rejected: for example, reviews that are
	 * Accepted and Claimed give Approved. If there are board users, every evaluation text must
	 * equal "true", and the loop stops at the first one that does not. An empty reviews array or
	 * empty evaluation list gives Approved.
	 */
	public void setOutcome(RAMDefaultReviewProcess.Review[] reviews, List rbEvals, URI storageURI) {
		boolean outcome = true;
		boolean complete = !this.getReviewInstance().isOpen();
		if(!complete) {
			this.outcome = STATUS_INPROGRESS;
			return;
		}
		if(this.getReviewInstance().isAccpted()) {
			this.outcome = STATUS_APPROVED;				
		} else if(this.getReviewInstance().isRejected()) {
			this.outcome = STATUS_REJECTED;
		} else {
			if(this.getReviewBoarders()==null || this.getReviewBoarders().length<=0) {
				for(int i=0; i<reviews.length; i++ ) {
					ReviewWrapper review = new ReviewWrapper(reviews[i], storageURI);
					outcome &= !review.getStatus().equals(ReviewWrapper.STATUS_REJECTED);
				}
			} else {
				Iterator it = rbEvals.iterator();
				AssetReviews.AssetReview review;
				while (it.hasNext() && outcome) {
					review = (AssetReviews.AssetReview) it.next();
					outcome &= review.getTextData().equals("true");
				}
			}
			if(outcome) {
				this.outcome = STATUS_APPROVED;
			} else {
				this.outcome = STATUS_REJECTED;
			}
		}
		
	}
	

	/**
	 * The in-progress outcome maps to "InProgress", with no space. A null outcome returns null.
	 */
	public String getOutcomeImage() {
		String statusImage = null;
		String status = this.getOutcome();		
		if(status!=null) {
			if(STATUS_APPROVED.equals(status)) {
				statusImage = "Approved";
			} else if(STATUS_REJECTED.equals(status)){
				statusImage = "Rejected";
			} else if(STATUS_INPROGRESS.equals(status)) {
				statusImage = "InProgress";
			}
		}

		return statusImage;
	}
	/**
	 * @return the outcome
	 */
	public String getOutcome() {
		return outcome;
	}


	/**
	 * @return the reviewBoarders
	 */
	public IUserInformation[] getReviewBoarders() {
		return reviewBoarders;
	}

	/**
	 * @param reviewBoarders the reviewBoarders to set
	 */
	public void setReviewBoarders(IUserInformation[] reviewBoarders) {
		this.reviewBoarders = reviewBoarders;
	}

	/**
	 * @return the reviewInstance
	 */
	public AssetReviews.AssetReviewInstance getReviewInstance() {
		return reviewInstance;
	}





}
