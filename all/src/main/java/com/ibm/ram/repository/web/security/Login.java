package com.ibm.ram.repository.web.security;

import com.ibm.ram.common.emf.UserStatus;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.license.LicenseManager;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.oauth.provider.OAuthServletUtil;
import com.ibm.ram.was.ServerAccess;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.Enumeration;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

/**
 * This class represents the view controller java bean for login.
 * 
 */
public class Login
{

  /**
   * Logging assistant
   */
  protected static Logger LOGGER = Logger.getLogger(Login.class);

  /**
   * Login events can be enabled on this category at info level without turning on debug for the
   * class.
   */
  private final static Logger USER_LOGGER = Logger.getLogger("com.ibm.ram.userMgmt.login");

  public final static String LOGOUT_PAGE = "/logout.jsp";
  
  public final static String LOGIN_PAGE_FACES = "/secure/loginProxy.faces";

  private static final String RAM_ACCESS_DISABLE_KEY = "ram_access_disable_key";
  

  /**
   * @return debug or override level turns on user info messages
   */
  private static boolean isUserLog()
  {
    // This is true when either logger would print the message.
    if (LOGGER.isDebugEnabled() || USER_LOGGER.isInfoEnabled())
    {
      return true;
    }
    return false;
  }

  /**
   * Log a user information message
   * @param msg to log
   */
  private static void userLog(String msg)
  {
    LOGGER.debug(msg);
    USER_LOGGER.info(msg);
  }

  private static final String ERROR_PAGE = "/error/error.jsp";

  private static final String ERROR_PAGE_FACES = "/error/error.faces";

  public static final String LOGIN_PAGE = "/login.jsp";

  public static final String LOGIN_ORIGIN = "origin";
 
  public static final String LOGIN_ORIGIN_PARAMS = "originParms";

  public static final String LOGOUT_PARM = "logout";
  
  /**
   * Computes the origin for login/register after successful login.
   * The caller should already push the request thru any URL converter
   * 
   * @return when present an origin
   */
  public static String[] getOriginInfo()
  {
    // This returns null when no relative origin exists. The parameters entry is "" when there are
    // none.
    final HttpServletRequest request = (HttpServletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest();
    final String originPath = getOrigin(request);
    final String parameters = buildOriginParams(request);
    return !UtilitiesCommon.isEmptyString(originPath) ? (new String[] {originPath,
                                                                    UtilitiesCommon.isEmptyString(parameters) ? "" : parameters}) : null;
  }

  /**
   * Returns the origin or null if the origin was not specified as a relative URL
   * 
   * @param request to check
   * @return the origin (relative URL) or null if not relative or if null
   */
  public static String getOrigin(final HttpServletRequest request)
  {
    // A null or absolute origin parameter yields null.
    return forceRelativePath(request.getParameter(LOGIN_ORIGIN));
  }

  /**
   * Returns the origin path used for login
   * @return
   */
  public static String getOriginPath()
  {
    final String[] origin = getOriginInfo();

    if (origin != null)
    {
      if (UtilitiesCommon.isEmptyString(origin[1]))
      {
        return origin[0];
      }
      else
      {
        // "/home.faces" with "a=1" gives "/home.faces?a=1".
        return new StringBuilder(origin[0]).append('?').append(origin[1]).toString();
      }
    }
    return "";
  }

  /**
   * Obtain the entry page information, the page that is associated with the
   * login
   * 
   * @param request to process
   * @return a URL to append for a request on the request URI
   */
  public static String buildOriginParams(final HttpServletRequest request)
  {
    // For POST, only an explicit originParms field is returned. Other posted fields are not
    // carried into the origin.
    if (!request.getParameterMap().isEmpty())
    {
      if ("POST".equals(request.getMethod()))
      {
        final String originParms = request.getParameter(LOGIN_ORIGIN_PARAMS);
        if (!UtilitiesCommon.isEmptyString(originParms))
        {
          return originParms;
        }
        return "";
      }

      StringBuilder sb = null;
      for (final Enumeration parmsEnum = request.getParameterNames(); parmsEnum.hasMoreElements();)
      {
        final String parmName = (String)parmsEnum.nextElement();
        // A GET that already carries originParms returns it unchanged and discards any parameters
        // gathered so far.
        if (LOGIN_ORIGIN_PARAMS.equals(parmName))
        {
          return request.getParameter(LOGIN_ORIGIN_PARAMS);
        }
        // origin and logout are left out so they are not nested inside the rebuilt origin
        // parameters.
        if (!LOGIN_ORIGIN.equals(parmName) && !LOGOUT_PARM.equals(parmName))
        {
          boolean firstone;
          // firstone is true only for the first parameter appended.
          if (firstone = sb == null)
          {
            sb = new StringBuilder();
          }
          Utilities.appendQueryParm(parmName, request.getParameter(parmName), firstone, sb);
        }
      }
      if (sb != null)
      {
        // The first character written before the first parameter name is dropped.
        return sb.substring(1);
      }
    }
    return "";
  }

  /**
   * Builds the login action from a redirect
   * 
   * @param redirectPage to utilize
   * @return the login URL with parameters
   */
  public static String getRedirectAction(final String redirectPage)
  {
    final ExternalContext ctx = FacesContext.getCurrentInstance().getExternalContext();
    final HttpServletRequest request = (HttpServletRequest)ctx.getRequest();
    return Login.getRedirectAction(redirectPage, getRequestOriginPath(request), buildOriginParams(request));
  }

  /**
   * Builds the login action from a redirect with the supplied origin
   * information.
   * 
   * @param redirectPage to utilize
   * @param origin request paths
   * @param originParams request parameters
   * @return the action url
   */
  public static String getRedirectAction(final String redirectPage, final String origin, final String originParams)
  {
    final StringBuilder sb = new StringBuilder();
    // redirectPage must be non-empty. A leading slash is added when missing.
    if (redirectPage.charAt(0) != '/')
    {
      sb.append('/');
    }
    sb.append(redirectPage);
    sb.append('?');
    sb.append(LOGIN_ORIGIN);
    sb.append('=');
    String o = origin;
    // origin must be non-empty and is forced to start with '/'.
    if (o.charAt(0) != '/')
    {
      o = new StringBuilder().append('/').append(o).toString();
    }

    // See if there's a JSP URL converter registered for this app
    // (enterprise)
    boolean conversionNeeded = false;
    // The converter is an optional session extension. Without one, the origin is appended as is.
    final JSPToFacesURLConverter cvtr = RepositorySessionHandler.getRepositorySessionHandler().getExtension(JSPToFacesURLConverter.class);
    if (cvtr != null)
    {
      // Is JSP+URL conversion required?
      conversionNeeded = cvtr.isConversionRequired(o, 0);
    }

    // Only a path containing '%' goes through RAMURLEncoder. Other paths are appended unchanged.
    if (o.indexOf('%') >= 0)
    {
      o = RAMURLEncoder.encode(o);
    }

    if (conversionNeeded)
    {
      // Append converted URL
      cvtr.convert(o, 0, sb);
    }
    else
    {
      sb.append(o);
    }
    // The original parameters travel as the value of a single originParms parameter after origin.
    if (!UtilitiesCommon.isEmptyString(originParams))
    {
      Utilities.appendQueryParm(LOGIN_ORIGIN_PARAMS, originParams, false, sb);
    }
    return sb.toString();
  }


  private IUser user = null;

  private String lastLoginId = null;
  /**
   * Forces refresh of the user
   * 
   * @return
   */
  public IUser refreshUser(final boolean force)
  {
    if (FacesContext.getCurrentInstance() != null)
    {
      return refreshUser(FacesContext.getCurrentInstance(), force);
    }
    // Outside Faces there is no request or login id, so only force or an empty cache triggers a
    // login.
    return refreshUser((HttpServletRequest)null, null, force);
  }

  public IUser refreshUser(FacesContext context, final boolean force)
  {
    return refreshUser((HttpServletRequest)context.getExternalContext().getRequest(), context.getExternalContext().getRemoteUser(), force);
  }

  public IUser refreshUser(HttpServletRequest req, final boolean force)
  {
    return refreshUser(req, req.getRemoteUser(), force);
  }
  
  /**
   * Refresh the logged in user and possibly the credential.
   * 
   * @param request is the servlet request.
   * @param loginid identifies the current user id
   * @param force <code>true</code> = attempt to refresh the credential.
   */
  private IUser refreshUser(HttpServletRequest request, String loginid, final boolean force)
  {
    // A login happens when forced, when no user is cached, or when the container login id differs
    // from the last one. A null login id never counts as a change.
    if (force || this.user == null || loginid != null && !loginid.equals(lastLoginId))
    {
      if (isUserLog())
        userLog(new StringBuilder("Login refresh for ").append(loginid).append(" force is ").append(force).append(UtilitiesCommon.objectsEqual(loginid, lastLoginId) ? "" : new StringBuilder(" last loginid: ").append(lastLoginId).toString()).toString());
      
      // If the container reports no remote user, the OAuth uid from the request is used. The login
      // id may still be null after this.
      if (loginid==null && request!=null){
        loginid = OAuthServletUtil.getUid(request);
      }

      // The previous user is logged out first so this bean holds only one logged-in user.
      if (this.user != null)
      {
        SecurityManager.getManager().logoutUser(this.user);
      }
      IUser newuser = SecurityManager.getManager().loginUser(loginid);
      this.user = newuser;
      // The id is recorded so the next call can detect a changed login.
      lastLoginId = loginid;

      RepositorySessionHandler s = RepositorySessionHandler.getRepositorySessionHandler();
      
      if (s != null){
    	  s.setCurrentUser(this.user);
          // The license session gets a uid only for registered or anonymous users. Any other user
          // clears it.
          if (user.isRegistered() || user.isAnonymous()) {
      		  LicenseManager.getManager().setUseridForSession(s.getSessionWARId(),
      				  this.user.getUid());
          }
          else {
        	  LicenseManager.getManager().setUseridForSession(s.getSessionWARId(),null);
          }
      }
     
    }
    return user;
  }
 

  /**
   * Called to logout the current user
   */
  public void logoutUser()
  {
    if (user != null)
    {
      if (isUserLog())
        userLog(new StringBuilder("Logout request for user ").append(user.getUid()).toString());

      SecurityManager.getManager().logoutUser(user);
      user = null;
      // the session's registration is taken away once: the session's end finds no user for it
      RepositorySessionHandler s = RepositorySessionHandler.getRepositorySessionHandler();
      if (s != null)
        LicenseManager.getManager().setUseridForSession(s.getSessionWARId(), null);
    }
  }

  /**
   * Returns the current user
   * 
   * @return
   */
  public IUser getUser()
  {
    return refreshUser(false);
  }

  public void setUser(IUser user)
  {
    // This always throws. The user changes only through refreshUser.
    throw new RAMEntitlementException(getUser().getUid(), 0, "Not allowed to change a user");
  }

  public String getLoginAction()
  {
    final ExternalContext ctx = FacesContext.getCurrentInstance().getExternalContext();
    final String root = ctx.getRequestContextPath();
    return new StringBuilder(String.valueOf(root)).append(getLoginAction(getUser())).toString();
  }

  /**
   * Build the login action associated with the login handler servlet
   * 
   * @param user to check.
   * @return the logoff or login request path.
   */
  public static String getLoginAction(final IUser user)
  {
    final ExternalContext ctx = FacesContext.getCurrentInstance().getExternalContext();
    final HttpServletRequest request = (HttpServletRequest)ctx.getRequest();
    return getLoginAction(user, request);
  }

  /**
   * Returns the context relative origin requested, in order to complete a login action 
   * or a logoff action.
   * 
   * @param request to analyze
   * @return the origin path relative to the context path
   */
  public static String getRequestOriginPath(final HttpServletRequest request)
  {
    // This is the request URI with the context path removed and no decoding: "/ram/secure/a.faces"
    // with "/ram" gives "/secure/a.faces".
    return request.getRequestURI().substring(request.getContextPath().length());
  }
  
  /**
   * Returns the login action associated with this user. This ensures that if
   * the request was associated with one of the covered pages, but the error
   * page was thrown then the origin may be computed from those attributes
   * rather than the back button's history which will show the error page only
   * and not the covered page.
   * 
   * @param user to check
   * @param request to process
   * @return a path to the login servlet action
   */
  public static String getLoginAction(final IUser user, final HttpServletRequest request)
  {

    // First see if the user is registered
    if (!user.isAnonymous())
    {
      // If we're forwarding to the logout page, don't put in origin.
      return LOGOUT_PAGE;
    }
    else
    {
      // Then we need to rebuild the origin that supports this current user
      // request, if logging in we want to return exact
      // and if using the error page we want to return the last page which
      // caused the error, not the error page.
      String origin = getRequestOriginPath(request);
      // On the error page, the origin comes from the forward attributes so login returns to the
      // page that failed rather than to the error page.
      if (origin.equals(ERROR_PAGE) || origin.equals(ERROR_PAGE_FACES))
      {
        String forwardPath = (String)request.getAttribute("javax.servlet.forward.servlet_path");
        if (ERROR_PAGE_FACES.equals(forwardPath) || ERROR_PAGE.equals(forwardPath))
        {
          // If the forward path is itself an error page, the WebSphere non-decoded URI is used
          // instead, with the context path stripped.
          forwardPath = (String)request.getAttribute("com.ibm.websphere.servlet.uri_non_decoded");
          
          if (forwardPath != null){
        	  if (forwardPath.startsWith(request.getContextPath(), 0))
        		  forwardPath = forwardPath.substring(request.getContextPath().length());
          }
        } 

        // Now get the path info if one
        if (forwardPath != null)
        {
          // Path info is appended to the servlet path to rebuild the full origin.
          String info = (String)request.getAttribute("javax.servlet.forward.path_info");
          if (info != null)
          {
            // Combine since they require this
            forwardPath = new StringBuilder(forwardPath).append(info).toString();
          }
          origin = forwardPath;
        }
      }
      
      return getRedirectAction(LOGIN_PAGE_FACES, origin, buildOriginParams(request));
    }
  }

  /**
   * @return
   */
  public String getWelcomeMsg()
  {
    // The user name is HTML-escaped before it is placed in the message.
    return MessageFormat.format(WebMessages.getString("text_logged_in_user"), new Object[] {StringEscapeUtils.escapeHtml(getUser().getName())});
  }

  public String getLoginMsg()
  {
    if (getUser().isAnonymous())
      return WebMessages.getString("common_signin");
    else
      return WebMessages.getString("common_signout");
  }

  /**
   * The message is derived from the user, so the value is ignored.
   */
  public void setLoginMsg(String loginMsg)
  {
    // Not needed
  }

  public boolean isWebsphere() {
    return ServerAccess.INSTANCE.isWebsphereRunning();
  }
  
  public boolean isLogoutWAS() {
	  if (isWebsphere() && !getUser().isAnonymous()) return true;
	  else return false;
  }
  
  public String getLoginProxyRedirectURL()
  {
    final ExternalContext ctx = FacesContext.getCurrentInstance().getExternalContext();
    final HttpServletRequest request = (HttpServletRequest)ctx.getRequest();

    final StringBuilder redirect = new StringBuilder(100);
    final String param = buildOriginParams(request);

    // Users not yet customized are sent to registration carrying the origin. Everyone else returns
    // to the origin and its parameters.
    if (getUser().getUserStatus() != UserStatus.NOT_CUSTOMIZED_LITERAL)
    {
      redirect.append(getOrigin(request));
      if (!UtilitiesCommon.isEmptyString(param))
      {
        redirect.append('?');
        redirect.append(param);
      }
    }
    else
    {
      redirect.append("/secure/register.faces");
      redirect.append("?");
      redirect.append(Login.LOGIN_ORIGIN);
      redirect.append('=');
      String origin = getOrigin(request);
      if (origin.indexOf('%') >= 0)
      {
        origin = RAMURLEncoder.encode(origin);
      }
      redirect.append(origin);
      if (!UtilitiesCommon.isEmptyString(param))
      {
        Utilities.appendQueryParm(Login.LOGIN_ORIGIN_PARAMS, param, false, redirect);
      }
    }

    return redirect.toString();
  }
  
  public static final String TOMCAT = "org.apache";
  public static final String WAS = "com.ibm";
  public static final String NAMING_FACTORY_KEY = "java.naming.factory.initial";
  /**
   * Removes the domain/host name/context path to force a relative path for the
   * origin.
   * 
   * @param path to test
   * @return relative path or null if the supplied path is fully qualified
   *         (invalid origin specified)
   */
  private static String forceRelativePath(String path)
  {
    if (path != null)
    {
      try
      {
        URI originHost = new URI(path);
        if (originHost.getHost() == null)
        {
          return path;
        }
        return null;
      }
      catch (URISyntaxException e)
      {
        return null;
      }
    }
    else
    {
      return path;
    }

  }
  
  /**
   * Returns the main origin used in login
   * This assumes that the caller is using the faces proxy facility (.faces)
   * 
   * @return a context relative path for the login used
   */
  
  public String getOrigin()
  {
    return Login.getOrigin((HttpServletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest());
  }
  
  
  public String getOriginParms()
  {
    return Login.buildOriginParams((HttpServletRequest)FacesContext.getCurrentInstance().getExternalContext().getRequest());
  }
}
