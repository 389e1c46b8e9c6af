/*
 * Four nullable times, each set on its own through its setter. Two records are equal when each
 * pair of times matches, and the hash depends on the facet data time alone, which keeps it
 * consistent with that equality.
 */
package com.ibm.fsearch.config;

import java.util.Date;

/**
 * The times the parts of a search configuration were last modified. An index records the times
 * of the configuration it was built with, so a changed configuration can be detected.
 */
public class ConfigLastModified {

	private Date facetDataLastModified;
	private Date facetMappingsSetLastModified;
	private Date indexConfigLastModified;
	private Date topicConfigLastModified;

	public Date getFacetDataLastModified() {
		return facetDataLastModified;
	}

	public void setFacetDataLastModified(Date facetDataLastModified) {
		this.facetDataLastModified = facetDataLastModified;
	}

	public Date getFacetMappingsSetLastModified() {
		return facetMappingsSetLastModified;
	}

	public void setFacetMappingsSetLastModified(Date facetMappingsSetLastModified) {
		this.facetMappingsSetLastModified = facetMappingsSetLastModified;
	}

	public Date getIndexConfigLastModified() {
		return indexConfigLastModified;
	}

	public void setIndexConfigLastModified(Date indexConfigLastModified) {
		this.indexConfigLastModified = indexConfigLastModified;
	}

	public Date getTopicConfigLastModified() {
		return topicConfigLastModified;
	}

	public void setTopicConfigLastModified(Date topicConfigLastModified) {
		this.topicConfigLastModified = topicConfigLastModified;
	}

	/**
	 * Compares by millisecond value and allows nulls: two nulls are equal, while null against a
	 * date is not.
	 */
	private static boolean equals(Date d1, Date d2) {
		return d1 == null ? d2 == null : d2 != null && d1.getTime() == d2.getTime();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// instanceof is false for null, so equals(null) returns false.
		if (!(obj instanceof ConfigLastModified))
			return false;
		ConfigLastModified other = (ConfigLastModified) obj;
		return equals(facetDataLastModified, other.facetDataLastModified)
				&& equals(facetMappingsSetLastModified, other.facetMappingsSetLastModified)
				&& equals(indexConfigLastModified, other.indexConfigLastModified)
				&& equals(topicConfigLastModified, other.topicConfigLastModified);
	}

	@Override
	public int hashCode() {
		// Hashing only this field is consistent with equals, because equal records have the same
		// facet data time and Date.hashCode is derived from getTime(). Records that differ only in
		// other times share a hash.
		return facetDataLastModified == null ? 0 : facetDataLastModified.hashCode();
	}
}
