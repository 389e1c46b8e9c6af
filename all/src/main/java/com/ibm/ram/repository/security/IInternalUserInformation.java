package com.ibm.ram.repository.security;

import com.ibm.ram.repository.sdo.User;

/**
 * The repository's own view of a user's information: the user's database record.
 */
public interface IInternalUserInformation
{
    /**
     * @return the database record of the user
     */
    User getDBUser();

    /**
     * @return the database id of the user
     */
    int getDBUserId();
}
