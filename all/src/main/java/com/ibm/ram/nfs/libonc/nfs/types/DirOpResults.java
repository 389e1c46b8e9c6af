/*
 * Holds the file handle and attributes that a directory operation produces, with paired getters
 * and setters named after each field.
 */
package com.ibm.ram.nfs.libonc.nfs.types;

public class DirOpResults {
	NFSFileHandle handle;
	NFSFileAttributes attrs;

	/**
	 * Both fields stay null until they are set.
	 */
	public DirOpResults() {
		handle = null;
		attrs = null;
	}

	public DirOpResults(NFSFileHandle handle, NFSFileAttributes attrs) {
		this.handle = handle;
		this.attrs = attrs;
	}

	public NFSFileHandle handle() {
		return handle;
	}

	public void handle(NFSFileHandle handle) {
		this.handle = handle;
	}

	public NFSFileAttributes attrs() {
		return attrs;
	}

	public void attrs(NFSFileAttributes attrs) {
		this.attrs = attrs;
	}

}
