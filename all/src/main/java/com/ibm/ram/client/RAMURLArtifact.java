/*
 * Represents a URL artifact on the client, backed by a defaultprofile Artifact EMF object whose
 * Reference, of kind "url", holds the URL. One constructor attaches it to an asset with a path and
 * builds a ClientArtifactAccessor from the asset's original GUID, version and client; the public
 * one builds a standalone artifact from a URL string. Name and URL live on the EMF artifact, while
 * the label goes through the asset's manifest builder when an asset is set. Paths are kept without
 * a leading slash and, when absent, derived from the containing artifact. Cached content is read
 * through the accessor from a companion cache artifact found in the manifest.
 */
package com.ibm.ram.client;

import com.ibm.ram.common.data.ArtifactReference;
import com.ibm.ram.common.data.URLArtifact;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.emf.ArtifactDetail;
import com.ibm.ram.common.util.ArtifactCacheUtil;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.defaultprofile.Reference;
import com.ibm.ram.defaultprofile.ReferenceKind;
import com.ibm.ram.internal.client.IRAMArtifact;
import com.ibm.ram.internal.client.bundles.ClientMessages;
import com.ibm.ram.internal.client.util.ClientArtifactAccessor;

import java.io.InputStream;
import java.text.MessageFormat;

import org.eclipse.emf.ecore.EObject;

public class RAMURLArtifact extends URLArtifact implements
		IRAMArtifact {
	
	private RAMAsset fAsset;
	/**
	 * EMF artifact holding the name and the URL reference; every URL and name accessor reads or
	 * writes it.
	 */
	private Artifact fArtifact;
	private ArtifactDetail fArtifactDetail;
	private ArtifactReference fArtifactReference;
	/**
	 * Reads artifact content for the asset; null whenever no asset is attached, and
	 * getCachedContent then returns null.
	 */
	private ClientArtifactAccessor fClientArtifactAccessor;

	RAMURLArtifact(RAMAsset asset, String path, Artifact internalServiceArtifact) {
		super();
		fAsset = asset;
		setPath(path);
		fArtifact = internalServiceArtifact;
		// Without an asset no accessor is built, so cached content cannot be read.
		if (asset != null)
			fClientArtifactAccessor = new ClientArtifactAccessor(asset.getOriginalGUID(), asset.getOriginalVersion(), asset.getSession().getRAMClient());
	}
	
	/**
	 * Builds an artifact with no asset and no path; getPath later derives a path from the EMF
	 * container.
	 */
	public RAMURLArtifact(String URL) {
		super();
		createURLArtifact(URL);
	}

	/**
	 * Creates a new URL artifact from the string specified
	 * @param URL
	 */
	private void createURLArtifact(String URL) {
		// Creates a fresh artifact whose reference holds the given URL.
		fArtifact = DefaultprofileFactory.eINSTANCE.createArtifact();
		Reference ref = createReference();
		ref.setValue(URL);
		fArtifact.setReference(ref);
	}

	/**
	 * Creates a new reference -- this reference must have a legal reference kind
	 */
	private Reference createReference() {
		Reference ref = DefaultprofileFactory.eINSTANCE.createReference();
		ReferenceKind refKind = DefaultprofileFactory.eINSTANCE.createReferenceKind();
		refKind.setName("url");
		ref.setReferenceKind(refKind);
		return ref;
	}

	public String getName() {
		return fArtifact.getName();
	}

	public void setName(String name) {
		fArtifact.setName(name);
	}

	public String getURL() {
		// Returns null when there is no artifact or no reference, instead of failing.
		String url = null;
		if (fArtifact != null && fArtifact.getReference() != null) {
			url = fArtifact.getReference().getValue();
		}
		return url;
	}
	
	public String getPath() {
		// The path is worked out once: from the parent artifact's path in the solution, using "/"
		// as separator, or an empty string when the container is not an Artifact. The empty string
		// is not null, so it is not recomputed.
		if (super.getPath()==null){
			EObject parent=fArtifact.eContainer();
			if (parent instanceof Artifact)
				setPath(((Artifact)parent).computePathInSolution("/")); //$NON-NLS-1$
			else
				setPath("");
		}
			
		return super.getPath();
	}
	
	public void setPath(String path){
		// Only one leading slash is dropped: "/docs/specs" is stored as "docs/specs", and "//a" as
		// "/a"; null is stored unchanged.
		if (path != null && path.startsWith("/"))
			super.setPath(path.substring(1));
		else
			super.setPath(path);
	}

	public void setURL(String URL) {
		// A missing reference is created first so the URL always has a "url"-kind reference to
		// live in.
		if (fArtifact.getReference() == null) {
			Reference ref = createReference();
			fArtifact.setReference(ref);
		}
		fArtifact.getReference().setValue(URL);
	}
	
	public RAMAsset getAsset() {
		return fAsset;
	}

	Artifact getInternalArtifact() throws RAMRuntimeException {
		return fArtifact;
	}
	
	void setInternalArtifact(Artifact artifact) {
		fArtifact = artifact;
	}

	public void setAsset(RAMAsset asset) {
		// Compared by identity; the accessor is rebuilt only for a different asset and dropped
		// when the asset is set to null.
		if (asset != fAsset) {
			fAsset = asset;
			if (asset != null)
				fClientArtifactAccessor = new ClientArtifactAccessor(asset.getOriginalGUID(), asset.getOriginalVersion(), asset.getSession().getRAMClient());
			else
				fClientArtifactAccessor = null;
		}
	}

	public long getCreationDate() {
		if (fArtifactDetail == null)
			fecthArtifactDetail();

		// A value of -1 means no artifact detail is available.
		long time = -1;
		if (fArtifactDetail != null)
			time = fArtifactDetail.getCreationDate().getTime();
		return time;
	}

	public String getType() {
		return "url";
	}

	public InputStream getCachedContent() {
		InputStream inputStream = null;
		if (fClientArtifactAccessor != null && hasCachedContent()) {
			//Get cache artifact. Need to prepend the path with "/" since getArtifact makes that assumption
			String nameOfCacheArtifact = ArtifactCacheUtil.getCacheNameForURLArtifact(getInternalArtifact());
			// Example: a path of "docs" is looked up as "/docs", together with the cache name
			// derived from this artifact.
			String slashedPath = "/" + getPath();
			Artifact cacheArtifact = getAsset().getManifestBuilder().getArtifact(slashedPath, nameOfCacheArtifact);
			inputStream = fClientArtifactAccessor.getArtifactContent(cacheArtifact);
		}
		return inputStream;
	}

	public boolean hasCachedContent() {
		boolean hasCache = false;
		// Content counts as cached only if the artifact is a URL cache artifact and its cache is
		// marked downloadable.
		if (ManifestAccessor.isURLCacheArtifact(getInternalArtifact()) && ArtifactCacheUtil.getCacheDownloadableForURLArtifact(getInternalArtifact())) {
			hasCache = true;
		}
		return hasCache;
	}

	public long getSize() {
		if (fArtifactDetail == null)
			fecthArtifactDetail();

		// A value of -1 means no artifact detail is available.
		long size = -1;
		if (fArtifactDetail != null)
			size = fArtifactDetail.getSize();
		return size;
	}

	private void fecthArtifactDetail() {}

	public String getLabel() {
		// With an asset, the label comes from the manifest builder, and a builder error is
		// rethrown with a message naming this artifact; without an asset, the URLArtifact's own
		// label field is used.
		if (fAsset != null)
			try {
				return getAsset().getManifestBuilder().getLabel(fArtifact);
			} catch (RAMRuntimeException e) {
				throw new RAMRuntimeException(
						MessageFormat.format(ClientMessages.getString("RAMArtifact.NO_LABEL_FROM_NULL_ASSET"), this), true); //$NON-NLS-1$
			}
		else
			return super.getLabel();
	}

	public void setLabel(String label) {
		// Mirrors getLabel: with an asset, the label is written through the manifest builder;
		// otherwise it is stored on the superclass.
		if (fAsset != null) {
			try {
				getAsset().getManifestBuilder().setLabel(label, fArtifact);
			} catch (RAMRuntimeException e) {
				throw new RAMRuntimeException(MessageFormat.format(ClientMessages.getString("RAMArtifact.NO_LABEL_TO_NULL_ASSET"), label, this), true); //$NON-NLS-1$
			}
		} else
			super.setLabel(label);
	}

	public ArtifactReference getReference() {
		// Created once and reused, so repeated calls return the same reference object.
		if (fArtifactReference == null)
			fArtifactReference = new RAMArtifactReference(this);
		
		return fArtifactReference;
	}

	public void setCreationDate(long creationDate) {
		//The creationDate cannot be set from Client side
		throw new RAMRuntimeException(ClientMessages.getString("RAMArtifact.METHOD_NOT_IMPLEMENTED"), true); //$NON-NLS-1$
	}

	public void setReference(ArtifactReference reference) {
		// RAMArtifactReference is created from RAMArtifact itself
		throw new RAMRuntimeException(ClientMessages.getString("RAMArtifact.METHOD_NOT_IMPLEMENTED"), true); //$NON-NLS-1$
	}

	public void setSize(long size) {
		// size cannot be set from Client side
		throw new RAMRuntimeException(ClientMessages.getString("RAMArtifact.METHOD_NOT_IMPLEMENTED"), true); //$NON-NLS-1$
	}

	public void setType(String type) {
		// URL Artifact type is not configurable from Client side
		throw new RAMRuntimeException(ClientMessages.getString("RAMArtifact.METHOD_NOT_IMPLEMENTED"), true); //$NON-NLS-1$
	}

}
