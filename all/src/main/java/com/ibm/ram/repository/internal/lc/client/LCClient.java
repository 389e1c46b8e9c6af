package com.ibm.ram.repository.internal.lc.client;

import com.ibm.ram.repository.core.CoreMessages;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.PutMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;

/**
 * Provides the capability to interact with LC services using the request/response
 * paradigm.
 * 
 */
public class LCClient {
	
	protected static final String AUTHENTICATION_IDENTITY = "/activities";
	protected static final String AUTHENTICATION_JCHECK = "/activities/auth/j_security_check";
	protected static final String AUTHENTICATION_FAILED1 = "/activities/auth/error.jsp";
	protected static final String AUTHENTICATION_FAILED2 = "/activities/auth/login.jsp?loginError=true";
	protected static final String AUTHORIZATION_CHECK = "/activities/service/html/mainpage";
	private static final String JAZZ_CSRF_PREVENT_HEADER_NAME = "X-Jazz-CSRF-Prevent";
	
    public static int HTTPCLIENT_MAX_CONNECTIONS = 100;
	
	private HttpClient client;
	private String userName;
	private String serverLocation;
	private String password;
	private Logger LOGGER = Logger.getLogger(this.getClass().getName());

	/**
	 * Indicates whether the user has been logged on or not.
	 */
    private boolean login;

    /**
     * Indicates if the user can perform actions on Rational Collaboration Services.
     */
    private boolean authorized;
    
	public boolean isLogin() {
		return login;
	}

	/**
	 * Constructs a LC Client to interact with Rational Collaboration Services using the request/response paradigm.
	 * @param rtcLocation server location
	 * @param userName user name used for login
	 * @param password password used for login
	 * @param logger logger to use internally
	 */
	public LCClient(String rtcLocation, String userName, String password, Logger logger){
		this.serverLocation = rtcLocation;
		this.userName = userName;
		this.password = password;
		if (logger!=null){
		    this.LOGGER = logger;
		}
	}
	
	/**
	 * Constructs a LC Client without credentials to interact with the server using the request/response paradigm.
	 * @param rtcLocation server location
	 * @param logger logger to use internally
	 */
	public LCClient(String rtcLocation, Logger logger){
		this.serverLocation = rtcLocation;
		if (logger!=null){
		    this.LOGGER = logger;
		}
	}
	
	/**
	 * Performs user authentication using the credentials provided to the constructor.
	 * @throws RAMServiceException <ul><li>10002: authentication or communication failure</li><li>10005: malformed URL</li></ul>
	 */
	private void login() throws RAMServiceException {	
		// check login flag
		boolean needLogin = needLogin();
		if (!needLogin)return;
	
		String userName = null;
		String password = null;
		
		// obtain httpclient for testing connection to the server
		HttpClient httpclient = getHTTPClient();
		
		// obtain credentials without explicitly calling login
		Credentials credentials = httpclient.getState().getCredentials(AuthScope.ANY);
		if (credentials instanceof UsernamePasswordCredentials){
			UsernamePasswordCredentials unamePassCredentials = (UsernamePasswordCredentials) credentials;
			userName = unamePassCredentials.getUserName();
			password = unamePassCredentials.getPassword();
		} 
		if ((userName==null)||(password==null)){
		    try {
		        new URL(serverLocation + AUTHENTICATION_IDENTITY);
		    } catch (MalformedURLException e) {
		        throw new RAMServiceException(10005, e.getMessage(), e);
		    }
		    return;
		}
		GetMethod artifactGet = null;
		PostMethod formAuthPost = null;
		try {
			httpclient.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
			
			String serverAccessPath = serverLocation + AUTHENTICATION_IDENTITY;
			artifactGet = new GetMethod( serverAccessPath );
			artifactGet.setFollowRedirects(true);
			httpclient.executeMethod(artifactGet);
			Header locationHeader = artifactGet.getResponseHeader( "Location" );
			
			artifactGet.releaseConnection();
			
			String loginURI = serverLocation + AUTHENTICATION_JCHECK;
			formAuthPost = new PostMethod( loginURI );
			formAuthPost.addRequestHeader( "Referer", artifactGet.getURI().toString() );
			NameValuePair[] data = {
					new NameValuePair( "j_username", userName ),
					new NameValuePair( "j_password", password )};
			formAuthPost.setRequestBody( data );
			
			int postResult = httpclient.executeMethod(formAuthPost);
			
			if ((postResult != HttpStatus.SC_OK) && (postResult != HttpStatus.SC_MOVED_TEMPORARILY)) {
				setLogin( false );
			} else if (postResult == HttpStatus.SC_MOVED_TEMPORARILY) {  // 302
				locationHeader = formAuthPost.getResponseHeader("Location");
				if (locationHeader != null) {
					setLogin( !locationHeader.getValue().endsWith( AUTHENTICATION_FAILED1 ) 
							 && !locationHeader.getValue().endsWith( AUTHENTICATION_FAILED2 ));
					if (!isLogin()) {
                        throw new RAMServiceException(10002, CoreMessages.getString("ExternalProfilesManager.lotusConnectionsPathInvalid"));//$NON-NLS-1$
					}

		            /*
		             * The user is logged in, check they are authorized for performing
		             * user actions on the server. It's possible for authentication
		             * to succeed and server access to fail.
		             */
	                String authorizedAccessPath = serverLocation + AUTHORIZATION_CHECK;
	                artifactGet = new GetMethod( authorizedAccessPath );
					artifactGet.setFollowRedirects( false );
					
	                httpclient.executeMethod( artifactGet );
					String response = artifactGet.getResponseBodyAsString();
				
					// if lotusContent appears in the response then the user is authorized
	                setAuthorized( (response != null) && (response.indexOf( "lotusContent" ) != -1) );
				}
			}
			
		} catch (MalformedURLException e) {
			// handle bad URL
			 throw new RAMServiceException(10005, e.getMessage(), e);
		} catch (HttpException e) {
			// handle http communication errors
			 throw new RAMServiceException(10002, e.getMessage(), e);
		} catch (IOException e) {
			// handle I/O communication errors
			 throw new RAMServiceException(10002, e.getMessage(), e);
		} finally {
			if (artifactGet != null) {
				artifactGet.releaseConnection();
			}
			if (formAuthPost != null) {
				formAuthPost.releaseConnection();
			}
		}
	}

    private boolean needLogin() {
        return userName != null && password != null;
    }

    private void setAuthorized( boolean authorized )
    {
        this.authorized = authorized;
    }

    private void setLogin( boolean loggedIn )
    {
        this.login = loggedIn;
    }
	
	/**
	 * Opens a connection to the Rational Collaboration server defined in the constructor. This logs
	 * the user into the server using the credentials provided in the constructor.
	 * @throws RAMServiceException <ul><li>10002: authentication or communication failure</li><li>10005: malformed URL</li></ul>
	 */
	public void openConnection() throws RAMServiceException{
		login();
		return;
	}
	
	/**
	 * Releases the connection to the Rational Collaboration server defined in the constructor. 
	 */
	public void releaseConnection() {
		if (client != null) {
			client.getHttpConnectionManager().closeIdleConnections(0);
		}
	}

	/**
	 * Returns the HTTP client shared by this client's connections, creating it on first use.
	 */
	public HttpClient getHTTPClient(){
		if (client == null){
			this.client = primGetHTTPClient();
		}
		return this.client;
	}
	
	private HttpClient primGetHTTPClient() {
		HttpClient returnValue = null;
		
		// initialize the SSL properties of HTTPCLIENT
		RAMClientUtilities.updateHTTPClientSSLProperties();
		
		if (this.client == null){
			this.client = createHTTPClient();
		}
		returnValue = this.client;
		
		return returnValue;
	}


	/**
	 * Creates a new HTTP client and validates the server URL with it; validation failures are ignored.
	 */
	private HttpClient createHTTPClient() {
		
		// instantiate a multiple connection manager to be used across the service data provider instances
        MultiThreadedHttpConnectionManager httpConnectionManager = new MultiThreadedHttpConnectionManager();
        HttpConnectionManagerParams params = httpConnectionManager.getParams();
        params.setDefaultMaxConnectionsPerHost(LCClient.HTTPCLIENT_MAX_CONNECTIONS);
        params.setMaxTotalConnections(LCClient.HTTPCLIENT_MAX_CONNECTIONS);
        HttpClient client = new HttpClient(httpConnectionManager);
        try {
            validateUrl(new URL(serverLocation.toString() + AUTHENTICATION_IDENTITY), userName, password, client);
        }
        catch (RAMServiceException e) {
        }
        catch (MalformedURLException e) {
        }
        return client;
	}
	
    /**
     * Validate URL
     * 
     * @param url URL
     * @return the HTTP response code (always 200)
     * @throws RAMServiceException if the response is not 200 or communication fails
     */
    private static int validateUrl(URL url, String userName, String password, HttpClient httpClient) throws RAMServiceException {
    	int response = -1;
        try {
        	response = validateUrlHTTP(url, userName, password, httpClient);
            if (HttpStatus.SC_OK != response) {
                throw new RAMServiceException(response, HttpStatus.getStatusText(response));
            }
        }
        catch (HttpException e) {
            throw new RAMServiceException(10002, e.getMessage(), e);
        }
        catch (ConnectException e) {
            throw new RAMServiceException(10001, e.getMessage(), e);
        }
        catch (IOException e) {
            throw new RAMServiceException(10002, e.getMessage(), e);
        }
        return response;
    }
	
    /**
	 * Sends validation URL using HTTP, using the preferred authentication scheme
	 * 
	 * @param url
	 *            URL
	 * @return the HTTP response code
	 * @throws HttpException
	 *             exception
	 * @throws IOException
	 *             exception
	 */
    private static int validateUrlHTTP(URL url, String userName, String password, HttpClient httpClient) throws HttpException, IOException {
    	RAMClientUtilities.updateHTTPClientSSLProperties();
        GetMethod urlGet = new GetMethod(url.toExternalForm());		
        urlGet.setFollowRedirects(true);
        if (userName!=null&&password!=null){
            urlGet.setDoAuthentication(true );
        	httpClient.getState().setCredentials(new AuthScope(url.getHost(), url.getPort() != -1 ? url.getPort() : url.getDefaultPort()), new UsernamePasswordCredentials(userName, password));
        }
        int responseCode;
        try {
			responseCode = httpClient.executeMethod(urlGet);
		} finally {
			urlGet.releaseConnection();
		}
        return responseCode;
	}
    
    /**
     * Executes given relative URL using DELETE method
     * @param relativePath relative URL (appended to serverLocation)
     * @return the response body, or null in case of failures
     */
    public String executeDelete(String relativePath){
    	String responseBody = null;
    	if (!isLogin())return responseBody;
    	DeleteMethod formDelete = null;
    	try {
    	    String serverAccessPath = this.serverLocation + relativePath;
            if(relativePath.startsWith("http")) {
                serverAccessPath = relativePath;
            }
    		formDelete = new DeleteMethod(serverAccessPath);
    		formDelete.setFollowRedirects(false);
    		getHTTPClient().executeMethod(formDelete);
    		
    		responseBody = formDelete.getResponseBodyAsString();
    	} catch (HttpException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	} finally {
    		if (formDelete!=null){
    			formDelete.releaseConnection();
    		}
    	}
    	return responseBody;
    }

    /**
	 * Executes given relative URL using GET method
	 * 
	 * @param relativePath
	 *            relative URL (appended to serverLocation)
	 * @return the response body, or null in case of failures
	 */
    public String executeGet(String relativePath){
    	String responseBody = null;
    	if (!isLogin())return responseBody;
    	GetMethod formGet = null;
    	try {
    	    String serverAccessPath = this.serverLocation + relativePath;
            if(relativePath.startsWith("http")) {
                serverAccessPath = relativePath;
            }
    		formGet = new GetMethod(serverAccessPath);
    		formGet.setFollowRedirects(false);
    		getHTTPClient().executeMethod(formGet);
    		
    		responseBody = formGet.getResponseBodyAsString();
	    } catch (HttpException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    } finally {
	    	if (formGet!=null){
	    		formGet.releaseConnection();
	    	}
	    }
	    return responseBody;
	}
    
    /**
     * Executes given relative URL using GET method with parameters
     * @param relativePath relative URL (appended to serverLocation)
     * @param parameterValuesMap parameter map
     * @return the response body, or null in case of failures
     */
    public String executeGet(String relativePath, Map parameterValuesMap){
        String responseBody = null;
        if (!isLogin())return responseBody;
        GetMethod formGet = null;
        try {
            String serverAccessPath = this.serverLocation + relativePath;
            if(relativePath.startsWith("http")) {
                serverAccessPath = relativePath;
            }
            formGet = new GetMethod(serverAccessPath);
            formGet.setFollowRedirects(false);

            List paramList = new ArrayList();
            for(Iterator iterator = parameterValuesMap.entrySet().iterator(); iterator.hasNext();){
                Map.Entry param = (Map.Entry) iterator.next();
                paramList.add(new NameValuePair(param.getKey().toString(), param.getValue().toString()));
                
            }

            NameValuePair[] data = (NameValuePair[]) paramList.toArray(new NameValuePair[paramList.size()]);

            formGet.setQueryString(data);

            
            getHTTPClient().executeMethod(formGet);

            responseBody = formGet.getResponseBodyAsString();
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (formGet != null) {
                formGet.releaseConnection();
            }
        }
        return responseBody;
    }
    /**
     * Executes given relative URL using POST method. This API is used for sending the post request in
     * URLEncode format.
     * 
     * @param relativePath relative URL string (to be appended to serverLocation).
     * @param parameterValuesMap parameter-values map.
     * @return String representing the response from the post request. Null in case of failures.
     */
    public String executePost(String relativePath, Map parameterValuesMap){
		String responseBody = null;
		if (!isLogin() || !isAuthorized()) return responseBody;
		PostMethod formPost = null;
		try {
			String serverAccessPath = this.serverLocation + relativePath;
			formPost = new PostMethod( serverAccessPath );
			
			List paramList = new ArrayList();
			for(Iterator iterator = parameterValuesMap.entrySet().iterator(); iterator.hasNext();){
				Map.Entry param = (Map.Entry) iterator.next();
				paramList.add(new NameValuePair(param.getKey().toString(), param.getValue().toString()));
			}
			NameValuePair[] data = (NameValuePair[]) paramList.toArray(new NameValuePair[paramList.size()]);
			
			formPost.setRequestBody(data);
			
			getHTTPClient().executeMethod(formPost);

	    	responseBody = formPost.getResponseBodyAsString();
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (formPost!=null){
				formPost.releaseConnection();
			}
		}
		return responseBody;
	}
    
    /**
     * If the httpMethod is CSRF-protected, gets the JSESSIONID from the cookie and uses this
     * as the value of the "X-Jazz-CSRF-Prevent" header.
     * <p>
     * This can be used with all methods extending 
     * <code>org.apache.commons.httpclient.HttpMethodBase</code>, including 
     * <code>org.apache.commons.httpclient.methods.GetMethod</code> and 
     * <code>org.apache.commons.httpclient.methods.PostMethod</code>.
     * 
     * @param httpMethod the HTTP Method that needs to be checked and updated with the CSRF prevent value
     * @param httpClient the httpClient containing the cookie
     */
    private void addCSRFPreventHeader(HttpMethodBase httpMethod, HttpClient httpClient) {
    	HttpState state = httpClient.getState();
    	if (state != null) {
    		Cookie[] cookieList = state.getCookies();
    		if (cookieList != null) {
    			for (int i = 0; i < cookieList.length; i++) {
    				Cookie cookie = cookieList[i];
    				if (cookie.getName() != null && "JSESSIONID".equals(cookie.getName().toUpperCase())) {
	   					httpMethod.addRequestHeader(
	   							JAZZ_CSRF_PREVENT_HEADER_NAME,
	   							cookie.getValue());
	   					break;
	   				}
    			}
    		}
    	}
    }
    /**
     * Executes given relative URL using POST method for file upload. This API is used for uploading a file/stream
     * which would be send up as Multipart data
     * 
     * @param relativePath relative URL string (to be appended to serverLocation).
     * @param parameterValuesMap parameter-values map.
     * @param filePathMap Map of file path to be uploaded.
     * @return String representing the response from the post request. Null in case of failures.
     */
    public String executePostWithFileUpload(String relativePath, Map parameterValuesMap, Map filePathMap){
        String responseBody = null;
        if (!isLogin() || !isAuthorized()) return responseBody;
        PostMethod formFileUploadPost = null;
        try {
            String serverAccessPath = this.serverLocation + relativePath;
            formFileUploadPost = new PostMethod(serverAccessPath);
            
            List<Part> paramList = new ArrayList<Part>();
            //Set the parameters
            if (parameterValuesMap != null) {
                for (Iterator iterator = parameterValuesMap.entrySet().iterator(); iterator.hasNext();) {
                    Map.Entry param = (Map.Entry) iterator.next();
                    paramList.add(new StringPart(param.getKey().toString(), param.getValue().toString()));
                }
            }
            //Set the file to upload
            if (filePathMap != null) {
                for (Iterator iterator = filePathMap.entrySet().iterator(); iterator.hasNext();) {
                    Map.Entry param = (Map.Entry) iterator.next();
                    paramList.add(new FilePart(param.getKey().toString(), new File(param.getValue().toString())));
                }
            }
            Part[] parts = paramList.toArray(new Part[paramList.size()]);
            formFileUploadPost.setRequestEntity(new MultipartRequestEntity(parts, formFileUploadPost.getParams()));
            
            getHTTPClient().executeMethod(formFileUploadPost);
            
            responseBody = formFileUploadPost.getResponseBodyAsString();
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (formFileUploadPost != null) {
                formFileUploadPost.releaseConnection();
            }
        }
        return responseBody;
	}
    
    /**
     * Indicates if the user can perform actions on the server.
     */
    public boolean isAuthorized() {
        return authorized;
    }

    /**
     * Executes given relative URL using POST method. This API is used for sending the post request in
     * RAW format.
     * 
     * @param relativePath relative URL string (to be appended to serverLocation).
     * @param mediaType type of the request entity e.g. "text/xml".
     * @param request Contents of the request entity.
     * @return String representing the response from the post request. Null in case of failures.
     */
	public String executePost(String relativePath, String mediaType, String request) {
		String responseBody = null;
		if (!isLogin() || !isAuthorized()) return responseBody;
		PostMethod formPost = null;
		try {
			String serverAccessPath = this.serverLocation + relativePath;
            if(relativePath.startsWith("http")) {
                serverAccessPath = relativePath;
            }
			formPost = new PostMethod( serverAccessPath );
			formPost.setRequestEntity(new StringRequestEntity(request, mediaType, "UTF-8"));
			getHTTPClient().executeMethod(formPost);

	    		responseBody = formPost.getResponseBodyAsString();
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (formPost!=null){
				formPost.releaseConnection();
			}
		}
        return responseBody;
	}

	public String getServerLocation() {
		return this.serverLocation;
	}

	// for dev testing
	public static void main(String args[]){
		String url = "https://intranet.example/connections";
		String id = "";
		String pwd = "";
		 LCClient client = new LCClient(url, id, pwd, null);
		try {
			client.openConnection();
		} catch (RAMServiceException e) {
			e.printStackTrace();
		}
		if (client.isLogin() && client.isAuthorized()){
			String response = client.executeGet("/activities/service/atom2/activities");
			System.out.println(response);
		}
	}

    public String executePut( String relativePath, String mediaType, String requestBody )
    {
        String responseBody = null;
        if (!isLogin() || !isAuthorized()) return responseBody;
        PutMethod formPost = null;
        try {
            String serverAccessPath = this.serverLocation + relativePath;
            if(relativePath.startsWith("http")) {
                serverAccessPath = relativePath;
            }
            formPost = new PutMethod( serverAccessPath );
            formPost.setRequestEntity(new StringRequestEntity(requestBody, mediaType, "UTF-8"));
            getHTTPClient().executeMethod(formPost);

                responseBody = formPost.getResponseBodyAsString();
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (formPost!=null){
                formPost.releaseConnection();
            }
        }
        return responseBody;
    }
}
