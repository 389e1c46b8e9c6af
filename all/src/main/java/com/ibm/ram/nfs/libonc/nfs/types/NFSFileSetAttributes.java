/*
 * Holds the attributes that a client asks to set: mode, uid, gid, size and the access and modify
 * times. It reads and writes them in XDR in the same order, and each time takes two words.
 */
package com.ibm.ram.nfs.libonc.nfs.types;

import com.ibm.ram.nfs.libxdr.XDR;

public class NFSFileSetAttributes {
	int mode;
	int uid;
	int gid;
	int size;
	NFSTime atime;
	NFSTime mtime;

	public NFSFileSetAttributes() {
	}

	/**
	 * Both times must be non-null before this is called, because each is serialized in turn.
	 */
	public XDR serialize() {
		XDR xdr = new XDR();
		xdr.putInt(mode());
		xdr.putInt(uid());
		xdr.putInt(gid());
		xdr.putInt(size());
		xdr.putXDR(atime().serialize());
		xdr.putXDR(mtime().serialize());
		return xdr;
	}

	/**
	 * Reads four integers and then two time pairs. That is the block NFSCall reads after the
	 * handle, and after the name for create arguments.
	 */
	public void deserialize(XDR xdr) {
		mode(xdr.getInt());
		uid(xdr.getInt());
		gid(xdr.getInt());
		size(xdr.getInt());
		NFSTime t = new NFSTime();
		t.deserialize(xdr);
		atime(t);
		t = new NFSTime();
		t.deserialize(xdr);
		mtime(t);
	}

	public int mode() {
		return mode;
	}

	public void mode(int mode) {
		this.mode = mode;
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

}
