package com.ibm.ram.nfs.libonc.mountd;

import com.ibm.ram.nfs.libxdr.XDR;

public class MountCredentials{

	public static final int AUTH_NONE = 0;
	public static final int AUTH_SYS = 1;
	public static final int AUTH_SHORT = 2;
	public static final int AUTH_DES = 3;
	public static final int RPCSEC_GSS = 6;
	
	private int auth_flavor;
	private int stamp;
	private String name;
	private int Uid;
	private int Gid;

	public MountCredentials(XDR values){
		auth_flavor = values.getInt(); //should be AUTH_UNIX
		int len = values.getInt(); //length of the stuff
		int offsetEnd = values.getCursor() + len;
		switch (auth_flavor) {
			case AUTH_SYS:
				stamp = values.getInt(); //time
				name = values.getString(); //machine name
				Uid = values.getInt(); //UID
				Gid = values.getInt(); //GID
				values.skipFixedOpaque(offsetEnd - values.getCursor()); //skip GIDS
			break;
	
			default:
				values.skipFixedOpaque(len);//skip the client credentials block
				Gid = -1;
				Uid = -1;
				this.name = "invalid";
				break;
		}
		values.skipInt(); //verifier type - mostly NONE or short
		values.skipVariableOpaque(); //skip the verifier
	}

	public int getAuth_flavor() {
		return auth_flavor;
	}

	public String getName() {
		return name;
	}

	public int getUid() {
		return Uid;
	}

	public int getGid() {
		return Gid;
	}

	public int getStamp() {
		return stamp;
	}

	@Override
	public String toString() {
		return "UID=" + Uid  + ", Name=" + name + ", Stamp=" + stamp;
	}	
}
