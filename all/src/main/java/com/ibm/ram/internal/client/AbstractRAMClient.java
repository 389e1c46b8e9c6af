package com.ibm.ram.internal.client;

import com.ibm.ram.client.RAMClientContext;
import com.ibm.ram.common.data.exception.RAMException;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.internal.access.ws.Constants;
import com.ibm.ram.internal.access.ws.RAM1;
import com.ibm.ram.internal.common.util.WriteServerDataCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * A connection to a repository server: its web service, REST client, downloads and uploads.
 * RAMClient talks to a remote server over HTTP; the server's own client works in-process.
 */
public abstract class AbstractRAMClient {

	private static Logger logger = Logger.getLogger(AbstractRAMClient.class.getName());

	public static Level ERROR_LOG_LEVEL_DEFAULT = Level.WARN;

	/**
	 * The level at which connection errors are logged; raised while a session initializes.
	 */
	public Level ERROR_LOG_LEVEL = ERROR_LOG_LEVEL_DEFAULT;

	// Services versions reported by the servers of each release (RAM1 getVersion).
	public static final String RICH_CLIENT_VERSION_71 = "7.1.0.0"; //$NON-NLS-1$
	public static final String RICH_CLIENT_VERSION_7101 = "7.1.0.1"; //$NON-NLS-1$
	public static final String RICH_CLIENT_VERSION_711 = "7.1.1.0"; //$NON-NLS-1$
	public static final String RICH_CLIENT_VERSION_7111 = "7.1.1.1"; //$NON-NLS-1$
	public static final String RICH_CLIENT_VERSION_72 = "7.2.0.0"; //$NON-NLS-1$
	public static final String RICH_CLIENT_VERSION_7201 = "7.2.0.1"; //$NON-NLS-1$
	public static final String RICH_CLIENT_VERSION_7202 = "7.2.0.2"; //$NON-NLS-1$
	public static final String RICH_CLIENT_VERSION_7500 = "7.5.0.0"; //$NON-NLS-1$
	public static final String RICH_CLIENT_VERSION_7501 = "7.5.0.1"; //$NON-NLS-1$
	public static final String RICH_CLIENT_VERSION_7502 = "7.5.0.2"; //$NON-NLS-1$
	public static final String RICH_CLIENT_VERSION_751 = "7.5.1.0"; //$NON-NLS-1$
	public static final String RICH_CLIENT_VERSION_7511 = "7.5.1.1"; //$NON-NLS-1$
	public static final String RICH_CLIENT_VERSION_752 = "7.5.2.0"; //$NON-NLS-1$
	public static final String RICH_CLIENT_VERSION_7521 = "7.5.2.1"; //$NON-NLS-1$
	public static final String RICH_CLIENT_VERSION_7522 = "7.5.2.2"; //$NON-NLS-1$
	/**
	 * The services version of the current server (RestRepositoryService.versionString).
	 */
	public static final String RICH_CLIENT_VERSION_7524 = "15.1.2.1"; //$NON-NLS-1$
	public static final String RICH_CLIENT_VERSION_CURRENT = RICH_CLIENT_VERSION_7524;

	/**
	 * Server releases in ascending order, so compareTo tells which is newer.
	 */
	public enum ServerVersion {
		VERSION_71, VERSION_711, VERSION_72, VERSION_75, VERSION_751, VERSION_7511, VERSION_752, VERSION_7521, VERSION_7522, VERSION_753
	}

	/**
	 * Services version to the server release.
	 */
	protected static final Map<String, ServerVersion> serviceToServerReleaseVersion = new HashMap<String, ServerVersion>();

	/**
	 * Services version to the product version shown to users.
	 */
	protected static final Map<String, String> serviceToProductVersionMap = new HashMap<String, String>();

	static {
		addVersion(RICH_CLIENT_VERSION_71, ServerVersion.VERSION_71, "7.1"); //$NON-NLS-1$
		addVersion(RICH_CLIENT_VERSION_7101, ServerVersion.VERSION_71, "7.1.0.1"); //$NON-NLS-1$
		addVersion(RICH_CLIENT_VERSION_711, ServerVersion.VERSION_711, "7.1.1"); //$NON-NLS-1$
		addVersion(RICH_CLIENT_VERSION_7111, ServerVersion.VERSION_711, "7.1.1.1"); //$NON-NLS-1$
		addVersion(RICH_CLIENT_VERSION_72, ServerVersion.VERSION_72, "7.2"); //$NON-NLS-1$
		addVersion(RICH_CLIENT_VERSION_7201, ServerVersion.VERSION_72, "7.2.0.1"); //$NON-NLS-1$
		addVersion(RICH_CLIENT_VERSION_7202, ServerVersion.VERSION_72, "7.2.0.2"); //$NON-NLS-1$
		addVersion(RICH_CLIENT_VERSION_7500, ServerVersion.VERSION_75, "7.5"); //$NON-NLS-1$
		addVersion(RICH_CLIENT_VERSION_7501, ServerVersion.VERSION_75, "7.5.0.1"); //$NON-NLS-1$
		addVersion(RICH_CLIENT_VERSION_7502, ServerVersion.VERSION_75, "7.5.0.2"); //$NON-NLS-1$
		addVersion(RICH_CLIENT_VERSION_751, ServerVersion.VERSION_751, "7.5.1"); //$NON-NLS-1$
		addVersion(RICH_CLIENT_VERSION_7511, ServerVersion.VERSION_7511, "7.5.1.1"); //$NON-NLS-1$
		addVersion(RICH_CLIENT_VERSION_752, ServerVersion.VERSION_752, "7.5.2"); //$NON-NLS-1$
		addVersion(RICH_CLIENT_VERSION_7521, ServerVersion.VERSION_7521, "7.5.2.1"); //$NON-NLS-1$
		addVersion(RICH_CLIENT_VERSION_7522, ServerVersion.VERSION_7522, "7.5.2.2"); //$NON-NLS-1$
		addVersion(RICH_CLIENT_VERSION_7524, ServerVersion.VERSION_753, "7.5.2.4"); //$NON-NLS-1$
	}

	private static void addVersion(String servicesVersion, ServerVersion release, String product) {
		serviceToServerReleaseVersion.put(servicesVersion, release);
		serviceToProductVersionMap.put(servicesVersion, product);
	}

	/**
	 * True when the client connects without user name and password.
	 */
	protected boolean isAnonymous = false;

	/**
	 * The constants of the web service, read once.
	 */
	protected Constants webServiceConstants;

	/**
	 * The answer to a plain HTTP request. The caller closes the stream.
	 */
	public static class Response {
		public int code;
		public String message;
		public InputStream is;
		public Map<String, String> headers;
		public List<String> cookies;
	}

	/**
	 * A download under way. The caller reads the stream, then calls releaseConnection.
	 */
	public static abstract class DownloadRequest {
		/**
		 * @return the length of the content, or -1 when unknown
		 */
		public abstract long getContentLength();

		/**
		 * @return the content, or null when the download failed
		 */
		public abstract InputStream getInputStream() throws IOException;

		public abstract void releaseConnection();

		/**
		 * @return the failure of the download, or null
		 */
		public abstract RAMServiceException getException();
	}

	/**
	 * The server's answer to an asset upload.
	 */
	public static class UploadResponse {
		/**
		 * The asset's revision count after the upload.
		 */
		public int newRevisionCount;
		public boolean pendingAsset;
		public long lastModified;
	}

	/**
	 * Receives the progress of an upload.
	 */
	public static interface IUploadProgress {
		/**
		 * @param percentage the part of the upload sent so far, 0 to 100
		 */
		public void setProgress(int percentage);

		/**
		 * @return true when the upload is to stop
		 */
		public boolean isCanceled();
	}

	/**
	 * The key of a shared connection: server, user, password and the user acted for.
	 */
	public static class ConnectionInfo {
		private final String location;
		private final String userName;
		private final String password;
		private final String onBehalfOfUserID;

		public ConnectionInfo(URL location, String userName, String password, String onBehalfOfUserID) {
			this.location = location == null ? null : location.toString();
			this.userName = userName;
			this.password = password;
			this.onBehalfOfUserID = onBehalfOfUserID;
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof ConnectionInfo)) {
				return false;
			}
			ConnectionInfo other = (ConnectionInfo) obj;
			return same(location, other.location) && same(userName, other.userName) && same(password, other.password)
					&& same(onBehalfOfUserID, other.onBehalfOfUserID);
		}

		private static boolean same(String a, String b) {
			return a == null ? b == null : a.equals(b);
		}

		@Override
		public int hashCode() {
			int hash = 17;
			for (String s : new String[] { location, userName, password, onBehalfOfUserID }) {
				hash = hash * 31 + (s == null ? 0 : s.hashCode());
			}
			return hash;
		}

		@Override
		public String toString() {
			return new StringBuilder(String.valueOf(userName)).append('@').append(location).toString();
		}
	}

	/**
	 * Tells whether the server is of the given release or newer. A server whose version cannot be
	 * read is taken as not compatible.
	 */
	public boolean isServerVersionCompatible(ServerVersion version) {
		try {
			ServerVersion serverVersion = getServerVersion();
			return serverVersion != null && serverVersion.compareTo(version) >= 0;
		} catch (RAMServiceException e) {
			logger.log(ERROR_LOG_LEVEL, e.getMessage(), e);
			return false;
		}
	}

	public abstract void initialize() throws RAMServiceException;

	public abstract boolean disconnect(boolean force, Runnable disconnectCallback);

	public abstract boolean disconnect(Runnable disconnectCallback);

	public abstract boolean disconnect();

	public abstract boolean areClientsDisconnected();

	public abstract String getWebServicesPath();

	public abstract String getWebServerPath();

	public abstract String getUserName();

	public abstract String getOnBehalfOfUserID();

	public abstract Constants getWebServiceConstants() throws RAMException, RemoteException, MalformedURLException, RAMServiceException;

	public abstract RAM1 getRAM1Webservice() throws RAMServiceException;

	public abstract ServerVersion getServerVersion() throws RAMServiceException;

	public abstract String getServerVersionString() throws RemoteException, RAMServiceException, RAMException;

	/**
	 * Sends a GET (request null) or a POST of the request text, with the given headers.
	 */
	public abstract InputStream request(URL url, String request, Map<String, String>... requestHeaders) throws IOException, RAMServiceException;

	public abstract Response getURL(URL url, boolean followRedirects, int timeout) throws IOException, RAMServiceException;

	public abstract InputStream getInputStream(URL url) throws IOException, RAMServiceException;

	public abstract InputStream getInputStream(URL url, WriteServerDataCallback callback) throws IOException, RAMServiceException;

	/**
	 * @return the asset's zip
	 */
	public abstract InputStream getInputStream(String assetGUID, String assetVersion, boolean pendingAsset) throws IOException, RAMServiceException;

	public abstract DownloadRequest download(String uri) throws RAMServiceException;

	public abstract DownloadRequest downloadAsset(URL downloadURL, boolean requireZipContent) throws RAMServiceException;

	public abstract Response downloadArtifact(String path, String assetID, String assetVersion, boolean pending) throws IOException, RAMServiceException;

	public abstract URL getAssetDownloadURL(String guid, String version, boolean pendingAsset) throws MalformedURLException, RAMServiceException;

	public abstract URL getArtifactDownloadURL(String artifactPath, String assetId, String assetVersion, boolean pendingAsset) throws MalformedURLException, RAMServiceException;

	public abstract AbstractRESTClient getRestClient() throws RAMServiceException;

	public abstract int getWebServicesTimeout();

	public abstract void setWebServicesTimeout(int webServicesTimeout);

	public abstract int getUploadDownloadTimeout();

	public abstract void setUploadDownloadTimeout(int uploadDownloadTimeout);

	public abstract RAMClientContext getHttpClientContext();

	/**
	 * Sends an asset's manifest and the zip of its artifacts to the server.
	 */
	public abstract UploadResponse uploadAsset(String serializedAsset, File artifacts, int assetGroupID, String stateOption, String userAssetTags,
			boolean isDelta, boolean isUpdate, String updateComment, String updateOriginalGUID, String updateOriginalVersion,
			boolean keepOlderAssetVersion, boolean updatePendingAsset, boolean overrideValidation, String[] newOwnerIDs,
			int managementStyle, boolean isTagOnly, IUploadProgress uploadProgressMonitor) throws RAMServiceException, FileNotFoundException;

	/**
	 * Copies the server's schemas into the folder.
	 * 
	 * @return the local copies
	 */
	public abstract String[] copySchemasToLocalOS(String[] schemaURIs, File localStorageFolder) throws IOException, RAMRuntimeException;

	/**
	 * @return a resource set that reads the server's schemas through a local cache
	 */
	public abstract ResourceSet createCachedResourceSet(Map serverToLocalEMFURIResourceMap, File localStorageFolder);

	public abstract void cleanResourceSet(ResourceSet rs);

	public abstract String getStatusText(int code);
}
