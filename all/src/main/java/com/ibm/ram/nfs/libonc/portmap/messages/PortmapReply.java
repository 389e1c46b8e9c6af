/*
 * Writes portmap replies. envelope puts an accepted, successful reply header with an empty
 * AUTH_NONE verifier, and pmapList follows it with the mapping list of a DUMP answer.
 */
package com.ibm.ram.nfs.libonc.portmap.messages;

import com.ibm.ram.nfs.libonc.RPCAcceptedBody;
import com.ibm.ram.nfs.libonc.RPCAuth;
import com.ibm.ram.nfs.libonc.RPCMessage;
import com.ibm.ram.nfs.libonc.RPCReply;
import com.ibm.ram.nfs.libonc.portmap.PortmapMapping;
import com.ibm.ram.nfs.libxdr.XDR;

import java.util.Collection;
import java.util.Vector;

/**
 * Portmap Reply message.
 * 
 */
public class PortmapReply {

	public static void envelope( XDR xdr, int xid ) {
		xdr.putInt( xid );
		xdr.putInt( RPCMessage.REPLY );
		xdr.putInt( RPCReply.MSG_ACCEPTED );
		int verifFlavour = RPCAuth.AUTH_NONE;
		byte[] verfBody = new byte[0];
		xdr.putInt( verifFlavour );
		xdr.putVariableOpaque( verfBody );
		xdr.putInt( RPCAcceptedBody.SUCCESS );
	}

	public static XDR pmapList( XDR xdr, int xid,
			Collection<PortmapMapping> collection ) {
		Vector<PortmapMapping> list = new Vector<PortmapMapping>();
		list.addAll( collection );

		// handle erases out before calling, so this header starts the message.
		envelope( xdr, xid );
		for ( int i = 0; i < list.size(); i++ ) {
			
			PortmapMapping mapping = list.elementAt(i);
			// Each entry is preceded by true and the list ends with false, the XDR encoding of an
			// optional linked list. An empty collection gives just the header and false.
			xdr.putBoolean( true );
			
			xdr.putInt( mapping.program() );
			xdr.putInt( mapping.version() );
			xdr.putInt( mapping.transport() );
			xdr.putInt( mapping.port() );
			
		}
		xdr.putBoolean( false ); // End of list

		return xdr;
	}
}
