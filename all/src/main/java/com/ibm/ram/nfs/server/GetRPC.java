package com.ibm.ram.nfs.server;

import com.ibm.ram.nfs.libonc.nfs.NFSServer;
import com.ibm.ram.nfs.libonc.portmap.PortmapMapping;
import com.ibm.ram.nfs.libonc.portmap.PortmapServer;
import com.ibm.ram.nfs.libonc.portmap.messages.PortmapCall;
import com.ibm.ram.nfs.libxdr.RecordTransceiver;
import com.ibm.ram.nfs.libxdr.TCPRecordTransceiver;
import com.ibm.ram.nfs.libxdr.XDR;

/* Retrieves the RPC for a given Protocol */

public class GetRPC { 

	public static void main(String[] args) {

		// The mapping takes the IP protocol number for TCP as its protocol field.
		int TCP=PortmapMapping.TRANSPORT_TCP;
		int version=NFSServer.NFS_VERS;
		
		try{
			// portmapper port
			RecordTransceiver portmapTransceiver = 
				new TCPRecordTransceiver(PortmapServer.PMAP_PORT);
	
			PortmapMapping map = new PortmapMapping(
					NFSServer.NFS_PROG,  // NFS program
					version,	  // NFS version
					TCP,  // Protocol
					0);

			// prepare an XDR stream containing the getPort call arguments
			XDR rec = PortmapCall.get(map);
		
			// call portmap to get port for the NFS server
			portmapTransceiver.send(rec, new XDR());
		
			// get response and extract port number from it
			XDR reply = portmapTransceiver.receive();
			// Seven ints are read from the reply and only the last is printed as the port. The
			// first six are read just to step past them.
			int[] port = new int[7];
			for (int i=0; i<port.length; i++){
				port[i] = reply.getInt();
			}	
			System.out.println("Asked for NFS version "+version +"Responded port:"+port[6]);
			portmapTransceiver.close();						
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
