package com.ibm.fsearch.index;

import com.ibm.fsearch.Doc;
import com.ibm.fsearch.config.FacetData;
import com.ibm.fsearch.config.IndexConfig;
import com.ibm.ram.repository.fsearch.util.RAMAnalyzer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Fieldable;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermDocs;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

/**
 * Writes documents to a Lucene index, each under the value of its primary key field. A document
 * added to an existing index replaces the one with the same key. Documents are read back
 * including the changes not yet committed.
 */
public class DocIndexerImpl implements DocIndexer {

	private final Index index;
	private final IndexConfig indexConfig;
	private final FacetData facetData;
	private final ConcurrentMergeSchedulerWithExceptionHandling mergeScheduler = new ConcurrentMergeSchedulerWithExceptionHandling();
	private IndexWriter writer;
	private File secondaryIndex;

	/**
	 * A document read back from the index.
	 */
	private static class IndexedDoc implements Doc {
		private final Document doc;

		IndexedDoc(Document doc) {
			this.doc = doc;
		}

		public List<String> getFields() {
			List<String> names = new ArrayList<String>();
			for (Object f : doc.getFields()) {
				names.add(((Fieldable) f).name());
			}
			return names;
		}

		public String getField(String field) {
			return doc.get(field);
		}

		public int getScore() {
			return 0;
		}

		public Document getDocuement() {
			return doc;
		}

		public Doc[] getGroupedVersions() {
			return null;
		}
	}

	/**
	 * Opens the index for writing; a new index is created if the index is to be created anew.
	 */
	public DocIndexerImpl(Index index, IndexConfig indexConfig, FacetData facetData, boolean useCompoundIndex) throws IOException {
		this.index = index;
		this.indexConfig = indexConfig;
		this.facetData = facetData;
		writer = new IndexWriter(index.getDirectory(), new RAMAnalyzer(facetData), index.isCreateNew(),
				IndexWriter.MaxFieldLength.UNLIMITED);
		writer.setUseCompoundFile(useCompoundIndex);
		writer.setMergeScheduler(mergeScheduler);
	}

	/**
	 * Opens the index in the directory.
	 * @param indexDir the index directory
	 * @param create true to create the index anew
	 */
	public static IndexImpl openIndex(File indexDir, boolean create) throws IOException {
		return new IndexImpl(indexDir, create);
	}

	private Term getKeyTerm(String id) {
		return new Term(indexConfig.getPrimaryKey(), id);
	}

	private void checkMerges() throws IOException {
		if (mergeScheduler.anyMergeExceptions()) {
			throw new IOException("Error merging index files"); //$NON-NLS-1$
		}
	}

	public void commitIndex() throws IOException {
		writer.commit();
		checkMerges();
	}

	/**
	 * @param doc the document
	 * @param create true if the index is being created anew, so no earlier document is replaced
	 * @param overwriteExisting true to commit the index after the document is added, so it is kept
	 *            if the build stops later
	 */
	public void addDoc(IndexDoc doc, boolean create, boolean overwriteExisting) throws IOException {
		if (!create) {
			String id = doc.getField(indexConfig.getPrimaryKey());
			if (id != null) {
				writer.deleteDocuments(getKeyTerm(id));
			}
		}
		IndexUtils.addDoc(writer, facetData, indexConfig, doc);
		if (overwriteExisting) {
			commitIndex();
		}
	}

	/**
	 * Keeps a copy of the index in another directory; the copy is made when this indexer is
	 * closed.
	 */
	public void setSecondaryIndex(String secondaryIndexDir, String secondaryIndexName) throws IOException {
		secondaryIndex = new File(secondaryIndexDir, secondaryIndexName);
	}

	public Doc getDocById(String id) throws IOException {
		IndexReader reader = writer.getReader();
		try {
			TermDocs termDocs = reader.termDocs(getKeyTerm(id));
			try {
				if (termDocs.next()) {
					return new IndexedDoc(reader.document(termDocs.doc()));
				}
				return null;
			} finally {
				termDocs.close();
			}
		} finally {
			reader.close();
		}
	}

	public int deleteDoc(String id) throws IOException {
		if (getDocById(id) == null) {
			return DOC_UNCHANGED;
		}
		writer.deleteDocuments(getKeyTerm(id));
		return DOC_DELETED;
	}

	public void deleteDocs(String fieldName, String key) throws IOException {
		writer.deleteDocuments(new Term(fieldName, key));
	}

	/**
	 * @param docKeys the primary keys of the documents, a list of String
	 */
	public void deleteDocs(List docKeys) throws IOException {
		for (Object key : docKeys) {
			writer.deleteDocuments(getKeyTerm((String) key));
		}
	}

	public void close() throws IOException {
		if (writer != null) {
			try {
				writer.close();
				checkMerges();
				if (secondaryIndex != null) {
					Directory copy = FSDirectory.open(secondaryIndex);
					try {
						Directory.copy(index.getDirectory(), copy, false);
					} finally {
						copy.close();
					}
				}
			} finally {
				writer = null;
				index.close();
			}
		}
	}
}
