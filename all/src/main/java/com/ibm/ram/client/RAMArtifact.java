package com.ibm.ram.client;

import com.ibm.ram.common.data.Artifact;
import com.ibm.ram.common.data.ArtifactReference;
import com.ibm.ram.common.data.FolderArtifact;
import com.ibm.ram.common.data.URLArtifact;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.emf.ArtifactDetail;
import com.ibm.ram.common.emf.EMFFactory;
import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.internal.client.IRAMArtifact;
import com.ibm.ram.internal.client.bundles.ClientMessages;
import com.ibm.ram.internal.client.util.ClientArtifactAccessor;
import com.ibm.ram.internal.common.data.AssetSO;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.text.MessageFormat;

import org.eclipse.emf.ecore.EObject;

/**
 * Represents an artifact in the Rational Asset Manager.
 * <p>
 * This class may be subclassed by clients, but adding or overriding methods on this class
 * does does not provide any capability beyond that of adding or overriding methods in
 * the subclass.
 * </p>
 */
public class RAMArtifact extends Artifact implements IRAMArtifact {

	private RAMAsset fAsset;
	private com.ibm.ram.defaultprofile.Artifact fArtifact;
	private ArtifactDetail fArtifactDetail;
	private ArtifactReference fArtifactReference;
	
	private ClientArtifactAccessor fClientArtifactAccessor;

	/**
	 * Builds the accessor lazily from the parent asset's original GUID, original version and
	 * session client, then caches it. It returns null while no parent asset is set, so callers
	 * must handle null.
	 */
	private ClientArtifactAccessor getClientArtifactAccessor() {
		if (fClientArtifactAccessor == null && fAsset != null) {
			fClientArtifactAccessor = new ClientArtifactAccessor(fAsset.getOriginalGUID(), fAsset.getOriginalVersion(), fAsset.getSession().getRAMClient());
		}
		return fClientArtifactAccessor;
	}
	
	/**
	 * Constructs a RAMArtifact associated with the given parent asset.
	 * 
	 * @param asset parent asset of this new artifact
	 */
	RAMArtifact(RAMAsset asset, String artifactPath, com.ibm.ram.defaultprofile.Artifact internalArtifactService) {
		fAsset = asset;
		setPath(artifactPath);
		// The internal artifact must be assigned before the tree search below, because the search
		// matches on its name.
		fArtifact = internalArtifactService;
		// Seeds the detail from the matching entry in the parent asset's artifact tree, so
		// creation date, size and checksum are ready without another lookup. If nothing matches,
		// the detail stays null and the getters report -1.
		if (asset != null) {
			AssetSO assetSO = asset.getInternalAsset();
			// The search starts at the asset's top-level artifacts with an empty accumulated path,
			// so a top-level file matches an empty artifact path.
			Artifact artifactSO = findArtifact(fArtifact.getName(), artifactPath, "", assetSO.getArtifacts()); //$NON-NLS-1$
			if (artifactSO != null) {
				fArtifactDetail = EMFFactory.eINSTANCE.createArtifactDetail();
				fArtifactDetail.setCreationDate(new Timestamp(artifactSO.getCreationDate()));
				fArtifactDetail.setSize(artifactSO.getSize());
				fArtifactDetail.setAdler32CRC(artifactSO.getChecksum());
			}
		}
	}
		
	/**
	 * Recursively searches the artifact tree for a non-URL artifact with the given
	 * name located at the given path (both compared ignoring case).
	 */
	private Artifact findArtifact(String name, String path, String tempPath, Artifact[] artifacts) {
		// Depth-first search that returns the first match. A folder's subtree is searched before
		// that folder's later siblings, and URL artifacts are never matched. Folder paths are
		// joined with "/" and have no leading slash, so folder "util" inside "src" gives
		// "src/util". A null or empty array yields null.
		Artifact artifact = null;
		if (artifacts != null && artifacts.length > 0) {
			int i= 0;
			while (i < artifacts.length) {
				Artifact currentArtifactSO = artifacts[i];
				if (currentArtifactSO instanceof FolderArtifact) {
					String folderPath;
					// A top-level folder gets no prefix, so its path is "src", not "/src".
					if ((tempPath != null) && (!tempPath.equals(""))) { //$NON-NLS-1$
						folderPath = tempPath + "/" + currentArtifactSO.getName();	 //$NON-NLS-1$
					} else {
						folderPath = currentArtifactSO.getName();
					}	
					artifact = findArtifact(name, path, folderPath, ((FolderArtifact)currentArtifactSO).getChildren());
					if (artifact != null) { 
						return artifact;
					}
				} else if (currentArtifactSO instanceof URLArtifact) {
					i++;
					continue;
				} else {
					String tmpPath = tempPath == null? "" : tempPath; //$NON-NLS-1$
					// Path and name are both compared ignoring case, so "Src" and "A.java" match
					// "src" and "a.java".
					if (tmpPath.equalsIgnoreCase(path) && name.equalsIgnoreCase(currentArtifactSO.getName())) {
						artifact = currentArtifactSO;
						break;
					}
				}
				i++;
			}
		}
		return artifact;
	}
		
	/**
	 * Starts with a fresh, empty internal artifact and no path. The path is derived later, on
	 * demand, by getPath.
	 */
	RAMArtifact(RAMAsset asset) {
		this(asset, null, DefaultprofileFactory.eINSTANCE.createArtifact());
	}
	
	/**
	 * Constructs a default RAMArtifact with no parent asset.
	 */
	protected RAMArtifact() {
		this(null);
	}
	
	/**
	 * Returns the parent asset for this artifact.
	 * 
	 * @return RAMAsset containing this artifact
	 */
	@Override
	public RAMAsset getAsset() {
		return fAsset;
	}
	
	/**
	 * Sets the parent asset for this artifact.
	 * 
	 * @param asset
	 */
	@Override
	public void setAsset(RAMAsset asset) {
		if (asset != fAsset) {
			fAsset = asset;
			// The cached accessor is bound to the old parent's GUID, version and session, so it is
			// dropped and rebuilt for the new parent on next use.
			fClientArtifactAccessor = null;
		}
	}
		
	/**
	 * Returns the filename associated with this artifact.
	 * 
	 * @return artifact name
	 */
	@Override
	public String getName() {
		return fArtifact.getName();
	}

	/**
	 * Sets the filename associated with this artifact.<br>
	 * Note: Setting a new name in the artifact to be uploaded will
	 *       not alter the name of the artifact in the repository.
	 * 
	 * @param name
	 */
	@Override
	public void setName(String name) {
		fArtifact.setName(name);
	}
	
	/**
	 * Returns the relative path of this artifact within the asset.
	 * If this RAMArtifact instance was not initially associated with an
	 * Asset, this method will return an empty Sting.
	 * 
	 * @return
	 */
	@Override
	public String getPath() {
		// The path is derived on the first call from the containing artifact's path in the
		// solution, or "" when there is no artifact container. It is then kept, since the stored
		// path is no longer null.
		if (super.getPath() == null) {
			EObject parentArtifact = fArtifact.eContainer();
			if (parentArtifact instanceof com.ibm.ram.defaultprofile.Artifact) {
				setPath(((com.ibm.ram.defaultprofile.Artifact)parentArtifact).computePathInSolution("/")); //$NON-NLS-1$
			} else {
				setPath(""); //$NON-NLS-1$
			}
		}
		return super.getPath();
	}

	@Override
	public void setPath(String path) {
		// Strips one leading slash so stored paths stay relative, e.g. "/docs/a" becomes "docs/a".
		// A null is stored as is, which lets getPath derive the path later.
		if (path != null && path.startsWith("/")) { //$NON-NLS-1$
			super.setPath(path.substring(1));
		} else {
			super.setPath(path);
		}
	}

	/**
	 * Download the contents of this artifact via an input stream.
	 * <p>
	 * Caller is responsible for closing the input stream.
	 * <p>
	 * 
	 * @return input stream for this artifact
	 * 
	 * @throws RAMRuntimeException if an error occurs with the RAM session
	 * @throws IOException if an I/O error occurs during the download
	 */
	public InputStream downloadContents() throws RAMRuntimeException, IOException {		
		InputStreamInformation artifactContent = downloadContentInformation();
		// Returns null when there is no parent asset, because no accessor can be built. The caller
		// closes the returned stream.
		return artifactContent != null ? artifactContent.getIs() : null;
	}
	
	/**
	 * Download the contents of this artifact via an input stream.
	 * <p>
	 * Caller is responsible for closing the input stream.
	 * <p>
	 * 
	 * @return input stream information, or <code>null</code> if the contents
	 * could not be resolved to a stream.
	 * 
	 * @throws RAMRuntimeException if an error occurs with the RAM session
	 */
	public InputStreamInformation downloadContentInformation() {
		ClientArtifactAccessor ca = getClientArtifactAccessor();
		// With no parent asset there is no session to download through.
		if (ca == null) {
			return null;
		}
		
		return ca.getArtifactContentInformation(getInternalArtifact());
	}
	
	/**
	 * Return this ArtifactSO object.
	 *
	 * @return com.ibm.ram.defaultprofile.Artifact artifact
	 */
	com.ibm.ram.defaultprofile.Artifact getInternalArtifact() throws RAMRuntimeException {
		return fArtifact;
	}

	void setInternalArtifact(com.ibm.ram.defaultprofile.Artifact artifact) {
		fArtifact = artifact;
	}

	/**
	 * Returns the creation date of this artifact (milliseconds since January 1, 1970).
	 *
	 * @return long artifact creation date date, or -1 if not available
	 */
	@Override
	public long getCreationDate() {
		if (fArtifactDetail == null) {
			fecthArtifactDetail();
		}
		
		long creationDate = -1;
		// -1 signals that no detail is available for this artifact.
		if (fArtifactDetail != null) {
			creationDate = fArtifactDetail.getCreationDate().getTime();
		}
		return creationDate;	
	}
	
	/**
	 * Returns a {@link String} specifying the type of this object 
	 * (local artifact or URL artifact).
	 *
	 * @return constant specifying this is a local artifact
	 */
	@Override
	public String getType() {
		return "file"; //$NON-NLS-1$
	}
	
	/**
	 * Returns the size of this artifact in bytes.
	 * If the size is not available, -1 is returned.
	 *
	 * @return artifact size, or -1 is artifact size is not available
	 */
	@Override
	public long getSize() {
		if (getAsset() != null) {
			getAsset().getInternalAsset().getArtifacts();
		}
		if (fArtifactDetail == null) {
			fecthArtifactDetail();
		}
		
		long length = -1;
		if (fArtifactDetail != null) {
			length = fArtifactDetail.getSize();
		}
		return length;	
	}
	
	private void fecthArtifactDetail() {
		// TODO: Complete
	}
	
	@Override
	public String getLabel() {
		// With a parent asset, the label is read from the asset's manifest for the internal
		// artifact. Without one, the locally held label is used. Manifest failures are rethrown
		// with a localized message.
		if (fAsset != null) {
			try {
				return getAsset().getManifestBuilder().getLabel(fArtifact);
			} catch (RAMRuntimeException e) {
				throw new RAMRuntimeException(MessageFormat.format(ClientMessages.getString("RAMArtifact.NO_LABEL_FROM_NULL_ASSET"), this), true); //$NON-NLS-1$
			}
		}
		return super.getLabel();
	}
	
	/**
	 * Sets the label of the underlying artifact in the RAM repository
	 * 
	 * @param format label value 
	 */
	@Override
	public void setLabel(String format) {
		// With a parent asset, the label is written to the asset's manifest. Without one, it is
		// only held locally.
		if (fAsset != null) {
			try {
				getAsset().getManifestBuilder().setLabel(format, fArtifact);
			} catch (RAMRuntimeException ioe) {
				throw new RAMRuntimeException(MessageFormat.format(ClientMessages.getString("RAMArtifact.NO_LABEL_TO_NULL_ASSET"), format, this), true); //$NON-NLS-1$
			}
		} else {
			super.setLabel(format);
		}
	}
	
	/**
	 * Gets the format of the underlying novelty artifact in the RAM repository
	 */
	@Override
	public String getMimeType() {
		// The MIME type is the manifest's format entry for this artifact when a parent asset
		// exists.
		if (fAsset != null) {
			try {
				return getAsset().getManifestBuilder().getFormat(fArtifact);
			} catch (RAMRuntimeException e) {
				throw new RAMRuntimeException(MessageFormat.format(ClientMessages.getString("RAMArtifact.NO_LABEL_FROM_NULL_ASSET"), this), true); //$NON-NLS-1$
			}
		}
		return super.getMimeType();
	}
	
	/**
	 * Sets the format of the underlying novelty artifact in the RAM repository
	 * <p>
	 * For example, if the asset is set to 'Process.xsd', you may call asset.setMimeType("http://www.w3.org/2001/XMLSchema");
	 * </p>
	 * @param format value 
	 */
	@Override
	public void setMimeType(String format) {
		// With a parent asset, the format is written to the asset's manifest. Without one, it is
		// only held locally.
		if (fAsset != null) {
			try {
				getAsset().getManifestBuilder().setFormat(format, fArtifact);
			} catch (RAMRuntimeException exception) {
				throw new RAMRuntimeException("Unexpected exception setting a mime type", exception); //$NON-NLS-1$
			}
		} else {
			super.setMimeType(format);
		}
	}
	
	/**
	 * Returns a {@link ArtifactReference} that can be opened by the Reference Manager
	 * in Eclipse to browse a RAM artifact. 
	 *
	 * @return artifact reference
	 */
	@Override
	public ArtifactReference getReference() {
		// Created once and reused for the life of this object.
		if (fArtifactReference == null) {
			fArtifactReference = new RAMArtifactReference(this);
		}
		return fArtifactReference;
	}
	
	/**
	 * Unsupported operation. Artifact creation date cannot be set.
	 *
	 * @param creationDate artifact creation date
	 * @throws RAMRuntimeException
	 */
	public void setCreationDate(long creationDate) {
		// Always throws. The creation date is only read, from the artifact detail.
		throw new RAMRuntimeException(ClientMessages.getString("RAMArtifact.METHOD_NOT_IMPLEMENTED"), true); //$NON-NLS-1$
	}
	
	/**
	 * Unsupported operation. Artifact references cannot be set.
	 * 
	 * @param reference artifact reference
	 * @throws RAMRuntimeException
	 */
	public void setReference(ArtifactReference reference) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMArtifact.METHOD_NOT_IMPLEMENTED"), true); //$NON-NLS-1$
	}
	
	/**
	 * Unsupported operation. Artifact sizes cannot be set.
	 *
	 * @param size new artifact size
	 * @throws RAMRuntimeException
	 */
	public void setSize(long size) {
		// Always throws. The size is only read, from the artifact detail.
		throw new RAMRuntimeException(ClientMessages.getString("RAMArtifact.METHOD_NOT_IMPLEMENTED"), true); //$NON-NLS-1$
	}
	
	/**
	 * Unsupported operation. Artifact type could not be set.
	 * </p>
	 */
	public void setType(String newArtifactType) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMArtifact.TYPE_CANNOT_BE_CAHNGED"), true); //$NON-NLS-1$
	}
}
