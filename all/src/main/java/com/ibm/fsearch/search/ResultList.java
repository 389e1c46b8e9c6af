package com.ibm.fsearch.search;

import com.ibm.fsearch.search.GroupedVersionCollector.GroupedVersionDoc;
import com.ibm.ram.common.util.LRUMap;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.fsearch.assets.AssetSearchEngine;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import org.apache.lucene.document.FieldSelector;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.Hits;
import org.apache.lucene.store.AlreadyClosedException;

/**
 * An implementation of <code>java.util.List</code> where documents are loaded
 * as they are accessed. This implementation has two features:
 * <ul>
 * <li>It is inherently <code>offset</code> aware. This means if the
 * <code>offset</code> needs to be skipped by the caller (GUI &amp; other
 * display mechanisms), this implementation makes sure that the caller is
 * unaware of the offset and <code>get(0)</code> returns the first document
 * after the <code>offset</code>. Another way of putting it is that the
 * <code>offset</code> parameter is hidden from the user of this class.</li>
 * <li>It is inherently <code>maxResult</code> sensitive. This means if
 * <code>maxResult</code> is specified (not -1), then the <code>size()</code>
 * method makes sure that the size of this list never goes over
 * <code>maxResult</code>. Note the <code>maxResult</code> calculation takes
 * into account the <code>offset</code> as well.</li>
 * </ul>
 * 
 * All unsupported operations will throw <code>UnsupportedOperationException</code>
 */
public class ResultList implements List
{
    /**
     * Orders SearchDocs by their "_version_" field with the arguments passed to
     * Utilities.compareVersions in reverse, so the order is the reverse of that method's.
     */
    public static class VersionSortComparator implements Comparator<SearchDoc>
    {
        public int compare(SearchDoc o1, SearchDoc o2)
        {
            return Utilities.compareVersions(o2.getField("_version_"), 
                                             o1.getField("_version_"));
        }
    }

    /**
     * Also caps iteration: ResultIterator stops after this many items, whatever size() reports.
     */
    public static final int SEARCH_DOC_CACHE_CAPACITY = 1000;
    private int offSet;
    private SoftReference<Hits> hits;
    private int hitsLength;
    private int maxResults;
    private SoftReference<? extends IndexReader> reader;
    private FacetedSearch.IndexType indexType;
    private FacetedSearch.QueryData queryData;
    private Locale locale;
    private Set<String> customAttributeFieldsToLoad;
    private FieldSelector fieldSelector;    
    
    /**
     * 
     * @param locale the locale to return documents for
     * @param customAttributeFieldsToLoad the set of custom attribute names to return
     */
    public ResultList(SoftReference<Hits> hits, int maxResults, int offSet, SoftReference<? extends IndexReader> reader,
                      FacetedSearch.IndexType indexType, FacetedSearch.QueryData queryData, Locale locale, Set<String> customAttributeFieldsToLoad)
    {
        this.indexType = indexType;
        this.hits = hits;
        try
        {
            // The soft reference may already be cleared; the NullPointerException from get() is
            // reported as IndexerUpdatingException.
            hitsLength = hits.get().length();
        }
        catch (NullPointerException e)
        {
            throw new IndexerUpdatingException();
        }
        this.maxResults = maxResults;
        // A negative offset is treated as 0.
        this.offSet = offSet < 0 ? 0 : offSet;
        this.reader = reader;
        this.queryData = queryData;
        this.locale = locale;
        this.customAttributeFieldsToLoad = customAttributeFieldsToLoad; 
    }

    private BitSet uniqueGuidBitSet;
    
    public void setUniqueGuidBitSet(BitSet uniqueGuidBitSet)
    {
        this.uniqueGuidBitSet = uniqueGuidBitSet;
    }

    private int groupedVersionOffset = 0;

    private int uniqueOnNextPage = 0;
    
    private Map<String, Set<GroupedVersionDoc>> groupedVersionsMap;
    
    /**
     * When offset > 0, scans the hits before the offset and works out how far the start of this
     * page must move for grouped versions. Example: offset 2, hit 0 is asset A with 3 grouped
     * versions, hit 1 has no group. Then groupedVersionOffset = 2, totalGrouped = 3,
     * groupedOnPrePage = 1 and uniqueOnNextPage = 2, so the page starts at hit 2 + 2 - 2 = 2.
     */
    public void setGroupedVersionsMap(Map<String, Set<GroupedVersionDoc>> groupedVersionsMap)
    {
        this.groupedVersionsMap = groupedVersionsMap;

        if(offSet > 0){

            Map searchDocs = searchDocsRef.get();

            if (searchDocs == null)
            {
                // The scan itself reads no cached documents; the map is only put back into
                // searchDocsRef below.
                searchDocs = new LRUMap(SEARCH_DOC_CACHE_CAPACITY);
            }
            try
            {
                IndexReader reader = this.reader.get();
                if (reader == null)
                {
                    restoreSoftReferences();
                    reader = this.reader.get();
                    if (reader == null)
                    {
                        throw new IndexerUpdatingException();
                    }
                }
                Hits hits = this.hits.get();
                if (hits == null)
                {
                    restoreSoftReferences();
                    hits = this.hits.get();
                    if (hits == null)
                    {
                        throw new IndexerUpdatingException();
                    }
                }


                int scanEnd = offSet;

                int totalGrouped = 0;

                int groupedOnPrePage = 0;


                for (int i = 0; i < scanEnd && i < hitsLength; i++)
                {                   
                    int id = hits.id(i);
                    SearchDoc doc = new SearchDoc(reader.document(id, getFieldSelector()), 0, indexType);
                    String guid = doc.getField("_guid_");

                    Set<GroupedVersionDoc> groupedVersionDocs = groupedVersionsMap.get(guid);
                    if(groupedVersionDocs != null && groupedVersionDocs.size() > 1){

                        groupedOnPrePage++;
                        // Only the first hit of each asset moves the offset, by its version count
                        // minus one.
                        if(!checkDuplicateAssets.contains(guid)){

                            checkDuplicateAssets.add(guid);

                            groupedVersionOffset =  groupedVersionOffset+groupedVersionDocs.size()-1;

                            totalGrouped = totalGrouped + groupedVersionDocs.size();
                        }
                        else{
                            // A repeated asset before the offset extends the scan by one hit.
                            scanEnd++;
                        }
                    }
                }

                uniqueOnNextPage = totalGrouped-groupedOnPrePage;

                this.searchDocsRef = new SoftReference<Map>(searchDocs);

            }
            catch (IOException e)
            {
                throw new RuntimeException(e);          
            }
        }
        // Walking the iterator once here does the grouping and caches each result under its list
        // position. Later iterations then read the cached, already grouped documents while the
        // cache is still held.
        Iterator iter = iterator();
        while(iter.hasNext()){
            iter.next();
        }

    }


    /* (non-Javadoc)
     * @see java.util.List#add(java.lang.Object)
     */
    public boolean add(Object o)
    {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see java.util.List#add(int, java.lang.Object)
     */
    public void add(int index, Object element)
    {
        throw new UnsupportedOperationException();

    }

    /* (non-Javadoc)
     * @see java.util.List#addAll(java.util.Collection)
     */
    public boolean addAll(Collection c)
    {
        throw new UnsupportedOperationException();

    }

    /* (non-Javadoc)
     * @see java.util.List#addAll(int, java.util.Collection)
     */
    public boolean addAll(int index, Collection c)
    {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see java.util.List#clear()
     */
    public void clear()
    {
        throw new UnsupportedOperationException();

    }

    /* (non-Javadoc)
     * @see java.util.List#contains(java.lang.Object)
     */
    public boolean contains(Object o)
    {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see java.util.List#containsAll(java.util.Collection)
     */
    public boolean containsAll(Collection c)
    {
        throw new UnsupportedOperationException();
    }
    
    private SoftReference<Map> searchDocsRef = new SoftReference<Map>(new LRUMap(SEARCH_DOC_CACHE_CAPACITY));    
    
    /* (non-Javadoc)
     * @see java.util.List#get(int)
     */
    public Object get(int index)
    {
        // Only the upper bound is checked here.
        if (index >= size())
        {
            throw new NoSuchElementException();
        }      
        // Plus offset to taken into account
        index = index+(offSet+groupedVersionOffset-uniqueOnNextPage);

        // Same key scheme as ResultIterator, so get(i) and the i-th iterated item share one cache
        // entry.
        Integer docIndex = index;
        try
        {                    
            Map searchDocs = searchDocsRef.get();
            if (searchDocs == null)
            {
                searchDocs = new LRUMap(SEARCH_DOC_CACHE_CAPACITY);
            }            
            if (searchDocs.containsKey(docIndex))
            {
                return searchDocs.get(docIndex);
            }
            IndexReader reader = this.reader.get();
            // If the reader was collected, the query is run again, which replaces both reader and
            // hits.
            if (reader == null)
            {
                restoreSoftReferences();
                reader = this.reader.get();
                if (reader == null)
                {
                    throw new IndexerUpdatingException();
                }
            }
            Hits hits = this.hits.get();
            if (hits == null)
            {
                restoreSoftReferences();
                hits = this.hits.get();
                if (hits == null)
                {
                    throw new IndexerUpdatingException();
                }
            }
            int docId = hits.id(index);  
            // Moves forward to the next hit whose document id is set in uniqueGuidBitSet, so only
            // one version per asset is returned.
            if(uniqueGuidBitSet != null){

                while(!uniqueGuidBitSet.get(docId)){

                    index = index+1;

                    docId = hits.id(index);
                }
            }

            SearchDoc retVal = null;
            boolean retry = true;
            // If the reader was closed, the query is run again for a fresh reader and hits, and the
            // read is retried until it succeeds.
            while (retry)
            {
                try
                {
                    retVal = new SearchDoc(reader.document(docId, getFieldSelector()), hits.score(index), indexType);
                    retry = false;
                }
                catch (AlreadyClosedException e)
                {
                    restoreSoftReferences();
                    reader = this.reader.get();
                    hits = this.hits.get();
                    if (reader == null || hits == null)
                    {
                        throw new IndexerUpdatingException();
                    }
                    docId = hits.id(index);
                }
            }
            // get() does not attach grouped versions, so with grouping on it must not cache under
            // a key the iterator fills with grouped documents.
            if (groupedVersionsMap == null)
            {
                searchDocs.put(docIndex, retVal);
            }
            // Put back in case a new map was created above.
            searchDocsRef = new SoftReference<Map>(searchDocs);
            return retVal;
        }
        catch (IOException ioe)
        {
            throw new RuntimeException(ioe);
        }       
    }    

    /* (non-Javadoc)
     * @see java.util.List#indexOf(java.lang.Object)
     */
    public int indexOf(Object o)
    {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see java.util.List#isEmpty()
     */
    public boolean isEmpty()
    {
        // Depends only on hitsLength, so it can be false while size() is 0, for example when the
        // offset is past the last hit.
        if (this.hitsLength == 0)
        {
            return true;
        }
        return false;
    }

    /* (non-Javadoc)
     * @see java.util.List#iterator()
     */
    public Iterator iterator()
    {
        return new ResultIterator();
    }

    /* (non-Javadoc)
     * @see java.util.List#lastIndexOf(java.lang.Object)
     */
    public int lastIndexOf(Object o)
    {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see java.util.List#listIterator()
     */
    public ListIterator listIterator()
    {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see java.util.List#listIterator(int)
     */
    public ListIterator listIterator(int index)
    {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see java.util.List#remove(java.lang.Object)
     */
    public boolean remove(Object o)
    {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see java.util.List#remove(int)
     */
    public Object remove(int index)
    {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see java.util.List#removeAll(java.util.Collection)
     */
    public boolean removeAll(Collection c)
    {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see java.util.List#retainAll(java.util.Collection)
     */
    public boolean retainAll(Collection c)
    {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see java.util.List#set(int, java.lang.Object)
     */
    public Object set(int index, Object element)
    {
        throw new UnsupportedOperationException();
    }    
    
    /* (non-Javadoc)
     * @see java.util.List#size()
     */
    public int size()
    {
        // With version grouping, only the unique-asset hits are counted. Example: 25 hits, offset
        // 20, maxResults 10 gives 5; maxResults -1 also gives 5; offset 30 gives 0.
        int hits = uniqueGuidBitSet != null ? uniqueGuidBitSet.cardinality() : hitsLength;    
        int size = hits - offSet >= maxResults && maxResults >= 0 ? maxResults : hits - offSet;
        
        // Offset may exceed the number of hits
        if (size < 0) {
            size = 0;   
        }
        return size;
    }

    /* (non-Javadoc)
     * @see java.util.List#subList(int, int)
     */
    public List subList(int fromIndex, int toIndex)
    {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see java.util.List#toArray()
     */
    public Object[] toArray()
    {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see java.util.List#toArray(java.lang.Object[])
     */
    public Object[] toArray(Object[] a)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Guids already returned by an iterator; later hits for the same asset are treated as
     * duplicates.
     */
    private ArrayList checkDuplicate = new ArrayList();
    
    /**
     * Guids of grouped assets found before the offset by setGroupedVersionsMap.
     */
    private ArrayList checkDuplicateAssets = new ArrayList();


    /**
     * Iterates over the hits after the offset, attaching grouped versions
     * to the newest version of each asset.
     */
    class ResultIterator implements Iterator
    {
        int count = 0;

        int countWithOffSet;

        int groupedVersionCountWithOffSet;

        /**
         * Hit position whose document was last read and found not to be a duplicate, so the
         * hasNext in next() does not read it again.
         */
        int uniqueHit = -1;

        public ResultIterator()
        {
            checkDuplicate.clear();
            // Position of the next hit to read; duplicates advance it without advancing the cache
            // key.
            countWithOffSet = count + offSet+groupedVersionOffset-uniqueOnNextPage;

            // Cache key for the next item; it moves only when an item is counted.
            groupedVersionCountWithOffSet = count + offSet+groupedVersionOffset-uniqueOnNextPage;
        }

        /**
         * Stops at the cache capacity, at size() plus the grouped entries carried onto this page,
         * or at the end of the hits.
         */
        public boolean hasNext()
        {
            // Take into account Max results 
            if (count < SEARCH_DOC_CACHE_CAPACITY && count < size()+uniqueOnNextPage)
            {
                // Duplicate asset: the hit pointer moves on, but count and the cache key do not,
                // so this item is skipped and not counted or cached.
                while (countWithOffSet < hitsLength && isDuplicate())
                {
                    countWithOffSet++;
                }
                return countWithOffSet < hitsLength;
            }
            return false;
        }

        /**
         * Whether the next hit, not yet cached, belongs to an asset already returned.
         */
        private boolean isDuplicate()
        {
            Map searchDocs = searchDocsRef.get();
            if (uniqueGuidBitSet == null || countWithOffSet == uniqueHit
                    || (searchDocs != null && searchDocs.containsKey(groupedVersionCountWithOffSet)))
            {
                return false;
            }
            try
            {
                String guid = reader.get().document(hits.get().id(countWithOffSet), getFieldSelector()).get("_guid_");
                if (checkDuplicate.contains(guid) || checkDuplicateAssets.contains(guid))
                {
                    return true;
                }
                uniqueHit = countWithOffSet;
                return false;
            }
            catch (IOException ioe)
            {
                throw new RuntimeException(ioe);
            }
            catch (NullPointerException e)
            {
                throw new IndexerUpdatingException();
            }
        }

        public Object next()
        {
            if (!hasNext())
            {
                throw new NoSuchElementException();
            }
            SearchDoc retVal = null;

            Integer docIndex = groupedVersionCountWithOffSet;

            Map searchDocs = searchDocsRef.get();

            if (searchDocs == null)
            {
                searchDocs = new LRUMap(SEARCH_DOC_CACHE_CAPACITY);
            }            

            if (!searchDocs.containsKey(docIndex))
            {
                try
                {
                    // docIndex is the pointer in the list not the id.
                    int docId = hits.get().id(countWithOffSet);

                    retVal = new SearchDoc(reader.get().document(docId, getFieldSelector()),
                                           hits.get().score(countWithOffSet), indexType);

                    String guid = retVal.getField("_guid_");

                    if (groupedVersionsMap != null) {

                        Set<GroupedVersionDoc> groupedVersionDocs = groupedVersionsMap.get(guid);

                        if(groupedVersionDocs != null && groupedVersionDocs.size() > 1){

                            // Removes this hit's entry from the shared set, which changes the map
                            // given to setGroupedVersionsMap. The remaining entries are its
                            // grouped versions.
                            groupedVersionDocs.remove(new GroupedVersionDoc(docId, 0));

                            SearchDoc[] groupedVersionSearchDocs = new SearchDoc[groupedVersionDocs.size()];

                            int i = 0;
                            for(GroupedVersionDoc groupedVersionDoc : groupedVersionDocs){

                                groupedVersionSearchDocs[i] = new SearchDoc(reader.get().document(groupedVersionDoc.getDocId(), getFieldSelector()),
                                        groupedVersionDoc.getScore(), indexType);
                                i++;
                            }

                            // Sorted so that index 0 holds the entry that compares highest.
                            Arrays.sort(groupedVersionSearchDocs, new VersionSortComparator());

                            // If a grouped version compares higher than this hit, they swap
                            // places. The returned document is then the highest version and this
                            // hit joins the group.
                            if(Utilities.compareVersions(retVal.getField("_version_"), groupedVersionSearchDocs[0].getField("_version_")) < 0){

                                SearchDoc temp = groupedVersionSearchDocs[0];
                                groupedVersionSearchDocs[0] = retVal;
                                retVal = temp;

                            }

                            //Re-sort in case of a swop
                            Arrays.sort(groupedVersionSearchDocs, new VersionSortComparator());

                            retVal.setGroupedVersions(groupedVersionSearchDocs);
                        }
                    }

                    // Marks the asset as returned, so later hits for it are skipped.
                    checkDuplicate.add(guid);

                    searchDocs.put(docIndex, retVal);
                    searchDocsRef = new SoftReference<Map>(searchDocs);
                }
                catch (IOException ioe)
                {
                    throw new RuntimeException(ioe);
                }
                catch (NullPointerException e)
                {
                    throw new IndexerUpdatingException();
                }
            }
            else
            {
                retVal = (SearchDoc) searchDocs.get(docIndex);
            }
            count++;

            countWithOffSet++;

            groupedVersionCountWithOffSet++;

            return retVal;
        }

        public void remove()
        {
            throw new UnsupportedOperationException();
        }
    }

    /**
     *  Reexecutes the query to get a fresh reader and a new set of hits.
     */
    private void restoreSoftReferences() throws IOException 
    {
    	FacetedSearch.InternalResults internalResults = AssetManager.getInstance().internalResearch(queryData);
        // Reader and hits are replaced together, because hit ids refer to documents of the reader
        // from the same run.
        reader = new SoftReference<IndexReader>(internalResults.getReader());
        hits = new SoftReference<Hits>(internalResults.getHits());
    }
    
    public FieldSelector getFieldSelector()
    {
        // Built on first use and reused for every document this list loads.
        if (fieldSelector == null)
        {
            // Check the LazyFieldFilter class for more details
            // about the declared "full" FieldSelector
            fieldSelector = LazyFieldFilter.getInstance().getFieldSelector(indexType, locale, customAttributeFieldsToLoad);
        }
        return fieldSelector;
    }    
}
