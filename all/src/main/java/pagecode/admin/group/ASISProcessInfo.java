package pagecode.admin.group;

import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.review.ramdefault.ASISReviewConfiguration;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.ReviewProcess;

import java.util.Map;

/**
 * The reviewers of a community's "as is" submissions, stored as a review process of its own.
 */
public class ASISProcessInfo extends UserAndUserGroupReviewProcessInfo {

	private ReviewProcess asisEntry;

	/**
	 * The configuration stored in the review process.
	 */
	public ASISProcessInfo(ReviewProcess asisEntry, ResourceGroup group) {
		super(new ASISReviewConfiguration(Utilities.decodeXML(asisEntry.getReviewInfoXML())));
		this.asisEntry = asisEntry;
		setGroup(group);
	}

	/**
	 * An empty configuration for a community that has none stored.
	 */
	public ASISProcessInfo(ResourceGroup group) {
		super(new ASISReviewConfiguration());
		setGroup(group);
	}

	/**
	 * @return the stored review process, or null if none is stored yet
	 */
	public ReviewProcess getAsisEntry() {
		return asisEntry;
	}
}
