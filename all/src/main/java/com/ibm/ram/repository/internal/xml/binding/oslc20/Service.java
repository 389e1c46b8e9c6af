/*
 * Binds one oslc:Service block of an OSLC service provider document, exposing its domain and four
 * kinds of capability as lists of typed child bindings. The paths in each child type start from
 * the nested oslc:CreationFactory, oslc:QueryCapability or oslc:Dialog element under the entry
 * selected here.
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
public interface Service extends XmlBinding
{
	@XPathLocation(path = "oslc:Service/oslc:domain/@rdf:resource")
	public String getDomainUrl();

	@XPathLocation(path = "oslc:Service/oslc:creationFactory")
	public List<CreationFactory> getCreationFactories();

	@XPathLocation(path = "oslc:Service/oslc:queryCapability")
	public List<QueryCapability> getQueryCapabilities();

	// Selection and creation dialogs share the Dialog type and differ only in the element name
	// selected.
	@XPathLocation(path = "oslc:Service/oslc:selectionDialog")
	public List<Dialog> getSelectionDialogs();

	@XPathLocation(path = "oslc:Service/oslc:creationDialog")
	public List<Dialog> getCreationDialogs();

}
