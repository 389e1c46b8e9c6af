package com.ibm.ram.repository.web.upload;

/**
 * A page of the submit (and update) wizard, kept by the SubmitAssetHandler under its view id.
 */
public abstract class SubmitAssetPageBase {

	/**
	 * @return whether the page holds all the data the submission needs
	 */
	public abstract boolean isCompleted();

	/**
	 * @return whether the page may be visited yet
	 */
	public abstract boolean isEnabled();
}
