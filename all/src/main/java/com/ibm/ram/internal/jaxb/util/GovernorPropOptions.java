package com.ibm.ram.internal.jaxb.util;

/**
 * The properties of policy governors that are loaded, and of their policies.
 */
public class GovernorPropOptions extends PropOptions {

	private static final String NAME = "name"; //$NON-NLS-1$
	private static final String DESCRIPTION = "description"; //$NON-NLS-1$
	private static final String CLASS_NAME = "className"; //$NON-NLS-1$
	private static final String MODIFIED = "modified"; //$NON-NLS-1$
	private static final String POLICIES = "policies"; //$NON-NLS-1$

	/**
	 * Everything, with the policies in full.
	 */
	public static final GovernorPropOptions FULL = new GovernorPropOptions(PolicyPropOptions.FULL, NAME, DESCRIPTION, CLASS_NAME, MODIFIED, POLICIES);

	/**
	 * The governor and the names and descriptions of its policies.
	 */
	public static final GovernorPropOptions AVERAGE = new GovernorPropOptions(PolicyPropOptions.AVERAGE, NAME, DESCRIPTION, CLASS_NAME, POLICIES);

	private final PolicyPropOptions policyPropOptions;

	private GovernorPropOptions(PolicyPropOptions policyPropOptions, String... names) {
		super(names);
		this.policyPropOptions = policyPropOptions;
	}

	public PolicyPropOptions getPolicyPropOptions() {
		return policyPropOptions;
	}

	public boolean shouldLoadName() {
		return shouldLoad(NAME);
	}

	public boolean shouldLoadDescription() {
		return shouldLoad(DESCRIPTION);
	}

	public boolean shouldLoadClassName() {
		return shouldLoad(CLASS_NAME);
	}

	public boolean shouldLoadModified() {
		return shouldLoad(MODIFIED);
	}

	public boolean shouldLoadPolicies() {
		return shouldLoad(POLICIES);
	}
}
