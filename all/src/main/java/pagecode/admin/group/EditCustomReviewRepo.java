/*
 * Backs the admin page that creates or edits a custom review connection for a resource group.
 * getSelectedConfigName picks the configuration, getAdminTeamConfig loads it or builds a new one,
 * and getAdminTeamConfigWorkingCopy keeps an editable copy in the session under a key made from
 * the group id and the configuration name. getConnectionDetails sets the extension id and class
 * and wraps each connection field, and these wrappers fill the shared customProperties map.
 * doCreateConnectionAction copies those values into the working copy and stores it, so
 * getConnectionDetails must run on the same instance first; otherwise the id is still -1, the
 * class null and the properties null.
 */
package pagecode.admin.group;

import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.CustomReviewProcess;
import com.ibm.ram.problems.ProblemConstants;
import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.admin.ProblemsAdminServiceImpl;
import com.ibm.ram.problems.custom.CustomReviewAdminTeamConfig;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;

public class EditCustomReviewRepo extends AdminGroupBase implements ProblemConstants{

	// instance variables
    private CustomReviewAdminTeamConfig fAdminTeamConfig; 
    private CustomReviewAdminTeamConfig fAdminTeamConfigWorkingCopy;
    private String 	  fSelectedConfigName;			// config id for which to show the detail view, or the new repository marker
    /**
     * Stays -1 until getConnectionDetails sets it, and is reset to -1 when the session key's id
     * part is not a number.
     */
    private int customExtensionID = -1;
    private String customReviewClass = null;
    private ConfigurationDetailsWrapper[] configurationDetails;
    /**
     * Keyed by configuration detail key; filled by the wrapper constructor and setValue, then
     * handed to setVariables when saving.
     */
    private Map customProperties;
    
    // static final
    public static final String	WORKING_COPY_ADMIN_CONFIG_KEY		= "none";
    private static String NEW_REPO_PARAM = "newRepo";
    
	@Override
	public String checkRender() {

		// Only community or forum admins may see the page; others get the "entitlementError"
		// outcome, while null lets the page render.
		if (!isCommunityAdmin() && !isForumAdmin()) {
			facesContext.addMessage(null, new FacesMessage(
					FacesMessage.SEVERITY_ERROR, WebMessages.getString("errorMessage_entitlement_admin"), null));
			return "entitlementError";
		} else {
			return null;
		}
	}
	//--------------------------------------------------------------------------
	// methods
	//--------------------------------------------------------------------------
	
	public EditCustomReviewRepo() {
	}
	// lazy initialization
    private CustomReviewAdminTeamConfig getAdminTeamConfig() throws ProblemException, IOException, ClassNotFoundException, IRepositoryAccess.ProblemTrackingRepositoryNotFoundException {
        // Loaded once per bean instance; clearContext sets it back to null so the next call
        // reloads.
        if (fAdminTeamConfig == null)
            fAdminTeamConfig = loadAdminTeamConfig(getSelectedConfigName(), getGroup().getId());
        return fAdminTeamConfig; 
    }
    
//  retrieve the repository configuration
    private CustomReviewAdminTeamConfig loadAdminTeamConfig(String configId, int groupid) throws IOException, ClassNotFoundException, ProblemException, IRepositoryAccess.ProblemTrackingRepositoryNotFoundException {
    	CustomReviewAdminTeamConfig ret = null;
    
    	// The new-repo marker builds an empty configuration for this group; any other id must
    	// parse as an int or a NumberFormatException is thrown.
    	if(NEW_REPO_PARAM.equals(configId)) {
    		ret = new CustomReviewAdminTeamConfig();
    		ret.setTeamId(groupid);
    		// With no current user the owner is left unset.
    		if(getRAMUser() != null) {
    			int ownerid = ((IInternalUser) getRAMUser()).getDBUser().getId();
                ret.setOwnerId(ownerid);
    		}
    	} else {
    		int id = Integer.parseInt(configId);
    		ret = (CustomReviewAdminTeamConfig) ProblemsAdminServiceImpl.loadDefectRepoConfig(id);
    	}
    	
    	return ret;
    }
    
    
    public ResourceGroup getGroup() {
    	return getRAMGroup();
    }
    
	
	    /**
     * removes the working copies from the session and clears the cached configuration
     */
    @Override
    protected void clearContext() {
        // When the selected config is the new-repo marker, both calls target the same key.
        getSessionScope().remove(getNewParamSessionKey());
        getSessionScope().remove(getSessionKey());
        fAdminTeamConfig = null;
    }
	
    /**
     * Returns the session key used to store the working copy of the configuration.
     * @return the session key used to store the working copy of the configuration.
     */
    private String getSessionKey(){
        int id=getSelectedGroup().getId();
        String dtid = getSelectedConfigName();
        // Group 12 and config "34" give "none12/34", so each group and configuration has its own
        // working copy.
        String key = new StringBuilder(WORKING_COPY_ADMIN_CONFIG_KEY).append(id).append('/').append(dtid).toString();
       
        return key;
    }
    
    private String getNewParamSessionKey() {
        int id=getSelectedGroup().getId();
        String dtid = NEW_REPO_PARAM;
        String key = new StringBuilder(WORKING_COPY_ADMIN_CONFIG_KEY).append(id).append('/').append(dtid).toString();
        return key;
    }
    
    private CustomReviewAdminTeamConfig storeAdminTeamConfig(CustomReviewAdminTeamConfig config, boolean checkOCC) throws ProblemException, IRepositoryAccess.UserNotFoundException, IRepositoryAccess.ProblemTrackingRepositoryNotFoundException {
        return (CustomReviewAdminTeamConfig) ProblemsAdminServiceImpl.storeDefectRepoConfig(config, checkOCC);
    }
    
    
	public void doCreateConnectionAction() throws Exception  {
		FacesMessage msg = new FacesMessage();

		// Null here means loading the configuration failed and an error message was already
		// queued.
		if(getAdminTeamConfigWorkingCopy() == null) {
			return;
		}

        // if repository name is null, add an error message
		if(getAdminTeamConfigWorkingCopy().getName() == null || getAdminTeamConfigWorkingCopy().getName().equals("") ) {
	        msg = new FacesMessage();
	        msg.setSummary(WebMessages.getString("common_required_field"));
	        msg.setSeverity(FacesMessage.SEVERITY_ERROR);
	        facesContext.addMessage("createForm:connectionNameInput", msg);
	        
	    } else {
			CustomReviewAdminTeamConfig config = getAdminTeamConfigWorkingCopy();
			
			// These values come from getConnectionDetails on this instance, including edits made
			// through the wrappers' setValue.
			config.setExtensionID(customExtensionID);
			config.setClazz(customReviewClass);
			config.setVariables(customProperties);
			config.setTeamId(getGroup().getId());
			// A new configuration is stored with id -1; the store is asked to check concurrent
			// changes.
			if(NEW_REPO_PARAM.equals(getSelectedConfigName())) {
				config.setId(-1);
			}

			storeAdminTeamConfig(config, true);
			
			// Runs only if the store did not throw; on failure the session copies stay and no
			// navigation happens.
			getSessionScope().remove(getNewParamSessionKey());
			getSessionScope().remove(getSessionKey());
			getSessionScope().remove("EDIT_CUSTOM_CONNECTION");

			gotoPage("/admin/group/connections.jsp");

	    }
	}
	
	// lazy initialization
    public CustomReviewAdminTeamConfig getAdminTeamConfigWorkingCopy(){
        // Looked up first in the field, then in the session, and only then copied from the loaded
        // configuration.
        if (fAdminTeamConfigWorkingCopy == null){
            String key = getSessionKey();
            Object config = getSessionScope().get(key);
            if(config instanceof CustomReviewAdminTeamConfig) {
                fAdminTeamConfigWorkingCopy = (CustomReviewAdminTeamConfig)config;
            } else {
                // On failure the field stays null and null is still put under the key; a later
                // call retries because null fails the instanceof check.
                try {
                	fAdminTeamConfigWorkingCopy = (CustomReviewAdminTeamConfig) getAdminTeamConfig().createWorkingCopy();
                } catch (Exception e) {
                        e.printStackTrace();
                        facesContext.addMessage(null, new FacesMessage(
                                FacesMessage.SEVERITY_ERROR, e.getLocalizedMessage(), null));
                }   
                getSessionScope().put(key, fAdminTeamConfigWorkingCopy);
            }
        }
        return fAdminTeamConfigWorkingCopy;
    }
    
    public String getSelectedConfigName(){
        if (fSelectedConfigName == null){
            // The "dtid" context value names the configuration; without it the page treats the
            // request as a new connection.
            fSelectedConfigName = getRAMContext("dtid");
            if (fSelectedConfigName == null)
                fSelectedConfigName = NEW_REPO_PARAM;
        }
        
        return fSelectedConfigName;
    }
	
    public void doCancelConnection(){
    	clearContext();
        // Also drops the extension key set by the add-review dialog so a later visit reads from
        // the stored configuration.
        getSessionScope().remove("EDIT_CUSTOM_CONNECTION");
        gotoPage("/admin/group/connections.jsp");
    }
    
    public ConfigurationDetailsWrapper[] getConnectionDetails() {        
    	// Built once per instance; any Throwable returns null and leaves the field null, so the
    	// next call tries again.
    	if(configurationDetails == null) {
        	Map existingValues = new HashMap();
        	
            try {
            	String customReviewKey = (String) getSessionScope().get("EDIT_CUSTOM_CONNECTION");
            	
            	// if this page was called from the add custom review modal, get the custom review extension id and class to initialize
            	// else, this page was called from an already existing custom review, get the extension id and class from that config
            	if(customReviewKey != null) {
            		// Expected form is "extensionId:class", e.g. "7:Foo" gives id 7 and class
            		// "Foo"; with no colon key[1] throws and the catch returns null.
            		String[] key = customReviewKey.split(":");
            		// extension id
            		try {
            			customExtensionID = Integer.parseInt(key[0]);
            		} catch (NumberFormatException nfe) {
            			customExtensionID = -1;
            		}
            		// class
            		customReviewClass = key[1];
            	}
	
            	// No dialog key means an existing connection, so id and class come from the
            	// working copy and saved values from the loaded configuration.
            	if(customReviewClass == null) {
            		customExtensionID = getAdminTeamConfigWorkingCopy().getExtensionID();
                    customReviewClass = getAdminTeamConfigWorkingCopy().getClazz();
                    existingValues = getAdminTeamConfig().getVariables();
            	}
                
                CustomReviewProcess reviewProcess = ReviewManager.getInstance().createExternalReviewProcess(customExtensionID, customReviewClass);
                ConfigurationDetails[] details = reviewProcess.getConfigurationDetails();
                List connectionInfo = new ArrayList();
                for(int i=0; i<details.length; i++) {
                	// Only connection fields are shown; the wrapper keeps i, its position in the
                	// full details array, so indexes can skip, e.g. 0 and 2.
                	if(details[i].isConnectionInformation()) {
                		ConfigurationDetailsWrapper wrapper = new ConfigurationDetailsWrapper(details[i], i);
                		
                		// A saved value overrides the default the wrapper constructor already
                		// recorded.
                		if(!existingValues.isEmpty() && existingValues.containsKey(wrapper.getKey())) {
                			wrapper.setValue((String) existingValues.get(wrapper.getKey()));
                		}
                		
                		connectionInfo.add(wrapper);
                	}
                }
                
                configurationDetails = (ConfigurationDetailsWrapper[]) connectionInfo.toArray(new ConfigurationDetailsWrapper[connectionInfo.size()]);
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }
        
        return configurationDetails;
    }
    
    public String[] getCustomReviewVariables() {
    	return ProblemConstants.RAM_CUSTOM_REVIEW_VARIABLES;
    }
    
    /**
     * Inner class, so each wrapper writes straight into the enclosing bean's customProperties.
     */
    public class ConfigurationDetailsWrapper extends ConfigurationDetails {
    	private String value;
    	private int index;
    	
    	public ConfigurationDetailsWrapper(ConfigurationDetails details, int index) {
    		super(details.getKey(), details.getLabel(), details.getDescription(), details.getDefaultValue(), details.isPassword(), details.isConnectionInformation());
    		this.index = index;
    		// Created by the first wrapper, so the map exists only after getConnectionDetails has
    		// built at least one field.
    		if(customProperties == null) {
    			customProperties = new HashMap();
    		}
    		// A default is both shown and recorded; without one the shown value stays null while
    		// the map holds "".
    		if(getDefaultValue() != null) {
    			this.value = getDefaultValue();
    			customProperties.put(getKey(), getDefaultValue());
    		} else {
    			customProperties.put(getKey(), "");
    		}
    	}
    	
    	public void setValue(String value) {
    		this.value = value;
    		// Keeps the map in step with form edits so the saved variables match what was entered.
    		customProperties.put(getKey(), value);
    	}
    	
    	public String getValue() {
    		return value;
    	}
    	
    	public int getIndex() {
    		return index;
    	}
    }

}
