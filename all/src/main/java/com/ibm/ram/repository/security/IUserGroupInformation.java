package com.ibm.ram.repository.security;

import com.ibm.ram.repository.sdo.BindingType;

/**
 * Read only user group information
 */
public interface IUserGroupInformation extends IUserOrUserGroupInformation
{
    /**
     * The user group's defined name. Unlike the user interface, no fallback to a login id is
     * documented here.
     */
    String getDefinedName();

    /**
     * @return Return the user group description
     */
    String getDescription();

    /**
     * @return Return the user group's binding type
     */
    BindingType getBindingType();

    /**
     * @return Return the communities this user group is part of
     */
    String getCommunityStr();

    /**
     * @return Return the community id (0 if the user group is not part of a community)
     */
    int getCommunityId();
    
    /**
     * @return Return the database id of this user group
     */
    int getUserGroupId();
}
