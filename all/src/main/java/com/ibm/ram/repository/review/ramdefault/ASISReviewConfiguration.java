package com.ibm.ram.repository.review.ramdefault;

import java.util.HashMap;
import java.util.Map;

/**
 * The configuration of a community for assets made available as is, without review: whether an
 * administrator must approve it.
 */
public class ASISReviewConfiguration extends UserAndUserGroupConfiguration {

	private static final String KEY_ADMIN_APPROVAL_REQUIRED = "KEY_ADMIN_APPROVAL_REQUIRED"; //$NON-NLS-1$

	private boolean adminApprovalRequired;

	public ASISReviewConfiguration() {
		super(new HashMap());
	}

	public ASISReviewConfiguration(Map map) {
		super(map);
		Boolean required = (Boolean) map.get(KEY_ADMIN_APPROVAL_REQUIRED);
		adminApprovalRequired = required != null && required.booleanValue();
	}

	/**
	 * @param map the contents of a XML file read into a map
	 * @return true if the content is an as-is review configuration
	 */
	public static boolean isASISReviewConfigurationXML(Map map) {
		return ASISReviewConfiguration.class.getName().equals(map.get("KEY_XML_TYPE")); //$NON-NLS-1$
	}

	/**
	 * @return true if only an administrator's request makes an asset available as is
	 */
	public boolean isAdminApprovalRequired() {
		return adminApprovalRequired;
	}

	@Override
	protected void contributeToSerializeMap(HashMap map) {
		super.contributeToSerializeMap(map);
		map.put("KEY_XML_TYPE", getClass().getName()); //$NON-NLS-1$
		map.put(KEY_ADMIN_APPROVAL_REQUIRED, Boolean.valueOf(adminApprovalRequired));
	}
}
