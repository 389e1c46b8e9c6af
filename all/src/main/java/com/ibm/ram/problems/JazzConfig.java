package com.ibm.ram.problems;

import java.util.HashMap;
import java.util.Map;

/**
 * The link of a forum to a project area of a change-management server: the friend connection,
 * the project area with its work item factory and services URLs, the work item type and the
 * field values set on new work items. Serialized to JSON by field for the forum pages and stored
 * flattened in the forum metadata.
 */
public class JazzConfig {

	private int communityId;
	private String userId;
	private Connection connection = new Connection();
	private ProjectArea projectArea = new ProjectArea();
	private Type type = new Type();
	private Map<String, Property<String, String>> properties = new HashMap<String, Property<String, String>>();

	public int getCommunityId() {
		return communityId;
	}

	public void setCommunityId(int communityId) {
		this.communityId = communityId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Connection getConnection() {
		return connection;
	}

	public ProjectArea getProjectArea() {
		return projectArea;
	}

	public Type getType() {
		return type;
	}

	public Map<String, Property<String, String>> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, Property<String, String>> properties) {
		this.properties = properties;
	}

	/**
	 * The friend server connection, by name and root URL.
	 */
	public static class Connection {
		private String name;
		private String url;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	/**
	 * The project area, with the URLs of its work item factory and its services document.
	 */
	public static class ProjectArea {
		private String id;
		private String name;
		private String url;
		private String factoryUrl;
		private String servicesUrl;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getFactoryUrl() {
			return factoryUrl;
		}

		public void setFactoryUrl(String factoryUrl) {
			this.factoryUrl = factoryUrl;
		}

		public String getServicesUrl() {
			return servicesUrl;
		}

		public void setServicesUrl(String servicesUrl) {
			this.servicesUrl = servicesUrl;
		}
	}

	/**
	 * The work item type created for a topic.
	 */
	public static class Type {
		private String id;
		private String name;
		private String url;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	/**
	 * A named value with the label it is shown under.
	 */
	public static class Property<N, V> {
		private String label;
		private N name;
		private V value;

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

		public N getName() {
			return name;
		}

		public void setName(N name) {
			this.name = name;
		}

		public V getValue() {
			return value;
		}

		public void setValue(V value) {
			this.value = value;
		}
	}
}
