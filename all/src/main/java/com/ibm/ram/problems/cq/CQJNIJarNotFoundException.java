package com.ibm.ram.problems.cq;

import com.ibm.ram.repository.core.CoreMessages;

/**
 * Thrown when the defect-tracker Java classes cannot be loaded.
 */
public class CQJNIJarNotFoundException extends CQInstallException {

	private static final long serialVersionUID = 2963271532930142547L;

	public CQJNIJarNotFoundException(Throwable cause) {
		super(CoreMessages.getString("error_cq_jni_classes_not_found_message"), //$NON-NLS-1$
				CoreMessages.getString("error_cq_jni_classes_not_found_detailed_message"), cause); //$NON-NLS-1$
	}
}
