package com.ibm.ram.repository.web.jsf.tags;

import com.ibm.faces.util.TagUtil;
import com.ibm.ram.repository.web.jsf.components.UIContentTabs;

import javax.faces.component.UIComponent;
import javax.faces.el.ValueBinding;
import javax.faces.webapp.UIComponentTag;
import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

/**
 * Content Tabs tag definition.
 */
public class ContentTabsTag extends UIComponentTag {

    private static Logger logger = Logger.getLogger(ContentTabsTag.class);

    /**
     * tag Attribute
     */
    private String value;

    /**
     * tag Attribute
     */
    private String activeLinks;

    /**
     * tag Attribute
     */
    private String activeStyle;

    /**
     * tag Attribute
     */
    private String preactiveStyle;

    /**
     * tag Attribute
     */
    private String styleClass;

    /*
     * (non-Javadoc)
     * 
     * @see javax.faces.webapp.UIComponentTag#getComponentType() Public access
     * to component type
     */
    public String getComponentType() {
        // This component type pairs with UIContentTabs, which setProperties casts to.
        return "link.tabs.Component";
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.faces.webapp.UIComponentTag#getRendererType()
     */
    public String getRendererType() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.jsp.tagext.TagSupport#doStartTag()
     */
    public int doStartTag() throws JspException {
        // With logging
        int rc = 0;
        // Any Throwable, including an Error, is rethrown as a JspException. The cause is logged
        // only when debug logging is on, though at fatal level.
        try {
            rc = super.doStartTag();
        } catch (Throwable t) {
            if (logger.isDebugEnabled()) {
                logger.fatal(t);
            }
            throw new JspException(t);
        }
        return rc;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.jsp.tagext.TagSupport#doEndTag()
     */
    public int doEndTag() throws JspException {
        // With logging
        int rc = 0;
        // Failures are wrapped and logged here in the same way as in doStartTag.
        try {
            rc = super.doEndTag();
        } catch (Throwable t) {
            if (logger.isDebugEnabled()) {
                logger.fatal(t);
            }
            throw new JspException(t);
        }
        return rc;
    }

    /**
     * @return the value of the tag
     */
    public String getValue() {
        return value;
    }

    /**
     * @param value
     *            the value of the tag
     */
    public void setValue(String value) {
        this.value = value;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.faces.webapp.UIComponentTag#setProperties(javax.faces.component.UIComponent)
     */
    protected void setProperties(UIComponent component) {

        // Any component handed in must be a UIContentTabs, or the cast below throws
        // ClassCastException.
        super.setProperties(component);

        // Cast to the tabs component to set its properties
        UIContentTabs tabComponent = (UIContentTabs) component;

        // A value reference becomes a ValueBinding, and a literal is passed to setValue. A null
        // value is skipped.
        if (value != null) {
            if (isValueReference(value)) {
                ValueBinding vb = TagUtil.getValueBinding(value);
                tabComponent.setValueBinding("value", vb);
            } else {
                tabComponent.setValue(value);
            }
        }

        // activeLinks follows the same rule as value, either bound or literal, and is skipped when
        // null.
        if (activeLinks != null) {
            if (isValueReference(activeLinks)) {
                ValueBinding vb = TagUtil.getValueBinding(activeLinks);
                tabComponent.setValueBinding("activeLinks", vb);
            } else {
                tabComponent.setActiveLinks(activeLinks);
            }
        }

        // These three are always passed, and passed as literals. An unset attribute reaches the
        // component as null, and expressions are never bound.
        tabComponent.setActiveStyle(activeStyle);

        tabComponent.setPreactiveStyle(preactiveStyle);

        tabComponent.setStyleClass(styleClass);
    }

    /**
     * @return the activeLinks id
     */
    public String getActiveLinks() {
        return activeLinks;
    }

    /**
     * @param activeLinks
     *            the activeLinks id
     */
    public void setActiveLinks(String activeLinks) {
        this.activeLinks = activeLinks;
    }

    /**
     * @return the activeStyle
     */
    public String getActiveStyle() {
        return activeStyle;
    }

    /**
     * @param activeStyle
     *            the activeStyle to set
     */
    public void setActiveStyle(String activeStyle) {
        this.activeStyle = activeStyle;
    }

    /**
     * @return the preactiveStyle
     */
    public String getPreactiveStyle() {
        return preactiveStyle;
    }

    /**
     * @param preactiveStyle
     *            the preactiveStyle to set
     */
    public void setPreactiveStyle(String preactiveStyle) {
        this.preactiveStyle = preactiveStyle;
    }

    /**
     * @return the styleClass
     */
    public String getStyleClass() {
        return styleClass;
    }

    /**
     * @param styleClass
     *            the styleClass to set
     */
    public void setStyleClass(String styleClass) {
        this.styleClass = styleClass;
    }

}
