/*
 * Shared base for the XML generators: generate marshals a JAXB object with a context built from a
 * package name, and getEpoch pulls the epoch out of a version string.
 */
package com.ibm.ram.yum.util;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

public class BaseGenerator {

	protected void generate(String pkgName, OutputStream os, Object jaxbObj)
			throws JAXBException, IOException {

		JAXBContext jc = JAXBContext.newInstance(pkgName,
				BaseGenerator.class.getClassLoader());
		Marshaller marshaller = jc.createMarshaller();
		YUMNameSpacePrefixMapper mapper = new YUMNameSpacePrefixMapper();

		marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", mapper);
		marshaller.marshal(jaxbObj, os);
		// The caller's stream is closed here, so it cannot be written to after generate returns.
		os.close();
	}

	protected String getEpoch(String version) {
		// For example, "2:1.0" gives "2", while "1.0" has no colon and gives "0".
		int index = version.indexOf(":");
		if (index != -1) {
			return version.substring(0, index);
		}
		return "0";
	}

}
