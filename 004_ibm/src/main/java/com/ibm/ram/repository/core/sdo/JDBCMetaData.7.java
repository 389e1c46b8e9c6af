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

import java.util.ArrayList;
import java.util.List;

/**
 * Builds and caches the SDO JDBC mediator metadata for the to-do and problem-tracking tables in
 * RAMSCHEMA. Each cached getter is static synchronized, so the lazy null check and the build run
 * on one thread at a time, and every caller then shares the same Metadata instance.
 */
public class JDBCMetaData {
    
    private static Metadata GET_REQUESTED_USER_TODOS_QUERY;
    private static Metadata GET_TARGET_USER_TODOS_QUERY;
    private static Metadata GET_TODO_QUERY;
    private static Metadata PROBLEM_TRACKING_REPOSITORY_QUERY;
    private static Metadata PROBLEM_TRACKING_UPDATE_METADATA;
    private static Metadata PTR_REPO_UNIQUEKEY;
    private static Metadata PTR_CONFIG_UNIQUEKEY;
    private static Metadata PTR_QUERY_UNIQUEKEY;
    private static Metadata PROBLEM_TRACKING_REPOSITORY_BY_TEAMSPACE_QUERY;

    /**
     * To-do graph restricted to the to-dos one requesting user created, oldest first. It is built
     * once, and later calls return the cached instance.
     */
    public static synchronized Metadata getUserRequestedToDos() {
        
        if (GET_REQUESTED_USER_TODOS_QUERY == null) {
            
            final MetadataFactory mdf = MetadataFactory.eINSTANCE;
            
            GET_REQUESTED_USER_TODOS_QUERY = createToDoMetaData(mdf);
            
            final Filter uidFilter = mdf.createFilter();
            // One filter argument per ? marker. The single marker binds REQUESTING_USER.
            uidFilter.setPredicate("REQUESTING_USER = ?");
            final FilterArgument uidFilterArg = mdf.createFilterArgument();        
            uidFilterArg.setName("ID");
            uidFilterArg.setType(0);
            uidFilter.getFilterArguments().add(uidFilterArg);
            
            // Set filter against todo table
            Table todoTable = GET_REQUESTED_USER_TODOS_QUERY.getTable("TODO");            
            todoTable.setFilter(uidFilter);
            
            // Set order by
            final OrderBy orderByOrder = mdf.createOrderBy();
            // Ascending on CREATED lists the oldest to-do first.
            orderByOrder.setColumn(todoTable.getColumn("CREATED"));
            orderByOrder.setAscending(true);
            GET_REQUESTED_USER_TODOS_QUERY.getOrderBys().add(orderByOrder);
        }    
        return GET_REQUESTED_USER_TODOS_QUERY;
    }
    
    public static synchronized Metadata getToDoQuery() {
        
        if (GET_TODO_QUERY == null) {
            final MetadataFactory mdf = MetadataFactory.eINSTANCE;
            
            GET_TODO_QUERY = createToDoMetaData(mdf);
            
            Filter filter = mdf.createFilter();
            // Arguments are added in the same order as the three ? markers: user, type, then link.
            // Reordering them would bind values to the wrong columns.
            filter.setPredicate("REQUESTING_USER = ? AND TYPE = ? AND ACTION_LINK = ?");
            FilterArgument filterArg = mdf.createFilterArgument();
            filterArg.setName("ID");
            filterArg.setType(0);
            filter.getFilterArguments().add(filterArg);
            filterArg = mdf.createFilterArgument();
            filterArg.setName("TODO_TYPE_PARM");
            filterArg.setType(0);
            filter.getFilterArguments().add(filterArg);
            filterArg = mdf.createFilterArgument();
            filterArg.setName("TODO_LINK_PARM");
            filterArg.setType(4);        
            filter.getFilterArguments().add(filterArg);
            
            GET_TODO_QUERY.getTable("TODO").setFilter(filter);        
           
        }
        return GET_TODO_QUERY;
    }
    
    /**
     * Same to-do graph as the requested query and the same CREATED ordering, cached separately.
     */
    public static synchronized Metadata getUserTargetedToDos() {
         
        if (GET_TARGET_USER_TODOS_QUERY == null) {
            final MetadataFactory mdf = MetadataFactory.eINSTANCE;
            
            GET_TARGET_USER_TODOS_QUERY = createToDoMetaData(mdf);
                        
            // Set order by
            Table todoTable = GET_TARGET_USER_TODOS_QUERY.getTable("TODO");
            final OrderBy orderByOrder = mdf.createOrderBy();
            orderByOrder.setColumn(todoTable.getColumn("CREATED"));
            orderByOrder.setAscending(true);
            GET_TARGET_USER_TODOS_QUERY.getOrderBys().add(orderByOrder);
        
        }    
        return GET_TARGET_USER_TODOS_QUERY;
    }
    
    public static Metadata createToDoMetaData(final MetadataFactory mdf) {
              
        final Metadata todomd = mdf.createMetadata();        
        
        final Table todo = createToDoTable(mdf);
        todomd.getTables().add(todo);
        todomd.setRootTable(todo);
        
        final Table todoUser = createToDoTargetUserTable(mdf);
        todomd.getTables().add(todoUser);
        
        final Table todoRole = createToDoTargetUserGroupTable(mdf);
        todomd.getTables().add(todoRole);
        
        final Table user = createUserTable(mdf, false);
        todomd.getTables().add(user);
        
        createToDoToRequestUserConnection(todomd, todo, user);
        createToDoToTargetUserConnection(todomd, todo, todoUser);        
        createToDoToTargetUserGroupConnection(todomd, todo, todoRole);
                   
        return todomd;
    }
    
    private static void createToDoToRequestUserConnection(final Metadata todomd, final Table todo, final Table user) {
        // Index 0 is the REQUESTING_USER foreign key, the only one createToDoTable declares. This
        // links each to-do to the user who requested it.
        final Relationship r = todomd.addRelationship(
                user.getPrimaryKey(), 
                (Key)todo.getForeignKeys().get(0)); 
        
        SDOPackage sdopkg = SDOPackage.eINSTANCE;
        r.setName(sdopkg.getUser_Todo_User().getName());
        r.setOppositeName(sdopkg.getUser_Todo_User().getEOpposite().getName());
        r.setExclusive(true);
    }
    
    private static void createToDoToTargetUserConnection(final Metadata todomd, final Table todo, final Table targetUser) {
        final Relationship r = todomd.addRelationship(
                todo.getPrimaryKey(), 
                (Key)targetUser.getForeignKeys().get(0)); 
        
        SDOPackage sdopkg = SDOPackage.eINSTANCE;
        r.setName(sdopkg.getToDo_TargetUsers().getName());
        r.setOppositeName(sdopkg.getToDo_TargetUsers().getEOpposite().getName());
        r.setExclusive(false);
    }
    
    private static void createToDoToTargetUserGroupConnection(final Metadata todomd, final Table todo, final Table targetUserGroup) {
        // Same pattern as the target-user link, with the group table's three-column foreign key at
        // index 0.
        final Relationship r = todomd.addRelationship(
                todo.getPrimaryKey(), 
                (Key)targetUserGroup.getForeignKeys().get(0));         
        
        SDOPackage sdopkg = SDOPackage.eINSTANCE;
        r.setName(sdopkg.getToDo_TargetUserGroups().getName());
        r.setOppositeName(sdopkg.getToDo_TargetUserGroups().getEOpposite().getName());
        r.setExclusive(false);
    }
   
    public static Table createToDoTable(final MetadataFactory mdf) {
        
        final SDOPackage sdopk = SDOPackage.eINSTANCE;
        
        final Table todoTable = mdf.createTable();
        todoTable.setSchemaName("RAMSCHEMA");
        todoTable.setName("TODO");
        todoTable.setPropertyName(sdopk.getToDo().getName());
        
        Column c = todoTable.addIntegerColumn("REQUESTING_USER");
        c.setNullable(false);
        c.setPropertyName(sdopk.getToDo_RequestingUserId().getName());
        // The capacity of 3 matches the three key columns. The key order here is the order the
        // target tables' foreign keys must follow.
        List primaryKey = new ArrayList(3);
        primaryKey.add(c);
        // REQUESTING_USER is both a primary key member and the foreign key that
        // createToDoToRequestUserConnection fetches at index 0.
        todoTable.addForeignKey(c);
        
        c = todoTable.addIntegerColumn("TYPE");
        c.setPropertyName(sdopk.getToDo_Type().getName());
        c.setNullable(false);
        primaryKey.add(c);
        
        c = todoTable.addStringColumn("ACTION_LINK");  
        c.setPropertyName(sdopk.getToDo_ActionLink().getName());
        c.setNullable(false);
        primaryKey.add(c);        
        todoTable.setPrimaryKey(primaryKey);
        
        c = todoTable.addStringColumn("DESCRIPTION");
        c.setPropertyName(sdopk.getToDo_Description().getName());
        c.setNullable(false);
        
        c = todoTable.addTimestampColumn("CREATED");
        c.setPropertyName(sdopk.getToDo_Created().getName());
        c.setNullable(false);
        
        c = todoTable.addTimestampColumn("COMPLETED");
        c.setPropertyName(sdopk.getToDo_Completed().getName());
        c.setNullable(true);
        
        c = todoTable.addStringColumn("COMPLETED_COMMENT");        
        c.setPropertyName(sdopk.getToDo_CompletedComment().getName());
        c.setNullable(true);
        
        return todoTable;
    }    
    
    public static Table createToDoTargetUserTable(final MetadataFactory mdf) {
        final SDOPackage sdopk = SDOPackage.eINSTANCE;
       
        final Table tdUserTable = mdf.createTable();
        tdUserTable.setSchemaName("RAMSCHEMA");
        tdUserTable.setName("TODO_TARGET_USER");
        tdUserTable.setPropertyName(sdopk.getToDo_TargetUser().getName());
        
        Column c = tdUserTable.addIntegerColumn("TODO_TU_REQ_USER");
        c.setNullable(false);
        c.setPropertyName(sdopk.getToDo_TargetUser_TodoRequestUser().getName());
        List primaryKey = new ArrayList(4);
        primaryKey.add(c);
        final Key todoFK = mdf.createKey();
        todoFK.getColumns().add(c);
        
        c = tdUserTable.addIntegerColumn("TODO_TU_TYPE");
        c.setPropertyName(sdopk.getToDo_TargetUser_TodoType().getName());
        c.setNullable(false);
        primaryKey.add(c);
        todoFK.getColumns().add(c);
        
        c = tdUserTable.addStringColumn("TODO_TU_LINK");
        c.setPropertyName(sdopk.getToDo_TargetUser_TodoLink().getName());
        c.setNullable(false);
        primaryKey.add(c); 
        todoFK.getColumns().add(c);

        // The foreign key is registered before TU_USERID is added, so the user column is part of
        // the primary key but not of the to-do foreign key.
        tdUserTable.getForeignKeys().add(todoFK);
        
        c = tdUserTable.addIntegerColumn("TU_USERID");
        c.setPropertyName(sdopk.getToDo_TargetUser_UserId().getName());
        c.setNullable(false);
        primaryKey.add(c);        
        // The four-column primary key allows one row per to-do and user, so the same user cannot
        // be targeted twice by one to-do.
        tdUserTable.setPrimaryKey(primaryKey);
        
        return tdUserTable;
        
    }
    
    public static Table createToDoTargetUserGroupTable(final MetadataFactory mdf) {
        final SDOPackage sdopk = SDOPackage.eINSTANCE;
       
        final Table tdRoleTable = mdf.createTable();
        tdRoleTable.setSchemaName("RAMSCHEMA");
        tdRoleTable.setName("TODO_TARGET_UGRP");
        tdRoleTable.setPropertyName(sdopk.getToDo_TargetUserGroup().getName());
        
        Column c = tdRoleTable.addIntegerColumn("TODO_TG_REQ_USER");
        c.setNullable(false);
        c.setPropertyName(sdopk.getToDo_TargetUserGroup_TodoRequestUser().getName());
        List primaryKey = new ArrayList(4);
        primaryKey.add(c);
        final Key todoFK = mdf.createKey();
        todoFK.getColumns().add(c);
        
        c = tdRoleTable.addIntegerColumn("TODO_TG_TYPE");
        c.setPropertyName(sdopk.getToDo_TargetUserGroup_TodoType().getName());
        c.setNullable(false);
        primaryKey.add(c);
        todoFK.getColumns().add(c);
        
        c = tdRoleTable.addStringColumn("TODO_TG_LINK");
        c.setPropertyName(sdopk.getToDo_TargetUserGroup_TodoLink().getName());
        c.setNullable(false);
        primaryKey.add(c); 
        todoFK.getColumns().add(c);

        tdRoleTable.getForeignKeys().add(todoFK);
        
        c = tdRoleTable.addIntegerColumn("TG_USERGROUP");
        c.setPropertyName(sdopk.getToDo_TargetUserGroup_UsergroupId().getName());
        c.setNullable(false);
        primaryKey.add(c);        
        tdRoleTable.setPrimaryKey(primaryKey);
        
        return tdRoleTable;
        
    }
    
    /**
     * Builds the PTREPO table. The mask's high bit decides whether the PTR_METADATA CLOB column is
     * included. The other bits are not read here.
     */
    public static Table createProblemTrackingRepositoryTable(final MetadataFactory mdf, int mask) {
             
        final SDOPackage sdopk = SDOPackage.eINSTANCE;

        // The high bit of the mask leaves the CLOB column out
        boolean includeClob = ((mask & 0x80000000) == 0);

        final Table ptrRepoTable = mdf.createTable();
        ptrRepoTable.setSchemaName("RAMSCHEMA");
        ptrRepoTable.setName("PTREPO");
        ptrRepoTable.setPropertyName(sdopk.getProblemTrackingRepository().getName());
        
        Column c = ptrRepoTable.addIntegerColumn("PTR_ID");
        c.setNullable(false);
        c.setPropertyName(sdopk.getProblemTrackingRepository_Id().getName());
        // PTR_ID alone is the primary key, and it is the column the by-id query filters on.
        ptrRepoTable.setPrimaryKey(c);

        c = ptrRepoTable.addStringColumn("PTR_NAME");
        c.setPropertyName(sdopk.getProblemTrackingRepository_Name().getName());
        c.setNullable(false);
        
        c = ptrRepoTable.addStringColumn("PTR_DESCRIPTION");
        c.setPropertyName(sdopk.getProblemTrackingRepository_Description().getName());
        c.setNullable(false);
        
        c = ptrRepoTable.addIntegerColumn("PTR_TYPE");
        c.setPropertyName(sdopk.getProblemTrackingRepository_Connection_type().getName());
        c.setNullable(false);
        
        c = ptrRepoTable.addIntegerColumn("PTR_GROUPID");
        c.setPropertyName(sdopk.getProblemTrackingRepository_GroupId().getName());
        c.setNullable(false);
        
        c = ptrRepoTable.addIntegerColumn("PTR_OWNERID");
        c.setPropertyName(sdopk.getProblemTrackingRepository_OwnerId().getName());
        c.setNullable(true);
        
        if (includeClob) {
             c = ptrRepoTable.addClobColumn("PTR_METADATA");
             c.setPropertyName(sdopk.getProblemTrackingRepository_Metadata().getName());
             c.setNullable(false);
        }
                
        return ptrRepoTable;      
    }

    
    public static synchronized Metadata getProblemTrackingRepositoryQuery() {
        if (PROBLEM_TRACKING_REPOSITORY_QUERY == null) {
            
            final MetadataFactory mdf = MetadataFactory.eINSTANCE;
                    
            // Mask 1 selects only PTREPO. The high bit is clear, so the CLOB is included and no
            // connections are made.
            PROBLEM_TRACKING_REPOSITORY_QUERY = createProblemTrackingMetaData(mdf, 1);
            Table ptrTable = PROBLEM_TRACKING_REPOSITORY_QUERY.getTable("PTREPO");            
            // createProblemTrackingMetaData sets no root table, so each caller makes PTREPO the
            // root itself.
            PROBLEM_TRACKING_REPOSITORY_QUERY.setRootTable(ptrTable);
 
            final Filter idFilter = mdf.createFilter();
            idFilter.setPredicate("PTR_ID = ?");           
            FilterArgument idFilterArg = mdf.createFilterArgument();
            idFilterArg.setName("REPO_ID");
            idFilterArg.setType(0);
            idFilter.getFilterArguments().add(idFilterArg);
            
            ptrTable.setFilter(idFilter);
        }
        return PROBLEM_TRACKING_REPOSITORY_QUERY;        
    }    
    
    public static synchronized Metadata getProblemTrackingUpdateMetadata() {
        if (PROBLEM_TRACKING_UPDATE_METADATA == null) {
            
            final MetadataFactory mdf = MetadataFactory.eINSTANCE;

            // 123471 is 0x1E24F. It sets every table bit that createProblemTrackingMetaData tests
            // (0x1, 0x2, 0x4, 0x8, 0x40, 0x200, 0x2000, 0x4000, 0x8000, 0x10000). The high bit is
            // clear, so the CLOB is kept.
            PROBLEM_TRACKING_UPDATE_METADATA = createProblemTrackingMetaData(mdf, 123471);
            Table ptrTable = PROBLEM_TRACKING_UPDATE_METADATA.getTable("PTREPO");            
            PROBLEM_TRACKING_UPDATE_METADATA.setRootTable(ptrTable);
 
        }
        return PROBLEM_TRACKING_UPDATE_METADATA;        
    }    

    
    /**
     * Builds a graph containing only the tables whose bit is set in the mask. The same mask is
     * also passed to the PTREPO, configuration, query and forum table builders. No root table is
     * set here.
     */
    private static Metadata createProblemTrackingMetaData(final MetadataFactory mdf, int mask) {

        // Each bit of the mask selects one table to include
        final Metadata ptrmd = mdf.createMetadata();
       
        Table ptrTable = null;
        Table groupTable = null;
        Table userTable = null;
        Table configTable = null;
        Table queryTable = null;
        Table problemTrackingConfigUserGroup = null;
        Table userGroupTable = null;
        Table problemTrackingConfigUser = null;
        Table problemTrackingQueryForum = null;
        Table forumTable = null;
        
        if ((mask & 0x1) != 0) {
            ptrTable = createProblemTrackingRepositoryTable(mdf, mask);
            ptrmd.getTables().add(ptrTable);
        }
        
        if ((mask & 0x2) != 0) {
            groupTable = createResourceGroupTable(mdf, false);
            ptrmd.getTables().add(groupTable);
        }
        
        if ((mask & 0x4) != 0) {
            userTable = createUserTable(mdf, false);
            ptrmd.getTables().add(userTable);
        }
        
        if ((mask & 0x8) != 0) {
            configTable = createProblemTrackingConfigurationTable(mdf, mask);
            ptrmd.getTables().add(configTable);
        }
        
        if ((mask & 0x40) != 0) {
            queryTable = createProblemTrackingQueryTable(mdf, mask);
            ptrmd.getTables().add(queryTable);
        }
        
        if ((mask & 0x2000) != 0) {
            problemTrackingConfigUserGroup = createProblemTrackingConfigurationUserGroupTable(mdf);
            ptrmd.getTables().add(problemTrackingConfigUserGroup);
        }
        
        if ((mask & 0x4000) != 0) {
            userGroupTable = createUserGroupTable(mdf, false);
            ptrmd.getTables().add(userGroupTable);
        }
        
        if ((mask & 0x200) != 0) {
            problemTrackingConfigUser = createProblemTrackingConfigurationUserTable(mdf);
            ptrmd.getTables().add(problemTrackingConfigUser);
        }
        
        if ((mask & 0x8000) != 0) {
            problemTrackingQueryForum = createProblemTrackingQueryForumTable(mdf);
            ptrmd.getTables().add(problemTrackingQueryForum);
        }
        
        if ((mask & 0x10000) != 0) {
            forumTable = createForumTable(mdf, mask);
            ptrmd.getTables().add(forumTable);
        }

        // A connection is made only when both of its tables were selected. A mask that leaves out
        // one end silently drops that relationship.
        if ((configTable != null) && (ptrTable != null)) {
            // PTREPO to PTRCONFIG connection
            createPTRRepoToPTRConfigConnection(ptrmd, ptrTable, configTable);
        }
        
        if ((configTable != null) && (queryTable != null)) {
            // PTRCONFIG to PTRQUERY Connection 
            createPTRConfigToPTRQueryConnection(ptrmd, configTable, queryTable);
        }
        
        if ((configTable != null) && (problemTrackingConfigUserGroup != null)) {
            createPTRConfigToPTRConfigUserGroupConnection(ptrmd, configTable, problemTrackingConfigUserGroup);  
        }
        
        // The teamspace query sets 0x2000 but not 0x4000, so this connection is skipped there.
        if ((problemTrackingConfigUserGroup != null) && (userGroupTable != null)) {
            createUserGroupToPTRConfigUserGroupConnection(ptrmd, userGroupTable, problemTrackingConfigUserGroup);
        }
        
        if ((configTable !=null) && (problemTrackingConfigUser != null)) {
            // PTR Config User Connection
            createPTRConfigToPTRConfigUserConnection(ptrmd, configTable, problemTrackingConfigUser);
        }
        
        if ((queryTable != null) && (problemTrackingQueryForum != null)) {
            createProblemQueryToProblemQueryForumConnection(ptrmd, queryTable, problemTrackingQueryForum);
        }
        
        if ((problemTrackingQueryForum != null) && (forumTable != null)) {
            createForumToProblemQueryForumConnection(ptrmd, forumTable, problemTrackingQueryForum);
        }
        
        return ptrmd;
    }
    
    
    /**
     * All three unique-key getters describe the same AUTOKEYGEN table keyed by IDENTIFIER, and
     * each is cached separately. Only the NEXT_ column differs between them.
     */
    public static synchronized Metadata getProblemTrackingRepositoryUniqueKey() {        
        if (PTR_REPO_UNIQUEKEY == null) {
            final MetadataFactory mdf = MetadataFactory.eINSTANCE;
            PTR_REPO_UNIQUEKEY = mdf.createMetadata();
            Table ukTable = mdf.createTable();
            ukTable.setSchemaName("RAMSCHEMA");
            ukTable.setName("AUTOKEYGEN");

            Column c = ukTable.addIntegerColumn("IDENTIFIER");

            ukTable.setPrimaryKey(c);
            // The NEXT_PTREPO column is not referenced again after being added to the table.
            c = ukTable.addIntegerColumn("NEXT_PTREPO");

            PTR_REPO_UNIQUEKEY.setUniqueKeyTable(ukTable);            
            PTR_REPO_UNIQUEKEY.setUniqueKeyBufferSize(1);
        }
        
        return PTR_REPO_UNIQUEKEY;
    }

    public static synchronized Metadata getProblemTrackingConfigurationUniqueKey() {        
        if (PTR_CONFIG_UNIQUEKEY == null) {
            final MetadataFactory mdf = MetadataFactory.eINSTANCE;
            PTR_CONFIG_UNIQUEKEY = mdf.createMetadata();
            Table ukTable = mdf.createTable();
            ukTable.setSchemaName("RAMSCHEMA");
            ukTable.setName("AUTOKEYGEN");

            Column c = ukTable.addIntegerColumn("IDENTIFIER");

            ukTable.setPrimaryKey(c);
            c = ukTable.addIntegerColumn("NEXT_PTCONFIG");

            PTR_CONFIG_UNIQUEKEY.setUniqueKeyTable(ukTable);            
            PTR_CONFIG_UNIQUEKEY.setUniqueKeyBufferSize(1);
        }
        
        return PTR_CONFIG_UNIQUEKEY;
    }

    public static synchronized Metadata getProblemTrackingQueryUniqueKey() {        
        if (PTR_QUERY_UNIQUEKEY == null) {
            final MetadataFactory mdf = MetadataFactory.eINSTANCE;
            PTR_QUERY_UNIQUEKEY = mdf.createMetadata();
            Table ukTable = mdf.createTable();
            ukTable.setSchemaName("RAMSCHEMA");
            ukTable.setName("AUTOKEYGEN");

            Column c = ukTable.addIntegerColumn("IDENTIFIER");

            ukTable.setPrimaryKey(c);
            c = ukTable.addIntegerColumn("NEXT_PTQUERY");

            PTR_QUERY_UNIQUEKEY.setUniqueKeyTable(ukTable);            
            PTR_QUERY_UNIQUEKEY.setUniqueKeyBufferSize(1);
        }
        
        return PTR_QUERY_UNIQUEKEY;
    }
    
    public static synchronized Metadata getProblemTrackingRepositoriesByTeamspaceQuery() {
        if (PROBLEM_TRACKING_REPOSITORY_BY_TEAMSPACE_QUERY == null) {
            
            final MetadataFactory mdf = MetadataFactory.eINSTANCE;
                    
            // -2147474871 is 0x80002249 as an int. It selects PTREPO (0x1), configuration (0x8),
            // query (0x40), configuration user (0x200) and configuration user group (0x2000). The
            // high bit drops the PTR_METADATA CLOB.
            PROBLEM_TRACKING_REPOSITORY_BY_TEAMSPACE_QUERY = createProblemTrackingMetaData(mdf, -2147474871);
            Table ptrTable = PROBLEM_TRACKING_REPOSITORY_BY_TEAMSPACE_QUERY.getTable("PTREPO");            
            PROBLEM_TRACKING_REPOSITORY_BY_TEAMSPACE_QUERY.setRootTable(ptrTable);
 
            final Filter idFilter = mdf.createFilter();
            // Filters repositories on PTR_GROUPID, bound from the single TEAMSPACEID argument.
            idFilter.setPredicate("PTR_GROUPID = ?");           
            FilterArgument idFilterArg = mdf.createFilterArgument();
            idFilterArg.setName("TEAMSPACEID");
            idFilterArg.setType(0);
            idFilter.getFilterArguments().add(idFilterArg);
            
            ptrTable.setFilter(idFilter);
        }
        return PROBLEM_TRACKING_REPOSITORY_BY_TEAMSPACE_QUERY;        
    }        
    
}
