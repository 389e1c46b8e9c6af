package com.ibm.ram.problems.cq;

import com.ibm.ram.repository.core.CoreMessages;

/**
 * Thrown when the defect-tracker Java classes load but its native libraries do not.
 */
public class CQDLLsNotFoundException extends CQInstallException {

	private static final long serialVersionUID = -3090262455640148395L;

	public CQDLLsNotFoundException(Throwable cause) {
		super(CoreMessages.getString("error_cq_dlls_not_found_message"), //$NON-NLS-1$
				CoreMessages.getString("error_cq_dlls_not_found_detailed_message"), cause); //$NON-NLS-1$
	}
}
