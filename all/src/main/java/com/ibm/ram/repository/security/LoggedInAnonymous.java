package com.ibm.ram.repository.security;

import com.ibm.ram.repository.sdo.User;

import java.util.Collection;

/**
 * Wraps a base user so that it is presented under its own unique identifier
 * and always uses the consumer license policy.
 */
class LoggedInAnonymous extends UserWrapper
{
   // the unique identifier presented for this user
   private final String uid;

   protected LoggedInAnonymous(IUser baseUser, String uid)
   {
      super(baseUser);
      this.uid = uid;
   }

   /**
    * Ignored so that the uid given at construction stays the identity this wrapper presents.
    */
   @Override
   public void setUid(String uniqueId)
   {
      // do nothing
   }
   @Override
   public User getDBUser(){
	   // Assumes the base user also implements IInternalUser; any other base user throws
	   // ClassCastException here.
	   return ((IInternalUser)baseUser).getDBUser();
   }
   @Override
   public int getDBUserId(){
	   return ((IInternalUserInformation)baseUser).getDBUserId();
   }
   @Override
   public String getUid()
   {
      return uid;
   }

   @Override
   public String getLoginid()
   {
      // The login id is the wrapper's own uid, not the base user's login id.
      return getUid();
   }

   @Override
   public void allocateLicense(SecurityManager.LicensePolicy licensePolicy)
         throws RAMLicenseException
   {
	   getPolicy(licensePolicy).allocateLicense(this);	   
   }

   @Override
   protected SecurityManager.LicensePolicy getPolicy(SecurityManager.LicensePolicy licensePolicy) {
	   // Ignores the requested policy. This user always takes the consumer policy.
	   return SecurityManager.CONSUMER_LICENSE_POLICY;
   }

   @Override
   public Collection<String> getUserClasses()
   {
      return baseUser.getUserClasses();
   }

}
