package com.ibm.ram.opensocial.container.internal;

import com.ibm.ram.internal.json.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;

/**
 * A HTTP request that passes the results back to the the gadget.
 * 
 * The results are formatted as json prefixed with
 * 
 *   throw 1; < don't be evil' >
 *   
 * with the status code stored in the rc member. The results are stored into
 * the body member of the json object sent back to the gadget/browser for
 * consumption.
 * 
 * 
 */

public class MakeRequestOperation extends HTTPRequestOperation {

	@Override
	protected void processResponse(HttpResponse response) throws IOException {
		Map<String,Object> json = new HashMap<String,Object>();
		json.put("rc", response.getStatusLine().getStatusCode());
		
			if (!authStrategy.recordFailedAuth(json)) {
				// assume the content was good. 
				// TODO handle binary data
				json.put("body", EntityUtils.toString(response.getEntity()));
				json.put("headers",jsonHeaders(response,"set-cookie","location"));
			}
		
			Map<String,Map<String,Object>> root = Collections.singletonMap(request.getRequestLine().getUri(), json);
			
			String rootJson = JsonUtil.getGson().toJson(root);
			ByteArrayEntity entity = new ByteArrayEntity(
							EncodingUtils.getBytes("throw 1; < don't be evil' >" + rootJson, "UTF-8"));
			entity.setContentType("application/json");
					
			response.setEntity(entity);
			
	}
	
	static Map<String,List<String>> jsonHeaders(HttpResponse message, String...headerNames) {
		Map<String,List<String>> result = new HashMap<String,List<String>>();
		for (String name: headerNames) {
			if (!message.containsHeader(name)) {
				continue;
			}
			ArrayList<String> values = new ArrayList<String>();
			for (Header h : message.getHeaders(name)) {
				values.add(h.getValue());
			}
			result.put(name, values);
		}
		return result;
	}
}
