/*
 * Message type codes: a call is 0 and a reply is 1.
 */
package com.ibm.ram.nfs.libonc;

public abstract class RPCMessage {
    public static int CALL = 0;
	public static int REPLY = 1;
}
