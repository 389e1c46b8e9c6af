/*
 * Stores, reads, updates and deletes favorites through the repository access layer. Each write
 * puts a favorite into a data root and hands that root to applyFavoriteChanges, which persists the
 * change. Update and delete go ahead only when the caller's database user owns the favorite or the
 * caller holds the admin entitlement on the console group. getUser turns an IUser into the
 * database User used for the ownership check and for lookups by owner.
 */
package com.ibm.ram.repository.favorite;

import com.ibm.ram.common.emf.FavoriteType;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.EntryAlreadyExistsException;
import com.ibm.ram.repository.core.IRepositoryAccess.FavoriteNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.UserNotFoundException;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.Favorite;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.impl.FavoriteImpl;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.SecurityManager;

import org.apache.log4j.Logger;

public class FavoritesManager {

	private static final Logger	logger	= Logger.getLogger(FavoritesManager.class);

	/**
	 * Holder class, so the single instance is built by class initialization on the first
	 * getInstance call.
	 */
	private static class FavoritesManagerInstance {
		private final static FavoritesManager	_instance = new FavoritesManager();
	}

	public static FavoritesManager getInstance() {
		return FavoritesManagerInstance._instance;
	}

	/**
	 * @param favorite
	 * @return the id of the stored favorite, or -1 if it could not be stored
	 */
	public int createFavorite(Favorite favorite) {
		IRepositoryAccess repo = getReposAccess();
		RAMDataRoot root = repo.createEmptyDataRoot();
		// Adding the new favorite to an empty root makes applyFavoriteChanges store it.
		root.getFavorites().add(favorite);
		try {
			repo.applyFavoriteChanges(root);
		} catch (EntryAlreadyExistsException e) {
			logger.error("Unable to store favorite", e);
			return -1;
		} catch (CollisionDetectedException e) {
			logger.error("Unable to store favorite", e);
			return -1;
		}

		// The id is read only after applyFavoriteChanges, so the value returned is the one the
		// favorite holds once stored.
		return favorite.getId();
	}

	/**
	 * @param favorite
	 * @param user
	 * @return true if the favorite was updated
	 */
	public boolean updateFavorite(Favorite favorite, IUser user) throws FavoriteNotFoundException, CollisionDetectedException {
		IRepositoryAccess repo = getReposAccess();
		// Throws FavoriteNotFoundException when no favorite has this id; otherwise the stored copy
		// is at index 0 of the root.
		RAMDataRoot root = repo.getFavorite(favorite.getId());

		// The updateFav will be local to this method
		Favorite updateFav = (Favorite) root.getFavorites().get(0);

		// If the current user has permission then do the update
		User dbUser = getUser(user);
		// Allowed when a database user resolves and its id matches the favorite's owner id, or
		// else when the caller is an admin of the console group.
		if ((dbUser != null && updateFav.getUserId() == dbUser.getId()) || user.isEntitled(SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL)) {

			// The passed favorite must be a FavoriteImpl, because the stream-set flags and reset
			// methods live there.
			FavoriteImpl favImpl = (FavoriteImpl) favorite;
			// Copying the caller's collision value lets applyFavoriteChanges raise
			// CollisionDetectedException, which propagates to the caller.
			updateFav.setCollision(favorite.getCollision());
			// Stored data and image are replaced only when a new stream was set, so leaving a
			// stream unset keeps the old content.
			if (favImpl.isDataReaderSet()) {
				updateFav.setData(favImpl.getDataReader());
			}
			if (!UtilitiesCommon.objectsEqual(updateFav.getDataMimeType(), favorite.getDataMimeType())) {
				updateFav.setDataMimeType(favorite.getDataMimeType());
			}

			if (favImpl.isImageStreamSet()) {
				updateFav.setImageData(favImpl.getImageStream());
			}
			if (!UtilitiesCommon.objectsEqual(updateFav.getImageMimeType(), favorite.getImageMimeType())) {
				updateFav.setImageMimeType(favorite.getImageMimeType());
			}

			if (updateFav.getOrder() != favorite.getOrder()) {
				updateFav.setOrder(favorite.getOrder());
			}
			if (!UtilitiesCommon.objectsEqual(updateFav.getTitle(), favorite.getTitle())) {
				updateFav.setTitle(favorite.getTitle());
			}

			try {
				repo.applyFavoriteChanges(root);
			} catch (EntryAlreadyExistsException e) {
				logger.debug("Shouldn't occur, we are not creating", e);
				return false;
			} finally {
				// make sure the streams are closed
				if (favImpl.isDataReaderSet()) {
					favImpl.resetDataReader();
				}
				if (favImpl.isImageStreamSet()) {
					favImpl.resetImageStream();
				}
			}
			return true;
		}

		// No permission: nothing is applied.
		return false;
	}

	/**
	 * @param id
	 * @return the favorite object
	 * @throws FavoriteNotFoundException
	 */
	public Favorite getFavorite(int id) throws FavoriteNotFoundException {
		IRepositoryAccess repo = getReposAccess();
		RAMDataRoot root = repo.getFavorite(id);

		// Relies on the root holding at least one favorite.
		return (Favorite) root.getFavorites().get(0);
	}

	/**
	 * @param user
	 * @param type
	 * @return the favorites of the user of the given type
	 */
	public Favorite[] getFavorites(IUser user, FavoriteType type) {
		IRepositoryAccess repo = getReposAccess();
		// A caller that resolves to no database user is passed on as null.
		RAMDataRoot root = repo.getFavorites(getUser(user), type);
		Favorite[] favorite = new Favorite[root.getFavorites().size()];

		// Copies the root's list into the array in the same order.
		for (int i = 0; i < favorite.length; i++) {
			favorite[i] = (Favorite) root.getFavorites().get(i);
		}

		return favorite;
	}

	/**
	 * @param id
	 * @param user
	 * @return true if the favorite was deleted
	 */
	public boolean deleteFavorite(int id, IUser user) {
		// Stays false when the favorite is missing, the caller lacks permission, or the apply
		// throws.
		boolean success = false;
		IRepositoryAccess repo = getReposAccess();

		try {
			RAMDataRoot root = getFavoriteRoot(id);
			Favorite favorite = (Favorite) root.getFavorites().get(0);
			// Delete if the current user has permission
			User dbUser = getUser(user);
			if ((dbUser != null && favorite.getUserId() == dbUser.getId()) || user.isEntitled(SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL)) {
				// Only marks the favorite deleted in the root; the following apply persists the
				// removal.
				favorite.delete();
				try {
					repo.applyFavoriteChanges(root);
					success = true;
				} catch (EntryAlreadyExistsException e) {
					// The entry should exist already
					logger.debug("Entry should exist", e);
				} catch (CollisionDetectedException e) {
					// Doing a delete shouldn't result in any collision
					logger.debug("Doing a delete, shouldn't get a collision", e);
				}
			}

		} catch (FavoriteNotFoundException e) {
			logger.info(new StringBuilder("Can not delete favorite with id ").append(id).append(" because it can not be found in the database").toString());
		}
		return success;

	}

	/**
	 * A null user gives null. An internal user supplies its database user directly, and any other
	 * user is looked up by uid, giving null if not found.
	 */
	private User getUser(IUser user) {
		if (user == null) {
			return null;
		} else if (user instanceof IInternalUser) {
			return ((IInternalUser) user).getDBUser();
		} else {
			try {
				return IRepositoryAccess.FACTORY.getInstance().getUser(user.getUid());
			} catch (UserNotFoundException e) {
				logger.error("User was not found.", e);
			}
		}
		return null;
	}

	private RAMDataRoot getFavoriteRoot(int id) throws FavoriteNotFoundException {
		IRepositoryAccess repo = getReposAccess();
		return repo.getFavorite(id);
	}

	private final IRepositoryAccess getReposAccess() {
		// Fetched from the factory on every call; no reference is cached.
		return (IRepositoryAccess.FACTORY.getInstance());

	}
}
