package com.ibm.ram.repository.policy;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.extension.SelectBoxConfigurationDetails;
import com.ibm.ram.internal.common.bundles.CommonMessages;
import com.ibm.ram.internal.jaxb.Category;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.policy.Result;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.security.IUser;

import java.util.Locale;

/**
 * Artifact Validation policy lets user perform validation of artifact count and
 * document format of a given asset
 * 
 */
public class ArtifactValidationPolicy extends AssetPolicy 
{

	/*
	 * Types available to specify the format of Artifact
	 */
	public static final String FULL_FILE_NAME_OF = "FULL_FILE_NAME_OF";
	public static final String FILE_EXTENSION_OF = "FILE_EXTENSION_OF";
	public static final String LABEL_OF = "LABEL_OF";
	public static final String FORMAT_OF = "FORMAT_OF";

	/*
	 * Counts available while specifying the count of number of documents
	 */
	public static final String ATMOST = "ATMOST";
	public static final String ATLEAST = "ATLEAST";
	public static final String EXACTLY = "EXACTLY";

	/** The unique (and case sensitive) id of this policy. */
	public static final String POLICY_ID = "RAM_ARTIFACT_VALIDATION";

	// arguments passed to the policy
	
	/** Argument to specify the artifact type like Label", "Extension" and so on */
	public static final String ARTIFACT_FORMAT_TYPE = "artifact_format_type";
	/** Argument to specify the format of document like "MS Word", "pdf" and so on */
	public static final String ARTIFACT_FORMAT_VALUE = "artifact_format_value";
	/** Argument to specify the count type for the artifact like "Exactly", "At Least" and so on */
	public static final String ARTIFACT_CARDINALITY_TYPE = "artifact_cardinality_type";
	/** Argument to specify the number of documents */
	public static final String ARTIFACT_CARDINALITY_VALUE = "artifact_cardinality_value";
	/** Argument to specify the category on which the policy should execute */
	public static final String APPLIES_TO_CATEGORY = "applies_to_category";

	/** A list of possible cardinality types that is shown as combo box list in the UI*/
	public static final String[] SELECT_BOX_VALUES = new String[] { EXACTLY, ATLEAST, ATMOST };
	/** A list of possible validation types that is shown as combo box list in the UI*/
	public static final String[] FORMAT_SELECT_BOX_VALUES = new String[] { FORMAT_OF, LABEL_OF, FILE_EXTENSION_OF, FULL_FILE_NAME_OF };

	private PolicyGovernor governor;

	/**
	 * Constructs a new ArtifactValidationPolicy
	 * 
	 * @param governor 	The policy governor to which this policy instance will be 
	 * 					associated.
	 */
	public ArtifactValidationPolicy(PolicyGovernor governor) {
		this.governor = governor;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ram.policy.Policy#getID()
	 */
	public String getID() {
		return POLICY_ID;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ram.policy.Policy#getPolicyGovernor()
	 */
	public PolicyGovernor getPolicyGovernor() 
	{
		return this.governor;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ram.policy.AssetPolicy#test()
	 */
	public Result test() {
		Result result = new Result(this);

		// ValidationUtil is given the user looked up by this fixed id.
		IUser user = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess");
		
		// Check if there is valid matching categorization
		if(!this.hasMatchingCategorization())
		{
			// An asset outside the configured categories passes with code 0, because the policy
			// does not apply to it.
			result.setMessage(CommonMessages.getString("ValidationUtil.7"));
			result.setReturnCode(0);
			return result;
		}
		
		// Get the arguments and examine/temporarily store them
		String validationType = (String) getParameters().get(ARTIFACT_CARDINALITY_TYPE);
		String validationCount = (String) getParameters().get(ARTIFACT_CARDINALITY_VALUE);
        int no = 0;
        try {
            // A missing or non-numeric count becomes 0, since parseInt throws
            // NumberFormatException for null as well. Negative numbers pass through unchanged.
            no = Integer.parseInt(validationCount);
        }
        catch(NumberFormatException nfe){ /* assume count of 0 */ }
        String typeOfFormatOf = (String) getParameters().get(ARTIFACT_FORMAT_TYPE);
		String formatOf = (String) getParameters().get(ARTIFACT_FORMAT_VALUE);
		
		// Count type and format values are passed on as given. They are not checked against
		// SELECT_BOX_VALUES or FORMAT_SELECT_BOX_VALUES.
		ArtifactConstraint artifactConstraint = new ArtifactConstraint();
	        artifactConstraint.setCount(no);
	        artifactConstraint.setCountType(validationType);
	        artifactConstraint.setType(formatOf);
	        artifactConstraint.setFormatType(typeOfFormatOf);
	        
	    // On success the result comes from ValidationUtil. Any Throwable during validation yields
	    // code 2 with its message.
	    try
        {
		    // Create the ValidationUtil
	        ValidationUtil manager = new ValidationUtil( this.getPolicyContext().getRAMAsset(), user);
	        // Validate the artifacts and return the result!
	        return manager.validateArtifacts(artifactConstraint);
		}
		catch (Throwable t) 
		{
			result.setReturnCode(2);
			result.setMessage(t.getLocalizedMessage());
		}
		
		return result;
	}
	
	/**
	 * Checks to see if this policy has a matching categorization value
	 * @return true if it finds a matching category
	 */
	private boolean hasMatchingCategorization()
	{
		// get categorization value for evaluation from the parameterValue
		String categories = (String) this.getParameters().get(APPLIES_TO_CATEGORY);
		
		/*
		 *  Policy Builder will have no category set if there is no preference set. We assume that
		 *  the policy should always execute in such a case. That is we return true
		 */
		if(UtilitiesCommon.isEmptyStringTrimmed(categories))
		{
			return true;
		}
		
		// If there are multiple categorization values then they are delimited by semicolon(;)
		String[] arrCat = (categories).split(";");
		boolean result = false;
		
		// now loop over all categories associated to this asset
		for (Link<Category> categoryLink : this.getPolicyContext().getAsset().getCategories()) 
		{	
			// If a category has no type, empty or null then we skip it!!!
			if(categoryLink == null || categoryLink.getValue() == null || categoryLink.getValue().getDisplayPath() == null)
			{
				continue;
			}
			
			// Category links that are null or lack a display path are skipped and never match. One
			// matching category is enough.
			if(this.hasMatchingCategory(arrCat, categoryLink.getValue().getDisplayPath()))
			{
				result = true;
				break;
			}
		}

		if(result)
		{
			return true;
		}
		
		return false;
	}

	/**
	 * Check if a category in the array of categories matches the supplied path
	 * @param arrCat The category to compare
	 * @param value The category pattern to match
	 * @return true if there is a matching value
	 */
	private boolean hasMatchingCategory(String[] arrCat, String value) 
	{
		// Plain case-sensitive prefix test. "Docs/Spec" matches "Docs/Specs/X" and also
		// "Docs/Specification".
		for (String cat : arrCat)
		{
			// if a category matches up to this point we return true
			if (value.startsWith(cat)) 
			{
				return true;
			}
		}
		
		return false;
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ram.policy.Policy#getName(java.util.Locale)
	 */
	public String getName(Locale locale) 
	{
		return CoreMessages.getString("name_ArtifactValidationPolicy", locale);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ram.policy.Policy#getDescription(java.util.Locale)
	 */
	public String getDescription(Locale locale) 
	{
		return CoreMessages.getString("desc_ArtifactValidationPolicy", locale);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ibm.ram.policy.Policy#getConfigurationDetails(java.util.Locale)
	 */
	public ConfigurationDetails[] getConfigurationDetails(Locale locale) 
	{

		// Both label arrays must stay in the same order as SELECT_BOX_VALUES and
		// FORMAT_SELECT_BOX_VALUES. Defaults are EXACTLY, count "0", FORMAT_OF, and an empty
		// category, which applies the policy to every asset.
		String[] selectBoxLables = new String[] 
			{
				CoreMessages.getString("option_policy_config_exactly", locale),
			    CoreMessages.getString("option_policy_config_atLeast", locale),
				CoreMessages.getString("option_policy_config_atMost", locale) 
			};

		String[] formatSelectBoxLabels = new String[] 
			{
				CoreMessages.getString("option_policy_config_format", locale),
				CoreMessages.getString("option_policy_config_label", locale), 
				CoreMessages.getString("option_policy_config_extension", locale), 
				CoreMessages.getString("option_policy_config_filename", locale)
			};

		return new ConfigurationDetails[] 
			{
				new SelectBoxConfigurationDetails(ARTIFACT_CARDINALITY_TYPE, 
												  CoreMessages.getString("label_ArtifactValidationPolicy_cardinality_type", locale),
												  SELECT_BOX_VALUES, 
												  selectBoxLables, 
												  CoreMessages.getString("desc_ArtifactValidationPolicy_cardinality_type",locale), 
												  EXACTLY),

			    new ConfigurationDetails(ARTIFACT_CARDINALITY_VALUE,
			    						 CoreMessages.getString("label_ArtifactValidationPolicy_cardinality_value", locale), 
			    						 CoreMessages.getString("desc_ArtifactValidationPolicy_cardinality_value", locale),
			    						 "0", false, false),
			    						 
			    new SelectBoxConfigurationDetails(ARTIFACT_FORMAT_TYPE, 
						  CoreMessages.getString("label_ArtifactValidationPolicy_format_type", locale), 
						  FORMAT_SELECT_BOX_VALUES,
						  formatSelectBoxLabels, 
						  CoreMessages.getString("desc_ArtifactValidationPolicy_format_type", locale), 
						  FORMAT_OF),
														
				new ConfigurationDetails(ARTIFACT_FORMAT_VALUE, 
						 CoreMessages.getString("label_ArtifactValidationPolicy_format_value", locale),
						 CoreMessages.getString("desc_ArtifactValidationPolicy_format_value", locale), 
						 false, false),
				
				// Add category based filtering capabilities
				new ConfigurationDetails(APPLIES_TO_CATEGORY, 
						 CoreMessages.getString("label_applies_to_category", locale), 
						 CoreMessages.getString("desc_applies_to_category", locale), 
						 "", false, false)
			};
	}
}
