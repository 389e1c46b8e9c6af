package com.ibm.ram.applet.visualbrowse.model;

import com.ibm.ram.applet.visualbrowse.VisualBrowseApplet;
import com.ibm.ram.applet.visualbrowse.swing.JURL;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * A facet section of the filter side (types, communities, ratings, states, tags, categories): its
 * entries of the last search and whether it is open. Its views observe it.
 */
public class FacetModel extends Observable {

	public static final int TYPES = 0;
	public static final int COMMUNITIES = 1;
	public static final int RATINGS = 2;
	public static final int STATES = 3;
	public static final int TAGS = 4;
	public static final int CATEGORIES = 5;

	private static final String[] TITLE_KEYS = { "facet_types", "facet_communities", "facet_ratings", "facet_states", "facet_tags", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"facet_categories" }; //$NON-NLS-1$

	private static final FacetModel[] MODELS = new FacetModel[TITLE_KEYS.length];

	static {
		for (int i = 0; i < MODELS.length; i++) {
			MODELS[i] = new FacetModel(i);
		}
	}

	private final int index;

	private List<JURL> links = new ArrayList<JURL>();

	private boolean visable = true;

	private FacetModel(int index) {
		this.index = index;
	}

	/**
	 * @param index
	 *            {@link #TYPES}, {@link #COMMUNITIES}, {@link #RATINGS}, {@link #STATES},
	 *            {@link #TAGS} or {@link #CATEGORIES}
	 */
	public static FacetModel getFacetModel(int index) {
		return MODELS[index];
	}

	public int getIndex() {
		return index;
	}

	public String getTitle() {
		return VisualBrowseApplet.messages.getString(TITLE_KEYS[index]);
	}

	public List<JURL> getLinks() {
		return links;
	}

	/**
	 * Shows the entries of a search.
	 */
	public void update(List<JURL> links) {
		this.links = links != null ? links : new ArrayList<JURL>();
		forceUpdate();
	}

	/**
	 * Has the views shown again.
	 */
	public void forceUpdate() {
		setChanged();
		notifyObservers();
	}

	public boolean isVisable() {
		return visable;
	}

	/**
	 * Opens or closes the section.
	 */
	public void setVisable(boolean visable) {
		this.visable = visable;
		forceUpdate();
	}
}
