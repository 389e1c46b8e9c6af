package com.ibm.ram.yum.util;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One entry of the index of an RPM header: the tag, the type of its value, where the value starts
 * in the data store and how many items it holds, each read as a big-endian int in that order.
 * The decoded value is kept here once the header has read it.
 */
public class Index {

	private int tag;
	private int type;
	private int offset;
	private int count;
	private Object[] data;

	Index(DataInputStream dis) throws IOException {
		tag = dis.readInt();
		type = dis.readInt();
		offset = dis.readInt();
		count = dis.readInt();
	}

	public int getTag() {
		return tag;
	}

	public int getType() {
		return type;
	}

	public int getOffset() {
		return offset;
	}

	public int getCount() {
		return count;
	}

	public Object[] getData() {
		return data;
	}

	void setData(Object[] data) {
		this.data = data;
	}
}
