package com.ibm.ram.nfs.libonc.nfs.types;

/**
 * The result of a read: the attributes of the file and the bytes read.
 */
public class ReadItem {

	NFSFileAttributes attrs;
	byte[] data;

	public void attrs(NFSFileAttributes attrs) {
		this.attrs = attrs;
	}

	public NFSFileAttributes attrs() {
		return this.attrs;
	}

	public void data(byte[] data) {
		this.data = data;
	}

	public byte[] data() {
		return this.data;
	}

}
