/*
 * Empty type; each ProgramHandler only stores and returns an instance.
 */
package com.ibm.ram.nfs.libonc;

public class ProgramServer {
}
