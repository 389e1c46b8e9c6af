/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * The team client's file system, holding the shared folders; it makes shared resources adapt to
 * IShareable (through the adapter manager that Platform.getAdapterManager() gives once the platform
 * runs).
 */
package com.ibm.team.filesystem.client;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.internal.runtime.AdapterManager;

public class FileSystemCore {

	private static final SharingManager SHARING_MANAGER = new SharingManager();

	static {
		AdapterManager.getDefault().registerAdapters(new IAdapterFactory() {
			public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
				return adapterType == IShareable.class ? adapterType.cast(SHARING_MANAGER.getShareable((IResource) adaptableObject)) : null;
			}

			public Class<?>[] getAdapterList() {
				return new Class<?>[] { IShareable.class };
			}
		}, IResource.class);
	}

	public static SharingManager getSharingManager() {
		return SHARING_MANAGER;
	}
}
