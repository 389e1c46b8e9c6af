package com.ibm.ram.extension;

/**
 * Lets the repository record which extension a custom review process was loaded from.
 */
public class CustomReviewProcessAccessor {

	public static int getExtensionID(CustomReviewProcess reviewProcess) {
		return reviewProcess.extensionID;
	}

	public static void setExtensionID(CustomReviewProcess reviewProcess, int extensionID) {
		reviewProcess.extensionID = extensionID;
	}
}
