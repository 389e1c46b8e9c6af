package com.ibm.ram.repository.assets;

import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.SecurityManager;

import java.sql.Timestamp;

/**
 * An activity metric recorded for an asset: who did it, when, and its number and text data.
 */
public class AssetMetric {

	private long metricID;
	private Timestamp timestamp;
	private User user;
	private long numberData;
	private String textData;
	private String longTextData;
	private int collision;

	public AssetMetric(long metricID, Timestamp timestamp, User user, long numberData, String textData) {
		this(metricID, timestamp, user, numberData, textData, null);
	}

	public AssetMetric(long metricID, Timestamp timestamp, User user, long numberData, String textData, String longTextData) {
		this.metricID = metricID;
		this.timestamp = timestamp;
		this.user = user;
		this.numberData = numberData;
		this.textData = textData;
		this.longTextData = longTextData;
	}

	public long getMetricID() {
		return metricID;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}

	/**
	 * @return the user who caused the metric, or <code>null</code> if none
	 */
	public IUserInformation getUser() {
		return user == null ? null : SecurityManager.getManager().getUserInfo(user);
	}

	public long getNumberData() {
		return numberData;
	}

	public String getTextData() {
		return textData;
	}

	public String getLongTextData() {
		return longTextData;
	}

	/**
	 * @return the collision count of the metric when it was read
	 */
	public int getCollision() {
		return collision;
	}

	public void setCollision(int collision) {
		this.collision = collision;
	}
}
