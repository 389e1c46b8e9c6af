/*
 * Joins the document-list and facet-count result types and adds the locale.
 */
package com.ibm.fsearch.search;

import java.util.Locale;

public interface SearchResult extends DocListResult, FacetCountResult
{
    public Locale getLocale();
}
