/*
 * Extends the HttpClient context with a staging map: setContextProperty collects id/object pairs,
 * and update copies each one into the context attributes through setAttribute. Staged values
 * therefore reach the context only after update is called. Request configuration is kept as an
 * ordinary attribute with a default fallback.
 */
package com.ibm.ram.internal.client;

import com.ibm.ram.client.RAMClientContext;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.log4j.Logger;

/**
 * Wraps a HttpClientContext in order to allow the specification of extra properties.
 * 
 *
 */
public class RAMHttpClientContext extends HttpClientContext implements RAMClientContext {

	private static Logger LOG = Logger.getLogger(RAMHttpClientContext.class.getName());
	private static final String DEBUG_SET_ATTRIBUTE = RAMHttpClientContext.class.getName() + "#setAttribute() id: {ID}, obj: {OBJ}";
	
	/**
	 * Null until the first setContextProperty call; update does nothing while it is null.
	 */
	private Map<String, Object> prosMap = null;
	
	public RAMHttpClientContext() {
		super(new BasicHttpContext());
	}
	
	public RAMHttpClientContext(HttpClientContext hc_cxt) {
		super(hc_cxt);
	}
	
	@Override
	public Object setContextProperty(String id, Object obj) {
		if (prosMap == null) {
			prosMap = new HashMap<String, Object>();
		}
		// Returns the value previously staged under id, or null.
		return prosMap.put(id, obj);
	}

	@Override
	public void update() {
		if (prosMap == null) {
			return;
		}
		for (String key : prosMap.keySet()) {
			setAttribute(key, prosMap.get(key));
		}
	}

	@Override
	public RequestConfig getRequestConfig() {
		RequestConfig config = getAttribute(HttpClientContext.REQUEST_CONFIG, RequestConfig.class);
		// With no config attribute set, callers get RequestConfig.DEFAULT rather than null.
		return config != null ? config : RequestConfig.DEFAULT;
	}

	@Override
	public void setRequestConfig(RequestConfig config) {
		setAttribute(HttpClientContext.REQUEST_CONFIG, config);
	}

	@Override
	public void setAttribute(String id, Object obj) {
		if (LOG.isDebugEnabled()){
			// A failure while building the debug message, such as a null obj, is only logged, and
			// the attribute is still stored below.
			try {
				DEBUG_SET_ATTRIBUTE.replace("{ID}", id).replace("{OBJ}", obj.toString());
				LOG.debug(this.getClass().getName() + "#" + "setAttribute()" + "id: " + id + ", obj: " + obj);
			} catch (Exception e) {
				LOG.debug("Exception in debug logging: " + DEBUG_SET_ATTRIBUTE, e);
			}		
		}
		super.setAttribute(id, obj);
	}
	
}
