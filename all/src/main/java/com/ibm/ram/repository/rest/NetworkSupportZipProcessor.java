/*
 * Copies each zip file passed to this ProcessAllFiles callback into the shared zip output stream
 * through the logs helper, keeping the given path, and skips every other file.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.io.zip.ZipOutputStream;
import com.ibm.ram.repository.storage.PersistDraftAssetDescriptor;

import java.io.IOException;

class NetworkSupportZipProcessor implements PersistDraftAssetDescriptor.ProcessAllFiles {
	final RestDebugLogService.CreateNetworkSupportLogs logs;
	private final ZipOutputStream zos;
	
    NetworkSupportZipProcessor(RestDebugLogService.CreateNetworkSupportLogs logs, ZipOutputStream zos) {
		this.logs = logs;
		this.zos = zos;
	}


	@Override
	public boolean process(InputStreamInformation isInfo, String path) throws IOException {
	    // Node lock files are skipped even when their extension is "zip"; the extension must match
	    // exactly, so "ZIP" is skipped.
	    if (!RestDebugLogService.isNodeLockFile(isInfo.getFilename())
	            && "zip".equals(isInfo.getFilenameExtension())) {
	        logs.copyZip(isInfo.getIs(), zos, path);
	    }
	    // Returns true whether the file was copied or skipped.
	    return true;
	}
}
