package com.ibm.ram.repository.web.upload;

/**
 * Utility class for jsf pages on the submit page
 * 
 */
public class SubmitAssetUtility {
}
