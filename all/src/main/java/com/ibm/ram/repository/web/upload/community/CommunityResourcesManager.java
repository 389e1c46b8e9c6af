package com.ibm.ram.repository.web.upload.community;

import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.repository.assets.CommunityAssetManager;
import com.ibm.ram.repository.assets.IArtifact;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.web.upload.SubmitAssetHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import pagecode.community.CommunityHomePageWidget;
import pagecode.community.WidgetFactory;

/**
 * Edits the pages of a community (its home page widgets) in the working area of an update of the
 * community asset, and submits the update, which stores them.
 */
public class CommunityResourcesManager {

	private final IAsset communityAsset;

	private final IUser user;

	private final SubmitAssetHandler submitAssetHandler;

	public CommunityResourcesManager(IAsset communityAsset, IUser user) {
		this.communityAsset = communityAsset;
		this.user = user;
		submitAssetHandler = new SubmitAssetHandler();
		try {
			submitAssetHandler.initializeForUpdate(communityAsset);
		} catch (IRepositoryAccess.CollisionDetectedException e) {
			throw new RAMmessageException(e.getLocalizedMessage());
		}
	}

	public IAsset getCommunityAsset() {
		return communityAsset;
	}

	/**
	 * @return the update of the community asset the pages are edited in
	 */
	public SubmitAssetHandler getSubmitAssetHandler() {
		return submitAssetHandler;
	}

	private static String artifactName(String pageId) {
		return pageId + ".xml"; //$NON-NLS-1$
	}

	/**
	 * @return the widgets of the page as edited so far; none if the community has no
	 *         such page
	 */
	public CommunityHomePageWidget[][] getUpdateableWidgets(String pageId) {
		try {
			InputStream is;
			InputStreamInformation edited = submitAssetHandler.getDeltaAssetBuilder().getArtifactStreamInformation("", artifactName(pageId)); //$NON-NLS-1$
			if (edited != null) {
				is = edited.getIs();
			} else {
				IArtifact artifact = communityAsset.getArtifact("", artifactName(pageId)); //$NON-NLS-1$
				if (artifact == null) {
					return new CommunityHomePageWidget[0][];
				}
				is = CommunityAssetManager.getInstance().downloadArtifact(user, communityAsset, artifact.getPath(), artifact.getName()).getIs();
			}
			return WidgetFactory.createWidgets(user, communityAsset, is, null);
		} catch (IOException e) {
			throw new RAMmessageException(e.getLocalizedMessage());
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			throw new RAMmessageException(e.getLocalizedMessage());
		}
	}

	/**
	 * Puts the widget into the page in the working area: it replaces the widget of the same id, and
	 * a widget without an id is added to the first column with a new one. Then the page is stored
	 * in the community asset, and the next edit starts a new update of it.
	 */
	public void updateWidgetInWorkingArea(String pageId, CommunityHomePageWidget widget) {
		CommunityHomePageWidget[][] columns = getUpdateableWidgets(pageId);
		boolean replaced = false;
		int count = 0;
		for (CommunityHomePageWidget[] column : columns) {
			for (int i = 0; i < column.length; i++) {
				count++;
				if (widget.getId() != null && widget.getId().equals(column[i].getId())) {
					column[i] = widget;
					replaced = true;
				}
			}
		}
		if (!replaced) {
			if (widget.getId() == null) {
				widget.setId("widget" + System.currentTimeMillis() + "_" + count); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (columns.length == 0) {
				columns = new CommunityHomePageWidget[1][0];
			}
			CommunityHomePageWidget[] first = new CommunityHomePageWidget[columns[0].length + 1];
			System.arraycopy(columns[0], 0, first, 0, columns[0].length);
			first[columns[0].length] = widget;
			columns[0] = first;
		}
		try {
			File file = submitAssetHandler.getDeltaAssetBuilder().createArtifactFile("", artifactName(pageId)); //$NON-NLS-1$
			OutputStream out = new FileOutputStream(file);
			try {
				WidgetFactory.writeWidgets(columns, out);
			} finally {
				out.close();
			}
			submitAssetHandler.getDeltaAssetBuilder().addFileToDelta(file);
			ManifestBuilder builder = submitAssetHandler.getManifestBuilder();
			Artifact stored = builder.getArtifact("", artifactName(pageId)); //$NON-NLS-1$
			if (stored != null) {
				builder.removeArtifact(stored);
			}
			builder.addArtifact(file, "", artifactName(pageId)); //$NON-NLS-1$
			CommunityAssetManager.getInstance().updateAsset(user, communityAsset, builder, true, submitAssetHandler.getDeltaAssetBuilder());
			submitAssetHandler.initializeForUpdate(communityAsset);
		} catch (IOException e) {
			throw new RAMmessageException(e.getLocalizedMessage());
		} catch (IRepositoryAccess.RepositoryException e) {
			throw new RAMmessageException(e.getLocalizedMessage());
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			throw new RAMmessageException(e.getLocalizedMessage());
		} catch (IRepositoryAccess.AssetAlreadyExistsException e) {
			throw new RAMmessageException(e.getLocalizedMessage());
		} catch (IRepositoryAccess.CollisionDetectedException e) {
			throw new RAMmessageException(e.getLocalizedMessage());
		}
	}
}
