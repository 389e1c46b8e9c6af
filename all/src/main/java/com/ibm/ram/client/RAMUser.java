/*
 * Wraps a web-service UserInformation for a session, passing reads through to it and tracking
 * whether local edits await saving. Email, name and phone change only when the new value differs,
 * with null handled, and the user is then marked dirty. A dirty user is registered in the session
 * cache and a clean one removed, and the cache key is "USER:" plus the uid. Flags owned by the
 * server throw RAMRuntimeException when set, and administrator status is asked of the web service
 * once and then memoized.
 */
package com.ibm.ram.client;

import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.internal.client.bundles.ClientMessages;

import java.text.MessageFormat;

/**
 * The RAM User class. This class is a cache used to retrieve the current user's information.
 * User names and ids of users attached to or associated with assets will be in this cache.
 */
public class RAMUser extends UserInformation implements IRAMSessionObject {

	/**
	 * Every profile read and write goes to this object; it may be swapped through setInternalUser.
	 */
	private volatile UserInformation fUserInformation;
	private RAMSession fSession;
	private RAMAction fAction;
	/**
	 * Null until the first isRepositoryAdministrator call succeeds.
	 */
	private Boolean fRepositoryAdministrator;
	private boolean fDirty=false;
	private String USER_HASH_KEY="USER:";  //$NON-NLS-1$
	
	RAMUser(RAMSession session, UserInformation webServiceUser) {
		super();
		// The session must be assigned before setInternalUser, because that call's setDirty uses
		// getSession.
		fSession = session;
		setInternalUser(webServiceUser);
	}

	RAMSession getSession() {
		return fSession;
	}

	public String getEmail() {
		return fUserInformation.getEmail();
	}

	public void setEmail(String email) {
		// Null-aware comparison: setting null over null, or an equal string, changes nothing and
		// leaves the dirty flag unchanged.
		if ((email==null&&fUserInformation.getEmail()!=null)||
				(email!=null&&!email.equals(fUserInformation.getEmail()))){
			fUserInformation.setEmail(email);
			setDirty(true);
		}
	}

	public String getName() {
		return fUserInformation.getName();
	}

	public void setName(String name) {
		if ((name==null&&fUserInformation.getName()!=null)||
							(name!=null&&!name.equals(fUserInformation.getName()))) {
			fUserInformation.setName(name);
			setDirty(true);
		}
	}

	public String getUid() {
		return fUserInformation.getUid();
	}

	public void setUid(String uid) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMUser.UNIQUE_ID_CAN_ONLY_BE_SET_BY_SERVER"), true); //$NON-NLS-1$
	}
	
	UserInformation getInternalUser(){
		return fUserInformation;
	}
	
	void setInternalUser(UserInformation userinfo){
		this.fUserInformation = userinfo;
		// An unregistered user starts dirty and goes into the session cache; a registered one is
		// removed from it.
		setDirty(!fUserInformation.isRegistered());
	}

	
	public String getPhone() {
		return fUserInformation.getPhone();
	}

	public boolean isAnonymous() {
		return fUserInformation.isAnonymous();
	}

	public boolean isRegistered() {
		return fUserInformation.isRegistered();
	}
	public boolean isRepositoryAdministrator() {
		// A Throwable from the web service is rethrown as RAMRuntimeException and nothing is
		// memoized, so the next call asks again.
		if(fRepositoryAdministrator==null){
			try {
				boolean isAdmin = getSession().getRAMClient().getRAM1Webservice().isRepositoryAdministrator(getUid());
				this.fRepositoryAdministrator = new Boolean(isAdmin);
			} catch (Throwable e) {
				throw new RAMRuntimeException(e.getLocalizedMessage(), e);
			}
		}
		return fRepositoryAdministrator;
	}

	public boolean isRepositoryUser() {
		return fUserInformation.isRepositoryUser();
	}

	public String getImageURL() {
		return fUserInformation.getImageURL();
	}

	public void setAnonymous(boolean anonymous) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMUser.CANNOT_SET_A_USER_ANON"),true); //$NON-NLS-1$
	}

	public void setImageURL(String userImageURL) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMUser.ONLY_SERVER_CAN_SET_IMAGE"),true); //$NON-NLS-1$
	}

	public void setPhone(String phone) {
		if((phone==null&&fUserInformation.getPhone()!=null)||
				(phone!=null&&!phone.equals(fUserInformation.getPhone()))){
			fUserInformation.setPhone(phone);
			setDirty(true);
		}
	}

	public void setRegistered(boolean registered) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMUser.ONLY_SERVER_CAN_SET_REGISTERED_FLAG"),true); //$NON-NLS-1$
	}

	public void setRepositoryUser(boolean repositoryUser) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMUser.ONLY_SERVER_CAN_SET_REPO_USER_FLAG"),true); //$NON-NLS-1$
	}
	void setDirty(boolean dirtyFlag){
		this.fDirty=dirtyFlag;
		// The flag drives session membership: true caches this user and false uncaches it.
		if(dirtyFlag)getSession().cache(this);
		else getSession().uncache(this);
	}
	public boolean isDirty(){
		return this.fDirty;
	}

	String getSessionKey() {
		// For uid "u123" the key is "USER:u123".
		return USER_HASH_KEY+getUid();
	}
	public String toString() {
		// Gives "name(uid)", or only the uid when there is no name.
		if (null!=getName())
			return getName()+"("+getUid()+")"; //$NON-NLS-1$ //$NON-NLS-2$
		else
			return getUid();
	}

	public RAMAction getAction() {
		return fAction;
	}

	public void setAction(RAMAction action) {
		// Only CREATE and UPDATE are accepted; any other action throws, naming the action and this
		// class.
		if(action==RAMAction.CREATE||action==RAMAction.UPDATE){
			fAction=action;
		}else{
			String message=MessageFormat.format(ClientMessages.getString("ACTION_NOT_ACCEPTABLE"), //$NON-NLS-1$
					action.getName(),this.getClass().getName());
			throw new RAMRuntimeException(message, true);
		}
	}
}
