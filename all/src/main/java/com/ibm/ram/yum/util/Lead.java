package com.ibm.ram.yum.util;

import java.io.DataInputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Lead Header it's a fixed size
 */
public class Lead {


	private static final Logger logger = Logger.getLogger(Lead.class);

	int[] magic;

	int major;

	int minor;

	short type;

	short archnum;

	String name;

	short osnum;

	short signature_type;

	/**
	 * @return major -
	 */
	public int getMajor() {
		return this.major;
	}

	/**
	 * @return minor -
	 */
	public int getMinor() {
		return this.minor;
	}

	/**
	 * @return type -
	 */
	public short getType() {
		return this.type;
	}

	/**
	 * @return name -
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @return osnum -
	 */
	public short getOsnum() {
		return this.osnum;
	}

	/**
	 * 
	 * @return signature_type -
	 */
	public short getSignature_type() {
		return this.signature_type;
	}

	/**
	 * Constructor
	 * @param dis -
	 */
	Lead(DataInputStream dis) throws IOException {

		// An IOException, such as a short stream, is logged and passed on to the caller, as the
		// signature and header readers do. A wrong magic value throws RuntimeException.
		try {
			// 4bytes
			magic = new int[4];
			magic[0] = dis.readUnsignedByte();
			magic[1] = dis.readUnsignedByte();
			magic[2] = dis.readUnsignedByte();
			magic[3] = dis.readUnsignedByte();

			if (magic[0] != 0xED)
				throw new RuntimeException("Lead Header incorrect");
			if (magic[1] != 0xAB)
				throw new RuntimeException("Lead Header incorrect");
			if (magic[2] != 0xEE)
				throw new RuntimeException("Lead Header incorrect");
			if (magic[3] != 0xDB)
				throw new RuntimeException("Lead Header incorrect");

			this.major = dis.readUnsignedByte();

			// The char cast leaves the 0 to 255 value unchanged.
			this.minor = (char) dis.readUnsignedByte();

			// Values above 32767 become negative after the cast to short.
			this.type = (short) dis.readUnsignedShort();

			this.archnum = (short) dis.readUnsignedShort();

			// 66
			byte[] b = new byte[66];
			dis.readFully(b, 0, b.length);
			// trim() also strips the trailing NUL padding, since it removes every character at or
			// below U+0020.
			this.name = new String(b, "UTF-8").trim();

			this.osnum = (short) dis.readUnsignedShort();

			this.signature_type = (short) dis.readUnsignedShort();

			dis.skipBytes(16);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
			throw e;
		}
	}

	/**
	 * @return archNum -
	 */
	public short getArchnum() {
		return this.archnum;
	}

	/**
	 * @return size -
	 */
	public int getSize() {
		return 80;
	}

}
