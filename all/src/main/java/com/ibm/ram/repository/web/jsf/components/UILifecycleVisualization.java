/*
 * Writes the component value into a hidden div with the id _lifecycleVisualization: a
 * VisualLifecycle is serialized to JSON through VisualLifecycleManager, a String is written as
 * given, and a null value leaves the div empty. All markup is produced in encodeBegin and
 * encodeEnd only flushes. Width, height, spacing, alignment, editability and the loading-image
 * flag are held with defaults and accessors but are not written into the markup here.
 */
package com.ibm.ram.repository.web.jsf.components;

import com.ibm.ram.internal.common.data.lifecycle.VisualLifecycle;
import com.ibm.ram.repository.lifecycle.VisualLifecycleManager;

import java.io.IOException;

import javax.faces.component.UIOutput;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import org.apache.log4j.Logger;

public class UILifecycleVisualization extends UIOutput {

	private static Logger logger = Logger.getLogger(UILifecycleVisualization.class);	
			
	private String width = "100%";
	
	private String editable = "false";

	// default editor height is 600px
	private int height = 600;

	private int vspace = 0;

	private int hspace = 0;

	private String align = "MIDDLE";
	
	private boolean centerLoadingImage=true;
	
	public UILifecycleVisualization()
	{
		super();
	}
	
	public void encodeBegin(FacesContext context) throws IOException {
		
		ResponseWriter writer = context.getResponseWriter();

		//start div	
		writer.startElement("div", this);
		// The id is a fixed literal rather than the client id, so the markup is found by that
		// literal.
		writer.writeAttribute("id", "_lifecycleVisualization", null);
		//hide the div
		writer.writeAttribute("style", "display:none", null);
					
		//write the serialized lifecycle into the markup
		Object lifecycleVisualization=getVisualLifecycle();
		if(lifecycleVisualization instanceof VisualLifecycle){
			String lifecycleVisualizationString=this.getSerializedEscapedLifecycle((VisualLifecycle)lifecycleVisualization);
			// ResponseWriter.write emits the text raw, without the escaping that writeText would
			// apply, so the JSON lands in the markup exactly as serialized.
			writer.write(lifecycleVisualizationString);
		}else if(lifecycleVisualization != null){
			// Only a String can reach this branch, because getVisualLifecycle rejects every other
			// non-null type.
			writer.write((String)lifecycleVisualization);
		}
								
		//end div
		writer.endElement("div");
	}
				
	
	public void encodeEnd(FacesContext context) throws IOException {
		//all markup is written in encodeBegin
		ResponseWriter writer = context.getResponseWriter();
		writer.flush();
	}
		
	/**
	 * Returns the value unchanged when it is null, a VisualLifecycle or a String; any other type
	 * is logged and rejected with IllegalArgumentException.
	 */
	private Object getVisualLifecycle()
	{
		Object val = this.getValue();
		if (val == null)
		{
			return null;
		}
		else if ((!(val instanceof VisualLifecycle)) && (!(val instanceof String)))
		{
			logger.fatal("Component's value must be: com.ibm.ram.internal.common.data.lifecycle.VisualLifecycle or a URL encoded JSON String that represents com.ibm.ram.internal.common.data.lifecycle.VisualLifecycle");
			throw new IllegalArgumentException("Component's value must be: com.ibm.ram.internal.common.data.lifecycle.VisualLifecycle or a URL encoded JSON String that represents com.ibm.ram.internal.common.data.lifecycle.VisualLifecycle");
		}
		return val;
	}
	
	/**
	 * Serializes the visual lifecycle to its JSON encoded form.
	 * 
	 * @param visualLifecycle
	 * @return
	 */
	private String getSerializedEscapedLifecycle(VisualLifecycle visualLifecycle){
		return VisualLifecycleManager.getInstance().getJSONEncodedVisualLifecycle(visualLifecycle);
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getVspace() {
		return vspace;
	}

	public void setVspace(int vspace) {
		this.vspace = vspace;
	}

	public int getHspace() {
		return hspace;
	}

	public void setHspace(int hspace) {
		this.hspace = hspace;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public boolean isCenterLoadingImage() {
		return centerLoadingImage;
	}

	public void setCenterLoadingImage(boolean centerLoadingImage) {
		this.centerLoadingImage = centerLoadingImage;
	}	
	
	public String getEditable() {
		return editable;
	}
	
	public void setEditable(String editable) {
		this.editable = editable;
	}

	
}
