package com.ibm.ram.common.util;

/**
 * A categorization the asset type requires of an asset, found from the content of its XML artifacts, that the manifest lacks.
 */
public class CategorizationConstraintValidationError extends ValidationError {

	public CategorizationConstraintValidationError(String errorMessage) {
		super(errorMessage);
	}
}
