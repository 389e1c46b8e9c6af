package com.ibm.ram.opensocial.internal;

import java.io.IOException;

/**
 * An operation whose result {@link Cache} keeps. Operations are the keys of the cache, so equal
 * operations must produce the same result.
 */
public abstract class CacheableOperation<TResult> {

	/**
	 * Runs the operation. The condition says which copy the caller already holds; a result with no
	 * content tells that this copy is still current.
	 */
	public abstract CacheableResult<TResult> getResult(CacheCondition condition) throws IOException;

	@Override
	public abstract boolean equals(Object obj);

	@Override
	public abstract int hashCode();
}
