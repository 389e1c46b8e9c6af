/*
 * Reports facts about the WebSphere server this application runs in: cell, node and server names,
 * product version, whether it counts as a networked (clustered or dynamic) server, where its
 * stdout and stderr logs live, and data source credentials and properties from the server
 * configuration. Most values are worked out lazily on first request and then cached in fields.
 * getServerName fills the names and version and then calls isNetworkEnvironment, which reads the
 * server's configuration to set the cluster flag, the log redirect file names and the resolveOrder
 * scope chain. getResourceInfo relies on resolveOrder and runs configuration queries as the admin
 * subject captured by the constructor. Background work is handed to a WorkManager found once
 * through JNDI.
 */
package com.ibm.ram.was;

import com.ibm.ram.cache.UniqueIDGenerator;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.fix.PatchControl;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.logging.Log4JController;
import com.ibm.websphere.asynchbeans.Work;
import com.ibm.websphere.asynchbeans.WorkException;
import com.ibm.websphere.asynchbeans.WorkItem;
import com.ibm.websphere.asynchbeans.WorkManager;
import com.ibm.websphere.management.AdminService;
import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.application.AppManagement;
import com.ibm.websphere.management.application.AppManagementProxy;
import com.ibm.websphere.management.application.client.AppDeploymentTask;
import com.ibm.websphere.management.configservice.ConfigService;
import com.ibm.websphere.management.configservice.ConfigServiceFactory;
import com.ibm.websphere.management.configservice.ConfigServiceHelper;
import com.ibm.websphere.management.exception.AdminException;
import com.ibm.websphere.management.exception.ConfigServiceException;
import com.ibm.websphere.management.exception.ConnectorException;
import com.ibm.websphere.management.exception.ConnectorNotAvailableException;
import com.ibm.websphere.security.WSSecurityException;
import com.ibm.websphere.security.auth.WSSubject;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.CodeSource;
import java.security.PrivilegedAction;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.JMRuntimeException;
import javax.management.MBeanException;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.xml.parsers.FactoryConfigurationError;

import org.apache.log4j.Logger;
import org.apache.log4j.helpers.LogLog;

/**
 * Supplies information about the WebSphere server the RAM application is running in.
 * 
 */
public class WebsphereAccessInstance extends ServerAccess{

	@Override
	public boolean isInApplicationServer() {
		return true;
	}

	/**
	 * Null means not yet determined. Once set, it is never recomputed, so every later call returns
	 * the first answer, including a fallback FALSE after an error.
	 */
	private Boolean networkEnvironment;
	@Override
	public boolean isNetworkEnvironment() {
		if (networkEnvironment != null) {
			return networkEnvironment.booleanValue();
		}

		// getServerName ends by calling this method again. That nested call does the full
		// configuration lookup and sets networkEnvironment, so this outer call can return the
		// cached result at once.
		if(serverName == null) {
			getServerName();
			if (networkEnvironment != null) {
				return networkEnvironment.booleanValue();
			}
		}
		// The literal "na" is the placeholder getServerName leaves when reading the server name
		// attribute failed, so no configuration path can be resolved.
		if(serverName == "na") {
			// Assume no cluster
			getLog().error("Can't determine if this server is networked or not. Server name could not be determined.");
			return (networkEnvironment = Boolean.FALSE).booleanValue();
		}

		// An existing config service is reused. Otherwise one is created; if creation fails,
		// configService stays null and the method falls through to the FALSE fallback at the end.
		ConfigService configService = ConfigServiceFactory.getConfigService();
		if(configService == null) {
			try {
				configService = ConfigServiceFactory.createConfigService(true, new Properties());
			} catch (AdminException e) {
				getLog().error("Error creating config service.", e);
			} 
		}
		if(configService != null) {
			// The session scopes all configuration reads below. The finally block discards it on
			// every return and exception path.
			Session session = new Session();
			try {
				// Cell, node and server are resolved in a chain, each inside the previous one. A
				// missing level throws a RuntimeException, which the catch below logs, so the
				// method ends with the FALSE fallback.
				ObjectName[] cellObjs = configService.resolve(session, "Cell=" + cellName);
				if(cellObjs.length == 0) {
					throw new RuntimeException("Can't find the cell " + cellName);
				}
				ObjectName[] nodeObjs = configService.resolve(session, cellObjs[0], "Node=" + nodeName);
				if(nodeObjs.length == 0) {
					throw new RuntimeException("Can't find the node " + cellName + '/' + nodeName);
				}
				ObjectName[] serverObjs = configService.resolve(session, nodeObjs[0], "Server="
						+ serverName);
				if(serverObjs.length == 0) {
					throw new RuntimeException("Can't find the server " + cellName + '/'
							+ fullServerName);
				}
				// A configured stdout redirect file name replaces the default sysoutLog path. If
				// the fileName attribute is missing, the default stays.
				Object output = configService.getAttribute(session, serverObjs[0], "outputStreamRedirect");
				if(output instanceof AttributeList) {
					AttributeList outAttr = (AttributeList) output;
					try {
						sysoutLog = (String) ConfigServiceHelper.getAttributeValue(outAttr, "fileName");
					} catch (AttributeNotFoundException e) {
					}
				}
				output = configService.getAttribute(session, serverObjs[0], "errorStreamRedirect");
				if(output instanceof AttributeList) {
					AttributeList outAttr = (AttributeList) output;
					try {
						syserrLog = (String) ConfigServiceHelper.getAttributeValue(outAttr, "fileName");
					} catch (AttributeNotFoundException e) {
					}
				}

				// An empty or null cluster name means the server is not a member of a WebSphere
				// cluster.
				String clusterName = (String) configService.getAttribute(session, serverObjs[0],
						"clusterName");
				if(!UtilitiesCommon.isEmptyString(clusterName)) {

					ObjectName[] clusterObjs = configService.resolve(session, cellObjs[0], "ServerCluster="
							+ clusterName);
					if(clusterObjs.length == 0) {
						throw new RuntimeException("Can't find the cluster " + cellName + '/'
								+ clusterName);
					}

					// The scopes run from narrowest to widest. getResourceInfo searches data
					// sources in this order, so a server-level definition wins over a node,
					// cluster or cell one. getDBCredentials reads security from the last entry, so
					// the cell must stay last.
					resolveOrder = new ObjectName[] {
							serverObjs[0], nodeObjs[0], clusterObjs[0], cellObjs[0]
					};
					inCluster = true;
					Object members = configService.getAttribute(session, clusterObjs[0], "members");

					if(members instanceof List) {
						List<AttributeList> membersList = (List) members;
						// Only a cluster with two or more members counts as networked. A
						// one-member cluster, or a members attribute that is not a List, falls
						// through to FALSE.
						if(membersList.size() > 1) {
							getLog().info("Information: Rational Asset Manager is running in a cluster");
							return (networkEnvironment = Boolean.TRUE).booleanValue();
						}

					}
					getLog().info("Rational Asset Manager is running in a cluster with only one server defined. Will be treated as not as a standalone server.");
					return (networkEnvironment = Boolean.FALSE).booleanValue();
				} else {
					// A server outside any cluster gets the same chain without a cluster scope.
					resolveOrder = new ObjectName[] {
							serverObjs[0], nodeObjs[0], cellObjs[0]
					};
					// A dynamic cluster is requested through the RAMDynamicCache system property
					if(System.getProperty("RAMDynamicCache") != null) {
						// It is only used if the JMS resource is defined for the application
						try {
							// The lookup only checks that the JMS resource is bound. Its result is
							// discarded.
							InitialContext ic = new InitialContext();
							ic.lookup("java:comp/env/jms/RAM_Factory");
							InetAddress localHost = InetAddress.getLocalHost();
							// On a loopback local address the method still returns TRUE, but the
							// dynamic flag and the full server name are left unchanged.
							if(!localHost.isLoopbackAddress()) {
								setDynamicNetwork(true);
								updateFullServerNameForDynamicCluster(localHost.getHostAddress());
							}
							getLog().info("Rational Asset Manager is running as a dynamic cluster, as requested, and not as a Websphere defined cluster. JMS has been defined for the application. Servername is "
									+ getFullServerName());
							return (networkEnvironment = Boolean.TRUE).booleanValue();
						} catch (NamingException e) {
							// A NameNotFoundException cause means the JMS reference is not bound.
							// This is logged as information and the method falls through to the
							// non-clustered result.
							if(e.getCause() instanceof NameNotFoundException) {
								System.out
										.println("**** Ignore the com.ibm.websphere.naming.CannotInstantiateObjectException stack traces and messages above. This has been handled correctly by the application.");
								getLog().info("Rational Asset Manager was told to check if dynamic cluster is to be performed. But the application was not configured for JMS. Will revert to being not clustered.");
							} else {
								getLog().error("JMS lookup failed.", e);
							}
						} catch (UnknownHostException e) {
							getLog().error("Local host INet address lookup failed.", e);
						}
						

					}
					getLog().info("Rational Asset Manager is not running in a cluster");
					return (networkEnvironment = Boolean.FALSE).booleanValue();
				}
			} catch (ConfigServiceException e) {
				getLog().error("Error determining cluster information.", e);
			} catch (ConnectorException e) {
				getLog().error("Error determining cluster information.", e);
			} catch (RuntimeException e) {
				getLog().error("Error determining cluster information.", e);
			} finally {
				try {
					configService.discard(session);
				} catch (ConfigServiceException e) {
					getLog().warn("Close session error determining if cluster.", e);
				} catch (ConnectorException e) {
					getLog().warn("Close session error determining if cluster.", e);
				}
			}
		}
		// Reached after a caught exception or when no config service exists. FALSE is cached here,
		// so the failed lookup is never retried.
		if(networkEnvironment == null) {
			// Assume no cluster
			getLog().error("Can't determine if this server is networked or not.");
			networkEnvironment = Boolean.FALSE;
		}
		return networkEnvironment.booleanValue();
	}

	@Override
	protected Logger getLog() {
		return Logger.getLogger(WebsphereAccessInstance.class);
	}

	@Override
	public boolean isWebsphereRunning() {
		return true;
	}

	/**
	 * Six product ids are passed one at a time to getProductVersion in getServerName until one
	 * returns a non-empty version document. The static block fills them from WASDirectory
	 * constants when that class loads, and otherwise from literal fallbacks.
	 */
	private static final String[] WAS_PRODUCT_IDS = new String[6];

	/**
	 * This name and the development name are blanked out of the RAM_EAR log substitution.
	 * getAppName returns the development name when the code base sits in a directory named
	 * com.ibm.ram.utility.
	 */
	private static final String DEFAULT_EAR_NAME = "RAM1WebApplication";
	private static final String DEVELOPMENT_EAR_NAME = "com.ibm.ram.repository.web.ear";

	/**
	 * Null until isNetworkEnvironment resolves the server. getResourceInfo turns off resource
	 * lookups for good when it is still null.
	 */
	private ObjectName[] resolveOrder;
	/**
	 * True only when the server belongs to a named cluster. getResourceInfo then asks the
	 * deployment manager instead of the local server for module information.
	 */
	private boolean inCluster;

	/**
	 * Run-as subject captured at construction. It is replayed through WSSubject.doAs for admin
	 * MBean and configuration calls that may run later on other threads.
	 */
	private Subject adminSubject;
	private String cellName;
	private String nodeName;
	private String serverName;
	private String fullServerName;
	private String serverVersion;
	/**
	 * Stays null unless the server version is one of the four 8.0.0.x levels checked in
	 * getServerName. Then it holds whether that efix was reported.
	 */
	private Boolean ptfIFPM63243Applied;

	static {
		// Each constant is read in its own try block, so one missing or unreadable field leaves
		// only that slot for the literal fallback.
		try {
			Class<?> wasDirectory = Class.forName("com.ibm.websphere.product.WASDirectory");
			try {
				Field field = wasDirectory.getField("ID_BASE");
				WAS_PRODUCT_IDS[0] = (String) field.get(null);
			} catch (SecurityException e) {
				// Ignore
			} catch (NoSuchFieldException e) {
				// Ignore
			} catch (IllegalArgumentException e) {
				// Ignore
			} catch (IllegalAccessException e) {
				// Ignore
			}
			try {
				Field field = wasDirectory.getField("ID_ND");
				WAS_PRODUCT_IDS[1] = (String) field.get(null);
			} catch (SecurityException e) {
				// Ignore
			} catch (NoSuchFieldException e) {
				// Ignore
			} catch (IllegalArgumentException e) {
				// Ignore
			} catch (IllegalAccessException e) {
				// Ignore
			}
			try {
				Field field = wasDirectory.getField("ID_EMBEDDED_EXPRESS");
				WAS_PRODUCT_IDS[2] = (String) field.get(null);
			} catch (SecurityException e) {
				// Ignore
			} catch (NoSuchFieldException e) {
				// Ignore
			} catch (IllegalArgumentException e) {
				// Ignore
			} catch (IllegalAccessException e) {
				// Ignore
			}
			try {
				Field field = wasDirectory.getField("ID_EXPRESS");
				WAS_PRODUCT_IDS[3] = (String) field.get(null);
			} catch (SecurityException e) {
				// Ignore
			} catch (NoSuchFieldException e) {
				// Ignore
			} catch (IllegalArgumentException e) {
				// Ignore
			} catch (IllegalAccessException e) {
				// Ignore
			}
			try {
				Field field = wasDirectory.getField("ID_XD");
				WAS_PRODUCT_IDS[4] = (String) field.get(null);
			} catch (SecurityException e) {
				// Ignore
			} catch (NoSuchFieldException e) {
				// Ignore
			} catch (IllegalArgumentException e) {
				// Ignore
			} catch (IllegalAccessException e) {
				// Ignore
			}
			try {
				Field field = wasDirectory.getField("ID_WXD");
				WAS_PRODUCT_IDS[5] = (String) field.get(null);
			} catch (SecurityException e) {
				// Ignore
			} catch (NoSuchFieldException e) {
				// Ignore
			} catch (IllegalArgumentException e) {
				// Ignore
			} catch (IllegalAccessException e) {
				// Ignore
			}
		} catch (ClassNotFoundException e) {
			// Ignore
		}
		// A null slot means the class or that field was unavailable. It gets a literal id so the
		// version loop never passes null.
		if (WAS_PRODUCT_IDS[0] == null) {
			WAS_PRODUCT_IDS[0] = "BASE";
		}
		if (WAS_PRODUCT_IDS[1] == null) {
			WAS_PRODUCT_IDS[1] = "ND";
		}
		if (WAS_PRODUCT_IDS[2] == null) {
			WAS_PRODUCT_IDS[2] = "embeddedEXPRESS";
		}
		if (WAS_PRODUCT_IDS[3] == null) {
			WAS_PRODUCT_IDS[3] = "EXPRESS";
		}
		if (WAS_PRODUCT_IDS[4] == null) {
			WAS_PRODUCT_IDS[4] = "XD";
		}
		if (WAS_PRODUCT_IDS[5] == null) {
			WAS_PRODUCT_IDS[5] = "WXD";
		}
	}

	/**
	 * Construction fails with IllegalStateException outside WebSphere (no AdminService) or when
	 * the run-as subject cannot be read.
	 */
	WebsphereAccessInstance() {
		AdminService adminService = AdminServiceFactory.getAdminService();
		if(adminService == null) {
			throw new IllegalStateException("Not running in Websphere.");
		} else {
			try {
				adminSubject = WSSubject.getRunAsSubject();
			} catch (WSSecurityException e) {
				throw new IllegalStateException("Cannot access admin subject in Websphere.", e);
			}
		}
	}

	/**
	 * Expands ${...} variables through the server process's AdminOperations MBean. If that MBean
	 * is not found, substitute returns every value unchanged.
	 */
	public class WebsphereSubstitution {

		private ObjectName adminOperationsName;

		public WebsphereSubstitution() {
			// The MBean query runs as the admin subject and takes the first name found for this
			// process. On a malformed name or a NullPointerException the field stays null.
			WSSubject.doAs(adminSubject, new PrivilegedAction<Void>() {

				@Override
				public Void run() {
					try {
						AdminService as = AdminServiceFactory.getAdminService();
						String server = as.getProcessName();
						Set<ObjectName> names = as.queryNames(new ObjectName("*:*,type=AdminOperations,process="
									+ server), null);
						adminOperationsName = names.iterator().next();
					} catch (MalformedObjectNameException e) {
						LogLog.error("Can't instantiate Websphere substituter", e);
					} catch (NullPointerException e) {
						LogLog.error("Can't instantiate Websphere substituter", e);
					}
					return null;
				}

			});
		}

		/**
		 * Example: for "${A}/x/${B}" the whole string is sent to expandVariable first. If the call
		 * returns a different String object, that result is used. Otherwise each variable is
		 * expanded on its own and the literal text between variables is copied through.
		 */
		public String substitute(final String value) {
			final int firstVar = value.indexOf("${");
			if (firstVar == -1) {
				return value;
			}
			if(adminOperationsName != null) {
				return (String) WSSubject.doAs(adminSubject, new PrivilegedAction<String>() {
	
					@Override
					public String run() {
						AdminService as = AdminServiceFactory.getAdminService();
						try {
							String replace = (String) as.invoke(adminOperationsName, "expandVariable",
									new Object[] { value }, new String[] { "java.lang.String" });
							if(replace != value) {
								return replace;
							}
							// The whole value wasn't expanded; only go on if at least two
							// variables are present.
							if (value.indexOf("${", firstVar + "${".length()) == -1) {
								return value;
							}
							
							int varStart = firstVar;
							int vlen = value.length();
							StringBuilder sb = new StringBuilder(vlen);
							int start = 0;
							// Trace for "${A}/x/${B}": the first varEnd is 4, so "${A}" is
							// expanded and start moves to 4. The next varStart is 7, so "/x/" is
							// appended. Then "${B}" is handled, and the tail after the last
							// variable is appended once no further "${" remains.
							while (start < vlen) {
								sb.append(value, start, varStart);
								int varEnd = value.indexOf("}", varStart + "${".length());
								// A "${" with no closing brace abandons partial work and returns
								// the original text.
								if (varEnd == -1) {
									return value;
								}
								varEnd += "}".length();
								String variable = value.substring(varStart, varEnd);
								replace = (String) as.invoke(adminOperationsName, "expandVariable",
										new Object[] { variable }, new String[] { "java.lang.String" });
								if (replace != variable) {
									start= varEnd;
									sb.append(replace);
								} else {
									// An unexpanded variable leaves start at its own position, so
									// the next append copies its raw text into the result.
									start= varStart;
								}
								varStart = value.indexOf("${", varEnd);
								if (varStart == -1) {
									sb.append(value, start, value.length());
									break;
								}
							}
							return sb.toString();
						} catch (InstanceNotFoundException e) {
							LogLog.error("Websphere error accessing variables", e);
							// These errors clear the MBean name, so later substitute calls skip
							// the MBean and return values unchanged. A plain RuntimeException
							// below only logs and keeps the name.
							adminOperationsName = null;
						} catch (MBeanException e) {
							LogLog.error("Websphere error accessing variables", e);
							adminOperationsName = null;
						} catch (ReflectionException e) {
							LogLog.error("Websphere error accessing variables", e);
							adminOperationsName = null;
						} catch (JMRuntimeException e) {
							LogLog.warn("Websphere error accessing variables", e);
							adminOperationsName = null;
						} catch (RuntimeException e) {
							LogLog.warn("Websphere error accessing variables", e);
						}
						return value;
					}
	
				});
			}
			return value;
		}

	}

	/**
	 * Defaults used when the server configuration gives no redirect file name.
	 * isNetworkEnvironment overwrites them, and postInitializeLog4JController resolves the
	 * variable through log4j.
	 */
	private String sysoutLog="${SERVER_LOG_ROOT}/SystemOut.log";
	private String syserrLog="${SERVER_LOG_ROOT}/SystemErr.log";
	private String appName;

	/**
	 * Publishes the application name as the RAM_EAR substitution. It is empty for the default and
	 * development deployment names.
	 */
	@Override
	public void initializeLog4JController(Log4JController log4j) {
		String appname=getAppName();
		if(DEFAULT_EAR_NAME.equals(appname) || DEVELOPMENT_EAR_NAME.equals(appname)) {
			appname="";
		}
		log4j.addSubstitutionProperties(Collections.singletonMap("RAM_EAR", appname));
	}

	@Override
	public void postInitializeLog4JController(Log4JController log4j) {
		// Runs only once, while the selector map is still null. isNetworkEnvironment is called
		// first so the redirect file names are loaded before they are resolved.
		if(serverSupportLogSelectors==null) {
			isNetworkEnvironment();
			// Backslashes become slashes so that one lastIndexOf('/') splits both Windows and Unix
			// paths.
			String fullOutLog=log4j.resolveVariables(sysoutLog).replace('\\','/');
			int rootIndex=fullOutLog.lastIndexOf('/');
			int extIndex=fullOutLog.lastIndexOf('.');
			File outRoot;
			if(rootIndex>=0) {
				outRoot=new File(fullOutLog.substring(0, rootIndex));
			} else {
				// With no slash, rootIndex is -1, so substring(rootIndex+1) takes the whole name
				// and the root is the empty path.
				outRoot=new File("");
			}
			// A dot before the last slash belongs to a directory, so the file is treated as having
			// no extension.
			if(extIndex<rootIndex) extIndex=-1;
			LogSelector sysout=new LogSelector(Pattern.compile("\\Q"+fullOutLog.substring(rootIndex+1)+"\\E"), true);
			// Example: "/logs/s1/SystemOut.log" gives the exact pattern "SystemOut.log" above.
			// This pattern requires an underscore suffix before ".log", as in "SystemOut_x.log".
			// \Q..\E quotes the file name so its dots match literally.
			LogSelector sysouts=new LogSelector(Pattern.compile("\\Q"+(extIndex>=0?fullOutLog.substring(rootIndex+1, extIndex):fullOutLog.substring(rootIndex+1))+"\\E(_.*?)"+(extIndex>=0?("\\Q"+fullOutLog.substring(extIndex)+"\\E"): "")), false);
			String fullErrLog=log4j.resolveVariables(syserrLog).replace('\\','/');
			rootIndex=fullErrLog.lastIndexOf('/');
			extIndex=fullErrLog.lastIndexOf('.');
			File errRoot;
			if(rootIndex>=0) {
				errRoot=new File(fullErrLog.substring(0, rootIndex));
			} else {
				errRoot=new File("");
			}
			if(extIndex<rootIndex) extIndex=-1;
			// The suffix group is optional here, so one selector matches both the current and the
			// suffixed stderr files.
			LogSelector syserrs=new LogSelector(Pattern.compile("\\Q"+(extIndex>=0?fullErrLog.substring(rootIndex+1, extIndex):fullErrLog.substring(rootIndex+1))+"\\E(_.*?)?"+(extIndex>=0?("\\Q"+fullErrLog.substring(extIndex)+"\\E"): "")), false);
			// When both logs share a directory, one map entry holds all three selectors. Otherwise
			// each directory gets its own list.
			if(outRoot.equals(errRoot)) {
				serverSupportLogSelectors=Collections.singletonMap(outRoot, Arrays.asList(sysout, sysouts, syserrs));
			} else {
				Map<File, List<LogSelector>> selectors=new HashMap<File, List<LogSelector>>(2);
				selectors.put(outRoot, Arrays.asList(sysout, sysouts));
				selectors.put(errRoot, Collections.singletonList(syserrs));
				serverSupportLogSelectors=selectors;
			}
		}
	}

	/**
	 * Cached after the first call. Example: an EAR base directory "RAM.ear" yields "RAM". A base
	 * that is missing or not a directory yields the empty string.
	 */
	private String getAppName() {
		if(appName==null) {
			File earBase=getEarBaseFile();
			appName="";
			if (earBase != null && earBase.exists()) {
				if("com.ibm.ram.utility".equals(earBase.getName())) {
					appName=DEVELOPMENT_EAR_NAME;
				} else if(earBase.isDirectory()) {
					appName = earBase.getName();
					if (appName.endsWith(".ear")) {
						appName = appName.substring(0, appName.length() - ".ear".length());
					}
				}
			}
		}
		return appName;
	}

	@Override
	public String getServerName() {
		if (serverName != null) {
			return serverName;
		}
		AdminService adminService = AdminServiceFactory.getAdminService();
		ObjectName localServer = adminService.getLocalServer();
		// The placeholders are set before the reads, so a failure partway keeps the names read so
		// far and "na" for the rest. fullServerName is then left null.
		serverName = "na";
		nodeName = "na";
		cellName = "na";
		try {
			serverName = (String) adminService.getAttribute(localServer, "name");
			nodeName = (String) adminService.getAttribute(localServer, "nodeName");
			cellName = (String) adminService.getAttribute(localServer, "cellName");
			fullServerName = cellName + '/' + nodeName + '/' + serverName;
		} catch (AttributeNotFoundException e) {
			getLog().error("Error determining server name", e);
		} catch (InstanceNotFoundException e) {
			getLog().error("Error determining server name", e);
		} catch (MBeanException e) {
			getLog().error("Error determining server name", e);
		} catch (ReflectionException e) {
			getLog().error("Error determining server name", e);
		}

		// A unique id keeps the full name distinct between servers whose names could not be read.
		if (fullServerName == null) {
			fullServerName = "na" + '/' + UniqueIDGenerator.getUniqueID();
		}
		serverVersion = "na";
		String versionXML = null;
		try {
			// The loop stops at the first product id whose version document is non-empty.
			for (int i = 0; i < WAS_PRODUCT_IDS.length; i++) {
				String productID = WAS_PRODUCT_IDS[i];
				versionXML = (String) adminService.invoke(localServer, "getProductVersion",
						new Object[] { productID }, new String[] { "java.lang.String" });
				if (versionXML != null && versionXML.length() != 0) {
					break;
				}
			}
			// Take the text of the <version> element
			int versionStart = versionXML.indexOf("<version>");
			if (versionStart >= 0) {
				int versionEnd = versionXML.indexOf("</version>", versionStart + 1);
				serverVersion = versionXML.substring(versionStart + "<version>".length(), versionEnd).trim();
				if (serverVersion.length() > 0 && serverVersion.charAt(0) == '8') {
					if (Arrays.asList("8.0.0.0", "8.0.0.1", "8.0.0.2", "8.0.0.3")	
							.contains(serverVersion)) {
						// A non-empty efix document for the listed id is taken as the efix being
						// present.
						String efixVersionXML = (String) adminService.invoke(localServer, "getEFixVersion",
								new Object[] { "8.0.0.0-WS-WAS-IFPM63243" }, new String[] { "java.lang.String" });
						ptfIFPM63243Applied = ((efixVersionXML != null) && (efixVersionXML.length() > 0));
						if (ptfIFPM63243Applied == false) {
							// On a negative answer, the version report is written to standard
							// output and the efix query is repeated. If the reflection steps
							// throw, the finally block leaves the flag TRUE.
							ptfIFPM63243Applied = null;
							try {
								Class<?> versionInfoClass = Class.forName("com.ibm.websphere.product.VersionInfo");
								Object versionInfo = versionInfoClass.newInstance();
								Method runReport = versionInfoClass.getMethod("runReport",
										new Class[] { String.class, OutputStream.class });
								runReport.invoke(versionInfo, null, System.out);
								efixVersionXML = (String) adminService.invoke(localServer, "getEFixVersion", new Object[] { "8.0.0.0-WS-WAS-IFPM63243" }, new String[] { "java.lang.String" });
								ptfIFPM63243Applied = ((efixVersionXML != null) && (efixVersionXML.length() > 0));
							} catch (ClassNotFoundException e) {
								getLog().error("Error accessing WebSphere versionInfo class", e);
							} catch (IllegalAccessException e) {
								getLog().error("Error accessing WebSphere versionInfo class", e);
							} catch (NoSuchMethodException e) {
								getLog().error("Error accessing WebSphere versionInfo class", e);
							} catch (SecurityException e) {
								getLog().error("Error accessing WebSphere versionInfo class", e);
							} catch (IllegalArgumentException e) {
								getLog().error("Error accessing WebSphere versionInfo class", e);
							} catch (InvocationTargetException e) {
								getLog().error("Error accessing WebSphere versionInfo class", e);
							} catch (InstantiationException e) {
								getLog().error("Error accessing WebSphere versionInfo class", e);
							} finally {
								if (ptfIFPM63243Applied == null) {
									ptfIFPM63243Applied = Boolean.TRUE;
								}
							}
						}
					}
				}
			}
		} catch (InstanceNotFoundException e) {
			getLog().error("Error determining server version", e);
		} catch (MBeanException e) {
			getLog().error("Error determining server version", e);
		} catch (ReflectionException e) {
			getLog().error("Error determining server version", e);
		} catch (FactoryConfigurationError e) {
			getLog().error("Error determining server version", e);
		}
		
		// True only for a networked server that is not a dynamic cluster. This call also triggers
		// isNetworkEnvironment when getServerName runs first.
		serverNameUseful = isNetworkEnvironment() && !isDynamicNetworkEnvironment();
		return serverName;
	}
	
	/**
	 * Stays false until getServerName has run.
	 */
	private boolean serverNameUseful;
	@Override
	public boolean isServerNameUseful() {
		return serverNameUseful;
	}
	
	/**
	 * Any of these getters fills every cached name field through getServerName on first use.
	 */
	@Override
	public String getNodeName() {
		if(nodeName == null) {
			getServerName();
		}
		return nodeName;
	}

	@Override
	public String getFullServerName() {
		if (fullServerName != null) {
			return fullServerName;
		}
		getServerName();
		return fullServerName;
	}

	@Override
	public String getServerVersion() {
		if (serverVersion != null) {
			return serverVersion;
		}
		getServerName();
		return serverVersion;
	}

	/**
	 * Example: "cell/node/server" with address A becomes "cell/node/server(A)".
	 */
	private void updateFullServerNameForDynamicCluster(String address) {
		getFullServerName();
		fullServerName = fullServerName + '(' + address + ')';
	}

	/**
	 * Returns null when the server version is not one of the checked 8.0.0.x levels.
	 */
	public Boolean isIFPM63243Applied() {
		if (serverVersion != null) {
			return ptfIFPM63243Applied;
		}
		getServerName();
		return ptfIFPM63243Applied;
	}

	private Collection<PatchControl> installedTestfixes;
	private Collection<StoredMessage> testfixVerificationErrors;

	/**
	 * The base argument is not used; the location comes from getEarBaseFile. The finally block
	 * caches an empty list even if retrieval throws, so a failed retrieval is never retried.
	 */
	@Override
	public synchronized Collection<PatchControl> getInstalledTestFixes(File base) {
		if(installedTestfixes == null) {
			try {
				File earBase=getEarBaseFile();
				if(earBase!=null) {
					installedTestfixes=retrieveInstalledTestFixes(earBase);
				}
			} finally {
				if(installedTestfixes==null) {
					installedTestfixes=Collections.emptyList();
				}					
			}
		}
		return installedTestfixes;
	}

	/**
	 * The parent directory of this class's code source location. Spaces are encoded as %20 first
	 * so the URI parses. Example: "file:/a b/x.jar" becomes the directory "/a b". Null is returned
	 * when any step yields nothing.
	 */
	private File getEarBaseFile() {
		URL url = null;
		ProtectionDomain pd = WebsphereAccessInstance.class.getProtectionDomain();
		CodeSource cs = null;
		if(pd != null) {
			cs = pd.getCodeSource();
			if(cs != null) {
				url = cs.getLocation();
			}
		}
		if(url == null) {
			if(pd == null) {
				getLog().warn("Can't find the location of the EAR directory. Protection domain returned null.");
			} else if(cs == null) {
				getLog().warn("Can't find the location of the EAR directory. Codesource returned null");
			} else {
				getLog().warn("Can't find the location of the EAR directory. No URL");
			}
			return null;
		}
		try {
			return (new File(new URI(url.toExternalForm().replace(" ", "%20")))).getParentFile();
		} catch(URISyntaxException e) {
			getLog().warn("Can't find the location of the EAR directory.", e);			
			return null;
		}
	}

	/**
	 * Same caching and fallback rules as getInstalledTestFixes, applied to the verification
	 * errors.
	 */
	@Override
	public synchronized Collection<StoredMessage> getInstalledTestFixesErrors(File base) {
		if(testfixVerificationErrors == null) {
			try {
				File earBaseFile=getEarBaseFile();
				if(earBaseFile!=null) {
					testfixVerificationErrors=retrieveInstalledTestFixErrors(earBaseFile);
				}
			} finally {
				if(testfixVerificationErrors==null) {
					testfixVerificationErrors=Collections.emptyList();
				}					
			}
		}
		return testfixVerificationErrors;
	}

	@Override
	public RunThread runThread(final Runnable runnable, String threadName) {
		try {
			// A failed WorkManager lookup is remembered and rethrown on every later call without
			// another JNDI lookup.
			if(noWorkManager != null) {
				throw noWorkManager;
			}
			if(workManager == null) {
				InitialContext ic;
				try {
					ic = new InitialContext();
					workManager = (WorkManager) ic.lookup("java:comp/env/wm/Workmanager");
				} catch (NamingException e1) {
					throw noWorkManager = new RuntimeException("Couldn't find workmanager.");
				}
			}
			// Work is started with 1000 as the start timeout argument and no listener.
			// WorkException and IllegalArgumentException are wrapped in RuntimeException.
			final WorkItem wItem = workManager.startWork(new Work() {
				@Override
				public void run() {
					runnable.run();
				}

				public void release() {
				}
			}, 1000, null);
			return new RunThread() {

				@Override
				public boolean join(int milliSecondsTimeout) {
					ArrayList<WorkItem> l = new ArrayList<WorkItem>(1);
					l.add(wItem);
					// Waits on the single work item and returns the WorkManager's join result.
					return workManager.join(l, true, milliSecondsTimeout);
				}

				@Override
				public boolean isAlive() {
					int status = wItem.getStatus();
					// Status 4 and 2 mean the work is no longer running
					if(status == 4 || status == 2) {
						return false;
					}
					return true;
				}
			};
		} catch (WorkException e1) {
			throw new RuntimeException("Couldn't start thread.", e1);
		} catch (IllegalArgumentException e1) {
			throw new RuntimeException("Couldn't start thread.", e1);
		}
	}

	/**
	 * The remembered lookup failure. Once set, runThread can never succeed on this instance.
	 */
	private RuntimeException noWorkManager;
	private WorkManager workManager;

	/**
	 * Callback handed the matched data source, its JNDI name and the open service and session. It
	 * runs before the session is discarded, so it must not keep them.
	 */
	protected interface ResourceInfoAccess<V> {
		public V accessInfo(ObjectName datasource, String jndiName, ConfigService configService, Session session)
				throws ConfigServiceException, ConnectorException;
	}

	/**
	 * Once false, getResourceInfo returns null for every later call on this instance.
	 */
	private boolean canDoResourceRefLookup = true;

	/**
	 * The result array holds userId, password, JNDI name and alias, in that order. Null comes back
	 * when the data source has no alias, no entry matches it, or the matching entry lacks an
	 * attribute.
	 */
	@Override
	public String[] getDBCredentials(final String resourceRefName) {
		return getResourceInfo(resourceRefName, new ResourceInfoAccess<String[]>() {
			@Override
			public String[] accessInfo(ObjectName datasource, String jndiName, ConfigService configService,
					Session session) throws ConfigServiceException, ConnectorException {
				// Get alias name
				String aliasName = (String) configService.getAttribute(session, datasource, "authDataAlias");
				if(aliasName == null) {
					return null;
				}

				// retrieve security objects
				ObjectName[] matches = configService.queryConfigObjects(session, resolveOrder[resolveOrder.length - 1],
						ConfigServiceHelper.createObjectName(	null, "Security"), null);
				if(matches.length == 0) {
					throw new RuntimeException("No security configuration object in cell.");
				}
				ObjectName security = matches[0];

				// retrieve jaas objects
				List<AttributeList> jaasList = (List) configService.getAttribute(	session, security,
						"authDataEntries");

				for(Iterator iterator = jaasList.iterator(); iterator.hasNext();) {
					AttributeList jaasObject = (AttributeList) iterator.next();

					// check for alias match
					try {
						String thisAliasName = (String) ConfigServiceHelper.getAttributeValue(	jaasObject, "alias");
						if(!aliasName.equals(thisAliasName)) {
							continue;
						}

						// get jaas userid & password
						return new String[]{
								(String) ConfigServiceHelper.getAttributeValue(jaasObject, "userId"),
								(String) ConfigServiceHelper.getAttributeValue(jaasObject, "password"), jndiName,
								aliasName
						};
					} catch (AttributeNotFoundException e) {
						return null;
					}
				}
				return null;
			}

		});

	}

	/**
	 * Maps a resource reference to a JNDI name through the application's MapResRefToEJB deployment
	 * task, then to a DataSource, and passes it to the accessor. Without a cluster flag and
	 * resolveOrder, nothing can be found, so isNetworkEnvironment is called first.
	 */
	protected <V> V getResourceInfo(final String resourceRefName, final ResourceInfoAccess<V> accessor) {
		isNetworkEnvironment();
		if(canDoResourceRefLookup) {
			if(resolveOrder != null) {
				V info = (V) WSSubject.doAs(adminSubject, new PrivilegedAction<V>() {

					@Override
					public V run() {
						try {
							ConfigService configService = ConfigServiceFactory.getConfigService();
							if(configService == null) {
								try {
									configService = ConfigServiceFactory.createConfigService(true, new Properties());
								} catch (AdminException e) {
									getLog().error("Error creating config service.", e);
								}
							}
							if(configService != null) {
								Session session = new Session();
								try {
									AppManagement appManage = null;
									if (!inCluster) {
										appManage = AppManagementProxy.getJMXProxyForServer();
									} else {
										try {
											appManage = AppManagementProxy.getJMXProxyForClient(AdminServiceFactory
												.getAdminService().getDeploymentManagerAdminClient());
										} catch (AdminException e) {
											// An unavailable deployment manager connector returns
											// null without disabling later lookups. Other admin
											// errors reach the outer catch, which does disable
											// them.
											if (e.getCause() instanceof ConnectorNotAvailableException) {
												return null;
											}
											throw e;
										}
									}

									@SuppressWarnings("unchecked")
									Vector<AppDeploymentTask> moduleInfo = appManage.getModuleInfo(	getAppName(),
											new Hashtable(), "com.ibm.ram.repository.web.war", session.getSessionId());

									boolean foundMapTask = false;
									for(AppDeploymentTask appDepTask : moduleInfo) {
										if(!"MapResRefToEJB".equals(appDepTask.getName())) {
											continue;
										}
										foundMapTask = true;

										if(appDepTask.isTaskEmpty()) {
											LogLog.warn("Disabling DB credential lookup because returned task data from Websphere of the task \"MapResRefToEJB.\" was empty. Contact support.");
											canDoResourceRefLookup = false;
											break;
										}
										String[][] taskData = appDepTask.getTaskData();
										int bindingCol = -1;
										int jndiCol = -1;
										// Row 0 is the header. Example: headers
										// {"module","referenceBinding","JNDI"} give bindingCol 1
										// and jndiCol 2, and the column loop stops as soon as both
										// are found.
										String[] dataRow = taskData[0];
										for(int colNdx = 0; ((bindingCol == -1) || (jndiCol == -1))
												&& colNdx < dataRow.length; colNdx++) {
											String col = dataRow[colNdx];
											if("referenceBinding".equals(col)) {
												bindingCol = colNdx;
											} else if("JNDI".equals(col)) {
												jndiCol = colNdx;
											}
										}
										if(bindingCol == -1) {
											LogLog.warn("Disabling DB credential lookup because returned configuration data from Websphere did not contain the binding column \"referenceBinding.\" Contact support.");
											canDoResourceRefLookup = false;
										}
										if(jndiCol == -1) {
											LogLog.warn("Disabling DB credential lookup because returned configuration data from Websphere did not contain the JNDI column \"JNDI.\" Contact support.");
											canDoResourceRefLookup = false;
										}
										if(canDoResourceRefLookup) {
											// Only the first row whose binding equals
											// resourceRefName is used. If no data source in any
											// scope has its JNDI name, null is returned without
											// trying later rows.
											for(int rowNdx = 1; rowNdx < taskData.length; rowNdx++) {
												dataRow = taskData[rowNdx];
												if(dataRow == null || !resourceRefName.equals(dataRow[bindingCol])) { continue; }
												String jndiName = dataRow[jndiCol];

												ObjectName dataSourceON = ConfigServiceHelper.createObjectName(	null, "DataSource");

												for(ObjectName scope : resolveOrder) {
													ObjectName[] allDataSources = configService.queryConfigObjects(	session, scope,
															dataSourceON, null);
													for(int dsIndex = 0; dsIndex < allDataSources.length; dsIndex++) {
														String dsjndiName = (String) configService.getAttribute(session,
																allDataSources[dsIndex], "jndiName");

														if(jndiName.equals(dsjndiName)) {
															ObjectName datasource = allDataSources[dsIndex];
															return accessor.accessInfo(datasource, jndiName, configService,
																	session);
														}
													}
												}
												return null;
											}
										}
										break;
									}
									// A missing task disables lookups. A task without a matching
									// row only returns null.
									if(!foundMapTask) {
										LogLog.warn("Disabling DB credential lookup because returned configuration data from Websphere did not contain the task \"MapResRefToEJB.\" Contact support.");
										canDoResourceRefLookup = false;
									}
								} finally {
									configService.discard(session);
								}
							}
						} catch(Exception e) {
							// Any failure, including a thrown RuntimeException from the accessor,
							// disables all later lookups.
							LogLog.warn("Some exception in getting credentials.", e);
							canDoResourceRefLookup = false;
						}
						return null;
					}
				});

				return info;
			} else {
				LogLog.warn("Disabling DB credential lookup because never found server configuration object within Websphere.");
				canDoResourceRefLookup = false;
			}
		}
		return null;
	}

	@Override
	public Map<String, String> getConnectionProperties(final String resourceRefName, final Set<String> propertyNames) {
		// Only the requested property names are copied from the data source's resource properties.
		// Entries missing a name or value attribute are skipped, and a null lookup result becomes
		// an empty map.
		Map<String, String> result = getResourceInfo(resourceRefName, new ResourceInfoAccess<Map<String, String>>() {

			@Override
			public Map<String, String> accessInfo(	ObjectName dataSourceName, String jndiName,
					ConfigService configService, Session session) throws ConfigServiceException, ConnectorException {
				Map<String, String> props = new HashMap<String, String>(propertyNames.size());
				ObjectName propertySetName = (ObjectName) configService.getAttribute(session, dataSourceName, "propertySet", false);
				List<AttributeList> resourceProperties = (List<AttributeList>) configService.getAttribute(	session, propertySetName, "resourceProperties");
				for(AttributeList resProperty : resourceProperties) {
					try {
						String resPropertyName = (String) ConfigServiceHelper.getAttributeValue(resProperty, "name");
						if(propertyNames.contains(resPropertyName)) {
							String resPropertyValue = (String) ConfigServiceHelper.getAttributeValue(	resProperty,
									"value");
							props.put(resPropertyName, resPropertyValue);
						}
					} catch (AttributeNotFoundException e) {

					}
				}
				return props;
			}

		});
		return result != null ? result : Collections.<String, String> emptyMap();
	}

	@Override
	public boolean isTomcatRunning() {
		return false;
	}
	
	/**
	 * Null until postInitializeLog4JController builds it. getServerSupportLogSelectors returns it
	 * as is.
	 */
	private Map<File, ? extends Collection<LogSelector>> serverSupportLogSelectors;
	@Override
	public Map<File, ? extends Collection<LogSelector>> getNodeSupportLogSelectors() {
		return Collections.emptyMap();
	}

	@Override
	public Map<File, ? extends Collection<LogSelector>> getServerSupportLogSelectors() {
		return serverSupportLogSelectors;
	}
}
