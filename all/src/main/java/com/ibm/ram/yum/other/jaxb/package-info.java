/**
 * Root elements in this package that name no namespace of their own, such as otherdata, use this
 * one.
 */
@XmlSchema(namespace = "http://linux.duke.edu/metadata/other")
package com.ibm.ram.yum.other.jaxb;

import javax.xml.bind.annotation.XmlSchema;
