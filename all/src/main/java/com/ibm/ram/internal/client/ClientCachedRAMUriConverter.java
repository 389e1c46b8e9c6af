/*
 * Opens input streams for URIs by fetching them through a RAMClient, and remembers failures per
 * URL string so a later request for the same URL fails at once without fetching again.
 * createURLInputStream first checks the error map, then asks the client with a 120000 ms timeout.
 * It returns the body on HTTP 200 and records a FileNotFoundException on 404, while any other
 * status falls back to the inherited implementation. Recorded entries stay until clearUrlErrorMap
 * is called.
 */
package com.ibm.ram.internal.client;

import com.ibm.ram.common.util.CachedRAMURIConverter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;

public class ClientCachedRAMUriConverter extends CachedRAMURIConverter {
	private static final Logger	logger	= Logger.getLogger(ClientCachedRAMUriConverter.class);
	private RAMClient			client;
	/**
	 * Keyed by the URL's string form; holds the exception to replay the next time that URL is
	 * requested.
	 */
	private Map<String, Exception>	urlToErrorMap = new HashMap<String, Exception>();
	/**
	 * Governs only the general catch branch; service failures, 404 responses and not-found errors
	 * from the inherited lookup are stored whatever this flag is.
	 */
	private final boolean recordExceptions;

	public ClientCachedRAMUriConverter(String serverPath, RAMClient client, boolean recordExceptions) {
		super(serverPath);
		this.client = client;
		this.recordExceptions = recordExceptions;
	}

	protected InputStream createURLInputStream(URI uri) throws IOException {

		URL url = new URL(uri.toString());
		String urlString = url.toString();

		// Stored IOExceptions are rethrown unchanged; any other stored exception is wrapped in a
		// RuntimeException.
		if (urlToErrorMap.containsKey(urlString)) {
			logger.log(Level.WARN, "Reusing past exception for url ["+urlString+"]");
			Exception exception = urlToErrorMap.get(urlString);
			if (exception instanceof IOException) {
				IOException ioe = (IOException) exception;
				throw ioe;
			} else {
				throw new RuntimeException(exception);
			}
		}

		if (url != null) {
			if (client == null) {
				// When no client was given, one is built from the server path and kept in the
				// field for later calls.
				client = new RAMClient(new URL(getServerPath()));
			}
			AbstractRAMClient.Response response;
			try {
				response = client.getURL(url, true, 120000);
			} catch (RAMServiceException e1) {
				if (logger.isDebugEnabled()) {
					logger.log(Level.DEBUG, "Unable to get ["+urlString+"]", e1);
				}
				// The service failure becomes an IOException with the same message, so callers
				// only see the declared exception type.
				IOException e2 = new IOException(e1.getMessage());
				urlToErrorMap.put(urlString, e2);
				throw e2;
			} catch (Exception e) {
				if (logger.isDebugEnabled()) {
					logger.log(Level.DEBUG, "Unable to get ["+urlString+"]", e);
				} 
				if (recordExceptions) {
					urlToErrorMap.put(urlString, e);
				}
				if (e instanceof IOException) {
					IOException ioe = (IOException) e;
					throw ioe;
				} else {
					throw new RuntimeException (e);
				}
			}

			InputStream is = null;
			// A status other than 200 or 404 leaves is null, so control falls through to the
			// inherited lookup below.
			if (HttpURLConnection.HTTP_OK == response.code) {
				is = response.is;
			} else if (HttpURLConnection.HTTP_NOT_FOUND == response.code) {
				FileNotFoundException e = new FileNotFoundException(urlString);
				urlToErrorMap.put(urlString, e);
				throw e;
			}
			if (is != null) {
				return is;
			}
		}
		try {
			return super.createURLInputStream(uri);
		} catch (FileNotFoundException e) {
			urlToErrorMap.put(urlString, e);
			throw e;
		}
	}
	
	public void clearUrlErrorMap() {
		urlToErrorMap.clear();
	}

}
