package com.ibm.ram.repository.web.jsf.tags;

import com.ibm.faces.component.html.HtmlRequestLink;

import javax.faces.el.ValueBinding;

/**
 * Extended component with intrinsic automatic resolution of the resource URL.
 * 
 */
public class RAMHtmlResourceRequestLink extends HtmlRequestLink {

	public final static String COMPONENT_TYPE = "com.ibm.faces.RAMHtmlResourceRequestLink";
	
	private String uri;
	
	/**
	 * Constructor for the RAMHtmlResourceRequestLink object
	 */
	public RAMHtmlResourceRequestLink() {
		// Renderer type string; it must match the renderer registered for this component.
		setRendererType("com.ibm.faces.RAMLink");
	}

	/**
	 * Gets the uri property (String) which is a String representing the "partial" resource
     * URI, <i>relative</i> to the app context path. 
	 * @return The uri value
     */
	public String getUri(){
		// A local uri wins, then the "uri" value binding, and otherwise null.
		if(uri!=null) return uri;
		ValueBinding _vb = getValueBinding("uri");
		if(_vb!=null){
			return (String)_vb.getValue(getFacesContext());
		}
		return null;
	}
}
