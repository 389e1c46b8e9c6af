/*
 * Rebuilds the spell check index from the asset index's "_name_" field, splitting each name on
 * single spaces, reading through a reader copy from the asset search engine and closing it
 * afterwards.
 */
package com.ibm.ram.repository.search.spell;

import com.ibm.ram.repository.fsearch.assets.AssetSearchEngine;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.apache.lucene.index.IndexReader;

public class SpellCheckerIndexJob implements Runnable {

	private static final Logger logger = Logger.getLogger(SpellCheckerIndexJob.class);

	public void run() {

		AssetSearchEngine assetEngine = AssetSearchEngine.getInstance();

		if (assetEngine != null) {

			IndexReader reader = null;
			try {
				// get a copy of the reader and read from there so we don't have
				// any locking issues
				reader = assetEngine.getIndexReaderCopy();

				MultiFieldTokenizerDictionary dictionary = new MultiFieldTokenizerDictionary(reader, "_name_", " ");
				SpellCheckerEngine spellEngine = SpellCheckerEngine.getInstance();
				spellEngine.indexDictionary(dictionary);

				// Nulling the reader after closing keeps the finally block from closing it twice;
				// that block closes it only when an exception left it open.
				reader.close();
				reader = null;

			} catch (IOException e) {
				logger.error("Unable to build spell checker index", e);
			}
			finally
			{
				if (reader != null)
				{
					try {
						reader.close();
					} catch (IOException e) {
						logger.error("Unable to close spell checker index reader", e);
					}
					reader = null;
				}
								
			}
		}

	}

}
