package com.ibm.ram.opensocial.container.internal;

import com.ibm.ram.opensocial.internal.XmlExtractor;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A user preference that a gadget declares (Module/UserPref). It is sent to the dashboard as JSON.
 */
public class UserPref {

	static final XmlExtractor<List<UserPref>> PREFS = new XmlExtractor<List<UserPref>>("Module/UserPref", XPathConstants.NODESET) { //$NON-NLS-1$
		@Override
		protected Object convertNode(Node node) {
			return new UserPref((Element) node);
		}
	};

	String name;

	String displayName;

	String defaultValue;

	String datatype;

	boolean required;

	List<EnumValue> enumValues = new ArrayList<EnumValue>();

	UserPref(Element element) {
		name = element.getAttribute("name"); //$NON-NLS-1$
		displayName = element.getAttribute("display_name"); //$NON-NLS-1$
		defaultValue = element.hasAttribute("default_value") ? element.getAttribute("default_value") : null; //$NON-NLS-1$ //$NON-NLS-2$
		datatype = element.hasAttribute("datatype") ? element.getAttribute("datatype") : "string"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		required = Boolean.valueOf(element.getAttribute("required")).booleanValue(); //$NON-NLS-1$
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && "EnumValue".equals(child.getNodeName())) { //$NON-NLS-1$
				Element e = (Element) child;
				String display = e.hasAttribute("display_value") ? e.getAttribute("display_value") : e.getAttribute("value"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				enumValues.add(new EnumValue(e.getAttribute("value"), display)); //$NON-NLS-1$
			}
		}
	}

	static List<UserPref> getPrefs(Gadget gadget) {
		List<UserPref> prefs = PREFS.extract(gadget.document);
		for (UserPref pref : prefs) {
			pref.displayName = gadget.localizeString(pref.displayName);
			for (EnumValue value : pref.enumValues) {
				value.displayValue = gadget.localizeString(value.displayValue);
			}
		}
		return prefs;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the default value as a string; an empty string when the gadget gives none
	 */
	public String getDefaultValueString() {
		return defaultValue == null ? "" : defaultValue; //$NON-NLS-1$
	}

	static class EnumValue {

		String value;

		String displayValue;

		EnumValue(String value, String displayValue) {
			this.value = value;
			this.displayValue = displayValue;
		}
	}
}
