package com.ibm.ram.repository.web.ws.core.v72;

/**
 * The web service bean of com.ibm.ram.common.data.AssetFeedback.
 */
public class AssetFeedback extends com.ibm.ram.common.data.AssetFeedback {
}
