/*
 * Reads one word as the xid and rewinds; a null buffer or one under 4 bytes gives 0.
 */
package com.ibm.ram.nfs.libonc;

import com.ibm.ram.nfs.libxdr.XDR;

public class XDRTransactionID {
	public static int xid(XDR xdr) {
		if (xdr == null || xdr.size() < 4) {
			return 0;
		}
		int xid = xdr.getInt();
		xdr.rewind();
		return xid;
	}
}
