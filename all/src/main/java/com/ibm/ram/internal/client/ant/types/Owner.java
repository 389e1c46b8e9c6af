package com.ibm.ram.internal.client.ant.types;

import com.ibm.ram.client.RAMUser;

/**
 * An owner of an asset, given by the user ID as element text.
 */
public class Owner extends RAMTextType {

	public RAMUser getUser() {
		return getSession().getUser(getValue());
	}

	public Object getModel() {
		return getUser();
	}
}
