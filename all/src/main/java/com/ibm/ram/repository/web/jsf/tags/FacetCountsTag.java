/*
 * Configures a UIFacetCounts component, registered as "fsearch.counts.Component", from the
 * attributes of its JSP tag. Attribute strings arrive through the setters. When the component is
 * created, the JSF tag base calls setProperties, which copies them across. Only value can become a
 * "#{...}" binding, and maxItems is converted to an int. The start and end tag callbacks run the
 * inherited behaviour and convert any error into a JspException.
 */
package com.ibm.ram.repository.web.jsf.tags;

import com.ibm.faces.util.TagUtil;
import com.ibm.ram.repository.web.jsf.components.UIFacetCounts;

import javax.faces.component.UIComponent;
import javax.faces.el.ValueBinding;
import javax.faces.webapp.UIComponentTag;
import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class FacetCountsTag extends UIComponentTag {
	private static Logger logger = Logger.getLogger(FacetCountsTag.class);
	
	private String value;
    	private String facetNameStyle;
	private String listStyle;
	private String var;
	private String mapping;
    	private String maxItems;
	
	public String getComponentType()
    {
        return "fsearch.counts.Component";
    }

    /**
     * Returning null means no renderer is looked up; the component encodes its own output.
     */
    public String getRendererType()
    {
        return null;
    }

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
	
    protected void setProperties(UIComponent component) {
	   	
		super.setProperties(component);
		
		UIFacetCounts facetCountsComponent = (UIFacetCounts)component;
		
		// A null value is skipped, which keeps the component's existing value. The style, var and
		// mapping strings below are copied unconditionally, null included, and are never treated
		// as expressions.
		if(this.value != null){
			if(isValueReference(this.value)){
				ValueBinding vb = TagUtil.getValueBinding(this.value);
				facetCountsComponent.setValueBinding("value",vb);
			}
			else{
				facetCountsComponent.setValue(this.value);	
			}
		}
		
		facetCountsComponent.setFacetNameStyle(this.facetNameStyle);
		facetCountsComponent.setListStyle(this.listStyle);
		facetCountsComponent.setVar(this.var);
		facetCountsComponent.setMapping(this.mapping);
		// "25" becomes 25, but a non-numeric string makes Integer.parseInt throw
		// NumberFormatException, which this method does not catch.
		if(this.maxItems != null)
			facetCountsComponent.setMaxItems(Integer.parseInt(this.maxItems));
	}
    
    
    
    public String getFacetNameStyle() {
		return facetNameStyle;
	}




	public void setFacetNameStyle(String facetNameStyle) {
		this.facetNameStyle = facetNameStyle;
	}




	@Override
    public int doStartTag() throws JspException {
		
    	int rc = 0;
    	try {

    		rc =  super.doStartTag();
    		
    	} catch (Throwable t) {
    		// Whatever the base tag throws, JspException or not, is wrapped once more in a
    		// JspException. Fatal logging fires only when the logger's debug level is on.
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




	public String getListStyle() {
		return listStyle;
	}




	public void setListStyle(String listStyle) {
		this.listStyle = listStyle;
	}




	public String getVar() {
		return var;
	}




	public void setVar(String var) {
		this.var = var;
	}




	public String getMapping() {
		return mapping;
	}




	public void setMapping(String mapping) {
		this.mapping = mapping;
	}




	public String getMaxItems() {
		return maxItems;
	}




	public void setMaxItems(String maxItems) {
		this.maxItems = maxItems;
	}

	
    
    
}
