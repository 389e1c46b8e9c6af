package com.ibm.ram.repository.security;

import com.ibm.ram.internal.common.bundles.AbstractMessages;

import java.util.Locale;

/**
 * What a user and a user group have in common: a name, shown translated when the name is a key
 * of the messages.
 */
public interface IUserOrUserGroupInformation
{
    /**
     * @return true for a user
     */
    boolean isUser();

    /**
     * @return true for a user group
     */
    boolean isUserGroup();

    /**
     * @return the name in the session locale
     */
    String getName();

    /**
     * @return the name in the given locale
     */
    String getName(Locale locale);

    /**
     * @return the translate of the name, or <code>null</code> if the name is not translated
     */
    AbstractMessages.Translate getNameTranslate();
}
