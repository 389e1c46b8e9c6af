package com.ibm.ram.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ram.common.data.CategorySchema;
import com.ibm.ram.repository.web.RepositoryServer;
import com.ibm.ram.repository.web.WebClient;

/**
 * The client API submits to a repository that holds the category schema of the service sample
 * library, which the Tools page imports: an asset of one of the library's types, in one of its
 * categories.
 */
public class SampleLibrarySubmitTest {

	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		base = RepositoryServer.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		RepositoryServer.stop();
	}

	@Test
	public void anAssetOfTheLibrarysTypeIsSubmittedInItsCategory() throws Exception {
		WebClient admin = new WebClient(base);
		admin.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page stored = admin.post("/admin/repository/tools.faces", //$NON-NLS-1$
				WebClient.form(admin.get("/admin/repository/tools.faces"), "form1%3Ab0_doImportSampleLibrary=x")); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page done = admin.post("/admin/repository/importLibrary.faces", WebClient.form(stored, "form1%3Ab0_doImport=x")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(done.body, done.body.contains("SOA Model Library 7.5.1.2 was imported.")); //$NON-NLS-1$
		admin.get("/logout.jsp"); //$NON-NLS-1$

		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			session.put(session.createCommunity("Services"), new NullProgressMonitor()); //$NON-NLS-1$
			RAMAsset asset = session.createAsset("1.0"); //$NON-NLS-1$
			asset.setName("Quote"); //$NON-NLS-1$
			asset.setShortDescription("Quotes a price"); //$NON-NLS-1$
			asset.setAssetType(session.getAssetType("Implementation")); //$NON-NLS-1$
			asset.setCommunity(session.getCommunity("Services")); //$NON-NLS-1$
			File readme = File.createTempFile("readme", ".txt"); //$NON-NLS-1$ //$NON-NLS-2$
			Files.write(readme.toPath(), "quotes".getBytes("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
			((RAMFolderArtifact) asset.getArtifactsRoot()).addArtifact(new LocalFileArtifact(readme));
			asset.categorize(session.getCategorySchema("Software Development").getCategory("Kind").getSubCategory("Service")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			session.queueAssetForPut(asset);
			IStatus status = session.putAssets(new NullProgressMonitor());
			assertTrue(status.toString(), status.getSeverity() < IStatus.WARNING);

			CategorySchema[] set = session.getAsset(asset.getIdentification()).getCategorySchemas();
			assertEquals(1, set.length);
			assertEquals("Software Development", set[0].getName()); //$NON-NLS-1$
			assertEquals("Service", set[0].getCategories()[0].getSubCategories()[0].getName()); //$NON-NLS-1$
		} finally {
			session.release();
		}
	}
}
