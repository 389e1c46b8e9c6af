package com.ibm.ram.internal.json.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * A relationship type of an asset being submitted, with the constraints of the asset type on it
 * and, under them, the related assets.
 */
public class Relationship {

	private String name;
	private String type;
	private List<Constraint> constraints = new ArrayList<Constraint>();

	/**
	 * @return the name of the relationship type to show
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the relationship type
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<Constraint> getConstraints() {
		return constraints;
	}

	public void addConstraint(Constraint constraint) {
		constraints.add(constraint);
	}
}
