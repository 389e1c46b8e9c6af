package com.ibm.ram.repository.internal.xml.binding.jfs;

import com.ibm.ram.repository.internal.xml.binding.XmlBinding;
import com.ibm.team.jfs.app.xml.binding.Namespace;
import com.ibm.team.jfs.app.xml.binding.Namespaces;
import com.ibm.team.jfs.app.xml.binding.XPathLocation;

/**
 * The compact rendering of a resource of a friend server: its title, icon and the URL of its
 * small preview.
 */
@Namespaces({
        @Namespace(prefix = "rdf", uri = "http://www.w3.org/1999/02/22-rdf-syntax-ns#"),
        @Namespace(prefix = "dc", uri = "http://purl.org/dc/terms/"),
        @Namespace(prefix = "oslc", uri = "http://open-services.net/ns/core#") })
public interface CompactRendering extends XmlBinding {

    @XPathLocation(path = "*/dc:title")
    public String getTitle();

    @XPathLocation(path = "*/oslc:icon/@rdf:resource")
    public String getIconUrl();

    @XPathLocation(path = "*/oslc:smallPreview/oslc:Preview/oslc:document/@rdf:resource")
    public String getSmallPreviewUrl();
}
