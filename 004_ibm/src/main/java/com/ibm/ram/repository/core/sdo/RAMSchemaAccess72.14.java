package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import com.ibm.websphere.sdo.mediator.exception.MediatorException;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import com.ibm.websphere.sdo.mediator.jdbc.JDBCMediatorFactory;
import com.ibm.websphere.sdo.mediator.jdbc.exception.InvalidMetadataException;

import commonj.sdo.DataObject;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;

/**
 * Schema-level overrides that fetch a role with optional users and user groups, and that iterate
 * assets for artifact indexing ordered by LAST_ARTIFACTS_DIRTY.
 */
public abstract class RAMSchemaAccess72 extends RAMSchemaAccess71 {
	/**
	 * Mediators are created on first use and kept on this instance for reuse. Every later call
	 * rebinds them to the connection wrapper of that call before running.
	 */
	private JDBCMediator getRoleEntitlementsMediator, getFullRoleMediator, getRoleMediator;

	@Override
	public RAMDataRoot getRole(final int roleId, final boolean includeUsers,
			final boolean includeUsergroups) throws IRepositoryAccess.RoleNotFoundException {
		JDBCMediator mediator = null;
		try {
			try {
				final ConnectionWrapper cw = getConnectionWrapper();
				DataObject parameters;
				// includeUsergroups takes precedence over includeUsers: the full query also
				// returns the users of the role, so includeUsers is not consulted when user groups
				// are requested.
				if (includeUsergroups) {
					if (getFullRoleMediator == null) {
						// Each UNION ALL branch fills one group of columns (user groups, users
						// through GROUPUSERROLE, the resource group) and pads every other column
						// with a typed NULL. This keeps all three branches at the same column
						// count and compatible types. The Oracle text uses NUMBER/VARCHAR2 casts
						// and no AS before table aliases, and aliases only the first branch. Any
						// column added to one branch or one dialect must be added to all six
						// SELECTs in the same position.
						getFullRoleMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getFullRoleQuery(),
								SDOPackage.eINSTANCE.getRAMDataRoot(),
								DB_TYPE != RAMSchemaAccess.DbType.oracle ?
								"SELECT REPOSITORYROLE.ID AS ROLE_ID, REPOSITORYROLE.NAME AS ROLE_NAME, REPOSITORYROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, REPOSITORYROLE.TEST_DATA AS TEST_DATA, REPOSITORYROLE.ROLE_TYPE AS ROLE_TYPE, REPOSITORYROLE.DESCRIPTION AS ROLE_DESCRIPTION, REPOSITORYROLE.RR_RELATE_KIND AS RR_RELATE_KIND, REPOSITORYROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, USERGROUP_ROLE.USERGROUPID AS UGR_USERGROUPID, USERGROUP_ROLE.ROLEID AS UGR_ROLEID, USERGROUP.ID AS UG_ID, USERGROUP.NAME AS UG_NAME, USERGROUP.DESCRIPTION AS UG_DESCRIPTION, USERGROUP.TYPE AS TYPE, USERGROUP.BINDINGID AS BINDINGID, USERGROUP.RESOURCEGROUPID AS UG_RESOURCEGROUPID, USERGROUP.UG_COLLISION AS UG_COLLISION, CAST(NULL AS INTEGER) AS USERID_ID, CAST(NULL AS VARCHAR(1)) AS USERID_NAME, CAST(NULL AS VARCHAR(1)) AS EMAIL, CAST(NULL AS VARCHAR(1)) AS PHONE, CAST(NULL AS VARCHAR(1)) AS USERID_USERID, CAST(NULL AS INTEGER) AS EMAIL_FORMAT, CAST(NULL AS INTEGER) AS SUBSCRIPTION_FREQUENCY, CAST(NULL AS SMALLINT) AS UID_STATUS, CAST(NULL AS VARCHAR(1)) AS U_LOGINID, CAST(NULL AS INTEGER) AS GUR_USERID, CAST(NULL AS INTEGER) AS REPOSITORYROLEID, CAST(NULL AS INTEGER) AS RESGRP_ID, CAST(NULL AS VARCHAR(1)) AS RESGRP_NAME, CAST(NULL AS VARCHAR(1)) AS RESGRP_DESCRIPTION, CAST(NULL AS INTEGER) AS RESGRP_COMMUNITY_ASSETID FROM (RAMSCHEMA.REPOSITORYROLE AS REPOSITORYROLE LEFT OUTER JOIN RAMSCHEMA.USERGROUP_ROLE AS USERGROUP_ROLE ON REPOSITORYROLE.ID = USERGROUP_ROLE.ROLEID)  LEFT OUTER JOIN RAMSCHEMA.USERGROUP AS USERGROUP ON USERGROUP_ROLE.USERGROUPID = USERGROUP.ID WHERE REPOSITORYROLE.ID = ? UNION ALL SELECT REPOSITORYROLE.ID AS ROLE_ID, REPOSITORYROLE.NAME AS ROLE_NAME, REPOSITORYROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, REPOSITORYROLE.TEST_DATA AS TEST_DATA, REPOSITORYROLE.ROLE_TYPE AS ROLE_TYPE, REPOSITORYROLE.DESCRIPTION AS ROLE_DESCRIPTION, REPOSITORYROLE.RR_RELATE_KIND AS RR_RELATE_KIND, REPOSITORYROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, CAST(NULL AS INTEGER) AS UGR_USERGROUPID, CAST(NULL AS INTEGER) AS UGR_ROLEID, CAST(NULL AS INTEGER) AS UG_ID, CAST(NULL AS VARCHAR(1)) AS UG_NAME, CAST(NULL AS VARCHAR(1)) AS UG_DESCRIPTION, CAST(NULL AS INTEGER) AS TYPE, CAST(NULL AS VARCHAR(1)) AS BINDINGID, CAST(NULL AS INTEGER)AS UG_RESOURCEGROUPID, CAST(NULL AS INTEGER) AS UG_COLLISION, USERID.ID AS USERID_ID, USERID.NAME AS USERID_NAME, USERID.EMAIL AS EMAIL, USERID.PHONE AS PHONE, USERID.USERID AS USERID_USERID, USERID.EMAIL_FORMAT AS EMAIL_FORMAT, USERID.SUBSCRIPTION_FREQUENCY AS SUBSCRIPTION_FREQUENCY, USERID.UID_STATUS AS UID_STATUS, USERID.U_LOGINID AS U_LOGINID, GROUPUSERROLE.USERID AS GUR_USERID, GROUPUSERROLE.REPOSITORYROLEID AS REPOSITORYROLEID, CAST(NULL AS INTEGER) AS RESGRP_ID, CAST(NULL AS VARCHAR(1)) AS RESGRP_NAME, CAST(NULL AS VARCHAR(1)) AS RESGRP_DESCRIPTION, CAST(NULL AS INTEGER) AS RESGRP_COMMUNITY_ASSETID FROM (RAMSCHEMA.REPOSITORYROLE AS REPOSITORYROLE LEFT OUTER JOIN RAMSCHEMA.GROUPUSERROLE AS GROUPUSERROLE ON REPOSITORYROLE.ID = GROUPUSERROLE.REPOSITORYROLEID) LEFT OUTER JOIN RAMSCHEMA.USERID AS USERID ON USERID.ID = GROUPUSERROLE.USERID WHERE REPOSITORYROLE.ID = ? UNION ALL SELECT REPOSITORYROLE.ID AS ROLE_ID, REPOSITORYROLE.NAME AS ROLE_NAME, REPOSITORYROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, REPOSITORYROLE.TEST_DATA AS TEST_DATA, REPOSITORYROLE.ROLE_TYPE AS ROLE_TYPE, REPOSITORYROLE.DESCRIPTION AS ROLE_DESCRIPTION, REPOSITORYROLE.RR_RELATE_KIND AS RR_RELATE_KIND, REPOSITORYROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, CAST(NULL AS INTEGER) AS UGR_USERGROUPID, CAST(NULL AS INTEGER) AS UGR_ROLEID, CAST(NULL AS INTEGER) AS UG_ID, CAST(NULL AS VARCHAR(1)) AS UG_NAME, CAST(NULL AS VARCHAR(1)) AS UG_DESCRIPTION, CAST(NULL AS INTEGER) AS TYPE, CAST(NULL AS VARCHAR(1)) AS BINDINGID, CAST(NULL AS INTEGER)AS UG_RESOURCEGROUPID, CAST(NULL AS INTEGER) AS UG_COLLISION, CAST(NULL AS INTEGER) AS USERID_ID, CAST(NULL AS VARCHAR(1)) AS USERID_NAME, CAST(NULL AS VARCHAR(1)) AS EMAIL, CAST(NULL AS VARCHAR(1)) AS PHONE, CAST(NULL AS VARCHAR(1)) AS USERID_USERID, CAST(NULL AS INTEGER) AS EMAIL_FORMAT, CAST(NULL AS INTEGER) AS SUBSCRIPTION_FREQUENCY, CAST(NULL AS SMALLINT) AS UID_STATUS, CAST(NULL AS VARCHAR(1)) AS U_LOGINID, CAST(NULL AS INTEGER) AS GUR_USERID, CAST(NULL AS INTEGER) AS REPOSITORYROLEID, RESOURCEGROUP.ID AS RESGRP_ID, RESOURCEGROUP.NAME AS RESGRP_NAME, RESOURCEGROUP.DESCRIPTION AS RESGRP_DESCRIPTION, RESOURCEGROUP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID FROM RAMSCHEMA.REPOSITORYROLE AS REPOSITORYROLE LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP AS RESOURCEGROUP ON REPOSITORYROLE.RESOURCEGROUPID = RESOURCEGROUP.ID WHERE REPOSITORYROLE.ID = ?" :
								"SELECT ROLE.ID AS ROLE_ID, ROLE.NAME AS ROLE_NAME, ROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, ROLE.TEST_DATA AS TEST_DATA, ROLE.ROLE_TYPE AS ROLE_TYPE, ROLE.DESCRIPTION AS ROLE_DESCRIPTION, ROLE.RR_RELATE_KIND AS RR_RELATE_KIND, ROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, UGR.USERGROUPID AS UGR_USERGROUPID, UGR.ROLEID AS UGR_ROLEID, UG.ID AS UG_ID, UG.NAME AS UG_NAME, UG.DESCRIPTION AS UG_DESCRIPTION, UG.TYPE AS TYPE, UG.BINDINGID AS BINDINGID, UG.RESOURCEGROUPID AS UG_RESOURCEGROUPID, UG.UG_COLLISION AS UG_COLLISION, CAST(NULL AS NUMBER(10,0)) AS USERID_ID, CAST(NULL AS VARCHAR2(1)) AS USERID_NAME, CAST(NULL AS VARCHAR2(1)) AS EMAIL, CAST(NULL AS VARCHAR2(1)) AS PHONE, CAST(NULL AS VARCHAR2(1)) AS USERID_USERID, CAST(NULL AS NUMBER(10,0)) AS EMAIL_FORMAT, CAST(NULL AS NUMBER(10,0)) AS SUBSCRIPTION_FREQUENCY, CAST(NULL AS NUMBER(5,0)) AS UID_STATUS, CAST(NULL AS VARCHAR2(1)) AS U_LOGINID, CAST(NULL AS NUMBER(10,0)) AS GUR_USERID, CAST(NULL AS NUMBER(10,0)) AS REPOSITORYROLEID, CAST(NULL AS NUMBER(10,0)) AS RESGRP_ID, CAST(NULL AS VARCHAR2(1)) AS RESGRP_NAME, CAST(NULL AS VARCHAR2(1)) AS RESGRP_DESCRIPTION, CAST(NULL AS NUMBER(10,0)) AS RESGRP_COMMUNITY_ASSETID FROM (RAMSCHEMA.REPOSITORYROLE ROLE LEFT OUTER JOIN RAMSCHEMA.USERGROUP_ROLE UGR ON ROLE.ID = UGR.ROLEID)  LEFT OUTER JOIN RAMSCHEMA.USERGROUP UG ON UGR.USERGROUPID = UG.ID WHERE ROLE.ID = ? UNION ALL SELECT ROLE.ID, ROLE.NAME, ROLE.RESOURCEGROUPID, ROLE.TEST_DATA, ROLE.ROLE_TYPE, ROLE.DESCRIPTION, ROLE.RR_RELATE_KIND, ROLE.RR_ENTITLEMENT, CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), USR.ID, USR.NAME, USR.EMAIL, USR.PHONE, USR.USERID, USR.EMAIL_FORMAT, USR.SUBSCRIPTION_FREQUENCY, USR.UID_STATUS, USR.U_LOGINID, GUR.USERID, GUR.REPOSITORYROLEID, CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)) FROM (RAMSCHEMA.REPOSITORYROLE ROLE  LEFT OUTER JOIN RAMSCHEMA.GROUPUSERROLE GUR ON ROLE.ID = GUR.REPOSITORYROLEID) LEFT OUTER JOIN RAMSCHEMA.USERID USR ON USR.ID = GUR.USERID WHERE ROLE.ID = ? UNION ALL SELECT ROLE.ID, ROLE.NAME, ROLE.RESOURCEGROUPID, ROLE.TEST_DATA, ROLE.ROLE_TYPE, ROLE.DESCRIPTION, ROLE.RR_RELATE_KIND, ROLE.RR_ENTITLEMENT, CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(5,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), RGRP.ID, RGRP.NAME, RGRP.DESCRIPTION, RGRP.COMMUNITY_ASSETID FROM RAMSCHEMA.REPOSITORYROLE ROLE LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP RGRP ON ROLE.RESOURCEGROUPID = RGRP.ID WHERE ROLE.ID = ?",
								cw);
					} else {
						// The cached mediator still holds the wrapper from its previous use, so it
						// is pointed at this call's connection before the graph is fetched.
						getFullRoleMediator.setConnectionWrapper(cw);
					}
					mediator = getFullRoleMediator;
					parameters = mediator.getParameterDataObject();
					// The full-role query is a UNION ALL of three SELECTs, each ending in its own
					// "REPOSITORYROLE.ID = ?" (or "ROLE.ID = ?"), so the same role id must be set
					// at positions 0, 1 and 2. Dropping a SELECT or adding one means changing
					// these setInt calls too.
					parameters.setInt(0, roleId);
					parameters.setInt(1, roleId);
					parameters.setInt(2, roleId);
				} else if (includeUsers) {
					if (getRoleEntitlementsMediator == null) {
						getRoleEntitlementsMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getEntitlementsForRoleQuery(),
								SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
					} else {
						getRoleEntitlementsMediator.setConnectionWrapper(cw);
					}
					mediator = getRoleEntitlementsMediator;
					parameters = mediator.getParameterDataObject();
					parameters.setInt("ROLE_ID", roleId); //$NON-NLS-1$
				} else {
					if (getRoleMediator == null) {
						getRoleMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getRoleQuery(),
								SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
					} else {
						getRoleMediator.setConnectionWrapper(cw);
					}
					mediator = getRoleMediator;
					parameters = mediator.getParameterDataObject();
					parameters.setInt("ROLE_ID", roleId); //$NON-NLS-1$
				}
				RAMDataRoot dataRoot = (RAMDataRoot) mediator.getGraph(parameters);
				// A role id that matches no REPOSITORYROLE row yields an empty graph rather than
				// null, and that case is reported as RoleNotFoundException.
				if (dataRoot.getRepositoryRoles().isEmpty()) {
					throw new IRepositoryAccess.RoleNotFoundException(MessageFormat.format(CoreMessages
							.getString("exp_ramschemaAccess.role_not_found"), new Integer( //$NON-NLS-1$
							roleId)));
				}
				return dataRoot;
			} catch (InvalidMetadataException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} catch (MediatorException e) {
				throwRepositoryException(e);
			}
			// Reached only if throwRepositoryException returns without throwing.
			return null;
		} finally {
			// Runs on success, on not-found and on error alike. mediator is still null here if
			// getConnectionWrapper failed.
			closeMediator(mediator, true, true);
		}
	}

	/**
	 * Returns an iterator over every asset. The caller owns the open statement and result set and
	 * must close the iterator.
	 */
	@Override
	public ClosableIterator<IRepositoryAccess.AssetQueryResult> getArtifactIndexingQueryIterator() {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement ps = null;
		ResultSet rs = null;
		// Becomes true once the result set and statement belong to the returned iterator. From
		// then on the caller must close the iterator, and the finally block must not close them.
		boolean passedToIterator = false;
		try {
			// The result set is held over commits because the returned iterator reads it after
			// this method returns, possibly across later transactions. Rows come in
			// LAST_ARTIFACTS_DIRTY order.
			ps = cw.getConnection().prepareStatement("SELECT ASSET.ID, ASSET.STATEID, ASSET.LAST_MODIFIED, ASSET.LAST_DIRTY, ASSET.LAST_ARTIFACTS_DIRTY, ASSET.EXTERNALID, ASSET.VERSION, ASSET.PENDING_STATUS, ASSET.ROW_VERSION FROM RAMSCHEMA.ASSET ASSET ORDER BY ASSET.LAST_ARTIFACTS_DIRTY", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT); //$NON-NLS-1$
			rs = ps.executeQuery();
			passedToIterator = true;
			return new BaseRAMSchemaAccess.AssetIterator(rs, ps);
		} catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			// Closes the statement and result set only on the failure path, before ownership has
			// passed to the iterator.
			if (!passedToIterator) {
				closeConnectionWrapper(rs, ps, true);
			}
		}
	}

	/**
	 * Either bound may be null. The null one is left out of the WHERE clause, and the bounds that
	 * are given are inclusive.
	 */
	@Override
	public ClosableIterator<IRepositoryAccess.AssetQueryResult> getArtifactIndexingQueryIterator(Timestamp after, Timestamp before) {
		// With no bounds at all, this delegates to getIndexingQueryIterator instead of running an
		// unbounded query here.
		if (after == null && before == null) {
			return getIndexingQueryIterator();
		}
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement ps = null;
		ResultSet rs = null;
		boolean passedToIterator = false;
		try {
			if (after == null) {
				// Only an upper bound is given. The bound is inclusive, so an asset dirtied
				// exactly at "before" is returned.
				ps = cw.getConnection().prepareStatement("SELECT ASSET.ID, ASSET.STATEID, ASSET.LAST_MODIFIED, ASSET.LAST_DIRTY, ASSET.LAST_ARTIFACTS_DIRTY, ASSET.EXTERNALID, ASSET.VERSION, ASSET.PENDING_STATUS, ASSET.ROW_VERSION FROM RAMSCHEMA.ASSET ASSET  WHERE ASSET.LAST_ARTIFACTS_DIRTY <= ? ORDER BY ASSET.LAST_ARTIFACTS_DIRTY", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT); //$NON-NLS-1$
				ps.setTimestamp(1, before);
			} else if (before == null) {
				ps = cw.getConnection().prepareStatement("SELECT ASSET.ID, ASSET.STATEID, ASSET.LAST_MODIFIED, ASSET.LAST_DIRTY, ASSET.LAST_ARTIFACTS_DIRTY, ASSET.EXTERNALID, ASSET.VERSION, ASSET.PENDING_STATUS, ASSET.ROW_VERSION FROM RAMSCHEMA.ASSET ASSET  WHERE ASSET.LAST_ARTIFACTS_DIRTY >= ? ORDER BY ASSET.LAST_ARTIFACTS_DIRTY", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT); //$NON-NLS-1$ 
				ps.setTimestamp(1, after);
			} else {
				// BETWEEN includes both ends. If after is later than before, no rows match and the
				// iterator is empty.
				ps = cw.getConnection().prepareStatement("SELECT ASSET.ID, ASSET.STATEID, ASSET.LAST_MODIFIED, ASSET.LAST_DIRTY, ASSET.LAST_ARTIFACTS_DIRTY, ASSET.EXTERNALID, ASSET.VERSION, ASSET.PENDING_STATUS, ASSET.ROW_VERSION FROM RAMSCHEMA.ASSET ASSET  WHERE ASSET.LAST_ARTIFACTS_DIRTY BETWEEN ? AND ? ORDER BY ASSET.LAST_ARTIFACTS_DIRTY", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT); //$NON-NLS-1$
				ps.setTimestamp(1, after);
				ps.setTimestamp(2, before);
			}
			rs = ps.executeQuery();
			passedToIterator = true;
			return new BaseRAMSchemaAccess.AssetIterator(rs, ps);
		} catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			if (!passedToIterator) {
				closeConnectionWrapper(rs, ps, true);
			}
		}

	}

}
