/*
 * Dispatches incoming NFS RPC procedures to an NFSServer and writes their replies. handle reads
 * the transaction id, then, for the given procedure number, decodes the arguments from xdr through
 * NFSCall, calls the matching server method and encodes the result into out. A successful result
 * goes through NFSReply with its full body. A failing status is sent alone through
 * PrimitiveReply.intReply, and an unmatched procedure number gets a void reply. getSelfPortMapping
 * supplies the entries this handler registers with the portmapper for the NFS program.
 */
package com.ibm.ram.nfs.libonc.nfs;

import com.ibm.ram.nfs.libonc.ProgramHandler;
import com.ibm.ram.nfs.libonc.ProgramServer;
import com.ibm.ram.nfs.libonc.XDRTransactionID;
import com.ibm.ram.nfs.libonc.messages.PrimitiveReply;
import com.ibm.ram.nfs.libonc.nfs.messages.NFSCall;
import com.ibm.ram.nfs.libonc.nfs.messages.NFSReply;
import com.ibm.ram.nfs.libonc.nfs.types.DirOpResults;
import com.ibm.ram.nfs.libonc.nfs.types.ItemStatus;
import com.ibm.ram.nfs.libonc.nfs.types.NFSFileAttributes;
import com.ibm.ram.nfs.libonc.nfs.types.NFSFileHandle;
import com.ibm.ram.nfs.libonc.nfs.types.NFSFileSetAttributes;
import com.ibm.ram.nfs.libonc.nfs.types.ReadItem;
import com.ibm.ram.nfs.libonc.nfs.types.ReaddirItem;
import com.ibm.ram.nfs.libonc.nfs.types.StatFs;
import com.ibm.ram.nfs.libonc.portmap.PortmapMapping;
import com.ibm.ram.nfs.libonc.portmap.PortmapServer;
import com.ibm.ram.nfs.libxdr.XDR;

import java.net.InetAddress;

import org.apache.log4j.Logger;

public class NFSHandler extends ProgramHandler {
	
	private static final Logger LOGGER = Logger.getLogger(NFSHandler.class);

	public NFSHandler(ProgramServer server) {
		// Binds the handler to the given server on NFSServer.NFS_PORT; getSelfPortMapping later
		// reports whatever port() returns.
		super(server, NFSServer.NFS_PORT);
	}
	
	public int sunrpc() {
		return sunrpc;
	}
	
	public void sunrpc(int sunrpc) {
		this.sunrpc = sunrpc;
	}
	/**
	 * Port number that starts at PortmapServer.PMAP_PORT; only the two accessors above read or
	 * change it.
	 */
	int sunrpc = PortmapServer.PMAP_PORT;
	
	/**
	 * Narrows the inherited server to NFSServer, so the handler must be built with an NFSServer or
	 * the first call throws ClassCastException.
	 */
	@Override
	protected NFSServer server() {
		return (NFSServer) super.server();
	}
	
	/**
	 * Arguments are read from xdr as successive fields of the call body, so each branch must call
	 * its NFSCall readers in the order shown. The returned XDR is whatever the reply builder
	 * produced from out.
	 */
	@Override
	public XDR handle(int procedure, XDR xdr, XDR out, InetAddress client) {
		// Read first so every branch, including failures and unknown procedures, can echo it back
		// to the client.
		int xid = XDRTransactionID.xid(xdr);
		
		NFSServer server = server();
		
		if (procedure == NFSServer.NFSPROC_NULL) {
			server.nullp();
			out = PrimitiveReply.voidReply(out, xid);
		} else if (procedure == NFSServer.NFSPROC_GETATTR) {
			NFSFileHandle handle = NFSCall.handle(xdr);
			ItemStatus<NFSFileAttributes> response = 
					server().getattr(handle);
			// Only NFS_OK carries attributes; any other status, such as NFSERR_NOENT, is sent
			// alone.
			if (response.status() == NFSStatus.NFS_OK) {
				out = NFSReply.attr(out, xid, response.item());
			} else {
				out = PrimitiveReply.intReply(out, xid, response.status());
			}
		} else if (procedure == NFSServer.NFSPROC_SETATTR) {
			// The handle comes before the new attributes in the call body, so these two reads
			// cannot swap.
			NFSFileHandle handle = NFSCall.sattrargs_handle(xdr);
			NFSFileSetAttributes sattrs = NFSCall.sattrargs_attrs(xdr);
			ItemStatus<NFSFileAttributes> response =
					server().setattr(handle, sattrs);
			if (response.status() == NFSStatus.NFS_OK) {
				out = NFSReply.attr(out, xid, response.item());
			} else {
				out = PrimitiveReply.intReply(out, xid, response.status());
			}
			System.out.println("setAttr");
		} else if (procedure == NFSServer.NFSPROC_ROOT) {
			// The server hook runs, but the reply is always NFSERR_PERM whatever it does.
			server().root();
			out = PrimitiveReply.intReply(out, xid, NFSStatus.NFSERR_PERM);
			System.out.println("root");
		} else if (procedure == NFSServer.NFSPROC_LOOKUP) {
			NFSFileHandle dir = NFSCall.diropargs_handle(xdr);
			String filename =  NFSCall.diropargs_name(xdr);
			ItemStatus<DirOpResults> response =
			server().lookup(dir, filename);
			if (response.status() == NFSStatus.NFS_OK) {
				DirOpResults results = response.item();
				NFSFileHandle handle = results.handle();
				NFSFileAttributes attrs = results.attrs();
				out = NFSReply.dirop(out, xid, handle, attrs);
			} else {
				out = PrimitiveReply.intReply(out, xid, response.status());
			}
		} else if (procedure == NFSServer.NFSPROC_READLINK) {
			NFSFileHandle handle = null;
			ItemStatus<String> response =
					server().readlink(handle);
			if (response.status() == NFSStatus.NFS_OK) {
				// TODO: validation
				out = null;
			} else {
				out = PrimitiveReply.intReply(out, xid, NFSStatus.NFSERR_PERM);
			}
		} else if (procedure == NFSServer.NFSPROC_READ) {
			NFSFileHandle handle = NFSCall.readargs_handle(xdr);
			// Offset and count follow the handle; on success the reply carries the file attributes
			// and the bytes the server returned.
			int offset = NFSCall.readargs_offset(xdr);
			int count = NFSCall.readargs_count(xdr);
			ItemStatus<ReadItem> response = 
					server.read(handle, offset, count);
			if (response.status() == NFSStatus.NFS_OK) {
				ReadItem i = response.item();
				NFSFileAttributes attrs = i.attrs();
				byte[] data = i.data();
				out = NFSReply.read(out, xid, attrs, data);
				
			} else {
				out = PrimitiveReply.intReply(out, xid, response.status());
			}
		} else if (procedure == NFSServer.NFSPROC_WRITECACHE) {
			server().writecache();
			out = PrimitiveReply.voidReply(out, xid);
			System.out.println("writecache");
		} else if (procedure == NFSServer.NFSPROC_WRITE) {
			NFSFileHandle handle = NFSCall.writeargs_handle(xdr);
			int offset = NFSCall.writeargs_offset(xdr);
			// A fresh buffer of NFS_MAX_REQUEST_SIZE bytes is given to writeargs_data for each
			// write, and the array it returns is what the server writes at offset.
			byte[] buffer = new byte[NFSServer.NFS_MAX_REQUEST_SIZE];
			byte[] data = NFSCall.writeargs_data(xdr, buffer);
			ItemStatus<NFSFileAttributes> response =
					server.write(handle, offset, data);
			if (response.status() == NFSStatus.NFS_OK) {
				out = NFSReply.attr(out, xid, response.item());
			} else {
				out = PrimitiveReply.intReply(out, xid, response.status());
			}
			System.out.println("write");
		} else if (procedure == NFSServer.NFSPROC_CREATE) {
			// Directory handle, new name and initial attributes are read in that order; on success
			// the reply holds the new file's handle and attributes.
			NFSFileHandle dir = NFSCall.createargs_handle(xdr);
			String filename = NFSCall.createargs_name(xdr);
			NFSFileSetAttributes sattrs = NFSCall.createargs_attrs(xdr);
			ItemStatus<DirOpResults> response =
					server.create(dir, filename, sattrs);
			if (response.status() == NFSStatus.NFS_OK) {
				DirOpResults results = response.item();
				NFSFileHandle handle = results.handle();
				NFSFileAttributes attrs = results.attrs();
				out = NFSReply.dirop(out, xid, handle, attrs);
			} else {
				out = PrimitiveReply.intReply(out, xid, response.status());
			}
			System.out.println("create");
		} else if (procedure == NFSServer.NFSPROC_REMOVE) {
			NFSFileHandle dir = NFSCall.diropargs_handle(xdr);
			String name = NFSCall.diropargs_name(xdr);
			// Remove returns a bare status int, sent as the reply for success and failure alike,
			// so there is no NFS_OK branch.
			int response = server.remove(dir, name);
			out = PrimitiveReply.intReply(out, xid, response);
			System.out.println("remove");
		} else if (procedure == NFSServer.NFSPROC_RENAME) {
			// Source directory and name come before target directory and name in the call body.
			NFSFileHandle fromDir = NFSCall.renameargs_from_handle(xdr);
			String fromName = NFSCall.renameargs_from_name(xdr);		
			NFSFileHandle toDir = NFSCall.renameargs_to_handle(xdr);
			String toName = NFSCall.renameargs_to_name(xdr);
			int response = server.rename(fromDir, fromName, toDir, toName);
			out = PrimitiveReply.intReply(out, xid, response);
			System.out.println("rename");
		} else if (procedure == NFSServer.NFSPROC_LINK) {
			NFSFileHandle from = null;
			NFSFileHandle to = null;
			String name = null;
			int response = server.link(from, to, name);
			out = PrimitiveReply.intReply(out, xid, response);
			System.out.println("link");
		} else if (procedure == NFSServer.NFSPROC_SYMLINK) {
			NFSFileHandle from = null;
			String name = null;
			NFSFileSetAttributes sattrs = null;
			int response = server.symlink(from, name, sattrs);
			out = PrimitiveReply.intReply(out, xid, response);
			System.out.println("symlink");
		} else if (procedure == NFSServer.NFSPROC_MKDIR) {
			// Mkdir has the same argument layout as create, so the createargs readers are reused.
			NFSFileHandle dir = NFSCall.createargs_handle(xdr);
			String name = NFSCall.createargs_name(xdr);
			NFSFileSetAttributes sattrs = NFSCall.createargs_attrs(xdr);
			ItemStatus<DirOpResults> response =
					server.mkdir(dir, name, sattrs);
			if (response.status() == NFSStatus.NFS_OK) {
				DirOpResults results = response.item();
				NFSFileHandle handle = results.handle();
				NFSFileAttributes attrs = results.attrs();
				out = NFSReply.dirop(out, xid, handle, attrs);
			} else {
				out = PrimitiveReply.intReply(out, xid, response.status());
			}
			System.out.println("mkdir");
		} else if (procedure == NFSServer.NFSPROC_RMDIR) {
			NFSFileHandle handle = NFSCall.diropargs_handle(xdr);
			String name = NFSCall.diropargs_name(xdr);
			int response = server.rmdir(handle, name);
			out = PrimitiveReply.intReply(out, xid, response);
			System.out.println("rmdir");
		} else if (procedure == NFSServer.NFSPROC_READDIR) {
			NFSFileHandle handle = NFSCall.readdirargs_handle(xdr);
			// The cookie marks where an earlier listing stopped and count bounds the reply; the
			// reply carries the entries plus the ReaddirItem cookie for the next call.
			int cookie = NFSCall.readdirargs_cookie(xdr);
			int count = NFSCall.readdirargs_count(xdr);
			ItemStatus<ReaddirItem> response = 
					server.readdir(handle, cookie, count);
			if (response.status() == NFSStatus.NFS_OK) {
				ReaddirItem i = response.item();
				out = NFSReply.readdir(out, xid, i.entries(), i.cookie());
			} else {
				out = PrimitiveReply.intReply(out, xid, response.status());
			}
		} else if (procedure == NFSServer.NFSPROC_STATFS) {
			NFSFileHandle handle = NFSCall.handle(xdr);
			ItemStatus<StatFs> response = server.statfs(handle);
			if (response.status() == NFSStatus.NFS_OK) {
				StatFs s = response.item();
				// Fields go out in the order tsize, bsize, blocks, bfree, bavail.
				out = NFSReply.statfs(out, xid, s.tsize(), s.bsize(), s.blocks(), s.bfree(), s.bavail());
			} else {
				out = PrimitiveReply.intReply(out, xid, response.status());
			}
		} else {
			// An unmatched procedure number still gets a void reply tagged with the xid.
			out = PrimitiveReply.voidReply(out, xid);
			System.out.println("none of the above");
		}
		return out;
	}
	
	
	@Override
	public PortmapMapping[] getSelfPortMapping(int transport) {
		LOGGER.info("nfsd [" + port() + "], transport:" + transport);
		return new PortmapMapping[] {
				new PortmapMapping(
						NFSServer.NFS_PROG, 
						NFSServer.NFS_VERS, 
						transport, 
						port()),
				new PortmapMapping(
						NFSServer.NFS_PROG, 
						NFSServer.NFS_VERS+1, 
						transport, 
						0),
				new PortmapMapping(
						NFSServer.NFS_PROG, 
						NFSServer.NFS_VERS+2, 
						transport, 
						0)
		};
	}
	
	

}
