package com.ibm.ram.nfs.libonc.nfs.types;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.ram.nfs.libonc.RPCAuth;
import com.ibm.ram.nfs.libxdr.XDR;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NFSFileHandleTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A handle is rebuilt from its path: the same path gives the same 32 bytes (16 zero bytes,
	 * then the digest), another path another handle, and the handle is sent as fixed opaque data
	 * with no length word.
	 */
	@Test
	public void handleFollowsPath() {
		NFSFileHandle a = new NFSFileHandle("/community/asset/1.0/readme.txt");
		NFSFileHandle b = new NFSFileHandle("/community/asset/1.0/readme.txt");
		NFSFileHandle c = new NFSFileHandle("/community/asset/1.1/readme.txt");

		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
		assertFalse(a.equals(c));
		assertEquals(32, a.handle().length);
		for (int i = 0; i < 16; i++) {
			assertEquals(0, a.handle()[i]);
		}
		assertEquals(32, a.serialize().size());
	}

	/** The attributes taken from a file come back unchanged after going through XDR. */
	@Test
	public void fileAttributesRoundTrip() throws Exception {
		File file = folder.newFile("artifact.bin");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[1300]);
		out.close();
		file.setLastModified(1234567000L);

		NFSFileAttributes attrs = new NFSFileAttributes(file);
		XDR xdr = new XDR(attrs.serialize().data());
		NFSFileAttributes read = new NFSFileAttributes();
		read.deserialize(xdr);

		assertEquals(NFSFileType.NFREG, read.type());
		assertEquals(RPCAuth.FILE_ACCESS_MODE, read.mode());
		assertEquals(1300, read.size());
		assertEquals(2, read.blocks());
		assertEquals(file.hashCode(), read.fileid());
		assertEquals(file.lastModified(), read.mtime().milliseconds());
		assertEquals(17 * 4, xdr.tell());

		NFSFileAttributes dir = new NFSFileAttributes(folder.getRoot());
		assertEquals(NFSFileType.NFDIR, dir.type());
		assertTrue(dir.mode() == RPCAuth.DIR_ACCESS_MODE);
	}
}
