/*
 * Package-private int constants shared within this package.
 */
package com.ibm.ram.yum.util;

interface Constants {
	static final int LEAD_SIG = 67324752;
	static final int HEADER_SIG = 134695760;
	static final int LEAD_MIN_LEN = 96;
}
