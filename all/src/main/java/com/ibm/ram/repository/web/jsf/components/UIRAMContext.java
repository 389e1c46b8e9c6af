/*
 * Renders a hidden input element whose value is resolved on each render: an explicit value wins,
 * then a request parameter of the same name, then a request attribute of that name, and finally a
 * default value. The explicit and default values can each be set directly or come from a value
 * binding, and a directly set value takes precedence. saveState and restoreState carry name,
 * defaultValue and explicitValue between requests, while value is recomputed every time.
 * encodeBegin writes the whole element, so encodeEnd has nothing to close.
 */
package com.ibm.ram.repository.web.jsf.components;

import java.io.IOException;

import javax.faces.component.UIOutput;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.el.ValueBinding;

public class UIRAMContext extends UIOutput
{
	private String name = null;
	private String value = null;
	private String explicitValue = null;
	private String defaultValue = null;

	public UIRAMContext()
	{
		super();
    // A null renderer type makes JSF call this component's own encode methods instead of a
    // separate renderer.
    setRendererType(null);
	}

	public boolean getRendersChildren()
	{
		return false;
	}

	public void encodeEnd(FacesContext context) throws IOException
	{
	}

	public void encodeBegin(FacesContext context) throws IOException
	{
		ResponseWriter writer = context.getResponseWriter();
    writer.startElement("input", this);
    if (getId() != null)
    	writer.writeAttribute("id", getId(), null);
    writer.writeAttribute("type", "hidden", null);
    if (getName() != null)
    	writer.writeAttribute("name", getName(), null);
    if (getValue(context) != null)
    	writer.writeAttribute("value", getValue(context), null);
    writer.endElement("input");
    writer.flush();
	} 

	public Object saveState(FacesContext context) 
	{
	  Object original = super.saveState(context);
	  Object[] save = new Object[4];
	  save[0] = original;
	  save[1] = name;
	  save[2] = defaultValue;
	  save[3] = explicitValue;
	  return save;
	}
	
	public void restoreState(FacesContext context, Object state) 
	{ 
	  // The indices must match the array layout built in saveState; slot 0 holds the superclass
	  // state.
	  Object myState[] = (Object[])state; 
	  
	  name = (String)myState[1];
	  defaultValue = (String)myState[2];
	  explicitValue = (String)myState[3];
		
	  super.restoreState(context, myState[0]); 
	}

	public String getName()
	{
		return name;
	}
		
	public void setName(String name)
	{
		this.name = name;
	}
		
	/**
	 * An empty explicit value is returned as it is. An empty request value falls through to the
	 * default, for example a parameter of "" yields getDefaultValue().
	 */
	public String getValue(FacesContext context)
	{
		value = getExplicitValue();
		if (value == null)
		{
			// The request parameter takes precedence over a request attribute with the same name.
			value = context.getExternalContext().getRequestParameterMap().get(getName());
			if (value == null)
			{
				value = (String) context.getExternalContext().getRequestMap().get(getName());
			}
			
			if (value == null || value.length() == 0)
			{
				return getDefaultValue();
			}
		}
		
		return value;
	}

  public String getDefaultValue()
  {
  	if (defaultValue != null)
  		return defaultValue;
  	else
  	{
    	// A binding is consulted only when no default was set directly; a binding that evaluates
    	// to null yields null.
    	ValueBinding vb = getValueBinding("defaultValue");
    	if ((vb != null) && (vb.getValue(getFacesContext()) !=null))
    		return vb.getValue(getFacesContext()).toString();
    	else
    		return null;
		}
	}

  public void setDefaultValue(String value)
  {
  	defaultValue = value;
  }

  public String getExplicitValue()
  {
  	if (explicitValue != null)
  		return explicitValue;
  	else
  	{
    	ValueBinding vb = getValueBinding("explicitValue");
    	if (vb != null)
    	{
      	Object value = vb.getValue(getFacesContext());
    		if ((value !=null))
    		{
    			return value.toString();
    		}
    	}
    	
    	return null;
		}
	}

  public void setExplicitValue(String explicitValue)
  {
    this.explicitValue = explicitValue;
  }

}
