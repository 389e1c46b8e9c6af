/*
 * Overrides statfs to report space for the path an NFS handle maps to, using java.io.File space
 * queries counted in 4096-byte blocks. A handle the inherited handles lookup does not know gets
 * NFSERR_NOENT with no item.
 */
package com.ibm.ram.nfs.libonc.nfs;

import com.ibm.ram.nfs.libonc.mountd.Exports;
import com.ibm.ram.nfs.libonc.nfs.types.ItemStatus;
import com.ibm.ram.nfs.libonc.nfs.types.NFSFileHandle;
import com.ibm.ram.nfs.libonc.nfs.types.StatFs;

import java.io.File;

public class AndroidNFSServer extends NFSServer {

	public AndroidNFSServer(Exports exports) {
		super(exports);
	}
	
	@Override
	public ItemStatus<StatFs> statfs(NFSFileHandle handle) {
		ItemStatus<StatFs> response = new ItemStatus<StatFs>();
		String path = handles.get(handle);
		if (path == null) {
			response.status(NFSStatus.NFSERR_NOENT);
			return response;
		}
		File f = new File(path);
		StatFs s = new StatFs(
				4096,
				4096,
				(int) (f.getTotalSpace() / 4096 + 1),
	            (int) (f.getFreeSpace() / 4096),
	            (int) (f.getUsableSpace() / 4096));
		
		response.status(NFSStatus.NFS_OK);
		response.item(s);
		return response;
	}
}
