package com.ibm.ram.repository.jobs.server.db;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;
import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.DataSource;
import javax.sql.PooledConnection;

/**
 * The naming and data sources of the repository's processes that run outside the application
 * server (job server, NFS server). {@link #init()} makes the JNDI initial context of the process
 * an in-memory one, where the process binds its settings; the data source of the repository's
 * database is registered under the database type and bound as <code>java:comp/env/RAM_Con</code>,
 * where the repository access looks it up.
 */
public class DBConnectionUtil {

	/** The name under which the repository access looks up its data source. */
	static final String RAM_CON = "java:comp/env/RAM_Con"; //$NON-NLS-1$

	/** The bindings of the in-memory naming context, shared by all contexts of the process. */
	private static final Map<String, Object> BINDINGS = new ConcurrentHashMap<String, Object>();

	/** The data sources registered by connection id. */
	private static final Map<String, DataSource> DATA_SOURCES = new ConcurrentHashMap<String, DataSource>();

	private DBConnectionUtil() {
	}

	/**
	 * Makes the in-memory naming context the initial context of this process.
	 */
	public static void init() {
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, MemoryContextFactory.class.getName());
	}

	/**
	 * Loads a class, such as a database driver's data source, through the context class loader,
	 * which holds the driver's jars.
	 */
	@SuppressWarnings("unchecked")
	public static <T> Class<T> getClass(String className) throws ClassNotFoundException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		return (Class<T>) Class.forName(className, true, loader != null ? loader : DBConnectionUtil.class.getClassLoader());
	}

	/**
	 * @return true if a data source is registered under the connection id
	 */
	public static boolean dbDataSourceRegistered(String connectionId) {
		return DATA_SOURCES.containsKey(connectionId);
	}

	/**
	 * Registers the data source under the connection id and binds it for the repository access.
	 */
	public static void registerDataSource(String connectionId, DataSource dataSource) throws NamingException {
		DATA_SOURCES.put(connectionId, dataSource);
		BINDINGS.put(RAM_CON, dataSource);
	}

	/**
	 * Registers a data source that pools the connections of the connection pool data source.
	 */
	public static void registerConnectionPoolDataSource(String connectionId, ConnectionPoolDataSource poolDataSource)
			throws NamingException {
		registerDataSource(connectionId, new PoolingDataSource(poolDataSource));
	}

	/**
	 * Binds the data source registered earlier under the connection id again.
	 * @return true if a data source was registered under the connection id
	 */
	public static boolean rebindRegisteredDataSourceToExistingDatabase(String connectionId) throws NamingException {
		DataSource dataSource = DATA_SOURCES.get(connectionId);
		if (dataSource == null)
			return false;
		BINDINGS.put(RAM_CON, dataSource);
		return true;
	}

	/**
	 * Unbinds the data source registered under the connection id and closes its idle
	 * connections. It stays registered, so it can be bound again.
	 */
	public static void unbindRegisteredDataBase(String connectionId) throws NamingException {
		DataSource dataSource = DATA_SOURCES.get(connectionId);
		if (dataSource == null)
			throw new NameNotFoundException(connectionId);
		BINDINGS.remove(RAM_CON, dataSource);
		if (dataSource instanceof PoolingDataSource)
			((PoolingDataSource) dataSource).closeIdle();
	}

	/**
	 * A data source handing out the connections of a connection pool data source; a closed
	 * connection goes back to the pool unless it failed.
	 */
	private static class PoolingDataSource implements DataSource, ConnectionEventListener {
		private final ConnectionPoolDataSource poolDataSource;
		private final List<PooledConnection> idle = new ArrayList<PooledConnection>();

		PoolingDataSource(ConnectionPoolDataSource poolDataSource) {
			this.poolDataSource = poolDataSource;
		}

		public Connection getConnection() throws SQLException {
			PooledConnection pooled;
			synchronized (idle) {
				pooled = idle.isEmpty() ? null : idle.remove(idle.size() - 1);
			}
			if (pooled == null) {
				pooled = poolDataSource.getPooledConnection();
				pooled.addConnectionEventListener(this);
			}
			return pooled.getConnection();
		}

		public Connection getConnection(String username, String password) throws SQLException {
			PooledConnection pooled = poolDataSource.getPooledConnection(username, password);
			pooled.addConnectionEventListener(new ConnectionEventListener() {
				public void connectionClosed(ConnectionEvent event) {
					closePooled((PooledConnection) event.getSource());
				}

				public void connectionErrorOccurred(ConnectionEvent event) {
					closePooled((PooledConnection) event.getSource());
				}
			});
			return pooled.getConnection();
		}

		private static void closePooled(PooledConnection pooled) {
			try {
				pooled.close();
			} catch (SQLException e) {
				// closing anyway
			}
		}

		public void connectionClosed(ConnectionEvent event) {
			synchronized (idle) {
				idle.add((PooledConnection) event.getSource());
			}
		}

		public void connectionErrorOccurred(ConnectionEvent event) {
			PooledConnection pooled = (PooledConnection) event.getSource();
			synchronized (idle) {
				idle.remove(pooled);
			}
			closePooled(pooled);
		}

		void closeIdle() {
			synchronized (idle) {
				for (PooledConnection pooled : idle) {
					closePooled(pooled);
				}
				idle.clear();
			}
		}

		public PrintWriter getLogWriter() throws SQLException {
			return poolDataSource.getLogWriter();
		}

		public void setLogWriter(PrintWriter out) throws SQLException {
			poolDataSource.setLogWriter(out);
		}

		public void setLoginTimeout(int seconds) throws SQLException {
			poolDataSource.setLoginTimeout(seconds);
		}

		public int getLoginTimeout() throws SQLException {
			return poolDataSource.getLoginTimeout();
		}

		public Logger getParentLogger() throws SQLFeatureNotSupportedException {
			throw new SQLFeatureNotSupportedException();
		}

		public <T> T unwrap(Class<T> iface) throws SQLException {
			throw new SQLException("Not a wrapper"); //$NON-NLS-1$
		}

		public boolean isWrapperFor(Class<?> iface) {
			return false;
		}
	}

	/**
	 * Creates the in-memory naming context.
	 */
	public static class MemoryContextFactory implements InitialContextFactory {
		public Context getInitialContext(Hashtable<?, ?> environment) {
			return new MemoryContext(environment);
		}
	}

	/**
	 * A naming context over the bindings of the process: names are flat strings such as
	 * "java:comp/env/url/RAM_Persist".
	 */
	private static class MemoryContext implements Context {
		private final Hashtable<Object, Object> environment = new Hashtable<Object, Object>();

		MemoryContext(Hashtable<?, ?> environment) {
			if (environment != null)
				this.environment.putAll(environment);
		}

		public Object lookup(String name) throws NamingException {
			Object value = BINDINGS.get(name);
			if (value == null)
				throw new NameNotFoundException(name);
			return value;
		}

		public Object lookup(Name name) throws NamingException {
			return lookup(name.toString());
		}

		public void bind(String name, Object obj) throws NamingException {
			if (BINDINGS.putIfAbsent(name, obj) != null)
				throw new NameAlreadyBoundException(name);
		}

		public void bind(Name name, Object obj) throws NamingException {
			bind(name.toString(), obj);
		}

		public void rebind(String name, Object obj) {
			BINDINGS.put(name, obj);
		}

		public void rebind(Name name, Object obj) {
			rebind(name.toString(), obj);
		}

		public void unbind(String name) {
			BINDINGS.remove(name);
		}

		public void unbind(Name name) {
			unbind(name.toString());
		}

		public void rename(String oldName, String newName) throws NamingException {
			bind(newName, lookup(oldName));
			unbind(oldName);
		}

		public void rename(Name oldName, Name newName) throws NamingException {
			rename(oldName.toString(), newName.toString());
		}

		public NamingEnumeration<NameClassPair> list(String name) throws NamingException {
			throw new OperationNotSupportedException();
		}

		public NamingEnumeration<NameClassPair> list(Name name) throws NamingException {
			throw new OperationNotSupportedException();
		}

		public NamingEnumeration<Binding> listBindings(String name) throws NamingException {
			throw new OperationNotSupportedException();
		}

		public NamingEnumeration<Binding> listBindings(Name name) throws NamingException {
			throw new OperationNotSupportedException();
		}

		public void destroySubcontext(String name) throws NamingException {
			throw new OperationNotSupportedException();
		}

		public void destroySubcontext(Name name) throws NamingException {
			throw new OperationNotSupportedException();
		}

		public Context createSubcontext(String name) throws NamingException {
			throw new OperationNotSupportedException();
		}

		public Context createSubcontext(Name name) throws NamingException {
			throw new OperationNotSupportedException();
		}

		public Object lookupLink(String name) throws NamingException {
			return lookup(name);
		}

		public Object lookupLink(Name name) throws NamingException {
			return lookup(name);
		}

		public NameParser getNameParser(String name) {
			return new NameParser() {
				public Name parse(String n) throws NamingException {
					return new CompositeName(n);
				}
			};
		}

		public NameParser getNameParser(Name name) {
			return getNameParser(name.toString());
		}

		public String composeName(String name, String prefix) {
			return prefix.length() == 0 ? name : prefix + '/' + name;
		}

		public Name composeName(Name name, Name prefix) throws NamingException {
			return new CompositeName(composeName(name.toString(), prefix.toString()));
		}

		public Object addToEnvironment(String propName, Object propVal) {
			return environment.put(propName, propVal);
		}

		public Object removeFromEnvironment(String propName) {
			return environment.remove(propName);
		}

		public Hashtable<?, ?> getEnvironment() {
			return environment;
		}

		public void close() {
		}

		public String getNameInNamespace() {
			return ""; //$NON-NLS-1$
		}
	}
}
