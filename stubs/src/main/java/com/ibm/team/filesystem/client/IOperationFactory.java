/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * Makes the operations of the team client's file system.
 */
package com.ibm.team.filesystem.client;

import com.ibm.team.filesystem.client.internal.IRepositoryResolver;
import com.ibm.team.filesystem.client.operations.ICheckinOperation;
import com.ibm.team.filesystem.client.operations.ILoadOperation;
import com.ibm.team.filesystem.client.operations.LoadDilemmaHandler;
import com.ibm.team.filesystem.client.operations.OperationFactory;

public interface IOperationFactory {

	IOperationFactory instance = new OperationFactory();

	ILoadOperation getLoadOperation(LoadDilemmaHandler handler);

	/**
	 * @param handler what decides about problems of the check-in; null for the default
	 */
	ICheckinOperation getCheckinOperation(Object handler, IRepositoryResolver resolver);
}
