package com.ibm.ram.repository.policy;

/**
 * A cardinality rule on the artifacts of an asset, checked by
 * {@link ValidationUtil#validateArtifacts(ArtifactConstraint)}. The format type (FORMAT_OF,
 * LABEL_OF, FILE_EXTENSION_OF or FULL_FILE_NAME_OF) says which property of an artifact is compared
 * with the type value.
 */
public class ArtifactConstraint {

	private int count;
	private String countType;
	private String type;
	private String formatType;

	/** Artifacts that matched the type value. */
	int totalCount = 0;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * @return one of ValidationUtil.EXACTLY, ATLEAST or ATMOST
	 */
	public String getCountType() {
		return countType;
	}

	public void setCountType(String countType) {
		this.countType = countType;
	}

	/**
	 * @return the value compared with the artifacts: a MIME type, label, file extension pattern
	 *         or file name
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFormatType() {
		return formatType;
	}

	public void setFormatType(String formatType) {
		this.formatType = formatType;
	}
}
