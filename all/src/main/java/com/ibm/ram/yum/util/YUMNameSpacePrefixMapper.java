/*
 * Tells the JAXB marshaller which prefix each namespace gets. The rpm namespace gets "rpm", and
 * every other namespace, the common metadata one included, gets the empty default prefix.
 */
package com.ibm.ram.yum.util;

import com.sun.xml.bind.marshaller.NamespacePrefixMapper;

public class YUMNameSpacePrefixMapper extends NamespacePrefixMapper {
	
	private static final String RPM_NAMESPACE_URI="http://linux.duke.edu/metadata/rpm";
	private static final String METADATA_NAMESPACE_URI="http://linux.duke.edu/metadata/common";
	
	public String getPreferredPrefix(String namespaceUri,String suggestion,boolean requirePrefix) {
		if(RPM_NAMESPACE_URI.equals(namespaceUri))
			return "rpm";
		else if(METADATA_NAMESPACE_URI.equals(namespaceUri))
			return "";
		else
			return "";
	}
}
