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
 * Builds JDBC mediator Metadata for the repository tables. Query metadata is created lazily and
 * shared between callers; the create methods return a new model on each call.
 */
public class JDBCMetaData {

  /**
   * Each cache stays null until its synchronized getter first runs, and it is never reset
   * afterwards.
   */
  private static Metadata ASSET_UNIQUEKEY = null;
  private static Metadata ASSETTYPE_UNIQUEKEY = null;
  private static Metadata STATE_UNIQUEKEY = null;
  private static Metadata ASSET_WO_MANIFEST_QUERY = null;
  private static Metadata ASSET_VERSIONS_EXTERNALID_NOT_PENDING = null;
  private static Metadata ASSET_EXTERNALID_NOT_PENDING = null;
  private static Metadata ASSETS_FOR_EXPORT_QUERY = null;
  private static Metadata ASSET_EXTERNALID_PENDING = null;

  /**
   * Create an entitlement model with optional parts for user/user group entitlement checks
   * 
   * @param mdf
   * @param uniqueColumnNames
   * @param includeUsers
   * @param includeUserGroups
   * @param includeUserGroupUsers
   * @return
   */
  public static Metadata createEntitlementsMetaData(MetadataFactory mdf, boolean uniqueColumnNames, boolean includeUsers, boolean includeUserGroups, boolean includeUserGroupUsers) {

    // Define model
    Metadata emd = mdf.createMetadata();

    // Create roles
    Table reprole = createRepositoryRoleTable(mdf, uniqueColumnNames);
    emd.getTables().add(reprole);

    // Create resource groups
    Table resgroup = createResourceGroupTable(mdf, uniqueColumnNames);
    emd.getTables().add(resgroup);
    // Role and resource group are always present, whatever the flags. Together they are the
    // smallest entitlement model.
    createGroupToRoleConnection(emd, reprole, resgroup);
    // The flags cascade downward, so a caller needs to set only the widest flag. This order is
    // required: includeUserGroupUsers must raise includeUserGroups before that flag raises
    // includeUsers. Reversed, passing only includeUserGroupUsers would leave includeUsers false,
    // and no user tables would be built.
    if (includeUserGroupUsers)
      includeUserGroups = true;
    if (includeUserGroups)
      includeUsers = true;
    if (includeUsers) {
      // Create users
      Table user = createUserTable(mdf, uniqueColumnNames);
      emd.getTables().add(user);
      Table gur = createGroupUserRoleTable(mdf, uniqueColumnNames);
      emd.getTables().add(gur);
      createUserToGroupUserRoleConnection(emd, user, gur);
      createRoleToGroupUserRoleConnection(emd, gur, reprole);
      // This branch runs only when includeUsers is also true, because of the cascade above. A user
      // group model therefore always contains the user tables too.
      if (includeUserGroups) {
        Table usergroup = createUserGroupTable(mdf, uniqueColumnNames);
        emd.getTables().add(usergroup);
        Table usergroupRole = createUserGroupRoleTable(mdf, uniqueColumnNames);
        emd.getTables().add(usergroupRole);
        createResourceGroupToUserGroupConnection(emd, resgroup, usergroup);
        createRoleToUserGroupRoleConnection(emd, reprole, usergroupRole);
        createUserGroupToUserGroupRoleConnection(emd, usergroup, usergroupRole);
        // User group users need both the user table and the user group table. Both exist at this
        // point, because the enclosing checks already passed.
        if (includeUserGroupUsers) {
          Table usergroupUser = createUserGroupUserTable(mdf, uniqueColumnNames);
          emd.getTables().add(usergroupUser);
          createUserToUserGroupUserConnection(emd, user, usergroupUser);
          createUserGroupToUserGroupUserConnection(emd, usergroup, usergroupUser);
        }
      }
    }

    return emd;
  }

  /**
   * Create association between resourcegroup and role
   * 
   * @param emd
   * @param reprole
   * @param resgroup
   */
  private static void createGroupToRoleConnection(Metadata emd, Table reprole, Table resgroup) {

    // The role table's foreign key is taken by position, so the first foreign key that
    // createRepositoryRoleTable adds must be the one pointing to the resource group.
    Relationship r = emd.addRelationship(resgroup.getPrimaryKey(), (Key) reprole.getForeignKeys().get(0));
    SDOPackage sdopkg = SDOPackage.eINSTANCE;
    r.setName(sdopkg.getResourceGroup_RepositoryRoles().getName());
    r.setOppositeName(sdopkg.getResourceGroup_RepositoryRoles().getEOpposite().getName());
    r.setExclusive(false);
  }

  /**
   * Create the association between GroupUserRole and RepositoryRole
   * 
   * @param emd
   * @param gur
   * @param reprole
   */
  private static void createRoleToGroupUserRoleConnection(Metadata emd, Table gur, Table reprole) {

    Relationship r = emd.addRelationship(reprole.getPrimaryKey(), (Key) gur.getForeignKeys().get(1));
    r.setName(SDOPackage.eINSTANCE.getRepositoryRole_GroupUserRoles().getName());
    r.setOppositeName(SDOPackage.eINSTANCE.getRepositoryRole_GroupUserRoles().getEOpposite().getName());
    r.setExclusive(false);
  }

  /**
   * Create the association between GroupUserRole and User
   * 
   * @param emd
   * @param user
   * @param gur
   */
  private static void createUserToGroupUserRoleConnection(Metadata emd, Table user, Table gur) {

    Relationship r = emd.addRelationship(user.getPrimaryKey(), (Key) gur.getForeignKeys().get(0));
    SDOPackage sdopkg = SDOPackage.eINSTANCE;
    r.setName(sdopkg.getUser_GroupUserRoles().getName());
    r.setOppositeName(sdopkg.getUser_GroupUserRoles().getEOpposite().getName());
    r.setExclusive(false);
  }

  /**
   * Get asset metadata for exploration of asset resources for export
   * 
   * @return
   */
  public static synchronized Metadata getAssetsForExport() {

    // The metadata is built once and cached for the life of the class. Every caller gets the same
    // instance, so a change made to it by one caller is seen by all later callers. The method is
    // synchronized, so concurrent first calls cannot build two copies.
    if (ASSETS_FOR_EXPORT_QUERY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      ASSETS_FOR_EXPORT_QUERY = mdf.createMetadata();
      Table assetTable = createAssetTable(mdf);
      ASSETS_FOR_EXPORT_QUERY.getTables().add(assetTable);
      ASSETS_FOR_EXPORT_QUERY.setRootTable(assetTable);
      Filter stateFilter = mdf.createFilter();
      // This predicate has no placeholders, so it takes no filter arguments.
      stateFilter.setPredicate("RESOURCEGROUP <> 1 AND (STATEID = 5 OR STATEID = 7)");
      assetTable.setFilter(stateFilter);
    }

    return ASSETS_FOR_EXPORT_QUERY;
  }

  /**
   * Get asset metadata without their zipped manifest
   * 
   * @return
   */
  public static synchronized Metadata getAssetWithoutManifestQuery() {

    if (ASSET_WO_MANIFEST_QUERY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      ASSET_WO_MANIFEST_QUERY = createAssetsMetaData(mdf);
      Filter uidFilter = mdf.createFilter();
      // Each "?" needs exactly one FilterArgument, added in the same order as the placeholders.
      uidFilter.setPredicate("ID = ?");
      FilterArgument uidFilterArg = mdf.createFilterArgument();
      uidFilterArg.setName("ASSETID");
      uidFilterArg.setType(0);
      uidFilter.getFilterArguments().add(uidFilterArg);
      // The filter goes on the asset table, which is also the root table. The name looked up here
      // must match the name createAssetTable gives that table.
      ASSET_WO_MANIFEST_QUERY.getTable("ASSET").setFilter(uidFilter);
    }

    return ASSET_WO_MANIFEST_QUERY;
  }

  /**
   * Get metadata for selecting asset versions by external id
   * 
   * @return
   */
  public static synchronized Metadata getAssetVersionsExternalId() {

    if (ASSET_VERSIONS_EXTERNALID_NOT_PENDING == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      ASSET_VERSIONS_EXTERNALID_NOT_PENDING = createAssetsMetaData(mdf);
      Filter uidFilter = mdf.createFilter();
      // Only the external id is bound, so every version with that external id is selected. The
      // PENDING_STATUS comparison is the opposite of the one in getAssetExternalIdPending.
      uidFilter.setPredicate("EXTERNALID = ? AND PENDING_STATUS <> 2");
      FilterArgument uidFilterArg = mdf.createFilterArgument();
      uidFilterArg.setName("ASSETEXTERNALID");
      uidFilterArg.setType(4);
      uidFilter.getFilterArguments().add(uidFilterArg);
      ASSET_VERSIONS_EXTERNALID_NOT_PENDING.getTable("ASSET").setFilter(uidFilter);
    }

    return ASSET_VERSIONS_EXTERNALID_NOT_PENDING;
  }

  /**
   * Get metadata for selecting asset by external id and version
   * 
   * @return
   */
  public static synchronized Metadata getAssetExternalId() {

    if (ASSET_EXTERNALID_NOT_PENDING == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      ASSET_EXTERNALID_NOT_PENDING = createAssetsMetaData(mdf);
      Filter uidFilter = mdf.createFilter();
      uidFilter.setPredicate("EXTERNALID = ? AND VERSION = ? AND PENDING_STATUS <> 2");
      FilterArgument uidFilterArg = mdf.createFilterArgument();
      uidFilterArg.setName("ASSETEXTERNALID");
      uidFilterArg.setType(4);
      // The argument order must follow the placeholder order: external id first, then version.
      uidFilter.getFilterArguments().add(uidFilterArg);
      uidFilterArg = mdf.createFilterArgument();
      uidFilterArg.setName("ASSETVERSION");
      uidFilterArg.setType(4);
      uidFilter.getFilterArguments().add(uidFilterArg);
      ASSET_EXTERNALID_NOT_PENDING.getTable("ASSET").setFilter(uidFilter);
    }

    return ASSET_EXTERNALID_NOT_PENDING;
  }

  /**
   * Get metadata for selecting a pending asset by external id and version
   * 
   * @return
   */
  public static synchronized Metadata getAssetExternalIdPending() {

    if (ASSET_EXTERNALID_PENDING == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      ASSET_EXTERNALID_PENDING = createAssetsMetaData(mdf);
      Filter uidFilter = mdf.createFilter();
      // This differs from getAssetExternalId only in "=" instead of "<>". The two queries
      // therefore split the rows for one external id and version between them.
      uidFilter.setPredicate("EXTERNALID = ? AND VERSION = ? AND PENDING_STATUS = 2");
      FilterArgument uidFilterArg = mdf.createFilterArgument();
      uidFilterArg.setName("ASSETEXTERNALID");
      uidFilterArg.setType(4);
      uidFilter.getFilterArguments().add(uidFilterArg);
      uidFilterArg = mdf.createFilterArgument();
      uidFilterArg.setName("ASSETVERSION");
      uidFilterArg.setType(4);
      uidFilter.getFilterArguments().add(uidFilterArg);
      ASSET_EXTERNALID_PENDING.getTable("ASSET").setFilter(uidFilter);
    }

    return ASSET_EXTERNALID_PENDING;
  }

  /**
   * Create an entire asset meta data definition with all foreign and primary keys and table names.
   * Use the methods createXXXTable(mdf) or createXXXTable(mdf, uniqueColumnNames) to create the columns of the individual tables
   * 
   * @param mdf
   * @return
   */
  public static Metadata createAssetsMetaData(MetadataFactory mdf) {

    Metadata amd = mdf.createMetadata();

    // Create asset table
    Table asset = createAssetTable(mdf);
    amd.getTables().add(asset);
    // Queries built on this model start from the asset table.
    amd.setRootTable(asset);

    // Create and add asset type
    Table assetType = createAssetType(mdf, false);
    amd.getTables().add(assetType);

    // Create and add state
    Table state = createState(mdf);
    amd.getTables().add(state);

    // Create resource group
    Table resGroup = createResourceGroupTable(mdf, false);
    amd.getTables().add(resGroup);

    // Create user relationship
    Table userRelationship = createUserRelationship(mdf);
    amd.getTables().add(userRelationship);

    // Create usergroup relationship
    Table usergroupRelationship = createUserGroupRelationship(mdf);
    amd.getTables().add(usergroupRelationship);

    // Create user group
    Table usergroup = createUserGroupTable(mdf, false);
    amd.getTables().add(usergroup);

    // Create user
    Table user = createUserTable(mdf, false);
    amd.getTables().add(user);

    // Create role
    Table role = createRepositoryRoleTable(mdf, false);
    amd.getTables().add(role);

    // Connect asset
    createAssetTypeToAssetConnection(amd, asset, assetType);
    createStateToAssetConnection(amd, asset, state);
    createGroupToAssetConnection(amd, asset, resGroup);
    createAssetToUserRelationshipConnection(amd, asset, userRelationship);
    createAssetToUserGroupRelationshipConnection(amd, asset, usergroupRelationship);
    // The relationship tables link to the asset through foreign key 0, and to the user or
    // usergroup through foreign key 1.
    createUserToUserRelationshipConnection(amd, userRelationship, user); // userRelationship references secondary ends
    createUserGroupToUserGroupRelationshipConnection(amd, usergroupRelationship, usergroup); // usergroupRelationship references secondary ends

    return amd;
  }

  /**
   * Create an association between user relationship and one user
   * 
   * @param amd
   * @param userRelationship
   * @param user
   */
  private static void createUserToUserRelationshipConnection(Metadata amd, Table userRelationship, Table user) {

    // Index 1 is the second foreign key of the user relationship table. Index 0 is used by
    // createAssetToUserRelationshipConnection for the asset end.
    Relationship r = amd.addRelationship(user.getPrimaryKey(), (Key) userRelationship.getForeignKeys().get(1));
    SDOPackage sdopkg = SDOPackage.eINSTANCE;
    r.setName(sdopkg.getUser_UserRelationships_User().getName());
    r.setOppositeName(sdopkg.getUser_UserRelationships_User().getEOpposite().getName());
    r.setExclusive(false);
  }

  /**
   * Create an association between user group relationship and one usergroup
   * 
   * @param amd
   * @param usergroupRelationship
   * @param usergroup
   */
  private static void createUserGroupToUserGroupRelationshipConnection(Metadata amd, Table usergroupRelationship, Table usergroup) {

    // Index 1 is the usergroup end. Index 0 is the asset end, used in
    // createAssetToUserGroupRelationshipConnection.
    Relationship r = amd.addRelationship(usergroup.getPrimaryKey(), (Key) usergroupRelationship.getForeignKeys().get(1));
    SDOPackage sdopkg = SDOPackage.eINSTANCE;
    r.setName(sdopkg.getUserGroup_UserGroupRelationships().getName());
    r.setOppositeName(sdopkg.getUserGroup_UserGroupRelationships().getEOpposite().getName());
    r.setExclusive(false);
  }

  /**
   * Create an association between asset and user relationship
   * 
   * @param amd
   * @param asset
   * @param userRelationship
   */
  private static void createAssetToUserRelationshipConnection(Metadata amd, Table asset, Table userRelationship) {

    Relationship r = amd.addRelationship(asset.getPrimaryKey(), (Key) userRelationship.getForeignKeys().get(0));
    SDOPackage sdopkg = SDOPackage.eINSTANCE;
    r.setName(sdopkg.getAsset_sdo_UserRelationships().getName());
    r.setOppositeName(sdopkg.getAsset_sdo_UserRelationships().getEOpposite().getName());
    r.setExclusive(false);
  }

  /**
   * Create an association between asset and user group relationship
   * 
   * @param amd
   * @param asset
   * @param usergroupRelationship
   */
  private static void createAssetToUserGroupRelationshipConnection(Metadata amd, Table asset, Table usergroupRelationship) {

    Relationship r = amd.addRelationship(asset.getPrimaryKey(), (Key) usergroupRelationship.getForeignKeys().get(0));
    SDOPackage sdopkg = SDOPackage.eINSTANCE;
    r.setName(sdopkg.getAsset_sdo_UserGroupRelationships().getName());
    r.setOppositeName(sdopkg.getAsset_sdo_UserGroupRelationships().getEOpposite().getName());
    r.setExclusive(false);
  }

  /**
   * Create an association between (asset)resource group and asset
   * 
   * @param amd
   * @param asset
   * @param resGroup
   */
  private static void createGroupToAssetConnection(Metadata amd, Table asset, Table resGroup) {

    // Asset foreign keys are taken by position: 0 is the asset type, 1 is the state and 2 is the
    // resource group. createAssetTable must add them in that order.
    Relationship r = amd.addRelationship(resGroup.getPrimaryKey(), (Key) asset.getForeignKeys().get(2));
    SDOPackage sdopkg = SDOPackage.eINSTANCE;
    r.setName(sdopkg.getResourceGroup_Asset_resourceGroup().getName());
    r.setOppositeName(sdopkg.getResourceGroup_Asset_resourceGroup().getEOpposite().getName());
    r.setExclusive(false);
  }

  /**
   * Create the association between the asset and its state
   * 
   * @param amd
   * @param asset
   * @param state
   */
  private static void createStateToAssetConnection(Metadata amd, Table asset, Table state) {

    Relationship r = amd.addRelationship(state.getPrimaryKey(), (Key) asset.getForeignKeys().get(1));
    SDOPackage sdopkg = SDOPackage.eINSTANCE;
    r.setName(sdopkg.getState_Asset_state().getName());
    r.setOppositeName(sdopkg.getState_Asset_state().getEOpposite().getName());
    r.setExclusive(false);
  }

  /**
   * Connect asset type to asset
   * 
   * @param amd
   * @param asset
   * @param assetType
   */
  private static void createAssetTypeToAssetConnection(Metadata amd, Table asset, Table assetType) {

    Relationship r = amd.addRelationship(assetType.getPrimaryKey(), (Key) asset.getForeignKeys().get(0));
    SDOPackage sdopkg = SDOPackage.eINSTANCE;
    // Name and opposite name are swapped compared with the other connections. The asset-type
    // feature is read from the asset side, while this relationship runs from the asset type's
    // primary key to the asset's foreign key.
    r.setName(sdopkg.getAsset_sdo_AssetType().getEOpposite().getName());
    r.setOppositeName(sdopkg.getAsset_sdo_AssetType().getName());
    r.setExclusive(false);
  }

  public static synchronized Metadata getAssetUniqueKey() {

    // Unique-key metadata is generated from the AUTOKEYGEN table, keyed by IDENTIFIER. The asset,
    // asset type and state getters share this table, and each uses its own NEXT_ column.
    if (ASSET_UNIQUEKEY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      ASSET_UNIQUEKEY = mdf.createMetadata();
      Table ukTable = mdf.createTable();
      ukTable.setSchemaName("RAMSCHEMA");
      ukTable.setName("AUTOKEYGEN");
      Column c = ukTable.addIntegerColumn("IDENTIFIER");
      ukTable.setPrimaryKey(c);
      // The second column is the only non-key column of the key table. The variable is reused only
      // to add it.
      c = ukTable.addIntegerColumn("NEXT_ASSET");
      ASSET_UNIQUEKEY.setUniqueKeyTable(ukTable);
      ASSET_UNIQUEKEY.setUniqueKeyBufferSize(1);
    }

    return ASSET_UNIQUEKEY;
  }

  public static synchronized Metadata getAssetTypeUniqueKey() {

    if (ASSETTYPE_UNIQUEKEY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      ASSETTYPE_UNIQUEKEY = mdf.createMetadata();
      Table ukTable = mdf.createTable();
      ukTable.setSchemaName("RAMSCHEMA");
      ukTable.setName("AUTOKEYGEN");
      Column c = ukTable.addIntegerColumn("IDENTIFIER");
      ukTable.setPrimaryKey(c);
      c = ukTable.addIntegerColumn("NEXT_ASSETTYPE");
      ASSETTYPE_UNIQUEKEY.setUniqueKeyTable(ukTable);
      ASSETTYPE_UNIQUEKEY.setUniqueKeyBufferSize(1);
    }

    return ASSETTYPE_UNIQUEKEY;
  }

  public static synchronized Metadata getStateUniqueKey() {

    if (STATE_UNIQUEKEY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      STATE_UNIQUEKEY = mdf.createMetadata();
      Table ukTable = mdf.createTable();
      ukTable.setSchemaName("RAMSCHEMA");
      ukTable.setName("AUTOKEYGEN");
      Column c = ukTable.addIntegerColumn("IDENTIFIER");
      ukTable.setPrimaryKey(c);
      c = ukTable.addIntegerColumn("NEXT_STATE");
      STATE_UNIQUEKEY.setUniqueKeyTable(ukTable);
      STATE_UNIQUEKEY.setUniqueKeyBufferSize(1);
    }

    return STATE_UNIQUEKEY;
  }

  /**
   * Create a user table. If you use more than one user table in a meta model, each table needs unique column names
   * 
   * @param mdf
   * @param uniqueColumnNames
   * @return
   */
  public static Table createUserTable(MetadataFactory mdf, boolean uniqueColumnNames) {

    SDOPackage sdopk = SDOPackage.eINSTANCE;

    // Users table
    Table ut = mdf.createTable();
    ut.setSchemaName("RAMSCHEMA");
    // With uniqueColumnNames, the table name and the ID, NAME and USERID column names change, so a
    // second user table can sit in the same model. For example, the primary key column becomes
    // "USERID_ID" instead of "ID". All other columns keep one name either way.
    ut.setName(uniqueColumnNames ? "USR" : "USERID");
    ut.setPropertyName(sdopk.getUser().getName());

    // User id (primary key)
    Column c = ut.addIntegerColumn(uniqueColumnNames ? "USERID_ID" : "ID");
    c.setNullable(false);
    c.setPropertyName(sdopk.getUser_Id().getName());
    // Relationships to users attach to this single-column primary key.
    ut.setPrimaryKey(c);

    // Name
    c = ut.addStringColumn(uniqueColumnNames ? "USERID_NAME" : "NAME");
    c.setPropertyName(sdopk.getUser_Name().getName());
    c.setNullable(false);

    // Email
    c = ut.addStringColumn(uniqueColumnNames ? "EMAIL" : "EMAIL");
    c.setPropertyName(sdopk.getUser_Email().getName());

    // Phone
    c = ut.addStringColumn(uniqueColumnNames ? "PHONE" : "PHONE");
    c.setPropertyName(sdopk.getUser_Phone().getName());

    // User id
    c = ut.addStringColumn(uniqueColumnNames ? "USERID_USERID" : "USERID");
    c.setPropertyName(sdopk.getUser_Userid().getName());
    c.setNullable(false);

    // Email format id
    c = ut.addIntegerColumn(uniqueColumnNames ? "EMAIL_FORMAT" : "EMAIL_FORMAT");
    c.setPropertyName(sdopk.getUser_EmailFormatId().getName());
    c.setNullable(false);

    // Subscription frequency id
    c = ut.addIntegerColumn(uniqueColumnNames ? "SUBSCRIPTION_FREQUENCY" : "SUBSCRIPTION_FREQUENCY");
    c.setPropertyName(sdopk.getUser_SubscriptionFrequencyId().getName());
    c.setNullable(false);

    // User status id
    c = ut.addShortColumn(uniqueColumnNames ? "UID_STATUS" : "UID_STATUS");
    c.setPropertyName(sdopk.getUser_UserStatusId().getName());
    c.setNullable(false);

    // LoginId
    c = ut.addStringColumn(uniqueColumnNames ? "U_LOGINID" : "U_LOGINID");
    c.setPropertyName(sdopk.getUser_Loginid().getName());
    c.setNullable(false);

    return ut;
  }

  /**
   * Create the links for GroupUserRole.
   * 
   * @param mdf
   * @param uniqueColumnNames
   * @return
   */
  public static Table createGroupUserRoleTable(MetadataFactory mdf, boolean uniqueColumnNames) {

    SDOPackage sdopkg = SDOPackage.eINSTANCE;

    Table gurt = mdf.createTable();
    gurt.setSchemaName("RAMSCHEMA");
    gurt.setName(uniqueColumnNames ? "GUR" : "GROUPUSERROLE");
    gurt.setPropertyName(sdopkg.getGroupUserRole().getName());

    // User id (Part 1 of a two column primary id)
    Column c = gurt.addIntegerColumn(uniqueColumnNames ? "GUR_USERID" : "USERID");
    c.setPropertyName(sdopkg.getGroupUserRole_UserId().getName());
    c.setNullable(false);
    // Foreign keys are looked up by position elsewhere. The user column must stay at index 0 and
    // the role column at index 1, because createUserToGroupUserRoleConnection uses get(0) and
    // createRoleToGroupUserRoleConnection uses get(1).
    gurt.addForeignKey(c);
    // The primary key is composite: (user id, role id), in that order.
    List primaryKey = new ArrayList(2);
    primaryKey.add(c);

    // Role id (Part 2 of a two column primary id)
    c = gurt.addIntegerColumn(uniqueColumnNames ? "REPOSITORYROLEID" : "REPOSITORYROLEID");
    c.setPropertyName(sdopkg.getGroupUserRole_RepositoryRoleId().getName());
    c.setNullable(false);
    gurt.addForeignKey(c);
    primaryKey.add(c);
    gurt.setPrimaryKey(primaryKey);

    return gurt;
  }

}
