/**
 * Sets the default XML namespace for every binding in this package.
 */
@XmlSchema(namespace = "http://linux.duke.edu/metadata/repo")
package com.ibm.ram.yum.repomd.jaxb;

import javax.xml.bind.annotation.XmlSchema;
