package com.ibm.ram.nfs.libxdr;

import java.net.InetAddress;

/**
 * Sends and receives XDR records over a connection to a peer.
 */
public abstract class RecordTransceiver {

	private InetAddress address;
	private int port;

	/**
	 * A transceiver of a connection accepted from a peer.
	 */
	protected RecordTransceiver() {
	}

	/**
	 * A transceiver connecting to the peer at the address and port.
	 */
	protected RecordTransceiver(InetAddress address, int port) {
		this.address = address;
		this.port = port;
	}

	/**
	 * @return the address of the peer
	 */
	public InetAddress address() {
		return address;
	}

	/**
	 * Sends the record.
	 * @param record the record
	 * @param fragment a buffer the transceiver may use and erase
	 */
	public abstract void send(XDR record, XDR fragment);

	/**
	 * @return the next record received in a new XDR, or <code>null</code> if the connection ended
	 */
	public abstract XDR receive();

	/**
	 * @return the next record received, appended to the given XDR, or <code>null</code> if the
	 * connection ended
	 */
	public abstract XDR receive(XDR record);

	public abstract void close();
}
