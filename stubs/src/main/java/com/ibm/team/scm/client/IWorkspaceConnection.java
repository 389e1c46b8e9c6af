/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * A repository workspace or stream: its components, flows, baselines and change sets.
 */
package com.ibm.team.scm.client;

import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.common.IAuditableHandle;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.common.IChangeSetHandle;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IContextHandle;
import com.ibm.team.scm.common.IFlowTable;
import com.ibm.team.scm.common.IWorkspace;
import com.ibm.team.scm.common.dto.IChangeHistorySyncReport;

import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IWorkspaceConnection {

	String getName();

	boolean isStream();

	IAuditableHandle getOwner();

	IContextHandle getContextHandle();

	IWorkspace getResolvedWorkspace();

	ITeamRepository teamRepository();

	IFlowTable getFlowTable();

	void setFlowTable(IFlowTable flowTable, IProgressMonitor monitor) throws TeamRepositoryException;

	/**
	 * @return the components (IComponentHandle)
	 */
	List getComponents();

	/**
	 * Adds the component as the baseline has it.
	 */
	void addComponent(IComponentHandle component, IBaselineConnection baseline, boolean revert, IProgressMonitor monitor) throws TeamRepositoryException;

	/**
	 * Adds the component as the other repository workspace or stream has it.
	 */
	void addComponent(IComponentHandle component, IWorkspaceConnection source, boolean revert, IProgressMonitor monitor) throws TeamRepositoryException;

	void dropComponent(IComponentHandle component, boolean revert, IProgressMonitor monitor) throws TeamRepositoryException;

	/**
	 * @return the change sets of the component not delivered yet
	 */
	List<IChangeSetHandle> activeChangeSets(IComponentHandle component);

	IBaselineConnection createBaseline(IComponentHandle component, String name, String comment, IProgressMonitor monitor) throws TeamRepositoryException;

	IChangeHistorySyncReport compareTo(IWorkspaceConnection other, int flags, Collection excludedComponents, IProgressMonitor monitor) throws TeamRepositoryException;

	/**
	 * Delivers the baselines (IBaseline) and change sets (IChangeSetHandle) to the target.
	 */
	void deliver(IWorkspaceConnection target, IChangeHistorySyncReport report, Collection baselines, Collection changeSets, IProgressMonitor monitor) throws TeamRepositoryException;

	void refresh(IProgressMonitor monitor) throws TeamRepositoryException;

	IConfiguration configuration(IComponentHandle component) throws TeamRepositoryException;

	/**
	 * @return the states the component had (IComponentInfo), newest first
	 */
	List getComponentAuditTrail(IComponentHandle component, long start, long count, IProgressMonitor monitor) throws TeamRepositoryException;
}
