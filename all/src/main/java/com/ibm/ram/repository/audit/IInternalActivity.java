/*
 * Exposes an activity record's raw stored fields: a number, a short string, a long-text reader and
 * a collision count.
 */
package com.ibm.ram.repository.audit;

import com.ibm.ram.repository.core.IRepositoryAccess;

import java.io.Reader;

public interface IInternalActivity {

	Reader getLongStringData() throws IRepositoryAccess.CollisionDetectedException, IRepositoryAccess.MetricNotFoundException;
	long getNumberData();
	String getStringData();
	int getCollisionCount();
	
}
