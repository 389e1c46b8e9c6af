package com.ibm.ram.opensocial.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.IOException;

import org.junit.Test;

/**
 * Results stay cached while fresh; a stale one is checked with its source, which may confirm it.
 */
public class CacheTest {

	/** answers with a new result, or confirms the cached one if told to */
	static class Operation extends CacheableOperation<String> {
		final String key;
		int calls;
		int freshFor;
		boolean confirm;
		long lastModifiedAsked;

		Operation(String key, int freshFor) {
			this.key = key;
			this.freshFor = freshFor;
		}

		@Override
		public CacheableResult<String> getResult(CacheCondition condition) throws IOException {
			calls++;
			lastModifiedAsked = condition.lastModified;
			CacheWindow window = new CacheWindow(1000L, null, freshFor);
			if (confirm) {
				window.notModified = true;
				return new CacheableResult<String>(window, null);
			}
			return new CacheableResult<String>(window, key + calls);
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof Operation && ((Operation) obj).key.equals(key);
		}

		@Override
		public int hashCode() {
			return key.hashCode();
		}
	}

	@Test
	public void aFreshResultIsServedFromTheCache() throws IOException {
		Operation op = new Operation("fresh", 60);
		assertEquals("fresh1", Cache.execute(op, null).getResult());
		assertEquals("fresh1", Cache.execute(op, null).getResult());
		assertEquals(1, op.calls);
	}

	@Test
	public void aStaleResultIsRevalidated() throws IOException {
		Operation op = new Operation("stale", 0);
		CacheableResult<String> first = Cache.execute(op, null);
		assertEquals("stale1", first.getResult());
		// the source confirms the copy: the cached result stays, asked for with its validator
		op.confirm = true;
		assertSame(first, Cache.execute(op, null));
		assertEquals(1000L, op.lastModifiedAsked);
		// the source has a new result
		op.confirm = false;
		assertEquals("stale3", Cache.execute(op, null).getResult());
	}

	@Test
	public void aRequesterWithACurrentCopyIsToldSo() throws IOException {
		Operation op = new Operation("validator", 60);
		Cache.execute(op, null);
		CacheCondition condition = new CacheCondition();
		condition.lastModified = 1000L;
		assertNull(Cache.execute(op, condition).getResult());
		assertEquals(1, op.calls);
	}
}
