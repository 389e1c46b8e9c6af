package com.ibm.ram.internal.rest;

import com.ibm.ram.internal.jaxb.User;

import java.net.URI;
import java.util.Locale;

/**
 * What every request of one REST call shares: the base URI the resources are relative to, the
 * calling user and locale, the chosen serialization format and, for OSLC requests, the OSLC
 * version.
 */
public class RestContext {

	/**
	 * The representations a response can be rendered in.
	 */
	public enum SerializationFormat {
		XML, JSON, JSON_LD, HTML, XHTML, WML, ATOM, RDF, ZIP, RAS, COMPACT_RENDERING, PERMISSIONS, TEXT, FILE, InputStreamInformation, REDIRECT
	}

	private URI baseURI;

	private Locale locale = Locale.getDefault();

	private User user;

	private SerializationFormat serializationFormat = SerializationFormat.XML;

	private OSLCVersion oslcVersion;

	private Boolean isWebWAR = Boolean.FALSE;

	public URI getBaseURI() {
		return baseURI;
	}

	public void setBaseURI(URI baseURI) {
		this.baseURI = baseURI;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public SerializationFormat getSerializationFormat() {
		return serializationFormat;
	}

	public void setSerializationFormat(SerializationFormat serializationFormat) {
		this.serializationFormat = serializationFormat;
	}

	public OSLCVersion getOslcVersion() {
		return oslcVersion;
	}

	public void setOslcVersion(OSLCVersion oslcVersion) {
		this.oslcVersion = oslcVersion;
	}

	/**
	 * @return true when the context serves the web application, false for a client
	 */
	public Boolean getIsWebWAR() {
		return isWebWAR;
	}

	public void setIsWebWAR(Boolean isWebWAR) {
		this.isWebWAR = isWebWAR;
	}
}
