/*
 * Renders a navigation tree as nested HTML lists inside a div with the fixed id tree-nav, taking
 * its items from the component value, which must be a List of IContentTreeItem. The set of active
 * view ids, the style class and the active style class come from a value binding if one exists,
 * otherwise from a plain attribute. encodeTreeItem recurses through each item's children. isActive
 * decides which items are marked current and which nested lists start expanded.
 */
package com.ibm.ram.repository.web.jsf.components;

import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.navigation.IContentTreeItem;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.faces.component.UIData;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.el.ValueBinding;

import org.apache.log4j.Logger;

public class UITreeNavigation extends UIData {

	// Class logger
	private static Logger logger = Logger.getLogger(UITreeNavigation.class);

	public UITreeNavigation() {
		super();
		setRendererType(null);
	}

	/**
	 * Writes the whole tree in one pass: a div with an optional class, then a titled ul holding
	 * one li per top-level item. A null value still produces the empty div and ul.
	 */
	public void encodeBegin(FacesContext context) throws IOException {
		ResponseWriter writer = context.getResponseWriter();

		List<IContentTreeItem> treeItems = getTreeItems();
		Set activeLinkSet = getActiveLinks();

		writer.startElement("div", this);
		writer.writeAttribute("id", "tree-nav", null);

		String styleClass = getStyleClass();
		if (styleClass != null) {
			writer.writeAttribute("class", styleClass, null);
		}

		writer.startElement("ul", this);
		writer.writeAttribute("title", WebMessages.getString("alt_tabs_content"), null);

		if (treeItems != null) {
			for (IContentTreeItem item : treeItems) {
				encodeTreeItem(writer, item, activeLinkSet);
			}
		}

		writer.endElement("ul");
		writer.endElement("div");

		writer.flush();
	}

	/**
	 * Returns a set of active content page view Ids, if set is defined
	 * 
	 * @return active link set
	 */
	@SuppressWarnings("unchecked")
	private Set getActiveLinks() {
		// first see if there is a value binding
		ValueBinding vb = getValueBinding("activeLinks");
		// A value binding takes precedence over a plain attribute. If it resolves to null, no item
		// is active; if it resolves to anything else but a Set, rendering fails.
		if (vb != null) {
			Object v = vb.getValue(getFacesContext());
			if (v instanceof Set) {
				return (Set) v;
			} else if (v == null) {
				return Collections.EMPTY_SET;
			} else {
				logger.fatal("activeLinks must be a Set");
				throw new IllegalArgumentException("activeLinks must be a Set");
			}
		}

		// Without a binding the plain attribute is cast to Set, and a missing attribute also means
		// nothing is active, so isActive never receives null.
		Set activeLinks = (Set) getAttributes().get("activeLinks");
		if (activeLinks != null) {
			return activeLinks;
		} else {
			return Collections.EMPTY_SET;
		}
	}

	private void encodeTreeItem(ResponseWriter writer, IContentTreeItem item, Set activeLinkSet) throws IOException {
		writer.startElement("li", this);
		String viewId = item.getViewId();
		// Reduces the view id to its file name without extension for use as the li class. For
		// example, /pages/overview.xhtml becomes overview.xhtml after the slash cut and overview
		// after the dot cut. The file name must contain a dot, or substring throws.
		viewId = viewId.substring(viewId.lastIndexOf('/') + 1);
		viewId = viewId.substring(0, viewId.indexOf('.'));
		StringBuffer style = new StringBuffer(viewId);

		boolean active = isActive(activeLinkSet, item);
		boolean hasChildren = !item.getChildren().isEmpty();
		// Only an active leaf gets the id current and the active class; an active parent instead
		// keeps its nested list visible.
		if (active && !hasChildren) {
			writer.writeAttribute("id", "current", null);
			String activeStyleClass = getActiveStyleClass();
			if (activeStyleClass != null) {
				style.append(" ");
				style.append(activeStyleClass);
			}
		}
		writer.writeAttribute("class", style.toString(), null);
		writer.startElement("a", this);
		// A disabled item gets an a element with no href, so its label shows but is not a link.
		// Parents toggle their nested list through the client-side toggleTreeItem script rather
		// than navigating, and leaves link only when they have a URL.
		if (item.isEnabled()) {
			if (hasChildren) {
				writer.writeAttribute("onclick", "toggleTreeItem(this.parentNode)", null);
				writer.writeAttribute("href", "javascript:", null);
				writer.writeAttribute("title", MessageFormat.format(WebMessages.getString("alt_link_expandable_tree_item"), item.getLabel()), null);

			} else {
				if (item.getURL() != null) {
					writer.writeAttribute("href", item.getURL(), null);
					writer.writeAttribute("title", MessageFormat.format(WebMessages.getString("alt_link_tab"), item.getLabel()), null);
				}
			}
		}
		writer.startElement("span", this);
		writer.writeText(item.getLabel(), null);
		writer.endElement("span");
		writer.endElement("a");
		if (hasChildren) {
			writer.startElement("ol", this);
			// A nested list starts hidden unless this item or one of its direct children is
			// active, so the branch leading to the current page is expanded.
			if (!active) {
				writer.writeAttribute("class", "hidden", null);
			}
			for (IContentTreeItem childItem : item.getChildren()) {
				encodeTreeItem(writer, childItem, activeLinkSet);
			}
			writer.endElement("ol");

		}
		writer.endElement("li");
	}

	/**
	 * Matches the item's own view id or any direct child's view id. Deeper descendants are not
	 * checked, so an active grandchild does not by itself make this item active.
	 */
	private boolean isActive(Set activeLinkSet, IContentTreeItem item) {
		if (activeLinkSet.contains(item.getViewId())) {
			return true;
		}

		for (Iterator iterator = item.getChildren().iterator(); iterator.hasNext();) {
			IContentTreeItem child = (IContentTreeItem) iterator.next();
			if (activeLinkSet.contains(child.getViewId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns value as list of tree items or throws IllegalArgumentException.
	 */
	private List<IContentTreeItem> getTreeItems() {

		Object value = getValue();

		if (value == null) {
			return null;
		} else if (value instanceof List) {
			return (List<IContentTreeItem>) value;
		} else {
			logger.fatal("Component's value must be a List");
			throw new IllegalArgumentException("Component's value must be a List");
		}
	}

	/**
	 * Uses the same lookup order as getStyleClass: a binding wins and must resolve to a String,
	 * otherwise the plain attribute is used. A binding that resolves to null fails the instanceof
	 * test and throws.
	 */
	private String getActiveStyleClass() {
		// first see if there is a value binding
		ValueBinding vb = getValueBinding("activeStyleClass");
		if (vb != null) {
			Object v = vb.getValue(getFacesContext());
			if (v instanceof String) {
				return (String) v;
			} else {
				logger.fatal("activeStyleClass must be a String");
				throw new IllegalArgumentException("activeStyleClass must be a String");
			}
		}

		return (String) getAttributes().get("activeStyleClass");
	}

	private String getStyleClass() {
		// first see if there is a value binding
		ValueBinding vb = getValueBinding("styleClass");
		if (vb != null) {
			Object v = vb.getValue(getFacesContext());
			if (v instanceof String) {
				return (String) v;
			} else {
				logger.fatal("styleClass must be a String");
				throw new IllegalArgumentException("styleClass must be a String");
			}
		}

		return (String) getAttributes().get("styleClass");
	}
}
