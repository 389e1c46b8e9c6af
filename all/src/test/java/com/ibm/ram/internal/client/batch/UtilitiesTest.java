/*
 * Checks the batch import path end to end against one repository server started for the class. A
 * source session creates an asset type, a community and two assets, each with one file artifact,
 * and stores them. A RAMDataSource subclass bound to that session fetches the assets back, and
 * Utilities.batchUpload sends them through a BatchTarget to a second session. A third session then
 * reads each asset by GUID and version 1.0 and compares name, community and artifact count.
 */
package com.ibm.ram.internal.client.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ram.client.LocalFileArtifact;
import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMFolderArtifact;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.client.status.RAMStatusMonitor;
import com.ibm.ram.common.data.Asset;
import com.ibm.ram.common.data.FolderArtifact;
import com.ibm.ram.repository.web.RepositoryServer;

/**
 * The batch import against the running repository (RepositoryServer): the assets of a repository
 * data source are copied into the target session's repository.
 */
public class UtilitiesTest {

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
	public void aBatchImportCopiesTwoAssets() throws Exception {
		// source is final because the anonymous RAMDataSource below reads it in an instance
		// initializer.
		final RAMSession source = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		RAMSession target = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			// The type and the community are stored before any asset that refers to them;
			// getAssetType and getCommunity below read them back by name.
			source.put(source.createAssetType("Tool"), new NullProgressMonitor()); //$NON-NLS-1$
			source.put(source.createCommunity("Tools"), new NullProgressMonitor()); //$NON-NLS-1$
			RAMAsset[] assets = new RAMAsset[2];
			for (int i = 0; i < assets.length; i++) {
				assets[i] = source.createAsset("1.0"); //$NON-NLS-1$
				assets[i].setName("Tool " + i); //$NON-NLS-1$
				assets[i].setShortDescription("A tool"); //$NON-NLS-1$
				assets[i].setAssetType(source.getAssetType("Tool")); //$NON-NLS-1$
				assets[i].setCommunity(source.getCommunity("Tools")); //$NON-NLS-1$
				// One temporary file per asset becomes its only artifact, which each copy is later
				// expected to have.
				File readme = File.createTempFile("readme", ".txt"); //$NON-NLS-1$ //$NON-NLS-2$
				Files.write(readme.toPath(), "a tool".getBytes("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
				((RAMFolderArtifact) assets[i].getArtifactsRoot()).addArtifact(new LocalFileArtifact(readme));
				// Queued assets are stored together by putAssets; a severity below WARNING admits
				// only OK and INFO.
				source.queueAssetForPut(assets[i]);
			}
			assertTrue(source.putAssets(new NullProgressMonitor()).getSeverity() < IStatus.WARNING);

			// the host of the importer hands the data source its session
			RAMDataSource data = new RAMDataSource() {
				{
					// fSourceSession is inherited from RAMDataSource; setting it in an instance
					// initializer binds the data source to source before any of its methods run.
					fSourceSession = source;
				}
			};
			// The assets are passed as fetched from the server by their identification, not as the
			// local objects built above.
			data.addAssets(new RAMAsset[] { source.getAsset(assets[0].getIdentification(), true), source.getAsset(assets[1].getIdentification(), true) },
					new NullProgressMonitor());
			BatchTarget batch = new BatchTarget(target);
			// Every asset the data source yields goes into the batch's asset list in the order
			// returned.
			for (Asset asset : data.fetchAssets(new RAMStatusMonitor())) {
				batch.getAssets().addAsset(asset);
			}
			RAMStatusMonitor monitor = new RAMStatusMonitor();
			Utilities.batchUpload(batch, monitor);
			assertTrue(monitor.getStatus().toString(), monitor.getStatus().getSeverity() < IStatus.WARNING);
			// One child status per uploaded asset is expected, so two assets give two children.
			assertEquals(2, monitor.getStatus().getChildren().length);

			RAMSession reader = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
			for (RAMAsset asset : assets) {
				// Looking up by the source asset's GUID and version 1.0 finds the asset the batch
				// stored.
				RAMAsset copy = reader.getAsset(asset.getIdentification().getGUID(), "1.0"); //$NON-NLS-1$
				assertEquals(asset.getName(), copy.getName());
				assertEquals("Tools", copy.getCommunity().getName()); //$NON-NLS-1$
				assertEquals(1, copy.getArtifactsRoot().getChildren().length);
			}
			reader.release();
		} finally {
			source.release();
			target.release();
		}
	}
}
