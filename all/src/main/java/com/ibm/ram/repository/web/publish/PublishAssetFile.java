package com.ibm.ram.repository.web.publish;

import com.ibm.ram.repository.assets.IArtifact;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

/**
 * Backing bean for Publish an Asset wizard, File page.
 */
public class PublishAssetFile extends PublishAssetPageBase {
	
	private PublishAssetHandler handler;

	private boolean displayErrors;
	
	private Map viewAttributes;
	private SelectableArtifact[] selectableArtifacts;
	
	/**
	 * Constructor.
	 */
	public PublishAssetFile(PublishAssetHandler handler) {
		this.handler = handler;
	}
	

	/**
	 * @see PublishAssetPageBase#isEnabled()
	 */
	public boolean isEnabled() {
		return true;
	}

	/**
	 * A wrapper holding a IArtifact plus a "selected" attribute.
	 */
	public static class SelectableArtifact {
		private IArtifact artifact;
		private boolean selected;
		
		public SelectableArtifact(IArtifact artifact) {
			this.artifact = artifact;
		}
		
		public IArtifact getArtifact() {
			return artifact;
		}
		
		public boolean getSelected() {
			return selected;
		}
		
		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}
		
	
	/**
	 * Completes page processing and returns page navigation string.
	 * @return The navigation string to move forwards or directly to a hidden page.
	 */
	public String doNextAction() {
		processPageChanges();
		String wizardPage = handler.getHiddenURL();
		// A non-empty hidden URL that names another page is followed instead of "next". One that
		// names this page yields an empty outcome. The hidden URL is cleared in every case.
		if (wizardPage != null && wizardPage.length() > 0 && wizardPage.indexOf("AssetFile") == -1) {//$NON-NLS-1$
			handler.setHiddenURL(null);
			return handler.goToPage(wizardPage);
		}
		else {
			handler.setHiddenURL(null);
			if(wizardPage != null && wizardPage.length() > 0 && wizardPage.indexOf("AssetFile") != -1)//$NON-NLS-1$
				return ""; //$NON-NLS-1$
			return "next"; //$NON-NLS-1$
		}
	}

	/**
	 * Process page changes on a back or next operation.
	 */
	private void processPageChanges() {
		displayErrors = true;
	}

	/**
	 * Completes page processing and moves to the asset confirm page.
	 * @return The navigation string for the asset confirm page.
	 */
	public String goToAssetConfirmPage(){
		// Clearing the hidden URL first makes doNextAction take the plain path. Its outcome is
		// discarded.
		handler.setHiddenURL(null);
		this.doNextAction();
		return handler.goToAssetConfirmPage();

	}
	
	/**
	 * Completes page processing and returns page navigation string.
	 * @return The navigation string to move back.
	 */
	public String doBackAction() {
		processPageChanges();
		return "back"; //$NON-NLS-1$
		}
	
	/**
	 * Return a boolean to indicate if the page is complete.
	 * 
	 * @return the page completion status.
	 */
	public boolean isCompleted() {
		// Selecting artifacts on this page is optional.
		return true;
	}
	

	/**
	 * Get the list of artifacts to display to the user.
	 * @return An array of SelectableArtifact values which wrap IArtifact objects and attach a selection flag
	 */
	public SelectableArtifact[] getArtifacts() {
		
		// Ensure that the current user is entitled to view the asset
		handler.assertEntitlement(handler.getAsset());
		
		// Determine view scope
		if (viewAttributes == null || handler.getFacesContext().getViewRoot().getAttributes() != viewAttributes) {
			// Get hold of the attributes of the current view
			viewAttributes = handler.getFacesContext().getViewRoot().getAttributes();
		}
		
		// First time only - get the selectable artifacts from the asset
		if (selectableArtifacts == null) {
			
			// Built only on the first call. Later changes to the asset's artifacts are not
			// reflected in this list.
			IArtifact[] artifacts = handler.getAsset().getArtifacts();
			List list = new ArrayList();
			
			// Only artifacts that PublishUtility.canPublish accepts are offered.
			for (int x = 0; x < artifacts.length; x++) {
				if (isInterestingArtifact(artifacts[x])) {
					SelectableArtifact artifact = new SelectableArtifact(artifacts[x]);
					list.add(artifact);
				}
			}
			// Note that we create a selectableArtifact array even if the list is empty
			selectableArtifacts = (SelectableArtifact[]) list.toArray(new SelectableArtifact[list.size()]);
		}
		return selectableArtifacts;
	}

	/**
	 * Get param1 for the artifacts renderer.
	 * @return param1 for the artifacts renderer.
	 */
	public String getArtifactParam1() {
		// The asset id and version identify to the renderer which asset's artifacts to show.
		return handler.getAsset().getId();
	}
	
	/**
	 * Get param2 for the artifacts renderer.
	 * @return param2 for the artifacts renderer.
	 */
	public String getArtifactParam2() {
		return handler.getAsset().getVersion();
	}
	
	/**
	 * Get searchableContents for the artifacts renderer.
	 * @return searchableContents for the artifacts renderer.
	 */
	public String getSearchableContents() {
		return "true"; //$NON-NLS-1$
	}

	/**
	 * @return true if this page should display field validation errors.
	 */
	public boolean isDisplayErrors() {
		return displayErrors;
	}
	

	/**
	 * Finish the wizard.
	 * @return The next step in the wizard.
	 */
	public String doFinishAction() {
		// Marks errors as displayable before delegating, as the next and back actions do.
		processPageChanges();
		return handler.doFinishAction();
	}
	
	
	/**
	 * Get the internal list of selectable artifacts.
	 * @return internal list
	 */
	public SelectableArtifact[] getSelectableArtifacts() {
		// Null until getArtifacts has run.
		return selectableArtifacts;
	}
	
	/**
	 * Get the help text to be displayed in the help section for this page.
	 * @return help text
	 */
	public String getHelpText() {
		return WebMessages.getString("publish_wiz_artifact_help"); //$NON-NLS-1$
	}
	
	/**
	 * Get the list of artifacts selected by the user.
	 * Will be an empty array if the user did not select any.
	 * @return The list of artifacts selected by the user
	 */
	public IArtifact[] getSelectedArtifacts() {
		// Returns an empty array, never null, including when getArtifacts was never called.
		List list = new ArrayList();
		if (selectableArtifacts != null) {
			for (int x = 0; x < selectableArtifacts.length; x++) {
				if (selectableArtifacts[x].getSelected()) {
					list.add(selectableArtifacts[x].getArtifact());
				}
			}
		}
		return (IArtifact[]) list.toArray(new IArtifact[list.size()]);
	}
	
	/**
	 * Return true if an artifact is interesting; i.e. that it can be published.
	 * @param artifact Some artifact
	 * @return true if it's interesting
	 */
	private boolean isInterestingArtifact(IArtifact artifact) {
		// The servlet context is looked up again for each artifact checked.
		ServletContext servletContext = (ServletContext) handler.getFacesContext().getExternalContext().getContext();
		return PublishUtility.canPublish(artifact, servletContext);
	}
	
	/**
	 * Reset the JSF attributes for this page.
	 */
	protected void resetArtifactAttributes() {
		// Clears the renderer's cached keys from the view captured by the last getArtifacts call.
		// This does nothing before that call, and it leaves selectableArtifacts and their
		// selection flags intact.
		if (viewAttributes != null) {
			viewAttributes.remove("artifacts");
			viewAttributes.remove("param1");
			viewAttributes.remove("param2");
			viewAttributes.remove("searchableContents");
			viewAttributes.remove("filteredArtifacts");
			viewAttributes.remove("currentArtifacts");
			viewAttributes.remove("currentFilter");
			viewAttributes.remove("currentContentSearch");
		}
	}
}
