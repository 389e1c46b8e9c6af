// Stand-in for the licence-server client library: a licence of a feature checked out from the licence server. This stand-in always refuses the checkout.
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
	 * Always refuses: there is no licence server to grant the licences.
	 */
	public void checkout(int count) throws FlexlmException {
		throw new FlexlmException(LicenseSource.NO_SERVER, 0, "Cannot connect to license server for feature " + feature.getName() + '.'); //$NON-NLS-1$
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
