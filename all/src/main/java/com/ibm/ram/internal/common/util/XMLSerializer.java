package com.ibm.ram.internal.common.util;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Writes maps, lists, arrays and values as XML and reads them back, in the form of
 * {@link SerializationHelper}.
 */
public class XMLSerializer {

	private XMLSerializer() {
	}

	public static String encodeToXML(Object object) {
		return SerializationHelper.encode(object);
	}

	/**
	 * @throws IOException if the XML cannot be read
	 */
	public static Object decodeXML(String xml) throws IOException {
		try {
			return new SerializationHelper(xml).deserialize();
		} catch (ParserConfigurationException e) {
			throw new IOException(e.getMessage(), e);
		} catch (SAXException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
