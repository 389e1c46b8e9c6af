/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * Finds the links of change sets, such as to the work items they belong to.
 */
package com.ibm.team.scm.common.links;

import com.ibm.team.links.common.ILink;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.common.IChangeSetHandle;
import com.ibm.team.scm.common.providers.ProviderFactory;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public class ChangeSetLinks {

	public static List<ILink> findLinks(ProviderFactory providers, IChangeSetHandle changeSet, IProgressMonitor monitor) throws TeamRepositoryException {
		return providers.getLinks(changeSet);
	}
}
