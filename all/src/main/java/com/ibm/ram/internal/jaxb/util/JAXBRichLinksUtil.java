package com.ibm.ram.internal.jaxb.util;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.emf.ArtifactDetail;
import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.emf.util.ArtifactAdapter;
import com.ibm.ram.common.util.AttributeConstants;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.jaxb.Artifact;
import com.ibm.ram.internal.jaxb.ArtifactType;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.AssetAttribute;
import com.ibm.ram.internal.jaxb.AttributeType;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.Reference;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Builds links that hold their resource, filled from the asset's manifest.
 */
public class JAXBRichLinksUtil {

	private JAXBRichLinksUtil() {
	}

	/**
	 * @return a link for each artifact of the manifest, folders and their content included, each
	 *         holding the artifact with the properties the options select
	 */
	public static List<Link<Artifact>> getArtifactLinks(com.ibm.ram.defaultprofile.Asset manifest, ArtifactPropOptions options, String baseURL) {
		List<Link<Artifact>> links = new ArrayList<Link<Artifact>>();
		if (manifest != null && manifest.getSolution() != null) {
			Link<Asset> assetRef = JAXBLinksUtil.getAssetLink(new AssetIdentification(manifest.getId(), manifest.getVersion()));
			addArtifactLinks(assetRef, ArtifactAdapter.getAdapter(manifest), manifest.getSolution().getArtifact(), "", options, baseURL, links); //$NON-NLS-1$
		}
		return links;
	}

	private static void addArtifactLinks(Link<Asset> assetRef, ArtifactAdapter adapter, List<com.ibm.ram.defaultprofile.Artifact> artifacts, String path,
			ArtifactPropOptions options, String baseURL, List<Link<Artifact>> links) {
		for (com.ibm.ram.defaultprofile.Artifact emfArtifact : artifacts) {
			Artifact artifact = new Artifact();
			artifact.setBase(baseURL);
			artifact.setName(emfArtifact.getName());
			artifact.setPath(path);
			// the link names the artifact by path and name, whatever is loaded of it
			Link<Artifact> link = JAXBLinksUtil.getArtifactDetailLink(assetRef, artifact);
			artifact.setHref(link.getHref());
			boolean folder = ManifestAccessor.isFolder(emfArtifact);
			if (options.shouldLoadType()) {
				artifact.setType(folder ? ArtifactType.FOLDER : ManifestAccessor.isURLArtifact(emfArtifact) ? ArtifactType.URL : ArtifactType.FILE);
			}
			if (!options.shouldLoadName()) {
				artifact.setName(null);
			}
			if (!options.shouldLoadPath()) {
				artifact.setPath(null);
			}
			if (options.shouldLoadLabel()) {
				artifact.setLabel(ManifestAccessor.getArtifactLabel(emfArtifact));
			}
			if (options.shouldLoadDescription() && emfArtifact.getDescription() != null) {
				artifact.setDescription(emfArtifact.getDescription().getValue());
			}
			// the size and dates of a stored file, which the manifest's artifact details hold
			ArtifactDetail detail = adapter.getArtifactDetail(emfArtifact);
			if (detail != null && options.shouldLoadSize()) {
				artifact.setSize(detail.getSize());
			}
			if (detail != null && options.shouldLoadModified()) {
				artifact.setLastModified(JAXButil.getXMLCalendar(detail.getLastModifiedDate()));
			}
			if (options.shouldLoadReference() && emfArtifact.getReference() != null) {
				Reference reference = new Reference();
				reference.setValue(emfArtifact.getReference().getValue());
				if (emfArtifact.getReference().getReferenceKind() != null) {
					reference.setKind(emfArtifact.getReference().getReferenceKind().getName());
				}
				if (emfArtifact.getReference().getDescription() != null) {
					reference.setDescription(emfArtifact.getReference().getDescription().getValue());
				}
				artifact.setReference(reference);
			}
			links.add(link);
			if (folder) {
				String folderPath = path.length() == 0 ? emfArtifact.getName() : path + '/' + emfArtifact.getName();
				addArtifactLinks(assetRef, adapter, emfArtifact.getArtifact(), folderPath, options, baseURL, links);
			}
		}
	}

	/**
	 * @return the asset attribute an attribute definition describes
	 */
	public static AssetAttribute getAttribute(Attribute attribute, ResourceSet resourceSet) {
		return getAttribute(attribute, resourceSet, new AssetAttribute());
	}

	/**
	 * Fills the given asset attribute from an attribute definition.
	 * 
	 * @return the given asset attribute
	 */
	public static AssetAttribute getAttribute(Attribute attribute, ResourceSet resourceSet, AssetAttribute into) {
		into.setName(attribute.getName());
		into.setDescription(attribute.getDescription());
		into.setIdentifier(Utilities.getClassificationSchemaURIString(attribute.getUriString(), resourceSet));
		into.setType(getType(attribute.getAttributeTypeId()));
		return into;
	}

	/**
	 * @return the type of an attribute type id, TEXT if unknown
	 */
	private static AttributeType getType(String typeId) {
		if (AttributeConstants.BOOLEAN.equals(typeId)) {
			return AttributeType.BOOLEAN;
		}
		for (AttributeType type : AttributeType.values()) {
			if (type.name().equalsIgnoreCase(typeId)) {
				return type;
			}
		}
		return AttributeType.TEXT;
	}
}
