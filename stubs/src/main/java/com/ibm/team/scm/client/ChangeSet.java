/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * The change sets kept in memory: the new states of files by path (null for a deleted one).
 */
package com.ibm.team.scm.client;

import com.ibm.team.repository.common.Item;
import com.ibm.team.scm.common.IChange;
import com.ibm.team.scm.common.IChangeSet;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IVersionable;
import com.ibm.team.scm.common.IVersionableHandle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChangeSet extends Item implements IChangeSet {

	final IComponentHandle component;
	final Map<String, IVersionable> states = new LinkedHashMap<String, IVersionable>();
	private final List<IChange> changes = new ArrayList<IChange>();
	private String comment;

	ChangeSet(IComponentHandle component, String comment) {
		this.component = component;
		this.comment = comment;
	}

	/**
	 * Records the new state of a file or folder; null for a deleted one (of the handle).
	 */
	void change(String path, final IVersionableHandle item, IVersionable state) {
		states.put(path, state);
		changes.add(() -> item);
	}

	public synchronized String getComment() {
		return comment;
	}

	synchronized void setComment(String comment) {
		this.comment = comment;
	}

	public List changes() {
		return new ArrayList<IChange>(changes);
	}
}
