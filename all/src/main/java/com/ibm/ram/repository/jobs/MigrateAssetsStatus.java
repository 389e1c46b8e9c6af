package com.ibm.ram.repository.jobs;

import com.ibm.ram.common.status.JobStatus;

/**
 * Shows on the status of the asset migration job how many assets it has migrated so far.
 */
class MigrateAssetsStatus {

	private JobStatus job;
	private int migratedAssets = 0;

	/**
	 * Starts counting for a new run of the job.
	 */
	void setJob(JobStatus job) {
		this.job = job;
		migratedAssets = 0;
		if (job != null) {
			job.setCurrentStatus(Integer.toString(migratedAssets));
		}
	}

	/**
	 * Counts one more migrated asset.
	 */
	void migratedAsset() {
		migratedAssets++;
		if (job != null) {
			job.setCurrentStatus(Integer.toString(migratedAssets));
		}
	}
}
