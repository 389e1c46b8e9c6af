package com.ibm.ram.internal.rich.ui.util;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * The images of the rich client's source control contributors, from the icons folder beside this
 * class.
 */
public class ImageUtil {

	/** The decoration of a resource kept in source control. */
	public static final ImageDescriptor SCM_CVS_DECOR = ImageDescriptor.createFromFile(ImageUtil.class, "icons/scm_decor.gif"); //$NON-NLS-1$
}
