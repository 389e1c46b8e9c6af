/*
 * Builds the top of a node tree over a solution's artifacts and holds the settings every
 * descendant reaches through getRootNode: management style, submission id, asset database id and
 * user id. Children are created lazily from the solution's top-level artifacts and kept only when
 * they match the filter. The manifest accessor is looked up once per request, cached in
 * RequestScopeData, and otherwise resolved through a JSF value binding, so an uncached lookup
 * needs a current FacesContext.
 */
package com.ibm.ram.repository.web.upload;

import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.faces.application.Application;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

import pagecode.IBrowseAssetContentPage;
import pagecode.RequestScopeData;

/**
 * Background: RootNode represents the root of an expanded artifact.
 * Positive: - Extends FolderNode 
 *           - Represents the root of the artifact hierarchy.
 *           - Contains anything that's specific to the root. 
 * Other: The name of the root node is set to "/".
 */
public class RootNode extends FolderNode
{

	private ManagementStyle managementStyle;
	
	private String submissionId;

	private int assetdbid;

	private String backingBeanWithAccessor;

	private boolean submissionAsset;

	/**
	 * Every public constructor ends here; the name "/" together with having no parent makes
	 * getPath return "/".
	 */
	private RootNode(String backingBeanWithAccessor, String submissionId, int assetdbid, ManagementStyle managementStyle, boolean submissionAsset, int userId)
	{
		super("/",userId); //$NON-NLS-1$

		// the value binding expression of the backing bean that provides the manifest accessor
		this.backingBeanWithAccessor = backingBeanWithAccessor;
		this.submissionId = submissionId;
		this.managementStyle = managementStyle;
		this.submissionAsset = submissionAsset;
		this.assetdbid = assetdbid;
	}
	
	/**
	 * Copies only the settings, so the new root starts with no children, filter or parent of its
	 * own.
	 */
	public RootNode(RootNode otherRoot)
	{
		this(otherRoot.getBackingBeanWithAccessor(),otherRoot.getSubmissionId(),otherRoot.getAssetDbId(),otherRoot.getAssetManagementStyle(), otherRoot.isSubmissionAsset(), otherRoot.getUserId());
	}

	public RootNode(String backingBeanWithAccessor, int assetdbid, ManagementStyle managementStyle, boolean submissionAsset, int userId)
	{
		this(backingBeanWithAccessor, null, assetdbid, managementStyle, submissionAsset, userId);
	}

	/**
	 * A submission root always has submissionAsset false and a non-null id here, so
	 * isBrowsingArtifacts returns false for it.
	 */
	public RootNode(String backingBeanWithAccessor, SubmitAssetHandler submitHandler,ManagementStyle managementStyle, int userId)
			
	{
		// use the db id of the asset being updated, if any
		this(backingBeanWithAccessor, submitHandler.getSubmitId(), getAssetDBID(submitHandler), managementStyle, false, userId);
	}

	/**
	 * Yields 0 when nothing is being updated; Node.getLastUserBrowseDate treats 0 as no asset and
	 * skips its metrics query.
	 */
	private static int getAssetDBID(SubmitAssetHandler submitHandler) {
		IAsset asset = submitHandler.getAssetForUpdate();
		return (asset != null)? ((IInternalAsset) asset).getDbId() : 0;
	}

	public ManagementStyle getAssetManagementStyle() {
		return managementStyle;
	}

	public boolean isBrowsingArtifacts()
	{
		// True only for roots built through the asset-id constructor or copied from one, since
		// only those leave submissionId null.
		if (submissionId == null)
			return true;
		else
			return false;
	}
	

	public String getSubmissionId()
	{
		return submissionId;
	}

	public boolean isSubmissionAsset()
	{
		return submissionAsset;
	}

	public List getChildren()
	{
		List children = super.getChildren();

		// When the filter rejects every artifact the list stays empty, so each call rebuilds it
		// again.
		if (children.isEmpty())
			refreshChildren();

		return children;
	}

	public void refreshChildren()
	{
		// Clearing rather than replacing keeps the same list instance for anyone already holding
		// it.
		if (this.children == null)
			this.children = new ArrayList();
		else
			this.children.clear();

		if (getManifestAccessor().getSolution() != null)
		{
			for (Iterator iter = getManifestAccessor().getSolution().getArtifact().iterator(); iter.hasNext();)
			{
				Artifact child = (Artifact) iter.next();
				Node node = null;
				// Folder is checked first, then URL or URL-cache artifacts; anything else becomes
				// a file node.
				if (com.ibm.ram.common.util.ManifestAccessor.isFolder(child))
					node = new FolderNode(child,this,getUserId());
				else if (com.ibm.ram.common.util.ManifestAccessor.isURLArtifact(child) || com.ibm.ram.common.util.ManifestAccessor.isURLCacheArtifact(child))
					node = new UrlNode(child,this,getUserId());
				else
					node = new FileNode(child,this,getUserId());

				// A null or empty filter accepts every node.
				if (node.matchesFilter(getFilter()))
					addChild(node);
			}
		}
	}

	/** 
	 * @see com.ibm.ram.repository.web.upload.Node#getManifestAccessor()
	 */
	public ManifestAccessor getManifestAccessor()
	{
		// Caching the accessor in request scope keeps the value binding from being evaluated for
		// every node in the tree.
		ManifestAccessor accessor = RequestScopeData.getManifestAccessor();
		if (accessor == null)
		{
			Application app = FacesContext.getCurrentInstance().getApplication();
			ValueBinding vb = app.createValueBinding(backingBeanWithAccessor);
			IBrowseAssetContentPage backingPage = (IBrowseAssetContentPage) vb.getValue(FacesContext.getCurrentInstance());
			accessor = backingPage.getManifestAccessor();
			RequestScopeData.setManifestAccessor(accessor);
		}
		return accessor;
	}

	public int getAssetDbId()
	{
		return assetdbid;
	}

	public String getBackingBeanWithAccessor()
	{
		return backingBeanWithAccessor;
	}
	
	public void setBackingBeanWithAccessor(String backingBeanWithAccessor)
	{
		// An accessor already cached for this request is still returned until the request ends.
		this.backingBeanWithAccessor = backingBeanWithAccessor;
	}
 }
