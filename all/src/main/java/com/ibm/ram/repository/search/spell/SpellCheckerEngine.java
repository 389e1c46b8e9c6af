/*
 * Wraps one shared Lucene SpellChecker, whose index lives under the storage index folder, and
 * corrects user queries word by word. A version file beside that index holds the time of the last
 * rebuild: indexDictionary rewrites it, and getSuggestion rereads it at most every ten minutes and
 * reopens the checker when it changed. Failures go through handleSpellCheckerException, which
 * reopens the checker or deletes the spell folder. A flag object marks a running rebuild so
 * recovery and a second rebuild stay out of its way.
 */
package com.ibm.ram.repository.search.spell;

import com.ibm.ram.repository.storage.StorageAccess;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.spell.Dictionary;
import org.apache.lucene.search.spell.SpellChecker;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.NativeFSLockFactory;

/**
 * A simple wrapper class for the Apache spell checker
 * 
 */
public class SpellCheckerEngine {

	private static final Logger logger = Logger.getLogger(SpellCheckerEngine.class);

	public static final String ASSET_SPELL_DIR_NAME = "com.ibm.ram.repository.spell";

	public static final String INDEX_DIR_NAME = "index";

	public static final String INDEX_VERSION_FILE = File.separator + ASSET_SPELL_DIR_NAME + File.separator + "version.txt";

	private static SpellCheckerEngine _instance = null;

	private static SpellChecker spellChecker = null;

	private static Directory indexDirectory = null;

	private static NativeFSLockFactory lockFactory;

	/**
	 * Version read from the file when the current checker was opened; compared with the file to
	 * decide on reopening.
	 */
	private static long currentVersion = 0;

	private static long lastVersionCheck = 0;

	public static class IndexDictionaryLock {
		private boolean indexingDictionary = false;

		public boolean isIndexingDictionary() {
			return indexingDictionary;
		}

		public void setIndexingDictionary(boolean indexingDictionary) {
			this.indexingDictionary = indexingDictionary;
		}
	}

	/**
	 * Serves both as the monitor for rebuilds and as the marker that a rebuild is under way.
	 */
	private static volatile IndexDictionaryLock indexingDictionaryLock = new IndexDictionaryLock(); 

	/**
	 * 600,000 ms, that is ten minutes.
	 */
	private static final long VERSION_CHECK_INTERVAL = 10 * 60 * 1000;

	/**
	 * Directory and lock factory are static and set up once; if opening the checker fails it stays
	 * null and the first suggestion request retries through handleSpellCheckerException.
	 */
	private SpellCheckerEngine() {
		try {
			if (indexDirectory == null) {
				String indexDirectoryLocation = StorageAccess.getIndexFolder() + File.separator + ASSET_SPELL_DIR_NAME + File.separator + INDEX_DIR_NAME;

				indexDirectory = FSDirectory.getDirectory(indexDirectoryLocation);

				lockFactory = new NativeFSLockFactory(indexDirectoryLocation);

				indexDirectory.setLockFactory(lockFactory);
			}

			spellChecker = new SpellChecker(indexDirectory);
			lastVersionCheck = System.currentTimeMillis();
			currentVersion = getVersion();
		} catch (IOException e) {
			spellChecker = null;
		}

	}

	/**
	 * Get the singleton instance for the spell checker
	 * 
	 * @return the singleton instance
	 */
	public static synchronized SpellCheckerEngine getInstance() {
		if (_instance == null) {
			_instance = new SpellCheckerEngine();
		}
		return _instance;
	}

	/**
	 * Looks up similar words in the dictionary and constructs a new query with
	 * the first word in the list of nearest neighbors. Returns the query passed
	 * in if there are no words in the dictionary that closely resemble any of
	 * the words in the query.
	 * 
	 * @param query
	 *            the user entered query to check
	 * 
	 * @return a new query with similar words to those in the original query, or
	 *         the original query if it is null or empty
	 * 
	 */
	public String getSuggestion(String query) {
		if (query == null || query.length() == 0) {
			return query;
		}

		// check to see if the version has changed
		synchronized (this) {
			// For example, if the last check was eleven minutes ago and the file now holds a newer
			// rebuild time than currentVersion, a fresh checker is opened on the same directory.
			if ((System.currentTimeMillis() - lastVersionCheck) > VERSION_CHECK_INTERVAL) {
				lastVersionCheck = System.currentTimeMillis();
				long version = this.getVersion();
				if (version != currentVersion) {
					try {
						spellChecker = new SpellChecker(indexDirectory);
						currentVersion = version;
					} catch (IOException e) {
						logger.error("Unable to create new spell checker index", e);
						spellChecker = null;
						currentVersion = 0;
					}
				}
			}
		}

		StringBuffer correctedQuery = new StringBuffer();

		// Words are separated by a single space
		String[] words = query.split(" ");

		for (int i = 0; i < words.length; i++) {
			String[] suggestions=null;

			if (words[i].length() > 0) {
				synchronized(this) {
					if (spellChecker != null) {
						try {
							// Up to ten suggestions are requested but only the first is used
							// below.
							suggestions = spellChecker.suggestSimilar(words[i].toLowerCase(), 10);
						} catch (IOException e) {
							handleSpellCheckerException(e);
						} catch (Throwable t) {
							// Any failure leaves suggestions null, so the word is kept as typed
							// while the checker is reset.
							handleSpellCheckerException(t);
						}						
					} else {
						handleSpellCheckerException(null);
					}
				}
			}

			if (suggestions != null && suggestions.length > 0) {
				// A best match differing only in case is not a correction, so the user's word is
				// kept.
				if (words[i].equalsIgnoreCase(suggestions[0]) == false) {

					// make sure the first character is the same. Otherwise the
					// difference in the two words is likely a result of a
					// capitalization mismatch.
					if (Character.toLowerCase(words[i].charAt(0)) == Character.toLowerCase(suggestions[0].charAt(0))) {
						// For example, "Servise" with suggestion "service" becomes "Service".
						correctedQuery.append(matchCapitalCharacters(words[i], suggestions[0]));
					} else {
						correctedQuery.append(words[i]);
					}
				} else {
					correctedQuery.append(words[i]);
				}
			} else {
				correctedQuery.append(words[i]);
			}

			if (i != (words.length - 1)) {
				correctedQuery.append(" ");
			}
		}

		return correctedQuery.toString();
	}

	/**
	 * Generates a spell check dictionary based on the contents of the passed in
	 * dictionary
	 * 
	 * @param d the dictionary to index
	 */
	public void indexDictionary(Dictionary d) {

		// The unsynchronized check lets callers return at once while a rebuild runs; the second
		// check under the monitor stops two callers that both passed the first from rebuilding
		// twice.
		if (indexingDictionaryLock.isIndexingDictionary() == false) {
			
			synchronized(indexingDictionaryLock)
			{
				if (indexingDictionaryLock.isIndexingDictionary() == false) {
					try {
						indexingDictionaryLock.setIndexingDictionary(true);
						// An existing locked index means another writer holds it, so this rebuild
						// is skipped.
						if (IndexReader.indexExists(indexDirectory) && IndexReader.isLocked(indexDirectory)) {
							logger.warn("Spell check index is currently locked so the dictionary will not be indexed.  This can be expected if there are multiple RAM instances on a single node");
						} else {
							if (spellChecker != null) {
								try {
									
									spellChecker.clearIndex();									
									spellChecker.indexDictionary(d);
									// Writing the rebuild time lets other engines on the same
									// folder reopen their checker within the check interval.
									this.updateVersion(System.currentTimeMillis());

								} catch (IOException e) {
									indexingDictionaryLock.setIndexingDictionary(false);
									handleSpellCheckerException(e);
								}
							} else {
								indexingDictionaryLock.setIndexingDictionary(false);
								handleSpellCheckerException(null);
							}
						}
					} catch (IOException e) {
						logger.error("Error checkiing spelling index status");
					} finally {
						indexingDictionaryLock.setIndexingDictionary(false);
					}
				}
			}
			
		}
	}

	/**
	 * Runs on the engine's monitor, shared with getSuggestion, and does nothing during a rebuild.
	 * It empties the index, so suggestions stay empty until the next rebuild, then opens a checker
	 * on a freshly obtained directory; if that fails the whole spell folder, version file
	 * included, is deleted.
	 */
	private synchronized void handleSpellCheckerException(Throwable t) {
		if (t != null)
		{
			logger.error("Error accessing spell check index", t);
		}
		if (indexingDictionaryLock.isIndexingDictionary() == false) {
			try {
				if (spellChecker != null) {
					spellChecker.clearIndex();
				} else {
					logger.warn("Spell check index was null, reopening");
				}
				
				spellChecker = new SpellChecker(FSDirectory.getDirectory(StorageAccess.getIndexFolder() + File.separator + ASSET_SPELL_DIR_NAME + File.separator + INDEX_DIR_NAME));

			} catch (IOException e) {
				logger.error("Unable to open spell check index", e);
				spellChecker = null;

				File spellFolder = new File(StorageAccess.getIndexFolder() + File.separator + ASSET_SPELL_DIR_NAME);
				deleteDirectory(spellFolder);
			}
		}

	}

	/**
	 * Deletes depth first and stops at the first child that cannot be deleted, returning false and
	 * leaving the rest in place.
	 */
	public boolean deleteDirectory(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (String child : children) {
				boolean success = deleteDirectory(new File(dir, child));
				if (!success) {
					return false;
				}
			}
		}

		// The directory is now empty so delete it
		return dir.delete();
	}

	private synchronized void updateVersion(long version) {
		BufferedWriter out = null;
		try {
			out = new BufferedWriter( new FileWriter(StorageAccess.getIndexFolder() + INDEX_VERSION_FILE));
			out.write(String.valueOf(version));
		} catch (IOException e) {
			logger.error("Unable to write version to spell checker index", e);
		}
		finally
		{
			if (out != null)
			{
				try {
					out.close();
				} catch (IOException e) {
					logger.error("Error closing spell checker index version file", e);
				}
			}
		
		}
	}

	/**
	 * Returns the number on the version file's first line, or 0 when it cannot be read or parsed;
	 * an empty file gives a null line, which parseLong rejects, so that also yields 0.
	 */
	public long getVersion() {
		StringBuffer sb = new StringBuffer(StorageAccess.getIndexFolder().getPath());
		sb.append(INDEX_VERSION_FILE);
		long version = 0;

		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(sb.toString()));
			String versionStr = in.readLine();
			try {
				version = Long.parseLong(versionStr);
			} catch (NumberFormatException e) {
				logger.error("Unable to determine index version: " + versionStr);
				version = 0;
			}
		} catch (FileNotFoundException e) {
			logger.info("Spell checker index version file does not exist");
			// A missing file is created holding 0, so later checks compare against that.
			updateVersion(0);
			version = 0;
		} catch (IOException e) {
			logger.error("Unable to read spell checker index version file", e);
			version = 0;
		}
		finally
		{
			if (in != null)
			{
				try {
					in.close();
				} catch (IOException e) {
					logger.error("Error clossing spell checker input sream", e);
				}
			}
		}

		return version;
	}

	/**
	 * Copies the original word's capitalisation onto the correction: all uppercase gives an
	 * all-uppercase correction, a leading capital capitalises only the correction's first letter,
	 * anything else leaves it unchanged. For example, "SERVISE" gives "SERVICE", "Servise" gives
	 * "Service", "servise" gives "service".
	 */
	private String matchCapitalCharacters(String originalWord, String correctedWord) {
		if (originalWord == null || originalWord.length() == 0 || correctedWord == null || correctedWord.length() == 0)
			return correctedWord;

		char[] originalWordArray = originalWord.toCharArray();
		char[] correctedWordArray = correctedWord.toCharArray();

		for (int i = 0; i < originalWordArray.length; i++) {
			if (!Character.isUpperCase(originalWordArray[i]))
				return new String(correctedWordArray);
			else if (i == 0)
				correctedWordArray[0] = Character.toUpperCase(correctedWordArray[0]);
		}
		return correctedWord.toUpperCase();
	}
}
