/*
 * Status codes for an accepted RPC reply, from SUCCESS at 0 to SYTEM_ERR at 5.
 */
package com.ibm.ram.nfs.libonc;

public class RPCAcceptedBody {
    public static int SUCCESS = 0;
    public static int PROG_UNAVAIL = 1;
    public static int PROG_MISMATCH = 2;
    public static int PROC_UNAVAIL = 3;
    public static int GARBAGE_ARGS = 4;
    public static int SYTEM_ERR = 5;
}
