package com.ibm.ram.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.eclipse.emf.common.util.AbstractEnumerator;
import org.eclipse.emf.common.util.Enumerator;

/**
 * This is a set class that is a bitmap representation of an enum. The drawback is that only
 * 64 elements are supported.
 * 
 * The methods copyOf() and complimentOf() are provided to create EMFEnumSets from
 * collections and other EMFEnumSets.
 * @param <E> the type of enum to store.
 */
public class EMFEnumSet<E extends Enumerator>  extends AbstractSet<E> implements Cloneable {
	
	/**
	 * Bit i holds the enumerator whose value is min + i; only bits 0..max-min may be set.
	 */
	private long bitmap;
	private final Class<E> cls;
	private final int min;
	private final int max;
	private final Method getValue;
	
	private class EMFEnumIterator implements Iterator<E> {
		/**
		 * -2 marks the end of iteration; -1 lets the first ++ land on bit 0.
		 */
		private int nextV = -1;
		private int maxbit = max - min;
		
		/**
		 * True after next(), meaning the cursor must advance on the next hasNext() or next().
		 */
		private boolean gotNext = false;
		private void gotoNext() {
			if (nextV == -2) return;
			do {
				if (++nextV > maxbit) {
					nextV = -2;
					return;
				}
				
			} while ((bitmap & (1L << nextV)) == 0);
		}
		
		public EMFEnumIterator() {
			gotoNext();
			return;
		}
		
		@Override
		public boolean hasNext() {
			if (gotNext) gotoNext(); 
			gotNext = false;
			if (nextV != -2) return true;
			return false;
		}

		@SuppressWarnings("unchecked")
		@Override
		public E next() {
			if (gotNext) gotoNext();
			gotNext = false;
			if (nextV == -2) return null;
			gotNext = true;
			try {
				// The static get(int) is called with a null receiver, and the bit index is turned
				// back into a value.
				return (E)getValue.invoke(null, nextV + min);
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
			return null;
		}

		@Override
		public void remove() {
			if (gotNext) {
				// The cursor has not yet moved past the element that next() returned, so this
				// clears that element's bit.
				bitmap &= ~(1L << nextV);
			}
		}
		
	}
	
	/**
	 * Create an empty set.
	 * @return a new, empty set.
	 */
	public static <T extends Enumerator> EMFEnumSet<T> noneOf(Class<T> cls) {
		return new EMFEnumSet<T>(cls);
	}

	/**
	 * Create a filled set using exactly this bitmap.
	 * @return a new set filled with the same bitmap.
	 */
	public static <T extends Enumerator> EMFEnumSet<T> create(long bitmap, Class<T> cls) {
		return new EMFEnumSet<T>(bitmap, cls);
	}

	/**
	 * Create an EMFEnumSet including the full range for the given
	 * enum.  Note that the range is determined using the VALUES field
	 * so this MUST be available for the enum.
	 * 
	 * @param cls
	 * @return The new filled EMFEnumSet
	 */
	public static <T extends Enumerator>  EMFEnumSet<T> allOf(Class<T> cls) {
		// All 64 bits are passed in; the constructor masks them down to the enum's range.
		return new EMFEnumSet<T>(-1L, cls);
	}
	
	/**
	 * Create an EMFEnumSet with one value filled.
	 * 
	 * @return The new filled EMFEnumSet.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Enumerator>  EMFEnumSet<T> of(T t) {
		// The element's runtime class becomes the set's type.
		EMFEnumSet<T> s = EMFEnumSet.noneOf((Class<T>)t.getClass());
		s.add(t);
		return s;
	}
	
	/**
	 * Create an EMFEnumSet with multiple values filled.
	 * All values MUST be of the same type.
	 * 
	 * @return The new filled EMFEnumSet.
	 */
	public static <T extends Enumerator>  EMFEnumSet<T> of(T t1, T t2) {
		EMFEnumSet<T> s = of(t1);
		s.add(t2);
		return s;
	}
	
	/**
	 * Create an EMFEnumSet with multiple values filled.
	 * All values MUST be of the same type.
	 * 
	 * @return The new filled EMFEnumSet.
	 */
	public static <T extends Enumerator>  EMFEnumSet<T> of(T t1, T t2, T t3) {
		EMFEnumSet<T> s = of(t1, t2);
		s.add(t3);
		return s;
	}
	
	/**
	 * Create an EMFEnumSet with multiple values filled.
	 * All values MUST be of the same type.
	 * 
	 * @return The new filled EMFEnumSet.
	 */
	public static <T extends Enumerator>  EMFEnumSet<T> of(T first, T... rest) {
		EMFEnumSet<T> s = of(first);
		Collections.addAll(s, rest);
		return s;
	}
	
	/**
	 * Make an EMFEnumSet out of the given collection. If it is an EMFEnumSet 
	 * this is very easy, but if not it handles iterating over those elements.
	 * 
	 * If it is not an EMFEnumSet it is necessary to get the type from the collection,
	 * so the collection must be non-empty.
	 * 
	 * @param c The collection to convert to an EMFEnumSet
	 * @return A new EMFEnumSet with the elements of this collection copied.
	 * @throws ClassCastException if the elements are not Enumerators
	 * @throws IllegalArgumentException if the collection is not an EMFEnumSet and its empty
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Enumerator>  EMFEnumSet<T> copyOf(Collection<T> c) {
		if (c instanceof EMFEnumSet) {
			return ((EMFEnumSet) c).clone();
		} else {
			// With no element there is no class to build from, so only empty EMFEnumSets can be
			// copied.
			if (c.isEmpty()) throw new IllegalArgumentException("Collection is empty and not an EMFEnumSet. Cannot determine type.");
			Iterator<T> itr = c.iterator();
			EMFEnumSet<T> es = EMFEnumSet.of(itr.next());
			while (itr.hasNext()) {
				es.add(itr.next());
			}
			return es;
		}
	}
	
	/**
	 * Make an EMFEnumSet out of the given collection. If it is an EMFEnumSet 
	 * this is very easy, but if not it handles iterating over those elements.
	 * 
	 * If the collection is empty, an empty set of the given type is returned.
	 * 
	 * @param c The collection to convert to an EMFEnumSet
	 * @param type The enum class used when the collection is empty
	 * @return A new EMFEnumSet with the elements of this collection copied.
	 * @throws ClassCastException if the elements are not Enumerators
	 */
	public static <T extends Enumerator>  EMFEnumSet<T> copyOf(Collection<T> c, Class<T> type) {
		if (c.isEmpty()) return EMFEnumSet.noneOf(type);
		else return copyOf(c);
	}
	
	/**
	 * Make an EMFEnumSet with the compliment of the given EMFEnumSet. 
	 * 
	 * @param c The set to take the compliment of
	 * @return A new EMFEnumSet with every element not in the given set.
	 */
	public static <T extends Enumerator>  EMFEnumSet<T> complimentOf(EMFEnumSet<T> c) {
		EMFEnumSet<T> r = c.clone();
		// The mask keeps the low n bits, where n = max - min + 1. The shift count is taken mod 64,
		// so for n = 5 it is 59 and the mask is 0x1F. For n = 64 it is 0 and the mask is all ones.
		r.bitmap = (~r.bitmap) & (-1L >>> -(c.max - c.min + 1));
		return r;
	}
	
	/**
	 * Get the bitmap for the set represented by this collection.
	 * 
	 * @param c The collection to make a bitmap from
	 * @return The bitmap equivalent of this collection, or 0 if the elements
	 * are not of a valid Enumerator type.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Enumerator> long getBitmap(Collection<T> c) {
		if (c instanceof EMFEnumSet) {
			EMFEnumSet<T> es = (EMFEnumSet<T>)c;
			return es.getBitmap();
		} else {
			// Empty and invalid collections both yield 0, so the two cases cannot be told apart.
			if (c.isEmpty()) return 0L;
			try {
				return copyOf(c).getBitmap();
			} catch (ClassCastException e) {
			} catch (IllegalArgumentException e) {
			}
		}
		return 0L;
	}

	private EMFEnumSet(Class<E> cls) {
		this(0L, cls);
	}

	@Override
	@SuppressWarnings("unchecked")
	public EMFEnumSet<E> clone() {
		try {
			return (EMFEnumSet<E>) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@SuppressWarnings("unchecked")
	private EMFEnumSet(long init, Class<E> cls) {
		bitmap = init;
		this.cls = cls;
		int mmin, mmax;
		try {
			// This ClassCastException is not caught below, so it reaches the caller unwrapped.
			if (!AbstractEnumerator.class.isAssignableFrom(cls)) 
				throw new ClassCastException(cls + " is not an AbstractEnumerator.");
			Field vf = cls.getField("VALUES");
			List<E> values = (List<E>)vf.get(null);
			// Both bounds start at the first value, so the range is that of the values. For example,
			// values 3..5 give min 3 and max 5.
			mmin = mmax = values.isEmpty() ? 0 : values.get(0).getValue();
			for (E e : values) {
				int v = e.getValue();
				if (v < mmin) { mmin = v; }
				if (v > mmax) { mmax= v; }
			}
			// This makes sure that it always fits in a long
			if (mmax - mmin >= 64) {
				// Values above min + 63 are then out of range, and add() rejects them.
				mmax = mmin + 63;
			}
			min = mmin;
			max = mmax;
			// Drops bits that lie outside the range, so size() and equals() see only real
			// elements.
			bitmap &= (-1L >>> -(max - min + 1));
			getValue = cls.getMethod("get", int.class);
		} catch (SecurityException e) {
			throw new IllegalArgumentException("Class " + cls + " is not valid for EMFNumSet", e);
		} catch (NoSuchFieldException e) {
			throw new IllegalArgumentException("Class " + cls + " is not valid for EMFNumSet", e);
		} catch (IllegalArgumentException e) {
			throw new IllegalArgumentException("Class " + cls + " is not valid for EMFNumSet", e);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException("Class " + cls + " is not valid for EMFNumSet", e);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("Class " + cls + " is not valid for EMFNumSet", e);
		}
		
	}
	
	public long getBitmap() {
		return this.bitmap;
	}
	public void setBitmap(long bitmap) {
		// Masked the same way as in the constructor, so stray high bits are never stored.
		this.bitmap = bitmap & (-1L >>> -(max - min + 1));
	}

	@Override
	public boolean add(E o) {
		int v = o.getValue();
		
		// Out-of-range values are not stored and return false.
		if (v < min || v > max) return false;
		long old = bitmap;
		bitmap |= (1L << (v - min));
		if (bitmap != old) return true;
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean addAll(Collection<? extends E> c) {
		if (!(c instanceof EMFEnumSet<?>)) {
			return super.addAll(c);
		}
		EMFEnumSet<E> es = (EMFEnumSet<E>) c;
		// Sets of another enum class are left alone and report no change.
		if (es.cls != this.cls) {
			return false;
		}
		long old = bitmap;
		bitmap |= es.getBitmap();
		if (bitmap != old) return true;
		return false;
	}

	@Override
	public void clear() {
		bitmap = 0;
	}

	@Override
	public boolean contains(Object o) {
		// Exact class equality is required, so instances of a subclass never match.
		if (o == null || cls != o.getClass()) return false;
		int v = ((Enumerator)o).getValue();
		if (v > max || ((bitmap & (1L << (v - min))) == 0)) return false;
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean containsAll(Collection<?> c) {
		if (!(c instanceof EMFEnumSet<?>)) {
			return super.containsAll(c);
		}
		EMFEnumSet<E> es = (EMFEnumSet<E>) c;
		if (es.cls != this.cls) {
			// A different enum class falls back to element-by-element checking.
			return super.containsAll(c);
		}
		if ((bitmap & es.bitmap) == es.bitmap) return true;
		return false;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof EMFEnumSet<?>)) {
			return super.equals(o);
		}
		@SuppressWarnings("unchecked")
		EMFEnumSet<E> es = (EMFEnumSet<E>) o;
		if (es.cls != this.cls) {
			return super.equals(o);
		}
		
		if (bitmap == es.bitmap) return true;
		return false;
	}

	@Override
	public boolean isEmpty() {
		if (bitmap == 0) return true;
		return false;
	}

	@Override
	public Iterator<E> iterator() {
		return new EMFEnumIterator();
	}

	@Override
	public int size() {
		return Long.bitCount(bitmap);
	}

	@Override
	public boolean remove(Object o) {
		if (o == null || cls != o.getClass()) return false;
		int v = ((Enumerator)o).getValue();
		if (v < min || v > max) return false;
		long old = bitmap;
		bitmap &= ~(1L << (v - min));
		if (bitmap != old) return true;
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean removeAll(Collection<?> c) {
		if (!(c instanceof EMFEnumSet<?>)) {
			return super.removeAll(c);
		}
		EMFEnumSet<E> es = (EMFEnumSet<E>) c;
		if (es.cls != this.cls) {
			return false;
		}
		long old = bitmap;
		bitmap &= ~es.getBitmap();
		if (bitmap != old) return true;
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean retainAll(Collection<?> c) {
		if (!(c instanceof EMFEnumSet<?>)) {
			return super.retainAll(c);
		}
		EMFEnumSet<E> es = (EMFEnumSet<E>) c;
		if (es.cls != this.cls) {
			// No element can be shared with another enum class, so everything is removed.
			if (bitmap != 0L) {
				bitmap = 0;
				return true;
			}
			return false;
		}
		long old = bitmap;
		bitmap &= es.getBitmap();
		if (bitmap != old) return true;
		return false;
	}
	
}
