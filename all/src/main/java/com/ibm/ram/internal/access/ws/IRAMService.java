package com.ibm.ram.internal.access.ws;

/**
 * A type for the service stubs.
 *
 */
public interface IRAMService {
	/**
	 * Typed as Object, so callers must cast to the concrete stub type.
	 */
	public Object getStub();
}
