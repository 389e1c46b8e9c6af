package com.ibm.ram.rtc.access;

/**
 * The type of a project area of the team server, for handles to project areas.
 */
public interface JCProjectArea {
}
