/*
 * Wraps a Lucene Document from a search hit, keeps its score only as a normalized integer, and can
 * hold other versions of the same asset, which ResultList attaches to the newest version it
 * returns.
 */
package com.ibm.fsearch.search;

import com.ibm.fsearch.Doc;
import com.ibm.ram.repository.fsearch.ScoringUtilities;

import java.util.List;

import org.apache.lucene.document.Document;

public class SearchDoc implements Doc
{
    private Document doc;
    private int scoreInt;

    private SearchDoc[] groupedVersions;

    public SearchDoc(Document doc, float score, FacetedSearch.IndexType indexType)
    {
        this.doc = doc;  
        // The float score is converted once here; the raw value is not kept.
        this.scoreInt = ScoringUtilities.normalizeDocumentScore(score, indexType);
    }

    public List getFields()
    {
        throw new UnsupportedOperationException("For performance reasons, use getField(String filedName");
    }

    public String getField(String fieldName)
    {
        // Absent fields, including ones the FieldSelector used to read the document skipped, yield
        // null rather than an exception.
        if (doc.getFieldable(fieldName) == null)
        {
            return null;
        }
        return doc.getFieldable(fieldName).stringValue();
    }    

    public int getScore()
    {
        return scoreInt;
    }

    public Document getDocuement()
    {
        return doc;
    }

    public Doc[] getGroupedVersions() {
        return groupedVersions;
    }

    public void setGroupedVersions(SearchDoc[] groupedVersions) {
        this.groupedVersions = groupedVersions;
    }
}
