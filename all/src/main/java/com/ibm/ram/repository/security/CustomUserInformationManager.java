package com.ibm.ram.repository.security;

import com.ibm.ram.common.emf.SubscriptionFrequency;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.EmptyIterator;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.configuration.RAMConfigurationException;
import com.ibm.ram.repository.configuration.SimpleConfiguration;
import com.ibm.ram.repository.configuration.SimplePasswordConfiguration;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.EntryAlreadyExistsException;
import com.ibm.ram.repository.core.IRepositoryAccess.Job;
import com.ibm.ram.repository.core.IRepositoryAccess.JobCollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.JobNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.RepositoryException;
import com.ibm.ram.repository.core.IRepositoryAccess.UserGroupNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.UserNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.UserPreference;
import com.ibm.ram.repository.core.IRepositoryAccess.UserQueryResult;
import com.ibm.ram.repository.core.UserAccessManager;
import com.ibm.ram.repository.core.sdo.AddToRootSwitch;
import com.ibm.ram.repository.sdo.BindingType;
import com.ibm.ram.repository.sdo.EmailFormat;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.security.CustomUserInformationFactory.CustomGroupInformation;
import com.ibm.ram.repository.security.CustomUserInformationFactory.CustomUserInformation;
import com.ibm.ram.repository.security.CustomUserInformationFactory.CustomUserRegistryException;
import com.ibm.ram.repository.security.CustomUserInformationFactory.FactoryConfigurationDetail;
import com.ibm.ram.repository.security.UserGroupInstance.SynchronizeController;
import com.ibm.ram.repository.security.UserGroupInstance.SyncronizeRunnable;

import java.net.SocketTimeoutException;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

import javax.naming.CommunicationException;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Class to handle custom user information
 *
 */
public class CustomUserInformationManager {
	
	private static Logger logger = Logger.getLogger(CustomUserInformationManager.class);
	
	private static Boolean validCustomSettingsFlag;
	private static CustomUserInformationFactory customeUserInfoFactory = null;
	private static StoredMessage configErrorMessage = null;
	public static final String USER_NOT_FOUND_PREFIX = "(Not found) ";
	public static final String USER_NOT_FOUND_SUFFIX = " (Not found)";
	
	/**
	 * Test to see if the CustomUserInformationFactory is loaded.
	 * @return true if the factory is initialized and pointing to a working registry.
	 */
	public static boolean isValidCustomUserInformation() {
		// Null means not tested yet. The result is cached as false first, so any failed check
		// stays false until customUserRegistryInfoChanged resets it.
		if (validCustomSettingsFlag == null) {
			validCustomSettingsFlag = false;
			if (ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.custom.user.on")) {
				CustomUserInformationFactory userInfoFactory = getCustomUserFactory();
				// A factory that failed to configure is still cached but leaves an error message,
				// so it is treated as invalid.
				if (userInfoFactory != null && getConfigErrorMessage() == null) {
					String adminID = ConfigurationManager.getInstance().getProperty("com.ibm.ram.custom.admin.id");
					if (!UtilitiesCommon.isEmptyString(adminID)) {
						try {
							CustomUserInformationFactory.CustomUserInformation user = userInfoFactory.getUserInfoByRemoteUserID(adminID);
							if (user != null && user.getUid() != null) {
								validCustomSettingsFlag = true;
							}
							else {
								logger.warn("CustomUserInformation is empty.");
								configErrorMessage = new StoredMessage(CoreMessages.class).addMessage("user_information_factory_invalid_admin", new Object[0]).getStoredMessage();
							}
						}
						catch (CustomUserRegistryException e) {
							logger.warn("Error contacting user registry.", e);
							configErrorMessage = new StoredMessage(CoreMessages.class).addMessage("user_information_factory_invalid_registry", new Object[]{e.getStoredMessage()}).getStoredMessage();
						}
					}
					else {
						logger.warn("Property: com.ibm.ram.custom.admin.id is empty.");
						configErrorMessage = new StoredMessage(CoreMessages.class).addMessage("user_information_factory_invalid_admin", new Object[0]).getStoredMessage();
					}
				}
				else {
					logger.warn("CustomUserInformationFactory is null.");
				}
			}
		}
		return validCustomSettingsFlag;
	}
	
	/**
	 * @return true if the custom user registry is turned on but its configuration is in error.
	 */
	public static boolean isUserInformationError() {
		if (ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.custom.user.on")
				&& !isValidCustomUserInformation()) return true;
		return false;
	}
	
	/**
	 * update a user from the {@link CustomUserInformation} provided
	 * @param user the user to update
	 * @param info the user information
	 * @return user updated
	 */
	public static IUserUpdate updateUser(IUserUpdate user, CustomUserInformation info) {
		if (info != null) {
			// An info that sets an empty uid is ignored entirely and the user is returned as it
			// came.
			if (info.isSetUid() && UtilitiesCommon.isEmptyString(info.getUid())) {
				logger.error("Userid came back from userinfo factory as null or empty string. This should never occur. Update of user " + user.getUid() + " will not be processed.");
				return user;
			}
			if (info.isSetLoginid()) {
				// A missing or empty login id becomes "~" plus the uid, e.g. "~jdoe".
				if (!UtilitiesCommon.isEmptyString(info.getLoginid())) user.setLoginid(info.getLoginid());
				else user.setLoginid("~" + user.getUid());
			}
			else {
				if (UtilitiesCommon.isEmptyString(user.getLoginid())) user.setLoginid("~" + user.getUid());
			}
			if (info.isSetDisplayName()) {
				// A blank display name falls back to the registry uid.
				user.setDefinedName(!UtilitiesCommon.isEmptyStringTrimmed(info.getDisplayName()) ? info.getDisplayName() : info.getUid());
			}
			if (info.isSetEmail()) user.setEmail(info.getEmail());
			if (info.isSetPhone()) user.setPhone(info.getPhone());
			if (info.isSetImageURL()) {
				PreferenceManager.setUserImageURL(user,info.getImageURL());
			}
			if (info.isSetLocale()) {
				// A null locale is treated as an empty string before the supported locale is
				// chosen.
				String l = info.getLocale() == null ? "" : info.getLocale();
				l = l.trim();
				Locale locale = AbstractMessages.getSupportedLocale(l);
				if (logger.isInfoEnabled()) {
					Locale reqLocale = AbstractMessages.getAsLocale(l);
					if (reqLocale != null && !reqLocale.getLanguage().equals(locale.getLanguage())) {
						logger.info("Unsupported Locale: [" + user.getLoginid() + "] \"" + l + "\", using: \"" + locale.getLanguage() + "\"");
					}
				}
				PreferenceManager.setLocale(user,locale);
			}
			if (info.isSetUserClassValues()) {
				PreferenceManager.setUserClassAttributeValues(user, info.getUserClassValues());
			}
		}
		return user;
	}
	
	/**
	 * update the {@link User} from the {@link CustomUserInformation} provided. 
	 * This will be called from a session where the {@link CustomUserInformationFactory} has already been set to share.
	 * @param user the {@link User} to be updated
	 * @param info the {@link CustomUserInformation} with the custom information in the external registry
	 * @param userPrefs the {@link List} of the {@link UserPreference}s that will need updated by this update
	 * @param rep the {@link IRepositoryAccess} connection to be used 
	 */
	private static void updateUser(User user, CustomUserInformation info, List<UserPreference> userPrefs, IRepositoryAccess rep) {
		boolean changedID = false;
		// Values are set only when they differ, so unchanged users record no change. A new uid
		// also resets the login id to "~" plus the new uid, unless the registry gives a login id.
		if (info.isSetUid() && !UtilitiesCommon.objectsEqual(user.getUserid(), info.getUid())) {
			if (UtilitiesCommon.isEmptyString(info.getUid())) {
				logger.error("Userid came back from userinfo factory as null or empty string. This should never occur. Update of user " + user.getUserid() + " will not be processed.");
				return;
			}
			changedID = true;
			user.setUserid(info.getUid());
		}
		if (info.isSetLoginid()) {
			String lid = info.getLoginid();
			// An empty registry login id becomes "~" plus the userid, e.g. "~jdoe".
			if (UtilitiesCommon.isEmptyString(lid)) lid = "~" + user.getUserid();
			if (!UtilitiesCommon.objectsEqual(user.getLoginid(), lid)) user.setLoginid(lid);
		}
		else {
			if (changedID) {
				String lid = "~" + user.getUserid();
				if (!UtilitiesCommon.objectsEqual(user.getLoginid(), lid)) user.setLoginid(lid);
			}
		}
		if (info.isSetDisplayName()) {
			String infoDN = info.getDisplayName();	
			// An empty display name falls back to the userid.
			if (UtilitiesCommon.isEmptyString(infoDN)) infoDN = user.getUserid();
			if (!UtilitiesCommon.objectsEqual(infoDN,user.getName())) user.setName(infoDN);
		}
		if (info.isSetEmail()) {
			if (!UtilitiesCommon.objectsEqual(info.getEmail(), user.getEmail())) user.setEmail(info.getEmail());
		}
		if (info.isSetPhone()) {
			if (!UtilitiesCommon.objectsEqual(info.getPhone(), user.getPhone())) user.setPhone(info.getPhone());
		}
		// An empty or blank image URL leaves the stored preference as it is.
		if (info.isSetImageURL() && !UtilitiesCommon.isEmptyStringTrimmed(info.getImageURL())) {
        	UserPreference up = rep.getUserPreference(user, 7);
    		// Only preferences whose value changed are added to userPrefs and written.
    		if (!UtilitiesCommon.objectsEqual(info.getImageURL(), up.getStringData())) {
    			up.setStringData(info.getImageURL());
    			userPrefs.add(up);
    		}
		}
		if (info.isSetLocale()) {
	        String l = info.getLocale() == null ? "" : info.getLocale();
	        l = l.trim();
	        Locale locale = AbstractMessages.getSupportedLocale(l);
	        if (logger.isInfoEnabled()) {
	        	Locale reqLocale = AbstractMessages.getAsLocale(l);
	        	if (reqLocale != null && !reqLocale.getLanguage().equals(locale.getLanguage())) { 
	        		logger.info("Unsupported Locale: [" + user.getLoginid() + "] \"" + l + "\", using: \"" + locale.getLanguage() + "\"");
	        	}
	        }
			UserPreference up = rep.getUserPreference(user, 8);
			// The stored value is the supported locale, which can differ from the requested one.
			l = locale.toString();
			if (!UtilitiesCommon.objectsEqual(l, up.getStringData())) {
				up.setStringData(l);
				userPrefs.add(up);
			}
		}
		if (info.isSetUserClassValues()) {
			UserPreference up = rep.getUserPreference(user, 37);
			String serialized = PreferenceManager.serializeUserClassAttributeValues(info.getUserClassValues(),new boolean[1]);
			if (!UtilitiesCommon.objectsEqual(serialized, up.getStringData())) {
				up.setStringData(serialized);
				userPrefs.add(up);
			}
		}
	}
	
	/**
	 * Stub that keeps the values of a RAM user which was not found in the custom user registry.
	 *
	 */
	private static class NotFoundCustomUserInfo extends CustomUserInformation {
		private final int dbid;
		public NotFoundCustomUserInfo(User user) {
			this(user, user.getUserid());
		}
		protected NotFoundCustomUserInfo(User user, String userid) {
			super(userid);
			dbid = user.getId();
			// Display name examples: "Bob" and "(Not found) Bob" both give "Bob (Not found)". "Bob
			// (Not found)" sets no display name, so the name stays. A null name gives " (Not
			// found)".
			String name = user.getName();
			if (name  != null) {
				if (name.startsWith(USER_NOT_FOUND_PREFIX)) {
					name = name.substring(USER_NOT_FOUND_PREFIX.length());
					if (name.endsWith(USER_NOT_FOUND_SUFFIX)) {
						setDisplayName(name);
					}
					else {
						setDisplayName(name + USER_NOT_FOUND_SUFFIX);
					}
				}
				else if (!name.endsWith(USER_NOT_FOUND_SUFFIX)) {
					setDisplayName(name + USER_NOT_FOUND_SUFFIX);
				}
			}
			else setDisplayName(USER_NOT_FOUND_SUFFIX);
			
			
			setEmail(user.getEmail());
		}
		
		public int getDBID() {
			return dbid;
		}

		public String getDisplayUid() {
			return getUid();
		}
		
	}
	
	/**
	 * Stub that represents a user that has been deleted in RAM
	 */
	private static class ArchiveCustomUserInfo extends NotFoundCustomUserInfo {
		private final String displayUID;
		public ArchiveCustomUserInfo(User user) {
			// The uid and login id become "~~" plus the dbid, e.g. "~~1234", while the old userid
			// is kept for display and logging.
			super(user, "~~" + user.getId());
			displayUID = user.getUserid();
			setLoginid(getUid());
		}
		@Override
		public String getDisplayUid() {
			return displayUID;
		}
	}
	
	private static int UPDATE_BATCH_SIZE = 500;
	
	/**
	 * update all RAM user information from the external registry
	 * @param originUser the user that initiated this request
	 * @param job the {@link Job} this update is running under
	 * @throws JobCollisionDetectedException
	 * @throws JobNotFoundException 
	 */
	public static void updateAllRAMUserInformation(IUser originUser, Job job) throws JobCollisionDetectedException, JobNotFoundException {

		originUser.assertEntitled(SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);

		if (isValidCustomUserInformation()) {

			CustomUserInformationFactory factory = getCustomUserFactory();

			IRepositoryAccess ramSchema;

			//this may be lengthy. There may be a lot of users to look up in the registry
			factory.startSharing();
			try {
				ramSchema = IRepositoryAccess.FACTORY.getInstance();
				//originUser has already been checked to be an admin

				ClosableIterator<UserQueryResult> users =  ramSchema.getUsers();
				//must clean up in the finally

				int lastProcessed = Integer.MIN_VALUE;
				int searchBatch = ConfigurationManager.getInstance().getSearchBatchSize();
				RAMDataRoot userRoot = ramSchema.createEmptyDataRoot();
				stopLogging(userRoot);
				List<CustomUserInformation> userInfos = new ArrayList<CustomUserInformationFactory.CustomUserInformation>(UPDATE_BATCH_SIZE);
				List<UserPreference> userPrefs = new ArrayList<IRepositoryAccess.UserPreference>(UPDATE_BATCH_SIZE);

				//keeps the CustomUserInformation together with the RAM User
				class SearchResult {
					final User usersdo;
					CustomUserInformation cui;
					SearchResult(User usersdo) {
						this.usersdo = usersdo;
					}
				}
				// Keyed by userid, so the registry results can be matched back. Insertion order
				// keeps the batch in dbid order; a duplicate userid replaces the earlier entry.
				Map<String,SearchResult> searchResults = new LinkedHashMap<String, SearchResult>(searchBatch);
				//Used to hold special case User sdo's that can't be searched in the Registry
				List<User> fixupArchive = new ArrayList<User>();
				
				boolean failed = true;
				//this controls how often we call mark progressing on the job
				int ucount = 0;
				ClosableIterator<CustomUserInformation> cuiItr = null;
				try {
					boolean restartQuery = false;
					while (restartQuery || users.hasNext()){//keep looking through the database
						if (restartQuery) {
							users.close();
							// Resumes with the user after the last dbid seen. This relies on the
							// query returning users in ascending dbid order.
							users = ramSchema.getUsers(lastProcessed + 1);
							restartQuery = false;
						}
						searchResults.clear();
						fixupArchive.clear();
						// A batch is full when searched users plus archive users reach the search
						// batch size.
						while (searchResults.size() + fixupArchive.size() < searchBatch //keep loading a search map until it fills up
								&& users.hasNext()) {//or until the db ends
							// The first markProgressing comes after 500 users; because ucount
							// resets to 1, each one after that follows 499 more.
							ucount++;
							if (ucount >= UPDATE_BATCH_SIZE) {
								job.markProgressing();
								ucount = 1;
							}
							UserQueryResult user = users.next();
							lastProcessed = user.getUserDBId();
							// Users with a dbid under 1000 are skipped because they are not looked
							// up in the registry.
							if (lastProcessed < 1000) continue;//well known special RAM users should never change and will not exist in the external registry
							String linID = user.getLoginID();
							String uid = user.getUserId();
							// An archive login id is "~~" followed by the user's own dbid, e.g.
							// "~~1234" for dbid 1234. Ids starting with "~~~" are moved login ids
							// and are looked up as usual.
							if (linID != null && linID.startsWith("~~") && !linID.startsWith("~~~")) {
								String archiveID = "~~" + user.getUserDBId();
								if (linID.trim().equals(archiveID)) {
									//This might be an imported archive user. DO NOT DO A LOOK UP
									if (user.getUserId() != null && user.getUserId().trim().equals(archiveID)) {
										//This should be a user that has been deleted in the console
										try {
											String username = user.getName();
											if (username.endsWith(USER_NOT_FOUND_SUFFIX) && !username.startsWith(USER_NOT_FOUND_PREFIX)) {
												//already fixed up
											}
											else {
												fixupArchive.add(user.getUser());
											}
										}
										catch (RepositoryException e) {
											//a column holds data that can't be read, handle this one user specially
											if (e.getCause() instanceof SQLException) {
												SQLException se = (SQLException)e.getCause();
												if (se.getErrorCode() == -4220) {
													logger.error("User dbid=" + lastProcessed + " (loginid=" + linID + ") has an invalid UTF-8 data in one of the columns. Will try to re-process it.");
													User u = SDOFactory.eINSTANCE.createUser();
													u.setId(lastProcessed);
													u.setName("?");
													u.setUserid(uid);
													u.setLoginid(linID);
													searchResults.put(uid, new SearchResult(u));
													users.close();
													//restart the query after this batch
													restartQuery = true;
													break;
												}
												else throw e;
											}
											else throw e;
										}
									}
									else {
										//This is not a console deleted user. It is an imported user with an invalid login ID and it already exists.
										fixupArchive.add(user.getUser());
									}
									continue;
								}
							}
							try {
								searchResults.put(user.getUserId(), new SearchResult(user.getUser()));
							}
							catch (RepositoryException e) {
								//a column holds data that can't be read, handle this one user specially
								if (e.getCause() instanceof SQLException) {
									SQLException se = (SQLException)e.getCause();
									if (se.getErrorCode() == -4220) {
										logger.error("User dbid=" + lastProcessed + " (loginid=" + linID + ") has an invalid UTF-8 data in one of the columns. Will try to re-process it.");
										User u = SDOFactory.eINSTANCE.createUser();
										u.setId(lastProcessed);
										u.setUserid(uid);
										u.setLoginid(linID);
										searchResults.put(uid, new SearchResult(u));
										users.close();
										//restart the query after this batch
										restartQuery = true;
										break;
									}
									else throw e;
								}
								else throw e;
							}
						}
						try {
							cuiItr = factory.getUserInfoByUIDs(searchResults.keySet());
						}
						catch (CustomUserRegistryException e) {
							// Only a socket timeout inside a communication failure is retried.
							// Sharing is restarted to reconnect, and a second failure propagates.
							if (e.getCause() instanceof CommunicationException) {
								if (((CommunicationException)e.getCause()).getRootCause() instanceof SocketTimeoutException) {
									//restart sharing to reconnect and retry the search once
									factory.stopSharing();
									factory.startSharing();
									cuiItr = factory.getUserInfoByUIDs(searchResults.keySet());
								}
								else throw e;
							}
							else throw e;
						}
						for (CustomUserInformation cui : cuiItr) {
							SearchResult sr = searchResults.get(cui.getUid());
							if (sr != null) sr.cui = cui;
							else logger.warn("A registry search for a userid returned an invalid userid. This should not happend. Returned userid=" + cui.getUid());
						}
						//I don't need the connection to be open anymore
						cuiItr.close();
						// Set to null so the finally block does not close it a second time.
						cuiItr = null;
						//now go through my search results and process the users that were found
						for (SearchResult sr : searchResults.values()) {
							if (sr.cui != null) {
								userRoot.getUsers().add(sr.usersdo);
								userInfos.add(sr.cui);
								if (userInfos.size() >= UPDATE_BATCH_SIZE) {
									// A flush can ask for the query to restart, and a flush later
									// in the same batch must not clear that request.
									restartQuery |= doUpdates(userRoot, userInfos, userPrefs, ramSchema);
								}
							}
							else {
								// Users already marked not found are not updated again on each
								// run.
								if (sr.usersdo.getName() != null && sr.usersdo.getName().endsWith(USER_NOT_FOUND_SUFFIX)) {
									//already marked as not found, leave it alone
								}
								else {
									//The Display name is set in the subclass so the dbid is preserved
									userRoot.getUsers().add(sr.usersdo);
									userInfos.add(new NotFoundCustomUserInfo(sr.usersdo));
									if (userInfos.size() >= UPDATE_BATCH_SIZE) {
										restartQuery |= doUpdates(userRoot, userInfos, userPrefs, ramSchema);
									}
								}
							}
						}
						//archived users are a special case
						for (User archivedUser : fixupArchive) {
							//Create a specialized user info object for the update
							userRoot.getUsers().add(archivedUser);
							// An archive user whose userid is not yet an archive id gets the id
							// "~~" plus its dbid; one that already has it is only marked not
							// found.
							if (!archivedUser.getUserid().startsWith("~~")) {
								userInfos.add(new ArchiveCustomUserInfo(archivedUser));
							}
							//the userid is already an archive id
							else {
								userInfos.add(new NotFoundCustomUserInfo(archivedUser));
							}
							if (userInfos.size() >= UPDATE_BATCH_SIZE) {
								restartQuery |= doUpdates(userRoot, userInfos, userPrefs, ramSchema);
							}
						}						
					}
					//no errors happened
					failed = false;
				}
				finally {
					users.close();
					if (cuiItr != null) cuiItr.close();
					// Whatever is left in the last partial batch is applied here. If the loop
					// already failed, errors from this flush are only logged so they do not hide
					// the first exception.
					if (userInfos.size() > 0) {
						try {
							doUpdates(userRoot, userInfos, userPrefs, ramSchema);
						}
						catch (RuntimeException e) {
							if (failed) logger.error("Error closing user information synchronization while processing an error.",e);
							else throw e;
						}
						catch (Error e) {
							if (failed) logger.error("Error closing user information synchronization while processing an error.",e);
							else throw e;
						}
					}
				}
			}
			catch (JobCollisionDetectedException e) {
				// Clearing job stops the finally block from marking progress on a job that
				// collided or no longer exists.
				job = null;
				throw e;
			}
			catch (JobNotFoundException e) {
				job = null;
				throw e;
			}
			finally {
				factory.stopSharing();
				if (job != null) {//mean there wasn't an error handling exception
					job.markProgressing();
				}
			}

		}

	}

	private static boolean doUpdates(RAMDataRoot userRoot,
			List<CustomUserInformation> userInfos, List<UserPreference> userPrefs,
			IRepositoryAccess repo) {
		boolean restartQuery = false;
		//update the sdo and do an update of everything
		List<User> users = userRoot.getUsers();
		
		// These deep copies keep each user's state from before the update. The retry path rebuilds
		// the batch and single users from them. They must be taken while change logging is off.
		List<User> retryUsers = (List<User>) EcoreUtil.copyAll(users);
		startLogging(userRoot);//do NOT do this before a copyAll
		boolean updated = false;
		try {
			ListIterator<User> userItr = users.listIterator();
			while (userItr.hasNext()) {
				User u = userItr.next();
				// users and userInfos are parallel lists, so the info for a user is found at the
				// same index.
				updateUser(u, userInfos.get(userItr.previousIndex()), userPrefs, repo);
	
			}
			try {
				repo.applyUserChanges(userRoot,userPrefs.toArray(new UserPreference[userPrefs.size()]));
				updated = true;
			}
			catch (EntryAlreadyExistsException e) {
				//retry the update one user at a time, moving colliding login ids out of the way
				restartQuery = true;//need to restart the entire export because of this
				stopLogging(userRoot);
				userRoot.getUsers().clear();
				//need to make a deepcopy
				userRoot.getUsers().addAll(EcoreUtil.copyAll(retryUsers));
				userPrefs.clear();
				startLogging(userRoot);
				userItr = users.listIterator();
				UserPreference[] upref = new UserPreference[1];
				boolean backedUp = false;
				String uOldLoginid = null;
				while (userItr.hasNext()) {
					User u = userItr.next();
					uOldLoginid = u.getLoginid();
					userPrefs.clear();
					updateUser(u, userInfos.get(userItr.previousIndex()), userPrefs, repo);
					try {
						// With no changed preference only the user row is written; otherwise the
						// single preference changed for this user is sent with it.
						if (userPrefs.isEmpty()) repo.applyResourceGroupChanges(userRoot);
						else {
							upref[0] = userPrefs.get(0);
							repo.applyUserChanges(userRoot, upref);
						}
						backedUp = false;
					}
					catch (CollisionDetectedException e1) {
						// Restarting logging drops the changes recorded for the skipped user so
						// they do not reach the next apply.
						logger.warn("Collision detecting in updating user " + u.getId() + ". It will be skipped.");
						stopLogging(userRoot);
						startLogging(userRoot);
						backedUp = false;
					}
					catch (EntryAlreadyExistsException e1) {
						stopLogging(userRoot);
						//see if a login id is in use. Will get a user by login to see who owns that ID
						try {
							User ulid = repo.getUserByLogin(u.getLoginid());
							backedUp = false;
							// The owner of the login id has a lower dbid, so it was processed
							// earlier. If it is already marked not found, its login id is moved to
							// "~~~" plus its dbid, e.g. "~~~1500". Otherwise this user takes "~~~"
							// plus its own dbid instead, and the same user is tried again.
							if (ulid.getId() < u.getId() ) {
								if (ulid.getName() != null && ulid.getName().endsWith(USER_NOT_FOUND_SUFFIX)) {
									ulid.setLoginid("~~~" + ulid.getId());
									try {
										repo.applyUserChanges(repo.getRAMDataRoot(ulid));
										//if I get here there is stuff to go back into the new user
										backedUp = true;
									}
									catch (CollisionDetectedException e2) {
										logger.warn("Shouldn't occur. Updating user " + ulid.getId() + ". Must skip processing of Userid is " + u.getUserid() + " and email is " + u.getEmail(), e);
									}
								}
								else {
									String newloginid = "~~~" + u.getId();
									if (!newloginid.equals(uOldLoginid)) logger.warn("Can't change loginid of " + u.getId() + " to " + u.getLoginid() + " because login id is already registered. Userid is " + u.getUserid() + " and email is " + u.getEmail());
									userInfos.get(userItr.previousIndex()).setLoginid(newloginid);
									//this will send the retry back through the loop	
									backedUp = true;
								}
							}
							else if (ulid.getId() <= u.getId() ){
								if (!backedUp) {
									backedUp = true;
								}
								else {
									logger.warn("Can't change loginid of " + u.getId() + " to " + u.getLoginid() + " because of strange error. Bring to support. Userid is " + u.getUserid() + " and email is " + u.getEmail());
								}
							}
							else {
								// The owner has a higher dbid and comes later. It gets "~~~" plus
								// its dbid if it is marked not found, otherwise "~~~~" plus its
								// dbid. A "(Not found) Bob" name is turned into "Bob (Not found)".
								String newName = null;
								String newloginid;
								if (ulid.getName() != null && (ulid.getName().endsWith(USER_NOT_FOUND_SUFFIX) || ulid.getName().startsWith(USER_NOT_FOUND_PREFIX))) {
									if (ulid.getName().startsWith(USER_NOT_FOUND_PREFIX)) {
										newName = ulid.getName().substring(USER_NOT_FOUND_PREFIX.length()) + USER_NOT_FOUND_SUFFIX;
									}
									newloginid = "~~~" + ulid.getId();
								}
								else newloginid = "~~~~" + ulid.getId();
								//patch the conflicting user if it is later in this batch
								if (ulid.getId() <= users.get(users.size() - 1).getId()) {
									// Users in a batch are in ascending dbid order, so this
									// backward scan stops at the user being processed or at the
									// first lower dbid. The batch copy of the conflicting user is
									// patched too, or applying it later would put the colliding
									// login id back.
									ListIterator<User> lupItr = users.listIterator(users.size());
									while (lupItr.hasPrevious()) {
										User pu = lupItr.previous();
										if (pu == u) break;//we're going to be reloading it below anyhow
										if (pu.getId() == ulid.getId()) {//there WAS a duplicate in this batch
											if (newName != null) pu.setName(newName);
											pu.setLoginid(newloginid);
											break;
										}
										else if (pu.getId() < ulid.getId()) break;
									}
								}
								try {
									if (newName != null) ulid.setName(newName);
									ulid.setLoginid(newloginid);
									repo.applyUserChanges(repo.getRAMDataRoot(ulid));
									//if I get here there is stuff to go back into the new user
									backedUp = true;
								}
								catch (CollisionDetectedException e2) {
									logger.warn("Shouldn't occur. Updating user " + ulid.getId() + ". Must skip processing of Userid is " + u.getUserid() + " and email is " + u.getEmail(), e);
								}
							}
						}
						catch (UserNotFoundException e2) {
							if (!backedUp) {
								backedUp = true;
							}
							else {
								logger.warn("Can't change loginid of " + u.getId() + " to " + u.getLoginid() + " because login is already registered. Userid is " + u.getUserid() + " and email is " + u.getEmail()); 
							}
						}
						finally {
							// The user is swapped for a fresh copy of its state before the batch,
							// and the iterator steps back one place so the next pass updates the
							// same user again with the changed login ids.
							if (backedUp) {
								stopLogging(userRoot);
								u = EcoreUtil.copy(retryUsers.get(userItr.previousIndex()));
								userItr.set(u);
								startLogging(userRoot);
								userItr.previous();
							}
							else {
								startLogging(userRoot);
							}
						}
					}
				}
				updated = true;
			} catch (CollisionDetectedException e) {
				logger.warn("Collision detected in updating all users. This batch of users will not be updated. Updating will continue with the rest.",e);
				restartQuery = true;
			}
		}
		finally {
			stopLogging(userRoot);
			// Not-found warnings are logged only after a successful apply. Archive stubs, whose
			// display uid starts with "~~", are left out.
			if (updated) {
				for (CustomUserInformation customUserInformation : userInfos) {
					if (customUserInformation instanceof NotFoundCustomUserInfo) {
						NotFoundCustomUserInfo nfui = (NotFoundCustomUserInfo)customUserInformation;
						if (!nfui.getDisplayUid().startsWith("~~")) {
							logger.warn("User with uid \"" + nfui.getDisplayUid() + "\" was not found on look up in the custom user registry. Uid may of been changed or no longer exists or this may be a federated registry which is not supported at this time. The user will stay in RAM but may not be able to login. The user database id is " + nfui.getDBID() + ". The user email address is " + nfui.getEmail());
						}
					}
				}
			}
		}
		// users is the root's own list, so this empties userRoot. All three lists are empty on
		// return and ready for the next batch.
		users.clear();
		userPrefs.clear();
		userInfos.clear();
		return restartQuery;
	}
	private static void stopLogging(RAMDataRoot root) {
		AddToRootSwitch.stopLogging(root, false);//don't log anymore. This will be all handled in the DB
	}
	private static void startLogging(RAMDataRoot root) {
		AddToRootSwitch.startLogging(root);
	}

	/**
	 * update all the user within a customer group
	 * @param user the user that initiated the update operation
	 * @param ramGrp the UserGroupInstance to update
	 * @param info the external {@link CustomGroupInformation}
	 * @param job the {@link Job} to track this under
	 * @return {@link Collection} of {@link UserSynchronizeWarningException} for any errors encountered during the update
	 * @throws JobCollisionDetectedException
	 * @throws CollisionDetectedException
	 */
	public static Collection<UserSynchronizeWarningException> updateRAMGroup(IUser user, UserGroupInstance ramGrp, final CustomGroupInformation info, final Job job) throws JobCollisionDetectedException, CollisionDetectedException{

		if (info != null && ramGrp != null) {
			return ramGrp.synchronize(user, new SyncronizeRunnable() {
				
				@Override
				public boolean synchronize(SynchronizeController controller) throws CollisionDetectedException {
					// Progress is marked once every 100 registry users.
					int progress = 0;
					ClosableIterator<CustomUserInformation> registryUsers = info.getMembers();
					Job rJob = job;
					long lastRequestStartTime = System.currentTimeMillis();
					long lastRequestTime = 0;

					try {
						while (registryUsers.hasNext()) {
							// Measures the time from fetching the previous user until now, which
							// the error log reports.
							lastRequestTime = System.currentTimeMillis() - lastRequestStartTime;
							CustomUserInformation rInfo = registryUsers.next();
							lastRequestStartTime = System.currentTimeMillis();
							// containsUser adds the user to the group when it is not yet present.
							IUserUpdate useruodate = controller.containsUser(new UserInformation(rInfo.getUid(), rInfo.getLoginid(), rInfo.getEmail(), rInfo.getDisplayName(), rInfo.getPhone(), EmailFormat.HTML_LITERAL, SubscriptionFrequency.WEEKLY_LITERAL, false, false, false));//will add the user if not present
							//only set the image URL for a user that is not registered yet
							if (!useruodate.isRegistered()) {
								useruodate.setStringPreference(7, rInfo.getImageURL());
							}
							if (++progress >= 100) {
								progress = 0;
								if (rJob != null) rJob.markProgressing();
							}
						}
						return true;//success
					}
					catch (JobCollisionDetectedException e) {
						rJob = null;
						throw e;
					}
					catch (JobNotFoundException e) {
						rJob = null;
						logger.error("Someone deleted the job out from under us.", e);
						// A deleted job does not stop the synchronization; it counts as success.
						return true;
					}
					catch (RuntimeException e) {
						logger.error("Error updating user group id=" + ramGrp.getId() 
								+ " name=" + ramGrp.getName()  
								+ " binding id=" + ramGrp.getBindingId() 
								+ " Msg=" + e.getMessage() 
								+ ". It took " + lastRequestTime + " msecs to process the previous user in the group.");
						throw e;
					}
					finally {
						// The registry iterator is always closed, and progress is marked only if
						// the job still exists.
						registryUsers.close();
						if (rJob != null) {
							try {
								rJob.markProgressing();
							}
							catch (JobNotFoundException e1) {
								logger.error("Someone deleted the job out from under us.", e1);
							}
						}
					}
				}
			});
		}
		return Collections.emptyList();

	}
	
	/**
	 * update all user groups in RAM
	 * @param user the user that requested this update operation to be done
	 * @param job the {@link Job} to track this operation under
	 * @return {@link Collection} of {@link UserSynchronizeWarningException} representing the errors encountered by the user during the update
	 * @throws JobCollisionDetectedException
	 * @throws JobNotFoundException
	 */
	public static Collection<UserSynchronizeWarningException> updateAllRAMUserGroups(IUser user, Job job) throws JobCollisionDetectedException, JobNotFoundException {
		user.assertEntitled(SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);

		if (isValidCustomUserInformation()) {

			CustomUserInformationFactory factory = getCustomUserFactory();

			List<UserGroup> groups = (List<UserGroup>)IRepositoryAccess.FACTORY.getInstance().getUserGroups().getUsergroups();

			//this may be lengthy. There may be a lot of users to look up in the registry
			factory.startSharing();
			List<UserSynchronizeWarningException> conflicts = new ArrayList<UserSynchronizeWarningException>();
			try {
				int updated = 0;
				boolean failedPreviousGroup = false;
				// A group hitting a collision is retried once by stepping i back. A second
				// collision is reported as a warning and the loop moves on.
				for (int i = 0; i < groups.size(); i++) {
					UserGroup g = groups.get(i);//Be wary of transaction boundaries
					if (g.getBindingType() == BindingType.REGISTRY_LITERAL) {
						try {
							CustomGroupInformation info = factory.getGroupInfoByID(g.getBindingId());
							UserGroupInstance gi = SecurityManager.getManager().getUserGroup(g.getId());
							conflicts.addAll(updateRAMGroup(user, gi, info, job));
							gi.update(user);
							job.markProgressing();
							++updated;
							failedPreviousGroup = false;
						}
						//can't find group. Shouldn't throw an error when updating all. Just skip and log this
						catch (UserGroupNotFoundException e) {
							logger.error("User group with id: " + g.getId() + " not found.", e);
							//skip it
						}
						catch (JobCollisionDetectedException e) {
							job = null;
							throw e;
						}
						catch (CollisionDetectedException e) {
							//retry the group once, then tell the console user what happened
							if (failedPreviousGroup) {
								logger.error("Collision while updating user group " + g.getId() + ". There was a previous error so will not try again.", e);
								failedPreviousGroup = false;
								conflicts.add(new UserGroupNotUpdated(MessageFormat.format(CoreMessages.getString("user_information_factory_usergroup_collision"), g.getName())));
							}
							else {
								failedPreviousGroup = true;
								--i;
							}
						}
						catch (RuntimeException e) {

							// A runtime error right after a failed attempt ends the whole run; a
							// single one is reported and the next group is processed.
							if (failedPreviousGroup) {//fail on loop
								logger.error("Two sequential errors in updating all user groups. Will stop updating groups. Had updated " + updated + " groups");
								throw e;
							}
							failedPreviousGroup = false;
							logger.error("A usergroup had failed updating. Will try updating the next usergroup in sequence. Had updated " + updated + " groups so far.",e);
							conflicts.add(new UserGroupNotUpdated(MessageFormat.format(CoreMessages.getString("user_information_factory_usergroup_notupdated"), g.getName()),e));
						}
						catch (JobNotFoundException e) {
							//let the wrapper handle this
							job = null;
							throw e;
						}
					}
				}
			}
			finally {
				factory.stopSharing();
				if (job != null) {//mean there wasn't an error handling exception
					job.markProgressing();
				}
			}
			return conflicts;
		}
		return Collections.emptyList();
	}
	
	/**
	 * handle and restart tests now that custom RAM users and groups configuration has changed
	 * @throws RAMConfigurationException
	 * @throws UserSynchronizeWarningException 
	 */
	public static void customUserRegistryInfoChanged() throws RAMConfigurationException, UserSynchronizeWarningException {
		// Clearing the cached factory, flag and message makes the next check rebuild and
		// revalidate everything from the current configuration.
		customeUserInfoFactory = null;
		validCustomSettingsFlag = null;
		configErrorMessage = null;
		SecurityManager mgr = SecurityManager.getManager();
		try {
			if (!ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.custom.user.on")) return;
			if (getUserProvidedClass() == null) {
				throw new RAMConfigurationException(CoreMessages.getString("user_information_factory_invalid_class") + ConfigurationManager.getInstance().getProperty("com.ibm.ram.custom.user.info.class"));
			}
			else {
				//see if I can authenticate this provider
				String adminID = ConfigurationManager.getInstance().getProperty("com.ibm.ram.custom.admin.id");
				// Validating loads the factory and looks up the admin id in the registry. If that
				// fails, a configuration exception is thrown.
				if (isValidCustomUserInformation()) {
					//if the factory is successful I can look up the custom info
					CustomUserInformation info = getUserInfoByRemoteUserID(adminID);
					adminID = info.getUid();
					IUser admin = SecurityManager.getManager().getUser(adminID);
					if (!admin.isRegistered()) {
						updateUser(admin,info);
						try {
							mgr.modifyUser(admin);
						}
						catch (CollisionDetectedException e) {
							logger.error("Collision while updating user.", e);
						}
					}
					
					//see if the admin user is admin console admin
					if (!admin.isEntitled(mgr.getConsoleGroup(), Entitlement.ADMIN_LITERAL)) {
						//add the admin role to the user identified as the RAM administrator
						RepositoryRole adminRole = null;
						Iterator<RepositoryRole> iter = mgr.getConsoleGroup().getRepositoryRoles().iterator();
						while (iter.hasNext()) {
							RepositoryRole role = iter.next();
							// The role with id 0 is the one given to the admin.
							if (role.getId() == 0) {
								adminRole = role;
								break;
							}
						}
						IUser processAdmin = mgr.getUser("ram.repositoryprocess");							
						admin.addGroupRoles(processAdmin, adminRole);	
						try {
							mgr.modifyUser(admin);
						}
						catch (CollisionDetectedException e) {
							logger.error("Collision while updating user.", e);
						}
					}	
				}
				else {//the factory can't authenticate the admin
					throw new RAMConfigurationException(CoreMessages.getString("user_information_factory_invalid_admin_id"));
				}
			}
		} 
		finally {
			//drop cached users since the admin user may have been modified
			mgr.clearCache();
		}

	}
	
	private static Class<? extends CustomUserInformationFactory> getUserProvidedClass() {
		Class<? extends CustomUserInformationFactory> userProvidedClass = null;
		String userClassname = ConfigurationManager.getInstance().getProperty("com.ibm.ram.custom.user.info.class");
		try {
			if (userClassname != null) {
				userProvidedClass = Class.forName(ConfigurationManager.getInstance().getProperty("com.ibm.ram.custom.user.info.class")).asSubclass(CustomUserInformationFactory.class);
			}
		}
		catch (ClassNotFoundException e) {
			logger.debug("Class not found",e);
		}
		catch (NoClassDefFoundError e) {
			logger.debug("Class not found",e);
		}
		catch (ClassCastException e) {
			logger.warn("A custom user information class was found(" + userClassname + "), but it is not a subclass of " + CustomUserInformationFactory.class.getName());
		}
		// An error message is also stored when the property is unset, not only when the class
		// cannot be loaded.
		if (userProvidedClass == null) {
			configErrorMessage = new StoredMessage(CoreMessages.class).addMessage("user_information_factory_invalid_custom_class", new Object[]{userClassname}).getStoredMessage();
		}
		return userProvidedClass;
	}
	public static CustomUserInformationFactory getCustomUserFactory() {
		//the factory is created once and cached
		if (customeUserInfoFactory == null) {
			Class<? extends CustomUserInformationFactory> c = getUserProvidedClass();
			if (c != null) {
				try {
					// The factory is cached as soon as it is created, so a later configuration or
					// validation failure keeps it cached with an error message until the cache is
					// reset.
					customeUserInfoFactory = c.newInstance();
					FactoryConfigurationDetail[] config = customeUserInfoFactory.getFactoryConfiguration();
					IUser admin = SecurityManager.getManager().getUser("ram.repositoryprocess");
					ConfigurationManager mgr = ConfigurationManager.getInstance();
					for (int i = 0; i < config.length; i++) {
						// Keys missing from the configuration are created with the factory's
						// default value and stored; keys already present pass their stored value
						// to the factory.
						if (mgr.getConfiguration(config[i].getKey()) == null) {
							SimpleConfiguration<String> sc;
							if (config[i].isPasswd()) {
								sc = new SimplePasswordConfiguration(config[i].getKey(),config[i].getDefaultValue());
							}
							else {
								sc = new SimpleConfiguration<String>(config[i].getKey(),config[i].getDefaultValue());
							}
							customeUserInfoFactory.setConfiguration(config[i], sc.getProperty());
							mgr.addConfiguration(admin, sc);
						}
						else {
							customeUserInfoFactory.setConfiguration(config[i], mgr.getProperty(config[i].getKey()));
						}
					}
					//this is left up to each of the subclasses to figure out
					customeUserInfoFactory.validateFactory();
				}
				catch (CustomUserRegistryException e) {
					configErrorMessage = e.getStoredMessage();
				}
				catch (InstantiationException e) {
					configErrorMessage = new StoredMessage().addMessageString(e.getLocalizedMessage()).getStoredMessage();
				}
				catch (IllegalAccessException e) {
					configErrorMessage = new StoredMessage().addMessageString(e.getLocalizedMessage()).getStoredMessage();
				}
			}
		}
		return customeUserInfoFactory;
	}
	public static CustomUserInformation getUserInfoByRemoteUserID(String remoteUserID) throws CustomUserRegistryException {
		// Returns null when the registry is off or not valid.
		if (isValidCustomUserInformation()) {
			return getCustomUserFactory().getUserInfoByRemoteUserID(remoteUserID);
		}
		return null;
	}
	public static CustomUserInformation getUserInfoByUID(String uid) throws CustomUserRegistryException {
		if (isValidCustomUserInformation()) {
			return getCustomUserFactory().getUserInfoByUID(uid);
		}
		return null;
	}
	
	public static ClosableIterator<CustomUserInformation> searchUsers(String terms) throws CustomUserRegistryException {
		return searchUsers(terms, 0);
	}
	
	public static ClosableIterator<CustomUserInformation> searchUsers(String terms, int maxReturn) throws CustomUserRegistryException {
		if (isValidCustomUserInformation()) {
			return getCustomUserFactory().searchUsers(terms, maxReturn);
		}
		// Returns an empty iterator when the registry is off or not valid.
		return EmptyIterator.emptyIterator();
	}
	
	public static ClosableIterator<CustomGroupInformation> searchGroups(String terms) throws CustomUserRegistryException {
		return searchGroups(terms, 0);		
	}

	public static ClosableIterator<CustomGroupInformation> searchGroups(String terms, int maxReturn) throws CustomUserRegistryException {
		if (isValidCustomUserInformation()) {
			return getCustomUserFactory().searchGroups(terms, maxReturn);
		}
		return EmptyIterator.emptyIterator();		
	}

	public static StoredMessage getConfigErrorMessage() {
		return configErrorMessage;
	}
	
	static void processConflictingLoginID(User userBuUpdate, boolean creatingUser) throws UserSynchronizeWarningException {
		try {
			User userConflict = IRepositoryAccess.FACTORY.getInstance().getUserByLogin(userBuUpdate.getLoginid());
			if (isValidCustomUserInformation()) {
				CustomUserInformationFactory factory = CustomUserInformationManager.getCustomUserFactory();
				CustomUserInformation conflictInfo = factory.getUserInfoByUID(userConflict.getUserid());
				// Auto-resolve is used only while creating a user whose conflicting owner is not
				// in the registry. Otherwise a conflict exception is thrown, or the user being
				// updated moves to "~~~~" plus its dbid.
				if (conflictInfo == null && creatingUser) {
					if ((Boolean) ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.security.auto.resolve")) {
						UserAccessManager.getManager().resolveConflictId(userBuUpdate.getName(), userBuUpdate.getUserid(), userConflict.getId());
						logger.info("conflicted userid " + userConflict.getUserid() + " updated to " + userBuUpdate.getUserid() + " for user " + userBuUpdate.getName());
						userBuUpdate.setLoginid("~~~~" + userBuUpdate.getId());	
					}
					else {
						throw new UserLoginIDConflictException(MessageFormat.format(CoreMessages.getString("user_information_factory_loginid_conflict") , userBuUpdate.getName(), userBuUpdate.getUserid(), userConflict.getLoginid(), userConflict.getName(), Integer.toString(userConflict.getId()), userConflict.getUserid()), userConflict.getId());
					}
				}
				else userBuUpdate.setLoginid("~~~~" + userBuUpdate.getId());
			}
			else {
				//a loginid collision
				userBuUpdate.setLoginid("~~~" + userBuUpdate.getId());
			}
		}
		catch (UserNotFoundException e) {
			//no conflicting user
		}
	}

}
