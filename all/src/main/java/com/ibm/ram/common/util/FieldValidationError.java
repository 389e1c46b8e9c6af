package com.ibm.ram.common.util;

/**
 * An error in one of the fields of a manifest: 1 the asset type, 2 the version, 3 the community,
 * 4 the name, 5 the short description, 6 the id (GUID). A required error tells that the field is
 * not set.
 */
public class FieldValidationError extends ValidationError {

	public static final int ASSET_TYPE = 1;
	public static final int VERSION = 2;
	public static final int COMMUNITY = 3;
	public static final int NAME = 4;
	public static final int SHORT_DESCRIPTION = 5;
	public static final int ID = 6;

	private final int fieldId;
	private final boolean required;

	public FieldValidationError(int fieldId, String errorMessage, boolean required) {
		super(errorMessage);
		this.fieldId = fieldId;
		this.required = required;
	}

	public int getFieldId() {
		return fieldId;
	}

	/**
	 * @return whether the error is that the field is not set
	 */
	public boolean isRequired() {
		return required;
	}
}
