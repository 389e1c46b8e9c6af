/*
 * Connects the repository to a team server and serves workflow and lifecycle requests from it.
 * jcLogin stores a logged-in connection that the other calls reach through server(), which throws
 * once jcLogout has cleared it or the session is no longer logged in. Workflows and icon names are
 * parsed from a project area's process.xml and cached per area in processes, parsed again when the
 * area's process version changes, and dropped by jcRefreshCaches, which jcMigrate calls after
 * deploying the bundled process. Lifecycles, state histories and comments are stored as JSON items
 * with parent ids: a lifecycle under its project area, its histories under it, comments under a
 * history.
 */
package com.ibm.ram.jazz.internal.client;

import com.ibm.ram.internal.jaxb.Action;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.Comment;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.State;
import com.ibm.ram.internal.jaxb.StateHistory;
import com.ibm.ram.internal.jaxb.Workflow;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.rtc.access.Handle;
import com.ibm.ram.rtc.access.JCProjectArea;
import com.ibm.ram.rtc.access.JazzClient;
import com.ibm.ram.rtc.access.JazzClientException;
import com.ibm.ram.rtc.access.JzLifecycle;
import com.ibm.ram.rtc.access.JzStateHistory;
import com.ibm.ram.rtc.access.LifecycleCollisionException;
import com.ibm.ram.rtc.access.NotFoundException;
import com.ibm.team.teamserver.TeamServer;
import com.ibm.team.teamserver.TeamServerException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The team server's client as the repository loads it from its client folder
 * (JazzClient.getInstance): it logs in to the team server, reads the workflows of the process of
 * the repository's project area, deploys the process that ships beside it (process.xml with its
 * icons) when the administrator migrates, and keeps lifecycles, their state histories and their
 * comments as items of the team server.
 */
public class JazzClientInstance extends JazzClient {

	/**
	 * Name of the process description both as a file of the server's process (process()) and as a
	 * class resource bundled for jcMigrate.
	 */
	private static final String PROCESS = "process.xml"; //$NON-NLS-1$

	/**
	 * Item types given to createItem and checked by fetch, so an id of one kind of item is
	 * rejected when read as another.
	 */
	private static final String LIFECYCLE = "lifecycle"; //$NON-NLS-1$
	private static final String STATE_HISTORY = "stateHistory"; //$NON-NLS-1$
	private static final String COMMENT = "comment"; //$NON-NLS-1$

	/**
	 * A team server item by its id, as the configuration stores it.
	 */
	private static final class ItemHandle<H> implements Handle<H> {
		/**
		 * The serialized handle is the item id itself; createHandle wraps any href unchanged.
		 */
		private final String id;

		ItemHandle(String id) {
			this.id = id;
		}

		public String getSerializedItemHandle() {
			return id;
		}
	}

	/**
	 * The workflows of a process, with the icon file each state and action shows.
	 */
	private static final class Process {
		/**
		 * Version attribute of the process root; process() compares it with the server's version
		 * to decide whether to parse again, icon() puts it in the cache path, and parse copies it
		 * into each workflow's etag.
		 */
		final String version;
		/**
		 * Insertion order keeps workflows in document order, so jcGetWorkflows lists them as
		 * process.xml does; a repeated workflow id replaces the earlier value but keeps its first
		 * position.
		 */
		final Map<String, Workflow> workflows = new LinkedHashMap<String, Workflow>();
		/** keyed workflow/states/state and workflow/actions/action */
		final Map<String, String> icons = new HashMap<String, String>();

		Process(String version) {
			this.version = version;
		}
	}

	/**
	 * Pairs a server item with its decoded lifecycle; jcUpdate writes the lifecycle back into this
	 * same item so the item's etag goes along to the save.
	 */
	private static final class JzLifecycleItem implements JzLifecycle {
		final TeamServer.Item item;
		final Lifecycle lifecycle;

		JzLifecycleItem(TeamServer.Item item) {
			this.item = item;
			// Identifier, etag and last-modified time are taken from the item's metadata,
			// overriding whatever the JSON content holds.
			this.lifecycle = read(item, Lifecycle.class);
			lifecycle.setIdentifier(item.getId());
			lifecycle.setEtag(item.getEtag());
			lifecycle.setLastModified(JAXButil.getXMLCalendar(new Timestamp(item.getModified())));
		}
	}

	private static final class JzStateHistoryItem implements JzStateHistory {
		final TeamServer.Item item;
		final StateHistory history;

		/**
		 * Only the identifier is overridden from the item; other history fields come from the JSON
		 * content.
		 */
		JzStateHistoryItem(TeamServer.Item item) {
			this.item = item;
			this.history = read(item, StateHistory.class);
			history.setIdentifier(item.getId());
		}
	}

	/**
	 * Guarded by this object's monitor; null before the first login and after jcLogout.
	 */
	private TeamServer server;
	/**
	 * Applied only when process() parses a description; jcMigrate parses unrestricted so the icons
	 * of every workflow are deployed.
	 */
	private boolean restrictWorkflows;

	/** the process of each project area, as last read */
	private final Map<String, Process> processes = new HashMap<String, Process>();

	/**
	 * Decodes an item's JSON content with the shared Gson instance; write is its inverse.
	 */
	private static <T> T read(TeamServer.Item item, Class<T> type) {
		return JsonUtil.getGson().fromJson(item.getContent(), type);
	}

	private static String write(Object value) {
		return JsonUtil.getGson().toJson(value);
	}

	/**
	 * Throws instead of returning null, so every caller fails with a JazzClientException when
	 * there is no live session.
	 */
	private synchronized TeamServer server() throws JazzClientException {
		if (server == null || !server.isLoggedIn()) {
			throw new JazzClientException("Not logged in to the team server"); //$NON-NLS-1$
		}
		return server;
	}

	public <H> Handle<H> createHandle(String href) {
		return new ItemHandle<H>(href);
	}

	/**
	 * Logs out before clearing the caches, so a later login parses each process again from the
	 * server.
	 */
	protected void shutdown() {
		jcLogout();
		jcRefreshCaches();
	}

	protected synchronized boolean jcIsActive() {
		return server != null && server.isLoggedIn();
	}

	/**
	 * @return the id of the team server
	 */
	protected String jcLogin(String jazzhostURL, String userid, String password, String repoid, boolean restrictWorkflows,
			int connectionTimeout) throws JazzClientException {
		// A failure to connect is recorded with setJazzConnectionException; a failure to log in or
		// read the id only throws.
		TeamServer connection;
		try {
			connection = TeamServer.connect(jazzhostURL);
		} catch (TeamServerException e) {
			setJazzConnectionException(e);
			throw new JazzClientException(e.getMessage(), e);
		}
		try {
			connection.login(userid, password);
			String id = connection.getRepositoryId();
			// The connection and flag are stored together only after login and the id read have
			// succeeded, so a failed attempt keeps any previous connection.
			synchronized (this) {
				server = connection;
				this.restrictWorkflows = restrictWorkflows;
			}
			resetJazzDown();
			return id;
		} catch (TeamServerException e) {
			throw new JazzClientException(e.getMessage(), e);
		}
	}

	/**
	 * Returns null instead of throwing and logs the cause as a warning.
	 */
	protected String jcGetJazzRepositoryID() {
		try {
			return server().getRepositoryId();
		} catch (Exception e) {
			logWarn("Cannot read the id of the team server", e); //$NON-NLS-1$
			return null;
		}
	}

	protected synchronized void jcLogout() {
		if (server != null) {
			server.logout();
			server = null;
		}
	}

	// ---------------------------------------------------------------- project area, process

	protected Handle<JCProjectArea> jcGetProjectArea(String projectName) throws JazzClientException, NotFoundException {
		try {
			String id = server().findProjectArea(projectName);
			// An unknown project name is reported as NotFoundException rather than as a client
			// failure.
			if (id == null) {
				throw new NotFoundException("The team server has no project area " + projectName); //$NON-NLS-1$
			}
			return new ItemHandle<JCProjectArea>(id);
		} catch (TeamServerException e) {
			throw new JazzClientException(e.getMessage(), e);
		}
	}

	protected String jcGetProjectAreaVersion(Handle<JCProjectArea> hProjectArea) throws JazzClientException {
		try {
			return server().getProcessVersion(hProjectArea.getSerializedItemHandle());
		} catch (TeamServerException e) {
			throw new JazzClientException(e.getMessage(), e);
		}
	}

	/**
	 * @return the process deployed to the project area, read again when another version was
	 *         deployed since
	 */
	private Process process(Handle<JCProjectArea> hProjectArea) throws JazzClientException {
		// The version is read on every call, outside the lock, so a process deployed by another
		// client is noticed at the next request.
		String area = hProjectArea.getSerializedItemHandle();
		try {
			String version = server().getProcessVersion(area);
			// The lock stays held while the description is fetched and parsed, so concurrent
			// callers for any area wait for one parse.
			synchronized (processes) {
				Process process = processes.get(area);
				// String.valueOf makes two null versions equal; for example cached version "3" and
				// server version "4" differ, so the description is fetched and parsed again.
				if (process == null || !String.valueOf(version).equals(String.valueOf(process.version))) {
					// An area with no deployed process gets an empty Process with no workflows or
					// icons, and no file is fetched.
					process = version == null ? new Process(null) : parse(server().getProcessFile(area, PROCESS), restrictWorkflows);
					processes.put(area, process);
				}
				return process;
			}
		} catch (TeamServerException e) {
			throw new JazzClientException(e.getMessage(), e);
		}
	}

	/**
	 * Reads the workflows of a process description. An action's target is a state of its
	 * workflow; a state lists the actions taken from it; the initial action leads to the initial
	 * state. A state shows the icon of its group (group.png), an action action.png, unless they
	 * name another.
	 */
	private static Process parse(byte[] description, boolean restrict) throws JazzClientException {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(description))
					.getDocumentElement();
			Process process = new Process(root.getAttribute("version")); //$NON-NLS-1$
			NodeList workflows = root.getElementsByTagName("workflow"); //$NON-NLS-1$
			for (int i = 0; i < workflows.getLength(); i++) {
				Element w = (Element) workflows.item(i);
				// With restrict set, workflows marked edition="enterprise" are left out entirely,
				// icons included.
				if (restrict && "enterprise".equals(w.getAttribute("edition"))) { //$NON-NLS-1$ //$NON-NLS-2$
					continue;
				}
				Workflow workflow = new Workflow();
				workflow.setIdentifier(w.getAttribute("id")); //$NON-NLS-1$
				workflow.setName(w.getAttribute("name")); //$NON-NLS-1$
				workflow.setDescription(w.getAttribute("description")); //$NON-NLS-1$
				// Using the process version as etag makes every workflow's etag change with each
				// deployment.
				workflow.setEtag(process.version);
				Map<String, State> states = new HashMap<String, State>();
				Map<String, Action> actions = new HashMap<String, Action>();
				// getElementsByTagName finds state elements at any depth under the workflow, in
				// document order.
				NodeList children = w.getElementsByTagName("state"); //$NON-NLS-1$
				for (int j = 0; j < children.getLength(); j++) {
					Element s = (Element) children.item(j);
					State state = new State();
					state.setIdentifier(s.getAttribute("id")); //$NON-NLS-1$
					state.setName(s.getAttribute("name")); //$NON-NLS-1$
					state.setGroup(s.getAttribute("group")); //$NON-NLS-1$
					states.put(state.getIdentifier(), state);
					workflow.getStates().add(state);
					// Example: workflow "review", state "draft" of group "open" with no icon
					// attribute gives key "review/states/draft" and icon "open.png".
					process.icons.put(workflow.getIdentifier() + "/states/" + state.getIdentifier(), //$NON-NLS-1$
							s.hasAttribute("icon") ? s.getAttribute("icon") : state.getGroup() + ".png"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				children = w.getElementsByTagName("action"); //$NON-NLS-1$
				for (int j = 0; j < children.getLength(); j++) {
					Element a = (Element) children.item(j);
					Action action = new Action();
					action.setIdentifier(a.getAttribute("id")); //$NON-NLS-1$
					action.setName(a.getAttribute("name")); //$NON-NLS-1$
					// All states are read before any action, so a target can name any state of
					// this workflow regardless of order.
					action.setTargetState(JAXBLinksUtil.getLink(states.get(a.getAttribute("target")))); //$NON-NLS-1$
					actions.put(action.getIdentifier(), action);
					workflow.getActions().add(action);
					process.icons.put(workflow.getIdentifier() + "/actions/" + action.getIdentifier(), //$NON-NLS-1$
							a.hasAttribute("icon") ? a.getAttribute("icon") : "action.png"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
				// A second pass over the states is needed because their action links can only be
				// made once every action of the workflow exists.
				children = w.getElementsByTagName("state"); //$NON-NLS-1$
				for (int j = 0; j < children.getLength(); j++) {
					Element s = (Element) children.item(j);
					// The actions attribute is a whitespace-separated list; for example "submit
					// approve" gives "submit" and "approve", while an empty attribute or leading
					// space yields an empty string that the length check skips.
					for (String actionId : s.getAttribute("actions").split("\\s+")) { //$NON-NLS-1$ //$NON-NLS-2$
						if (actionId.length() > 0) {
							states.get(s.getAttribute("id")).getActions().add(JAXBLinksUtil.getLink(actions.get(actionId))); //$NON-NLS-1$
						}
					}
				}
				// A missing or unknown initialAction makes initial null, and the
				// NullPointerException from getTargetState is caught below and reported as an
				// unreadable description.
				Action initial = actions.get(w.getAttribute("initialAction")); //$NON-NLS-1$
				workflow.setInitialAction(JAXBLinksUtil.getLink(initial));
				workflow.setInitialState(initial.getTargetState());
				process.workflows.put(workflow.getIdentifier(), workflow);
			}
			return process;
		} catch (Exception e) {
			throw new JazzClientException("Cannot read the process description", e); //$NON-NLS-1$
		}
	}

	protected List<Link<Workflow>> jcGetWorkflows(Handle<JCProjectArea> hProjectArea, boolean data) throws JazzClientException {
		List<Link<Workflow>> links = new ArrayList<Link<Workflow>>();
		for (Workflow workflow : process(hProjectArea).workflows.values()) {
			Link<Workflow> link = JAXBLinksUtil.getLink(workflow);
			// Without data the link still names the workflow but carries no value.
			if (!data) {
				link.setValue(null);
			}
			links.add(link);
		}
		return links;
	}

	protected Workflow jcGetWorkflow(Handle<JCProjectArea> hProjectArea, String workflowIdentifier) throws JazzClientException,
			NotFoundException {
		Workflow workflow = process(hProjectArea).workflows.get(workflowIdentifier);
		if (workflow == null) {
			throw new NotFoundException("The process has no workflow " + workflowIdentifier); //$NON-NLS-1$
		}
		return workflow;
	}

	protected String jcGetStateName(Handle<JCProjectArea> hProjectArea, String workflowId, String stateId) throws JazzClientException,
			NotFoundException {
		// A linear search over the workflow's states; an unknown workflow already throws
		// NotFoundException from jcGetWorkflow.
		for (State state : jcGetWorkflow(hProjectArea, workflowId).getStates()) {
			if (state.getIdentifier().equals(stateId)) {
				return state.getName();
			}
		}
		throw new NotFoundException("The workflow " + workflowId + " has no state " + stateId); //$NON-NLS-1$ //$NON-NLS-2$
	}

	protected URI jcGetStateIcon(Handle<JCProjectArea> hProjectArea, String workflowId, String stateId) throws JazzClientException,
			NotFoundException {
		return icon(hProjectArea, workflowId + "/states/" + stateId); //$NON-NLS-1$
	}

	protected URI jcGetActionIcon(Handle<JCProjectArea> hProjectArea, String workflowId, String actionId) throws JazzClientException,
			NotFoundException {
		return icon(hProjectArea, workflowId + "/actions/" + actionId); //$NON-NLS-1$
	}

	/**
	 * @return the icon, fetched once into the temporary folder
	 */
	private URI icon(Handle<JCProjectArea> hProjectArea, String key) throws JazzClientException, NotFoundException {
		Process process = process(hProjectArea);
		String name = process.icons.get(key);
		if (name == null) {
			throw new NotFoundException("The process has no icon for " + key); //$NON-NLS-1$
		}
		String area = hProjectArea.getSerializedItemHandle();
		// Example: area "_a1", version "2" and icon "open.png" give
		// tmpdir/teamServerIcons/_a1/2/open.png; the version in the path makes a new deployment
		// fetch its icons afresh.
		File file = new File(System.getProperty("java.io.tmpdir"), "teamServerIcons/" + area + '/' + process.version + '/' + name); //$NON-NLS-1$ //$NON-NLS-2$
		// An existing file is reused without asking the server, also across restarts, since the
		// temporary folder is not cleared here.
		if (!file.isFile()) {
			try {
				file.getParentFile().mkdirs();
				Files.write(file.toPath(), server().getProcessFile(area, name));
			} catch (IOException e) {
				throw new JazzClientException("Cannot keep the icon " + name, e); //$NON-NLS-1$
			} catch (TeamServerException e) {
				// A server error while fetching the icon is reported as NotFoundException with its
				// message only.
				throw new NotFoundException(e.getMessage());
			}
		}
		return file.toURI();
	}

	/**
	 * Clears only the parsed processes; icon files already written to the temporary folder stay.
	 */
	protected void jcRefreshCaches() {
		synchronized (processes) {
			processes.clear();
		}
	}

	/**
	 * Deploys the process that ships beside this class, with its icons, to the project area,
	 * unless the project area has it already.
	 * 
	 * @return false: this client reads the new process without a new start
	 */
	protected boolean jcMigrate(Handle<JCProjectArea> hProjectArea) throws JazzClientException, JazzMigrationNoPathException,
			JazzMigrationNotConfiguredException {
		String area = hProjectArea.getSerializedItemHandle();
		try {
			// CURRENT_PROJECT_AREA_VERSION comes from JazzClient; a matching deployed version
			// means there is nothing to deploy.
			if (CURRENT_PROJECT_AREA_VERSION.equals(server().getProcessVersion(area))) {
				return false;
			}
		} catch (TeamServerException e) {
			// Not being able to read the area's version is reported as a migration that is not
			// configured.
			throw new JazzMigrationNotConfiguredException(e.getMessage());
		}
		try {
			Map<String, byte[]> files = new HashMap<String, byte[]>();
			files.put(PROCESS, resource(PROCESS));
			// Parsing the bundled description collects the icon names it refers to; icons shared
			// by several states are put in the map once.
			Process process = parse(files.get(PROCESS), false);
			for (String icon : process.icons.values()) {
				files.put(icon, resource(icon));
			}
			// The process is deployed under the version attribute of the bundled file, and the
			// caches are cleared so the next process() call parses what was deployed.
			server().deployProcess(area, process.version, files);
			jcRefreshCaches();
			return false;
		} catch (IOException e) {
			throw new JazzClientException("Cannot read the process to deploy", e); //$NON-NLS-1$
		} catch (TeamServerException e) {
			throw new JazzClientException(e.getMessage(), e);
		}
	}

	private static byte[] resource(String name) throws IOException {
		// A relative name resolves in this class's package, so process.xml and its icons must sit
		// beside the class.
		InputStream in = JazzClientInstance.class.getResourceAsStream(name);
		if (in == null) {
			throw new IOException("No " + name + " beside the client"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	// ---------------------------------------------------------------- lifecycles

	/**
	 * Stores the lifecycle in the project area, its state histories as items of it.
	 */
	protected JzLifecycle jcCreateLifecycle(Handle<JCProjectArea> hProjectArea, Asset asset, Lifecycle lifecycle, Timestamp currentTime)
			throws JazzClientException, LifecycleCollisionException {
		try {
			// The histories are taken out before serializing so the lifecycle item's JSON holds
			// none, then put back so the caller's lifecycle keeps them.
			List<StateHistory> histories = new ArrayList<StateHistory>(lifecycle.getStateHistories());
			lifecycle.getStateHistories().clear();
			lifecycle.setLastModified(JAXButil.getXMLCalendar(currentTime));
			TeamServer.Item item = server().createItem(LIFECYCLE, hProjectArea.getSerializedItemHandle(), write(lifecycle));
			lifecycle.getStateHistories().addAll(histories);
			for (StateHistory history : histories) {
				// Each history becomes its own item whose parent is the new lifecycle item; a
				// failure here leaves the lifecycle and any earlier histories stored.
				server().createItem(STATE_HISTORY, item.getId(), write(history));
			}
			return new JzLifecycleItem(item);
		} catch (TeamServerException e) {
			throw new JazzClientException(e.getMessage(), e);
		}
	}

	protected JzLifecycle jcSetWorkflow(Handle<Lifecycle> lifecycle, Workflow workflow, Timestamp currentTime) throws JazzClientException,
			LifecycleCollisionException {
		// A fresh copy is fetched, so a collision is reported only if the lifecycle changes
		// between this fetch and the save.
		JzLifecycleItem stored = (JzLifecycleItem) jcGetLifecycle(lifecycle);
		JAXButil.setWorkflow(stored.lifecycle, workflow);
		stored.lifecycle.setLastModified(JAXButil.getXMLCalendar(currentTime));
		return jcUpdate(stored);
	}

	protected JzLifecycle jcGetLifecycle(Handle<Lifecycle> hLifecycle) throws JazzClientException {
		return new JzLifecycleItem(fetch(hLifecycle.getSerializedItemHandle(), LIFECYCLE));
	}

	private TeamServer.Item fetch(String id, String type) throws JazzClientException {
		try {
			TeamServer.Item item = server().fetchItem(id);
			if (item == null || !type.equals(item.getType())) {
				throw new JazzClientException("The team server has no " + type + ' ' + id); //$NON-NLS-1$
			}
			return item;
		} catch (TeamServerException e) {
			throw new JazzClientException(e.getMessage(), e);
		}
	}

	/**
	 * @throws LifecycleCollisionException when the lifecycle was saved by another since it was read
	 */
	protected JzLifecycle jcUpdate(JzLifecycle lc) throws JazzClientException, LifecycleCollisionException {
		JzLifecycleItem stored = (JzLifecycleItem) lc;
		// Same strip-and-restore as jcCreateLifecycle: histories live in their own items and are
		// never written into the lifecycle's content.
		List<StateHistory> histories = new ArrayList<StateHistory>(stored.lifecycle.getStateHistories());
		stored.lifecycle.getStateHistories().clear();
		stored.item.setContent(write(stored.lifecycle));
		stored.lifecycle.getStateHistories().addAll(histories);
		return new JzLifecycleItem(save(stored.item));
	}

	protected JzStateHistory jcUpdate(JzStateHistory sh) throws JazzClientException, LifecycleCollisionException {
		JzStateHistoryItem stored = (JzStateHistoryItem) sh;
		stored.item.setContent(write(stored.history));
		// The history's JSON is written into its own item, whose etag goes to save for the
		// collision check.
		return new JzStateHistoryItem(save(stored.item));
	}

	private TeamServer.Item save(TeamServer.Item item) throws JazzClientException, LifecycleCollisionException {
		try {
			return server().saveItem(item);
		} catch (TeamServerException.StaleData e) {
			throw new LifecycleCollisionException(e.getMessage());
		} catch (TeamServerException e) {
			throw new JazzClientException(e.getMessage(), e);
		}
	}

	protected void jcDeleteLifecycle(Handle<Lifecycle> hLifecycle) throws JazzClientException {
		try {
			// Deletes by the handle's id without checking the item's type, unlike fetch.
			server().deleteItem(hLifecycle.getSerializedItemHandle());
		} catch (TeamServerException e) {
			throw new JazzClientException(e.getMessage(), e);
		}
	}

	// ---------------------------------------------------------------- state histories, comments

	protected JzStateHistory jcGetStateHistory(Handle<StateHistory> hStateHistory) throws JazzClientException {
		return new JzStateHistoryItem(fetch(hStateHistory.getSerializedItemHandle(), STATE_HISTORY));
	}

	private List<JzStateHistoryItem> histories(Handle<Lifecycle> hLifecycle) throws JazzClientException {
		List<JzStateHistoryItem> histories = new ArrayList<JzStateHistoryItem>();
		try {
			// Fetching the lifecycle first checks that the id names a lifecycle item; every item
			// fetchItems returns for it is then decoded as a state history.
			for (TeamServer.Item item : server().fetchItems(fetch(hLifecycle.getSerializedItemHandle(), LIFECYCLE).getId())) {
				histories.add(new JzStateHistoryItem(item));
			}
		} catch (TeamServerException e) {
			throw new JazzClientException(e.getMessage(), e);
		}
		return histories;
	}

	protected JzStateHistory jcGetCurrentStateHistory(Handle<Lifecycle> hLifecycle) throws JazzClientException, NotFoundException {
		// The first active history in the server's order is the current one; a lifecycle with none
		// gives NotFoundException.
		for (JzStateHistoryItem history : histories(hLifecycle)) {
			if (history.history.isActive()) {
				return history;
			}
		}
		throw new NotFoundException("The lifecycle " + hLifecycle.getSerializedItemHandle() + " is in no state"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@SuppressWarnings("unchecked")
	protected <T extends StateHistory> List<Link<T>> jcGetStateHistories(Handle<Lifecycle> hLifecycle, boolean data) throws JazzClientException {
		List<Link<T>> links = new ArrayList<Link<T>>();
		for (JzStateHistoryItem history : histories(hLifecycle)) {
			// The unchecked cast lets callers ask for any StateHistory subtype; without data each
			// link carries only the item id.
			links.add(JAXBLinksUtil.getLink(null, history.item.getId(), data ? (T) history.history : null));
		}
		return links;
	}

	protected Link<Comment> jcAddComment(JzStateHistory stateHistory, Comment comment) throws JazzClientException {
		try {
			TeamServer.Item item = server().createItem(COMMENT, ((JzStateHistoryItem) stateHistory).item.getId(), write(comment));
			// The identifier is set after the JSON was written, so the returned comment gets the
			// new item's id and jcGetComment sets it again on reading.
			comment.setIdentifier(item.getId());
			return JAXBLinksUtil.getLink(null, item.getId(), comment);
		} catch (TeamServerException e) {
			throw new JazzClientException(e.getMessage(), e);
		}
	}

	protected Link<Comment> jcGetComment(JzStateHistory stateHistory, String commentID) throws JazzClientException {
		TeamServer.Item item = fetch(commentID, COMMENT);
		// A comment that exists but belongs to another state history is rejected.
		if (!item.getParent().equals(((JzStateHistoryItem) stateHistory).item.getId())) {
			throw new JazzClientException("The state history has no comment " + commentID); //$NON-NLS-1$
		}
		Comment comment = read(item, Comment.class);
		comment.setIdentifier(item.getId());
		return JAXBLinksUtil.getLink(null, item.getId(), comment);
	}
}
