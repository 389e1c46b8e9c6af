package com.ibm.ram.client;

import com.ibm.ram.common.data.PersonTime;

/**
 * A usage or creation time of an asset, as its manifest holds it: the amount and the unit (for
 * example "3" and "person days").
 */
public class RAMPersonTime extends PersonTime {

	private static final long serialVersionUID = 1L;

	public RAMPersonTime(double amount, String unit) {
		super(amount, unit);
	}

	/**
	 * @param manifestTime the amount and the unit read from the manifest
	 */
	RAMPersonTime(String[] manifestTime) {
		super(parseAmount(manifestTime[0]), manifestTime[1]);
	}

	private static double parseAmount(String amount) {
		try {
			return Double.parseDouble(amount.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * @return the amount and the unit to store in the manifest; a whole amount has no decimals
	 */
	String[] getManifestTime() {
		double amount = getAmount();
		String value = amount == Math.rint(amount) ? Long.toString((long) amount) : Double.toString(amount);
		return new String[] { value, getUnit() };
	}
}
