/*
 * Holds the mount server's state: the export list, the current mounts, and the NFS server that
 * receives newly mounted paths. A single-permit semaphore serialises mnt, dump, umnt, umntall and
 * export, so none of them changes the mount list while another is using it. If a thread is
 * interrupted while waiting for the permit, the method gives up without touching state. In that
 * case mnt reports NFSERR_IO, dump returns an empty list, export returns null, and the unmount
 * calls simply return.
 */
package com.ibm.ram.nfs.libonc.mountd;

import com.ibm.ram.nfs.libonc.ProgramServer;
import com.ibm.ram.nfs.libonc.nfs.NFSServer;
import com.ibm.ram.nfs.libonc.nfs.NFSStatus;
import com.ibm.ram.nfs.libonc.nfs.types.ItemStatus;
import com.ibm.ram.nfs.libonc.nfs.types.NFSFileHandle;
import com.ibm.ram.nfs.libonc.nfs.types.RAMArtifactFile;
import com.ibm.ram.repository.core.IRepositoryAccess;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Vector;
import java.util.concurrent.Semaphore;

public class MountdServer extends ProgramServer{
	
		public static int MNTPROC_PROG = 100005;
		public static int MNTPROC_VERS= 1;
		public static int MNTPROC_PORT = 4242;
		
		//All existing procedures that we might need to implement
		public static int MNTPROC_NULL = 0;
		public static int MNTPROC_MNT = 1;
		public static int MNTPROC_DUMP = 2;
		public static int MNTPROC_UMNT = 3;
		public static int MNTPROC_UMNTALL = 4;
		public static int MNTPROC_EXPORT = 5;
		
		/**
		 * With one permit this acts as a mutual-exclusion lock rather than a counter.
		 */
		Semaphore semaphore;
		Vector<Mount> mounts = new Vector<Mount>();
		Exports exports;
		NFSServer nfsServer;
		
		public MountdServer(){
			exports = new Exports();
			semaphore = new Semaphore(1);
		}
		
		public MountdServer(Exports exports, NFSServer server){
			this.exports = exports;
			semaphore = new Semaphore(1);
			nfsServer = server;
		}
		
		public void nullp(){
		}
		
		public ItemStatus<NFSFileHandle> mnt(String path, InetAddress client){
			ItemStatus<NFSFileHandle> status = new ItemStatus<NFSFileHandle>();
			try{
				semaphore.acquire();
			} catch (InterruptedException e){
				status.status(NFSStatus.NFSERR_IO);
				return(status);
			}
			try{
				String name = client.getHostName();
				NFSFileHandle fh = null;
				int errno = NFSStatus.NFS_OK;

				Mount mount = null;
				// Failures while resolving the path become NFS errors: a security or unknown-user
				// failure gives NFSERR_ACCES, a missing asset gives NFSERR_NODEV and an I/O
				// failure gives NFSERR_IO.
				try {
					mount = new Mount(name, path);
					// Repository artifact files can be mounted without appearing in the export
					// list; any other path must match an export exactly, otherwise the result is
					// NFSERR_NOENT.
					if (!(mount.getDir() instanceof RAMArtifactFile) && !exports.isExported(path, client))
				     	errno=NFSStatus.NFSERR_NOENT;
				    
				} catch (SecurityException e) {
					errno=NFSStatus.NFSERR_ACCES;
				} catch (IRepositoryAccess.AssetNotFoundException e) {
					errno=NFSStatus.NFSERR_NODEV;
				}catch ( IOException e){
				     errno=NFSStatus.NFSERR_IO;
				}catch (IRepositoryAccess.UserNotFoundException e){
				     errno=NFSStatus.NFSERR_ACCES;
				}
	
				if (errno == NFSStatus.NFS_OK){
				    fh = new NFSFileHandle(path);
				    try {
						// The mount is recorded only after performMount succeeds, and repeated
						// mounts of the same host and path add duplicate entries. Any exception
						// here is reported as NFSERR_NOENT, with no handle in the status.
						mount.performMount();
						mounts.add(mount);
						nfsServer.addExportPath(path);
					    
					    status.status(NFSStatus.NFS_OK);
					    status.item(fh);
					} catch (Exception e) {
						status.status(NFSStatus.NFSERR_NOENT);
					}
				} else{
					status.status(errno);
				}
			} finally {
				semaphore.release();
			}
			return(status);
		}
		
		public Vector<Mount> dump(){
			try{
				semaphore.acquire();
			} catch (InterruptedException e){
				return(new Vector<Mount>(0));
			}
			Vector<Mount> copy = new Vector<Mount>();
			try{
				// Copies the references into a new Vector so the caller can iterate without
				// holding the permit.
				for (int i=0; i<mounts.size(); i++) copy.add(mounts.elementAt(i));
			}
			finally{
				semaphore.release();
			}
			return(copy);
		}
		
		public void umnt(String path, InetAddress client){
			try{
				semaphore.acquire();
			} catch (InterruptedException e){
				return;
			}
			try{
				String name = client.getHostName();
				try {
					// Removes the first Mount with matching host and path; building it resolves
					// the path again, and if that throws the list is left unchanged.
					mounts.removeElement(new Mount(name, path));
				} catch (SecurityException e) {
				} catch (IRepositoryAccess.AssetNotFoundException e) {
				} catch (IOException e) {
				} catch (IRepositoryAccess.UserNotFoundException e) {
				}
			} finally{
				semaphore.release();
			}
			return;
		}	
			
		public void umntall(){
			
			try{
				semaphore.acquire();
			} catch (InterruptedException e){
				return;
			}
	
			mounts = null;
			mounts = new Vector<Mount>();
	
			semaphore.release();
			return;
		}
		
		public Exports export(){
			try{
				semaphore.acquire();
			} catch (InterruptedException e){
				return(null);
			}
			Exports copy = null;
			// Returns a clone, so changes to the caller's copy never reach the server's exports.
			copy = (Exports)exports.clone();
			semaphore.release();
			return(copy);
		}

}
