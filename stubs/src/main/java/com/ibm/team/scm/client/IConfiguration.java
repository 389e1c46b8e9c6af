/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * The folders and files of a component in a repository workspace or stream.
 */
package com.ibm.team.scm.client;

import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.common.dto.IAncestorReport;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IConfiguration {

	/**
	 * @return the paths of the files and folders of the name
	 */
	List<IAncestorReport> fetchAncestorsByName(String name, IProgressMonitor monitor) throws TeamRepositoryException;
}
