package com.ibm.ram.common.util;

/**
 * A constraint of the asset type on the artifacts of an asset that the manifest does not meet.
 */
public class ArtifactConstraintValidationError extends ValidationError {

	public ArtifactConstraintValidationError(String errorMessage) {
		super(errorMessage);
	}
}
