/*
 * Backs the create and modify form for an OAuth friend server. The constructor fills the fields
 * from the friend stored under the "friendKey" context value, or leaves them blank for a new
 * friend, and the form then binds to the getters and setters. For the jazzServer type, doUpdate
 * loads the rootservices document, which is cached in rootServices. From it, doUpdate derives the
 * OAuth URLs, the friend URL and the OSLC domain, and then checks the consumer secret (update) or
 * requests a consumer key over HTTP (create). It then stores or updates the OAuthFriendServerInfo.
 * Every failure adds a FacesMessage through error and returns null, so the form is shown again.
 */
package pagecode.admin.repository;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.MediaType;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.EntryAlreadyExistsException;
import com.ibm.ram.repository.core.IRepositoryAccess.OAuthFriendServerInfo;
import com.ibm.ram.repository.core.IRepositoryAccess.OAuthFriendServerInfo.FriendServerType;
import com.ibm.ram.repository.core.IRepositoryAccess.OAuthFriendServerInfo.JazzServerType;
import com.ibm.ram.repository.core.IRepositoryAccess.OAuthNotFoundException;
import com.ibm.ram.repository.internal.jazz.OAuthHelper;
import com.ibm.ram.repository.internal.xml.binding.XmlBindingHelper;
import com.ibm.ram.repository.internal.xml.binding.jfs.RootServices;
import com.ibm.ram.repository.oauth.OAuthProvider;
import com.ibm.ram.repository.ssl.HttpclientSecureProtocolSocketFactory;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.oauth.provider.RequestConsumerKeyServlet.ConsumerKeyRequest;
import com.ibm.ram.repository.web.oauth.provider.RequestConsumerKeyServlet.ConsumerKeyResponse;
import com.ibm.team.jfs.app.http.JfsHttpException;
import com.ibm.team.jfs.app.oauth.OAuthConsumerProperties;
import com.ibm.team.jfs.app.oauth.OAuthProviderProperties;
import com.ibm.team.jfs.app.oauth.OAuthRequestException;
import com.ibm.team.jfs.app.oauth.OAuthRequestToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.model.SelectItem;

import net.oauth.OAuthServiceProvider;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

import pagecode.UIPassword;

public class ModifyFriendServer extends RepositoryAdministrationPageCodeBase {

	private static final Logger logger = Logger.getLogger(ModifyFriendServer.class);
	/**
	 * Passed to setSoTimeout, so the value is in milliseconds: 30000 means the consumer-key POST
	 * waits up to 30 seconds for data on the socket.
	 */
	public static final int REQUEST_CONSUMER_KEY_TIMEOUT = 30000;

	private String name;
	private String description;
	private String url;
	private String rootServicesUrl;
	/**
	 * On create this is replaced by the key returned from the consumer key URL; on update it
	 * starts as the stored key.
	 */
	private String consumerKey;
	private UIPassword consumerSecret;
	private String oauthRequestUrl;
	private String oauthAuthUrl;
	private String oauthAccessUrl;

	private List<SelectItem> serverTypes;
	private List<SelectItem> oslcDomainSelectItems;
	private JazzServerType oslcDomain;
	/**
	 * Holds the ordinal of a FriendServerType, because the select items use ordinals as values;
	 * getRealSelectedServerType turns it back into the enum.
	 */
	private int selectedServerType = FriendServerType.jazzServer.ordinal();
	private boolean trusted = false;

	private String authUrl;
	private String username;
	private UIPassword password;
	/**
	 * Copied from the stored friend in the constructor and written back onto the reloaded friend
	 * before an update.
	 */
	private int cc;
	/**
	 * True when no friend key was supplied; it chooses between the create and update branches
	 * throughout doUpdate.
	 */
	private boolean create;
	/**
	 * Loaded once per bean by getRootServices; after that it is reused even if the rootservices
	 * URL field changes.
	 */
	private RootServices rootServices;
	/**
	 * The key the edited friend was loaded with; doUpdate uses it to reload that friend and to
	 * sign the request-token check.
	 */
	private String friendKey;

	public ModifyFriendServer() throws OAuthNotFoundException {
		super ();

		// A null or empty value means a new friend is being created.
		String currentFriendKey = getRAMContext("friendKey");
		
		// If the key is not null or empty, we are modifying an existing
		// friend.  Otherwise, load the defaults (which are blank)
		if (!UtilitiesCommon.isEmptyString(currentFriendKey)) {
			// Updating
			create = false;
			// If no friend exists for the key, OAuthNotFoundException leaves the constructor and
			// the bean is not built.
			OAuthFriendServerInfo friendServer = OAuthProvider.getInstance().getFriend(currentFriendKey);
			name = friendServer.getName();
			description = friendServer.getDescription();
			consumerKey = friendKey = friendServer.getConsumerKey();
			consumerSecret = new UIPassword(friendServer.getConsumerSecret());
			url = friendServer.getFriendURL();
			rootServicesUrl = friendServer.getJazzRootServicesURL();
			// When the stored consumer has no service provider, the three OAuth URL fields stay
			// null.
			OAuthServiceProvider urls = friendServer.consumer.serviceProvider;
			if (urls != null) {
				oauthRequestUrl = urls.requestTokenURL;
				oauthAuthUrl = urls.userAuthorizationURL;
				oauthAccessUrl = urls.accessTokenURL;
			}
			selectedServerType = friendServer.getServerType().ordinal();
			oslcDomain = friendServer.getJazzServerType();
			trusted = friendServer.isJazzTrusted();
			authUrl = friendServer.getJazzTrustedAuthorizationURL();
			username = friendServer.getJazzTrustedUser();
			password = new UIPassword(friendServer.getJazzTrustedPassword());
			cc = friendServer.cc;
		} else {
			// Creating a new FriendServer
			create = true;
			// Wrapping null still gives the form a non-null UIPassword, which doUpdate needs
			// because it calls getPassword on both without a null check.
			consumerSecret = new UIPassword(null);
			password = new UIPassword(null);
			// Select Jazz Server as the SelectItem default
			selectedServerType = FriendServerType.jazzServer.ordinal();
		}
	}

	/**
	 * Get the RootServices object with caching.
	 * This function creates the RootServices object with a cache of the rootservices doc.
	 * @return the cached rootservices object or a newly created one.
	 */
	private RootServices getRootServices(){
		// Loads the document lazily from getRootServicesUrl(). On OAuthRequestException the field
		// stays null, so the caller gets null and a later call tries again.
		if (rootServices == null){
			XmlBindingHelper helper = new XmlBindingHelper();
			try {
				rootServices = helper.createBinding(RootServices.class, getRootServicesUrl());
			} catch (OAuthRequestException e) {
			}
		}
		return rootServices;
	}
	

	public boolean isCreate() {
		return create;
	}

	public void setCreate(boolean create) {
		this.create = create;
	}

	public int getCc() {
		return cc;
	}

	public void setCc(int cc) {
		this.cc = cc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getConsumerKey() {
		return consumerKey;
	}

	public void setConsumerKey(String consumerKey) {
		this.consumerKey = consumerKey;
	}

	public String getFriendKey() {
		return friendKey;
	}

	public void setFriendKey(String friendKey) {
		this.friendKey = friendKey;
	}

	public UIPassword getConsumerSecret() {
		return consumerSecret;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		if (!UtilitiesCommon.isEmptyString(url) && url.charAt(url.length() - 1) != '/') {
			this.url = url + '/';
		} else {
			this.url = url;
		}
	}

	public String getRootServicesUrl() {
		return rootServicesUrl;
	}

	public void setRootServicesUrl(String rootServicesUrl) {
		this.rootServicesUrl = rootServicesUrl;
	}

	public String getOauthRequestUrl() {
		return oauthRequestUrl;
	}

	public void setOauthRequestUrl(String oauthRequestUrl) {
		this.oauthRequestUrl = oauthRequestUrl;
	}

	public String getOauthAuthUrl() {
		return oauthAuthUrl;
	}

	public void setOauthAuthUrl(String oauthAuthUrl) {
		this.oauthAuthUrl = oauthAuthUrl;
	}

	public String getOauthAccessUrl() {
		return oauthAccessUrl;
	}

	public void setOauthAccessUrl(String oauthAccessUrl) {
		this.oauthAccessUrl = oauthAccessUrl;
	}

	public List<SelectItem> getServerTypes() {
		// Built on first use with two entries whose values are enum ordinals, matching how
		// selectedServerType is stored.
		if (serverTypes == null) {
			serverTypes = new ArrayList<SelectItem>();
			serverTypes.add(new SelectItem(FriendServerType.jazzServer.ordinal(), WebMessages.getString("option_jazz_server"))); //$NON-NLS-1$
			serverTypes.add(new SelectItem(FriendServerType.defaultOAuthServer.ordinal(), WebMessages.getString("option_non_jazz_server"))); //$NON-NLS-1$
		}
		return serverTypes;
	}

	public void setServerTypes(List<SelectItem> serverTypes) {
		this.serverTypes = serverTypes;
	}

	public int getSelectedServerType() {
		return selectedServerType;
	}

	protected FriendServerType getRealSelectedServerType() {
		// Maps the ordinal back to the enum; an ordinal outside the enum's range throws
		// ArrayIndexOutOfBoundsException.
		return FriendServerType.values()[selectedServerType];
	}

	public void setSelectedServerType(int selectedServerType) {
		this.selectedServerType = selectedServerType;
	}

	public List<SelectItem> getOslcDomains(){
		if (oslcDomainSelectItems == null) {
			oslcDomainSelectItems = new ArrayList<SelectItem>();
			// The blank first entry lets the user leave the domain unset. setOslcDomain turns ""
			// into null, and validateOSLCDomain then picks a domain from the document.
			oslcDomainSelectItems.add(new SelectItem("","")); //$NON-NLS-1$ //$NON-NLS-2$
			oslcDomainSelectItems.add(new SelectItem(JazzServerType.am.name(),JazzServerType.am.toString()));
			oslcDomainSelectItems.add(new SelectItem(JazzServerType.asset.name(),JazzServerType.asset.toString()));
			oslcDomainSelectItems.add(new SelectItem(JazzServerType.cm.name(),JazzServerType.cm.toString()));
			oslcDomainSelectItems.add(new SelectItem(JazzServerType.qm.name(),JazzServerType.qm.toString()));
			oslcDomainSelectItems.add(new SelectItem(JazzServerType.rm.name(),JazzServerType.rm.toString()));			
		}
		return oslcDomainSelectItems;
	}
	
	public void setOslcDomains(List<SelectItem> items){
		this.oslcDomainSelectItems = items;
	}


	public String getOslcDomain() {
		// Returns the enum name so that it matches the values of the select items built in
		// getOslcDomains.
		return (oslcDomain != null)?oslcDomain.name():null;
	}

	public void setOslcDomain(String domain) {
		if (domain != null && domain.length() > 0){
			// valueOf throws IllegalArgumentException for a name that is not a JazzServerType
			// constant.
			this.oslcDomain = JazzServerType.valueOf(domain);
		}
		else{
			this.oslcDomain = null;
		}
	}

	public boolean isTrusted() {
		return trusted;
	}

	public void setTrusted(boolean trusted) {
		this.trusted = trusted;
	}

	public String getAuthUrl() {
		return authUrl;
	}

	public void setAuthUrl(String authUrl) {
		this.authUrl = authUrl;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public UIPassword getPassword() {
		return password;
	}

	/**
	 * Most checks only clear valid, so that every missing field is reported in one pass. Remote
	 * failures return null at once. The method returns the "friendServers" outcome only after a
	 * successful store or update, or after an update with no changes.
	 */
	public String doUpdate() {
		boolean valid = true;

		if (isEmpty(name)) {
			error(WebMessages.getString("common_required_field"), "createForm:nameInput");
			valid = false;
		}

		// The consumer secret is required for both server types.
		if (isEmpty(consumerSecret.getPassword())) {
			error(WebMessages.getString("common_required_field"), "createForm:consumerSecretInput");
			valid = false;
		}
		JazzServerType eJazzServerType = null ;
		// For jazzServer, the OAuth URLs come from the rootservices document and replace any typed
		// values. For the other type, they must be entered by hand (see the else branch).
		if (getRealSelectedServerType() == FriendServerType.jazzServer) {
			if (!isEmpty(rootServicesUrl)) {
				try {
					// Null means the document could not be fetched or bound from the URL currently
					// in rootServicesUrl.
					if (getRootServices() == null){
						error(WebMessages.getString("error_message_friend_server_root_services_invalid"), "createForm:friendServerRootServicesUrlInput");
						return null;
					}
					
					// Reset the url to the about URL reported by the root services document
					rootServicesUrl = rootServices.getAboutUrl();
					
					//
					// If this is an update, make sure the user has the newest consumer client
					// secret.
					// In this case, we will get the latest consumer access token, using the consumer client id and new secret
					//
					if (valid && !create) {
						// Attempt to fetch the request token. If it throws an exception, fail the request.
						OAuthProviderProperties provider = new OAuthProviderProperties(rootServices.getOAuthRequestTokenUrl(), rootServices.getOAuthUserAuthorizationUrl(), rootServices.getOAuthAccessTokenUrl());
						// Signs with the stored key and the newly entered secret. Getting a
						// request token back shows that the provider accepts that pair.
						OAuthConsumerProperties consumer = new OAuthConsumerProperties(friendKey, consumerSecret.getPassword());
						OAuthRequestToken newToken = null;
						try {
							newToken = OAuthHelper.getNewRequestTokenFromProvider(provider, consumer);
						} catch (IOException e1) {
							logger.error(WebMessages.getString("admin_repository_config_jazz_failure"), e1); //$NON-NLS-1$
						} catch (URISyntaxException e1) {
							logger.error(WebMessages.getString("admin_repository_config_jazz_failure"), e1); //$NON-NLS-1$
						} catch (JfsHttpException e1) {
							logger.error(WebMessages.getString("admin_repository_config_jazz_failure"), e1); //$NON-NLS-1$
						}
						
						// newToken stays null whenever one of the three exceptions above was
						// caught and logged.
						if (newToken == null){
							error(WebMessages.getString("admin_repository_config_jazz_failure"), null); //$NON-NLS-1$
							return null;
						}
					}

					//
					// If this is a create step, generate the consumer key by calling the
					// appropriate URL
					//
					if (valid && create) {

						// Now that we have the root services, get the consumer key/secret
						// pair.
						String consumerKeyUrl = rootServices.getOAuthConsumerKeyUrl();
						// With no consumer key URL in the document, no request is sent and
						// consumerKey keeps whatever the form supplied. The check after the
						// branches fails the save if it is empty.
						if (consumerKeyUrl != null && consumerKeyUrl.length() > 0) {
							ConsumerKeyRequest consumerKeyRequest = new ConsumerKeyRequest();
							// The request names this repository by its configured "ram.serverPath"
							// property and carries the entered secret as a plain string.
							String serverUrl = ConfigurationManager.getInstance().getProperty("ram.serverPath"); //$NON-NLS-1$
							consumerKeyRequest.setName(serverUrl);
							consumerKeyRequest.setSecretType("string"); //$NON-NLS-1$
							consumerKeyRequest.setSecret(consumerSecret.getPassword());
							consumerKeyRequest.setTrusted(trusted);

							// Now that we have the consumer key URL, generate the
							// "create" JSON request, which is a ConsumerKeyRequest
							// using GSON
							PostMethod consumerKeyPost = null;
							InputStream responseJson = null;
							try {
								String data = JsonUtil.getGson().toJson(consumerKeyRequest);

								HttpClient httpclient = new HttpClient();

								// Set the timeout
								httpclient.getHttpConnectionManager().getParams().setSoTimeout(REQUEST_CONSUMER_KEY_TIMEOUT);

								// Register an SSL socket factory.
								Protocol.registerProtocol(new String(HttpsURL.DEFAULT_SCHEME), new Protocol(new String(HttpsURL.DEFAULT_SCHEME), new HttpclientSecureProtocolSocketFactory(), HttpsURL.DEFAULT_PORT));

								// Now run the REST call.
								consumerKeyPost = new PostMethod(consumerKeyUrl);

								// Add the Accept header
								consumerKeyPost.addRequestHeader("Accept", MediaType.JSON.toString());

								// Add the JSON data
								RequestEntity requestEntity = new StringRequestEntity(data, MediaType.JSON.toString(), "UTF-8");
								consumerKeyPost.setRequestEntity(requestEntity);

								// A status other than 200 reads the body and throws, and that
								// exception reaches the Throwable handler below.
								httpclient.executeMethod(consumerKeyPost);

								// Finally, get the status code - if OK, then we will
								// get the return value.
								if (consumerKeyPost.getStatusCode() == HttpStatus.SC_OK) {
									responseJson = consumerKeyPost.getResponseBodyAsStream();
								} else {
									String response = IOUtils.toString(consumerKeyPost.getResponseBodyAsStream(), "UTF-8"); //$NON-NLS-1$

									throw new Exception("Error fetching root services document: " + response); //$NON-NLS-1$
								}

								//
								// Now get the input stream
								//
								if (responseJson != null) {
									try {
										InputStreamReader isReader = new InputStreamReader(responseJson, Charset.forName("UTF-8")); //$NON-NLS-1$

										// Now finally convert the response to the ConsumerKeyResponse bound
										// class through GSON
										ConsumerKeyResponse consumerKeyResponse = JsonUtil.getGson().fromJson(isReader, ConsumerKeyResponse.class);
										// A response without a key is reported and the method
										// returns; the finally blocks still close the stream and
										// release the connection.
										if (consumerKeyResponse.getKey() == null) {
											logger.error("Error fetching consumer key: " + responseJson); //$NON-NLS-1$
											error(WebMessages.getString("admin_repository_config_jazz_failure_consumer_key"), null); //$NON-NLS-1$
											return null;
										} else {
											consumerKey = consumerKeyResponse.getKey();
										}
									} finally {
										responseJson.close();
									}
								} else {
									// Throwing here sends a missing body down the same reporting
									// path as the other failures.
									throw new IllegalAccessException("No response came from friend server creation request"); //$NON-NLS-1$
								}
							} catch (Throwable t) {
								// Catches anything thrown in the exchange, including status, I/O
								// and JSON parse failures, and reports it to the user as a root
								// services failure.
								logger.error("Error fetching consumer key", t); //$NON-NLS-1$
								error(WebMessages.getString("admin_repository_config_jazz_failure_root_services"), null); //$NON-NLS-1$
								return null;
							} finally {
								if (consumerKeyPost != null) {
									// Runs on every exit, including the early return for a missing
									// key, so the connection is always returned.
									consumerKeyPost.releaseConnection();
								}
							}
						}

					}

					String baseURL = (rootServices.getXmlBase() != null) ? rootServices.getXmlBase() : "";
					try {
						@SuppressWarnings("unused")
						URL url = new URL(rootServices.getOAuthRequestTokenUrl());
						oauthRequestUrl = rootServices.getOAuthRequestTokenUrl();
					} catch (MalformedURLException ex) {
						oauthRequestUrl = baseURL + rootServices.getOAuthRequestTokenUrl();
					}

					try {
						@SuppressWarnings("unused")
						URL url = new URL(rootServices.getOAuthUserAuthorizationUrl());
						oauthAuthUrl = rootServices.getOAuthUserAuthorizationUrl();
					} catch (MalformedURLException ex) {
						oauthAuthUrl = baseURL + rootServices.getOAuthUserAuthorizationUrl();
					}

					try {
						@SuppressWarnings("unused")
						URL url = new URL(rootServices.getOAuthAccessTokenUrl());
						oauthAccessUrl = rootServices.getOAuthAccessTokenUrl();
					} catch (MalformedURLException ex) {
						oauthAccessUrl = baseURL + rootServices.getOAuthAccessTokenUrl();
					}

					String oauthDomain = rootServices.getOAuthDomain();
					if (oauthDomain != null) {
						String[] domains = oauthDomain.split(",");
						if (domains.length == 1) {
							url = oauthDomain;
							if (!url.endsWith("/")) {
								url = url + "/";
							}

						}
					}
					if (isEmpty(url)) {
						url = rootServicesUrl.substring(0, rootServicesUrl.indexOf("/rootservices") + 1);
					}

					// validateOSLCDomain may fill in oslcDomain when it was unset. eJazzServerType
					// records the final value, which is saved later.
					valid = validateOSLCDomain(rootServices);
					if (!valid) {
						error(WebMessages.getString("error_message_friend_server_root_services_no_supported_domain"), "createForm:friendServerRootServicesUrlInput");
						return null;
					} else
						eJazzServerType =oslcDomain; 
				} catch (IllegalArgumentException e) {
					// This does not return, so the trust checks below still run and report their
					// own missing fields.
					valid = false;
					error(WebMessages.getString("error_message_friend_server_root_services_invalid"), "createForm:friendServerRootServicesUrlInput");
				}
			} else {
				error(WebMessages.getString("common_required_field"), "createForm:friendServerRootServicesUrlInput");
				valid = false;
			}
			

			// A trusted friend needs the authorization URL, user name and password.
			if (isTrusted()) {
				if (isEmpty(authUrl)) {
					error(WebMessages.getString("common_required_field"), "createForm:friendServerAuthUrlInput");
					valid = false;
				}
				if (isEmpty(username)) {
					error(WebMessages.getString("common_required_field"), "createForm:friendServerUsernameInput");
					valid = false;
				}
				if (isEmpty(password.getPassword())) {
					error(WebMessages.getString("common_required_field"), "createForm:friendServerPasswordInput");
					valid = false;
				}
			}
		} else {
			// Without a rootservices document, all four connection URLs must be typed in.
			if (isEmpty(url)) {
				error(WebMessages.getString("common_required_field"), "createForm:urlInput");
				valid = false;
			}
			if (isEmpty(oauthRequestUrl)) {
				error(WebMessages.getString("common_required_field"), "createForm:oauthRequestUrlInput");
				valid = false;
			}
			if (isEmpty(oauthAuthUrl)) {
				error(WebMessages.getString("common_required_field"), "createForm:oauthAuthUrlInput");
				valid = false;
			}
			if (isEmpty(oauthAccessUrl)) {
				error(WebMessages.getString("common_required_field"), "createForm:oauthAccessUrlInput");
				valid = false;
			}
		}

		// Validate the consumer key if we are going to store the consumer.
		if (create && isEmpty(consumerKey)) {
			valid = false;
		}

		if (valid) {
			// Write the friend to the repository
			try {
				boolean changed = false;
				OAuthFriendServerInfo friend;
				// The friend is built from the current field values, and its server type is set
				// explicitly afterwards.
				if (create) {
					// Generate the friend info for a new friend server
					friend = OAuthProvider.getInstance().generateFriendInfo(consumerKey, name, description, consumerSecret.getPassword(), false, url, new OAuthServiceProvider(oauthRequestUrl, oauthAuthUrl, oauthAccessUrl));
					friend.setServerType(getRealSelectedServerType());
				} else {

					// Copy over the connection properties
					friend = OAuthProvider.getInstance().getFriend(friendKey);
					friend.cc = cc;

					// Check the name - if it has changed, mark as dirty
					if (!UtilitiesCommon.objectsEqual(getName(), friend.getName())) {
						changed = true;
						friend.setName(getName());
					}
					if (!UtilitiesCommon.objectsEqual(getDescription(), friend.getDescription())) {
						changed = true;
						friend.setDescription(getDescription());
					}
					if (!UtilitiesCommon.objectsEqual(getUrl(), friend.getFriendURL())) {
						changed = true;
						friend.setFriendURL(getUrl());
					}
					if (!UtilitiesCommon.objectsEqual(getRealSelectedServerType(), friend.getServerType())) {
						changed = true;
						friend.setServerType(getRealSelectedServerType());

						// If the server type changed to non-Jazz, reset all of the
						// Jazz properties to null.
						if (getRealSelectedServerType() != FriendServerType.jazzServer) {
							friend.setJazzRootServicesURL(null);
							friend.setJazzTrusted(false);
							friend.setJazzTrustedAuthoriztionURL(null);
							friend.setJazzTrustedPassword(null);
							friend.setJazzTrustedUser(null);
						}
					}

					// Check for changes in the service provider URLs
					OAuthServiceProvider serviceProvider = friend.consumer.serviceProvider;
					boolean providerChanged = false;
					// A missing provider counts as a change. Any difference in the three URLs
					// replaces friend with an instance built from the new provider and the
					// previous friend.
					providerChanged = serviceProvider == null || !UtilitiesCommon.objectsEqual(serviceProvider.accessTokenURL, getOauthAccessUrl());
					providerChanged |= serviceProvider == null || !UtilitiesCommon.objectsEqual(serviceProvider.requestTokenURL, getOauthRequestUrl());
					providerChanged |= serviceProvider == null || !UtilitiesCommon.objectsEqual(serviceProvider.userAuthorizationURL, getOauthAuthUrl());
					if (providerChanged) {
						changed = true;
						friend = new OAuthFriendServerInfo(new OAuthServiceProvider(getOauthRequestUrl(), getOauthAuthUrl(), getOauthAccessUrl()), friend);
					}

					// Check for changes in the consumer secret
					if (!UtilitiesCommon.objectsEqual(friend.getConsumerSecret(), getConsumerSecret().getPassword())) {
						friend = new OAuthFriendServerInfo(consumerSecret.getPassword(), friend);
						changed = true;
					}
				}

				// Runs for both create and update. On create the stored values start unset, so the
				// entered values are copied in.
				if (friend.getServerType() == FriendServerType.jazzServer) {
					if (!UtilitiesCommon.objectsEqual(friend.getJazzRootServicesURL(), getRootServicesUrl())) {
						changed = true;
						friend.setJazzRootServicesURL(getRootServicesUrl());
					}
					// add serverType
					if (!UtilitiesCommon.objectsEqual(friend.getJazzServerType(), eJazzServerType)) {
						changed = true;
						friend.setJazzServerType(eJazzServerType);
					}

					// Turning trust off clears the three trust fields; while trust is on, they are
					// synchronized just below.
					if (friend.isJazzTrusted() != isTrusted()) {
						changed = true;
						friend.setJazzTrusted(isTrusted());

						// If the trust was changed to "false", blank
						// out the Jazz properties
						if (!isTrusted()) {
							friend.setJazzTrustedAuthoriztionURL(null);
							friend.setJazzTrustedPassword(null);
							friend.setJazzTrustedUser(null);
						}
					}

					// Update the trusted-related settings if trusted is true
					if (friend.isJazzTrusted()) {
						if (!UtilitiesCommon.objectsEqual(friend.getJazzTrustedAuthorizationURL(), getAuthUrl())) {
							changed = true;
							friend.setJazzTrustedAuthoriztionURL(getAuthUrl());
						}

						if (!UtilitiesCommon.objectsEqual(friend.getJazzTrustedUser(), getUsername())) {
							changed = true;
							friend.setJazzTrustedUser(getUsername());
						}

						if (!UtilitiesCommon.objectsEqual(friend.getJazzTrustedPassword(), getPassword().getPassword())) {
							changed = true;
							friend.setJazzTrustedPassword(password.getPassword());
						}
					}

					// If we are creating a new server, set the necessary values into the session object
					// that will be used by the FriendServer page to add the friend server to the asset
					// store panes.
					if (create) {
						// Only a newly created jazzServer friend publishes its name and base URL
						// in the session for the friend servers page.
						facesContext.getExternalContext().getSessionMap().put("friendServerName", name);
						facesContext.getExternalContext().getSessionMap().put("friendServerUrl", getBaseUrl());
					}
				}

				// Store a new friend, or update an existing one if a change was detected.
				if (create){
					// A new friend is always stored; an existing friend is updated only when some
					// field differed.
					OAuthProvider.getInstance().storeConsumer(getRAMUser(), friend);
				}
				else if (changed){
					// Update the consumer key in the page as well, in case we
					// make lots of repeated updates.
					setConsumerKey(friend.getConsumerKey());

					OAuthProvider.getInstance().updateConsumer(friend);
				}
			} catch (EntryAlreadyExistsException e) {
				// Each storage failure is shown against the "validateConnection" component, and
				// the form is redisplayed.
				error(e.getLocalizedMessage(), "validateConnection");
				return null;
			} catch (CollisionDetectedException e) {
				logger.error("Error updating or creating OAuth friend.  Friend " + url + ", " + name + ", " + description, e); //$NON-NLS-1$
				error(e.getLocalizedMessage(), "validateConnection");
				return null;
			} catch (OAuthNotFoundException e) {
				logger.error("Error updating or creating OAuth friend.  Friend " + url + ", " + name + ", " + description, e); //$NON-NLS-1$
				error(e.getLocalizedMessage(), "validateConnection");
				return null;
			}
		} else {
			return null;
		}

		// Navigation outcome that returns to the friend servers page.
		return "friendServers";
	}

	/**
	 * Get the base URL for the target server, using the consumer key URL.
	 * 
	 * @return the base URL (https://&quot;servername&quot;/ram)
	 */
	private String getBaseUrl() {
		// Uses the cached rootservices document; when it has no consumer key URL, the friend URL
		// is used instead.
		String urlString = getRootServices().getOAuthConsumerKeyUrl();
		// Handle the case of a repository which doesn't provide a consumer key url
		if (urlString == null) 
			urlString = url;

		URL url;
		try {
			url = new URL(urlString);
			int i = urlString.indexOf(url.getPath(), urlString.indexOf("//") + 2) + 1;
			// i is 0 only when indexOf returned -1, meaning the path was not found; the full
			// string is returned.
			if (i <= 0) {
				return urlString;
			} else {
				i = urlString.indexOf("/", i) + 1;
				if (i <= 0) {
					return urlString;
				} else {
					return urlString.substring(0, i); // $NON-NLS-1$
				}
			}
		} catch (MalformedURLException e) {
			return urlString;
		}
	}

	private boolean validateOSLCDomain(RootServices rootServices) {
		if (oslcDomain != null) {
			// A domain the user chose must have a service providers URL in the document for that
			// domain. Otherwise an error listing the offered domains is added at the oslcDomain
			// field.
			if ((oslcDomain == JazzServerType.am && rootServices.getAmServiceProvidersUrl() == null)) {
				error(
						MessageFormat.format(WebMessages.getString("error_oslc_domain_not_valid"), oslcDomain.toString(), getValidOSLCDomains(rootServices)),
						"createForm:oslcDomain");
				return false;
			} else if ((oslcDomain == JazzServerType.asset && rootServices.getAssetServiceProvidersUrl() == null)) {
				error(
						MessageFormat.format(WebMessages.getString("error_oslc_domain_not_valid"), oslcDomain.toString(), getValidOSLCDomains(rootServices)),
						"createForm:oslcDomain");
				return false;
			} else if ((oslcDomain == JazzServerType.cm && rootServices.getCmServiceProvidersUrl() == null)) {
				error(
						MessageFormat.format(WebMessages.getString("error_oslc_domain_not_valid"), oslcDomain.toString(), getValidOSLCDomains(rootServices)),
						"createForm:oslcDomain");
				return false;
			} else if ((oslcDomain == JazzServerType.qm && rootServices.getQmServiceProvidersUrl() == null)) {
				error(
						MessageFormat.format(WebMessages.getString("error_oslc_domain_not_valid"), oslcDomain.toString(), getValidOSLCDomains(rootServices)),
						"createForm:oslcDomain");
				return false;
			} else if ((oslcDomain == JazzServerType.rm && rootServices.getRmServiceProvidersUrl() == null)) {
				error(
						MessageFormat.format(WebMessages.getString("error_oslc_domain_not_valid"), oslcDomain.toString(), getValidOSLCDomains(rootServices)),
						"createForm:oslcDomain");
				return false;
			}
		} else { // User didn't set oslcDomain, we'll do our best to deduce here
			// With no domain chosen, the first one the document offers is taken, in the order am,
			// asset, qm, cm, rm.
			if (rootServices.getAmServiceProvidersUrl() != null)
				oslcDomain = JazzServerType.am;
			else if (rootServices.getAssetServiceProvidersUrl() != null)
				oslcDomain = JazzServerType.asset;
			else if (rootServices.getQmServiceProvidersUrl() != null)
				oslcDomain = JazzServerType.qm;
			else if (rootServices.getCmServiceProvidersUrl() != null)
				oslcDomain = JazzServerType.cm;
			else if (rootServices.getRmServiceProvidersUrl() != null)
				oslcDomain = JazzServerType.rm;
			else {
				// No domain is offered at all; no message is added here, and the caller reports
				// the failure.
				return false;
			}

		}
		return true;
	}

	private String getValidOSLCDomains(RootServices rootServices) {
		// Lists the display strings of the offered domains, each followed by ", ", in the order
		// am, asset, cm, qm, rm.
		StringBuilder sb = new StringBuilder();
		if (rootServices.getAmServiceProvidersUrl() != null)
			sb.append(JazzServerType.am.toString() + ", ");
		if (rootServices.getAssetServiceProvidersUrl() != null)
			sb.append(JazzServerType.asset.toString() + ", ");
		if (rootServices.getCmServiceProvidersUrl() != null)
			sb.append(JazzServerType.cm.toString() + ", ");
		if (rootServices.getQmServiceProvidersUrl() != null)
			sb.append(JazzServerType.qm.toString() + ", ");
		if (rootServices.getRmServiceProvidersUrl() != null)
			sb.append(JazzServerType.rm.toString() + ", ");
		// Removes the trailing ", ", so two offered domains give "x, y". With none offered, the
		// result is "".
		if (sb.length() > 2)
			sb.setLength(sb.length() - 2);
		return sb.toString();
	}

	/**
	 * Cancels out of the friend server create or modify page.
	 * 
	 * @return the navigation outcome back to the friend servers page.
	 */
	public String doCancel() {
		return "friendServers";
	}

	private boolean isEmpty(String string) {
		return UtilitiesCommon.isEmptyString(string);
	}

	/**
	 * Adds an error-severity message for the given client id; JSF treats a null id as a global
	 * message not tied to one field.
	 */
	private void error(String message, String componentId) {
		FacesMessage facesMessage = new FacesMessage();
		facesMessage.setSummary(message);
		facesMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
		facesContext.addMessage(componentId, facesMessage);
	}
}
