package com.ibm.ram.yum.primary.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _Url_QNAME = new QName("http://linux.duke.edu/metadata/common", "url");
    private final static QName _License_QNAME = new QName("http://linux.duke.edu/metadata/rpm", "license");
    private final static QName _Group_QNAME = new QName("http://linux.duke.edu/metadata/rpm", "group");
    private final static QName _Name_QNAME = new QName("http://linux.duke.edu/metadata/common", "name");
    private final static QName _Description_QNAME = new QName("http://linux.duke.edu/metadata/common", "description");
    private final static QName _Arch_QNAME = new QName("http://linux.duke.edu/metadata/common", "arch");
    private final static QName _Sourcerpm_QNAME = new QName("http://linux.duke.edu/metadata/rpm", "sourcerpm");
    private final static QName _Packager_QNAME = new QName("http://linux.duke.edu/metadata/common", "packager");
    private final static QName _Vendor_QNAME = new QName("http://linux.duke.edu/metadata/rpm", "vendor");
    private final static QName _Buildhost_QNAME = new QName("http://linux.duke.edu/metadata/rpm", "buildhost");
    private final static QName _Summary_QNAME = new QName("http://linux.duke.edu/metadata/common", "summary");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.ibm.ram.yum.primary.jaxb
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Format }
     * 
     */
    public Format createFormat() {
        // Plain constructors for the bound types. JAXB may call these while unmarshalling, so they
        // must stay public and take no arguments.
        return new Format();
    }

    /**
     * Create an instance of {@link File }
     * 
     */
    public File createFile() {
        return new File();
    }

    /**
     * Create an instance of {@link Version }
     * 
     */
    public Version createVersion() {
        return new Version();
    }

    /**
     * Create an instance of {@link Time }
     * 
     */
    public Time createTime() {
        return new Time();
    }

    /**
     * Create an instance of {@link Checksum }
     * 
     */
    public Checksum createChecksum() {
        return new Checksum();
    }

    /**
     * Create an instance of {@link Provides }
     * 
     */
    public Provides createProvides() {
        return new Provides();
    }

    /**
     * Create an instance of {@link Size }
     * 
     */
    public Size createSize() {
        return new Size();
    }

    /**
     * Create an instance of {@link HeaderRange }
     * 
     */
    public HeaderRange createHeaderRange() {
        return new HeaderRange();
    }

    /**
     * Create an instance of {@link Requires }
     * 
     */
    public Requires createRequires() {
        return new Requires();
    }

    /**
     * Create an instance of {@link Entry }
     * 
     */
    public Entry createEntry() {
        return new Entry();
    }

    /**
     * Create an instance of {@link Metadata }
     * 
     */
    public Metadata createMetadata() {
        return new Metadata();
    }

    /**
     * Create an instance of {@link Package }
     * 
     */
    public Package createPackage() {
        return new Package();
    }

    /**
     * Create an instance of {@link Obsoletes }
     * 
     */
    public Obsoletes createObsoletes() {
        return new Obsoletes();
    }

    /**
     * Create an instance of {@link Location }
     * 
     */
    public Location createLocation() {
        return new Location();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://linux.duke.edu/metadata/common", name = "url")
    public JAXBElement<String> createUrl(String value) {
        // A null scope makes the JAXBElement global, so it matches the top-level url declaration
        // and not one local to an enclosing type.
        return new JAXBElement<String>(_Url_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://linux.duke.edu/metadata/rpm", name = "license")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    public JAXBElement<String> createLicense(String value) {
        // CollapsedStringAdapter trims and collapses whitespace when reading, so "  GPL \n v2 "
        // becomes "GPL v2". The url factory above has no adapter and keeps whitespace as read.
        return new JAXBElement<String>(_License_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://linux.duke.edu/metadata/rpm", name = "group")
    public JAXBElement<String> createGroup(String value) {
        return new JAXBElement<String>(_Group_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://linux.duke.edu/metadata/common", name = "name")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    public JAXBElement<String> createName(String value) {
        // The collapse here matches the adapter on Package.name, so a name read through this
        // element or through the field ends up the same.
        return new JAXBElement<String>(_Name_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://linux.duke.edu/metadata/common", name = "description")
    public JAXBElement<String> createDescription(String value) {
        return new JAXBElement<String>(_Description_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://linux.duke.edu/metadata/common", name = "arch")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    public JAXBElement<String> createArch(String value) {
        // Collapsed like Package.arch, so "  x86_64\n" is read as "x86_64".
        return new JAXBElement<String>(_Arch_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://linux.duke.edu/metadata/rpm", name = "sourcerpm")
    public JAXBElement<String> createSourcerpm(String value) {
        return new JAXBElement<String>(_Sourcerpm_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://linux.duke.edu/metadata/common", name = "packager")
    public JAXBElement<String> createPackager(String value) {
        return new JAXBElement<String>(_Packager_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://linux.duke.edu/metadata/rpm", name = "vendor")
    public JAXBElement<String> createVendor(String value) {
        return new JAXBElement<String>(_Vendor_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://linux.duke.edu/metadata/rpm", name = "buildhost")
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    public JAXBElement<String> createBuildhost(String value) {
        // Of the rpm-namespace elements, only license and buildhost have collapsed whitespace.
        // Group, sourcerpm and vendor keep theirs exactly as read.
        return new JAXBElement<String>(_Buildhost_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://linux.duke.edu/metadata/common", name = "summary")
    public JAXBElement<String> createSummary(String value) {
        return new JAXBElement<String>(_Summary_QNAME, String.class, null, value);
    }

}
