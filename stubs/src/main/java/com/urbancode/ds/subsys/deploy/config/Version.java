/*
 * Stand-in for the deployment server's API, which no registry serves and which runs only inside that
 * server. Only the members the repository integrator calls are here; a version of a
 * component, with its links and the statuses it was given, kept in memory.
 */
package com.urbancode.ds.subsys.deploy.config;

import com.urbancode.ds.subsys.deploy.status.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Version {

	private final UUID id = UUID.randomUUID();
	private final String name;
	private final Map<String, String> links = new LinkedHashMap<String, String>();
	private final List<VersionStatus> statuses = new ArrayList<VersionStatus>();

	Version(String name) {
		this.name = name;
	}

	public UUID getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public synchronized void addLink(String title, String url) {
		links.put(title, url);
	}

	public synchronized Map<String, String> getLinks() {
		return Collections.unmodifiableMap(new LinkedHashMap<String, String>(links));
	}

	public synchronized void addStatus(Status status) {
		statuses.add(new VersionStatus(status));
	}

	/**
	 * @return the status given last, or null
	 */
	public synchronized VersionStatus getLatestStatus() {
		return statuses.isEmpty() ? null : statuses.get(statuses.size() - 1);
	}

	public synchronized List<VersionStatus> getStatuses() {
		return new ArrayList<VersionStatus>(statuses);
	}
}
