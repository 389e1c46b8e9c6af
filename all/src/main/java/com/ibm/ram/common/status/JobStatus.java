/*
 * Base record of a named job's lifetime and status. Construction stamps the start time and marks
 * the job running, and setStopTime stamps the end and clears running. Subclasses turn the stored
 * status into name and display text.
 */
package com.ibm.ram.common.status;

import java.io.Serializable;

public abstract class JobStatus implements Serializable
{
	public static final String STATUS_NO_STATUS = "status_no_status"; //$NON-NLS-1$

	private static final long serialVersionUID = -6167602949094354035L;
	protected long startTime;
	/**
	 * Stays 0 until setStopTime is called.
	 */
	protected long stopTime;
	protected String name;
	protected String[] currentStatus;		// This allows a number of different threads to overwrite its status.
	protected boolean running;
	
	public JobStatus(String name)
	{
		this.name = name;
		startTime = System.currentTimeMillis();
		running = true;
	}
	
	abstract public String getCurrentStatus();
	abstract public String getName();
	
	public long getStartTime()
	{
		return startTime;
	}
	
	public long getStopTime()
	{
		return stopTime;
	}
	
	public void setStopTime()
	{
		stopTime = System.currentTimeMillis();
		running = false;
	}
    
	/**
	 * Reuses a one-element array and replaces it only when none exists or the current one is
	 * longer than one, so a multi-entry array set by the other overload collapses to this single
	 * status.
	 */
	public void setCurrentStatus(String currentStatus)
	{
		if (this.currentStatus == null || this.currentStatus.length > 1)
		{
			this.currentStatus = new String[1];
		}
		this.currentStatus[0] = currentStatus;
	}
	
    /**
     * Stores the caller's array as given, so several entries can be held at once.
     */
    public void setCurrentStatus(String[] currentStatus) 
    {
		this.currentStatus = currentStatus;
	}
    
	public boolean isRunning()
	{
		return running;
	}

	public abstract String getDisplayStatus();
}
