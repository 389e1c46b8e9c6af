package com.ibm.ram.client.status;

/**
 * The codes of the statuses a session reports. Codes below 1000 tell what was done, codes from
 * 1000 up what went wrong.
 */
public interface RAMStatusCodes {

	public static final int COPIED = 2;
	public static final int CREATED = 11;
	public static final int UPDATED = 12;
	public static final int DELETED = 13;
	public static final int RETIRED = 14;
	public static final int ARCHIVED = 15;
	public static final int USER_CREATED = 16;
	public static final int ADDED = 17;

	public static final int NOT_SAVED = 1000;
	public static final int CREATE_FAILED = 1011;
	public static final int UPDATE_FAILED = 1012;
	public static final int DELETE_FAILED = 1013;
	public static final int RETIRE_FAILED = 1014;
	public static final int ARCHIVE_FAILED = 1015;
	public static final int USER_NOT_CREATED = 1016;
	public static final int ADD_FAILED = 1017;
	public static final int VALIDATION_FAILED = 1019;
	public static final int ARTIFACT_COPY_FAILED = 1020;
}
