package com.ibm.ram.repository.search.query;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Adds field-specific criteria to the basic term. The built text is cached in term, and every
 * setter clears term so the next getTerm rebuilds it.
 */
public class AdvancedQuery extends BasicQuery {

	private String guid;
	private String version;
	private String assetName;
	private String owner;
	private String shortDescription;
	private String description;
	private String artifactName;
	private Date lastModifiedFromDate;
	private Date lastModifiedToDate;
	private Date submittedFromDate;
	private Date submittedToDate;
	private String lastModifiedByUser;
	/**
	 * -1 means no bound on that side.
	 */
	private double minimumRating = -1;
	private double maximumRating = -1;

	/**
	 * Returns the full query syntax. This includes all subterms with the
	 * appropriate field prefix, separated by spaces.
	 */
	@Override
	public String getTerm() {

		// Built on the first call and again after any setter clears it.
		if (term == null) {
			// Starts from the basic term, or empty when there is none.
			StringBuilder termBuffer = new StringBuilder((super.getTerm() != null) ? super.getTerm() : "");

			// Null and empty strings both leave the field out.
			if (getGuid() != null && getGuid().length() > 0) {
				// A space is added only between parts, so the result has no leading space.
				termBuffer.append((termBuffer.length() > 0) ? " " : "");
				termBuffer.append(QueryUtilities.createLuceneFieldQuery("id",
						getGuid()));
			}
			if (getVersion() != null && getVersion().length() > 0) {
				termBuffer.append((termBuffer.length() > 0) ? " " : "");
				termBuffer.append(QueryUtilities.createLuceneFieldQuery(
						"version", getVersion()));
			}
			if (getAssetName() != null && getAssetName().length() > 0) {
				termBuffer.append((termBuffer.length() > 0) ? " " : "");
				termBuffer.append(QueryUtilities.createLuceneFieldQuery("name",
						getAssetName()));
			}
			if (getOwner() != null && getOwner().length() > 0) {
				termBuffer.append((termBuffer.length() > 0) ? " " : "");
				termBuffer.append(QueryUtilities.createLuceneFieldQuery(
						"owner", getOwner()));
			}
			if (getShortDescription() != null
					&& getShortDescription().length() > 0) {
				termBuffer.append((termBuffer.length() > 0) ? " " : "");
				termBuffer.append(QueryUtilities.createLuceneFieldQuery(
						"shortDescription", getShortDescription()));
			}
			if (getDescription() != null && getDescription().length() > 0) {
				termBuffer.append((termBuffer.length() > 0) ? " " : "");
				termBuffer.append(QueryUtilities.createLuceneFieldQuery(
						"description", getDescription()));
			}
			if (getArtifactName() != null && getArtifactName().length() > 0) {
				termBuffer.append((termBuffer.length() > 0) ? " " : "");
				termBuffer.append(QueryUtilities.createLuceneFieldQuery(
						"artifact", getArtifactName()));
			}
			// Either bound alone adds the range. A missing start means the epoch and a missing end
			// means the current time, both formatted as yyyyMMdd in the default time zone.
			if (getLastModifiedFromDate() != null
					|| lastModifiedToDate != null) {
				// A formatter local to this call is not shared between threads, which matters
				// because SimpleDateFormat is not thread-safe.
				SimpleDateFormat lastModifiedFormat = new SimpleDateFormat(
						"yyyyMMdd");
				termBuffer.append((termBuffer.length() > 0) ? " " : "");

				StringBuilder dateSearch = new StringBuilder();
				dateSearch.append("[");
				dateSearch
						.append(lastModifiedFormat
								.format((getLastModifiedFromDate() != null) ? getLastModifiedFromDate()
										: new Date(0)));
				// Both ends are inclusive in Lucene's bracket range syntax.
				dateSearch.append(" TO ");
				dateSearch
						.append(lastModifiedFormat
								.format((getLastModifiedToDate() != null) ? getLastModifiedToDate()
										: new Date()));
				dateSearch.append("] ");

				termBuffer.append(QueryUtilities.createLuceneFieldQuery(
						"lastModified", dateSearch.toString()));
			}
			// Same rules as the lastModified range, applied to the submitted field.
			if (getSubmittedFromDate() != null || submittedToDate != null) {
				SimpleDateFormat submittedFormat = new SimpleDateFormat(
						"yyyyMMdd");
				termBuffer.append((termBuffer.length() > 0) ? " " : "");

				StringBuilder dateSearch = new StringBuilder();
				dateSearch.append("[");
				dateSearch
						.append(submittedFormat
								.format((getSubmittedFromDate() != null) ? getSubmittedFromDate()
										: new Date(0)));
				dateSearch.append(" TO ");
				dateSearch
						.append(submittedFormat
								.format((getSubmittedToDate() != null) ? getSubmittedToDate()
										: new Date()));
				dateSearch.append("] ");

				termBuffer.append(QueryUtilities.createLuceneFieldQuery(
						"submitted", dateSearch.toString()));
			}
			if (getLastModifiedByUser() != null
					&& getLastModifiedByUser().length() > 0) {
				termBuffer.append((termBuffer.length() > 0) ? " " : "");
				termBuffer.append(QueryUtilities.createLuceneFieldQuery(
						"lastModifiedBy", getLastModifiedByUser()));
			}
			// Either bound alone adds the range; a missing minimum becomes 0.0 and a missing
			// maximum 5.0. Minimum 3 alone gives [3.0 TO 5.0].
			if (getMaximumRating() != -1 || getMinimumRating() != -1) {
				termBuffer.append((termBuffer.length() > 0) ? " " : "");
				StringBuffer rateSearch = new StringBuffer();
				rateSearch.append("[");
				// Doubles append with a decimal point, so 3 appears as 3.0.
				rateSearch.append((getMinimumRating() != -1) ? getMinimumRating() : 0.0d);
				rateSearch.append(" TO ");
				rateSearch.append((getMaximumRating() != -1) ? getMaximumRating() : 5.0d);
				rateSearch.append("]");

				termBuffer.append(QueryUtilities.createLuceneFieldQuery(
						"rating", rateSearch.toString()));
			}

			term = termBuffer.toString();
		}
		return term;
	}

	/**
	 * Returns the guid.
	 * 
	 * @return guid.
	 */
	public String getGuid() {
		return guid;
	}

	/**
	 * Sets the term to <code>null</code> and sets the guid.
	 * 
	 * @param guid
	 *            the guid to set
	 */
	public void setGuid(String guid) {
		// Clearing term makes the next getTerm include this value.
		term = null;
		this.guid = guid;
	}

	/**
	 * Returns the owner.
	 * 
	 * @return owner.
	 */
	public String getOwner() {
		return owner;
	}

	/**
	 * Sets the term to <code>null</code> and sets the owner.
	 * 
	 * @param owner
	 *            the owner to set
	 */
	public void setOwner(String owner) {
		term = null;
		this.owner = owner;
	}

	/**
	 * Returns the version.
	 * 
	 * @return version.
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * Sets the term to <code>null</code> and sets the version.
	 * 
	 * @param version
	 *            the version to set
	 */
	public void setVersion(String version) {
		term = null;
		this.version = version;
	}

	/**
	 * Returns the assetName.
	 * 
	 * @return assetName.
	 */
	public String getAssetName() {
		return assetName;
	}

	/**
	 * Sets the term to <code>null</code> and sets the assetName.
	 * 
	 * @param assetName
	 *            the assetName to set
	 */
	public void setAssetName(String assetName) {
		term = null;
		this.assetName = assetName;
	}

	/**
	 * Returns the shortDescription.
	 * 
	 * @return shortDescription.
	 */
	public String getShortDescription() {
		return shortDescription;
	}

	/**
	 * Sets the term to <code>null</code> and sets the shortDescription.
	 * 
	 * @param shortDescription
	 *            the shortDescription to set
	 */
	public void setShortDescription(String shortDescription) {
		term = null;
		this.shortDescription = shortDescription;
	}

	/**
	 * Returns the description.
	 * 
	 * @return description.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the term to <code>null</code> and sets the description.
	 * 
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		term = null;
		this.description = description;
	}

	/**
	 * Returns the artifactName.
	 * 
	 * @return artifactName.
	 */
	public String getArtifactName() {
		return artifactName;
	}

	/**
	 * Sets the term to <code>null</code> and sets the artifactName.
	 * 
	 * @param artifactName
	 *            the artifactName to set
	 */
	public void setArtifactName(String artifactName) {
		term = null;
		this.artifactName = artifactName;
	}

	/**
	 * Returns the lastModifiedFromDate.
	 * 
	 * @return lastModifiedFromDate.
	 */
	public Date getLastModifiedFromDate() {
		return lastModifiedFromDate;
	}

	/**
	 * Sets the term to <code>null</code> and sets the lastModifiedFromDate.
	 * 
	 * @param lastModifiedFromDate
	 *            the lastModifiedFromDate to set
	 */
	public void setLastModifiedFromDate(Date lastModifiedFromDate) {
		term = null;
		this.lastModifiedFromDate = lastModifiedFromDate;
	}

	/**
	 * Returns the lastModifiedToDate.
	 * 
	 * @return lastModifiedToDate.
	 */
	public Date getLastModifiedToDate() {
		return lastModifiedToDate;
	}

	/**
	 * Sets the term to <code>null</code> and sets the lastModifiedToDate.
	 * 
	 * @param lastModifiedToDate
	 *            the lastModifiedToDate to set
	 */
	public void setLastModifiedToDate(Date lastModifiedToDate) {
		term = null;
		this.lastModifiedToDate = lastModifiedToDate;
	}

	/**
	 * Returns the submittedFromDate.
	 * 
	 * @return submittedFromDate.
	 */
	public Date getSubmittedFromDate() {
		return submittedFromDate;
	}

	/**
	 * Sets the term to <code>null</code> and sets the submittedFromDate.
	 * 
	 * @param submittedFromDate
	 *            the submittedFromDate to set
	 */
	public void setSubmittedFromDate(Date submittedFromDate) {
		term = null;
		this.submittedFromDate = submittedFromDate;
	}

	/**
	 * Returns the submittedToDate.
	 * 
	 * @return submittedToDate.
	 */
	public Date getSubmittedToDate() {
		return submittedToDate;
	}

	/**
	 * Sets the term to <code>null</code> and sets the submittedToDate.
	 * 
	 * @param submittedToDate
	 *            the submittedToDate to set
	 */
	public void setSubmittedToDate(Date submittedToDate) {
		term = null;
		this.submittedToDate = submittedToDate;
	}

	/**
	 * Returns the lastModifiedByUser.
	 * 
	 * @return lastModifiedByUser.
	 */
	public String getLastModifiedByUser() {
		return lastModifiedByUser;
	}

	/**
	 * Sets the term to <code>null</code> and sets the lastModifiedByUser.
	 * 
	 * @param lastModifiedByUser
	 *            the lastModifiedByUser to set
	 */
	public void setLastModifiedByUser(String lastModifiedByUser) {
		term = null;
		this.lastModifiedByUser = lastModifiedByUser;
	}

	/**
	 * Returns the minimumRating.
	 * 
	 * @return minimumRating.
	 */
	public double getMinimumRating() {
		return minimumRating;
	}

	/**
	 * Sets the term to <code>null</code> and sets the minimumRating.
	 * 
	 * @param minimumRating
	 *            the minimumRating to set
	 */
	public void setMinimumRating(int minimumRating) {
		term = null;
		// Only whole-number ratings can be set here; the int is widened to the double field, and
		// -1 removes the bound.
		this.minimumRating = minimumRating;
	}

	/**
	 * Returns the maximumRating.
	 * 
	 * @return maximumRating.
	 */
	public double getMaximumRating() {
		return maximumRating;
	}

	/**
	 * Sets the term to <code>null</code> and sets the maximumRating.
	 * 
	 * @param maximumRating
	 *            the maximumRating to set
	 */
	public void setMaximumRating(int maximumRating) {
		term = null;
		// Widened to double like the minimum; -1 removes the bound.
		this.maximumRating = maximumRating;
	}
}
