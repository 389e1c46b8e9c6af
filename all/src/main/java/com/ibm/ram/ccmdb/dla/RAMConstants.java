package com.ibm.ram.ccmdb.dla;

/**
 * The constants of the discovery library adapter, which the server's adapter defines.
 */
public interface RAMConstants extends com.ibm.ram.repository.dla.RAMConstants {
}
