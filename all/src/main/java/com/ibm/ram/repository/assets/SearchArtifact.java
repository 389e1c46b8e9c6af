package com.ibm.ram.repository.assets;

import com.ibm.fsearch.Doc;
import com.ibm.ram.repository.search.query.AbstractAttributeQuery;
import com.ibm.ram.repository.search.query.XMLQueryUtilities;

import java.sql.Timestamp;

/**
 * Implements {@link ISearchArtifact}. Used to retrieve artifact information from a
 * search result.
 */
public class SearchArtifact implements ISearchArtifact {

	private Doc artifactDoc;

	private Timestamp creationDate;

	private Long size;

	private AbstractAttributeQuery[] elements;

	private AbstractAttributeQuery[] attributeQueries;
	
	public SearchArtifact(Doc artifactDoc) {
		this.artifactDoc = artifactDoc;
	}

	public SearchArtifact(Doc artifactDoc, AbstractAttributeQuery[] attributeQueries) {
		this.artifactDoc = artifactDoc;
		this.attributeQueries = attributeQueries;
	}

	public String getAssetId() {
		return artifactDoc.getField("assetId");
	}
	
	public boolean isSubmissionAsset() {
		// True only for the text "true", in any case. A missing field gives false.
		return Boolean.valueOf(artifactDoc.getField("submission"));
	}

	/**
	 * Returns the asset from which this artifact was gotten.
	 * 
	 * @return asset from which this artifact was gotten.
	 */
	public IAsset getAsset() {
		// Always throws; a search result carries no asset object.
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the creation date of this artifact.
	 * 
	 * @return artifact creation date.
	 */
	public Timestamp getCreationDate() {
		// The field holds epoch milliseconds as a decimal string. A missing or non-numeric value
		// throws NumberFormatException.
		if (creationDate == null) {
			creationDate = new Timestamp(Long.parseLong(artifactDoc
					.getField("creationTime")));
		}
		return creationDate;
	}

	/**
	 * Returns the artifact type set by the user during upload.
	 * 
	 * @return type set by user on upload.
	 */
	public String getGenre() {
		return artifactDoc
				.getField("genre");
	}

	/**
	 * Returns the file name of this artifact.
	 * 
	 * @return filename.
	 */
	public String getName() {
		return artifactDoc.getField("name");
	}

	/**
	 * Returns the base path where the artifact resides.
	 * 
	 * @return base path.
	 */
	public String getPath() {
		return artifactDoc.getField("path");
	}

	/**
	 * Returns the primary type of this artifact.
	 * 
	 * @return primary type.
	 */
	public String getPrimaryType() {
		return artifactDoc
				.getField("primaryType");
	}

	/**
	 * Returns the aggregated size of this artifact.
	 * 
	 * @return artifact size.
	 */
	public long getSize() {
		if (size == null) {
			// A missing field gives 0, while a non-numeric value throws NumberFormatException. The
			// value is cached once read.
			if (artifactDoc.getField("size") != null) {
				size = new Long(artifactDoc
						.getField("size"));
			} else {
				// return 0
				size = new Long(0);
			}
		}
		return size;
	}

	public AbstractAttributeQuery[] getElements() {
		if(elements == null) {
			// Matches the stored XML against the queries given at construction. With the
			// single-argument constructor they are null.
			elements = XMLQueryUtilities.findMatches(attributeQueries, artifactDoc.getField("xmlStoredData"));
		}
		return elements;
	}

	public String getType() {
		return artifactDoc.getField("type");
	}

	/**
	 * {@inheritDoc}
	 */
	public String getRemoteURL() {
		return artifactDoc.getField("url");
	}

	/**
	 * {@inheritDoc}
	 */
	public String getCacheName() {
		return  artifactDoc.getField("cacheName");
	}

	public Timestamp getLastModifiedDate() {
		// Always throws; the index document has no last-modified field for artifacts.
		throw new UnsupportedOperationException();
	}
}
