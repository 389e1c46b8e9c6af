/*
 * Hands out one lazily created instance whose getRAMURL reads the "ram.serverPath" property from
 * ConfigurationManager afresh on every call rather than caching it.
 */
package com.ibm.ram.repository.filetransfer;

import com.ibm.ram.repository.configuration.ConfigurationManager;

public class DownloadClientConfiguration {

	private static DownloadClientConfiguration factory = null;
	
	public static DownloadClientConfiguration getInstance(){
		if (factory == null){
			factory = new DownloadClientConfiguration();
		}
		return factory;
	}
	
	private DownloadClientConfiguration(){
		
	}
	
	public String getRAMURL(){
		return ConfigurationManager.getInstance().getProperty("ram.serverPath");
	}
}
