/*
 * Serves one accepted TCP connection on a pool thread. It answers records in order until receive
 * returns null or an exception leaves the loop, then closes the transceiver. The in, out and frag
 * buffers are reused for every record on the connection and erased after each send. A repository
 * session cloned from the main handler is held for the connection and ended in the finally block.
 */
package com.ibm.ram.nfs.libonc;

import com.ibm.ram.nfs.libonc.messages.PrimitiveReply;
import com.ibm.ram.nfs.libxdr.RecordTransceiver;
import com.ibm.ram.nfs.libxdr.XDR;
import com.ibm.ram.nfs.server.NFSService;
import com.ibm.ram.repository.core.RepositorySessionHandler;

import java.net.Socket;

import org.apache.log4j.Logger;

public class WorkerRunnable implements Runnable {
	
    private Socket socket = null;
    RecordTransceiver transceiver = null;
    private static final Logger LOGGER = Logger.getLogger(WorkerRunnable.class);
    
    ProgramHandler handler;
    int count;
 
    public WorkerRunnable(Socket socket,
    		RecordTransceiver transceiver,
    		ProgramHandler handler,
    		int count) {
        this.socket = socket;
		this.transceiver = transceiver;
		this.handler = handler;
		this.count = count;
    }
 
    @Override
    public void run() {
    	RepositorySessionHandler session = null;
		XDR in = new XDR();
		XDR out = new XDR();
		XDR frag = new XDR();
		try {
    		session = RepositorySessionHandler.cloneRepositorySessionHandler(NFSService.MAIN_HANDLER);
    		long id = Thread.currentThread().getId();
			String client = socket.getInetAddress().getHostAddress();
			LOGGER.info(handler.getClass().getSimpleName() + "[" + id + "] starting for client: " + client);
			try {
			while (true) {
				try {
					in = transceiver.receive(in);
					// A null record ends the loop without sending anything.
					if (in == null) break;
					int procedure = XDRProcedureCall.procedure(in);
					out = handler.handle(procedure, in, out, socket.getInetAddress());
				} catch (Throwable t) {
					LOGGER.error("WorkerRunnable:" + handler.getClass().getSimpleName() + "[" + id + "] client[" + client + "]:" + t.getMessage(),t);
					if (out == null || out.size() == 0) {
						// Rewinding first lets xid read the call's first word even after the
						// handler has moved the cursor.
						in.rewind();
						out = PrimitiveReply.errorReply(out, XDRTransactionID.xid(in));
					} 
				}
					
				// A send failure leaves the loop through the outer catch, which ends this
				// connection.
				transceiver.send(out, frag);
				if (in == null) in = new XDR();
				in.erase();
				if (out == null) out = new XDR();
				out.erase();
				frag.erase();
			}} catch (Throwable e) {
				LOGGER.error("Thread[" + id + "] client[" + client + "]:" + e.getMessage(), e);
			}
			transceiver.close();

			LOGGER.info(handler.getClass().getSimpleName() + "[" + id + "] client[" + client + "] ended.");
        } finally {
			if (session != null) {
				session.deleteSessionData();
	        	session.endForThread();
	        }
        }
    }
}
