package com.ibm.ram.repository.policy;

import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.util.AttributeConstants;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.extension.SelectBoxConfigurationDetails;
import com.ibm.ram.internal.common.data.lifecycle.events.EventResult;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.AssetAttribute;
import com.ibm.ram.internal.jaxb.AttributeValue;
import com.ibm.ram.internal.jaxb.Authorization;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.UserGroup;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.policy.Result;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.security.IUserGroupInformation;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.rtc.access.LifecycleCollisionException;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * The ModifyReviewAdminPolicy is a RAM policy which updates the 
 * 'Review Board Admins' property of the current assets lifecycle.  
 */
public class ModifyReviewAdminPolicy extends AssetPolicy {

	private static Logger LOGGER = Logger.getLogger(ModifyReviewAdminPolicy.class);
	
	/**
	 * The POLICY_ID is a constant used to identify RAM's built in ModifyReviewAdminPolicy. 
	 */
	public final static String POLICY_ID = "RAM_MODIFY_REVIEW_ADMIN";

	/**
	 * The ATTR_NAME parameter defines the user property attribute
	 * that will be used to select the users or groups who will be added as
	 * review admins.
	 */
	public final static String ATTR_NAME = "POL_ATTR_NAME";

    /**
     * The TARGET_OVERRIDE parameter defines whether to add to the existing 
     * list of review admins or replace it.  
     */
    public final static String TARGET_OVERRIDE = "POL_ATTR_OVERRIDE";
    
    /**
     * The OVERRIDE_ADD parameter defines whether the property with the given ATTR_NAME
     * should be added to the existing list of the review admins.
     */
    public final static String OVERRIDE_ADD = "add";
    
    /**
     * The OVERRIDE_REPLACE parameter defines whether the property with the given ATTR_NAME
     * should be used to replace the existing list of the review admins.
     */
    public final static String OVERRIDE_REPLACE = "replace";

    /**
     * Order matters: the select box pairs these values with its labels by index.
     */
    public final static String[] OVERRIDE_VALUES = new String[]{OVERRIDE_ADD,OVERRIDE_REPLACE};

	private PolicyGovernor governor;

	/**
	 * Null until isAdd() first reads the parameter.
	 */
	private Boolean add = null;

	private DeltaAssetFileBuilder dBuilder;

	private ManifestBuilder builder;
	
	/**
	 * The sole constructor.
	 * @param governor the policy governor this policy is being run from 
	 */
	public ModifyReviewAdminPolicy(PolicyGovernor governor){
		this.governor = governor;
	}
	
	/**
	 * @see com.ibm.ram.policy.AssetPolicy#getID()
	 */
	public String getID() {
		return POLICY_ID;
	}

	/**
	 * @see com.ibm.ram.policy.AssetPolicy#getPolicyGovernor()
	 */
	public PolicyGovernor getPolicyGovernor() {
		return governor;
	}

	/**
	 * Test the policy and return the result.
	 * 
	 * If the policy is acceptable, then return code 0 is returned.
	 * If the policy is not acceptable, then return code 2 is returned.
	 * 
	 */
	public Result test() {
		
		com.ibm.ram.policy.Result result = new com.ibm.ram.policy.Result(this);
		
		try {
			//get parameters needed for validation
			String aID = (String) getParameters().get(ATTR_NAME);
			// With no attribute configured, nothing is changed and the policy fails with code 2.
			if(aID != null){
				
				//get the asset system user needed to make the update
				AssetLifecycleManager alm = new AssetLifecycleManager();
				// The update is made as the repository process user, not the user who triggered
				// the policy.
				IUserInformation repAdmin = com.ibm.ram.repository.security.SecurityManager.getManager().getUserInfo("ram.repositoryprocess");				
				User repAdminUsr = RestUtils.getUser(repAdmin, RestUtils.getServerBaseURL());
				
				//get asset from the policy context 
				Asset asset = getPolicyContext().getAsset();
				Lifecycle lifecycle = asset.getLifecycle().getValue();
				
				StringBuilder groupMsg = new StringBuilder();
				
                Set<String> newManagerUIDs = new HashSet<String>();
				// Keys are user identifiers, and group identifiers carry a "~ug" suffix so a user
				// and a group with the same identifier stay distinct in one set. Members that are
				// neither a user nor a group are skipped and dropped when the board is rebuilt.
				HashMap<String, Authorization> currentManagers = new HashMap<String, Authorization>();
				for (Authorization manager : lifecycle.getReviewBoardMembers()) {
				    String mgrID;
					if (manager.isSetUser()) {
						mgrID = JAXBLinksUtil.getUserIdentifier(manager.getUser().getHref());
                    } else if (manager.isSetUserGroup()) {
                        mgrID = JAXBLinksUtil.getUserGroupIdentifier(manager.getUserGroup().getHref())+"~ug";
                    } else {
                        continue;
                    }
                    currentManagers.put(mgrID, manager);
                    // Inherited members are always carried into the new board, even in replace
                    // mode, because replacing only covers members set directly on this lifecycle.
                    if (manager.isInherited()) {
                        newManagerUIDs.add(mgrID);
                    }
				}

				// In add mode every current member is kept and the configured users are added on
				// top.
				if(isAdd()){
				    newManagerUIDs.addAll(currentManagers.keySet());
				}
				
				//get the uid of the members set in policy 
				Set<String> configuredBoardUID = null;
				for(AttributeValue att: asset.getAttributeValues()){
					if(att.getAttribute().getValue().getIdentifier().equals(aID)){
						configuredBoardUID = new HashSet<String>(att.getValues());
						// Only the first attribute value matching the configured identifier is
						// used. Its values are added as keys as they are, so group entries must
						// already carry the "~ug" suffix.
						newManagerUIDs.addAll(configuredBoardUID);
						break;
					}
				}

				/*
				 * If the asset has no value for the configured attribute, leave the review board alone
				 * and report it.
				 */
				if(configuredBoardUID == null){
					// Falls back to the raw identifier when the attribute cannot be found by that
					// identifier.
					String attrName = aID;
					  //Need to use friendly attribute name
					try {
					  com.ibm.ram.common.emf.Attribute attribute = AssetTypeManager.getInstance().getAttribute(aID);
					  attrName = attribute.getName();
					}catch(AssetTypeManager.AttributeNotFoundException e){
						//don't log, just use ID value
					}
					
					result.setMessage(MessageFormat.format(CoreMessages.getString("message_policy_user_reviewerBoard_not_set"), attrName)); //$NON-NLS-1$
					result.setReturnCode(2);
					
					return result;
				}
				
                // If the new set matches the current one, the lifecycle is not updated and the
                // policy still passes.
                if (newManagerUIDs.equals(currentManagers.keySet())) {
                    result.setMessage(CoreMessages.getString("message_policy_user_reviewerBoard_nochanges"));
                    result.setReturnCode(0);
                    return result;
                }

				//remove existing review board and add new users in place
                lifecycle.getReviewBoardMembers().clear();
                for (String newMgrUID : newManagerUIDs) {
                    Authorization mgr = currentManagers.get(newMgrUID);
                    // Only members not on the board before are looked up and reported in the
                    // message. A user or group that cannot be resolved is left off the board.
                    if (mgr == null) {
                        mgr = new Authorization();
                        String mgrName;
                        if (!newMgrUID.endsWith("~ug")) {
                            IUserInformation userInfo = com.ibm.ram.repository.security.SecurityManager.getManager().getUserInfo(newMgrUID);
                            if (userInfo == null) continue;
        					User mgrUser = RestUtils.getUser(userInfo, RestUtils.getServerBaseURL());
        					Link<User> rbLink = JAXBLinksUtil.getLink(mgrUser);
        					mgr.setUser(rbLink);
        					mgrName = mgrUser.getName();
                        } else {
                            try {
                                // The suffix is stripped before parsing, e.g. "42~ug" gives group
                                // 42. A key whose prefix is not numeric is skipped.
                                int newMgrUGID = Integer.parseInt(newMgrUID.substring(0, newMgrUID.length() - "~ug".length()));
                                IUserGroupInformation usergroupInfo = com.ibm.ram.repository.security.SecurityManager.getManager().getUserGroupInfo(newMgrUGID);
                                UserGroup mgrGroup = RestUtils.getUserGroup(usergroupInfo, RestUtils.getServerBaseURL());
                                Link<UserGroup> ugLink = JAXBLinksUtil.getLink(mgrGroup);
                                mgr.setUserGroup(ugLink);
                                mgrName = usergroupInfo.getName(SessionHandler.getSessionHandler().getLocale());
                            } catch (IRepositoryAccess.UserGroupNotFoundException ex) {
                                continue;
                            } catch (NumberFormatException ex) {
                                continue;
                            }
                        }
        				String msgId;
        				if (isAdd()) {
        					msgId = "message_policy_user_reviewerBoard_added";
        				} else {
        					msgId = "message_policy_user_reviewerBoard_set";
        				}
        				// Entries are separated by "<br/>", with no separator before the first
        				// entry.
        				if (0 < groupMsg.length()) groupMsg.append("<br/>"); //$NON-NLS-1$
        				groupMsg.append(MessageFormat.format(CoreMessages.getString(msgId), mgrName));
                    }
                    lifecycle.getReviewBoardMembers().add(mgr);
                }
				
				try {
					alm.updateLifecycle(asset, lifecycle, repAdminUsr, new EventResult());
				} catch (LifecycleCollisionException e) {
					LOGGER.error(e.getLocalizedMessage(), e);
					result.setMessage(e.getLocalizedMessage());
					result.setReturnCode(2);
					return result;
				}
				//Set message
				if (groupMsg.length() == 0) groupMsg.append(CoreMessages.getString("message_policy_user_reviewerBoard_extra")); //$NON-NLS-1$
				result.setMessage(groupMsg.toString());
				
				//Success!
				result.setReturnCode(0);
								
			} else {
				result.setMessage(CoreMessages.getString("message_policy_user_reviewerBoard_not_configured")); //$NON-NLS-1$
				result.setReturnCode(2);
			}
		} catch (Throwable e) {
			
			// Any failure, including runtime errors, is turned into return code 2 carrying the
			// error's message.
			LOGGER.error(e.getMessage(), e);
			
			result.setReturnCode(2);
			result.setMessage(e.getLocalizedMessage());
			
		}
		
		return result;

	}

	/**
	 * @see com.ibm.ram.policy.AssetPolicy#getName(Locale)
	 */
	public String getName(Locale locale) {
		return CoreMessages.getString("name_ModifyReviewAdminPolicy", locale);
	}

	/**
	 * @see com.ibm.ram.policy.AssetPolicy#getDescription(Locale)
	 */
	public String getDescription(Locale locale) {
		return CoreMessages.getString("desc_ModifyReviewAdminPolicy", locale);
	}

	/**
	 * @see com.ibm.ram.policy.AssetPolicy#getConfigurationDetails(Locale)
	 */
	public ConfigurationDetails[] getConfigurationDetails(Locale locale) {
		
		//Get attributes that are of type user
		Attribute[] atts = AssetTypeManager.getInstance().getAttributes();
		List<Attribute> userAtts = new ArrayList<Attribute>();
		// Only user-type attributes are offered. Each option's value is the attribute's URI
		// string, which test() compares with asset attribute identifiers.
		for (int i = 0; i < atts.length; i++) {
			if(AttributeConstants.Type.user == atts[i].getAttributeType()){
				userAtts.add(atts[i]);
			}
		}
		
		String values[] = new String[userAtts.size()];
		String labels[] = new String[userAtts.size()];
		for(int i = 0; i < userAtts.size(); i++){
			labels[i] = userAtts.get(i).getName();
			values[i] = userAtts.get(i).getUriString();
		}

		// Labels must follow the order of OVERRIDE_VALUES: add first, then replace.
		String[] overrideSelectBoxLables = new String[2];
		overrideSelectBoxLables[0] = CoreMessages.getString("option_policy_config_add", locale);
        overrideSelectBoxLables[1] = CoreMessages.getString("option_policy_config_replace", locale);
		
		return new ConfigurationDetails[] { 
				new SelectBoxConfigurationDetails(ATTR_NAME, CoreMessages.getString("label_ModifyReviewAdminPolicy_attribute_name", locale), 
						values, 
						labels, CoreMessages.getString("desc_ModifyReviewAdminPolicy_attribute_name", locale)),
				new SelectBoxConfigurationDetails(TARGET_OVERRIDE, CoreMessages.getString("label_ModifyReviewAdminPolicy_override_label", locale), 
                        OVERRIDE_VALUES,
                        overrideSelectBoxLables, 
                        CoreMessages.getString("desc_ModifyReviewAdminPolicy_override_label", locale), 
                        OVERRIDE_ADD) };
	}

	/**
	 * @return the dBuilder
	 */
	protected DeltaAssetFileBuilder getDBuilder() {
		return dBuilder;
	}

	/**
	 * @return the builder
	 */
	protected ManifestBuilder getBuilder() {
		return builder;
	}

	/**
	 * @return the add
	 */
	protected boolean isAdd() {
		// The parameter is read once and cached for the life of this instance. Any value other
		// than "add", including a missing one, means replace.
		if(add == null){
			if(OVERRIDE_ADD.equals(getParameters().get(TARGET_OVERRIDE))){
				add = true;
			} else {
				add = false;
			}
		}
		return add;
	}

}
