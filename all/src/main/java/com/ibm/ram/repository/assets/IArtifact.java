package com.ibm.ram.repository.assets;

import java.sql.Timestamp;

/**
 * This interface defines an artifact of an asset in the Repository Management API.
 */
public interface IArtifact {

	/**
	 * @return the asset holding the artifact
	 */
	IAsset getAsset();

	/**
	 * @return the name of the artifact
	 */
	String getName();

	/**
	 * @return the path of the artifact within the asset
	 */
	String getPath();

	/**
	 * @return the primary type (format) of the artifact
	 */
	String getPrimaryType();

	/**
	 * @return the genre (label) of the artifact
	 */
	String getGenre();

	/**
	 * @return the size of the artifact in bytes
	 */
	long getSize();

	Timestamp getCreationDate();

	Timestamp getLastModifiedDate();
}
