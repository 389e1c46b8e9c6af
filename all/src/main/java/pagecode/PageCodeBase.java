package pagecode;

import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetReviews;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.assets.CommunityAssetManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.metrics.RepositoryMetricsManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.security.Login;

import java.io.IOException;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;

import javax.faces.component.UIViewRoot;
import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.faces.model.SelectItem;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * Base of every page bean: access to the faces context and its scopes, the logged-in user and
 * the repository context of the request (the asset, community, role or user that the request
 * parameters name).
 */
public class PageCodeBase {

	private static final Logger logger = Logger.getLogger(PageCodeBase.class);

	/**
	 * Names of the request parameters that carry the page context (asset id and version, pending
	 * submission, community) on to the pages linked from a page.
	 */
	public static final String[] CONTEXT_PARAMS = { "guid", "v", "submission", "gid" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	/** the request parameter that the widget library's Ajax requests carry */
	private static final String AJAX_ID_PARAM = "$$ajaxid"; //$NON-NLS-1$

	/** the date range metrics are shown for unless the user picks another */
	protected static final RepositoryMetricsManager.SortRange DEFAULT_DATE_RAGE = RepositoryMetricsManager.SortRange.WEEK;

	/** the faces context of the request the bean serves */
	protected FacesContext facesContext;

	/** the parameters of the request the bean serves */
	@SuppressWarnings("unchecked")
	protected Map requestParam;

	private int rowsPerPage = 10;

	private IAsset ramAsset;

	private User pojoUser;

	public PageCodeBase() {
		facesContext = FacesContext.getCurrentInstance();
		if (facesContext != null) {
			requestParam = facesContext.getExternalContext().getRequestParameterMap();
		}
	}

	/**
	 * Checks made before the page renders; subclasses assert the entitlements their page needs.
	 * 
	 * @return null, the page renders
	 */
	public String checkRender() {
		return null;
	}

	protected FacesContext getFacesContext() {
		facesContext = FacesContext.getCurrentInstance();
		return facesContext;
	}

	protected ServletContext getServletContext() {
		return (ServletContext) getFacesContext().getExternalContext().getContext();
	}

	@SuppressWarnings("unchecked")
	protected Map getSessionScope() {
		return getFacesContext().getExternalContext().getSessionMap();
	}

	@SuppressWarnings("unchecked")
	protected Map getRequestScope() {
		return getFacesContext().getExternalContext().getRequestMap();
	}

	@SuppressWarnings("unchecked")
	protected Map getRequestParam() {
		requestParam = getFacesContext().getExternalContext().getRequestParameterMap();
		return requestParam;
	}

	/**
	 * @return whether the current request is an Ajax request of the widget library
	 */
	protected boolean isAjaxRequest() {
		return getRequestParam().containsKey(AJAX_ID_PARAM);
	}

	/**
	 * @return whether the response is being rendered; only the render phase has a response writer
	 */
	protected boolean isRenderPhase() {
		return getFacesContext().getResponseWriter() != null;
	}

	/**
	 * @param valueBinding a value binding expression such as "#{loginUser}"
	 * @return the value of the expression, or null if it cannot be resolved
	 */
	public Object getManagedBean(String valueBinding) {
		return getManagedBean(valueBinding, getFacesContext());
	}

	public static Object getManagedBean(String valueBinding, FacesContext context) {
		return com.ibm.ram.repository.web.jsf.Utilities.getManagedBean(context, valueBinding);
	}

	protected ValueBinding getValueBinding(String expression) {
		return getFacesContext().getApplication().createValueBinding(expression);
	}

	protected Object resolveExpression(String expression) {
		return getValueBinding(expression).getValue(getFacesContext());
	}

	/**
	 * @return the value the key has in the repository context: the request parameter, else the request
	 *         attribute of that name
	 */
	public String getRAMContext(String key) {
		Object context = getRequestParam().get(key);
		if (context == null) {
			context = getRequestScope().get(key);
		}
		return (String) context;
	}

	/**
	 * Appends the context parameters of the current request to the query of a URL.
	 */
	@SuppressWarnings("unchecked")
	public static void getContextRequestQuery(StringBuilder query) {
		FacesContext context = FacesContext.getCurrentInstance();
		Map params = context.getExternalContext().getRequestParameterMap();
		Map attributes = context.getExternalContext().getRequestMap();
		for (String name : CONTEXT_PARAMS) {
			Object value = params.get(name);
			if (value == null) {
				value = attributes.get(name);
			}
			if (value != null) {
				com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm(name, value, query.indexOf("?") < 0, query); //$NON-NLS-1$
			}
		}
	}

	/**
	 * @return the logged-in user
	 */
	protected IUser getRAMUser() {
		Login login = (Login) getManagedBean("#{loginUser}"); //$NON-NLS-1$
		return login.getUser();
	}

	/**
	 * Logs the user in again, so that changes to the user's data are read anew.
	 */
	protected void clearRAMUser() {
		Login login = (Login) getManagedBean("#{loginUser}"); //$NON-NLS-1$
		login.refreshUser(true);
		pojoUser = null;
	}

	protected User getPojoUser() {
		if (pojoUser == null) {
			pojoUser = RestUtils.getUser(getRAMUser(), RestUtils.getServerBaseURL());
		}
		return pojoUser;
	}

	/**
	 * @return the user the "uid" context names
	 */
	protected IUser getRAMTargetUser() {
		return SecurityManager.getManager().getUser(getRAMContext("uid")); //$NON-NLS-1$
	}

	/**
	 * @return the user the repository itself acts as
	 */
	protected IUser getRepositoryAdmin() {
		return SecurityManager.getManager().getUser("ram.repositoryprocess"); //$NON-NLS-1$
	}

	protected IRepositoryAccess getRAMRepositoryAccess() {
		return IRepositoryAccess.FACTORY.getInstance();
	}

	/**
	 * @return the community the "gid" context names, or null without one
	 */
	public ResourceGroup getRAMGroup() {
		String gid = getRAMContext("gid"); //$NON-NLS-1$
		if (gid == null) {
			return null;
		}
		try {
			return CommunityAssetManager.getInstance().getCommunity(getRAMUser(), Integer.parseInt(gid));
		} catch (NumberFormatException e) {
			throw new RAMmessageException(MessageFormat.format(WebMessages.getString("error_community_id_not_exists"), gid)); //$NON-NLS-1$
		} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
			throw new RAMmessageException(MessageFormat.format(WebMessages.getString("error_community_id_not_exists"), gid)); //$NON-NLS-1$
		}
	}

	/**
	 * @return the role of the community that the "rid" context names, or null
	 */
	protected RepositoryRole getRAMRole(ResourceGroup group) {
		String rid = getRAMContext("rid"); //$NON-NLS-1$
		if (rid != null && group != null) {
			int id = Integer.parseInt(rid);
			for (RepositoryRole role : SecurityManager.getManager().getRoles(group)) {
				if (role.getId() == id) {
					return role;
				}
			}
		}
		return null;
	}

	private boolean isSubmissionContext() {
		return Boolean.valueOf(getRAMContext("submission")).booleanValue(); //$NON-NLS-1$
	}

	/**
	 * @return the asset the "guid", "v" and "submission" context names
	 */
	public IAsset getRAMAsset() {
		if (ramAsset == null) {
			try {
				ramAsset = AssetManager.getInstance().getAsset(getRAMUser(), getRAMContext("guid"), getRAMContext("v"), isSubmissionContext()); //$NON-NLS-1$ //$NON-NLS-2$
			} catch (IRepositoryAccess.AssetNotFoundException e) {
				throw new RAMmessageException(e.getLocalizedMessage(), e, true, Level.INFO);
			}
		}
		return ramAsset;
	}

	/**
	 * @return the information of the context asset, without loading the whole asset
	 */
	protected IAssetInformation getRAMAssetInformation() {
		try {
			return AssetManager.getInstance().getAssetInformation(getRAMUser(), getRAMContext("guid"), getRAMContext("v"), isSubmissionContext()); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			throw new RAMmessageException(e.getLocalizedMessage(), e, true, Level.INFO);
		}
	}

	public AssetReviews getRAMAssetReviews() {
		return AssetManager.getInstance().getAssetReviews(getRAMUser(), getRAMAsset());
	}

	protected Locale getLocale() {
		return SessionHandler.getSessionHandler().getLocale();
	}

	/**
	 * @return the time zone the user chose
	 */
	protected TimeZone getTimezone() {
		return SessionHandler.getSessionHandler().getTimeZone();
	}

	/**
	 * Sorts the items by their labels in the order of the user's language.
	 */
	protected void sortItems(List<SelectItem> items) {
		final Collator collator = Collator.getInstance(getLocale());
		Collections.sort(items, new Comparator<SelectItem>() {
			public int compare(SelectItem item1, SelectItem item2) {
				return collator.compare(item1.getLabel(), item2.getLabel());
			}
		});
	}

	/**
	 * @return the number of rows a table of the page shows at once; -1 for all
	 */
	public int getRowsPerPage() {
		return rowsPerPage;
	}

	public void setRowsPerPage(int rowsPerPage) {
		this.rowsPerPage = rowsPerPage;
	}

	/**
	 * @return the context path of the web application, to put before paths of its resources
	 */
	protected String getPageContext() {
		return getFacesContext().getExternalContext().getRequestContextPath();
	}

	/**
	 * @return the URL of the web application, with no trailing slash
	 */
	public String getServerRequestPath() {
		return RestUtils.getRequestBase(false);
	}

	/**
	 * @return the URL of the web application, with a trailing slash
	 */
	protected String getServerContextPath() {
		return RestUtils.getRequestBase(true);
	}

	/**
	 * @return the page that referred to this one: its path within the web application when it is
	 *         one of its pages, else the whole URL; this page without a referrer
	 */
	protected String getReferrerPath() {
		HttpServletRequest request = (HttpServletRequest) getFacesContext().getExternalContext().getRequest();
		String referrer = request.getHeader("Referer"); //$NON-NLS-1$
		if (referrer == null) {
			return getPagePath();
		}
		String contextPath = request.getContextPath();
		int scheme = referrer.indexOf("://"); //$NON-NLS-1$
		int path = scheme < 0 ? 0 : referrer.indexOf('/', scheme + 3);
		if (path >= 0 && referrer.startsWith(contextPath, path)) {
			return referrer.substring(path + contextPath.length());
		}
		return referrer;
	}

	/**
	 * @return this page's path within the web application
	 */
	protected String getPagePath() {
		return ((HttpServletRequest) getFacesContext().getExternalContext().getRequest()).getServletPath();
	}

	/**
	 * Redirects to a page of the web application (a path from its root) or to an absolute URL, and
	 * completes the response.
	 */
	protected void redirectToPage(CharSequence page) {
		FacesContext context = getFacesContext();
		String url = page.toString();
		if (!isAbsolute(url)) {
			url = context.getExternalContext().getRequestContextPath() + (url.startsWith("/") ? "" : "/") + url; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		try {
			context.getExternalContext().redirect(url);
		} catch (IOException e) {
			logger.error("Redirection failed getting to " + url, e); //$NON-NLS-1$
		}
		context.responseComplete();
	}

	/**
	 * A scheme comes before the first '/'; an empty URL is relative.
	 */
	private static boolean isAbsolute(String url) {
		for (int i = 0; i < url.length(); i++) {
			if (url.charAt(i) == '/') {
				return false;
			}
			if (url.charAt(i) == ':') {
				return true;
			}
		}
		return false;
	}

	/**
	 * Renders the view instead of the current one, without a new request.
	 */
	protected void gotoPage(String viewId) {
		FacesContext context = getFacesContext();
		UIViewRoot view = context.getApplication().getViewHandler().createView(context, viewId);
		context.setViewRoot(view);
		context.renderResponse();
	}

	/**
	 * Attributes of the page's trees and selections, kept in the session for each page bean
	 * class.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, Object> getTreeAttributes() {
		String key = getClass().getName() + ".tree"; //$NON-NLS-1$
		Map<String, Object> attributes = (Map<String, Object>) getSessionScope().get(key);
		if (attributes == null) {
			attributes = new HashMap<String, Object>();
			getSessionScope().put(key, attributes);
		}
		return attributes;
	}

	protected Object getTreeAttribute(String key) {
		return getTreeAttributes().get(key);
	}

	protected void putTreeAttribute(String key, Object value) {
		getTreeAttributes().put(key, value);
	}
}
