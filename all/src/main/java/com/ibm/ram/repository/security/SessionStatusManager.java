package com.ibm.ram.repository.security;

import com.ibm.ram.cache.NotificationManager;
import com.ibm.ram.common.status.SessionTransmittal;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.RepositorySessionHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This Singleton class provides the bookkeeping for user sessions.  
 * 
 * As of right now, the manager keeps track of total user sessions 
 * as well as user sessions based upon a user id (uid).
 * 
 * This manager also contains the method isUserCanBeAdded() 
 * which decides which users are counted for session management 
 * counters and max session support.
 * 
 */
public class SessionStatusManager {

	
	/**
	 * A reference to the log4j logger for this class.
	 */
	private static final Logger logger = Logger.getLogger(SessionStatusManager.class);
	/**
	 * A reference to the log4j logger which contains only very basic messaging.  
	 * This is the com.ibm.ram.userMgmt.sessionManager logger, which receives INFO messages
	 * for session adds, session removals and rejections.
	 */
	private static final Logger userLogger = Logger.getLogger("com.ibm.ram.userMgmt.sessionManager");
	
	/**
	 * Check to see if logging is enabled.  This checks against both the debug level of this
	 * class's logger and the info level of the user logger.
	 * @return True if a user message will be logged by either logger.
	 */
	private static boolean isUserLog(){
		if(logger.isDebugEnabled() || userLogger.isInfoEnabled()){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Pass in a message to be logged to both loggers.
	 * The user logger receives it as an INFO message.
	 * 
	 * @param msg The message to be logged.
	 */
	private static void userLog(String msg){
		logger.debug(msg);
		userLogger.info(msg);
	}
	
	/**
	 * Use SessionStatusManager.RAM_MANAGED_SESSION_KEY to determine if a HttpSession
	 * is being managed by this object.  This is important to remember so session counters 
	 * are incremented and decremented correctly as well as to make sure we do not attempt
	 * to decrement and remove a session that is not part of the Session Status Management.
	 */
	public static final String RAM_MANAGED_SESSION_KEY = "com.ibm.ram.session.status";
	/**
	 * Use SessionStatusManager.RAM_MANAGED_SESSION_KEY_VALUE to determine if a HttpSession
	 * is being managed by this object.  This is important to remember so session counters 
	 * are incremented and decremented correctly as well as to make sure we do not attempt
	 * to decrement and remove a session that is not part of the Session Status Management.
	 */
	public static final String RAM_MANAGED_SESSION_KEY_VALUE = "1";
	/**
	 * Use SessionStatusManager.RAM_MANAGED_SESSION_ID_KEY to determine if a HttpSession
	 * is being managed by this object.  This is important to remember so session counters 
	 * are incremented and decremented correctly as well as to make sure we do not attempt
	 * to decrement and remove a session that is not part of the Session Status Management.
	 */
	public static final String RAM_MANAGED_SESSION_ID_KEY = "com.ibm.ram.session.status.id";
	
	/**
	 * Both maps and the peak record are static but are changed only inside the synchronized
	 * addSession and removeSession, so every change holds the singleton's lock.
	 */
	private static Map<String, SessionInformation> sessionMap = new HashMap<String, SessionInformation>();
	private static Map<String, UserSessionCountInformation> userSessionCountMap = new HashMap<String, UserSessionCountInformation>();
	/**
	 * The peak starts at zero, stamped with class-load time, so until the first session is added
	 * the peak time is when this class was loaded.
	 */
	private static PeakSessionInformation peakSessionInformation = new PeakSessionInformation(0, System.currentTimeMillis());
	
	/**
	 * Session Status Information about the user session.  This contains information about UID (user id) 
	 * and session creation time for logged in visitors.
	 *
	 */
	public static class SessionInformation {

		private String user;
		private long creationTime;

		/**
		 * Creates a SessionInformation Object.
		 * 
		 * @param user The identifier of the visitor that has logged in.
		 * @param creationTime The time the session was added, in milliseconds.
		 */
		public SessionInformation(String user, long creationTime) {
			this.user = user;
			this.creationTime = creationTime;
		}
		
		/**
		 * Gets the uid (user identifier) of the visitor.
		 * @return The uid (user identifier) of the visitor.
		 */
		public String getUser() {
			return user;
		}

		/**
		 * Gets the creation time of the session in milliseconds.
		 * @return The creation time of the session in milliseconds.
		 */
		public long getCreationTime() {
			return creationTime;
		}
	}
	
	/**
	 * Peak Session Information about the user session.  This contains peak session count along with 
	 * server time in which the peak count occurred.
	 *
	 */
	public static class PeakSessionInformation {

		private int count;
		private long time;
		
		/**
		 * Creates a PeakSession Object.
		 * 
		 * @param count The peak number of sessions for the current server instance.
		 * @param time The time in which the peak session count occurred in milliseconds as measured by the server.
		 */
		public PeakSessionInformation(int count, long time) {
			this.count = count;
			this.time = time;
		}
		
		/**
		 * The current peak number of sessions for the running server.
		 * @return The current peak number of sessions for the running server.
		 */
		public int getCount() {
			return count;
		}
		
		/**
		 * Gets the time in which the peak session count occurred in milliseconds as measured by the server.
		 * @return The time in which the peak session count occurred in milliseconds as measured by the server.
		 */
		public long getTime() {
			return time;
		}
		
		/**
		 * Update the peak session count for this object.
		 * @param count The updated peak count.
		 */
		public void setCount(int count) {
			this.count = count;
		}
		
		/**
		 * Update the time when the peak session count occurred for this object.
		 * @param time The time in which the peak session count occurred.
		 */
		public void setTime(long time) {
			this.time = time;
		}
	}
	
	/**
	 * User Session information for the user session.  This contains session count information.
	 *
	 */
	public static class UserSessionCountInformation {

		/**
		 * Starts at 1 because an instance is created only when a uid's first session is added, and
		 * that add does not call incrementSessionCount.
		 */
		private int sessionCount = 1;
		
		private long rejectNotificationTime;
		private int rejectCount;
		
		/**
		 * Gets the session count from the uid assigned to this object.
		 * @return The session count from the uid assigned to this object.
		 */
		public int getSessionCount() {
			return sessionCount;
		}
		
		/**
		 * Gets the count of rejections between the last rejection notification
		 * and the last rejection count.  Returns 0 if no recent rejection has occurred.
		 * @return The session reject rejects count.
		 */
		public long getLastRejectCount(){
			return rejectCount;
		}
		
		/**
		 * Increment the session count when performing login for the uid 
		 * assigned to this object.
		 * @param uid The uid of the current session.
		 */
		public void incrementSessionCount(String uid) {
			this.sessionCount++;
			// Flush any pending aggregated reject summary first; clearing rejectCount afterwards
			// would otherwise drop it silently.
			processRejectCountNotification(uid, null);
			rejectCount = 0; //must reset the counter since session count was incremented
		}
		
		/**
		 * Decrement the session count when performing a logout for the uid 
		 * assigned to this object.
		 * @param uid The uid of the current session.
		 * @return True if the session count reaches 0 and this object does not need to remain in the session map.
		 */
		public boolean decrementSessionCount(String uid) {
			// The pending reject summary is flushed before the count drops. A true result (count
			// at or below zero) tells removeSession to drop this uid's entry.
			processRejectCountNotification(uid, null);
			if(--this.sessionCount <= 0){
				return true;
			}else{
				return false;
			}
		}
		
		/**
		 * If a reject count is greater than one and it has been 5 seconds time since last notification 
		 * this will force a notification to be logged.
		 * 
		 * @param uid The uid of the current session.
		 */
		private void processRejectCountNotification(String uid, String sessionId){
			// A count of 1 means the only reject was already logged individually, so a summary is
			// needed only above 1. Example: a reject at 0 s is logged and sets the count to 1.
			// Four more within 5 s raise it to 5. A reject at 6 s makes it 6 and logs "5
			// rejection(s)". The count is then reset to 1, so that reject opens the next window.
			if(rejectCount > 1){
				long diff = (System.currentTimeMillis() - rejectNotificationTime);
				// There is no timer. A summary appears only when a later reject, increment or
				// decrement for this uid arrives more than 5000 ms after the last notification.
				if(diff > 5000){			
					if(isUserLog()){
						if(sessionId == null){
							userLog("There have been " + (rejectCount - 1) + " rejection(s) since last rejection notification for user " + uid);
						}else{
							userLog("Will not add session, limit has been reached.  uid=" + uid + ", session=" + sessionId + 
									", session count="+this.sessionCount + ". There have been " + (rejectCount - 1)+ " rejection(s) since last reject notification");
						}
					}
					rejectNotificationTime = System.currentTimeMillis();
					rejectCount = 1;
				}
			}
		}
		
		/**
		 * Checks to see if the current session count has reached the limit.
		 * @return true if the session count has reached the limit.
		 */
		public boolean hasReachedSessionLimit(String uid, String sessionId) {
		
			// The maximum is read from configuration on every check, so a changed value applies to
			// the next add. Example: with a maximum of 3, a uid holding 3 sessions is refused a
			// 4th.
			if (sessionCount >= ConfigurationManager.getInstance().getNumberProperty(
					"com.ibm.ram.sessions.user.max").intValue()) {
				
				//simple counter for session reject attempts 
				//single rejects are not important, aggregated rejects are important.  
				if (++rejectCount > 0 ){
					
					//if this is the first reject let the user know and start the clock
					//otherwise only notifying user every 5 seconds of rejects
					if(rejectCount == 1){
						rejectNotificationTime = System.currentTimeMillis();
						if(isUserLog()){
							userLog("Will not add session, limit has been reached.  uid=" + uid + ", session=" + sessionId + 
								", session count="+this.sessionCount );
						}
					}else{ 
						processRejectCountNotification(uid, sessionId);
					}
				}
				return true;
			} else {
				return false;
			}
		}
		
		/**
		 * Checks to see if the current session count has reached the extended limit
		 * (ten times the per-user session maximum).
		 * @return true if the session count has reached the extended limit.
		 */
		public boolean hasReachedExtendedSessionLimit(String uid, String sessionId) {
			
			// Uses the same property scaled by ten. Example: a maximum of 3 allows up to 30
			// sessions. This shares rejectCount and its notification timing with the normal limit.
			if (sessionCount >= ConfigurationManager.getInstance().getNumberProperty(
					"com.ibm.ram.sessions.user.max").intValue() * 10) {
				
				//simple counter for session reject attempts 
				//single rejects are not important, aggregated rejects are important.  
				if (++rejectCount > 0 ){
					
					//if this is the first reject let the user know and start the clock
					//otherwise only notifying user every 5 seconds of rejects
					if(rejectCount == 1){
						rejectNotificationTime = System.currentTimeMillis();
						if(isUserLog()){
							userLog("Will not add session, limit has been reached.  uid=" + uid + ", session=" + sessionId + 
								", session count="+this.sessionCount );
						}
					}else{ 
						processRejectCountNotification(uid, sessionId);
					}
				}
				return true;
			} else {
				return false;
			}
		}
	}

	
	/**
	 * Holder class. The JVM creates the singleton once, lazily and thread-safely, on the first
	 * getInstance call.
	 */
	private static class SessionManagerInstance {

		private static final SessionStatusManager _instance = new SessionStatusManager();
	}

	/**
	 * Get an instance of the SessionManager.
	 * 
	 * @return the singleton SessionStatusManager.
	 */
	public static SessionStatusManager getInstance() {

		return SessionManagerInstance._instance;
	}

	/**
	 * Default Constructor.
	 */
	private SessionStatusManager() {}

	
	/**
	 * This is the message id for the Map Cache.  By utilizing the war context this prevents conflicts on 
	 * servers where multiple instances of the application will exist.
	 * @param warContext
	 * @return message id for the Map Cache.
	 */
	public String getMsgId(String warContext) {

		// Example: a war context "ctx" gives "ctx.c.i.r.r.s.SessionStatusMsg".
		return warContext + STATUS_MSG_ID_SUFFIX;
	}
	
	/**
	 * An internal variable that will differentiate the server session messages. 
	 */
	private static final String STATUS_MSG_ID_SUFFIX = ".c.i.r.r.s.SessionStatusMsg";

	/**
	 * Built when the singleton is constructed, so RepositorySessionHandler must already be able to
	 * give the war id at the first getInstance call.
	 */
	private NotificationManager.MessageListener<Void> listener = new NotificationManager.MessageListener<Void>(this.getMsgId(RepositorySessionHandler.getRepositorySessionHandler().getWarId())){

		@Override
		protected boolean messageReceived(String fromServerID, String returnMsgID,
				Void data, boolean local) {
			//Whenever we receive a request from another server, broadcast a response with our current data
			 getNotificationManager().broadcast(returnMsgID, SessionStatusManager.this.getTransmittal(), null, new String[] {fromServerID});
			 // The reply goes only to the requesting server, on the return message id it supplied.
			 return false;
		}
		
	};

	public synchronized boolean addSession(String uid, String sessionId) {
		return addSession(uid, sessionId, false);
	}
	
	/**
	 * Returns false when the uid is at its limit. The limit is checked before the duplicate-id
	 * check, so a re-add of an existing session id can be refused while the old entry stays.
	 */
	public synchronized boolean addSession(String uid, String sessionId, boolean useExtendedSession) {
		if(isUserLog()){
			userLog("Attempting to add session: uid=" + uid + ", session=" + sessionId + ", session count=" + 
					(userSessionCountMap.get(uid) == null ? 0 : userSessionCountMap.get(uid).getSessionCount())
					);
		}
	
		// The limit checks pass for a uid with no count entry, so a uid's first session is never
		// refused.
		if(useExtendedSession) {
			if(hasReachedExtendedSessionLimit(uid, sessionId)){
				return false;
			}
		}
		else {
			if(hasReachedSessionLimit(uid, sessionId)){
				return false;
			}
		}		
	
		if(!sessionMap.containsKey(sessionId)){
			sessionMap.put(sessionId, new SessionInformation(uid, System.currentTimeMillis()));
			// Using >= means a tie with the peak moves the peak time to the latest moment that
			// count was reached.
			if(sessionMap.size() >= peakSessionInformation.getCount()){
				peakSessionInformation.setCount(sessionMap.size());
				peakSessionInformation.setTime(System.currentTimeMillis());
			}
			
			if (userSessionCountMap.containsKey(uid)) {
				userSessionCountMap.get(uid).incrementSessionCount(uid);
			} else {
				// The new entry already counts this session as 1.
				userSessionCountMap.put(uid, new UserSessionCountInformation());
			}
			if(isUserLog()){
				userLog("Session Added: uid=" + uid + ", session=" + sessionId + ", session count=" + 
					(userSessionCountMap.get(uid) == null ? 0 : userSessionCountMap.get(uid).getSessionCount())
					);
			}
			return true;
		}else{
			SessionInformation sinfo;
			if(isUserLog()){
				// The existing entry is only read for the log message.
				sinfo = sessionMap.get(sessionId);
				userLog("Trying to add session that already exists. Will force removal of previous session.  uid=" + sinfo.user + ", session=" + sessionId + ", session count=" + 
					(userSessionCountMap.get(sinfo.user) == null ? 0 : userSessionCountMap.get(sinfo.user).getSessionCount())
					);
			}
			// Removing first decrements the old owner's count, which may belong to a different
			// uid. The recursive call then finds the id absent and takes the add branch, so it
			// recurses at most once.
			removeSession(sessionId);
			return addSession(uid, sessionId, useExtendedSession);
		}
	}

	public synchronized void removeSession(String sessionId) {
		if(isUserLog()){
			userLog("Attempting to remove session: session=" + sessionId);
		}
		
		SessionInformation sessionInformation = sessionMap.remove(sessionId);
		if (sessionInformation != null) {
			String uid = sessionInformation.getUser();
			if (uid != null) {
				if (userSessionCountMap.containsKey(uid)) {
					// Removing the entry at zero discards its reject state too; the next add for
					// this uid starts a fresh counter at 1.
					if(userSessionCountMap.get(uid).decrementSessionCount(uid)){
						userSessionCountMap.remove(uid);
					}
					if(isUserLog()){
						userLog("Session Removed: uid=" + uid + ", session=" + sessionId + ", session count=" + 
								(userSessionCountMap.get(uid) == null ? 0 : userSessionCountMap.get(uid).getSessionCount()));
					}
				}else if(isUserLog()){
					userLog("Session removed but UID does not exist in the user session count map: uid= " + uid + ", session=" + sessionId);
				}
			}else if(isUserLog()){
				userLog("Session removed but UID was not set: session=" + sessionId);
			}
		}else if(isUserLog()){
			userLog("Unable to remove session because the session id does not exist in the session map: session=" + sessionId);
		}
	}
	
	
	
	/**
	 * No entry means the uid holds no sessions, so it cannot be at the limit.
	 */
	private boolean hasReachedSessionLimit(String uid, String sessionId) {
		UserSessionCountInformation countInfo = userSessionCountMap.get(uid);
		if(countInfo != null){
			return countInfo.hasReachedSessionLimit(uid, sessionId);
		}
		return false;
	}
	
	private boolean hasReachedExtendedSessionLimit(String uid, String sessionId) {
		UserSessionCountInformation countInfo = userSessionCountMap.get(uid);
		if(countInfo != null){
			return countInfo.hasReachedExtendedSessionLimit(uid, sessionId);
		}
		return false;
	}

	/**
	 * Gets an unmodifiable map of session information
	 * @return an unmodifiable map of session information.
	 */
	public Map<String, SessionInformation> getUnmodifiableSessionMap(){
		// A read-only live view; it reflects later adds and removals rather than a snapshot.
		return Collections.unmodifiableMap(sessionMap);
	}
	
	/**
	 * Gets an unmodifiable map of user session information.
	 * @return an unmodifiable map of user session information.
	 */
	public Map<String, UserSessionCountInformation> getUnmodifiableUserSessionCountMap(){
		return Collections.unmodifiableMap(userSessionCountMap);
	}

	/**
	 * Determines if the User is considered part of the session 
	 * calculations.
	 * @param user A User Information Object
	 * @return true If the user should be counted against this session management object.  false otherwise.
	 */
	public boolean isUserCanBeAdded(IUserInformation user){
		// Registered non-repository users always count. Anonymous users count only when the
		// configuration property is true. Repository users never count through the first branch.
		if(user.isRegistered() && !user.isRepositoryUser()){ 
			return true;
		}else if(user.isAnonymous() && ConfigurationManager.getInstance().getBooleanProperty(
				"com.ibm.ram.session.anonymous")){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Provides the current date/time as determined by the server in milliseconds.
	 * @return The current server time in Milliseconds.
	 */
	public static long getCurrentServerTime(){
		return System.currentTimeMillis();
	}
	
	/**
	 * Provides the highest peak session count since the server has 
	 * started.
	 * @return The peak count for the current server instance.
	 */
	public static int getPeakSessionCount(){
		return peakSessionInformation.getCount();
	}
	
	/**
	 * Provides the date/time what the session count peaked for the current server in milliseconds.
	 * @return Returns the time the session count peaked for the current server instance in milliseconds.
	 */
	public static long getPeakSessionTime(){
		return peakSessionInformation.getTime();
	}
	
	/**
	 * Create a SessionTransmittal object to be used with the notification service.
	 * @return The session transmittal object from the current server instance.
	 */
	public synchronized SessionTransmittal getTransmittal(){
		List<SessionTransmittal.SessionDetails> sessionDetails = new ArrayList<SessionTransmittal.SessionDetails>();
		for(Map.Entry<String, SessionInformation> entry : sessionMap.entrySet()){
			sessionDetails.add(new SessionTransmittal.SessionDetails(entry.getKey(), entry.getValue().getUser(), entry.getValue().getCreationTime()));
		}
		Collections.sort(sessionDetails, new Comparator<SessionTransmittal.SessionDetails>(){

			@Override
			public int compare(SessionTransmittal.SessionDetails o1, SessionTransmittal.SessionDetails o2) {
				// Newest session first. The comparator returns the sign of the long difference
				// instead of casting it to int.
				long val = o2.getSessionCreationTime() - o1.getSessionCreationTime();
				if(val == 0){
					return 0;
				}else{
					return val > 0 ? 1 : -1;
				}

			}
			
		});
		List<SessionTransmittal.UserSessionCount> userSessonCountList = new ArrayList<SessionTransmittal.UserSessionCount>();
		for(Map.Entry<String, UserSessionCountInformation> entry : userSessionCountMap.entrySet()){
			userSessonCountList.add(new SessionTransmittal.UserSessionCount(entry.getKey(), entry.getValue().getSessionCount()));
		}
		
		SessionTransmittal transmittal = new SessionTransmittal(
			getPeakSessionCount(),
			getPeakSessionTime(),
			sessionDetails.toArray(new SessionTransmittal.SessionDetails[sessionDetails.size()]),
			userSessonCountList.toArray(new SessionTransmittal.UserSessionCount[userSessonCountList.size()])
		);
		return transmittal;
	}

	public NotificationManager.MessageListener<Void> getListener() {
		return listener;
	}
}
