package com.ibm.ram.internal.client.util;

import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.util.ArtifactAccessor;
import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.internal.client.AbstractRAMClient;

import java.net.HttpURLConnection;

/**
 * Gives the content of the artifacts of an asset as the repository server holds them, downloaded
 * through the client.
 */
public class ClientArtifactAccessor implements ArtifactAccessor {

	private final String assetGUID;
	private final String assetVersion;
	private final AbstractRAMClient client;

	/**
	 * @param assetGUID the ID of the asset on the server
	 * @param assetVersion the version of the asset on the server
	 */
	public ClientArtifactAccessor(String assetGUID, String assetVersion, AbstractRAMClient client) {
		this.assetGUID = assetGUID;
		this.assetVersion = assetVersion;
		this.client = client;
	}

	public java.io.InputStream getArtifactContent(Artifact artifact) {
		InputStreamInformation information = getArtifactContentInformation(artifact);
		return information == null ? null : information.getIs();
	}

	/**
	 * @return the content with its length when the server tells it; null for a folder
	 * @throws RAMRuntimeException when the server does not give the content
	 */
	public InputStreamInformation getArtifactContentInformation(Artifact artifact) {
		if (artifact == null || "folder".equals(artifact.getType())) { //$NON-NLS-1$
			return null;
		}
		try {
			AbstractRAMClient.Response response = client.downloadArtifact(artifact.computePathInSolution("/"), assetGUID, assetVersion, false); //$NON-NLS-1$
			if (response.code != HttpURLConnection.HTTP_OK) {
				if (response.is != null) {
					response.is.close();
				}
				throw new RAMRuntimeException(response.code + " " + response.message); //$NON-NLS-1$
			}
			String length = response.headers == null ? null : response.headers.get("Content-Length"); //$NON-NLS-1$
			long size = length == null ? -1 : Long.parseLong(length.trim());
			return new InputStreamInformation(response.is, size, size >= 0);
		} catch (RAMRuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		}
	}
}
