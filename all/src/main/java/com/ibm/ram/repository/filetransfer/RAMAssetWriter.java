/*
 * Applies changes to an existing asset through its manifest and submits each change as an asset
 * update by the user given at construction. One path reconciles a RemoteAsset, for shadow or
 * remote managed assets only. It adds top-level remote artifacts that are missing from the
 * manifest, aligns each artifact's reference with the remote one and recomputes the owners from
 * the remote owners. The other path adds one uploaded file at the manifest root, with the acting
 * user as owner. Both stage file contents in a DeltaAssetFileBuilder under the session temp
 * folder, pass it with the ManifestBuilder to AssetManager.updateAsset and close it in a finally
 * block.
 */
package com.ibm.ram.repository.filetransfer;

import com.ibm.ram.common.data.Artifact;
import com.ibm.ram.common.data.FolderArtifact;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.defaultprofile.Description;
import com.ibm.ram.defaultprofile.Reference;
import com.ibm.ram.defaultprofile.ReferenceKind;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.scm.Utilities;
import com.ibm.ram.problems.admin.AdminTeamConfig;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.UserSynchronizeWarningException;
import com.ibm.ram.syncrhonizer.RemoteArtifact;
import com.ibm.ram.syncrhonizer.RemoteAsset;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

public class RAMAssetWriter {

	private final static Logger logger = Logger.getLogger(RAMAssetWriter.class);
	
	/**
	 * The acting user: caller for getUserAndRegister and AssetManager.updateAsset, and sole owner
	 * when a file is added.
	 */
	private IUser user = null;
	/**
	 * Team space cached by getCommunity after its first successful lookup.
	 */
	private ResourceGroup resourceGroup;
	private AdminTeamConfig adminConfig;
	
	/**
	 * Message key for the update comment; both update paths fill it with the upload client's name.
	 */
	public static final String EVENT_UPDATE_REMOTE_COMMENT = "event.update.remote.comment";


	public RAMAssetWriter(IUser user) {
		this.user = user;
	}


	/**
	 * Keeps only remote owners that resolve to a user holding CREATE_ASSET in the team space; a
	 * null owner array gives an empty result. Example: owners with uid "u1" and with uid
	 * "UNAUTHENTICATED" lead to one lookup, for "u1", and the second is dropped without a lookup.
	 */
	private IUserInformation[] getOwners(RemoteAsset remoteAsset) {		
		
		List <IUserInformation> users = new ArrayList<IUserInformation>();
		UserInformation[] remoteUsers = remoteAsset.getOwners();
		if (remoteUsers != null) {
			for (UserInformation remoteUser : remoteUsers) {
				IUser assetOwner = null;
				String uid = remoteUser.getUid();
				// use the email as the uid
				if (uid == null) {
					uid = remoteUser.getEmail();
				}
				// only owners entitled to create assets in the team space are kept
				if (uid != null && !uid.equals("UNAUTHENTICATED")) {
					try {
						// If getUserAndRegister throws the warning, assetOwner stays null and this
						// owner is left out.
						assetOwner = com.ibm.ram.repository.security.SecurityManager.getManager().getUserAndRegister(user, uid);
						if (assetOwner != null && 
								!assetOwner.isEntitled(getCommunity(), Entitlement.CREATE_ASSET_LITERAL)) {
							assetOwner = null;
						}
					}
					catch (UserSynchronizeWarningException e) {
						// synchronization warnings are ignored
					}
				}
				if(assetOwner!=null)
					users.add(assetOwner);
			}
		}
		return users.toArray(new IUserInformation[users.size()]);
	}
		
	/**
	 * Get the team space context
	 * @return The team space context
	 */
	private ResourceGroup getCommunity() {
		// A failed lookup is logged and returns null without caching, so the next call tries
		// again.
		if (resourceGroup == null) {
			try {
				resourceGroup = adminConfig.getTeamspace();
			} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
				logger.error(e.getMessage(), e);
			} 
		}
		return resourceGroup;
	}
	
	/**
	 * @param asset
	 * @param remoteAsset
	 */
	private void updateAsset(IAsset asset, RemoteAsset remoteAsset) {

		// For any management style other than shadow or remote, updateNeeded stays false and
		// nothing is submitted. Exceptions are logged and not rethrown, so a caller can't tell a
		// failed update from one that wasn't needed.
		logger.debug("\t\t\t\tChecking if Update is necessary for existing RAM asset - " + asset.getName());
		
		DeltaAssetFileBuilder deltaBuilder = null;
		
		try {
			boolean updateNeeded = false;
			ManifestBuilder bldr = asset.getManifestBuilder(0);

			// Do property updates for Shadow and Remote assets

			if ((asset.getManagementStyle() == ManagementStyle.SHADOW_LITERAL )|| (asset.getManagementStyle() == ManagementStyle.REMOTE_LITERAL)) {
				// Must exist before updateArtifactProperties runs, because that method writes new
				// artifact contents into it.
				deltaBuilder = new DeltaAssetFileBuilder(RepositorySessionHandler.getRepositorySessionHandler().getSessionTempFolder(), true);																																											
				updateNeeded |= updateArtifactProperties(remoteAsset, bldr, deltaBuilder);
			}
					
			IUserInformation[] owners = null;
			if ((asset.getManagementStyle() == ManagementStyle.SHADOW_LITERAL )|| (asset.getManagementStyle() == ManagementStyle.REMOTE_LITERAL)) {
				//Remote ownership for only for shadow or remote management style. 
				owners = getOwners(remoteAsset);
			}
			
			if(updateNeeded){
				logger.debug("\t\t\t\tOwner of this asset for update: " + user.getName());
				logger.debug("\t\t\t\tUpdating...");
				StoredMessage sm = new StoredMessage(CoreMessages.class);
				sm.addMessage(EVENT_UPDATE_REMOTE_COMMENT, new Object[]{"Rational Asset Manager upload client"});
				AssetManager.getInstance().updateAsset(user, asset, bldr, false, deltaBuilder, sm, -1, owners);
			}
			else{
				logger.debug("\t\t\t\tUpdate not needed.");
			}
		}
		catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		finally {
			// The delta builder is closed whether the update succeeded, was skipped or threw.
			if (deltaBuilder != null) {
				deltaBuilder.close();
				deltaBuilder = null;
			}
		}
	}
	
	/**
	 * Update the artifact properties.
	 * 
	 * @param remoteAsset
	 * @param bldr
	 * @param deltaBuilder
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	protected boolean updateArtifactProperties(RemoteAsset remoteAsset,
			ManifestBuilder bldr, DeltaAssetFileBuilder deltaBuilder)
			throws FileNotFoundException, IOException {

		// Walks only the direct children of the artifacts root. The instanceof test checks the
		// array's runtime type, so an Artifact[] whose elements are RemoteArtifacts is skipped as
		// a whole and false is returned.
		boolean updateNeeded = false;

		FolderArtifact artifactsRoot = remoteAsset.getArtifactsRoot();

		if (artifactsRoot != null) {
			Artifact[] artifacts = artifactsRoot.getChildren();

			if ((artifacts != null) && (artifacts instanceof RemoteArtifact[])) {

				RemoteArtifact[] remoteArtifacts = (RemoteArtifact[]) artifacts;

				for (RemoteArtifact remoteArtifact : remoteArtifacts) {

					com.ibm.ram.defaultprofile.Artifact artifact = getArtifact(
							bldr, remoteArtifact);

					if (artifact == null) {
						// The file is not present, it appears to be a new file
						updateNeeded = true;
						String path = remoteArtifact.getPath() == null ? ""
								: remoteArtifact.getPath();
						// A null remote path becomes "", which createArtifactFolder resolves to a
						// null folder, the manifest root.
						File file = deltaBuilder.createArtifactFile(path,
								remoteArtifact.getName());
						UtilitiesCommon.copyStreams(new ByteArrayInputStream(
								remoteArtifact.getContents()),
								new FileOutputStream(file), null, true, true);
						deltaBuilder.addFileToDelta(file, file.getName());
						// The contents are already in the delta; the manifest artifact is then
						// added under the folder chain built for the path and given the remote
						// reference.
						com.ibm.ram.defaultprofile.Artifact folder = createArtifactFolder(
								bldr, null, path);
						com.ibm.ram.defaultprofile.Artifact newArtifact = bldr
								.addArtifact(folder, file, null);
						updateReference(newArtifact, remoteArtifact);

					} else {
						// the file is present
						updateNeeded = updateReference(artifact,
								remoteArtifact)
								|| updateNeeded;
					}
				}
			}
		}

		return updateNeeded;
	}
	
	/**
	 * Recursively creates the folders for a path and returns the leaf folder
	 * @param builder The manifest builder containing the manifest of the asset
	 * @param rootFolder The root folder in this asset
	 * @param path The path to create
	 * @return The folder that was created
	 */
	private com.ibm.ram.defaultprofile.Artifact createArtifactFolder(ManifestBuilder builder, com.ibm.ram.defaultprofile.Artifact rootFolder, String path){
		// Strips one leading slash, finds or creates the first segment's folder under rootFolder
		// (null means the manifest root) and recurses on the rest. Example: "a/b" with a null root
		// looks up "a" under "/" and creates it if missing, then handles "/b" the same way under
		// a, then recurses with "" and returns b. An empty or "/" path returns rootFolder
		// unchanged.
		String nextPath = path;
		com.ibm.ram.defaultprofile.Artifact nextFolder = null;
		if (nextPath.startsWith("/")){
			if (nextPath.length() > 1){
				nextPath = nextPath.substring(1, nextPath.length());
			}
			else{
				nextPath = "";
			}
		}
		
		if (nextPath.length() > 0){
			
			int endName = nextPath.indexOf("/");
			if (endName == -1){
				endName = nextPath.length();
			}
			String name= nextPath.substring(0, endName);
			nextPath = nextPath.substring(endName, nextPath.length());
			if (rootFolder != null){
				// Below the root, lookups use the parent's full path in the solution, so equal
				// names in different folders are told apart.
				nextFolder = builder.getArtifact(rootFolder.computePathInSolution("/"), name);
			}
			else{
				nextFolder = builder.getArtifact("/", name);
			}
			
			if (nextFolder == null){
				nextFolder = builder.addArtifactFolder(rootFolder, name);
			}
			nextFolder = createArtifactFolder(builder, nextFolder, nextPath); 
		}
		if (nextFolder == null){
			nextFolder = rootFolder;
		}
		return nextFolder;
	}
	
	/**
	 * Update the reference on the artifact
	 * @param artifact The artifact to update
	 * @param remoteArtifact The remote artifact with the properties
	 * @return true if the reference was updated.
	 */
	private boolean updateReference(com.ibm.ram.defaultprofile.Artifact artifact, RemoteArtifact remoteArtifact){
		// Covers three cases. If the remote artifact has no reference or no kind, any local
		// reference is removed. If the local reference is missing, a new one is built from the
		// remote description, kind and value. If both exist, description, value and kind are each
		// compared and overwritten where they differ; the result is true when anything changed.
		boolean updateNeeded = false;

		// Update a reference
		if ((remoteArtifact.getReference() != null)
				&& (remoteArtifact.getReference().getKind() != null)) {

			Reference ref = artifact.getReference();
			if (ref == null) {

				// no current reference exist
				updateNeeded = true;
				ref = DefaultprofileFactory.eINSTANCE.createReference();
				artifact.setReference(ref);

				ref.setReferenceKind(getReferenceKind(remoteArtifact
						.getReference().getKind()));

				Description description = DefaultprofileFactory.eINSTANCE
						.createDescription();
				ref.setDescription(description);
				ref.getDescription().setValue(
						remoteArtifact.getReference().getDescription());

				ref.setValue(remoteArtifact.getReference().getValue());

			} else {

				if (remoteArtifact.getReference().getDescription() != null) {
					// Update or create the description
					if (ref.getDescription() == null) {
						// no description , create one
						Description description = DefaultprofileFactory.eINSTANCE
								.createDescription();
						ref.setDescription(description);
						ref.getDescription().setValue(
								remoteArtifact.getReference().getDescription());
						updateNeeded = true;
					} else {

						// Text that differs is compared again as deserialized properties, so
						// descriptions holding the same key-value pairs written differently are
						// not rewritten.
						if (!UtilitiesCommon.stringsEqualOrEmpty(ref
								.getDescription().getValue(), remoteArtifact
								.getReference().getDescription())) {

							if (!propetyEquals(ref.getDescription().getValue(),
									remoteArtifact.getReference()
											.getDescription())) {
								// description need updating
								updateNeeded = true;
								ref.getDescription().setValue(
										remoteArtifact.getReference()
												.getDescription());

							}
						}
					}

				} else {
					// Need to delete the description
					updateNeeded = (ref.getDescription() != null) || updateNeeded;
					// Set to null even when no description existed; updateNeeded changes only if
					// one did.
					ref.setDescription(null);

				}

				// Update the value of the reference
				if (!UtilitiesCommon.stringsEqualOrEmpty(ref.getValue(),
						remoteArtifact.getReference().getValue())) {
					updateNeeded = true;
					ref.setValue(remoteArtifact.getReference().getValue());
				}

				// update the reference kind

				if ((artifact.getReference() == null)
						|| (artifact.getReference().getReferenceKind() == null)
						|| !UtilitiesCommon.stringsEqualOrEmpty(artifact.getReference().getReferenceKind().getName(),
								remoteArtifact.getReference().getKind())) {
					updateNeeded = true;
					ref
							.setReferenceKind(getReferenceKind(remoteArtifact
									.getReference().getKind()));
				}
			}
		} else {

			// need to delete the reference record
			if (artifact.getReference() != null) {
				updateNeeded = true;
				artifact.setReference(null);
			}
		}
		return updateNeeded;
	}

	/**
	 * A new ReferenceKind is created on each call, so no kind object is shared between references.
	 */
	private ReferenceKind getReferenceKind(String name) {
		ReferenceKind refKind = DefaultprofileFactory.eINSTANCE
				.createReferenceKind();
		refKind.setName(name);
		return refKind;
	}

	/**
	 * @param bldr
	 * @param remoteArtifact
	 * @return the artifact in the manifest at the remote artifact's path, or null
	 */
	private com.ibm.ram.defaultprofile.Artifact getArtifact(
			ManifestBuilder bldr, RemoteArtifact remoteArtifact) {
		// Gives the remote path a leading slash before the lookup: a null or empty path becomes
		// "/", and "docs" becomes "/docs".
		String path = remoteArtifact.getPath();
		if (UtilitiesCommon.isEmptyString(path)) {
			path = "/";
		} else if (!path.startsWith("/")) {
			path = "/" + path;
		}
		return bldr.getArtifact(path, remoteArtifact.getName());
	}

	/**
	 * A deserialization failure counts as unequal, which makes the caller overwrite the
	 * description.
	 */
	private boolean propetyEquals(String assetDescription, String remoteDescription){

		try {
			Properties assetRefProp = Utilities.deSerializeProperties(assetDescription);
			Properties remoteProp = Utilities.deSerializeProperties(remoteDescription);
			if (!UtilitiesCommon.objectsEqual(assetRefProp, remoteProp)) {
				return false;
			}
			return true;

		} catch (IOException e) {
			logger.error(e.getMessage(), e);
			return false;
		}
	}

	/**
	 * @param asset
	 * @param uploadFile
	 */
	public void updateAsset(IAsset asset, File uploadFile) {

		// Adds uploadFile at the manifest root and always submits an update, with the acting user
		// as sole owner; failures are logged and swallowed, and the delta builder is closed in
		// finally.
		if (logger.isDebugEnabled()) {
			logger.debug("\t\t\t\tChecking if Update is necessary for existing RAM asset - " + asset.getName());
		}
			
		DeltaAssetFileBuilder deltaBuilder = null;
		
		try {
			boolean updateNeeded = false;
			ManifestBuilder bldr = asset.getManifestBuilder(0);

			// Add the uploaded file to the root folder
			String path = "";
			deltaBuilder = new DeltaAssetFileBuilder(RepositorySessionHandler.getRepositorySessionHandler().getSessionTempFolder(), true);

			// The empty path places the copy at the delta root, and createArtifactFolder with ""
			// and a null root returns null, which addArtifact receives as the folder.
			File file = deltaBuilder.createArtifactFile(path,uploadFile.getName());
			UtilitiesCommon.copyStreams(new BufferedInputStream(new FileInputStream(uploadFile)), new FileOutputStream(file), null, true, true);
			deltaBuilder.addFileToDelta(file, file.getName());
			com.ibm.ram.defaultprofile.Artifact folder = createArtifactFolder(bldr, null, path);
			bldr.addArtifact(folder, file, null);
			
			// a file was added, so an update is always needed
			updateNeeded = true;
				
			IUserInformation[] owners = null;
			owners = new IUserInformation[1];
			owners[0] = user;
			
			if(updateNeeded){
				if (logger.isDebugEnabled()) {
					logger.debug("\t\t\t\tOwner of this asset for update: " + user.getName());
					logger.debug("\t\t\t\tUpdating...");
				}

				StoredMessage sm = new StoredMessage(CoreMessages.class);
				sm.addMessage(EVENT_UPDATE_REMOTE_COMMENT, new Object[]{"Rational Asset Manager upload client"});
				AssetManager.getInstance().updateAsset(user, asset, bldr, false, deltaBuilder, sm, -1, owners);
			}
			else{
				logger.debug("\t\t\t\tUpdate not needed.");
			}
		}
		catch (Exception e) {

			logger.error(e.getMessage(), e);
		}
		finally {
			if (deltaBuilder != null) {
				deltaBuilder.close();
				deltaBuilder = null;
			}
		}
	}
	
}
