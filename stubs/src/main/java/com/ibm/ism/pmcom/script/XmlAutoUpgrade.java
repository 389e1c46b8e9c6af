/*
 * Stand-in for the service-management host's update tool (com.ibm.ism.*), which no registry
 * serves: an upgrade script whose changes are written in an XML file beside its class, named after
 * it (V710_03.xml for V710_03). The host's database is not here: process() applies the file to the
 * host's in-memory tables instead, its <message group key> texts to psdi.util.Resolver and its
 * <endpoint name handler> (with <property name value>) to psdi.iface.router.Router, the handler
 * named by a <handler name class>.
 */
package com.ibm.ism.pmcom.script;

import java.io.InputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import psdi.iface.mic.MaxEndPointInfo;
import psdi.iface.router.Router;
import psdi.util.Resolver;

public class XmlAutoUpgrade {

	private final PrintStream out;
	private final Document script;

	public XmlAutoUpgrade(Connection con) throws Exception {
		this(con, new HashMap(), System.out);
	}

	public XmlAutoUpgrade(Connection con, PrintStream out) throws Exception {
		this(con, new HashMap(), out);
	}

	public XmlAutoUpgrade(Connection con, HashMap params, PrintStream out) throws Exception {
		this.out = out;
		String name = getClass().getSimpleName() + ".xml"; //$NON-NLS-1$
		InputStream in = getClass().getResourceAsStream(name);
		if (in == null) {
			throw new IllegalStateException("No upgrade file " + name + " beside " + getClass().getName()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		try {
			script = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} finally {
			in.close();
		}
	}

	public void process() {
		Map<String, String> handlers = new HashMap<String, String>();
		NodeList list = script.getElementsByTagName("handler"); //$NON-NLS-1$
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			handlers.put(e.getAttribute("name"), e.getAttribute("class")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		list = script.getElementsByTagName("endpoint"); //$NON-NLS-1$
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			MaxEndPointInfo endPoint = new MaxEndPointInfo(e.getAttribute("name"), handlers.get(e.getAttribute("handler"))); //$NON-NLS-1$ //$NON-NLS-2$
			NodeList props = e.getElementsByTagName("property"); //$NON-NLS-1$
			for (int p = 0; p < props.getLength(); p++) {
				Element prop = (Element) props.item(p);
				endPoint.setPropertyValue(prop.getAttribute("name"), prop.getAttribute("value")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			Router.addEndPoint(endPoint);
			out.println("End point " + endPoint.getEndPointName() + " added, handler " + endPoint.getHandlerClassName()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		list = script.getElementsByTagName("message"); //$NON-NLS-1$
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			Resolver.getResolver().addMessage(e.getAttribute("group"), e.getAttribute("key"), e.getTextContent().trim()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		out.println(list.getLength() + " messages added"); //$NON-NLS-1$
	}
}
