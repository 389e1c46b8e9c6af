package com.ibm.ram.repository.audit;

/**
 * An activity on an asset: which asset it was done on.
 */
public interface IAssetActivity extends IActivity {

	/**
	 * @return the database id of the asset
	 */
	int getAssetDBID();

	String getAssetName();

	String getAssetGuid();

	String getAssetVersion();

	/**
	 * @return true if the asset is a submission (draft) asset
	 */
	boolean isSubmissionAsset();
}
