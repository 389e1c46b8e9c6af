/*
 * Serves one ProgramHandler over TCP on a single thread, one request per connection: accept, read
 * a record, dispatch by procedure number, send the reply, close. The socket is bound in the
 * constructor, and portmapper registration happens in run; a registration failure shuts the
 * service down. The in, out and frag buffers are reused for every connection and erased after each
 * send. One repository session cloned from the main handler serves the whole loop and is ended
 * when run exits.
 */
package com.ibm.ram.nfs.libonc;

import com.ibm.ram.nfs.libonc.messages.PrimitiveReply;
import com.ibm.ram.nfs.libxdr.RecordTransceiver;
import com.ibm.ram.nfs.libxdr.TCPRecordTransceiver;
import com.ibm.ram.nfs.libxdr.XDR;
import com.ibm.ram.nfs.server.NFSService;
import com.ibm.ram.repository.core.RepositorySessionHandler;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Logger;

public class TCPServerThread extends Thread {
	private static final Logger LOGGER = Logger.getLogger(TCPServerThread.class);
	
	/**
	 * Protocol number passed to register; PipeliningTCPServerThread uses it too.
	 */
	public static int IPPROTO_TCP = 6;
	
	RecordTransceiver transceiver;
	
	ProgramHandler handler;
	volatile boolean cont = true;
	
	ServerSocket ss;
	
	/**
	 * The socket is bound here, as in UDPServerThread, so the port listens before the thread starts
	 * and a port conflict reaches the caller.
	 */
	public TCPServerThread(ProgramHandler handler) throws IOException {
		this.handler = handler;
		try {
			ss = new ServerSocket(handler.port());
		} catch (IOException e) {
			LOGGER.error("Error connecting to port:" + handler.port(), e);
			throw e;
		}
	}
	
	@Override
	public void run() {
		RepositorySessionHandler session = null;
        try {
			try {
				handler.register(IPPROTO_TCP);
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
			XDR frag = new XDR();
			
			// The session is cloned only after registration succeeds, so an early return leaves it
			// null and the finally block skips it.
			session = RepositorySessionHandler.cloneRepositorySessionHandler(NFSService.MAIN_HANDLER);
						
			while (cont) {
				try {
					Socket s = ss.accept();
					transceiver = new TCPRecordTransceiver(s);
					long id = Thread.currentThread().getId();
					String client = s.getInetAddress().getHostAddress();
					try {
						in = transceiver.receive(in);
						int procedure = XDRProcedureCall.procedure(in);
						out = handler.handle(procedure, in, out, s.getInetAddress());
					} catch (Throwable t) {
						LOGGER.error(new StringBuilder("Thread[").append(id).append("] client[").append(client).append("]:").append(t.getMessage()).toString(),t);
						// An error reply replaces out only when the handler built none; if receive
						// returned null, XDRTransactionID.xid gives 0 for it.
						if (out == null || out.size() == 0) {
							out = PrimitiveReply.errorReply(out, XDRTransactionID.xid(in));
						}
					}
					try {
						transceiver.send(out, frag);
					} finally {
						transceiver.close();
						// Replacing a null buffer here keeps the next connection from failing on
						// erase.
						if (in == null) in = new XDR();
						in.erase();
						if (out == null) out = new XDR();
						out.erase();
						frag.erase();
					}
				} catch (Throwable e) {
					LOGGER.error(e.getMessage(), e);
				}
			}
        } finally {
			if (session != null) {
				session.deleteSessionData();
				session.endForThread();
	        }
			try {
				ss.close();
			} catch (IOException e) {
				LOGGER.warn(e);
			}
		}
	}

	public boolean isCont() {
		return cont;
	}

	public void setContinue(boolean cont) {
		this.cont = cont;
	}
	
}
