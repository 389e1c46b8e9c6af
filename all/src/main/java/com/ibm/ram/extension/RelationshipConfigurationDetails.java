package com.ibm.ram.extension;

/**
 * A setting whose value names relationship types (separated by ';'). Before a policy runs, the
 * repository replaces the value by the accessors of the assets related by these types.
 */
public class RelationshipConfigurationDetails extends ConfigurationDetails {

	public RelationshipConfigurationDetails(String key, String label, String description) {
		super(key, label, description, false, false);
	}
}
