/*
 * Stand-in for the deployment server's API, which no registry serves and which runs only inside that
 * server. Only the members the repository integrator calls are here; a component: its
 * source configuration (the plug-in that imports its versions and that plug-in's property values)
 * and its versions, kept in memory.
 */
package com.urbancode.ds.subsys.deploy.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Component {

	private final UUID id = UUID.randomUUID();
	private final String sourceConfigPlugin;
	private final boolean useVfs;
	private final Map<String, String> properties = new HashMap<String, String>();
	private final List<Version> versions = new ArrayList<Version>();

	/**
	 * @param useVfs whether imported versions keep their files in the server's file store
	 */
	public Component(String sourceConfigPlugin, boolean useVfs) {
		this.sourceConfigPlugin = sourceConfigPlugin;
		this.useVfs = useVfs;
	}

	public UUID getId() {
		return id;
	}

	public String getSourceConfigPlugin() {
		return sourceConfigPlugin;
	}

	public boolean isUseVfs() {
		return useVfs;
	}

	/**
	 * Sets a property of the source configuration.
	 */
	public synchronized void setProperty(String property, String value) {
		properties.put(property, value);
	}

	public synchronized Map<String, String> getProperties() {
		return new HashMap<String, String>(properties);
	}

	/**
	 * @return the version of the name, or null
	 */
	public synchronized Version getVersion(String versionName) {
		for (Version version : versions) {
			if (version.getName().equals(versionName)) {
				return version;
			}
		}
		return null;
	}

	public synchronized Version createVersion(String versionName) {
		Version version = new Version(versionName);
		versions.add(version);
		return version;
	}

	public synchronized List<Version> getActiveVersionList() {
		return new ArrayList<Version>(versions);
	}
}
