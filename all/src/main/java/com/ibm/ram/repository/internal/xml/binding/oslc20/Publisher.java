/*
 * Reads publisher metadata from an oslc:Publisher element: title, label, identifier and icon link.
 * ServiceProvider and ServiceProviderCatalog return this type from their dcterms:publisher child.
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
public interface Publisher extends XmlBinding
{
	@XPathLocation(path = "oslc:Publisher/dcterms:title")
	public String getTitle();
	
	@XPathLocation(path = "oslc:Publisher/oslc:label")
	public String getLabel();

	@XPathLocation(path = "oslc:Publisher/dcterms:identifier")
	public String getIdentifier();
	
	// The icon is the only rdf:resource reference here; the other three getters return element
	// text.
	@XPathLocation(path = "oslc:Publisher/oslc:icon/@rdf:resource")
	public String getIconUrl();
}
