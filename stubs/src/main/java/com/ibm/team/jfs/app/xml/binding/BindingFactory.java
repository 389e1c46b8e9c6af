/*
 * Stand-in for the team server's client library (com.ibm.team.jfs / com.ibm.team.http), which no
 * registry serves. Only the members the repository server calls are here, working over Apache
 * HttpClient, javax.xml and the servlet API.
 */
package com.ibm.team.jfs.app.xml.binding;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Binds interfaces to XML documents: each getter of a bound interface evaluates its
 * {@link XPathLocation} against the bound node (the document for the root binding), using the
 * prefixes of the interface's {@link Namespaces}. A String getter returns the text of the first
 * node found (null when none), a getter of another interface binds that interface to the first
 * node found, and a List getter returns the text or a binding of every node found.
 */
public class BindingFactory {

	private final DocumentBuilder builder;

	public BindingFactory() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
		factory.setExpandEntityReferences(false);
		builder = factory.newDocumentBuilder();
	}

	public <T> T createBinding(Class<T> boundInterface, InputStream in) throws SAXException, IOException {
		Node document;
		synchronized (builder) {
			document = builder.parse(in);
		}
		return bind(boundInterface, document);
	}

	private static <T> T bind(Class<T> boundInterface, Node node) {
		return boundInterface.cast(Proxy.newProxyInstance(boundInterface.getClassLoader(), new Class[] { boundInterface },
				new Binding(boundInterface, node)));
	}

	private static class Binding implements InvocationHandler {
		private final Class<?> boundInterface;
		private final Node node;

		Binding(Class<?> boundInterface, Node node) {
			this.boundInterface = boundInterface;
			this.node = node;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			if (method.getDeclaringClass() == Object.class) {
				if (method.getName().equals("equals")) //$NON-NLS-1$
					return proxy == args[0];
				if (method.getName().equals("hashCode")) //$NON-NLS-1$
					return System.identityHashCode(proxy);
				return boundInterface.getName() + "(" + node.getNodeName() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			}
			XPathLocation location = method.getAnnotation(XPathLocation.class);
			if (location == null)
				throw new UnsupportedOperationException(method.toString());
			NodeList nodes = evaluate(method.getDeclaringClass(), location.path());
			Class<?> type = method.getReturnType();
			if (List.class.isAssignableFrom(type)) {
				Type itemType = String.class;
				if (method.getGenericReturnType() instanceof ParameterizedType)
					itemType = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
				List<Object> ret = new ArrayList<Object>();
				for (int i = 0; i < nodes.getLength(); i++)
					ret.add(value(itemType instanceof Class ? (Class<?>) itemType : String.class, nodes.item(i)));
				return ret;
			}
			return nodes.getLength() == 0 ? null : value(type, nodes.item(0));
		}

		private static Object value(Class<?> type, Node item) {
			if (type.isInterface())
				return bind(type, item);
			return item.getTextContent();
		}

		private NodeList evaluate(Class<?> declaringInterface, String path) throws XPathExpressionException {
			final Map<String, String> prefixes = new HashMap<String, String>();
			addPrefixes(boundInterface, prefixes);
			addPrefixes(declaringInterface, prefixes);
			XPath xpath = XPathFactory.newInstance().newXPath();
			xpath.setNamespaceContext(new NamespaceContext() {
				public String getNamespaceURI(String prefix) {
					String uri = prefixes.get(prefix);
					return uri == null ? XMLConstants.NULL_NS_URI : uri;
				}

				public String getPrefix(String namespaceURI) {
					return null;
				}

				public Iterator<String> getPrefixes(String namespaceURI) {
					return null;
				}
			});
			return (NodeList) xpath.evaluate(path, node, XPathConstants.NODESET);
		}

		private static void addPrefixes(Class<?> type, Map<String, String> prefixes) {
			Namespaces namespaces = type.getAnnotation(Namespaces.class);
			if (namespaces != null) {
				for (Namespace namespace : namespaces.value())
					prefixes.put(namespace.prefix(), namespace.uri());
			}
		}
	}
}
