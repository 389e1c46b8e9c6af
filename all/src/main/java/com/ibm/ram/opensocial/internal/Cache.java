/*
 * Memoizes results of CacheableOperations in a shared, synchronized LRU map keyed by the operation
 * itself. execute checks any stored entry against the caller's CacheCondition. It can return that
 * entry, return a body-less result when the caller is already current, or revalidate through
 * op.getResult and keep the newer data. Only results that carry a body are stored.
 */
package com.ibm.ram.opensocial.internal;

import com.ibm.ram.common.util.LRUMap;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

/**
 * Caches the results of cacheable operations.
 * 
 */
public class Cache {
    @SuppressWarnings("unchecked")
    final static Map<CacheableOperation<?>, CacheableResult<?>> map =
        Collections.synchronizedMap(new LRUMap(50, 10));
    
    public static <TResult> CacheableResult<TResult> execute (CacheableOperation<TResult> op, CacheCondition condition) 
        throws IOException {
        
        if (condition == null) {
            condition = new CacheCondition();
        }
        
        @SuppressWarnings("unchecked") CacheableResult<TResult> previous = (CacheableResult<TResult>) map.get(op);
        CacheableResult<TResult> result;
        if (previous != null) {
            // A positive lastModified means the caller sent its own conditional timestamp.
            boolean etagPresent = condition.lastModified > 0;
            if (condition.acceptsFreshness(previous.cacheability)) {
                if (etagPresent && condition.acceptsConditionally(previous.cacheability)) {
                    // A null result tells the caller its copy is still current.
                    return new CacheableResult<TResult>(previous.cacheability, null);
                } else {
                    return previous;
                }
            } else {
                // This narrows the request to changes after the cached version, so the operation
                // can reply "not modified".
                condition.ifNewerThan(previous.cacheability);
                result = op.getResult(condition);

                if (result.notModified()) {
                    // The cached entry stays in the map, and its freshness is extended from the
                    // revalidation.
                    previous.cacheability.renew(result.cacheability);
                    if (etagPresent) {
                        // A conditional caller gets the not-modified result; an unconditional
                        // caller gets the full cached body.
                        return result;
                    } else {
                        return previous;
                    }
                } else {
                    /*
                     * Remove it before we insert it, since it may be equal in terms of 
                     * CacheableOperation.equals(), but different in terms of Cacheability.
                     */
                    map.remove(op);
                }
            }
        } else {
            result = op.getResult(condition);
        }
        
        // Results with a null body, such as not-modified replies, are never cached.
        if (result.result != null) {
            map.put(op, result);
        }
        
        return result;
    }

}
