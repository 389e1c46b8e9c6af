/*
 * Dispatches HTTP requests to annotated service methods named in the URL path, and doPost reuses
 * doGet, so both verbs behave the same. Request parameters, the raw body or uploaded files, and
 * the session are gathered into one map that is passed with the current user. The target class
 * must carry InternalService and the method InternalServiceGet with parameters (IUser, Map). The
 * instance comes from a static getInstance when that call succeeds, else from the no-argument
 * constructor. The return value is written as JSON or text, bad requests get 400, and exceptions
 * thrown inside the service method get 500.
 */
package com.ibm.ram.repository.web.internal.services;

import com.ibm.ram.internal.common.util.MediaType;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.web.internal.services.InternalServiceGet.RESPONSE_TYPE;
import com.ibm.ram.repository.web.security.Login;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.log4j.Logger;

public class InternalServiceServlet extends HttpServlet
{
	private static Logger logger = Logger.getLogger(InternalServiceServlet.class);

	/**
	 * TYPE_TEXT is set for STRING responses and TYPE_JSON for JSON ones.
	 */
	public static final String TYPE_TEXT = "text/html;charset=UTF-8;";
	public static final String TYPE_XML = "text/xml;charset=UTF-8";
	public static final String TYPE_JSON = "application/json;charset=UTF-8";
	/**
	 * POST_DATA and UPLOADED_FILES are stored after the request parameters, so they replace any
	 * parameter with the same name.
	 */
	public static final String POST_DATA = "postData";
	public static final String SESSION = "session";
	public static final String UPLOADED_FILES = "uploadedFiles";
	public static final String SUBMIT_ASSET_HANDLER = "submitAssetHandler";

	private static final long serialVersionUID = 1L;

	public InternalServiceServlet()
	{
		super();
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		/* Parse the request and validate parameters */
		String path = request.getPathInfo();

		// Needs a dot after the leading slash. Example: /IWDService.getScript gives class
		// IWDService and method getScript, and /a.b.C.m splits at the last dot into class a.b.C
		// and method m.
		if (path != null && path.length() > 0 && path.indexOf('.') > 0)
		{
			String className = path.substring(1, path.lastIndexOf('.'));
			String methodName = path.substring(path.lastIndexOf('.') + 1);
			Map<String, Object> parameters = new HashMap<String, Object>();

			// Stored before the request parameters, so a request parameter named session replaces
			// the HttpSession in the map.
			parameters.put("session", request.getSession());

			// Each parameter contributes only its first value, as returned by getParameter.
			for (Enumeration<String> e = request.getParameterNames(); e.hasMoreElements();)
			{
				String name = e.nextElement();

				parameters.put(name, request.getParameter(name));
			}

			// The raw body is kept only for non-empty JSON, XML or text content; a newline is
			// appended after each line read, so a non-empty body ends with one.
			if (request.getContentLength() > 0
					&& (MediaType.JSON.matches(request.getContentType()) || MediaType.XML.matches(request.getContentType()) || MediaType.TEXT
							.matches(request.getContentType())))
			{
				StringBuilder sb = new StringBuilder();
				
				BufferedReader reader = request.getReader();

				String line = null;

				while ((line = reader.readLine()) != null)
					sb.append(line).append("\n");

				parameters.put(POST_DATA, sb.toString());
			}

			// Adds in uploaded files for multipart requests
			String contentType = request.getContentType();
			// Multipart bodies are parsed with Commons FileUpload, and form fields are dropped so
			// only file items reach the service. The key is added only when at least one file was
			// uploaded, and a parse failure answers 400 and stops.
			if (contentType != null && new MediaType(contentType).matches("multipart/*"))
			{
				try
				{
					List<FileItem> uploadedFiles = new ArrayList<FileItem>();

					DiskFileItemFactory factory = new DiskFileItemFactory();
					ServletFileUpload upload = new ServletFileUpload(factory);
					List<FileItem> items = upload.parseRequest(request);

					/* collect the uploaded files, skipping plain form fields */
					for (FileItem item : items)
					{
						if (item.isFormField() == false)
							uploadedFiles.add(item);
					}

					if (!uploadedFiles.isEmpty())
						parameters.put(UPLOADED_FILES, uploadedFiles);
				}
				catch (FileUploadException e)
				{
					logger.error(e.getMessage(), e);

					failWithBadRequestError(response, new StringBuilder("The multipart content of ").append(path).append(
							" could not be parsed").toString(), e);

					return;
				}

			}

			try
			{
				Class clazz = null;

				// A name without a dot is resolved in this servlet's package, so IWDService
				// becomes com.ibm.ram.repository.web.internal.services.IWDService.
				if (className.indexOf('.') == -1)
					className = new StringBuilder(this.getClass().getPackage().getName()).append(".").append(className).toString();

				clazz = Class.forName(className);

				// Classes without InternalService answer 400 before any instance is created.
				if (!clazz.isAnnotationPresent(InternalService.class))
				{
					failWithBadRequestError(response, new StringBuilder("The class specified by ").append(path).append(
							" is not an internal service").toString());

					return;
				}

				Object classInstance = null;

				// First, try to get a handle to the singleton for this service
				try
				{
					// A static getInstance ignores the receiver passed to invoke. Any reflective
					// failure here falls back to constructing a fresh instance for this request.
					Method getInstanceMethod = clazz.getMethod("getInstance");

					// Returns a singleton instance
					classInstance = getInstanceMethod.invoke(clazz);
				}
				catch (NoSuchMethodException e)
				{
					classInstance = null;
				}
				catch (IllegalArgumentException e)
				{
					classInstance = null;
				}
				catch (IllegalAccessException e)
				{
					classInstance = null;
				}
				catch (InvocationTargetException e)
				{
					classInstance = null;
				}

				if (classInstance == null)
					classInstance = Class.forName(className).newInstance();

				// Requires a public method with parameters exactly (IUser, Map); otherwise
				// NoSuchMethodException gives a 400 that names the expected signature.
				Method actionMethod = clazz.getMethod(methodName, IUser.class, Map.class);

				if (!actionMethod.isAnnotationPresent(InternalServiceGet.class))
				{
					failWithBadRequestError(response, new StringBuilder("The method specified by ").append(path).append(
							" is not an internal service").toString());

					return;
				}

				HttpSession session = request.getSession();
				// The user comes from the Login stored in the session under loginUser and is
				// refreshed for this request before the call.
				Login login = (Login) session.getAttribute("loginUser");

				/* get the user object */
				IUser user = login.refreshUser(request, false);

				Object actionReturnValue = actionMethod.invoke(classInstance, user, parameters);

				// A null result, which includes every void method, writes no body and sets no
				// content type.
				if (actionReturnValue != null)
				{

					String responseString = null;

					Annotation internalServiceGetAnnotation = actionMethod.getAnnotation(InternalServiceGet.class);

					// Process the response
					RESPONSE_TYPE responseType = ((InternalServiceGet) internalServiceGetAnnotation).defaultResponseType();

					// STRING uses toString. For JSON, arrays and AbstractCollection subclasses
					// such as ArrayList go through Gson, while Strings and boxed scalars are
					// written as plain text, so a String is sent unquoted and a Boolean as true or
					// false. Other objects go through Gson.
					if (responseType.equals(RESPONSE_TYPE.STRING))
					{
						response.setContentType(TYPE_TEXT);
						
						responseString = actionReturnValue.toString();
					}
					else
					{
						response.setContentType(TYPE_JSON);
						
						if (actionReturnValue.getClass().isArray()
								|| AbstractCollection.class.isAssignableFrom(actionReturnValue.getClass()))
						{
							responseString = JsonUtil.getGson().toJson(actionReturnValue);
						}
						else if (actionReturnValue.getClass().isPrimitive() || actionReturnValue instanceof String
								|| actionReturnValue instanceof Number || actionReturnValue instanceof Boolean
								|| actionReturnValue instanceof Character)
						{
							responseString = String.valueOf(actionReturnValue);
						}
						else
						{
							responseString = JsonUtil.getGson().toJson(actionReturnValue);
						}
					}

					{
						// Caching is disabled, and the writer is flushed and closed after the
						// body, which ends the response.
						response.setHeader("Cache-Control", "no-cache");

						response.setCharacterEncoding("UTF-8");

						PrintWriter pw = response.getWriter();

						if (responseString != null && responseString.length() > 0)
							pw.write(responseString);

						pw.flush();

						pw.close();
					}
				}
			}
			catch (ClassNotFoundException e)
			{
				// Lookup and reflection failures are reported as client errors (400); only
				// InvocationTargetException, which wraps an exception thrown inside the service
				// method, becomes a 500.
				failWithBadRequestError(response, new StringBuilder("The class specified by ").append(path).append(" is invalid").toString(), e);
			}
			catch (IllegalAccessException e)
			{
				failWithBadRequestError(response, new StringBuilder("The class specified by ").append(path).append(
						" can not be accessed").toString(), e);
			}
			catch (InstantiationException e)
			{
				failWithBadRequestError(response, new StringBuilder("The class specified by ").append(path).append(
						" can not be instantiated").toString(), e);
			}
			catch (SecurityException e)
			{
				failWithBadRequestError(response, new StringBuilder("The method specified by ").append(path).append(
						" can not invoked due to a security restriction").toString(), e);
			}
			catch (NoSuchMethodException e)
			{
				failWithBadRequestError(response, new StringBuilder("The method specified by ").append(path).append(
						" does not exist.  Expecting method ").append(methodName).append("(IUser user, Map parameters)").toString(), e);
			}
			catch (IllegalArgumentException e)
			{
				failWithBadRequestError(response, new StringBuilder("The method specified by ").append(path).append(
						" does not have valid arguments for an internal service").toString(), e);
			}
			catch (InvocationTargetException e)
			{
				failWithServerError(response, e);
			}
		}
		else
		{
			failWithBadRequestError(response, new StringBuilder(String.valueOf(path)).append(" is not a valid request").toString());
		}
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		doGet(request, response);
	}

	private void failWithBadRequestError(HttpServletResponse response, String error)
	{
		failWithBadRequestError(response, error, null);
	}

	/**
	 * Sends a 400 with the message as its error text and logs at debug level; if sending fails,
	 * the failure is logged at error level instead.
	 */
	private void failWithBadRequestError(HttpServletResponse response, String error, Exception exception)
	{
		try
		{
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, error);

			logger.debug(error, exception);
		}
		catch (IOException e)
		{
			logger.error(new StringBuilder("Failed to send error response\nCode: ").append(HttpServletResponse.SC_BAD_REQUEST).append(
					"\nMessage: ").append(error).toString(), e);
		}
	}

	/**
	 * Sends a 500 carrying the exception's localized message and logs the exception at error
	 * level.
	 */
	private void failWithServerError(HttpServletResponse response, Exception exception)
	{
		try
		{
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, exception.getLocalizedMessage());

			logger.error("Error in InternalServiceServlet", exception);
		}
		catch (IOException e)
		{
			logger.error("Failed to send error response\nCode: " + HttpServletResponse.SC_INTERNAL_SERVER_ERROR + "\nMessage: ");
		}
	}
}
