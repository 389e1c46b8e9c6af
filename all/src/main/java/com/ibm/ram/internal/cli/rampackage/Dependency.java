package com.ibm.ram.internal.cli.rampackage;

/**
 * A package that another package needs, or that a package list names: its id, its version and an
 * optional search query that picks the asset.
 */
public class Dependency {
	private String id;
	private String version;
	private String queryString;

	public Dependency(String id, String version, String queryString) {
		this.id = id;
		this.version = version;
		this.queryString = queryString;
	}

	public String getId() {
		return id;
	}

	public String getVersion() {
		return version;
	}

	public String getQueryString() {
		return queryString;
	}

	public String toString() {
		return id + " " + (version == null ? "" : version) + (queryString == null ? "" : " " + queryString); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
