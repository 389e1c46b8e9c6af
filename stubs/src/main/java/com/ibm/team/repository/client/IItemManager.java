/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * Fetches items from the team server.
 */
package com.ibm.team.repository.client;

import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.TeamRepositoryException;

import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IItemManager {

	/** Fetch with the default options. */
	int DEFAULT = 0;

	IItem fetchCompleteItem(IItemHandle handle, int flags, IProgressMonitor monitor) throws TeamRepositoryException;

	/**
	 * Fetches the item with only the named properties (here: with all of them).
	 */
	IItem fetchPartialItem(IItemHandle handle, int flags, Collection properties, IProgressMonitor monitor) throws TeamRepositoryException;
}
