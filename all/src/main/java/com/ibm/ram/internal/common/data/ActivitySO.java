package com.ibm.ram.internal.common.data;

import com.ibm.ram.common.data.Activity;
import com.ibm.ram.common.data.AssetIdentification;

/**
 * An activity as the web service returns it: the activity plus the raw data it was recorded with
 * and the collision count that guards its update.
 */
public class ActivitySO extends Activity {

	private static final long serialVersionUID = 1L;

	/** The version of the stored activity; an update must give the count it read. */
	private int collisionCount;

	/** The numeric data recorded with the activity. */
	private long numberData;

	/** The short text recorded with the activity. */
	private String stringData;

	/** The long text recorded with the activity. */
	private String longStringData;

	/** The asset the activity was recorded for, or null. */
	private AssetIdentification asset;

	public int getCollisionCount() {
		return collisionCount;
	}

	public void setCollisionCount(int collisionCount) {
		this.collisionCount = collisionCount;
	}

	public long getNumberData() {
		return numberData;
	}

	public void setNumberData(long numberData) {
		this.numberData = numberData;
	}

	public String getStringData() {
		return stringData;
	}

	public void setStringData(String stringData) {
		this.stringData = stringData;
	}

	public String getLongStringData() {
		return longStringData;
	}

	public void setLongStringData(String longStringData) {
		this.longStringData = longStringData;
	}

	public AssetIdentification getAsset() {
		return asset;
	}

	public void setAsset(AssetIdentification asset) {
		this.asset = asset;
	}
}
