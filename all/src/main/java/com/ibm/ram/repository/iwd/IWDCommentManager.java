/*
 * Posts a text comment on a script held by a remote server in one HTTP POST. The single instance
 * builds an IWDComment, serializes it to JSON, points a new HttpClient at the server URL with
 * username and password credentials, and sends the body to the comments path on that host. A
 * status other than 201 Created is only logged, so the call returns normally; HTTP and I/O errors
 * are wrapped in IWDException.
 */
package com.ibm.ram.repository.iwd;

import com.ibm.ram.internal.common.util.MediaType;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.repository.iwd.IWDConnectionManager.IWDServer;
import com.ibm.ram.repository.ssl.RAM1AccessUtils;

import java.io.IOException;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.log4j.Logger;

/**
 * This class can be used to interface with an IBM Workload Deployer Server's 
 * REST API to add comments to artifacts. 
 */
public class IWDCommentManager extends IWDResourceManager {
	
	private static Logger LOGGER = Logger.getLogger(IWDCommentManager.class); 

	/**
	 * The JVM initializes this holder, and so creates the instance, only on the first getInstance
	 * call, and does so once even across threads.
	 */
	private static class IWDCommentManagerInstance {
		private static final IWDCommentManager _instance = new IWDCommentManager();
	}

	public static IWDCommentManager getInstance() {
		return IWDCommentManagerInstance._instance;
	}
	
	
	/**
	 * Relative path; executeMethod resolves it against the host configuration, so the server URL
	 * supplies scheme, host and port.
	 */
	public static final String COMMENT_RESOURCE_URL = "/resources/comments/";
		
	private IWDCommentManager() {}
	
	/**
	 * Posts a comment on a script on a server.
	 * 
	 * @param comment the comment to post
	 * @param scriptId the unique id of the script to add the comment to
	 * @param iwdServer the server to publish to
	 * @throws IWDException
	 */
	public void postScriptComment(String comment, long scriptId, IWDServer iwdServer) throws IWDException  {		
		try {
			IWDComment resource = new IWDComment();
			resource.setResourcetype("scripts");
			resource.setOwnername("Rational Asset Manager");
			resource.setResourceid(scriptId);
			resource.setText(comment);
						
			RAM1AccessUtils.updateHTTPClientSSLProperties();
			
			HttpClient client = new HttpClient();
			HostConfiguration host = client.getHostConfiguration();
			
			host.setHost(new URI(iwdServer.getUrl(), true));
			Credentials credentials = new UsernamePasswordCredentials(iwdServer.getUser(), iwdServer.getPassword());
			// Credentials are offered only for this host and port, with any realm and scheme.
			AuthScope authScope = new AuthScope(host.getHost(), host.getPort());
			HttpState state = client.getState();
			state.setCredentials(authScope, credentials);
		
			PostMethod postMethod = new PostMethod(COMMENT_RESOURCE_URL);
			setStandardHeaders(postMethod, iwdServer, false);
		
			RequestEntity entity = new StringRequestEntity(JsonUtil.getGson().toJson(resource), MediaType.JSON.toString(), "UTF-8");
			postMethod.setRequestEntity(entity);
		
			try {
				int status = client.executeMethod(host, postMethod);
				// Only 201 counts as success; callers cannot tell a rejected comment from a
				// created one.
				if (status != HttpStatus.SC_CREATED) {
					LOGGER.error("Unable tp create comment at URL.  Response code: " + status);				
				}
			} finally {
				// Runs even when executeMethod throws, so the connection is always handed back.
				postMethod.releaseConnection();
			}
		} catch (HttpException e) {
			// HttpException is a subclass of IOException, so both catches wrap the cause the same
			// way.
			throw new IWDException(e);
		} catch (IOException e) {
			throw new IWDException(e);
		}
	}

}
