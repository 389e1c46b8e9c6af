/*
 * Binds an OSLC dialog description in RDF/XML to typed getters, each found by the XPath on its
 * annotation from the oslc:Dialog element. Service and ServiceProvider reuse this one type for
 * both selection dialogs and creation dialogs.
 */
package com.ibm.ram.repository.internal.xml.binding.oslc20;

import com.ibm.ram.repository.internal.xml.binding.XmlBinding;
import com.ibm.team.jfs.app.xml.binding.Namespace;
import com.ibm.team.jfs.app.xml.binding.Namespaces;
import com.ibm.team.jfs.app.xml.binding.XPathLocation;

@Namespaces(
{
	@Namespace(prefix = "rdf", uri = "http://www.w3.org/1999/02/22-rdf-syntax-ns#"),
	@Namespace(prefix = "dcterms", uri = "http://purl.org/dc/terms/"),
	@Namespace(prefix = "oslc", uri = "http://open-services.net/ns/core#")
})
public interface Dialog extends XmlBinding
{
	@XPathLocation(path = "oslc:Dialog/dcterms:title")
	public String getTitle();
	
	@XPathLocation(path = "oslc:Dialog/oslc:label")
	public String getLabel();
	
	@XPathLocation(path = "oslc:Dialog/oslc:dialog/@rdf:resource")
	public String getUrl();
	
	// Width and height hints are returned as raw element text, so any parsing into numbers or
	// units is left to the caller.
	@XPathLocation(path = "oslc:Dialog/oslc:hintWidth")
	public String getWidth();
	
	@XPathLocation(path = "oslc:Dialog/oslc:hintHeight")
	public String getHeight();
	
	@XPathLocation(path = "oslc:Dialog/oslc:resourceType/@rdf:resource")
	public String getResourceTypeUrl();
	
	@XPathLocation(path = "oslc:Dialog/oslc:usage/@rdf:resource")
	public String getUsageUrl();
}
