/*
 * Gives the Jazz client the absolute path of the RAM temp folder and passes Jazz-down notices to
 * the ConfigurationManager singleton.
 */
package com.ibm.ram.jazz;

import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.storage.StorageAccess;
import com.ibm.ram.rtc.access.JazzClient;

import java.io.File;

public class DefaultGetContextData implements JazzClient.GetContextData {

	public String getTempFolder() {
		File tempFolder = StorageAccess.getRAMTempFolder();
		return tempFolder.getAbsolutePath();
	}

	public void jazzIsDown() {
		ConfigurationManager.getInstance().jazzIsDown();
	}


}
