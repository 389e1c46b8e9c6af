/*
 * Builds XDR messages by hand and reads them back: an RPC LOOKUP call, a message too short for a
 * procedure, and a record mark.
 */
package com.ibm.ram.nfs.libxdr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ibm.ram.nfs.libonc.XDRProcedureCall;
import com.ibm.ram.nfs.libonc.nfs.types.NFSFileHandle;
import org.junit.Test;

public class XDRTest {

	/** An NFS LOOKUP call: RPC header, then the directory handle and a name, read back in order. */
	@Test
	public void callRoundTrip() {
		NFSFileHandle dir = new NFSFileHandle("/assets/community");
		XDR call = new XDR();
		call.putInt(0x1234); // xid
		call.putInt(0); // CALL
		call.putInt(2); // RPC version
		call.putInt(100003); // NFS program
		call.putInt(2); // version
		call.putInt(4); // LOOKUP
		call.putXDR(dir.serialize());
		call.putString("asset.zip");
		call.putLongAsHyper(-5L);

		XDR in = new XDR(call.data());
		// procedure() must leave the read position alone, since the loop below still skips all six
		// header words from the start.
		assertEquals(4, XDRProcedureCall.procedure(in));
		for (int i = 0; i < 6; i++)
			in.getInt();
		NFSFileHandle read = new NFSFileHandle();
		read.deserialize(in);
		assertEquals(dir, read);
		assertEquals("asset.zip", in.getString());
		assertEquals(-5L, in.getHyper());
		// The message is 80 bytes: the six header words take 24, the handle 32, the name 16 (a
		// length word plus 9 bytes padded to 12) and the hyper 8.
		assertEquals(call.size(), in.tell());
		assertEquals(0, call.size() % 4);
	}

	@Test
	public void shortMessageHasNoProcedure() {
		XDR xdr = new XDR();
		xdr.putInt(1);
		assertEquals(-1, XDRProcedureCall.procedure(xdr));
	}

	@Test
	public void recordMarkCarriesSizeAndLastFlag() {
		byte[] mark = XDR.recordMark(300, true);
		assertEquals(300, XDR.fragmentSize(mark));
		assertEquals(true, XDR.isLastFragment(mark));
		// 300 is 1 × 256 + 44, big-endian.
		assertArrayEquals(new byte[] { 0, 0, 1, 44 }, XDR.recordMark(300, false));
	}
}
