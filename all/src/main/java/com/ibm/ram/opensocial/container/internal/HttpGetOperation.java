/*
 * Defines a cacheable HTTP GET whose identity is its concrete class, URL and Accept value.
 * getResult applies the cache condition and sends the request through the shared HttpClient. The
 * cache window is built from every response, but only a 200 response is handed to the subclass's
 * processResponse; any other status yields a result holding null.
 */
package com.ibm.ram.opensocial.container.internal;

import com.ibm.ram.opensocial.base.HttpClient;
import com.ibm.ram.opensocial.internal.CacheCondition;
import com.ibm.ram.opensocial.internal.CacheWindow;
import com.ibm.ram.opensocial.internal.CacheableOperation;
import com.ibm.ram.opensocial.internal.CacheableResult;

import java.io.IOException;
import java.net.URI;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public abstract class HttpGetOperation<TResult> extends CacheableOperation<TResult> {
	
	private String accept;
	
	/**
	 * Passed to CacheWindow.forResponse on every fetch; package-visible and not part of equals or
	 * hashCode.
	 */
	int freshFor = 10;

	private URI url;

	public HttpGetOperation(URI url,String accept) {
		this.url = url;
		this.accept = accept;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Exact class comparison, so two different subclasses fetching the same URL are never
		// equal.
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		
		HttpGetOperation<?> other = (HttpGetOperation<?>) obj;
		if (!url.equals(other.url)) {
			return false;
		}
		
		// Equal when both Accept values are null or equal strings; one null and one non-null gives
		// false.
		if (accept != other.accept) {
			if (accept == null || !accept.equals(other.accept)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public CacheableResult<TResult> getResult(CacheCondition condition) throws IOException {
		HttpRequest get = new HttpGet(url);
		if (accept != null) {
			get.setHeader("Accept", accept);
		}
		get.setHeader("Accept-Charset", "UTF-8");
		get.setHeader("Accept-Encoding", "gzip");
		condition.applyTo(get);
		HttpResponse response = null;
		try {
			response = HttpClient.instance().send(get);
		} catch (HttpException e) {
			// getResult may only throw IOException, so protocol errors are rethrown unchecked.
			throw new RuntimeException(e);
		}
		
		CacheWindow window = CacheWindow.forResponse(response, freshFor);
		
		int code = response.getStatusLine().getStatusCode();
		TResult result = null;
		if (code == HttpStatus.SC_OK) {
			result = processResponse(response);
		} 
		
		return new CacheableResult<TResult>(window, result);
	}
	
	public URI getUrl() {
		return url;
	}

	@Override
	public int hashCode() {
		int hash = url.hashCode() ^ getClass().hashCode();
		if (accept != null) {
			hash ^= accept.hashCode();
		}

		return hash;
	}
	
	protected abstract TResult processResponse(HttpResponse response) throws IOException;

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + url.toString() + ")";
	}
}
