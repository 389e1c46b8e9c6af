/*
 * Bridges a JSP tag to a navigation component: the container calls the attribute setters, then
 * setProperties copies each stored string onto the component, either as a literal or, for EL
 * expressions, as a value binding resolved later. The component type string picks the component
 * that is created, and the null renderer type leaves rendering to that component. doStartTag and
 * doEndTag only wrap the base tag lifecycle so that any failure reaches the page as a
 * JspException.
 */
package com.ibm.ram.repository.web.jsf.tags;

import com.ibm.faces.util.TagUtil;
import com.ibm.ram.repository.web.jsf.components.UILinkNavigation;

import javax.faces.component.UIComponent;
import javax.faces.el.ValueBinding;
import javax.faces.webapp.UIComponentTag;
import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * Tag for <code>UILinkNavigation</code> component.
 *
 */
public class LinkNavigationTag extends UIComponentTag {
	private static Logger logger = Logger.getLogger(LinkNavigationTag.class);
	
    /**
     * Must name a component that is a UILinkNavigation, because setProperties casts the created
     * component to that class.
     */
    public String getComponentType() {
    	return "link.navigation.Component";
    }

    public String getRendererType() {
    	return null;
    }
    
    /**
     * Raw attribute text as written in the page, possibly an EL expression; null means the
     * attribute was not given.
     */
    private String value;
	
    public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Copies the tag attributes onto the component. An unset (null) attribute is skipped and the
	 * component keeps its own value. An EL expression becomes a value binding evaluated at render
	 * time. Any other string is set as a literal, except currentLink, which needs an expression.
	 */
	protected void setProperties(UIComponent component) {
    	super.setProperties(component);

        UILinkNavigation linkNavComponent = (UILinkNavigation)component;
        
        if (value != null) {
        	if (isValueReference(value)) {
        		ValueBinding vb = TagUtil.getValueBinding(value);
        		linkNavComponent.setValueBinding("value",vb);
        	}
        	else {
        		linkNavComponent.setValue(value);
        	}
        }        

        if (activeLinks != null) {
        	if (isValueReference(activeLinks)) {
        		ValueBinding vb = TagUtil.getValueBinding(activeLinks);
        		linkNavComponent.setValueBinding("activeLinks",vb);
        	}
        	else {
        		linkNavComponent.setActiveLinks(activeLinks);
        	}
        }
        
        if (currentLink != null) {
        	if (isValueReference(currentLink)) {
        		ValueBinding vb = TagUtil.getValueBinding(currentLink);
        		linkNavComponent.setValueBinding("currentLink",vb);
        	}
        	else {
        		// The current link is an INavigationLink, which only an expression can give.
        		logger.warn("currentLink must be a value expression: " + currentLink);
        	}
        }
        
        // The three style attributes are passed straight through, including null when unset, with
        // no expression handling, so an EL string here is stored as literal text.
        linkNavComponent.setActiveStyle(activeStyle);
        
        linkNavComponent.setPreactiveStyle(preactiveStyle);

        linkNavComponent.setStyleClass(styleClass);
    }

    /**
     * Any Throwable from the base tag, including runtime errors, is rethrown wrapped in a
     * JspException; it is logged only when debug logging is enabled.
     */
    public int doStartTag() throws JspException {
        try {
    		return super.doStartTag();
        } catch (Throwable t) {
            if (logger.isDebugEnabled()) {
                logger.fatal(t);
            }
            throw new JspException(t);
        }
    }
    
    /**
     * Same wrapping as doStartTag, applied to the end of the tag.
     */
    public int doEndTag() throws JspException {
        try {
    		return super.doEndTag();
        } catch (Throwable t) {
            if (logger.isDebugEnabled()) {
                logger.fatal(t);
            }
            throw new JspException(t);
        }
    }    

	public String getActiveLinks() {
		return activeLinks;
	}

	public void setActiveLinks(String activeId) {
		this.activeLinks = activeId;
	}

	public String getCurrentLink() {
		return currentLink;
	}

	public void setCurrentLink(String currentLink) {
		this.currentLink = currentLink;
	}

	public String getActiveStyle() {
		return activeStyle;
	}

	public void setActiveStyle(String activeStyle) {
		this.activeStyle = activeStyle;
	}

	public String getPreactiveStyle() {
		return preactiveStyle;
	}

	public void setPreactiveStyle(String preactiveStyle) {
		this.preactiveStyle = preactiveStyle;
	}

	public String getStyleClass() {
		return styleClass;
	}

	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}


    /**
     * Like value, each holds the attribute text or null; activeStyle, preactiveStyle and
     * styleClass are never treated as expressions.
     */
    private String activeLinks;
	
	private String currentLink;
	
	private String activeStyle;
	
	private String preactiveStyle;
	
	private String styleClass;

}
