/*
 * Keeps each instance's list of exported path strings, plus one static map, shared by every
 * instance, that holds per-asset export status with an expiry time. Instance methods lock the
 * instance and static methods lock the class, so the two states are guarded separately.
 */
package com.ibm.ram.nfs.libonc.mountd;

import com.ibm.ram.common.util.LRUMap;
import com.ibm.ram.nfs.libonc.nfs.types.RAMFileFactory;

import java.net.InetAddress;
import java.util.Vector;

public class Exports{

	Vector<String>	exports = new Vector<String>();
	private static LRUMap<String, Long> exportPathStatus = new LRUMap<String, Long>(RAMFileFactory.NFS_CACH_ENTRIES);

	public synchronized void addExport(String export){
		exports.add(export);
	}

	public synchronized String export(int idx){
		return(exports.elementAt(idx));
	}

	public synchronized int size(){
		return(exports.size());
	}

	public synchronized boolean isExported(String name, InetAddress client){
		// Membership is exact string equality against the added paths.
		if (exports.contains(name)) return(true);
		else return(false);
	}

	public synchronized Object clone(){
		Exports export = new Exports();
		for (int i=0; i<size(); i++) export.addExport(export(i));
		return(export);
	}
	
	/**
	 * -1 if unknown, 1 if exported and not yet expired, 0 otherwise
	 */
	public static synchronized int isExportedPath(RAMFileFactory.AssetPath path) {
		// The key joins token, GUID and version. If the stored value is 5000 and the clock reads
		// 6000, the entry is rewritten to 0 and 0 is returned; at 4000 the method returns 1.
		Long exported = exportPathStatus.get(path.getToken() + path.getGUID() + path.getVersion());
		if(exported == null) return -1;
		if(exported != 0) {
			if(System.currentTimeMillis() > exported.longValue()) {
				setExportedPath(path, 0);
				return 0;	
			}
			else 
				return 1;
		}
		return 0;
	}

	public synchronized static void setExportedPath(RAMFileFactory.AssetPath path, long accessTime) {
		exportPathStatus.put(path.getToken() + path.getGUID() + path.getVersion(), new Long(accessTime));
	}
	
	public synchronized static void unssetExportedPath(RAMFileFactory.AssetPath path) {
		exportPathStatus.remove(path.getToken() + path.getGUID() + path.getVersion());
	}
}
