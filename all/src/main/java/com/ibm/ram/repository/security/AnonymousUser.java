/*
 * The anonymous "any user" identity is a read-only user. Its profile and preference values come
 * from a UserUpdate wrapped around its database record. Its setters, preference writes and update
 * do nothing. Its entitlement checks are narrowed to three asset permissions before deferring to
 * AbstractUser. The getters cast the init data to AnonymousInitData and read its UserUpdate, so
 * they need setDbUser to have received a non-null record first.
 */
package com.ibm.ram.repository.security;

import com.ibm.ram.common.emf.SubscriptionFrequency;
import com.ibm.ram.common.emf.UserStatus;
import com.ibm.ram.common.util.EMFEnumSet;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.sdo.EmailFormat;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.User;

import java.util.Locale;
import java.util.Set;

class AnonymousUser extends AbstractUser
{
    AnonymousUser()
    {
        // Identifies this user by the shared ANYUSER_EXTERNALID constant rather than by a
        // per-person id.
        super(IUser.ANYUSER_EXTERNALID);
    }

    private class AnonymousInitData extends InitData
    {
        /**
         * Built from the database user record and used by every profile and preference getter
         * below.
         */
        private UserUpdate userUpdate;
        
        private AnonymousInitData()
        {
            super();
        }
        
        @Override
        protected void setDbUser(User user)
        {
            super.setDbUser(user);
            // A null record leaves userUpdate null, so the profile getters can only be used after
            // a non-null record has been set.
            if (user != null)
            {
                userUpdate = new UserUpdate(user);
            }
        }
    }
    
    /**
     * Supplies the subclassed init data so that setDbUser also builds the UserUpdate; the casts in
     * the getters depend on this type.
     */
    @Override
    protected InitData createInitData()
    {
        return new AnonymousInitData();
    }
    
    @Override
    public boolean isAnonymous()
    {
        return true;
    }

    @Override
    public boolean isRegistered()
    {
        return false;
    }

    @Override
    public String getDefinedName()
    {
        return ((AnonymousInitData) getInitData()).userUpdate.getDefinedName();
    }

    @Override
    public String getLoginid()
    {
        return ((AnonymousInitData) getInitData()).userUpdate.getLoginid();
    }

    @Override
    protected SecurityManager.LicensePolicy getPolicy(SecurityManager.LicensePolicy policy)
    {
        // Ignores the requested policy and always applies the unregistered license policy.
        return SecurityManager.UNREGISTERED_LICENSE_POLICY;
    }

    @Override
    public String getName()
    {
        return ((AnonymousInitData) getInitData()).userUpdate.getName();
    }

    @Override
    public String getName(Locale locale)
    {
        return ((AnonymousInitData) getInitData()).userUpdate.getName(locale);
    }

    @Override
    public AbstractMessages.Translate getNameTranslate()
    {
        return ((AnonymousInitData) getInitData()).userUpdate.getNameTranslate();
    }

    @Override
    public String getEmail()
    {
        return ((AnonymousInitData) getInitData()).userUpdate.getEmail();
    }

    @Override
    public String getPhone()
    {
        return ((AnonymousInitData) getInitData()).userUpdate.getPhone();
    }

    @Override
    public EmailFormat getEmailFormat()
    {
        return ((AnonymousInitData) getInitData()).userUpdate.getEmailFormat();
    }

    @Override
    public SubscriptionFrequency getSubscriptionFrequency()
    {
        return ((AnonymousInitData) getInitData()).userUpdate.getSubscriptionFrequency();
    }

    public void setEmail(String email)
    {
        // Cannot set the email of the anyuser 
    }
    
    public void setDefinedName(String name)
    {
        // Cannot set the defined name of the anyuser 
    }
    
    public void setPhone(String phone)
    {
        // Cannot set the phone of the anyuser 
    }
    
    public void setEmailFormat(EmailFormat emailFormat)
    {
        // Cannot set the email format of the anyuser 
    }
    
    public void setSubscriptionFrequency(SubscriptionFrequency subscriptionFrequency)
    {
        // Cannot set the subscription frequency of the anyuser 
    }
    
    public void setLoginid(String loginid)
    {
        // Cannot set the loginid of the anyuser
    }
    
    /**
     * Reports true even though isRegistered reports false.
     */
    public boolean isRepositoryUser()
    {
        return true;
    }
    
    /**
     * Has nothing to persist because every setter discards its value.
     */
    public void update()
    {
        // Cannot update the user
    }

    public byte[] getBytePreference(int preference)
    {
        return ((AnonymousInitData) getInitData()).userUpdate.getBytePreference(preference);
    }

    public String getStringPreference(int preference)
    {
        return ((AnonymousInitData) getInitData()).userUpdate.getStringPreference(preference);
    }

    public void setBytePreference(int preference, byte[] value)
    {
        // Cannot change the preferences of the anonymous user
    }

    public void setStringPreference(int preference, String value)
    {
        // Cannot change the preferences of the anonymous user
    }

    /**
     * The only entitlements the anonymous user can ever hold; any other entitlement is refused
     * before the superclass is consulted.
     */
    private static final Set<Entitlement> ANON_CAN_ONLY = EMFEnumSet.of(Entitlement.READ_ASSET_DETAIL_LITERAL, Entitlement.SEARCH_ASSET_LITERAL, Entitlement.DOWNLOAD_ASSET_LITERAL);
    
    private boolean isPermissionAllowed(final Entitlement entitlement)
    {
        return (ANON_CAN_ONLY.contains(entitlement));
    }
    
    /**
     * Filters first, then defers to the superclass. For example, ADMIN_LITERAL returns false
     * without checking the community, while SEARCH_ASSET_LITERAL still needs the superclass to
     * grant it for that community.
     */
    protected boolean primIsEntitled(final int communityId, final Entitlement entitlement)
    {
        if (!isPermissionAllowed(entitlement))
        {
            return false;
        }
        return super.primIsEntitled(communityId, entitlement);
    }
    
    /**
     * Applies the same filter at asset level, so an asset-specific grant cannot give the anonymous
     * user any other entitlement.
     */
    public boolean isEntitled(final IAsset asset, final Entitlement entitlement)
    {
        if (!isPermissionAllowed(entitlement))
        {
            return false;
        }
        return super.isEntitled(asset, entitlement);
    }

    /**
     * Applies the same filter to artifact-level checks before the path and name are considered.
     */
    public boolean isEntitled(final IAsset asset,
                              final String artifactPath,
                              final String artifactName,
                              final Entitlement entitlement)
    {
        if (!isPermissionAllowed(entitlement))
        {
            return false;
        }
        return super.isEntitled(asset, artifactPath, artifactName, entitlement);
    }
    
    /**
     * Reports no preference as set, whatever the wrapped record holds.
     */
    public boolean isSetPreference(int preference)
    {
        return false;
    }
    
    public UserStatus getUserStatus()
    {
        // Fixed status, because setUserStatus ignores its argument.
        return UserStatus.CUSTOMIZED_LITERAL;
    }
    
    public void setUserStatus(UserStatus userStatus)
    {
        // Can't set user status for this user
    }
    
    /**
     * Never dirty, since no setter changes state.
     */
    public boolean isDirty()
    {
        return false;
    }
}
