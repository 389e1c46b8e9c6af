package org.melmezo.asset.internal.v2;

import com.hp.hpl.jena.datatypes.xsd.XSDDateTime;
import com.hp.hpl.jena.rdf.model.Literal;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.ResIterator;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.rdf.model.StmtIterator;
import com.hp.hpl.jena.vocabulary.DCTerms;
import com.hp.hpl.jena.vocabulary.RDF;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.jaxb.AssetAttribute;
import com.ibm.ram.internal.jaxb.AssetID;
import com.ibm.ram.internal.jaxb.AttributeValue;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;

import java.io.InputStream;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.melmezo.asset.internal.Artifact;
import org.melmezo.asset.internal.Asset;
import org.melmezo.asset.internal.Relation;
import org.melmezo.asset.internal.ResourceRef;
import org.melmezo.asset.internal.Tag;

/**
 * Reads an OSLC asset or artifact from RDF/XML, the reverse of {@link OSLCEncoder}. URLs under
 * the server base are kept relative to it.
 */
public class OSLCDecoder {

	private final Model model;

	private final String serverBase;

	/**
	 * Reads the RDF/XML document at once.
	 * 
	 * @param serverBase the URL of the server, against which relative URLs resolve
	 */
	public OSLCDecoder(InputStream in, String serverBase) {
		this.serverBase = serverBase;
		this.model = ModelFactory.createDefaultModel();
		model.read(in, serverBase);
	}

	/**
	 * @return the first asset of the document, or null if it has none
	 */
	public Asset decodeAsset() {
		Resource resource = getSubject(OSLCVocabulary.Asset.Asset);
		if (resource == null) {
			return null;
		}
		Asset asset = new Asset();
		asset.setBase(serverBase);
		asset.setAbout(relative(resource.getURI()));
		asset.setTitle(getString(resource, DCTerms.title));
		asset.setDescription(getString(resource, DCTerms.description));
		asset.setSubject(getString(resource, DCTerms.abstract_));
		asset.setModified(getDate(resource, DCTerms.modified));
		String revisionCount = getString(resource, OSLCVocabulary.RAMAsset.revisionCount);
		if (revisionCount != null) {
			asset.setEtag(revisionCount);
		}
		String guid = getString(resource, OSLCVocabulary.Asset.guid);
		String version = getString(resource, OSLCVocabulary.Asset.version);
		if (guid != null || version != null) {
			AssetID id = new AssetID();
			id.setGUID(guid);
			id.setVersion(version);
			asset.setId(id);
		}
		asset.setType(getRef(resource, DCTerms.type));
		asset.setRAMCommunity(getRef(resource, OSLCVocabulary.RAMAsset.community));
		asset.setState(getRef(resource, OSLCVocabulary.Asset.state));
		asset.setArtifactFactory(getRef(resource, OSLCVocabulary.Asset.artifactFactory));
		for (StmtIterator it = resource.listProperties(OSLCVocabulary.Asset.categorization); it.hasNext();) {
			asset.getRAMCategories().add(toRef(it.nextStatement().getObject()));
		}
		for (StmtIterator it = resource.listProperties(DCTerms.contributor); it.hasNext();) {
			asset.getContributors().add(toRef(it.nextStatement().getObject()));
		}
		for (StmtIterator it = resource.listProperties(DCTerms.relation); it.hasNext();) {
			RDFNode node = it.nextStatement().getObject();
			if (node.isURIResource()) {
				Relation relation = new Relation();
				relation.setResource(relative(node.asResource().getURI()));
				// the type stands on the reification of the link, as OSLCEncoder writes it
				for (ResIterator r = model.listSubjectsWithProperty(RDF.object, node); r.hasNext() && relation.getType() == null;) {
					Resource reified = r.nextResource();
					if (reified.hasProperty(RDF.subject, resource)) {
						relation.setType(getRef(reified, OSLCVocabulary.Asset.relationshipType));
					}
				}
				asset.getRelationships().add(relation);
			}
		}
		for (StmtIterator it = resource.listProperties(OSLCVocabulary.Asset.tag); it.hasNext();) {
			RDFNode node = it.nextStatement().getObject();
			if (node.isLiteral()) {
				Tag tag = new Tag();
				tag.setValue(node.asLiteral().getLexicalForm());
				asset.getTagsList().add(tag);
			}
		}
		for (StmtIterator it = resource.listProperties(OSLCVocabulary.Asset.artifact); it.hasNext();) {
			RDFNode node = it.nextStatement().getObject();
			if (node.isResource()) {
				asset.getArtifacts().add(toArtifact(node.asResource()));
			}
		}
		// the attribute values as OSLCEncoder writes them: a custom property labelled with the
		// attribute's name, or a self-defined property under the asset's URL titled with it
		String customProperties = serverBase + "custom_properties#"; //$NON-NLS-1$
		Map<Property, AttributeValue> attributeValues = new LinkedHashMap<Property, AttributeValue>();
		for (StmtIterator it = resource.listProperties(); it.hasNext();) {
			Statement statement = it.nextStatement();
			Property property = statement.getPredicate();
			String uri = property.getURI();
			Link<AssetAttribute> attribute;
			if (uri.startsWith(customProperties)) {
				attribute = JAXBLinksUtil.getLink(getString(property, OSLCVocabulary.Core.label), toAttributeIdentifier(uri.substring(customProperties.length())));
			} else if (uri.startsWith(resource.getURI() + '#')) {
				attribute = JAXBLinksUtil.getLink(getString(property, DCTerms.title), uri.substring(resource.getURI().length() + 1));
			} else {
				continue;
			}
			AttributeValue value = attributeValues.get(property);
			if (value == null) {
				value = new AttributeValue();
				value.setAttribute(attribute);
				attributeValues.put(property, value);
				asset.getRAMAttributeValues().add(value);
			}
			RDFNode node = statement.getObject();
			String text = node.isLiteral() ? node.asLiteral().getLexicalForm() : node.asResource().getURI();
			// a user is written as the user's resource, a link as the resource it links to
			value.getValues().add(node.isURIResource() && relative(text).startsWith(JAXBLinksUtil.USERS_PATH) ? JAXBLinksUtil.getUserIdentifier(text) : text);
		}
		return asset;
	}

	/**
	 * @return the identifier of the attribute whose custom property OSLCEncoder names id: "_a" is
	 *         that of attribute a, "_t___a" that of a of asset type t and "_c___t___a" that of a of
	 *         t in community c
	 */
	private static String toAttributeIdentifier(String id) {
		String[] parts = id.substring(1).split("___", -1); //$NON-NLS-1$
		if (parts.length == 1) {
			return OSLCEncoder.ATTR_PREFIX + ".xmi#" + parts[0]; //$NON-NLS-1$
		}
		return OSLCEncoder.ATTR_PREFIX + '/' + parts[parts.length - 2] + (parts.length > 2 ? "/" + parts[0] : "") + '/' + Utilities.ASSET_TYPE_CONTAINER_PATH_FILE + '#' + parts[parts.length - 1]; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the first artifact of the document, or null if it has none
	 */
	public Artifact decodeArtifact() {
		Resource resource = getSubject(OSLCVocabulary.Asset.Artifact);
		return resource == null ? null : toArtifact(resource);
	}

	private Artifact toArtifact(Resource resource) {
		Artifact artifact = new Artifact();
		artifact.setBase(serverBase);
		if (resource.isURIResource()) {
			artifact.setAbout(relative(resource.getURI()));
		}
		artifact.setTitle(getString(resource, DCTerms.title));
		artifact.setSubject(getString(resource, OSLCVocabulary.Core.label));
		artifact.setMimeType(getString(resource, DCTerms.format));
		artifact.setModified(getDate(resource, DCTerms.modified));
		artifact.setContent(getRef(resource, OSLCVocabulary.Asset.content));
		String size = getString(resource, OSLCVocabulary.Asset.size);
		if (size != null) {
			try {
				artifact.setSize(Long.valueOf(size.trim()));
			} catch (NumberFormatException e) {
				// a size that is no number is left out
			}
		}
		return artifact;
	}

	private Resource getSubject(Resource type) {
		ResIterator it = model.listSubjectsWithProperty(RDF.type, type);
		try {
			return it.hasNext() ? it.nextResource() : null;
		} finally {
			it.close();
		}
	}

	/**
	 * @return the lexical form of the property's literal, or null
	 */
	private static String getString(Resource resource, Property property) {
		Statement statement = resource.getProperty(property);
		if (statement == null || !statement.getObject().isLiteral()) {
			return null;
		}
		return statement.getObject().asLiteral().getLexicalForm();
	}

	private static Date getDate(Resource resource, Property property) {
		Statement statement = resource.getProperty(property);
		if (statement == null || !statement.getObject().isLiteral()) {
			return null;
		}
		Literal literal = statement.getObject().asLiteral();
		Object value = literal.getValue();
		if (value instanceof XSDDateTime) {
			return ((XSDDateTime) value).asCalendar().getTime();
		}
		return null;
	}

	private ResourceRef getRef(Resource resource, Property property) {
		Statement statement = resource.getProperty(property);
		return statement == null ? null : toRef(statement.getObject());
	}

	/**
	 * @return a reference to the node's resource, or with the node's text for a literal
	 */
	private ResourceRef toRef(RDFNode node) {
		ResourceRef ref = new ResourceRef();
		if (node.isURIResource()) {
			ref.setResource(relative(node.asResource().getURI()));
		} else if (node.isLiteral()) {
			ref.setValue(node.asLiteral().getLexicalForm());
		}
		return ref;
	}

	/**
	 * @return the URL relative to the server base if it lies under it
	 */
	private String relative(String url) {
		if (url != null && serverBase != null && url.startsWith(serverBase)) {
			return url.substring(serverBase.length());
		}
		return url;
	}
}
