package com.ibm.ram.wsdl.validation;

import com.ibm.ram.client.RAMArtifact;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.common.data.Artifact;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.client.RAMServiceException;
import com.ibm.ram.internal.jaxb.util.JAXButil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Utilities needed for Service Validation
 */
public class ServiceValidationUtilities {

	public static String downloadURI = "/artifact/";
	public static String uploadStagingURI = "upload";
	public static String downloadPreviewURI = "/preview/";
	public static String downloadAttachmentURI = "/attachment/";
	public static String submissionURI = "submission";
	
	public static final String COOKIE_ENCODING = "UTF-8"; //$NON-NLS-1$
	public static final String SERVICE_VALIDATION_DIR_NAME = "com.ibm.ram.service.validation.policy"; //$NON-NLS-1$
	

	
	/**
	 * Get Service Validation Path that is used to store artifacts locally
	 * 
	 * @param ramSession
	 * @return
	 * @throws MalformedURLException
	 */
	public static String getServiceValidationPath ( RAMSession ramSession ) throws MalformedURLException {
		// Storage directory is the session's local storage location plus this fixed folder name.
		// For example, "/tmp/ram" gives "/tmp/ram/com.ibm.ram.service.validation.policy". A
		// relative storage location is resolved against the working directory.
		File f = new File(ramSession.getLocalStorageLocation() + "/" + SERVICE_VALIDATION_DIR_NAME);
		return f.getAbsolutePath();
	}
	
	public static boolean isArtifactStorageUrl( RAMSession ramSession, String url ) throws MalformedURLException {
		// Both sides are normalised to forward slashes so that Windows paths still match. The test
		// is a substring match anywhere in the URL, not a prefix match.
		url = url.replace('\\', '/');
		String serviceValidationPath = getServiceValidationPath(ramSession);
		serviceValidationPath = serviceValidationPath.replace('\\', '/');
		if ( url.contains(serviceValidationPath) )
			return true;
		return false;
	}
	
	/**
	 * Returns the URL to download the specified artifact
	 * 
	 * @param ramSession
	 * @param assetIdentification
	 * @param artifact
	 * @return
	 * @throws MalformedURLException
	 */
	public static String getArtifactUrl(RAMSession ramSession, AssetIdentification assetIdentification, Artifact artifact) throws MalformedURLException {
		
		// A trailing slash is trimmed so the joined URL has exactly one "/" before "artifact".
		String downloadPath = ramSession.getWebServerURL();
		if (downloadPath.endsWith("/"))  //$NON-NLS-1$
			downloadPath = downloadPath.substring(0, downloadPath.length()-1);
		String assetIdEnc = RAMURLEncoder.encode(assetIdentification.getGUID());
		String assetVersionEnc = RAMURLEncoder.encode(assetIdentification.getVersion());
		
		String artifactPath = null;
		// An artifact with an empty path sits at the root and is addressed by its name alone.
		if ( UtilitiesCommon.isEmptyString(artifact.getPath()) ) {
			artifactPath = artifact.getName();
		} else {
			artifactPath = artifact.getPath() + "/" + artifact.getName(); //$NON-NLS-1$
		}
		// Segments are encoded one by one so the "/" separators between folders survive.
		String artifactPathEnc = JAXButil.urlEncodePathSegments(artifactPath);
		URL downloadURL = new URL(downloadPath + "/" + "artifact"  //$NON-NLS-1$ //$NON-NLS-2$
				+ (assetIdentification.isPendingAsset() ? "/" + submissionURI + "/" : "/") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ assetIdEnc + "/" + assetVersionEnc + "/" + artifactPathEnc ); //$NON-NLS-1$ //$NON-NLS-2$
		return downloadURL.toString();
	}
	
	/**
	 * Returns the Path on the local storage where the file was downloaded
	 * 
	 * @param ramSession
	 * @param assetIdentification
	 * @param artifact
	 * @return
	 * @throws MalformedURLException
	 * @throws RAMServiceException 
	 */
	public static String getArtifactStoragePath(RAMSession ramSession, AssetIdentification assetIdentification, RAMArtifact artifact) throws MalformedURLException, RAMServiceException {
		StringBuilder builder = new StringBuilder( getServiceValidationPath(ramSession) );
		
		String path = artifact.getPath();
		if ( !UtilitiesCommon.isEmptyString(path) ) {
			// A separator is added only when the path lacks one, so "/a" and "a" both give
			// "<base>/a/<name>".
			if ( !path.startsWith("/") ) //$NON-NLS-1$
				builder.append("/"); //$NON-NLS-1$
			builder.append(path);
		}
		builder.append("/").append(artifact.getName()); //$NON-NLS-1$
		
		return builder.toString();
	}
	
	
	/**
	 * Returns the URL of the file in the local storage
	 * 
	 * @param ramSession
	 * @param assetIdentification
	 * @param artifact
	 * @return
	 * @throws MalformedURLException
	 * @throws RAMServiceException 
	 */
	public static URL getArtifactStorageURL(RAMSession ramSession, AssetIdentification assetIdentification, RAMArtifact artifact) throws MalformedURLException, RAMServiceException {
		String artifactPath = getArtifactStoragePath(ramSession, assetIdentification, artifact);
		return  new File( artifactPath ).toURI().toURL();
	}
	
	/**
	 * Create a file in the local storage of the downloaded artifact and return
	 * the file
	 * 
	 * @param ramSession
	 * @param assetIdentification
	 * @param artifact
	 * @return
	 * @throws FileNotFoundException 
	 * @throws IOException 
	 * @throws RAMServiceException 
	 */
	public static File createFile(RAMSession ramSession, AssetIdentification assetIdentification, RAMArtifact artifact) throws FileNotFoundException, IOException, RAMServiceException {

		String location = getArtifactStoragePath(ramSession, assetIdentification, artifact);
		File f = new File(location);
		// Containment is checked before exists() and mkdirs(). A path that resolves outside the
		// storage directory is never returned or created and raises IOException instead.
		checkWithinServiceValidationPath(ramSession, f);
		// An existing file is reused as is and is not downloaded again.
		if (f.exists()) {
			return f;
		}
		File parent = new File(f.getParent());
		if (!parent.exists()) {
			parent.mkdirs();
		}
		// The file is registered for removal at JVM exit before any content is written.
		f.deleteOnExit();
		InputStream is = artifact.downloadContents();
		FileOutputStream out;
		try {
			out = new FileOutputStream(f);
		} catch (IOException e) {
			is.close();
			throw e;
		}
		UtilitiesCommon.copyStreams(is, out, null, true, true);
		return f;

	}
	
	/**
	 * @param ramSession
	 * @param is
	 * @param filename
	 * @return
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws RAMServiceException
	 */
	public static File createFile(RAMSession ramSession, InputStream is, String filename) throws FileNotFoundException, IOException, RAMServiceException {

		// The filename may contain subfolders or "..". The containment check below rejects any
		// name that resolves outside the storage directory.
		String location = getServiceValidationPath(ramSession) + "/" + filename;
		File f = new File(location);
		checkWithinServiceValidationPath(ramSession, f);
		if (f.exists()) {
			return f;
		}
		File parent = new File(f.getParent());
		if (!parent.exists()) {
			parent.mkdirs();
		}
		f.deleteOnExit();
		UtilitiesCommon.copyStreams(is, new FileOutputStream(f), null, false, true);
		return f;

	}

	private static void checkWithinServiceValidationPath(RAMSession ramSession, File f) throws IOException {
		// Canonical forms resolve "..", "." and links before comparing. The appended separator
		// keeps a sibling such as "...policyX" from passing the prefix test, and the base
		// directory itself is rejected too.
		String basePath = new File(getServiceValidationPath(ramSession)).getCanonicalPath();
		String targetPath = f.getCanonicalPath();
		if (!targetPath.startsWith(basePath + File.separator)) {
			throw new IOException("File location is outside the service validation directory: " + f.getPath()); //$NON-NLS-1$
		}
	}

	/**
	 * Get the URL for the asset
	 * 
	 * @param ramSession
	 * @param identification
	 * @return
	 * @throws MalformedURLException 
	 */
	public static String getAssetWebUrl(RAMSession ramSession, AssetIdentification identification) throws MalformedURLException {
		String downloadPath = ramSession.getWebServerURL();
		if (downloadPath.endsWith("/"))  //$NON-NLS-1$
			downloadPath = downloadPath.substring(0, downloadPath.length()-1);
		String assetIdEnc = RAMURLEncoder.encode(identification.getGUID());
		String assetVersionEnc = RAMURLEncoder.encode(identification.getVersion());
		// Guid and version are encoded because they are sent as query parameter values.
		URL downloadURL = new URL(downloadPath + "/assetDetail/generalDetails.faces?guid=" + assetIdEnc + "&v=" + assetVersionEnc); //$NON-NLS-1$ //$NON-NLS-2$
		return downloadURL.toString();
	}
	
	public static class ArtifactInfo {
		
		String assetGuid  = null;
		String assetVersion = null;
		String artifactName = null;
		String artifactPath = null;
		long   attachmentId = -1;
		boolean uploadStaging = false;
		boolean submission  = false;
		
	}
}
