/*
 * Binds an OSLC service provider document in RDF/XML: its URL, title and description, publisher,
 * prefix definitions, OAuth settings and the capabilities of its services. Unlike Service, it
 * reads capabilities straight through oslc:service/oslc:Service. One call therefore gathers
 * entries from every service block into a single list, and the domain each entry came from is not
 * kept.
 */
package com.ibm.ram.repository.internal.xml.binding.oslc20;

import com.ibm.ram.repository.internal.xml.binding.XmlBinding;
import com.ibm.team.jfs.app.xml.binding.Namespace;
import com.ibm.team.jfs.app.xml.binding.Namespaces;
import com.ibm.team.jfs.app.xml.binding.XPathLocation;

import java.util.List;

@Namespaces(
{
	@Namespace(prefix = "rdf", uri = "http://www.w3.org/1999/02/22-rdf-syntax-ns#"),
	@Namespace(prefix = "dcterms", uri = "http://purl.org/dc/terms/"),
	@Namespace(prefix = "oslc", uri = "http://open-services.net/ns/core#")
})
public interface ServiceProvider extends XmlBinding
{
	// In this XPath union the second branch, @rdf:resource, is relative to the context node rather
	// than to oslc:ServiceProvider. The URL is taken from rdf:about on a full description or from
	// rdf:resource on the node itself.
	@XPathLocation(path = "oslc:ServiceProvider/@rdf:about | @rdf:resource")
	public String getUrl();

	@XPathLocation(path = "oslc:ServiceProvider/dcterms:title | @dcterms:title")
	public String getTitle();
	
	@XPathLocation(path = "oslc:ServiceProvider/dcterms:description")
	public String getDescription();
	
	@XPathLocation(path = "oslc:ServiceProvider/dcterms:publisher")
	public Publisher getPublisher();
	
	@XPathLocation(path = "oslc:ServiceProvider/oslc:service/oslc:Service/oslc:creationFactory")
	public List<CreationFactory> getCreationFactories();

	@XPathLocation(path = "oslc:ServiceProvider/oslc:service/oslc:Service/oslc:queryCapability")
	public List<QueryCapability> getQueryCapabilities();

	@XPathLocation(path = "oslc:ServiceProvider/oslc:service/oslc:Service/oslc:selectionDialog")
	public List<Dialog> getSelectionDialogs();

	@XPathLocation(path = "oslc:ServiceProvider/oslc:service/oslc:Service/oslc:creationDialog")
	public List<Dialog> getCreationDialogs();

	@XPathLocation(path = "oslc:ServiceProvider/oslc:details/@rdf:resource")
	public List<String> getDetailsUrls();
	
	@XPathLocation(path = "oslc:ServiceProvider/oslc:prefixDefinition")
	public List<PrefixDefinition> getPrefixDefinitions();
	
	@XPathLocation(path = "oslc:ServiceProvider/oslc:oauthConfiguration")
	public OAuthConfiguration getOAuthConfiguration();
}
