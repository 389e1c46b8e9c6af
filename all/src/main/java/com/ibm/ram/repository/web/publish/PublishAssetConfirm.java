/*
 * Confirmation page of the publish wizard, always complete and enabled, whose logic only routes
 * away when there is no asset or when a hidden URL names another page.
 */
package com.ibm.ram.repository.web.publish;

public class PublishAssetConfirm extends PublishAssetPageBase {

	private PublishAssetHandler handler;
	
	public PublishAssetConfirm(PublishAssetHandler handler) {
		this.handler = handler;
	}
	
	public boolean isCompleted() {
		return true;
	}

	public boolean isEnabled() {
		return true;
	}
	
	/**
	 * With no asset this returns the handler's cancel outcome; otherwise it runs the input check
	 * and returns an empty string.
	 */
	public String getDummyHiddenField() {
		if (handler.getAsset() == null) {
			return handler.doCancelAction();
		}
		
		isValidInfoPageInput();
		return ""; //$NON-NLS-1$
	}

	public void setDummyHiddenField(String s) {		
	}

	/**
	 * Always returns true.
	 */
	public boolean isValidInfoPageInput() {
		boolean isValid = true;		

		return isValid;
	}
	
	/**
	 * A hidden URL naming another page is cleared and jumped to; otherwise the URL is cleared and
	 * the empty outcome is returned.
	 */
	public String doNextAction() {
		String wizardPage = handler.getHiddenURL();
		if (wizardPage !=  null && wizardPage.length() > 0 && wizardPage.indexOf("AssetConfirm") == -1) { //$NON-NLS-1$
			// jump straight to the requested wizard page
			handler.setHiddenURL(null);
			return handler.goToPage(wizardPage);
		}
		
		handler.setHiddenURL(null);

		return ""; //$NON-NLS-1$
	}
}
