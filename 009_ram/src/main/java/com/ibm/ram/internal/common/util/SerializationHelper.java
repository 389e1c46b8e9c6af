package com.ibm.ram.internal.common.util;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Writes objects as XML of {@link XMLEncoder} and reads them back with {@link XMLDecoder}: the
 * form in which the repository stores maps and beans in the database.
 */
public class SerializationHelper {

	/**
	 * The number of characters {@link #isValidXMLToDecode(PushbackReader)} reads ahead; the
	 * pushback buffer of the reader must hold at least this many.
	 */
	public static final int PUSHBACK_SIZE = 128;

	private static final String XML_START = "<?xml"; //$NON-NLS-1$
	private static final String DECODER_ELEMENT = "<java"; //$NON-NLS-1$

	private static final List<Transformer> transformers = new ArrayList<Transformer>();

	private String xml;
	private Object object;

	/**
	 * A helper that reads the object of the given XML.
	 */
	public SerializationHelper(String xml) {
		this.xml = xml;
	}

	/**
	 * A helper that writes the given object.
	 */
	public SerializationHelper(Object object) {
		this.object = object;
	}

	/**
	 * @return the object of the XML.
	 */
	public Object deserialize() throws ParserConfigurationException, SAXException, IOException {
		if (object == null && xml != null) {
			object = decode(new StringReader(xml));
		}
		return object;
	}

	/**
	 * @return the XML of the object.
	 */
	public String serialize() {
		if (xml == null) {
			xml = encode(object);
		}
		return xml;
	}

	static String encode(Object object) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		XMLEncoder encoder = new XMLEncoder(bytes);
		try {
			encoder.writeObject(object);
		} finally {
			encoder.close();
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	static Object decode(Reader reader) {
		XMLDecoder decoder = new XMLDecoder(new InputSource(reader));
		try {
			return decoder.readObject();
		} finally {
			decoder.close();
		}
	}

	/**
	 * @return a reader that {@link #isValidXMLToDecode(PushbackReader)} can look ahead in.
	 */
	public static PushbackReader createXMLDecoderReader(Reader reader) {
		return new PushbackReader(reader, PUSHBACK_SIZE);
	}

	/**
	 * @return whether the text is XML written by {@link XMLEncoder}.
	 */
	public static boolean isValidXMLToDecode(String text) {
		if (text == null) {
			return false;
		}
		String start = text.length() > PUSHBACK_SIZE ? text.substring(0, PUSHBACK_SIZE) : text;
		return start.trim().startsWith(XML_START) && start.indexOf(DECODER_ELEMENT) >= 0;
	}

	/**
	 * @return whether the reader is at XML written by {@link XMLEncoder}; the characters read are
	 *         pushed back.
	 */
	public static boolean isValidXMLToDecode(PushbackReader reader) throws IOException {
		char[] buf = new char[PUSHBACK_SIZE];
		int len = 0;
		while (len < buf.length) {
			int n = reader.read(buf, len, buf.length - len);
			if (n < 0) {
				break;
			}
			len += n;
		}
		if (len > 0) {
			reader.unread(buf, 0, len);
		}
		return isValidXMLToDecode(new String(buf, 0, len));
	}

	/**
	 * @return a transformer of the style sheet, or an identity transformer for <code>null</code>.
	 *         Give identity transformers back with {@link #returnTransformer(Transformer)}.
	 */
	public static Transformer getTransformer(Source styleSheet) throws TransformerConfigurationException {
		if (styleSheet == null) {
			synchronized (transformers) {
				if (!transformers.isEmpty()) {
					return transformers.remove(transformers.size() - 1);
				}
			}
			return TransformerFactory.newInstance().newTransformer();
		}
		return TransformerFactory.newInstance().newTransformer(styleSheet);
	}

	/**
	 * Gives back an identity transformer for later use.
	 */
	public static void returnTransformer(Transformer transformer) {
		if (transformer != null) {
			transformer.reset();
			synchronized (transformers) {
				transformers.add(transformer);
			}
		}
	}
}
