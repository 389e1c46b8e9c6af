package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import com.ibm.websphere.sdo.mediator.exception.MediatorException;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import com.ibm.websphere.sdo.mediator.jdbc.JDBCMediatorFactory;
import com.ibm.websphere.sdo.mediator.jdbc.exception.InvalidMetadataException;
import commonj.sdo.DataObject;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Iterator;

/**
 * Base repository access that loads a user's roles and entitlements through a JDBC mediator. It
 * picks the SQL by database type (DB_TYPE) and by the server schema version.
 */
abstract class BaseRAMSchemaAccess implements IRepositoryAccess {

	private static boolean testServerVersion = false;

	/**
	 * Set only on the current-schema path (testServerVersion() true). The substituted query for
	 * older schemas is rebuilt on every call.
	 */
	private JDBCMediator entitlementsForUseridMediator;

	/**
	 * Selects the SQL dialect: Oracle gets NUMBER/VARCHAR2 casts and aliases without AS. The db2
	 * value also enables the pre-M5 fallback below.
	 */
	protected static volatile RAMSchemaAccess.DbType DB_TYPE;

	@Override
	public RAMDataRoot getEntitlementsForUserid(String userid)
			throws UserNotFoundException {
		// A fresh connection wrapper is taken on every call and bound to whichever mediator is
		// used, including a cached one.
		ConnectionWrapper cw = getConnectionWrapper();
		// Declared outside the try so the finally block can close it. It stays null if mediator
		// creation throws.
		JDBCMediator entitlementForUseridMediator = null;
		try {
			if (entitlementsForUseridMediator == null) {
				if (testServerVersion()) {
					// Both dialects UNION ALL two halves. The first collects roles granted
					// directly through GROUPUSERROLE, the second roles granted through user
					// groups. The typed CAST(NULL) columns keep the two halves column-compatible.
					// Each half binds the input twice, once against USERID and once against
					// U_LOGINID, so there are four parameters.
					entitlementsForUseridMediator = entitlementForUseridMediator = JDBCMediatorFactory.soleInstance
							.createMediator(JDBCMetaData
									.getEntitlementForUserQuery(), SDOPackage.eINSTANCE
									.getRAMDataRoot(),
									DB_TYPE == RAMSchemaAccess.DbType.oracle ? 
											"SELECT USR.ID AS USERID_ID, USR.NAME AS USERID_NAME, USR.EMAIL AS EMAIL, USR.PHONE AS PHONE, USR.USERID AS USERID_USERID, USR.EMAIL_FORMAT AS EMAIL_FORMAT, USR.SUBSCRIPTION_FREQUENCY AS SUBSCRIPTION_FREQUENCY, USR.UID_STATUS AS UID_STATUS, USR.U_LOGINID AS U_LOGINID, GUR.USERID AS GUR_USERID, GUR.REPOSITORYROLEID AS REPOSITORYROLEID, ROLE.ID AS ROLE_ID, ROLE.NAME AS ROLE_NAME, ROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, ROLE.TEST_DATA AS TEST_DATA, ROLE.ROLE_TYPE AS ROLE_TYPE, ROLE.DESCRIPTION AS ROLE_DESCRIPTION, ROLE.RR_RELATE_KIND AS RR_RELATE_KIND, ROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, RGRP.ID AS RESGRP_ID, RGRP.NAME AS RESGRP_NAME, RGRP.DESCRIPTION AS RESGRP_DESCRIPTION, RGRP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID, CAST(NULL AS NUMBER(10,0)) AS UGU_USERID, CAST(NULL AS NUMBER(10,0)) AS UGU_USERGROUPID, CAST(NULL AS NUMBER(10,0)) AS UGU_CONTROL_COUNTER, CAST(NULL AS NUMBER(10,0)) AS UG_ID, CAST(NULL AS VARCHAR2(1)) AS UG_NAME, CAST(NULL AS VARCHAR2(1)) AS UG_DESCRIPTION, CAST(NULL AS NUMBER(10,0)) AS TYPE, CAST(NULL AS VARCHAR(1)) AS BINDINGID, CAST(NULL AS NUMBER(10,0)) AS UG_RESOURCEGROUPID, CAST(NULL AS NUMBER(10,0)) AS UG_COLLISION, CAST(NULL AS NUMBER(10,0)) AS UGR_USERGROUPID, CAST(NULL AS NUMBER(10,0)) AS UGR_ROLEID FROM ((RAMSCHEMA.USERID USR LEFT OUTER JOIN RAMSCHEMA.GROUPUSERROLE GUR ON USR.ID = GUR.USERID) LEFT OUTER JOIN RAMSCHEMA.REPOSITORYROLE ROLE ON ROLE.ID = GUR.REPOSITORYROLEID) LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP RGRP ON ROLE.RESOURCEGROUPID = RGRP.ID WHERE USR.USERID = ? OR USR.U_LOGINID = ? UNION ALL SELECT USR.ID, USR.NAME, USR.EMAIL, USR.PHONE, USR.USERID, USR.EMAIL_FORMAT, USR.SUBSCRIPTION_FREQUENCY, USR.UID_STATUS, USR.U_LOGINID, CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), ROLE.ID, ROLE.NAME, ROLE.RESOURCEGROUPID, ROLE.TEST_DATA, ROLE.ROLE_TYPE, ROLE.DESCRIPTION, ROLE.RR_RELATE_KIND, ROLE.RR_ENTITLEMENT, RGRP.ID, RGRP.NAME, RGRP.DESCRIPTION, RGRP.COMMUNITY_ASSETID, UGU.USERID, UGU.USERGROUPID, UGU.UGU_CONTROL_COUNTER, UG.ID, UG.NAME, UG.DESCRIPTION, UG.TYPE, UG.BINDINGID, UG.RESOURCEGROUPID, UG.UG_COLLISION, UGR.USERGROUPID, UGR.ROLEID FROM ((((RAMSCHEMA.USERID USR LEFT OUTER JOIN RAMSCHEMA.USERGROUP_USER UGU ON USR.ID = UGU.USERID) LEFT OUTER JOIN RAMSCHEMA.USERGROUP UG ON UGU.USERGROUPID = UG.ID) LEFT OUTER JOIN RAMSCHEMA.USERGROUP_ROLE UGR ON UG.ID = UGR.USERGROUPID) LEFT OUTER JOIN RAMSCHEMA.REPOSITORYROLE ROLE ON ROLE.ID = UGR.ROLEID) LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP RGRP ON ROLE.RESOURCEGROUPID = RGRP.ID WHERE USR.USERID = ? OR USR.U_LOGINID = ? "
								:
									"SELECT USERID.ID AS USERID_ID, USERID.NAME AS USERID_NAME, USERID.EMAIL AS EMAIL, USERID.PHONE AS PHONE, USERID.USERID AS USERID_USERID, USERID.EMAIL_FORMAT AS EMAIL_FORMAT, USERID.SUBSCRIPTION_FREQUENCY AS SUBSCRIPTION_FREQUENCY, USERID.UID_STATUS AS UID_STATUS, USERID.U_LOGINID AS U_LOGINID, GROUPUSERROLE.USERID AS GUR_USERID, GROUPUSERROLE.REPOSITORYROLEID AS REPOSITORYROLEID, REPOSITORYROLE.ID AS ROLE_ID, REPOSITORYROLE.NAME AS ROLE_NAME, REPOSITORYROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, REPOSITORYROLE.TEST_DATA AS TEST_DATA, REPOSITORYROLE.ROLE_TYPE AS ROLE_TYPE, REPOSITORYROLE.DESCRIPTION AS ROLE_DESCRIPTION, REPOSITORYROLE.RR_RELATE_KIND AS RR_RELATE_KIND, REPOSITORYROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, RESOURCEGROUP.ID AS RESGRP_ID, RESOURCEGROUP.NAME AS RESGRP_NAME, RESOURCEGROUP.DESCRIPTION AS RESGRP_DESCRIPTION, RESOURCEGROUP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID, CAST(NULL AS INTEGER) AS UGU_USERID, CAST(NULL AS INTEGER) AS UGU_USERGROUPID, CAST(NULL AS INTEGER) AS UGU_CONTROL_COUNTER, CAST(NULL AS INTEGER) AS UG_ID, CAST(NULL AS VARCHAR(1)) AS UG_NAME, CAST(NULL AS VARCHAR(1)) AS UG_DESCRIPTION, CAST(NULL AS INTEGER) AS TYPE, CAST(NULL AS VARCHAR(1)) AS BINDINGID, CAST(NULL AS INTEGER)AS UG_RESOURCEGROUPID, CAST(NULL AS INTEGER) AS UG_COLLISION, CAST(NULL AS INTEGER) AS UGR_USERGROUPID, CAST(NULL AS INTEGER) AS UGR_ROLEID FROM ((RAMSCHEMA.USERID AS USERID LEFT OUTER JOIN RAMSCHEMA.GROUPUSERROLE AS GROUPUSERROLE ON USERID.ID = GROUPUSERROLE.USERID) LEFT OUTER JOIN RAMSCHEMA.REPOSITORYROLE AS REPOSITORYROLE ON REPOSITORYROLE.ID = GROUPUSERROLE.REPOSITORYROLEID) LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP AS RESOURCEGROUP ON REPOSITORYROLE.RESOURCEGROUPID = RESOURCEGROUP.ID WHERE USERID.USERID = ? OR USERID.U_LOGINID = ? UNION ALL SELECT USERID.ID AS USERID_ID, USERID.NAME AS USERID_NAME, USERID.EMAIL AS EMAIL, USERID.PHONE AS PHONE, USERID.USERID AS USERID_USERID, USERID.EMAIL_FORMAT AS EMAIL_FORMAT, USERID.SUBSCRIPTION_FREQUENCY AS SUBSCRIPTION_FREQUENCY, USERID.UID_STATUS AS UID_STATUS, USERID.U_LOGINID AS U_LOGINID, CAST(NULL AS INTEGER) AS GUR_USERID, CAST(NULL AS INTEGER) AS REPOSITORYROLEID, REPOSITORYROLE.ID AS ROLE_ID, REPOSITORYROLE.NAME AS ROLE_NAME, REPOSITORYROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, REPOSITORYROLE.TEST_DATA AS TEST_DATA, REPOSITORYROLE.ROLE_TYPE AS ROLE_TYPE, REPOSITORYROLE.DESCRIPTION AS ROLE_DESCRIPTION, REPOSITORYROLE.RR_RELATE_KIND AS RR_RELATE_KIND, REPOSITORYROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, RESOURCEGROUP.ID AS RESGRP_ID, RESOURCEGROUP.NAME AS RESGRP_NAME, RESOURCEGROUP.DESCRIPTION AS RESGRP_DESCRIPTION, RESOURCEGROUP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID, USERGROUP_USER.USERID AS UGU_USERID, USERGROUP_USER.USERGROUPID AS UGU_USERGROUPID, USERGROUP_USER.UGU_CONTROL_COUNTER AS UGU_CONTROL_COUNTER, USERGROUP.ID AS UG_ID, USERGROUP.NAME AS UG_NAME, USERGROUP.DESCRIPTION AS UG_DESCRIPTION, USERGROUP.TYPE AS TYPE, USERGROUP.BINDINGID AS BINDINGID, USERGROUP.RESOURCEGROUPID AS UG_RESOURCEGROUPID, USERGROUP.UG_COLLISION AS UG_COLLISION, USERGROUP_ROLE.USERGROUPID AS UGR_USERGROUPID, USERGROUP_ROLE.ROLEID AS UGR_ROLEID FROM ((((RAMSCHEMA.USERID AS USERID LEFT OUTER JOIN RAMSCHEMA.USERGROUP_USER AS USERGROUP_USER ON USERID.ID = USERGROUP_USER.USERID) LEFT OUTER JOIN RAMSCHEMA.USERGROUP AS USERGROUP ON USERGROUP_USER.USERGROUPID = USERGROUP.ID) LEFT OUTER JOIN RAMSCHEMA.USERGROUP_ROLE AS USERGROUP_ROLE ON USERGROUP.ID = USERGROUP_ROLE.USERGROUPID) LEFT OUTER JOIN RAMSCHEMA.REPOSITORYROLE AS REPOSITORYROLE ON REPOSITORYROLE.ID = USERGROUP_ROLE.ROLEID) LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP AS RESOURCEGROUP ON REPOSITORYROLE.RESOURCEGROUPID = RESOURCEGROUP.ID WHERE USERID.USERID = ? OR USERID.U_LOGINID = ?"
									,cw);
				} else {
					// older schemas lack some columns: substitute constants for them
					String rep1,rep2,rep3,rep4,rep5,rep6,rep7,rep8;
					String query;
					// Every rep string must match the query text exactly, spaces included. If
					// indexOf returns -1, StringBuilder.replace throws, so editing the query means
					// editing these patterns too.
					if( DB_TYPE != RAMSchemaAccess.DbType.oracle ){
						rep1 = "RESOURCEGROUP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID, ";
						StringBuilder queryBuf = new StringBuilder("SELECT USERID.ID AS USERID_ID, USERID.NAME AS USERID_NAME, USERID.EMAIL AS EMAIL, USERID.PHONE AS PHONE, USERID.USERID AS USERID_USERID, USERID.EMAIL_FORMAT AS EMAIL_FORMAT, USERID.SUBSCRIPTION_FREQUENCY AS SUBSCRIPTION_FREQUENCY, USERID.UID_STATUS AS UID_STATUS, USERID.U_LOGINID AS U_LOGINID, GROUPUSERROLE.USERID AS GUR_USERID, GROUPUSERROLE.REPOSITORYROLEID AS REPOSITORYROLEID, REPOSITORYROLE.ID AS ROLE_ID, REPOSITORYROLE.NAME AS ROLE_NAME, REPOSITORYROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, REPOSITORYROLE.TEST_DATA AS TEST_DATA, REPOSITORYROLE.ROLE_TYPE AS ROLE_TYPE, REPOSITORYROLE.DESCRIPTION AS ROLE_DESCRIPTION, REPOSITORYROLE.RR_RELATE_KIND AS RR_RELATE_KIND, REPOSITORYROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, RESOURCEGROUP.ID AS RESGRP_ID, RESOURCEGROUP.NAME AS RESGRP_NAME, RESOURCEGROUP.DESCRIPTION AS RESGRP_DESCRIPTION, RESOURCEGROUP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID, CAST(NULL AS INTEGER) AS UGU_USERID, CAST(NULL AS INTEGER) AS UGU_USERGROUPID, CAST(NULL AS INTEGER) AS UGU_CONTROL_COUNTER, CAST(NULL AS INTEGER) AS UG_ID, CAST(NULL AS VARCHAR(1)) AS UG_NAME, CAST(NULL AS VARCHAR(1)) AS UG_DESCRIPTION, CAST(NULL AS INTEGER) AS TYPE, CAST(NULL AS VARCHAR(1)) AS BINDINGID, CAST(NULL AS INTEGER)AS UG_RESOURCEGROUPID, CAST(NULL AS INTEGER) AS UG_COLLISION, CAST(NULL AS INTEGER) AS UGR_USERGROUPID, CAST(NULL AS INTEGER) AS UGR_ROLEID FROM ((RAMSCHEMA.USERID AS USERID LEFT OUTER JOIN RAMSCHEMA.GROUPUSERROLE AS GROUPUSERROLE ON USERID.ID = GROUPUSERROLE.USERID) LEFT OUTER JOIN RAMSCHEMA.REPOSITORYROLE AS REPOSITORYROLE ON REPOSITORYROLE.ID = GROUPUSERROLE.REPOSITORYROLEID) LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP AS RESOURCEGROUP ON REPOSITORYROLE.RESOURCEGROUPID = RESOURCEGROUP.ID WHERE USERID.USERID = ? OR USERID.U_LOGINID = ? UNION ALL SELECT USERID.ID AS USERID_ID, USERID.NAME AS USERID_NAME, USERID.EMAIL AS EMAIL, USERID.PHONE AS PHONE, USERID.USERID AS USERID_USERID, USERID.EMAIL_FORMAT AS EMAIL_FORMAT, USERID.SUBSCRIPTION_FREQUENCY AS SUBSCRIPTION_FREQUENCY, USERID.UID_STATUS AS UID_STATUS, USERID.U_LOGINID AS U_LOGINID, CAST(NULL AS INTEGER) AS GUR_USERID, CAST(NULL AS INTEGER) AS REPOSITORYROLEID, REPOSITORYROLE.ID AS ROLE_ID, REPOSITORYROLE.NAME AS ROLE_NAME, REPOSITORYROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, REPOSITORYROLE.TEST_DATA AS TEST_DATA, REPOSITORYROLE.ROLE_TYPE AS ROLE_TYPE, REPOSITORYROLE.DESCRIPTION AS ROLE_DESCRIPTION, REPOSITORYROLE.RR_RELATE_KIND AS RR_RELATE_KIND, REPOSITORYROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, RESOURCEGROUP.ID AS RESGRP_ID, RESOURCEGROUP.NAME AS RESGRP_NAME, RESOURCEGROUP.DESCRIPTION AS RESGRP_DESCRIPTION, RESOURCEGROUP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID, USERGROUP_USER.USERID AS UGU_USERID, USERGROUP_USER.USERGROUPID AS UGU_USERGROUPID, USERGROUP_USER.UGU_CONTROL_COUNTER AS UGU_CONTROL_COUNTER, USERGROUP.ID AS UG_ID, USERGROUP.NAME AS UG_NAME, USERGROUP.DESCRIPTION AS UG_DESCRIPTION, USERGROUP.TYPE AS TYPE, USERGROUP.BINDINGID AS BINDINGID, USERGROUP.RESOURCEGROUPID AS UG_RESOURCEGROUPID, USERGROUP.UG_COLLISION AS UG_COLLISION, USERGROUP_ROLE.USERGROUPID AS UGR_USERGROUPID, USERGROUP_ROLE.ROLEID AS UGR_ROLEID FROM ((((RAMSCHEMA.USERID AS USERID LEFT OUTER JOIN RAMSCHEMA.USERGROUP_USER AS USERGROUP_USER ON USERID.ID = USERGROUP_USER.USERID) LEFT OUTER JOIN RAMSCHEMA.USERGROUP AS USERGROUP ON USERGROUP_USER.USERGROUPID = USERGROUP.ID) LEFT OUTER JOIN RAMSCHEMA.USERGROUP_ROLE AS USERGROUP_ROLE ON USERGROUP.ID = USERGROUP_ROLE.USERGROUPID) LEFT OUTER JOIN RAMSCHEMA.REPOSITORYROLE AS REPOSITORYROLE ON REPOSITORYROLE.ID = USERGROUP_ROLE.ROLEID) LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP AS RESOURCEGROUP ON REPOSITORYROLE.RESOURCEGROUPID = RESOURCEGROUP.ID WHERE USERID.USERID = ? OR USERID.U_LOGINID = ?"
								);
						
						// Columns read in both halves are replaced twice. After the first replace
						// the pattern is gone there, so the next indexOf finds the occurrence in
						// the second half.
						int ndx = queryBuf.indexOf(rep1);
						queryBuf.replace(ndx, ndx + rep1.length(), "-1 AS RESGRP_COMMUNITY_ASSETID, ");
						ndx = queryBuf.indexOf(rep1);
						queryBuf.replace(ndx, ndx + rep1.length(), "-1 AS RESGRP_COMMUNITY_ASSETID, ");
						
						rep2 = "USERID.UID_STATUS AS UID_STATUS, ";
						ndx = queryBuf.indexOf(rep2);
						queryBuf.replace(ndx, ndx + rep2.length(), "1 AS UID_STATUS, ");
						ndx = queryBuf.indexOf(rep2);
						queryBuf.replace(ndx, ndx + rep2.length(), "1 AS UID_STATUS, ");
						
						// UG_COLLISION and UGU_CONTROL_COUNTER are read only in the second half;
						// the first half already selects CAST(NULL) for them, so one replace is
						// enough.
						rep3 = "USERGROUP.UG_COLLISION AS UG_COLLISION, ";
						ndx = queryBuf.indexOf(rep3);
						queryBuf.replace(ndx, ndx + rep3.length(), "0 AS UG_COLLISION, ");
						
						rep4 = "USERGROUP_USER.UGU_CONTROL_COUNTER AS UGU_CONTROL_COUNTER, ";
						ndx = queryBuf.indexOf(rep4);
						queryBuf.replace(ndx, ndx + rep4.length(), "0 AS UGU_CONTROL_COUNTER, ");
						
						rep5 = "REPOSITORYROLE.RR_RELATE_KIND AS RR_RELATE_KIND, ";
						ndx = queryBuf.indexOf(rep5);
						queryBuf.replace(ndx, ndx + rep5.length(), "1 AS RR_RELATE_KIND, ");
						ndx = queryBuf.indexOf(rep5);
						queryBuf.replace(ndx, ndx + rep5.length(), "1 AS RR_RELATE_KIND, ");
						
						// Below this schema version there is no U_LOGINID column. USERID stands in
						// for it and both OR clauses are removed, leaving two parameters; the
						// binding below checks the same version.
						if( !testServerVersion("7.2.0.1.v20091013")){
							rep7 = "USERID.U_LOGINID AS U_LOGINID, ";
							ndx = queryBuf.indexOf(rep7);
							queryBuf.replace(ndx, ndx + rep7.length(), "USERID.USERID AS U_LOGINID, ");
							ndx = queryBuf.indexOf(rep7);
							queryBuf.replace(ndx, ndx + rep7.length(), "USERID.USERID AS U_LOGINID, ");
							rep8 = "OR USERID.U_LOGINID = ?";
							ndx = queryBuf.indexOf(rep8);
							queryBuf.replace(ndx, ndx + rep8.length(), "");
							ndx = queryBuf.indexOf(rep8);
							queryBuf.replace(ndx, ndx + rep8.length(), "");
						}
						if(  !testServerVersion("7.2.0.2.v20100201")){
							String rep10 = "REPOSITORYROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, ";
							ndx = queryBuf.indexOf(rep10);
							queryBuf.replace(ndx, ndx + rep10.length(), "0 AS RR_ENTITLEMENT, ");
							// Searching after the first hit skips the replacement text, so the
							// second replace lands in the second half.
							ndx = queryBuf.indexOf(rep10, ndx + rep10.length());
							queryBuf.replace(ndx, ndx + rep10.length(), "0 AS RR_ENTITLEMENT, ");
						}
						query = queryBuf.toString();
					}else{
						
						String querryV722;
						
						// The Oracle second half selects bare columns without AS aliases, so most
						// patterns here are column names alone. Replacing only the name leaves the
						// first half's alias in place.
						rep1 = "RGRP.COMMUNITY_ASSETID";
						rep2 = "USR.UID_STATUS";
						// The trailing ", " limits the match to the second half's bare column,
						// since the first half casts NULL for these.
						rep3 = "UG.UG_COLLISION, ";
						rep4 = "UGU.UGU_CONTROL_COUNTER, ";
						rep5 = "ROLE.RR_RELATE_KIND";
						// rep6 matches the aliased column in the first half and rep7 the bare one
						// in the second half; one pattern cannot match both.
						rep6 = "USR.U_LOGINID AS U_LOGINID, ";
						rep7 = "USR.U_LOGINID, ";
						// The leading space keeps a single space before UNION ALL and at the end
						// once the clause is removed.
						rep8 = " OR USR.U_LOGINID = ?";
						querryV722 = "SELECT USR.ID AS USERID_ID, USR.NAME AS USERID_NAME, USR.EMAIL AS EMAIL, USR.PHONE AS PHONE, USR.USERID AS USERID_USERID, USR.EMAIL_FORMAT AS EMAIL_FORMAT, USR.SUBSCRIPTION_FREQUENCY AS SUBSCRIPTION_FREQUENCY, USR.UID_STATUS AS UID_STATUS, USR.U_LOGINID AS U_LOGINID, GUR.USERID AS GUR_USERID, GUR.REPOSITORYROLEID AS REPOSITORYROLEID, ROLE.ID AS ROLE_ID, ROLE.NAME AS ROLE_NAME, ROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, ROLE.TEST_DATA AS TEST_DATA, ROLE.ROLE_TYPE AS ROLE_TYPE, ROLE.DESCRIPTION AS ROLE_DESCRIPTION, ROLE.RR_RELATE_KIND AS RR_RELATE_KIND, ROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, RGRP.ID AS RESGRP_ID, RGRP.NAME AS RESGRP_NAME, RGRP.DESCRIPTION AS RESGRP_DESCRIPTION, RGRP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID, CAST(NULL AS NUMBER(10,0)) AS UGU_USERID, CAST(NULL AS NUMBER(10,0)) AS UGU_USERGROUPID, CAST(NULL AS NUMBER(10,0)) AS UGU_CONTROL_COUNTER, CAST(NULL AS NUMBER(10,0)) AS UG_ID, CAST(NULL AS VARCHAR2(1)) AS UG_NAME, CAST(NULL AS VARCHAR2(1)) AS UG_DESCRIPTION, CAST(NULL AS NUMBER(10,0)) AS TYPE, CAST(NULL AS VARCHAR(1)) AS BINDINGID, CAST(NULL AS NUMBER(10,0)) AS UG_RESOURCEGROUPID, CAST(NULL AS NUMBER(10,0)) AS UG_COLLISION, CAST(NULL AS NUMBER(10,0)) AS UGR_USERGROUPID, CAST(NULL AS NUMBER(10,0)) AS UGR_ROLEID FROM ((RAMSCHEMA.USERID USR LEFT OUTER JOIN RAMSCHEMA.GROUPUSERROLE GUR ON USR.ID = GUR.USERID) LEFT OUTER JOIN RAMSCHEMA.REPOSITORYROLE ROLE ON ROLE.ID = GUR.REPOSITORYROLEID) LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP RGRP ON ROLE.RESOURCEGROUPID = RGRP.ID WHERE USR.USERID = ? OR USR.U_LOGINID = ?"
								+ " UNION ALL SELECT USR.ID, USR.NAME, USR.EMAIL, USR.PHONE, USR.USERID, USR.EMAIL_FORMAT, USR.SUBSCRIPTION_FREQUENCY, USR.UID_STATUS, USR.U_LOGINID, CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), ROLE.ID, ROLE.NAME, ROLE.RESOURCEGROUPID, ROLE.TEST_DATA, ROLE.ROLE_TYPE, ROLE.DESCRIPTION, ROLE.RR_RELATE_KIND, ROLE.RR_ENTITLEMENT, RGRP.ID, RGRP.NAME, RGRP.DESCRIPTION, RGRP.COMMUNITY_ASSETID, UGU.USERID, UGU.USERGROUPID, UGU.UGU_CONTROL_COUNTER, UG.ID, UG.NAME, UG.DESCRIPTION, UG.TYPE, UG.BINDINGID, UG.RESOURCEGROUPID, UG.UG_COLLISION, UGR.USERGROUPID, UGR.ROLEID FROM ((((RAMSCHEMA.USERID USR LEFT OUTER JOIN RAMSCHEMA.USERGROUP_USER UGU ON USR.ID = UGU.USERID) LEFT OUTER JOIN RAMSCHEMA.USERGROUP UG ON UGU.USERGROUPID = UG.ID) LEFT OUTER JOIN RAMSCHEMA.USERGROUP_ROLE UGR ON UG.ID = UGR.USERGROUPID) LEFT OUTER JOIN RAMSCHEMA.REPOSITORYROLE ROLE ON ROLE.ID = UGR.ROLEID) LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP RGRP ON ROLE.RESOURCEGROUPID = RGRP.ID WHERE USR.USERID = ? OR USR.U_LOGINID = ? ";
						int ndx = querryV722.indexOf(rep1);
						querryV722 = querryV722.substring(0, ndx)+"-1"+querryV722.substring(ndx+rep1.length());
						
						ndx = querryV722.indexOf(rep1);
						querryV722 = querryV722.substring(0, ndx)+"-1"+querryV722.substring(ndx+rep1.length());

						ndx = querryV722.indexOf(rep2);
						// The int 1 is concatenated as the text "1".
						querryV722 = querryV722.substring(0, ndx)+ 1 +querryV722.substring(ndx+rep2.length());
						
						ndx = querryV722.indexOf(rep2);
						querryV722 = querryV722.substring(0, ndx)+ 1 +querryV722.substring(ndx+rep2.length());

						ndx = querryV722.indexOf(rep3);
						querryV722 = querryV722.substring(0, ndx)+"0, "+querryV722.substring(ndx+rep3.length());
						
						ndx = querryV722.indexOf(rep4);
						querryV722 = querryV722.substring(0, ndx)+"0, "+querryV722.substring(ndx+rep4.length());

						ndx = querryV722.indexOf(rep5);
						// "1 " followed by the untouched alias gives "1  AS RR_RELATE_KIND"; the
						// extra space is harmless in SQL.
						querryV722 = querryV722.substring(0, ndx)+"1 "+querryV722.substring(ndx+rep5.length());
						
						ndx = querryV722.indexOf(rep5);
						querryV722 = querryV722.substring(0, ndx)+"1 "+querryV722.substring(ndx+rep5.length());

						if(  !testServerVersion("7.2.0.1.v20091013")){
							ndx = querryV722.indexOf(rep6);
							querryV722 = querryV722.substring(0, ndx)+"USR.USERID AS U_LOGINID, "+querryV722.substring(ndx+rep6.length());
							ndx = querryV722.indexOf(rep7);
							querryV722 = querryV722.substring(0, ndx)+"USR.USERID, "+querryV722.substring(ndx+rep7.length());
							
							ndx = querryV722.indexOf(rep8);
							querryV722 = querryV722.substring(0, ndx)+""+querryV722.substring(ndx+rep8.length());
							ndx = querryV722.indexOf(rep8);
							querryV722 = querryV722.substring(0, ndx)+""+querryV722.substring(ndx+rep8.length());
							
						}
						if(  !testServerVersion("7.2.0.2.v20100201")){
							String rep10 = "ROLE.RR_ENTITLEMENT";
							ndx = querryV722.indexOf(rep10);
							querryV722 = querryV722.substring(0, ndx)+"0"+querryV722.substring(ndx+rep10.length());
							// The search starts at the replaced "0", where rep10 no longer occurs,
							// so it finds the second half's occurrence.
							ndx = querryV722.indexOf(rep10,ndx);
							querryV722 = querryV722.substring(0,ndx)+"0"+querryV722.substring(ndx+rep10.length());
						}
						query = querryV722;
					}
					// Not stored in the cached field, so this path builds its mediator again on
					// the next call.
					entitlementForUseridMediator = JDBCMediatorFactory.soleInstance
							.createMediator(JDBCMetaData
									.getEntitlementForUserQuery(), SDOPackage.eINSTANCE
									.getRAMDataRoot(), query, cw);
				}
			} else {
				// The cached mediator is reused but must be rebound to this call's connection
				// wrapper.
				entitlementForUseridMediator = entitlementsForUseridMediator;
				entitlementsForUseridMediator.setConnectionWrapper(cw);
			}
			DataObject userIDArg = entitlementForUseridMediator
					.getParameterDataObject();
			// Parameters are positional. With the login-id column, 0 and 1 are the first half's
			// USERID and U_LOGINID and 2 and 3 the second half's. Without it, 0 and 1 are the
			// USERID of each half. The count must match the version tests used when building the
			// query.
			userIDArg.setString(0, userid);
			userIDArg.setString(1, userid);
			if(  testServerVersion("7.2.0.1.v20091013")){
				userIDArg.setString(2, userid);
				userIDArg.setString(3, userid);
			}
			RAMDataRoot userRoot = (RAMDataRoot) entitlementForUseridMediator
					.getGraph(userIDArg);
			// An empty user list means neither USERID nor U_LOGINID matched.
			if (userRoot.getUsers().isEmpty()) {
				throw new UserNotFoundException(MessageFormat.format(
						CoreMessages
								.getString("exp_ramschemaAccess.user_not_found"),
						new Object[] { userid }));
			}
			if ( !testServerVersion("7.2.0.2.v20100201")) {
				// older schemas have no entitlement column: role 0 gets admin
				boolean was = AddToRootSwitch.stopLogging(userRoot, true);
				for (Iterator ri = userRoot.getRepositoryRoles()
						.iterator(); ri.hasNext();) {
					RepositoryRole r = (RepositoryRole) ri.next();
					// The query selects 0 as RR_ENTITLEMENT on these schemas, so role 0 is the
					// only one given entitlements here.
					if (r.getId() == 0) {
						r.setEntitlements(Collections
								.singleton(Entitlement.ADMIN_LITERAL));
					}
				}
				if (was)
					AddToRootSwitch.resumeLogging(userRoot);
			}
			return userRoot;
		} catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		} catch (MediatorException e) {
			// 42704 is the DB2 SQLSTATE for an undefined object name. It is raised when the query
			// names a table or column this schema lacks, which triggers the retry with the pre-M5
			// query.
			if (e.getOriginalException() instanceof SQLException
					&& DB_TYPE == RAMSchemaAccess.DbType.db2
					&& "42704".equals(((SQLException) e.getOriginalException())
							.getSQLState())) {
				try {
					// Assigned to the same local so the finally block closes this fallback
					// mediator; it closes whichever mediator the variable last held.
					entitlementForUseridMediator = JDBCMediatorFactory.soleInstance.createMediator(
							JDBCMetaData.getPreM5EntitlementQuery(), SDOPackage.eINSTANCE
									.getRAMDataRoot(), cw);
					DataObject userIDArg = entitlementForUseridMediator
							.getParameterDataObject();
					// The pre-M5 query binds one named parameter, "uid", instead of positional
					// ones.
					userIDArg.setString("uid", userid);
					RAMDataRoot userRoot = (RAMDataRoot) entitlementForUseridMediator
							.getGraph(userIDArg);
					// Same not-found rule as the main path.
					if (userRoot.getUsers().isEmpty()) {
						throw new UserNotFoundException(MessageFormat.format(
								CoreMessages
										.getString("exp_ramschemaAccess.user_not_found"),
								new Object[] { userid }));
					}
					return userRoot;
				} catch (InvalidMetadataException me) {
					throw new RepositoryException(me);
				} catch (MediatorException me) {
					throwRepositoryException(me);
				}
			} else {
				throwRepositoryException(e);
			}
			// A method call does not end control flow for the compiler, so a return is needed
			// after the throwRepositoryException calls.
			return null;
		} finally {
			// Runs on every exit, including a successful return, so each call closes the mediator
			// it used.
			closeMediator(entitlementForUseridMediator, true, true);
		}
	}
}
