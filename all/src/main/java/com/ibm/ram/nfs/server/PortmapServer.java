package com.ibm.ram.nfs.server;

import com.ibm.ram.nfs.libonc.TCPServerThread;
import com.ibm.ram.nfs.libonc.UDPServerThread;
import com.ibm.ram.nfs.libonc.portmap.PortmapHandler;

/**************************************************************************** 
 * Portmap service main program.
 ***************************************************************************** 
 */

public class PortmapServer { 
	
	/** 
	 * Portmap service main entry point.
	 */
	public static void main(String[] args) throws Exception { 
		// create Portmap object and its handler
		com.ibm.ram.nfs.libonc.portmap.PortmapServer ps = new com.ibm.ram.nfs.libonc.portmap.PortmapServer();
		// One handler, backed by one PortmapServer, serves both the TCP and UDP threads.
		PortmapHandler h = new PortmapHandler(ps);

		// create Portmap TCP and UDP servers
		TCPServerThread t = new TCPServerThread(h);
		// main returns only after both threads have ended.
		UDPServerThread u = new UDPServerThread(h);

		// finally start the servers	
		t.start(); u.start();

		// wait for the server threads to finish
		t.join(); u.join();
	} 

}
