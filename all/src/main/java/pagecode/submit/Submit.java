/*
 * Backs the asset submission page, reading its state from the shared submitAssetHandler managed
 * bean. checkRender runs before rendering: it clears a leftover completion flag and, for a
 * brand-new submission, either turns away users who cannot submit or allocates a publisher
 * license. The hidden submit id and referer URL are copied lazily from the handler.
 * validateSubmitId compares a posted id with the handler's current id and ends the response when
 * they differ.
 */
package pagecode.submit;

import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.upload.SubmitAssetHandler;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.ValidatorException;

import pagecode.PageCodeBase;

public class Submit extends PageCodeBase {

	private String hiddenSubmitId;
	private String refererURL;
	@Override
	public String checkRender() {
	    SubmitAssetHandler handler = (SubmitAssetHandler) getManagedBean("#{submitAssetHandler}"); //$NON-NLS-1$
	    IUser user;
	    
	    // A completion flag left set by an earlier submission is cleared before the page renders
	    // again.
	    if(handler.isProcessComplete())
	    	handler.setProcessComplete(false);
	    
	    // Only a new submission goes through the entitlement check and license allocation.
	    // Duplicate, new-version and update modes skip both and render normally.
	    if(!(handler.isDuplicateMode() || handler.isCreateNewVersionMode() || handler.isUpdateMode()))
	    {
	        //if a team space has not been added we need to send the User to an error page
	    	user = getRAMUser();
	        
	        if(!(AssetManager.getInstance().canSubmit(user)))
	        {
	            FacesMessage fm = new FacesMessage();
	            
	            // An unregistered user gets an entitlement exception carrying the login message. A
	            // registered user who still cannot submit gets the no-team-space message and the
	            // "error" outcome instead.
	            if (user.isRegistered() == false) {
	                throw new RAMEntitlementException(user.getUid(), -1, WebMessages.getString("errorMessage_submit_login")); //$NON-NLS-1$
	            }
	            else {
	            	fm.setSummary(WebMessages.getString("errorMessage_submit_asset_no_team_space")); //$NON-NLS-1$
	            	fm.setSeverity(FacesMessage.SEVERITY_ERROR);
	            	FacesContext context = FacesContext.getCurrentInstance();
	            	context.addMessage(null, fm);
	            	return "error"; //$NON-NLS-1$ 
	            }	            
	        }
	        //license for submit
	        RepositorySessionHandler.getRepositorySessionHandler().allocateLicense(com.ibm.ram.repository.security.SecurityManager.PUBLISHER_LICENSE_POLICY);
	        
	    }
	    
	    // A null outcome means no navigation, so the page renders. The license is allocated only
	    // for users who passed canSubmit.
	    return null;
	}

	public String getHiddenSubmitId() {

		// A value given through the setter skips the lookup. If the bean is missing or returns
		// null, the lookup is repeated on the next call.
		if (hiddenSubmitId == null) {
			SubmitAssetHandler submitAssetHandler = (SubmitAssetHandler) getManagedBean("#{submitAssetHandler}"); //$NON-NLS-1$
			if (submitAssetHandler != null) {
				// The result of getManifestBuilder is discarded; only the call is made, ahead of
				// reading the submit id.
				submitAssetHandler.getManifestBuilder();
				hiddenSubmitId = submitAssetHandler.getSubmitId();
			}
		}
		return hiddenSubmitId;
	}

	public void setHiddenSubmitId(String hiddenSubmitId) {

		this.hiddenSubmitId = hiddenSubmitId;
	}

	public String getRefererURL() {

		if (refererURL == null) {
			SubmitAssetHandler submitAssetHandler = (SubmitAssetHandler) getManagedBean("#{submitAssetHandler}"); //$NON-NLS-1$
			if (submitAssetHandler != null) {
				refererURL = submitAssetHandler.getReferer();
			}
		}
		return refererURL;
	}

	public void setRefererURL(String refererURL) {

		this.refererURL = refererURL;
	}

	public void validateSubmitId(FacesContext facesContext, UIComponent component, Object value) throws ValidatorException {

		Object id = value;
		if (id != null) {
			SubmitAssetHandler submitAssetHandler = (SubmitAssetHandler) getManagedBean("#{submitAssetHandler}"); //$NON-NLS-1$
			// Nothing happens if the value is null or the bean is absent. On a mismatch,
			// responseComplete tells JSF to stop the lifecycle; no ValidatorException is thrown,
			// so no validation message appears.
			if (submitAssetHandler != null && !id.equals(submitAssetHandler.getSubmitId())) {
				facesContext.responseComplete();
			}
		}
	}
}
