package com.ibm.ram.repository.review.ramdefault;

import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.review.IReviewProcess;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory class for creating ReviewConfiguration objects 
 */
public class ReviewConfigurationFactory {

	/**
	 * Static singleton of this factory class.
	 */
	public static ReviewConfigurationFactory INSTANCE = new ReviewConfigurationFactory();

	/**
	 * The constructor is private, so INSTANCE is the only factory.
	 */
	private ReviewConfigurationFactory() {
	
	}
	
	/**
	 * Creates a ReviewConfigration instance from the passed in HashMap
	 * 
	 * @param attributes - the serialized attributes for different review configurations
	 * @return a ReviewConfiguration instance.
	 * @throws UserNotFoundException
	 */
	public ReviewConfiguration createReviewConfiguration(Map attributes) throws IRepositoryAccess.UserNotFoundException {
		ReviewConfiguration ret = null;

		// the type key selects the configuration class to create
		if (attributes.containsKey("KEY_XML_TYPE")) { //$NON-NLS-1$
			Object key = attributes.get("KEY_XML_TYPE"); //$NON-NLS-1$
			// Matches on exact class name only. A missing key or an unknown type leaves ret null.
			if (ReviewConfiguration.class.getName().equals(key)) {
					ret = new ReviewConfiguration(attributes);
					
			} else	if (ClearQuestReviewConfiguration.class.getName().equals(key)) {
				ret = new ClearQuestReviewConfiguration(attributes);
				
			} else	if (CustomReviewConfiguration.class.getName().equals(key)) {
				ret = new CustomReviewConfiguration(attributes);
				
			} else	if (PolicyReviewConfiguration.class.getName().equals(key)) {
				ret = new PolicyReviewConfiguration(attributes);
			}
		}

		return ret;
	}
	
	/**
	 * Creates a ReviewConfigration instance from the passed in xml String
	 * 
	 * @param xmlConfig - the ReviewConfiguration XML string
	 * @return a ReviewConfiguration instance.
	 * @throws UserNotFoundException
	 */
	public ReviewConfiguration createReviewConfiguration(String xmlConfig) throws IRepositoryAccess.UserNotFoundException {
		// The decoded result is cast to HashMap.
		HashMap infomap = (HashMap)Utilities.decodeXML(xmlConfig);
		return createReviewConfiguration(infomap);
	}

	/**
	 * Returns an IReviewProcess given the xml configuration and the original review id
	 * 
	 * @param reviewConfigurationXML - the ReviewConfiguration XML string
	 * @param originalProcessID - the review id from which this process is derived
	 * 
	 * @return an IReviewProcess 
	 * 
	 * @throws UserNotFoundException
	 */
	public IReviewProcess createReviewProcess(String reviewConfigurationXML, long originalProcessID) throws IRepositoryAccess.UserNotFoundException {
		ReviewConfiguration reviewConfiguration = createReviewConfiguration(reviewConfigurationXML);
		
		return createReviewProcess(reviewConfiguration, originalProcessID);
	}
	
	/**
	 * Returns an IReviewProcess given the ReviewConfiguration and the original review id
	 * 
	 * @param reviewConfiguration - the ReviewConfiguration for this process
	 * @param originalProcessID - the review id from which this process is derived
	 * 
	 * @return an IReviewProcess 
	 */
	public IReviewProcess createReviewProcess(ReviewConfiguration reviewConfiguration, long originalProcessID) {
		IReviewProcess ret = null;
		
		// A plain ReviewConfiguration, any other subclass, or null falls through to
		// RAMDefaultReviewProcess.
		if (reviewConfiguration instanceof ClearQuestReviewConfiguration) {
			ClearQuestReviewConfiguration cqConfig = (ClearQuestReviewConfiguration) reviewConfiguration;
			ret = new CQDrivenReviewProcess(cqConfig, originalProcessID);

		} else if (reviewConfiguration instanceof CustomReviewConfiguration) {
			CustomReviewConfiguration customConfig = (CustomReviewConfiguration) reviewConfiguration;
			ret =  new CustomDrivenReviewProcess(customConfig, originalProcessID);
			
		} else if (reviewConfiguration instanceof PolicyReviewConfiguration) {
			PolicyReviewConfiguration policyConfig = (PolicyReviewConfiguration) reviewConfiguration;
			ret = new PolicyDrivenReviewProcess(policyConfig, originalProcessID);
			
		} else {
			ret = new RAMDefaultReviewProcess(reviewConfiguration, originalProcessID);
		}
		
		return ret;
	}
}
