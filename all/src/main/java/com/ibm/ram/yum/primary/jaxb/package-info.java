/**
 * Makes the common metadata namespace the qualified default for this package's elements, declared
 * unprefixed, with the rpm namespace bound to prefix "rpm".
 */
@XmlSchema(namespace = "http://linux.duke.edu/metadata/common", xmlns = {@XmlNs(namespaceURI = "http://linux.duke.edu/metadata/common", prefix = ""),
        @XmlNs(namespaceURI = "http://linux.duke.edu/metadata/rpm", prefix = "rpm")}, elementFormDefault = XmlNsForm.QUALIFIED)
package com.ibm.ram.yum.primary.jaxb;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
