/*
 * Reply status codes, then rejection reasons; both sets start at 0.
 */
package com.ibm.ram.nfs.libonc;

public abstract class RPCReply extends RPCMessage {
    public static int MSG_ACCEPTED = 0;
    public static int MSG_REJECTED = 1;
    
    public static int RPC_MISMATCH = 0;
	public static int AUTH_ERROR = 1;
}
