package com.ibm.fsearch.search;

import com.ibm.ram.internal.common.util.Utilities;

import java.io.IOException;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.lucene.document.FieldSelector;
import org.apache.lucene.document.SetBasedFieldSelector;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.Collector;
import org.apache.lucene.search.Scorer;

/**
 * A collector used for grouping versions of assets and building a complete list of
 * unique guid's (filtering out older versions) and building the grouped versions
 * map.
 * 
 *
 */
public class GroupedVersionCollector extends Collector {

	// The guid/version field selector sets and selectors for Lucene
	public static final Set<String> GUID_FIELD_SELECTOR_SET = new HashSet<String>() {
		private static final long serialVersionUID = 1L;
		{
			add("_guid_");
		}
	};
	public static final Set<String> VERSION_FIELD_SELECTOR_SET = new HashSet<String>() {
		private static final long serialVersionUID = 1L;
		{
			add("_version_");
		}
	};
	/**
	 * Each selector loads only the one stored field named in its set, so collect reads the guid or
	 * version without loading whole documents.
	 */
	public static final FieldSelector GUID_FIELD_SELECTOR = new SetBasedFieldSelector(GUID_FIELD_SELECTOR_SET, Collections.EMPTY_SET);
	public static final FieldSelector VERSION_FIELD_SELECTOR = new SetBasedFieldSelector(VERSION_FIELD_SELECTOR_SET, Collections.EMPTY_SET);

	private BitSet bitSet;			// all docs
	private BitSet uniqueGuidBitSet;	// docs with unique guid's (filters out different versions)
	private Map<String, Set<GroupedVersionDoc>> groupedVersionMap;  // map of guid -> grouped version docs
	private int docBase = 0;
	private IndexReader reader;
	private Set<String> collectedGuids;
	private Map<String, DocVersion> guidVersions;
	private Scorer scorer;
	
	/**
	 * Doc ID and Relevence Score 
	 *
	 */
	public static class GroupedVersionDoc {
		private int docId;
		private float score;
		
		/**
		 * Creates the Grouped Version Doc
		 * 
		 * @param docId
		 * @param score
		 */
		public GroupedVersionDoc(int docId, float score) {
			this.docId = docId;
			this.score = score;
		}
		
		/**
		 * Returns the Doc ID
		 * 
		 * @return Doc ID
		 */
		public int getDocId() {
			return docId;
		}
		
		/**
		 * Returns the relevence score
		 * 
		 * @return the relevence score
		 */
		public float getScore() {
			return score;
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode() {
			// Equality and hash use docId only, so a set keeps one entry per document. Adding the
			// same document again keeps the first score.
			final int prime = 31;
			int result = 1;
			result = prime * result + docId;
			return result;
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			GroupedVersionDoc other = (GroupedVersionDoc) obj;
			if (docId != other.docId)
				return false;
			return true;
		}
	}
	
	/**
	 * Doc ID and Version pair to keep track of doc's.
	 */
	public static class DocVersion {
		
		private int id;
		private String version;
		
		/**
		 * Creates the doc version object.
		 * 
		 * @param id
		 * @param version
		 */
		public DocVersion(int id, String version) {
			this.id = id;
			this.version = version;
		}
		
		/**
		 * Returns the id of the doc.
		 * 
		 * @return the id of the doc
		 */
		public int getId() {
			return id;
		}
		
		/**
		 * Returns the version string.
		 * 
		 * @return the version string
		 */
		public String getVersion() {
			return version;
		}

	}
	
	/**
	 * Creates the GroupedVersionCollector with a full bitset, grouped versions map, and unique guid bitset.
	 * 
	 * @param bitSet - all docs
	 * @param uniqueGuidBitSet - docs with unique guid's (filters out different versions)
	 * @param groupedVersionMap - map of guid -> grouped version docs
	 */
	public GroupedVersionCollector(BitSet bitSet, BitSet uniqueGuidBitSet, Map<String, Set<GroupedVersionDoc>> groupedVersionMap) {
		this.bitSet = bitSet;
		this.uniqueGuidBitSet = uniqueGuidBitSet;
		this.groupedVersionMap = groupedVersionMap;
		// The guid bookkeeping exists only with a unique-guid bitset. collect uses it, together
		// with groupedVersionMap, whenever a document has a non-empty guid, so both must then be
		// non-null.
		if(uniqueGuidBitSet != null) {
			this.collectedGuids = new HashSet<String>();
			this.guidVersions = new HashMap<String, DocVersion>();
		}
	}
	
	public void setScorer(Scorer scorer) throws IOException {
		this.scorer = scorer;
	}

	// we use any order
	public boolean acceptsDocsOutOfOrder() {
		// Documents may arrive in any order. For guids not in groupedVersionMap, whichever
		// document arrives first stays the one marked as unique.
		return true;
	}

	public void collect(int doc) throws IOException {
		// get the guid
		String guid = reader.document(doc, GUID_FIELD_SELECTOR).get("_guid_");
		// Documents without a guid, or with an empty one, still get a bit in bitSet but never in
		// uniqueGuidBitSet.
		if (guid != null && guid.length() > 0) {
			// see if it's been already collected
			if (! collectedGuids.contains(guid)) {
				// first doc for this guid;
				// let's mark it on the unique guid bitset
				uniqueGuidBitSet.set(doc + docBase);
				// Bitsets and stored ids are index-wide (doc + docBase), while reader.document
				// takes the segment-relative doc.
				collectedGuids.add(guid);
			}

			// see if it's in our grouped asset guid list
			if (groupedVersionMap.containsKey(guid)) {
				// Only guids already keyed in the map are grouped. A key mapped to null gets a new
				// set here.
				Set<GroupedVersionDoc> docIds = groupedVersionMap.get(guid);
				if (docIds == null) {
					docIds = new HashSet<GroupedVersionDoc>();
				}
				
				// let's add this docId to the set of versioned doc's
				docIds.add(new GroupedVersionDoc(doc + docBase, scorer.score()));
				
				// update the map to make sure it is sync'd
				groupedVersionMap.put(guid, docIds);
				
				// now, let's grab the version
				String version = reader.document(doc, VERSION_FIELD_SELECTOR).get("_version_");
				
				// grab the doc if we already have it
				DocVersion docVersion = guidVersions.get(guid);

				// is this the newer version?
				if (docVersion != null) {
					// there's an existing docVersion, we need to make sure this is the newer version
					if (Utilities.compareVersions(version, docVersion.getVersion()) > 0) {
						// yes, clear the old doc version and mark the new one doc!
						uniqueGuidBitSet.clear(docVersion.getId());
						// Only a strictly newer version moves the unique mark. An equal or older
						// one leaves it. The stored id already includes docBase.
						uniqueGuidBitSet.set(doc + docBase);
						
						// sync up the map
						guidVersions.put(guid, new DocVersion(doc + docBase, version));
					}
				} else {
					// all ok - let's just add it!
					guidVersions.put(guid, new DocVersion(doc + docBase, version));
				}
			}
		}

		// standard doc collection
		bitSet.set(doc + docBase);
	}

	/**
	 * Lucene calls this once per segment before that segment's collect calls. For example, a
	 * segment with docBase 1000 maps doc 5 to bit 1005.
	 */
	public void setNextReader(IndexReader reader, int docBase) throws IOException {
		this.reader = reader;
		this.docBase = docBase;
	}

}
