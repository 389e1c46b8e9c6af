package pagecode.admin.group;

import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.review.ramdefault.ReviewConfigurationFactory;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.ReviewProcess;

/**
 * order and reviewProcessID remain -1 when built from the default configuration. Only the
 * ReviewProcess constructor sets them.
 */
public class ReviewDefinitionInfo extends ReviewProcessInfo {
	
	private double order = -1;
	private int reviewProcessID = -1;
	private boolean fDisplayingWarning;

	/**
	 * Creates this object from a ReviewProcess object, containing an encoded XML string of the configuration for the review definition
	 * @param reviewProcess ReviewProcess object
	 * @throws IRepositoryAccess.UserNotFoundException 
	 */
	public ReviewDefinitionInfo(ReviewProcess reviewProcess) throws IRepositoryAccess.UserNotFoundException {
		// The stored XML is decoded before it is parsed. This must happen inside the super call,
		// since super must come first.
		super(ReviewConfigurationFactory.INSTANCE.createReviewConfiguration(
				Utilities.decodeXML(reviewProcess.getReviewInfoXML())));
		setGroup(reviewProcess.getResourceGroup());
		setOrder(reviewProcess.getOrder());
		setReviewProcessID(reviewProcess.getId());
	}

	/**
	 * Creates this object containing the default configuration for a review definition
	 */
	public ReviewDefinitionInfo(ResourceGroup group, int reviewType) {
		super(reviewType);
		setGroup(group);
	}
	
	public double getOrder() {
		return order;
	}

	public void setOrder(double order) {
		this.order = order;
	}
	
	public int getReviewProcessID() {
		return reviewProcessID;
	}
	
	public void setReviewProcessID(int reviewProcessID) {
		this.reviewProcessID = reviewProcessID;
	}

	public boolean isDisplayingWarning() {
		return fDisplayingWarning;
	}

	public void setDisplayingWarning(boolean warningsDisplayed) {
		fDisplayingWarning = warningsDisplayed;
	}

}
