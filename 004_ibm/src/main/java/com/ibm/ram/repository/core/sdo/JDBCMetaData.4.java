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
 * Builds JDBC mediator Metadata graphs for classification schemas and asset types. Each getter
 * builds its graph once, caches it in a static field and returns that same instance to every
 * caller, so a change made by one caller is seen by all. All getters are static synchronized and
 * lock on the class.
 */
public class JDBCMetaData {
	private static Metadata CLASSIFICATION_SCHEMA_BY_COMMUNITY_QUERY;
	private static Metadata CLASSIFICATION_SCHEMA_BY_COMMUNITY_UNIQUE_COMMUNITYNAMES_QUERY;
	private static Metadata ASSETTYPE_BY_ID_QUERY;
	private static Metadata ASSETTYPE_BY_ID_COMMUNITY_QUERY;
	private static Metadata ASSETTYPE_BY_URI_COMMUNITY_QUERY;
	private static Metadata ASSETTYPE_BY_NAME_QUERY;
	/**
	 * Holds the database type the cached name query was built for. It is null until the first
	 * call, and that first call always builds because the query itself is still null.
	 */
	private static RAMSchemaAccess.DbType ASSETTYPE_BY_NAME_QUERY_DB_TYPE = null;
	private static Metadata ALL_ASSETTYPE_COMMUNITY_UNIQUE_NAMES_QUERY;
	private static int[] $SWITCH_TABLE$com$ibm$ram$repository$core$sdo$RAMSchemaAccess$DbType;

	/**
	 * Two separately cached graphs that differ only in the flag passed to
	 * createResourceGroupTable.
	 */
	public static synchronized Metadata getClassificationSchemasByCommunity(boolean uniqueCommunityNames) {
		if (uniqueCommunityNames) {
			if (CLASSIFICATION_SCHEMA_BY_COMMUNITY_UNIQUE_COMMUNITYNAMES_QUERY == null) {
				MetadataFactory mdf = MetadataFactory.eINSTANCE;
				CLASSIFICATION_SCHEMA_BY_COMMUNITY_UNIQUE_COMMUNITYNAMES_QUERY = createClassificationSchemaMetaData(mdf, true);
			}
			return CLASSIFICATION_SCHEMA_BY_COMMUNITY_UNIQUE_COMMUNITYNAMES_QUERY;
		} else {
			if (CLASSIFICATION_SCHEMA_BY_COMMUNITY_QUERY == null) {
				MetadataFactory mdf = MetadataFactory.eINSTANCE;
				CLASSIFICATION_SCHEMA_BY_COMMUNITY_QUERY = createClassificationSchemaMetaData(mdf, false);
			}
			return CLASSIFICATION_SCHEMA_BY_COMMUNITY_QUERY;
		}
	}

	/**
	 * Unlike the getters, this builds a new graph on every call and caches nothing. The graph is
	 * ClassificationSchema, then the join table, then community, with the schema table as root.
	 */
	public static Metadata createClassificationSchemaMetaData(MetadataFactory mdf, boolean useCommunityUniqueNames) {
		// Create the root metadata component
		Metadata csmd = mdf.createMetadata();

		// Create the tables
		Table classSchema = createClassificationSchemaTable(mdf);
		Table communityRel = createClassificationSchemaCommunityRelationship(mdf);
		Table community = createResourceGroupTable(mdf, useCommunityUniqueNames);

		// Create the relationship between classificationschema and
		// classificationschemacommunity
		createClassificationSchemaToCommunityRelationshipConnection(csmd, classSchema, communityRel);
		// Create the relationship between classificationschemacommunity and
		// community
		createClassificationSchemaCommunityToCommunityConnection(csmd, community, communityRel);

		// Add the tables to the metadata
		csmd.getTables().add(classSchema);
		csmd.getTables().add(communityRel);
		csmd.getTables().add(community);

		// Set the root table.
		csmd.setRootTable(classSchema);

		return csmd;
	}

	/**
	 * URI is the single-column primary key that the join table's CC_SCHEMA refers to. NAME is the
	 * only column here not marked non-nullable.
	 */
	public static Table createClassificationSchemaTable(MetadataFactory mdf) {
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		Table classSchema = mdf.createTable();
		classSchema.setSchemaName("RAMSCHEMA");
		classSchema.setName("CLASSIFSCHEMA");
		classSchema.setPropertyName(sdopkg.getClassificationSchema_sdo().getName());
		Column c = classSchema.addIntegerColumn("CL_COLLISION");
		c.setPropertyName(sdopkg.getClassificationSchema_sdo_CollisionCount().getName());
		c.setNullable(false);
		classSchema.setCollisionColumn(c);
		c = classSchema.addStringColumn("URI");
		c.setPropertyName(sdopkg.getClassificationSchema_sdo_URI().getName());
		c.setNullable(false);
		classSchema.setPrimaryKey(c);
		c = classSchema.addStringColumn("FRAGMENT");
		c.setNullable(false);
		c.setPropertyName(sdopkg.getClassificationSchema_sdo_Fragment().getName());
		c = classSchema.addStringColumn("NAME");
		c.setPropertyName(sdopkg.getClassificationSchema_sdo_Name().getName());
		c = classSchema.addTimestampColumn("LAST_MODIFIED");
		c.setPropertyName(sdopkg.getClassificationSchema_sdo_LastModified().getName());
		c.setNullable(false);
		c = classSchema.addIntegerColumn("CL_SHARED");
		c.setPropertyName(sdopkg.getClassificationSchema_sdo_SharedId().getName());
		c.setNullable(false);
		return classSchema;
	}

	/**
	 * Join table between classification schemas and communities. Its primary key is the pair
	 * (CC_SCHEMA, CC_COMMUNITY), so a schema can be linked to a given community at most once.
	 * CC_ACCESSKIND is data, not part of the key.
	 */
	public static Table createClassificationSchemaCommunityRelationship(MetadataFactory mdf) {
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		Table classificationCommunity = mdf.createTable();
		classificationCommunity.setSchemaName("RAMSCHEMA");
		classificationCommunity.setName("CLASSIFSCH_COMM");
		classificationCommunity.setPropertyName(sdopkg.getClassificationSchemaCommunity().getName());

		Column c = classificationCommunity.addIntegerColumn("CC_COLLISION");
		c.setPropertyName(sdopkg.getClassificationSchemaCommunity_CollisionCount().getName());
		c.setNullable(false);
		classificationCommunity.setCollisionColumn(c);
		List primaryKey = new ArrayList(2);
		// CC_SCHEMA must be the first foreign key added and CC_COMMUNITY the second, because the
		// connection methods fetch them by position: get(0) for the link to the schema table and
		// get(1) for the link to the community table. Adding or reordering a foreign key here
		// would join on the wrong column.
		c = classificationCommunity.addStringColumn("CC_SCHEMA");
		c.setPropertyName(sdopkg.getClassificationSchemaCommunity_URI().getName());
		c.setNullable(false);
		primaryKey.add(c);
		classificationCommunity.addForeignKey(c);
		c = classificationCommunity.addIntegerColumn("CC_COMMUNITY");
		c.setPropertyName(sdopkg.getClassificationSchemaCommunity_CommunityId().getName());
		c.setNullable(false);
		primaryKey.add(c);
		// The key is set only after both columns are in the list, so it always holds exactly two
		// columns.
		classificationCommunity.setPrimaryKey(primaryKey);
		classificationCommunity.addForeignKey(c);
		c = classificationCommunity.addIntegerColumn("CC_ACCESSKIND");
		c.setPropertyName(sdopkg.getClassificationSchemaCommunity_AccessKindId().getName());
		c.setNullable(false);
		return classificationCommunity;
	}

	/**
	 * Key side is the schema table's primary key. The relationship is named after
	 * ClassificationSchema's communities reference, and its opposite name comes from that
	 * reference's EOpposite.
	 */
	private static void createClassificationSchemaToCommunityRelationshipConnection(Metadata amd, Table schema, Table schemaCommunity) {
		// Index 0 is CC_SCHEMA, the first foreign key added in
		// createClassificationSchemaCommunityRelationship.
		Relationship r = amd.addRelationship(schema.getPrimaryKey(), (Key) schemaCommunity.getForeignKeys().get(0));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getClassificationSchema_sdo_Communities().getName());
		r.setOppositeName(sdopkg.getClassificationSchema_sdo_Communities().getEOpposite().getName());
		r.setExclusive(false);// Not exclusive
	}

	private static void createClassificationSchemaCommunityToCommunityConnection(Metadata amd, Table community, Table schemaCommunity) {
		// Index 1 is CC_COMMUNITY. Names are swapped compared with the schema link because the
		// community table is the key side here, so the relationship is named after the opposite of
		// the Community reference.
		Relationship r = amd.addRelationship(community.getPrimaryKey(), (Key) schemaCommunity.getForeignKeys().get(1));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getClassificationSchemaCommunity_Community().getEOpposite().getName());
		r.setOppositeName(sdopkg.getClassificationSchemaCommunity_Community().getName());
		r.setExclusive(false);// Not exclusive
	}

	private static Metadata ASSETTYPE_BY_URI_QUERY;

	/**
	 * This getter and getAssetTypeIdQuery build the same three-table graph and differ only in the
	 * root filter and its argument.
	 */
	public static synchronized Metadata getAssetTypeExternalIdQuery() {
		if (ASSETTYPE_BY_URI_QUERY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			// The field is assigned before its tables and filter are added. It is private and read
			// only inside synchronized getters, so no other caller can obtain it half built.
			ASSETTYPE_BY_URI_QUERY = mdf.createMetadata();

			// Create the tables
			Table assetType = createAssetType(mdf, false);
			Table communityRel = createAssetTypeCommunityRelationship(mdf, false);
			Table community = createResourceGroupTable(mdf, false);

			// Create the relationship between AssetType and
			// AssetTypeCommunity
			createAssetTypeToAssetTypeCommunityConnection(ASSETTYPE_BY_URI_QUERY, assetType, communityRel);
			// Create the relationship between AssetTypeCommunity and with
			// Community
			createAssetTypeCommunityToCommunityConnection(ASSETTYPE_BY_URI_QUERY, community, communityRel);

			// Add the tables to the metadata
			ASSETTYPE_BY_URI_QUERY.getTables().add(assetType);
			ASSETTYPE_BY_URI_QUERY.getTables().add(communityRel);
			ASSETTYPE_BY_URI_QUERY.getTables().add(community);

			// Set the root table
			ASSETTYPE_BY_URI_QUERY.setRootTable(assetType);

			// Now add the filter defining which asset type to find
			Filter assetTypeURIFilter = mdf.createFilter();
			assetTypeURIFilter.setPredicate("URI = ?");
			FilterArgument uidFilterArg = mdf.createFilterArgument();
			uidFilterArg.setName("ASSETTYPE_URI");
			// URI and name arguments use type 4 and ID arguments use type 0. Keep them consistent
			// with the other getters when adding a filter.
			uidFilterArg.setType(4);
			assetTypeURIFilter.getFilterArguments().add(uidFilterArg);
			assetType.setFilter(assetTypeURIFilter);
		}
		return ASSETTYPE_BY_URI_QUERY;
	}

	public static synchronized Metadata getAssetTypeIdQuery() {
		if (ASSETTYPE_BY_ID_QUERY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			ASSETTYPE_BY_ID_QUERY = mdf.createMetadata();

			// Create the tables
			Table assetType = createAssetType(mdf, false);
			Table communityRel = createAssetTypeCommunityRelationship(mdf, false);
			Table community = createResourceGroupTable(mdf, false);

			// Create the relationship between AssetType and
			// AssetTypeCommunity
			createAssetTypeToAssetTypeCommunityConnection(ASSETTYPE_BY_ID_QUERY, assetType, communityRel);
			// Create the relationship between AssetTypeCommunity and
			// Community
			createAssetTypeCommunityToCommunityConnection(ASSETTYPE_BY_ID_QUERY, community, communityRel);

			// Add the tables to the metadata
			ASSETTYPE_BY_ID_QUERY.getTables().add(assetType);
			ASSETTYPE_BY_ID_QUERY.getTables().add(communityRel);
			ASSETTYPE_BY_ID_QUERY.getTables().add(community);

			// Set the root table
			ASSETTYPE_BY_ID_QUERY.setRootTable(assetType);

			// Now add the filter defining which asset type to find
			Filter assetTypeURIFilter = mdf.createFilter();
			assetTypeURIFilter.setPredicate("ID = ?");
			FilterArgument uidFilterArg = mdf.createFilterArgument();
			uidFilterArg.setName("ASSETTYPE_ID");
			uidFilterArg.setType(0);
			assetTypeURIFilter.getFilterArguments().add(uidFilterArg);
			assetType.setFilter(assetTypeURIFilter);
		}
		return ASSETTYPE_BY_ID_QUERY;
	}

	/**
	 * Returns the metadata for loading an community AssetType given the
	 * AssetType's id.
	 */
	public static synchronized Metadata getAssetTypeIdCommunityQuery() {
		if (ASSETTYPE_BY_ID_COMMUNITY_QUERY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			ASSETTYPE_BY_ID_COMMUNITY_QUERY = mdf.createMetadata();

			// Create the tables
			Table assetType = createAssetType(mdf, false);
			Table communityRel = createAssetTypeCommunityRelationship(mdf, false);
			Table community = createResourceGroupTable(mdf, false);

			// Create the relationship between AssetType and
			// AssetTypeCommunity
			createAssetTypeToAssetTypeCommunityConnection(ASSETTYPE_BY_ID_COMMUNITY_QUERY, assetType, communityRel);
			// Create the relationship between AssetTypeCommunity and
			// Community
			createAssetTypeCommunityToCommunityConnection(ASSETTYPE_BY_ID_COMMUNITY_QUERY, community, communityRel);

			// Add the tables to the metadata
			ASSETTYPE_BY_ID_COMMUNITY_QUERY.getTables().add(assetType);
			ASSETTYPE_BY_ID_COMMUNITY_QUERY.getTables().add(communityRel);
			ASSETTYPE_BY_ID_COMMUNITY_QUERY.getTables().add(community);

			// Set the root table
			ASSETTYPE_BY_ID_COMMUNITY_QUERY.setRootTable(assetType);

			// Now add the filter defining which asset type to find
			Filter assetTypeURIFilter = mdf.createFilter();
			assetTypeURIFilter.setPredicate("ID = ?");
			FilterArgument typeidFilterArg = mdf.createFilterArgument();
			typeidFilterArg.setName("ASSETTYPE_ID");
			typeidFilterArg.setType(0);
			assetTypeURIFilter.getFilterArguments().add(typeidFilterArg);
			assetType.setFilter(assetTypeURIFilter);

			// Now add the filter defining which community AssetType to find
			Filter communityTypeFilter = mdf.createFilter();
			// This second filter sits on the AssetTypeCommunity table, so it limits which
			// community rows are joined. Callers must bind both ASSETTYPE_ID and GROUPID.
			communityTypeFilter.setPredicate("ATCM_COMMUNID = ?");
			FilterArgument rgidFilterArg = mdf.createFilterArgument();
			rgidFilterArg.setName("GROUPID");
			rgidFilterArg.setType(0);
			communityTypeFilter.getFilterArguments().add(rgidFilterArg);
			communityRel.setFilter(communityTypeFilter);
		}
		return ASSETTYPE_BY_ID_COMMUNITY_QUERY;
	}

	public static synchronized Metadata getAssetTypeURICommunityQuery() {
		if (ASSETTYPE_BY_URI_COMMUNITY_QUERY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			ASSETTYPE_BY_URI_COMMUNITY_QUERY = mdf.createMetadata();

			// Create the tables
			Table assetType = createAssetType(mdf, false);
			Table communityRel = createAssetTypeCommunityRelationship(mdf, false);
			Table community = createResourceGroupTable(mdf, false);

			// Create the relationship between AssetType and
			// AssetTypeCommunity
			createAssetTypeToAssetTypeCommunityConnection(ASSETTYPE_BY_URI_COMMUNITY_QUERY, assetType, communityRel);
			// Create the relationship between AssetTypeCommunity and
			// Community
			createAssetTypeCommunityToCommunityConnection(ASSETTYPE_BY_URI_COMMUNITY_QUERY, community, communityRel);

			// Add the tables to the metadata
			ASSETTYPE_BY_URI_COMMUNITY_QUERY.getTables().add(assetType);
			ASSETTYPE_BY_URI_COMMUNITY_QUERY.getTables().add(communityRel);
			ASSETTYPE_BY_URI_COMMUNITY_QUERY.getTables().add(community);

			// Set the root table
			ASSETTYPE_BY_URI_COMMUNITY_QUERY.setRootTable(assetType);

			// Now add the filter defining which asset type to find
			Filter assetTypeURIFilter = mdf.createFilter();
			assetTypeURIFilter.setPredicate("URI = ?");
			FilterArgument typeidFilterArg = mdf.createFilterArgument();
			typeidFilterArg.setName("ASSETTYPE_URI");
			typeidFilterArg.setType(4);
			assetTypeURIFilter.getFilterArguments().add(typeidFilterArg);
			assetType.setFilter(assetTypeURIFilter);

			// Now add the filter defining which community AssetType to find
			Filter communityTypeFilter = mdf.createFilter();
			// Same community filter as in getAssetTypeIdCommunityQuery. Callers bind ASSETTYPE_URI
			// and GROUPID.
			communityTypeFilter.setPredicate("ATCM_COMMUNID = ?");
			FilterArgument rgidFilterArg = mdf.createFilterArgument();
			rgidFilterArg.setName("GROUPID");
			rgidFilterArg.setType(0);
			communityTypeFilter.getFilterArguments().add(rgidFilterArg);
			communityRel.setFilter(communityTypeFilter);
		}
		return ASSETTYPE_BY_URI_COMMUNITY_QUERY;
	}

	public static synchronized Metadata getAssetTypesByNameQuery(RAMSchemaAccess.DbType dbType) {
		// The cached query is rebuilt whenever the requested dbType differs from the one it was
		// last built for. Callers alternating between types therefore get a fresh Metadata each
		// time, and any instance returned earlier keeps its old predicate.
		if (ASSETTYPE_BY_NAME_QUERY == null || (ASSETTYPE_BY_NAME_QUERY_DB_TYPE != dbType)) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			ASSETTYPE_BY_NAME_QUERY = mdf.createMetadata();

			// Load the asset types
			Table assetType = createAssetType(mdf, false);
			Table communityRel = createAssetTypeCommunityRelationship(mdf, false);
			Table community = createResourceGroupTable(mdf, false);

			// Create the relationship between the communityless and communitied
			// AssetTypes
			createAssetTypeToAssetTypeCommunityConnection(ASSETTYPE_BY_NAME_QUERY, assetType, communityRel);

			// Create the relationship between AssetTypeCommunity and Community
			createAssetTypeCommunityToCommunityConnection(ASSETTYPE_BY_NAME_QUERY, community, communityRel);

			// Add the tables to metadata
			ASSETTYPE_BY_NAME_QUERY.getTables().add(assetType);
			// The root table is set before the other two tables are added. The other getters set
			// it last.
			ASSETTYPE_BY_NAME_QUERY.setRootTable(assetType);
			ASSETTYPE_BY_NAME_QUERY.getTables().add(communityRel);
			ASSETTYPE_BY_NAME_QUERY.getTables().add(community);

			// Add the filter defining which AssetType to find
			Filter nameFilter = mdf.createFilter();
			// The type is recorded here, before the switch. dbType must not be null, because
			// dbType.ordinal() in the switch throws NullPointerException on null.
			ASSETTYPE_BY_NAME_QUERY_DB_TYPE = dbType;
			// Case-insensitive name match, cast to the database's string type
			switch ($SWITCH_TABLE$com$ibm$ram$repository$core$sdo$RAMSchemaAccess$DbType()[dbType.ordinal()]) {
				// The switch picks the CAST target type. For example, if getSize(dbType) returns
				// 255, this case produces "UPPER(NAME) = UPPER(CAST(? AS VARCHAR(255)))".
				// Upper-casing both sides makes the name match ignore case.
				case 1:
					nameFilter.setPredicate("UPPER(NAME) = UPPER(CAST(? AS VARCHAR("
							+ JDBCMetaDataNames.SIZE_ASSETTYPE_NAME.getSize(dbType) + ")))");
				break;
				case 2:
					nameFilter.setPredicate("UPPER(NAME) = UPPER(CAST(? AS VARCHAR2("
							+ JDBCMetaDataNames.SIZE_ASSETTYPE_NAME.getSize(dbType) + ")))");
				break;
				case 3:
					nameFilter.setPredicate("UPPER(NAME) = UPPER(CAST(? AS nvarchar("
							+ JDBCMetaDataNames.SIZE_ASSETTYPE_NAME.getSize(dbType) + ")))");
				break;
				default:
				break;
			}
			FilterArgument nameFilterArg = mdf.createFilterArgument();
			nameFilterArg.setName("ASSETTYPE_NAME");
			nameFilterArg.setType(4);
			nameFilter.getFilterArguments().add(nameFilterArg);
			assetType.setFilter(nameFilter);
		}
		return ASSETTYPE_BY_NAME_QUERY;
	}

	private static Metadata ALL_ASSETTYPE_QUERY;

	public static synchronized Metadata getAssetTypesQuery() {
		if (ALL_ASSETTYPE_QUERY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			ALL_ASSETTYPE_QUERY = mdf.createMetadata();

			// Create the tables
			Table assetType = createAssetType(mdf, false);
			Table communityRel = createAssetTypeCommunityRelationship(mdf, false);
			Table community = createResourceGroupTable(mdf, false);
			// Create the relationship between AssetTypes
			createAssetTypeToAssetTypeCommunityConnection(ALL_ASSETTYPE_QUERY, assetType, communityRel);
			// Create the relationship between AssetTypeCommunity and Community
			createAssetTypeCommunityToCommunityConnection(ALL_ASSETTYPE_QUERY, community, communityRel);

			// Add the tables to metadata
			ALL_ASSETTYPE_QUERY.getTables().add(assetType);
			ALL_ASSETTYPE_QUERY.getTables().add(communityRel);
			ALL_ASSETTYPE_QUERY.getTables().add(community);
			ALL_ASSETTYPE_QUERY.setRootTable(assetType);

			// Finally add the filter that excludes the asset type with id 20
			Filter globalAttrFilter = mdf.createFilter();
			// This filter takes no arguments, so callers bind nothing.
			globalAttrFilter.setPredicate("ID <> 20");

			assetType.setFilter(globalAttrFilter);
		}
		return ALL_ASSETTYPE_QUERY;
	}

	private static Metadata ALL_ASSETTYPE_COMMUNITY_QUERY;

	/**
	 * Neither variant has a filter, so every asset type row is loaded together with its community
	 * rows. The variants differ only in the flag passed to createResourceGroupTable.
	 */
	public static synchronized Metadata getAssetTypeByCommunityQuery(boolean uniqueCommunityNames) {
		if (uniqueCommunityNames) {
			if (ALL_ASSETTYPE_COMMUNITY_UNIQUE_NAMES_QUERY == null) {
				MetadataFactory mdf = MetadataFactory.eINSTANCE;
				ALL_ASSETTYPE_COMMUNITY_UNIQUE_NAMES_QUERY = mdf.createMetadata();
				Table assetType = createAssetType(mdf, false);
				Table communityRel = createAssetTypeCommunityRelationship(mdf, false);
				Table community = createResourceGroupTable(mdf, true);
				// Create relationship between the communityless and communitied
				// AssetTypes
				createAssetTypeToAssetTypeCommunityConnection(ALL_ASSETTYPE_COMMUNITY_UNIQUE_NAMES_QUERY, assetType, communityRel);
				// Create the relationship between the AssetTypeCommunity and
				// Community tables
				createAssetTypeCommunityToCommunityConnection(ALL_ASSETTYPE_COMMUNITY_UNIQUE_NAMES_QUERY, community, communityRel);
				// Add the tables to the metadata
				ALL_ASSETTYPE_COMMUNITY_UNIQUE_NAMES_QUERY.getTables().add(assetType);
				ALL_ASSETTYPE_COMMUNITY_UNIQUE_NAMES_QUERY.getTables().add(communityRel);
				ALL_ASSETTYPE_COMMUNITY_UNIQUE_NAMES_QUERY.getTables().add(community);
				// Then set the root table of the metadata
				ALL_ASSETTYPE_COMMUNITY_UNIQUE_NAMES_QUERY.setRootTable(assetType);
			}
			return ALL_ASSETTYPE_COMMUNITY_UNIQUE_NAMES_QUERY;
		} else {
			if (ALL_ASSETTYPE_COMMUNITY_QUERY == null) {
				MetadataFactory mdf = MetadataFactory.eINSTANCE;
				ALL_ASSETTYPE_COMMUNITY_QUERY = mdf.createMetadata();
				Table assetType = createAssetType(mdf, false);
				Table communityRel = createAssetTypeCommunityRelationship(mdf, false);
				Table community = createResourceGroupTable(mdf, false);
				// Create relationship between the communityless and communitied
				// AssetTypes
				createAssetTypeToAssetTypeCommunityConnection(ALL_ASSETTYPE_COMMUNITY_QUERY, assetType, communityRel);
				// Create the relationship between the AssetTypeCommunity and
				// Community tables
				createAssetTypeCommunityToCommunityConnection(ALL_ASSETTYPE_COMMUNITY_QUERY, community, communityRel);
				// Add the tables to the metadata
				ALL_ASSETTYPE_COMMUNITY_QUERY.getTables().add(assetType);
				ALL_ASSETTYPE_COMMUNITY_QUERY.getTables().add(communityRel);
				ALL_ASSETTYPE_COMMUNITY_QUERY.getTables().add(community);
				// Then set the root table of the metadata
				ALL_ASSETTYPE_COMMUNITY_QUERY.setRootTable(assetType);
			}
			return ALL_ASSETTYPE_COMMUNITY_QUERY;
		}
	}
}
