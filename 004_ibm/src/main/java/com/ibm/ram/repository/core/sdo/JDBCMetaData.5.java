package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Column;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Filter;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.FilterArgument;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Metadata;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.MetadataFactory;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.OrderBy;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Table;

/**
 * Builds and caches the SDO JDBC mediator metadata for the RAM tables. Each cached getter is
 * synchronized on the class and builds its Metadata once. Every later caller gets that same shared
 * instance, so a caller that changes its tables or filters changes them for all later users of
 * that query.
 */
@SuppressWarnings("unchecked")
public class JDBCMetaData {

  private static Metadata STATE_BY_WFID_QUERY = null;

  private static Metadata RESGROUP_ROLES_QUERY = null;

  private static Metadata RESOURCEGROUP_UNIQUEKEY = null;

  private static Metadata REPROLE_UNIQUEKEY = null;

  private static Metadata RESOURCEGROUPS_QUERY = null;

  private static Metadata ASSET_BY_RESOURCEGROUP_QUERY = null;

  private static Metadata USERS_QUERY = null;

  private static Metadata USER_UNIQUEKEY = null;

  private static Metadata ALL_STATES_QUERY;

  private static Metadata STATE_QUERY;

  private static Metadata ALL_ROLES_QUERY;

  private static Metadata METRICS_UNIQUEKEY = null;

  private static Metadata CONFIGURATION_QUERY = null;

  private static Metadata ASSET_RELATION_TYPE_QUERY = null;

  private static Metadata GET_REVIEW_PROCESSES_QUERY;

  private static Metadata REVIEW_PROCESS_UNIQUEKEY = null;

  private static Metadata ASSETTYPE_UPDATE_QUERY;

  private static Metadata RESGROUP_ONLY_QUERY;

  private static Metadata RESGROUP_NAME_ONLY_QUERY;
  /**
   * The database type that RESGROUP_NAME_ONLY_QUERY was last built for. It is null until the first
   * build, so the first call always builds.
   */
  private static RAMSchemaAccess.DbType RESGROUP_NAME_ONLY_QUERY_DB_TYPE = null;

  private static Metadata GET_REVIEW_PROCESS_QUERY;

  /**
   * The asset type is the root. Communities are reached through the asset type community
   * relationship table, which links the two on each side.
   */
  public static synchronized Metadata getAssetTypeUpdatesQuery() {
    if (ASSETTYPE_UPDATE_QUERY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      // Create meta data structure
      ASSETTYPE_UPDATE_QUERY = mdf.createMetadata();
      Table assetType = createAssetType(mdf, true);
      Table communityRel = createAssetTypeCommunityRelationship(mdf, true);
      Table community = createResourceGroupTable(mdf, true);
      // do the relationships between things
      createAssetTypeToAssetTypeCommunityConnection(ASSETTYPE_UPDATE_QUERY, assetType, communityRel);
      createAssetTypeCommunityToCommunityConnection(ASSETTYPE_UPDATE_QUERY, community, communityRel);

      ASSETTYPE_UPDATE_QUERY.getTables().add(assetType);
      ASSETTYPE_UPDATE_QUERY.getTables().add(communityRel);
      ASSETTYPE_UPDATE_QUERY.getTables().add(community);

      // The root must be one of the tables added above.
      ASSETTYPE_UPDATE_QUERY.setRootTable(assetType);
    }
    return ASSETTYPE_UPDATE_QUERY;
  }

  /**
   * Selects states by workflow id, where getStateQuery selects them by numeric id. Both use a
   * table from createState.
   */
  public static synchronized Metadata getStateExternalIdQuery() {
    if (STATE_BY_WFID_QUERY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;

      STATE_BY_WFID_QUERY = mdf.createMetadata();
      Table state = createState(mdf);

      STATE_BY_WFID_QUERY.getTables().add(state);
      STATE_BY_WFID_QUERY.setRootTable(state);

      // add a filter
      Filter statenameFilter = mdf.createFilter();
      statenameFilter.setPredicate("STATE_WF_ID = ?"); //$NON-NLS-1$

      // defined a filter argument which will be bound to passed in state
      // workflow id
      FilterArgument uidFilterArg = mdf.createFilterArgument();
      uidFilterArg.setName("STATEWFID"); //$NON-NLS-1$
      // The string-valued arguments in this class, such as the name, key and workflow id, use type
      // 4, and the id arguments use type 0. The argument name must match the name the caller
      // binds.
      uidFilterArg.setType(4);
      statenameFilter.getFilterArguments().add(uidFilterArg);

      state.setFilter(statenameFilter);
    }

    return STATE_BY_WFID_QUERY;

  }

  /**
   * No filter, so this returns every state.
   */
  public static synchronized Metadata getStatesQuery() {
    if (ALL_STATES_QUERY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      ALL_STATES_QUERY = mdf.createMetadata();
      Table state = createState(mdf);

      ALL_STATES_QUERY.getTables().add(state);
      ALL_STATES_QUERY.setRootTable(state);
    }

    return ALL_STATES_QUERY;
  }

  public static synchronized Metadata getStateQuery() {
    if (STATE_QUERY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      STATE_QUERY = mdf.createMetadata();
      Table state = createState(mdf);

      STATE_QUERY.getTables().add(state);
      STATE_QUERY.setRootTable(state);

      // add a filter
      Filter statenameFilter = mdf.createFilter();
      // The filter is bound through the STATEID argument below.
      statenameFilter.setPredicate("ID = ?"); //$NON-NLS-1$

      // defined a filter argument which will be bound to passed in state
      // id
      FilterArgument uidFilterArg = mdf.createFilterArgument();
      uidFilterArg.setName("STATEID"); //$NON-NLS-1$
      uidFilterArg.setType(0);
      statenameFilter.getFilterArguments().add(uidFilterArg);

      state.setFilter(statenameFilter);
    }

    return STATE_QUERY;
  }

  // ///////////////////////////////////////////////////////
  // Role
  // ///////////////////////////////////////////////////////

  /**
   * Meta data for simple repository roles table
   * 
   * @param mdf
   * @return
   */
  public static Metadata createRepositoryRoleMetaData(MetadataFactory mdf) {
    // Roles only, with no connection to resource groups. Unlike the cached getters, this returns a
    // new instance on each call.
    Metadata emd = mdf.createMetadata();
    Table reprole = createRepositoryRoleTable(mdf, false);
    emd.getTables().add(reprole);
    emd.setRootTable(reprole);

    return emd;
  }

  // ///////////////////////////////////////////////////////
  // Resource group
  // ///////////////////////////////////////////////////////

  /**
   * Meta data for resource group and repository role. These are closely linked and so both are returned
   * 
   * @param mdf
   * @return
   */
  public static Metadata createResourceGroupMetaData(MetadataFactory mdf) {
    // The resource group is the root, and repository roles are reached through the group-to-role
    // connection.
    Metadata emd = mdf.createMetadata();

    Table resGroup = createResourceGroupTable(mdf, false);
    emd.getTables().add(resGroup);
    emd.setRootTable(resGroup);

    Table reprole = createRepositoryRoleTable(mdf, false);
    emd.getTables().add(reprole);

    createGroupToRoleConnection(emd, reprole, resGroup);

    return emd;
  }

  /**
   * Get the cached meta data for a resource group and its repository roles by group id
   * 
   * @return meta data
   */
  public static synchronized Metadata getResourceGroupQuery() {
    if (RESGROUP_ROLES_QUERY == null) {
      RESGROUP_ROLES_QUERY = createGetResourceGroupMetadata();
    }
    return RESGROUP_ROLES_QUERY;
  }

  /**
   * Not cached, so each call builds a new, independent instance. getResourceGroupQuery caches the
   * result of this method.
   */
  public static Metadata createGetResourceGroupMetadata() {
    MetadataFactory mdf = MetadataFactory.eINSTANCE;

    // get the overall meta data for resource group + repository role
    Metadata md = createResourceGroupMetaData(mdf);

    // add the filter for group id and add to group table meta data
    Filter gidFilter = mdf.createFilter();
    gidFilter.setPredicate("ID = ?"); //$NON-NLS-1$
    FilterArgument uidFilterArg = mdf.createFilterArgument();
    uidFilterArg.setName("GROUPID"); //$NON-NLS-1$
    uidFilterArg.setType(0);
    gidFilter.getFilterArguments().add(uidFilterArg);
    // The filter goes on the group table and not on the role table. It limits the result to one
    // group along with the roles connected to it.
    md.getTable("RESOURCEGROUP").setFilter(gidFilter);

    return md;

  }

  /**
   * Get the meta data for the resource group table only, filtered by group id.
   * 
   * @return meta data
   */
  public static synchronized Metadata getResourceGroupOnlyQuery() {
    // Group table alone, without the repository roles that getResourceGroupQuery joins in.
    if (RESGROUP_ONLY_QUERY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;

      RESGROUP_ONLY_QUERY = mdf.createMetadata();
      Table resGroup = createResourceGroupTable(mdf, false);

      // need to set root table and add to list
      RESGROUP_ONLY_QUERY.getTables().add(resGroup);
      RESGROUP_ONLY_QUERY.setRootTable(resGroup);

      // add the filter for group id and add to group table meta data
      Filter gidFilter = mdf.createFilter();
      gidFilter.setPredicate("ID = ?"); //$NON-NLS-1$
      FilterArgument uidFilterArg = mdf.createFilterArgument();
      uidFilterArg.setName("GROUPID"); //$NON-NLS-1$
      uidFilterArg.setType(0);
      gidFilter.getFilterArguments().add(uidFilterArg);
      RESGROUP_ONLY_QUERY.getTable("RESOURCEGROUP").setFilter(gidFilter); //$NON-NLS-1$
    }
    return RESGROUP_ONLY_QUERY;

  }

  /**
   * Get the meta data for the resource group table only, filtered case-insensitively by group name.
   * 
   * The query is rebuilt whenever the database type differs from the cached one.
   * 
   * @param dbType
   * @return meta data
   */
  public static synchronized Metadata getResourceGroupOnlyByNameQuery(RAMSchemaAccess.DbType dbType) {
    // The cache holds one database type at a time. A call with a different dbType rebuilds the
    // query and replaces the cached one, so calls that switch between types rebuild on every
    // switch. Callers already holding the earlier instance keep it.
    if (RESGROUP_NAME_ONLY_QUERY == null || RESGROUP_NAME_ONLY_QUERY_DB_TYPE != dbType) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;

      RESGROUP_NAME_ONLY_QUERY = mdf.createMetadata();
      Table resGroup = createResourceGroupTable(mdf, false);

      // need to set root table and add to list
      RESGROUP_NAME_ONLY_QUERY.getTables().add(resGroup);
      RESGROUP_NAME_ONLY_QUERY.setRootTable(resGroup);

      // add the filter for group name and add to group table meta data
      Filter gidFilter = mdf.createFilter();
      // Filter for upper wants a VARCHAR
      RESGROUP_NAME_ONLY_QUERY_DB_TYPE = dbType;
      // The parameter is cast to the dialect's own character type so that UPPER can be applied to
      // it. Applying UPPER to both sides makes the name match case-insensitive. For example, if
      // SIZE_COMMUNITY_NAME.getSize(DB2) returned 128, the DB2 predicate would read UPPER(NAME) =
      // UPPER(CAST(? AS VARCHAR(128))).
      switch (dbType) {
        case DB2:
          gidFilter.setPredicate("UPPER(NAME) = UPPER(CAST(? AS VARCHAR(" //$NON-NLS-1$
              + JDBCMetaDataNames.SIZE_COMMUNITY_NAME.getSize(dbType) + ")))"); //$NON-NLS-1$
          break;
        case ORACLE:
          gidFilter.setPredicate("UPPER(NAME) = UPPER(CAST(? AS VARCHAR2(" //$NON-NLS-1$
              + JDBCMetaDataNames.SIZE_COMMUNITY_NAME.getSize(dbType) + ")))"); //$NON-NLS-1$
          break;
        case SQLSERVER:
          gidFilter.setPredicate("UPPER(NAME) = UPPER(CAST(? AS nvarchar(" //$NON-NLS-1$
              + JDBCMetaDataNames.SIZE_COMMUNITY_NAME.getSize(dbType) + ")))"); //$NON-NLS-1$
          break;

        default:
          // must have a dbtype! Nasty if we don't.
      }

      // The argument name GROUPNAME must match the name the caller binds to the placeholder.
      FilterArgument uidFilterArg = mdf.createFilterArgument();
      uidFilterArg.setName("GROUPNAME"); //$NON-NLS-1$
      uidFilterArg.setType(4);
      gidFilter.getFilterArguments().add(uidFilterArg);

      resGroup.setFilter(gidFilter);

    }
    return RESGROUP_NAME_ONLY_QUERY;

  }

  /**
   * Same structure as getResourceGroupQuery but with no filter, so it returns every resource group
   * with its repository roles.
   */
  public static synchronized Metadata getAllRolesQuery() {
    if (ALL_ROLES_QUERY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      ALL_ROLES_QUERY = createResourceGroupMetaData(mdf);
    }

    return ALL_ROLES_QUERY;
  }

  /**
   * Key generator for resource group ids. The other unique-key getters declare the same
   * RAMSCHEMA.AUTOKEYGEN table, keyed by IDENTIFIER. Each declares only its own NEXT_ column, so
   * each entity draws from a separate counter column.
   */
  public static synchronized Metadata getResourceGroupUniqueKey() {
    if (RESOURCEGROUP_UNIQUEKEY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      RESOURCEGROUP_UNIQUEKEY = mdf.createMetadata();

      // get the column table
      Table ukTable = mdf.createTable();
      ukTable.setSchemaName("RAMSCHEMA"); //$NON-NLS-1$
      ukTable.setName("AUTOKEYGEN"); //$NON-NLS-1$

      Column c = ukTable.addIntegerColumn("IDENTIFIER"); //$NON-NLS-1$
      ukTable.setPrimaryKey(c);

      c = ukTable.addIntegerColumn("NEXT_RESOURCEGROUP"); //$NON-NLS-1$

      RESOURCEGROUP_UNIQUEKEY.setUniqueKeyTable(ukTable);
      // A buffer of 1 means every new resource group fetches a fresh key from AUTOKEYGEN.
      RESOURCEGROUP_UNIQUEKEY.setUniqueKeyBufferSize(1); // one at a time
    }

    return RESOURCEGROUP_UNIQUEKEY;
  }

  public static synchronized Metadata getRepositoryRoleUniqueKey() {
    if (REPROLE_UNIQUEKEY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      REPROLE_UNIQUEKEY = mdf.createMetadata();

      // get the column table
      Table ukTable = mdf.createTable();
      ukTable.setSchemaName("RAMSCHEMA"); //$NON-NLS-1$
      ukTable.setName("AUTOKEYGEN"); //$NON-NLS-1$

      Column c = ukTable.addIntegerColumn("IDENTIFIER"); //$NON-NLS-1$
      ukTable.setPrimaryKey(c);

      c = ukTable.addIntegerColumn("NEXT_REPOSITORYROLE"); //$NON-NLS-1$

      REPROLE_UNIQUEKEY.setUniqueKeyTable(ukTable);
      REPROLE_UNIQUEKEY.setUniqueKeyBufferSize(1); // one at a time
    }

    return REPROLE_UNIQUEKEY;
  }

  /**
   * get the meta data for all resource groups. This can be used in a filtered query to get the right subset
   * 
   * @return meta data
   */
  public static synchronized Metadata getResourceGroupsQuery() {
    // No filter is set here. The cached instance is shared, so callers that need a subset rely on
    // the filter applied when the query is run.
    if (RESOURCEGROUPS_QUERY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      RESOURCEGROUPS_QUERY = mdf.createMetadata();
      Table resGroup = createResourceGroupTable(mdf, false);

      RESOURCEGROUPS_QUERY.getTables().add(resGroup);

      // need to set root table and add to list

      RESOURCEGROUPS_QUERY.setRootTable(resGroup);

    }

    return RESOURCEGROUPS_QUERY;
  }

  /**
   * Get the meta data for the assets of a resource group. The related tables are marked external, and the asset table is
   * filtered by resource group id.
   * 
   * @return meta data structure for assets
   */
  public static synchronized Metadata getAssetsByResourceGroupQuery() {
    // This starts from the full asset metadata and then trims it. The table names passed to
    // getTable below must match the names used by createAssetsMetaData.
    if (ASSET_BY_RESOURCEGROUP_QUERY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      ASSET_BY_RESOURCEGROUP_QUERY = createAssetsMetaData(mdf);

      // The related tables are marked external rather than removed, so the asset graph keeps its
      // links while this query reads only the asset rows of one group.
      ASSET_BY_RESOURCEGROUP_QUERY.getTable("ASSETTYPE").setExternal(true); //$NON-NLS-1$
      ASSET_BY_RESOURCEGROUP_QUERY.getTable("STATE").setExternal(true); //$NON-NLS-1$
      ASSET_BY_RESOURCEGROUP_QUERY.getTable("RESOURCEGROUP").setExternal(true); //$NON-NLS-1$
      ASSET_BY_RESOURCEGROUP_QUERY.getTable("USERID").setExternal(true); //$NON-NLS-1$
      ASSET_BY_RESOURCEGROUP_QUERY.getTable("REPOSITORYROLE").setExternal(true); //$NON-NLS-1$
      ASSET_BY_RESOURCEGROUP_QUERY.getTable("USERGROUP").setExternal(true); //$NON-NLS-1$

      // add filter for resource group id
      Filter gidFilter = mdf.createFilter();
      gidFilter.setPredicate("RESOURCEGROUP = ?"); //$NON-NLS-1$

      // defined a filter argument which will be bound to passed in group id
      FilterArgument uidFilterArg = mdf.createFilterArgument();
      uidFilterArg.setName("GROUPID"); //$NON-NLS-1$
      uidFilterArg.setType(0);
      gidFilter.getFilterArguments().add(uidFilterArg);
      // The filter sits on the ASSET table, so RESOURCEGROUP in the predicate is the asset's group
      // column and not the group table's ID.
      ASSET_BY_RESOURCEGROUP_QUERY.getTable("ASSET").setFilter(gidFilter); //$NON-NLS-1$
    }

    return ASSET_BY_RESOURCEGROUP_QUERY;

  }

  // ///////////////////////////////////////////////////////
  // USER
  // ///////////////////////////////////////////////////////

  /**
   * get the meta data for all userid
   * 
   * @return meta data
   */

  public static synchronized Metadata getUsersQuery() {
    // All users, unfiltered, rooted at the user table.
    if (USERS_QUERY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      USERS_QUERY = mdf.createMetadata();
      Table users = createUserTable(mdf, false);

      USERS_QUERY.getTables().add(users);

      // need to set root table and add to list

      USERS_QUERY.setRootTable(users);

    }

    return USERS_QUERY;
  }

  /**
   * The user unique key query
   * 
   * 
   * @return meta data
   */

  public static synchronized Metadata getUserUniqueKey() {
    if (USER_UNIQUEKEY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      USER_UNIQUEKEY = mdf.createMetadata();

      // get the column table
      Table ukTable = mdf.createTable();
      ukTable.setSchemaName("RAMSCHEMA"); //$NON-NLS-1$
      ukTable.setName("AUTOKEYGEN"); //$NON-NLS-1$

      Column c = ukTable.addIntegerColumn("IDENTIFIER"); //$NON-NLS-1$
      ukTable.setPrimaryKey(c);

      c = ukTable.addIntegerColumn("NEXT_USER"); //$NON-NLS-1$

      USER_UNIQUEKEY.setUniqueKeyTable(ukTable);
      USER_UNIQUEKEY.setUniqueKeyBufferSize(1); // one at a time
    }

    return USER_UNIQUEKEY;
  }

  /**
   * The metrics unique key query
   * 
   * 
   * @return meta data
   */

  public static synchronized Metadata getMetricsUniqueKey() {
    // Metrics key generator. It differs from the others only in its column and its buffer size.
    if (METRICS_UNIQUEKEY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      METRICS_UNIQUEKEY = mdf.createMetadata();

      // get the column table
      Table ukTable = mdf.createTable();
      ukTable.setSchemaName("RAMSCHEMA"); //$NON-NLS-1$
      ukTable.setName("AUTOKEYGEN"); //$NON-NLS-1$

      Column c = ukTable.addIntegerColumn("IDENTIFIER"); //$NON-NLS-1$
      ukTable.setPrimaryKey(c);

      c = ukTable.addIntegerColumn("NEXT_METRIC"); //$NON-NLS-1$

      METRICS_UNIQUEKEY.setUniqueKeyTable(ukTable);
      // Metrics reserve 100 keys per fetch. For example, 250 metric inserts need 3 fetches from
      // AUTOKEYGEN instead of 250.
      METRICS_UNIQUEKEY.setUniqueKeyBufferSize(100); // 100 at a time
    }

    return METRICS_UNIQUEKEY;
  }

  /**
   * Looks up a single configuration entry by CONFIG_KEY through the KEY argument.
   */
  public static synchronized Metadata getConfigurationQuery() {
    if (CONFIGURATION_QUERY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      Table config = createConfigurationTable(mdf);

      CONFIGURATION_QUERY = mdf.createMetadata();
      CONFIGURATION_QUERY.getTables().add(config);

      CONFIGURATION_QUERY.setRootTable(config);

      // add a filter
      Filter keyFilter = mdf.createFilter();
      keyFilter.setPredicate("CONFIG_KEY = ?"); //$NON-NLS-1$

      // defined a filter argument which will be bound to passed in key
      FilterArgument keyFilterArg = mdf.createFilterArgument();
      keyFilterArg.setName("KEY"); //$NON-NLS-1$
      keyFilterArg.setType(4);
      keyFilter.getFilterArguments().add(keyFilterArg);

      config.setFilter(keyFilter);
    }

    return CONFIGURATION_QUERY;
  }

  /**
   * create configuration
   * 
   * @param mdf
   */

  public static Table createConfigurationTable(MetadataFactory mdf) {
    SDOPackage sdopkg = SDOPackage.eINSTANCE;
    Table config = mdf.createTable();
    config.setSchemaName("RAMSCHEMA"); //$NON-NLS-1$
    config.setName("CONFIGURATION"); //$NON-NLS-1$
    config.setPropertyName(sdopkg.getConfiguration().getName());

    Column c = config.addStringColumn("CONFIG_KEY"); //$NON-NLS-1$
    c.setPropertyName(sdopkg.getConfiguration_Key().getName());
    // CONFIG_KEY is the non-null primary key, so each key holds at most one VALUE. VALUE is left
    // at its default nullability.
    c.setNullable(false);
    config.setPrimaryKey(c);

    c = config.addStringColumn("VALUE"); //$NON-NLS-1$
    c.setPropertyName(sdopkg.getConfiguration_Value().getName());

    return config;

  }

  /**
   * get the meta data for all asset relation types
   * 
   * @return meta data
   */
  public static synchronized Metadata getAssetRelationTypeQuery() {

    if (ASSET_RELATION_TYPE_QUERY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      Table asset_rel = createAssetRelationTypeTable(mdf);

      ASSET_RELATION_TYPE_QUERY = mdf.createMetadata();
      ASSET_RELATION_TYPE_QUERY.getTables().add(asset_rel);

      ASSET_RELATION_TYPE_QUERY.setRootTable(asset_rel);
    }
    return ASSET_RELATION_TYPE_QUERY;
  }

  /**
   * NAME is the non-null primary key, and DISPLAY_NAME is required. REVERSE_NAME is optional and
   * may be null.
   */
  public static Table createAssetRelationTypeTable(MetadataFactory mdf) {

    SDOPackage sdopkg = SDOPackage.eINSTANCE;

    Table reltype = mdf.createTable();
    reltype.setSchemaName("RAMSCHEMA"); //$NON-NLS-1$
    reltype.setName("ASSETRELATIONTYPE"); //$NON-NLS-1$
    reltype.setPropertyName(sdopkg.getAssetRelationType().getName());
    Column c = reltype.addStringColumn("NAME"); //$NON-NLS-1$
    c.setPropertyName(sdopkg.getAssetRelationType_Name().getName());
    c.setNullable(false);
    reltype.setPrimaryKey(c);

    c = reltype.addStringColumn("DISPLAY_NAME"); //$NON-NLS-1$
    c.setPropertyName(sdopkg.getAssetRelationType_DisplayName().getName());
    c.setNullable(false);

    c = reltype.addStringColumn("REVERSE_NAME"); //$NON-NLS-1$
    c.setPropertyName(sdopkg.getAssetRelationType_ReverseName().getName());
    c.setNullable(true);

    return reltype;
  }

  /**
   * Get the meta data for the review processes of a resource group, ordered by their order in the group
   * 
   * @return meta data
   */
  public static synchronized Metadata getReviewProcessQuery() {
    // The root is the resource group, and the ID filter is set on the group table. The query
    // therefore returns one group together with its review processes. The processes are sorted by
    // ORDER_IN_GROUP, ascending.
    if (GET_REVIEW_PROCESSES_QUERY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      Table reviewProcess = createReviewProcessTable(mdf);

      GET_REVIEW_PROCESSES_QUERY = mdf.createMetadata();
      GET_REVIEW_PROCESSES_QUERY.getTables().add(reviewProcess);

      // orderby
      OrderBy orderByOrder = mdf.createOrderBy();
      // The column is looked up by name, so ORDER_IN_GROUP must be a column defined by
      // createReviewProcessTable.
      orderByOrder.setColumn(reviewProcess.getColumn("ORDER_IN_GROUP")); //$NON-NLS-1$
      orderByOrder.setAscending(true);
      GET_REVIEW_PROCESSES_QUERY.getOrderBys().add(orderByOrder);

      // join to resource group

      Table resgroup = createResourceGroupTable(mdf, false);

      // The group table is added before it becomes the root and before the connection is made, so
      // the query holds both tables.
      GET_REVIEW_PROCESSES_QUERY.getTables().add(resgroup);
      GET_REVIEW_PROCESSES_QUERY.setRootTable(resgroup);
      createGroupConnectionToReviewProcessConnection(GET_REVIEW_PROCESSES_QUERY, resgroup, reviewProcess);

      // add a filter
      Filter keyFilter = mdf.createFilter();
      keyFilter.setPredicate("ID = ?"); //$NON-NLS-1$

      // defined a filter argument which will be bound to passed in group id
      FilterArgument keyFilterArg = mdf.createFilterArgument();
      keyFilterArg.setName("GROUP"); //$NON-NLS-1$
      keyFilterArg.setType(0);
      keyFilter.getFilterArguments().add(keyFilterArg);

      resgroup.setFilter(keyFilter);
    }

    return GET_REVIEW_PROCESSES_QUERY;

  }

  /**
   * Get the meta data for a review process by its id
   * 
   * @return meta data
   */
  public static synchronized Metadata getReviewProcessByIdQuery() {
    // This has the same tables and connection as getReviewProcessQuery, but the review process is
    // the root. The ID filter is set on the review process table, so here "ID = ?" selects a
    // process and not a group.
    if (GET_REVIEW_PROCESS_QUERY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      Table reviewProcess = createReviewProcessTable(mdf);

      GET_REVIEW_PROCESS_QUERY = mdf.createMetadata();
      GET_REVIEW_PROCESS_QUERY.getTables().add(reviewProcess);

      // join to resGroup
      Table resgroup = createResourceGroupTable(mdf, false);
      GET_REVIEW_PROCESS_QUERY.getTables().add(resgroup);
      // The root differs from getReviewProcessQuery even though the tables are the same. This is
      // what decides which table the returned graph starts from.
      GET_REVIEW_PROCESS_QUERY.setRootTable(reviewProcess);
      createGroupConnectionToReviewProcessConnection(GET_REVIEW_PROCESS_QUERY, resgroup, reviewProcess);
      // add a filter
      Filter keyFilter = mdf.createFilter();
      // "ID = ?" here applies to the review process table, the table this filter is set on.
      keyFilter.setPredicate("ID = ?"); //$NON-NLS-1$

      // defined a filter argument which will be bound to passed in review process id
      FilterArgument keyFilterArg = mdf.createFilterArgument();
      keyFilterArg.setName("REVPROCID"); //$NON-NLS-1$
      keyFilterArg.setType(0);
      keyFilter.getFilterArguments().add(keyFilterArg);

      reviewProcess.setFilter(keyFilter);
    }

    return GET_REVIEW_PROCESS_QUERY;

  }

  /**
   * The review process unique key query
   * 
   * @return meta data
   */

  public static synchronized Metadata getReviewProcessUniqueKey() {
    if (REVIEW_PROCESS_UNIQUEKEY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      REVIEW_PROCESS_UNIQUEKEY = mdf.createMetadata();

      // get the column table
      Table ukTable = mdf.createTable();
      ukTable.setSchemaName("RAMSCHEMA"); //$NON-NLS-1$
      ukTable.setName("AUTOKEYGEN"); //$NON-NLS-1$

      Column c = ukTable.addIntegerColumn("IDENTIFIER"); //$NON-NLS-1$
      ukTable.setPrimaryKey(c);

      c = ukTable.addIntegerColumn("NEXT_REVIEW_PROCESS"); //$NON-NLS-1$

      REVIEW_PROCESS_UNIQUEKEY.setUniqueKeyTable(ukTable);
      REVIEW_PROCESS_UNIQUEKEY.setUniqueKeyBufferSize(1); // one at a time
    }

    return REVIEW_PROCESS_UNIQUEKEY;
  }

}
