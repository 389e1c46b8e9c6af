/*
 * Writes mountd reply messages into a caller-supplied XDR buffer and returns that same buffer.
 * Each builder first writes the shared accepted-reply header through envelope, then appends its
 * own body. Lists are sent as chains: a true boolean before each entry and one false after the
 * last, so an empty list is just false.
 */
package com.ibm.ram.nfs.libonc.mountd.messages;

import com.ibm.ram.nfs.libonc.RPCAcceptedBody;
import com.ibm.ram.nfs.libonc.RPCAuth;
import com.ibm.ram.nfs.libonc.RPCMessage;
import com.ibm.ram.nfs.libonc.RPCReply;
import com.ibm.ram.nfs.libonc.mountd.Exports;
import com.ibm.ram.nfs.libonc.mountd.Mount;
import com.ibm.ram.nfs.libonc.nfs.types.NFSFileHandle;
import com.ibm.ram.nfs.libxdr.XDR;

import java.util.Vector;

/**
 * Static class that writes mountd replies into an XDR object.
 */
public class MountdReply {
	
	/**
	 * Writes the header that every body follows: the echoed xid, reply type, accepted status, an
	 * AUTH_NONE verifier with a zero-length body, and SUCCESS.
	 */
	public static void envelope(XDR xdr, int xid) {
		xdr.putInt(xid);
		xdr.putInt(RPCMessage.REPLY);
		xdr.putInt(RPCReply.MSG_ACCEPTED);
		
		// verifier
		xdr.putInt(RPCAuth.AUTH_NONE);
		xdr.putVariableOpaque(new byte[0]);
		xdr.putInt(RPCAcceptedBody.SUCCESS);
	}
	
	
	public static XDR handle(XDR xdr, int xid, NFSFileHandle handle) {
		envelope(xdr, xid);
		xdr.putInt(0);
		xdr.putFixedOpaque(handle.handle());
		return xdr;
	}
	
	
	public static XDR mountList(XDR xdr, int xid, Vector<Mount> list) {
		envelope(xdr, xid);
		for (int i=0; i<list.size(); i++) {
			Mount mount = list.elementAt(i);
			xdr.putBoolean(true);
			xdr.putString(mount.host());
			xdr.putString(mount.path());
		}
		xdr.putBoolean(false);
		return xdr;
	}
	

	public static XDR exportList(XDR xdr, int xid, Exports exports) {
		envelope(xdr, xid);
		for (int i=0; i<exports.size(); i++) {
			String export = exports.export(i);
			xdr.putBoolean(true);
			xdr.putString(export);
			// Each export entry ends with an int 0 after its path string, written the same way as
			// the chain terminator.
			xdr.putInt(0);
		}
		xdr.putBoolean(false);
		return xdr;
	}
	
	
}
