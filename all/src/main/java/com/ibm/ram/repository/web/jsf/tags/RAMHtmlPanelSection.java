/*
 * Adds image and feed URL properties to a panel section component and keeps them in the saved view
 * state, so they survive between requests.
 */
package com.ibm.ram.repository.web.jsf.tags;

import javax.faces.context.FacesContext;

import com.ibm.faces.component.html.HtmlPanelSection;

/**
 * Panel section with the repository's additions: an image and a feed URL in its header.
 */
public class RAMHtmlPanelSection extends HtmlPanelSection {

	public final static String COMPONENT_TYPE = "com.ibm.faces.RAMHtmlPanelSection";

	private String image;

	private String feedUrl;

	public RAMHtmlPanelSection() {
		setRendererType("com.ibm.faces.RAMSection");
	}

	public String getImage() {
		// Getters resolve through the inherited value(name, field) call; setters only store the
		// field.
		return (String) value("image", image);
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getFeedUrl() {
		return (String) value("feedUrl", feedUrl);
	}

	public void setFeedUrl(String feedUrl) {
		this.feedUrl = feedUrl;
	}

	public Object saveState(FacesContext context) {
		// Slot 0 holds the parent's state and slots 1 and 2 the two fields. restoreState reads the
		// same positions, so a new field must be added to both methods in the same order.
		Object[] values = new Object[3];
		values[0] = super.saveState(context);
		values[1] = image;
		values[2] = feedUrl;
		return values;
	}

	public void restoreState(FacesContext context, Object state) {
		Object[] values = (Object[]) state;
		super.restoreState(context, values[0]);
		image = (String) values[1];
		feedUrl = (String) values[2];
	}
}
