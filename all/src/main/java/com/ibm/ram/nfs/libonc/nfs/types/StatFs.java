/*
 * Holds five int file-system statistics set by the constructor and read back through accessors of
 * the same names.
 */
package com.ibm.ram.nfs.libonc.nfs.types;

public class StatFs {

	int tsize;
	int bsize;
	int blocks;
	int bfree;
	int bavail;

	/**
	 * Each parameter goes to the field named by dropping its doubled first letter; for example,
	 * bbsize is stored in bsize.
	 */
	public StatFs(int ttsize, int bbsize, int bblocks, int bbfree, int bbavail) {
		this.tsize = ttsize;
		this.bavail = bbavail;
		this.blocks = bblocks;
		this.bsize = bbsize;
		this.bfree = bbfree;
	}

	public int tsize() {
		return this.tsize;
	}

	public int bavail() {
		return this.bavail;
	}

	public int blocks() {
		return this.blocks;
	}

	public int bsize() {
		return this.bsize;
	}

	public int bfree() {
		return this.bfree;
	}

}
