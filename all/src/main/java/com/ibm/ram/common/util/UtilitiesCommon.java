package com.ibm.ram.common.util;

import com.ibm.ram.internal.jaxb.BooleanProperty;
import com.ibm.ram.internal.jaxb.RoleOverride;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.EnumSet;
import java.util.Set;
import java.util.zip.Checksum;

import org.apache.log4j.NDC;

/**
 * Small helpers the clients and the server share: string tests, stream copies, enum bit maps and
 * the log4j nested diagnostic context.
 */
public class UtilitiesCommon {

	private static final int BUFFER_SIZE = 8192;

	private UtilitiesCommon() {
	}

	/**
	 * @return whether the string is null or empty
	 */
	public static boolean isEmptyString(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * @return whether the string is null, empty or only white space
	 */
	public static boolean isEmptyStringTrimmed(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * @return whether both objects are null or equal
	 */
	public static boolean objectsEqual(Object o1, Object o2) {
		return o1 == null ? o2 == null : o1.equals(o2);
	}

	/**
	 * @return whether the strings are equal, where null and the empty string count as equal
	 */
	public static boolean stringsEqualOrEmpty(String s1, String s2) {
		if (isEmptyString(s1))
			return isEmptyString(s2);
		return s1.equals(s2);
	}

	/**
	 * @return whether the property is set and true
	 */
	public static boolean isTrue(BooleanProperty property) {
		return property != null && property.getValue();
	}

	/**
	 * @return whether both properties have the same value, an unset property being false
	 */
	public static boolean isSameValue(BooleanProperty p1, BooleanProperty p2) {
		return isTrue(p1) == isTrue(p2);
	}

	/**
	 * @return whether both overrides have the same choice, an unset override having none
	 */
	public static boolean isSameValue(RoleOverride o1, RoleOverride o2) {
		return objectsEqual(o1 == null ? null : o1.getValue(), o2 == null ? null : o2.getValue());
	}

	/**
	 * Copies the input to the output.
	 * 
	 * @param buffer the buffer to copy through; null for a new one
	 * @param closeInput whether to close the input afterwards, also when the copy fails
	 * @param closeOutput whether to close the output afterwards, also when the copy fails
	 */
	public static void copyStreams(InputStream in, OutputStream output, byte[] buffer, boolean closeInput, boolean closeOutput) throws IOException {
		copyStreams(in, output, buffer, closeInput, closeOutput, null);
	}

	/**
	 * Copies the input to the output, adding the bytes copied to the checksum if one is given.
	 * 
	 * @param buffer the buffer to copy through; null for a new one
	 * @param closeInput whether to close the input afterwards, also when the copy fails
	 * @param closeOutput whether to close the output afterwards, also when the copy fails
	 */
	public static void copyStreams(InputStream in, OutputStream output, byte[] buffer, boolean closeInput, boolean closeOutput, Checksum checksum) throws IOException {
		if (buffer == null)
			buffer = new byte[BUFFER_SIZE];
		try {
			int n;
			while ((n = in.read(buffer)) != -1) {
				output.write(buffer, 0, n);
				if (checksum != null)
					checksum.update(buffer, 0, n);
			}
			output.flush();
		} finally {
			try {
				if (closeInput)
					close(in);
			} finally {
				if (closeOutput)
					close(output);
			}
		}
	}

	/**
	 * Copies the reader to the writer.
	 * 
	 * @param buffer the buffer to copy through; null for a new one
	 * @param closeInput whether to close the reader afterwards, also when the copy fails
	 * @param closeOutput whether to close the writer afterwards, also when the copy fails
	 */
	public static void copyReader(Reader in, Writer output, char[] buffer, boolean closeInput, boolean closeOutput) throws IOException {
		if (buffer == null)
			buffer = new char[BUFFER_SIZE];
		try {
			int n;
			while ((n = in.read(buffer)) != -1) {
				output.write(buffer, 0, n);
			}
			output.flush();
		} finally {
			try {
				if (closeInput)
					in.close();
			} finally {
				if (closeOutput)
					output.close();
			}
		}
	}

	private static void close(java.io.Closeable c) throws IOException {
		if (c != null)
			c.close();
	}

	/**
	 * @return the stack trace of the throwable as text, or null if there is none
	 */
	public static String getStacktrace(Throwable t) {
		if (t == null)
			return null;
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}

	/**
	 * Pushes the context onto the nested diagnostic context of the thread.
	 * 
	 * @return the depth before the push, to be handed to {@link #popNDC(int)}
	 */
	public static int pushNDC(String context) {
		int depth = NDC.getDepth();
		NDC.push(context);
		return depth;
	}

	/**
	 * Pops the nested diagnostic context of the thread back to the given depth, dropping also the
	 * entries pushed since and left on it.
	 */
	public static void popNDC(int depth) {
		NDC.setMaxDepth(depth);
	}

	/**
	 * Appends a query parameter to the URL: '?' before the first one, '&' before the others.
	 */
	public static void appendQueryParm(String parmId, long parmValue, boolean firstParm, StringBuilder urlBuffer) {
		urlBuffer.append(firstParm ? '?' : '&');
		urlBuffer.append(parmId).append('=').append(parmValue);
	}

	/**
	 * @return the bit of the enum constant in a bit map of constants: 1 shifted left by its ordinal
	 */
	public static <E extends Enum<E>> long getAsBits(E e) {
		return 1L << e.ordinal();
	}

	/**
	 * @return the bit map of the constants in the set; 0 for null
	 */
	public static <E extends Enum<E>> long getBitmap(Set<E> set) {
		long bits = 0;
		if (set != null) {
			for (E e : set) {
				bits |= getAsBits(e);
			}
		}
		return bits;
	}

	/**
	 * @return the set of the constants of the enum whose bits are set in the bit map
	 */
	public static <E extends Enum<E>> Set<E> create(Class<E> enumClass, long bitmap) {
		EnumSet<E> set = EnumSet.noneOf(enumClass);
		for (E e : enumClass.getEnumConstants()) {
			if ((bitmap & getAsBits(e)) != 0)
				set.add(e);
		}
		return set;
	}
}
