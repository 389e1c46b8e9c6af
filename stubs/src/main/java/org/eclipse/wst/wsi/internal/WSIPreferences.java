// Stand-in for the web tools WS-I conformance test tools (the analyzer of the WS-I profiles), which is not served: a plain analyzer that runs no assertions: the settings of an analysis (compliance level 0 require, 1 suggest, 2 ignore; the assertion document).
package org.eclipse.wst.wsi.internal;

public class WSIPreferences {

	private String complianceLevel;
	private String tadFile;

	public String getComplianceLevel() {
		return complianceLevel;
	}

	public void setComplianceLevel(String complianceLevel) {
		this.complianceLevel = complianceLevel;
	}

	public String getTADFile() {
		return tadFile;
	}

	public void setTADFile(String tadFile) {
		this.tadFile = tadFile;
	}
}
