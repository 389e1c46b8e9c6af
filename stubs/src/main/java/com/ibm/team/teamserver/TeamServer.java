/*
 * Stand-in for the team server that the repository's lifecycles run on, with its Java client
 * library; no registry serves either. The team server is kept in a folder, which its URL names
 * (file:<folder>, a relative folder from the working folder), so the repository server and the job
 * server it starts reach the same one:
 *   repository.properties   the id of the team server
 *   users.properties        its users, user=password
 *   areas/<id>.properties   a project area: its name and the version of the process deployed to it
 *   areas/<id>/             the files of that process
 *   items/<id>.properties   an item: its type, the item it belongs to, its etag and its content
 * main sets one up: a user and the project areas, with no process yet.
 */
package com.ibm.team.teamserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public class TeamServer {

	/**
	 * An item of the team server as it was read or saved.
	 */
	public static class Item {
		private final String id;
		private final String type;
		private final String parent;
		private String etag;
		private long modified;
		private String content;

		Item(String id, Properties p) {
			this.id = id;
			this.type = p.getProperty("type"); //$NON-NLS-1$
			this.parent = p.getProperty("parent"); //$NON-NLS-1$
			this.etag = p.getProperty("etag"); //$NON-NLS-1$
			this.modified = Long.parseLong(p.getProperty("modified", "0")); //$NON-NLS-1$ //$NON-NLS-2$
			this.content = p.getProperty("content"); //$NON-NLS-1$
		}

		public String getId() {
			return id;
		}

		public String getType() {
			return type;
		}

		/** @return the id of the item this one belongs to, or null */
		public String getParent() {
			return parent;
		}

		/** @return the etag of the state read; a save from an older state is refused */
		public String getEtag() {
			return etag;
		}

		public long getModified() {
			return modified;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}

	private final File folder;
	private final String url;
	private String user;

	private TeamServer(File folder, String url) {
		this.folder = folder;
		this.url = url;
	}

	/**
	 * @return a connection to the team server of the URL, not yet logged in
	 * @throws TeamServerException when no team server answers there
	 */
	public static TeamServer connect(String url) throws TeamServerException {
		File folder = url != null && url.startsWith("file:") ? new File(url.substring(5)).getAbsoluteFile() : null; //$NON-NLS-1$
		if (folder == null || !new File(folder, "repository.properties").isFile()) { //$NON-NLS-1$
			throw new TeamServerException("No team server answers at " + url); //$NON-NLS-1$
		}
		return new TeamServer(folder, url);
	}

	public String getURL() {
		return url;
	}

	public String getRepositoryId() throws TeamServerException {
		return read(new File(folder, "repository.properties")).getProperty("id"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @throws TeamServerException when the user is unknown or the password is wrong
	 */
	public synchronized void login(String userId, String password) throws TeamServerException {
		String known = read(new File(folder, "users.properties")).getProperty(userId); //$NON-NLS-1$
		if (known == null || !known.equals(password)) {
			throw new TeamServerException("The user " + userId + " or the password is wrong"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		user = userId;
	}

	public synchronized void logout() {
		user = null;
	}

	public synchronized boolean isLoggedIn() {
		return user != null;
	}

	private synchronized void assertLoggedIn() throws TeamServerException {
		if (user == null) {
			throw new TeamServerException("Not logged in to " + url); //$NON-NLS-1$
		}
	}

	// ---------------------------------------------------------------- project areas

	/**
	 * @return the id of the project area of the name, or null
	 */
	public String findProjectArea(String name) throws TeamServerException {
		assertLoggedIn();
		File[] files = new File(folder, "areas").listFiles(); //$NON-NLS-1$
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].getName().endsWith(".properties") && read(files[i]).getProperty("name").equals(name)) { //$NON-NLS-1$ //$NON-NLS-2$
				return files[i].getName().substring(0, files[i].getName().length() - ".properties".length()); //$NON-NLS-1$
			}
		}
		return null;
	}

	private File area(String areaId) throws TeamServerException {
		assertLoggedIn();
		File area = new File(folder, "areas/" + areaId + ".properties"); //$NON-NLS-1$ //$NON-NLS-2$
		if (areaId == null || areaId.contains("/") || !area.isFile()) { //$NON-NLS-1$
			throw new TeamServerException("No project area " + areaId); //$NON-NLS-1$
		}
		return area;
	}

	/**
	 * @return the version of the process deployed to the project area, or null when it has none
	 */
	public String getProcessVersion(String areaId) throws TeamServerException {
		return read(area(areaId)).getProperty("version"); //$NON-NLS-1$
	}

	/**
	 * @return the content of a file of the project area's process
	 * @throws TeamServerException when the process has no such file
	 */
	public byte[] getProcessFile(String areaId, String name) throws TeamServerException {
		area(areaId);
		File file = new File(folder, "areas/" + areaId + '/' + name); //$NON-NLS-1$
		try (InputStream in = new FileInputStream(file)) {
			return readAll(in);
		} catch (IOException e) {
			throw new TeamServerException("The process of project area " + areaId + " has no file " + name); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Replaces the process of the project area by the files given.
	 */
	public void deployProcess(String areaId, String version, Map<String, byte[]> files) throws TeamServerException {
		File area = area(areaId);
		synchronized (TeamServer.class) {
			try (RandomAccessFile lock = lock()) {
				File processFolder = new File(folder, "areas/" + areaId); //$NON-NLS-1$
				File[] old = processFolder.listFiles();
				for (int i = 0; old != null && i < old.length; i++) {
					old[i].delete();
				}
				processFolder.mkdirs();
				for (Map.Entry<String, byte[]> file : files.entrySet()) {
					Files.write(new File(processFolder, file.getKey()).toPath(), file.getValue());
				}
				Properties p = read(area);
				p.setProperty("version", version); //$NON-NLS-1$
				write(area, p);
			} catch (IOException e) {
				throw new TeamServerException("Cannot deploy the process of project area " + areaId, e); //$NON-NLS-1$
			}
		}
	}

	// ---------------------------------------------------------------- items

	/**
	 * @return the new item, of the type, belonging to the parent item (or none)
	 */
	public Item createItem(String type, String parent, String content) throws TeamServerException {
		assertLoggedIn();
		Properties p = new Properties();
		p.setProperty("type", type); //$NON-NLS-1$
		if (parent != null) {
			p.setProperty("parent", parent); //$NON-NLS-1$
		}
		p.setProperty("content", content); //$NON-NLS-1$
		return store(new Item(UUID.randomUUID().toString(), p), null);
	}

	/**
	 * @return the item, or null when there is none of the id
	 */
	public Item fetchItem(String id) throws TeamServerException {
		assertLoggedIn();
		File file = item(id);
		return file != null && file.isFile() ? new Item(id, read(file)) : null;
	}

	/**
	 * @return the items that belong to the item, oldest first
	 */
	public List<Item> fetchItems(String parent) throws TeamServerException {
		assertLoggedIn();
		List<Item> found = new ArrayList<Item>();
		File[] files = new File(folder, "items").listFiles(); //$NON-NLS-1$
		for (int i = 0; files != null && i < files.length; i++) {
			String id = files[i].getName().substring(0, files[i].getName().length() - ".properties".length()); //$NON-NLS-1$
			Item item = fetchItem(id);
			if (item != null && parent.equals(item.getParent())) {
				found.add(item);
			}
		}
		found.sort((a, b) -> Long.compare(a.getModified(), b.getModified()));
		return found;
	}

	/**
	 * Saves the item's content.
	 * @return the item as saved, with its new etag
	 * @throws TeamServerException.StaleData when the item was saved by another since it was read
	 */
	public Item saveItem(Item item) throws TeamServerException {
		assertLoggedIn();
		return store(item, item.getEtag());
	}

	/**
	 * Deletes the item and the items that belong to it; an item that is gone already is no error.
	 */
	public void deleteItem(String id) throws TeamServerException {
		for (Item child : fetchItems(id)) {
			deleteItem(child.getId());
		}
		File file = item(id);
		if (file != null) {
			file.delete();
		}
	}

	private File item(String id) {
		return id == null || id.contains("/") ? null : new File(folder, "items/" + id + ".properties"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private Item store(Item item, String etag) throws TeamServerException {
		synchronized (TeamServer.class) {
			try (RandomAccessFile lock = lock()) {
				File file = item(item.getId());
				if (etag != null) {
					Item stored = fetchItem(item.getId());
					if (stored == null) {
						throw new TeamServerException("No item " + item.getId()); //$NON-NLS-1$
					}
					if (!etag.equals(stored.getEtag())) {
						throw new TeamServerException.StaleData("The item " + item.getId() + " was changed since it was read"); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
				item.etag = UUID.randomUUID().toString();
				item.modified = Math.max(System.currentTimeMillis(), item.modified + 1);
				Properties p = new Properties();
				p.setProperty("type", item.getType()); //$NON-NLS-1$
				if (item.getParent() != null) {
					p.setProperty("parent", item.getParent()); //$NON-NLS-1$
				}
				p.setProperty("etag", item.etag); //$NON-NLS-1$
				p.setProperty("modified", Long.toString(item.modified)); //$NON-NLS-1$
				p.setProperty("content", item.getContent()); //$NON-NLS-1$
				file.getParentFile().mkdirs();
				write(file, p);
				return item;
			} catch (IOException e) {
				throw new TeamServerException("Cannot save the item " + item.getId(), e); //$NON-NLS-1$
			}
		}
	}

	// ---------------------------------------------------------------- files

	/**
	 * Locks the team server against the other processes that reach it, until the file returned
	 * is closed; this one's threads synchronize on the class.
	 */
	private RandomAccessFile lock() throws IOException {
		RandomAccessFile file = new RandomAccessFile(new File(folder, "lock"), "rw"); //$NON-NLS-1$ //$NON-NLS-2$
		file.getChannel().lock();
		return file;
	}

	private static Properties read(File file) throws TeamServerException {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			p.load(in);
		} catch (IOException e) {
			throw new TeamServerException("Cannot read " + file, e); //$NON-NLS-1$
		}
		return p;
	}

	/**
	 * Writes the file whole, so a reader never sees it half written.
	 */
	private static void write(File file, Properties p) throws IOException {
		File temp = new File(file.getPath() + ".new"); //$NON-NLS-1$
		try (OutputStream out = new FileOutputStream(temp)) {
			p.store(out, null);
		}
		Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * Sets up a team server in the folder, or adds to the one there: the user with the password
	 * and a project area, with no process, for each name not taken yet.
	 * Arguments: folder user password projectArea...
	 */
	public static void main(String[] args) throws Exception {
		File folder = new File(args[0]);
		new File(folder, "areas").mkdirs(); //$NON-NLS-1$
		File repository = new File(folder, "repository.properties"); //$NON-NLS-1$
		if (!repository.isFile()) {
			Properties p = new Properties();
			p.setProperty("id", UUID.randomUUID().toString()); //$NON-NLS-1$
			write(repository, p);
		}
		File usersFile = new File(folder, "users.properties"); //$NON-NLS-1$
		Properties users = usersFile.isFile() ? read(usersFile) : new Properties();
		users.setProperty(args[1], args[2]);
		write(usersFile, users);
		TeamServer server = connect("file:" + folder.getAbsolutePath()); //$NON-NLS-1$
		server.login(args[1], args[2]);
		for (int i = 3; i < args.length; i++) {
			if (server.findProjectArea(args[i]) == null) {
				Properties area = new Properties();
				area.setProperty("name", args[i]); //$NON-NLS-1$
				write(new File(folder, "areas/" + UUID.randomUUID() + ".properties"), area); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}
}
