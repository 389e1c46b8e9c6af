package com.ibm.ram.repository.security;

import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.EmptyIterator;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.sdo.AddToRootSwitch;
import com.ibm.ram.repository.sdo.BindingType;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.sdo.UserGroup_Role;
import com.ibm.ram.repository.sdo.UserGroup_User;
import com.ibm.ram.repository.sdo.util.SDOUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * User Group Instance
 */
public class UserGroupInstance implements IUserGroupInformation,
		IInternalUserGroupInformation {
	/**
	 * Value for getAllUsers to start with the first user.
	 */
	public static final int START_WITH_FIRST_USER = -1;

	/**
	 * Constraints Defines the batch size of user objects held in memory and
	 * processed at a time. Once the size is reached, the first object is
	 * updated to the database and removed.
	 */
	private static final int MAX_BATCH_SIZE = 500;

	private final RAMDataRoot root;

	private UserGroup ugroup;

	private IUser userRequestingUpdate;

	private Map<String /* Userid */, UGUserUpdate /* UserUpdate Instance */> userIdToUpdatable;

	private static final int PROCESS_ADD = 1;

	private static final int PROCESS_TOUCH = 2;

	private static final int PROCESS_REMOVE = 3;

	/**
	 * Counter used to assign temporary database ids to users not yet
	 * registered.
	 */
	private int dummyuidctr = Integer.MIN_VALUE;

	/**
	 * Process User reference class
	 */
	private class ProcessUserReference implements
			Comparable<ProcessUserReference> {

		/**
		 * Database ID if persisted, -1 if not yet added
		 */
		public int userDatabaseId;

		/**
		 * Assigned user database id for new users.
		 */
		public int newUserDatabaseId;

		/**
		 * Are we adding, removing, touching, etc..the user reference
		 */
		public int processType;

		/**
		 * Constructor
		 * 
		 * @param udbid
		 *            the database user id, -1 if the object is from a
		 *            user-provided user, not yet registered
		 * @param processType
		 *            The type of process that will be taking place.
		 */
		public ProcessUserReference(int udbid, int processType) {
			this.userDatabaseId = udbid;
			if (udbid == -1) {
				// Unregistered users get ids counting up from Integer.MIN_VALUE; the first one
				// gets MIN_VALUE + 1. These ids sort below every id greater than them, so pending
				// new users come ahead of stored users in the sorted views built in getAllUsers.
				int i = UserGroupInstance.this.dummyuidctr + 1;
				UserGroupInstance.this.dummyuidctr = i;
				newUserDatabaseId = i;
			}
			this.processType = processType;
		}

		/**
		 * Compare this's database information vs the parameter
		 * 
		 * @param dbToCompare
		 *            the dbid to compare.
		 * @return -1 if database id is less then given, 0 if same, 1 if greater
		 *         then given.
		 */
		protected int compareDBID(int dbToCompare) {
			if (userDatabaseId != -1) {
				return (userDatabaseId < dbToCompare ? -1 : (userDatabaseId == dbToCompare ? 0
						: 1));
			} else {
				return (newUserDatabaseId < dbToCompare ? -1
						: (newUserDatabaseId == dbToCompare ? 0 : 1));
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Comparable#compareTo(java.lang.Object)
		 */
		public int compareTo(ProcessUserReference puOther) {
			int pudb2 = (puOther.userDatabaseId != -1 ? puOther.userDatabaseId
					: puOther.newUserDatabaseId);
			return compareDBID(pudb2);
		}
	}

	/**
	 * The Map of User Ids that have been processed. Please note that it is
	 * collection of user references for the purposes of updates. Properties
	 * from the ProcessUserReference may differ from the actual user references.
	 * Only the database user id, and the process type is used, which is set
	 * when updating, removing, or adding a user.
	 */
	private Map<String, ProcessUserReference> processUsersIds;

	private Map<Integer, RepositoryRole> unmodRoles;

	private Map<Integer, RepositoryRole> roles;

	private boolean rolesUpdated;

	private boolean userGroupUpdated;

	private boolean clearUsers;

	private Map<String, UserSynchronizeWarningException> userConflicts = Collections
			.emptyMap();

	private boolean synchronizing;

	private AbstractMessages.Translate nameTranslate;

	private boolean translateSet;

	/**
	 * Constructor. Creates the user group instance based on the RAMDataRoot
	 * given, which should consist of only one user group.
	 * <p>
	 * Note: The UserGroupInstance holds onto the RAMDataRoot supplied. The
	 * internals of the RAMDataRoot are altered.
	 * 
	 * @param root
	 *            the RAMDataRoot to be used. Consists of only one user group.
	 */
	UserGroupInstance(RAMDataRoot root) {
		// Only one group is allowed because ugroup is always the entry at index 0 and update
		// removes and re-adds that index.
		if (root.getUsergroups().size() != 1) {
			throw new IllegalArgumentException(
					"Root must have one and only one user group.");
		}
		this.root = root;
		// Logging stays off outside update so edits made on this instance are not written until
		// update runs.
		AddToRootSwitch.stopLogging(root, false);
		this.ugroup = root.getUsergroups().get(0);
		// A group with id -1 is not stored yet, so it starts out marked for insertion.
		this.userGroupUpdated = (this.ugroup.getId() == -1);
	}

	/**
	 * An LRU linked hash map for all the user ids to user update values. The
	 * max number of entries is managed by MAX_BATCH_SIZE.
	 * 
	 * @return The UserIdToUpdatable map.
	 */
	private Map<String, UGUserUpdate> getUserIdToUpdatable() {
		if (userIdToUpdatable == null) {
			// accessOrder is false, so eviction follows insertion order and a get does not make an
			// entry younger.
			userIdToUpdatable = new LinkedHashMap<String, UGUserUpdate>(
					MAX_BATCH_SIZE, (float) 0.75, false) {

				private static final long serialVersionUID = 2667694967990965110L;

				protected boolean removeEldestEntry(
						Map.Entry<String, UGUserUpdate> eldest) {

					// are we over max users?
					if (size() <= MAX_BATCH_SIZE) {
						return false;
					}

					// is the eldest object not dirty?
					if (!eldest.getValue().isDirty()) {
						return true;
					}

					// we're dirty.., update, if you have a collision, throw it
					// up the stack.
					try {
						// Evicting a dirty entry would lose its changes, so the whole instance is
						// flushed first. update takes the user stored by putUser, so this map must
						// only be written through putUser.
						update(userRequestingUpdate);
					} catch (IRepositoryAccess.CollisionDetectedException e) {
						// removeEldestEntry cannot throw a checked exception. The collision is
						// parked here and rethrown by putUser, and the entry is kept, so the map
						// may grow past MAX_BATCH_SIZE.
						caughtInUpdateInUserIDUpdate = e;
						return false;
					}

					return true;
				}
			};
		}
		return userIdToUpdatable;
	}

	private IRepositoryAccess.CollisionDetectedException caughtInUpdateInUserIDUpdate;

	/**
	 * @return false, this is not a user
	 * @see com.ibm.ram.repository.security.IInternalUserGroupInformation#isUser()
	 */
	public boolean isUser() {
		return false;
	}

	/**
	 * @return true, this is a user group
	 * @see com.ibm.ram.repository.security.IInternalUserGroupInformation#isUserGroup()
	 */
	public boolean isUserGroup() {
		return true;
	}

	/**
	 * Get the SDO user group
	 * 
	 * @return the SDO user group
	 * @see com.ibm.ram.repository.security.IInternalUserGroupInformation#getDBUserGroup()
	 */
	public UserGroup getDBUserGroup() {
		return ugroup;
	}

	/**
	 * Get the Id of the internal (UserGroup's) usergroup database. Note that
	 * the object has an id of -1 for the Id upon creation but after successful
	 * synchronization the id will be the one assigned by the database.
	 * 
	 * @return the User Id
	 * @see com.ibm.ram.repository.security.IInternalUserGroupInformation#getUserGroupId()
	 */
	public int getUserGroupId() {
		return ugroup.getId();
	}

	/**
	 * Get the Roles table. This table is updateable and will be saved out to
	 * the database when updating.
	 * 
	 * @return the role table
	 */
	private Map<Integer, RepositoryRole> getRolesTable() {
		if (roles == null) {
			roles = new HashMap<Integer, RepositoryRole>(ugroup
					.getUsergroupRoles().size());

			for (Iterator<UserGroup_Role> iter = ugroup.getUsergroupRoles()
					.iterator(); iter.hasNext();) {
				UserGroup_Role ugr = iter.next();

				roles.put(ugr.getRepositoryrole().getId(), ugr
						.getRepositoryrole());
			}
			// The view wraps the same map, so getRoles shows later addRole and removeRole changes.
			unmodRoles = Collections.unmodifiableMap(roles);
		}
		return roles;
	}

	/**
	 * Get the user group SDO
	 * 
	 * @return the user group SDO asssociated with the instance.
	 */
	UserGroup getUserGroup() {
		return ugroup;
	}

	/**
	 * Get the database id of the UserGroup
	 * 
	 * @return the database user id
	 */
	public int getId() {
		return ugroup.getId();
	}

	/**
	 * Gets the untranslated name for the UserGroup
	 * 
	 * @return the untranslated name for the UserGroup
	 */
	public String getDefinedName() {
		return ugroup.getName();
	}

	/**
	 * Initialize the translate
	 */
	private void initTranslate() {
		if (!translateSet) {
			translateSet = true;
			nameTranslate = SDOUtility.getTranslateForUserGroupName(ugroup);
		}
	}

	/**
	 * Get the translated name of the User Group.
	 * 
	 * @return Gets the translated name of the User Group.
	 */
	public String getName() {
		return getName(null);
	}

	/**
	 * @param locale
	 *            The locale to do the translation for.
	 * @return The translated name of the user group.
	 */
	public String getName(Locale locale) {
		initTranslate();
		return nameTranslate == null ? getDefinedName() : nameTranslate
				.getString(locale);
	}

	public AbstractMessages.Translate getNameTranslate() {
		initTranslate();
		return nameTranslate;
	}

	/**
	 * Sets the name. Note: Setting the name will remove translation support.
	 * 
	 * @param name
	 *            the new name
	 */
	public void setName(String name) {
		name = Utilities.normalizeString(name);
		// The new name is compared with the translated name for the default locale, not with the
		// stored name.
		if (!UtilitiesCommon.objectsEqual(getName(), name)) {
			forceSetName(name);
		}
	}

	private void forceSetName(String name) {
		ugroup.setName(name);
		userGroupUpdated = true;
		// Dropping the translation and translateSet makes getName reload it for the new name on
		// next use.
		nameTranslate = null;
		translateSet = false;
	}

	/**
	 * Get the description
	 * 
	 * @return the description provided in the Properties
	 */
	public String getDescription() {
		return ugroup.getDescription();
	}

	/**
	 * Set the description.
	 * 
	 * @param description
	 *            the Description
	 * @ibm-api
	 */
	public void setDescription(String description) {
		if (!UtilitiesCommon.objectsEqual(getDescription(), description)) {
			ugroup.setDescription(description);
			userGroupUpdated = true;
		}
	}

	/**
	 * Get the binding type.
	 * 
	 * @return the binding type
	 */
	public BindingType getBindingType() {
		return ugroup.getBindingType();
	}

	/**
	 * Set the Binding type for the user group.
	 * 
	 * @param bindingType
	 *            the new Binding type
	 */
	public void setBindingType(BindingType bindingType) {
		// Binding types are compared by reference, not with equals.
		if (getBindingType() != bindingType) {
			ugroup.setBindingType(bindingType);
			userGroupUpdated = true;
		}
	}

	/**
	 * Get the Binding ID of the user group.
	 * 
	 * @return The Binding ID; null if there is none
	 */
	public String getBindingId() {
		return ugroup.getBindingId();
	}

	/**
	 * Sets the Binding Id
	 * 
	 * @param bindingId
	 *            The bindingId
	 * @requires bindingId is the Unique ID of the binding mechanism
	 *           (domain-name)
	 */
	public void setBindingId(String bindingId) {
		if (!UtilitiesCommon.objectsEqual(getBindingId(), bindingId)) {
			ugroup.setBindingId(bindingId);
			userGroupUpdated = true;
		}
	}

	/**
	 * Get an iterator for all the users. Once you have finished iterating, you
	 * must close the iterator. Otherwise, database cursors may tie up
	 * resources.
	 * 
	 * @param startAfterId
	 *            the user id of the last item of the last get. Leave -1 to
	 *            start with the first user.
	 * @return the iterator
	 */
	public ClosableIterator<IUserInformation> getAllUsers(final int startAfterId) {
		if (!isDirty()) {
			return new SecurityManager.UserInfoClosableIterator(IRepositoryAccess.FACTORY
					.getInstance().getUsersForUserGroup(getUserGroupId(),
							startAfterId));
		}

		// are we a new user Group?
		if (isCreateUserGroup()) {
			// A group not yet stored has no rows in the database, so only its pending adds exist.
			if (processUsersIds == null || processUsersIds.isEmpty()) {
				return EmptyIterator.emptyIterator();
			}
			// return new user items...
			return new ClosableIterator<IUserInformation>() {

				private IUserInformation next;

				private Iterator<Map.Entry<String, ProcessUserReference>> processIterator;

				{
					Map.Entry<String, ProcessUserReference>[] entries = processUsersIds
							.entrySet().toArray(
									new Map.Entry[processUsersIds.size()]);

					Arrays.sort(entries,
							new Comparator<Map.Entry<String, ProcessUserReference>>() {
								public int compare(
										Map.Entry<String, ProcessUserReference> o1,
										Map.Entry<String, ProcessUserReference> o2) {
									ProcessUserReference pu1 = o1.getValue();
									return pu1.compareTo(o2.getValue());
								}
							});
					if (startAfterId == -1) {
						processIterator = Arrays.asList(entries).iterator();
					} else {
						// The key is an Integer while the array holds entries, so the comparator
						// accepts either argument order and negates the result when the key comes
						// first.
						int st = Arrays.binarySearch(entries, new Integer(
								startAfterId),
								new Comparator<Object>() {

									/**
									 * @see java.util.Comparator#compare(java.lang.Object,
									 *      java.lang.Object)
									 */
									public int compare(Object o1, Object o2) {
										if (o1 instanceof Map.Entry) {
											return ((ProcessUserReference) ((Map.Entry) o1)
													.getValue())
													.compareDBID(((Integer) o2)
															.intValue());
										} else {
											return -((ProcessUserReference) ((Map.Entry) o2)
													.getValue())
													.compareDBID(((Integer) o1)
															.intValue());
										}
									}
								});

						/*
						 * Increment the find position, if found. If not found,
						 * translate the return value to the List.listIterator
						 * index position.
						 */
						if (st >= 0) {
							st++;
						} else {
							st = -(st + 1);
						}

						processIterator = Arrays.asList(entries).listIterator(
								st);
					}
				}

				/*
				 * (non-Javadoc)
				 * 
				 * @see java.lang.Iterable#iterator()
				 */
				public Iterator<IUserInformation> iterator() {
					return this;
				}

				/*
				 * (non-Javadoc)
				 * 
				 * @see java.util.Iterator#remove()
				 */
				public void remove() {
					throw new UnsupportedOperationException();
				}

				/*
				 * (non-Javadoc)
				 * 
				 * @see com.ibm.ram.common.util.ClosableIterator#close()
				 */
				public void close() {
				}

				public boolean hasNext() {
					if (next != null) {
						return true;
					}

					while (processIterator.hasNext()) {
						Map.Entry<String, ProcessUserReference> e = processIterator
								.next();
						ProcessUserReference pu = e
								.getValue();
						// Only pending adds are users of a new group; touch and remove entries are
						// skipped.
						if (pu.processType == PROCESS_ADD) {
							next = userIdToUpdatable.get(e.getKey());
							return true;
						}
					}

					return false;
				}

				public IUserInformation next() {
					// next relies on a preceding hasNext. It hands out the held value and clears
					// it, so a second call without hasNext returns null.
					try {
						return next;
					} finally {
						next = null;
					}
				}
			};

		}

		if (processUsersIds == null || processUsersIds.isEmpty()) {
			return new SecurityManager.UserInfoClosableIterator(IRepositoryAccess.FACTORY
					.getInstance()
					.getUsersForUserGroup(getUserGroupId(), startAfterId));
		}

		// merge the database users with the pending processed users.
		return new ClosableIterator<IUserInformation>() {

			private ClosableIterator<IUserInformation> dbItr;

			private Map.Entry<String, ProcessUserReference>[] processEntries;

			private IUserInformation next;

			private IUserInformation nextDB;

			private int processNdx;

			{
				this.dbItr = new SecurityManager.UserInfoClosableIterator(IRepositoryAccess.FACTORY
						.getInstance()
						.getUsersForUserGroup(getUserGroupId(), startAfterId));

				processNdx = 0;

				processEntries = (Map.Entry<String, ProcessUserReference>[]) UserGroupInstance.this.processUsersIds
						.entrySet().toArray(
								new Map.Entry[UserGroupInstance.this.processUsersIds
										.size()]);
				Arrays.sort(processEntries,
						new Comparator<Map.Entry<String, ProcessUserReference>>() {
							public int compare(
									Map.Entry<String, ProcessUserReference> o1,
									Map.Entry<String, ProcessUserReference> o2) {
								ProcessUserReference pu1 = o1.getValue();
								return pu1.compareTo(o2.getValue());
							}
						});

				if (startAfterId != -1) {
					processNdx = Arrays.binarySearch(processEntries,
							new Integer(startAfterId), new Comparator<Object>() {

								/**
								 * @see java.util.Comparator#compare(java.lang.Object,
								 *      java.lang.Object)
								 */
								public int compare(Object o1, Object o2) {
									if (o1 instanceof Map.Entry) {
										return ((ProcessUserReference) ((Map.Entry) o1)
												.getValue())
												.compareDBID(((Integer) o2)
														.intValue());
									} else {
										return -((ProcessUserReference) ((Map.Entry) o2)
												.getValue())
												.compareDBID(((Integer) o1)
														.intValue());
									}
								}
							});

					/*
					 * Increment the find position, if found. If not found,
					 * translate the return value to the List.listIterator index
					 * position.
					 */
					if (processNdx >= 0) {
						processNdx++;
					} else {
						processNdx = -(processNdx + 1);
					}
				}
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see java.lang.Iterable#iterator()
			 */
			public Iterator<IUserInformation> iterator() {
				return this;
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see java.util.Iterator#remove()
			 */
			public void remove() {
				throw new UnsupportedOperationException();
			}

			/**
			 * Close. Do not use after closing.
			 * 
			 * @see com.ibm.ram.common.util.ClosableIterator#close()
			 */
			public void close() {
				if (dbItr != null) {
					dbItr.close();
					dbItr = null;
				}
			}

			public boolean hasNext() {
				if (next != null) { // do we have our holder object filled?
					return true;
				}

				// Make sure we have our next db value.
				if (nextDB == null) {
					doDBNExt();
				}

				// look!
				while (processNdx < processEntries.length) {
					ProcessUserReference pu = processEntries[processNdx]
							.getValue();
					// Once the cursor is exhausted, compare stays -1, so the remaining pending
					// adds are still returned.
					int compare = -1;
					if (nextDB != null) {
						compare = pu.compareDBID(((IInternalUserInformation) nextDB)
								.getDBUserId());
					}

					// The pending entry sorts before the current database row. Only an add can
					// lack a matching row, so other types are dropped.
					if (compare < 0) { // is the db value larger?
						// yes: take the first
						if (pu.processType != PROCESS_ADD) { // Skip over this process request
							processNdx++;
							continue;
						}
						
						next = userIdToUpdatable.get(processEntries[processNdx]
								.getKey());
						processNdx++;
						return true;
					} else if (compare == 0) { // do we have to remove the
						// user?
						if (pu.processType == PROCESS_REMOVE) {
							processNdx++;
							doDBNExt();
							continue;
						} else {
							next = userIdToUpdatable.get(processEntries[processNdx]
									.getKey());
							// A pending update replaces the stored row only when it carries
							// changes; otherwise the stored row is returned.
							if (!((IUserUpdate) next).isDirty()) {
								next = nextDB; // revert back, we weren't a
								// dirty update
							}
							doDBNExt();
							processNdx++;
							return true;
						}
					} else {
						// set the db value to our holder.
						next = nextDB;
						doDBNExt();
						return true;
					}
				}

				if (nextDB != null) {
					next = nextDB;
					doDBNExt();
					return true;
				}
				return false;
			}

			private void doDBNExt() {
				if (dbItr != null) {
					if (dbItr.hasNext()) {
						nextDB = dbItr.next();
					} else {
						nextDB = null;
						// Closes the cursor as soon as it runs dry so a caller that stops without
						// calling close still releases it.
						close();
					}
				} else {
					nextDB = null;
				}
			}

			public IUserInformation next() {
				try {
					return next;
				} finally {
					next = null;
				}
			}
		};
	}

	/**
	 * Gets the roles added to the UserGroup.
	 * 
	 * @return the roles added to the UserGroup.
	 */
	public Map<Integer, RepositoryRole> getRoles() {
		getRolesTable();
		return unmodRoles;
	}

	/**
	 * Get the resource group name setting
	 * 
	 * @return the resource group name to use
	 */
	public String getCommunityStr() {
		return ugroup.getResourceGroup().getName();
	}

	/**
	 * Get the resource group primary key (for the collision purposes).
	 * 
	 * @return the resource group primary key to use
	 */
	public int getCommunityId() {
		return ugroup.getResourceGroup().getId();
	}

	/**
	 * Gets the repository work group that this UserGroup is associate too
	 * 
	 * @return the resource group to use
	 */
	public ResourceGroup getResourceGroup() {
		return ugroup.getResourceGroup();
	}

	/**
	 * Assert the role to the user, if user does not have this role or a role
	 * with permissions to assign and remove this one.
	 * 
	 * @param user
	 *            the user to check
	 * @param role
	 *            the role to check
	 */
	private void assertRoleEntitled(IUser user, RepositoryRole role) {
		// Admin on the group's resource group is enough; otherwise admin on the role's own
		// resource group is needed.
		if (!user.isEntitled(getResourceGroup(),
				Entitlement.PERMISSION_ADMIN_LITERAL)) {
			user.assertEntitled(role.getResourceGroup(),
					Entitlement.PERMISSION_ADMIN_LITERAL);
		}
	}

	/**
	 * Exception when an Illegal Role addition is accomplished (not of type
	 * Regular, not from resource group, etc..)
	 * 
	 */
	public static class IllegalRole extends Exception {

		private static final long serialVersionUID = 1L;

		public IllegalRole(String message) {
			super(message);
		}
	}

	/**
	 * Is the role applicable to current environment.
	 * 
	 * @param role
	 *            the role to test for
	 * @return true if its valid, false if not.
	 */
	public boolean isValidRole(RepositoryRole role) {
		if (isValidRoleMsg(role) == null) {
			return true;
		}
		return false;
	}

	/**
	 * Get the validity of the role
	 * 
	 * @param role
	 *            role to check for
	 * @return message describing the reason if its invalid, null if its valid.
	 */
	private String isValidRoleMsg(RepositoryRole role) {
		if (!role.isRegular()) {
			return "Role is not of type Regular.";
		}
		if (role.getResourceGroup() == null) {
			return "Role does not have a Resource Group setting.";
		}
		if (role.isHidden()) {
			return "Role is hidden.";
		}

		return null;
	}

	/**
	 * Add Role to the UserGroup. Assigning a role to a User Group will assign
	 * that role to the users within the group.
	 * 
	 * @param user
	 *            the user to check for permissions
	 * @param role
	 *            the role to add. Must be a regular, non-hidden role with a
	 *            resource group.
	 * @throws IllegalRole
	 */
	public void addRole(IUser user, RepositoryRole role) throws IllegalRole {
		String vm = isValidRoleMsg(role);
		if (vm != null) {
			throw new IllegalRole(vm);
		}
		assertRoleEntitled(user, role);

		Map<Integer, RepositoryRole> roleTable = getRolesTable();
		// Adding a role that is already present changes nothing and does not mark the roles as
		// updated.
		if (roleTable.containsKey(new Integer(role.getId()))) {
			return;
		}
		role = IRepositoryAccess.FACTORY.getInstance().addRoleToRoot(root, role);
		roleTable.put(role.getId(), role);
		rolesUpdated = true;
	}

	/**
	 * Remove the role from usergroup
	 * 
	 * @param user
	 *            the user to check for permissions
	 * @param role
	 *            the role to remove
	 */
	public void removeRole(IUser user, RepositoryRole role) {
		assertRoleEntitled(user, role);

		if (getRolesTable().remove(Integer.valueOf(role.getId())) != null) {
			rolesUpdated = true;
		}
	}

	/**
	 * Get the preference updates.
	 * 
	 * @param userPreferences
	 *            the list of user preferences to add to
	 * @param userUpdate
	 *            the user update to get preferences from
	 * @return if the user has updated the preferences, true if there are
	 *         updates.
	 */
	boolean getPreferenceUpdates(
			List<IRepositoryAccess.UserPreference> userPreferences,
			UGUserUpdate userUpdate) {
		boolean updated = false;
		// Only dirty preferences are appended, and the result tells whether any were.
		if (!userUpdate.prefCache.isEmpty()) {
			for (Iterator<IRepositoryAccess.UserPreference> iter2 = userUpdate.prefCache
					.values().iterator(); iter2.hasNext();) {
				IRepositoryAccess.UserPreference upref = iter2.next();
				if (upref.isDirty()) {
					userPreferences.add(upref);
					updated = true;
				}
			}
			return updated;
		}
		return updated;
	}

	/**
	 * Inner User Update class for UserGroup. Remembers the dirty state so that
	 * the user updates can be reapplied.
	 * 
	 */
	private class UGUserUpdate extends UserUpdate {

		public UGUserUpdate(User user) {
			super(user);
		}

		private boolean wasDirty = false;

		private int wasDirtyFlags = 0;

		/**
		 * The dirty state is saved before applying so reapplyUserUpdates can restore it after a
		 * failed batch.
		 */
		protected boolean applyUserUpdates(User userToUpdate) {
			this.wasDirty = this.dirty;
			this.wasDirtyFlags = this.dirtyUserSDO;
			return super.applyUserUpdates(userToUpdate);
		}

		void reapplyUserUpdates() {

			// flag 1: the user changed position
			if ((wasDirtyFlags & 1) != 0) {
				// We changed positions. be sure to take care of containment
				// for order.
				User dbUser = getDBUser();
				RAMDataRoot root = IRepositoryAccess.FACTORY.getInstance()
						.getRAMDataRoot(dbUser);
				AddToRootSwitch.stopLogging(root, false);
				root.getUsers().remove(dbUser);
				AddToRootSwitch.startLogging(root);
				root.getUsers().add(dbUser);
			}

			this.dirty = this.wasDirty;
			this.dirtyUserSDO = this.wasDirtyFlags;
			super.applyUserUpdates(getDBUser());
		}
	}

	/**
	 * Adds a user to the User Group.<br>
	 * 
	 * @param userMakingRequest
	 *            the user making the add User request. Must have
	 *            permissions.
	 * @param userToAdd
	 *            the user to add.
	 * @return the user update that can be used to update privileges. Note that
	 *         the user comes from database so loginId/userid changes will not
	 *         be permitted.
	 * @throws CollisionDetectedException
	 * @ibm-api
	 */
	public IUserUpdate addUser(IUser userMakingRequest, User userToAdd)
			throws IRepositoryAccess.CollisionDetectedException {
		assertUpdateEntitled(userMakingRequest);

		// Repository user ids are handled by the system classes and are never members of a user
		// group.
		if (SecurityManager.getManager().isRepositoryUserId(
				userToAdd.getUserid())) {
			throw new IllegalArgumentException("User "
					+ userToAdd.getUserid()
					+ " is not valid in a user group.");
		}

		// did we already user this user?
		UGUserUpdate up = (UGUserUpdate) getUser(userMakingRequest, userToAdd
				.getUserid());
		// A user already pending or already in the group returns its existing update and is not
		// recorded twice.
		if (up != null) {
			return up;
		}

		int dbuserid = -1;

		// does user exist elsewhere?
		try {
			// the user exists.

			User userFromSystem = IRepositoryAccess.FACTORY.getInstance()
					.getUser(userToAdd.getUserid());

			dbuserid = userFromSystem.getId();
			up = new UGUserUpdate(userFromSystem);
		} catch (IRepositoryAccess.UserNotFoundException e) {
			// The id is set to -1 so the user is treated as new and gets a temporary id in
			// ProcessUserReference.
			userToAdd.setId(-1);
			up = new UGUserUpdate(userToAdd);
		}

		// Recorded before putUser, because putUser may evict and flush, and the flush must already
		// see this add.
		boolean updateNeeded = processUser(up.getUid(), dbuserid, PROCESS_ADD);

		putUser(userMakingRequest, up);

		if (updateNeeded) {
			update(userMakingRequest);
		}

		return up;
	}

	/**
	 * Processes a user reference.
	 * 
	 * @param user
	 *            the user to be processed.
	 * @param udbid
	 *            the database id of the user to be processed.
	 * @param processType
	 *            the Type of process:
	 *            <ul>
	 *            <li>{@link #PROCESS_ADD}</li>
	 *            <li>{@link #PROCESS_REMOVE}</li>
	 *            <li>{@link #PROCESS_TOUCH}</li>
	 *            </ul>
	 * @return True if the map has reached its maximum batch size, signalling
	 *         that the changes should be pushed with an update.
	 */
	private boolean processUser(String user, int udbid, int processType) {
		if (processUsersIds == null) {
			processUsersIds = new HashMap<String, ProcessUserReference>(
					MAX_BATCH_SIZE);
		}
		ProcessUserReference pup = processUsersIds.get(user);
		if (pup == null) {
			// After clearUsers, every stored membership is dropped at update anyway, so a removal
			// for a user not yet tracked needs no record.
			if (!(clearUsers && processType == PROCESS_REMOVE)) {
				processUsersIds.put(user, pup = new ProcessUserReference(udbid,
						processType));
			}
		} else if (processType != pup.processType) {
			// Transitions between pending states: ADD then REMOVE drops the entry, since the row
			// was never written. TOUCH then REMOVE becomes REMOVE. REMOVE then ADD becomes TOUCH,
			// which keeps the stored row and refreshes its control counter. Any other pair keeps
			// the earlier type, so ADD then TOUCH stays ADD.
			switch (pup.processType) {
			case PROCESS_ADD:
				// was added, now we are removing means we won't have done it at
				// all
				if (processType == PROCESS_REMOVE) {
					processUsersIds.remove(user);
				}
				break;
			case PROCESS_TOUCH:
				// was touched before and now we are removing
				if (processType == PROCESS_REMOVE) {
					pup.processType = processType;
				}
				break;
			case PROCESS_REMOVE:
				if (processType == PROCESS_ADD) {
					pup.processType = PROCESS_TOUCH;
				}
				break;
			}
		}

		// A true result tells the caller to call update so the pending maps stay near
		// MAX_BATCH_SIZE entries.
		if (processUsersIds.size() >= MAX_BATCH_SIZE) {
			return true;
		}
		return false;
	}

	/**
	 * Get whether a user has a processOptions type for update.
	 * 
	 * @param userid
	 *            the user id to get process options for.
	 * @param processOptions
	 *            the options for processing such as:
	 *            <ul>
	 *            <li>{@link #PROCESS_ADD}</li>
	 *            <li>{@link #PROCESS_REMOVE}</li>
	 *            <li>{@link #PROCESS_TOUCH}</li>
	 *            </ul>
	 * @return true, if it matches.
	 */
	private boolean isProcessUserAs(String userid, int processOptions) {
		if (processUsersIds != null
				&& processUsersIds.containsKey(userid)
				&& processUsersIds.get(userid).processType == processOptions) {
			return true;
		}
		return false;
	}

	/**
	 * Get a user to be used for update. This allows you to view the user's
	 * settings and update them. Only users pending in this instance or
	 * belonging to this user group are returned.
	 * 
	 * @param userMakingRequest
	 *            the user making the get User request. Must have permissions to
	 *            administer the user group.
	 * @param userid
	 *            the user to get
	 * @return the user update if found, null if not found or pending removal.
	 *         Note that any update made to the user will affect all potential
	 *         groups.
	 * 
	 * @throws CollisionDetectedException
	 * @throws IllegalArgumentException
	 *             if the userid is deemed a repository userid, use system
	 *             classes instead.
	 * @ibm-api
	 */
	public IUserUpdate getUser(IUser userMakingRequest, String userid)
			throws IRepositoryAccess.CollisionDetectedException {
		assertUpdateEntitled(userMakingRequest);

		if (SecurityManager.getManager().isRepositoryUserId(userid)) {
			throw new IllegalArgumentException("User " + userid
					+ " is not valid in a user group.");
		}

		UGUserUpdate up = null;

		if ((userIdToUpdatable != null) && (!userIdToUpdatable.isEmpty())) {
			up = userIdToUpdatable.get(userid);
			if (up != null) {
				if (synchronizing
						&& processUser(userid, up.getDBUserId(), PROCESS_TOUCH)) {
					update(userMakingRequest);
				}
				return up;
			}
		}

		// A user pending removal is hidden from callers even though its row is still stored.
		if (isProcessUserAs(userid, PROCESS_REMOVE)) {
			return null;
		}

		// if its a new user group, no data exists..
		if (!isCreateUserGroup()) {
			User userFromGroup = IRepositoryAccess.FACTORY.getInstance()
					.getUserFromUserGroup(getUserGroupId(), userid);
			if (userFromGroup != null) {
				up = new UGUserUpdate(userFromGroup);
				boolean updateRequired = false;
				// During synchronize, each member that is found is marked TOUCH so its control
				// counter is refreshed and clearAllUnsynchronizedUsersFromUserGroup keeps its row.
				if (synchronizing) {
					updateRequired = processUser(userid, up.getDBUserId(),
							PROCESS_TOUCH);
				}
				putUser(userMakingRequest, up);
				if (updateRequired) {
					update(userMakingRequest);
				}
				return up;
			}
		}
		return null;
	}

	/**
	 * Places the user update into the updatable map
	 * 
	 * @param userRequestingUpdate
	 *            the user making the request
	 * @param userUpdateToAdd
	 *            the user update to add
	 * @throws CollisionDetectedException
	 */
	private void putUser(IUser userRequestingUpdate,
			UGUserUpdate userUpdateToAdd) throws IRepositoryAccess.CollisionDetectedException {
		// removeEldestEntry may call update during this put and needs the requesting user. It is
		// cleared again in finally so a later put cannot act for a stale user.
		this.userRequestingUpdate = userRequestingUpdate;
		try {
			getUserIdToUpdatable().put(userUpdateToAdd.getUid(), userUpdateToAdd);
		} finally {
			this.userRequestingUpdate = null;
			// Rethrows a collision that eviction hit inside the put. The field is reset first so
			// the same exception is not thrown twice.
			if (caughtInUpdateInUserIDUpdate != null) {
				IRepositoryAccess.CollisionDetectedException e = caughtInUpdateInUserIDUpdate;
				caughtInUpdateInUserIDUpdate = null;
				throw e;
			}
		}
	}

	/**
	 * Adds a user to the User Group. Internal user information is added
	 * through its database user; otherwise a new user is built from the given
	 * information.
	 * 
	 * @param userMakingRequest
	 *            the user making the add User request.
	 * @param user
	 *            the user to add. If the loginid is empty, it will be set to
	 *            '~'+user.
	 * @return the user update that can be used to update privileges. Note that
	 *         the user comes from database so loginId/userid changes will not
	 *         be permitted.
	 * @throws CollisionDetectedException
	 * @ibm-api
	 */
	public IUserUpdate addUser(IUser userMakingRequest, IUserInformation user)
			throws IRepositoryAccess.CollisionDetectedException {
		if (user instanceof IInternalUserInformation) {
			return addUser(userMakingRequest,
					((IInternalUserInformation) user).getDBUser());
		}
		User userToAdd = SDOFactory.eINSTANCE.createUser();
		userToAdd.setUserid(user.getUid());
		userToAdd.setName(user.getName());
		userToAdd.setEmail(user.getEmail());
		userToAdd.setEmailFormat(user.getEmailFormat());
		userToAdd.setPhone(user.getPhone());
		userToAdd.setSubscriptionFrequency(user.getSubscriptionFrequency());
		// An empty login id is built from the user id; user id "jdoe" gives "~jdoe".
		if (UtilitiesCommon.isEmptyString(user.getLoginid())) {
			userToAdd.setLoginid('~' + userToAdd.getUserid());
		} else {
			userToAdd.setLoginid(user.getLoginid());
		}

		return addUser(userMakingRequest, userToAdd);
	}

	/**
	 * Clears away all users. Note that this may not be efficient if its a large
	 * user base.
	 * 
	 * @param userMakingRequest
	 *            the user making the clear request. Must be able to Admin on
	 *            the usergroup user list's users.
	 */
	public void clearUsers(IUser userMakingRequest) {
		assertUpdateEntitled(userMakingRequest);

		clearUsers = true;
		if (userIdToUpdatable != null) {
			userIdToUpdatable.clear();
		}

		if (processUsersIds != null) {
			processUsersIds.clear();
		}
	}

	/**
	 * Assert that the user has permission to make updates to the User group and
	 * add or remove users from the group.
	 * 
	 * @param user
	 *            the user to test
	 */
	private void assertUpdateEntitled(IUser user) {
		user.assertEntitled(getResourceGroup(),
				Entitlement.PERMISSION_ADMIN_LITERAL);
	}

	/**
	 * Is a user entitled to update the usergroup
	 * 
	 * @param user
	 *            the user to test
	 * @return true if the user is entitled.
	 */
	public boolean isUserEntitledToUpdate(IUser user) {
		return user.isEntitled(getResourceGroup(),
				Entitlement.PERMISSION_ADMIN_LITERAL);
	}

	/**
	 * Removes a user From the User Group. Note that the user will be removed
	 * without question.
	 * 
	 * @param userMakingRequest
	 *            the user making the request, and have permissions to remove
	 *            user.
	 * @param userToRemove
	 *            the remove to be removed from the list
	 * @return true if the user was pending in this instance, false otherwise.
	 * @throws CollisionDetectedException
	 * @ibm-api
	 */
	public boolean removeUser(IUser userMakingRequest, String userToRemove)
			throws IRepositoryAccess.CollisionDetectedException {
		assertUpdateEntitled(userMakingRequest);
		boolean removed = false;
		boolean updateRequired = false;

		if (userIdToUpdatable != null && !userIdToUpdatable.isEmpty()) {
			// Returns true only for users held in memory. A stored member that is not loaded is
			// still queued for removal but gives false.
			UserUpdate up = (UserUpdate) userIdToUpdatable.remove(userToRemove);
			if (up != null) {
				removed = true;
				updateRequired = processUser(userToRemove, up.getDBUserId(),
						PROCESS_REMOVE);

			}
		}
		if (!removed) {
			// if its a new user group, no data exists..
			if (!isCreateUserGroup()) {
				User userFromGroup = IRepositoryAccess.FACTORY.getInstance()
						.getUserFromUserGroup(getUserGroupId(), userToRemove);
				if (userFromGroup != null) {
					updateRequired = processUser(userToRemove,
							userFromGroup.getId(), PROCESS_REMOVE);
				}
			}
		}

		if (updateRequired) {
			update(userMakingRequest);
		}

		return removed;
	}

	private static class Activity {
		public int activityID;

		public long longValue;

		public String shortString;

		public Activity(int activityID, long longValue, String shortString) {
			this.activityID = activityID;
			this.longValue = longValue;
			this.shortString = shortString;
		}
	}

	/**
	 * Determine if we created the user group.
	 * 
	 * @return true, if we are creating the user group.
	 */
	private boolean isCreateUserGroup() {
		// The id stays -1 until the first update stores the group.
		if (this.ugroup.getId() == -1) {
			return true;
		}
		return false;
	}

	/**
	 * Updates the UserGroup to the system.
	 * 
	 * @param userRequestingUpdate
	 *            the user making the update request.
	 * @return user conflict list or empty collection if no user conflict.
	 * @throws CollisionDetectedException
	 * @ibm-api
	 */
	public Collection<UserSynchronizeWarningException> update(
			IUser userRequestingUpdate) throws IRepositoryAccess.CollisionDetectedException {
		// Changing the group's own fields needs ADMIN_LITERAL on the resource group. Member and
		// role changes alone were checked with PERMISSION_ADMIN_LITERAL when they were made.
		if ((!userRequestingUpdate.isEntitled(getResourceGroup(),
				Entitlement.ADMIN_LITERAL)) && userGroupUpdated) {
			userRequestingUpdate.assertEntitled(getResourceGroup(),
					Entitlement.ADMIN_LITERAL);
		}

		boolean ugroupCreated = isCreateUserGroup();

		// if its a new user group, we must bar it off until its ready.
		if (ugroupCreated) {
			// A new group is taken out of the root so the user batches flushed below do not insert
			// it. It is added back once userGroupUpdated is handled.
			root.getUsergroups().remove(0);
		}

		IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();

		// do we have any dirty users?
		root.getUsers().clear();
		root.getUsergroupUsers().clear();

		if (userIdToUpdatable != null) {
			for (Iterator<UGUserUpdate> iter = userIdToUpdatable.values()
					.iterator(); iter.hasNext();) {
				UserUpdate up = iter.next();
				if (up.isRegistered() && up.isDirty()) {
					root.getUsers().add(up.getDBUser());
				}
			}
		}

		// Do we have any adds, removes, or touches for the new user group
		// relationship?
		List<UserGroup_User> removedUserGroupUsers = (List<UserGroup_User>) (List) Collections
				.emptyList();
		List<UserGroup_User> touchedUserGroupUsers = (List<UserGroup_User>) (List) Collections
				.emptyList();
		if (processUsersIds != null && !processUsersIds.isEmpty()) {
			// create our processed Users and user_group_users.

			for (Iterator<Map.Entry<String, ProcessUserReference>> iter = processUsersIds
					.entrySet().iterator(); iter.hasNext();) {
				Map.Entry<String, ProcessUserReference> entry = iter.next();
				ProcessUserReference processedUserRef = entry.getValue();

				UserUpdate up = null;
				User u = null;
				if ((userIdToUpdatable != null)
						&& ((up = (UserUpdate) userIdToUpdatable.get(entry
								.getKey())) != null)) {
					// Unregistered users being added are created in the later per-user pass, so no
					// placeholder is built for them here.
					if (!up.isRegistered()
							&& (processedUserRef.processType == PROCESS_ADD)) {
						continue;
					}
					if (!up.isDirty()) {
						root.getUsers().add(u = up.getDBUser());
					}
					// The membership row for an add is created inside the transaction, once the
					// user has a database id.
					if (processedUserRef.processType == PROCESS_ADD) {
						continue;
					}

				}
				// if its null, we had to get the user from elsewhere...
				if (u == null) {
					// A user that is not held in memory is represented by a bare User carrying
					// only its database id, enough to address the membership row.
					u = SDOFactory.eINSTANCE.createUser();
					u.setId(processedUserRef.userDatabaseId);
					root.getUsers().add(u);
				}

				if (processedUserRef.processType != PROCESS_ADD) {
					UserGroup_User processedUser = SDOFactory.eINSTANCE
							.createUserGroup_User();
					processedUser.setUser(u);
					processedUser.setUserid(u.getId());
					processedUser.setUserGroup(ugroup);
					processedUser.setUsergroupId(ugroup.getId());

					root.getUsergroupUsers().add(processedUser);

					if (processedUserRef.processType == PROCESS_REMOVE) {
						if (removedUserGroupUsers.isEmpty()) {
							removedUserGroupUsers = new ArrayList<UserGroup_User>();
						}
						removedUserGroupUsers.add(processedUser);
					} else {
						if (touchedUserGroupUsers.isEmpty()) {
							touchedUserGroupUsers = new ArrayList<UserGroup_User>();
						}
						touchedUserGroupUsers.add(processedUser);
					}
				}
			}
		}

		// Changes made from here on are recorded and written by the next applyResourceGroupChanges
		// or applyUserChanges.
		AddToRootSwitch.startLogging(root);
		// do we have any updates?
		if (userIdToUpdatable != null && !userIdToUpdatable.isEmpty()) {
			// any preferences changes...
			List<UGUserUpdate> updates = new ArrayList<UGUserUpdate>(
					MAX_BATCH_SIZE);
			List<IRepositoryAccess.UserPreference> userPreferences = new ArrayList<IRepositoryAccess.UserPreference>(
					MAX_BATCH_SIZE);

			for (Iterator<UGUserUpdate> iter = userIdToUpdatable.values()
					.iterator(); iter.hasNext();) {
				UGUserUpdate ugupdate = iter.next();
				User user;
				if (ugupdate.isNewUser()) {
					user = SDOFactory.eINSTANCE.createUser();
					root.getUsers().add(user);
				} else {
					user = ugupdate.getDBUser();
				}

				// DATABASE TRANSFER - does native database collision checking.
				if (ugupdate.applyUserUpdates(user)
						| getPreferenceUpdates(userPreferences, ugupdate)) {
					updates.add(ugupdate);
				}
				// Cleared right away; UGUserUpdate kept the earlier state so updateUsers can
				// reapply it if the batch fails.
				ugupdate.markNotDirty();

				// Flushes every MAX_BATCH_SIZE changed users; updateUsers empties both lists
				// afterwards.
				if (updates.size() >= MAX_BATCH_SIZE) {
					updateUsers(root, userPreferences, updates, repo);
				}
			}

			if (updates.size() > 0) {
				// finish updating here...
				updateUsers(root, userPreferences, updates, repo);
			}

			// remove conflicted users from further updating.
			userIdToUpdatable.keySet().removeAll(userConflicts.keySet());
		}
		if (userGroupUpdated) {
			if (ugroupCreated) {
				root.getUsergroups().add(this.ugroup);
			} else {
				// Each field is set again after logging has started so the stored group is written
				// with the current values.
				this.ugroup.setName(this.ugroup.getName());
				this.ugroup.setDescription(this.ugroup.getDescription());
				this.ugroup.setBindingType(this.ugroup.getBindingType());
				this.ugroup.setBindingId(this.ugroup.getBindingId());
			}
			userGroupUpdated = false;
		}

		repo.startTransaction();
		boolean commit = false;

		List<Activity> activities = new ArrayList<Activity>();

		try {
			// DATABASE TRANSFER - user group related modifications
			repo.applyResourceGroupChanges(root);

			if (ugroupCreated) {
				// activity 144: user group created
				activities.add(new Activity(
						144, ugroup.getId(),
						ugroup.getName()));
			}

			// A clear replaces all per-row deletes and counter refreshes; pending adds below are
			// still written after it.
			if (clearUsers) {
				// WARNING: this removes all user group user records and
				// possibly causes collisions.
				repo.clearAllUsersFromUserGroup(getUserGroupId());
			} else {
				if (!removedUserGroupUsers.isEmpty()) {
					for (Iterator<UserGroup_User> iter = removedUserGroupUsers
							.iterator(); iter.hasNext();) {
						UserGroup_User removeUGUser = iter.next();
						removeUGUser.delete();
					}
				}

				if (!touchedUserGroupUsers.isEmpty()) {
					for (Iterator<UserGroup_User> iter = touchedUserGroupUsers
							.iterator(); iter.hasNext();) {
						UserGroup_User ugu = iter.next();
						// The control counter marks the row as kept in this round. synchronize
						// later removes rows whose counter was not refreshed.
						ugu.setControlCounter(ugroup.getCollisionCount());
					}
				}
			}

			if (processUsersIds != null && !processUsersIds.isEmpty()) {
				for (Iterator<Map.Entry<String, ProcessUserReference>> iter = processUsersIds
						.entrySet().iterator(); iter.hasNext();) {
					Map.Entry<String, ProcessUserReference> entry = iter.next();
					ProcessUserReference pu = entry.getValue();

					if (pu.processType == PROCESS_ADD) {
						UserGroup_User ugu = SDOFactory.eINSTANCE
								.createUserGroup_User();
						IInternalUserUpdate iup = userIdToUpdatable.get(entry
								.getKey());
						if (iup == null) {
							// The update is gone, for example because it conflicted, so no
							// membership row is written for it.
							continue;
						}

						// The user is stored by now, so the reference takes its real database id.
						pu.userDatabaseId = iup.getDBUserId();

						ugu.setUser(iup.getDBUser());
						ugu.setUserGroup(ugroup);

						// Set the control counter
						ugu.setControlCounter(ugroup.getCollisionCount());

						root.getUsergroupUsers().add(ugu);
					}
				}
			}
			// Pending membership work is dropped here, before the final write of this transaction.
			if (processUsersIds != null) {
				processUsersIds.clear();
			}

			// Here begins the roles section
			if (rolesUpdated) {
				rolesUpdated = false;

				Set<Integer> foundIds = new HashSet<Integer>();

				Integer roleIdInt;
				for (Iterator<UserGroup_Role> iter = ugroup
						.getUsergroupRoles().iterator(); iter.hasNext();) {
					UserGroup_Role ugr = iter.next();
					roleIdInt = new Integer(ugr.getRoleId());

					// Stored role links not in the roles table were removed through removeRole and
					// are deleted here.
					if (roles.containsKey(roleIdInt)) {
						foundIds.add(roleIdInt);
						continue;
					}
					// doesn't have this usergroup, remove it
					iter.remove();
					ugr.delete();

					// activity 143: role unassigned
					activities.add(new Activity(
							143, roleIdInt
									.intValue(), String.valueOf(getId())));
				}

				for (Iterator<Map.Entry<Integer, RepositoryRole>> iter = roles
						.entrySet().iterator(); iter.hasNext();) {
					Map.Entry<Integer, RepositoryRole> entry = iter.next();

					// if we haven't added...
					if (!foundIds.contains(entry.getKey())) {
						// get a persistent role in Entry, we should add to db
						// the new role.

						RepositoryRole role = IRepositoryAccess.FACTORY
								.getInstance().addRoleToRoot(root,
										entry.getValue());
						UserGroup_Role ugr = SDOFactory.eINSTANCE
								.createUserGroup_Role();
						ugr.setRepositoryrole(role);
						ugr.setUsergroup(ugroup);
						root.getUsergroupRoles().add(ugr);
						// The table now holds the role returned by addRoleToRoot for this root.
						entry.setValue(role);

						// activity 142: role assigned
						activities.add(new Activity(
								142, role.getId(),
								String.valueOf(getId())));
					}
				}
			}

			// DATABASE TRANSFER - usergroup relationship, roles...
			repo.applyResourceGroupChanges(root);
			commit = true;
		} finally {

			// Reset clear users..next time will be kosher.
			clearUsers = false;
			repo.stopTransaction(commit);

			// The security cache is cleared and activities recorded only after a commit, so a
			// rollback leaves neither behind.
			if (commit) {
				SecurityManager.getManager().clearCache();
				createActivites(userRequestingUpdate, activities);
			}
			AddToRootSwitch.stopLogging(root, false);
		}
		return userConflicts.values();
	}

	// DATABASE TRANSFER - user related modifications
	private void updateUsers(RAMDataRoot root,
			List<IRepositoryAccess.UserPreference> userPreferences,
			List<UGUserUpdate> updates, IRepositoryAccess repo)
			throws IRepositoryAccess.CollisionDetectedException {
		try {
			// Without preference changes, the plain resource-group write is enough.
			if (userPreferences.isEmpty()) {
				repo.applyResourceGroupChanges(root);
			} else {
				// try and apply changes to the preferences.

				repo.applyUserChanges(root, userPreferences
						.toArray(new IRepositoryAccess.UserPreference[userPreferences
								.size()]));
				userPreferences.clear();
			}

		} catch (IRepositoryAccess.EntryAlreadyExistsException e) {

			// okay... the preferences failed with ...EntryAlreadyExists...

			// reapply the root to begin dirtying again.
			AddToRootSwitch.stopLogging(root, false);
			AddToRootSwitch.startLogging(root);

			// find who it is. Do not attempt to do much else besides update the
			// user and try again
			// with users.
			for (Iterator<UGUserUpdate> iter = updates.iterator(); iter
					.hasNext();) {
				UGUserUpdate ugUserUpdate = iter.next();
				ugUserUpdate.reapplyUserUpdates();
				try {
					ugUserUpdate.update();
				} catch (UserSynchronizeWarningException eConflict) {
					if (userConflicts.isEmpty()) {
						userConflicts = new HashMap<String, UserSynchronizeWarningException>();
					}
					userConflicts.put(ugUserUpdate.getUid(), eConflict);
				}
			}
			AddToRootSwitch.stopLogging(root, false);
			AddToRootSwitch.startLogging(root);

			userPreferences.clear();
		}
		// Emptied on both paths so the next batch starts clean.
		updates.clear();
	}

	/**
	 * Create the activities for the provided user and list of created
	 * activities.
	 * 
	 * @param user
	 *            the user in question.
	 * @param activities
	 *            the list of created activities.
	 */
	private void createActivites(IUser user, List<Activity> activities) {
		ActivityManager manager = ActivityManager.getInstance();
		for (Iterator<Activity> iter = activities.iterator(); iter.hasNext();) {
			Activity activity = iter.next();
			manager.recordActivity(activity.activityID, null, null, user,
					activity.longValue, activity.shortString, null);
		}
	}

	/**
	 * Check to see if users are dirty. When users are dirty it means that we
	 * need to make database calls.
	 * 
	 * @return true if dirty, false if not.
	 */
	private boolean isUsersDirty() {
		if (userIdToUpdatable != null) {
			for (Iterator iterator = userIdToUpdatable.values().iterator(); iterator
					.hasNext();) {
				IUserUpdate up = (IUserUpdate) iterator.next();
				if (up.isDirty()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Ask if Dirty with pending updates
	 * 
	 * @return true if dirty, false if not.
	 */
	public boolean isDirty() {
		// && binds tighter than ||, so the map is tested for emptiness only when it exists.
		if (userGroupUpdated || rolesUpdated || processUsersIds != null
				&& !processUsersIds.isEmpty() || isUsersDirty()) {
			return true;
		}

		return false;
	}

	/**
	 * The Synchronization controller for synchronizing Users. It gets passed to
	 * the {@link SyncronizeRunnable#synchronize(SynchronizeController)} and
	 * enables you to synchronize the current user group with users.
	 * 
	 */
	public class SynchronizeController {
		private final IUser userMakingRequest;

		/**
		 * Constructor
		 * @param userMakingRequest The User making the synchronize request
		 */
		private SynchronizeController(IUser userMakingRequest) {
			this.userMakingRequest = userMakingRequest;
		}

		/**
		 * Has the user been synchronized?
		 * 
		 * @param userInformation
		 *            the information for the user
		 * @return a user update or null if none.
		 * @throws CollisionDetectedException when there is a collision
		 */
		public IUserUpdate containsUser(IUserInformation userInformation)
				throws IRepositoryAccess.CollisionDetectedException {
			// Goes through addUser, so a member already in the group returns its existing update
			// and is touched instead of added again.
			return addUser(userMakingRequest, userInformation);
		}
		
		/**
		 * Has the user been synchronized?
		 * 
		 * @param user
		 *            the user to search for
		 * @return a user update or null if none.
		 * @throws CollisionDetectedException when there is a collision
		 */
		public IUserUpdate containsUser(User user) throws IRepositoryAccess.CollisionDetectedException {
			return addUser(userMakingRequest, user);
		}

	}
	
	/**
	 * Runnable item for Synchronizing users.
	 *
	 */
	public abstract static class SyncronizeRunnable {

		/**
		 * Load the user data into SynchronizeController from the data source 
		 * <br><br><pre>
		 * Example:<br>
		 * control.containsUser(<i>externalUserData</i>);
		 * </pre>
		 * @param control
		 *            the control to get data updates.
		 * @return true if you want to commit the change out to the database,
		 *         false if you do not.
		 * @throws CollisionDetectedException when there is a collision
		 */
		public abstract boolean synchronize(SynchronizeController control) throws IRepositoryAccess.CollisionDetectedException;
	}
	
	/** 
	 * Synchronizes the Users against the SynchronizeRunnable script. Users that have been added through containsUser will not be deleted from the database.
	 * @param userMakingRequest must have admin over the resource group in order to add/remove users.
	 * @param query the query to use in running
	 * @return users who conflicted when entering in an external identifier set.
	 * @throws CollisionDetectedException Usually occurs when someone has modified the database and its not you.
	 * 
	 */
	public Collection<UserSynchronizeWarningException> synchronize(IUser userMakingRequest, SyncronizeRunnable query) throws IRepositoryAccess.CollisionDetectedException {
		// Pending work is written first so it is not mixed with the synchronize batch.
		if (isDirty()) {
			update(userMakingRequest);
		}
		SynchronizeController sug = new SynchronizeController(userMakingRequest);
		boolean commit;
		synchronizing = true;
		startBatchUpdating();
		// The collision count is read before forceSetName. The name update at the end raises the
		// count, so rows still holding the old value are the members that were not reported.
		int currentCollisionCount = getUserGroup().getCollisionCount();
		// force an update if we're not already dirty to alter the collision
		// count.
		forceSetName(getDefinedName());
		commit = false;
		try {
			commit = query.synchronize(sug);
		} finally {
			synchronizing = false;
			// Unreported members are deleted only after the update has committed. Without a
			// commit, the conflicts are reset and nothing is deleted.
			if (commit) {
				update(userMakingRequest);
				IRepositoryAccess.FACTORY.getInstance()
						.clearAllUnsynchronizedUsersFromUserGroup(
								getUserGroupId(), currentCollisionCount);
			} else {
				userConflicts = Collections.emptyMap();
			}
		}
		return userConflicts.values();
	}

	/**
	 * Starts batch updating (synchronizing). This should called to initially reset conflicted information. 
	 * 
	 */
	public void startBatchUpdating() {
		userConflicts = Collections.emptyMap();
	}

}
