// Stand-in for the licence-server client library: a licence of a feature checked out from the licence server. The licence server holds no feature, so the checkout is always refused.
package com.macrovision.flexlm;

public class License {
	private final FeatureSpecifier feature;
	private String checkoutData;

	public License(FeatureSpecifier feature, LicenseSource source) throws FlexlmException {
		if (source == null) {
			throw new FlexlmException(LicenseSource.NO_SERVER, 0, "No license server."); //$NON-NLS-1$
		}
		this.feature = feature;
	}

	public void setCheckoutData(String checkoutData) {
		this.checkoutData = checkoutData;
	}

	/**
	 * Always refuses: the licence server holds no licence of the feature.
	 */
	public void checkout(int count) throws FlexlmException {
		throw new FlexlmException(LicenseSource.NO_FEATURE, 0, "No such feature exists: " + feature.getName() + '.'); //$NON-NLS-1$
	}

	public void checkin() throws FlexlmException {
	}

	public FeatureSpecifier getFeatureSpecifier() {
		return feature;
	}

	/**
	 * @return the number of licences checked out: none, as checkout always refuses
	 */
	public int getCount() {
		return 0;
	}
}
