package com.ibm.ram.problems.admin;

import com.ibm.ram.defects.DefectFieldDef;

/**
 * The definition of a field of a problem-tracking entity, with its constraints.
 */
public interface ProblemsConfigFieldDef extends DefectFieldDef {

	public String[] getChoiceList();

	public boolean isRequired();

	public boolean isReadonly();
}
