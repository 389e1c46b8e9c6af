/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * The load and check-in operations over the shares and local changes kept in memory. A load shares
 * each requested folder at its path in the component under the sandbox's location; no files are
 * written.
 */
package com.ibm.team.filesystem.client.operations;

import com.ibm.team.filesystem.client.FileSystemCore;
import com.ibm.team.filesystem.client.ILocalChange;
import com.ibm.team.filesystem.client.IOperationFactory;
import com.ibm.team.filesystem.client.IRelativeLocation;
import com.ibm.team.filesystem.client.ISandbox;
import com.ibm.team.filesystem.client.Share;
import com.ibm.team.filesystem.client.SharingManager;
import com.ibm.team.filesystem.client.internal.IRepositoryResolver;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.client.Workspace;
import com.ibm.team.scm.common.IChangeSetHandle;
import com.ibm.team.scm.common.IComponent;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IVersionableHandle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class OperationFactory implements IOperationFactory {

	public ILoadOperation getLoadOperation(final LoadDilemmaHandler handler) {
		return new ILoadOperation() {
			private final List<Object[]> requests = new ArrayList<Object[]>();

			public void requestLoad(ISandbox sandbox, IRelativeLocation location, IWorkspaceConnection workspace, IComponentHandle component, Collection<? extends IVersionableHandle> folders) {
				requests.add(new Object[] { sandbox, location, workspace, component, folders });
			}

			public void setEclipseSpecificLoadOptions(int options) {
			}

			public void run(IProgressMonitor monitor) throws TeamRepositoryException {
				SharingManager sharing = FileSystemCore.getSharingManager();
				for (Object[] request : requests) {
					final Workspace workspace = (Workspace) request[2];
					IComponent component = (IComponent) workspace.teamRepository().itemManager().fetchCompleteItem((IComponentHandle) request[3], 0, monitor);
					List<ICollision> collisions = new ArrayList<ICollision>();
					final Map<ICollision, ILoadLocation> chosen = new LinkedHashMap<ICollision, ILoadLocation>();
					for (IVersionableHandle folder : (Collection<? extends IVersionableHandle>) request[4]) {
						final IPath root = ((IRelativeLocation) request[1]).toPath().append(workspace.getPath(component, folder)).makeAbsolute();
						final ILoadLocation location = () -> root;
						Share share = sharing.getShare(root);
						if (share == null || (share.getConnectionHandle().equals(workspace) && share.getComponent().equals(component))) {
							sharing.share(root, workspace, component, (ISandbox) request[0]);
						} else {
							ICollision collision = new ICollision() {
								public Collection getLocations() {
									return Collections.singletonList(location);
								}

								public void setLoadLocation(ILoadLocation loadLocation) {
									chosen.put(this, loadLocation);
								}
							};
							chosen.put(collision, location);
							collisions.add(collision);
						}
					}
					if (!collisions.isEmpty()) {
						if (handler.collision(collisions, new ArrayList<IRemovedShare>(), new ArrayList<IShareOutOfSync>()) != LoadDilemmaHandler.CONTINUE) {
							return;
						}
						for (ILoadLocation location : chosen.values()) {
							if (location != null) {
								sharing.share(location.getPath(), workspace, component, (ISandbox) request[0]);
							}
						}
					}
				}
			}
		};
	}

	public ICheckinOperation getCheckinOperation(Object handler, IRepositoryResolver resolver) {
		return new ICheckinOperation() {
			private final List<ILocalChange> requested = new ArrayList<ILocalChange>();

			// This stub only queues the changes and drops the change sets and the description,
			// unlike the library, which checks in to the given change sets and uses the
			// description as the comment of new ones.
			public void requestCheckin(ILocalChange[] changes, IChangeSetHandle[] changeSets, String description, IProgressMonitor monitor) {
				requested.addAll(java.util.Arrays.asList(changes));
			}

			public void run(IProgressMonitor monitor) throws TeamRepositoryException {
				Map<List<Object>, List<SharingManager.LocalChange>> byComponent = new LinkedHashMap<List<Object>, List<SharingManager.LocalChange>>();
				for (ILocalChange change : requested) {
					SharingManager.LocalChange local = (SharingManager.LocalChange) change;
					List<Object> key = java.util.Arrays.asList(local.getWorkspace(), local.getComponent());
					if (!byComponent.containsKey(key)) {
						byComponent.put(key, new ArrayList<SharingManager.LocalChange>());
					}
					byComponent.get(key).add(local);
				}
				for (Map.Entry<List<Object>, List<SharingManager.LocalChange>> e : byComponent.entrySet()) {
					List<String> changed = new ArrayList<String>();
					List<String> deleted = new ArrayList<String>();
					for (SharingManager.LocalChange change : e.getValue()) {
						if (change.getType() == ILocalChange.DELETION) {
							deleted.add(change.getComponentPath());
						} else if (change.getType() != ILocalChange.NO_CHANGE) {
							changed.add(change.getComponentPath());
						}
					}
					((Workspace) e.getKey().get(0)).checkin((IComponentHandle) e.getKey().get(1), changed, deleted);
					for (SharingManager.LocalChange change : e.getValue()) {
						FileSystemCore.getSharingManager().checkedIn(change);
					}
				}
				requested.clear();
			}
		};
	}
}
