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
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		try {
			TCPRecordTransceiver client = new TCPRecordTransceiver(InetAddress.getLoopbackAddress(), server.getLocalPort());
			Socket accepted = server.accept();
			TCPRecordTransceiver peer = new TCPRecordTransceiver(accepted);

			XDR record = new XDR();
			record.putInt(0x1234);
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
}
