/*
 * Copies a tree's value, eight image sources, a CSS class and a preview container id from JSP tag
 * attributes onto a UIInputCategorizationTree, registered as
 * "ram.input.tree.categorize.Component". The container fills the string fields through the
 * setters, and setProperties then pushes them onto the component when it is created. Each image
 * source is either bound as an expression or stored as a literal in the component's attribute map.
 * The component therefore looks them up by key rather than through typed setters. No logging or
 * tag-lifecycle wrapping is done here.
 */
package com.ibm.ram.repository.web.jsf.tags;

import com.ibm.faces.util.TagUtil;
import com.ibm.ram.repository.web.jsf.components.UIInputCategorizationTree;

import javax.faces.component.UIComponent;
import javax.faces.el.ValueBinding;
import javax.faces.webapp.UIComponentTag;

public class InputCategorizationTreeTag extends UIComponentTag {
	
    private String value;
    private String radioChildImg;
    private String radioSelectedImg;
    private String radioUnselectedImg;
    private String checkboxChildImg;
    private String checkboxSelectedImg;
    private String checkboxUnselectedImg;
    private String expandImg;
    private String collapseImg;
    private String styleClass;
    private String previewTreeContainer;
	
	@Override
	protected void setProperties(UIComponent component) {
			
		super.setProperties(component);
		
		// The cast relies on getComponentType resolving to a UIInputCategorizationTree. styleClass
		// and previewTreeContainer, set at the end, pass through with no null check and no
		// expression handling, so "#{...}" text reaches the component as literal text.
		UIInputCategorizationTree tree = (UIInputCategorizationTree)component;
		
		// the HTML value associated with this component
		if(value != null){
			// value takes the typed path: an expression becomes the "value" binding and a literal
			// goes through setValue. A null value leaves the component's value as it was.
			if(isValueReference(value)){
				ValueBinding vb = TagUtil.getValueBinding(value);
				tree.setValueBinding("value",vb);
			}
			else{
				tree.setValue(value);	
			}
		}
		
		// set radio button image src
		if(radioChildImg != null){
			// The tag attribute radioChildImg is stored under the key "radioChildSelectedImg", so
			// the component must read that longer key, not the attribute name.
			if(isValueReference(radioChildImg)){
				ValueBinding vb = TagUtil.getValueBinding(radioChildImg);
				tree.setValueBinding("radioChildSelectedImg",vb);
			}
			else{
				tree.getAttributes().put("radioChildSelectedImg", radioChildImg);
			}
		}
		
		// An unset image attribute adds neither a binding nor a map entry, so the component finds
		// no key for it.
		if(radioSelectedImg != null){
			if(isValueReference(radioSelectedImg)){
				ValueBinding vb = TagUtil.getValueBinding(radioSelectedImg);
				tree.setValueBinding("radioSelectedImg",vb);
			}
			else{
				tree.getAttributes().put("radioSelectedImg", radioSelectedImg);
			}
		}
		
		if(radioUnselectedImg != null){
			if(isValueReference(radioUnselectedImg)){
				ValueBinding vb = TagUtil.getValueBinding(radioUnselectedImg);
				tree.setValueBinding("radioUnselectedImg",vb);
			}
			else{
				tree.getAttributes().put("radioUnselectedImg", radioUnselectedImg);
			}
		}

		// set checkbox button image src
		if(checkboxChildImg != null){
			// Like the radio child image, checkboxChildImg is stored under
			// "checkboxChildSelectedImg" rather than its own name.
			if(isValueReference(checkboxChildImg)){
				ValueBinding vb = TagUtil.getValueBinding(checkboxChildImg);
				tree.setValueBinding("checkboxChildSelectedImg",vb);
			}
			else{
				tree.getAttributes().put("checkboxChildSelectedImg", checkboxChildImg);
			}
		}
		
		if(checkboxSelectedImg != null){
			if(isValueReference(checkboxSelectedImg)){
				ValueBinding vb = TagUtil.getValueBinding(checkboxSelectedImg);
				tree.setValueBinding("checkboxSelectedImg",vb);
			}
			else{
				tree.getAttributes().put("checkboxSelectedImg", checkboxSelectedImg);
			}
		}
		
		if(checkboxUnselectedImg != null){
			if(isValueReference(checkboxUnselectedImg)){
				ValueBinding vb = TagUtil.getValueBinding(checkboxUnselectedImg);
				tree.setValueBinding("checkboxUnselectedImg",vb);
			}
			else{
				tree.getAttributes().put("checkboxUnselectedImg", checkboxUnselectedImg);
			}
		}
		
		// set expand image src
		if(expandImg != null){
			// The expand and collapse images keep their attribute names as keys.
			if(isValueReference(expandImg)){
				ValueBinding vb = TagUtil.getValueBinding(expandImg);
				tree.setValueBinding("expandImg",vb);
			} else {
				tree.getAttributes().put("expandImg", expandImg);
			}
		}
		
		// set collapse image src
		if(collapseImg != null){
			if(isValueReference(collapseImg)){
				ValueBinding vb = TagUtil.getValueBinding(collapseImg);
				tree.setValueBinding("collapseImg",vb);
			}
			else{
				tree.getAttributes().put("collapseImg", collapseImg);
			}
		}
		
		// set component css class
		tree.setStyleClass(styleClass);
		
		// set div id responsible for rendering the preview tree
		tree.setPreviewTreeContainer(previewTreeContainer);
	}
	

	@Override
	public String getComponentType() {
		// The JSF application creates the component from this id, and setProperties then casts it
		// to the tree class.
		return "ram.input.tree.categorize.Component";
	}

	@Override
	public String getRendererType() {
		// A null renderer type leaves encoding to the component itself.
		return null;
	}

	
	public String getValue() { return value; }
    
	public void setValue(String value) { this.value = value; }
    
    public String getRadioChildImg() {
		return radioChildImg;
	}

	/**
	 * The container calls these setters with the raw attribute text. Nothing is checked until
	 * setProperties runs.
	 */
	public void setRadioChildImg(String radioChildImg) {
		this.radioChildImg = radioChildImg;
	}

	public String getRadioSelectedImg() {
		return radioSelectedImg;
	}

	public void setRadioSelectedImg(String radioSelectedImg) {
		this.radioSelectedImg = radioSelectedImg;
	}

	public String getRadioUnselectedImg() {
		return radioUnselectedImg;
	}

	public void setRadioUnselectedImg(String radioUnselectedImg) {
		this.radioUnselectedImg = radioUnselectedImg;
	}

	public String getCheckboxChildImg() {
		return checkboxChildImg;
	}

	public void setCheckboxChildImg(String checkboxChildImg) {
		this.checkboxChildImg = checkboxChildImg;
	}

	public String getCheckboxSelectedImg() {
		return checkboxSelectedImg;
	}

	public void setCheckboxSelectedImg(String checkboxSelectedImg) {
		this.checkboxSelectedImg = checkboxSelectedImg;
	}

	public String getCheckboxUnselectedImg() {
		return checkboxUnselectedImg;
	}

	public void setCheckboxUnselectedImg(String checkboxUnselectedImg) {
		this.checkboxUnselectedImg = checkboxUnselectedImg;
	}

	public String getExpandImg() {
		return expandImg;
	}

	public void setExpandImg(String expandImg) {
		this.expandImg = expandImg;
	}
	
	public String getCollapseImg() {
		return collapseImg;
	}

	public void setCollapseImg(String collapseImg) {
		this.collapseImg = collapseImg;
	}
	

	public String getStyleClass() {
		return styleClass;
	}

	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}
	
	public String getPreviewTreeContainer() {
		return previewTreeContainer;
	}

	public void setPreviewTreeContainer(String previewTreeContainer) {
		this.previewTreeContainer = previewTreeContainer;
	}
}
