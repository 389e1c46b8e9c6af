/*
 * Combines a document list and facet counts into one search result. Document calls are forwarded
 * to the DocListResult, and facet, bitset and grouping calls go to the FacetCountResult.
 * Facet-side calls tolerate a missing FacetCountResult by returning an empty list, an empty BitSet
 * or null, or by doing nothing. Document-side calls assume the DocListResult is present. When
 * version grouping is requested, the constructor hands the unique-GUID bitset and the
 * grouped-versions map to the document list so it can collapse versions.
 */
package com.ibm.fsearch.search;

import com.ibm.fsearch.Doc;
import com.ibm.fsearch.search.GroupedVersionCollector.GroupedVersionDoc;

import java.util.BitSet;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.lucene.search.Hits;

public class SearchResultImpl implements SearchResult
{
    private FacetCountResult facetResult;

    private DocListResult docResult;

    private Locale locale;

    public SearchResultImpl(FacetCountResult facetResult, DocListResult docResult)
    {
        // No version grouping and a null locale.
        this(facetResult, docResult, false, null, null);
    }

    public SearchResultImpl(FacetCountResult facetResult, DocListResult docResult, boolean groupVersions, Locale locale, FacetCountResult groupedVersionData)
    {
        this.facetResult = facetResult;
        this.docResult = docResult;
        // Grouping data is copied to the document side only when both parts exist; otherwise the
        // groupVersions flag has no effect.
        if (groupVersions && docResult != null && facetResult != null) {
            // A separate groupedVersionData result, when given, overrides the grouping data held
            // by facetResult.
            if (groupedVersionData == null) {
                this.docResult.setGroupedVersionData(this.facetResult.getUniqueGuidBitSet(), this.facetResult.getGroupedVersionsMap());
            } else {
                this.docResult.setGroupedVersionData(groupedVersionData.getUniqueGuidBitSet(), groupedVersionData.getGroupedVersionsMap());
            }
        }
        this.locale = locale;
    }

    public int getDocCount()
    {
        // Document-side getters have no null check, so a null docResult throws
        // NullPointerException here.
        return docResult.getDocCount();
    }

    public List<Doc> getDocs()
    {
        return docResult.getDocs();
    }

    public List<Facet> getFacets()
    {
        if (facetResult != null)
        {
            return facetResult.getFacets();
        }
        return Collections.EMPTY_LIST;
    }

    public int getOffset()
    {
        return docResult.getOffset();
    }

    public int getTotalMatches()
    {
        return docResult.getTotalMatches();
    }

    public int getTotalMatchesIncludingGroupedVersions()
    {
        return docResult.getTotalMatchesIncludingGroupedVersions();
    }

    public Facet getFacet(String facetName)
    {
        if (facetResult != null)
        {
            return facetResult.getFacet(facetName);
        }
        return null;
    }

    public BitSet getBitSet()
    {
        if (facetResult != null)
        {
            return facetResult.getBitSet();
        }
        // A new empty BitSet on each call that is never stored, so changes made to it are lost.
        return new BitSet();
    }

    public void setBitSet(BitSet bitSet)
    {
        if (facetResult != null)
        {
            facetResult.setBitSet(bitSet);
        }
    }

    public BitSet getUniqueGuidBitSet()
    {
        if (facetResult != null)
        {
            return facetResult.getUniqueGuidBitSet();
        }

        return new BitSet();
    }

    public Hits getHits()
    {
        // Throws regardless of the wrapped results.
        throw new UnsupportedOperationException();
    }

    public void addFacet(Facet facet)
    {
        if (facetResult != null)
        {
            facetResult.addFacet(facet);
        }        
    }

    public Map getFacetNames()
    {
        if (facetResult != null)
        {
            return facetResult.getFacetNames();
        }
        return null;
    }

    public FacetedSearch.QueryData getQueryData()
    {
        return docResult.getQueryData();
    }

    public Map<String, Set<GroupedVersionDoc>> getGroupedVersionsMap() {

        if (facetResult != null) {
            return facetResult.getGroupedVersionsMap();
        }
        return null;
    }

    /**
     * Stores into facetResult only; the document list receives grouping data solely through the
     * constructor.
     */
    public void setGroupedVersionData(BitSet uniqueGuidBitSet, Map<String, Set<GroupedVersionDoc>> groupedVersionsMap) {

        if (facetResult != null) {

            facetResult.setGroupedVersionData(uniqueGuidBitSet, groupedVersionsMap);
        }
    }
    
    public Locale getLocale()
    {
        return locale;
    }
}
