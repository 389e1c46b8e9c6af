package com.ibm.ram.internal.rich.ui.util;

import org.eclipse.osgi.util.NLS;

/**
 * The texts of the rich client's source control user interface, from messages.properties beside
 * this class.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.ram.internal.rich.ui.util.messages"; //$NON-NLS-1$

	public static String CVSArtifactUIContributor_CVSPropertyCategory;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
