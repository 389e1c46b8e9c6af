package com.ibm.ram.repository.web.ws.core.v72;

/**
 * The web service bean of com.ibm.ram.common.data.CommunityAssetType.
 */
public class CommunityAssetType extends com.ibm.ram.common.data.CommunityAssetType {
}
