/*
 * Gathers the string constants the DLA classes share: property keys under the
 * com.ibm.ram.ccmdb.dla prefix with a few defaults, cache record field names, relationship names,
 * cdm: element names, and patterns with numbered braces for building IDs and labels. Every field
 * of an interface is implicitly public, static and final, and each String here is a compile-time
 * constant, so classes that use one get a copy of its value built in; after changing a value,
 * recompile those classes as well.
 */
package com.ibm.ram.repository.dla;

/**
 * Interface used to store constants that are used by the DLA classes.
 * 
 */
public interface RAMConstants {

	public static final String FTP_TARGET_DIR 					= "com.ibm.ram.ccmdb.dla.filetransfer.targetDir";
	public static final String FTP_SERVER_NAME 					= "com.ibm.ram.ccmdb.dla.filetransfer.host";
	public static final String FTP_USER_NAME 					= "com.ibm.ram.ccmdb.dla.filetransfer.userid";
	public static final String FTP_PASSWORD 					= "com.ibm.ram.ccmdb.dla.filetransfer.password";
	
	public static final String RAM_HOST_ADDRESS 				= "com.ibm.ram.ccmdb.dla.address";
	public static final String DEFAULT_RAM_HOST_ADDRESS 		= "localhost";
	public static final String RAM_PASSWORD 					= "com.ibm.ram.ccmdb.dla.password";
	public static final String RAM_PORT 						= "com.ibm.ram.ccmdb.dla.port";
	/**
	 * The default port is held as a String, not a number, so code that needs it as an int must
	 * parse it.
	 */
	public static final String DEFAULT_RAM_PORT 				= "9080";
	public static final String RAM_USERID 						= "com.ibm.ram.ccmdb.dla.userid";
	public static final String RAM_SECURITY_ENABLED 			= "com.ibm.ram.ccmdb.dla.securityEnabled";			
	public static final String ENCODED_MASK 					= "******";
	public static final String RAM_QUERY 						= "com.ibm.ram.ccmdb.dla.ramQuery";

	public static final String CACHE_DIRECTORY 					= "com.ibm.ram.ccmdb.dla.cache.fileDir";
	public static final String STAGING_DIRECTORY 				= "com.ibm.ram.ccmdb.dla.dlfs.local";

	public static final String DOMAIN_NAME 						= "com.ibm.ram.ccmdb.dla.domainName";
	public static final String RAM_URL 							= "com.ibm.ram.ccmdb.dla.url";	
	public static final String DEFAULT_DOMAIN_NAME 				= "examplecorp.example";

	public static final String MANUFACTURER_NAME 				= "ExampleCorp";
	public static final String RAM_PRODUCT_NAME 				= "ExampleCorp Asset Manager";
	public static final String RAM_PRODUCT_VERSION 				= "7.5.1";
	public static final String CDM_SCHEMA_VERSION 				= "2.7";
	
	/**
	 * Operation IDs are strings rather than ints, so comparing against them needs equals, not ==.
	 */
	public static final String OP_ID_CREATE						= "1";
	public static final String OP_ID_DELETE						= "2";
	public static final String OP_ID_MODIFY						= "3";

	public static final String REFRESH 							= "REFRESH";
	public static final String DELTA 							= "DELTA";

	public static final String DLA_APP_CODE 					= "RAMv751";

	/**
	 * Text placed between these two delimiters must not itself contain ]]>, because XML reads that
	 * as the end of the section.
	 */
	public static final String BEGIN_CDATA 						= "<![CDATA[";
	public static final String END_CDATA 						= "]]>";

	public static final String CONTENT_TYPE 					= "text/xml";
	public static final String HTTP_PREFIX 						= "http://";

	public static final String CACHE_FILE_NAME 					= "RAMDla.cache";
	public static final String CACHE_LOCATION 					= "location";
	public static final String CACHE_NAME 						= "name";
	public static final String CACHE_GUID 						= "guid";
	public static final String CACHE_DESCRIPTION 				= "description";
	public static final String CACHE_CONTENT 					= "content";
	/**
	 * Three numbered placeholders joined by tildes; arguments a, b and c give Relationship=a~b~c,
	 * so an argument holding a tilde makes the key ambiguous to split.
	 */
	public static final String CACHE_RELATIONSHIP_KEY 			= "Relationship={0}~{1}~{2}";
	public static final String CACHE_URI 						= "uri";	
	public static final String CACHE_NAMESPACE 					= "namespace";
	public static final String CACHE_LASTMODIFIED 				= "lastModified";
	public static final String CACHE_TYPE 						= "CacheType";
	public static final String CACHE_TYPE_RELATIONSHIP 			= "Relationship";
	public static final String CACHE_TYPE_DEFINITIVESOFTWARELIBRARY = "DefinitiveSoftwareLibrary";
	public static final String CACHE_TYPE_ASSET 				= "asset";	
	public static final String CACHE_VERSION 					= "version";
	public static final String CACHE_SOURCE_TOKEN 				= "sourcetoken";
	public static final String CACHE_MANUFACTURE_NAME 			= "manufacturename";
	public static final String CACHE_ASSET_URL 					= "asseturl";

	public static final String IDML_SCHEMA_VERSION 				= "0.8";

	public static final String DEFINED_USING 					= "definedUsing";
	public static final String IMPORTS 							= "imports";
	public static final String FEDERATES 						= "federates";	
	public static final String INVOKED_THROUGH 					= "invokedThrough";		
	public static final String STORED_ON 						= "storedOn";

	public static final String CDM_PREFIX 						= "cdm:";
	
	/**
	 * Each element name is CDM_PREFIX plus a suffix, so changing CDM_PREFIX changes every one of
	 * them, for example IDML_NAME becomes the new prefix followed by Name.
	 */
	public static final String IDML_LABEL 						= CDM_PREFIX + "Label";
	public static final String IDML_NAME 						= CDM_PREFIX + "Name";
	public static final String IDML_NAMESPACE 					= CDM_PREFIX + "Namespace";	
	public static final String IDML_DESCRIPTION 				= CDM_PREFIX + "Description";
	public static final String IDML_URI 						= CDM_PREFIX + "URI";		
	public static final String IDML_CONTENT_TYPE 				= CDM_PREFIX + "ContentType";
	public static final String IDML_CONTENT 					= CDM_PREFIX + "Content";		
	public static final String IDML_INTERFACE_NAME 				= CDM_PREFIX + "InterfaceName";
	public static final String IDML_ACTIVITY_NAME 				= CDM_PREFIX + "ActivityName";
	
	public static final String IDML_MSS_HOST_NAME 				= CDM_PREFIX + "Hostname";													
	/**
	 * The two literals are joined at compile time into {0}.{1}; arguments a and b give a.b.
	 */
	public static final String IDML_MSS_ID 						= "{0}." +  "{1}"; 
	/**
	 * Holds the same string as IDML_LABEL, so both refer to the one cdm:Label element.
	 */
	public static final String IDML_MSS_LABEL 					= CDM_PREFIX + "Label";
	public static final String IDML_MSS_MANUFACTURER_NAME 		= CDM_PREFIX + "ManufacturerName";
	public static final String IDML_MSS_NAME 					= CDM_PREFIX + "MSSName";
	public static final String IDML_MSS_NAME_VALUE 				= "ibm-cdm:///CDMMSS/Hostname={0},ManufacturerName={1}+ProductName={2}";
	public static final String IDML_MSS_PRODUCT_NAME 			= CDM_PREFIX + "ProductName";
	public static final String IDML_MSS_PRODUCT_VERSION 		= CDM_PREFIX + "ProductVersion";
	
	/**
	 * Arguments a and b give a#asset#b.
	 */
	public static final String IDML_ASSET_ID 					= "{0}#asset#{1}";
	/**
	 * In MessageFormat syntax a brace inside single quotes is literal, so arguments x and y give
	 * {x}y rather than a further placeholder.
	 */
	public static final String IDML_ASSET_LABEL 				= "'{'{0}'}'{1}";
	
	/**
	 * Argument a gives a#Repository, and the name pattern below gives RAMDSL - a.
	 */
	public static final String IDML_DSL_ID 						= "{0}#Repository";
	public static final String IDML_DSL_NAME 					= "RAMDSL - {0}";
	public static final String IDML_DSL_DSLNAME 				= CDM_PREFIX + "DSLName";
	
	/** Required property names */
	public static final String[] REQUIRED_PROPERTIES 			= {RAM_USERID,RAM_PASSWORD,CACHE_DIRECTORY,STAGING_DIRECTORY};
	/** Encoded properties */
	public static final String[] ENCODED_PROPERTIES 			= {RAM_PASSWORD};
	
	/** The HOST Name key */
	public static final String HOST_NAME_KEY					= "RAM_HOST_KEY";
	/** The Port Number key */
	public static final String PORT_NUM_KEY						= "RAM_PORT_NUM_KEY";
	
	/** Encoded suffix */
	public static final String ENCODED_SUFFIX					= ".encoded";
	
	/**
	 * Has no elements, so one shared instance serves wherever a zero-length Object array is
	 * needed.
	 */
	public static final Object[] EMPTY_OBJECT_ARRAY				= {};

}
