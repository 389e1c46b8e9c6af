/*
 * Builds the display model for one file in a repository artifact tree: icon, size, MIME type,
 * download and preview links, hover ("infopop") HTML and an optional update-site link. Most values
 * are computed on first request and cached in fields, so each getter's result stays fixed for the
 * life of the node. The infopop is assembled from one of three sources: the build reference
 * properties, the WSRR reference properties, or a preview image plus SCM details. The secondary
 * link is derived from the node's siblings, and its name and icon getters rely on the p2Site flag
 * that getSecondaryLink records.
 */
package com.ibm.ram.repository.web.upload;

import com.ibm.ram.common.util.AssetUtil;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.Description;
import com.ibm.ram.defaultprofile.Reference;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.internal.scm.Utilities;
import com.ibm.ram.repository.web.DownloadArtifact;
import com.ibm.ram.repository.web.DownloadUtilities;
import com.ibm.ram.repository.web.RAMImageRegistry;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.wsrr.RAMWSRRUtil;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Properties;

import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;

/**
 * Repository artifact file
 * 
 */
@SuppressWarnings("nls")
public class FileNode extends Node {

	/**
	 * Lazily built by getPreviewLink and then reused; null means not yet computed.
	 */
	protected String previewLink;
	
	/**
	 * Tri-state cache: null until getShowUpdatedVersionAnnotation first runs, then a fixed true or
	 * false.
	 */
	protected Boolean showUpdatedVersionAnnotation;
	protected String updatedVersionAnnotationMessage;
	
	private static final String BUILD_REFERENCE_KIND = "com.ibm.ram.reference.build";
	/**
	 * HTML cache filled on the first getInfopopContent call; an empty string is a valid cached
	 * result.
	 */
	private String infopopContent;

	/**
	 * default constructor
	 * 
	 * @param artifact
	 *            Repository artifact
	 * @param parent
	 *            parent node
	 * @param userId
	 *            id of the user
	 */
	public FileNode(Artifact artifact, FolderNode parent, int userId) {
		super(artifact, parent, userId);
	}

	/**
	 * return the path to the icon for this file. It is either a standard file,
	 * or a preview file.
	 * 
	 * @return string path to the icon
	 */
	public String getIconPath() {
		// The extension is the text after the last dot, e.g. "report.pdf" gives "pdf"; a name with
		// no dot is passed through whole.
		String type = getArtifact().getName();
		int lastDot = type.lastIndexOf('.');
		if (lastDot != -1)
			type = type.substring(lastDot + 1);
		// Files that show an infopop get the preview variant of the icon so the hover content is
		// signalled visually.
		if (isDisplayInfopop())
			return RAMImageRegistry.getPreviewFileImagePath(type);
		else
			return RAMImageRegistry.getFileImagePath(type);
	}

	/**
	 * return the ALT text for the icon
	 * 
	 */
	public String getIconAlt() {
		return RAMImageRegistry.getImageHoverText(getIconPath());
	}
	
	public String toString() {
		return new StringBuilder("file://").append(getPath()).toString();
	}

	/**
	 * get the creation date of this artifact
	 * 
	 * @return creation date
	 */
	public Timestamp getCreationDate() {
		// Null when the artifact has no detail record, which getCreationDateString turns into an
		// empty string.
		if (getArtifactDetail() != null)
			return getArtifactDetail().getCreationDate();
		else
			return null;
	}
	
	public String getCreationDateString() {
		Timestamp creationDate = getCreationDate();
		String creationDateString = "";
		if (creationDate != null) 
			creationDateString = RAMDateFormat.getDateInstance().format(getCreationDate());
		return creationDateString;
	}

	/**
	 * Long description of a file item is the file size.
	 * 
	 * @see com.ibm.ram.repository.web.upload.Node#calculateSizeString()
	 */
	protected String calculateSizeString() {
		if (getArtifactDetail() == null)
			return "";
		// The byte count is converted to a double so the repeated division below keeps fractions.
		double size  = Double.parseDouble(Long.toString(getArtifactDetail().getSize()));
		int unitIndex = 0;
		// Divides by 1024 while the value exceeds 1000 and a larger unit exists; e.g. 1500 bytes
		// becomes 1.46, shown as "1.5" with units[1]. The index never passes the last unit, so
		// very large sizes stay in that unit.
		while (unitIndex < units.length -1 && size > 1000)
		{
			size = size/1024;
			unitIndex++;
		}
		DecimalFormat formatter = new DecimalFormat("0.0");
		return MessageFormat.format(units[unitIndex], formatter.format(size));
	}
	
	protected Long calculateAbsoluteSize() {
		if (getArtifactDetail() == null)
			return null;
		else
			return new Long(getArtifactDetail().getSize());
	}

	/**
	 * type of a file item, taken from the artifact or from the servlet
	 * context's MIME mapping
	 * 
	 * @return MIME type
	 */
	protected String calculateTypeString() {
		// With no artifact the type is an empty string rather than null.
		if (getArtifact() == null)
			return "";
		String t = getArtifact().getType();
		if (t != null)
			return t;
		else {
			// Requires an active FacesContext, so this fallback only works during a JSF request.
			ServletContext context = (ServletContext) FacesContext
					.getCurrentInstance().getExternalContext().getContext();
			if (getName() != null && getName().trim().length() > 0) {
				// The name is lowercased before lookup so "Image.PNG" matches the same mapping as
				// "image.png".
				t = context.getMimeType(getName().toLowerCase());
				if (t != null) {
					// Storing the guessed type on the artifact makes later calls return from the
					// first branch without a context lookup.
					getArtifact().setType(t);
					return t;
				}
			}
		}
		return "";
	}
	
	private boolean isPreviewableFileType() 
	{
		String fileType = getType();
		return DownloadArtifact.isPreviewableFileType(fileType);
	}

	/**
	 * append a preview image of the file to the infopop
	 * 
	 * @param content infopop content to append to
	 */
	private void appendPreviewContent(StringBuffer content) {
		content.append("<span>");
		content.append(WebMessages.getString("Artifacts_InfopopSpanPreview"));
		content.append("</span><br>");
		// The img tag's src points at getPreviewLink, which asks the server for a thumbnail of
		// this file.
		content.append("<div style=\"border: 1px solid black; padding: 3px; margin-bottom: 5px;\"><img ");
		content.append(" src=\"");
		content.append(getPreviewLink());
		content.append("\"></div>");
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.ram.repository.web.upload.Node#isDisplayInfopop()
	 */
	public boolean isDisplayInfopop() {
		// Must stay in step with getInfopopContent: any condition listed here should produce
		// content there.
		if (isPreviewableFileType() || isScmFile() || isShadowArtifactFile() || isBuildReference())
			return true;
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.ram.repository.web.upload.Node#getInfopopContent()
	 */
	public String getInfopopContent() {
		// Shadow and build content exclude each other and everything else; otherwise preview and
		// SCM content can both appear, preview first.
		if (infopopContent == null) {
			StringBuffer content = new StringBuffer();
			if (isShadowArtifactFile())
				appendShadowArtifactContent(content);
			else if (isBuildReference())
				appendBuildArtifactContent(content);
			else
			{
				if (isPreviewableFileType())
					appendPreviewContent(content);
				if (isScmFile())
					appendSCMContent(content);
			}
			infopopContent = content.toString();
		}
		return infopopContent;
	}

	private boolean isBuildReference() {
		// Assumes an artifact is present; a missing reference or kind simply means not a build
		// reference.
		Reference ref = getArtifact().getReference();
		if (ref != null && ref.getReferenceKind() != null)
			if (BUILD_REFERENCE_KIND.equals(ref.getReferenceKind().getName()))
				return true;
		return false;
	}

	private void appendBuildArtifactContent(StringBuffer content) {
		Reference ref = getBuildReference();
		if (ref != null) {
			// Any failure while reading or deserializing the properties, including errors, is
			// caught and replaced by an "unavailable" note after whatever was already appended.
			try {
				Description description = ref.getDescription();
				if (description != null) {
					Properties p = Utilities.deSerializeProperties(description
							.getValue());
					if (p != null) {
						content
								.append(new StringBuilder(
										"<span>")
										.append(
												WebMessages
														.getString("Artifacts_InfopopSpanBuildSystemProps"))
										.append("</span>").toString());
						generateContent(content, p);
					}
				}
			} catch (Throwable e) {
				content.append(new StringBuilder("<br><i>").append(
						WebMessages.getString("Artifacts_InfopopSCMCurrentlyUnavailable")).append("</i>").toString());
			}
		}
	}
	
	/**
	 * append the given properties to the infopop as a table
	 * 
	 * @param content infopop content to append to
	 * @param p properties to show
	 */
	private void generateContent(StringBuffer content, Properties p) {
		content.append("<table border=\"0\" style=\"overflow:hidden\">");
		Enumeration keys = p.keys();
		while (keys.hasMoreElements()) {
			String prop = (String) keys.nextElement();
			String value = p.getProperty(prop);
			// The lastModified property is converted to a readable date before display; every
			// other value is shown as stored.
			if ("lastModified".equals(prop))
				value = RAMWSRRUtil.convertToDate(value);
			content.append("<tr>");
			// Keys and values are HTML-escaped because they come from stored artifact data and are
			// inserted into markup.
			content.append(new StringBuilder("<td><b>")
					.append(escapeHtml(prop)).append(
							"</b>:</td>").toString());
			content
					.append(
							new StringBuilder("<td style='WORD-BREAK:BREAK-ALL;'><div style='WORD-BREAK:BREAK-ALL;'>")
									.append(escapeHtml(value)).append("</div></td>")
									.toString());
			content.append("</tr>");
		}
		content.append("</table>");
	}

	/**
	 * encode the given text for display as HTML content
	 * 
	 * @param text text to encode
	 * @return encoded text
	 */
	private static String escapeHtml(String text) {
		// Replaces the five characters significant in HTML text and attributes; e.g. a<b & "c"
		// becomes a&lt;b &amp; &quot;c&quot;.
		if (text == null)
			return null;
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	private void appendShadowArtifactContent(StringBuffer content) {
		Reference ref = getWSRRReference();
		if (ref != null) {
			// Same flow as appendBuildArtifactContent, but reads the WSRR reference and uses its
			// own heading.
			try {
				Description description = ref.getDescription();
				if (description != null) {
					Properties p = Utilities.deSerializeProperties(description
							.getValue());
					if (p != null) {
						content
								.append(new StringBuilder(
										"<span>")
										.append(
												WebMessages
														.getString("Artifacts_InfopopSpanWSRRArtifactProps"))
										.append("</span>").toString());
						generateContent(content, p);
					}
				}
			} catch (Throwable e) {
				content.append(new StringBuilder("<br><i>").append(
						WebMessages.getString("Artifacts_InfopopSCMCurrentlyUnavailable")).append("</i>").toString());
			}
		}
	}
	
	private Reference getWSRRReference() {
		Artifact ramArtifact = getArtifact();		
		// Returns the artifact's single reference only when its kind name is exactly
		// "wsrrartifact"; any other kind yields null.
		if (ramArtifact.getReference() != null && ramArtifact.getReference().getReferenceKind() != null) {
			String name = ramArtifact.getReference().getReferenceKind().getName();
			if ("wsrrartifact".equals(name))
				return ramArtifact.getReference();
		}
		return null;
	}
	
	private Reference getBuildReference() {
		Artifact ramArtifact = getArtifact();		
		if (ramArtifact.getReference() != null && ramArtifact.getReference().getReferenceKind() != null) {
			String name = ramArtifact.getReference().getReferenceKind().getName();
			if (BUILD_REFERENCE_KIND.equals(name))
				return ramArtifact.getReference();
		}
		return null;
	}
	
	private boolean isShadowArtifactFile() {
		// A WSRR reference counts only for remotely managed assets; on other styles the same
		// reference is ignored.
		if (AssetUtil.isRemote(getAssetManagementStyle())) {
			// check if there is a reference for this artifact file
			if (getWSRRReference() != null)
				return true;
		}
		return false;		
	}

	/**
	 * get link to the file that will create a thumbnail
	 * 
	 * @return download link
	 */
	protected String getPreviewLink() {
		if (previewLink == null) {
			RootNode rootNode = getRootNode();
			// When browsing a stored asset the URL uses the manifest id and version; otherwise it
			// uses the submission id with an empty version.
			if (isBrowsingArtifacts()){
				ManifestAccessor bldr = rootNode.getManifestAccessor();
				previewLink = DownloadUtilities
						.getArtifactURL(bldr.getId(), bldr.getVersion(),
								getParent().getPath(), getName(), true, true, rootNode.isSubmissionAsset(), false);
			}
			else{
				previewLink = DownloadUtilities.getArtifactURL(rootNode
						.getSubmissionId(), "", getParent().getPath(),
						getName(), false, true, false, false);
			}
		}
		return previewLink;
	}
	
	/**
	 * get link to the file
	 * 
	 * @return download link
	 */
	public String getLink() {
		// Same choice of identifiers as getPreviewLink, but built with the shorter getArtifactURL
		// overload, so the result is cached separately in link.
		if (link == null) {
			RootNode rootNode = getRootNode();
			if (isBrowsingArtifacts()){
				ManifestAccessor bldr = rootNode.getManifestAccessor();
				link = DownloadUtilities
						.getArtifactURL(bldr.getId(), bldr.getVersion(),
								getParent().getPath(), getName(), rootNode.isSubmissionAsset(), true);
			}
			else{
				link = DownloadUtilities.getArtifactURL(rootNode
						.getSubmissionId(), "", getParent().getPath(),
						getName(), false, false);
			}
		}
		return link;
	}
	
	public boolean isCanSelect() {
		return true;
	}

	public boolean isValidCallOutNode() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.ram.repository.web.upload.Node#getShowUpdatedVersionAnnotation()
	 */
	public Boolean getShowUpdatedVersionAnnotation(){
		if (showUpdatedVersionAnnotation == null){
			Timestamp userBrowse = getLastUserBrowseDate();
			if (userBrowse != null)
			{
				// True only when the user has a browse date earlier than the last modification;
				// with no browse date the flag ends up false.
				if (userBrowse.getTime() < getLastModifiedDate().getTime())
					showUpdatedVersionAnnotation = true;
			}
			// Normalises the unset case so the null check above stops the computation being
			// repeated.
			if (showUpdatedVersionAnnotation == null)
				showUpdatedVersionAnnotation = false;
		}
		return showUpdatedVersionAnnotation;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.ram.repository.web.upload.Node#getUpdatedVersionAnnotationMessage()
	 */
	public String getUpdatedVersionAnnotationMessage(){
		if (updatedVersionAnnotationMessage == null){
			// When no annotation is shown the message caches as an empty string, so both dates are
			// formatted only for updated files.
			if (getShowUpdatedVersionAnnotation()==true) {
				DateFormat dateFormat = RAMDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
				String lastBrowse = dateFormat.format(getLastUserBrowseDate());
				String lastUpdate = dateFormat.format(getLastModified());
				StringBuffer buffer = new StringBuffer();
				buffer.append(MessageFormat.format(WebMessages.getString("callout_infopop_last_updated"), lastUpdate));
				buffer.append("<br>");
				buffer.append(MessageFormat.format(WebMessages.getString("callout_infopop_last_downloaded"), lastBrowse));
				updatedVersionAnnotationMessage = buffer.toString();
			}
			else
				updatedVersionAnnotationMessage = "";
		}
		return updatedVersionAnnotationMessage;
	}

	/**
	 * Null until getSecondaryLink builds a link; then true for an artifacts.jar (p2) site and
	 * false for a site.xml site.
	 */
	private Boolean p2Site;
	
	public String getSecondaryLink(){
		// Only artifacts.jar or site.xml files qualify, and only when sibling features and plugins
		// folders exist; a p2 site also needs a sibling content.jar.
		if (secondaryLink == null){
			String artifactName = getArtifact().getName();
			boolean p2Site = "artifacts.jar".equals(artifactName);
			if (p2Site || "site.xml".equals(artifactName)){
				Node featuresNode = getParent() == null ? null : getParent().getChildNode("features");
				Node pluginsNode = getParent() == null ? null : getParent().getChildNode("plugins");
				boolean p2ContentAvailable = true;
				if (p2Site){
					Node contentJarNode = getParent() == null ? null : getParent().getChildNode("content.jar");
					p2ContentAvailable = contentJarNode != null;
				}
				boolean featuresFolderAvailable = featuresNode instanceof FolderNode;
				boolean pluginsFolderAvailable = pluginsNode instanceof FolderNode;
				if (pluginsFolderAvailable && featuresFolderAvailable && p2ContentAvailable){
					// The web-services form of the download link is cut back to the folder holding
					// the file, e.g. ".../repo/site.xml" becomes ".../repo".
					String webServicesWAR = DownloadUtilities.convertPathToWebServicesWAR(getLink());
					if (webServicesWAR != null && webServicesWAR.length() > artifactName.length()){
						int lastIndex = webServicesWAR.lastIndexOf('/',webServicesWAR.lastIndexOf(artifactName));
						if (lastIndex > -1)
							webServicesWAR = webServicesWAR.substring(0, lastIndex);
					}
					setSecondaryLink(webServicesWAR);
					// The field is set only here, so the name and image getters can tell a built
					// update-site link from one set by other means.
					this.p2Site = p2Site;
				}
			}
		}
		// If the conditions fail nothing is cached, so the check runs again on the next call.
		return super.getSecondaryLink();
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.web.upload.Node#getSecondaryLinkName()
	 */
	public String getSecondaryLinkName(){
		if (secondaryLinkName == null && getSecondaryLink() != null){
			// A secondary link present without a recorded p2Site gets "?" as its name.
			if (p2Site != null){
				if (!p2Site)
					setSecondaryLinkName(WebMessages.getString("eclipse_update_site"));
				else
					setSecondaryLinkName(WebMessages.getString("eclipse_p2_update_site"));
			}
			else
				setSecondaryLinkName("?");
		}
		return super.getSecondaryLinkName();
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.web.upload.Node#getSecondaryLinkImagePath()
	 */
	public String getSecondaryLinkImagePath() {
		// The icon is set only for links this class built as update sites; others keep whatever
		// the base class holds.
		if (secondaryLinkImagePath == null && getSecondaryLink() != null && p2Site != null)
			setSecondaryLinkImagePath(RAMImageRegistry.getImagePath(66));
		return super.getSecondaryLinkImagePath();
	}
}
