// Stand-in for the licence-server client library: names a feature and its version.
package com.macrovision.flexlm;

public class FeatureSpecifier {
	private final String name;
	private final String version;

	public FeatureSpecifier(String name, String version) throws FlexlmException {
		if (name == null || name.length() == 0) {
			throw new FlexlmException(-5, 0, "No feature name."); //$NON-NLS-1$
		}
		this.name = name;
		this.version = version;
	}

	public FeatureSpecifier(Feature feature) throws FlexlmException {
		this(feature.getName(), feature.getVersion());
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}
}
