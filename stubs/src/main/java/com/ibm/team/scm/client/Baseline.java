/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * The baselines kept in memory: the files and folders of a component at the time.
 */
package com.ibm.team.scm.client;

import com.ibm.team.repository.common.Item;
import com.ibm.team.scm.common.IBaseline;
import com.ibm.team.scm.common.IComponentHandle;
import com.ibm.team.scm.common.IVersionable;

import java.util.Map;
import java.util.TreeMap;

class Baseline extends Item implements IBaseline, IBaselineConnection {

	private final int id;
	private final String name;
	private final IComponentHandle component;
	final Map<String, IVersionable> files;

	Baseline(int id, String name, IComponentHandle component, Map<String, IVersionable> files) {
		this.id = id;
		this.name = name;
		this.component = component;
		this.files = new TreeMap<String, IVersionable>(files);
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public IComponentHandle getComponent() {
		return component;
	}

	public IBaseline getBaseline() {
		return this;
	}
}
