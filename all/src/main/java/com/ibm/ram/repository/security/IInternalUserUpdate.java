package com.ibm.ram.repository.security;

import com.ibm.ram.repository.sdo.User;

/**
 * The repository's own view of an update of a user: the user's database record to write.
 */
public interface IInternalUserUpdate extends IInternalUserInformation
{
    /**
     * Replaces the database record to write by a new user.
     */
    void setNewUser(User user);
}
