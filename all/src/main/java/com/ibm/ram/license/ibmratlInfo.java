package com.ibm.ram.license;

import com.macrovision.flexlm.VendorInfo;

/**
 * Names the vendor whose licences the license server is asked for.
 */
class ibmratlInfo implements VendorInfo {

	public String getVendorName() {
		return "ibmratl"; //$NON-NLS-1$
	}
}
