package com.ibm.ram.nfs.libonc;

/**
 * Authentication flavors and status codes of the RPC protocol, and the owner and access modes
 * the read-only server gives its files: everything belongs to root and may be read by anyone.
 */
public abstract class RPCAuth {
	/** Flavor of no authentication. */
	public static int AUTH_NONE = 0;

	/** Status of a rejected credential. */
	public static int AUTH_BADCRED = 1;

	public static int ROOT_UID = 0;
	public static int ROOT_GID = 0;

	/** Directory, readable and searchable by all (040555). */
	public static int DIR_ACCESS_MODE = 040555;

	/** Regular file, readable by all (0100444). */
	public static int FILE_ACCESS_MODE = 0100444;
}
