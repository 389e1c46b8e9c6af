/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * The workspace manager of a team repository kept in memory.
 */
package com.ibm.team.scm.client;

import com.ibm.team.process.common.IProcessAreaHandle;
import com.ibm.team.repository.client.TeamRepository;
import com.ibm.team.repository.common.IAuditableHandle;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.query.IItemQueryPage;
import com.ibm.team.scm.common.IBaseline;
import com.ibm.team.scm.common.IChangeSet;
import com.ibm.team.scm.common.IComponent;
import com.ibm.team.scm.common.IVersionable;
import com.ibm.team.scm.common.IWorkspaceHandle;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;

class WorkspaceManager implements IWorkspaceManager {

	private final TeamRepository repository;

	WorkspaceManager(TeamRepository repository) {
		this.repository = repository;
	}

	public IWorkspaceConnection createStream(IProcessAreaHandle owner, String name, String description, IProgressMonitor monitor) {
		// The description is dropped here and in createWorkspace, unlike the real library, which
		// stores it with the new stream or repository workspace.
		Workspace stream = new Workspace(repository, name, true, owner);
		repository.register(stream);
		return stream;
	}

	public IWorkspaceConnection createWorkspace(IAuditableHandle owner, String name, String description, IProgressMonitor monitor) {
		Workspace workspace = new Workspace(repository, name, false, owner);
		repository.register(workspace);
		return workspace;
	}

	public IComponent createComponent(String name, IAuditableHandle owner, IProgressMonitor monitor) {
		// The owner argument is ignored in this stub, unlike the real library, which records it as
		// the component's owner.
		Component component = new Component(name);
		repository.register(component);
		return component;
	}

	public IWorkspaceConnection getWorkspaceConnection(IWorkspaceHandle handle, IProgressMonitor monitor) throws TeamRepositoryException {
		IItem item = repository.fetchCompleteItem(handle, 0, monitor);
		if (!(item instanceof Workspace)) {
			throw new ItemNotFoundException("No repository workspace " + handle.getItemId()); //$NON-NLS-1$
		}
		return (Workspace) item;
	}

	public IBaselineConnection getBaselineConnection(IBaseline baseline, IProgressMonitor monitor) throws TeamRepositoryException {
		return (Baseline) repository.fetchCompleteItem(baseline, 0, monitor);
	}

	public IItemQueryPage findWorkspacesByName(String namePattern, boolean workspaces, boolean streams, boolean ignoreCase, int maxResults, IProgressMonitor monitor) {
		StringBuilder regex = new StringBuilder();
		for (String part : namePattern.split("%", -1)) { //$NON-NLS-1$
			regex.append(regex.length() > 0 ? ".*" : "").append(Pattern.quote(part)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		Pattern pattern = Pattern.compile(regex.toString(), ignoreCase ? Pattern.CASE_INSENSITIVE : 0);
		final List<IItemHandle> found = new ArrayList<IItemHandle>();
		for (Workspace workspace : repository.getItems(Workspace.class)) {
			if ((workspace.isStream() ? streams : workspaces) && pattern.matcher(workspace.getName()).matches()) {
				found.add(workspace);
			}
		}
		final List<IItemHandle> page = found.subList(0, Math.min(maxResults, found.size()));
		return new IItemQueryPage() {
			public IItemHandle[] handlesAsArray() {
				return page.toArray(new IItemHandle[page.size()]);
			}

			public boolean hasNext() {
				return found.size() > page.size();
			}
		};
	}

	public IVersionableManager versionableManager() {
		return (handle, monitor) -> (IVersionable) repository.fetchCompleteItem(handle, 0, monitor);
	}

	public void setComment(IChangeSet changeSet, String comment, IProgressMonitor monitor) {
		((ChangeSet) changeSet).setComment(comment);
	}
}
