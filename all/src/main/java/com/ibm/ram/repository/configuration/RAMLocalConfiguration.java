/*
 * Local folder path property keyed com.ibm.ram.local.folder, read from JNDI url/RAM_Local, no
 * default, DB caching on.
 */
package com.ibm.ram.repository.configuration;

public class RAMLocalConfiguration extends FileServerConfiguration {
	public static final String RAM_LOCAL_FOLDER_JNDI_KEY = "url/RAM_Local";

	public RAMLocalConfiguration() {
		super("com.ibm.ram.local.folder", RAM_LOCAL_FOLDER_JNDI_KEY, 
				null, true);
	}
}
