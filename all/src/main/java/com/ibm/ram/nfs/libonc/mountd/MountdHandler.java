/*
 * Decodes mount protocol calls for the mount server and encodes their replies. handle reads the
 * transaction id from the call and dispatches on the procedure number to the matching MountdServer
 * method. It then writes the result into the reply buffer through PrimitiveReply or MountdReply.
 * No exception escapes: an entitlement failure becomes an auth error and any other Throwable
 * becomes a GARBAGE_ARGS reply, so the caller gets a reply to send either way.
 */
package com.ibm.ram.nfs.libonc.mountd;

import com.ibm.ram.nfs.libonc.ProgramHandler;
import com.ibm.ram.nfs.libonc.ProgramServer;
import com.ibm.ram.nfs.libonc.RPCAuth;
import com.ibm.ram.nfs.libonc.XDRTransactionID;
import com.ibm.ram.nfs.libonc.messages.PrimitiveReply;
import com.ibm.ram.nfs.libonc.mountd.messages.MountdCall;
import com.ibm.ram.nfs.libonc.mountd.messages.MountdReply;
import com.ibm.ram.nfs.libonc.nfs.NFSStatus;
import com.ibm.ram.nfs.libonc.nfs.types.ItemStatus;
import com.ibm.ram.nfs.libonc.nfs.types.NFSFileHandle;
import com.ibm.ram.nfs.libonc.portmap.PortmapMapping;
import com.ibm.ram.nfs.libxdr.XDR;
import com.ibm.ram.repository.security.RAMEntitlementException;

import java.net.InetAddress;
import java.util.Vector;

import org.apache.log4j.Logger;

public class MountdHandler extends ProgramHandler{
	
	private final static Logger LOGGER = Logger.getLogger(MountdHandler.class);

	public MountdHandler(ProgramServer server){
		super(server, MountdServer.MNTPROC_PORT);
	}

	protected MountdServer server(){
		return((MountdServer)super.server());
	}

	public XDR handle(int procedureID, XDR values, XDR reply, InetAddress client){
		// The xid is read before dispatch so that every reply, including those built in the catch
		// blocks, echoes it.
		int xid = XDRTransactionID.xid(values);
		MountdServer server = server();

		try {
			if (procedureID == server.MNTPROC_NULL){
				server().nullp();
				reply = PrimitiveReply.voidReply(reply, xid);
			}

			else if (procedureID == server.MNTPROC_MNT){
				if (!MountdCall.validate(values)) reply = PrimitiveReply.errorRPC(reply, xid);
				else{
					MountCredentials cred = new MountCredentials(values);
					// Only callers whose credential UID equals RPCAuth.ROOT_UID may mount; a
					// non-AUTH_SYS credential is parsed with UID -1 and is therefore refused here.
					if (cred.getUid() != RPCAuth.ROOT_UID) {
						LOGGER.warn("Permission dennied: User is not root");
						reply = PrimitiveReply.errorAuth(reply,xid);
					} else {
						String mntPath = MountdCall.path(values);
						if(LOGGER.isDebugEnabled())
							LOGGER.debug("Mount: " + mntPath);
						ItemStatus<NFSFileHandle> response = server.mnt(mntPath, client);
						// A successful mount returns the file handle; any other status goes out as
						// a bare int after the accepted SUCCESS header.
						if(response.status() == NFSStatus.NFS_OK){
							reply = MountdReply.handle(reply, xid, response.item());
						} else {
							reply = PrimitiveReply.intReply(reply, xid, response.status());
						}
					}
				}
			}

			else if (procedureID == server.MNTPROC_DUMP){
				Vector<Mount> mounts = server.dump();
				reply = MountdReply.mountList(reply, xid, mounts);
				System.out.println("mnt dump");
			}
	
			else if (procedureID == server.MNTPROC_UMNT){
				// Unmount has no credential check, and the server ignores a path that is not
				// mounted, so a validated call gets a void reply.
				if (!MountdCall.validate(values)) reply = PrimitiveReply.errorRPC(reply, xid);
				else{
					String path = MountdCall.path(values);
					server.umnt(path, client);
					reply = PrimitiveReply.voidReply(reply, xid);
				}
			}

			else if (procedureID == server.MNTPROC_UMNTALL){
				server.umntall();
				reply = PrimitiveReply.voidReply(reply, xid);
				System.out.println("umount all");
			}

			else if (procedureID == server.MNTPROC_EXPORT){
				Exports exports = server.export();
				reply = MountdReply.exportList(reply, xid, exports);
				System.out.println("export");
			}

			else{
				reply = PrimitiveReply.errorReply(reply, xid);
				System.out.println("none of the above");
			}
		} catch (RAMEntitlementException e) {
			LOGGER.info(e);
			reply = PrimitiveReply.errorAuth(reply, xid);
		} catch (Throwable e){
			LOGGER.warn(e);
			reply = PrimitiveReply.errorReply(reply,xid);
		}

		return(reply);
	}

	public PortmapMapping[] getSelfPortMapping(int transport){
		LOGGER.info("mountd [" + port() + "], transport:" + transport);
		// Advertises a single mapping: the mount program number and version over the given
		// transport, at this handler's port.
		return(new PortmapMapping[] {new PortmapMapping(MountdServer.MNTPROC_PROG, MountdServer.MNTPROC_VERS, transport, port())});
	}
}
