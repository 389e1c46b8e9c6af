package com.ibm.ram.repository.internal.xml.binding.cm;

import com.ibm.ram.repository.internal.xml.binding.XmlBinding;
import com.ibm.team.jfs.app.xml.binding.Namespace;
import com.ibm.team.jfs.app.xml.binding.Namespaces;
import com.ibm.team.jfs.app.xml.binding.XPathLocation;

/**
 * A creation or selection dialog of an OSLC CM 1.0 service description, bound to its dialog
 * element; the size hints come back as raw text.
 */
@Namespaces({
        @Namespace(prefix = "rdf", uri = "http://www.w3.org/1999/02/22-rdf-syntax-ns#"),
        @Namespace(prefix = "dc", uri = "http://purl.org/dc/terms/"),
        @Namespace(prefix = "oslc_cm", uri = "http://open-services.net/xmlns/cm/1.0/") })
public interface Dialog extends XmlBinding {

    @XPathLocation(path = "dc:title")
    public String getTitle();

    @XPathLocation(path = "oslc_cm:label")
    public String getLabel();

    @XPathLocation(path = "oslc_cm:url")
    public String getUrl();

    @XPathLocation(path = "@oslc_cm:hintWidth")
    public String getWidth();

    @XPathLocation(path = "@oslc_cm:hintHeight")
    public String getHeight();
}
