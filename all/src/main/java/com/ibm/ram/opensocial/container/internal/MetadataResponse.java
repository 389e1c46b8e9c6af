/*
 * Holds one gadget's metadata, filled through setters; apart from the views map no field has a
 * getter.
 */
package com.ibm.ram.opensocial.container.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * The metadata of one gadget, sent as JSON.
 */
public class MetadataResponse {

	private String title;

	private String description;

	private String thumbnail;

	private String secureToken;

	private boolean scrolling;

	private String status;

	/**
	 * Created once per response and returned live by getViews, so callers add View entries
	 * straight into it.
	 */
	private Map<String, View> views = new HashMap<String, View>();

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setSecureToken(String secureToken) {
		this.secureToken = secureToken;
	}

	public void setScrolling(boolean scrolling) {
		this.scrolling = scrolling;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Map<String, View> getViews() {
		return views;
	}

	/**
	 * Preferred size of the gadget in one view; both stay 0 unless set.
	 */
	public static class View {

		private int preferredHeight;

		private int preferredWidth;

		public void setPreferredHeight(int preferredHeight) {
			this.preferredHeight = preferredHeight;
		}

		public void setPreferredWidth(int preferredWidth) {
			this.preferredWidth = preferredWidth;
		}
	}
}
