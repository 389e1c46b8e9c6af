/*
 * Serializable snapshot of session statistics: a peak session count and its time, details of each
 * session, and a session count for each user. Every field is set once in the constructor and
 * returned by its getter as given, and the two nested classes hold the per-session and per-user
 * entries.
 */
package com.ibm.ram.common.status;

import java.io.Serializable;

public class SessionTransmittal implements Serializable
{

	private static final long serialVersionUID = 2151944300053262006L;  
    private final int peakSessionCount;
    private final long peakSessionTime;
    private final SessionDetails[] sessionDetails;
    private final UserSessionCount[] userSessionCounts;

	/**
	 * One entry of the per-user summary, which pairs a user name with that user's session count.
	 */
	public static class UserSessionCount implements Serializable
	{
		private static final long serialVersionUID = 3244914336206502430L;
		private final String user;
		private final int count;
		
		public UserSessionCount(String user, int count)
		{
			this.user = user;
			this.count = count;
		}
	
		public String getUser() {
			return user;
		}


		public int getCount() {
			return count;
		}
	}
	
	public static class SessionDetails implements Serializable
	{
		private static final long serialVersionUID = 3232492933585526720L;
		private final String user;
		private final String sessionId;
		private final long sessionCreationTime;
	
		/**
		 * Parameters come as sessionId then user, in the reverse of the field order, so callers
		 * must pass them in this order.
		 */
		public SessionDetails(String sessionId, String user, long sessionCreationTime)
		{
			this.sessionId = sessionId;
			this.user = user;
			this.sessionCreationTime = sessionCreationTime;
		}

		public String getUser() {
			return user;
		}

		public long getSessionCreationTime() {
			return sessionCreationTime;
		}
		
		public String getSessionId() {
			return sessionId;
		}

	}
		
	/**
	 * Stores both arrays as passed without checks, so either may be null or empty and callers of
	 * the getters must allow for that.
	 */
	public SessionTransmittal(
			int peakSessionCount,
			long peakSessionTime,
			SessionDetails[] sessionDetails,
			UserSessionCount[] userSessionCounts)
	{
		this.peakSessionCount = peakSessionCount;
		this.peakSessionTime = peakSessionTime;
		this.sessionDetails = sessionDetails;
		this.userSessionCounts = userSessionCounts;
	}
	
	public int getPeakSessionCount() {
		return peakSessionCount;
	}

	public long getPeakSessionTime() {
		return peakSessionTime;
	}
	
	/**
	 * Returns the stored array itself, so changes to its elements show in this object.
	 */
	public SessionDetails[] getSessionDetails() 
	{
		return sessionDetails;
	}
	
	public UserSessionCount[] getUserSessionCounts()
	{
		return userSessionCounts;
	}
}
