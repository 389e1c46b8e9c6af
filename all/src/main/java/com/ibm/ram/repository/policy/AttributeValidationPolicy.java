/*
 * Checks one configured attribute of the context asset against an optional expected value, and
 * reports the verdict through the result's message and return code. A blank attribute name gives
 * code 1. Otherwise the first asset attribute with that name decides the outcome, and a missing
 * attribute gives code 2.
 */
package com.ibm.ram.repository.policy;

import com.ibm.ram.common.data.AssetAttribute;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.policy.Result;
import com.ibm.ram.repository.core.CoreMessages;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * 
 * Policy for validating asset attributes.
 * Parameters: <attributeName>, <attributeValue>
 * <br> <code>
 *   &lt;policy id="RAM_ATTRIBUTE_VALIDATION"&gt; <br>
 *   		&nbsp; &lt;parameter name=&lt;attributeName&gt; value=&lt;value&gt; /&gt; <br>
 *   		&nbsp; &lt;parameter name=&lt;attributeValue&gt; value=&lt;value&gt; /&gt; <br>
 *   &lt;/policy&gt;
 * </code> 
 * 
 *
 */
public class AttributeValidationPolicy extends AssetPolicy{

	private static final String POLICY_ID = "RAM_ATTRIBUTE_VALIDATION"; //$NON-NLS-1$
	private static final String ATTRIBUTE_NAME = "ram_attribute_name"; //$NON-NLS-1$
	private static final String ATTRIBUTE_VALUE = "ram_attribute_value"; //$NON-NLS-1$

	@Override
	public String getID() {
		return POLICY_ID;
	}

	@Override 
	public PolicyGovernor getPolicyGovernor() {
		return governor ;
	}

	@Override
	public Result test() {
		Result result = new Result(this);
		String name = (String)getParameters().get(ATTRIBUTE_NAME);
		String value = (String)getParameters().get(ATTRIBUTE_VALUE);
		
		// A blank name stops the check with return code 1 before any attribute is read.
		if (UtilitiesCommon.isEmptyStringTrimmed(name)) {
			String message = MessageFormat.format(CoreMessages.getString("warning_AttributeValidationPolicy_missingName"), name); //$NON-NLS-1$
			result.setMessage(message);
			result.setReturnCode(1);
			return result;
		}

		if (getPolicyContext().getRAMAsset().getAssetAttributes() != null) {
			for (AssetAttribute assetAttribute : 
				getPolicyContext().getRAMAsset().getAssetAttributes()) {
				String attrName = null;
				String attrValue = null;
				attrName = assetAttribute.getName();
				// Only the first value of a multi-valued attribute is compared; an attribute with
				// no values counts as having an empty value.
				String[] values = assetAttribute.getValues();
				if (values != null && values.length > 0) {
					attrValue = values[0];
				}
				// The first attribute whose name equals the configured one ends the loop in one of
				// three ways. If an expected value is set, any other first value gives code 2
				// (expected "a", found "b"). If no expected value is set, an empty first value
				// gives code 2. Every other case gives code 0, with the found value in the
				// message: an equal value, or any non-empty value when none is expected.
				if (UtilitiesCommon.objectsEqual(name, attrName)) {
					if (!UtilitiesCommon.isEmptyStringTrimmed(value) && !UtilitiesCommon.objectsEqual(attrValue, value)) {
						result.setMessage(MessageFormat.format(CoreMessages.getString("RuleMatcher.0"), name, value)); //$NON-NLS-1$
						result.setReturnCode(2);
						return result;
					} else if (UtilitiesCommon.isEmptyStringTrimmed(value) && UtilitiesCommon.isEmptyStringTrimmed(attrValue)) {
						result.setMessage(MessageFormat
								.format(CoreMessages.getString("RuleMatcher.2"), name)); //$NON-NLS-1$
						result.setReturnCode(2);
						return result;
					} else {
						result.setMessage(MessageFormat
								.format(CoreMessages.getString("RuleMatcher.1"), name, attrValue)); //$NON-NLS-1$
						result.setReturnCode(0);
						return result;
					}
				}
				
			}
		}
		// Reached when the asset has no attributes or none carries the configured name; it is
		// reported with the same message and code 2 as an empty value.
		result.setMessage(MessageFormat
				.format(CoreMessages.getString("RuleMatcher.2"), name)); //$NON-NLS-1$
		result.setReturnCode(2);
		return result;
	}

	private PolicyGovernor governor;

	public AttributeValidationPolicy(PolicyGovernor governor) {
		this.governor = governor;
	}

	@Override
	public String getName(Locale locale) {
		return CoreMessages.getString("name_AttributeValidationPolicy", locale); //$NON-NLS-1$
	}

	@Override
	public String getDescription(Locale locale) {
		return CoreMessages.getString("desc_AttributeValidationPolicy", locale); //$NON-NLS-1$
	}
	
	@Override
	public ConfigurationDetails[] getConfigurationDetails(Locale locale) {
		// A new array is built on each call, offering both the name and the value as optional
		// settings.
		return new ConfigurationDetails[] {
				new ConfigurationDetails(ATTRIBUTE_NAME,
						CoreMessages
								.getString("label_AttributeValidationPolicy_attributeName", locale),//$NON-NLS-1$
						CoreMessages
								.getString("desc_AttributeValidationPolicy_attributeName", locale), //$NON-NLS-1$
						false, false),
				new ConfigurationDetails(ATTRIBUTE_VALUE,
						CoreMessages
								.getString("label_AttributeValidationPolicy_attributeValue", locale),//$NON-NLS-1$
						CoreMessages
								.getString("desc_AttributeValidationPolicy_attributeValue", locale),
						false, false),		};
	}
}
