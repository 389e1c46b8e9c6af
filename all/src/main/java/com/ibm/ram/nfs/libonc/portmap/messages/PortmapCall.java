/*
 * Encodes and decodes ONC RPC call messages for the portmap program. validate reads a call header
 * from the xid through the verifier. mapping uses it to reach the four-int PortmapMapping argument
 * of a SET, UNSET or GETPORT call. set and get build calls with transaction id 0 and empty
 * AUTH_NONE credentials. port reads the port from a reply laid out like PortmapReply.envelope.
 */
package com.ibm.ram.nfs.libonc.portmap.messages;

import com.ibm.ram.nfs.libonc.RPCAuth;
import com.ibm.ram.nfs.libonc.RPCMessage;
import com.ibm.ram.nfs.libonc.portmap.PortmapMapping;
import com.ibm.ram.nfs.libonc.portmap.PortmapServer;
import com.ibm.ram.nfs.libxdr.XDR;

import org.apache.log4j.Logger;

/**
 * Portmap Call message.
 * 
 */
public class PortmapCall {

	/** Logging */
	private static final Logger LOGGER = Logger.getLogger(PortmapCall.class);

	/**
	 * Validate the PortmapServer UnsetCall against a specification.
	 * 
	 * @param xdr
	 * @return true if the specification is followed
	 */
	public static boolean validate(XDR xdr) {
		xdr.skipInt(); // xid
		xdr.getInt(); // message type
		// A wrong RPC version is only logged; only a wrong portmap version makes validate return
		// false.
		int rpcVersion = xdr.getInt();
		if ( rpcVersion != 2 ) {
			LOGGER.error("UnsetCall: rpcVersion is not 2");
		}
		xdr.getInt(); // 100000 a.k.a. portmap
		int version = xdr.getInt(); // 2
		xdr.getInt(); // procedure number
		if ( version != PortmapServer.PMAP_VERS ) {
			LOGGER.error(new StringBuilder("UnsetCall: Invalid PortMapper server version:").append(version).toString());
			return false;
		}
		xdr.skipInt(); // credential flavor
		xdr.skipVariableOpaque(); // credential body
		xdr.skipInt(); // verifier flavor
		xdr.skipVariableOpaque(); // verifier body
		return true;
	}

	/**
	 * The call is 56 bytes: six header ints, two flavor ints each followed by a four-byte
	 * zero-length opaque, then the 16-byte mapping.
	 */
	public static XDR set( PortmapMapping mapping ) {
		XDR xdr = new XDR(64);
		xdr.putInt(0); // xid
		xdr.putInt(RPCMessage.CALL);
		xdr.putInt(2); // rpcVersion
		xdr.putInt(PortmapServer.PMAP_PROG); // program
		xdr.putInt(PortmapServer.PMAP_VERS); // version
		xdr.putInt(PortmapServer.PMAPPROC_SET);
		xdr.putInt(RPCAuth.AUTH_NONE);
		xdr.putVariableOpaque(new byte[0]);
		xdr.putInt(RPCAuth.AUTH_NONE);
		xdr.putVariableOpaque(new byte[0]);
		xdr.putInt(mapping.program());
		xdr.putInt(mapping.version());
		xdr.putInt(mapping.transport());
		xdr.putInt(mapping.port());
		return xdr;
	}

	public static XDR get( PortmapMapping mapping ) {
		XDR xdr = new XDR(64);
		xdr.putInt(0); // xid
		xdr.putInt(RPCMessage.CALL);
		xdr.putInt(2); // rpcVersion
		xdr.putInt(PortmapServer.PMAP_PROG); // program
		xdr.putInt(PortmapServer.PMAP_VERS); // version
		xdr.putInt(PortmapServer.PMAPPROC_GETPORT);
		xdr.putInt(RPCAuth.AUTH_NONE);
		xdr.putVariableOpaque(new byte[0]);
		xdr.putInt(RPCAuth.AUTH_NONE);
		xdr.putVariableOpaque(new byte[0]);
		xdr.putInt(mapping.program());
		xdr.putInt(mapping.version());
		xdr.putInt(mapping.transport());
		// GETPORT sends port 0, since the port is what the reply returns.
		xdr.putInt(0);
		return xdr;
	}

	public static PortmapMapping mapping(XDR xdr) {
		PortmapCall.validate(xdr);
		PortmapMapping mapping = new PortmapMapping();
		mapping.deserialize(xdr);
		return mapping;
	}

	public static int port(XDR xdr) {
		// The 24 skipped bytes are the six ints of an accepted reply with an empty verifier: xid,
		// message type, accept state, verifier flavor, verifier length 0 and status.
		xdr.skipFixedOpaque(24);
		return xdr.getInt();
	}

}
