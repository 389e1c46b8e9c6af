package com.ibm.ram.internal.access.ws;

import com.ibm.ram.common.data.CommonConstants;
import com.ibm.ram.internal.common.util.SearchUtil;

/**
 * The values the web service's callers share with the server: the flags of a search, the field
 * names of its queries and the fields its results sort by.
 */
public class Constants extends CommonConstants {

	public int getSEARCH_FLAG_ARTIFACTS() {
		return 1;
	}

	public int getSEARCH_FLAG_FORUMS() {
		return 2;
	}

	/**
	 * Searches the index as it stands after the pending updates (bit 8 is the remote assets).
	 */
	public int getSEARCH_FLAG_SYNCHRONIZED() {
		return 16;
	}

	public int getSEARCH_FLAG_ONLY_UPDATABLE_ASSETS() {
		return 32;
	}

	public int getSEARCH_FLAG_ONLY_DOWNLOADABLE_ASSETS() {
		return 64;
	}

	public int getSEARCH_FLAG_ONLY_READABLE_ASSETS() {
		return 128;
	}

	public String getQUERY_GUID() {
		return "id"; //$NON-NLS-1$
	}

	public String getQUERY_DATE() {
		return "lastModified"; //$NON-NLS-1$
	}

	public String getQUERY_DBID() {
		return "dbid"; //$NON-NLS-1$
	}

	public String getQUERY_DESCRIPTION() {
		return "description"; //$NON-NLS-1$
	}

	public String getQUERY_NAME() {
		return "name"; //$NON-NLS-1$
	}

	public String getQUERY_OWNER() {
		return "owner"; //$NON-NLS-1$
	}

	public String getQUERY_RATING() {
		return "rating"; //$NON-NLS-1$
	}

	public String getQUERY_STATE() {
		return "state"; //$NON-NLS-1$
	}

	public String getQUERY_VERSION() {
		return "version"; //$NON-NLS-1$
	}

	public String getQUERY_ATTRIBUTE_NAME() {
		return "attributeName"; //$NON-NLS-1$
	}

	public String getQUERY_ATTRIBUTE_VALUE() {
		return "attributeValue"; //$NON-NLS-1$
	}

	public String getSORT_GROUP() {
		return SearchUtil.getSortableField("_group_"); //$NON-NLS-1$
	}

	public String getSORT_LAST_MODIFIED() {
		return "_lastModified_"; //$NON-NLS-1$
	}

	public String getSORT_NAME() {
		return SearchUtil.getSortableField("_name_"); //$NON-NLS-1$
	}

	public String getSORT_ID() {
		return SearchUtil.getSortableField("_guid_"); //$NON-NLS-1$
	}

	public String getSORT_RATING() {
		return "_rating_"; //$NON-NLS-1$
	}

	public String getSORT_RELEVANCE() {
		return "score"; //$NON-NLS-1$
	}

	public String getSORT_STATE() {
		return SearchUtil.getSortableField("_state_"); //$NON-NLS-1$
	}

	public String getSORT_VERSION() {
		return SearchUtil.getSortableField("_version_"); //$NON-NLS-1$
	}
}
