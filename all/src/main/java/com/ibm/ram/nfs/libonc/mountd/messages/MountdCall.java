package com.ibm.ram.nfs.libonc.mountd.messages;

import com.ibm.ram.nfs.libonc.mountd.MountdServer;
import com.ibm.ram.nfs.libxdr.XDR;

import org.apache.log4j.Logger;

/**
 * Static class to validate and parse 
 * mountd calls that come in on a socket.
 */
public class MountdCall {

	protected static Logger LOGGER = Logger.getLogger(MountdCall.class);
	
	
	/**
	 * Parses the common RPC part of each call. Checks
	 * that the RPC version and the mount program and
	 * version match with what is expected.
	 * After this method is called the path must be
	 * retrieved explicitly from the same instance of
	 * the XDR class.
	 * 
	 * @param xdr     The xdr context.
	 * @return true if the call is valid, false otherwise.
	 */
	public static boolean validate(XDR xdr) {
		// Skips the transaction id, then reads and drops the message type, so the cursor reaches
		// the RPC version.
		xdr.skipInt();
		xdr.getInt();
		
		int rpcVers = xdr.getInt();
		if (rpcVers != 2) {
			LOGGER.error("Invalid RPC Version: " + rpcVers);
			return false;
		}
		
		int prog = xdr.getInt();
		int vers = xdr.getInt();
		// The log shows only the version number, even when it is the program number that did not
		// match.
		if (prog != MountdServer.MNTPROC_PROG || 
				vers != MountdServer.MNTPROC_VERS) {
			LOGGER.error("Invalid Mount RPC call version:" + vers);
			return false;
		}
		// The procedure number is read and dropped so that the cursor moves past it.
		xdr.getInt();
		return true;
	}
	

	/**
	 * Returns the NFS Export Path.
	 * The XDR class must have been loaded with the incoming data.
	 * @param xdr The xdr context.
	 * @return The export path.
	 */
	public static String path(XDR xdr) {
		return xdr.getString();
	}
	


	
}
