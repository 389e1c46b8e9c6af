package com.ibm.ram.syncrhonizer;

import com.ibm.ram.common.data.Category;

/**
 * A classification of another server, with the id it has there.
 */
public class RemoteCategory extends Category {

	private static final long serialVersionUID = 1969394637787745019L;

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
