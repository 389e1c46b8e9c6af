/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * Gives the providers of the team server's services (here: of the links of change sets).
 */
package com.ibm.team.scm.common.providers;

import com.ibm.team.links.common.ILink;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.common.IChangeSetHandle;

import java.util.List;

public interface ProviderFactory {

	List<ILink> getLinks(IChangeSetHandle changeSet) throws TeamRepositoryException;
}
