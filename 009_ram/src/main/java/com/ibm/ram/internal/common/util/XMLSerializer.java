package com.ibm.ram.internal.common.util;

/**
 * Writes objects (beans, maps, lists) as XML and reads them back.
 */
public class XMLSerializer {

	private XMLSerializer() {
	}

	public static String encodeToXML(Object object) {
		return SerializationHelper.encode(object);
	}

	public static Object decodeXML(String xml) {
		return new SerializationHelper(xml).deserialize();
	}
}
