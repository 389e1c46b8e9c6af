/*
 * Serves the portmap RPC program. handle routes each request by procedure number to the matching
 * PortmapServer operation and writes the reply into out. register records the handler's own
 * program-to-port entry in that server. Requests are parsed by PortmapCall and replies are built
 * by PrimitiveReply or PortmapReply. The server given to the constructor must be a PortmapServer,
 * because server() casts it.
 */
package com.ibm.ram.nfs.libonc.portmap;

import com.ibm.ram.nfs.libonc.ProgramHandler;
import com.ibm.ram.nfs.libonc.ProgramServer;
import com.ibm.ram.nfs.libonc.XDRTransactionID;
import com.ibm.ram.nfs.libonc.messages.PrimitiveReply;
import com.ibm.ram.nfs.libonc.portmap.messages.PortmapCall;
import com.ibm.ram.nfs.libonc.portmap.messages.PortmapReply;
import com.ibm.ram.nfs.libxdr.XDR;

import java.net.InetAddress;
import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * Port mapper handler
 */
public class PortmapHandler extends ProgramHandler {

	/** Logging */
	private static final Logger LOGGER = Logger.getLogger(PortmapHandler.class);


	/**
	 * Creates a handler on the default portmap port.
	 * @param		server		the portmap server
	 */
	public PortmapHandler(ProgramServer server) {
		// Uses the portmap port 111 held in PortmapServer.PMAP_PORT.
		super(server, PortmapServer.PMAP_PORT);
	}

	public PortmapHandler(ProgramServer server, int port) {
		super(server, port);
	}

	@Override
	public PortmapServer server() {
		return (PortmapServer) super.server();
	}

	
	@Override
	public void register(int transport) {
		// Yields one entry, program 100000 version 2 on this handler's port, for the given
		// transport.
		PortmapMapping maps[] = getSelfPortMapping(transport);
		for (int i = 0; i < maps.length; i++) {
			server().register(maps[i]);
		}
	}

	@Override
	public XDR handle(int procedure, XDR in, XDR out, InetAddress client) {
		// The transaction id is read from the request first so that every reply can echo it.
		int xid = XDRTransactionID.xid(in);
		// Clears out so the reply starts at its beginning and no bytes of an earlier reply remain.
		out.erase();
		PortmapServer server = server();
		if (procedure == PortmapServer.PMAPPROC_NULL) {
			server.nullp();
			out = PrimitiveReply.voidReply(out, xid);
		} else if (procedure == PortmapServer.PMAPPROC_SET) {
			// Reads past the RPC call header to the four-int mapping argument.
			PortmapMapping mapping = PortmapCall.mapping(in);
			int port = server.set(mapping);
			out = PrimitiveReply.intReply(out, xid, port);
		} else if (procedure == PortmapServer.PMAPPROC_UNSET) {
			PortmapMapping mapping = PortmapCall.mapping(in);
			boolean res = server.unset(mapping);
			out = PrimitiveReply.booleanReply(out, xid, res);
		} else if (procedure == PortmapServer.PMAPPROC_GETPORT) {
			PortmapMapping mapping = PortmapCall.mapping(in);
			int port = server.getport(mapping);
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("GETPORT: prog=" + mapping.program() + ", ver=" + mapping.version() + " - responded PORT=" + port);
			}
			out =  PrimitiveReply.intReply(out, xid, port) ;
		} else if (procedure == PortmapServer.PMAPPROC_DUMP) {
			Collection<PortmapMapping> mappings = server.dump();
			out = PortmapReply.pmapList(out, xid, mappings);
		} else if (procedure == PortmapServer.PMAPPROC_CALLIT) {
			// CALLIT is not carried out. Like an unknown procedure, it yields null instead of a
			// reply buffer.
			out = null;
		} else {
		   out = null;
		}
		return out;
	}

	@Override
	public PortmapMapping[] getSelfPortMapping(int transport) {
		LOGGER.info(new StringBuilder("portmapd [").append(port()).append("], transport:").append(transport).toString());
		return new PortmapMapping[] { new PortmapMapping(PortmapServer.PMAP_PROG, PortmapServer.PMAP_VERS, transport, port()) };
	}

}
