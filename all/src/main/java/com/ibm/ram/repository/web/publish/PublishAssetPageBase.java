package com.ibm.ram.repository.web.publish;

/**
 * A page of the wizard that publishes an asset to a service registry, kept by the
 * PublishAssetHandler.
 */
public abstract class PublishAssetPageBase {

	/**
	 * @return whether the page holds all the data the publishing needs
	 */
	public abstract boolean isCompleted();

	/**
	 * @return whether the page may be visited yet
	 */
	public abstract boolean isEnabled();
}
