/*
 * Serves NFS version 2 as a read-only file system over files obtained from RAMFileFactory, with
 * opaque handles mapped to path strings. The constructor and addExportPath seed the handle map
 * with export roots, and lookup is the only other method that adds entries. A client therefore
 * starts from an export root handle and walks down with lookup before getattr, read, readdir or
 * statfs can resolve a deeper handle. Procedures that would change files answer NFSERR_PERM, most
 * of them after a handle check. Repository failures become NFSERR_ACCES, NFSERR_NODEV or NFSERR_IO
 * on the reply.
 */
package com.ibm.ram.nfs.libonc.nfs;

import com.ibm.ram.nfs.libonc.ProgramServer;
import com.ibm.ram.nfs.libonc.mountd.Exports;
import com.ibm.ram.nfs.libonc.nfs.types.DirOpResults;
import com.ibm.ram.nfs.libonc.nfs.types.ItemStatus;
import com.ibm.ram.nfs.libonc.nfs.types.NFSFileAttributes;
import com.ibm.ram.nfs.libonc.nfs.types.NFSFileHandle;
import com.ibm.ram.nfs.libonc.nfs.types.NFSFileSetAttributes;
import com.ibm.ram.nfs.libonc.nfs.types.RAMFileFactory;
import com.ibm.ram.nfs.libonc.nfs.types.ReadItem;
import com.ibm.ram.nfs.libonc.nfs.types.ReaddirItem;
import com.ibm.ram.nfs.libonc.nfs.types.StatFs;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.UserNotFoundException;
import com.ibm.ram.repository.security.RAMAssetEntitlementException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Public handler names pair with the NFSPROC_ constants declared below; each handler returns
 * either an ItemStatus carrying a status code and an optional item, or a bare NFSStatus code.
 */
public class NFSServer extends ProgramServer {

    private static final Logger LOGGER = Logger.getLogger(NFSServer.class);
    
    /**
     * NFS_PROG is the standard ONC RPC program number for NFS, and NFS_VERS pins protocol version
     * 2.
     */
    public static int NFS_PORT = 5253;
    public static int NFS_PROG = 100003;
    public static int NFS_VERS = 2;

    /**
     * Procedure numbers of NFS version 2 in protocol order, each matching the handler of the same
     * name.
     */
    public static int NFSPROC_NULL = 0;
    public static int NFSPROC_GETATTR = 1;
    public static int NFSPROC_SETATTR = 2;
    public static int NFSPROC_ROOT = 3;
    public static int NFSPROC_LOOKUP = 4;
    public static int NFSPROC_READLINK = 5;
    public static int NFSPROC_READ = 6;
    public static int NFSPROC_WRITECACHE = 7;
    public static int NFSPROC_WRITE = 8;
    public static int NFSPROC_CREATE = 9;
    public static int NFSPROC_REMOVE = 10;
    public static int NFSPROC_RENAME = 11;
    public static int NFSPROC_LINK = 12;
    public static int NFSPROC_SYMLINK = 13;
    public static int NFSPROC_MKDIR = 14;
    public static int NFSPROC_RMDIR = 15;
    public static int NFSPROC_READDIR = 16;
    public static int NFSPROC_STATFS = 17;

    /**
     * Upper bound in bytes for the data in one READ reply; read clamps its buffer to it and statfs
     * passes it to StatFs.
     */
    public static int NFS_MAX_REQUEST_SIZE = 8192;
    
    /**
     * Every handle the server has issued, mapped to its path. The synchronized wrapper lets
     * concurrent requests read and add entries. Nothing in this class removes an entry, so once
     * entered a handle keeps resolving. A handle absent from this map gets NFSERR_STALE or
     * NFSERR_NOENT, depending on the procedure.
     */
    Map<NFSFileHandle, String> handles = 
    		Collections.synchronizedMap(new HashMap<NFSFileHandle, String>());
    /**
     * Export roots, which lookup consults so that '..' at a root stays at that root instead of
     * climbing above the export.
     */
    Set<String> exportPaths = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Registers each export's root both as a handle and as an export path; with zero exports no
     * handle resolves at all.
     */
    public NFSServer(Exports exports)
    {
    	for (int i = 0; i < exports.size(); i++) {
    		handles.put(new NFSFileHandle(exports.export(i)), exports.export(i));
    		exportPaths.add(exports.export(i));
    	}
    }
    
    /**
     * synchronized makes the check and the put below one step with respect to other addExportPath
     * calls.
     */
    public synchronized void addExportPath(String path)
    {
    	NFSFileHandle h = new NFSFileHandle(path);
    	// A path that is already mapped keeps its existing entry; the path joins exportPaths
    	// either way.
    	if (handles.get(h) == null)
    		handles.put(new NFSFileHandle(path), path);
    	exportPaths.add(path);
    }
    
    /**
     * NULL procedure: does nothing and returns nothing.
     */
    public void nullp() 
    {
    }

    public ItemStatus<NFSFileAttributes> getattr(NFSFileHandle handle) {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("NFS GETATTR - handle: " + handle);
        }
        ItemStatus<NFSFileAttributes> response = new ItemStatus<NFSFileAttributes>();
        File f = null;
        
        // An unknown handle is answered with NFSERR_STALE here, while most other handlers answer
        // NFSERR_NOENT.
        String path = this.handles.get(handle);
        if(path != null) {
        	try {
        		f = RAMFileFactory.getFile(path, false);
        		NFSFileAttributes attrs = new NFSFileAttributes(f);
        		response.status(NFSStatus.NFS_OK);
        		response.item(attrs);
        	} catch (SecurityException e) {
            	LOGGER.warn("NFS GETATTR: handle["+handle+"] Invalid Token");
                response.status(NFSStatus.NFSERR_ACCES);
            } catch (AssetNotFoundException e) {
            	LOGGER.warn("NFS GETATTR: handle["+handle+"] Invalid Asset");
                response.status(NFSStatus.NFSERR_NODEV);
            } catch (IOException e) {
            	LOGGER.error("NFS GETATTR: handle["+handle+"] IO Error");
                response.status(NFSStatus.NFSERR_IO);
            } catch (UserNotFoundException e) {
            	LOGGER.warn("NFS GETATTR: handle["+handle+"] Invalid Token");
                response.status(NFSStatus.NFSERR_ACCES);
            } catch (RAMAssetEntitlementException e) {
            	LOGGER.warn("NFS GETATTR: handle["+handle+"] Invalid Token");
                response.status(NFSStatus.NFSERR_ACCES);
			}
        } else {
        	LOGGER.warn("NFS GETATTR: handle["+handle+"] is null?");
            response.status(NFSStatus.NFSERR_STALE);
        }
        return response;
    }

    /**
     * Attributes can never change: a known handle gets NFSERR_PERM, an unknown one NFSERR_NOENT,
     * and sattrs is not read.
     */
    public ItemStatus<NFSFileAttributes> setattr(NFSFileHandle handle, NFSFileSetAttributes sattrs)
    {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("NFS SETATTR: handle["+handle+"]");
        }

        String path = this.handles.get(handle);
        ItemStatus<NFSFileAttributes> response = new ItemStatus<NFSFileAttributes>();
        if(path != null) {
            response.status(NFSStatus.NFSERR_PERM);
        } else {
            response.status(NFSStatus.NFSERR_NOENT);
        }
        return response;
    }

    /**
     * Only logs; returns nothing.
     */
    public void root()
    {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("NFS ROOT: (void)");
        }
    }
    
    /**
     * Resolves one name inside the directory behind handle and enters a handle for the result into
     * handles. It returns that handle with the file's attributes. On any failure the reply carries
     * only a status.
     */
    public ItemStatus<DirOpResults> lookup(NFSFileHandle handle, String filename) {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("NFS LOOKUP: handle["+handle+"] name: "+filename);
        }
        ItemStatus<DirOpResults> response = new ItemStatus<DirOpResults>();
        DirOpResults results = new DirOpResults();

        String dir = this.handles.get(handle);
        if(dir == null) {
            response.status(NFSStatus.NFSERR_NOENT);
            return response;
        }

        // Names holding a slash or the platform separator are refused so that one LOOKUP moves at
        // most one level; a null name is refused too.
        if (filename == null || filename.indexOf('/') >= 0
                || filename.indexOf(File.separatorChar) >= 0) {
            LOGGER.warn("NFS LOOKUP: handle["+handle+"] invalid name: "+filename);
            response.status(NFSStatus.NFSERR_NOENT);
            return response;
        }

        // Example: dir /exp/a/b with ".." gives /exp/a, but an export root stays unchanged; "."
        // keeps dir, and any other name is appended after a slash.
        String path = dir;
        if (filename.equals("..")) {
            System.err.println("LOOKUP handling dot dot");
            // the parent of an export's root is the root itself
            if (!exportPaths.contains(dir))
                path = path.substring(0, path.lastIndexOf("/"));
        } else if (!filename.equals(".")) {
            path += "/" + filename;
        }

        File f = null;
        try {
            // A path that resolves but does not exist clears f, and any exception also leaves f
            // null, so in both cases no handle is issued below.
            f = RAMFileFactory.getFile(path);
            if (!f.exists()) {
                response.status(NFSStatus.NFSERR_NOENT);
                f = null;
            }
        } catch (SecurityException e) {
            LOGGER.warn("NFS GETATTR: handle["+handle+"] Invalid Token");
            response.status(NFSStatus.NFSERR_ACCES);
        } catch (AssetNotFoundException e) {
            LOGGER.warn("NFS GETATTR: handle["+handle+"] Invalid Asset");
            response.status(NFSStatus.NFSERR_NODEV);
        } catch (IOException e) {
            LOGGER.error("NFS GETATTR: handle["+handle+"] IO Error");
            response.status(NFSStatus.NFSERR_IO);
        } catch (UserNotFoundException e) {
            LOGGER.warn("NFS GETATTR: handle["+handle+"] Invalid Token");
            response.status(NFSStatus.NFSERR_ACCES);
        } catch (RAMAssetEntitlementException e) {
            LOGGER.warn("NFS GETATTR: handle["+handle+"] Invalid Token");
            response.status(NFSStatus.NFSERR_ACCES);
        }
        if(f != null) {
            // Entering the mapping is what lets later requests with this handle resolve; looking
            // up the same path again puts the mapping again.
            NFSFileHandle result = new NFSFileHandle(path);
        	this.handles.put(result, path);
        	if (LOGGER.isDebugEnabled())
        		LOGGER.debug("NFS LOOKUP: Entered the mapping "+path+" -> "+result);
            NFSFileAttributes attrs = new NFSFileAttributes(f);
            f = null;
            results.handle(result);
            results.attrs(attrs);
            response.status(NFSStatus.NFS_OK);
            response.item(results);
        }
        return response;
    }

    /**
     * Symbolic links are not served; every call returns NFSERR_PERM without resolving the handle.
     */
    public ItemStatus<String> readlink(NFSFileHandle handle) {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("NFS READLINK: handle["+handle+"]");
        }
        ItemStatus<String> response = new ItemStatus<String>();
        response.status(NFSStatus.NFSERR_PERM);
        return response;
    }

    /**
     * Reads at most min(count, NFS_MAX_REQUEST_SIZE) bytes starting at offset, and returns them
     * together with the file's attributes.
     */
    public ItemStatus<ReadItem> read(NFSFileHandle handle, int offset, int count)
    {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("NFS READ: handle["+handle+"]" + " offset: " + offset +
            		" count: " + count);
        }
        //Note: The response is not defined if there is no data and the status is not "ok"
    	
        ItemStatus<ReadItem> response = new ItemStatus<ReadItem>();
        
        String path = this.handles.get(handle);
        if (path == null) {
            response.status(NFSStatus.NFSERR_NOENT);
            return response;
        } else {
        	// Rejected before any file is opened, because a negative count would make the buffer
        	// allocation throw and a negative offset would make seek throw.
        	if (count < 0 || offset < 0)
        	{
        		LOGGER.warn("Invalid Read Request: "+path+"[offset="+offset+":count="+count+"]");
        		response.status(NFSStatus.NFSERR_IO);
        		return response;
        	}        	
        }
        
        RandomAccessFile rf = null;
        ReadItem i = null;
        try {

        	File f = RAMFileFactory.getFile(path);
        	
        	// Example: count 20000 gives an 8192-byte buffer; count 0 gives an empty buffer, so
        	// the read returns 0 and the reply carries no data.
        	byte [] readbuffer = new byte[Math.min(count, NFS_MAX_REQUEST_SIZE)];
        	rf = new RandomAccessFile(f, "r");
        	// Seeking past the end is allowed. With a 100-byte file, offset 90 and count 50 read
        	// 10 bytes, and the buffer is trimmed to 10. Offset 200 makes read return -1, trimmed
        	// to 0.
        	rf.seek(offset);
        	// a read at the end of the file returns fewer bytes, or none
        	readbuffer = Arrays.copyOf(readbuffer, Math.max(rf.read(readbuffer), 0));
        	// Closed here on success, and rf is nulled a few lines later so the finally block does
        	// not close it again; on an exception the finally block does the closing.
        	rf.close();
        	NFSFileAttributes attrs = new NFSFileAttributes(f);
        	f = null;
        	rf = null;
            i = new ReadItem();
            i.attrs(attrs);
            i.data(readbuffer);

        	response.status(NFSStatus.NFS_OK);
        	response.item(i);
        	
        } catch (SecurityException e) {
        	LOGGER.warn("Token Error ["+path+"] - offset: " + offset +
            		" count: " + count, e);
            response.status(NFSStatus.NFSERR_ACCES);
        } catch (IOException e) {
        	LOGGER.error("Read error["+path+"] - offset: " + offset +
            		" count: " + count, e);
        	response.status(NFSStatus.NFSERR_IO);
        } catch (AssetNotFoundException e) {
        	LOGGER.warn("Asset Error ["+path+"] - offset: " + offset +
            		" count: " + count, e);
        	response.status(NFSStatus.NFSERR_NODEV);
        } catch (UserNotFoundException e) {
        	LOGGER.warn("Token Error ["+path+"] - offset: " + offset +
            		" count: " + count, e);
            response.status(NFSStatus.NFSERR_ACCES);
        } catch (RAMAssetEntitlementException e) {
        	LOGGER.warn("Token Error ["+path+"] - offset: " + offset +
            		" count: " + count, e);
            response.status(NFSStatus.NFSERR_ACCES);
		} finally {
			// A failure while closing during cleanup is ignored, so the status already set is the
			// one returned.
			if (rf != null)
				try { rf.close(); } catch (IOException e) { }
		}        
        return response;
    }

    /**
     * Only logs; returns nothing.
     */
    public void writecache()
    {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("NFS WRITECACHE: (void)");
        }
    }

    /**
     * Writes are always refused: NFSERR_PERM for a known handle, NFSERR_STALE for an unknown one.
     * Neither offset nor data is read.
     */
    public ItemStatus<NFSFileAttributes> write(NFSFileHandle handle, int offset, byte[] data)
    {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("NFS WRITE: handle["+handle+"] offset: "+offset);
        }

        String path = this.handles.get(handle);
        ItemStatus<NFSFileAttributes> response = new ItemStatus<NFSFileAttributes>();
        if(path == null) {
            response.status(NFSStatus.NFSERR_STALE);
        } else {
            response.status(NFSStatus.NFSERR_PERM);
        }
        return response;
    }

    /**
     * Creation is refused with NFSERR_PERM; an unknown directory handle gives NFSERR_NOENT
     * instead.
     */
    public ItemStatus<DirOpResults> create(NFSFileHandle handle, String filename, NFSFileSetAttributes sattrs)
    {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("NFS CREATE: handle["+handle+"] filename: "+filename);
        }

        ItemStatus<DirOpResults> response = new ItemStatus<DirOpResults>();
        
        String file = this.handles.get(handle);
        if(file == null) {
            response.status(NFSStatus.NFSERR_NOENT);
            return response;
        }
        
        response.status(NFSStatus.NFSERR_PERM);
        return response;
    }

    /**
     * Removal is refused with NFSERR_PERM, or NFSERR_NOENT when the directory handle is unknown.
     */
    public int remove(NFSFileHandle handle, String name)
    {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("NFS REMOVE: handle["+handle+"] filename: "+name);
        }

        String file = this.handles.get(handle);
        if(file == null) {
            return NFSStatus.NFSERR_NOENT;
        }
        
        return NFSStatus.NFSERR_PERM;
    }

    /**
     * Only the source directory handle is checked; to_handle and both names never affect the
     * result.
     */
    public int rename(NFSFileHandle from_handle, String from_name, NFSFileHandle to_handle, String to_name)
    {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("NFS RENAME: from: "+from_handle+"/"+from_name+" to: "+to_handle+"/"+to_name);
        }

        String from_dir = this.handles.get(from_handle);
        if(from_dir == null) {
            return NFSStatus.NFSERR_NOENT;
        }
        return NFSStatus.NFSERR_PERM;
    }

    /**
     * Returns NFSERR_PERM for every call without resolving either handle.
     */
    public int link(NFSFileHandle from, NFSFileHandle to, String name)
    {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("NFS LINK: from: "+from+" to: "+to+" name: "+name);
        }

        return NFSStatus.NFSERR_PERM;
    }

    /**
     * Returns NFSERR_PERM for every call without resolving from.
     */
    public int symlink(NFSFileHandle from, String path, NFSFileSetAttributes sattrs)
    {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("NFS LINK: from: "+from+" path: "+path);
        }

        return NFSStatus.NFSERR_PERM;
    }

    /**
     * Directory creation is refused with NFSERR_PERM, or NFSERR_NOENT when the parent handle is
     * unknown.
     */
    public ItemStatus<DirOpResults> mkdir(NFSFileHandle handle, String name, NFSFileSetAttributes sattrs)
    {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("NFS MKDIR: handle["+handle+"] name: "+name);
        }

        ItemStatus<DirOpResults> response = new ItemStatus<DirOpResults>();

        String dir = this.handles.get(handle);
        if(dir == null) {
            response.status(NFSStatus.NFSERR_NOENT);
            return response;
        }
        response.status(NFSStatus.NFSERR_PERM);
        return response;
    }

    /**
     * Directory removal is refused with NFSERR_PERM, or NFSERR_NOENT when the parent handle is
     * unknown.
     */
    public int rmdir(NFSFileHandle handle, String name)
    {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("NFS RMDIR: handle["+handle+"] name: "+name);
        }

        String dir = this.handles.get(handle);
        if(dir == null) {
            return NFSStatus.NFSERR_NOENT;
        }
        return NFSStatus.NFSERR_PERM;
    }

    /**
     * Returns up to count directory entries, starting at index cookie of the listing, with
     * .nfs.cache.info hidden. Here count is a number of entries, not bytes. The cookie is echoed
     * back unchanged in the item.
     */
    public ItemStatus<ReaddirItem> readdir(NFSFileHandle handle, int cookie, int count)
    {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("NFS READDIR: handle["+handle+"]"+" cookie: "+ cookie + 
            			 " count: " + count);
        }

        ItemStatus<ReaddirItem> response = new ItemStatus<ReaddirItem>();
        
        String path = this.handles.get(handle);
        if(path == null) {
            response.status(NFSStatus.NFSERR_NOENT); 
            return response;
        } else {
        	// Negative values would index before the start of the listing, so they are rejected
        	// with NFSERR_IO.
        	if (count < 0 || cookie < 0)
        	{
        		LOGGER.warn("Invalid ReadDir Request: "+path+"[cookie="+cookie+":count="+count+"]");
        		response.status(NFSStatus.NFSERR_IO);
        		return response;
        	}
        }

        try {
        	
        	File dir = RAMFileFactory.getFile(path);
        	File [] list = dir.listFiles();
			// Copied into an ArrayList because the fixed-size list from Arrays.asList cannot
			// shrink.
			List<File> fList = new ArrayList<File>(Arrays.asList(list));
        	//remove the entry ".nfs.cache.info" from the list
        	for (int i = 0; i < list.length; i++)
        	{
        		// Only the first matching entry is removed and list is rebuilt from the copy; the
        		// break ends the loop before i can run past the shortened list.
        		if (fList.get(i).getName().equals(".nfs.cache.info"))
        		{
        			fList.remove(i);
        			list = fList.toArray(new File[fList.size()]);
        			break;
        		}
        	}
    		// Example: with 10 entries, cookie 8 and count 5 give n = min(2, 5) = 2, so the
    		// entries are list[8] and list[9]. Cookie 12 gives -2, clamped to 0, which is an empty
    		// page with status NFS_OK.
    		int n = Math.max(0, Math.min(list.length - cookie,count));
    		File [] entries = new File[n];
    		for (int i = 0; i < n; i++)
    			entries[i] = list[i + cookie];
    		
    		ReaddirItem i = new ReaddirItem();
    		i.entries(entries);
    		i.cookie(cookie);
        	response.status(NFSStatus.NFS_OK);
        	response.item(i);
        	
        	return response;
        	
        } catch (SecurityException e) {
        	response.status(NFSStatus.NFSERR_ACCES);
        	LOGGER.warn("Token Error ["+path, e);
		} catch (AssetNotFoundException e) {
			// A missing asset is reported as NFSERR_ACCES here, while getattr and lookup report
			// NFSERR_NODEV.
			response.status(NFSStatus.NFSERR_ACCES);
			LOGGER.warn("Asset Error ["+path, e);
			e.printStackTrace();
		} catch (IOException e) {
			response.status(NFSStatus.NFSERR_IO);
			LOGGER.error("IO Error [" + path, e);
		} catch (UserNotFoundException e) {
			response.status(NFSStatus.NFSERR_ACCES);
			LOGGER.warn("Token Error [" + path, e);
		} catch (RAMAssetEntitlementException e) {
			LOGGER.warn("Token Error [" + path, e);
			response.status(NFSStatus.NFSERR_ACCES);
		}
        return response;
    }

    /**
     * Reports capacity of the file system holding the handle's file, using 512-byte blocks. An
     * unknown handle gives NFSERR_NOENT.
     */
    public ItemStatus<StatFs> statfs(NFSFileHandle handle)
    {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("NFS STATFS: handle["+handle+"]");
        }
        ItemStatus<StatFs> response = new ItemStatus<StatFs>();
        
        String path = this.handles.get(handle);
        if(path == null) {
            response.status(NFSStatus.NFSERR_NOENT);
            return response;
        }

        try {
        	File f = RAMFileFactory.getFile(path);
        	// Sizes are divided into 512-byte blocks, the same 512 passed to StatFs below. A
        	// volume of 2^40 bytes gives 2^31 blocks, which casts to Integer.MIN_VALUE and is then
        	// reported as Integer.MAX_VALUE.
        	int total = (int) (f.getTotalSpace()/512L);
        	int free = (int) (f.getFreeSpace()/512L);
        	if (total < 0)
        		total = Integer.MAX_VALUE;
        	if (free < 0)
        		free = Integer.MAX_VALUE;
            StatFs s = new StatFs(NFS_MAX_REQUEST_SIZE, 512, total, free, 0);
        	response.status(NFSStatus.NFS_OK);
        	response.item(s);
        } catch (AssetNotFoundException e) {
        	LOGGER.warn("NFS Statfs: handle["+handle+"] Invalid Asset");
        	response.status(NFSStatus.NFSERR_ACCES);
        } catch (IOException e) {
        	LOGGER.error("NFS Statfs: handle["+handle+"] error");
    		response.status(NFSStatus.NFSERR_IO);
        } catch (UserNotFoundException e) {
        	LOGGER.warn("NFS Statfs: handle["+handle+"] Invalid Asset");
        	response.status(NFSStatus.NFSERR_ACCES); 
		} catch (RAMAssetEntitlementException e) {
        	LOGGER.warn("NFS Statfs: handle["+handle+"] Invalid Asset");
        	response.status(NFSStatus.NFSERR_ACCES);
		} catch (SecurityException e) {
			response.status(NFSStatus.NFSERR_ACCES);
			LOGGER.warn("Token Error ["+path, e);
		}
        return response;
    }
    


}
