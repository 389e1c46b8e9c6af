package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Column;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Filter;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.FilterArgument;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Key;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Metadata;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.MetadataFactory;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.OrderBy;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Relationship;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Table;

// Builds JDBC mediator metadata for the repository's SDO tables, including the
// cached subscription, tag and review process queries.
public class JDBCMetaData {

	private static Metadata GET_SUBSCRIPTIONS_QUERY;    // all subscriptions
	private static Metadata GET_USER_SUBSCRIPTIONS_QUERY; //subscriptions for a user
    private static Metadata GET_SUBSCRIPTIONS_TYPE_ALLFREQ_QUERY; // All subscriptions of a type with any frequency
    private static Metadata GET_SUBSCRIPTIONS_TYPE_IMMEDIATE_FREQ_QUERY; // All subscriptions of a type with IMMEDIATE frequency
    private static Metadata GET_SUBSCRIPTIONS_TYPE_NOT_IMMEDIATE_FREQ_QUERY; // All subscriptions of a type with NOT IMMEDIATE frequency
	private static Metadata GET_TAGS_FOR_ASSET_QUERY;   //tags for an asset
	private static Metadata GET_TAGS_FOR_USER_AND_TAG;  //tags for a particular user and tag
	private static Metadata TAG_UNIQUEKEY;     //the unique key generator
	private static Metadata GET_SUBSCRIPTION_QUERY;     //subscription for the subid
	private static Metadata SUBSCRIPTION_UNIQUEKEY;     //the unique key generator
	private static Metadata GET_SUBSCRIPTION_USER_TYPE_DBID_QUERY; //the subscription for a particular user, type and DBID    

	/**
	 * Builds the REVIEW_PROCESS table; GROUPID is its only foreign key, which
	 * createGroupConnectionToReviewProcessConnection depends on.
	 */
	public static Table createReviewProcessTable(MetadataFactory mdf) {
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		Table reviewProcess = mdf.createTable();
		reviewProcess.setSchemaName("RAMSCHEMA");
		reviewProcess.setName("REVIEW_PROCESS");
		reviewProcess.setPropertyName(sdopkg.getReviewProcess().getName());
		Column c = reviewProcess.addIntegerColumn("ID");
		c.setPropertyName(sdopkg.getReviewProcess_Id().getName());
		c.setNullable(false);
		reviewProcess.setPrimaryKey(c);
		c = reviewProcess.addIntegerColumn("GROUPID");
		c.setPropertyName(sdopkg.getReviewProcess_GroupId().getName());
		c.setNullable(false);
		reviewProcess.addForeignKey(c);
		// Stored as a double, so the order within a group is not limited to whole numbers.
		c = reviewProcess.addDoubleColumn("ORDER_IN_GROUP");
		c.setPropertyName(sdopkg.getReviewProcess_Order().getName());
		c.setNullable(false);
		c = reviewProcess.addStringColumn("REVIEW_INFO");
		c.setPropertyName(sdopkg.getReviewProcess_ReviewInfoXML().getName());
		c.setNullable(false);

		return reviewProcess;
	}

	/**
	 * Links a group's primary key to the review processes' GROUPID, named from both ends of the
	 * SDO reference.
	 */
	private static void createGroupConnectionToReviewProcessConnection(Metadata md, Table group, Table reviewProcess) {

		// Takes the first foreign key on the review process table, which is GROUPID because it is
		// the only one added. Adding another foreign key ahead of it would link the group to the
		// wrong column.
		Relationship r = md.addRelationship(group.getPrimaryKey(), (Key) reviewProcess.getForeignKeys().get(0));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getResourceGroup_ReviewProcesses().getName());
		r.setOppositeName(sdopkg.getResourceGroup_ReviewProcesses().getEOpposite().getName());
		// Not exclusive, in the same way as the other relationships in this class.
		r.setExclusive(false);

	}

	/**
	 * The user table is added and made root before the subscription table, and the relationship is
	 * created last because it needs both tables' keys.
	 */
	public static Metadata createSubscriptionsMetaData(MetadataFactory mdf) {
		Metadata emd = mdf.createMetadata();
		
		Table user = createUserTable(mdf, false);		
		emd.getTables().add(user);

		emd.setRootTable(user);						
		
		Table sub = createSubscriptionsTable(mdf);
		emd.getTables().add(sub);

		createUserToSubscriptionConnection(emd, user, sub);
		
		return emd;   
	}
	
	private static void createUserToSubscriptionConnection(Metadata emd, Table user, Table sub) {

		// Relies on USERID being the first foreign key added to the subscription table; a table
		// with no foreign key makes get(0) throw.
		Relationship r = emd.addRelationship(user.getPrimaryKey(), (Key) sub.getForeignKeys().get(0));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getUser_Subscription().getName());
		r.setOppositeName(sdopkg.getUser_Subscription().getEOpposite().getName());
		r.setExclusive(false);

	}

	/**
	 * Builds the SUBSCRIPTION table. USERID must remain the first foreign key added, and LAST_RUN,
	 * PARAMETERS, FREQ_DEFAULTED and DBID are the only columns that may be NULL.
	 */
	public static Table createSubscriptionsTable(MetadataFactory mdf) {
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		Table subt = mdf.createTable();
		subt.setSchemaName("RAMSCHEMA");
		subt.setName("SUBSCRIPTION");
		subt.setPropertyName(sdopkg.getSubscription().getName());

		Column c = subt.addIntegerColumn("SUB_ID");
		c.setPropertyName(sdopkg.getSubscription_Id().getName());
		c.setNullable(false);
		subt.setPrimaryKey(c);

		c = subt.addIntegerColumn("USERID");
		c.setPropertyName(sdopkg.getSubscription_UserID().getName());
		c.setNullable(false);		
		subt.addForeignKey(c);		
	
		c = subt.addTimestampColumn("CREATED");
		c.setPropertyName(sdopkg.getSubscription_Created().getName());
		c.setNullable(false);

		c = subt.addIntegerColumn("SUBSCRIPTION_TYPE");
		c.setPropertyName(sdopkg.getSubscription_SubscriptionTypeId().getName());
		c.setNullable(false);

		c = subt.addStringColumn("NAME");
		c.setPropertyName(sdopkg.getSubscription_Name().getName());
		c.setNullable(false);

		c = subt.addTimestampColumn("LAST_RUN");
		c.setPropertyName(sdopkg.getSubscription_LastRun().getName());
		c.setNullable(true);

		c = subt.addStringColumn("PARAMETERS");
		c.setPropertyName(sdopkg.getSubscription_Parameters().getName());
		c.setNullable(true);

		c = subt.addIntegerColumn("FREQUENCY");
		c.setPropertyName(sdopkg.getSubscription_FrequencyId().getName());
		c.setNullable(false);

		c = subt.addStringColumn("FREQ_DEFAULTED");
		c.setPropertyName(sdopkg.getSubscription_FreqDefaultsFlag().getName());
		c.setNullable(true);
	
		// DBID is a long column, unlike the integer id columns, and is paired with a filter
		// argument of a different type code in the DBID queries.
		c = subt.addLongColumn("DBID");
		c.setPropertyName(sdopkg.getSubscription_Dbid().getName());
		c.setNullable(true);
		
		return subt;
	}
	
	/**
	 * Built once and shared by every caller; the method lock keeps two threads from building it
	 * twice, and the field is only read under that lock. Changing the returned Metadata changes it
	 * for every later caller.
	 */
	public static synchronized Metadata getSubscriptionsQuery() {
		if (GET_USER_SUBSCRIPTIONS_QUERY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			GET_USER_SUBSCRIPTIONS_QUERY = createSubscriptionsMetaData(mdf);
			Filter uidFilter = mdf.createFilter();
			uidFilter.setPredicate("ID = ?");

			FilterArgument uidFilterArg = mdf.createFilterArgument();
			uidFilterArg.setName("USERID");
			uidFilterArg.setType(0);

			uidFilter.getFilterArguments().add(uidFilterArg);

			GET_USER_SUBSCRIPTIONS_QUERY.getTable("USERID").setFilter(uidFilter);

		}

		return GET_USER_SUBSCRIPTIONS_QUERY;
	}

	/**
	 * The filter is placed on the SUBSCRIPTION table while user remains the root table.
	 */
	public static synchronized Metadata getSubscriptionQuery() {
		if (GET_SUBSCRIPTION_QUERY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			GET_SUBSCRIPTION_QUERY = createSubscriptionsMetaData(mdf);
			Filter sidFilter = mdf.createFilter();
			sidFilter.setPredicate("SUB_ID = ?");

			FilterArgument sidFilterArg = mdf.createFilterArgument();
			sidFilterArg.setName("SUBID");
			sidFilterArg.setType(0);

			sidFilter.getFilterArguments().add(sidFilterArg);

			GET_SUBSCRIPTION_QUERY.getTable("SUBSCRIPTION").setFilter(sidFilter);

		}

		return GET_SUBSCRIPTION_QUERY;
	}
	
	public static synchronized Metadata getSubscriptionUniqueKey() {
		if (SUBSCRIPTION_UNIQUEKEY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;

			// Key generator metadata: AUTOKEYGEN is keyed by IDENTIFIER, and NEXT_SUBSCRIPTION is
			// the only other column this metadata knows about.
			SUBSCRIPTION_UNIQUEKEY = mdf.createMetadata();
			Table ukTable = mdf.createTable();
			ukTable.setSchemaName("RAMSCHEMA");
			ukTable.setName("AUTOKEYGEN");
			Column c = ukTable.addIntegerColumn("IDENTIFIER");
			ukTable.setPrimaryKey(c);
			c = ukTable.addIntegerColumn("NEXT_SUBSCRIPTION");
			SUBSCRIPTION_UNIQUEKEY.setUniqueKeyTable(ukTable);
			// A buffer size of 1 reserves one key per request, so no block of keys is held back.
			SUBSCRIPTION_UNIQUEKEY.setUniqueKeyBufferSize(1);
		}
		return SUBSCRIPTION_UNIQUEKEY;

	}
	
	/**
	 * No filter is set, so every subscription row is returned, ordered by user.
	 */
	public static synchronized Metadata getAllSubscriptionQuery() {
		if (GET_SUBSCRIPTIONS_QUERY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			GET_SUBSCRIPTIONS_QUERY = createSubscriptionsMetaData(mdf);
			Table subTable = GET_SUBSCRIPTIONS_QUERY.getTable("SUBSCRIPTION");
			// createSubscriptionsMetaData roots the graph at the user table; moving the root to
			// SUBSCRIPTION makes the subscriptions the top-level results here.
			GET_SUBSCRIPTIONS_QUERY.setRootTable(subTable);
			
			// Ascending USERID keeps each user's subscriptions next to each other in the result.
			OrderBy orderByUserid = mdf.createOrderBy();
			orderByUserid.setColumn(subTable.getColumn("USERID"));			
			orderByUserid.setAscending(true);

			GET_SUBSCRIPTIONS_QUERY.getOrderBys().add(orderByUserid);			
		}

		return GET_SUBSCRIPTIONS_QUERY;

	}
	
	public static synchronized Metadata getSubscriptionsTypeAllFreqQuery() {
		if (GET_SUBSCRIPTIONS_TYPE_ALLFREQ_QUERY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			GET_SUBSCRIPTIONS_TYPE_ALLFREQ_QUERY = createSubscriptionsMetaData(mdf);
			Table subTable = GET_SUBSCRIPTIONS_TYPE_ALLFREQ_QUERY.getTable("SUBSCRIPTION");
			GET_SUBSCRIPTIONS_TYPE_ALLFREQ_QUERY.setRootTable(subTable);
			
			Filter type_dbidFilter = mdf.createFilter();
			// DBID is nullable, and "DBID = ?" never matches a NULL in SQL, so subscriptions
			// without a DBID are never returned by this or the other DBID filters.
			type_dbidFilter.setPredicate("SUBSCRIPTION_TYPE = ? AND DBID = ?");

			// Arguments are added in the same order as the ? markers in the predicate; reorder
			// both together when editing it.
			FilterArgument typeFilterArg = mdf.createFilterArgument();
			typeFilterArg.setName("SUBTYPE");
			typeFilterArg.setType(0);

			type_dbidFilter.getFilterArguments().add(typeFilterArg);
			
			FilterArgument dbidFilterArg = mdf.createFilterArgument();
			dbidFilterArg.setName("SUBTYPEDBID");
			dbidFilterArg.setType(6);

			type_dbidFilter.getFilterArguments().add(dbidFilterArg);

			subTable.setFilter(type_dbidFilter);
			
			OrderBy orderByUserid = mdf.createOrderBy();
			orderByUserid.setColumn(subTable.getColumn("USERID"));			
			orderByUserid.setAscending(true);

			GET_SUBSCRIPTIONS_TYPE_ALLFREQ_QUERY.getOrderBys().add(orderByUserid);			
		}

		return GET_SUBSCRIPTIONS_TYPE_ALLFREQ_QUERY;

	}
	
	public static synchronized Metadata getSubscriptionsTypeImmediateFreqQuery() {
		if (GET_SUBSCRIPTIONS_TYPE_IMMEDIATE_FREQ_QUERY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			GET_SUBSCRIPTIONS_TYPE_IMMEDIATE_FREQ_QUERY = createSubscriptionsMetaData(mdf);
			Table subTable = GET_SUBSCRIPTIONS_TYPE_IMMEDIATE_FREQ_QUERY.getTable("SUBSCRIPTION");
			GET_SUBSCRIPTIONS_TYPE_IMMEDIATE_FREQ_QUERY.setRootTable(subTable);
			
			Filter type_dbidFilter = mdf.createFilter();
			type_dbidFilter.setPredicate("SUBSCRIPTION_TYPE = ? AND DBID = ? AND FREQUENCY = 3"); // 3 = Immediate

			FilterArgument typeFilterArg = mdf.createFilterArgument();
			typeFilterArg.setName("SUBTYPE");
			typeFilterArg.setType(0);

			type_dbidFilter.getFilterArguments().add(typeFilterArg);
			
			FilterArgument dbidFilterArg = mdf.createFilterArgument();
			dbidFilterArg.setName("SUBTYPEDBID");
			dbidFilterArg.setType(6);

			type_dbidFilter.getFilterArguments().add(dbidFilterArg);

			subTable.setFilter(type_dbidFilter);
			
			OrderBy orderByUserid = mdf.createOrderBy();
			orderByUserid.setColumn(subTable.getColumn("USERID"));			
			orderByUserid.setAscending(true);

			GET_SUBSCRIPTIONS_TYPE_IMMEDIATE_FREQ_QUERY.getOrderBys().add(orderByUserid);			
		}

		return GET_SUBSCRIPTIONS_TYPE_IMMEDIATE_FREQ_QUERY;

	}
	
	public static synchronized Metadata getSubscriptionsTypeNotImmediateFreqQuery() {
		if (GET_SUBSCRIPTIONS_TYPE_NOT_IMMEDIATE_FREQ_QUERY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			GET_SUBSCRIPTIONS_TYPE_NOT_IMMEDIATE_FREQ_QUERY = createSubscriptionsMetaData(mdf);
			Table subTable = GET_SUBSCRIPTIONS_TYPE_NOT_IMMEDIATE_FREQ_QUERY.getTable("SUBSCRIPTION");
			GET_SUBSCRIPTIONS_TYPE_NOT_IMMEDIATE_FREQ_QUERY.setRootTable(subTable);
			
			Filter type_dbidFilter = mdf.createFilter();
			// FREQUENCY is not nullable, so for a given type and DBID this query and the immediate
			// one split the rows of the any-frequency query between them. For example, 5 matching
			// rows with 2 at frequency 3 give 2 here and 3 there.
			type_dbidFilter.setPredicate("SUBSCRIPTION_TYPE = ? AND DBID = ? AND FREQUENCY <> 3"); // FREQ <> 3 = NOT Immediate

			FilterArgument typeFilterArg = mdf.createFilterArgument();
			typeFilterArg.setName("SUBTYPE");
			typeFilterArg.setType(0);

			type_dbidFilter.getFilterArguments().add(typeFilterArg);
			
			FilterArgument dbidFilterArg = mdf.createFilterArgument();
			dbidFilterArg.setName("SUBTYPEDBID");
			dbidFilterArg.setType(6);

			type_dbidFilter.getFilterArguments().add(dbidFilterArg);

			subTable.setFilter(type_dbidFilter);
			
			OrderBy orderByUserid = mdf.createOrderBy();
			orderByUserid.setColumn(subTable.getColumn("USERID"));			
			orderByUserid.setAscending(true);

			GET_SUBSCRIPTIONS_TYPE_NOT_IMMEDIATE_FREQ_QUERY.getOrderBys().add(orderByUserid);			
		}

		return GET_SUBSCRIPTIONS_TYPE_NOT_IMMEDIATE_FREQ_QUERY;

	}
	

	public static synchronized Metadata getSubscriptionUserTypeDBIDQuery() {
		if (GET_SUBSCRIPTION_USER_TYPE_DBID_QUERY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			GET_SUBSCRIPTION_USER_TYPE_DBID_QUERY = createSubscriptionsMetaData(mdf);
			Table subTable = GET_SUBSCRIPTION_USER_TYPE_DBID_QUERY.getTable("SUBSCRIPTION");
			GET_SUBSCRIPTION_USER_TYPE_DBID_QUERY.setRootTable(subTable);
			
			// Unlike the other subscription queries, no order is set, so row order is left to the
			// database.
			Filter user_type_dbidFilter = mdf.createFilter();
			user_type_dbidFilter.setPredicate("USERID = ? AND SUBSCRIPTION_TYPE = ? AND DBID = ?");

			FilterArgument userFilterArg = mdf.createFilterArgument();
			userFilterArg.setName("USERID");
			userFilterArg.setType(0);

			user_type_dbidFilter.getFilterArguments().add(userFilterArg);
			
			FilterArgument typeFilterArg = mdf.createFilterArgument();
			typeFilterArg.setName("SUBTYPE");
			typeFilterArg.setType(0);

			user_type_dbidFilter.getFilterArguments().add(typeFilterArg);
			
			FilterArgument dbidFilterArg = mdf.createFilterArgument();
			dbidFilterArg.setName("SUBTYPEDBID");
			dbidFilterArg.setType(6);

			user_type_dbidFilter.getFilterArguments().add(dbidFilterArg);

			subTable.setFilter(user_type_dbidFilter);
					
		}

		return GET_SUBSCRIPTION_USER_TYPE_DBID_QUERY;
		
	}	
	
	
	public static synchronized Metadata getTagsForAssetQuery() {
		if (GET_TAGS_FOR_ASSET_QUERY == null) {
 			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			GET_TAGS_FOR_ASSET_QUERY = createTagMetaData(mdf, false);
			Filter assetFilter = mdf.createFilter();
			assetFilter.setPredicate("ASSET_ID = ?");

			FilterArgument assetFilterArg = mdf.createFilterArgument();
			assetFilterArg.setName("ASSET");
			assetFilterArg.setType(0);

			assetFilter.getFilterArguments().add(assetFilterArg);

			GET_TAGS_FOR_ASSET_QUERY.getTable("TAG").setFilter(assetFilter);

		}

		return GET_TAGS_FOR_ASSET_QUERY;
	}

	public static synchronized Metadata getTagsForUserAndTagQuery() {
		if (GET_TAGS_FOR_USER_AND_TAG == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			GET_TAGS_FOR_USER_AND_TAG = createTagMetaData(mdf, true);
			Filter userTagFilter = mdf.createFilter();
			// Only the includeAsset form of the metadata is used here, so the asset tables are
			// part of the graph.
			userTagFilter.setPredicate("USER_ID = ? AND TAG = ?");

			FilterArgument userFilterArg = mdf.createFilterArgument();
			userFilterArg.setName("USER");
			userFilterArg.setType(0);

			userTagFilter.getFilterArguments().add(userFilterArg);

			FilterArgument tagFilterArg = mdf.createFilterArgument();
			tagFilterArg.setName("TAG");
			tagFilterArg.setType(4);
			userTagFilter.getFilterArguments().add(tagFilterArg);

			GET_TAGS_FOR_USER_AND_TAG.getTable("TAG").setFilter(userTagFilter);

		}

		return GET_TAGS_FOR_USER_AND_TAG;
	}
	
	/**
	 * With includeAsset false the metadata holds only the tag table. With true it starts from
	 * createAssetsMetaData, which must supply a table named "ASSET" for the relationship below.
	 */
	public static Metadata createTagMetaData(MetadataFactory mdf, boolean includeAsset) {
		Metadata tmd;
		if (!includeAsset)
			tmd = mdf.createMetadata();
		else
			tmd = createAssetsMetaData(mdf);
		
		Table tag = createTagTable(mdf);
		tmd.getTables().add(tag);
		// TAG becomes the root in both cases, even when the asset tables were added first.
		tmd.setRootTable(tag);						
		if (includeAsset)
			createAssetToTagConnection(tmd, tmd.getTable("ASSET"), tag);
		
		return tmd;
	}
	
	private static void createAssetToTagConnection(Metadata emd, Table asset, Table tag) {

		// Relies on ASSET_ID being the first foreign key added to the tag table.
		Relationship r = emd.addRelationship(asset.getPrimaryKey(), (Key) tag.getForeignKeys().get(0));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getAsset_sdo_Tags().getName());
		r.setOppositeName(sdopkg.getAsset_sdo_Tags().getEOpposite().getName());
		r.setExclusive(false);

	}
	
	/**
	 * Builds the TAG table; ASSET_ID is its only foreign key, while USER_ID is a plain column with
	 * no relationship.
	 */
	public static Table createTagTable(MetadataFactory mdf) {
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		Table tag = mdf.createTable();
		tag.setSchemaName("RAMSCHEMA");
		tag.setName("TAG");
		tag.setPropertyName(sdopkg.getTag().getName());
		Column c = tag.addIntegerColumn("ID");
		c.setPropertyName(sdopkg.getTag_Id().getName());
		c.setNullable(false);
		tag.setPrimaryKey(c);
		c = tag.addIntegerColumn("ASSET_ID");
		c.setPropertyName(sdopkg.getTag_AssetId().getName());
		c.setNullable(false);
		tag.addForeignKey(c);
		c = tag.addIntegerColumn("USER_ID");
		c.setPropertyName(sdopkg.getTag_UserId().getName());
		c.setNullable(false);
		c = tag.addStringColumn("LABEL");
		c.setPropertyName(sdopkg.getTag_Label().getName());
		c.setNullable(false);
		c = tag.addStringColumn("TAG");
		c.setPropertyName(sdopkg.getTag_Tag().getName());
		c.setNullable(false);
		c = tag.addTimestampColumn("CREATED");
		c.setPropertyName(sdopkg.getTag_Created().getName());
		c.setNullable(false);

		return tag;
	}
	
	public static synchronized Metadata getTagUniqueKey() {
		if (TAG_UNIQUEKEY == null) {
		  MetadataFactory mdf = MetadataFactory.eINSTANCE;
		
		  // Same AUTOKEYGEN table as the subscription generator, but this metadata only names the
		  // NEXT_TAG column, so the two counters stay separate.
		  TAG_UNIQUEKEY = mdf.createMetadata();
		  Table ukTable = mdf.createTable();
		  ukTable.setSchemaName("RAMSCHEMA");
		  ukTable.setName("AUTOKEYGEN");
		  Column c = ukTable.addIntegerColumn("IDENTIFIER");
		  ukTable.setPrimaryKey(c); 
		  c = ukTable.addIntegerColumn("NEXT_TAG");
		  TAG_UNIQUEKEY.setUniqueKeyTable(ukTable);
		  TAG_UNIQUEKEY.setUniqueKeyBufferSize(1);
		}
		return TAG_UNIQUEKEY;
		
	  }
}
