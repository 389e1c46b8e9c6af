/*
 * Describes a repository server: its identifier, version and build strings, a services version,
 * several path strings and an etag, all as optional string elements. Each field passes in and out
 * unchanged through plain accessors, and none of them is parsed or checked, so a caller gets back
 * exactly the text that was read.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The XmlRootElement annotation lets JAXB read and write a repository as a whole document, not
 * only when it is nested in another type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "repository")
@XmlRootElement(name = "repository")
public class Repository {

	@XmlElement
	protected String identifier;

	@XmlElement
	protected String version;

	@XmlElement
	protected String build;

	@XmlElement
	protected String servicesVersion;

	@XmlElement
	protected String webServerPath;

	@XmlElement
	protected String webServicesPath;

	/**
	 * Stored as given; this type does not decide whether the path is relative to another path or
	 * absolute.
	 */
	@XmlElement
	protected String clientAPIJarPath;

	@XmlElement
	protected String documentationPath;

	@XmlElement
	protected String eclipseUpdateSitePath;

	/**
	 * Carried as an opaque string; nothing in this type compares it or derives it from the other
	 * fields.
	 */
	@XmlElement
	protected String etag;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String value) {
		this.identifier = value;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String value) {
		this.version = value;
	}

	public String getBuild() {
		return build;
	}

	public void setBuild(String value) {
		this.build = value;
	}

	public String getServicesVersion() {
		return servicesVersion;
	}

	public void setServicesVersion(String value) {
		this.servicesVersion = value;
	}

	public String getWebServerPath() {
		return webServerPath;
	}

	public void setWebServerPath(String value) {
		this.webServerPath = value;
	}

	public String getWebServicesPath() {
		return webServicesPath;
	}

	public void setWebServicesPath(String value) {
		this.webServicesPath = value;
	}

	public String getClientAPIJarPath() {
		return clientAPIJarPath;
	}

	public void setClientAPIJarPath(String value) {
		this.clientAPIJarPath = value;
	}

	public String getDocumentationPath() {
		return documentationPath;
	}

	public void setDocumentationPath(String value) {
		this.documentationPath = value;
	}

	public String getEclipseUpdateSitePath() {
		return eclipseUpdateSitePath;
	}

	public void setEclipseUpdateSitePath(String value) {
		this.eclipseUpdateSitePath = value;
	}

	public String getEtag() {
		return etag;
	}

	public void setEtag(String value) {
		this.etag = value;
	}
}
