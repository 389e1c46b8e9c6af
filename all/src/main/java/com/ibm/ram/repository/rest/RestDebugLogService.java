/*
 * Serves repository log files over REST to repository administrators: a single debug log as plain
 * text, or a support zip holding log files plus a generated SupportInfo.txt report. doGet maps the
 * request path to a log and, for zips, to a time window. When several servers are known,
 * getSupportLog first gathers an ETag and last-modified time from every server through
 * NotificationManager. It then builds the zip in a CreateNetworkSupportLogs, which asks the other
 * servers to write their own zips into a shared draft area and copies those zips into the
 * response. The two listeners registered by registerListeners answer those requests on the remote
 * side.
 */
package com.ibm.ram.repository.rest;

import com.ibm.ram.cache.NotificationManager;
import com.ibm.ram.common.status.ETagInfo;
import com.ibm.ram.common.status.GetLogsListenerData;
import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.common.util.LogLine;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.fix.Fixes;
import com.ibm.ram.fix.Loggable;
import com.ibm.ram.fix.PatchControl;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.util.BaseParallelOutputStreamInputStream;
import com.ibm.ram.internal.common.util.ParallelOutputStreamInputStream;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.io.zip.ZipEntry;
import com.ibm.ram.io.zip.ZipInputStream;
import com.ibm.ram.io.zip.ZipOutputStream;
import com.ibm.ram.logging.Log4JController;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.sdo.RAMSchemaAccess;
import com.ibm.ram.repository.jobs.server.JobServerManager;
import com.ibm.ram.repository.lifecycle.DraftAssetStorageAccess;
import com.ibm.ram.repository.lifecycle.LifecycleManager;
import com.ibm.ram.repository.storage.PersistDraftAssetDescriptor;
import com.ibm.ram.was.ServerAccess;
import com.ibm.ram.was.ServerAccessParallelOuputInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Each request builds a new instance; only the listener fields below are static and shared between
 * requests.
 */
public class RestDebugLogService extends AbstractRestService {
	
	/**
	 * Each request name below is matched exactly against the path after internal/logs/ in doGet;
	 * the non-public ones are the time-limited support zips, and the matching prefix without
	 * ".zip" is used to name the downloaded file.
	 */
	public static final String RAM_DEBUG = "ramDebug.log";
	public static final String JOB_SERVER = "jobServer.log";
	private static final String SUPPORT = "support";
	public static final String SUPPORT_LOG = SUPPORT + ".zip";
	private static final String TODAY = SUPPORT + "Today";
	private static final String TODAY_LOG = TODAY + ".zip";
	private static final String WEEK = SUPPORT + "Week";
	private static final String WEEK_LOG = WEEK + ".zip";
	private static final String MONTH = SUPPORT + "Month";
	private static final String MONTH_LOG = MONTH + ".zip";

	/**
	 * Builds the cluster-wide zip: local logs are written first by the inherited run, then addLogs
	 * waits for the other servers and copies in the zips they left in the shared draft area, and
	 * finished removes that area.
	 */
	static class CreateNetworkSupportLogs extends CreateSupportLog {
		private final PersistDraftAssetDescriptor pdad;
		private final User user;
		private final SendLogs sendLogs;
		/**
		 * Set when the object is built, so the final timing message covers the broadcast, the wait
		 * and the zip writing.
		 */
		private long startTime = System.currentTimeMillis();
		
		
		/**
		 * Listener for the broadcast; replies carry no data and are ignored, only whether the wait
		 * ended by timeout is kept for the debug message.
		 */
		class SendLogs extends NotificationManager.SendAll<Void> {
			boolean timedOut;

			@Override
			protected boolean messageReceived(String fromServerID,
					String returnMsgID, Void data, boolean local) {
				// We won't ever see this because we don't want any responses.
				return false;
			}

			protected void doDeactivated(NotificationManager nm,
					NotificationManager.MessageListener.Deactivation reason) {
				timedOut = reason == NotificationManager.MessageListener.Deactivation.timedout;
			}
			
		}
		/**
		 * Builds the draft area, claims this node and starts the request to the other servers; the
		 * constructor either completes fully or leaves no draft area or listener behind.
		 */
		public CreateNetworkSupportLogs(ServerAccess.Logs logs, String path, Timestamp after) throws IOException, InterruptedException, PersistDraftAssetDescriptor.ConflictException {
			super(logs, path, true);
			// Set only after every step succeeds, so the finally block below undoes partial work
			// when any step throws.
			boolean goodCtor = false; // control the clean up.
			user = RestUtils.getUser(com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess"), RestUtils.getServerBaseURL());
			DraftAssetStorageAccess draftAssetStorageAccess = new DraftAssetStorageAccess();
			PersistDraftAssetDescriptor tpdad = null;
			SendLogs tsendlogs = null;
			try {
				tpdad = draftAssetStorageAccess.createDraftAssetArea(user);
				// Writing this node's lock file first means a remote server on the same node gets
				// a ConflictException in GetLogsListener and sends only its server-level zip, so
				// node logs are not copied twice.
				tpdad.persistDraftAssetFile("", createNodeLockFileName(ServerAccess.INSTANCE.getNodeName()), 
						false).close();
				tpdad.commit();
				tsendlogs = new SendLogs();
				
				// Starts the request to every foreign server with a 10 second timeout; the replies
				// are awaited later in addLogs, so local logs can be zipped meanwhile.
				NotificationManager.getManager().sendAllStart(
						tsendlogs,
						CREATE_SUPPORT_LOGS_ID,
						new GetLogsListenerData(tpdad.getDraftAssetIdentifier(),
								after),
						10L,
						TimeUnit.SECONDS,
						new String[] { "...foreignServers..." });
				goodCtor = true;
			} finally {
				if (!goodCtor) {
					if (tsendlogs != null) {
						NotificationManager.getManager().removeListener(tsendlogs);
					}
					
					if (tpdad != null) {
						try {
							draftAssetStorageAccess.deleteDraftAssetArea(tpdad.getDraftAssetIdentifier(), user);
						} catch (IOException e) {
							getLOGGER().warn("Error deleting draft area during ctor error", e);
						}
					}
				}
			}
			// Fields are final, so they are assigned from the temporaries only once the try block
			// has completed.
			pdad = tpdad;
			sendLogs = tsendlogs;
		}
		/**
		 * Blocks until every foreign server has answered or the 10 second timeout expires, then
		 * adds the draft area's files to the zip; if the wait is interrupted no remote files are
		 * added.
		 */
		@Override
		protected void addLogs(ZipOutputStream zos) throws IOException {
			try {
				long startWaitTime = System.currentTimeMillis();
				NotificationManager.getManager().sendAllWait(sendLogs);
				if (getLOGGER().isDebugEnabled()) {
					getLOGGER().debug("Get logs data completed. Timed out = " + sendLogs.timedOut);
				}
				if (getLOGGER().isInfoEnabled()) {
					getLOGGER().info("It took " + ((System.currentTimeMillis() - startWaitTime)/1000.0) + " seconds to wait for all responses from other servers in full network support log request.");
				}
			} catch (InterruptedException e) {
				return;
			}
			
			// Processing starts at the root of the draft area, where GetLogsListener writes the
			// remote zips next to the lock files.
			pdad.processAllFiles("", false, new NetworkSupportZipProcessor(this, zos));
		}
		
		/**
		 * Copies each file entry of a zip stream into zos, prefixing its name with path when path
		 * is not empty; for path "node2" an entry "server1/trace.log" becomes
		 * "node2/server1/trace.log". Directory entries are skipped.
		 */
		final void copyZip(InputStream fin, ZipOutputStream zos, String path) throws IOException {
			ZipInputStream zin = null;
			try {
				zin = new ZipInputStream(fin);
				ZipEntry zinentry;
				while ((zinentry = zin.getNextEntry())!= null) {
					if (!zinentry.isDirectory()) {
						ZipEntry tmpEntry = ZipEntry.createZipEntry(
								path.length() == 0 ? zinentry.getName() :
									path + '/' + zinentry.getName(), zinentry);
						zos.putNextEntry(tmpEntry);
						
						try {
							UtilitiesCommon.copyStreams(zin, zos, buffer, false, false);
						} finally {
							// Closing the entry in finally keeps zos usable for the next entry
							// even if copying this one fails.
							zos.closeEntry();
						}
					}
				}
			} finally {
				if (zin!= null) {
					try {
						zin.close();
						// Once the zip stream is closed, fin is cleared so the block below does
						// not close it again; fin is only closed directly when zin was never
						// created or its close failed.
						fin = null;
					} catch (IOException e) {
						getLOGGER().warn("Exception trying to close a zip input file.", e);
					}
				}
				if (fin != null) {
					try {
						fin.close();
					} catch (IOException e) {
						getLOGGER().warn("Exception trying to close an input file.", e);
					}
				}
			}
		}
		
		/**
		 * Runs from the finally block of run, so the draft area is deleted even when writing the
		 * zip failed.
		 */
		@Override
		protected void finished() {
			try {
				new DraftAssetStorageAccess().deleteDraftAssetArea(pdad.getDraftAssetIdentifier(), user);
			} catch (IOException e) {
				getLOGGER().warn("Couldn't delete the draft asset area for the support logs", e);
			} finally {
				if (getLOGGER().isInfoEnabled()) {
					getLOGGER().info("It took " + ((System.currentTimeMillis() - startTime)/1000.0) + " seconds to process the full network support log request.");
				}
			}
		}
		
		
	}

	/**
	 * Answers an ETag request by sending this server's ETag info for the requested time only back
	 * to the server that asked.
	 */
	private static class ETagListener extends NotificationManager.MessageListener<Timestamp> {
		public ETagListener() {
			super(ETAG_LISTENER_ID);
		}

		@Override
		protected boolean messageReceived(String fromServerID, String returnMsgID, Timestamp data, boolean local) {
			getNotificationManager().broadcast(returnMsgID, getETagInfo(data), null, new String[] {fromServerID});
			return false;
		}
	}
	
	/**
	 * Remote side of CreateNetworkSupportLogs: writes this server's support zip into the
	 * requester's draft area and then replies.
	 */
	private static class GetLogsListener extends NotificationManager.MessageListener<GetLogsListenerData>{
		/**
		 * Top stack frame of the last logged IOException; an identical failure is not logged again
		 * until a request succeeds and clears it.
		 */
		private StackTraceElement hadAnIOError;

		public GetLogsListener() {
			super(CREATE_SUPPORT_LOGS_ID);
		}
		
		@Override
		protected boolean messageReceived(String fromServerID,
				String returnMsgID, GetLogsListenerData getLogsData,
				boolean local) {
			long startTime = System.currentTimeMillis();
			User user = RestUtils.getUser(com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess"), RestUtils.getServerBaseURL());
			try {
				// figure out what type of support file to create.
				// Doing the full service is the default unless some other node
				// has already started doing this.
				boolean doFullService = true;
				// The requester created this draft area and passed its id; a missing area is
				// handled by the NotFoundException branch below.
				PersistDraftAssetDescriptor pdad = new DraftAssetStorageAccess().getDraftAssetArea(getLogsData.draftAreaId, user);
				try {
					// The first server of a node to create the node's lock file wins; a
					// ConflictException means the requester or another server on this node already
					// holds it, so this server sends only its server-level logs.
					pdad.persistDraftAssetFile("", createNodeLockFileName(ServerAccess.INSTANCE.getNodeName()), false).close();
					pdad.commit();
				} catch (PersistDraftAssetDescriptor.ConflictException e) {
					getLOGGER().debug(e.getMessage());
					doFullService = false;
				}
				
				if (getLOGGER().isDebugEnabled()) {
					getLOGGER().debug("Doing full service? :" + doFullService);
				}
				
				doSupportLogs(pdad, doFullService, getLogsData.after);
				// A successful request re-enables logging of the next IOException, even one with
				// the same stack frame.
				hadAnIOError = null; // turn off one problem per stack trace for errors.
			} catch (IOException e) {
				// Compared by top stack frame so a repeating failure logs one stack trace rather
				// than one per request.
				StackTraceElement ste = e.getStackTrace()[0];
				if (!ste.equals(hadAnIOError)) {
					getLOGGER().error("Error processing getlogs message", e); // only one stack trace.
					hadAnIOError = ste;
				}
				return false;
			} catch (PersistDraftAssetDescriptor.NotFoundException e) {
				getLOGGER().error("Couldn't find for support logs the draft area " + getLogsData.draftAreaId);
				return false;
			} finally {
				if (getLOGGER().isInfoEnabled()) {
					getLOGGER().info("It took " + ((System.currentTimeMillis() - startTime)/1000.0) + " seconds to fully process remote support logs request from " + fromServerID);
				}
				// Runs on success and on every failure path, so the requester always gets an empty
				// reply for this request.
				getNotificationManager().broadcast(returnMsgID, null, null, new String[] {fromServerID});
			}
			return false;
		}
		
		/**
		 * Writes one zip into the draft area: with fullService true it is SupportLogs_<node>.zip
		 * holding node and server logs, otherwise SupportText_<node>_<server>.zip holding only
		 * server logs, since getLogs is told to skip node logs.
		 */
		private void doSupportLogs(PersistDraftAssetDescriptor pdad, boolean fullService, Timestamp after) throws IOException {
			// The full service log is named after the node,
			// otherwise the file is named after the node and server name
			String supportLogsName;
			if (fullService) {
				supportLogsName = "SupportLogs_" + ServerAccess.INSTANCE.getNodeName() + ".zip";
			} else {
				supportLogsName = "SupportText_" + ServerAccess.INSTANCE.getNodeName() + '_' + ServerAccess.INSTANCE.getServerName() + ".zip";
			}
			OutputStream supportLogsZipOS = null;
			boolean good = false;
			try {
				supportLogsZipOS = pdad.persistDraftAssetFile("", supportLogsName, false);
				// Node logs go under the node name and server logs under node/server, matching the
				// layout of the requester's own zip.
				CreateSupportLog createLogs = new CreateSupportLog(getLogs(after, fullService), 
						ServerAccess.INSTANCE.getNodeName(), true, "Get local logs for remote request of support logs.");
				createLogs.run(supportLogsZipOS);
				good = true;
			} catch (PersistDraftAssetDescriptor.ConflictException e) {
				// the support file could not be written; nothing more to do.
			} finally {
				if (supportLogsZipOS != null) {
					try {
						supportLogsZipOS.close();
					} catch (IOException e) {
						getLOGGER().debug("Error closing supportLogsZip file", e);
					}
				}
				// A zip that was not completely written is removed so the requester does not copy
				// a partial file.
				if (!good) {
					try {
						pdad.deleteDraftAssetFile("", supportLogsName);
					} catch (PersistDraftAssetDescriptor.ConflictException e) {
						getLOGGER().debug("Could delete support logs for some reason", e);
					} finally {
						pdad.commit();
					}
				}
				
				pdad.commit();
			}

			
		}
	}
	
	/**
	 * Holder idiom: the logger is created on first use of getLOGGER.
	 */
	private static class LoggerHolder {
		static final Logger _instance = Logger.getLogger(RestDebugLogService.class);
	}

	/**
	 * Path prefix that getRelativeURIToRequest strips, leaving the bare log name compared in
	 * doGet.
	 */
	private static final URI BASE_RELATIVE_URI = URI.create("internal/logs/");
	private static final String NODE_LOCK_EXTENSION = ".nodelock";
	private static final String CREATE_SUPPORT_LOGS_ID = "c.i.r.createSupportLogs";
	/**
	 * Shared listener instances, created by registerListeners and cleared by deregisterListeners;
	 * null means not registered.
	 */
	private static NotificationManager.MessageListener<?> ETAGLISTEN = null;
	private static final String ETAG_LISTENER_ID = "c.i.r.etaglistener";
	private static NotificationManager.MessageListener<?> GETLOGSLISTEN = null;

	protected URI getRelativeURIToRequest() throws URISyntaxException {
		return getRelatveURI(BASE_RELATIVE_URI,getRelativeURI());
	}
	
	public RestDebugLogService(RestContext context, Request request) {
		super(context, request);
	}

	/**
	 * Only repository administrators may read logs; any path that is not one of the known names is
	 * answered as not found.
	 */
	@Override
	public Response doGet() throws RAMRestException {
		try {
			LifecycleManager.assertIsRepositoryAdmin(getContext().getUser());
			URI logRequest = getRelativeURIToRequest();
			String requestedLog = logRequest.toString();
			if (RAM_DEBUG.equals(requestedLog)) {
				return getLog(getRAMDebugLog());
			} else if (JOB_SERVER.equals(requestedLog)) {
				return getLog(getJobServerDebugLog());
			} else if (SUPPORT_LOG.equals(requestedLog)) {
				return getSupportLog(null, SUPPORT);
			} else if (TODAY_LOG.equals(requestedLog)) {
				return getSupportLog(getToday(), TODAY);
			} else if (WEEK_LOG.equals(requestedLog)) {
				return getSupportLog(getWeek(), WEEK);
			} else if (MONTH_LOG.equals(requestedLog)) {
				return getSupportLog(getMonth(), MONTH);
			} else {
				throw new ResourceNotFoundException("Log was not found.");
			}
		} catch (URISyntaxException e) {
			throw new RAMRestException(e.getLocalizedMessage(), e);
		}
	
	}
	
	/**
	 * Midnight at the start of the current day in the default time zone, used as the lower limit
	 * for the today zip.
	 */
	private Timestamp getToday() {
	    Calendar cal = new GregorianCalendar();
	    cal.set(Calendar.HOUR_OF_DAY, 0);
	    cal.set(Calendar.MINUTE, 0);
	    cal.set(Calendar.SECOND, 0);
	    cal.set(Calendar.MILLISECOND, 0);
	    return new Timestamp(cal.getTimeInMillis());
	}
	
	/**
	 * Midnight seven days before today: when the current day is the 10th of a month, the limit is
	 * 00:00 on the 3rd.
	 */
	private Timestamp getWeek() {
	    Calendar cal = new GregorianCalendar();
	    cal.set(Calendar.HOUR_OF_DAY, 0);
	    cal.set(Calendar.MINUTE, 0);
	    cal.set(Calendar.SECOND, 0);
	    cal.set(Calendar.MILLISECOND, 0);
	    cal.add(Calendar.DAY_OF_YEAR, -7);
	    return new Timestamp(cal.getTimeInMillis());
	}
	
	/**
	 * Midnight thirty days before today, not one calendar month, so month lengths do not change
	 * the window.
	 */
	private Timestamp getMonth() {
	    Calendar cal = new GregorianCalendar();
	    cal.set(Calendar.HOUR_OF_DAY, 0);
	    cal.set(Calendar.MINUTE, 0);
	    cal.set(Calendar.SECOND, 0);
	    cal.set(Calendar.MILLISECOND, 0);
	    cal.add(Calendar.DAY_OF_YEAR, -30);
	    return new Timestamp(cal.getTimeInMillis());
	}
	
	/**
	 * Computes a combined ETag and last-modified time, answers conditional requests from them, and
	 * only when content is needed streams a zip built while the response is read; after is null
	 * for the full zip.
	 */
	private Response<InputStreamInformation> getSupportLog(Timestamp after, String logPrefix) throws RAMRestException {
		Response<InputStreamInformation> response = new Response<InputStreamInformation>(getContext());
		InputStreamInformation isinfo = null;
		try {
			ETagInfo eTagInfo;
			ServerAccess.Logs logs;
			// With no network environment, an unhelpful server name, or two or fewer known
			// servers, only local logs are used.
			if (!shouldBroadcast(true)) {
				eTagInfo = getETagInfo(after);
				logs = eTagInfo.localLogs;
			} else {
				// Starts from zeros with no logs; each remote reply is folded into this value as
				// it arrives.
				final AtomicReference<ETagInfo> cumulativeEtagInfo = new AtomicReference<ETagInfo>(
						new ETagInfo(0L, 0L, null));
				class ETagSend extends NotificationManager.SendAll<ETagInfo> {
					boolean timedOut;

					@Override
					protected boolean messageReceived(String fromServerID,
							String returnMsgID, ETagInfo data, boolean local) {
						ETagInfo current;
						ETagInfo increment;
						// Compare-and-set loop: if another reply changed the total between get and
						// set, the fold is retried with the new total so no reply is lost.
						do {
							current = cumulativeEtagInfo.get();
							increment = new ETagInfo(current, data);
						} while (!cumulativeEtagInfo.compareAndSet(current, increment));
						return false;
					}

					protected void doDeactivated(NotificationManager nm,
							NotificationManager.MessageListener.Deactivation reason) {
						timedOut = reason == NotificationManager.MessageListener.Deactivation.timedout;
					}
					
				}
				ETagSend getEtags = new ETagSend();
				// The ETag request waits at most 2 seconds for replies; servers that miss the
				// timeout are not reflected in the ETag.
				NotificationManager.getManager().sendAllStart(
						getEtags,
						ETAG_LISTENER_ID,
						after,
						2L,
						TimeUnit.SECONDS,
						new String[] { "...foreignServers..." });

				// Local ETag info is computed while the remote replies are arriving, before
				// waiting for them.
				eTagInfo = getETagInfo(after);
				NotificationManager.getManager().sendAllWait(getEtags);

				if (getLOGGER().isDebugEnabled()) {
					getLOGGER()
							.debug("ETAG Send info completed. Timed out = "
									+ getEtags.timedOut);
				}

				// Only local log files are kept for the zip; remote logs reach the zip through
				// CreateNetworkSupportLogs.
				logs = eTagInfo.localLogs;
				eTagInfo = new ETagInfo(eTagInfo, cumulativeEtagInfo.get());
				getEtags = null;
			}
			// getETagInfo leaves lastModified at Long.MIN_VALUE when it sees no log file, and that
			// value is answered as not found.
			if (eTagInfo.lastModified == Long.MIN_VALUE) {
				throw new ResourceNotFoundException("No support logs were found");
			}
			String setag = String.valueOf(eTagInfo.etag);
			response.setLastModified(eTagInfo.lastModified);
			response.setEtag(setag);
			// When the request's conditional headers match the ETag or time, no zip is built.
			if (getRequest().shouldReturnContent(new Timestamp(eTagInfo.lastModified), setag)) {
				StringBuilder filename = new StringBuilder(logPrefix);
				SimpleDateFormat format = new SimpleDateFormat("_yyyy_MM_dd");
				filename.append(format.format(new Date()));

				InputStream logStream;
				// The same broadcast test is made again here, so the choice of local or network
				// zip follows the server count at this moment.
				if (!shouldBroadcast(true)) {

					logStream = new ParallelOutputStreamInputStream(
							new CreateSupportLog(logs, "",
									false));
				} else {
					logStream = new ServerAccessParallelOuputInputStream(
							new CreateNetworkSupportLogs(logs, ServerAccess.INSTANCE.getNodeName(), after));
				}

				// Length is -1 because the zip is produced while streaming and its size is not
				// known in advance.
				isinfo = new InputStreamInformation(logStream, -1L, false,
						filename.toString(), Long.MIN_VALUE, null);

				response.setSerializationFormat(RestContext.SerializationFormat.ZIP);

				isinfo.setContentType("application/zip");
				response.setValue(isinfo);
				response.setResponseSupplyingCacheHeaders(true);
				response.getHeaders().put("Expires", String.valueOf(0));
				response.getHeaders().put("Cache-Control", "max-age=0");
			}
			// isinfo is cleared only after throwStatus returns, so the finally block closes the
			// stream on every failure and leaves it open for the response on success.
			getRequest().throwStatus("Support logs");
			isinfo = null;
		} catch (RAMRestException e) {
			throw e;
		} catch (Exception e) {
			throw new RAMRestException(e.getLocalizedMessage(), e);
		} finally {
			if (isinfo != null) {
				isinfo.closeIs();
			}
		}

		return response;
	}

	/**
	 * Computes the last modified time and an etag from the local log files.
	 * 
	 * @param after only logs after this time, or null for all
	 * @return the etag info, holding the local logs it was computed from
	 */
	private static ETagInfo getETagInfo(Timestamp after) {
		ServerAccess.Logs logs = getLogs(after, true);
		// Starting at Long.MIN_VALUE lets any real timestamp win the max, and marks the no-file
		// case for getSupportLog.
		long modified = Long.MIN_VALUE;
		long etag = 0;
		for (File log : logs.getNodeLogs()) {
			long ts = log.lastModified();
			modified = Math.max(modified, ts);
			// Each file adds its timestamp plus one, so two files modified at 1000 and 2000 give
			// etag 3002, and adding, removing or touching a file changes the sum.
			etag += ts + 1;
		}
		for (File log : logs.getServerLogs()) {
			long ts = log.lastModified();
			modified = Math.max(modified, ts);
			etag += ts + 1;
		}
		return new ETagInfo(modified, etag, logs);
	}

	/**
	 * Collects the selectors for server-level logs (debug logs plus server support logs) and, when
	 * includeNode is true, node-level logs (job server plus node support logs), then asks
	 * ServerAccess for the matching files newer than after.
	 */
	private static ServerAccess.Logs getLogs(Timestamp after, boolean includeNode) {
		Map<File, ? extends Collection<ServerAccess.LogSelector>> ramdebug = Log4JController.INSTANCE.getRAMDebugLogsSelector();
		Map<File, ? extends Collection<ServerAccess.LogSelector>> supportServer = ServerAccess.INSTANCE.getServerSupportLogSelectors();
		Map<File, ? extends Collection<ServerAccess.LogSelector>> serverLevel;
		// With no server support selectors the debug map is used as is; otherwise both maps are
		// merged so a file named in both gets all its selectors.
		if (supportServer.isEmpty()) {
			serverLevel = ramdebug;
		} else {
			// combine the server log selectors into one list per log file.
			Map<File, List<ServerAccess.LogSelector>> slevel = new HashMap<File, List<ServerAccess.LogSelector>>();
			merge(slevel, ramdebug);
			merge(slevel, supportServer);
			serverLevel = slevel;
		}
		Map<File, ? extends Collection<ServerAccess.LogSelector>> nodeLevel;
		if (includeNode) {
			Map<File, ? extends Collection<ServerAccess.LogSelector>> jobserver = JobServerManager
					.getInstance().getJobServerSupportLogsSelectors();
			Map<File, ? extends Collection<ServerAccess.LogSelector>> supportNode = ServerAccess.INSTANCE
					.getNodeSupportLogSelectors();
			if (supportNode.isEmpty()) {
				nodeLevel = jobserver;
			} else {
				// combine the node log selectors into one list per log file.
				Map<File, List<ServerAccess.LogSelector>> nlevel = new HashMap<File, List<ServerAccess.LogSelector>>();
				merge(nlevel, jobserver);
				merge(nlevel, supportNode);
				nodeLevel = nlevel;
			}
		} else {
			// Without node logs an empty map is passed, so ServerAccess returns no node log files.
			nodeLevel = Collections.emptyMap();
		}

		return ServerAccess.INSTANCE.getLogs(nodeLevel, serverLevel, after);
	}

	/**
	 * Appends the selectors of each file in from to the list for that file in into, creating the
	 * list on first use; duplicate selectors are kept.
	 */
	private static void merge(Map<File, List<ServerAccess.LogSelector>> into,
			Map<File, ? extends Collection<ServerAccess.LogSelector>> from) {
		// for each log file add its selectors
		for (Map.Entry<File, ? extends Collection<ServerAccess.LogSelector>> fromEntry : from
				.entrySet()) {
			List<ServerAccess.LogSelector> intoList = into.get(fromEntry.getKey());
			if (intoList == null) {
				into.put(fromEntry.getKey(), intoList = new ArrayList<ServerAccess.LogSelector>());
			}
			intoList.addAll(fromEntry.getValue());
		}
	}

	/**
	 * Writes a support zip to an output stream: SupportInfo.txt and server logs under serverPath,
	 * node logs under path, then the addLogs hook for subclasses.
	 */
	private static class CreateSupportLog implements BaseParallelOutputStreamInputStream.OutputRunnable {
		private final ServerAccess.Logs logs;
		protected final String path;
		/**
		 * When true, server logs and SupportInfo.txt go one level deeper, under the server name.
		 */
		private final boolean supportUnderServer;
		private final String threadName;

		public CreateSupportLog(ServerAccess.Logs logs, String path,
				boolean supportUnderServer) {
			this(logs, path, supportUnderServer,
					"Create support log local request");
		}

		public CreateSupportLog(ServerAccess.Logs logs, String path,
				boolean supportUnderServer, String threadName) {
			this.logs = logs;
			this.path = path;
			this.supportUnderServer = supportUnderServer;
			this.threadName = threadName;
		}

		public String getThreadName() {
			return threadName;
		}

		/**
		 * With path "node1" and supportUnderServer true on server "server1", node logs land under
		 * "node1/" and server logs under "node1/server1/"; with an empty path they land under
		 * "server1/".
		 */
		public void run(OutputStream os) throws IOException {
			long startTime = System.currentTimeMillis();
			ZipOutputStream zos = new ZipOutputStream(os);
			String serverPath;
			try {
				if (!supportUnderServer) {
					serverPath = path;
				} else {
					// individual log support paths are under server name.
					serverPath = path.length() == 0 ? ServerAccess.INSTANCE
							.getServerName() : path + '/'
							+ ServerAccess.INSTANCE.getServerName();
				}

				putSupportInfo(zos, serverPath, logs.getNodeLogs(),
						logs.getServerLogs());

				for (File log : logs.getNodeLogs()) {
					copyFile(log, path, zos);
				}
				for (File log : logs.getServerLogs()) {
					copyFile(log, serverPath, zos);
				}
				
				if (getLOGGER().isInfoEnabled()) {
					getLOGGER().info("It took " + ((System.currentTimeMillis() - startTime)/1000.0) + " seconds for local logs retrieval for " + getThreadName());
				}
				
				// Called while zos is still open so subclasses can add more entries before the zip
				// is closed.
				addLogs(zos);

			} finally {
				try {
					zos.close();
				} catch (IOException e) {
					getLOGGER()
							.error("Couldn't close the zip output stream containing support logs",
									e);
				}
				// Called whether or not writing succeeded, so subclasses can release resources
				// here.
				finished();
			}
		}
		
		protected void addLogs(ZipOutputStream zos) throws IOException {
			
		}
		
		protected void finished() {
			
		}

		/**
		 * Copy buffer reused for every file of one zip; a single instance must not write two zips
		 * at once.
		 */
		protected byte[] buffer = new byte[100000];

		/**
		 * Adds one file as an entry named root/filename, or filename when root is empty, keeping
		 * the file's modification time.
		 */
		protected void copyFile(File file, String root, ZipOutputStream zos)
				throws IOException {
			InputStream fileIn = null;
			try {
				try {
					// A log that was rotated or deleted after being listed is skipped without an
					// entry.
					fileIn = new FileInputStream(file);
				} catch (FileNotFoundException e) {
					// file went away just return.
					return;
				}
				String name = root.length() == 0 ? file.getName() : root + '/'
						+ file.getName();
				ZipEntry entry = new ZipEntry(name);
				entry.setTime(file.lastModified());
				zos.putNextEntry(entry);

				UtilitiesCommon.copyStreams(fileIn, zos, buffer, true, false);
				// Cleared after the copy so the finally block closes fileIn only when the copy did
				// not complete.
				fileIn = null;
			} finally {
				if (fileIn != null) {
					try {
						fileIn.close();
					} catch (IOException e) {
						// ignore
					}
				}
				// Also runs when copying fails, leaving zos ready for the next entry.
				zos.closeEntry();
			}
		}

	}

	/**
	 * The lock file for a node is the node name plus ".nodelock", written to the root of the draft
	 * area.
	 */
	private static String createNodeLockFileName(String nodename) {
		return nodename + NODE_LOCK_EXTENSION;
	}

	static boolean isNodeLockFile(String filename) {
		return filename.endsWith(NODE_LOCK_EXTENSION);
	}

	/**
	 * Writes a plain-text report: server identity and environment, known connected servers other
	 * than the local entry, log file locations, repository folders, installed PatchControl entries
	 * and their errors, database and configuration status, then JVM details.
	 */
	private static void putSupportInfo(OutputStream os,
			Collection<File> nodeLogs, Collection<File> serverLogs)
			throws IOException {
		PrintWriter prt = new PrintWriter(os);
		try {
			prt.print("Support Information - ");
			prt.println(new Timestamp(System.currentTimeMillis()));
			prt.println();
			prt.print("Server info is: ");
			prt.println(ServerAccess.INSTANCE.getServerInfo());
			prt.print("Server version is ");
			prt.println(ServerAccess.INSTANCE.getServerVersion());
			prt.print("Support logs were gathered on server ");
			prt.println(ServerAccess.INSTANCE.getFullServerName());
			prt.println();

			if (ServerAccess.INSTANCE.isWebsphereRunning()) {
				prt.println("RAM is running in Websphere.");
			} else if (ServerAccess.INSTANCE.isInApplicationServer()){
				prt.println("RAM is running standalone.");			
			} else {
				prt.println("RAM is not running in Websphere.");
			}
			if (ServerAccess.INSTANCE.isNetworkEnvironment()) {
				prt.println("RAM is running in a cluster.");
			}
			if (ServerAccess.INSTANCE.isDynamicNetworkEnvironment()) {
				prt.println("RAM is running in a dynamic cluster.");
			}
			prt.println();
			prt.println("The known connected servers are: ");
			Set<String> knownServers = NotificationManager.getManager()
					.getKnownServers();
			for (String server : knownServers) {
				// The local server's own marker entry is left out of the list.
				if (!"...localServer...".equals(server)) {
					prt.print("  ");
					prt.println(server);
				}
			}
			if (!nodeLogs.isEmpty()) {
				prt.println();
				prt.println("This server's node log file locations:");
				for (File file : nodeLogs) {
					prt.print("  ");
					prt.println(file.getCanonicalPath());
				}
			}
			if (!serverLogs.isEmpty()) {
				prt.println();
				prt.println("This server's log file locations:");
				for (File file : serverLogs) {
					prt.print("  ");
					prt.println(file.getCanonicalPath());
				}
			}
			
			prt.println();
			prt.print("Repository title: ");
			ConfigurationManager cmgr = ConfigurationManager.getInstance();
			prt.println(cmgr.getProperty("com.ibm.ram.repository.title"));
			prt.print("Persist folder: ");
			prt.println(cmgr.getProperty("com.ibm.ram.persist.folder"));
			prt.print("Index folder: ");
			prt.println(cmgr.getProperty("com.ibm.ram.index.folder"));
			prt.print("Local folder: ");
			prt.println(cmgr.getProperty("com.ibm.ram.local.folder"));
			
			// Messages from Fixes.logFixes and the later status checks are collected in order and
			// printed together with their levels.
			List<LogLine> loglines = new ArrayList<LogLine>(20);
			Collection<PatchControl> installedTestFixes = ServerAccess.INSTANCE.getInstalledTestFixes(null);
			Fixes.logFixes(installedTestFixes, new Loggable() {
				
				public void warn(String msg, Throwable exception) {
					if (exception != null) {
						loglines.add(new LogLine(msg, exception, Level.WARN));
					} else {
						loglines.add(new LogLine(msg, Level.WARN));
					}
				}
				
				public void info(String msg) {
					loglines.add(new LogLine(msg, Level.INFO));
				}
			});
			
			
			// Any recorded installation errors are put ahead of the database info as ERROR lines.
			Collection<StoredMessage> errors = ServerAccess.INSTANCE.getInstalledTestFixesErrors(null);
			if (!errors.isEmpty()) {
				loglines.add(new LogLine("Test fix installation had failed. Because of this Rational Asset Manager may not come up at all." +
						" Must fix these before continuing.", Level.ERROR));
				for (StoredMessage error :errors) {
					for(String msg : AbstractMessages.formatStoredMessage(error)) {
						loglines.add(new LogLine(msg, Level.ERROR));
					}
				}
			}
			
		    loglines.add(new LogLine("", Level.INFO));
		    loglines.addAll(RAMSchemaAccess.printDBInfo(Level.INFO));
		    loglines.add(new LogLine("", Level.INFO));
		    
			ConfigurationManager.ConfigurationStatusResult configurationStatus = cmgr.getRAMConfigurationStatus();
			loglines.addAll(ConfigurationManager.ConfigurationStatusResult.printInfo(configurationStatus));
			prt.println();
			// Lines are prefixed with their level, except INFO lines, which get no prefix.
			LogLine.log(loglines,prt, "*** %level *** ", Collections.singletonMap(Level.INFO,""));
			
			putJavaArgs(prt);
		} finally {
			prt.flush();
		}
	}

	/**
	 * Prints the user home, the current directory and every JVM input argument; a -D argument
	 * whose name ends with "path" and whose value holds several entries is printed one entry per
	 * line.
	 */
	public static void putJavaArgs(PrintWriter prt) throws IOException {
		RuntimeMXBean RuntimemxBean = ManagementFactory.getRuntimeMXBean();
        List<String> arguments = RuntimemxBean.getInputArguments();
		prt.println();
		prt.print("User home: ");
		prt.println(System.getProperty("user.home"));
		prt.print("Current Directory: ");
		// The parent of a resolved relative file name gives the canonical working directory.
		prt.println(new File("x").getCanonicalFile().getParent());

		prt.println();
		prt.print("Java VM arguments to this server: (");
		prt.print(arguments.size());
		prt.println(") :");
		for (String arg : arguments) {

			if (arg.startsWith("-D")) {
				final String PATH_FLAG = "path";
				// The text just before '=' must be "path"; for "-Dclass.path=a:b" endx is 12 and
				// the region from 8 to 12 is compared. A negative start offset makes regionMatches
				// return false.
				int endx = arg.indexOf('=');
				if (endx >= 0 && arg.length() > PATH_FLAG.length() + 2 && 
						arg.regionMatches(endx - PATH_FLAG.length(), PATH_FLAG, 0, PATH_FLAG.length())) {
					String[] paths = arg.substring(endx + 1).split(System.getProperty("path.separator"));
					// A single-entry value falls through and is printed on one line like any other
					// argument.
					if (paths.length > 1) {
						prt.print("   ");
						prt.println(arg.substring(0, endx + 1));
						for (String path : paths) {
							prt.print("      ");
							prt.println(path);
						}
						continue;
					}
				}
			}
			prt.print("   ");
			prt.println(arg);
		}
	}

	/**
	 * Streams one log file as text; a null file means the log could not be located and is answered
	 * as not found.
	 */
	private Response<InputStreamInformation> getLog(File log) throws RAMRestException {
		Response<InputStreamInformation> response = new Response<InputStreamInformation>(getContext());
		InputStreamInformation isinfo = null;
		try {
			File logfile;
			if ((logfile = log) != null) {
				isinfo = InputStreamInformation.create(logfile, response, getRequest());
				isinfo.setContentType("text/plain");
				getRequest().throwStatus("debug log");
				response.getHeaders().put("Expires", String.valueOf(0));
				// Cleared after the status check passes so the finally block closes the stream
				// only on failure.
				isinfo = null;

			} else {
				throw new ResourceNotFoundException("Log was not found");
			}
		} catch (RAMRestException e) {
			throw e;
		} catch (Exception e) {
			throw new RAMRestException(e.getLocalizedMessage(), e);
		} finally {
			if (isinfo != null) {
				isinfo.closeIs();
			}
		}
		return response;

	}

	/**
	 * Returns the first server-level file matching the debug log selector, or null when none
	 * exists.
	 */
	private File getRAMDebugLog() {
		ServerAccess instance = ServerAccess.INSTANCE;
		ServerAccess.Logs logs = instance.getLogs(Collections.<File, Collection<ServerAccess.LogSelector>> emptyMap(),
				Log4JController.INSTANCE.getRAMDebugLogSelector(), null);
		for (File log : logs.getServerLogs()) {
			return log;
		}
		return null;
	}
	/**
	 * Returns the first node-level file matching the job server debug log selector, or null when
	 * none exists.
	 */
	private File getJobServerDebugLog() {
		ServerAccess.Logs logs = ServerAccess.INSTANCE.getLogs(JobServerManager.getInstance().getJobServerDebugLogSelector(),
				Collections.<File, Collection<ServerAccess.LogSelector>> emptyMap(), null);
		for (File log : logs.getNodeLogs()) {
			return log;
		}
		return null;
	}
	/**
	 * Adds SupportInfo.txt under path, or at the zip root when path is empty, timestamped with the
	 * current time.
	 */
	private static void putSupportInfo(ZipOutputStream zos,  String path,
			Collection<File> nodeLogs, Collection<File> serverLogs)
			throws IOException {
		try {
			if (path.length() > 0) {
				path += '/' + "SupportInfo.txt";
			} else {
				path = "SupportInfo.txt";
			}
			ZipEntry entry = new ZipEntry(path);
			entry.setTime(System.currentTimeMillis());
			zos.putNextEntry(entry);
			putSupportInfo(zos, nodeLogs, serverLogs);
		} finally {
			// The entry is closed even if writing the report fails, so the zip stream stays
			// consistent.
			zos.closeEntry();
		}
	}

	private static Logger getLOGGER() {
		return LoggerHolder._instance;
	}

	/**
	 * Broadcasting needs a network environment and a useful server name; with includeServerCount
	 * it also needs more than two known servers.
	 */
	private static boolean shouldBroadcast(boolean includeServerCount) {
		if (!ServerAccess.INSTANCE.isNetworkEnvironment() 
				|| !ServerAccess.INSTANCE.isServerNameUseful()
				|| (includeServerCount && NotificationManager.getManager().getKnownServers().size() <= 2)) {
			return false;
		} 
		return true;
	}
	
	/**
	 * The server count is not checked here, so listeners are registered whenever the environment
	 * could broadcast, even before other servers are known.
	 */
	public static void registerListeners(NotificationManager nm) {
		if (!shouldBroadcast(false)) {
			return;
		}
		if (ETAGLISTEN == null) {
			ETAGLISTEN = new ETagListener();
		}
		// A timeout of Long.MAX_VALUE nanoseconds, about 292 years, keeps the listener registered
		// until deregisterListeners removes it.
		nm.addListener(ETAGLISTEN, Long.MAX_VALUE, TimeUnit.NANOSECONDS);
		if (GETLOGSLISTEN == null) {
			GETLOGSLISTEN = new GetLogsListener();
		}
		nm.addListener(GETLOGSLISTEN, Long.MAX_VALUE, TimeUnit.NANOSECONDS);
	}

	/**
	 * Clearing the fields lets a later registerListeners create fresh listeners.
	 */
	public static void deregisterListeners(NotificationManager nm) {
		if (ETAGLISTEN != null) {
			nm.removeListener(ETAGLISTEN);
			ETAGLISTEN = null;
		}
		if (GETLOGSLISTEN != null) {
			nm.removeListener(GETLOGSLISTEN);
			GETLOGSLISTEN = null;
		}
	}
}
