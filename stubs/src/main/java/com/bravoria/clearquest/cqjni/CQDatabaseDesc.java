/*
 * Stand-in for the defect tracker's Java client (see CQSession): a database of a schema repository.
 */
package com.bravoria.clearquest.cqjni;

public class CQDatabaseDesc {

	private final String name;

	CQDatabaseDesc(String name) {
		this.name = name;
	}

	public String GetDatabaseName() {
		return name;
	}
}
