/*
 * Drives the visual browse canvas. It reacts to clicks, drags and model notifications by running
 * searches through response objects, which are built either from a servlet accessor or from a
 * server URL plus credentials. It then pushes the results into the search model, the facet models,
 * the tag clouds and the sprite canvas model. A Swing timer debounces search requests and hands
 * each one to a background thread, while a cancel flag and the current response let a newer
 * request stop an older one. Sprites on the canvas are joined by bonds, and the relation types
 * chosen for each asset live in a shared map that the in/out expansion thread reads and rewrites.
 * Favorites store the canvas as JSON with a thumbnail and rebuild it later.
 */
package com.ibm.ram.applet.visualbrowse.controller;

import com.ibm.ram.applet.common.container.PanZoomCanvas;
import com.ibm.ram.applet.common.controller.AbstractCanvasController;
import com.ibm.ram.applet.common.model.AbstractCanvasModel;
import com.ibm.ram.applet.common.sprite.CanvasSprite;
import com.ibm.ram.applet.visualbrowse.VisualBrowseApplet;
import com.ibm.ram.applet.visualbrowse.container.TagPanel;
import com.ibm.ram.applet.visualbrowse.model.CategoryTreeModel;
import com.ibm.ram.applet.visualbrowse.model.FacetModel;
import com.ibm.ram.applet.visualbrowse.model.FilterSelection;
import com.ibm.ram.applet.visualbrowse.model.SearchModel;
import com.ibm.ram.applet.visualbrowse.model.SelectionItem;
import com.ibm.ram.applet.visualbrowse.model.TypeLegend;
import com.ibm.ram.applet.visualbrowse.net.DeleteFavoriteResponse;
import com.ibm.ram.applet.visualbrowse.net.GetFavoriteResponse;
import com.ibm.ram.applet.visualbrowse.net.JSONSearchResponse;
import com.ibm.ram.applet.visualbrowse.net.MyFavoritesResponse;
import com.ibm.ram.applet.visualbrowse.net.RestSearchResponse;
import com.ibm.ram.applet.visualbrowse.net.SaveFavoriteResponse;
import com.ibm.ram.applet.visualbrowse.net.SchemaSearchResponse;
import com.ibm.ram.applet.visualbrowse.net.SearchResponse;
import com.ibm.ram.applet.visualbrowse.net.UserSearchResponse;
import com.ibm.ram.applet.visualbrowse.pojo.PojoUtilities;
import com.ibm.ram.applet.visualbrowse.registry.ImageRegistry;
import com.ibm.ram.applet.visualbrowse.sprite.BondElement;
import com.ibm.ram.applet.visualbrowse.sprite.ColorMenu;
import com.ibm.ram.applet.visualbrowse.sprite.ContextMenu;
import com.ibm.ram.applet.visualbrowse.sprite.DirectedBondElement;
import com.ibm.ram.applet.visualbrowse.sprite.ElementTypes;
import com.ibm.ram.applet.visualbrowse.sprite.ExplorerAssetElement;
import com.ibm.ram.applet.visualbrowse.sprite.ExplorerLayout;
import com.ibm.ram.applet.visualbrowse.sprite.FavoriteElement;
import com.ibm.ram.applet.visualbrowse.sprite.FavoritesLayout;
import com.ibm.ram.applet.visualbrowse.sprite.IAssetElement;
import com.ibm.ram.applet.visualbrowse.sprite.InOutRelationType;
import com.ibm.ram.applet.visualbrowse.sprite.MenuElement;
import com.ibm.ram.applet.visualbrowse.sprite.RelatedAssetsMenu;
import com.ibm.ram.applet.visualbrowse.sprite.RelationSelectionElement;
import com.ibm.ram.applet.visualbrowse.sprite.UserElement;
import com.ibm.ram.applet.visualbrowse.swing.JFilter;
import com.ibm.ram.applet.visualbrowse.swing.JURL;
import com.ibm.ram.applet.visualbrowse.swing.NavigationPanel;
import com.ibm.ram.applet.visualbrowse.swing.RelationshipAssetPanel;
import com.ibm.ram.applet.visualbrowse.util.FileFilterRegistry;
import com.ibm.ram.applet.visualbrowse.util.FilterUtilities;
import com.ibm.ram.applet.visualbrowse.util.ImageIOUtilities;
import com.ibm.ram.client.RAMBasicCredentials;
import com.ibm.ram.client.RAMCredentials;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.CategorySchema;
import com.ibm.ram.common.data.SearchFilter;
import com.ibm.ram.common.data.SearchFilterItem;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.internal.client.JNLPRAMClient;
import com.ibm.ram.internal.client.RAMServiceException;
import com.ibm.ram.internal.common.data.FacetSelectionSO;
import com.ibm.ram.internal.common.data.SearchAssetInformationSO;
import com.ibm.ram.internal.common.data.SearchOwnerInformationSO;
import com.ibm.ram.internal.common.data.SearchRelationshipInformationSO;
import com.ibm.ram.internal.common.data.SearchResultSO;
import com.ibm.ram.internal.common.data.VisualBrowseAbstractElement;
import com.ibm.ram.internal.common.data.VisualBrowseAssetElementSO;
import com.ibm.ram.internal.common.data.VisualBrowseCanvasSO;
import com.ibm.ram.internal.common.data.VisualBrowseFavoriteSO;
import com.ibm.ram.internal.common.data.VisualBrowseUserElementSO;
import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.internal.common.util.VisualBrowseServletAccessor;
import com.ibm.ram.internal.jaxb.Repository;
import com.ibm.ram.internal.json.JsonUtil;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JApplet;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.Timer;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * Besides SearchModel notifications (registered in initialize), update also handles
 * CategoryTreeModel notifications. The canvasModel and selectedElement fields come from
 * AbstractCanvasController, and most methods here read or replace them.
 */
public class CanvasController extends AbstractCanvasController implements
		Observer {

	private static boolean isDebug = false;
	/**
	 * Keyed by asset identification. Each value maps a relation type plus direction (-1 or 1 in
	 * InOutRelationType) to an integer counter. Directed bonds are built from these maps, and
	 * deleteBonds and InOutAssetThreadMutableLayer rewrite them. An asset whose map becomes empty
	 * is removed from this map rather than kept with an empty value.
	 */
	private Map<AssetIdentification, Map<InOutRelationType, Integer>> relationSelectionMap = new HashMap<AssetIdentification, Map<InOutRelationType, Integer>>();
	/**
	 * Set when menu item 27 opens a relation selection element. It holds the asset's stored map,
	 * or a new empty map when the asset has no entry yet.
	 */
	private Map<InOutRelationType, Integer> currentSelectedRelationMap = null;

	/**
	 * The asset the in/out expansion thread is working on. While it is non-null, updateCanvas also
	 * joins every newly added asset to it with a DirectedBondElement.
	 * InOutAssetThreadMutableLayer.run sets it back to null when it finishes.
	 */
	private ExplorerAssetElement eae = null;

	/**
	 * When non-null, every response factory, URL builder and details action uses this accessor
	 * instead of serverURL and creds; isRichClient reports exactly this test.
	 */
	private VisualBrowseServletAccessor searchServletAccessor;
	/**
	 * Base for search URLs when there is no accessor. validate replaces it with the repository's
	 * web services path after a successful login.
	 */
	private URL serverURL;
	/**
	 * Web server root, always ending in "/" after validate. showSpriteExternalDetails appends a
	 * sprite's details link to it.
	 */
	private URL ramURL;

	public URL getRamURL() {
		return ramURL;
	}

	public void setRamURL(URL ramURL) {
		this.ramURL = ramURL;
	}

	/**
	 * Read once per controller from the applet parameter. When true, getSearchResponse and
	 * getSearchURL use the REST search endpoint instead of the findAssets endpoint.
	 */
	private boolean restProtocol = VisualBrowseApplet.isRestParameter();
	private AbstractCanvasModel savedModel;
	/**
	 * Set by login and passed to every response built without an accessor; it stays null until
	 * login is called.
	 */
	private RAMCredentials creds = null;
	/**
	 * Set by search() whenever a new request arrives and cleared at the start of each timer tick.
	 * prim_search checks it after building its request and abandons the run if it is set;
	 * restartIfNeeded uses it to decide whether another tick is needed.
	 */
	private boolean cancel = false;
	private static final String DEBUGURI = "http://localhost:8080/ram/";

	/**
	 * Together with FAVORITE_PARAM this forms the favorite link suffix;
	 * buildVisualBrowseFavoriteServerPath and getFavoriteID use the same two literals directly.
	 */
	public static final String FAVORITE_PATH = "secure/visualBrowse.faces";
	public static final String FAVORITE_PARAM = "?favorite=";

	// Marks a relationship that matches neither an incoming nor an outgoing selected relation type
	private static final int NO_POSFACTOR = -2147483648;

	/**
	 * Static, so all instances share it, and the static getAppletWidth and getAppletHeight read
	 * it. Each call to initialize overwrites it.
	 */
	private static NavigationPanel searchPanel;
	/**
	 * The cloud currently added to the search canvas by showCanvasCloud. The four fields below
	 * hold the latest clouds built by updateAllModels.
	 */
	private TagPanel visibleCloud = null;
	private TagPanel tagCanvas = null;
	private TagPanel typeCloud = null;
	private TagPanel communityCloud = null;
	private TagPanel stateCloud = null;
	private SearchModel searchModel = null;
	private CategoryTreeModel categoryTreeModel = null;
	/**
	 * Filled on each timer tick from the text field, extended and handed to the request in
	 * prim_search, then set back to null.
	 */
	private List<String> searchToken = null;
	/**
	 * The response of the search in progress, kept so that search() can cancel it when another
	 * request arrives.
	 */
	private SearchResponse currentSearchResponse = null;
	private static JApplet applet = null;
	/**
	 * Copy of the result table taken after each search, so restoreSavedSearchResults can put it
	 * back.
	 */
	private SearchAssetInformationSO[] savedSearchResults = null;
	private MenuElement currentMenu = null;
	private MenuElement relatedAssetMenu = null;
	private MenuElement colorMenu = null;
	private RelationSelectionElement currentRelationSelectionElement = null;
	/**
	 * Time of the last menu removal. canvasClicked uses it to skip deselection when a canvas click
	 * arrives within 30 ms of a menu being removed.
	 */
	private long currentMenuDeletionTime = 0L;
	/**
	 * Facet-count-only result reused for searches without filters or text; all access goes through
	 * cachedSearchLock.
	 */
	private SearchResultSO cachedSearch = null;
	private Object cachedSearchLock = new Object();
	private long lastCacheRefresh = 0L;
	private JURL backToSearch;
	private JURL exitMyFavorites;
	/**
	 * Asset sprite currently glowing because its result table row is hovered; resultTableHover
	 * moves the glow and updates this field.
	 */
	private ExplorerAssetElement glowAsset = null;
	private boolean animate = true;

	/**
	 * Fires 500 ms after search() starts it. A Swing timer fires on the event dispatch thread, so
	 * the search itself is moved to a separate thread at maximum priority to keep the interface
	 * responsive.
	 */
	private Timer timer = new Timer(500, new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			try {
				// Taken on the controller so that search(), which is synchronized too, cannot
				// change cancel or searchToken while the tokens are read.
				synchronized (CanvasController.this) {
					cancel = false;
					searchToken = getSearchTokens();
				}
				// getSearchTokens never returns null, so every tick starts a search thread.
				if (searchToken != null) {
					Thread searchThread = new Thread(new Runnable() {
						public void run() {
							prim_search();
						}
					});
					searchThread.setPriority(Thread.MAX_PRIORITY);
					searchThread.start();
				}
			}

			finally {
				// Runs right after the search thread starts, not after it ends. If search() was
				// called again since this tick began, cancel is true and the timer is restarted
				// for another 500 ms; otherwise the timer stops.
				restartIfNeeded();
			}
		}
	});

	/**
	 * Constructor for the case where searches go through a servlet accessor; serverURL stays null.
	 */
	public CanvasController(NavigationPanel panel,
			VisualBrowseServletAccessor searchServletAccessor) {
		this.searchServletAccessor = searchServletAccessor;
		initialize(panel);
	}

	/**
	 * Constructor for the case where searches go to a server URL with the credentials set by
	 * login.
	 */
	public CanvasController(NavigationPanel panel, URL serverURL) {
		System.out.println("Visual browse controller initialized");
		this.serverURL = serverURL;

		initialize(panel);
	}

	/**
	 * Registering as an observer is what routes SearchModel notifications, such as result table
	 * checkbox changes, into update.
	 */
	private void initialize(NavigationPanel panel) {
		searchPanel = panel;
		searchModel = panel.getSearchModel();
		searchModel.addObserver(this);
	}

	/**
	 * Server sign-out is attempted only when there are credentials and a RAM URL. A failure is
	 * printed, and the search panel is restarted in every case.
	 */
	public void logout() {
		if (creds != null && getRamURL() != null) {
			try {
				new RAMClientDelegate(getRamURL(), creds).logout();
			} catch (Exception e) {
				System.out.println("Sign-out failed: " + e.getMessage()); //$NON-NLS-1$
			}
		}
		searchPanel.restart();
	}

	/**
	 * The credentials are stored before validation because validate builds its client from the
	 * creds field. They stay set even if validation fails. A RAMServiceException shows an error
	 * dialog, while an IOException is only printed.
	 */
	public void login(String uid, char[] pwd) {
		creds = new RAMBasicCredentials(uid, String.valueOf(pwd));

		try {
			validate(uid, String.valueOf(pwd));
			searchPanel.initialiseSearchPanel();
			searchPanel.updateUserStatus();

		} catch (RAMServiceException e) {

			System.out.println(new StringBuilder().append("uid=").append(uid)
					.toString());
			System.out
					.println("Service error during validation. Valication for current user fail.");
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getMessage(),
					"Fail to log in", JOptionPane.ERROR_MESSAGE);
		} catch (IOException ioe) {
			System.out.println(
					new StringBuilder().append(
							"Service error during validation. Valication for current User fail.")
							.append(ioe.getMessage()).toString());
		}
	}

	/**
	 * Returns an empty string rather than null before login.
	 */
	public String getUserId() {
		if (this.creds != null)
			return this.creds.getuserID();
		return "";
	}

	private final String REPOSITORY_INFO = "/internal/repository";
	private final String RAMSECURE_PATH = "/RAMSecure";
	private final String APPLETS_PATH = "/applets";
	/**
	 * Reset by each InOutAssetThreadMutableLayer constructor. The list acts as a breadth-first
	 * queue that run walks while new entries are appended, and the set keeps an asset from being
	 * queued twice.
	 */
	private Set<AssetIdentification> visitedAssetsSet;
	private List<VisitedAsset> visitedAssets;

	/**
	 * Derives the web server address from the applet codebase by cutting it at the first
	 * "/applets"; a codebase ending in /ram/applets/ gives a prefix ending in /ram. It then
	 * fetches repository information, records the web services and web server paths, and confirms
	 * the credentials with a GET on the secure path. Transport failures become RAMServiceException
	 * with code 10001, 10002 or 10008.
	 */
	private void validate(String uid, String pwd) throws RAMServiceException,
			IOException {
		String codeBaseStr = getApplet().getCodeBase().toString();
		int webServerUrlIdx = codeBaseStr.indexOf(APPLETS_PATH);
		// A codebase without the applets path cannot be split, so this fails early with
		// IllegalArgumentException, which is neither of the declared exceptions.
		if (webServerUrlIdx < 0)
			throw new IllegalArgumentException(
					new StringBuilder().append("URL in applet codebase is invalid: ")
							.append(codeBaseStr).toString());
		String webServerUrlStr = codeBaseStr.substring(0, webServerUrlIdx);
		try {
			// Built only to check that the prefix is a well-formed URL; the object is not used.
			new URL(webServerUrlStr);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(
					new StringBuilder().append("URL in parsed RAM Web server is invalid: ")
							.append(webServerUrlStr).toString(), e);
		}
		String repositoryInfo = new StringBuilder().append(webServerUrlStr).append(
				REPOSITORY_INFO).toString();

		URL repositoryInfoURL = new URL(repositoryInfo);
		HttpGet urlGet = new HttpGet(repositoryInfo);
		JNLPRAMClient jnlpClient = new JNLPRAMClient(repositoryInfoURL, creds,
				null);
		// The new client is handed to RAMClientDelegate with the repository URL, the same class
		// logout later builds from the RAM URL and credentials.
		RAMClientDelegate.share(jnlpClient, repositoryInfoURL);
		CloseableHttpClient hcClient = jnlpClient.getHTTPClient();
		Repository repo = null;

		CloseableHttpResponse resp = null;
		try {
			repo = JNLPRAMClient.getRepositoryInformation(hcClient,
					jnlpClient.getHttpContext(), webServerUrlStr, uid, pwd,
					false);
			// From here on getServerPath and getServerURL return the repository's web services
			// path, so later search URLs are built from it.
			setServerPath(new URL(repo.getWebServicesPath()));

			String webServerPath = repo.getWebServerPath();
			// A trailing slash is added so that details links appended in
			// showSpriteExternalDetails land under the web server root.
			if (!(webServerPath.endsWith("/")))
				webServerPath = new StringBuilder().append(webServerPath).append("/")
						.toString();
			setRamURL(new URL(webServerPath));
			System.out.println(new StringBuilder().append("Validate user credentials using: ")
					.append(getServerPath()).append(RAMSECURE_PATH).toString());
			urlGet = new HttpGet(new StringBuilder().append(getServerPath())
					.append(RAMSECURE_PATH).toString());
			// Any status other than 200 is turned into a RAMServiceException that carries the HTTP
			// status code and reason phrase.
			resp = hcClient.execute(urlGet, (HttpContext) jnlpClient.getHttpClientContext());
			if (resp.getStatusLine().getStatusCode() != HttpURLConnection.HTTP_OK)
				throw new RAMServiceException(resp.getStatusLine()
						.getStatusCode(), resp.getStatusLine()
						.getReasonPhrase());
		} catch (ConnectException e) {
			throw new RAMServiceException(10001, e.getMessage(), e);
		} catch (IOException e) {
			String message = e.getMessage();
			if (message == null) {
				message = "Error in transport medium trying to communicate with server";
			}

			// This exact server message maps to code 10008; every other I/O failure maps to 10002.
			if (message.equals("The repository connection is currently logged out"))
				throw new RAMServiceException(10008, message);
			throw new RAMServiceException(10002, message, e);
		} finally {
			// The response is closed on every path, including failures, as long as execute
			// returned one.
			if (resp != null)
				resp.close();
		}
	}

	/**
	 * Returns a facet-count-only search result that is refreshed at most every 600000 ms (ten
	 * minutes). lastCacheRefresh is updated before the request. If a refresh throws while an older
	 * result exists, cachedSearch keeps the older value for another ten minutes. If there is no
	 * cached result at all, an empty SearchResultSO is returned and the next call tries again,
	 * because a null cache always forces a refresh.
	 */
	public SearchResultSO getCachedEmptySearch() {
		synchronized (cachedSearchLock) {
			if (cachedSearch == null
					|| (System.currentTimeMillis() - lastCacheRefresh) > 600000L) {
				lastCacheRefresh = System.currentTimeMillis();

				SearchResponse searchResponse = getSearchResponse();
				SearchResponse.SearchRequest searchRequest = searchResponse.getSearchRequest();
				searchRequest.setSearchFacetCountsOnly(true);
				try {
					cachedSearch = searchResponse.getSearchResult();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (cachedSearch == null)
					return new SearchResultSO();
			}
		}

		// Read outside the lock; the value returned is whatever cachedSearch holds at that moment.
		return cachedSearch;
	}

	/**
	 * Built once on first use from the cached facets and the category schemas. If the schema
	 * request fails, schemas stay null and the model is still built from the facets alone.
	 */
	public CategoryTreeModel getCategoryTreeModel() {
		if (categoryTreeModel == null) {
			SearchFilter[] filters = getCachedEmptySearch().getFacets();
			CategorySchema[] schemas = null;
			SchemaSearchResponse schemaSearchRespose = getSchemaSearchResponse();
			schemaSearchRespose.getSearchSchemaRequest();
			try {
				schemas = schemaSearchRespose.getSearchResult();
			} catch (IOException e) {
				e.printStackTrace();
			}
			categoryTreeModel = new CategoryTreeModel(filters, schemas);
		}

		return categoryTreeModel;
	}

	private URL getServerPath() {
		return serverURL;
	}

	private void setServerPath(URL url) {
		this.serverURL = url;
	}

	/**
	 * A server URL whose protocol does not start with "http" (https also matches) is replaced for
	 * good by the debug URI constant; a malformed constant leaves the old URL in place.
	 */
	private URL getServerURL() {
		if (!this.serverURL.getProtocol().startsWith("http")) {
			try {
				this.serverURL = new URL(DEBUGURI);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		return this.serverURL;
	}

	/**
	 * With an accessor, the path is appended to its web server path unchanged. Otherwise one slash
	 * is dropped when the base path ends with "/" and the given path starts with one, so "/x" on a
	 * base ending "/ram/" gives ".../ram/x". Returns null when the result is not a valid URL.
	 */
	private URL getLoginURL(String path) {
		URL url = null;
		try {
			if (searchServletAccessor != null) {
				url = new URL(new StringBuilder().append(
						searchServletAccessor.getWebServerPath()).append(path)
						.toString());
			} else {
				if ((getServerURL().getPath().endsWith("/"))
						&& (path.startsWith("/"))) {
					path = path.substring(1);
				}
				url = new URL(new StringBuilder().append(getServerURL())
						.append(path).toString());
			}
		} catch (MalformedURLException e) {
			return null;
		}
		return url;
	}

	/**
	 * With an accessor the path argument is ignored, and the endpoint is "/rest/search" or
	 * "/findAssets/" depending on restProtocol. Without one, the slash joining works as in
	 * getLoginURL. Returns null on a malformed URL.
	 */
	private URL getSearchURL(String path) {
		URL url = null;
		try {
			if (searchServletAccessor != null) {
				if (restProtocol) {
					url = new URL(new StringBuilder().append(
							searchServletAccessor.getServerPath()).append(
							"/rest/search").toString());
				} else {
					url = new URL(new StringBuilder().append(
							searchServletAccessor.getServerPath()).append(
							"/findAssets/").toString());
				}

			} else {
				if ((getServerURL().getPath().endsWith("/"))
						&& (path.startsWith("/"))) {
					path = path.substring(1);
				}
				url = new URL(new StringBuilder().append(getServerURL())
						.append(path).toString());
			}
		} catch (MalformedURLException e) {
			return null;
		}
		return url;
	}

	/**
	 * Turns the search field into a one-element list. The placeholder text counts as empty, and
	 * runs of spaces collapse to single spaces, so "  foo   bar " becomes ["foo bar"]. Blank input
	 * gives a list holding one empty string.
	 */
	private List<String> getSearchTokens() {
		String searchText = searchPanel.getSearchTextField().getText();

		if (searchText.equals(VisualBrowseApplet.messages
				.getString("search_field_start"))) {
			searchText = "";
		}

		StringTokenizer stk = new StringTokenizer(searchText, " ");
		List<String> tokens = new ArrayList<String>(stk.countTokens());

		while (stk.hasMoreTokens()) {
			String nextToken = stk.nextToken().trim();
			tokens.add(nextToken);
		}
		List<String> retToken = new ArrayList<String>();
		StringBuilder searchBuilder = new StringBuilder();
		for (String token : tokens) {
			searchBuilder.append(token);
			searchBuilder.append(" ");
		}
		retToken.add(searchBuilder.toString().trim());
		return retToken;
	}

	/**
	 * The first call while the timer is idle clears the result table, shows the busy status and
	 * starts the 500 ms delay. A call while the timer is running cancels the response in flight
	 * without restarting the delay. Every call sets cancel, which makes a run that is still
	 * building its request give up, and makes restartIfNeeded run another tick.
	 */
	public synchronized void search() {
		if (!this.timer.isRunning()) {
			searchModel.clearResultTable();
			searchPanel.getSearchStatus().setStatus(
					VisualBrowseApplet.messages.getString("searching"));
			searchPanel.getSearchTextField().setBackgroundImage(
					ImageRegistry.BUSY);
		}
		this.cancel = true;

		if (!this.timer.isRunning()) {
			this.timer.restart();
		} else if (this.currentSearchResponse != null)
			this.currentSearchResponse.setCancel(true);
	}

	/**
	 * Returns true when a newer request arrived during the tick: cancel is consumed, the current
	 * response is dropped and the timer starts over. Otherwise the timer stops, so the search runs
	 * only once.
	 */
	private synchronized boolean restartIfNeeded() {
		if (this.cancel) {
			this.cancel = false;
			this.currentSearchResponse = null;
			this.timer.restart();
			return true;
		}
		this.timer.stop();
		return false;
	}

	/**
	 * Runs off the event thread. The request is built under the controller lock and run outside
	 * it. Its source depends on the selection: with nothing selected it comes from the filter
	 * model's facets and text queries. A selected asset or user replaces the typed tokens with a
	 * single text query from its own filter. The results then go to the status line, the result
	 * table, the saved results and all facet models.
	 */
	private void prim_search() {
		this.canvasModel.setProcessing(true);
		try {
			SearchResponse response;
			synchronized (this) {
				String[] textQueries = null;
				response = this.currentSearchResponse = getSearchResponse();
				SearchResponse.SearchRequest req = response
						.getSearchRequest();
				// The asset and user branches clear searchToken before their query is added, so
				// typed text is ignored while a canvas element is selected.
				if (this.selectedElement == null) {
					List<FacetSelectionSO> facetSelectsions = searchPanel.getFilterModel()
							.getAllFacetSelections();
					req.setFacetSelections(facetSelectsions);
					req.setAllSelections(facetSelectsions);
					textQueries = searchPanel.getFilterModel()
							.getAllTextQueries();
				} else if (this.selectedElement.getType() == ElementTypes.ASSET) {
					ExplorerAssetElement asset = (ExplorerAssetElement) this.selectedElement;
					JFilter filter = createAssetFilter(asset.getInfo());
					textQueries = new String[] { filter.getFilter()
							.getTextQuery() };
					// An asset whose filter has no text query contributes no query, and the status
					// shows zero results for it straight away.
					if (textQueries[0].length() == 0) {
						textQueries = new String[0];
						searchPanel.getSearchStatus().setStatus(0,
								this.selectedElement.toString());
					}
					this.searchToken.clear();
				} else if (this.selectedElement.getType() == ElementTypes.USER) {
					UserElement user = (UserElement) this.selectedElement;
					JFilter filter = createUserFilter(user.getUser());
					textQueries = new String[] { filter.getFilter()
							.getTextQuery() };
					this.searchToken.clear();
				}
				Collections.addAll(this.searchToken, textQueries);
				req.setTextQueries(this.searchToken);

				this.searchToken = null;
				// A search() call that arrived while the request was being built wins; this run
				// stops before contacting the server.
				if (cancel) {
					return;
				}
			}
			boolean displayResultTable = true;
			SearchResultSO sr;
			// With no facets and no text, the cached facet-count search is used and no result
			// table is shown, so an empty query costs no request while the cache is fresh.
			if (response.getSearchRequest()
					.getFacetSelections().isEmpty()
					&& response.getSearchRequest()
							.getTextQueries().isEmpty()) {
				sr = getCachedEmptySearch();
				displayResultTable = false;
			} else {
				sr = response.getSearchResult();
			}
			if (sr != null) {
				SearchAssetInformationSO[] info = sr.getSearchAssets();
				// When the result carries no assets array, no status, table or facet model is
				// updated for this run.
				if (info != null) {
					this.canvasModel.setProcessingMessage(new StringBuilder().append("found ").append(info.length)
							.append(" assets").toString());
					// Status text: cleared for an empty unselected search, the result count for a
					// normal search, and the count plus the element's name when an element is
					// selected. An empty selected search shows zero with the name.
					if (this.selectedElement == null) {
						if (response.getSearchRequest()
								.getFacetSelections().isEmpty()
								&& response.getSearchRequest()
										.getTextQueries().isEmpty()) {
							searchPanel.getSearchStatus().clearStatus();
						} else {
							searchPanel.getSearchStatus().setStatus(
									info.length);
						}
					} else if (displayResultTable) {
						searchPanel
								.getSearchStatus()
								.setStatus(info.length,
										this.selectedElement.toString());
					} else {
						searchPanel.getSearchStatus().setStatus(
								0,
								this.selectedElement.toString());
					}

					if (displayResultTable) {
						// A selected asset fills the table's related-asset column and a selected
						// user fills the user column. An element that is no longer selected leaves
						// the table untouched.
						if (this.selectedElement != null) {
							if ((ElementTypes
									.isAssetType(this.selectedElement))
									&& (this.selectedElement.isSelected())) {
								IAssetElement ae = (IAssetElement) this.selectedElement;
								this.searchModel
										.setResults(
												info,
												isAssetOnCanvas(info),
												ae.getSearchAssetInformation(),
												null);
							} else if ((this.selectedElement.getType() == ElementTypes.USER)
									&& (this.selectedElement.isSelected())) {
								UserElement ui = (UserElement) this.selectedElement;
								this.searchModel.setResults(info,
										isAssetOnCanvas(info), null,
										ui.getUser());
							}
						} else {
							this.searchModel.setResults(info,
									isAssetOnCanvas(info), null, null);
						}
					} else {
						this.searchModel.clearResultTable();
					}

					// The table contents are saved first, observers are told about the new
					// results, and only then are the facet models and clouds rebuilt from the same
					// result.
					saveCurrentSearchResults();
					this.searchModel.notifyObservers();
					updateAllModels(sr);
				}
				this.canvasModel.setProcessing(false);
			}
			searchPanel.getSearchTextField().setBackgroundImage(
					ImageRegistry.READY);
		} catch (IOException e) {
			// A failed request shows the search error dialog, which also puts the ready icon back
			// on the text field.
			displaySearchError();
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes every facet view from one result. The category tree is updated only if it was
	 * already built. Each list model receives clickable JURLs for one facet name; tags are passed
	 * with a null name so all their items are kept. The clouds are rebuilt into their accordion
	 * panes, and the canvas cloud is taken off the canvas.
	 */
	public void updateAllModels(SearchResultSO sr) {
		if (this.categoryTreeModel != null) {
			this.categoryTreeModel.update(sr.getFacets(), searchPanel
					.getFilterModel().getFilters());
		}
		searchPanel.getTypesModel().update(
				getFacetModelURLs(sr.getFacets(), "fType"));
		searchPanel.getCommunitiesModel().update(
				getFacetModelURLs(sr.getFacets(), "fGroup"));
		searchPanel.getRatingsModel().update(
				getFacetModelURLs(sr.getFacets(), "fRate"));
		searchPanel.getStatesModel().update(
				getFacetModelURLs(sr.getFacets(), "fState"));
		searchPanel.getTagsModel().update(
				getFacetModelURLs(new SearchFilter[] { sr.getTags() }, null));
		searchPanel.getCategoriesModel().forceUpdate();

		this.tagCanvas = createCloud(sr.getTags(), 1, FacetModel
				.getFacetModel(FacetModel.TAGS));
		this.typeCloud = createCloud(getSearchFilter(sr.getFacets(), "fType"),
				2, FacetModel.getFacetModel(FacetModel.TYPES));
		this.communityCloud = createCloud(
				getSearchFilter(sr.getFacets(), "fGroup"), 3,
				FacetModel.getFacetModel(FacetModel.COMMUNITIES));
		this.stateCloud = createCloud(
				getSearchFilter(sr.getFacets(), "fState"), 4,
				FacetModel.getFacetModel(FacetModel.STATES));

		updateCanvasCloud();
	}

	/**
	 * Builds one JURL per item of each matching filter, labelled through the "common_name_count"
	 * message with the display name and count text. A null facetName matches every non-null
	 * filter. Releasing the mouse on an entry adds that item as a facet filter and searches again.
	 * Returns null when filters is null.
	 */
	private List<JURL> getFacetModelURLs(SearchFilter[] filters,
			String facetName) {
		if (filters != null) {
			List<JURL> newFilters = new ArrayList<JURL>();
			for (int i = 0; i < filters.length; ++i) {
				if ((filters[i] == null)
						|| ((!(filters[i].getName().equals(facetName))) && (facetName != null))) {
					continue;
				}
				SearchFilterItem[] items = filters[i].getItems();
				for (int j = 0; j < items.length; ++j) {
					JURL url = new JURL(MessageFormat.format(
							VisualBrowseApplet.messages
									.getString("common_name_count"),
							new Object[] {
									items[j].getDisplayName(),
									FilterUtilities
											.getFilterCountSting(items[j]
													.getCount()) }), null,
							items[j], false, true);
					newFilters.add(url);
					url.addMouseListener(new MouseAdapter() {
						public void mouseReleased(MouseEvent e) {
							super.mouseReleased(e);
							// The listener reads the item back from the JURL's data rather than
							// from the loop variable.
							addFacetFilter((SearchFilterItem) url.getData());
						}
					});
				}
			}
			return newFilters;
		}
		return null;
	}

	/**
	 * Returns the first filter whose name equals facetName, or null when there is none or filters
	 * is null.
	 */
	private SearchFilter getSearchFilter(SearchFilter[] filters,
			String facetName) {
		if (filters != null) {
			for (int i = 0; i < filters.length; ++i) {
				if (filters[i].getName().equals(facetName)) {
					return filters[i];
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Cloud types are 1 for tags, 2 for types, 3 for communities and 4 for states. The new cloud
	 * is shown in its accordion pane and returned so the caller can store it in the matching
	 * field. Any other number builds a cloud that is shown nowhere.
	 */
	private TagPanel createCloud(SearchFilter tags, int cloudType,
			FacetModel model) {
		TagPanel newCloud = new TagPanel(tags, this, model);

		switch (cloudType) {
		case 1:
			updateAccordionCloud(this.tagCanvas, newCloud, cloudType);
			break;
		case 2:
			updateAccordionCloud(this.typeCloud, newCloud, cloudType);
			break;
		case 3:
			updateAccordionCloud(this.communityCloud, newCloud, cloudType);
			break;
		case 4:
			updateAccordionCloud(this.stateCloud, newCloud, cloudType);
		}

		return newCloud;
	}

	/**
	 * Only newCloud is used: it becomes the viewport view of the scroll pane for its type. Types 1
	 * and 2 skip a null cloud, while 3 and 4 set whatever is passed.
	 */
	private void updateAccordionCloud(TagPanel oldCloud, TagPanel newCloud,
			int cloudType) {
		switch (cloudType) {
		case 1:
			if (newCloud != null) {
				searchPanel.getFilterTagCloudScrollPane().setViewportView(
						newCloud);
			}

			break;
		case 2:
			if (newCloud != null) {
				searchPanel.getFilterTypeCloudScrollPane().setViewportView(
						newCloud);
			}
			break;
		case 3:
			searchPanel.getFilterCommunitiesCloudScrollPane().setViewportView(
					newCloud);
			break;
		case 4:
			searchPanel.getFilterStatesCloudScrollPane().setViewportView(
					newCloud);
		}
	}

	/**
	 * Takes the visible cloud off the canvas after clouds are rebuilt; unlike hideCanvasCloud it
	 * keeps the visibleCloud field and does not repaint.
	 */
	private void updateCanvasCloud() {
		if ((this.visibleCloud != null) && (searchPanel != null)
				&& (searchPanel.getSearchCanvas() != null))
			searchPanel.getSearchCanvas().remove(this.visibleCloud);
	}

	/**
	 * The canvas shows at most one cloud at a time: the old one is removed before the new one is
	 * chosen, and any type other than 1 to 4 just hides it.
	 */
	public void showCanvasCloud(int cloudType) {
		hideCanvasCloud();

		switch (cloudType) {
		case 1:
			this.visibleCloud = this.tagCanvas;
			break;
		case 2:
			this.visibleCloud = this.typeCloud;
			break;
		case 3:
			this.visibleCloud = this.communityCloud;
			break;
		case 4:
			this.visibleCloud = this.stateCloud;
			break;
		default:
			this.visibleCloud = null;
		}

		if (this.visibleCloud != null) {
			searchPanel.getSearchCanvas().add(this.visibleCloud);
			searchPanel.getSearchCanvas().validate();
			searchPanel.getSearchCanvas().repaint();
		}
	}

	/**
	 * Does nothing when no cloud is shown. Otherwise the cloud is removed, the canvas is laid out
	 * again and repainted, and the field is cleared.
	 */
	public void hideCanvasCloud() {
		if ((this.visibleCloud != null) && (searchPanel != null)
				&& (searchPanel.getSearchCanvas() != null)) {
			searchPanel.getSearchCanvas().remove(this.visibleCloud);

			searchPanel.getSearchCanvas().validate();
			searchPanel.getSearchCanvas().repaint();

			this.visibleCloud = null;
		}
	}

	/**
	 * Dispatches a click on a sprite. With the left button, a double click opens details, and a
	 * click on a menu runs that menu item's action. A click on a sprite's menu icon opens its
	 * menu. Clicks on assets and users change the selection and search again, clicks on favorites
	 * open or delete them, and clicks on relation selection elements change choices or start an
	 * expansion. A right click on a sprite with a menu opens that menu at the pointer. A null
	 * event returns after clearing the hover state.
	 */
	public void elementClicked(CanvasSprite ce, MouseEvent event) {
		if (canvasModel != null)
			this.canvasModel.setHovered(null);
		if (event == null)
			return;
		if (event.getButton() == MouseEvent.BUTTON1) {
			if (event.getClickCount() > 1) {
				showSpriteExternalDetails(ce);
				return;
			}
			if (ce.getType() == ElementTypes.MENU) {
				int menuItem;
				// The related-assets submenu is looked up through the field, other menus through
				// the clicked sprite; both pick the item from the click's y position.
				if (ce.equals(this.relatedAssetMenu))
					menuItem = this.relatedAssetMenu
							.getMenuItem(event.getY()).getId();
				else {
					menuItem = ((MenuElement) ce).getMenuItem(event
							.getY()).getId();
				}
				MenuElement menu = (MenuElement) ce;
				boolean deleteCurrentMenu = true;
				switch (menuItem) {
				// Item 0 removes the menu's sprite from the canvas, which also removes its bonds.
				case 0:
					updateCanvas(menu.getCanvasElement(), false, false);
					break;
				case 1:
				case 10:
					showSpriteExternalDetails(menu.getCanvasElement());
					break;
				// Item 2 fetches the asset's owners as users in one request. Each user sprite
				// starts at the asset's position, ExplorerLayout spreads them out, and each is
				// then added with its bonds to assets already on the canvas. With an accessor, the
				// user sprites start with a placeholder image and the accessor's web server path.
				case 2:
					if (ElementTypes.isAssetType(menu.getCanvasElement())) {
						IAssetElement ae = (IAssetElement) menu
								.getCanvasElement();
						UserSearchResponse searchResponse = getUserSearchResponse();
						UserSearchResponse.UserSearchRequest request = searchResponse
								.getSearchUserRequest();
						SearchOwnerInformationSO[] owners = ae
								.getSearchAssetInformation()
								.getSearchOwnerInformation();

						List ownerIds = new ArrayList();
						for (int i = 0; i < owners.length; ++i) {
							ownerIds.add(owners[i].getId());
						}
						String[] array = (String[]) ownerIds.toArray(new String[ownerIds.size()]);

						request.setUid(array);
						try {
							UserInformation[] result = searchResponse
									.getSearchResult();
							UserElement[] elementsToAdd = new UserElement[result.length];
							for (int i = 0; i < result.length; ++i) {
								UserElement element = this.searchServletAccessor == null ? new UserElement(
										result[i])
										: new UserElement(
												ImageRegistry.DUMMY_IMAGE
														.getImage(), result[i],
												this.searchServletAccessor
														.getWebServerPath());

								element.setX(menu.getCanvasElement().getX());
								element.setY(menu.getCanvasElement().getY());
								elementsToAdd[i] = element;
							}
							ExplorerLayout.calculateUserElementPoints(
									elementsToAdd, isAnimate());
							for (int i = 0; i < elementsToAdd.length; ++i)
								updateCanvas(elementsToAdd[i], true, true, true);
						} catch (IOException e) {
							System.err.println(e.getMessage());
						}
					}
					break;
				case 3:
					if (menu.getCanvasElement().getType() == ElementTypes.USER) {
						UserElement ue = (UserElement) menu.getCanvasElement();
						addUserFilter(ue.getUser());
					}
					break;
				case 4:
					if (ElementTypes.isAssetType(menu.getCanvasElement())) {
						IAssetElement ae = (IAssetElement) menu
								.getCanvasElement();
						addAssetFilter(ae.getSearchAssetInformation());
					}

					break;
				// Item 5 opens the related-assets submenu once, to the right of the menu and 69
				// pixels below its top. The current menu stays open so that one of its entries can
				// be picked.
				case 5:
					if (menu.getCanvasElement().getType() == ElementTypes.ASSET) {
						if (this.relatedAssetMenu == null) {
							this.relatedAssetMenu = new MenuElement(
									RelatedAssetsMenu.getMenuItems(),
									menu.getCanvasElement());

							this.relatedAssetMenu.setX((int) (menu.getX() + menu
									.getWidth()));
							this.relatedAssetMenu.setY(menu.getY() + 69);
							this.relatedAssetMenu.setTargetX((int) (menu.getX() + menu
									.getWidth()));
							this.relatedAssetMenu.setTargetY(menu.getY() + 69);
							this.canvasModel.addElement(this.relatedAssetMenu,
									false);
							this.canvasModel.startPainting();
						}
						deleteCurrentMenu = false;
					}
					break;
				case 6:
					clearCanvas();
					break;
				case 7:
					// The hide-relationships flag is static on AbstractCanvasModel, so items 7 and
					// 8 change it for every canvas model, and then repaint.
					AbstractCanvasModel.setHideRelationships(true);
					this.canvasModel.startPainting();
					break;
				case 8:
					AbstractCanvasModel.setHideRelationships(false);
					this.canvasModel.startPainting();
					break;
				case 9:
					// Items 9 and 11 call groupElements with 1 and 0; the URL field is cleared
					// afterwards because the canvas no longer matches a saved favorite link.
					this.canvasModel.groupElements(1, isAnimate());

					if (searchPanel.getUrlTextField().isInitialTextCleared()) {
						searchPanel.getUrlTextField().clear();
					}
					break;
				case 11:
					this.canvasModel.groupElements(0, isAnimate());
					break;
				case 21:
					deleteCurrentMenu();
					saveViewer();
					break;
				case 22:
					deleteCurrentMenu();
					// The copy runs on its own thread that polls every 20 ms until the model stops
					// painting, so the clipboard image is taken from a finished frame.
					Thread t = new Thread() {
						public void run() {
							while (CanvasController.this.canvasModel
									.isPainting())
								try {
									sleep(20L);
								} catch (InterruptedException localInterruptedException) {
								}
							CanvasController.this.copyViewer();
						}
					};
					t.start();

					break;
				// Item 23 opens the colour menu at the lower right corner of the current menu.
				// deleteCurrentMenu only removes the current and related-asset menus, so the
				// colour menu stays after the current menu is removed below.
				case 23:
					this.colorMenu = new MenuElement(
							ColorMenu.getMenuItems());
					this.colorMenu.setX(this.currentMenu.getX()
							+ (int) this.currentMenu.getWidth());
					this.colorMenu.setY(this.currentMenu.getY()
							+ (int) this.currentMenu.getHeight());
					this.colorMenu.setTargetX(this.currentMenu.getX()
							+ (int) this.currentMenu.getWidth());
					this.colorMenu.setTargetY(this.currentMenu.getY()
							+ (int) this.currentMenu.getHeight());
					this.canvasModel.addElement(this.colorMenu, false);
					this.canvasModel.startPainting();
					break;
				case 24:
					deleteCurrentMenu();
					this.canvasModel.zoomIn(searchPanel
							.getExplorerScrollPane().getViewport());
					break;
				case 25:
					deleteCurrentMenu();
					this.canvasModel.zoomOut(searchPanel
							.getExplorerScrollPane().getViewport());
					break;
				case 26:
					deleteCurrentMenu();
					this.canvasModel.restoreDefaultZoom(searchPanel
							.getExplorerScrollPane().getViewport());
					break;
				// Item 27 opens the relation selection element at the menu position. Its items are
				// pre-set from the asset's stored map when there is one.
				case 27:
					ExplorerAssetElement ae = (ExplorerAssetElement) menu
							.getCanvasElement();
					this.currentSelectedRelationMap = this.relationSelectionMap
							.get(ae.getInfo().getIdentification());
					RelationSelectionElement rse;
					if (this.currentSelectedRelationMap != null) {
						rse = new RelationSelectionElement(
								ae,
								SelectionItem
										.generateSeletionItems(
												ae,
												this.relationSelectionMap
														.get(ae.getInfo()
																.getIdentification())),
								menu.getX(), menu.getY(), menu.getX(),
								menu.getY());
					} else {
						this.currentSelectedRelationMap = new HashMap(0);

						rse = new RelationSelectionElement(ae,
								SelectionItem
										.generateSeletionItems(ae),
								menu.getX(), menu.getY(), menu.getX(),
								menu.getY());
					}
					this.currentRelationSelectionElement = rse;
					this.canvasModel.addElement(rse, false);
					this.canvasModel.startPainting();

					break;
				// Items 201, 202 and 203 expand related assets one, two or three levels deep on a
				// background thread.
				case 201:
					ExplorerAssetElement aeOne = (ExplorerAssetElement) menu
							.getCanvasElement();
					SearchAssetInformationSO[] assetOne = { aeOne.getInfo() };
					RelatedAssetsThread threadOne = new RelatedAssetsThread(
							assetOne, 1);
					threadOne.start();
					break;
				case 202:
					ExplorerAssetElement aeTwo = (ExplorerAssetElement) menu
							.getCanvasElement();
					SearchAssetInformationSO[] assetTwo = { aeTwo.getInfo() };
					RelatedAssetsThread threadTwo = new RelatedAssetsThread(
							assetTwo, 2);
					threadTwo.start();

					break;
				case 203:
					ExplorerAssetElement aeThree = (ExplorerAssetElement) menu
							.getCanvasElement();
					SearchAssetInformationSO[] assetThree = { aeThree.getInfo() };
					RelatedAssetsThread threadThree = new RelatedAssetsThread(
							assetThree, 3);
					threadThree.start();
				}

				// After any menu item except 5, the menus are removed.
				if (deleteCurrentMenu)
					deleteCurrentMenu();
			} else {
				// A click on anything other than a menu closes any open menu.
				deleteCurrentMenu();
			}if (ce.isElementWithMenu()) {
				Rectangle r = ce.getMenuLocation();
				if ((event != null)
						&& (r.contains(new Point(event.getX(), event.getY())))) {
					this.currentMenu = new MenuElement(ce);
					this.currentMenu.setX(event.getX());
					this.currentMenu.setY(event.getY());
					this.currentMenu.setTargetX(event.getX());
					this.currentMenu.setTargetY(event.getY());
					this.canvasModel.addElement(this.currentMenu, false);
					this.canvasModel.startPainting();
					return;
				}
			}
			// Clicking the selected asset again acts like a click on empty canvas, which clears
			// the selection. Any other asset becomes the selection: the old one is unhighlighted,
			// the status offers a link back to the search results, the text field is disabled, and
			// a search for the asset's related items is queued.
			if (ce.getType() == ElementTypes.ASSET) {
				// The sprite being dragged, if any, has its clipping reset to 0 before the
				// selection changes.
				if (searchPanel.getSearchCanvas().getDragElement() != null)
					((CanvasSprite) searchPanel.getSearchCanvas()
							.getDragElement()).setClipping(0);
				if (this.selectedElement == ce) {
					canvasClicked(event);
				} else {
					if (this.selectedElement != null) {
						this.selectedElement.setSelected(false);
						this.selectedElement.redrawImageOnNextPaint();
						this.selectedElement.setClipping(0);
					}
					this.selectedElement = ce;
					this.selectedElement.setClipping(1);

					ce.redrawImageOnNextPaint();

					ce.setSelected(true);

					String status = MessageFormat.format(
							VisualBrowseApplet.messages
									.getString("table_view_related"),
							new Object[] { ce });

					searchPanel.getTableStatus().setStatus(
							new JLabel[] {
									new JLabel(status),
									new JLabel(" - "),
									getBackToSearchResultsURL() });

					searchPanel.getSearchTextField().setEnabled(false);
					search();
					this.canvasModel.startPainting();
				}
				return;
			}
			// Same selection handling as for assets, applied to user sprites; the queued search
			// then returns the user's assets.
			if (ce.getType() == ElementTypes.USER) {
				if (searchPanel.getSearchCanvas().getDragElement() != null)
					((CanvasSprite) searchPanel.getSearchCanvas()
							.getDragElement()).setClipping(0);
				if (this.selectedElement == ce) {
					canvasClicked(event);
				} else {
					if (this.selectedElement != null) {
						this.selectedElement.setSelected(false);
						this.selectedElement.redrawImageOnNextPaint();
						this.selectedElement.setClipping(0);
					}
					this.selectedElement = ce;
					this.selectedElement.setClipping(1);

					ce.redrawImageOnNextPaint();

					UserElement ue = (UserElement) ce;
					ue.setSelected(true);

					String status = MessageFormat.format(
							VisualBrowseApplet.messages
									.getString("table_view_related"),
							new Object[] { ce });

					searchPanel.getTableStatus().setStatus(
							new JLabel[] {
									new JLabel(status),
									new JLabel(" - "),
									getBackToSearchResultsURL() });

					searchPanel.getSearchTextField().setEnabled(false);
					search();
					this.canvasModel.startPainting();
				}
			}
			// A click on a favorite's close box asks for confirmation and deletes it on the
			// server. The sprite is removed only when the server replies with the text "true". A
			// click anywhere else opens the favorite.
			if (ce.getType() == ElementTypes.FAVORITE) {
				FavoriteElement fe = (FavoriteElement) ce;
				if (fe.getCloseLocation().contains(
						new Point(event.getX(), event.getY()))) {
					int conf = JOptionPane
							.showConfirmDialog(
									searchPanel,
									MessageFormat
											.format(VisualBrowseApplet.messages
													.getString("confirm_favorite_delete"),
													new Object[] { fe
															.getFavorite()
															.getName() }),
									MessageFormat
											.format(VisualBrowseApplet.messages
													.getString("confirm_favorite_delete_title"),
													new Object[] { fe
															.getFavorite()
															.getName() }), JOptionPane.YES_NO_OPTION);
					if (conf == JOptionPane.YES_OPTION) {
						DeleteFavoriteResponse response = getDeleteFavoriteResponse();
						response.getRequest().setId(fe.getFavorite().getId());
						try {
							if (response.getResponse().equals(
									Boolean.toString(true))) {
								searchPanel.getFavoritesCanvas().getModel()
										.delete(fe);
								searchPanel.getFavoritesCanvas().getModel()
										.startPainting();
							}
						} catch (IOException localIOException3) {
							displayError(
									MessageFormat
											.format(VisualBrowseApplet.messages
													.getString("confirm_favorite_delete_title"),
													new Object[] { fe
															.getFavorite()
															.getName() }),
									localIOException3.getLocalizedMessage());
						}
					}
				} else {
					openFavorite(fe.getFavorite().getId());
				}

				return;
			}

			// Only the relation selection element currently open reacts. A click on an item
			// toggles it and repaints. A click on the update control starts the in/out expansion
			// at the chosen depth and closes the element.
			if ((ce.getType() == ElementTypes.RELATION_SELECTION)
					&& (ce.equals(this.currentRelationSelectionElement))) {
				if (this.currentRelationSelectionElement.clickItems(event
						.getX(), event.getY())) {
					this.currentRelationSelectionElement
							.updateSelectionItem(event.getX(), event.getY());
					this.currentRelationSelectionElement.redrawImageOnNextPaint();
					this.canvasModel.startPainting();
				} else {
					if (this.currentRelationSelectionElement.clickUpdate(event
							.getX(), event.getY())) {
						InOutAssetThreadMutableLayer threadInOut = new InOutAssetThreadMutableLayer(
								this.currentRelationSelectionElement,
								this.currentRelationSelectionElement.getDepth());
						threadInOut.start();
						deleteCurrentSelection();
					}
				}
			}
		} else if ((event.getButton() == MouseEvent.BUTTON3)
				&& (ce.isElementWithMenu())) {
			deleteCurrentMenu();
			this.currentMenu = new MenuElement(ce);
			this.currentMenu.setX(event.getX());
			this.currentMenu.setY(event.getY());
			this.currentMenu.setTargetX(event.getX());
			this.currentMenu.setTargetY(event.getY());
			this.canvasModel.addElement(this.currentMenu, false);
			this.canvasModel.startPainting();
			return;
		}
	}

	/**
	 * Any drag closes open menus unless a menu itself is being dragged. The sprite's position and
	 * target position both follow the pointer, minus the offset where it was grabbed, and the
	 * favorite link is cleared because the layout changed.
	 */
	public void handleDragEvent(MouseEvent e, CanvasSprite ce,
			int dragXOffset, int dragYOffset) {
		if (ce.getType() != ElementTypes.MENU) {
			deleteCurrentMenu();
		}
		if (ce.isDragableElement()) {
			ce.setX(e.getX() - dragXOffset);
			ce.setY(e.getY() - dragYOffset);
			searchPanel.getSearchCanvas().repaint();
			ce.setTargetX(e.getX() - dragXOffset);
			ce.setTargetY(e.getY() - dragYOffset);
			if (searchPanel.getUrlTextField().isInitialTextCleared())
				searchPanel.getUrlTextField().clear();
		}
	}

	public AbstractCanvasModel getCanvasModel() {
		return this.canvasModel;
	}

	/**
	 * The old model is disposed before it is replaced. Only with restore is the new model attached
	 * to the search canvas and painted.
	 */
	public void setCanvasModel(AbstractCanvasModel canvasModel, boolean restore) {
		if (this.canvasModel != null)
			this.canvasModel.dispose();
		this.canvasModel = canvasModel;

		if (restore) {
			this.canvasModel.setCanvas(searchPanel.getSearchCanvas());
			this.canvasModel.startPainting();
			searchPanel.getSearchCanvas().setModel(canvasModel);
		}
	}

	/**
	 * Every filter created below removes itself from the filter model and searches again when the
	 * mouse is released on it.
	 */
	private JFilter createCategoryFilter(SearchFilterItem filterInfo,
			TreePath treePath) {
		final JFilter filter = new JFilter(
				FilterSelection.getCategoryFilter(filterInfo, treePath));
		filter.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				super.mouseReleased(e);
				searchPanel.getFilterModel().deleteFilter(filter);
				search();
			}
		});
		return filter;
	}

	/**
	 * The filter name is path component 1 and the item name is the last component, but only for
	 * paths longer than two. For example [root, Category, Sub] gives filter "Category" and item
	 * "Sub", while [root, Category] sets no item.
	 */
	private void addCategoryFilter(TreePath treePath, String filter) {
		SearchFilterItem item = new SearchFilterItem();
		item.setDisplayName(filter);
		item.setFilterName(treePath.getPathComponent(1).toString());
		if (treePath.getPathCount() > 2) {
			item.setItemName(treePath.getPathComponent(treePath.getPathCount() - 1)
					.toString());
		}
		searchPanel.getFilterModel().addFilter(
				createCategoryFilter(item, treePath));
		search();
	}

	private JFilter createFacetFilter(SearchFilterItem facet) {
		final JFilter filter = new JFilter(FilterSelection.getTypeFilter(facet));
		filter.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				super.mouseReleased(e);
				searchPanel.getFilterModel().deleteFilter(filter);
				search();
			}
		});
		return filter;
	}

	public void addFacetFilter(SearchFilterItem facet) {
		searchPanel.getFilterModel().addFilter(createFacetFilter(facet));
		search();
	}

	/**
	 * Unlike the add methods below, this hooks mouseClicked rather than mouseReleased and does not
	 * start a search when the filter is added.
	 */
	public void addJFilter(final JFilter filter) {
		filter.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				searchPanel.getFilterModel().deleteFilter(filter);
				search();
			}
		});
		searchPanel.getFilterModel().addFilter(filter);
	}

	private JFilter createUserFilter(UserInformation user) {
		final JFilter filter = new JFilter(FilterSelection.getUserFilter(user));
		filter.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				super.mouseReleased(e);
				searchPanel.getFilterModel().deleteFilter(filter);
				search();
			}
		});
		return filter;
	}

	private void addUserFilter(UserInformation user) {
		searchPanel.getFilterModel().addFilter(createUserFilter(user));
		search();
	}

	/**
	 * Without an accessor the asset filter uses the new index key format; with one, the accessor
	 * decides.
	 */
	private JFilter createAssetFilter(SearchAssetInformationSO info) {
		final JFilter filter = new JFilter(FilterSelection.getAssetFilter(info,
				this.searchServletAccessor == null ? true
						: this.searchServletAccessor
								.isNewAssetIndexKeyCompatible()));
		filter.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				super.mouseReleased(e);
				searchPanel.getFilterModel().deleteFilter(filter);
				search();
			}
		});
		return filter;
	}

	private void addAssetFilter(SearchAssetInformationSO info) {
		searchPanel.getFilterModel().addFilter(createAssetFilter(info));
		search();
	}

	/**
	 * Built once and reused. Releasing the mouse clears the selection, searches again without it
	 * and removes the link's hover look.
	 */
	private JURL getBackToSearchResultsURL() {
		if (this.backToSearch == null) {
			this.backToSearch = new JURL(
					VisualBrowseApplet.messages
							.getString("back_to_search_results"), null, null,
					false, false);
			this.backToSearch.addMouseListener(new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					CanvasController.this.unselectCurrentSelection();
					CanvasController.this.search();
					CanvasController.this.backToSearch.setHover(false);
				}
			});
		}
		return this.backToSearch;
	}

	/**
	 * Shows the same "back to search results" label as the link above, but here it returns from
	 * the favorites view to the search view.
	 */
	public JURL getExitMyFavoritesURL() {
		if (this.exitMyFavorites == null) {
			this.exitMyFavorites = new JURL(
					VisualBrowseApplet.messages
							.getString("back_to_search_results"), null, null,
					false, false);
			this.exitMyFavorites.addMouseListener(new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					CanvasController.this.showSearchView();
				}
			});
		}
		return this.exitMyFavorites;
	}

	/**
	 * Returns a new response object on every call, so each search has its own request and cancel
	 * state. REST or JSON depends on restProtocol, and accessor or URL plus credentials depends on
	 * searchServletAccessor.
	 */
	private SearchResponse getSearchResponse() {
		if (this.restProtocol)
			return this.searchServletAccessor == null ? new RestSearchResponse(
					getSearchURL("/rest/search"), this.creds)
					: new RestSearchResponse(this.searchServletAccessor);
		return this.searchServletAccessor == null ? new JSONSearchResponse(
				getSearchURL("/findAssets/"), this.creds)
				: new JSONSearchResponse(this.searchServletAccessor);
	}

	private SchemaSearchResponse getSchemaSearchResponse() {
		return this.searchServletAccessor == null ? new SchemaSearchResponse(
				getSearchURL("/findAssets/schema"), this.creds)
				: new SchemaSearchResponse(this.searchServletAccessor);
	}

	private UserSearchResponse getUserSearchResponse() {
		return this.searchServletAccessor == null ? new UserSearchResponse(
				getSearchURL("/findAssets/user"), this.creds)
				: new UserSearchResponse(this.searchServletAccessor);
	}

	private SaveFavoriteResponse getSaveFavoriteResponse() {
		return this.searchServletAccessor == null ? new SaveFavoriteResponse(
				getSearchURL("/findAssets/favorite/save"), this.creds)
				: new SaveFavoriteResponse(this.searchServletAccessor);
	}

	private GetFavoriteResponse getFavoriteResponse() {
		return this.searchServletAccessor == null ? new GetFavoriteResponse(
				getSearchURL("/findAssets/favorite"), this.creds)
				: new GetFavoriteResponse(this.searchServletAccessor);
	}

	private DeleteFavoriteResponse getDeleteFavoriteResponse() {
		return this.searchServletAccessor == null ? new DeleteFavoriteResponse(getSearchURL("/findAssets/favorite/delete"), this.creds)
				: new DeleteFavoriteResponse(this.searchServletAccessor);
	}

	private MyFavoritesResponse getMyFavoritesResponse() {
		return this.searchServletAccessor == null ? new MyFavoritesResponse(
				getSearchURL("/findAssets/myFavorites"), this.creds)
				: new MyFavoritesResponse(this.searchServletAccessor);
	}

	/**
	 * Hides the canvas cloud. Unless a menu was removed in the last 30 ms, it clears the selection
	 * and queues a new search if something was selected. search() only starts the timer, so by the
	 * time the query is built the selection is gone and the plain filter search runs. A right
	 * click then opens the canvas context menu, whose items depend on whether relationships are
	 * hidden.
	 */
	public void canvasClicked(MouseEvent e) {
		hideCanvasCloud();
		if (System.currentTimeMillis() - this.currentMenuDeletionTime > 30L) {
			if (this.selectedElement != null) {
				search();
			}
			unselectCurrentSelection();
		}
		deleteCurrentMenu();
		deleteCurrentSelection();

		if (e.getButton() == MouseEvent.BUTTON3) {
			this.currentMenu = new MenuElement(
					ContextMenu.getMenuItems(!AbstractCanvasModel
							.isHideRelationships()));

			this.currentMenu.setX(e.getX());
			this.currentMenu.setY(e.getY());
			this.currentMenu.setTargetX(e.getX());
			this.currentMenu.setTargetY(e.getY());
			this.canvasModel.addElement(this.currentMenu, false);
			this.canvasModel.startPainting();
		}
	}

	/**
	 * Besides the inherited deselection, this puts back the default table status and re-enables
	 * the search field that selecting an element disabled.
	 */
	@Override
	protected void unselectCurrentSelection() {
		if (this.selectedElement != null) {
			super.unselectCurrentSelection();

			searchPanel.getTableStatus().setStatus(
					new JLabel[] { new JLabel(
							VisualBrowseApplet.messages
									.getString("table_view_default")) });
			searchPanel.getSearchTextField().setEnabled(true);
		}
	}

	/**
	 * Removes the current menu and the related-assets submenu and repaints only if one of them was
	 * present. Only the current menu's removal is timed for canvasClicked's 30 ms guard.
	 */
	private void deleteCurrentMenu() {
		boolean needPaint = false;
		if (this.currentMenu != null) {
			this.currentMenuDeletionTime = System.currentTimeMillis();
			this.canvasModel.delete(this.currentMenu);
			this.currentMenu = null;
			needPaint = true;
		}
		if (this.relatedAssetMenu != null) {
			this.canvasModel.delete(this.relatedAssetMenu);
			this.relatedAssetMenu = null;
			needPaint = true;
		}
		if (needPaint)
			this.canvasModel.startPainting();
	}

	/**
	 * The depth field is hidden before the element is removed from the model.
	 */
	private void deleteCurrentSelection() {
		if (this.currentRelationSelectionElement != null) {
			this.currentRelationSelectionElement.hideDepthField();
			this.canvasModel.delete(this.currentRelationSelectionElement);
			this.currentRelationSelectionElement = null;
			this.canvasModel.startPainting();
		}
	}

	private void saveCurrentSearchResults() {
		this.savedSearchResults = this.searchModel.getResults();
	}

	private void restoreSavedSearchResults() {
		if (this.savedSearchResults != null)
			this.searchModel.setResults(this.savedSearchResults,
					isAssetOnCanvas(this.savedSearchResults), null, null);
	}

	private void saveCurrentModel() {
		this.savedModel = this.canvasModel;
	}

	public AbstractCanvasModel getSavedModel() {
		return this.savedModel;
	}

	public void setSavedModel(AbstractCanvasModel savedModel) {
		this.savedModel = savedModel;
	}

	/**
	 * A category tree selection becomes a category filter and a new search. A result table
	 * checkbox adds or removes that asset on the canvas while keeping the table's related columns.
	 * Any other notification changes nothing.
	 */
	public void update(Observable o, Object arg) {
		if (o instanceof CategoryTreeModel) {
			String selectedFilter = getCategoryTreeModel().getSelectedComponent();

			if (selectedFilter != null) {
				addCategoryFilter(getCategoryTreeModel().getSelectedPaths(),
						selectedFilter);
			}
		} else if (arg instanceof SearchModel.ExplorerCheckboxValue) {
			SearchModel.ExplorerCheckboxValue checkboxValue = (SearchModel.ExplorerCheckboxValue) arg;

			updateCanvas(
					new ExplorerAssetElement(checkboxValue
							.getAssetInformation(), getStateIconServletURL()),
					checkboxValue.isOnCanvas(), true);
		} else {
			boolean z = arg instanceof SearchAssetInformationSO;
		}
	}

	/**
	 * Works on a copy because updateCanvas removes sprites from the live list. Bonds are skipped
	 * since removing their end sprites already deletes them.
	 */
	public void clearCanvas() {
		List<CanvasSprite> elements = new ArrayList<CanvasSprite>(
				this.canvasModel.getVisibleElements());
		for (int i = 0; i < elements.size(); ++i) {
			CanvasSprite ce = elements.get(i);
			if (!(ce instanceof BondElement))
				updateCanvas(ce, false, true);
		}
		searchPanel.setEnabledToolbar(true);
		if (searchPanel.getUrlTextField().isInitialTextCleared())
			searchPanel.getUrlTextField().clear();
	}

	/**
	 * Adding does nothing if an equal sprite is already visible. A new asset gets bonds to each
	 * visible asset it relates to in either direction, and to each visible user that owns it.
	 * While an expansion is running it also gets a directed bond to the expanding asset. A new
	 * user gets bonds to the assets it owns. Removing deletes directed bonds first, then plain
	 * bonds, then the sprite. Both paths repaint and refresh the result table checkboxes.
	 */
	private void updateCanvas(final CanvasSprite ce,
			final boolean isAssetOnCanvas,
			final boolean resotreExistingTableColumns,
			final boolean overrideLayoutManager) {
		if (isAssetOnCanvas) {
			if (this.canvasModel == null) {
				return;
			}
			for (int i = 0; i < this.canvasModel.getVisibleElements().size(); ++i) {
				CanvasSprite visibleSprite = this.canvasModel
						.getVisibleElements().get(i);
				// This early return also skips the repaint and the table refresh.
				if (ce.equals(visibleSprite)) {
					return;
				}
			}
			if (ElementTypes.ASSET == ce.getType()) {
				// This local hides the eae field; the expansion code further down reaches the
				// field through this.eae.
				ExplorerAssetElement eae = (ExplorerAssetElement) ce;
				SearchRelationshipInformationSO[] relationships = eae.getInfo()
						.getRelationshipInformation();

				List relatedAssetIds = new ArrayList();
				for (int i = 0; i < relationships.length; ++i) {
					relatedAssetIds.add(SearchUtil
							.getUniqueAssetQueryValue(new AssetIdentification(
									relationships[i].getRelatedAssetId(),
									relationships[i].getRelatedAssetVersion(),
									false)));
				}

				List onCanvasElements = this.canvasModel.getVisibleElements();

				for (int i = 0; i < onCanvasElements.size(); ++i)
					if (onCanvasElements.get(i) instanceof ExplorerAssetElement) {
						ExplorerAssetElement onCanvasElement = (ExplorerAssetElement) onCanvasElements
								.get(i);
						// When the new asset does not list the visible asset as related, the
						// visible asset's own relationships are searched for the new asset, so a
						// one-way link from either side still draws a bond.
						if (!(relatedAssetIds.contains(SearchUtil
								.getUniqueAssetQueryValue(onCanvasElement
										.getInfo().getIdentification())))) {
							String uniqueAssetId = SearchUtil
									.getUniqueAssetQueryValue(new AssetIdentification(
											eae.getInfo().getIdentification()
													.getGUID(),
											eae.getInfo().getIdentification()
													.getVersion(), false));

							SearchRelationshipInformationSO[] oneWayRelationships = onCanvasElement
									.getInfo().getRelationshipInformation();
							for (int k = 0; k < oneWayRelationships.length; ++k) {
								if (SearchUtil
										.getUniqueAssetQueryValue(new AssetIdentification(
												oneWayRelationships[k]
														.getRelatedAssetId(),
												oneWayRelationships[k]
														.getRelatedAssetVersion(),
												false))
										.equals(uniqueAssetId)) {
									this.canvasModel
											.addElement(new BondElement(eae,
													onCanvasElement), false);
								}
							}
						} else {
							this.canvasModel.addElement(new BondElement(eae,
									onCanvasElement), false);
						}
					} else if (onCanvasElements.get(i) instanceof UserElement) {
						UserElement ue = (UserElement) onCanvasElements.get(i);
						SearchOwnerInformationSO[] owners = eae
								.getSearchAssetInformation()
								.getSearchOwnerInformation();
						// Only one bond is added per user, even if that user appears more than
						// once among the owners.
						for (int j = 0; j < owners.length; ++j) {
							if (!(owners[j].getId()
									.equals(ue.getUser().getUid())))
								continue;
							this.canvasModel.addElement(new BondElement(eae, ue),
									false);

							break;
						}
					}
				if (this.eae != null) {
					ExplorerAssetElement iog = (ExplorerAssetElement) ce;
					try {
						// An asset without a stored map gets an empty one, which is then stored,
						// so every asset added during an expansion has an entry. A failure while
						// building the bond is printed, and the asset is still added.
						Map iogRelationMap = this.relationSelectionMap
								.containsKey(iog.getInfo().getIdentification()) ? this.relationSelectionMap
								.get(iog.getInfo().getIdentification())
								: new HashMap();

						DirectedBondElement dbe = new DirectedBondElement(
								iog,
								this.eae,
								iogRelationMap,
								this.relationSelectionMap.get(this.eae
										.getInfo().getIdentification()), false,
								true);
						this.canvasModel.addElement(dbe, false);

						this.relationSelectionMap.put(iog.getInfo()
								.getIdentification(), iogRelationMap);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				this.canvasModel.addElement(eae, overrideLayoutManager);
			} else if (ce.getType() == ElementTypes.USER) {
				UserElement ue = (UserElement) ce;
				List onCanvasElements = this.canvasModel.getVisibleElements();
				for (int i = 0; i < onCanvasElements.size(); ++i)
					if (onCanvasElements.get(i) instanceof ExplorerAssetElement) {
						ExplorerAssetElement onCanvasElement = (ExplorerAssetElement) onCanvasElements
								.get(i);
						SearchOwnerInformationSO[] owers = onCanvasElement
								.getSearchAssetInformation()
								.getSearchOwnerInformation();
						for (int j = 0; j < owers.length; ++j) {
							if ((!(owers[j].getId().equals(ue.getUser()
									.getUid())))
									|| (!(isAssetOnCanvas)))
								continue;
							this.canvasModel.addElement(new BondElement(ue,
									onCanvasElement), false);
						}
					}

				this.canvasModel.addElement(ue, overrideLayoutManager);
			}
		} else {
			// Directed bonds go first because their removal also updates the relation maps of both
			// ends.
			deleteBonds(ce, ElementTypes.DIRECTED_BOND);
			deleteBonds(ce);
			int ceIndex = this.canvasModel.getVisibleElements().indexOf(ce);
			if ((ceIndex >= 0)
					&& (ceIndex < this.canvasModel.getVisibleElements().size()))
				this.canvasModel
						.delete(this.canvasModel
								.getVisibleElements().get(ceIndex));
		}
		this.canvasModel.startPainting();
		// With restoreExistingTableColumns the related-asset and user columns keep their current
		// values; otherwise they are cleared.
		if (resotreExistingTableColumns)
			this.searchModel
					.setResults(this.searchModel.getResults(),
							isAssetOnCanvas(this.searchModel.getResults()),
							this.searchModel.getRelatedAsset(),
							this.searchModel.getUser());
		else {
			this.searchModel.setResults(this.searchModel.getResults(),
					isAssetOnCanvas(this.searchModel.getResults()), null, null);
		}

		searchPanel.setEnabledToolbar(true);
		if (searchPanel.getUrlTextField().isInitialTextCleared())
			searchPanel.getUrlTextField().clear();
	}

	private void updateCanvas(CanvasSprite ce, boolean isAssetOnCanvas,
			boolean resotreExistingTableColumns) {
		updateCanvas(ce, isAssetOnCanvas, resotreExistingTableColumns, false);
	}

	/**
	 * Looks up one asset by its unique query, identified by guid, version and pending flag, and
	 * places the first match. With centerAsset it is placed 200 pixels right of and 100 below the
	 * viewport's top left, and that flag is also passed on as addElement's layout flag. When
	 * relationshipLevels is above zero and the asset has relations, they are expanded that many
	 * levels on a background thread.
	 */
	public void addAssetToCanvas(String guid, String version, boolean pending,
			int relationshipLevels, boolean centerAsset) {
		SearchResultSO assetSearch = null;
		SearchResponse searchResponse = getSearchResponse();
		SearchResponse.SearchRequest searchRequest = searchResponse.getSearchRequest();
		List textQueries = new ArrayList();
		textQueries.add(SearchUtil
				.getUniqueAssetQuery(new AssetIdentification(guid, version,
						pending)));
		searchRequest.setTextQueries(textQueries);
		try {
			assetSearch = searchResponse.getSearchResult();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (assetSearch != null) {
			SearchAssetInformationSO[] assets = assetSearch.getSearchAssets();
			if (assets.length > 0) {
				ExplorerAssetElement assetElement = new ExplorerAssetElement(
						assets[0], getStateIconServletURL());
				if (centerAsset) {
					assetElement.setX((int) (PanZoomCanvas.viewport
							.getViewPosition().getX() + 200.0D));
					assetElement.setTargetX((int) (PanZoomCanvas.viewport
							.getViewPosition().getX() + 200.0D));
					assetElement.setY((int) (PanZoomCanvas.viewport
							.getViewPosition().getY() + 100.0D));
					assetElement.setTargetY((int) (PanZoomCanvas.viewport
							.getViewPosition().getY() + 100.0D));
				}
				updateCanvas(assetElement, true, false, centerAsset);
				if ((relationshipLevels > 0)
						&& (assets[0].getRelationshipInformation().length > 0)) {
					SearchAssetInformationSO[] rootAsset = { assets[0] };
					RelatedAssetsThread threadOne = new RelatedAssetsThread(
							rootAsset, relationshipLevels);
					threadOne.start();
				}
			}
		}
	}

	/**
	 * Iterates over a snapshot because deleting sprites changes the visible list. Any BondElement
	 * with the sprite at either end is removed.
	 */
	private void deleteBonds(CanvasSprite element) {
		List onCanvasElements = new ArrayList(
				this.canvasModel.getVisibleElements());

		for (int i = 0; i < onCanvasElements.size(); ++i) {
			if ((onCanvasElements.get(i) instanceof BondElement)) {
				BondElement be = (BondElement) onCanvasElements.get(i);
				if ((element.equals(be.getElementA()))
						|| (element.equals(be.getElementB()))) {
					int index = this.canvasModel.getVisibleElements().indexOf(
							be);
					if (index != -1)
						this.canvasModel
								.delete(this.canvasModel
										.getVisibleElements().get(index));
				}
			}
		}
	}

	/**
	 * Removes bonds of one sprite type with the sprite at either end. For directed bonds, both
	 * ends' relation maps are first updated through the bond. An end whose map is left empty is
	 * removed from relationSelectionMap, otherwise the map is stored back.
	 */
	private void deleteBonds(CanvasSprite element, int type) {
		List onCanvasElements = new ArrayList(
				this.canvasModel.getVisibleElements());
		for (int i = 0; i < onCanvasElements.size(); ++i) {
			if (type == ((CanvasSprite) onCanvasElements.get(i)).getType()) {
				BondElement be = (BondElement) onCanvasElements.get(i);
				if ((element.equals(be.getElementA()))
						|| (element.equals(be.getElementB()))) {
					int index = this.canvasModel.getVisibleElements().indexOf(
							be);
					if (index != -1) {
						if (ElementTypes.DIRECTED_BOND == type) {
							DirectedBondElement dbe = (DirectedBondElement) be;

							Map mapA = (Map) this.relationSelectionMap
									.get(((ExplorerAssetElement) dbe
											.getElementA()).getInfo()
											.getIdentification());
							Map mapB = (Map) this.relationSelectionMap
									.get(((ExplorerAssetElement) dbe
											.getElementB()).getInfo()
											.getIdentification());

							dbe.updateRelationMapWhenDeleteDirectedBond(
									false, false, mapA, mapB);

							if (!(mapA.isEmpty()))
								this.relationSelectionMap
										.put(((ExplorerAssetElement) dbe
												.getElementA()).getInfo()
												.getIdentification(), mapA);
							else {
								this.relationSelectionMap.remove(((ExplorerAssetElement) dbe
										.getElementA()).getInfo()
										.getIdentification());
							}

							if (!(mapB.isEmpty()))
								this.relationSelectionMap
										.put(((ExplorerAssetElement) dbe
												.getElementB()).getInfo()
												.getIdentification(), mapB);
							else {
								this.relationSelectionMap.remove(((ExplorerAssetElement) dbe
										.getElementB()).getInfo()
										.getIdentification());
							}
						}

						this.canvasModel
								.delete(this.canvasModel
										.getVisibleElements().get(index));
					}
				}
			}
		}
	}

	private boolean isAssetOnCanvas(SearchAssetInformationSO info) {
		return isAssetOnCanvas(new SearchAssetInformationSO[] { info })[0];
	}

	/**
	 * Returns one flag per input, true when a visible asset sprite has an equal
	 * AssetIdentification, so the result table can tick its checkboxes. A null input gives an
	 * empty array.
	 */
	private boolean[] isAssetOnCanvas(SearchAssetInformationSO[] info) {
		boolean[] retVal = new boolean[0];
		if (info != null) {
			retVal = new boolean[info.length];
			List visibleElements = this.canvasModel.getVisibleElements();
			for (int i = 0; i < info.length; ++i) {
				int j = 0;
				while (true) {
					if (j >= visibleElements.size()) {
						retVal[i] = false;
						break;
					}
					if ((visibleElements.get(j) instanceof ExplorerAssetElement)) {
						ExplorerAssetElement eae = (ExplorerAssetElement) visibleElements
								.get(j);

						if (eae.getInfo().getIdentification()
								.equals(info[i].getIdentification())) {
							retVal[i] = true;

							break;
						}
					}
					++j;
				}
			}
		}
		return retVal;
	}

	/**
	 * Returns the visible sprite for the asset, or null when it is not on the canvas or info is
	 * null.
	 */
	private ExplorerAssetElement getAssetOnCanvas(SearchAssetInformationSO info) {
		ExplorerAssetElement retVal = null;
		if (info != null) {
			List visibleElements = this.canvasModel.getVisibleElements();

			for (int j = 0; j < visibleElements.size(); ++j) {
				if ((visibleElements.get(j) instanceof ExplorerAssetElement)) {
					ExplorerAssetElement eae = (ExplorerAssetElement) visibleElements
							.get(j);

					if (eae.getInfo().getIdentification()
							.equals(info.getIdentification())) {
						retVal = eae;
						break;
					}
				}
			}
		}
		return retVal;
	}

	public MenuElement getCurrentMenu() {
		return this.currentMenu;
	}

	public JApplet getApplet() {
		return applet;
	}

	public void setApplet(JApplet applet) {
		CanvasController.applet = applet;
	}

	/**
	 * Width left for the canvas side: the panel width minus the vertical split pane divider
	 * position.
	 */
	public static int getAppletWidth() {
		return searchPanel.getWidth()
				- searchPanel.getVerticalSplitPane().getDividerLocation();
	}

	/**
	 * Height left for the canvas: the panel height minus the result split pane divider position.
	 */
	public static int getAppletHeight() {
		return searchPanel.getHeight()
				- searchPanel.getResultSplitPane().getDividerLocation();
	}

	private void displaySearchError() {
		displayError(
				VisualBrowseApplet.messages.getString("search_error_title"),
				VisualBrowseApplet.messages.getString("search_error_message"));
		if ((searchPanel != null) && (searchPanel.getSearchTextField() != null))
			searchPanel.getSearchTextField().setBackgroundImage(
					ImageRegistry.READY);
	}

	private void displayError(String title, String message) {
		JOptionPane.showMessageDialog(searchPanel, message, title, JOptionPane.ERROR_MESSAGE);
	}

	private void displayWarning(String title, String message) {
		JOptionPane.showMessageDialog(searchPanel, message, title, JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Each call flips the visibility of the facet model with that number.
	 */
	public void titlePanelClicked(int facetModel) {
		FacetModel.getFacetModel(facetModel).setVisable(
				!(FacetModel.getFacetModel(facetModel).isVisable()));
	}

	/**
	 * Moves the glow to the sprite of the hovered row and repaints only if something changed. When
	 * the hovered asset is not on the canvas, the old glow is cleared and glowAsset becomes null.
	 */
	public void resultTableHover(SearchAssetInformationSO asset) {
		boolean paint = false;
		ExplorerAssetElement eae = getAssetOnCanvas(asset);
		if ((this.glowAsset != null) && (!(this.glowAsset.equals(eae)))) {
			this.glowAsset.setGlow(false);
			paint = true;
		}
		if (eae != null) {
			eae.setGlow(true);
			paint = true;
		}
		if (paint)
			this.canvasModel.startPainting();
		this.glowAsset = eae;
	}

	public void clearResultTableHoverElement() {
		if (this.glowAsset != null) {
			this.glowAsset.setGlow(false);
			this.canvasModel.startPainting();
		}
	}

	/**
	 * Only sprites that report themselves serializable are copied, in visible order, into plain
	 * elements for saving.
	 */
	public VisualBrowseAbstractElement[] getSerializableElementsOnCanvas() {
		List retVal = new ArrayList();

		List visibleElements = this.canvasModel.getVisibleElements();

		for (int j = 0; j < visibleElements.size(); ++j) {
			CanvasSprite ce = (CanvasSprite) visibleElements.get(j);

			if (ce.isSerializable()) {
				VisualBrowseAbstractElement pojo = PojoUtilities.copy(ce);
				retVal.add(pojo);
			}
		}
		return (VisualBrowseAbstractElement[]) retVal
				.toArray(new VisualBrowseAbstractElement[retVal.size()]);
	}

	/**
	 * Saves nothing when the canvas has no serializable sprites. Otherwise it sorts the elements
	 * into asset and user arrays and records the viewport origin and type colours. It also takes a
	 * 500 by 500 thumbnail from the crop origin and stores it all as Gson JSON. getCanvasID sends
	 * the save and returns the new id, which becomes the favorite link in the URL field.
	 */
	public void addFavorite(String name) {
		SaveFavoriteResponse saveCanvasResponse = getSaveFavoriteResponse();
		VisualBrowseFavoriteSO favorite = saveCanvasResponse
				.getSaveFavoriteRequest();

		VisualBrowseCanvasSO canvas = new VisualBrowseCanvasSO();

		VisualBrowseAbstractElement[] elements = getSerializableElementsOnCanvas();
		if (elements.length > 0) {
			List assetList = new ArrayList();
			List userList = new ArrayList();
			for (int i = 0; i < elements.length; ++i) {
				switch (elements[i].getType()) {
				case ElementTypes.ASSET:
					assetList.add(elements[i]);
					break;
				case ElementTypes.USER:
					userList.add(elements[i]);
					break;
				}

			}

			canvas.setAssetElement((VisualBrowseAssetElementSO[]) assetList
					.toArray(new VisualBrowseAssetElementSO[assetList.size()]));

			canvas.setUserElement((VisualBrowseUserElementSO[]) userList
					.toArray(new VisualBrowseUserElementSO[userList.size()]));

			canvas.setViewportX(searchPanel.getSearchCanvas().getViewport()
					.getViewPosition().x);
			canvas.setViewportY(searchPanel.getSearchCanvas().getViewport()
					.getViewPosition().y);
			canvas.setTypeColorMap(TypeLegend.getSerializableTypeColorMap());
			favorite.setName(name);
			int[] cropValues = calculateCanvasCropValues();

			favorite
					.setThumbnail(ImageIOUtilities.getImageBytes(
							searchPanel.getSearchCanvas(), cropValues[0],
							cropValues[1], 500, 500));

			favorite.setCanvasData(JsonUtil.getGson().toJson(canvas));
			try {
				int id = saveCanvasResponse.getCanvasID();
				searchPanel.getUrlTextField().setText(
						buildVisualBrowseFavoriteServerPath(id));
			} catch (IOException e) {
				displayError(
						VisualBrowseApplet.messages
								.getString("favorite_create_error_message"), e
								.getLocalizedMessage());
				e.printStackTrace();
			}
		}
	}

	public void openFavorite(int id) {
		openFavorite(String.valueOf(id), false);
	}

	/**
	 * With fullPath the id is parsed from the "?favorite=" suffix; otherwise the whole string must
	 * be a number. An id of -1 means nothing could be parsed: a full path then shows a warning,
	 * while a bare id is ignored. A server failure shows an error dialog, and the canvas is left
	 * as it was.
	 */
	public void openFavorite(String uri, boolean fullPath) {
		if ((uri != null) && (uri.length() > 0)) {
			int id = -1;
			if (fullPath)
				id = getFavoriteID(uri);
			else
				try {
					id = Integer.parseInt(uri);
				} catch (NumberFormatException e) {
					id = -1;
				}

			if (id != -1) {
				GetFavoriteResponse response = getFavoriteResponse();
				response.getFavoriteRequest().setId(id);
				try {
					VisualBrowseFavoriteSO favorite = response.getFavorite();
					clearCanvas();
					openFavorite(favorite);
				} catch (IOException e) {
					displayError(
							VisualBrowseApplet.messages
									.getString("warning_favorite_not_found_title"),
							e.getLocalizedMessage());
					e.printStackTrace();
				}
			} else if (fullPath)
				displayWarning(
						VisualBrowseApplet.messages
								.getString("warning_favorite_not_found_title"),
						MessageFormat
								.format(VisualBrowseApplet.messages
										.getString("warning_favorite_not_found_message"),
										new Object[] { uri }));
		}
	}

	/**
	 * The type colour map is restored before the elements are rebuilt. Each element is copied into
	 * a live sprite and added with its bonds. The link, the search view and then the saved
	 * viewport position are restored, in that order, because showSearchView puts the canvas back
	 * into the scroll pane first. A favorite with no elements changes only the colour map.
	 */
	public void openFavorite(VisualBrowseFavoriteSO favorite) {
		VisualBrowseCanvasSO canvas = JsonUtil.getGson().fromJson(
				favorite.getCanvasData(), VisualBrowseCanvasSO.class);
		if (canvas.getTypeColorMap() != null) {
			TypeLegend.setSerializableTypeColorMap(canvas.getTypeColorMap());
		}
		VisualBrowseAbstractElement[] canvasElements = null;
		canvasElements = canvas.doGetAbstractElements();

		if (canvasElements != null) {
			clearCanvas();

			for (int i = 0; i < canvasElements.length; ++i) {
				updateCanvas(
						PojoUtilities.copy(canvasElements[i], isRichClient(),
								getStateIconServletURL(),
								this.searchServletAccessor), true, false, true);
			}

			Point p = new Point(canvas.getViewportX(), canvas.getViewportY());

			searchPanel.getUrlTextField().setText(
					buildVisualBrowseFavoriteServerPath(favorite.getId()));

			showSearchView();

			searchPanel.getSearchCanvas().getViewport().setViewPosition(p);
			searchPanel.getSearchCanvas().repaint();
		}
	}

	/**
	 * The first registered format is preselected, and the "all files" choice is turned off, so the
	 * chosen filter is always a FileFormat. The format's extension is appended when the file name
	 * does not already end with it. The image is cropped to the sprites' bounds.
	 */
	public void saveViewer() {
		JFileChooser fc = new JFileChooser();
		fc.setAcceptAllFileFilterUsed(false);
		FileFilter[] filters = FileFilterRegistry.getSaveCanvasFileFilters();

		for (int i = 0; i < filters.length; ++i) {
			if (i == 0)
				fc.setFileFilter(filters[i]);
			fc.addChoosableFileFilter(filters[i]);
		}
		int retVal = fc.showSaveDialog(searchPanel.getParent());
		if (retVal == JFileChooser.APPROVE_OPTION) {
			FileFilterRegistry.FileFormat f = (FileFilterRegistry.FileFormat) fc
					.getFileFilter();
			String format = f.getFileFormat();
			String extension = f.getFileFormatExtension();

			String path = fc.getSelectedFile().getPath();
			StringBuffer pathBuffer = new StringBuffer(path);

			if (!(path.endsWith(extension))) {
				pathBuffer.append(extension);
			}try {
				int[] cropValues = calculateCanvasCropValues();
				ImageIOUtilities.writeImage(searchPanel.getSearchCanvas(),
						format, new File(pathBuffer.toString()), cropValues[0],
						cropValues[1], cropValues[2], cropValues[3]);
			} catch (IOException e) {
				displayError(
						VisualBrowseApplet.messages
								.getString("save_diagram_error_message"), e
								.getLocalizedMessage());
				e.printStackTrace();
			}
		}
	}

	public void copyViewer() {
		int[] cropValues = calculateCanvasCropValues();
		ImageIOUtilities.writeImageToClipboard(searchPanel.getSearchCanvas(),
				cropValues[0], cropValues[1], cropValues[2], cropValues[3]);
	}

	/**
	 * Computes x, y, width and height around the sprites, leaving out types 1, 2 and 3. It adds a
	 * 10 pixel margin before each sprite's left and top and a 20 pixel margin past its right and
	 * bottom, clamped to the canvas. For example, on an 800 by 600 canvas, one sprite at (100, 50)
	 * sized 60 by 40 gives [90, 40, 90, 70]. An empty canvas gives [0, 0, 50, 50].
	 */
	private int[] calculateCanvasCropValues() {
		List visibleElements = this.canvasModel.getVisibleElements();
		int cropX = searchPanel.getSearchCanvas().getWidth();
		int cropY = searchPanel.getSearchCanvas().getHeight();
		int cropWidth = 0;
		int cropHeight = 0;
		if (visibleElements.size() > 0) {
			for (int i = 0; i < visibleElements.size(); ++i) {
				CanvasSprite ce = (CanvasSprite) visibleElements.get(i);

				if ((ce.getType() != 2) && (ce.getType() != 3)
						&& (ce.getType() != 1)) {
					if (ce.getX() < cropX)
						cropX = ce.getX() - 10;
					if (ce.getX() + ce.getWidth() > cropWidth)
						cropWidth = ce.getX() + (int) ce.getWidth() + 20;
					if (ce.getY() < cropY)
						cropY = ce.getY() - 10;
					if (ce.getY() + ce.getHeight() > cropHeight)
						cropHeight = ce.getY() + (int) ce.getHeight() + 20;
				}
			}
			cropX = cropX < 0 ? 0 : cropX;
			cropY = cropY < 0 ? 0 : cropY;

			cropWidth = cropWidth > searchPanel.getSearchCanvas().getWidth() ? searchPanel
					.getSearchCanvas().getWidth()
					- cropX
					: cropWidth - cropX;
			cropHeight = cropHeight > searchPanel.getSearchCanvas().getHeight() ? searchPanel
					.getSearchCanvas().getHeight()
					- cropY
					: cropHeight - cropY;
		} else {
			cropX = 0;
			cropY = 0;
			cropWidth = 50;
			cropHeight = 50;
		}

		return new int[] { cropX, cropY, cropWidth, cropHeight };
	}

	/**
	 * Empties the favorites canvas model's visible list, fetches the user's favorites, lays all of
	 * them out at once and then adds them and repaints. A failed request is only printed and
	 * leaves the list empty.
	 */
	public void viewFavorites() {
		searchPanel.getSearchStatus().setStatus(
				VisualBrowseApplet.messages
						.getString("favorite_option_status"));
		MyFavoritesResponse favoritesResponse = getMyFavoritesResponse();
		favoritesResponse.getFavoritesRequest();
		try {
			AbstractCanvasModel favoriesModel = searchPanel
					.getFavoritesCanvas().getModel();
			favoriesModel.getVisibleElements().clear();
			VisualBrowseFavoriteSO[] result = favoritesResponse
					.getMyFavoritesResult();
			if (result != null) {
				favoriesModel = searchPanel.getFavoritesCanvas().getModel();
				List<FavoriteElement> favoriteElements = new ArrayList<FavoriteElement>();
				for (int i = 0; i < result.length; ++i) {
					FavoriteElement fe = new FavoriteElement(result[i]);
					favoriteElements.add(fe);
				}

				FavoritesLayout
						.calculateFavoriteElementPoints(favoriteElements
								.toArray(new FavoriteElement[favoriteElements
										.size()]));

				for (FavoriteElement fe : favoriteElements) {
					favoriesModel.addElement(fe, true);
				}

				favoriesModel.startPainting();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts the search canvas back as the explorer's view, restores the toolbar, the editable text
	 * field and a divider at 150 pixels, and clears the status.
	 */
	public void showSearchView() {
		searchPanel.getTableStatus().setStatus(
				new JLabel[] { new JLabel(
						VisualBrowseApplet.messages
								.getString("table_view_default")) });
		searchPanel.setEnabledToolbar(true);
		searchPanel.getResultCardPanel().setVisible(true);
		searchPanel.getSearchTextField().setEditable(true);
		searchPanel.getResultSplitPane().setDividerLocation(150);
		searchPanel.getExplorerScrollPane().setVerticalScrollBarPolicy(
				ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		searchPanel.getExplorerScrollPane().getViewport()
				.setView(searchPanel.getSearchCanvas());
		searchPanel.getSearchStatus().clearStatus();
	}

	/**
	 * Builds the shareable favorite link. With an accessor it is the web server path plus "/" if
	 * needed; otherwise it is the search URL of the page path. Then comes the query suffix, so id
	 * 42 ends in "visualBrowse.faces?favorite=42".
	 */
	public String buildVisualBrowseFavoriteServerPath(int id) {
		StringBuffer sb = new StringBuffer();
		if (this.searchServletAccessor != null) {
			sb.append(this.searchServletAccessor.getWebServerPath());
			if (!(sb.toString().endsWith("/"))) {
				sb.append("/");
			}
			sb.append("secure/visualBrowse.faces");
		} else {
			sb.append(getSearchURL("secure/visualBrowse.faces").toString());
		}
		sb.append("?favorite=");
		sb.append(id);
		return sb.toString();
	}

	/**
	 * Reads the number after "?favorite=". For example "...?favorite=42" gives 42, while a missing
	 * marker, nothing after it, or text such as "4x" gives -1.
	 */
	public int getFavoriteID(String fullPath) {
		int subIndex = fullPath.indexOf("?favorite=");
		if ((subIndex > -1) && (subIndex + "?favorite=".length() < fullPath.length())) {
			try {
				return Integer.parseInt(fullPath.substring(subIndex
						+ "?favorite=".length()));
			} catch (NumberFormatException e) {
				return -1;
			}
		}
		return -1;
	}

	/**
	 * State icons are served under "internal/icons/states/" of the web server path, or of the
	 * server URL when there is no accessor, with one "/" between them.
	 */
	public String getStateIconServletURL() {
		String serverURL = "";
		if (this.searchServletAccessor != null)
			serverURL = this.searchServletAccessor.getWebServerPath();
		else {
			serverURL = getServerURL().toString();
		}
		StringBuffer iconServlet = new StringBuffer(serverURL);
		if (!(serverURL.endsWith("/")))
			iconServlet.append("/");
		iconServlet.append("internal/icons/states/");
		return iconServlet.toString();
	}

	/**
	 * Looks up each relationship target in the results of one batched query. All found targets are
	 * returned, including those already on the canvas, so the caller can go on expanding from
	 * them. Only targets not yet on the canvas are laid out around the anchor and added.
	 */
	private SearchAssetInformationSO[] addRelatedAssetsToCanvas(
			ExplorerAssetElement ae,
			Map<AssetIdentification, SearchAssetInformationSO> cachedAssets) {
		SearchRelationshipInformationSO[] relatedAssets = ae.getInfo()
				.getRelationshipInformation();

		SearchAssetInformationSO[] assets = new SearchAssetInformationSO[0];
		if (relatedAssets.length > 0) {
			List<SearchAssetInformationSO> relatedAssetList = new ArrayList<SearchAssetInformationSO>();
			for (int i = 0; i < relatedAssets.length; ++i) {
				SearchAssetInformationSO asset = cachedAssets.get(new AssetIdentification(relatedAssets[i].getRelatedAssetId(), relatedAssets[i].getRelatedAssetVersion()));

				if (asset != null) {
					relatedAssetList.add(asset);
				}
			}
			assets = relatedAssetList
					.toArray(new SearchAssetInformationSO[relatedAssetList
							.size()]);

			boolean[] onCanvas = isAssetOnCanvas(assets);
			List<ExplorerAssetElement> assetsToAdd = new ArrayList<ExplorerAssetElement>();
			for (int i = 0; i < onCanvas.length; ++i) {
				if (onCanvas[i])
					continue;
				ExplorerAssetElement assetElement = new ExplorerAssetElement(assets[i], getStateIconServletURL());

				assetsToAdd.add(assetElement);
			}

			ExplorerLayout.calculateRelatedAssetPoints(assetsToAdd, ae,
					isAnimate());

			for (ExplorerAssetElement e : assetsToAdd) {
				CanvasController.this.updateCanvas(e, true, false, true);
			}
			return assets;
		}
		return assets;
	}

	/**
	 * Works out where a related asset sits relative to the current one. It gives +1 if the reverse
	 * relation type (direction 1) is selected and -1 if the forward type (direction -1) is
	 * selected. Both selected cancel to 0, and neither gives NO_POSFACTOR, which callers use to
	 * skip that relationship.
	 */
	private static int calculatePosFactor(
			Map<InOutRelationType, Integer> relationOption,
			SearchRelationshipInformationSO rel) {
		boolean flagIn = false;
		boolean flagOut = false;
		int posFactor = 0;

		if (relationOption.containsKey(new InOutRelationType(rel
				.getReverseRelationshipType(), rel
				.getDisplayReverseRelationshipType(), 1))) {
			flagOut = true;
		}
		if (relationOption.containsKey(new InOutRelationType(rel
				.getRelationshipType(), rel.getDisplayRelationshipType(), -1))) {
			flagIn = true;
		}

		if ((!(flagIn)) && (!(flagOut))) {
			return NO_POSFACTOR;
		}

		if (flagOut) {
			++posFactor;
		}
		if (flagIn) {
			--posFactor;
		}

		return posFactor;
	}

	/**
	 * Expands related assets one level per thread. A thread queries every unvisited input asset
	 * that has relationships with a single OR query, adds the new neighbours, and starts a
	 * follow-up thread for them while the level count is below depth. The follow-up thread shares
	 * the same visited set. With depth 2, the first thread handles the root and its neighbours,
	 * and the second handles their neighbours and then stops.
	 */
	public class RelatedAssetsThread extends Thread {
		private SearchAssetInformationSO[] assets;
		private int depth;
		private int currentDepth = 0;
		private Set<AssetIdentification> visitedAssets = new HashSet();

		public RelatedAssetsThread(SearchAssetInformationSO[] assets, int depth) {
			this.assets = assets;
			this.depth = depth;
		}

		private RelatedAssetsThread(SearchAssetInformationSO[] assets,
				int depth, int currentDepth, Set<AssetIdentification> visitedAssets) {
			this(assets, depth);
			this.currentDepth = currentDepth;
			this.visitedAssets = visitedAssets;
		}

		public void run() {
			super.run();
			// Waits in 20 ms steps until the model stops painting; an interrupt ends the wait
			// early and the expansion still runs.
			while (CanvasController.this.canvasModel.isPainting()) {
				try {
					sleep(20L);
				} catch (InterruptedException ie) {
					break;
				}
			}
			List relatedAssets = new ArrayList();
			StringBuffer levelQuery = new StringBuffer();
			for (int j = 0; j < this.assets.length; ++j) {
				if ((this.assets[j].getRelationshipInformation().length <= 0)
						|| (this.visitedAssets.contains(this.assets[j]
								.getIdentification())))
					continue;
				if (levelQuery.length() > 0)
					levelQuery.append(" OR ");
				// The query format depends on whether the accessor accepts the new index key;
				// without an accessor the new format is used.
				if (CanvasController.this.searchServletAccessor != null) {
					levelQuery.append(FilterUtilities.getAssetFilterTextQuery(this.assets[j],
									CanvasController.this.searchServletAccessor.isNewAssetIndexKeyCompatible()));
				} else {
					levelQuery.append(FilterUtilities.getAssetFilterTextQuery(
									this.assets[j], true));
				}
			}if (levelQuery.length() > 0) {
				SearchResponse searchResponse = CanvasController.this
						.getSearchResponse();
				SearchResponse.SearchRequest searchRequest = searchResponse.getSearchRequest();
				List queryList = new ArrayList();
				queryList.add(levelQuery.toString());

				searchRequest.setTextQueries(queryList);
				SearchResultSO results = null;
				try {
					results = searchResponse.getSearchResult();
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				SearchAssetInformationSO[] levelAssets = results
						.getSearchAssets();
				if (levelAssets != null) {
					// Results are keyed by identification so each asset's relationships can be
					// matched to the fetched assets without another request.
					Map cachedAssets = new HashMap();
					for (int k = 0; k < levelAssets.length; ++k)
						cachedAssets.put(levelAssets[k].getIdentification(),
								levelAssets[k]);
					for (int j = 0; j < this.assets.length; ++j) {
						if ((this.assets[j].getRelationshipInformation().length <= 0)
								|| (this.visitedAssets.contains(this.assets[j]
										.getIdentification())))
							continue;
						// The visible sprite is reused as the anchor when there is one, so new
						// neighbours are placed around the sprite that is actually drawn.
						ExplorerAssetElement asset = CanvasController.this.getAssetOnCanvas(this.assets[j]);
						if (asset == null) {
							asset = new ExplorerAssetElement(this.assets[j],
									CanvasController.this.getStateIconServletURL());
						}
						SearchAssetInformationSO[] assetsAdded = CanvasController.this.addRelatedAssetsToCanvas(asset, cachedAssets);
						relatedAssets.addAll(Arrays.asList(assetsAdded));
						this.visitedAssets.add(asset.getInfo()
								.getIdentification());
					}
				}
			}

			++this.currentDepth;
			// The next level starts from every related asset found, including those already on the
			// canvas; the shared visited set keeps assets already handled from being queried
			// again.
			if ((relatedAssets.size() > 0) && (this.currentDepth < this.depth)) {
				SearchAssetInformationSO[] returnedAssets = (SearchAssetInformationSO[]) relatedAssets
						.toArray(new SearchAssetInformationSO[relatedAssets
								.size()]);
				RelatedAssetsThread t = new RelatedAssetsThread(returnedAssets,
						this.depth, this.currentDepth, this.visitedAssets);
				t.start();
			}
		}
	}

	public boolean isAnimate() {
		return this.animate;
	}

	public void toggleAnimation() {
		this.animate = (!(this.animate));
	}

	/**
	 * Opens details on a background thread, for asset and user sprites only. Without an accessor,
	 * the RAM URL plus the sprite's details link is opened. In window mode it goes to the
	 * "primaryWindow" target with a call to the page's "showDetails" function; otherwise painting
	 * stops and it goes to a new blank window. With an accessor, asset sprites are browsed through
	 * the accessor and user sprites do nothing.
	 */
	private void showSpriteExternalDetails(final CanvasSprite sprite) {
		new Thread() {
			public void run() {
				if ((sprite.getType() == ElementTypes.ASSET)
						|| (sprite.getType() == ElementTypes.USER)) {
					String link = sprite.getDetailsURL();
					if (link != null)
						try {
							if (CanvasController.this.searchServletAccessor == null) {
								URL u = new URL(CanvasController.this
										.getRamURL()
										+ link);

								if (VisualBrowseApplet.isWindow()) {
									CanvasController.this.deleteCurrentMenu();
									CanvasController.this.getApplet()
											.getAppletContext()
											.showDocument(u, "primaryWindow");
									if (VisualBrowseApplet.getJsWin() != null) {
										VisualBrowseApplet.getJsWin().call(
												"showDetails", null);
									}
								} else {
									CanvasController.this.canvasModel
											.setHovered(null);
									CanvasController.this.canvasModel
											.stopPainting();
									CanvasController.this.getApplet()
											.getAppletContext()
											.showDocument(u, "_blank");
								}
							} else {
								if (ElementTypes.isAssetType(sprite)) {
									IAssetElement ae = (IAssetElement) sprite;
									CanvasController.this
											.deleteCurrentMenu();
									CanvasController.this.searchServletAccessor
											.browseAsset(
													ae.getSearchAssetInformation()
															.getName(),
													ae.getSearchAssetInformation()
															.getIdentification()
															.getGUID(),
													ae.getSearchAssetInformation()
															.getIdentification()
															.getVersion(),
													ae.getSearchAssetInformation()
															.getIdentification()
															.isPendingAsset(),
													ae.getSearchAssetInformation()
															.getStateName());
								} else if (sprite.getType() == ElementTypes.USER);
							}

							// Runs after every path that gets this far, whether a browser document
							// was opened or not.
							CanvasController.this.canvasModel
									.setProcessing(false);
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
				}
			}
		}.start();
	}

	public boolean isRichClient() {
		if (this.searchServletAccessor != null) {
			return true;
		}

		return false;
	}

	/**
	 * Walks outward from the asset of a relation selection element, one layer at a time, up to the
	 * chosen depth. For each asset in the shared visitedAssets queue, it works out which relation
	 * types still apply given how the asset was reached. It drops directed bonds for types no
	 * longer selected, queries the asset's neighbours over the remaining types and queues them. At
	 * the end, every asset sprite that was not reached is removed.
	 */
	public class InOutAssetThreadMutableLayer extends Thread {
		private RelationSelectionElement rse;
		private SearchAssetInformationSO targetAsset;
		private Map<InOutRelationType, Integer> relationOption;
		/**
		 * The root's relation map from the selection element. Every later asset is filtered
		 * against this map, not against its own parent's map.
		 */
		Map<InOutRelationType, Integer> updateRelationSelectionMap;
		int depth;
		int layer;
		/**
		 * How the current asset was reached: its pos factor (-1, 0 or 1), or 0 for the root.
		 */
		int currentType;
		int currentIndex;
		/**
		 * Index in visitedAssets of the asset the current one was reached from; -1 for the root.
		 */
		int parentIndex;

		/**
		 * Resets the controller's shared visited list and set, and queues the root at layer 0 with
		 * type 0 and no parent.
		 */
		public InOutAssetThreadMutableLayer(
				RelationSelectionElement rse, int depth) {
			this.rse = rse;
			this.depth = depth;
			CanvasController.this.visitedAssets = new ArrayList();
			CanvasController.this.visitedAssetsSet = new HashSet();
			storeVisitedAsset(rse.getAssetElement(), 0,
					-1, 0);
		}

		/**
		 * The first visit wins: an asset that is reached again keeps the type, parent and layer of
		 * its first entry and is not queued twice.
		 */
		private void storeVisitedAsset(ExplorerAssetElement asset,
				Integer type, int index, int layer) {
			if (!(CanvasController.this.visitedAssetsSet.contains(asset.getInfo()
					.getIdentification()))) {
				CanvasController.this.visitedAssetsSet.add(asset.getInfo()
						.getIdentification());
				CanvasController.this.visitedAssets
						.add(new CanvasController.VisitedAsset(asset, type
								.intValue(), index, layer));
			}
		}

		/**
		 * Builds the relation map for an asset reached from its parent. relSet holds the types on
		 * this asset's links back to the parent, in the direction matching how it was reached;
		 * allRelSet holds every type this asset has, in both directions. A root type is kept,
		 * flipped, when the flip is in relSet and its direction times type is at most zero. Its
		 * unflipped form is also kept, at its old counter or 0, when the asset has it. Types that
		 * were in relationOption but are not kept go to deletedMap.
		 */
		public Map<InOutRelationType, Integer> generateRelationSelectionMap(
				ExplorerAssetElement asset,
				Map<InOutRelationType, Integer> relationOption,
				Map<InOutRelationType, Integer> updateOption,
				Map<InOutRelationType, Integer> deletedMap, Integer type) {
			Map newRelationOpt = new HashMap();
			Set relSet = new HashSet();
			Set allRelSet = new HashSet();

			for (SearchRelationshipInformationSO relInfo : asset.getInfo()
					.getRelationshipInformation()) {
				AssetIdentification relAssetId = new AssetIdentification(
						relInfo.getRelatedAssetId(), relInfo
								.getRelatedAssetVersion());

				if (relAssetId.equals(CanvasController.this.visitedAssets
						.get(this.parentIndex).asset.getInfo()
						.getIdentification())) {
					// Reached with -1, only the reverse type of the parent link counts; reached
					// with 1, only the forward type; reached with 0, both.
					switch (this.currentType) {
					case -1:
						relSet.add(new InOutRelationType(relInfo
								.getReverseRelationshipType(), relInfo
								.getDisplayReverseRelationshipType(), 1));

						break;
					case 1:
						relSet.add(new InOutRelationType(relInfo
								.getRelationshipType(), relInfo
								.getDisplayRelationshipType(), -1));

						break;
					default:
						relSet.add(new InOutRelationType(relInfo
								.getReverseRelationshipType(), relInfo
								.getDisplayReverseRelationshipType(), 1));

						relSet.add(new InOutRelationType(relInfo
								.getRelationshipType(), relInfo
								.getDisplayRelationshipType(), -1));
					}

				}

				allRelSet.add(new InOutRelationType(relInfo
						.getRelationshipType(), relInfo
						.getDisplayRelationshipType(), -1));

				allRelSet.add(new InOutRelationType(relInfo
						.getReverseRelationshipType(), relInfo
						.getDisplayReverseRelationshipType(), 1));
			}

			for (InOutRelationType ior : updateOption
					.keySet().toArray(new InOutRelationType[0])) {
				InOutRelationType iorRev = new InOutRelationType(
						ior.getRelationship(), ior.getDisplayRelationName(),
						-ior.getType());

				// For example, with type 1 a flipped type of direction -1 passes (the product is
				// -1), while one of direction 1 fails (the product is 1).
				if ((relSet.contains(iorRev))
						&& (iorRev.getType() * type.intValue() <= 0)) {
					newRelationOpt.put(iorRev, relationOption.get(iorRev));

					if (allRelSet.contains(ior)) {
						if (relationOption.containsKey(ior)) {
							newRelationOpt.put(ior, relationOption.get(ior));
						} else
							newRelationOpt.put(ior, Integer.valueOf(0));
					}
				}
			}
			for (InOutRelationType ior : relationOption
					.keySet().toArray(new InOutRelationType[0])) {
				if (!(newRelationOpt.keySet().contains(ior))) {
					deletedMap.put(ior, relationOption.get(ior));
				}
			}

			return newRelationOpt;
		}

		/**
		 * The queue grows while this loop runs, so newly found assets are processed in order. The
		 * loop stops at the first entry whose layer equals depth, and entries are appended in
		 * layer order. With depth 2, layers 0 and 1 are expanded and the first layer-2 entry ends
		 * the loop.
		 */
		public void run() {
			for (int i = 0; (i < CanvasController.this.visitedAssets.size())
					&& (Math.abs(CanvasController.this.visitedAssets
							.get(i).layer) != this.depth); ++i) {
				this.currentIndex = i;
				this.parentIndex = CanvasController.this.visitedAssets
						.get(i).parentIndex;
				CanvasController.this.eae = CanvasController.this.visitedAssets
						.get(i).asset;
				this.layer = CanvasController.this.visitedAssets
						.get(i).layer;
				this.currentType = CanvasController.this.visitedAssets
						.get(i).type;

				// When an equal sprite is already visible, that instance becomes eae, so bonds
				// attach to the sprite that is drawn.
				int eaeIndex = CanvasController.this.canvasModel
						.getVisibleElements().indexOf(CanvasController.this.eae);

				ExplorerAssetElement assetOnCanvas = eaeIndex != -1 ? (ExplorerAssetElement) CanvasController.this.canvasModel
						.getVisibleElements().get(eaeIndex) : null;
				if (eaeIndex != -1) {
					CanvasController.this.eae = assetOnCanvas;
				}
				Map resRelationMap = (Map) CanvasController.this.relationSelectionMap
						.get(CanvasController.this.eae.getInfo()
								.getIdentification());
				if (resRelationMap == null) {
					resRelationMap = new HashMap();
				}

				Map deletedRelationSelectionMap = new HashMap();
				Map newRelationSelectionMap;
				// The root's map comes from the selection element's choices and becomes the filter
				// for all later assets; later assets derive theirs from it.
				if (i > 0) {
					newRelationSelectionMap = generateRelationSelectionMap(
							CanvasController.this.eae, resRelationMap,
							this.updateRelationSelectionMap,
							deletedRelationSelectionMap,
							CanvasController.this.visitedAssets
									.get(i).type);
				} else {
					this.updateRelationSelectionMap = this.rse
							.generateRelationSelectionMap(resRelationMap,
									deletedRelationSelectionMap);

					newRelationSelectionMap = this.updateRelationSelectionMap;
				}

				List elementsOnCanvas = new ArrayList(
						CanvasController.this.canvasModel
								.getVisibleElements());
				// For each relation type no longer selected, every directed bond touching the
				// current asset updates both ends' maps. The other end's map is stored or removed
				// if empty, and a bond with no relation left is deleted.
				if (!(deletedRelationSelectionMap.isEmpty())) {
					for (int k = 0; k < elementsOnCanvas.size(); ++k) {
						if (((CanvasSprite) elementsOnCanvas.get(k))
								.getType() != ElementTypes.DIRECTED_BOND)
							continue;
						DirectedBondElement dbe = (DirectedBondElement) elementsOnCanvas
								.get(k);
						if (dbe.getElementA().equals(CanvasController.this.eae)) {
							Map relationMap = (Map) CanvasController.this.relationSelectionMap
									.get(((ExplorerAssetElement) dbe
											.getElementB()).getInfo()
											.getIdentification());

							dbe
									.updateRelationMapWhenDeleteDirectedBond(
											newRelationSelectionMap, relationMap,
											deletedRelationSelectionMap, true);

							if (!(relationMap.isEmpty()))
								CanvasController.this.relationSelectionMap
										.put(((ExplorerAssetElement) dbe
												.getElementB()).getInfo()
												.getIdentification(), relationMap);
							else {
								CanvasController.this.relationSelectionMap
										.remove(((ExplorerAssetElement) dbe
												.getElementB()).getInfo()
												.getIdentification());
							}

							int index = CanvasController.this.canvasModel
									.getVisibleElements().indexOf(dbe);
							if ((index == -1) || (dbe.hasRelation()))
								continue;
							CanvasController.this.canvasModel
									.delete(CanvasController.this.canvasModel
											.getVisibleElements().get(index));
						} else {
							if (!(dbe.getElementB().equals(CanvasController.this.eae)))
								continue;
							Map relationMap = (Map) CanvasController.this.relationSelectionMap
									.get(((ExplorerAssetElement) dbe
											.getElementA()).getInfo()
											.getIdentification());

							dbe
									.updateRelationMapWhenDeleteDirectedBond(
											relationMap, newRelationSelectionMap,
											deletedRelationSelectionMap, false);

							if (!(relationMap.isEmpty()))
								CanvasController.this.relationSelectionMap
										.put(((ExplorerAssetElement) dbe
												.getElementA()).getInfo()
												.getIdentification(), relationMap);
							else {
								CanvasController.this.relationSelectionMap
										.remove(((ExplorerAssetElement) dbe
												.getElementA()).getInfo()
												.getIdentification());
							}

							int index = CanvasController.this.canvasModel
									.getVisibleElements().indexOf(dbe);
							if ((index == -1) || (dbe.hasRelation()))
								continue;
							CanvasController.this.canvasModel
									.delete(CanvasController.this.canvasModel
											.getVisibleElements().get(index));
						}
					}

				}

				// An empty map is removed rather than stored, so a missing entry means no selected
				// relation.
				if (!(newRelationSelectionMap.isEmpty())) {
					CanvasController.this.relationSelectionMap.put(
							CanvasController.this.eae.getInfo()
									.getIdentification(),
							newRelationSelectionMap);
				} else
					CanvasController.this.relationSelectionMap.remove(CanvasController.this.eae
							.getInfo().getIdentification());
				this.targetAsset = CanvasController.this.eae.getInfo();

				if (CanvasController.this.relationSelectionMap.get(this.targetAsset
						.getIdentification()) != null) {
					this.relationOption = ((Map) CanvasController.this.relationSelectionMap
							.get(this.targetAsset.getIdentification()));
				} else {
					this.relationOption = new HashMap(0);
				}

				generateInOutGoingAssets();
			}

			// Remove assets that were not reached while walking the selected relations
			List<CanvasSprite> elementsOnCanvas = new ArrayList<CanvasSprite>(CanvasController.this.canvasModel.getVisibleElements());
			for (CanvasSprite cs : elementsOnCanvas) {
				if ((cs.getType() == ElementTypes.ASSET)
						&& (!(CanvasController.this.visitedAssetsSet.contains(((ExplorerAssetElement) cs).getInfo().getIdentification())))) {
					CanvasController.this.deleteBonds(cs, ElementTypes.DIRECTED_BOND);
					CanvasController.this.deleteBonds(cs);
					int csIndex = CanvasController.this.canvasModel.getVisibleElements().indexOf(cs);
					if ((csIndex >= 0) && (csIndex < CanvasController.this.canvasModel.getVisibleElements().size())) {
						CanvasController.this.canvasModel.delete(CanvasController.this.canvasModel.getVisibleElements().get(csIndex));
					}
				}
			}
			// Clearing the field stops updateCanvas from adding directed bonds to this asset once
			// the expansion is over.
			CanvasController.this.eae = null;
		}

		/**
		 * Asks FilterUtilities for one query over the target's neighbours, given the selected
		 * relation types, the assets already visited and the way the target was reached. An asset
		 * without relationships or an empty query sends nothing. The results are keyed by
		 * identification and placed around the target's visible sprite, or around a new one.
		 */
		private void generateInOutGoingAssets() {
			StringBuffer levelQuery = new StringBuffer();
			Set relationSet = this.relationOption.keySet();

			if (this.targetAsset.getRelationshipInformation().length > 0) {
				if (CanvasController.this.searchServletAccessor != null) {
					levelQuery.append(FilterUtilities.getAssetFilterTextQuery(
									this.targetAsset,
									CanvasController.this.searchServletAccessor
											.isNewAssetIndexKeyCompatible(),
									relationSet,
									CanvasController.this.visitedAssetsSet,
									this.currentType));
				} else {
					levelQuery.append(FilterUtilities.getAssetFilterTextQuery(
									this.targetAsset, true, relationSet,
									CanvasController.this.visitedAssetsSet,
									this.currentType));
				}
				if (levelQuery.length() > 0) {
					SearchResponse searchResponse = CanvasController.this.getSearchResponse();

					SearchResponse.SearchRequest searchRequest = searchResponse
							.getSearchRequest();
					List queryList = new ArrayList();
					queryList.add(levelQuery.toString());

					searchRequest.setTextQueries(queryList);

					SearchResultSO results = null;
					try {
						results = searchResponse.getSearchResult();
					} catch (IOException e) {
						e.printStackTrace();
						return;
					}
					SearchAssetInformationSO[] inOutAssets = results
							.getSearchAssets();
					Map cachedAssets = new HashMap();

					if (inOutAssets != null) {
						ExplorerAssetElement asset = CanvasController.this
								.getAssetOnCanvas(this.targetAsset);
						if (asset == null) {
							asset = new ExplorerAssetElement(
									this.targetAsset,
									CanvasController.this
											.getStateIconServletURL());
						}

						for (int k = 0; k < inOutAssets.length; ++k) {
							cachedAssets.put(
									inOutAssets[k].getIdentification(),
									inOutAssets[k]);
						}

						addInOutAssetsToCanvas(asset, this.relationOption,
								cachedAssets);
					}
				}
			}
		}

		/**
		 * Gathers each neighbour reached through a selected relation type, once, with a merged pos
		 * factor. If either value is 0 the result is 0; otherwise the sum is clamped to [-1, 1],
		 * so 1 and -1 give 0 and 1 and 1 give 1. New neighbours are laid out and added; each
		 * neighbour, new or old, is queued for the next layer. Neighbours that are already visible
		 * get their counters lowered and are joined by directed bonds.
		 */
		private SearchAssetInformationSO[] addInOutAssetsToCanvas(
				ExplorerAssetElement ae,
				Map<InOutRelationType, Integer> relationOption,
				Map<AssetIdentification, SearchAssetInformationSO> cachedAssets) {
			SearchRelationshipInformationSO[] relatedAssets = ae.getInfo()
					.getRelationshipInformation();

			SearchAssetInformationSO[] assets = new SearchAssetInformationSO[0];

			Integer[] posFactors = new Integer[0];
			if (relatedAssets.length > 0) {
				List relatedAssetList = new ArrayList();
				List posFactorList = new ArrayList();
				for (int i = 0; i < relatedAssets.length; ++i) {
					SearchAssetInformationSO asset = cachedAssets
							.get(new AssetIdentification(
									relatedAssets[i].getRelatedAssetId(),
									relatedAssets[i].getRelatedAssetVersion()));

					InOutRelationType ioe = new InOutRelationType(
							relatedAssets[i].getRelationshipType(),
							relatedAssets[i].getDisplayRelationshipType(), -1);

					InOutRelationType ioer = new InOutRelationType(
							relatedAssets[i].getReverseRelationshipType(),
							relatedAssets[i]
									.getDisplayReverseRelationshipType(), 1);

					if (asset != null) {
						int posFactor = CanvasController.calculatePosFactor(
								relationOption, relatedAssets[i]);
						if ((!(relatedAssetList.contains(asset)))
								&& (posFactor != CanvasController.NO_POSFACTOR)) {
							relatedAssetList.add(asset);
							posFactorList.add(Integer.valueOf(posFactor));
						} else if (posFactor != CanvasController.NO_POSFACTOR) {
							int index = relatedAssetList.indexOf(asset);
							int oldPosFactor = ((Integer) posFactorList
									.get(index)).intValue();

							int posPlus = 0;
							if ((oldPosFactor == 0) || (posFactor == 0)) {
								posPlus = 0;
							} else {
								posPlus = posFactor + oldPosFactor;
								if (posPlus > 1)
									posPlus = 1;
								else if (posPlus < -1) {
									posPlus = -1;
								}
							}
							posFactorList.set(index, Integer.valueOf(posPlus));
						}
					}
				}

				assets = (SearchAssetInformationSO[]) relatedAssetList
						.toArray(new SearchAssetInformationSO[relatedAssetList
								.size()]);

				posFactors = (Integer[]) posFactorList
						.toArray(new Integer[posFactorList.size()]);

				// For a neighbour already on the canvas, each matching counter that is 0 or below
				// is lowered by one, so 0 becomes -1. The types used depend on how the current
				// asset was reached: forward for -1, reverse for 1, both for 0.
				boolean[] onCanvas = CanvasController.this.isAssetOnCanvas(assets);
				List<ExplorerAssetElement> assetsToAdd = new ArrayList<ExplorerAssetElement>();
				for (int i = 0; i < onCanvas.length; ++i) {
					ExplorerAssetElement assetElement = new ExplorerAssetElement(
							assets[i], CanvasController.this
									.getStateIconServletURL());

					if (!(onCanvas[i])) {
						assetElement.setPosFactor(posFactors[i].intValue());
						assetsToAdd.add(assetElement);
					} else {
						for (int k = 0; k < relatedAssets.length; ++k) {
							AssetIdentification assetID = new AssetIdentification(
									relatedAssets[k].getRelatedAssetId(),
									relatedAssets[k].getRelatedAssetVersion());

							if (assets[i].getIdentification()
									.equals(assetID)) {
								switch (this.currentType) {
								case -1:
									InOutRelationType ior = new InOutRelationType(
											relatedAssets[k]
													.getRelationshipType(),
											relatedAssets[k]
													.getDisplayRelationshipType(),
											-1);

									if ((relationOption.containsKey(ior))
											&& (relationOption.get(ior)
													.intValue() <= 0))
										relationOption.put(ior, Integer
												.valueOf(relationOption.get(
														ior).intValue() - 1));

									break;
								case 1:
									ior = new InOutRelationType(
											relatedAssets[k]
													.getReverseRelationshipType(),
											relatedAssets[k]
													.getDisplayReverseRelationshipType(),
											1);

									if ((relationOption.containsKey(ior))
											&& (relationOption.get(ior)
													.intValue() <= 0))
										relationOption.put(ior, Integer
												.valueOf(relationOption.get(
														ior).intValue() - 1));

									break;
								default:
									ior = new InOutRelationType(
											relatedAssets[k]
													.getRelationshipType(),
											relatedAssets[k]
													.getDisplayRelationshipType(),
											-1);

									if ((relationOption.containsKey(ior))
											&& (relationOption.get(ior)
													.intValue() <= 0))
										relationOption.put(ior, Integer
												.valueOf(relationOption.get(
														ior).intValue() - 1));

									ior = new InOutRelationType(
											relatedAssets[k]
													.getReverseRelationshipType(),
											relatedAssets[k]
													.getDisplayReverseRelationshipType(),
											1);

									if ((relationOption.containsKey(ior))
											&& (relationOption.get(ior)
													.intValue() <= 0))
										relationOption.put(ior, Integer
												.valueOf(relationOption.get(
														ior).intValue() - 1));
								}
							}
						}

					}

					// Every neighbour, whether added or already visible, is queued for the next
					// layer, with its pos factor as type and the current asset as parent.
					storeVisitedAsset(assetElement,
							posFactors[i], this.currentIndex, this.layer + 1);
				}

				Map savedMagnitudes = new HashMap();

				Map relatedAssetsMap = new HashMap();

				// Maps each related asset's unique query value to the relation types whose
				// counters are now negative. Only visible assets listed here receive or update a
				// directed bond below.
				SearchAssetInformationSO sai = CanvasController.this.eae.getInfo();
				for (SearchRelationshipInformationSO sri : sai
						.getRelationshipInformation()) {
					Integer countRel = relationOption
							.get(new InOutRelationType(sri
									.getRelationshipType(), sri
									.getDisplayRelationshipType(), -1));

					Integer countRevRel = relationOption
							.get(new InOutRelationType(sri
									.getReverseRelationshipType(), sri
									.getDisplayReverseRelationshipType(), 1));

					Set relSet = new HashSet();
					if ((countRel != null) && (countRel.intValue() < 0))
						relSet.add(new InOutRelationType(sri
								.getRelationshipType(), sri
								.getDisplayRelationshipType(), -1));

					if ((countRevRel != null) && (countRevRel.intValue() < 0))
						relSet.add(new InOutRelationType(sri
								.getReverseRelationshipType(), sri
								.getDisplayReverseRelationshipType(), 1));

					if (!(relSet.isEmpty())) {
						relatedAssetsMap.put(
								SearchUtil
										.getUniqueAssetQueryValue(new AssetIdentification(
												sri.getRelatedAssetId(), sri
														.getRelatedAssetVersion(), false)),
								relSet);
					}
				}
				// savedMagnitudes keeps the positive magnitude of every negative counter; for
				// example, -2 is stored as 2.
				for (InOutRelationType ior : relationOption
						.keySet().toArray(new InOutRelationType[0])) {
					if (relationOption.get(ior).intValue() < 0) {
						savedMagnitudes.put(ior, Integer.valueOf(-relationOption.get(ior)
								.intValue()));
					}
				}
				// New bonds are collected here and added only after the loop over the visible
				// sprites has finished.
				List<DirectedBondElement> directedBondsToAdd = new ArrayList<DirectedBondElement>();

				for (CanvasSprite cs : CanvasController.this.canvasModel.getVisibleElements()) {
					if (cs.getType() == ElementTypes.ASSET) {
						ExplorerAssetElement ea = (ExplorerAssetElement) cs;

						Set ioeSet = (Set) relatedAssetsMap
								.get(SearchUtil.getUniqueAssetQueryValue(ea.getInfo().getIdentification()));
						if (ioeSet != null) {
							try {
								Map eaRelationMap = CanvasController.this.relationSelectionMap
										.containsKey(ea.getInfo()
												.getIdentification()) ? (Map) CanvasController.this.relationSelectionMap
										.get(ea.getInfo().getIdentification())
										: new HashMap();

								// A new directed bond is needed only when the other asset's map
								// holds none of the flipped selected types. Otherwise the existing
								// bond between the two, in either direction, has its maps updated,
								// with the flag true when the current asset is its second end.
								boolean addNew = true;
								for (InOutRelationType ior : relationOption
										.keySet().toArray(new InOutRelationType[0])) {
									InOutRelationType flippedType = new InOutRelationType(ior.getRelationship(), ior.getDisplayRelationName(), -ior.getType());

									if (!(eaRelationMap.containsKey(flippedType)))
										continue;
									addNew = false;
									break;
								}

								if (!(addNew)) {
									for (CanvasSprite indexcs : CanvasController.this.canvasModel.getVisibleElements().toArray(new CanvasSprite[0])) {
										if (indexcs.getType() != ElementTypes.DIRECTED_BOND)
											continue;
										DirectedBondElement dbe = (DirectedBondElement) indexcs;

										if ((dbe.getElementA().equals(CanvasController.this.eae))
												&& (dbe.getElementB().equals(ea))) {
											dbe.updateRelationMap(
													relationOption, eaRelationMap,
													false); break;
										}

										if ((dbe.getElementB().equals(CanvasController.this.eae))
												&& (dbe.getElementA()
														.equals(ea))) {
											dbe.updateRelationMap(relationOption,
													eaRelationMap, true); break;
										}
									}

								} else {
									directedBondsToAdd
											.add(new DirectedBondElement(
													CanvasController.this.eae, ea,
													relationOption, eaRelationMap,
													true, false));
								}
								CanvasController.this.relationSelectionMap.put(ea
										.getInfo().getIdentification(),
										eaRelationMap);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// A counter that now reads 0 for one of these types is set back to its
							// saved magnitude from savedMagnitudes.
							for (InOutRelationType relationType : ((InOutRelationType[]) ioeSet
									.toArray(new InOutRelationType[0]))) {
								if ((relationOption.containsKey(relationType))
										&& (relationOption
												.get(relationType).intValue() == 0))
									relationOption
											.put(
													relationType,
													(Integer) savedMagnitudes
															.get(relationType));
							}
						}
					}
				}
				for (DirectedBondElement dbe : directedBondsToAdd) {
					CanvasController.this.canvasModel.addElement(dbe, false);
				}

				// Neighbours added through updateCanvas also get a directed bond to the current
				// asset, because eae is set during the expansion.
				ExplorerLayout.calculateInOutAssetPoints(assetsToAdd, ae,
						CanvasController.this.isAnimate());

				for (ExplorerAssetElement e : assetsToAdd) {
					CanvasController.this.updateCanvas(e, true, false, true);
				}
			}
			return assets;
		}
	}

	/**
	 * One entry in the expansion queue: the sprite, its pos factor (0 for the root), the index of
	 * the entry it was reached from (-1 for the root) and its distance from the root in layers.
	 */
	class VisitedAsset {
		public ExplorerAssetElement asset;
		public int type;
		public int parentIndex;
		public int layer;

		public VisitedAsset(ExplorerAssetElement asset, int type,
				int parentIndex, int layer) {
			this.asset = asset;
			this.layer = layer;
			this.type = type;
			this.parentIndex = parentIndex;
		}
	}

	/**
	 * Opens a separate window with a RelationshipAssetPanel for one asset, passing the given
	 * server URL and the controller's credentials.
	 */
	public class RelationshipTreeThread extends Thread {
		private SearchAssetInformationSO root;
		private URL serverURL;

		public RelationshipTreeThread(SearchAssetInformationSO asset,
				URL serverURL) {
			this.root = asset;
			this.serverURL = serverURL;
		}

		public void run() {
			super.run();
			JFrame frame = new JFrame();
			RelationshipAssetPanel panel = new RelationshipAssetPanel(
					this.root, this.serverURL,
					CanvasController.this.creds);

			frame.add(panel);
			frame.pack();
			frame.setVisible(true);
		}
	}
}
