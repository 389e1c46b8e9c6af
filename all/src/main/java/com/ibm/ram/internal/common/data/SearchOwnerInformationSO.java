package com.ibm.ram.internal.common.data;

import java.io.Serializable;

/**
 * An owner of an asset as the search index stores it: name, e-mail and user ID.
 */
public class SearchOwnerInformationSO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	private String email;

	/** The user ID. */
	private String id;

	public SearchOwnerInformationSO() {
	}

	public SearchOwnerInformationSO(String name, String email, String id) {
		this.name = name;
		this.email = email;
		this.id = id;
	}
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
