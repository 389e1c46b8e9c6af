/*
 * Stand-in for the team server's client library (com.ibm.team.jfs / com.ibm.team.http), which no
 * registry serves. Only the members the repository server calls are here, working over Apache
 * HttpClient, javax.xml and the servlet API.
 */
package com.ibm.team.jfs.app.xml.binding;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A namespace prefix the XPath locations of a binding interface use.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Namespace {
	String prefix();
	String uri();
}
