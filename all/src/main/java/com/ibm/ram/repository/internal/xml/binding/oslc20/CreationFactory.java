/*
 * Exposes the fields of an OSLC creation factory held in RDF/XML as annotated getters. Each
 * getter's XPath starts at the oslc:CreationFactory element. That matches the nested element
 * inside the oslc:creationFactory entries that Service and ServiceProvider return as lists of this
 * type.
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
public interface CreationFactory extends XmlBinding
{
	@XPathLocation(path = "oslc:CreationFactory/dcterms:title")
	public String getTitle();

	@XPathLocation(path = "oslc:CreationFactory/oslc:label")
	public String getLabel();

	// Reads the rdf:resource attribute rather than element text, so the creation URL comes back as
	// the referenced resource's string.
	@XPathLocation(path = "oslc:CreationFactory/oslc:creation/@rdf:resource")
	public String getCreationUrl();
	
	@XPathLocation(path = "oslc:CreationFactory/oslc:resourceShape/@rdf:resource")
	public String getResourceShapeUrl();

	@XPathLocation(path = "oslc:CreationFactory/oslc:resourceType/@rdf:resource")
	public String getResourceTypeUrl();

	@XPathLocation(path = "oslc:CreationFactory/oslc:usage/@rdf:resource")
	public String getUsageUrl();
}
