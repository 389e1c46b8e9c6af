package com.ibm.ram.nfs.libonc.nfs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.ibm.ram.nfs.libonc.RPCMessage;
import com.ibm.ram.nfs.libonc.RPCReply;
import com.ibm.ram.nfs.libonc.mountd.Exports;
import com.ibm.ram.nfs.libonc.mountd.MountCredentials;
import com.ibm.ram.nfs.libonc.mountd.MountdHandler;
import com.ibm.ram.nfs.libonc.mountd.MountdServer;
import com.ibm.ram.nfs.libonc.nfs.types.NFSFileType;
import com.ibm.ram.nfs.libxdr.XDR;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A client's calls as they come off the wire: mount an exported folder, look a file up in it and
 * read it.
 */
public class NFSHandlerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static final InetAddress CLIENT = InetAddress.getLoopbackAddress();

	/** The call header, with the credential of the given user (AUTH_UNIX) or none. */
	private static XDR call(int program, int version, int procedure, Integer uid) {
		XDR call = new XDR();
		call.putInt(42); // xid
		call.putInt(RPCMessage.CALL);
		call.putInt(2);
		call.putInt(program);
		call.putInt(version);
		call.putInt(procedure);
		if (uid != null) {
			XDR credential = new XDR();
			credential.putInt(0); // stamp
			credential.putString("client"); //$NON-NLS-1$
			credential.putInt(uid.intValue());
			credential.putInt(0); // gid
			credential.putInt(0); // no more gids
			call.putInt(MountCredentials.AUTH_SYS);
			call.putVariableOpaque(credential.data());
		} else {
			call.putInt(MountCredentials.AUTH_NONE);
			call.putVariableOpaque(new byte[0]);
		}
		call.putInt(MountCredentials.AUTH_NONE);
		call.putVariableOpaque(new byte[0]);
		return call;
	}

	/** @return the reply after its accepted header, at the status */
	private static XDR accepted(XDR reply) {
		assertEquals(42, reply.getInt());
		assertEquals(RPCMessage.REPLY, reply.getInt());
		assertEquals(RPCReply.MSG_ACCEPTED, reply.getInt());
		reply.getInt();
		reply.getVariableOpaque(); // verifier
		reply.getInt(); // accept status
		return reply;
	}

	@Test
	public void mountLookupAndRead() throws Exception {
		File export = folder.newFolder("export");
		FileOutputStream out = new FileOutputStream(new File(export, "readme.txt"));
		out.write("hello nfs".getBytes(StandardCharsets.UTF_8));
		out.close();
		Exports exports = new Exports();
		exports.addExport(export.getPath());
		NFSServer nfs = new NFSServer(exports);
		NFSHandler nfsd = new NFSHandler(nfs);
		MountdHandler mountd = new MountdHandler(new MountdServer(exports, nfs));

		// only root mounts, and only what is exported
		XDR mount = call(MountdServer.MNTPROC_PROG, MountdServer.MNTPROC_VERS, MountdServer.MNTPROC_MNT, 500);
		mount.putString(export.getPath());
		XDR reply = mountd.handle(MountdServer.MNTPROC_MNT, mount, new XDR(), CLIENT);
		reply.getInt();
		reply.getInt();
		assertEquals(RPCReply.MSG_REJECTED, reply.getInt());
		mount = call(MountdServer.MNTPROC_PROG, MountdServer.MNTPROC_VERS, MountdServer.MNTPROC_MNT, 0);
		mount.putString(folder.getRoot().getPath());
		assertEquals(NFSStatus.NFSERR_NOENT, accepted(mountd.handle(MountdServer.MNTPROC_MNT, mount, new XDR(), CLIENT)).getInt());
		mount = call(MountdServer.MNTPROC_PROG, MountdServer.MNTPROC_VERS, MountdServer.MNTPROC_MNT, 0);
		mount.putString(export.getPath());
		reply = accepted(mountd.handle(MountdServer.MNTPROC_MNT, mount, new XDR(), CLIENT));
		assertEquals(NFSStatus.NFS_OK, reply.getInt());
		byte[] dir = reply.getFixedOpaque(32);

		// the parent of the export's root is the root itself
		XDR lookup = call(NFSServer.NFS_PROG, NFSServer.NFS_VERS, NFSServer.NFSPROC_LOOKUP, null);
		lookup.putFixedOpaque(dir);
		lookup.putString(".."); //$NON-NLS-1$
		reply = accepted(nfsd.handle(NFSServer.NFSPROC_LOOKUP, lookup, new XDR(), CLIENT));
		assertEquals(NFSStatus.NFS_OK, reply.getInt());
		assertArrayEquals(dir, reply.getFixedOpaque(32));

		lookup = call(NFSServer.NFS_PROG, NFSServer.NFS_VERS, NFSServer.NFSPROC_LOOKUP, null);
		lookup.putFixedOpaque(dir);
		lookup.putString("missing.txt"); //$NON-NLS-1$
		assertNotEquals(NFSStatus.NFS_OK, accepted(nfsd.handle(NFSServer.NFSPROC_LOOKUP, lookup, new XDR(), CLIENT)).getInt());
		lookup = call(NFSServer.NFS_PROG, NFSServer.NFS_VERS, NFSServer.NFSPROC_LOOKUP, null);
		lookup.putFixedOpaque(dir);
		lookup.putString("readme.txt"); //$NON-NLS-1$
		reply = accepted(nfsd.handle(NFSServer.NFSPROC_LOOKUP, lookup, new XDR(), CLIENT));
		assertEquals(NFSStatus.NFS_OK, reply.getInt());
		byte[] file = reply.getFixedOpaque(32);
		assertEquals(NFSFileType.NFREG, reply.getInt());
		reply.getInt(); // mode
		reply.getInt(); // links
		reply.getInt(); // uid
		reply.getInt(); // gid
		assertEquals(9, reply.getInt());

		// a read past the end gets the bytes there are
		assertEquals("hello nfs", read(nfsd, file, 0, 8192)); //$NON-NLS-1$
		assertEquals("nfs", read(nfsd, file, 6, 8192)); //$NON-NLS-1$
		assertEquals("", read(nfsd, file, 9, 8192)); //$NON-NLS-1$
	}

	@Test
	public void readdirGivesEachEntryTheFileIdOfItsAttributes() throws Exception {
		File export = folder.newFolder("export");
		new File(export, "a.txt").createNewFile();
		new File(export, "b.txt").createNewFile();
		Exports exports = new Exports();
		exports.addExport(export.getPath());
		NFSServer nfs = new NFSServer(exports);
		NFSHandler nfsd = new NFSHandler(nfs);
		MountdHandler mountd = new MountdHandler(new MountdServer(exports, nfs));
		XDR mount = call(MountdServer.MNTPROC_PROG, MountdServer.MNTPROC_VERS, MountdServer.MNTPROC_MNT, 0);
		mount.putString(export.getPath());
		XDR reply = accepted(mountd.handle(MountdServer.MNTPROC_MNT, mount, new XDR(), CLIENT));
		assertEquals(NFSStatus.NFS_OK, reply.getInt());
		byte[] dir = reply.getFixedOpaque(32);

		XDR readdir = call(NFSServer.NFS_PROG, NFSServer.NFS_VERS, NFSServer.NFSPROC_READDIR, null);
		readdir.putFixedOpaque(dir);
		readdir.putInt(0); // cookie
		readdir.putInt(8192); // count
		reply = accepted(nfsd.handle(NFSServer.NFSPROC_READDIR, readdir, new XDR(), CLIENT));
		assertEquals(NFSStatus.NFS_OK, reply.getInt());
		int entries = 0;
		while (reply.getBoolean()) {
			int fileid = reply.getInt();
			String name = reply.getString();
			reply.getInt(); // cookie
			XDR lookup = call(NFSServer.NFS_PROG, NFSServer.NFS_VERS, NFSServer.NFSPROC_LOOKUP, null);
			lookup.putFixedOpaque(dir);
			lookup.putString(name);
			XDR attributes = accepted(nfsd.handle(NFSServer.NFSPROC_LOOKUP, lookup, new XDR(), CLIENT));
			assertEquals(NFSStatus.NFS_OK, attributes.getInt());
			attributes.skipFixedOpaque(32 + 10 * 4); // handle, then the attributes before the file id
			assertEquals(name, attributes.getInt(), fileid);
			entries++;
		}
		assertEquals(2, entries);
	}

	private static String read(NFSHandler nfsd, byte[] file, int offset, int count) {
		XDR read = call(NFSServer.NFS_PROG, NFSServer.NFS_VERS, NFSServer.NFSPROC_READ, null);
		read.putFixedOpaque(file);
		read.putInt(offset);
		read.putInt(count);
		read.putInt(count);
		XDR reply = accepted(nfsd.handle(NFSServer.NFSPROC_READ, read, new XDR(), CLIENT));
		assertEquals(NFSStatus.NFS_OK, reply.getInt());
		reply.skipFixedOpaque(17 * 4); // attributes
		byte[] data = reply.getVariableOpaque(); // null when empty
		return data == null ? "" : new String(data, StandardCharsets.UTF_8); //$NON-NLS-1$
	}
}
