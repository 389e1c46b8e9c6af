/*
 * Describes one mobile carrier as an immutable triple of a numeric value, a display name and an
 * address suffix, and publishes a fixed set of built-in carriers. The int constants give the
 * values, and the *_LITERAL instances pair each value with its name and suffix. DEFAULT_CARRIERS
 * lists all built-in carriers except NONE_LITERAL.
 */
package com.ibm.ram.repository.mail;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MobileCarrier {
	private final String carrierName;
	private final int value;
	private final String emailExtension;

	/**
	 * NONE (-1) marks a carrier with no assigned value yet; NONE_LITERAL also has an empty name
	 * and an empty suffix.
	 */
	public static final int NONE = -1;
	public static final int ATT = 0;
	public static final int VERIZON = 1;
	public static final int T_MOBILE = 2;
	public static final int SPRINT = 3;
	public static final int VIRGIN_MOBILE = 4;

	protected MobileCarrier(int value, String carrierName, String emailExtension) {
		this.value = value;
		this.carrierName = carrierName;
		this.emailExtension = emailExtension;
	}

	public static final MobileCarrier NONE_LITERAL = new MobileCarrier(NONE, "", "");
	public static final MobileCarrier ATT_LITERAL = new MobileCarrier(ATT, "AT&T", "@txt.att.net");
	public static final MobileCarrier VERIZON_LITERAL = new MobileCarrier(VERIZON, "Verizon Wireless", "@vtext.com");
	public static final MobileCarrier T_MOBILE_LITERAL = new MobileCarrier(T_MOBILE, "T-Mobile", "@tmomail.net");
	public static final MobileCarrier SPRINT_LITERAL = new MobileCarrier(SPRINT, "Sprint", "@messaging.sprintpcs.com");
	public static final MobileCarrier VIRGIN_MOBILE_LITERAL = new MobileCarrier(VIRGIN_MOBILE, "Virgin Mobile", "@vmobl.com");

	/**
	 * The order is alphabetical by display name, not by value, so a list index does not equal a
	 * carrier's value.
	 */
	private static final MobileCarrier[] DEFAULT_CARRIER_ARRAY = { ATT_LITERAL, SPRINT_LITERAL, T_MOBILE_LITERAL, VERIZON_LITERAL, VIRGIN_MOBILE_LITERAL };
	/**
	 * Callers get a read-only view, so code that needs to edit the list must copy it first.
	 */
	public static final List<MobileCarrier> DEFAULT_CARRIERS = Collections.unmodifiableList(Arrays.asList(DEFAULT_CARRIER_ARRAY));

	public String getCarrierName() {
		return carrierName;
	}

	public int getValue() {
		return value;
	}

	public String getEmailExtension() {
		return emailExtension;
	}

}
