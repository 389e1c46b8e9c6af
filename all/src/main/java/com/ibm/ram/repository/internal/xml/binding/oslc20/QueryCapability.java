/*
 * Binds an OSLC query capability in RDF/XML: the query base URL, references to its resource shape,
 * type and usage, and its display title and label. Service and ServiceProvider list these from
 * their oslc:queryCapability entries.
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
public interface QueryCapability extends XmlBinding
{
	@XPathLocation(path = "oslc:QueryCapability/dcterms:title")
	public String getTitle();

	@XPathLocation(path = "oslc:QueryCapability/oslc:label")
	public String getLabel();
	
	// Follows the same layout as CreationFactory, with queryBase in place of creation as the
	// endpoint read from rdf:resource.
	@XPathLocation(path = "oslc:QueryCapability/oslc:queryBase/@rdf:resource")
	public String getQueryBaseUrl();
	
	@XPathLocation(path = "oslc:QueryCapability/oslc:resourceShape/@rdf:resource")
	public String getResourceShapeUrl();
	
	@XPathLocation(path = "oslc:QueryCapability/oslc:resourceType/@rdf:resource")
	public String getResourceTypeUrl();

	@XPathLocation(path = "oslc:QueryCapability/oslc:usage/@rdf:resource")
	public String getUsageUrl();
}
