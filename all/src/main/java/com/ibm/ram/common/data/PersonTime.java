package com.ibm.ram.common.data;

import java.io.Serializable;

/**
 * An amount of time spent by a person on an asset (e.g. to create or to use it), with its unit.
 */
public class PersonTime implements Serializable {

	private static final long serialVersionUID = 1L;

	private double amount;
	private String unit;

	public PersonTime() {
	}

	public PersonTime(double amount, String unit) {
		this.amount = amount;
		this.unit = unit;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

}
