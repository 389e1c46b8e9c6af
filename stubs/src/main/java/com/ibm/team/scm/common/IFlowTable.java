/*
 * Stand-in for the team server's client library (com.ibm.team.*), which no registry serves.
 */
package com.ibm.team.scm.common;

public interface IFlowTable {
}
