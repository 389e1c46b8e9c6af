/*
 * JSP tag handler that creates a RAMHtmlTextHoverHelp component, to be drawn by the RAMTextHelp
 * renderer, and copies its tag attributes onto it. The container first calls the setters with the
 * raw attribute strings. UIComponentTag then calls setProperties on the new component. There, each
 * attribute holding a value expression becomes a ValueBinding and each literal is stored directly,
 * so the renderer later reads either kind through the component.
 */
package com.ibm.ram.repository.web.jsf.tags;

import com.ibm.faces.util.TagUtil;

import javax.faces.component.UIComponent;
import javax.faces.component.UIOutput;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.el.ValueBinding;
import javax.faces.webapp.UIComponentTag;

public class RAMTextHoverHelpTag extends UIComponentTag
{
    private String converter;
    private String value;    
    private String escape;
    private String style;
    private String styleClass;
    private String title;
    private String helpContentString;

    /**
     * This renderer type id is looked up in the faces configuration when the component is encoded.
     */
    public String getRendererType()
    {
        return "com.ibm.faces.RAMTextHelp";
    }
    
    public String getComponentType()
    {
        return "com.ibm.faces.RAMHtmlTextHoverHelp";
    }
    
    /**
     * In the JSF JSP integration this runs when the component is created. A component restored on
     * a later request keeps its saved state and is not set up again.
     */
    protected void setProperties(UIComponent component)
    {
        super.setProperties(component);
        
        // The cast requires the created component to be a UIOutput; any other type throws
        // ClassCastException here.
        UIOutput outputComponent = (UIOutput)component;
        
        if(converter != null)
        {
            if(isValueReference(converter)) 
            {
                ValueBinding vb = TagUtil.getValueBinding(converter);
                outputComponent.setValueBinding("converter", vb);
            } 
            else
            {            	
                // A literal converter is taken as a converter id. It is instantiated once, at tag
                // time, through the application.
                Converter _converter = FacesContext.getCurrentInstance().getApplication().createConverter(converter); 
                outputComponent.setConverter(_converter);
            }
        }        
        if(value != null)
        {
            if(isValueReference(value)) 
            {
                ValueBinding vb = TagUtil.getValueBinding(value);
                outputComponent.setValueBinding("value", vb);
            } 
            else
            {
                // A literal value is stored as the String written in the page, so a converter, if
                // one is set, receives a String.
                outputComponent.setValue(value);
            }
        }        
        if(escape != null)
        {
            if(isValueReference(escape)) 
            {
                ValueBinding vb = TagUtil.getValueBinding(escape);
                outputComponent.setValueBinding("escape", vb);
            } 
            else
            {
                // A literal escape is kept as a String, and the renderer parses it, so "false"
                // disables escaping.
                outputComponent.getAttributes().put("escape", escape);
            }
        }
        if (style != null)
        {
            if (isValueReference(style))
            {
                ValueBinding vb = TagUtil.getValueBinding(style);
                outputComponent.setValueBinding("style", vb);
            }
            else
            {
                outputComponent.getAttributes().put("style", style);
            }
        }
        if (styleClass != null)
        {
            if (isValueReference(styleClass))
            {
                ValueBinding vb = TagUtil.getValueBinding(styleClass);
                outputComponent.setValueBinding("styleClass", vb);
            }
            else
            {
                outputComponent.getAttributes().put("styleClass", styleClass);
            }
        }
        if (title != null)
        {
            if (isValueReference(title))
            {
                ValueBinding vb = TagUtil.getValueBinding(title);
                outputComponent.setValueBinding("title", vb);
            }
            else
            {
                outputComponent.getAttributes().put("title", title);
            }
        }        
        if (helpContentString != null)
        {
            if (isValueReference(helpContentString))
            {
                ValueBinding vb = TagUtil.getValueBinding(helpContentString);
                outputComponent.setValueBinding("helpContentString", vb);
            }
            else
            {
                // The renderer emits the help markup only for a non-empty string, so an attribute
                // set to "" has no visible effect.
                outputComponent.getAttributes().put("helpContentString", helpContentString);                
            }
        }
    }

    /**
     * Setters receive the raw attribute text, including "#{...}" expressions, before doStartTag.
     * They do no checking of their own.
     */
    public void setConverter(String converter)
    {
        this.converter = converter;
    }
    
	public void setValue(String value) 
	{
		this.value = value;
	}
	
	public void setEscape(String escape) 
	{
		this.escape = escape;
	}
    public void setStyle(String style)
    {
        this.style = style;
    }
    
    public void setStyleClass(String styleClass)
    {
        this.styleClass = styleClass;
    }
    public void setTitle(String title)
    {
        this.title = title;
    }
    
    public void setHelpContentString(String helpContentString)
    {
        this.helpContentString = helpContentString;
    }
}
