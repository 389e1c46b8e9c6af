package com.ibm.ram.repository.web.jsf.tags;

import javax.faces.component.html.HtmlOutputText;
import javax.faces.el.ValueBinding;

/**
 * Output text component carrying help content shown on hover.
 * 
 */
public class RAMHtmlTextHoverHelp extends HtmlOutputText {

	public final static String COMPONENT_TYPE = "com.ibm.faces.RAMHtmlTextHoverHelp";
	
	private String helpContentString;
	
	/**
	 * Constructor for the RAMHtmlTextHoverHelp object
	 */
	public RAMHtmlTextHoverHelp() {
		// Renderer type string; it must match the renderer registered for this component.
		setRendererType("com.ibm.faces.RAMTextHelp");
	}

	/**
     * @return The help content string
     */
	public String getHelpContentString(){
		// A local value wins, then the "helpContentString" value binding, and otherwise null.
		if(helpContentString!=null) return helpContentString;
		ValueBinding _vb = getValueBinding("helpContentString");
		if(_vb!=null){
			return (String)_vb.getValue(getFacesContext());
		}
		return null;
	}
}
