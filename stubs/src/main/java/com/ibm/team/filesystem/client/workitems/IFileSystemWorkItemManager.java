/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * Links change sets to work items.
 */
package com.ibm.team.filesystem.client.workitems;

import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.common.IChangeSet;
import com.ibm.team.scm.common.IWorkspace;
import com.ibm.team.workitem.common.model.IWorkItemHandle;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IFileSystemWorkItemManager {

	void createLink(IWorkspace workspace, IChangeSet changeSet, IWorkItemHandle[] workItems, IProgressMonitor monitor) throws TeamRepositoryException;
}
