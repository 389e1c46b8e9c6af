// Stand-in for the licence-server client library: identifies the vendor whose licences are asked for.
package com.macrovision.flexlm;

public interface VendorInfo {
	String getVendorName();
}
