/*
 * Reads the procedure number from an RPC call header and rewinds; returns -1 when fewer than 24
 * bytes remain.
 */
package com.ibm.ram.nfs.libonc;

import com.ibm.ram.nfs.libxdr.XDR;

import org.apache.log4j.Logger;

public class XDRProcedureCall {
	private static final Logger LOGGER = Logger.getLogger(XDRProcedureCall.class);
	
	public static int procedure(XDR xdr) {
		int procedure;
		
		// Six 4-byte words are needed: for size 40 and cursor 0, 0 > 16 is false and parsing goes
		// on.
		if (xdr.getCursor() > xdr.size()-24) {
			LOGGER.error("Invalid XDR content");
			return -1;
		}

		xdr.getInt(); // xid
		xdr.getInt(); // Message Type (0 = CALL / 1 = REPLY)
		xdr.getInt(); // RPC Version Number
		xdr.getInt(); // Program
		xdr.getInt(); // Version
		procedure = xdr.getInt(); // Procedure
		xdr.rewind();
		
		return procedure;
	}
}
