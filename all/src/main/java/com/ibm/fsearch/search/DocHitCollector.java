package com.ibm.fsearch.search;

import java.util.BitSet;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.Collector;
import org.apache.lucene.search.Scorer;

/**
 * A collector that marks the ids of all matching documents in a bit set.
 */
public class DocHitCollector extends Collector {

	private final BitSet bitSet;
	private int docBase;

	public DocHitCollector(BitSet bitSet) {
		this.bitSet = bitSet;
	}

	@Override
	public void setScorer(Scorer scorer) {
	}

	@Override
	public void collect(int doc) {
		bitSet.set(docBase + doc);
	}

	@Override
	public void setNextReader(IndexReader reader, int docBase) {
		this.docBase = docBase;
	}

	@Override
	public boolean acceptsDocsOutOfOrder() {
		return true;
	}
}
