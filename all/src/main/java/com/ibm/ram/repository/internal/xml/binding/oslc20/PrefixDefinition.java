/*
 * Binds one oslc:PrefixDefinition element, which pairs a namespace prefix with its base URI.
 * ServiceProvider returns a list of these, one per oslc:prefixDefinition entry.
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
public interface PrefixDefinition extends XmlBinding
{
	@XPathLocation(path = "oslc:PrefixDefinition/oslc:prefix")
	public String getPrefix();
	
	// The base comes from the rdf:resource attribute, while the prefix itself is plain element
	// text.
	@XPathLocation(path = "oslc:PrefixDefinition/oslc:prefixBase/@rdf:resource")
	public String getPrefixBaseUrl();
}
