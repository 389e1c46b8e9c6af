/*
 * Stand-in for the installable unit of the help system's p2 connector. The callers only sort units by
 * their text, so it holds nothing of its own.
 */
package com.ibm.ccl.help.p2connector;

public class IU {
}
