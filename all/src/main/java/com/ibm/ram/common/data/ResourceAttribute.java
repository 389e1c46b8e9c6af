package com.ibm.ram.common.data;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The value of a resource attribute: links to resources of other servers, with the user who set
 * them. It is stored as the JSON form of this object in the attribute's single value.
 */
public class ResourceAttribute implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A link to a resource, identified by its URL.
	 */
	public static class ResourceLink implements Serializable {

		private static final long serialVersionUID = 1L;

		private String url;
		private String label;
		private String iconUrl;
		private String userId;
		private String type;

		public ResourceLink() {
		}

		public ResourceLink(String url, String label) {
			this.url = url;
			this.label = label;
		}

		public String getUrl() {
			return url;
		}

		public String getLabel() {
			return label;
		}

		public String getIconUrl() {
			return iconUrl;
		}

		public String getUserId() {
			return userId;
		}

		public String getType() {
			return type;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (!(obj instanceof ResourceLink))
				return false;
			String other = ((ResourceLink) obj).url;
			return url == null ? other == null : url.equals(other);
		}

		@Override
		public int hashCode() {
			return url == null ? 0 : url.hashCode();
		}
	}

	private String userId;
	private Set<ResourceLink> links = new LinkedHashSet<ResourceLink>();

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Set<ResourceLink> getLinks() {
		return links;
	}
}
