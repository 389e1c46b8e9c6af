package com.ibm.ram.repository.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.fsearch.index.DocListImpl;
import com.ibm.ram.cache.Cache;
import com.ibm.ram.cache.NotificationManager;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.UniqueIDGenerator;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.core.sdo.NetworkDatabase;
import com.ibm.ram.repository.jobs.server.JobServerManager;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.util.DataUtilities;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TimedJobsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Wednesday 2024-05-15 at 21:30 */
	private static final long NOW = new GregorianCalendar(2024, Calendar.MAY, 15, 21, 30).getTimeInMillis();

	private static long at(int day, int hour, int minute) {
		return new GregorianCalendar(2024, Calendar.MAY, day, hour, minute).getTimeInMillis();
	}

	/**
	 * The schedules of the configuration: a period, a daily time (today if still to come, else
	 * tomorrow) and a weekly day and time.
	 */
	@Test
	public void nextRunFollowsTheSchedule() {
		assertEquals(NOW + 30 * 1000, TimedJobs.nextRun("s30", NOW));
		assertEquals(NOW + 10 * 60 * 1000, TimedJobs.nextRun("m10", NOW));
		assertEquals(NOW + 60 * 60 * 1000, TimedJobs.nextRun("h1", NOW));
		assertEquals(at(15, 22, 0), TimedJobs.nextRun("d22:00", NOW));
		assertEquals(at(16, 0, 30), TimedJobs.nextRun("d00:30", NOW));
		assertEquals(at(16, 21, 30), TimedJobs.nextRun("d21:30", NOW));
		assertEquals(at(18, 1, 0), TimedJobs.nextRun("wSat:1:00", NOW));
		assertEquals(at(22, 21, 0), TimedJobs.nextRun("wwed:21:00", NOW));
	}

	/**
	 * A submitted asset is found by search once the timed asset index job has run: the timed jobs,
	 * which JobServerManager starts, send the index build to the job server, which JobServerManager
	 * starts as a child process on the database that Derby's network server serves (as the README
	 * starts it), through the DB2 data source, without the team server's client folder.
	 */
	@Test
	public void timedAssetIndexJobMakesASubmittedAssetSearchable() throws Exception {
		NetworkDatabase database = null;
		try {
			File home = folder.getRoot();
			// the network server as the README starts it, on a database created from the shipped schema
			database = new NetworkDatabase(home);

			// the web application's start
			RepositorySessionHandler.getRepositorySessionHandler(RepositorySessionHandler.WEB_WARID).startForThread();
			NotificationManager.getManager().initializeForContext(RepositorySessionHandler.WEB_WARID);
			Cache.setCache(RepositorySessionHandler.WEB_WARID, new Cache());
			// a community, which the repository's administrators administer
			IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
			RAMDataRoot root = repo.createEmptyDataRoot();
			ResourceGroup community = SDOFactory.eINSTANCE.createResourceGroup();
			root.getResourceGroups().add(community);
			community.setName("Indexed community"); //$NON-NLS-1$
			repo.applyResourceGroupChanges(root);
			community = repo.getResourceGroup(community.getId()).getResourceGroups().get(0);
			// a request of the repository's process user
			IUser processUser = SecurityManager.getManager().getUser("ram.repositoryprocess"); //$NON-NLS-1$
			RepositorySessionHandler.getRepositorySessionHandler().startSessionRequest("test"); //$NON-NLS-1$
			RepositorySessionHandler.getRepositorySessionHandler().setCurrentUser(processUser);
			// the settings of the administrator's configuration page: the server's address and the
			// asset index builder every second
			ConfigurationManager.getInstance().setProperty(processUser, "ram.serverPath", "http://localhost/ram/"); //$NON-NLS-1$ //$NON-NLS-2$
			ConfigurationManager.getInstance().setProperty(processUser, ConfigurationManager.QUARTZ_ASSET_INDEX_JOB_KEY, "s1"); //$NON-NLS-1$

			// an asset submitted as the repository's processes submit one
			AssetType type = SDOFactory.eINSTANCE.createAssetType();
			type.setName("Indexed type"); //$NON-NLS-1$
			AssetTypeCommunityRelationship relationship = SDOFactory.eINSTANCE.createAssetTypeCommunityRelationship();
			relationship.setCommunity(community);
			type.getCommunityRelationships().add(relationship);
			type = AssetTypeManager.getInstance().addAssetType(type, processUser);
			ManifestBuilder bldr = new ManifestBuilder(repo.getResourceSet(), true, DataUtilities.copy(community));
			bldr.setId(UniqueIDGenerator.getUniqueID());
			bldr.setName("Quokka"); //$NON-NLS-1$
			bldr.setVersion("1.0"); //$NON-NLS-1$
			bldr.setShortDescription("An asset the index job indexes"); //$NON-NLS-1$
			bldr.setAssetTypeLocalized(type.getURI());
			DeltaAssetFileBuilder delta = new DeltaAssetFileBuilder(new File(home, "work"), false); //$NON-NLS-1$
			IAsset asset = AssetManager.getInstance().submitAsset(processUser, bldr, ManagementStyle.STANDARD_LITERAL, delta, -1, null);
			delta.close();

			// the timed jobs start with the job server manager
			JobServerManager.getInstance();
			QueryBuilder query = new QueryBuilder(processUser);
			query.addQuery(new BasicQuery("quokka")); //$NON-NLS-1$
			SearchResults results = null;
			for (int i = 0; results == null || results.getTotalMatches() == 0; i++) {
				assertTrue("The asset was not found by search", i < 120); //$NON-NLS-1$
				Thread.sleep(500);
				try {
					results = AssetManager.getInstance().searchAssets(query);
				} catch (AssetManager.IndexerBusy notYet) {
					// no index yet
				}
			}
			assertEquals(asset.getId(), results.getAssets()[0].getId());
			assertTrue(JobServerManager.getInstance().isServerOn(JobServerManager.JOB_SERVER));

			// once the timed runs build increments (full version -1), a change of the index
			// configuration (activity 190, as the administrator's index page records it) makes a
			// run build the whole index (full version 0)
			AssetIndexJob indexJob = new AssetIndexJob();
			indexJob.getValidObjects().refresh(false, false);
			File indexDir = indexJob.getValidObjects().getSearchReferenceData().getIndexDir();
			for (int i = 0; new DocListImpl(indexDir).getFullVersion() != -1; i++) {
				assertTrue("No incremental asset index build", i < 120); //$NON-NLS-1$
				Thread.sleep(500);
			}
			for (int i = 0; new DocListImpl(indexDir).getFullVersion() != 0; i++) {
				assertTrue("The index configuration change did not rebuild the asset index", i < 60); //$NON-NLS-1$
				if (i % 20 == 0)
					ActivityManager.getInstance().recordActivity(190, null, null, processUser, 0L, null, null);
				Thread.sleep(500);
			}
		} finally {
			JobServerManager.getInstance().stopServers();
			if (database != null)
				database.stop();
		}
	}
}
