/*
 * Copies value, linkStyle, separator and styleClass from a JSP tag onto a UILinkHistory,
 * registered as "link.history.Component". The component renders itself, since the renderer type is
 * null. setProperties runs when the component is created. doStartTag and doEndTag delegate to the
 * base tag and turn any failure into a JspException.
 */
package com.ibm.ram.repository.web.jsf.tags;

import com.ibm.faces.util.TagUtil;
import com.ibm.ram.repository.web.jsf.components.UILinkHistory;

import javax.faces.component.UIComponent;
import javax.faces.el.ValueBinding;
import javax.faces.webapp.UIComponentTag;
import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class LinkHistoryTag extends UIComponentTag {
	
	private static Logger logger = Logger.getLogger(LinkHistoryTag.class);
	
	private String value;
    private String linkStyle;
    private String separator;
    private String styleClass;
    
    public String getComponentType() { return "link.history.Component"; }
    public String getRendererType()  { return null; }

    public String getValue() { return value; }
    
    public void setValue(String value) { this.value = value; }
    
    protected void setProperties (UIComponent component) {
	
    	super.setProperties(component);
    	    	
    	UILinkHistory linkHistoryComponent = (UILinkHistory) component;
		
		// Only value is null-checked and expression-aware. The other three are set even when null
		// and without binding, so "#{...}" in separator reaches the component as literal text.
		if(this.value != null) {
			if (isValueReference(this.value)) {
				ValueBinding vb = TagUtil.getValueBinding(this.value);
				linkHistoryComponent.setValueBinding("value",vb);
			} else {
				linkHistoryComponent.setValue(this.value);	
			}
		}
		
		linkHistoryComponent.setLinkStyle(this.linkStyle);
		linkHistoryComponent.setSeparator(this.separator);
		linkHistoryComponent.setStyleClass(this.styleClass);
 	}
   
    public int doStartTag() throws JspException {	
    	int rc = 0;
    	try {
    		rc =  super.doStartTag();
    	} catch (Throwable t) {
    		// Fatal logging is gated on the debug level. Under normal logging the cause travels
    		// only inside the new JspException, which wraps even a JspException from the base tag.
    		if (logger.isDebugEnabled())
    			logger.fatal(t);
    		
    		throw (new JspException(t));
    	}
    	
    	return rc;
    }
    
    /**
     * Mirrors doStartTag: the base result is returned unchanged, and any throwable is rethrown
     * wrapped.
     */
    public int doEndTag() throws JspException {
	
    	int rc = 0;
    	try {
    		rc =  super.doEndTag();
    	} catch (Throwable t) {
    		if (logger.isDebugEnabled())
    			logger.fatal(t);
    		
    		throw (new JspException(t));
    	}
    	
    	return rc;
    }
    
    public String getLinkStyle() { return linkStyle; }
    public void setLinkStyle(String linkStyle) { this.linkStyle = linkStyle; }

    public String getSeparator() { return separator; }
    public void setSeparator(String separator) { this.separator = separator; }
    
    public String getStyleClass() { return styleClass; }
    public void setStyleClass(String styleClass) { this.styleClass = styleClass; }
}
