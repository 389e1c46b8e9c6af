/*
 * Binds the root services document, read or written as the rootServices element, to Java objects
 * through its fields. The about and base values are attributes; the rest are child elements, most
 * of them ResourceRef references with a resource attribute and optional text. The tracked resource
 * set is nested three levels deep: RAMTrackedResourceSet holds a TrackedResourceSet, which holds
 * the ResourceRef, each level its own trackedResourceSet element.
 */
package org.melmezo.asset.internal;

import com.ibm.ram.internal.jaxb.Repository;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The root services document through which other applications discover the services of the
 * repository.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rootServicesDescription")
@XmlRootElement(name = "rootServices")
public class RootServicesDescription {

	/**
	 * Attributes rather than elements, so each sits on the rootServices start tag.
	 */
	@XmlAttribute
	protected String about;

	@XmlAttribute
	protected String base;

	@XmlElement
	protected String title;

	@XmlElement
	protected String etag;

	/**
	 * Each ResourceRef field becomes a child element; a missing element leaves the field null, so
	 * callers must check before calling its getters.
	 */
	@XmlElement
	protected ResourceRef catalog;

	/**
	 * Bound through the Repository type's own JAXB mapping, which decides this element's content.
	 */
	@XmlElement
	protected Repository repository;

	@XmlElement
	protected ResourceRef widgetCatalog;

	/**
	 * Plain text elements, unlike the OAuth fields below, which are references.
	 */
	@XmlElement
	protected String OAuthRealmName;

	@XmlElement
	protected String OAuthDomain;

	/**
	 * Like the other ResourceRef fields, each of these four becomes one child element with its own
	 * resource attribute and text.
	 */
	@XmlElement
	protected ResourceRef OAuthRequestConsumerKeyUrl;

	@XmlElement
	protected ResourceRef OAuthRequestTokenUrl;

	@XmlElement
	protected ResourceRef OAuthUserAuthorizationUrl;

	@XmlElement
	protected ResourceRef OAuthAccessTokenUrl;

	/**
	 * Holds the outer level of the three-level tracked resource set; reaching the inner
	 * ResourceRef means walking both nested classes.
	 */
	@XmlElement
	protected RAMTrackedResourceSet trackedResourceSet;

	public String getAbout() {
		return about;
	}

	public void setAbout(String value) {
		this.about = value;
	}

	public String getBase() {
		return base;
	}

	public void setBase(String value) {
		this.base = value;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String value) {
		this.title = value;
	}

	public String getEtag() {
		return etag;
	}

	public void setEtag(String value) {
		this.etag = value;
	}

	public ResourceRef getCatalog() {
		return catalog;
	}

	public void setCatalog(ResourceRef value) {
		this.catalog = value;
	}

	public Repository getRepository() {
		return repository;
	}

	public void setRepository(Repository value) {
		this.repository = value;
	}

	public ResourceRef getWidgetCatalog() {
		return widgetCatalog;
	}

	public void setWidgetCatalog(ResourceRef value) {
		this.widgetCatalog = value;
	}

	public String getOAuthRealmName() {
		return OAuthRealmName;
	}

	public void setOAuthRealmName(String value) {
		this.OAuthRealmName = value;
	}

	public String getOAuthDomain() {
		return OAuthDomain;
	}

	public void setOAuthDomain(String value) {
		this.OAuthDomain = value;
	}

	public ResourceRef getOAuthRequestConsumerKeyUrl() {
		return OAuthRequestConsumerKeyUrl;
	}

	public void setOAuthRequestConsumerKeyUrl(ResourceRef value) {
		this.OAuthRequestConsumerKeyUrl = value;
	}

	public ResourceRef getOAuthRequestTokenUrl() {
		return OAuthRequestTokenUrl;
	}

	public void setOAuthRequestTokenUrl(ResourceRef value) {
		this.OAuthRequestTokenUrl = value;
	}

	public ResourceRef getOAuthUserAuthorizationUrl() {
		return OAuthUserAuthorizationUrl;
	}

	public void setOAuthUserAuthorizationUrl(ResourceRef value) {
		this.OAuthUserAuthorizationUrl = value;
	}

	public ResourceRef getOAuthAccessTokenUrl() {
		return OAuthAccessTokenUrl;
	}

	public void setOAuthAccessTokenUrl(ResourceRef value) {
		this.OAuthAccessTokenUrl = value;
	}

	public RAMTrackedResourceSet getTrackedResourceSet() {
		return trackedResourceSet;
	}

	public void setTrackedResourceSet(RAMTrackedResourceSet value) {
		this.trackedResourceSet = value;
	}


	/**
	 * The tracked resource set the repository provides.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "trackedResourceSet")
	public static class TrackedResourceSet {

		/**
		 * The innermost level; JAXB reads and writes this field directly, so binding works without
		 * a getter.
		 */
		@XmlElement
		protected ResourceRef trackedResourceSet;

		public void setTrackedResourceSet(ResourceRef value) {
			this.trackedResourceSet = value;
		}
	}

	/**
	 * The repository's entry for its tracked resource set.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "ramTrackedResourceSet")
	public static class RAMTrackedResourceSet {

		/**
		 * Middle level, wrapping a TrackedResourceSet in an element that is also named
		 * trackedResourceSet.
		 */
		@XmlElement
		protected TrackedResourceSet trackedResourceSet;

		public void setTrackedResourceSet(TrackedResourceSet value) {
			this.trackedResourceSet = value;
		}
	}
}
