/*
 * Builds and parses XDR-encoded buffers. Put methods append big-endian, 4-byte-aligned values to a
 * byte array. Get methods read them back from a cursor that starts at 0 and advances by each
 * value's encoded size. Puts do not move the cursor and gets do not change the bytes, so a buffer
 * can be filled and then read, and rewind restarts reading. Static helpers build and decode the
 * 4-byte TCP record marks used by the transceivers.
 */
package com.ibm.ram.nfs.libxdr;

import java.util.Arrays;

public class XDR {
	byte bytes[];
	int cursor;
	
	public XDR() {
		bytes = new byte[0];
		cursor = 0;
	}
	
	public XDR(int size) {
		bytes = new byte[0];
		cursor = 0;		
	}

	public XDR(byte[] bytes2) {
		this.bytes = bytes2;
	}

	public byte[] data() {
		return bytes;
	}

	/**
	 * Copies size() bytes into the caller's array, which must be at least that long, and returns
	 * it.
	 */
	public byte[] data(byte[] data) {
		for (int i = 0 ; i < size() ; i++) {
			data[i] = bytes[i];
		}	
		return data;
	}

	
	public int size() {
		return bytes.length;
	}

	public void putXDR(XDR rec) {
		byte[] nbytes = rec.data();
		add(nbytes);
		
	}
	
	/**
	 * Each put allocates a new array and copies both parts, so appending costs the whole current
	 * length.
	 */
	private void add(byte[] nbytes) {
		byte xbytes[] = new byte[bytes.length + nbytes.length];

		System.arraycopy(bytes, 0, xbytes, 0, bytes.length);
		System.arraycopy(nbytes, 0, xbytes, bytes.length, nbytes.length);		

		bytes = xbytes;
	}
	
	public int tell() {
		return cursor;
	}
	
	public void rewind() {
		cursor = 0;
	}
	
	public void erase() {
		bytes = new byte[0];
		cursor = 0;
	}
	
	/**
	 * Big-endian: 0x01020304 becomes bytes 01 02 03 04.
	 */
	public void putInt(int i) {
		byte a = (byte) ((i & 0xff000000) >> 24);
		byte b = (byte) ((i & 0x00ff0000) >> 16);
		byte c = (byte) ((i & 0x0000ff00) >> 8);
		byte d = (byte) ((i & 0x000000ff) );
		
		byte[] nbytes = new byte[] {a,b,c,d};

		add (nbytes);
	}

	/**
	 * Reading past the end throws ArrayIndexOutOfBoundsException. asShort maps each signed byte to
	 * 0..255, so 0xFF contributes 255, not -1.
	 */
	public int getInt() {
		int a;
		int b;
		int c;
		int d;

		a = bytes[cursor]; cursor++;
		b = bytes[cursor]; cursor++;
		c = bytes[cursor]; cursor++;
		d = bytes[cursor]; cursor++;
		
		return((asShort((byte) a) << 24) + (asShort((byte) b) << 16) 
				+ (asShort((byte) c) << 8) + asShort((byte) d));
	}
	
	public void skipInt() {
		cursor++;
		cursor++;
		cursor++;
		cursor++;		
	}

	public void putIntAsUInt(int data) {
	}

	/**
	 * asUInt keeps all 32 bits unsigned, so an encoded -1 returns 4294967295.
	 */
	public long getUIntAsLong() {
		return(asUInt(getInt()));
	}

	public void putBoolean(boolean data) {
		if (data) putInt(1);
		else putInt(0);
	}

	public boolean getBoolean() {
		int i;

		i = getInt();
		// Any value other than 1, including 2, decodes as false.
		if (i == 1) return(true);
		else return(false);
	}

	public void putLongAsHyper(long l) {
		byte a = (byte) ((l & 0xff00000000000000L) >> 56);
		byte b = (byte) ((l & 0x00ff000000000000L) >> 48);
		byte c = (byte) ((l & 0x0000ff0000000000L) >> 40);
		byte d = (byte) ((l & 0x000000ff00000000L) >> 32);
		byte e = (byte) ((l & 0x00000000ff000000L) >> 24);
		byte f = (byte) ((l & 0x0000000000ff0000L) >> 16);
		byte g = (byte) ((l & 0x000000000000ff00L) >> 8);
		byte h = (byte) ((l & 0x00000000000000ffL) );
		
		byte[] nbytes = new byte[] {a,b,c,d,e,f,g,h};

		add (nbytes);		
	}

	public long getHyper() {
		int a;
		int b;
		int c;
		int d;
		int e;
		int f;
		int g;
		int h;

		a = bytes[cursor]; cursor++;
		b = bytes[cursor]; cursor++;
		c = bytes[cursor]; cursor++;
		d = bytes[cursor]; cursor++;
		e = bytes[cursor]; cursor++;
		f = bytes[cursor]; cursor++;
		g = bytes[cursor]; cursor++;
		h = bytes[cursor]; cursor++;
		
		// Each byte is widened to long before shifting, because an int shift by 32 or more would
		// wrap the shift count.
		return(((long) asShort((byte) a) << 56) + ((long) asShort((byte) b) << 48) 
				+ ((long) asShort((byte) c) << 40) + ((long) asShort((byte) d) << 32)
				+ ((long) asShort((byte) e) << 24) + ((long) asShort((byte) f) << 16) 
				+ ((long) asShort((byte) g) << 8) + asShort((byte) h));
	}

	public void putLongAsUnsignedHyper(long data) {
	}

	public void putFloat(float data) {
	}

	public void putDouble(double data) {
	}

	/**
	 * Pads with zero bytes to a multiple of 4, so 5 bytes are stored as 8.
	 */
	public void putFixedOpaque(byte[] data) {
		byte[] nbytes = Arrays.copyOf(data, data.length+pad(data.length, 4));
		add (nbytes);		
	}

	public void putFixedOpaque(byte[] data, int len) {
		byte[] nbytes = Arrays.copyOf(data, len+pad(len, 4));
		add (nbytes);		
	}

	
	public byte[] getFixedOpaque(int len) {
		byte[] ret = new byte[len];
		for (int i = 0 ; i < len ; i++) {
			ret[i] = bytes[cursor]; 
			cursor++;
		}
		// The pad bytes are read and discarded so the cursor lands on the next 4-byte boundary.
		for (int i = 0 ; i < pad(len, 4) ; i++) {
			byte b = bytes[cursor]; 
			cursor++;
		}		
		return ret;
	}
	
	public byte[] getFixedOpaque(int len, byte[] ret) {
		for (int i = 0 ; i < len ; i++) {
			ret[i] = bytes[cursor]; 
			cursor++;
		}
		for (int i = 0 ; i < pad(len, 4) ; i++) {
			byte b = bytes[cursor]; 
			cursor++;
		}		
		return ret;
	}

	public void skipFixedOpaque(int len) {
		for (int i = 0 ; i < len ; i++) {
			cursor++;
		}
		cursor += pad(len, 4);
	}

	public void putVariableOpaque(byte[] data) {
		putInt(data.length);
		putFixedOpaque(data);
	}

	public byte[] getVariableOpaque() {
		int len = getInt();
		byte[] ret = null;
		// A zero length returns null rather than an empty array; getString maps that null to an
		// empty string.
		if (len != 0) ret = getFixedOpaque(len);
		return ret;
	}

	public byte[] getVariableOpaque(byte[] ret) {
		int len = getInt();

		if (len != 0) ret = getFixedOpaque(len, ret);
		else ret = null;

		return ret;
	}
	
	public void skipVariableOpaque() {
		int len = getInt();
		skipFixedOpaque(len);
	}
	
	public void putString(String data) {
		// getBytes here and new String in getString both use the platform default charset.
		putVariableOpaque(data.getBytes());
	}

	public String getString() {
		byte[] ret = getVariableOpaque();
		if (ret == null) return "";
		return new String(ret);
	}
	
	public void skipString() {
		skipVariableOpaque();
	}
	
	public void putVoid() {
	}

	public void getVoid() {
	}
	
	public void dump() {
		byte buf[] = data();
		for (int i = 0; i < buf.length; i += 4) {
			System.err.println(hex(buf[i]) + " " + 
		hex(buf[i+1]) + " " +
		hex(buf[i+2]) + " " +
		hex(buf[i+3]));
		}

	}
	
	private static final String HEXES = "0123456789abcdef";
	
	public static String hex( byte raw )
    {
         String buf = "";
         
         // High nibble then low nibble, so 0xA5 gives "a5".
         buf = buf + HEXES.charAt( ( raw & 0xF0 ) >> 4 )
                + HEXES.charAt( raw & 0x0F );
         return buf.toString();
    }
	
	/**
	 * Returns the bytes needed to reach the next multiple of m: pad(5,4) is 3 and pad(8,4) is 0.
	 */
	public static int pad(int sz, int m) {
		if ((sz % m) == 0) return 0;
		else return m - (sz % m);
	}
	
	private static long asUInt(int a) {
		return a & 0xffffffffL;
	}
	
	private static short asShort(byte b) {
		if (b<0) return (short) (256+b);
		else return b;
	}
	
	public static int fragmentSize(byte mark[]) {
		int a = asShort(mark[0]);
		int b = asShort(mark[1]);
		int c = asShort(mark[2]);
		int d = asShort(mark[3]);
		
		
		int n = (a << 24) + (b << 16) + (c << 8) + d;

		// The top bit is the last-fragment flag, so the size is the lower 31 bits.
		n = n & 0x7fffffff;

		return n;
	}

	public static boolean isLastFragment(byte mark[]) {
		int a = asShort(mark[0]);
		int b = asShort(mark[1]);
		int c = asShort(mark[2]);
		int d = asShort(mark[3]);		
		
		int n = (a << 24) + (b << 16) + (c << 8) + d;
		
		if ((n & 0x80000000) != 0) return true;
		else return false;
	}
	
	/**
	 * Example: size 100 with last set gives 0x80000064, written as 80 00 00 64.
	 */
	public static byte[] recordMark(int size, boolean last) {
		int m = size;
		if (last)
			m |= 0x80000000;
		
		byte rm[] = new byte[4];
		rm[0] = (byte) ((m & 0xff000000) >> 24);
		rm[1] = (byte) ((m & 0x00ff0000) >> 16);
		rm[2] = (byte) ((m & 0x0000ff00) >> 8);
		rm[3] = (byte) ((m & 0x000000ff));
		
		return(rm);
	}

	public int getCursor() {
		return cursor;
	}
	
	@Override
	public String toString() {
		// Shows the int at the cursor only when four bytes remain from it.
		return("XDR[" + bytes.length + "], cursor=" + cursor + (cursor < 0 || cursor + 4 > bytes.length ? "" : " int=" + 
				((asShort(bytes[cursor]) << 24) + (asShort(bytes[cursor+1]) << 16) 
				+ (asShort(bytes[cursor+2]) << 8) + asShort(bytes[cursor+3]))));
	}
}
