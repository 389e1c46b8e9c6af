/*
 * Answers gadget make-request calls for the URL in the "url" parameter; without that parameter
 * nothing is written. URLs starting with the configured ram.serverPath or com.ibm.ram.ws.path are
 * served in-process: a RestContext and InputStreamRequest are built, RepositoryRestDispatcher
 * picks the service, and its answer is written as JSON behind the "throw 1; < don't be evil' >"
 * prefix, keyed by the request URI. Any other URL must belong to a friend known to OAuthProvider,
 * else 403, and is sent through MakeRequestOperation with the request's AuthStrategy and piped
 * back by ServletUtil. POST is handled like GET.
 */
package com.ibm.ram.opensocial.container.internal;

import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.InputStreamRequest;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.internal.rest.RestService;
import com.ibm.ram.opensocial.internal.ServletUtil;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.oauth.OAuthProvider;
import com.ibm.ram.repository.rest.RepositoryRestDispatcher;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.security.IUser;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.UnsupportedCharsetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class MakeRequestServlet extends HttpServlet {
	
	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		String url = request.getParameter("url");
		if (url != null) {
			HttpRequest httprequest = null;
			boolean doPost = false;
			String method = request.getParameter("httpMethod");
			// Only the exact, case-sensitive value "POST" sends a POST; any other value, or none,
			// sends a GET.
			if ( (method != null) && (method.equals("POST")) ) {
				httprequest = newHttpPost(url,request);
				doPost = true;
			} else {
				httprequest = new HttpGet(url);
			}
			
			// does it start with our root?
			String ramUrl = ConfigurationManager.getInstance().getProperty("ram.serverPath");
			String restUrl = ConfigurationManager.getInstance().getProperty("com.ibm.ram.ws.path");
			if (url.startsWith(ramUrl) || url.startsWith(restUrl)) {
				RestContext context = new RestContext();
				context.setLocale(SessionHandler.getSessionHandler().getLocale());
				try {
					// When the URL starts with both prefixes, the server path wins as base URI.
					if (url.startsWith(ramUrl)) {
						context.setBaseURI(new URI(ramUrl));
					} else {
						context.setBaseURI(new URI(restUrl));
					}
				} catch (URISyntaxException e) {
					throw new ServletException(e);
				}
				IUser currentUser = RepositorySessionHandler.getRepositorySessionHandler().getCurrentUser();
				User user = RestUtils.getUser(currentUser,url);
				context.setUser(user);
				
				RepositoryRestDispatcher dispatcher = new RepositoryRestDispatcher(context);

				InputStreamRequest restRequest = new InputStreamRequest(context);
				Link<?> link = new Link();
				link.setHref(url);
				restRequest.setLink(link);
				
				restRequest.setInputStream(request.getInputStream());
				restRequest.setParameterMap(new HashMap<String,String>(copyParameterMap(request)));
				restRequest.setHeadersMap(new HashMap<String,String>(copyHeaderMap(request)));
				
				URL fullURL = new URL(url);
				// Query parameters of the target URL are added after the copied servlet parameters
				// and replace any with the same name, with their values decoded; for "?p.id=x" the
				// key is "id".
				Map<String, String> queryMap = getQueryMap(fullURL.getQuery());
				if(!queryMap.isEmpty()){
					Set<String> keys = queryMap.keySet();
					for(String key : keys){
						restRequest.getParameterMap().put(key, RAMURLDecoder.decode(queryMap.get(key)));
					}
				}				
				
				if (doPost) {					
					String data = request.getParameter("postData");
					if (data != null && data.length() > 0) {
						String[] parameters = data.split("&");
						for (String s: parameters) {
							// The limit of 2 keeps later equals signs in the value: "q=a=b" gives
							// q -> "a=b". A pair with no equals sign is skipped. These entries are
							// put last and so override query and servlet parameters.
							String[] nameValue = s.split("=", 2);
							if (nameValue.length == 2) {
								restRequest.getParameterMap().put(RAMURLDecoder.decode(nameValue[0]), RAMURLDecoder.decode(nameValue[1]));
							}
						}
					}
				}				
				
				RestService service = dispatcher.getRestService(restRequest);
				
				// If the dispatcher finds no service, nothing is written to the response.
				if (service != null) {
					Response<?> serviceResponse;
					try {
						if (doPost) {
							serviceResponse = service.doPost();
						} else {
							serviceResponse = service.doGet();
						}
						
						Map<String,Object> json = new HashMap<String,Object>();
						json.put("rc", serviceResponse.getStatus());
						String jsonResponseValue;
						// A responding type lets Gson serialise the value with its full generic
						// type instead of its runtime class.
						if (serviceResponse.getRespondingType() != null) {
							jsonResponseValue = JsonUtil.getGson().toJson(serviceResponse.getValue(), serviceResponse.getRespondingType());
						} else {
							jsonResponseValue = JsonUtil.getGson().toJson(serviceResponse.getValue());
						}
						
						// The body is stored as an already serialised JSON string, so it appears
						// escaped as a string inside rootJson.
						json.put("body", jsonResponseValue);
							
						Map<String,Map<String,Object>> root = Collections.singletonMap(httprequest.getRequestLine().getUri(), json);
				
						String rootJson = JsonUtil.getGson().toJson(root);
						OutputStreamWriter writer = new OutputStreamWriter(response.getOutputStream(), "UTF-8");
						writer.write("throw 1; < don't be evil' >");
						writer.write(rootJson);
						writer.close();
					} catch (RAMRestException e) {
						throw new ServletException(e);
					}
				} 
			} else {
				// anything else is fetched only from a configured friend server
				try {
					// The friend found is not used; only the OAuthNotFoundException decides
					// whether the URL may be fetched.
					OAuthProvider.getInstance().getFriendByURL(url);
				} catch (IRepositoryAccess.OAuthNotFoundException e) {
					response.sendError(HttpServletResponse.SC_FORBIDDEN);
					return;
				}
		        MakeRequestOperation mrop = new MakeRequestOperation();
		        // Headers from the "headers" parameter are added before the request is handed to
		        // the operation, which authorises and sends it.
		        setOutgoingHeaders(request, httprequest);
		        mrop.setRequest(httprequest);
		        mrop.setAuthStrategy(AuthStrategy.getAuthStrategy(request));
		        
		        try {
					HttpResponse httpResponse = mrop.execute();
			        
					ServletUtil.pipeResponse(request, httpResponse, response);

				} catch (HttpException e) {
					throw new ServletException(e);
				}
			}
		}
	}
	
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}
	
	/**
	 * Parses the "headers" parameter as name=value pairs joined by "&", decoding both sides and
	 * adding each as a header, so a repeated name adds several headers. The value is everything
	 * after the first "=", so "A=1&B=x=y" adds A: 1 and B: x=y. A pair without "=" throws
	 * IllegalArgumentException.
	 */
	void setOutgoingHeaders(HttpServletRequest request,HttpRequest httpReq) {
		String headerParam = request.getParameter("headers");
		if (headerParam != null && headerParam.length() > 0) {
			for (String headerLine : headerParam.split("&")) {
				int equals = headerLine.indexOf("=");
				if (equals == -1) {
					throw new IllegalArgumentException("headers parameter is bad");
				}
				String name = RAMURLDecoder.decode(headerLine.substring(0, equals));
				String value = RAMURLDecoder.decode(headerLine.substring(equals + 1));
				httpReq.addHeader(name, value);
			}
		    
		}
		
		// A form Content-Type is added whenever none was supplied, for GET requests too.
		if (!httpReq.containsHeader("Content-Type")) {
			httpReq.addHeader("Content-Type", "application/x-www-form-urlencoded");
		}
	}

	private HttpPost newHttpPost(String url,HttpServletRequest request) {
		HttpPost req = new HttpPost(url);
		String data = request.getParameter("postData");
		if (data != null) {
			try {
				req.setEntity(new StringEntity(data,request.getCharacterEncoding()));
			} catch (UnsupportedCharsetException e) {
				throw new RuntimeException(e);
			}
		}
		return req;
	}
	
	private Map<String, String> copyParameterMap(HttpServletRequest request) {
		Map<String, String[]> pmap = request.getParameterMap();
		return AbstractRestService.copyParameterMap(pmap);
	}
	
	private Map<String, String> copyHeaderMap(HttpServletRequest request) {
		Enumeration<String> names = request.getHeaderNames();
		Map<String, Enumeration<String>> map = new HashMap<String, Enumeration<String>>();
		while (names.hasMoreElements()) {
			String name = names.nextElement();
			if (name != null) {
				Enumeration<String> values = request.getHeaders(name);
				// Names are lowercased, so headers differing only in case collapse to one key and
				// the one enumerated later wins.
				map.put(name.toLowerCase(), values);
			}
		}
		return AbstractRestService.copyHeaderMap(map);
	}
	
	/**
	 * Splits a raw query string on "&" into a name-to-value map without decoding; null or empty
	 * input gives an empty map. A name loses everything up to its first dot, a parameter without
	 * "=" maps to "", and a repeated name keeps its last value: "a.b=1&c&a.b=2" gives {b=2, c=""}.
	 */
	public Map<String, String> getQueryMap(String query) {  
		Map<String, String> map = new HashMap<String, String>();  
		if(query!=null && query.length()>0){
			String[] params = query.split("&");  
			for (String param : params) {  
				int eq = param.indexOf('=');
				String name = eq == -1 ? param : param.substring(0, eq);
				if (name.indexOf('.') > -1) 
					name = name.substring(name.indexOf('.') + 1);
				String value = eq == -1 ? "" : param.substring(eq + 1);  
				map.put(name, value);  
			}
			return map;  
		}else{
			return map; 
		}
	}   		
}
