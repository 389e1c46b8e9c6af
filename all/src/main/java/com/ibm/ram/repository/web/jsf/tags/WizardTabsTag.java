package com.ibm.ram.repository.web.jsf.tags;

import com.ibm.faces.util.TagUtil;
import com.ibm.ram.repository.web.jsf.components.UIWizardTabs;

import javax.faces.component.UIComponent;
import javax.faces.el.ValueBinding;
import javax.faces.webapp.UIComponentTag;
import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * JSP tag for the wizard tabs component. value and activeLinks take literals or value expressions.
 * var is always set as a literal.
 */
public class WizardTabsTag extends UIComponentTag {

	private static Logger logger = Logger.getLogger(WizardTabsTag.class); 
    
	private String value; // The current bean property value (selected link)
	private String activeLinks;  // The transition points where the current selected link can go.
	private String var;
	
    public String getComponentType()
    {
        return "link.wizard.Component";
    }
    public String getRendererType() {
		return null;
	}
   
    
	/**
	 * @throws JspException  
	 * 
	 */
	public int doStartTag() throws JspException {
		// Any Throwable from the base tag is rethrown as a JspException with it as the cause. It
		// is logged only when debug logging is on.
		int rc = 0;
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
        
        // The component must be a UIWizardTabs, or this cast fails.
        UIWizardTabs wizardComponent = (UIWizardTabs)component;
        
        if(value != null) {
            if(isValueReference(value)) {
                ValueBinding vb = TagUtil.getValueBinding(value);
                wizardComponent.setValueBinding("value", vb);
            } else {
                wizardComponent.setValue(value);
            }
        }
        
		if (activeLinks != null) 
		{
			if (isValueReference(activeLinks)) 
			{
				ValueBinding vb = TagUtil.getValueBinding(activeLinks);
				wizardComponent.setValueBinding("activeLinks", vb);
			} 
			else 
			{
				wizardComponent.setActiveLinks(activeLinks);
			}
		}

		// Set on every call, so an absent var sets null.
		wizardComponent.setVar(var);
    }
	/**
	 * @return Returns the activeLinks.
	 */
	public String getActiveLinks() {
		return activeLinks;
	}
	/**
	 * @param activeLinks The activeLinks to set.
	 */
	public void setActiveLinks(String activeLinks) {
		this.activeLinks = activeLinks;
	}
	/**
	 * @return Returns the var.
	 */
	public String getVar() {
		return var;
	}
	/**
	 * @param var The var to set.
	 */
	public void setVar(String var) {
		this.var = var;
	}
}
