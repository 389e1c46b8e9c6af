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
 * This class is a container that holds the JDBC Meta Data needed to perform
 * various queries against the database.
 */
public class JDBCMetaData {


    /**
     * These cached metadata objects are built on first use by their synchronized getters. After
     * that, every call returns the same shared instance. They are read and written only inside
     * those getters, so the class lock guards them.
     */
    private static Metadata GET_USERGROUP_QUERY;
    private static Metadata GET_ALL_USERGROUP_QUERY;

    private static Metadata FORUM_UNIQUEKEY;
    private static Metadata TOPIC_UNIQUEKEY;
    private static Metadata POST_UNIQUEKEY;
    private static Metadata ATTACHMENT_UNIQUEKEY;
    
    private static Metadata GET_USERGROUPS_FOR_COMMUNITY_QUERY;
    
    /**
     * Get a query meta data that can be used to obtain a subset of information
     * about a usergroup.
     * 
     * @return The query meta data for obtaining the basic user group.
     */
    public static synchronized Metadata getUserGroupQuery() {
        // The field is assigned before its tables and filter are added. This works only because
        // every reader holds the class lock; a reader without it could see a half-built query.
        if ( GET_USERGROUP_QUERY == null ) {
            MetadataFactory mdf = MetadataFactory.eINSTANCE;

            GET_USERGROUP_QUERY = mdf.createMetadata();

            Table usergroup = createUserGroupTable( mdf, false );
            GET_USERGROUP_QUERY.getTables().add( usergroup );
            GET_USERGROUP_QUERY.setRootTable( usergroup );

            Table resgroup = createResourceGroupTable( mdf, false );
            GET_USERGROUP_QUERY.getTables().add( resgroup );

            Table usergrouprole = createUserGroupRoleTable( mdf, false );
            GET_USERGROUP_QUERY.getTables().add( usergrouprole );

            Table role = createRepositoryRoleTable( mdf, false );
            GET_USERGROUP_QUERY.getTables().add( role );

            // Relationships are added only after all four tables are in the metadata. The user
            // group is the root, and the role table reaches it through the user group role table.
            createUserGroupToUserGroupRoleConnection( GET_USERGROUP_QUERY,
                                                      usergroup,
                                                      usergrouprole );
            createRoleToUserGroupRoleConnection( GET_USERGROUP_QUERY, role,
                                                 usergrouprole );
            createResourceGroupToUserGroupConnection( GET_USERGROUP_QUERY,
                                                      resgroup, usergroup );

            // The single "?" in the predicate is bound by the one filter argument added below, so
            // adding a placeholder needs a matching argument. The filter is set on the user group
            // table, so ID refers to that table's column.
            Filter ugidFilter = mdf.createFilter();
            ugidFilter.setPredicate( "ID = ?" ); //$NON-NLS-1$
            FilterArgument gidFilterArg = mdf.createFilterArgument();
            gidFilterArg.setName( "usergroupparm" ); //$NON-NLS-1$
            gidFilterArg.setType( 0 );
            ugidFilter.getFilterArguments().add( gidFilterArg );
            usergroup.setFilter( ugidFilter );
        }
        return GET_USERGROUP_QUERY;
    }

    /**
     * Get a query meta data that can be used to obtain a subset of information
     * about a set of usergroups.
     * 
     * @return The query meta data for obtaining the set of basic user groups.
     */
    public static synchronized Metadata getUserGroupsQuery() {
        // No filter is set, so this query returns every user group row.
        if ( GET_ALL_USERGROUP_QUERY == null ) {
            MetadataFactory mdf = MetadataFactory.eINSTANCE;

            GET_ALL_USERGROUP_QUERY = mdf.createMetadata();

            Table usergroup = createUserGroupTable( mdf, false );
            GET_ALL_USERGROUP_QUERY.getTables().add( usergroup );
            GET_ALL_USERGROUP_QUERY.setRootTable( usergroup );
        }
        return GET_ALL_USERGROUP_QUERY;
    }

    /**
     * Get a query meta data that can be used to obtain all the usergroups that
     * are associated with the resource group.
     * 
     * @return The query meta data for obtaining the set of usergroups for a resource group.
     */
    public static synchronized Metadata getUserGroupsForCommunityQuery() {
        if ( GET_USERGROUPS_FOR_COMMUNITY_QUERY == null ) {
            MetadataFactory mdf = MetadataFactory.eINSTANCE;

            GET_USERGROUPS_FOR_COMMUNITY_QUERY = mdf.createMetadata();

            Table usergroup = createUserGroupTable( mdf, false );
            GET_USERGROUPS_FOR_COMMUNITY_QUERY.getTables().add( usergroup );
            GET_USERGROUPS_FOR_COMMUNITY_QUERY.setRootTable( usergroup );

            // RESOURCEGROUPID is read from the user group table itself, so this filter selects the
            // groups of one resource group without adding the resource group table.
            Filter gidFilter = mdf.createFilter();
            gidFilter.setPredicate( "RESOURCEGROUPID = ?" ); //$NON-NLS-1$
            FilterArgument gidFilterArg = mdf.createFilterArgument();
            gidFilterArg.setName( "GROUPID" ); //$NON-NLS-1$
            gidFilterArg.setType( 0 );
            gidFilter.getFilterArguments().add( gidFilterArg );
            usergroup.setFilter( gidFilter );
        }
        return GET_USERGROUPS_FOR_COMMUNITY_QUERY;
    }
    
    /**
     * Foreign keys are kept in insertion order: F_OWNER at index 0 and F_PT_CONFIGID at index 1.
     * createPTConfigToForumConnection looks up index 1, so any new foreign key must go after these
     * two. Only bit 0x80000000 of clobFlag is read.
     */
    public static Table createForumTable(MetadataFactory mdf, int clobFlag) {
        SDOPackage sdopkg = SDOPackage.eINSTANCE;
        Table forumt = mdf.createTable();
        forumt.setSchemaName( "RAMSCHEMA" );
        forumt.setName( "FORUM" );//$NON-NLS-1$
        forumt.setPropertyName( sdopkg.getForum().getName() );
        
        Column c = forumt.addIntegerColumn( "F_COLLISION" );//$NON-NLS-1$
        c.setPropertyName( sdopkg.getForum_Collision().getName() );
        c.setNullable( false );
        forumt.setCollisionColumn( c );
        
        c = forumt.addIntegerColumn( "F_ID" );//$NON-NLS-1$
        c.setPropertyName( sdopkg.getForum_Id().getName() );
        c.setNullable( false );
        forumt.setPrimaryKey( c );
        
        c = forumt.addStringColumn( "F_NAME" );//$NON-NLS-1$
        c.setPropertyName( sdopkg.getForum_Name().getName() );
        c.setNullable( false );
        
        c = forumt.addIntegerColumn( "F_OWNER" );//$NON-NLS-1$
        c.setPropertyName( sdopkg.getForum_OwnerId().getName() );
        c.setNullable( false );
        forumt.addForeignKey( c );
        
        c = forumt.addTimestampColumn( "F_UPDATED" );//$NON-NLS-1$
        c.setPropertyName( sdopkg.getForum_LastUpdated().getName() );
        c.setNullable( false );
        
        c = forumt.addIntegerColumn( "F_PT_CONFIGID" );//$NON-NLS-1$
        c.setPropertyName( sdopkg.getForum_ProblemConfigId().getName() );
        c.setNullable( true );
        forumt.addForeignKey( c );
        
        c = forumt.addStringColumn( "F_DESCRIPTION" );//$NON-NLS-1$
        c.setPropertyName( sdopkg.getForum_Description().getName() );
        c.setNullable( true );
        
        // The high bit leaves out the CLOB columns
        if ( (clobFlag & 0x80000000) == 0 ) {
            c = forumt.addClobColumn( "F_METADATA" );//$NON-NLS-1$
            c.setPropertyName( sdopkg.getForum_Metadata().getName() );
            c.setNullable( true );
        }
        
        c = forumt.addStringColumn( "F_PRIVATE" );//$NON-NLS-1$
        c.setPropertyName( sdopkg.getForum_PrivateFlag().getName() );
        c.setNullable( true );
        
        return forumt;
    }

    /**
     * FA_FORUM is foreign key 0 and FA_ASSET is foreign key 1, and the two forum-asset connections
     * look them up by those indexes. The same two columns, in that order, also form the composite
     * primary key.
     */
    public static Table createForumAssetTable(MetadataFactory mdf) {
        SDOPackage sdopkg = SDOPackage.eINSTANCE;
        Table fat = mdf.createTable();
        fat.setSchemaName( "RAMSCHEMA" );
        fat.setName( "FORUM_ASSET" );//$NON-NLS-1$
        fat.setPropertyName( sdopkg.getForumAsset().getName() );
        
        Column c = fat.addIntegerColumn( "FA_FORUM" );//$NON-NLS-1$
        c.setPropertyName( sdopkg.getForumAsset_ForumId().getName() );
        c.setNullable( false );
        fat.addForeignKey( c );
        List pk = new ArrayList(2);
        pk.add( c );
        
        c = fat.addIntegerColumn( "FA_ASSET" );//$NON-NLS-1$
        c.setPropertyName( sdopkg.getForumAsset_AssetId().getName() );
        c.setNullable( false );
        fat.addForeignKey( c );
        pk.add( c );
        
        fat.setPrimaryKey( pk );
        
        return fat;
    }

    /**
     * The forum, topic, post and attachment keys share the AUTOKEYGEN table, with IDENTIFIER as
     * its primary key and one counter column each. Each counter's type follows the id it feeds:
     * integer for F_ID and T_ID, long for P_ID and A_ID.
     */
    public static synchronized Metadata getForumUniqueKey() {
        if ( FORUM_UNIQUEKEY == null ) {
            MetadataFactory mdf = MetadataFactory.eINSTANCE;

            FORUM_UNIQUEKEY = mdf.createMetadata();

            Table ukTable = mdf.createTable();
            ukTable.setSchemaName( "RAMSCHEMA" );
            ukTable.setName( "AUTOKEYGEN" );//$NON-NLS-1$
            Column c = ukTable.addIntegerColumn( "IDENTIFIER" );//$NON-NLS-1$
            ukTable.setPrimaryKey( c );
            c = ukTable.addIntegerColumn( "NEXT_FORUM" );//$NON-NLS-1$
            FORUM_UNIQUEKEY.setUniqueKeyTable( ukTable );
            FORUM_UNIQUEKEY.setUniqueKeyBufferSize( 1 );
        }

        return FORUM_UNIQUEKEY;
    }

    
    /**
     * Bit 0x200 reduces the table to T_ID and T_FORUMID, which drops the collision column and the
     * author and attachment foreign keys. Bit 0x80000000 drops T_BODY and T_METADATA. Example:
     * flags 0x80000002 keeps every column except those two CLOBs.
     */
    public static Table createTopicTable(MetadataFactory mdf, int flags) {
        boolean topicIdOnly = (flags & 0x200) != 0;
        SDOPackage sdopkg = SDOPackage.eINSTANCE;
        Table topict = mdf.createTable();
        topict.setSchemaName( "RAMSCHEMA" );
        topict.setName( "TOPIC" );//$NON-NLS-1$
        topict.setPropertyName( sdopkg.getTopic().getName() );
        
        Column c;
        
        if(!topicIdOnly){
            c = topict.addIntegerColumn( "T_COLLISION" );//$NON-NLS-1$
            c.setPropertyName( sdopkg.getTopic_Collision().getName() );
            c.setNullable( false );
            topict.setCollisionColumn( c );
        }
        
        c = topict.addIntegerColumn( "T_ID" );//$NON-NLS-1$
        c.setPropertyName( sdopkg.getTopic_Id().getName() );
        c.setNullable( false );
        topict.setPrimaryKey( c );
        
        if(!topicIdOnly){
            c = topict.addStringColumn( "T_SUBJECT" );//$NON-NLS-1$
            c.setPropertyName( sdopkg.getTopic_Subject().getName() );
            c.setNullable( false );
        }
        
        c = topict.addIntegerColumn( "T_FORUMID" );//$NON-NLS-1$
        c.setPropertyName( sdopkg.getTopic_ForumId().getName() );
        c.setNullable( false );
        // T_FORUMID is kept in both modes, so a topic read with ids only still carries its forum.
        topict.addForeignKey( c );
        
        if(!topicIdOnly){
            c = topict.addIntegerColumn( "T_AUTHOR" );//$NON-NLS-1$
            c.setPropertyName( sdopkg.getTopic_AuthorId().getName() );
            c.setNullable( false );
            topict.addForeignKey( c );
            
            c = topict.addTimestampColumn( "T_UPDATED" );//$NON-NLS-1$
            c.setPropertyName( sdopkg.getTopic_LastUpdated().getName() );
            c.setNullable( false );
            
            if ( (flags & 0x80000000) == 0 ){
                c = topict.addClobColumn( "T_BODY" );//$NON-NLS-1$
                c.setPropertyName( sdopkg.getTopic_Body().getName() );
                c.setNullable( false );
                
                c = topict.addClobColumn( "T_METADATA" );//$NON-NLS-1$
                c.setPropertyName( sdopkg.getTopic_Metadata().getName() );
                c.setNullable( true );
            }
            
            // T_ATTACHMENT is a long column to match the long A_ID of the attachment table.
            c = topict.addLongColumn( "T_ATTACHMENT" );//$NON-NLS-1$
            c.setPropertyName( sdopkg.getTopic_AttachmentId().getName() );
            c.setNullable( true );
            topict.addForeignKey( c );
        }
        
        return topict;
    }

    public static synchronized Metadata getTopicUniqueKey() {
        if ( TOPIC_UNIQUEKEY == null ) {
            MetadataFactory mdf = MetadataFactory.eINSTANCE;

            TOPIC_UNIQUEKEY = mdf.createMetadata();

            Table ukTable = mdf.createTable();
            ukTable.setSchemaName( "RAMSCHEMA" );
            ukTable.setName( "AUTOKEYGEN" );//$NON-NLS-1$
            Column c = ukTable.addIntegerColumn( "IDENTIFIER" );//$NON-NLS-1$
            ukTable.setPrimaryKey( c );
            c = ukTable.addIntegerColumn( "NEXT_TOPIC" );//$NON-NLS-1$
            TOPIC_UNIQUEKEY.setUniqueKeyTable( ukTable );
            TOPIC_UNIQUEKEY.setUniqueKeyBufferSize( 1 );
        }

        return TOPIC_UNIQUEKEY;
    }

    /**
     * Bit 0x400 reduces the table to P_ID and P_TOPIC. Bit 0x80000000 drops P_BODY and P_METADATA,
     * even though P_BODY is declared non-nullable.
     */
    public static Table createPostTable(MetadataFactory mdf, int flags) {
        SDOPackage sdopkg = SDOPackage.eINSTANCE;
        Table postt = mdf.createTable();
        postt.setSchemaName( "RAMSCHEMA" );
        postt.setName( "POST" );//$NON-NLS-1$
        postt.setPropertyName( sdopkg.getPost().getName() );
        
        Column c;

        boolean postIdOnly = (flags & 0x400) != 0;
        
        if(!postIdOnly){
            c = postt.addIntegerColumn( "P_COLLISION" );//$NON-NLS-1$
            c.setPropertyName( sdopkg.getPost_Collision().getName() );
            c.setNullable( false );
            postt.setCollisionColumn( c );
        }
        
        c = postt.addLongColumn( "P_ID" );//$NON-NLS-1$
        c.setPropertyName( sdopkg.getPost_Id().getName() );
        c.setNullable( false );
        postt.setPrimaryKey( c );
        
        c = postt.addIntegerColumn( "P_TOPIC" );//$NON-NLS-1$
        c.setPropertyName( sdopkg.getPost_TopicId().getName() );
        c.setNullable( false );
        postt.addForeignKey( c );
    
        if(!postIdOnly){
            if ( (flags & 0x80000000) == 0 ) {
                c = postt.addClobColumn( "P_BODY" );//$NON-NLS-1$
                c.setPropertyName( sdopkg.getPost_Body().getName() );
                c.setNullable( false );
            }
            
            // P_REPLY_TO is long to match the long P_ID it refers to.
            c = postt.addLongColumn( "P_REPLY_TO" );//$NON-NLS-1$
            c.setPropertyName( sdopkg.getPost_ReplyToId().getName() );
            c.setNullable( true );
            postt.addForeignKey( c );
            
            c = postt.addIntegerColumn( "P_AUTHOR" );//$NON-NLS-1$
            c.setPropertyName( sdopkg.getPost_AuthorId().getName() );
            c.setNullable( false );
            postt.addForeignKey( c );
            
            c = postt.addTimestampColumn( "P_CREATED" );//$NON-NLS-1$
            c.setPropertyName( sdopkg.getPost_Created().getName() );
            c.setNullable( false );
            
            c = postt.addTimestampColumn( "P_UPDATED" );//$NON-NLS-1$
            c.setPropertyName( sdopkg.getPost_LastUpdated().getName() );
            c.setNullable( false );
            
            if ( (flags & 0x80000000) == 0 ) {
                c = postt.addClobColumn( "P_METADATA" );//$NON-NLS-1$
                c.setPropertyName( sdopkg.getPost_Metadata().getName() );
                c.setNullable( true );
            }
    
            c = postt.addLongColumn( "P_ATTACHMENT" );//$NON-NLS-1$
            c.setPropertyName( sdopkg.getPost_AttachmentId().getName() );
            c.setNullable( true );
            postt.addForeignKey( c );
        }
        
        return postt;
    }

    public static synchronized Metadata getPostUniqueKey() {
        if ( POST_UNIQUEKEY == null ) {
            MetadataFactory mdf = MetadataFactory.eINSTANCE;

            POST_UNIQUEKEY = mdf.createMetadata();

            Table ukTable = mdf.createTable();
            ukTable.setSchemaName( "RAMSCHEMA" );
            ukTable.setName( "AUTOKEYGEN" );//$NON-NLS-1$
            Column c = ukTable.addIntegerColumn( "IDENTIFIER" );//$NON-NLS-1$
            ukTable.setPrimaryKey( c );
            c = ukTable.addLongColumn( "NEXT_POST" );//$NON-NLS-1$
            POST_UNIQUEKEY.setUniqueKeyTable( ukTable );
            POST_UNIQUEKEY.setUniqueKeyBufferSize( 1 );
        }

        return POST_UNIQUEKEY;
    }

    /**
     * This table has no foreign keys and no collision column. It takes no flags, so the CLOB bit
     * never changes it.
     */
    public static Table createAttachmentTable(MetadataFactory mdf) {
        SDOPackage sdopkg = SDOPackage.eINSTANCE;
        Table attachmentt = mdf.createTable();
        attachmentt.setSchemaName( "RAMSCHEMA" );
        attachmentt.setName( "ATTACHMENT" );//$NON-NLS-1$
        attachmentt.setPropertyName( sdopkg.getAttachment().getName() );
        
        Column c;
        
        c = attachmentt.addLongColumn( "A_ID" );//$NON-NLS-1$
        c.setPropertyName( sdopkg.getAttachment_Id().getName() );
        c.setNullable( false );
        attachmentt.setPrimaryKey( c );
        
        c = attachmentt.addStringColumn( "A_NAME" );//$NON-NLS-1$
        c.setPropertyName( sdopkg.getAttachment_Name().getName() );
        c.setNullable( false );
        
        c = attachmentt.addStringColumn( "A_DESCRIPTION" );//$NON-NLS-1$
        c.setPropertyName( sdopkg.getAttachment_Description().getName() );
        c.setNullable( true );
        
        c = attachmentt.addStringColumn( "A_FILE_URI" );//$NON-NLS-1$
        c.setPropertyName( sdopkg.getAttachment_FileURI().getName() );
        c.setNullable( true );
    
        return attachmentt;
    }

    public static synchronized Metadata getAttachmentUniqueKey() {
        if ( ATTACHMENT_UNIQUEKEY == null ) {
            MetadataFactory mdf = MetadataFactory.eINSTANCE;

            ATTACHMENT_UNIQUEKEY = mdf.createMetadata();

            Table ukTable = mdf.createTable();
            ukTable.setSchemaName( "RAMSCHEMA" );
            ukTable.setName( "AUTOKEYGEN" );//$NON-NLS-1$
            Column c = ukTable.addIntegerColumn( "IDENTIFIER" );//$NON-NLS-1$
            ukTable.setPrimaryKey( c );
            c = ukTable.addLongColumn( "NEXT_ATTACHMENT" );//$NON-NLS-1$
            ATTACHMENT_UNIQUEKEY.setUniqueKeyTable( ukTable );
            ATTACHMENT_UNIQUEKEY.setUniqueKeyBufferSize( 1 );
        }

        return ATTACHMENT_UNIQUEKEY;
    }

    /**
     * The bits are: 1 forum, 2 topic, 4 post, 8 attachment, 0x10 asset, 0x20 problem tracking
     * configuration, 0x40 user, 0x80 post-to-post link, 0x100 problem tracking query forum, 0x200
     * topic ids only, 0x400 post ids only, 0x800 problem tracking repository, 0x1000 problem
     * tracking query, 0x2000 forum asset, and 0x80000000 no CLOB columns. The whole value is
     * passed to the table builders, so the id-only and CLOB bits reach them.
     */
    private static Metadata createDiscussionMetaData(MetadataFactory mdf, int tables) {
        // Create the metadata for the Discussion manager; each bit of tables selects a table
        Metadata discussionmd = mdf.createMetadata();

        Table forumTable;
        if ( (tables & 1) != 0 ) {
            forumTable = createForumTable(mdf, tables);
            discussionmd.getTables().add( forumTable );
        }else{
            forumTable = null;
        }
        
        Table forumAssetTable;
        if ( (tables & 0x2000) != 0 ) {
            forumAssetTable = createForumAssetTable( mdf );
            discussionmd.getTables().add( forumAssetTable );
        }else{
            forumAssetTable = null;
        }

        boolean topicIdOnly = (tables & 0x200) != 0;
        Table topicTable;
        if ( (tables & 2) != 0 ) {
            topicTable = createTopicTable(mdf, tables);
            discussionmd.getTables().add( topicTable );
        }else{
            topicTable = null;
        }

        boolean postIdOnly = (tables & 0x400) != 0;
        Table postTable;
        if ( (tables & 4) != 0 ) {
            postTable = createPostTable(mdf, tables);
            discussionmd.getTables().add( postTable );
        }else{
            postTable = null;
        }
        
        Table attachmentTable;
        if ( (tables & 8) != 0 ) {
            attachmentTable = createAttachmentTable(mdf);
            discussionmd.getTables().add( attachmentTable );
        }else{
            attachmentTable = null;
        }
        
        Table assetTable;
        if ( (tables & 0x10) != 0 ) {
            assetTable = createAssetTable(mdf);
            discussionmd.getTables().add( assetTable );
        }else{
            assetTable = null;
        }
        
        Table ptconfigTable;
        if ( (tables & 0x20) != 0 ) {
            ptconfigTable = createProblemTrackingConfigurationTable(mdf, tables);
            discussionmd.getTables().add( ptconfigTable );
        }else{
            ptconfigTable = null;
        }

        Table ptrepoTable;
        if ( (tables & 0x800) != 0 ) {
        	ptrepoTable = createProblemTrackingRepositoryTable(mdf, tables);
            discussionmd.getTables().add( ptrepoTable );
        }else{
        	ptrepoTable = null;
        }
        
        Table ptqueryTable;
        if ( (tables & 0x1000) != 0 ) {
        	ptqueryTable = createProblemTrackingQueryTable(mdf, tables);
            discussionmd.getTables().add( ptqueryTable );
        }else{
        	ptqueryTable = null;
        }
        
        Table userTable;
        if ( (tables & 0x40) != 0 ) {
            // The user table builder receives whether the asset bit 0x10 is set.
            userTable = createUserTable(mdf, (tables & 0x10) != 0);
            discussionmd.getTables().add( userTable );
        }else{
            userTable = null;
        }
        
        
        Table ptqforumTable;
        if ( (tables & 0x100) != 0 ) {
            ptqforumTable = createProblemTrackingQueryForumTable(mdf);
            discussionmd.getTables().add( ptqforumTable );
        }else{
            ptqforumTable = null;
        }
        
        // Each relationship is added only when both of its tables were selected, so the metadata
        // never links to a table that was left out. Example: 0x43 selects forum, topic and user,
        // and adds the user-to-forum, forum-to-topic and user-to-topic links. 0x243 selects the
        // same tables but adds only user-to-forum and forum-to-topic.
        if(forumTable != null && forumAssetTable != null){
        	createForumToForumAssetConnection( discussionmd, forumTable, forumAssetTable );
        }
        if(assetTable != null && forumAssetTable != null){
        	createAssetToForumAssetConnection( discussionmd, assetTable, forumAssetTable );
        }
        if(ptconfigTable != null && forumTable != null){
            createPTConfigToForumConnection( discussionmd, ptconfigTable, forumTable );
        }
        if(ptconfigTable != null && ptrepoTable != null){
        	createPTRRepoToPTRConfigConnection( discussionmd, ptrepoTable, ptconfigTable );
        }
        if(userTable != null && forumTable != null){
            createUserToForumConnection( discussionmd, userTable, forumTable );
        }
        if(forumTable != null && topicTable != null ){
            createForumToTopicConnection( discussionmd, forumTable, topicTable );
        }
        // A topic table built in ids-only mode has no T_AUTHOR or T_ATTACHMENT column, so the user
        // and attachment links to topics are skipped then, and so is the topic-to-post link.
        if(!topicIdOnly && userTable != null && topicTable != null){
            createUserToTopicConnection( discussionmd, userTable, topicTable );
        }
        if(!topicIdOnly && topicTable != null && postTable != null){
            createTopicToPostConnection( discussionmd, topicTable, postTable );
        }
        // A post table built in ids-only mode has no P_AUTHOR, P_REPLY_TO or P_ATTACHMENT column,
        // so the user, reply and attachment links to posts are left out.
        if(!postIdOnly && userTable != null && postTable != null){
            createUserToPostConnection( discussionmd, userTable, postTable );
        }
        // The post self link needs bit 0x80 as well as the post table.
        if(!postIdOnly && postTable != null && (tables & 0x80) != 0){
            createPostToPostConnection( discussionmd, postTable );
        }
        if(!topicIdOnly && topicTable != null && attachmentTable != null){
            createAttachmentToTopicConnection( discussionmd, attachmentTable, topicTable );
        }
        if(!postIdOnly && postTable != null && attachmentTable != null){
            createAttachmentToPostConnection( discussionmd, attachmentTable, postTable );
        }
        if( ptqforumTable != null && forumTable != null){
            createForumToProblemQueryForumConnection( discussionmd, forumTable, ptqforumTable );
        }
        if( ptqueryTable != null && ptqforumTable != null){
            createProblemQueryToProblemQueryForumConnection( discussionmd, ptqueryTable, ptqforumTable );
        }
        if( ptqueryTable != null && ptconfigTable != null){
            createPTRConfigToPTRQueryConnection( discussionmd, ptconfigTable, ptqueryTable );
        }
        return discussionmd;
    }

    // Links an asset to the asset column (second foreign key) of the forum-asset table
    private static void createAssetToForumAssetConnection(Metadata emd, Table asset, Table forumAsset) {
        // Index 1 is FA_ASSET only because createForumAssetTable adds it as the second foreign
        // key.
        Relationship r = emd.addRelationship(asset.getPrimaryKey(), (Key)forumAsset.getForeignKeys().get(1));
        SDOPackage sdopkg = SDOPackage.eINSTANCE;
        r.setName(sdopkg.getAsset_sdo_Forums().getName());
        // getEOpposite returns null for a one-way reference, so this reference must stay
        // bidirectional or this line throws a NullPointerException. The same holds for the two
        // connections below.
        r.setOppositeName(sdopkg.getAsset_sdo_Forums().getEOpposite().getName());
        r.setExclusive(false);
    }

    // Links a forum to the forum column (first foreign key) of the forum-asset table
    private static void createForumToForumAssetConnection(Metadata emd, Table forum, Table forumAsset) {
        Relationship r = emd.addRelationship(forum.getPrimaryKey(), (Key)forumAsset.getForeignKeys().get(0));
        SDOPackage sdopkg = SDOPackage.eINSTANCE;
        r.setName(sdopkg.getForum_ForumAssets().getName());
        r.setOppositeName(sdopkg.getForum_ForumAssets().getEOpposite().getName());
        r.setExclusive(false);
    }

    // Links a problem tracking configuration to the F_PT_CONFIGID foreign key of the forum table
    private static void createPTConfigToForumConnection(Metadata emd, Table ptconfig, Table forum) {
        // Index 1 is F_PT_CONFIGID, after F_OWNER at index 0. The CLOB bit does not shift it,
        // because F_METADATA is not a foreign key.
        Relationship r = emd.addRelationship(ptconfig.getPrimaryKey(), (Key)forum.getForeignKeys().get(1));
        SDOPackage sdopkg = SDOPackage.eINSTANCE;
        r.setName(sdopkg.getProblemTrackingConfiguration_Forums().getName());
        r.setOppositeName(sdopkg.getProblemTrackingConfiguration_Forums().getEOpposite().getName());
        r.setExclusive(false);
    }

    
}
