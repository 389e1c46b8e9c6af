package com.ibm.ram.opensocial.container.internal;

import com.ibm.ram.opensocial.base.HttpClient;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * I am a plain HTTP request that handles authentication.
 * 
 * I optionally transform the resulting content.
 * 
 *
 */
public class HTTPRequestOperation {

	HttpRequest request;
	
	HttpResponse response;

	AuthStrategy authStrategy = AuthStrategy.UNAUTHENTICATED;

	public HTTPRequestOperation() {
		super();
	}
	
	public HttpResponse execute() throws HttpException, IOException {
		boolean good = authStrategy.authorize(request);
		
		// immediate failure?
		if (good) {
			// ok, send the request
			response = HttpClient.instance().send(request);
			
			// then check whether we authed successfully
			good = authStrategy.checkAuthSuccessful(response);
		} 
			
		if (!good) {
			// fake up our own response code
			response = new BasicHttpResponse(
					new BasicStatusLine(
					HttpVersion.HTTP_1_1,HttpStatus.SC_UNAUTHORIZED,
					"Authorization failed"));
		}
		
		processResponse(response);
		return response;
		
	}

	protected void processResponse(HttpResponse response) throws IOException {
		
	}

	void setAuthStrategy(AuthStrategy authStrategy) {
		this.authStrategy  = authStrategy;
	}

	void setRequest(HttpRequest request) {
		this.request = request;
	}
}
