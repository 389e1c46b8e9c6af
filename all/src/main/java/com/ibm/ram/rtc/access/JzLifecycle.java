package com.ibm.ram.rtc.access;

/**
 * A lifecycle of an asset as the team server keeps it; the client implementation creates and
 * reads it.
 */
public interface JzLifecycle {
}
