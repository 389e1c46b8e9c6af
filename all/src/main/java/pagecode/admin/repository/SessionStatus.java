package pagecode.admin.repository;

import com.ibm.ram.cache.NotificationManager;
import com.ibm.ram.common.status.SessionTransmittal;
import com.ibm.ram.common.status.SessionTransmittal.SessionDetails;
import com.ibm.ram.common.status.SessionTransmittal.UserSessionCount;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.security.SessionStatusManager;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.was.ServerAccess;

import java.text.Collator;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.faces.model.SelectItem;

/**
 * Session status.
 */
public class SessionStatus extends RepositoryAdministrationPageCodeBase {
	
	/**
	 * Notification message that requests the session status of the selected servers.
	 */
	private static class GetStatus extends NotificationManager.SendAll<SessionTransmittal> {
		
		/** Statuses.*/
		private Map<String, SessionTransmittalUI> statuses = new HashMap<String, SessionTransmittalUI>();
		
		/** in a websphere environment */
		private boolean websphere = ServerAccess.INSTANCE.isWebsphereRunning();
		
		/**
		 * Forms a request for session status information.
		 */
		public GetStatus() {
		}

		@Override
		protected boolean messageReceived(String fromServerID,
				String returnMsgID, SessionTransmittal data, boolean local) {
			// Outside WebSphere every reply is stored under the empty key, so later replies
			// overwrite earlier ones and the map holds at most one entry.
			if (websphere) {
				statuses.put(fromServerID, new SessionTransmittalUI(data));	
			} else {
				statuses.put("", new SessionTransmittalUI(data));
			}
			// Returning false keeps the broadcast collecting replies from the other servers.
			return false; // don't stop with this message
		}
		
		/**
		 * Get the status.
		 * @return The status.
		 */
		public Map<String, SessionTransmittalUI> getStatuses() {
			return statuses;
		}
	}
	
	/**
	 * The UI equivalent of the session transmittal
	 */
	public static class SessionTransmittalUI {
		/** the transmittal for this server */
		private final SessionTransmittal transmittal;
		
		/**
		 * Create the UI version of the transmittal
		 * @param transmittal the transmittal
		 */
		public SessionTransmittalUI(SessionTransmittal transmittal) {
			this.transmittal = transmittal;
		}
		/**
		 * @return the peakSessionCount
		 */
		public int getPeakSessionCount() {
			return transmittal.getPeakSessionCount();
		}
		/**
		 * @return the peakSessionTime
		 */
		public long getPeakSessionTime() {
			return transmittal.getPeakSessionTime();
		}
		/**
		 * @return the sessionDetails
		 */
		public SessionDetails[] getSessionDetails() {
			return transmittal.getSessionDetails();
		}
		/**
		 * @return the userSessionCounts
		 */
		public UserSessionCount[] getUserSessionCounts() {
			return transmittal.getUserSessionCounts();
		}
		/**
		 * get the peak time in a string
		 * @return the string
		 */
		public String getPeakSessionTimeString() {
			DateFormat httpDateFormat = RAMDateFormat.getDateTimeInstance (DateFormat.MEDIUM, DateFormat.MEDIUM);
			// The peak time is read as milliseconds since the epoch, as java.util.Date expects.
			return httpDateFormat.format(new Date(getPeakSessionTime()));
		}
	}

	/** whether web services sessions are requested instead of web sessions */
	private Boolean webServices;

	/** the different servers */
	private List<String> servers;

	public boolean isWebServices() {
		// Read once and cached; a missing or non-"true" context value parses to false, so web
		// sessions are the default.
		if (webServices == null) {
			webServices = Boolean.parseBoolean(getRAMContext("webservices"));
		}
		return webServices;
	}
	
	public void setWebServices(boolean webServices) {
		this.webServices = webServices;
	}
	
	/**
	 * @return the servers
	 */
	public List<String> getServers() {
		// Never returns null; an unset list becomes an immutable empty list.
		if (servers == null) {
			servers= Collections.emptyList();
		}
		return servers;
	}

	/**
	 * @param servers the servers to set
	 */
	public void setServers(List<String> servers) {
		this.servers = servers;
	}

	/**
	 * Gets the message id based on the type requested
	 * @return the message id
	 */
	private String getMsgId() {
		// Web sessions use the "web" id and web services sessions use the "ws" id.
		return SessionStatusManager.getInstance().getMsgId(!isWebServices() ? "web" : "ws");
	}

	/** the default if not rendering */
	private final static Map.Entry<String, SessionTransmittalUI>[] EMPTY_TRANSMITTAL = (Map.Entry<String, SessionTransmittalUI>[]) new Map.Entry[0];

	public Map.Entry<String, SessionTransmittalUI>[] getTransmittals() {
		// Outside the render phase no request is broadcast, so other phases never wait on the
		// servers.
		if (!isRenderPhase()) {
			return EMPTY_TRANSMITTAL;
		}
		// Cached for the life of this bean, so a page sends at most one request.
		if (transmittals == null) {
			try {
				GetStatus getStatus = new GetStatus();
				// The 5 second limit bounds how long the page waits for the selected servers to
				// reply.
				NotificationManager.getManager().sendAll(getStatus, getMsgId(), null, 5, TimeUnit.SECONDS, getServers().toArray(new String[getServers().size()]));
				Map<String, SessionTransmittalUI> statuses = getStatus.getStatuses();
				transmittals = statuses.entrySet().toArray((Map.Entry<String, SessionTransmittalUI>[])new Map.Entry[statuses.size()]);
				// Servers are ordered by id, ignoring case.
				Arrays.sort(transmittals, new Comparator<Entry<String, SessionTransmittalUI>>() {
					private Collator collator = RepositorySessionHandler.getRepositorySessionHandler().getIgnoreCaseCollator();
					@Override
					public int compare(Entry<String, SessionTransmittalUI> o1, Entry<String, SessionTransmittalUI> o2) {
						// sort by the member
						return collator.compare(o1.getKey(), o2.getKey());
					}

				});
				// Users within each server are sorted with the request locale's collator, which
				// sorts the array the getter returns.
				Collator collator = Collator.getInstance(getLocale());
				for (Entry<String, SessionTransmittalUI> entry : transmittals) {
					Arrays.sort(entry.getValue().getUserSessionCounts(), new Comparator<UserSessionCount>() {
						@Override
						public int compare(UserSessionCount o1, UserSessionCount o2) {
							return collator.compare(o1.getUser(), o2.getUser());
						}
						
					});
				}
			} catch (InterruptedException e) {
				// An interrupted wait shows no servers rather than a partial result.
				transmittals = EMPTY_TRANSMITTAL;
			}
		}
		return transmittals;
	}

	private Entry<String, SessionTransmittalUI>[] transmittals;
	
	/** our server selection list */
	private List<SelectItem> serverList;
	
	/**
	 * Get the server list.
	 * @return the list
	 */
	public List<SelectItem> getServerList() {
		if (serverList == null) {
			serverList = new ArrayList<SelectItem>();
			// Known servers, minus the local one, are listed; the local server is added once at
			// the head under the fixed "...localServer..." value with a localized label.
			String localId = NotificationManager.getManager().getLocalServerID();
			Set<String> knownServers = NotificationManager.getManager().getKnownServers();
			for (String server: knownServers) {
				if (!localId.equals(server) && !"...localServer...".equals(server)) { // don't show the local server (localId or "...localServer...")
					serverList.add(new SelectItem(server, server));
				}
			}
			// Labels equal the server ids here, so this orders servers by id, ignoring case.
			Collections.sort(serverList, new Comparator<SelectItem>() {
				private final Collator collate = RepositorySessionHandler.getRepositorySessionHandler().getIgnoreCaseCollator();
				
				@Override
				public int compare(SelectItem o1, SelectItem o2) {
					return collate.compare(o1.getLabel(), o2.getLabel());
				}
			});
			// add the special local server entry
			serverList.add(0, new SelectItem("...localServer...", WebMessages.getString("status_local")));
		}
		return serverList;
	}
	
	/**
	 * Whether we are in a multi server environment
	 * @return true if in a multi server environment
	 */
	public boolean isMultiServer() {
		// A network environment with more than two known servers counts as multi server; two or
		// fewer counts as single server.
		if (ServerAccess.INSTANCE.isNetworkEnvironment() && NotificationManager.getManager().getKnownServers().size() > 2) {
			return true;
		} 
		return false;
	}
	
}
