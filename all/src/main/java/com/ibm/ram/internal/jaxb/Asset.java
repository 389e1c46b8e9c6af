/*
 * Binds an asset for JAXB: scalar details, links to its type, community, state, lifecycle and
 * action, lists of links to owners, categories, artifacts, relationships and state histories, and
 * its attribute values and tags. It converts to and from the OSLC asset model. The OSLC
 * constructor turns OSLC resource references into links, nests the converted artifacts in their
 * links and builds the asset's own href. toOSLCAsset always copies the identity fields but copies
 * every other property only when the AssetPropOptions select it. The list getters create their
 * lists on first use, so both conversions and callers can add to them without null checks.
 */
package com.ibm.ram.internal.jaxb;

import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

import org.melmezo.asset.internal.ResourceRef;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "asset")
@XmlRootElement(name = "asset")
public class Asset {

	@XmlAttribute
	protected String href;

	@XmlAttribute
	protected String base;

	@XmlElement
	protected AssetID id;

	@XmlElement
	protected Integer dbid;

	@XmlElement
	protected SimpleLiteral title;

	@XmlElement
	protected SimpleLiteral subject;

	@XmlElement
	protected SimpleLiteral description;

	@XmlElement
	protected String htmlRef;

	@XmlElement
	protected String content;

	@XmlElement
	protected String etag;

	@XmlElement
	protected XMLGregorianCalendar lastModified;

	/**
	 * Primitive fields such as this one and the three below default to 0 or false when the element
	 * is absent, so an absent element cannot be told apart from a zero value.
	 */
	@XmlElement
	protected int revisionCount;

	@XmlElement
	protected double avgRating;

	@XmlElement
	protected int managementStyle;

	@XmlElement
	protected boolean notDownloadable;

	@XmlElement
	protected String lifecycleId;

	@XmlElement
	protected Link<AssetType> type;

	@XmlElement
	protected Link<Community> community;

	@XmlElement
	protected Link<State> state;

	@XmlElement
	protected Link<Lifecycle> lifecycle;

	@XmlElement
	protected Link<Action> action;

	/**
	 * Like the other list fields, this stays null until its getter or JAXB creates the list.
	 */
	@XmlElement
	protected List<Link<User>> owners;

	@XmlElement
	protected List<Link<Category>> categories;

	@XmlElement
	protected List<Link<Artifact>> artifacts;

	@XmlElement
	protected List<RelationshipLink> relationships;

	@XmlElement
	protected List<Link<StateHistory>> stateHistories;

	@XmlElement
	protected List<AttributeValue> attributeValues;

	@XmlElement
	protected List<Tag> tags;

	public String getHref() {
		return href;
	}

	public void setHref(String value) {
		this.href = value;
	}

	public String getBase() {
		return base;
	}

	public void setBase(String value) {
		this.base = value;
	}

	public AssetID getId() {
		return id;
	}

	public void setId(AssetID value) {
		this.id = value;
	}

	public Integer getDbid() {
		return dbid;
	}

	public void setDbid(Integer value) {
		this.dbid = value;
	}

	public SimpleLiteral getTitle() {
		return title;
	}

	public void setTitle(SimpleLiteral value) {
		this.title = value;
	}

	public SimpleLiteral getSubject() {
		return subject;
	}

	public void setSubject(SimpleLiteral value) {
		this.subject = value;
	}

	public SimpleLiteral getDescription() {
		return description;
	}

	public void setDescription(SimpleLiteral value) {
		this.description = value;
	}

	public String getHtmlRef() {
		return htmlRef;
	}

	public void setHtmlRef(String value) {
		this.htmlRef = value;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String value) {
		this.content = value;
	}

	public String getEtag() {
		return etag;
	}

	public void setEtag(String value) {
		this.etag = value;
	}

	public XMLGregorianCalendar getLastModified() {
		return lastModified;
	}

	public void setLastModified(XMLGregorianCalendar value) {
		this.lastModified = value;
	}

	public int getRevisionCount() {
		return revisionCount;
	}

	public void setRevisionCount(int value) {
		this.revisionCount = value;
	}

	public double getAvgRating() {
		return avgRating;
	}

	public void setAvgRating(double value) {
		this.avgRating = value;
	}

	public int getManagementStyle() {
		return managementStyle;
	}

	public void setManagementStyle(int value) {
		this.managementStyle = value;
	}

	public boolean isNotDownloadable() {
		return notDownloadable;
	}

	public void setNotDownloadable(boolean value) {
		this.notDownloadable = value;
	}

	public String getLifecycleId() {
		return lifecycleId;
	}

	public void setLifecycleId(String value) {
		this.lifecycleId = value;
	}

	public Link<AssetType> getType() {
		return type;
	}

	public void setType(Link<AssetType> value) {
		this.type = value;
	}

	public Link<Community> getCommunity() {
		return community;
	}

	public void setCommunity(Link<Community> value) {
		this.community = value;
	}

	public Link<State> getState() {
		return state;
	}

	public void setState(Link<State> value) {
		this.state = value;
	}

	public Link<Lifecycle> getLifecycle() {
		return lifecycle;
	}

	public void setLifecycle(Link<Lifecycle> value) {
		this.lifecycle = value;
	}

	public Link<Action> getAction() {
		return action;
	}

	public void setAction(Link<Action> value) {
		this.action = value;
	}

	public List<Link<User>> getOwners() {
		if (owners == null) {
			owners = new ArrayList<Link<User>>();
		}
		return this.owners;
	}

	public List<Link<Category>> getCategories() {
		if (categories == null) {
			categories = new ArrayList<Link<Category>>();
		}
		return this.categories;
	}

	public List<Link<Artifact>> getArtifacts() {
		if (artifacts == null) {
			artifacts = new ArrayList<Link<Artifact>>();
		}
		return this.artifacts;
	}

	public List<RelationshipLink> getRelationships() {
		if (relationships == null) {
			relationships = new ArrayList<RelationshipLink>();
		}
		return this.relationships;
	}

	public List<Link<StateHistory>> getStateHistories() {
		if (stateHistories == null) {
			stateHistories = new ArrayList<Link<StateHistory>>();
		}
		return this.stateHistories;
	}

	public List<AttributeValue> getAttributeValues() {
		if (attributeValues == null) {
			attributeValues = new ArrayList<AttributeValue>();
		}
		return this.attributeValues;
	}

	public List<Tag> getTags() {
		if (tags == null) {
			tags = new ArrayList<Tag>();
		}
		return this.tags;
	}

	public Asset() {
	}

	/**
	 * An asset from its OSLC representation. The references of the OSLC asset become links, its
	 * contributors the owners and its artifacts links holding the artifacts.
	 */
	public Asset(org.melmezo.asset.internal.Asset oslcAsset) {
		this.base = oslcAsset.getBase();
		this.id = oslcAsset.getId();
		this.dbid = oslcAsset.getDbid();
		// The plain OSLC strings for title, subject and description are wrapped into SimpleLiteral
		// values.
		this.title = JAXButil.getSimpleLiteral(oslcAsset.getTitle());
		this.subject = JAXButil.getSimpleLiteral(oslcAsset.getSubject());
		this.description = JAXButil.getSimpleLiteral(oslcAsset.getDescription());
		this.etag = oslcAsset.getEtag();
		this.lastModified = JAXButil.getXMLCalendar(oslcAsset.getModified());
		// toLink returns null for a missing reference, so an OSLC asset without a type, community
		// or state leaves that link null.
		this.type = toLink(oslcAsset.getType());
		this.community = toLink(oslcAsset.getRAMCommunity());
		this.state = toLink(oslcAsset.getState());
		// Categories and contributors are added in OSLC order; each reference becomes a link
		// titled with the reference's value when it has one.
		for (ResourceRef ref : oslcAsset.getRAMCategories()) {
			getCategories().add(toLink(ref));
		}
		for (ResourceRef ref : oslcAsset.getContributors()) {
			getOwners().add(toLink(ref));
		}
		// The asset's own href is computed from its link only once an id exists; without an id,
		// the href stays null.
		if (id != null) {
			href = JAXBLinksUtil.getLink(this).getHref();
		}
		for (org.melmezo.asset.internal.Artifact oslcArtifact : oslcAsset.getArtifacts()) {
			Artifact artifact = new Artifact(oslcArtifact);
			// With an id, each artifact link is a detail link under the asset's link; without one,
			// the link is built from the OSLC artifact's about URI alone.
			Link<Artifact> link = id != null ? JAXBLinksUtil.getArtifactDetailLink(JAXBLinksUtil.getLink(this), artifact) : JAXBLinksUtil.<Artifact> getLink(oslcArtifact.getAbout());
			// The link carries the converted artifact as its value. toOSLCAsset relies on this,
			// because it converts only links whose value is set.
			link.setValue(artifact);
			getArtifacts().add(link);
		}
		for (org.melmezo.asset.internal.Tag oslcTag : oslcAsset.getTagsList()) {
			// The tag text serves as both the link's target and its title. The flag passed is the
			// negated read-only flag, which matches toOSLCAsset setting read-only from
			// !isDeletable().
			getTags().add(new Tag(JAXBLinksUtil.getLink(oslcTag.getValue(), oslcTag.getValue()), !oslcTag.getReadOnly()));
		}
		// Both models use the same attribute value type, so the values are added without
		// conversion.
		getAttributeValues().addAll(oslcAsset.getRAMAttributeValues());
		for (org.melmezo.asset.internal.Relation relation : oslcAsset.getRelationships()) {
			// A relation whose resource URI yields no asset ID is skipped entirely.
			AssetID relatedId = JAXBLinksUtil.getAssetID(relation.getResource());
			if (relatedId != null) {
				RelatedAsset relatedAsset = new RelatedAsset();
				relatedAsset.setAssetId(relatedId);
				RelationshipLink link = new RelationshipLink();
				link.setHref(relation.getResource());
				// Every relationship link gets rel "related"; the relationship type name goes into
				// the title instead.
				link.setRel("related"); //$NON-NLS-1$
				if (relation.getType() != null) {
					// The type's value is preferred, and only without one is the name derived from
					// the type's resource URI. For example, a type with value "uses" gives the
					// title "uses" whatever its URI.
					link.setTitle(relation.getType().getValue() != null ? relation.getType().getValue() : JAXBLinksUtil.getRelationshipTypeName(relation.getType().getResource()));
				}
				link.setRelationship(relatedAsset);
				getRelationships().add(link);
			}
		}
	}

	/**
	 * Turns an OSLC reference into a link to its resource URI, titled with the reference's value
	 * when present; a null reference gives null.
	 */
	private static <T> Link<T> toLink(ResourceRef ref) {
		if (ref == null) {
			return null;
		}
		Link<T> link = JAXBLinksUtil.getLink(ref.getResource());
		if (ref.getValue() != null) {
			link.setTitle(ref.getValue());
		}
		return link;
	}

	/**
	 * The reverse of toLink: a null link gives a null reference instead of failing.
	 */
	private static ResourceRef toRef(Link<?> link) {
		return link == null ? null : JAXBLinksUtil.getResourceRef(link);
	}

	/**
	 * @return the OSLC representation of the asset with the properties the options select
	 */
	public org.melmezo.asset.internal.Asset toOSLCAsset(AssetPropOptions options) {
		// Base, id, dbid, etag and title are copied whatever the options say.
		org.melmezo.asset.internal.Asset oslcAsset = new org.melmezo.asset.internal.Asset();
		oslcAsset.setBase(base);
		oslcAsset.setId(id);
		oslcAsset.setDbid(dbid);
		oslcAsset.setEtag(etag);
		oslcAsset.setTitle(JAXButil.toString(title));
		// Only an asset with an id gets an about URL and an artifact factory. If getOSLCAssetURL
		// gives U, the factory is U/artifacts.
		if (id != null) {
			String about = JAXBLinksUtil.getOSLCAssetURL(id);
			oslcAsset.setAbout(about);
			oslcAsset.setArtifactFactory(new ResourceRef(about + "/artifacts")); //$NON-NLS-1$
		}
		if (options.shouldLoadSubject()) {
			oslcAsset.setSubject(JAXButil.toString(subject));
		}
		if (options.shouldLoadDescription()) {
			oslcAsset.setDescription(JAXButil.toString(description));
		}
		if (options.shouldLoadModified()) {
			oslcAsset.setModified(JAXButil.getDate(lastModified));
		}
		if (options.shouldLoadType()) {
			oslcAsset.setType(toRef(type));
		}
		if (options.shouldLoadCommunity()) {
			oslcAsset.setRAMCommunity(toRef(community));
		}
		if (options.shouldLoadState()) {
			oslcAsset.setState(toRef(state));
		}
		if (options.shouldLoadCategories()) {
			// Iterating through the getter creates an empty categories list on this asset as a
			// side effect when there were none.
			for (Link<Category> category : getCategories()) {
				oslcAsset.getRAMCategories().add(toRef(category));
			}
		}
		if (options.shouldLoadOwners()) {
			for (Link<User> owner : getOwners()) {
				oslcAsset.getContributors().add(toRef(owner));
			}
		}
		if (options.shouldLoadArtifacts()) {
			for (Link<Artifact> link : getArtifacts()) {
				// Links without a value are skipped, so an artifact known only by its link is left
				// out of the OSLC asset.
				if (link.isValueSet()) {
					oslcAsset.getArtifacts().add(link.getValue().toOSLCArtifact());
				}
			}
		}
		if (options.shouldLoadTags()) {
			for (Tag tag : getTags()) {
				org.melmezo.asset.internal.Tag oslcTag = new org.melmezo.asset.internal.Tag();
				oslcTag.setValue(JAXButil.toString(tag.getTitle()));
				// Deletable tags become OSLC tags that are not read-only, the reverse of the
				// constructor's mapping.
				oslcTag.setReadOnly(!tag.isDeletable());
				oslcAsset.getTagsList().add(oslcTag);
			}
		}
		if (options.shouldLoadAttributes()) {
			// addAll adds the same attribute value objects, so the two assets share them
			// afterwards.
			oslcAsset.getRAMAttributeValues().addAll(getAttributeValues());
		}
		if (options.shouldLoadRelationships()) {
			for (RelationshipLink link : getRelationships()) {
				// A relationship without a related asset ID is skipped, since the OSLC relation is
				// addressed by the asset's URL.
				if (link.getRelationship() != null && link.getRelationship().getAssetId() != null) {
					org.melmezo.asset.internal.Relation relation = new org.melmezo.asset.internal.Relation();
					relation.setResource(JAXBLinksUtil.getOSLCAssetURL(link.getRelationship().getAssetId()));
					// The link title holds the relationship type name. It is turned back into the
					// type's about URI, with the name as the reference value.
					String typeName = JAXButil.toString(link.getTitle());
					relation.setType(JAXBLinksUtil.getResourceRef(JAXBLinksUtil.getRelationshipTypeAbout(typeName), typeName));
					oslcAsset.getRelationships().add(relation);
				}
			}
		}
		return oslcAsset;
	}
}
