/*
 * Breadcrumb for a search results page whose URL is built from the search node, page, sort key and
 * direction, and whose identity is that URL.
 */
package com.ibm.ram.repository.web.navigation;

import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.repository.web.bundles.WebMessages;

public class SearchBreadcrumb extends DefaultBreadcrumb {

	private String node;
	private String url;
	private int page;
	private String sort;
	private String sortDirection;

	public SearchBreadcrumb(INavigationLink navigationLink, String node,
			int page, String sort, String sortDirection) {
		super(navigationLink, "");
		// A null node becomes empty, which makes renderCrumb return false.
		this.node = node == null ? "" : node;
		this.page = page;
		this.sort = sort;
		this.sortDirection = sortDirection;
	}

	public String getLabel() {
		return WebMessages.getString("navigation_search_results");
	}

	public String getURL() {
		// Built once and cached; the fields it reads are not reassigned after construction.
		if (url == null) {
			StringBuffer sb = new StringBuffer(super.getURL());
			sb.append("?n=");
			sb.append(node);

			// Example: node "abc", page 2, sort "name", direction "asc" give the base URL plus
			// "?n=abc&page=2&s=name&d=asc"; page 0 and an empty sort or direction are left out.
			if (page > 0) {
				sb.append("&page=");
				sb.append(String.valueOf(page));
			}

			if (sort != null && sort.length() > 0) {
				sb.append("&s=");
				sb.append(RAMURLEncoder.encode(sort));
			}

			if (sortDirection != null && sortDirection.length() > 0) {
				sb.append("&d=");
				sb.append(sortDirection);
			}

			url = sb.toString();
		}

		return url;
	}

	public boolean equals(Object obj) {
		if (obj != null && obj instanceof IBreadcrumb) {
			IBreadcrumb crumb = (IBreadcrumb) obj;

			// Any breadcrumb type with an equal URL counts as equal, and hashCode uses the same
			// URL so both stay consistent.
			return getURL().equals(crumb.getURL());
		}

		return false;
	}

	public int hashCode() {
		return getURL().hashCode();
	}

	public boolean duplicateCrumb() {
		return false;
	}

	public boolean renderCrumb() {
		// only render search queries with a node value
		if (node.length() > 0)
			return true;
		else
			return false;
	}
}
