package com.ibm.ram.extension;

/**
 * Lets the repository record which extension a policy governor was loaded from.
 */
public class PolicyGovernorAccessor {

	public static int getExtensionID(PolicyGovernor governor) {
		return governor.extensionID;
	}

	public static void setExtensionID(PolicyGovernor governor, int extensionID) {
		governor.extensionID = extensionID;
	}
}
