/*
 * Keeps the search's filters in a list and shows them as labels in a row. The list yields the
 * facet selections and the text queries to search with.
 */
package com.ibm.ram.applet.visualbrowse.swing;

import com.ibm.ram.internal.common.data.FacetSelectionSO;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * The filters of the search, shown in a row; the search is made of their facet items and text
 * queries.
 */
public class FilterPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final List<JFilter> filters = new ArrayList<JFilter>();

	public FilterPanel() {
		super(new FlowLayout(FlowLayout.LEFT, 4, 2));
		setOpaque(false);
	}

	/**
	 * Adds a filter, unless the same one is there.
	 */
	public void addFilter(JFilter filter) {
		for (JFilter f : filters) {
			// Duplicates are found by their FilterSelection, not by the label, so two labels for
			// one filter are never shown together.
			if (f.getFilter().equals(filter.getFilter())) {
				return;
			}
		}
		filters.add(filter);
		add(filter);
		revalidate();
		repaint();
	}

	public void deleteFilter(JFilter filter) {
		filters.remove(filter);
		remove(filter);
		revalidate();
		repaint();
	}

	public List<JFilter> getFilters() {
		return filters;
	}

	public List<FacetSelectionSO> getAllFacetSelections() {
		List<FacetSelectionSO> selections = new ArrayList<FacetSelectionSO>();
		for (JFilter f : filters) {
			// Only filters that carry a facet selection add one.
			if (f.getFilter().getFacetSelection() != null) {
				selections.add(f.getFilter().getFacetSelection());
			}
		}
		return selections;
	}

	public String[] getAllTextQueries() {
		List<String> queries = new ArrayList<String>();
		for (JFilter f : filters) {
			// Empty text queries are left out, so a filter with only a facet adds nothing here.
			if (f.getFilter().getTextQuery().length() > 0) {
				queries.add(f.getFilter().getTextQuery());
			}
		}
		return queries.toArray(new String[queries.size()]);
	}
}
