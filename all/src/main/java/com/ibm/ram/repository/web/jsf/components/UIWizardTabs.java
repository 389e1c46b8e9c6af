/*
 * Renders a row of wizard tabs as li elements in a titled ul inside a div with the fixed id
 * wizard-page. Each li gets a class made of parts that describe its position, whether it is
 * active, and the state of the next tab. The tabs come from the component value, and active view
 * ids come from activeLinks. Each enabled tab is exposed to the child components under the
 * request-scope name var while they render, then removed. activeLinks and var survive requests
 * through saveState and restoreState.
 */
package com.ibm.ram.repository.web.jsf.components;

import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.navigation.IContentTab;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.component.UIComponent;
import javax.faces.component.UIData;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.el.ValueBinding;
import javax.faces.model.ArrayDataModel;

import org.apache.log4j.Logger;

public class UIWizardTabs extends UIData {

	private static Logger logger = Logger.getLogger(UIWizardTabs.class);

	/**
	 * Literal active view id set from the tag; when non-null it overrides any activeLinks value
	 * binding.
	 */
	private String activeLinks;
	/**
	 * Request-scope name under which the current enabled tab is visible to the child components.
	 */
	private String var = null;

	public UIWizardTabs() {
		super();
		setRendererType(null);
	}

	public void encodeBegin(FacesContext context) throws IOException {

		ResponseWriter writer = context.getResponseWriter();
		List tabs = getTabs();
		Set activeLinkSet = retrieveActiveLinks();
		generateWizardPageTags(writer, tabs, activeLinkSet, context);
	}

	/**
	 * Returns a set of active content page view Ids, if set is defined
	 * 
	 * @return active link set
	 */
	@SuppressWarnings("unchecked")
	private Set retrieveActiveLinks() {
		// The resolved value must be a Set or a single view id String. Null means no tab is active.
		Object active = getActiveLinks();
		if (active == null) {
			return Collections.EMPTY_SET;
		} else if (active instanceof String) {
			// A single String becomes a one-element set, so the renderer can always test
			// membership with contains.
			return Collections.singleton(active);
		} else if (active instanceof Set) {
			return (Set) active;
		} else {
			logger.fatal("activeLinks must be a Set");
			throw new IllegalArgumentException("activeLinks must be must be a Set");
		}
	}

	@SuppressWarnings("unchecked")
	private void generateWizardPageTags(ResponseWriter writer, List tabs, Set activeLinkSet, FacesContext context) throws IOException {
		Map requestMap = context.getExternalContext().getRequestMap();
		writer.startElement("div", this);
		writer.writeAttribute("id", "wizard-page", null);

		writer.startElement("ul", this);
		writer.writeAttribute("title", WebMessages.getString("alt_tabs_wizard"), null);

		if (tabs != null) {
			int count = 0;
			for (Iterator iter = tabs.iterator(); iter.hasNext();) {
				IContentTab tab = (IContentTab) iter.next();
				// These writes happen before the first li is started, so the class attribute lands
				// on the ul element and marks whether the first tab is active.
				if (count == 0 && activeLinkSet.contains(tab.getViewId())) {
					writer.writeAttribute("class", "first-active", null);
				} else if (count == 0) {
					writer.writeAttribute("class", "first-enabled", null);
				}
				boolean preactive = false;
				boolean preenabled = false;

				// Looks one tab ahead so this li's class can reflect whether the next tab is
				// active or enabled; preactive takes priority over preenabled.
				int nextIndex = count + 1;

				if (nextIndex < tabs.size()) {
					IContentTab nextRenderedTab = (IContentTab) tabs.get(nextIndex);
					preactive = activeLinkSet.contains(nextRenderedTab.getViewId());
					preenabled = nextRenderedTab.isEnabled();
				}

				writer.startElement("li", this);
				// Parts are appended in a fixed order. For example, a first tab that is active and
				// enabled, followed by an enabled but inactive tab, yields
				// first-active-preenabled-enabled. A lone inactive disabled tab yields
				// first-last-disabled.
				StringBuffer clazz = new StringBuffer();
				if (count == 0) {
					clazz.append("first-");
				}
				if (!iter.hasNext()) {
					clazz.append("last-");
				}
				if (activeLinkSet.contains(tab.getViewId())) {
					clazz.append("active-");
				}

				if (preactive) {
					clazz.append("preactive-");
				} else if (preenabled) {
					clazz.append("preenabled-");
				}

				if (tab.isEnabled()) {
					clazz.append("enabled");
				} else {
					clazz.append("disabled");
				}
				writer.writeAttribute("class", clazz.toString(), null);

				// A disabled tab shows its label as plain text. An enabled tab is drawn by the
				// child components, which read it through var, and its li stays empty when var is
				// unset.
				if (!tab.isEnabled()) {
					writer.startElement("span", this);
					writer.writeText(tab.getLabel(), null);
					writer.endElement("span");
				} else if (var != null) {
					requestMap.put(var, tab);
					encodeChildren(context, this);
				}
				writer.endElement("li");
				count++;
				// Clearing var after each tab keeps this tab from leaking into the rendering of
				// later components in the same request.
				requestMap.remove(var);
			}
		}
		writer.endElement("ul");
		writer.endElement("div");
		writer.flush();
	}

	/**
	 * Returns value as list of tabs or throws IllegalArgumentException.
	 */
	private List getTabs() {

		Object val = getValue();

		if (val == null) {
			return null;
		} else if (val instanceof List) {
			return (List) val;
		} else if (val instanceof IContentTab[]) {
			return Arrays.asList((IContentTab[]) val);
		} else if (val instanceof ArrayDataModel && ((ArrayDataModel) val).getWrappedData() instanceof IContentTab[]) {
			return Arrays.asList((IContentTab[]) ((ArrayDataModel) val).getWrappedData());
		} else {
			logger.fatal("Component's value must be: List");
			throw new IllegalArgumentException("Component's value must be: List");
		}
	}

	public Object getActiveLinks() {
		if (activeLinks != null) {
			return activeLinks;
		} else {
			ValueBinding vb = getValueBinding("activeLinks");
			if (vb != null) {
				return vb.getValue(getFacesContext());
			} else {
				return null;
			}
		}
	}

	public void setActiveLinks(String activeLinks) {
		this.activeLinks = activeLinks;
	}

	/**
	 * Slot order must match restoreState: superclass state first, then activeLinks, then var.
	 */
	public Object saveState(FacesContext context) {
		Object original = super.saveState(context);
		Object[] save = new Object[3];
		save[0] = original;
		save[1] = this.activeLinks;
		save[2] = this.var;

		return (Object) save;
	}

	public void restoreState(FacesContext context, Object state) {

		Object[] myState = (Object[]) state;
		this.activeLinks = (String) myState[1];
		this.var = (String) myState[2];
		super.restoreState(context, myState[0]);
	}

	public boolean getRendersChildren() {
		return true;
	}

	public String getVar() {
		return var;
	}

	public void setVar(String var) {
		this.var = var;
	}

	/**
	 * Encodes all children of this component.
	 */
	protected void encodeChildren(FacesContext context, UIComponent component) {

		// An IOException from any child skips the remaining children for this tab and is only
		// logged, so the caller still closes the li.
		try {
			for (Iterator iterator = getChildren().iterator(); iterator.hasNext();) {
				UIComponent child = (UIComponent) iterator.next();

				child.encodeBegin(context);
				if (child.getRendersChildren()) {
					child.encodeChildren(context);
				}
				child.encodeEnd(context);
			}
		} catch (IOException e) {
			logger.error("Error while encoding children", e);
		}
	}
}
