package com.ibm.ram.repository.web.upload;

import com.ibm.ram.common.emf.ArtifactDetail;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.Reference;
import com.ibm.ram.defaultprofile.Solution;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.internal.scm.Utilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.export.ThumbnailManager;
import com.ibm.ram.repository.util.EncodingUtilities;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.eclipse.emf.ecore.EObject;

/**
 * Background: Node represents an entry in a file hierarchy. Positive: - Provides a structure for displaying
 * information about an entry in a file hierarchy. Negative: - Currently dependent on the repository access
 */
public abstract class Node {

	protected String internalArtifactPath;

	protected String internalArtifactName;

	protected String name;

	protected String size;

	protected String type;

	protected String label;

	protected String link;

	protected FolderNode parent;

	protected String path; // caching path to avoid traversing up the tree for path each time

	protected String escapedName;

	protected String escapedPath;

	protected String htmlEncodedName;

	// javascript encoded path
	private String featuredContentJavascriptEncodedPath;

	protected String filter;

	protected Boolean callOut;

	// scm
	private Boolean scmFile;

	private Boolean scmDescriptionPresent;

	private String scmDescriptionValue;

	private Properties scmProperties;

	// update date data
	protected int userId = -1;

	protected Timestamp lastModifiedDate;

	protected Timestamp lastUserBrowseDate;

	// secondary external link
	protected String secondaryLink;

	protected String secondaryLinkImagePath;

	protected String secondaryLinkName;

	protected String nodeType;

	// tracks whether or not the asset has been selected in the navigation tree
	private boolean selected = false;

	protected String[] units =
	{
			WebMessages.getString("file_size_b"), //$NON-NLS-1$
			WebMessages.getString("file_size_kb"), //$NON-NLS-1$
			WebMessages.getString("file_size_mb"), //$NON-NLS-1$
			WebMessages.getString("file_size_gb") //$NON-NLS-1$
	};

	// name of the artifact that receives the label when it differs from the internal artifact name
	private String labeledArtifactName;

	private Long absSize;

	public Node(Artifact artifact, FolderNode parent, int userId)
	{
		this(artifact,userId);
		setParent(parent);		
	}

	public Node(Artifact artifact,int userId)
	{
		this(artifact.getName(),userId);
		setArtifact(artifact);
	}

	public Node(String name, int userId)
	{
		this.name = name;
		this.userId = userId;
	}

	public Node(String name, FolderNode parent, int userId)
	{
		this(name,userId);
		setParent(parent);
	}
	
	public boolean isBrowsingArtifacts()
	{
		return getRootNode().isBrowsingArtifacts();
	}
	
	public ManagementStyle getAssetManagementStyle()
	{
		return getRootNode().getAssetManagementStyle();
	}

	public boolean isDisplayInfopop()
	{
		return false;
	}
	
	
	public String getInfopopContent()
	{
		return "";		
	}
	/**
	 * @return the creation date of the artifact or null if this is not a new artifact
	 */
	public Timestamp getCreationDate()
	{
		return null;
	}
	/**
	 * @return the creation date of the artifact or null if this is not a new artifact
	 */
	public String getCreationDateString()
	{
		return null;
	}

	
	/**
	 * Match the filter only against this node, not any of its children
	 */
	protected boolean primMatchesFilter(String filter)
	{
		// The filter is compared as given against the lower-cased name, so callers must pass it in
		// lower case. A miss falls through to the parent, so a node matches whenever any
		// ancestor's name contains the filter.
		if (getName().toLowerCase().indexOf(filter) != -1)
			return true;
		else if (getParent() != null)
			return getParent().primMatchesFilter(filter);
		else
			return false;
	}
	
	/**
	 * Determine if this node, including children if it's a folder, matches the filter. Note that this method will match
	 * against the full path if necessary and if any part of the path matches, then true will be returned.
	 * 
	 * @param filter
	 *          The filter to use
	 * @return true if this node or any of its children matches the filter
	 */
	protected boolean matchesFilter(String filter)
	{
		// no filter or empty filter matches all
		if (filter == null || filter.length() == 0)
			return true;
		else if (primMatchesFilter(filter))
			return true; // found the filter, return
		else if (isFolder())
		{
			// The cast holds because isFolder() is true only for FolderNode instances.
			FolderNode folder = (FolderNode) this;
			for (Iterator children = folder.getChildren().iterator(); children.hasNext();)
			{
				Node child = (Node) children.next();
				if (child.matchesFilter(filter))
					return true;
			}
			// didn't find any children that match
			return false;
		}
		else
			// didn't match
			return false;
	}

	/**
	 * @param includeSelf
	 *          True if this node should be included in the returned hierarchy. False if only parents should be included.
	 * @return A collection of nodes that represent all of this node's ancestors, including itself if <code>includeSelf</code>
	 *         is true.
	 */
	public Node[] getAncestry(boolean includeSelf)
	{
		List list = new ArrayList();
		// Nodes are inserted at index 0, so the array runs from the topmost ancestor down to this
		// node (or its parent), e.g. [root, a, b].
		Node current = (includeSelf) ? this : getParent();
		while (current != null)
		{
			list.add(0,current);
			current = current.getParent();
		}
		return (Node[]) list.toArray(new Node[list.size()]);
	}

	/**
	 * Needs the chain of parents to end in a RootNode, because getRootNode() returns null
	 * otherwise.
	 */
	protected ArtifactDetail getArtifactDetail() {
		RootNode root = getRootNode();
		return root.getManifestAccessor().getArtifactAdapter().getArtifactDetail(getArtifact());
	}

	/**
	 * @return the link
	 */
	public String getLink()
	{
		return link;
	}

	/**
	 * @param link
	 *          the link to set
	 */
	public void setLink(String link)
	{
		this.link = link;
	}

	public String getEscapedName()
	{
		// Computed once. A later setName() does not refresh this value, and neither does a change
		// of parent for the path-based values below.
		if (escapedName == null)
		{
			escapedName = RAMURLEncoder.encode(getName());
		}
		return escapedName;
	}

	public String getEscapedPath()
	{
		if (escapedPath == null)
		{
			String path = getPath();
			// A ".." entry points one level up, so the last two segments are cut. For "/a/b/..",
			// the last '/' is at index 4 and the one before it is at index 2, which gives "/a/".
			if (getName().equals(".."))
			{
				int i = path.lastIndexOf('/');
				i = path.lastIndexOf('/', i - 1);
				path = path.substring(0, i + 1);
			}
			escapedPath = RAMURLEncoder.encode(path);
		}

		return escapedPath;
	}

	/**
	 * Ignored, because the value is always derived from getPath().
	 */
	public void setEscapedPath(String path)
	{
		// Doing nothing.
	}

	/**
	 * Same ".." handling as getEscapedPath(), but the result is JavaScript-encoded rather than
	 * URL-encoded.
	 */
	public String getFeaturedContentJavascriptEncodedPath()
	{
		if (featuredContentJavascriptEncodedPath == null)
		{
			String path = getPath();
			if (getName().equals(".."))
			{
				int i = path.lastIndexOf('/');
				i = path.lastIndexOf('/', i - 1);
				path = path.substring(0, i + 1);
			}
			featuredContentJavascriptEncodedPath = EncodingUtilities.javascriptEncode(path);
		}
		return featuredContentJavascriptEncodedPath;
	}
	
	
	public void setFeaturedContentEscapedPath(String featuredContentEscapedPath)
	{
		// Doing nothing.
	}
	
	
	public String getHtmlEncodedName()
	{
		if (htmlEncodedName == null)
		{
			htmlEncodedName = EncodingUtilities.htmlEncodeString(getName());
		}

		return htmlEncodedName;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @return the type
	 */
	public String getType()
	{
		if (type == null)
		{
			type = calculateTypeString();
		}
		return type;
	}

	public String getNodeType()
	{
		if (nodeType == null)
		{
			// A null node type is turned into "" and kept, so callers never receive null.
			nodeType = "";
		}
		return nodeType;
	}

	/**
	 * @return the type
	 */
	protected String calculateTypeString()
	{
		return ""; //$NON-NLS-1$
	}

	public String getLabel()
	{
		return getManifestAccessor().getLabel(getArtifact());
	}

	public void setLabel(String label)
	{
		Artifact artifact = null;
		// When the label targets a different artifact name, the label goes to the artifact with
		// that name at this node's internal path. The name is then reset, so the next call labels
		// this node's own artifact.
		if (labeledArtifactName != null && !labeledArtifactName.equals(internalArtifactName))
		{
			artifact = getRootNode().getManifestAccessor().getArtifact(internalArtifactPath, labeledArtifactName);
			labeledArtifactName = internalArtifactName;
		}
		else
		{
			artifact = getArtifact();
		}
		if (artifact != null)
		{
			com.ibm.ram.common.util.ManifestAccessor accessor = getManifestAccessor();
			// Labels are written only through a ManifestBuilder. With a read-only accessor the
			// call does nothing.
			if (accessor instanceof ManifestBuilder)
			{
				ManifestBuilder bldr = (ManifestBuilder) accessor;
				bldr.setLabel(label, artifact);
			}
		}
	}

	public com.ibm.ram.common.util.ManifestAccessor getManifestAccessor()
	{
		return getRootNode().getManifestAccessor();
	}

	public String getLabeledArtifactName()
	{
		// Defaults to this node's own artifact name the first time it is read.
		if (labeledArtifactName == null)
			labeledArtifactName = internalArtifactName;
		return labeledArtifactName;
	}

	public void setLabeledArtifactName(String name)
	{
		this.labeledArtifactName = name;
	}

	/**
	 * @param name
	 *          The name to set.
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	public void setNodeType(String nodeType)
	{
		this.nodeType = nodeType;
	}

	/**
	 * @return Returns the filter.
	 */
	public String getFilter()
	{
		return filter;
	}

	/**
	 * @param filter
	 *          The filter to set.
	 */
	public void setFilter(String filter)
	{
		this.filter = filter;
	}

	/**
	 * @return Returns the parent.
	 */
	public FolderNode getParent()
	{
		return parent;
	}

	public boolean isFolder()
	{
		return this instanceof FolderNode;
	}

	public boolean isRoot()
	{
		return this instanceof RootNode;
	}

	public boolean isFile()
	{
		return this instanceof FileNode;
	}
	
	public boolean isUrl()
	{
		return this instanceof UrlNode;
	}
	
	public String toString()
	{
		return getPath();
	}

	/**
	 * @param parent
	 *          The parent to set.
	 */
	public void setParent(FolderNode parent)
	{
		this.parent = parent;
	}

	public abstract String getIconPath();

	public abstract String getIconAlt();

	/**
	 * @return the path
	 */
	public String getPath()
	{
		// Built once from the names of the ancestors, leaving out the root's own name. Root gives
		// "/", child "a" of root gives "/a", and "b" under it gives "/a/b". There is never a
		// trailing slash.
		if (path == null)
		{
			StringBuffer sb = new StringBuffer();
			Node current = this;
			while (current.getParent() != null)
			{
				sb.insert(0, current.getName());
				current = current.getParent();
				if (current.getParent() != null)
					sb.insert(0, "/"); //$NON-NLS-1$
			}
			// The leading slash is added last, so the root, whose loop never runs, still gets "/".
			sb.insert(0, "/"); //$NON-NLS-1$

			path = sb.toString();
		}
		return path;
	}

	/**
	 * @param path
	 *          the path to set
	 */
	protected void setPath(String path)
	{
		this.path = path;
	}

	protected RootNode getRootNode()
	{
		Node current = this;
		Node parent = getParent();
		while (parent != null)
		{
			current = parent;
			parent = current.getParent();
		}

		// Returns null for a node that is not attached under a RootNode. Most accessors here
		// dereference the result.
		return current.isRoot() ? (RootNode) current : null;
	}

	/**
	 * @return the size
	 */
	public String getSize()
	{
		if (size == null)
		{
			size = calculateSizeString();
		}
		return size;
	}

	/**
	 * @return the absSize
	 */
	public Long getAbsoluteSize()
	{
		if (absSize == null)
		{
			absSize = calculateAbsoluteSize();
		}

		return absSize;
	}

	/**
	 * @return the size
	 */
	protected String calculateSizeString()
	{
		return ""; //$NON-NLS-1$
	}

	/**
	 * @return the absSize
	 */
	protected Long calculateAbsoluteSize()
	{
		return null;
	}
	
	/**
	 * @return Returns the artifact.
	 */
	public Artifact getArtifact()
	{
		// The artifact is looked up again on every call from the stored path and name. No
		// reference to it is held.
		return getRootNode().getManifestAccessor().getArtifact(internalArtifactPath, internalArtifactName);
	}

	/**
	 * @param artifact
	 *          The artifact to set.
	 */
	public void setArtifact(Artifact artifact)
	{
		this.internalArtifactName = artifact.getName();
		EObject container = artifact.eContainer();
		// Top-level artifacts sit directly in the Solution and get "/". Any other container is
		// cast to Artifact and supplies its own path.
		if (container instanceof Solution)
		{
			this.internalArtifactPath = "/";
		}
		else
		{
			this.internalArtifactPath = ((Artifact)container).computePathInSolution("/");
		}
	}
	

	/**
	 * @return the selected
	 */
	public boolean isSelected()
	{
		return this.selected;
	}

	/**
	 * @param selected
	 *          the selected to set
	 */
	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	/**
	 * If a node can be selected its selection status will be used to determine if it should be downloaded.
	 *
	 * @return If the node can be selected.
	 */
	public abstract boolean isCanSelect();

	protected boolean isScmFile()
	{
		if (scmFile == null)
		{
			// Only the first call queries the SCM information. A call to getSCMReference() also
			// fills the other three SCM fields.
			this.scmFile = getSCMReference() != null;
			
		}
		return this.scmFile;
	}

	protected void setScmFile(Boolean scmFile)
	{
		this.scmFile = scmFile;
	}

	protected boolean isScmDescriptionPresent()
	{
		if (scmDescriptionPresent == null)
		{
			// Called only for its side effect of filling the SCM fields.
			getSCMReference();
		}
		// Unboxing is valid because getSCMReference() always stores a non-null value through the
		// primitive setter.
		return this.scmDescriptionPresent;
	}

	protected void setScmDescriptionPresent(boolean scmDescriptionPresent)
	{
		this.scmDescriptionPresent = scmDescriptionPresent;
	}

	protected String getScmDescriptionValue()
	{
		if (scmDescriptionValue == null)
		{
			// If the stored description is null, the SCM information is fetched again on every
			// call.
			getSCMReference();
		}
		return this.scmDescriptionValue;
	}

	protected void setScmDescriptionValue(String scmDescriptionValue)
	{
		this.scmDescriptionValue = scmDescriptionValue;
	}

	protected Properties getScmProperties()
	{
		if (scmProperties == null)
		{
			getSCMReference();
		}
		return this.scmProperties;
	}

	protected void setScmProperties(Properties scmProperties)
	{
		this.scmProperties = scmProperties;
	}

	protected Reference getSCMReference() {
		// Every call queries the SCM information again and overwrites all four cached SCM fields.
		Utilities.SCMInformation scmInformation = Utilities.getSCMInformation(getArtifact());
		setScmFile(scmInformation.scmFile);
		setScmDescriptionPresent(scmInformation.scmDescriptionPresent);
		setScmDescriptionValue(scmInformation.scmDescriptionValue);
		setScmProperties(scmInformation.scmProperties);
		return scmInformation.scmReference;		
	}

	protected void appendSCMContent(StringBuffer content)
	{
		Utilities.appendSCMInformation(content, isScmFile(), isScmDescriptionPresent(), getScmProperties());
	}

	public boolean isCallOut()
	{

		if (callOut == null)
		{
			// Cached after the first call. Only valid call-out nodes that have a thumbnail count
			// as call-outs.
			if (isValidCallOutNode())
				callOut = ThumbnailManager.getInstance().getThumbnail(getRootNode().getManifestAccessor(), getArtifact()) != null;
			else
				callOut = false;
		}
		return callOut;
	}

	public void setCallOut(boolean callOut)
	{
		this.callOut = callOut;
	}

	public abstract boolean isValidCallOutNode();

	public Timestamp getLastModified()
	{
		ArtifactDetail detail = getArtifactDetail();
		return detail != null ? detail.getLastModifiedDate() : null;
	}

	public String getLastModifiedString()
	{
		return RAMDateFormat.getDateInstance().format(getLastModifiedDate());
	}

	/**
	 * @return the userId
	 */
	public int getUserId()
	{
		return userId;
	}

	/**
	 * @param userId
	 *          the userId to set
	 */
	public void setUserId(int userId)
	{
		this.userId = userId;
	}

	public Timestamp getLastModifiedDate()
	{
		// Stays null, and is queried again on the next call, when no artifact detail is found.
		if (lastModifiedDate == null && getArtifactDetail() != null)
			lastModifiedDate = getArtifactDetail().getLastModifiedDate();
		return lastModifiedDate;
	}

	public abstract Boolean getShowUpdatedVersionAnnotation();

	public abstract String getUpdatedVersionAnnotationMessage();

	/**
	 * @return lastUserBrowseDate the last date/time the user browsed to this asset or expanded this node. If there is no
	 *         date then null is returned.
	 */
	public Timestamp getLastUserBrowseDate()
	{
		// A user id of -1 means no user, so no browse date is looked up and null is returned.
		if (lastUserBrowseDate == null && getUserId() != -1)
		{
			int dbId = getRootNode().getAssetDbId();
			// A db id of 0 means no stored asset exists, as when RootNode is built for a
			// submission without an asset being updated.
			if (dbId != 0)
			{
				String path = getPath();
				// A top-level path loses its leading slash, e.g. "/a" becomes "a". Deeper paths
				// such as "/a/b" and the root "/" are left as they are.
				if (path.length() > 1 && path.indexOf('/') == 0 && path.indexOf('/', 1) == -1)
					path = path.substring(1);
				ClosableIterator<IRepositoryAccess.MetricsQueryResult> iter = null;
				try
				{
					iter = IRepositoryAccess.FACTORY.getInstance().getMetricsQueryIterator(getUserId(), null, null, dbId,
							650, path);
					for (Iterator iterator = iter.iterator(); iterator.hasNext();)
					{
						IRepositoryAccess.MetricsQueryResult result = (IRepositoryAccess.MetricsQueryResult) iterator.next();
						// only the first result is used
						lastUserBrowseDate = result.getTimestamp();
						// Only the first result is read. If there is none, the field stays null
						// and the query runs again on the next call.
						break;
					}
				}
				finally
				{
					// The iterator is closed even when the query or the iteration throws.
					if (iter != null)
						iter.close();
				}
			}
		}
		return lastUserBrowseDate;
	}

	/**
	 * @return the secondaryLink
	 */
	public String getSecondaryLink()
	{
		return secondaryLink;
	}

	/**
	 * @param secondaryLink
	 *          the secondaryLink to set
	 */
	public void setSecondaryLink(String secondaryLink)
	{
		this.secondaryLink = secondaryLink;
	}

	/**
	 * @return the secondaryLinkImagePath
	 */
	public String getSecondaryLinkImagePath()
	{
		return secondaryLinkImagePath;
	}

	/**
	 * @param secondaryLinkImagePath the secondaryLinkImagePath to set
	 */
	public void setSecondaryLinkImagePath(String secondaryLinkImagePath)
	{
		this.secondaryLinkImagePath = secondaryLinkImagePath;
	}

	/**
	 * @return the secondaryLinkName
	 */
	public String getSecondaryLinkName()
	{
		return secondaryLinkName;
	}
	
	
	/**
	 * @param secondaryLinkName
	 *          the secondaryLink Name to set
	 */
	public void setSecondaryLinkName(String secondaryLinkName)
	{
		this.secondaryLinkName = secondaryLinkName;
	}

}
