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

public class JDBCMetaData {

	private static void createUserToForumConnection(Metadata emd, Table user, Table forum) {
		// FORUM's first foreign key must be the one that points at USER.
		Relationship r = emd.addRelationship(user.getPrimaryKey(), (Key)forum.getForeignKeys().get(0));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getUser_Forums().getName());
		// The opposite name comes from the model reference's EOpposite, so that reference must be
		// bidirectional or this call fails with a NullPointerException.
		r.setOppositeName(sdopkg.getUser_Forums().getEOpposite().getName());
		r.setExclusive(false);
	}
	
	private static void createForumToTopicConnection(Metadata emd, Table forum, Table topic) {
		// TOPIC's first foreign key must be the one that points at FORUM. This index shares
		// TOPIC's foreign key order with the USER and ATTACHMENT connections.
		Relationship r = emd.addRelationship(forum.getPrimaryKey(), (Key)topic.getForeignKeys().get(0));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getForum_Topics().getName());
		r.setOppositeName(sdopkg.getForum_Topics().getEOpposite().getName());
		r.setExclusive(false);
	}
	
	private static void createUserToTopicConnection(Metadata emd, Table user, Table topic) {
		Relationship r = emd.addRelationship(user.getPrimaryKey(), (Key)topic.getForeignKeys().get(1));
		// The index picks which of TOPIC's foreign keys links to USER, so it depends on the order
		// in which TOPIC's foreign keys were added. Reordering them silently links the wrong
		// columns, and a shorter list makes get() throw IndexOutOfBoundsException.
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getUser_Topics().getName());
		r.setOppositeName(sdopkg.getUser_Topics().getEOpposite().getName());
		r.setExclusive(false);
	}
	
	private static void createAttachmentToTopicConnection(Metadata emd, Table attachment, Table topic) {
		// TOPIC's third foreign key must be the one that points at ATTACHMENT.
		Relationship r = emd.addRelationship(attachment.getPrimaryKey(), (Key)topic.getForeignKeys().get(2));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getAttachment_Topics().getName());
		r.setOppositeName(sdopkg.getAttachment_Topics().getEOpposite().getName());
		r.setExclusive(false);
	}
	
	private static void createTopicToPostConnection(Metadata emd, Table topic, Table post) {
		Relationship r = emd.addRelationship(topic.getPrimaryKey(), (Key)post.getForeignKeys().get(0));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getTopic_Posts().getName());
		r.setOppositeName(sdopkg.getTopic_Posts().getEOpposite().getName());
		r.setExclusive(false);
	}
	
	private static void createUserToPostConnection(Metadata emd, Table user, Table post) {
		// POST's foreign keys are read by position: 0 for TOPIC, 1 for the parent post, 2 for USER
		// and 3 for ATTACHMENT. All four connection methods for POST must agree with that order.
		Relationship r = emd.addRelationship(user.getPrimaryKey(), (Key)post.getForeignKeys().get(2));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getUser_Posts().getName());
		r.setOppositeName(sdopkg.getUser_Posts().getEOpposite().getName());
		r.setExclusive(false);
	}
	private static void createAttachmentToPostConnection(Metadata emd, Table attachment, Table post) {
		Relationship r = emd.addRelationship(attachment.getPrimaryKey(), (Key)post.getForeignKeys().get(3));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getAttachment_Posts().getName());
		r.setOppositeName(sdopkg.getAttachment_Posts().getEOpposite().getName());
		r.setExclusive(false);
	}

	
	private static void createPostToPostConnection(Metadata emd, Table post) {
		// This is a self-relationship: POST's own key links to POST's second foreign key, so
		// replies hang under their parent post.
		Relationship r = emd.addRelationship(post.getPrimaryKey(), (Key)post.getForeignKeys().get(1));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getPost_Replies().getName());
		r.setOppositeName(sdopkg.getPost_Replies().getEOpposite().getName());
		r.setExclusive(false);
	}


	/**
	 * Each getter builds its metadata once under the class lock, then returns the same instance on
	 * every later call. Any change a caller makes to it is seen by all later callers.
	 */
	public static synchronized Metadata getDiscussionUpdateMetadata() {
		if(DISCUSSION_UPDATE_METADATA == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			// the second argument is a bit mask of the tables to include
			DISCUSSION_UPDATE_METADATA = createDiscussionMetaData(mdf, 14847);
			// The mask must include FORUM, or this lookup finds no root table.
			Table forumTable = DISCUSSION_UPDATE_METADATA.getTable("FORUM");
			DISCUSSION_UPDATE_METADATA.setRootTable(forumTable);
		}
		return DISCUSSION_UPDATE_METADATA;
	}

	public static synchronized Metadata getAttachmentMetadata() {
		if(GET_ATTACHMENT_METADATA == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			GET_ATTACHMENT_METADATA = createDiscussionMetaData(mdf, -2147475441);
			Table attachmentTable = GET_ATTACHMENT_METADATA.getTable("ATTACHMENT");
			GET_ATTACHMENT_METADATA.setRootTable(attachmentTable);
			// These lines expect the mask above to include POST and TOPIC. They are marked
			// external so the graph rooted at ATTACHMENT does not own them.
			GET_ATTACHMENT_METADATA.getTable("POST").setExternal(true);
			GET_ATTACHMENT_METADATA.getTable("TOPIC").setExternal(true);
		}
		return GET_ATTACHMENT_METADATA;
	}

	public static synchronized Metadata getForumsByAssetMetadata() {
		if(GET_FORUMS_BY_ASSET_METADATA == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			GET_FORUMS_BY_ASSET_METADATA = createDiscussionMetaData(mdf, -2147474877);
			Table forumTable = GET_FORUMS_BY_ASSET_METADATA.getTable("FORUM");
			Table forumAssetTable = GET_FORUMS_BY_ASSET_METADATA.getTable("FORUM_ASSET");
			forumAssetTable.setExternal(true);
			// FORUM_ASSET is both the root and external, so the asset filter below applies to the
			// link table rather than to FORUM.
			GET_FORUMS_BY_ASSET_METADATA.setRootTable(forumAssetTable);
			// create a filter
			Filter aidFilter = mdf.createFilter();
			aidFilter.setPredicate("FA_ASSET = ?");
			FilterArgument aidFilterArg = mdf.createFilterArgument();
			// Callers must supply a value under exactly this name to bind the single "?" in the
			// predicate.
			aidFilterArg.setName("ASSET_ID");
			aidFilterArg.setType(0);
			aidFilter.getFilterArguments().add(aidFilterArg);
			forumAssetTable.setFilter(aidFilter);
			// order by updated in descending order
			OrderBy orderByOrder = mdf.createOrderBy();
			// The column comes from FORUM, not the root table, so forums are ordered by their own
			// update time, newest first.
			orderByOrder.setColumn(forumTable.getColumn("F_UPDATED"));
			orderByOrder.setAscending(false);
			GET_FORUMS_BY_ASSET_METADATA.getOrderBys().add(orderByOrder);
		}
		return GET_FORUMS_BY_ASSET_METADATA;
	}

	public static synchronized Metadata getForumMetadata() {
		if(GET_FORUM_METADATA == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			GET_FORUM_METADATA = createDiscussionMetaData(mdf, 15719);
			Table forumTable = GET_FORUM_METADATA.getTable("FORUM");
			GET_FORUM_METADATA.setRootTable(forumTable);
		}
		return GET_FORUM_METADATA;
	}

	public static synchronized Metadata getTopicOrPostMetadata() {
		if(GET_TOPIC_POST_METADATA == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			GET_TOPIC_POST_METADATA = createDiscussionMetaData(mdf, 10351);
			Table topicTable = GET_TOPIC_POST_METADATA.getTable("TOPIC");
			GET_TOPIC_POST_METADATA.setRootTable(topicTable);
		}
		return GET_TOPIC_POST_METADATA;
	}
	
	/**
	 * Builds a new EXTENSION_POINT table on every call, so each Metadata owns a separate instance.
	 * includeConfiguration adds the nullable CONFIGURATION CLOB.
	 */
	public static Table createExtensionPointTable(MetadataFactory mdf, boolean includeConfiguration) {
		SDOPackage sdopk = SDOPackage.eINSTANCE;
		Table exttable = mdf.createTable();
		exttable.setSchemaName("RAMSCHEMA");
		exttable.setName("EXTENSION_POINT");
		exttable.setPropertyName(sdopk.getExtensionPoint().getName());
		Column c = exttable.addIntegerColumn("COLLISION");
		c.setNullable(false);
		c.setPropertyName(sdopk.getExtensionPoint_Collision().getName());
		// COLLISION is registered as the table's collision column, separate from the ID primary
		// key below.
		exttable.setCollisionColumn(c);
		c = exttable.addIntegerColumn("ID");
		c.setNullable(false);
		c.setPropertyName(sdopk.getExtensionPoint_Id().getName());
		exttable.setPrimaryKey(c);
		c = exttable.addIntegerColumn("TYPE");
		c.setNullable(false);
		c.setPropertyName(sdopk.getExtensionPoint_TypeId().getName());
		c = exttable.addStringColumn("NAME");
		c.setNullable(false);
		c.setPropertyName(sdopk.getExtensionPoint_Name().getName());
		if(includeConfiguration) {
			c = exttable.addClobColumn("CONFIGURATION");
			c.setNullable(true);
			c.setPropertyName(sdopk.getExtensionPoint_Configuration().getName());
		}
		c = exttable.addIntegerColumn("EXT_ASSETID");
		c.setNullable(true);
		c.setPropertyName(sdopk.getExtensionPoint_ExtAssetID().getName());
		return exttable;
	}

	public static synchronized Metadata getExtensionPointByIdQuery() {
		if(EXTENSION_POINT_QUERY_BY_ID == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			EXTENSION_POINT_QUERY_BY_ID = mdf.createMetadata();
			// The lookup by id includes CONFIGURATION. The lookup by type below passes false and
			// omits it.
			Table extPointTable = createExtensionPointTable(mdf, true);
			EXTENSION_POINT_QUERY_BY_ID.setRootTable(extPointTable);
			EXTENSION_POINT_QUERY_BY_ID.getTables().add(extPointTable);
			// create a filter
			Filter ridFilter = mdf.createFilter();
			ridFilter.setPredicate("ID = ?");
			FilterArgument ridFilterArg = mdf.createFilterArgument();
			// Callers bind the id to the "?" in "ID = ?" under this argument name.
			ridFilterArg.setName("EXT_ID");
			ridFilterArg.setType(0);
			ridFilter.getFilterArguments().add(ridFilterArg);
			extPointTable.setFilter(ridFilter);
		}
		return EXTENSION_POINT_QUERY_BY_ID;
	}

	public static synchronized Metadata getExtensionPointByTypeQuery() {
		if(EXTENSION_POINT_QUERY_BY_TYPE == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			EXTENSION_POINT_QUERY_BY_TYPE = mdf.createMetadata();
			Table extPointTable = createExtensionPointTable(mdf, false);
			EXTENSION_POINT_QUERY_BY_TYPE.setRootTable(extPointTable);
			EXTENSION_POINT_QUERY_BY_TYPE.getTables().add(extPointTable);
			// create a filter
			Filter ridFilter = mdf.createFilter();
			ridFilter.setPredicate("TYPE = ?");
			FilterArgument ridFilterArg = mdf.createFilterArgument();
			// Callers bind the type to the "?" in "TYPE = ?" under this argument name.
			ridFilterArg.setName("EXT_TYPEID");
			ridFilterArg.setType(0);
			ridFilter.getFilterArguments().add(ridFilterArg);
			extPointTable.setFilter(ridFilter);
		}
		return EXTENSION_POINT_QUERY_BY_TYPE;
	}

	/**
	 * Key generation reads the NEXT_EXTENSION_POINT column from the AUTOKEYGEN row keyed by
	 * IDENTIFIER. The buffer size of 1 asks for keys one at a time.
	 */
	public static synchronized Metadata getExtensionPointUniqueKey() {
		if(EXTENSION_POINT_UNIQUEKEY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			EXTENSION_POINT_UNIQUEKEY = mdf.createMetadata();
			Table ukTable = mdf.createTable();
			ukTable.setSchemaName("RAMSCHEMA");
			ukTable.setName("AUTOKEYGEN");
			Column c = ukTable.addIntegerColumn("IDENTIFIER");
			ukTable.setPrimaryKey(c);
			c = ukTable.addIntegerColumn("NEXT_EXTENSION_POINT");
			EXTENSION_POINT_UNIQUEKEY.setUniqueKeyTable(ukTable);
			EXTENSION_POINT_UNIQUEKEY.setUniqueKeyBufferSize(1);
		}
		return EXTENSION_POINT_UNIQUEKEY;
	}

	/**
	 * @return a SDO Data Graph metadata object that can be used to retrieve assets within
	 * a particular community (resource group) that match a certain asset type
	 */
	public static synchronized Metadata getAssetsByCommunityAndAssetTypeQuery() {
		if(ASSETS_BY_COMMUNITY_AND_ASSETTYPE == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			ASSETS_BY_COMMUNITY_AND_ASSETTYPE = mdf.createMetadata();
			Table asset = createAssetTable(mdf);
			ASSETS_BY_COMMUNITY_AND_ASSETTYPE.getTables().add(asset);

			// assets is the root
			ASSETS_BY_COMMUNITY_AND_ASSETTYPE.setRootTable(asset);
			// create a filter
			Filter assetFilter = mdf.createFilter();
			// The arguments are added in the order of the "?" marks, GROUPID first and then
			// ASSETTYPE_ID. Swapping the two add calls would swap the bound values.
			assetFilter.setPredicate("RESOURCEGROUP = ? AND ASSETTYPEID = ?");
			FilterArgument gidFilterArg = mdf.createFilterArgument();
			gidFilterArg.setName("GROUPID");
			gidFilterArg.setType(0);
			assetFilter.getFilterArguments().add(gidFilterArg);
			FilterArgument atidFilterArg = mdf.createFilterArgument();
			atidFilterArg.setName("ASSETTYPE_ID");
			atidFilterArg.setType(0);
			assetFilter.getFilterArguments().add(atidFilterArg);
			ASSETS_BY_COMMUNITY_AND_ASSETTYPE.getTable("ASSET").setFilter(assetFilter);
		}
		return ASSETS_BY_COMMUNITY_AND_ASSETTYPE;
	}

	/**
	 * Returns a new FAVORITE table on each call, so each favorite query gets its own table to
	 * attach its own filter to.
	 */
	public static Table createFavoriteTable(MetadataFactory mdf) {
		Table favorite = mdf.createTable();
		favorite.setSchemaName("RAMSCHEMA");
		favorite.setName("FAVORITE");
		favorite.setPropertyName(SDOPackage.Literals.FAVORITE.getName());
		Column c = favorite.addIntegerColumn("FV_COLLISION");
		c.setPropertyName(SDOPackage.Literals.FAVORITE__COLLISION.getName());
		c.setNullable(false);
		// FV_COLLISION is the collision column, and FV_ID below is the primary key.
		favorite.setCollisionColumn(c);
		c = favorite.addIntegerColumn("FV_ID");
		c.setPropertyName(SDOPackage.Literals.FAVORITE__ID.getName());
		c.setNullable(false);
		favorite.setPrimaryKey(c);
		c = favorite.addIntegerColumn("FV_USERID");
		c.setPropertyName(SDOPackage.Literals.FAVORITE__USER_ID.getName());
		c.setNullable(false);
		c = favorite.addStringColumn("FV_TITLE");
		c.setPropertyName(SDOPackage.Literals.FAVORITE__TITLE.getName());
		c.setNullable(true);
		c = favorite.addFloatColumn("FV_ORDER");
		c.setPropertyName(SDOPackage.Literals.FAVORITE__ORDER.getName());
		c.setNullable(false);
		c = favorite.addIntegerColumn("FV_TYPE");
		c.setPropertyName(SDOPackage.Literals.FAVORITE__TYPE_ID.getName());
		c.setNullable(false);
		c = favorite.addStringColumn("FV_IMG_MIMETYPE");
		c.setPropertyName(SDOPackage.Literals.FAVORITE__IMAGE_MIME_TYPE.getName());
		c.setNullable(true);
		c = favorite.addStringColumn("FV_DATA_MIMETYPE");
		c.setPropertyName(SDOPackage.Literals.FAVORITE__DATA_MIME_TYPE.getName());
		c.setNullable(true);
		return favorite;
	}

	/**
	 * These public names are the filter-argument keys that callers must use when binding values
	 * for the favorite queries.
	 */
	public static String FAVORITE_ID_PARM = "FAV_ID";
	
	public static synchronized Metadata getFavoriteByID() {
		if(FAVORITE_BY_ID == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			Table favorite = createFavoriteTable(mdf);
			FAVORITE_BY_ID = mdf.createMetadata();
			FAVORITE_BY_ID.getTables().add(favorite);
			FAVORITE_BY_ID.setRootTable(favorite);
			// create a filter
			Filter idFilter = mdf.createFilter();
			idFilter.setPredicate("FV_ID = ?");
			FilterArgument idFilterArg = mdf.createFilterArgument();
			idFilterArg.setName(FAVORITE_ID_PARM);
			idFilterArg.setType(0);
			idFilter.getFilterArguments().add(idFilterArg);
			favorite.setFilter(idFilter);
		}
		return FAVORITE_BY_ID;
	}

	public static String FAVORITE_UID_PARM = "FAV_UID";

	public static synchronized Metadata getFavoritesByUserID() {
		if(FAVORITE_BY_USERID == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			Table favorite = createFavoriteTable(mdf);
			FAVORITE_BY_USERID = mdf.createMetadata();
			FAVORITE_BY_USERID.getTables().add(favorite);
			FAVORITE_BY_USERID.setRootTable(favorite);
			// create a filter
			Filter idFilter = mdf.createFilter();
			idFilter.setPredicate("FV_USERID = ?");
			FilterArgument idFilterArg = mdf.createFilterArgument();
			idFilterArg.setName(FAVORITE_UID_PARM);
			idFilterArg.setType(0);
			idFilter.getFilterArguments().add(idFilterArg);
			favorite.setFilter(idFilter);
			// order the favorites by order (descending) and then type id
			OrderBy orderByOrder = mdf.createOrderBy();
			orderByOrder.setColumn(favorite.getColumn("FV_ORDER"));
			orderByOrder.setAscending(false);
			FAVORITE_BY_USERID.getOrderBys().add(orderByOrder);
			orderByOrder = mdf.createOrderBy();
			orderByOrder.setColumn(favorite.getColumn("FV_TYPE"));
			orderByOrder.setAscending(true);
			FAVORITE_BY_USERID.getOrderBys().add(orderByOrder);
		}
		return FAVORITE_BY_USERID;
	}

	public static String FAVORITE_TYPE_PARM = "FAV_TYPE";

	public static synchronized Metadata getFavoritesByUserIDAndType() {
		if(FAVORITE_BY_USERID_TYPE == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			Table favorite = createFavoriteTable(mdf);
			FAVORITE_BY_USERID_TYPE = mdf.createMetadata();
			FAVORITE_BY_USERID_TYPE.getTables().add(favorite);
			FAVORITE_BY_USERID_TYPE.setRootTable(favorite);
			// create a filter
			Filter idFilter = mdf.createFilter();
			idFilter.setPredicate("FV_USERID = ? AND FV_TYPE = ?");
			FilterArgument idFilterArg = mdf.createFilterArgument();
			// The argument order must match the predicate: user id first, then type.
			idFilterArg.setName(FAVORITE_UID_PARM);
			idFilterArg.setType(0);
			idFilter.getFilterArguments().add(idFilterArg);
			idFilterArg = mdf.createFilterArgument();
			idFilterArg.setName(FAVORITE_TYPE_PARM);
			idFilterArg.setType(0);
			idFilter.getFilterArguments().add(idFilterArg);
			favorite.setFilter(idFilter);
			// order the favorites by order (descending)
			OrderBy orderByOrder = mdf.createOrderBy();
			orderByOrder.setColumn(favorite.getColumn("FV_ORDER"));
			orderByOrder.setAscending(false);
			FAVORITE_BY_USERID_TYPE.getOrderBys().add(orderByOrder);
		}
		return FAVORITE_BY_USERID_TYPE;
	}
	
	/**
	 * Uses the same AUTOKEYGEN table as the extension point keys, but reads the NEXT_FAVORITE
	 * column.
	 */
	public static synchronized Metadata getFavoriteUniqueKey() {
		if(FAVORITE_UNIQUEKEY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			FAVORITE_UNIQUEKEY = mdf.createMetadata();
			Table ukTable = mdf.createTable();
			ukTable.setSchemaName("RAMSCHEMA");
			ukTable.setName("AUTOKEYGEN");
			Column c = ukTable.addIntegerColumn("IDENTIFIER");
			ukTable.setPrimaryKey(c);
			c = ukTable.addIntegerColumn("NEXT_FAVORITE");
			FAVORITE_UNIQUEKEY.setUniqueKeyTable(ukTable);
			FAVORITE_UNIQUEKEY.setUniqueKeyBufferSize(1);
		}
		return FAVORITE_UNIQUEKEY;
	}

	
	/**
	 * These fields stay null until their getter first runs, and they are only assigned inside
	 * those synchronized getters.
	 */
	private static Metadata DISCUSSION_UPDATE_METADATA;
	private static Metadata GET_ATTACHMENT_METADATA;
	private static Metadata GET_FORUMS_BY_ASSET_METADATA;
	private static Metadata GET_FORUM_METADATA;
	private static Metadata GET_TOPIC_POST_METADATA;
	private static Metadata EXTENSION_POINT_QUERY_BY_ID;
	private static Metadata EXTENSION_POINT_QUERY_BY_TYPE;
	private static Metadata EXTENSION_POINT_UNIQUEKEY;
	private static Metadata ASSETS_BY_COMMUNITY_AND_ASSETTYPE;
	private static Metadata FAVORITE_BY_ID;
	private static Metadata FAVORITE_BY_USERID;
	private static Metadata FAVORITE_BY_USERID_TYPE;
	private static Metadata FAVORITE_UNIQUEKEY;

	/**
	 * All members are static, so the class is never instantiated.
	 */
	private JDBCMetaData() {
	}
}
