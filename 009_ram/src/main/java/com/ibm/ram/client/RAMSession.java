package com.ibm.ram.client;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.data.RepositoryIdentification;
import com.ibm.ram.common.data.SearchQuery;
import com.ibm.ram.common.data.SearchResult;
import com.ibm.ram.common.data.exception.AssetNotFoundException;
import com.ibm.ram.common.data.exception.EntitlementException;
import com.ibm.ram.common.data.exception.RAMException;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.internal.access.ws.Constants;
import com.ibm.ram.internal.client.AbstractRAMClient;
import com.ibm.ram.internal.client.InvalidQueryException;
import com.ibm.ram.internal.client.RAMServiceException;
import com.ibm.ram.internal.client.bundles.ClientMessages;
import com.ibm.ram.internal.common.data.AssetSO;
import com.ibm.ram.internal.common.data.FacetSelectionSO;
import com.ibm.ram.internal.common.data.SearchNode;
import com.ibm.ram.internal.common.data.SearchResultSO;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.melmezo.asset.internal.QueryResult;

/**
 * The RAMSession class is the main object for performing operations on
 * Rational Asset Manager (RAM) using the RAM web services API.
 */
public class RAMSession {
	// Allows this class to lazily use the RAMClient
	static final private String RAM_CLIENT_CLASS_NAME = "com.ibm.ram.internal.client.RAMClient"; //$NON-NLS-1$
	// Allow this class to lazily use the ram http client context
	static final private String RAM_HTTP_CLIENT_CONTEXT_CLASS_NAME = "com.ibm.ram.internal.client.RAMHttpClientContext"; //$NON-NLS-1$
	
	/**
	 * The 7.1.0 services version constant
	 */
	final public static String RAM_7_1_0_0_SERVICES_VERSION = AbstractRAMClient.RICH_CLIENT_VERSION_71;
	/**
	 * The 7.1.0.1 services version constant
	 */
	final public static String RAM_7_1_0_1_SERVICES_VERSION = AbstractRAMClient.RICH_CLIENT_VERSION_7101;
	/**
	 * The 7.1.1.0 services version constant
	 */
	final public static String RAM_7_1_1_0_SERVICES_VERSION = AbstractRAMClient.RICH_CLIENT_VERSION_711;
	/**
	 * The 7.1.1.1 services version constant
	 */
	final public static String RAM_7_1_1_1_SERVICES_VERSION = AbstractRAMClient.RICH_CLIENT_VERSION_7111;
	/**
	 * The 7.2.0.0 services version constant
	 */
	final public static String RAM_7_2_0_0_SERVICES_VERSION = AbstractRAMClient.RICH_CLIENT_VERSION_72;
	/**
	 * The 7.2.0.1 services version constant
	 */
	final public static String RAM_7_2_0_1_SERVICES_VERSION = AbstractRAMClient.RICH_CLIENT_VERSION_7201;
	/**
	 * The 7.2.0.2 services version constant
	 */
	final public static String RAM_7_2_0_2_SERVICES_VERSION = AbstractRAMClient.RICH_CLIENT_VERSION_7202;
	/**
	 * The 7.5.0.0 services version constant
	 */
	final public static String RAM_7_5_0_0_SERVICES_VERSION = AbstractRAMClient.RICH_CLIENT_VERSION_7500;
	/**
	 * The 7.5.0.1 services version constant
	 */
	final public static String RAM_7_5_0_1_SERVICES_VERSION = AbstractRAMClient.RICH_CLIENT_VERSION_7501;
	/**
	 * The 7.5.0.2 services version constant
	 */
	final public static String RAM_7_5_0_2_SERVICES_VERSION = AbstractRAMClient.RICH_CLIENT_VERSION_7502;
	/**
	 * The 7.5.1.0 services version constant
	 */
	final public static String RAM_7_5_1_0_SERVICES_VERSION = AbstractRAMClient.RICH_CLIENT_VERSION_751;
	/**
	 * The 7.5.1.1 services version constant
	 */
	final public static String RAM_7_5_1_1_SERVICES_VERSION = AbstractRAMClient.RICH_CLIENT_VERSION_7511;
	/**
	 * The 7.5.2.0 services version constant
	 */
	final public static String RAM_7_5_2_0_SERVICES_VERSION = AbstractRAMClient.RICH_CLIENT_VERSION_752;
	
	/**
	 * The 7.5.2.4 services version constant
	 */
	final public static String RAM_7_5_2_4_SERVICES_VERSION = AbstractRAMClient.RICH_CLIENT_VERSION_7524;
	
	/**
	 * The system property key for the cache folder used by the rest client.
	 */
	public static String REST_CACHE_FOLDER_PROPERTY_KEY = "com.ibm.ram.client.rest.cacheFolder"; //$NON-NLS-1$
	
	
	private static final String CLIENT_ASSET_UPLOAD_FLAG_AS_DRAFT = "saveAsDraft";
	private static final String CLIENT_ASSET_UPLOAD_FLAG_AS_IS = "saveAsIs";
	private static final String CLIENT_ASSET_UPLOAD_FLAG_SAVE_NORMAL = "saveAsNormal";
	
	/**
	 * The client extension ID of the console item
	 */
	final static private int ID_CONSOLE_GROUP = 0;
	
	/**
	 * The client extension ID of the repository resources items
	 */
	final static private int ID_REPOSITORY_RESOURCES_GROUP = 1;
	
	private final static Logger logger;
	private Locale fLocale = Locale.getDefault();
	private Constants fConstants;

	
	private Map fAssets = new HashMap();			// RAMAssets, keyed by guid:version where version can be '*'
	private List fAssetQueue = new ArrayList();

	private List fModified = new ArrayList();

	/**
	 * Used to keep track between server and client repository.
	 */
	private Map<URI, URI> fServerToLocalEMFURIResourceMap = new HashMap<URI, URI>();
	
	/**
	 * This list used to persist who's is in the asset pipeline
	 */
	private Map<String, RAMAsset> fWhoIsInTheAssetPipeline = new ConcurrentHashMap<String, RAMAsset>();
	
	private AbstractRAMClient fRAMClient ;
	private RAMUser fUser;							
	private ResourceSet fResourceSet ;
	private Map fAssetTypesByName;
	private Map fAssetTypesByURI;
	private Map fCommunitiesByName;
	private Map fCommunitiesById;
	
	private RepositoryIdentification fRepositoryIdentification; 
	
	private Map fRelationshipTypeByName;
	private Map fRelationshipTypeByDisplayName;
	private Map fCategorySchemasByURI;
	private Map fCategorySchemasByName;
	private Map fAttributesByName;
	private Map fAttributesByURI;
	private Map<String, RAMState> fStatesByName;
	private Map<Integer, RAMState> fStatesById;
	private Map fUsersByUid;
	private Map<String, RAMLibrary> fLibraries;
	
	private static final String TAG_DELIM = ","; //$NON-NLS-1$
	private static int MAX_UPLOAD_THREADS;

	private File fLocalStorageFolder;
	private String fLocalStorageLocation;
	
	private RAMUser fOnBehalfOfUser = null; 
	
	/**
	 * Flag to indicate that you can override validation
	 */
	private boolean fOverrideValidation;
	
	
	boolean server = false; // set when the session is created on the server side
	
	private static final String ASSET_TYPE_SCHEMA_URI = "classif/assetTypesSchema.xmi#/"; //$NON-NLS-1$
	
	/**
	 * Creates a server side session.
	 */
	protected RAMSession() {
		// No client is created here, so fRAMClient stays null until something else sets it.
		this.server = true;
	}
	
	/**
	 * Creates a new RAMSession which can be used to perform the operations
	 * defined by the RAM web services interface.  
	 *   
	 * @param rl the RAM server URL 
	 *        
	 * @param userName the login user name
	 * @param password the login password
	 * @throws RAMRuntimeException if an error occured during initialization
	 */
	public RAMSession(String rl, String userName, String password) throws RAMRuntimeException {
		this(rl, userName, password, null);	
	}
	
	/**
	 * Creates a new RAMSession which can be used to perform the operations
	 * defined by the RAM web services interface, on behalf of the given user.
	 *   
	 * @param rl the RAM server URL 
	 * @param userName the login user name
	 * @param password the login password
	 * @param onBehalfOfUser the user name on which behalf all the requests perform 
	 * @throws RAMRuntimeException if an error occurred during initialization
	 *        
	 */
	public RAMSession(String rl, String userName, String password, String onBehalfOfUser) throws RAMRuntimeException {
		try {
			// The JAXB location dump happens only with debug logging on. It sits inside the try,
			// so its failures are wrapped as well.
			if(logger.isDebugEnabled())
				printJAXBLocations();
			createClient(rl, new RAMBasicCredentials(userName, password), onBehalfOfUser);
		} catch(Exception e) {
			// Every failure of creating or initializing the client, checked or not, surfaces as
			// RAMRuntimeException carrying the cause's localized message.
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		}
		// This call runs outside the try, so anything it throws is not wrapped like the client
		// creation errors above.
		fOnBehalfOfUser = getUser(onBehalfOfUser);
	}
	
	/**
	 * Creates a new RAMSession which can be used to perform the operations
	 * defined by the RAM web services interface.  
	 *   
	 * @param rl the RAM server URL
	 * @param userName the login user name
	 * @param password the login password
	 * @param workstation The name of a workstation to use to connect to the RAM server
	 * @param domain the windows domain of the user
	 * @param onBehalfOfUser the user name on which behalf all the request perform 
	 * 
	 * @throws RAMRuntimeException if an error occurred during initialization
	 */
	public RAMSession (String rl, String userName, String password, String workstation, String domain, String onBehalfOfUser) throws RAMRuntimeException {
		try {
			if(logger.isDebugEnabled())
				printJAXBLocations();
			createClient(rl, new RAMNTCredentials(userName, password, workstation, domain), onBehalfOfUser);
		} catch(Exception e) {
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		}
		// As in the basic-credentials constructor, this lookup is outside the try and its
		// exceptions are not wrapped.
		fOnBehalfOfUser = getUser(onBehalfOfUser);
	}
	
	/**
	 * Creates a new RAMSession which can be used to perform the operations
	 * defined by the RAM web services interface.  
	 *   
	 * @param rl the RAM server URL
	 * @param userName the login user name
	 * @param password the login password
	 * @param workstation The name of a workstation to use to connect to the RAM server
	 * @param domain the windows domain of the user
	 * 
	 * @throws RAMRuntimeException if an error occurred during initialization
	 */
	public RAMSession(String rl, String userName, String password, String workstation, String domain) throws RAMRuntimeException {
		this(rl, userName, password, workstation, domain, null);	
	}
	
	
	/**
	 * Creates a new RAMSession which can be used to perform the operations
	 * defined by the RAM web services interface.  
	 *   
	 * @param rl the RAM server URL
	 * @param userName the login user name
	 * @param password the login password wrapped in {@link RAMPassword}
	 * @param onbehalfOfUser the user name on which behalf all the requests perform
	 * @throws RAMRuntimeException if an error occurred during initialization
	 */
	public RAMSession(String rl, String userName, RAMPassword password, String onbehalfOfUser) throws RAMRuntimeException {
		// password must not be null. getPassword() is called before delegation, so a null gives a
		// NullPointerException instead of RAMRuntimeException.
		this(rl, userName, password.getPassword(), onbehalfOfUser);	
	}

	/**
	 * Builds the client from a plain user name and password through the four-String constructor.
	 * The public constructors go through the credentials form below instead.
	 */
	private void createClient(String rl, String userName, String password, String onBehalfOfUserId) throws MalformedURLException, RAMServiceException, RemoteException, RAMException, 
	SecurityException, IllegalArgumentException, ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
		fRAMClient = primCreateClient(new URL(rl), userName, password,onBehalfOfUserId);
		
		//Toggle to see errors while initializing 
		((AbstractRAMClient)fRAMClient).ERROR_LOG_LEVEL = Level.DEBUG;
		// The DEBUG level set above applies only while initialize() runs. The finally block
		// restores the default whether it returns or throws, and RAMServiceException is passed up
		// unchanged.
		try {
			fRAMClient.initialize();
		} catch(RAMServiceException e) {
			throw e;
		} finally {
			//Toggle to ignore logging errors while initializing
			((AbstractRAMClient)fRAMClient).ERROR_LOG_LEVEL = AbstractRAMClient.ERROR_LOG_LEVEL_DEFAULT;		
		}
	}

	private void createClient(String rl, RAMCredentials creds, String onBehalfOfUserId) throws MalformedURLException, RAMServiceException, 
	SecurityException, IllegalArgumentException, ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
		// new URL(rl) throws MalformedURLException before any class is loaded when the server URL
		// is not a valid URL.
		fRAMClient = primCreateClient(new URL(rl), creds, onBehalfOfUserId);
		
		//Toggle to see errors while initializing 
		((AbstractRAMClient)fRAMClient).ERROR_LOG_LEVEL = Level.DEBUG;
		
		// Same bracketing as above: DEBUG only during initialize(), with the default restored in
		// all cases.
		try {
			fRAMClient.initialize();
		} catch(RAMServiceException e) {
			throw e;
		} finally {
			//Toggle to ignore logging errors while initializing
			((AbstractRAMClient)fRAMClient).ERROR_LOG_LEVEL = AbstractRAMClient.ERROR_LOG_LEVEL_DEFAULT;		
		}
	}
	
	/**
	 * Returns the Eclipse class loader helper, or null if it is not available.
	 */
	private LoadEclipseClass getEclipseLoader() {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends LoadEclipseClass> loadClass = (Class<? extends LoadEclipseClass>) Class.forName("com.ibm.ram.client.LoadEclipseClassImpl"); //$NON-NLS-1$
			// The helper is resolved by name at runtime so this class loads and runs without
			// Eclipse. INSTANCE is read with a null target, so it must be a static field.
			Field f = loadClass.getDeclaredField("INSTANCE"); //$NON-NLS-1$
			return (LoadEclipseClass) f.get(null);
		} catch (ClassNotFoundException | IllegalArgumentException | SecurityException | IllegalAccessException | NoSuchFieldException|LinkageError e) {
			// Eclipse loader not available
		}
		// Every caught failure ends here and the caller skips the Eclipse step. This includes a
		// LinkageError such as NoClassDefFoundError.
		return null;
	}

	protected AbstractRAMClient primCreateClient(URL rl, String userName, String password, String onBehalfOfUserId) throws SecurityException, NoSuchMethodException, IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException, ClassNotFoundException {
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		java.lang.Class ramClientClass = null;
		if(logger.isDebugEnabled()) logger.debug("Loading the 'com.ibm.ram.internal.client.RAMClient' using context class loader");
		
		try {
			
			// First try the thread context class loader, so a hosting environment can supply the
			// client class. Passing true also runs the class's static initialization here.
			ramClientClass = Class.forName(RAM_CLIENT_CLASS_NAME, true, classLoader);
			java.lang.reflect.Constructor<AbstractRAMClient> constructor = ramClientClass.getConstructor(
			new java.lang.Class[] { java.net.URL.class, String.class, String.class, String.class});
			
			return constructor.newInstance(new Object[] { rl, userName, password, onBehalfOfUserId});
		} catch(ClassNotFoundException classNotFoundException) {
			if(logger.isDebugEnabled()) logger.debug("Loading the 'com.ibm.ram.internal.client.RAMClient' using current class loader"); //$NON-NLS-1$
			try {
				// Second try with the one-argument Class.forName, which uses the loader that
				// defined RAMSession. Only ClassNotFoundException moves on to the next loader; a
				// missing constructor or a failing constructor propagates at once.
				ramClientClass = Class.forName(RAM_CLIENT_CLASS_NAME);
				java.lang.reflect.Constructor<AbstractRAMClient> constructor = ramClientClass.getConstructor(
				new java.lang.Class[] { java.net.URL.class, String.class, String.class, String.class});
				
				return constructor.newInstance(new Object[] { rl, userName, password, onBehalfOfUserId});
			} catch(ClassNotFoundException anotherClassNotFoundException) {
				// The last resort applies only when the Eclipse helper class is present and
				// reports Eclipse as running.
				LoadEclipseClass eclipseLoader = getEclipseLoader();
				if (null!=eclipseLoader && eclipseLoader.isEclipseRunning()) {
					if(logger.isDebugEnabled())
						logger.debug("Loading the 'com.ibm.ram.internal.client.RAMClient' using Eclipse class loader"); //$NON-NLS-1$
					// The range uses OSGi interval syntax: 7.5.11 inclusive up to 7.5.20
					// exclusive, so 7.5.19 matches and 7.5.20 does not. A ClassNotFoundException
					// from this loader is not caught and reaches the caller.
					ramClientClass = eclipseLoader.loadClass(RAM_CLIENT_CLASS_NAME, "com.ibm.ram.client", "[7.5.11,7.5.20)"); //$NON-NLS-1$ //$NON-NLS-2$
					java.lang.reflect.Constructor<AbstractRAMClient> constructor = ramClientClass.getConstructor(
					new java.lang.Class[] { java.net.URL.class, String.class, String.class, String.class});
					
					return constructor.newInstance(new Object[] { rl, userName, password, onBehalfOfUserId});
				}
			}		
		}				
		// This is reached only when both loaders miss and no running Eclipse is found, so callers
		// must expect null.
		return null;
	}
	
	
	/**
	 * Same three-step lookup as the user name form above, but for the constructor taking (URL,
	 * RAMCredentials, String).
	 */
	protected AbstractRAMClient primCreateClient(URL rl, RAMCredentials creds, String onBehalfOfUserId) throws SecurityException, NoSuchMethodException, IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException, ClassNotFoundException {
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		java.lang.Class ramClientClass = null;
		if(logger.isDebugEnabled()) logger.debug("Loading the 'com.ibm.ram.internal.client.RAMClient' using context class loader");
		
		try {
			
			ramClientClass = Class.forName(RAM_CLIENT_CLASS_NAME, true, classLoader);
			java.lang.reflect.Constructor<AbstractRAMClient> constructor = ramClientClass.getConstructor(
			new java.lang.Class[] { java.net.URL.class, RAMCredentials.class, String.class});
			
			return constructor.newInstance(new Object[] { rl, creds, onBehalfOfUserId});
		} catch(ClassNotFoundException classNotFoundException) {
			if(logger.isDebugEnabled()) logger.debug("Loading the 'com.ibm.ram.internal.client.RAMClient' using current class loader"); //$NON-NLS-1$
			try {
				ramClientClass = Class.forName(RAM_CLIENT_CLASS_NAME);
				java.lang.reflect.Constructor<AbstractRAMClient> constructor = ramClientClass.getConstructor(
				new java.lang.Class[] { java.net.URL.class, RAMCredentials.class, String.class});
				
				return constructor.newInstance(new Object[] { rl, creds, onBehalfOfUserId});
			} catch(ClassNotFoundException anotherClassNotFoundException) {
				LoadEclipseClass eclipseLoader = getEclipseLoader();
				if (null!=eclipseLoader && eclipseLoader.isEclipseRunning()) {
					if(logger.isDebugEnabled())
						logger.debug("Loading the 'com.ibm.ram.internal.client.RAMClient' using Eclipse class loader"); //$NON-NLS-1$
					ramClientClass = eclipseLoader.loadClass(RAM_CLIENT_CLASS_NAME, "com.ibm.ram.client", "[7.5.11,7.5.20)"); //$NON-NLS-1$ //$NON-NLS-2$
					java.lang.reflect.Constructor<AbstractRAMClient> constructor = ramClientClass.getConstructor(
					new java.lang.Class[] { java.net.URL.class, RAMCredentials.class, String.class});
					
					return constructor.newInstance(new Object[] { rl, creds, onBehalfOfUserId});
				}
			}		
		}				
		return null;
	}

	

	/************************************************************************************************/
	
	/**
	 * Get {@link RAMClientContext}.
	 * @throws IllegalArgumentException 
	 * @throws SecurityException 
	 */
	public final RAMClientContext getClientContext() throws SecurityException, IllegalArgumentException  {
		return getRAMClient().getHttpClientContext();
	}
	/************************************************************************************************/
	
	private RAMAsset getAsset(AssetIdentification id, boolean includeForums, boolean includeRatings, boolean clearCache) throws RAMRuntimeException, RCAssetNotFoundException{
		// false takes the cached path; true always goes to the server and replaces the cached
		// entry.
		if (clearCache == Boolean.FALSE)
			return getAsset(id, includeForums, includeRatings);
		
		RAMAsset ret = null;	
		try
		{
			AssetSO wsAsset = fetchAssetFromServer(id, includeForums, includeRatings);
			// When the server returns null, the method returns null without caching or throwing.
			if(wsAsset != null) {
				// If we found the asset on the server, store and update metadata as RAMAsset object
				ret = new RAMAsset(this, wsAsset);
				// This overwrites any entry under the same key, so later cached lookups see this
				// copy. RAMAsset objects handed out earlier are not updated.
				fAssets.put(ret.getSessionKey(), ret);
			}					
		} catch(AssetNotFoundException e) {
			if(logger.isDebugEnabled())logger.debug(e.getLocalizedMessage(), e);
			throw new RCAssetNotFoundException(ClientMessages.getString("RAMSession.AssetNotFound") + " : " + id, e, true); //$NON-NLS-1$ //$NON-NLS-2$
		} catch(EntitlementException e) {
			if(logger.isDebugEnabled())logger.debug(e.getLocalizedMessage(), e);
			throw new RAMRuntimeException("User " + getUser() + " is not authorized to view the asset " + id, e);  //$NON-NLS-1$ //$NON-NLS-2$
		} catch(RAMRuntimeException e) {
			if(logger.isDebugEnabled())logger.debug(e.getLocalizedMessage(), e);
			// RAMRuntimeException is rethrown as is. This clause must stay ahead of the Exception
			// clause, or it would be wrapped again.
			throw e;
		} catch(Exception e) {
			if(logger.isDebugEnabled())logger.debug(e.getLocalizedMessage(), e);
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		}
		
		return ret;
	}
	
	private RAMAsset getAsset(AssetIdentification id, boolean includeForums, boolean includeRatings) throws RAMRuntimeException, RCAssetNotFoundException {	
		RAMAsset ret = null;	
		try {
			
			
			// The lookup key comes from the requested id, while the stored key comes from the
			// fetched asset.
			String key = RAMAsset.createSessionKey(id);
			// A cache hit returns the stored asset even if it was fetched with different forum and
			// rating flags. Because of the null check, a key mapped to null is fetched again.
			if(fAssets.containsKey(key))
				ret = (RAMAsset)fAssets.get(key);
			if(ret == null) {
				AssetSO wsAsset = fetchAssetFromServer(id, includeForums, includeRatings);
				if(wsAsset != null) {
					// If we found the asset on the server, store and update metadata as RAMAsset object
					ret = new RAMAsset(this, wsAsset);
					fAssets.put(ret.getSessionKey(), ret);
				}					
			}
		} catch(AssetNotFoundException e) {
			if(logger.isDebugEnabled())logger.debug(e.getLocalizedMessage(), e);
			throw new RCAssetNotFoundException(ClientMessages.getString("RAMSession.AssetNotFound") + " : " + id, e, true); //$NON-NLS-1$ //$NON-NLS-2$
		} catch(EntitlementException e) {
			if(logger.isDebugEnabled())logger.debug(e.getLocalizedMessage(), e);
			throw new RAMRuntimeException("User " + getUser() + " is not authorized to view the asset " + id, e);  //$NON-NLS-1$ //$NON-NLS-2$
		} catch(RAMRuntimeException e) {
			if(logger.isDebugEnabled())logger.debug(e.getLocalizedMessage(), e);
			throw e;
		} catch(Exception e) {
			if(logger.isDebugEnabled())logger.debug(e.getLocalizedMessage(), e);
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		}
		
		return ret;
	}
	
    
	
    
    // ********************************************************************************************************************
    public RAMAsset getAsset(AssetIdentification id) {
        // Cached path; forums and ratings are never requested.
        return getAsset(id, false, false);
    }
    /**
     * true forces a server fetch and refreshes the cache entry.
     */
    public RAMAsset getAsset(AssetIdentification id, boolean clearCache) {
        return getAsset(id, false, false, clearCache);
    }

    public RAMAsset getAsset(String GUID, String version) throws RAMRuntimeException
	{
		AssetIdentification id = new AssetIdentification(GUID, version);
		return getAsset(id, false, false);
	}

    
    public RAMCommunity[] getCommunitiesUserCanSubmitTo() throws RAMRuntimeException
	{
		RAMCommunity[] ret = new RAMCommunity[0];
		try
		{
			CommunityInformation[] communities = getRAMClient().getRAM1Webservice().getCreateGroups();
			
			// A null reply from the service gives an empty array, not an exception.
			if (communities == null)
				return new RAMCommunity[0];
			
			List<RAMCommunity> coms = new ArrayList<RAMCommunity>();
			for(int i = 0; i < communities.length; i++)
			{
				// Communities that getCommunity cannot resolve are left out, so the result can be
				// shorter than the server's list.
				RAMCommunity community = getCommunity(communities[i].getId());
				if (community != null)
					coms.add(community);
			}	
			
			ret = coms.toArray(new RAMCommunity[coms.size()]);
			
	
		}
		catch (Throwable ae)
		{
			// Throwable is caught, so even errors reach the caller as RAMRuntimeException.
			throw new RAMRuntimeException(ae.getLocalizedMessage(), ae);
		}
		
		return ret;
	}

	public RAMAsset getAsset(String GUID) throws RAMRuntimeException{
		// The version "*" goes into both the cache key and the server lookup.
		AssetIdentification id = new AssetIdentification(GUID, "*"); //$NON-NLS-1$
		return getAsset(id, false, false);
	}

	
	/**
	 * Creates an asset query from the given queryText. Text in the form
	 * "ramSearch:(...)" is parsed into text queries and search filters.
	 * 
	 * @param queryText
	 * @return the asset query
	 */
	public SearchQuery createAssetQuery(String queryText){
		RAMAssetQueryBuilder query = new RAMAssetQueryBuilder(this, getConstants());
		
		// Only text that starts exactly with "ramSearch:(" and ends with ")" is parsed, and the
		// check is case-sensitive. Null or empty text yields a builder with no text fields and no
		// filters.
		if (queryText!= null && queryText.length()> 0 && queryText.startsWith("ramSearch:(") && queryText.endsWith(")")) {
			SearchNode searchNode = new SearchNode(queryText);
			
			List textQueries = searchNode.getTextQueries();
			for (int i = 0; i < textQueries.size(); i++){
				query.addQueryTextField((String)textQueries.get(i));
			}
			
			List facetSelections = searchNode.getFacetSelections();
			for (int i = 0; i < facetSelections.size(); i++){
				FacetSelectionSO selection = (FacetSelectionSO)facetSelections.get(i);
				query.addSearchFilter(selection.getFacetName(), selection.getItem());
			}
			
		} else if(queryText != null && !"".equals(queryText)){
			// Any other non-empty text becomes one text field unchanged. This includes
			// "ramSearch:(abc", which lacks the closing parenthesis.
			query.addQueryTextField(queryText);
		}
		return query;
	}
	
	QueryResult searchAssets(RAMAssetQueryBuilder query) throws RAMRuntimeException {
		QueryResult ret = null;
		
		// This fails before any request when the server cannot do OSLC search; the message names
		// the minimum server version.
		if(!isServerSupportOSLCSearch()){
			throw new RAMRuntimeException("Client could not communicate with remote repository of lower version. "
					+ "Remote server need to be: " +AbstractRAMClient.ServerVersion.VERSION_753.toString());
		}
		
		try{
			ret = getRAMClient().getRestClient().search(query);
		} catch(Exception e){
			// Invalid queries get a localized message that includes the query's string form. All
			// other failures keep the cause's message.
			if (e instanceof InvalidQueryException){
				String mesage = MessageFormat.format(ClientMessages.getString("RAMSession.INVALID_SEARCH_QUERY"), query);
				throw new RAMRuntimeException(mesage, e);
			}
			throw new RAMRuntimeException(e.getMessage(), e);
		}
		
		return ret;
	}
	
	/**
	 * get assets from RAM server using given searh query
	 * 
	 * @param query
	 * @return the search result
	 * @throws RAMRuntimeException
	 */
	public SearchResult getAssets(SearchQuery query) throws RAMRuntimeException{
		RAMSearchResult ret = null;	
		
		try {

			// Text terms and selections come from parsing the query string. Sort, paging, search
			// modes and recording come from the query's own getters.
			SearchNode node = new SearchNode(query.getQueryString());
			String[] queryArray = (String[])node.getTextQueries().toArray(new String[node.getTextQueries().size()]);
			FacetSelectionSO[] facets = (FacetSelectionSO[])node.getAllSelections().toArray(new FacetSelectionSO[node.getAllSelections().size()]);
			
			SearchResultSO results = 
				getRAMClient().getRAM1Webservice().search(
					queryArray, 
					facets, 							
					query.isSortAscending(), 
					query.getSortByField(), 
					query.getResultsStartIndex(), 
					query.getMaxResults(), 
					query.getSearchModes(), 
					query.isThisSearchRecorded(),
					getLocale().getLanguage());
	
			
			ret = new RAMSearchResult(this, results);	
			
		} catch(Exception ae) {
			if (ae instanceof InvalidQueryException){
				// Same mapping as in searchAssets: invalid queries get the localized message,
				// other failures keep their own.
				String mesage = MessageFormat.format(ClientMessages.getString("RAMSession.INVALID_SEARCH_QUERY"), query);
				throw new RAMRuntimeException(mesage, ae);
			}
			throw new RAMRuntimeException(ae.getMessage(), ae);
		}
		return ret;

	}
	
	
	/*********************************************************************************************************/
	/**
	 * Internal method to fetch the asset from the RAM server
	 * 
	 * @param id the asset identifier (requires a valid GUID and version)
	 * @param includeForums if true, include the Forum results for the asset in the metadata
	 * @param includeRatings if true, include the Ratings results for the asset in the metadata
	 * @return the asset fetched from the server
	 * @throws RAMRuntimeException 
	 * @throws AssetNotFoundException
	 * @throws RAMException 
	 * @throws EntitlementException 
	 * @throws RemoteException 
	 */
	 AssetSO fetchAssetFromServer(AssetIdentification id, boolean includeForums, boolean includeRatings) throws RemoteException, RAMRuntimeException, RAMServiceException, AssetNotFoundException, EntitlementException, RAMException {
		// This uses fRAMClient directly and requests the asset in the locale's language. Of the
		// flags, only includeForums and includeRatings vary per call.
		AssetSO wsAsset = fRAMClient.getRAM1Webservice().getAssetByID(id, true, true, includeForums, includeRatings, false, false,false, true, false,false,getLocale().getLanguage());
		return wsAsset;
	}
	
	

	
}
