/*
 * Backs a form that creates or edits a connection definition held by IWDConnectionManager. The
 * constructor reads the "iwdConnectionKey" context value and, when it names a known server, copies
 * that server's fields into the bean; otherwise the key is cleared so the form acts as a create.
 * On submit, doUpdate checks the four required fields, then either updates the server found again
 * by key or adds a new one, and returns the navigation outcome.
 */
package pagecode.admin.repository;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.iwd.IWDConnectionManager;
import com.ibm.ram.repository.web.bundles.WebMessages;

import javax.faces.application.FacesMessage;

import pagecode.UIPassword;

public class ModifyIwdConnection extends RepositoryAdministrationPageCodeBase {
    private String name;
    private String description;
    private String url;
    private String user;
    private UIPassword password;
    private String key;

    public ModifyIwdConnection()throws IRepositoryAccess.ProblemTrackingRepositoryNotFoundException {
        super();
        key = getRAMContext("iwdConnectionKey");

        // Every branch below sets password to a UIPassword, so doUpdate can call
        // getPassword().getPassword() without a null check.
        if (!UtilitiesCommon.isEmptyString(key)) {
            IWDConnectionManager.IWDServer server = IWDConnectionManager.getInstance().getIWDServer(key);
            if (server != null) {
                name = server.getName();
                description = server.getDescription();
                url = server.getUrl();
                user = server.getUser();
                password = new UIPassword(server.getPassword());
            } else {
                // Clearing the key makes doUpdate treat the submit as a new connection, since it
                // only looks up a server when the key is non-empty.
                key = null;
                password = new UIPassword(null);
            }
        } else {
            password = new UIPassword(null);
        }
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public UIPassword getPassword() {
        return password;
    }
    
    public String doCancel() {
        return "oauthConsumers";
    }
    
    public String doUpdate() throws IRepositoryAccess.ProblemTrackingRepositoryNotFoundException {
    	// Each check runs even after an earlier one fails, so every empty required field gets its
    	// own message; returning null keeps the user on the same page.
    	boolean valid = true;
    	if(UtilitiesCommon.isEmptyString(getName())){
    		error(WebMessages.getString("common_required_field"), "createForm:nameInput");
    		valid = false;
    	}
    	if(UtilitiesCommon.isEmptyString(getUrl())){
    		error(WebMessages.getString("common_required_field"), "createForm:urlInput");
    		valid = false;
    	}
    	if(UtilitiesCommon.isEmptyString(getUser())){
    		error(WebMessages.getString("common_required_field"), "createForm:userInput");
    		valid = false;
    	}
    	if(UtilitiesCommon.isEmptyString(getPassword().getPassword())){
    		error(WebMessages.getString("common_required_field"), "createForm:passwordInput");
    		valid = false;
    	}
    	
    	if(!valid) return null;
    	
        IWDConnectionManager.IWDServer server = null;
        // The server is fetched again and changed in place; if the key no longer matches a server,
        // server stays null and a new connection is created instead.
        if (key != null && key.length() > 0) {
            server = IWDConnectionManager.getInstance().getIWDServer(key);
            
            if (server != null) {
                server.setName(getName());
                server.setDescription(getDescription());
                server.setUrl(getUrl());
                server.setUser(getUser());
                server.setPassword(getPassword().getPassword());
            }
            
        }
        if (server == null) {
            // Must be a new connection definition. Create it.
            server = new IWDConnectionManager.IWDServer(-1, name, description, url, user, getPassword().getPassword());
            IWDConnectionManager.getInstance().addIWDServer(server, getRAMUser());
        } else {
            IWDConnectionManager.getInstance().updateServer(server, getRAMUser());
        }
        
        return "oauthConsumers";
    }
    
    /**
     * Queues the message under the given component id, so the page can show it next to that input
     * rather than as a page-wide message.
     */
    private void error(String message, String componentId){
    	FacesMessage facesMessage = new FacesMessage();
    	facesMessage.setSummary(message);
    	facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
    	facesContext.addMessage(componentId, facesMessage);
    }
}
