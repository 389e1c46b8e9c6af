/*
 * Accepts TCP connections for one ProgramHandler and hands each one to a WorkerRunnable on a
 * fixed-size pool, so several clients are served at once. run first registers the handler's TCP
 * mappings with the portmapper and then binds the listening socket. If either step fails, the
 * service is shut down and the thread ends. The loop checks the flag only between accepts, and it
 * closes the socket once the loop stops.
 */
package com.ibm.ram.nfs.libonc;

import com.ibm.ram.nfs.libxdr.TCPRecordTransceiver;
import com.ibm.ram.nfs.server.NFSService;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

public class PipeliningTCPServerThread extends Thread {
	private static final Logger LOGGER = Logger.getLogger(PipeliningTCPServerThread.class);
	
	protected ExecutorService threadPool;
	
	ProgramHandler handler;
	volatile boolean cont = true;
	
	public PipeliningTCPServerThread(ProgramHandler handler) {
		this.handler = handler;
		// Pool size comes from NFSService.threadCount, so at most that many connections are served
		// at once and later ones wait in the pool's queue.
		this.threadPool = Executors.newFixedThreadPool(NFSService.threadCount);
	}
	
	@Override
	public void run() {
		ServerSocket ss;
		int count = 0;
		
        try {
            handler.register(TCPServerThread.IPPROTO_TCP);
        } catch (IllegalStateException e1) {
        	LOGGER.warn(e1);
        	NFSService.shutdown();
        	return;
        } catch (IOException e1) {
        	LOGGER.warn(e1);
        	NFSService.shutdown();
            return;
		}

        try {
            ss = new ServerSocket(handler.port());
        } catch (IOException e) {
        	LOGGER.error(e);
        	NFSService.shutdown();
            return;
        }

		// incoming connections
		while (cont) {
			try {
				Socket s = ss.accept();
				// count numbers the connections from 1 and is handed to the worker with its
				// socket.
				count++;
				LOGGER.debug(handler.getClass().getSimpleName() + "[" + count + "]");
				Runnable worker = new WorkerRunnable(s,
						new TCPRecordTransceiver(s),
						handler,
						count);
				threadPool.execute(worker);
			} catch (Throwable e) {
				LOGGER.error(e.getMessage(), e);
			}
		}
		try {
			ss.close();
		} catch (IOException e) {
			LOGGER.warn(e);
		}
	}

	public void setContinue(boolean cont) {
		this.cont = cont;
	}
	
    public void stopThreadPool() {
    	if (threadPool != null) {
    		// shutdownNow interrupts running workers, and nulling the field makes a second call do
    		// nothing.
    		threadPool.shutdownNow();
    		threadPool = null;
    	}
    }

}
