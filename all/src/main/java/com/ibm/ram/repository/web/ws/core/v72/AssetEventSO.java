package com.ibm.ram.repository.web.ws.core.v72;

/**
 * The web service bean of com.ibm.ram.internal.common.data.AssetEventSO.
 */
public class AssetEventSO extends com.ibm.ram.internal.common.data.AssetEventSO {
}
