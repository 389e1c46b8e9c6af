/*
 * Publishes repository assets as scripts to IWD servers, reports whether each published copy is
 * current, and imports scripts back, all invoked by name through InternalServiceServlet. Each
 * public method reads string inputs from the parameter map by the *_PARAM keys. It then resolves
 * an IWDServer, by key through IWDConnectionManager or by URL through getIWDServer, and delegates
 * to the IWDScriptAssetManager or IWDRAMExtensionManager singletons. A copy counts as current when
 * the extension's ramupdated value is not earlier than the asset's last-modified time in
 * milliseconds.
 */
package com.ibm.ram.repository.web.internal.services;

import static com.ibm.ram.common.util.UtilitiesCommon.isEmptyString;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetManager.ValidationException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetAlreadyExistsException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetLockedException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.ProblemTrackingRepositoryNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.RepositoryException;
import com.ibm.ram.repository.core.IRepositoryAccess.ResourceGroupNotFoundException;
import com.ibm.ram.repository.iwd.IWDConnectionManager;
import com.ibm.ram.repository.iwd.IWDConnectionManager.IWDServer;
import com.ibm.ram.repository.iwd.IWDException;
import com.ibm.ram.repository.iwd.IWDRAMExtension;
import com.ibm.ram.repository.iwd.IWDRAMExtensionManager;
import com.ibm.ram.repository.iwd.IWDScript;
import com.ibm.ram.repository.iwd.IWDScriptAssetManager;
import com.ibm.ram.repository.security.IUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

@InternalService
public class IWDService {

	private static Logger LOGGER = Logger.getLogger(IWDService.class);
	
	/**
	 * Keys looked up in the parameter map; the servlet fills it from the HTTP request parameters
	 * of the same names.
	 */
	public static final String IWD_KEY_PARAM = "iwdKey";
	public static final String GUID_PARAM = "guid";
	public static final String VERSION_PARAM = "version";
	public static final String IWD_HOST_PARAM= "host";	
	public static final String SCRIPT_ID_PARAM = "scriptId";
	
	/**
	 * Row status codes stored by getScriptTableElementsForAsset; the client receives these numeric
	 * values in the JSON response.
	 */
	public static final int STATUS_PUBLISHED_IN_SYNC = 1;
	public static final int STATUS_PUBLISHED_NOT_IN_SYNC = 2;
	public static final int STATUS_NOT_PUBLISHED = 3;
	public static final int STATUS_UNKNOWN = 4;

	/**
	 * Lists the servers available to this user for the asset named by guid and version; neither
	 * value is checked for emptiness here.
	 */
	@InternalServiceGet
	public Collection<IWDServer> getIWDConnections(IUser user, Map<String, String> parameters) throws AssetNotFoundException {
		String guid = parameters.get(GUID_PARAM);
		String version = parameters.get(VERSION_PARAM);
		AssetIdentification assetId = new AssetIdentification(guid, version);
		return IWDConnectionManager.getInstance().getAvailableIWDServers(assetId, user);
	}

	/**
	 * Returns the published script, or null when guid or version is empty or no server is found. A
	 * non-empty iwdKey takes precedence; otherwise host is matched against the server URLs.
	 */
	@InternalServiceGet
	public IWDScript publishScript(IUser user, Map<String, String> parameters) throws NumberFormatException,
			ProblemTrackingRepositoryNotFoundException, IWDException {

		IWDScript script = null;

		String guid = parameters.get(GUID_PARAM);
		String version = parameters.get(VERSION_PARAM);
		
		if (!isEmptyString(guid) && !isEmptyString(version)) {
			
			IWDServer server = null;
			
			String iwdKey = parameters.get(IWD_KEY_PARAM);
			if(isEmptyString(iwdKey))
			{
				String host = parameters.get(IWD_HOST_PARAM);
				server = getIWDServer(host);
			} else
			{
				 server = IWDConnectionManager.getInstance().getIWDServer(iwdKey);
			}

			if (server != null) {
				AssetIdentification assetId = new AssetIdentification(guid, version);
				script = IWDScriptAssetManager.getInstance().publishScriptAssetToIWD(assetId, server, user);
			}

		}
		return script;
	}

	/**
	 * True only when an extension is deployed for the asset on the server keyed by iwdKey and its
	 * ramupdated is not earlier than the asset's last modification. Example: ramupdated 2000
	 * against lastModified 1500 or 2000 gives true, against 2500 gives false. Empty input, an
	 * unknown key or no extension gives false.
	 */
	@InternalServiceGet
	public boolean isScriptInSync(IUser user, Map<String, String> parameters) throws IWDException,
			ProblemTrackingRepositoryNotFoundException, AssetNotFoundException {
		boolean sync = false;
		IWDRAMExtension ramExtension = null;

		String iwdKey = parameters.get(IWD_KEY_PARAM);
		String guid = parameters.get(GUID_PARAM);
		String version = parameters.get(VERSION_PARAM);

		if (!isEmptyString(iwdKey) && !isEmptyString(guid) && !isEmptyString(version)) {

			IWDServer server = IWDConnectionManager.getInstance().getIWDServer(iwdKey);
			if (server != null) {
				AssetIdentification assetId = new AssetIdentification(guid, version);
				ramExtension = IWDRAMExtensionManager.getInstance().getDeployedRAMExtensionForAsset(assetId, server, user);

				if (ramExtension != null) {
					long iwdLastUpdated = ramExtension.getRamupdated();
					long ramLastModified = AssetManager.getInstance().getAsset(user, assetId).getLastModified().getTime();
					if (iwdLastUpdated >= ramLastModified) {
						sync = true;
					}
				}

			}

		}
		return sync;
	}

	/**
	 * Returns the script deployed for the asset on the server keyed by iwdKey, or null when any
	 * parameter is empty, the key matches no server, or nothing is deployed.
	 */
	@InternalServiceGet
	public IWDScript getScript(IUser user, Map<String, String> parameters) throws NumberFormatException,
			ProblemTrackingRepositoryNotFoundException, IWDException {

		IWDScript script = null;

		String iwdKey = parameters.get(IWD_KEY_PARAM);
		String guid = parameters.get(GUID_PARAM);
		String version = parameters.get(VERSION_PARAM);
		
		if (!isEmptyString(iwdKey) && !isEmptyString(guid) && !isEmptyString(version)) {
			
			IWDServer server = IWDConnectionManager.getInstance().getIWDServer(iwdKey);

			if (server != null) {
				AssetIdentification assetId = new AssetIdentification(guid, version);
				script = IWDScriptAssetManager.getInstance().getDeployedIWDScriptForAsset(assetId, server, user);
				if (script != null) {
					script.getWebUrl();
				}
			}

		}
		return script;
	}
	
	/**
	 * Builds one row per available server so a client can show where the asset is published and
	 * whether each copy is current. An IWDException on one server is logged and marks only that
	 * row, so the remaining servers are still reported.
	 */
	@InternalServiceGet
	public List<IWDScriptTableElement> getScriptTableElementsForAsset(IUser user, Map<String, String> parameters) throws AssetNotFoundException {
		
		List<IWDScriptTableElement> iwdTableElements = new ArrayList<IWDScriptTableElement>();
		
		String guid = parameters.get(GUID_PARAM);
		String version = parameters.get(VERSION_PARAM);

		AssetIdentification assetId = new AssetIdentification(guid, version);
		Collection<IWDServer> servers = IWDConnectionManager.getInstance().getAvailableIWDServers(assetId, user);
		
		for (IWDServer server : servers) {
			IWDScriptTableElement iwdScriptTableElement = new IWDScriptTableElement();
			iwdScriptTableElement.setName(server.getName());
			try {
				IWDScript script = IWDScriptAssetManager.getInstance().getDeployedIWDScriptForAsset(assetId, server, user);
				// No deployed script gives status 3, and the row's url stays null.
				if (script == null) {
					iwdScriptTableElement.setStatus(STATUS_NOT_PUBLISHED);
				} else {
					// Joins the server URL and the script's web path with one slash: base plus s/1
					// gives base/s/1, and base/ plus s/1 also gives base/s/1.
					StringBuilder urlBuilder = new StringBuilder();
					urlBuilder.append(server.getUrl());
					if (!server.getUrl().endsWith("/")) {
						urlBuilder.append("/");
					}
					urlBuilder.append(script.getWebUrl());
					iwdScriptTableElement.setUrl(urlBuilder.toString());
					try {
						IWDRAMExtension ramExtension = IWDRAMExtensionManager.getInstance().getDeployedRAMExtensionForAsset(
								assetId, server, user);
						// A missing extension, or one that cannot be fetched, still reports the
						// script as in sync; only an extension older than the asset gives status
						// 2. An AssetNotFoundException from getAsset is not caught here and aborts
						// the whole list.
						if (ramExtension != null) {
							long iwdLastUpdated = ramExtension.getRamupdated();
							long ramLastModified = AssetManager.getInstance().getAsset(user, assetId).getLastModified().getTime();
							if (iwdLastUpdated < ramLastModified) {
								iwdScriptTableElement.setStatus(STATUS_PUBLISHED_NOT_IN_SYNC);
							} else {
								iwdScriptTableElement.setStatus(STATUS_PUBLISHED_IN_SYNC);
							}
						} else {
							iwdScriptTableElement.setStatus(STATUS_PUBLISHED_IN_SYNC);
						}

					} catch (IWDException e) {
						iwdScriptTableElement.setStatus(STATUS_PUBLISHED_IN_SYNC);
						LOGGER.warn(new StringBuilder("Error fetching RAM extension from IWD server ").append(server.getUrl()).toString(),
								 e);
					}
				}

			} catch (IWDException e) {
				// The script lookup failed, so the publication state is unknown (status 4).
				iwdScriptTableElement.setStatus(STATUS_UNKNOWN);
				LOGGER.warn(new StringBuilder("Error fetching script from IWD server ").append(server.getUrl()).toString(), e);
			}
			// Set after the try so every row, failed ones included, carries the server key that
			// the client passes back as iwdKey.
			iwdScriptTableElement.setId(server.getKey());
			iwdTableElements.add(iwdScriptTableElement);
		}

		return iwdTableElements;
	}
	
	/**
	 * Imports the script with the given numeric id from the server whose URL equals host, and does
	 * nothing if none matches. A missing or non-numeric scriptId makes Long.parseLong throw
	 * NumberFormatException before any lookup.
	 */
	@InternalServiceGet
	public void importScript(IUser user, Map<String, String> parameters) throws RepositoryException, IOException, AssetAlreadyExistsException, ValidationException, AssetNotFoundException, CollisionDetectedException, AssetLockedException, ResourceGroupNotFoundException {
		
		String host = parameters.get(IWD_HOST_PARAM);
		String scriptIdString = parameters.get(SCRIPT_ID_PARAM);
		long scriptId = Long.parseLong(scriptIdString);
		
		IWDServer iwdServer = getIWDServer(host);
		if (iwdServer != null) {
			IWDScriptAssetManager.getInstance().importScriptFromIWD(iwdServer, scriptId);
		}
		
	}
	
	/**
	 * Scans all configured servers and returns the first whose URL equals host exactly, so case
	 * and any trailing slash must match; returns null when none does.
	 */
	private IWDServer getIWDServer(String host) {
		IWDServer iwdServer = null;
		Collection<IWDServer> iwdServers = IWDConnectionManager.getInstance().getIWDServers();
		for (IWDServer server : iwdServers) {
			if (host.equals(server.getUrl())) {
				iwdServer = server;
				break;
			}
		}
		return iwdServer;
	}
	
	/**
	 * One table row per server: id is the server key, name its display name, status a STATUS_*
	 * code, and url the full script link when a script is deployed. The servlet serializes lists
	 * of these with Gson.
	 */
	public static class IWDScriptTableElement {

		private String id;
		private String name;
		private int status;
		private String url;

		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
	}

}
