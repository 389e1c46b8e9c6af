package com.ibm.ram.repository.core;

import com.ibm.ram.cache.Cache;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.repository.core.sdo.RAMSchemaAccess;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RAMLicenseException;
import com.ibm.ram.repository.storage.StorageAccess;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * An extension of {@link SessionHandler} that keeps track
 * of the session id, and also holds an instance of an IRepositoryAccess 
 */
public class RepositorySessionHandler extends SessionHandler {
	/**
	 * The session war id top level name for the web war.
	 */
	public static final String WEB_WARID = "web"; //$NON-NLS-1$
	/**
	 * The session war id top level name for the ws war.
	 */
	public static final String WS_WARID  = "ws"; //$NON-NLS-1$
	/**
	 * Shared by all handlers; cloneRepositorySessionHandler increments it while holding the class
	 * lock.
	 */
	public static int SESSION_COUNTER = 1;
	

	private String sessionId;
	private String warId;
	private String sessionWARId;
	private String tempPath;
	private IUser currentUser;
	/**
	 * Not serialized, and cleared by clone, so a copy never uses or releases another handler's
	 * repository access.
	 */
	private transient IRepositoryAccess repo;
	
	/**
	 * Obtain the current RepositorySessionHandler.
	 * @return the current RepositorySessionHandler created with {@link #getRepositorySessionHandler()}
	 * or <code>null</code>
	 */
	public static RepositorySessionHandler getRepositorySessionHandler(){
		return (RepositorySessionHandler)primGetSessionHandler();
	}

	/**
	 * Obtain the current RepositorySessionHandler.
	 * @return the current RepositorySessionHandler created with {@link #getRepositorySessionHandler()}
	 * or create a new one for the thread.
	 */
	public static RepositorySessionHandler getRepositorySessionHandler(String warId){
		// No handler on the thread: create one. A plain SessionHandler: wrap it and install the
		// wrapper. Already a RepositorySessionHandler: only switch its war id.
		SessionHandler s = primGetSessionHandler();
		if(s==null) { 
			s = new RepositorySessionHandler(warId);
			setSessionHandler(s);
		}
		else if(!(s instanceof RepositorySessionHandler)){
			s = new RepositorySessionHandler(s, warId);
			setSessionHandler(s);
		}
		else {
			((RepositorySessionHandler)s).setWarId(warId);
		}
		return (RepositorySessionHandler)s;
	}
	
	/**
	 * Create and install a RepositorySessionHandler and using the repository access
	 * and user from the parameter for the current thread 
	 * @return the current RepositorySessionHandler created. It may be <code>null</code> if
	 * the parameter is <code>null</code> or if the RepositorySessionHandler could not
	 * be cloned
	 */
	public static RepositorySessionHandler cloneRepositorySessionHandler(RepositorySessionHandler handler){
		if (handler == null)
			return null;
		try {
			RepositorySessionHandler s = (RepositorySessionHandler)handler.clone();
			setSessionHandler(s);
			String sessionid;
			int sessionNumber;
			// The class lock makes every number taken here unique across threads.
			synchronized(RepositorySessionHandler.class){
				sessionNumber = SESSION_COUNTER++;
			}
			sessionid = String.valueOf(sessionNumber);
			// Skip numbers whose temp directory already exists. For example, if "/session/5/"
			// exists, try 6 and so on, so the new session never shares another's temp data.
			while(StorageAccess.doesTempDirectoryExist(getSessionPath(sessionid))){
				synchronized(RepositorySessionHandler.class){
					sessionNumber = SESSION_COUNTER++;
				}
				sessionid = String.valueOf(sessionNumber);
			}

			// The clone still carries the original's session id until this call switches it to the
			// fresh one.
			s.startSessionRequest(sessionid);
			s.startForThread();
			return s;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// The repository access is cleared so the clone and the original never share it.
		RepositorySessionHandler s = (RepositorySessionHandler)super.clone();
		s.repo = null;
		s.extensions = (HashMap<Object, Object>) extensions.clone();
		return s;
	}
	
	protected RepositorySessionHandler(String warId){
		setWarId(warId);
	}
	
	protected RepositorySessionHandler(SessionHandler s, String warId){
		super(s);
		setWarId(warId);
	}
	
	/**
	 * Get the complete session war id as [session id]/[warid]
	 * @return the war id or null if there is none
	 */
	public String getSessionWARId() {
		return sessionWARId;
	}

	/**
	 * Get the session id.
	 * 
	 * @return the session id
	 */
	public String getSessionId(){
		return sessionId;
	}
	
	/**
	 * Get the name of the war (without path information).
	 * 
	 * @return the name of the war (without path information)
	 */
	public String getWarId() {
		return warId;
	}
	
	void setWarId(String warId) {
		this.warId = warId;
		refreshSessionWARId();
	}

	/**
	 * Recompute the complete session war id as [session id]/[warid]
	 */
	private void refreshSessionWARId() {
		// For example, session "7" and war "web" give "7/web"; session "7" with an empty war gives
		// "7"; no session and war "ws" give "/ws". If both are empty, the previous value is kept.
		if(!UtilitiesCommon.isEmptyString(this.sessionId)){
			if(!UtilitiesCommon.isEmptyString(this.warId)){
				sessionWARId = this.sessionId+'/'+this.warId;
			} else {
				sessionWARId = this.sessionId;
			}
		} else if(!UtilitiesCommon.isEmptyString(this.warId)){
			sessionWARId = '/'+this.warId;
		}
	}

	/**
	 * The state corresponding to a user session. Operations allowed
	 * on the Session handler may change its state.
	 */
	public static class SessionState {
		final String sessionId;
		final Locale locale;
		final TimeZone timezone;
		final IRepositoryAccess repo;
		final IUser currentUser;
		final HashMap<Object, Object> extensions;
		/**
		 * The extensions map is copied, so later changes to the handler's map do not alter the
		 * saved state. The repository access and the user are shared references.
		 */
		private SessionState(RepositorySessionHandler sh){
			this.sessionId = sh.sessionId;
			this.locale = sh.locale;
			this.timezone = sh.timezone;
			this.repo = sh.repo;
			this.currentUser = sh.currentUser;
			this.extensions = (HashMap<Object, Object>) sh.extensions.clone();
		}				
	}
	
	IRepositoryAccess getRepo() {
		return repo;
	}

	void setRepo(IRepositoryAccess repo) {
		this.repo = repo;
	}
	
	/**
	 * Mark the natural beginning of a new session request
	 * @param sessionId the new session id to enter
	 */
	public SessionState startSessionRequest(String sessionId){
		return startSessionRequest(sessionId, false);
	}

	/**
	 * Mark the natural beginning of a new session request
	 * @param sessionId the new session id to enter
	 * @param forceNewRepo force a new IRepositoryAccess instance to be dynamically created
	 */
	public SessionState startSessionRequest(String sessionId, boolean forceNewRepo){
		// The snapshot of the prior state is taken before the finally block applies the new id.
		// The result is null when no session was active.
		try {
			if(this.sessionId==null){
				return null;
			} else return new SessionState(this);
		} finally{
			if (forceNewRepo ) { 						
				// This releases only when no session was active. An active session's repository
				// access stays referenced by the returned SessionState, so it must not be
				// released.
				if(this.sessionId==null && repo!=null){
					((RAMSchemaAccess)repo).releaseSchemaAccess();
				}
				setRepo(null);
			}
			setSessionId(sessionId);
		}
	}
	
	/**
	 * Mark the natural end of a session request.
	 * <p>Normally the thing that is being ended is the session reserved
	 * by the thread for a request scenario. If a current session has been 
	 * reserved prior, any call to endSessionRequest leaves it as it was.
	 * But the {@link SessionState} state parameter allows you to have other
	 * session states constructed by using calls to 
	 * {@link #startSessionRequest(String, boolean)}, which save the 
	 * original state. You then get the thread in sync with 
	 * the saved session using {@link #endSessionRequest(SessionState)}. 
	 * @param reset the SessionState to reset to or null to really reset the session id
	 */
	public void endSessionRequest(SessionState reset){
		// With no state to restore, release the repository access and clear every piece of session
		// state.
		if(reset==null) {
			if(repo!=null){
				((RAMSchemaAccess)repo).releaseSchemaAccess();
			}

			setSessionId(null);
			resetLocale();
			resetTimeZone();
			setCurrentUser(null);
			repo = null;
			extensions.clear();
		}
		else {
			// Release the current access only when it differs from the one being restored;
			// otherwise the restored state would hold a released access.
			if(repo!=null && repo != reset.repo){
				((RAMSchemaAccess)repo).releaseSchemaAccess();
			}
			setSessionId(reset.sessionId);
			setLocale(reset.locale);
			setTimeZone(reset.timezone);
			setCurrentUser(reset.currentUser);
			repo = reset.repo;
			extensions.clear();
			extensions.putAll(reset.extensions);
		}
	}
	
	/**
	 * Remove the session handler and reset the session id
	 */
	@Override
	public boolean removeSession(){
		// The session is ended first so the repository access is released before the superclass
		// removes the handler.
		endSessionRequest(null);
		return super.removeSession();
	}

	private String setSessionId(String sessionId){
		String oldId = this.sessionId;
		this.sessionId = sessionId;
		// The temp path always follows the id; a null id gives a null path.
		this.tempPath = getSessionPath(sessionId);
		refreshSessionWARId();
		return oldId;
	}

	/**
	 * 
	 * @return the session path for a given session id. May be null if the session id is null
	 */
	protected static String getSessionPath(String sessionId){
		// For example, "12" gives "/session/12/".
		return sessionId!=null?"/session/"+sessionId+"/" : null; //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * Delete all session data based on the session id
	 */
	public void deleteSessionData() {
		// Both ids must be non-empty; otherwise nothing is deleted and IllegalArgumentException is
		// thrown.
		if(UtilitiesCommon.isEmptyString(this.sessionId) || UtilitiesCommon.isEmptyString(this.warId)){
			throw new IllegalArgumentException("Cannot have session id or war id be null or empty."); //$NON-NLS-1$
		}
		StorageAccess.deleteTempDirectory(tempPath, true);
	}

	/**
	 * Reset the root session id.
	 * 
	 * <p>Use with care, as it sets the session id to null.
	 */
	public void resetSessionId(){
		this.setSessionId(null);
	}

	/**
	 * @return the temporary folder for this session
	 */
	public File getSessionTempFolder(){
		return new File(StorageAccess.getWarTempFolder(), getSessionPath(getSessionId()));
	}
	
	/**
	 * @return the cache for the current war
	 */
	public Cache getCache(){
		return Cache.getCache(getWarId());
	}

	/**
	 * @return the current user, or the "ram.anyuser" user if none is set
	 */
	public IUser getCurrentUser() {
		return currentUser!=null?currentUser:com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.anyuser"); //$NON-NLS-1$
	}

	public IUser setCurrentUser(IUser user) {
		IUser was = this.currentUser;
		this.currentUser = user;
		return was;
	}
	
	/** Check and number of licenses of the current user.
	 * 
	 * <p>This is the current user of the current session handler
	 * that is the same user as the one that you can access through {@link #getCurrentUser()}. 
	 * 
	 * @param policy non-null license policy constant
	 * @throws RAMLicenseException if a license could not be allocated for the current user
	 */
	public void allocateLicense(com.ibm.ram.repository.security.SecurityManager.LicensePolicy policy) throws RAMLicenseException{
		getCurrentUser().allocateLicense(policy);
	}
	
    /**
     * Keyed by the extension's Class object; at most one extension per type.
     */
    private HashMap<Object, Object> extensions = new HashMap<Object, Object>(1);

    /**
     * Set an extension just for the current session
     * @param <T>
     * @param type type of extension
     * @param extension the new extension to set
     * @return the extension that was previously set
     */
	public <T> T setExtension(Class<T> type, T extension){
    	// A null extension removes the entry. Either way, the previously set value is returned.
    	return extension!=null? (T)extensions.put(type, extension) : (T)extensions.remove(type);
    }

	/**
	 * Get an extension for the current session, or the root
	 * @param <T>
	 * @param type type of extension
	 * @return the extension corresponding to the type
	 */
	public <T> T getExtension(Class<T> type){
    	return (T)extensions.get(type);
    }



	
}
