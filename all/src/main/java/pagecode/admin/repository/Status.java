package pagecode.admin.repository;

import com.ibm.ram.cache.NotificationManager;
import com.ibm.ram.common.status.StatusTransmittal;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.RepositorySessionHandler;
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

import pagecode.PageCodeBase;

/**
 * Cluster status.
 */
public class Status extends PageCodeBase {
	
	/**
	 * Notification message that requests the status of the selected servers.
	 */
	private static class GetStatus extends NotificationManager.SendAll<StatusTransmittal> {
		
		/** Statuses.*/
		private Map<String, StatusTransmittal> statuses = new HashMap<String, StatusTransmittal>();
		
		/** in a websphere environment */
		private boolean websphere = ServerAccess.INSTANCE.isWebsphereRunning();
		
		/**
		 * Forms a request for status information.
		 */
		public GetStatus() {
		}

		@Override
		protected boolean messageReceived(String fromServerID,
				String returnMsgID, StatusTransmittal data, boolean local) {
			// Outside WebSphere every reply shares the empty key, so only the last reply received
			// is kept.
			if (websphere) {
				statuses.put(fromServerID, data);	
			} else {
				statuses.put("", data);
			}
			// Returning false keeps the broadcast collecting replies from the other servers.
			return false; // don't stop with this message
		}
		
		/**
		 * Get the status.
		 * @return The status.
		 */
		public Map<String, StatusTransmittal> getStatuses() {
			return statuses;
		}
	}
	
	/** our server selection list */
	private List<SelectItem> serverList;

	/** the selected servers */
	private String[] servers;

	/** the statuses of the selected servers */
	private Entry<String, StatusTransmittal>[] statuses;

	/**
	 * @return the selected servers, this server until others are selected
	 */
	public String[] getServers() {
		if (servers == null) {
			servers = new String[] {NotificationManager.LOCAL_SERVER};
		}
		return servers;
	}

	/**
	 * @param servers the servers to set
	 */
	public void setServers(String[] servers) {
		this.servers = servers;
	}

	/**
	 * Gets the latest status of the selected servers, asked once while the page renders.
	 * @return the status entries
	 */
	public Entry<String, StatusTransmittal>[] getStatuses() {
		if (!isRenderPhase()) {
			return new Map.Entry[0];
		}
		if (statuses == null) {
			statuses = getStatuses(getServers());
		}
		return statuses;
	}

	/**
	 * get a time in a string
	 * @param time the time in milliseconds
	 * @return the string
	 */
	public String getTimeString(Long time) {
		return RAMDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(new Date(time));
	}

	@Override
	public String checkRender() {
		// Every render first asserts that the current user may configure the repository.
		ConfigurationManager.getInstance().assertConfigure(getRAMUser());
		return null;
	}

	/**
	 * Gets the latest status for the specified servers
	 * @param servers the servers to get the status from.
	 * @return the status entries
	 */
	public static Entry<String, StatusTransmittal>[] getStatuses(String[] servers) {
		GetStatus getStatus = new GetStatus();
		try {
			// The 5 second limit bounds how long the caller waits for replies.
			NotificationManager.getManager().sendAll(getStatus, "c.i.r.r.s.StatusMsg", null, 5, TimeUnit.SECONDS, servers);
			Map<String, StatusTransmittal> mstatuses = getStatus.getStatuses();
			Map.Entry<String, StatusTransmittal>[] statuses = mstatuses.entrySet().toArray(new Map.Entry[mstatuses.size()]);
			// Entries are ordered by server id, ignoring case.
			Arrays.sort(statuses, new Comparator<Entry<String, StatusTransmittal>>() {
				private Collator collator = RepositorySessionHandler.getRepositorySessionHandler().getIgnoreCaseCollator();

				@Override
				public int compare(Entry<String, StatusTransmittal> o1, Entry<String, StatusTransmittal> o2) {
					// sort by the member
					return collator.compare(o1.getKey(), o2.getKey());
				}
				
			});
			return statuses;
		} catch (InterruptedException e) {
			// An interrupted wait yields an empty array rather than null, so callers can always
			// iterate the result.
			return new Map.Entry[0];
		}
	}
	
	/**
	 * Whether we are in a multi server environment
	 * @return true if in a multi server environment
	 */
	public boolean isMultiServer() {
		// A network environment with more than two known servers counts as multi server.
		if (ServerAccess.INSTANCE.isNetworkEnvironment() && NotificationManager.getManager().getKnownServers().size() > 2) {
			return true;
		} 
		return false;
	}
	
	/**
	 * Get the server list.
	 * @return the list
	 */
	public List<SelectItem> getServerList() {
		if (serverList == null) {
			serverList = new ArrayList<SelectItem>();
			// The local server is skipped here and added back once at the head under
			// "...localServer..." with a localized label.
			String localId = NotificationManager.getManager().getLocalServerID();
			Set<String> knownServers = NotificationManager.getManager().getKnownServers();
			for (String server: knownServers) {
				if (!localId.equals(server) && !"...localServer...".equals(server)) { // don't show the local server (localId or "...localServer...")
					serverList.add(new SelectItem(server, server));
				}
			}
			// Labels equal the server ids, so this sorts by id, ignoring case.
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
}
