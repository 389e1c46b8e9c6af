package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.util.ClosableCollectionIterator;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.User;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import com.ibm.websphere.sdo.mediator.exception.MediatorException;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import com.ibm.websphere.sdo.mediator.jdbc.JDBCMediatorFactory;
import com.ibm.websphere.sdo.mediator.jdbc.exception.InvalidMetadataException;
import commonj.sdo.DataObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

abstract class BaseRAMSchemaAccess implements IRepositoryAccess {


	private JDBCMediator getAssetTypeMediator;

	private JDBCMediator getAllAssetTypesQuery;

	protected static volatile RAMSchemaAccess.DbType DB_TYPE;

	private static int[] $SWITCH_TABLE$com$ibm$ram$repository$core$sdo$RAMSchemaAccess$DbType;

	/**
	 * Rows come back in ID order from startingAt inclusive; IDs 0, 1, 2 and -2 are never returned.
	 */
	public ClosableIterator<UserQueryResult> getUsers(int startingAt) {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		// Stays true on any exception, so the finally block releases the statement and result set.
		boolean failed = true;
		try {
			stmt = cw.getConnection().prepareStatement(
					"SELECT ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID FROM RAMSCHEMA.USERID WHERE ID <> 0 AND ID <> 1 AND ID <> -2 AND ID <> 2 AND ID >= ? ORDER BY ID", //$NON-NLS-1$
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			stmt.setInt(1, startingAt);
			rset = stmt.executeQuery();
			// From here on the returned iterator owns rset and stmt, so the finally block closes
			// them only when preparing or executing failed.
			failed = false;
			return new UsersIterator(rset, stmt);
		}
		catch (SQLException e) {
			throw new RepositoryException(e);
		}
		finally {
			if (failed) {
				closeConnectionWrapper(rset, stmt, true);
			}
		}
	}

	public User getUser(String userID) throws UserNotFoundException {
		JDBCMediator getUserMediator = null;
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			getUserMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getUsersQuery(),
					SDOPackage.eINSTANCE.getRAMDataRoot(), "SELECT * FROM RAMSCHEMA.USERID WHERE USERID = ?", cw); //$NON-NLS-1$
			DataObject userIDArg = getUserMediator.getParameterDataObject();
			userIDArg.setString(0, userID);
			RAMDataRoot root = (RAMDataRoot) getUserMediator.getGraph(userIDArg);
			if (root.getUsers().isEmpty()) {
				throw new UserNotFoundException(MessageFormat.format(CoreMessages
						.getString("exp_ramschemaAccess.user_not_found"), //$NON-NLS-1$
						userID));
			}
			// When several rows match, only the first user in the graph is returned.
			return (User) root.getUsers().get(0);
		}
		catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		}
		catch (MediatorException e) {
			throwRepositoryException(e);
			return null;
		}
		finally {
			closeMediator(getUserMediator, true, true);
		}
	}

	public User getUser(int userID) throws UserNotFoundException {
		JDBCMediator getUserMediator = null;
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			getUserMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getUsersQuery(),
					SDOPackage.eINSTANCE.getRAMDataRoot(), "SELECT * FROM RAMSCHEMA.USERID WHERE ID = ?", cw); //$NON-NLS-1$
			DataObject userIDArg = getUserMediator.getParameterDataObject();
			userIDArg.setInt(0, userID);
			RAMDataRoot root = (RAMDataRoot) getUserMediator.getGraph(userIDArg);
			if (root.getUsers().isEmpty()) {
				throw new UserNotFoundException(MessageFormat.format(CoreMessages
						.getString("exp_ramschemaAccess.user_not_found"), //$NON-NLS-1$
						String.valueOf(userID)));
			}
			return (User) root.getUsers().get(0);
		}
		catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		}
		catch (MediatorException e) {
			throwRepositoryException(e);
			return null;
		}
		finally {
			closeMediator(getUserMediator, true, true);
		}
	}

	public void deleteUser(User user) {
		boolean commit = false;
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			Connection conn = cw.getConnection();
			PreparedStatement stmt = null;

			try {
				// Assets are marked dirty before the tag rows go, because once they are deleted
				// this subquery would match no assets.
				stmt = conn.prepareStatement("UPDATE RAMSCHEMA.ASSET SET LAST_DIRTY = DEFAULT " + //$NON-NLS-1$
						"WHERE ID IN (SELECT DISTINCT ASSET_ID FROM RAMSCHEMA.TAG WHERE USER_ID = ?)"); //$NON-NLS-1$
				stmt.setInt(1, user.getId());
				stmt.executeUpdate();

				// The statement is closed and nulled before reuse so the outer finally never
				// closes it twice.
				closeAll(null, stmt, null, false);
				stmt = null;

				switch ($SWITCH_TABLE$com$ibm$ram$repository$core$sdo$RAMSchemaAccess$DbType()[DB_TYPE.ordinal()]) {
				case 1: // Statement returns all distinct tags deleted.
					getConnectionWrapper();
					stmt = cw.getConnection().prepareStatement(
							"SELECT DISTINCT TAG FROM OLD TABLE (DELETE FROM RAMSCHEMA.TAG WHERE USER_ID = ?)", //$NON-NLS-1$
							ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
					ResultSet db2GetDelRset = null;
					ClosableIterator<String> tagsItr = null;
					try {
						stmt.setInt(1, user.getId());
						db2GetDelRset = stmt.executeQuery();
						tagsItr = new ResultIteratorImpl<String>(db2GetDelRset, stmt) {
							@Override
							protected String processResultSetRow() {
								try {
									return resultSet.getString(1);
								}
								catch (SQLException e) {
									close(false);
									throw new RepositoryException(e);
								}
							}

							@Override
							protected void aboutToClose(boolean commit) {
							}
						};

						// This branch refreshes even when the user had no tags, since the count is
						// unknown until the iterator is read.
						Set<String> e = Collections.emptySet();
						refreshTagMQT(e, tagsItr, conn);
					}
					finally {
						// The iterator is closed before closeAll so that closing the result set
						// and statement happens last.
						if (tagsItr != null) {
							tagsItr.close();
						}
						closeAll(db2GetDelRset, stmt, null, true);
						stmt = null;
					}
					break;
				default: // Deletes each tag row through an updatable cursor, collecting the tags.
					stmt = cw.getConnection().prepareStatement(" SELECT TAG FROM RAMSCHEMA.TAG WHERE USER_ID = ?", //$NON-NLS-1$
							ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
					ResultSet oracleGetDelRset = null;
					// Tags are collected into a set, so a tag the user applied to several assets
					// is refreshed once.
					Set<String> tags = new HashSet<String>();

					try {
						stmt.setInt(1, user.getId());
						oracleGetDelRset = stmt.executeQuery();
						while (oracleGetDelRset.next()) {
							tags.add(oracleGetDelRset.getString(1));
							oracleGetDelRset.deleteRow();
						}
					}
					finally {
						closeAll(oracleGetDelRset, stmt, null, true);
						stmt = null;
					}
					// With no deleted tags there is nothing to refresh.
					if (!tags.isEmpty()) {
						Set<String> e = Collections.emptySet();
						refreshTagMQT(e, ClosableCollectionIterator.wrapper(tags.iterator()), conn);
					}

					break;
				case 3: // Statement returns all tags deleted.
					stmt = cw.getConnection().prepareStatement("DELETE FROM RAMSCHEMA.TAG OUTPUT deleted.TAG WHERE USER_ID = ?", //$NON-NLS-1$
							ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
					ResultSet sqlserverGetDelRset = null;
					// OUTPUT returns one row per deleted tag, so duplicates are folded by the set.
					Set<String> tags2 = new HashSet<String>();
					try {
						stmt.setInt(1, user.getId());
						sqlserverGetDelRset = stmt.executeQuery();
						while (sqlserverGetDelRset.next()) {
							tags2.add(sqlserverGetDelRset.getString(1));
						}
					}
					finally {
						closeAll(sqlserverGetDelRset, stmt, null, true);
						stmt = null;
					}
					if (!tags2.isEmpty()) {
						Set<String> e = Collections.emptySet();
						refreshTagMQT(e, ClosableCollectionIterator.wrapper(tags2.iterator()), conn);
					}
					break;
				}

				// The user row is deleted only after its tag rows have been removed.
				stmt = conn.prepareStatement("DELETE FROM RAMSCHEMA.USERID WHERE ID = ?"); //$NON-NLS-1$
				stmt.setInt(1, user.getId());
				stmt.executeUpdate();

				com.ibm.ram.repository.security.SecurityManager.getManager().clearSecurityCache(
						com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess")); //$NON-NLS-1$
			}
			finally {
				closeAll(null, stmt, null, false);
			}
			// Reached only when every step succeeded; otherwise closeConnectionWrapper receives
			// false.
			commit = true;
		}
		catch (SQLException e) {
			throw new RepositoryException(e);
		}
		finally {
			closeConnectionWrapper(commit);
		}
	}

	/**
	 * The list is copied before the root is cleared, because clearing unsets the containments that
	 * back it. The root is cleared even if the copy fails.
	 */
	protected <E> List<E> detachListClearRoot(List<E> list, RAMDataRoot root) {
		final List<E> rc;
		try {
			rc = new ArrayList<E>(list);
		}
		finally {
			clearDataRoot(root);
		}
		return rc;
	}

	/**
	 * Logging is stopped first, then every containment feature is unset, inherited ones included.
	 */
	public void clearDataRoot(RAMDataRoot root) {
		AddToRootSwitch.stopLogging(root, false);
		EObject rootEO = root;
		EClass rootClass = rootEO.eClass();
		for (Iterator iter = rootClass.getEAllContainments().iterator(); iter.hasNext();) {
			EStructuralFeature feature = (EStructuralFeature) iter.next();
			rootEO.eUnset(feature);
		}
	}

	/**
	 * The mediator is built once and kept; later calls only attach the current connection wrapper.
	 * It is closed after every call, but the field is not reset.
	 */
	public RAMDataRoot getAssetTypes() {
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (getAllAssetTypesQuery == null) {
				getAllAssetTypesQuery = JDBCMediatorFactory.soleInstance.createMediator(
						JDBCMetaData.getAssetTypesQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			}
			else {
				getAllAssetTypesQuery.setConnectionWrapper(cw);
			}
			return adaptSDOObjectForLazyLoad((RAMDataRoot) getAllAssetTypesQuery.getGraph());
		}
		catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		}
		catch (MediatorException e) {
			throwRepositoryException(e);
			return null;
		}
		finally {
			closeMediator(getAllAssetTypesQuery, true, true);
		}
	}

	public RAMDataRoot getAssetType(String uri) throws AssetTypeNotFoundException {
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			// The mediator is reused across calls, with its connection swapped each time, as in
			// getAssetTypes.
			if (getAssetTypeMediator == null) {
				getAssetTypeMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData
						.getAssetTypeExternalIdQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			}
			else {
				getAssetTypeMediator.setConnectionWrapper(cw);
			}
			DataObject paramDO = getAssetTypeMediator.getParameterDataObject();
			paramDO.setString("ASSETTYPE_URI", uri); //$NON-NLS-1$
			RAMDataRoot assetTypeRoot = adaptSDOObjectForLazyLoad((RAMDataRoot) getAssetTypeMediator.getGraph(paramDO));
			// An empty graph means no asset type has this URI.
			if (assetTypeRoot.getAssetTypes().isEmpty()) {
				throw new AssetTypeNotFoundException(MessageFormat.format(CoreMessages
						.getString("exp_ramschemaAccess.assettype_not_found"), //$NON-NLS-1$
						uri));
			}
			return assetTypeRoot;
		}
		catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		}
		catch (MediatorException merd) {
			throwRepositoryException(merd);
			return null;
		}
		finally {
			closeMediator(getAssetTypeMediator, true, true);
		}
	}

	public AssetType addAssetTypeToRoot(RAMDataRoot root, AssetType assetType) {
		return addToRoot(root, assetType);
	}
}
