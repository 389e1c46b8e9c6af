/*
 * Tag handler for a messages component: the container sets the attribute strings, then
 * setProperties converts them onto the UIMessagesEx instance created for the component type. Only
 * messages may be an EL expression; size and for are copied as text, and globalOnly and escape
 * become booleans.
 */
package com.ibm.ram.repository.web.jsf.tags;

import com.ibm.faces.util.TagUtil;
import com.ibm.ram.repository.web.jsf.components.UIMessagesEx;

import javax.faces.component.UIComponent;
import javax.faces.el.ValueBinding;
import javax.faces.webapp.UIComponentTag;
import javax.servlet.jsp.JspException;

import org.apache.log4j.Logger;

public class MessagesExTag extends UIComponentTag {
	private static Logger logger = Logger.getLogger(MessagesExTag.class);

	public String getEscape() {
		return escape;
	}

	public void setEscape(String escape) {
		this.escape = escape;
	}

	public String getComponentType() {
	    return "ram.messages.Component";
	}
	
	/**
	 * A null renderer type leaves encoding to the component itself.
	 */
	public String getRendererType() {
		return null;
	}

	protected void setProperties(UIComponent component) {
		super.setProperties(component);

		UIMessagesEx messagesComponent = (UIMessagesEx) component;
		// size is passed even when null, so the component receives null if the attribute is
		// absent.
		messagesComponent.setSize(size);
		if (_for != null) {
			// Stored only when given, and through the generic attribute map rather than a typed
			// setter.
			messagesComponent.getAttributes().put("for", _for);
		}
		
		// Only the exact lowercase text true enables it; null, TRUE or yes all give false.
		messagesComponent.setGlobalOnly(globalOnly != null
				&& globalOnly.equals("true"));

		if (messages != null) {
			if (isValueReference(messages)) {
				ValueBinding vb = TagUtil.getValueBinding(messages);
				messagesComponent.setValueBinding("messages", vb);
			} else {
				messagesComponent.setMessages(messages);
			}
		}
		// escape defaults to true when unset, so escaping is on unless the attribute gives some
		// other text, such as false or True, which turns it off. The default is written back into
		// the tag field.
		if(escape==null) escape="true";
		messagesComponent.setEscape(escape!=null && escape.equals("true"));
		
	}

	public int doStartTag() throws JspException {
		int rc = 0;
		try {
			rc = super.doStartTag();
			return rc;
		} catch (Throwable t) {
			if (logger.isDebugEnabled()) {
				logger.fatal(t);
			}
			throw new JspException(t);
		}
	}

	public int doEndTag() throws JspException {
		int rc = 0;
		try {
			rc = super.doEndTag();
			return rc;
		} catch (Throwable t) {
			if (logger.isDebugEnabled()) {
				logger.fatal(t);
			}
			throw new JspException(t);
		}
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getFor() {
		return _for;
	}

	public void setFor(String _for) {
		this._for = _for;
	}

	public String getGlobalOnly() {
		return globalOnly;
	}

	public void setGlobalOnly(String globalOnly) {
		this.globalOnly = globalOnly;
	}

	public String getMessages() {
		return messages;
	}

	public void setMessages(String messages) {
		this.messages = messages;
	}

	private String size;

	private String _for;

	private String globalOnly;
	
	private String messages;
	
	private String escape;

}
