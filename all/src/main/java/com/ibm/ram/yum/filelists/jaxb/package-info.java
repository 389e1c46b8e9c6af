/**
 * Root elements in this package that name no namespace of their own, such as filelists, use this
 * one.
 */
@XmlSchema(namespace = "http://linux.duke.edu/metadata/filelists")
package com.ibm.ram.yum.filelists.jaxb;

import javax.xml.bind.annotation.XmlSchema;
