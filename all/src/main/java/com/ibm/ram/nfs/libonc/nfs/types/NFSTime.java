/*
 * Stores a time as whole seconds plus microseconds, converting from milliseconds and writing to
 * and reading from XDR as two words.
 */
package com.ibm.ram.nfs.libonc.nfs.types;

import com.ibm.ram.nfs.libxdr.XDR;

public class NFSTime {
	long seconds;
	long useconds;

	public NFSTime() {
	}

	/**
	 * Splits milliseconds into seconds and microseconds. For example, 1500 gives seconds 1 and
	 * useconds 500000, and milliseconds() returns 1*1000+500000/1000 = 1500.
	 */
	public NFSTime(long milliseconds) {
		seconds = milliseconds / 1000;
		useconds = (milliseconds % 1000) * 1000;
	}

	/**
	 * Both fields are cast to int, so only 32 bits of the seconds value are written.
	 */
	public XDR serialize() {
		XDR xdr = new XDR(8);

		xdr.putInt((int) seconds());
		xdr.putInt((int) useconds());

		return xdr;
	}

	public void deserialize(XDR xdr) {
		seconds(xdr.getInt());
		useconds(xdr.getInt());
	}

	/**
	 * Microseconds are divided down to milliseconds, so any part below one millisecond is dropped.
	 * For example, 999 useconds adds 0.
	 */
	public long milliseconds() {
		return (seconds() * 1000) + (useconds() / 1000);
	}

	public long seconds() {
		return seconds;
	}

	public void seconds(long seconds) {
		this.seconds = seconds;
	}

	public long useconds() {
		return useconds;
	}

	public void useconds(long useconds) {
		this.useconds = useconds;
	}
}
