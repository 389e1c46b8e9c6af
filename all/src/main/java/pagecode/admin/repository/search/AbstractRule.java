package pagecode.admin.repository.search;

import pagecode.admin.repository.RepositoryAdministrationPageCodeBase;

/**
 * Base of the beans that edit a search index rule: the properties every rule has. The file
 * extensions the rule applies to are edited as one string, separated by spaces.
 */
public abstract class AbstractRule extends RepositoryAdministrationPageCodeBase {

	private String ruleId;

	private String name;

	private String description;

	private String extensions;

	public String getRuleId() {
		return ruleId;
	}

	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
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

	public String getExtensions() {
		return extensions;
	}

	public void setExtensions(String extensions) {
		this.extensions = extensions;
	}
}
