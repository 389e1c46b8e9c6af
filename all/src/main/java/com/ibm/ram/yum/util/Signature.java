package com.ibm.ram.yum.util;

import java.io.DataInputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

public class Signature extends BaseHeader {
	
	private static final Logger logger = Logger.getLogger(Signature.class); 
	private long size = 0;
	
	Signature(DataInputStream dis) throws IOException{
		super(dis);
		// The Signature section is padded to an 8-byte boundary. We might have to skip some bytes
	    // Calculate the header size. 16 bytes of preamble + the index_entry fields + data area size
	    long totalSize = 16+ 16*getNum_index()+getNum_data();
	    size = totalSize;
	    // Pads the size to the next multiple of 8. For example, 3 entries and 21 data bytes give
	    // 16+48+21=85; 85%8=5, so 3 bytes are skipped and size becomes 88.
	    int mod = (int)(totalSize%8);
	    if(mod != 0) {
	    	int bytes = 8-mod; // Number of bytes to be skipped
	    	size = size+bytes;
	    	dis.skipBytes(bytes);
	    }
	}
	
	/**
	 * Returns the first value under tag 1007, or null if the tag is absent or reading fails. A
	 * non-Integer value throws ClassCastException.
	 */
	public String getArchiveSize() {
		try {
			Object [] values = this.getValueById(1007);
			if(values != null && values.length > 0) {
				Integer archiveSize = (Integer)values[0];
				return archiveSize.toString();
			}
			else {
				return null;
			}
		}
		catch(IOException e) {
			logger.error(e.getMessage(), e);
			return null;
		}
	}
	
	public long getSize() {
		return size;
	}
}
