/*
 * Runs a socket server that starts repository indexing, migration and purge jobs, plus a few
 * maintenance commands, at a client's request and reports progress back over the same connection.
 * main reads the database type and port from the command line, builds a JobServer and calls the
 * base class's startServer, and createWorkerThread wraps each connected socket in an unstarted
 * ServiceThread. A ServiceThread reads one command code, runs the matching job on a new thread and
 * polls it every five seconds, writing a ping byte and usually a status line, until the job thread
 * ends and a completion byte is sent. Each job type has a static volatile flag that is set under
 * its own lock object, so only one job of that type runs at a time across all connections. The
 * flag is cleared in a finally block when the wait ends.
 */
package com.ibm.ram.repository.jobs.server;

import com.ibm.ram.cache.Cache;
import com.ibm.ram.cache.NotificationManager;
import com.ibm.ram.common.status.ErrorMessage;
import com.ibm.ram.common.status.JobStatus;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.fsearch.assets.AssetIndexCleaner;
import com.ibm.ram.repository.jobs.ArtifactIndexJob;
import com.ibm.ram.repository.jobs.AssetIndexJob;
import com.ibm.ram.repository.jobs.ForumIndexJob;
import com.ibm.ram.repository.jobs.MetricsIndexJob;
import com.ibm.ram.repository.jobs.MigrateAssetsLongRunningJob;
import com.ibm.ram.repository.jobs.RebuildArtifactIndexJob;
import com.ibm.ram.repository.jobs.RebuildAssetIndexJob;
import com.ibm.ram.repository.status.RepositoryStatus;
import com.ibm.ram.repository.storage.StorageAccess;
import com.ibm.ram.rtc.access.JazzClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Handles remote jobs requests. Each request is run in a new thread.
 */
public class JobServer extends RemoteProcessServerBase {
	
	/** Lock used by the asset indexer */
	public static final Object ASSET_INDEXER_LOCK = new Object();

	/** Set when an asset indexer is running */
	private static volatile boolean isAssetIndexerRunning = false;

	/** Lock used by the rebuild asset indexer */
	public static final Object REBUILD_ASSET_INDEXER_LOCK = new Object();

	/** Set when a rebuild asset indexer is running */
	private static volatile boolean isRebuildAssetIndexerRunning = false;
	
	/** Lock used by the asset index purge job */
	public static final Object ASSET_INDEX_PURGE_LOCK = new Object();
	
	/** Set when an asset index purge job is running */
	private static volatile boolean isAssetIndexPurgeRunning = false;
	
	/** Lock used by the artifact indexer */
	public static final Object ARTIFACT_INDEXER_LOCK = new Object();

	/** Set when an artifact indexer is running */
	private static volatile boolean isArtifactIndexerRunning = false;

	/** Lock used by the rebuild artifact indexer */
	public static final Object REBUILD_ARTIFACT_INDEXER_LOCK = new Object();

	/** Set when a rebuild artifact indexer is running */
	private static volatile boolean isRebuildArtifactIndexerRunning = false;

	/** Lock used by the metrics indexer */
	public static final Object METRICS_INDEXER_LOCK = new Object();

	/** Set when an metrics indexer is running */
	private static volatile boolean isMetricsIndexerRunning = false;

    /** Lock used by the forum indexer */
    public static final Object FORUM_INDEXER_LOCK = new Object();
 
    /** Set when a forum indexer is running */
    private static volatile boolean isForumIndexerRunning = false;

	/** Lock used by the migration job */
	public static final Object MIGRATION_JOB_LOCK = new Object();

	/** Set when migration job is running */
	private static volatile boolean isMigrationJobRunning = false;


	
	/** Worker threads */
	class ServiceThread extends Thread {

		/** Connected socket */
		private Socket sock;

		/** Output stream to the client */
		private PrintWriter out = null;

		/** Input stream from the client */
		private BufferedReader in = null;

		/**
		 * Host address of the peer, resolved once in the constructor and used only in log
		 * messages.
		 */
		private String clientAddress;

		/**
		 * Creates a service thread to process the client request
		 * 
		 * @param sock
		 *            Connected socket
		 */
		public ServiceThread(Socket sock, int clientID) {
			// As a daemon, a worker that is still waiting on a long job does not keep the JVM
			// alive, and the System.exit in the stop command ends it along with everything else.
			setDaemon(true);
			this.sock = sock;
			clientAddress = sock.getInetAddress().getHostAddress();
			if (logger.isDebugEnabled())
				logger.debug("Connection from " + clientAddress);
		}

		/**
		 * Handle the client request. The requested jobs are run in-line with
		 * the worker thread, which waits for them to complete while pinging
		 * the client. Only one job of each type can run at a time.
		 */
		public void run() {
			// Every step after this point is guarded, so an IOException or any other Throwable is
			// logged and the socket is still closed in the finally block at the end of run.
			try {
				// send & receive data through a socket
				in = new BufferedReader(new InputStreamReader(sock
						.getInputStream()));
				// PrintWriter never throws IOException on write. If the client disconnects while a
				// job runs, the pings below fail silently and this worker keeps waiting until the
				// job thread ends.
				out = new PrintWriter(new OutputStreamWriter(sock
						.getOutputStream()));

				// Reads a single character as the command code. At end of stream read returns -1,
				// which matches no case and falls to the default branch.
				int command = in.read();
				// Each job branch uses the same reply protocol. It sends 101 if a job of that type
				// is already running. Otherwise it sends a 104 ping every five seconds, usually
				// followed by a status line, and a final 100 once the job thread has ended.
				switch (command) {

				case 3: { // start asset indexer
					if (logger.isDebugEnabled())
						logger
								.debug("Request from " + clientAddress
										+ " : Start asset indexer");

					// Becomes true only for the single request that wins the start below. It
					// drives both the wait loop and the already-running reply.
					boolean startedAssetIndexer = false;

					// Only one asset indexer can run at a time
					if (!isAssetIndexerRunning) {
						// Double-checked start. The unsynchronized read of the volatile flag skips
						// the lock when an indexer is already running. The second check inside the
						// lock lets exactly one of several racing requests set the flag.
						synchronized (ASSET_INDEXER_LOCK) {
							if (!isAssetIndexerRunning) {
								isAssetIndexerRunning = true;
								startedAssetIndexer = true;
							}
						}

						if (startedAssetIndexer) {
							try {
								if (logger.isDebugEnabled())
									logger
											.debug("Response to "
													+ clientAddress
													+ " : Starting asset indexer");

								AssetIndexJob indexer = new AssetIndexJob();
								Thread assetIndexerThread = new Thread(indexer);
								// The job runs on its own thread so that this worker can keep
								// pinging the client while it waits.
								assetIndexerThread.start();

								// wait for indexer to complete
								while (true) {
									// Checked before each sleep, so completion is noticed at most
									// about five seconds after the job ends. The 100 byte has no
									// status line after it and is flushed by the flush after the
									// switch.
									if (!assetIndexerThread.isAlive()) {
										// success
										out.write(100);
										if (logger.isDebugEnabled())
											logger
													.debug("Response to "
															+ clientAddress
															+ " : Asset indexer completed");
										break;
									}
									try {
										// An interrupt is only logged and the loop goes on, so
										// this worker keeps waiting for as long as the job thread
										// is alive.
										Thread.sleep(5 * 1000);
										// send ping
										out.write(104);
										out.flush();
										// also send job status back to client
										JobStatus assetIndexJobStatus = RepositoryStatus
												.getInstance().getJob(
														"status_asset_index");
										// A missing status entry is sent as the literal line
										// status_no_status, so the client receives exactly one
										// line after each 104 in this branch.
										if (assetIndexJobStatus == null) {
											out.println("status_no_status");
										} else {
											out.println(assetIndexJobStatus
													.getCurrentStatus());
										}
										out.flush();
									} catch (InterruptedException e) {
										logger
												.error("Thread serving "
														+ clientAddress
														+ " interrupted while waiting on asset indexer");
									}
								}
							} finally {
								// Cleared in finally, so an exception while waiting or writing
								// still lets a later request start a new asset indexer. Only the
								// request that set the flag reaches this code.
								isAssetIndexerRunning = false;
							}
						}
					}

					// Reached either when the fast-path check saw a running indexer or when
					// another request won the race inside the lock.
					if (!startedAssetIndexer) {
						// already running
						out
								.write(101);
						if (logger.isDebugEnabled())
							logger
									.debug("Response to "
											+ clientAddress
											+ " : Asset indexer is already running");
					}

					break;
				}
				
				// Full rebuild, using the same protocol as command 3 but its own flag and lock. A
				// rebuild can therefore run while an incremental asset indexer is running.
				case 13: { // full rebuild of asset index
					if (logger.isDebugEnabled())
						logger
								.debug("Request from " + clientAddress
										+ " : Start a full rebuild of asset index");
					
					boolean startedRebuildAssetIndexer = false;
					
					//Only one asset indexer can run at a time
					if(!isRebuildAssetIndexerRunning){
						synchronized(REBUILD_ASSET_INDEXER_LOCK){
							if(!isRebuildAssetIndexerRunning){
								isRebuildAssetIndexerRunning = true;
								startedRebuildAssetIndexer = true;
							}
						}
						
						if(startedRebuildAssetIndexer){
							try{
								if(logger.isDebugEnabled()){
									logger.debug("Response to "
											+ clientAddress
											+ " : Starting a full rebuild of asset index");
								}
								
								RebuildAssetIndexJob indexer = new RebuildAssetIndexJob();
								Thread rebuildAssetIndexerThread = new Thread(indexer);
								rebuildAssetIndexerThread.start();
								
								//wait for indexer to complete
								while(true){
									if(!rebuildAssetIndexerThread.isAlive()){
										out.write(100);
										if(logger.isDebugEnabled())
											logger.debug("Response to "
													+ clientAddress
													+ " : Secondary asset indexer completed");
										break;
									}
									
									try{
										Thread.sleep(5*1000);
										//send ping
										out.write(104);
										out.flush();
										// also send job status back to client
										JobStatus rebuildAssetIndexJobStatus = RepositoryStatus
												.getInstance().getJob(
														"status_rebuild_asset_index");
										// The status comes from the status_rebuild_asset_index
										// entry, not the key used by command 3.
										if (rebuildAssetIndexJobStatus == null) {
											out.println("status_no_status");
										} else {
											out.println(rebuildAssetIndexJobStatus
													.getCurrentStatus());
										}
										out.flush();
									} catch (InterruptedException e) {
										logger
												.error("Thread serving "
														+ clientAddress
														+ " interrupted while waiting on asset indexer");
									}
								}
							}finally{
								isRebuildAssetIndexerRunning = false;
							}
						}
					}
					if(!startedRebuildAssetIndexer){
						out
								.write(101);
						if (logger.isDebugEnabled())
							logger
									.debug("Response to "
											+ clientAddress
											+ " : Rebuild asset indexer is already running");
					}
					break;
				}
				
				// Full artifact rebuild. Its pings carry the status line and then any error lines,
				// in the same way as command 4.
				case 14: { // full rebuild of artifact index
					if (logger.isDebugEnabled())
						logger
								.debug("Request from " + clientAddress
										+ " : Start full rebuild of artifact indexer");
					
					boolean startedRebuildArtifactIndexer = false;
					
					//Only one asset indexer can run at a time
					if(!isRebuildArtifactIndexerRunning){
						synchronized(REBUILD_ARTIFACT_INDEXER_LOCK){
							if(!isRebuildArtifactIndexerRunning){
								isRebuildArtifactIndexerRunning = true;
								startedRebuildArtifactIndexer = true;
							}
						}
						
						if(startedRebuildArtifactIndexer){
							try{
								if(logger.isDebugEnabled()){
									logger.debug("Response to "
											+ clientAddress
											+ " : Starting full rebuild of artifact indexer");
								}
								
								RebuildArtifactIndexJob indexer = new RebuildArtifactIndexJob();
								Thread artifactIndexerThread = new Thread(indexer);
								artifactIndexerThread.start();
								
								//wait for indexer to complete
								while(true){
									if(!artifactIndexerThread.isAlive()){
										out.write(100);
										if(logger.isDebugEnabled())
											logger.debug("Response to "
													+ clientAddress
													+ " : Full rebuild of artifact indexer completed");
										break;
									}
									
									try{
										Thread.sleep(5*1000);
										//send ping
										out.write(104);
										out.flush();
										
										//also send job status back to client
										JobStatus artifactIndexingJobStatus = RepositoryStatus
												.getInstance().getJob(
														"status_rebuild_artifact_index");
										if (artifactIndexingJobStatus == null) {
											out.println("status_no_status");
										} else {
											out.println(artifactIndexingJobStatus
													.getCurrentStatus());
										}
										out.flush();

										// After the status line, each entry from getLatestErrors
										// is sent as a 102 byte followed by its message on its own
										// line. An empty list adds nothing. With two errors, one
										// ping is 104, status line, 102, message, 102, message.
										List temporaryErrors = RepositoryStatus
												.getInstance().getLatestErrors();
										for (int i = 0; i < temporaryErrors
												.size(); i++) {
											// error message follows
											out
													.write(102);
											out.flush();
											out
													.println(((ErrorMessage) temporaryErrors
															.get(i)).getMessage());
											out.flush();
										}

									} catch (InterruptedException e) {
										logger
												.error("Thread serving "
														+ clientAddress
														+ " interrupted while waiting on artifact indexer");
									}
								}
						
								
								
							} finally {
								isRebuildArtifactIndexerRunning = false;
							}
						}
					}
					
					if(!startedRebuildArtifactIndexer){
						out
						.write(101);
				       if(logger.isDebugEnabled()){
				    	   logger.debug("Response to "
				    			   + clientAddress
				    			   + " : Full rebuild of artifact indexer is already running");
				       }
					}
					break;
				}
				
				// Incremental artifact indexer. Its flag is separate from command 14's, so the two
				// can overlap, and its pings carry status_artifact_index followed by the same
				// error lines.
				case 4: { // start artifact indexer
					if (logger.isDebugEnabled())
						logger
								.debug("Request from " + clientAddress
										+ " : Start artifact indexer");

					boolean startedArtifactIndexer = false;

					// Only one artifact indexer can run at a time
					if (!isArtifactIndexerRunning) {
						synchronized (ARTIFACT_INDEXER_LOCK) {
							if (!isArtifactIndexerRunning) {
								isArtifactIndexerRunning = true;
								startedArtifactIndexer = true;
							}
						}

						if (startedArtifactIndexer) {
							try {
								if (logger.isDebugEnabled())
									logger
											.debug("Response to "
													+ clientAddress
													+ " : Starting artifact indexer");

								ArtifactIndexJob indexer = new ArtifactIndexJob();
								Thread artifactIndexerThread = new Thread(indexer);
								artifactIndexerThread.start();

								// wait for indexer to complete
								while (true) {
									if (!artifactIndexerThread.isAlive()) {
										out.write(100);
										if (logger.isDebugEnabled())
											logger
													.debug("Response to "
															+ clientAddress
															+ " : Artifact indexer completed");
										break;
									}
									try {
										Thread.sleep(5 * 1000);
										// send ping
										out.write(104);
										out.flush();
										// also send job status back to client
										JobStatus artifactIndexingJobStatus = RepositoryStatus
												.getInstance().getJob(
														"status_artifact_index");
										if (artifactIndexingJobStatus == null) {
											out.println("status_no_status");
										} else {
											out.println(artifactIndexingJobStatus
													.getCurrentStatus());
										}
										out.flush();

										List temporaryErrors = RepositoryStatus
												.getInstance().getLatestErrors();
										for (int i = 0; i < temporaryErrors
												.size(); i++) {
											out
													.write(102);
											out.flush();
											out
													.println(((ErrorMessage) temporaryErrors
															.get(i)).getMessage());
											out.flush();
										}

									} catch (InterruptedException e) {
										logger
												.error("Thread serving "
														+ clientAddress
														+ " interrupted while waiting on artifact indexer");
									}
								}
							} finally {
								isArtifactIndexerRunning = false;
							}
						}
					}

					if (!startedArtifactIndexer) {
						out
								.write(101);
						if (logger.isDebugEnabled())
							logger
									.debug("Response to "
											+ clientAddress
											+ " : Artifact indexer is already running");
					}

					break;
				}

				// Metrics indexer. Its pings carry the status_metrics_index status line but no
				// error lines.
				case 5: { // start metrics indexer
					if (logger.isDebugEnabled())
						logger
								.debug("Request from " + clientAddress
										+ " : Start metrics indexer");

					boolean startedMetricsIndexer = false;

					// Only one metrics indexer can run at a time
					if (!isMetricsIndexerRunning) {
						synchronized (METRICS_INDEXER_LOCK) {
							if (!isMetricsIndexerRunning) {
								isMetricsIndexerRunning = true;
								startedMetricsIndexer = true;
							}
						}

						if (startedMetricsIndexer) {
							try {
								if (logger.isDebugEnabled())
									logger
											.debug("Response to "
													+ clientAddress
													+ " : Starting metrics indexer");

								MetricsIndexJob indexer = new MetricsIndexJob();
								Thread metricsIndexerThread = new Thread(indexer);
								metricsIndexerThread.start();

								// wait for indexer to complete
								while (true) {
									if (!metricsIndexerThread.isAlive()) {
										out.write(100);
										if (logger.isDebugEnabled())
											logger
													.debug("Response to "
															+ clientAddress
															+ " : Metrics indexer completed");
										break;
									}
									try {
										Thread.sleep(5 * 1000);
										// send ping
										out.write(104);
										out.flush();
										// also send job
										// status back to client
										JobStatus metricsIndexJobStatus = RepositoryStatus
												.getInstance().getJob(
														"status_metrics_index");
										if (metricsIndexJobStatus == null) {
											out.println("status_no_status");
										} else {
											out.println(metricsIndexJobStatus
													.getCurrentStatus());
										}
										out.flush();
									} catch (InterruptedException e) {
										logger
												.error("Thread serving "
														+ clientAddress
														+ " interrupted while waiting on metrics indexer");
									}
								}
							} finally {
								isMetricsIndexerRunning = false;
							}
						}
					}

					if (!startedMetricsIndexer) {
						out
								.write(101);
						if (logger.isDebugEnabled())
							logger
									.debug("Response to "
											+ clientAddress
											+ " : Metrics indexer is already running");
					}

					break;
				}
				
				// Forum indexer, which follows the metrics pattern with the status_forum_index key
				// and its own flag.
				case 8: { // start forum indexer
                    if (logger.isDebugEnabled())
                        logger.debug("Request from " + clientAddress
                                + " : Start forum indexer");
                    boolean startedForumIndexer = false;
                    // Only one forum indexer can run at a time
                    if (!isForumIndexerRunning) {
                        synchronized (FORUM_INDEXER_LOCK) {
                            if (!isForumIndexerRunning) {
                                isForumIndexerRunning = true;
                                startedForumIndexer = true;
                            }
                        }
                        if (startedForumIndexer) {
                            try {
                                if (logger.isDebugEnabled())
                                    logger.debug("Response to "
                                                    + clientAddress
                                                    + " : Starting Forum indexer");

                                ForumIndexJob indexer = new ForumIndexJob();
                                Thread forumIndexerThread = new Thread(indexer);
                                forumIndexerThread.start();
                                // wait for indexer to complete
                                while (true) {
                                    if (!forumIndexerThread.isAlive()) {
                                        out.write(100);
                                        if (logger.isDebugEnabled())
                                            logger.debug("Response to "
                                                            + clientAddress
                                                            + " : Forum indexer completed");
                                        break;
                                    }
                                    try {
                                        Thread.sleep(5 * 1000);
                                        // send ping
                                        out.write(104);
                                        out.flush();
                                        // also send job status back to client
                                        JobStatus forumIndexJobStatus = RepositoryStatus
                                                .getInstance()
                                                .getJob(
                                                        "status_forum_index");
                                        if (forumIndexJobStatus == null) {
                                            out.println("status_no_status");
                                        } else {
                                            out.println(forumIndexJobStatus
                                                    .getCurrentStatus());
                                        }
                                        out.flush();
                                    } catch (InterruptedException e) {
                                        logger
                                                .error("Thread serving "
                                                        + clientAddress
                                                        + " interrupted while waiting on forum indexer");
                                    }
                                }
                            
                             }finally {
                                 isForumIndexerRunning = false;
                               }
                        }
                    }

                    if (!startedForumIndexer) {
                        out.write(101);
                        if (logger.isDebugEnabled())
                            logger.debug("Response to " + clientAddress
                                    + " : Forum indexer is already running");
                    }
                    break;
				}

				// Migration job. Unlike the other job commands, the client must send one line of
				// text after the command code, and that line is passed to the job's constructor.
				case 11: { // start migration job
					
					if (logger.isDebugEnabled())
						logger.debug("Request from " + clientAddress
										+ " : Start migration job");

					boolean startedMigrationJob = false;

					// only one migration job can run at a time
					if (!isMigrationJobRunning) {
						synchronized (MIGRATION_JOB_LOCK) {
							if (!isMigrationJobRunning) {
								isMigrationJobRunning = true;
								startedMigrationJob = true;
							}
						}

						if (startedMigrationJob) {
							try {
								if (logger.isDebugEnabled())
									logger
											.debug("Response to "
													+ clientAddress
													+ " : Starting migration job");

								// The line is read only after the migration flag has been set.
								// While this worker blocks waiting for it, any other migration
								// request is answered with 101.
								MigrateAssetsLongRunningJob indexer = new MigrateAssetsLongRunningJob(in.readLine());
								Thread migrationThread = new Thread(indexer);
								migrationThread.start();

								// wait for migration job to complete
								while (true) {
									if (!migrationThread.isAlive()) {
										out.write(100);
										if (logger.isDebugEnabled())
											logger
													.debug("Response to "
															+ clientAddress
															+ " : Migration assets completed");
										break;
									}
									try {
										Thread.sleep(5 * 1000);
										// send ping
										out.write(104);
										out.flush();
										// also send job status back to client
										JobStatus migrationJobStatus = RepositoryStatus
												.getInstance()
												.getJob("status_migration_job");
										// Here a missing status is sent as an empty line rather
										// than status_no_status, so the client still gets one line
										// after each 104.
										if (migrationJobStatus == null) {
											out.println("");
										} else {
											out.println(migrationJobStatus
													.getCurrentStatus());
										}
										out.flush();
									} catch (InterruptedException e) {
										logger
												.error("Thread serving "
														+ clientAddress
														+ " interrupted while waiting on asset indexer");
									}
								}
							} finally {
								isMigrationJobRunning = false;
							}
						}
					}

					if (!startedMigrationJob) {
						out
								.write(101);
						if (logger.isDebugEnabled())
							logger
									.debug("Response to "
											+ clientAddress
											+ " : Migration job is already running");
					}

					break;
				}

				// Shuts the whole process down. Resources are released in the order below and then
				// the JVM exits, so no reply byte is written for this command, and neither the
				// flush after the switch nor the finally block runs.
				case 1: { // stop the server
					Logger.getLogger("com.ibm.ram.jobserver.info").info(
							"Request from " + clientAddress
									+ " : Stop the index server");

					// A session is cloned from MAIN_HANDLER for this worker thread. It is ended
					// only after the temporary directories have been deleted.
					RepositorySessionHandler session = RepositorySessionHandler
							.cloneRepositorySessionHandler(RemoteProcessServerBase.MAIN_HANDLER);

					// delete temporary directories
					StorageAccess.deleteTempDirectory(null, false);

					session.endForThread();

					JazzClient.stopContext();

					// Notification and cache cleanup runs after the Jazz context has been stopped.
					// It removes the INDEXER cache before the streams are closed.
					NotificationManager.getManager().releaseForContext();
					Cache.removeCache("INDEXER");
					
					
					out.close();
					in.close();

					// Closing the data source comes after the client streams are closed and is the
					// last step before the process exits.
					closeDatasource();

					System.exit(0);
					break;
				}

				// No action is taken. The client gets no reply byte, only the common flush and the
				// socket close.
				case 2:
					break;

				case 7: { // handshake
					if (logger.isDebugEnabled())
						logger.debug("Request from " + clientAddress
								+ " : Shake Hands");
					// Replies with the base class's HANDSHAKE_KEY as a single line and flushes it
					// at once.
					out.println(RemoteProcessServerBase.HANDSHAKE_KEY);
					out.flush();
					break;
				}

				case 12: { // clear security cache
					// Clears the security cache for the current user of a session cloned from
					// MAIN_HANDLER. No reply byte is sent.
					RepositorySessionHandler session = RepositorySessionHandler
							.cloneRepositorySessionHandler(MAIN_HANDLER);
					try {
						if (logger.isDebugEnabled()) {
							logger.debug("Clearing security cache.");
						}
						com.ibm.ram.repository.security.SecurityManager.getManager().clearSecurityCache(session.getCurrentUser());
					} finally{
						// The session data is deleted and the session ended even if clearing the
						// cache throws. The exception then reaches the Throwable handler.
						session.deleteSessionData();
						session.endForThread();
						session = null;
					}
					break;
				}
				
				// Asset index purge. It uses the same start-once pattern, but its pings are a bare
				// 104 with no status line and no error lines.
				case 15: { // start asset index purge
					if(logger.isDebugEnabled()){
						logger.debug("Request from " + clientAddress
							+ " : Start asset index purge");
					}
					boolean startedAssetIndexPurge = false;
					
					//Only one asset purge job can run at once
					if(!isAssetIndexPurgeRunning){
						synchronized (ASSET_INDEX_PURGE_LOCK) {
							if(!isAssetIndexPurgeRunning){
								isAssetIndexPurgeRunning = true;
								startedAssetIndexPurge = true;
							}
						}
						if(startedAssetIndexPurge){
							try{
								if(logger.isDebugEnabled()){
									logger.debug("Response to " + clientAddress
											+ " : Starting asset index purge");
								}
								
								// The cleaner is run as a Runnable on its own thread, just as the
								// indexing jobs are.
								AssetIndexCleaner cleaner = new AssetIndexCleaner();
								Thread assetIndexPurgeThread = new Thread(cleaner);
								assetIndexPurgeThread.start();
								
								//wait for asset index purge job to complete
								while(true){
									if(!assetIndexPurgeThread.isAlive()){
										out.write(100);
										if (logger.isDebugEnabled()){
											logger.debug("Response to "
													+ clientAddress
													+ " : Asset indexer completed");
										}
										break;
									}
									try{
										Thread.sleep(5 * 1000);
										// send ping
										out.write(104);
										out.flush();
									}catch(InterruptedException e){
										logger
												.error("Thread serving "
														+ clientAddress
														+ " interrupted while waiting on asset index purge job");
									}
								}
							}finally{
								isAssetIndexPurgeRunning = false;
							}
						}
					}
					if(!startedAssetIndexPurge){
						out.write(101);
						if(logger.isDebugEnabled()){
							logger.debug("Response to " + clientAddress
									+ " : Asset index purge job is already running");
						}
					}
					break;
				}

				// Any code not listed above, including -1 from a closed stream, is logged and
				// answered with 103. No job is started.
				default: {
					logger.error("Response to " + clientAddress
							+ " : Command \"" + command + "\" is unknown");
					// unknown command
					out.write(103);
				}
				}
				// Sends whatever the branch wrote last, such as the final 100, a 101 or a 103,
				// none of which is flushed inside its branch.
				out.flush();

			} catch (IOException ioe) {
				logger.error("Unable to communicate with client "
						+ clientAddress, ioe);
			} catch (Throwable t) {
				logger.error(
						"Unknown exception in index process:  Cleint="
								+ clientAddress, t);
			} finally {
				// The reader and writer may still be null if opening the socket streams threw,
				// hence the null checks. The socket itself is always closed here.
				try {
					if (in != null)
						in.close();
					if (out != null)
						out.close();
					sock.close();
				} catch (IOException ioe) {
					logger.error("Unable to close client connection "
							+ clientAddress, ioe);
				}
			}
		}
	}

	/**
	 * Creates the remote process server
	 * 
	 * @param dbType
	 */
	public JobServer(String dbType) {
		super(dbType);
	}

	/**
	 * Creates the worker thread to handle the connection
	 * 
	 * @param client
	 *            Connected socket
	 * @param id
	 *            ID of the client being processed
	 * 
	 * @return Thread to process the client
	 */
	public Thread createWorkerThread(Socket client, int id) {
		// Returns an unstarted ServiceThread bound to the connected socket. The constructor only
		// records the socket and logs the peer.
		return new ServiceThread(client, id++);
	}

	/** Logging */
	private static Logger logger;

	/** Console log file of the server */
	public static final String SYSTEM_OUT_LOG_FILE = "indexJobServerSystemOutLog";

	/** Error log file of the server */
	public static final String SYSTEM_ERR_LOG_FILE = "indexJobServerSystemErrLog";

	/**
	 * Main driver to start the job server
	 * 
	 * @param args
	 *            Command line arguments
	 */
	public static void main(String[] args) {
		String dbType;
		int port;

		try {
			// init receives all the arguments and the names of the console and error log files.
			// The static logger is obtained only after it, and ServiceThread uses the same logger,
			// so this must finish before startServer accepts connections.
			RemoteProcessServerBase.init(args, SYSTEM_OUT_LOG_FILE,
					SYSTEM_ERR_LOG_FILE);

			logger = Logger.getLogger(JobServer.class);
			// if no logger, no point in continuing
			if (logger == null) {
				System.err
						.println("JobServer logger could not be created. Cannot continue.");
				return;
			}

			// args[0] is the database type and args[7] the port. A shorter array or a non-numeric
			// port throws an exception, which the Throwable handler below reports.
			dbType = args[0];

			// need a JobServer object to safely start the server
			JobServer server = new JobServer(dbType);

			port = Integer.parseInt(args[7]);

			try {
				// An IOException from startServer is logged, and execution still goes on to the
				// stop-time message.
				server.startServer(port, 0, false);
			} catch (IOException ioe) {
				logger.error("Unable to start index server", ioe);
			}

			// Logged when startServer returns or fails. The timestamp uses a US-locale pattern
			// with day name, date, 24-hour time and time zone.
			Calendar cal = new GregorianCalendar();
			DateFormat logDateFormat = new SimpleDateFormat(
					"EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
			String stopTime = logDateFormat.format(cal.getTime());
			logger.warn("Stopping job server at " + stopTime);
		} catch (Throwable t) {
			// If the failure happened before the logger was obtained, the message and stack trace
			// go to standard error instead. A generic line is printed to standard error in either
			// case.
			if (logger == null) {
				System.err
						.println("Logger is null. JobServer logger could not be created. Cannot continue.");
				System.err.println(t.getMessage());
				t.printStackTrace();
			} else {
				logger.error("Unable to start index job server", t);
			}
			System.err.println("Unable to start index jobs server");

		}
	}

}
