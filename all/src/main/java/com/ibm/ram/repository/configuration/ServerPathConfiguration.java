package com.ibm.ram.repository.configuration;

import com.ibm.ram.cache.Cache;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.sdo.RAMSchemaAccess;

public class ServerPathConfiguration extends
	AbstractConfiguration<String>
{

    public static class ServerPathChangeListener implements
	    Cache.IInvalidatedRunnable
    {
	private final ServerPathConfiguration sc;
	
	public ServerPathChangeListener(ServerPathConfiguration sc)
	{
	    this.sc = sc;
	}

	public ServerPathConfiguration getServerConfiguration()
	{
	    return sc;
	}

	/**
	 * @see com.ibm.ram.cache.Cache.IInvalidatedRunnable#invalidated(com.ibm.ram.cache.Cache.ICacheEntry, boolean)
	 */
	final public void invalidated(
		com.ibm.ram.cache.Cache.ICacheEntry cacheEntry, boolean local)
	{
	    invalidated(local);
	}

	/**
	 * @see com.ibm.ram.cache.Cache.IInvalidatedRunnable#removed(com.ibm.ram.cache.Cache.ICacheEntry, boolean)
	 */
	final public void removed(
		com.ibm.ram.cache.Cache.ICacheEntry cacheEntry, boolean local)
	{
	    removed(local);
	}

	/**
	 * @see com.ibm.ram.cache.Cache.IInvalidatedRunnable#set(com.ibm.ram.cache.Cache.ICacheEntry,
	 *      boolean)
	 */
	final public void set(com.ibm.ram.cache.Cache.ICacheEntry cacheEntry,
		boolean local)
	{
	    set(local);
	}

	public void invalidated(boolean local)
	{
	    touched(local);
	}

	public void set(boolean local)
	{
	    touched(local);
	}

	public void removed(boolean local)
	{
	    touched(local);
	}

	/**
	 * Called when the value is set to inform of the current state of the
	 * server data. The server data has been touched (viewed or changed).
	 */
	protected void touched(boolean local)
	{
	}
    }

    protected boolean setProperty(String value)
    {
	return IRepositoryAccess.FACTORY.getInstance().setServer(value);
    }

    public String getKey()
    {
	return "ram.serverPath";
    }

    public String getProperty()
    {
	return IRepositoryAccess.FACTORY.getInstance().getServer();
    }

    public boolean isKeyGlobal()
    {
	return true;
    }

    protected String getDefault()
    {
	return null;
    }

    protected String convertToString(String value)
    {
	return value;
    }

    public String getPropertyAsString()
    {
	return getProperty();
    }

    /**
     * Resets the server path information so that it is looked up again the
     * next time it is requested.
     */
    public void invalidate()
    {
	((RAMSchemaAccess) IRepositoryAccess.FACTORY.getInstance())
		.resetServerPathInfo();
    }

    /**
     * { @inheritDoc }
     */
    public boolean isPropertySet()
    {
	return ((RAMSchemaAccess) IRepositoryAccess.FACTORY.getInstance())
		.isServerPathInfoSet();
    }

    public void addInvalidationListener(ServerPathChangeListener listener)
    {
	((RAMSchemaAccess) IRepositoryAccess.FACTORY.getInstance())
		.addServerPathListener(listener);
    }

    /**
     * If the listener was previously added it will be removed.
     * 
     * @param listener to remove.
     */
    public void removeInvalidationListener(ServerPathChangeListener listener)
    {
	((RAMSchemaAccess) IRepositoryAccess.FACTORY.getInstance())
		.removeServerPathListener(listener);
    }
}
