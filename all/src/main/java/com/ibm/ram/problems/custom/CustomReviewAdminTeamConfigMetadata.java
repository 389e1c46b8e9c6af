package com.ibm.ram.problems.custom;

import com.ibm.ram.problems.admin.AdminTeamConfigMetadata;
import java.util.Map;

/**
 * The settings of a custom review process: the extension that runs it, its class and its variables.
 */
public class CustomReviewAdminTeamConfigMetadata extends AdminTeamConfigMetadata {

	private static final long serialVersionUID = 5268775433391504425L;
	private static String EXTENSION_ID_KEY = "EXTENSION_ID"; //$NON-NLS-1$
	private static String CLAZZ_KEY = "CLAZZ"; //$NON-NLS-1$
	private static String VARIABLES_KEY = "VARIABLES"; //$NON-NLS-1$

	public int getExtensionID() {
		int ret = -1;
		if(containsKey(EXTENSION_ID_KEY))
			ret = ((Integer)get(EXTENSION_ID_KEY)).intValue();
		return ret;
	}

	public void setExtensionID(int value) {
		put(EXTENSION_ID_KEY, new Integer(value));
	}

	public String getClazz() {
		return (String)get(CLAZZ_KEY);
	}

	public void setClazz(String value) {
		put(CLAZZ_KEY, value);
	}

	public Map getVariables() {
		return (Map)get(VARIABLES_KEY);
	}

	public void setVariables(Map value) {
		put(VARIABLES_KEY, value);
	}
}
