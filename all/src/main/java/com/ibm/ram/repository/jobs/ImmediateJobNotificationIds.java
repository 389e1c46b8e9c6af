/*
 * Holds a message id string and integer data ids that name the immediate asset index, asset index
 * rebuild and artifact index rebuild jobs.
 */
package com.ibm.ram.repository.jobs;

public class ImmediateJobNotificationIds {

    public static final String IMMEDIATE_JOB_NOTIFICATION_MESSAGE_ID = "com.ibm.ram.immediate.job.notification";

    public static final int IMMEDIATE_ASSET_INDEX_JOB_DATA_ID = 1;
    
    public static final int IMMEDIATE_REBUILD_ASSET_INDEX_JOB_DATA_ID = 2;

    public static final int IMMEDIATE_REBUILD_ARTIFACT_INDEX_JOB_DATA_ID = 3;
}
