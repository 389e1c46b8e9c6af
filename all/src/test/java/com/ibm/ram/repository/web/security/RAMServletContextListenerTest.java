package com.ibm.ram.repository.web.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.junit.Test;

import com.ibm.ram.repository.core.sdo.RepositoryDatabase;
import com.ibm.ram.was.ServerAccess;

public class RAMServletContextListenerTest {

	/**
	 * The web application's start runs all its steps on the repository database created from the
	 * shipped schema, and records no failure; the licence manager, with no licence server, refuses
	 * without stopping the start.
	 */
	@Test
	public void startRunsOnTheRepositoryDatabase() throws Exception {
		final File folder = RepositoryDatabase.start();
		final Map<String, Object> attributes = new HashMap<String, Object>();
		ServletContext servletContext = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ServletContext.class },
			new InvocationHandler() {
				public Object invoke(Object proxy, Method method, Object[] args) {
					String name = method.getName();
					if (name.equals("setAttribute")) { //$NON-NLS-1$
						return attributes.put((String) args[0], args[1]);
					}
					if (name.equals("getAttribute")) { //$NON-NLS-1$
						return attributes.get(args[0]);
					}
					if (name.equals("getServerInfo")) { //$NON-NLS-1$
						return "test"; //$NON-NLS-1$
					}
					if (name.equals("getRealPath")) { //$NON-NLS-1$
						return new File(folder, "war").getPath(); //$NON-NLS-1$
					}
					return null;
				}
			});
		new RAMServletContextListener().contextInitialized(new ServletContextEvent(servletContext));

		CountDownLatch initialized = (CountDownLatch) attributes.get(RAMServletContextListener.CONTEXT_INITIALIZED_KEY);
		assertTrue(initialized.await(5, TimeUnit.MINUTES));
		assertEquals("[]", ServerAccess.INSTANCE.getServerKaput().toString()); //$NON-NLS-1$
	}
}
