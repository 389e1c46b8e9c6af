package com.ibm.ram.repository.internal.xml.binding;

import com.ibm.team.jfs.app.xml.binding.Namespace;
import com.ibm.team.jfs.app.xml.binding.Namespaces;
import com.ibm.team.jfs.app.xml.binding.XPathLocation;

/**
 * Marks an interface whose getters are bound to an XML document by XPath locations; the binding
 * factory implements it over a parsed document.
 */
@Namespaces({ @Namespace(prefix = "xml", uri = "http://www.w3.org/XML/1998/namespace") })
public interface XmlBinding {

	/**
	 * @return the xml:base of the document, against which its relative URLs resolve
	 */
	@XPathLocation(path = "/*/@xml:base")
	public String getXmlBase();
}
