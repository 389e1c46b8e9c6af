/*
 * Persist folder path property keyed com.ibm.ram.persist.folder, read from JNDI url/RAM_Persist,
 * with no default and DB caching on.
 */
package com.ibm.ram.repository.configuration;

public class RAMPersistConfiguration extends FileServerConfiguration {
	public static final String RAM_PERSIST_FOLDER_JNDI_KEY = "url/RAM_Persist";

	public RAMPersistConfiguration() {
		super("com.ibm.ram.persist.folder", RAM_PERSIST_FOLDER_JNDI_KEY, 
				null, true);
	}
}
