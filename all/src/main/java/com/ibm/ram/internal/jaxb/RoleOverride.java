package com.ibm.ram.internal.jaxb;

import java.util.Comparator;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Whether the reviewers of a state override the roles of the asset's users, possibly on top of an
 * inherited choice.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "roleOverride")
public class RoleOverride implements Cloneable {

	@XmlAttribute
	protected Choice value;

	@XmlAttribute
	protected Choice inheritedValue;

	public Choice getValue() {
		return value;
	}

	public void setValue(Choice value) {
		this.value = value;
	}

	public void setInheritedValue(Choice value) {
		this.inheritedValue = value;
	}


	/**
	 * The choices, from the least to the most restrictive.
	 */
	@XmlType(name = "roleOverrideChoice")
	@XmlEnum
	public enum Choice {
		NO_CHANGE, OVERRIDE_MODIFY, OVERRIDE_ALL
	}

	/**
	 * Orders the choices by how restrictive they are; null comes first.
	 */
	public static final Comparator<Choice> ChoiceOrderCompare = new Comparator<Choice>() {
		public int compare(Choice o1, Choice o2) {
			int i1 = o1 == null ? -1 : o1.ordinal();
			int i2 = o2 == null ? -1 : o2.ordinal();
			return i1 < i2 ? -1 : (i1 == i2 ? 0 : 1);
		}
	};

	public RoleOverride() {
	}

	public RoleOverride(Choice value) {
		this.value = value;
	}

	/**
	 * @return the choice inherited from the master lifecycle, or null
	 */
	public Choice isInheritedValue() {
		return inheritedValue;
	}

	@Override
	public RoleOverride clone() {
		RoleOverride clone = new RoleOverride(value);
		clone.inheritedValue = inheritedValue;
		return clone;
	}
}
