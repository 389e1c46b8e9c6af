package com.ibm.ram.cache;

import java.lang.reflect.Array;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * This class holds a collection of CachedMap objects.
 * 
 */
public class Cache {
	
	private Logger log = Logger.getLogger(Cache.class);
	
	
	/**
	 * This is the registry of caches by case-sensitive name, shared by the whole class loader.
	 */
	private static Map <String, Cache> cacheInstances = new Hashtable<String,Cache>(2);
	private String cacheName;
	/**
	 * This ID distinguishes events raised by this instance from those heard from elsewhere.
	 */
	private String cacheID = UniqueIDGenerator.getUniqueID();
	private Map<String, CacheMap<?>> maps = new HashMap<String,CacheMap<?>>();
	/**
	 * A non-null value means the cache is connected. Volatile so that isConnected() sees changes
	 * made by other threads.
	 */
	private volatile NotificationManager nmgr;
	
	/**
	 * This exception is thrown when an attempt is made to create a cache with a name for which a cache has already been created.
	 *
	 */
	public static class CacheAlreadyExistsException extends Exception
	{
		private static final long serialVersionUID = -8229034072335589287L;
		
		CacheAlreadyExistsException(String key) {
			super(MessageFormat.format("The cache for the key \"{0}\" has already been initialized.", 
					new Object[] { key }));
		}
	}
	
	/**
	 * This exception is thrown when a key being added to the map already exists in the map.
	 * The key must be removed or invalidated before it can be added to the map.
	 *
	 */
	public static class KeyAlreadyExistsException extends Exception
	{
		private static final long serialVersionUID = -651464309888756373L;
		
		KeyAlreadyExistsException(String key) {
			super(MessageFormat.format("The key (\"{0}\") already exists in CacheMap. Cannot add it again.", 
					new Object[] { key }));
		}
	}
	
	public static class CachedMapAlreadyExistsException extends Exception
	{
		private static final long serialVersionUID = 1L;

		CachedMapAlreadyExistsException(String key) {
			super(MessageFormat.format("The cache map for the key \"{0}\" has already been created.", 
					new Object[] { key }));
		}
	}
	
	/**
	 * This exception indicates that a cache entry has been invalidated and is no longer available. CacheEntryInvalidated is usually thrown by the
	 * getValue() method.
	 *
	 */
	public static class CacheEntryInvalidated extends Exception {
		
		private static final long serialVersionUID = 4255629294740508085L;

		CacheEntryInvalidated(String key, boolean localInvalidation) {
			this(MessageFormat.format("The cache map for the key \"{0}\" has been invalidated.", 
					new Object[] { key, Boolean.valueOf(localInvalidation) }));
		}
		
		protected CacheEntryInvalidated(String key) {
			super(key);
		}
		
		/**
		 * Returns <code>true</code> if the key was invalidated with setInvalid().
		 * @return <code>true</code> if the key was invalidated with setInvalid().
		 */
		public boolean isInvalidated() {
			// The exact class is compared, so a subclass reports false even without overriding
			// this method.
			if(getClass() == CacheEntryInvalidated.class)
				return true;
			return false;
		}
		
		/**
		 * Returns <code>true</code> if the key was removed.
		 * @return <code>true</code> if the key was removed.
		 */
		public boolean isRemoved() {
			return false;
		}
		
		/**
		 * Returns <code>true</code> if the key was removed by either CacheEntry.remove() or CacheMap.remove().
		 * @return <code>true</code> if the key was removed by either CacheEntry.remove() or CacheMap.remove().
		 */
		public boolean isDead() {
			return false;
		}
	}
	
	/**
	 * This exception indicates that a cache entry has been invalidated and is no longer available. CacheEntryInvalidated is usually thrown by the
	 * getValue() method. This wrapper exception is throw by the CacheMap.get() method.
	 * 
	 */
	public static class CacheEntryInvalidWrapper extends RuntimeException {
		
		private static final long serialVersionUID = -3462079876439962829L;

		CacheEntryInvalidWrapper(CacheEntryInvalidated exp) {
			super(exp);
		}
	}
	
	/**
	 * This exception indicates that a cache entry has been removed and is no longer available. CacheEntryRemoved is usually thrown by the
	 * getValue() method.
	 * 
	 */
	public static class CacheEntryRemoved extends CacheEntryInvalidated {
		
		private static final long serialVersionUID = 4832796049166905249L;

		CacheEntryRemoved(String key) {
			// The message is built from the key by the formatting constructor.
			super(key, true);
		}
		
		/* (non-Javadoc)
		 * 
		 * @see com.ibm.ram.cache.Cache.CacheEntryInvalidated#isInvalidated()
		 */
		@Override
		public boolean isInvalidated() {
			return false;
		}
		
		/* (non-Javadoc)
		 * 
		 * @see com.ibm.ram.cache.Cache.CacheEntryInvalidated#isRemoved()
		 */
		@Override
		public boolean isRemoved() {
			return true;
		}
	}
	
	/**
	 * This exception indicates that a cache entry has been removed and can no longer be used.
	 * CacheEntryDead is usually thrown by the getValue() method.
	 * 
	 */
	public static class CacheEntryDead extends CacheEntryRemoved {
		
		private static final long serialVersionUID = -3264935183598936419L;

		CacheEntryDead(String key) {
			super(key);
		}
		
		/* (non-Javadoc)
		 * 
		 * @see com.ibm.ram.cache.Cache.CacheEntryInvalidated#isDead()
		 */
		@Override
		public boolean isDead() {
			return true;
		}
	}
	
	/**
	 * This interface is used for the invalidated, set and removed callbacks on CacheMap entries. To receive notification on these state
	 * changes for a particular ICacheEntry<V> instance the IInvalidatedRunnable<V> instance must be added with one of the addInvalidateListener() 
	 * or addInvalidateListeners() methods.
	 * 
	 * @param <V> The type of value in the cache map to be used with this invalidated runnable. The instance of this object can only receive
	 * invalidate, set and remove callback for instances with a V value type.
	 */
	public interface IInvalidatedRunnable<V> {
		
		/**
		 * This method is called when a CacheMap ICacheEntry<V> has value stored successfully into the CacheMap through the setValue() method.
		 * 
		 * @param cacheEntry ICacheEntry<V> instance that was used with the setValue() method to set the value.
		 * @param local <code>true</code> if the set() event is originating locally (eg: in the current JVM) or remotely (network heard).
		 */
		void set(ICacheEntry<V> cacheEntry, boolean local);
		
		/**
		 * This method is called when ICacheEntry<V> invalidate() is called.
		 * 
		 * @param cacheEntry ICacheEntry<V> instance that was invalidated.
		 * @param local <code>true</code> if the invalidated event is originating locally (eg: in the current JVM) or remotely (network heard).
		 */
		void invalidated(ICacheEntry<V> cacheEntry, boolean local);
		
		/**
		 * This method is called when ICacheEntry<V> remove() or CacheMap<V> remove() is called.
		 * 
		 * @param cacheEntry ICacheEntry<V> instance that was used with the method call.
		 * @param local <code>true</code> if the remove() event is originating locally (eg: in the current JVM) or remotely (network heard).
		 */
		void removed(ICacheEntry<V> cacheEntry, boolean local);
	}
	
	/**
	 * This class implements the IInvalidatedRunnable interface. By deriving instances of the IInvalidatedRunnable interface from this class
	 * only the touched() method needs to be implemented and that will be called by each of the invalidated(), set() and removed()
	 * methods.
	 * 
	 * @param <V> The type of value in the cache map to be used with this invalidated runnable. The instance of this object can only receive
	 * invalidate, set and remove callback for instances with a V value type.
	 */
	public static  class InvalidatedRunnableAdapter<V> implements IInvalidatedRunnable<V> {
		
		/**
		 * touched() does nothing by default, so a subclass that does not override it ignores every
		 * callback.
		 */
		public InvalidatedRunnableAdapter(){}
		
		/* (non-Javadoc)
		 * 
		 * @see com.ibm.ram.cache.Cache.IInvalidatedRunnable#invalidated(com.ibm.ram.cache.Cache.ICacheEntry, boolean)
		 */
		public void invalidated(ICacheEntry<V> cacheEntry, boolean local) {
			touched(cacheEntry, local);
		}

		/* (non-Javadoc)
		 * 
		 * @see com.ibm.ram.cache.Cache.IInvalidatedRunnable#removed(com.ibm.ram.cache.Cache.ICacheEntry, boolean)
		 */
		public void removed(ICacheEntry<V> cacheEntry, boolean local) {
			touched(cacheEntry, local);
		}

		/* (non-Javadoc)
		 * 
		 * @see com.ibm.ram.cache.Cache.IInvalidatedRunnable#set(com.ibm.ram.cache.Cache.ICacheEntry, boolean)
		 */
		public void set(ICacheEntry<V> cacheEntry, boolean local) {
			touched(cacheEntry, local);
		}
	
		/**
		 * Called by the invalidated, set and removed methods.
		 * <P>
		 * This method must be overridden for proper operation.
		 * 
		 * @param cacheEntry ICacheEntry<V> instance that was used with the method call.
		 * @param local <code>true</code> if the method call is originating locally (eg: in the current JVM) or remotely (network heard).
		 * @see IInvalidatedRunnable#set(ICacheEntry, boolean)
		 * @see IInvalidatedRunnable#removed(ICacheEntry, boolean)
		 * @see IInvalidatedRunnable#invalidated(ICacheEntry, boolean)
		 */
		protected void touched(ICacheEntry<V> cacheEntry, boolean local) {
		}
	}
	
	/**
	 * The enum defines the type of invalidation that can occur on a cache entry or map.
	 * 
	 */
	public static enum InvalidationType {
		/**
		 * This invalidation type state indicates that the cache entry has been or is being set for the given ICacheEntry<V>.
		 */
		CACHE_ENTRY_SET("set"),
		
		/**
		 * This invalidation type state indicates that the cache entry has been invalidated for the given ICacheEntry<V>.
		 */
		CACHE_ENTRY_INVALIDATED("invalidated"),
		
		/**
		 * This invalidation type state indicates that the cache entry has been removed for the given ICacheEntry<V>.
		 */
		CACHE_ENTRY_REMOVED("removed"),
		
		/**
		 * This invalidation type state indicates that the cache entry has been removed and can no longer be used for the given ICacheEntry<V>.
		 */
		CACHE_ENTRY_DEAD("dead");
		
		private final String comment;
		
		InvalidationType(String comment) {
			this.comment = comment;
		}
		
		/**
		 * Returns a string describing the invalidation type.
		 * @return a string describing the invalidation type.
		 */
		public String getComment() {
			return this.comment;
		}
	}
	
	/**
	 * This controls how far an invalidation travels: none changes state only, local also calls
	 * listeners in this JVM, and normal also broadcasts.
	 */
	enum NotifyType {
		none,
		local,
		normal;
	}
	
	/**
	 * Returns the cache instance for the given cache name.
	 * <P>
	 * Remotely the cache with the same cache name as this instance must be present and initialized before any automatic invalidation can be performed.
	 *
	 * @param key the case sensitive key identifying the cache.
	 * @return the correct cache instance or null if it was not set.
	 */
	public static Cache getCache(String key) {
		return cacheInstances.get(key);
	}
	
	/**
	 * Adds the given cache instance with the given cache name.
	 * <P>
	 * Remotely the cache with the same cache name as this instance must be present and initialized before any automatic invalidation can be performed.
	 * 
	 * @param key the case sensitive key identifying the cache. 
	 * @param cacheInstance the cache instance to add.
	 * @throws CacheAlreadyExistsException when the given cache name is already defined.
	 */
	public static void setCache(String key, Cache cacheInstance) throws CacheAlreadyExistsException {
		setCache(NotificationManager.getManager(), key, cacheInstance);
	}
	
	static void setCache(NotificationManager nmgr, String key, Cache cacheInstance) throws CacheAlreadyExistsException {
		
		// This is only a fast early check. Hashtable makes single calls atomic, but not
		// check-then-put, so the check is repeated under the lock after connecting.
		if(cacheInstances.containsKey(key))
			throw new CacheAlreadyExistsException(key);
		// A cache that is currently connected cannot be registered a second time under any name.
		if(cacheInstance.isConnected())
			throw new IllegalStateException("Cannot add cache. It has already been connected once.");
		
		// The cache is connected before it is published, so a losing concurrent add can be
		// disconnected again without ever having been visible.
		cacheInstance.setCacheName(key);
		cacheInstance.connectCache(nmgr);
		
		synchronized (cacheInstances) {
			if(cacheInstances.containsKey(key)) { //in the super rare case that two caches with the same key are added simultaneously.
				cacheInstance.disconnectCache();
				throw new CacheAlreadyExistsException(key);
			}
			
			cacheInstances.put(key, cacheInstance);
		}
		
	}
	
	/**
	 * Removes the cache with the given cache name. This disconnects the CacheMaps in the cache for invalidation.
	 * 
	 * @param key the case sensitive key identifying the cache.
	 */
	public static void removeCache(String key) {
		
		Cache cacheRemoved = cacheInstances.remove(key);
		
		if(cacheRemoved != null)
			cacheRemoved.disconnectCache();
	}
	
	void connectCache(NotificationManager nmgr) {
		
		nmgr.addCache(this, nmgr.new CacheCallback() {

			public void invalidated(String cacheID, String mapName, String key,
					InvalidationType invalidationType) {
				
				// The event is local when it carries this Cache instance's own ID, meaning it
				// originated from this instance.
				boolean local = getCacheID().equals(cacheID);
				// A null map name means a cache-wide invalidation, so it is applied to every map.
				if(mapName == null){
					CacheMap<?>[] cmaps;
					
					// The maps are copied under the lock and processed outside it, so listener
					// callbacks never run while the maps lock is held.
					synchronized (maps) {
						cmaps = maps.values().toArray(new CacheMap[maps.size()]);
					}
					
					if(log.isDebugEnabled())
						log.debug(new StringBuilder("The cache ").append(getCacheName()).append('(').append(getCacheID()).append(") has received a ").append(local?"local ":"nonlocal ").append(invalidationType.getComment()).append(" cache invalidation.").toString());
					
					for(int i=0; i < cmaps.length; i++) {
						cmaps[i].wasInvalidated(key, invalidationType, local);
					}
					return;
				}
				
				CacheMap<?> cmap = getCachedMap(mapName);
				if(cmap != null)
					cmap.wasInvalidated(key, invalidationType, local);
				
			}});
		
		synchronized (maps) {
			for(CacheMap<?> cmap: maps.values()) {
				cmap.connect();
			}
		}
		
		// nmgr is assigned last, and since isConnected() reads it, the cache reports connected
		// only after every map has been connected.
		this.nmgr = nmgr;
		
		if(log.isInfoEnabled())
			log.info(new StringBuilder("The cache ").append(getCacheName()).append(" with ID=").append(getCacheID()).append(" has been connected.").toString());
	}
	
	void disconnectCache() {
		
		NotificationManager myNmgr = nmgr;
		// Clearing nmgr first makes isConnected() false before the maps are torn down. It also
		// makes a repeated call a no-op.
		nmgr = null; //clear before trying to avoid any odd ordering issues.
		
		if(myNmgr != null) {
			myNmgr.removeCache(this);
			
			synchronized (maps) {
				for(CacheMap<?> cmap: maps.values()) {
					cmap.disconnect();
				}
			}
			
			if(log.isInfoEnabled())
				log.info(new StringBuilder("The cache ").append(getCacheName()).append(" with ID=").append(getCacheID()).append(" has been disconnected.").toString());
		}
	}
	
	public String getCacheName() {
		return cacheName;
	}
	
	/**
	 * Returns a unique identifier generated against the Cache object instance.
	 * 
	 * @return a unique cache identifier.
	 */
	String getCacheID() {
		return cacheID;
	}

	void setCacheName(String cacheName) {
		this.cacheName = cacheName;
	}

	/**
	 * Add a cache map to this cache
	 * 
	 * @param cacheMapName unique name of the cache map to associate to the cache.
	 * @param map new cache map to use.
	 * @param shared whether this map's contents are initially shared.
	 * @throws CachedMapAlreadyExistsException when the given map name is already defined in this cache.
	 */
	public void setCachedMap(String cacheMapName, CacheMap<?> map, boolean shared) throws CachedMapAlreadyExistsException {
		
		// ALL_KEYS is reserved, both as a map name here and as the key meaning every entry in a
		// map.
		if(ALL_KEYS.equals(cacheMapName))
			throw new CachedMapAlreadyExistsException(cacheMapName);
		
		synchronized (maps) {
			if(maps.containsKey(cacheMapName))
				throw new CachedMapAlreadyExistsException(cacheMapName);
			
			map.setMapName(cacheMapName);
			map.setShared(shared);
			
			maps.put(cacheMapName, map);
			
			if(isConnected())
				map.connect();
		}
	}
	
	/**
	 * Retrieves a CacheMap from this cache by using its CachedMap name.
	 * 
	 * @param cacheMapName name of the CacheMap instance to retrieve.
	 * @return the matching CacheMap instance or null if not set
	 * @exception ClassCastException
	 *                if this value cannot be cast to V.
	 */
	@SuppressWarnings(value="unchecked")
	public <V> CacheMap<V> getCachedMap(String cacheMapName) {
		
		if(ALL_KEYS.equals(cacheMapName))
			return null;
		
		CacheMap<V> cmap;
		
		synchronized (maps) {
			// This cast is unchecked, so a wrong V only fails later, when a value is used.
			cmap = (CacheMap<V>) maps.get(cacheMapName);
		}
		return cmap;
	}
	
	/**
	 * Return true if this cache has been connected to the cache network that
	 * listens for invalidations.
	 * 
	 * @return true if this cache is connected to the cache network.
	 */
	public boolean isConnected() {
		if(nmgr != null)
			return true;
		return false;
	}

	/**
	 * Invalidate all entries in this Cache.
	 */
	public void invalidateCache() {
		invalidateCache(NotifyType.normal);
	}
	
	void invalidateCache(NotifyType notify) {
		// A disconnected cache leaves its entries untouched. The same holds in invalidateMap for a
		// disconnected map.
		if(!isConnected())
			return;
		
		CacheMap<?>[] cmaps;
		
		synchronized(maps) {
			cmaps = maps.values().toArray(new CacheMap[maps.size()]);
		}
		
		NotifyType notifyMap;
		
		// With normal, the maps are told not to notify at all, and a single cache-wide broadcast
		// with a null map name replaces their individual ones. With local, each map calls its own
		// listeners and nothing is broadcast.
		switch(notify) {
		case local:
			notifyMap = NotifyType.local;
			break;
		case none:
		default:
			notifyMap = NotifyType.none;
		}
		
		for(CacheMap<?> cacheMap: cmaps) {
			cacheMap.invalidateMap(notifyMap);
		}
		
		if(notify == NotifyType.normal)
			nmgr.invalidate(this, null, ALL_KEYS, InvalidationType.CACHE_ENTRY_INVALIDATED);
	}

	/**
	 * Create a CacheMap for this cache.
	 * 
	 * @return A new CacheMap instance.
	 * @param <V> The type of the values stored in the cache map
	 */
	public <V> CacheMap<V> createMap() {
		return new CacheMap<V>();
	}

	static final String ALL_KEYS = "com.ibm.ram.allkeys";
	
	/**
	 * This class is a Map object like HashMap but with support of invalidation and cache notification of stored entries to
	 * simplify maintaining the cache coherency of nodes in cache.
	 *
	 * @param <V> The type of the values stored in the cache map.
	 */
	public class CacheMap<V> implements Map<String,V> {
		
		private Map<String,CacheMapEntry> data = new HashMap<String,CacheMapEntry>();
		private String mapName;
		private boolean connected;
		private boolean shared;
		
		/**
		 * Sets this CacheMap instance into this class's parent Cache instance with the given name.
		 * 
		 * @param cacheMapName unique name of the cache map to associate to the cache.
		 * @param shared whether this map's contents are initially shared.
		 * @throws CachedMapAlreadyExistsException when the given map name is already defined in this cache.
		 */
		public void setMapIntoCache(String cacheMapName, boolean shared) throws CachedMapAlreadyExistsException {
			getCache().setCachedMap(cacheMapName, this, shared);
		}
		
		CacheMap () { }
		
		public String getMapName() {
			return mapName;
		}

		void setMapName(String mapName) {
			this.mapName = mapName;
		}

		public Cache getCache() {
			return Cache.this;
		}
		
		/**
		 * Returns true if this class's parent cache is currently connected to the cache network.
		 * @return true if the parent cache is currently connected.
		 */
		final boolean isConnected() {
			return connected;
		}
		
		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Map#clear()
		 */
		@SuppressWarnings(value="unchecked")
		public void clear() {
			Entry[] thisMap;

			synchronized (this) {
				Set<Entry<String, CacheMapEntry>> entrySet = data.entrySet();

				thisMap = entrySet.toArray(new Entry[entrySet.size()]);
			}

			// Each removeValue() also deletes its key from the map and fires the remove
			// notifications, so clearing is done entry by entry over a copy.
			for(int i=0; i < thisMap.length; i++) {
				Entry<String, CacheMapEntry> entry = thisMap[i];
				CacheMapEntry cacheEntry = entry.getValue();
				
				cacheEntry.removeValue();
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Map#containsKey(java.lang.Object)
		 */
		public boolean containsKey(Object key) {

			ICacheEntry<V> cacheEntry;
			
			synchronized (this) { //synchronized to avoid returning an object half way through being removed from the data.
				cacheEntry = getCacheEntry(key);
			}
			
			// An entry in REMOVED state counts as absent, while an invalidated entry still counts
			// as present.
			if(cacheEntry != null && !cacheEntry.isRemoved())
				return true;
			return false;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Map#containsValue(java.lang.Object)
		 */
		public boolean containsValue(Object value) {
			throw new UnsupportedOperationException("CacheMap.containsValue() not supported.");
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Map#entrySet()
		 */
		public Set<Entry<String, V>> entrySet() {
			throw new UnsupportedOperationException("CacheMap.entrySet() not supported.");
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Map#get(java.lang.Object)
		 */
		public V get(Object key) {

			CacheMapEntry value;
			
			synchronized (this) {
				value = data.get(key);
			}
			
			try {
				if(value != null)
					return value.getValue();
				return null;
			} catch (CacheEntryRemoved invalidated) {
				return null;
			} catch (CacheEntryInvalidated invalidated) {
				// Invalidated entries are signalled with an unchecked wrapper, because Map.get
				// cannot throw a checked exception.
				throw new CacheEntryInvalidWrapper(invalidated);
			}
		}
		
		/**
		 * Retrieve the ICacheEntry<V> for the associated key in this map.
		 * 
		 * @param key to retrieve from map.
		 * @return the ICacheEntry associate to the key, or null is not set.
		 */
		public synchronized ICacheEntry<V> getCacheEntry(Object key) {
			return data.get(key);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Map#isEmpty()
		 */
		public synchronized boolean isEmpty() {
			return data.isEmpty();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Map#keySet()
		 */
		public Set<String> keySet() {
			throw new UnsupportedOperationException("CacheMap.keySet() not supported.");
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Map#put(java.lang.Object, java.lang.Object)
		 */
		public V put(String key, V data) {

			CacheMapEntry entry;
			
			synchronized (this) {
				entry = this.data.get(key);
				
				// A new key is stored as SET without any notification. An existing key goes
				// through setValue outside the map lock, so listeners and broadcasts never run
				// under it.
				if(entry == null) {
					entry = new CacheMapEntry(key, data, null);
					this.data.put(key, entry);
					return null;
				}
			}
			
			// The returned previous value is null if the entry was invalidated, since invalidation
			// clears the value.
			return entry.setValue(data);
		}

		/**
		 * This is a Map.put-like function for this CacheMap that will add the given key and data into the map. Listeners are also added for
		 * monitoring when the given ICacheEntry is invalidated, set or removed.  The method will throw a KeyAlreadyExistsException if the key 
		 * already exists in this map.
		 * 
		 * @param key The key to add to this cache map.
		 * @param data The data to associate with the key.
		 * @param invalidatedRunnables The listeners that are to receive notification when the ICacheEntry state is changed.
		 * @return The new ICacheEntry created.
		 * @throws KeyAlreadyExistsException if the key already exists.
		 * @see IInvalidatedRunnable
		 */
		public ICacheEntry<V> add(String key, V data, Collection<? extends IInvalidatedRunnable<V>> invalidatedRunnables) throws KeyAlreadyExistsException {
			
			CacheMapEntry entry;
			
			synchronized (this) {
				entry = this.data.get(key);
				
				// Only an absent key or one left in REMOVED state by a remote removal can be
				// added. The replacing entry does not inherit the old entry's listeners.
				if(entry == null || entry.isRemoved()){
					entry = new CacheMapEntry(key, data, invalidatedRunnables);
					this.data.put(key, entry);
				}else{
					throw new KeyAlreadyExistsException(key);
				}
			}
			
			return entry;
			
		}

		/**
		 * This method adds an ICacheEntry without a value to the CacheMap, but with registered listeners.
		 * <P>
		 * The ICacheEntry is set to the 'invalidated' state instead of 'set' state.
		 * @param key The key to add to the cache map.
		 * @param invalidatedRunnables The listeners that are to receive notification when the ICacheEntry state is changed.
		 * @return The new ICacheEntry created.
		 * @throws KeyAlreadyExistsException if the key already exists.
		 * @see IInvalidatedRunnable
		 */
		public ICacheEntry<V> add(String key, Collection<? extends IInvalidatedRunnable<V>> invalidatedRunnables) throws KeyAlreadyExistsException {
			
			CacheMapEntry entry;
			
			synchronized (this) {
				entry = this.data.get(key);
				
				if(entry == null || entry.isRemoved()){
					// The entry starts INVALIDATED with a null value, so get() throws until a
					// value is set.
					entry = new CacheMapEntry(key, invalidatedRunnables);
					this.data.put(key, entry);
				}else{
					throw new KeyAlreadyExistsException(key);
				}
			}
			
			return entry;
		}
		
		/**
		 * This method sets the associated ICacheEntry to the 'invalidated' state.
		 * @param key to invalidate in the cache map.
		 */
		public void invalidate(String key) {
			
			CacheMapEntry entry;
			
			synchronized (this) {
				entry = this.data.get(key);
			}
			
			if(entry != null)
				entry.invalidateValue();
		}
		
		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Map#putAll(java.util.Map)
		 */
		public void putAll(Map<? extends String, ? extends V> map) {
			throw new UnsupportedOperationException("CacheMap.putAll() not supported.");
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Map#remove(java.lang.Object)
		 */
		public V remove(Object key) {
			CacheMapEntry entry;
			
			synchronized (this) {
				// The entry is detached from the map before removeValue() runs. The result is null
				// both for an absent key and for an entry that was already dead.
				entry = data.remove(key);
			}
			
			if(entry != null)
				return entry.removeValue();
			return null;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Map#size()
		 */
		public synchronized int size() {
			return data.size();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.util.Map#values()
		 */
		public Collection<V> values() {
			throw new UnsupportedOperationException("CacheMap.values() not supported.");
		}

		boolean isShared() {
			return shared;
		}

		void connect() {
			connected = true;
		}
		
		void setShared(boolean shared) {
			this.shared = shared;
		}
		
		void disconnect() {
			// Disconnecting turns every entry DEAD, drops its value and listeners, and notifies
			// nobody. The entries stay in the map, and later reads of them fail with
			// CacheEntryDead.
			connected = false;
			
			CacheMapEntry[] thisMap;

			synchronized (this) {
				Collection<CacheMapEntry> entrySet = data.values();

				thisMap = entrySet.toArray(create(data.size()));
			}

			for(int i=0; i < thisMap.length; i++) {
				CacheMapEntry entry = thisMap[i];
				
				entry.setDead();
			}
		}
		
		/**
		 * Invalidate all entries in this map.
		 */
		public void invalidateMap() {
			invalidateMap(NotifyType.normal);
		}
		
		void invalidateMap(NotifyType notify) {
			if(!isConnected())
				return;
			
			if(log.isDebugEnabled())
				log.debug(new StringBuilder("Invalidation of entire map requested for map named ").append(getMapName()).toString());
			
			boolean shared = isShared();
			boolean canNotify;
			
			// With none, nothing is notified. With local, only this JVM's listeners are called.
			// With normal, listeners are called here only for an unshared map, and a shared map
			// sends one ALL_KEYS broadcast instead.
			switch(notify){
			case none:
				canNotify = false;
				break;
			case local:
				canNotify = true;
				break;
			default:
				canNotify = !shared;
				break;
			}
				
			CacheMapEntry[] thisMap;

			synchronized (this) {
				Collection<CacheMapEntry> entrySet = data.values();

				thisMap = entrySet.toArray(create(data.size()));
			}

			for(int i=0; i < thisMap.length; i++) {
				CacheMapEntry entry = thisMap[i];
				Collection<IInvalidatedRunnable<V>> listeners;
				
				// The state is changed under the entry lock, but listeners run outside it, so a
				// listener can call back into the entry without holding its lock.
				synchronized (entry) {
					entry.setInvalid();
					listeners = entry.invalidateListeners;
				}
				
				if(canNotify && listeners != null) {
					Iterator<IInvalidatedRunnable<V>> iterator = listeners.iterator();
					
					while(iterator.hasNext()) {
						IInvalidatedRunnable<V> listener = iterator.next();
						try{
							listener.invalidated(entry, true);
						}catch(RuntimeException re){
							log.warn("Uncaught exception thrown in listener.", re);
						}
					}
				}
			}
			
			if(notify == NotifyType.normal) {
				if(shared)
					nmgr.invalidate(Cache.this, this, ALL_KEYS, InvalidationType.CACHE_ENTRY_INVALIDATED);
			}
		}
		
		@SuppressWarnings(value="unchecked")
		private CacheMapEntry[] create(int size) {
			
			// The cast goes through Class<?> and Array.newInstance because CacheMapEntry is an
			// inner class of a generic type, and "new CacheMapEntry[n]" would be an illegal
			// generic array creation.
			Class<CacheMapEntry> componentType = (Class<CacheMapEntry>) (Class<?>) CacheMapEntry.class;
			
			return (CacheMapEntry[]) Array.newInstance(componentType, size);
		}
		
		void wasInvalidated(String key, InvalidationType invalidationType, boolean local) {
			CacheMapEntry entry = null;
			CacheMapEntry[] cacheMap = null;
			
			synchronized (this) {
				// The ALL_KEYS key addresses every entry, which are copied under the lock. A key
				// with no entry is ignored silently.
				if(!ALL_KEYS.equals(key)) {
					entry = data.get(key);
					if(entry == null)
						return;
				}else{
					cacheMap = data.values().toArray(create(data.size()));
				}
			}
			
			if(log.isDebugEnabled())
				if(entry != null)
					log.debug(new StringBuilder("The cache ").append(getCacheName()).append('(').append(getCacheID()).append(") has received a ").append(local?"local ":"nonlocal ").append(invalidationType.getComment()).append(" notification for entry ").append(key).append(" in map ").append(getMapName()).toString());
				else
					log.debug(new StringBuilder("The cache ").append(getCacheName()).append('(').append(getCacheID()).append(") has received a ").append(local?"local ":"nonlocal ").append(invalidationType.getComment()).append(" notification for complete invalidation of map ").append(getMapName()).toString());
			
			if(entry == null) {
				for(int i=0; i < cacheMap.length; i++) {
					entryWasInvalidated(invalidationType, local, cacheMap[i]);
				}
				return;
			}

			entryWasInvalidated(invalidationType, local, entry);
		}

		private void entryWasInvalidated(InvalidationType invalidationType,
				boolean local, CacheMapEntry entry) {
			
			Collection<IInvalidatedRunnable<V>> listeners;
			
			synchronized (entry) {
				// Only remote events change the state, because a local event was already applied
				// by the call that raised it. A remote set becomes INVALIDATED here because only
				// the key travels, not the value, so the local value is stale. A remote remove
				// leaves the entry in REMOVED state and in the map, which lets add() replace it.
				if(!local)
					entry.setState(invalidationType == InvalidationType.CACHE_ENTRY_SET?InvalidationType.CACHE_ENTRY_INVALIDATED:invalidationType);
		
				listeners = entry.invalidateListeners;
			}
			
			// There is no case for CACHE_ENTRY_DEAD, so a DEAD notification changes the state but
			// calls no listener.
			if(listeners != null) {
				switch(invalidationType) {
				case CACHE_ENTRY_SET: {
					Iterator<IInvalidatedRunnable<V>> iterator = listeners.iterator();
					
					while(iterator.hasNext()) {
						IInvalidatedRunnable<V> listener = iterator.next();
						
						try{
							listener.set(entry, local);
						}catch(RuntimeException re){
							log.warn("Uncaught exception thrown in listener.", re);
						}
					}
					break;
				}
				case CACHE_ENTRY_INVALIDATED: {
					Iterator<IInvalidatedRunnable<V>> iterator = listeners.iterator();
					
					while(iterator.hasNext()) {
						IInvalidatedRunnable<V> listener = iterator.next();
						
						try{
							listener.invalidated(entry, local);
						}catch(RuntimeException re){
							log.warn("Uncaught exception thrown in listener.", re);
						}
					}
					break;
				}
				case CACHE_ENTRY_REMOVED: {
					Iterator<IInvalidatedRunnable<V>> iterator = listeners.iterator();
					
					while(iterator.hasNext()) {
						IInvalidatedRunnable<V> listener = iterator.next();
						
						try{
							listener.removed(entry, local);
						}catch(RuntimeException re){
							log.warn("Uncaught exception thrown in listener.", re);
						}
					}
					break;
				}
				}
			}
		}
		
		class CacheMapEntry implements ICacheEntry<V> {
			
			private final String key;
			private volatile V value;
			private volatile InvalidationType state;
			
			/**
			 * A CopyOnWriteArrayList lets notifications iterate without locking while listeners
			 * are added or removed. The field is null when there are no listeners.
			 */
			protected volatile CopyOnWriteArrayList<IInvalidatedRunnable<V>> invalidateListeners;
			
			CacheMapEntry(String key, V value, Collection<? extends IInvalidatedRunnable<V>> invalidatedRunnables) {
				this.key = key;
				this.invalidateListeners = create(invalidatedRunnables);
				this.value = value;
				this.state = InvalidationType.CACHE_ENTRY_SET;
			}
			private CopyOnWriteArrayList<IInvalidatedRunnable<V>> create(
					Collection<? extends IInvalidatedRunnable<V>> invalidatedRunnables) {
				
				// An empty or null collection yields no list, so notification code must check for
				// null.
				if(invalidatedRunnables == null || invalidatedRunnables.isEmpty())
					return null;
				
				return new CopyOnWriteArrayList<IInvalidatedRunnable<V>>(invalidatedRunnables);
			}
			CacheMapEntry(String key, Collection<? extends IInvalidatedRunnable<V>> invalidatedRunnables) {
				this.key = key;
				this.invalidateListeners = create(invalidatedRunnables);
				this.state = InvalidationType.CACHE_ENTRY_INVALIDATED;
			}
			public void addInvalidateListener(IInvalidatedRunnable<V> invalidatedRunnable){
				
				// Double-checked creation that relies on the volatile field. The list stays null
				// until a first listener is needed.
				CopyOnWriteArrayList<IInvalidatedRunnable<V>> listeners = this.invalidateListeners;
				if(listeners == null)
					synchronized (this) {
						if(this.invalidateListeners == null)
							this.invalidateListeners = new CopyOnWriteArrayList<IInvalidatedRunnable<V>>();
						listeners = this.invalidateListeners;
					}
				
				// addIfAbsent keeps the same listener from being registered twice.
				listeners.addIfAbsent(invalidatedRunnable);
			}
			public void addInvalidateListeners(Collection<? extends IInvalidatedRunnable<V>> invalidatedRunnables){
				
				CopyOnWriteArrayList<IInvalidatedRunnable<V>> listeners = this.invalidateListeners;
				if(listeners == null)
					synchronized (this) {
						if(this.invalidateListeners == null)
							this.invalidateListeners = new CopyOnWriteArrayList<IInvalidatedRunnable<V>>();
						listeners = this.invalidateListeners;
					}
				
				listeners.addAllAbsent(invalidatedRunnables);
			}
			public synchronized void removeInvalidateListener(IInvalidatedRunnable<?> invalidatedRunnable) {
				if(this.invalidateListeners != null)
					this.invalidateListeners.remove(invalidatedRunnable);
			}
			/**
			 * The state is read without locking, relying on the volatile fields.
			 */
			public V getValue() throws CacheEntryInvalidated {
				
				switch(state) {
				case CACHE_ENTRY_SET:
					return value;
				case CACHE_ENTRY_DEAD:
					throw new CacheEntryDead(key);
				case CACHE_ENTRY_INVALIDATED:
					throw new CacheEntryInvalidated(key);
				case CACHE_ENTRY_REMOVED:
					throw new CacheEntryRemoved(key);
				default:
					throw new IllegalStateException("Should never occur.");
				}
			}
			public V setValue(V value) {
				
				boolean complete = false;
				V old;
				InvalidationType oldState = InvalidationType.CACHE_ENTRY_SET;
				
				try{
					synchronized (this) {
						old = this.value;
						
						oldState = this.state;
						
						this.value = value;
						this.state = InvalidationType.CACHE_ENTRY_SET;
						complete = true;
					}
					
				} finally {
					// Notification runs only if the update under the lock completed, and only
					// while the map is connected. A shared map broadcasts the key instead of
					// calling local listeners directly.
					if(complete && CacheMap.this.isConnected() && oldState == InvalidationType.CACHE_ENTRY_SET) {
						if(log.isDebugEnabled())
							log.debug(new StringBuilder("The cache entry ").append(this.key).append(" in map ").append(this.getCacheMap().getMapName()).append(" in cache ").append(getCacheName()).append('(').append(getCacheID()).append(") has been set.").toString());
						
						if(CacheMap.this.isShared())
							nmgr.invalidate(Cache.this, CacheMap.this, this.key, InvalidationType.CACHE_ENTRY_SET);
						else if(invalidateListeners != null) {
							Iterator<IInvalidatedRunnable<V>> iterator = invalidateListeners.iterator();
							
							while(iterator.hasNext()) {
								IInvalidatedRunnable<V> listener = iterator.next();
								try{
									listener.set(this, true);
								}catch(RuntimeException re){
									log.warn("Uncaught exception thrown in listener.", re);
								}
							}
						}
					}
				}
				
				return old;
			}
			/**
			 * Compare-and-set. In the SET state it succeeds only when isInvalid is false and the
			 * current value equals test, where null matches only null. In the INVALIDATED or
			 * REMOVED state it succeeds only when isInvalid is true, and test is ignored. A DEAD
			 * entry always refuses. Example: with value "a" and state SET, ("b","a",false) returns
			 * true and ("b","x",false) returns false.
			 */
			public boolean setValueAndTest(V value, V test, boolean isInvalid) {
				
				boolean complete = false;
				InvalidationType oldState = InvalidationType.CACHE_ENTRY_SET;
			
				try{
					synchronized (this) {
						switch(this.state) {
						case CACHE_ENTRY_SET: {
							
							if(isInvalid)
								return false;
							
							if(this.value == null) {
								if(test != null)
									return false;
							}else if(!this.value.equals(test))
								return false;
							
							break;
						}
						case CACHE_ENTRY_DEAD:
							return false;
						case CACHE_ENTRY_INVALIDATED:
						case CACHE_ENTRY_REMOVED:
							if(!isInvalid)
								return false;
							break;
						}
						
						oldState = this.state;
						
						this.value = value;
						this.state = InvalidationType.CACHE_ENTRY_SET;
						complete = true;
					}
					
				} finally {
					// A set that revives an INVALIDATED or REMOVED entry sends no set
					// notification. Only a SET-to-SET overwrite notifies.
					if(complete && CacheMap.this.isConnected() && oldState == InvalidationType.CACHE_ENTRY_SET) {
						if(Cache.this.log.isDebugEnabled())
							Cache.this.log.debug(new StringBuilder("The cache entry ").append(this.key).append(" in map ").append(this.getCacheMap().getMapName()).append(" in cache ").append(Cache.this.getCacheName()).append('(').append(Cache.this.getCacheID()).append(") has been set.").toString());
						
						if(CacheMap.this.isShared())
							Cache.this.nmgr.invalidate(Cache.this, CacheMap.this, this.key, InvalidationType.CACHE_ENTRY_SET);
						else if(invalidateListeners != null) {
							Iterator<IInvalidatedRunnable<V>> iterator = invalidateListeners.iterator();
							
							while(iterator.hasNext()) {
								IInvalidatedRunnable<V> listener = iterator.next();
								try{
									listener.set(this, true);
								}catch(RuntimeException re){
									Cache.this.log.warn("Uncaught exception thrown in listener.", re);
								}
							}
						}
					}
				}
				
				return true;
			}
			
			synchronized void setState(InvalidationType invalidationType) {
				this.state = invalidationType;
			}
			
			synchronized void setInvalid() {
				this.value = null;
				this.state = InvalidationType.CACHE_ENTRY_INVALIDATED;
			}
			
			synchronized void setDead() {
				this.value = null;
				this.invalidateListeners = null;
				this.state = InvalidationType.CACHE_ENTRY_DEAD;
			}
			
			public void invalidateValue() {
				
				synchronized (this) {
					// DEAD entries cannot be invalidated. Invalidating an entry that is already
					// invalid notifies again.
					if(this.isDead())
						return;
					
					this.setInvalid();
				}
				
				if(CacheMap.this.isConnected()) {
					if(log.isDebugEnabled())
						log.debug(new StringBuilder("The cache entry ").append(this.key).append(" in map ").append(this.getCacheMap().getMapName()).append(" in cache ").append(getCacheName()).append('(').append(getCacheID()).append(") has been invalidated.").toString());
					
					// A shared map broadcasts instead of calling local listeners here.
					if(CacheMap.this.isShared())
						nmgr.invalidate(Cache.this, CacheMap.this, this.key, InvalidationType.CACHE_ENTRY_INVALIDATED);
					else if(invalidateListeners != null) {
						Iterator<IInvalidatedRunnable<V>> iterator = invalidateListeners.iterator();
						
						while(iterator.hasNext()) {
							IInvalidatedRunnable<V> listener = iterator.next();
							try{
								listener.invalidated(this, true);
							}catch(RuntimeException re){
								log.warn("Uncaught exception thrown in listener.", re);
							}
						}
					}
				}
			}
			
			public V removeValue() {
				
				// This early read is replaced under the lock below. The list is detached there so
				// that no new listener can be notified after removal.
				CopyOnWriteArrayList<IInvalidatedRunnable<V>> listeners = this.invalidateListeners;
				V oldValue;
				InvalidationType oldState;
				
				synchronized (this) {
					
					// A second removal of the same entry returns null and sends no notifications.
					if(this.isDead())
						return null;
					
					oldValue = this.value;
					this.value = null;
					
					oldState = this.state;
					this.state = InvalidationType.CACHE_ENTRY_DEAD;
					
					listeners = this.invalidateListeners;
					this.invalidateListeners = null;
				}
				
				// The key is removed from the map, if it still maps to this entry, only after the
				// entry lock is released, so the entry lock and the map lock are never held together.
				synchronized(CacheMap.this) {
					if(CacheMap.this.data.get(this.key) == this)
						CacheMap.this.data.remove(this.key);
				}
				
				if(CacheMap.this.isConnected()) {
					if(log.isDebugEnabled())
						log.debug(new StringBuilder("The cache entry ").append(this.key).append(" in map ").append(this.getCacheMap().getMapName()).append(" in cache ").append(getCacheName()).append('(').append(getCacheID()).append(") has been removed.").toString());
					
					// An entry already in REMOVED state got there from a remote removal, so it is
					// not broadcast again. This prevents the removal from bouncing back across the
					// network.
					if(oldState != InvalidationType.CACHE_ENTRY_REMOVED && CacheMap.this.isShared())
						nmgr.invalidate(Cache.this, CacheMap.this, this.key, InvalidationType.CACHE_ENTRY_REMOVED);
					
					// Unlike set and invalidate, removal calls the local listeners even for a
					// shared map. It passes the list taken under the lock, because the field is
					// already null.
					if(listeners != null) {
						Iterator<IInvalidatedRunnable<V>> iterator = listeners.iterator();
						
						while(iterator.hasNext()) {
							IInvalidatedRunnable<V> listener = iterator.next();
							try{
								listener.removed(this, true);
							}catch(RuntimeException re){
								log.warn("Uncaught exception thrown in listener.", re);
							}
						}
					}
				}
				
				return oldValue;
			}
			public CacheMap<V> getCacheMap() {
				return CacheMap.this;
			}
			public String getKey() {
				return key;
			}
			public boolean isValid() {
				if(this.state == InvalidationType.CACHE_ENTRY_SET)
					return true;
				return false;
			}
			public boolean isRemoved() {
				if(this.state == InvalidationType.CACHE_ENTRY_REMOVED)
					return true;
				return false;
			}
			public boolean isInvalid() {
				if(this.state == InvalidationType.CACHE_ENTRY_INVALIDATED)
					return true;
				return false;
			}
			public boolean isDead() {
				if(this.state == InvalidationType.CACHE_ENTRY_DEAD)
					return true;
				return false;
			}
		}
	}
			
	/**
	 * This interface represents a cache map entry and its value in a CacheMap. It is possible to associate one or more IInvalidatedRunnable 
	 * with the ICacheEntry to monitor when the entry needs to be invalidated or removed. 
	 * 
	 * @param <V> The type of the values stored in the cache map.
	 * @see ICacheEntry
	 * @see IInvalidatedRunnable
	 */
	public interface ICacheEntry<V> {
		
		/**
		 * This method returns the parent CacheMap object that was used to create this ICacheEntry object.
		 * 
		 * @return a valid CacheMap instance that this ICacheEntry is associated to.
		 */
		public CacheMap<V> getCacheMap();
		
		/**
		 * This method gets the String key that was defined for this cache entry. 
		 * 
		 * @return String key for this instance of the ICacheEntry.
		 */
		public String getKey();
		
		/**
		 * This method returns the value that is stored with this ICacheEntry instance.
		 * 
		 * @return the V value for this instance of ICacheEntry.
		 * @throws CacheEntryInvalidated exception if the ICacheEntry has been removed or invalidated.
		 */
		public V getValue() throws CacheEntryInvalidated;
		
		/**
		 * This method sets the value for this cache entry into the CacheMap and marks this ICacheEntry as alive. 
		 *
		 * @param newValue to set for this ICacheEntry object.
		 * @return the old value that was associated to this cache entry instance
		 */
		public V setValue(V newValue);
		
		/**
		 * This method sets the value for this cache entry into the CacheMap and marks this ICacheEntry as alive. 
		 *
		 * @param newValue to set for this ICacheEntry object.
		 * @param oldValue test to determine if setValue(newValue) will be completed or not.
		 * @param wasInvalidated test to determine if setValue(newValue) will be completed or not based upon the state (eg: invalidated or removed) of
		 * the ICacheEntry object.
		 * @return true if the oldValue equals the value of this ICacheEntry or the wasInvalidated field is true and the ICacheEntry state allows the
		 * setValue of newValue. Otherwise false is returned.
		 */
		public boolean setValueAndTest(V newValue, V oldValue, boolean wasInvalidated);
		
		/**
		 * This method causes the associated cacheEntry of this ICacheEntry to be invalidated.
		 * <P>
		 *  This marks the cacheEntry as invalid and notifies the listeners.
		 */
		public void invalidateValue(); 
		
		/**
		 * This method causes the associated cacheEntry of this ICacheEntry to be removed.
		 * <P>
		 * This marks the cacheEntry as removed and notifies the listeners.
		 * @return the value that was associated to this cache entry instance.
		 */
		public V removeValue();
		
		/**
		 * Reports if the associated cacheEntry of this ICacheEntry has been removed.
		 * @return true - the value associated to this instance of ICacheEntry has been removed.
		 */
		public boolean isRemoved();
		
		/**
		 * Reports if the associated cacheEntry of this ICacheEntry has been removed and can no longer be used.
		 * @return true - the value associated to this instance of ICacheEntry has been removed.
		 */
		public boolean isDead();
		
		/**
		 * Reports if the associated cacheEntry of this ICacheEntry has been invalidated.
		 * @return true - the value associated to this instance of ICacheEntry has been invalidated.
		 */
		public boolean isInvalid();
		
		/**
		 * Reports if the associated cacheEntry of this ICacheEntry is valid.
		 * @return true - the value associated to this instance of ICacheEntry is valid in the CacheMap.
		 */
		public boolean isValid();
		
		/**
		 * Adds a IInvalidatedRunnable listener to this ICacheEntry to monitor invalidated, set and removed state changes.
		 * 
		 * @param invalidatedRunnable Listener to add to this ICacheEntry.
		 * @see IInvalidatedRunnable
		 */
		public void addInvalidateListener(IInvalidatedRunnable<V> invalidatedRunnable);
		
		/**
		 * Adds a IInvalidatedRunnable listeners to this ICacheEntry to monitor invalidated, set and removed state changes.
		 * 
		 * @param invalidatedRunnables to add to this ICacheEntry.
		 * @see IInvalidatedRunnable
		 */
		public void addInvalidateListeners(Collection<? extends IInvalidatedRunnable<V>> invalidatedRunnables);
		
		/**
		 * Removes the IInvalidatedRunnable listener from this ICacheEntry to no longer monitor invalidated, set and removed state changes.
		 * 
		 * @param invalidatedRunnable to remove from this cacheEntry.
		 * @see IInvalidatedRunnable
		 */
		public void removeInvalidateListener(IInvalidatedRunnable<?> invalidatedRunnable);
	}
}
