/*
 * Serves one ProgramHandler over UDP on a single thread. Each datagram is read into a reused
 * buffer, its procedure number is taken from the RPC header, the handler builds a reply, and the
 * reply is sent back before both buffers are erased. The constructor binds the port, so a conflict
 * reaches the caller; run then registers with the portmapper and shuts the service down if that
 * fails. A repository session cloned from the main handler lasts for the whole loop and is ended
 * when run exits, after the transceiver is closed.
 */
package com.ibm.ram.nfs.libonc;

import com.ibm.ram.nfs.libonc.messages.PrimitiveReply;
import com.ibm.ram.nfs.libxdr.RecordTransceiver;
import com.ibm.ram.nfs.libxdr.UDPRecordTransceiver;
import com.ibm.ram.nfs.libxdr.XDR;
import com.ibm.ram.nfs.server.NFSService;
import com.ibm.ram.repository.core.RepositorySessionHandler;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.log4j.Logger;

public class UDPServerThread extends Thread {
	private static final Logger LOGGER = Logger.getLogger(UDPServerThread.class);
	
	public static int IPPROTO_UDP = 17;
	
	RecordTransceiver transceiver;
	
	ProgramHandler handler;
	volatile boolean cont = true;
	
	public UDPServerThread(ProgramHandler handler) throws SocketException, UnknownHostException {
		this.handler = handler;
		try {
			this.transceiver = new UDPRecordTransceiver(handler.port());
		} catch (SocketException e) {
			LOGGER.error("Can not connect to port: " + handler.port(), e);
			throw e;
		}
	}
	
	protected RecordTransceiver transceiver() {
		return transceiver;
	}

	/**
	 * run casts the transceiver to UDPRecordTransceiver, so one set here must be of that type.
	 */
	protected void transceiver(RecordTransceiver transceiver) {
		this.transceiver = transceiver;
	}

	@Override
	public void run() {
		RepositorySessionHandler session = null;
		long id = Thread.currentThread().getId();
		try {
			try {
				handler.register(IPPROTO_UDP);
			} catch (IllegalStateException e1) {
				LOGGER.warn(e1);
				NFSService.shutdown();
				return;
			} catch (IOException e1) {
				LOGGER.warn(e1);
				NFSService.shutdown();
				return;
			}
	
			XDR in = new XDR();
			XDR out = new XDR();
			
			session = RepositorySessionHandler.cloneRepositorySessionHandler(NFSService.MAIN_HANDLER);
			
			while (cont) {
				in = transceiver.receive(in);
				// An empty read carries no call and is skipped without a reply.
				if (in.size() == 0) {
					continue;
				}
				int procedure = XDRProcedureCall.procedure(in);
				InetAddress client = ((UDPRecordTransceiver) this.transceiver).client();
				try {
					// A missing sender address falls back to loopback so the handler always gets a
					// client.
					if (client == null) client = InetAddress.getByName("127.0.0.1"); 
				} catch (UnknownHostException e) {
					LOGGER.debug(e);
				}
				
				// A negative procedure means the header was too short to parse, so an error reply
				// with xid 0 is sent and the handler is not called.
				if (procedure >= 0) {
					try {
						out = handler.handle(procedure, in, out, client);
					} catch (Throwable e) {
						LOGGER.error(e);
						if (out == null || out.size() == 0) {
							out = PrimitiveReply.errorReply(out, XDRTransactionID.xid(in));
						}
					}
				} else {
					out = PrimitiveReply.errorReply(out, 0);
				}
				
				try {
					// A null reply sends nothing, and the erase below starts the next round from a
					// fresh buffer.
					if (out != null)
						transceiver.send(out, null);
				} finally {
					if (in == null) in = new XDR();
					in.erase();
					if (out == null) out = new XDR();
					out.erase();
				}
			}
			// Any exception from receive or send ends the thread through the outer catch, unlike
			// the TCP loops. The transceiver is closed in the finally block on every exit.
		} catch (Throwable t) {
			LOGGER.error(new StringBuilder("Thread[").append(id).append("] ").append(t.getMessage()).toString(),t);
		} finally {
			try {
				transceiver.close();
			} catch (Throwable e) {
				LOGGER.debug(e);
			}
			if (session != null) {
				session.deleteSessionData();
	        	session.endForThread();
	        }
		}
	}

	public void setContinue(boolean cont) {
		this.cont = cont;
	}
	
}
