/*
 * Supplies the server services the program needs when it is not in WebSphere, whether under Tomcat
 * or elsewhere. The constructor probes for up to two BasicDataSource classes and caches reflective
 * handles to their username, password and connectionProperties members. Those handles are later
 * used to read credentials and connection properties from data sources found through JNDI. Test
 * fixes and their errors are cached per context class loader, the server name is a generated
 * unique ID, and the version comes from the server-info text only under Tomcat.
 */
package com.ibm.ram.was;

import com.ibm.ram.cache.UniqueIDGenerator;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.fix.PatchControl;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.logging.Log4JController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.WeakHashMap;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Access for Not WebSphere implementations.
 */
class NotWebsphereAccess extends ServerAccess {

  NotWebsphereAccess() {
    super();
    // The data-source slots fill from index 0 with no gaps: ndx advances only when the first probe
    // succeeds, so if only the Tomcat copy exists it lands in slot 0, and the lookup loops stop at
    // the first empty slot.
    int ndx = 0;
    // two tries: the commons version first, then the one bundled with Tomcat
    if (accessBasicDataSource(ndx, "org.apache.commons.dbcp.BasicDataSource"))
      ++ndx;
    accessBasicDataSource(ndx, "org.apache.tomcat.dbcp.dbcp.BasicDataSource");
    try {
      // Loading the Tomcat bootstrap class is the only test for Tomcat; the result drives
      // isInApplicationServer, isTomcatRunning, setServerInfo and getConnectionProperties.
      getClass("org.apache.catalina.startup.Bootstrap");
      inTomcat = true;
    } catch (ClassNotFoundException e) {
      inTomcat = false;
    }
  }

  /**
   * Set by the first call to isNetworkEnvironment, so the not-in-WebSphere message is logged once
   * per instance.
   */
  private boolean logged = false;

  @Override
  public boolean isWebsphereRunning() {
    return false;
  }

  @Override
  public void initializeLog4JController(Log4JController log4j) {
    log4j.addSubstitutionProperties(Collections.singletonMap("RAM_EAR", "")); //$NON-NLS-1$ //$NON-NLS-2$
  }

  @Override
  public void postInitializeLog4JController(Log4JController log4j) {

  }

  @Override
  public boolean isNetworkEnvironment() {
    if (!logged) {
      logged = true;
      Logger.getLogger(NotWebsphereAccess.class).info("Rational Asset Manager not running in Websphere."); //$NON-NLS-1$
    }
    return false;
  }

  /**
   * A generated unique ID, fixed for the life of the instance, serves as the server name; the full
   * name prefixes it with "na/", matching the "na" node name.
   */
  private final String serverName = UniqueIDGenerator.getUniqueID();

  private final String fullServerName = "na/" + serverName; //$NON-NLS-1$

  @Override
  public String getServerName() {
    return serverName;
  }

  @Override
  public boolean isServerNameUseful() {
    return false;
  }

  @Override
  public String getFullServerName() {
    return fullServerName;
  }

  @Override
  public String getNodeName() {
    return "na"; //$NON-NLS-1$
  }

  /**
   * Stays "na" unless setServerInfo runs under Tomcat and finds a slash.
   */
  private String serverVersion = "na"; //$NON-NLS-1$
  
  @Override
  public String getServerVersion() {
    return serverVersion;
  }

  @Override
  protected Logger getLog() {
    return Logger.getLogger(NotWebsphereAccess.class);
  }

  /**
   * In-Memory cache that supports multiple web applications
   */
  private Map<ClassLoader, Collection<PatchControl>> installedTestFixes = new WeakHashMap<ClassLoader, Collection<PatchControl>>(
      2);

  /**
   * Keyed by the caller's context class loader. A null base returns what was last cached for that
   * loader, or an empty list. A directory named WebContent returns an empty list and leaves the
   * cache alone. Any other base is read again, and the result replaces the cached entry. The weak
   * keys let entries go once a loader is collected.
   */
  @Override
  public synchronized Collection<PatchControl> getInstalledTestFixes(File base) {
    if (base == null) {
      Collection<PatchControl> fixes = installedTestFixes.get(Thread.currentThread().getContextClassLoader());
      return (fixes != null) ? fixes : Collections.<PatchControl> emptyList();
    }
    if (!"WebContent".equals(base.getName())) { //$NON-NLS-1$
      Collection<PatchControl> fixes = retrieveInstalledTestFixes(base);
      installedTestFixes.put(Thread.currentThread().getContextClassLoader(), fixes);
      return fixes;
    }
    return Collections.<PatchControl> emptyList();
  }

  /**
   * In-Memory cache that supports multiple web applications
   */
  private Map<ClassLoader, Collection<StoredMessage>> installedTestFixErrors = new WeakHashMap<ClassLoader, Collection<StoredMessage>>(
      2);

  /**
   * Same caching rules as getInstalledTestFixes, applied to the errors from reading the fixes and
   * kept in their own map.
   */
  @Override
  public synchronized Collection<StoredMessage> getInstalledTestFixesErrors(File base) {
    if (base == null) {
      Collection<StoredMessage> errors = installedTestFixErrors.get(Thread.currentThread().getContextClassLoader());
      return (errors != null) ? errors : Collections.<StoredMessage> emptyList();
    }
    if (!"WebContent".equals(base.getName())) { //$NON-NLS-1$
      Collection<StoredMessage> errors = retrieveInstalledTestFixErrors(base);
      installedTestFixErrors.put(Thread.currentThread().getContextClassLoader(), errors);
      return errors;
    }
    return Collections.<StoredMessage> emptyList();
  }
  /**
   * Wraps a plain Java thread to meet the RunThread contract.
   */
  private static class NotWASRunThread implements ServerAccess.RunThread {
    private final Thread t;

    public NotWASRunThread(Thread t) {
      this.t=t;
    }
    /**
     * Returns true only if the thread has ended when the wait stops, so a timeout gives false; as
     * with Thread.join, a timeout of 0 waits until the thread ends.
     */
    @Override
    public boolean join(int milliSecondsTimeout) throws InterruptedException {
      t.join(milliSecondsTimeout);
      return !t.isAlive();
    }

    @Override
    public boolean isAlive() {
      return t.isAlive();
    }
  }

  @Override
  public ServerAccess.RunThread runThread(Runnable runnable, String threadName) {
    // A name that UtilitiesCommon reports as empty becomes "Access thread"; the thread is started
    // before the wrapper is returned, so the runnable may already have finished.
    Thread t = new Thread(runnable, UtilitiesCommon.isEmptyString(threadName) ? "Access thread" : threadName); //$NON-NLS-1$
    t.start();
    return new NotWASRunThread(t);
  }

  @Override
  public Map<File, ? extends Collection<LogSelector>> getNodeSupportLogSelectors() {
    return Collections.emptyMap();
  }

  @Override
  public Map<File, ? extends Collection<LogSelector>> getServerSupportLogSelectors() {
    return Collections.emptyMap();
  }

  /**
   * Parallel arrays with one slot per probed class; index i in each array belongs to
   * basicDataSourceClass[i].
   */
  private final Class<?>[] basicDataSourceClass = new Class<?>[2];

  private final Method[] bdsUsername = new Method[2];
  private final Method[] bdsPassword = new Method[2];

  private final Field[] bdsConnectionProperties = new Field[2];
  
  private boolean inTomcat;
  
  /**
   * Loads the class into slot ndx and looks up its public getUsername and getPassword methods and
   * its declared connectionProperties field. Returns true only if every lookup succeeds.
   */
  private boolean accessBasicDataSource(int ndx, String classname) {
    try {
      Class<?> bdsClass = this.basicDataSourceClass[ndx] = getClass(classname);
      this.bdsUsername[ndx] = bdsClass.getMethod("getUsername"); //$NON-NLS-1$
      this.bdsPassword[ndx] = bdsClass.getMethod("getPassword"); //$NON-NLS-1$
      // The field is declared on the class itself, and it is made accessible so that
      // getConnectionProperties can read it with Field.get.
      this.bdsConnectionProperties[ndx] = bdsClass.getDeclaredField("connectionProperties"); //$NON-NLS-1$
      this.bdsConnectionProperties[ndx].setAccessible(true);
      return true;
    } catch (ClassNotFoundException e) {
      return false;
    } catch (SecurityException e) {
      return false;
    } catch (NoSuchMethodException e) {
      return false;
    } catch (NoSuchFieldException e) {
      return false;
    }
  }
  @Override
  public boolean isInApplicationServer() {
    return inTomcat;
  }

  @Override
  public boolean isTomcatRunning() {
    return inTomcat;
  }

  /**
   * Under Tomcat the version is everything after the first slash, so "Name/X.Y" gives "X.Y"; text
   * without a slash leaves the version as it was.
   */
  @Override
  public void setServerInfo(String serverInfo) {
    super.setServerInfo(serverInfo);
    if (isTomcatRunning()) {
      int ndx = serverInfo.indexOf('/');
      if (ndx!=-1) {
        serverVersion = serverInfo.substring(ndx+1);
      }
    }
  }


  private boolean dbCrendentialWarned;

  /**
   * Looks the name up under java:comp/env/, and if the data source is an instance of a probed
   * class, returns {username, password} read through the cached getters. Failures and other
   * data-source types give null.
   */
  @Override
  public String[] getDBCredentials(String jdniName) {
    javax.sql.DataSource ds = null;
    try {
      javax.naming.InitialContext ic = new javax.naming.InitialContext();
      ds = (javax.sql.DataSource) ic.lookup("java:comp/env/" + jdniName); //$NON-NLS-1$
      for (int ndx=0; ndx<this.basicDataSourceClass.length && this.basicDataSourceClass[ndx]!=null; ++ndx) {
        if (this.basicDataSourceClass[ndx].isInstance(ds)) {
          return new String[] {(String) this.bdsUsername[ndx].invoke(ds), (String) this.bdsPassword[ndx].invoke(ds)};
        }
      }
    } catch (NamingException e) {
      // ignore and return null.
    } catch (IllegalArgumentException e) {
      // ignore and return null.            
    } catch (IllegalAccessException e) {
      // ignore and return null.
    } catch (InvocationTargetException e) {
      // ignore and return null.
    }
    // A data source that was found but could not be read is warned about once; the flag is shared
    // with getConnectionProperties. An empty slot 0 means no BasicDataSource class was found at
    // all.
    if (ds != null && !this.dbCrendentialWarned) {
      if (this.basicDataSourceClass[0] == null)
        getLog().warn("Not running in a Tomcat that has BasicDataSource included. Cannot process these DB credential requests. Name=" + ds.getClass().getName()); //$NON-NLS-1$ 
      else
        getLog().warn("Datasource is not a Tomcat BasicDataSource. Cannot process these DB credential requests. Name=" + ds.getClass().getName()); //$NON-NLS-1$
      this.dbCrendentialWarned = true;
    }
    return null;
  }

  /**
   * Returns only the requested names present in connectionProperties: for example, names {user,
   * ssl} against properties {ssl=true, x=1} give {ssl=true}. Outside Tomcat, on failure, or for
   * other data-source types, the result is an empty map.
   */
  @Override
  public Map<String, String> getConnectionProperties(String resourceRefName, Set<String> propertyNames) {
    if (!isTomcatRunning())
      return Collections.emptyMap();
    javax.sql.DataSource ds = null;
    try {
      javax.naming.InitialContext ic = new javax.naming.InitialContext();
      ds = (javax.sql.DataSource) ic.lookup("java:comp/env/" + resourceRefName); //$NON-NLS-1$
      for (int ndx=0; ndx<this.basicDataSourceClass.length && this.basicDataSourceClass[ndx]!=null; ++ndx) {
        if (this.basicDataSourceClass[ndx].isInstance(ds)) {
          Properties p = (Properties) this.bdsConnectionProperties[ndx].get(ds);
          Map<String, String> cp = new HashMap<String, String>(propertyNames.size());
          for (String pname : propertyNames) {
            if (p.containsKey(pname)) {
              cp.put(pname, p.getProperty(pname));
            }
          }
          return cp;
        }
      }
    } catch (NamingException e) {
      // ignore and return emptyMap
    } catch (IllegalArgumentException e) {
      // ignore and return emptyMap        
    } catch (IllegalAccessException e) {
      // ignore and return emptyMap
    }
    if (ds != null && !this.dbCrendentialWarned) {
      if (this.basicDataSourceClass[0] == null)
        getLog().warn("Not running in a Tomcat that has BasicDataSource included. Cannot process these DB connection properties requests. Name=" + ds.getClass().getName()); //$NON-NLS-1$
      else
        getLog().warn("Datasource is not a Tomcat BasicDataSource. Cannot process these DB connection properties requests. Name=" + ds.getClass().getName()); //$NON-NLS-1$
      this.dbCrendentialWarned = true;
    }
    return Collections.emptyMap();
  }
}
