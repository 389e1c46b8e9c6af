package com.ibm.ram.internal.common.util;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Writes maps, collections, arrays and plain values as XML and reads them back: the form in which
 * the repository stores them in the database and which its queries search
 * (<code>/map/mapentry[string="KEY"]</code>). A map is a <code>map</code> element with a
 * <code>mapentry</code> (key, value) an entry; a string is a <code>string</code> element, a list
 * or set a <code>list</code> or <code>set</code>, an array an <code>array</code> of its class,
 * <code>null</code> a <code>null</code>; numbers, booleans, enumerations and dates are a
 * <code>value</code> of their class; any other object is written as the string of its text.
 */
public class SerializationHelper {

	/**
	 * The number of characters {@link #isValidXMLToDecode(PushbackReader)} reads ahead; the
	 * pushback buffer of the reader must hold at least this many.
	 */
	public static final int PUSHBACK_SIZE = 128;

	private static final String XML_START = "<?xml"; //$NON-NLS-1$
	private static final String DECODER_ELEMENT = "<map"; //$NON-NLS-1$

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
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			document.appendChild(element(document, object));
			StringWriter xml = new StringWriter();
			Transformer transformer = getTransformer(null);
			try {
				transformer.transform(new DOMSource(document), new StreamResult(xml));
			} finally {
				returnTransformer(transformer);
			}
			return xml.toString();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e.getMessage(), e);
		} catch (TransformerException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	private static Element element(Document document, Object value) {
		Element element;
		if (value == null) {
			element = document.createElement("null"); //$NON-NLS-1$
		} else if (value instanceof Map) {
			element = document.createElement("map"); //$NON-NLS-1$
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				Element mapentry = (Element) element.appendChild(document.createElement("mapentry")); //$NON-NLS-1$
				mapentry.appendChild(element(document, entry.getKey()));
				mapentry.appendChild(element(document, entry.getValue()));
			}
		} else if (value instanceof Collection || value.getClass().isArray()) {
			Object[] items = value instanceof Collection ? ((Collection<?>) value).toArray() : null;
			element = document.createElement(value instanceof Set ? "set" : items != null ? "list" : "array"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			for (int i = 0; i < (items != null ? items.length : Array.getLength(value)); i++) {
				element.appendChild(element(document, items != null ? items[i] : Array.get(value, i)));
			}
			if (items == null) {
				element.setAttribute("class", value.getClass().getName()); //$NON-NLS-1$
			}
		} else if (value instanceof Number || value instanceof Boolean || value instanceof Enum || value instanceof Date) {
			element = document.createElement("value"); //$NON-NLS-1$
			element.setAttribute("class", (value instanceof Enum ? ((Enum<?>) value).getDeclaringClass() : value.getClass()).getName()); //$NON-NLS-1$
			element.setTextContent(value instanceof Date ? String.valueOf(((Date) value).getTime()) : value instanceof Enum ? ((Enum<?>) value).name() : value.toString());
		} else {
			element = document.createElement("string"); //$NON-NLS-1$
			element.setTextContent(value.toString());
		}
		return element;
	}

	/**
	 * @throws IllegalArgumentException if the reader holds no XML of this form
	 */
	static Object decode(Reader reader) {
		try {
			return value(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(reader)).getDocumentElement());
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	private static Object value(Element element) throws Exception {
		String name = element.getTagName();
		List<Element> children = children(element);
		if ("null".equals(name)) { //$NON-NLS-1$
			return null;
		} else if ("string".equals(name)) { //$NON-NLS-1$
			return element.getTextContent();
		} else if ("map".equals(name)) { //$NON-NLS-1$
			Map<Object, Object> map = new HashMap<Object, Object>();
			for (Element mapentry : children) {
				List<Element> keyAndValue = children(mapentry);
				map.put(value(keyAndValue.get(0)), value(keyAndValue.get(1)));
			}
			return map;
		} else if ("list".equals(name) || "set".equals(name)) { //$NON-NLS-1$ //$NON-NLS-2$
			Collection<Object> collection = "set".equals(name) ? new HashSet<Object>() : new ArrayList<Object>(); //$NON-NLS-1$
			for (Element item : children) {
				collection.add(value(item));
			}
			return collection;
		}
		Class<?> type = Class.forName(element.getAttribute("class")); //$NON-NLS-1$
		if ("array".equals(name)) { //$NON-NLS-1$
			Object array = Array.newInstance(type.getComponentType(), children.size());
			for (int i = 0; i < children.size(); i++) {
				Array.set(array, i, value(children.get(i)));
			}
			return array;
		} else if (!"value".equals(name)) { //$NON-NLS-1$
			throw new IllegalArgumentException("Not a serialized value: " + name); //$NON-NLS-1$
		} else if (Date.class.isAssignableFrom(type)) {
			return type.getConstructor(long.class).newInstance(Long.valueOf(element.getTextContent()));
		}
		try {
			return type.getMethod("valueOf", String.class).invoke(null, element.getTextContent()); //$NON-NLS-1$
		} catch (NoSuchMethodException e) {
			return type.getConstructor(String.class).newInstance(element.getTextContent());
		}
	}

	private static List<Element> children(Element element) {
		List<Element> children = new ArrayList<Element>();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				children.add((Element) child);
			}
		}
		return children;
	}

	/**
	 * @return a reader that {@link #isValidXMLToDecode(PushbackReader)} can look ahead in.
	 */
	public static PushbackReader createXMLDecoderReader(Reader reader) {
		return new PushbackReader(reader, PUSHBACK_SIZE);
	}

	/**
	 * @return whether the text is XML of a map written by this helper.
	 */
	public static boolean isValidXMLToDecode(String text) {
		if (text == null) {
			return false;
		}
		String start = text.length() > PUSHBACK_SIZE ? text.substring(0, PUSHBACK_SIZE) : text;
		return start.trim().startsWith(XML_START) && start.indexOf(DECODER_ELEMENT) >= 0;
	}

	/**
	 * @return whether the reader is at XML of a map written by this helper; the characters read
	 *         are pushed back.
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
