/*
 * Maps JSP attributes onto a UILifecycleVisualization, registered as
 * "ram.lifecycle.visualization.Component", checking and converting them first. setProperties runs
 * when the component is created. value may become a binding, editable and width pass through as
 * text, and height, vspace and hspace are parsed as integers. align is checked against a fixed set
 * of words, and centerLoadingImage is read as a boolean. A bad number or align value is logged at
 * error level and dropped, leaving the component's own setting, instead of failing the page.
 */
package com.ibm.ram.repository.web.jsf.tags;

import com.ibm.faces.util.TagUtil;
import com.ibm.ram.repository.web.jsf.components.UILifecycleVisualization;

import javax.faces.component.UIComponent;
import javax.faces.el.ValueBinding;
import javax.faces.webapp.UIComponentTag;

import org.apache.log4j.Logger;

public class LifecycleVisualizationTag extends UIComponentTag {
	private static Logger logger = Logger.getLogger(LifecycleVisualizationTag.class);

	private String value;
    private String editable;
    private String width;
    private String height;
    private String vspace;
    private String hspace;
    private String align;
    private String centerLoadingImage;
	
	@Override
	protected void setProperties(UIComponent component) {
			
		super.setProperties(component);
		
		UILifecycleVisualization  lifecycleVisualization = (UILifecycleVisualization)component;
		
		// the HTML value associated with this component
		if(value != null){
			if(isValueReference(value)){
				ValueBinding vb = TagUtil.getValueBinding(value);
				lifecycleVisualization.setValueBinding("value",vb);
			}
			else{
				lifecycleVisualization.setValue(value);	
			}
		}
		
		if(editable != null){
			// Only value is checked for "#{...}" expressions. editable, width and the rest reach
			// the component as literal text, so an expression string is passed on unevaluated.
			lifecycleVisualization.setEditable(editable);
		}
		
		if(width != null){
			lifecycleVisualization.setWidth(width);
		}
		
		if(height != null){
			try{
				// For example, "300" sets 300, while "300px" or an empty string throws
				// NumberFormatException; that is logged and the height is left unset.
				int heightInt = Integer.parseInt(height);
				lifecycleVisualization.setHeight(heightInt);
			}catch(NumberFormatException e){
				logger.error("height value must be an integer");
			}
		}
		
		if(vspace != null){
			try{
				// vspace and hspace below follow the same rule: a parse failure only logs and
				// skips the setter.
				int vspaceInt = Integer.parseInt(vspace);
				lifecycleVisualization.setVspace(vspaceInt);
			}catch(NumberFormatException e){
				logger.error("vspace value must be an integer");
			}
		}
		
		if(hspace != null){
			try{
				int hspaceInt = Integer.parseInt(hspace);
				lifecycleVisualization.setHspace(hspaceInt);
			}catch(NumberFormatException e){
				logger.error("hspace value must be an integer");
			}
		}
		
		if(align != null){
			// The match ignores case, but the original string is passed on: "Middle" is accepted
			// and set as "Middle", while "center" is rejected and logged.
			if(align.equalsIgnoreCase("top") ||
					align.equalsIgnoreCase("middle") ||
					align.equalsIgnoreCase("bottom") ||
					align.equalsIgnoreCase("left") ||
					align.equalsIgnoreCase("right")){
				lifecycleVisualization.setAlign(align);
			}
			else{
				logger.error("align value must be [ top | middle | bottom | left | right ]");
			}
		}
		
		if(centerLoadingImage != null){
			// Only "true", in any case, gives true. "TRUE" sets true, while "yes" or "1" sets
			// false, and an unset attribute calls neither.
			if(centerLoadingImage.equalsIgnoreCase("true")){
				lifecycleVisualization.setCenterLoadingImage(true);
			}else{
				lifecycleVisualization.setCenterLoadingImage(false);
			}
		}
	}
	

	@Override
	public String getComponentType() {
		return "ram.lifecycle.visualization.Component";
	}

	@Override
	public String getRendererType() {
		return null;
	}

	
	public String getValue() { return value; }
    
	public void setValue(String value) { this.value = value; }
	
    public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getVspace() {
		return vspace;
	}

	public void setVspace(String vspace) {
		this.vspace = vspace;
	}

	public String getHspace() {
		return hspace;
	}

	public void setHspace(String hspace) {
		this.hspace = hspace;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public String getCenterLoadingImage() {
		return centerLoadingImage;
	}

	public void setCenterLoadingImage(String centerLoadingImage) {
		this.centerLoadingImage = centerLoadingImage;
	}

	public String getEditable() {
		return editable;
	}

	public void setEditable(String editable) {
		this.editable = editable;
	}
}
