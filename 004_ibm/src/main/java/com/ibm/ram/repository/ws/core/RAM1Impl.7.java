package com.ibm.ram.repository.ws.core;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.common.data.exception.AssetNotFoundException;
import com.ibm.ram.common.data.exception.EntitlementException;
import com.ibm.ram.common.data.exception.RAMException;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.data.exception.ResourceGroupNotFoundException;
import com.ibm.ram.common.emf.SubscriptionFrequency;
import com.ibm.ram.common.util.EMFEnumSet;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.access.ws.RAM1;
import com.ibm.ram.internal.common.data.ActivitySO;
import com.ibm.ram.internal.common.data.RoleSO;
import com.ibm.ram.internal.common.data.UserGroupSO;
import com.ibm.ram.repository.assets.CommunityAssetManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.EmailFormat;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.UserGroupInstance;
import com.ibm.ram.repository.security.UserSynchronizeWarningException;
import com.ibm.ram.repository.util.DataUtilities;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.apache.log4j.Logger;

public class RAM1Impl implements RAM1 {

	private static Logger logger = Logger.getLogger(RAM1Impl.class);

	/**
	 * @see com.ibm.ram.internal.access.ws.RAM1#deleteCommunities(int[], int)
	 */
	public int[] deleteCommunities(int[] communityIDs, int moveAssetsToCommunityID) throws RAMException {
		try {
			// for the move-to community, if this is an invalid community, move
			// is not
			// valid so bail with the move-to
			ResourceGroup moveAssetsToGroup = null;
			List<Integer> notDeletedList = new ArrayList<Integer>();
			if (communityIDs != null) {
				try {
					List<ResourceGroup> resourceGroupList = new ArrayList<ResourceGroup>();
					CommunityAssetManager communityManager = CommunityAssetManager.getInstance();
					if (moveAssetsToCommunityID >= 0) {
						moveAssetsToGroup = communityManager.getCommunity(getCurrentUser(), moveAssetsToCommunityID);
					}
					for (int atc = 0; atc < communityIDs.length; atc++) {
						// look up the communities first and confirm
						// these are valid
						try {
							ResourceGroup community = communityManager.getCommunity(getCurrentUser(), communityIDs[atc]);
							if (community != null) {
								resourceGroupList.add(community);
							}
						} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
							logger.warn(e.getMessage(), e);
							notDeletedList.add(new Integer(communityIDs[atc]));
						}
					}
					if (resourceGroupList.size() > 0) {
						com.ibm.ram.repository.security.SecurityManager.getManager().deleteGroup(getCurrentUser(),
								resourceGroupList,
								moveAssetsToGroup);
					}
				} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
					logger.warn(e.getMessage(), e);
					// the move-to group is not a valid community
					throw new RAMException("Unable to determine community to move to: " + moveAssetsToCommunityID, true);
				}
			}

			int[] notDeleted = null;
			if (notDeletedList.size() > 0) {
				notDeleted = new int[notDeletedList.size()];
				for (int ndc = 0; ndc < notDeletedList.size(); ndc++) {
					notDeleted[ndc] = ((Integer) notDeletedList.get(ndc)).intValue();
				}
			}
			return notDeleted;
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * @throws com.ibm.ram.common.data.exception.ResourceGroupNotFoundException
	 * @throws RAMException
	 * @see com.ibm.ram.internal.access.ws.RAM1#createRole(int, java.lang.String,
	 *    java.lang.String, int[], java.lang.String, int)
	 */
	public RoleSO createRole(int inCommunityID, String name, String description, int[] entitlementIDs, String testData, int roleType) throws RAMException, ResourceGroupNotFoundException {
		RoleSO createdRole = null;
		com.ibm.ram.repository.security.SecurityManager manager = com.ibm.ram.repository.security.SecurityManager.getManager();
		IRepositoryAccess repository = IRepositoryAccess.FACTORY.getInstance();
		try {
			RepositoryRole newRole = manager.createGroupRole(getCurrentUser(), getCommunity(repository, inCommunityID));
			newRole.setName(name);
			newRole.setDescription(description);
			newRole.setRoleType(roleType);
			newRole.setTestData(testData);
			Set<Entitlement> entitlements = null;
			if (entitlementIDs != null) {
				entitlements = EMFEnumSet.noneOf(Entitlement.class);
				for (int ec = 0; ec < entitlementIDs.length; ec++) {
					entitlements.add(Entitlement.get(entitlementIDs[ec]));
				}
			}
			manager.updateRole(getCurrentUser(), newRole, entitlements, true);

			RAMDataRoot role = repository.getRole(newRole.getId(), true, true);
			createdRole = DataUtilities.copy((RepositoryRole) role.getRepositoryRoles().get(0));
		} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
			logger.warn(e.getMessage(), e);
			throw new com.ibm.ram.common.data.exception.ResourceGroupNotFoundException(inCommunityID, "Unable to locate community: " + inCommunityID);
		} catch (IRepositoryAccess.RoleNotFoundException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMException(e.getMessage(), true);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}

		return createdRole;
	}

	/**
	 * @throws com.ibm.ram.common.data.exception.ResourceGroupNotFoundException
	 * @throws RAMException
	 * @see com.ibm.ram.internal.access.ws.RAM1#updateRole(int, java.lang.String,
	 *    java.lang.String, int[], java.lang.String, int)
	 */
	public RoleSO updateRole(int roleID, String name, String description, int[] entitlementIDs, String testData, int roleType) throws RAMException, ResourceGroupNotFoundException {
		RoleSO createdRole = null;
		com.ibm.ram.repository.security.SecurityManager manager = com.ibm.ram.repository.security.SecurityManager.getManager();
		IRepositoryAccess repository = IRepositoryAccess.FACTORY.getInstance();
		try {
			RAMDataRoot role = repository.getRole(roleID, true, true);
			RepositoryRole toUpdateRole = (RepositoryRole) role.getRepositoryRoles().get(0);
			toUpdateRole.setName(name);
			toUpdateRole.setDescription(description);
			toUpdateRole.setRoleType(roleType);
			toUpdateRole.setTestData(testData);
			Set<Entitlement> entitlements = null;
			if (entitlementIDs != null) {
				entitlements = EMFEnumSet.noneOf(Entitlement.class);
				for (int ec = 0; ec < entitlementIDs.length; ec++) {
					entitlements.add(Entitlement.get(entitlementIDs[ec]));
				}
			}
			manager.updateRole(getCurrentUser(), toUpdateRole, entitlements, testData != null);

			createdRole = DataUtilities.copy(toUpdateRole);
		} catch (IRepositoryAccess.RoleNotFoundException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMException(e.getMessage(), true);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}

		return createdRole;
	}

	private RepositoryRole getRoleWithoutUsers(IRepositoryAccess repository, int roleID) throws IRepositoryAccess.RoleNotFoundException {
		RAMDataRoot role = repository.getRole(roleID, false, false);
		RepositoryRole repRole = (RepositoryRole) role.getRepositoryRoles().get(0);
		return repRole;
	}

	/**
	 * @see com.ibm.ram.internal.access.ws.RAM1#deleteRoles(int[])
	 */
	public int[] deleteRoles(int[] roleIDs) throws RAMException {
		try {
			com.ibm.ram.repository.security.SecurityManager manager = com.ibm.ram.repository.security.SecurityManager.getManager();
			IRepositoryAccess repository = IRepositoryAccess.FACTORY.getInstance();

			List<Integer> undeletedList = new ArrayList<Integer>();
			if (roleIDs != null) {
				List<RepositoryRole> repositoryRolesList = new ArrayList<RepositoryRole>();
				for (int rrc = 0; rrc < roleIDs.length; rrc++) {
					try {
						RAMDataRoot role = repository.getRole(roleIDs[rrc], false, false);
						RepositoryRole toDeleteRole = (RepositoryRole) role.getRepositoryRoles().get(0);
						repositoryRolesList.add(toDeleteRole);
					} catch (IRepositoryAccess.RoleNotFoundException e) {
						logger.warn(e.getMessage(), e);
						undeletedList.add(new Integer(roleIDs[rrc]));
					}
				}
				if (repositoryRolesList.size() > 0) {
					RepositoryRole[] roles = (RepositoryRole[]) repositoryRolesList
							.toArray(new RepositoryRole[repositoryRolesList.size()]);
					manager.deleteGroupRole(getCurrentUser(), roles);
				}
			}
			int[] undeleted = new int[undeletedList.size()];
			for (int uc = 0; uc < undeletedList.size(); uc++) {
				Integer iint = (Integer) undeletedList.get(uc);
				undeleted[uc] = iint.intValue();
			}
			return undeleted;
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * @see com.ibm.ram.internal.access.ws.RAM1#getRoles(int)
	 */
	public RoleSO[] getRoles(int inCommunityID) throws RAMException, ResourceGroupNotFoundException {
		RoleSO[] roles = null;
		com.ibm.ram.repository.security.SecurityManager manager = com.ibm.ram.repository.security.SecurityManager.getManager();
		IRepositoryAccess repository = IRepositoryAccess.FACTORY.getInstance();

		try {
			RepositoryRole[] repRoles = manager.getRoles(getCommunity(repository, inCommunityID));
			roles = DataUtilities.copy(repRoles);
		} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
			logger.warn(e.getMessage(), e);
			throw new com.ibm.ram.common.data.exception.ResourceGroupNotFoundException(inCommunityID, "Unable to locate community: " + inCommunityID);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
		return roles;
	}

	/**
	 * @see com.ibm.ram.internal.access.ws.RAM1#registerUser(java.lang.String,
	 *    java.lang.String, java.lang.String, java.lang.String, int,
	 *    int)
	 */
	public UserInformation registerUser(String userID, String name, String phone, String email, int emailFormat, int subscriptionFrequency) throws RAMException {
		try {
			com.ibm.ram.repository.security.SecurityManager manager = com.ibm.ram.repository.security.SecurityManager.getManager();
			IUser userToRegister = manager.getUser(userID);
			// if they are already registered, don't keep trying
			if (userToRegister.isRegistered() || userToRegister.isRepositoryUser()) {
				return null;
			}
			userToRegister.setDefinedName(name);
			userToRegister.setPhone(phone);
			userToRegister.setEmail(email);
			userToRegister.setEmailFormat(EmailFormat.get(emailFormat));
			userToRegister.setSubscriptionFrequency(SubscriptionFrequency.get(subscriptionFrequency));

			IUser user = null;
			try {
				user = manager.registerUser(userToRegister);
			} catch (UserSynchronizeWarningException e) {
				throw new RAMException(e.getMessage(), true);
			}
			if (user == null) {
				return null;
			} else {
				return DataUtilities.copy(user);
			}
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * @throws com.ibm.ram.common.data.exception.ResourceGroupNotFoundException
	 * @throws RAMException
	 * @see com.ibm.ram.internal.access.ws.RAM1#updateUser(java.lang.String,
	 *    java.lang.String, java.lang.String, java.lang.String, int,
	 *    int, int[], int[][])
	 */
	public UserInformation updateUser(String userID, String name, String phone, String email, int emailFormat, int subscriptionFrequency, int[] communityIDs,
			int[][] communityRoleIDs) throws RAMException, ResourceGroupNotFoundException {
		com.ibm.ram.repository.security.SecurityManager manager = com.ibm.ram.repository.security.SecurityManager.getManager();
		IRepositoryAccess repository = IRepositoryAccess.FACTORY.getInstance();

		UserInformation updatedUser = null;
		IUser currentUser = manager.getUser(userID);
		if (currentUser.isRegistered()) {
			try {
				currentUser.setDefinedName(name);
				currentUser.setPhone(phone);
				currentUser.setEmail(email);
				currentUser.setEmailFormat(EmailFormat.get(emailFormat));
				currentUser.setSubscriptionFrequency(SubscriptionFrequency.get(subscriptionFrequency));
				currentUser.update();

				if (communityIDs != null) {
					for (int cc = 0; cc < communityIDs.length; cc++) {
						// we access by community id
						ResourceGroup group = null;
						try {
							group = getCommunity(repository, communityIDs[cc]);
						} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
							logger.warn(e.getMessage(), e);
							throw new com.ibm.ram.common.data.exception.ResourceGroupNotFoundException(communityIDs[cc], e.getMessage());
						}

						RepositoryRole[] roles = new RepositoryRole[communityRoleIDs[cc].length];
						for (int rc = 0; rc < communityRoleIDs[cc].length; rc++) {
							try {
								roles[rc] = getRoleWithoutUsers(repository, communityRoleIDs[cc][rc]);
							} catch (IRepositoryAccess.RoleNotFoundException e) {
								logger.warn(e.getMessage(), e);
								throw new RAMException(e.getMessage(), true);
							}
						}
						currentUser.updateGroupRoles(getCurrentUser(), group, roles);
					}
				}
				updatedUser = DataUtilities.copy(currentUser);
			} catch (IRepositoryAccess.CollisionDetectedException e) {
				logger.warn(e.getMessage(), e);
				throw new RAMException("Collision detected trying to update user", true);
			} catch (UserSynchronizeWarningException e) {
				logger.warn(e.getMessage());
				throw new RAMException(e.getMessage(), true);
			} catch (RuntimeException e) {
				logger.warn(e.getMessage(), e);
				throw new RAMRuntimeException(e.getMessage(), e);
			}

		}
		return updatedUser;
	}

	/**
	 * @throws com.ibm.ram.common.data.exception.ResourceGroupNotFoundException
	 * @throws RAMException
	 * @see com.ibm.ram.internal.access.ws.RAM1#createUserGroup(java.lang.String,
	 *    java.lang.String, int, java.lang.String[], int[])
	 */
	public UserGroupSO createUserGroup(String name, String description, int inCommunityID, String userIDs[], int roleIDs[]) throws RAMException, ResourceGroupNotFoundException {
		try {
			UserGroupSO userGroup = null;
			com.ibm.ram.repository.security.SecurityManager manager = com.ibm.ram.repository.security.SecurityManager.getManager();
			IRepositoryAccess repository = IRepositoryAccess.FACTORY.getInstance();
			ResourceGroup resourceGroup = null;
			try {
				resourceGroup = getCommunity(repository, inCommunityID);
			} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
				logger.warn(e.getMessage(), e);
				throw new com.ibm.ram.common.data.exception.ResourceGroupNotFoundException(inCommunityID, e.getMessage());
			}

			UserGroupInstance userGroupInstance = manager.createUserGroup(getCurrentUser(), resourceGroup);
			userGroupInstance.setName(name);
			userGroupInstance.setDescription(description);

			if (userIDs != null) {
				for (int uc = 0; uc < userIDs.length; uc++) {
					try {
						User user = SDOFactory.eINSTANCE.createUser();
						user.setUserid(userIDs[uc]);
						userGroupInstance.addUser(getCurrentUser(), user);
					} catch (IRepositoryAccess.CollisionDetectedException e) {
						logger.warn(e.getMessage(), e);
						throw new RAMException(e.getMessage(), true);
					}
				}
			}

			if (roleIDs != null) {
				for (int rc = 0; rc < roleIDs.length; rc++) {
					try {
						userGroupInstance.addRole(getCurrentUser(), getRoleWithoutUsers(repository, roleIDs[rc]));
					} catch (UserGroupInstance.IllegalRole e) {
						logger.warn(e.getMessage(), e);
						throw new RAMException(e.getMessage(), true);
					} catch (IRepositoryAccess.RoleNotFoundException e) {
						logger.warn(e.getMessage(), e);
						throw new RAMException(e.getMessage(), true);
					}
				}
			}

			try {
				userGroupInstance.update(getCurrentUser());
			} catch (IRepositoryAccess.CollisionDetectedException e) {
				logger.warn(e.getMessage(), e);
				throw new RAMException("Collision detected trying to create usergroup", true);
			}

			userGroup = DataUtilities.copy(userGroupInstance);
			return userGroup;
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * @see com.ibm.ram.internal.access.ws.RAM1#updateUserGroup(int,
	 *    java.lang.String, java.lang.String, java.lang.String[],
	 *    java.lang.String[], int[], int[])
	 */
	public UserGroupSO updateUserGroup(int userGroupID, String name, String description, String[] addUserIDs, String[] removeUserIDs, int[] addRoleIDs,
			int[] removeRoleIDs) throws RAMException {
		try {
			UserGroupSO updatedUserGroup = null;
			com.ibm.ram.repository.security.SecurityManager manager = com.ibm.ram.repository.security.SecurityManager.getManager();
			IRepositoryAccess repository = IRepositoryAccess.FACTORY.getInstance();

			UserGroupInstance userGroupInstance;
			try {
				userGroupInstance = manager.getUserGroup(userGroupID);
			} catch (IRepositoryAccess.UserGroupNotFoundException e) {
				logger.warn(e.getMessage(), e);
				throw new RAMException(e.getMessage(), true);
			}
			if (!UtilitiesCommon.isEmptyStringTrimmed(name)) {
				userGroupInstance.setName(name);
			}
			if (!UtilitiesCommon.isEmptyStringTrimmed(description)) {
				userGroupInstance.setDescription(description);
			}

			if (addUserIDs != null) {
				for (int uc = 0; uc < addUserIDs.length; uc++) {
					User user = SDOFactory.eINSTANCE.createUser();
					user.setUserid(addUserIDs[uc]);

					try {
						userGroupInstance.addUser(getCurrentUser(), user);
					} catch (IRepositoryAccess.CollisionDetectedException e) {
						logger.warn(e.getMessage(), e);
						throw new RAMException(e.getMessage(), true);
					}
				}
			}

			if (removeUserIDs != null) {
				for (int uc = 0; uc < removeUserIDs.length; uc++) {
					try {
						userGroupInstance.removeUser(getCurrentUser(), removeUserIDs[uc]);
					} catch (IRepositoryAccess.CollisionDetectedException e) {
						logger.warn(e.getMessage(), e);
						throw new RAMException(e.getMessage(), true);
					}
				}
			}

			if (addRoleIDs != null) {
				for (int rc = 0; rc < addRoleIDs.length; rc++) {
					try {
						userGroupInstance.addRole(getCurrentUser(), getRoleWithoutUsers(repository, addRoleIDs[rc]));
					} catch (UserGroupInstance.IllegalRole e) {
						logger.warn(e.getMessage(), e);
						throw new RAMException(e.getMessage(), true);
					} catch (IRepositoryAccess.RoleNotFoundException e) {
						logger.warn(e.getMessage(), e);
						throw new RAMException(e.getMessage(), true);
					}
				}
			}

			if (removeRoleIDs != null) {
				for (int rc = 0; rc < removeRoleIDs.length; rc++) {
					try {
						RepositoryRole role = getRoleWithoutUsers(repository, removeRoleIDs[rc]);
						userGroupInstance.removeRole(getCurrentUser(), role);
					} catch (IRepositoryAccess.RoleNotFoundException e) {
						logger.warn(e.getMessage(), e);
						throw new RAMException(e.getMessage(), true);
					}
				}
			}
			try {
				userGroupInstance.update(getCurrentUser());
			} catch (IRepositoryAccess.CollisionDetectedException e) {
				logger.warn(e.getMessage(), e);
				throw new RAMException("Collision detected trying to update usergroup", true);
			}

			updatedUserGroup = DataUtilities.copy(userGroupInstance);
			return updatedUserGroup;
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * @see com.ibm.ram.internal.access.ws.RAM1#deleteUserGroups(int[])
	 */
	public int[] deleteUserGroups(int[] userGroupIDs) throws RAMException {
		try {
			List<Integer> notDeletedList = new ArrayList<Integer>();
			if (userGroupIDs != null) {
				com.ibm.ram.repository.security.SecurityManager manager = com.ibm.ram.repository.security.SecurityManager.getManager();
				for (int usc = 0; usc < userGroupIDs.length; usc++) {
					try {
						UserGroupInstance ugi = manager.getUserGroup(userGroupIDs[usc]);
						manager.deleteUserGroup(getCurrentUser(), ugi);
					} catch (IRepositoryAccess.UserGroupNotFoundException e) {
						logger.warn(e.getMessage(), e);
						// user group not found; record it and
						// delete as many as we can
						notDeletedList.add(new Integer(userGroupIDs[usc]));
					}
				}
			}
			int[] notDeleted = null;
			if (notDeletedList.size() > 0) {
				notDeleted = new int[notDeletedList.size()];
				for (int ndc = 0; ndc < notDeletedList.size(); ndc++) {
					notDeleted[ndc] = ((Integer) notDeletedList.get(ndc)).intValue();
				}
			}
			return notDeleted;
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * @throws RAMRuntimeException
	 * @see com.ibm.ram.internal.access.ws.RAM1#recordActivityByID(int, long,
	 *    java.lang.String, java.lang.String,
	 *    com.ibm.ram.common.data.AssetIdentification, java.lang.String, long)
	 */
	public ActivitySO recordActivityByID(int activityType, long numberData, String stringData, String longStringData, AssetIdentification asset, String asUserID, long timestamp) throws RAMException,
			AssetNotFoundException, EntitlementException {
		try {
			return recordActivity(activityType, numberData, stringData, longStringData, asset.getGUID(), asset.getVersion(), asset.isPendingAsset(), asUserID, timestamp);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * @throws RAMRuntimeException
	 * @see com.ibm.ram.internal.access.ws.RAM1#recordActivity(int, long,
	 *    java.lang.String, java.lang.String, java.lang.String, java.lang.String,
	 *    java.lang.String, long)
	 */
	public ActivitySO recordActivity(int activityType, long numberData, String stringData, String longStringData, String assetID, String assetVersion, String asUserID, long timestamp)
			throws RAMException, AssetNotFoundException, EntitlementException {
		try {
			return recordActivity(activityType, numberData, stringData, longStringData, assetID, assetVersion, false, asUserID, timestamp);
		} catch (RuntimeException e) {
			logger.warn(e.getMessage(), e);
			throw new RAMRuntimeException(e.getMessage(), e);
		}
	}
}
