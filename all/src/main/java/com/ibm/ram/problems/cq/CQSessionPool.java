package com.ibm.ram.problems.cq;

import com.ibm.ram.repository.core.CoreMessages;
import com.bravoria.clearquest.cqjni.CQException;
import com.bravoria.clearquest.cqjni.CQSession;

import java.util.Timer;

import org.apache.log4j.Logger;

/**
 * Process-wide cache of up to POOL_SIZE ClearQuest sessions, reached through soleInstance. Each
 * slot index ties together one session, the config it was logged in with, and its state.
 */
public class CQSessionPool {

	static private Logger logger = Logger.getLogger(CQSessionPool.class);

	private static void debug(String message) {
		if (logger.isDebugEnabled())
			logger.debug(message);
	}

	/*
	 * Unauthorized CQ config is filled in as default during offline mode 
	 * and the CQSession is operated in offline mode (no CQ login).
	 */
	public static CQAdminTeamConfig UNAUTHORIZED_CONFIG = new CQAdminTeamConfig(
			new CQAdminTeamConfigMetadata());

	/*
	 * How often does the CQSession Timer fire (milliseconds)
	 */
	public static int PAUSE_INTERVAL = 1000;

	/*
	 * How many CQ connections are cached to hand out before requesters must wait.
	 */
	public static int POOL_SIZE = 5;

	/**
	 * Values stored in CQ_SESSION_STATE. STATE_NULL is 0, the int array default. These are
	 * declared before soleInstance, so they are set when the constructor runs during class
	 * initialization.
	 */
	static int STATE_NULL = 0;
	static int STATE_CHECKED_IN = 1;
	static int STATE_CHECKED_OUT = 2;

	/*
	 * Singleton Instance of the CQSessionPool
	 */
	public final static CQSessionPool soleInstance = new CQSessionPool();

	/*
	 * CQSession connection cache: an array of logged in CQ connections.
	 */
	private CQSession[] CQ_SESSION_POOL = new CQSession[CQSessionPool.POOL_SIZE];

	/*
	 * CQSession connection config array: this array remembers the 
	 * CQ login informations for each CQ connetion.  Before this connection is
	 * reused the config info here will also be compared to the requested config
	 * to find an exact match.
	 */
	private CQAdminTeamConfig[] CQ_SESSION_CONFIG_POOL = new CQAdminTeamConfig[CQSessionPool.POOL_SIZE];

	/*
	 * CQSession connection state array: innitilly null entries are filled in
	 * with requested CQ logins before use.  Once we have finished with a CQ login
	 * the entry is set to CHECKED_IN which allows this connection to be reused or
	 * reconfigured by a future requester.
	 */
	private int[] CQ_SESSION_STATE = new int[CQSessionPool.POOL_SIZE];

	private CQSessionTimer fCQSessionTimer;
	private Timer fCQSessionTimerThread;

	CQSessionPool() {
		for (int i = 0; i < POOL_SIZE; i++)
			CQ_SESSION_STATE[i] = STATE_NULL;

		fCQSessionTimer = new CQSessionTimer(this);
		// A daemon timer, so it does not keep the JVM alive. It first fires at once, then every
		// PAUSE_INTERVAL ms (1000).
		fCQSessionTimerThread = new Timer(true);
		// Fire every PAUSE_INTERVAL milliseconds for the life of our app.
		fCQSessionTimerThread.scheduleAtFixedRate(fCQSessionTimer, 0, PAUSE_INTERVAL);
	}

	/**
	 * Manually log out CQ connection.
	 * @param session CQ connection to log out.
	 */
	public void logout(CQSession session) {
		synchronized (CQ_SESSION_POOL) {
			for (int i = 0; i < POOL_SIZE; i++)
				if (session == CQ_SESSION_POOL[i]) {
					// logout(int) takes the CQ_SESSION_POOL monitor again, which is allowed
					// because Java monitors are reentrant.
					logout(i);
					// Stops the loop after the first matching slot.
					i = POOL_SIZE;
				}
		}
	}

	/**
	 * RESTART_PENDING holds the index whose timer is being reset, or null when none is. Both
	 * fields are read and written only under RESTART_LOCK.
	 */
	static String RESTART_LOCK = "RESTART_LOCKED";
	static Integer RESTART_PENDING = null;
	
	/**
	 * While fCQSessionTimer.reset(i) runs, logout(int) skips every index except i.
	 */
	private synchronized void reset(int i) {
		debug("Reset timer on index " + i);
		synchronized (RESTART_LOCK ) {
			RESTART_PENDING = new Integer(i);
		}
		fCQSessionTimer.reset(i);
		synchronized (RESTART_LOCK) {
			RESTART_PENDING = null;
		}
	}
	
	/**
	 * The slot must hold a session, because toString() on it would throw NullPointerException on
	 * an empty slot.
	 */
	void logout(int index) {
		synchronized (CQ_SESSION_POOL) {
			synchronized (RESTART_LOCK ) {
				if (RESTART_PENDING != null && RESTART_PENDING.intValue() != index) {
					debug("Skipped Logout - restart pending " + RESTART_PENDING);
				} else {
					debug("Logout " + index);
					debug("Logout (" + CQ_SESSION_CONFIG_POOL[index] + ")");
					debug("detach - session " + CQ_SESSION_POOL[index].toString());
					CQ_SESSION_STATE[index] = STATE_NULL;
					CQ_SESSION_POOL[index] = null;
					CQ_SESSION_CONFIG_POOL[index] = null;
				}
			}
		}
	}

	/**
	 * CHeck in a CQ connection.  The CQ connection can then be reused, reconfigured,
	 * or logged out if needed.
	 * @param session CQ connection to check back in.
	 */
	public void checkIn(CQSession session) {
		synchronized (CQ_SESSION_POOL) {
			for (int i = 0; i < POOL_SIZE; i++)
				if (session == CQ_SESSION_POOL[i]) {
					debug("Checkin (" + CQ_SESSION_CONFIG_POOL[i] + ")");
					CQ_SESSION_STATE[i] = STATE_CHECKED_IN;
					i = POOL_SIZE;
				}
		}
	}

	/**
	 * Request a CQ connection configured for a specific set of CQ login informaiton
	 * This function will use the internal cache to return a CQ connection logged in
	 * as requested if possible or establish a new connection if needed.
	 * @param config CQ login informaiton.
	 * @return CQ connection logged in as requested..
	 * @throws CQException
	 * @throws InterruptedException Thrown when the wait for a free connection is interrupted
	 */
	protected synchronized CQSession getCQSession(CQAdminTeamConfig config) throws CQException, InterruptedException {
		CQSession ret = null;

		// This is an identity check, so only the UNAUTHORIZED_CONFIG instance itself skips
		// validation and login.
		if (config != UNAUTHORIZED_CONFIG) {

			/*
			 * Check for cleint And throw exceptions if we are not in offline Mode.
			 */
			if (config == null )
				throw new CQException(CoreMessages.getString("errorMessage_clearquest_config_null") );

			if (config.getSchema() == null ) 
				throw new CQException(CoreMessages.getString("errorMessage_clearquest_schema_null") );

			if (config.getUserName() == null )
				throw new CQException(CoreMessages.getString("errorMessage_clearquest_user_null") );

			if (config.getPassword() == null )
				throw new CQException(CoreMessages.getString("errorMessage_clearquest_password_null") );

			if (config.getDatabase() == null ) 
				throw new CQException(CoreMessages.getString("errorMessage_clearquest_database_null") );

		}

		/*
		 * Loop until a session is available; the wait may throw InterruptedException.
		 */
		while (ret == null) {
			synchronized (CQ_SESSION_POOL) {

				/*
				 * Cycle though array imagining three different cases.  
				 * 	(1) Find an exact match (same user, database, schema, etc)
				 * 	(2) Find an empty slot to used fresly logged in, or
				 * 	(3) Find a checked in session that must be logged in again with the requested config.
				 * We will apply preferences in this same order (1), (2), (3)
				 */
				int nullIndex = -1;
				int checkedInWrongConfigIndex = -1;
				for (int i = 0; i < POOL_SIZE; i++){

					if (CQ_SESSION_STATE[i] == STATE_CHECKED_IN) {

						CQAdminTeamConfig checkedInConfig = CQ_SESSION_CONFIG_POOL[i];
						// The field checks below cannot hit null on config, because the validation
						// above has already rejected null fields.
						if ( (config == UNAUTHORIZED_CONFIG && checkedInConfig == UNAUTHORIZED_CONFIG) ||
								(config != UNAUTHORIZED_CONFIG && 
										config.getUserName().equals(checkedInConfig.getUserName()) && 
										config.getPassword().equals(checkedInConfig.getPassword()) && 
										config.getSchema().equals(checkedInConfig.getSchema()) && 
										config.getDatabase().equals(checkedInConfig.getDatabase())) ) {

							// checked in but with the correct config.
							reset(i);
							ret = CQ_SESSION_POOL[i];
							CQ_SESSION_CONFIG_POOL[i] = config;
							CQ_SESSION_STATE[i] = STATE_CHECKED_OUT;
							debug("Reuse Live " + i);
							i = POOL_SIZE;	// stop search - found a slot
						}
						else {
							// Remembers only the first checked-in slot with a different config,
							// and the first empty slot, for the preferences (2) and (3).
							if (checkedInWrongConfigIndex == -1) checkedInWrongConfigIndex = i;
						}

					} else	if (nullIndex == -1 && CQ_SESSION_STATE[i] == STATE_NULL) {
						nullIndex = i;
					}
				}

				// login runs before the slot is touched. If it throws CQException, the slot keeps
				// its previous state.
				if (ret == null && nullIndex != -1) {
					// Use first null slot found
					ret = login(config);
					debug("Found Null Slot " + nullIndex );
					reset(nullIndex);
					CQ_SESSION_POOL[ nullIndex ] = ret;
					CQ_SESSION_CONFIG_POOL[nullIndex] = config;
					CQ_SESSION_STATE[nullIndex] = STATE_CHECKED_OUT;
				} else if (ret == null && checkedInWrongConfigIndex != -1) {
					// Use first session slot found - need to login again with the requested config
					ret = login(config);
					debug("Replace (" + CQ_SESSION_CONFIG_POOL[checkedInWrongConfigIndex] + ")");
					reset(checkedInWrongConfigIndex);
					CQ_SESSION_POOL[ checkedInWrongConfigIndex ] = ret;
					CQ_SESSION_CONFIG_POOL[checkedInWrongConfigIndex] = config;
					CQ_SESSION_STATE[checkedInWrongConfigIndex] = STATE_CHECKED_OUT;
				} 
			}

			// This method is synchronized on this object, so wait(10) releases that monitor for up
			// to 10 ms. Other callers can then run while this one retries. An interrupt propagates
			// as InterruptedException.
			if (ret == null) {
				// All sessions checked out
				wait(10);
			}	
		}

		return ret;
	}

	/**
	 * Helper method the the logic to create the correct CQ connection based on config information
	 * @param config config information
	 * @return CQ conection established based on configuration variables.
	 * @throws CQException
	 */
	protected static CQSession login(CQAdminTeamConfig config) throws CQException {

		// No existing call to reuse so we must create a new one.
		CQSession session = new CQSession();
		if (config != UNAUTHORIZED_CONFIG) {

			debug("login (" + config.getUserName() + ", PASSWORD, " + 
					config.getDatabase() + ", " + 
					config.getSchema() + ")" );

			session.UserLogon(config.getUserName(), config.getPassword(), 
					config.getDatabase(), config.getSchema());

			debug("Login Done");

		} else {
			debug("create unauthorized config");
		}

		return session;

	}

}
