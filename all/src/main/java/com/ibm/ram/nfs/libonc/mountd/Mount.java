/*
 * Records one mount as a host and path pair, resolving the path to a File through RAMFileFactory
 * when both values are given. performMount checks access and caches the asset, but only for
 * artifact files; other files pass through untouched. Equality uses host and path, which lets the
 * server remove a mount by building a fresh instance.
 */
package com.ibm.ram.nfs.libonc.mountd;

import com.ibm.ram.common.util.DataAccessHelper;
import com.ibm.ram.nfs.libonc.nfs.types.RAMArtifactFile;
import com.ibm.ram.nfs.libonc.nfs.types.RAMFileFactory;
import com.ibm.ram.repository.core.IRepositoryAccess;

import java.io.File;
import java.io.IOException;

public class  Mount{

	String host = null;
	String path = null;
	File dir = null;

	public Mount(){
		host = null; 
		path =  null;
		dir = null;
	}

	public Mount(String Host, String Path) throws SecurityException,
	IRepositoryAccess.AssetNotFoundException, IOException, IRepositoryAccess.UserNotFoundException{
		this.host = Host;
		this.path = Path;
		this.dir =  RAMFileFactory.getFile(Path, true);
	}

	public String host(){
		return(host);
	}

	public void host(String host){
		this.host = host;
	}

	public String path(){
		return(path);
	}

	public void path(String path){
		this.path = path;
	}

	public boolean equals(Object another){
		if (this == another) return(true);
		else if (!(another instanceof Mount)) return(false);
		else{
			Mount check = (Mount)another;
			if (host().equals(check.host()) && path().equals(check.path()))
			return(true);
			else return(false);
		}
	}

	public int hashCode(){
		// Because this throws, instances cannot serve as keys in hash-based collections; the
		// server keeps them in a Vector and relies on equals alone.
		throw new UnsupportedOperationException();
	}

	public void performMount() throws IRepositoryAccess.AssetNotFoundException, IOException,
	DataAccessHelper.EncryptionException, IRepositoryAccess.UserNotFoundException {
		if(dir instanceof RAMArtifactFile) {
			RAMArtifactFile f = (RAMArtifactFile) dir;
			if(!f.isValidAccess()) 
				throw new SecurityException("Invalid Token" +f.getPath());
			RAMFileFactory.cacheAsset(f);
		}
	}

	public File getDir() {
		return dir;
	}
}
