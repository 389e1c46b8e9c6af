/*
 * Builds accepted, successful RPC replies for NFS procedures by writing words in order into a
 * caller-supplied XDR buffer. Each public method calls envelope first to write the reply header,
 * then NFS_OK, then the procedure's result fields. File attributes go out as eleven integers
 * followed by three time pairs, each pair written as seconds and then microseconds. The same
 * buffer is returned so that the caller can send it.
 */
package com.ibm.ram.nfs.libonc.nfs.messages;

import com.ibm.ram.nfs.libonc.RPCAcceptedBody;
import com.ibm.ram.nfs.libonc.RPCAuth;
import com.ibm.ram.nfs.libonc.RPCMessage;
import com.ibm.ram.nfs.libonc.RPCReply;
import com.ibm.ram.nfs.libonc.nfs.NFSStatus;
import com.ibm.ram.nfs.libonc.nfs.types.NFSFileAttributes;
import com.ibm.ram.nfs.libonc.nfs.types.NFSFileHandle;
import com.ibm.ram.nfs.libxdr.XDR;

import java.io.File;

public class NFSReply {
	/**
	 * Writes the XID, the REPLY and MSG_ACCEPTED markers, an AUTH_NONE verifier with an empty body
	 * and the SUCCESS accept status. No length word is written here.
	 */
	private static void envelope(XDR xdr, int xid) {

		xdr.putInt(xid);
		xdr.putInt(RPCMessage.REPLY);
		xdr.putInt(RPCReply.MSG_ACCEPTED);
		xdr.putInt(RPCAuth.AUTH_NONE); // Verifier Flavor
		xdr.putVariableOpaque(new byte[0]); // Verifier body
		xdr.putInt(RPCAcceptedBody.SUCCESS); // Accept status
	}

	public static XDR attr(XDR xdr, int xid, NFSFileAttributes attr) {
		envelope(xdr, xid);
		// The status here is always NFS_OK. The attribute words that follow use the same order as
		// NFSFileAttributes.serialize.
		xdr.putInt(NFSStatus.NFS_OK);
		xdr.putInt(attr.type());
		xdr.putInt(attr.mode());
		xdr.putInt(attr.nlink());
		xdr.putInt(attr.uid());
		xdr.putInt(attr.gid());
		xdr.putInt(attr.size());
		xdr.putInt(attr.blocksize());
		xdr.putInt(attr.rdev());
		xdr.putInt(attr.blocks());
		xdr.putInt(attr.fsid());
		xdr.putInt(attr.fileid());
		// Each time value is stored as a long and cast to int, so only its low 32 bits are sent.
		xdr.putInt((int) attr.atime().seconds());
		xdr.putInt((int) attr.atime().useconds());
		xdr.putInt((int) attr.mtime().seconds());
		xdr.putInt((int) attr.mtime().useconds());
		xdr.putInt((int) attr.ctime().seconds());
		xdr.putInt((int) attr.ctime().useconds());
		return xdr;
	}

	public static XDR dirop(XDR xdr, int xid, NFSFileHandle handle,
			NFSFileAttributes attr) {
		envelope(xdr, xid);
		xdr.putInt(NFSStatus.NFS_OK);

		// The handle is written as fixed opaque data, with no length prefix, so it keeps the 32
		// bytes built by NFSFileHandle.
		xdr.putFixedOpaque(handle.handle());

		xdr.putInt(attr.type());
		xdr.putInt(attr.mode());
		xdr.putInt(attr.nlink());
		xdr.putInt(attr.uid());
		xdr.putInt(attr.gid());
		xdr.putInt(attr.size());
		xdr.putInt(attr.blocksize());
		xdr.putInt(attr.rdev());
		xdr.putInt(attr.blocks());
		xdr.putInt(attr.fsid());
		xdr.putInt(attr.fileid());
		xdr.putInt((int) attr.atime().seconds());
		xdr.putInt((int) attr.atime().useconds());
		xdr.putInt((int) attr.mtime().seconds());
		xdr.putInt((int) attr.mtime().useconds());
		xdr.putInt((int) attr.ctime().seconds());
		xdr.putInt((int) attr.ctime().useconds());
		return xdr;
	}

	// STATFS
	public static XDR statfs(XDR xdr, int xid, int tsize, int bsize,
			int blocks, int bfree, int bavail) {
		// Every value is written as the caller supplies it, in the order tsize, bsize, blocks,
		// bfree, bavail.
		envelope(xdr, xid);
		xdr.putInt(NFSStatus.NFS_OK);
		xdr.putInt(tsize);
		xdr.putInt(bsize);
		xdr.putInt(blocks);
		xdr.putInt(bfree);
		xdr.putInt(bavail);
		return xdr;
	}

	public static XDR read(XDR xdr, int xid, NFSFileAttributes attr, byte[] data) {
		envelope(xdr, xid);
		xdr.putInt(NFSStatus.NFS_OK);

		xdr.putInt(attr.type());
		xdr.putInt(attr.mode());
		xdr.putInt(attr.nlink());
		xdr.putInt(attr.uid());
		xdr.putInt(attr.gid());
		xdr.putInt(attr.size());
		xdr.putInt(attr.blocksize());
		xdr.putInt(attr.rdev());
		xdr.putInt(attr.blocks());
		xdr.putInt(attr.fsid());
		xdr.putInt(attr.fileid());
		xdr.putInt((int) attr.atime().seconds());
		xdr.putInt((int) attr.atime().useconds());
		xdr.putInt((int) attr.mtime().seconds());
		xdr.putInt((int) attr.mtime().useconds());
		xdr.putInt((int) attr.ctime().seconds());
		xdr.putInt((int) attr.ctime().useconds());

		// Unlike the handle, the data is length-prefixed, so a client can tell how many bytes were
		// read.
		xdr.putVariableOpaque(data);
		return xdr;
	}

	/**
	 * Writes one entry for each file, giving each entry a cookie of its array index plus the
	 * incoming cookie plus one. For example, with cookie 10 and three files, the cookies are 11,
	 * 12 and 13.
	 */
	public static XDR readdir(XDR xdr, int xid, File[] files, int cookie) {
		envelope(xdr, xid);
		xdr.putInt(NFSStatus.NFS_OK);

		File f = null;
		for (int i = 0; i < files.length; i++) {
			f = files[i];
			xdr.putBoolean(true); // Entry Follows
			// Matches the fileid that NFSFileAttributes(File) sets, so directory listings and
			// attributes agree.
			xdr.putInt(f.hashCode()); // File ID, as in the file's attributes
			xdr.putString(f.getName());
			xdr.putInt(i + cookie + 1); // Cookie
		}
		xdr.putBoolean(false); // no more entries
		// Always reports the end of the directory after the files that were passed in.
		xdr.putInt(1); // eof
		return xdr;
	}

}
