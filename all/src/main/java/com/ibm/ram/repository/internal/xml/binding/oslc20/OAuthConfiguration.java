/*
 * Reads three OAuth endpoint addresses from an oslc:OAuthConfiguration element in RDF/XML, each
 * from an rdf:resource attribute rather than element text. ServiceProvider exposes one such
 * configuration and ServiceProviderCatalog a list of them.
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
public interface OAuthConfiguration extends XmlBinding
{

	// Request token, authorization and access token URLs each have their own getter.
	@XPathLocation(path = "oslc:OAuthConfiguration/oslc:oauthRequestTokenURI/@rdf:resource")
	public String getOAuthRequestTokenUrl();
	
	@XPathLocation(path = "oslc:OAuthConfiguration/oslc:authorizationURI/@rdf:resource")
	public String getAuthorizationUrl();
	
	@XPathLocation(path = "oslc:OAuthConfiguration/oslc:oauthAccessTokenURI/@rdf:resource")
	public String getOAuthAccessTokenUrl();
	
}
