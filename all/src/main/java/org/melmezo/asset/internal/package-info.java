/**
 * The resources of the OSLC asset management services, bound to XML.
 */
@XmlSchema(namespace = "http://open-services.net/xmlns/asset/1.0/", elementFormDefault = XmlNsForm.QUALIFIED)
package org.melmezo.asset.internal;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
