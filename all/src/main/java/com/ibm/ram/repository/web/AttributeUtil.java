/*
 * Reads the value of a custom manifest attribute as a Boolean, Date, Integer, user, label or
 * display string. Each value getter uses the attribute's own value only when it is set and does
 * not use restricted values. Otherwise, if useDefault is true, it falls back to the "default
 * value" entry of the attribute definition's XML configuration. That definition is found through
 * AssetTypeManager by the attribute's URI. A missing definition, a missing entry or an entry of
 * the wrong Java type yields null instead of an exception.
 */
package com.ibm.ram.repository.web;

import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.util.AttributeConstants;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.security.IUserInformation;

import java.util.Date;
import java.util.Map;

public class AttributeUtil {

	public static Boolean getAttributeValueAsBoolean(ManifestAccessor.CustomAttribute attribute,
			boolean useDefault) {
		// Boolean.valueOf gives true only for "true" in any case, so any other stored text reads
		// as false rather than null.
		if (!attribute.isRestrictedValues() && attribute.isAttributeSet())
			return Boolean.valueOf(
					attribute.getUnrestrictedAttributeValue());
		else if (useDefault) {
			try {
				Map config = getAttributeConfig(attribute);
				Object defaultValue = config.get("default value");
				// The configured default must already be a Boolean object; a default stored as the
				// string "true" returns null.
				if ((defaultValue == null) || (!(defaultValue instanceof Boolean))) {
					return null;
				}

				return (Boolean) defaultValue;
			} catch (AssetTypeManager.AttributeNotFoundException e) {
				return null;
			}
		}
		return null;
	}

	public static Date getAttributeValueAsDate(ManifestAccessor.CustomAttribute attribute,
			boolean useDefault) {
		if (!attribute.isRestrictedValues() && attribute.isAttributeSet()) {
			try {
				// The stored text is read as epoch milliseconds, e.g. "0" gives 1 Jan 1970 UTC;
				// non-numeric text returns null.
				return new Date(Long.parseLong(
						attribute.getUnrestrictedAttributeValue()));
			} catch (NumberFormatException e) {
				return null;
			}
		} else if (useDefault) {
			try {
				Map config = getAttributeConfig(attribute);
				Object defaultValue = config.get("default value");
				// A date default counts only when the decoded configuration holds it as a Long.
				if ((defaultValue == null) || (!(defaultValue instanceof Long))) {
					return null;
				}
				Long value = (Long) defaultValue;
				return new Date(value.longValue());
			} catch (AssetTypeManager.AttributeNotFoundException e) {
				return null;
			}
		}
		return null;
	}

	public static Integer getAttributeValueAsInteger(ManifestAccessor.CustomAttribute attribute,
			boolean useDefault) {
		// Unlike the date getter, this parse is not wrapped, so non-numeric stored text propagates
		// a NumberFormatException to the caller.
		if (!attribute.isRestrictedValues() && attribute.isAttributeSet())
			return Integer.valueOf(
					attribute.getUnrestrictedAttributeValue());
		else if (useDefault) {
			try {
				Map config = getAttributeConfig(attribute);
				Object defaultValue = config.get("default value");
				if ((defaultValue == null)
						|| (!(defaultValue instanceof Integer))) {
					return null;
				}
				return (Integer) defaultValue;
			} catch (AssetTypeManager.AttributeNotFoundException e) {
				return null;
			}

		}
		return null;
	}

	public static String getAttributeLabel(ManifestAccessor.CustomAttribute attribute,
			boolean useDefault) {
		// Reads the "link label" entry whether or not a value is set; null when the entry is
		// absent, not a String, or the definition is missing.
		try {
			Map config = getAttributeConfig(attribute);
			Object label = config.get("link label");
			if ((label == null) || (!(label instanceof String))) {
				return null;
			}
			return (String) label;
		} catch (AssetTypeManager.AttributeNotFoundException e) {
		}
		return null;
	}

	public static String getAttributeDisplayValue(ManifestAccessor.CustomAttribute attribute,
			boolean useDefault) {
		// Only set, unrestricted values are shown; the definition's declared type decides the
		// formatting.
		if (!attribute.isRestrictedValues() && attribute.isAttributeSet()) {
			Attribute attr = null;
			try {
				attr = getAttribute(attribute);
			} catch (AssetTypeManager.AttributeNotFoundException e1) {
				return null;
			}
			AttributeConstants.Type type = attr.getAttributeType();
			switch (type) {
            case date:
                Date date = getAttributeValueAsDate(attribute, useDefault);
                if (date != null) {
                    return RAMDateFormat.getDateInstance().format(date);
                }
                else {
                    // A date value that cannot be parsed shows as an empty string, not null.
                    return "";
                }
            case user:
                // When no user is found for the stored id, control falls through to the default
                // case and the raw stored id is shown.
                IUserInformation user = getAttributeValueAsUser(attribute, useDefault);
                if (user != null) {
                    return user.getName();
                }
            default:  
            	return attribute.getUnrestrictedAttributeValue();
			}
		}
		return null;
	}

	public static IUserInformation getAttributeValueAsUser(ManifestAccessor.CustomAttribute attribute,
			boolean useDefault) {
		String uid = null;
		// The user id comes from the set value or, failing that, from a String default; only a
		// non-null id is looked up in SecurityManager.
		if (!attribute.isRestrictedValues()
				&& (attribute.isAttributeSet()))
			uid = attribute
					.getUnrestrictedAttributeValue();
		else if (useDefault) {
			try {
				Map config = getAttributeConfig(attribute);
				Object defaultValue = config.get("default value");
				if ((defaultValue != null)
						&& ((defaultValue instanceof String)))
					uid = (String) defaultValue;
			} catch (AssetTypeManager.AttributeNotFoundException e) {
			}
		}
		if (uid != null) {
			return com.ibm.ram.repository.security.SecurityManager.getManager().getUserInfo(uid);
		}
		return null;
	}

	/**
	 * Decodes the definition's XML configuration into a Map; throws AttributeNotFoundException
	 * when no definition exists for the attribute's URI.
	 */
	public static Map getAttributeConfig(ManifestAccessor.CustomAttribute attribute)
			throws AssetTypeManager.AttributeNotFoundException {
		return Utilities.decodeXML(getAttribute(
				attribute).getConfiguration());
	}

	public static Map getAttributeConfig(Attribute attribute) {
		return Utilities.decodeXML(attribute.getConfiguration());
	}

	public static Attribute getAttribute(ManifestAccessor.CustomAttribute ca)
			throws AssetTypeManager.AttributeNotFoundException {
		// Definitions are keyed by the attribute's URI string.
		Attribute attr = AssetTypeManager.getInstance().getAttribute(
				ca.getURIString());
		return attr;
	}

}
