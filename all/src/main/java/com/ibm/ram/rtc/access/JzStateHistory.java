package com.ibm.ram.rtc.access;

/**
 * A state history of a lifecycle as the team server keeps it; the client implementation creates
 * and reads it.
 */
public interface JzStateHistory {
}
