package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The identification of an asset: its GUID and version, as given and as migrated to valid values.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "assetID")
public class AssetID {

	@XmlAttribute
	protected String GUID;

	@XmlAttribute
	protected String version;

	@XmlAttribute
	protected String migrateInvalidGUID;

	@XmlAttribute
	protected String migrateInvalidVersion;

	public String getGUID() {
		return GUID;
	}

	public void setGUID(String value) {
		this.GUID = value;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String value) {
		this.version = value;
	}

	public String getMigrateInvalidGUID() {
		return migrateInvalidGUID;
	}

	public void setMigrateInvalidGUID(String value) {
		this.migrateInvalidGUID = value;
	}

	public String getMigrateInvalidVersion() {
		return migrateInvalidVersion;
	}

	public void setMigrateInvalidVersion(String value) {
		this.migrateInvalidVersion = value;
	}

	public AssetID() {
	}

	public AssetID(String guid, String version) {
		this.GUID = guid;
		this.version = version;
	}

	/**
	 * @return the identification an OSLC asset carries: the GUID and version only
	 */
	public AssetID toOSLCAssetId() {
		return new AssetID(GUID, version);
	}
}
