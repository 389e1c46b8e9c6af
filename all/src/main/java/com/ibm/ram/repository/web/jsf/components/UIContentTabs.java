package com.ibm.ram.repository.web.jsf.components;

import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.navigation.IContentTab;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.faces.component.UIData;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.el.ValueBinding;
import javax.faces.model.ArrayDataModel;

import org.apache.log4j.Logger;

/**
 * Extends the {@link UIData} and provides rendering functionality to display
 * the content tabs panel.<br/>
 * <strong>Renderer Type:</strong><tt>null</tt><br/>
 *
 */
public class UIContentTabs extends UIData {

	/**
	 * Repository Logger for this class
	 */
	private static Logger logger = Logger.getLogger(UIContentTabs.class);
	
	private String activeLinks;
	
	private String activeStyle;
	
	private String preactiveStyle;
	
	private String styleClass;


	public UIContentTabs() {
		super();

		// this component renders itself
		setRendererType(null);
	}


	/* (non-Javadoc)
	 * @see javax.faces.component.UIComponentBase#encodeBegin(javax.faces.context.FacesContext)
	 */
	@Override
	public void encodeBegin(FacesContext context) throws IOException {
		ResponseWriter writer = context.getResponseWriter();
		
		List tabs = getTabs();
		Set activeLinkSet = retrieveActiveLinks();
		
		generateTabbedPageTags(writer, tabs, activeLinkSet);
	}


	private Set retrieveActiveLinks() {
		Object active = getActiveLinks();


		if (active == null) {
			return Collections.EMPTY_SET;
		}

		if (active instanceof Set) {
			return (Set)active;
		}

		if (active instanceof String) {
			return Collections.singleton(active);
		}

		logger.fatal("activeLinks must be a Set");
		throw new IllegalArgumentException("activeLinks must be must be a Set");
	}


	/**
	 * Renders a tabbed panel for the links to display on a content page
	 * @param writer the writer for the response
	 * @param tabs 
	 * @param activeLinkSet
	 * @throws IOException 
	 */
	private void generateTabbedPageTags(ResponseWriter writer, List tabs, Set activeLinkSet) throws IOException {
		writer.startElement("div", this); //$NON-NLS-1$
		writer.writeAttribute("id", "tabbed-page", null); //$NON-NLS-1$ //$NON-NLS-2$
		
		if (styleClass != null) {
			writer.writeAttribute("class", styleClass, null); //$NON-NLS-1$
		}

		writer.startElement("ul", this);  //$NON-NLS-1$
		writer.writeAttribute("title", WebMessages.getString("alt_tabs_content"), null);  //$NON-NLS-1$//$NON-NLS-2$
		
		if (tabs != null) {
			Iterator iter = tabs.iterator();
			
			while (iter.hasNext()) {
				IContentTab tab = (IContentTab)iter.next();
				writer.startElement("li", this);  //$NON-NLS-1$
				
				if (activeLinkSet.contains(tab.getViewId())) {
					writer.writeAttribute("id", "current", null);  //$NON-NLS-1$ //$NON-NLS-2$
					if (activeStyle != null) {
						writer.writeAttribute("class", activeStyle, null); //$NON-NLS-1$
					}
				}
				
				writer.startElement("a", this);  //$NON-NLS-1$
				if (tab.isEnabled() && (tab.getURL() != null)) {
					writer.writeAttribute("href", tab.getURL(), null);  //$NON-NLS-1$
					writer.writeAttribute("title", MessageFormat.format(WebMessages.getString("alt_link_tab"), tab.getLabel()), null);  //$NON-NLS-1$//$NON-NLS-2$
				}
				writer.startElement("span", this);  //$NON-NLS-1$
				writer.writeText(tab.getLabel(), null);
				writer.endElement("span"); //$NON-NLS-1$
				writer.endElement("a"); //$NON-NLS-1$
				writer.endElement("li"); //$NON-NLS-1$
			}
		}
		
		writer.endElement("ul");  //$NON-NLS-1$
		writer.endElement("div"); //$NON-NLS-1$
		writer.flush();
	}

	
	private List getTabs() {
		Object val = getValue();
		
		if (val == null) {
			return null;
		}
		
		if (val instanceof List) {
			return (List)val;
		}
		
		if (val instanceof IContentTab[]) {
			return Arrays.asList((IContentTab[])val);
		}
		
		if (val instanceof ArrayDataModel && ((ArrayDataModel)val).getWrappedData() instanceof IContentTab[]) {
			return Arrays.asList((IContentTab[])((ArrayDataModel)val).getWrappedData());
		}
	
		logger.fatal("Component's value must be: List"); //$NON-NLS-1$
		throw new IllegalArgumentException("Component's value must be: List"); //$NON-NLS-1$
	}


	/**
	 * Provides the String or Set object representing the views that are currently active
	 * @return the active links. Either a Set<viewId> or String
	 */
	public Object getActiveLinks() {
		if (activeLinks != null) {
			return activeLinks;
		}
		
		ValueBinding vb = getValueBinding("activeLinks"); //$NON-NLS-1$
		if (vb != null) {
			return vb.getValue(getFacesContext());
		}
		
		return null;
	}


	/**
	 * Sets the active link into the tabs content panel
	 * @param activeLinks
	 */
	public void setActiveLinks(String activeLinks) {
		this.activeLinks = activeLinks;
	}


	/* (non-Javadoc)
	 * @see javax.faces.component.UIComponentBase#saveState(javax.faces.context.FacesContext)
	 */
	@Override
	public Object saveState(FacesContext context) {
		Object original = super.saveState(context);
		Object[] save = new Object[5];
		save[0] = original;
		save[1] = activeLinks;
		save[2] = styleClass;
		save[3] = activeStyle;
		save[4] = preactiveStyle;
		return save;
	}


	/* (non-Javadoc)
	 * @see javax.faces.component.UIComponentBase#restoreState(javax.faces.context.FacesContext, java.lang.Object)
	 */
	@Override
	public void restoreState(FacesContext context, Object state) {
		Object[] myState = (Object[]) state;
		styleClass = (String)myState[2];
		activeLinks = (String)myState[1];
		activeStyle = (String)myState[3];
		preactiveStyle = (String)myState[4];
		super.restoreState(context, myState[0]);
	}


	/**
	 * Obtiene el atributo activeStyle
	 * @return
	 */
	public String getActiveStyle() {
		return activeStyle;
	}


	/**
	 * Establece el atributo activeStyle
	 * @param activeStyle
	 */
	public void setActiveStyle(String activeStyle) {
		this.activeStyle = activeStyle;
	}


	/**
	 * Obtiene el atributo preactiveStyle
	 * @return
	 */
	public String getPreactiveStyle() {
		return preactiveStyle;
	}


	/**
	 * Establece el atributo preactiveStyle
	 * @param preactiveStyle
	 */
	public void setPreactiveStyle(String preactiveStyle) {
		this.preactiveStyle = preactiveStyle;
	}


	/**
	 * Obtiene el atributo styleClass
	 * @return
	 */
	public String getStyleClass() {
		return styleClass;
	}


	/**
	 * Establece el atributo styleClass
	 * @param styleClass
	 */
	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}
}
