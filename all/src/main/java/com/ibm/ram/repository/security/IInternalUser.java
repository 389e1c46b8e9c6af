package com.ibm.ram.repository.security;

import com.ibm.ram.repository.sdo.ResourceGroup;

/**
 * The repository's own view of a user: the user's database record and what the user may create.
 */
public interface IInternalUser extends IInternalUserInformation
{
    /**
     * @param group the community
     * @return the asset types the user may create in the community, an empty array for none, or
     * <code>null</code> if the user may create any type
     */
    String[] getValidTypesForCreate(ResourceGroup group);
}
