/*
 * Base for an RPC program served over UDP or TCP: subclasses answer procedures in handle and list
 * the portmapper mappings they need. register walks those mappings, setting each one with the
 * portmapper and then querying it back. It fails if the port read back differs, for example when
 * another process already holds the mapping. Each portmapper exchange opens its own TCP connection
 * to the sunrpc port and closes it in a finally block.
 */
package com.ibm.ram.nfs.libonc;

import com.ibm.ram.nfs.libonc.portmap.PortmapMapping;
import com.ibm.ram.nfs.libonc.portmap.PortmapServer;
import com.ibm.ram.nfs.libonc.portmap.messages.PortmapCall;
import com.ibm.ram.nfs.libxdr.RecordTransceiver;
import com.ibm.ram.nfs.libxdr.TCPRecordTransceiver;
import com.ibm.ram.nfs.libxdr.XDR;

import java.io.IOException;
import java.net.InetAddress;

public abstract class ProgramHandler {
	ProgramServer server;
	int port;
	PortmapMapping selfPortMapping;
	/**
	 * Portmapper port used by both helpers, starting at PortmapServer.PMAP_PORT.
	 */
	int sunrpc = PortmapServer.PMAP_PORT;
	
	public ProgramHandler(ProgramServer server, int port) {
		this.server = server;
		this.port = port;
	}
	
	protected ProgramServer server() {
		return this.server;
	}
	
	public int port() {
		return this.port;
	}
	
	/**
	 * Returns the reply to send for this procedure. Callers send whatever is returned (the UDP
	 * server sends nothing for null) and replace null with an empty buffer.
	 */
	abstract public XDR handle(int procedure, XDR in, XDR out, InetAddress client);
	
    /**
     * Sends a GET for the mapping and returns the port that PortmapCall.port decodes from the
     * reply.
     */
    protected int isRegisteredwithPortMapper(PortmapMapping map) throws IOException {
        RecordTransceiver portmapTransceiver = new TCPRecordTransceiver(sunrpc);
        try {
            XDR rec = PortmapCall.get(map);
            portmapTransceiver.send(rec, new XDR());

            XDR reply = portmapTransceiver.receive();
            
            return PortmapCall.port(reply);
        } finally {
            portmapTransceiver .close();
        }
    }

    /**
     * Sends a SET and returns the reply without reading it; register checks the outcome with a
     * follow-up GET instead.
     */
    protected XDR registerwithPortMapper(PortmapMapping map) throws IOException {
        TCPRecordTransceiver portmapTransceiver = new TCPRecordTransceiver(sunrpc);
        try {
            XDR rec = PortmapCall.set(map);
            portmapTransceiver.send(rec, new XDR());

            return portmapTransceiver.receive();
        } finally {
            portmapTransceiver .close();
        }
    }

    abstract public PortmapMapping[] getSelfPortMapping(int protocol);
    
    public void register(int protocol) throws IOException, IllegalStateException {
        PortmapMapping[] maps = getSelfPortMapping(protocol);
        // An empty array registers nothing and returns normally; a mismatch stops at that mapping
        // and leaves earlier SETs in place.
        for (int i = 0; i < maps.length; i++) {
			registerwithPortMapper(maps[i]);
			if (isRegisteredwithPortMapper(maps[i]) != maps[i].port())
				throw new IllegalStateException(getClass().getName() + ": Could not set Portmap[" + maps[i].port() + "] for Program:" +maps[i].program() + ", version: " + maps[i].version() + " - is another instance already running?");
		}
    }
}
