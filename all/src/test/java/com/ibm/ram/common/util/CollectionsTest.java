/*
 * Exercises the common collection utilities: a bounded sorted set, an LRU map, a filtering
 * iterator that closes its source, a concurrent map with weakly held values, and an enum set over
 * EMF enumerators. Each test builds its own instance, so they share no state.
 */
package com.ibm.ram.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.util.AbstractEnumerator;
import org.junit.Test;

public class CollectionsTest {

	@Test
	public void sortedSizeSetKeepsTheFirstOnes() {
		// Capacity 3 with reverse order keeps the three largest values, largest first.
		SortedSizeSet<Integer> set = new SortedSizeSet<Integer>(3, Collections.<Integer> reverseOrder());
		for (int i : new int[] { 5, 1, 7 })
			assertTrue(set.add(i));
		assertTrue(set.isFull());
		// In reverse order 0 comes after 1, the current last, so a full set refuses it.
		assertFalse(set.add(0)); // sorts after the last
		// 6 falls between 7 and 5, so it is taken and 1, now fourth, is dropped.
		assertTrue(set.add(6)); // pushes 1 out
		assertEquals(Arrays.asList(7, 6, 5), Arrays.asList(set.toArray()));
	}

	@Test
	public void lruMapDropsTheLeastRecentlyUsed() {
		LRUMap<String, Integer> map = new LRUMap<String, Integer>(2);
		map.put("a", 1); //$NON-NLS-1$
		map.put("b", 2); //$NON-NLS-1$
		// Reading "a" makes it the most recently used, leaving "b" as the eldest that the next put
		// evicts.
		map.get("a"); //$NON-NLS-1$
		map.put("c", 3); //$NON-NLS-1$
		assertEquals(Arrays.asList("a", "c"), Arrays.asList(map.keySet().toArray())); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void filterIteratorSkipsAndClosesItsSource() {
		// A one-element array gives the anonymous class a flag it can set.
		final boolean[] closed = new boolean[1];
		final Iterator<Integer> numbers = Arrays.asList(1, 2, 3, 4).iterator();
		ClosableIterator<Integer> source = new ClosableIterator<Integer>() {
			public boolean hasNext() {
				return numbers.hasNext();
			}

			public Integer next() {
				return numbers.next();
			}

			public void remove() {
			}

			public Iterator<Integer> iterator() {
				return this;
			}

			public void close() {
				closed[0] = true;
			}
		};
		// isValidNext keeps only even numbers and next(Integer) turns each one kept into a string,
		// so 1..4 yields "#2" and "#4".
		ClosableFilterIterator<String, Integer> even = new ClosableFilterIterator<String, Integer>(source) {
			@Override
			protected boolean isValidNext(Integer next) {
				return next % 2 == 0;
			}

			@Override
			protected String next(Integer next) {
				return "#" + next; //$NON-NLS-1$
			}
		};
		StringBuilder sb = new StringBuilder();
		for (String s : even)
			sb.append(s);
		assertEquals("#2#4", sb.toString()); //$NON-NLS-1$
		// The loop never calls close, so the filter must close its source on its own once the
		// source is drained.
		assertTrue(closed[0]);
	}

	@Test
	public void weakValueMapPutsOnlyWhenAbsent() {
		WeakValueConcurrentHashMap<String, List<String>> map = new WeakValueConcurrentHashMap<String, List<String>>();
		List<String> first = Arrays.asList("1"); //$NON-NLS-1$
		List<String> second = Arrays.asList("2"); //$NON-NLS-1$
		assertNull(map.putIfAbsent("k", first)); //$NON-NLS-1$
		// The second putIfAbsent leaves the first list in place and returns it.
		assertSame(first, map.putIfAbsent("k", second)); //$NON-NLS-1$
		// Removal with a value only succeeds when it matches the value held.
		assertFalse(map.remove("k", second)); //$NON-NLS-1$
		assertTrue(map.remove("k", first)); //$NON-NLS-1$
		assertNull(map.get("k")); //$NON-NLS-1$
	}

	/**
	 * The values 100 and 101 lie above 63, past the bits of a single long, which is what the set
	 * test below relies on.
	 */
	public static final class HighEnum extends AbstractEnumerator {
		public static final HighEnum A = new HighEnum(100, "a"); //$NON-NLS-1$
		public static final HighEnum B = new HighEnum(101, "b"); //$NON-NLS-1$
		public static final List<HighEnum> VALUES = Collections.unmodifiableList(Arrays.asList(A, B));

		private HighEnum(int value, String name) {
			super(value, name);
		}

		public static HighEnum get(int value) {
			return value == 100 ? A : value == 101 ? B : null;
		}
	}

	@Test
	public void emfEnumSetHoldsValuesAbove63() {
		EMFEnumSet<HighEnum> set = EMFEnumSet.noneOf(HighEnum.class);
		assertTrue(set.add(HighEnum.B));
		assertTrue(set.contains(HighEnum.B));
		// allOf is expected to give A and B in that order.
		assertEquals(Arrays.asList(HighEnum.A, HighEnum.B), Arrays.asList(EMFEnumSet.allOf(HighEnum.class).toArray()));
	}
}
