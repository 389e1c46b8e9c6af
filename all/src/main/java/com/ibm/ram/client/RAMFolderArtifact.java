package com.ibm.ram.client;

import com.ibm.ram.common.data.ArtifactReference;
import com.ibm.ram.common.data.FolderArtifact;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.emf.ArtifactDetail;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.defaultprofile.Reference;
import com.ibm.ram.defaultprofile.Solution;
import com.ibm.ram.internal.client.IRAMArtifact;
import com.ibm.ram.internal.client.bundles.ClientMessages;
import com.ibm.ram.internal.client.util.AssetUtil;
import com.ibm.ram.io.zip.ZipEntry;
import com.ibm.ram.io.zip.ZipFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipException;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.emf.ecore.EObject;

/**
 * Client programming interface for a folder entry in an {@link RAMAsset}. It is also an implementation of
 * {@link FolderArtifact} so clients can use it in a component definition.
 * <p>
 * {@link #addArtifact(Artifact)} method can be used to populate the <code>RAMFolderArtifact</code>.
 * <p>
 * <h3>Example 1: Add an artifact to a folder</h3>
 * 
 * <pre>
 * 
 * RAMFolderArtifact folder = new RAMFolderArtifact(&quot;Java Source&quot;);
 * RAMArtifact nextArtifact = new RAMArtifact(new File(&quot;C:/workspace/Customer/src/com/example/Customer.java&quot;));
 * folder.addArtifact(nextArtifact);
 * </pre>
 * 
 * <h3>Example 2: Add an artifact to a folder and set certain properties on the added artifact</h3>
 * 
 * <pre>
 * 
 * RAMFolderArtifact folder = new RAMFolderArtifact(&quot;Java Source&quot;);
 * RAMArtifact nextArtifact = new RAMArtifact(new File(&quot;C:/workspace/Customer/src/com/example/Customer.java&quot;));
 * nextArtifact.setLabel(&quot;This file has been reviewed&quot;);
 * folder.addArtifact(nextArtifact);
 * </pre>
 * 
 * {@link #removeArtifact(Artifact)} method can be used to remove artifact from a <code>RAMFolderArtifact</code>
 * <p>
 * {@link #getChildren()} method can be used to retrieve Artifacts in a <code>RAMFolderArtifact</code>
 * 
 * <p>
 * <em>Warning: This class is not intended to be subclassed by clients.</em>
 * </p>
 * 
 * @see RAMAsset
 * @see FolderArtifact
 * @noextend This class is not intended to be subclassed by clients.
 */
public class RAMFolderArtifact extends FolderArtifact implements IRAMArtifact {

	private static final Logger LOGGER = Logger.getLogger(RAMFolderArtifact.class.getName());
	
	private RAMAsset fAsset;
	/**
	 * Non-null only for the root folder. It makes getPath and getInternalArtifact return null.
	 */
	private Solution fSolution;
	private Artifact fArtifact;
	private ArtifactDetail fArtifactDetail;
	private ArtifactReference fArtifactReference;

	/**
	 * If using this constructor, then caller must create the artifact, add it to the solution and then set the path.
	 * 
	 * @param asset The asset that owns the folder
	 * @param internalSolution The root solution of the asset
	 */
	RAMFolderArtifact(RAMAsset asset, Solution internalSolution) {
		fAsset = asset;
		fSolution = internalSolution;
		// A null path marks the root folder.
		setPath(null);
	}

	/**
	 * This call assumes that the underlying internal artifact (and all of its children) has already been added to
	 * the solution which is set as the root solution of the asset.
	 * 
	 * @param asset The asset that owns the folder
	 * @param path The path location inside the artifacts
	 * @param internalArtifact The internal artifact that to wrap
	 */
	RAMFolderArtifact(RAMAsset asset, String path, Artifact internalArtifact) {
		fAsset = asset;
		// Null is turned into "" so that a wrapped folder is never mistaken for the root, which
		// uses a null path.
		setPath(path != null ? path : ""); //$NON-NLS-1$
		fArtifact = internalArtifact;
	}

	protected RAMFolderArtifact(String folderPath, String folderName) {
		fArtifact = DefaultprofileFactory.eINSTANCE.createArtifact();
		setPath(folderPath != null ? folderPath : ""); //$NON-NLS-1$
		setName(folderName);
		// An empty array instead of null keeps getChildren from trying to compute children from
		// the new, empty internal artifact.
		super.setChildren(new com.ibm.ram.common.data.Artifact[0]);
	}
	
	/**
	 * Construct a <code>RAMFolderArtifact</code>
	 * 
	 * @param folderName The name of the folder
	 */
	public RAMFolderArtifact(String folderName) {
		fArtifact = DefaultprofileFactory.eINSTANCE.createArtifact();
		setName(folderName);
		super.setPath(""); //$NON-NLS-1$
		super.setChildren(new com.ibm.ram.common.data.Artifact[0]);
		
	}

	/**
	 * Add an artifact to the root of this <code>RAMFolderArtifact</code>.
	 * 
	 * @param artifact An instance of {@link IRAMArtifact}.
	 * @throws RAMRuntimeException If artifact does not inherit from {@link IRAMArtifact}.
	 */
	public void addArtifact(com.ibm.ram.common.data.Artifact artifact) throws RAMRuntimeException {
		addArtifact("", artifact); //$NON-NLS-1$
	}

	/**
	 * Add an artifact to this <code>RAMFolderArtifact</code>.
	 * 
	 * @param relativePath A path relative to this <code>RAMFolderArtifact</code>
	 * @param artifactimpl An instance of {@link IRAMArtifact}.
	 * @throws RAMRuntimeException If artifactimpl does not inherit from {@link IRAMArtifact}.
	 */
	public void addArtifact(String relativePath, com.ibm.ram.common.data.Artifact artifactimpl) {
		// Only the RAM client implementations can be added, because they carry an asset and an
		// internal artifact.
		if (!(artifactimpl instanceof IRAMArtifact)) {
			throw new RAMRuntimeException(ClientMessages.getString("RAMFolderArtifact.1"), true);
		}
		IRAMArtifact artifact = (IRAMArtifact) artifactimpl;

		/*
		 * the addArtifact will not be called on artifacts in a solution (eg: get all the children of the solution)
		 * when it is just made out of a manifest.xml and the asset is not in import mode
		 */
		if (super.getChildren() == null && getAsset().isUpdate()) {
				// Called only for its side effect. processSolutionChildren caches the computed
				// array through super.setChildren, so the merge below starts from the existing
				// children rather than from null.
				getChildren();
		}
		
		String label = artifactimpl.getLabel();
		String mimeType = artifactimpl.getMimeType();
		// Path that children of this folder receive. Examples: root (path null) gives ""; path ""
		// with name "src" gives "src"; path "src" with name "com" gives "src/com".
		String myPath = null;
		if (getPath() == null) {
			myPath = ""; //$NON-NLS-1$
		} else if (getPath().equals("")) { //$NON-NLS-1$
			myPath = getName();
		} else {
			myPath = getPath() + '/' + getName();
		}
		if ((relativePath == null) || (relativePath.equals(""))) { //$NON-NLS-1$
			if (getAsset() != null) {
				// special case where RAM*Artifact has no internal artifact
				artifact.setAsset(getAsset());
				// The manifest builder lookup takes the folder path with a leading '/'. For the
				// root folder (myPath "") this is just "/".
				String slashedPath = '/' + myPath;
				Artifact internalArtifact = getAsset().getManifestBuilder().getArtifact(slashedPath, artifactimpl.getName());
				Artifact storedArtifact = getInternalArtifact(artifact);

				// get the label or format/mime type that was preserved before if it hasn't been set yet
				if (label == null) {
					// change the label to the stored one from the object being added
					label = storedArtifact != null ? getAsset().getManifestBuilder().getLabel(storedArtifact) : null;
				}
				if (mimeType == null) {
					// change the mime type to the stored one from the object being added
					mimeType = storedArtifact != null ? getAsset().getManifestBuilder().getFormat(storedArtifact) : null;
				}

				Reference reference = storedArtifact != null ? storedArtifact.getReference() : null;

				// The manifest holds a different entry at this location than the one linked to the
				// artifact, for example after an import.
				if (internalArtifact != null && !internalArtifact.equals(storedArtifact)) {
					// the internal artifact has changed (usually if artifact is added to a folder during import)
					// therefore update these objects before removing artifact

					if (label == null) {
						label = getAsset().getManifestBuilder().getLabel(internalArtifact);
					}
					if (mimeType == null) {
						mimeType = getAsset().getManifestBuilder().getFormat(internalArtifact);
					}
					if (reference == null) {
						reference = internalArtifact.getReference();
					}

					// remove artifact and set internal artifact to null so that the artifact is added again
					getAsset().getManifestBuilder().removeArtifact(internalArtifact); 
					// Clearing this forces the block below to create a new internal artifact. It
					// receives the label, mime type and reference saved from the removed one.
					internalArtifact = null;
				}

				/*
				 * Add the artifact to the manifest / delta zip when no matching internal artifact remains. Don't need
				 * to do that for the parent folder because the folder doesn't play in the zip content
				 */
				Artifact newArtifact = null;
				if (internalArtifact == null) {
					// Full path of the new entry, used as the delta file path and as the key in
					// getArtifactsToRemove. Examples: a root folder (path null) gives
					// "Customer.java"; path "" with name "src" gives "src/Customer.java"; path
					// "src" with name "com" gives "src/com/Customer.java".
					String path = getPath() == null ? artifactimpl.getName() : UtilitiesCommon.isEmptyString(getPath()) ? getName() + '/'
							+ artifactimpl.getName() : getPath() + '/' + getName() + '/' + artifactimpl.getName();
					// RAMFolderArtifact is a FolderArtifact, so folders are matched here before
					// any other type.
					if (artifact instanceof FolderArtifact) {
						// assumes the internal folder artifact already added to the asset
						newArtifact = getAsset().getManifestBuilder().addArtifactFolder(getInternalArtifact(), artifactimpl.getName());
						// For a folder, this also clears its path so that it is recomputed under
						// the new parent.
						setInternalArtifact(artifact, newArtifact);
					} else if (artifact instanceof RAMURLArtifact) {
						newArtifact = getAsset().getManifestBuilder().addArtifactUrl(getInternalArtifact(), artifactimpl.getName(),
								((RAMURLArtifact)artifact).getURL());
						setInternalArtifact(artifact, newArtifact);
					} else {

						// also add the artifact to the zip delta file
						if (artifact instanceof LocalFileArtifact) {
							try {

								LocalFileArtifact localFileArtifact = (LocalFileArtifact)artifact;
								// doesn't matter if the using flat or nested as will be added
								// into the same directory and the info is for the root solution
								File localFile = localFileArtifact.getFile();

								getAsset().getDeltaAssetFileBuilder().addFileToDelta(localFile, path);

							} catch (IOException e) {
								throw new RAMRuntimeException(e.getLocalizedMessage(), e);
							}
						}
						// Regular artifact
						newArtifact = getAsset().getManifestBuilder().addArtifact(getInternalArtifact(),
								artifactimpl.getName(),
								"", artifactimpl.getSize(), new Timestamp(artifactimpl.getCreationDate())); //$NON-NLS-1$
						setInternalArtifact(artifact, newArtifact);
						if (mimeType != null) {
							getAsset().getManifestBuilder().setFormat(mimeType, newArtifact);
						}
					}
					/*
					 * Its possible that this artifact has been added previously (without content), and then removed
					 * when writing the manifest. This means that the artifact has now been added again, this time
					 * with the content. Remove the old entry from the renoved children array
					 */
					if (getAsset().getArtifactsToRemove().contains(path)) {
						getAsset().getArtifactsToRemove().remove(path);
					}
					
					/*
					 * Add the previous values of the label and reference to the artifact
					 */
					
					if(label != null) {
						getAsset().getManifestBuilder().setLabel(label, newArtifact);
					}
					
					if(reference != null) {
						newArtifact.setReference(reference);
					}
				}
			}
			/*
			 * So this artifact and the internal artifact have the same children artifact. Update this RAMmodel tree
			 * (won't do anything if already added
			 */

			com.ibm.ram.common.data.Artifact[] children = super.getChildren();
			if (children != null) {
				boolean replace = false;
				for (int i = 0; i < children.length; i++) {
					// Children are unique by name. Adding an artifact whose name already exists
					// replaces that entry in place, and the earlier object is dropped from this
					// tree.
					if (artifactimpl.getName().equals(children[i].getName())) {
						children[i] = artifactimpl;
						replace = true;
						break;
					}
				}
				if (!replace) {
					com.ibm.ram.common.data.Artifact[] oldChildren = children;
					children = new com.ibm.ram.common.data.Artifact[oldChildren.length + 1];
					System.arraycopy(oldChildren, 0, children, 0, oldChildren.length);
					children[oldChildren.length] = artifactimpl;
				}
			} else {
				children = new com.ibm.ram.common.data.Artifact[1];
				children[0] = artifactimpl;
			}
			// A child's path is this folder's path including this folder's name, but not the
			// child's own name.
			artifactimpl.setPath(myPath);
			super.setChildren(children);

		} else {

			// Only the first segment is handled here; the rest is passed down recursively. "a/b/c"
			// becomes folder "a" with relPath "b/c". "a/" leaves relPath "", which adds the
			// artifact directly into "a".
			String subFolderName = relativePath;
			String relPath = ""; //$NON-NLS-1$
			int index = relativePath.indexOf("/"); //$NON-NLS-1$
			if (index != -1) {
				subFolderName = relativePath.substring(0, index);
				relPath = relativePath.substring(index + 1);
			}
			RAMFolderArtifact folder = null;

			com.ibm.ram.common.data.Artifact[] children = super.getChildren();
			if (children != null) {
				com.ibm.ram.common.data.Artifact[] kids = children;
				for (int i = 0; i < kids.length; i++) {
					if (subFolderName.equals(kids[i].getName())) {
						// An existing child with this name must be a RAMFolderArtifact, or the
						// cast throws ClassCastException.
						folder = (RAMFolderArtifact)kids[i];
						break;
					}
				}
			} else {
				children = new com.ibm.ram.common.data.Artifact[0];
			}
			if (folder == null) {
				com.ibm.ram.common.data.Artifact[] oldChildren = children;
				children = new com.ibm.ram.common.data.Artifact[oldChildren.length + 1];
				System.arraycopy(oldChildren, 0, children, 0, oldChildren.length);
				if (getAsset() != null) {
					Artifact folderArtifact = getAsset().getManifestBuilder().addArtifactFolder(getInternalArtifact(), subFolderName);
					// New subfolders take myPath as their path; with no asset they only exist in
					// this tree.
					folder = new RAMFolderArtifact(getAsset(), myPath, folderArtifact);
					
				} else {
					folder = new RAMFolderArtifact(myPath, subFolderName);
				}
				children[oldChildren.length] = folder;
			}
			// The new folder must be stored before recursing, so that later lookups by name find
			// it.
			super.setChildren(children);
			folder.addArtifact(relPath, artifactimpl);
		}

		/*
		 * Re-add the children of an added folder through the folder itself
		 */
		if (artifact instanceof RAMFolderArtifact) {
			RAMFolderArtifact folderArtifact = (RAMFolderArtifact)artifact;
			com.ibm.ram.common.data.Artifact[] children = folderArtifact.getChildren();
			for (int i = 0; i < children.length; i++) {
				folderArtifact.addArtifact(children[i]);
			}
		}

		// Only folders owned by an asset are marked dirty.
		if (getAsset() != null) {
			getAsset().setAssetDirty(true);
		}
	}

	/**
	 * Removes the given artifact from this <code>RAMFolderArtifact</code>
	 * 
	 * @param artifact The artifact to remove
	 * 
	 * @return boolean indicating whether the Artifact was removed or not
	 */
	public boolean removeArtifact(com.ibm.ram.common.data.Artifact artifact) {
		String relPath = artifact.getPath();
		boolean ret = false;

		// Get path relative to this folder (its own path and name; the root keeps the artifact's path)
		String path = getPath() == null ? "" : getPath().equals("") ? getName() : getPath() + '/' + getName(); //$NON-NLS-1$ //$NON-NLS-2$
		if (path.equals("")) { //$NON-NLS-1$
			if (relPath == null) {
				relPath = ""; //$NON-NLS-1$
			}
		} else {
			// Returns false when the artifact's path does not start with this folder's path.
			if (!relPath.startsWith(path)) {
				return ret; // relative path cannot be computed
			} else {
				// The '/' left at the front after removing the prefix is stripped later by
				// stripFileDelims.
				relPath = relPath.substring(path.length());
			}
		}
		if (relPath.length() > 0) {
			relPath = relPath + '/';
		}
		relPath = relPath + artifact.getName();
		ret = removeArtifact(relPath);
		return ret;
	}

	/**
	 * Removes the artifact at the given path (relative to this folder) from this <code>RAMFolderArtifact</code>
	 * 
	 * @param relativePath relative path (eg. path/to/myArtifactName.jar)
	 * 
	 * @return boolean indicating whether the Artifact was removed or not
	 */
	public boolean removeArtifact(String relativePath) {
		com.ibm.ram.common.data.Artifact[] children;
		String name;
		String remainingPath = null;
		int index;
		boolean isMyChild;
		boolean ret = false;
		

		relativePath = stripFileDelims(relativePath);

		// Compute the name of the child to remove
		index = relativePath.indexOf("/"); //$NON-NLS-1$
		name = relativePath;
		isMyChild = (index == -1);
		if (!isMyChild) {
			name = relativePath.substring(0, index);
			remainingPath = relativePath.substring(index + 1);
		}

		children = getChildren();
		// The folder must belong to an asset; with no asset this throws NullPointerException.
		ManifestBuilder builder = getAsset().getManifestBuilder();
		// Search for the child relative to this folder
		for (int i = 0; i < children.length; i++) {
			com.ibm.ram.common.data.Artifact child = children[i];
			if (name.equals(child.getName())) {
				if (isMyChild) {
					Artifact internalArtifact = getInternalArtifact((IRAMArtifact) child);
					// For a folder, only its non-folder descendants are recorded for deletion, not
					// the folder path itself. This must happen before the internal artifact is
					// removed below, while the child tree is still intact.
					if ("folder".equals(child.getType()) && child instanceof FolderArtifact) { //$NON-NLS-1$
						FolderArtifact folderArtifact = (FolderArtifact)child;
						markFolderChildrenForDeletion(folderArtifact);                            
					} else {
						getAsset().getArtifactsToRemove().add(getArtifactFullPath(child.getPath(), child.getName()));
					}
					builder.removeArtifact(internalArtifact );
					com.ibm.ram.common.data.Artifact[] newChildren = super.getChildren();
					// AssetUtil.removeIth fills the shorter array with every entry except index i.
					newChildren = new com.ibm.ram.common.data.Artifact[children.length - 1];

					AssetUtil.removeIth(children, newChildren, i);
					super.setChildren(newChildren);
					ret = true;
					break;
				} else {
					// Intermediate path segments must name RAMFolderArtifact children, or the cast
					// throws.
					RAMFolderArtifact folder = (RAMFolderArtifact)child;
					ret = folder.removeArtifact(remainingPath);
					break;
				}
			}
		}

		if (ret) {
			getAsset().setAssetDirty(true);
		}

		return ret;
	}
							
	/**
	 * Traverses a folder artifact and marks its children to be deleted
	 */
	private void markFolderChildrenForDeletion(FolderArtifact folderArtifact){
		com.ibm.ram.common.data.Artifact[] kids = folderArtifact.getChildren();
		for (int j = 0; j < kids.length; j++){
			com.ibm.ram.common.data.Artifact kid = kids[j];
			if ("folder".equals(kid.getType()) && //$NON-NLS-1$
					kid instanceof FolderArtifact){
				FolderArtifact childFolder = (FolderArtifact)kid;
				markFolderChildrenForDeletion(childFolder);
			} else {
				getAsset().getArtifactsToRemove().add(getArtifactFullPath(kid.getPath(), kid.getName()));
			}
		}
	}
	
	/**
	 * Get the full path to an artifact, used for writing to the delta manifest.
	 */

	protected String getArtifactFullPath(String path, String artifactName) {
		// Produces the same form as the path keys built in addArtifact, with no leading slash.
		// Examples: ("/", "a.jar") gives "a.jar"; ("/src", "a.jar") gives "src/a.jar"; ("src",
		// "a.jar") gives "src/a.jar".
		if ("/".equals(path) || UtilitiesCommon.isEmptyString(path)) //$NON-NLS-1$
			return artifactName;

		if (path.charAt(0) == '/')
			return path.substring(1) + '/' + artifactName;

		return path + '/' + artifactName;
	}

	/**
	 * Retrieve the artifact with the given name (using a path relative to this folder) and returns it.
	 * 
	 * @param path relative path (eg. path/to/myArtifactName.jar)
	 * 
	 * @return {@link com.ibm.ram.common.data.Artifact} or <code>null</code> if the child can't be found.
	 */
	public com.ibm.ram.common.data.Artifact getChild(String path) {
		com.ibm.ram.common.data.Artifact ret = null;
		com.ibm.ram.common.data.Artifact[] children;
		String name;
		String remainingPath = null;
		int index;
		boolean isMyChild;

		path = stripFileDelims(path);

		// Compute the name of the child to find
		index = path.indexOf("/"); //$NON-NLS-1$
		name = path;
		isMyChild = (index == -1);
		if (!isMyChild) {
			name = path.substring(0, index);
			remainingPath = path.substring(index + 1);
		}

		children = getChildren();

		// Search for the child relative to this folder
		for (int i = 0; i < children.length; i++) {
			com.ibm.ram.common.data.Artifact child = children[i];
			if (name.equals(child.getName())) {
				if (isMyChild) {
					ret = child;
					break;
				} else {
					ret = ((RAMFolderArtifact)child).getChild(remainingPath);
					break;
				}
			}
		}

		return ret;
	}

	/**
	 * Strips at most one leading and one trailing '/', so "//a" becomes "/a". A null path throws
	 * NullPointerException.
	 */
	private String stripFileDelims(String path) {
		// Clean the path to avoid annoying starting or ending delimiters
		if (path.startsWith("/")) { //$NON-NLS-1$
			path = path.substring(1);
		}
		if (path.endsWith("/")) { //$NON-NLS-1$
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ram.common.data.FolderArtifact#getChildren()
	 */
	@Override
	public com.ibm.ram.common.data.Artifact[] getChildren() {
		com.ibm.ram.common.data.Artifact[] children = super.getChildren();

		// Solution case
		if (children == null) {
			children = processSolutionChildren();
		}

		return children;
	}

	/**
	 * Fill in the children array from the internal solution
	 */
	com.ibm.ram.common.data.Artifact[] processSolutionChildren() {
		com.ibm.ram.common.data.Artifact[] children = null;
		if (hasChildren()){
			// Solution case
			if (fSolution != null) {
				List ret = new ArrayList();
				for (int i = 0; i < fSolution.getArtifact().size(); i++) {
					Artifact artifact = fSolution.getArtifact().get(i);
					if ("folder".equals(artifact.getType())) { //$NON-NLS-1$
						ret.add(new RAMFolderArtifact(getAsset(), "", artifact)); //$NON-NLS-1$
					} else if (ManifestBuilder.isURLArtifact(artifact) || ManifestBuilder.isURLCacheArtifact(artifact)) {
						ret.add(new RAMURLArtifact(getAsset(), "", artifact)); //$NON-NLS-1$
					} else if (!ManifestBuilder.isFileCacheArtifact(artifact)) {
						ret.add(new RAMArtifact(getAsset(), "", artifact)); //$NON-NLS-1$
					} 
				}
				children = (com.ibm.ram.common.data.Artifact[])ret.toArray(new com.ibm.ram.common.data.Artifact[ret.size()]);
			} else {
				List ret = new ArrayList();
				String subPath = getPath();
				if (subPath == null) {
					subPath = ""; //$NON-NLS-1$
				} else if (subPath.equals("")) { //$NON-NLS-1$
					subPath = getName();
				} else {
					subPath = subPath + '/' + getName();
				}
				for (int i = 0; i < getInternalArtifact().getArtifact().size(); i++) {
					Artifact artifact = getInternalArtifact().getArtifact().get(i);
					if ("folder".equals(artifact.getType())) { //$NON-NLS-1$
						ret.add(new RAMFolderArtifact(getAsset(), subPath, artifact));
					} else if (ManifestBuilder.isURLArtifact(artifact) || ManifestBuilder.isURLCacheArtifact(artifact)) {
						ret.add(new RAMURLArtifact(getAsset(), subPath, artifact));
					} else if (!ManifestBuilder.isFileCacheArtifact(artifact)) {
						ret.add(new RAMArtifact(getAsset(), subPath, artifact)); 
					} 
					children = (com.ibm.ram.common.data.Artifact[])ret.toArray(new com.ibm.ram.common.data.Artifact[ret.size()]);
				}				
			}
		}else {
			children = new com.ibm.ram.common.data.Artifact[0];

		}
		super.setChildren(children);
		return children;

	}

	@Override
	public boolean hasChildren() {
		boolean ret = false;
		// Once children are cached, they alone decide the answer.
		if(super.getChildren() != null){
			ret = super.getChildren().length > 0;
		} else if (fSolution != null && fSolution.getArtifact() != null && fSolution.getArtifact().size() > 0) {
			ret= true;
		}else if (getInternalArtifact() != null && getInternalArtifact().getArtifact() != null && getInternalArtifact().getArtifact().size() > 0) {
			ret= true;	
		}
		return ret;
	}

	/**
	 * Set the folder to act as the root folder of the asset
	 * 
	 * @param asset The asset that owns the folder
	 * @param internalSolution If asset was created as originally as flat, then this has to be called after build of
	 * internal solution
	 * @param keepChildren If false, the current children are synchronized into the asset
	 */
	void setAsRoot(RAMAsset asset, Solution internalSolution, boolean keepChildren) {
		fAsset = asset;
		fSolution = internalSolution;
		setPath(null);
		if (!keepChildren) {
			// Re-adds the children cached before this folder became the root, so they get internal
			// artifacts in the new asset's manifest. If none were cached (null), nothing is added.
			synchChildren(super.getChildren());
		}
	}

	void setAsRoot(RAMAsset asset, Solution internalSolution) {
		setAsRoot(asset, internalSolution, false);
	}

	/**
	 * Regenerate the {@link Artifact} list that may be out of sync. The artifacts in this folder will be flat so a call
	 * to {@link #addArtifact(Artifact)} for each artifact in this folder. If the call to {@link #getChildren()} return
	 * folders, then this method is called recursively.
	 * 
	 * @param children The artifacts to sync
	 */
	private void synchChildren(com.ibm.ram.common.data.Artifact[] children) throws RAMRuntimeException {
		com.ibm.ram.common.data.Artifact artifact;
		RAMFolderArtifact folder;

		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				artifact = children[i];
				// The folder branch of addArtifact already re-adds a folder's children. The
				// recursion below repeats that, and replacement by name keeps the tree free of
				// duplicates.
				addArtifact(artifact);
				if (children[i] instanceof RAMFolderArtifact) {
					folder = (RAMFolderArtifact)children[i];
					folder.synchChildren(folder.getChildren());
				}
			}
		}
	}

	/**
	 * Used only when there are remote artifacts and a flat list of all the artifacts needs to be computed.
	 * <p>
	 * If folders with children are no longer present in the list and removeChild is called on an asset built without a
	 * file delta, then the folder and children are not removed because they will only be present in their parent's
	 * internal children. As parent folders with children are not computed in the getChildren method in this class, but
	 * children at all levels are. This breaks removeChildren. In order to work around that, a flat list of artifacts
	 * need to be computed such that a removeChild call that applies to a folder and its children will work correctly.
	 * 
	 * @param monitor The progress monitor
	 * @return an array of artifacts with no folder artifacts with children
	 */
	public com.ibm.ram.common.data.Artifact[] computeArtifactsAsFlatList(IProgressMonitor monitor) {
		com.ibm.ram.common.data.Artifact[] currentArtifacts = getChildren();
		List artifacts = new ArrayList();
		processArtifactChildren(currentArtifacts, artifacts, monitor);

		return (com.ibm.ram.common.data.Artifact[])artifacts.toArray(new com.ibm.ram.common.data.Artifact[artifacts.size()]);

	}

	private void processArtifactChildren(com.ibm.ram.common.data.Artifact[] currentArtifacts, List artifacts, IProgressMonitor monitor) {

		// An empty list still begins and finishes a one-unit task, so the monitor reports
		// completion.
		if (currentArtifacts.length == 0) {
			monitor.beginTask(MessageFormat.format(ClientMessages.getString("RAMFolderArtifact.COMPUTE_CHILDREN"), getAsset().getName()), 1); //$NON-NLS-1$
			monitor.worked(1);
		} else {
			monitor.beginTask(MessageFormat.format(ClientMessages.getString("RAMFolderArtifact.COMPUTE_CHILDREN"), getAsset().getName()), currentArtifacts.length); //$NON-NLS-1$
			org.eclipse.core.runtime.SubProgressMonitor subMonitor;
			// Cancelling stops the loop, and the artifacts collected so far are returned.
			for (int i = 0; !monitor.isCanceled() && i < currentArtifacts.length; i++) {
				com.ibm.ram.common.data.Artifact artifact = currentArtifacts[i];

				monitor.subTask(artifact.getName());

				if ("folder".equals(artifact.getType())) { //$NON-NLS-1$
					FolderArtifact child;

					child = (FolderArtifact)(artifact);

					// A folder with children is replaced by its descendants, each nested level
					// using one tick through a SubProgressMonitor. An empty folder is kept as an
					// entry of its own.
					if (artifact != null && child.getChildren().length > 0) {
						subMonitor = new SubProgressMonitor(monitor, 1);
						processArtifactChildren(child.getChildren(), artifacts, subMonitor);
					} else {
						artifacts.add(currentArtifacts[i]);
						monitor.worked(1);
					}
				} else {
					artifacts.add(currentArtifacts[i]);
					monitor.worked(1);
				}
			}
		}
		monitor.done();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ram.common.data.FolderArtifact#getPath()
	 */
	@Override
	public String getPath() {
		// Solution case
		if (fSolution != null) {
			return null;
		}

		// The path is computed lazily from the internal artifact's container. setPath strips the
		// leading '/', and a folder directly under the solution gets "".
		if (super.getPath() == null) {
			EObject parent;
			parent = fArtifact.eContainer();
			if (parent instanceof Artifact) {
				setPath(((Artifact)parent).computePathInSolution("/")); //$NON-NLS-1$
			} else {
				setPath(""); //$NON-NLS-1$
			}
		}
		return super.getPath();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ram.common.data.FolderArtifact#setPath(java.lang.String)
	 */
	@Override
	public void setPath(String path) {
		// Stored paths never start with '/'; only one leading slash is removed.
		if (path != null && path.startsWith("/")) { //$NON-NLS-1$
			super.setPath(path.substring(1));
		} else {
			super.setPath(path);
		}
	}

	Artifact getInternalArtifact() throws RAMRuntimeException {
		// Check if this folder artifact is the root of a Solution
		if (fSolution != null) {
			return null;
		}
		return fArtifact;
	}

	Solution getInternalSolution() throws RAMRuntimeException {
		return fSolution;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ram.internal.client.IRAMArtifact#getAsset()
	 */
	@Override
	public RAMAsset getAsset() {
		return fAsset;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ram.internal.client.IRAMArtifact#setAsset(com.ibm.ram.client.RAMAsset)
	 */
	@Override
	public void setAsset(RAMAsset asset) {
		fAsset = asset;
	}

	void setInternalArtifact(Artifact artifact) {
		fArtifact = artifact;
		// Clearing the path makes getPath recompute it from the new artifact's container.
		super.setPath(null);
	}

	@Override
	public String getName() {
		// When an internal artifact exists, it holds the name; setName writes to both.
		if (fArtifact == null) {
			return super.getName();
		} else {
			return fArtifact.getName();
		}
	}

	@Override
	public void setName(String name) {
		if (fArtifact != null) {
			fArtifact.setName(name);
		}
		super.setName(name);
	}

	/**
	 * Returns the creation date from the artifact detail, or -1 if no detail is available.
	 */
	@Override
	public long getCreationDate() {
		if (fArtifactDetail == null) {
			fecthArtifactDetail();
		}
		// Returns -1 when no detail is available.
		long time = -1;
		if (fArtifactDetail != null) {
			time = fArtifactDetail.getCreationDate().getTime();
		}
		return time;
	}

	/**
	 * Returns the size from the artifact detail, or -1 if no detail is available.
	 */
	@Override
	public long getSize() {
		if (fArtifactDetail == null) {
			fecthArtifactDetail();
		}
		long size = -1;
		if (fArtifactDetail != null) {
			size = fArtifactDetail.getSize();
		}
		return size;

	}

	private void fecthArtifactDetail() {
	}

	/**
	 * Get the internal artifact from the generic artifact. RAMfolder artifact will defer answer to the internal
	 * artifact
	 * 
	 * @param artifact The external artifact
	 * @return the internal artifact
	 */
	static Artifact getInternalArtifact(IRAMArtifact artifact) {
		// Returns null for any other IRAMArtifact type.
		if (artifact instanceof RAMArtifact) {
			return ((RAMArtifact)artifact).getInternalArtifact();
		} else if (artifact instanceof RAMURLArtifact) {
			return ((RAMURLArtifact)artifact).getInternalArtifact();
		} else if (artifact instanceof RAMFolderArtifact) {
			return ((RAMFolderArtifact)artifact).getInternalArtifact();
		}
		return null;
	}

	/**
	 * Set the internal artifact for the generic artifact. RAMfolder artifact will defer answer to the internal
	 * artifact
	 * 
	 * @param iArtifact The external artifact
	 * @param artifact The internal artifact
	 */
	static void setInternalArtifact(IRAMArtifact iArtifact, Artifact artifact) {
		// Any other IRAMArtifact type is left unchanged.
		if (iArtifact instanceof RAMArtifact) {
			((RAMArtifact)iArtifact).setInternalArtifact(artifact);
		} else if (iArtifact instanceof RAMURLArtifact) {
			((RAMURLArtifact)iArtifact).setInternalArtifact(artifact);
		} else if (iArtifact instanceof RAMFolderArtifact) {
			((RAMFolderArtifact)iArtifact).setInternalArtifact(artifact);
		}
	}

	@Override
	public void setChildren(com.ibm.ram.common.data.Artifact[] children) {
		// Public callers cannot replace the children. Code in this class uses super.setChildren
		// instead.
		throw new RAMRuntimeException(ClientMessages.getString("RAMArtifact.METHOD_NOT_IMPLEMENTED"), true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ram.common.data.FolderArtifact#getLabel()
	 */
	@Override
	public String getLabel() {
		// When owned by an asset, the label is stored in the manifest rather than in this object.
		if (fAsset != null) {
			return getAsset().getManifestBuilder().getLabel(fArtifact);
		} else {
			return super.getLabel();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ram.common.data.FolderArtifact#getReference()
	 */
	@Override
	public ArtifactReference getReference() {
		// Created on first use and then reused for every later call.
		if (fArtifactReference == null) {
			fArtifactReference = new RAMArtifactReference(this);
		}
		return fArtifactReference;
	}

	@Override
	public void setCreationDate(long creationDate) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMArtifact.METHOD_NOT_IMPLEMENTED"), true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ram.common.data.FolderArtifact#setLabel(java.lang.String)
	 */
	@Override
	public void setLabel(String label) {
		// TODO throw an exception if fAsset.isIdle
		if (fAsset != null) {
			getAsset().getManifestBuilder().setLabel(label, fArtifact);
		} else {
			super.setLabel(label);
		}
	}

	@Override
	public void setReference(ArtifactReference reference) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMArtifact.METHOD_NOT_IMPLEMENTED"), true);
	}

	@Override
	public void setSize(long size) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMArtifact.METHOD_NOT_IMPLEMENTED"), true);
	}

	@Override
	public void setType(String type) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMArtifact.METHOD_NOT_IMPLEMENTED"), true);
	}

	/**
	 * Add the content of a zip file as an artifact. The difference between this and a normal folder
	 * is that the user doesn't get to see the zip file on RAM server, just the content. This method
	 * will not derive any information as normally when adding a file.
	 * 
	 * @param path The path to where the zip file is added in the delta
	 * @param file The local filesystem file
	 * 
	 */

	@SuppressWarnings("rawtypes")
	public void addZipFileContentAsArtifact(String path, File file) {
		ZipFile zipFile = null;
		try {

			// A missing file, or a folder with no asset, adds nothing and throws nothing.
			if (file.exists()) {
				zipFile = new ZipFile(file);

				Enumeration zipEntries = zipFile.entries();

				RAMAsset asset = getAsset();
				
				if (asset != null) {

					while (zipEntries.hasMoreElements()){
						ZipEntry entry = (ZipEntry)zipEntries.nextElement();
						asset.getManifestBuilder().addArtifact(entry, path);
					}
					
					// Entries go into the delta relative to the zip file's own directory.
					String pathToStrip = file.getParent();
					// add the zip content to the delta, relative to the zip file's directory
					asset.getDeltaAssetFileBuilder().addZipFileToDelta(file, pathToStrip, path);
					// The asset is marked dirty only after both the manifest and the delta are
					// updated.
					asset.setAssetDirty(Boolean.valueOf(true));
				}
			}
		} catch (NullPointerException e) {
			// These failures are logged and not rethrown, so the caller cannot tell whether the
			// content was added.
			LOGGER.error("NullPointerException  thrown while adding a zip artifact:" + file.getName(), e); //$NON-NLS-1$
		} catch (FileNotFoundException e) {
			LOGGER.error("FileNotFoundException thrown while adding a zip artifact:" + file.getName(), e); //$NON-NLS-1$
		} catch (ZipException e) {
			LOGGER.error("ZipException thrown while adding a zip artifact:" + file.getName(), e); //$NON-NLS-1$
		} catch (IOException e) {
			LOGGER.error("IOException thrown while adding a zip artifact:" + file.getName(), e); //$NON-NLS-1$
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					LOGGER.error("IOException thrown while closing a zip artifact:" + file.getName(), e); //$NON-NLS-1$
				}
			}
		}
	}

	
}
