/*
 * Builds ONC RPC reply headers into a caller-supplied XDR buffer and returns that same buffer, so
 * callers can assign the result. Every method writes the transaction id and the reply type first.
 * The accepted variants then add an empty AUTH_NONE verifier and an accept status. The rejected
 * variants instead write a reject reason and its detail words.
 */
package com.ibm.ram.nfs.libonc.messages;

import com.ibm.ram.nfs.libonc.RPCAcceptedBody;
import com.ibm.ram.nfs.libonc.RPCAuth;
import com.ibm.ram.nfs.libonc.RPCMessage;
import com.ibm.ram.nfs.libonc.RPCReply;
import com.ibm.ram.nfs.libxdr.XDR;

public class PrimitiveReply{

	/**
	 * put a reply with no values in the stream
	 */
	public static XDR voidReply(XDR values, int xid){
		
		values.putInt(xid);
		values.putInt(RPCMessage.REPLY);
		values.putInt(RPCReply.MSG_ACCEPTED);
		values.putInt(RPCAuth.AUTH_NONE);
		// Under XDR encoding an empty variable-length opaque is just a zero length word, so the
		// verifier carries no body after its flavor.
		values.putVariableOpaque(new
				byte[0]);
		values.putInt(RPCAcceptedBody.SUCCESS);
		
		return(values);
	}

	/**
	 * put an integer result reply in the stream
	 */
	public static XDR intReply(XDR values, int xid, int retInt){
		
		values.putInt(xid);
		values.putInt(RPCMessage.REPLY);
		values.putInt(RPCReply.MSG_ACCEPTED);
		values.putInt(RPCAuth.AUTH_NONE);
		values.putVariableOpaque(new
				byte[0]);
		values.putInt(RPCAcceptedBody.SUCCESS);
		// The result word follows the SUCCESS status directly; the mount handler uses this to send
		// the NFS status of a failed mount.
		values.putInt(retInt);
		
		return(values);
	}

	/**
	 * put an boolean result reply in the stream
	 */
	public static XDR booleanReply(XDR values, int xid, boolean ok){
		
		values.putInt(xid);
		values.putInt(RPCMessage.REPLY);
		values.putInt(RPCReply.MSG_ACCEPTED);
		values.putInt(RPCAuth.AUTH_NONE);
		values.putVariableOpaque(new
				byte[0]);
		values.putInt(RPCAcceptedBody.SUCCESS);
		values.putBoolean(ok);
		
		return(values);
	}

	public static XDR errorRPC(XDR values, int xid){
	
		values.putInt(xid);
		values.putInt(RPCMessage.REPLY);
		values.putInt(RPCReply.MSG_REJECTED);
		values.putInt(RPCReply.RPC_MISMATCH);
		// Two extra ints follow RPC_MISMATCH; the mount handler sends this reply when a call fails
		// MountdCall validation.
		values.putInt(2);
		values.putInt(2);
	
		return(values);  
	}

	public static XDR errorAuth(XDR values, int xid){
	
		values.putInt(xid);
		values.putInt(RPCMessage.REPLY);
		values.putInt(RPCReply.MSG_REJECTED);
		values.putInt(RPCReply.AUTH_ERROR);
		values.putInt(RPCAuth.AUTH_BADCRED);
	
		return(values);  
	}

	public static XDR errorReply(XDR values, int xid){
	
		values.putInt(xid);
		values.putInt(RPCMessage.REPLY);
		values.putInt(RPCReply.MSG_ACCEPTED);
		values.putInt(RPCAuth.AUTH_NONE);
		values.putVariableOpaque(new
				byte[0]);
		// The mount handler also sends this reply for unknown procedures and for any exception
		// other than an entitlement failure.
		values.putInt(RPCAcceptedBody.GARBAGE_ARGS);

		return(values);
	}
}
