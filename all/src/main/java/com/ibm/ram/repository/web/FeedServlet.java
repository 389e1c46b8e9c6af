/*
 * Serves Atom feeds of repository activity and forum posts. doGet drops an optional /secure prefix
 * and splits the rest of the path into segments. The first segment picks a source, and the
 * activities or posts it yields go into one mixed list that writeFeed streams into the response as
 * XML. writeFeed tells the two kinds apart by type and treats anything that is not an IActivity as
 * a Post. Unknown paths and missing assets answer 404; IOExceptions pass through and other
 * failures are wrapped in ServletException.
 */
package com.ibm.ram.repository.web;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.problems.Post;
import com.ibm.ram.problems.Topic;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.ForumManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.audit.IActivity;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.fsearch.assets.SearchNode;
import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.web.security.Login;

/**
 * The Atom feeds that the pages link to under feed/ (for anyone) and feed/secure/ (signed in):
 * search/&lt;search node&gt; (what happened to the assets a search finds), asset/&lt;GUID&gt;/&lt;version&gt;
 * (what happened to an asset), forum/&lt;GUID&gt;/&lt;version&gt;/&lt;forum id&gt; and
 * topic/&lt;GUID&gt;/&lt;version&gt;/&lt;topic id&gt; (the posts of a forum or a topic) and enrolled_assets
 * (what happened to the assets the user follows, as on My feed).
 */
public class FeedServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * Set as the default namespace of the root element, so every element written below belongs to
	 * Atom.
	 */
	private static final String ATOM = "http://www.w3.org/2005/Atom"; //$NON-NLS-1$

	/**
	 * Caps each activity query; forum and topic posts are not limited by it.
	 */
	private static final int MAX_ENTRIES = 100;

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String path = request.getPathInfo() == null ? "" : request.getPathInfo(); //$NON-NLS-1$
		if (path.startsWith("/secure")) { //$NON-NLS-1$
			// Both URL trees share the parsing below: "/secure/asset/G/1.0" becomes
			// "/asset/G/1.0".
			path = path.substring("/secure".length()); //$NON-NLS-1$
		}
		// "/asset/G/1.0" gives ["asset","G","1.0"]. The limit of -1 keeps trailing empty segments,
		// so "/asset/G/" gives three segments with an empty version. An empty path or "/" gives
		// [""], which falls through to the 404 branch.
		String[] segments = path.length() > 1 ? path.substring(1).split("/", -1) : new String[] { "" }; //$NON-NLS-1$ //$NON-NLS-2$
		IUser user = ((Login) request.getSession().getAttribute("loginUser")).refreshUser(request, false); //$NON-NLS-1$
		List<Object> entries = new ArrayList<Object>();
		String title;
		try {
			if ("search".equals(segments[0])) { //$NON-NLS-1$
				// Decodes the whole remainder after "/search/", not just segments[1], so a node
				// containing slashes stays whole: "/search/a/b" gives "a/b". A bare "/search"
				// yields an empty node.
				String node = segments.length > 1 ? RAMURLDecoder.decode(path.substring("/search/".length())) : ""; //$NON-NLS-1$ //$NON-NLS-2$
				title = node;
				addAll(entries, ActivityManager.getInstance().getSearchEvents(user,
						new SearchNode(node, AssetManager.getInstance().getFacetMappingsSet().getMappings()), MAX_ENTRIES));
			} else if ("enrolled_assets".equals(segments[0])) { //$NON-NLS-1$
				title = user.getName();
				// One map is shared by the four calls below, so each call adds its activity types
				// for the user's subscriber, collaborator, reviewer and owner roles into the same
				// filter.
				Map<Integer, Set<IRepositoryAccess.EnrollType>> metrics = new HashMap<Integer, Set<IRepositoryAccess.EnrollType>>();
				ActivityManager.getInstance().getFeedActivityTypesForSubscriber(user, metrics);
				ActivityManager.getInstance().getFeedActivityTypesForCollaborator(user, metrics);
				ActivityManager.getInstance().getFeedActivityTypesForReviewer(user, metrics);
				ActivityManager.getInstance().getFeedActivityTypesForOwner(user, metrics);
				// The window is counted back from now in milliseconds. With 7 days it is 7 ×
				// 86,400,000 = 604,800,000 ms. The long factors keep the product from overflowing
				// int.
				long days = PreferenceManager.getMyFeedNumberOfDays(user);
				addAll(entries, ActivityManager.getInstance().getMemorySortedUserEnrolledFeed(user, user,
						new Timestamp(System.currentTimeMillis() - days * 24L * 60L * 60L * 1000L), null, MAX_ENTRIES, metrics));
			} else if (segments.length >= 3) {
				// segments[1] is the GUID and segments[2] the version. A missing asset ends in the
				// AssetNotFoundException handler as a 404.
				IAsset asset = AssetManager.getInstance().getAsset(user, segments[1], segments[2], false);
				title = asset.getName();
				if ("asset".equals(segments[0])) { //$NON-NLS-1$
					addAll(entries, ActivityManager.getInstance().getMemorySortedActivityAudit(user, asset, null, null, MAX_ENTRIES,
							ActivityManager.DEFAULT_ASSET_FEED));
				} else if ("forum".equals(segments[0]) && segments.length == 4) { //$NON-NLS-1$
					// Each topic is fetched again to get its posts, which are appended in topic
					// order. A non-numeric forum id throws NumberFormatException, which is wrapped
					// in ServletException.
					for (Topic topic : ForumManager.getInstance().getForum(user, Integer.parseInt(segments[3]), true).getTopics()) {
						addAll(entries, ForumManager.getInstance().getTopic(user, topic.getID(), true).getPosts());
					}
				} else if ("topic".equals(segments[0]) && segments.length == 4) { //$NON-NLS-1$
					addAll(entries, ForumManager.getInstance().getTopic(user, Integer.parseInt(segments[3]), true).getPosts());
				} else {
					response.sendError(HttpServletResponse.SC_NOT_FOUND, path);
					return;
				}
			} else {
				response.sendError(HttpServletResponse.SC_NOT_FOUND, path);
				return;
			}
			// The content type is set only once entries are gathered, so the 404 branches never
			// send it.
			response.setContentType("application/atom+xml; charset=UTF-8"); //$NON-NLS-1$
			writeFeed(request.getRequestURL().toString(), title, entries, response);
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, e.getLocalizedMessage());
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}

	private static void addAll(List<Object> entries, Object[] items) {
		for (Object item : items) {
			entries.add(item);
		}
	}

	/**
	 * Writes the feed: an entry for each activity (its title, description, link and time) or post
	 * (its topic, text and time).
	 */
	private static void writeFeed(String id, String title, List<Object> entries, HttpServletResponse response) throws IOException, XMLStreamException,
			IRepositoryAccess.UserNotFoundException {
		// The literal 'Z' is correct only because the zone is set to UTC on the next line. A new
		// formatter is made per call because SimpleDateFormat is not thread-safe.
		SimpleDateFormat rfc3339 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"); //$NON-NLS-1$
		rfc3339.setTimeZone(TimeZone.getTimeZone("UTC")); //$NON-NLS-1$
		XMLStreamWriter xml = XMLOutputFactory.newInstance().createXMLStreamWriter(response.getWriter());
		xml.writeStartDocument("UTF-8", "1.0"); //$NON-NLS-1$ //$NON-NLS-2$
		xml.writeStartElement("feed"); //$NON-NLS-1$
		xml.writeDefaultNamespace(ATOM);
		element(xml, "id", id); //$NON-NLS-1$
		element(xml, "title", title); //$NON-NLS-1$
		element(xml, "updated", rfc3339.format(new Date())); //$NON-NLS-1$
		for (Object entry : entries) {
			xml.writeStartElement("entry"); //$NON-NLS-1$
			if (entry instanceof IActivity) {
				IActivity activity = (IActivity) entry;
				// Entry ids are the request URL plus the activity id, for example
				// ".../feed/asset/G/1.0#42".
				element(xml, "id", id + '#' + activity.getActivityId()); //$NON-NLS-1$
				element(xml, "title", activity.getTitle()); //$NON-NLS-1$
				element(xml, "updated", rfc3339.format(activity.getTimestamp())); //$NON-NLS-1$
				if (activity.getUser() != null) {
					xml.writeStartElement("author"); //$NON-NLS-1$
					element(xml, "name", activity.getUser().getName()); //$NON-NLS-1$
					xml.writeEndElement();
				}
				if (activity.getLink() != null) {
					xml.writeEmptyElement("link"); //$NON-NLS-1$
					xml.writeAttribute("href", activity.getLink()); //$NON-NLS-1$
				}
				element(xml, "summary", activity.getDescription()); //$NON-NLS-1$
			} else {
				// Any non-activity entry is cast, so the list may hold only IActivity and Post
				// objects.
				Post post = (Post) entry;
				element(xml, "id", id + '#' + post.getID()); //$NON-NLS-1$
				element(xml, "title", post.getTopic().getTitle()); //$NON-NLS-1$
				element(xml, "updated", rfc3339.format(post.getSubmissionDate())); //$NON-NLS-1$
				xml.writeStartElement("author"); //$NON-NLS-1$
				// Posts name their author by user id, while activities use the user's name.
				element(xml, "name", post.getUser().getUserid()); //$NON-NLS-1$
				xml.writeEndElement();
				element(xml, "summary", post.getDescription()); //$NON-NLS-1$
			}
			xml.writeEndElement();
		}
		xml.writeEndElement();
		xml.writeEndDocument();
		// StAX close does not close the underlying response writer.
		xml.close();
	}

	private static void element(XMLStreamWriter xml, String name, String text) throws XMLStreamException {
		xml.writeStartElement(name);
		// A null value still yields the element, with empty text, so required Atom elements are
		// always present.
		xml.writeCharacters(text == null ? "" : text); //$NON-NLS-1$
		xml.writeEndElement();
	}
}
