package pagecode.assetDetail;

import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.security.UserSynchronizeWarningException;
import com.ibm.ram.repository.util.EncodingUtilities;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import pagecode.PageCodeBase;

/**
 * Page bean for the download warning page. It builds the artifact download URL from the request
 * and saves the user's choice to stop showing the warning.
 */
public class DownloadArtifactWarning extends PageCodeBase {
	private static final Logger LOGGER = Logger.getLogger(DownloadArtifactWarning.class);
	
	// The parameter which contains the value of the artifact URI
	public static final String ARTIFACT_URI_PARAM = "artifactURI";
	
	// The parameter which contains the value of the download id
	public static final String ARTIFACT_WARNING_MESSAGE_DOWNLOAD_ID_PARAM = "com.ibm.ram.artifact.download.id.warning";
	
	// Regular expression used to detect if the artifact should be excluded from download warning
	public static final Pattern ARTIFACT_WARNING_EXTENSION_EXCLUDE_PATTERN = 
		Pattern.compile(".*\\.(jpg|jpeg|gif|png)$", Pattern.CASE_INSENSITIVE);
	
	// Regular expression used to detect if the artifact should be excluded from download warning
	public static final Pattern ARTIFACT_WARNING_MIME_TYPE_EXCLUDE_PATTERN = 
		Pattern.compile("(image)/(jpg|jpeg|gif|png)", Pattern.CASE_INSENSITIVE);
	
	private String artifactDownloadUrl;
	private String downloadId;
	private String artifactName;
	private String browserTitle;
	private String headerTitle;
	private String warningMessage;
	private boolean doNotShowWarningAgain;

	/**
	 * URL is request path, "/" if missing, "artifact", "/" if missing, then the encoded URI. Path
	 * "/ram" with URI "a/b.zip" gives "/ram/artifact/a/b.zip" and name "b.zip". Without the URI
	 * parameter the URL ends in "artifact" and the name and download id stay null.
	 */
	public DownloadArtifactWarning() {
		// Create the artifact download URL used to download the artifact once
		// the "Download" button is clicked
		StringBuilder artifactDownloadUrlBuilder = new StringBuilder();
		String serverRequestPath = this.getServerRequestPath();
		String artifactUriParam = (String)this.getRequestParam().get(
				DownloadArtifactWarning.ARTIFACT_URI_PARAM);
		
		artifactDownloadUrlBuilder.append(serverRequestPath);

		// If the artifact request path does not end with a "/" then add one
		if (!serverRequestPath.endsWith("/")) {
			artifactDownloadUrlBuilder.append("/");
		}
		
		artifactDownloadUrlBuilder.append("artifact");
		
		// If we have an artifact URI parameter, then append it
		if (artifactUriParam != null) {
			int artifactNameIndex = artifactUriParam.lastIndexOf('/');
			
			// If the artifact name index cannot be found then this is an invalid
			// artifact URI
			if (artifactNameIndex != -1 && 
					(artifactUriParam.length() > (artifactNameIndex + 1))) {
				// Only set when the URI has a '/' with text after it, so "a/b/" or "b.zip" leaves
				// the name null.
				this.artifactName = 
					EncodingUtilities.htmlEncodeString(
						(artifactNameIndex == -1 ? "" : artifactUriParam.substring(
							artifactUriParam.lastIndexOf('/') + 1)));	
			}
			
			// If the artifact URI parameter does not begin with "/" then we need to
			// add one
			if (!artifactUriParam.startsWith("/")) {
				artifactDownloadUrlBuilder.append("/");
			}
			
			// Add the artifact URI parameter
			artifactDownloadUrlBuilder.append(artifactUriParam);
			
			// The download id is read only when an artifact URI was given.
			downloadId = EncodingUtilities.htmlEncodeString((String)this.getRequestParam().get(
			"downloadId"));
			
		}
		
		// Set the artifact download URL
		this.artifactDownloadUrl = artifactDownloadUrlBuilder.toString();
	}
	

	
	
	public String getArtifactDownloadUrl() {
		return artifactDownloadUrl;
	}

	public void setArtifactDownloadUrl(String artifactDownloadUrl) {
		this.artifactDownloadUrl = artifactDownloadUrl;
	}

	public String getDownloadId() {
		return downloadId;
	}

	public void setDownloadId(String downloadId) {
		this.downloadId = downloadId;
	}

	public String getArtifactName() {
		return artifactName;
	}



	/**
	 * Formatted once and cached, so later changes to the name are not reflected. MessageFormat
	 * renders a null name as "null".
	 */
	public String getBrowserTitle() {
		if (browserTitle == null) {
			browserTitle = MessageFormat.format(WebMessages.getString("downloadArtifactWarningTitle"), 
			getArtifactName());
		}
		
		return browserTitle;
	}

	public String getHeaderTitle() {
		if (headerTitle == null) {
			headerTitle = MessageFormat.format(WebMessages.getString("navigation_artifact_download_warning"), 
			getArtifactName());
		}
		
		return headerTitle;
	}

	/**
	 * The message pattern receives the name as the first argument and the download URL as the
	 * second.
	 */
	public String getWarningMessage() {
		if (warningMessage == null) {
			warningMessage = MessageFormat.format(WebMessages.getString("download_artifact_warning_1"), 
				getArtifactName(), EncodingUtilities.htmlEncodeString(getArtifactDownloadUrl()));
		}
		
		return warningMessage;
	}

	public boolean isDoNotShowWarningAgain() {
		return doNotShowWarningAgain;
	}

	public void setDoNotShowWarningAgain(boolean doNotShowWarningAgain) {
		this.doNotShowWarningAgain = doNotShowWarningAgain;
	}

	public String doDownload() throws IOException {
		// The preference holds the inverse of the checkbox value, so it only
		// needs updating when the two are equal
		if (PreferenceManager.isShowArtifactDownloadWarning(this.getRAMUser())
				.equals(isDoNotShowWarningAgain())) {
			PreferenceManager.setShowArtifactDownloadWarning(this.getRAMUser(), !isDoNotShowWarningAgain());
			
			// Save the user preference
			try {
				// A failed save is only logged, so the download still proceeds with the preference
				// unsaved.
				com.ibm.ram.repository.security.SecurityManager.getManager().modifyUser(
						this.getRAMUser());
			} catch (IRepositoryAccess.CollisionDetectedException e) {
				LOGGER.info("Unable to set 'show artifact download warning' user preference",
						e);
			} catch (UserSynchronizeWarningException e) {
				LOGGER.info("Unable to set 'show artifact download warning' user preference",
						e);
			}
		}
		
		// Store in session scope the parameter representing that the download id is valid
		this.getSessionScope().put(ARTIFACT_WARNING_MESSAGE_DOWNLOAD_ID_PARAM, 
				this.getDownloadId());
		// The id goes into the session before the redirect so the artifact request that follows
		// can find it. Returning null keeps JSF from navigating after the redirect.
		this.getFacesContext().getExternalContext().redirect(getArtifactDownloadUrl());
		return null;
	}
	
	public String doCancel() {
		return "home";
	}
	
	
	
}
