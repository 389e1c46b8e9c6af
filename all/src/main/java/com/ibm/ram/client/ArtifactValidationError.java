package com.ibm.ram.client;

import com.ibm.ram.common.util.ValidationError;

/**
 * An artifact of an asset whose content cannot be read, such as a local file that is gone.
 */
public class ArtifactValidationError extends ValidationError {

	public ArtifactValidationError(String errorMessage) {
		super(errorMessage);
	}
}
