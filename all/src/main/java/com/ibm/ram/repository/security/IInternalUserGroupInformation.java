package com.ibm.ram.repository.security;

import com.ibm.ram.repository.sdo.UserGroup;

/**
 * The repository's own view of a user group: the group's database record.
 */
public interface IInternalUserGroupInformation
{
    boolean isUser();

    boolean isUserGroup();

    /**
     * @return the database record of the user group
     */
    UserGroup getDBUserGroup();

    /**
     * @return the database id of the user group
     */
    int getUserGroupId();
}
