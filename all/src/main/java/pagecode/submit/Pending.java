/*
 * Backs the page shown once an asset submission is pending. The constructor reads the asset's
 * guid, version and submission flag from the request context and queues the pending message.
 * getAssetLink later builds a link to the asset from those values.
 */
package pagecode.submit;

import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.web.bundles.WebMessages;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import pagecode.PageCodeBase;

public class Pending extends PageCodeBase  {

	private String guid;
	private String version;
	private Boolean submission;
	private String assetLink;
	
	public Pending()
	{
		guid = getRAMContext("guid"); //$NON-NLS-1$
		version = getRAMContext("v"); //$NON-NLS-1$
		// Boolean.valueOf yields false for a null context value or anything other than "true"
		// (case ignored), so submission is never null and unboxing it in getAssetLink cannot fail.
		submission = Boolean.valueOf(getRAMContext("submission")); //$NON-NLS-1$
                FacesMessage fm = new FacesMessage(WebMessages.getString("message_asset_submit_pending"), null); //$NON-NLS-1$
                FacesContext context = getFacesContext();
                // A null client id makes this a global message rather than one attached to a
                // component.
                context.addMessage(null, fm);
	}
	
        public boolean isRenderPendingMessage ()
        {
            return true;
        }

	public String getAssetLink()
	{
		// Built on the first call from the configured server path plus whatever
		// createAssetDetailsLink writes into the builder, then cached for the life of this
		// instance.
		if (assetLink == null) {
			StringBuilder link = new StringBuilder(ConfigurationManager.getInstance().getProperty("ram.serverPath")); //$NON-NLS-1$
			CoreUtilities.createAssetDetailsLink(guid, version, submission.booleanValue(), link);
			assetLink = link.toString();
		}
		return assetLink;
	}

}
