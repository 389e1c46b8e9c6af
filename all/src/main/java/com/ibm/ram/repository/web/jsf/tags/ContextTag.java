package com.ibm.ram.repository.web.jsf.tags;

import com.ibm.faces.util.TagUtil;
import com.ibm.ram.repository.web.jsf.components.UIRAMContext;

import javax.faces.component.UIComponent;
import javax.faces.el.ValueBinding;
import javax.faces.webapp.UIComponentTag;
import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * Tag for the RAM context component, whose default and explicit values may be value bindings.
 *
 */
public class ContextTag extends UIComponentTag {

	private static Logger logger = Logger.getLogger(ContextTag.class);
	
	/**
	 * tag Attribute
	 */
	private String name;
	
	/**
	 * tag Attribute
	 */
	private String defaultValue;
	
	/**
	 * tag Attribute
	 */
	private String explicitValue;
	
	@Override
	public String getComponentType() {
		// The component must be a UIRAMContext, since setProperties casts to it.
		return "ram.context.Component";
	}

	@Override
	public String getRendererType() {
		return null;
	}

	@Override
	protected void setProperties(UIComponent component) {
		super.setProperties(component);
		
		// A component of any other type throws ClassCastException here.
		UIRAMContext ramContextComponent = (UIRAMContext) component;
		
		// The name is always set as a literal, even when it is null. It never becomes a value
		// binding.
		ramContextComponent.setName(name);
		
		// Either value may be a value reference, which is bound, or a literal, which is set
		// directly. A null value leaves the component untouched.
		if (defaultValue != null) {
			if (isValueReference(defaultValue)) {
				ValueBinding vb = TagUtil.getValueBinding(defaultValue);
				ramContextComponent.setValueBinding("defaultValue", vb);
			} else {
				ramContextComponent.setDefaultValue(defaultValue);
			}
		}

		if (explicitValue != null) {
			if (isValueReference(explicitValue)) {
				ValueBinding vb = TagUtil.getValueBinding(explicitValue);
				ramContextComponent.setValueBinding("explicitValue", vb);
			} else {
				ramContextComponent.setExplicitValue(explicitValue);
			}
		}
	}
	
	public int doStartTag() throws JspException {
		// With logging
		int rc = 0;
		// Any Throwable is rethrown as a JspException. It is logged at fatal level only when debug
		// logging is enabled.
		try {
			rc = super.doStartTag();
		} catch (Throwable t) {
			if (logger.isDebugEnabled()){
				logger.fatal(t);
			}
			throw new JspException(t);
		}
		return rc;
	}
	
	public int doEndTag() throws JspException {
		// With logging
		int rc = 0;
		// End-tag failures are wrapped and logged in the same way as start-tag failures.
		try {
			rc = super.doEndTag();
		} catch (Throwable t) {
			if (logger.isDebugEnabled()){
				logger.fatal(t);
			}
			throw new JspException(t);
		}
		return (rc);
	}

	/**
	 * @return the name of the context
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name of the context
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the default value
	 */
	public String getDefaultValue() {
		return defaultValue;
	}
	/**
	 * @param defaultValue the default value, or a value reference to it
	 */
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	/**
	 * @return the explicit value
	 */
	public String getExplicitValue() {
		return explicitValue;
	}
	/**
	 * @param explicitValue the explicit value, or a value reference to it
	 */
	public void setExplicitValue(String explicitValue) {
		this.explicitValue = explicitValue;
	}
}
