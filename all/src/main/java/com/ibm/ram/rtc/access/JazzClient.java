/*
 * Locates a client folder and loads a concrete `JazzClient` from it in an isolated class loader
 * built from that folder's manifest. It then runs each final public operation with that loader as
 * the thread context class loader and with a per-caller temp folder. `getInstance` calls
 * `initClientFolder`, reads `Bundle-ClassPath` and `Import-Package`, builds a `URLClassLoader`
 * over a `ClientClassLoader` that exposes only the imported packages, and publishes the instance
 * in a volatile singleton. Every wrapper pairs `ContextData.pushContext` with `popContext` in a
 * finally block around an abstract `jc*` method. Callers register with
 * `startContext`/`stopContext`, keyed by their context loader, and the client is shut down when
 * the last one leaves. Optional per-thread statistics time each outermost call and append the
 * results to a file.
 */
package com.ibm.ram.rtc.access;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bundles.CommonMessages;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.Comment;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.StateHistory;
import com.ibm.ram.internal.jaxb.Workflow;
import com.ibm.ram.logging.Log4JController;
import com.ibm.ram.was.ServerAccess;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.Manifest;

import org.apache.log4j.Logger;

/**
 * The concrete subclass is loaded by name in `getInstance` and created with `newInstance`, so it
 * needs an accessible no-argument constructor.
 */
public abstract class JazzClient {

	private static Logger getLog() {
		return Logger.getLogger(JazzClient.class);
	}

	public static final String DEFAULT_JAZZ_PROJECT = "RAM Lifecycle";
	public static final String CURRENT_PROJECT_AREA_VERSION = "7.5.2.1.v20140315";
	/**
	 * The system property names a folder that must directly contain the client jar;
	 * `initClientFolder` checks it before any location search.
	 */
	public static final String CLIENT_FOLDER_PROPERTY = "ram.pjclient";

	protected void logWarn(String message, Throwable e) {
		// Chooses the log overload without a throwable when e is null; `logError` below does the
		// same.
		if (e != null)
			getLog().warn(message, e);
		else 
			getLog().warn(message);
	}

	protected void logError(String message, Throwable e) {
		if (e != null)
			getLog().error(message, e);
		else 
			getLog().error(message);
	}

	/**
	 * Holds what one `pushContext` changed so `popContext` can undo it: the thread's previous
	 * context loader, the previous tmpdir, and whether this push opened a statistics record.
	 * `tempDepth` and `baseTemp` are shared by every thread under `TEMP_LOCK`.
	 */
	private static class ContextData {
		private final ClassLoader context;
		private final String oldTemp;
		private final JazzClient jc;
		boolean inJazzStat;
		private static final Object TEMP_LOCK = new Object();
		private static int tempDepth;
		private static String baseTemp;

		public static ContextData pushContext(JazzClient jc, GetContextData gcd) {
			// setProperty returns the previous value, so either branch captures the tmpdir in
			// effect before the call, for popContext to restore. The property is JVM-wide, not per
			// thread. A null temp folder makes setProperty throw NullPointerException before the
			// context loader changes.
			// The tmpdir in effect before the first open call is restored when the last one ends.
			String oldTemp;
			synchronized (TEMP_LOCK) {
				String base = System.getProperty("java.io.tmpdir");
				// With no registered callback the tmpdir is left as it is, and oldTemp is simply
				// the current value.
				oldTemp = gcd != null ? System.setProperty("java.io.tmpdir", gcd.getTempFolder()) : base;
				// `tempDepth` counts contexts open across all threads; only the push that raises
				// it from 0 to 1 records `baseTemp`.
				if (tempDepth++ == 0) {
					baseTemp = base;
				}
			}
			ContextData ct = new ContextData(Thread.currentThread().getContextClassLoader(),
					oldTemp,jc);
			// The client code resolves classes through the context loader, so it is switched to
			// the client loader before any `jc*` method runs.
			Thread.currentThread().setContextClassLoader(jc.clientClassloader);
			JazzStatistics jzs = jc.jazzStats.get();
			if (jzs != null) {
				// `inJazzStat` is true only when this push opened a new record; nested pushes get
				// false, so their pops do not end the outer call's timing.
				ct.inJazzStat = jzs.startCallStat();
			}
			return ct; 
		}

		public static ContextData pushContext(JazzClient jc) {
			// Looks up the callback under the caller's own context loader, before `pushContext`
			// replaces it; when nothing is registered it passes null and the tmpdir stays
			// unchanged.
			return pushContext(jc,activeContexts.get(getCurrentContext()));
		}

		private ContextData(ClassLoader context, String oldTemp, JazzClient jc) {
			this.context = context;
			this.oldTemp = oldTemp;
			this.jc = jc;
		}

		/**
		 * Must run exactly once per push, on the pushing thread, because it restores that thread's
		 * loader and decrements the shared depth.
		 */
		public void popContext() {
			if (inJazzStat) {
				JazzStatistics jzs = jc.jazzStats.get();
				if (jzs != null) {
					jzs.stopCallStat();
				}
			}
			Thread.currentThread().setContextClassLoader(context);
			synchronized (TEMP_LOCK) {
				// Example: thread A pushes with folder FA (depth 1, base X), then B pushes with FB
				// (depth 2, oldTemp FA). A pops (depth 1, tmpdir back to X), then B pops (depth 0,
				// `baseTemp` X), so the original tmpdir ends up in place.
				System.setProperty("java.io.tmpdir", --tempDepth == 0 ? baseTemp : oldTemp);
			}
		}

	}

	/**
	 * Callback a caller registers with `startContext`: it supplies the temp folder used while the
	 * client runs, and it is told by `setJazzConnectionException` when the connection fails.
	 */
	public static interface GetContextData {
		public String getTempFolder();

		public void jazzIsDown();
	}

	/**
	 * At most one callback per context class loader; a second `startContext` from the same loader
	 * replaces the first.
	 */
	private static Map<ClassLoader,GetContextData> activeContexts = new ConcurrentHashMap<ClassLoader, JazzClient.GetContextData>(2);

	public static synchronized void startContext(GetContextData gd) {
		// The key is the loader returned by `getCurrentContext`, so `stopContext` must be called
		// from a thread with the same context loader to remove this entry.
		activeContexts.put(getCurrentContext(),gd);
	}

	public static synchronized void stopContext() {
		GetContextData gcd = activeContexts.remove(getCurrentContext());
		// Shutdown happens only when the map becomes empty; the removed callback, which may be
		// null, supplies the temp folder for the shutdown call.
		if (activeContexts.isEmpty()) {
			forceShutDown(gcd);
		}
	}

	private static synchronized void forceShutDown(GetContextData gcd) {
		JazzClient jc = jazzClient;
		if (jc != null) {
			// The singleton is cleared before `shutdown` runs, so a later `getInstance` builds a
			// new client and class loader; a second call finds null and does nothing.
			jazzClient = null;
			ContextData cd = ContextData.pushContext(jc,gcd);
			try {
				jc.shutdown();
			} finally {
				cd. popContext();
			}
		}
	}
	/**
	 * Starts collecting call statistics for the current thread, unless collection is already running.
	 * @param statMessage
	 */
	public void collectStatistics(String statMessage) {
		// A second call while collection is running keeps the first record and its message.
		if (jazzStats.get() == null) {
			jazzStats.set(new JazzStatistics(statMessage));
		}
	}

	/**
	 * See {@link #collectStatistics(String)}
	 * Stops collection for the current thread and appends the collected statistics to the dump file.
	 */
	public void dumpStatistics() {
		JazzStatistics jzstats = jazzStats.get();
		if (jzstats != null) {
			// Removed before writing, so later calls on this thread stop recording even if the
			// dump fails.
			jazzStats.remove();
			jzstats.dumpResults();
		}
	}

	/**
	 * A call lasting at least this many milliseconds prints every captured frame; a shorter one
	 * prints only its first frame on the same line.
	 */
	public static long THRESHOLD_MILLISECONDS = 20;

	/**
	 * Per-thread record of client calls. The constructor notes the first caller frame outside the
	 * access and client packages (`uptoClass`/`uptoMethod`), which bounds the stack kept for each
	 * call; `injazz` sums call durations and `staticNdx` points at the latest record.
	 */
	private static class JazzStatistics {
		private String uptoClass;
		private String uptoMethod;
		private String statMessage;
		private long injazz;

		private int staticNdx = -1;
		private long startJazzStatistics = System.currentTimeMillis();
		private List<JazzStatistic> statistics = new ArrayList<JazzStatistic>();
		private NumberFormat timeFormatter = NumberFormat.getInstance();
		{
			timeFormatter.setMaximumFractionDigits(4);
		}
		private void printTime(PrintWriter writer,long interval, String desc) {
			// Converts milliseconds to seconds with up to four fraction digits; for example, 1234
			// prints as 1.234 in an English default locale.
			double fint = (double)interval / 1000.0;
			writer.print(desc);
			writer.print('(');
			writer.print(timeFormatter.format(fint));
			writer.print(')');
		}
		
		public JazzStatistics(String statMessage) {
			this.statMessage = statMessage;
			StackTraceElement[] st = new RuntimeException().getStackTrace();
			// `startTrace` returns the last frame inside the two packages, so +1 is the code that
			// asked for statistics; if it returned the stack length, the upto fields stay null.
			int start = startTrace(st) + 1;
			if (start < st.length) {
				StackTraceElement strace = st[start];
				uptoClass = strace.getClassName();
				uptoMethod = strace.getMethodName();
			}

		}

		private void dumpResults() {
			// Nothing is written, not even a header, when no call was recorded.
			if (statistics.isEmpty())
				return;
			long stop = System.currentTimeMillis();
			File dump = new File(Log4JController.INSTANCE.getLog4jVariable("SERVER_LOG_ROOT"),"JazzStats.txt");
			PrintWriter writer = null;
			try {
				// Opened in append mode, so each dump adds a block to `JazzStats.txt` under the
				// log root.
				writer = new PrintWriter(new BufferedWriter(new FileWriter(dump,true)));
				writer.print("Statistics ");
				printTime(writer,stop - startJazzStatistics,"totalTime");
				printTime(writer,injazz," inJazz");
				writer.print(" for ");
				writer.println(statMessage);
				for (int ndx = 0; ndx < statistics.size(); ndx++) {
					statistics.get(ndx).print(writer,ndx);
				}
			} catch (IOException e) {
				getLog().warn("Error dumping statistics",e);
			} finally {
				if (writer != null)
					writer.close();
			}
		}

		/**
		 * Walks from the top frame, skipping frames in the access or client packages, and returns
		 * the index just before the first frame outside them. It returns the stack length when no
		 * outside frame exists or when `JazzClient.isActive` is reached first, so `isActive` calls
		 * are never recorded. Only the base class matches `.JazzClient`; nested classes end with
		 * `$` names.
		 */
		private int startTrace(StackTraceElement[] stack) {
			for (int i = 0; i < stack.length; i++) {
				StackTraceElement se = stack[i];
				if (!se.getClassName().startsWith("com.ibm.ram.rtc.access")) {
					if (!se.getClassName().startsWith("com.ibm.ram.jazz.internal.client")) {
						return i - 1;
					}
					continue;
				}
				if (se.getClassName().endsWith(".JazzClient")) {
					if (se.getMethodName().equals("isActive")) {
						break;
					} else {
						continue;
					}
				}
			}
			return stack.length;
		}

		/**
		 * Returns one past the matching frame so it is included; with null upto fields nothing
		 * matches and the rest of the stack is kept.
		 */
		private int endTrace(StackTraceElement[] stack, int start, String classname, String methodname) {
			for (int i = start; i < stack.length; i++) {
				StackTraceElement se = stack[i];
				if (se.getClassName().equals(classname) && se.getMethodName().equals(methodname)) {
					return i + 1;
				} 
			}
			return stack.length;
		}

		public class JazzStatistic {
			private long startCall = System.currentTimeMillis();
			private long stopCall;
			private StackTraceElement[] stack;
			private final static String INDENT = "   ";
			public JazzStatistic(StackTraceElement[] stack) {
				this.stack = stack;
			}

			public void print(PrintWriter writer,int ndx) {
				writer.print(INDENT);
				if (ndx == 0) {
					printTime(writer, startCall - startJazzStatistics,"sinceStart");
				} else {
					// Gaps are measured from the previous call's stop. Example: statistics started
					// at 1000 and a call ran 1200 to 1250, giving sinceStart(0.2) and time(0.05);
					// with a threshold of 20 its whole stack prints.
					printTime(writer,startCall - statistics.get(ndx - 1).stopCall,"sinceLast");
				}
				long time = stopCall - startCall;
				printTime(writer, time," time");
				if (time >= THRESHOLD_MILLISECONDS) {
					writer.println();
					for (StackTraceElement ste: stack) {
						writer.print(INDENT);
						writer.println(ste.toString());
					}
				} else if (this.stack.length > 0) {
					writer.print("  -  ");
					writer.print(this.stack[0].toString());
				}
				writer.println();
			}
		}

		public boolean startCallStat() {
			// Only the outermost call is timed; while a record is open (`stopCall` still 0),
			// nested wrapper calls add nothing.
			if (isCallActive())
				return false;
			StackTraceElement[] st = new RuntimeException().getStackTrace();
			// Here start is the last frame inside the packages, which is the public wrapper, so
			// the saved frames run from the wrapper down to the statistics caller. Example: start
			// 3 and caller at 7 copy five frames, 3 through 7.
			int start = startTrace(st);
			if (start < st.length) {
				int end = endTrace(st,start,uptoClass,uptoMethod);
				StackTraceElement[] stack = new StackTraceElement[end - start];
				System.arraycopy(st, start, stack, 0, stack.length);
				statistics.add(new JazzStatistic(stack));
				staticNdx = statistics.size() - 1;
				return true;
			}
			return false;
		}

		public boolean isCallActive() {
			if (staticNdx >= 0 &&
					statistics.get(staticNdx).stopCall == 0) {
				return true;
			}
			return false;
		}

		public void stopCallStat() {
			// Skips when no record is open, so a pop whose push opened nothing changes no totals.
			if (isCallActive()) {
				JazzStatistic stat = statistics.get(staticNdx);
				stat.stopCall = System.currentTimeMillis();
				injazz += (stat.stopCall - stat.startCall);
			}

		}
	}


	/**
	 * Per instance and per thread, so statistics from one thread never include another thread's
	 * calls.
	 */
	private ThreadLocal<JazzStatistics> jazzStats = new ThreadLocal<JazzStatistics>();

	private static final String PRODUCTION_CLIENT_FOLDER = "rampjClient";
	/**
	 * Relative folder names are resolved against this class's code location in `initClientFolder`.
	 */
	private static final String TOMCAT_DEVELOPMENT_CLIENT_FOLDER = "../rampjClient"; 
	private static final String DEVELOPMENT_CLIENT_FOLDER = "../../com.ibm.ram.jazz.java";

	private static final String MANIFEST = "META-INF/MANIFEST.MF";
	private static final String CLASSPATH = "Bundle-ClassPath";

	private static final String IMPORTS = "Import-Package";

	/**
	 * In development mode, any `Bundle-ClassPath` entry not under this prefix is replaced by the
	 * folder's `bin/` directory.
	 */
	private static final String CLIENTPATH = "client/";

	/**
	 * Resolved once and cached; `setCLIENT_FOLDER` can preset it so that no search runs.
	 */
	private static File CLIENT_FOLDER;
	private static boolean DEVELOPMENT;

	/**
	 * Volatile so the unsynchronized first read in `getInstance` sees a fully set-up instance;
	 * `forceShutDown` sets it back to null.
	 */
	private static volatile JazzClient jazzClient;

	public static File getCLIENT_FOLDER() throws JazzClientException {
		initClientFolder();
		return CLIENT_FOLDER;
	}

	public static void setCLIENT_FOLDER(File client_folder) {
		CLIENT_FOLDER = client_folder;
		// Any folder not named like the production folder, including null, marks development mode;
		// null also lets the next `getCLIENT_FOLDER` search again.
		DEVELOPMENT = client_folder == null || !client_folder.getName().equals(PRODUCTION_CLIENT_FOLDER);
	}

	public static JazzClient getInstance() throws JazzClientException {
		JazzClient jc = jazzClient;
		if (jc == null) {
			// Double-checked under the class lock, which `startContext`, `stopContext`,
			// `forceShutDown` and `migrate` also hold, so only one instance is built.
			synchronized (JazzClient.class) {
				 jc =  jazzClient;
				if (jc == null) {
					initClientFolder();
					File mf = new File(CLIENT_FOLDER,MANIFEST);
					if (!mf.exists()) {
						throw new JazzClientException(MessageFormat.format("Cannot find the manifest for Jazz java client. manifest=\"{0}\"",mf));
					}
					InputStream is = null;
					try {
						is = new FileInputStream(mf);
						Manifest manifest = new Manifest(is);
						String classpaths =  manifest.getMainAttributes().getValue(CLASSPATH);
						if (classpaths == null) {
							throw new JazzClientException("Manifest for Jazz java client missing the Bundle-Classpath attribute.");
						}
						String[] cpaths = classpaths.split(",");
						String imports = manifest.getMainAttributes().getValue(IMPORTS);
						if (imports == null) {
							throw new JazzClientException("Manifest for Jazz java client missing the Import-Package attribute.");
						}
						String[] imps = imports.split(",");
						// Sorted because `ClientClassLoader.findClass` binary-searches this array.
						Arrays.sort(imps);

						// `File.toURI` ends an existing directory with a slash, so relative
						// entries resolve inside the folder.
						URL base = CLIENT_FOLDER.toURI().toURL();
						URL[] urls = new URL[cpaths.length];
						for (int i = 0; i < cpaths.length; i++) {
							String cp = cpaths[i];
							// Example in development mode: the entry "client/a.jar" maps to
							// folder/client/a.jar, while any other entry maps to folder/bin/.
							if (!cp.startsWith(CLIENTPATH) && DEVELOPMENT) {
								urls[i] = new URL(base,"bin/");
							} else {
								urls[i] = new URL(base,cp);
							}
						}
						ClassLoader clientParent = new ClientClassLoader(imps);
						// The `URLClassLoader` asks its parent first, so the imported packages
						// come from this class's loader, and only then are the client jars
						// searched.
						ClassLoader clientLoader = new URLClassLoader(urls, clientParent);
						ClassLoader currentContextCL = Thread.currentThread().getContextClassLoader();
						// The client loader is the context loader while the class loads and is
						// instantiated, then the caller's loader is restored in finally.
						Thread.currentThread().setContextClassLoader(clientLoader);
						try {
							@SuppressWarnings("unchecked")
							Class<? extends JazzClient> jcls = (Class<? extends JazzClient>) clientLoader.loadClass("com.ibm.ram.jazz.internal.client.JazzClientInstance");
							// The assignment to `JazzClient` succeeds only if the client loader
							// resolves `JazzClient` through `ClientClassLoader` to this very
							// class, so `Import-Package` must list this package.
							jc = jcls.newInstance();
							// The loader is set before the instance is published to the volatile
							// field, so other threads never see it unset.
							jc.clientClassloader = clientLoader;
							jazzClient = jc;
						} catch (ClassCastException e) {
							throw new JazzClientException("Cannot load the Jazz Java client.", e);
						} catch (ClassNotFoundException e) {
							throw new JazzClientException("Cannot load the Jazz Java client.", e);
						} catch (IllegalAccessException e) {
							throw new JazzClientException("Cannot load the Jazz Java client.", e);
						} catch (InstantiationException e) {
							throw new JazzClientException("Cannot load the Jazz Java client.", e);
						} finally {
							Thread.currentThread().setContextClassLoader(currentContextCL);
						}
					} catch (IOException e) {
						throw new JazzClientException(MessageFormat.format("IOException with the manifest for Jazz java client. manifest=\"{0}\"",mf));
					} finally {
						if (is != null) {
							try {
								is.close();
							} catch (IOException e) {
								getLog().warn("IO error closing inputstream",e);
							}
						}
					}
				}
			}
		}
		return jc;
	}

	private static synchronized void initClientFolder() throws JazzClientException {
		if (CLIENT_FOLDER == null) {
			String cLoc = System.getProperty(CLIENT_FOLDER_PROPERTY);
			// An explicit property wins: the folder must contain the jar as a regular file, and
			// `DEVELOPMENT` is left unchanged.
			if (!UtilitiesCommon.isEmptyString(cLoc)) {
				File jazzjar = new File(cLoc,"com.ibm.ram.jazz.java.jar");
				if (jazzjar.exists() && jazzjar.isFile()) {
					CLIENT_FOLDER = jazzjar.getParentFile();
				} else {
					throw new JazzClientException(MessageFormat.format("System property "+CLIENT_FOLDER_PROPERTY+" is invalid. Property =\"{0}\""
							, cLoc ));
				}
				return;
			}
			// The code source is a jar file when deployed and a classes directory when run from a
			// workspace, which picks the branch below.
			cLoc = Utilities.convertURL(JazzClient.class.getProtectionDomain().getCodeSource().getLocation());
			boolean was =  ServerAccess.INSTANCE.isWebsphereRunning();
			File loc = new File(cLoc);
			// When `ServerAccess` reports the server running, a jar location uses only the sibling
			// production folder; a directory location uses the development folder two levels up.
			if (was) {
				if (loc.isFile()) {
					File clientFolder = new File(loc.getParentFile(),PRODUCTION_CLIENT_FOLDER);
					if (clientFolder.exists() && clientFolder.isDirectory()) {
						CLIENT_FOLDER = clientFolder;
					} else {
						throw new JazzClientException(MessageFormat.format("Cannot find the location for the Jazz Java Client loc=\"{0}\", baseLoc=\"{1}\""
								,clientFolder,loc));
					}
				} else {
					// Example: classes in /w/p/bin resolve to
					// /w/p/bin/../../com.ibm.ram.jazz.java, which is /w/com.ibm.ram.jazz.java.
					File clientFolder = new File(loc,DEVELOPMENT_CLIENT_FOLDER);
					if (clientFolder.exists() && clientFolder.isDirectory()) {
						CLIENT_FOLDER = clientFolder;
					} else {
						throw new JazzClientException(MessageFormat.format("Cannot find the location for the Jazz Java Client loc=\"{0}\", baseLoc=\"{1}\""
								,clientFolder,loc));
					}
					DEVELOPMENT = true;
				}
			} else {
				if (loc.isFile()) {
					File clientFolder = new File(loc.getParentFile(),PRODUCTION_CLIENT_FOLDER);
					if (clientFolder.exists() && clientFolder.isDirectory()) {
						CLIENT_FOLDER = clientFolder;
					} else {
						// Otherwise the code tries the sibling production folder and then one in
						// the parent of the jar's folder; the error names the last candidate
						// tried.
						clientFolder = new File(loc.getParentFile(),TOMCAT_DEVELOPMENT_CLIENT_FOLDER);
						if (clientFolder.exists() && clientFolder.isDirectory()) {
							CLIENT_FOLDER = clientFolder;
						} else {
							throw new JazzClientException(MessageFormat.format("Cannot find the location for the Jazz Java Client loc=\"{0}\", baseLoc=\"{1}\""
									,clientFolder,loc));
						}
					}
				} else {
					File clientFolder = new File(loc,DEVELOPMENT_CLIENT_FOLDER);
					if (clientFolder.exists() && clientFolder.isDirectory()) {
						CLIENT_FOLDER = clientFolder;
					} else {
						throw new JazzClientException(MessageFormat.format("Cannot find the location for the Jazz Java Client loc=\"{0}\", baseLoc=\"{1}\""
								,clientFolder,loc));

					}
					DEVELOPMENT = true;
				}
			}
		}
	}

	/**
	 * Its parent is the system loader's parent, so platform classes load but the application
	 * classpath stays hidden unless `findClass` delegates a listed package.
	 */
	private static class ClientClassLoader extends ClassLoader {
		private final ClassLoader utilityLoader;
		private final String[] packageNames;
		public final static String RAM_PACKAGES = "com.ibm.ram.";

		public ClientClassLoader(String[] packageNames) {
			super(ClassLoader.getSystemClassLoader().getParent());
			this.utilityLoader = ClientClassLoader.class.getClassLoader();
			this.packageNames = packageNames;
		}

		@Override
		protected Class<?> findClass(String className) throws ClassNotFoundException {
			// Every name not starting with "java." passes this test; java names are left to the
			// parent.
			if (className.startsWith(RAM_PACKAGES) || !className.startsWith("java.")) {
				// index of the sorted package name just before the class name's insertion point
				int i = - (Arrays.binarySearch(packageNames, className) + 1) - 1; 
				if (i >= 0) {
					int pndx = className.lastIndexOf('.');
					String pkg = packageNames[i];
					if (pkg.length() == pndx && className.startsWith(pkg)) {
						return utilityLoader.loadClass(className);
					}
				}
			}
			throw new ClassNotFoundException(className);
		}

	}

	private static ClassLoader getCurrentContext() {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		if (cl != null) 
			return cl;
		cl = JazzClient.class.getClassLoader();
		// Falls back to this class's loader, then to the system loader, so the key used for the
		// registry is never null.
		return cl != null ? cl : ClassLoader.getSystemClassLoader();
	}

	public abstract <H> Handle<H> createHandle(String href);

	/**
	 * Set only by `getInstance`; every `pushContext` installs it for the duration of a call.
	 */
	private ClassLoader clientClassloader;

	/**
	 * Shuts down the client and releases its resources.
	 */
	protected abstract void shutdown();

	private boolean jazzDown = false;
	private StoredMessage jazzConnectErrorMessage;

	public final boolean isActive() {
		// Statistics never record this call, because `startTrace` stops at the `isActive` frame.
		ContextData cd = ContextData.pushContext(this);
		try {
			return jcIsActive();
		} finally {
			cd.popContext();
		}
	}

	protected abstract boolean jcIsActive();

	public final String login(String jazzhostURL,String userid,String password, String repoid,boolean restrictWorkflows, int connectionTimeout) throws JazzClientException {
		// Like every wrapper here, it restores the caller's loader and tmpdir in finally, even
		// when the `jc*` method throws.
		ContextData cd = ContextData.pushContext(this);
		try {
			return jcLogin(jazzhostURL, userid, password, repoid,restrictWorkflows, connectionTimeout);
		} finally {
			cd.popContext();
		}
	}

	protected abstract String jcLogin(String jazzhostURL,String userid,String password, String repoid, boolean restrictWorkflows, int connectionTimeout) throws JazzClientException;

	public final String getJazzRepositoryID() {
		ContextData cd = ContextData.pushContext(this);
		try {
			return jcGetJazzRepositoryID();
		} finally {
			cd.popContext();
		}
	}

	protected abstract String jcGetJazzRepositoryID();

	public final void logout() {
		ContextData cd = ContextData.pushContext(this);
		try {
			jcLogout();
		} finally {
			cd.popContext();
		}
	}

	protected abstract void jcLogout();

	// Project Area
	public final Handle<JCProjectArea> getProjectArea(String projectName) throws JazzClientException, NotFoundException {
		ContextData cd = ContextData.pushContext(this);
		try {
			return jcGetProjectArea(projectName);
		} finally {
			cd.popContext();
		}
	}

	protected abstract Handle<JCProjectArea> jcGetProjectArea(String projectName) throws JazzClientException,NotFoundException;

	public final String getProjectAreaVersion(Handle<JCProjectArea> hProjectArea) throws JazzClientException {
		// The version returned here is what a caller can compare with
		// `CURRENT_PROJECT_AREA_VERSION`.
		ContextData cd = ContextData.pushContext(this);
		try {
			return jcGetProjectAreaVersion(hProjectArea);
		} finally {
			cd.popContext();
		}
	}

	protected abstract String jcGetProjectAreaVersion(Handle<JCProjectArea> hProjectArea) throws JazzClientException;

	// Workflow
	public final List<Link<Workflow>> getWorkflows(Handle<JCProjectArea> hProjectArea, boolean data) throws JazzClientException {
		ContextData cd = ContextData.pushContext(this);
		try {
			return jcGetWorkflows(hProjectArea, data);
		} finally {
			cd.popContext();
		}
	}

	protected abstract List<Link<Workflow>> jcGetWorkflows(Handle<JCProjectArea> hProjectArea, boolean data) throws JazzClientException;

	public final Workflow getWorkflow(Handle<JCProjectArea> hProjectArea, String workflowIdentifier) throws JazzClientException, NotFoundException {
		ContextData cd = ContextData.pushContext(this);
		try {
			return jcGetWorkflow(hProjectArea, workflowIdentifier);
		} finally {
			cd.popContext();
		}
	}
	protected abstract Workflow jcGetWorkflow(Handle<JCProjectArea> hProjectArea, String workflowIdentifier) throws JazzClientException, NotFoundException;

	public final String getStateName(Handle<JCProjectArea> hProjectArea, String workflowIdentifier, String stateIdentifier) throws JazzClientException, NotFoundException {
		ContextData cd = ContextData.pushContext(this);
		try {
			return jcGetStateName(hProjectArea, workflowIdentifier, stateIdentifier);
		} finally {
			cd.popContext();
		}
	}

	protected abstract String jcGetStateName(Handle<JCProjectArea> hProjectArea, String workflowId, String stateId) throws JazzClientException, NotFoundException; 

	public final URI getStateIcon(Handle<JCProjectArea> hProjectArea, String workflowIdentifier, String stateIdentifier) throws JazzClientException, NotFoundException {
		ContextData cd = ContextData.pushContext(this);
		try {
			return jcGetStateIcon(hProjectArea, workflowIdentifier, stateIdentifier);
		} finally {
			cd.popContext();
		}
	}

	protected abstract URI jcGetStateIcon(Handle<JCProjectArea> hProjectArea, String workflowId, String stateId) throws JazzClientException, NotFoundException; 

	public final URI getActionIcon(Handle<JCProjectArea> hProjectArea, String workflowIdentifier, String actionIdentifier) throws JazzClientException, NotFoundException {
		ContextData cd = ContextData.pushContext(this);
		try {
			return jcGetActionIcon(hProjectArea, workflowIdentifier, actionIdentifier);
		} finally {
			cd.popContext();
		}
	}

	protected abstract URI jcGetActionIcon(Handle<JCProjectArea> hProjectArea, String workflowId, String actionId) throws JazzClientException, NotFoundException; 

	// Lifecycle
	public final JzLifecycle createLifecycle(Handle<JCProjectArea> hProjectArea, Asset asset, Lifecycle lifecycle,Timestamp currentTime) throws JazzClientException, LifecycleCollisionException {
		ContextData cd = ContextData.pushContext(this);
		try {
			return jcCreateLifecycle(hProjectArea, asset, lifecycle,currentTime);
		} finally {
			cd.popContext();
		}
	}

	protected abstract JzLifecycle  jcCreateLifecycle(Handle<JCProjectArea> hProjectArea, Asset asset, Lifecycle lifecycle,Timestamp currentTime) throws JazzClientException, LifecycleCollisionException;

	public final JzLifecycle  setWorkflow(Handle<Lifecycle> lifecycle, Workflow workflow, Timestamp currentTime) throws JazzClientException, LifecycleCollisionException {
		ContextData cd = ContextData.pushContext(this);
		try {
			return jcSetWorkflow(lifecycle, workflow, currentTime);
		} finally {
			cd.popContext();
		}
	}

	protected abstract JzLifecycle jcSetWorkflow(Handle<Lifecycle> lifecycle, Workflow workflow, Timestamp currentTime) throws JazzClientException, LifecycleCollisionException ;


	public final JzLifecycle getLifecycle(Handle<Lifecycle> hLifecycle) throws JazzClientException {
		ContextData cd = ContextData.pushContext(this);
		try {
			return jcGetLifecycle(hLifecycle);
		} finally {
			cd.popContext();
		}
	}

	protected abstract JzLifecycle jcGetLifecycle(Handle<Lifecycle> hLifecycle) throws JazzClientException;

	public final JzLifecycle update(JzLifecycle lc) throws JazzClientException, LifecycleCollisionException {
		ContextData cd = ContextData.pushContext(this);
		try {
			return jcUpdate(lc);
		} finally {
			cd.popContext();
		}
	}

	protected abstract JzLifecycle jcUpdate(JzLifecycle lc) throws JazzClientException, LifecycleCollisionException;

	/**
	 * An overload of `update` for a state history; it is wrapped the same way as the lifecycle
	 * variant.
	 */
	public final JzStateHistory update(JzStateHistory sh) throws JazzClientException, LifecycleCollisionException {
		ContextData cd = ContextData.pushContext(this);
		try {
			return jcUpdate(sh);
		} finally {
			cd.popContext();
		}
	}

	protected abstract JzStateHistory jcUpdate(JzStateHistory sh) throws JazzClientException,  LifecycleCollisionException;

	public final void refreshCaches() {
		ContextData cd = ContextData.pushContext(this);
		try {
			jcRefreshCaches();
		} finally {
			cd.popContext();
		}
	}

	protected abstract void jcRefreshCaches() ;

	// Delete the lifecycle item
	public final void deleteLifecycle(Handle<Lifecycle> hLifecycle) throws JazzClientException {
		// Runs inside the client context like the other calls; failures come back as
		// `JazzClientException`.
		ContextData cd = ContextData.pushContext(this);
		try {
			jcDeleteLifecycle(hLifecycle);
		} finally {
			cd.popContext();
		}
	}

	protected abstract void jcDeleteLifecycle(Handle<Lifecycle> hLifecycle) throws JazzClientException ;
	
	

	public final JzStateHistory getStateHistory(Handle<StateHistory> hStateHistory) throws JazzClientException {
		ContextData cd = ContextData.pushContext(this);
		try {
			return jcGetStateHistory(hStateHistory);
		} finally {
			cd.popContext();
		}
	}

	protected abstract JzStateHistory jcGetStateHistory(Handle<StateHistory> hStateHistory) throws JazzClientException;

	public final JzStateHistory getCurrentStateHistory(Handle<Lifecycle> hLifecycle) throws JazzClientException, NotFoundException {
		ContextData cd = ContextData.pushContext(this);
		try {
			return jcGetCurrentStateHistory(hLifecycle);
		} finally {
			cd.popContext();
		}
	}

	protected abstract JzStateHistory jcGetCurrentStateHistory(Handle<Lifecycle> hLifecycle) throws JazzClientException, NotFoundException;

	public final <T extends StateHistory> List<Link<T>> getStateHistories(Handle<Lifecycle> hLifecycle,boolean data) throws JazzClientException {
		ContextData cd = ContextData.pushContext(this);
		try {
			return jcGetStateHistories(hLifecycle,data);
		} finally {
			cd.popContext();
		}
	}

	protected abstract <T extends StateHistory> List<Link<T>> jcGetStateHistories(Handle<Lifecycle> hLifecycle,boolean data) throws JazzClientException;

	/**
	 * Runs work that returns a value with the Jazz client's context installed.
	 */
	public abstract class ReturnRunnable<R> {
		public final R run() {
			ContextData cd = ContextData.pushContext(JazzClient.this);
			try {
				return dorun();
			} finally {
				cd.popContext();
			}
		}
		protected abstract R dorun();
	}

	// Comment
	public final Link<Comment> addComment(JzStateHistory stateHistory, Comment comment) throws JazzClientException {
		ContextData cd = ContextData.pushContext(this);
		try {
			return jcAddComment(stateHistory, comment);
		} finally {
			cd.popContext();
		}
	}

	protected abstract Link<Comment> jcAddComment(JzStateHistory stateHistory, Comment comment) throws JazzClientException;

	public final Link<Comment> getComment(JzStateHistory stateHistory, String commentID) throws JazzClientException {
		ContextData cd = ContextData.pushContext(this);
		try {
			return jcGetComment(stateHistory, commentID);
		} finally {
			cd.popContext();
		}
	}

	protected abstract Link<Comment> jcGetComment(JzStateHistory stateHistory, String commentID) throws JazzClientException;

	public static class JazzMigrationNotConfiguredException extends Exception {

		public JazzMigrationNotConfiguredException(String msg) {
			super(msg);
		}
		
	}
	
	/**
	 * Carries the source and target versions for which `jcMigrate` found no migration path.
	 */
	public static class JazzMigrationNoPathException extends Exception {

		private final String fromVersion;
		private final String toVersion;

		public JazzMigrationNoPathException(String msg,String fromVersion,String toVersion) {
			super(msg);
			this.fromVersion = fromVersion;
			this.toVersion = toVersion;
		}

		public String getFromVersion() {
			return fromVersion;
		}

		public String getToVersion() {
			return toVersion;
		}
		

	}
	
	/**
	 * Executes a migration while holding the class-wide lock, shutting the client down afterwards if requested.
	 * @param hProjectArea
	 * @throws JazzClientException
	 * @throws JazzMigrationNoPathException
	 * @throws JazzMigrationNotConfiguredException
	 */
	public final void migrate(Handle<JCProjectArea> hProjectArea) throws JazzClientException, JazzMigrationNoPathException, JazzMigrationNotConfiguredException {
		// Holds the class lock shared with `getInstance` and context registration, so no instance
		// is built or registered while migrating.
		synchronized(JazzClient.class) {
			boolean doshutdown = false;
			ContextData cd = ContextData.pushContext(this);
			try {
				doshutdown = jcMigrate(hProjectArea);
			} finally {
				// The migration context is popped before `forceShutDown` pushes its own, so the
				// depth and loader unwind in order.
				cd.popContext();
			}
			if (doshutdown) {
				// Uses the callback registered for the caller's loader and clears the singleton,
				// so the next `getInstance` loads a fresh client.
				forceShutDown(activeContexts.get(getCurrentContext()));
			}
		}		
	}

	/**
	 * Performs a migration on this repository if needed.
	 * @param hProjectArea
	 * @return true if the client must be shut down afterwards
	 * @throws JazzClientException
	 * @throws JazzMigrationNoPathException
	 * @throws JazzMigrationNotConfiguredException
	 */
	protected abstract boolean jcMigrate(Handle<JCProjectArea> hProjectArea) throws JazzClientException, JazzMigrationNoPathException, JazzMigrationNotConfiguredException;

	/**
	 * Null until a connection failure is reported; `resetJazzDown` clears it again.
	 */
	public StoredMessage getJazzConnectErrorMessage() {
		return jazzConnectErrorMessage;
	}
	
	protected void setJazzConnectionException(Exception e) {
		jazzConnectErrorMessage = new StoredMessage(CommonMessages.class).addMessage("ConfigurationManager.jazzClientException_CRRAM2015E", new Object[]{e.getMessage()}).getStoredMessage();
		
		if(jazzDown == false) {
			jazzDown = true;
		}
		// Each callback runs with its own registry key as context loader, and the caller's loader
		// is restored in finally, even if a callback throws and the rest are skipped.
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		try {
			for(Map.Entry<ClassLoader, GetContextData> gcdEntry: activeContexts.entrySet()) {
				Thread.currentThread().setContextClassLoader(gcdEntry.getKey());
				gcdEntry.getValue().jazzIsDown();
			}
		} finally {
			Thread.currentThread().setContextClassLoader(cl);
		}
	}

	public boolean isJazzDown() {
		// Stays true from the first reported failure until `resetJazzDown`.
		return jazzDown;
	}
	
	protected void resetJazzDown() {
		jazzDown = false;
		jazzConnectErrorMessage = null;
	}

}
