package com.ibm.ram.defects;

/**
 * A field of a defect: its definition and its value.
 */
public interface DefectField extends DefectFieldDef {

	public Object getValue();
}
