/*
 * Parses a binary header block. The constructor checks three fixed magic bytes, reads a version
 * byte, skips four bytes, then reads the entry count and data size as big-endian ints, then the
 * index entries, then the data store, in that order. Entry values are decoded lazily: getValueById
 * finds the entry by tag, decodes its slice of the store by the entry's type on first use, and
 * caches the result on the Index through setData so that later calls return the same array.
 */
package com.ibm.ram.yum.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BaseHeader {

	int[] magic = new int[3];
	int version;
	int num_index;
	byte[] store;
	int num_data;
	Index[] indexes;

	BaseHeader(DataInputStream dis) throws IOException {
		magic[0] = dis.readUnsignedByte();
		magic[1] = dis.readUnsignedByte();
		magic[2] = dis.readUnsignedByte();
		if (magic[0] != 0x8e)
			throw new RuntimeException("Header / Signature incorrect");
		if (magic[1] != 0xad)
			throw new RuntimeException("Header / Signature incorrect");
		if (magic[2] != 0xe8)
			throw new RuntimeException("Header / Signature incorrect");

		version = dis.readUnsignedByte();
		dis.skipBytes(4);
		num_index = dis.readInt();
		num_data = dis.readInt();
		// Negative counts are rejected because they set the loop bound and the store length read
		// below.
		if (num_index < 0 || num_data < 0)
			throw new RuntimeException("Header / Signature incorrect");
		List<Index> indexList = new ArrayList<Index>();
		for (int x = 0; x < num_index; x++) {
			indexList.add(new Index(dis));
		}
		indexes = indexList.toArray(new Index[indexList.size()]);
		// The store follows all index entries in the stream. If the stream ends early it can be
		// shorter than num_data, so later range checks use store.length.
		store = readStore(dis, num_data);
	}

	/**
	 * Copies up to length bytes in chunks of at most 8192 and stops at end of stream instead of
	 * failing; a length of 0 gives an empty array.
	 */
	private static byte[] readStore(DataInputStream dis, int length)
			throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int remaining = length;
		while (remaining > 0) {
			int read = dis.read(buffer, 0, Math.min(buffer.length, remaining));
			if (read == -1)
				break;
			bos.write(buffer, 0, read);
			remaining -= read;
		}
		return bos.toByteArray();
	}

	public int getVersion() {
		return version;
	}

	public int getNum_index() {
		return num_index;
	}

	public int getNum_data() {
		return num_data;
	}

	public Index[] getIndexes() {
		return indexes;
	}

	/**
	 * Returns null when no entry has the tag. An entry whose type initData does not decode also
	 * returns null, and because nothing is cached for it, it is decoded again on every call.
	 */
	public Object[] getValueById(int tagId) throws IOException {
		Index rpmIndex = getIndexByTagId(tagId);
		if (rpmIndex != null) {
			Object[] data = rpmIndex.getData();
			if (data == null) {
				initData(rpmIndex);
				return rpmIndex.getData();
			}
			return data;
		}
		return null;
	}

	private void initData(Index rpmIndex) throws IOException {
		int offset = rpmIndex.getOffset();
		int type = rpmIndex.getType();
		int count = rpmIndex.getCount();
		// Comparing count with store.length - offset keeps the check free of int overflow. count
		// is an element count, so an int or short slice that runs past the store still ends in
		// EOFException from DataInputStream.
		if (offset < 0 || offset > store.length || count < 0
				|| count > store.length - offset)
			throw new IOException("Header index out of range");
		Object[] objects = null;
		// value types as stored in the RPM header index
		switch (type) {
		case 2: {
			objects = readBoolean(offset, count);
			break;
		}
		case 3: {
			objects = readShort(offset, count);
			break;
		}
		case 4: {
			objects = readInt(offset, count);
			break;
		}
		case 6: {
			objects = readStringArray(offset, count);
			break;
		}
		case 8: {
			objects = readStringArray(offset, count);
			break;
		}
		case 9: {
			objects = readStringArray(offset, count);
			break;
		}
		}
		// For any type not listed above, objects is still null here.
		rpmIndex.setData(objects);
	}

	/**
	 * Each string runs from offset to the next zero byte or to the end of the store and is decoded
	 * as UTF-8; offset then moves past the terminator. For example, bytes 'a','b',0,'c',0 with
	 * offset 0 and count 2 give "ab" and then "c".
	 */
	private String[] readStringArray(int offset, int count) throws IOException {
		String[] s = new String[count];
		byte[] bytes = null;
		for (int x = 0; x < count; x++) {
			// An offset exactly equal to store.length passes this check and yields an empty
			// string.
			if (offset > store.length)
				throw new IOException("Header index out of range");
			int strlen = getStringlength(offset);
			bytes = new byte[strlen];
			System.arraycopy(store, offset, bytes, 0, strlen);
			s[x] = new String(bytes, "UTF-8");
			offset += strlen + 1;
		}

		return s;
	}

	private int getStringlength(int offset) {
		int count = 0;
		for (int x = offset; x < store.length; x++) {
			if (store[x] != 0) {
				count++;
			} else
				break;
		}
		return count;
	}

	/**
	 * Reads count big-endian four-byte values starting at offset; running short of bytes raises
	 * EOFException.
	 */
	private Integer[] readInt(int offset, int count) throws IOException {
		Integer[] b = new Integer[count];
		ByteArrayInputStream byteIS = new ByteArrayInputStream(store);
		DataInputStream dis = new DataInputStream(byteIS);
		dis.skipBytes(offset);
		for (int x = 0; x < count; x++) {
			b[x] = dis.readInt();
		}
		dis.close();
		byteIS.close();
		return b;
	}

	private Short[] readShort(int offset, int count) throws IOException {
		Short[] b = new Short[count];

		ByteArrayInputStream byteIS = new ByteArrayInputStream(store);

		DataInputStream dis = new DataInputStream(byteIS);
		dis.skipBytes(offset);
		for (int x = 0; x < count; x++) {
			// The unsigned value is cast back to short, so 0xFFFF becomes -1.
			b[x] = (short) dis.readUnsignedShort();
		}
		dis.close();
		byteIS.close();
		return b;
	}

	private Boolean[] readBoolean(int offset, int count) throws IOException {
		Boolean[] b = new Boolean[count];
		ByteArrayInputStream byteIS = new ByteArrayInputStream(store);
		DataInputStream dis = new DataInputStream(byteIS);
		dis.skipBytes(offset);
		for (int x = 0; x < count; x++) {
			// A nonzero byte gives true and a zero byte gives false.
			b[x] = (dis.readUnsignedByte() != 0);
		}
		dis.close();
		byteIS.close();
		return b;
	}

	/**
	 * Linear scan: if several entries share a tag, the first one wins.
	 */
	private Index getIndexByTagId(int tagId) {
		for (Index index : this.indexes) {
			if (index.getTag() == tagId)
				return index;
		}
		return null;
	}
}
