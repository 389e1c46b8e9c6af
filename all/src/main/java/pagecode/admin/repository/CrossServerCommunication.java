package pagecode.admin.repository;

import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.iwd.IWDConnectionManager;
import com.ibm.ram.repository.oauth.OAuthProvider;
import com.ibm.ram.repository.tasks.TODOManager;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.faces.application.FacesMessage;

import org.apache.commons.lang.StringEscapeUtils;

public class CrossServerCommunication extends CommunityAdministrationPageCodeBase {

	/**
	 * Row for one OAuth consumer; setPending is package-private, so only code in this package sets
	 * the pending flag.
	 */
	public static class ConsumerTableElement {
		private String name;
		private String description;
		private String consumerKey;
		private boolean pending;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getConsumerKey() {
			return consumerKey;
		}

		public void setConsumerKey(String consumerKey) {
			this.consumerKey = consumerKey;
		}

		public boolean isPending() {
			return pending;
		}

		void setPending(boolean pending) {
			this.pending = pending;
		}
	}

	/**
	 * Row for one friend server; key has no setter and is written directly by getFriendServerList.
	 */
	public static class FriendTableElement {
		private String name;
		private String description;
		private String url;
		private String key;
		private boolean pending;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getKey() {
			return key;
		}

		public boolean isPending() {
			return pending;
		}

		void setPending(boolean pending) {
			this.pending = pending;
		}
	}

	/**
	 * Row for one IWD server connection, filled entirely through the constructor.
	 */
	public static class IWDServerTableElement {

		private String key;
		private String name;
		private String description;
		private String url;

		public IWDServerTableElement(String key, String name, String description, String url) {
			this.key = key;
			this.name = name;
			this.description = description;
			this.url = url;
		}

		public String getKey() {
			return key;
		}
		public void setKey(String key) {
			this.key = key;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}

		public String getUrl() {
			return url;
		}
		public void setUrl(String url) {
			this.url = url;
		}
	}

	/**
	 * Session key removed by the constructor, so a stored name is consumed by the first page
	 * instance that reads it.
	 */
	public static final String NEW_FRIEND_SERVER_NAME_SESSION_PARAM = "friendServerName";

	public static final String NEW_FRIEND_SERVER_URL_SESSION_PARAM= "friendServerUrl";

	private String currentConsumerKey;
	private List<ConsumerTableElement> consumerList;

	private String currentFriendKey;
	private List<FriendTableElement> friendList;

	private String currentIwdConnectionKey;
	private List<IWDServerTableElement> iwdConnectionList;

	private List<FacesMessage> friendServerMessages;

	private String newFriendServerName = null;
	private String newFriendServerUrl = null;


	public CrossServerCommunication() {
		super();
		// Map.remove both reads and clears each attribute, so the friend-server notice appears for
		// one page instance only.
		newFriendServerName = (String) facesContext.getExternalContext().getSessionMap().remove(NEW_FRIEND_SERVER_NAME_SESSION_PARAM);
		newFriendServerUrl = (String) facesContext.getExternalContext().getSessionMap().remove(NEW_FRIEND_SERVER_URL_SESSION_PARAM);
	}

	/**
	 * The list is built once but re-sorted on every call. PRIMARY strength ignores case and accent
	 * differences, so "abc" and "ABC" compare equal.
	 */
	public List<ConsumerTableElement> getConsumerList() {
		if (consumerList == null) {
			consumerList = new ArrayList();
			ClosableIterator<IRepositoryAccess.OAuthConsumerInfo> consumers = null;
			try {
				consumers = OAuthProvider.getInstance().getConsumers(false);
				for (IRepositoryAccess.OAuthConsumerInfo consumerInfo : consumers) {
					ConsumerTableElement element = new ConsumerTableElement();
					element.setName(consumerInfo.getName());
					element.setDescription(consumerInfo.getDescription());
					element.setConsumerKey(consumerInfo.getConsumerKey());
					element.setPending(consumerInfo.pending);
					consumerList.add(element);
				}
			} finally {
				if (consumers != null) {
					consumers.close();
				}
			}
		}
		Collections.sort(consumerList, new Comparator<ConsumerTableElement>() {
			Collator c = Collator.getInstance(RepositorySessionHandler.getRepositorySessionHandler().getLocale());
			{
				c.setStrength(Collator.PRIMARY);
			}
			@Override
			public int compare(ConsumerTableElement o1, ConsumerTableElement o2) {
				return c.compare(o1.getName(),o2.getName());
			}
		});
		return consumerList;
	}

	public void setConsumerList(List<ConsumerTableElement> consumerList) {

	}

	public void setRowsPerPage() {
	}

	public String doUpdateConsumer() {
		return "createOAuthConsumer";
	}

	/**
	 * After deleting, the cached list is dropped so getConsumerList refetches; a null outcome
	 * keeps the same view.
	 */
	public String doDeleteConsumer() {
		String key = getCurrentConsumerKey();
		OAuthProvider.getInstance().deleteConsumer(key);
		consumerList = null;
		return null;
	}

	public String doApproveConsumer() throws IRepositoryAccess.OAuthNotFoundException {
		String key = getCurrentConsumerKey();
		OAuthProvider.getInstance().approveConsumer(getRAMUser(), key);
		consumerList = null;
		return null;
	}

	public int getConsumerCount() {
		return getConsumerList().size();
	}

	public void setConsumerCount() {

	}

	/**
	 * Unlike the friend and IWD keys, this key is read again from the context on every call
	 * instead of being cached.
	 */
	private String getCurrentConsumerKey() {
		currentConsumerKey = getRAMContext("consumerKey"); //$NON-NLS-1$
		return currentConsumerKey;
	}

	/**
	 * getFriends is called before the try, so its iterator is closed only once it has been
	 * obtained; unlike getConsumerList, this list is sorted only when it is built.
	 */
	public List<FriendTableElement> getFriendServerList() {
		if (friendList == null) {
			friendList = new ArrayList();
			ClosableIterator<IRepositoryAccess.OAuthFriendServerInfo> friends = OAuthProvider.getInstance().getFriends(false);
			try {
				for (IRepositoryAccess.OAuthFriendServerInfo friendServer : friends) {
					FriendTableElement friendTableElement = new FriendTableElement();
					friendTableElement.setName(friendServer.getName());
					friendTableElement.setDescription(friendServer.getDescription());
					friendTableElement.setUrl(friendServer.getFriendURL());
					friendTableElement.key = friendServer.getConsumerKey();
					friendTableElement.setPending(friendServer.pending);
					friendList.add(friendTableElement);
				}
			} finally {
				friends.close();
			}
			Collections.sort(friendList, new Comparator<FriendTableElement>() {
				Collator c = Collator.getInstance(RepositorySessionHandler.getRepositorySessionHandler().getLocale());
				{
					c.setStrength(Collator.PRIMARY);
				}
				@Override
				public int compare(FriendTableElement o1, FriendTableElement o2) {
					return c.compare(o1.getName(),o2.getName());
				}
			});
		}
		return friendList;
	}

	public void setFriendServerList(List<ConsumerTableElement> consumerList) {

	}

	public String doUpdateFriendServer() {
		return "createFriendServer";
	}

	private String requestComments;

	public String getRequestComments() {
		return requestComments;
	}

	public void setRequestComments(String requestComments) {
		this.requestComments = requestComments;
	}

	public String doRequestFriendServer() {
		try {
			// Builds a link back to this page for the current group, so a current group is
			// required here.
			StringBuilder uri = new StringBuilder("admin/repository/crossServerCommunication.faces?gid="); //$NON-NLS-1$
			uri.append(getRAMGroup().getId());

			// The request comments are HTML-escaped before they go into the stored message, and
			// EntryAlreadyExistsException is swallowed so a duplicate request ends quietly.
			TODOManager.getInstance().createToDo(
					getRAMUser(),
					5,
					uri.toString(),
					new StoredMessage(CoreMessages.class).addMessage("FriendServer.TODO.message", //$NON-NLS-1$
							new Object[] { StringEscapeUtils.escapeHtml(getRequestComments()) }).getStoredMessage(),
					// toUsers are the console admins
					com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleAdminUsers(),
					null);
		} catch (IRepositoryAccess.EntryAlreadyExistsException e) {}
		return null;
	}

	/**
	 * Friend servers are deleted and approved through the consumer calls, using the consumer key
	 * that getFriendServerList stored as the row key.
	 */
	public String doDeleteFriendServer() {
		OAuthProvider.getInstance().deleteConsumer(getCurrentFriendKey());
		friendList = null;
		return null;
	}

	public String doApproveFriendServer() throws IRepositoryAccess.OAuthNotFoundException {
		OAuthProvider.getInstance().approveConsumer(getRAMUser(), getCurrentFriendKey());
		friendList = null;
		return null;
	}

	public int getFriendServerCount() {
		return getFriendServerList().size();
	}

	/**
	 * Read from the context once, then reused for the rest of this bean's life.
	 */
	private String getCurrentFriendKey() {
		if (currentFriendKey == null) {
			currentFriendKey = getRAMContext("friendKey"); //$NON-NLS-1$
		}
		return currentFriendKey;
	}


	/**
	 * Stays null, not an empty list, unless both the name and the URL came through the session;
	 * once built, the same list is returned.
	 */
	public List<FacesMessage> getFriendServerMessages() {
		if (friendServerMessages == null) {
			if (newFriendServerName != null && newFriendServerUrl != null) {
				friendServerMessages = new ArrayList();
				friendServerMessages.add(new FacesMessage(FacesMessage.SEVERITY_INFO, MessageFormat.format(WebMessages.getString("message_friend_server_approve_key"), newFriendServerName, newFriendServerUrl), null)); //$NON-NLS-1$
			}
		}
		return friendServerMessages;
	}

	/**
	 * Built and sorted once from the IWD connection manager's servers, with the same
	 * case-insensitive name order as the other lists.
	 */
	public List<IWDServerTableElement> getIwdConnectionList() {
		if (iwdConnectionList == null) {
			iwdConnectionList = new ArrayList();
			Collection<IWDConnectionManager.IWDServer> servers = IWDConnectionManager.getInstance().getIWDServers();
			for (IWDConnectionManager.IWDServer server : servers) {
				IWDServerTableElement tableElement =new IWDServerTableElement(server.getKey(), server.getName(), server.getDescription(), server.getUrl());
				iwdConnectionList.add(tableElement);
			}
			Collections.sort(iwdConnectionList, new Comparator<IWDServerTableElement>() {
				Collator c = Collator.getInstance(RepositorySessionHandler.getRepositorySessionHandler().getLocale());
				{
					c.setStrength(Collator.PRIMARY);
				}
				@Override
				public int compare(IWDServerTableElement o1, IWDServerTableElement o2) {
					return c.compare(o1.getName(),o2.getName());
				}
			});
		}
		return iwdConnectionList;
	}

	public String doUpdateIwdConnection() {
		return "createNewIwdConnection";
	}

	public int getIwdConnectionCount() {
		return getIwdConnectionList().size();
	}

	private String getCurrentIwdConnectionKey() {
		if (currentIwdConnectionKey == null) {
			currentIwdConnectionKey = getRAMContext("iwdConnectionKey"); //$NON-NLS-1$
		}
		return currentIwdConnectionKey;
	}

	/**
	 * An empty or missing key skips the delete, and the cached list is cleared only after an
	 * actual delete.
	 */
	public String doDeleteIwdConnection() throws IRepositoryAccess.ProblemTrackingRepositoryNotFoundException {
		if (!UtilitiesCommon.isEmptyString(getCurrentIwdConnectionKey())) {
			IWDConnectionManager.getInstance().deleteIWDServer(getCurrentIwdConnectionKey(), getRAMUser());
			iwdConnectionList = null;
		}
		return null;
	}

}
