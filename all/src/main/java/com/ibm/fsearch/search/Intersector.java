/*
 * Computes, for a query result, how many result documents contain each candidate facet item.
 * getTargetItems turns the requested facets and the current selections into candidate index terms,
 * and each term is already positioned on its first matching document. getFacetsWithPeers then
 * walks each term's postings against the BitSet of result document ids and counts the overlaps.
 * Which child items become candidates depends on each facet's selection and on the
 * FacetCounterVersion. Peer-enabled facets also get terms for the peers of their selected items.
 * Results are keyed by facet name, then item, and only items with a nonzero count appear.
 */
package com.ibm.fsearch.search;

import com.ibm.fsearch.config.FacetData;
import com.ibm.fsearch.config.TreeNode;
import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.fsearch.util.FullWidthFilter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermDocs;
import org.apache.lucene.search.IndexSearcher;

/**
 * Counts, for each candidate facet item, how many documents of a query result
 * set contain the term of that item. The candidate terms are collected first,
 * each with its TermDocs, and then intersected with the BitSet of matching
 * document ids.
 */
public class Intersector {

    /**
     * Sentinel meaning no cap on counting; getFacetsWithPeers compares maxFacetMatches against the
     * same value -1 to choose the uncapped loop.
     */
    public static final int NO_FACET_MATCHES = -1;

    /**
     * Read once from the configuration when the class is initialized and unboxed from Integer, so
     * the property must hold an Integer at that point or initialization fails.
     */
    public static final int MAX_FACET_MATCHES = (Integer) ConfigurationManager.getInstance().getPropertyValue(
        "com.ibm.ram.max.facet.fatches");

    private static Logger logger = Logger.getLogger(Intersector.class);
    
    /**
     * Chooses how getTargetItems finds child items: VERSION_7511 walks TreeNode objects and builds
     * each term from a node's search id, while PRE_7511 uses item names from getImmediateChildren
     * and builds each term from the item path.
     */
    public static enum FacetCounterVersion {
    	PRE_7511,
    	VERSION_7511
    }

    /**
     * Default no arg constructor
     * 
     */
    private Intersector() {
    }

    /**
     * One candidate term: the facet key its count is reported under, the index field, the item
     * key, the running count and the open postings cursor.
     */
    private static class FacetTerm {

        public String facetName;
        public String fieldName;
        public String item;
        public int count = 0;
        /**
         * Left positioned on the first document containing the term by getTargetItems;
         * getFacetsWithPeers reads it from there and closes it.
         */
        public TermDocs termDocs;
    }

    /**
     * Holder class, so the single instance is created only when getInstance first touches it,
     * through the JVM's one-time class initialization.
     */
    private static class IntersectorInstance {

        private static final Intersector _instance = new Intersector();
    }

    public static Intersector getInstance() {
        return IntersectorInstance._instance;
    }

    /**
     * Builds an array of terms that will be counted based on the supplied facet names and 
     *     specified items within the corresponding facet.
     * 
     * @param indexReader the reader for the index being searched
     * @param facetNames - the ordered list of facet names to be counted
     * @param facetSelections - the selected items within the corresponding facet
     * @return FacetTerm[] the search corpus of terms
     * @throws IOException
     */
    private FacetTerm[] getTargetItems(IndexReader indexReader, FacetData facetData, List<String> facetNames, 
    		                              List<FacetSelection> facetSelections, FacetCounterVersion facetCounterVersion) 
    throws IOException {
        // Collected in facet order; each entry owns an open TermDocs that the caller must close.
        List<FacetTerm> terms = new ArrayList<FacetTerm>();
        // Maps a facet name to every item selected in that facet, peer or not, and is filled only
        // for peer-enabled facets; it drives the peer terms added after each facet's children.
        Map<String, List<String>> peerTerms = new HashMap<String, List<String>>();
        for (String facetName : facetNames) {
            String selection = null;
            // A null selection list leaves selection null, so counting starts from the node named
            // "root".
            if (facetSelections != null) {
            	for (FacetSelection facetSelection : facetSelections) {
            		if (facetSelection.getFacetName().equals(facetName)) {
            			// Peer selections never become the expansion point; when several non-peer
            			// selections match the same facet, the last one wins.
            			if (!facetSelection.isPeer()) {
            			    selection = facetSelection.getItem();
            			}
            			if (facetData.isPeerEnabled(facetName)) {
                            List<String> peerItems = peerTerms.get(facetName);
                            if (peerItems == null) {
                            	peerItems = new ArrayList<String>();
                            }
                            peerItems.add(facetSelection.getItem());
                            peerTerms.put(facetName, peerItems);
            			}
            		}
            	}
            }
            // With a selection such as "Java" the children of "Java" are counted; with no non-peer
            // selection the children of the node named "root" are counted.
            String itemName = selection != null
                    ? selection
                    : "root";
            if (facetCounterVersion == FacetCounterVersion.VERSION_7511) {
            	
                List<TreeNode> childItems = facetData.getChildTreeNodes(facetName, itemName);
                for (TreeNode childItem : childItems) {
                    // Term text is "/" plus the node's search id, normalized by FullWidthFilter,
                    // and the field name comes from SearchUtil.getDenormalizedField for the facet.
                    String itemPath = "/" + childItem.getSearchId();
                    String facetFieldName = SearchUtil.getDenormalizedField(facetName);
            	    String facetFieldValue = FullWidthFilter.toNormalWidth(itemPath, false);
            	    // Items whose field or text cannot be built are skipped and logged only at
            	    // info level.
            	    if ((facetFieldName == null) || (facetFieldValue == null)) {
            	    	if (logger.isInfoEnabled()) {
            	    		logger.info("Field or text was null."  +
            	    				    "  Field=" + facetFieldName +
            	    				    " Text=" + facetFieldValue +
            	    				    " ItemPah=" + itemPath +
            	    				    " item=" + childItem +
            	    				    " itemName=" + itemName);
            	    	}
            	    	continue;
            	    }            	  
            	    try {
                        Term term = new Term(facetFieldName, facetFieldValue);
                        TermDocs termDocs = indexReader.termDocs(term);
                        // next() both tests that the term occurs in at least one document and
                        // moves the cursor there, which getFacetsWithPeers relies on when it reads
                        // doc() without calling next() again.
                        if (termDocs.next()) {
                            FacetTerm ft = new FacetTerm();
                            ft.facetName = facetName;
                            ft.fieldName = term.field();
                            ft.item = childItem.getSearchId();
                            ft.termDocs = termDocs;
                            terms.add(ft);
                        } else {
                            // Terms absent from the index are closed at once and never counted.
                            termDocs.close();
                        }
                    } catch (Throwable t) {
                    	// A failure for one item is logged and that item dropped, so the rest of
                    	// the facet is still counted.
                    	logger.error("Error determining target terms.  Field=" + facetFieldName +
                    			     " Text=" + facetFieldValue, t);
                    }
                }	
                
                // Peer terms for peer-enabled facets: only the first selected value is used to
                // find the common parent, then the peers under that parent are fetched with the
                // full list of selected values.
                if (peerTerms.size() > 0) {
                    Set<Map.Entry<String, List<String>>> peerTermsSet = peerTerms.entrySet();
                    for(Map.Entry<String, List<String>> peerTermEntry  : peerTermsSet) {
                        String peerFacetName = peerTermEntry.getKey();
                        List<String> vals = peerTermEntry.getValue();
                        String itemValue = vals.get(0);
                        String parentValue = "";
                        // For these named facets the parent is resolved through the item path; for
                        // any other facet it is the node id of the tree parent, or the empty
                        // string when no parent is found.
                        if("fTag".equals(peerFacetName) || "Classification".equals(peerFacetName) || "fRelationshipType".equals(peerFacetName)|| "fType".equals(peerFacetName) || "fGroup".equals(peerFacetName) || "fState".equals(peerFacetName)) {
                            String itemValuePath = facetData.getItemPath(peerFacetName, itemValue);
                            parentValue = facetData.getParent(peerFacetName, itemValuePath);
                        } else {
                        	TreeNode root = facetData.getFacetTree(peerFacetName);
                        	TreeNode parent = facetData.getParentTreeNode(root, itemValue);
                        	parentValue = parent != null ? parent.getNodeId() : "";	
                        }	
                        
                        List<TreeNode> selectionPeers = facetData.getPeerTreeNodes(peerFacetName, parentValue, vals);                               
                        for (TreeNode item : selectionPeers) {
                            String itemPath = "/" + item.getSearchId();
                            String fld = SearchUtil.getDenormalizedField(peerFacetName);
                            String txt = FullWidthFilter.toNormalWidth(itemPath, false);
                            if ((fld == null) || (txt == null)) {
                                if (logger.isInfoEnabled()) {
                                    logger.info("Field or text was null.  Field=" + fld +
                                                " Text=" + txt +
                                                " ItemPah=" + itemPath);
                                }
                                continue;
                            }          
                            try {
                                Term t = new Term(fld, txt);
                                TermDocs td = indexReader.termDocs(t);
                                if (td.next()) {
                                    FacetTerm ft = new FacetTerm();
                                    // Peer counts are stored under the key from
                                    // FacetSelection.getPeerFacetName rather than under the facet
                                    // name, which keeps them apart from the facet's regular child
                                    // counts in the result map.
                                    ft.facetName = FacetSelection.getPeerFacetName(peerFacetName);
                                    ft.fieldName = t.field();
                                    ft.item = item.getSearchId();
                                    ft.termDocs = td;
                                    terms.add(ft);
                                } else {
                                    td.close();
                                }
                            } catch (Throwable t) {
                                logger.error("Error determining target terms.  Field=" + fld +  " Text=" + txt, t);
                            }
                        }              
                    }
                }
            } else {	
            	// Same flow as the tree-based branch, but children are plain item names and the
            	// term text is the item path from FacetData.
            	List<String> childItems = facetData.getImmediateChildren(facetName, itemName);
            	for (String childItem : childItems) {
            	    String itemPath = facetData.getItemPath(facetName, childItem);
            	    String facetFieldName = SearchUtil.getDenormalizedField(facetName);
            	    String facetFieldValue = FullWidthFilter.toNormalWidth(itemPath, false);
            	    if ((facetFieldName == null) || (facetFieldValue == null)) {
            	    	if (logger.isInfoEnabled()) {
            	    		logger.info("Field or text was null."  +
            	    				    "  Field=" + facetFieldName +
            	    				    " Text=" + facetFieldValue +
            	    				    " ItemPah=" + itemPath +
            	    				    " item=" + childItem +
            	    				    " itemName=" + itemName);
            	    	}
            	    	continue;
            	    }            	  
            	    try {
                        Term term = new Term(facetFieldName, facetFieldValue);
                        TermDocs termDocs = indexReader.termDocs(term);
                        if (termDocs.next()) {
                            FacetTerm ft = new FacetTerm();
                            ft.facetName = facetName;
                            ft.fieldName = term.field();
                            ft.item = childItem;
                            ft.termDocs = termDocs;
                            terms.add(ft);
                        } else {
                            termDocs.close();
                        }
                    } catch (Throwable t) {
                    	logger.error("Error determining target terms.  Field=" + facetFieldName +
                    			     " Text=" + facetFieldValue, t);
                    }
                }
            	if (peerTerms.size() > 0) {
                    Set<Map.Entry<String, List<String>>> peerTermsSet = peerTerms.entrySet();
                    for(Map.Entry<String, List<String>> peerTermEntry  : peerTermsSet) {
                        String peerFacetName = peerTermEntry.getKey();
                        List<String> vals = peerTermEntry.getValue();
                        String itemValue = vals.get(0);
                        // In this branch the parent is always resolved through the item path,
                        // whatever the facet.
                        String itemValuePath = facetData.getItemPath(peerFacetName, itemValue);
                        String parentValue = facetData.getParent(peerFacetName, itemValuePath);
                        List<String> selectionPeers = facetData.getPeerItems(peerFacetName, parentValue, vals);
                        for (String item : selectionPeers) {
                            String itemPath = facetData.getItemPath(peerFacetName, item);
                            String fld = SearchUtil.getDenormalizedField(peerFacetName);
                            String txt = FullWidthFilter.toNormalWidth(itemPath, false);
                            if ((fld == null) || (txt == null)) {
                                if (logger.isInfoEnabled()) {
                                    logger.info("Field or text was null.  Field=" + fld +
                                                " Text=" + txt +
                                                " ItemPah=" + itemPath);
                                }
                                continue;
                            }          
                            try {
                                Term t = new Term(fld, txt);
                                TermDocs td = indexReader.termDocs(t);
                                if (td.next()) {
                                    FacetTerm ft = new FacetTerm();
                                    ft.facetName = FacetSelection.getPeerFacetName(peerFacetName);
                                    ft.fieldName = t.field();
                                    ft.item = item;
                                    ft.termDocs = td;
                                    terms.add(ft);
                                } else {
                                    td.close();
                                }
                            } catch (Throwable t) {
                                logger.error("Error determining target terms.  Field=" + fld +  " Text=" + txt, t);
                            }
                        }              
                    }
            	}
            }	
        }
        // Copied to an array for indexed iteration by getFacetsWithPeers.
        FacetTerm[] fts = new FacetTerm[terms.size()];
        terms.toArray(fts);
        return fts;
    }
    
    /**
     * Returns facet name to item to the number of documents in queryResults whose ids are set bits
     * and that contain the item's term. A maxFacetMatches of -1 counts every match; a positive
     * value stops an item once its count reaches that value, so a count equal to the cap means at
     * least that many.
     */
    public Map<String, Map<String, Integer>> getFacetsWithPeers(IndexSearcher searcher,
                                                     FacetData fData,
                                                     List<String> fNames, 
                                                     List<FacetSelection> fSelections, 
                                                     int maxFacetMatches,
                                                     BitSet queryResults, 
                                                     FacetCounterVersion facetCounterVersion)
    throws IOException {
        // BitSet.length() is zero only when no bit is set, so an empty result set skips term
        // collection and returns an empty map.
        if (queryResults.length() == 0) {
            return Collections.emptyMap();
        }
        // Every returned term already sits on its first document; each one is closed below after
        // it is counted.
        FacetTerm[] terms = getTargetItems(searcher.getIndexReader(), fData, fNames, fSelections, facetCounterVersion);
        Map<String, Map<String, Integer>> results = new HashMap<String, Map<String, Integer>>();
        for (int i = 0; i < terms.length; i++) {
            // Leapfrog intersection: the result cursor starts at the first set bit not below the
            // term's first document.
            int currentTermDocId = terms[i].termDocs.doc();
            int currentSearchDocId = queryResults.nextSetBit(currentTermDocId);
            
            // Trace with term docs {2,5,9} and result bits {5,9,12}: 2 against 5 gives skipTo(5);
            // 5 matches, count 1, next bit 9, skipTo(9); 9 matches, count 2, next bit 12;
            // skipTo(12) finds no document and the loop ends with count 2.
            if (maxFacetMatches != -1) {
                do {
                    currentTermDocId = terms[i].termDocs.doc();
                    // The result cursor is behind the postings, so it moves to the next set bit at
                    // or after the current document.
                    if (currentSearchDocId < currentTermDocId)
                        currentSearchDocId = queryResults.nextSetBit(currentTermDocId);
                    // A match is counted once and moves the result cursor past it; nextSetBit
                    // returns -1 when no bits remain, which ends the loop through the != -1 test.
                    if (currentSearchDocId == currentTermDocId) {
                        ++terms[i].count;
                        currentSearchDocId = queryResults.nextSetBit(currentSearchDocId + 1);
                    }
                } while (terms[i].termDocs.skipTo(currentSearchDocId) && currentSearchDocId != -1 && terms[i].count < maxFacetMatches );
            } else {
                // Same loop without the cap test.
                do {
                    currentTermDocId = terms[i].termDocs.doc();
                    if (currentSearchDocId < currentTermDocId)
                        currentSearchDocId = queryResults.nextSetBit(currentTermDocId);
                    if (currentSearchDocId == currentTermDocId) {
                        ++terms[i].count;
                        currentSearchDocId = queryResults.nextSetBit(currentSearchDocId + 1);
                    }
                } while (terms[i].termDocs.skipTo(currentSearchDocId) && currentSearchDocId != -1 );
            }
            
            // Items with no matching documents are left out of the result map.
            if (terms[i].count > 0) {
                Map<String, Integer> facetNameMap = results.get(terms[i].facetName);
                if (facetNameMap == null) {
                    facetNameMap = new HashMap<String, Integer>();
                    results.put(terms[i].facetName, facetNameMap);
                }
                // A repeated facet and item pair replaces the earlier count rather than adding to
                // it.
                facetNameMap.put(terms[i].item, terms[i].count);
            }
            // Each cursor is closed right after its own term is counted.
            terms[i].termDocs.close();
        }
        return results;
    }

}
