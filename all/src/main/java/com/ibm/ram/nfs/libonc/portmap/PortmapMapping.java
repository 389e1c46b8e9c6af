/*
 * Holds one portmap entry: a program number, version and transport tied to a port. serialize
 * writes these as four XDR ints in that order, 16 bytes, and deserialize reads them back in the
 * same order from an XDR positioned at the entry.
 */
package com.ibm.ram.nfs.libonc.portmap;

import com.ibm.ram.nfs.libxdr.XDR;

/**
 * Portmap mapping.
 */
public class PortmapMapping {


	/**
	 * Transports are identified by IP protocol numbers: 6 for TCP and 17 for UDP.
	 */
	public static int TRANSPORT_TCP = 6;
	public static int TRANSPORT_UDP = 17;

	/** The program number */
	int program;

	/** The program version */
	int version;

	/** The transport (TCP or UDP) */
	int transport;

	/** The port */
	int port;


	/**
	 * Leaves all fields zero for deserialize to fill.
	 */
	public PortmapMapping() {
	}

	public PortmapMapping(int program, int version, int transport, int port) {
		this.program = program;
		this.version = version;
		this.transport = transport;
		this.port = port;
	}

	public XDR serialize() {
		XDR xdr = new XDR(16);
		xdr.putInt(program);
		xdr.putInt(version);
		xdr.putInt(transport);
		xdr.putInt(port);
		return xdr;
	}

	public void deserialize(XDR xdr) {
		program(xdr.getInt());
		version(xdr.getInt());
		transport(xdr.getInt());
		port(xdr.getInt());
	}

	public int program() {
		return program;
	}

	public int version() {
		return version;
	}

	public int transport() {
		return transport;
	}

	public int port() {
		return port;
	}

	public void program(int program) {
		this.program = program;
	}

	public void version(int version) {
		this.version = version;
	}

	public void transport(int transport) {
		this.transport = transport;
	}

	public void port(int port) {
		this.port = port;
	}

}
