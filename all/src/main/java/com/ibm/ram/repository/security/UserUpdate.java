package com.ibm.ram.repository.security;

import com.ibm.ram.common.emf.SubscriptionFrequency;
import com.ibm.ram.common.emf.UserStatus;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.logging.PerformanceLoggingUtil;
import com.ibm.ram.repository.sdo.EmailFormat;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.util.SDOUtility;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EObject;

/**
 * IUserUpdate implementation that assumes a {@link User} is an already 
 * existing entity in the model and simply batches up the changes.
 * <p>
 * In this implementation, to define a new {@link User}, one would utilize
 * an instance of this class to manage the user.
 *
 */
public class UserUpdate implements IUserUpdate, IInternalUserUpdate {

	/**
	 * Timing records go to a separately named logger, apart from LOGGER.
	 */
	private static final Logger PERFORMANCE_LOGGER =
		Logger.getLogger(PerformanceLoggingUtil.getLoggerName(UserUpdate.class));
	private static final Logger LOGGER =
		Logger.getLogger(UserUpdate.class);
	
	/**
	 * User sdo of this user.
	 * May be an existing user if {@link #isNewUser()} is <code>false</code>.
	 * May be replaced by {@link #setNewUser(User)}.
	 */
	protected User user;
	/**
	 * contains preferences of this user that have been either set or retrieved 
	 * from the backing store, this map is keyed off of the preference key 
	 * and contains a preference that contains this user.
	 */
	protected Map<Integer, IRepositoryAccess.UserPreference> prefCache = new HashMap<Integer, IRepositoryAccess.UserPreference>();
	
	/** true if some field in the user has changed */
	protected boolean dirty;
	
	/** A dirty bit used for updates. */
	protected int dirtyUserSDO = NOT_DIRTY_USER;
	/** An input User SDO that has not yet been added to a root. */
	protected static final int NEW_USER = 0x1;
	/** A value to indicate that "email" of {@link #dirtyUserSDO} is dirty. */
	protected static final int DIRTY_EMAIL = 0x2;
	/** A value to indicate that the "email format" of {@link #dirtyUserSDO} is dirty. */
	protected static final int DIRTY_EMAIL_FORMAT = 0x4;
	/** A value to indicate that the "name" of {@link #dirtyUserSDO} is dirty. */
	protected static final int DIRTY_NAME = 0x8;
	/** A value to indicate that the "phone" of {@link #dirtyUserSDO} is dirty. */
	protected static final int DIRTY_PHONE = 0x10;
	/** A value to indicate that the "subscription frequency" of {@link #dirtyUserSDO} is dirty. */
	protected static final int DIRTY_SUBSCRIPTION_FREQUENCY = 0x20;
	/** A value to indicate that the "userid" of {@link #dirtyUserSDO} is dirty. */
	protected static final int DIRTY_USERID = 0x40;
	/** A value to indicate that the "userStatus" of {@link #dirtyUserSDO} is dirty. */
	protected static final int DIRTY_USER_STATUS = 0x80;
	/** A value to indicate that the "loginid" of {@link #dirtyUserSDO} is dirty. */
	protected static final int DIRTY_LOGINID = 0x100;
	/** A value to indicate that the "user sdo" of {@link #dirtyUserSDO} is not dirty. */
	protected static final int NOT_DIRTY_USER = 0x0;

	/**
	 * Cached translation of the name. Null is a valid cached result, so translatableSet records
	 * whether it has been computed.
	 */
	private AbstractMessages.Translate nameTranslate;
	private boolean translatableSet = false;
	
	/**
	 * Create a new IUser/IUserUpdate for a new user with an empty User object
	 * or the given user object
	 * @param user
	 */
	public UserUpdate(User user) {
		// An id of -1 marks a user that has not been stored yet. The object then starts dirty with
		// NEW_USER set, and the given User's id is changed to 0. From here on, newness is read
		// from the flag, not from the id.
		this.dirty = user.getId() == -1;
		if (dirty) {
			// mark the user as new if it has no id.
			dirtyUserSDO|= NEW_USER;
			// reset the id of the new user to 0
			user.setId(0);
		}
		this.user = user;
	}
	
	/** @return <code>true</code> */
	public boolean isUser() {
		return true;
	}
	
	/** @return <code>false</code> */
	public boolean isUserGroup() {
		return false;
	}

	/**
	 * @return <code>true</code> if the user has not yet been stored
	 */
	public boolean isNewUser() {
		if ((dirtyUserSDO & NEW_USER) != NOT_DIRTY_USER)
			return true;
		return false;
	}
	
	/**
	 * Overwrite the existing user in this wrapper with the input 
	 * user SDO.  Changes made will be applied to this user.
	 * <p>
	 * Changes will only be applied to the database once {@link #update()} is
	 * invoked.
	 * @param user
	 * @see com.ibm.ram.repository.security.IInternalUserUpdate#setNewUser(com.ibm.ram.repository.sdo.User)
	 */
	public void setNewUser(User user) {
		// The flag must be set before applyUserUpdates runs. NEW_USER makes it copy every field
		// from the current user, not just the changed ones.
		if (user.getId() != -1) {
			// we are pointing to a real user now, no longer a new user
			dirtyUserSDO &= ~NEW_USER;			
		} else {
			// start with this flag set since this is the parent user
			dirtyUserSDO|= NEW_USER;							
		}
		applyUserUpdates(user);
		// The id is reset only after applyUserUpdates, which tests for -1 to decide how to move
		// preferences and whether to keep the flag.
		if (isNewUser()) {
			// reset the id of the new user to 0
			user.setId(0);							
		}
	}

	/** Invoked after a new user is set as the writable target */
	protected void newUserSet() {}

	/**
	 * Return the user that is writable by this instance.
	 */
	public User getDBUser() {
		return user;
	}
	
	/** 
	 * @see com.ibm.ram.repository.security.IInternalUserUpdate#getDBUserId()
	 */
	public int getDBUserId() {
		return user.getId();
	}
	
	/**
	 * May be invoked to either query and set/load preferences or to store the preferences
	 * @param query - true if querying, false if saving
	 */
	protected void handlePrefCache(boolean query) {}
	
	private IRepositoryAccess.UserPreference getPreference(int key) {
		long startTime = System.currentTimeMillis();		
		IRepositoryAccess.UserPreference up = null;
		// Locked so that concurrent lookups of one key create and cache a single preference
		// object. The setters change that cached object, and update() saves it.
		synchronized (this) {
			// load the preferences
			handlePrefCache(true);
			Integer ikey = key;
			up = prefCache.get(ikey);
			if (up == null) {
				up = IRepositoryAccess.FACTORY.getInstance().getUserPreference(user, key);
				prefCache.put(ikey, up);
			}
		}
		// The measured time includes any wait for the lock.
		PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, startTime, null);
		return up;		
	}
	
	/**
	 * Retrieves byte preference contents.
	 * 
	 * @param key - preference key
	 * @return byte data
	 */
	public byte[] getBytePreference(int key) {
		return getPreference(key).getByteData();
	}
	
	/**
	 * Retrieves string preference contents.
	 * 
	 * @param key - preference key
	 * @return string data
	 */
	public String getStringPreference(int key) {
		return getPreference(key).getStringData();
	}
	
	/**
	 * Sets the byte data for the given preference key.
	 * 
	 * @param key - preference key
	 * @param value - byte data
	 */
	public void setBytePreference(int key, byte[] value) {
		getPreference(key).setByteData(value);
		dirty = true;
	}

	/**
	 * Sets the email address of the user.
	 * 
	 * @param email - email address of the user
	 */
	public void setEmail(String email) {
		// Only a real change marks the field dirty. An equal value leaves isDirty() as it was.
		if (!UtilitiesCommon.stringsEqualOrEmpty(getEmail(), email)) {
			user.setEmail(email);
			dirtyUserSDO |= DIRTY_EMAIL;
			this.dirty = true;
		}
	}

	/**
	 * Sets the format of email to be sent to the user.
	 * 
	 * @param emailFormat - email format
	 */
	public void setEmailFormat(EmailFormat emailFormat) {
		if (!UtilitiesCommon.objectsEqual(getEmailFormat(), emailFormat)) {
			user.setEmailFormat(emailFormat);
			dirtyUserSDO |= DIRTY_EMAIL_FORMAT;
			this.dirty = true;
		}
	}

	/** 
	 * Sets the defined name for the user (no translation).
	 *  
	 * @param name - non-<code>null</code> and non-empty user name
	 */
	public void setDefinedName(String name) {
		// Blank names are ignored, and the name is stored trimmed. The cached translation is
		// dropped so that getName() recomputes it.
		if (!UtilitiesCommon.isEmptyStringTrimmed(name) &&
				!UtilitiesCommon.stringsEqualOrEmpty(getDefinedName(), name)) {
			user.setName(name.trim());
			dirtyUserSDO |= DIRTY_NAME;
			this.dirty = true;
			this.translatableSet = false;
			this.nameTranslate = null;
		}		
	}

	
	/**
	 * Sets the phone number of the user.
	 *  
	 * @param phone - phone number of the user.
	 */	
	public void setPhone(String phone) {
		if (!UtilitiesCommon.stringsEqualOrEmpty(getPhone(), phone)) {
			user.setPhone(phone);
			dirtyUserSDO |= DIRTY_PHONE;
			this.dirty = true;
		}
	}

	/**
	 * Sets the string data for the given preference key.
	 * 
	 * @param key - preference key
	 * @param value - string data
	 */
	public void setStringPreference(int key, String value) {
		getPreference(key).setStringData(value);
		dirty = true;
	}

	/**
	 * Sets the subscription frequency.
	 * 
	 * @param subscriptionFrequency - SubscriptionFrequency.DIGEST, SubscriptionFrequency.NONE, 
	 * or SubscriptionFrequency.REALTIME
	 */
	public void setSubscriptionFrequency(SubscriptionFrequency subscriptionFrequency) {
		if (!UtilitiesCommon.objectsEqual(getSubscriptionFrequency(), subscriptionFrequency)) {
			user.setSubscriptionFrequency(subscriptionFrequency);
			dirtyUserSDO |= DIRTY_SUBSCRIPTION_FREQUENCY;
			this.dirty = true;
		}
	}
	
	/**
	 * Sets the unique identifier for the user.
	 * 
	 * @param uniqueId - unique identifier for the user
	 */	
	public void setUid(String uniqueId) {
		// Blank ids are ignored, and the id is stored trimmed.
		if (!UtilitiesCommon.isEmptyStringTrimmed(uniqueId) && 
				!UtilitiesCommon.objectsEqual(getUid(), uniqueId)) {
			user.setUserid(uniqueId.trim());
			dirtyUserSDO |= DIRTY_USERID;
			this.dirty = true;
		}
	}	
	
	/**
	 * @return True if this data object has any changes in it that are unsaved otherwise false.
	 */
	public boolean isDirty() {
		return dirty;
	}
	
	/**
	 * Method invoked in order to persist any changes made to the User 
	 * to the backing store.
	 * 
	 * @see com.ibm.ram.repository.security.IUserUpdate#update()
	 */
	public void update() throws IRepositoryAccess.CollisionDetectedException, UserSynchronizeWarningException {
		// If we made changes, commit them now.
		if (dirty) {	
			// persists the preferences into the user preference map
			handlePrefCache(false);

			// handlePrefCache(false) has already run, so prefCache holds every preference to be
			// saved.
			User userSDOUpdate = null;
			RAMDataRoot root = null;
			IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
			boolean creatingUser = false;

			// If the user object has changes, get the root for
			// the user object (new or existing) and apply the user changes.
			if (dirtyUserSDO != NOT_DIRTY_USER) {
				try {
					// The stored user is looked up by userid, and its containing root is what gets
					// applied. If there is none, a new root with a fresh user is built.
					// creatingUser tells the conflict handler which case occurred.
					userSDOUpdate = repo.getUser(user.getUserid());
					root = (RAMDataRoot)((EObject)userSDOUpdate).eContainer();
				} catch (IRepositoryAccess.UserNotFoundException e) {
					// didn't find a user.  Create it in the model.
					root = repo.createEmptyDataRoot();
					userSDOUpdate = SDOFactory.eINSTANCE.createUser();
					root.getUsers().add(userSDOUpdate);
					creatingUser = true;
				}
				// Apply all of the user changes.
				applyUserUpdates(userSDOUpdate); 
			} 

			// if we have preferences, get the preference collection.
			IRepositoryAccess.UserPreference[] upchanges = null;
			// Taken after applyUserUpdates, which may drop preferences that were only read and
			// replace others with copies bound to the stored user.
			if (!prefCache.isEmpty()) {
				upchanges = prefCache.values().toArray(new IRepositoryAccess.UserPreference[prefCache.values().size()]);
			} 

			// Apply any user changes or just do the apply user prefs operation.
			if (userSDOUpdate != null) {
				int trycnt = 0;
				// At most two attempts are made. On EntryAlreadyExistsException,
				// processConflictingLoginID adjusts the user before the retry; if both attempts
				// fail, trycnt ends at 3. Any other exception propagates before markNotDirty, so
				// the changes stay pending.
				while (++trycnt < 3) {
					try {
						if (upchanges != null)
							repo.applyUserChanges(root, upchanges);
						else
							repo.applyResourceGroupChanges(root);
						break;
					} catch (IRepositoryAccess.EntryAlreadyExistsException ealreadyExists) {
						CustomUserInformationManager.processConflictingLoginID(userSDOUpdate, creatingUser);
						// try again...
					}
				}
				// The flags are cleared below even in this case, so a later update() will not
				// resend these changes.
				if (trycnt >= 3) {
					LOGGER.warn("The update in UserUpdate failed twice due to unresolved conflicts in userid. " + //$NON-NLS-1$
								"Updates were discard for user " + userSDOUpdate.getId()); //$NON-NLS-1$
				}
			} else if (upchanges != null) {
				// Only preferences changed, so no user root is involved.
				repo.applyUserPreferences(upchanges);
			}				

			// and finally, indicate that this IUser must be
			// reset after updating itself.
			markNotDirty();

			// clear the users cache after a preference or user sdo change.
			SecurityManager.getManager().clearCache();
		}
	}

	/** marks this IUser as not dirty */
	protected void markNotDirty() {
		this.dirty = false;
		this.dirtyUserSDO = NOT_DIRTY_USER;
	}

	/**
	 * Applies all user updates to the user including user
	 * preferences.  If the isNewUser flag is set, updates all prefs so that the
	 * root and user are properly set.
	 * 
	 * @param userToUpdate
	 * @return <code>true</code> if any changes were applied
	 */
	protected boolean applyUserUpdates(User userToUpdate){
		// track that user prefs have made changes so we don't have to query
		// for existing prefs if they haven't
		boolean changes = false;

		// apply any user changes
		if (dirtyUserSDO != NOT_DIRTY_USER) {
			// NEW_USER is or-ed into every test below, so a new user has all of its fields copied,
			// not only the changed ones.
			changes = true;
			// apply the user changes to the input user
			if((dirtyUserSDO & (NEW_USER|DIRTY_USERID)) != NOT_DIRTY_USER) {
				userToUpdate.setUserid(user.getUserid());
			}
			if((dirtyUserSDO & (DIRTY_EMAIL|NEW_USER)) != NOT_DIRTY_USER) {
				userToUpdate.setEmail(getEmail());
			}
			if((dirtyUserSDO & (DIRTY_NAME|NEW_USER)) != NOT_DIRTY_USER) {
				userToUpdate.setName(getDefinedName());
			}
			if((dirtyUserSDO & (DIRTY_PHONE|NEW_USER)) != NOT_DIRTY_USER) {
				userToUpdate.setPhone(getPhone());
			}
			if((dirtyUserSDO & (DIRTY_EMAIL_FORMAT|NEW_USER)) != NOT_DIRTY_USER) {
				userToUpdate.setEmailFormat(getEmailFormat());
			}
			if((dirtyUserSDO & (DIRTY_SUBSCRIPTION_FREQUENCY|NEW_USER)) != NOT_DIRTY_USER) {
				userToUpdate.setSubscriptionFrequency(getSubscriptionFrequency());
			}
			if (( dirtyUserSDO & (DIRTY_USER_STATUS | NEW_USER)) != NOT_DIRTY_USER) {
				userToUpdate.setUserStatus(getUserStatus());				
			}
			if (( dirtyUserSDO & (DIRTY_LOGINID| NEW_USER)) != NOT_DIRTY_USER) {
				userToUpdate.setLoginid(getLoginid());
			}
		}

		// Copying into the object already held needs no preference work. A different target
		// becomes this wrapper's user, and the preferences follow it.
		if (userToUpdate != user) {
			Iterator<Map.Entry<Integer, IRepositoryAccess.UserPreference>> itr = 
				prefCache.entrySet().iterator();
			while (itr.hasNext()) {
				Map.Entry<Integer, IRepositoryAccess.UserPreference> entry = itr.next();
				IRepositoryAccess.UserPreference pref = entry.getValue();
				// The target is still unsaved, so each preference is simply re-pointed at it.
				if (userToUpdate.getId() == -1 && isNewUser()) {
					pref.setUser(userToUpdate);
				} else if (!pref.isDirty()) {
					// not dirty, not marked as new, so it was
					// only queried
					itr.remove();
					continue;
				} else {
					// copy the preference data to a preference of the new user
					IRepositoryAccess.UserPreference newPref =
						IRepositoryAccess.FACTORY.getInstance().getUserPreference
							(userToUpdate, entry.getKey());
					newPref.setByteData(pref.getByteData());
					newPref.setStringData(pref.getStringData());
					pref = newPref;
					// The map now holds the copy, so update() saves the preference under the
					// target user.
					entry.setValue(newPref);
				}
				if (pref.isDirty())
					changes = true;
			}
			
			// now set the new user
			user = userToUpdate;

			// if we are not a new user, turn off the new user flag, otherwise set it
			if (userToUpdate.getId() != -1) {
				dirtyUserSDO &= ~NEW_USER;
			} else {
				dirtyUserSDO |= NEW_USER;					
			}
			
			// The new object may carry a different name, so the translation is recomputed on next
			// use.
			translatableSet = false;
			nameTranslate = null;
			newUserSet();
		}

		return changes;
	}

	/**
	 * Gets the email address of the user.
	 * 
	 * @return email address of the user
	 */	
	public String getEmail() {
		return user.getEmail();
	}
	
	/**
	 * Gets the format of email for the user.
	 * 
	 * @return email format for the user
	 */	
	public EmailFormat getEmailFormat() {
		return user.getEmailFormat();
	}

	/**
	 * Gets the defined name for the user (no translation).
	 * 
	 * @return defined user name
	 */	
	public String getDefinedName() {
		return user.getName();
	}
	
	/**
	 * Gets the name for the user.
	 * 
	 * @return defined or localized user name
	 */	
	public String getName() {
		return getName(null);
	}

	/**
	 * Gets localized name for the user.
	 * 
	 * @return localized name
	 */
	public String getName(Locale locale) {
		initTranslate();
		// Without a translation, the stored name is returned. A null locale is passed straight
		// through to the translation.
		return (nameTranslate == null) ? user.getName()
				: nameTranslate.getString(locale);
	}

	/**
	 * @return Translate describing this user's name translation (if any)
	 */
	public AbstractMessages.Translate getNameTranslate() {
		initTranslate();
		return nameTranslate;
	}

	/**
	 * Calculates and caches the translatable name
	 */
	private void initTranslate() {
		// Computed once per user object. setDefinedName and applyUserUpdates reset the flag.
		if (!translatableSet) {
			translatableSet = true;
			nameTranslate = SDOUtility.getTranslateForUserName(user);
		}
	}
	
	/**
	 * Gets the phone number of the user
	 * 
	 * @return phone number of the user
	 */	
	public String getPhone()  {
		return user.getPhone();
	}

	/**
	 * Gets the subscription frequency.  May be <code>null</code>.
	 * 
	 * @return subscription frequency or <code>null</code> for not set
	 * @see SubscriptionFrequency#DIGEST
	 * @see SubscriptionFrequency#NONE
	 * @see SubscriptionFrequency#REALTIME
	 */
	public SubscriptionFrequency getSubscriptionFrequency() {
		return user.getSubscriptionFrequency();
	}

	/**
	 * Gets the unique identifier for the user.
	 * 
	 * @return unique identifier for the user
	 */	
	public String getUid() {
		return user.getUserid();
	}

	/**
	 * @return the loginid
	 */
	public String getLoginid() {
		return user.getLoginid();
	}

	/**
	 * @param loginid the loginid to set
	 */
	public void setLoginid(String loginid) {
		if (!UtilitiesCommon.isEmptyStringTrimmed(loginid) &&
				!UtilitiesCommon.objectsEqual(getLoginid(), loginid)) {
			user.setLoginid(loginid.trim());
			dirtyUserSDO |= DIRTY_LOGINID;
			this.dirty = true;
		}
	}

	/**
	 * 
	 * @return <code>true</code> if this is the anonymous user
	 */
	public boolean isAnonymous() {
		return "ram.anyuser".equals(getUid()); //$NON-NLS-1$
	}

	/**
	 * @return <code>true</code> if the user is not a new user
	 */
	public boolean isRegistered() {
		// Registered here means only that the NEW_USER flag is clear.
		return !isNewUser();	
	}
	
	/**
	 * @return <code>true</code> if the user is anonymous or any logged in user. 
	 */
	public boolean isRepositoryUser() {
		// True only for the two fixed uids, the anonymous one and the one for any registered user.
		if (isAnonymous()
				||
			"ram.registereduser".equals(getUid())) { //$NON-NLS-1$
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * @param key the preference key to check to see if it's set 
	 * @return true if the user has an entry for the given key
	 */
	public boolean isSetPreference(int key) {
		// Checking fetches and caches the preference. A key counts as set if it exists in the
		// store or was changed here.
		IRepositoryAccess.UserPreference up = getPreference(key);
		if (up.isNotExist() && !up.isDirty())
			return false;
		return true;
	}
	
	/**
	 * Retrieves associated user status
	 * 
	 * @return UserStatus
	 */
	public UserStatus getUserStatus(){
		return user.getUserStatus();
	}
	
	/**
	 * Sets the user status
	 * 
	 * @param userStatus - user status
	 */
	public void setUserStatus(UserStatus userStatus){
		// As with the other setters, only a real change marks the user dirty.
		if (!UtilitiesCommon.objectsEqual(getUserStatus(), userStatus)) {
			user.setUserStatus(userStatus);
			dirtyUserSDO |= DIRTY_USER_STATUS;
			this.dirty = true;
		}
	}
}
