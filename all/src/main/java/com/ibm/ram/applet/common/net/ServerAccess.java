package com.ibm.ram.applet.common.net;

import com.ibm.misc.BASE64Encoder;
import com.ibm.ram.applet.visualbrowse.controller.RAMClientDelegate;
import com.ibm.ram.client.RAMCredentials;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.internal.client.RAMServiceException;
import com.ibm.ram.internal.common.util.AppletServerAccess;
import com.ibm.ram.internal.common.util.WriteServerDataCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.log4j.Logger;

/**
 * Class to handle interactions with the server. Wraps basic HttpURLConnection
 * interaction
 * 
 */
public class ServerAccess {

	private static Logger LOG = Logger.getLogger(ServerAccess.class);
	
	/**
	 * Represents server POST operation
	 */
	public final static String POST = "POST"; //$NON-NLS-1$
	/**
	 * Represents server GET operation
	 */
	public final static String GET = "GET"; //$NON-NLS-1$

	/**
	 * The server URL specifies the Internet location of the server being
	 * accessed and the details of the accesses.
	 */
	protected URL url;
	
	//alternative to URL
	private AppletServerAccess serverAccessor;
	private RAMClientDelegate ramclient;
	private String uri;

	/**
	 * The connection to the server.
	 */
	protected HttpURLConnection connection = null;

	/**
	 * An input stream from which this <code>ServerAccess</code>
	 * reads a server response.
	 */
	private InputStream is = null;
	
	/**
	 * Content type used for requests and responses.
	 */
	public static final String JSONTYPE = "application/json";
	
	/**
	 * Initialize the server access with the specified URL.
	 * 
	 * @param url
	 *            The URL of the server to which to send requests.
	 */
	public ServerAccess(URL url) {
		if (url == null) {
			throw new IllegalArgumentException("Invalid URL");
		}
		this.url = url;
	}
	
	/**
	 * Initialize the server access through the given accessor and request uri.
	 * 
	 * @param serverAccess
	 * @param uri
	 */
	public ServerAccess(AppletServerAccess serverAccess, String uri) {
		// Both are required: the accessor serves every request and uri names the resource on it.
		if (serverAccess == null || uri == null) {
			throw new IllegalArgumentException("Invalid input stream");
		}
		this.serverAccessor = serverAccess;
		this.uri = uri;
		if (serverAccess.getUrl() != null) {
			try {
				// The uri is appended to the accessor URL as plain text. If the result is
				// malformed, url stays null and getServerResponse uses the accessor instead.
				this.url = new URL(serverAccess.getUrl().toString() + uri);
			} catch (MalformedURLException e) {
				LOG.error("uri is malformed in ServerAccess constructor.", e);
			}	
		}
	}
	
	/**
	 * Initialize the server access with the specified URL and credentials.
	 * 
	 * @param uri
	 * @param creds
	 * @throws RAMRuntimeException 
	 */
	public ServerAccess(URL uri, RAMCredentials creds) throws RAMRuntimeException {
		this(uri); //set URL
		ramclient = new RAMClientDelegate(uri, creds);
	}
	
	/**
	 * Sends the request to the server and returns the response stream.
	 * 
	 * @exception IOException
	 *                Thrown if unable to get the response.
	 */
	protected InputStream getServerResponse(final String request) throws IOException {

		// The response stream is fetched once. While it is set, later calls return it unchanged
		// and ignore their request argument.
		if (is == null) {
			if (url != null) {
				String method = null;
				// A null or empty request is sent as GET, any other text as POST.
				if ((request == null) || (request.length() == 0)) {
					method = GET;
				} else {
					method = POST; // when there is data it is a POST
				}
	
				HttpURLConnection conn = createConnection(method);
				setHttpConnectionHeaders(conn, method); // set the header
				if(request!=null && request.length() > 0){
					conn.setDoOutput(true);
					// connection is the same object as conn, because createConnection stores it in
					// the field before returning.
					OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(),"UTF-8");
					try {
						writer.write(request);
						writer.flush();
					} finally {
						writer.close();
					}
				}else{
					conn.setDoOutput(false);
				}
				
				is = conn.getInputStream();
			} else {
				//run offline request
				//body of request
				if (request != null && request.length() > 0) {
					// POST method
					final byte[] bytes = request.getBytes("UTF-8");
					// collects an IOException raised in the callback
					final IOException[] exc = new IOException[1];
					is = serverAccessor.getInputStream(uri, new WriteServerDataCallback() {
						// Length is the UTF-8 byte count, not the character count: a request of
						// "é" is one character but two bytes.
						public long getContentLength() {
							return bytes.length;
						}

						public String getContentMimeType() {
							return JSONTYPE;
						}

						public void writeDataToServer(OutputStream os) {
							try {
								os.write(bytes);
							} catch (IOException e) {
								exc[0] = e;
							} finally {
								try {
									os.flush();
								} catch (IOException e) {
									// A flush failure is kept only if the write did not already
									// fail, so the first error is the one rethrown.
									if (exc[0] == null) {
										exc[0] = e;
									}
								}
							}
						}
					});
					// The callback cannot throw a checked IOException, so a write or flush failure
					// is kept in exc and rethrown here once getInputStream returns.
					if (exc[0] != null) {
						throw exc[0];
					}
				} else {
					// GET method
					is = serverAccessor.getInputStream(uri);
				}
			}
		}
		return is;
	}	
	
	/**
	 * Sends the request through the client delegate or the server accessor and
	 * returns the response stream.
	 * 
	 * @exception IOException
	 *                Thrown if unable to get the response.
	 */
	protected InputStream getResponse(final String request) throws IOException {
		if (is == null) {
			if (serverAccessor == null) {
				try {
					is = ramclient.request(url, request);
				} catch (RAMServiceException e) {
					// On a service error the failure is only logged and null is returned. is stays
					// null, so the next call sends the request again.
					LOG.error("Error getting response for: "+url.toString(), e);
				}

			} else {
				//body of request
				if (request != null && request.length() > 0) {
					// POST method
					final byte[] bytes = request.getBytes("UTF-8");
					// collects an IOException raised in the callback
					final IOException[] exc = new IOException[1];
					is = serverAccessor.getInputStream(uri, new WriteServerDataCallback() {
						public long getContentLength() {
							return bytes.length;
						}

						public String getContentMimeType() {
							return JSONTYPE;
						}

						public void writeDataToServer(OutputStream os) {
							try {
								os.write(bytes);
							} catch (IOException e) {
								exc[0] = e;
							} finally {
								try {
									os.flush();
								} catch (IOException e) {
									if (exc[0] == null) {
										exc[0] = e;
									}
								}
							}
						}
					});
					if (exc[0] != null) {
						throw exc[0];
					}					
				} else {
					// GET method
					is = serverAccessor.getInputStream(uri);
				}
			}
		}
		
		return is;
	}

	/**
	 * Method to set the HTTP connection headers
	 * 
	 * @param hc
	 * @param method
	 */
	protected void setHttpConnectionHeaders(HttpURLConnection hc, String method) {
		// Content-type is declared only for POST, since a GET carries no body.
		if (method.equals(POST)) {
			// only for POST data
			hc.setRequestProperty("Content-type", JSONTYPE);
		}
		hc.setRequestProperty("Accept", JSONTYPE);
		// getServerResponse returns conn.getInputStream() as is, so a gzip-encoded body reaches
		// callers still encoded.
		hc.setRequestProperty("accept-encoding", "gzip");
	}
	
	/**
	 * Method to create the connection
	 * 
	 * @param method
	 * @return
	 * @throws IOException
	 */
	private HttpURLConnection createConnection(String method) throws IOException {
		URLConnection urlConnection = url.openConnection();
		HttpURLConnection hc = null;
		if (urlConnection instanceof HttpURLConnection) {
			hc = (HttpURLConnection) urlConnection;
			// form request body to pass with GET and POST
			hc.setDoOutput(true);
			// receiving response from server
			hc.setDoInput(true);
			hc.setUseCaches(false);
			// setDefaultUseCaches changes the default for connections opened later, not only this
			// one.
			hc.setDefaultUseCaches(false);
			hc.setRequestMethod(method);
			this.connection = hc;
		} else {
			// Non-HTTP URLs are rejected because the request method and headers need an
			// HttpURLConnection.
			throw new IOException("Invalid Http Connection");
		}
		return hc;
	}

	/**
	 * Create HttpUrlconnection with basic auth headers.
	 * 
	 * @param method HTTP method "GET", "POST", etc
	 * @param uid username
	 * @param pwd password
	 * @return HttpURLConnection  
	 * @throws IOException failed to establish connection
	 */
	private HttpURLConnection createConnection(String method, String uid, String pwd) throws IOException {
		URLConnection urlConnection = url.openConnection();
		HttpURLConnection hc = null;
		if (urlConnection instanceof HttpURLConnection) {
			hc = (HttpURLConnection) urlConnection;
			// form request body to pass with GET and POST
			hc.setDoOutput(true);
			// receiving response from server
			hc.setDoInput(true);
			hc.setUseCaches(false);
			hc.setDefaultUseCaches(false);
			hc.setRequestMethod(method);
			//set basic auth header
			BASE64Encoder encoder = new BASE64Encoder();
			// uid and pwd are joined with a colon and Base64-encoded using the platform default
			// charset; uid "a" and pwd "b" give "YTpi".
			String encoded = encoder.encode( (uid+":"+pwd).getBytes());
			hc.setRequestProperty("Authorization", "Basic " + encoded);
			this.connection = hc;
		} else {
			throw new IOException("Invalid Http Connection");
		} 
		return hc;
	}	
}
