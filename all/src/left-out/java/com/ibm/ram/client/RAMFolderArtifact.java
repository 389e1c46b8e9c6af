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

public class RAMFolderArtifact extends FolderArtifact implements IRAMArtifact {
	
	 private static final Logger LOGGER = Logger.getLogger(RAMFolderArtifact.class.getName());	 

	private RAMAsset fAsset;
	private Solution fSolution;
/** This is the artifact in the model */
	private Artifact fArtifact;	
	/** Contains cached attributes for fArtifact */
	private ArtifactDetail fArtifactDetail;
	private ArtifactReference fArtifactReference;
	
	RAMFolderArtifact(RAMAsset asset, Solution internalSolution) {
		this.fAsset = asset;
		this.fSolution = internalSolution;
		setPath(null);
	}
	
	RAMFolderArtifact(RAMAsset asset, String path, Artifact internalArtifact) {
		this.fAsset = asset;
		setPath(path != null ? path : "");
		this.fArtifact = internalArtifact;	
	}
	
	/**
	 * Constructor used temporarily while adding children to this artifact until
	 * the root of this instance is set.
	 * 
	 * @see setAsRoot()
	 */
	protected RAMFolderArtifact(String folderPath, String folderName) {
		this.fArtifact = DefaultprofileFactory.eINSTANCE.createArtifact();
		
	
		setPath(folderPath != null ? folderPath : ""); 
		setName(folderName);
		super.setChildren(new com.ibm.ram.common.data.Artifact[0]);		
	}
	
	/**
	 * Creates a standalone folder artifact with the given name and no children.
	 * @param folderName
	 */
		public RAMFolderArtifact(String folderName) {
		this.fArtifact = DefaultprofileFactory.eINSTANCE.createArtifact();
		
		setName(folderName);
		super.setPath("");
		super.setChildren(new com.ibm.ram.common.data.Artifact[0]);				
	}
	
	public void addArtifact(com.ibm.ram.common.data.Artifact artifact) throws RAMRuntimeException {
		addArtifact("", artifact);
	}

	public void addArtifact(String relativePath, com.ibm.ram.common.data.Artifact artifactimpl) {
		if (!(artifactimpl instanceof IRAMArtifact)) {
			throw new RAMRuntimeException(ClientMessages.getString("RAMFolderArtifact.1"), true); 
		}
		IRAMArtifact artifact = (IRAMArtifact) artifactimpl;
		/*
		 * Get the child artifacts so we dont end up losing any information later
		 * on.
		 */
		if (((super.getChildren() == null) && (getAsset().isUpdate()))) {
			// Loads the existing children from the model first, so the new child joins that list
			// instead of becoming the only one.
			getChildren();
		}
		
		/* Save the properites of the parameter artifact */
		String label = artifactimpl.getLabel();
		String mimeType = artifactimpl.getMimeType();
		// The path this folder gives its children: "" at the root (path null), "b" for a top-level
		// folder "b", "a/b" for folder "b" under "a".
		String myPath = null;
		if (getPath() == null) {
			myPath = "";
		} else if (getPath().equals("")) {
			myPath = getName();
		} else {
			myPath = getPath() + "/" + getName();
		}
		if (relativePath == null || relativePath.equals("")) { 

			/* Add 'artifact' to the manifests archive list */
			if (getAsset() != null) {
				artifact.setAsset(getAsset());
				/*
				 * Reapply the label and mime type if it exists on the
				 * artifact to be replaced.
				 */
				String hack1028Path = "/" + myPath;
				// The manifest lookup takes this folder's path with a leading "/", e.g. path "a",
				// name "b" gives "/a/b"; at the root it is just "/".
				Artifact internalArtifact = getAsset().getManifestBuilder().getArtifact(hack1028Path, artifactimpl.getName());
				Artifact storedArtifact = getInternalArtifact(artifact);
				if (label == null) {
					label = (storedArtifact != null ? getAsset().getManifestBuilder().getLabel(storedArtifact) : null);
				}
				if (mimeType == null) {
					mimeType = (storedArtifact != null ? getAsset().getManifestBuilder().getFormat(storedArtifact) : null);
				}
				Reference ref = (storedArtifact != null ? storedArtifact.getReference() : null);

				/*
				 * If the internalArtifact already exists but is different than
				 * the storedArtifact that means the user is overwriting (not
				 * merging) one artifact with another. In this case we need to
				 * replace the internal artifact with a new instance so it will
				 * be detected when saving changes are made
				 */
				if (internalArtifact != null && internalArtifact.equals(storedArtifact)==false) {

					// The replaced entry's label, format and reference are used only where neither
					// the incoming nor the stored artifact supplied one.
					if (label == null) {
						label = getAsset().getManifestBuilder().getLabel(internalArtifact);
					}
					if (mimeType == null) {
						mimeType = getAsset().getManifestBuilder().getFormat(internalArtifact);
					}
					if (ref == null) {
						ref = internalArtifact.getReference();
					}

					getAsset().getManifestBuilder().removeArtifact(internalArtifact);
					// Cleared so the block below recreates the entry as a new instance.
					internalArtifact = null;
				}
				if (internalArtifact == null) {
					Artifact newArtifact = null;
					/*
					 * Copy the artifact file into the delta directory and add
					 * to the list of Strings for the parent asset
					 */
					String path = null;
					// Manifest-relative path of the new child, used for the delta copy and the
					// removal list: at the root "x.txt", under path "" and name "b" "b/x.txt",
					// under path "a" and name "b" "a/b/x.txt".
					if (getPath() == null) {
						path = artifactimpl.getName();
					} else	if (UtilitiesCommon.isEmptyString(getPath())){
						path = getName() + "/" + artifactimpl.getName();
					}else {
						path = getPath()+ "/" + getName() + "/" + artifactimpl.getName();
					}					
           	
					// Each branch points the wrapper at its new manifest node right away; for a
					// folder this also clears its path so it is recomputed from the new node's
					// container.
					if (artifact instanceof FolderArtifact) {
						newArtifact = getAsset().getManifestBuilder().addArtifactFolder(getInternalArtifact(),artifactimpl.getName());						
						setInternalArtifact(artifact, newArtifact);
						
					} else if (artifact instanceof RAMURLArtifact) {
						newArtifact = getAsset().getManifestBuilder().addArtifactUrl(getInternalArtifact(), artifactimpl.getName(), ((RAMURLArtifact)artifact).getURL());
						setInternalArtifact(artifact, newArtifact);

					} else {
						if (artifact instanceof LocalFileArtifact) {
 
							try {
								LocalFileArtifact localFileArtifact = (LocalFileArtifact) artifact;
								File localFile = localFileArtifact.getFile();
								getAsset().getDeltaAssetFileBuilder().addFileToDelta(localFile, path);
							} catch (IOException e) {
								throw new RAMRuntimeException(e.getLocalizedMessage(), e);
							}
						}
						/* Add the new artifact to the manifest */
						newArtifact = getAsset().getManifestBuilder().addArtifact(getInternalArtifact(), artifactimpl.getName(), "", artifactimpl.getSize(), new Timestamp(artifactimpl.getCreationDate()));
						setInternalArtifact(artifact, newArtifact);
						// A format is only written for file artifacts, not for folders or URLs.
						if (mimeType != null) { 
							getAsset().getManifestBuilder().setFormat(mimeType, newArtifact);
						}
					}

					// Re-adding a path that was marked for removal unmarks it, so a remove
					// followed by an add keeps the artifact.
					if (getAsset().getArtifactsToRemove().contains(path)) {
						getAsset().getArtifactsToRemove().remove(path);
					}
					
					if (label != null) {
						getAsset().getManifestBuilder().setLabel(label, newArtifact);
					}
					if (ref != null) {
						newArtifact.setReference(ref);
					}
				}
			}
			/*
			 * If the specified artifact exists in the current list then
			 * overwrite it with the provided artifact, otherwise add it
			 * as a new item.
			 */
			com.ibm.ram.common.data.Artifact[] children = super.getChildren();
			if (children != null) {
				boolean replace = false;
				for (int i = 0; i < children.length; i++) {

					// A child with the same name is replaced in place; otherwise the array grows
					// by one with the new child last.
					if (artifactimpl.getName().equals(children[i].getName())) {
						children[i] = artifactimpl;
						replace = true;
						break;
					}
				}
				if (!replace) {
					com.ibm.ram.common.data.Artifact[] tmp = children;
					children = new com.ibm.ram.common.data.Artifact[tmp.length + 1];
					System.arraycopy(tmp, 0, children, 0, tmp.length);
					children[tmp.length] = artifactimpl;
				}
			} else {
				children = new com.ibm.ram.common.data.Artifact[1];
				children[0] = artifactimpl;
			}

			/*
			 * Set the added artifact's path to this folder's path.
			 */
			artifactimpl.setPath(myPath);
			// The parent's setter is used because this class's setChildren always throws.
			super.setChildren(children);
		} else {
			/*
			 * compute the next child
			 */
			String subFolderName = relativePath;
			String relPath = "";
			// Splits off the first segment: "a/b/c" gives folder "a" and remainder "b/c"; "a"
			// gives folder "a" and remainder "".
			int index = relativePath.indexOf("/");
			if (index != -1) {
				subFolderName = relativePath.substring(0, index);
				relPath += relativePath.substring(index + 1);
			}
			/*
			 * Locate or dynamically add the child folder
			 */
			RAMFolderArtifact folder = null;

			com.ibm.ram.common.data.Artifact[] children = super.getChildren();
			if (children != null) {
				for (com.ibm.ram.common.data.Artifact kid : children) {

					if (subFolderName.equals(kid.getName())) {
						// A child whose name matches a path segment must be a RAMFolderArtifact.
						folder = (RAMFolderArtifact) kid;
						break;
					}
				}
			}else {
				children = new com.ibm.ram.common.data.Artifact[0];	
			}

			if (folder == null) {
				com.ibm.ram.common.data.Artifact[] tmp = children;
				children = new com.ibm.ram.common.data.Artifact[tmp.length + 1];
				System.arraycopy(tmp, 0, children, 0, tmp.length);
				/*
				 * This adds the folder to the Asset Archive list.
				 */
				if (getAsset() != null) {
					Artifact folderArtifact = getAsset().getManifestBuilder().addArtifactFolder(getInternalArtifact(), subFolderName);
					folder = new RAMFolderArtifact(getAsset(), myPath, folderArtifact);
				} else {
					folder = new RAMFolderArtifact(myPath, subFolderName);
				}

				children[tmp.length]= folder;
			}
			super.setChildren(children);
			// Recursion ends when the remainder is "", which adds the artifact directly to the
			// last folder.
			folder.addArtifact(relPath, artifactimpl);
		}

		/*
		 * if the artifact to be added is a folder, add its children too!
		 */
		if (artifact instanceof RAMFolderArtifact) {
			RAMFolderArtifact folderArtifact = (RAMFolderArtifact) artifact;
			com.ibm.ram.common.data.Artifact[] children = folderArtifact.getChildren();
			for (int i = 0; i < children.length; i++) {
				folderArtifact.addArtifact(children[i]);
			}
		}
		if (getAsset() != null) {
			getAsset().setAssetDirty(true);
		}
	}


	/**
	 * Remove the specfied artifact from the archive
	 * 
	 * @param artifact
	 * @return true if the artifact was removed
	 */
	public boolean removeArtifact(com.ibm.ram.common.data.Artifact artifact) {
		// Builds the path relative to this folder, e.g. folder "b" at path "a", artifact path
		// "a/b/d", name "c" gives "/d/c", whose leading "/" is stripped later. At the root the
		// artifact's own path is kept.
		String relPath = artifact.getPath();
		boolean ret = false;
		String path = getPath() == null ? "" : (getPath().equals("") ? getName() : getPath() + "/" + getName());
		if (!path.equals("")) {
			// An artifact outside this folder's path is not searched and false is returned.
			if (!relPath.startsWith(path)) {
				return ret;
			}
			relPath = relPath.substring(path.length());
		} else if (relPath == null) {
			relPath = "";
		}
		if (relPath.length() > 0) {
			relPath += "/";
		}
		relPath += artifact.getName();
		ret = removeArtifact( relPath);
		return ret;
	}

	/**
	 * Remove one of our children or descendants
	 * 
	 * @param relativePath
	 * @return true if removed
	 */
	public boolean removeArtifact(String relativePath) {
		// Only the first segment is matched here; deeper segments are passed down to the matching
		// child folder. No match returns false.
		relativePath = stripFileDelims(relativePath);
		int index = relativePath.indexOf("/");
		String name = relativePath;
		String remainingPath = null;
		boolean isMyChild = index == -1;
		boolean ret = false;
		if (!isMyChild) {
			name = relativePath.substring(0, index);
			remainingPath = relativePath.substring(index + 1);
		}
		
	
		com.ibm.ram.common.data.Artifact[] children = getChildren();
		// An asset must be set, since removal goes through its manifest builder and removal list.
		ManifestBuilder builder = getAsset().getManifestBuilder();
		for (int i= 0; i < children.length; i++) {
		com.ibm.ram.common.data.Artifact child = children[i];
	
			if (name.equals(child.getName())) {
				if (isMyChild) {
					Artifact internalArtifact = getInternalArtifact((IRAMArtifact) child);

					/*
					 * remove the archive for folders and its children recursively.
					 */
					if ("folder".equals(child.getType()) && 
							child instanceof FolderArtifact) {
						// remove child folder. reference children recursively.
						FolderArtifact folderArtifact =((FolderArtifact) child);
						this.markFolderChildrenForDeletion(folderArtifact);
					} else {
						//else, simply mark artifact for removal
						getAsset().getArtifactsToRemove().add(getArtifactFullPath(child.getPath(), child.getName()));
					}

					builder.removeArtifact(internalArtifact);
					/* Remove from children list*/
					com.ibm.ram.common.data.Artifact[] newChildren = super.getChildren();
					newChildren = new com.ibm.ram.common.data.Artifact[children.length-1];
					AssetUtil.removeIth(children, newChildren, i);
					super.setChildren(newChildren);
					ret = true;
				} else {					
					// recurse
					ret = ((RAMFolderArtifact)child).removeArtifact(remainingPath);
				}
				break;					
			}
		}
		// The asset is marked dirty when this folder or any descendant removed something.
		if (ret){
			getAsset().setAssetDirty(true);
		}
		return ret;		
	}

	/**
	 * Marks all non-folder descendants of the given folder for removal.
	 * 
	 * @param folderArtifact
	 */
	private void markFolderChildrenForDeletion(FolderArtifact folderArtifact) {

		com.ibm.ram.common.data.Artifact[] kids  = folderArtifact.getChildren(); 
		for (int j= 0; j < kids.length; j++) {
			com.ibm.ram.common.data.Artifact kid = kids[j];
			if ("folder".equals(kid.getType()) && kid instanceof FolderArtifact) {
				// the child is a folder, recurse into it
				FolderArtifact childFolder = (FolderArtifact)kid;
				this.markFolderChildrenForDeletion(childFolder);
			} else {
				/* otherwise, simply mark artifact for removal. */
				getAsset().getArtifactsToRemove().add(getArtifactFullPath(
						kid.getPath(), kid.getName()));
				
			}
		}		
	}

	/**
	 * Path without a leading "/": ("/", "x") gives "x", ("/a/b", "x") gives "a/b/x", ("a", "x")
	 * gives "a/x".
	 */
	protected String getArtifactFullPath(String path, String artifactName) {
		if ("/".equals(path)||
				UtilitiesCommon.isEmptyString(path)) {
			return artifactName;
		} else {
			// remove leading / in path
			if (path.charAt(0) == '/') {
				return path.substring(1) + "/" + artifactName;
			} // else
			return path + "/" + artifactName;
		}
	}

	/**
	 * Returns null when no child matches; every segment before the last must name a
	 * RAMFolderArtifact.
	 */
	public com.ibm.ram.common.data.Artifact getChild(String path) {

		com.ibm.ram.common.data.Artifact ret = null;
		path = stripFileDelims(path);
		int index = path.indexOf("/");
		String name = path;
		String remainingPath = null;
		boolean isMyChild = index == -1;
		if (!isMyChild) {
			name = path.substring(0, index);
			remainingPath = path.substring(index + 1);
		}

		for (com.ibm.ram.common.data.Artifact child : getChildren()) {

			if (name.equals(child.getName())) {
				if (isMyChild) {
					ret = child;
				} else {
					// recurse
					ret = ((RAMFolderArtifact)child).getChild(remainingPath);
				}
				break;
			}
		}
		return ret;
	}

	/**
	 * @return the path without a leading and trailing '/'
	 */
	private String stripFileDelims(String path) {
		// Only one "/" is removed at each end, so "//a" becomes "/a". The path must not be null.
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		if (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}
	/**
	 * Children are built from the model on first use and cached, so later calls return the same
	 * array.
	 */
	public com.ibm.ram.common.data.Artifact[] getChildren() {
		com.ibm.ram.common.data.Artifact[] children = super.getChildren();
		if (children == null) {
			
			children = processSolutionChildren();			
		}		
		return children;
	}

	/**
	 * @return the children built from the internal solution or artifact
	 */
	com.ibm.ram.common.data.Artifact[] processSolutionChildren() {
		com.ibm.ram.common.data.Artifact[] children = null;
		/*
		 * Create sublists of RAMArtifact for each child EMF Artifact
		 */
		if (hasChildren()) {
			if (fSolution != null) {
				List ret = new ArrayList();
				for (int i = 0; i < fSolution.getArtifact().size(); i++) {
					Artifact artifact = fSolution.getArtifact().get(i);
					if ("folder".equals(artifact.getType())){
						ret.add(new RAMFolderArtifact(getAsset(), "", artifact));
					}else if (ManifestBuilder.isURLArtifact(artifact)||
						ManifestBuilder.isURLCacheArtifact(artifact)){
						ret.add(new RAMURLArtifact(getAsset(), "", artifact));
					}	else if (!ManifestBuilder.isFileCacheArtifact(artifact)){
						ret.add(new RAMArtifact(getAsset(), "", artifact));
					}
				}
				children = (com.ibm.ram.common.data.Artifact[])ret.toArray(new com.ibm.ram.common.data.Artifact[ret.size()]);
			} else {
				List ret = new ArrayList();
				String subPath = getPath();
				if (subPath == null) {
					subPath = "";
				} else if (subPath.equals("")) {
					subPath= getName();
				} else {
					subPath = subPath + "/" + getName();
				}
				for (int i = 0; i < getInternalArtifact().getArtifact().size(); i++) {
					Artifact artifact = getInternalArtifact().getArtifact().get(i);
					if ("folder".equals(artifact.getType())){
						ret.add(new RAMFolderArtifact(getAsset(), subPath, artifact));
											
					}else if (ManifestBuilder.isURLArtifact(artifact)||
						ManifestBuilder.isURLCacheArtifact(artifact)){
						ret.add(new RAMURLArtifact(getAsset(), subPath, artifact));
					}	else if (!ManifestBuilder.isFileCacheArtifact(artifact)){
						ret.add(new RAMArtifact(getAsset(), subPath, artifact));
					}
					children = (com.ibm.ram.common.data.Artifact[])ret.toArray(new com.ibm.ram.common.data.Artifact[ret.size()]);
				}
			}
		}else {
			// An empty array is cached so later calls do not rebuild from the model.
			children = new com.ibm.ram.common.data.Artifact[0];	
		}
		super.setChildren(children);
		return children;
	}

	/**
	 * A cached child list takes precedence over the model, so an empty cached array gives false
	 * even if the model has artifacts.
	 */
	public boolean hasChildren() {
		boolean ret = false;
		if (super.getChildren() != null) {
			ret =  super.getChildren().length > 0;
		} else if (fSolution != null &&
				fSolution.getArtifact() != null && fSolution.getArtifact().size() > 0) {
			ret =  true;
		} else if (getInternalArtifact() != null && 
				getInternalArtifact().getArtifact() != null&&
				getInternalArtifact().getArtifact().size() > 0) {
			ret =  true;
		}
		return ret;
		
	}
	/**
	 * This method is used for converting a temporary folder artifact into part
	 * of the manifests archive. 
	 * 
	 * @see RAMFolderArtifact(String, String)
	 * 
	 * @param asset
	 * @param internalSolution
	 */
	void setAsRoot(RAMAsset asset, Solution internalSolution, boolean keepChildren) {
		fAsset = asset;
		fSolution = internalSolution;
		setPath(null);
		if (!keepChildren) {
		synchChildren(super.getChildren());
		}
	}
	void setAsRoot(RAMAsset asset, Solution internalSolution) {
		setAsRoot(asset, internalSolution,false);
	}		

	/**
	 * Make sure the Artifacts in 'children' are synched to the archive manifest
	 */
	private void synchChildren(com.ibm.ram.common.data.Artifact[] children) throws RAMRuntimeException {
		if (children != null ) {				
			for (int i= 0; i < children.length; i++) {
				com.ibm.ram.common.data.Artifact artifact = children[i];
				addArtifact(artifact);
				if (children[i] instanceof RAMFolderArtifact) {
					RAMFolderArtifact folder = (RAMFolderArtifact) children[i];
					folder.synchChildren(folder.getChildren());
				}
			}
		}
	}

	/**
	 * Folders with children are replaced by their descendants; empty folders stay in the list as
	 * entries. Cancelling returns the list gathered so far.
	 */
	public com.ibm.ram.common.data.Artifact[] computeArtifactsAsFlatList(IProgressMonitor monitor) {
		com.ibm.ram.common.data.Artifact[] currentArtifacts = getChildren();
		List artifacts = new ArrayList();
		processArtifactChildren(currentArtifacts, artifacts, monitor);
		return (com.ibm.ram.common.data.Artifact[])artifacts.toArray(
				new com.ibm.ram.common.data.Artifact[artifacts.size()]);
	}

	/**
	 * Collects the non-folder descendants and empty folders into 'artifacts'.
	 * 
	 * @param currentArtifacts
	 * @param artifacts 
	 * @param monitor
	 */
	private void processArtifactChildren(
			com.ibm.ram.common.data.Artifact[] currentArtifacts, List artifacts, 
			IProgressMonitor monitor) {
		// An empty list still starts and finishes a one-unit task, so the caller's sub-monitor is
		// used up. getAsset must be non-null for the task name.
		if (currentArtifacts.length == 0) {
			monitor.beginTask(MessageFormat.format(ClientMessages.getString("RAMFolderArtifact.COMPUTE_CHILDREN"),getAsset().getName()), 1); 
			monitor.worked(1);
			
		} else {
			monitor.beginTask(MessageFormat.format(ClientMessages.getString("RAMFolderArtifact.COMPUTE_CHILDREN"),getAsset().getName()), currentArtifacts.length); 
			for (int i= 0; !monitor.isCanceled()&& i < currentArtifacts.length; i++) {
				com.ibm.ram.common.data.Artifact artifact = currentArtifacts[i];
				monitor.subTask(artifact.getName());				
				if ("folder".equals(artifact.getType())) {
					FolderArtifact child =(FolderArtifact)artifact;
					if (artifact != null&& 
							child.getChildren().length > 0) {
						// Each sub-folder is one unit of the parent's work, split again over its
						// own children.
						SubProgressMonitor subMonitor = new SubProgressMonitor(monitor,1);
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

	/**
	 * The root always reports a null path. Otherwise the path is computed once from the model
	 * container; a folder with no artifact container gets "".
	 */
	public String getPath() {
		if (fSolution != null) {
			return null;
		}		
		if (super.getPath() == null) {
			/*
			 * Compute the path from the containing artifact, if any
			 */			
			EObject parent = fArtifact.eContainer();
			if (parent instanceof Artifact) {
				setPath(((Artifact)parent).computePathInSolution("/"));
			} else {
				setPath("");
			}
		}
		return super.getPath();
	}

	/**
	 * One leading "/" is stripped, e.g. "/a/b" becomes "a/b"; null is kept, which marks the root
	 * or a path still to be computed.
	 */
	public void setPath(String path) {
		if (path != null && path.startsWith("/")) {
		  super.setPath(path.substring(1));
		} else {
		  super.setPath(path);
		}
	}

	/**
	 * @return an internal "Artifact" or null if this is the root folder
	 * @throws RAMRuntimeException
	 */
	Artifact getInternalArtifact() throws RAMRuntimeException {
		
		/*
		 * Don't get the AE internal artifact for the root folder	
		 */
		if (fSolution != null){
			return null;
		}
		
		return this.fArtifact;
	}
	
	Solution getInternalSolution() throws RAMRuntimeException {
		return this.fSolution;
	}

	public RAMAsset getAsset() {
		return fAsset;
	}

	public void setAsset(RAMAsset asset) {
		this.fAsset = asset;
	}

	/**
	 * Should be used internally
	 * 
	 * @param artifact
	 */
	void setInternalArtifact(Artifact artifact) {
		this.fArtifact = artifact;
		super.setPath(null);
	}
	
	/**
	 * The model's name wins when there is an internal artifact; setName writes both.
	 */
	public String getName() {
		if (this.fArtifact == null) {
			return super.getName();
		}
		return this.fArtifact.getName();
	}
	
	public void setName(String name) {
		if (this.fArtifact != null) {
			this.fArtifact.setName(name);
		}
		super.setName(name);
	}

	@Override
	public long getCreationDate() {
		if (fArtifactDetail == null) {
			fecthArtifactDetail();
		}
		// -1 means no artifact detail is cached.
		long time = -1;
		
		if (fArtifactDetail != null) {
			time = fArtifactDetail.getCreationDate().getTime();
		}
		return time;
	}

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
	 * @param artifact
	 * @return the internal artifact for a RAMArtifact, RAMURLArtifact or RAMFolderArtifact. 
	 */
	static Artifact getInternalArtifact(IRAMArtifact artifact){
		if (artifact instanceof RAMArtifact) {
			return ((RAMArtifact) artifact)
					.getInternalArtifact();
		} else if (artifact instanceof RAMURLArtifact) {
			return ((RAMURLArtifact) artifact)
					.getInternalArtifact();
		} else if (artifact instanceof RAMFolderArtifact) {
			return ((RAMFolderArtifact) artifact)
					.getInternalArtifact();
		}
		return null;
	}


	/**
	 * @param iArtifact
	 * @param artifact
	 */
	static void setInternalArtifact(IRAMArtifact iArtifact, Artifact artifact) {
		if (iArtifact instanceof RAMArtifact) {
			((RAMArtifact) iArtifact).setInternalArtifact(artifact);
		} else if (iArtifact instanceof RAMURLArtifact) {
			((RAMURLArtifact) iArtifact).setInternalArtifact(artifact);
		} else if (iArtifact instanceof RAMFolderArtifact) {
			((RAMFolderArtifact) iArtifact).setInternalArtifact(artifact);
		}
	}

	public void setChildren(com.ibm.ram.common.data.Artifact[] children) {
		throw new RAMRuntimeException(ClientMessages.getString("RAMArtifact.METHOD_NOT_IMPLEMENTED"), //$NON-NLS-1$
				true);
	}
	
	/**
	 * With an asset the label is read from the manifest; without one, from this object. setLabel
	 * follows the same rule.
	 */
	public String getLabel() {
	   if (fAsset != null) {
			return getAsset().getManifestBuilder().getLabel(fArtifact);
	   } else {
	  	   return super.getLabel();
	   }
	}
	
	  public ArtifactReference getReference() {
		    	// Created once and reused for later calls.
		    	if (fArtifactReference == null) {
		    		fArtifactReference = new RAMArtifactReference(this);
		    	}
		        return fArtifactReference;
		    }

	 
	  public void setCreationDate(long creationDate) {
		  throw new RAMRuntimeException(ClientMessages.getString("RAMArtifact.METHOD_NOT_IMPLEMENTED"), //$NON-NLS-1$
					true);
	  }

	  public void setLabel(String label) {
		  if (fAsset != null) {
				 getAsset().getManifestBuilder().setLabel(label, fArtifact);
  			} else{
				 super.setLabel(label);
  			}
	  }
	  
	  public void setReference(ArtifactReference reference) {
		  throw new RAMRuntimeException(ClientMessages.getString("RAMArtifact.METHOD_NOT_IMPLEMENTED"), //$NON-NLS-1$
					true);
	  }

	  public void setSize(long size) {
		  throw new RAMRuntimeException(ClientMessages.getString("RAMArtifact.METHOD_NOT_IMPLEMENTED"), //$NON-NLS-1$
					true);
	  }
	  
	  public void setType(String type) {
		  throw new RAMRuntimeException(ClientMessages.getString("RAMArtifact.METHOD_NOT_IMPLEMENTED"), //$NON-NLS-1$
					true);
	  }
	/**
	 * Each zip entry is added to the manifest under path, then the zip goes into the delta with
	 * its parent directory stripped. Nothing happens when the file is missing or no asset is set;
	 * errors are logged and not rethrown.
	 */
	public void addZipFileContentAsArtifact(String path, File file) {
	    		
				ZipFile zipFile = null;
				try {
					if (file.exists()) {
						
						zipFile = new ZipFile(file);

						Enumeration zipEntries = zipFile.entries();
						
						RAMAsset asset = getAsset();
    					if (asset != null) {
							while (zipEntries.hasMoreElements()){
								ZipEntry zipEntry = (ZipEntry) zipEntries.nextElement();
								asset.getManifestBuilder().addArtifact(zipEntry,path);
							}
						
						String pathToStrip = file.getParent();
						asset.getDeltaAssetFileBuilder().addZipFileToDelta(file,pathToStrip,path);
						
						asset.setAssetDirty(Boolean.TRUE);
    					}
					}
				} catch (NullPointerException e) {
					LOGGER.error("NullPointerException  thrown while adding a zip artifact:"+ file.getName(), e);
				}catch (FileNotFoundException e){
					LOGGER.error("FileNotFoundException thrown while adding a zip artifact:"+ file.getName(), e);
				}
				catch (ZipException e){
					LOGGER.error("ZipException thrown while adding a zip artifact:"+ file.getName(), e);
				}catch (IOException e) {
					LOGGER.error("IOException thrown while adding a zip artifact:"+ file.getName(), e);
				} finally {
					if (zipFile != null) {
						try {
							zipFile.close();
						} catch (IOException e) {
							LOGGER.error("IOException thrown while closing a zip artifact:"+ file.getName(), e);
						}
					}
				}
 
			
		
		
	}

}
