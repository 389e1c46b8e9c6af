/*
 * Names which policy properties a load should fill in. Each shouldLoad method asks the inherited
 * name set whether its constant is among the names the instance holds. The constructor is private,
 * so the only instances are FULL (all five properties), AVERAGE (name and description) and any
 * copies made by the superclass's with method.
 */
package com.ibm.ram.internal.jaxb.util;

/**
 * The properties of policies that are loaded.
 */
public class PolicyPropOptions extends PropOptions {

	private static final String NAME = "name"; //$NON-NLS-1$
	private static final String DESCRIPTION = "description"; //$NON-NLS-1$
	private static final String MODIFIED = "modified"; //$NON-NLS-1$
	private static final String CUSTOM_RETURN_CODES = "customReturnCodes"; //$NON-NLS-1$
	private static final String CONFIGURATION_DETAILS = "configurationDetails"; //$NON-NLS-1$

	/**
	 * FULL is shared, so a different selection must come from the copy that the superclass's with
	 * method returns, which leaves FULL's set unchanged.
	 */
	public static final PolicyPropOptions FULL = new PolicyPropOptions(NAME, DESCRIPTION, MODIFIED, CUSTOM_RETURN_CODES, CONFIGURATION_DETAILS);

	/**
	 * Name and description only.
	 */
	static final PolicyPropOptions AVERAGE = new PolicyPropOptions(NAME, DESCRIPTION);

	private PolicyPropOptions(String... names) {
		super(names);
	}

	public boolean shouldLoadName() {
		return shouldLoad(NAME);
	}

	public boolean shouldLoadDescription() {
		return shouldLoad(DESCRIPTION);
	}

	public boolean shouldLoadModified() {
		return shouldLoad(MODIFIED);
	}

	public boolean shouldLoadCustomReturnCodes() {
		return shouldLoad(CUSTOM_RETURN_CODES);
	}

	public boolean shouldLoadConfigurationDetails() {
		return shouldLoad(CONFIGURATION_DETAILS);
	}
}
