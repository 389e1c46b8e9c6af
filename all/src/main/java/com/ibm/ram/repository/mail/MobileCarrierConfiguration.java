/*
 * Keeps an editable carrier list backed by a map that is decoded from the mobile-carrier
 * configuration property, and falls back to the built-in carriers when no list is stored. The list
 * is built lazily, and callers add, delete or restore entries in place. Carriers added with the
 * NONE value get fresh IDs from a last-ID counter when save runs. save then encodes the map to XML
 * and writes the property. generateEmailAddress combines a user's phone digits with the chosen
 * carrier's suffix.
 */
package com.ibm.ram.repository.mail;

import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.configuration.RAMConfigurationException;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobileCarrierConfiguration {

	private static final String LAST_ID = "LAST_ID";
	private static final String MOBILE_CARRIERS = "MOBILE_CARRIERS";

	private List<MobileCarrier> mobileCarriers;
	/**
	 * -1 means the counter has not been loaded yet; getLastId fills it on first use.
	 */
	private int lastID = -1;
	private String defaultMapXML;

	/**
	 * Holds MOBILE_CARRIERS as a list of [Integer value, String name, String suffix] lists and
	 * LAST_ID as an Integer.
	 */
	private Map<String, Object> mobileCarriersMap = new HashMap<String, Object>();

	public MobileCarrierConfiguration() {

		// load from config if there is one
		String mobileCarriersXML = ConfigurationManager.getInstance().getProperty("com.ibm.ram.sms.mobile.carriers");
		// A missing or empty property leaves the map empty, so the built-in defaults apply.
		if (mobileCarriersXML != null && mobileCarriersXML.length() > 0) {
			@SuppressWarnings("unchecked")
			Map<String, Object> map = ((Map<String, Object>) Utilities.decodeFromString(mobileCarriersXML));
			if (map != null) {
				mobileCarriersMap.putAll(map);
			}
		}
	}

	private int getLastId() {
		if (lastID == -1) {
			if (mobileCarriersMap.containsKey(LAST_ID)) {
				lastID = (Integer) mobileCarriersMap.get(LAST_ID);
			} else {
				// With no stored counter, this gives 5 - 1 = 4, the highest built-in value, so the
				// first new carrier receives 5.
				lastID = MobileCarrier.DEFAULT_CARRIERS.size() - 1;
			}
		}

		return lastID;
	}

	/**
	 * Returns the live cached list, so edits made through it or through add/delete persist until
	 * save.
	 */
	public List<MobileCarrier> getMobileCarriers() {
		if (mobileCarriers == null) {

			@SuppressWarnings("unchecked")
			List<List> list = (List) mobileCarriersMap.get(MOBILE_CARRIERS);
			mobileCarriers = new ArrayList<MobileCarrier>();
			if (list != null) {
				for (List carrier : list) {
					mobileCarriers.add(new MobileCarrier(((Integer) carrier.get(0)).intValue(), (String) carrier.get(1), (String) carrier.get(2)));
				}
			} else {
				// The defaults are copied into an ArrayList because DEFAULT_CARRIERS cannot be
				// modified.
				mobileCarriers.addAll(MobileCarrier.DEFAULT_CARRIERS);
			}
		}

		return mobileCarriers;
	}

	public void addNewCarrier(String carrierName, String emailExtension) {
		// The NONE value flags the entry so that save gives it an ID; until then, a lookup of
		// value -1 finds the first such entry.
		getMobileCarriers().add(new MobileCarrier(MobileCarrier.NONE, carrierName, emailExtension));
	}

	/**
	 * Removes only the first carrier with this value; an unknown value changes nothing.
	 */
	public void deleteCarrier(int carrierValue) {
		int index = 0;
		boolean found = false;
		List<MobileCarrier> mobileCarriers = getMobileCarriers();
		for (MobileCarrier carrier : mobileCarriers) {
			if (carrier.getValue() == carrierValue) {
				found = true;
				break;
			}
			index++;
		}
		// Removing after the loop keeps the for-each iterator from failing with a concurrent
		// modification.
		if (found) {
			mobileCarriers.remove(index);
		}
	}

	/**
	 * The value is kept as given, so value lookups return whichever matching entry comes first.
	 */
	public void addExistingMobileCarrier(int value, String carrierName, String emailExtension) {
		getMobileCarriers().add(new MobileCarrier(value, carrierName, emailExtension));
	}

	/**
	 * Only defaults whose value is missing are appended, at the end; a stored carrier that reuses
	 * a default value stays as it is.
	 */
	public void restoreDefaultMobileCarriers() {
		List<MobileCarrier> mobileCarriersList = getMobileCarriers();

		for (MobileCarrier carrier : MobileCarrier.DEFAULT_CARRIERS) {
			if (getMobileCarrierByValue(carrier.getValue()) == null) {
				mobileCarriersList.add(carrier);
			}
		}

	}

	/**
	 * Example: with a counter of 4 and two NONE entries, they become 5 and 6, and LAST_ID is
	 * stored as 6.
	 */
	public void save(IUser user) throws RAMConfigurationException, IRepositoryAccess.RepositoryException {

		List<List> mobileCarrierList = new ArrayList<List>();
		int lastID = getLastId();

		List<MobileCarrier> mobileCarriers = getMobileCarriers();
		int index = -1;
		for (MobileCarrier carrier : mobileCarriers) {
			index++;
			List carrierPropertiesList = new ArrayList();
			
			if (carrier.getValue() == MobileCarrier.NONE) {
				//carrier is new and needs to get an ID
				lastID++;
				carrierPropertiesList.add(Integer.valueOf(lastID));
				// set replaces an element without a structural change, so the loop continues and
				// the cached list now holds the real ID.
				mobileCarriers.set(index, new MobileCarrier(lastID, carrier.getCarrierName(), carrier.getEmailExtension()));
			} else {
				carrierPropertiesList.add(Integer.valueOf(carrier.getValue()));
			}

			carrierPropertiesList.add(carrier.getCarrierName());
			carrierPropertiesList.add(carrier.getEmailExtension());
			mobileCarrierList.add(carrierPropertiesList);
		}

		mobileCarriersMap.put(MOBILE_CARRIERS, mobileCarrierList);
		// Storing the highest ID issued means IDs of deleted carriers are not handed out again.
		mobileCarriersMap.put(LAST_ID, lastID);
		this.lastID = lastID;

		String xml = Utilities.encodeToXML(mobileCarriersMap);
		// The default encoding is built once and cached for later saves.
		if (defaultMapXML == null) {
			defaultMapXML = getDefaultMobileCarrierXML();
		}

		// When the encoding is null or equals the defaults, the default XML is written instead.
		if (xml != null && !xml.equals(defaultMapXML)) {
			ConfigurationManager.getInstance().setProperty(user, "com.ibm.ram.sms.mobile.carriers", xml);
		} else {
			ConfigurationManager.getInstance().setProperty(user, "com.ibm.ram.sms.mobile.carriers", defaultMapXML);
		}
	}

	/**
	 * Returns null when the preference is not an integer, is negative, or names an unknown
	 * carrier, or when the number has no digits. For example, "12-34" becomes "1234" followed by
	 * the suffix.
	 */
	public String generateEmailAddress(IUser user) {

		String mobileNumber = PreferenceManager.getMobileNumber(user);
		String mobileCarrierPref = PreferenceManager.getMobileCarrier(user);
		int mobileCarrierValue;
		try {
			mobileCarrierValue = Integer.parseInt(mobileCarrierPref);

			if (mobileCarrierValue < 0) {
				return null;

			}

			MobileCarrier mobileCarrier = getMobileCarrierByValue(mobileCarrierValue);
			if (mobileCarrier == null) {
				// The stored preference names a carrier that is no longer listed, so it is
				// cleared.
				PreferenceManager.setMobileCarrier(user, null);
				return null;
			}
			String emailExtension = mobileCarrier.getEmailExtension();

			// \D matches every non-digit, so spaces, dashes and parentheses are dropped.
			String onlyNumbers = mobileNumber.replaceAll("\\D", "");

			if (onlyNumbers.length() <= 0) {
				return null;
			}
			StringBuilder emailAddress = new StringBuilder();
			emailAddress.append(onlyNumbers);
			emailAddress.append(emailExtension);

			return emailAddress.toString();
		} catch (NumberFormatException e) {
			return null;
		}

	}

	/**
	 * Lookups return the first match in list order, or null. The string form of a carrier is its
	 * value, as the mobile-carrier preference holds it.
	 */
	public MobileCarrier getMobileCarrierByString(String literal) {
		List<MobileCarrier> mobileCarriers = getMobileCarriers();
		for (MobileCarrier carrier : mobileCarriers) {
			if (String.valueOf(carrier.getValue()).equals(literal)) {
				return carrier;
			}
		}
		return null;
	}

	public MobileCarrier getMobileCarrierByEmailExtension(String emailExtension) {
		List<MobileCarrier> mobileCarriers = getMobileCarriers();
		for (MobileCarrier carrier : mobileCarriers) {
			if (carrier.getEmailExtension().equals(emailExtension)) {
				return carrier;
			}
		}
		return null;
	}

	public MobileCarrier getMobileCarrierByCarrierName(String carrierName) {
		List<MobileCarrier> mobileCarriers = getMobileCarriers();
		for (MobileCarrier carrier : mobileCarriers) {
			if (carrier.getCarrierName().equals(carrierName)) {
				return carrier;
			}
		}
		return null;
	}

	/**
	 * Used by restoreDefaultMobileCarriers and generateEmailAddress.
	 */
	public MobileCarrier getMobileCarrierByValue(int value) {

		List<MobileCarrier> mobileCarriers = getMobileCarriers();
		for (MobileCarrier carrier : mobileCarriers) {
			if (carrier.getValue() == value) {
				return carrier;
			}
		}
		return null;
	}

	/**
	 * Builds the same map shape that save writes, with the built-in carriers and LAST_ID 4, so
	 * save can tell whether the current state is unchanged from the defaults.
	 */
	public static String getDefaultMobileCarrierXML() {
		Map defaultMap = new HashMap();
		List<List> mobileCarriers = new ArrayList<List>();
		for (MobileCarrier carrier : MobileCarrier.DEFAULT_CARRIERS) {
			List carrierPropertiesList = new ArrayList();
			carrierPropertiesList.add(Integer.valueOf(carrier.getValue()));
			carrierPropertiesList.add(carrier.getCarrierName());
			carrierPropertiesList.add(carrier.getEmailExtension());
			mobileCarriers.add(carrierPropertiesList);
		}
		defaultMap.put(MOBILE_CARRIERS, mobileCarriers);
		defaultMap.put(LAST_ID, MobileCarrier.DEFAULT_CARRIERS.size() - 1);
		return Utilities.encodeToXML(defaultMap);

	}
}
