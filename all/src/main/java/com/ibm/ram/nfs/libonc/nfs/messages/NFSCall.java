/*
 * Reads the arguments of an NFS call from a raw XDR request buffer, one field per method. Each
 * public accessor rewinds the buffer, steps past the RPC header with validate, and then skips the
 * fixed-size fields in front of the one it wants. Because every accessor starts again from the
 * beginning, they can be called in any order and any number of times on the same buffer. A file
 * handle is always read or skipped as 32 fixed bytes, the same width NFSFileHandle.deserialize
 * expects.
 */
package com.ibm.ram.nfs.libonc.nfs.messages;

import com.ibm.ram.nfs.libonc.nfs.NFSServer;
import com.ibm.ram.nfs.libonc.nfs.types.NFSFileHandle;
import com.ibm.ram.nfs.libonc.nfs.types.NFSFileSetAttributes;
import com.ibm.ram.nfs.libxdr.XDR;

import org.apache.log4j.Logger;

//Generic methods to deserialize NFS Calls
public class NFSCall {
	private static final Logger LOGGER = Logger.getLogger(NFSCall.class);

	/**
	 * Moves the cursor past the RPC call header: the length word, XID, RPC version, program, NFS
	 * version, procedure, and the credential and verifier (each a flavor word followed by variable
	 * opaque data). It returns false only when the NFS version differs from NFSServer.NFS_VERS; an
	 * RPC version other than 2 is logged and parsing continues.
	 */
	static private boolean validate(XDR xdr) {
		int rpcVersion;
		int nfsVersion;

		xdr.skipInt(); // Skip length
		xdr.getInt(); // XID

		rpcVersion = xdr.getInt();
		if (rpcVersion != 2)
			LOGGER.error("UnsetCall: rpcVersion is not 2");

		xdr.getInt(); // Program ID
		nfsVersion = xdr.getInt();
		if (nfsVersion != NFSServer.NFS_VERS) {
			LOGGER.error("UnsetCall: Invalid NFS server version:" + nfsVersion);
			return false;
		}
		xdr.getInt(); // Procedure
		xdr.skipInt(); // Skip the credential flavor
		xdr.skipVariableOpaque(); // Skip the credential data
		xdr.skipInt(); // Skip the verifier flavor
		xdr.skipVariableOpaque(); // Skip the verifier data
		return true;
	}

	static public NFSFileHandle handle(XDR xdr) {
		// Rewinding first lets this accessor be called after any other accessor has already moved
		// the cursor.
		xdr.rewind();
		validate(xdr);
		NFSFileHandle f = new NFSFileHandle();
		f.deserialize(xdr);
		return f;
	}

	static public NFSFileHandle sattrargs_handle(XDR xdr) {
		xdr.rewind();
		validate(xdr);

		NFSFileHandle f = new NFSFileHandle();
		f.deserialize(xdr);
		return f;
	}

	static public NFSFileSetAttributes sattrargs_attrs(XDR xdr) {
		xdr.rewind();
		validate(xdr);

		// Skips the 32-byte file handle so that the set-attributes block is read next.
		xdr.skipFixedOpaque(32);

		NFSFileSetAttributes a = new NFSFileSetAttributes();
		a.deserialize(xdr);
		return a;
	}

	static public NFSFileHandle diropargs_handle(XDR xdr) {
		xdr.rewind();
		validate(xdr);
		NFSFileHandle f = new NFSFileHandle();
		f.deserialize(xdr);
		return f;
	}

	static public String diropargs_name(XDR xdr) {
		xdr.rewind();
		validate(xdr);
		xdr.skipFixedOpaque(32);
		return xdr.getString();
	}

	static public NFSFileHandle createargs_handle(XDR xdr) {
		xdr.rewind();
		validate(xdr);

		NFSFileHandle f = new NFSFileHandle();
		f.deserialize(xdr);

		return f;
	}

	static public String createargs_name(XDR xdr) {
		xdr.rewind();
		validate(xdr);

		xdr.skipFixedOpaque(32);
		return xdr.getString();
	}

	static public NFSFileSetAttributes createargs_attrs(XDR xdr) {
		xdr.rewind();
		validate(xdr);

		xdr.skipFixedOpaque(32);
		// Skips the file name after the handle, leaving the cursor on the attributes.
		xdr.skipString();

		NFSFileSetAttributes a = new NFSFileSetAttributes();
		a.deserialize(xdr);

		return a;
	}

	static public NFSFileHandle renameargs_from_handle(XDR xdr) {
		xdr.rewind();
		validate(xdr);
		NFSFileHandle f = new NFSFileHandle();
		f.deserialize(xdr);
		return f;
	}

	static public String renameargs_from_name(XDR xdr) {
		xdr.rewind();
		validate(xdr);
		xdr.skipFixedOpaque(32);
		return xdr.getString();
	}

	static public NFSFileHandle renameargs_to_handle(XDR xdr) {
		xdr.rewind();
		validate(xdr);
		xdr.skipFixedOpaque(32);
		xdr.skipString();
		NFSFileHandle f = new NFSFileHandle();
		f.deserialize(xdr);
		return f;
	}

	/**
	 * The destination name sits after the source handle, the source name and the destination
	 * handle, so all three are skipped.
	 */
	static public String renameargs_to_name(XDR xdr) {
		xdr.rewind();
		validate(xdr);
		xdr.skipFixedOpaque(32);
		xdr.skipString();
		xdr.skipFixedOpaque(32);
		return xdr.getString();
	}

	static public NFSFileHandle readdirargs_handle(XDR xdr) {
		xdr.rewind();
		validate(xdr);
		NFSFileHandle f = new NFSFileHandle();
		f.deserialize(xdr);
		return f;
	}

	/**
	 * The cookie is the first word after the directory handle, and the count is the word after it.
	 */
	static public int readdirargs_cookie(XDR xdr) {
		xdr.rewind();
		validate(xdr);
		xdr.skipFixedOpaque(32);
		return xdr.getInt();
	}

	static public int readdirargs_count(XDR xdr) {
		xdr.rewind();
		validate(xdr);
		xdr.skipFixedOpaque(32);
		xdr.skipInt();
		return xdr.getInt();
	}

	static public NFSFileHandle writeargs_handle(XDR xdr) {
		xdr.rewind();
		validate(xdr);
		NFSFileHandle f = new NFSFileHandle();
		f.deserialize(xdr);
		return f;
	}

	static public int writeargs_offset(XDR xdr) {
		xdr.rewind();
		validate(xdr);
		xdr.skipFixedOpaque(32);
		// Skips the first word after the handle, so the offset returned here is the second word.
		xdr.skipInt();
		return xdr.getInt();
	}

	/**
	 * Skips the handle and three words, then reads the length-prefixed data into ba through the
	 * XDR reader.
	 */
	static public byte[] writeargs_data(XDR xdr, byte[] ba) {
		xdr.rewind();
		validate(xdr);
		xdr.skipFixedOpaque(32);
		xdr.skipInt();
		xdr.skipInt();
		xdr.skipInt();
		return xdr.getVariableOpaque(ba);
	}

	static public NFSFileHandle readargs_handle(XDR xdr) {
		xdr.rewind();
		validate(xdr);
		NFSFileHandle f = new NFSFileHandle();
		f.deserialize(xdr);
		return f;
	}

	/**
	 * In read arguments the offset is the first word after the handle, while writeargs_offset
	 * reads the second word.
	 */
	static public int readargs_offset(XDR xdr) {
		xdr.rewind();
		validate(xdr);
		xdr.skipFixedOpaque(32);
		return xdr.getInt();
	}

	static public int readargs_count(XDR xdr) {
		xdr.rewind();
		validate(xdr);
		xdr.skipFixedOpaque(32);
		xdr.skipInt();
		return xdr.getInt();
	}

}
