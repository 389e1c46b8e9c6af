package com.ibm.ram.defects;

/**
 * The definition of a column of defect query results.
 */
public interface DefectFieldDef {

	public String getHeaderName();

	public String getType();

	public String getDescription();
}
