package com.ibm.ram.repository.web.jsf.components;

import com.ibm.ram.repository.util.EncodingUtilities;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.component.UIOutput;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.el.ValueBinding;

import org.apache.log4j.Logger;

/**
 * 
 * Component for rendering messages, with extra options for styling.
 * 
 * 
 * Extra attributes:
 * 
 * <code>size</code>: determines the styling for the messages ("small" or "large").
 * <code>globalOnly</code>: flag to determine whether only messages without a
 * component id should be shown.
 * See <code>javax.faces.context.FacesContext</code> for details on globals and
 * rendering. <code>messages</code>: the list
 * of <code>FacesMessage</code>s to display. This has a higher priority than
 * that of the <code>for</code> attribute. <code>for</code>: the target
 * UI component id that this message component should display messages for. This
 * corresponds to the <code>component</code> argument to
 * {@link FacesContext#addMessage(String, FacesMessage)}. <code>escape</code>:
 * whether to escape the message (like &lt;h:outputText escape="true"&gt;).
 * 
 * Facets: This component supports an optional "prefix" facet that will be rendered
 * before the list of messages and an optional "links" facet rendered as a footer.
 * 
 * 
 * 
 * <pre>
 *   &lt;h:form id=&quot;myForm&quot;&gt;
 *    &lt;ram:outputMessages id=&quot;global&quot; /&gt;
 *     ...
 *    &lt;h:inputText id=&quot;myField&quot; value=&quot;#{MyBean.myField}&quot;/&gt;
 *    &lt;ram:outputMessages id=&quot;field&quot; for=&quot;myField&quot; /&gt;
 *   &lt;/h:form&gt;
 * 
 *  &lt;-- display messages that were not displayed with components inside a h:form tag --&gt;
 *  &lt;ram:outputMessages id=&quot;Outside Form Global&quot; globalOnly=&quot;true&quot; /&gt;
 *  
 * </pre>
 * 
 * 
 * Example with facet:
 * 
 * <pre>
 * 
 *  &lt;ram:outputMessages id=&quot;Messages&quot;&gt;
 *  	&lt;f:facet name=&quot;prefix&quot;&gt;&lt;h:outputText escape=&quot;false&quot; value=&quot;Please correct the following errors:&quot; /&gt;&lt;/f:facet&gt;
 *  &lt;/ram:outputMessages&gt;
 * 
 * </pre>
 */
public class UIMessagesEx extends UIOutput {

	private static final Logger logger = Logger.getLogger(UIMessagesEx.class); 
	
	public static final String LARGE_SIZE = "large";
    public static final String SMALL_SIZE = "small";
    
	private static final String ERROR_STYLE_PREFIX = "error";
	private static final String WARNING_STYLE_PREFIX = "warning";
	private static final String INFO_STYLE_PREFIX = "info";
	
	private static final String LARGE_STYLE_SUFFIX = "Block";
	private static final String FOOTER_FACET = "links";
	private static final String PREFIX_FACET = "prefix";
	private static final String SEVERITY_ATTRIBUTE = "severity";
	
	private List infoList;
	private List warningList;
	private List errorList;

	private String size;
	private String messages;
	private boolean globalOnly;
	private boolean escape;
	private String _for;
	private UIComponent prefixFacet;
	private UIComponent footerFacet;

	/**
	 * Component constructor will setup renderer type.
	 */
	public UIMessagesEx() {
		setRendererType(null);
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see javax.faces.component.UIComponentBase#getRendersChildren()
	 */
	public boolean getRendersChildren() {
		return true;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see javax.faces.component.UIComponent#decode(javax.faces.context.FacesContext)
	 */
	public void decode(FacesContext context) {

	}

	/**
     * @see javax.faces.component.UIComponentBase#saveState(javax.faces.context.FacesContext)
     */
	public Object saveState(FacesContext context) {
		Object[] values = new Object[6];
		values[0] = super.saveState(context);
		values[1] = size;
		values[2] = _for;
		values[3] = Boolean.valueOf(globalOnly);
		values[4] = messages;
		values[5] = Boolean.valueOf(escape);
		return values;
	}
	
    /**
     * @see javax.faces.component.UIComponentBase#restoreState(javax.faces.context.FacesContext,
     *      java.lang.Object)
     */
	public void restoreState(FacesContext context, Object state) {
		Object[] values = (Object[]) state;
		super.restoreState(context, values[0]);
		size = (String) values[1];
		_for = (String) values[2];
		globalOnly = ((Boolean) values[3]).booleanValue();	
		messages = (String) values[4];
		escape = ((Boolean) values[5]).booleanValue();
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see javax.faces.component.UIComponentBase#encodeBegin(javax.faces.context.FacesContext)
	 */
	public void encodeBegin(FacesContext context) throws IOException {
		final ResponseWriter writer = context.getResponseWriter();
		infoList = new ArrayList();
		warningList = new ArrayList();
		errorList = new ArrayList();	
		Iterator messagesIter = null;
		
		prefixFacet = getFacet(PREFIX_FACET);
		footerFacet = getFacet(FOOTER_FACET);
		
		Map requestMap = context.getExternalContext().getRequestMap();
		
		List messageList = retrieveMessages();
		if (messageList != null) {
			messagesIter = messageList.iterator();
		} else if (_for != null) {
			String targetId = generateTargetId(context);
			messagesIter = getFacesContext().getMessages(targetId);
		} else if (globalOnly) {
			messagesIter = getFacesContext().getMessages(null);
		} else {
			messagesIter = getFacesContext().getMessages();
		}
				
		while (messagesIter.hasNext()) {
			FacesMessage message = (FacesMessage) messagesIter.next();
			// severity ordinals: 0 info, 1 warn, 2 error, 3 fatal
			switch (message.getSeverity().getOrdinal()) {
				case 3:
				case 2: {
					errorList.add(message);
						break;
				}		
				case 1: {
					warningList.add(message);
					break;
				}
				case 0: {
					infoList.add(message);
					break;
				}
			}
		}
		
		if (errorList.isEmpty() && warningList.isEmpty() && infoList.isEmpty()) {
			// no messages
			return;
		}		
        
		if (getId() != null) {
			writer.startElement("span", this);
			writer.writeAttribute("id", getId(), null);
		}
				
		if (!errorList.isEmpty()) {
			requestMap.put(SEVERITY_ATTRIBUTE, FacesMessage.SEVERITY_ERROR);
			writeMessageBlock(writer, context, errorList, ERROR_STYLE_PREFIX);
			requestMap.remove(SEVERITY_ATTRIBUTE);
		}

		if (!warningList.isEmpty()) {
			requestMap.put(SEVERITY_ATTRIBUTE, FacesMessage.SEVERITY_WARN);
			writeMessageBlock(writer, context, warningList, WARNING_STYLE_PREFIX);
			requestMap.remove(SEVERITY_ATTRIBUTE);
		}

		if (!infoList.isEmpty()) {
			requestMap.put(SEVERITY_ATTRIBUTE, FacesMessage.SEVERITY_INFO);
			writeMessageBlock(writer, context, infoList, INFO_STYLE_PREFIX);
			requestMap.remove(SEVERITY_ATTRIBUTE);
		}
		
		if (getId() != null) {
			writer.endElement("span");
		}
		
		writer.flush();
	}
	
	/**
	 * Encodes a facet
	 */
	private void encodeFacet(FacesContext context, UIComponent facet) {
	    try {
			facet.encodeBegin(context);
			if (facet.getRendersChildren()) {
				facet.encodeChildren(context);
			}
			facet.encodeEnd(context);
	    } catch (IOException e) {
	        logger.error("Error while encoding facet", e);
        }
	}

	/**
	 * Generates a fully qualified id based on the input
	 * 
	 * @param context
	 * @return
	 */
	private String generateTargetId(FacesContext context) {
		if (_for.indexOf(":") > 0) {
			// _for looks to be already fully qualified so we can
			// use it as is
			return _for;
		} else {
			String id = getClientId(context);
			if (id.lastIndexOf(':') >= 0) {
				String formId = id.substring(0, id.lastIndexOf(':') + 1);
				return formId + _for;
			}
		}

		// this isn't the best case, but it is better than nothing
		return _for;
	}

	private void writeMessageBlock(ResponseWriter writer, FacesContext context, List messageList, String styleClass) throws IOException {
		if(size == null || !size.equals(SMALL_SIZE)){
			styleClass += LARGE_STYLE_SUFFIX;
		}
		writer.startElement("div", this);
		writer.writeAttribute("class", styleClass, null);
		
		writer.startElement("div", this);
		writer.writeAttribute("class", "body", null);
		
		if(prefixFacet != null){
			encodeFacet(context, prefixFacet);
		}
		Iterator iter = messageList.iterator();
		while(iter.hasNext()) {
			FacesMessage message = (FacesMessage)iter.next();
			writer.startElement("div", this);
			writer.writeAttribute("class", "message", null);
			writer.write(escapeMessage((message.getSummary() != null ? message.getSummary() : "Null Pointer Exception")));
			if ((message.getDetail() != null) && (!message.getDetail().equals(message.getSummary()))){				
				writer.startElement("a", null);
				writer.writeAttribute("href", "#", null);
				writer.writeAttribute("onclick", "toggleDetails(this,'" + WebMessages.getString("link_read_more") + "','" +
												WebMessages.getString("link_hide_comment") + "')", null);
				writer.writeAttribute("class", "messages-more", null);
				writer.write(WebMessages.getString("link_read_more"));
				writer.endElement("a");
				writer.startElement("div", this);
				writer.writeAttribute("style", "display: none", null);
				writer.writeAttribute("class", "messages-details", null);
				writer.write(escapeMessage(message.getDetail()));	
				writer.endElement("div");
			}
			writer.endElement("div");
		}
		if(footerFacet != null){
			writer.startElement("div", this);
			writer.writeAttribute("class", "footer", null);
			encodeFacet(context, footerFacet);
			writer.endElement("div");
		}
		writer.endElement("div");
		writer.endElement("div");
	}
	

		
	/**
	 * @return Returns the size.
	 */
	public String getSize() {
		return this.size;
	}
	/**
	 * @param size The size to set.
	 */
	public void setSize(String size) {
		this.size = size;
	}
	/**
	 * @return Returns the for.
	 */
	public String getFor() {
		return this._for;
	}
	/**
	 * @param _for The for to set.
	 */
	public void setFor(String _for) {
		this._for = _for;
	}
	/**
	 * @return Returns the globalOnly.
	 */
	public boolean isGlobalOnly() {
		return this.globalOnly;
	}
	/**
	 * @param globalOnly The globalOnly to set.
	 */
	public void setGlobalOnly(boolean globalOnly) {
		this.globalOnly = globalOnly;
	}

	/** 
	 * (non-Javadoc)
	 * @see javax.faces.component.UIComponentBase#encodeEnd(javax.faces.context.FacesContext)
	 */
	public void encodeEnd(FacesContext context) throws IOException {
		super.encodeEnd(context);
	}
	
	public Object getMessages() {
		if (messages != null) {
			return messages;
		}
		// Fall back to the value binding
		ValueBinding vb = getValueBinding("messages");
		if (vb != null) {
			return vb.getValue(getFacesContext());
		} else {
			return null;
		}
	}
	
	public void setMessages(String messages) {
		this.messages = messages;
	}
	
	private List retrieveMessages() {
		Object messagesList = getMessages();
		if (messagesList == null) {
			return null;
		} else if (messagesList instanceof List) {
			return (List)messagesList;
		} else {
			logger.error("messages must be a List: " + messagesList);
			throw new IllegalArgumentException("messages must be a List");
		}
	}

	private String escapeMessage(String string) {
		if (isEscape()) {
			string = EncodingUtilities.htmlEncodeString(string);
		}

		return string;
	}
	
    public void setEscape(boolean b)
    {
        escape = b;
    }

	public boolean isEscape() {
		return escape;
	}
}
