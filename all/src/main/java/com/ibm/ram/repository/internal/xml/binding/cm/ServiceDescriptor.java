/*
 * Binds an OSLC CM 1.0 service description to getters through XPath paths taken from the document
 * root. It exposes the title, the creation and selection dialogs of the changeRequests element,
 * and the URL of the change request factory. Each dialog element is bound as a Dialog, whose paths
 * are read relative to that element.
 */
package com.ibm.ram.repository.internal.xml.binding.cm;

import com.ibm.ram.repository.internal.xml.binding.XmlBinding;
import com.ibm.team.jfs.app.xml.binding.Namespace;
import com.ibm.team.jfs.app.xml.binding.Namespaces;
import com.ibm.team.jfs.app.xml.binding.XPathLocation;

import java.util.List;

/**
 * The OSLC CM 1.0 service description of a project area: its change request creation and
 * selection dialogs and its change request factory.
 */
@Namespaces({
        // The prefixes in the paths below resolve through these URIs.
        @Namespace(prefix = "rdf", uri = "http://www.w3.org/1999/02/22-rdf-syntax-ns#"),
        @Namespace(prefix = "dc", uri = "http://purl.org/dc/terms/"),
        @Namespace(prefix = "oslc_cm", uri = "http://open-services.net/xmlns/cm/1.0/") })
public interface ServiceDescriptor extends XmlBinding {

    @XPathLocation(path = "oslc_cm:ServiceDescriptor/dc:title")
    public String getTitle();

    // Each matching creationDialog element becomes one Dialog.
    @XPathLocation(path = "oslc_cm:ServiceDescriptor/oslc_cm:changeRequests/oslc_cm:creationDialog")
    public List<Dialog> getCreationDialogs();

    @XPathLocation(path = "oslc_cm:ServiceDescriptor/oslc_cm:changeRequests/oslc_cm:selectionDialog")
    public List<Dialog> getSelectionDialogs();

    // This is the text of the factory's url element, not an attribute.
    @XPathLocation(path = "oslc_cm:ServiceDescriptor/oslc_cm:changeRequests/oslc_cm:factory/oslc_cm:url")
    public String getFactoryUrl();
}
