package com.ibm.ram.common.status;

import java.io.Serializable;

/**
 * Serializable snapshot of a server's status: its jobs and its errors. Either may be null when the
 * server has none.
 */
public class StatusTransmittal implements Serializable
{
	private static final long serialVersionUID = 1L;
	private final JobStatus[] jobs;
	private final ErrorMessage[] errors;

	public StatusTransmittal(JobStatus[] jobs, ErrorMessage[] errors)
	{
		this.jobs = jobs;
		this.errors = errors;
	}

	public JobStatus[] getJobs() {
		return jobs;
	}

	public ErrorMessage[] getErrors() {
		return errors;
	}
}
