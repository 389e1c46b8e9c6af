/*
 * Backs the error page: static helpers record the failing throwable and request URL in the session
 * before navigating, and a new bean reads them back, moving them into the view root's attributes
 * so later requests on the same view still find them. The constructor walks the throwable's cause
 * chain to pick an ExceptionType, then builds one Faces message whose severity sets the page title
 * and whose text depends on that type and on repository configuration. The getters that feed the
 * page read the fields set there: message text, stack trace, a logged error id, link visibility.
 * The two actions either ask for access or mail the console administrators.
 */
package pagecode.error;

import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.common.util.UniqueIDGenerator;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.license.LicenseKey;
import com.ibm.ram.problems.cq.CQDLLsNotFoundException;
import com.ibm.ram.problems.cq.CQJNIJarNotFoundException;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.PermissionRequestManager;
import com.ibm.ram.repository.mail.CustomMailManager;
import com.ibm.ram.repository.mail.Letter;
import com.ibm.ram.repository.mail.MailMessages;
import com.ibm.ram.repository.mail.MailUtilities;
import com.ibm.ram.repository.mail.PostOffice;
import com.ibm.ram.repository.mail.RAMMailException;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.RAMAssetEntitlementException;
import com.ibm.ram.repository.security.RAMCommunityEntitlementException;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.security.RAMLicenseException;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.security.Login;
import com.ibm.ram.was.ServerAccess;

import java.net.URI;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.logging.Level;

import javax.faces.application.FacesMessage;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.el.EvaluationException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

import pagecode.PageCodeBase;

public class Error extends PageCodeBase {

	private static Logger logger = Logger.getLogger(Error.class);
	
	/**
	 * Faces view the error page is served from; the two keys below name the session attributes
	 * that carry the throwable and URL across the navigation.
	 */
	public static final String ERROR_PAGE_FACES = "/error/error.faces";
	public static final String SESSION_ERROR_EXCEPTION_KEY = "_error_exception";
	public static final String SESSION_ERROR_URL_KEY = "_error_url";
	
	/**
	 * Throwable read from the session or view root, with nested ServletException wrappers already
	 * peeled off; filled lazily by getThrowable and kept for the life of the bean.
	 */
	private Throwable originException;
	private String originURL;
	private String traceContent;
	private String errorId;
	private String comments;
	private boolean showTrace = false;
	private String pageTitle = "";
	private boolean showErrorMessageWithID = true;
	
	/**
	 * Throwable the cause-chain walk stopped on, which may be a cause of originException; the
	 * type-specific getters and actions cast this one, not originException.
	 */
	private Throwable exception;
	/**
	 * Stays unknown until processInitialException matches a type, and unknown selects the default
	 * branches everywhere.
	 */
	private ExceptionType exceptionType = ExceptionType.unknown;
	
	/**
	 * Stores the exception for the error page and returns the navigation outcome
	 */
	public static String doFacesNavigationToError(FacesContext context, Throwable exception) {
		// Without an HTTP servlet request no URL can be built, so only the throwable goes into the
		// session map.
		ExternalContext extContext = context.getExternalContext();
		Object req = extContext.getRequest();
	    if (req instanceof HttpServletRequest) {
	    	doSetupForErrorPage((HttpServletRequest)req, exception);
	    } else {
	    	extContext.getSessionMap().put(Error.SESSION_ERROR_EXCEPTION_KEY,exception);
	    }
		// Only the throwable's own class decides the outcome, not its causes, so an entitlement
		// failure wrapped in another exception still navigates to "error".
		if(!(exception instanceof RAMEntitlementException)) {
			return "error";
		}else {
			return "entitlementError";
		}

  }
	
	
	
	/**
	 * Sets up for exceptions externally to the page scope being used by the Error page bean.
	 * @param req
	 * @param exception
	 */
    public static void doSetupForErrorPage(HttpServletRequest req, Throwable exception) {
    	// Rebuilds the full address the user asked for, e.g. request URL "/ctx/assets/view.faces"
    	// and query "id=3" give "/ctx/assets/view.faces?id=3".
    	StringBuffer requestURL = req.getRequestURL();
    	String query = req.getQueryString();
    	if (query != null) {
    		requestURL.append('?').append(query);
    	}
    	doSetupForErrorPage(req.getSession(), requestURL.toString(), exception);
    }

    public static Throwable getSetupException(HttpSession session) {
    	return session!=null ? (Throwable)session.getAttribute(Error.SESSION_ERROR_EXCEPTION_KEY) : null;
    }
    
    public static String getSetupURL(HttpSession session) {
    	return session!=null ? (String)session.getAttribute(Error.SESSION_ERROR_URL_KEY) : null;
    }
    
    /**
     * Sets up exception and URL, but won't clobber if already done so externally
     * @param session
     * @param url
     * @param exception
     * @return the URL in the session
     */
    public static String doSetupForErrorPage(HttpSession session, String url, Throwable exception) {
    	// Compares by identity. When the same throwable is already stored, the stored URL is left
    	// as it is, so the first URL recorded for a failure wins over later calls.
    	if (exception!=session.getAttribute(Error.SESSION_ERROR_EXCEPTION_KEY)) {
			session.setAttribute(Error.SESSION_ERROR_EXCEPTION_KEY, exception);
			if (!UtilitiesCommon.isEmptyString(url)) {
				session.setAttribute(Error.SESSION_ERROR_URL_KEY, url);
			}
    	}
		String u = (String)session.getAttribute(Error.SESSION_ERROR_URL_KEY);
		// Returns the stored URL, or the given one when the session holds none or an empty one.
		return UtilitiesCommon.isEmptyString(u) ? url : u;
    }
    
	/**
	 * All classification and message building happens here, so every getter and action below sees
	 * fields that are already set.
	 */
	public Error () {
		init();
	}
	
	private void processInitialException() {
		exception = getThrowable();
		if (exception == null) {
			return;
		}
		// A ServletException without a root cause is kept as is and leaves exceptionType unknown,
		// which gives the default message.
		if (exception instanceof ServletException) {
			if (((ServletException)exception).getRootCause() == null) {
				return;
			}
			exception = ((ServletException)exception).getRootCause();
		}

		Throwable t = exception; 
		// Stops at the first throwable in the chain that matches a known type. If none matches,
		// the loop runs off the end of the chain and exception is left on its deepest cause.
		while (t != null && exceptionType == ExceptionType.unknown) {
			exception = t;
			if (t instanceof IRepositoryAccess.CollisionDetectedException) {
				exceptionType = ExceptionType.collisionDetected;
			} else if (t instanceof CQJNIJarNotFoundException) {
				exceptionType = ExceptionType.cqClassNotfound;
			} else if (t instanceof NoClassDefFoundError && t.getMessage()!= null && t.getMessage().indexOf("com/bravoria/clearquest/cqjni") != -1) {
				exceptionType = ExceptionType.cqClassNotfound;
			} else if (t instanceof EvaluationException && t.getMessage()!= null && t.getMessage().indexOf("com/bravoria/clearquest/cqjni") != -1) {
				exceptionType = ExceptionType.cqClassNotfound;
			} else if (t instanceof CQDLLsNotFoundException) {
				exceptionType = ExceptionType.cqLibNotFound;
			} else if (t instanceof RAMmessageException) {
				exceptionType = ExceptionType.messageException;
			} else if (t instanceof LicenseKey.LicenseException) {
				exceptionType = ExceptionType.licenseException;
			} else if (t instanceof RAMEntitlementException) {
				exceptionType = ExceptionType.entitlementException;

			} else {
				// Moves to the cause of the throwable just tested, since exception was set to t at
				// the top of the loop.
				t = exception.getCause();
			}
		}
	}

	private void init() {
		boolean showStackTraceEnabled = true;
		boolean showDetailedErrorMessage = true;

		// Both flags come from repository configuration; if either lookup throws, both fall back
		// to true, so traces and detailed messages are shown.
		try {
			showStackTraceEnabled = ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.displayStackTraceOnErrorPage");
			showDetailedErrorMessage = ConfigurationManager.getInstance().getBooleanProperty("com.ibm.ram.displayUnknownErrorMessagesOnErrorPage");
		} catch (Throwable t) {
			logger.error("Unable to retrieve show stack trace on error page property",t);
			showStackTraceEnabled = true;
			showDetailedErrorMessage = true;
		}

		processInitialException();
		// No stored throwable but queued Faces messages means another page sent its own messages
		// here; they are shown as they are, without trace or error id, and the title follows the
		// first message's severity.
		if (originException == null && getFacesContext().getMessages().hasNext()) {
			//
			// Force display of an existing message and skip the rest of the processing. 
			//
			setTitleBasedOnMessageSeverity(getFacesContext().getMessages().next());
			showTrace = false;
			showErrorMessageWithID = false;
			if (logger.isInfoEnabled()) {
				IUser user = getRAMUser();
				int i = 0;
				for (Iterator<FacesMessage> itr = getFacesContext().getMessages(); itr.hasNext(); ) {
					// Only the first logged message carries the user's uid; the counter numbers
					// each message from 1.
					if (++i == 1) {
						logger.info(new StringBuilder("Error page msg(").append(i).append(") from user ").append(user.getUid()).append(": \"")
								.append(itr.next().getSummary()).append('"').toString());
					} else {
						logger.info(new StringBuilder("Error page msg(").append(i).append("): \"")
								.append(itr.next().getSummary()).append('"').toString());
					}
				}
			}
			return;
		}
		// Starts as an error; only the branch without a msg override replaces the severity with
		// one derived from the exception type.
		FacesMessage errorMessage = new FacesMessage();
		errorMessage.setSeverity(FacesMessage.SEVERITY_ERROR);
		
		// A msg request parameter takes precedence over a msg attribute on the view root, and
		// either one replaces any exception-based text.
		if ( getRequestParam().get("msg") != null) {
		    // msg is passed as request parameter
		    errorMessage.setSummary((String) getRequestParam().get("msg"));
		} else if (getFacesContext().getViewRoot().getAttributes().get("msg") != null) {
	        // msg is saved as page attribute
		    errorMessage.setSummary((String) getFacesContext().getViewRoot().getAttributes().get("msg"));
	    } else {
		    errorMessage.setSeverity(getSeverity());
		    switch (exceptionType) {
			case collisionDetected:
				{
				showTrace = false;
				// Collision messages are shown without a trace; with no localized message the
				// generic unexpected-error text is used.
				String m = exception.getLocalizedMessage();
				errorMessage.setSummary(m != null ? m : WebMessages.getString("error_unexpected"));
				}
				break;

			case cqClassNotfound:
				errorMessage.setSummary(CoreMessages.getString("error_cq_jni_classes_not_found_message"));
				errorMessage.setDetail(CoreMessages.getString("error_cq_jni_classes_not_found_detailed_message"));
				// The ClearQuest cases use fixed summary and detail texts, and the trace follows
				// the configuration flag.
				showTrace = showStackTraceEnabled;
				break;
				
			case cqLibNotFound:
				errorMessage.setSummary(CoreMessages.getString("error_cq_dlls_not_found_message"));
				errorMessage.setDetail(CoreMessages.getString("error_cq_dlls_not_found_detailed_message"));
				showTrace = showStackTraceEnabled;
				break;
				
			case messageException:
				{
				// Message exceptions carry text meant for the user, so the error-id line is
				// hidden; a null message gives the generic text and allows the trace.
				showErrorMessageWithID = false;
				
				String m = exception.getMessage();
				
				if (m == null) {
					showTrace = showStackTraceEnabled;
					errorMessage.setSummary(WebMessages.getString("error_unexpected"));
				} else {
					errorMessage.setSummary(m);
				}
				}
				break;
			case entitlementException:
				showErrorMessageWithID = false;
				// Anonymous users are sent to the login page instead of seeing a refusal;
				// signed-in users get the exception's text or the generic permission message.
				if (!getRAMUser().isAnonymous()) {
					String m = exception.getLocalizedMessage();
					if (m != null) {
						errorMessage.setSummary(m);
					} else {
						errorMessage.setSummary(WebMessages.getString("error_permission"));
					}
				} else {
					// back to the page the user asked for once he has signed in
					URI asked = URI.create(getURL());
					// Passes the login action a path relative to the web application, e.g. URL
					// "/ctx/assets/view.faces?id=3" with context path "/ctx" gives path
					// "/assets/view.faces" and query "id=3". The early return skips adding the
					// message.
					redirectToPage(Login.getRedirectAction(Login.LOGIN_PAGE_FACES, asked.getRawPath().substring(getFacesContext().getExternalContext().getRequestContextPath().length()), asked.getRawQuery()));
					return;
				}
				break;
				// Handled like message exceptions: id line hidden, trace shown only when the
				// message is null.
				case licenseException:
				    {
				    showErrorMessageWithID = false;
                    String m = exception.getMessage();
                    
                    if (m == null) {
                        showTrace = showStackTraceEnabled;
                        errorMessage.setSummary(WebMessages.getString("error_unexpected"));
                    } else {
                        errorMessage.setSummary(m);
                    }
				    }
                    break;
			default:
				// The exception's own text is shown only when the configuration allows detailed
				// messages; otherwise the generic text hides it. Either way the trace follows its
				// flag.
				if (exception != null && showDetailedErrorMessage) { 
					showTrace = showStackTraceEnabled;
					String m = exception.getLocalizedMessage();
					errorMessage.setSummary(m != null ? m : WebMessages.getString("error_unexpected"));
				} else {
					showTrace = showStackTraceEnabled;
					errorMessage.setSummary(WebMessages.getString("error_unexpected"));
				}
			}
		}
		// A null client id queues the message globally, not on one component.
		getFacesContext().addMessage(null,errorMessage);
		setTitleBasedOnMessageSeverity(errorMessage);
		if (logger.isInfoEnabled()) {
			IUser user = getRAMUser();
			logger.info(new StringBuilder("Error page msg from user ").append(user.getUid()).append(": \"").append(errorMessage.getSummary()).append('"').toString());
		}

	}

	/**
	 * Any other severity, such as fatal, keeps the empty title the field starts with.
	 */
	private void setTitleBasedOnMessageSeverity(FacesMessage message) {
		if (message.getSeverity() == FacesMessage.SEVERITY_ERROR) {
			pageTitle = WebMessages.getString("page_title_error");
		} else if (message.getSeverity() == FacesMessage.SEVERITY_WARN) {
			pageTitle = WebMessages.getString("page_title_warning");
		} else if (message.getSeverity() == FacesMessage.SEVERITY_INFO) {
			pageTitle = WebMessages.getString("page_title_information");
		}
	}

	/**
	 * Return the message severity for the current exception type
	 */
	private FacesMessage.Severity getSeverity() {
			// Without a localized message the severity is always error, whatever the type.
			if (exception != null && exception.getLocalizedMessage() != null) {
				switch (exceptionType) {
				case collisionDetected:
					return exception.getLocalizedMessage() != null ? FacesMessage.SEVERITY_WARN : FacesMessage.SEVERITY_ERROR;
				case messageException:
					// Maps the exception's logging level: WARNING gives warn, INFO gives info, any
					// other level gives error.
					Level level = ((RAMmessageException)exception).getSeverity();
					if (Level.WARNING == level) {
						return FacesMessage.SEVERITY_WARN;
					} else if (Level.INFO == level) {
						return FacesMessage.SEVERITY_INFO;
					}
					return FacesMessage.SEVERITY_ERROR;
				case licenseException:
				case entitlementException:
					return FacesMessage.SEVERITY_INFO;
				default:
					return FacesMessage.SEVERITY_ERROR;
				}
			}
			return FacesMessage.SEVERITY_ERROR;
		}

	public String getPageTitle() {
		return pageTitle;
	}

	/**
	 * The id is made once per bean and the failure is logged with it on that first call, so the id
	 * on the page can be matched with the log entry.
	 */
	public String getErrorMessageWithId() {
		if (errorId == null) {
			errorId = UniqueIDGenerator.getUniqueID();
			punchError(errorId,getURL(),UtilitiesCommon.getStacktrace(getThrowable()));
		}
		String errorMessageWithId = MessageFormat.format(WebMessages.getString("error_trace_id"), errorId);
		return errorMessageWithId;
	}
	
    /**
     * Joins the non-empty parts with " - ", e.g. id "A1", no URL and message "trace" give "A1 -
     * trace"; with all three parts empty an empty line is still logged.
     */
    public static void punchError(String id, String url, String msg) {
    	StringBuilder sb = new StringBuilder();
    	if (!UtilitiesCommon.isEmptyString(id)) {
    		sb.append(id);
    	}
    	if (!UtilitiesCommon.isEmptyString(url)) {
    		if (sb.length() > 0) {
    			sb.append(" - ");
    		}
    		sb.append("URL: ").append(url);
    	}
    	if (!UtilitiesCommon.isEmptyString(msg)) {
    		if (sb.length() > 0) {
    			sb.append(" - ");
    		}
    		sb.append(msg);
    	}
    	logger.error(sb.toString());
    }

	/**
	 * Return the stack trace string
	 */
	public String getTraceContent() {
		// A trace is cached once computed; when the throwable yields none, the fallback text is
		// returned but not cached, so later calls try again.
		if (traceContent == null) {
			traceContent = UtilitiesCommon.getStacktrace(getThrowable());
			if (traceContent == null) {
				return WebMessages.getString("error_no_trace");
			}
		}
		return traceContent;
	}
	
	public void setTraceContent(String content) {
		traceContent = content;
	}

	private Throwable getThrowable() {
		if (originException == null) {
			// The session copy is consumed once and moved into the view root's attributes, so a
			// postback on this view, such as a request-access action, still finds the throwable
			// after the session entry is gone.
			originException = (Throwable)getSessionScope().get(SESSION_ERROR_EXCEPTION_KEY);
			if (originException != null) {
				//
				// We need to unravel the exception here to present the real
				// failure necessary to locate and fix the problem, not just
				// the fact that some ServletException occurred.
				//
				while (originException instanceof ServletException) {
					ServletException se = (ServletException)originException;
					if (se.getRootCause() == null) {
						break;
					}
					originException = se.getRootCause();
				}
				getSessionScope().remove(SESSION_ERROR_EXCEPTION_KEY);
				getFacesContext().getViewRoot().getAttributes().put(SESSION_ERROR_EXCEPTION_KEY, originException);
			} else {
				originException = (Throwable)getFacesContext().getViewRoot().getAttributes().get(SESSION_ERROR_EXCEPTION_KEY);
			}
		}
		return originException;
	}
	
	/**
	 * Same move as for the throwable: the session value is read once, removed, and kept in the
	 * view root's attributes for later requests on this view.
	 */
	public String getURL() {
		if (originURL == null) {
			originURL = (String)getSessionScope().get(SESSION_ERROR_URL_KEY);
			if (originURL == null) {
				originURL = (String) getFacesContext().getViewRoot().getAttributes().get(SESSION_ERROR_URL_KEY);
			} else {
				getSessionScope().remove(SESSION_ERROR_URL_KEY);
				getFacesContext().getViewRoot().getAttributes().put(SESSION_ERROR_URL_KEY, originURL);
			}
		}
		return originURL; 
	}
	
	public boolean isCanAskPermission() {
		if (exception instanceof RAMEntitlementException) {
			RAMEntitlementException e = (RAMEntitlementException) exception;
			// Asking is possible only when the entitlement exception names a user and a team space
			// id of 0 or more.
			if (e.getUid() == null || e.getTeamSpaceID() < 0) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
		
	}
	
	public String getAskPermissionMsg() {
		if (!isCanAskPermission()) {
			return "";
		}
		
		if (exception instanceof RAMAssetEntitlementException) {
			RAMAssetEntitlementException entitlementExc = (RAMAssetEntitlementException) exception;
			IAsset asset = entitlementExc.getAsset();
			// The asset's name is shown only when the user may search that asset; otherwise only
			// its id appears, with the version.
			return MessageFormat.format(WebMessages.getString("link_request_asset_access"),
				getRAMUser().isEntitled(asset, Entitlement.SEARCH_ASSET_LITERAL) ? asset.getName() : asset.getId(),
				asset.getVersion());
		} else if (exception instanceof RAMCommunityEntitlementException) {
			RAMCommunityEntitlementException entitlementExc = (RAMCommunityEntitlementException) exception;
			ResourceGroup community = entitlementExc.getCommunity();
			return MessageFormat.format(WebMessages.getString("link_request_community_access"),
				community.getName());
		} else if (exception instanceof RAMLicenseException) {
			return "";
		} else {
			// Any other entitlement exception is described by the team space found for it.
			RAMEntitlementException entitlementExc = (RAMEntitlementException) exception;
			ResourceGroup ts = PermissionRequestManager.getTeamSpace(entitlementExc);
			return MessageFormat.format(WebMessages.getString("link_request_community_access"),
					ts.getName());
		} 
	}
	
	/**
	 * Returning "home" navigates away after the request is filed; returning null keeps the user on
	 * this page to read the refusal.
	 */
	public String doRequestAccess() {
		try {
			if (exception instanceof RAMAssetEntitlementException) {
				RAMAssetEntitlementException entitlementExc = (RAMAssetEntitlementException) exception;
				PermissionRequestManager.requestAssetAccess(entitlementExc, getComments());
			} else {
				// The cast relies on the exception being an entitlement exception; the link is
				// shown only when isCanAskPermission holds, which requires one.
				RAMEntitlementException entitlementExc = (RAMEntitlementException) exception;
				PermissionRequestManager.requestTeamSpaceAccess(entitlementExc, getComments());
			}
		} catch (RAMLicenseException e) {
			// The licence refuses the request; the page shows the refusal as its message, as it
			// shows a licence exception it was opened with.
			getFacesContext().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_INFO, e.getMessage(), null));
			return null;
		}
		return "home";
	}
	
	public String getLinkText() {
		if (exceptionType == ExceptionType.entitlementException) {
			return WebMessages.getString("link_request_permission");
		} else {
			return WebMessages.getString("link_notify_admin");
		}
	}
	
	public String getErrorMessage() {
		// When a Faces message is queued, which init does for almost every case, the page shows
		// that message and this text stays empty.
		if (getFacesContext().getMessages().hasNext()) {
			return "";
		}
		
		if ( getRequestParam().get("msg") != null) {
		    // msg is passed as request parameter
		    return (String) getRequestParam().get("msg");
		}
		if (getFacesContext().getViewRoot().getAttributes().get("msg") != null) {
	        // msg is saved as page attribute
		    return (String) getFacesContext().getViewRoot().getAttributes().get("msg");
	    }
		if (exceptionType == ExceptionType.entitlementException) {
			 // Null for anonymous users, who are redirected to the login page in init.
			 if  (getRAMUser().isAnonymous()) {
                 return null;
             } else {
                  return WebMessages.getString("Error.nopermission");
             }
		} else {
			if (exception != null) {
	 	    	String m = exception.getLocalizedMessage();
		    	if (m != null) {
		    		return m;
		    	}
		    	// The exception's class fills the placeholder in the no-message text.
		    	return MessageFormat.format(WebMessages.getString("Error.noerrormessage"), exception.getClass());
		    } else {
		    	return WebMessages.getString("Error.erroroccurred");
		    }
		}
	}
	

	
	public boolean isShowTrace() {
		// Logs the throwable at debug level on each call where a trace is shown or the id line is
		// hidden.
		if (logger.isDebugEnabled() && (showTrace || !showErrorMessageWithID)) {
			Throwable throwable = getThrowable();
			if (throwable != null) {
				if (getURL() == null) {
					logger.debug("Exception:",throwable);
				} else {
					logger.debug(new StringBuilder("Exception on URL \"").append(getURL()).append(':').toString(),throwable);
				}
			}
		}
		return showTrace;
	}

	public boolean isShowErrorMessageWithID() {
		return showErrorMessageWithID;
	}

	public boolean isShowLinkText() {
		// The link is hidden whenever other text replaces the exception's message.
		boolean hideLinkText = getFacesContext().getMessages().hasNext() || getRequestParam().get("msg") != null ||
			getFacesContext().getViewRoot().getAttributes().get("msg") != null;
		hideLinkText |= exceptionType == ExceptionType.messageException;
		// Because the link needs isCanAskPermission, it shows only for entitlement exceptions that
		// name a user and team space.
		hideLinkText |= !isCanAskPermission();
		hideLinkText |= exceptionType == ExceptionType.licenseException;
		
		return !hideLinkText;
	}
	
	public String getComments() {
		return comments;
	}
	
	public void setComments(String comments) {
		this.comments = comments;
	}
	
	public String doNotifyAdmin() {
		Letter.Recipients recipients = new Letter.Recipients();
		// Qualified in full because the simple name would resolve to java.lang.SecurityManager,
		// which every Java file imports implicitly.
		for (IUserInformation admin : com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleAdminUsers()) {
			recipients.getUids().add(admin.getUid());
		}


		Letter letter;
		try {
			// With a custom mail class loader, subject and body come from the templates of the
			// failing asset's or community's group; group 1 is used for asset failures. Otherwise
			// stored messages with no group are sent.
			if (CustomMailManager.getInstance().getClassloader(1) != null) {
				IAsset asset = null;
                int groupId = 1;
                if (exception instanceof RAMAssetEntitlementException) {
                    asset = ((RAMAssetEntitlementException) exception).getAsset();
                } else if (exception instanceof RAMCommunityEntitlementException) {
                    ResourceGroup community = ((RAMCommunityEntitlementException) exception).getCommunity();
                    groupId = community.getId();
                } else {
                    // The cast relies on the exception being an entitlement exception, as with the
                    // link guard above.
                    RAMEntitlementException e =  (RAMEntitlementException) exception;
                    ResourceGroup ts = PermissionRequestManager.getTeamSpace(e);
                    groupId = ts.getId();
                }
				StringBuilder subject = new StringBuilder(MailMessages.getString("email.subject.error", groupId)); //$NON-NLS-1$
				StringBuilder body = new StringBuilder(MessageFormat.format(MailMessages.getString("email.body.stack.trace", groupId), getTraceContent())); //$NON-NLS-1$
				MailUtilities.resolveParameterizedMessage(asset, getRAMUser(), subject);
				MailUtilities.resolveParameterizedMessage(asset, getRAMUser(), body);
				// The resolved body serves as both the plain and the second body part of the
				// letter.
				letter = new Letter(recipients, subject.toString(), body.toString(), body.toString());
			} else {
				StoredMessage subject = new StoredMessage(MailMessages.class);
				subject.addMessage("email.subject.error", new Object[0]);
				StoredMessage body = new StoredMessage(MailMessages.class);
				body.addMessage("email.body.stack.trace", new Object[]{getTraceContent()});
				letter = new Letter(recipients, subject, body, null);
			}
			PostOffice.send(letter);
		} catch (RAMMailException e) {
			// A mail failure is logged and shown as an error on this page, and null keeps the user
			// here.
			logger.error("Unable to notify administrators", e);
			String m = e.getLocalizedMessage();
			getFacesContext().addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, m != null ? m : WebMessages.getString("error_unexpected"), null));
			return null;
		}
		return "home"; //$NON-NLS-1$
	}
	
    public boolean isRepositoryAdmin() {
		IUser ramUser = getRAMUser();
        ResourceGroup adminTeamSpace = com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleGroup();
        // Admin means holding the admin entitlement on the console group.
        if (ramUser.isEntitled(adminTeamSpace, Entitlement.ADMIN_LITERAL)) {
        	return true;
		}
		return false;
    }
    
    public boolean isShowNetworkClusterServerName() {
        return ServerAccess.INSTANCE.isNetworkEnvironment();
    }
    
    public String getNetworkServerName() {
        return ServerAccess.INSTANCE.getFullServerName();
    }
    
    public boolean isLicenseError() {
        if (exceptionType == ExceptionType.licenseException) {
            return true;
        } else {
            return false;
        }
    }

	/**
	 * Categories the cause-chain walk can assign; each selects a message branch in init, a
	 * severity in getSeverity and the link rules.
	 */
	private static enum ExceptionType {
		unknown,
		collisionDetected,
		cqClassNotfound,
		cqLibNotFound,
		messageException,
		licenseException,
		entitlementException;
	}
}
