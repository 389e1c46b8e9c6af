/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * A resource in a shared folder, as the team client sees it.
 */
package com.ibm.team.filesystem.client;

import com.ibm.team.scm.common.IVersionableHandle;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IShareable {

	Share getShare(IProgressMonitor monitor) throws FileSystemException;

	/**
	 * @return the file or folder as the repository workspace has it, or null when it has none
	 */
	IVersionableHandle getRemote(IProgressMonitor monitor) throws FileSystemException;

	/**
	 * @return the file or folder of the resource in the repository workspace, or null
	 */
	IVersionableHandle getVersionable(IProgressMonitor monitor) throws FileSystemException;

	ISandbox getSandbox();

	/**
	 * @return whether the team client leaves the resource out (a derived resource)
	 */
	boolean shouldBeIgnored(IProgressMonitor monitor) throws FileSystemException;
}
