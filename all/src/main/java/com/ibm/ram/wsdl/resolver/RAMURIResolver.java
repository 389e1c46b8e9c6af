/*
 * Resolves a relative import only when its base is an artifact's storage URL for this session. It
 * downloads a missing imported artifact on demand, records which artifact each downloaded file
 * came from, and returns the file's location once the file is present; any other location is left
 * to the next resolver.
 */
package com.ibm.ram.wsdl.resolver;

import com.ibm.ram.client.RAMArtifact;
import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMFolderArtifact;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.common.data.Artifact;
import com.ibm.ram.wsdl.validation.ServiceValidationUtilities;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.wst.wsdl.validation.internal.resolver.IURIResolutionResult;
import org.eclipse.wst.wsdl.validation.internal.resolver.URIResolutionResult;
import org.eclipse.wst.wsdl.validation.internal.resolver.URIResolverExtension;

/**
 * Resolves the documents that an artifact being validated imports by a relative location: they
 * are the other artifacts of the asset, downloaded beside it into the validation folder.
 */
public class RAMURIResolver implements URIResolverExtension {

	private static final Logger logger = Logger.getLogger(RAMURIResolver.class);

	private final RAMSession ramSession;
	private final RAMAsset ramAsset;

	/**
	 * The URL of each downloaded file to its artifact.
	 */
	private final Map<String, Artifact> urlToArtifactMap = new HashMap<String, Artifact>();

	public RAMURIResolver(RAMSession ramSession, RAMAsset ramAsset) {
		this.ramSession = ramSession;
		this.ramAsset = ramAsset;
	}

	/**
	 * Returns the live map, so entries added by later resolve calls show up in a map obtained
	 * earlier.
	 */
	public Map<String, Artifact> getUrlToArtifactMap() {
		return urlToArtifactMap;
	}

	public IURIResolutionResult resolve(String baseLocation, String publicId, String systemId) {
		if (baseLocation == null || systemId == null) {
			return null;
		}
		try {
			// Bases outside artifact storage are left unresolved, which lets resolvers added after
			// this one handle them.
			if (!ServiceValidationUtilities.isArtifactStorageUrl(ramSession, baseLocation)) {
				return null;
			}
			URI location = new URI(baseLocation).resolve(systemId);
			// new File needs an absolute file: URI; anything else throws, and the catch below then
			// logs it and returns null.
			File file = new File(location);
			if (!file.exists()) {
				// The artifact is matched by comparing its storage path with the resolved file as
				// absolute paths, and the loop stops at the first match. If no artifact matches,
				// nothing is downloaded.
				for (Artifact artifact : ((RAMFolderArtifact) ramAsset.getArtifactsRoot()).computeArtifactsAsFlatList(new NullProgressMonitor())) {
					if (artifact instanceof RAMArtifact && new File(ServiceValidationUtilities.getArtifactStoragePath(ramSession,
							ramAsset.getIdentification(), (RAMArtifact) artifact)).getAbsoluteFile().equals(file.getAbsoluteFile())) {
						File downloaded = ServiceValidationUtilities.createFile(ramSession, ramAsset.getIdentification(), (RAMArtifact) artifact);
						urlToArtifactMap.put(downloaded.toURL().toString(), artifact);
						break;
					}
				}
			}
			// Existence is checked again, so a file that is still missing after the search
			// resolves to null.
			return file.exists() ? new URIResolutionResult(location.toString(), location.toString()) : null;
		} catch (Exception e) {
			logger.warn("Unable to resolve " + systemId + " from " + baseLocation, e); //$NON-NLS-1$ //$NON-NLS-2$
			return null;
		}
	}
}
