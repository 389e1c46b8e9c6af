/**
 * The resources of the internal REST services, bound to XML in the internal namespace.
 */
@XmlSchema(namespace = "http://jazz.net/xmlns/ecalm/ram/internal/v7.2", elementFormDefault = XmlNsForm.QUALIFIED)
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
