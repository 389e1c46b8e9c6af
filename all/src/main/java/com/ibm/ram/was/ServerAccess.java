package com.ibm.ram.was;

import com.ibm.ram.fix.Apply;
import com.ibm.ram.fix.FileAccess;
import com.ibm.ram.fix.FixVerifyStoredMessage;
import com.ibm.ram.fix.Fixes;
import com.ibm.ram.fix.FolderFileAccess;
import com.ibm.ram.fix.PatchControl;
import com.ibm.ram.fix.ZipFileAccess;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.logging.Log4JController;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;
import java.util.zip.ZipException;

import org.apache.log4j.Logger;

/**
 * Base for server-specific access; exactly one implementation is picked when the class loads and
 * is exposed as INSTANCE.
 */
public abstract class ServerAccess {
  
  protected static final String UNKNOWN = "na";
  public static final String UNKNOWN_SERVERNAME = UNKNOWN;
  public static final String UNKNOWN_SERVERNODE = UNKNOWN;
  public static final String UNKNOWN_SERVERVERSION = UNKNOWN;
  
  
  public static final String RAM_EAR = "RAM_EAR";
  
  /**
   * Holder class, so the logger is created only on the first call to getLogAccessLogger, not when
   * ServerAccess itself loads.
   */
  private static class LogAccessLoggerInstance {
    private final static Logger LOGACCESS_LOGGER = Logger.getLogger("com.ibm.ram.LOGACCESS.LOGGER");
  }
  
  private static Logger getLogAccessLogger() {
    return LogAccessLoggerInstance.LOGACCESS_LOGGER;
  }
  
  /**
   * Only allow creation by subclasses.
   */
  protected ServerAccess() {
    super();
  }

  /**
   * @param string A message to be logged if at all possible
   * @param e The exception that caused the failure
   */
  private static void logCreationError(String string, Throwable e) {
    // Classloader restricted
    try {
      // Commons Logging is reached only through reflection, so this class has no link-time
      // dependency on it. If any reflective step fails, the message and that step's exception go
      // to System.out instead.
      Class<?> logFactoryClass = Class.forName("org.apache.commons.logging.LogFactory");
      Method getLog = logFactoryClass.getMethod("getLog", Class.class);
      Object logObject = getLog.invoke(null, ServerAccess.class);
      Method error = logObject.getClass().getMethod("error", Object.class, Throwable.class);
      error.invoke(logObject, string, e);

    } catch (ClassNotFoundException ex) {
      System.out.println(string);
      ex.printStackTrace(System.out);
    } catch (SecurityException ex) {
      System.out.println(string);
      ex.printStackTrace(System.out);
    } catch (NoSuchMethodException ex) {
      System.out.println(string);
      ex.printStackTrace(System.out);
    } catch (IllegalArgumentException ex) {
      System.out.println(string);
      ex.printStackTrace(System.out);
    } catch (IllegalAccessException ex) {
      System.out.println(string);
      ex.printStackTrace(System.out);
    } catch (InvocationTargetException ex) {
      System.out.println(string);
      ex.printStackTrace(System.out);
    }

  }
  
  /**
   * @return true if we are actually running in WebSphere.
   */
  abstract public boolean isWebsphereRunning();
  
  /**
   * @return true if we are actually running in Tomcat.
   */
  abstract public boolean isTomcatRunning();
  
  /**
   * This most likely means a zOS or WAS-ND.
   * 
   * @return true if a networked environment or dynamic (ODR) cluster.
   */
  abstract public boolean isNetworkEnvironment();
  
  /**
   * WAS-ND clusters can be grouped for outbound  requests.
   * 
   * @return true if a networked environment and that networked environment is dynamic (ODR) cluster.
   * @see ServerAccess#isNetworkEnvironment()
   */
  public final boolean isDynamicNetworkEnvironment() {
    // Null means not yet known. isNetworkEnvironment is expected to call setDynamicNetwork as a
    // side effect.
    if (dynamicNetwork == null) {
      /**
       * we need to force it to call setDynamicNetwork
       */
      this.isNetworkEnvironment();
      // The implementation never called setDynamicNetwork, so the answer is fixed at false and not
      // asked again.
      if (dynamicNetwork == null) {
        dynamicNetwork = false;
      }
    }
    return dynamicNetwork;
  }
  
  /**
   * We need to know if it is dynamic.
   * This must be set during {@link ServerAccess#isNetworkEnvironment()} - when called.
   */
  protected void setDynamicNetwork(boolean dynamicNetwork) {
    this.dynamicNetwork = dynamicNetwork;
  }
  
  
  /**
   * Tri-state: null until isDynamicNetworkEnvironment or setDynamicNetwork fills it in.
   */
  private Boolean dynamicNetwork;
  
  /**
   * @return true if we are actually running in some application server.
   */
  abstract public boolean isInApplicationServer();
  
  
  /**
   * Copy-on-write, so the list can be added to while another thread iterates over it.
   */
  private List<StoredMessage> kaput = new CopyOnWriteArrayList<StoredMessage>();
  
  /**
   * When the server goes down, it may have left some messages in the log.
   * 
   * @return the messages left by the server.
   */
  public List<StoredMessage> getServerKaput() {
    // Returns the live list itself, so callers' additions are visible to every later caller.
    return kaput;
  }

  /**
   * @return The short name of the server (as seen in console and pmi monitoring.)
   */
  abstract public String getServerName();
  
  /**
   * @return true if this implementation of ServerAccess only records a predefined short name for the server
   */
  abstract public boolean isServerNameUseful();
  
  /**
   * The full name normally includes the template.
   * So more useful for building file paths.
   * 
   * @return The full name of the server
   */
  abstract public String getFullServerName();
  
  /**
   * Normally the node name as it appears in the deployment manager ND topology in the admin console.
   * This name must be provided or set
   * 
   * @return the node name or null.
   */
  abstract public String getNodeName();
  
  /**
   * The version in String form
   * 
   * @return the server version
   */
  abstract public String getServerVersion();

  /**
   * Get the installed test fixes for the current server if possible
   * 
   * @param path
   *        the directory root path for where installed test fixes can be found.
   *        - if missing check for server in root.
   * @return installed test fixes.
   */
  abstract public Collection<PatchControl> getInstalledTestFixes(File path);  
  
  
  /**
   * Retrieve the errors from querying the installed fixes
   * 
   * @param path
   *          the directory root path for where installed test fixes can be found.
   * @return any errors associated with reading the installed test fix verification info
   */
  abstract public Collection<StoredMessage> getInstalledTestFixesErrors(File path);
  
  /**
   * join returns a boolean result rather than void, so implementations can report the outcome of
   * the wait.
   */
  public static interface RunThread {
    boolean isAlive();
    boolean join(int milliseconds) throws InterruptedException;
  }
  
  /**
   * Runs the runnable in a thread of the given name.
   */
  abstract public RunThread runThread(Runnable r, String string);
  
  public static class Logs {
    
    /**
     * Node logs aside from the server logs
     */
    private final Collection<File> nodeLogs;
    
    /**
     * This is server logs.
     */
    private final Collection<File> serverLogs;

    protected Logs(Collection<File> nodeLogs, Collection<File> serverLogs) {
      this.nodeLogs = nodeLogs;
      this.serverLogs = serverLogs;
    }
    
    public Collection<File> getNodeLogs() {
      return nodeLogs;
    }

    public Collection<File> getServerLogs() {
      return serverLogs;
    }
  }
  
  /**
   * Select node and server logs
   * 
   * @return all selected server and node level logs.
   */
  public Logs getLogs(Map<File, ? extends Collection<LogSelector>> nodeLevelSelectors,
                      Map<File, ? extends Collection<LogSelector>> serverLevelSelectors,
                      Timestamp after) {
                       
    Collection<File> nodeLogs;
    // An empty selector map yields an immutable empty list; a non-empty one yields a mutable
    // ArrayList. Callers must not rely on being able to add to the result.
    if (!nodeLevelSelectors.isEmpty()) {
      nodeLogs = new ArrayList<File>();
      // Files from every root are concatenated in map iteration order; a file reached through two
      // roots appears twice.
      for (Map.Entry<File, ? extends Collection<LogSelector>> logEntry : nodeLevelSelectors.entrySet()) {
        nodeLogs.addAll(getLogs(logEntry.getKey(), logEntry.getValue(), after));
      }
    } else {
      nodeLogs = Collections.emptyList();
    }
    Collection<File> serverLogs;
    if (!serverLevelSelectors.isEmpty()) {
      serverLogs = new ArrayList<File>();
      for (Map.Entry<File, ? extends Collection<LogSelector>> logEntry : serverLevelSelectors.entrySet()) {
        serverLogs.addAll(getLogs(logEntry.getKey(), logEntry.getValue(), after));
      }
    } else {
      serverLogs = Collections.emptyList();
    }
    return new Logs(nodeLogs, serverLogs);
  }

  /**
   * @param logRoot directory only to lookup the logs in.
   * @param logSelectors list to filter on.
   * @param after when the crash happened.
   * @return the array of matching log files.
   */
  protected Collection<File> getLogs(File logRoot, Collection<LogSelector> logSelectors, Timestamp after) {
    // Any failed precondition, including an empty selector collection, yields an empty list rather
    // than an exception.
    if (!logSelectors.isEmpty() && logRoot.exists() && logRoot.canRead() && logRoot.isDirectory()) {
      if (getLogAccessLogger().isDebugEnabled()) {
        getLogAccessLogger().debug("Log retrieval for logRoot=" + logRoot.toString() + " for after timestamp " + after + '(' + (after != null? after.getTime() : "") + ')');
        getLogAccessLogger().debug("   Log selectors:" + logSelectors.toString());
      }
      // Arrays.asList gives a fixed-size view; elements cannot be added to or removed from the
      // result.
      return Arrays.asList(logRoot.listFiles(new MatchFileFilter(logSelectors, after)));
    }
    // Reports only the first failing condition, checked in the same order as the test above.
    if (getLogAccessLogger().isDebugEnabled()) {
      if (logSelectors.isEmpty()) {
        getLogAccessLogger().debug("No log selectors sent in for logRoot=" + logRoot.toString());
      } else if (!logRoot.exists()) {
        getLogAccessLogger().debug("Logroot not exist for logRoot=" + logRoot.toString());
      } else if (!logRoot.canRead()) {
        getLogAccessLogger().debug("Logroot not readable for logRoot=" + logRoot.toString());
      } else if (!logRoot.isDirectory()) {
        getLogAccessLogger().debug("Logroot not a directory for logRoot=" + logRoot.toString());
      }
    }
    return Collections.emptyList();
  }
  
  /**
   * Log files are not yet open for this. Though files may be partially written if the server restarted
   * before this was done.
   * 
   * It is required to override this method with the Log4J file appenders you need and or some controlled
   * way of rotating the existing log files or not.
   * 
   * It is valid to seperate out the LogAccess (DailyRollingFileAppender) to its own log file.
   * 
   * @param controller (initialized if this control was called from within the Web application of RAM.)
   */
  abstract public void initializeLog4JController(Log4JController controller);
  
  /**
   * To support static properties.
   * This is called after static properties have been set.
   */
  abstract public void postInitializeLog4JController(Log4JController controller);
  
  
  /**
   * @return a map of all known {@link LogSelector} for the node logs and their supporting directory.
   */
  abstract public Map<File, ? extends Collection<LogSelector>> getNodeSupportLogSelectors();

  /**
   * @return a map of all known {@link LogSelector} for the server logs and supporting directory.
   */
  abstract public Map<File, ? extends Collection<LogSelector>> getServerSupportLogSelectors();
  
  public static class LogSelector {
    private final Pattern filterPattern;
    /**
     * If true, then it can be sent regardless of when it was written.
     */
    private final boolean always;
    /**
     * @param filterPattern log filter
     * @param always is to provide certain logs
     */
    public LogSelector(Pattern filterPattern, boolean always) {
      this.filterPattern = filterPattern;
      this.always = always;
    }
    /**
     * @return the filterPattern
     */
    public Pattern getFilterPattern() {
      return filterPattern;
    }
    /**
     * @return the always
     */
    public boolean isAlways() {
      return always;
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
      // Starts with Object.toString, so the output includes the class name and identity hash, not
      // just the pattern.
      final StringBuilder sb = new StringBuilder();
      sb.append(super.toString());
      sb.append(" Pattern(");
      sb.append(filterPattern.toString());
      sb.append(") Always(");
      sb.append(always);
      sb.append(')');
      return sb.toString();
    }
  }
  
  protected abstract org.apache.log4j.Logger getLog();
  
  protected static class MatchFileFilter implements FileFilter {

    private final Collection<LogSelector> logSelectors;
    
    private final long after;
    
    /**
     * Stands for a null timestamp, meaning no time filter at all.
     */
    private final static long NO_TIME = -1;
    
    public MatchFileFilter(Collection<LogSelector> logSelectors, Timestamp after) {
      this.logSelectors = logSelectors;
      // Timestamp.getTime is epoch milliseconds, the same unit as File.lastModified, so the two
      // compare directly.
      this.after = after != null ? after.getTime() : NO_TIME;
    }

    /* (non-Javadoc)
     * @see java.io.FileFilter#accept(java.io.File)
     */
    @Override
    public boolean accept(File file) {
      // Unreadable files, directories and zero-length files are rejected before any pattern is
      // tried.
      if (file.canRead() && !file.isDirectory() && file.length() != 0) {
        String name = file.getName();
        // Selectors are tried in collection order. A name match that fails the time test does not
        // reject the file; a later selector, for example an always one, can still accept it.
        for (LogSelector logSelector : logSelectors) {
          // matches requires the whole file name to match, not just a substring.
          if (logSelector.getFilterPattern().matcher(name).matches()) {
            // Inclusive bound: with after=1000, a file modified at 1000 is accepted and one
            // modified at 999 is not, unless the selector is always.
            if (logSelector.isAlways() || after == NO_TIME || file.lastModified() >= after) {
              if (getLogAccessLogger().isDebugEnabled()) {
                getLogAccessLogger().debug("Log selected: " + file.toString() + " modified=" + file.lastModified());
              }
              return true;
            } else {
              if (getLogAccessLogger().isDebugEnabled()) {
                getLogAccessLogger().debug("Log matched by name but not by time: " + file.toString() + " modified=" + file.lastModified());
              }
            }
          }
        }
        if (getLogAccessLogger().isDebugEnabled()) {
          getLogAccessLogger().debug("Log not selected: " + file.toString());
        }
      } else {
        if (getLogAccessLogger().isDebugEnabled()) {
          if (!file.canRead()) {
            getLogAccessLogger().debug("File is not readable: " + file.toString());
          } else if (file.isDirectory()) {
            getLogAccessLogger().debug("File is directory: " + file.toString());
          } else {
            getLogAccessLogger().debug("File is zero length: " + file.toString());
          }
        }
      }
      return false;
    }
    
  }

  /**
   * Retrieve the installed fixes from this server.
   * 
   * @param base installed folder location.
   * @return the installed fixes.
   */
  protected Collection<PatchControl> retrieveInstalledTestFixes(final File base) {
    if (base.exists()) {
      Fixes fixes = null;
      try {
        // A directory is read as an expanded folder and anything else as a zip archive. The
        // anonymous subclass routes the Fixes warnings and info messages to the subclass's logger.
        fixes = new Fixes(base.isDirectory() ? new FolderFileAccess(base,null, null) : new ZipFileAccess(base,null, null)) {
          
          @Override
          public void warn(String msg, Throwable e) {
            if (e != null) {
              ServerAccess.this.getLog().warn(msg, e);
            } else {
              ServerAccess.this.getLog().warn(msg);
            }
          }

          @Override
          public void info(String msg) {
            ServerAccess.this.getLog().info(msg);
          }
          
        };
        Collection<PatchControl> installedFixes = fixes.getInstalledFixes();
        /**
         * Logs all the existing fixes if there are any.
         */
        if (!installedFixes.isEmpty()) {
          // The list is logged only when at least one fix is found.
          Fixes.logFixes(installedFixes, fixes);
        }
        return installedFixes;
      } catch (ZipException e) {
        getLog().error("Can't verify installed fixes.", e);
      } catch (IOException e) {
        getLog().error("Can't verify installed fixes.", e);
      } finally {
        // Runs after the return value is computed. fixes is still null here if the
        // FolderFileAccess, ZipFileAccess or Fixes construction threw.
        Apply.close(fixes);
      }
    } else {
      getLog().warn("Can't find EAR directory: " + base);
    }
    // A missing base, a zip failure or an I/O failure all end here; the cause is only logged.
    return Collections.emptyList();
  }
  
  /**
   * Retrieve any installed fix errors.
   * 
   * @param base installed folder location.
   * @return any found fix errors.
   */
  protected Collection<StoredMessage> retrieveInstalledTestFixErrors(final File base) {
    if (base.exists()) {
      FixVerifyStoredMessage fixes = null;
      try {
        fixes = new FixVerifyStoredMessage(base.isDirectory() ? new FolderFileAccess(base,null, null) : new ZipFileAccess(base,null, null));
        // The error collection is taken before the finally block closes the file access.
        return fixes.getInstalledFixErrors();
      } catch (ZipException e) {
        getLog().error("Can't verify installed fixes.", e);
      } catch (IOException e) {
        getLog().error("Can't verify installed fixes.", e);
      } finally {
        Apply.close(fixes);
      }
    } else {
      getLog().warn("Can't find EAR directory: " + base);
    }
    // A missing base, a zip failure or an I/O failure all end here; the cause is only logged.
    return Collections.emptyList();
  }
  
  /**
   * @return the credentials for the named database.
   */
  abstract public String[] getDBCredentials(String dbname);
  
  /**
   * @return the connection properties for the named database.
   */
  abstract public Map<String, String> getConnectionProperties(String dbname, Set<String> returnPropertiesSet);
  
  /**
   * Empty rather than null until setServerInfo is called.
   */
  private String serverInfo = "";
  
  /**
   * @return the serverInfo
   */
  public String getServerInfo() {
    return serverInfo;
  }

  /**
   * @param serverInfo the serverInfo to set
   */
  public void setServerInfo(String serverInfo) {
    this.serverInfo = serverInfo;
  } 
  
  /**
   * This would be a class in WebSphere.
   */
  public static final ServerAccess INSTANCE;
  
  static {
    // Loading the WebSphere implementation by name keeps this class usable where WebSphere classes
    // are absent.
    ServerAccess n = null;
    try {
      Class<? extends ServerAccess> websphereNotificationManager = Class.forName("com.ibm.ram.was.WebsphereAccessInstance").asSubclass(ServerAccess.class);
      n = websphereNotificationManager.newInstance();
    } catch (ClassNotFoundException e) {
      // Squashed
    } catch (NoClassDefFoundError e) {
      // Squashed
    } catch (InstantiationException e) {
      // The class exists but could not be instantiated, so the failure is reported before falling
      // back.
      logCreationError("WebsphereAccess creation exception.", e);
    } catch (IllegalAccessException e) {
      logCreationError("WebsphereAccess creation exception.", e);
    } catch (IllegalStateException e) {
      // Squashed
    }
    if (n == null) {
      n = new NotWebsphereAccess();
    } 
    // Never null: every caught failure leaves n null, which is replaced by NotWebsphereAccess
    // above.
    INSTANCE = n;
  }
  
  /**
   * The cast is unchecked, so a class that is not a V surfaces later as a ClassCastException at
   * the caller.
   */
  protected static <V> Class<V> getClass(String classname) throws ClassNotFoundException {
      // The thread's context loader is tried first, so classes visible only to the running
      // application can still be found. If that loader is null, Class.forName falls back to the
      // bootstrap loader.
      ClassLoader classLoader =  Thread.currentThread().getContextClassLoader();
      try {
          return (Class<V>) Class.forName(classname, true, classLoader);
      } catch (ClassNotFoundException e) {
          // Use this class' class loader as last resort
          return (Class<V>) Class.forName(classname);
      }
  }
  
}
