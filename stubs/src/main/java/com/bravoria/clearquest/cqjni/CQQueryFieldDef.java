/*
 * Stand-in for the defect tracker's Java client (see CQSession): a field a query shows.
 */
package com.bravoria.clearquest.cqjni;

public class CQQueryFieldDef {

	private final String label;

	private final long type;

	CQQueryFieldDef(String label, long type) {
		this.label = label;
		this.type = type;
	}

	public String GetLabel() {
		return label;
	}

	public long GetFieldType() {
		return type;
	}
}
