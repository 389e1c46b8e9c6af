package com.ibm.ram.internal.common.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The types of the activities (metrics) the repository records, grouped by where they are shown.
 * The ids: 110-112 asset types, 120-122 communities, 130-132 roles, 140-143 role assignments,
 * 150-151 expiration, 220 state change, 240 review instance, 271 review evaluation, 279 policy,
 * 280 review, 283 lifecycle policy result, 284 users added, 285 review canceled, 310/350/380
 * feedback, 430-432 topics, 460-462 posts, 480-482 forums, 560 search view, 608 browse, 610
 * download, 615 use, 620 development, 621 build, 630/633 subscription, 650 artifact browse, 675
 * submit, 680 update, 685 new version, 690 delete, 700 publish, 710/720 tasks, 730 comment,
 * 740/750/755 votes.
 */
public interface ActivityTypes {

	/**
	 * What changed in an asset update (activity 680); the number data of the activity is the bit
	 * map of the changes, one bit per constant in this order.
	 */
	public enum AssetChangeType {
		/** Type, category or attribute (bit 0x1). */
		classificationChanged,
		/** Relationships (bit 0x2). */
		relatedAssetsChanged,
		/** Artifacts (bit 0x4). */
		solutionChanged,
		/** Bit 0x8, not used. */
		reserved,
		/** Name or descriptions (bit 0x10). */
		generialInfoChanged,
		/** Version (bit 0x20). */
		versionChanged,
		/** Owners (bit 0x40). */
		ownershipChanged,
		/** Access permissions (bit 0x80). */
		accessPermissionsChanged,
		/** Community (bit 0x100). */
		communityChanged,
		/** Lock (bit 0x200). */
		lockedChanged
	}

	/** Activities that also record that the asset was used (615). */
	public static final Set<Integer> ASSET_USAGE_ACTIVITIES = Collections.unmodifiableSet(new HashSet<Integer>(Arrays
			.asList(608, 610, 650)));

	/** Activities shown in the history of an asset. */
	public static final int[] DEFAULT_ASSET_ACTIVITIES = { 150, 151, 220, 240, 271, 279, 280, 283, 284, 285, 310, 350, 380,
			430, 431, 432, 460, 461, 462, 480, 481, 482, 608, 610, 620, 621, 630, 633, 650, 675, 680, 685, 700, 730, 740, 750,
			755 };

	/** Activities of an asset sent to its subscribers. */
	public static final int[] DEFAULT_ASSET_FEED = { 150, 151, 220, 280, 283, 284, 285, 310, 350, 380, 460, 461, 462, 675,
			680, 685, 690, 700, 730, 740, 750, 755 };

	/** Activities of a forum sent to its subscribers. */
	public static final int[] DEFAULT_FORUM_FEED = { 430, 431, 432, 460, 461, 462, 480, 481, 482 };

	/** Activities of a topic sent to its subscribers. */
	public static final int[] DEFAULT_TOPIC_FEED = { 431, 432, 460, 461, 462 };

	/** Activities mailed as soon as they happen. */
	public static final int[] DEFAULT_IMMEDIATE_EVENTS = { 150, 151, 220, 280, 283, 284, 285, 310, 350, 380, 430, 431, 432,
			460, 461, 462, 480, 481, 482, 675, 680, 685, 690, 700, 730, 740, 750, 755 };

	/** Activities sent to the users they concern. */
	public static final int[] DEFAULT_USER_NOTIFICATION_EVENTS = { 284, 285, 710, 720, 730, 740, 750, 755 };

	/** Activities of the assets a saved search finds. */
	public static final int[] DEFAULT_SEARCH_FEED = { 220, 675, 680, 685, 690, 700 };

	/** Activities of a user sent to the user's followers. */
	public static final int[] DEFAULT_USER_FEED = { 310, 350, 380, 460, 461, 675, 680, 685, 700, 730, 740, 750 };

	/** Activities shown on the profile of another user. */
	public static final int[] DEFAULT_USER_PROFILE_FEED_EVENTS = DEFAULT_USER_FEED;

	/** Activities shown on the user's own profile. */
	public static final int[] DEFAULT_MY_OWN_PROFILE_FEED_EVENTS = { 284, 310, 350, 380, 460, 461, 675, 680, 685, 700, 710,
			720, 730, 740, 750 };

	/** Activities the administrator can audit. */
	public static final int[] AUDIT_ACTIVITIES = { 110, 111, 112, 120, 121, 122, 130, 131, 132, 140, 141, 142, 143, 150, 151,
			220, 240, 271, 279, 280, 283, 284, 285, 310, 350, 380, 430, 431, 432, 460, 461, 462, 480, 481, 482, 560, 608, 610,
			615, 620, 621, 630, 633, 650, 675, 680, 685, 690, 700, 710, 720, 730, 740, 750, 755 };

	/** Activities a community administrator can audit. */
	public static final int[] AUDIT_COMMUNITY_ACTIVITIES = { 120, 121, 122, 130, 131, 132, 140, 141, 142, 143, 150, 151,
			220, 240, 271, 279, 280, 283, 284, 285, 310, 350, 380, 430, 431, 432, 460, 461, 462, 480, 481, 482, 608, 610, 615,
			620, 621, 630, 633, 650, 675, 680, 685, 690, 700, 730, 740, 750, 755 };
}
