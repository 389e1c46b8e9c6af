package com.ibm.ram.internal.common.data;

import com.ibm.ram.common.data.CategorySchema;
import com.ibm.ram.common.data.CommonConstants;

/**
 * A category schema as the web service passes it, with its sharing: global (shared by all
 * communities) or restricted to the communities whose IDs it lists.
 */
public class CategorySchemaSO extends CategorySchema {

	private static final long serialVersionUID = 1L;

	/** The communities a restricted schema is shared with; never null after construction. */
	private int[] communityIDs = new int[0];

	/** CommonConstants.SHARING_TYPE_GLOBAL or SHARING_TYPE_RESTRICTED. */
	private int sharingType = CommonConstants.SHARING_TYPE_GLOBAL;

	public int[] getCommunityIDs() {
		return communityIDs;
	}

	public void setCommunityIDs(int[] communityIDs) {
		this.communityIDs = communityIDs;
	}

	public int getSharingType() {
		return sharingType;
	}

	public void setSharingType(int sharingType) {
		this.sharingType = sharingType;
	}
}
