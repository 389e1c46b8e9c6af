package com.ibm.ram.client;

import com.ibm.ram.internal.jaxb.Subscription;

import org.melmezo.asset.internal.ResourceRef;

/**
 * A subscription of a user to the changes of an asset. New subscriptions are added with
 * RAMAsset.addSubscription and sent to the server with the asset.
 */
public class RAMSubscription {

	private static final String USERS_PATH = "internal/users/"; //$NON-NLS-1$

	private RAMAsset fAsset;

	private final Subscription fSubscription;

	private RAMUser fUser;

	private RAMAction fAction;

	/**
	 * A new subscription, named by its title.
	 */
	public RAMSubscription(String title) {
		fSubscription = new Subscription();
		fSubscription.setTitle(title);
	}

	RAMSubscription(RAMAsset asset, Subscription subscription) {
		fAsset = asset;
		fSubscription = subscription;
	}

	public String getTitle() {
		return fSubscription.getTitle();
	}

	public RAMAsset getAsset() {
		return fAsset;
	}

	void setAsset(RAMAsset asset) {
		fAsset = asset;
	}

	void setIdentifier(String identifier) {
		fSubscription.setIdentifier(identifier);
	}

	/**
	 * @return the subscribed user, null when not known yet
	 */
	public RAMUser getUser() {
		if (fUser == null && fAsset != null && fSubscription.getUser() != null && fSubscription.getUser().getResource() != null) {
			String resource = fSubscription.getUser().getResource();
			fUser = fAsset.getSession().getUser(resource.substring(resource.lastIndexOf('/') + 1));
		}
		return fUser;
	}

	public void setUser(RAMUser user) {
		fUser = user;
		ResourceRef ref = new ResourceRef(USERS_PATH + user.getUid());
		ref.setValue(user.getName());
		fSubscription.setUser(ref);
	}

	RAMAction getAction() {
		return fAction;
	}

	void setAction(RAMAction action) {
		fAction = action;
	}

	/**
	 * @return the URI of the subscription on the server
	 */
	String getResourceURI() {
		return fSubscription.getBase() == null ? fSubscription.getAbout() : fSubscription.getBase() + fSubscription.getAbout();
	}

	Subscription getInternalSubscription() {
		return fSubscription;
	}
}
