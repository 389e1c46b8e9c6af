package com.ibm.ram.repository.security;

import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.ResourceGroup;

import org.apache.log4j.Logger;

/**
 * This security exception is thrown as the result of a check of a RAM repository entitlement.
 * It records the user, the community and the page (origin) where the check failed.
 *
 */
public class RAMEntitlementException extends RuntimeException
{

   private static Logger logger = Logger.getLogger(RAMEntitlementException.class);
   
	private static final long serialVersionUID = 1L;

	/** The uid that attempted to perform the unauthorized operation */
	private String uid;

	/** The community ID in which the operation was targeted */
	private int teamSpaceID;

   
   /**
    * @param uid the user ID
    * @param communityID the community identifier
    * @param msg the description of the error/cause
    */
   public RAMEntitlementException(String uid, int communityID, String msg ) {
      super(msg);
      this.uid = uid;
      teamSpaceID = communityID;
      // Runs after uid is assigned, so the log line carries the real uid instead of null.
      punchTrace();
   }

   private static int getCommunityId(ResourceGroup community) {
	   // A null community is recorded as -1.
	   return community != null ? community.getId() : -1;
   }
   private static int getCommunityId(Community community) {
	   // A null community is recorded as -1. A community whose dbid is null throws
	   // NullPointerException.
	   return community != null ? community.getDbid().intValue() : -1;
   }

   /**
    * @param user the user
    * @param entitlementLabel the label of the missing entitlement
    * @param communityId the community ID
    */
   public RAMEntitlementException(IUser user, String entitlementLabel, int communityId) {
      // The message key is "entitlement.not." plus the label, so each label needs a matching entry
      // in CoreMessages.
      this(user.getUid(), communityId,  
     		 CoreMessages.getString("entitlement.not."+entitlementLabel)); //$NON-NLS-1$
   }
   
   public RAMEntitlementException(IUser user, int communityId, Entitlement entitlement) {
      this(user, entitlement.getName(), communityId);
   }
   public RAMEntitlementException(IUser user, ResourceGroup group, Entitlement entitlement) {
      this(user, group, entitlement.getName());
   }
   public RAMEntitlementException(IUser user, ResourceGroup community, String entitlementLabel) {
      this(user, entitlementLabel, getCommunityId(community));
   }
   public RAMEntitlementException(IUser user, Community community, Entitlement entitlement) {
      this(user, community, entitlement.getName());
   }
   public RAMEntitlementException(IUser user, Community community, String entitlementLabel) {
      this(user, entitlementLabel, getCommunityId(community));
   }

   /**
    * @param uid the user ID
    * @param communityID the community identifier
    * @param t the root cause
    */
   public RAMEntitlementException(String uid, int communityID, Throwable t) {
      super(t);
      this.uid = uid;
      teamSpaceID = communityID;
      // Logs the cause's message, which super(t) derived from the cause.
      punchTrace();
   }

   /**
    * @param uid the user ID
    * @param communityID the community identifier
    * @param msg the description of the error/cause
    * @param t the root cause
    */
   public RAMEntitlementException(String uid, int communityID, String msg, Throwable t ) {
      super(msg, t);
      this.uid = uid;
      teamSpaceID = communityID;
      punchTrace();
   }

	/**
	 * Called by every constructor. The message is built only when info logging is enabled.
	 */
	private void punchTrace() {
      if (logger.isInfoEnabled())
          logger.info("UID: " + uid + ": " + getMessage());  //$NON-NLS-1$ //$NON-NLS-2$
   }
   
   /**
    * @return the uid that attempted the unauthorized operation
    */
   public String getUid() {
      return uid;
   }

   /**
    * @return the communityID
    */
   public int getTeamSpaceID() {
      return this.teamSpaceID;
   }
   
   /**
    * The page to return to unless a subclass calls setOrigin. originParams stays null until set.
    */
   private String origin = "home.faces"; //$NON-NLS-1$
   private String originParams;
   /**
    * @return the Origin (JSF view)
    */
   public String getOrigin() {
      return origin;
   }
   
   /**
    * @param origin the jsf source where the exception originated 
    */
   public void setOrigin(String origin) {
	   this.origin = origin;
   }
   /**
    * @return the params required by the Origin page
    */
   public String getOriginParams() {
		return originParams;
	}
   /**
    * @param originParams the parameters required for Origin page
    */
	public void setOriginParams(String originParams) {
		this.originParams = originParams;
	}
}
