/*
 * Maps the metric type of a query result to the activity class that formats it. A new instance is
 * created on every call.
 */
package com.ibm.ram.repository.audit;

import com.ibm.ram.repository.assets.AssetRatings;
import com.ibm.ram.repository.core.IRepositoryAccess;

public class ActivityFactory {

	/**
	 * Every path returns a new object, so this never returns null, and a type with no match falls
	 * through to DefaultActivity.
	 */
	public static IActivity createActivity(IRepositoryAccess.MetricsQueryResult activityData) {
		// The range is tested before the switch and is inclusive at both ends. Example: 1000 or
		// 1100 yields CustomAssetActivity, while 1101 goes on to the switch and, having no case,
		// ends at DefaultActivity.
		if(activityData.getMetricType()>=1000 && activityData.getMetricType() <= 1100)
			return new CustomAssetActivity(activityData);
		switch (activityData.getMetricType()) {

		case 110:
		case 111:
		case 112: 
			return new AssetTypeActivity(activityData);

		case 120:
		case 121:
		case 122:
			return new CommunityActivity(activityData);

		case 130:
		case 131:
			return new RoleActivity(activityData);
		// 132 gets its own delete class, while 130 and 131 share RoleActivity.
		case 132:
			return new RoleActivityDelete(activityData);

		case 140: 
		case 141:
		case 142:
		case 143:
			return new RoleAssignActivity(activityData);
		case 150: 
		case 151:
			return new AssetExpirationActivity(activityData);

		case 220:
			return new AssetStateChangeActivity(activityData);
			
		case 240:
			return new AssetReviewInstanceActivity(activityData);

		case 271:
			 return new AssetEvaluateReviewActivity(activityData);
		case 279:
			return new AssetPolicyActivity(activityData);
		case 280:
			return new AssetReviewerReviewActivity(activityData);
		case 283:
			 return new AssetLifecyclePolicyResultActivity(activityData);
		case 284:
			 return new AssetLifecycleUsersAddedActivity(activityData);
		case 285:
			 return new AssetCancelReviewActivity(activityData);

			
		// All three rating constants map to the same feedback class. As case labels they must be
		// compile-time constants that do not repeat any other label in this switch.
		case AssetRatings.REVIEWER_RATING:
			return new AssetFeedbackActivity(activityData);
			
		case AssetRatings.USER_RATING:
			return new AssetFeedbackActivity(activityData);
		case AssetRatings.ANONYMOUS_RATING:
			return new AssetFeedbackActivity(activityData);

			
		case 430:
		case 431:
		case 432:
		case 460:
		case 461:
		case 462:
		case 480:
		case 481:
		case 482:
			
			return new AssetDiscussionActivity(activityData);
			
		case 560:
			return new AssetSearchViewActivity(activityData);

		case 608:
			return new AssetBrowseActivity(activityData);

		case 610:
			return new AssetDownloadActivity(activityData);

		case 615:
			return new AssetUsed(activityData);
			
		case 620:
			return new AssetDevActivity(activityData);
	
		case 621:
			return new AssetBuildActivity(activityData);
	
		case 650:
			return new AssetArtifactBrowseActivity(activityData);
	
		case 630:
		case 633:
			return new AssetSubscriptionActivity(activityData);
	
		case 675: 
			return new AssetSubmitActivity(activityData);
	
		case 680:
			return new AssetUpdateActivity(activityData);
	
		case 690:
			return new AssetDeleteActivity(activityData);
	
		case 685:
			return new AssetCreateVersionActivity(activityData);
	
		case 700:
			return new AssetPublishActivity(activityData);
			
		case 710:
		case 720:
			return new ToDoActivity(activityData);
			

		case 730:			
			return new AssetCollaborationCommentActivity(activityData);	

		case 740:
		case 750:
		case 755:
			return new AssetCollaborationVoteActivity(activityData);		

			
		// Unrecognized types still get a generic activity instead of causing an exception here.
		default:
			return new DefaultActivity(activityData);
		}

	}
}
