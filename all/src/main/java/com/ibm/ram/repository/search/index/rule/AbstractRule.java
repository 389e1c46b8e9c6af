package com.ibm.ram.repository.search.index.rule;

/**
 * A search index rule as edited in the administration pages: which artifacts it applies to (by
 * file extension) and how it is stored.
 */
public abstract class AbstractRule {

	private String id;
	private int typeId;
	private String name;
	private String description;
	private String[] extensions;

	public AbstractRule() {
	}

	public AbstractRule(String id, RuleType type, String name, String description, String[] extensions) {
		this.id = id;
		this.typeId = type.getId();
		this.name = name;
		this.description = description;
		this.extensions = extensions;
	}

	/**
	 * @return this rule as a string that can be stored and read back
	 */
	public abstract String serialize();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the id of the {@link RuleType} of this rule
	 */
	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the file extensions of the artifacts this rule applies to
	 */
	public String[] getExtensions() {
		return extensions;
	}

	public void setExtensions(String[] extensions) {
		this.extensions = extensions;
	}
}
