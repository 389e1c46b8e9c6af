package com.ibm.ram.repository.web.ws.core.v72;

/**
 * The web service bean of com.ibm.ram.internal.common.data.AssetTypeCommunityRelationshipSO.
 */
public class AssetTypeCommunityRelationshipSO extends com.ibm.ram.internal.common.data.AssetTypeCommunityRelationshipSO {
}
