package com.ibm.ram.problems;

/**
 * A link from a discussion or an attribute to a resource of another server, identified by its
 * URL; the label, icon, linking user and resource type go with it. Serialized to JSON by field.
 */
public class ResourceLink {

	private String url;
	private String label;
	private String iconUrl;
	private String userId;
	private String type;

	public ResourceLink() {
	}

	public ResourceLink(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
