/*
 * Builds an in-memory Lucene index holding four versions of one asset, all with the guid "G1". It
 * collects every match of a term query through `GroupedVersionCollector`, then checks the three
 * structures the collector fills. Those are a bit per matching document, a set of versions per
 * grouped guid, and a single bit per guid.
 */
package com.ibm.fsearch.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.RAMDirectory;
import org.junit.Test;

public class GroupedVersionCollectorTest {

	/**
	 * Every version of a grouped asset is collected, and the newest one is the unique hit of its
	 * guid.
	 */
	@Test
	public void everyVersionOfAGroupedAssetIsCollected() throws Exception {
		RAMDirectory directory = new RAMDirectory();
		// The true argument creates a new index. Fields indexed as NOT_ANALYZED are matched as
		// whole terms, so "asset" finds all four documents.
		IndexWriter writer = new IndexWriter(directory, new WhitespaceAnalyzer(), true, IndexWriter.MaxFieldLength.UNLIMITED);
		String[] versions = { "1.0", "2.0", "3.0", "4.0" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		for (int i = 0; i < versions.length; i++) {
			Document doc = new Document();
			doc.add(new Field("_guid_", "G1", Field.Store.YES, Field.Index.NOT_ANALYZED)); //$NON-NLS-1$ //$NON-NLS-2$
			doc.add(new Field("_version_", versions[i], Field.Store.YES, Field.Index.NOT_ANALYZED)); //$NON-NLS-1$
			doc.add(new Field("name", "asset", Field.Store.NO, Field.Index.NOT_ANALYZED)); //$NON-NLS-1$ //$NON-NLS-2$
			writer.addDocument(doc);
		}
		writer.close();

		BitSet bitSet = new BitSet();
		BitSet uniqueGuidBitSet = new BitSet();
		Map<String, Set<GroupedVersionCollector.GroupedVersionDoc>> groupedVersionMap = new HashMap<String, Set<GroupedVersionCollector.GroupedVersionDoc>>();
		// "G1" is put with a null value before the search, and afterwards it holds a set of all
		// four versions, so the collector fills the set for a guid already present as a key.
		groupedVersionMap.put("G1", null); //$NON-NLS-1$
		IndexSearcher searcher = new IndexSearcher(directory, true);
		searcher.search(new TermQuery(new Term("name", "asset")), new GroupedVersionCollector(bitSet, uniqueGuidBitSet, groupedVersionMap)); //$NON-NLS-1$ //$NON-NLS-2$
		searcher.close();

		// All four documents match, so four bits are set.
		assertEquals(4, bitSet.cardinality());
		assertEquals(4, groupedVersionMap.get("G1").size()); //$NON-NLS-1$
		assertEquals(1, uniqueGuidBitSet.cardinality());
		// Documents are numbered 0 to 3 in the order added to this fresh index, so bit 3 is
		// version "4.0", the last one written.
		assertTrue(uniqueGuidBitSet.get(3));
	}
}
