package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.cache.Cache;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.sdo.Configuration;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import java.text.MessageFormat;
import java.util.EnumSet;
import java.util.Iterator;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Base implementation of {@link IRepositoryAccess} backed by the RAM schema.
 * 
 */
abstract class BaseRAMSchemaAccess implements IRepositoryAccess {
    private ResourceSet resourceSet;
    /**
     * Cached server path and its URI.
     */
    private static class ServerPathInfo {
        public String serverPath;

        public URI currentServerPathURI;

        /**
         * Marker for an unset path. A configured value of exactly "/" is also reported as not set
         * by isSet().
         */
        private final static String NOT_SET_PATH = "/";

        public ServerPathInfo(String serverPath) {
            // A null or empty path becomes "/", so the URI below is always built from a non-empty
            // string.
            if (!UtilitiesCommon.isEmptyString(serverPath)) {
                this.serverPath = serverPath;
            } else {
                this.serverPath = NOT_SET_PATH;
            }

            this.currentServerPathURI = URI.createURI(this.serverPath);
        }

        public boolean isSet() {
            return !NOT_SET_PATH.equals(this.serverPath);
        }
    }

    /**
     * The LOGGER
     */
    protected final static Logger LOGGER = Logger.getLogger(BaseRAMSchemaAccess.class);

      private static Cache.ICacheEntry<ServerPathInfo> serverPathCache;
      private static Cache.ICacheEntry<UniqueKeyMediator> metricsUniqueKeyCache;
      private static Cache.ICacheEntry<EnumSet<ManualConfigurationStatus>> dbconfigCache;
      private static Cache.ICacheEntry<DataSource> datasourceCache;

      private URI currentServerPathURI;

    /**
     * Shared by all instances through the session cache. Each entry starts empty, so the first
     * read of it loads its value. If a key already exists, the existing entry is reused and
     * invalidated so its value is reloaded rather than trusted.
     */
    private static synchronized void initCache() {
        Cache cache = RepositorySessionHandler.getRepositorySessionHandler().getCache();
        Cache.CacheMap<?> ramMap = cache.getCachedMap(
                "ram.schema.cache.map"); //$NON-NLS-1$
        if (ramMap == null) {
            ramMap = cache.createMap();
            try {
                cache.setCachedMap("ram.schema.cache.map", ramMap, true); //$NON-NLS-1$
            } catch (Cache.CachedMapAlreadyExistsException e) {
                LOGGER.warn("Shouldn't occur.", e);
            }
        }
        try {
            serverPathCache = ramMap.add("ram.serverPath", null); //$NON-NLS-1$
        } catch (Cache.KeyAlreadyExistsException e) {
            LOGGER.warn("Shouldn't occur.", e);
            serverPathCache = ramMap.getCacheEntry("ram.serverPath"); //$NON-NLS-1$
            serverPathCache.invalidateValue();
        }
        try {
            metricsUniqueKeyCache = ramMap.add("metricMediator", null);
        } catch (Cache.KeyAlreadyExistsException e) {
            LOGGER.warn("Shouldn't occur.", e);
            metricsUniqueKeyCache = ramMap.getCacheEntry("metricMediator");
            metricsUniqueKeyCache.invalidateValue();
        }
        try {
            dbconfigCache = ramMap.add("dbConfig", null, null); //$NON-NLS-1$
        } catch (Cache.KeyAlreadyExistsException e) {
            LOGGER.warn("Shouldn't occur.", e);
            dbconfigCache = ramMap.getCacheEntry("dbConfig"); //$NON-NLS-1$
            dbconfigCache.invalidateValue();
        }
        try {
            datasourceCache = ramMap.add("datasource", null); //$NON-NLS-1$
        } catch (Cache.KeyAlreadyExistsException e) {
            LOGGER.warn("Shouldn't occur.", e);
            datasourceCache = ramMap.getCacheEntry("datasource"); //$NON-NLS-1$
            datasourceCache.invalidateValue();
        }
    }

    

    /**
     * Gets the server where the artifacts are being monitored
     * 
     * @return String that indicates the monitored server
     */
    @Override
    public String getServer() {
        return getServerPathInfo().serverPath;
    }

    protected ServerPathInfo getServerPathInfo() {
        ServerPathInfo result = null;
        try {
            result = serverPathCache.getValue();
        } catch (Cache.CacheEntryInvalidated e) {
            // A dead entry means the shared map is gone, so the entries are recreated before
            // loading a value into them.
            if (e.isDead()) {
                initCache();
            }
            // Reloads until this caller either stores its own value or reads one stored by a
            // concurrent caller. If that read finds the entry invalidated again, it waits one
            // second and rebuilds from configuration.
            while (result == null) {
                RAMDataRoot root = getConfiguration("ram.serverPath"); //$NON-NLS-1$
                ServerPathInfo se;
                // Only the first "ram.serverPath" configuration is used. With none, the path falls
                // back to "/", which reads as not set.
                if (!root.getConfigurations().isEmpty()) {
                    se = new ServerPathInfo(((Configuration) root.getConfigurations().get(0)).getValue());
                } else {
                    se = new ServerPathInfo(null);
                }
                if (serverPathCache.setValueAndTest(se, null, true)) {
                    result = se;
                } else {
                    try {
                        result = serverPathCache.getValue();
                    } catch (Cache.CacheEntryInvalidated e1) {
                        // loop back around
                        try {
                            Thread.sleep(1000l);
                        } catch (InterruptedException e2) {
                            ;
                        }
                    }
                }
            }
        }
        // The URI is tracked per instance while the path is shared, so each instance notices a
        // changed path on its next call and moves its already-loaded resources onto the new
        // prefix, keeping them pointing at the same resources under the new server path.
        if (!UtilitiesCommon.objectsEqual(currentServerPathURI, result.currentServerPathURI)) {
            // Change resources URI to match the same resources within the new server path
            if (resourceSet != null) {
                Iterator itr = resourceSet.getResources().iterator();
                while (itr.hasNext()) {
                    Resource res = (Resource) itr.next();
                    res.setURI(res.getURI().replacePrefix(currentServerPathURI, result.currentServerPathURI));
                }
            }
            currentServerPathURI = result.currentServerPathURI;
        }
        return result;
    }

    /**
     * Resets the cached serverPath value. This is necessary when a new server path value is set by any other 
     * process than this instantiated IRepositoryAccess instance. Prior to server path value being returned by
     * {@link #getServer()} method, {@link #getConfiguration(String)} will be called for the name "ram.serverPath"
     * and will be used by this {@link IRepositoryAccess} until {@link #resetServerPathInfo()} is called again.  
     */
    public void resetServerPathInfo() {
        // Invalidates the shared entry, so every instance reloads the path from configuration on
        // its next call and registered listeners are notified.
        serverPathCache.invalidateValue();
    }

    /**
     * Returns whether the server path is set. Calling this method is the same as 
     * checking that {@link #getServer()} does not return "/".
     * 
     * @return true if the server path is currently set; false if the server path has not been set yet.
     */
    public boolean isServerPathInfoSet() {
        return getServerPathInfo().isSet();
    }

    public void addServerPathListener(Cache.IInvalidatedRunnable listener) {
        serverPathCache.addInvalidateListener(listener);
    }

    public void removeServerPathListener(Cache.IInvalidatedRunnable listener) {
        serverPathCache.removeInvalidateListener(listener);
    }

    /**
     * @return mediator for the metrics table's unique key.
     */
    protected UniqueKeyMediator getMetricsUniqueKeyMediator() {
        try {
            return metricsUniqueKeyCache.getValue();
        } catch (Cache.CacheEntryInvalidated e) {
            if (e.isDead()) {
                initCache();
            }
            // Built before the store attempt. If another caller stores first, that caller's
            // mediator is returned instead, so callers end up sharing the cached one.
            UniqueKeyMediator mediator = new UniqueKeyMediator(JDBCMetaData
                    .getMetricsUniqueKey());
            // While storing fails, read the cached value and, if it has been invalidated again,
            // wait one second and retry the store.
            while (!metricsUniqueKeyCache.setValueAndTest(mediator, null, true)) {
                try {
                    return metricsUniqueKeyCache.getValue();
                } catch (Cache.CacheEntryInvalidated e1) {
                    try {
                        Thread.sleep(1000l);
                    } catch (InterruptedException e2) {
                        ;
                    }
                }
            }
            return mediator;
        }
    }

    protected static javax.sql.DataSource getDatasource() {
        try {
            return datasourceCache.getValue();
        } catch (Cache.CacheEntryInvalidated e) {
            if (e.isDead()) {
                initCache();
            }
            javax.sql.DataSource datasource = null;
            try {
                // The JNDI lookup runs only when the cached datasource is missing or invalidated.
                InitialContext ic = new InitialContext();
                datasource = (DataSource) ic.lookup("java:comp/env/RAM_Con"); //$NON-NLS-1$
            }catch (NamingException e1) {
                // A failed lookup, or an object that is not a DataSource, records the connection
                // error type and throws. Nothing is cached, so the next call tries the lookup
                // again.
                setErrorConnectDBType();
                throw new RepositoryException(MessageFormat.format(CoreMessages
                        .getString("exp_ramschemaAccess.connection_not_created"), //$NON-NLS-1$
                        "RAM_Con"), e1); //$NON-NLS-1$
            }catch (ClassCastException e1) {
                setErrorConnectDBType();
                throw new RepositoryException(MessageFormat.format(CoreMessages
                        .getString("exp_ramschemaAccess.connection_not_created"), //$NON-NLS-1$
                        "RAM_Con"), e1); //$NON-NLS-1$
            }
            // If another caller stored a datasource first, that one is returned instead of the one
            // just looked up.
            while (!datasourceCache.setValueAndTest(datasource, null, true)) {
                try {
                    return datasourceCache.getValue();
                } catch (Cache.CacheEntryInvalidated e1) {
                    try {
                        Thread.sleep(1000l);
                    } catch (InterruptedException e2) {
                        ;
                    }
                }
            }
            return datasource;
        }
    }
}
