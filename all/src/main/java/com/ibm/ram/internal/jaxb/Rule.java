/*
 * Models a tree of rules, where each rule has a type and an operator, one comparison value as a
 * string or an integer, a target with display names, an inherited flag and ordered child rules.
 * equalsIgnoreInherited walks two trees in step, comparing the matching fields and recursing into
 * the children by position, and clone hands the whole rule to the shared JAXB copy.
 */
package com.ibm.ram.internal.jaxb;

import com.ibm.ram.internal.jaxb.util.JAXButil;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A condition of a lifecycle: a comparison of one kind of value, or a compound of child rules.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rule")
public class Rule {

	@XmlElement
	protected RuleType type;

	@XmlElement
	protected RuleOperator operator;

	@XmlElement
	protected String stringValue;

	@XmlElement
	protected Integer integerValue;

	@XmlElement
	protected String target;

	@XmlElement
	protected String targetDisplayName;

	@XmlElement
	protected String valueDisplayName;

	@XmlAttribute
	protected boolean inherited;

	@XmlElement
	protected List<Rule> childRules;

	public RuleType getType() {
		return type;
	}

	public void setType(RuleType value) {
		this.type = value;
	}

	public RuleOperator getOperator() {
		return operator;
	}

	public void setOperator(RuleOperator value) {
		this.operator = value;
	}

	public String getStringValue() {
		return stringValue;
	}

	public void setStringValue(String value) {
		this.stringValue = value;
	}

	public boolean isSetStringValue() {
		return stringValue != null;
	}

	public Integer getIntegerValue() {
		return integerValue;
	}

	public void setIntegerValue(Integer value) {
		this.integerValue = value;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String value) {
		this.target = value;
	}

	public boolean isSetTarget() {
		return target != null;
	}

	public String getTargetDisplayName() {
		return targetDisplayName;
	}

	public void setTargetDisplayName(String value) {
		this.targetDisplayName = value;
	}

	public String getValueDisplayName() {
		return valueDisplayName;
	}

	public void setValueDisplayName(String value) {
		this.valueDisplayName = value;
	}

	public boolean isInherited() {
		return inherited;
	}

	public void setInherited(boolean value) {
		this.inherited = value;
	}

	public List<Rule> getChildRules() {
		if (childRules == null) {
			childRules = new ArrayList<Rule>();
		}
		return this.childRules;
	}

	/**
	 * Unlike getChildRules, this creates nothing; a null list and an empty list both count as
	 * unset.
	 */
	public boolean isSetChildRules() {
		return childRules != null && !childRules.isEmpty();
	}

	/**
	 * @return true if both rules, and all their child rules in order, are equal apart from being
	 *         inherited
	 */
	public boolean equalsIgnoreInherited(Rule other) {
		// Type and operator are enums, so an identity check is enough; the display names and the
		// inherited flag are left out, so two rules that differ only in those still match.
		if (other == null || type != other.type || operator != other.operator || !same(stringValue, other.stringValue)
				|| !same(integerValue, other.integerValue) || !same(target, other.target)) {
			return false;
		}
		// getChildRules creates an empty list on either side where none exists, so a rule with no
		// child list and one with an empty list compare equal, and both rules are left holding a
		// list.
		List<Rule> children = getChildRules();
		List<Rule> otherChildren = other.getChildRules();
		if (children.size() != otherChildren.size()) {
			return false;
		}
		// Children must match in the same order: children [A, B] against [B, A] return false. The
		// recursion goes as deep as the nesting.
		for (int i = 0; i < children.size(); i++) {
			if (!children.get(i).equalsIgnoreInherited(otherChildren.get(i))) {
				return false;
			}
		}
		return true;
	}

	private static boolean same(Object o1, Object o2) {
		// Null-safe equality: two nulls match, null against a value does not, and Integer values
		// compare by number rather than by identity.
		return o1 == null ? o2 == null : o1.equals(o2);
	}

	/**
	 * @return a deep copy of what the rule holds in XML; links are copied without their values
	 */
	@Override
	public Rule clone() {
		// Does not call Object.clone, so no Cloneable is needed; the copy comes wholly from
		// JAXButil.copy.
		return JAXButil.copy(this);
	}
}
