/*
 * Renders a breadcrumb trail from the component value (an IBreadcrumb array, a List, or a
 * ListDataModel wrapping a List) as a div holding a ul of links, skipping the final entry and any
 * entry whose renderCrumb is false. encodeBegin opens the div and ul lazily at the first rendered
 * crumb and records that in startedBeadcrumb. encodeEnd reads the flag to close them or, when
 * nothing was rendered, to write an empty nobreadcrumbs div instead, and adds corner divs when
 * separator parses as true. The two methods share that flag and must run in this order within one
 * render.
 */
package com.ibm.ram.repository.web.jsf.components;

import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.navigation.IBreadcrumb;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.faces.component.UIOutput;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.model.ListDataModel;

import org.apache.log4j.Logger;

public class UILinkHistory extends UIOutput {

	private static Logger logger = Logger.getLogger(UILinkHistory.class);	
	
	private List links = null;
		
	private String linkStyle = null;	
	
	private String separator = null;
	
	private String styleClass = null;
	
	//tracks if the breadcrumb list has been started in this render
	private boolean startedBeadcrumb = false;
	
	/**
	 * Constructor
	 */
	public UILinkHistory()
	{
		super();
		this.setRendererType(null);
	}

	/**
	 * Normalizes the accepted value types to a List, returns null for no value, and logs and
	 * throws IllegalArgumentException for anything else, including a ListDataModel that wraps a
	 * non-List.
	 */
	private List retrieveLinks()
	{
		Object val = this.getValue();
		if (val == null)
		{
			return null;
		}
		else if (val instanceof IBreadcrumb[])
		{
			return Arrays.asList((IBreadcrumb[]) val);
		}
		else if (val instanceof List)
		{
			return (List) val;
		}
		else if ((val instanceof ListDataModel)
				&& (((ListDataModel)val).getWrappedData() instanceof List))
		{
			return (List) ((ListDataModel)val).getWrappedData();
		}
		logger.fatal("Component's value must be: List");
		throw new IllegalArgumentException("Component's value must be: List");
	}
	
	/**
	 * Returning false lets the framework encode children between encodeBegin and encodeEnd, so
	 * they land inside the ul when a crumb was written.
	 */
	public boolean getRendersChildren()
	{
		return false;
	}
			
	public void encodeEnd(FacesContext context) throws IOException
	{
		ResponseWriter writer = context.getResponseWriter();
		
		if (startedBeadcrumb) {
			writer.endElement("ul");
			writer.endElement("div"); //breadcrumb area
		}else{
			writer.startElement("div",this);
			writer.writeAttribute("id", "nobreadcrumbs", null);
			writer.writeAttribute("class", "nobreadcrumbs", null);
			writer.endElement("div");
		}
			
		// Boolean.valueOf is true only for "true" in any letter case, so for example "yes" writes
		// no corner divs; they are also skipped when no crumb was rendered.
		if (startedBeadcrumb && getSeparator() != null && Boolean.valueOf(getSeparator())) {
			writer.startElement("div",this);
			writer.writeAttribute("id", "breadrumbs_bl", null);
			writer.writeAttribute("class", "bl", null);
			writer.startElement("div",this);
			writer.writeAttribute("id", "breadrumbs_br", null);
			writer.writeAttribute("class", "br", null);
			writer.endElement("div");
			writer.endElement("div");
		}
		writer.flush();
	}
					
	public void encodeBegin(FacesContext context) throws IOException {
		
		// Reset at the start of each render so the flag read in encodeEnd reflects only this
		// render.
		startedBeadcrumb = false;
		
		//the ouput writer		
		ResponseWriter writer = context.getResponseWriter();		
				
		//get the links
		this.links = this.retrieveLinks();
		
		//if links found
		if (this.links != null && this.links.size() > 0) {
			
			//loop through the links
			Iterator iter = links.iterator();	
					
			while (iter.hasNext()) {				
				
				//the link
				IBreadcrumb link = (IBreadcrumb) iter.next();						
				
				//the last link is not rendered, nor are links that do not want to be rendered
				if(iter.hasNext() && link.renderCrumb()){
					
					if(!startedBeadcrumb){
						writer.startElement("div",this);
						// The div takes the plain component id, not the client id.
						if (getId() != null) {
							writer.writeAttribute("id", getId(), null);
						}
						if (styleClass != null) {
							writer.writeAttribute("class", styleClass, null);
						}
						writer.startElement("ul", this);
						startedBeadcrumb = true;
					}
										
					writer.startElement("li", this);
											
					//the link anchor
					writer.startElement("a", this);
					if (linkStyle != null) {
						writer.writeAttribute("class", linkStyle, null);
					}			
					writer.writeAttribute("href", link.getURL(), null);		
					
					//the caption
					writer.writeText(MessageFormat.format(WebMessages.getString("common_breadcrumb"), link.getLabel()), null);		
																			
					writer.endElement("a");		
																
					writer.endElement("li");												
				}
			}							
		}
		writer.flush();
	}

	/**
	 * Slot 0 holds the parent state, followed by styleClass, linkStyle and separator; restoreState
	 * reads the same indices. links and startedBeadcrumb are not saved because encodeBegin
	 * recomputes both.
	 */
	public Object saveState(FacesContext context)
	{
		Object original = super.saveState(context);
		
		Object[] save = new Object[5];	
		save[0] = original;	
		save[1] = this.styleClass;
		save[2] = this.linkStyle;
		save[3] = this.separator;
		return save;
	}

	public void restoreState(FacesContext context, Object state)
	{
		Object[] myState = (Object[]) state;
		this.styleClass = (String) myState[1];
		this.linkStyle = (String) myState[2];
		this.separator = (String) myState[3];
		super.restoreState(context, myState[0]);		
	}
	
	public String getLinkStyle() {
		return linkStyle;
	}
	public void setLinkStyle(String activeStyle) {
		this.linkStyle = activeStyle;
	}	
	public String getSeparator() {
		return separator;
	}
	public void setSeparator(String separator) {
		this.separator = separator;
	}
	public String getStyleClass() {
		return styleClass;
	}
	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}

	
}
