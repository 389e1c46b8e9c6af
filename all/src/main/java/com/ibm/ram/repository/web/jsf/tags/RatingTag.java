/*
 * JSP tag handler that creates a UIRating component and moves the rating value, image attributes,
 * style settings and two action method bindings onto it. The renderer type is null, so the
 * component draws itself. The container calls the setters first; setProperties then copies the
 * fields across when the component is created. doStartTag and doEndTag turn any failure in the tag
 * lifecycle into a JspException.
 */
package com.ibm.ram.repository.web.jsf.tags;

import com.ibm.faces.util.TagUtil;
import com.ibm.ram.repository.web.jsf.components.UIRating;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.el.MethodBinding;
import javax.faces.el.ValueBinding;
import javax.faces.webapp.UIComponentTag;
import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class RatingTag extends UIComponentTag {

	/**
	 * Shared by all instances and used only to record failures in doStartTag and doEndTag.
	 */
	private static Logger logger = Logger.getLogger(RatingTag.class); 
    
	/**
	 * Image attributes end up either as literal attribute values or as value bindings, under the
	 * same names offImg, onImg, halfImg and clearImg.
	 */
	private String offImg;
	private String onImg;
	private String halfImg;
	private String clearImg;  // the image used to clear the rating
	private String clearImgPlacement; // the location of the clear image
	
	private String value; // the rating value
	
	private String style;
	private String styleClass;
	
	private String rateAction;  // rate action to be called when a rating is applied
	private String clearAction; // clear action to be called when a rating is cleared
	

    protected void setProperties(UIComponent component)
    {
        super.setProperties(component);
        
        // The cast requires the component type ram.rating.Component to resolve to a UIRating;
        // otherwise ClassCastException is thrown.
        UIRating rating = (UIRating)component;
        
        // value
        if(value != null) {
            if(isValueReference(value)) {
                ValueBinding vb = TagUtil.getValueBinding(value);
                rating.setValueBinding("value", vb);
            } else {
                // A literal value stays a String on the component, so value="3" sets "3", not a
                // number.
                rating.setValue(value);
            }
        }
        
        // rate action
        if ((rateAction != null) && isValueReference(rateAction)) 
        {
            // A null parameter-type array asks for a method that takes no arguments, so the bound
            // bean method must have no parameters.
            MethodBinding mb = FacesContext.getCurrentInstance().getApplication().createMethodBinding(rateAction, null);
            rating.setRateAction(mb);
        }
        
        // clear action
        if ((clearAction != null) && isValueReference(clearAction)) {
            MethodBinding mb = FacesContext.getCurrentInstance().getApplication().createMethodBinding(clearAction, null);
            rating.setClearAction(mb);
        }
        
        if (offImg != null)
        {
            if (isValueReference(offImg))
            {
                ValueBinding vb = TagUtil.getValueBinding(offImg);
                rating.setValueBinding("offImg", vb);
            }
            else
            {
                rating.getAttributes().put("offImg", offImg);                
            }
        }
        if (onImg != null)
        {
            if (isValueReference(onImg))
            {
                ValueBinding vb = TagUtil.getValueBinding(onImg);
                rating.setValueBinding("onImg", vb);
            }
            else
            {
                rating.getAttributes().put("onImg", onImg);                
            }
        }
        if (halfImg != null)
        {
            if (isValueReference(halfImg))
            {
                ValueBinding vb = TagUtil.getValueBinding(halfImg);
                rating.setValueBinding("halfImg", vb);
            }
            else
            {
                rating.getAttributes().put("halfImg", halfImg);                
            }
        }
        
        if (clearImg != null)
        {
            if (isValueReference(clearImg))
            {
                ValueBinding vb = TagUtil.getValueBinding(clearImg);
                rating.setValueBinding("clearImg", vb);
            }
            else
            {
                rating.getAttributes().put("clearImg", clearImg);                
            }
        }
        
        // The placement is always copied as a literal; an expression here is not turned into a
        // binding.
        if(clearImgPlacement != null)
            rating.setClearImgPlacement(clearImgPlacement);
        
        
        // style and styleClass are set even when null, so a tag that omits them leaves the
        // component with no style.
        rating.setStyle(style);
        rating.setStyleClass(styleClass);
    }
	
	public String getComponentType() {
		return "ram.rating.Component";
	}
	
	/* (non-Javadoc)
	 * @see javax.faces.webapp.UIComponentTag#getRendererType()
	 */
	public String getRendererType()  {
		// With a null renderer type, JSF calls the component's own encode methods.
		return null;
	}

	public String getOffImg() {
		return offImg;
	}


	public void setOffImg(String offImg) {
		this.offImg = offImg;
	}


	public String getOnImg() {
		return onImg;
	}


	public void setOnImg(String onImg) {
		this.onImg = onImg;
	}

	/**
	 * @throws JspException  
	 * 
	 */
	public int doStartTag() throws JspException {
		int rc = 0;
		// Any Throwable from component creation or setProperties, including a ClassCastException
		// from the casts, is rethrown as a JspException so the page sees a tag failure.
		try {
			rc = super.doStartTag();
		} catch (Throwable t) {
			// The cause is logged, at fatal level, only while debug logging is enabled. Otherwise
			// it is reported only through the JspException.
			if (logger.isDebugEnabled() == true) {
				logger.fatal(t);
			}
			throw new JspException(t);
		}
		return rc;
	}

	/**
	 * @throws JspException  
	 * 
	 */
	public int doEndTag() throws JspException	{
		int rc = 0;			
		// Same as doStartTag: failures while finishing the component are wrapped in a
		// JspException.
		try {
			rc = super.doEndTag();
		} catch (Throwable t) {
			if (logger.isDebugEnabled() == true) {
				logger.fatal(t);
			}
			throw new JspException(t);
		}		
		return rc;
	}
	/**
	 * @return Returns the styleClass.
	 */
	public String getStyleClass() {
		return styleClass;
	}
	/**
	 * @param styleClass The styleClass to set.
	 */
	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}
	
	/**
	 * @return Returns the value.
	 */
	public String getValue() {
		return value;
	}
	/**
	 * @param value The value to set.
	 */
	public void setValue(String value) {
		this.value = value;
	}
	/**
	 * @return Returns the halfImg.
	 */
	public String getHalfImg() {
		return halfImg;
	}
	/**
	 * @param halfImg The halfImg to set.
	 */
	public void setHalfImg(String halfImg) {
		this.halfImg = halfImg;
	}
	/**
	 * @return Returns the style.
	 */
	public String getStyle() {
		return style;
	}
	/**
	 * @param style The style to set.
	 */
	public void setStyle(String style) {
		this.style = style;
	}
	/**
	 * @return Returns the clearAction.
	 */
	public String getClearAction() {
		return clearAction;
	}
	/**
	 * @param clearAction The clearAction to set.
	 */
	public void setClearAction(String clearAction) {
		this.clearAction = clearAction;
	}
	/**
	 * @return Returns the rateAction.
	 */
	public String getRateAction() {
		return rateAction;
	}
	/**
	 * @param rateAction The rateAction to set.
	 */
	public void setRateAction(String rateAction) {
		this.rateAction = rateAction;
	}
	
	public String getClearImg() {
		return clearImg;
	}
	
	public void setClearImg(String clearImg) {
		this.clearImg = clearImg;
	}
	
	public String getClearImgPlacement() {
		return clearImgPlacement;
	}
	
	public void setClearImgPlacement(String clearImgPlacement) {
		this.clearImgPlacement = clearImgPlacement;
	}

}
