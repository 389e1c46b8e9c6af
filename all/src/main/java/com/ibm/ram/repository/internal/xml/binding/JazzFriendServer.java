package com.ibm.ram.repository.internal.xml.binding;

import com.ibm.ram.repository.core.IRepositoryAccess;

/**
 * A friend server of the change-management kind as the pages see it (serialized to JSON by
 * field): its name, URL, root services URL and the kind of server.
 */
public class JazzFriendServer {

	private String name;
	private String url;
	private String rootServicesUrl;
	private String serverType;
	private boolean trusted;

	public JazzFriendServer(IRepositoryAccess.OAuthFriendServerInfo friendInfo) {
		name = friendInfo.getName();
		url = friendInfo.getFriendURL();
		rootServicesUrl = friendInfo.getJazzRootServicesURL();
		serverType = friendInfo.getJazzServerType() == null ? null : friendInfo.getJazzServerType().name();
		trusted = friendInfo.isJazzTrusted();
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getRootServicesUrl() {
		return rootServicesUrl;
	}

	public String getServerType() {
		return serverType;
	}

	public boolean isTrusted() {
		return trusted;
	}
}
