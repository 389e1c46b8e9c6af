package com.ibm.ram.repository.internal.lc.client.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.ram.repository.internal.lc.client.LCClient;
import com.ibm.ram.repository.security.IUser;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The commands against an activities server that answers from fixed documents.
 */
public class ActivityCommandsTest {

	/**
	 * Declares the Atom default namespace and the snx prefix that the to-do and profile documents
	 * use, so the commands can read elements in those namespaces.
	 */
	private static final String NS = " xmlns=\"http://www.w3.org/2005/Atom\" xmlns:snx=\"http://www.ibm.com/xmlns/prod/sn\""; //$NON-NLS-1$

	private static String todo(String userid, String editUrl, boolean completed) {
		return "<entry" + NS + "><id>urn:todo:" + userid + "</id><title type=\"text\">Review</title>" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ "<category scheme=\"http://www.ibm.com/xmlns/prod/sn/type\" term=\"todo\" label=\"To Do\"/>" //$NON-NLS-1$
				+ (completed ? "<category scheme=\"http://www.ibm.com/xmlns/prod/sn/flags\" term=\"completed\"/>" : "") //$NON-NLS-1$ //$NON-NLS-2$
				+ "<link rel=\"edit\" href=\"" + editUrl + "\"/><snx:assignedto userid=\"" + userid + "\"/></entry>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Answers GETs from a map of URL to document and records what is sent.
	 */
	static class Server extends LCClient {
		/**
		 * Keys are full URLs for plain GETs, or path?email for GETs with parameters.
		 */
		Map<String, String> documents = new HashMap<String, String>();
		List<String> sent = new ArrayList<String>();

		Server() {
			super("http://lc.example", null); //$NON-NLS-1$
		}

		public String executeGet(String path) {
			return documents.get(path);
		}

		public String executeGet(String path, Map parameters) {
			return documents.get(path + "?" + parameters.get("email")); //$NON-NLS-1$ //$NON-NLS-2$
		}

		/**
		 * Each send is recorded as "PUT <path> <body>" so tests can check the target and the
		 * content together. The body is echoed back as the response.
		 */
		public String executePut(String path, String mediaType, String body) {
			sent.add("PUT " + path + " " + body); //$NON-NLS-1$ //$NON-NLS-2$
			return body;
		}

		public String executePost(String path, String mediaType, String body) {
			sent.add("POST " + path + " " + body); //$NON-NLS-1$ //$NON-NLS-2$
			return body;
		}
	}

	/**
	 * Every method other than getEmail returns null.
	 */
	private static IUser user(final String email) {
		return (IUser) Proxy.newProxyInstance(IUser.class.getClassLoader(), new Class[] { IUser.class }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				return "getEmail".equals(method.getName()) ? email : null; //$NON-NLS-1$
			}
		});
	}

	@Test
	public void completingAToDoPutsItBackFlaggedAndWhole() {
		Server server = new Server();
		server.documents.put("http://lc.example/todo/1", todo("u1", "http://lc.example/todo/1", false)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The entry is open, so the command fetches it, adds the completed flag and PUTs it back
		// to the same edit URL.
		new EntryCompleteCommand(null, server, "http://lc.example/todo/1", true).run(); //$NON-NLS-1$
		assertEquals(1, server.sent.size());
		String put = server.sent.get(0);
		assertTrue(put, put.startsWith("PUT http://lc.example/todo/1 ")); //$NON-NLS-1$
		assertTrue(put, put.contains("term=\"completed\"")); //$NON-NLS-1$
		assertTrue(put, put.contains("scheme=\"http://www.ibm.com/xmlns/prod/sn/flags\"")); //$NON-NLS-1$
		// The id and the assignee survive, which shows the whole entry is sent back, not only the
		// flag.
		assertTrue(put, put.contains("urn:todo:u1")); //$NON-NLS-1$
		assertTrue(put, put.contains("userid=\"u1\"")); //$NON-NLS-1$

		// an entry already in the asked state is not sent again; reopening drops the flag
		server.documents.put("http://lc.example/todo/1", todo("u1", "http://lc.example/todo/1", true)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		new EntryCompleteCommand(null, server, "http://lc.example/todo/1", true).run(); //$NON-NLS-1$
		// Still one request: completing an entry that is already complete sends nothing.
		assertEquals(1, server.sent.size());
		new EntryCompleteCommand(null, server, "http://lc.example/todo/1", false).run(); //$NON-NLS-1$
		assertEquals(2, server.sent.size());
		// Reopening sends the entry again with the flags category removed.
		assertFalse(server.sent.get(1), server.sent.get(1).contains("completed")); //$NON-NLS-1$
	}

	@Test
	public void activityFeedFindsTheToDoOfAUserByProfile() throws Exception {
		Server server = new Server();
		server.documents.put("http://lc.example/activity/9", "<feed" + NS + ">" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ "<link rel=\"self\" href=\"http://lc.example/activity/9\"/>" //$NON-NLS-1$
				+ "<link rel=\"http://www.ibm.com/xmlns/prod/sn/member-list\" href=\"http://lc.example/acl/9\"/>" //$NON-NLS-1$
				+ todo("u1", "http://lc.example/todo/1", true) + todo("u2", "http://lc.example/todo/2", false) + "</feed>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		// The key matches what Server.executeGet builds from the email parameter. The userid is
		// wrapped in newlines and spaces, so matching it to the to-do's userid "u2" requires the
		// command to trim it.
		server.documents.put("/profiles/atom/profile.do?b@example.com", "<feed" + NS + "><entry><contributor>" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ "<email>b@example.com</email><snx:userid>\n  u2\n</snx:userid></contributor></entry></feed>"); //$NON-NLS-1$

		ActivityGetSelfUrlCommand command = new ActivityGetSelfUrlCommand(null, server, "http://lc.example/activity/9"); //$NON-NLS-1$
		command.run();
		assertEquals("http://lc.example/activity/9", command.getSelfUrl()); //$NON-NLS-1$
		assertEquals("http://lc.example/acl/9", command.getMemberUrl()); //$NON-NLS-1$
		// u2's to-do is still open, so not all to-dos are complete.
		assertFalse(command.areAllToDosComplete());

		IUser b = user("b@example.com"); //$NON-NLS-1$
		assertTrue(command.isToDoExists(b));
		assertFalse(command.isToDoComplete(b));
		assertEquals("http://lc.example/todo/2", command.getToDoEditUrl(b)); //$NON-NLS-1$
		// With b (u2) left out, only u1's completed to-do remains, so the check holds.
		assertTrue(command.areAllToDosCompleteExcept(b));
		// A user with no email resolves to no to-do and gives null rather than an error.
		assertNull(command.getToDoEditUrl(user(null)));

		// a second run reads the feed again
		server.documents.put("http://lc.example/activity/9", "<feed" + NS + ">" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ todo("u1", "http://lc.example/todo/1", true) + todo("u2", "http://lc.example/todo/2", true) + "</feed>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		// The second feed has neither link; only the to-do state is checked after the command
		// reads it again.
		command.run();
		assertTrue(command.areAllToDosComplete());
		assertTrue(command.isToDoComplete(b));
	}

	@Test
	public void memberIsPostedByEmail() {
		Server server = new Server();
		// The member is posted to the member-list URL passed as the last argument.
		new MemberCreateCommand(null, user("b@example.com"), server, null, "http://lc.example/acl/9").run(); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(1, server.sent.size());
		String post = server.sent.get(0);
		assertTrue(post, post.startsWith("POST http://lc.example/acl/9 ")); //$NON-NLS-1$
		assertTrue(post, post.contains("<contributor><email>b@example.com</email></contributor>")); //$NON-NLS-1$
		assertTrue(post, post.contains("<snx:role>member</snx:role>")); //$NON-NLS-1$
		assertTrue(post, post.contains("term=\"person\"")); //$NON-NLS-1$

		new MemberCreateCommand(null, user(null), server, null, "http://lc.example/acl/9").run(); //$NON-NLS-1$
		// With a null email nothing is posted, so the count stays at one.
		assertEquals(1, server.sent.size());
	}
}
