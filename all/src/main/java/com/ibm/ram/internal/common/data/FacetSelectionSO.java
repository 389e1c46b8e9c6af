package com.ibm.ram.internal.common.data;

import java.io.Serializable;

/**
 * One selected item of a search facet. The facet name is kept as written in a search, so it can
 * carry the markers of {@link com.ibm.ram.internal.common.util.FacetConverter} in front (+ OR, !
 * NOT, ~ peer).
 */
public class FacetSelectionSO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The facet name, with its markers. */
	private String facetName;

	/** The selected item. */
	private String item;

	public FacetSelectionSO() {
	}

	public FacetSelectionSO(String facetName, String item) {
		this.facetName = facetName;
		this.item = item;
	}

	public String getFacetName() {
		return facetName;
	}

	public void setFacetName(String facetName) {
		this.facetName = facetName;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof FacetSelectionSO)) {
			return false;
		}
		FacetSelectionSO other = (FacetSelectionSO) obj;
		return (facetName == null ? other.facetName == null : facetName.equals(other.facetName))
				&& (item == null ? other.item == null : item.equals(other.item));
	}

	@Override
	public int hashCode() {
		return (facetName == null ? 0 : facetName.hashCode()) * 31 + (item == null ? 0 : item.hashCode());
	}

	/**
	 * @return "&lt;facet name&gt;,&lt;item&gt;" as in a search node
	 */
	@Override
	public String toString() {
		return facetName + ',' + item;
	}
}
