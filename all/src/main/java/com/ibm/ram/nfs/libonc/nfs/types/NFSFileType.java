package com.ibm.ram.nfs.libonc.nfs.types;

/**
 * These codes are sent as the attribute type word, so changing a value changes what clients see.
 */
public class NFSFileType {
	public static int NFNON = 0;
	public static int NFREG = 1; /* a file */
	public static int NFDIR = 2; /* a directory */
	public static int NFBLK = 3; /* a block-special device */
	public static int NFCHR = 4; /* a character-special device */
	public static int NFLNK = 5; /* a symbolic link */
}
