/*
 * Holds the attributes of an NFS file. They are filled in from a local File, or read from and
 * written to XDR, with the same field order in both directions. The three times each take two
 * words on the wire.
 */
package com.ibm.ram.nfs.libonc.nfs.types;

import com.ibm.ram.nfs.libonc.RPCAuth;
import com.ibm.ram.nfs.libxdr.XDR;

import java.io.File;

public class NFSFileAttributes {
	/**
	 * This block size of 512 is used both as the reported blocksize and as the divisor for the
	 * block count.
	 */
	public static final int FILE_BLK_SIZE = 512;

	int type;
	int mode;
	int nlink;
	int uid;
	int gid;
	int size;
	int blocksize;
	int rdev;
	int blocks;
	int fsid;
	int fileid;
	NFSTime atime;
	NFSTime mtime;
	NFSTime ctime;

	public NFSFileAttributes() {

	}

	/**
	 * Uses the directory type and mode for directories and the regular-file type and mode for
	 * anything else. The owner is always the root uid and gid, and the link count is always 1.
	 */
	public NFSFileAttributes(File f) {
		if (f.isDirectory()) {
			type = NFSFileType.NFDIR;
			mode = RPCAuth.DIR_ACCESS_MODE;
		} else {
			type = NFSFileType.NFREG;
			mode = RPCAuth.FILE_ACCESS_MODE;
		}
		nlink = 1;
		uid = RPCAuth.ROOT_UID;
		gid = RPCAuth.ROOT_GID;
		// The cast keeps only the low 32 bits of the length, so files larger than
		// Integer.MAX_VALUE bytes report a wrapped size.
		size = (int) f.length();
		blocksize = FILE_BLK_SIZE;
		rdev = 0;
		// The cast happens before the division, and the division rounds down. For example, a
		// 1300-byte file gives 1300/512 = 2 blocks.
		blocks = (int) f.length() / FILE_BLK_SIZE;
		fsid = 0;
		// Uses the same hashCode value that NFSReply.readdir sends as the file ID.
		fileid = f.hashCode();
		// The access, modify and change times are all taken from the file's last-modified time.
		atime = new NFSTime(f.lastModified());
		mtime = new NFSTime(f.lastModified());
		ctime = new NFSTime(f.lastModified());
	}

	/**
	 * Writes the eleven integer fields and then the three time pairs, in the order that
	 * deserialize reads them.
	 */
	public XDR serialize() {
		XDR xdr = new XDR();
		xdr.putInt(type());
		xdr.putInt(mode());
		xdr.putInt(nlink());
		xdr.putInt(uid());
		xdr.putInt(gid());
		xdr.putInt(size());
		xdr.putInt(blocksize());
		xdr.putInt(rdev());
		xdr.putInt(blocks());
		xdr.putInt(fsid());
		xdr.putInt(fileid());
		xdr.putXDR(atime().serialize());
		xdr.putXDR(mtime().serialize());
		xdr.putXDR(ctime().serialize());
		return xdr;
	}

	public void deserialize(XDR xdr) {
		type(xdr.getInt());
		mode(xdr.getInt());
		nlink(xdr.getInt());
		uid(xdr.getInt());
		gid(xdr.getInt());
		size(xdr.getInt());
		blocksize(xdr.getInt());
		rdev(xdr.getInt());
		blocks(xdr.getInt());
		fsid(xdr.getInt());
		fileid(xdr.getInt());
		// Each time gets its own NFSTime, so atime, mtime and ctime do not share an instance.
		NFSTime t = new NFSTime();
		t.deserialize(xdr);
		atime(t);
		t = new NFSTime();
		t.deserialize(xdr);
		mtime(t);
		t = new NFSTime();
		t.deserialize(xdr);
		ctime(t);
	}

	public int type() {
		return type;
	}

	public void type(int type) {
		this.type = type;
	}

	public int mode() {
		return mode;
	}

	public void mode(int mode) {
		this.mode = mode;
	}

	public int nlink() {
		return nlink;
	}

	public void nlink(int nlink) {
		this.nlink = nlink;
	}

	public int uid() {
		return uid;
	}

	public void uid(int uid) {
		this.uid = uid;
	}

	public int gid() {
		return gid;
	}

	public void gid(int gid) {
		this.gid = gid;
	}

	public int size() {
		return size;
	}

	public void size(int size) {
		this.size = size;
	}

	public int blocksize() {
		return blocksize;
	}

	public void blocksize(int blocksize) {
		this.blocksize = blocksize;
	}

	public int rdev() {
		return rdev;
	}

	public void rdev(int rdev) {
		this.rdev = rdev;
	}

	public int blocks() {
		return blocks;
	}

	public void blocks(int blocks) {
		this.blocks = blocks;
	}

	public int fsid() {
		return fsid;
	}

	public void fsid(int fsid) {
		this.fsid = fsid;
	}

	public int fileid() {
		return fileid;
	}

	public void fileid(int fileid) {
		this.fileid = fileid;
	}

	public NFSTime atime() {
		return atime;
	}

	public void atime(NFSTime atime) {
		this.atime = atime;
	}

	public NFSTime mtime() {
		return mtime;
	}

	public void mtime(NFSTime mtime) {
		this.mtime = mtime;
	}

	public NFSTime ctime() {
		return ctime;
	}

	public void ctime(NFSTime ctime) {
		this.ctime = ctime;
	}

}
