package com.ibm.ram.osgi;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Reads the services and service references a blueprint file of a bundle declares: each service
 * element with its interfaces, ranking and service properties, and each reference and
 * reference-list element with its interface, filter and availability (mandatory unless the
 * element or the blueprint default says optional).
 */
public class BlueprintReader {

	private static final Logger logger = Logger.getLogger(BlueprintReader.class);

	private List<Service> services = new ArrayList<Service>();
	private List<ServiceReference> serviceReferences = new ArrayList<ServiceReference>();

	/**
	 * Parses the blueprint file the stream is positioned at. A file that is not well-formed is
	 * logged and adds nothing.
	 */
	public void parseServicesFromBluePrint(InputStream in) throws IOException {
		Element blueprint;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
			blueprint = factory.newDocumentBuilder().parse(in).getDocumentElement();
		} catch (SAXException e) {
			logger.error("Error", e); //$NON-NLS-1$
			return;
		} catch (ParserConfigurationException e) {
			logger.error("Error", e); //$NON-NLS-1$
			return;
		}
		String defaultAvailability = blueprint.getAttribute("default-availability"); //$NON-NLS-1$
		for (Element child : children(blueprint)) {
			String name = child.getLocalName();
			if ("service".equals(name)) { //$NON-NLS-1$
				services.add(readService(child));
			} else if ("reference".equals(name) || "reference-list".equals(name)) { //$NON-NLS-1$ //$NON-NLS-2$
				ServiceReference reference = new ServiceReference();
				reference.setInterface(attribute(child, "interface")); //$NON-NLS-1$
				reference.setRawFilter(attribute(child, "filter")); //$NON-NLS-1$
				String availability = attribute(child, "availability"); //$NON-NLS-1$
				if (availability == null) {
					availability = defaultAvailability.length() > 0 ? defaultAvailability : "mandatory"; //$NON-NLS-1$
				}
				reference.setAvailability(availability);
				reference.setMultiple("reference-list".equals(name)); //$NON-NLS-1$
				serviceReferences.add(reference);
			}
		}
	}

	private Service readService(Element element) {
		Service service = new Service();
		service.setId(attribute(element, "id")); //$NON-NLS-1$
		String ranking = attribute(element, "ranking"); //$NON-NLS-1$
		if (ranking != null) {
			service.setRanking(Integer.parseInt(ranking.trim()));
		}
		List<String> interfaces = new ArrayList<String>();
		if (attribute(element, "interface") != null) { //$NON-NLS-1$
			interfaces.add(attribute(element, "interface")); //$NON-NLS-1$
		}
		for (Element child : children(element)) {
			if ("interfaces".equals(child.getLocalName())) { //$NON-NLS-1$
				for (Element value : children(child)) {
					interfaces.add(value.getTextContent().trim());
				}
			} else if ("service-properties".equals(child.getLocalName())) { //$NON-NLS-1$
				for (Element entry : children(child)) {
					ServiceProperty property = new ServiceProperty();
					property.setKey(attribute(entry, "key")); //$NON-NLS-1$
					property.setValue(attribute(entry, "value")); //$NON-NLS-1$
					for (Element value : children(entry)) {
						if ("value".equals(value.getLocalName())) { //$NON-NLS-1$
							property.setValue(value.getTextContent().trim());
							property.setValueType(attribute(value, "type")); //$NON-NLS-1$
						}
					}
					service.addServiceProperty(property);
				}
			}
		}
		service.setInterfaceNames(interfaces);
		return service;
	}

	private static String attribute(Element element, String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	private static List<Element> children(Element element) {
		List<Element> ret = new ArrayList<Element>();
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				ret.add((Element) child);
			}
		}
		return ret;
	}

	public List<Service> getServices() {
		return services;
	}

	public List<ServiceReference> getServiceReferences() {
		return serviceReferences;
	}
}
