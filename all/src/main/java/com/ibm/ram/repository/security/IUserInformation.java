package com.ibm.ram.repository.security;

import com.ibm.ram.common.emf.SubscriptionFrequency;
import com.ibm.ram.repository.sdo.EmailFormat;

/**
 * Read only user information
 */
public interface IUserInformation extends IUserOrUserGroupInformation
{
    /**
     * @return Return the uid of the user (null if no uid specified)
     */
    String getUid();

    /**
     * @return Return the loginid of the user (null if no uid specified)
     */
    String getLoginid();

    /**
     * @return Return the user's defined name (or loginid if defined name not set)
     */
    String getDefinedName();

    /**
     * @return the user's email address (null for anonymous user)
     */
    String getEmail();

    /**
     * @return the user's phone (null for anonymous user)
     */
    String getPhone();

    /**
     * @return Return the method this user wants emails sent
     */
    public EmailFormat getEmailFormat();

    /**
     * @return This method returns how frequently the user has requested to receive email notifications.
     */
    public SubscriptionFrequency getSubscriptionFrequency();

    /**
     * @return Return true for anonymous users
     */
    boolean isAnonymous();

    /**
     * @return Return true for fully registered users
     */
    boolean isRegistered();

    /**
     * @return Return true for registered users
     */
    boolean isRepositoryUser();
}
