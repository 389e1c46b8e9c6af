package com.ibm.ram.opensocial.internal;

/**
 * The result of a cacheable operation with the window in which it stays valid. A null result means
 * the copy the caller holds is still current.
 */
public class CacheableResult<TResult> {

	public final CacheWindow cacheability;

	public final TResult result;

	public CacheableResult(CacheWindow cacheability, TResult result) {
		this.cacheability = cacheability;
		this.result = result;
	}

	public TResult getResult() {
		return result;
	}

	/**
	 * @return whether the source confirmed that the copy held so far is current
	 */
	public boolean notModified() {
		return result == null && cacheability.notModified;
	}
}
