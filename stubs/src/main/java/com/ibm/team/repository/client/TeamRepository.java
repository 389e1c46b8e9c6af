/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * A team server kept in memory, with the connection to it: its items by id, its project and
 * team areas, and the links of its change sets.
 */
package com.ibm.team.repository.client;

import com.ibm.team.filesystem.client.workitems.IFileSystemWorkItemManager;
import com.ibm.team.links.common.ILink;
import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.process.common.ITeamArea;
import com.ibm.team.process.common.ProcessArea;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.IItemHandle;
import com.ibm.team.repository.common.ItemNotFoundException;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.scm.common.IChangeSet;
import com.ibm.team.scm.common.IChangeSetHandle;
import com.ibm.team.scm.common.IWorkspace;
import com.ibm.team.scm.common.providers.ProviderFactory;
import com.ibm.team.workitem.common.model.IWorkItemHandle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

public class TeamRepository implements ITeamRepository, IItemManager, ProviderFactory, IFileSystemWorkItemManager {

	private final String uri;
	private final Map<Object, IItem> items = new LinkedHashMap<Object, IItem>();
	private final Map<IItemHandle, List<ILink>> links = new HashMap<IItemHandle, List<ILink>>();
	private boolean loggedIn;
	private int lastId;

	TeamRepository(String uri) {
		this.uri = uri;
	}

	public String getRepositoryURI() {
		return uri;
	}

	public Collection<String> getAliasRepositoryURIs() {
		return Collections.singletonList(uri);
	}

	public synchronized boolean loggedIn() {
		return loggedIn;
	}

	public synchronized void login(IProgressMonitor monitor) {
		loggedIn = true;
	}

	public IItemManager itemManager() {
		return this;
	}

	public Object getClientLibrary(Class type) {
		return type.isInstance(this) ? this : null;
	}

	/**
	 * Keeps the item, or its new state.
	 */
	public synchronized void register(IItem item) {
		items.put(item.getItemId(), item);
	}

	/**
	 * @return the next number for a baseline
	 */
	public synchronized int nextId() {
		return ++lastId;
	}

	public IItem fetchCompleteItem(IItemHandle handle, int flags, IProgressMonitor monitor) throws TeamRepositoryException {
		if (!loggedIn()) {
			throw new TeamRepositoryException("Not logged in to " + uri); //$NON-NLS-1$
		}
		IItem item;
		synchronized (this) {
			item = items.get(handle.getItemId());
		}
		if (item == null) {
			throw new ItemNotFoundException("No item " + handle.getItemId() + " in " + uri); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return item;
	}

	public IItem fetchPartialItem(IItemHandle handle, int flags, Collection properties, IProgressMonitor monitor) throws TeamRepositoryException {
		return fetchCompleteItem(handle, flags, monitor);
	}

	public IProjectArea createProjectArea(String name) {
		IProjectArea area = ProcessArea.createProjectArea(name);
		register(area);
		return area;
	}

	public ITeamArea createTeamArea(String name, IProjectAreaHandle projectArea) {
		ITeamArea area = ProcessArea.createTeamArea(name, projectArea);
		register(area);
		return area;
	}

	/**
	 * @return the items of the type, in the order they were made
	 */
	public synchronized <T> List<T> getItems(Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (IItem item : items.values()) {
			if (type.isInstance(item)) {
				found.add(type.cast(item));
			}
		}
		return found;
	}

	public synchronized List<ILink> getLinks(IChangeSetHandle changeSet) {
		List<ILink> found = links.get(changeSet);
		return found == null ? new ArrayList<ILink>() : new ArrayList<ILink>(found);
	}

	public synchronized void createLink(IWorkspace workspace, IChangeSet changeSet, IWorkItemHandle[] workItems, IProgressMonitor monitor) {
		List<ILink> found = links.get(changeSet);
		if (found == null) {
			found = new ArrayList<ILink>();
			links.put(changeSet, found);
		}
		for (final IWorkItemHandle workItem : workItems) {
			if (workItem != null) {
				found.add(() -> workItem);
			}
		}
	}
}
