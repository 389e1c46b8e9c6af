/*
 * JSP tag handler that creates a UITags component and copies the value, variable names, styling
 * and tag limit onto it. The renderer type is null, so the component draws itself. Only value may
 * be a value expression. The other attributes are passed on as literal strings, and maxTags is
 * parsed to an int. doStartTag and doEndTag wrap any failure in a JspException.
 */
package com.ibm.ram.repository.web.jsf.tags;

import com.ibm.faces.util.TagUtil;
import com.ibm.ram.repository.web.jsf.components.UITags;

import javax.faces.component.UIComponent;
import javax.faces.el.ValueBinding;
import javax.faces.webapp.UIComponentTag;
import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class TagCloudTag extends UIComponentTag {

	private static Logger logger = Logger.getLogger(TagCloudTag.class); 
	
	private String value;  
	private String tagVar;
	private String tagCountVar;
	private String tagClass;
	private String maxTags;
	
	private String styleClass;
	

    public String getComponentType()
    {
        return "ram.tags.Component";
    }
    public String getRendererType() {
		return null;
	}
    
    /**
	 * @return Returns the value.
	 */
	public String getValue() {
		return value;
	}
	/**
	 * @param value The value to set.
	 */
	public void setValue(String value) {
		this.value = value;
	}
	
    protected void setProperties(UIComponent component)
    {
        super.setProperties(component);
        
        // The cast requires ram.tags.Component to resolve to a UITags.
        UITags tagComponent = (UITags)component;
        
        if(value != null) {
            if(isValueReference(value)) {
                ValueBinding vb = TagUtil.getValueBinding(value);
                tagComponent.setValueBinding("value", vb);
            } else {
                tagComponent.setValue(value);
            }
        }
        // These are copied even when null, so omitted attributes reach the component as null. An
        // expression given here is passed on as plain text.
        tagComponent.setTagVar(tagVar);
        tagComponent.setTagCountVar(tagCountVar);
        tagComponent.setTagClass(tagClass);
        tagComponent.setStyleClass(styleClass);
        
        // maxTags="25" sets 25. A non-integer such as "25a", " 25" or "" logs an error and leaves
        // the component's own maxTags unchanged, so the page does not fail.
        if(maxTags != null) {
        	try {
        		int maxTagsValue = Integer.parseInt(maxTags);
        		tagComponent.setMaxTags(maxTagsValue);
        	} catch (NumberFormatException e) {
        		logger.error("maxTags value must be an integer");
        	}
        }
    }
	public String getTagCountVar() {
		return tagCountVar;
	}
	public void setTagCountVar(String tagCountVar) {
		this.tagCountVar = tagCountVar;
	}
	public String getTagVar() {
		return tagVar;
	}
	public void setTagVar(String tagVar) {
		this.tagVar = tagVar;
	}
	
	/**
	 * @throws JspException  
	 * 
	 */
	public int doStartTag() throws JspException {
		int rc = 0;
		// As in the other tags, any Throwable from the superclass is rethrown as a JspException.
		// It is logged at fatal level only while debug logging is on.
		try {
			rc = super.doStartTag();
		} catch (Throwable t) {
			if (logger.isDebugEnabled() == true) {
				logger.fatal(t);
			}
			throw new JspException(t);
		}
		return rc;
	}

	/**
	 * @throws JspException  
	 * 
	 */
	public int doEndTag() throws JspException	{
		int rc = 0;			
		// Same wrapping for the end of the tag, so failures while finishing the component also
		// surface as a JspException.
		try {
			rc = super.doEndTag();
		} catch (Throwable t) {
			if (logger.isDebugEnabled() == true) {
				logger.fatal(t);
			}
			throw new JspException(t);
		}		
		return rc;
	}
	
	/**
	 * @return Returns the tagClass.
	 */
	public String getTagClass() {
		return tagClass;
	}
	/**
	 * @param tagClass The tagClass to set.
	 */
	public void setTagClass(String tagClass) {
		this.tagClass = tagClass;
	}
	/**
	 * @return Returns the styleClass.
	 */
	public String getStyleClass() {
		return styleClass;
	}
	/**
	 * @param styleClass The styleClass to set.
	 */
	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}
	/**
	 * @return Returns the maxTags.
	 */
	public String getMaxTags() {
		return maxTags;
	}
	/**
	 * @param maxTags The maxTags to set.
	 */
	public void setMaxTags(String maxTags) {
		this.maxTags = maxTags;
	}
	
	
	
}
