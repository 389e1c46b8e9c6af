/*
 * Binds an OSLC service provider catalog in RDF/XML, giving its descriptive fields, publisher and
 * domain plus the providers it lists. The type refers to itself through
 * getServiceProviderCatalogs, so nested catalogs are read with the same getters. A caller walking
 * the tree recurses through that list.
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
public interface ServiceProviderCatalog extends XmlBinding
{
	// As in ServiceProvider, the @rdf:resource branch of the union is read from the context node,
	// not from under oslc:ServiceProviderCatalog.
	@XPathLocation(path = "oslc:ServiceProviderCatalog/@rdf:about | @rdf:resource")
	public String getUrl();
	
	@XPathLocation(path = "oslc:ServiceProviderCatalog/dcterms:title")
	public String getTitle();
	
	@XPathLocation(path = "oslc:ServiceProviderCatalog/dcterms:description")
	public String getDescription();
	
	@XPathLocation(path = "oslc:ServiceProviderCatalog/dcterms:publisher")
	public Publisher getPublisher();

	@XPathLocation(path = "oslc:ServiceProviderCatalog/oslc:domain/@rdf:resource")
	public String getDomainUrl();

	@XPathLocation(path = "oslc:ServiceProviderCatalog/oslc:serviceProvider")
	public List<ServiceProvider> getServiceProviders();
	
	@XPathLocation(path = "oslc:ServiceProviderCatalog/oslc:serviceProviderCatalog")
	public List<ServiceProviderCatalog> getServiceProviderCatalogs();
	
	// OAuth settings come back as a list here, whereas ServiceProvider exposes a single one.
	@XPathLocation(path = "oslc:ServiceProviderCatalog/oslc:oauthConfiguration")
	public List<OAuthConfiguration> getOAuthConfigurations();
}
