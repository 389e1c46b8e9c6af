/*
 * Holds one user's summary data as a serializable bean of five recent-item arrays, a tag filter
 * and three totals. Each field is set and read through a plain accessor pair with no checks or
 * copying, so any field never set stays null or 0.
 */
package com.ibm.ram.internal.common.data;

import com.ibm.ram.common.data.AssetInformation;
import com.ibm.ram.common.data.SearchFilter;
import com.ibm.ram.common.data.Subscription;
import java.io.Serializable;

/**
 * An overview of the current user: assets to review, recent downloads, recently updated owned
 * assets, subscriptions, tasks and tags. The totals are counted independently of the lengths of the
 * recent arrays, which may be cut to a maximum.
 */
public class MyInformationSO implements Serializable {

	/**
	 * Keep this value fixed; changing it makes instances serialized before the change fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private AssetInformation[] recentAssetsToReview;

	private RecentDownloadSO[] recentDownloadedAssets;

	private Subscription[] recentSubscriptions;

	private TaskSO[] recentTasks;

	private AssetInformation[] recentUpdatedAssets;

	/** The tags of the user with their counts. */
	private SearchFilter tags;

	/**
	 * Set separately from the array, so the two can differ: with 40 assets to review and only 5
	 * sent, this is 40 while the array length is 5.
	 */
	private int totalAssetsToReview;

	private int totalSubscriptions;

	private int totalTasks;

	/**
	 * Returns the stored array itself, so a caller that changes its elements changes this object
	 * too.
	 */
	public AssetInformation[] getRecentAssetsToReview() {
		return recentAssetsToReview;
	}

	/**
	 * Stores the reference as given; null is accepted and returned unchanged by the getter.
	 */
	public void setRecentAssetsToReview(AssetInformation[] recentAssetsToReview) {
		this.recentAssetsToReview = recentAssetsToReview;
	}

	public RecentDownloadSO[] getRecentDownloadedAssets() {
		return recentDownloadedAssets;
	}

	public void setRecentDownloadedAssets(RecentDownloadSO[] recentDownloadedAssets) {
		this.recentDownloadedAssets = recentDownloadedAssets;
	}

	public Subscription[] getRecentSubscriptions() {
		return recentSubscriptions;
	}

	public void setRecentSubscriptions(Subscription[] recentSubscriptions) {
		this.recentSubscriptions = recentSubscriptions;
	}

	public TaskSO[] getRecentTasks() {
		return recentTasks;
	}

	public void setRecentTasks(TaskSO[] recentTasks) {
		this.recentTasks = recentTasks;
	}

	public AssetInformation[] getRecentUpdatedAssets() {
		return recentUpdatedAssets;
	}

	public void setRecentUpdatedAssets(AssetInformation[] recentUpdatedAssets) {
		this.recentUpdatedAssets = recentUpdatedAssets;
	}

	public SearchFilter getTags() {
		return tags;
	}

	public void setTags(SearchFilter tags) {
		this.tags = tags;
	}

	/**
	 * Returns 0 when never set, which cannot be told apart from a real count of zero.
	 */
	public int getTotalAssetsToReview() {
		return totalAssetsToReview;
	}

	public void setTotalAssetsToReview(int totalAssetsToReview) {
		this.totalAssetsToReview = totalAssetsToReview;
	}

	public int getTotalSubscriptions() {
		return totalSubscriptions;
	}

	public void setTotalSubscriptions(int totalSubscriptions) {
		this.totalSubscriptions = totalSubscriptions;
	}

	public int getTotalTasks() {
		return totalTasks;
	}

	public void setTotalTasks(int totalTasks) {
		this.totalTasks = totalTasks;
	}
}
