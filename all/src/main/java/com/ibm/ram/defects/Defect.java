package com.ibm.ram.defects;

/**
 * A defect returned by a defect query, with its fields and the URL that shows it.
 */
public interface Defect {

	public DefectField[] getFields();

	public String getURL();
}
