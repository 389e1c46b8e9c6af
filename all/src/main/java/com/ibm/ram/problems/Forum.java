package com.ibm.ram.problems;

import com.ibm.ram.problems.admin.ProblemTrackingQueryConfig;
import com.ibm.ram.problems.admin.ProblemsConfig;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.IRepositoryAccess;

/**
 * A discussion object that holds topics and linked assets and may carry problem-tracking settings.
 * Whether a forum is the quick discussion forum is decided only by its title matching
 * QUICK_DISCUSSION_FORUM_TITLE, not by a separate flag.
 */
public interface Forum extends DiscussionObject {

	/**
	 * The title of the quick discussion forum.  Any forum that has this title is considered
	 * to be the quick discussion forum instead of a normal forum.
	 */
	public static final String QUICK_DISCUSSION_FORUM_TITLE = "com.ibm.ram.forum.quickDiscussion"; //$NON-NLS-1$
	
	/** 
	 * Returns the id of this forum.
	 * 
	 * @return int containing the id
	 */
	public int getID();

	/** 
	 * Returns the Topic array of this forum.
	 * 
	 * @return Topic array
	 */
	public Topic[] getTopics();

	/** 
	 * Returns the number of topics in this forum.
	 * 
	 * @return int containing number of topics
	 */
	public int getNumTopics();

    /**
     * Returns an array of asset references associated with this forum. 
     * @return IAsset array
     */
    public IAsset[] getAssets() throws IRepositoryAccess.AssetNotFoundException;

	/**
	 * @return whether the forum is open to everyone
	 */
	public boolean isOpenToEveryone();

	/**
	 * Returns the integration configuration for defect tracking
	 * 
	 * @return defect tracking configuration
	 *
	 */
	public ProblemsConfig getProblemsConfig()
			throws IRepositoryAccess.ProblemTrackingConfigurationNotFoundException;

	/**
	 * Returns the defect tracking query configurations associated with this
	 * forum
	 * 
	 * @return defect tracking query configurations
	 *
	 */
	public ProblemTrackingQueryConfig[] getProblemTrackingQueryConfigs();

	
	/**
	 * Returns true if the forum has problem tracking enabled for it
	 */
	public boolean isTrackingEnabled();
	
	/**
	 * Returns <code>true</code> if this forum is the quick discussion forum
	 */
	public boolean isQuickDiscussionForum();
}
