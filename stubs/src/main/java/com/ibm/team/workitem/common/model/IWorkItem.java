/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * A work item: a task, defect or the like that changes are made for.
 */
package com.ibm.team.workitem.common.model;

import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.XMLString;

public interface IWorkItem extends IItem, IWorkItemHandle {

	XMLString getHTMLSummary();
}
