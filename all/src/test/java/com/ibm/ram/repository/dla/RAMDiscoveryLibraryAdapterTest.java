package com.ibm.ram.repository.dla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.ram.repository.assets.IAssetInformation;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ram.cache.Cache;
import com.ibm.ram.cache.NotificationManager;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.core.sdo.RepositoryDatabase;
import com.ibm.ram.repository.security.SecurityManager;

public class RAMDiscoveryLibraryAdapterTest {

	/**
	 * The repository the book is written for: its database, the cache and session the web
	 * application's start sets up first, a request's session, and the web services path as the
	 * administrator sets it.
	 */
	@BeforeClass
	public static void startRepository() throws Exception {
		RepositoryDatabase.start();
		if (Cache.getCache(RepositorySessionHandler.WEB_WARID) == null) {
			NotificationManager.getManager().initializeForContext(RepositorySessionHandler.WEB_WARID);
			Cache.setCache(RepositorySessionHandler.WEB_WARID, new Cache());
		}
		RepositorySessionHandler.getRepositorySessionHandler(RepositorySessionHandler.WEB_WARID).startForThread();
		// the session of the request the policy runs in, as the servlet filter starts it
		RepositorySessionHandler.getRepositorySessionHandler().startSessionRequest("dla"); //$NON-NLS-1$
		ConfigurationManager.getInstance().setProperty(SecurityManager.getManager().getUser("ram.repositoryprocess"), //$NON-NLS-1$
			ConfigurationManager.WEB_SERVICES_PATH_KEY, "http://dla.example:9080/ram.ws"); //$NON-NLS-1$
	}

	private static IAssetInformation asset(final String id, final String version, final String name) {
		return (IAssetInformation) Proxy.newProxyInstance(IAssetInformation.class.getClassLoader(),
				new Class[] { IAssetInformation.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						String m = method.getName();
						if ("getId".equals(m)) return id; //$NON-NLS-1$
						if ("getVersion".equals(m)) return version; //$NON-NLS-1$
						if ("getName".equals(m)) return name; //$NON-NLS-1$
						if ("getShortDescription".equals(m)) return "a <b> & c"; //$NON-NLS-1$ //$NON-NLS-2$
						if ("getLastModified".equals(m)) return new Date(1000L); //$NON-NLS-1$
						return null;
					}
				});
	}

	@Test
	public void refreshBookHoldsEachAssetStoredOnTheRepository() throws Exception {
		IAssetInformation a = asset("g1", "1.0", "Payment service"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		RAMDiscoveryLibraryAdapter.FileInfo info = new RAMDiscoveryLibraryAdapter().generateDLAOutput(new IAssetInformation[] { a, a });
		File file = info.getFile();
		try {
			assertTrue(info.getFileName(), info.getFileName().startsWith("RAMv751.")); //$NON-NLS-1$
			assertTrue(info.getFileName(), info.getFileName().endsWith(".refresh.xml")); //$NON-NLS-1$
			String book = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			String host = DLAUtilities.getHostName();
			assertEquals("dla.example", host); //$NON-NLS-1$
			assertTrue(book, book.contains("<idml:refresh ")); //$NON-NLS-1$
			assertTrue(book, book.contains("<cdm:app.DefinitiveSoftwareLibrary id=\"" + host + "#Repository\">")); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(book, book.contains("<cdm:Name>RAMDSL - " + host + "</cdm:Name>")); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(book, book.contains("<cdm:app.SoftwareImage id=\"g1#asset#1.0\" sourceToken=\"g1,1.0\">")); //$NON-NLS-1$
			assertTrue(book, book.contains("<cdm:ImageName>Payment service</cdm:ImageName>")); //$NON-NLS-1$
			assertTrue(book, book.contains("<cdm:Description>a &lt;b&gt; &amp; c</cdm:Description>")); //$NON-NLS-1$
			assertTrue(book, book.contains("<cdm:relation.storedOn source=\"g1#asset#1.0\" target=\"" + host + "#Repository\"/>")); //$NON-NLS-1$ //$NON-NLS-2$
			// the asset given twice is written once
			assertEquals(book.indexOf("<cdm:app.SoftwareImage"), book.lastIndexOf("<cdm:app.SoftwareImage")); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(book, book.trim().endsWith("</idml:idml>")); //$NON-NLS-1$
		} finally {
			file.delete();
		}
	}
}
