/*
 * Index folder path property keyed com.ibm.ram.index.folder, read from JNDI url/RAM_Index, no
 * default, DB caching on.
 */
package com.ibm.ram.repository.configuration;

public class RAMIndexConfiguration extends FileServerConfiguration {
	public static final String RAM_INDEX_FOLDER_JNDI_KEY = "url/RAM_Index";
	
	public RAMIndexConfiguration() {
		super("com.ibm.ram.index.folder", RAM_INDEX_FOLDER_JNDI_KEY, null, true);
	}
}
