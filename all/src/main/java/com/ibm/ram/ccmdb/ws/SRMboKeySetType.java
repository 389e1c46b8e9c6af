/*
 * Wraps an SRKeyType array that callers can read and replace whole or access one element at a
 * time.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

/**
 * Service Requests
 **/

public class SRMboKeySetType implements Serializable {
	private SRKeyType[] SR;

	public SRKeyType[] getSR() {
		return this.SR;
	}
	public void setSR(SRKeyType[] SR) {
		 this.SR = SR;
	}
		/**
		 * Both indexed accessors work directly on the stored array, so a null array or an index
		 * out of range throws, just as SR[index] does in plain Java.
		 */
		public SRKeyType getSR(int index) {
			return SR[index];
		}
		public void setSR(int index,SRKeyType SR) {
			this.SR[index]= SR;
		}

}
