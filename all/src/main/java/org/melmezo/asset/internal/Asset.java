/*
 * Maps an asset root element with field access, so JAXB fills the fields directly: about and base
 * are XML attributes and every other field is a child element. Single values such as the title,
 * etag and modification time sit beside references to the type, community, state and artifact
 * factory, and six repeated children are gathered into lists. Artifact, Tag, Relation and the
 * AssetID and AttributeValue types from another package are nested whole, while related resources
 * elsewhere are carried as ResourceRef. Every field stays null when its element is missing.
 */
package org.melmezo.asset.internal;

import com.ibm.ram.internal.jaxb.AssetID;
import com.ibm.ram.internal.jaxb.AttributeValue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An asset as OSLC describes it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "asset")
@XmlRootElement(name = "asset")
public class Asset {

	@XmlAttribute
	protected String about;

	@XmlAttribute
	protected String base;

	@XmlElement
	protected String title;

	@XmlElement
	protected String subject;

	@XmlElement
	protected String description;

	/**
	 * The etag is kept as text and passed through unchanged; this class never computes or compares
	 * it.
	 */
	@XmlElement
	protected String etag;

	@XmlElement
	protected Date modified;

	@XmlElement
	protected AssetID id;

	/**
	 * A boxed Integer, so an asset without a dbid element keeps null instead of reading as 0.
	 */
	@XmlElement
	protected Integer dbid;

	/**
	 * Type, community, state and artifact factory are references to other resources, not nested
	 * copies of them.
	 */
	@XmlElement
	protected ResourceRef type;

	@XmlElement
	protected ResourceRef RAMCommunity;

	@XmlElement
	protected ResourceRef state;

	@XmlElement
	protected ResourceRef artifactFactory;

	/**
	 * The six list fields have no setters; JAXB adds one entry per repeated child element, and
	 * code fills them through the matching getters.
	 */
	@XmlElement
	protected List<ResourceRef> contributors;

	@XmlElement
	protected List<ResourceRef> RAMCategories;

	@XmlElement
	protected List<Artifact> artifacts;

	@XmlElement
	protected List<Tag> tagsList;

	@XmlElement
	protected List<AttributeValue> RAMAttributeValues;

	@XmlElement
	protected List<Relation> relationships;

	public String getAbout() {
		return about;
	}

	public void setAbout(String value) {
		this.about = value;
	}

	public String getBase() {
		return base;
	}

	public void setBase(String value) {
		this.base = value;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String value) {
		this.title = value;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String value) {
		this.subject = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public String getEtag() {
		return etag;
	}

	public void setEtag(String value) {
		this.etag = value;
	}

	public Date getModified() {
		return modified;
	}

	public void setModified(Date value) {
		this.modified = value;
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

	public ResourceRef getType() {
		return type;
	}

	public void setType(ResourceRef value) {
		this.type = value;
	}

	public ResourceRef getRAMCommunity() {
		return RAMCommunity;
	}

	public void setRAMCommunity(ResourceRef value) {
		this.RAMCommunity = value;
	}

	public ResourceRef getState() {
		return state;
	}

	public void setState(ResourceRef value) {
		this.state = value;
	}

	public ResourceRef getArtifactFactory() {
		return artifactFactory;
	}

	public void setArtifactFactory(ResourceRef value) {
		this.artifactFactory = value;
	}

	/**
	 * Creates the list on the first call and returns it, not a copy, so changes made through it
	 * change the asset; the other five list getters below work the same way.
	 */
	public List<ResourceRef> getContributors() {
		if (contributors == null) {
			contributors = new ArrayList<ResourceRef>();
		}
		return this.contributors;
	}

	public List<ResourceRef> getRAMCategories() {
		if (RAMCategories == null) {
			RAMCategories = new ArrayList<ResourceRef>();
		}
		return this.RAMCategories;
	}

	public List<Artifact> getArtifacts() {
		if (artifacts == null) {
			artifacts = new ArrayList<Artifact>();
		}
		return this.artifacts;
	}

	public List<Tag> getTagsList() {
		if (tagsList == null) {
			tagsList = new ArrayList<Tag>();
		}
		return this.tagsList;
	}

	/**
	 * The values are AttributeValue objects from another package, nested whole inside the asset
	 * element.
	 */
	public List<AttributeValue> getRAMAttributeValues() {
		if (RAMAttributeValues == null) {
			RAMAttributeValues = new ArrayList<AttributeValue>();
		}
		return this.RAMAttributeValues;
	}

	public List<Relation> getRelationships() {
		if (relationships == null) {
			relationships = new ArrayList<Relation>();
		}
		return this.relationships;
	}

}
