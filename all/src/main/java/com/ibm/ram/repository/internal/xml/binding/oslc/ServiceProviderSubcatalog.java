package com.ibm.ram.repository.internal.xml.binding.oslc;

import com.ibm.ram.repository.internal.xml.binding.XmlBinding;
import com.ibm.team.jfs.app.xml.binding.Namespace;
import com.ibm.team.jfs.app.xml.binding.Namespaces;
import com.ibm.team.jfs.app.xml.binding.XPathLocation;

/**
 * A catalog nested in an OSLC 1.0 catalog, bound to its oslc_disc:ServiceProviderCatalog
 * element: its title and URL.
 */
@Namespaces({
        @Namespace(prefix = "rdf", uri = "http://www.w3.org/1999/02/22-rdf-syntax-ns#"),
        @Namespace(prefix = "dc", uri = "http://purl.org/dc/terms/"),
        @Namespace(prefix = "oslc_disc", uri = "http://open-services.net/xmlns/discovery/1.0/") })
public interface ServiceProviderSubcatalog extends XmlBinding {

    @XPathLocation(path = "dc:title")
    public String getTitle();

    @XPathLocation(path = "@rdf:about")
    public String getUrl();
}
