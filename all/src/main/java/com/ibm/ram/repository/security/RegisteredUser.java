/*
 * Represents a signed-in user whose profile and preferences come from the repository database.
 * Per-initialization state lives in RegisteredInitData, which holds a RegisteredUserUpdate
 * wrapping the database record and the admin flags computed after entitlements load. Each profile
 * getter and setter goes through getInitData() to that update object, and update() writes it back
 * only when something has changed. Setters have no effect for the ram.registereduser account and
 * for the process admin, and repository admins need no license.
 */
package com.ibm.ram.repository.security;

import com.ibm.ram.common.emf.SubscriptionFrequency;
import com.ibm.ram.common.emf.UserStatus;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.EmailFormat;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.User;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

class RegisteredUser extends AbstractUser {
   /**
    * True only for the account whose uid is ram.registereduser; it is set once, in the
    * constructor.
    */
   private boolean repositoryUser = false;
   
   private static class RegisteredUserUpdate extends UserUpdate {
   	/**
   	 * Time in milliseconds that preferences read from the database stay cached before they become
   	 * eligible for purging.
   	 */
   	private static final long PREF_TIMEOUT = 5000;
   	/**
   	 * Starting at -1 means the first call with a non-empty cache always purges, because the
   	 * elapsed time exceeds PREF_TIMEOUT.
   	 */
   	private long lastPrefQuery = -1;
   	public RegisteredUserUpdate(User user) {
   		super(user);
   	}
   	@Override
		protected synchronized void handlePrefCache(boolean query) {
   		// Purge any preferences that were queried from the database more than 5 seconds ago.
   		// I.e., Retain any that were actually changed by the user 
   		long current = System.currentTimeMillis();
   		// For example, with the last query at 10,000 ms, a call at 14,000 ms gives 4,000 and keeps
   		// the cache, while a call at 15,000 ms purges it.
   		if (current - lastPrefQuery >= PREF_TIMEOUT && !prefCache.isEmpty()) {
              for (Iterator iter = prefCache.values().iterator(); iter.hasNext();) {
              	IRepositoryAccess.UserPreference up = (IRepositoryAccess.UserPreference) iter.next();
              	if (!up.isDirty()) iter.remove();
              }
   		}
   		// The clock restarts only on an actual query, so calls that only touch the cache do not
   		// extend the lifetime of cached entries.
   		if (query) lastPrefQuery = current;
		}

   	/**
   	 * Clears the preference cache and marks the update clean, so that changes not yet written are
   	 * dropped.
   	 */
   	protected void reinit() {
   		prefCache.clear(); // not marked dirty
   		markNotDirty(); // also not marked dirty
   	}
   }
   
   RegisteredUser(String userID) {
      super(userID);
      // This must follow super(userID) because the check reads getUid().
      setRepositoryUser();
   }
   
   
   protected class RegisteredInitData extends InitData {
   	private RegisteredUserUpdate userUpdate;
   	private boolean repositoryAdmin;
   	private boolean processAdmin;
   	private boolean registeredUser;
   	
      protected RegisteredInitData() {
			super();
		}

		@Override
		protected void preInit() {
			// Carries the update object over from the previous init data, so its cache and changes
			// survive reinitialization; the previous data may be null on the first initialization.
			RegisteredInitData rit = (RegisteredInitData)RegisteredUser.this.getInitData();
			if (rit != null) {
		   	userUpdate = rit.userUpdate;
			}
		}

		@Override
		protected void setDbUser(User user) {
			super.setDbUser(user);
			if (user != null) {
				// The first record creates the update wrapper, and later records replace the user
				// inside the existing one. A null user leaves the wrapper as it was.
				if (userUpdate == null) {
			   	userUpdate = new RegisteredUserUpdate(user);
				} else {
					userUpdate.setNewUser(user);
				}
			}
		}

		@Override
		protected void postInit() {
	      // Group 0 is the repository group, and admin on it makes the user a repository admin
	      // with membership in every resource group.
	      if (primIsEntitled(0, Entitlement.ADMIN_LITERAL) ) {
	      	 repositoryAdmin = true;
	      	 // Only the ram.repositoryprocess account can be a process admin, and only when it is
	      	 // also a repository admin; its profile setters then do nothing.
	      	 processAdmin = "ram.repositoryprocess".equals(getUid());
	      	 // Set member groups (also pre-fetches names)
	      	 List<ResourceGroup> groups = RegisteredUser.this.getRepositoryAccess().getResourceGroups();
	      	 ResourceGroup[] grps = groups.toArray(new ResourceGroup[groups.size()]);
       	 setMemberGroups(grps);
	      	 // The Repository group will reflect the admin console entitlements.
	      	 // Seed all other teamspaces with the console entitlements
	      	 Set<Entitlement> consoleEntitlements = getCheckList(0).getChecklist();
	      	 for (ResourceGroup group : grps ){
	      		 // Group 0 is skipped so that it keeps its own checklist, which is then stripped
	      		 // of asset creation.
	      		 if (group.getId() != 0) {
	      			 getCheckList(group.getId()).setAdmin(consoleEntitlements);
	      		 }
	      	 }
	      	 // Don't allow users to create in repository team space 
	      	 getCheckList(0).setEntitled(Entitlement.CREATE_ASSET_LITERAL, false);	      	
	      }			
		}
		
      public boolean isRegisteredUser() {
      	// This assigns as well as returns, so isRegistered can answer from the stored flag next
      	// time. With no update object yet, isNewUser is false, so this yields true.
      	return registeredUser = !isNewUser(); 
      }
      
      public boolean isNewUser() {
      	return userUpdate != null ? userUpdate.isNewUser() : false;
      }
   }
   
   @Override
   protected InitData createInitData() {
   	return new RegisteredInitData();
   }
   
   @Override
   protected void primReinit(boolean clearPending) {
   	RegisteredInitData rit = (RegisteredInitData)getInitData();
   	// Pending changes are discarded only when clearPending is set; the update object itself
   	// survives because preInit copies it forward.
   	if (clearPending && rit.userUpdate != null) rit.userUpdate.reinit();
   	super.primReinit(clearPending);
   }
   
   @Override
   protected SecurityManager.LicensePolicy getPolicy(SecurityManager.LicensePolicy licensePolicy) {
	   // Repository admins bypass licensing, while everyone else uses the policy the caller passes
	   // in.
	   return !isRepositoryAdmin() ? licensePolicy : SecurityManager.NO_LICENCE_NEEDED_POLICY;
   }


   
   private void setRepositoryUser() {
      if (getUid().equals("ram.registereduser")) {
         repositoryUser = true;
      }
   }

   public String getLoginid() {
      RegisteredInitData rit = (RegisteredInitData)getInitData();
      // Falls back to the uid before the init data or a user record exists.
      return rit != null && rit.userUpdate != null ? rit.userUpdate.getLoginid() : getUid();
   }

   public synchronized void setLoginid(String loginID) {
      // Every setter in this class uses the same guard: the built-in registered-user account and
      // the process admin keep their stored profile unchanged.
      if (!(repositoryUser || isProcessAdmin()))
         ((RegisteredInitData)getInitData()).userUpdate.setLoginid(loginID);
   }

   public String getEmail() {
      return ((RegisteredInitData)getInitData()).userUpdate.getEmail();
   }

   public synchronized void setEmail(String email) {
   	if (!(repositoryUser || isProcessAdmin()))
         ((RegisteredInitData)getInitData()).userUpdate.setEmail(email);
   }

   public synchronized String getDefinedName() {
      return ((RegisteredInitData)getInitData()).userUpdate.getDefinedName();
   }
   
   @Override
   public String getName() {
   	return ((RegisteredInitData)getInitData()).userUpdate.getName();
   }
	@Override
	public String getName(Locale locale) {
		return ((RegisteredInitData)getInitData()).userUpdate.getName(locale);
	}

	@Override
	public AbstractMessages.Translate getNameTranslate() {
		return ((RegisteredInitData)getInitData()).userUpdate.getNameTranslate();
	}

	public synchronized void setDefinedName(String fullName) {
   	if (!(repositoryUser || isProcessAdmin()))
         ((RegisteredInitData)getInitData()).userUpdate.setDefinedName(fullName);
   }

   public boolean isAnonymous() {
      return false;
   }

   public boolean isRegistered()  {
   	RegisteredInitData rit = (RegisteredInitData)getInitData();
   	// A stored true answers without initializing; false forces initialization and a fresh check,
   	// since the flag may not have been computed yet.
   	if (rit != null && rit.registeredUser) return true;
   	initializeIfNeeded();
      return ((RegisteredInitData)getInitData()).isRegisteredUser();
   }

   public synchronized String getPhone() {
      return ((RegisteredInitData)getInitData()).userUpdate.getPhone();
   }

   public synchronized void setPhone(String phone) {
   	if (!(repositoryUser || isProcessAdmin()))
         ((RegisteredInitData)getInitData()).userUpdate.setPhone(phone);
   }

   public synchronized EmailFormat getEmailFormat() {
   	return ((RegisteredInitData)getInitData()).userUpdate.getEmailFormat();
   }

   public synchronized void setEmailFormat(EmailFormat emailFormat) {
   	if (!(repositoryUser || isProcessAdmin()))
   		((RegisteredInitData)getInitData()).userUpdate.setEmailFormat(emailFormat);
   }
	
	public SubscriptionFrequency getSubscriptionFrequency() {
		return ((RegisteredInitData)getInitData()).userUpdate.getSubscriptionFrequency();
	}
	
	public void setSubscriptionFrequency(SubscriptionFrequency subscriptionFrequency) {
		if (!(repositoryUser || isProcessAdmin()))
			((RegisteredInitData)getInitData()).userUpdate.setSubscriptionFrequency(subscriptionFrequency);
	}

   public synchronized void update() throws IRepositoryAccess.CollisionDetectedException, UserSynchronizeWarningException {
      RegisteredInitData rit = (RegisteredInitData)getInitData();
		// Writes to the database only when an update object exists and reports changes, so calling
		// update with nothing changed does no work.
		if (rit.userUpdate != null && rit.userUpdate.isDirty()) rit.userUpdate.update();
   }

	public boolean isRepositoryUser() {
		return repositoryUser;
	}

	public byte[] getBytePreference(int preferenceId) {
		return ((RegisteredInitData)getInitData()).userUpdate.getBytePreference(preferenceId);	
	}

	public String getStringPreference(int preferenceId) {
		return ((RegisteredInitData)getInitData()).userUpdate.getStringPreference(preferenceId);	
	}

	public void setBytePreference(int preferenceId, byte[] value) {
		if (!(repositoryUser || isProcessAdmin()))
			((RegisteredInitData)getInitData()).userUpdate.setBytePreference(preferenceId, value);		
	}
	
	public void setStringPreference(int preferenceId, String value) {
		if (!(repositoryUser || isProcessAdmin()))
			((RegisteredInitData)getInitData()).userUpdate.setStringPreference(preferenceId, value);				
	}

	public boolean isSetPreference(int preferenceId) {
		// The built-in registered-user account reports no preference as set, regardless of what
		// its update object holds.
		return repositoryUser ? false : ((RegisteredInitData)getInitData()).userUpdate.isSetPreference(preferenceId);
	}
	
	public UserStatus getUserStatus() {
		return ((RegisteredInitData)getInitData()).userUpdate.getUserStatus();
	}
	
	public void setUserStatus(UserStatus userStatus) {
		if (!(repositoryUser || isProcessAdmin()))
			((RegisteredInitData)getInitData()).userUpdate.setUserStatus(userStatus);		
	}

	public boolean isDirty() {
		// The same account never reports changes, so update() skips the write for it.
		return repositoryUser ? false : ((RegisteredInitData)getInitData()).userUpdate.isDirty();
	}

	@Override
   boolean isProcessAdmin() {
			// Both admin flags come from the current init data, so they reflect the most recent
			// postInit.
			return ((RegisteredInitData)getInitData()).processAdmin;
   }
	@Override
   boolean isRepositoryAdmin() {
			return ((RegisteredInitData)getInitData()).repositoryAdmin;
   }	
}
