package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Column;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Filter;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.FilterArgument;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Key;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Metadata;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.MetadataFactory;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Relationship;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory used to build the JDBC Metadata for the dynamic queries
 */
public class JDBCMetaData {

	/** The constant to the USERGROUP Unique Key */
	private static Metadata USERGROUP_UNIQUEKEY = null;
	
	/** The constant to the Problem Tracking Confirguration by Id Query */
	private static Metadata PROBLEM_TRACKING_CONFIGURATION_BY_ID_QUERY = null;
	/** The constant to the Problem Tracking Query by Id Query */
	private static Metadata PTR_QUERY_BY_ID_QUERY = null;
	
	
	/**
	 * Createa the table for the Problem Tracking Configuration
	 * @param mdf
	 * @param subsetKey
	 * @return table
	 */
	public static Table createProblemTrackingConfigurationTable(MetadataFactory mdf, int subsetKey){
		SDOPackage sdopk = SDOPackage.eINSTANCE;
		Table ptrConfigTable = mdf.createTable();
		ptrConfigTable.setSchemaName("RAMSCHEMA"); //$NON-NLS-1$
		ptrConfigTable.setName("PTCONFIG"); //$NON-NLS-1$
		ptrConfigTable.setPropertyName(sdopk.getProblemTrackingConfiguration().getName());
	
		// PTC_ID is the single-column primary key that the configuration user group, configuration
		// user and query relationships join from.
		Column c = ptrConfigTable.addIntegerColumn("PTC_ID"); //$NON-NLS-1$
		c.setNullable(false);
		c.setPropertyName(sdopk.getProblemTrackingConfiguration_Id().getName());
		ptrConfigTable.setPrimaryKey(c);
		
		c = ptrConfigTable.addStringColumn("PTC_NAME"); //$NON-NLS-1$
		c.setPropertyName(sdopk.getProblemTrackingConfiguration_Name().getName());
		c.setNullable(false);
		
		c = ptrConfigTable.addStringColumn("PTC_DESCRIPTION"); //$NON-NLS-1$
		c.setPropertyName(sdopk.getProblemTrackingConfiguration_Description().getName());
		c.setNullable(false);
		
		
		c = ptrConfigTable.addIntegerColumn("PTC_REPOID"); //$NON-NLS-1$
		c.setPropertyName(sdopk.getProblemTrackingConfiguration_RepoId().getName());
		c.setNullable(false);
		// This is the only foreign key, so createPTRRepoToPTRConfigConnection reads it as index 0.
		// Adding another foreign key before it would change that index.
		ptrConfigTable.addForeignKey(c);
		// The metadata clob is left out when the high bit of the subset key is set
		if ((subsetKey & 0x80000000) == 0) {
			c = ptrConfigTable.addClobColumn("PTC_METADATA"); //$NON-NLS-1$
			c.setPropertyName(sdopk.getProblemTrackingConfiguration_Metadata().getName());
			c.setNullable(false);
		}

		return ptrConfigTable;
	}

	/**
	 * Create the link table between the configuration and the user group
	 * @param mdf
	 * @return table
	 */
	public static Table createProblemTrackingConfigurationUserGroupTable(MetadataFactory mdf) {
		SDOPackage sdopk = SDOPackage.eINSTANCE;
		Table ptrConfigRoleTable = mdf.createTable();
		ptrConfigRoleTable.setSchemaName("RAMSCHEMA"); //$NON-NLS-1$
		ptrConfigRoleTable.setName("PTCONFIG_UGR"); //$NON-NLS-1$
		ptrConfigRoleTable.setPropertyName(sdopk.getProblemTrackingConfigurationUserGroup().getName());

		Column c = ptrConfigRoleTable.addIntegerColumn("PTCUG_UGRPID"); //$NON-NLS-1$
		c.setNullable(false);
		c.setPropertyName(sdopk.getProblemTrackingConfigurationUserGroup_UserGroupId().getName());
		// The composite key follows the order the columns are added: user group id, then
		// configuration id. The same order fixes the foreign key indexes read by the relationship
		// builders.
		List primaryKey = new ArrayList(2);
		primaryKey.add(c);
		ptrConfigRoleTable.addForeignKey(c);
		
		c = ptrConfigRoleTable.addIntegerColumn("PTCUG_CONFIGID"); //$NON-NLS-1$
		c.setPropertyName(sdopk.getProblemTrackingConfigurationUserGroup_PtrConfigId().getName());
		c.setNullable(false);
		primaryKey.add(c);
		ptrConfigRoleTable.addForeignKey(c);
		ptrConfigRoleTable.setPrimaryKey(primaryKey);
		
		return ptrConfigRoleTable;
	}
	
	/**
	 * Create the link table between the configuration and the user
	 * @param mdf
	 * @return table
	 */
	public static Table createProblemTrackingConfigurationUserTable(MetadataFactory mdf) {
		SDOPackage sdopk = SDOPackage.eINSTANCE;
		Table ptrConfigUserTable = mdf.createTable();
		ptrConfigUserTable.setSchemaName("RAMSCHEMA"); //$NON-NLS-1$
		ptrConfigUserTable.setName("PTCONFIG_USER"); //$NON-NLS-1$
		ptrConfigUserTable.setPropertyName(sdopk.getProblemTrackingConfigurationUser().getName());

		Column c = ptrConfigUserTable.addIntegerColumn("PTCU_USERID"); //$NON-NLS-1$
		c.setNullable(false);
		c.setPropertyName(sdopk.getProblemTrackingConfigurationUser_UserId().getName());
		// The composite key is user id then configuration id. Only the second column is also
		// registered as a foreign key.
		List primaryKey = new ArrayList(2);
		primaryKey.add(c);

		
		c = ptrConfigUserTable.addIntegerColumn("PTCU_CONFIGID"); //$NON-NLS-1$
		c.setPropertyName(sdopk.getProblemTrackingConfigurationUser_PtrConfigId().getName());
		c.setNullable(false);
		primaryKey.add(c);
		ptrConfigUserTable.addForeignKey(c);
		ptrConfigUserTable.setPrimaryKey(primaryKey);
		return ptrConfigUserTable;
	}
	

	/**
	 * Create the relationship between the problem tracking repository and configuration
	 * @param emd
	 * @param ptr
	 * @param config
	 */
	private static void createPTRRepoToPTRConfigConnection(Metadata emd, Table ptr, Table config) {
		// Index 0 is PTC_REPOID, the only foreign key createProblemTrackingConfigurationTable
		// adds, so the config table must come from that method.
		Relationship r = emd.addRelationship(ptr.getPrimaryKey(), (Key)config.getForeignKeys().get(0));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getProblemTrackingRepository_Configurations().getName());
		// The name and opposite name both come from one EMF reference. That reference must have an
		// opposite, because EReference.getEOpposite() returns null when none is declared and
		// getName() would then throw.
		r.setOppositeName(sdopkg.getProblemTrackingRepository_Configurations().getEOpposite().getName());
		r.setExclusive(false);
	}
	
	/**
	 * Create the relationship between the configuration and the configuration user group relationship
	 * @param emd
	 * @param config
	 * @param configUserGroup
	 */
	private static void createPTRConfigToPTRConfigUserGroupConnection(Metadata emd, Table config, Table configUserGroup) {
		// Index 1 is PTCUG_CONFIGID because createProblemTrackingConfigurationUserGroupTable adds
		// PTCUG_UGRPID first. Swapping those addForeignKey calls would join configurations to user
		// group ids.
		Relationship r = emd.addRelationship(config.getPrimaryKey(), (Key)configUserGroup.getForeignKeys().get(1));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getProblemTrackingConfiguration_ConfigUserGroups().getName());
		r.setOppositeName(sdopkg.getProblemTrackingConfiguration_ConfigUserGroups().getEOpposite().getName());
		r.setExclusive(false);
	}
	
	/**
	 * Create the relationship between the user group and the Configuration  user group relationship
	 * @param emd
	 * @param usergroup
	 * @param configUsergroup
	 */
	private static void createUserGroupToPTRConfigUserGroupConnection(Metadata emd,
			Table usergroup, Table configUsergroup) {
		// Index 0 is PTCUG_UGRPID, the first foreign key added to PTCONFIG_UGR.
		Relationship r = emd.addRelationship(usergroup.getPrimaryKey(), (Key)configUsergroup.getForeignKeys().get(0));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getUserGroup_ProblemTrackingConfigs().getName());
		r.setOppositeName(sdopkg.getUserGroup_ProblemTrackingConfigs().getEOpposite().getName());
		r.setExclusive(true);
	}


	/**
	 * Create the relationship between the configuration and the configuration user relationship
	 * @param emd
	 * @param config
	 * @param configUser
	 */
	private static void createPTRConfigToPTRConfigUserConnection(Metadata emd, Table config, Table configUser) {
		// PTCONFIG_USER registers only PTCU_CONFIGID as a foreign key, so index 0 is the
		// configuration column. Registering PTCU_USERID as a foreign key ahead of it would shift
		// this index.
		Relationship r = emd.addRelationship(config.getPrimaryKey(), (Key)configUser.getForeignKeys().get(0));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getProblemTrackingConfiguration_ConfigUsers().getName());
		r.setOppositeName(sdopkg.getProblemTrackingConfiguration_ConfigUsers().getEOpposite().getName());
		r.setExclusive(false);
	}
	
	
	/**
	 * Create the Problem Tracking Query Table
	 * @param mdf
	 * @param subsetKey
	 * @return table
	 */
	public static Table createProblemTrackingQueryTable(MetadataFactory mdf, int subsetKey) {
		SDOPackage sdopk = SDOPackage.eINSTANCE;
		Table ptrQueryTable = mdf.createTable();
		ptrQueryTable.setSchemaName("RAMSCHEMA"); //$NON-NLS-1$
		ptrQueryTable.setName("PTQUERY"); //$NON-NLS-1$
		ptrQueryTable.setPropertyName(sdopk.getProblemTrackingQuery().getName());
	
		Column c = ptrQueryTable.addIntegerColumn("PTQ_ID"); //$NON-NLS-1$
		c.setNullable(false);
		c.setPropertyName(sdopk.getProblemTrackingQuery_Id().getName());
		ptrQueryTable.setPrimaryKey(c);
		
		c = ptrQueryTable.addStringColumn("PTQ_NAME"); //$NON-NLS-1$
		c.setPropertyName(sdopk.getProblemTrackingQuery_Name().getName());
		c.setNullable(false);
		
		c = ptrQueryTable.addStringColumn("PTQ_DESCRIPTION"); //$NON-NLS-1$
		c.setPropertyName(sdopk.getProblemTrackingQuery_Description().getName());
		c.setNullable(false);
		
		c = ptrQueryTable.addIntegerColumn("PTQ_CONFIG_ID"); //$NON-NLS-1$
		c.setPropertyName(sdopk.getProblemTrackingQuery_ConfigId().getName());
		c.setNullable(false);
		// This is the only foreign key, read as index 0 by createPTRConfigToPTRQueryConnection.
		ptrQueryTable.addForeignKey(c);
		// The metadata clob is left out when the high bit of the subset key is set
		if ((subsetKey & 0x80000000) == 0) {
			c = ptrQueryTable.addClobColumn("PTQ_METADATA"); //$NON-NLS-1$
			c.setPropertyName(sdopk.getProblemTrackingQuery_Metadata().getName());
			c.setNullable(false);
		}

		return ptrQueryTable;
	}

	
	/**
	 * Create the relationship between the Queries and the Problem Tracking Configuration
	 * @param emd
	 * @param config
	 * @param query
	 */
	private static void createPTRConfigToPTRQueryConnection(Metadata emd, Table config, Table query) {
		// Index 0 is PTQ_CONFIG_ID, the only foreign key of PTQUERY.
		Relationship r = emd.addRelationship(config.getPrimaryKey(), (Key)query.getForeignKeys().get(0));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getProblemTrackingConfiguration_Queries().getName());
		r.setOppositeName(sdopkg.getProblemTrackingConfiguration_Queries().getEOpposite().getName());
		r.setExclusive(false);
	}
	
	/**
	 * Build the Problem Tracking Configuration by id meta data
	 * @return metadata for problem tracking configuration by id query
	 */
	public static synchronized Metadata getProblemTrackingConfigurationByIdQuery() {
		// The metadata is built once under the class lock and then shared. Every caller gets the
		// same Metadata, so any change one caller makes to it is seen by all.
		if (PROBLEM_TRACKING_CONFIGURATION_BY_ID_QUERY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			
			// The subset key is negative, so its high bit is set. Where this key reaches
			// createProblemTrackingConfigurationTable or createProblemTrackingQueryTable, that bit
			// leaves the metadata clob column out of the cached query.
			PROBLEM_TRACKING_CONFIGURATION_BY_ID_QUERY = createProblemTrackingMetaData(mdf, -2147458551);
			// The name must match the one set in createProblemTrackingConfigurationTable,
			// "PTCONFIG".
			Table configTable = PROBLEM_TRACKING_CONFIGURATION_BY_ID_QUERY.getTable("PTCONFIG"); //$NON-NLS-1$
			PROBLEM_TRACKING_CONFIGURATION_BY_ID_QUERY.setRootTable(configTable);

			Filter idFilter = mdf.createFilter();
			// The predicate names the database column, not the SDO property. Its single
			// placeholder pairs with the one argument added below.
			idFilter.setPredicate("PTC_ID = ?"); //$NON-NLS-1$
			FilterArgument idFilterArg = mdf.createFilterArgument();
			idFilterArg.setName("CONFIG_ID"); //$NON-NLS-1$
			idFilterArg.setType(0);
			idFilter.getFilterArguments().add(idFilterArg);
			configTable.setFilter(idFilter);
		}
		
		return PROBLEM_TRACKING_CONFIGURATION_BY_ID_QUERY;
	}
	
	
	/**
	 * Build the Problem Tracking Query by id query
	 * @return metadata for problem tracking query by id query
	 */
	public static synchronized Metadata getProblemTrackingQueryByIdQuery() {
		// The metadata is built once under the class lock and shared by all callers, as in
		// getProblemTrackingConfigurationByIdQuery.
		if (PTR_QUERY_BY_ID_QUERY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			
			// This key is also negative, so its high bit is set, with the same effect on the
			// metadata clob as in getProblemTrackingConfigurationByIdQuery.
			PTR_QUERY_BY_ID_QUERY = createProblemTrackingMetaData(mdf, -2147483576);
			// The name must match the one set in createProblemTrackingQueryTable, "PTQUERY".
			Table queryTable = PTR_QUERY_BY_ID_QUERY.getTable("PTQUERY"); //$NON-NLS-1$
			PTR_QUERY_BY_ID_QUERY.setRootTable(queryTable);

			Filter idFilter = mdf.createFilter();
			// The predicate uses the column name PTQ_ID, and its single placeholder pairs with the
			// QUERY_ID argument.
			idFilter.setPredicate("PTQ_ID = ?"); //$NON-NLS-1$
			FilterArgument idFilterArg = mdf.createFilterArgument();
			idFilterArg.setName("QUERY_ID"); //$NON-NLS-1$
			idFilterArg.setType(0);
			idFilter.getFilterArguments().add(idFilterArg);
			queryTable.setFilter(idFilter);
		}
		
		return PTR_QUERY_BY_ID_QUERY;
	}
	
	/**
	 * Create the Table for the problem tracking query / forum link
	 * @param mdf
	 * @return table
	 */
	public static Table createProblemTrackingQueryForumTable(MetadataFactory mdf) {
		SDOPackage sdopk = SDOPackage.eINSTANCE;
		Table ptrQueryAssetTable = mdf.createTable();
		ptrQueryAssetTable.setSchemaName("RAMSCHEMA"); //$NON-NLS-1$
		ptrQueryAssetTable.setName("PTQUERY_FORUM"); //$NON-NLS-1$
		ptrQueryAssetTable.setPropertyName(sdopk.getProblemTrackingQueryForum().getName());

		Column c = ptrQueryAssetTable.addIntegerColumn("PTQF_QUERYID"); //$NON-NLS-1$
		c.setNullable(false);
		c.setPropertyName(sdopk.getProblemTrackingQueryForum_QueryId().getName());
		// The key is query id plus forum id. PTQF_DISPLAY_ORDER is not part of it, so one query
		// and forum pair maps to one row whatever its order.
		List primaryKey = new ArrayList(2);
		primaryKey.add(c);
		ptrQueryAssetTable.addForeignKey(c);
		
		c = ptrQueryAssetTable.addIntegerColumn("PTQF_FORUMID"); //$NON-NLS-1$
		c.setPropertyName(sdopk.getProblemTrackingQueryForum_ForumId().getName());
		c.setNullable(false);
		primaryKey.add(c);
		ptrQueryAssetTable.addForeignKey(c);
		
		c = ptrQueryAssetTable.addIntegerColumn("PTQF_DISPLAY_ORDER"); //$NON-NLS-1$
		c.setPropertyName(sdopk.getProblemTrackingQueryForum_Order().getName());
		c.setNullable(false);
		ptrQueryAssetTable.setPrimaryKey(primaryKey);
		
		return ptrQueryAssetTable;
	}	

	
	
	/**
	 * Create the relationship between the query and forum relationship
	 * @param emd
	 * @param queryTable
	 * @param queryForumTable
	 */
	private static void createProblemQueryToProblemQueryForumConnection(Metadata emd, Table queryTable, Table queryForumTable) {
		// Index 0 is PTQF_QUERYID and index 1 is PTQF_FORUMID, following the add order in
		// createProblemTrackingQueryForumTable.
		Relationship r = emd.addRelationship(queryTable.getPrimaryKey(), (Key)queryForumTable.getForeignKeys().get(0));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getProblemTrackingQuery_ForumQueries().getName());
		r.setOppositeName(sdopkg.getProblemTrackingQuery_ForumQueries().getEOpposite().getName());
		r.setExclusive(false);
	}
	

	/**
	 * Create the relationship between the forum and query relationship
	 * @param emd
	 * @param forumTable
	 * @param queryForumTable
	 */
	private static void createForumToProblemQueryForumConnection(Metadata emd, Table forumTable,
			Table queryForumTable) {
		// Index 1 is PTQF_FORUMID, the second foreign key of PTQUERY_FORUM.
		Relationship r = emd.addRelationship(forumTable.getPrimaryKey(), (Key)queryForumTable.getForeignKeys().get(1));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getForum_ProblemTrackingQueries().getName());
		r.setOppositeName(sdopkg.getForum_ProblemTrackingQueries().getEOpposite().getName());
		r.setExclusive(true);
	}
	

	/**
	 * Create the user group table
	 * 
	 * @param mdf
	 * @param uniqueColumnNames
	 * @return table
	 */
	public static Table createUserGroupTable(MetadataFactory mdf, boolean uniqueColumnNames) {
		SDOPackage sdopk = SDOPackage.eINSTANCE;
		Table userGroupTable = mdf.createTable();
		userGroupTable.setSchemaName("RAMSCHEMA"); //$NON-NLS-1$
		userGroupTable.setName("USERGROUP"); //$NON-NLS-1$
		userGroupTable.setPropertyName(sdopk.getUserGroup().getName());

	
		// UG_COLLISION, TYPE and BINDINGID keep the same name whatever uniqueColumnNames is. Only
		// the other columns switch to their prefixed form when it is true.
		Column c = userGroupTable.addIntegerColumn(uniqueColumnNames ? "UG_COLLISION" : "UG_COLLISION"); //$NON-NLS-1$ //$NON-NLS-2$
		c.setPropertyName(sdopk.getUserGroup_CollisionCount().getName());
		c.setNullable(false);
		userGroupTable.setCollisionColumn(c);
	
		// With uniqueColumnNames true this is UG_ID, otherwise ID. Filters or joins written
		// against one form do not match the other.
		c = userGroupTable.addIntegerColumn(uniqueColumnNames ? "UG_ID" : "ID"); //$NON-NLS-1$ //$NON-NLS-2$
		c.setNullable(false);
		c.setPropertyName(sdopk.getUserGroup_Id().getName());
		userGroupTable.setPrimaryKey(c);
		
		c = userGroupTable.addStringColumn(uniqueColumnNames ? "UG_NAME" : "NAME"); //$NON-NLS-1$ //$NON-NLS-2$
		c.setPropertyName(sdopk.getUserGroup_Name().getName());
		c.setNullable(false);
		
		c = userGroupTable.addStringColumn(uniqueColumnNames ? "UG_DESCRIPTION" : "DESCRIPTION"); //$NON-NLS-1$ //$NON-NLS-2$
		c.setPropertyName(sdopk.getUserGroup_Description().getName());
		c.setNullable(true);
		
		c = userGroupTable.addIntegerColumn(uniqueColumnNames ? "TYPE" : "TYPE"); //$NON-NLS-1$ //$NON-NLS-2$
		c.setPropertyName(sdopk.getUserGroup_BindingTypeId().getName());
		c.setNullable(false);
		
		c = userGroupTable.addStringColumn(uniqueColumnNames ? "BINDINGID" : "BINDINGID"); //$NON-NLS-1$ //$NON-NLS-2$
		c.setPropertyName(sdopk.getUserGroup_BindingId().getName());
		c.setNullable(true);
		
		c = userGroupTable.addIntegerColumn(uniqueColumnNames ? "UG_RESOURCEGROUPID" : "RESOURCEGROUPID"); //$NON-NLS-1$ //$NON-NLS-2$
		c.setPropertyName(sdopk.getUserGroup_ResourceGroupId().getName());
		c.setNullable(false);
		// This is the only foreign key, read as index 0 by
		// createResourceGroupToUserGroupConnection.
		userGroupTable.addForeignKey(c);
		
		return userGroupTable;
	}

	
	/**
	 * Create the user group role table
	 * 
	 * @param mdf
	 * @param uniqueColumnNames
	 * @return table
	 */
	public static Table createUserGroupRoleTable(MetadataFactory mdf, boolean uniqueColumnNames) {
		SDOPackage sdopk = SDOPackage.eINSTANCE;
		Table userGroupRoleTable = mdf.createTable();
		userGroupRoleTable.setSchemaName("RAMSCHEMA"); //$NON-NLS-1$
		userGroupRoleTable.setName("USERGROUP_ROLE"); //$NON-NLS-1$
		userGroupRoleTable.setPropertyName(sdopk.getUserGroup_Role().getName());
		
		Column c = userGroupRoleTable.addIntegerColumn(uniqueColumnNames ? "UGR_USERGROUPID" : "USERGROUPID"); //$NON-NLS-1$ //$NON-NLS-2$
		c.setNullable(false);
		c.setPropertyName(sdopk.getUserGroup_Role_UsergroupId().getName());
		// The composite key is user group id then role id, which is also the foreign key order.
		List primaryKey = new ArrayList(2);
		primaryKey.add(c);
		userGroupRoleTable.addForeignKey(c);
		
		c = userGroupRoleTable.addIntegerColumn(uniqueColumnNames ? "UGR_ROLEID" : "ROLEID"); //$NON-NLS-1$ //$NON-NLS-2$
		c.setNullable(false);
		c.setPropertyName(sdopk.getUserGroup_Role_RoleId().getName());
		primaryKey.add(c);
		userGroupRoleTable.addForeignKey(c);
		userGroupRoleTable.setPrimaryKey(primaryKey);
		
		return userGroupRoleTable;
	}

	
	/**
	 * Create the usser group user table
	 * 
	 * @param mdf
	 * @param uniqueColumnNames
	 * @return table
	 */
	public static Table createUserGroupUserTable(MetadataFactory mdf, boolean uniqueColumnNames) {
		SDOPackage sdopk = SDOPackage.eINSTANCE;
		Table userGroupUserTable = mdf.createTable();
		userGroupUserTable.setSchemaName("RAMSCHEMA"); //$NON-NLS-1$
		userGroupUserTable.setName("USERGROUP_USER"); //$NON-NLS-1$
		userGroupUserTable.setPropertyName(sdopk.getUserGroup_User().getName());
		
		Column c = userGroupUserTable.addIntegerColumn(uniqueColumnNames ? "UGU_USERID" : "USERID"); //$NON-NLS-1$ //$NON-NLS-2$
		c.setNullable(false);
		c.setPropertyName(sdopk.getUserGroup_User_Userid().getName());
		// The composite key is user id then user group id, which is also the foreign key order.
		List primaryKey = new ArrayList(2);
		primaryKey.add(c);
		userGroupUserTable.addForeignKey(c);
		
		c = userGroupUserTable.addIntegerColumn(uniqueColumnNames ? "UGU_USERGROUPID" : "USERGROUPID"); //$NON-NLS-1$ //$NON-NLS-2$
		c.setNullable(false);
		c.setPropertyName(sdopk.getUserGroup_User_UsergroupId().getName());
		primaryKey.add(c);
		userGroupUserTable.addForeignKey(c);
		userGroupUserTable.setPrimaryKey(primaryKey);
		
		// This column name is the same in either mode of uniqueColumnNames.
		c = userGroupUserTable.addIntegerColumn(uniqueColumnNames ? "UGU_CONTROL_COUNTER" : "UGU_CONTROL_COUNTER"); //$NON-NLS-1$ //$NON-NLS-2$
		c.setNullable(false);
		c.setPropertyName(sdopk.getUserGroup_User_ControlCounter().getName());
		
		return userGroupUserTable;
	}

	/**
	 * Create the relationship between the user group and the resource group
	 * @param emd
	 * @param resourceGroupTable
	 * @param userGroupTable
	 */
	private static void createResourceGroupToUserGroupConnection(Metadata emd, Table resourceGroupTable, Table userGroupTable) {
		// Index 0 is the resource group id column, the only foreign key of USERGROUP.
		Relationship r = emd.addRelationship(resourceGroupTable.getPrimaryKey(), (Key)userGroupTable.getForeignKeys().get(0));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getResourceGroup_Usergroups().getName());
		r.setOppositeName(sdopkg.getResourceGroup_Usergroups().getEOpposite().getName());
		r.setExclusive(false);
	}
	
	
	/**
	 * Create the relationship between the user group and the role
	 * @param emd
	 * @param userGroupTable
	 * @param userGroupRoleTable
	 */
	private static void createUserGroupToUserGroupRoleConnection(Metadata emd, Table userGroupTable, Table userGroupRoleTable){
		// Index 0 of USERGROUP_ROLE is the user group id. Index 1, the role id, is read by
		// createRoleToUserGroupRoleConnection.
		Relationship r = emd.addRelationship(userGroupTable.getPrimaryKey(), (Key)userGroupRoleTable.getForeignKeys().get(0));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getUserGroup_UsergroupRoles().getName());
		r.setOppositeName(sdopkg.getUserGroup_UsergroupRoles().getEOpposite().getName());
		r.setExclusive(false);
	}
	
	/**
	 * Create the relationship between the role and user group
	 * @param emd
	 * @param roleTable
	 * @param userGroupRoleTable
	 */
	private static void createRoleToUserGroupRoleConnection(Metadata emd, Table roleTable, Table userGroupRoleTable){
		// Index 1 is the role id column, the second foreign key added to USERGROUP_ROLE.
		Relationship r = emd.addRelationship(roleTable.getPrimaryKey(), (Key)userGroupRoleTable.getForeignKeys().get(1));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getRepositoryRole_UserGroupRoles().getName());
		r.setOppositeName(sdopkg.getRepositoryRole_UserGroupRoles().getEOpposite().getName());
		r.setExclusive(false);
	}
	
	/**
	 * Create the relationship between the user group and user
	 * @param emd
	 * @param userGroupTable
	 * @param userGroupUserTable
	 */
	private static void createUserGroupToUserGroupUserConnection(Metadata emd, Table userGroupTable, Table userGroupUserTable){
		// In USERGROUP_USER the user id is added first, so the user group id is index 1.
		// createUserToUserGroupUserConnection reads index 0 for the user side.
		Relationship r = emd.addRelationship(userGroupTable.getPrimaryKey(), (Key)userGroupUserTable.getForeignKeys().get(1));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getUserGroup_UsergroupUsers().getName());
		r.setOppositeName(sdopkg.getUserGroup_UsergroupUsers().getEOpposite().getName()); 
		r.setExclusive(false);
	}
	

	/**
	 * Create the relationship between the user and the user group
	 * @param emd
	 * @param userTable
	 * @param userGroupUserTable
	 */
	private static void createUserToUserGroupUserConnection(Metadata emd, Table userTable, Table userGroupUserTable){
		// Index 0 is the user id column of USERGROUP_USER.
		Relationship r = emd.addRelationship(userTable.getPrimaryKey(), (Key)userGroupUserTable.getForeignKeys().get(0));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getUser_UsergroupUsers().getName());
		r.setOppositeName(sdopkg.getUser_UsergroupUsers().getEOpposite().getName());
		r.setExclusive(false);
	}	
	
	/**
	 * Build the Unique Key meta data for the user group key.
	 * @return metadata for user group unique key
	 */
	public static synchronized Metadata getUserGroupUniqueKey() {
		// The metadata is built once under the class lock and shared by all callers afterwards.
		if (USERGROUP_UNIQUEKEY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			USERGROUP_UNIQUEKEY = mdf.createMetadata();
			// Set the unique key table and unique key buffer size
			Table ukTable = mdf.createTable();
			ukTable.setSchemaName("RAMSCHEMA"); //$NON-NLS-1$
			ukTable.setName("AUTOKEYGEN");
			// IDENTIFIER is the primary key of the key generator table. NEXT_USERGROUP is only
			// added as a column, and nothing else refers to it here.
			Column c = ukTable.addIntegerColumn("IDENTIFIER");
			ukTable.setPrimaryKey(c);
			c = ukTable.addIntegerColumn("NEXT_USERGROUP");
			USERGROUP_UNIQUEKEY.setUniqueKeyTable(ukTable);
			USERGROUP_UNIQUEKEY.setUniqueKeyBufferSize(1);
		}
		return USERGROUP_UNIQUEKEY;
	}
}
