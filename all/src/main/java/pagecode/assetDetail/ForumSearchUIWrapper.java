/*
 * Turns one forum search hit into display fields. It reads the type, ids, titles, forum, author
 * and post date from the search document. From these it formats localized HTML strings for the
 * forum link and the author line, and builds a snippet of the post text with the search terms set
 * in bold. All fields are set in the constructor, and setMessage can replace the snippet later.
 */
package pagecode.assetDetail;

import com.ibm.fsearch.search.SearchDoc;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;

import org.apache.commons.lang.StringEscapeUtils;

public class ForumSearchUIWrapper {
	private boolean topic;
	private String message;
	private long postID;
	private int topicID;
	private String topicName;
	private String userInfo;
	private String forumName;
	private int forumID;
	
	public ForumSearchUIWrapper(SearchDoc doc, String searchTerms){
		// Type "t" or "f" marks the hit as a topic, which leaves postID at 0 and takes the name
		// from title. Any other type is a post, with a numeric pid and its title in storedTitle.
		if("t".equals(doc.getField("type")) || "f".equals(doc.getField("type"))){
			topic = true;
			this.topicName = doc.getField("title");
		} else {
			topic = false;
			this.postID = Long.parseLong(doc.getField("pid"));
			this.topicName = doc.getField("storedTitle");
		}
		// The fields fid, tid and postDate, plus pid for posts, must hold parseable numbers, or
		// the constructor throws NumberFormatException.
		this.forumID = Integer.parseInt(doc.getField("fid"));
		this.forumName = MessageFormat.format(WebMessages.getString("link_forum_result"), StringEscapeUtils.escapeHtml(doc.getField("forum")));
		this.topicID = Integer.parseInt(doc.getField("tid"));
		// postDate is read as milliseconds since the epoch, as new Date(long) expects, and is
		// shown in medium date and time styles.
		long time = Long.parseLong(doc.getField("postDate"));
		this.userInfo = MessageFormat.format(WebMessages.getString("text_forum_result_user"),
				RAMDateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.MEDIUM).format(new Date(time)),
				StringEscapeUtils.escapeHtml(doc.getField("author")));
		setMessage(searchTerms, doc.getField("postText"));
	}

	public boolean isTopic() {
		return topic;
	}

	public String getForumName() {
		return forumName;
	}

	public int getForumID() {
		return forumID;
	}

	public long getPostID() {
		return postID;
	}

	public int getTopicID() {
		return topicID;
	}

	public String getTopicName() {
		return topicName;
	}

	public String getUserInfo() {
		return userInfo;
	}

	public String getMessage() {
		return message;
	}
	
	/**
	 * Replaces the snippet with matches of the terms in fullMessage wrapped in bold tags.
	 * searchTerms must be non-null, or the split throws.
	 */
	public void setMessage(String searchTerms, String fullMessage){
		// Split the terms on whitespace or the ideographic space
		message = Utilities.getSnip(searchTerms.split("\\s|\u3000"), fullMessage, "<b>", "</b>", 15, 15, true, 100);
	}
}
