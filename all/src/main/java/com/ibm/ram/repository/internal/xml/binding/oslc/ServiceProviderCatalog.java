/*
 * Binds an OSLC 1.0 catalog document to getters through XPath paths from the document root: its
 * URL, taken from rdf:about, its title, and its entries. Each entry holds either a service
 * provider or a nested catalog. Each of these is bound as its own ServiceProvider or
 * ServiceProviderSubcatalog, and the URL of a nested catalog names another catalog document.
 */
package com.ibm.ram.repository.internal.xml.binding.oslc;

import com.ibm.ram.repository.internal.xml.binding.XmlBinding;
import com.ibm.team.jfs.app.xml.binding.Namespace;
import com.ibm.team.jfs.app.xml.binding.Namespaces;
import com.ibm.team.jfs.app.xml.binding.XPathLocation;

import java.util.List;

/**
 * An OSLC 1.0 service provider catalog: its service providers and the catalogs nested in it.
 */
@Namespaces({
        @Namespace(prefix = "rdf", uri = "http://www.w3.org/1999/02/22-rdf-syntax-ns#"),
        @Namespace(prefix = "dc", uri = "http://purl.org/dc/terms/"),
        @Namespace(prefix = "oslc_disc", uri = "http://open-services.net/xmlns/discovery/1.0/") })
public interface ServiceProviderCatalog extends XmlBinding {

    // The URL comes from the rdf:about attribute, not from element text.
    @XPathLocation(path = "oslc_disc:ServiceProviderCatalog/@rdf:about")
    public String getUrl();

    @XPathLocation(path = "oslc_disc:ServiceProviderCatalog/dc:title")
    public String getTitle();

    // Entries are sorted into the two lists by the element inside oslc_disc:entry; an entry
    // holding neither element appears in neither list.
    @XPathLocation(path = "oslc_disc:ServiceProviderCatalog/oslc_disc:entry/oslc_disc:ServiceProvider")
    public List<ServiceProvider> getServiceProviders();

    @XPathLocation(path = "oslc_disc:ServiceProviderCatalog/oslc_disc:entry/oslc_disc:ServiceProviderCatalog")
    public List<ServiceProviderSubcatalog> getSubcatalogs();
}
