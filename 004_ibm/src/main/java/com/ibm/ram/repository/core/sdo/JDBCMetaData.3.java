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
 * Static builders for the JDBC mediator metadata of the RAMSCHEMA tables, mapping each column to
 * an SDOPackage property, plus lazily built classification schema queries cached in static fields.
 * It holds no instance state.
 */
public class JDBCMetaData {

    /**
     * Cached query to access the classification schemas whose CL_SHARED value is not 3
     */
    private static Metadata ALL_CLASSIFICATION_SCHEMAS_QUERY = null;

    /**
     * Cached query for the classification scheme JDBC meta data
     */
    private static Metadata                CLASSIFICATION_SCHEMA_QUERY      = null;
    /**
     * Cached on first use like the fields above; every caller receives the same instance, so a
     * change made by one caller is seen by all.
     */
    private static Metadata                CLASSIFICATION_SCHEMA_FULL_QUERY = null;
    private static Metadata                CLASSIFICATIONSCHEMAS_NAME_QUERY = null;
    /**
     * The database type CLASSIFICATIONSCHEMAS_NAME_QUERY was last built for; a request for any
     * other type rebuilds that query.
     */
    private static RAMSchemaAccess.DbType  SCHEMA_NAME_ONLY_QUERY_DB_TYPE   = null;
    private static int[] $SWITCH_TABLE$com$ibm$ram$repository$core$sdo$RAMSchemaAccess$DbType;

    /**
     * Creates the repository role set of meta data
     *
     * @param mdf
     *        the meta data factory
     * @param uniqueColumnNames
     *        the flag to use the unique table and column names
     * @return the repository role meta data table
     */
    public static Table createRepositoryRoleTable(MetadataFactory mdf, boolean uniqueColumnNames) {
        SDOPackage sdopkg = SDOPackage.eINSTANCE;

        Table reproletable = mdf.createTable();
        reproletable.setSchemaName("RAMSCHEMA");
        // With uniqueColumnNames the table and most columns take prefixed names (ROLE, ROLE_ID,
        // ROLE_NAME) instead of the plain ones (REPOSITORYROLE, ID, NAME).
        reproletable.setName(uniqueColumnNames ? "ROLE" : "REPOSITORYROLE");
        reproletable.setPropertyName(sdopkg.getRepositoryRole().getName());

        Column c = reproletable.addIntegerColumn(uniqueColumnNames ? "ROLE_ID" : "ID");
        c.setPropertyName(sdopkg.getRepositoryRole_Id().getName());
        c.setNullable(false);
        reproletable.setPrimaryKey(c);

        c = reproletable.addStringColumn(uniqueColumnNames ? "ROLE_NAME" : "NAME");
        c.setPropertyName(sdopkg.getRepositoryRole_Name().getName());
        c.setNullable(false);

        c = reproletable.addIntegerColumn(uniqueColumnNames ? "ROLE_RESOURCEGROUPID" : "RESOURCEGROUPID");
        c.setPropertyName(sdopkg.getRepositoryRole_ResourceGroupId().getName());
        c.setNullable(false);
        reproletable.addForeignKey(c);

        // ROLE_TYPE, TEST_DATA, RR_RELATE_KIND and RR_ENTITLEMENT keep the same name whichever way
        // the flag is set.
        c = reproletable.addIntegerColumn(uniqueColumnNames ? "ROLE_TYPE" : "ROLE_TYPE");
        c.setPropertyName(sdopkg.getRepositoryRole_RoleType().getName());
        c.setNullable(false);

        c = reproletable.addStringColumn(uniqueColumnNames ? "TEST_DATA" : "TEST_DATA");
        c.setPropertyName(sdopkg.getRepositoryRole_TestData().getName());
        c.setNullable(true);

        c = reproletable.addStringColumn(uniqueColumnNames ? "ROLE_DESCRIPTION" : "DESCRIPTION");
        c.setPropertyName(sdopkg.getRepositoryRole_Description().getName());
        c.setNullable(true);

        c = reproletable.addLongColumn(uniqueColumnNames ? "RR_RELATE_KIND" : "RR_RELATE_KIND");
        c.setPropertyName(sdopkg.getRepositoryRole_RelationshipKinds().getName());
        c.setNullable(false);

        c = reproletable.addLongColumn(uniqueColumnNames ? "RR_ENTITLEMENT" : "RR_ENTITLEMENT");
        c.setPropertyName(sdopkg.getRepositoryRole_RoleEntitlements().getName());
        c.setNullable(false);

        return reproletable;
    }

    /**
     * Creates the repository resource group set of meta data
     *
     * @param mdf
     *        the meta data factory
     * @param uniqueColumnNames
     *        the flag to use the unique table and column names
     * @return the resource group meta data table
     */
    public static Table createResourceGroupTable(MetadataFactory mdf, boolean uniqueColumnNames) {
        SDOPackage sdopkg = SDOPackage.eINSTANCE;

        Table resgroup = mdf.createTable();
        resgroup.setSchemaName("RAMSCHEMA");
        // The flag works as in createRepositoryRoleTable: RSGRP with RESGRP_ prefixed columns, or
        // RESOURCEGROUP with plain names.
        resgroup.setName(uniqueColumnNames ? "RSGRP" : "RESOURCEGROUP");
        resgroup.setPropertyName(sdopkg.getResourceGroup().getName());

        // create the individual columns and map them all through
        Column c = resgroup.addIntegerColumn(uniqueColumnNames ? "RESGRP_ID" : "ID");
        c.setPropertyName(sdopkg.getResourceGroup_Id().getName());
        c.setNullable(false);
        resgroup.setPrimaryKey(c);

        c = resgroup.addStringColumn(uniqueColumnNames ? "RESGRP_NAME" : "NAME");
        c.setPropertyName(sdopkg.getResourceGroup_Name().getName());
        c.setNullable(false);

        // add the description
        c = resgroup.addStringColumn(uniqueColumnNames ? "RESGRP_DESCRIPTION" : "DESCRIPTION");
        c.setPropertyName(sdopkg.getResourceGroup_Description().getName());
        c.setNullable(true);

        // add the collaboration community ID
        c = resgroup.addIntegerColumn(uniqueColumnNames ? "RESGRP_COMMUNITY_ASSETID" : "COMMUNITY_ASSETID");
        c.setPropertyName(sdopkg.getResourceGroup_CommunityAssetId().getName());
        c.setNullable(true);

        return resgroup;
    }

    /**
     * Creates the repository asset set of meta data
     *
     * @param mdf
     *        the meta data factory
     * @return the asset meta data table
     */
    public static Table createAssetTable(MetadataFactory mdf) {
        SDOPackage sdopkg = SDOPackage.eINSTANCE;

        Table asset = mdf.createTable();
        asset.setSchemaName("RAMSCHEMA");
        asset.setName("ASSET");
        asset.setPropertyName(sdopkg.getAsset_sdo().getName());

        // create the individual columns and map them all through
        Column c = asset.addIntegerColumn("REVISION_COUNT");
        c.setPropertyName(sdopkg.getAsset_sdo_RevisionCount().getName());
        c.setNullable(false);

        c = asset.addIntegerColumn("ID");
        c.setPropertyName(sdopkg.getAsset_sdo_Id().getName());
        c.setNullable(false);
        asset.setPrimaryKey(c);

        c = asset.addIntegerColumn("ASSETTYPEID");
        c.setPropertyName(sdopkg.getAsset_sdo_AssetTypeId().getName());
        c.setNullable(false);
        asset.addForeignKey(c);

        c = asset.addIntegerColumn("STATEID");
        c.setPropertyName(sdopkg.getAsset_sdo_StateId().getName());
        c.setNullable(false);
        asset.addForeignKey(c);

        c = asset.addStringColumn("NAME");
        c.setPropertyName(sdopkg.getAsset_sdo_Name().getName());

        c = asset.addStringColumn("VERSION");
        c.setPropertyName(sdopkg.getAsset_sdo_Version().getName());
        c.setNullable(false);

        c = asset.addTimestampColumn("LAST_DIRTY");
        c.setPropertyName(sdopkg.getAsset_sdo_LastDirty().getName());
        c.setNullable(false);

        c = asset.addTimestampColumn("LAST_MODIFIED");
        c.setPropertyName(sdopkg.getAsset_sdo_LastModified().getName());
        c.setNullable(false);
        
        c = asset.addTimestampColumn("LAST_ARTIFACTS_DIRTY");
        c.setPropertyName(sdopkg.getAsset_sdo_LastArtifactsDirty().getName());
        c.setNullable(true);

        c = asset.addStringColumn("EXTERNALID");
        c.setPropertyName(sdopkg.getAsset_sdo_ExternalId().getName());
        c.setNullable(false);

        c = asset.addStringColumn("STORAGE_URI");
        c.setPropertyName(sdopkg.getAsset_sdo_StorageURI().getName());

        c = asset.addIntegerColumn("RESOURCEGROUP");
        c.setPropertyName(sdopkg.getAsset_sdo_ResourceGroupId().getName());
        c.setNullable(false);
        asset.addForeignKey(c);

        c = asset.addIntegerColumn("MANAGEMENT_STYLE");
        c.setPropertyName(sdopkg.getAsset_sdo_MgmtStyle().getName());
        c.setNullable(false);

        c = asset.addIntegerColumn("ROW_VERSION");
        c.setPropertyName(sdopkg.getAsset_sdo_RowVersion().getName());
        c.setNullable(false);

        c = asset.addIntegerColumn("PERSIST_COUNT");
        c.setPropertyName(sdopkg.getAsset_sdo_PersistCount().getName());
        c.setNullable(false);

        c = asset.addShortColumn("PENDING_CTRL_FLAG");
        c.setPropertyName(sdopkg.getAsset_sdo_PendingControlFlagId().getName());
        c.setNullable(false);

        c = asset.addShortColumn("PENDING_STATUS");
        c.setPropertyName(sdopkg.getAsset_sdo_PendingId().getName());
        c.setNullable(false);

        c = asset.addStringColumn("A_LCID");
        c.setPropertyName(sdopkg.getAsset_sdo_LifecycleId().getName());
        c.setNullable(true);

        c = asset.addIntegerColumn("A_INLINE_CC");
        c.setPropertyName(sdopkg.getAsset_sdo_InlineCC().getName());
        c.setNullable(false);

        c = asset.addLongColumn("A_INLINE_FLAGS");
        c.setPropertyName(sdopkg.getAsset_sdo_InlineFlags().getName());
        c.setNullable(false);

        return asset;
    }

    /**
     * Creates the repository asset type set of meta data
     *
     * @param mdf
     *        the meta data factory
     * @param includeConfiguration
     *        the flag to add the configuration column
     * @return the asset type meta data table
     */
    public static Table createAssetType(MetadataFactory mdf, boolean includeConfiguration) {
        SDOPackage sdopkg = SDOPackage.eINSTANCE;

        Table assetType = mdf.createTable();
        assetType.setSchemaName("RAMSCHEMA");
        assetType.setName("ASSETTYPE");
        assetType.setPropertyName(sdopkg.getAssetType().getName());

        // create the individual columns and map them all through
        Column c = assetType.addIntegerColumn("AT_COLLISION");
        c.setPropertyName(sdopkg.getAssetType_CollisionCount().getName());
        c.setNullable(false);
        // AT_COLLISION is both mapped to the CollisionCount property and registered as the table's
        // collision column.
        assetType.setCollisionColumn(c);

        c = assetType.addIntegerColumn("ID");
        c.setPropertyName(sdopkg.getAssetType_Id().getName());
        c.setNullable(false);
        assetType.setPrimaryKey(c);

        c = assetType.addStringColumn("NAME");
        c.setPropertyName(sdopkg.getAssetType_Name().getName());
        c.setNullable(false);

        c = assetType.addStringColumn("VERSION");
        c.setPropertyName(sdopkg.getAssetType_Version().getName());
        c.setNullable(false);

        c = assetType.addStringColumn("URI");
        c.setPropertyName(sdopkg.getAssetType_URI().getName());
        c.setNullable(false);

        c = assetType.addStringColumn("DESCRIPTION");
        c.setPropertyName(sdopkg.getAssetType_Description().getName());
        c.setNullable(true);

        // Without the flag the CONFIGURATION clob column is absent, so metadata built that way
        // never reads or writes the Configuration property.
        if (includeConfiguration) {
            c = assetType.addClobColumn("CONFIGURATION");
            c.setPropertyName(sdopkg.getAssetType_Configuration().getName());
            c.setNullable(true);
        }

        c = assetType.addStringColumn("RESTRICTED");
        c.setPropertyName(sdopkg.getAssetType_RestrictedCol().getName());
        c.setNullable(true);

        c = assetType.addStringColumn("AT_ATTR_CONTAINER");
        c.setPropertyName(sdopkg.getAssetType_ContainerURI().getName());
        c.setNullable(true);

        return assetType;
    }

    /**
     * Creates the repository asset type community set of meta data
     *
     * @param mdf
     *        the meta data factory
     * @param includeConfiguration
     *        the flag to add the configuration column
     * @return the asset type community meta data table
     */
    public static Table createAssetTypeCommunityRelationship(MetadataFactory mdf, boolean includeConfiguration) {
        SDOPackage sdopkg = SDOPackage.eINSTANCE;

        Table assetTypeCommunity = mdf.createTable();
        assetTypeCommunity.setSchemaName("RAMSCHEMA");
        assetTypeCommunity.setName("ASSETTYPE_COMMUN");
        assetTypeCommunity.setPropertyName(sdopkg.getAssetTypeCommunityRelationship().getName());

        // create the individual columns and map them all through
        Column c = assetTypeCommunity.addIntegerColumn("ATCM_COLLISION");
        c.setPropertyName(sdopkg.getAssetTypeCommunityRelationship_CollisionCount().getName());
        c.setNullable(false);
        assetTypeCommunity.setCollisionColumn(c);

        // Composite key of two columns, each also a foreign key, so one asset type is paired with
        // one community at most once.
        List primaryKey = new ArrayList(2);

        c = assetTypeCommunity.addIntegerColumn("ATCM_ASSETTYPEID");
        c.setPropertyName(sdopkg.getAssetTypeCommunityRelationship_AssetTypeId().getName());
        c.setNullable(false);
        primaryKey.add(c);
        // The order of the addForeignKey calls matters: ATCM_ASSETTYPEID becomes foreign key 0 and
        // ATCM_COMMUNID foreign key 1, and the two connection methods below pick their keys by
        // those indexes.
        assetTypeCommunity.addForeignKey(c);

        c = assetTypeCommunity.addIntegerColumn("ATCM_COMMUNID");
        c.setPropertyName(sdopkg.getAssetTypeCommunityRelationship_CommunityId().getName());
        c.setNullable(false);
        primaryKey.add(c);
        // Set only after both key columns are in the list.
        assetTypeCommunity.setPrimaryKey(primaryKey);
        assetTypeCommunity.addForeignKey(c);

        c = assetTypeCommunity.addStringColumn("ATCM_DESCRIPTION");
        c.setPropertyName(sdopkg.getAssetTypeCommunityRelationship_Description().getName());
        c.setNullable(true);

        if (includeConfiguration) {
            c = assetTypeCommunity.addClobColumn("ATCM_CONFIGURATION");
            c.setPropertyName(sdopkg.getAssetTypeCommunityRelationship_Configuration().getName());
            c.setNullable(true);
        }

        // The description, configuration, local and container columns are nullable and stay out of
        // the key.
        c = assetTypeCommunity.addStringColumn("ATCM_LOCAL");
        c.setPropertyName(sdopkg.getAssetTypeCommunityRelationship_LocalCol().getName());
        c.setNullable(true);
        
        c = assetTypeCommunity.addStringColumn("ATCM_ATTR_CONTAINER");
        c.setPropertyName(sdopkg.getAssetTypeCommunityRelationship_ContainerURI().getName());
        c.setNullable(true);

        return assetTypeCommunity;
    }

    /**
     * Forms the relationship between the asset type and the asset type
     * community
     *
     * @param amd
     *        the repository asset meta data
     * @param assetType
     *        the asset type table
     * @param assetTypeCommunity
     *        the asset type community table
     */
    private static void createAssetTypeToAssetTypeCommunityConnection(Metadata amd, Table assetType, Table assetTypeCommunity) {
        // Links the asset type primary key to foreign key 0 of the community table, which is
        // ATCM_ASSETTYPEID. Reordering the addForeignKey calls in
        // createAssetTypeCommunityRelationship would wire this to the community column.
        Relationship r = amd.addRelationship(assetType.getPrimaryKey(), (Key) assetTypeCommunity.getForeignKeys().get(0));
        SDOPackage sdopkg = SDOPackage.eINSTANCE;
        // Named from the asset type side; the opposite name is the EOpposite of the same feature.
        r.setName(sdopkg.getAssetType_CommunityRelationships().getName());
        r.setOppositeName(sdopkg.getAssetType_CommunityRelationships().getEOpposite().getName());
        r.setExclusive(false);
    }

    /**
     * Forms the relationship between the asset type community and the
     * community
     *
     * @param amd
     *        the repository asset meta data
     * @param community
     *        the community table
     * @param assetTypeCommunity
     *        the asset type community table
     */
    private static void createAssetTypeCommunityToCommunityConnection(Metadata amd, Table community, Table assetTypeCommunity) {
        // Uses foreign key 1, which is ATCM_COMMUNID.
        Relationship r = amd.addRelationship(community.getPrimaryKey(), (Key) assetTypeCommunity.getForeignKeys().get(1));
        SDOPackage sdopkg = SDOPackage.eINSTANCE;
        // Here the stored feature is on the relationship side, so the name is taken from its
        // EOpposite and the opposite name from the feature itself. This is the reverse of
        // createAssetTypeToAssetTypeCommunityConnection.
        r.setName(sdopkg.getAssetTypeCommunityRelationship_Community().getEOpposite().getName());
        r.setOppositeName(sdopkg.getAssetTypeCommunityRelationship_Community().getName());
        r.setExclusive(false);
    }

    /**
     * Creates the repository state set of meta data
     *
     * @param mdf
     *        the meta data factory
     * @return the state meta data table
     */
    public static Table createState(MetadataFactory mdf) {
        SDOPackage sdopkg = SDOPackage.eINSTANCE;

        Table state = mdf.createTable();
        state.setSchemaName("RAMSCHEMA");
        state.setName("STATE");
        state.setPropertyName(sdopkg.getState().getName());

        // create the individual columns and map them all through
        Column c = state.addIntegerColumn("ID");
        c.setPropertyName(sdopkg.getState_Id().getName());
        c.setNullable(false);
        state.setPrimaryKey(c);

        c = state.addStringColumn("NAME");
        c.setPropertyName(sdopkg.getState_Name().getName());
        c.setNullable(false);

        c = state.addStringColumn("STATE_WF_ID");
        c.setPropertyName(sdopkg.getState_WorkflowId().getName());
        c.setNullable(false);

        return state;
    }

    /**
     * Creates the repository user relationship set of meta data
     *
     * @param mdf
     *        the meta data factory
     * @return the user relationship meta data table
     */
    public static Table createUserRelationship(MetadataFactory mdf) {
        SDOPackage sdopkg = SDOPackage.eINSTANCE;

        Table urt = mdf.createTable();

        urt.setSchemaName("RAMSCHEMA");
        urt.setName("USERRELATIONSHIP");
        urt.setPropertyName(sdopkg.getUserRelationship().getName());

        Column c = urt.addIntegerColumn("ASSETID");
        c.setPropertyName(sdopkg.getUserRelationship_AssetId().getName());
        c.setNullable(false);
        urt.addForeignKey(c);

        // Key of (ASSETID, USERID, KIND): the same user may relate to one asset once for each
        // kind.
        List primaryKey = new ArrayList(3);
        primaryKey.add(c);

        c = urt.addIntegerColumn("USERID");
        c.setPropertyName(sdopkg.getUserRelationship_UserId().getName());
        c.setNullable(false);
        urt.addForeignKey(c);

        primaryKey.add(c);

        c = urt.addIntegerColumn("KIND");
        c.setPropertyName(sdopkg.getUserRelationship_Kind().getName());
        c.setNullable(false);
        // KIND belongs to the primary key but is not a foreign key.
        primaryKey.add(c);

        // UR_RESTRICT is added after the key is set and stays outside it.
        urt.setPrimaryKey(primaryKey);

        c = urt.addLongColumn("UR_RESTRICT");
        c.setPropertyName(sdopkg.getUserRelationship_Restrict().getName());
        c.setNullable(false);

        return urt;
    }

    /**
     * Creates the repository user group relationship set of meta data
     *
     * @param mdf
     *        the meta data factory
     * @return the user group relationship meta data table
     */
    public static Table createUserGroupRelationship(MetadataFactory mdf) {
        SDOPackage sdopkg = SDOPackage.eINSTANCE;

        Table rrt = mdf.createTable();

        rrt.setSchemaName("RAMSCHEMA");
        rrt.setName("UGRP_RELATIONSHIP");
        rrt.setPropertyName(sdopkg.getUserGroupRelationship().getName());

        Column c = rrt.addIntegerColumn("ASSETID");
        c.setPropertyName(sdopkg.getUserGroupRelationship_AssetId().getName());
        c.setNullable(false);
        rrt.addForeignKey(c);

        // Same layout as createUserRelationship: (ASSETID, USERGROUPID, KIND) form the key, and
        // only the first two are foreign keys.
        List primaryKey = new ArrayList(3);
        primaryKey.add(c);

        c = rrt.addIntegerColumn("USERGROUPID");
        c.setPropertyName(sdopkg.getUserGroupRelationship_UserGroupId().getName());
        c.setNullable(false);
        rrt.addForeignKey(c);

        primaryKey.add(c);

        c = rrt.addIntegerColumn("KIND");
        c.setPropertyName(sdopkg.getUserGroupRelationship_Kind().getName());
        c.setNullable(false);
        primaryKey.add(c);

        rrt.setPrimaryKey(primaryKey);

        c = rrt.addLongColumn("UGR_RESTRICT");
        c.setPropertyName(sdopkg.getUserGroupRelationship_Restrict().getName());
        c.setNullable(false);

        return rrt;
    }

    /**
     * Lazily builds and caches the classification schema metadata filtered to rows whose CL_SHARED
     * is not 3. Synchronization keeps concurrent first calls from building it twice, and every
     * caller shares the returned instance.
     */
    public static synchronized Metadata getAllClassificationSchemasQuery() {
        if (ALL_CLASSIFICATION_SCHEMAS_QUERY == null) {
            MetadataFactory mdf = MetadataFactory.eINSTANCE;

            // create the classification schema meta data
            ALL_CLASSIFICATION_SCHEMAS_QUERY = createClassificationSchemaMetaData(mdf, false);

            // now create a filter to leave out the schemas whose CL_SHARED value is 3
            Filter uriFilter = mdf.createFilter();
            // Unlike the other cached queries, this filter takes no argument.
            uriFilter.setPredicate("CL_SHARED <> 3");

            //set the filter on the criteria table
            ALL_CLASSIFICATION_SCHEMAS_QUERY.getTable("CLASSIFSCHEMA").setFilter(uriFilter);
        }
        return ALL_CLASSIFICATION_SCHEMAS_QUERY;
    }

    /**
     * Creates the meta data to access a classification scheme by it's URI, using the "CLASSIFSCHEMA" table alias
     *
     * @return the reference to the classification schema JDBC meta data query
     */
    public static synchronized Metadata getClassificationSchemasQuery() {
        // Built once and shared by all callers, so each caller supplies the URI through the filter
        // argument rather than changing the metadata.
        if (CLASSIFICATION_SCHEMA_QUERY == null) {
            MetadataFactory mdf = MetadataFactory.eINSTANCE;

            // create the meta data
            CLASSIFICATION_SCHEMA_QUERY = createClassificationSchemaMetaData(mdf, false);

            // now create a filter for the classification scheme table
            Filter uriFilter = mdf.createFilter();
            uriFilter.setPredicate("URI = ?");

            // and identify the argument that will be filled in
            FilterArgument uriFilterArg = mdf.createFilterArgument();
            // The same argument name is used by getClassificationSchemasFullQuery.
            uriFilterArg.setName("CLASSFICATIONSCHEMA_URI");
            uriFilterArg.setType(4);
            uriFilter.getFilterArguments().add(uriFilterArg);

            //set the filter on the criteria table
            CLASSIFICATION_SCHEMA_QUERY.getTable("CLASSIFSCHEMA").setFilter(uriFilter);
        }

        return CLASSIFICATION_SCHEMA_QUERY;
    }

    /**
     * Creates the meta data to access a classification scheme by it's Name, using the "CLASSIFSCHEMA" table alias
     *
     * @return the reference to the classification schema JDBC meta data query
     */
    public static synchronized Metadata getClassificationSchemasNameQuery(RAMSchemaAccess.DbType dbType) {
        // Only one database type is cached at a time. Calls that alternate between types rebuild
        // the metadata on every switch. dbType must not be null, because the switch reads its
        // ordinal.
        if ((CLASSIFICATIONSCHEMAS_NAME_QUERY == null) || (SCHEMA_NAME_ONLY_QUERY_DB_TYPE != dbType)) {
            MetadataFactory mdf = MetadataFactory.eINSTANCE;

            // create the meta data
            CLASSIFICATIONSCHEMAS_NAME_QUERY = createClassificationSchemaMetaData(mdf, false);

            // now create a filter for the classification scheme table
            Filter nameFilter = mdf.createFilter();

            // Recorded before the predicate is chosen, so the next call with the same type reuses
            // this instance.
            SCHEMA_NAME_ONLY_QUERY_DB_TYPE = dbType;
            // pick the case-insensitive predicate with the cast type of the database
            switch ($SWITCH_TABLE$com$ibm$ram$repository$core$sdo$RAMSchemaAccess$DbType()[dbType.ordinal()]) {
                case 1:
                    // The SIZE_CLASS_SCHEMA_NAME length for this database type is inserted into
                    // the cast, so the predicate text differs for each type.
                    nameFilter.setPredicate("UPPER(NAME) = UPPER(CAST(? AS VARCHAR(" + JDBCMetaDataNames.SIZE_CLASS_SCHEMA_NAME.getSize(dbType) + ")))");
                    break;
                case 2:
                    nameFilter.setPredicate("UPPER(NAME) = UPPER(CAST(? AS VARCHAR2(" + JDBCMetaDataNames.SIZE_CLASS_SCHEMA_NAME.getSize(dbType) + ")))");
                    break;
                case 3:
                    nameFilter.setPredicate("UPPER(NAME) = UPPER(CAST(? AS nvarchar(" + JDBCMetaDataNames.SIZE_CLASS_SCHEMA_NAME.getSize(dbType) + ")))");
                    break;
                default:
                    break;
            }
            nameFilter.setPredicate("NAME = ?");

            // and identify the argument that will be filled in
            FilterArgument nameFilterArg = mdf.createFilterArgument();
            nameFilterArg.setName("CLASSFICATIONSCHEMA_NAME");
            nameFilterArg.setType(4);
            nameFilter.getFilterArguments().add(nameFilterArg);

            //set the filter on the criteria table
            CLASSIFICATIONSCHEMAS_NAME_QUERY.getTable("CLASSIFSCHEMA").setFilter(nameFilter);
        }

        return CLASSIFICATIONSCHEMAS_NAME_QUERY;
    }

    /**
     * Differs from getClassificationSchemasQuery only in passing true to
     * createClassificationSchemaMetaData. It uses the same URI filter and argument name, and is
     * cached separately.
     */
    public static synchronized Metadata getClassificationSchemasFullQuery() {
        if (CLASSIFICATION_SCHEMA_FULL_QUERY == null) {
            MetadataFactory mdf = MetadataFactory.eINSTANCE;

            // create the meta data
            CLASSIFICATION_SCHEMA_FULL_QUERY = createClassificationSchemaMetaData(mdf, true);

            // now create a filter for the classification scheme table
            Filter uriFilter = mdf.createFilter();
            uriFilter.setPredicate("URI = ?");

            // and identify the argument that will be filled in
            FilterArgument uriFilterArg = mdf.createFilterArgument();
            uriFilterArg.setName("CLASSFICATIONSCHEMA_URI");
            uriFilterArg.setType(4);
            uriFilter.getFilterArguments().add(uriFilterArg);

            //set the filter on the criteria table
            CLASSIFICATION_SCHEMA_FULL_QUERY.getTable("CLASSIFSCHEMA").setFilter(uriFilter);
        }

        return CLASSIFICATION_SCHEMA_FULL_QUERY;
    }

}
