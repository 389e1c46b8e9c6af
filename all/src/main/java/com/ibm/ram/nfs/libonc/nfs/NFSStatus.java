package com.ibm.ram.nfs.libonc.nfs;

public class NFSStatus
{

	/*
	 * These are the Unix errno values that are used by the server and client.
	 */	

	public static int NFS_OK = 		0; 		/* No error */
	public static int NFSERR_PERM = 		1;		/* Not owner */
	public static int NFSERR_NOENT = 		2;		/* No such file or directory */
	public static int NFSERR_IO = 		5;		/* I/O error */
	public static int NFSERR_NXIO = 		6;		/* No such device or address */
	public static int NFSERR_ACCES = 		13;		/* Permission denied */
	public static int NFSERR_EXIST = 		17;		/* File exists */
	public static int NFSERR_NODEV = 		19;		/* No such device */
	public static int NFSERR_NOTDIR = 		20;		/* Not a directory */
	public static int NFSERR_ISDIR = 		21;		/* Is a directory */
	public static int NFSERR_FBIG = 		27;		/* File too large */
	public static int NFSERR_NOSPC = 		28;		/* No space left on device */
	public static int NFSERR_ROFS = 		30;		/* Read-only file system */
	public static int NFSERR_NAMETOOLONG =	63;		/* File name too long */
	public static int NFSERR_NOTEMPTY = 	66;		/* Directory not empty */
	public static int NFSERR_DQUOT =		69; /* Disc quota exceeded */
	public static int NFSERR_STALE =		70; /* Stale NFS file handle */
	public static int NFSERR_WFLUSH =		99;		/* Write cache flushed */


}
