/*
 * Builds review process information from an asset review instance. The instance's stored
 * configuration text is XML-decoded, parsed by ReviewConfigurationFactory, and passed to the
 * superclass. The instance is kept so its timestamp can be formatted.
 */
package pagecode.review;

import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.assets.AssetReviews;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.review.ramdefault.ReviewConfigurationFactory;

import java.sql.Timestamp;

import pagecode.admin.group.ReviewProcessInfo;

public class ReviewInstanceInfo extends ReviewProcessInfo {

	private AssetReviews.AssetReviewInstance reviewInstance = null;
	public ReviewInstanceInfo(AssetReviews.AssetReviewInstance reviewInstance)throws IRepositoryAccess.UserNotFoundException {
			// Decoding must come before parsing, because the factory receives the decoded text.
			super(ReviewConfigurationFactory.INSTANCE.createReviewConfiguration(Utilities.decodeXML(reviewInstance.getReviewConfiguration())));			
			setReviewInstance(reviewInstance);

    }
	
	public AssetReviews.AssetReviewInstance getReviewInstance()
	{
		return reviewInstance;
	}
	
	public void setReviewInstance(AssetReviews.AssetReviewInstance reviewInstance)
	{
		this.reviewInstance = reviewInstance;
	}
	
	/**
	 * Formats the instance's timestamp with RAMDateFormat.
	 */
	public String getDisplayTime()
	{
		
		Timestamp ts = reviewInstance.getTimestamp();
		
		return RAMDateFormat.getDateTimeInstance(3, 3).format(ts); 
	}
}
