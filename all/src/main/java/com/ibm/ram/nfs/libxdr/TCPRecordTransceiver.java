/*
 * Sends and receives XDR records over a TCP stream using record marking. send splits each record
 * into fragments of at most MAX_FRAG_SIZE bytes, each preceded by a 4-byte mark from
 * XDR.recordMark whose top bit flags the last fragment, and flushes once at the end. receive reads
 * marks and bodies until that flag appears and appends the joined bodies to an XDR. A constructor
 * opens the socket and both streams, and they are shared by every call until close.
 */
package com.ibm.ram.nfs.libxdr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.apache.log4j.Logger;

public class TCPRecordTransceiver extends RecordTransceiver {
	
	public final int SO_TIMEOUT = 10*60*1000;	// 10 min read timeout
	
	private static final Logger	LOGGER	= Logger.getLogger(TCPRecordTransceiver.class);

	public static int MAX_FRAG_SIZE = 65536;
	
	Socket socket;
	InputStream is;
	OutputStream os;
	
	byte recvbuffer[];
	byte sendbuffer[];
	
	public TCPRecordTransceiver(Socket socket) throws IOException {
		this.socket = socket;
		// Only this constructor sets the read timeout and keep-alive; with the timeout set, a read
		// that waits longer than SO_TIMEOUT makes receive return null.
		this.socket.setSoTimeout(SO_TIMEOUT);
		this.socket.setKeepAlive(true);
		is = this.socket.getInputStream();
		os = this.socket.getOutputStream();
	}
	
	public TCPRecordTransceiver(InetAddress addr, int port) throws Exception {
		super(addr,port);
		this.socket = new Socket(addr, port);
		is = this.socket.getInputStream();
		os = this.socket.getOutputStream();		
	}
	
	public TCPRecordTransceiver(int port) throws IOException {
		super(InetAddress.getByName("localhost"),port);
		InetAddress addr = InetAddress.getByName("localhost");
		this.socket = new Socket(addr, port);
		is = this.socket.getInputStream();
		os = this.socket.getOutputStream();		
	}

	@Override
	public InetAddress address() {
		return socket.getInetAddress();
	}
	

	@Override
	public void send(XDR record, XDR fragment) {
		// Example: a 150000-byte record gives nblocks 2 and left 18928, so two full fragments and
		// then a final 18928-byte fragment are written; at exactly 131072 bytes left is 0, so the
		// second full fragment carries the last flag.
		int nblocks = record.size() / MAX_FRAG_SIZE;
		int left = record.size() % MAX_FRAG_SIZE;
	
		int i;
		byte data[] = record.data();
		for (i = 0; i < nblocks; i++) {
			boolean islast = (left == 0) && (i+1 == nblocks);
			byte header[] = XDR.recordMark(MAX_FRAG_SIZE, islast);

			try {
				os.write(header, 0, 4);
				os.write(data, i*MAX_FRAG_SIZE, MAX_FRAG_SIZE);
			} catch(Exception e) {
				// A failed write is logged and the rest of the record is dropped without a flush.
				LOGGER.error(e);
				return;
			}
		}

		if (left != 0) {
			byte header[] = XDR.recordMark(left, true);
			try {
				os.write(header, 0, 4);
				os.write(data, i*MAX_FRAG_SIZE, left);
				fragment.erase();
			} catch(Exception e) {
				LOGGER.error(e);
				return;
			}
		}

		try {
			os.flush();
		} catch (Exception e) {	
			LOGGER.error(e);
		}
	}

	@Override
	public void close() {
		try {
			socket.close();
			is.close();
			os.close();
		} catch (IOException e) {
			LOGGER.error(e);
		}
	}
	
	@Override
	public XDR receive() {
		return receive(new XDR());
	}

	@Override
	public XDR receive(XDR record) {
		ByteArrayOutputStream data = null;

		boolean islast = false;
			
		// read record-marked fragments until the last one and concatenate them
		while (!islast) {		
			byte header[] = new byte[4];
			
			try{			
				int tcnt = 0;
				for (int got = 0; got < header.length; got += tcnt) {
					// read may return fewer bytes than asked, so this loops until all 4 mark bytes
					// are in; end of stream returns null.
					tcnt = is.read(header, got, header.length - got);
					if (tcnt == -1) return null;
				}
								
				int sz = XDR.fragmentSize(header);
				islast = XDR.isLastFragment(header);

				// The fragment buffer is allocated once, reused across calls, and replaced only if
				// MAX_FRAG_SIZE has been raised.
				if (this.recvbuffer == null || this.recvbuffer.length < MAX_FRAG_SIZE) 
					this.recvbuffer = new byte[MAX_FRAG_SIZE];

				if (data == null) {
					data = new ByteArrayOutputStream();
				}

				// buffer grows with the bytes actually received, not with the announced size
				int remaining = sz;
				while (remaining > 0) {
					tcnt = is.read(this.recvbuffer, 0, Math.min(remaining, this.recvbuffer.length));
					if (tcnt == -1) return null;
					data.write(this.recvbuffer, 0, tcnt);
					remaining -= tcnt;
				}
			

			}catch (Exception e) {
				if (e instanceof SocketTimeoutException) {
					LOGGER.warn(this.getClass().getCanonicalName() + ": Socket Timeout: " + socket.getInetAddress().getHostAddress());
				}
				else {
					LOGGER.warn(socket.getInetAddress().getHostAddress() + ":" + e.getMessage(), e);
				}
				return null;
			}					
		}

		// The joined bytes go after whatever the caller's record already holds, padded to a
		// multiple of 4 by putFixedOpaque.
		if (data != null)  record.putFixedOpaque(data.toByteArray());

		return record;
	}
}
