package org.melmezo.asset.internal.query.ast;

import java.util.List;

/**
 * A comparison of a property with one value, or with any of a list of values ("in").
 */
public class Term extends Node {

	private final String propertyName;

	private final OperatorKind operatorKind;

	private final List<String> values;

	public Term(String propertyName, OperatorKind operatorKind, List<String> values) {
		this.propertyName = propertyName;
		this.operatorKind = operatorKind;
		this.values = values;
	}

	/**
	 * @return the property as written, with its prefix, e.g. "dcterms:title"
	 */
	public String getPropertyName() {
		return propertyName;
	}

	public OperatorKind getOperatorKind() {
		return operatorKind;
	}

	/**
	 * @return the values as written; quoted values keep their quotes
	 */
	public List<String> getValues() {
		return values;
	}
}
