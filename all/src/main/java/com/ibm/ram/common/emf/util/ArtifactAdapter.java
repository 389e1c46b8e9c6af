/*
 * Keeps lookup indexes over an Asset's Solution artifact tree and links ArtifactDetail entries to
 * the artifacts they describe, updating both as the EMF model changes. One ArtifactAdapter sits on
 * an Asset and, when attached, builds a FolderEntry per folder path, starting with "/" for the
 * Solution. Each FolderEntry installs a FolderAdapter that indexes its child artifacts by file
 * name and creates entries for subfolders. setupArtifactDetails attaches an ArtifactDetailsAdapter
 * to an ArtifactDetails list, which resolves each detail's path and name through that folder index
 * and records the detail against its Artifact. Removing an artifact or the Solution cascades
 * through the entries and drops matching details, and detaching the ArtifactAdapter removes every
 * adapter it installed.
 */
package com.ibm.ram.common.emf.util;

import com.ibm.ram.common.emf.ArtifactDetail;
import com.ibm.ram.common.emf.ArtifactDetails;
import com.ibm.ram.common.emf.impl.ArtifactDetailImpl;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.Asset;
import com.ibm.ram.defaultprofile.DefaultprofilePackage;
import com.ibm.ram.defaultprofile.Solution;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

public class ArtifactAdapter extends AdapterImpl {

	
	public static final String ROOT_FOLDER = "/"; //$NON-NLS-1$

	/**
	 * Returns the ArtifactAdapter already on the asset, found through
	 * isAdapterForType(ArtifactAdapter.class), or creates and attaches one. EMF calls setTarget on
	 * the add, so the folder index is built before the adapter is returned.
	 */
	public static ArtifactAdapter getAdapter(Asset manifest) {
		ArtifactAdapter adapter = (ArtifactAdapter) EcoreUtil.getAdapter(manifest.eAdapters(), ArtifactAdapter.class);
		if (adapter == null) {
			manifest.eAdapters().add(adapter = new ArtifactAdapter());
		}
		return adapter;
	}
	
	public static ArtifactAdapter getAdapter(Resource res) {
		// Uses the first Asset found among the resource's root contents.
		return getAdapter( (Asset) EcoreUtil.getObjectByType(res.getContents(), DefaultprofilePackage.eINSTANCE.getAsset()));
	}
	
	protected static ArtifactDetailsAdapter getAdapter(ArtifactDetails details) {
		return (ArtifactDetailsAdapter)EcoreUtil.getAdapter(details.eAdapters(), ArtifactDetailsAdapter.class);
	}
	
	/**
	 * Bidirectional hookup of {@link ArtifactDetail} to {@link Artifact}
	 * @param details list to be hooked up
	 * @param asset asset that data comes from 
	 */
	public static void setupArtifactDetails(ArtifactDetails details, Asset asset) {
		// Getting the manifest adapter first makes sure the folder index exists before the new
		// details adapter resolves paths against it during its own setTarget.
		ArtifactAdapter manifestAdapter = getAdapter(asset);
		ArtifactDetailsAdapter oldDetailsAdapter = getAdapter(details);
		if(oldDetailsAdapter!=null) {
			ArtifactAdapter oldManifestAdapter = oldDetailsAdapter.getArtifactAdapter();
			// The list is already linked to this manifest, so it is left as is rather than
			// rebuilt.
			if(oldManifestAdapter == manifestAdapter) {
				return;
			}
			details.eAdapters().remove(oldDetailsAdapter);
		}
		// The inner instance is bound to manifestAdapter, so lookups and the detailsAdapter
		// back-reference go to that manifest's adapter and not to the old one.
		details.eAdapters().add(manifestAdapter.new ArtifactDetailsAdapter());
	}
	
	/**
	 * Watches one ArtifactDetails list and keeps artifactToDetails mapping each resolved Artifact
	 * to its detail, using the outer adapter's folder index to resolve entries.
	 */
	private class ArtifactDetailsAdapter extends AdapterImpl {

		/**
		 * Only details whose path and name resolved to an artifact are stored here; unresolved
		 * details stay in the list but are not tracked.
		 */
		protected Map<Artifact, ArtifactDetail> artifactToDetails = new HashMap();

		public ArtifactAdapter getArtifactAdapter() {
			return ArtifactAdapter.this;
		}

		public boolean isAdapterForType(Object type) {
			if (ArtifactDetailsAdapter.class == type) {
				return true;
			}
			return false;
		}

		public ArtifactDetails getDetails() {
			return (ArtifactDetails) getTarget();
		}

		public void setTarget(Notifier newTarget) {
			// Clearing first drops mappings from any previous list, so a retarget starts empty.
			artifactToDetails.clear();
			super.setTarget(newTarget);
			if (newTarget != null) {
				getDetails().setManifest(getManifest());
				// Indexes details that were already in the list before this adapter was attached.
				Iterator<ArtifactDetail> iter = ((ArtifactDetails) newTarget).getArtifactDetails().iterator();
				while (iter.hasNext()) {
					addNewContent(iter.next());
				}
				// The most recently attached details adapter becomes the one the outer adapter
				// uses. A later detach clears the field only if it still points here, so detaching
				// an older adapter does not unhook a newer one.
				detailsAdapter = this;
			} else if (detailsAdapter == this) {
				detailsAdapter = null;
			}
		}

		public void notifyChanged(Notification msg) {
			// Only feature ID 0 of ArtifactDetails is handled. For ADD the old value is null, so
			// removeOldContent does nothing and the shared branch simply adds.
			if (msg.getFeatureID(ArtifactDetails.class) == 0) {
				switch (msg.getEventType()) {
				case Notification.SET:
				case Notification.ADD:
					removeOldContent((ArtifactDetail) msg.getOldValue());
					addNewContent((ArtifactDetail) msg.getNewValue());
					break;
				case Notification.REMOVE:
					removeOldContent((ArtifactDetail) msg.getOldValue());
					break;
				case Notification.ADD_MANY: {
					Iterator iter = ((List) msg.getNewValue()).iterator();
					while (iter.hasNext()) {
						addNewContent((ArtifactDetail) iter.next());
					}
				}
					break;
				case Notification.REMOVE_MANY:{
					Iterator iter = ((List) msg.getOldValue()).iterator();
					while (iter.hasNext()) {
						removeOldContent((ArtifactDetail) iter.next());
					}
				}break;
				}
			}
		}

		private void removeOldContent(ArtifactDetail detail) {
			if (detail != null) {
				Artifact artifact = detail.getArtifact();
				if (artifact != null) {
					artifactToDetails.remove(artifact);
				} else {
					// A detail with no artifact link is removed by value, which scans the whole
					// map.
					artifactToDetails.values().remove(detail);
				}
			}
		}

		private void addNewContent(ArtifactDetail detail) {
			if (detail != null) {
				// Example: a detail with path "/docs" and name "a.txt" resolves through the
				// "/docs" folder entry's name map, and the artifact gets a back-link to the
				// detail.
				Artifact artifact = getArtifact(detail.getPath(), detail.getName());
				if(artifact != null) {
					artifactToDetails.put(artifact, detail);
					((ArtifactDetailImpl)detail).setArtifact(artifact);
				}
			}
		}

		// removes the details of the artifact and of all artifacts below it
		private void removeArtifactDetails(Artifact artifact) {
			ArtifactDetail detail = artifactToDetails.remove(artifact);
			if (detail != null) {
				// Removing from the list sends a REMOVE notification back to this adapter. Its
				// removeOldContent finds no mapping left, so the list change is not applied twice.
				getDetails().getArtifactDetails().remove(detail);
			}
			// Recursion visits every child artifact so that a deleted folder also drops the
			// details of everything beneath it.
			Iterator<Artifact> iter = artifact.getArtifact().iterator();
			while (iter.hasNext()) {
				removeArtifactDetails(iter.next());
			}
		}
	}
	/**
	 * Keys are absolute folder paths: "/" for the Solution, then "/docs", "/docs/img" and so on
	 * for nested folder artifacts.
	 */
	protected Map<String,FolderEntry> pathsToFolderEntries = new HashMap<String, FolderEntry>();
	/**
	 * Set and cleared by ArtifactDetailsAdapter.setTarget; null while no details list is linked.
	 */
	protected ArtifactDetailsAdapter detailsAdapter;

	public ArtifactAdapter() {
	}

	public boolean isAdapterForType(Object type) {
		if (ArtifactAdapter.class == type) {
			return true;
		}
		return false;
	}

	public Asset getManifest() {
		return (Asset) getTarget();
	}

	/**
	 * Get the filename for the artifact - this is name unless there is no name
	 * so the reference value is used
	 * 
	 * @param artifact
	 * @return filename used
	 */
	public String getFileName(Artifact artifact) {
		// Falls back to the reference value, then to "unknown". Artifacts sharing a file name in
		// one folder overwrite each other in the name map, and the last one added wins.
		return (artifact.getName() != null ? artifact.getName() : (artifact.getReference() != null ? artifact.getReference().getValue() : "unknown"));
	}

	/**
	 * Name index for one folder, either the Solution itself or a folder artifact, tied to its path
	 * in pathsToFolderEntries.
	 */
	private class FolderEntry {

		private EObject folder;
		private Map<String,Artifact> nameToArtifact;
		private String pathName;

		public FolderEntry(Solution solution) {
			this.folder = solution;
			// pathName and nameToArtifact must be set before the FolderAdapter is built, because
			// its constructor reads pathName and fills the map.
			this.pathName = ROOT_FOLDER;
			this.nameToArtifact  = new HashMap<String,Artifact>(solution.getArtifact().size());
			folder.eAdapters().add(new FolderAdapter(Solution.class, 0, solution.getArtifact()));
		}

		public FolderEntry(Artifact artifact, String folderPath) {
			this.folder = artifact;
			this.pathName = folderPath;
			this.nameToArtifact  = new HashMap<String,Artifact>(artifact.getArtifact().size());
			// Feature ID 9 of Artifact is the list watched for this folder, and 0 of Solution for
			// the root.
			folder.eAdapters().add(new FolderAdapter(Artifact.class, 9, artifact.getArtifact()));
		}

		/**
		 * Keeps the artifacts of this folder and the folder entries below it
		 * in sync with changes to the folder's artifact list.
		 */
		private class FolderAdapter extends AdapterImpl {

			private Class featureClass;
			private int featureID;
			// relative path of current folder
			private String folderPathForArtifact;

			public FolderAdapter(Class featureClass, int featureID, List artifacts) {
				// Root children are keyed "/name" rather than "//name": for example "" + '/' +
				// "docs" gives "/docs".
				this.folderPathForArtifact = (FolderEntry.this.pathName.equals(ROOT_FOLDER) ? "" : FolderEntry.this.pathName);
				this.featureClass = featureClass;
				this.featureID = featureID;
				Iterator<Artifact> iter = artifacts.iterator();
				while (iter.hasNext()) {
					addNewArtifact(iter.next());
				}
			}

			public void notifyChanged(Notification msg) {
				if (msg.getFeatureID(featureClass) == this.featureID) {
					switch (msg.getEventType()) {
					case Notification.SET:
					case Notification.ADD:
						removeOldArtifact((Artifact) msg.getOldValue());
						addNewArtifact((Artifact) msg.getNewValue());
						break;
					case Notification.REMOVE:
						removeOldArtifact((Artifact) msg.getOldValue());
						break;
					case Notification.ADD_MANY: {
						Iterator<Artifact> iter = ((List)msg.getNewValue()).iterator();
						while (iter.hasNext()) {
							addNewArtifact(iter.next());
						}
					}
						break;
					case Notification.REMOVE_MANY:{
						Iterator<Artifact> iter = ((List)msg.getOldValue()).iterator();
						while (iter.hasNext()) {
							removeOldArtifact(iter.next());
						}
					}break;
					}
				}
			}

			private void addNewArtifact(Artifact newart) {
				if (newart != null) {
					nameToArtifact.put(getFileName(newart), newart);
					if (ManifestAccessor.isFolder(newart)) {
						addNewFolder(newart);
					}
				}
			}

			private void addNewFolder(Artifact newart) {
				String folderPath = folderPathForArtifact + '/' + newart.getName(); 
				// Creating the entry recursively indexes this folder's own children, so a whole
				// subtree is registered in one step.
				pathsToFolderEntries.put(folderPath, new FolderEntry(newart, folderPath));
			}

			private void removeOldArtifact(Artifact oldart) {
				if (oldart != null) {
					if (ManifestAccessor.isFolder(oldart)) { // this handles
																// situation
						// such as a delete of
						// a folder - must
						// delete of all below
						FolderEntry fe = pathsToFolderEntries.remove(folderPathForArtifact + '/' + oldart.getName());
						if (fe != null) {
							fe.close();
						}
					}
					// After the index entry goes, any details for the artifact and its descendants
					// are removed from the linked details list.
					nameToArtifact.remove(getFileName(oldart));
					if (detailsAdapter != null) {
						detailsAdapter.removeArtifactDetails(oldart);
					}
				}
			}

			public boolean isAdapterForType(Object type) {
				if (type == FolderEntry.class) { // lets closeFolderEntryAdapter find this adapter
					return true;
				}
				return false;
			}

		}

		public Artifact getArtifact(String name) {
			return nameToArtifact.get(name);
		}

		public void close() {
			closeFolderEntryAdapter();
			// Removes its own path so a direct close also unregisters the entry, not just the
			// caller's remove.
			pathsToFolderEntries.remove(pathName);
			Iterator<Artifact> itr = ((getFolder() instanceof Artifact) ? ((Artifact)getFolder()).getArtifact().iterator() : ((Solution)getFolder()).getArtifact().iterator());
			while(itr.hasNext()) {
				Artifact artifact = itr.next();
				if (ManifestAccessor.isFolder(artifact)) {
					// Rebuilds child paths the same way addNewFolder does: "/" plus "docs" gives
					// "/docs", and "/docs" plus "img" gives "/docs/img".
					FolderEntry fe = pathsToFolderEntries.remove(pathName + ("/".equals(pathName) ? "" : "/") + artifact.getName());
					if (fe != null) {
						fe.close();
					}
				}
			}
		}
		
		void closeFolderEntryAdapter() {
			Adapter a = EcoreUtil.getAdapter(getFolder().eAdapters(), FolderEntry.class);
			if(a != null) {
				getFolder().eAdapters().remove(a);
			}
		}
		
		public EObject getFolder() {
			return folder;
		}
	}
	
	public Artifact getArtifact(String path, String name) {
		FolderEntry folderEntry = pathsToFolderEntries.get(path);
		return (folderEntry != null ? folderEntry.getArtifact(name) : null);
	}
	
	public ArtifactDetail getArtifactDetail(Artifact artifact) {
		return (detailsAdapter != null ? detailsAdapter.artifactToDetails.get(artifact) : null);
	}

	public Artifact getFolder(String path) {
		// The root entry holds a Solution, not an Artifact, so "/" returns null instead of failing
		// the cast below.
		if(ROOT_FOLDER.equals(path)) {
			return null;
		}
		FolderEntry folderEntry = pathsToFolderEntries.get(path);
		return (folderEntry != null ? (Artifact)folderEntry.getFolder() : null);
	}
	
	public void closeArtifactAdapter() {
		if(getTarget() != null) {
			getTarget().eAdapters().remove(this);
		}
	}
	
	public void notifyChanged(Notification msg) {
		if(msg.getEventType() == Notification.REMOVING_ADAPTER) {
			close();
		} else if (msg.getFeatureID(Asset.class) == 8) {
			switch (msg.getEventType()) {
			case Notification.SET:
				removeOldSolution((Solution) msg.getOldValue());
				addNewSolution((Solution) msg.getNewValue());
				break;
			case Notification.UNSET:
				removeOldSolution((Solution) msg.getOldValue());
				break;
			}
		}
	}

	private void addNewSolution(Solution sol) {
		if (sol != null) {
			pathsToFolderEntries.put(ROOT_FOLDER, new FolderEntry(sol));
		}
	}

	private void removeOldSolution(Solution sol) {
		if (sol != null) {
			FolderEntry rootfe = pathsToFolderEntries.remove(ROOT_FOLDER);
			// Closing the root entry recursively closes and unregisters every subfolder entry.
			rootfe.close();
			if (detailsAdapter != null) { // remove details below this
				Iterator<Artifact> iter = sol.getArtifact().iterator();
				while (iter.hasNext()) {
					detailsAdapter.removeArtifactDetails(iter.next());
				}
			}
		}
	}

	private void close() {
		// Only the FolderAdapters are detached here, since the whole map is cleared right after;
		// calling close on each entry would change the map while it is being iterated.
		for(FolderEntry fe : pathsToFolderEntries.values()) {
			fe.closeFolderEntryAdapter();
		}
		pathsToFolderEntries.clear();
		if (detailsAdapter != null) {
			((ArtifactDetails)detailsAdapter.getTarget()).eAdapters().remove(detailsAdapter);
		}
		// Removing the details adapter also triggers its setTarget(null), but the field is cleared
		// here anyway.
		detailsAdapter = null;
	}
	
	public void setTarget(Notifier newTarget) {
		// Drops indexes and adapters from any previous Asset before the new Solution is indexed.
		close();
		super.setTarget(newTarget);
		if(newTarget!=null) {
			addNewSolution(((Asset)newTarget).getSolution());
		}
	}

}
