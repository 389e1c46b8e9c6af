/*
 * Supplies Lucene with a comparator that orders hits by the "_version_" field, reading each
 * document through a selector that loads only that field. Versions are compared in ascending order
 * with Utilities.compareVersions, the reverse of ResultList.VersionSortComparator, which swaps its
 * arguments. A read failure or a collected reader makes the pair compare as equal.
 */
package com.ibm.fsearch.search;

import com.ibm.ram.internal.common.util.Utilities;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.lucene.document.FieldSelector;
import org.apache.lucene.document.SetBasedFieldSelector;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.ScoreDocComparator;
import org.apache.lucene.search.SortComparatorSource;

/**
 * Compare results based on version.
 */
public class VersionSortComparator implements SortComparatorSource
{
    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(VersionDocComparator.class);

    public static final Set<String> VERSION_FIELD_SELECTOR_SET = new HashSet<String>() {
        private static final long serialVersionUID = 1L;

        {
            add("_version_");
        }
    };
    
    /**
     * Loads only the version field eagerly and no lazy fields, keeping each comparison's document
     * read small.
     */
    public static final FieldSelector VERSION_FIELD_SELECTOR = new SetBasedFieldSelector(VERSION_FIELD_SELECTOR_SET, Collections.EMPTY_SET);

    class VersionDocComparator implements ScoreDocComparator
    {
        /**
         * Held softly, so the reader can be collected during a sort; get() then returns null and
         * compare falls into the NullPointerException branch.
         */
        private final SoftReference<IndexReader> softReader;

        public VersionDocComparator (IndexReader reader, String fieldName)
        {
            softReader = new SoftReference<IndexReader>(reader);
        }

        /**
         * Reads both documents on every call; nothing is cached between comparisons.
         */
        public int compare (ScoreDoc scoreDoc1, ScoreDoc scoreDoc2)
        {
            try
            {
                return Utilities.compareVersions(softReader.get().document(scoreDoc1.doc, VERSION_FIELD_SELECTOR).get("_version_"),
                                                 softReader.get().document(scoreDoc2.doc, VERSION_FIELD_SELECTOR).get("_version_"));
            }
            catch (IOException e)
            {
                logger.error("Error reading document from the index", e);
            }
            catch (NullPointerException e)
            {
                logger.warn("Unable to sort versions due to excessive memory consumption");
            }
            return 0;
        }

        public Comparable sortValue (ScoreDoc scoreDoc)
        {
            // Returns the document number as a Float, not the version string.
            return new Float(scoreDoc.doc);
        }

        // custom sort type
        public int sortType ()
        {
            return 9;
        }
    }

    /**
     * fieldName is accepted but not used; the comparator always reads "_version_".
     */
    public ScoreDocComparator newComparator (IndexReader indexReader, String fieldName) throws IOException
    {
        return new VersionDocComparator(indexReader, fieldName);
    }
}
