package com.ibm.ram.common.util;

/**
 * A constraint of the asset type on the relationships of an asset that the manifest does not meet.
 */
public class RelationshipConstraintValidationError extends ValidationError {

	public RelationshipConstraintValidationError(String errorMessage) {
		super(errorMessage);
	}
}
