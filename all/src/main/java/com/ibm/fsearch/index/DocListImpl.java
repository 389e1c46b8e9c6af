/*
 * Keeps an index's version numbers and configuration timestamps in a properties XML file, with the
 * record it replaced kept as a backup. getRecord loads the record once and caches it, reading the
 * main file first and the backup only when the main file is missing or unreadable. The version and
 * date getters all read from that cache. store renames the current file to the backup, writes the
 * new record and makes it the cache, while delete removes both files and clears the cache so the
 * next read starts again from disk.
 */
package com.ibm.fsearch.index;

import com.ibm.fsearch.config.ConfigLastModified;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The record of an index, kept in the file beside the index directory with the directory's name
 * and ".xml". The record it replaces is kept with ".bak" added, and read when the file is
 * missing.
 */
public class DocListImpl implements DocList {

	private static final Logger logger = Logger.getLogger(DocListImpl.class);

	/**
	 * Keys of the record; versions are stored as decimal strings and dates as milliseconds since
	 * the epoch.
	 */
	private static final String FULL_VERSION = "fullVersion"; //$NON-NLS-1$
	private static final String INCREMENT_VERSION = "incrementVersion"; //$NON-NLS-1$
	private static final String PARTIAL_INDEX_VERSION = "partialIndexVersion"; //$NON-NLS-1$
	private static final String FACET_DATA = "facetDataLastModified"; //$NON-NLS-1$
	private static final String FACET_MAPPINGS = "facetMappingsSetLastModified"; //$NON-NLS-1$
	private static final String INDEX_CONFIG = "indexConfigLastModified"; //$NON-NLS-1$
	private static final String TOPIC_CONFIG = "topicConfigLastModified"; //$NON-NLS-1$

	private final File listFile;
	private final File backupFile;
	/**
	 * Cached record, null until first read and again after delete; store replaces it with what it
	 * wrote.
	 */
	private Properties record;

	public DocListImpl(File indexDir) {
		// For an index directory /data/idx this gives /data/idx.xml and /data/idx.xml.bak.
		listFile = new File(indexDir.getAbsolutePath() + ".xml"); //$NON-NLS-1$
		backupFile = new File(listFile.getAbsolutePath() + ".bak"); //$NON-NLS-1$
	}

	public DocListImpl(String indexDir) {
		this(new File(indexDir));
	}

	public boolean exists() {
		// True when only the backup exists as well, since getRecord then reads its values.
		return listFile.exists() || backupFile.exists();
	}

	public void delete() {
		if (listFile.exists() && !listFile.delete())
			logger.error("Unable to delete " + listFile); //$NON-NLS-1$
		if (backupFile.exists() && !backupFile.delete())
			logger.error("Unable to delete " + backupFile); //$NON-NLS-1$
		// Clearing the cache makes the next getter read the disk again, which yields an empty
		// record once both files are gone.
		record = null;
	}

	/**
	 * @return the record as last read or stored, empty if there is none
	 */
	private Properties getRecord() {
		// Loaded only once, so later changes to the files are not seen until delete or store
		// resets the cache.
		if (record == null) {
			record = new Properties();
			for (File file : new File[] { listFile, backupFile }) {
				if (file.exists()) {
					try {
						InputStream in = new FileInputStream(file);
						try {
							record.loadFromXML(in);
						} finally {
							in.close();
						}
						// Stops after the first readable file, so the backup is used only when the
						// main file is missing or fails to load.
						break;
					} catch (IOException e) {
						logger.warn("Unable to read " + file, e); //$NON-NLS-1$
						// Drops anything partly loaded from the failed file so it does not mix
						// with the backup's values.
						record = new Properties();
					}
				}
			}
		}
		return record;
	}

	private long getLong(String key, long defaultValue) {
		String value = getRecord().getProperty(key);
		// A missing key gives the default, e.g. -1 for fullVersion in an empty record.
		return value == null ? defaultValue : Long.parseLong(value);
	}

	private Date getDate(String key) {
		String value = getRecord().getProperty(key);
		return value == null ? null : new Date(Long.parseLong(value));
	}

	public ConfigLastModified getConfigLastModified() {
		// Null only when neither the facet data time nor the index config time is recorded;
		// otherwise any date left out of the record stays null in the result.
		if (getRecord().getProperty(FACET_DATA) == null && getRecord().getProperty(INDEX_CONFIG) == null)
			return null;
		ConfigLastModified clm = new ConfigLastModified();
		clm.setFacetDataLastModified(getDate(FACET_DATA));
		clm.setFacetMappingsSetLastModified(getDate(FACET_MAPPINGS));
		clm.setIndexConfigLastModified(getDate(INDEX_CONFIG));
		clm.setTopicConfigLastModified(getDate(TOPIC_CONFIG));
		return clm;
	}

	public long getFullVersion() {
		return getLong(FULL_VERSION, -1);
	}

	public long getIncrementVersion() {
		return getLong(INCREMENT_VERSION, -1);
	}

	public long getPartialIndexVersion() {
		return getLong(PARTIAL_INDEX_VERSION, 0);
	}

	public void store(ConfigLastModified configLastModified, long fullVersion, long incrementVersion) throws IOException {
		// This form always records the partial index version as 0.
		store(configLastModified, fullVersion, 0, incrementVersion);
	}

	private static void putDate(Properties p, String key, Date date) {
		// Null dates are left out, so getDate reads them back as null.
		if (date != null)
			p.setProperty(key, String.valueOf(date.getTime()));
	}

	public void store(ConfigLastModified configLastModified, long fullVersion, long partialIndexVersion,
			long incrementVersion) throws IOException {
		Properties p = new Properties();
		p.setProperty(FULL_VERSION, String.valueOf(fullVersion));
		p.setProperty(INCREMENT_VERSION, String.valueOf(incrementVersion));
		p.setProperty(PARTIAL_INDEX_VERSION, String.valueOf(partialIndexVersion));
		if (configLastModified != null) {
			putDate(p, FACET_DATA, configLastModified.getFacetDataLastModified());
			putDate(p, FACET_MAPPINGS, configLastModified.getFacetMappingsSetLastModified());
			putDate(p, INDEX_CONFIG, configLastModified.getIndexConfigLastModified());
			putDate(p, TOPIC_CONFIG, configLastModified.getTopicConfigLastModified());
		}
		// The record being replaced stays as the backup until the new one is written.
		if (listFile.exists()) {
			// The old backup is removed first because File.renameTo may fail when the target
			// exists on some platforms.
			if (backupFile.exists())
				backupFile.delete();
			// Throwing here leaves the current file untouched and nothing new written.
			if (!listFile.renameTo(backupFile))
				throw new IOException("Unable to rename " + listFile + " to " + backupFile); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// If writing fails from here on, the backup still holds the previous record for getRecord
		// to fall back on.
		OutputStream out = new FileOutputStream(listFile);
		try {
			p.storeToXML(out, null);
		} finally {
			out.close();
		}
		// The cache is updated only after the whole record has been written.
		record = p;
	}
}
