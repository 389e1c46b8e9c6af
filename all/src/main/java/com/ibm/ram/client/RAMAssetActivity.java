package com.ibm.ram.client;

import com.ibm.ram.common.data.Activity;
import com.ibm.ram.common.data.AssetActivity;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.internal.client.bundles.ClientMessages;
import com.ibm.ram.internal.common.data.ActivitySO;

/**
 * Represents an activity associated with a RAMAsset.
 * <p>
 * This class may be subclassed by clients, but adding or overriding methods on this class
 * does does not provide any capability beyond that of adding or overriding methods in
 * the subclass.
 * </p>
 */
public class RAMAssetActivity extends AssetActivity {
	
	/**
	 * Represents the raw data stored in the activity.
	 */
	public class RawData {
		/**
		 * Reads each value from the wrapped activity record on every call, with no copy kept.
		 */
		ActivitySO fActivitySO;
		
		RawData(ActivitySO activitySO) {
			fActivitySO = activitySO;
		}
		
		/**
		 * Gets the string data bound to the activity
		 * 
		 * @return Returns the string data bound to the activity
		 */
		public String getStringData() {
			return fActivitySO.getStringData();
		}
		
		/**
		 * Gets the long string data bound to the activity
		 * 
		 * @return Returns the long string data bound to the activity
		 */
		public String getLongStringData() {
			return fActivitySO.getLongStringData();
		}
		
		/**
		 * Gets the numeric data bound to the activity
		 * 
		 * @return Returns the numeric data bound to the activity
		 */
		public long getNumberData() {
			return fActivitySO.getNumberData();
		}
	}
	
	private RAMAsset fAsset;
	private Activity fAssetActivity;
	private RawData fRawData;
	/**
	 * True for an activity created on the client until cleared with setDirty. Activities read from
	 * the server start clean.
	 */
	private boolean fDirty;
	
	/**
	 * Constructs a RAMAssetActivity from the given Activity SO {@link Activity}
	 * 
	 * @param asset
	 * @param assetActivity
	 */
	RAMAssetActivity(RAMAsset asset, Activity assetActivity, boolean newActivity) {
		fAsset = asset;
		fAssetActivity = assetActivity;
		// A new activity starts dirty, while one read from the server starts clean.
		fDirty = newActivity;
	}

	Activity getInternalAssetActivity() {
		return fAssetActivity;
	}
	
	boolean isDirty() {
		return fDirty;
	}
	
	/**
	 * Package-private, so only code in this package can change the dirty state.
	 */
	void setDirty(boolean state) {
		fDirty = state;
	}
	
	/**
	 * Returns the RAMAsset associated with this RAMAssetActivity
	 * 
	 * @return RAMAsset
	 */
	public RAMAsset getRAMAsset() {
		return fAsset;
	}
	
	/**
	 * Returns a GUID identifying the asset with which this activity is associated. 
	 * 
	 * @return asset GUID
	 */
	@Override
	public String getAssetGUID() {
		// The GUID and version come from the parent asset's identification, not from the activity
		// record, so they follow the asset. A parent asset is required.
		return fAsset.getIdentification().getGUID();
	}
	
	/**
	 * Returns the name of the asset with which this activity is associated. 
	 * 
	 * @return asset name
	 */
	public String getAssetName() {
		return fAsset.getName();
	}
	
	/**
	 * Returns the version of the asset with which this activity is associated. 
	 * 
	 * @return asset version
	 */
	@Override
	public String getAssetVersion() {
		return fAsset.getIdentification().getVersion();
	}

	/**
	 * RAM (server side) asset activities cannot be modified.
	 * 
	 * @param newGuid
	 */
	public void setAssetGUID(String newGuid) {
		// Always throws. Activities read from the server are read-only through this class, and the
		// same holds for every setter below.
		throw new RAMRuntimeException(ClientMessages.getString("RAMAssetActivity.RAM_ASSET_ACTIVITIES_ARE_READ_ONLY"), true); //$NON-NLS-1$
	}

	/**
	 * RAM (server side) asset activities cannot be modified.
	 * 
	 * @param newName
	 */	
	public void setAssetName(String newName) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMAssetActivity.RAM_ASSET_ACTIVITIES_ARE_READ_ONLY"), true); //$NON-NLS-1$
	}
	
	/**
	 * RAM (server side) asset activities cannot be modified.
	 * 
	 * @param newVersion
	 */	
	public void setAssetVersion(String newVersion) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMAssetActivity.RAM_ASSET_ACTIVITIES_ARE_READ_ONLY"), true); //$NON-NLS-1$
	}
	
	/**
	 * Returns the identifier of this activity.
	 * 
	 * @return activity id
	 */
	@Override
	public long getActivityId() {
		// Each read-only field delegates to the wrapped activity.
		return fAssetActivity.getActivityId();
	}
	
	/**
	 * Returns a descriptive name for the activity. This should generally 
	 * be only a few words, like "view" or "download". 
	 * 
	 * @return activity name
	 */
	@Override
	public String getName() {
		return fAssetActivity.getName();
	}
	
	/**
	 * Returns a target within the asset. The semantics of the target are
	 * defined by the activity type. It may be used to describe where inside
	 * the asset the activity occurred, for example. 
	 * 
	 * @return activity target
	 */
	@Override
	public String getTarget() {
		return fAssetActivity.getTarget();
	}

	/**
	 * Returns a URL with an optional target within the asset. The semantics of 
	 * the target are defined by the activity type. It may be used to describe 
	 * where inside the asset the activity occurred, for example. 
	 * 
	 * @return activity target URL, or null
	 */
	@Override
	public String getTargetURL() {
		return fAssetActivity.getTargetURL();
	}
	
	/**
	 * Returns the date/time of the activity. This should be given as milliseconds
	 * since midnight, January 1, 1970 UTC.
	 * 
	 * @return activity timestamp as time from midnight jan 1 1970 UTC
	 */
	@Override
	public long getTimestamp() {
		return fAssetActivity.getTimestamp();
	}
	
	/**
	 * Returns a numeric or ordinal ID that identifies this activity type.
	 * 
	 * @return activity type ID
	 */
	@Override
	public int getTypeId() {
		return fAssetActivity.getTypeId();
	}
	
	/**
	 * Returns a UserInformation object with information about the user associated 
	 * with this activity.
	 * 
	 * @return user information
	 */
	@Override
	public UserInformation getUser() {
		return fAssetActivity.getUser();
	}
	
	/**
	 * RAM (server side) asset activities cannot be modified.
	 * 
	 * @param newId
	 */
	public void setActivityId(long newId) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMAssetActivity.RAM_ASSET_ACTIVITIES_ARE_READ_ONLY"), true); //$NON-NLS-1$
	}
	
	/**
	 * RAM (server side) asset activities cannot be modified.
	 * 
	 * @param newName
	 */
	public void setName(String newName) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMAssetActivity.RAM_ASSET_ACTIVITIES_ARE_READ_ONLY"), true); //$NON-NLS-1$
	}
	
	/**
	 * RAM (server side) asset activities cannot be modified.
	 * 
	 * @param newTarget
	 */
	public void setTarget(String newTarget) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMAssetActivity.RAM_ASSET_ACTIVITIES_ARE_READ_ONLY"), true); //$NON-NLS-1$
	}
		
	/**
	 * RAM (server side) asset activities cannot be modified.
	 * 
	 * @param url
	 */
	public void setTargetURL(String url) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMAssetActivity.RAM_ASSET_ACTIVITIES_ARE_READ_ONLY"), true); //$NON-NLS-1$
	}
	
	/**
	 * RAM (server side) asset activities cannot be modified.
	 * 
	 * @param newTimeStamp
	 */
	public void setTimestamp(long newTimeStamp) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMAssetActivity.RAM_ASSET_ACTIVITIES_ARE_READ_ONLY"), true); //$NON-NLS-1$
	}
	
	/**
	 * RAM (server side) asset activities cannot be modified.
	 * 
	 * @param newTypeId
	 */
	public void setTypeId(int newTypeId) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMAssetActivity.RAM_ASSET_ACTIVITIES_ARE_READ_ONLY"), true); //$NON-NLS-1$
	}

	/**
	 * RAM (server side) asset activities cannot be modified.
	 * 
	 * @param newUser
	 */
	public void setUser(UserInformation newUser) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMAssetActivity.RAM_ASSET_ACTIVITIES_ARE_READ_ONLY"), true); //$NON-NLS-1$
	}	
	
	/**
	 * Returns the raw data associated with this activity.
	 * 
	 * @return raw data, or null if not available
	 */
	public RawData getRawData() {
		// Raw data exists only when the wrapped activity is an ActivitySO. Otherwise the result
		// stays null and the type check repeats on each call, while a created wrapper is kept and
		// reused.
		if (fRawData == null) {
			if (fAssetActivity instanceof ActivitySO) {
				fRawData = new RawData((ActivitySO) fAssetActivity);
			}
		}
		
		return fRawData;
	}
}
