package com.ibm.ram.repository.internal.xml.binding;

/**
 * Marks an interface whose getters are bound to an XML document by XPath locations; the binding
 * factory implements it over a parsed document.
 */
public interface XmlBinding {
}
