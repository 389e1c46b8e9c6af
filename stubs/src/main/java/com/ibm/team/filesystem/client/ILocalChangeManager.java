/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * The changes made on disk to shared files that are not checked in yet.
 */
package com.ibm.team.filesystem.client;

import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IContextHandle;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;

public interface ILocalChangeManager {

	/**
	 * Records a change made on disk to a shared resource.
	 */
	void addPendingChange(IResource resource, int type) throws FileSystemException;

	/**
	 * @return the changes of the shareables and of what is under them
	 */
	ILocalChange[] getPendingChanges(IShareable[] shareables, IProgressMonitor monitor) throws FileSystemException;

	/**
	 * @return the changes of the component of the repository workspace loaded in the sandbox
	 */
	ILocalChange[] getPendingChanges(IContextHandle context, IComponentHandle component, ISandbox sandbox) throws FileSystemException;

	/**
	 * @return the change of the shareable, or null
	 */
	ILocalChange getPendingChange(IShareable shareable, IProgressMonitor monitor) throws FileSystemException;

	/**
	 * Brings the changes up to date with the disk.
	 */
	void syncPendingChanges(IContextHandle context, IComponentHandle component, ISandbox sandbox, IProgressMonitor monitor) throws FileSystemException;
}
