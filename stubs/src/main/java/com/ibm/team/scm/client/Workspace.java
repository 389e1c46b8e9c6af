/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * The repository workspaces and streams kept in memory. Each holds its components: their files
 * and folders by path ("" is the root folder), the baseline they are based on, the change sets
 * not delivered yet and the stream each one delivers to when it is not the default one.
 */
package com.ibm.team.scm.client;

import com.ibm.team.filesystem.common.FileItem;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.TeamRepository;
import com.ibm.team.repository.common.IAuditableHandle;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.Item;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.common.IChangeSetHandle;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IComponentInfo;
import com.ibm.team.scm.common.IContextHandle;
import com.ibm.team.scm.common.IFlowTable;
import com.ibm.team.scm.common.IVersionable;
import com.ibm.team.scm.common.IVersionableHandle;
import com.ibm.team.scm.common.IWorkspace;
import com.ibm.team.scm.common.IWorkspaceHandle;
import com.ibm.team.scm.common.dto.IAncestorReport;
import com.ibm.team.scm.common.dto.IChangeHistorySyncReport;
import com.ibm.team.scm.common.dto.INameItemPair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.IProgressMonitor;

public class Workspace extends Item implements IWorkspace, IWorkspaceConnection {

	private static class ComponentState {
		final Map<String, IVersionable> files = new TreeMap<String, IVersionable>();
		final List<ChangeSet> active = new ArrayList<ChangeSet>();
		final List<IComponentInfo> history = new ArrayList<IComponentInfo>();
		IWorkspaceHandle flowTarget;

		void basedOn(final Baseline baseline) {
			files.clear();
			files.putAll(baseline.files);
			history.add(0, () -> baseline);
		}
	}

	private final TeamRepository repository;
	private final String name;
	private final boolean stream;
	private final IAuditableHandle owner;
	private final Map<IComponentHandle, ComponentState> components = new LinkedHashMap<IComponentHandle, ComponentState>();
	private IFlowTable flowTable = new FlowTable();

	Workspace(TeamRepository repository, String name, boolean stream, IAuditableHandle owner) {
		this.repository = repository;
		this.name = name;
		this.stream = stream;
		this.owner = owner;
	}

	public String getName() {
		return name;
	}

	public boolean isStream() {
		return stream;
	}

	public IAuditableHandle getOwner() {
		return owner;
	}

	public IContextHandle getContextHandle() {
		return this;
	}

	public IWorkspace getResolvedWorkspace() {
		return this;
	}

	public ITeamRepository teamRepository() {
		return repository;
	}

	public synchronized IFlowTable getFlowTable() {
		return flowTable;
	}

	public synchronized void setFlowTable(IFlowTable flowTable, IProgressMonitor monitor) {
		this.flowTable = flowTable;
	}

	public synchronized List getComponents() {
		return new ArrayList<IComponentHandle>(components.keySet());
	}

	private ComponentState state(IComponentHandle component) throws ItemNotFoundException {
		ComponentState state = components.get(component);
		if (state == null) {
			throw new ItemNotFoundException("No component " + component.getItemId() + " in " + name); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return state;
	}

	/**
	 * Adds the component as the baseline has it; with no baseline, as it was made: an empty root
	 * folder.
	 */
	public synchronized void addComponent(IComponentHandle component, IBaselineConnection baseline, boolean revert, IProgressMonitor monitor) throws TeamRepositoryException {
		repository.fetchCompleteItem(component, 0, monitor);
		ComponentState state = new ComponentState();
		if (baseline == null) {
			Folder root = new Folder(""); //$NON-NLS-1$
			repository.register(root);
			Baseline initial = new Baseline(repository.nextId(), "Initial Baseline", component, Collections.singletonMap("", (IVersionable) root)); //$NON-NLS-1$ //$NON-NLS-2$
			repository.register(initial);
			state.basedOn(initial);
		} else {
			state.basedOn((Baseline) baseline.getBaseline());
		}
		components.put(component, state);
	}

	public void addComponent(IComponentHandle component, IWorkspaceConnection source, boolean revert, IProgressMonitor monitor) throws TeamRepositoryException {
		Workspace from = (Workspace) source;
		ComponentState state = new ComponentState();
		synchronized (from) {
			ComponentState other = from.state(component);
			state.files.putAll(other.files);
			state.history.addAll(other.history);
		}
		synchronized (this) {
			components.put(component, state);
		}
	}

	public synchronized void dropComponent(IComponentHandle component, boolean revert, IProgressMonitor monitor) throws TeamRepositoryException {
		state(component);
		components.remove(component);
	}

	public synchronized List<IChangeSetHandle> activeChangeSets(IComponentHandle component) {
		ComponentState state = components.get(component);
		return state == null ? new ArrayList<IChangeSetHandle>() : new ArrayList<IChangeSetHandle>(state.active);
	}

	public synchronized IBaselineConnection createBaseline(IComponentHandle component, String baselineName, String comment, IProgressMonitor monitor) throws TeamRepositoryException {
		ComponentState state = state(component);
		Baseline baseline = new Baseline(repository.nextId(), baselineName, component, state.files);
		repository.register(baseline);
		state.basedOn(baseline);
		return baseline;
	}

	public IChangeHistorySyncReport compareTo(IWorkspaceConnection other, int flags, Collection excludedComponents, IProgressMonitor monitor) {
		return new IChangeHistorySyncReport() {
		};
	}

	/**
	 * The target takes the baselines as its components' states, then the change sets, which are
	 * no longer active here.
	 */
	public void deliver(IWorkspaceConnection target, IChangeHistorySyncReport report, Collection baselines, Collection changeSets, IProgressMonitor monitor) throws TeamRepositoryException {
		Workspace to = (Workspace) target;
		List<ChangeSet> delivered = new ArrayList<ChangeSet>();
		synchronized (this) {
			for (Object handle : changeSets) {
				ChangeSet changeSet = (ChangeSet) repository.fetchCompleteItem((IItemHandle) handle, 0, monitor);
				if (!state(changeSet.component).active.remove(changeSet)) {
					throw new TeamRepositoryException("Change set " + changeSet.getItemId() + " is not active in " + name); //$NON-NLS-1$ //$NON-NLS-2$
				}
				delivered.add(changeSet);
			}
		}
		synchronized (to) {
			for (Object baseline : baselines) {
				Baseline b = (Baseline) baseline;
				ComponentState state = to.components.get(b.getComponent());
				if (state == null) {
					state = new ComponentState();
					to.components.put(b.getComponent(), state);
				}
				state.basedOn(b);
			}
			for (ChangeSet changeSet : delivered) {
				to.state(changeSet.component).files.putAll(changeSet.states);
				to.state(changeSet.component).files.values().removeAll(Collections.singleton(null));
			}
		}
	}

	public void refresh(IProgressMonitor monitor) {
		// kept in memory: always current
	}

	public IConfiguration configuration(final IComponentHandle component) {
		return (fileName, monitor) -> {
			List<IAncestorReport> reports = new ArrayList<IAncestorReport>();
			synchronized (Workspace.this) {
				Map<String, IVersionable> files = state(component).files;
				for (String path : files.keySet()) {
					if (path.equals(fileName) || path.endsWith('/' + fileName)) {
						final List<INameItemPair> pairs = new ArrayList<INameItemPair>();
						pairs.add(pair(files.get(""))); //$NON-NLS-1$
						int slash = -1;
						while ((slash = path.indexOf('/', slash + 1)) >= 0) {
							pairs.add(pair(files.get(path.substring(0, slash))));
						}
						pairs.add(pair(files.get(path)));
						reports.add(() -> pairs);
					}
				}
			}
			return reports;
		};
	}

	private static INameItemPair pair(final IVersionable item) {
		return new INameItemPair() {
			public String getName() {
				return item.getName();
			}

			public IVersionableHandle getItem() {
				return item;
			}
		};
	}

	public synchronized List getComponentAuditTrail(IComponentHandle component, long start, long count, IProgressMonitor monitor) throws TeamRepositoryException {
		List<IComponentInfo> history = state(component).history;
		int from = (int) Math.min(start, history.size());
		return new ArrayList<IComponentInfo>(history.subList(from, (int) Math.min(from + count, history.size())));
	}

	/**
	 * Sets the stream the component delivers to instead of the default one (null: the default).
	 */
	public synchronized void setFlowTarget(IComponentHandle component, IWorkspaceHandle target) throws TeamRepositoryException {
		state(component).flowTarget = target;
	}

	/**
	 * @return the stream the component delivers to instead of the default one, or null
	 */
	public synchronized IWorkspaceHandle getFlowTarget(IComponentHandle component) throws TeamRepositoryException {
		return state(component).flowTarget;
	}

	/**
	 * @return the path of the file or folder in the component
	 */
	public synchronized String getPath(IComponentHandle component, IVersionableHandle item) throws TeamRepositoryException {
		for (Map.Entry<String, IVersionable> e : state(component).files.entrySet()) {
			if (e.getValue().getItemId().equals(item.getItemId())) {
				return e.getKey();
			}
		}
		throw new ItemNotFoundException("No item " + item.getItemId() + " in component " + component.getItemId()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the state of the file or folder at the path in the component, or null
	 */
	public synchronized IVersionable getVersionable(IComponentHandle component, String path) {
		ComponentState state = components.get(component);
		return state == null ? null : state.files.get(path);
	}

	/**
	 * Checks in new states of the files at the changed paths (with the folders above them) and
	 * the removal of those at the deleted paths, as one new active change set with no comment.
	 */
	public synchronized void checkin(IComponentHandle component, List<String> changedPaths, List<String> deletedPaths) throws TeamRepositoryException {
		ComponentState state = state(component);
		ChangeSet changeSet = new ChangeSet(component, null);
		for (String path : changedPaths) {
			int slash = -1;
			while ((slash = path.indexOf('/', slash + 1)) >= 0) {
				String folderPath = path.substring(0, slash);
				if (!state.files.containsKey(folderPath)) {
					Folder folder = new Folder(folderPath.substring(folderPath.lastIndexOf('/') + 1));
					repository.register(folder);
					state.files.put(folderPath, folder);
					changeSet.change(folderPath, folder, folder);
				}
			}
			IVersionable old = state.files.get(path);
			FileItem file = new FileItem(old == null ? null : old.getItemId(), path.substring(path.lastIndexOf('/') + 1), new Date());
			repository.register(file);
			state.files.put(path, file);
			changeSet.change(path, file, file);
		}
		for (String path : deletedPaths) {
			IVersionable old = state.files.remove(path);
			if (old != null) {
				changeSet.change(path, old, null);
			}
		}
		repository.register(changeSet);
		state.active.add(changeSet);
	}
}
