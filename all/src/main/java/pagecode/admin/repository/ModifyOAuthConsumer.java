/*
 * Backs a page that creates or edits an OAuth consumer. The constructor loads an existing consumer
 * when the RAM context carries a consumer key, and otherwise leaves the form blank. doUpdate
 * validates the form, then either generates and stores a new consumer (empty key) or reloads the
 * stored one and writes back only the fields that differ. The functional user is held either as a
 * user ID or as a database ID, and each is resolved lazily from the other through the
 * SecurityManager.
 */
package pagecode.admin.repository;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.OAuthConsumerInfo;
import com.ibm.ram.repository.core.IRepositoryAccess.OAuthNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.UserNotFoundException;
import com.ibm.ram.repository.oauth.OAuthProvider;
import com.ibm.ram.repository.security.IInternalUserInformation;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.text.MessageFormat;

import javax.faces.application.FacesMessage;

import org.apache.log4j.Logger;

import pagecode.UIPassword;

public class ModifyOAuthConsumer extends    RepositoryAdministrationPageCodeBase {
    
    private static final Logger logger = Logger.getLogger(ModifyOAuthConsumer.class);

    private String name;
    private String description;
    private String consumerKey;
    private UIPassword consumerSecret;
    private String functionalUserId;
    private String functionalUserName;
    private Integer functionalUserDatabaseId;
    /**
     * Copied from the stored consumer on load and set back on the reloaded consumer in doUpdate
     * before updateConsumer; CollisionDetectedException is caught there.
     */
    private int         cc;

    /**
     * OAuthNotFoundException from getConsumer propagates out of construction when the key names no
     * consumer.
     */
    public ModifyOAuthConsumer() throws OAuthNotFoundException {
        super();
        String key = getRAMContext("consumerKey");
        if(!UtilitiesCommon.isEmptyString(key)){
            OAuthConsumerInfo consumerInfo = OAuthProvider.getInstance().getConsumer(key);
            name = consumerInfo.getName();
            description = consumerInfo.getDescription();
            consumerKey = consumerInfo.getConsumerKey();
            consumerSecret = new UIPassword(consumerInfo.getConsumerSecret());
            functionalUserDatabaseId = consumerInfo.getFunctionalUserID();
            cc = consumerInfo.cc;
        }else{
            // A UIPassword is created even with no secret, so getConsumerSecret never returns null
            // and doUpdate can call getPassword unconditionally.
            consumerSecret = new UIPassword(null);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getConsumerKey() {
        return consumerKey;
    }

    public void setConsumerKey(String consumerKey) {
        this.consumerKey = consumerKey;
    }

    public UIPassword getConsumerSecret() {
        return consumerSecret;
    }

    public String getFunctionalUserId() {
        // Resolves the user ID from the database ID only once; if the user is not found, the ID
        // stays null and the lookup is retried on the next call.
        if(functionalUserId==null && functionalUserDatabaseId != null){
            try {
                IUserInformation userInfo = SecurityManager.getManager().getUserInfo(functionalUserDatabaseId.intValue());
                functionalUserId = userInfo.getUid();
            } catch (UserNotFoundException e) {
                // no user to get user ID
            }
        }
        return functionalUserId;
    }

    public void setFunctionalUserId(String userId) {
        this.functionalUserId = userId;
        // Clearing the database ID makes getFunctionalUserDatabaseId look it up again from the new
        // user ID instead of keeping the old user's ID.
        this.functionalUserDatabaseId=null;
    }
    
    public String getFunctionalUserName(){
        // The name is cached after the first successful lookup; a null userInfo leaves it null.
        if(functionalUserName==null && !isEmpty(getFunctionalUserId())){
            IUserInformation userInfo = SecurityManager.getManager().getUserInfo(getFunctionalUserId());
            if(userInfo!=null)
                functionalUserName = userInfo.getName();
        }
        return functionalUserName;
    }
    
    public void setCc( int cc){
        this.cc = cc;
    }
    public int getCc(){
    	return cc;
    }
    
    /**
     * Returns the "oauthConsumers" outcome on success, or null to stay on the page with error
     * messages. Both required checks run before returning, so an empty name and an empty secret
     * are both flagged in one submit.
     */
    public String doUpdate(){
        boolean valid=true;
        if(isEmpty(name)){
            error(WebMessages.getString("common_required_field"),"createForm:nameInput");
            valid=false;
        }
        if(isEmpty(consumerSecret.getPassword())){
            error(WebMessages.getString("common_required_field"),"createForm:consumerSecretInput");
            valid=false;
        }
        if(valid){
            try {
                OAuthProvider oauthProvider = OAuthProvider.getInstance();
    			// An empty consumer key means the form was opened without an existing consumer, so
    			// a new one is generated and stored under the current RAM user.
    			if(UtilitiesCommon.isEmptyString(consumerKey)){
                	  OAuthConsumerInfo consumer=oauthProvider.generateConsumerInfo(name, description, consumerSecret.getPassword(), false);
                    if(getFunctionalUserDatabaseId()!=null){
                        consumer.setFunctionalUserID(getFunctionalUserDatabaseId());
                    }
                    oauthProvider.storeConsumer(getRAMUser(), consumer );
                }else{
                    OAuthConsumerInfo consumer = oauthProvider.getConsumer(consumerKey);
                    consumer.cc = cc;
                    
                    boolean changed = false;
                    if(!UtilitiesCommon.objectsEqual( consumer.getName(), name)){
                        consumer.setName(name);
                        changed = true;
                    }
                    if(!UtilitiesCommon.objectsEqual(consumer.getDescription(), description)){
                        consumer.setDescription(description);
                        changed = true;
                    }
                    // A changed secret replaces the consumer with a new OAuthConsumerInfo built
                    // from the new secret and the old consumer. The checks after this one
                    // therefore modify the replacement object.
                    if(!UtilitiesCommon.objectsEqual(consumer.getConsumerSecret(), consumerSecret.getPassword())){
                        consumer = new OAuthConsumerInfo(consumerSecret.getPassword(),consumer);
                        changed = true;
                    }
                    // Compares the stored and form database IDs. For example, stored 12 and form
                    // null removes the "functionalUID" property; stored null and form 12 sets it.
                    if(!UtilitiesCommon.objectsEqual(consumer.getFunctionalUserID(),getFunctionalUserDatabaseId())){
                        if(getFunctionalUserDatabaseId()==null){
                            consumer.resetProperty("functionalUID");
                        } else {
                            consumer.setFunctionalUserID(getFunctionalUserDatabaseId());
                        }
                        changed = true;
                    }
                    // If no field differs, no update call is made.
                    if(changed){
                        oauthProvider.updateConsumer(consumer);
                    }
                }
			} catch (OAuthNotFoundException e) {
			    logger.error("Error updating or creating OAuth consumer.  Consumer "+this.consumerKey+", "+this.name+", "+this.description,e);
				error(e.getLocalizedMessage(),"validateConnection");
				return null;
			} catch (CollisionDetectedException e) {
                logger.error("Error updating or creating OAuth consumer.  Consumer "+this.consumerKey+", "+this.name+", "+this.description,e);
                error(e.getLocalizedMessage(),"validateConnection");
                return null;
            }
            return "oauthConsumers";
        }else{
            return null;
        }
    }

    /**
     * Resolves the database ID from the user ID by casting the user info to
     * IInternalUserInformation. An unknown user ID leaves the result null, and a null result is
     * treated as having no functional user.
     */
    private Integer getFunctionalUserDatabaseId() {
        if(functionalUserDatabaseId==null && functionalUserId!=null){
            IInternalUserInformation userInfo = (IInternalUserInformation) SecurityManager.getManager().getUserInfo(functionalUserId);
            if(userInfo!=null)
                functionalUserDatabaseId = userInfo.getDBUserId();
        }
        return functionalUserDatabaseId;
    }
    
    public IUserInformation getRepositoryProcessUser(){
        return SecurityManager.getManager().getUserInfo("ram.repositoryprocess");
    }
    public String getRepositoryProcessLinkText(){
        // Inserts the display name of the "ram.repositoryprocess" user into the localized message
        // pattern.
        return MessageFormat.format(WebMessages.getString("OAuthConsumer_UseRepositoryProcess"),getRepositoryProcessUser().getName());
    }

    public String doCancel(){
        return "oauthConsumers";
    }

    private boolean isEmpty(String string) {
        return UtilitiesCommon.isEmptyString(string);
    }

    /**
     * Attaches an error-severity message to the given component ID, so the page shows it beside
     * that field.
     */
    private void error(String message, String componentId) {
        FacesMessage facesMessage = new FacesMessage();
        facesMessage.setSummary(message);
        facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
        facesContext.addMessage(componentId, facesMessage);
    }

}
