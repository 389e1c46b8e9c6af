package com.ibm.ram.repository.web.jsf.tags;

import com.ibm.faces.component.html.HtmlOutputLinkEx;

import javax.faces.el.ValueBinding;

/**
 * Extended component with intrinsic automatic resolution of the resource
 * URL to the context/application root.
 * 
 */
public class RAMHtmlResourceOutputLink extends HtmlOutputLinkEx {

	public final static String COMPONENT_TYPE = "com.ibm.faces.RAMHtmlResourceOutputLink";
	
	private String uri;
	
	/**
	 * Constructor for the RAMHtmlResourceOutputLink object
	 */
	public RAMHtmlResourceOutputLink() {
		// Renderer type string; it must match the renderer registered for this component.
		setRendererType("com.ibm.faces.RAMLinkEx");
	}

	/**
	 * Gets the uri property (String) which is a String representing the
	 * &quot;partial&quot; resource URI, relative to the root of the
	 * application context path.
	 * 
	 * @return The uri value
     */
	public String getUri() {
		// A locally set uri takes precedence. Otherwise the "uri" value binding is evaluated, and
		// null is returned when neither exists.
		if (uri != null) {
			return uri;
		}
		ValueBinding _vb = getValueBinding("uri");
		if (_vb != null) {
			return (String) _vb.getValue(getFacesContext());
		}
		return null;
	}
}
