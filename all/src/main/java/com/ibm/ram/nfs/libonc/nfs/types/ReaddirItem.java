/*
 * Holds the files returned for a directory read together with an int cookie, set and read through
 * same-named accessor pairs.
 */
package com.ibm.ram.nfs.libonc.nfs.types;

import java.io.File;

public class ReaddirItem {

	File[] entries;
	int cookie;

	public void cookie(int cookieVerifier) {
		this.cookie = cookieVerifier;
	}

	public int cookie() {
		return this.cookie;
	}

	public void entries(File[] f) {
		this.entries = f;
	}

	public File[] entries() {
		return this.entries;
	}

}
