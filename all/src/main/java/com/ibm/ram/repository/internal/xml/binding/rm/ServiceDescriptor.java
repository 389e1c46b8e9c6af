/*
 * Maps a project area's service description XML onto a Java getter: each method's annotation names
 * the XPath that supplies its value.
 */
package com.ibm.ram.repository.internal.xml.binding.rm;

import com.ibm.ram.repository.internal.xml.binding.XmlBinding;
import com.ibm.team.jfs.app.xml.binding.Namespace;
import com.ibm.team.jfs.app.xml.binding.Namespaces;
import com.ibm.team.jfs.app.xml.binding.XPathLocation;

/**
 * The OSLC RM 1.0 service description of a project area.
 */
@Namespaces({
        @Namespace(prefix = "rdf", uri = "http://www.w3.org/1999/02/22-rdf-syntax-ns#"),
        @Namespace(prefix = "dc", uri = "http://purl.org/dc/terms/"),
        @Namespace(prefix = "oslc_rm", uri = "http://open-services.net/xmlns/rm/1.0/") })
public interface ServiceDescriptor extends XmlBinding {

    // The path starts at the oslc_rm:ServiceDescriptor root and reads its dc:title child, with
    // prefixes resolved through the declaration above.
    @XPathLocation(path = "oslc_rm:ServiceDescriptor/dc:title")
    public String getTitle();
}
