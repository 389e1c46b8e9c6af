package com.ibm.ccl.help.webapp.war.updater.servlets;

import com.ibm.ccl.help.webapp.war.updater.ConfigSession;
import com.ibm.ccl.help.webapp.war.updater.operation.IDelegatorOperation;
import com.ibm.ut.help.common.error.ErrorStatus;
import com.ibm.ut.help.common.event.ProgressMonitor;
import com.ibm.ut.help.common.web.LocaleUtil;
import com.ibm.ut.help.state.StateHandler;
import com.ibm.war.updater.activator.Activator;
import com.ibm.war.updater.utils.Messages;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.UUID;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * DelegatorServlet delegates operations to IDelegatorOperation implementations, returning
 * any necessary error/status information to the client.
 */
public class DelegatorServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	public static final String OPERATION = "op"; //$NON-NLS-1$
	
	//check update servlet
	public static final String CATEGORYSTRING = "categoryString"; //$NON-NLS-1$
	public static final String URI = "uri"; //$NON-NLS-1$
	public static final String LINK = "link"; //$NON-NLS-1$
	public static final String TITLE = "title"; //$NON-NLS-1$
	
	//CheckUpdatesJob
	public static final String CHECKUPDATES = "checkUpdates"; //$NON-NLS-1$
	public static final String XID = "xid"; //$NON-NLS-1$
	public static final String CATEGORY = "category"; //$NON-NLS-1$
	public static final String FEATURE = "feature"; //$NON-NLS-1$
	public static final String AUTOMATICPREFERENCE = "automaticPreference"; //$NON-NLS-1$
	public static final String IDEMODEPREFERENCE = "ideModePreference"; //$NON-NLS-1$
	public static final String NUM_UPDATES = "numUpdates"; //$NON-NLS-1$
	
	public static final String FILTER = "filter"; //$NON-NLS-1$
	public static final String NONE = "none"; //$NON-NLS-1$
	public static final String PUBLIC = "public"; //$NON-NLS-1$
	public static final String INTERNAL = "internal"; //$NON-NLS-1$
	
	public static final String SHOULD_AUTOMATIC_UPDATE = "shouldAutomaticUpdate"; //$NON-NLS-1$
	public static final String FAVORITES = "favorites"; //$NON-NLS-1$
	
	private static ConfigSession configSession;
	
	/**
	 * Create a new ConfigSession. 
	 * If the current session has not yet expired, return it instead of creating a new one.
	 * @return a new ConfigSession or the existing if it is still active.
	 */
	public static synchronized ConfigSession getConfigSession() {
		if(configSession == null || configSession.isExpired()) {
			configSession = new ConfigSession();
		}
		return configSession;
	}
	
	/**
	 * Clear the config session. Any saved state will be lost, but will force any new
	 * request to getConfigSession() to start fresh.
	 */
	public static synchronized void clearConfigSession()
	{
		configSession = null;
	}

	/**
	 * Do nothing init.
	 */
	@Override
	public void init() throws ServletException {
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		process(req, resp);
	}

	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		process(req, resp);
	}

	/**
	 * Handle the get/post request.
	 * @param req the servlet request
	 * @param resp the servlet response
	 * @throws ServletException
	 * @throws IOException
	 */
	private void process(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		resp.setContentType("text/plain"); //$NON-NLS-1$
		resp.setHeader("Cache-Control", "no-store, no-cache, must-revalidate"); //$NON-NLS-1$ //$NON-NLS-2$
		resp.setCharacterEncoding("UTF-8"); //$NON-NLS-1$

		String op;
		// get operation name, sending status if required params are not set
		if ((op = consumeParam(req, resp, OPERATION, false)) == null) {
			return;
		}
		
		IDelegatorOperation operation;
		try {
			// Get the operation from the requested class.
			operation = getOperation(op);

		} catch (Exception ex) {
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ex.getLocalizedMessage());
			return;
		}

		String xid = req.getParameter(XID);
		if (xid == null) {
			xid = UUID.randomUUID().toString();
		}
		ProgressMonitor monitor = StateHandler.getInstance().createTask(xid);
		IStatus status = null;
		try {
			monitor.beginTask(operation.getTaskName(LocaleUtil.getLocale(req)), 1000);
			status = operation.process(req, resp, new ProgressMonitor(monitor, 1000));
		} 
		catch (Exception e)
		{
			status = new Status(IStatus.ERROR, Activator.PLUGIN_ID, 2, e.getMessage(), e);
		}
		finally {
			StateHandler.getInstance().endTask(xid);
			if(status == null) {
				status = Status.OK_STATUS;
			}
			if(status.getSeverity() == IStatus.ERROR) {
				ErrorStatus error;
				if(status instanceof ErrorStatus) {
					error = (ErrorStatus)status;
				} else {
					error = new ErrorStatus("", status.getMessage(), status.getPlugin(), status.getException());
				}
				error.logError();
				monitor.throwException(status.getException());
				
				resp.setContentType("text/plain"); //$NON-NLS-1$
				resp.getWriter().append(error.toJSON().toString());
				resp.flushBuffer();
			}
			monitor.done();
		}
	}

	/**
	 * Get the requested operation handler based on it's name.
	 * @param name the name of the operation handler
	 * @return an IDelegatorOperation for processing the request.
	 * @throws Exception if no operation with that name exists.
	 */
	private IDelegatorOperation getOperation(String name) throws Exception {
		@SuppressWarnings({ "rawtypes", "unchecked" })
		Class cl = Class.forName(IDelegatorOperation.class.getPackage()
				.getName() + "." + name); //$NON-NLS-1$
		@SuppressWarnings({ "rawtypes", "unchecked" })
		Constructor cons = cl.getConstructor();
		return (IDelegatorOperation) cons.newInstance();
	}
	
	/**
	 * Retrieve a parameter for an operation. This method sends errors to if the parameter is not 
	 * found and the optional flag is false.
	 * @param req the request
	 * @param resp the response
	 * @param param the name of the parameter to obtain
	 * @param optional whether or not this parameter is optional
	 * @return the value of the requested parameter.
	 */
	public static String consumeParam(HttpServletRequest req, HttpServletResponse resp, String param, boolean optional) { 
		String result = req.getParameter(param);
		if (result == null && !optional) {
			try {
				resp.sendError(HttpServletResponse.SC_BAD_REQUEST,
						MessageFormat.format(Messages.getString("StatusServlet_PARAM_MISSING", LocaleUtil.getLocale(req)), param)); //$NON-NLS-1$
			} catch (IOException e1) {
				// NO-OP - don't rethrow this one - it IS the thing that will interrupt the flow.
			}
			return result;
		}
		return result;
	}
	
	public static IStatus missingParamStatus(String param, Locale locale) {
		return new Status(IStatus.ERROR, Activator.PLUGIN_ID, MessageFormat.format(Messages.getString("StatusServlet_PARAM_MISSING", locale), param)); //$NON-NLS-1$
	}
}
