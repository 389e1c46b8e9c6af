package com.ibm.ram.osgi;

import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.repository.policy.BundlePolicy;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.yum.util.RPMLifeCycle;

/**
 * Configures the built-in lifecycle of OSGi bundle assets of a community, the same way as the RPM
 * package lifecycle: a master lifecycle on the simple asset workflow that runs the bundle policy
 * in the Submitted and Approved states, and the community lifecycle derived from it.
 */
public class OSGiLifeCycle extends RPMLifeCycle {

	/**
	 * The stored community lifecycle ID is this value plus "." and the resource group ID.
	 */
	public static final String BUNDLE_LIFECYCLE_ID = "cc_com.ibm.ram.type.bundle"; //$NON-NLS-1$
	private static final String MASTER_BUNDLE_LIFECYCLE_ID = "mc_com.ibm.ram.type.bundle"; //$NON-NLS-1$

	public OSGiLifeCycle(IUser ramUser, User pojoUser, Link<Community> community, ResourceGroup resourceGroup) {
		super(ramUser, pojoUser, community, resourceGroup, BUNDLE_LIFECYCLE_ID, MASTER_BUNDLE_LIFECYCLE_ID,
				"OSGIBUNDLE_LIFE_CYCLE", OSGIConstants.BUNDLE_ASSET_TYPR_URL, OSGIConstants.OSGI_BUNDLE__ASSET_TYPE_NAME, //$NON-NLS-1$
				BundlePolicy.POLICY_ID);
	}
}
