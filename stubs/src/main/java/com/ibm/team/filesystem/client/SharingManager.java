/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * The shared folders of the Eclipse workspace, kept in memory: a folder (by its full path) is
 * shared with a component of a repository workspace, and so is every resource under it. A shared
 * resource adapts to IShareable. Its path in the component is its full path without the leading
 * "/".
 */
package com.ibm.team.filesystem.client;

import com.ibm.team.filesystem.client.internal.PathLocation;
import com.ibm.team.scm.client.IWorkspaceConnection;
import com.ibm.team.scm.client.Workspace;
import com.ibm.team.scm.common.IComponent;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IContextHandle;
import com.ibm.team.scm.common.IVersionableHandle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class SharingManager {

	private final Map<IPath, Share> shares = new LinkedHashMap<IPath, Share>();
	private final Map<IPath, LocalChange> changes = new LinkedHashMap<IPath, LocalChange>();

	private final ILocalChangeManager localChangeManager = new ILocalChangeManager() {
		public void addPendingChange(IResource resource, int type) throws FileSystemException {
			Share share = getShare(resource.getFullPath());
			if (share == null) {
				throw new FileSystemException(resource.getFullPath() + " is not shared"); //$NON-NLS-1$
			}
			synchronized (SharingManager.this) {
				changes.put(resource.getFullPath(), new LocalChange(type, resource.getFullPath(), share));
			}
		}

		public synchronized ILocalChange[] getPendingChanges(IShareable[] shareables, IProgressMonitor monitor) {
			List<ILocalChange> found = new ArrayList<ILocalChange>();
			synchronized (SharingManager.this) {
				for (LocalChange change : changes.values()) {
					for (IShareable shareable : shareables) {
						if (((Shareable) shareable).resource.getFullPath().isPrefixOf(change.path)) {
							found.add(change);
							break;
						}
					}
				}
			}
			return found.toArray(new ILocalChange[found.size()]);
		}

		public ILocalChange[] getPendingChanges(IContextHandle context, IComponentHandle component, ISandbox sandbox) {
			List<ILocalChange> found = new ArrayList<ILocalChange>();
			synchronized (SharingManager.this) {
				for (LocalChange change : changes.values()) {
					if (change.share.getConnectionHandle().equals(context) && change.share.component.equals(component)) {
						found.add(change);
					}
				}
			}
			return found.toArray(new ILocalChange[found.size()]);
		}

		public ILocalChange getPendingChange(IShareable shareable, IProgressMonitor monitor) {
			synchronized (SharingManager.this) {
				return changes.get(((Shareable) shareable).resource.getFullPath());
			}
		}

		public void syncPendingChanges(IContextHandle context, IComponentHandle component, ISandbox sandbox, IProgressMonitor monitor) {
			// the changes are recorded as they are made
		}
	};

	/** A change made on disk and not checked in yet. */
	public static class LocalChange implements ILocalChange {
		private final int type;
		final IPath path;
		final Share share;

		LocalChange(int type, IPath path, Share share) {
			this.type = type;
			this.path = path;
			this.share = share;
		}

		public int getType() {
			return type;
		}

		public IRelativeLocation getOriginalPath() {
			return () -> path;
		}

		public IRelativeLocation getResultingPath() {
			return () -> path;
		}

		public IWorkspaceConnection getWorkspace() {
			return share.workspace;
		}

		public IComponentHandle getComponent() {
			return share.component;
		}

		/**
		 * @return the path in the component
		 */
		public String getComponentPath() {
			return path.makeRelative().toString();
		}
	}

	private class Shareable implements IShareable {
		final IResource resource;
		final Share share;

		Shareable(IResource resource, Share share) {
			this.resource = resource;
			this.share = share;
		}

		public Share getShare(IProgressMonitor monitor) {
			return share;
		}

		public IVersionableHandle getRemote(IProgressMonitor monitor) {
			return ((Workspace) share.workspace).getVersionable(share.component, resource.getFullPath().makeRelative().toString());
		}

		public IVersionableHandle getVersionable(IProgressMonitor monitor) {
			return getRemote(monitor);
		}

		public ISandbox getSandbox() {
			return share.sandbox;
		}

		public boolean shouldBeIgnored(IProgressMonitor monitor) {
			return resource.isDerived();
		}
	}

	/**
	 * Shares the folder at the full path with the component of the repository workspace.
	 */
	public synchronized void share(IPath root, IWorkspaceConnection workspace, IComponent component, ISandbox sandbox) {
		shares.put(root, new Share(root, workspace, component, sandbox));
	}

	/**
	 * @return the share of the path, or null
	 */
	public synchronized Share getShare(IPath path) {
		for (Share share : shares.values()) {
			if (share.root.isPrefixOf(path)) {
				return share;
			}
		}
		return null;
	}

	/**
	 * @return the shareable of a shared resource, or null
	 */
	public IShareable getShareable(IResource resource) {
		Share share = getShare(resource.getFullPath());
		return share == null ? null : new Shareable(resource, share);
	}

	/**
	 * @return whether a folder is shared with the component of the repository workspace
	 */
	public synchronized boolean isShared(IContextHandle workspace, IComponentHandle component) {
		for (Share share : shares.values()) {
			if (share.getConnectionHandle().equals(workspace) && share.component.equals(component)) {
				return true;
			}
		}
		return false;
	}

	public ISandbox getSandbox(final PathLocation location, boolean create) {
		return () -> location.getPath();
	}

	public ILocalChangeManager getLocalChangeManager() {
		return localChangeManager;
	}

	/**
	 * Forgets a change once it is checked in.
	 */
	public synchronized void checkedIn(ILocalChange change) {
		changes.remove(((LocalChange) change).path);
	}
}
