/*
 * Passes dojoType, style and styleClass from a JSP tag onto a UIDojoWidget, registered as
 * "ram.dojoWidget.Component". The container fills the fields through the setters, and
 * setProperties copies them when the component is created. Each value is either a value binding
 * for a "#{...}" expression or a plain entry in the component's attribute map under the same name.
 * The component renders itself, because no renderer type is given.
 */
package com.ibm.ram.repository.web.jsf.tags;

import com.ibm.faces.util.TagUtil;
import com.ibm.ram.repository.web.jsf.components.UIDojoWidget;

import javax.faces.component.UIComponent;
import javax.faces.el.ValueBinding;
import javax.faces.webapp.UIComponentTag;
import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class DojoWidgetTag extends UIComponentTag {
	
    private static Logger logger = Logger.getLogger(DojoWidgetTag.class);

	private String dojoType;
	private String style;
	private String styleClass;
	
	/**
	 * @param dojoType the dojoType to set
	 */
	public void setDojoType(String dojoType) {
		this.dojoType = dojoType;
	}
	/**
	 * @param style the style to set
	 */
	public void setStyle(String style) {
		this.style = style;
	}
	/**
	 * @param styleClass the styleClass to set
	 */
	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}
	
	public String getComponentType()
    {
        return "ram.dojoWidget.Component";
    }
	
    @Override
    public String getRendererType() {
        return null;
    }
    
    @Override
    protected void setProperties(UIComponent uiComponent) {
        super.setProperties(uiComponent);
        // No typed setters are used here. Literals go straight into getAttributes, so the
        // component reads them by key, and an attribute left unset adds no entry at all.
        UIDojoWidget component = (UIDojoWidget)uiComponent;
        
		if(this.dojoType != null){
			// isValueReference chooses the path: "#{bean.type}" is bound under "dojoType", while
			// plain text is stored unchanged in the attribute map.
			if(isValueReference(this.dojoType)){
				ValueBinding vb = TagUtil.getValueBinding(this.dojoType);
				component.setValueBinding("dojoType",vb);
			}
			else{
				component.getAttributes().put("dojoType", this.dojoType);
			}
		}
        
		if(this.style != null){
			if(isValueReference(this.style)){
				ValueBinding vb = TagUtil.getValueBinding(this.style);
				component.setValueBinding("style",vb);
			}
			else{
				component.getAttributes().put("style", this.style);
			}
		}
		
		if(this.styleClass != null){
			if(isValueReference(this.styleClass)){
				ValueBinding vb = TagUtil.getValueBinding(this.styleClass);
				component.setValueBinding("styleClass",vb);
			}
			else{
				component.getAttributes().put("styleClass", this.styleClass);
			}
		}
    } 
    
 

    @Override
    public int doStartTag() throws JspException {
		
    	int rc = 0;
    	try {

    		rc =  super.doStartTag();
    		
    	} catch (Throwable t) {
    		// Any Throwable from the base tag, even a JspException, is wrapped in a new
    		// JspException. Fatal-level logging happens only when debug is enabled.
    		if (logger.isDebugEnabled()){
    			logger.fatal(t);
    		}
    		throw (new JspException(t));
    	}

    	return rc;
    }

    @Override
    public int doEndTag() throws JspException {
    	
    	int rc = 0;
    	try {
    		
    		rc =  super.doEndTag();
    		
    	} catch (Throwable t) {
    		if (logger.isDebugEnabled()){
    			logger.fatal(t);
    		}
    		throw (new JspException(t));
    	}

    	return rc;
    }
    
}
