/*
 * Registry that JAXB uses to create the repomd binding classes; each create method returns a new
 * empty instance, and createTimestamp wraps a string in a timestamp element of the repo namespace.
 */
package com.ibm.ram.yum.repomd.jaxb;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

	private final static QName _Timestamp_QNAME = new QName("http://linux.duke.edu/metadata/repo",
			"timestamp");

	public ObjectFactory() {
	}

	public Checksum createChecksum() {
		return new Checksum();
	}

	public Location createLocation() {
		return new Location();
	}

	public Repomd createRepomd() {
		return new Repomd();
	}

	public OpenChecksum createOpenChecksum() {
		return new OpenChecksum();
	}

	public Data createData() {
		return new Data();
	}

	@XmlElementDecl(namespace = "http://linux.duke.edu/metadata/repo", name = "timestamp")
	public JAXBElement<String> createTimestamp(String value) {
		// A null scope makes this a global element declaration rather than one local to a single
		// class.
		return new JAXBElement<String>(_Timestamp_QNAME, String.class, null,
				value);
	}

}
