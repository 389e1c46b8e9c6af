/*
 * Shared string constants naming the OSGi asset types, the manifest entry path, the jar extension,
 * a default version and asset type schema references.
 */
package com.ibm.ram.osgi;

public interface OSGIConstants {
	public static final String OSGI_BUNDLE__ASSET_TYPE_NAME = "OSGi Bundle";
	
	public static final String PACKAGE_ASSET_TYPE = "OSGi Package";
	public static final String SERVICE_ASSET_TYPE = "OSGi Service";

    public static final String MANIFEST = "META-INF/MANIFEST.MF";
    public static final String JAR_EXT = ".jar";
    /**
     * Has four parts, unlike the "0.0.0" that BundleManifest gives exported packages without a
     * version.
     */
    public static final String DEFAULT_VERSION = "0.0.0.0";
    
    public static final String BUNDLE_ASSET_TYPR_URL = "classif/assetTypesSchema.xmi#osgibundle";
    public static final String OSGi_CONFIGURATION_ASSET_TYPE = "classif/assetTypesSchema.xmi#osgi_configuration";
    public static final String SERVICE_INTERFACE_ATT = "interface";
    public static final String SERVICE_PROPERTIES= "Properties";

}
