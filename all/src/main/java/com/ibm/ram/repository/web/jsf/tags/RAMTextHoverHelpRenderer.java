/*
 * Renders a component's value as an HTML span that can carry hover-help markup. encodeEnd resolves
 * the value, preferring the RAMHtmlTextHoverHelp getter and otherwise the generic attribute map,
 * turns it into a string and hands it to getEndTextToRender. That method writes the span, its
 * attributes and the text in one pass. renderPassThroughAttributes applies the same
 * getter-or-attribute lookup to style, class and title. All output comes from encodeEnd; no begin
 * or children encoding is overridden here.
 */
package com.ibm.ram.repository.web.jsf.tags;

import java.io.IOException;
import java.util.Random;

import javax.faces.component.UIComponent;
import javax.faces.component.ValueHolder;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.convert.Converter;
import javax.faces.render.Renderer;

/**
 * Supports dynamic help.
 *
 */
public class RAMTextHoverHelpRenderer extends Renderer
{
    /**
     * Renders the value inside a span carrying the hover help attributes
     */
    public void encodeEnd(FacesContext context, UIComponent component)
        throws IOException
    {
    	String currentValue = null;
    	
        // Sanity checks
        if((context == null) || (component == null))
        {
            throw new NullPointerException();
        }
        
        // A component with rendered set to false writes nothing, not even an empty span.
        if(!component.isRendered())
        { 
            return;
        }        

         	
        RAMHtmlTextHoverHelp tcomponent = null;
        if(component instanceof RAMHtmlTextHoverHelp)
        {
            tcomponent = (RAMHtmlTextHoverHelp)component;
        }
        // The value is passed through the component's converter when one is set, else its
        // toString() is used. A null value still produces an empty span.
        Object rawValue = null;
        if( tcomponent != null )
        {
          rawValue = tcomponent.getValue();           
        }
        else
        {
          rawValue = component.getAttributes().get("value");     
        }
        Converter converter = (component instanceof ValueHolder) ? ((ValueHolder)component).getConverter() : null;
        if (rawValue != null)
        {
          currentValue = (converter != null) ? converter.getAsString(context, component, rawValue) : rawValue.toString();
        }
        
        getEndTextToRender(context, component, currentValue);
    }

    
    /**
     * Writes the complete span element in one pass. currentValue may be null, in which case the
     * span gets its attributes but no text. Because the method is protected, a subclass that
     * overrides it takes over the whole markup.
     */
    protected void getEndTextToRender(FacesContext context,
    								 UIComponent component,
    								 String currentValue)
			throws IOException
    {		

    	ResponseWriter writer = context.getResponseWriter();
		
		writer.startElement("span", component);
		// client id plus a random suffix so repeated renderings get distinct ids
		writer.writeAttribute("id", (new StringBuilder(String.valueOf(component.getClientId(context)))).append("_").append(new Random().nextInt()).toString(), "id");
    	
        // Attributes can only be written while the start tag is still open, so this call and the
        // help attributes below must come before any text is written.
        renderPassThroughAttributes(writer, component);
        
        String helpContentString =  (String)component.getAttributes().get("helpContentString");
        // An empty help string is treated like a missing one: no dojoType is emitted and the span
        // stays a plain span.
        if (helpContentString != null && helpContentString.length()>0) {
        	writer.writeAttribute("dojoType", "jazz.app.ua.TextHoverHelp", null);
            writer.writeAttribute("helpContentString", helpContentString, "helpContentString");
        }

        if (currentValue != null)
        {
        	Object val = null;
        	boolean escape = true;
			// Escaping is on by default. A Boolean attribute is used as it is. A String goes
			// through Boolean.valueOf, so only "true" in any case keeps escaping, while "yes" or
			// "1" turns it off. Any other type leaves the default.
			if ((val = component.getAttributes().get("escape")) != null)
			{
				if (val instanceof Boolean)
					escape = ((Boolean)val).booleanValue();
				else if (val instanceof String)
				{
					try{
						escape = Boolean.valueOf((String)val);
					}catch(Throwable e){}
				}
			}
			// writeText escapes markup characters in the value, while write sends it raw, so an
			// unescaped value must already be valid HTML.
			if(escape)
				writer.writeText(currentValue, "value");
			else
				writer.write(currentValue);
	    }
        
		writer.endElement("span");
	}

    /**
     * Each attribute comes from the typed getter when the component is a RAMHtmlTextHoverHelp,
     * otherwise from the attribute map by name. A null result leaves the attribute out. Only style
     * is trimmed, so " color:red " is written as "color:red".
     */
    private void renderPassThroughAttributes(ResponseWriter writer, UIComponent component) throws IOException
    {
        RAMHtmlTextHoverHelp lcomponent = null;
        if(component instanceof RAMHtmlTextHoverHelp)
        {
            lcomponent = (RAMHtmlTextHoverHelp)component;
        }
        
        String style = null;
        if( lcomponent != null )
        {
            style = lcomponent.getStyle();           
        }
        else
        {
            style = (String)component.getAttributes().get("style");            
        }
        if (style != null) 
        {
            writer.writeAttribute("style", style.trim(), "style");
        }
        
        String styleClass = null; 
        if( lcomponent != null )
        {
            styleClass = lcomponent.getStyleClass();           
        }
        else
        {
            styleClass = (String)component.getAttributes().get("styleClass");            
        }
        if (styleClass != null) 
        {
            writer.writeAttribute("class", styleClass, "class");
        }

        String title = null;
        if( lcomponent != null )
        {
            title = lcomponent.getTitle();           
        }
        else
        {
            title = (String)component.getAttributes().get("title");
        }
        if (title != null) 
        {
            writer.writeAttribute("title", title, "title");
        }
        
    }
    
}
