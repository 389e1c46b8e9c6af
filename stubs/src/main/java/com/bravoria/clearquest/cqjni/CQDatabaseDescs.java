/*
 * Stand-in for the defect tracker's Java client (see CQSession): the databases of a schema
 * repository.
 */
package com.bravoria.clearquest.cqjni;

public class CQDatabaseDescs {

	private final String[] names;

	CQDatabaseDescs(String[] names) {
		this.names = names;
	}

	public long Count() {
		return names.length;
	}

	public Object Item(long index) {
		return new CQDatabaseDesc(names[(int) index]);
	}
}
