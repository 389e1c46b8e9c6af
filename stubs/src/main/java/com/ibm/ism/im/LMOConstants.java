/*
 * Stand-in for the service-management host's integration module API (com.ibm.ism.*), which no
 * registry serves: the constants of its logical management operations. The plug-in names its
 * operations itself, so nothing of it is used.
 */
package com.ibm.ism.im;

public interface LMOConstants {
}
