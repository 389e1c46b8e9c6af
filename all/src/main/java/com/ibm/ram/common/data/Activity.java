/*
 * A serializable bean for one recorded activity: an id, an int type id, a name, a target and its
 * URL, a timestamp and the user who acted. AssetActivity extends it with asset fields. The
 * accessors are plain, so numbers stay 0 and references stay null until they are set.
 */
package com.ibm.ram.common.data;

import java.io.Serializable;

/**
 * Something done in the repository, by a user at a time, of an activity type.
 */
public class Activity implements Serializable {

	/**
	 * The ID is fixed so that serialized forms stay readable while the class changes compatibly;
	 * changing it makes objects serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private long activityId;
	private int typeId;
	private String name;
	private String target;
	private String targetURL;
	private long timestamp;
	private UserInformation user;

	public long getActivityId() {
		return activityId;
	}

	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getTargetURL() {
		return targetURL;
	}

	public void setTargetURL(String targetURL) {
		this.targetURL = targetURL;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public UserInformation getUser() {
		return user;
	}

	public void setUser(UserInformation user) {
		this.user = user;
	}

}
