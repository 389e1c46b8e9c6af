/*
 * Screens every web request and sets up the per-thread repository context before the rest of the
 * chain runs. A request is rejected until the context-initialized latch reaches zero, redirected
 * while the server is marked down, and refused with 404 when it names the faces servlet or a faces
 * file directly. JSP URLs are rewritten to faces URLs and forwarded, and the handler gets the
 * user, time zone and locale. The session is registered with the session status and license
 * managers and can be checked against the access block list. Static helpers keep
 * long-running-operation timeouts and per-URI range counts in the session, and on WebSphere the
 * LTPA cookies are moved reflectively to the front of the response.
 */
package com.ibm.ram.repository.web.security;

import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.license.LicenseKey;
import com.ibm.ram.license.LicenseManager;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.core.UserAccessManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.security.SessionStatusManager;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.was.ServerAccess;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.ServletResponseWrapper;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

/**
 * A servlet filter for filtering requests to RAM.
 */
public class RAMServletFilter implements Filter, JSPToFacesURLConverter {
  
  private static Logger logger = Logger.getLogger(RAMServletFilter.class);
  /**
   * Separate category for session lifecycle messages, so they can be enabled without turning on
   * debug for the whole filter.
   */
  private static final Logger userLogger = Logger.getLogger("com.ibm.ram.userMgmt.servletFilter.web");
  private static final String WAS_SERVLET = "/servlet/";
  public static final String RAM_ACCESS_DISABLE_KEY = "ram_access_disable_key";
  public static final String LOGIN_PAGE = "/login.jsp"; 
  
  /**
   * True when either the filter logger is at debug or the user logger is at info; callers check it
   * before building long log strings.
   */
  private static boolean isUserLog()
  {
    if (logger.isDebugEnabled() || userLogger.isInfoEnabled())
    {
      return true;
    }
    return false;
  }
  
  /**
   * Writes the same message to both loggers; each logger applies its own level.
   */
  private static void userLog(String msg)
  {
    logger.debug(msg);
    userLogger.info(msg);
  }
  /**
   * Raw init parameter used as a literal prefix, compared with regionMatches against the URI just
   * after the context path.
   */
  private String facesPattern;
  /**
   * Suffix that replaces ".jsp" in converted URIs, and that marks a URI as a direct faces-file
   * request.
   */
  private String facesFilePattern;
  /**
   * Regexes built from the '#'-separated nonFacesPatterns parameter. They are matched against the
   * URI after the context path, and the array is empty when the parameter is empty.
   */
  private Pattern[] nonFacesServletPatterns;
  /**
   * Read from the servlet context in init; doFilter answers 503 while its count is not zero.
   */
  private CountDownLatch contextInitialized;
  /**
   * "(prefix)+/" with the trailing slash of facesPattern dropped. It matches one or more copies of
   * the prefix; convert uses it to strip them.
   */
  private Pattern facesCompiledPattern;
  /**
   * "(prefix)+/servlet/.*", used to refuse direct calls to the servlet behind the faces prefix.
   */
  private Pattern facesWASServletCompiledPattern;
  private ServletContext servletContext;

  /**
   * Session attribute holding the MaxTimeoutValue of the current long-running operation.
   */
  private static final String MAX_TIMEOUT_SESSION_ATTRIBUTE_KEY = "ram.maxtimeout";
  
  /**
   * Create a servlet filter.
   */
  public RAMServletFilter() {
	  // The lookups run only on WebSphere. srtServletClass is assigned last, so it is non-null
	  // only when every class, method and field was found; otherwise moveLtpaCookiesFirst does
	  // nothing.
	  if (ServerAccess.INSTANCE.isWebsphereRunning()) {
		  try {
			  Class<?> srtServletClassT = Class.forName("com.ibm.ws.webcontainer.srt.SRTServletResponse");
			  this.srtServletClass_getIResponse = srtServletClassT.getMethod("getIResponse");
			  Class<?> wccResponseClass = Class.forName("com.ibm.ws.webcontainer.channel.WCCResponseImpl");
			  this.wccResponseClass_getHTTPResponse = wccResponseClass.getMethod("getHttpResponse");
			  Class<?> httpBaseMessageClass = Class.forName("com.ibm.ws.http.channel.impl.HttpBaseMessageImpl");
			  this.httpResponseMessageClass_setCookieCache = httpBaseMessageClass.getDeclaredField("setCookieCache");
			  // getDeclaredField can return a non-public field; setAccessible lets the later get
			  // read it.
			  this.httpResponseMessageClass_setCookieCache.setAccessible(true);
			  // The cookie cache class is taken from the field's declared type, so getParsedList
			  // is looked up on that type.
			  Class<?> cookieCacheClass = this.httpResponseMessageClass_setCookieCache.getType();
			  this.cookieCacheDataClass_getParsedList = cookieCacheClass.getMethod("getParsedList");
			  // If we get this far, it's assumed, everything else is OK - might blow up somewhere, but less likely
			  this.srtServletClass = srtServletClassT;
		  } catch (ClassNotFoundException e) {
			  logger.warn("Can't set up the reordering of the LTPA cookies", e);
		  } catch (SecurityException e) {
			  logger.warn("Can't set up the reordering of the LTPA cookies", e);
		  } catch (NoSuchMethodException e) {
			  logger.warn("Can't set up the reordering of the LTPA cookies", e);
		  } catch (NoSuchFieldException e) {
			  logger.warn("Can't set up the reordering of the LTPA cookies", e);
		  }
	  }
  }
  
  /**
   * @see Filter#init(FilterConfig)
   */
  public void init(FilterConfig config) {
    // The parameter must be configured: a null value fails at endsWith. Example: "/faces/" becomes
    // "(/faces)+/" and "(/faces)+/servlet/.*".
    facesPattern = config.getInitParameter("facesPattern");
    StringBuffer facesPatternBuffer = new StringBuffer();
    facesPatternBuffer.append("(");
    if (facesPattern.endsWith("/")) {
      facesPatternBuffer.append(facesPattern.substring(0, facesPattern.length() - 1));
    } else {
      facesPatternBuffer.append(facesPattern);
    }
    facesPatternBuffer.append(")+");
    // Copied before the "/" is appended, so both patterns share the "(prefix)+" head.
    StringBuffer facesWASPatternBuffer = new StringBuffer(facesPatternBuffer);
    facesPatternBuffer.append("/");
    facesCompiledPattern = Pattern.compile(facesPatternBuffer.toString());
    facesWASPatternBuffer.append("/servlet/");
    facesWASPatternBuffer.append(".*");
    facesWASServletCompiledPattern = Pattern.compile(facesWASPatternBuffer.toString());
    facesFilePattern = config.getInitParameter("facesFilePattern");
    String nonfaces =  config.getInitParameter("nonFacesPatterns");
    if(!UtilitiesCommon.isEmptyString(nonfaces)){
	    String[] patterns = nonfaces.split("\\#");
	    nonFacesServletPatterns = new Pattern[patterns.length];
	    for(int i=0;i<patterns.length;i++){
	    	nonFacesServletPatterns[i] = Pattern.compile(patterns[i].replace("*", ".*")); // convert to regex
	    }
    } else {
        nonFacesServletPatterns = new Pattern[0];
    }
    servletContext = config.getServletContext();
    // The attribute must be set before any request arrives; doFilter calls getCount on it without
    // a null check.
    contextInitialized = ((CountDownLatch) servletContext.getAttribute("com.ibm.ram.context.initialized"));
  }
  
  /**
   * @see Filter#destroy()
   */
  public void destroy() {
    // Do nothing.
  }
  
  /**
   * Per-session record of a long-running operation: start time of the outermost call, the timeout
   * in seconds to return to, and the current nesting depth.
   */
  private static class MaxTimeoutValue{
	  public long startTime;
	  public int defaultTimeoutInterval;
	  public int nestingCount;
  }
  
  /**
   * Disables the session timeout (-1) while an operation runs, and must be paired with
   * endLongRunningOperation. A nested call only increments the count. If no record exists and the
   * timeout is already -1, nothing is recorded or changed.
   */
  public static void startLongRunningOperation(HttpSession session){
	  // Locks on the session object so the count and timeout change together.
	  synchronized(session){
		  MaxTimeoutValue maxTime = (MaxTimeoutValue)session.getAttribute(MAX_TIMEOUT_SESSION_ATTRIBUTE_KEY);
		  if( maxTime !=null ){
			  // A record left at depth 0 by a finished operation, not yet cleared by
			  // processTimeout, is reused here and goes back to depth 1.
			  maxTime.nestingCount ++;
			  session.setMaxInactiveInterval(-1);
		  }
		  else {
			  int	timeoutInterval = session.getMaxInactiveInterval();
			  if( timeoutInterval!=-1 ){
				  maxTime = new MaxTimeoutValue();
				  maxTime.defaultTimeoutInterval = timeoutInterval;
				  maxTime.nestingCount ++;
				  session.setAttribute(MAX_TIMEOUT_SESSION_ATTRIBUTE_KEY,maxTime);
				  session.setMaxInactiveInterval(-1);
			  }
		  }
		  // Only the outermost call, at depth 1, records the start time used in the
		  // end-of-operation log.
		  if( maxTime !=null && maxTime.nestingCount <= 1 ){
			  maxTime.startTime = System.currentTimeMillis();
			  if( logger.isDebugEnabled() ){
				  // Element 1 of the new exception's stack trace is the caller of this method.
				  Exception e = new RuntimeException();
				  logger.debug("Starting long running operation on session "+
						  session.getId() +" Called at: " + e.getStackTrace()[1]);
			  }
		  }
	  }
  }
  
  /**
   * Decrements the depth. At zero it sets the timeout to the saved default plus the seconds since
   * the last access, so the session gets the full default from now. The record stays until
   * processTimeout restores the plain default on the next request.
   */
  public static void endLongRunningOperation(HttpSession session) throws Exception{
	  synchronized(session){
		  MaxTimeoutValue maxTime = (MaxTimeoutValue)session.getAttribute(MAX_TIMEOUT_SESSION_ATTRIBUTE_KEY);
		  if( maxTime !=null  ){
			  maxTime.nestingCount --;
			  if( maxTime.nestingCount <= 0 ){
				  maxTime.nestingCount = 0;
				  long last = session.getLastAccessedTime();
				  long current = System.currentTimeMillis();
				  // Rounds milliseconds up to whole seconds. Example: 125,300 ms gives
				  // (125300+999)/1000 = 126, and a default of 1800 becomes 1926.
				  int deltaSeconds = (int)((current - last +999)/1000);
				  int newMax = maxTime.defaultTimeoutInterval+deltaSeconds;
				  session.setMaxInactiveInterval(newMax);
				  if( logger.isDebugEnabled() ){
					  Exception e = new RuntimeException();
					  logger.debug("Ending long running operation on session "+
							  session.getId() +
							  " time in operation (including any nesting) " + (current - maxTime.startTime) +
							  " ms new max inactive " + (newMax / 60) + " min " + (newMax%60) + " secs." +
							  " Called at: " + e.getStackTrace()[1]);				  
				  }
			  }
		  }
	  }
  }
  /**
   * Counts concurrent range requests per URI under a session attribute whose key is the prefix
   * plus the URI. The new count is stored only when it stays within the configured maximum;
   * otherwise false is returned and the count is left as it was. Example with a maximum of 2:
   * calls one and two succeed, and call three returns false with the count still 2.
   */
  public static boolean addRangeRequest(HttpSession session, String uri){
	  boolean rangeRequestAdded = false;
	  synchronized(session){
		  Integer count = (Integer)session.getAttribute("com.ibm.ram.range.request.max" + uri);
		  count = (count == null) ? new Integer(1) : (count =Integer.valueOf(count.intValue()+1)) ;
		  if(count.intValue() <= ConfigurationManager.getInstance().getNumberProperty("com.ibm.ram.range.request.max").intValue()){
			  session.setAttribute("com.ibm.ram.range.request.max" + uri, count );
			  rangeRequestAdded = true;
		  }
	  }
	  return rangeRequestAdded;
  }
  /**
   * Reverses an accepted addRangeRequest. The attribute is removed when the count reaches zero,
   * and nothing happens if no count exists.
   */
  public static void removeRangeRequest(HttpSession session, String uri){
	  synchronized(session){
		  Integer count = (Integer)session.getAttribute("com.ibm.ram.range.request.max" + uri);
		  if(count != null){
			  count = count - 1;
			  if(count > 0 ) session.setAttribute("com.ibm.ram.range.request.max" + uri, count );
			  else session.removeAttribute("com.ibm.ram.range.request.max" + uri);
		  }
	  }
  }
  /**
   * Runs at the start of each request that already has a session. Once every long operation has
   * ended (depth 0), it restores the saved timeout and drops the record; while operations are
   * still open it leaves the timeout disabled.
   */
  private void processTimeout(HttpSession session){
	  synchronized(session){
		  MaxTimeoutValue maxTime = (MaxTimeoutValue)session.getAttribute(MAX_TIMEOUT_SESSION_ATTRIBUTE_KEY);
		  if( maxTime !=null ){
			  if( maxTime.nestingCount <= 0 ){
				  session.setMaxInactiveInterval(maxTime.defaultTimeoutInterval);
				  session.removeAttribute(MAX_TIMEOUT_SESSION_ATTRIBUTE_KEY);
				  if( logger.isDebugEnabled() ){
					  logger.debug("Restored session timeout to the default " +
							  (maxTime.defaultTimeoutInterval / 60) + " min " + (maxTime.defaultTimeoutInterval%60) + " secs");
				  }
			  }
		  }
	  }
  }
  
  // WebSphere internals used to move the LTPA cookies to the front of the set-cookie cache
  private Class<?> srtServletClass = null;
  private Method srtServletClass_getIResponse;
  private Method wccResponseClass_getHTTPResponse;
  private Field httpResponseMessageClass_setCookieCache;
  private Method cookieCacheDataClass_getParsedList;

  /**
   * Unwraps ServletResponseWrapper layers until the WebSphere response is found, and returns if a
   * non-wrapper is reached first. It then reaches the set-cookie cache through the reflected
   * handles.
   */
  private void moveLtpaCookiesFirst(ServletResponse response) {
	  if (this.srtServletClass == null) return;
	  // if we can't find this wrapper, there is nothing to fix
	  while (! this.srtServletClass.isInstance(response)) {
		  if (! (response instanceof ServletResponseWrapper)) return;
		  response = ((ServletResponseWrapper) response).getResponse();
	  }
	  
	  try {
		  Object wccResponse = this.srtServletClass_getIResponse.invoke(response);
		  Object httpbaseresp = this.wccResponseClass_getHTTPResponse.invoke(wccResponse);
		  Object setcookiecache = this.httpResponseMessageClass_setCookieCache.get(httpbaseresp);
		
		  if (setcookiecache != null) {
			  @SuppressWarnings("unchecked")
			  LinkedList<Cookie> cookies = (LinkedList<Cookie>)this.cookieCacheDataClass_getParsedList.invoke(setcookiecache);
			  // No cached cookies, or an empty list, means there is nothing to reorder.
			  if (cookies == null || cookies.isEmpty()) return;	  		
			  
			  Cookie[] redo = null;
			  Iterator<Cookie> cItr = cookies.iterator();
			  while (cItr.hasNext()) {
				  Cookie ckie = cItr.next();
				  if ("LTPATOKEN2".equalsIgnoreCase(ckie.getName())) {
					  // remove and then set first
					  cItr.remove();
					  // Slot 1 holds LTPATOKEN2 and slot 0 holds LTPATOKEN. Both are taken out of
					  // the list as they are found.
					  if (redo == null) redo = new Cookie[2];
					  redo[1] = ckie;
				  } else if ("LTPATOKEN".equalsIgnoreCase(ckie.getName())) {
					  cItr.remove();
					  if (redo == null) redo = new Cookie[2];
					  redo[0] = ckie;
				  }
			  }
			  
			  if (redo != null) {
				  // Adding slot 1 first, then slot 0, with addFirst leaves the order LTPATOKEN,
				  // LTPATOKEN2, then the other cookies.
				  for(int i = (redo.length-1); i >= 0; i--) {
					  Cookie ckie = redo[i];
					  if (ckie != null) cookies.addFirst(ckie);				  
				  }
			  }
		  }
	  } catch (IllegalArgumentException e) {
		  logger.warn("Can't move the LTPA cookies first", e);
		  // Any reflection failure clears srtServletClass, which switches reordering off for every
		  // later request through this filter instance.
		  this.srtServletClass = null;
	} catch (IllegalAccessException e) {
		  logger.warn("Can't move the LTPA cookies first", e);
		  this.srtServletClass = null;
	} catch (InvocationTargetException e) {
		  logger.warn("Can't move the LTPA cookies first", e);
		  this.srtServletClass = null;
	} catch (RuntimeException e) {
		  logger.warn("Can't move the LTPA cookies first", e);
		  this.srtServletClass = null;
		}
  }
  
  
  /**
   * @see Filter#doFilter(ServletRequest, ServletResponse, FilterChain)
   */
  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
      ServletException {
	  
	  // reject requests that arrive before the context is initialized
	  HttpServletResponse httpResp = (HttpServletResponse) response;
	  // This check comes before the NDC push and the handler start, so an early return here has
	  // nothing to undo.
	  if (contextInitialized.getCount() != 0) {
		  httpResp.sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE,
				  CoreMessages.getString("msg_ramServletFilter.errorNotInitialized"));
		  return;
	  }

	  HttpServletRequest httpReq = (HttpServletRequest) request;
	  // The returned marker is popped in the outermost finally block.
	  int push = UtilitiesCommon.pushNDC("web");
	  RepositorySessionHandler handler = RepositorySessionHandler.getRepositorySessionHandler("web");
	  // Paired with endForThread in the finally block. notNested also decides whether the base
	  // extension is set and whether a cookieless session is invalidated at the end.
	  boolean notNested = handler.startForThread();
	  boolean handleSession = true;
	  if( notNested && ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.requestBase") ){
		  handler.setExtension(RestUtils.UseDirectBaseExtension.class, new RestUtils.UseDirectBaseExtension( httpReq ));
	  }
	  // Runs before the request is processed.
	  moveLtpaCookiesFirst(response);
      RepositorySessionHandler.SessionState sessionState = null;
	  String requestURI = httpReq.getRequestURI();
      String remoteUser = httpReq.getRemoteUser();
      String query = httpReq.getQueryString();
      // An empty string lets the log messages and length checks below skip null tests.
      if (query == null) query = "";
	  try {
		  // Defaults to UTF-8 only when the client sent no encoding. It must be set before any
		  // parameter is read.
		  if (httpReq.getCharacterEncoding() == null) {
			  httpReq.setCharacterEncoding("UTF-8");
		  }
        
          HttpSession session = httpReq.getSession(false);
          // Records whether the request arrived without a session. It is used for session-created
          // logging and to skip re-registration of a new session.
          boolean toBeCreated = (session == null);
          if (session != null) {
        	  processTimeout(session);
          }
		  
		  // service was shutdown
		  String ctxPath = httpReq.getContextPath();
		  // While the server is marked down, every request is redirected to the down page. A
		  // request for that page passes through, which prevents a redirect loop.
		  if(!ServerAccess.INSTANCE.getServerKaput().isEmpty()){
			  if(!requestURI.contains("errorServerDown.jsp"))
				  httpResp.sendRedirect(httpReq.getContextPath() + "/error/" + "errorServerDown.jsp");
			  else
				  chain.doFilter(request, response);
			  return;
		  } 
		  else {
			  //  direct call to "/servlet/" - illegal, use original string passed in instead of decoded string
			  if (facesWASServletCompiledPattern.matcher(requestURI.substring(ctxPath.length())).matches()) {
				  httpResp.setStatus(HttpServletResponse.SC_NOT_FOUND);
				  httpReq.getRequestDispatcher("/error/errorPageNotFound.jsp").forward(httpReq, httpResp);
				  return;
			  }
			  // calls from jsp pages that are illegal since the filter maps them - check original string passed in.
			  if( requestURI.endsWith(facesFilePattern) && requestURI.regionMatches(ctxPath.length(), facesPattern, 0 ,facesPattern.length())){
				  httpResp.setStatus(HttpServletResponse.SC_NOT_FOUND);
				  httpReq.getRequestDispatcher("/error/errorPageNotFound.jsp").forward(httpReq, httpResp);
				  return;
			  } else {
				  RequestDispatcher rd = null;      
				  String convertedURI = requestURI;
				   
				  // Makes this filter the handler's URL converter for code running during this
				  // request.
				  handler.setExtension(JSPToFacesURLConverter.class,this);
				  // we're using the request's URI here since the doFilter may have been
				  // called as the result of a wrapped forward
				  if (isConversionRequired(requestURI,ctxPath.length())) {
					  // A URI that equals the context path, ignoring outer slashes, is not
					  // converted.
					  if( !isSamePath(requestURI,ctxPath)){
						  StringBuilder uri = new StringBuilder(requestURI.length());
						  // The converted path is relative to the context. Example:
						  // "/ram/home.jsp" becomes "/home.faces". The query is added only to the
						  // dispatcher path; convertedURI keeps none.
						  convert(requestURI, ctxPath.length(),uri);
						  convertedURI = uri.toString();
						  if( !UtilitiesCommon.isEmptyString(query) ){
							  uri.append('?').append(query);
						  }
						  rd = httpReq.getRequestDispatcher(uri.toString());
						  if (rd == null) {
							  // no dispatcher for the converted URI.. at least show something
							  httpResp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
									  MessageFormat.format(WebMessages.getString("msg_ramServletFilter.errorDispatchURI"),uri.toString()));
							  return;
						  }
					  }
				  }
				  // check that the jsp behind a faces url exists
				  if (convertedURI.endsWith(".faces")) {
					  int ndx = convertedURI.lastIndexOf('/');
					  // skip internal faces pages (names starting with '_')
					  if (convertedURI.charAt(ndx + 1) != '_') {
						  StringBuilder sb = new StringBuilder(convertedURI);
						  // Only a directly requested URI starts with the context path; a
						  // converted URI is already relative to it.
						  if( convertedURI.regionMatches(0, ctxPath, 0, ctxPath.length()) ){
							  sb.delete(0,ctxPath.length() );
						  }
						  sb.replace(sb.length() - ".faces".length(), sb.length(), ".jsp");
						  // if the jsp does not exist, throw a file not found
						  String realPath = servletContext.getRealPath(sb.toString());
						  // When getRealPath gives no file system path, the existence check is
						  // skipped.
						  if (realPath != null) {
							  if (!new File(realPath).exists()) {
								  throw new FileNotFoundException(requestURI);
							  }
						  }
					  }
				  }
				  
				  // Every path except the two excluded in isSessionRequired creates a session here
				  // if none exists.
				  if (isSessionRequired(httpReq)) {            
					  session = httpReq.getSession();
					  // The returned state is handed back to endSessionRequest in the finally
					  // block.
					  sessionState = handler.startSessionRequest(session.getId());
					  if( toBeCreated && isUserLog()){
						  userLog("Session "+session.getId() + " was created for user "+remoteUser +
							  " form URI "+requestURI+(query.length()==0? "" :'?'+query) + " - requesting Session id "+
							  (httpReq.getRequestedSessionId()!=null? httpReq.getRequestedSessionId():"<none requested>" ));
					  }
					  // The Login object is created on a session's first request and kept under
					  // "loginUser".
					  Login login = (Login) session.getAttribute("loginUser");
					  if (login == null) {
						  session.setAttribute("loginUser", login = new Login());
					  }        
					  // refresh the user for this request
					  final IUser currentUser = login.refreshUser(httpReq, false);
					  handler.setTimeZone(PreferenceManager.getLocalTimeZone(currentUser));
					  handler.setCurrentUser(currentUser);
					  String uid = currentUser.getUid();
					  String managedUID = (String)session.getAttribute("com.ibm.ram.session.status");
					  String managedSID = (String)session.getAttribute("com.ibm.ram.session.status.id");
					  // True when an id was recorded earlier and the session now has a different
					  // one.
					  boolean diffSessionId = managedSID!=null && !UtilitiesCommon.objectsEqual(session.getId(), managedSID);
					  // The session is re-registered when the user may be registered and either a
					  // different uid or a new session id is seen. A session that is new on this
					  // request skips the removal of an earlier entry.
					  if( SessionStatusManager.getInstance().isUserCanBeAdded(currentUser) &&
							  (!UtilitiesCommon.objectsEqual(uid, managedUID) || diffSessionId) ){
						  // now logged in, may not have been before:
						  if( !toBeCreated ){
							  if( managedUID==null ){
								  if(isUserLog()){
									  userLog("Session previously created anonymous but now being registered. For "+uid+
											  	" URI:"+requestURI+(query.length()==0 ? "" : '?'+query));
								  }
								  // the session id may have changed without a new physical session
								  if( diffSessionId ){
									  if(isUserLog()){
										  userLog("Session changed ids without physically changing sessions. Went from " + managedSID + " to "+session.getId());
									  }
									  SessionStatusManager.getInstance().removeSession(managedSID);
								  }
							  } else {
								  if(isUserLog()){
									  userLog("Session previously created but now being registered. Switching from "+
											  managedUID+ " to "+uid + " URI:"+requestURI+
											  (query.length()==0 ? "" : '?'+query));
								  }
								  // An entry recorded under the current id is removed by that id;
								  // after an id change, the recorded old id is used.
								  SessionStatusManager.getInstance().removeSession(!diffSessionId?session.getId():managedSID);
							  }
						  }
						  //  check if this session could be added
						  if(!SessionStatusManager.getInstance().addSession(uid,session.getId())){
							  httpResp.setStatus(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
							  httpReq.getRequestDispatcher("/error/sessionOverflow.jsp").forward(httpReq, httpResp);
							  session.invalidate();
							  return;
						  }
						  // Storing the uid and id makes later requests of the same user on this
						  // session skip registration.
						  session.setAttribute("com.ibm.ram.session.status", uid);
						  session.setAttribute("com.ibm.ram.session.status.id", session.getId());

						  // register the user for this session with the license manager
						  LicenseManager.getManager().setUseridForSession( handler.getSessionWARId(), uid );
					  }
				  } else {
					  // No session is created on this path; the handler gets the existing id, or
					  // null.
					  sessionState = handler.startSessionRequest(httpReq.getSession(false)!= null? httpReq.getSession(false).getId(): null);
				  }
				  // The disable flag is cleared on every request; callUserAccess sets it again if
				  // the user is still blocked.
				  if( session!=null && session.getAttribute(RAM_ACCESS_DISABLE_KEY)!=null){
					  session.removeAttribute(RAM_ACCESS_DISABLE_KEY);
				  }
				  handler.setLocale(httpReq.getLocale()); //set the locale from the request
				  handler.setRequestLocales(Collections.list(httpReq.getLocales())); // set the locales from the request
				  List<Locale> locales = handler.getRequestLocales();
				  // The first request locale that isSupportLocale accepts becomes the translated
				  // locale. If none is accepted, no translated locale is set here.
				  for (Locale requestLocale : locales) {
					  if( isSupportLocale( requestLocale ) ) {
						  handler.setTranslatedLocale( requestLocale );
						  break;
					  }
				  }
				  
				  boolean isredirect=false;
				  // The property value is unboxed as a Boolean, so it must be set to a Boolean.
				  if((Boolean)ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.security.access.enable"))
				  {
					  HttpSession redirectSession = httpReq.getSession(false);
					  isredirect = callUserAccess(httpReq,redirectSession);
					  if(isredirect)
					  {
						  // callUserAccess returns true only after reading the login from this
						  // session, so the session and its user exist here.
						  com.ibm.ram.repository.security.SecurityManager.getManager().logoutUser(((Login) redirectSession.getAttribute("loginUser")).getUser());
						  httpReq.getRequestDispatcher("/logout.jsp").forward(httpReq, httpResp);
						  return;
					  }
				  }
				  if(!isredirect){
					  // A converted URI is forwarded through its dispatcher; otherwise the request
					  // continues down the chain.
					  if (rd == null) {
						  chain.doFilter(request, response);
					  } else {
						  rd.forward(httpReq, httpResp);					
					  }
				  }
			  }
		  }	      
	  } catch (final ServletException e) {
		  // A FileNotFoundException anywhere in the cause chain becomes 404, if the response is
		  // not yet committed.
		  if (handleFileNotFound(e, httpResp)){
			  return;
		  }
		  // A client that closed the connection is logged only at debug and gets no error page.
		  if( !isConnectionClosed(e) ){
		    // The RAM message, license and entitlement exceptions still reach the error page but
		    // are not logged as errors.
		    if( shouldLogServletError(e) ){
		      logger.error("ServletException thrown in processing request. User: "
					+(remoteUser==null?"anonymous":remoteUser)+" URI:"+requestURI+(query.length()==0? "" : '?'+query)+" Msg:"+e.getMessage());
		    }
			// A false result means the error was answered by a redirect or forward, and the
			// session must survive for the error page.
			handleSession = forwardToError(httpReq, httpResp, e);
		  }
		  else if( logger.isDebugEnabled() ){
				logger.debug("Client aborted connection. in processing request. User: "+(remoteUser==null?"anonymous":remoteUser)+
						" URI:"+requestURI+(query.length()==0? "" : '?'+query));
		  }
	} catch (final FileNotFoundException e) {
		// Catches the exception thrown by the JSP existence check. It is rethrown when the
		// response is already committed. This catch must come before the IOException catch,
		// because Java rejects a subclass catch placed after its superclass.
		if (handleFileNotFoundException(httpResp)) return;
		throw e;
	} catch (IOException e) {
		if( !isConnectionClosed(e) ){
			logger.error("IOException thrown in processing request. User: "+(remoteUser==null?"anonymous":remoteUser)+
					" URI:"+requestURI+(query.length()==0? "" : '?'+query)+" Msg:"+e.getMessage());
			handleSession = forwardToError(httpReq, httpResp, e);
		}
		else if( logger.isDebugEnabled() ){
			logger.debug("Client aborted connection. in processing request. User: "+(remoteUser==null?"anonymous":remoteUser)+
					" URI:"+requestURI+(query.length()==0? "" : '?'+query));
    }
	} catch (RuntimeException e) {
		if( logger.isDebugEnabled() ){
			logger.error("RuntimeException ("+e.toString()+") thrown in processing request. User: "+(remoteUser==null?"anonymous":remoteUser)+
					" URI:"+requestURI+(query.length()==0? "" : '?'+query)+" Msg:"+e.getMessage());
		}
		handleSession = forwardToError(httpReq, httpResp, e);
	} finally {	
		// Runs on every exit from the try, including the early returns, so the handler state is
		// always ended.
		try {
	        try {        
	            handler.endSessionRequest(sessionState);
	            handler.endForThread();
	        } catch (RuntimeException e) {
	            if( logger.isDebugEnabled() ){
	                logger.error("RuntimeException ("+e.toString()+") thrown in processing request. User: "+(remoteUser==null?"anonymous":remoteUser)+
	                        " URI:"+requestURI+(query.length()==0? "" : '?'+query)+" Msg:"+e.getMessage());
	            }
	            // A failure while ending the handler is routed to the error page like any other
	            // runtime error.
	            handleSession = forwardToError(httpReq, httpResp, e);
	        } finally{
	        	   try {
	        	          // A request without cookies cannot carry a session cookie, so a session
	        	          // it leaves behind is invalidated. This is skipped after the
	        	          // error page redirect and the client-logout forward, whose pages need it.
	        	          if (handleSession && notNested && (httpReq.getCookies()==null || httpReq.getCookies().length ==0)) {
	        	              HttpSession session = httpReq.getSession(false);
	        	                if (session != null) {
	        	                    if( isUserLog()){
	        	                       userLog("Invalidating session with id "+session.getId()+" URI:"+requestURI+(query.length() == 0? "" : '?'+query));
	        	                    }
	        	                    session.invalidate();
	        	                }
	        	            }
	        	        } catch (RuntimeException e) {
	        	            if( logger.isDebugEnabled() ){
	        	                logger.error("RuntimeException ("+e.toString()+") thrown in processing request. User: "+(remoteUser==null?"anonymous":remoteUser)+
	        	                        " URI:"+requestURI+(query.length()==0? "" : '?'+query)+" Msg:"+e.getMessage());
	        	            }
	        	            handleSession = forwardToError(httpReq, httpResp, e);
	        	        }
	        }
	     } finally{
	        // The NDC is popped last, in its own finally, so even a failure in the cleanup above
	        // leaves the diagnostic context balanced.
	        UtilitiesCommon.popNDC(push);
	     }
	}
  }
  
  /**
   * Call the access manager to check whether the user belongs to the black list.
   * Also makes sure the temp download count map is in the session.
   * @param request HttpSevletRequest
   * @param sessionPass HttpSession
   * @return 
   *   true:if the user is in the block list.
   *   false:not block the user.
   */
  private boolean callUserAccess(final HttpServletRequest request, HttpSession sessionPass){
	  // The check runs only when access control is enabled and migration reports the string
	  // "true"; otherwise the user is never blocked.
	  if((Boolean)ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.security.access.enable") && (ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.security.migration.finished").equals("true"))){	
		  UserAccessManager userManager = UserAccessManager.getManager();
		  HttpSession session = null;
		  if(sessionPass==null){
			  session= request.getSession(false);
		  }else{
			  session=sessionPass;
		  }
		  Login login = null;
		  if(session !=null){
			  login = (Login) session.getAttribute("loginUser");
			}
		  // No login, or an anonymous user, leads to false with no session changes.
		  if(login==null||login.getUser().isAnonymous()){
		  }else{
			  // Creates the temporary download map on the user's first check, keyed by uid with an
			  // empty list.
			  Map tempMap=(HashMap)session.getAttribute("ram_access_temp_dwncount_key");
			  if(tempMap==null){
				  Map t_Map=new HashMap();
				  List<String> tempList=new ArrayList<String>();
				  t_Map.put(login.getUser().getUid(), tempList);
				  session.setAttribute("ram_access_temp_dwncount_key", t_Map);
			  } 
			  // The user must implement IInternalUser, because the block list is keyed by its
			  // database id.
			  int uid=((IInternalUser)login.getUser()).getDBUserId();
			  if(userManager.isOnTheBlackList(uid)) {
				  session.setAttribute(RAM_ACCESS_DISABLE_KEY, true);
				  return true;
			  	}
			}
		  }
	  return false;
  }
  
  /**
   * Walks the cause chain starting at the root cause and stops at the first FileNotFoundException.
   */
  private boolean handleFileNotFound(final ServletException e, final HttpServletResponse httpResp) throws IOException {
    Throwable rootCause = e.getRootCause();
    if (rootCause == null) {
      return false;
    }
    Throwable cause = e.getRootCause();
    while (cause != null) {
      if (cause instanceof FileNotFoundException) {
        return handleFileNotFoundException(httpResp);
      }
      cause = cause.getCause();
    }
    return false;
  }

  private boolean handleFileNotFoundException(final HttpServletResponse httpResp) throws IOException {
    // Once the response is committed, no error status can be sent, so false lets the caller
    // continue its own handling.
    if (httpResp.isCommitted()) {
      return false;
    }
    httpResp.sendError(HttpServletResponse.SC_NOT_FOUND);
	return true;
  }
  
  /**
   * The exception class is compared by name, so neither server class has to be on the classpath;
   * subclasses do not match.
   */
  private boolean isConnectionClosed(final IOException e) {
          if( ServerAccess.INSTANCE.isWebsphereRunning() ){
            return ("com.ibm.wsspi.webcontainer.ClosedConnectionException".equals(e.getClass().getName()));
          }
          else {
            return ("org.apache.catalina.connector.ClientAbortException".equals(e.getClass().getName()));
          }
	  
  }
  /**
   * Returns false when any exception in the root cause chain is a RAM message, license or
   * entitlement exception. No root cause means the error is logged.
   */
  private boolean shouldLogServletError( final ServletException e ){
    if (e.getRootCause() == null) {
      return true;
    }
    Throwable cause = e.getRootCause();
    while (cause != null){
      if( cause instanceof RAMmessageException ){
        return false;
      }
      if (cause instanceof LicenseKey.LicenseException){
        return false;
      }
      if (cause instanceof RAMEntitlementException){
        return false;
      }
      cause = cause.getCause();
    }
    return true;
    
  }
  /**
   * The first IOException in the cause chain decides the result.
   */
  private boolean isConnectionClosed( final ServletException e ){
    if (e.getRootCause() == null) {
      return false;
    }
    Throwable cause = e.getRootCause();
    while (cause != null) {
      if (cause instanceof IOException) {        
        return isConnectionClosed((IOException)cause);
      }
      cause = cause.getCause();
    }
    return false;
    
  }
  
  /**
   * The generic throws clause lets callers rethrow the original exception type unchanged. It
   * returns false after redirecting to the error page, which reads the exception from the session,
   * and after the client-logout forward, so that the session stays; otherwise it throws e.
   */
  private <E extends Throwable>boolean forwardToError(final HttpServletRequest httpReq, final HttpServletResponse httpResp, final E e) throws E{
    // An error on the error page itself would redirect back to the same page, so it is raised as a
    // new RuntimeException instead.
    if( httpReq.getServletPath().equals("/error/error.faces")){
      //this would trigger looping forward infinitely
      throw new RuntimeException("Error while processing error page.", e);
    }
    else {
     // The class is matched by name, so the WebSphere session exception type need not be loadable.
     // If the forward fails, the original exception is rethrown.
     if(e.getClass().getName().equals("com.ibm.websphere.servlet.session.UnauthorizedSessionRequestException")){
        // invalid session request: forward to the error page that logs the client out
        try {
          httpReq.getRequestDispatcher("/error/errorJSP.jsp?clientLogout=true").forward(httpReq, httpResp);
          return false;
        }
        catch (ServletException e1) {
      	  logger.debug("Error trying to logout on invalid access",e1);
      	  throw e;
        }
        catch (IOException e1) {
      	  logger.debug("Error trying to logout on invalid access",e1);
      	  throw e;
		}        
     }
      // Prepares the error page data before redirecting; the error page reads it from the session.
      pagecode.error.Error.doSetupForErrorPage(httpReq, e);
      // A committed response can no longer be redirected, so the exception goes to the caller.
      if (httpResp.isCommitted()) {
        throw e;
      }
      try {
        httpResp.sendRedirect(httpReq.getContextPath()+"/error/error.faces");
        /* exception has been "eaten" , no need to throw again because this is "intended" */
        return false;
      }
      catch (IOException e2) {
          // If the redirect itself fails, the failure is logged at debug and the original
          // exception is rethrown below.
          logger.debug("Error trying to forward error", e2);
      }
      catch (RuntimeException e2) {
          logger.debug("Error trying to forward error", e2);
      }
      throw e;
    }
    
  }
  
  @Override
  public boolean isConversionRequired( final String urlPath, final int start ){
	  if (urlPath.endsWith(".jsp") ) {
		  // must be a faces page.. 
		  if (urlPath.regionMatches(start, facesPattern, 0 ,facesPattern.length())) {
			  return true;
		  }
		  // pages matching a non-faces pattern are not converted
		  for(Pattern nonFacesPattern : nonFacesServletPatterns){
			  // region(start, end) with matches() requires the whole rest of the path after start
			  // to match.
			  if(nonFacesPattern.matcher(urlPath).region(start, urlPath.length()).matches()){
				  return false;
			  }
		  }
		  return true;
	  }
	  return false;
  }
  
  /**
   * Appends the part of urlPath after start to "to", keeping what "to" already holds, and swaps
   * ".jsp" for the faces suffix.
   */
  @Override
  public void convert( final String urlPath, final int start, final StringBuilder to ){
	  int startAppend = to.length();
	  to.append(urlPath,start,urlPath.length());
	  if (urlPath.endsWith(".jsp") ) {
		  to.replace(to.length() - ".jsp".length(), to.length(), facesFilePattern);
		  if (urlPath.regionMatches(start, facesPattern, 0 ,facesPattern.length())) {
			  // remove the repeated facesPattern prefix
				  String match =  facesCompiledPattern.matcher(urlPath.toString().substring(start)).replaceFirst("");    
				  // The deletion keeps the leading slash and cuts the repeated prefixes. Example:
				  // "/faces/faces/a/b.jsp" (20 chars), with a remainder of "a/b.jsp" (7 chars),
				  // deletes offsets 1 to 12, which turns "/faces/faces/a/b.faces" into
				  // "/a/b.faces".
				  to.delete(startAppend + 1, startAppend + (urlPath.length()-start-match.length()));
		  }
	  }
  }
  /**
   * @return true if a httpRequest needs a session
   */  
  private boolean isSessionRequired(HttpServletRequest httpReq)
  {
      // Only "/classif" and "/logout.jsp" are served without creating a session.
      return (!"/classif".equals(httpReq.getServletPath()) && !"/logout.jsp".equals(httpReq.getServletPath()));
  }
  
  /*
   * make a path without a leading and without a trailing slash for compares
   */
  private String cleanPath(String path) {
      // Removes at most one slash at each end. Example: "/ram/" becomes "ram", and "/" becomes an
      // empty string.
      StringBuilder sb = new StringBuilder(path);
      if( sb.length()>0 && sb.charAt(0)=='/') sb.deleteCharAt(0);
      if( sb.length()>0 && sb.charAt(sb.length()-1)=='/') sb.deleteCharAt(sb.length()-1);
      return sb.toString();
  }
  
  private boolean isSamePath(String path1, String path2) {
      return cleanPath(path1).equals(cleanPath(path2));
  }
  private boolean isSupportLocale(Locale _locale) {
		 // A code of one or two characters, such as "fr", must be a key itself. A longer code,
		 // such as "pt_BR", is accepted when its two-letter language is a key, or when any key
		 // starts with that language; with several such keys, the map's iteration order decides
		 // which one matches first.
		 if(_locale.toString().length()<3){
		         if(WebMessages.SUPPORTED_LOCALES.containsKey(_locale.toString())) return true;
		 }else{
			 if(WebMessages.SUPPORTED_LOCALES.containsKey(_locale.toString().substring(0, 2))){
				 _locale = new Locale(_locale.toString().substring(0, 2));
				 return true;
			 }else{
				 Set<Map.Entry<String, Locale>> entries=WebMessages.SUPPORTED_LOCALES.entrySet();
				 if(entries!=null){
					 for (Iterator<Map.Entry<String, Locale>> iterator = entries.iterator(); iterator.hasNext();) {
						 Map.Entry<String, Locale> entry =  iterator.next();
						 String key=entry.getKey().toString();
						 if(key.startsWith(_locale.toString().substring(0, 2))){
							 _locale = new Locale(key);
							 return true;
						 }
					 }
				 }
			 }
		 }
	        return false;
	    }
}
