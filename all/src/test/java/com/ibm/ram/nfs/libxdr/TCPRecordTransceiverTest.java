/*
 * Checks the record-marking layer over loopback sockets. One side writes a record through a
 * TCPRecordTransceiver and the other reads it back whole, first for a record that needs more than
 * one fragment, then for a record mark whose four bytes arrive in two writes. Once the peer has
 * closed, receive returns null.
 */
package com.ibm.ram.nfs.libxdr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class TCPRecordTransceiverTest {

	/**
	 * A record larger than one fragment is sent as record-marked fragments and comes out whole on
	 * the other end; the next read after the peer closes reports the end of the connection.
	 */
	@Test
	public void recordSpanningFragmentsRoundTrips() throws Exception {
		// Port 0 picks a free port, and the backlog of one lets the client's connect finish before
		// accept is called.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		try {
			TCPRecordTransceiver client = new TCPRecordTransceiver(InetAddress.getLoopbackAddress(), server.getLocalPort());
			Socket accepted = server.accept();
			TCPRecordTransceiver peer = new TCPRecordTransceiver(accepted);

			XDR record = new XDR();
			record.putInt(0x1234);
			// One fragment cannot hold this payload, so send must split the record and receive
			// must join the pieces. The repeating byte pattern makes a misplaced boundary show up.
			byte[] payload = new byte[TCPRecordTransceiver.MAX_FRAG_SIZE + 1000];
			for (int i = 0; i < payload.length; i++) {
				payload[i] = (byte) i;
			}
			record.putVariableOpaque(payload);

			client.send(record, new XDR());
			XDR received = peer.receive();

			assertEquals(record.size(), received.size());
			assertEquals(0x1234, received.getInt());
			assertArrayEquals(payload, received.getVariableOpaque());

			client.close();
			assertNull(peer.receive());
			peer.close();
		} finally {
			server.close();
		}
	}

	/** A record mark that arrives in two TCP segments is read whole. */
	@Test
	public void recordMarkSplitAcrossSegments() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		try {
			final Socket client = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
			// With no send delay, the two-byte write goes out as its own segment, so receive first
			// sees only half a mark.
			client.setTcpNoDelay(true);
			TCPRecordTransceiver peer = new TCPRecordTransceiver(server.accept());

			final byte[] mark = XDR.recordMark(4, true);
			client.getOutputStream().write(mark, 0, 2);
			client.getOutputStream().flush();
			Thread rest = new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(200);
						// The last two mark bytes, then a four-byte body that reads as the int
						// 0x1234.
						client.getOutputStream().write(new byte[] { mark[2], mark[3], 0, 0, 0x12, 0x34 });
						client.getOutputStream().flush();
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			};
			rest.start();

			XDR received = peer.receive();
			rest.join();
			assertEquals(4, received.size());
			assertEquals(0x1234, received.getInt());

			client.close();
			peer.close();
		} finally {
			server.close();
		}
	}
}
