/*
 * Sends and receives each XDR record as one UDP datagram, with no record marking. The (addr, port)
 * constructor connects to a peer, and the port-only constructor binds a local port to wait for
 * incoming datagrams.
 */
package com.ibm.ram.nfs.libxdr;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;

import org.apache.log4j.Logger;

public class UDPRecordTransceiver extends RecordTransceiver {
	
	private static final Logger	LOGGER	= Logger.getLogger(UDPRecordTransceiver.class);
	public static int MAX_PACKET_SIZE = 16384;
	
	DatagramSocket socket;
	DatagramPacket packet;
	
	public UDPRecordTransceiver(InetAddress addr, int port) throws Exception {
		super(addr,port);
		socket =  new DatagramSocket();
		socket.connect(addr, port);
		byte data[] = new byte[MAX_PACKET_SIZE];		
		packet = new DatagramPacket(data, data.length);
		packet.setAddress(addr);
		packet.setPort(port);		
	}

	public UDPRecordTransceiver(int port) throws SocketException, UnknownHostException {
		super(InetAddress.getByName("localhost"),port);
		socket = new DatagramSocket(port);
		byte data[] = new byte[MAX_PACKET_SIZE];		
		packet = new DatagramPacket(data, data.length);
	}

	protected DatagramSocket socket() {
		return socket;
	}
	
	public InetAddress client() {
		return socket.getInetAddress();
	}
	
	@Override
	public void send(XDR record, XDR fragment) {
		packet.setLength(record.data().length);
		packet.setData(record.data());
		try {
			socket().send(packet);
		} catch (Exception e) {	
		
		}
	}

	@Override
	public void close() {
		socket.close();
	}
	
	@Override
	public XDR receive() {
		return receive(new XDR());
	}

	@Override
	public XDR receive(XDR record) {
		byte data[] = new byte[MAX_PACKET_SIZE];
		// A fresh buffer is used on each call; DatagramSocket.receive cuts datagrams longer than
		// MAX_PACKET_SIZE to that size.
		packet = new DatagramPacket(data, data.length);
		
		try {
			socket().receive(packet);
		} catch (IOException e) {
			LOGGER.warn(e);
			// On a receive error the record is emptied and returned, not null.
			record.erase();
			return (record);
		}
		
		// Only the received bytes are copied, then padded to a multiple of 4 and appended to the
		// record.
		record.putFixedOpaque(Arrays.copyOf(packet.getData(), packet.getLength()));
		return (record);
	}
}
