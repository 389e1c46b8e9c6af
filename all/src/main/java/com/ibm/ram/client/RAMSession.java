/*
 * Client-side session against a repository server: it builds its client object reflectively, then
 * serves reads and writes of assets and repository metadata through that client's web service and
 * REST interfaces. Reads go through per-session maps for assets, asset types, communities, states,
 * attributes, category schemas, relationship types, users and libraries. Each map is filled on
 * first lookup and dropped by clear(true). Writes are staged: create methods and cache() record
 * changed objects, queueAssetForPut() lines up assets, and put() or putAssets() hand each object
 * to a type-specific put method that calls the server, reports to a RAMStatusMonitor and fires a
 * session modification event. putAssets() orders queued assets around relationship constraints and
 * uploads them on a small thread pool, tracking in-flight assets in a shared pipeline map.
 * release() unregisters the session, disconnects the client and then deletes local storage and
 * caches.
 */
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
import com.ibm.ram.common.data.exception.InvalidQueryException;
import com.ibm.ram.internal.client.RAMServiceException;
import com.ibm.ram.internal.client.bundles.ClientMessages;
import com.ibm.ram.internal.common.data.AssetSO;
import com.ibm.ram.internal.common.data.FacetSelectionSO;
import com.ibm.ram.internal.common.data.SearchNode;
import com.ibm.ram.internal.common.data.SearchResultSO;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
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
import com.ibm.ram.client.copy.CopyOption;
import com.ibm.ram.client.status.RAMStatusCodes;
import com.ibm.ram.client.status.RAMStatusMonitor;
import com.ibm.ram.common.data.Asset;
import com.ibm.ram.common.data.AssetAttribute;
import com.ibm.ram.common.data.AssetInformation;
import com.ibm.ram.common.data.FolderArtifact;
import com.ibm.ram.common.data.Relationship;
import com.ibm.ram.common.data.RelationshipInfo;
import com.ibm.ram.common.util.UniqueIDGenerator;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.internal.client.RAMMappings;
import com.ibm.ram.internal.client.util.AssetUtil;
import com.ibm.ram.internal.client.util.SessionManager;
import com.ibm.ram.internal.client.util.SessionStore;
import com.ibm.ram.internal.common.data.CommunitySO;
import com.ibm.ram.internal.common.util.RelationshipRangeUtility;
import com.ibm.ram.internal.rest.RAMRestException;
import java.io.IOException;
import java.io.InputStream;
import com.ibm.ram.common.data.Artifact;
import com.ibm.ram.common.data.ArtifactReference;
import com.ibm.ram.common.data.AssetType;
import com.ibm.ram.common.data.Category;
import com.ibm.ram.common.data.CategorySchema;
import com.ibm.ram.common.data.State;
import com.ibm.ram.common.data.SubCategory;
import com.ibm.ram.common.data.URLArtifact;
import com.ibm.ram.internal.client.IRAMArtifact;
import com.ibm.ram.internal.common.data.AssetTypeSO;
import java.io.ByteArrayOutputStream;
import java.util.Collection;
import java.util.StringTokenizer;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import com.ibm.ram.client.status.RAMStatus;
import com.ibm.ram.common.data.RelationshipType;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.common.emf.ConstraintGrouping;
import com.ibm.ram.common.emf.RelationshipConstraint;
import com.ibm.ram.common.emf.RelationshipGrouping;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import java.util.Iterator;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.ValidationManager;
import com.ibm.ram.internal.client.util.RAMSessionModificationEvent;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubProgressMonitor;
import com.ibm.ram.common.util.CachedRAMURIConverter;
import org.eclipse.emf.ecore.resource.URIConverter;
import com.ibm.ram.common.data.CommunityAssetType;
import com.ibm.ram.common.emf.EMFPackage;
import com.ibm.ram.defaultprofile.DefaultprofilePackage;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.common.data.AssetTypeCommunityRelationshipSO;
import com.ibm.ram.internal.common.data.LibraryInformationSO;
import com.ibm.ram.internal.client.AbstractRESTClient;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import javax.xml.bind.Marshaller;


@SuppressWarnings("unchecked")
/**
 * RAMSession acts as a connection to the RAM Service (Server)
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
	
	
	/**
	 * Upload action strings for uploadAsset. putAsset writes these same three literals directly
	 * when it picks the ACTION argument, so a change here must be mirrored there.
	 */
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
	private static final Logger logger = Logger.getLogger(RAMSession.class);
	/**
	 * Session locale. Its language code is sent with searches, user searches and asset fetches,
	 * and it decides isRightToLeftLocale. Changing it affects only later server calls.
	 */
	private Locale fLocale = Locale.getDefault();
	/**
	 * Web service constants, fetched once by getConstants. They are used for query building and
	 * for the sharing type sent with category schema creates and updates.
	 */
	private Constants fConstants;

	
	/**
	 * A synchronized wrapper, because putAsset runs on upload threads and removes or re-keys
	 * entries there while the calling thread may read the map.
	 */
	private Map fAssets = Collections.synchronizedMap(new HashMap());			// RAMAssets, keyed by guid:version where version can be '*'
	/**
	 * Assets waiting for putAssets, in the order queueAssetForPut added them. Upload threads
	 * remove entries through putAsset's dequeue, so the list is synchronized. putAssets plans from
	 * a snapshot array, so its reordering never changes this list.
	 */
	private List fAssetQueue = Collections.synchronizedList(new ArrayList());

	/**
	 * Objects recorded by cache(); getModifiedAssets filters this list down to dirty assets. It is
	 * a plain list, and cache and uncache are the synchronized methods that add to and remove from
	 * it.
	 */
	private List fModified = new ArrayList();

	/**
	 * Used to keep track between server and client repository.
	 */
	private Map<URI, URI> fServerToLocalEMFURIResourceMap = new HashMap<URI, URI>();
	
	/**
	 * This list used to persist who's is in the asset pipeline
	 */
	private Map<String, RAMAsset> fWhoIsInTheAssetPipeline = new ConcurrentHashMap<String, RAMAsset>();
	
	/**
	 * Set by createClient or setRAMClient. Nearly every server call goes through this client, so
	 * methods that reach the server expect it to be set.
	 */
	private AbstractRAMClient fRAMClient ;
	/**
	 * Logged-in user. getUser() fetches it lazily, setUser replaces it, and getUser() shares it
	 * with getUser(String) through the fUsersByUid cache.
	 */
	private RAMUser fUser;							
	/**
	 * EMF resource set holding manifests and schemas. getResourceSet creates it lazily and both
	 * clear variants drop it.
	 */
	private ResourceSet fResourceSet ;
	/**
	 * The metadata maps below start null. Each getter calls its init method on first use, and
	 * clear(true) sets them back to null so the next lookup fetches from the server again.
	 */
	private Map fAssetTypesByName;
	private Map fAssetTypesByURI;
	private Map fCommunitiesByName;
	private Map fCommunitiesById;
	
	/**
	 * Server identification, fetched once. getIdentification hands out fresh copies of it, never
	 * this object.
	 */
	private RepositoryIdentification fRepositoryIdentification; 
	
	private Map fRelationshipTypeByName;
	private Map fRelationshipTypeByDisplayName;
	private Map fCategorySchemasByURI;
	private Map fCategorySchemasByName;
	private Map fAttributesByName;
	private Map fAttributesByURI;
	private Map<String, RAMState> fStatesByName;
	private Map<Integer, RAMState> fStatesById;
	/**
	 * Users keyed by uid, filled by getUser(String) and fetchUser. Either method creates the map
	 * on first use.
	 */
	private Map fUsersByUid;
	/**
	 * Libraries keyed by their session key. initLibraries builds the map under LIBRARIES_MUTEX.
	 */
	private Map<String, RAMLibrary> fLibraries;
	
	/**
	 * Separator for tag labels. prepareTags writes the same comma literally rather than reading
	 * this constant.
	 */
	private static final String TAG_DELIM = ","; //$NON-NLS-1$
	/**
	 * Size of the upload thread pool in putAssets. A pool slot is reused only after its previous
	 * thread has finished.
	 */
	private static int MAX_UPLOAD_THREADS = 8;

	/**
	 * Per-session subfolder under the local storage location. It is created on first use, deleted
	 * by clearStorageFolder, and never reassigned afterwards.
	 */
	private File fLocalStorageFolder;
	private String fLocalStorageLocation;
	
	/**
	 * Resolved by the constructors from the on-behalf-of user id. It stays null when no id was
	 * given.
	 */
	private RAMUser fOnBehalfOfUser = null; 
	
	/**
	 * Flag to indicate that you can override validation
	 */
	private boolean fOverrideValidation;
	
	
	/**
	 * Read by isServerMode. While it is set, putAssets uploads every asset serially instead of
	 * using the thread pool.
	 */
	boolean server = false; // set when the session is created on the server side
	
	/**
	 * initCategorySchemaCache skips schema URIs ending in this suffix. putAssetType and
	 * putCommunityAssetType write the same literal when they re-copy the schema.
	 */
	private static final String ASSET_TYPE_SCHEMA_URI = "classif/assetTypesSchema.xmi#/"; //$NON-NLS-1$
	
	/**
	 * Creates a server side session.
	 */
	protected RAMSession() {
		// No client is created here. A subclass must supply one through setRAMClient before any
		// server call, because getRAMClient just returns the field.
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
		// Delegates with a null on-behalf-of id. fetchUserFromServer returns null for a null id,
		// so fOnBehalfOfUser ends up null.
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
			// Only at debug level: logs which JAR supplied the JAXB Marshaller class, before the
			// client is built.
			if(logger.isDebugEnabled())
				printJAXBLocations();
			// Basic credentials. The six-argument constructor below follows the same path with NT
			// credentials that also carry a workstation and a domain.
			createClient(rl, new RAMBasicCredentials(userName, password), onBehalfOfUser);
		} catch(Exception e) {
			// Every failure while loading, constructing or initializing the client, checked or
			// unchecked, is rewrapped as a RAMRuntimeException with the original exception as its
			// cause.
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		}
		// Resolved only after the client exists, because getUser queries the server. A null id
		// yields null. An unknown id still yields a user, built from an unregistered placeholder
		// UserInformation.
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
			// Same steps as the basic-credentials constructor; only the credentials object
			// differs.
			createClient(rl, new RAMNTCredentials(userName, password, workstation, domain), onBehalfOfUser);
		} catch(Exception e) {
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		}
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
		// Unwraps the password and takes the basic-credentials path with the given on-behalf-of
		// id.
		this(rl, userName, password.getPassword(), onbehalfOfUser);	
	}

	/**
	 * Builds the client from a plain user name and password. The constructors call the
	 * RAMCredentials overload below instead.
	 */
	private void createClient(String rl, String userName, String password, String onBehalfOfUserId) throws MalformedURLException, RAMServiceException, RemoteException, RAMException, 
	SecurityException, IllegalArgumentException, ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
		// new URL throws MalformedURLException for a bad server address before any class loading
		// is attempted.
		fRAMClient = primCreateClient(new URL(rl), userName, password,onBehalfOfUserId);
		
		//Toggle to see errors while initializing 
		fRAMClient.ERROR_LOG_LEVEL = Level.DEBUG;
		try {
			// initialize runs while client errors are logged at DEBUG. The finally restores the
			// default level whether or not it fails, and a RAMServiceException propagates
			// unchanged.
			fRAMClient.initialize();
		} catch(RAMServiceException e) {
			throw e;
		} finally {
			//Toggle to ignore logging errors while initializing
			fRAMClient.ERROR_LOG_LEVEL = AbstractRAMClient.ERROR_LOG_LEVEL_DEFAULT;		
		}
	}

	private void createClient(String rl, RAMCredentials creds, String onBehalfOfUserId) throws MalformedURLException, RAMServiceException, 
	SecurityException, IllegalArgumentException, ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
		// Reflection and class-loading exceptions propagate to the constructor, which wraps them.
		fRAMClient = primCreateClient(new URL(rl), creds, onBehalfOfUserId);
		
		//Toggle to see errors while initializing 
		fRAMClient.ERROR_LOG_LEVEL = Level.DEBUG;
		
		try {
			// Same logging toggle as the other overload: errors during initialize are logged at
			// DEBUG, then the default level comes back in the finally.
			fRAMClient.initialize();
		} catch(RAMServiceException e) {
			throw e;
		} finally {
			//Toggle to ignore logging errors while initializing
			fRAMClient.ERROR_LOG_LEVEL = AbstractRAMClient.ERROR_LOG_LEVEL_DEFAULT;		
		}
	}
	
	/**
	 * Returns the Eclipse class loader helper, or null if it is not available.
	 */
	private LoadEclipseClass getEclipseLoader() {
		// Finds the helper class by name and reads its static INSTANCE field, so this class never
		// links against it directly. Any lookup, access or linkage failure is swallowed and yields
		// null.
		try {
			@SuppressWarnings("unchecked")
			Class<? extends LoadEclipseClass> loadClass = (Class<? extends LoadEclipseClass>) Class.forName("com.ibm.ram.client.LoadEclipseClassImpl"); //$NON-NLS-1$
			Field f = loadClass.getDeclaredField("INSTANCE"); //$NON-NLS-1$
			// f.get(null) reads a static field, so no instance of the helper is needed.
			return (LoadEclipseClass) f.get(null);
		} catch (ClassNotFoundException | IllegalArgumentException | SecurityException | IllegalAccessException | NoSuchFieldException|LinkageError e) {
			// Eclipse loader not available
		}
		return null;
	}

	protected AbstractRAMClient primCreateClient(URL rl, String userName, String password, String onBehalfOfUserId) throws SecurityException, NoSuchMethodException, IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException, ClassNotFoundException {
		// Tries three loaders in turn and moves to the next only on ClassNotFoundException: the
		// thread's context loader, then the loader that defined this class, then an Eclipse bundle
		// loader if Eclipse is running. Failures to find or call the constructor are not retried;
		// they propagate to the caller.
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		java.lang.Class ramClientClass = null;
		if(logger.isDebugEnabled()) logger.debug("Loading the 'com.ibm.ram.internal.client.RAMClient' using context class loader");
		
		try {
			
			// forName with initialize set to true runs the client class's static initializers at
			// this point.
			ramClientClass = Class.forName(RAM_CLIENT_CLASS_NAME, true, classLoader);
			java.lang.reflect.Constructor<AbstractRAMClient> constructor = ramClientClass.getConstructor(
			new java.lang.Class[] { java.net.URL.class, String.class, String.class, String.class});
			
			// The four-argument constructor takes the server URL, user name, password and
			// on-behalf-of id, in that order.
			return constructor.newInstance(new Object[] { rl, userName, password, onBehalfOfUserId});
		} catch(ClassNotFoundException classNotFoundException) {
			if(logger.isDebugEnabled()) logger.debug("Loading the 'com.ibm.ram.internal.client.RAMClient' using current class loader"); //$NON-NLS-1$
			try {
				// The one-argument forName uses the loader that defined RAMSession.
				ramClientClass = Class.forName(RAM_CLIENT_CLASS_NAME);
				java.lang.reflect.Constructor<AbstractRAMClient> constructor = ramClientClass.getConstructor(
				new java.lang.Class[] { java.net.URL.class, String.class, String.class, String.class});
				
				return constructor.newInstance(new Object[] { rl, userName, password, onBehalfOfUserId});
			} catch(ClassNotFoundException anotherClassNotFoundException) {
				LoadEclipseClass eclipseLoader = getEclipseLoader();
				if (null!=eclipseLoader && eclipseLoader.isEclipseRunning()) {
					if(logger.isDebugEnabled())
						logger.debug("Loading the 'com.ibm.ram.internal.client.RAMClient' using Eclipse class loader"); //$NON-NLS-1$
					// Asks the helper for the class from the client bundle within the OSGi version
					// range [7.5.11,7.5.20): 7.5.11 inclusive up to 7.5.20 exclusive.
					ramClientClass = eclipseLoader.loadClass(RAM_CLIENT_CLASS_NAME, "com.ibm.ram.client", "[7.5.11,7.5.20)"); //$NON-NLS-1$ //$NON-NLS-2$
					java.lang.reflect.Constructor<AbstractRAMClient> constructor = ramClientClass.getConstructor(
					new java.lang.Class[] { java.net.URL.class, String.class, String.class, String.class});
					
					return constructor.newInstance(new Object[] { rl, userName, password, onBehalfOfUserId});
				}
			}		
		}				
		// Reached only when none of the loaders found the class and the Eclipse fallback did not
		// apply. The caller then gets null.
		return null;
	}
	
	
	protected AbstractRAMClient primCreateClient(URL rl, RAMCredentials creds, String onBehalfOfUserId) throws SecurityException, NoSuchMethodException, IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException, ClassNotFoundException {
		// Same three-loader fallback as the user-name overload, but it looks up the (URL,
		// RAMCredentials, String) constructor.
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
		// null when the class was found by no loader and Eclipse is unavailable or not running.
		return null;
	}

	

	/************************************************************************************************/
	
	/**
	 * Get {@link RAMClientContext}.
	 * @throws IllegalArgumentException 
	 * @throws SecurityException 
	 */
	public final RAMClientContext getClientContext() throws SecurityException, IllegalArgumentException  {
		// Delegates to the client's HTTP context, so a client must already exist.
		return getRAMClient().getHttpClientContext();
	}
	/************************************************************************************************/
	
	private RAMAsset getAsset(AssetIdentification id, boolean includeForums, boolean includeRatings, boolean clearCache) throws RAMRuntimeException, RCAssetNotFoundException{
		// When clearCache is false this defers to the cache-first lookup. Otherwise it always
		// fetches from the server and overwrites any cached entry under the asset's session key.
		if (clearCache == Boolean.FALSE)
			return getAsset(id, includeForums, includeRatings);
		
		RAMAsset ret = null;	
		try
		{
			AssetSO wsAsset = fetchAssetFromServer(id, includeForums, includeRatings);
			if(wsAsset != null) {
				// If we found the asset on the server, store and update metadata as RAMAsset object
				ret = new RAMAsset(this, wsAsset);
				// put replaces whatever object the cache held for the same key, so later
				// cache-first lookups return this fresh copy.
				fAssets.put(ret.getSessionKey(), ret);
			}					
		} catch(AssetNotFoundException e) {
			if(logger.isDebugEnabled())logger.debug(e.getLocalizedMessage(), e);
			// A missing asset becomes RCAssetNotFoundException, with the localized message and the
			// id. An entitlement failure becomes a RAMRuntimeException naming the current user.
			// Other checked exceptions are wrapped with their own message.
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
	
	/**
	 * Cache-first lookup: returns the RAMAsset under the id's session key, or on a miss fetches it
	 * with the forum and rating flags and caches it. The flags apply only on a miss, so a cached
	 * asset is returned as it is, even if it was fetched without forums or ratings.
	 */
	private RAMAsset getAsset(AssetIdentification id, boolean includeForums, boolean includeRatings) throws RAMRuntimeException, RCAssetNotFoundException {	
		RAMAsset ret = null;	
		try {
			
			
			// Same key scheme as RAMAsset.getSessionKey, so assets cached by creation, copy or
			// fetch are all found here.
			String key = RAMAsset.createSessionKey(id);
			if(fAssets.containsKey(key))
				ret = (RAMAsset)fAssets.get(key);
			if(ret == null) {
				// A null reply from the server leaves ret null, and the caller receives null
				// rather than an exception.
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
        // Cache-first, with forums and ratings left out of any server fetch.
        return getAsset(id, false, false);
    }
    public RAMAsset getAsset(AssetIdentification id, boolean clearCache) {
        // Passing true bypasses the cache and refreshes the entry from the server.
        return getAsset(id, false, false, clearCache);
    }

    public RAMAsset getAsset(String GUID, String version) throws RAMRuntimeException
	{
		AssetIdentification id = new AssetIdentification(GUID, version);
		return getAsset(id, false, false);
	}

    
    /**
     * Maps each community the server allows the user to submit to onto the cached RAMCommunity
     * with the same id, and drops ids missing from the cache, such as 0 and 1, which
     * initCommunitiesCache excludes. Any Throwable, even an Error, is wrapped as
     * RAMRuntimeException.
     */
    public RAMCommunity[] getCommunitiesUserCanSubmitTo() throws RAMRuntimeException
	{
		RAMCommunity[] ret = new RAMCommunity[0];
		try
		{
			CommunityInformation[] communities = getRAMClient().getRAM1Webservice().getCreateGroups();
			
			if (communities == null)
				return new RAMCommunity[0];
			
			List<RAMCommunity> coms = new ArrayList<RAMCommunity>();
			for(int i = 0; i < communities.length; i++)
			{
				// getCommunity(int) fills the community cache on its first call.
				RAMCommunity community = getCommunity(communities[i].getId());
				if (community != null)
					coms.add(community);
			}	
			
			ret = coms.toArray(new RAMCommunity[coms.size()]);
			
	
		}
		catch (Throwable ae)
		{
			throw new RAMRuntimeException(ae.getLocalizedMessage(), ae);
		}
		
		return ret;
	}

	public RAMAsset getAsset(String GUID) throws RAMRuntimeException{
		// No version given: uses the wildcard version '*', so both the cache key and any server
		// fetch use the GUID with '*'.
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
		// Only text that both starts with 'ramSearch:(' and ends with ')' is parsed. Each text
		// query then becomes a text field and each facet selection a filter under its facet name.
		// Other non-empty text is added whole as one text field. Null or empty text returns a
		// builder with no criteria.
		RAMAssetQueryBuilder query = new RAMAssetQueryBuilder(this, getConstants());
		
		// Example: 'ramSearch:(abc' lacks the closing parenthesis, so it fails this test and is
		// added verbatim as plain text by the branch below.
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
			query.addQueryTextField(queryText);
		}
		return query;
	}
	
	/**
	 * Needs a server for which isServerSupportOSLCSearch holds, and runs the query through the
	 * REST client. An InvalidQueryException becomes a RAMRuntimeException whose localized message
	 * embeds the query; other failures are wrapped with their own message.
	 */
	QueryResult searchAssets(RAMAssetQueryBuilder query) throws RAMRuntimeException {
		QueryResult ret = null;
		
		// The version check comes first, so an older server fails here without any request being
		// sent.
		if(!isServerSupportOSLCSearch()){
			throw new RAMRuntimeException("Client could not communicate with remote repository of lower version. "
					+ "Remote server need to be: " +AbstractRAMClient.ServerVersion.VERSION_753.toString());
		}
		
		try{
			ret = getRAMClient().getRestClient().search(query);
		} catch(Exception e){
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
		// Runs the query through the legacy web service. The query string is reparsed with
		// SearchNode into text queries and all facet selections, and the sort, paging, search
		// modes, recording flag and locale language come from the query and the session.
		RAMSearchResult ret = null;	
		
		try {

			SearchNode node = new SearchNode(query.getQueryString());
			String[] queryArray = node.getTextQueries().toArray(new String[node.getTextQueries().size()]);
			FacetSelectionSO[] facets = node.getAllSelections().toArray(new FacetSelectionSO[node.getAllSelections().size()]);
			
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
			// Same error mapping as searchAssets: invalid queries get the localized message with
			// the query text, and everything else keeps its own message.
			if (ae instanceof InvalidQueryException){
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
		// Only the forum and rating flags vary; every other boolean is fixed for all fetches from
		// this session, and the session locale's language is sent along. fRAMClient is the same
		// field getRAMClient returns.
		AssetSO wsAsset = fRAMClient.getRAM1Webservice().getAssetByID(id, true, true, includeForums, includeRatings, false, false,false, true, false,false,getLocale().getLanguage());
		return wsAsset;
	}
			
	CommunitySO fetchCommunityFromServer(int id) throws RAMException, RemoteException, RAMServiceException {
		// Asks for a single id and returns the first community in the reply, or null when the
		// reply is null or empty.
		CommunitySO[] wsCommunities = getRAMClient().getRAM1Webservice().getCommunities(new int[] { id }, false, false);
		if (wsCommunities != null && wsCommunities.length > 0)
			return wsCommunities[0];

		return null;
	}	
	
    /**
     * Returns the cached RAMAsset for the summary's identification, or builds one from the summary
     * and caches it. Repeated hits for one asset therefore map to a single object.
     */
    RAMAsset getAssetFromLocalCache(AssetInformation wsAsset) throws RAMRuntimeException {
        String key = RAMAsset.createSessionKey(wsAsset.getIdentification());
        RAMAsset ret = null;
        if (fAssets.containsKey(key)) {
            ret = (RAMAsset) fAssets.get(key);
        }
        if (ret == null) {
            ret = new RAMAsset(RAMSession.this, wsAsset);
            fAssets.put(ret.getSessionKey(), ret);
        }

        return ret;
    }
	
	/**
	 * Reads fModified, which cache() fills. It keeps only RAMAssets that are still dirty and skips
	 * clean assets and objects of other types.
	 */
	public RAMAsset[] getModifiedAssets() {
		List ret = new ArrayList();
		
		for (int i = 0; i < fModified.size(); i++) {
			Object workItem = fModified.get(i);
			// The instanceof test guards the cast in the dirty check nested under it.
			if (workItem instanceof RAMAsset)
			if (((RAMAsset) workItem).isDirty())
				ret.add(workItem);
		}
		
		return (RAMAsset[]) ret.toArray(new RAMAsset[ret.size()]);
	}
	
	/**
	 * Returns a snapshot array, so later queue changes do not show up in it.
	 */
	public RAMAsset[] getQueuedAssets() {
		return (RAMAsset[]) fAssetQueue.toArray(new RAMAsset[fAssetQueue.size()]);
	}
	
	/**
	 * Looks only in the cache and never fetches. It returns null when the asset is absent or
	 * clean.
	 */
	public RAMAsset getModifiedAsset(AssetIdentification id) {
		String key = RAMAsset.createSessionKey(id);
		RAMAsset ret = null;
		
		if (fAssets.containsKey(key)) {
			RAMAsset asset = (RAMAsset) fAssets.get(key);
			if (asset.isDirty())
				ret = asset;
		}
		
		return ret;
	}
	
	/**
	 * Same as the AssetIdentification overload; the id is built from the GUID and version.
	 */
	public RAMAsset getModifiedAsset(String GUID, String version) {
		AssetIdentification id = new AssetIdentification(GUID, version);
		String key = RAMAsset.createSessionKey(id);
		RAMAsset ret = null;
		
		if (fAssets.containsKey(key)) {
			RAMAsset asset = (RAMAsset) fAssets.get(key);
			if (asset.isDirty())
				ret = asset;
		}
		
		return ret;
	}
	
	/**
	 * Builds an asset with a null GUID and management style 0, registers it under its session key
	 * and records it as modified. Nothing reaches the server until it is put.
	 */
	public RAMAsset createAsset(String version) {
		RAMAsset ret = new RAMAsset(RAMSession.this, null, version, 0);
		fAssets.put(ret.getSessionKey(), ret);
		cache(ret);
		return ret;
	}
	
	public RAMAsset createAsset(String GUID, String version) {
		RAMAsset ret = new RAMAsset(RAMSession.this, GUID, version, 0);
		fAssets.put(ret.getSessionKey(), ret);
		cache(ret);
		return ret;
	}
	
	/**
	 * Subclass hook that also sets the management style. putAsset treats style 3 as a home page
	 * asset and skips validation for it.
	 */
	protected RAMAsset primCreateAsset(String GUID, String version, int managementStyle) {
		RAMAsset ret = new RAMAsset(RAMSession.this, GUID, version, managementStyle);
		fAssets.put(ret.getSessionKey(), ret);
		cache(ret);
		return ret;
	}
	
	
	public RAMAsset createAsset(Asset asset) {
		return createAsset(asset, new RAMStatusMonitor());
	}
	
	/**
	 * Keeps the source's version and passes a null GUID; clone replaces a null GUID with a
	 * generated unique id.
	 */
	public RAMAsset createAsset(Asset asset, RAMStatusMonitor monitor) {
		if (asset == null)
			throw new RAMRuntimeException(ClientMessages.getString("RAMSession.NULL_ASSET_EXCEPTION"));
		
		return createAsset(asset, null, asset.getIdentification().getVersion(), monitor);
	}	
	
	public RAMAsset createAsset(Asset asset, String GUID) {
		return createAsset(asset, GUID, new RAMStatusMonitor());
	}
	
	/**
	 * Uses the given GUID with the source's version.
	 */
	public RAMAsset createAsset(Asset asset, String GUID, RAMStatusMonitor monitor) {
		if (asset == null)
			throw new RAMRuntimeException(ClientMessages.getString("RAMSession.NULL_ASSET_EXCEPTION"));
		
		return createAsset(asset, GUID, asset.getIdentification().getVersion(), monitor);
	}	
	
	public RAMAsset createAsset(Asset asset, String GUID, String version) {
		return createAsset(asset, GUID, version, new RAMStatusMonitor());
	}
	
	/**
	 * Copies the source into a new or existing target with clone, repairs the target's
	 * relationships with copyRelationship, then caches it and records it as modified. It returns
	 * null only when clone does, for example when the monitor was already canceled.
	 */
	public RAMAsset createAsset(Asset asset, String GUID, String version, RAMStatusMonitor monitor) {
		RAMAsset ret = clone(asset, GUID, version, monitor);
		if (ret == null)
			return null;
		copyRelationship(ret);
		fAssets.put(ret.getSessionKey(), ret);
		cache(ret);
		return ret;
	}
	
	/**
	 * Copy driven by a CopyOption bit set. A null option logs a warning and returns null, and a
	 * null monitor is replaced by a fresh one. Work is split out of 100 ticks: 90 for clone and 10
	 * after the relationship step.
	 */
	public RAMAsset createAsset(RAMAsset asset, String GUID, String version, CopyOption co, boolean checkDuplicate, RAMStatusMonitor monitor) {
		if (co == null) {
			logger.warn("parameter CopyOption could not be null, a valid Copy Option need to be offered. CopyAsset will return null.");
			return null;
		}

		if (monitor == null) {
			monitor = new RAMStatusMonitor();
		}
		
		long start = 0;
		
		if (logger.isDebugEnabled()) {
			start = System.currentTimeMillis();
			logger.debug(new StringBuilder("Copy asset with copy option: ").append(co.toString()).toString());
		}	
		
		// A monitor canceled beforehand begins no task. clone then skips every step and returns
		// null, so this method returns null as well.
		if (!monitor.isCanceled()) {
			String message = MessageFormat.format(ClientMessages.getString("RAMSession.COPY_ASSET"), new Object[] { asset.getName() });
			int workRemaining = 100;
            monitor.beginTask(message, workRemaining);
        }	
		
		monitor.subTask("copy asset meta data");
		// clone works on a child monitor worth 90 of the 100 ticks.
		RAMAsset ret = clone(asset, GUID, version, co, checkDuplicate, new RAMStatusMonitor(monitor, 90));
		if (ret == null) {
			monitor.done();
			return null;
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("copy asset took: ").append(System.currentTimeMillis() - start).append(" ms to finish copying metadata of asset: ").append(asset.getIdentification().toString()).toString());
			start = System.currentTimeMillis();			
		}
		
		// Bit 256 of the copy option gates the relationship copy, which re-adds each of the
		// source's relationships to the copy with the same child and type.
		if (co.isSet(256L)) {
			monitor.subTask("copy asset relationship");
			copyRelationship(asset, ret);
		}
	
			
		// The last 10 ticks are reported whether or not relationships were copied.
		monitor.worked(10);
		
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("copy asset took: ").append(System.currentTimeMillis() - start).append(" ms to finish copying relationships of asset: ").append(asset.getIdentification().toString()).toString());
		}			
		
		monitor.subTask("cache asset");
		// The copy is cached under its key and recorded as modified, ready to be queued and put.
		fAssets.put(ret.getSessionKey(), ret);
		cache(ret);
		
		monitor.done();
		
		if (logger.isDebugEnabled()) {
			logger.debug(new StringBuilder("copy asset finshed for asset: ").append(asset.getIdentification().toString()).toString());	
		}		
		
		
		return ret;
	}
	
	/**
	 * The cast requires the source's relationships to be a RAMRelationship array; any other array
	 * type raises ClassCastException.
	 */
	private void copyRelationship(RAMAsset sourceAsset, RAMAsset ret) {
		for (RAMRelationship rel:  (RAMRelationship[]) sourceAsset.getRelationships()) {
			ret.addRelatedAsset(rel.getChildAsset(), rel.getRelationshipType());
		}
	}
	
    /**
     * Walks the relationships a copy inherited from its source. One with no type, or whose child
     * cannot be resolved, is only logged. For the rest, reverse-range ones are removed from the
     * copy, source-range ones lose the related-asset description, and the child gets a reverse
     * relationship back to the copy. Errors are caught per relationship, so one bad link does not
     * stop the others.
     */
    private void copyRelationship(RAMAsset ret) {
        Relationship[] rels = ret.getRelationships();
        // These hold the last child GUID and version read, so the catch below can name the
        // relationship that failed.
        String name = "Unknown Name", version = "Unknown Version";
        for (int j = 0; j < rels.length; j++) {
            try {
                RAMRelationship rel = (RAMRelationship) rels[j];
                name = rel.getChildAssetGUID();
                version = rel.getChildAssetVersion();

                RAMRelationshipType type = (RAMRelationshipType) rel.getRelationshipType();

                // A missing type is only logged, with a placeholder AssetInformation built from
                // the child's GUID and version.
                if (type == null) {
                    AssetInformation asset = new AssetInformation();
                    asset.getIdentification().setGUID(rel.getChildAssetGUID());
                    asset.getIdentification().setVersion(version);
                    logger.warn(MessageFormat.format(ClientMessages.getString("BatchTarget.MISSING_RELATIONSHIP"), new Object[] {ret, asset} )); 

                } else {
                    RAMAsset child = (RAMAsset) rel.getChildAsset();
                    if (child == null) {
                        AssetInformation asset = new AssetInformation();
                        asset.getIdentification().setGUID(rel.getChildAssetGUID());
                        asset.getIdentification().setVersion(version);
                        logger.warn(MessageFormat.format(ClientMessages.getString("AssetUtil.COULD_NOT_FETCH_RELAEDTED_ASSET"), new Object[] {name, version, ret} ));
                    } else {
                        // Get relationship related asset info, so that we can see what the appropiate
                        // relationship range should be
                        RelatedAsset relatedAsset = rel.getInternalRelatedAsset(); 
                        // The range info comes from the related-asset manifest entry and may be
                        // null; then neither range branch below applies.
                        RelationshipInfo info = RelationshipRangeUtility.getInfo(relatedAsset); 

                        /* A reverse range relationship is dropped from this asset
                         */
                        if (info != null && info.isReverseRange()) {
                            // The reverse-range link is removed from the copy, and the child gets
                            // no reverse relationship.
                            ret.removeRelationship(rel, false); 
                        } else {

                            /* source range: clear the description of the related asset
                             */
                            if (info != null && info.isSource()) {
                                relatedAsset.setDescription(null);
                            }

                            // The third argument is true only when range info exists and carries a
                            // range. For example, a relationship with no info passes false.
                            child.addReverseRelationship(ret, type.getReverseType(), info != null && info.getRange() != null); 
                        }
                    }
                }
            } catch (Exception e) {
                logger.warn(MessageFormat.format(ClientMessages.getString("BatchTarget.FETCH_RELATED"), new Object[] {ret, name, version} ), e ); 
            }
        }
    }
	
	public RAMAsset createAssetNewVersion(Asset asset, String version) {
		return createAssetNewVersion(asset, version, new RAMStatusMonitor());
	}
	
	/**
	 * Clones the source under its own GUID with the new version, then marks the copy as a new
	 * version of the original GUID and version before the usual relationship repair and caching.
	 */
	public RAMAsset createAssetNewVersion(Asset asset, String version, RAMStatusMonitor monitor) {
		if (asset == null)
			throw new RAMRuntimeException(ClientMessages.getString("RAMSession.NULL_ASSET_EXCEPTION"));
		
		AssetIdentification originalID = asset.getIdentification();
		RAMAsset ret = clone(asset, originalID.getGUID(), version, monitor);
		if (ret == null)
			return null;
		ret.setAsCreateNewVersion(originalID.getGUID(), originalID.getVersion());
		copyRelationship(ret);
		fAssets.put(ret.getSessionKey(), ret);
		cache(ret);
		return ret;
	}
	
	/**
	 * Renumbers an existing asset in place instead of copying it. An asset not owned by this
	 * session is first loaded by its GUID and old version; the session's object is then given the
	 * new version and marked for update.
	 */
	public RAMAsset replaceAssetNewVersion(Asset asset, String version) {		
		if (!(asset instanceof RAMAsset) || !this.equals(((RAMAsset) asset).getSession())) {
			String GUID = asset.getIdentification().getGUID();
			String oldVersion = asset.getIdentification().getVersion();
			asset = getAsset(GUID, oldVersion);
			// getAsset throws when the server reports the asset missing, so this null check only
			// covers a null reply from the server.
			if (asset == null)
				throw new RAMRuntimeException(MessageFormat.format(ClientMessages.getString("RAMSession.ASSET_NOT_FOUND"), new Object[] {asset}), true);
		}
			
		RAMAsset ramAsset = (RAMAsset) asset;
		ramAsset.internalSetVersion(version);
		ramAsset.setUpdateAction();
		return ramAsset;	
	}
	
	/**
	 * Builds the target for a generic copy. A null GUID is replaced by a generated unique id. An
	 * existing target is reused as it is. If the lookup throws, a RAMAsset source's manifest is
	 * serialized into a new asset, or else a blank asset is created, and either one takes the
	 * source name. Asset info gets 100 of 200 ticks and artifacts the other 100.
	 */
	private RAMAsset clone(Asset sourceAsset, String GUID, String version, RAMStatusMonitor monitor) throws RAMRuntimeException {
		RAMAsset targetAsset = null;
		if (GUID == null)
			GUID = UniqueIDGenerator.getUniqueID();
		
		if (!monitor.isCanceled()) {
			String message = MessageFormat.format(ClientMessages.getString("AssetUtil.PORT_ASSET_INFO"), new Object[] { sourceAsset.getName() } );
			int workRemaining = 200;
            monitor.beginTask(message, workRemaining);
            boolean validManifest = true;
            
			try {
				// Cache-first, then the server. Any RAMRuntimeException from the lookup selects
				// the creation path below, and the target's name is set only on that path.
				targetAsset = getAsset(new AssetIdentification(GUID, version));
				
			} catch (RAMRuntimeException e) {
				if (sourceAsset instanceof RAMAsset) {
					try {
						targetAsset = portAssetManifest((RAMAsset) sourceAsset, GUID, version);
						
					} catch (Exception e1) {
						// do not use the asset manifest
						logger.error(new StringBuilder(String.valueOf(ClientMessages.getString("AssetUtil.FAILED_TO_PORT_MANIFEST"))).append(" - ").append(sourceAsset).toString(), e1); 
						// A failed manifest port turns off the artifact step below. The asset then
						// comes from createAsset instead.
						validManifest = false;
					}
				}
				
				if (targetAsset == null) {
					targetAsset = createAsset(GUID, version);
				}
				targetAsset.setName(sourceAsset.getName());
			}
			
			// Asset info is ported with the mappings held by this session's store, on a 100-tick
			// child monitor.
			SessionStore store = SessionManager.getSessionManager().getSessionStore(this); 
			final RAMMappings mappings = store.getMappings();
  		    AssetUtil.portAssetInfo(targetAsset, sourceAsset, mappings, false, false, false, false, new RAMStatusMonitor(monitor, 100));
			workRemaining -= 100;

			// port artifacts
			if (validManifest) {
				// deal with the ram asset
				if (sourceAsset instanceof RAMAsset) {
					// deal with RAM asset. Load all the artifact model resource and solution from the manifest
					try {
						// The constructed LocalArchiveFolderArtifact is not kept here; the
						// target's artifact root is then set from its manifest builder's solution.
						new LocalArchiveFolderArtifact(targetAsset, sourceAsset, new RAMStatusMonitor(monitor, 100));
						((RAMFolderArtifact) targetAsset.getArtifactsRoot()).setAsRoot(targetAsset, targetAsset.getManifestBuilder().getSolution(), true);
						workRemaining -= 100;
					} catch (Exception ex) {
						logger.error(new StringBuilder(String.valueOf(ClientMessages.getString("AssetUtil.FAILED_TO_PORT_MANIFEST"))).append(" - ").append(sourceAsset).toString(), ex);
					}

				} else {
					try {
						FolderArtifact sourceRoot = sourceAsset.getArtifactsRoot();
						RAMFolderArtifact targetRoot = (RAMFolderArtifact) targetAsset.getArtifactsRoot();
						// A non-RAM source has its artifact tree copied node by node. A failure is
						// logged, and the 100 artifact ticks are then reported by the step below.
						portArtifacts(sourceRoot, targetRoot);
					} catch (Exception ex) {
						logger.error(new StringBuilder(String.valueOf(ClientMessages.getString("AssetUtil.FAILED_TO_PORT_MANIFEST"))).append(" - ").append(sourceAsset).toString(), ex);
					}
				}
			}
			// Example: if artifact porting of a RAMAsset source fails, workRemaining stays 100 and
			// is reported here, so the monitor still totals 200.
			if (workRemaining > 0) {
				monitor.worked(workRemaining);
			}
			monitor.done();
		}
		
		return targetAsset;
	}
	
    protected boolean checkAsset(String guid, String version) throws RAMServiceException, RAMRestException {
        if (compareServicesVersion(RAM_7_5_2_4_SERVICES_VERSION)>=0)
        	return getRESTClient().checkAsset(guid, version);
        else
        	throw new RAMRuntimeException(new StringBuilder("Associated service for check asset is not implemented in RAM repository. Need a RAM repository with version: ").append(getRAMClient().getServerVersion().toString()).append(" or above.").toString());                
    }
	
	/**
	 * Copies selected parts of a RAMAsset into a new asset, one step per option bit. Each step is
	 * worth 10 ticks and is skipped once the monitor is canceled. A null GUID becomes a generated
	 * id, and a null version keeps the source's. With checkDuplicate, an existing GUID and version
	 * on the server aborts with an error status and an exception.
	 */
	private RAMAsset clone(RAMAsset sourceAsset, String GUID, String version, CopyOption co, boolean checkDuplicate, RAMStatusMonitor monitor) throws RAMRuntimeException {
		RAMAsset targetAsset = null;
		if (GUID == null)
			GUID = UniqueIDGenerator.getUniqueID();
		
		if (version == null)
			version = sourceAsset.getIdentification().getVersion();
		
		if (!monitor.isCanceled()) {
			if (checkDuplicate) {
				monitor.subTask("check existing asset");
				boolean exist = false;
				try {
					exist = checkAsset(GUID, version);
					if (exist) {
						RAMRuntimeException ex = new RAMRuntimeException(new StringBuilder("Duplicated asset identification detected. There is a asset existing in repository with identification: ").append(GUID).append("/").append(version).toString());
						monitor.appendStatus(targetAsset, IStatus.ERROR, RAMStatusCodes.VALIDATION_FAILED, ex.getMessage(), ex);
						monitor.done();
						throw ex;
					}
				} catch (RAMServiceException e) {
					e.printStackTrace();
				} catch (RAMRestException e) {
					e.printStackTrace();
				}
			}
			monitor.subTask("create target asset with identification");
			// targetAsset is still null on every path to this line, so a new session asset is
			// created and recorded as modified.
			if (targetAsset==null)
				targetAsset = createAsset(GUID, version);
			
			monitor.worked(10);
		}
		
		if (!monitor.isCanceled()) {
			monitor.subTask("copy asset name");
			// The bits checked in the steps below are 2048 for name, 8 community, 16 asset type,
			// 1024 short description, 512 description, 64 attributes, 4 artifacts and 32
			// categories, matching their subtask labels.
			if (co.isSet(2048L)) {
				targetAsset.setName(sourceAsset.getName());
			}
				
			monitor.worked(10);
		}
		
		if (!monitor.isCanceled()) {
			monitor.subTask("copy asset community");
			if (co.isSet(8L)) {
				targetAsset.setCommunity(sourceAsset.getCommunity());
			}
				
			monitor.worked(10);
		}
		
		if (!monitor.isCanceled()) {
			monitor.subTask("copy asset type");
			if (co.isSet(16L)) {
				targetAsset.setAssetType(sourceAsset.getAssetType());
			}
				
			monitor.worked(10);
		}
		
		if (!monitor.isCanceled()) {
			monitor.subTask("copy asset short description");
			if (co.isSet(1024L)) {
				targetAsset.setShortDescription(sourceAsset.getShortDescription());
			}
				
			monitor.worked(10);
		}
		
		if (!monitor.isCanceled()) {
			monitor.subTask("copy asset description");
			if (co.isSet(512L)) {
				targetAsset.setDescription(sourceAsset.getDescription());
			}
				
			monitor.worked(10);
		}		
		
		if (!monitor.isCanceled()) {
			monitor.subTask("copy asset attributes");
			if (co.isSet(64L)) {
				AssetAttribute[] assetAttributes = sourceAsset.getAssetAttributes();
				// Values are copied only into attributes the target already defines under the same
				// name. For example, a source attribute 'Color' missing from the target's type is
				// logged and skipped.
				for(AssetAttribute attr:assetAttributes){
					AssetAttribute targetAttr = targetAsset.getAssetAttribute(attr.getName());
					if(targetAttr != null){
						targetAttr.setValues(attr.getValues());
					}else {
						logger.warn(new StringBuilder("Asset attribute: ").append(attr.getName()).append(" from source is not found in target. copy for this attribute will be skipped").toString());
					}	
				}
			}
				
			monitor.worked(10);
		}		
		
		
		if (!monitor.isCanceled()) {
			monitor.subTask("copy asset artifacts");
			if (co.isSet(4L)) {
				long start = System.currentTimeMillis();
				// Artifact copying gets a 100-tick child monitor; its duration is logged only at
				// debug level.
				processArtifact(sourceAsset, targetAsset, new RAMStatusMonitor(monitor, 100));
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder("Function takes: ").append(System.currentTimeMillis()-start).append(" ms to finish artifact copying").toString());
				}
					
			}
				
			monitor.worked(10);
			monitor.subTask("copy category");
			if (co.isSet(32L)) {
				long start = System.currentTimeMillis();
				// Categories are matched by full path in the target's session, and unmatched ones
				// are logged.
				portAssetCategories(sourceAsset, targetAsset);
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder("Function takes: ").append(System.currentTimeMillis()-start).append(" ms to finish category copying").toString());
				}				
			}
				
			monitor.worked(10);
		}
		
		
		// An OK status is appended after the steps, whether or not some were skipped.
		monitor.appendStatus(targetAsset, IStatus.OK, RAMStatusCodes.COPIED, "Finish copying asset.", null);
		
		monitor.done();
		return targetAsset;
	}
	
	/**
	 * Copies artifacts in two stages. First come those stored in the repository, when the source's
	 * contents stream can be opened. Then come local artifacts, when the source has unsaved asset
	 * changes. Every failure is recorded on the monitor as ARTIFACT_COPY_FAILED instead of being
	 * thrown, and the finally always marks the monitor done.
	 */
	private void processArtifact(RAMAsset sourceAsset, RAMAsset targetAsset, RAMStatusMonitor monitor) {
		try {
			InputStream is = null;
			try {
				is = sourceAsset.getContents();
			} catch (RAMRuntimeException e) {
				logger.warn("Error happens while get artifact stream from repository.", e);
				monitor.appendStatus(targetAsset, IStatus.ERROR, RAMStatusCodes.ARTIFACT_COPY_FAILED, "Error happens while get artifact stream from repository.", e);
			} catch (IOException e) {
				logger.warn("IOException happens while get artifact stream from repository.", e);
				monitor.appendStatus(targetAsset, IStatus.ERROR, RAMStatusCodes.ARTIFACT_COPY_FAILED, "IOException happens while get artifact stream from repository.", e);
			}
			
			if (is != null) {
				try {
					// The stream only shows that repository contents are reachable. It is closed
					// at once, before the archive artifact is built from the source.
					is.close();
				} catch (IOException e) {
					logger.warn("IOException happens while closing artifact stream.", e);
				}
				try {
					// load manifest
					monitor.subTask("load artifacts existing in repository.");
					new LocalArchiveFolderArtifact(targetAsset, sourceAsset, new RAMStatusMonitor(monitor, 100));
					((RAMFolderArtifact) targetAsset.getArtifactsRoot()).setAsRoot(targetAsset, targetAsset.getManifestBuilder().getSolution(), true);
					monitor.worked(40);
				} catch (Exception ex) {
					String msg = new StringBuilder(String.valueOf(ClientMessages.getString("AssetUtil.FAILED_TO_PORT_MANIFEST"))).append(" - ").append(sourceAsset).toString();
					logger.error(msg, ex);
					monitor.appendStatus(targetAsset, IStatus.ERROR, RAMStatusCodes.ARTIFACT_COPY_FAILED, msg, ex);
				}
			}
			
			if (sourceAsset.isAssetDirty()) {
				// local changes on the source asset: its artifact root needs to be ported to the target
				if (!sourceAsset.isArtifactsRootNull()) {
					monitor.subTask("load local artifact.");
					// get artifact root from source 
					try {
						FolderArtifact sourceRoot = sourceAsset.getArtifactsRoot();
						RAMFolderArtifact targetRoot = (RAMFolderArtifact) targetAsset.getArtifactsRoot();
						portArtifacts(sourceRoot, targetRoot);
						monitor.worked(40);
					} catch (Exception ex) {
						String msg = new StringBuilder(String.valueOf(ClientMessages.getString("AssetUtil.FAILED_TO_PORT_MANIFEST"))).append(" - ").append(sourceAsset).toString();
						logger.error(msg, ex);
						monitor.appendStatus(targetAsset, IStatus.ERROR, RAMStatusCodes.ARTIFACT_COPY_FAILED, msg, ex);
					}
				} else {
					logger.warn("artifacts root of source asset is not specified. User needs to invoke RAMAsset.setArtifactsRoot(FolderArtifact root) to specify the artifact root for local artifacts. Copy artifact process will skip copy local artifacts untill root artifact of source asset is specified.");
				}
			}
		} finally {
			monitor.done();
		}
	}

	/**
	 * Depth-first collection of every subcategory flagged as set, at any depth and in tree order.
	 * A set parent and its set children are all added.
	 */
	private static void findSetSubCategories(SubCategory[] children, List setList) {
		for ( int i = 0; i < children.length; i++ ) {
			if ( children[i].isSet() ) {
				setList.add(children[i]);
			}
			SubCategory[] grandChildren = children[i].getSubCategories();
			if ( grandChildren != null && grandChildren.length > 0 ) {
				findSetSubCategories(grandChildren, setList);
			}
		}
	}

	/**
	 * Re-applies each set subcategory of the source to the target by looking up the same full path
	 * in the target's session, which may be a different repository from the source's. Missing
	 * paths and lookup failures are logged, and the remaining ones continue.
	 */
	private static void portAssetCategories(Asset sourceAsset, RAMAsset targetAsset) {
		RAMSession targetSession = targetAsset.getSession();
		CategorySchema[] schemas = sourceAsset.getCategorySchemas();
		if ( schemas != null ) {
			for ( int i = 0; i < schemas.length; i++ ) {
				Category[] categories = schemas[i].getCategories();
				for ( int j = 0; j < categories.length; j++ ) {
					List categorizationsList = new ArrayList();
					SubCategory[] children = categories[j].getSubCategories();
					findSetSubCategories(children, categorizationsList);
					SubCategory[] categorizations = (SubCategory[]) categorizationsList
							.toArray(new SubCategory[categorizationsList.size()]);
					for ( int k = 0; k < categorizations.length; k++ ) {
						try {
							SubCategory subCategory = categorizations[k];
							String fullPath = subCategory.getFullPath();
							SubCategory targetSubCategory = AssetUtil.fetchSubCategory(
									targetSession, fullPath);
							if ( targetSubCategory == null ) {
								String message = MessageFormat.format(ClientMessages.getString("AssetUtil.CATEGORY_NOT_FOUND"),
																	  categorizations[k]);
								logger.error(message);
							} else {
								targetAsset.categorize(targetSubCategory);
							}
						} catch (Exception e) {
							logger.error(e.getLocalizedMessage(), e);
						}
					}
				}
			}
		}
	}

	/**
	 * Rebuilds the source folder's children under targetRoot as new artifact objects. It copies
	 * label, MIME type, reference, name and path, and recurses into folders. A null source root
	 * copies nothing.
	 */
	private void portArtifacts(FolderArtifact sourceRoot, RAMFolderArtifact targetRoot) {
		if ( sourceRoot == null ) return;
		
		Artifact[] sourceChildren = sourceRoot.getChildren();
		for ( int i = 0; i < sourceChildren.length; i++ ) {
			IRAMArtifact replaceArtifact = null;
			boolean isFolder = false;

			// The instanceof chain is ordered, so an object matching several kinds takes the
			// earliest branch. Archive folders are added without recursion; local and generic
			// folders recurse.
			if ( sourceChildren[i] instanceof LocalFileArtifact ) {
				LocalFileArtifact sourceArtifact = (LocalFileArtifact) sourceChildren[i];
				replaceArtifact = new LocalFileArtifact(sourceArtifact.getFile());
			} else if ( sourceChildren[i] instanceof LocalArchiveFolderArtifact ) {
				LocalArchiveFolderArtifact sourceArtifact = (LocalArchiveFolderArtifact) sourceChildren[i];
				replaceArtifact = new LocalArchiveFolderArtifact(sourceArtifact.getArchiveFile());
			} else if ( sourceChildren[i] instanceof LocalFolderArtifact ) {
				LocalFolderArtifact sourceArtifact = (LocalFolderArtifact) sourceChildren[i];
				replaceArtifact = new LocalFolderArtifact(sourceArtifact.getFolder());
				isFolder = true;
			} else if ( sourceChildren[i] instanceof FolderArtifact ) {
				FolderArtifact sourceArtifact = (FolderArtifact) sourceChildren[i];
				replaceArtifact = new RAMFolderArtifact(sourceArtifact.getPath(),
														sourceArtifact.getName());
				isFolder = true;
			} else if ( sourceChildren[i] instanceof URLArtifact ) {
				URLArtifact sourceArtifact = (URLArtifact) sourceChildren[i];
				replaceArtifact = new RAMURLArtifact(sourceArtifact.getURL());
			} else {
				// An unrecognized artifact kind becomes a plain RAMArtifact of the target asset,
				// carrying only the properties copied below.
				replaceArtifact = new RAMArtifact(targetRoot.getAsset());
			}
			if ( replaceArtifact != null ) {
				((Artifact) replaceArtifact).setLabel(sourceChildren[i].getLabel());
				((Artifact) replaceArtifact).setMimeType(sourceChildren[i].getMimeType());
				// The target's own reference object is filled field by field, so the source's
				// reference is not shared.
				if ( sourceChildren[i].getReference() != null ) {
					ArtifactReference sourceRef = sourceChildren[i].getReference();
					ArtifactReference targetRef = ((Artifact) replaceArtifact).getReference();
					targetRef.setDescription(sourceRef.getDescription());
					targetRef.setKind(sourceRef.getKind());
					targetRef.setValue(sourceRef.getValue());
				}
				((Artifact) replaceArtifact).setName(sourceChildren[i].getName());
				((Artifact) replaceArtifact).setPath(sourceChildren[i].getPath());
				targetRoot.addArtifact((Artifact) replaceArtifact);
			}
			if ( isFolder ) {
				// Recursively port children
				portArtifacts((FolderArtifact) sourceChildren[i],
							  (RAMFolderArtifact) replaceArtifact);
			}
		}
	}

	/**
	 * Serializes a copy of the source manifest to a UTF-8 string by saving it in a temporary
	 * resource of the source's resource set. It then removes that resource so the set is left as
	 * before, and creates a new asset that carries the string and the source's name. A null source
	 * returns null.
	 */
	private RAMAsset portAssetManifest(RAMAsset sourceAsset, String GUID, String version) throws IOException {
		RAMAsset ret = null;
		if ( sourceAsset != null ) {
			ResourceSet sourceRS = sourceAsset.getManifestBuilder().getManifestResourceSet();
			Resource sourceNewResource = sourceRS.createResource(URI.createURI("tmp://manifest"));
			// EcoreUtil.copy makes a deep copy, so adding it to the new resource does not pull the
			// source's manifest out of its own resource.
			sourceNewResource.getContents()
					.add(EcoreUtil.copy(sourceAsset.getManifestBuilder().getManifest()));
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			sourceNewResource.save(bos, null);
			String sourceManifest = bos.toString("UTF-8");
			sourceRS.getResources().remove(sourceNewResource);
			String manifestString = sourceManifest;
			ret = createAsset(GUID, version);
			ret.setName(sourceAsset.getName());
			ret.setManifest(manifestString);
		}
		return ret;
	}

	/**
	 * Creates an Asset Type that will be created on the server when
	 * <code>save()</code> is called. An Asset Type is a 'blueprint' for asset
	 * to describe how they operate.
	 * Asset Types can also be edited so that their attributes can be managed.
	 * 
	 * @param name
	 *            - the name of the asset type used to identify
	 * @return an AssetType cached locally on the client
	 */
	public RAMAssetType createAssetType(String name) {
		// Loads the existing types first so the new entry joins the full by-name map; a new type
		// with an existing name replaces that entry locally. It reaches the by-URI map only when
		// putAssetType creates it on the server.
		if ( fAssetTypesByName == null ) {
			initAssetTypeCache();
		}
		RAMAssetType ret = new RAMAssetType(this, name);
		fAssetTypesByName.put(name, ret);
		cache(ret);
		return ret;
	}

	/**
	 * Creates a Category Schema that can be used to create Categories within
	 * the asset repository on the server
	 * 
	 * @param name
	 *            -the name of the new CategorySchema
	 * 
	 * @return a CategorySchema cached locally on the client
	 */
	public RAMCategorySchema createCategorySchema(String name) {
		// Keyed only by name here; putCategorySchema adds it by URI once the server has created
		// it.
		if ( fCategorySchemasByName == null ) {
			initCategorySchemaCache();
		}
		RAMCategorySchema ret = new RAMCategorySchema(this, name);
		fCategorySchemasByName.put(name, ret);
		cache(ret);
		return ret;
	}

	/**
	 * Creates a Community that can have specific community Asset Types that have
	 * different permissions and have a limited set of users as defined by the
	 * community
	 * 
	 * @param name
	 *            - the name of the new community
	 * @return a RAMCommunity cached locally on the client
	 */
	public RAMCommunity createCommunity(String name) {
		// Only the by-name map gets the new community. putCommunity adds it by id once the server
		// assigns one.
		RAMCommunity ret = new RAMCommunity(this, name);
		if ( fCommunitiesByName == null ) {
			initCommunitiesCache();
		}
		fCommunitiesByName.put(name, ret);
		cache(ret);
		return ret;
	}

	/**
	 * Creates a community Asset Type within the given community. If no master
	 * Asset Type with the given name exists, a restricted one is created.
	 * 
	 * @param name
	 *            - the name of the master asset type
	 * @param community
	 * @return the new community asset type
	 */
	public RAMCommunityAssetType createCommunityAssetType(String name,
			CommunityInformation community) {
		// A master type not known locally is created and marked restricted, so it exists before
		// the community type is derived from it.
		RAMAssetType master = getAssetType(name);
		if ( master == null ) {
			master = createAssetType(name);
			master.setRestricted(true);
		}
		return (RAMCommunityAssetType) master.createCommunityAssetType(community);
	}

	/**
	 * Gets the community Asset Type of the given master Asset Type within the
	 * given community.
	 * 
	 * @param master
	 * @param community
	 * @return the community asset type
	 */
	public RAMCommunityAssetType getCommunityAssetType(AssetType master,
			CommunityInformation community) {
		// A master from another session, or a plain AssetType, is resolved by name in this
		// session. A null master and an unknown name both raise RAMRuntimeException.
		RAMAssetType ramMaster = null;
		if ( master == null ) {
			// The client needs to know about the asset type (so that these
			// calls can be used consistently against the real ones)
			String message = MessageFormat.format(ClientMessages.getString("RAMSession.MASTER_ASSET_TYPE_NOT_FOUND"),
												  master);
			throw new RAMRuntimeException(message, true);
		}
		if ( master instanceof RAMAssetType && ((RAMAssetType) master).getSession() == this ) {
			ramMaster = (RAMAssetType) master;
		} else {
			ramMaster = getAssetType(master.getName());
		}
		if ( ramMaster == null ) {
			// The client needs to know about the asset type (so that these
			// calls can be used consistently against the real ones)
			String message = MessageFormat.format(ClientMessages.getString("RAMSession.MASTER_ASSET_TYPE_NOT_FOUND"),
												  master);
			throw new RAMRuntimeException(message, true);
		}
		return (RAMCommunityAssetType) ramMaster.getCommunityAssetType(community);
	}

	/**
	 * Gets the web services timeout (in seconds). A non positive value
	 * indicates infinite timeout.
	 * 
	 * @return the timeout in seconds, or -1 for infinite
	 */
	public int getWebServiceTimeout() {
		// Converts the client's milliseconds: non-positive becomes -1, 1 to 1000 becomes 1, and
		// larger values are divided by 1000 with truncation. Example: 2500 ms gives 2, 800 ms
		// gives 1, 0 gives -1.
		AbstractRAMClient client = getRAMClient();
		int wsTimeOut = client.getWebServicesTimeout();
		int inSeconds = (wsTimeOut <= 0) ? -1 : (wsTimeOut <= 1000) ? 1 : wsTimeOut / 1000;
		return inSeconds;
	}

	/**
	 * Sets the web services timeout (in seconds). A non positive value
	 * indicates infinite timeout.
	 * 
	 * @param seconds
	 */
	public void setWebServiceTimeout(int seconds) {
		// Multiplies by 1000 with no range check: 30 becomes 30000 ms, and zero or negatives stay
		// non-positive, which the getter reports as -1. Values above Integer.MAX_VALUE / 1000
		// overflow the int.
		int milliseconds = seconds * 1000;
		AbstractRAMClient client = getRAMClient();
		client.setWebServicesTimeout(milliseconds);
	}

	/**
	 * Gets the data upload/download timeout (in seconds). This value is used as
	 * the timeout value for uploading/downloading data (e.g. manifests,
	 * artifact data, etc) to/from the server.
	 * 
	 * @return the timeout in seconds, or -1 for infinite
	 */
	public int getUploadTimeout() {
		AbstractRAMClient client = getRAMClient();
		int wsTimeOut = client.getUploadDownloadTimeout();
		// Same conversion as getWebServiceTimeout, applied to the upload and download timeout.
		int inSeconds = (wsTimeOut <= 0) ? -1 : (wsTimeOut <= 1000) ? 1 : wsTimeOut / 1000;
		return inSeconds;
	}

	/**
	 * Sets the data upload/download timeout (in seconds). This value is used as
	 * the timeout value for uploading/downloading data (e.g. manifests,
	 * artifact data, etc) to/from the server.
	 * 
	 * @param seconds
	 */
	public void setUploadTimeout(int seconds) {
		// Same multiplication and overflow range as setWebServiceTimeout.
		int milliseconds = seconds * 1000;
		AbstractRAMClient client = getRAMClient();
		client.setUploadDownloadTimeout(milliseconds);
	}

	/**
	 * Creates an Asset attribute so that it can be added to an asset type to
	 * help describe asset's of that type via metadata.
	 * 
	 * @param name
	 *            - the name of the new attribute
	 * @return an RAMAssetAttribute cached locally in the session
	 */
	public RAMAssetAttribute createAssetAttribute(String name) {
		// Keyed by name only, until putAssetAttribute creates it and records the URI the server
		// assigns.
		if ( fAttributesByName == null ) {
			initAttributeCache();
		}
		RAMAssetAttribute ret = new RAMAssetAttribute(this, name);
		fAttributesByName.put(name, ret);
		cache(ret);
		return ret;
	}

	/**
	 * Creates a new RelationshipType that can be used to create Relationships
	 * between assets
	 * 
	 * @param name
	 *            -the name of the Relationship
	 * @param reverseName
	 *            -the name of the reverse Relationship
	 * 
	 * @return a Relationship cached locally on the client
	 */
	public RAMRelationshipType createRelationshipType(String name, String reverseName) {
		// Creates both ends: the returned type with preferred end true, and a reverse with the
		// names swapped. Each end is stored under its own name in both maps, because display names
		// are not known yet. Only the forward end is recorded as modified, and putRelationshipType
		// switches to the preferred end anyway.
		if ( fRelationshipTypeByName == null ) {
			initRelationshipType();
		}
		RAMRelationshipType ret = new RAMRelationshipType(this, name, reverseName, true);
		RAMRelationshipType reverse = new RAMRelationshipType(this, reverseName, name, false);

		fRelationshipTypeByName.put(name, ret);
		fRelationshipTypeByDisplayName.put(name, ret);

		fRelationshipTypeByName.put(reverseName, reverse);
		fRelationshipTypeByDisplayName.put(reverseName, reverse);

		cache(ret);
		return ret;
	}

	/**
	 * Drops cached assets but keeps repository metadata such as types and communities.
	 */
	public void clear() {
		clear(false);
	}

	/**
	 * With false, each cached asset goes through remove(), which unloads its manifest resource and
	 * takes it off the queue and the modified list, and the resource set is dropped. With true,
	 * the local storage folder is deleted and every cache is cleared or set to null; the lazy
	 * getters rebuild maps on next use.
	 */
	protected void clear(boolean includeMetaModel) {
		if ( !includeMetaModel ) {
			// Works on a snapshot array, because remove() deletes from fAssets during the loop.
			RAMAsset[] assets = (RAMAsset[])fAssets.values().toArray(new RAMAsset[fAssets.size()]);
			for (int i = 0; i < assets.length; i++ ) {
				RAMAsset asset = assets[i];
				remove(asset);
			}
			fResourceSet = null;
		} else {
			clearStorageFolder();
			
			if(fAssets != null) { 
				fAssets.clear(); 
			}
			if(fAssetQueue != null) {
				fAssetQueue.clear();
			}
			if(fModified != null) {
				fModified.clear();
			}
			fAssetTypesByName = null;
			fAssetTypesByURI = null;
			fCommunitiesByName = null;
			fCommunitiesById = null;
			fRelationshipTypeByName = null;
			fRelationshipTypeByDisplayName = null;
			fCategorySchemasByURI = null;
			fCategorySchemasByName = null;
			fAttributesByName = null;
			fAttributesByURI = null;
			fStatesByName = null;
			fStatesById = null;
			fUsersByUid = null;
			fLibraries = null;
			fServerToLocalEMFURIResourceMap = null;
			fWhoIsInTheAssetPipeline = null;
			fResourceSet = null;
		}
	}

	/**
	 * Synchronized lazy creation. The SessionManager builds the set from the client, the
	 * server-to-local URI map and the local storage folder, so the set is tied to this session's
	 * folder.
	 */
	synchronized ResourceSet getResourceSet() {
		if(fResourceSet == null) {
			SessionManager initializer = SessionManager.getSessionManager();
			fResourceSet = initializer.createCachedResourceSet(this.getRAMClient(),
					this.getServerToLocalEMFURIResourceMap(), this.getLocalStorageFolder());
		}
		return fResourceSet;
	}

	/**
	 * Recreated when clear(true) has set it to null, so callers always get a map.
	 */
	Map<URI, URI> getServerToLocalEMFURIResourceMap() {
		if(fServerToLocalEMFURIResourceMap == null) {
			fServerToLocalEMFURIResourceMap = new HashMap<URI, URI>();
		}

		return fServerToLocalEMFURIResourceMap;
	}

	/**
	 * Deletes an Asset on the server, unless the monitor has been canceled.
	 * 
	 * @param asset
	 * @param monitor
	 *            - RAMStatusMonitor implementation to track this operation.
	 */
	void deleteAsset(RAMAsset asset, RAMStatusMonitor monitor) throws RAMRuntimeException {
		// A one-tick task, skipped entirely when the monitor is already canceled. Server failures
		// are wrapped; on success putAsset removes the asset from the cache.
		if ( !monitor.isCanceled() ) {
			String message = MessageFormat.format(ClientMessages.getString("RAMSession.DELETE_ASSET"),
					asset.toLocalizedString());
			monitor.beginTask(message, 1);
			monitor.subTask(message);

			try {
				this.getRAMClient().getRAM1Webservice()
						.deleteAssetByID(asset.getIdentification());
				monitor.worked(1);
			} catch (Exception e) {
				throw new RAMRuntimeException(e.getLocalizedMessage(), e);
			}
		}
	}

	/**
	 * Gets a community by name.
	 * 
	 * @return - returns RAMCommunity
	 */
	public RAMCommunity getCommunity(String name) throws RAMRuntimeException {
		// Returns null for names not in the cache, including communities that initCommunitiesCache
		// filters out.
		if ( fCommunitiesByName == null ) {
			initCommunitiesCache();
		}
		return (RAMCommunity) fCommunitiesByName.get(name);
	}

	/**
	 * Gets a category schema by name
	 * 
	 * @return -RAMCategorySchema
	 */
	public RAMCategorySchema getCategorySchema(String name) {
		if ( fCategorySchemasByName == null ) {
			initCategorySchemaCache();
		}
		return (RAMCategorySchema) fCategorySchemasByName.get(name);
	}

	/**
	 * Gets all AssetAttributes that have been defined in RAM. These
	 * RAMAssetAttributes are also accessible from the following methods from
	 * within this Session: <br>
	 * <li><b>getAssetAttributeByURI</b></li>
	 * <li><b>getAssetAttribute</b></li> <br>
	 * 
	 * @return all RAMAssetAttributes from RAM
	 */
	public RAMAssetAttribute[] getAllAssetAttributes() throws RAMRuntimeException {
		if ( fAttributesByName == null ) {
			initAttributeCache();
		}
		Collection attributes = fAttributesByName.values();
		return (RAMAssetAttribute[]) attributes.toArray(new RAMAssetAttribute[attributes.size()]);
	}

	/**
	 * Gets an asset attribute by its name.
	 * 
	 * @see getAssetAttributeByURI
	 * @param name
	 * @return the attribute, or null if not found
	 */
	public RAMAssetAttribute getAssetAttribute(String name) {
		if ( fAttributesByName == null ) {
			initAttributeCache();
		}
		return (RAMAssetAttribute) fAttributesByName.get(name);
	}

	/**
	 * Gets a asset attribute by its defining URI.
	 * 
	 * @return the attribute, or null if not found
	 */
	public RAMAssetAttribute getAssetAttributeByURI(String uri) {
		// A null check on either map runs the single init that fills both the by-name and the
		// by-URI map.
		if ( fAttributesByURI == null ) {
			initAttributeCache();
		}
		return (RAMAssetAttribute) fAttributesByURI.get(uri);
	}

	/**
	 * Get a Category Schema using the defining URI
	 * 
	 * @return the category schema, or null if not found
	 */
	public RAMCategorySchema getCategorySchemaByURI(String uri) {
		if ( fCategorySchemasByURI == null ) {
			initCategorySchemaCache();
		}
		return (RAMCategorySchema) fCategorySchemasByURI.get(uri);
	}

	/**
	 * Gets a community by Id.
	 * 
	 * @return - returns RAMCommunity
	 */
	public RAMCommunity getCommunity(int id) throws RAMRuntimeException {
		if ( fCommunitiesById == null ) {
			initCommunitiesCache();
		}
		// Boxed as Integer to match the keys written by initCommunitiesCache and putCommunity.
		return (RAMCommunity) fCommunitiesById.get(new Integer(id));
	}

	/**
	 * Gets a collection of all Community
	 * 
	 * @return all communities
	 */
	public RAMCommunity[] getAllCommunities() throws RAMRuntimeException {
		if ( fCommunitiesByName == null ) {
			initCommunitiesCache();
		}
		Collection assetTypes = fCommunitiesByName.values();
		return (RAMCommunity[]) assetTypes.toArray(new RAMCommunity[assetTypes.size()]);
	}

	/**
	 * Accessor method to get the Communities that the user is administrator of
	 * 
	 * @return instances of RAMCommunity objects representing
	 */
	public RAMCommunity[] getCommunitiesUserAdministers() {
		// Unlike getCommunitiesUserCanSubmitTo, entries keep their positions. An administered
		// community missing from the cache, for example id 0 or 1, shows up as null in the array.
		RAMCommunity[] ret = null;
		try {
			CommunityInformation[] communities = this.getRAMClient().getRAM1Webservice()
					.getAdminGroups();
			if ( communities == null ) return new RAMCommunity[0];
			ret = new RAMCommunity[communities.length];
			for ( int i = 0; i < communities.length; i++ ) {
				ret[i] = this.getCommunity(communities[i].getId());
			}
		} catch (Throwable e) {
			// wrap the exception as a runtime exception
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		}

		return ret;
	}

	/**
	 * Accessor method to get all of the CategorySchemas from the Service
	 * 
	 * @return a collection of RAMCategorySchema objects
	 */
	public RAMCategorySchema[] getAllCategorySchemas() throws RAMRuntimeException {
		// Uses the by-URI map, so schemas sharing a name are all returned. A schema created
		// locally but not yet put is keyed by name only and is absent.
		if ( fCategorySchemasByURI == null ) {
			initCategorySchemaCache();
		}
		Collection assetTypes = fCategorySchemasByURI.values();
		return (RAMCategorySchema[]) assetTypes.toArray(new RAMCategorySchema[assetTypes.size()]);
	}

	/**
	 * Gets a collection of all AssetTypes
	 * 
	 * @return all asset types
	 */
	public RAMAssetType[] getAllAssetTypes() throws RAMRuntimeException {
		// Values of the by-name map: this includes types created locally but not yet put, with one
		// type per name.
		if ( fAssetTypesByName == null ) {
			initAssetTypeCache();
		}
		Collection assetTypes = fAssetTypesByName.values();
		return (RAMAssetType[]) assetTypes.toArray(new RAMAssetType[assetTypes.size()]);
	}

	/**
	 * Gets an AssetsType from the deployment server
	 * 
	 * @param name
	 *            the name of the AssetType
	 * @return an instance of RAMAssetType
	 */
	public RAMAssetType getAssetType(String name) throws RAMRuntimeException {
		if ( fAssetTypesByName == null ) {
			initAssetTypeCache();
		}
		return (RAMAssetType) fAssetTypesByName.get(name);
	}

	/**
	 * Gets an AssetType identified by the URI (Uniform Resource Identifier)
	 * from the deployment server
	 * 
	 * @param uri
	 *            the URI of the AssetType
	 * @return an instance of RAMAssetType
	 */
	public RAMAssetType getAssetTypeByURI(String uri) throws RAMRuntimeException {
		if ( fAssetTypesByURI == null ) {
			initAssetTypeCache();
		}
		return (RAMAssetType) fAssetTypesByURI.get(uri);
	}

	/**
	 * Gets the running version of the RAM Deployment server. This can be used
	 * to check to make sure that the client and the server are compatible.
	 * 
	 * @return the String value to represent the version number
	 * @throws RAMRuntimeException
	 *             any exception thrown by the service when conducting this
	 *             operation
	 */
	public String getServicesVersion() throws RAMRuntimeException {
		// Asked of the server on every call, not cached, so compareServicesVersion, checkAsset and
		// putAssets each cost a round trip.
		try {
			return this.getRAMClient().getRAM1Webservice().getVersion();
		} catch (RAMRuntimeException c) {
			throw c;
		} catch (Exception e) {
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Gets the version of the Java Client API used to connect to the RAM
	 * Deployment Server.
	 * 
	 * @return the client API version
	 */
	public String getClientVersion() {
		return AbstractRAMClient.RICH_CLIENT_VERSION_CURRENT;
	}

	/**
	 * Gets a RAMState object from the repository by its name.
	 * 
	 * @param name
	 * @return RAMState with the given name (may be null)
	 */
	public RAMState getState(String name) {
		if ( fStatesByName == null ) {
			initStates();
		}
		return fStatesByName.get(name);
	}

	/**
	 * Gets a RAMState object from the repository by its id.
	 * 
	 * @param id - the id of the state object to retrieve
	 * @return State with the given id (may be null if not found, such as a deleted state)
	 */
	public RAMState getStateById(int id) {
		if ( fStatesById == null ) {
			initStates();
		}
		return fStatesById.get(new Integer(id));
	}

	/**
	 * Synchronized and rechecked, so concurrent first lookups fetch the states only once.
	 */
	private synchronized void initStates() throws RAMRuntimeException {
		if ( fStatesById != null && fStatesByName != null ) return;
		try {
			// The maps are assigned before the fetch. If the fetch fails they are reset to null,
			// so a later lookup fetches again.
			fStatesById = new HashMap<Integer, RAMState>();
			fStatesByName = new HashMap<String, RAMState>();
			State[] assetStates = this.getRAMClient().getRAM1Webservice().getAllStates();
			for ( int i = 0; i < assetStates.length; i++ ) {
				RAMState state = new RAMState(this, assetStates[i]);
				Integer id = new Integer(state.getId());
				fStatesById.put(id, state);
				fStatesByName.put(state.getName(), state);
			}

		} catch (Throwable e) {
			fStatesById = null;
			fStatesByName = null;
			// Wrap the exception as a runtime exception
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Compares the given version with the version of the deployed RAM Service,
	 * part by part. A return of zero (0) indicates that the compared parts are
	 * equal, a positive (1) return indicates that the deployed service is a
	 * newer version than the given one, while a negative (-1) return indicates
	 * that the service is an older version than the given one.
	 * 
	 * @param version
	 * @return the comparison result
	 */
	public int compareServicesVersion(String version) throws RAMRuntimeException {
		int ret = 0;
		String thisVersion = this.getServicesVersion();
		if ( thisVersion == null || version == null ) throw new RAMRuntimeException("Null is incomparable");
		StringTokenizer passedInToker = new StringTokenizer(version, ".");
		StringTokenizer thisToker = new StringTokenizer(thisVersion, ".");
		while (thisToker.hasMoreTokens() && passedInToker.hasMoreTokens()) {
			String thisToken = thisToker.nextToken();
			String passedInToken = passedInToker.nextToken();
			int thisPart = Integer.parseInt(thisToken);
			int passedInPart = Integer.parseInt(passedInToken);
			if ( passedInPart < thisPart ) {
				ret = 1;
				break;
			} else if ( thisPart < passedInPart ) {
				ret = -1;
				break;
			}
		}

		return ret;
	}

	private void initAssetTypeCache() throws RAMRuntimeException {
		try {
			SessionManager initializer = SessionManager.getSessionManager();
			// Types come from the SessionManager's cache for this client. A null array leaves both
			// maps empty, and each RAMAssetType is stored under its URI and its name.
			AssetTypeSO[] allAssetTypes = initializer.getAssetTypeCache(this.getRAMClient());
			fAssetTypesByName = new HashMap();
			fAssetTypesByURI = new HashMap();
			for ( int i = 0; allAssetTypes != null && i < allAssetTypes.length; i++ ) {
				AssetTypeSO assetType = allAssetTypes[i];
				RAMAssetType ramAssetType = new RAMAssetType(this, assetType);
				fAssetTypesByURI.put(assetType.getURI(), ramAssetType);
				fAssetTypesByName.put(assetType.getName(), ramAssetType);
			}
		} catch (Exception e) {
			// Wrap the exception as a runtime exception
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		}
	}

	private void initCommunitiesCache() throws RAMRuntimeException {
		try {
			SessionManager initializer = SessionManager.getSessionManager();
			CommunityInformation[] allCommunities = initializer.getCommunitiesCache(this
					.getRAMClient());

			fCommunitiesByName = new HashMap();
			fCommunitiesById = new HashMap();
			if ( allCommunities != null ) {
				for ( int i = 0; i < allCommunities.length; i++ ) {
					// Communities with id 0 or 1 (see isInternalCommunity) are left out of both
					// maps.
					if(!isInternalCommunity(allCommunities[i])) {
						CommunityInformation community = allCommunities[i];
						RAMCommunity ramCommunity = new RAMCommunity(this, allCommunities[i]);
						fCommunitiesById.put(new Integer(community.getId()), ramCommunity);
						fCommunitiesByName.put(community.getName(), ramCommunity);
					}
				}
			} else {
				// log a message since no communities were found
				RAMSession.logger.warn("No Communities were found on the server");
			}
		} catch (Exception e) {
			// Wrap the exception as a runtime exception
			throw new RAMRuntimeException(e.getLocalizedMessage(), e);
		}
	}

    /**
     * A null entry counts as internal, so it is skipped instead of dereferenced.
     */
    private boolean isInternalCommunity(CommunityInformation community) {
        if (community == null || community.getId() == 0 || community.getId() == 1) {
            return true;
        }
        return false;
    }

    private void initRelationshipType() throws RAMRuntimeException {
        try {
            SessionManager initializer = SessionManager.getSessionManager();
            // Each type is indexed by name and by display name: the two maps getRelationshipType
            // consults, in that order.
            RelationshipType[] assetRelationTypes = initializer.getRelationshipTypeCache(getRAMClient());
            fRelationshipTypeByDisplayName = new HashMap();
            fRelationshipTypeByName = new HashMap();
            for (int i = 0; i < assetRelationTypes.length; i++) {
                RAMRelationshipType ramRelationshipType = new RAMRelationshipType(this, assetRelationTypes[i]);
                fRelationshipTypeByName.put(assetRelationTypes[i].getName(), ramRelationshipType);
                fRelationshipTypeByDisplayName.put(assetRelationTypes[i].getDisplayName(), ramRelationshipType);
            }
        } catch (Throwable e) {
            throw new RAMRuntimeException(e.getLocalizedMessage(), e);
        }
    }

    private void initAttributeCache() throws RAMRuntimeException {
        try {
            SessionManager initializer = SessionManager.getSessionManager();
            AssetAttribute[] attributes = initializer.getAssetAttributeCache(getRAMClient());
            fAttributesByName = new HashMap();
            fAttributesByURI = new HashMap();
            for (int i = 0; i < attributes.length; i++) {
                RAMAssetAttribute attribute = new RAMAssetAttribute(this, attributes[i]);
                fAttributesByName.put(attribute.getName(), attribute);
                fAttributesByURI.put(attribute.getURI(), attribute);
            }
        } catch (Exception ex) {
            // Failures are logged and rethrown. If the cache cannot be fetched, the maps stay as
            // they were, possibly null; a later failure leaves them partly filled.
            logger.warn(ClientMessages.getString("RAMSession.8"), ex); //$NON-NLS-1$
            throw new RAMRuntimeException(ex.getLocalizedMessage(), ex);
        }
    }

    private void initCategorySchemaCache() throws RAMRuntimeException {
        try {
            SessionManager initializer = SessionManager.getSessionManager();
            String[] schemauris = initializer.getAllCatgeorySchemaURIs(getRAMClient());
            fCategorySchemasByName = new HashMap();
            fCategorySchemasByURI = new HashMap();
            // getEObject with loadOnDemand true loads each schema's resource into the session's
            // resource set.
            ResourceSet resSet = getResourceSet();
            for (int i = 0; i < schemauris.length; i++) {
                try {
                    // we ignore the asset type schema uri.
                    if (!schemauris[i].endsWith("classif/assetTypesSchema.xmi#/")) {
                        ClassificationSchema categorySchema = (ClassificationSchema) resSet.getEObject(URI
                                .createURI(schemauris[i]), true);
                        RAMCategorySchema schema = new RAMCategorySchema(this, categorySchema);
                        fCategorySchemasByName.put(categorySchema.getName(), schema);
                        fCategorySchemasByURI.put(schema.getURI(), schema);
                    }
                } catch (Exception e) {
                    // A schema that fails to load is logged and skipped; the others still enter
                    // the cache.
                    String message = MessageFormat.format(ClientMessages.getString("RAMSession.FAILED_TO_LOAD_CATEGORY_SCHEMA"),//$NON-NLS-1$
                            new Object[] { schemauris[i] });
                    logger.warn(message, e);
                }
            }
        } catch (Throwable e) {
            throw new RAMRuntimeException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * Copy the given list of schema's to the local folder defined for the session.
     * 
     * @param schemauris -
     *            String [] of the schema to copy
     * @return -
     *         String [] of the local schema copied.
     * @throws IOException
     * @throws RAMRuntimeException
     */
    private String[] copySchemasToLocalOS(String[] schemauris) throws IOException, RAMRuntimeException {
        SessionManager initializer = SessionManager.getSessionManager();
        // Delegates to the SessionManager with this session's client and local storage folder.
        return initializer.copySchemasToLocalOS(getRAMClient(), schemauris, getLocalStorageFolder());
    }

    /**
     * Get a user information object that matches the userid.
     * 
     * @param userid -
     *            userid of the requested user.
     * @return -
     *         RAMUser object.
     * @throws RAMRuntimeException -
     *             if an error occurs.
     */
    public RAMUser getUser(String userid) throws RAMRuntimeException {
        // Cache-first by uid. On a miss the lookup chain in fetchUserFromServer runs, and the
        // result is cached under the uid it carries. A null id returns null.
        RAMUser user = null;

        // Try from cache
        if (fUsersByUid == null) {
            fUsersByUid = new HashMap();
        }
        if (fUsersByUid.containsKey(userid)) {
            user = (RAMUser) fUsersByUid.get(userid);
        }
        if (user == null) {
            // Not found so fetch from server
            UserInformation remoteUser = fetchUserFromServer(userid);
            if (remoteUser != null) {
                user = new RAMUser(this, remoteUser);
                // Stored under the fetched user's uid, which can differ from the requested id when
                // a search result was used. Such a user is then fetched again on each request made
                // with the original id.
                fUsersByUid.put(user.getUid(), user);
            }
        }

        // return
        return user;
    }

    /**
     * Get the cached user object for the given user information, creating it if needed.
     * 
     * @param remoteUser -
     *            user information of the requested user.
     * @return -
     *         RAMUser object.
     * @throws RAMRuntimeException -
     *             if the user information is null.
     */
    RAMUser fetchUser(UserInformation remoteUser) throws RAMRuntimeException {
        // Returns the cached RAMUser for the info's uid, or wraps the given info and caches it. An
        // existing entry wins, so newer info for a cached uid is not applied.
        RAMUser user = null;

        if (remoteUser == null) {
            throw new RAMRuntimeException(ClientMessages.getString("RAMSession.USER_CANNOT_BE_NULL"), true); //$NON-NLS-1$
        }
        // Try from cache
        if (fUsersByUid == null) {
            fUsersByUid = new HashMap();
        }
        if (fUsersByUid.containsKey(remoteUser.getUid())) {
            user = (RAMUser) fUsersByUid.get(remoteUser.getUid());
        }
        if (user == null) {
            user = new RAMUser(this, remoteUser);
            fUsersByUid.put(remoteUser.getUid(), user);
        }

        // return
        return user;
    }

    /**
     * Lookup chain for a non-null id. First getUsers, filtered to an exact uid match; then
     * searchUsers with false, then with true, each taking the first hit, with search failures
     * ignored. If all miss, a placeholder that is neither registered nor a repository user is
     * built from the id. Only a null id returns null.
     */
    private UserInformation fetchUserFromServer(String userid) throws RAMRuntimeException {
        UserInformation userInfo = null;
        try {
            if (userid != null) {
                UserInformation userArray[] = getRAMClient().getRAM1Webservice().getUsers(new String[] { userid });
                if (userArray != null) {
                    for (int i = 0; i < userArray.length; i++) {
                        if (userArray[i] != null && userArray[i].getUid() != null && userArray[i].getUid().equals(userid)) {
                            userInfo = userArray[i];
                            break;
                        }
                    }
                }
                if (userInfo == null) {
                    try {
                        userArray = getRAMClient().getRAM1Webservice().searchUsers(userid, false, getLocale().getLanguage());
                        if (userArray != null && userArray.length >= 1) {
                            userInfo = userArray[0];
                        }
                    } catch (Exception e) {// Do Nothing;
                    }
                    if (userInfo == null) {
                        try {
                            userArray = getRAMClient().getRAM1Webservice().searchUsers(userid, true,
                                    getLocale().getLanguage());
                            if (userArray != null && userArray.length >= 1) {
                                userInfo = userArray[0];
                            }
                        } catch (Exception e) {// Do Nothing;
                        }
                    }
                }
                if (userInfo == null) {
                    userInfo = new UserInformation();
                    userInfo.setName(userid);
                    userInfo.setRegistered(false);
                    userInfo.setUid(userid);
                    userInfo.setRepositoryUser(false);
                }
            }
            return userInfo;
        } catch (Throwable e) {
            throw new RAMRuntimeException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * Get an array of all the configured <code>RelationshipType</code> for this session.
     *
     * @return <code>RAMRelationshipType []</code>
     * @throws RAMRuntimeException
     *             generic exception that indicates an error.
     */
    public RAMRelationshipType[] getAllRelationshipTypes() throws RAMRuntimeException {
        if (fRelationshipTypeByName == null) {
            initRelationshipType();
        }
        Collection relationshipTypes = fRelationshipTypeByName.values();
        return (RAMRelationshipType[]) relationshipTypes.toArray(new RAMRelationshipType[relationshipTypes.size()]);
    }

    /**
     * Get the <code>RelationshipType</code> that matches the given name or displayname. The name can be either of: <UL> <LI>The name that identifies the
     * relationship type in the the repository.</LI> <LI>The identified display name that matches the provided
     * name.</LI> </UL>
     *
     * @param name -
     *            either of a valid name or displayname.
     * @return <code>RAMRelationshipType</code>
     * @throws RAMRuntimeException
     *             generic exception that indicates an error.
     */
    public RAMRelationshipType getRelationshipType(String name) throws RAMRuntimeException {
        if (fRelationshipTypeByName == null) {
            initRelationshipType();
        }
        // Name lookup comes first, so a type whose name equals another type's display name is
        // found by its name.
        RAMRelationshipType ret = (RAMRelationshipType) fRelationshipTypeByName.get(name);
        if (ret == null) {
            ret = (RAMRelationshipType) fRelationshipTypeByDisplayName.get(name);
        }

        return ret;
    }

    /**
     * Get a copy of the repository identification, which holds the server URL and login id used in this client.
     *
     * @return <code>RepositoryIdentification</code>
     */
    public RepositoryIdentification getIdentification() {
        // Fetched once from the SessionManager, then copied on each call, so callers cannot change
        // the cached fields.
        if (fRepositoryIdentification == null) {
            fRepositoryIdentification = SessionManager.getSessionManager().getIdentification(getRAMClient());
        }
        RepositoryIdentification id = new RepositoryIdentification(fRepositoryIdentification.getId(),
                fRepositoryIdentification.getServerURL(), fRepositoryIdentification.getLoginId());
        return id;
    }

    Constants getConstants() throws RAMRuntimeException {
        try {
            if (fConstants == null) {
                // After a failure fConstants stays null, and the next call retries.
                fConstants = getRAMClient().getWebServiceConstants();
            }
        } catch (Exception e) {
            throw new RAMRuntimeException(e.getLocalizedMessage(), e);
        }
        return fConstants;
    }

    /**
     * Save / upload any pending changes for all the cached objects.
     *
     * @param monitor - progress monitor, may be null
     * @return the status of the upload
     * @throws RAMRuntimeException
     * @throws IOException -
     *             attached file cannot be read.
     */
    public RAMStatus putAssets(IProgressMonitor monitor) throws RAMRuntimeException, IOException {
        // Uploads every queued asset in two passes. The plan pass walks a snapshot of the queue,
        // moves assets whose relationship constraints are not yet satisfied behind the others, and
        // drops non-asset entries with a warning. The upload pass hands each asset to a pool
        // thread once none of its related assets is in flight, or uploads it on the calling
        // thread. Finally it waits for all pool threads and returns the shared status.
        if (monitor == null) {
            monitor = new NullProgressMonitor();
        }
        int TICKS = 10;
        IRAMSessionObject[] workItems = (IRAMSessionObject[]) fAssetQueue.toArray(new IRAMSessionObject[fAssetQueue
                .size()]);
        int count = workItems.length;
        // Ten ticks per queued item; for example, 4 queued assets make a 40-tick task.
        final int UPLOAD_TICKS = count * TICKS;

        monitor.beginTask(ClientMessages.getString("RAMSession.7"), UPLOAD_TICKS); //$NON-NLS-1$

        // A caller-supplied RAMStatusMonitor is used directly, so its status fills as the upload
        // runs; any other monitor is wrapped.
        RAMStatusMonitor ramStatusMonitor = wrapInRAMStatusIfNeeded(monitor, UPLOAD_TICKS);

        RAMStatus status = ramStatusMonitor.getStatus();

        List assets = new ArrayList();
        // Set once any create or update asset has a RelationshipGrouping. From then on, every
        // asset in this call is uploaded serially.
        boolean hasRelConsttaints = false;
        ThreadGroup group = new ThreadGroup("Upload Assets Threads");
        Thread[] pool = new Thread[MAX_UPLOAD_THREADS];
        int theadPointer = 0;
        try {

            if (logger.isDebugEnabled()) {
                logger.debug("Create an upload plan");
            }

            for (int i = 0; !ramStatusMonitor.isCanceled() && i < count; i++) {
                IRAMSessionObject workItem = workItems[i];
                if (workItem instanceof RAMAsset) {
                    RAMAsset asset = (RAMAsset) workItem;
                    if (logger.isDebugEnabled()) {
                        logger.debug("Check position of " + asset);
                    }
                    boolean keep = true;
                    RAMAsset curAsset = asset;
                    // Only creates and updates are checked for position and constraints; assets
                    // with other actions keep their place.
                    if (asset.isUpdate() || asset.isCreate()) {
                        keep = keepAtCurrentPosition(assets, asset);
                        if (!hasRelConsttaints) {
                            List constatintGroupings = getRelationshipConstaints(asset);
                            if ((constatintGroupings != null) && (constatintGroupings.size() > 0)) {
                                if (logger.isDebugEnabled()) {
                                    logger.debug("Has constraints");
                                }
                                for (int j = 0; j < constatintGroupings.size(); j++) {
                                    ConstraintGrouping grouping = (ConstraintGrouping) constatintGroupings.get(j);
                                    if (grouping instanceof RelationshipGrouping) {
                                        hasRelConsttaints = true;
                                        if (logger.isDebugEnabled()) {
                                            logger.debug("Has relationship constraints");
                                        }
                                        break;
                                    }
                                }
                            }
                        }

                    }

                    // The last item has nothing behind it to swap with, so it is always kept.
                    if (i != (count - 1)) {
                        // Rotation example: planning [A,B,C] at i=0 with A not kept gives [B,C,A],
                        // and B is checked next. The loop ends when an item is kept, or when the
                        // original asset comes back to position i, which then stays despite its
                        // constraints.
                        while (!keep) {
                            // Swap with next item - push to back of the list
                            IRAMSessionObject[] oldWorkItems = workItems;

                            workItems = new IRAMSessionObject[oldWorkItems.length];
                            System.arraycopy(oldWorkItems, 0, workItems, 0, i);
                            // Shifts the items after i one place left; the displaced item goes to
                            // the end.
                            System.arraycopy(oldWorkItems, i + 1, workItems, i, count - i - 1);

                            workItems[count - 1] = curAsset;
                            // keep pointing at the current item
                            curAsset = (RAMAsset) workItems[i];

                            if (curAsset == asset) {
                                break;
                            }
                            keep = keepAtCurrentPosition(assets, curAsset);
                        }

                    }
                    // Whatever sits at position i after rotation is planned, which may be a
                    // different item from the one first examined.
                    assets.add(workItems[i]);
                }
                else {
                    String message = MessageFormat.format(ClientMessages.getString("RAMSession.UNKNOW_OBJECT"), //$NON-NLS-1$
                            new Object[] { workItem });
                    logger.warn(message);
                    status.appendStatus(workItem, IStatus.WARNING, RAMStatusCodes.NOT_SAVED, message, null);
                    // A non-asset entry is taken off the queue and gets its ticks here, since it
                    // never reaches the upload pass.
                    fAssetQueue.remove(workItem);
                    ramStatusMonitor.worked(TICKS);
                }
            }
            if (logger.isDebugEnabled()) {
                logger.debug("Upload the assets ");
            }
            for (int i = 0; !ramStatusMonitor.isCanceled() && i < assets.size(); i++) {
                RAMAsset asset = (RAMAsset) assets.get(i);
                boolean delegatedWork = false;
                try {
                    String message;
                    message = MessageFormat.format(ClientMessages.getString("RAMSession.CHECK_ASSET"), //$NON-NLS-1$
                            new Object[] { asset.toLocalizedString() });
                    ramStatusMonitor.subTask(message);

                    // Clean assets are skipped; delegatedWork stays false, so only their ticks are
                    // reported.
                    if (asset.isDirty()) {
                        final RAMStatusMonitor subMon = new RAMStatusMonitor(ramStatusMonitor, TICKS);
                        // Without relationship constraints the asset is uploaded on a thread once none of
                        // its related assets is still in the pipeline; otherwise it is uploaded serially
                        if (!hasRelConsttaints && !isServerMode() && (asset.getAction() != RAMAction.DELETE) &&
                                (compareServicesVersion(RAM_7_1_0_1_SERVICES_VERSION)>= 0 )) {
                            Relationship[] relationships = asset.getRelationships();
                            boolean goodToGo = relationships == null || relationships.length == 0;
                            while (!goodToGo) {
                                if (logger.isDebugEnabled()) {
                                    logger.debug("Checking rels for " + asset);
                                }
                                goodToGo = true;

                                for (int j = 0; j < relationships.length; j++) {
                                    Relationship rel = relationships[j];
                                    AssetIdentification id = new AssetIdentification(rel.getChildAssetGUID(),
                                            rel.getChildAssetVersion());
                                    String key = RAMAsset.createSessionKey(id);
                                    // A child whose key is still in the pipeline map holds this
                                    // asset back until that child's upload thread removes the key.
                                    if (fWhoIsInTheAssetPipeline.containsKey(key)) {
                                        if (logger.isDebugEnabled()) {
                                            logger.debug("Rel " + ((RAMRelationship) rel).getChildAsset()
                                                    + " is in the pipeline skip for now");
                                        }
                                        if (logger.isDebugEnabled()) {
                                            logger.debug("Queue = " + fWhoIsInTheAssetPipeline);
                                        }
                                        goodToGo = false;
                                        break;
                                    }
                                }
                                if (goodToGo) {
                                    // The asset enters the pipeline before its thread starts, so
                                    // later assets related to it wait for it.
                                    fWhoIsInTheAssetPipeline.put(asset.getSessionKey(), asset);
                                    if (logger.isDebugEnabled()) {
                                        logger.debug("Asset " + asset + " entering the pipeline");
                                    }
                                }
                                else if (!goodToGo && i != (assets.size() - 1)) {
                                    // move me to the end of the pack
                                    for (int j = i; j < assets.size() - 1; j++) {
                                        // Example: with [X,Y,Z] at i=0 and X blocked, the list
                                        // becomes [Y,Z,X] and Y is checked next. The last item is
                                        // instead rechecked in place until its children leave the
                                        // pipeline.
                                        assets.set(j, assets.get(j + 1));
                                    }
                                    assets.set(assets.size() - 1, asset);
                                    // reset the loop
                                    asset = (RAMAsset) assets.get(i);
                                    relationships = asset.getRelationships();
                                    goodToGo = relationships == null || relationships.length == 0;
                                }
                                else {
                                    if (logger.isDebugEnabled()) {
                                        logger.debug("Check last item again");
                                    }
                                    goodToGo = false;
                                }
                                // Yields between checks so upload threads can finish and free
                                // their keys; the loop spins until the asset is clear.
                                Thread.yield();
                            }
                            delegatedWork = true;
                            // theadPointer is 0 here, and Java passes it by value, so each
                            // hand-off scans the pool starting from slot 0.
                            uploadAssetOnThread(subMon, group, pool, theadPointer, asset);
                        }
                        else {
                            delegatedWork = true;
                            // upload the asset here
                            long start = 0l;
                            if (logger.isDebugEnabled()) {
                                start = System.currentTimeMillis();
                                logger.debug("Start Serial Upload for " + asset);
                            }
                            // The serial path calls put, which checks the locked state before
                            // putAsset; the threaded path calls putAsset directly.
                            put(asset, subMon);
                            if (logger.isDebugEnabled()) {
                                logger.debug("Upload " + asset + " complete in: " + (System.currentTimeMillis() - start));
                            }
                        }
                        delegatedWork = true;
                    }

                } catch (Exception e) {
                    // A failure for one asset is logged and recorded in the status, and the loop
                    // moves on to the next asset.
                    logger.error(e.getLocalizedMessage(), e);
                    status.appendStatus(asset, IStatus.ERROR, RAMStatusCodes.NOT_SAVED, e.getLocalizedMessage(), e);
                }
                if (!delegatedWork) {
                    ramStatusMonitor.worked(TICKS);
                }
            }
        } finally {
            // Status code 2 is set even when planning or uploading throws.
            status.setCode(2);
        }
        int i = 0;
        try {
            // Waits for every started upload thread. An interrupt ends the wait and is rethrown
            // wrapped, leaving later threads unjoined.
            for (; i < pool.length; i++) {
                if (pool[i] != null) {
                    pool[i].join();
                }
            }
        } catch (InterruptedException e) {
            throw new RAMRuntimeException(e);
        }

        monitor.done();
        return status;
    }

    /**
     * Finds a free slot by cycling through the pool, yielding while a slot's thread is alive, and
     * starts a new thread there in the given group. The thread uploads with putAsset, records
     * failures on the sub-monitor, and always removes the asset from the pipeline map. With all
     * eight slots busy, it keeps cycling until one thread ends.
     */
    private void uploadAssetOnThread(final RAMStatusMonitor subMon, ThreadGroup group, Thread[] pool, int theadPointer,
            final RAMAsset asset) {
        Thread uploadThread = null;
        while (uploadThread == null) {
            if (pool[theadPointer] != null && pool[theadPointer].isAlive()) {
                Thread.yield();
            }
            else {
                Runnable uploader = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (logger.isDebugEnabled()) {
                                logger.debug("Upload " + asset + " on a new thread");
                            }
                            RAMSession.this.putAsset(asset, subMon);
                            if (logger.isDebugEnabled()) {
                                logger.debug("Upload " + asset + " complete");
                            }
                        } catch (RAMRuntimeException re) {
                            subMon.appendStatus(asset, IStatus.ERROR, RAMStatusCodes.UPDATE_FAILED, "Upload of asset on thread failed.", re);
                        } catch (Exception e) {
                            subMon.appendStatus(asset, IStatus.ERROR, RAMStatusCodes.UPDATE_FAILED, "Upload of asset on thread failed.", e);
                        } finally {
                            // Removed in the finally, so a failed upload still releases the assets
                            // related to this one.
                            fWhoIsInTheAssetPipeline.remove(asset.getSessionKey());
                        }
                    }
                };
                uploadThread = pool[theadPointer] = new Thread(group, uploader, "Upload " + asset);
            }
            theadPointer++;
            // Wraps the index; for example, 7 + 1 becomes 0 with eight slots.
            theadPointer = theadPointer % MAX_UPLOAD_THREADS;
        }

        uploadThread.start();
    }

    /**
     * A wrapper begins its own task over the same tick count; a RAMStatusMonitor passed in is used
     * as given, without beginTask.
     */
    private RAMStatusMonitor wrapInRAMStatusIfNeeded(IProgressMonitor monitor, final int UPLOAD_TICKS) {
        RAMStatusMonitor ramStatusMonitor;
        if (!(monitor instanceof RAMStatusMonitor)) {
            ramStatusMonitor = new RAMStatusMonitor(monitor, UPLOAD_TICKS);
            ramStatusMonitor.beginTask(ClientMessages.getString("RAMSession.7"), UPLOAD_TICKS); //$NON-NLS-1$
        }
        else {
            // user passed a RAMStatusMonitor in so they want the ramstatus updated as we go.
            ramStatusMonitor = (RAMStatusMonitor) monitor;
        }
        return ramStatusMonitor;
    }

    /**
     * Decides whether an asset may be uploaded at its current place in the plan. For each
     * relationship constraint of its type, it counts related children of the required type that
     * are updates or already planned. An asset with no type, no community or no related assets is
     * kept. It is moved when any named constraint with related assets misses its quota.
     */
    private boolean keepAtCurrentPosition(List assets, RAMAsset asset) throws RAMRuntimeException {
        boolean keepPosition = true;
        if (asset.getAssetType() == null || asset.getCommunity() == null) {
            return keepPosition;
        }
        List constatintGroupings = this.getRelationshipConstaints(asset);
        if (constatintGroupings != null) {
            List relationshipConstraints = null;
            for (int j = 0; j < constatintGroupings.size(); j++) {
                ConstraintGrouping grouping = (ConstraintGrouping) constatintGroupings.get(j);
                if (grouping instanceof RelationshipGrouping) {
                    // When several RelationshipGroupings exist, only the constraints of the last
                    // one are used.
                    relationshipConstraints = ((RelationshipGrouping) grouping).getConstraints();
                }
            }
            if (relationshipConstraints != null) {
                Iterator iterator = relationshipConstraints.iterator();
                while (iterator.hasNext()) {
                    RelationshipConstraint constraint = (RelationshipConstraint) iterator.next();
                    String relName = constraint.getRelationship();
                    String requiredType = constraint.getRequiredAssetType();
                    int constaintType = constraint.getCountType().getValue();
                    int constaintCount = constraint.getCount();
                    if (relName != null) {
                        Relationship[] relatedAssets = asset.getRelationships();
                        if (relatedAssets.length > 0) {
                            int matchedCount = 0;
                            boolean madeQuota = false;
                            for (int j = 0; j < relatedAssets.length; j++) {
                                RAMRelationship ra = (RAMRelationship) relatedAssets[j];
                                if (relName.equals(ra.getRelationshipTypeName())) {
                                    try {
                                        RAMAsset child = (RAMAsset) ra.getChildAsset();
                                        // A child matches when its type URI ends with the required
                                        // type (any type if none is given) and it is an update or
                                        // already in the plan.
                                        if ((requiredType == null || (child.getAssetType() != null
                                                && child.getAssetType().getURI() != null && child.getAssetType()
                                                .getURI().endsWith(requiredType))) && (child.isUpdate() || // children getting updated are not moved
                                                assets.contains(child))) {// counted only if already placed in the plan

                                            matchedCount++;

                                            // Count types as coded: type 0 sets the quota on
                                            // reaching the count and stops scanning once it is
                                            // exceeded. Type 2 sets it on any match up to the
                                            // count. Type 1 sets it only at exactly the count.
                                            // Example for type 1 with count 2: one matching child
                                            // leaves the quota unmet, and two meet it.
                                            if (constaintType == 0) {
                                                if (matchedCount > constaintCount) {
                                                    break;
                                                }
                                                else if (matchedCount == constaintCount) {
                                                    madeQuota = true;
                                                }
                                            }
                                            else if (constaintType == 2) {
                                                if (matchedCount > constaintCount) {
                                                    break;
                                                }
                                                else {
                                                    madeQuota = true;
                                                }
                                            }
                                            else if (constaintType == 1) {
                                                if (matchedCount == constaintCount) {
                                                    madeQuota = true;
                                                }
                                            }

                                        }

                                    } catch (RAMRuntimeException e) {
                                        // relationship target doesn't exist remove this link and continue.
                                        asset.removeRelationship(ra);
                                    }

                                }
                            }
                            // One unmet constraint is enough to move the asset.
                            if (!madeQuota) {
                                keepPosition = false;
                            }
                        }
                    }
                }
            }
        }
        return keepPosition;
    }
	/**
	 * Returns the community asset type's constraint groupings when that type exists and is local
	 * or is not set to use the master; otherwise it returns the master type's groupings. An asset
	 * without a type gets an empty list.
	 */
	private List getRelationshipConstaints(RAMAsset asset) {
		boolean useMaster = true;
		List constraintGroupings = null;
		if(asset == null || asset.getAssetType() == null) {
			return Collections.EMPTY_LIST;
		} else {
			
			if(asset.getCommunity() != null) {
				// getCommunityAssetType throws when the master type is unknown in this session.
				RAMCommunityAssetType communityAssetType = getCommunityAssetType(asset.getAssetType(),asset.getCommunity());
				if(communityAssetType != null) {
					useMaster = (!communityAssetType.isLocal() && communityAssetType.isMasterUsedForConstraints()); 
					constraintGroupings = communityAssetType.getConstatintGroupings();
				}
			} 
			if(useMaster && asset.getAssetType() != null ) {
				constraintGroupings = ((RAMAssetType)asset.getAssetType()).getConstatintGroupings();
			}
			return constraintGroupings;
		}
	}
	
	/**
	 * Reads the whole stream as UTF-8 in 4096-character chunks and closes it after the last read.
	 */
	static String readAssetManifest(InputStream streamedManifest) throws IOException {
		InputStreamReader reader = new InputStreamReader(streamedManifest,"UTF-8"); //$NON-NLS-1$
		StringBuffer buff = new StringBuffer();
		char[] content = new char[4096];
		int read = reader.read(content);
		while(read > -1){
			buff.append(content,0,read);
			read = reader.read(content);
		}
		streamedManifest.close();
		return buff.toString();
	}	
	/**
	 * Performs the asset's pending action within a 50-tick task. Delete, retire and archive are
	 * handled directly; any other action validates and uploads the manifest and artifacts, then
	 * pushes forums, subscriptions, ratings and activities. Success appends an INFO status and
	 * fires a modification event. Failure appends an action-specific error and is rethrown as
	 * RAMRuntimeException. Once started, the asset leaves the put queue in the finally, even on
	 * failure or cancel.
	 */
	private void putAsset(RAMAsset asset, RAMStatusMonitor monitor) throws RAMRuntimeException {
		
		if (!monitor.isCanceled())
		{
			int TOTAL_WORK = 50;
			
			int workDone = 0;		

			monitor.beginTask(ClientMessages.getString("RAMSession.23"), TOTAL_WORK); //$NON-NLS-1$
			

			if (RAMSession.logger.isDebugEnabled()) {
				StringBuffer message = new StringBuffer("Put Asset "); //$NON-NLS-1$
				message.append(asset);
				message.append(" - Action is ");//$NON-NLS-1$
				message.append(asset.getAction());
				RAMSession.logger.debug(message);
			}
			File artifacts = null;
			try {
				// Kept so a session key change after commit can be detected and the cache entry
				// moved.
				String oldKey = asset.getSessionKey();
				
				if (!monitor.isCanceled()) {
				
				
					// May replace a RETIRE or ARCHIVE action with the lifecycle's own action, so
					// the dispatch below compares against the replaced action. When no suitable
					// action exists, an error status is recorded.
					isInALifecycleAndUseRetireActionsSwitchFromConsts(asset,monitor);
					
					if (RAMAction.DELETE == asset.getAction()){
						
						//unlock the asset first if requested:
						if(asset.isChangeLockStatusDirty() && (asset.getChangeLockStatus() == Boolean.FALSE)) {
							// Only an explicit unlock request (lock status dirty and FALSE) is
							// sent before the delete; no relock happens on this path.
							getRESTClient().changeAssetLockStatus(asset.getRestAssetRef().getValue(), asset.getChangeLockStatus(),new StoredMessage().addMessageString(asset.getChangeLockStatusComment()).getStoredMessage());
						}

						// 40 of the 50 ticks go to the delete.
						deleteAsset(asset,new RAMStatusMonitor(monitor,40));
						workDone += 40;
						String message = MessageFormat.format(ClientMessages.getString("RAMSession.ASSET_DELETED"),
								new Object[] { asset.toLocalizedString() });
						
						monitor.appendStatus(asset, IStatus.INFO, RAMStatusCodes.DELETED, message, null);
						// Dropped from the cache only after the server delete succeeded.
						fAssets.remove(asset.getSessionKey());
					}
					else if (RAMAction.RETIRE == asset.getAction()){
						String message = MessageFormat.format(ClientMessages.getString("RAMSession.RETIRE_ASSET"),
								new Object[] { asset.toLocalizedString() });
						monitor.subTask(message);
						// Moves the asset to the retired state, passing the force flag. Any
						// returned message means the server reported problems, which become an
						// ERROR status without an exception.
						String[] messages = getRAMClient().getRAM1Webservice().changeAssetStateByID(asset.getIdentification(),State.ASSET_RETIRED_NAME,asset.isForce());
						if(messages != null && messages.length > 0) { 
							message = MessageFormat.format(ClientMessages.getString("RAMSession.PROBLEMS_RETIRING_ASSET"),
									new Object[] { asset.toLocalizedString()});
							StringBuffer buf = new StringBuffer(message);
							for(int i = 0; i <  messages.length; i++) {
								buf.append("\n" + messages[i]); 	
							}
							monitor.appendStatus(asset, IStatus.ERROR, RAMStatusCodes.RETIRE_FAILED, buf.toString(), null);
						} else {
							message = MessageFormat.format(ClientMessages.getString("RAMSession.ASSET_WAS_SUCCESSFULLY_RETIRED"),
									new Object[] { asset.toLocalizedString()});
							monitor.appendStatus(asset, IStatus.INFO, RAMStatusCodes.RETIRED, message, null);

						}

					} else if (RAMAction.ARCHIVE == asset.getAction()) {
						String message = MessageFormat.format(ClientMessages.getString("RAMSession.ARCHIVE_ASSET"),
								new Object[] { asset.toLocalizedString() });
						monitor.subTask(message);
						// Same pattern as retire, with the archived state.
						String[] messages = getRAMClient().getRAM1Webservice().changeAssetStateByID(asset.getIdentification(),State.ASSET_ARCHIVED_NAME,asset.isForce());
						if(messages != null && messages.length > 0) { 
							message = MessageFormat.format(ClientMessages.getString("RAMSession.PROBLEMS_ARCHIVING_ASSET"),
									new Object[] { asset.toLocalizedString()});
							StringBuffer buf = new StringBuffer(message);
							for(int i = 0; i <  messages.length; i++) {
								buf.append("\n" + messages[i]); 	
							}
							monitor.appendStatus(asset, IStatus.ERROR, RAMStatusCodes.ARCHIVE_FAILED, buf.toString(), null);
						} else {
							message = MessageFormat.format(ClientMessages.getString("RAMSession.ASSET_WAS_SUCCESSFULLY_ARCHIVED"),
									new Object[] { asset.toLocalizedString()});
							monitor.appendStatus(asset, IStatus.INFO, RAMStatusCodes.ARCHIVED, message, null);
						}
						
					}					
					else {
						// Captured before the upload; the final status and the retry path use it
						// to choose between update and create.
						boolean isUpdate = asset.isUpdate(); 

						//unlock the asset first if requested:
						if(asset.isChangeLockStatusDirty() && (asset.getChangeLockStatus() == Boolean.FALSE)) {
							getRESTClient().changeAssetLockStatus(asset.getRestAssetRef().getValue(), asset.getChangeLockStatus(),new StoredMessage().addMessageString(asset.getChangeLockStatusComment()).getStoredMessage());
						}
						if(asset.isAssetDirty() || asset.isTagDirty()) {
							// Tag-only means an update where only tags changed, for example asset
							// dirty false and tag dirty true on an existing asset.
							boolean isTagOnly = isUpdate && !asset.isAssetDirty() && asset.isTagDirty(); 
							workDone += 3;
							// Packs local artifacts into an archive file on 3 ticks. The file goes
							// to uploadAsset, and the error path allows it to be null.
							artifacts = asset.getLocalArtifactArchiveFile(new RAMStatusMonitor(monitor,3));
							// Management style 3 is treated as a home page asset, which skips
							// validation below.
							boolean isHomePageAsset = asset.getManagementStyle() == 3;
							if(!isHomePageAsset && (asset.getAction() == RAMAction.CREATE || asset.getAction() == RAMAction.UPDATE || asset.getAction() ==  RAMAction.CREATE_DRAFT || asset.getAction() ==  RAMAction.UPDATE_DRAFT || asset.getAction() ==  RAMAction.CREATE_AS_IS || asset.getAction() ==  RAMAction.UPDATE_AS_IS)) {
								monitor.subTask(ClientMessages.getString("RAMSession.VALIDATE_ASSET")); //$NON-NLS-1$
								asset.getManifestBuilder().addForcedNodeToManifestBuilder();
								Map validatorMap = asset.getManifestBuilder().getValidationManager().validate();
								boolean saveAsIsOrDraft = false;
								if (asset.getAction() == RAMAction.CREATE_DRAFT || asset.getAction() ==  RAMAction.UPDATE_DRAFT || asset.getAction() ==  RAMAction.CREATE_AS_IS || asset.getAction() ==  RAMAction.UPDATE_AS_IS) {
									saveAsIsOrDraft = true;
								}
								// Fails when draft, as-is or override applies and blockers exist,
								// or when override is off and errors exist. Example: with override
								// on and only errors, validation passes; a normal create without
								// override fails on any error.
								if (((saveAsIsOrDraft || isOverrideValidation()) && ValidationManager.isAnyBlockers(validatorMap)) || ((!isOverrideValidation() && ValidationManager.isAnyErrors(validatorMap)))){
									RAMAssetValidation[] problems = asset.validate();
									StringBuffer mainMessage = new StringBuffer(MessageFormat.format(ClientMessages.getString("RAMSession.ASSET_VALIDATION_FAILED"),
											new Object[] { asset.toLocalizedString() }));//$NON-NLS-1$
									RAMSession.logger.error(mainMessage);
									for(int i = 0; i < problems.length; i++) {
										RAMSession.logger.error(problems[i].getMessage());
										mainMessage.append(System.getProperty("line.separator") + problems[i].getMessage());	//$NON-NLS-1$
									}
									// The detailed problems come from asset.validate(), and both
									// the exception and the status carry the same joined message.
									RAMRuntimeException ex = new RAMRuntimeException(mainMessage.toString(), true);
									monitor.appendStatus(asset,IStatus.ERROR,RAMStatusCodes.VALIDATION_FAILED, mainMessage.toString(),ex);
									workDone = TOTAL_WORK;
									monitor.worked(TOTAL_WORK - workDone);
									monitor.done();
									throw ex; 
								}
								workDone +=5;
								monitor.worked(5);
							} else {
								workDone += 5;
								monitor.worked(5);
							}
							String[] owners = null;
							// Owner uids are sent only when the owners were changed; otherwise
							// null is passed.
							if(asset.getOwnersHaveBeenModified()) {
								owners = new String[asset.getOwners().length];
								for(int i =0; i < owners.length; i++) {
									owners[i] = asset.getOwners()[i].getUid();
								}
							}
							
							//if the community is null throw a runtime exception:
							if(asset.getCommunity() == null) {
								throw new RAMRuntimeException(MessageFormat.format(ClientMessages.getString("RAMAssetType.COMMUNITY_NOT_FOUND"), //$NON-NLS-1$
										new Object[1])); 
							}
							// A workflow id other than JAXBLinksUtil.LEGACY_WORKFLOW_ID takes
							// precedence over the draft and as-is choices below, sending the
							// action's own identifier.
							String ACTION = "saveAsNormal";					 //$NON-NLS-1$
							if (asset.getAction().getWorkflowId() != null && !JAXBLinksUtil.LEGACY_WORKFLOW_ID.equals(asset.getAction().getWorkflowId())){
								ACTION = asset.getAction().getIdentifier();
							}
							else if (asset.getAction() == RAMAction.CREATE_DRAFT || asset.getAction() ==  RAMAction.UPDATE_DRAFT) {
								ACTION = "saveAsDraft";					 //$NON-NLS-1$
							} else if (asset.getAction() ==  RAMAction.CREATE_AS_IS || asset.getAction() ==  RAMAction.UPDATE_AS_IS) {
								ACTION = "saveAsIs";					//$NON-NLS-1$
							}
							workDone +=1;
							// Tags are flattened to a comma-separated string on a one-tick
							// sub-monitor.
							String tagsString = prepareTags(asset,new SubProgressMonitor(monitor,1));
							String message = MessageFormat.format(ClientMessages.getString("RAMSession.UPLOAD_TO_SERVER"),
									new Object[] { asset.toLocalizedString() });
							monitor.subTask(message);
							// 20 ticks for the upload, reported by percentage through
							// createUploadMonitor.
							AbstractRAMClient.IUploadProgress iProgress = createUploadMonitor(message, new RAMStatusMonitor(monitor,20));
									
							//for a new asset or a kept old version, drop the relationships where this asset is the source:
							if((!isUpdate || asset.isKeepOldVersion())) {
								ManifestBuilder mb = asset.getManifestBuilder();
								List<RelatedAsset> relatedAssets = mb.getRelatedAssets();
								Iterator<RelatedAsset> relItr = relatedAssets.iterator();
								while (relItr.hasNext()){
									RelatedAsset ra = relItr.next();
									// Entries without range info are kept; only those whose info
									// reports a source range are removed.
									RelationshipInfo info = RelationshipRangeUtility.getInfo(ra);
									if(info != null) {
										if(info.isSource()) {
											relItr.remove();
										}
									}
								}
							}
							String manifest = asset.getManifestAsString();
							int revCount = -1;
							try {
								workDone +=20;
								// The main-asset flag is true when a main asset id is set. The
								// response's new revision count is written into the manifest
								// afterwards.
								AbstractRAMClient.UploadResponse response = fRAMClient.uploadAsset(manifest, artifacts, asset.getCommunity().getId(), ACTION,tagsString,asset.isDelta(), isUpdate,
																asset.getUpdateComments(), asset.getOriginalGUID(),
																asset.getOriginalVersion(),
																asset.isKeepOldVersion(),asset.getMainAssetId() != null, isOverrideValidation(),owners, asset.getManagementStyle(),
																isTagOnly,
																iProgress);
								revCount = response.newRevisionCount;
							} catch(RAMServiceException e) {
								int statusCode = e.getStatusCode();
								// Only HTTP 409 Conflict is handled. Other service errors are
								// logged with the manifest text and archive path, then rethrown.
								if(statusCode != HttpURLConnection.HTTP_CONFLICT) {
									String lineSep = System.getProperty("line.separator"); //$NON-NLS-1$
									StringBuffer error = new StringBuffer(ClientMessages.getString("RAMSession.ERROR_UPLOADING_ASSET") + asset + lineSep); //$NON-NLS-1$ 
									error.append("Manifest = "); //$NON-NLS-1$
									error.append(manifest + lineSep);
									error.append("Archive = "); //$NON-NLS-1$
									error.append(artifacts != null ? artifacts.getAbsolutePath() : "[no file]"); //$NON-NLS-1$
									RAMSession.logger.error(error);
									throw e;
								}
								// Without force, a conflict is a failure. With force, the server's
								// revision is found and the upload is retried once as an update.
								if (!asset.isForce()){
									RAMSession.logger.error(e.getLocalizedMessage(),e);
									monitor.appendStatus(asset,IStatus.ERROR,isUpdate?RAMStatusCodes.UPDATE_FAILED:RAMStatusCodes.CREATE_FAILED,e.getLocalizedMessage(), e);
									throw new RAMRuntimeException(e.getLocalizedMessage(),e);													
								}
								String errorMessage = e.getMessage();
								int cur = 0;
								// Reads the leading digits of the error message as the revision
								// count; for example, '14 conflict' gives 14. A message without
								// leading digits falls back to the server's manifest.
								while  (errorMessage.length() > cur && Character.isDigit(errorMessage.charAt(cur))){
									cur++;
								}
								if(cur > 0)	{
									revCount = Integer.parseInt(errorMessage.substring(0,cur));							
								} else {
									RAMSession.logger.warn("Failed to parse for revision code : " + errorMessage,e); //$NON-NLS-1$
									AssetSO remoteAsset = fetchAssetFromServer(asset.getIdentification(),false,false);
									com.ibm.ram.defaultprofile.Asset parsedAsset =  RAMAsset.loadManifestFromStream(this, "ram://create" + remoteAsset.getIdentification().getGUID() +remoteAsset.getIdentification().getVersion(), new ByteArrayInputStream(remoteAsset.getManifest().getBytes("UTF-8"))); //$NON-NLS-1$ 
									revCount = ManifestAccessor.getRevisionCount(parsedAsset);
								}

								asset.getManifestBuilder().setRevisionCount(revCount);
								// The manifest is read again after the revision count is set, so
								// the retry sends the new count.
								manifest = RAMSession.readAssetManifest(asset.getManifestAsStream());

								try {
									iProgress = createUploadMonitor(message, new RAMStatusMonitor(monitor,10));
									workDone +=10;
									// The retry forces the update flag to true, drops the update
									// comments and the main-asset flag, and uses 10 more ticks.
									AbstractRAMClient.UploadResponse response = fRAMClient.uploadAsset(manifest, artifacts, asset.getCommunity().getId(), ACTION,tagsString,asset.isDelta(), true,null,
																	asset.getOriginalGUID(),asset.getOriginalVersion(),asset.isKeepOldVersion(),
																	false,isOverrideValidation(),owners, asset.getManagementStyle(), 
																	isTagOnly,
																	iProgress);
									revCount = response.newRevisionCount;
								} catch (RAMServiceException e1) {
									RAMSession.logger.error(e1.getLocalizedMessage(),e1);
									throw new RAMRuntimeException(e1.getLocalizedMessage(),e1);
								}						
							}
							asset.getManifestBuilder().setRevisionCount(revCount);
						}
						
						// A cancel after upload skips relocking, secondary updates, statuses and
						// commit; the finally still takes the asset off the queue.
						if(monitor.isCanceled()) {
							return;
						}

						//if we are making the asset locked again as part of this action:
						if(asset.isChangeLockStatusDirty() && (asset.getChangeLockStatus() == Boolean.TRUE)) {
							// Runs after the upload, so a TRUE lock request is applied as the last
							// server change to the asset.
							getRESTClient().changeAssetLockStatus(asset.getRestAssetRef().getValue(), asset.getChangeLockStatus(),new StoredMessage().addMessageString(asset.getChangeLockStatusComment()).getStoredMessage());
						}						

						// Forum, subscription, rating and activity updates each run only if dirty
						// and not canceled. Their failures become WARNING statuses and do not fail
						// the put.
						if(!monitor.isCanceled() && asset.isForumDirty()) {
							try {
								workDone +=2;
								asset.updateForums(new RAMStatusMonitor(monitor,2));
							} catch (RAMRuntimeException e){
								monitor.appendStatus(asset,IStatus.WARNING,RAMStatusCodes.NOT_SAVED,ClientMessages.getString("RAMSession.36"), e); //$NON-NLS-1$
								RAMSession.logger.warn(ClientMessages.getString("RAMSession.36"),e); //$NON-NLS-1$
							}
						}
						
						if(!monitor.isCanceled() && asset.isSubscriptionsDirty()) {
							try {
								workDone += 2; 
								asset.updateSubscriptions(new RAMStatusMonitor(monitor,2));
							} catch (RAMRuntimeException e){
								monitor.appendStatus(asset,IStatus.WARNING,RAMStatusCodes.NOT_SAVED,ClientMessages.getString("RAMSession.36"), e); //$NON-NLS-1$
								RAMSession.logger.warn(ClientMessages.getString("RAMSession.36"),e); //$NON-NLS-1$
							}
						}
						

						
						if(!monitor.isCanceled() && asset.isRatingDirty()) {
							try {
								workDone +=1;
								asset.updateRatings(new RAMStatusMonitor(monitor,1));
							} catch (RAMRuntimeException e){
								monitor.appendStatus(asset,IStatus.WARNING,RAMStatusCodes.NOT_SAVED,ClientMessages.getString("RAMSession.36"), e); //$NON-NLS-1$
								RAMSession.logger.warn(ClientMessages.getString("RAMSession.36"),e); //$NON-NLS-1$
							}
						}
						//upload the ACTIVITY data
						if(!monitor.isCanceled() && asset.isActivityDirty()) {
							try {
								workDone += 3;
								asset.uploadActivities(new RAMStatusMonitor(monitor,3));
							} catch (RAMRuntimeException e){
								monitor.appendStatus(asset,IStatus.WARNING,RAMStatusCodes.NOT_SAVED,ClientMessages.getString("RAMSession.37"), e); //$NON-NLS-1$
								RAMSession.logger.warn(ClientMessages.getString("RAMSession.37"),e); //$NON-NLS-1$
							}															
						}
						String message = null;
						if(isUpdate) {
							message = MessageFormat.format(ClientMessages.getString("RAMSession.ASSET_WAS_SUCCESSFULLY_UPLOADED"), //$NON-NLS-1$
										new Object[] { asset.toLocalizedString() }); 
							monitor.appendStatus(asset,IStatus.INFO, RAMStatusCodes.UPDATED,message,null);
						} else {
							message = MessageFormat.format(ClientMessages.getString("RAMSession.ASSET_CREATED_SUCCESSFULLY"),
									new Object[] { asset.toLocalizedString() });
							monitor.appendStatus(asset,IStatus.INFO, RAMStatusCodes.CREATED,message,null);

						}
						// assetCommited when the asset itself changed; otherwise metadataCommited,
						// after tag, lock or secondary changes.
						if(asset.isAssetDirty()) {
							asset.assetCommited();
						} else {
							asset.metadataCommited();
						}
						// When committing changed the session key, the cache entry moves to the
						// new key.
						if(!asset.getSessionKey().equals(oldKey)) {
							fAssets.remove(oldKey);
							fAssets.put(asset.getSessionKey(),asset);	
						}
					}

					// Follows every branch, so delete, retire and archive fire the event as well.
					RAMSessionModificationEvent me = new RAMSessionModificationEvent(this);
					me.setAssetsModified(true);
					SessionManager.getSessionManager().handleSessionModificationEvent(me);
					workDone = TOTAL_WORK;
					monitor.worked(TOTAL_WORK - workDone);
				}
			} catch (Exception e) {
				// The status code follows the action: delete, update or create failure. The
				// exception is then rethrown, wrapped if it is not already a RAMRuntimeException.
				if (asset.getAction() == RAMAction.DELETE) {
					String message = MessageFormat.format(ClientMessages.getString("RAMSession.FAILED_TO_DELETE_THE_ASSET"),
							new Object[] { asset.toLocalizedString() });
					monitor.appendStatus(asset,IStatus.ERROR, RAMStatusCodes.DELETE_FAILED,message,e);
					RAMSession.logger.error(message);
				}
				else if (asset.isUpdate()) {
					String message = MessageFormat.format(ClientMessages.getString("RAMSession.FAILED_TO_UPDATE_THE_ASSET"),
							new Object[] { asset.toLocalizedString() });
					monitor.appendStatus(asset,IStatus.ERROR, RAMStatusCodes.UPDATE_FAILED,message,e);
					RAMSession.logger.error(message);
				} else {
					String message = MessageFormat.format(ClientMessages.getString("RAMSession.FAILED_TO_CREATE_THE_ASSET"),
							new Object[] { asset.toLocalizedString() });
					monitor.appendStatus(asset,IStatus.ERROR, RAMStatusCodes.CREATE_FAILED,message,e);
					RAMSession.logger.error(message);
				}		
				if(e instanceof RAMRuntimeException) {
					workDone = TOTAL_WORK;
					monitor.worked(TOTAL_WORK - workDone);
					throw (RAMRuntimeException)e;
				} else {
					workDone = TOTAL_WORK;
					monitor.worked(TOTAL_WORK - workDone);
					throw new RAMRuntimeException(e.getLocalizedMessage(),e);
				}
			}finally {
				// Runs even on failure, so a failed asset leaves the queue and must be queued
				// again to retry.
				dequeueAssetForPut(asset);
				monitor.done();
			}
		}
	}
	
	/**
	 * Applies only to RETIRE or ARCHIVE on an asset in a lifecycle. RETIRE becomes the available
	 * action with the phaseOut identifier, and ARCHIVE the one with the retire identifier. If none
	 * is available or the identifier is missing, an error status is appended and false returned,
	 * with the action unchanged. It returns true otherwise, including for assets outside a
	 * lifecycle.
	 */
	private boolean isInALifecycleAndUseRetireActionsSwitchFromConsts(RAMAsset asset, RAMStatusMonitor monitor) {
		if ((RAMAction.RETIRE == asset.getAction() || RAMAction.ARCHIVE == asset.getAction()) && asset.isInLifecycle()) {
			RAMAction[] actions = asset.getAvailableActions();
			if (actions == null) {
				//no attached lifecycle, or no transitions defined, or not a valid action for this start state
				monitor.appendStatus(asset, IStatus.ERROR, RAMStatusCodes.RETIRE_FAILED, "There are no available actions for " + asset, null);
				return false;
			} else if (RAMAction.RETIRE == asset.getAction()) {
				//find the phase out action in this list
				RAMAction phaseOutAction = null;
				for (RAMAction action : actions) {
					if ("com.ibm.ram.internal.retire.action.phaseOut".equals(action.getIdentifier())) {
						phaseOutAction = action;
						break;
					}
				}
				if (phaseOutAction != null) {
					asset.setAction(phaseOutAction);
				} else {
					//no attached lifecycle, or no transitions defined, or not a valid action for this start state
					monitor.appendStatus(asset, IStatus.ERROR, RAMStatusCodes.RETIRE_FAILED, "There are no available actions for " + asset, null);
					return false;
				}			
			} else if (RAMAction.ARCHIVE == asset.getAction()) {
				//find the retire action in this list
				RAMAction retireAction = null;
				for (RAMAction action : actions) {
					if ("com.ibm.ram.internal.retire.action.retire".equals(action.getIdentifier())) {
						retireAction = action;
						break;
					}
				}
				if (retireAction != null) {
					asset.setAction(retireAction);
				} else {
					//oops - can't find retire action
					monitor.appendStatus(asset, IStatus.ERROR, RAMStatusCodes.ARCHIVE_FAILED, "Retire action not found", null);
					return false;
				}
			}
		}
		return true;
	}
	/**
	 * Creates a monitor to be used in uploads.
	 * The percentage value is given in the sub-monitor's task name.
	 */
	private AbstractRAMClient.IUploadProgress createUploadMonitor(final String message, final IProgressMonitor uploadMonitor) {		
		// Begins a 100-tick task and returns a callback that reports only increases: each call
		// works the delta since the last reported percentage and shows the percentage in the
		// subtask. Example: 30 then 75 work 30 then 45 ticks and show 'message (75%)'; a second 75
		// does nothing.
		uploadMonitor.beginTask(ClientMessages.getString("RAMSession.30"),100);
		return new AbstractRAMClient.IUploadProgress(){			
			int fReported = 0;
			public boolean isCanceled() {
				return uploadMonitor.isCanceled();
			}
			public void setProgress(int percentage) {
		  
				if(fReported < percentage){
					int delta = percentage - fReported;
					// The check uses the previous value, so a jump from 90 to 120 still works 30
					// ticks.
					if(fReported <= 100)
						uploadMonitor.worked(delta);
					uploadMonitor.subTask(message + " (" + percentage + "%)");
					fReported = percentage ;
				}
			}
		};
	}

	/**
	 * Deletes, updates or creates the schema within a 10-tick task, then marks it committed and
	 * fires a categorization event. A failure appends UPDATE_FAILED for updates and CREATE_FAILED
	 * otherwise, deletes included, and is rethrown wrapped. The finally reports the 10 ticks.
	 */
	private void putCategorySchema(RAMCategorySchema categorySchema, RAMStatusMonitor monitor) throws RAMRuntimeException {
		if (!monitor.isCanceled()) {
			monitor.beginTask(ClientMessages.getString("RAMSession.38"), 10);
			try {
				if (categorySchema.getAction() == RAMAction.DELETE) {
					if (fCategorySchemasByName == null) {
						initCategorySchemaCache();
					}
					String message = MessageFormat.format(ClientMessages.getString("RAMSession.DELETE_CATEGORY_SCHEMA"), categorySchema.getName());
					monitor.subTask(message);
					String name = categorySchema.getName();
					String uri = categorySchema.getURI();
					getRAMClient().getRAM1Webservice().deleteCategorySchemas(new String[] { uri }, new int[0], false);
					if (name != null)
						fCategorySchemasByName.remove(name);
					if (uri != null)
						fCategorySchemasByURI.remove(uri);
					message = MessageFormat.format(ClientMessages.getString("RAMSession.CATEGORY_SCHEMA_WAS_DELETED"), categorySchema);
					monitor.appendStatus(categorySchema, IStatus.INFO, RAMStatusCodes.DELETED, message, null);
				} else if (categorySchema.getAction() == RAMAction.UPDATE) {
					String message = MessageFormat.format(ClientMessages.getString("RAMSession.UPDATE_CATEGORY_SCHEMA"), categorySchema.getName());
					monitor.subTask(message);
					// Now check if for this update we have to set sharing and
					// admin community settings
					int communityIds[] = null;
					int accessKinds[] = null;
					// Restricted schemas, and any schema saved by a non-administrator, send their
					// restricted communities, each with access kind 1; others send empty arrays.
					if (categorySchema.isRestricted() || !getUser().isRepositoryAdministrator()) {
						CommunityInformation[] communities = categorySchema.getRestrictedCommunities();
						communityIds = new int[communities.length];
						accessKinds = new int[communities.length];
						for (int i = 0; i < communities.length; i++) {
							communityIds[i] = communities[i].getId();
							accessKinds[i] = 1;
						}
					}
					int sharingType = (categorySchema.isRestricted() ? getConstants().getSHARING_TYPE_RESTRICTED() : getConstants().getSHARING_TYPE_GLOBAL());
					// Now that we have the sharing and admin data call the
					// webservice to update the schema
					String uri = getRAMClient().getRAM1Webservice().updateCategorySchema(categorySchema.getURI(), categorySchema.getConfiguration(), false, ((communityIds != null) ? communityIds : new int[0]), ((accessKinds != null) ? accessKinds : new int[0]), getUser().isRepositoryAdministrator(), sharingType);
					ResourceSet resSet = getResourceSet();					
					URI schemaURI = URI.createURI(uri);					
					// Unloads and removes every loaded resource for the schema's URI without
					// fragment, looping in case the set holds more than one, so the reload below
					// reads the new copy.
					Resource existingResource = resSet.getResource(schemaURI.trimFragment(), false);
					while (existingResource != null) { 
						existingResource.unload();
						resSet.getResources().remove(existingResource);
						existingResource = resSet.getResource(schemaURI.trimFragment(), false);
					}
				
					// The updated schema is copied to local storage before it is loaded again
					// through the resource set.
					copySchemasToLocalOS(new String[] {uri});					
					ClassificationSchema newSchema = (ClassificationSchema) resSet.getEObject(schemaURI, true);
					categorySchema.setInternalClassificationSchema(newSchema);
					fCategorySchemasByURI.put(categorySchema.getURI(), categorySchema);
					fCategorySchemasByName.put(categorySchema.getName(), categorySchema);
									
					message = MessageFormat.format(ClientMessages.getString("RAMSession.CATEGORY_SCHEMA_UPDATED"), categorySchema);
					monitor.appendStatus(categorySchema, IStatus.INFO, RAMStatusCodes.UPDATED, message, null);
				} else {
					String message = MessageFormat.format(ClientMessages.getString("RAMSession.CREATE_CAT_SCHEMA"), categorySchema.getName());
					monitor.subTask(message);
					// Now check for sharing and admin community settings
					int communityIds[] = null;
					int accessKinds[] = null;
					if (categorySchema.isRestricted() || !getUser().isRepositoryAdministrator()) {
						CommunityInformation[] communities = categorySchema.getRestrictedCommunities();
						if (communities != null) {
							communityIds = new int[communities.length];
							accessKinds = new int[communities.length];
							for (int i = 0; i < communities.length; i++) {
								communityIds[i] = communities[i].getId();
								accessKinds[i] = 1;
							}
						}
					}
					String uri = getRAMClient().getRAM1Webservice().createCategorySchema(categorySchema.getURI(), categorySchema.getConfiguration(), ((communityIds != null) ? communityIds : new int[0]), ((accessKinds != null) ? accessKinds : new int[0]), getUser().isRepositoryAdministrator(), (categorySchema.isRestricted() ? getConstants().getSHARING_TYPE_RESTRICTED() : getConstants().getSHARING_TYPE_GLOBAL()));
					ResourceSet resSet = getResourceSet();
					// The new schema loads through the resource set. It is copied locally
					// afterwards, and its server URI is mapped to the local file in the URI
					// converter.
					ClassificationSchema newSchema = (ClassificationSchema) resSet.getEObject(URI.createURI(uri), true);
					categorySchema.setInternalClassificationSchema(newSchema);
					fCategorySchemasByURI.put(categorySchema.getURI(), categorySchema);
					
					String[] localFileNames = copySchemasToLocalOS(new String[] {uri});
					if(localFileNames != null && localFileNames.length >= 1 ){
						try{					
							String localFileName = localFileNames[0];
							URIConverter resolver = getResourceSet().getURIConverter();
							// The mapping is added only when the resource set's converter is a
							// CachedRAMURIConverter; otherwise an error is logged.
							if (resolver instanceof CachedRAMURIConverter) {
								CachedRAMURIConverter ramURIConverter = (CachedRAMURIConverter) resolver;
								URI serverUri = URI.createURI(uri);						
								URI localFileUri = URI.createFileURI(localFileName);
								if(serverUri != null && localFileUri != null){
									ramURIConverter.addCacheMapping(serverUri,localFileUri);						
								}
								
							} else {
								logger.error("Resource set was not a CachedRAMURIConverter"); //$NON-NLS-1$
							}
						}catch(Exception e){
							logger.error(e.getMessage(),e);
						}		
					}else{
						logger.error("Failed to create a local file for uri " + uri); //$NON-NLS-1$
					}
					
					message = MessageFormat.format(ClientMessages.getString("RAMSession.CAT_SCHEMA_CREATED"), categorySchema);
					monitor.appendStatus(categorySchema, IStatus.INFO, RAMStatusCodes.CREATED, message, null);
					
				}
				categorySchema.categorySchemaCommited();
				RAMSessionModificationEvent me = new RAMSessionModificationEvent(this);
				me.setCategorizationsModified(true);
				SessionManager.getSessionManager().handleSessionModificationEvent(me);
				
			} catch (Exception e) {
				if (categorySchema.getAction() == RAMAction.UPDATE) {
					monitor.appendStatus(categorySchema, IStatus.ERROR, RAMStatusCodes.UPDATE_FAILED, e.getLocalizedMessage(), e);
				} else {
					monitor.appendStatus(categorySchema, IStatus.ERROR, RAMStatusCodes.CREATE_FAILED, e.getLocalizedMessage(), e);
				}
				throw new RAMRuntimeException(e.getLocalizedMessage(), e);
			} finally {
				monitor.worked(10);
			}
		}
		
	}

	/**
	 * Deletes, updates or creates a community. Updates and creates send the administrator uids,
	 * defaulting to the current user when none are set. An update with a changed homepage asset
	 * commits it first on 5 of the 10 ticks, so the finally reports 10 minus tickleSize. A created
	 * community takes its server id and joins the by-id map.
	 */
	private void putCommunity(RAMCommunity community, RAMStatusMonitor monitor) throws RAMRuntimeException {
		if (!monitor.isCanceled()) {
			monitor.beginTask(ClientMessages.getString("RAMSession.42"), 10);
			int tickleSize = 0;
			try {
				if (community.getAction() == RAMAction.DELETE) {
					if (fCommunitiesByName == null) {
						initCommunitiesCache();
					}
					String message = MessageFormat.format(ClientMessages.getString("RAMSession.DELETE_COMMUNITY"), community.getName());
					monitor.subTask(message);
					String name = community.getName();
					int id = community.getId();
					getRAMClient().getRAM1Webservice().deleteCommunities(new int[] { id }, -1);
					if (name != null)
						fCommunitiesByName.remove(name);
					// A community whose id is -1 is not removed from the by-id map.
					if (id != -1)
						fCommunitiesById.remove(new Integer(id));
					message = MessageFormat.format(ClientMessages.getString("RAMSession.COMMUNITY_DELETED"), community);
					monitor.appendStatus(community, IStatus.INFO, RAMStatusCodes.DELETED, message, null);
				} else if (community.getAction() == RAMAction.UPDATE) {
					String message = MessageFormat.format(ClientMessages.getString("RAMSession.UPDATE_COMMUNITY"), community.getName());
					monitor.subTask(message);
					// Now handle setting admins that may have changed
					RAMUser[] adminObjs = community.getAdministrators();
					String[] admins;
					if (adminObjs.length != 0) {
						admins = new String[adminObjs.length];
						for (int i = 0; i < adminObjs.length; i++) {
							admins[i] = adminObjs[i].getUid();
						}
					} else {
						// Make the current user the admin if there are no other
						// admins
						admins = new String[] { getUser().getUid() };
					}
					if (community.isHomepageAssetDirty()) {
						//save the homepage
						tickleSize = 5;
						community.commitHomepageAsset(new SubProgressMonitor(monitor, tickleSize));
					}
					getRAMClient().getRAM1Webservice().updateCommunity(community.getId(), community.getName(), community.getDescription(), admins);
					message = MessageFormat.format(ClientMessages.getString("RAMSession.COMMUNITY_UPDATED"), community);
					monitor.appendStatus(community, IStatus.INFO, RAMStatusCodes.UPDATED, message, null);
				} else {
					String message = MessageFormat.format(ClientMessages.getString("RAMSession.CREATE_COMMUNITY"), community.getName());
					monitor.subTask(message);
					// Collect the administrators of the new community
					RAMUser[] adminObjs = community.getAdministrators();
					String[] admins;
					if (adminObjs.length != 0) {
						admins = new String[adminObjs.length];
						for (int i = 0; i < adminObjs.length; i++) {
							admins[i] = adminObjs[i].getUid();
						}
					} else {
						// Make the current user the admin if there are no other
						// admins
						admins = new String[] { getUser().getUid() };
					}
					CommunitySO comm = getRAMClient().getRAM1Webservice().createCommunity(community.getName(), community.getDescription(), admins);
					community.setId(comm.getId());
					fCommunitiesById.put(new Integer(comm.getId()), community);
					message = MessageFormat.format(ClientMessages.getString("RAMSession.COMMUNITY_CREATED"), community);
					// A created community reports the UPDATED code, the same as an update.
					monitor.appendStatus(community, IStatus.INFO, RAMStatusCodes.UPDATED, message, null);
				}
				community.communityCommited();
				RAMSessionModificationEvent me = new RAMSessionModificationEvent(this);
				me.setCommunitiesModified(true);
				SessionManager.getSessionManager().handleSessionModificationEvent(me);
			} catch (Exception e) {
				if (community.getAction() == RAMAction.UPDATE) {
					monitor.appendStatus(community, IStatus.ERROR, RAMStatusCodes.UPDATE_FAILED, e.getLocalizedMessage(), e);
				} else {
					monitor.appendStatus(community, IStatus.ERROR, RAMStatusCodes.CREATE_FAILED, e.getLocalizedMessage(), e);
				}
				throw new RAMRuntimeException(e.getLocalizedMessage(), e);
			} finally {
				monitor.worked(10-tickleSize);
			}
		}
		
	}

	/**
	 * Same 10-tick pattern for attributes, but any Throwable is rethrown wrapped without a failure
	 * status being appended.
	 */
	private void putAssetAttribute(RAMAssetAttribute assetAttribute, RAMStatusMonitor monitor)
			throws RAMRuntimeException {
		if (!monitor.isCanceled()) {
			monitor.beginTask(ClientMessages.getString("RAMSession.46"), 10);
			try {
				if (assetAttribute.getAction() == RAMAction.DELETE) {
					String message = MessageFormat.format(ClientMessages.getString("RAMSession.DELETE_ASSET_ATTRIBUTE"), assetAttribute.getName());
					monitor.subTask(message);
					String name = assetAttribute.getName();
					String uri = assetAttribute.getURI();
					getRAMClient().getRAM1Webservice().deleteAttributes(new String[] { assetAttribute.getURI() });
					if (fAttributesByName != null && name != null)
						fAttributesByName.remove(name);
					if (fAttributesByURI != null && uri != null)
						fAttributesByURI.remove(uri);
					message = MessageFormat.format(ClientMessages.getString("RAMSession.ASSET_ATTRIBUT_DELETED"), assetAttribute);
					monitor.appendStatus(assetAttribute, IStatus.INFO, RAMStatusCodes.DELETED, message, null);
				} else if (assetAttribute.getAction() == RAMAction.UPDATE) {
					String message = MessageFormat.format(ClientMessages.getString("RAMSession.UPDATE_ASSET_ATTRIBUTE"), assetAttribute.getName());
					monitor.subTask(message);
					// An update sends only the differences in valid values. Example: original [a,
					// b] and new [b, c] give removes [a] and adds [c]. Null originals add every
					// new value, and null new values remove every original. Comparison is exact
					// string equality.
					String[] oldVals = assetAttribute.getOriginalValues();
					String[] newVals = assetAttribute.getValidValues();
					List addList = new ArrayList();
					List removeList = new ArrayList();
					if (oldVals != null) {
						for (int i = 0; i < oldVals.length; i++) {
							String oldVal = oldVals[i];
							if (newVals != null) {
								boolean remove = true;
								for (int j = 0; j < newVals.length; j++) {
									String newVal = newVals[j];
									if (newVal.equals(oldVal)) {
										remove = false;
										break;
									}
								}
								if (remove) {
									removeList.add(oldVal);
								}
							} else {
								removeList.add(oldVal);
							}
						}
						if (newVals != null) {
							for (int i = 0; i < newVals.length; i++) {

								String newVal = newVals[i];
								boolean add = true;
								for (int j = 0; j < oldVals.length; j++) {
									String oldVal = oldVals[j];
									if (oldVal.equals(newVal)) {
										add = false;
										break;
									}
								}
								if (add) {
									addList.add(newVal);
								}
							}
						}
					} else {
						if (newVals != null) {
							for (int i = 0; i < newVals.length; i++) {
								addList.add(newVals[i]);
							}
						}
					}
					String[] adds = (String[]) addList.toArray(new String[addList.size()]);
					String[] removes = (String[]) removeList.toArray(new String[removeList.size()]);

					getRAMClient().getRAM1Webservice().updateAttribute(assetAttribute.getURI(), assetAttribute.getName(),
							assetAttribute.getDescription(), assetAttribute.getType(), assetAttribute.getConfiguration(),
							assetAttribute.isSingleSetting(), removes, adds, null);
					message = MessageFormat.format(ClientMessages.getString("RAMSession.ASSET_ATTRIBUTE_UPDATED"), assetAttribute);
					monitor.appendStatus(assetAttribute, IStatus.INFO, RAMStatusCodes.UPDATED, message, null);
				} else {
					String message = MessageFormat.format(ClientMessages.getString("RAMSession.CREATE_NEW_ATTRIBUTE"), assetAttribute.getName());
					monitor.subTask(message);
					// Creation passes the valid values as both of the last two arguments, then
					// records the server's URI on the attribute and in the by-URI map.
					AssetAttribute asset = getRAMClient().getRAM1Webservice().createAttribute(assetAttribute.getURI(), assetAttribute.getName(),
							assetAttribute.getDescription(), assetAttribute.getType(), assetAttribute.getConfiguration(),
							assetAttribute.isRestrictedSetting(), assetAttribute.isSingleSetting(), assetAttribute.getValidValues(), assetAttribute.getValidValues());
                    assetAttribute.getInternalWebServiceAssetAttribute().setURI(asset.getURI());
					fAttributesByURI.put(asset.getURI(), assetAttribute);
					message = MessageFormat.format(ClientMessages.getString("RAMSession.ATTRIBUTE_CREATED"), assetAttribute.getName());
					monitor.appendStatus(assetAttribute, IStatus.INFO, RAMStatusCodes.CREATED, message, null);
				}
				assetAttribute.assetAttributeCommited();
				RAMSessionModificationEvent me = new RAMSessionModificationEvent(this);
				me.setAttributesModified(true);
				SessionManager.getSessionManager().handleSessionModificationEvent(me);
				
			} catch (Throwable th) {
				throw new RAMRuntimeException(th.getLocalizedMessage(), th);
			} finally {
				monitor.worked(10);
			}
		}
		
	}
	static {
		//use a few side effects to trigger class initializations
		DefaultprofilePackage.eINSTANCE.getActivity();
		// Touching eINSTANCE initializes each EMF package and registers it, before any manifest or
		// constraint model is loaded.
		EMFPackage.eINSTANCE.getArtifactConstraint();
	}

	/**
	 * After the server call for any action, the asset type schema is copied to local storage
	 * again, the type is marked committed and an asset types event fires. The 10 ticks are
	 * reported only on success.
	 */
	private void putAssetType(RAMAssetType assetType, RAMStatusMonitor monitor) throws RAMRuntimeException {
		if (monitor.isCanceled()) return;
		monitor.beginTask(ClientMessages.getString("RAMSession.50"),10);
		try{
			if (assetType.getAction() == RAMAction.DELETE){
				if (fAssetTypesByName == null) {
					initAssetTypeCache();
				}
				String message = MessageFormat.format(ClientMessages.getString("RAMSession.DELETE_ASSET_TYPE"), assetType.getName()); //$NON-NLS-1$
				monitor.subTask(message);
				String name = assetType.getName();
				String uri = assetType.getURI();
                getRAMClient().getRAM1Webservice().deleteAssetTypes(
						 new String[]{uri}, false);
				if (name != null) {
					fAssetTypesByName.remove(name); 
				}
				if (uri != null) {
					fAssetTypesByURI.remove(uri);
				}
				String message1 = MessageFormat.format(ClientMessages.getString("RAMSession.ASSET_TYPE_DELETED_SUCCESSFULLY"), assetType); //$NON-NLS-1$
				monitor.appendStatus(assetType, IStatus.INFO, RAMStatusCodes.DELETED, message1, null);
			} else if (assetType.getAction() == RAMAction.UPDATE){
				String message = MessageFormat.format(ClientMessages.getString("RAMSession.UPDATE_ASSET_TYPE"), assetType.getName()); //$NON-NLS-1$
				monitor.subTask(message);
                getRAMClient().getRAM1Webservice().updateAssetType(assetType.getURI(), 
																assetType.getName(),
																assetType.getDescription(),
																assetType.getConfiguration(),
																assetType.isRestricted(),
																assetType.isPrivate(),
																assetType.getInternalAssetType().getCollisionCount(), 
																assetType.getCommunityAssetTypeSOs());
				String message1 = MessageFormat.format(ClientMessages.getString("RAMSession.ASSET_TYPE_WAS_UPDATED"), assetType); //$NON-NLS-1$
				monitor.appendStatus(assetType, IStatus.INFO, RAMStatusCodes.UPDATED, message1, null);
			} else {
				String message = MessageFormat.format(ClientMessages.getString("RAMSession.CREATE_NEW_ASSET_TYPE"), assetType.getName()); //$NON-NLS-1$
				monitor.subTask(message);
				AssetTypeSO internalAssetType = assetType.getInternalAssetType();
				// Creation copies the server's configuration, id and URI back onto the local type
				// and adds it to the by-URI map.
				AssetTypeSO impl = getRAMClient().getRAM1Webservice().createAssetType(assetType.getURI(), 
																				   assetType.getName(), 
																				   assetType.getDescription(), 
																				   assetType.getConfiguration(), 
																				   assetType.isRestricted(),
																				   assetType.isPrivate(),
																				   assetType.getCommunityAssetTypeSOs());
				 internalAssetType.setConfiguration(impl.getConfiguration());
				 assetType.setId(impl.getId());
				 assetType.setURI(impl.getURI());
				 fAssetTypesByURI.put(assetType.getURI(),assetType);
				String message1 = MessageFormat.format(ClientMessages.getString("RAMSession.ASSET_TYPE_CREATE"), assetType); //$NON-NLS-1$
				monitor.appendStatus(assetType, IStatus.INFO, RAMStatusCodes.CREATED, message1, null);
			}
			String assetTypeSchemaURI="classif/assetTypesSchema.xmi#/";
			// The relative asset type schema URI is resolved against the session's resource set
			// before copying.
			URI absoluteURI = Utilities.createClassificationSchemaURI(assetTypeSchemaURI,getResourceSet());
			copySchemasToLocalOS(new String[] { absoluteURI.toString() });
			assetType.assetTypeCommited();
			//create event for refreshing of session manager
			RAMSessionModificationEvent me = new RAMSessionModificationEvent(this);
			me.setAssetTypesModified(true);
			SessionManager.getSessionManager().handleSessionModificationEvent(me);
			monitor.worked(10);
		}catch(Exception e){
			if (assetType.getAction() == RAMAction.UPDATE) {
				monitor.appendStatus(assetType, IStatus.ERROR, RAMStatusCodes.UPDATE_FAILED, e.getLocalizedMessage(), e);	
			} else {
				monitor.appendStatus(assetType, IStatus.ERROR, RAMStatusCodes.CREATE_FAILED, e.getLocalizedMessage(), e);
			}
			throw new RAMRuntimeException(e.getLocalizedMessage(),e);
		}
	}

	/**
	 * Acts on the community-specific type. A delete removes the master from the caches only when
	 * the master is private. After any action the asset type schema is copied locally again and
	 * the master is marked committed. The failure status distinguishes update, delete and create.
	 */
	private void putCommunityAssetType(RAMCommunityAssetType communityAssetType, RAMStatusMonitor monitor) throws RAMRuntimeException {
		if (monitor.isCanceled()) return;
		monitor.beginTask(ClientMessages.getString("RAMSession.50"),10);
		try{
			if (communityAssetType.getAction() == RAMAction.DELETE) {
				if (fAssetTypesByName == null) {
					initAssetTypeCache();
				}
				String message = MessageFormat.format(ClientMessages.getString("RAMSession.DELETE_ASSET_TYPE"), communityAssetType); //$NON-NLS-1$
				monitor.subTask(message);
				RAMAssetType assetType = (RAMAssetType) communityAssetType.getMasterAssetType();
				AssetTypeCommunityRelationshipSO internalAssetType = communityAssetType.getInternalCommunityAssetType();
                getRAMClient().getRAM1Webservice().deleteCommunityAssetType(internalAssetType);
				// The master type is dropped from the caches only when it is private.
				if (assetType.isPrivate()) {
					if (assetType.getName() != null) {
						fAssetTypesByName.remove(assetType.getName()); 
					}
					if (assetType.getURI() != null) {
						fAssetTypesByURI.remove(assetType.getURI());
					}
				}
				String message1 = MessageFormat.format(ClientMessages.getString("RAMSession.ASSET_TYPE_DELETED_SUCCESSFULLY"), assetType); //$NON-NLS-1$
				monitor.appendStatus(communityAssetType, IStatus.INFO, RAMStatusCodes.DELETED, message1, null);
			} else if (communityAssetType.getAction() == RAMAction.UPDATE) {
				String message = MessageFormat.format(ClientMessages.getString("RAMSession.UPDATE_ASSET_TYPE"), communityAssetType.getName()); //$NON-NLS-1$
				monitor.subTask(message);
				AssetTypeCommunityRelationshipSO internalAssetType = communityAssetType.getInternalCommunityAssetType();
                getRAMClient().getRAM1Webservice().updateCommunityAssetTypes(internalAssetType);
				String message1 = MessageFormat.format(ClientMessages.getString("RAMSession.ASSET_TYPE_WAS_UPDATED"), communityAssetType); //$NON-NLS-1$
				monitor.appendStatus(communityAssetType, IStatus.INFO, RAMStatusCodes.UPDATED, message1, null);
			}else {
				String message = MessageFormat.format(ClientMessages.getString("RAMSession.CREATE_NEW_ASSET_TYPE"), communityAssetType); //$NON-NLS-1$
				monitor.subTask(message);
				RAMAssetType assetType = (RAMAssetType) communityAssetType.getMasterAssetType();
				CommunityAssetType communityType = getRAMClient().getRAM1Webservice().createCommunityAssetType(assetType.getURI(), 
																			   assetType.getName(),
																			   communityAssetType); 
				// The server returns the master's id and URI, which are stored on the local master
				// and used to index it by URI.
				AssetType impl = communityType.getMasterAssetType();
				assetType.setId(impl.getId());
				assetType.setURI(impl.getURI());
				fAssetTypesByURI.put(assetType.getURI(), assetType);
				String message1 = MessageFormat.format(ClientMessages.getString("RAMSession.ASSET_TYPE_CREATE"), assetType); //$NON-NLS-1$
				monitor.appendStatus(communityAssetType, IStatus.INFO, RAMStatusCodes.CREATED, message1, null);
			}
			String assetTypeSchemaURI="classif/assetTypesSchema.xmi#/";
			URI absoluteURI = Utilities.createClassificationSchemaURI(assetTypeSchemaURI, getResourceSet());
			copySchemasToLocalOS(new String[] { absoluteURI.toString() });
			RAMAssetType assetType = (RAMAssetType) communityAssetType.getMasterAssetType();
			assetType.assetTypeCommited();
			//create event for refreshing of session manager
			RAMSessionModificationEvent me = new RAMSessionModificationEvent(this);
			me.setAssetTypesModified(true);
			SessionManager.getSessionManager().handleSessionModificationEvent(me);
		}catch(Exception e){
			if (communityAssetType.getAction() == RAMAction.UPDATE) {
				monitor.appendStatus(communityAssetType, IStatus.ERROR, RAMStatusCodes.UPDATE_FAILED, e.getLocalizedMessage(), e);
			} else if (communityAssetType.getAction() == RAMAction.DELETE) {
				monitor.appendStatus(communityAssetType, IStatus.ERROR, RAMStatusCodes.DELETE_FAILED, e.getLocalizedMessage(), e);
			} else {
				monitor.appendStatus(communityAssetType, IStatus.ERROR, RAMStatusCodes.CREATE_FAILED, e.getLocalizedMessage(), e);
			}
			throw new RAMRuntimeException(e.getLocalizedMessage(),e);
		} finally {
			monitor.worked(10);
		}
	}

	/**
	 * Always works on the preferred end, swapping in the reverse when given the other one. A
	 * delete removes both ends from both maps. Updates are not supported and only append an error
	 * status; the type is still marked committed and the event fired afterwards. Creation sends
	 * both names and display names, using the reverse name for both when the reverse type is null.
	 */
	private void putRelationshipType(RAMRelationshipType relationshipType, RAMStatusMonitor monitor) throws RAMRuntimeException {
		if (monitor.isCanceled()) return;
		monitor.beginTask(ClientMessages.getString("RAMSession.54"),10);
		if (!relationshipType.isPreferredEnd()) {
			relationshipType = (RAMRelationshipType) relationshipType.getReverseType();
		}
		try{
			if (relationshipType.getAction() == RAMAction.DELETE){
				String message = MessageFormat.format(ClientMessages.getString("RAMSession.DELETE_REL_TYPE"), relationshipType.getName()); //$NON-NLS-1$
				monitor.subTask(message);
				String name = relationshipType.getName();
				String displayName = relationshipType.getDisplayName();
				String revName = relationshipType.getReverseType().getName(); 
				String revDisplayName = relationshipType.getReverseType().getDisplayName();;
                getRAMClient().getRAM1Webservice().deleteAssetRelationType(name);
				if (name != null) {
					fRelationshipTypeByName.remove(name);
				}
				if (displayName != null) {
					fRelationshipTypeByDisplayName.remove(displayName);
				}
				if (revName != null) {
					fRelationshipTypeByName.remove(revName);
				}
				if (revDisplayName != null) {
					fRelationshipTypeByDisplayName.remove(revDisplayName);
				}
				String message1 = MessageFormat.format(ClientMessages.getString("RAMSession.REL_TYPE_DELETED"), relationshipType); //$NON-NLS-1$
				monitor.appendStatus(relationshipType, IStatus.INFO, RAMStatusCodes.DELETED, message1, null);
			} else if (relationshipType.getAction() == RAMAction.UPDATE){
				String update_error_message = ClientMessages.getString("RAMRelationshipType.not_updateable");
				monitor.appendStatus(relationshipType, IStatus.ERROR, RAMStatusCodes.UPDATE_FAILED, update_error_message, null);
			} else {
				String message = MessageFormat.format(ClientMessages.getString("RAMSession.CREATE_REL_TYPE"), relationshipType.getName()); //$NON-NLS-1$
				monitor.subTask(message);
				if (relationshipType.getReverseType() != null) {
					getRAMClient().getRAM1Webservice().createAssetRelationType( 
								relationshipType.getName(),
								relationshipType.getDisplayName(),
								relationshipType.getReverseType().getName(), 
								relationshipType.getReverseType().getDisplayName());
				}
				else {
					getRAMClient().getRAM1Webservice().createAssetRelationType( 
						relationshipType.getName(),
						relationshipType.getDisplayName(),
						relationshipType.getReverseName(), 
						relationshipType.getReverseName());
				}
				String message1 = MessageFormat.format(ClientMessages.getString("RAMSession.REL_TYPE_CREATED"), relationshipType); //$NON-NLS-1$
				monitor.appendStatus(relationshipType, IStatus.INFO, RAMStatusCodes.CREATED, message1, null);
			}
			relationshipType.relationshipTypeCommited();
			//create event for refreshing of session manager
			RAMSessionModificationEvent me = new RAMSessionModificationEvent(this);
			me.setRelationshipTypesModified(true);
			SessionManager.getSessionManager().handleSessionModificationEvent(me);
		}catch(Exception e){
			if (relationshipType.getAction() == RAMAction.UPDATE) {
				monitor.appendStatus(relationshipType, IStatus.ERROR, RAMStatusCodes.UPDATE_FAILED, e.getLocalizedMessage(), e);
			} else {
				monitor.appendStatus(relationshipType, IStatus.ERROR, RAMStatusCodes.CREATE_FAILED, e.getLocalizedMessage(), e);
			}
			throw new RAMRuntimeException(e.getLocalizedMessage(),e);
		} finally {
			monitor.worked(10);
		}
	}

	/**
	 * Joins tag labels with commas; for example, labels 'java' and 'util' give 'java,util'. An
	 * asset without tags yields an empty string after a one-tick task.
	 */
	private String prepareTags(RAMAsset asset, IProgressMonitor monitor) throws RAMRuntimeException {
		StringBuffer tagsString = new StringBuffer();
		if (asset.getTags().length != 0){
			RAMAssetTag[] tags = (RAMAssetTag[]) asset.getTags();
			monitor.beginTask(ClientMessages.getString("RAMSession.58"), tags.length);	 //$NON-NLS-1$
			String message = MessageFormat.format(ClientMessages.getString("RAMSession.PREPARE_ASSET_TAGS"), asset.toLocalizedString()); //$NON-NLS-1$
			monitor.subTask(message);
			for(int i = 0; i < tags.length ;i ++){
				tagsString.append( tags[i].getLabel() );
				if (i < tags.length - 1)
					tagsString.append(","); //$NON-NLS-1$
				monitor.worked(1);
			}
			monitor.done();
		}
		else {
			monitor.beginTask(ClientMessages.getString("RAMSession.57"), 1);  //$NON-NLS-1$
			monitor.worked(1);
			monitor.done();
		}
		return tagsString.toString();
	}

	public Locale getLocale() {
		return fLocale;
	}

	 /**
	  * Although this is an instance field, it holds a string literal. Literals are interned, so
	  * every RAMSession synchronizes on the same object when loading libraries.
	  */
	 private final String LIBRARIES_MUTEX = "LIBRARIES_MUTEX";
	 
	public RAMLibrary[] getLibraries() {
		initLibraries();
		Collection libraries = fLibraries.values();
		return  (RAMLibrary[]) libraries.toArray(new RAMLibrary[fLibraries.size()]);
	}
	/**
	 * Double-checked initialization. The map is built in a local variable and assigned last, so
	 * after a failure fLibraries stays null and the next call retries. A RAMRuntimeException
	 * passes through; other failures are wrapped.
	 */
	private void initLibraries() throws RAMRuntimeException{
		if (fLibraries == null){
			try{
				synchronized(LIBRARIES_MUTEX) {
					if (fLibraries == null) {
						LibraryInformationSO[] libararies = getRAMClient()
							.getRAM1Webservice().getLibraryInformations(null, null);
						HashMap<String,RAMLibrary> libs = new HashMap<String,RAMLibrary>();
						for (int i=0; i<libararies.length; i++) {
							RAMLibrary lib = new RAMLibrary(this,libararies[i]);
							libs.put(lib.getSessionKey(),lib);
						}
						fLibraries = libs;
					}
				}
			} catch (RAMRuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RAMRuntimeException("Failed to fetch the Libraries",e);
			}
		}
	}
	
	/**
	 * Return the library with the provided identification. The libraries
	 * are fetched from the server on first access.
	 * 
	 * @param id An identification of the library to be fetched.
	 * @return The library, or null if no such library is known.
	 */
	public RAMLibrary getLibrary(AssetIdentification id){
		initLibraries();
		// Keyed with RAMAsset.createSessionKey, the same scheme used for assets; returns null when
		// the library is absent.
		return fLibraries.get(RAMAsset.createSessionKey(id));

	}
	
	/**
	 * Hebrew is checked under both 'iw' and 'he', since Locale may report either. Arabic, Persian
	 * and Urdu complete the list, and a null locale counts as left-to-right.
	 */
	boolean isRightToLeftLocale(){
		boolean isBidi = false;
		if (fLocale != null){
			String lang = fLocale.getLanguage();
			if ("iw".equals(lang) || "he".equals(lang) ||
				"ar".equals(lang) || "fa".equals(lang) ||
				"ur".equals(lang))
				isBidi = true;
		}
		return isBidi;
	}

	/**
	 * Set the Locale of this session.
	 * 
	 * @param locale the new Locale to be used.
	 */
	public void setLocale(final Locale locale){
		// Affects only later server calls; cached objects keep data fetched with the old language.
		fLocale = locale; 
	}

	/**
	 * Accessor for the local storage location. When none is set, a
	 * "local_ram_store" folder under the session temp directory is used.
	 */
	public String getLocalStorageLocation() {
			// Example: with java.io.tmpdir '/tmp' the result is '/tmp/local_ram_store'; a
			// separator is added only when missing. A value set through setLocalStorageLocation is
			// used as given.
			if(fLocalStorageLocation==null){
			fLocalStorageLocation = getSessionTempDir();
			if (!fLocalStorageLocation.endsWith(System.getProperty("file.separator"))) {
				fLocalStorageLocation += System.getProperty("file.separator");
			}
			fLocalStorageLocation +="local_ram_store";
			}
		return fLocalStorageLocation;
	}
	
	public void setLocalStorageLocation(String localStorageLocation){
		fLocalStorageLocation = localStorageLocation;
	}
	
	/**
	 * This method creates folder for the ram store local
	 * @return the folder for the local ram store
	 */
	File getLocalStorageFolder() {
		// Creates the storage location with mkdir, one level only, and a per-session subfolder
		// named from toString() plus the current time in milliseconds, cleaned for file names.
		// Once created, the folder stays the same for the session.
		if(fLocalStorageFolder==null){
			File file = new File(getLocalStorageLocation());
			if(!file.exists()){file.mkdir();}
			fLocalStorageFolder = new File(file,cleanFromUnsuitableFilechars(toString()+"_"+Long.toString(System.currentTimeMillis())));
			if(!fLocalStorageFolder.exists())fLocalStorageFolder.mkdir();
		}
		return fLocalStorageFolder;
	}
	
	private static boolean isBlank(String s){
		return (s==null || s.trim().length() == 0);
	}
	/**
	 * Replaces every character that is neither '-' nor a Java identifier part with '_'; for
	 * example, 'a.b:c-d' becomes 'a_b_c-d'. Blank input gives an empty string, and input needing
	 * no change is returned as the same object.
	 */
	private static String cleanFromUnsuitableFilechars(String s){
		if(isBlank(s))return "";
		char[] chars=s.toCharArray();
		boolean mod = false;
		for(int i=0;i<chars.length;i++){
			if(chars[i] == '-' || Character.isJavaIdentifierPart(chars[i]))continue;
			chars[i]='_';
			mod = true;
		}
		return mod?new String(chars):s;
	}
	
	/**
	 * Get The URL of the WebServer.
	 * 
	 * @return the url.
	 */
	public String getWebServerURL() {
		return getRAMClient().getWebServerPath();
	}
	
	/**
	 * Get The URL of the WebServices.
	 * 
	 * @return the url.
	 */
	public String getWebServicesURL() {
		return getRAMClient().getWebServicesPath();
	}
	
	/**
	 * Get he URL of the RAM Server by the stored server identification.
	 * 
	 * @return the URL to which the client is or should be (for dis-connected 
	 *         sessions) connected.
	 */
	public String getRAMServerURL() {
		return getIdentification().getServerURL();
	}
	
	/**
	 * Get the login where the client was connected on RAM Server.
	 * 
	 * @return the login id of the stored server identification.
	 */
	public String getRAMServerLoginid() {
		return getIdentification().getLoginId();
	}
	
	/**
	 * Get the user logged in to this session.
	 * 
	 * @return the session user.
	 * @throws RAMRuntimeException
	 */
	public RAMUser getUser() throws RAMRuntimeException {
		// Fetched once from the server and cached through fetchUser, so getUser(String) returns
		// this same RAMUser for its uid.
		if (fUser == null) {
			try {
				UserInformation remoteUser = getRAMClient().getRAM1Webservice().getUser();
				fUser = fetchUser(remoteUser);
			}catch (Exception e){
				throw new RAMRuntimeException(e.getLocalizedMessage(),e);
			}
		}
		return fUser;
	}
	
	/**
	 * Moves the cache entry to the asset's current key, but only for assets with no original GUID
	 * or version. Returns the key now in use.
	 */
	String rehashIfNeeded(RAMAsset asset, String oldKey){
		String ret = oldKey;
		if (asset.getOriginalGUID() == null && 
				asset.getOriginalVersion() == null) {
			String newKey = asset.getSessionKey();
			if (!newKey.equals(oldKey)) {
				fAssets.put(newKey, asset);
				fAssets.remove(oldKey); 
				ret = newKey;
			}
		}
		return ret;
	}
	
	/**
	 * Updates the two relationship type maps separately when the name or the display name changed,
	 * and returns whether either entry moved.
	 */
	boolean rehashIfNeeded(RAMRelationshipType relationshipType, String oldName, String oldDisplayName){
		boolean modified = false;
		String newKey = relationshipType.getName();
		String newDisplayName = relationshipType.getDisplayName();
		if (!newKey.equals(oldName)) {
			fRelationshipTypeByName.put(newKey, relationshipType);
			fRelationshipTypeByName.remove(oldName);
			modified = true;
		}
		if (!newDisplayName.equals(oldDisplayName)) {
			fRelationshipTypeByDisplayName.put(newDisplayName, relationshipType);
			fRelationshipTypeByDisplayName.remove(oldDisplayName);
			modified = true;
		}
		return modified;
	}
	
	/**
	 * Re-keys the by-name community map after a rename and returns the name now in use.
	 */
	String rehashIfNeeded(RAMCommunity community, String oldName){
		String ret = oldName;
		String newKey = community.getName();
		if (!newKey.equals(oldName)) {
			fCommunitiesByName.put(newKey, community);
			fCommunitiesByName.remove(oldName);
			ret = newKey;
		}
		return ret;
	}
	
	/**
	 * Returns null for any object not of the listed types; callers treat null as a signal to
	 * ignore the object.
	 */
	String getSessionKey(IRAMSessionObject cachedObject){
		String ret = null;
		if (cachedObject instanceof RAMAsset){
			RAMAsset asset = (RAMAsset)cachedObject;
			ret = asset.getSessionKey();
		} else if (cachedObject instanceof RAMAssetType){
			RAMAssetType assetType = (RAMAssetType)cachedObject;
			ret = assetType.getSessionKey();
		} else if (cachedObject instanceof RAMAssetAttribute){
			RAMAssetAttribute assetAttribute = (RAMAssetAttribute)cachedObject; 
			ret = assetAttribute.getSessionKey();
		} else if (cachedObject instanceof RAMCategorySchema){
			RAMCategorySchema categorySchema = (RAMCategorySchema)cachedObject ;
			ret = categorySchema.getSessionKey();
		} else if (cachedObject instanceof RAMCommunity){
			RAMCommunity ramCommunity = (RAMCommunity)cachedObject;
			ret = ramCommunity.getSessionKey();
		} else if (cachedObject instanceof RAMRelationshipType){
			RAMRelationshipType ramRelationshipTYpe = (RAMRelationshipType)cachedObject;
			ret = ramRelationshipTYpe.getSessionKey();
		} else if (cachedObject instanceof RAMUser){
			RAMUser ramUser = (RAMUser)cachedObject;
			ret = ramUser.getSessionKey();
		} else if (cachedObject instanceof RAMCommunityAssetType){
			RAMCommunityAssetType ramCommunityAssetType = (RAMCommunityAssetType)cachedObject;
			ret = ramCommunityAssetType.getSessionKey();
		} 
		return ret;
	}
  
  /**
   * Remove the specified IRAMSessionObject from the session cache and any other
   * collection that it may belong to.<BR>
   * 
   * @param cachedObject
   *            a session object
   * @see #put(IRAMSessionObject, IProgressMonitor)
   * @see #cache(IRAMSessionObject)
   * @see #uncache(IRAMSessionObject)
   */
  public void remove(IRAMSessionObject cachedObject) {
    // Unknown types return at once. A full asset also unloads its manifest resource. Users and
    // community asset types have keys, but no map entries are removed for them here.
    String key = getSessionKey(cachedObject);
    if(key == null)
      return;
       
    if(cachedObject instanceof RAMAsset) {
      RAMAsset asset = (RAMAsset) cachedObject;
      
      // If it's a full asset, then we need to remove the asset's manifest resource from the resource set.
      if(asset.isFullAsset()) {
        asset.removeManifestResource(asset.getManifestBuilder());
      }
      
      fAssetQueue.remove(asset);
      fModified.remove(asset);
      fAssets.remove(key);
    }
    else if(cachedObject instanceof RAMCommunity) {
      
      RAMCommunity community = (RAMCommunity) cachedObject;
      fCommunitiesById.remove(new Integer(community.getId()));
      fCommunitiesByName.remove(community.getName());
    }
    else if(cachedObject instanceof RAMCategorySchema) {
      RAMCategorySchema schema = (RAMCategorySchema) cachedObject;
      fCategorySchemasByName.remove(schema.getName());
      fCategorySchemasByURI.remove(schema.getURI());
    }
    else if(cachedObject instanceof RAMAssetType) {
      RAMAssetType type = (RAMAssetType) cachedObject;
      fAssetTypesByName.remove(type.getName());
      fAssetTypesByURI.remove(type.getURI());
    }
    else if(cachedObject instanceof RAMAssetAttribute) {
      RAMAssetAttribute attribute = (RAMAssetAttribute) cachedObject;
      fAttributesByName.remove(attribute.getName());      
    }
    else if(cachedObject instanceof RAMCommunity) {
      RAMCommunity ramCommunity = (RAMCommunity)cachedObject;
      fCommunitiesById.remove(new Integer(ramCommunity.getId()));
      fCommunitiesByName.remove(ramCommunity.getName());
    }
    else if(cachedObject instanceof RAMRelationshipType) {
      RAMRelationshipType ramRelationshipType = (RAMRelationshipType)cachedObject;
      fRelationshipTypeByDisplayName.remove(ramRelationshipType.getDisplayName());
      fRelationshipTypeByName.remove(ramRelationshipType.getName());
    }
  }

  /**
   * Create or update the specified object in the server. If the object already
   * exists, it is updated, otherwise it is created.
   * 
   * @param cachedObject
   *            the object to put
   * @param monitor
   *            a progress monitor
   * @return a status object detailing the result of this method invocation
   * @see #remove(IRAMSessionObject)
   * @see #cache(IRAMSessionObject)
   * @see #uncache(IRAMSessionObject)
   */
  public RAMStatus put(IRAMSessionObject cachedObject, IProgressMonitor monitor) {
    // A monitor that is not a RAMStatusMonitor is wrapped as a 100-tick task so statuses can be
    // collected. Clean or unknown objects just report the 100 ticks. Status code 2 is set in the
    // finally, even when the type-specific put throws.
    String key = getSessionKey(cachedObject);

    if(!(monitor instanceof RAMStatusMonitor)) {
      monitor.beginTask(ClientMessages.getString("RAMSession.23"), 100); //$NON-NLS-1$
      monitor = new RAMStatusMonitor(monitor, 100);
    }
    RAMStatusMonitor ramStatusMonitor = (RAMStatusMonitor) monitor;
    RAMStatus status = ramStatusMonitor.getStatus();

    try {
      if(key != null && cachedObject.isDirty()) {

      if(cachedObject instanceof RAMAsset) {
        RAMAsset asset = (RAMAsset) cachedObject;
        // Locked assets fail fast with IllegalStateException, before any server call.
        assertAssetUpdatable(asset);
        try {
          putAsset(asset, ramStatusMonitor);
        } catch (RAMRuntimeException e) {
          throw e;
        }
      }
      else if(cachedObject instanceof RAMCommunity) {
        RAMCommunity community = (RAMCommunity) cachedObject;
        putCommunity(community, ramStatusMonitor);
      }
      else if(cachedObject instanceof RAMCategorySchema) {
        RAMCategorySchema schema = (RAMCategorySchema) cachedObject;
        putCategorySchema(schema, ramStatusMonitor);
      }
      else if(cachedObject instanceof RAMAssetType) {
        RAMAssetType type = (RAMAssetType) cachedObject;
        putAssetType(type, ramStatusMonitor);
      }
      else if(cachedObject instanceof RAMAssetAttribute) {
        RAMAssetAttribute attribute = (RAMAssetAttribute) cachedObject;
        putAssetAttribute(attribute, ramStatusMonitor);
      }
      else if(cachedObject instanceof RAMRelationshipType) {
        RAMRelationshipType relationshipType = (RAMRelationshipType) cachedObject;
        putRelationshipType(relationshipType, ramStatusMonitor);
      }
      else if (cachedObject instanceof RAMUser) {
        RAMUser ramUser = (RAMUser)cachedObject;
        putUser(ramUser,ramStatusMonitor);
      }
      else if (cachedObject instanceof RAMCommunityAssetType) {
        RAMCommunityAssetType ramCommunityAssetType = (RAMCommunityAssetType)cachedObject;
        putCommunityAssetType(ramCommunityAssetType,ramStatusMonitor);
      }
      
    } else {
      monitor.beginTask(ClientMessages.getString("RAMSession.23"), 100); //$NON-NLS-1$
      monitor.worked(100);
    }

    } finally {
      ramStatusMonitor.getStatus().setCode(2);
    }
    
    return status;
  }

  /**
   * Registered users are updated with their current name, phone and email; others are registered,
   * and a users event fires. A null reply on update records an error, while a null reply on
   * registration records nothing. The finally reports the 10 ticks.
   */
  private void putUser(RAMUser user,RAMStatusMonitor monitor) {
 
      String message = MessageFormat.format(ClientMessages.getString("RAMSession.UPDATE_USER"), new Object[] { user }); //$NON-NLS-1$ 
      monitor.beginTask( message, 10 );
      
      try {
      
        UserInformation updatedUser = null;
        if (user.isRegistered()) {
          try {
            updatedUser = getRAMClient().getRAM1Webservice().updateUser(user.getUid(),
                                                                        user.getName(), 
                                                                        user.getPhone(), 
                                                                        user.getEmail(), 
                                                                        0,0, 
                                                                        new int[]{},
                                                                        new int[][]{});
            
          } catch (RAMRuntimeException e) {
            throw e;
          } catch (Throwable e) {
            throw new RAMRuntimeException(e.getLocalizedMessage(), e);
          }
          
          if (updatedUser!=null) {
            user.setInternalUser(updatedUser);
            String status = MessageFormat.format(ClientMessages.getString("RAMSession.USER_UPDATED_SUCCESSFULLY"), new Object[] { user });
            monitor.appendStatus(user, IStatus.INFO, RAMStatusCodes.UPDATED, status, null);
          }
          else {
            String status = MessageFormat.format(ClientMessages.getString("RAMSession.USER_NOT_UPDATED"), new Object[] { user });
            monitor.appendStatus(user, IStatus.ERROR, RAMStatusCodes.UPDATE_FAILED, status, null);            
            logger.error(status);
          }
          
        }
        else {
                 
          String message2 = MessageFormat.format(ClientMessages.getString("RAMSession.REGISTER_USER"), new Object[] { user }); //$NON-NLS-1$ 
          monitor.beginTask( message2, 10 );
          
          try{
            updatedUser = getRAMClient().getRAM1Webservice().registerUser(
                              user.getUid(),
                              user.getName(), 
                              user.getPhone(), 
                              user.getEmail(), 
                              0, 0);
            
          }catch(RAMRuntimeException e) {
            String message3 = MessageFormat.format(ClientMessages.getString("RAMSession.USER_NOT_CREATED"), new Object[] { user }); //$NON-NLS-1$ 
            monitor.appendStatus( user, IStatus.ERROR, RAMStatusCodes.USER_NOT_CREATED, message3, null );
            logger.error(message3);
            throw e;
          }catch(Throwable e) {
            String message3 = MessageFormat.format(ClientMessages.getString("RAMSession.USER_NOT_CREATED"), new Object[] { user }); //$NON-NLS-1$ 
            monitor.appendStatus( user, IStatus.ERROR, RAMStatusCodes.USER_NOT_CREATED, message3, null );
            logger.error(message3);           
            throw new RAMRuntimeException( message3, e );           
          }
          if (updatedUser!=null) {
            
            user.setInternalUser(updatedUser);
            String status = MessageFormat.format(ClientMessages.getString("RAMSession.USER_CREATED"), new Object[] { user });
            monitor.appendStatus(user, IStatus.INFO, RAMStatusCodes.USER_CREATED, status, null);
              
          }
          
          RAMSessionModificationEvent me = new RAMSessionModificationEvent(this);
          me.setUsersModified(true);
          SessionManager.getSessionManager().handleSessionModificationEvent(me);
        }       
      
      } finally {
        monitor.worked( 10 );
      }
  }
  

  /**
   * Marks an object of this session as modified.
   * @param cachedObject the object to cache
   * @see #put(IRAMSessionObject, IProgressMonitor)
   * @see #remove(IRAMSessionObject)
   * @see #uncache(IRAMSessionObject)
   */
  synchronized void cache(IRAMSessionObject cachedObject) {
    // Adds the object to fModified once; objects without a session key are ignored.
    String key = getSessionKey(cachedObject);

    if(key != null && ! fModified.contains(cachedObject)) {
      fModified.add(cachedObject);
    }

  }
  

  /**
   * Queues an asset for save. The actual write will occur when the put is called.
   * @param asset The RAMAsset to queue for put.
   */
  public void queueAssetForPut(RAMAsset asset) {
    
    queueAssetForPut(asset,false);
  }

  /**
   * The force flag is set on every call, even when the asset is already queued, so the last call
   * decides it. putAsset reads it for state changes and upload conflicts.
   */
  public void queueAssetForPut(RAMAsset asset,boolean force) {
    
    assertAssetUpdatable(asset);
    String key = getSessionKey(asset);
    if(key != null) {
      asset.setForce(force);
      if(! fAssetQueue.contains(asset)) {
        fAssetQueue.add(asset);
      }
    }
  }

  /**
   * Called when queuing and when putting a single object; the threaded upload path in putAssets
   * goes straight to putAsset.
   */
  private void assertAssetUpdatable(RAMAsset asset) {
    if(asset.isLocked()){
      throw new IllegalStateException("The asset is locked. It cannot be updated.");
    }    
  }

  /**
   * Removes the specified object from the modified objects and the asset queue of the session.<BR>
   * @param cachedObject the object to uncache.
   * @see #cache(IRAMSessionObject)
   * @see #remove(IRAMSessionObject)
   */
  synchronized void uncache(IRAMSessionObject cachedObject) {
    // Unlike remove(), this leaves the object in fAssets and the metadata maps.
    String key = getSessionKey(cachedObject);
    if(key != null) {
      fModified.remove(cachedObject);
      fAssetQueue.remove(cachedObject);
    }
  }
  
  /**
   * Removes the specified asset from the session's asset queue.<BR>
   * @param asset the asset to remove
   * @see #queueAssetForPut(RAMAsset)
   */
  public void dequeueAssetForPut(RAMAsset asset) {
    String key = getSessionKey(asset);
    if(key != null) {
      fAssetQueue.remove(asset);
    }
  }

  /**
   * Sets the user associated with this session.<BR>
   * @param user the user to set
   */
  public void setUser(RAMUser user) {
    this.fUser = user;
  }

  AbstractRAMClient getRAMClient() {
    return fRAMClient;
  }
  
  AbstractRESTClient getRESTClient() throws RAMServiceException {
    return fRAMClient.getRestClient();
  }

  /**
   * Releases this session: removes it from the session manager, cleans its resource set and
   * disconnects the client, after which the local storage folder and the session caches are cleared.
   */
  public void release() {
    // The session is unregistered first. The resource set is cleaned only if it was ever created,
    // since getResourceSet would otherwise build one. Local files and caches are cleared in the
    // callback handed to disconnect.
    SessionManager.getSessionManager().releaseSession(this);
    
    if (fResourceSet != null)
      fRAMClient.cleanResourceSet(getResourceSet());
    
    fRAMClient.disconnect(new Runnable() 
    {
      @Override
      public void run()
      {
        clearStorageFolder();
        clear(true);        
      }
    });
  }
  
  private void clearStorageFolder()
  {
    try
    {
      // A deletion failure is logged with the storage location, not thrown.
      if(fLocalStorageFolder != null && fLocalStorageFolder.exists())    
        deleteDir(fLocalStorageFolder);      
    }
    catch(Exception e)
    {
      logger.error(new StringBuilder("Failed to delete the cache diectory ").append(fLocalStorageLocation).toString() , e);
    }
  }
  
  // Deletes all files and subdirectories under dir.
  // Returns true if all deletions were successful.
  // If a deletion fails, the method stops attempting
  // to delete and returns false.
  private static boolean deleteDir(File dir) {
    // Example: for dir/sub/f, f is deleted first, then sub, then dir; a file that cannot be
    // deleted leaves it and its parents in place.
    if (dir.isDirectory()) {
      String[] children = dir.list();
      for (int i = 0; i < children.length; i++) {
        boolean success = deleteDir(new File(dir, children[i]));
        if (!success) {
            return false;
        }
      }
    }
    // The directory is now empty so delete it   
    return dir.delete();   
  }
  
  public RAMUser getOnBehalfOfUser() {
    return fOnBehalfOfUser;
  }
  
  /**
   * Logs at debug level where the JAXB Marshaller class was loaded from, read from its protection
   * domain's code source. Any Throwable is swallowed, so this never stops session creation.
   */
  private static void printJAXBLocations () {
    URL url = null;
    try {
      Class clazz = Marshaller.class;
      // get the ProtectionDomain for this class
      // This may be null for some system classes, e.g. Object.class
      if ( clazz != null ) {
          ProtectionDomain pd = clazz.getProtectionDomain();
          // get the CodeSource
          if ( pd != null ) {
              CodeSource cs = pd.getCodeSource();
              if ( cs != null )
                  url = cs.getLocation();
          }
      }

      // A null location is logged only when the class has a loader. A class loaded by the
      // bootstrap loader has no loader and logs nothing here.
      if (url != null)
        logger.debug("Class Marshaller was found in JAR "+url+".");
      else {
        if (clazz != null && clazz.getClassLoader() != null){
          logger.debug("Unable to locate JAR for class Marshaller.  It is not the JVM");
        }
      }
        
    }
    catch (Throwable t) {
      logger.debug("Error locating JAR for class Marshaller.  Will attempt to start job server without class.");
    }
  }
  
  /**
   * Lets subclasses supply a client already built, as the protected constructor requires, since it
   * creates none.
   */
  protected void setRAMClient(AbstractRAMClient ramClient) {
    fRAMClient = ramClient;    
  }
  
  protected boolean isServerMode() {
    return server;
  }
  
  /**
   * Overridable base for getLocalStorageLocation; defaults to the java.io.tmpdir system property.
   */
  protected String getSessionTempDir() {
    return System.getProperty("java.io.tmpdir"); //$NON-NLS-1$
  }
  
  /**
   * Sets the internal flag that overrides model validation.
   */
  public void setOverrideValidation(boolean overrideValidation) {
    fOverrideValidation = overrideValidation;
  }

  public boolean isOverrideValidation() {
    return fOverrideValidation;
  }

  /**
   * Requests the given URL through the RAM client.
   * @throws IOException 
   * @throws RAMServiceException 
   */
  protected AbstractRAMClient.Response getURL(URL url, boolean followRedirects, int timeout) throws IOException, RAMServiceException {
    return getRAMClient().getURL(url, followRedirects, timeout);
  }

  /**
   * Each capability check asks the client whether the connected server meets one minimum version.
   */
  boolean isServerSupportLocking(){
    return getRAMClient().isServerVersionCompatible(AbstractRAMClient.ServerVersion.VERSION_752);
  }

  boolean isServerSupportGetVersionDB(){
    return getRAMClient().isServerVersionCompatible(AbstractRAMClient.ServerVersion.VERSION_7522);
  }
  
  boolean isServerSupportOSLCSearch(){
    return getRAMClient().isServerVersionCompatible(AbstractRAMClient.ServerVersion.VERSION_753);
  }
  boolean isServierSupportCategorizeForce(){
    return getRAMClient().isServerVersionCompatible(AbstractRAMClient.ServerVersion.VERSION_7521);
  }
	
	

	
}
