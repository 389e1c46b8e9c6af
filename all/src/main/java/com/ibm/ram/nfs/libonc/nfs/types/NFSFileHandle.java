/*
 * Represents an NFS file handle as a byte array. A handle made from a string is 32 bytes: sixteen
 * zero bytes and then the string's MD5 digest, so equal strings give equal handles. Equality and
 * hashing compare the array contents, so handles can serve as map keys. Handles are read from and
 * written to XDR as 32 fixed bytes.
 */
package com.ibm.ram.nfs.libonc.nfs.types;

import com.ibm.ram.nfs.libxdr.XDR;

import java.security.MessageDigest;
import java.util.Arrays;

public class NFSFileHandle {
	byte[] handle;

	public NFSFileHandle() {
		handle = null;
	}

	public NFSFileHandle(String s) {
		handle = new byte[32]; // 16 zero bytes followed by the 16-byte MD5 digest

		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			System.err.println("MD5 MessageDigest unavailable. Can't continue.");
			handle = null;
			return;
		}

		// getBytes uses the platform default charset, so the digest of a non-ASCII string depends
		// on that setting.
		byte[] in = s.getBytes();
		for (int i = 0; i < in.length; i++) {
			md.update(in[i]);
		}

		byte[] digestbytes = md.digest();

		for (int i = 0; i < 16; i++) {
			handle[i] = 0;
		}
		for (int i = 16; i < 32; i++) {
			handle[i] = digestbytes[i - 16];
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof NFSFileHandle))
			return false;

		NFSFileHandle h = (NFSFileHandle) obj;
		// Compares contents rather than references, so two handles deserialized from the same
		// bytes are equal.
		return Arrays.equals(this.handle(), h.handle());
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(this.handle());
	}

	public byte[] handle() {
		return handle;
	}

	public XDR serialize() {
		XDR xdr = new XDR(36);
		xdr.putFixedOpaque(handle);
		return xdr;
	}

	public void deserialize(XDR xdr) {
		// Reads exactly 32 bytes, the same width that NFSCall skips when it moves past a handle.
		handle = xdr.getFixedOpaque(32);
	}

	@Override
	public String toString() {
		String s = "";
		int i;
		for (i = 0; i < handle.length; i++)
			s += hex(handle[i]);
		s += "\n";
		return s;
	}

	/**
	 * Prints four bytes to a line, so the handle length must be a multiple of four.
	 */
	public void dump() {
		int i;
		for (i = 0; i < handle.length; i += 4)
			System.err.println(hex(handle[i]) + " " + hex(handle[i + 1]) + " " + hex(handle[i + 2]) + " "
					+ hex(handle[i + 3]));
	}

	/**
	 * Turns a byte into two lowercase hex digits. For example, 0x3c gives "3c" and -1 gives "ff".
	 */
	private static String hex(byte b) {
		final String HEXES = "0123456789abcdef";
		String hex = "";

		hex += HEXES.charAt((b & 0xF0) >> 4);
		hex += HEXES.charAt((b & 0x0F));

		return hex.toString();
	}
}
