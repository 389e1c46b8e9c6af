package com.ibm.ram.defects;

/**
 * The results of a defect query: the column definitions, the defects, and the URL that creates a
 * new defect.
 */
public interface DefectQueryResults {

	public DefectFieldDef[] getDefectFieldDefs();

	public Defect[] getDefects();

	public String getNewDefectURL();
}
