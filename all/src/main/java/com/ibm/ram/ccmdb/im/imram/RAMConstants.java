/*
 * Shared string keys: the attribute names under which RAMHandler stores an asset's details on a
 * target record, an operation name and a namespace string. RAMHandler implements the interface to
 * use them unqualified.
 */
package com.ibm.ram.ccmdb.im.imram;

public interface RAMConstants {
	final public static  String A_ASSET_NAME    =  "ASSETNAME";
	final public static  String A_ASSET_DESCRIPTION    =  "ASSETDESCRIPTION";
	final public static  String A_ASSET_VERSION    =  "ASSETVERSION";
	final public static  String A_ASSET_DATE    =  "ASSETDATE";
	final public static  String A_ASSET_OWNER    =  "ASSETOWNER";
	final public static  String A_ASSET_URL    =  "ASSETURL";
	final public static  String A_ASSET_LAUNCH_IN_CONTEXT_URL = "ASSETLAUNCHINCONTEXTURL";
	final public static  String GETASSETDETAILS	=  "GETASSETDETAILS";
	final public static String RAMIMLMONAMESPACE = "COM.IBM.RAM";
}
